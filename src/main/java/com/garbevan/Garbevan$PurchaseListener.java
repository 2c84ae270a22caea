package com.garbevan;

public abstract interface Garbevan$PurchaseListener
{
  public abstract void onFailure(String message);
  
  public abstract void onSuccess();
}
