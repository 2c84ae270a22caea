/*
 * Wraps one MediaPlayer, prepared synchronously in the constructor. play resumes it and stop
 * pauses it, and the completion callback replays the track from the start while remainingLoops
 * lasts. seekTo refills that counter to loopCount. release frees the player, after which the other
 * methods may no longer be used.
 */
package jp.eltebex.estive.android.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

/**
 * MediaPlayerで再生するBGM。
 * loopCountが1以上なら、ループ再生しないときに最後まで再生した後その回数だけ繰り返します。
 */
public class MusicTrack implements MediaPlayer.OnCompletionListener {

    private final MediaPlayer mediaPlayer;
    private final int loopCount;
    private int remainingLoops;

    public MusicTrack(Context context, Uri uri, int loopCount) {
        this.loopCount = loopCount;
        remainingLoops = loopCount;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.prepare();
        } catch (IOException e) {
            // A missing or unreadable source fails here, so a MusicTrack exists only once its
            // player is prepared.
            throw new RuntimeException("BGMの読み込みに失敗しました。" + uri, e);
        }
        mediaPlayer.setOnCompletionListener(this);
    }

    public void play() {
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    /**
     * 再生を止めます。再生位置は保たれ、play()で続きから再生します。
     */
    public void stop() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void release() {
        mediaPlayer.release();
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public void setVolume(float volume) {
        mediaPlayer.setVolume(volume, volume);
    }

    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    public void seekTo(int msec) {
        remainingLoops = loopCount;
        mediaPlayer.seekTo(msec);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // With loopCount 2 the track plays three times: two completions each decrement and restart
        // it, and the third finds zero and stops. play does not refill the counter.
        if (remainingLoops > 0) {
            remainingLoops--;
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        }
    }
}
