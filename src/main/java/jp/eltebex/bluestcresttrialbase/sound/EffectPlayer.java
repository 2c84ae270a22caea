/*
 * Plays background music and numbered sound effects through GameController.audioPlayer. soundTable
 * maps each effect number to a resource and a second value passed to addSe; slot 0 is empty, and
 * play, playPositional and stopEffect reject it. soundIds holds the player's handle for each
 * number (-1 means not loaded), and sounds marks effects disabled by setSoundGroup, so init must
 * run before any load or play to allocate both arrays. Most methods that start music skip when
 * SaveData.getPromotion() is non-zero.
 */
package jp.eltebex.bluestcresttrialbase.sound;

import android.content.Context;

import jp.eltebex.bluestcresttrialbase.SoundRes;
import jp.eltebex.bluestcresttrialbase.stage.SaveData;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;
import jp.eltebex.estive.android.GameController;
import jp.eltebex.estive.android.gl.ViewportLayout;

public class EffectPlayer {

	/**
	 * Handle of the last music track added; resetIds sets it to -1.
	 */
	private static int currentSoundId;

	private static int alertSoundId;
	
	/**
	 * Indexed by effect number; holds the handle returned by addSe, or -1 when the effect is not
	 * loaded.
	 */
	private static  int[] soundIds;
	
	/**
	 * True while setSoundGroup has disabled an effect and loadSound has not yet re-enabled it.
	 */
	private static boolean[] sounds;

	/**
	 * Rows are {resource, value passed to addSe}; the row index is the effect number callers use.
	 */
	private static final int[][] soundTable = {
		{0, 0},
		{SoundRes.se01,100},
		{SoundRes.se02,100},
		{SoundRes.se03,100},
		
		{SoundRes.se04,100},
		{SoundRes.se05,100},
		{SoundRes.se06,100},

		{SoundRes.se07,100},
		{SoundRes.se08,100},
		{SoundRes.se09,100},
		
		{SoundRes.se10,100},
		{SoundRes.se11,100},
		{SoundRes.se12,100},

		{SoundRes.se13,200},
		{SoundRes.se14,200},
		{SoundRes.se15,200},
		{SoundRes.se16,200},
		{SoundRes.se17,200},
		{SoundRes.se18,100},
		{SoundRes.se19,200},
		{SoundRes.se20,200},
		{SoundRes.se21,200},
		{SoundRes.se22,100},
		{SoundRes.se23,100},
		{SoundRes.se24,100},
		{SoundRes.se25,100},
		
		{SoundRes.se26,100},
		{SoundRes.se27,100},
		{SoundRes.se28,100},
		{SoundRes.se29,200},
		{SoundRes.se30,200},
		{SoundRes.se31,200},
		{SoundRes.se32,100},
		{SoundRes.se33,200},
		{SoundRes.se34,100},
		{SoundRes.se35,100},
		{SoundRes.se16,200},
		{SoundRes.se37,200},
		{SoundRes.se38,100},
		{SoundRes.se39,100},
		{SoundRes.se40,100},
		{SoundRes.se41,100},
		{SoundRes.se42,100},
		{SoundRes.se43,100},
		{SoundRes.se44,100},
		{SoundRes.se45,100},
		{SoundRes.se46,100},
};

	/**
	 * 47 rows, so valid effect numbers are 1 to 46.
	 */
	private static final int soundCount = soundTable.length;

	/**
	 * BGMを作成、再生する
	 */
	public static void playTitleBgm() {
		currentSoundId= GameController.audioPlayer.addBgm(SoundRes.bgmTitle);
		GameController.audioPlayer.setBgmLooping(true);
		GameController.audioPlayer.switchBgm(currentSoundId, 0);
		return;
	}

	/**
	 * 結果SEを作成、再生する
	 */
	public static void playResultSound() {
		// With a non-zero promotion value, no music is started.
		if(SaveData.getPromotion()!=0){
			return;
		}
		GameController.audioPlayer.setBgmLooping(true);
		currentSoundId = GameController.audioPlayer.addBgm(SoundRes.bgmTitle);
		GameController.audioPlayer.switchBgm(currentSoundId, 0);
		return;
	}

	/**
	 * 開始SEを作成、再生する
	 */
	public static void playStartSound() {
		if(SaveData.getPromotion()!=0){
			return;
		}
		GameController.audioPlayer.setBgmLooping(true);
		currentSoundId = GameController.audioPlayer.addBgm(SoundRes.bgmStart);
		GameController.audioPlayer.switchBgm(currentSoundId, 0);
		return;
	}

	/**
	 *  警告SEを作成、再生する
	 */
	public static void playAlertSound() {
		if(SaveData.getPromotion()!=0){
			return;
		}
		// The alert track replaces the current music without looping and is kept in alertSoundId,
		// leaving currentSoundId unchanged.
		GameController.audioPlayer.stopBgm();
		GameController.audioPlayer.setBgmLooping(false);
		alertSoundId = GameController.audioPlayer.addBgm(SoundRes.bgmAlert);
		GameController.audioPlayer.switchBgm(alertSoundId, 0);
		return;
	}

	/**
	 * 中断状態からの復帰
	 * 
	 */
	public static void resumeSound() {
		GameController.audioPlayer.stopTracks();
	}

	/**
	 * 中断
	 */
	public static void stopAll() {
		GameController.audioPlayer.stopTracks();
	}

	private static void resetIds() {
		currentSoundId = -1;
		alertSoundId = -1;
	}
	
	public static void init(){
		// clearAll drops everything the player held, and clearSounds sets every handle to -1 to
		// match, so each effect is added again on its next load.
		soundIds = new int[soundCount];
		sounds = new boolean[soundCount];
		GameController.audioPlayer.clearAll();
		resetIds();
	
		clearSounds();

		//音量をすべて1に設定する
		GameController.audioPlayer.setMasterVolume(1.0F);
		GameController.audioPlayer.setBgmGain(1.0F);
		GameController.audioPlayer.setSeGain(1.0F);
		
		GameController.audioPlayer.setBgmLooping(true);
		
		GameController.audioPlayer.stopBgm();
	}
	
	public static void fadeInBgm(int time){
		// Fades from silence up to the current music gain over time.
		GameController.audioPlayer.startFade(0.0F,GameController.audioPlayer.getBgmGain(),time,0);
	}
	
	public static void preloadAll(){
		long start = System.currentTimeMillis();
		// Starts at 1 to skip the empty row.
		for (int i = 1; i < soundCount; i++) {
			EffectPlayer.loadSound(i);
		}		
		long end = System.currentTimeMillis(); 
		System.out.println("Load Sound Effect Time :"+(end-start));
	}
	
	
	public static void fadeOut(int time){
		GameController.audioPlayer.startFade(GameController.audioPlayer.getBgmGain(),0.0F,time,0);
	}
	
	public static void loadCommonSound(){
		loadSound(37);
	}

	private static void loadSound(int soundId){
		// A missing effect is added. A loaded one that setSoundGroup disabled is re-enabled and
		// unflagged. Otherwise nothing happens, so repeated loads are cheap.
		if(soundIds[soundId] == -1){
			soundIds[soundId] = GameController.audioPlayer.addSe(soundTable[soundId][0], soundTable[soundId][1]);
		}else if(sounds[soundId]){
			GameController.audioPlayer.setSeEnabled(soundIds[soundId],true);
			sounds[soundId] = false;
		}
	}
	
	/**
	 * The same numbers that setSoundGroup group 1 keeps enabled; loadStageTwoSounds matches group
	 * 2.
	 */
	public static void loadStageOneSounds(){
		loadSound(17);
		loadSound(14);
		loadSound(1);
		loadSound(2);
		loadSound(3);
		loadSound(40);
	}

	public static void loadStageTwoSounds(){
		loadSound(17);
		loadSound(14);
		loadSound(13);
		loadSound(15);
		loadSound(16);
		loadSound(19);
		loadSound(4);
		loadSound(21);
		loadSound(20);
		loadSound(35);
	}
	
	
	/**
	 * Every effect is first flagged, then the group's members are unflagged, and all still flagged
	 * are disabled. For example, param 1 keeps 1, 2, 3, 14, 17 and 40 and disables the other 40.
	 * Param 3 keeps all of them, and any unknown param disables all of them.
	 */
	public static void setSoundGroup(int param){
		//指定グループに含まれない効果音を無効にする
		for (int i = 1; i < soundCount; i++) {
			sounds[i] = true;
		}
		
		switch (param) {
		case 0:
			sounds[37] = false;
			break;
		case 1:
			sounds[17] = false;
			sounds[14] = false;
			sounds[1] = false;
			sounds[2] = false;
			sounds[3] = false;
			sounds[40] = false;
			break;
		case 2:
			sounds[17] = false;
			sounds[14] = false;
			sounds[13] = false;
			sounds[15] = false;
			sounds[16] = false;
			sounds[19] = false;
			sounds[4] = false;
			sounds[21] = false;
			sounds[20] = false;
			sounds[35] = false;
			break;
		case 3:
			for (int i = 1; i < soundCount; i++) {
				sounds[i] = false;
			}
			break;
		default:
			break;
		}
		
		for (int i = 1; i < soundCount; i++) {
			if(sounds[i]){
				GameController.audioPlayer.setSeEnabled(soundIds[i],false);
			}
		}
		
	}
	
	
	public static void play(int soundId){
		play(soundId, 1.0F);
	}

	public static void play(int soundId,float volume){
		
		// Ignores the empty slot 0, numbers beyond the table, and effects that are not loaded.
		if(soundId <= 0 || soundId >= soundCount || soundIds[soundId] == -1){
			return;
		}
		
		// Stopping first means each call starts from a stopped effect.
		GameController.audioPlayer.stopEffect(soundIds[soundId]);
		
		GameController.audioPlayer.playEffect(soundIds[soundId],volume);
	}
	
	
	public static void playPositional(int soundId,int x,int y){
		
		if(soundId <= 0 || soundId >= soundCount || soundIds[soundId] == -1){
			return;
		}
		
		// The listener is at the centre of the camera view.
		int px = GameMain.cameraX + (ViewportLayout.getBaseWidth()/2);
		int py = GameMain.cameraY + (ViewportLayout.getBaseHeight()/2);
		float d = (float) Math.sqrt(
				Math.pow(x - px, 2) +
				Math.pow(y - py, 2));
		// Volume falls off linearly with distance: at d = 250 it is (1000 - 250) / 1000 = 0.75,
		// and from 1000 onward nothing is played.
		float norm = 1000;
		if (d >= norm) {
			return;
		}
		EffectPlayer.play(soundId,
				(norm - d) / norm);
	}
	
	/**
	 * 攻撃タイプが一致したとき、シーン種別に応じた音を再生する
	 */
	public static void playStageMusic(Context context,int sceneType, int stageId, int attackType) {
		if(SaveData.getPromotion()!=0){
			return;
		}
		// Plays only when attackType is non-zero and equals SaveData.getFirstAct().
		if (attackType == 0 || attackType != SaveData.getFirstAct()) {
			return;
		}
		// Clearing the handles first means a sceneType other than 0, 5, 7 or 8 leaves
		// currentSoundId at -1, so switchBgm is skipped.
		resetIds();
		GameController.audioPlayer.setBgmLooping(true);
		switch (sceneType) {
		case 0:
			currentSoundId = GameController.audioPlayer.addBgm(SoundRes.bgmEvent);
			break;
		case 5:
			currentSoundId = GameController.audioPlayer.addBgm(SoundRes.bgmEvent);
			break;
		case 7:
			currentSoundId = GameController.audioPlayer.addBgm(SoundRes.bgmEventSpecial);
			break;
		case 8:
			currentSoundId = GameController.audioPlayer.addBgm(SoundRes.bgmEvent);
			break;
		default:
			break;
		}

		if (currentSoundId != -1) {
			GameController.audioPlayer.switchBgm(currentSoundId,0);
		}
	}

	public static void clearSounds(){
		//设置当前音频为不可用
		for (int i = 0; i < soundCount; i++) {
			soundIds[i] = -1;
			sounds[i] = false;
		}
	}
	
	public static void stopEffect(int soundId){
		if(soundId <= 0 || soundId >= soundCount || soundIds[soundId] == -1){
			return;
		}
		
		GameController.audioPlayer.stopEffect(soundIds[soundId]);		
	}
	
	/**
	 * シーン3以外のとき、再生中の音を止める
	 */
	public static void onSceneChange(int scene,int background,int loadType) {
		// Scene 3 keeps its sound playing.
		if(scene == 3){
			return;
		}
		GameController.audioPlayer.stopTracks();
	}


	public static void release(){
	}

	public static void resetBgm() {
		// Restores full music gain, stops and clears the music tracks, and forgets both music
		// handles.
		GameController.audioPlayer.setBgmGain(1.0F);
		GameController.audioPlayer.stopBgm();
		GameController.audioPlayer.clearBgm();
		resetIds();
	}
}
