package com.garbevan;

public abstract interface Garbevan$PostTimeScoreListener
{
  public abstract void onSuccess(double score);
  
  public abstract void onFailure(GarbevanError error);
}
