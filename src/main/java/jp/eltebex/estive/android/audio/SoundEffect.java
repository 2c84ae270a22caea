/*
 * Holds one SoundPool sample and the stream ID of its latest play. stop and setVolume act only on
 * that stream, and reload points the object at a rebuilt pool.
 */
package jp.eltebex.estive.android.audio;

import android.media.SoundPool;
import android.os.SystemClock;

/**
 * SoundPoolに読み込んだ効果音(SE)。
 * 再生時のdelayは同じSEを続けて鳴らすときの最短間隔(ミリ秒)です。
 */
public class SoundEffect {

    private SoundPool soundPool;
    private int soundId;
    private final int resourceId;
    private String assetPath;
    private int streamId;
    private long lastPlayTime = -1;

    public SoundEffect(SoundPool soundPool, int soundId, int resourceId) {
        this.soundPool = soundPool;
        this.soundId = soundId;
        this.resourceId = resourceId;
    }

    public void play(float volume, int delay) {
        long now = SystemClock.uptimeMillis();
        // A lastPlayTime of -1 means never played. With delay 100 and a play at 1000, a call at
        // 1050 is dropped and one at 1100 plays; a dropped call leaves lastPlayTime unchanged.
        if (lastPlayTime >= 0 && now - lastPlayTime < delay) {
            return;
        }
        lastPlayTime = now;
        // Priority 1, no repeat, normal rate. SoundPool returns 0 when playing fails, which stop
        // and setVolume treat as no stream.
        streamId = soundPool.play(soundId, volume, volume, 1, 0, 1.0f);
    }

    public void stop() {
        if (streamId != 0) {
            soundPool.stop(streamId);
            streamId = 0;
        }
    }

    public void setVolume(float volume) {
        if (streamId != 0) {
            soundPool.setVolume(streamId, volume, volume);
        }
    }

    public void unload() {
        stop();
        soundPool.unload(soundId);
    }

    /**
     * 読み込み元の種類を返します。
     *
     * @return 0: アセットファイル, 1: リソースID
     */
    public int getSourceType() {
        return assetPath != null ? 0 : 1;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public int getResourceId() {
        return resourceId;
    }

    /**
     * 作り直したSoundPoolに読み込み直したSEを設定します。
     */
    public void reload(SoundPool soundPool, int soundId) {
        this.soundPool = soundPool;
        this.soundId = soundId;
        // The old stream ID belonged to the previous pool, so it is cleared.
        streamId = 0;
    }
}
