/*
 * Holds the game's saved progress, settings and per-run statistics as static fields of one class,
 * backed by the preferences object exposed as GameController.prefs. initialize must run first: it
 * allocates the per-stage, per-schedule and per-message arrays. loadSettings then fills the fields
 * from stored keys, applyOfflineBonus folds time elapsed on an HTTP time value into a capped
 * bonus, and saveSettings writes everything back. Setters for records, counters and messages each
 * raise one of three dirty flags, and saveSettings writes those groups only when their flag is
 * set. Action counters and record eligibility are gated on touchEnabled, and experience setters
 * clamp to fixed ceilings, keeping any overflow in separate fields.
 */
package jp.eltebex.bluestcresttrialbase.stage;

import android.content.SharedPreferences;

import jp.eltebex.bluestcresttrialbase.AppActivity;
import jp.eltebex.bluestcresttrialbase.AppConfig;
import jp.eltebex.bluestcresttrialbase.enemy.EnemySchedule;
import jp.eltebex.bluestcresttrialbase.config.StageLayout;
import jp.eltebex.estive.android.GameController;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Every member is static, so all callers share one copy of this state for the life of the process,
 * and no method synchronizes. The per-stage, schedule and message arrays stay null until
 * initialize allocates them, so a per-stage getter or setter called earlier throws
 * NullPointerException.
 */
public class SaveData {

	/** SysoutONOFF */
	private static int sysOutSaveData = 0;
	/** TRIALモード */
	private static int trialMode = 0;
	/** ステージ編集モード */
	private static int stageEdit = 0;
	/** ACT選択モード */
	private static int actSelect = 0;
	/** 敵のレベル指定モード */
	private static int enemyLvSelect = 0;
	/** 常にレベルアップ */
	private static int everyLevelUp = 0;
	/** 昇格設定 */
	private static int promotion = 0;
	/** キャラクター変更モード */
	private static int characterChange = 0;
	/** タッチの座標情報をデバグ表示 */
	private static int displayTouchDebug = 0;
	/** MULTIタッチの座標情報をデバグ表示 */
	private static int displayMultiTouchDebug = 0;
	/** プレイ時間合計 */
	private static long playFrame = 0;

	/** 今のステージ */
	private static int playStage = 0;
	/** シーン番号 */
	private static int sceneIndex = 0;
	/** スタートステージ */
	private static int startStage = 0;

	/** 選択中の隊 */
	private static int selectForceG = 0;
	/**
	 * The four selected-force values are written together only through setSelectForce. When no key
	 * is stored, loadSettings defaults them to 1, 2, 3 and 4, and saveSettings writes them on
	 * every call.
	 */
	private static int selectForceYR = 0;
	private static int selectForceB = 0;
	private static int selectForceP = 0;
	/** 隊の経験値[0～100000] */
	private static int forceExpGreen = 0;
	/**
	 * forceExpRed and forceExpBlue, like forceExpGreen, are clamped from above to 100000 by their
	 * setters. They have no lower bound, so a negative value passes through unchanged.
	 */
	private static int forceExpRed = 0;
	private static int forceExpBlue = 0;
	/** 隊スキルのレベル */
	private static int skillForceLevelN = 0;
	/**
	 * The level ceilings differ per letter: setSkillForceLevelN caps at 20, the G, R and B setters
	 * at 50, and setSkillForceLevelS at 99. None enforces a minimum, and loadSettings defaults
	 * each level to 1.
	 */
	private static int skillForceLevelG = 0;
	private static int skillForceLevelR = 0;
	private static int skillForceLevelB = 0;
	private static int skillForceLevelS = 0;

	/** 現在のステージのスキルポイント */
	private static int playPoints = 0;
	/** 現在のステージのコンボ数 */
	private static int playCombo = 0;
	/** 現在のステージの連携回数 */
	private static int playChain = 0;
	/** 現在のステージのヒット回数 */
	private static int playHitCount = 0;
	/** 現在のステージの被ダメージ回数 */
	private static int playDamage = 0;

	/** 開放済みステージ数 */
	private static int stageOpenCount = 0;

	/** ステージの最高記録TOTAL */
	private static long[] bestTimeRecordTotal = null;
	/** ステージの最高記録ACT1 */
	private static long[] bestTimeRecordAct1 = null;
	/** ステージの最高記録ACT2 */
	private static long[] bestTimeRecordAct2 = null;
	/** ステージの最高記録ACT3 */
	private static long[] bestTimeRecordAct3 = null;

	/** ステージの最高連携回数ACT1 */
	private static int[] bestLinkRecordAct1 = null;
	/** ステージの最高連携回数ACT2 */
	private static int[] bestLinkRecordAct2 = null;
	/** ステージの最高連携回数ACT3 */
	private static int[] bestLinkRecordAct3 = null;
	/** 全滅させた回数 */
	private static int[] killAllRecord = null;
	/** ステージごとの記録 */
	private static int[] specialRecord = null;
	/** 各ステージ遊んだ回数 */
	private static int[] stagePlayCount = null;
	/** 各ステージクリアした回数 */
	private static int[] stageClearCount = null;
	/** 各ステージコンティニューした回数 */
	private static int[] stageContinueCount = null;
	/** 隊ごとの実行回数 */
	private static int[] forceRunCount = null;
	/** 各カウンタの回数 */
	private static int playCounterCount = 0;
	/**
	 * These lifetime action counters are loaded from and saved to preferences. Their inc methods
	 * return early while touchEnabled is true, and saveSettings writes them only when
	 * countersDirty is set.
	 */
	private static int playJumpCount = 0;
	private static int playHomingCount = 0;
	private static int playSlidingCount = 0;
	private static int playDashCount = 0;
	private static int playBlueSlidingCount = 0;
	private static int playBlueDashCount = 0;
	private static int playLifeEnergy = 0;
	private static int playForceEnergy = 0;
	private static int playExpChip = 0;
	private static int playEnemyKill = 0;
	private static int playerKill = 0;
	/**
	 * blueRank has no increment method. setBlueRank stores it and marks countersDirty, so it is
	 * saved together with the action counters under the key BluestBluestRank.
	 */
	private static int blueRank = 0;

	/** メッセージ情報 */
	private static int[] messageInfo = null;
	/** メッセージがセールか？ */
	private static int messageSale = 0;
	/** サーバー情報 */
	private static int serverStatus = 0;

	/** 隊スキルのEXP(G)[0～32000] */
	private static int skillForceExpG = 0;
	/** 隊スキルのEXP(G)の上限超過分 */
	private static int skillForceExpOverG = 0;
	/** 隊スキルのEXP(R)[0～32000] */
	private static int skillForceExpR = 0;
	/** 隊スキルのEXP(R)の上限超過分 */
	private static int skillForceExpOverR = 0;
	/** 隊スキルのEXP(B)[0～32000] */
	private static int skillForceExpB = 0;
	/** 隊スキルのEXP(B)の上限超過分 */
	private static int skillForceExpOverB = 0;
	/** 隊スキルのEXP(S)[0～32000] */
	private static int skillForceExpS = 0;
	/** 隊スキルのEXP(S)の上限超過分 */
	private static int skillForceExpOverS = 0;
	/** 隊スキルのEXP(N)[0～32000] */
	private static int skillForceExpN = 0;
	/** 隊スキルのEXP(N)の上限超過分 */
	private static int skillForceExpOverN = 0;

	/** タッチモードか？ */
	private static boolean touchEnabled = false;
	/** ボーナス有効フラグ */
	private static boolean bonusEnabled = false;
	/** ランク表示有効？ */
	private static boolean rankUnlocked = false;
	/** マルチタッチ有効？ */
	private static boolean multiTouchEnabled = false;
	/** FASTモード */
	private static boolean fastMode = false;
	/** チートモード */
	private static boolean cheatEnabled = false;

	/** パラメータB */
	private static int paramB = 0;
	/** パラメータC */
	private static int paramC = 0;
	/** デバグフラグ */
	private static boolean debugFlag = false;
	/** 音モード */
	private static int soundMode = 0;

	/** 設定画面総合メニューページ */
	private static int menuPage = 0;
	/** 設定画面カーソル */
	private static int menuCursor = 0;

	/** サーバー時間 */
	private static long serverTime = 0;
	/** 前回起動時のサーバー時間 */
	private static long bootGameTime = 0;
	/** 起動ボーナス時間 */
	private static long bootBonusTime = 0;
	/** 起動時のサーバー時間から算出されたボーナス(分) */
	private static int bootBonusValue = 0;
	/** プレイ時間合計 */
	private static long playTimeTotal = 0;

	/** 効果音音量 */
	private static int sfxVolume = 0;
	/** 音楽音量 */
	private static int bgmVolume = 0;
	/** 音声 */
	private static int voiceVolume = 0;
	/** 画面モード */
	private static int screenMode = 0;
	/** 言語ID */
	private static int languageId = 0;

	/** 記録データ更新フラグ */
	private static boolean timeRecordsDirty = false;
	/** メッセージデータ更新フラグ */
	private static boolean messagesDirty = false;
	/** カウンタデータ更新フラグ */
	private static boolean countersDirty = false;

	/** プレイ回数 */
	private static long playCount = 0;

	/** 初期化済みフラグ */
	private static boolean initialized = false;

	/** 各アクトのタイム */
	private static long actTime1 = 0;
	/**
	 * Neither loadSettings nor saveSettings touches the act times, act scores or the fields that
	 * follow them, so these values live only in memory and start at their declared zero or false
	 * on each process start.
	 */
	private static long actTime2 = 0;
	private static long actTime3 = 0;
	/** 各アクトのスコア(最大リンク数) */
	private static int actScore1 = 0;
	/**
	 * The act scores are stored exactly as given. Nothing here compares them with the
	 * bestLinkRecordAct arrays, so a saved best changes only through setBestLinkRecordAct1,
	 * setBestLinkRecordAct2 or setBestLinkRecordAct3.
	 */
	private static int actScore2 = 0;
	private static int actScore3 = 0;
	/** アクト間で引き継ぐプレイヤーの体力とゲージ */
	private static int playerHp = 0;
	private static int playerGauge = 0;
	/** 護衛対象の残り数 */
	private static int escortCount = 0;
	/** 生き残った敵の数 */
	private static int remainingEnemies = 0;
	/** スペシャル使用可能フラグ */
	private static boolean specialAvailable = false;
	/** コンティニュー種別(1:中断メッセージ73) */
	private static int continueType = 0;
	
	/**
	 * Clamps only from above: 120000 becomes 100000, while -5 is kept. loadSettings routes the
	 * stored value through this method, so an oversized stored value is clamped on load and then
	 * written back clamped by the next saveSettings.
	 */
	public static void setForceExpBlue(final int forceExpBlue) {
		SaveData.forceExpBlue = forceExpBlue;
		if (SaveData.forceExpBlue > 100000) {
			SaveData.forceExpBlue = 100000;
		}
	}

	/**
	 * デバグフラグを返す
	 */
	public static boolean getDebugFlag() {
		// debugFlag has no stored key. initialize resets it to false on every start, so it
		// reflects only changes made since then.
		return debugFlag;
	}

	/**
	 * Clamps to 32000 without touching skillForceExpOverN, so any amount above the cap is dropped,
	 * not moved into the overflow. addSkillForceExpN is the path that keeps the excess.
	 */
	public static void setSkillForceExpN(final int p) {
		SaveData.skillForceExpN = p;
		if (SaveData.skillForceExpN > 32000) {
			SaveData.skillForceExpN = 32000;
		}
	}

	/**
	 * multiTouchEnabled is not saved, and initialize sets it to false after loading.
	 */
	public static boolean getMultiTouchEnabled() {
		return multiTouchEnabled;
	}

	/**
	 * soundMode has no stored key, and initialize resets it to 0 after loading.
	 */
	public static int getSoundMode() {
		return SaveData.soundMode;
	}

	/**
	 * Stores the overflow as given, with no bound. refillSkillForceExpN later drains it into the
	 * capped value in steps of at most 32000.
	 */
	public static void setSkillForceExpOverN(final int p) {
		SaveData.skillForceExpOverN = p;
	}

	/**
	 * playPoints, playCombo, playChain, playHitCount and playDamage are per-stage tallies. Their
	 * add methods skip the touchEnabled check, raise no dirty flag and are never saved, and
	 * resetPlayCounters zeroes them.
	 */
	public static void addPlayPoints(final int add) {
		SaveData.playPoints += add;
	}

	/**
	 * The action-counter increments, incForceRunCount, addPlayExpChip and isRecordEligible all
	 * read this flag, so while it is true those counters stay frozen.
	 */
	public static boolean getTouchEnabled() {
		return touchEnabled;
	}

	/**
	 * Fills the capped value first and diverts the excess. With 31900 stored, adding 250 gives
	 * 32150, so the overflow becomes 150 and the value becomes 32000. An add that stays below the
	 * cap sets the overflow to 0. A negative p below the cap lowers the value with no floor.
	 */
	public static void addSkillForceExpN(final int p) {
		if (SaveData.skillForceExpN < 32000) {
			SaveData.skillForceExpN += p;
			if (SaveData.skillForceExpN > 32000) {
				SaveData.skillForceExpOverN = SaveData.skillForceExpN - 32000;
				SaveData.skillForceExpN = 32000;
			} else {
				SaveData.skillForceExpOverN = 0;
			}
		} else {
			// At the cap the value itself is untouched: 32000 plus an add of 500 leaves 32000 and
			// raises the overflow by 500.
			SaveData.skillForceExpOverN += p;
		}
	}

	/**
	 * initialize clears fastMode before loading, and it has no stored key, so it starts false
	 * until setFastMode changes it.
	 */
	public static boolean getFastMode() {
		return fastMode;
	}

	/**
	 * Caps at 20, below the 50 used for G, R and B and the 99 used for S; for example, 25 is
	 * stored as 20.
	 */
	public static void setSkillForceLevelN(final int p) {
		SaveData.skillForceLevelN = p;
		if (SaveData.skillForceLevelN > 20) {
			SaveData.skillForceLevelN = 20;
		}
	}

	/**
	 * cheatEnabled is neither loaded nor saved, so it is false at process start until
	 * setCheatEnabled changes it.
	 */
	public static boolean getCheatEnabled() {
		return cheatEnabled;
	}

	/**
	 * initialize resets menuPage and menuCursor to 0 after loading, and neither has a stored key.
	 */
	public static int getMenuPage() {
		return menuPage;
	}

	/**
	 * Same upper clamp as setSkillForceExpN, applied to G: the overflow field is left as it was.
	 */
	public static void setSkillForceExpG(final int p) {
		SaveData.skillForceExpG = p;
		if (SaveData.skillForceExpG > 32000) {
			SaveData.skillForceExpG = 32000;
		}
	}

	public static int getMenuCursor() {
		return menuCursor;
	}

	/**
	 * Plain assignment with no bound, used alongside setSkillForceExpG when both parts are set
	 * directly.
	 */
	public static void setSkillForceExpOverG(final int p) {
		SaveData.skillForceExpOverG = p;
	}

	/**
	 * serverTime is changed only through setServerTime. applyOfflineBonus neither reads nor writes
	 * it and works with bootGameTime instead.
	 */
	public static long getServerTime() {
		return serverTime;
	}

	public static void addPlayCombo(final int add) {
		SaveData.playCombo += add;
	}

	/**
	 * bootBonusTime is not saved. Only bootBonusValue is persisted, under BluestBootBonusValue.
	 */
	public static long getBootBonusTime() {
		return bootBonusTime;
	}

	/**
	 * Same fill-then-overflow rule as addSkillForceExpN, using the G fields. Starting from 0,
	 * adding 40000 leaves 32000 with an overflow of 8000.
	 */
	public static void addSkillForceExpG(final int p) {
		if (SaveData.skillForceExpG < 32000) {
			SaveData.skillForceExpG += p;
			if (SaveData.skillForceExpG > 32000) {
				SaveData.skillForceExpOverG = SaveData.skillForceExpG - 32000;
				SaveData.skillForceExpG = 32000;
			} else {
				SaveData.skillForceExpOverG = 0;
			}
		} else {
			SaveData.skillForceExpOverG += p;
		}
	}

	/**
	 * playTimeTotal is separate from playFrame, which initialize reads from the key playFrame.
	 * saveSettings writes neither of them.
	 */
	public static long getPlayTimeTotal() {
		return SaveData.playTimeTotal;
	}

	/**
	 * Caps at 50: a stored 60 loads as 50.
	 */
	public static void setSkillForceLevelG(final int p) {
		SaveData.skillForceLevelG = p;
		if (SaveData.skillForceLevelG > 50) {
			SaveData.skillForceLevelG = 50;
		}
	}

	/**
	 * The volumes, screenMode and languageId have no keys in loadSettings or saveSettings, so they
	 * hold only what their setters stored during this run.
	 */
	public static int getSfxVolume() {
		return sfxVolume;
	}

	/**
	 * Same upper clamp as the other skill experience setters; skillForceExpOverR is left
	 * unchanged.
	 */
	public static void setSkillForceExpR(final int p) {
		SaveData.skillForceExpR = p;
		if (SaveData.skillForceExpR > 32000) {
			SaveData.skillForceExpR = 32000;
		}
	}

	public static int getBgmVolume() {
		return bgmVolume;
	}

	public static void setSkillForceExpOverR(final int p) {
		SaveData.skillForceExpOverR = p;
	}

	public static int getVoiceVolume() {
		return voiceVolume;
	}

	public static void addPlayChain(final int add) {
		SaveData.playChain += add;
	}

	public static int getScreenMode() {
		return screenMode;
	}

	/**
	 * Below the cap the overflow is reset. If R holds 100 with an overflow of 1000, adding 50
	 * gives 150 and the overflow becomes 0.
	 */
	public static void addSkillForceExpR(final int p) {
		if (SaveData.skillForceExpR < 32000) {
			SaveData.skillForceExpR += p;
			if (SaveData.skillForceExpR > 32000) {
				SaveData.skillForceExpOverR = SaveData.skillForceExpR - 32000;
				SaveData.skillForceExpR = 32000;
			} else {
				SaveData.skillForceExpOverR = 0;
			}
		} else {
			SaveData.skillForceExpOverR += p;
		}
	}

	/**
	 * Written by saveSettings under BluestSelectForceG on every call, not behind a dirty flag.
	 */
	public static int getSelectForceG() {
		return SaveData.selectForceG;
	}

	public static void setSkillForceLevelR(final int p) {
		SaveData.skillForceLevelR = p;
		if (SaveData.skillForceLevelR > 50) {
			SaveData.skillForceLevelR = 50;
		}
	}

	public static int getSelectForceYR() {
		return SaveData.selectForceYR;
	}

	/**
	 * Same upper clamp of 32000, applied to B.
	 */
	public static void setSkillForceExpB(final int p) {
		SaveData.skillForceExpB = p;
		if (SaveData.skillForceExpB > 32000) {
			SaveData.skillForceExpB = 32000;
		}
	}

	public static int getSelectForceB() {
		return SaveData.selectForceB;
	}

	public static void setSkillForceExpOverB(final int p) {
		SaveData.skillForceExpOverB = p;
	}

	public static int getSelectForceP() {
		return SaveData.selectForceP;
	}

	public static void addPlayHitCount(final int add) {
		SaveData.playHitCount += add;
	}

	public static int getForceExpGreen() {
		return forceExpGreen;
	}

	/**
	 * Same fill-then-overflow rule as addSkillForceExpN, using the B fields.
	 */
	public static void addSkillForceExpB(final int p) {
		if (SaveData.skillForceExpB < 32000) {
			SaveData.skillForceExpB += p;
			if (SaveData.skillForceExpB > 32000) {
				SaveData.skillForceExpOverB = SaveData.skillForceExpB - 32000;
				SaveData.skillForceExpB = 32000;
			} else {
				SaveData.skillForceExpOverB = 0;
			}
		} else {
			SaveData.skillForceExpOverB += p;
		}
	}

	public static int getForceExpRed() {
		return forceExpRed;
	}

	/**
	 * Caps at 50, the same ceiling as G and R.
	 */
	public static void setSkillForceLevelB(final int p) {
		SaveData.skillForceLevelB = p;
		if (SaveData.skillForceLevelB > 50) {
			SaveData.skillForceLevelB = 50;
		}
	}

	public static int getForceExpBlue() {
		return forceExpBlue;
	}

	/**
	 * The S experience shares the 32000 ceiling, even though the S level can reach 99.
	 */
	public static void setSkillForceExpS(final int p) {
		SaveData.skillForceExpS = p;
		if (SaveData.skillForceExpS > 32000) {
			SaveData.skillForceExpS = 32000;
		}
	}

	/**
	 * Zeroes only the five per-stage tallies. The lifetime action counters and the per-stage count
	 * arrays are left untouched, and no dirty flag changes.
	 */
	public static void resetPlayCounters() {
		SaveData.playPoints = 0;
		SaveData.playCombo = 0;
		SaveData.playChain = 0;
		SaveData.playHitCount = 0;
		SaveData.playDamage = 0;
	}

	public static void setSkillForceExpOverS(final int p) {
		SaveData.skillForceExpOverS = p;
	}

	public static int getSkillForceExpN() {
		return SaveData.skillForceExpN;
	}

	public static void addPlayDamage(final int add) {
		SaveData.playDamage += add;
	}

	public static int getSkillForceExpOverN() {
		return SaveData.skillForceExpOverN;
	}

	/**
	 * Same fill-then-overflow rule as the other letters, using the S fields and the same 32000
	 * cap.
	 */
	public static void addSkillForceExpS(final int p) {
		if (SaveData.skillForceExpS < 32000) {
			SaveData.skillForceExpS += p;
			if (SaveData.skillForceExpS > 32000) {
				SaveData.skillForceExpOverS = SaveData.skillForceExpS - 32000;
				SaveData.skillForceExpS = 32000;
			} else {
				SaveData.skillForceExpOverS = 0;
			}
		} else {
			SaveData.skillForceExpOverS += p;
		}
	}

	public static int getPlayPoints() {
		return SaveData.playPoints;
	}

	/**
	 * Caps at 99, the highest of the five level ceilings.
	 */
	public static void setSkillForceLevelS(final int p) {
		SaveData.skillForceLevelS = p;
		if (SaveData.skillForceLevelS > 99) {
			SaveData.skillForceLevelS = 99;
		}
	}

	/**
	 * セーブデータを初期化して読み込む
	 */
	public static void initialize() {
		// プレイ回数の読込
		playCount = GameController.prefs.getLong("playCount", 1);

		// プレイ時間合計
		playFrame = GameController.prefs.getLong("playFrame", 0);

		// 記録用配列の確保
		bestTimeRecordTotal = new long[StageLayout.getSlotCount() + 1];
		// Each per-stage array has slotCount + 1 entries because loadSettings, saveSettings and
		// printDebugInfo loop stages from 1 to slotCount inclusive. Index 0 is allocated but never
		// loaded or saved. With 8 slots, indices 0 to 8 exist and keys suffixed _1 to _8 are used.
		bestTimeRecordAct1 = new long[StageLayout.getSlotCount() + 1];
		bestTimeRecordAct2 = new long[StageLayout.getSlotCount() + 1];
		bestTimeRecordAct3 = new long[StageLayout.getSlotCount() + 1];
		bestLinkRecordAct1 = new int[StageLayout.getSlotCount() + 1];
		bestLinkRecordAct2 = new int[StageLayout.getSlotCount() + 1];
		bestLinkRecordAct3 = new int[StageLayout.getSlotCount() + 1];
		stagePlayCount = new int[StageLayout.getSlotCount() + 1];
		stageClearCount = new int[StageLayout.getSlotCount() + 1];
		stageContinueCount = new int[StageLayout.getSlotCount() + 1];
		killAllRecord = new int[StageLayout.getSlotCount() + 1];
		specialRecord = new int[StageLayout.getSlotCount() + 1];
		// forceRunCount gets scheduleLength + 1 entries because its loops run from 0 to
		// scheduleLength inclusive. messageInfo gets exactly stageCount entries, matching loops
		// that run from 0 while below stageCount. These arrays must exist before loadSettings
		// runs, because its setters index into them.
		forceRunCount = new int[EnemySchedule.scheduleLength + 1];
		messageInfo = new int[StageManager.stageCount];

		// All three flags are raised so the saveSettings call below writes every group, including
		// defaults for keys never stored before. The setters inside loadSettings also raise them
		// whenever their loops run at least once.
		timeRecordsDirty = true;
		messagesDirty = true;
		countersDirty = true;
		
		// fastMode has no stored key, so it is reset here before anything else reads it.
		fastMode = false;

		// 設定を読み込む
		loadSettings();

		// 起動ボーナスを反映して保存
		applyOfflineBonus();
		// Saving straight after the bonus step persists the updated bootGameTime and
		// bootBonusValue. Because the dirty flags are set, this save also writes every record,
		// counter and message key.
		saveSettings();

		// None of the values set from here on has a key in loadSettings or saveSettings, so every
		// initialize returns them to these fixed values.
		setStartStage(1);
		setDebugFlag(false);
		setBonusEnabled(false);
		setMultiTouchEnabled(false);
		setSceneIndex(0);
		setMenuPage(0);
		setMenuCursor(0);
		setSoundMode(0);
		// Prints only when the loaded sysOutSaveData setting is 1, so this call must follow
		// loadSettings.
		printDebugInfo();
	}

	public static void setSysOutSaveData(final int p) {
		SaveData.sysOutSaveData = p;
	}

	/**
	 * Stores p without comparing it with the previous value. An index outside 0 to slotCount
	 * throws ArrayIndexOutOfBoundsException, and index 0 is accepted but never saved.
	 */
	public static void setBestLinkRecordAct1(final int gameStage, final int p) {
		SaveData.bestLinkRecordAct1[gameStage] = p;
		timeRecordsDirty = true;
	}

	/**
	 * Raises no dirty flag, because saveSettings writes all four values unconditionally.
	 */
	public static void setSelectForce(final int G, final int YR, final int B, final int P) {
		SaveData.selectForceG = G;
		SaveData.selectForceYR = YR;
		SaveData.selectForceB = B;
		SaveData.selectForceP = P;
	}

	/**
	 * Stores without comparison and marks timeRecordsDirty, so the whole time-record group is
	 * rewritten on the next save.
	 */
	public static void setBestTimeRecordTotal(final int gameStage, final long p) {
		SaveData.bestTimeRecordTotal[gameStage] = p;
		timeRecordsDirty = true;
	}

	/**
	 * Loaded from BluestBootGameTime. applyOfflineBonus then advances it to the fetched time when
	 * that time is ahead.
	 */
	public static void setBootGameTime(final long p) {
		SaveData.bootGameTime = p;
	}

	/**
	 * initialize does not call this method, so the flag changes only when a caller sets it.
	 */
	public static void setInitialized(final boolean p) {
		SaveData.initialized = p;
	}

	/**
	 * Returns before counting while touchEnabled is true. Otherwise it counts and marks
	 * countersDirty, which makes the next saveSettings rewrite the whole counter group, not just
	 * this value.
	 */
	public static void incPlayJumpCount() {
		if (getTouchEnabled()) {
			return;
		}
		SaveData.playJumpCount++;
		countersDirty = true;
	}

	public static int getPlayHomingCount() {
		return playHomingCount;
	}

	/**
	 * Same gate and dirty marking as incPlayJumpCount.
	 */
	public static void incPlayHomingCount() {
		if (getTouchEnabled()) {
			return;
		}
		SaveData.playHomingCount++;
		countersDirty = true;
	}

	public static int getPlaySlidingCount() {
		return SaveData.playSlidingCount;
	}

	public static void incPlaySlidingCount() {
		if (getTouchEnabled()) {
			return;
		}
		SaveData.playSlidingCount++;
		countersDirty = true;
	}

	public static int getPlayDashCount() {
		return SaveData.playDashCount;
	}

	/**
	 * Same gate and dirty marking as incPlayJumpCount; the value is saved under
	 * BluestPlayDashCount_.
	 */
	public static void incPlayDashCount() {
		if (getTouchEnabled()) {
			return;
		}
		SaveData.playDashCount++;
		countersDirty = true;
	}

	public static int getPlayBlueSlidingCount() {
		return SaveData.playBlueSlidingCount;
	}

	public static void incPlayBlueSlidingCount() {
		if (getTouchEnabled()) {
			return;
		}
		SaveData.playBlueSlidingCount++;
		countersDirty = true;
	}

	public static int getPlayBlueDashCount() {
		return SaveData.playBlueDashCount;
	}

	/**
	 * Same gate as the other action counters; note that this value's key, BluestPlayBlueDashCount,
	 * has no trailing underscore.
	 */
	public static void incPlayBlueDashCount() {
		if (getTouchEnabled()) {
			return;
		}
		SaveData.playBlueDashCount++;
		countersDirty = true;
	}

	public static int getPlayLifeEnergy() {
		return SaveData.playLifeEnergy;
	}

	/**
	 * Same gate and dirty marking as the other action counters.
	 */
	public static void incPlayLifeEnergy() {
		if (getTouchEnabled()) {
			return;
		}
		SaveData.playLifeEnergy++;
		countersDirty = true;
	}

	public static int getPlayForceEnergy() {
		return SaveData.playForceEnergy;
	}

	public static void incPlayForceEnergy() {
		if (getTouchEnabled()) {
			return;
		}
		SaveData.playForceEnergy++;
		countersDirty = true;
	}

	public static int getPlayExpChip() {
		return SaveData.playExpChip;
	}

	public static int getPlayEnemyKill() {
		return SaveData.playEnemyKill;
	}

	/**
	 * Same gate and dirty marking as the other action counters; the value is saved under
	 * BluestPlayEnemyKill.
	 */
	public static void incPlayEnemyKill() {
		if (getTouchEnabled()) {
			return;
		}
		SaveData.playEnemyKill++;
		countersDirty = true;
	}

	public static int getPlayerKill() {
		return SaveData.playerKill;
	}

	/**
	 * Same gate and dirty marking as the other action counters; the value is saved under
	 * BluestPlayerKill.
	 */
	public static void incPlayerKill() {
		if (getTouchEnabled()) {
			return;
		}
		SaveData.playerKill++;
		countersDirty = true;
	}

	public static int getBlueRank() {
		return SaveData.blueRank;
	}

	/**
	 * messageSale and serverStatus are written on every saveSettings, outside the dirty-flag
	 * groups.
	 */
	public static int getMessageSale() {
		return SaveData.messageSale;
	}

	public static int getServerStatus() {
		return SaveData.serverStatus;
	}

	/**
	 * 待機時間ボーナスをプレイに反映する
	 */
	private static void applyOfflineBonus() {

		// 前回起動時のサーバー時間と現在のサーバー時間を比較する
		final long old = getBootGameTime();
		// A failed fetch yields 0. The first branch requires now > 0, so no bonus is added; the
		// second branch also skips while old is 0 or more.
		long now = fetchServerTimeMinutes();

		// 経過時間を秒から分に換算してボーナスに加算（上限1000）
		if (old > 0 && now > 0 && now > old) {
			// The difference is divided by 60 before the int cast, and integer division truncates.
			// With old 100000 and now 103600, 3600 / 60 adds 60; a gap of 119 adds only 1.
			int timeValue = (int) ((now - old) / 60);
			timeValue = timeValue + getBootBonusValue();

			// Caps the running total, not just the increment. An existing bonus of 970 plus 60
			// gives 1030, which is stored as 1000.
			if (timeValue > 1000) {
				setBootBonusValue(1000);
			} else {
				setBootBonusValue(timeValue);
			}
		}

		// サーバー時間が進んでいれば起動時間を更新
		if (now > old) {
			// On a first launch old is 0, so no bonus is granted but now is recorded, and the next
			// launch measures from here. If now is not ahead of old, the stored time is kept, so a
			// lower fetched value never moves it backwards.
			setBootGameTime(now);
		}
	}

	/**
	 * HTTPでサーバーから現在時刻（秒）を取得する
	 * 
	 * @return 秒。取得に失敗した場合は0
	 */
	private static int fetchServerTimeMinutes() {
		// now stays 0 unless a 200 response arrives whose body parses as an int.
		int now = 0;

		String url = AppConfig.timeServerUrl;
		// クライアントの生成
		DefaultHttpClient httpClieint = new DefaultHttpClient();
		try {
			// GET送信で取得
			HttpGet httpGet = new HttpGet(url);
			httpGet.setHeader("Connection", "Keep-Alive");
			// 送信
			final HttpResponse response = httpClieint.execute(httpGet);
			final int result = response.getStatusLine().getStatusCode();
			// A non-200 status throws into the empty catch below. Every failure path therefore
			// returns 0: connection errors, other statuses, and any body Integer.parseInt rejects,
			// such as one with surrounding whitespace or a value outside int range.
			if (result == HttpStatus.SC_OK) {
				final String ansv = EntityUtils.toString(response.getEntity(), "UTF-8");
				now = Integer.parseInt(ansv);
			}
			else {
				throw new Exception("");
			}
		} catch (final Exception e) {
		} finally {
			// A new client is built on each call, and shutting down its connection manager in
			// finally releases its connections whether or not the request succeeded.
			httpClieint.getConnectionManager().shutdown();
		}

		return now;
	}

	/**
	 * Replaces the value with up to 32000 taken from the overflow, discarding the previous value.
	 * An overflow of 40000 becomes a value of 32000 with 8000 left over; an overflow of 500
	 * becomes a value of 500 with 0 left. Exactly 32000 takes the else branch and empties the
	 * overflow.
	 */
	public static void refillSkillForceExpN() {
		SaveData.skillForceExpN = 0;
		if (SaveData.skillForceExpOverN > 32000) {
			SaveData.skillForceExpN = 32000;
			SaveData.skillForceExpOverN = SaveData.skillForceExpOverN - 32000;
		} else {
			SaveData.skillForceExpN = SaveData.skillForceExpOverN;
			SaveData.skillForceExpOverN = 0;
		}
	}

	/**
	 * Loaded from BluestStageOpenCount with a default of 1. It has no bound and raises no dirty
	 * flag, since it is saved on every call.
	 */
	public static void setStageOpenCount(final int p) {
		SaveData.stageOpenCount = p;
	}

	public static int getSkillForceLevelN() {
		return skillForceLevelN;
	}

	public static long getBestTimeRecordTotal(final int gameStage) {
		return bestTimeRecordTotal[gameStage];
	}

	public static int getSkillForceExpG() {
		return skillForceExpG;
	}

	public static long getBestTimeRecordAct1(final int gameStage) {
		return bestTimeRecordAct1[gameStage];
	}

	public static int getSkillForceExpOverG() {
		return skillForceExpOverG;
	}

	public static long getBestTimeRecordAct2(final int gameStage) {
		return bestTimeRecordAct2[gameStage];
	}

	public static int getPlayCombo() {
		return playCombo;
	}

	public static long getBestTimeRecordAct3(final int gameStage) {
		return bestTimeRecordAct3[gameStage];
	}

	public static int getBestLinkRecordAct1(final int gameStage) {
		return bestLinkRecordAct1[gameStage];
	}

	/**
	 * Same drain-from-overflow rule as refillSkillForceExpN, using the G fields.
	 */
	public static void refillSkillForceExpG() {
		SaveData.skillForceExpG = 0;
		if (SaveData.skillForceExpOverG > 32000) {
			SaveData.skillForceExpG = 32000;
			SaveData.skillForceExpOverG = SaveData.skillForceExpOverG - 32000;
		} else {
			SaveData.skillForceExpG = SaveData.skillForceExpOverG;
			SaveData.skillForceExpOverG = 0;
		}
	}

	public static int getSkillForceLevelG() {
		return skillForceLevelG;
	}

	public static int getBestLinkRecordAct2(final int gameStage) {
		return bestLinkRecordAct2[gameStage];
	}

	public static int getSkillForceExpR() {
		return skillForceExpR;
	}

	public static int getBestLinkRecordAct3(final int gameStage) {
		return bestLinkRecordAct3[gameStage];
	}

	public static int getSkillForceExpOverR() {
		return skillForceExpOverR;
	}

	/**
	 * killAllRecord is saved in the time-record group, not with the counters, because its setter
	 * raises timeRecordsDirty.
	 */
	public static int getKillAllRecord(final int gameStage) {
		return killAllRecord[gameStage];
	}

	public static int getPlayChain() {
		return playChain;
	}

	public static int getSpecialRecord(final int gameStage) {
		return specialRecord[gameStage];
	}

	public static int getStagePlayCount(final int gameStage) {
		return stagePlayCount[gameStage];
	}

	/**
	 * Same drain-from-overflow rule as refillSkillForceExpN, using the R fields.
	 */
	public static void refillSkillForceExpR() {
		SaveData.skillForceExpR = 0;
		if (SaveData.skillForceExpOverR > 32000) {
			SaveData.skillForceExpR = 32000;
			SaveData.skillForceExpOverR = SaveData.skillForceExpOverR - 32000;
		} else {
			SaveData.skillForceExpR = SaveData.skillForceExpOverR;
			SaveData.skillForceExpOverR = 0;
		}
	}

	public static int getSkillForceLevelR() {
		return skillForceLevelR;
	}

	/**
	 * Unlike the action counters, this increment is not gated on touchEnabled, and neither are
	 * incStageClearCount or incStageContinueCount. All three mark countersDirty.
	 */
	public static void incStagePlayCount(final int gameStage) {
		SaveData.stagePlayCount[gameStage]++;
		countersDirty = true;
	}

	public static int getSkillForceExpB() {
		return skillForceExpB;
	}

	public static int getStageClearCount(final int gameStage) {
		return stageClearCount[gameStage];
	}

	public static int getSkillForceExpOverB() {
		return skillForceExpOverB;
	}

	public static void incStageClearCount(final int gameStage) {
		SaveData.stageClearCount[gameStage]++;
		countersDirty = true;
	}

	public static int getPlayHitCount() {
		return SaveData.playHitCount;
	}

	public static int getStageContinueCount(final int gameStage) {
		return stageContinueCount[gameStage];
	}

	/**
	 * Same drain-from-overflow rule as refillSkillForceExpN, using the B fields.
	 */
	public static void refillSkillForceExpB() {
		SaveData.skillForceExpB = 0;
		if (SaveData.skillForceExpOverB > 32000) {
			SaveData.skillForceExpB = 32000;
			SaveData.skillForceExpOverB = SaveData.skillForceExpOverB - 32000;
		} else {
			SaveData.skillForceExpB = SaveData.skillForceExpOverB;
			SaveData.skillForceExpOverB = 0;
		}
	}

	/**
	 * Continue counts are saved with the counter group under BluestStageContinueCount_ followed by
	 * the stage number.
	 */
	public static void incStageContinueCount(final int gameStage) {
		SaveData.stageContinueCount[gameStage]++;
		countersDirty = true;
	}

	public static int getSkillForceLevelB() {
		return skillForceLevelB;
	}

	/**
	 * Valid indices run from 0 to scheduleLength inclusive, matching the array size set in
	 * initialize.
	 */
	public static int getForceRunCount(final int actionAt) {
		return SaveData.forceRunCount[actionAt];
	}

	public static int getSkillForceExpS() {
		return skillForceExpS;
	}

	/**
	 * Gated on touchEnabled like the action counters, unlike the per-stage play, clear and
	 * continue increments.
	 */
	public static void incForceRunCount(final int actionAt) {
		if (getTouchEnabled()) {
			return;
		}
		SaveData.forceRunCount[actionAt]++;
		countersDirty = true;
	}

	public static int getSkillForceExpOverS() {
		return skillForceExpOverS;
	}

	/**
	 * Unlike addPlayExpChip, this setter ignores touchEnabled and marks countersDirty
	 * unconditionally.
	 */
	public static void setPlayExpChip(final int p) {
		SaveData.playExpChip = p;
		countersDirty = true;
	}

	public static int getPlayDamage() {
		return SaveData.playDamage;
	}

	/**
	 * Adds p while touchEnabled is false, so a negative p lowers the total; nothing clamps it.
	 */
	public static void addPlayExpChip(final int add) {
		if (getTouchEnabled()) {
			return;
		}
		
		SaveData.playExpChip += add;
		countersDirty = true;
	}

	/**
	 * Same drain-from-overflow rule as refillSkillForceExpN, using the S fields.
	 */
	public static void refillSkillForceExpS() {
		SaveData.skillForceExpS = 0;
		if (SaveData.skillForceExpOverS > 32000) {
			SaveData.skillForceExpS = 32000;
			SaveData.skillForceExpOverS = SaveData.skillForceExpOverS - 32000;
		} else {
			SaveData.skillForceExpS = SaveData.skillForceExpOverS;
			SaveData.skillForceExpOverS = 0;
		}
	}

	/**
	 * Marks countersDirty, so blueRank is saved together with the action counters.
	 */
	public static void setBlueRank(final int p) {
		SaveData.blueRank = p;
		countersDirty = true;
	}

	public static int getSkillForceLevelS() {
		return skillForceLevelS;
	}

	public static int getMessageInfo(final int p) {
		// In a trial build, index 48 returns 1 without reading the array, so it cannot throw even
		// if messageInfo is shorter. Because saveSettings reads through this getter, a trial build
		// also writes 1 to BluestMessageInfo48 whenever stageCount exceeds 48.
		if (AppActivity.trial) { // シェアウェア版では48番を常に1とする
			if (p == 48) {
				return 1;
			}
		}

		return SaveData.messageInfo[p];
	}

	public static int getStageOpenCount() {
		return SaveData.stageOpenCount;
	}

	public static void setMessageSale(final int p) {
		SaveData.messageSale = p;
	}

	public static int getPlayCounterCount() {
		return SaveData.playCounterCount;
	}

	public static void setServerStatus(final int p) {
		SaveData.serverStatus = p;
	}

	/**
	 * Same touchEnabled gate and dirty marking as the other action counters.
	 */
	public static void incPlayCounterCount() {
		if (getTouchEnabled()) {
			return;
		}
		SaveData.playCounterCount++;
		countersDirty = true;
	}

	public static int getPlayJumpCount() {
		return SaveData.playJumpCount;
	}

	public static void printDebugInfo() {
		// Returns unless the loaded sysOutSaveData equals 1; any other value, including the
		// default 0, prints nothing.
		if (getSysOutSaveData() != 1) {
			return;
		}

		System.out.println("getSettingSysOutSaveData :" + getSysOutSaveData());
		System.out.println("getSettingStageEdit :" + getStageEdit());
		System.out.println("getSettingActSelect :" + getActSelect());
		System.out.println("getSettingEnemyLvSelect :" + getEnemyLvSelect());
		System.out.println("getSettingCharacterChange :" + getCharacterChange());
		// everyLevelUp is read through getDebugRankUpFlag, the only getter for that field.
		System.out.println("getSettingEveryLevelUp :" + getDebugRankUpFlag());
		System.out.println("getSettingDisplayTouchDebug :" + getDisplayTouchDebug());

		System.out.println("getStageOpenCount :" + getStageOpenCount());
		System.out.println("getPlayStage :" + getPlayStage());

		final int slotCount = StageLayout.getSlotCount();
		// Stages are printed from 1 to slotCount, matching the saved keys; the force run loop
		// below includes scheduleLength itself.
		for (int st = 1; st <= slotCount; st++) {
			System.out.print(st + " StagePlayCount(ClearCount) :" + getStagePlayCount(st));
			System.out.print(" (" + getStageClearCount(st) + ")");
			System.out.println(" KillAll :" + getKillAllRecord(st));
		}

		for (int ea = 0; ea <= EnemySchedule.scheduleLength; ea++) {
			System.out.println("getForceRunCount " + ea + " :" + getForceRunCount(ea));
		}

		System.out.println("getPlayJumpCount :" + getPlayJumpCount());
		System.out.println("getPlayDashCount :" + getPlayDashCount());
		System.out.println("getPlayHomingCount :" + getPlayHomingCount());
		System.out.println("getPlaySlidingCount :" + getPlaySlidingCount());
		System.out.println("getPlayBlueDashCount :" + getPlayBlueDashCount());
		System.out.println("getPlayBlueSlidingCount :" + getPlayBlueSlidingCount());
		System.out.println("getPlayCounterCount :" + getPlayCounterCount());
		System.out.println("getPlayLifeEnergy :" + getPlayLifeEnergy());
		System.out.println("getPlayForceEnergy :" + getPlayForceEnergy());
		System.out.println("getPlayExpChip :" + getPlayExpChip());
		System.out.println("getPlayEnemyKill :" + getPlayEnemyKill());
		System.out.println("getPlayerKill :" + getPlayerKill());

	}

	/**
	 * trialMode is a stored setting and is separate from AppActivity.trial, which is what
	 * getMessageInfo checks.
	 */
	public static void setTrialMode(final int p) {
		SaveData.trialMode = p;
	}

	/**
	 * Stores without comparison and marks timeRecordsDirty.
	 */
	public static void setBestLinkRecordAct2(final int gameStage, final int p) {
		SaveData.bestLinkRecordAct2[gameStage] = p;
		timeRecordsDirty = true;
	}

	public static void setBestTimeRecordAct1(final int gameStage, final long p) {
		SaveData.bestTimeRecordAct1[gameStage] = p;
		timeRecordsDirty = true;
	}

	public static void setServerTime(final long p) {
		SaveData.serverTime = p;
	}

	/**
	 * rankUnlocked is not saved; isLimitBreak is the only reader.
	 */
	public static void setRankUnlocked(final boolean p) {
		SaveData.rankUnlocked = p;
	}

	/**
	 * 保存データを読み込む
	 */
	public static void loadSettings() {

		// Each key here must match its counterpart in saveSettings character for character,
		// including the trailing underscore that some counter keys carry. A mismatched key
		// silently loads the default instead.
		setSysOutSaveData(GameController.prefs.getInt("BluestSettingSysOutSaveData", 0));
		setTrialMode(GameController.prefs.getInt("BluestSettingTrialMode", 0));
		setStageEdit(GameController.prefs.getInt("BluestSettingStageEdit", 0));
		setActSelect(GameController.prefs.getInt("BluestSettingActSelect", 0));
		setEnemyLvSelect(GameController.prefs.getInt("BluestSettingEnemyLvSelect", 0));
		setEveryLevelUp(GameController.prefs.getInt("BluestSettingEveryLevelUp", 0));
		setPromotion(GameController.prefs.getInt("BluestSettingPromotion", 0));
		setCharacterChange(GameController.prefs.getInt("BluestSettingCharacterChange", 0));
		setDisplayTouchDebug(GameController.prefs.getInt("BluestSettingDisplayTouchDebug", 0));
		setDisplayMultiTouchDebug(GameController.prefs.getInt("BluestSettingDisplayMultiTouchDebug", 0));
		// The boot time and bonus are loaded here so that applyOfflineBonus, which runs next in
		// initialize, compares against the previous launch.
		setBootGameTime(GameController.prefs.getLong("BluestBootGameTime", 0));
		setBootBonusValue(GameController.prefs.getInt("BluestBootBonusValue", 0));

		setStageOpenCount(GameController.prefs.getInt("BluestStageOpenCount", 1));
		setPlayStage(GameController.prefs.getInt("BluestPlayStage", 1));
		setSelectForce(GameController.prefs.getInt("BluestSelectForceG", 1),
				GameController.prefs.getInt("BluestSelectForceYR", 2),
				GameController.prefs.getInt("BluestSelectForceB", 3),
				GameController.prefs.getInt("BluestSelectForceP", 4));
		// A fresh save starts each force at 10501 experience. Stored values above 100000 are
		// clamped by the setters.
		setForceExpGreen(GameController.prefs.getInt("BluestForceExpGreen", 10501));
		setForceExpRed(GameController.prefs.getInt("BluestForceExpRed", 10501));
		setForceExpBlue(GameController.prefs.getInt("BluestForceExpBlue", 10501));

		// Levels pass through the capping setters, so a stored level 30 for N loads as 20.
		setSkillForceLevelN(GameController.prefs.getInt("BluestSkillForceLevelN", 1));
		setSkillForceExpN(GameController.prefs.getInt("BluestSkillForceExpN", 0));

		setSkillForceLevelG(GameController.prefs.getInt("BluestSkillForceLevelG", 1));
		setSkillForceExpG(GameController.prefs.getInt("BluestSkillForceExpG", 0));
		setSkillForceLevelR(GameController.prefs.getInt("BluestSkillForceLevelR", 1));
		setSkillForceExpR(GameController.prefs.getInt("BluestSkillForceExpR", 0));
		setSkillForceLevelB(GameController.prefs.getInt("BluestSkillForceLevelB", 1));
		setSkillForceExpB(GameController.prefs.getInt("BluestSkillForceExpB", 0));
		setSkillForceLevelS(GameController.prefs.getInt("BluestSkillForceLevelS", 1));
		setSkillForceExpS(GameController.prefs.getInt("BluestSkillForceExpS", 0));
		// The overflow values are assigned directly, with no clamping, unlike the level and
		// experience setters above.
		skillForceExpOverN = GameController.prefs.getInt("BluestSkillForceExpOverN", 0);
		skillForceExpOverG = GameController.prefs.getInt("BluestSkillForceExpOverG", 0);
		skillForceExpOverR = GameController.prefs.getInt("BluestSkillForceExpOverR", 0);
		skillForceExpOverB = GameController.prefs.getInt("BluestSkillForceExpOverB", 0);
		skillForceExpOverS = GameController.prefs.getInt("BluestSkillForceExpOverS", 0);

		// These loops index arrays allocated in initialize, so calling loadSettings before
		// initialize throws NullPointerException. Their setters also raise timeRecordsDirty and
		// countersDirty.
		final int slotCount = StageLayout.getSlotCount();
		for (int st = 1; st <= slotCount; st++) {
			// All four time records share the same default when their key is absent.
			setBestTimeRecordTotal(st, GameController.prefs.getLong("BluestBestTimeRecordTotal_" + st, 5999000L));
			setBestTimeRecordAct1(st, GameController.prefs.getLong("BluestBestTimeRecordAct1_" + st, 5999000L));
			setBestTimeRecordAct2(st, GameController.prefs.getLong("BluestBestTimeRecordAct2_" + st, 5999000L));
			setBestTimeRecordAct3(st, GameController.prefs.getLong("BluestBestTimeRecordAct3_" + st, 5999000L));
			setBestLinkRecordAct1(st, GameController.prefs.getInt("BluestBestLinkRecordAct1_" + st, 0));
			setBestLinkRecordAct2(st, GameController.prefs.getInt("BluestBestLinkRecordAct2_" + st, 0));
			setBestLinkRecordAct3(st, GameController.prefs.getInt("BluestBestLinkRecordAct3_" + st, 0));
			setKillAllRecord(st, GameController.prefs.getInt("BluestKillAllRecord_" + st, 0));
			setSpecialRecord(st, GameController.prefs.getInt("BluestEltebexRecord_" + st, 0));
			setStagePlayCount(st, GameController.prefs.getInt("BluestStagePlayCount_" + st, 0));
			setStageClearCount(st, GameController.prefs.getInt("BluestStageClearCount_" + st, 0));
			setStageContinueCount(st, GameController.prefs.getInt("BluestStageContinueCount_" + st, 0));
		}

		for (int ms = 0; ms < StageManager.stageCount; ms++) {
			// setMessageInfo raises messagesDirty, so the next save rewrites every message key.
			setMessageInfo(ms, GameController.prefs.getInt("BluestMessageInfo" + ms, 0));
		}

		for (int ea = 0; ea <= EnemySchedule.scheduleLength; ea++) {
			setForceRunCount(ea, GameController.prefs.getInt("BluestForceRunCount_" + ea, 0));
		}

		// Direct assignment bypasses the touchEnabled gate of the inc methods, so stored totals
		// load even while touch mode is on.
		playCounterCount = GameController.prefs.getInt("BluestPlayCounterCount_", 0);
		playJumpCount = GameController.prefs.getInt("BluestPlayJumpCount_", 0);
		playHomingCount = GameController.prefs.getInt("BluestPlayHomingCount_", 0);
		playSlidingCount = GameController.prefs.getInt("BluestPlaySlidingCount_", 0);
		playDashCount = GameController.prefs.getInt("BluestPlayDashCount_", 0);
		playBlueSlidingCount = GameController.prefs.getInt("BluestPlayBlueSlidingCount_", 0);
		playBlueDashCount = GameController.prefs.getInt("BluestPlayBlueDashCount", 0);
		playLifeEnergy = GameController.prefs.getInt("BluestPlayLifeEnergy", 0);
		playForceEnergy = GameController.prefs.getInt("BluestPlayForceEnergy", 0);
		playExpChip = GameController.prefs.getInt("BluestPlayExpChip", 0);
		playEnemyKill = GameController.prefs.getInt("BluestPlayEnemyKill", 0);
		playerKill = GameController.prefs.getInt("BluestPlayerKill", 0);
		blueRank = GameController.prefs.getInt("BluestBluestRank", 0);
		setMessageSale(GameController.prefs.getInt("BluestMessageSale", 0));
		setServerStatus(GameController.prefs.getInt("BluestServerStatus", 0));
	}

	/**
	 * No cap here; only applyOfflineBonus limits the value to 1000, so a direct call can store
	 * more.
	 */
	public static void setBootBonusValue(final int p) {
		SaveData.bootBonusValue = p;
	}

	public static void setBestLinkRecordAct3(final int gameStage, final int p) {
		SaveData.bestLinkRecordAct3[gameStage] = p;
		timeRecordsDirty = true;
	}

	public static void setBestTimeRecordAct2(final int gameStage, final long p) {
		SaveData.bestTimeRecordAct2[gameStage] = p;
		timeRecordsDirty = true;
	}

	public static void setBootBonusTime(final long p) {
		SaveData.bootBonusTime = p;
	}

	/**
	 * bonusEnabled is not saved, and initialize resets it to false.
	 */
	public static void setBonusEnabled(final boolean p) {
		SaveData.bonusEnabled = p;
	}

	/** 保存データを書き込む */
	public static void saveSettings() {

		final SharedPreferences.Editor editor = GameController.prefs.edit();

		// Settings, force and skill values are written on every call, regardless of the dirty
		// flags.
		editor.putInt("BluestSettingSysOutSaveData", getSysOutSaveData());
		editor.putInt("BluestSettingTrialMode", getTrialMode());
		editor.putInt("BluestSettingStageEdit", getStageEdit());
		editor.putInt("BluestSettingActSelect", getActSelect());
		editor.putInt("BluestSettingEnemyLvSelect", getEnemyLvSelect());
		editor.putInt("BluestSettingEveryLevelUp", getDebugRankUpFlag());
		editor.putInt("BluestSettingPromotion", getPromotion());
		editor.putInt("BluestSettingCharacterChange", getCharacterChange());
		editor.putInt("BluestSettingDisplayTouchDebug", getDisplayTouchDebug());
		editor.putInt("BluestSettingDisplayMultiTouchDebug", getDisplayMultiTouchDebug());
		editor.putLong("BluestBootGameTime", getBootGameTime());
		editor.putInt("BluestBootBonusValue", getBootBonusValue());

		editor.putInt("BluestStageOpenCount", getStageOpenCount());
		editor.putInt("BluestPlayStage", getPlayStage());
		editor.putInt("BluestSelectForceG", getSelectForceG());
		editor.putInt("BluestSelectForceYR", getSelectForceYR());
		editor.putInt("BluestSelectForceB", getSelectForceB());
		editor.putInt("BluestSelectForceP", getSelectForceP());
		editor.putInt("BluestForceExpGreen", getForceExpGreen());
		editor.putInt("BluestForceExpRed", getForceExpRed());
		editor.putInt("BluestForceExpBlue", getForceExpBlue());

		editor.putInt("BluestSkillForceLevelN", getSkillForceLevelN());
		editor.putInt("BluestSkillForceExpN", getSkillForceExpN());
		editor.putInt("BluestSkillForceLevelG", getSkillForceLevelG());
		editor.putInt("BluestSkillForceExpG", getSkillForceExpG());
		editor.putInt("BluestSkillForceLevelR", getSkillForceLevelR());
		editor.putInt("BluestSkillForceExpR", getSkillForceExpR());
		editor.putInt("BluestSkillForceLevelB", getSkillForceLevelB());
		editor.putInt("BluestSkillForceExpB", getSkillForceExpB());
		editor.putInt("BluestSkillForceLevelS", getSkillForceLevelS());
		editor.putInt("BluestSkillForceExpS", getSkillForceExpS());
		editor.putInt("BluestSkillForceExpOverN", skillForceExpOverN);
		editor.putInt("BluestSkillForceExpOverG", skillForceExpOverG);
		editor.putInt("BluestSkillForceExpOverR", skillForceExpOverR);
		editor.putInt("BluestSkillForceExpOverB", skillForceExpOverB);
		editor.putInt("BluestSkillForceExpOverS", skillForceExpOverS);

		// Each flag is cleared before its group is written, and a group whose flag is false is
		// skipped entirely. killAllRecord and specialRecord belong to this group because their
		// setters raise timeRecordsDirty.
		if (timeRecordsDirty) {
			timeRecordsDirty = false;
			final int slotCount = StageLayout.getSlotCount();
			for (int st = 1; st <= slotCount; st++) {
				editor.putLong("BluestBestTimeRecordTotal_" + st, getBestTimeRecordTotal(st));
				editor.putLong("BluestBestTimeRecordAct1_" + st, getBestTimeRecordAct1(st));
				editor.putLong("BluestBestTimeRecordAct2_" + st, getBestTimeRecordAct2(st));
				editor.putLong("BluestBestTimeRecordAct3_" + st, getBestTimeRecordAct3(st));
				editor.putInt("BluestBestLinkRecordAct1_" + st, getBestLinkRecordAct1(st));
				editor.putInt("BluestBestLinkRecordAct2_" + st, getBestLinkRecordAct2(st));
				editor.putInt("BluestBestLinkRecordAct3_" + st, getBestLinkRecordAct3(st));
				editor.putInt("BluestKillAllRecord_" + st, getKillAllRecord(st));
				editor.putInt("BluestEltebexRecord_" + st, getSpecialRecord(st));
			}
		}

		// Per-stage play, clear and continue counts, force run counts, the action counters and
		// blueRank all share countersDirty.
		if (countersDirty) {
			countersDirty = false;
			final int slotCount = StageLayout.getSlotCount();
			for (int st = 1; st <= slotCount; st++) {
				editor.putInt("BluestStagePlayCount_" + st, getStagePlayCount(st));
				editor.putInt("BluestStageClearCount_" + st, getStageClearCount(st));
				editor.putInt("BluestStageContinueCount_" + st, getStageContinueCount(st));
			}

			for (int ea = 0; ea <= EnemySchedule.scheduleLength; ea++) {
				editor.putInt("BluestForceRunCount_" + ea, getForceRunCount(ea));
			}

			editor.putInt("BluestPlayCounterCount_", getPlayCounterCount());
			editor.putInt("BluestPlayJumpCount_", getPlayJumpCount());
			editor.putInt("BluestPlayHomingCount_", getPlayHomingCount());
			editor.putInt("BluestPlaySlidingCount_", getPlaySlidingCount());
			editor.putInt("BluestPlayDashCount_", getPlayDashCount());
			editor.putInt("BluestPlayBlueSlidingCount_", getPlayBlueSlidingCount());
			editor.putInt("BluestPlayBlueDashCount", getPlayBlueDashCount());
			editor.putInt("BluestPlayLifeEnergy", getPlayLifeEnergy());
			editor.putInt("BluestPlayForceEnergy", getPlayForceEnergy());
			editor.putInt("BluestPlayExpChip", getPlayExpChip());
			editor.putInt("BluestPlayEnemyKill", getPlayEnemyKill());
			editor.putInt("BluestPlayerKill", getPlayerKill());
			editor.putInt("BluestBluestRank", getBlueRank());
		}

		// Message values are read through getMessageInfo, so the trial override for index 48 is
		// what gets stored.
		if (messagesDirty) {
			messagesDirty = false;
			for (int ms = 0; ms < StageManager.stageCount; ms++) {
				editor.putInt("BluestMessageInfo" + ms, getMessageInfo(ms));
			}
		}

		editor.putInt("BluestMessageSale", getMessageSale());
		editor.putInt("BluestServerStatus", getServerStatus());

		// commit writes synchronously before PrefsStore.saveToPrefs is called.
		editor.commit();
		PrefsStore.saveToPrefs();
	}

	public static void setDebugFlag(final boolean p) {
		SaveData.debugFlag = p;
	}

	public static void setStageEdit(final int p) {
		SaveData.stageEdit = p;
	}

	/**
	 * Raises timeRecordsDirty rather than countersDirty, so this value is saved with the best-time
	 * records.
	 */
	public static void setKillAllRecord(final int gameStage, final int p) {
		SaveData.killAllRecord[gameStage] = p;
		timeRecordsDirty = true;
	}

	public static void setBestTimeRecordAct3(final int gameStage, final long p) {
		SaveData.bestTimeRecordAct3[gameStage] = p;
		timeRecordsDirty = true;
	}

	public static void setPlayTimeTotal(final long p) {
		SaveData.playTimeTotal = p;
	}

	public static void setActSelect(final int p) {
		SaveData.actSelect = p;
	}

	/**
	 * Like setKillAllRecord, this raises timeRecordsDirty and has no bound on p.
	 */
	public static void setSpecialRecord(final int gameStage, final int p) {
		SaveData.specialRecord[gameStage] = p;
		timeRecordsDirty = true;
	}

	public static void setMultiTouchEnabled(final boolean p) {
		SaveData.multiTouchEnabled = p;
	}

	public static boolean getInitialized() {
		return initialized;
	}

	/**
	 * Read once in initialize from the key playCount, with a default of 1.
	 */
	public static long getPlayCount() {
		return playCount;
	}

	public static void setEnemyLvSelect(final int p) {
		SaveData.enemyLvSelect = p;
	}

	/**
	 * The stored value has no bound; marking countersDirty puts it in the next save's counter
	 * group.
	 */
	public static void setStagePlayCount(final int gameStage, final int p) {
		SaveData.stagePlayCount[gameStage] = p;
		countersDirty = true;
	}

	/**
	 * Turning this on freezes the gated counters and makes isRecordEligible return false until it
	 * is turned off. The flag itself is not saved.
	 */
	public static void setTouchEnabled(final boolean p) {
		SaveData.touchEnabled = p;
	}

	public static int getSysOutSaveData() {
		return SaveData.sysOutSaveData;
	}

	/**
	 * Saved under BluestSettingEveryLevelUp and read back only through getDebugRankUpFlag.
	 */
	public static void setEveryLevelUp(final int p) {
		SaveData.everyLevelUp = p;
	}

	public static void setStageClearCount(final int gameStage, final int p) {
		SaveData.stageClearCount[gameStage] = p;
		countersDirty = true;
	}

	public static void setFastMode(final boolean p) {
		SaveData.fastMode = p;
	}

	public static int getTrialMode() {
		return SaveData.trialMode;
	}

	public static void setPromotion(final int p) {
		SaveData.promotion = p;
	}

	public static void setStageContinueCount(final int gameStage, final int p) {
		SaveData.stageContinueCount[gameStage] = p;
		countersDirty = true;
	}

	public static void setCheatEnabled(final boolean p) {
		SaveData.cheatEnabled = p;
	}

	public static void setCharacterChange(final int p) {
		SaveData.characterChange = p;
	}

	/**
	 * Index must lie in 0 to scheduleLength; marks countersDirty.
	 */
	public static void setForceRunCount(final int actionAt, final int p) {
		SaveData.forceRunCount[actionAt] = p;
		countersDirty = true;
	}

	/**
	 * Returns rankUnlocked, which changes only through setRankUnlocked.
	 */
	public static boolean isLimitBreak() {
		return rankUnlocked;
	}

	public static long getBootGameTime() {
		return bootGameTime;
	}

	public static void setDisplayTouchDebug(final int p) {
		SaveData.displayTouchDebug = p;
	}

	/**
	 * Index must be below stageCount. The trial override in getMessageInfo does not apply here, so
	 * the array can hold a different value for index 48 than the getter returns.
	 */
	public static void setMessageInfo(final int idx, final int p) {
		SaveData.messageInfo[idx] = p;
		messagesDirty = true;
	}

	/**
	 * Starts from the stored BluestBootBonusValue and is raised by applyOfflineBonus, capped there
	 * at 1000.
	 */
	public static int getBootBonusValue() {
		return bootBonusValue;
	}

	public static void setDisplayMultiTouchDebug(final int p) {
		SaveData.displayMultiTouchDebug = p;
	}

	public static int getStageEdit() {
		return stageEdit;
	}

	/**
	 * playStage is saved under BluestPlayStage with a default of 1, while startStage is not saved
	 * and initialize resets it to 1.
	 */
	public static void setPlayStage(final int p) {
		SaveData.playStage = p;
	}

	public static int getActSelect() {
		return actSelect;
	}

	public static void setStartStage(final int p) {
		SaveData.startStage = p;
	}

	public static int getEnemyLvSelect() {
		return enemyLvSelect;
	}

	/**
	 * paramB is read back only through getFirstAct and has no stored key.
	 */
	public static void setParamB(final int p) {
		SaveData.paramB = p;
	}

	/**
	 * Returns everyLevelUp; saveSettings uses this getter for the BluestSettingEveryLevelUp key.
	 */
	public static int getDebugRankUpFlag() {
		return everyLevelUp;
	}

	public static void setParamC(final int p) {
		SaveData.paramC = p;
	}

	public static int getPromotion() {
		return promotion;
	}

	public static void setSceneIndex(final int p) {
		SaveData.sceneIndex = p;
	}

	public static int getCharacterChange() {
		return characterChange;
	}

	public static void setLanguageId(final int p) {
		SaveData.languageId = p;
	}

	public static int getDisplayTouchDebug() {
		return displayTouchDebug;
	}

	public static void setSoundMode(final int p) {
		SaveData.soundMode = p;
	}

	public static int getDisplayMultiTouchDebug() {
		return displayMultiTouchDebug;
	}

	public static void setMenuPage(final int p) {
		SaveData.menuPage = p;
	}

	public static int getPlayStage() {
		return playStage;
	}

	public static void setMenuCursor(final int p) {
		SaveData.menuCursor = p;
	}

	public static int getStartStage() {
		return startStage;
	}

	public static void setSfxVolume(final int p) {
		SaveData.sfxVolume = p;
	}

	/**
	 * Returns paramB as stored by setParamB, with no transformation.
	 */
	public static int getFirstAct() {
		return paramB;
	}

	public static void setBgmVolume(final int p) {
		SaveData.bgmVolume = p;
	}

	public static int getParamC() {
		return paramC;
	}

	public static void setVoiceVolume(final int p) {
		SaveData.voiceVolume = p;
	}

	public static int getSceneIndex() {
		return SaveData.sceneIndex;
	}

	public static void setScreenMode(final int p) {
		SaveData.screenMode = p;
	}

	public static int getLanguageId() {
		return languageId;
	}

	/**
	 * Clamped from above to 100000 with no lower bound, the same as the red and blue setters.
	 */
	public static void setForceExpGreen(final int p) {
		SaveData.forceExpGreen = p;
		if (SaveData.forceExpGreen > 100000) {
			SaveData.forceExpGreen = 100000;
		}
	}

	public static void setForceExpRed(final int p) {
		SaveData.forceExpRed = p;
		if (SaveData.forceExpRed > 100000) {
			SaveData.forceExpRed = 100000;
		}
	}

	public static boolean getBonusEnabled() {
		return bonusEnabled;
	}


	/**
	 * The act time and score setters store values as given, with no bound and no dirty flag,
	 * because these fields are never saved.
	 */
	public static void setActTime1(final long p) {
		SaveData.actTime1 = p;
	}

	public static long getActTime1() {
		return actTime1;
	}

	public static void setActTime2(final long p) {
		SaveData.actTime2 = p;
	}

	public static long getActTime2() {
		return actTime2;
	}

	public static void setActTime3(final long p) {
		SaveData.actTime3 = p;
	}

	public static long getActTime3() {
		return actTime3;
	}

	public static void setActScore1(final int p) {
		SaveData.actScore1 = p;
	}

	public static int getActScore1() {
		return actScore1;
	}

	public static void setActScore2(final int p) {
		SaveData.actScore2 = p;
	}

	public static int getActScore2() {
		return actScore2;
	}

	public static void setActScore3(final int p) {
		SaveData.actScore3 = p;
	}

	public static int getActScore3() {
		return actScore3;
	}

	/**
	 * playerHp and playerGauge have no clamping; the last stored values are returned until
	 * changed.
	 */
	public static void setPlayerHp(final int p) {
		SaveData.playerHp = p;
	}

	public static int getPlayerHp() {
		return playerHp;
	}

	public static void setPlayerGauge(final int p) {
		SaveData.playerGauge = p;
	}

	public static int getPlayerGauge() {
		return playerGauge;
	}

	/**
	 * escortCount and remainingEnemies accept any int, including negatives, and are not saved.
	 */
	public static void setEscortCount(final int p) {
		SaveData.escortCount = p;
	}

	public static int getEscortCount() {
		return escortCount;
	}

	public static void setRemainingEnemies(final int p) {
		SaveData.remainingEnemies = p;
	}

	public static int getRemainingEnemies() {
		return remainingEnemies;
	}

	/**
	 * specialAvailable lives only in memory and starts false.
	 */
	public static void setSpecialAvailable(final boolean p) {
		SaveData.specialAvailable = p;
	}

	public static boolean isSpecialAvailable() {
		return specialAvailable;
	}

	public static int getContinueType() {
		return continueType;
	}

	/**
	 * 記録を更新できるか。リプレイ中は記録しない(カウンタと同じ)
	 */
	public static boolean isRecordEligible() {
		// Uses the same touchEnabled gate as the counter increments, so record checks and gated
		// counters switch off together.
		return !getTouchEnabled();
	}

}
