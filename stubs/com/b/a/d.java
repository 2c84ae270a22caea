/*
 * Stand-in for the Facebook SDK as com.garbevan.api.manager imports it (com.b.a.d): the listener of a
 * sign-in, implemented by FacebookAuthorizeListener.
 */
package com.b.a;

import android.os.Bundle;

public interface d {

	void onComplete(Bundle values);

	void onCancel();

	void onError(a_2 error);

	void onFacebookError(e error);
}
