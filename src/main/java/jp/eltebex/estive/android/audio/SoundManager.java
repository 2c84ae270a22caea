/*
 * Keeps every BGM track and sound-effect slot of the game, turns requests into playback once per
 * frame, and derives each output volume as a product of gain, user volume, master volume and fade.
 * Callers register tracks and slots with addBgm and addSe, then only record intent through
 * switchBgm, requestSe and the setters. tick, run once per frame, advances the fade and crossfade
 * counters, pushes new volumes, starts a pending track and plays flagged effects. Playback is
 * started only while AppState.status is 0. pauseAll stops tracks and unloads effects; resumeAll
 * restores volumes, restarts the current track and reloads enabled slots.
 */
package jp.eltebex.estive.android.audio;

import android.app.Activity;

import jp.eltebex.estive.android.GameConfig;
import jp.eltebex.estive.android.GameController;
import jp.eltebex.estive.android.ResourceIds;
import jp.eltebex.estive.android.gl.SettingsScreen;
import jp.eltebex.estive.android.gl.cache.SpriteList;
import jp.eltebex.estive.android.state.AppState;

/**
 * Game-wide audio controller responsible for loading, switching and
 * fading background music and sound effects (SE).
 *
 * 1. BGM Management
 *    - Supports crossfading between two BGM tracks
 *    - Allows seek-based switching
 *    - Provides runtime volume and fade control
 *
 * 2. SE Management
 *    - Stores multiple SE slots and allows individual enable/disable
 *    - Supports queued playback
 *    - Handles per-slot gain adjustments
 *
 * 3. System Control
 *    - Plays queued sounds only while AppState allows it
 *    - Handles the looping SE of the settings screen on pause and resume
 *    - Reads BGM/SE volumes from SharedPreferences
 *
 * 4. Usage Flow
 *    - Request loading through addBgm/addSe during initialization
 *    - Invoke switchBgm/requestSe for runtime updates
 *    - Call tick each frame to advance queued playback and fades
 */
public class SoundManager {

    /**
     * Creates tracks and effects; effect slots are loaded into its SoundPool, which stopAllSe and
     * clearSe have it replace.
     */
    private SoundPlayer player;

    /**
     * Registered tracks in addBgm order; a track's position here is the index switchBgm takes.
     */
    private SpriteList bgmList;

    /**
     * Registered effect slots; a slot's position matches its index in the four per-slot arrays
     * below.
     */
    private SpriteList seList;

    /**
     * Per-slot play request flags, set by requestSe and cleared by tick once the slot has been
     * handled, so several requests within one frame produce a single play.
     */
    private boolean[] seTriggered;

    /**
     * Per-slot volume factor in 0..1, multiplied into that slot's playback volume.
     */
    private float[] seVolumes;

    /**
     * Per-slot delay handed to SoundEffect.play with each trigger; 0 unless addSe received a
     * non-negative delay.
     */
    private int[] seDelays;

    /**
     * Slots marked false are skipped when restartSe reloads effects after a pause.
     */
    private boolean[] seEnabled;

    /**
     * Track that tick switches to and that fade volumes are applied to.
     */
    private MusicTrack currentBgm;

    /**
     * Incoming track during a crossfade; its volume rises with crossProgress while currentBgm
     * falls, and it replaces currentBgm once crossProgress reaches 1.
     */
    private MusicTrack nextBgm;

    /**
     * Track index waiting for the next tick, or -1 when no switch is pending.
     */
    private int pendingBgm;

    /**
     * Start position in milliseconds for the pending switch, or -1 to leave the track's position
     * as it is.
     */
    private int pendingSeekMs;

    /**
     * Track index that tick loads into nextBgm, or -1 when none is waiting.
     */
    private int pendingCross;

    private int pendingNextSeekMs;

    private boolean bgmLooping;

    private float masterVolume;

    private float bgmVolume;

    private float seVolume;

    private float bgmGain;

    private float seGain;

    private boolean bgmSwitchPaused;

    private boolean seTriggerPaused;

    private int fadeFrames;

    /**
     * 1 fades only bgmFade, 2 only seFade, anything else both; startFade stores 0 for mode 3 and
     * for unknown modes.
     */
    private int fadeMode;

    private float fadeTarget;

    private float bgmFade;

    private float seFade;

    /**
     * Amount added to the faded value on each tick; negative for fade-outs.
     */
    private float fadeStep;

    /**
     * Crossfade position from 0 to 1: currentBgm is scaled by 1 - crossProgress and nextBgm by
     * crossProgress.
     */
    private float crossProgress;

    private float crossStep;

    private float crossFrames;

    private float crossFrameCount;

    /**
     * Settings-screen effect, created by startLoopSe and unloaded by stopLoopSe; null when not
     * loaded.
     */
    private SoundEffect loopSe;

    /**
     * All per-slot arrays are sized to the player's slot count, so at most that many effects can
     * be added with addSe.
     */
    public SoundManager(Activity activity, GameConfig gameConfig) {
        player = new SoundPlayer(activity, gameConfig);
        bgmList = new SpriteList(player.getBgmCount());
        seList = new SpriteList(player.getSeCount());
        seTriggered = new boolean[player.getSeCount()];
        for (int i = 0; i < seTriggered.length; i++) {
            seTriggered[i] = false;
        }
        seVolumes = new float[player.getSeCount()];
        for (int i = 0; i < seVolumes.length; i++) {
            seVolumes[i] = 1.0f;
        }
        seDelays = new int[player.getSeCount()];
        for (int i = 0; i < seDelays.length; i++) {
            seDelays[i] = 0;
        }
        seEnabled = new boolean[player.getSeCount()];
        for (int i = 0; i < seEnabled.length; i++) {
            seEnabled[i] = true;
        }
        currentBgm = null;
        nextBgm = null;
        pendingBgm = -1;
        pendingCross = -1;
        masterVolume = 1.0f;

        // Preferencesから音量設定を呼び出し
        int nBgmVolume = GameController.prefs.getInt("bgmVolume", 10);
        int nSeVolume = GameController.prefs.getInt("seVolume", 10);
        // Preferences store volumes in tenths with a default of 10, so a stored 7 becomes 0.7 and
        // a missing key becomes 1.0.
        this.bgmVolume = (float) nBgmVolume / 10;
        this.seVolume = (float) nSeVolume / 10;

        bgmGain = 1.0f;
        seGain = 1.0f;
        bgmSwitchPaused = false;
        seTriggerPaused = false;

        fadeFrames = 0;
        bgmFade = 1.0f;
        crossProgress = 0.0f;
        crossFrames = 0.0f;
        crossFrameCount = 30;
        crossStep = 0.0f;
        seFade = 1.0f;
        fadeStep = 1.0f;
        fadeTarget = 1.0f;
        fadeMode = 0;
        bgmLooping = false;
        pendingNextSeekMs = -1;
    }


    /**
     * Unloads each slot and, when any slot exists, replaces the SoundPool; the slots stay
     * registered so restartSe can reload them into the new pool.
     */
    private void stopAllSe() {
        int count = seList.size();
        for (int i = 0; i < count; i++) {
            SoundEffect se = (SoundEffect) seList.get(i);
            se.unload();
        }
        if (count != 0) {
            player.rebuildPool();
        }
    }

    /**
     * Reloads only enabled slots through the player, which binds each to the current SoundPool;
     * disabled slots stay unloaded until setSeEnabled turns them on.
     */
    private void restartSe() {
        int count = seList.size();
        for (int i = 0; i < count; i++) {
            if (seEnabled[i]) {
                SoundEffect se = (SoundEffect) seList.get(i);
                player.loadSe(se);
            }
        }
    }

    public int addBgm(int id) {
        return addBgm(id, -1);
    }

    /**
     * loopCount is passed to the track, which also takes the current bgmLooping flag; the returned
     * index is the one switchBgm expects.
     */
    public int addBgm(int id, int loopCount) {
        MusicTrack musicTrack = player.createMusic(id, loopCount);
        musicTrack.setLooping(bgmLooping);
        int index = bgmList.size();
        bgmList.add(musicTrack);
        return index;
    }

    /**
     * Stops both track slots without releasing them, then drops loaded effects; the
     * settings-screen effect is unloaded only while that screen is active, matching resumeAll,
     * which recreates it under the same condition.
     */
    public void pauseAll() {
        stopTracks();
        stopAllSe();
        if (SettingsScreen.isActive()) {
            stopLoopSe();
        }
    }

    /**
     * Values outside 0..1 are ignored; the new value reaches players at the next fading tick,
     * switch or applyVolumes.
     */
    public void setMasterVolume(float vol) {
        if (vol < 0.0f || vol > 1.0f) {
            return;
        }
        masterVolume = vol;
    }

    /**
     * Rejects frame counts outside 1..1000 and levels outside 0..1. Example: startFade(1, 0, 30,
     * 1) gives fadeStep -1/30; ticks 1 to 29 lower bgmFade to about 0.033 and tick 30 sets it
     * exactly to 0.
     */
    public void startFade(float start, float end, int frames, int mode) {
        if (frames < 1 || frames > 1000) {
            return;
        }
        if (start < 0.0f || start > 1.0f || end < 0.0f || end > 1.0f) {
            return;
        }
        fadeFrames = frames;
        fadeStep = (end - start) / frames;
        fadeTarget = end;
        switch (mode) {
            case 1:
                fadeMode = mode;
                bgmFade = start;
                break;
            case 2:
                fadeMode = mode;
                seFade = start;
                break;
            // Mode 3 is stored as 0; tick treats both the same way, fading BGM and SE together.
            case 3:
            default:
                fadeMode = 0;
                bgmFade = start;
                seFade = start;
                break;
        }
    }

    public void setSeVolumeAt(int num, float vol) {
        if (num < 0 || num >= seList.size()) {
            return;
        }
        if (vol < 0.0f || vol > 1.0f) {
            return;
        }
        seVolumes[num] = vol;
    }

    public void setBgmLooping(boolean looping) {
        bgmLooping = looping;
        if (currentBgm != null) {
            currentBgm.setLooping(looping);
        } else if (nextBgm != null) {
            nextBgm.setLooping(looping);
        }
    }

    /**
     * Returns false for an out-of-range index. Enabling reloads the slot at once; disabling
     * unloads nothing and only keeps restartSe from reloading it later.
     */
    public boolean setSeEnabled(int num, boolean enabled) {
        if (num < 0 || num >= seEnabled.length) {
            return false;
        }
        seEnabled[num] = enabled;
        if (enabled) {
            SoundEffect se = (SoundEffect) seList.get(num);
            player.loadSe(se);
        }
        return true;
    }

    /**
     * A negative delay leaves the slot's delay at its current value, which is 0 after construction
     * or clearSe.
     */
    public int addSe(int id, int delay) {
        SoundEffect soundEffect = player.createSe(id);
        int index = seList.size();
        seList.add(soundEffect);
        if (delay >= 0) {
            seDelays[index] = delay;
        }
        return index;
    }

    /**
     * applyVolumes finishes any fade and restarts currentBgm before the effect slots are reloaded
     * into the pool that pauseAll rebuilt.
     */
    public void resumeAll() {
        applyVolumes();
        restartSe();
        if (SettingsScreen.isActive()) {
            startLoopSe();
        }
    }

    /**
     * The new level is pushed at once only when a single track is playing; during a crossfade or
     * while stopped it takes effect at the next tick that fades or switches, or at applyVolumes.
     */
    public void setBgmVolume(float vol) {
        if (vol < 0.0f || vol > 1.0f) {
            return;
        }
        bgmVolume = vol;
        if (currentBgm == null || nextBgm != null) {
            return;
        }
        if (currentBgm.isPlaying()) {
            currentBgm.setVolume(bgmGain * bgmVolume * masterVolume * bgmFade);
        }
    }

    /**
     * Only flags the slot; tick plays it on the next frame. Out-of-range indices are ignored.
     */
    public void requestSe(int num) {
        if (num < 0 || num > seTriggered.length - 1) {
            return;
        }
        seTriggered[num] = true;
    }

    /**
     * An out-of-range volume leaves the slot's previous volume in place, but the play request is
     * still made.
     */
    public void playEffect(int num, float vol) {
        setSeVolumeAt(num, vol);
        requestSe(num);
    }

    public void stopEffect(int num) {
        if (num < 0 || num >= seList.size()) {
            return;
        }
        SoundEffect se = (SoundEffect) seList.get(num);
        se.stop();
    }

    public void stopBgm() {
        if (currentBgm != null) {
            currentBgm.stop();
        }
        if (nextBgm != null) {
            nextBgm.stop();
        }
    }

    public void setSeVolume(float vol) {
        if (vol < 0.0f || vol > 1.0f) {
            return;
        }
        seVolume = vol;
    }

    /**
     * Nothing changes until tick; a seekTo of -1 keeps the track's position. Any incoming
     * crossfade track is stopped and dropped, so the switch replaces the crossfade.
     */
    public void switchBgm(int index, int seekTo) {
        pendingBgm = index;
        pendingSeekMs = seekTo;
        if (nextBgm != null) {
            nextBgm.stop();
            nextBgm = null;
            pendingCross = -1;
        }
    }

    /**
     * Finishes an active fade at its target immediately, then sets currentBgm's volume and starts
     * it; resumeAll calls this so playback returns at its end-of-fade level.
     */
    public void applyVolumes() {
        if (fadeFrames != 0) {
            fadeFrames = 0;
            if (fadeMode != 2) {
                bgmFade = fadeTarget;
            }
            if (fadeMode != 1) {
                seFade = fadeTarget;
            }
        }
        if (nextBgm != null && crossFrames != 0.0f) {
            crossFrames = 0.0f;
            crossProgress = 0.0f;
            currentBgm = nextBgm;
        }
        if (currentBgm != null) {
            float volume = bgmGain * bgmVolume * masterVolume * bgmFade * (1.0f - crossProgress);
            if (volume <= 0.0f) {
                currentBgm.setVolume(0.0f);
            } else {
                currentBgm.setVolume(volume);
            }
            currentBgm.play();
        }
    }

    /**
     * Same live-update rule as setBgmVolume.
     */
    public void setBgmGain(float vol) {
        if (vol < 0.0f || vol > 1.0f) {
            return;
        }
        bgmGain = vol;
        if (currentBgm == null || nextBgm != null) {
            return;
        }
        if (currentBgm.isPlaying()) {
            currentBgm.setVolume(bgmGain * bgmVolume * masterVolume * bgmFade);
        }
    }

    public void clearAll() {
        clearBgm();
        clearSe();
    }

    public void setSeGain(float vol) {
        if (vol < 0.0f || vol > 1.0f) {
            return;
        }
        seGain = vol;
    }

    /**
     * Releases every registered track and forgets all pending switches; indices from earlier
     * addBgm calls no longer refer to anything.
     */
    public void clearBgm() {
        int count = bgmList.size();
        for (int i = 0; i < count; i++) {
            MusicTrack musicTrack = (MusicTrack) bgmList.get(i);
            musicTrack.release();
        }
        currentBgm = null;
        nextBgm = null;
        pendingBgm = -1;
        pendingCross = -1;
        bgmList.clear();
    }

    /**
     * Besides unloading slots, restores each per-slot setting to its default so indices reused by
     * later addSe calls start clean; the pool is replaced only when slots existed.
     */
    public void clearSe() {
        int count = seList.size();
        for (int i = 0; i < count; i++) {
            SoundEffect se = (SoundEffect) seList.get(i);
            se.unload();
        }
        for (int i = 0; i < seVolumes.length; i++) {
            seVolumes[i] = 1.0f;
        }
        for (int i = 0; i < seTriggered.length; i++) {
            seTriggered[i] = false;
        }
        for (int i = 0; i < seDelays.length; i++) {
            seDelays[i] = 0;
        }
        for (int i = 0; i < seEnabled.length; i++) {
            seEnabled[i] = true;
        }
        seList.clear();
        if (count != 0) {
            player.rebuildPool();
        }
    }

    public void stopTracks() {
        if (currentBgm != null) {
            currentBgm.stop();
        }
        if (nextBgm != null) {
            nextBgm.stop();
        }
    }

    /**
     * Runs in a fixed order: advance crossfade and fade counters, push volumes only if one of them
     * moved, start pending tracks, then fire flagged effects, so a track switched this frame
     * starts at the already-updated fade level.
     */
    public void tick() {
        boolean fading = false;
        if (nextBgm != null && crossFrames != 0.0f) {
            fading = true;
            crossProgress += crossStep;
            crossFrames -= 1.0f;
            // Snaps to exactly 1 on the last frame or on overshoot so the handover below triggers.
            if (crossFrames == 0.0f || crossProgress > 1.0f) {
                crossProgress = 1.0f;
            }
        }
        if (fadeFrames > 0) {
            fading = true;
            fadeFrames--;
            // On the last frame the value is set to the target instead of adding the step, so
            // float rounding leaves no residue.
            if (fadeFrames == 0) {
                switch (fadeMode) {
                    case 1:
                        bgmFade = fadeTarget;
                        break;
                    case 2:
                        seFade = fadeTarget;
                        break;
                    case 3:
                    default:
                        bgmFade = fadeTarget;
                        seFade = fadeTarget;
                        break;
                }
            } else {
                switch (fadeMode) {
                    case 1:
                        bgmFade += fadeStep;
                        break;
                    case 2:
                        seFade += fadeStep;
                        break;
                    case 3:
                    default:
                        bgmFade += fadeStep;
                        seFade += fadeStep;
                        break;
                }
            }
        }
        if (fading) {
            int count;
            if (currentBgm != null) {
                float volume = bgmGain * bgmVolume * masterVolume * bgmFade * (1.0f - crossProgress);
                if (volume <= 0.0f) {
                    currentBgm.setVolume(0.0f);
                } else {
                    currentBgm.setVolume(volume);
                }
            }
            // Once crossProgress is 1 the incoming track becomes currentBgm at full level and the
            // outgoing one is stopped.
            if (nextBgm != null && pendingCross == -1) {
                float volume = bgmGain * bgmVolume * masterVolume * bgmFade * crossProgress;
                if (crossProgress >= 1.0f) {
                    currentBgm.stop();
                    currentBgm = nextBgm;
                    nextBgm = null;
                    crossProgress = 0.0f;
                    crossFrames = 0.0f;
                    currentBgm.setVolume(volume);
                } else {
                    nextBgm.setVolume(volume);
                }
            }
            // Every slot's volume is refreshed so effects still sounding follow the fade.
            count = seList.size();
            for (int i = 0; i < count; i++) {
                SoundEffect se = (SoundEffect) seList.get(i);
                se.setVolume(seGain * seVolumes[i] * seVolume * masterVolume * seFade);
            }
        }
        if (!bgmSwitchPaused) {
            if (pendingBgm != -1) {
                if (currentBgm != null) {
                    currentBgm.stop();
                }
                // pendingBgm is used unchecked, so it must be an index returned by addBgm.
                currentBgm = (MusicTrack) bgmList.get(pendingBgm);
                if (pendingSeekMs != -1) {
                    currentBgm.seekTo(pendingSeekMs);
                    pendingSeekMs = -1;
                }
                currentBgm.setLooping(bgmLooping);
                currentBgm.setVolume(bgmGain * bgmVolume * masterVolume * bgmFade);
                // When status is not 0 the track is set up but not started, and the request is
                // still cleared, so it stays silent until applyVolumes or a later switch starts
                // it.
                if (AppState.status == 0) {
                    currentBgm.play();
                }
                pendingBgm = -1;
            }
            if (pendingCross != -1) {
                nextBgm = (MusicTrack) bgmList.get(pendingCross);
                nextBgm.setLooping(bgmLooping);
                float volume = bgmGain * bgmVolume * masterVolume * bgmFade * crossProgress;
                nextBgm.setVolume(volume);
                if (pendingNextSeekMs != -1) {
                    nextBgm.seekTo(pendingNextSeekMs);
                    pendingNextSeekMs = -1;
                }
                if (AppState.status == 0) {
                    nextBgm.play();
                }
                pendingCross = -1;
            }
        }
        if (!seTriggerPaused) {
            int count;
            count = seList.size();
            for (int i = 0; i < count; i++) {
                if (seTriggered[i]) {
                    SoundEffect se = (SoundEffect) seList.get(i);
                    // Requests made while status is not 0 are discarded, not kept for later.
                    if (AppState.status == 0) {
                        se.play(seGain * seVolumes[i] * seVolume * masterVolume * seFade, seDelays[i]);
                    }
                    seTriggered[i] = false;
                }
            }
        }
    }

    public float getBgmGain() {
        return bgmGain;
    }

    /**
     * Ends any fade at once and restores both fade levels and the crossfade position to neutral;
     * volumes already sent to players change only at the next fading tick, switch or applyVolumes.
     */
    public void resetFade() {
        fadeFrames = 0;
        fadeMode = 0;
        bgmFade = 1.0f;
        seFade = 1.0f;
        crossProgress = 0.0f;
    }

    /**
     * Loads the effect into the player's current pool.
     */
    public void startLoopSe() {
        loopSe = player.createSe(ResourceIds.loopSeId);
    }

    public void stopLoopSe() {
        if (loopSe != null) {
            loopSe.unload();
            loopSe = null;
        }
    }

    /**
     * Restarts the effect from the beginning; its volume has no per-slot factor because it has no
     * slot.
     */
    public void playLoopSe() {
        if (loopSe != null) {
            loopSe.stop();
            loopSe.play(seGain * seVolume * masterVolume * seFade, 0);
        }
    }
}
