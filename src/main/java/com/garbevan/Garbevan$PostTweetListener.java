package com.garbevan;

public abstract interface Garbevan$PostTweetListener
{
  public abstract void onSuccess();
  
  public abstract void onFailure(GarbevanError error);
}
