/*
 * Shows one stage panel at a time, built from static state shared by all methods. loadStage copies
 * one row of stageTable into the flags and sprite positions. update fades the three sprites in or
 * out and turns touches or the back key into a choice. draw picks the frame and content textures.
 * init must run first to create the sprites, and reset must run before loadStage so that state is
 * not null. finish ends a panel and raises a flag that callers read once through consumeFlag, and
 * the choice is left in the StateHolder's enabled field.
 */
package jp.eltebex.bluestcresttrialbase.stage;

import android.app.AlertDialog;
import android.widget.EditText;

import jp.eltebex.bluestcresttrialbase.AppActivity;
import jp.eltebex.bluestcresttrialbase.AppConfig;
import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.sound.EffectPlayer;
import jp.eltebex.estive.android.gl.GLSurfaceViewManager;
import jp.eltebex.estive.android.gl.clock.TileSprite;
import jp.eltebex.estive.android.input.KeyState;
import jp.eltebex.estive.android.input.TouchInput;
import jp.eltebex.estive.android.state.AppState;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * ステージ画面の表示・入力を管理するクラス
 */
public class StageManager {

    /** ステージ状態 */
    private static StateHolder state;

    /** アクティブ */
    private static boolean active;

    /** クリア */
    private static boolean cleared;

    /** ポーズ */
    private static boolean paused;

    /** フィニッシュ */
    private static boolean finished;

    /** ステージの現在のID */
    private static int current;

    /** ステージの種類 */
    private static int kind;

    /** 現在のステージのテクスチャID */
    private static int imageId;

    /** ボーナスID */
    private static int bonusId;

    /** 背景スプライト */
    private static TileSprite mainSprite;

    /** 画像スプライト */
    private static TileSprite subSprite;

    /** ボーナスマーカースプライト */
    private static TileSprite markerSprite;

    /** ステージ情報テーブル */
    private static final int[][] stageTable = new int[][] {

            // 列 0:クリア 1:ポーズ 2:X 3:Y 4:種類 5:画像ID 6:ボーナスID 7:英語版ボーナスID

            {}, // 0 ダミー

            // 1
            { 0, 0, 160, 90, 2, ImageIds.MESSAGE_1, 0, 0 },

            // 2
            { 1, 0, 160, 90, 3, ImageIds.MESSAGE_2, 0, 0 },

            // 3
            { 0, 1, 200, 40, 4, ImageIds.MESSAGE_3, 0, 0 },

            // 4
            { 0, 1, 200, 40, 4, ImageIds.MESSAGE_4, 0, 0 },
            // 5
            { 0, 1, 200, 40, 4, ImageIds.MESSAGE_5, 0, 0 },
            // 6
            { 0, 1, 200, 40, 4, ImageIds.MESSAGE_6, 0, 0 },
            // 7
            { 0, 1, 200, 40, 4, ImageIds.MESSAGE_7, 0, 0 },

            // 8
            { 0, 1, 200, 335, 5, ImageIds.MESSAGE_8, 0, 0 },
            // 9
            { 0, 1, 200, 335, 5, ImageIds.MESSAGE_9, 0, 0 },
            // 10
            { 0, 1, 200, 335, 5, ImageIds.MESSAGE_10, 0, 0 },
            // 11
            { 0, 1, 200, 335, 5, ImageIds.MESSAGE_11, 0, 0 },
            // 12
            { 0, 1, 200, 335, 5, ImageIds.MESSAGE_12, 0, 0 },
            // 13
            { 0, 1, 200, 335, 5, ImageIds.MESSAGE_13, 0, 0 },
            // 14
            { 0, 1, 200, 335, 5, ImageIds.MESSAGE_14, 0, 0 },
            // 15
            { 0, 1, 200, 335, 5, ImageIds.MESSAGE_15, 0, 0 },
            // 16
            { 0, 1, 200, 335, 5, ImageIds.MESSAGE_16, 0, 0 },
            // 17
            { 0, 1, 200, 335, 5, ImageIds.MESSAGE_17, 0, 0 },
            // 18
            { 0, 1, 200, 335, 5, ImageIds.MESSAGE_18, 0, 0 },
            // 19
            { 0, 1, 200, 335, 5, ImageIds.MESSAGE_19, 0, 0 },
            // 20
            { 0, 1, 200, 335, 5, ImageIds.MESSAGE_20, 0, 0 },
            // 21
            { 0, 1, 200, 335, 5, ImageIds.MESSAGE_21, 0, 0 },
            // 22
            { 0, 1, 200, 335, 5, ImageIds.MESSAGE_22, 0, 0 },
            // 23
            { 0, 1, 200, 335, 5, ImageIds.MESSAGE_23, 0, 0 },
            // 24
            { 0, 1, 200, 335, 5, ImageIds.MESSAGE_24, 0, 0 },
            // 25
            { 0, 1, 200, 335, 5, ImageIds.MESSAGE_25, 0, 0 },
            // 26
            { 0, 1, 200, 335, 5, ImageIds.MESSAGE_26, 0, 0 },
            // 27
            { 0, 1, 200, 335, 5, ImageIds.MESSAGE_27, 0, 0 },
            // 28
            { 0, 1, 200, 335, 5, ImageIds.MESSAGE_28, 0, 0 },
            // 29
            { 0, 1, 200, 335, 5, ImageIds.MESSAGE_29, 0, 0 },
            // 30
            { 0, 1, 200, 335, 5, ImageIds.MESSAGE_30, 0, 0 },
            // 31
            { 0, 1, 200, 335, 5, ImageIds.MESSAGE_31, 0, 0 },
            // 32
            { 0, 1, 200, 335, 5, ImageIds.MESSAGE_32, 0, 0 },
            // 33
            { 0, 1, 200, 335, 5, ImageIds.MESSAGE_33, 0, 0 },
            // 34
            { 0, 1, 200, 335, 5, ImageIds.MESSAGE_34, 0, 0 },
            // 35
            { 0, 1, 200, 335, 5, ImageIds.MESSAGE_35, 0, 0 },
            // 36
            { 0, 1, 200, 335, 5, ImageIds.MESSAGE_36, 0, 0 },
            // 37
            { 0, 1, 200, 335, 5, ImageIds.MESSAGE_37, 0, 0 },

            // 38
            { 1, 0, 160, 90, 0, ImageIds.MESSAGE_38, 1, 0 },

            // 39
            { 1, 0, 160, 90, 0, ImageIds.MESSAGE_39, 0, 0 },

            // 40
            { 1, 0, 160, 90, 0, ImageIds.MESSAGE_40, 3, 0 },

            // 41
            { 1, 0, 160, 90, 0, ImageIds.MESSAGE_41, 4, 0 },

            // 42
            { 1, 0, 160, 90, 0, ImageIds.MESSAGE_42, 0, 0 },

            // 43
            { 1, 0, 160, 90, 0, ImageIds.MESSAGE_43, 6, 0 },

            // 44
            { 1, 0, 160, 90, 0, ImageIds.MESSAGE_44, 7, 0 },

            // 45
            { 1, 0, 160, 90, 0, ImageIds.MESSAGE_45, 8, 0 },

            // 46
            { 1, 0, 160, 90, 0, ImageIds.MESSAGE_46, 9, 0 },

            // 47
            { 1, 0, 160, 90, 0, ImageIds.MESSAGE_47, 10, 0 },

            // 48
            { 1, 0, 160, 90, 0, ImageIds.MESSAGE_48, 0, 0 },

            // 49
            { 1, 0, 160, 90, 0, ImageIds.MESSAGE_38, 0, 0 },

            // 50
            { 0, 0, 160, 90, 0, ImageIds.MESSAGE_50, 0, 0 },

            // 51
            { 1, 0, 160, 90, 0, ImageIds.MESSAGE_38, 0, 0 },

            // 52
            { 1, 0, 160, 90, 0, ImageIds.MESSAGE_38, 0, 0 },

            // 53
            { 1, 0, 160, 90, 0, ImageIds.MESSAGE_38, 0, 0 },

            // 54
            { 1, 0, 160, 90, 0, ImageIds.MESSAGE_54, 0, 0 },

            // 55
            { 1, 0, 160, 90, 0, ImageIds.MESSAGE_38, 0, 0 },

            // 56
            { 1, 0, 160, 90, 0, ImageIds.MESSAGE_38, 0, 0 },

            // 57
            { 1, 0, 160, 90, 0, ImageIds.MESSAGE_38, 0, 0 },

            // 58
            { 1, 0, 160, 90, 0, ImageIds.MESSAGE_38, 0, 0 },

            // 59
            { 1, 0, 160, 90, 0, ImageIds.MESSAGE_38, 0, 0 },

            // 60
            { 1, 0, 160, 90, 0, ImageIds.MESSAGE_38, 0, 0 },

            // 61
            { 1, 0, 160, 90, 0, ImageIds.MESSAGE_38, 0, 0 },

            // 62
            { 1, 0, 160, 90, 0, ImageIds.MESSAGE_38, 0, 0 },

            // 63
            { 1, 0, 160, 90, 0, ImageIds.MESSAGE_38, 0, 0 },

            // 64
            { 1, 0, 160, 90, 0, ImageIds.MESSAGE_38, 0, 0 },

            // 65
            { 1, 0, 160, 90, 0, ImageIds.MESSAGE_38, 0, 0 },

            // 66
            { 1, 0, 160, 90, 0, ImageIds.MESSAGE_38, 0, 0 },

            // 67
            { 1, 0, 160, 90, 0, ImageIds.MESSAGE_38, 0, 0 },

            // 68
            { 1, 0, 160, 90, 0, ImageIds.MESSAGE_38, 0, 0 },

            // 69
            { 1, 0, 160, 90, 0, ImageIds.MESSAGE_38, 0, 0 },

            // 70
            { 1, 0, 160, 90, 2, ImageIds.MESSAGE_70, 0, 0 },

            // 71
            { 1, 0, 200, 40, 3, ImageIds.MESSAGE_71, 33, 34 },

            // 72
            { 0, 0, 240, 90, 3, ImageIds.MESSAGE_71, 33, 34 },

            // 73
            { 1, 0, 160, 90, 3, ImageIds.MESSAGE_2, 0, 0 },

            // 74
            { 0, 0, 160, 90, 3, ImageIds.MESSAGE_74, 33, 34 },
            // 75
            { 0, 0, 160, 90, 3, ImageIds.MESSAGE_75, 0, 0 },

            // 76
            { 0, 0, 160, 90, 3, ImageIds.MESSAGE_76, 0, 0 },

            // 77
            { 1, 0, 160, 90, 3, ImageIds.MESSAGE_77, 0, 0 },

            // 78
            { 0, 0, 160, 90, 3, ImageIds.MESSAGE_78, 0, 0 },

            // 79
            { 0, 0, 160, 90, 3, ImageIds.MESSAGE_79, 0, 0 },

    };

    /** ステージ情報の個数 */
    public static final int stageCount = stageTable.length;

    /** 巡回テーブルのカーソル */
    private static int cursor;

    /** 巡回するステージIDのテーブル 0:通常版 1:英語版 */
    private static int[][] cycleTable = new int[][] { { 50, 50 }, { 38, 38 }, { 39, 39 }, { 40, 40 }, { 41, 41 },
            { 42, 42 }, { 43, 43 }, { 44, 44 }, { 45, 45 }, { 46, 46 }, { 47, 47 }, };

    /**
     * シーン状態リセット
     */
    public static void reset() {
        // Replaces the holder with a new one, so a reference taken earlier from getState keeps its
        // old values and no longer sees later updates.
        state = null;
        state = new StateHolder();
    }

    /**
     * ステージ開始。 初回限定
     * 
     * @param param
     *            ステージ番号
     */
    public static void startStage(final int param) {
        // With bonus mode on, every stage except 54 loads each time it is asked for and is still
        // recorded as seen. Otherwise a stage loads only while its message info is 0. For example,
        // calling startStage(5) twice with bonus mode off loads the first time and does nothing
        // the second.
        if (SaveData.getBonusEnabled()) {
            if (param != 54) {
                SaveData.setMessageInfo(param, 1);

                StageManager.loadStage(param);
            }
        } else {
            // The info is set to 1 before loading, so a repeated call for the same number is
            // skipped even if it comes before the panel is dismissed.
            if (SaveData.getMessageInfo(param) == 0) {
                SaveData.setMessageInfo(param, 1);

                StageManager.loadStage(param);
            }
        }
    }

    /**
     * セール情報チェック
     * 
     * @param param
     *            プレイ回数を確認するか
     */
    public static void checkSaleInfo(final boolean param) {

        // VideoLinks.paused is set before the request is sent, so the whole check runs at most
        // once while that flag stays true, whether or not the download succeeds. A false param
        // skips the play-count test. A true param needs a play count of 2 or more. Both cases also
        // need a non-zero clear count for stage 1.
        if (!VideoLinks.paused) {
            if (!param || SaveData.getPlayCount() > 1) {
                if (SaveData.getStageClearCount(1) != 0) {
                    VideoLinks.paused = true;

                    try {
                        String url;
                        // Only the file name at the end of AppConfig.saleInfoBase changes with the
                        // language setting.
                        if (AppActivity.english) {
                            url = AppConfig.saleInfoBase + "saleinfoen.txt";
                        } else {
                            url = AppConfig.saleInfoBase + "saleinfo.txt";
                        }

                        HttpGet hg = new HttpGet(url);

                        DefaultHttpClient dhc = new DefaultHttpClient();
                        try {

                        hg.setHeader("Connection", "Keep-Alive");

                        // DefaultHttpClient.execute is synchronous, so the calling thread waits
                        // here until the response arrives or an exception is thrown.
                        HttpResponse hr = dhc.execute(hg);
                        final int status = hr.getStatusLine().getStatusCode();
                        if (status == 200) {
                            // The body must be a plain decimal integer. Any other text makes
                            // parseInt throw, and the catch below drops it, just as it drops
                            // network errors. A status other than 200 is ignored in the same way.
                            String value = EntityUtils.toString(hr.getEntity(), "UTF-8");
                            int version = Integer.parseInt(value);

                            int curVersion = SaveData.getMessageSale();

                            // The panel appears only when the number on the server is higher than
                            // the saved one. For example, saved 3 and body "4" saves 4 and loads
                            // stage 78, while a body of "3" does nothing.
                            if (curVersion < version) {
                                SaveData.setMessageSale(version);

                                // The new number is stored before the panel loads, so the same
                                // number never brings the panel up again.
                                SaveData.saveSettings();

                                EffectPlayer.play(17);

                                StageManager.loadStage(78);

                            }
                        }
                        } finally {
                            // Runs whether execute succeeded or threw, releasing the client's
                            // connections before the exception reaches the catch.
                            dhc.getConnectionManager().shutdown();
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    /**
     * 初期化
     */
    public static void init() {

        // Clears all panel flags so update and draw do nothing visible until loadStage runs.
        active = false;
        cleared = false;
        paused = false;
        finished = false;

        kind = 0;
        imageId = ImageIds.EMPTY;

        // The sub sprite is created 10 pixels right of and below the main sprite, the same offset
        // that loadStage applies. The marker starts with its bonus texture, and all three start at
        // alpha 0.
        mainSprite = GLSurfaceViewManager.createSprite(2, ImageIds.EMPTY, 160, 90, false, 0);
        GLSurfaceViewManager.spriteRenderer.add(mainSprite);

        subSprite = GLSurfaceViewManager.createSprite(1, ImageIds.EMPTY, 170, 95, false, 0);
        GLSurfaceViewManager.spriteRenderer.add(subSprite);

        markerSprite = GLSurfaceViewManager.createSprite(1, ImageIds.BONUS_MARKER, 170, 95, false, 0);
        GLSurfaceViewManager.spriteRenderer.add(markerSprite);

        bonusId = 0;

    }

    /**
     * ステージロード
     * 
     * @param paramStageId
     *            ステージ番号
     */
    public static void loadStage(final int paramStageId) {

        // paramStageId must be between 1 and 79. Row 0 is empty and indices past the end do not
        // exist, so either case throws ArrayIndexOutOfBoundsException on the next reads.
        setCurrent(paramStageId);

        state.count = paramStageId;

        // Column 0 becomes the value that update returns on every frame while this panel is shown.
        // Column 1 makes isRunning false, which is set only for rows 3 through 37.
        cleared = stageTable[paramStageId][0] == 1;
        paused = stageTable[paramStageId][1] == 1;

        mainSprite.positionX = stageTable[paramStageId][2];
        mainSprite.positionY = stageTable[paramStageId][3];
        // Both sprites start transparent so that update fades them in. The sub sprite is offset 10
        // pixels from the main sprite.
        mainSprite.alpha = 0;
        subSprite.positionX = mainSprite.positionX + 10;
        subSprite.positionY = mainSprite.positionY + 10;
        subSprite.alpha = 0;

        kind = stageTable[paramStageId][4];
        imageId = stageTable[paramStageId][5];

        // The English build reads column 7 instead of column 6. For example, stage 71 gets 33
        // normally and 34 in English, while stage 38 gets 1 normally and 0 in English, which hides
        // the marker.
        bonusId = stageTable[paramStageId][6];
        if (AppActivity.english) {
            bonusId = stageTable[paramStageId][7];
        }

        if (bonusId > 0) {
            // The marker is placed at the bottom-right corner of the main texture currently set,
            // and it takes the main sprite's alpha, which was just set to 0. It therefore starts
            // hidden and fades in later in update.
            markerSprite.positionX = mainSprite.positionX + mainSprite.texture.width;
            markerSprite.positionY = mainSprite.positionY + mainSprite.texture.height;
            markerSprite.alpha = mainSprite.alpha;
        }

        active = true;
    }

    /**
     * 描画
     */
    public static void draw() {
        // A frame texture is chosen only while a panel is active and promotion is 0. While the
        // panel is inactive, the main sprite keeps its last texture as update fades it out.
        if (!active || SaveData.getPromotion() != 0) {
            // 非アクティブ
            // アクティブでプロモーション
        } else {
            int res = ImageIds.FRAME_BASIC;
            // Kinds 0 and 4 get the basic frame, 1 to 3 the choice frame and 5 the large frame.
            // Any other kind keeps the basic default.
            switch (kind) {
            case 0:
                res = ImageIds.FRAME_BASIC;
                break;
            case 1:
            case 2:
            case 3:
                res = ImageIds.FRAME_CHOICE;
                break;
            case 4:
                res = ImageIds.FRAME_BASIC;
                break;
            case 5:
                res = ImageIds.FRAME_LARGE;
                break;
            }

            GLSurfaceViewManager.setSpriteTexture(mainSprite, res);
        }

        if (bonusId > 0) {
            // Each draw moves the marker 40 pixels in from the frame's bottom-right corner,
            // replacing the position set in loadStage. For stage 71 at x=200 with a texture width
            // w, the marker's x becomes 160+w.
            markerSprite.positionX = mainSprite.positionX + mainSprite.texture.width - 40;
            markerSprite.positionY = mainSprite.positionY + mainSprite.texture.height - 40;
        }

        // The content image is assigned only once the sub sprite has started to fade in, which
        // happens after the frame is fully opaque.
        if (subSprite.alpha > 0) {
            GLSurfaceViewManager.setSpriteTexture(subSprite, imageId);
        } else {
            GLSurfaceViewManager.setSpriteTexture(subSprite, ImageIds.EMPTY);
        }

        // プロモーション中
        if (SaveData.getPromotion() == 1) {
            // Only promotion value 1 blanks both sprites. Other non-zero values just skip frame
            // selection above.
            GLSurfaceViewManager.setSpriteTexture(mainSprite, ImageIds.EMPTY);
            GLSurfaceViewManager.setSpriteTexture(subSprite, ImageIds.EMPTY);
        }
    }

    /**
     * 現在のステージIDを設定
     * 
     * @param paramId
     *            ステージID
     */
    public static void setCurrent(final int paramId) {
        current = paramId;
    }

    /**
     * 更新
     * 
     * @return クリアフラグ
     * 
     */
    public static boolean update() {

        // アクティブ時間
        if (active) {
            // フェードイン
            if (mainSprite.alpha < 1) {
                // The main sprite gains 0.2 per call and is opaque after about five calls. The
                // clamp makes the value exactly 1, which the == 1 tests below need in order to
                // succeed.
                mainSprite.alpha += 0.2f;
                if (mainSprite.alpha > 1) {
                    mainSprite.alpha = 1;
                }
            }
            // The content starts fading only after the frame is exactly opaque, so it never shows
            // before its frame.
            if (mainSprite.alpha == 1 && subSprite.alpha < 1) {
                subSprite.alpha += 0.2f;
                if (subSprite.alpha > 1) {
                    subSprite.alpha = 1;
                }

            }

            // The marker fades in at 0.1 per call, taking about ten calls, and starts only after
            // the frame is opaque.
            if (bonusId > 0 && mainSprite.alpha == 1) {
                if (markerSprite.alpha < 1) {
                    markerSprite.alpha += 0.1f;
                    if (markerSprite.alpha > 1) {
                        markerSprite.alpha = 1;
                    }
                }
            }

            // A touch inside the 80×80 area at the marker opens the bonus video link. In that
            // frame the choice buttons below are not checked. Without a bonus, the area is
            // ignored.
            if (bonusId > 0 && TouchInput.isInSlideAreaAny(markerSprite.positionX, markerSprite.positionY, 80, 80)
                    && TouchInput.isTouching()) {
                AppState.openUrl(VideoLinks.getAltVideoUrl(bonusId));
            } else {

                switch (kind) {
                case 0:

                    // Kind 0 is dismissed by a touch anywhere. Kinds 4 and 5 fall to default and
                    // have no input here, so those panels end only when something else calls
                    // finish.
                    if (TouchInput.isTouching()) {
                        EffectPlayer.play(17);

                        finish();
                    }
                    break;
                case 1:
                case 2:
                case 3:

                    // 左
                    if (TouchInput.isInSlideAreaAny(mainSprite.positionX, mainSprite.positionY + 190, 240, 80) && TouchInput.isTouching()) {
                        // The left button is a 240×80 area starting 190 pixels below the panel's
                        // origin. For stage 2 at (160, 90) it starts at (160, 280), and the right
                        // button starts at (400, 280). Choosing left sets enabled to true.
                        EffectPlayer.play(17);

                        state.enabled = true;

                        finish();
                    }

                    // The back key counts as the left choice only for kind 2, and only while
                    // KeyState.consumed is also true.
                    if (kind == 2) {
                        // 戻る
                        if (KeyState.isBackPressed() && KeyState.consumed) {

                            EffectPlayer.play(17);

                            state.enabled = true;

                            finish();
                        }
                    }

                    // 右
                    if (TouchInput.isInSlideAreaAny(mainSprite.positionX + 240, mainSprite.positionY + 190, 240, 80)
                            && TouchInput.isTouching()) {
                        // The right choice plays a different sound and leaves enabled false. The
                        // left and right checks both run in the same call.
                        EffectPlayer.play(14);

                        state.enabled = false;

                        finish();
                    }

                    // For kind 3 the back key counts as the right choice instead.
                    if (kind == 3) {
                        // 戻る
                        if (KeyState.isBackPressed() && KeyState.consumed) {

                            EffectPlayer.play(14);

                            state.enabled = false;

                            finish();
                        }
                    }
                    break;
                default:
                    break;
                }
            }
        } else {

            // 非アクティブ時間

            if (mainSprite.alpha > 0) {
                // Once finish has run, the frame fades out at 0.2 per call, and the sprites below
                // are clamped so they never stay brighter than the frame.
                mainSprite.alpha -= 0.2f;
                if (mainSprite.alpha < 0) {
                    mainSprite.alpha = 0;
                }
            }
            if (subSprite.alpha > mainSprite.alpha) {
                subSprite.alpha = mainSprite.alpha;
            }

            if (markerSprite.alpha > mainSprite.alpha) {
                markerSprite.alpha = mainSprite.alpha;
            }

        }
        // The value is returned even when the panel is inactive. After finish it is false until
        // the next loadStage.
        return cleared;
    }

    /**
     * アクティブ
     * 
     * @return フラグ
     */
    public static boolean isActive() {
        return active;
    }

    /**
     * @return アクティブかつポーズでない場合 true
     */
    public static boolean isRunning() {

        // finish also clears paused, so the check depends only on the row last loaded while a
        // panel is showing.
        return active && !paused;

    }

    /**
     * 終了フラグ取得 フラグを一回のみクリア
     * 
     * @return 終了フラグ
     */
    public static boolean consumeFlag() {
        // Returns true once per finish, then false until finish runs again. Only one caller can
        // see each finish.
        boolean b = false;

        if (finished) {
            finished = false;
            b = true;
        }

        return b;

    }

    /**
     * ステージ保持データ取得
     * 
     * @return ステージ状態
     */
    public static StateHolder getState() {
        return state;
    }

    /**
     * 次のステージへ進む 巡回テーブルを使用
     */
    public static void advanceStage() {

        // Steps through cycleTable and skips zero entries, wrapping the cursor after the last row.
        // For example, a cursor of 0 loads stage 50 and leaves the cursor at 1, and after index 10
        // (stage 47) the cursor returns to 0.
        int next = 0;

        // 無効テーブルをスキップ
        while (next == 0) {

            if (AppActivity.english) {
                next = cycleTable[cursor][1];
            } else {
                next = cycleTable[cursor][0];
            }

            cursor++;

            if (cursor >= cycleTable.length) {
                cursor = 0;
            }
        }

        StageManager.loadStage(next);
    }

    /**
     * 現在参照中のステージID
     * 
     * @return ステージID
     */
    public static int getCurrent() {
        return current;
    }

    /**
     * 終了
     */
    public static void finish() {
        // Clearing bonusId stops the marker logic in update and draw. The alphas are left as they
        // are so that update's inactive branch can fade the sprites out.
        cleared = false;
        active = false;
        paused = false;
        bonusId = 0;

        finished = true;
    }

    /**
     * キャンペーンコード入力ダイアログを表示
     */
    public static void showCodeDialog() {
        // The same EditText is placed in the dialog and passed to the OK button's listener. The
        // Cancel button gets a separate listener.
        final EditText settings = new EditText(AppActivity.getContext());
        AlertDialog.Builder builder = new AlertDialog.Builder(AppActivity.getContext());
        builder.setIcon(android.R.drawable.ic_dialog_info).setTitle("キャンペーンコードの入力").setView(settings)
                .setPositiveButton("OK", new UnlockClickListener(settings))
                .setNegativeButton("キャンセル", new EmptyClickListener()).show();
    }

}
