package com.garbevan;

/**
 * This class implements the {@link GarbevanListener} interface and registers methods with no body.
 * 
 * If you want to handle a {@link GarbevanListener}, by using this class you don't need to care about the interface methods you don't want use.
 * So you can extend this class instead of implementing {@link GarbevanListener}.
 */
public class NullGarbevanListener implements GarbevanListener {
	/** 
	 * Called when the user has logged in. 
	 */
	@Override
	public void onLogIn() {
	}

	/** 
	 * Called when the user has logged out.
	 */
	@Override
	public void onLogOut() {
	}

	/** 
	 * Called when the device state changes.
	 */
	@Override
	public void onDeviceStateChange( boolean connected) {
	}

	/** 
	 * Called when an exception has occurred.
	 */
	@Override
	public void onException(Exception exception) {
	}

	/** 
	 * Called when a failure has occurred.
	 */
	@Override
	public void onFailure(GarbevanError error) {
	}

	/** 
	 * Called when a game update is catched.
	 * 
	 * @param updateMessage A message about the update.
	 */
	@Override
	public void onGameUpdateCatched(String updateMessage) {
	}

	/** 
	 * Called when your user account data has been updated.
	 */
	@Override
	public void onUserUpdate() {
	}

	/** 
	 * Called when your Garbevan session is created. 
	 * 
	 * @param user The {@link User} object of this session.
	 */
	@Override
	public void onSessionCreated( User user) {
	}

	/** 
	 * Called when your session is created and your data has been synced.
	 */
	@Override
	public void onSessionCreatedWithDataSynced() {
	}

	/** 
	 * Called when your Garbevan session is lost. 
	 */
	@Override
	public void onSessionLost() {
	}

	/** 
	 * Called when the user has switched to another user account.
	 */
	@Override
	public void onSwitchUser( User user) {
	}

	/** 
	 * Called when the Twitter link of the user has changed.
	 */
	@Override
	public void onTwitterLinkChange() {
	}

	@Override
	public void onSuspendedPurchaseFinished(String receiptId) {
	}

}
