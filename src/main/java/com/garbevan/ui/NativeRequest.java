/*
 * Carries one call from the dashboard's JavaScript into native code and carries the result back.
 * The constructor parses the link: the first path segment picks a NativeController, the second
 * picks the selector, "guid" names the JavaScript callback and "session" is kept as is. run()
 * hands the request to its controller, which fills response through the setAs* methods. The result
 * is then delivered at once, or deferred by waitForServerResponse and completed later through
 * defaultManagerListener. Delivery builds a JavaScript expression around the escaped JSON response
 * and loads it into the dashboard. The flags isCancelled, mIsPerformed, isPending and isKeeping
 * decide whether performCallback loads the script; it loads it at most once.
 */
package com.garbevan.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.garbevan.GarbevanError;
import com.garbevan.api.manager.ManagerListener;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;
import com.garbevan.ui.controller.NativeController;
import com.garbevan.ui.parts.DashboardView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeRequest {

	/**
	 * Error code that run() treats as a deferral rather than a failure; waitForServerResponse sets
	 * it.
	 */
	private static final String WAIT_FOR_SERVER_RESPONSE = "wait_for_server_response";

	private Uri url;
	/**
	 * Built lazily by getParams and cached after the first call.
	 */
	private Map params;
	public NativeRequestController requestController;

	public DashboardView dashboard;
	public String session;
	public String response;
	public String selectorName;

	private StartActivityForResultCallback callback;
	private GarbevanError error;

	private String callbackMethodName;		// 呼び出すべきJavaScriptのメソッド名
	private NativeController controller;	// このクエリに答えるべきコントローラ

	/**
	 * A shared no-op, so cancel() can call mListener without a null check; setListener maps null
	 * back to it.
	 */
	private static final NativeRequestListener nullListener = new NativeRequestListener() {
		@Override
		public void onCancel() {
		}
	};
	private NativeRequestListener mListener;
	/**
	 * cancel() interrupts this task if one is set.
	 */
	public AsyncTask pendingTask = null;

	private boolean isCancelled = false;
	/**
	 * Becomes true only when a callback script is actually loaded; an ng response, a cancelled
	 * request or a missing guid leaves it false.
	 */
	boolean mIsPerformed = false;
	
	private boolean isPending = false;		// このリクエストが複数回のNativeRequest呼び出しにかかる場合true
	private boolean isKeeping = false;		// このリクエストがkeepRequestで保存された場合true
	
	/**
	 * ネイティブコード実行の結果をハンドルするListener
	 */
	public final ManagerListener defaultManagerListener = new ManagerListener() {
		@Override
		public void onComplete() {
			PNLog.i(LogFilter.NATIVE_REQUEST, "onComplete called performed:" + mIsPerformed);
			// Reports ok only if nothing was delivered yet, so a response already sent to
			// JavaScript is not replaced.
			if (! mIsPerformed) {
				NativeRequest.this.setAsOk();
				NativeRequest.this.performCallback();
			}
		}
		@Override
		public void onException(Exception e) {
			PNLog.w("onException. " + ((e == null) ? "Exception is null" : e.getMessage()));
			e.printStackTrace();
			// setAsError(String) adds an "error" key, so the response is not the bare ng string
			// and the JavaScript callback still runs.
			NativeRequest.this.setAsError(e.getMessage());
			NativeRequest.this.performCallback();
		}
		@Override
		public void onFailure(GarbevanError e) {
			PNLog.w("onFailure:" + e);
			// The error's code is passed as the error message.
			NativeRequest.this.setAsError(e.code);
			NativeRequest.this.performCallback();
		}
	};


	public NativeRequest(String link, NativeRequestController controller, DashboardView dashboard) {
		url = Uri.parse(link);
		this.requestController = controller;
		this.dashboard = dashboard;
		mListener = nullListener;

		// Parsing here means the controller, selector, guid and session are ready before run() is
		// called.
		parseUrl();
	}
	
	/**
	 * このリクエストをキャンセルします。
	 * 以降コールバックはされないため、処理を止めたい場合はpendingTaskもキャンセルしてください。
	 */
	public void cancel() {
		isCancelled = true;
		// The task is cancelled with interruption allowed, not just flagged.
		if (pendingTask != null) {
			pendingTask.cancel(true);
		}
		// The listener is notified last, after the flag is set, so callbacks it triggers are
		// already suppressed.
		mListener.onCancel();
	}

	/**
	 * URLのクエリからguidとsession以外のパラメータを返します。
	 */
	public Map getParams() {
		if (params == null) {
			params = new HashMap();
			// For "?guid=cb1&session=s1&id=5&flag" the result is {id=5}: guid and session are
			// dropped, and "flag" has no '=' so it is skipped.
			String[] parameters = (url.getQuery() == null) ? new String[0] : url.getQuery().split("&");
			for (String parameter : parameters) {
				String[] param = parameter.split("=");
				if (param.length > 1 && (! "guid".equals(param[0])) && (! "session".equals(param[0]))) {
					params.put(param[0], param[1]);
				}
			}
		}
		return params;
	}

	public boolean isPerformed() {
		return mIsPerformed;
	}
	
	/**
	 * このNativeRequestを保存しておきます。すでにisPendingリクエストとして保存されている場合は再度プッシュしません。
	 */
	public void keepRequest() {
		// keepRequest and waitForServerResponse each push only if the other has not, so the
		// request is pushed to NativeConnection at most once.
		if (! isKeeping) {
			if (! isPending) {
				NativeConnection.pushRequest(this);
			}
			isKeeping = true;
		}
	}

	/**
	 * Activityの結果を登録されたコールバックに渡します。
	 */
	public void onActivityResult(Intent data) {
		// startActivityForResult must have run first, since it sets callback.
		callback.onActivityResult(data);
	}

	public void parseUrl() {
		List<String> segments = url.getPathSegments();
		// At least one path segment is required. For path "/user/show" the controller path is
		// "user" and the selector is "show"; for "/user" the selector becomes "index".
		String controllerName = segments.get(0);
		if (segments.size() > 1) {
			selectorName = segments.get(1);
		} else {
			selectorName = "index";
		}
		try {
			// On any of the caught failures controller stays null, and run() then only logs "No
			// controller".
			controller = (NativeController) NativeController.classFromControllerPath(controllerName).newInstance();
		} catch (ClassNotFoundException e) {
			PNLog.e("Controller(" + controllerName + ") not found. Does " + NativeController.nameFromControllerPath(controllerName) + " exist in the build target?");
		} catch (ClassCastException e) {
			PNLog.e("Can not cast controller(" + controllerName + "). Is " + NativeController.nameFromControllerPath(controllerName) + " super-class of NativeController?");
		} catch (IllegalAccessException e) {
			PNLog.e("Constructor of controller(" + controllerName + ") can not access. Is constructor of " + NativeController.nameFromControllerPath(controllerName) + " is public?");
		} catch (InstantiationException e) {
			PNLog.e("Non-Parametric Constructor of controller(" + controllerName + ") not found. Does non-patametric constructor of " + NativeController.nameFromControllerPath(controllerName) + " exist in the class?");
		}
		// Without guid no callback script is ever built.
		callbackMethodName = url.getQueryParameter("guid");
		session = url.getQueryParameter("session");
	}

	/**
	 * このリクエストに対して保存されているレスポンスをJavaScriptのコールバックに返却する
	 */
	public void performCallback() {
		if (mIsPerformed) {
			PNLog.e("This request has already performed.");
			PNLog.e("response:" + response);
		} else {
			// pending時 non-push の場合、今まで結果がでなかったので改めてpullする
			if (isPending && ! isKeeping) {
				NativeConnection.pullRequest(this);
			}
			
			// Only the exact bare string from setAsError() is suppressed; any response carrying
			// more keys is delivered.
			if (response != null && response.equals("{\"status\":\"ng\"}")) {
				PNLog.w("response is ng only. So not called javascript method.");
			
			} else if (this.isCancelled) {
				PNLog.i(LogFilter.NATIVE_REQUEST, "performCallback isCancelled = true");

			} else {
				if (callbackMethodName == null) {
					PNLog.i(LogFilter.NATIVE_REQUEST, "No Callback method");
				} else {
					// With guid cb1 and response {"status":"ok"}, this gives
					// GarbevanConnect._postMessage(cb1,$.parseJSON("{\"status\":\"ok\"}")); guid
					// is inserted unquoted and a null response becomes "[]".
					String r = "GarbevanConnect."
								+ "_postMessage("
								+ callbackMethodName
								+ ",$.parseJSON(\""
								+ ((response == null) ? "[]" :
									response.replace("\\", "\\\\").replace("\"", "\\\"")
									)
								+ "\"))";

					PNLog.i(LogFilter.NATIVE_REQUEST, selectorName + " -> response:" + r);
					// Marked before loading, so a later onComplete or performCallback will not
					// deliver again.
					mIsPerformed = true;
					dashboard.loadUrl("javascript:" + r);
					
				}
			}
		}
	}
	/**
	 * Loads the given script as is, checking only cancellation; it neither reads nor changes the
	 * response or the performed flag.
	 */
	public void performCallbackWithJSString(String js) {
		if (this.isCancelled) {
			PNLog.i(LogFilter.NATIVE_REQUEST, "performCallbackWithJSString isCancelled = true");

		} else {
			dashboard.loadUrl("javascript:" + js);
		}
	}

	/**
	 * Like performCallback, but it calls the named function directly and has no already-performed
	 * check. guid must still be present even though it is not used in the script.
	 */
	public void performCallbackWithMethod(String callbackMethod) {
		// pending時 non-push の場合、今まで結果がでなかったので改めてpullする
		if (isPending && ! isKeeping) {
			NativeConnection.pullRequest(this);
		}

		if (response != null && response.equals("{\"status\":\"ng\"}")) {
			PNLog.i(LogFilter.NATIVE_REQUEST, "response ng");

		} else if (this.isCancelled) {
			PNLog.i(LogFilter.NATIVE_REQUEST, "performCallback isCancelled = true");

		} else {
			if (callbackMethodName == null) {
				PNLog.i(LogFilter.NATIVE_REQUEST, "No Callback method");
			} else {
				
				String r = callbackMethod
						+ "($.parseJSON(\""
						+ ((response == null) ? "[]" :
							response.replace("\\", "\\\\").replace("\"", "\\\"")
						 )
						+ "\"))";

				PNLog.i(LogFilter.NATIVE_REQUEST, "response:" + r);
				mIsPerformed = true;
				dashboard.loadUrl("javascript:" + r);
			}
		}
	}

	/**
	 * 自身のコントローラでこのリクエストを実行します。
	 */
	public void run() {
		if (controller != null) {
			// The controller fills response here. If it did not call waitForServerResponse, the
			// result is delivered right away.
			this.controller.performRequest(this);
			if (error == null) {
				performCallback();
			} else if (! error.code.equals(WAIT_FOR_SERVER_RESPONSE)) {
				// 呼び出しエラー
				PNLog.e(error.toString());
			}
		} else {
			// マッチするコントローラーが無い
			PNLog.e("No controller");
		}
	}

	public void setAsError() {
		response = "{\"status\":\"ng\"}";
	}

	/**
	 * callbackをエラーにします。
	 */
	public void setAsError(String errorMessage) {
		JSONObject json = new JSONObject();
		try {
			json.put("status", "ng");
			json.put("error", errorMessage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		response = json.toString();
	}

	/**
	 * callbackを成功にします。
	 */
	public void setAsOk() {
		response = "{\"status\":\"ok\"}";
	}


	public void setAsOkWithObject(Object object, String key) {
		JSONObject json = new JSONObject();
		try {
			json.put("status", "ok");
			json.put(key, object);
			response = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			// If building the JSON fails, response is left as an empty string.
			response = "";
		}
	}


	public void setListener(NativeRequestListener l) {
		// Null restores the no-op listener rather than being stored.
		mListener = (l == null) ? nullListener : l;
	}
	public void setPerformed(boolean isPerformed) {
		mIsPerformed = isPerformed;
	}

	public void startActivityForResult(Intent intent, StartActivityForResultCallback callback) {
		this.callback = callback;
		// The result comes back through onActivityResult, which needs the callback stored on the
		// line above.
		requestController.startActivityForResult(intent, this);
	}

	public void waitForServerResponse() {
		// Only the first call takes effect; later calls leave the pending state and error
		// unchanged.
		if (! isPending) {
			if (! isKeeping) {
				NativeConnection.pushRequest(this);
			}
			isPending = true;
			// Setting this error is what makes run() skip the immediate callback.
			error = new GarbevanError(null, 4147, WAIT_FOR_SERVER_RESPONSE, "", "Waiting for server response.");
		}
	}

	public interface StartActivityForResultCallback {
		public void onActivityResult(Intent data);
	}
}
