/*
 * Starts the controller and the login loop without a foreground activity. It reflectively creates
 * the activity class whose name is stored in preferences, reads its start parameters and hands it
 * the context. start is synchronized on the class, so concurrent callers run one at a time. It
 * returns null when no class name is stored or any reflective step throws.
 */
package com.garbevan;

import android.content.Context;

import com.garbevan.api.util.Preferences;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

import java.lang.reflect.Method;
import java.util.HashMap;

public class GarbevanControllerBackground {

	private static HashMap getGarbevanControllerStartParams(Context context) {
		String activityName = Preferences.getActivityClassName(context);
		if (activityName == null) {
			return null;
		}
		
		HashMap params = null;
		try {
			// The stored class needs a public no-argument constructor; any exception here or below
			// (class or method not found, result not a HashMap) is caught and turns the result
			// into null.
			Object garbevanActivity = Class.forName(activityName).newInstance();
			Method getGarbevanStartParams = garbevanActivity.getClass().getMethod("getGarbevanStartParams");
			Object o = (Object) getGarbevanStartParams.invoke(garbevanActivity);
			params = (HashMap) o;
			
			// setContext runs after the parameters were read, so if it throws, the parameters
			// already obtained are discarded and start does nothing.
			Method setContext = garbevanActivity.getClass().getMethod("setContext", Context.class);
			setContext.invoke(garbevanActivity, context);
			
		} catch (Exception e) {
			e.printStackTrace();
			params = null;
		}
		return params;
	}
	
	public synchronized static GarbevanController start(Context context) {
		GarbevanController controller = null;
		HashMap params = getGarbevanControllerStartParams(context);
		if (params != null) {
			GarbevanController.start(context.getApplicationContext(), params, null);
			controller = GarbevanController.getInstance();
			
			GarbevanCore core = GarbevanCore.getInstance();
			// The login loop is bound to the application context's main looper, so LoginRunnable
			// and its reposts run on the main thread.
			core.startLoginSystem(controller.getAppContext().getMainLooper());
			PNLog.i(LogFilter.GARBEVAN_CONTROLLER, "GarbevanController started in backGround.");
		}
		return controller;
	}
}
