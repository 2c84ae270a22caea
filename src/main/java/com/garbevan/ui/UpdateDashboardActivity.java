/*
 * Shows the progress of a web UI resource update, run by the controller's update manager, using a
 * progress bar and one visible status label per stage. The listener moves the bar, swaps labels on
 * stage changes, closes on success and dismisses the dashboard on failure. The listener is
 * attached in onStart and detached in onPause when the activity is finishing. finish() cancels a
 * running update instead of closing. When a stack URI was passed in, it is returned with result
 * code 2 if the update was interrupted, or RESULT_OK otherwise.
 */
package com.garbevan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garbevan.GarbevanController;
import com.garbevan.GarbevanError;
import com.garbevan.R;
import com.garbevan.User;
import com.garbevan.api.manager.WebUiResourceUpdateManager;
import com.garbevan.api.manager.WebUiResourceUpdateManagerListener;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

public class UpdateDashboardActivity extends BaseDashboardActivity {
	// extra intent: 展開のみ行うかどうか（既定値true）
	public static final String INTENT_EXTRA_EXTRACT_ONLY = "com.garbevan.ui.parts.DashboardView.extract_only";
	public static final String INTENT_EXTRA_STACK_URI = "com.garbevan.ui.parts.DashboardView.stack_uri";

	
	public static final String RESULT_INTENT_EXTRA_STACK_URI = "com.garbevan.ui.UpdateDashboardActivity.stack_uri";
	
	ProgressBar progressBar; // プログレスバー
	TextView progressMessage[]; // ステータスメッセージ（0:展開, 1:チェック, 2:ダウンロード, 3:検証, 4:コピー）
	/**
	 * Index into progressMessage, 0 to 4, naming the label that is currently shown; onCreate
	 * starts it at 0.
	 */
	int progressState; // プログレスバーの状態

	// WebUiリソースアップデータのインスタンス
	private WebUiResourceUpdateManager webUIResourceUpdateManager;
	private WebUiResourceUpdateManagerListener webUIResourceUpdateManagerListener = null;
	boolean isResourceUpdating; // アップデート中かどうか
	boolean isUpdateInterrupted; // アップデート時にダイアログの終わらせ方によらず、アップデートが完遂していないかどうか

	@Override
	public void onLogIn() {
		// 使用しない
	}

	@Override
	public void onGameUpdateCatched(String notification) {
		// 使用しない
	}

	@Override
	public void onLogOut() {
		// unused
	}

	@Override
	public void onSwitchUser(User fromUser) {
		// unused
	}

	@Override
	public void finish() {
		PNLog.i(LogFilter.DASHBOARD, "UpdateDashboardActivity.finish. (Updating:" + isResourceUpdating + ")");
		// While updating, only the update is cancelled and the activity is not closed by this
		// call.
		if (isResourceUpdating) {
			// 更新中だった場合は更新をキャンセル
			webUIResourceUpdateManager.cancel();
		} else {
			Intent intent = getIntent();
			String stackUri = intent.getStringExtra(INTENT_EXTRA_STACK_URI);
			// Without a stack URI no result is set at all.
			if (stackUri != null) {
				// stack_uriが渡されていた場合、finish時に結果のIntentに載せて返す。
				Intent resultIntent = new Intent();
				resultIntent.putExtra(RESULT_INTENT_EXTRA_STACK_URI, stackUri);
				setResult(isUpdateInterrupted ? 2 : RESULT_OK, resultIntent); // 中断された場合は2、それ以外はOK
			}
			super.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Viewのセットとセットアップ
		setContentView(R.layout.pn_update);
		progressBar = (ProgressBar) findViewById(R.id.ProgressBar02);
		int progressMessageResources[] = { R.id.TextViewExtract,
				R.id.TextViewWaiting, R.id.TextViewDownload,
				R.id.TextViewVerify, R.id.TextViewCopy };
		progressMessage = new TextView[progressMessageResources.length];
		for (int i = 0; i < progressMessage.length; i++) {
			progressMessage[i] = (TextView) findViewById(progressMessageResources[i]);
		}
		Intent intent = getIntent();
		// Defaults to true when the extra is absent.
		boolean isExtractOnly = intent.getBooleanExtra(INTENT_EXTRA_EXTRACT_ONLY, true);

		isResourceUpdating = false;
		isUpdateInterrupted = false;
		
		// If there is no controller instance, no update is started and the listener stays null.
		GarbevanController garbevan = GarbevanController.getInstance();
		if (garbevan != null) {
			webUIResourceUpdateManager = garbevan.getWebUiResourceUpdateManager();
			webUIResourceUpdateManagerListener = new WebUiResourceUpdateManagerListener() {

				@Override
				public void onProgressChanged(int progressState,
						int progressValue, int progressMax) {
					// A value of -1 means the total is unknown, so the bar becomes indeterminate
					// and max is not changed.
					if (progressValue == -1) {
						// プログレスバーが不定の場合
						progressBar.setIndeterminate(true);
					} else {
						progressBar.setIndeterminate(false);
						progressBar.setMax(progressMax);
						progressBar.setProgress(progressValue);
					}
					// Going from stage 0 to 2, for example, hides the extract label and shows the
					// download label.
					if (UpdateDashboardActivity.this.progressState != progressState) {
						// 状態が更新された時
						progressMessage[UpdateDashboardActivity.this.progressState].setVisibility(View.INVISIBLE);
						progressMessage[progressState].setVisibility(View.VISIBLE);
						UpdateDashboardActivity.this.progressState = progressState;
					}
				}

				@Override
				public void onException(Exception exception) {
					// 例外捕捉
					exception.printStackTrace();
					isResourceUpdating = false;
					// Marks the update as not completed, so finish() reports code 2.
					isUpdateInterrupted = true;
					dismissDashboard();
				}

				@Override
				public void onFailed(GarbevanError errorObject) {
					PNLog.e("Failed webUIResourceUpdateManager. "
							+ ((errorObject == null) ? "" : errorObject
									.toString()));
					isResourceUpdating = false;
					isUpdateInterrupted = true;
					dismissDashboard();
				}

				@Override
				public void onSuccess() {
					isResourceUpdating = false;
					// The flag is cleared first, so this finish() closes the activity instead of
					// cancelling the update.
					finish();
				}

			};
			// Set before the update starts, so a finish() during the update cancels it.
			isResourceUpdating = true;
			progressState = 0;
			webUIResourceUpdateManager.automaticUpdateWithManifestUrl(isExtractOnly);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The listener is detached only when the activity is closing, so later update events don't
		// reach it; a plain pause keeps it attached.
		if (isFinishing() && webUIResourceUpdateManager != null) {
			webUIResourceUpdateManager.setUpdateResourceListener(null);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Reattaches the listener each time the activity becomes visible, which undoes the detach
		// done in onPause.
		if (GarbevanController.getInstance() != null) {
			webUIResourceUpdateManager
					.setUpdateResourceListener(webUIResourceUpdateManagerListener);
		}
	}

}
