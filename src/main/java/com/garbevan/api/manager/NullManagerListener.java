package com.garbevan.api.manager;

import com.garbevan.GarbevanError;

/**
 * Base of the Null*ManagerListener classes: success callbacks do nothing but
 * call {@link #delegateOnComplete()}; failures and exceptions are handed on to
 * the delegate, when there is one.
 */
public class NullManagerListener implements ManagerListener
{
	protected final ManagerListener delegate;

	/**
	 * @param wrapped whether the caller wraps this listener for a request whose
	 * answer it doesn't wait for; such a listener has no delegate either way.
	 */
	public NullManagerListener( boolean wrapped )
	{
		this.delegate = null;
	}
	public NullManagerListener( ManagerListener delegate_on_complete )
	{
		this.delegate = delegate_on_complete;
	}

	/**
	 * Called after each success callback: completes the delegate.
	 */
	protected void delegateOnComplete()
	{
		if ( delegate != null )
			delegate.onComplete();
	}

	@Override
	public void onFailure( GarbevanError error )
	{
		if ( delegate != null )
			delegate.onFailure( error );
	}

	/**
	 * Called by the task after every answer; the delegate is completed by
	 * the success callbacks instead.
	 */
	@Override
	public void onComplete()
	{
	}

	@Override
	public void onException( Exception exception )
	{
		if ( delegate != null )
			delegate.onException( exception );
	}

}
