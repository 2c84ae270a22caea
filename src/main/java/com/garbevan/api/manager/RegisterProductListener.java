/*
 * Listener for product registration whose success callback receives a raw HashMap of results.
 */
package com.garbevan.api.manager;

import java.util.HashMap;

public interface RegisterProductListener extends ManagerListener
{
	public void onSuccess( HashMap map );
}
