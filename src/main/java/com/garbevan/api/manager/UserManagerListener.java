/*
 * Success callbacks for the user requests, one per operation, for the listener that UserManager
 * passes to each task it creates; failures arrive through onFailure from ManagerListener, which
 * UserManager's update and follow call when no session is active.
 */
package com.garbevan.api.manager;

import com.garbevan.User;
import com.garbevan.api.networklmpl.http.models.UserModel;

import java.util.List;

public interface UserManagerListener extends ManagerListener {

    public void onUserShowSuccess(User user, List gameStats);

    public void onUserUpdateSuccess(UserModel userModel);

    public void onUserSecureSuccess();

    public void onUserSearchSuccess(List result);

    public void onUserBlockeesSuccess(List result);

    public void onUserFollowSuccess();

    public void onUserUnFollowSuccess();

    public void onUserFindBySocialSuccess(List result);

    public void onUserFolloweesSuccess(List followees);

    public void onUserFollowersSuccess(List followers);
    
    public void onUserTrackFunnelSuccess(String toUserId);
}
