/*
 * Runs the game's fixed-rate frame loop on a Handler. Each delayed message does one frame of
 * input, Bluetooth and game update, asks the GLSurfaceViewManager to render, then posts the next
 * message for the time left in the frame. start() begins a message chain at frameIndex 0.
 * nextFrame() starts a new chain with a higher index, so handleMessage drops the old chain's
 * messages. While renderState is non-zero, frames instead step through a six-stage sequence: black
 * screen, overlays shown, textures marked for re-upload, a wait for the upload, then the clear
 * colour restored. State is shared through static fields of GLSurfaceViewManager.
 */
package jp.eltebex.estive.android.gl;

import android.os.Handler;
import android.os.Message;

import jp.eltebex.estive.android.BluetoothGameActivity;
import jp.eltebex.estive.android.GameController;
import jp.eltebex.estive.android.connection.BluetoothManager;
import jp.eltebex.estive.android.gl.clock.Texture;
import jp.eltebex.estive.android.input.KeyState;
import jp.eltebex.estive.android.input.TouchInput;
import jp.eltebex.estive.android.state.AppState;

/**
 * フレーム間処理のためのハンドラです。
 *
 */
class FrameHandler extends Handler
{
    /**
     * Frames per second passed to the constructor; start() turns it into frameDelay.
     */
    private int targetFps;
    /**
     * Target frame length in whole milliseconds, set by start() as 1000 / targetFps with integer
     * division, so 30 fps gives 33 ms.
     */
    private int frameDelay;
    /**
     * Milliseconds to wait before the next frame message, which is frameDelay minus the time this
     * frame took, never below zero.
     */
    private long remainingDelay = 0;
    final GLSurfaceViewManager owner;
    
    public FrameHandler(GLSurfaceViewManager owner, int fps)
    {
        super();
        this.owner = owner;
        targetFps = fps;
    }

    /**
     * Sets texturesPending, then resets every non-overlay entry of spriteList to glTextureId -1
     * and loaded false, so the next uploadPendingTextures call uploads them again; overlay
     * textures keep their GL ids.
     */
    private void refreshTextures() {
        GLSurfaceViewManager.texturesPending = true;
        int count = GLSurfaceViewManager.spriteList.size();
        for (int i = 0; i < count; i++)
        {
            Texture texture = (Texture) GLSurfaceViewManager.spriteList.get(i);
            //オーバーレイ以外のテクスチャーを未読み込み状態に戻す
            if (!ViewportLayout.isOverlayHandle(texture)) {
                texture.glTextureId = -1;
                texture.loaded = false;
            }
        }
    }


    /**
     * Synchronous render: blocks the handler's thread until wake() notifies or waitTimeout
     * milliseconds pass; a waitTimeout of 0 means wait(0), which blocks until notified. Because
     * this and wake() both lock the handler, a wake() from the render thread cannot run until
     * wait() releases the monitor, by which time waiting is already true, so the notify is not
     * lost.
     */
    private synchronized void waitForRender()
    {
        //同期モード
        try
        {
            owner.requestRender();
            GLSurfaceViewManager.waiting = true;
            wait(GLSurfaceViewManager.waitTimeout);
            GLSurfaceViewManager.waiting = false;
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Must run before any frame message is handled, since initRenderer creates the lists and pools
     * the loop and texture loading use. The first message carries arg1 0 and fires after one
     * frameDelay.
     */
    public void start()
    {
        //レンダラーを初期化し、最初のフレームのメッセージを送信
        owner.gameProcess.reset();
        owner.initRenderer();
        frameDelay = 1000 / targetFps;
        owner.frameIndex = 0;
        Message message = this.obtainMessage(0);
        message.arg1 = owner.frameIndex;
        this.sendMessageDelayed(message, frameDelay);
    }

    /**
     * Starts the screen-rebuild sequence that handleMessage steps through from state 1. It saves
     * the current clear colour so state 6 can put it back, then clears to black until state 3.
     */
    public void nextFrame()
    {
        GLSurfaceViewManager.renderState = 1;
        GLSurfaceViewManager.clearPending = false;
        //黒画面にする
        GLSurfaceViewManager.savedClearColor[0] = GLSurfaceViewManager.clearColor[0];
        GLSurfaceViewManager.savedClearColor[1] = GLSurfaceViewManager.clearColor[1];
        GLSurfaceViewManager.savedClearColor[2] = GLSurfaceViewManager.clearColor[2];
        GLSurfaceViewManager.clearColor[0] = 0.0f;
        GLSurfaceViewManager.clearColor[1] = 0.0f;
        GLSurfaceViewManager.clearColor[2] = 0.0f;
        owner.setClearScreen(true);

        // Raising frameIndex retires the running chain. For example, if the pending message
        // carries 5 and frameIndex becomes 6, that message fails the arg1 >= frameIndex test and
        // is not reposted, and only the new message carrying 6 keeps looping.
        owner.frameIndex++;
        Message message = this.obtainMessage(0);
        message.arg1 = owner.frameIndex;
        this.sendMessageDelayed(message, frameDelay);
    }

    /**
     * Called when a render finishes; it notifies only when synchronous rendering is active and
     * waitForRender is actually waiting, otherwise it does nothing.
     */
    public synchronized void wake()
    {
        if (!GLSurfaceViewManager.asyncRender && GLSurfaceViewManager.waiting)
        {
            notify();
        }
    }

    @Override
    public void handleMessage(Message message)
    {

        // Any status other than 0 or 2 returns without posting a new message, so the frame loop
        // stops until something starts a new chain. Status 2 keeps the loop and rendering going,
        // but gameProcess.update is skipped.
        if ( (AppState.status != 0)&&(AppState.status != 2) ) {
            return ;
        }

        // Messages from a chain replaced by nextFrame carry a smaller arg1 and are dropped here
        // without reposting.
        if (message.arg1 >= owner.frameIndex)
        {
            long time = System.currentTimeMillis();
            if (owner.ready)
            {
                // Non-zero renderState advances at most one stage per frame. For example, the
                // sequence stays in 1 until clearPending is set and the keyguard is not locked,
                // and stays in 5 until uploadPendingTextures clears texturesPending.
                if (GLSurfaceViewManager.renderState != 0)
                {
                    switch (GLSurfaceViewManager.renderState)
                    {
                    case 1:
                        //フレーム再構成の準備が整ったかどうかチェック
                        if (GLSurfaceViewManager.clearPending && !AppState.keyguardLocked)
                        {
                            GLSurfaceViewManager.renderState = 2;
                        }
                        break;
                    case 2:
                        //フレームの再構成準備完了
                        GLSurfaceViewManager.texturesPending = true;
                        //オーバーレイをリセット
                        ViewportLayout.resetOverlays();
                        GLSurfaceViewManager.renderState = 3;
                        break;
                    case 3:
                        //オーバーレイを描画するようにする
                        ViewportLayout.setOverlayVisible(true);
                        // hitTest is run over the full scaled viewport, from 0 to width and from 0
                        // to height.
                        GLSurfaceViewManager.spriteRenderer.hitTest(0, ViewportLayout.getScaledWidth(), 0, ViewportLayout.getScaledHeight());
                        //黒画面をもとに戻しておく
                        owner.setClearScreen(false);
                        GLSurfaceViewManager.renderState = 4;
                        break;
                    case 4:
                        //テクスチャーを再構築
                        refreshTextures();
                        GameController.audioPlayer.resumeAll();
                        GLSurfaceViewManager.renderState = 5;
                        break;
                    case 5:
                        //テクスチャーの読み込みが終わるまで待つ
                        if (!GLSurfaceViewManager.texturesPending)
                        {
                            GLSurfaceViewManager.renderState = 6;
                        }
                        break;
                    case 6:
                        //その後は通常ループ
                        //オーバーレイを描画対象外にする
                        ViewportLayout.setOverlayVisible(false);
                        // Puts back the colour saved by nextFrame. Any setClearColor call made
                        // during stages 1 to 5 is therefore overwritten here.
                        GLSurfaceViewManager.clearColor[0] = GLSurfaceViewManager.savedClearColor[0];
                        GLSurfaceViewManager.clearColor[1] = GLSurfaceViewManager.savedClearColor[1];
                        GLSurfaceViewManager.clearColor[2] = GLSurfaceViewManager.savedClearColor[2];
                        GLSurfaceViewManager.renderState = 0;
                        owner.gameProcess.restoreScene();
                        break;
                    }
                    // Input gathered during the rebuild stages is thrown away each frame, so it
                    // never reaches gameProcess.update.
                    owner.gameProcess.refresh();
                    TouchInput.resetTouches();
                    KeyState.clearPending();
                }
                else
                {
                    // Frame rate is recomputed only after more than a second. For example, 31
                    // frames counted over 1032 ms gives fps = 31 * 1000 / 1032, about 30.04, and
                    // then the count restarts.
                    long l = time - GLSurfaceViewManager.lastFpsTime;
                    if (l > 1000)
                    {
                        GLSurfaceViewManager.fps = (GLSurfaceViewManager.frameCount * 1000.0d) / l;
                        GLSurfaceViewManager.frameCount = 0;
                        GLSurfaceViewManager.lastFpsTime = time;
                    }
                    TouchInput.update();
                    KeyState.advance();
                    if(BluetoothManager.isConnected()) {
                        BluetoothGameActivity.bluetoothManager.checkTimeout();
                    }

                    if (AppState.status == 0) {
                    	// While the settings screen is active it consumes this frame's input.
                    	// Touch and key state are cleared before update, so the game sees none of
                    	// it.
                    	if(SettingsScreen.isActive()){
                    		SettingsScreen.tick();
                    		TouchInput.clearState();
                        	KeyState.clearCurrent();
                    	}
                        owner.gameProcess.update();
                        GLSurfaceViewManager.frameCount++;
                    }
                    if(BluetoothManager.isConnected()) {
                        BluetoothGameActivity.bluetoothManager.sendData();
                    }
                    TouchInput.resetTouches();
                    KeyState.clearPending();
                }
                // A new render is requested only when the previous one has finished; if rendering
                // is still set, this frame's update runs without a matching draw.
                if (!GLSurfaceViewManager.rendering)
                {
                    GLSurfaceViewManager.rendering = true;
                    if (!GLSurfaceViewManager.asyncRender)
                    {
                        waitForRender();
                    } else {
                        //asyncRender : 非同期でリクエストを送信
                        owner.requestRender();
                    }
                }
            }

            // Subtracts this frame's work from the frame length. For example, 33 ms minus 12 ms
            // spent gives 21 ms; 40 ms spent clamps to 0, so the next frame is posted at once.
            remainingDelay = frameDelay - (System.currentTimeMillis() - time);
            if (remainingDelay < 0) {
                remainingDelay = 0;
            }

            // When AppState.isReady() returns true the loop ends here: onFatalError is called and
            // no further message is posted.
            if (AppState.isReady()) {
                System.out.println("*** Activity Finish ***");
                AppState.onFatalError();
            } else {
                Message nextMessage =
                    this.obtainMessage(0);
                // The same arg1 is kept so the message stays in its chain and passes the
                // frameIndex test until nextFrame raises the index.
                nextMessage.arg1 = message.arg1;
                this.sendMessageDelayed(nextMessage , remainingDelay);
            }
        }
    }
}
