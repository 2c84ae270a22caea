package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;
import jp.eltebex.bluestcresttrialbase.shot2.Sprite;
import jp.eltebex.bluestcresttrialbase.sound.EffectPlayer;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;

/**
 * 弾の共通処理。
 *
 * <p>静的フィールドは同じパッケージの各弾クラスと共有する。
 * loadState() で弾から読み込み、saveState() で弾へ書き戻す。65535 は「変更しない」。
 */
public class BulletBase
{
	//----------------------------------------
	// field（同パッケージの各弾クラスと共有）
	//----------------------------------------
	// 段階（65535 は待機中で進めない）
	protected static int level;
	// 残りフレーム（65535 は無期限）
	protected static int delay;
	protected static int nextImageId;
	private static int prevImageId;
	protected static float scale;
	// 攻撃番号（LevelTable の行、0 は当たり無し）。毎フレーム設定する
	protected static int spawnCount;
	// 効果音
	protected static int effectId;
	// 位置
	protected static int setScaleX;
	protected static int setScaleY;
	// 速度と、その加算値
	protected static int setX;
	protected static int setY;
	protected static int deltaX;
	protected static int deltaY;
	// 回転移動（中心 extraI, extraJ、半径 extraF、角度 extraE、角度と半径の加算値）
	protected static boolean hasExtra;
	protected static int extraF;
	protected static int extraE;
	protected static int extraI;
	protected static int extraJ;
	protected static int extraGDelta;
	protected static int sizeStep;
	// 向き：reverseFlag は今の向き、flipPending で反転する
	protected static boolean reverseFlag;
	protected static boolean flipPending;
	protected static boolean expired;
	// 弾の持ち主
	protected static Sprite player;

	/**
	 * 種別ごとの初期設定（GameMain.spawnShot から、位置などを決める前に呼ぶ）
	 * @param shot
	 * @param type
	 */
	public static void applyTypeAttributes(Shot shot, int type)
	{
		// 描画優先順位はキャラクター（61〜64）の手前、画像は最初の段階で決める
		shot.groupTag = 60;
		shot.groupId = ImageIds.EMPTY;
		switch (type)
		{
			default:
				break;
			// 地面に着くと段階101からの処理へ移る
			case 34: case 35: case 36: case 37: case 38: case 39: case 40: case 41:
			case 96: case 97:
				shot.checkGround = true;
				shot.hasQueuedMode = true;
				shot.queuedMode = 100;
				break;
			// 持ち主の周りを回る
			case 72:
				shot.followOwner = true;
				break;
		}
	}

	/**
	 * 種別ごとの処理を呼び分ける（Shot.tryRecycle から毎フレーム）。
	 * 種別の番号は呼び出し側（enemy/ のスクリプト、GameMain）が弾を出す場面から決めたもの。
	 * 表に無い種別はすぐに消える。
	 */
	public static void dispatchByType(Shot shot)
	{
		switch (shot.typeId)
		{
			default:
				loadState(shot);
				expired = true;
				saveState(shot);
				break;
			// 形態変化時の印（tier 2 / 3）：持ち主の頭上を追い、倒れると消える
			case 1:		TrackingShot.fire(shot);								break;
			case 107:	TrackingLaserPattern.fireTrackingLaser(shot);			break;
			// GameMain.targetMarker：狙っている相手の足元の輪
			case 2:		GuardRingPattern.fireGuardRing(shot);					break;
			// 移動中に毎フレーム出す残像
			case 32:	DecayLine.applyPhase(shot);								break;
			// 8本が同時に頭上から落ちる
			case 34:	DiagonalDropPattern.update(shot);						break;
			case 35:	LeftDropPattern.update(shot);							break;
			case 36:	CenterLeftDropPattern.update(shot);						break;
			case 37:	CenterRightDropPattern.update(shot);					break;
			case 38:	MirrorDropPattern.update(shot);							break;
			case 39:	MirrorFarDropPattern.update(shot);						break;
			case 40:	WideDropPattern.update(shot);							break;
			case 41:	FarWideDropPattern.update(shot);						break;
			// 1フレームずつ角度を上げる5方向
			case 46:	AimedShotPattern.fire(shot);							break;
			case 47:	SweepShotPattern2.fire(shot);							break;
			case 48:	WaveShotPattern.fire(shot);								break;
			case 49:	FanShotPattern.fire(shot);								break;
			case 50:	RingShotPattern.fire(shot);								break;
			// 持ち主の周りを4方向から回る
			case 54:	SweepShot.applyPhase(shot);								break;
			case 55:	SweepShotFast.applyPhase(shot);							break;
			case 56:	SweepShotWide.applyPhase(shot);							break;
			case 57:	SweepShotWidest.applyPhase(shot);						break;
			// 同時に出す8方向
			case 61:	SweepShotPattern.update(shot);							break;
			case 62:	ArcShotVariantPattern.update(shot);						break;
			case 63:	ScrollingShotAltPattern.update(shot);					break;
			case 64:	HomingAimSmall.applyPhase(shot);						break;
			case 65:	HomingAimLarge.applyPhase(shot);						break;
			case 66:	HomingAim.applyPhase(shot);								break;
			case 67:	ScrollingShotPattern.update(shot);						break;
			case 68:	ArcShotPattern.update(shot);							break;
			// 画像を指定して出す、持ち主の周りを回る弾
			case 72:	ChargeShotPattern.fire(shot);							break;
			case 75:	SpinAimedWide.applyPhase(shot);							break;
			// 交互に出す前後の弾
			case 83:	SpinAimed.applyPhase(shot);								break;
			case 84:	SpinAimedSlow.applyPhase(shot);							break;
			// 敵の弾
			case 12:	FastLeftSweepPattern.fireFastLeftSweep(shot);			break;
			case 103:	LeftSweepPattern.fireLeftSweep(shot);					break;
			case 104:	SlowLeftSweepPattern.fireSlowLeftSweep(shot);			break;
			case 13:	FastVerticalDropPattern.fireFastVerticalDrop(shot);		break;
			case 105:	VerticalDropPattern.fireVerticalDrop(shot);				break;
			case 106:	SlowVerticalDropPattern.fireSlowVerticalDrop(shot);		break;
			case 18:	LeftSpiralPattern.fireLeftSpiral(shot);					break;
			case 19:	RightSpiralPattern.fireRightSpiral(shot);				break;
			case 20:	HomingShotPattern.fireHoming(shot);						break;
			case 21:	CurvingHomingShotPattern.fireCurvingHoming(shot);		break;
			case 22:	SlowHomingShotPattern.fireSlowHoming(shot);				break;
			case 111:	WideHomingShotPattern.fireWideHoming(shot);				break;
			case 94:	ScatterShotPattern.fireScatter(shot);					break;
			case 96:	RepeatingBurstPattern.fireRepeatingBurst(shot);			break;
			case 97:	RepeatingCurvePattern.fireRepeatingCurve(shot);			break;
		}
	}

	/**
	 * 弾の状態を静的フィールドに読み込む
	 * @param shot
	 */
	protected static void loadState(Shot shot)
	{
		player = shot.owner;
		level = shot.mode;
		if (level != 65535)
			level++;
		delay = shot.life;
		if (delay != 65535)
			delay--;
		nextImageId = shot.groupId;
		prevImageId = nextImageId;
		scale = shot.scale;
		spawnCount = 0;
		effectId = 65535;
		setScaleX = 65535;
		setScaleY = 65535;
		setX = 65535;
		setY = 65535;
		deltaX = 65535;
		deltaY = 65535;
		hasExtra = shot.orbiting;
		extraF = shot.radius;
		extraE = shot.angle;
		extraI = shot.centerX;
		extraJ = shot.centerY;
		extraGDelta = 0;
		sizeStep = 0;
		reverseFlag = shot.flipped;
		flipPending = false;
		expired = false;
	}

	/**
	 * 弾に静的フィールドの変化を反映
	 * @param shot
	 */
	protected static void saveState(Shot shot)
	{
		shot.mode = level;
		shot.life = delay;
		if (prevImageId != nextImageId)
			GameMain.setShotImage(shot, nextImageId);
		shot.scale = scale;
		shot.typeIndex = spawnCount;
		if (setScaleX != 65535)
			shot.posX = setScaleX;
		if (setScaleY != 65535)
			shot.posY = setScaleY;
		if (setX != 65535)
			shot.speedX = setX;
		if (setY != 65535)
			shot.speedY = setY;
		if (deltaX != 65535)
			shot.speedX += deltaX;
		if (deltaY != 65535)
			shot.speedY += deltaY;
		shot.orbiting = hasExtra;
		shot.radius = extraF;
		shot.angle = extraE;
		shot.centerX = extraI;
		shot.centerY = extraJ;
		shot.angleStep += extraGDelta;
		shot.radiusStep += sizeStep;
		if (flipPending)
			shot.flipped = !reverseFlag;
		if (effectId != 65535)
			EffectPlayer.playPositional(effectId, shot.posX, shot.posY);
		if (expired || delay <= 0)
			GameMain.shotRemovalQueue.add(shot);
	}
}
