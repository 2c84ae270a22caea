/*
 * Report listener whose onSuccess only calls delegateOnComplete. The constructors forward a
 * wrapped flag, false by default, or a completion delegate to NullManagerListener.
 */
package com.garbevan.api.manager;

public class NullReportManagerListener extends NullManagerListener implements ReportManagerListener
{
	public NullReportManagerListener()
	{
		super( false );
	}
	public NullReportManagerListener( boolean wrapped )
	{
		super( wrapped );
	}
	public NullReportManagerListener( ManagerListener delegate_on_complete )
	{
		super( delegate_on_complete );
	}

	@Override
	public void onSuccess()
	{
		delegateOnComplete();
	}

}
