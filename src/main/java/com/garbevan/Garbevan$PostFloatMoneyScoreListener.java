package com.garbevan;

public abstract interface Garbevan$PostFloatMoneyScoreListener
{
  public abstract void onSuccess(float score);
  
  public abstract void onFailure(GarbevanError error);
}
