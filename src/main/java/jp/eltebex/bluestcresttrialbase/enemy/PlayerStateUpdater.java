/*
 * Runs shared per-frame state logic for sprites through a set of static scratch fields that every
 * behavior class in this package reads and writes. loadFromEntity copies one sprite's fields into
 * the statics, decrements its timers and advances a nonzero state by one; the shared logic then
 * edits the statics, and saveToEntity writes them back and fires the side effects (image change,
 * shots, sound, removal). Because the fields are static, only one sprite can be in flight at a
 * time, and the load must come before the logic and the save. Values left at 65535 by the load
 * mean "no change" and are skipped on save. The frameId of a sprite picks its behavior class in
 * the spawn, update and release dispatchers.
 */
package jp.eltebex.bluestcresttrialbase.enemy;

import jp.eltebex.bluestcresttrialbase.sound.EffectPlayer;
import jp.eltebex.bluestcresttrialbase.shot2.Sprite;
import jp.eltebex.bluestcresttrialbase.stage.VideoLinks;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;

/**
 * スプライトの共通ステート処理。
 *
 * <p>静的フィールドは同じパッケージの各挙動クラスと共有する。
 * loadFromEntity() で読み込み、saveToEntity() でスプライトへ書き戻す。
 */
public class PlayerStateUpdater
{
	//----------------------------------------
	// field（同パッケージの各挙動クラスと共有）
	//----------------------------------------
	protected static boolean stunned;
	protected static int moveSpeed;
	protected static int hitPoints;
	protected static int comboCount;
	protected static int invulnerableTimer;
	protected static int guardTimer;
	protected static int vertVelocity;
	protected static int fallSpeed;
	protected static int jumpsLeft;
	protected static int minSpeed;
	protected static int knockbackTimer;
	protected static boolean flipped;
	protected static boolean flipRequested;
	protected static int queuedState1;
	protected static int queuedState2;
	protected static int queuedState3;
	protected static int queuedState4;
	protected static int queuedState5;
	protected static int queuedState6;
	protected static int queuedState7;
	protected static int queuedState8;
	protected static int effectId;
	protected static float scale;
	protected static boolean hidden;
	protected static boolean refreshSprite;
	protected static boolean dying;
	protected static boolean resetAnim;
	protected static int sensorLeft;
	protected static int sensorTop;
	protected static int sensorRight;
	protected static int sensorBottom;
	protected static boolean onGround;
	protected static boolean inputLocked;
	protected static boolean gameOverFlag;
	protected static boolean airborne;
	protected static int stepCounter;
	protected static boolean wallContact;
	protected static int initialFrame;
	protected static boolean flipState;
	protected static int baseOffset;
	/**
	 * Current state code, copied from e.stateCode on load and written back on save; 0 is the idle
	 * state that loadFromEntity never advances.
	 */
	protected static int state;
	protected static boolean carried;
	protected static int animSet;
	protected static int currentFrame;
	protected static int baseX;
	protected static int baseY;
	protected static int pendingX;
	protected static int pendingVelX;
	protected static int deltaX;
	protected static int deltaY;
	protected static boolean onTop;
	protected static boolean poisoned;

	//種別ごとの初期パラメータ
	public static final int[][] statTable = {
		{},
		{0, 5, 50, 0xc8, 0, 50, 50, 2, 61},
		{4, 5, 50, 0xc8, 0, 600, 0, 2, 63},
		{1, 5, 50, 0xc8, 0, 100, 0, 2, 63},
		{2, 10, 100, 0x1f4, 40, 600, 0, 3, 64},
		{4, 10, 100, 0x1c2, 8, 1200, 0, 3, 64},
		{1, 5, 50, 0xc8, 0, 80, 0, 2, 63},
		{1, 2, 32, 0x8c, 0, 5, 0, 1, 62},
		{3, 10, 100, 0x190, 6, 300, 0, 3, 64},
		{3, 2, 32, 0x8c, 0, 5, 0, 1, 62},
		{2, 5, 50, 0xc8, 0, 40, 0, 2, 63},
		{1, 10, 80, 0x258, 8, 220, 0, 3, 64},
		{2, 5, 50, 0xc8, 0, 80, 0, 2, 63},
		{2, 2, 50, 0xc8, 0, 5, 0, 1, 62},
		{3, 5, 32, 0x8c, 0, 70, 0, 2, 63},
		{3, 5, 50, 0xc8, 0, 100, 0, 2, 63},
		{4, 5, 50, 0xc8, 0, 150, 0, 2, 63},
		{4, 10, 50, 0xc8, 0, 150, 0, 1, 62},
		{5, 100, 640, 500, 0, 1024, 0, 0, 64},
		{0, 4, 32, 0xc8, 0, 10, 0, 1, 62},
		{0, 4, 32, 0xc8, 0, 50, 0, 1, 62},
		{0, 5, 50, 0xc8, 0, 50, 50, 2, 61},
	};

	/**
	 * 被弾・ダウン・死亡など共通ステートの進行。
	 * 各ステートに応じて表示フレームと次のステートを決める。
	 */
	protected static void applyStateAnimation(int idleFrame, int hitFrame, int hitFrameAlt, int heavyHitFrame, int downFrame, int recoverFrame, int lyingFrame, int launchFrame)
	{
		// Relies on loadFromEntity having already added one to a nonzero state, so codes ending in
		// 1 or 2 only hold a frame and the code ending in 3 decides what follows. Codes with no
		// case leave currentFrame unchanged, so saveToEntity sets no new image.
		switch (state)
		{
			case 1001:
				currentFrame = hitFrame;
				break;
			case 1002:
				currentFrame = hitFrame;
				break;
			case 1003:
				// jumpsLeft extends the hold: stepping back to 1002 makes the next load reach 1003
				// again. With jumpsLeft 2 the branch runs twice (2 then 1, then 1 then 0), and the
				// third visit falls through.
				if (jumpsLeft > 0)
				{
					jumpsLeft--;
					currentFrame = hitFrame;
					state = 1002;
					break;
				}
				if (inputLocked)
				{
					currentFrame = hitFrame;
					state = 1002;
					break;
				}
				if (gameOverFlag)
				{
					currentFrame = recoverFrame;
					state = 1005;
					break;
				}
				// Idle frame is set even on the death path; state 1850 has no case, and the next
				// load advances it into 1851 to 1859.
				currentFrame = idleFrame;
				if (hitPoints <= 0)
				{
					state = 1850;
					hidden = false;
					break;
				}
				state = 0;
				// resetAnim makes saveToEntity clear e.comboCount and e.hitsTaken.
				resetAnim = true;
				break;
			case 1006:
				currentFrame = recoverFrame;
				break;
			case 1007:
				currentFrame = recoverFrame;
				state = 0;
				resetAnim = true;
				break;
			case 1011:
				currentFrame = hitFrameAlt;
				break;
			case 1012:
				currentFrame = hitFrameAlt;
				break;
			case 1013:
				if (jumpsLeft > 0)
				{
					jumpsLeft--;
					currentFrame = hitFrameAlt;
					state = 1012;
					break;
				}
				if (inputLocked)
				{
					currentFrame = hitFrameAlt;
					state = 1012;
					break;
				}
				if (gameOverFlag)
				{
					currentFrame = recoverFrame;
					state = 1005;
					break;
				}
				currentFrame = idleFrame;
				if (hitPoints <= 0)
				{
					state = 1850;
					hidden = false;
					break;
				}
				state = 0;
				resetAnim = true;
				break;
			case 1021:
				currentFrame = hitFrame;
				break;
			case 1022:
				currentFrame = hitFrame;
				break;
			case 1023:
				if (jumpsLeft > 0)
				{
					jumpsLeft--;
					currentFrame = hitFrame;
					state = 1022;
					break;
				}
				if (inputLocked)
				{
					currentFrame = hitFrame;
					state = 1022;
					break;
				}
				// Unlike 1003 and 1013, this branch never returns to idle; it always goes to 1100,
				// whose next load reaches 1101.
				currentFrame = launchFrame;
				state = 1100;
				break;
			case 1031:
				currentFrame = hitFrame;
				break;
			case 1032:
				currentFrame = hitFrame;
				break;
			case 1033:
				if (jumpsLeft > 0)
				{
					jumpsLeft--;
					currentFrame = hitFrame;
					state = 1032;
					break;
				}
				if (inputLocked)
				{
					currentFrame = hitFrame;
					state = 1032;
					break;
				}
				currentFrame = launchFrame;
				state = 1100;
				break;
			case 1041:
				currentFrame = heavyHitFrame;
				break;
			case 1042:
				currentFrame = heavyHitFrame;
				break;
			case 1043:
				if (jumpsLeft > 0)
				{
					jumpsLeft--;
					currentFrame = heavyHitFrame;
					state = 1042;
					break;
				}
				if (inputLocked)
				{
					currentFrame = heavyHitFrame;
					state = 1042;
					break;
				}
				if (gameOverFlag)
				{
					currentFrame = recoverFrame;
					state = 1005;
					break;
				}
				currentFrame = idleFrame;
				if (hitPoints <= 0)
				{
					state = 1850;
					hidden = false;
					break;
				}
				state = 0;
				resetAnim = true;
				break;
			case 1051:
				currentFrame = heavyHitFrame;
				break;
			case 1052:
				currentFrame = heavyHitFrame;
				break;
			case 1053:
				if (jumpsLeft > 0)
				{
					jumpsLeft--;
					currentFrame = heavyHitFrame;
					state = 1052;
					break;
				}
				if (inputLocked)
				{
					currentFrame = heavyHitFrame;
					state = 1052;
					break;
				}
				currentFrame = launchFrame;
				state = 1100;
				break;
			case 1101:
				currentFrame = lyingFrame;
				// Sets the value saveToEntity writes into e.velocityY, then zeroes stepCounter.
				// Java division truncates toward zero: stepCounter 100 and baseOffset 200 give 50
				// - 380 = -330, and stepCounter -101 gives -50 - 380.
				pendingVelX = stepCounter / 2 - (baseOffset + 180);
				stepCounter = 0;
				GameMain.shakeScreen(3, 2);
				break;
			case 1102:
				if (inputLocked)
				{
					currentFrame = launchFrame;
					state = 1101;
					break;
				}
				currentFrame = lyingFrame;
				// Below -1500 the sprite repeats the 1100/1101 step instead of getting up or
				// dying.
				if (stepCounter < -1500)
				{
					state = 1100;
					break;
				}
				if (hitPoints <= 0)
				{
					state = 1951;
					hidden = false;
					break;
				}
				state = 1501;
				break;
			case 1501:
				// saveToEntity raises e.lockTimer to at least this 1, and loadFromEntity lowers it
				// by one each frame, so the counter stays positive while the sprite is in 1501 to
				// 1515.
				invulnerableTimer = 1;
				fallSpeed = 0;
				currentFrame = downFrame;
				break;
			case 1502:
			case 1503:
			case 1504:
			case 1505:
			case 1506:
			case 1507:
			case 1508:
			case 1509:
			case 1510:
			case 1511:
			case 1512:
			case 1513:
				invulnerableTimer = 1;
				currentFrame = downFrame;
				// refreshSprite makes saveToEntity cut hitHeight to a third of drawHeight; it is
				// set again every frame from 1502 to 1513.
				refreshSprite = true;
				break;
			case 1514:
				invulnerableTimer = 1;
				currentFrame = recoverFrame;
				break;
			case 1515:
				invulnerableTimer = 1;
				currentFrame = recoverFrame;
				state = 0;
				resetAnim = true;
				break;
			case 1851:
			case 1852:
			case 1853:
			case 1854:
			case 1855:
			case 1856:
			case 1857:
				// hidden is what saveToEntity writes into e.active, so each of these states stores
				// false there.
				hidden = false;
				currentFrame = recoverFrame;
				break;
			case 1858:
				hidden = false;
				currentFrame = lyingFrame;
				break;
			case 1859:
				hidden = false;
				currentFrame = lyingFrame;
				state = 1951;
				break;
			case 1901:
				currentFrame = heavyHitFrame;
				invulnerableTimer = 1;
				hidden = false;
				// The 0.6 is copied to e.scale on save, since it differs from the 65535 that the
				// load left.
				scale = 0.6f;
				break;
			case 1902:
				currentFrame = heavyHitFrame;
				invulnerableTimer = 1;
				hidden = false;
				scale = 0.6f;
				break;
			case 1903:
				invulnerableTimer = 1;
				hidden = false;
				scale = 0.6f;
				if (inputLocked)
				{
					currentFrame = heavyHitFrame;
					state = 1902;
					break;
				}
				currentFrame = lyingFrame;
				// 1950 has no case; the next load advances it to 1951.
				state = 1950;
				break;
			case 1951:
				scale = 0.6f;
				invulnerableTimer = 1;
				hidden = false;
				fallSpeed = 0;
				break;
			case 1952:
			case 1953:
			case 1954:
			case 1955:
			case 1956:
			case 1957:
			case 1958:
			case 1959:
			case 1960:
			case 1961:
			case 1962:
				// From 1962 to 1969 the scale alternates between 0.5 and 1.0 on each frame.
				scale = 0.5f;
				hidden = false;
				currentFrame = downFrame;
				break;
			case 1963:
				scale = 1.0f;
				hidden = false;
				currentFrame = downFrame;
				break;
			case 1964:
				scale = 0.5f;
				hidden = false;
				currentFrame = downFrame;
				break;
			case 1965:
				scale = 1.0f;
				hidden = false;
				currentFrame = downFrame;
				break;
			case 1966:
				scale = 0.5f;
				hidden = false;
				currentFrame = downFrame;
				break;
			case 1967:
				scale = 1.0f;
				hidden = false;
				currentFrame = downFrame;
				break;
			case 1968:
				scale = 0.5f;
				hidden = false;
				currentFrame = downFrame;
				break;
			case 1969:
				scale = 1.0f;
				hidden = false;
				currentFrame = downFrame;
				// dying makes saveToEntity set the player's stateCode to 1980 and put any other
				// sprite on the removal queue.
				dying = true;
				resetAnim = true;
				break;
			case 1981:
				scale = 0.5f;
				hidden = false;
				currentFrame = downFrame;
				break;
			case 1982:
				scale = 1.0f;
				hidden = false;
				currentFrame = downFrame;
				// Loops with the next load: 1980 becomes 1981 (scale 0.5), then 1982 (scale 1.0)
				// sets 1980 again, so the sprite keeps alternating.
				state = 1980;
				break;
			default:
				break;
		}
	}

	/**
	 * 種別ごとの初期化処理を呼び分ける。
	 */
	public static void dispatchSpawn(Sprite e)
	{
		// Picks the setup routine from frameId; a value with no case does nothing.
		switch (e.frameId)
		{
			default:
				break;
			case 1:		EnemySchedule.prepareUnit(e);						break;
			case 2:		StageTwoController.initSecondary(e);						break;
			case 3:		EnemyAttackPattern.enter(e);						break;
			case 4:		StageScriptOne.start(e);						break;
			case 5:		EnemyAttackPatternAlt.enter(e);						break;
			case 6:		StandardPattern.enter(e);						break;
			case 7:		VariantBehavior.start(e);						break;
			case 8:		EffectBehavior.start(e);						break;
			case 9:		TrackingShotEnemy.setUp(e);						break;
			case 10:	SpiralShotEnemy.setUp(e);						break;
			case 11:	BossPattern.enter(e);						break;
			case 12:	StageScriptThree.start(e);						break;
			case 13:	StageScriptTwo.start(e);						break;
			case 14:	StandardBehavior.start(e);						break;
			case 15:	StageOneController.initState(e);						break;
			case 16:	SpecialPattern.enterWithEffect(e);						break;
			case 18:	SimpleShotEnemy.setUp(e);						break;
			case 19:	StageController.initStage(e);						break;
			case 20:	PlayerStateController.start(e);						break;
			case 21:	ActionScript.updateUnit(e);						break;
		}
	}

	/**
	 * 共通パラメータ設定：各種スプライト初期化
	 * @param s
	 * @param type
	 */
	public static void applyTypeStats(Sprite s , int type)
	{
		// type selects a row, and the table's row 0 is empty, so type 0 throws
		// ArrayIndexOutOfBoundsException. Column 1 and column 2 fill both the draw size and the
		// hit size, column 4 fills burnTimer and hitCounter, column 5 fills hp and bonusTimer, and
		// column 6 fills both bonus counts. Row 4 gives kind 2, size 10 by 100, angle 500,
		// burnTimer 40, hp 600, no bonus, weaponType 3 and stateId 64.
		s.kind = statTable[type][0];							//オブジェクト種別
		s.drawWidth = statTable[type][1];					//サイズ（描画）
		s.drawHeight = statTable[type][2];					//サイズ（描画）
		s.hitWidth = statTable[type][1];							//サイズ（当たり判定）
		s.hitHeight = statTable[type][2];							//サイズ（当たり判定）
		// With refreshSprite false, the first saveToEntity sees this mark, sets hitHeight back to
		// drawHeight and clears it.
		s.hidden = true;
		s.angle = statTable[type][3];
		s.burnTimer  = statTable[type][4];
		s.hitCounter = statTable[type][4];
		s.hp = statTable[type][5];										//HP
		s.bonusTimer = statTable[type][5];
		s.bonusCount = statTable[type][6];
		s.maxBonusCount = statTable[type][6];
		s.weaponType = statTable[type][7];
		s.stateId = statTable[type][8];
	}


	/**
	 * アクション形態変化時の初期化
	 */
	protected static void applyFormChange(Sprite e)
	{
		// Tiers other than 2 and 3 spawn nothing.
		if (e.tier == 2)
			GameMain.spawnShot(e, 1);
		if (e.tier == 3)
			GameMain.spawnShot(e, 107);
	}

	/**
	 * レベルに応じてHP等を設定
	 * @param e
	 * @param level
	 */
	public static void setDefenseByLevel(Sprite e, int level)
	{
		// Any level other than 4, including 0 or a negative value, gets the lower figures.
		if (level == 4)
		{
			e.hp = 200;
			e.bonusTimer = 200;
			e.bonusCount = 800;
			e.maxBonusCount = 800;
		}
		else
		{
			e.hp = 150;
			e.bonusTimer = 150;
			e.bonusCount = 600;
			e.maxBonusCount = 600;
		}
	}

	/**
	 * メイン更新処理のディスパッチテーブル。
	 */
	public static void dispatchUpdate(Sprite e)
	{
		// Uses the same frameId numbering as dispatchSpawn; it is called per update with the
		// sprite's stored id.
		switch (e.frameId)
		{
			default:
				break;
			case 1:		EnemySchedule.updateUnit(e);						break;
			case 2:		StageTwoController.updateSecondary(e);						break;
			case 3:		EnemyAttackPattern.update(e);						break;
			case 4:		StageScriptOne.update(e);						break;
			case 5:		EnemyAttackPatternAlt.update(e);						break;
			case 6:		StandardPattern.update(e);						break;
			case 7:		VariantBehavior.tick(e);						break;
			case 8:		EffectBehavior.tick(e);						break;
			case 9:		TrackingShotEnemy.update(e);						break;
			case 10:	SpiralShotEnemy.update(e);						break;
			case 11:	BossPattern.update(e);						break;
			case 12:	StageScriptThree.update(e);						break;
			case 13:	StageScriptTwo.update(e);						break;
			case 14:	StandardBehavior.tick(e);						break;
			case 15:	StageOneController.updateState(e);						break;
			case 16:	SpecialPattern.update(e);						break;
			case 18:	SimpleShotEnemy.update(e);						break;
			case 19:	StageController.updateStage(e);						break;
			case 20:	PlayerStateController.update(e);						break;
			case 21:	ActionScript.processTurn(e);						break;
		}
	}

	/**
	 * スプライトの状態を静的フィールドに読み込む
	 * @param e
	 */
	protected static void loadFromEntity(Sprite e)
	{
		// extras must hold at least four entries.
		sensorLeft = e.extras[0];
		sensorTop = e.extras[1];
		sensorRight = e.extras[2];
		sensorBottom = e.extras[3];
		inputLocked = e.airborne;
		gameOverFlag = e.landed;
		onTop = e.bumped;
		// Per-frame outputs start cleared so that values from the previous sprite do not carry
		// into this one.
		airborne = false;
		stepCounter = e.friction;
		wallContact = false;
		initialFrame = e.spawnIndex;
		currentFrame = initialFrame;
		flipRequested = false;
		// flipState keeps the facing at load time; saveToEntity flips relative to it, not to
		// flipped.
		flipState = e.facingLeft;
		flipped = flipState;
		baseOffset = e.angle;
		state = e.stateCode;
		carried = false;
		animSet = e.index;
		// 65535 marks "unset"; saveToEntity compares against it, so 65535 itself can never be
		// stored through these fields.
		scale = 65535.0f;
		baseX = e.velocityX;
		baseY = e.velocityY;
		pendingX = 65535;
		pendingVelX = 65535;
		deltaX = 65535;
		deltaY = 65535;
		poisoned = e.collided;
		moveSpeed = e.collisionCode;
		stunned = false;
		hitPoints = e.hp;
		comboCount = 0;
		invulnerableTimer = 0;
		guardTimer = 0;
		minSpeed = 65535;
		knockbackTimer = e.waitFrames;
		jumpsLeft = e.stunTimer;
		queuedState1 = 65535;
		queuedState2 = 65535;
		queuedState3 = 65535;
		queuedState4 = 65535;
		queuedState5 = 65535;
		queuedState6 = 65535;
		queuedState7 = 65535;
		queuedState8 = 65535;
		dying = false;
		hidden = e.active;
		refreshSprite = false;
		onGround = e.isPlayer;
		effectId = 65535;
		resetAnim = false;
		// Timers count down here once per load; saveToEntity can only raise them again.
		if (e.lockTimer > 0)
			e.lockTimer--;
		if (e.lockedFlag > 0)
			e.lockedFlag--;
		// The static copy keeps the value from before the decrement, so the frame that lowers
		// waitFrames from 1 to 0 still counts as knockback and the state first advances one load
		// later.
		if (knockbackTimer > 0)
			e.waitFrames--;
		// Idle sprites reset their hit counters here, and burnTimer is refilled from hitCounter
		// only when no knockback is pending.
		if (state == 0)
		{
			e.comboCount = 0;
			vertVelocity = 0;
			e.hitsTaken = 0;
			fallSpeed = 0;
			if (knockbackTimer == 0)
				e.burnTimer = e.hitCounter;
			// The death state is entered from idle; applyStateAnimation has no case for 1850, and
			// the next load advances it.
			if (hitPoints <= 0)
				state = 1850;
		}
		else
		{
			// A state in progress carries e.comboCount and e.hitsTaken through vertVelocity and
			// fallSpeed, and fallSpeed is written back to hitsTaken on save.
			vertVelocity = e.comboCount;
			fallSpeed = e.hitsTaken;
			//ノックバック中はステートを進めない
			if (knockbackTimer > 0)
				carried = true;
			else
				state++;
		}
	}
	/**
	 * スプライトに静的フィールドの変化情報を反映
	 * @param e
	 */
	protected static void saveToEntity(Sprite e)
	{
		// Written before the dying check below, which may replace stateCode with 1980 for the
		// player.
		e.stateCode = state;
		e.stunTimer = jumpsLeft;
		e.index = animSet;
		// Only a frame that differs from the one loaded triggers setSpriteImage.
		if (initialFrame != currentFrame)
			GameMain.setSpriteImage(e, currentFrame);
		if (resetAnim == true)
		{
			e.comboCount = 0;						//コンボカウントクリア
			e.hitsTaken = 0;						//連続喰らいカウンタクリア
		}

		//反転状態変化
		if (flipRequested == true)
		{
			// facingLeft becomes the inverse of its value at load. For example, with flipState
			// false and a flip requested, facingLeft becomes true whatever flipped was set to.
			if (flipState == false)
				flipped = true;			//水平反転
			else
				flipped = false;
			e.facingLeft = flipped;
		}
		//移動速度を保存
		if (pendingX != 65535)
			e.velocityX = pendingX;
		if (pendingVelX != 65535)
			e.velocityY = pendingVelX;
		if (deltaX != 65535)
			e.velocityX += deltaX;							//移動量を加算
		if (deltaY != 65535)
			e.velocityY += deltaY;
		e.bouncing = stunned;
		e.friction = stepCounter;
		e.floating = wallContact;
		e.slippery = airborne;
		e.attackId = comboCount;
		// minSpeed sets a floor for burnTimer and never lowers it.
		if (minSpeed != 65535)
			if (e.burnTimer < minSpeed)
				e.burnTimer = minSpeed;
		// Takes the maximum, so a longer counter already on the sprite is kept.
		if (e.lockTimer < invulnerableTimer)
			e.lockTimer = invulnerableTimer;						//無敵カウンタ
		if (e.lockedFlag < guardTimer)
			e.lockedFlag = guardTimer;						//バリアカウンタ
		e.active = hidden;
		if (refreshSprite == true)
		{
			// Integer division: drawHeight 100 gives a hitHeight of 33, and drawHeight 50 gives
			// 16.
			e.hitHeight = e.drawHeight / 3;
			e.hidden = true;
		}
		else
		{
			if (e.hidden == true)
			{
				e.hitHeight = e.drawHeight;
				e.hidden = false;
			}
		}
		// The float is compared with the int 65535; the load set it to 65535.0f, so it is copied
		// only when the logic changed it.
		if (scale != 65535)
			e.scale = scale;
		//デバッグ：無敵等状態表示
		if (VideoLinks.adShown == true)
		{
			// Tinting runs only for GameMain.player, in priority order: invulnerable blue, then
			// barrier green, then the minSpeed floor in red, else plain white.
			if (e == GameMain.player)
			{
				//無敵
				if (invulnerableTimer > 0)
				{
					e.texture.tinted = true;
					e.texture.tintRed = 0.5f;
					e.texture.tintGreen = 0.5f;
					e.texture.tintBlue = 1.0f;
				}
				//バリア
				else if (guardTimer > 0)
				{
					e.texture.tinted = true;
					e.texture.tintRed = 0.5f;
					e.texture.tintGreen = 1.0f;
					e.texture.tintBlue = 0.5f;
				}
				else if (minSpeed != 65535)
				{
					e.texture.tinted = true;
					e.texture.tintRed = 1.0f;
					e.texture.tintGreen = 0.5f;
					e.texture.tintBlue = 0.5f;
				}
				//通常色
				else
				{
					e.texture.tinted = true;
					e.texture.tintRed = 1.0f;
					e.texture.tintGreen = 1.0f;
					e.texture.tintBlue = 1.0f;
				}
			}
		}
		// Written unconditionally, so hitsTaken ends up equal to fallSpeed.
		e.hitsTaken = fallSpeed;
		//死亡処理
		if (dying == true)
		{
			// The player is kept and sent into the 1980/1981/1982 loop; other sprites are only
			// queued, not removed here.
			if (e == GameMain.player)
			{
				e.stateCode = 1980;
			}
			else
				GameMain.removalQueue.add(e);
		}
		//現在位置を保存
		e.recordPosition();
		if (comboCount > 0)
			e.backLayer.add(e);
		//状態反映
		if (queuedState1 != 65535)
		{
			GameMain.spawnShot(e, queuedState1);
			if (queuedState2 != 65535)
			{
				GameMain.spawnShot(e, queuedState2);
				if (queuedState3 != 65535)
				{
					GameMain.spawnShot(e, queuedState3);
					if (queuedState4 != 65535)
					{
						GameMain.spawnShot(e, queuedState4);
						if (queuedState5 != 65535)
						{
							GameMain.spawnShot(e, queuedState5);
							if (queuedState6 != 65535)
							{
								GameMain.spawnShot(e, queuedState6);
								if (queuedState7 != 65535)
								{
									GameMain.spawnShot(e, queuedState7);
									if (queuedState8 != 65535)
									{
										GameMain.spawnShot(e, queuedState8);
									}
								}
							}
						}
					}
				}
			}
		}
		//エフェクト指定
		if (effectId != 65535)
			EffectPlayer.playPositional(effectId, e.posX, e.posY);
	}


	/**
	 * 種別ごとの処理を呼び分ける（case 18 は対象外）。
	 */
	public static void dispatchRelease(Sprite e)
	{
		// Same numbering as dispatchUpdate; values with no case do nothing.
		switch (e.frameId)
		{
			default:
				break;
			case 1:		EnemySchedule.updateFrame(e);						break;
			case 2:		StageTwoController.updateSecondaryAlternate(e);						break;
			case 3:		EnemyAttackPattern.draw(e);						break;
			case 4:		StageScriptOne.render(e);						break;
			case 5:		EnemyAttackPatternAlt.draw(e);						break;
			case 6:		StandardPattern.render(e);						break;
			case 7:		VariantBehavior.paint(e);						break;
			case 8:		EffectBehavior.paint(e);						break;
			case 9:		TrackingShotEnemy.draw(e);						break;
			case 10:	SpiralShotEnemy.draw(e);						break;
			case 11:	BossPattern.render(e);						break;
			case 12:	StageScriptThree.render(e);						break;
			case 13:	StageScriptTwo.render(e);						break;
			case 14:	StandardBehavior.paint(e);						break;
			case 15:	StageOneController.updateAlternate(e);						break;
			case 16:	SpecialPattern.render(e);						break;
			case 19:	StageController.renderStage(e);						break;
			case 20:	PlayerStateController.draw(e);						break;
			case 21:	ActionScript.updateFrame(e);						break;
		}
	}

	/**
	 * フレーム・ステート・インデックスのみを読み込む
	 */
	protected static void loadPosition(Sprite e)
	{
		// Leaves every other static as the last full load left it, so only the frame, state and
		// animSet are fresh after this call.
		initialFrame = e.spawnIndex;
		currentFrame = initialFrame;
		state = e.stateCode;
		animSet = e.index;
	}

	/**
	 * フレーム変更をスプライトに反映
	 * @param e
	 */
	protected static void applyPendingMove(Sprite e)
	{
		//スプライト再設定
		if (initialFrame != currentFrame)
			GameMain.setSpriteImage(e, currentFrame);
	}
}
