package com.garbevan;

import com.garbevan.api.networklmpl.http.HttpFailureException;

public abstract interface Garbevan$RequestToFacebookListener
{
  public abstract void onSuccess(String response);
  
  public abstract void onFailure(HttpFailureException exception);
}
