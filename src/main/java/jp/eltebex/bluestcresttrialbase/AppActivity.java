/*
 * Runs the game process: it holds app-wide flags, picks the first scene on reset, and switches
 * scenes in two steps. changeScene records the target mode and sets the GL clear colour.
 * applySceneChange then sets state to 3 while a mode is pending. onSceneExit replaces scene with
 * the one for that mode, copies it to lastMode and sets mode to -1.
 */
package jp.eltebex.bluestcresttrialbase;

import android.content.Context;
import android.content.Intent;

import jp.eltebex.bluestcresttrialbase.sound.EffectPlayer;
import jp.eltebex.bluestcresttrialbase.stage.ImageTable;
import jp.eltebex.bluestcresttrialbase.stage.PrefsStore;
import jp.eltebex.bluestcresttrialbase.stage.SaveData;
import jp.eltebex.bluestcresttrialbase.stage.VideoLinks;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;
import jp.eltebex.bluestcresttrialbase.stage2.LoadScene;
import jp.eltebex.bluestcresttrialbase.stage2.TitleScene;
import jp.eltebex.bluestcresttrialbase.stage2.WheelScene;
import jp.eltebex.estive.android.GameConfig;
import jp.eltebex.estive.android.GameProcess;
import jp.eltebex.estive.android.gl.GLSurfaceViewManager;

public class AppActivity extends GameProcess{

    /**
     * Set from the constructor's isTrial argument.
     */
    public static boolean trial = false;

	/**別ビルド(ストアのURL、タイトルのリンク)*/
	public static boolean alternateBuild = false;

	/**英語版*/
	public static boolean english = false;

	/**動作モード*/
	private static int mode = 1;

    /**前フェーズ*/
    public static int lastMode = 1;

	/**パフォーマンス設定用*/
	private static GameConfig config;

	/**コンストラクタ*/
	public AppActivity(final Context context, final Intent intent, final boolean isTrial) {
		// context is static, so getContext and other static callers see the value from the most
		// recently constructed instance.
		AppActivity.context = context;
		launchIntent = intent;
        trial = isTrial;
	}

	//0:ロード 1:タイトル 2:ホイール 3:ゲーム
	public static void changeScene(final int value) {
		mode = value;
		// Modes 0 and 3 clear to black, 1 and 2 to white; any other value is stored but leaves the
		// clear colour unchanged.
		switch (mode) {
			case 0:
				GLSurfaceViewManager.setClearColor(0.0F, 0.0F, 0.0F);
				break;
			case 1:
				GLSurfaceViewManager.setClearColor(1.0F, 1.0F, 1.0F);
				break;
			case 3:
				GLSurfaceViewManager.setClearColor(0.0F, 0.0F, 0.0F);
				break;
			case 2:
				GLSurfaceViewManager.setClearColor(1.0F, 1.0F, 1.0F);
				break;
			default:
				break;
		}

	}

	public static Context getContext() {
		return context;
	}

	public static int getMode() {
		return mode;
	}

	public static void applySceneChange() {
		// A mode of -1 means onSceneExit has already consumed the last request, so this does
		// nothing until changeScene is called again.
		if (mode != -1) {
			state = 3;
		}
	}

	public static void onSceneExit() {
		// An unknown mode leaves scene null.
		scene = null;

		switch (mode) {
			case 0:
				scene = new LoadScene();
				break;
			case 1:
				scene = new TitleScene();
				break;
			case 2:
				scene = new WheelScene();
				break;
			case 3:
				scene = new GameMain();
				break;
			default:
				break;
		}
		// Setting mode to -1 after saving it stops applySceneChange from triggering the same
		// switch twice.
		lastMode = mode;
		mode = -1;
		return;
	}

	@Override
	public GameConfig createStage() {

		GameConfig ret;
		// A fresh configuration is built whenever config is null; a non-null one is returned as
		// is.
		if (config != null) {
			ret = config;
		} else {
			ret = new GameConfig();
			
			ret.baseWidth = 800;
			ret.baseHeight = 480;
			ret.viewWidth = 800;
			ret.viewHeight = 480;
			ret.textureWidth = 1280;
			ret.textureHeight = 1280;
			
			ret.textureCacheSize = 64 * 8;
			
			ret.maxDrawObjects = 15000;
			
			ret.modelListCount = 64;
			ret.modelListSize = 16;
			
			ret.effectCount = 8;
			ret.effectCacheRows = 64;

			ret.layerCount = 2;
		}

		return ret;

	}

	@Override
	public void reset() {
		super.reset();
		SaveData.initialize();
		PrefsStore.getInstance().loadPrefs(context);
		VideoLinks.initState();
		// LoadScene is created last, after save data, preferences, image groups and sound are
		// initialised, and lastMode 0 matches it.
		state = 0;
		ImageTable.buildGroupRanges();
		EffectPlayer.init();
		scene = new LoadScene();
        lastMode = 0;
	}



}
