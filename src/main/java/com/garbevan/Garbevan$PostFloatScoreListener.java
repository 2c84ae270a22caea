package com.garbevan;

public abstract interface Garbevan$PostFloatScoreListener
{
  public abstract void onSuccess(float score);
  
  public abstract void onFailure(GarbevanError error);
}
