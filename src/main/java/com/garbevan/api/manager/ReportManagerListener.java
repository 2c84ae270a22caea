/*
 * Listener that sendReport hands to IntrospectionReportTask; its only callback is onSuccess.
 */
package com.garbevan.api.manager;

public interface ReportManagerListener extends ManagerListener
{
	public void onSuccess();
}
