package com.garbevan;

/**
 * Garbevan アプリによる通知を受け取るリスナーです。Garbevan アプリのコールバックを implements することで、
 * Garbevan の動作に則したロジックの構築を行うことができます。
 */
public interface GarbevanListener {
	/**
	 * Called on login.
	 */
	public void onLogIn();

	/**
	 * Called on logout.
	 */
	public void onLogOut();

	/**
	 * Called on user switch.
	 */
	public void onSwitchUser(User user);

	/**
	 * Called on session lost.
	 */
	public void onSessionLost();

	/**
	 * Called on Wifi status changed.
	 */
	public void onDeviceStateChange(boolean wifi);

	/**
	 * Called on error occurred.
	 */
	public void onFailure(GarbevanError e);

	/**
	 * Called on exception occurred.
	 */
	public void onException(Exception e);

	/**
	 * Called on game update is catched.
	 */
	public void onGameUpdateCatched(String id);

	/**
	 * Called on Twitter link is changed.
	 */
	public void onTwitterLinkChange();

	public void onSuspendedPurchaseFinished(String code);

	public void onSessionCreated(User user);

	public void onSessionCreatedWithDataSynced();

	/**
	 * Called on user is updated.
	 */
	public void onUserUpdate();
}
