/*
 * Callbacks for following a user by name: failure with a GarbevanError, or plain success.
 */
package com.garbevan;

/**
 * The interface that is used to get the result of follow users.
 * 
 * @see Garbevan#followUserByName(String, Garbevan$FollowUserListener)
 */
public interface Garbevan$FollowUserListener {
    public abstract void onFailure(GarbevanError error);
    public abstract void onSuccess();
}
