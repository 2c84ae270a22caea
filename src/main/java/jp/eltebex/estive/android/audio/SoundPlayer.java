/*
 * Creates music tracks from resource ids and loads sound effects into a single SoundPool whose
 * limits come from the game configuration. SoundManager asks it for slot counts, tracks and
 * effects. After rebuildPool replaces the pool, loadSe reloads an effect into the new pool and
 * rebinds it.
 */
package jp.eltebex.estive.android.audio;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;

import java.io.IOException;

import jp.eltebex.estive.android.GameConfig;

/**
 * Sound helper that creates {@link MusicTrack} and {@link SoundEffect}
 * objects. SE are loaded into a shared SoundPool.
 */
public class SoundPlayer {

    private Context context;
    private String packageName;
    private AssetManager assets;

    private SoundPool soundPool;
    /**
     * Maximum simultaneous effect streams, kept so rebuildPool can create the replacement pool
     * with the same limit.
     */
    private int maxStreams;
    private int bgmCount;
    /**
     * Number of effect slots SoundManager sizes its arrays to, taken from effectCacheRows and
     * separate from the stream limit.
     */
    private int seCount;

    public SoundPlayer(Activity activity, GameConfig gameConfig) {
        // ボリュームコントロールの対象をメディアに設定
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        context = activity.getApplicationContext();
        packageName = activity.getPackageName();
        assets = activity.getAssets();

        // Effects play on the music stream, the same stream the hardware volume keys are set to
        // control above.
        soundPool = new SoundPool(gameConfig.effectCount, AudioManager.STREAM_MUSIC, 0);
        maxStreams = gameConfig.effectCount;
        bgmCount = gameConfig.bgmCount;
        seCount = gameConfig.effectCacheRows;
    }

    public int getSeCount() {
        return seCount;
    }

    public MusicTrack createMusic(int rId, int loopCount) {
        // Builds an android.resource URI from the package name and the resource id, which the
        // track plays from.
        Uri resUri = Uri.parse("android.resource://" + packageName + "/" + rId);
        return new MusicTrack(context, resUri, loopCount);
    }

    public SoundEffect createSe(int rId) {
        int soundId = soundPool.load(context, rId, 1);
        return new SoundEffect(soundPool, soundId, rId);
    }

    /**
     * Source types other than 0 and 1 load nothing and leave the effect unchanged.
     */
    public void loadSe(SoundEffect soundEffect) {
        int soundId;
        // 0: loaded from an asset file, 1: loaded from a resource id
        switch (soundEffect.getSourceType()) {
            case 0:
                try {
                    AssetFileDescriptor afd = assets.openFd(soundEffect.getAssetPath());
                soundId = soundPool.load(afd, 1);
                    afd.close();
                } catch (IOException e) {
                    // An asset that cannot be opened is rethrown unchecked, with the asset path in
                    // the message.
                    throw new RuntimeException("SEの再読み込みに失敗しました。" + soundEffect.getAssetPath());
                }
                soundEffect.reload(soundPool, soundId);
                break;
            case 1:
            soundId = soundPool.load(context, soundEffect.getResourceId(), 1);
            soundEffect.reload(soundPool, soundId);
                break;
        }
    }

    public int getBgmCount() {
        return bgmCount;
    }

    /**
     * Releasing the old pool invalidates every sound id loaded into it, so each effect must go
     * through loadSe again before it can play.
     */
    public void rebuildPool() {
        soundPool.release();
        soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
    }
}
