/*
 * Launcher activity that puts the trial game into the engine's GarbevanGameActivity and builds
 * Garbevan's Config from string resources.
 */
package jp.eltebex.bluestcresttrialbase;

import com.garbevan.Config;

import jp.eltebex.estive.android.GameProcess;
import jp.eltebex.estive.android.GarbevanGameActivity;

/**
 * ランチャー。エンジンのActivityに体験版のゲーム(AppActivity)を載せ、ゲームキーとシークレットでGarbevanを開始します。
 */
public class MainActivity extends GarbevanGameActivity {

	private AppActivity process;

	@Override
	public GameProcess getProcess() {
		// Created lazily on the first call and then reused, so every caller gets the same process.
		if (process == null) {
			process = new AppActivity(this, getIntent(), true);
		}
		return process;
	}

	/** ダッシュボードの起動はこのActivity(LaunchDashboardDelegate)に任せます。 */
	@Override
	protected void initGame() {
		appContext = this;
	}

	@Override
	protected Config getGameConfig() {
		return new Config(this, getString(R.string.game_key), getString(R.string.game_secret),
				getString(R.string.app_name), null);
	}
}
