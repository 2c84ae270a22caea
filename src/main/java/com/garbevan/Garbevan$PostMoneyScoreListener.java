package com.garbevan;

public abstract interface Garbevan$PostMoneyScoreListener
{
  public abstract void onSuccess(long score);
  
  public abstract void onFailure(GarbevanError error);
}
