package com.garbevan.ui.controller;

import com.garbevan.GarbevanController;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;
import com.garbevan.ui.NativeConnection;
import com.garbevan.ui.NativeRequest;

import java.lang.reflect.InvocationTargetException;

/**
 * Base of the controllers that answer the dashboard's native requests, garbevan:///<controller>/<selector>.
 * <controller> names the class <Controller>Controller of this package, <selector> one of its public
 * no-arg methods. The method writes its answer into request; one that waits for the server calls
 * request.waitForServerResponse() and performs the callback itself later.
 */
public abstract class NativeController {

	protected NativeRequest request;

	/**
	 * The class for a controller path, e.g. RoomController for "room".
	 */
	public static Class classFromControllerPath(String path) throws ClassNotFoundException {
		return Class.forName(nameFromControllerPath(path));
	}

	public static String nameFromControllerPath(String path) {
		return NativeController.class.getPackage().getName() + "." + Character.toUpperCase(path.charAt(0)) + path.substring(1) + "Controller";
	}

	/**
	 * Keeps the request and calls the method named by its selector.
	 */
	public void performRequest(NativeRequest request) {
		this.request = request;
		PNLog.i(LogFilter.NATIVE_REQUEST, getClass().getSimpleName() + "." + request.selectorName);
		try {
			getClass().getMethod(request.selectorName).invoke(this);
		} catch (NoSuchMethodException e) {
			PNLog.e("Selector(" + request.selectorName + ") not found in " + getClass().getName());
			request.setAsError("unknown selector " + request.selectorName);
		} catch (IllegalAccessException e) {
			PNLog.e(e);
			request.setAsError(e.toString());
		} catch (InvocationTargetException e) {
			PNLog.e(e.getCause());
			request.setAsError(String.valueOf(e.getCause()));
			if (NativeConnection.pendingRequests.contains(request)) {
				// it threw while waiting for the server, when NativeRequest.run leaves the callback to the selector
				request.performCallback();
			}
		}
	}

	/**
	 * Sends the request's parameters to an API path (e.g. "/user/show") and hands the server's
	 * answer to the page.
	 */
	protected void asyncRequest(String api) {
		request.waitForServerResponse();
		GarbevanController.getInstance().getNativeRequestManager().request(api, request);
	}
}
