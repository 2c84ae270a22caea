/*
 * Runs a stage scene: loadResources allocates pools, lists and a 2048-column terrain array, and
 * start fills the terrain from StageLayout tables and runs the start routine for one of three
 * modes. Each update simulates in world coordinates. updateCamera then derives screen fields,
 * updateZoom rescales them, and prepareStage copies them into renderer sprites, so screen values
 * are rebuilt every frame. Sprites, shots and effects come from fixed-size pools and go back to
 * them through removal queues that are flushed after the update loops. All state is static and
 * shared. An exit begins when endTimer leaves 65535, and release saves progress for the next act.
 */
package jp.eltebex.bluestcresttrialbase.stage2;

import jp.eltebex.bluestcresttrialbase.AppActivity;
import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.sound.EffectPlayer;
import jp.eltebex.bluestcresttrialbase.config.BonusRules;
import jp.eltebex.bluestcresttrialbase.config.IdTable;
import jp.eltebex.bluestcresttrialbase.config.InputRecorder;
import jp.eltebex.bluestcresttrialbase.config.LeaderboardSync;
import jp.eltebex.bluestcresttrialbase.config.EnemyActionTable;
import jp.eltebex.bluestcresttrialbase.config.LookupTable;
import jp.eltebex.bluestcresttrialbase.config.StageLayout;
import jp.eltebex.bluestcresttrialbase.config.StageTable;
import jp.eltebex.bluestcresttrialbase.battle.BattleControl;
import jp.eltebex.bluestcresttrialbase.battle.HudScreen;
import jp.eltebex.bluestcresttrialbase.battle.ResultHud;
import jp.eltebex.bluestcresttrialbase.battle.StageBackground;
import jp.eltebex.bluestcresttrialbase.battle.StageEditor;
import jp.eltebex.bluestcresttrialbase.bullet.BulletBase;
import jp.eltebex.bluestcresttrialbase.enemy.EnemySchedule;
import jp.eltebex.bluestcresttrialbase.enemy.PlayerStateUpdater;
import jp.eltebex.bluestcresttrialbase.shot.ShotBase;
import jp.eltebex.bluestcresttrialbase.shot2.Arrow;
import jp.eltebex.bluestcresttrialbase.shot2.EffectPool;
import jp.eltebex.bluestcresttrialbase.shot2.EffectSpritePool;
import jp.eltebex.bluestcresttrialbase.shot2.ShapeEffect;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;
import jp.eltebex.bluestcresttrialbase.shot2.ShotPool;
import jp.eltebex.bluestcresttrialbase.shot2.Sprite;
import jp.eltebex.bluestcresttrialbase.shot2.EffectSprite;
import jp.eltebex.bluestcresttrialbase.shot2.StatusLabel;
import jp.eltebex.bluestcresttrialbase.shot2.StatusSlot;
import jp.eltebex.bluestcresttrialbase.shot2.StripEffect;
import jp.eltebex.bluestcresttrialbase.shot2.TileColumn;
import jp.eltebex.bluestcresttrialbase.skill.SkillDispatcher;
import jp.eltebex.bluestcresttrialbase.stage.FadeManager;
import jp.eltebex.bluestcresttrialbase.stage.ImageTable;
import jp.eltebex.bluestcresttrialbase.stage.SaveData;
import jp.eltebex.bluestcresttrialbase.stage.SpriteController;
import jp.eltebex.bluestcresttrialbase.stage.StageManager;
import jp.eltebex.bluestcresttrialbase.stage.StateHolder;
import jp.eltebex.bluestcresttrialbase.stage.VideoLinks;
import jp.eltebex.estive.android.GameScene;
import jp.eltebex.estive.android.gl.GLSurfaceViewManager;
import jp.eltebex.estive.android.gl.ViewportLayout;
import jp.eltebex.estive.android.gl.clock.Texture;
import jp.eltebex.estive.android.gl.clock.TileSprite;
import jp.eltebex.estive.android.gl.cache.SpriteList;
import jp.eltebex.estive.android.input.KeyState;
import jp.eltebex.estive.android.input.TouchInput;

/**
 * Every field is static, so values carry over from one scene instance to the next; loadResources,
 * start and setupStage reassign most of them before play begins.
 */
public class GameMain extends GameScene {
    /**
     * Read from SaveData in loadResources. Act 0 selects mode 2 unless the debug flag forces mode
     * 1, and release() moves act on to its next value before saving.
     */
    public static int stage;
    public static int act;
    /**
     * Play time for the current act. setupStage restores it from the act's SaveData slot, each
     * full logic frame adds 33, each thinned slow-motion frame adds 33 / slowFactor, and release()
     * writes it back to the same slot.
     */
    public static long elapsedTime;
    /**
     * Times of the three acts as loaded from SaveData; startNormalStage zeroes them on the first
     * act, and startResultStage sums them into totalTime.
     */
    public static long actTime1;
    public static long actTime2;
    public static long actTime3;
    public static long totalTime;
    /**
     * Zeroed in setupStage and stored into the act's score slot by release().
     */
    public static int actScore;
    /**
     * Zeroed in start(); updateStageState compares it with keysRequired only while keyCheckPending
     * is raised.
     */
    public static int keysCollected;
    /**
     * Counted in setupStage from rank-2 enemies and, outside escort mode, from gimmick-14 tiles,
     * then capped at 3.
     */
    public static int keysRequired;
    /**
     * Taken from the first cell of the stage's table 0 in buildStage; it picks tile images through
     * LookupTable, the background layers and the stage music.
     */
    public static int backgroundId;
    /**
     * Picked from the first table row by act (1 to 3). A requirement of 0 turns bonusEnabled on
     * whatever the skill level is.
     */
    public static int actRequirement;
    public static int actReward;
    public static boolean bonusEnabled;
    /**
     * 0 when the bonus is enabled, 30 otherwise.
     */
    public static int bonusPenalty;
    /**
     * Logic frames since start(). Frame 1 snaps the camera and starts music, and the back key is
     * ignored until the count passes 15.
     */
    protected static int frameCount;
    /**
     * One-shot request: updateStageState checks keys against keysRequired once and then clears it.
     */
    public static boolean keyCheckPending;
    /**
     * While this is nonzero, the exit waits once endTimer reaches 0, but the exit is forced when
     * endTimer gets to -90.
     */
    public static int blockingEvents;
    /**
     * Master list of every live sprite from spawnSprite. Each entry also sits in the team list
     * stored in its frontLayer, and releaseSprite removes it from both.
     */
    public static SpriteList allSprites;
    /**
     * Cleared by updateTimeStop at the start of each full frame, so updateQueuedSprites sees only
     * that frame's entries; thinned slow frames do not clear it.
     */
    public static SpriteList updateQueue;
    /**
     * Sprites waiting for release. flushRemovals empties it after the update loops, because those
     * loops cache the list size and would be disturbed by removal partway through.
     */
    public static SpriteList removalQueue;
    /**
     * Team lists. A sprite's frontLayer points at one of these, which decides the opponents it
     * collides with and the shot lists its shots join.
     */
    public static SpriteList playerTeam;
    public static SpriteList enemyTeam;
    public static SpriteList neutralTeam;
    /**
     * Set as the backLayer of player-team sprites. updateAttacks reads it, and updateStageState
     * and resetStage clear it.
     */
    public static SpriteList playerAttackers;
    /**
     * Set once by the goal or escort check so that neither check fires again. It also picks the
     * exit scene and stops release() from advancing the act.
     */
    private static boolean stageCleared;
    /**
     * Current display scale. A value of exactly 1.0 makes updateZoom restore unit scale and skip
     * the rescale.
     */
    public static float zoom;
    public static float targetZoom;
    /**
     * Frames left in the current zoom; at 0 the zoom snaps back to 1.0. Callers pass 65535 for a
     * hold that lasts until another zoom replaces it.
     */
    public static int zoomFrames;
    /**
     * Screen-space point to zoom around; 65535 in both this and zoomCenterY means centre on
     * zoomTarget instead.
     */
    public static int zoomCenterX;
    public static int zoomCenterY;
    public static Sprite zoomTarget;
    /**
     * While positive, full frames only decrement it and skip the simulation; setHitStop only ever
     * raises it.
     */
    protected static int hitStopFrames;
    /**
     * Remaining slow-motion update calls, already multiplied by slowFactor (see startSlowdown).
     */
    public static int slowFrames;
    /**
     * Largest screen y among non-player sprites near the view, or -65535 when there is none;
     * updateGaugesAndShadows rebuilds it.
     */
    protected static int maxSpriteScreenY;
    /**
     * Set by startTimeStop and cleared by updateTimeStop once the player's bonusCount runs out.
     */
    public static boolean timeStopActive;
    /**
     * Consumed by the next findTarget call, which measures the current target and then clears the
     * lock.
     */
    public static boolean targetLocked;
    public static Sprite target;
    /**
     * Neutral shot spawned in setupStage and attached to target by updateStageState; mode 65535
     * with scale 0 hides it.
     */
    public static Shot targetMarker;
    /**
     * Private and cleared only in start(), so after lockCamera the follow camera stays frozen for
     * the rest of the scene, while screen shake still applies.
     */
    private static boolean cameraLocked;
    /**
     * Lowest and highest stage column drawn by updateTiles. updateCamera reads them before
     * updateTiles runs again, so it sees the previous frame's range.
     */
    private static int firstVisibleColumn;
    private static int lastVisibleColumn;
    /**
     * Shake frames left and the y offset applied, with the sign alternating on each counted frame.
     */
    private static int shakeFrames;
    private static int shakeAmount;
    /**
     * Sprite the camera frames while focusFrames counts down.
     */
    private static Sprite focusSprite;
    /**
     * World x framed while pointFocusFrames counts down; focusY holds the matching y.
     */
    private static int focusX;
    public static SpriteList enemyAttackers;
    public static SpriteList bossSprites;
    /**
     * Sprites gathered through addToWatchList; isAnyWatchedAlive empties it after each check.
     */
    public static SpriteList watchList;
    public static Sprite player;
    public static Sprite partner;
    /**
     * Shots waiting for release by flushRemovals, deferred for the same reason as removalQueue.
     */
    public static SpriteList shotRemovalQueue;
    /**
     * Team shot list used as a shot's animation list. The matching active list becomes its shadow
     * and is cleared every full frame in updateStageState.
     */
    protected static SpriteList playerShots;
    public static SpriteList effects;
    public static SpriteList effectRemovalQueue;
    /**
     * Enemy sets chosen in SaveData. Stage 4 overrides them per act, the value 37 in any of them
     * turns escortMode on, and startResultStage also preloads each set plus 4.
     */
    public static int enemySet1;
    public static int enemySet2;
    public static int enemySet3;
    /**
     * One of 4, 8, 12, 16 or 20. Each value selects its own level getter, bonus threshold and
     * rank-up branch; any other value leaves skillLevel untouched.
     */
    public static int skillType;
    /**
     * Terrain columns 60 px wide. Column i starts at x = i * 60, and buildStage fills only the
     * first tileCount columns.
     */
    public static TileColumn[] tiles;
    protected static int tileCount;
    /**
     * Placement records from the layout table: kind, x, y and rank.
     */
    public static Arrow[] placements;
    protected static int placementCount;
    /**
     * Last valid world x, tileCount * 60 - 1; a 30-column stage gives 1799.
     */
    public static int stageWidth;
    /**
     * Counts 0 to 31 and wraps, one step per full frame in updateTimeStop.
     */
    public static int frameCycle;
    /**
     * Set when StageManager reports count 70 as enabled. The exit then goes to scene 3 and saves
     * hp and gauge.
     */
    private static boolean skipped;
    protected static int focusY;
    /**
     * Up to 32 HP bars in screen space, rebuilt every frame by updateGaugesAndShadows.
     */
    private static StripEffect hpGauges;
    /**
     * Up to 32 terrain-following shadows; each row holds 32 surface samples taken 4 px apart.
     */
    private static ShapeEffect shadows;
    /**
     * Timestamp taken in loadResources and used to print the set-up duration on the first logic
     * frame.
     */
    private static long initStartTime;
    /**
     * Makes sure only the first gimmick 16 that scrolls into view triggers focusOnPoint after each
     * start().
     */
    private static boolean fogStarted;
    /**
     * Raised in onFrameEnd when StageManager is inactive in mode 0; openRequestedPause consumes it
     * during update.
     */
    private static boolean pauseRequested;
    private static boolean quitRequested;
    /**
     * 65535 means no exit is pending. Any other value counts down once per frame and triggers the
     * scene change.
     */
    private static int endTimer;
    /**
     * Screen slots reused as the camera moves: groundTiles show stage columns, and voidTiles show
     * the filler image outside the stage.
     */
    private static StatusSlot[] groundTiles;
    private static StatusSlot[] voidTiles;
    /**
     * Screen slots showing each visible column's gimmickA and gimmickB.
     */
    private static StatusLabel[] upperGimmicks;
    private static StatusLabel[] lowerGimmicks;
    /**
     * Fixed-size pools allocated in loadResources: 160 sprites, 256 shots and 128 effects.
     */
    private static EffectPool spritePool;
    private static ShotPool shotPool;
    /**
     * Master list of live shots; each shot also sits in the list named by its animation field.
     */
    private static SpriteList allShots;
    private static SpriteList enemyShots;
    private static SpriteList neutralShots;
    /**
     * Shots that can hit the other side this frame, cleared in updateStageState;
     * updatePlayerShotClashes and updateShotAttacks read them.
     */
    private static SpriteList playerActiveShots;
    private static SpriteList enemyActiveShots;
    private static EffectSpritePool effectPool;
    /**
     * Overlay tiles shown, by setting their alpha to 1, while BattleControl.cooldown is positive.
     */
    private static TileSprite inputMaskFill;
    private static TileSprite inputMaskEdge;
    /**
     * 0 for play, 1 for StageEditor when the debug flag is set, and 2 when act is 0, where
     * startResultStage runs.
     */
    public static int sceneMode;
    /**
     * update acts on backRequested only after backCooldown has counted down to 0; onFrameEnd
     * clears the request and restarts the 15-frame cooldown.
     */
    public static boolean backRequested;
    public static int backCooldown;
    /**
     * True when any enemy set is 37. It changes gimmick filtering, key counting, the character
     * cycle and the escort wipe-out check.
     */
    public static boolean escortMode;
    public static boolean partnerEnabled;
    /**
     * Living frameId-19 sprites on the player team. It is recounted every full frame in escort
     * mode and saved by release().
     */
    public static int escortCount;
    /**
     * Level of the current skill type, read from SaveData in loadResources and reread after
     * rank-ups in startResultStage.
     */
    public static int skillLevel;
    /**
     * Number of 60 px screen slots per row, 1200 px in play; loadResources multiplies it by 4 in
     * mode 1 to cover the zoomed-out editor view.
     */
    protected static int tileSlotCount = 20;
    /**
     * Only every slowFactor-th slow-motion call runs a full update. setupStage sets it to 0, and
     * update tests slowFrames != 0 first, so the modulo by it is not evaluated while slowFrames is
     * 0.
     */
    public static int slowFactor = 1;
    /**
     * Percentage rates set by startSlowdown, for example 94 and 98 at factor 5.
     */
    public static int slowRateMid = 0;
    public static int slowRateLow = 0;
    /**
     * Camera lag percentages used while slowFrames is positive; a larger value closes less of the
     * gap each frame.
     */
    public static int cameraLerpX = 0;
    public static int cameraLerpY = 0;
    /**
     * Distance from the camera's left edge to the player: 320 when facing right and 600 when
     * facing left, with other values under BonusRules.isGaugeBoost16.
     */
    private static int cameraOffsetX = 320;
    private static int cameraOffsetY = 280;
    /**
     * World position of the screen's top-left corner; subtracting it from world coordinates gives
     * screen coordinates.
     */
    public static int cameraX = 0;
    public static int cameraY = 0;
    /**
     * Frames left of sprite focus and of point focus; sprite focus takes precedence while both are
     * active.
     */
    private static int focusFrames = 0;
    private static int pointFocusFrames = 0;
    /**
     * Distance from findTarget: 65535 when no target was found, and -1 when a locked target left
     * the search band.
     */
    public static int targetDistance = 0;
    /**
     * Offsets from the player's front edge to the target's near edge; they are zero when there is
     * no target.
     */
    public static int targetDx = 0;
    public static int targetDy = 0;
    public static int gaugeLevel;
    public static boolean halfCostMode;

    /**
     * Starts time stop and marks the special as spent in SaveData. Its length comes from
     * player.bonusCount, which updateTimeStop drains by one each full frame.
     */
    public static void startTimeStop() {
        timeStopActive = true;
        SaveData.setSpecialAvailable(false);
    }

    public static boolean isSpecialReady() {
        return SaveData.isSpecialAvailable();
    }

    /**
     * Freezes the follow camera until the next start().
     */
    public static void lockCamera() {
        cameraLocked = true;
    }

    /**
     * Lets each of the player's active shots clash with the enemy's active shots. Only this
     * direction runs, so every clash is resolved from the player shot's side.
     */
    private static void updatePlayerShotClashes() {
        int size = playerActiveShots.size();

        for (int i = 0; i < size; i++) {
            ((Shot) playerActiveShots.get(i)).collideShots(enemyActiveShots);
        }
    }

    /**
     * Body attacks in both directions: player-side attackers against enemyTeam, then enemy-side
     * attackers against playerTeam.
     */
    private static void updateAttacks() {
        int size = playerAttackers.size();

        for (int i = 0; i < size; i++) {
            ((Sprite) playerAttackers.get(i)).attackOthers(enemyTeam);
        }
        size = enemyAttackers.size();

        for (int i = 0; i < size; i++) {
            ((Sprite) enemyAttackers.get(i)).attackOthers(playerTeam);
        }
    }

    /**
     * Shot hits in both directions, using the per-frame active lists rather than every live shot.
     */
    private static void updateShotAttacks() {
        int size = playerActiveShots.size();

        for (int i = 0; i < size; i++) {
            ((Shot) playerActiveShots.get(i)).collideEnemies(enemyTeam);
        }
        size = enemyActiveShots.size();

        for (int i = 0; i < size; i++) {
            ((Shot) enemyActiveShots.get(i)).collideEnemies(playerTeam);
        }
    }

    /**
     * Runs on every non-editor frame, including hit stop, cooldown and thinned slow frames, so
     * effects keep animating while the simulation is held.
     */
    private static void updateEffects() {
        int size = effects.size();

        for (int i = 0; i < size; i++) {
            ((EffectSprite) effects.get(i)).update();
        }
    }

    /**
     * Releases queued sprites and then queued shots, walking each queue from its end, and then
     * empties the queues. It runs after the update loops, so those loops, which cache list sizes,
     * never see an entry vanish partway through.
     */
    private static void flushRemovals() {
        int size = removalQueue.size();

        if (size > 0) {
            size--;
            for (int i = size; i >= 0; --i) {
                releaseSprite((Sprite) removalQueue.get(i));
            }
            removalQueue.clear();
        }

        size = shotRemovalQueue.size();
        if (size > 0) {
            size--;
            for (int i = size; i >= 0; --i) {
                releaseShot((Shot) shotRemovalQueue.get(i));
            }
            shotRemovalQueue.clear();
        }
    }

    /**
     * The same deferred release for effects, run after updateEffects.
     */
    private static void flushEffectRemovals() {
        int size = effectRemovalQueue.size();

        if (size > 0) {
            size--;
            for (int i = size; i >= 0; --i) {
                releaseEffect((EffectSprite) effectRemovalQueue.get(i));
            }
            effectRemovalQueue.clear();
        }
    }

    // 画面のスクロール制御、呼び出し
    private static void updateCamera() {
        // Mode 0 follows the player with a lagged camera, mode 2 uses a fixed view, and mode 1
        // centres on the editor's selection.
        if (sceneMode == 0) {
            if (!cameraLocked) {
                int lerpX;
                int lerpY;
                // Lag percentages: the camera keeps lerp% of its distance from the goal each
                // frame, so 60 closes 40% of the gap. During slow motion, the larger startSlowdown
                // values slow it further.
                if (slowFrames > 0) {
                    lerpX = cameraLerpX;
                    lerpY = cameraLerpY;
                } else {
                    lerpX = 60;
                    lerpY = 75;
                }
                int goalX;
                int goalY;
                // Sprite focus frames the focus sprite from the player's side: the goal x is 650
                // left of it when the player is to its left and 300 left otherwise, and the goal y
                // is 300 above it.
                if (focusFrames > 0) {
                    if (player.posX < focusSprite.posX) {
                        goalX = focusSprite.posX - 650;
                    } else {
                        goalX = focusSprite.posX - 300;
                    }
                    goalY = focusSprite.posY - 300;
                    focusFrames--;
                } else if (pointFocusFrames > 0) {
                    // Point focus uses the same framing around focusX and focusY.
                    if (player.posX < focusX) {
                        goalX = focusX - 650;
                    } else {
                        goalX = focusX - 300;
                    }
                    goalY = focusY - 300;
                    pointFocusFrames--;
                } else {
                    // Normal follow. The offsets chosen here stay in the static fields, and the
                    // first-frame snap uses them too.
                    boolean facing = player.facingLeft;
                    if (BonusRules.isGaugeBoost8(skillType, skillLevel)) {
                        cameraOffsetY = 310;
                    } else {
                        cameraOffsetY = 280;
                    }
                    if (BonusRules.isGaugeBoost16(skillType, skillLevel)) {
                        if (!facing) {
                            cameraOffsetX = 260;
                        } else {
                            cameraOffsetX = 680;
                        }
                    } else if (player.index == 1 && player.stateCode >= 405 && player.stateCode <= 406) {
                        // While the player's index is 1 and stateCode is 405 or 406, horizontal
                        // lag drops to 20, so the camera closes 80% of the gap per frame, unless
                        // slow motion has set its own rates.
                        if (slowFrames == 0) {
                            lerpY = 75;
                            lerpX = 20;
                        }
                        if (!facing) {
                            cameraOffsetX = 320;
                        } else {
                            cameraOffsetX = 600;
                        }
                    } else if (!facing) {
                        cameraOffsetX = 320;
                    } else {
                        cameraOffsetX = 600;
                    }
                    int ty;

                    // Ground height at the far visible edge in the facing direction, taken from
                    // the previous updateTiles range, tilts the view toward the terrain ahead.
                    if (!facing) {
                        ty = StageTable.heights[tiles[lastVisibleColumn].shape][0] + tiles[lastVisibleColumn].baseY;
                    } else {
                        ty = StageTable.heights[tiles[firstVisibleColumn].shape][0] + tiles[firstVisibleColumn].baseY;
                    }

                    int centerY;
                    // With a lock, the player and the target each weigh as much as the ground
                    // sample; otherwise the player and the ground are averaged.
                    if (targetLocked) {
                        centerY = (ty + (player.posY + target.posY)) / 3;
                    } else {
                        centerY = (ty + player.posY) / 2;
                    }
                    // The blend may not move more than 80 px from the player: ground 600 with the
                    // player at 300 averages to 450 and is clamped to 380.
                    if (centerY > player.posY + 80) {
                        centerY = player.posY + 80;
                    } else if (centerY < player.posY - 80) {
                        centerY = player.posY - 80;
                    }

                    goalX = player.posX - cameraOffsetX;
                    goalY = centerY - cameraOffsetY;
                }
                // On the first logic frame the camera jumps straight to the player and seeds the
                // background's scroll origin, so the stage does not open with a long pan.
                if (frameCount == 1) {
                    cameraX = player.posX - cameraOffsetX;
                    cameraY = player.posY - cameraOffsetY;
                    StageBackground.setScrollOrigin(cameraX, cameraY);
                } else {
                    // Example: goal 1000, camera 900 and lerpX 60 give 1000 - 60 * 100 / 100 =
                    // 940; y uses the same formula with lerpY.
                    cameraX = goalX - lerpX * (goalX - cameraX) / 100;
                    cameraY = goalY - (goalY - cameraY) * lerpY / 100;
                }
            }
            // Shake runs in mode 0 even when the camera is locked. It advances only on even
            // slowFrames values, so slow motion stretches it, and it adds or subtracts shakeAmount
            // on alternate counts.
            if (shakeFrames > 0 && slowFrames % 2 == 0) {
                if (shakeFrames % 2 == 0) {
                    cameraY += shakeAmount;
                } else {
                    cameraY -= shakeAmount;
                }
                shakeFrames--;
            }
        } else if (sceneMode == 2) {
            // Fixed view for mode 2.
            cameraX = 20;
            cameraY = -60;
        } else if (sceneMode == 1) {
            int zx;
            int zy;
            // Edit mode 1 centres on StageEditor's cursor values; otherwise it centres on the
            // selected column's left edge, 40 px below its ground. The view is placed 400 px left
            // of that point and 320 px above it.
            if (StageEditor.editMode == 1) {
                zx = StageEditor.selectedSubIndex * 20;
                zy = StageEditor.cursorX + 40;
            } else {
                zx = tiles[StageEditor.selectedIndex].x;
                zy = StageTable.heights[tiles[StageEditor.selectedIndex].shape][0]
                        + (tiles[StageEditor.selectedIndex].baseY + 40);
            }
            zx -= 400;
            cameraX = zx;
            zy -= 320;
            cameraY = zy;
            if (StageEditor.editMode == 1) {
                // Shifts the cursor by the camera so it lines up with the scrolled view.
                StageEditor.cursor.positionX -= cameraX;
                StageEditor.cursor.positionY -= cameraY;
            }
        }
        // Terrain and gimmick slots are placed first, then sprite and shot screen positions, all
        // from this frame's final cameraX and cameraY.
        updateTiles(cameraX, cameraY);
        updateGimmicks(cameraX, cameraY);
        updateSpriteScreenPositions(cameraX, cameraY);
        updateShotScreenPositions(cameraX, cameraY);
    }

    // 敵のHPゲージと地形に沿った影の表示位置を計算
    private void updateGaugesAndShadows() {
        // Uses the screen positions updateCamera just wrote, so it must run after updateCamera and
        // before updateZoom rescales the same arrays; the player is skipped.
        int blockCount = 0;
        int shapeCount = 0;
        // Sprites up to 240 px outside the viewport still get gauges and shadows, so these do not
        // pop in at the edge.
        int maxSpwin = ViewportLayout.getSourceWidth() + 240;
        int maxSpHgt = ViewportLayout.getSourceHeight() + 240;
        maxSpriteScreenY = -65535;
        int size = allSprites.size();

        for (int i = 0; i < size; ++i) {
            Sprite sp = (Sprite) allSprites.get(i);
            if (sp != player) {
                int x = sp.animStep;
                int y = sp.animTimer;
                if (x > -240 && x < maxSpwin && y > -240 && y < maxSpHgt) {
                    if (maxSpriteScreenY < y) {
                        maxSpriteScreenY = y;
                    }
                    // Bar height comes from hp / 4 and width from bonusTimer / 4. A bar is made
                    // only when the width reaches 10; it is centred on the sprite and placed
                    // bodyHeight above its feet, and at most 32 are kept.
                    int stx = sp.hp / 4;
                    int sth = sp.bonusTimer / 4;
                    if (sth >= 10 && blockCount < 32) {
                        hpGauges.xOffsets[blockCount] = x - sth / 2;
                        hpGauges.yOffsets[blockCount] = y - sp.bodyHeight;
                        hpGauges.heights[blockCount] = stx;
                        hpGauges.widths[blockCount] = sth;
                        blockCount++;
                    }

                    if (shapeCount < 32) {
                        int i2 = sp.posX;
                        int footY = sp.posY;
                        int j2 = footY - sp.hitHeight;

                        int length = 0;
                        // weaponType picks the shadow pattern; the sampled half-width is twice the
                        // pattern length, and type 0 gives no samples.
                        switch (sp.weaponType) {
                            case 0:
                                shadows.shapeTypes[shapeCount] = 0;
                                length = 0;
                                break;
                            case 1:
                                length = ShapeEffect.smallPatternLength * 2;
                                shadows.shapeTypes[shapeCount] = 1;
                                break;
                            case 2:
                                length = ShapeEffect.mediumPatternLength * 2;
                                shadows.shapeTypes[shapeCount] = 2;
                                break;
                            case 3:
                                length = ShapeEffect.largePatternLength * 2;
                                shadows.shapeTypes[shapeCount] = 3;
                                break;
                        }
                        // Samples the floor from x - length to x + length every 4 px, one row
                        // entry per sample: length 16 gives 8 samples at -16, -12, ..., +12. The
                        // row has 32 entries, so length must stay at or under 64.
                        if (length != 0) {

                            shadows.startPositions[shapeCount] = x - length;

                            int length2 = (-length);

                            int alength2 = 0;
                            while (length2 < (length)) {
                                // The sample x is clamped to the stage so the column index stays
                                // in range.
                                int aj2 = i2 + length2;
                                if (aj2 < 0) {
                                    aj2 = 0;
                                } else if (aj2 >= stageWidth) {
                                    aj2 = stageWidth - 1;
                                }
                                // Same floor rule as getFloorY, inlined: a gimmickA of 1 is a
                                // surface that counts only when the feet are at or above it, and a
                                // gimmickB of 1 takes over when the feet are at or above its
                                // surface.
                                int bj1 = aj2 / 60;
                                int base1 = tiles[bj1].baseY;
                                int ground1 = base1 + StageTable.heights[tiles[bj1].shape][aj2 % 60];
                                int ty1;
                                if (tiles[bj1].gimmickA == 1) {
                                    ty1 = tiles[bj1].gimmickAHeight + base1 - 60;
                                    if (footY > ty1) {
                                        ty1 = ground1;
                                    }
                                } else {
                                    ty1 = ground1;
                                }
                                if (tiles[bj1].gimmickB == 1) {
                                    int floor1 = tiles[bj1].gimmickBHeight + base1 - 60;
                                    if (footY <= floor1) {
                                        ty1 = floor1;
                                    }
                                }

                                // Takes a second sample 3 px to the right; the higher surface
                                // (smaller y) of the two is used.
                                aj2 += 3;
                                int bj2 = aj2 / 60;
                                int base2 = tiles[bj2].baseY;
                                int ground2 = base2 + StageTable.heights[tiles[bj2].shape][aj2 % 60];
                                int ty2;
                                if (tiles[bj2].gimmickA == 1) {
                                    ty2 = tiles[bj2].gimmickAHeight + base2 - 60;
                                    if (footY > ty2) {
                                        ty2 = ground2;
                                    }
                                } else {
                                    ty2 = ground2;
                                }
                                if (tiles[bj2].gimmickB == 1) {
                                    int floor2 = tiles[bj2].gimmickBHeight + base2 - 60;
                                    if (footY <= floor2) {
                                        ty2 = floor2;
                                    }
                                }
                                if (ty1 >= ty2) {
                                    ty1 = ty2;
                                }
                                // If that surface lies above the sprite's top (posY - hitHeight),
                                // the sample is hidden with 65535; otherwise it is drawn 4 px
                                // above the surface, in screen y.
                                if (j2 > ty1) {
                                    shadows.rowOffsets[shapeCount][alength2] = 65535;
                                } else {
                                    ty1 -= 4;
                                    shadows.rowOffsets[shapeCount][alength2] = ty1 - cameraY;
                                }
                                length2 += 4;
                                alength2++;
                            }
                        }
                        // The slot is used up even for type 0, which leaves an entry with no
                        // samples.
                        shapeCount++;
                    }
                }
            }
        }
        // Publishes how many gauge and shadow entries were filled this frame.
        hpGauges.count = blockCount;
        shadows.segmentCount = shapeCount;
    }

    // 画面のズームを制御、呼び出し
    private static void updateZoom() {
        // When zoomFrames runs out, zoom is forced to exactly 1.0, which the equality test below
        // relies on to restore unit scale.
        if (zoomFrames > 0) {
            zoomFrames--;
        }
        if (zoomFrames <= 0) {
            zoom = 1.0f;
            targetZoom = 1.0f;
        }
        // 現在のズーム率をゴールに向かって変更
        if (targetZoom > zoom) {
            zoom += 0.05f;
            if (targetZoom < zoom) {
                zoom = targetZoom;
            }
        } else if (targetZoom < zoom) {
            zoom -= 0.05f;
            if (targetZoom > zoom) {
                zoom = targetZoom;
            }
        }
        // 残りフレームで等倍へ戻れるように調整
        if (zoom > 1.0f) {
            // (zoom - 1) * 20 is the number of 0.05 steps back to 1.0. At zoom 1.2 that is 4
            // steps, so once fewer than 4 frames remain, zoom and target both step down each frame
            // and land near 1.0 as zoomFrames ends.
            if (((zoom - 1.0f) * 20) > zoomFrames) {
                zoom -= 0.05f;
                targetZoom -= 0.05f;
            }
        } else if (zoom < 1.0f && ((1.0f - zoom) * 20) > zoomFrames) {
            zoom += 0.05f;
            targetZoom += 0.05f;
        }
        float rate = zoom;
        // At unit scale the screen fields rebuilt this frame need no change, so only the scale and
        // alpha fields are reset before returning.
        if (rate == 1.0f) {
            int size = allSprites.size();
            for (int i = 0; i < size; ++i) {
                ((Sprite) allSprites.get(i)).opacity = 1.0f;
            }
            size = allShots.size();
            for (int i = 0; i < size; ++i) {
                ((Shot) allShots.get(i)).alpha = 1.0f;
            }

            for (int i = 0; i < tileSlotCount; ++i) {
                upperGimmicks[i].scale = 1.0f;
                lowerGimmicks[i].scale = 1.0f;
            }

            for (int i = 0; i < tileSlotCount; ++i) {
                groundTiles[i].scale = 1.0f;
                StatusSlot slot = voidTiles[i];
                slot.scale = 1.0f;
                if (slot.key == ImageIds.VOID_TILE) {
                    // Void-tile slots are lifted by half the difference between source and base
                    // height; source 600 and base 480 give y = -60.
                    slot.y = -((ViewportLayout.getSourceHeight() - ViewportLayout.getBaseHeight()) / 2);
                }
            }
            hpGauges.scale = 1.0f;
            shadows.scale = 1.0f;
            StageBackground.resetScale();
            return;
        }
        // Scaling about the screen origin and then subtracting ox and oy moves the zoom centre to
        // the middle of the screen: with base width 800, centre x 300 and rate 1.2, ox = 360 - 400
        // = -40, and 300 maps to 360 + 40 = 400.
        float sw = ViewportLayout.getBaseWidth();
        float sh = ViewportLayout.getBaseHeight();
        float ox;
        float oy;
        if (zoomCenterX != 65535 && zoomCenterY != 65535) {
            ox = zoomCenterX * rate - sw / 2.0f;
            oy = zoomCenterY * rate - sh / 2.0f;
        } else if (zoomTarget != null) {
            // Sprite zoom centres on the target's screen x and the middle of its body.
            ox = zoomTarget.animStep * rate - sw / 2.0f;
            oy = (zoomTarget.animTimer - zoomTarget.bodyHeight / 2.0f) * rate - sh / 2.0f;
        } else {
            oy = 0.0f;
            ox = 0.0f;
        }
        // Each frame scales from the positions updateCamera rebuilt, so zoom does not compound
        // across frames. opacity carries the rate, and prepareStage passes it to the renderer as
        // scale.
        int size = allSprites.size();
        for (int i = 0; i < size; ++i) {
            Sprite sp = (Sprite) allSprites.get(i);
            sp.opacity = rate;
            sp.animStep = (int) (sp.animStep * rate - ox);
            sp.animTimer = (int) (sp.animTimer * rate - oy);
            sp.layer = 0;
            sp.subFrame = 0;
            sp.offsetX = (int) (sp.offsetX * rate);
            sp.spareX = (int) (sp.spareX * rate);
        }
        size = allShots.size();
        for (int i = 0; i < size; ++i) {
            Shot sp = (Shot) allShots.get(i);
            sp.alpha = rate;
            // For shots, hitCount and hitLimit hold screen x and y, and spawnDelay and power hold
            // the size, as written by updateShotScreenPositions.
            sp.hitCount = (int) (sp.hitCount * rate - ox);
            sp.hitLimit = (int) (sp.hitLimit * rate - oy);
            sp.zOrder = 0;
            sp.extraRange = 0;
            sp.spawnDelay = (int) (sp.spawnDelay * rate);
            sp.power = (int) (sp.power * rate);
        }

        for (int i = 0; i < tileSlotCount; ++i) {
            StatusLabel label = upperGimmicks[i];
            label.scale = rate;
            label.x = (int) (label.x * rate - ox);
            label.y = (int) (label.y * rate - oy);
            label.type = 0;
            label.stx = 0;
            label = lowerGimmicks[i];
            label.scale = rate;
            label.x = (int) (label.x * rate - ox);
            label.y = (int) (label.y * rate - oy);
            label.type = 0;
            label.stx = 0;
        }

        for (int i = 0; i < tileSlotCount; ++i) {
            StatusSlot slot = groundTiles[i];
            slot.scale = 0.02f + rate;
            float xs = slot.x * rate - ox;
            float ys = slot.y * rate - oy;
            slot.x = (int) xs;
            slot.y = (int) ys;
            slot.type = 0;
            slot.stx = 0;

            slot = voidTiles[i];
            slot.scale = 0.02f + rate;
            xs = slot.x * rate - ox;
            ys = slot.y * rate - oy;
            slot.x = (int) xs;
            slot.y = (int) ys;
            slot.type = 0;
            slot.stx = 0;
            if (slot.key == ImageIds.VOID_TILE) {
                slot.y = -((ViewportLayout.getSourceHeight() - ViewportLayout.getBaseHeight()) / 2);
            }
        }
        hpGauges.scale = rate;
        size = hpGauges.count;
        for (int i = 0; i < size; ++i) {
            hpGauges.xOffsets[i] = (int) (hpGauges.xOffsets[i] * rate - ox);
            hpGauges.yOffsets[i] = (int) (hpGauges.yOffsets[i] * rate - oy);
            hpGauges.heights[i] = (int) (hpGauges.heights[i] * rate);
            hpGauges.widths[i] = (int) (hpGauges.widths[i] * rate);
        }

        shadows.scale = rate;
        size = shadows.segmentCount;
        for (int i = 0; i < size; ++i) {
            shadows.startPositions[i] = (int) (shadows.startPositions[i] * rate - ox);
            for (int j = 0; j < 32; ++j) {
                shadows.rowOffsets[i][j] = (int) (shadows.rowOffsets[i][j] * rate - oy);
            }
        }
        StageBackground.applyZoom(rate, ox, oy);
    }

    // タッチとキーの入力を検出、周辺処理の呼び出し
    private static void handleInput() {
        // Debug option: with multi-touch on, a press sets hp to 0 on every enemy-team sprite.
        if (SaveData.getDisplayMultiTouchDebug() == 1 && TouchInput.isMultiTouch() && TouchInput.isPressed(0)) {
            EffectPlayer.play(37);
            int asize = enemyTeam.size();
            for (int ix = 0; ix < asize; ++ix) {
                ((Sprite) enemyTeam.get(ix)).hp = 0;
            }
        }
        // Debug option: touching the top-left 100 px square starts a 90-frame slowdown at factor 5
        // (450 counted calls) when none is running.
        if (SaveData.getDisplayTouchDebug() == 1 && sceneMode != 1 && TouchInput.isInRectAny(0, 0, 100, 100)
                && slowFrames == 0) {
            startSlowdown(90, 5);
        }

        // Debug zoom areas: one zooms to the player at 1.2 for 60 frames, the other to screen
        // point 400,240 at 0.9 for 90 frames. Key 196 switches between a 0.12 hold and a one-frame
        // return to 1.0.
        if (SaveData.getDisplayTouchDebug() == 1 && sceneMode != 1) {
            if (TouchInput.isInRectAny(300, 0, 450, 150)) {
                zoomToSprite(60, 1.2f, player);
            } else if (TouchInput.isInRectAny(450, 0, 600, 150)) {
                zoomToPoint(90, 0.9f, 400, 240);
            }

            if (KeyState.current == 196 && KeyState.consumed) {
                if (targetZoom == 1.0f) {
                    zoomToPoint(65535, 0.12f, 400, 240);
                } else {
                    zoomToPoint(1, 1.0f, 400, 240);
                }
            }
        }
        // A press while sliding across both top corners toggles VideoLinks.adShown; turning it off
        // also resets the player's tint to 1.0 in every channel.
        if (TouchInput.isPressed(0) && TouchInput.isInSlideAreaAny(0, 0, 100, 100)
                && TouchInput.isInSlideAreaAny(700, 0, 100, 100)) {
            EffectPlayer.play(17);
            if (!VideoLinks.adShown) {
                VideoLinks.adShown = true;
            } else {
                VideoLinks.adShown = false;
                player.texture.tinted = true;
                player.texture.tintRed = 1.0f;
                player.texture.tintGreen = 1.0f;
                player.texture.tintBlue = 1.0f;
            }
        } else if (KeyState.menuStreak() == 1) {
            // A single menu press cycles the player's frameId in mode 0 when character change is
            // enabled, and toggles a 0.25 zoom-out in mode 1.
            if (sceneMode == 0) {
                if (SaveData.getCharacterChange() == 1) {
                    // Escort mode swaps only between 1 and 19; otherwise frameId steps up and
                    // wraps from IdTable.lastIndex back to 1.
                    if (escortMode) {
                        if (player.frameId == 19) {
                            player.frameId = 1;
                        } else {
                            player.frameId = 19;
                        }
                    } else {
                        player.frameId++;
                        if (player.frameId > IdTable.lastIndex) {
                            player.frameId = 1;
                        }
                    }
                    // The choice UI is shown for every frameId except 1.
                    if (player.frameId == 1) {
                        SpriteController.setChoicesVisible(false);
                    } else {
                        SpriteController.setChoicesVisible(true);
                    }
                    // State is reset before applyTypeStats, so the new type starts from state 0.
                    player.stateCode = 0;
                    player.index = 0;
                    PlayerStateUpdater.applyTypeStats(player, player.frameId);
                }
            } else if (sceneMode == 1) {
                if (targetZoom == 1.0f) {
                    zoomToPoint(65535, 0.25f, 400, 240);
                } else {
                    zoomToPoint(1, 1.0f, 400, 240);
                }
            }
        }
        // ホーム画面へ戻る処理
        if (KeyState.backStreak() == 1 && KeyState.consumed && sceneMode != 2 && frameCount > 15
                && getEndTimer() == 65535) {
            // Mode 0 only raises a request, which update acts on after backCooldown; modes 1 and 2
            // start the exit countdown at once.
            if (sceneMode == 0) {
                if (backCooldown == 0) {
                    backRequested = true;
                }
            } else if (sceneMode == 1) {
                // Mode 1 quits with a 15-frame fade that matches endTimer.
                quitRequested = true;
                setEndTimer(15);
                if (SaveData.getStageOpenCount() == 1) {
                    FadeManager.setMode(15, 10);
                } else {
                    FadeManager.setMode(15, 12);
                }
                EffectPlayer.fadeOut(15);
                StageLayout.loadTable(stage, act, tiles, tileCount, allSprites);
            } else if (sceneMode == 2) {
                EffectPlayer.play(17);
                setEndTimer(20);
                FadeManager.setMode(20, 11);
            }
        }
    }

    /**
     * Takes a pooled sprite, resets its per-spawn fields, builds its render sprite and registers
     * it in allSprites, its team list and the renderer. When the pool yields null, nothing is
     * registered and null is returned. blink is stored as reservedFlag, which setupStage uses to
     * mark bosses.
     */
    public static Sprite spawnSprite(int frame, boolean blink, int type, SpriteList list, int x, int y,
            boolean falling, boolean dir) {
        Sprite sp = (Sprite) spritePool.obtain();
        if (sp != null) {
            sp.frontLayer = list;
            // Player and enemy sprites get their team's attacker list as backLayer; neutral
            // sprites are not given one here.
            if (list == playerTeam) {
                sp.backLayer = playerAttackers;
            } else if (list == enemyTeam) {
                sp.backLayer = enemyAttackers;
            }
            // Type stats are applied first, so the field values set after this call take
            // precedence over them.
            PlayerStateUpdater.applyTypeStats(sp, frame);
            sp.extras[0] = 0;
            sp.extras[1] = 0;
            sp.extras[2] = 0;
            sp.extras[3] = 0;
            sp.pendingCode = 0;
            sp.reserved = false;
            sp.stateCode = 0;
            sp.frameId = frame;
            sp.posX = x;
            sp.posY = y;
            sp.velocityX = 0;
            sp.velocityY = 0;
            sp.airborne = falling;
            sp.facingLeft = dir;
            sp.reservedFlag = blink;
            sp.lifeCounter = 0;
            sp.tier = type;
            sp.scale = 1.0f;
            sp.opacity = 1.0f;
            sp.layer = 0;
            sp.subFrame = 0;
            sp.bumped = false;
            sp.landed = false;
            sp.spawnIndex = ImageIds.EMPTY;
            // bodyWidth and bodyHeight come from the created render sprite, so they match its
            // first image.
            sp.texture = GLSurfaceViewManager.createSprite(sp.stateId, sp.spawnIndex, x, y, dir, 1.0f);
            sp.bodyWidth = sp.texture.width;
            sp.bodyHeight = sp.texture.height;
            sp.active = true;
            allSprites.add(sp);
            list.add(sp);
            GLSurfaceViewManager.spriteRenderer.add(sp.texture);
            sp.submit();
        }
        return sp;
    }

    /**
     * Spawns a neutral shot with no owner at a world point. dir sets flipping unless the type has
     * fixedFacing, and stop moves the shot down by half its height.
     */
    public static Shot spawnShot(int frame, int x, int y, boolean dir, boolean stop) {
        Shot sp = (Shot) shotPool.obtain();
        if (sp != null) {
            BulletBase.applyTypeAttributes(sp, frame);
            sp.animation = neutralShots;
            sp.owner = null;
            sp.mode = 0;
            sp.life = 65535;
            sp.typeId = frame;
            sp.posX = x;
            sp.posY = y;
            sp.prevX = x;
            sp.prevY = y;
            sp.speedX = 0;
            sp.speedY = 0;
            sp.orbiting = false;
            sp.angle = 0;
            sp.radius = 0;
            sp.centerX = 0;
            sp.centerY = 0;
            if (!sp.fixedFacing) {
                sp.flipped = dir;
            } else {
                sp.flipped = false;
            }
            sp.scale = 1.0f;
            sp.alpha = 1.0f;
            sp.zOrder = 0;
            sp.extraRange = 0;
            sp.sprite = GLSurfaceViewManager.createSprite(sp.groupTag, sp.groupId, sp.posX, sp.posY, sp.flipped, 1.0f);
            sp.bodyWidth = sp.sprite.width;
            sp.bodyHeight = sp.sprite.height;
            sp.hitWidth = sp.bodyWidth;
            sp.hitHeight = sp.bodyHeight;
            if (stop) {
                sp.posY += sp.bodyHeight / 2;
            }
            allShots.add(sp);
            sp.animation.add(sp);
            GLSurfaceViewManager.spriteRenderer.add(sp.sprite);
        }
        return sp;
    }

    /**
     * Spawns a shot at its owner's position, in the owner team's shot list, with imgIdx replacing
     * the image the type attributes chose.
     */
    public static Shot spawnShot(Sprite sphit, int frame, int imgIdx) {
        Shot sp = (Shot) shotPool.obtain();
        if (sp != null) {
            if (sphit.frontLayer == playerTeam) {
                sp.animation = playerShots;
                sp.shadow = playerActiveShots;
            } else if (sphit.frontLayer == enemyTeam) {
                sp.animation = enemyShots;
                sp.shadow = enemyActiveShots;
            }
            // A neutral owner's shots go to neutralShots and are given no active list here.
            if (sphit.frontLayer == neutralTeam) {
                sp.animation = neutralShots;
            }
            // Type attributes are applied after the lists are chosen and before the per-spawn
            // fields, so those fields override them.
            BulletBase.applyTypeAttributes(sp, frame);
            sp.owner = sphit;
            sp.mode = 0;
            sp.life = 65535;
            sp.typeId = frame;
            sp.posX = sphit.posX;
            sp.posY = sphit.posY;
            sp.prevX = sphit.posX;
            sp.prevY = sphit.posY;
            sp.speedX = 0;
            sp.speedY = 0;
            sp.orbiting = false;
            sp.angle = 0;
            sp.radius = 0;
            sp.centerX = 0;
            sp.centerY = 0;
            if (!sp.fixedFacing) {
                sp.flipped = sphit.facingLeft;
            } else {
                sp.flipped = false;
            }
            sp.scale = 1.0f;
            sp.alpha = 1.0f;
            sp.zOrder = 0;
            sp.extraRange = 0;
            // Replaces the image id from the type attributes before the render sprite is built.
            sp.groupId = imgIdx;
            sp.sprite = GLSurfaceViewManager.createSprite(sp.groupTag, sp.groupId, sp.posX, sp.posY, sp.flipped, 1.0f);
            sp.bodyWidth = sp.sprite.width;
            sp.bodyHeight = sp.sprite.height;
            sp.hitWidth = sp.bodyWidth;
            sp.hitHeight = sp.bodyHeight;
            allShots.add(sp);
            sp.animation.add(sp);
            GLSurfaceViewManager.spriteRenderer.add(sp.sprite);
        }
        return sp;
    }

    /**
     * Creates an effect from the pool, linked to sphit as its parent (null for none), and
     * registers it with the renderer. Callers may then set delay or the render anchor on the
     * returned object, as startResultStage does.
     */
    public static EffectSprite spawnEffect(int frameIdx, int x, int y, Sprite sphit) {
        EffectSprite sp = (EffectSprite) effectPool.obtain();
        ShotBase.setFrameBase(sp, frameIdx);
        sp.phase = 0;
        sp.pattern = 65535;
        sp.effectType = frameIdx;
        sp.x = x;
        sp.y = y;
        sp.moveX = 0;
        sp.moveY = 0;
        sp.alpha = 1.0f;
        sp.speed = 1.0f;
        sp.zoomOffsetX = 0;
        sp.zoomOffsetY = 0;
        sp.imageId = ImageIds.EMPTY;
        sp.parent = sphit;
        sp.renderer = GLSurfaceViewManager.createSprite(sp.frameBase, sp.imageId, sp.x, sp.y, false, 1.0f);
        sp.width = sp.renderer.width;
        sp.height = sp.renderer.height;
        effects.add(sp);
        GLSurfaceViewManager.spriteRenderer.add(sp.renderer);
        return sp;
    }

    /**
     * Acts on pauseRequested: plays a sound, loads StageManager state 77 when touch is enabled or
     * 2 otherwise, and clears the request.
     */
    private void openRequestedPause() {
        if (pauseRequested) {
            EffectPlayer.play(14);
            if (SaveData.getTouchEnabled()) {
                StageManager.loadStage(77);
            } else {
                StageManager.loadStage(2);
            }
            pauseRequested = false;
        }
    }

    /**
     * Zooms about a screen point for fram frames; updateZoom applies the centre to screen
     * coordinates.
     */
    public static void zoomToPoint(int fram, float zoomRate, int ox, int oy) {
        targetZoom = zoomRate;
        zoomFrames = fram;
        zoomCenterX = ox;
        zoomCenterY = oy;
        zoomTarget = null;
    }

    /**
     * Zooms about a sprite; 65535 in both centre fields tells updateZoom to use the sprite
     * instead.
     */
    public static void zoomToSprite(int fram, float zoomRate, Sprite sphit) {
        targetZoom = zoomRate;
        zoomFrames = fram;
        zoomCenterX = 65535;
        zoomCenterY = 65535;
        zoomTarget = sphit;
    }

    /**
     * Clears all 2048 columns, reads the background and bonus rules from table 0, then lays out
     * columns, gimmicks and placements from the act's table. It must run before getGroundY is
     * used, since setupStage places the player with it.
     */
    private static void buildStage(int stageNo, int type) {
        int tempwidth = 300;
        for (int i = 0; i < 2048; i++) {
            tiles[i].used = false;
            tiles[i].shape = 0;
        }
        int[][] bonusStage = StageLayout.selectTable(stageNo, 0);
        // 背景の画像を選定
        backgroundId = bonusStage[0][0];
        if (SaveData.getSoundMode() == 21) {
            backgroundId = 5;
        }
        actRequirement = 0;
        actReward = 0;
        boolean bonusenable = false;
        // The bonus thresholds equal the level caps of startResultStage's rank-up: 10 or 20 for
        // type 4 depending on VideoLinks.firstRun, 50 for types 8, 12 and 16, and 99 for type 20.
        switch (skillType) {
            case 4:
                if (VideoLinks.firstRun) {
                    if (skillLevel >= 10) {
                        bonusenable = true;
                    }
                } else {
                    if (skillLevel >= 20) {
                        bonusenable = true;
                    }
                }
                break;
            case 8:
                if (skillLevel >= 50) {
                    bonusenable = true;
                }
                break;
            case 12:
                if (skillLevel >= 50) {
                    bonusenable = true;
                }
                break;
            case 16:
                if (skillLevel >= 50) {
                    bonusenable = true;
                }
                break;
            case 20:
                if (skillLevel >= 99) {
                    bonusenable = true;
                }
                break;
            default:
                break;
        }
        if (bonusenable) {
            bonusPenalty = 0;
            bonusEnabled = true;
        } else {
            bonusPenalty = 30;
            bonusEnabled = false;
        }
        // type is the act number; it picks one requirement-and-reward pair from the first table
        // row.
        if (type == 1) {
            actRequirement = bonusStage[0][1];
            actReward = bonusStage[0][2];
        } else if (type == 2) {
            actRequirement = bonusStage[0][3];
            actReward = bonusStage[0][4];
        } else if (type == 3) {
            actRequirement = bonusStage[0][5];
            actReward = bonusStage[0][6];
        }
        if (actRequirement == 0) {
            bonusPenalty = 0;
            bonusEnabled = true;
        }
        // Mode 2 lays out table 32 of stage 0, after the bonus rules were read for the real stage.
        if (sceneMode == 2) {
            type = 32;
            stageNo = 0;
        }
        bonusStage = StageLayout.selectTable(stageNo, type);
        // Row 0 lists one shape per column, so its length is the column count.
        tileCount = bonusStage[0].length;
        stageWidth = (tileCount * 60) - 1;
        for (int i = 0; i < tileCount; ++i) {
            int ty = StageTable.heights[bonusStage[0][i]][0];
            int ty2 = StageTable.heights[bonusStage[0][i]][59];
            tiles[i].used = true;
            tiles[i].shape = bonusStage[0][i];
            tiles[i].x = i * 60;
            // Columns chain vertically. A running height starts at 300, each column's baseY puts
            // its first height sample on that value, and the running height moves to its last
            // sample plus heightDelta. Samples 20 and 40 with delta 0 give baseY 280 and pass 320
            // to the next column.
            int baseY = tempwidth - ty;
            tiles[i].baseY = baseY;
            tempwidth = baseY + (ty2 + StageTable.heightDelta(bonusStage[0][i]));

            // The editor keeps every gimmick id as stored; the other modes filter them.
            if (sceneMode == 1) {
                tiles[i].gimmickA = bonusStage[1][i];
                tiles[i].gimmickB = bonusStage[3][i];
            } else {
                int sl = bonusStage[1][i];
                int sr = bonusStage[3][i];

                tiles[i].gimmickA = 0;
                // A gimmick is kept when it is 16 or lower, its skill message info is 0, or the
                // bonus is enabled. In mode 0 with escort, 14, 15 and 16 are dropped, and without
                // escort 11 is dropped.
                if ((sl <= 16 || SaveData.getMessageInfo(SkillDispatcher.skillIdTable[sl]) == 0
                        || SaveData.getBonusEnabled())
                        && (sceneMode != 0 || !escortMode || sl != 15 && sl != 16 && sl != 14)
                        && (escortMode || sl != 11)) {
                    tiles[i].gimmickA = sl;
                }
                tiles[i].gimmickB = 0;
                if ((sr <= 16 || SaveData.getMessageInfo(SkillDispatcher.skillIdTable[sr]) == 0
                        || SaveData.getBonusEnabled())
                        && (sceneMode != 0 || !escortMode || sr != 15 && sr != 16 && sr != 14)
                        && (escortMode || sr != 11)) {
                    tiles[i].gimmickB = sr;
                }
            }

            // Gimmick heights are relative to baseY, offset by the column's first height sample;
            // getFloorY then subtracts 60.
            tiles[i].gimmickAHeight = bonusStage[2][i] + ty;
            tiles[i].gimmickBHeight = ty + bonusStage[4][i];
        }

        // Rows 5 to 8 give kind, x, y and rank for each placement; kind-0 records keep only their
        // used flag and kind. Rank values other than 1, 2 and 3 become 0.
        placementCount = bonusStage[5].length;
        for (int i = 0; i < placementCount; ++i) {
            placements[i].used = true;
            placements[i].kind = bonusStage[5][i];
            if (placements[i].kind > 0) {
                placements[i].x = bonusStage[6][i];
                placements[i].y = bonusStage[7][i];
                if (bonusStage[8][i] == 3) {
                    placements[i].rank = 3;
                } else if (bonusStage[8][i] == 2) {
                    // ボス
                    placements[i].rank = 2;
                } else if (bonusStage[8][i] == 1) {
                    // 中ボス
                    placements[i].rank = 1;
                } else {
                    placements[i].rank = 0;
                }
            }
        }

        if (sceneMode == 1) {
            // The editor starts on the last column.
            StageEditor.selectedIndex = tileCount - 1;
        }
    }

    /**
     * Writes gimmickA of columns 6 to 11 from the first six arguments and gimmickB from the last
     * six. startResultStage fills them according to the number of ranks gained, and hasStageSlots
     * tests the same twelve cells.
     */
    private static void setStageSlots(int f, int g, int h, int i, int j, int k, int l, int m, int n, int o, int p,
            int q) {
        tiles[6].gimmickA = f;
        tiles[7].gimmickA = g;
        tiles[8].gimmickA = h;
        tiles[9].gimmickA = i;
        tiles[10].gimmickA = j;
        tiles[11].gimmickA = k;

        tiles[6].gimmickB = l;
        tiles[7].gimmickB = m;
        tiles[8].gimmickB = n;
        tiles[9].gimmickB = o;
        tiles[10].gimmickB = p;
        tiles[11].gimmickB = q;
    }

    public static void addToWatchList(Sprite sphit) {
        watchList.add(sphit);
    }

    /**
     * Adds speed wait frames to every sprite except sp, to every shot not owned by sp, and to the
     * background delay, so sp keeps acting while the rest pause; repeated calls add up.
     */
    public static void delayOthers(Sprite sp, int speed) {
        int size = allSprites.size();

        for (int i = 0; i < size; ++i) {
            Sprite sp2 = (Sprite) allSprites.get(i);
            // Skip self
            if (sp != sp2) {
                sp2.waitFrames += speed;
            }
        }

        size = allShots.size();

        for (int i = 0; i < size; ++i) {
            Shot sp2 = (Shot) allShots.get(i);
            // Skip self
            if (sp != sp2.owner) {
                sp2.delayTimer += speed;
            }
        }
        StageBackground.delay += speed;
    }

    /**
     * Sets up the HP gauge strip with a crop covering the whole texture and a flipped crop that
     * starts at the right edge with negative width. It is added to the renderer hidden, and
     * resetStage calls it during stage set-up.
     */
    public static void setupStripEffect(StripEffect eff) {
        eff.depth = 34;
        eff.positionX = 0;
        eff.positionY = 0;
        eff.flipped = false;
        eff.alpha = 0.8f;
        eff.texture = GLSurfaceViewManager.loadTexture(ImageIds.HP_GAUGE);
        eff.setTiles(1, 1);
        int width = eff.width;
        int height = eff.height;
        eff.visible = false;
        eff.mirrored = false;
        eff.cropRect[0] = 0;
        eff.cropRect[1] = height;
        eff.cropRect[2] = width;
        eff.cropRect[3] = -height;
        eff.flippedCropRect[0] = width;
        eff.flippedCropRect[1] = height;
        eff.flippedCropRect[2] = -width;
        eff.flippedCropRect[3] = -height;
        GLSurfaceViewManager.spriteRenderer.add(eff);
    }

    /**
     * Same set-up for the shadow strip, drawn at depth 81 with alpha 0.4 instead of 34 and 0.8.
     */
    public static void setupShapeEffect(ShapeEffect eff) {
        eff.depth = 81;
        eff.positionX = 0;
        eff.positionY = 0;
        eff.flipped = false;
        eff.alpha = 0.4f;
        eff.texture = GLSurfaceViewManager.loadTexture(ImageIds.SHADOW);
        eff.setTiles(1, 1);
        int width = eff.width;
        int height = eff.height;
        eff.visible = false;
        eff.mirrored = false;
        eff.cropRect[0] = 0;
        eff.cropRect[1] = height;
        eff.cropRect[2] = width;
        eff.cropRect[3] = -height;
        eff.flippedCropRect[0] = width;
        eff.flippedCropRect[1] = height;
        eff.flippedCropRect[2] = -width;
        eff.flippedCropRect[3] = -height;
        GLSurfaceViewManager.spriteRenderer.add(eff);
    }

    /**
     * Removes the shot from its own list and from allShots, expires its render sprite and returns
     * it to the pool. Inside the update loops, shotRemovalQueue is used instead because the loops
     * cache list sizes.
     */
    public static void releaseShot(Shot sp) {
        sp.animation.remove(sp, true);
        allShots.remove(sp, true);
        GLSurfaceViewManager.spriteRenderer.expire(sp.sprite);
        shotPool.release(sp);
    }

    /**
     * Changes a shot's image: size and hit box update at once, and released asks prepareStage to
     * swap the render texture on the next draw.
     */
    public static void setShotImage(Shot sp, int imgIdx) {
        sp.groupId = imgIdx;
        sp.released = true;
        Texture ms = GLSurfaceViewManager.loadTexture(imgIdx);
        sp.bodyWidth = ms.width;
        sp.bodyHeight = ms.height;
        sp.hitWidth = sp.bodyWidth;
        sp.hitHeight = sp.bodyHeight;
    }

    public static void releaseEffect(EffectSprite sp) {
        effects.remove(sp, true);
        GLSurfaceViewManager.spriteRenderer.expire(sp.renderer);
        effectPool.release(sp);
    }

    /**
     * The same deferred texture swap for effects, through imageChanged.
     */
    public static void setEffectImage(EffectSprite view, int imgIdx) {
        view.imageId = imgIdx;
        view.imageChanged = true;
        Texture ms = GLSurfaceViewManager.loadTexture(imgIdx);
        view.width = ms.width;
        view.height = ms.height;
    }

    /**
     * Full-frame bookkeeping run before targeting: stores BattleControl slots, advances
     * frameCycle, applies time stop and clears updateQueue.
     */
    private void updateTimeStop() {
        BattleControl.storeSlots();

        frameCycle++;
        if (frameCycle >= 32) {
            frameCycle = 0;
        }

        // Each frame of time stop costs one point of player.bonusCount and holds every sprite and
        // shot except the player's for 1 frame. When the points run out, everything, the player
        // included, gets a 15-frame wait and the stop ends. With bonusCount 3, three frames are
        // held and the fourth applies the 15-frame wait.
        if (timeStopActive) {
            int sd;
            if (player.bonusCount > 0) {
                player.bonusCount--;
                timeStopActive = true;
                sd = 1;
            } else {
                player.bonusCount = 0;
                timeStopActive = false;
                sd = 15;
            }

            int size = allSprites.size();

            for (int i = 0; i < size; ++i) {
                Sprite sp = (Sprite) allSprites.get(i);
                if (player != sp || !timeStopActive) {
                    sp.waitFrames = sd;
                }
            }
            size = allShots.size();

            for (int i = 0; i < size; ++i) {
                Shot sp = (Shot) allShots.get(i);
                if (player != sp.owner || !timeStopActive) {
                    sp.delayTimer = sd;
                }
            }
            // The background holds for 1 frame in both cases.
            StageBackground.delay = 1;
        }
        updateQueue.clear();
    }

    // スプライトの位置補正 全スプライトの位置座標からScroll座標を引いて画面内座標へ変換
    private static void updateSpriteScreenPositions(int sox, int soy) {
        // animStep and animTimer receive screen x and y, and offsetX and spareX receive body width
        // and height; updateZoom and prepareStage read them under these names.
        int size = allSprites.size();
        for (int i = 0; i < size; ++i) {
            Sprite sp = (Sprite) allSprites.get(i);
            sp.animStep = sp.posX - cameraX;
            sp.animTimer = sp.posY - cameraY;
            sp.offsetX = sp.bodyWidth;
            sp.spareX = sp.bodyHeight;
        }
    }

    /**
     * Frames a sprite for 30 frames, starts a 15-frame slowdown at factor 4 (60 counted calls) if
     * none is running, and raises hit stop to 15.
     */
    public static void focusOnSprite(Sprite sp) {
        focusSprite = sp;
        focusFrames = 30;
        startSlowdown(15, 4);
        setHitStop(15);
    }

    /**
     * Changes a sprite's image. Here visible is the flag prepareStage uses to swap the render
     * texture, and prepareStage clears it afterwards.
     */
    public static void setSpriteImage(Sprite view, int imgIdx) {
        view.spawnIndex = imgIdx;
        view.visible = true;
        Texture ms = GLSurfaceViewManager.loadTexture(imgIdx);
        view.bodyWidth = ms.width;
        view.bodyHeight = ms.height;
    }

    /**
     * Ground surface y at world x, from the column's baseY plus the shape's sample; x 130 reads
     * column 2, sample 10. px must lie between 0 and stageWidth.
     */
    public static int getGroundY(int px) {
        return tiles[px / 60].baseY + StageTable.heights[tiles[px / 60].shape][px % 60];
    }

    /**
     * Floor y for a point, honouring gimmick-1 surfaces. With baseY 200 and gimmickAHeight 100 the
     * surface is at 240: py 230 returns 240, and py 250 falls through to the ground.
     */
    public static int getFloorY(int px, int py) {
        int bj1 = px / 60;
        int base = tiles[bj1].baseY;
        int ground = base + StageTable.heights[tiles[bj1].shape][px % 60];
        int ty1;
        if (tiles[bj1].gimmickA == 1) {
            ty1 = tiles[bj1].gimmickAHeight + base - 60;
            if (py > ty1) {
                ty1 = ground;
            }
        } else {
            ty1 = ground;
        }
        if (tiles[bj1].gimmickB == 1) {
            int floor = tiles[bj1].gimmickBHeight + base - 60;
            if (py <= floor) {
                ty1 = floor;
            }
        }
        return ty1;
    }

    /**
     * Same as the three-argument spawnShot, but keeps the image the type attributes chose.
     */
    public static Shot spawnShot(Sprite sphit, int frame) {
        Shot sp = (Shot) shotPool.obtain();
        if (sp != null) {
            if (sphit.frontLayer == playerTeam) {
                sp.animation = playerShots;
                sp.shadow = playerActiveShots;
            } else if (sphit.frontLayer == enemyTeam) {
                sp.animation = enemyShots;
                sp.shadow = enemyActiveShots;
            }
            if (sphit.frontLayer == neutralTeam) {
                sp.animation = neutralShots;
            }
            BulletBase.applyTypeAttributes(sp, frame);
            sp.owner = sphit;
            sp.mode = 0;
            sp.life = 65535;
            sp.typeId = frame;
            sp.posX = sphit.posX;
            sp.posY = sphit.posY;
            sp.prevX = sphit.posX;
            sp.prevY = sphit.posY;
            sp.speedX = 0;
            sp.speedY = 0;
            sp.orbiting = false;
            sp.angle = 0;
            sp.radius = 0;
            sp.centerX = 0;
            sp.centerY = 0;
            if (!sp.fixedFacing) {
                sp.flipped = sphit.facingLeft;
            } else {
                sp.flipped = false;
            }
            sp.scale = 1.0f;
            sp.alpha = 1.0f;
            sp.zOrder = 0;
            sp.extraRange = 0;
            sp.sprite = GLSurfaceViewManager.createSprite(sp.groupTag, sp.groupId, sp.posX, sp.posY, sp.flipped, 1.0f);
            sp.bodyWidth = sp.sprite.width;
            sp.bodyHeight = sp.sprite.height;
            sp.hitWidth = sp.bodyWidth;
            sp.hitHeight = sp.bodyHeight;
            allShots.add(sp);
            sp.animation.add(sp);
            GLSurfaceViewManager.spriteRenderer.add(sp.sprite);
        }
        return sp;
    }

    /**
     * End-of-frame rules run after flushRemovals: accepts a pending BattleControl action, places
     * the target marker, clears the per-frame lists, and checks the goal, escort wipe-out and
     * keys.
     */
    private void updateStageState() {
        // An accepted action restarts the cooldown from swipeThreshold and takes one frame off any
        // background delay.
        if (BattleControl.actionPending) {
            // 連続攻撃の受け付け
            BattleControl.cooldown = BattleControl.swipeThreshold;
            BattleControl.actionPending = false;
            if (StageBackground.delay > 0) {
                StageBackground.delay--;
            }
        }
        // The marker follows the target only when BattleControl.slotTop is 106 and targetDistance
        // is under 750. It restarts at mode 1 only when hidden, so an animation already running is
        // not reset.
        if (BattleControl.slotTop == 106) {
            if (targetDistance < 750) {
                if (targetMarker.mode == 65535) {
                    targetMarker.mode = 1;
                }
                targetMarker.owner = target;
            } else {
                targetMarker.mode = 65535;
                targetMarker.scale = 0.0f;
                targetMarker.owner = null;
            }
        } else {
            targetMarker.mode = 65535;
            targetMarker.scale = 0.0f;
            targetMarker.owner = null;
        }

        // These lists are rebuilt during each frame; clearing them here keeps this frame's entries
        // out of the next frame.
        playerAttackers.clear();
        enemyAttackers.clear();
        playerActiveShots.clear();
        enemyActiveShots.clear();

        // ゴール到達時の次ステージ遷移
        if (player.stateCode >= 1980 && player.stateCode < 1999 && !stageCleared) {
            // stageCleared makes this fire once: it counts the clear, starts a 60-frame exit, and
            // loads StageManager state 70 when at least 250 PlayExpChip are saved and the act is
            // past the first.
            stageCleared = true;
            SaveData.incPlayerKill();
            setEndTimer(60);
            if (SaveData.getPlayExpChip() >= 250 && act >= SaveData.getFirstAct() + 1) {
                StageManager.loadStage(70);
            }
            if (SaveData.getStageOpenCount() == 1) {
                FadeManager.setMode(60, 10);
            } else {
                FadeManager.setMode(60, 13);
            }
        }

        // 護衛対象が全滅した場合の遷移
        if (escortMode) {
            // Counts living frameId-19 sprites on the player team; when none remain, the scene
            // exits as stageCleared with the same fades as the goal.
            int size = playerTeam.size();
            int findset = 0;
            for (int i = 0; i < size; i++) {
                Sprite sp = (Sprite) playerTeam.get(i);
                findset = sp.frameId == 19 && sp.hp > 0 ? findset + 1 : findset;
            }
            escortCount = findset;
            if (escortCount == 0 && !stageCleared) {
                stageCleared = true;
                setEndTimer(60);
                if (SaveData.getStageOpenCount() == 1) {
                    FadeManager.setMode(60, 10);
                } else {
                    FadeManager.setMode(60, 13);
                }
            }
        }
        // When enough keys are held, every gimmick 15 on either layer becomes 16, which
        // updateGimmicks uses for its one-time focus.
        if (keyCheckPending) {
            if (keysCollected >= keysRequired) {
                for (int i = 0; i < tileCount; ++i) {
                    if (tiles[i].gimmickA == 15) {
                        tiles[i].gimmickA = 16;
                    }
                    if (tiles[i].gimmickB == 15) {
                        tiles[i].gimmickB = 16;
                    }
                }
            }
            keyCheckPending = false;
        }

        BattleControl.syncPositions();
    }

    /**
     * Removes the sprite from its team list and allSprites, expires its render sprite and returns
     * it to the pool. Inside the update loops, removalQueue is used instead.
     */
    public static void releaseSprite(Sprite sp) {
        sp.frontLayer.remove(sp, true);
        allSprites.remove(sp, true);
        GLSurfaceViewManager.spriteRenderer.expire(sp.texture);
        spritePool.release(sp);
    }

    /**
     * Picks the nearest active enemy ahead of the player that is not kind 5. Its feet must be
     * below the player's top (posY - hitHeight), its top no lower than three hit heights below the
     * player's feet, and its near edge at or beyond the player's front edge. Example: a player at
     * x 100 facing right with hit width 40 gives hx 120, and an enemy at x 220 with width 20 at
     * the same y has distance 90.
     */
    private void findTarget() {
        boolean dir = player.facingLeft;
        int bx = player.hitWidth;
        int sy = player.hitHeight;
        int hx;
        if (!dir) {
            hx = bx / 2 + player.posX;
        } else {
            hx = player.posX - bx / 2;
        }
        int hy = player.posY;
        int hy2 = hy - sy;
        int hy3 = hy + sy * 3;
        int acy = 65535;
        if (!targetLocked) {
            int size = enemyTeam.size();
            for (int i = 0; i < size; ++i) {
                Sprite sp = (Sprite) enemyTeam.get(i);
                if (sp.kind != 5 && sp.active) {
                    int ex = sp.hitWidth;
                    int ey = sp.hitHeight;
                    int lx;
                    if (!dir) {
                        lx = sp.posX - ex / 2;
                    } else {
                        lx = ex / 2 + sp.posX;
                    }
                    int ly = sp.posY;

                    if (ly - ey <= hy3 && ly >= hy2 && (!dir && lx >= hx || dir && lx <= hx)) {
                        double acxp2 = Math.pow(hx - lx, 2.0);
                        int acy2 = (int) Math.sqrt(Math.pow(hy - ly, 2.0) + acxp2);
                        if (acy2 < acy) {
                            target = sp;
                            acy = acy2;
                        }
                    }
                }
            }
        } else {
            // A lock skips the search. Only the current target is measured, -1 marks it as outside
            // the band, and the lock is dropped so the next call searches again.
            int ex = target.hitWidth;
            int ey = target.hitHeight;
            int lx;
            if (!dir) {
                lx = target.posX - ex / 2;
            } else {
                lx = ex / 2 + target.posX;
            }
            int ly = target.posY;

            if (ly - ey <= hy3 && ly >= hy2 && (!dir && lx >= hx || dir && lx <= hx)) {
                double acxp2 = Math.pow(hx - lx, 2.0);
                acy = (int) Math.sqrt(Math.pow(hy - ly, 2.0) + acxp2);
            } else {
                acy = -1;
            }

            targetLocked = false;
        }

        // 65535 when the search found nothing; in that case target keeps whatever it held before.
        targetDistance = acy;

        // The offsets are filled only for a valid distance.
        if (acy != 65535 && acy >= 0) {
            int ex = target.hitWidth;
            int lx;
            if (!dir) {
                lx = target.posX - ex / 2;
            } else {
                lx = ex / 2 + target.posX;
            }
            int ly = target.posY;

            if (!dir && lx >= hx) {
                targetDx = lx - hx;
            } else if (dir && lx <= hx) {
                targetDx = hx - lx;
            }
            targetDy = ly - hy;
        } else {
            targetDx = 0;
            targetDy = 0;
        }
    }

    /**
     * Any value other than 65535 starts the exit countdown in update; a second call restarts it.
     */
    public static void setEndTimer(int time) {
        endTimer = time;
    }

    /**
     * Frames a world point for 15 frames, with a 5-frame slowdown at factor 3 (15 counted calls)
     * and a 5-frame hit stop.
     */
    public static void focusOnPoint(int x, int y) {
        focusX = x;
        focusY = y;
        pointFocusFrames = 15;
        startSlowdown(5, 3);
        setHitStop(5);
    }

    /**
     * Calls resetPath on every sprite once during set-up.
     */
    private static void resetSprites() {
        int size = allSprites.size();
        for (int i = 0; i < size; ++i) {
            ((Sprite) allSprites.get(i)).resetPath();
        }
    }

    /**
     * Keeps the longer of the running hit stop and the requested one.
     */
    public static void setHitStop(int frame) {
        if (frame > hitStopFrames) {
            hitStopFrames = frame;
        }
    }

    /**
     * Only in AppActivity.lastMode 3, and only when the new shake is longer or stronger than the
     * running one. Both values are then replaced, so a longer but weaker request lowers the
     * amount.
     */
    public static void shakeScreen(int frames, int amount) {
        if (AppActivity.lastMode == 3 && (shakeFrames < frames || shakeAmount < amount)) {
            EffectPlayer.play(28, 0.5f);
            shakeFrames = frames;
            shakeAmount = amount;
        }
    }

    private static void updateSprites() {
        int size = allSprites.size();
        for (int i = 0; i < size; ++i) {
            ((Sprite) allSprites.get(i)).tick();
        }
    }

    /**
     * Ignored while a slowdown is running. slowFrames becomes from times to, and the four rates
     * are percentages that approach 100 as the factor grows. startSlowdown(90, 5) gives slowFrames
     * 450, slowRateMid 94, slowRateLow 98, cameraLerpX 92 and cameraLerpY 97.
     */
    public static void startSlowdown(int from, int to) {
        if (slowFrames == 0) {
            slowFactor = to;
            slowFrames = slowFactor * from;
            slowRateMid = (10000 - 2600 / slowFactor) / 100;
            slowRateLow = (10000 - 600 / slowFactor) / 100;
            cameraLerpX = (10000 - 4000 / slowFactor) / 100;
            cameraLerpY = (10000 - 1500 / slowFactor) / 100;
        }
    }

    private static void updateQueuedSprites() {
        int size = updateQueue.size();
        for (int i = 0; i < size; ++i) {
            ((Sprite) updateQueue.get(i)).updateQueued();
        }
    }

    // スプライトの位置補正 全ショットの位置座標からScroll座標を引いて画面内座標へ変換
    private static void updateShotScreenPositions(int sox, int soy) {
        // hitCount and hitLimit receive screen x and y, and spawnDelay and power the body size;
        // updateZoom and prepareStage read them.
        int size = allShots.size();
        for (int i = 0; i < size; ++i) {
            Shot sp = (Shot) allShots.get(i);
            sp.hitCount = sp.posX - cameraX;
            sp.hitLimit = sp.posY - cameraY;
            sp.spawnDelay = sp.bodyWidth;
            sp.power = sp.bodyHeight;
        }
    }

    /**
     * Thinned slow-motion frames run resetPath on every sprite instead of tick.
     */
    private static void updateSpritesSlow() {
        int size = allSprites.size();

        for (int i = 0; i < size; ++i) {
            ((Sprite) allSprites.get(i)).resetPath();
        }
    }

    // 背景スプライト座標処理
    private static void updateTiles(int sox, int soy) {
        // Slots start 120 px left of the camera (1800 px in the zoomed editor), so a column partly
        // off the left edge is still drawn; ox adds the margin back, so screen x equals world x
        // minus cameraX.
        int ox;
        if (sceneMode == 1) {
            if (targetZoom != 1.0f) {
                sox -= 1800;
                ox = 1800;
            } else {
                ox = 0;
            }
        } else {
            sox -= 120;
            ox = 120;
        }
        // Reset to an empty range before the minimum and maximum search below.
        firstVisibleColumn = 2047;
        lastVisibleColumn = 0;
        for (int i = 0; i < tileSlotCount; ++i) {
            int px = sox + i * 60;
            // Left of the stage: Java division truncates toward zero, so a negative x with a
            // remainder moves one column further left. x -70 gives -1, then -2, so the slot starts
            // at world x -120.
            if (px < 0) {
                voidTiles[i].visible = true;
                groundTiles[i].visible = false;
                int bj1 = px / 60;
                if (px % 60 != 0) {
                    bj1--;
                }
                int screenX = bj1 * 60 - sox - ox;
                voidTiles[i].x = screenX;
                voidTiles[i].y = 0;
                int newkey = ImageIds.VOID_TILE;
                if (voidTiles[i].key != newkey) {
                    voidTiles[i].key = newkey;
                    voidTiles[i].dirty = true;
                }
            } else if (px > stageWidth) {
                // Right of the stage shows the same filler image.
                voidTiles[i].visible = true;
                groundTiles[i].visible = false;
                int screenX = px / 60 * 60 - sox - ox;
                voidTiles[i].x = screenX;
                voidTiles[i].y = 0;
                int newkey = ImageIds.VOID_TILE;
                if (voidTiles[i].key != newkey) {
                    voidTiles[i].key = newkey;
                    voidTiles[i].dirty = true;
                }
            } else {
                groundTiles[i].visible = true;
                voidTiles[i].visible = false;
                int bj1 = px / 60;

                int l1 = tiles[bj1].shape;
                // LookupTable maps background and shape to the tile image key; a changed key marks
                // the slot dirty so prepareStage swaps its texture.
                int n1 = LookupTable.getValue(backgroundId, l1);
                if (firstVisibleColumn > bj1) {
                    firstVisibleColumn = bj1;
                }
                if (lastVisibleColumn < bj1) {
                    lastVisibleColumn = bj1;
                }
                int screenX = tiles[bj1].x - sox - ox;
                int screenY = tiles[bj1].baseY - soy;

                groundTiles[i].tileType = l1;
                groundTiles[i].x = screenX;
                groundTiles[i].y = screenY - 2;
                if (groundTiles[i].key != n1) {
                    groundTiles[i].key = n1;
                    groundTiles[i].dirty = true;
                }
            }
        }
    }

    /**
     * Body collisions in both directions, player team first.
     */
    private static void checkCollisions() {
        int size = playerTeam.size();
        for (int i = 0; i < size; ++i) {
            ((Sprite) playerTeam.get(i)).resolveCollisions(enemyTeam);
        }
        size = enemyTeam.size();
        for (int i = 0; i < size; ++i) {
            ((Sprite) enemyTeam.get(i)).resolveCollisions(playerTeam);
        }
    }

    /**
     * Places gimmick slots over in-stage columns, with a 1440 px margin in the zoomed editor and
     * none otherwise. A gimmick's surface sits at baseY + height - 60, and its label is drawn 2 px
     * above that.
     */
    private static void updateGimmicks(int sox, int soy) {
        int ox;
        if (sceneMode == 1 && targetZoom != 1.0f) {
            sox -= 1440;
            ox = 1440;
        } else {
            ox = 0;
        }
        for (int i = 0; i < tileSlotCount; ++i) {
            int px = i * 60 + sox;
            if (px >= 0 && px <= stageWidth) {
                int bj1 = px / 60;
                int n2 = tiles[bj1].gimmickA;
                int n3 = tiles[bj1].gimmickB;
                int screenX = tiles[bj1].x - sox - ox;
                int screenY = tiles[bj1].baseY - soy;
                if (n2 > 0) {
                    upperGimmicks[i].visible = true;
                    upperGimmicks[i].worldX = tiles[bj1].x;
                    upperGimmicks[i].worldY = tiles[bj1].baseY + tiles[bj1].gimmickAHeight - 60;
                    upperGimmicks[i].x = screenX;
                    upperGimmicks[i].y = tiles[bj1].gimmickAHeight + screenY - 60 - 2;
                    upperGimmicks[i].refresh(n2);
                    // 霧発生
                    if (!fogStarted && n2 == 16) {
                        fogStarted = true;
                        focusOnPoint(upperGimmicks[i].worldX, upperGimmicks[i].worldY);
                    }
                } else {
                    upperGimmicks[i].visible = false;
                }
                if (n3 > 0) {
                    lowerGimmicks[i].visible = true;
                    lowerGimmicks[i].worldX = tiles[bj1].x;
                    lowerGimmicks[i].worldY = tiles[bj1].baseY + tiles[bj1].gimmickBHeight - 60;
                    lowerGimmicks[i].x = screenX;
                    lowerGimmicks[i].y = tiles[bj1].gimmickBHeight + screenY - 60 - 2;
                    lowerGimmicks[i].refresh(n3);
                    // 霧発生
                    if (!fogStarted && n3 == 16) {
                        fogStarted = true;
                        focusOnPoint(lowerGimmicks[i].worldX, lowerGimmicks[i].worldY);
                    }
                } else {
                    lowerGimmicks[i].visible = false;
                }
            } else {
                upperGimmicks[i].visible = false;
                lowerGimmicks[i].visible = false;
            }
        }
    }

    private static void animateSprites() {
        int size = allSprites.size();
        for (int i = 0; i < size; ++i) {
            ((Sprite) allSprites.get(i)).markIdle();
        }
    }

    /**
     * Calls tryRecycle on every shot before the shots move.
     */
    private static void updateShots() {
        int size = allShots.size();
        for (int i = 0; i < size; ++i) {
            ((Shot) allShots.get(i)).tryRecycle();
        }
    }

    private static void animateShots() {
        int size = allShots.size();
        for (int i = 0; i < size; ++i) {
            ((Shot) allShots.get(i)).move();
        }
    }

    /**
     * True when any gimmick in columns 6 to 11 is nonzero; these are the twelve cells
     * setStageSlots writes.
     */
    public static boolean hasStageSlots() {
        boolean fg = false;
        if (tiles[6].gimmickA != 0 || tiles[7].gimmickA != 0 || tiles[8].gimmickA != 0 || tiles[9].gimmickA != 0
                || tiles[10].gimmickA != 0 || tiles[11].gimmickA != 0 || tiles[6].gimmickB != 0
                || tiles[7].gimmickB != 0 || tiles[8].gimmickB != 0 || tiles[9].gimmickB != 0
                || tiles[10].gimmickB != 0 || tiles[11].gimmickB != 0) {
            fg = true;
        }
        return fg;
    }

    public static void clearWatchList() {
        int size = watchList.size();

        if (size > 0) {
            watchList.clear();
        }
    }

    /**
     * One-shot query that returns whether any watched sprite has hp above 0 and then empties
     * watchList. For skillType 20 it returns false and leaves the list untouched.
     */
    public static boolean isAnyWatchedAlive() {
        boolean fg = false;
        if (skillType != 20) {
            int size = watchList.size();
            for (int i = 0; i < size; ++i) {
                if (((Sprite) watchList.get(i)) != null && ((Sprite) watchList.get(i)).hp > 0) {
                    fg = true;
                    break;
                }
            }
            clearWatchList();
        }
        return fg;
    }

    public static int getEndTimer() {
        return endTimer;
    }

    /**
     * Allocates everything the scene uses and reads the run's settings; start() depends on the
     * arrays made here.
     */
    @Override
    public void loadResources() {
        initStartTime = System.currentTimeMillis();

        // 現在選択中のステージ番号を取得
        stage = SaveData.getPlayStage();
        act = SaveData.getStartStage();
        // The debug flag selects mode 1; otherwise act 0 selects mode 2 and any other act selects
        // mode 0.
        sceneMode = SaveData.getDebugFlag() ? 1 : ((act > 0) ? 0 : 2);
        enemySet1 = SaveData.getSelectForceG();
        enemySet2 = SaveData.getSelectForceYR();
        enemySet3 = SaveData.getSelectForceB();

        // Stage 4 replaces the chosen enemy sets with fixed ones for acts 1 to 3.
        if (stage == 4) {
            if (act == 1) {
                enemySet1 = 9;
                enemySet2 = 10;
                enemySet3 = 31;
            }
            if (act == 2) {
                enemySet1 = 13;
                enemySet2 = 14;
                enemySet3 = 15;
            }
            if (act == 3) {
                enemySet1 = 25;
                enemySet2 = 22;
                enemySet3 = 11;
            }
        }
        skillType = SaveData.getSelectForceP();
        // On the first act the run's counters and act times reset and input recording starts.
        // Later acts in mode 0 only switch the recording slot, and mode 2 saves the recorded
        // values.
        if (act == SaveData.getFirstAct()) {
            SaveData.incStagePlayCount(stage);
            SaveData.resetPlayCounters();
            SaveData.incForceRunCount(skillType);
            SaveData.setActTime1(0L);
            SaveData.setActTime2(0L);
            SaveData.setActTime3(0L);
            InputRecorder.beginRecording();
            InputRecorder.selectSlot(act);
        } else if (sceneMode == 0) {
            InputRecorder.selectSlot(act);
        } else if (sceneMode == 2) {
            InputRecorder.saveValues();
        }
        // Any other skillType leaves skillLevel as it was.
        switch (skillType) {
            case 4:
                skillLevel = SaveData.getSkillForceLevelN();
                break;
            case 8:
                skillLevel = SaveData.getSkillForceLevelG();
                break;
            case 12:
                skillLevel = SaveData.getSkillForceLevelR();
                break;
            case 16:
                skillLevel = SaveData.getSkillForceLevelB();
                break;
            case 20:
                skillLevel = SaveData.getSkillForceLevelS();
                break;
            default:
                break;
        }
        if (enemySet3 != 37 && enemySet2 != 37 && enemySet1 != 37) {
            escortMode = false;
        } else {
            escortMode = true;
        }
        if (act == SaveData.getFirstAct()) {
            EffectPlayer.resetBgm();
        }
        EffectPlayer.stopAll();
        StageManager.reset();
        SpriteController.initInputHistory();
        ImageTable.reloadFieldIndex(true);
        FadeManager.onPause();
        if (sceneMode == 2) {
            ResultHud.initPanels();
        }

        // Capacities: 160 for sprite lists, 256 for shot lists and 128 for effect lists, matching
        // their pools.
        spritePool = new EffectPool(160);
        allSprites = new SpriteList(160);
        updateQueue = new SpriteList(160);
        removalQueue = new SpriteList(160);
        playerTeam = new SpriteList(160);
        enemyTeam = new SpriteList(160);
        neutralTeam = new SpriteList(160);
        playerAttackers = new SpriteList(160);
        enemyAttackers = new SpriteList(160);
        bossSprites = new SpriteList(160);
        watchList = new SpriteList(160);

        shotPool = new ShotPool(256);
        allShots = new SpriteList(256);
        shotRemovalQueue = new SpriteList(256);
        playerShots = new SpriteList(256);
        enemyShots = new SpriteList(256);
        neutralShots = new SpriteList(256);
        playerActiveShots = new SpriteList(256);
        enemyActiveShots = new SpriteList(256);

        effectPool = new EffectSpritePool(128);
        effects = new SpriteList(128);
        effectRemovalQueue = new SpriteList(128);

        // Mode 1 gets 80 slots, 4800 px of columns, for the zoomed-out editor.
        tileSlotCount = 20;
        if (sceneMode == 1) {
            tileSlotCount *= 4;
        }
        groundTiles = new StatusSlot[tileSlotCount];
        for (int i = 0; i < tileSlotCount; ++i) {
            groundTiles[i] = new StatusSlot();
        }
        voidTiles = new StatusSlot[tileSlotCount];
        for (int i = 0; i < tileSlotCount; ++i) {
            voidTiles[i] = new StatusSlot();
        }
        upperGimmicks = new StatusLabel[tileSlotCount];
        for (int i = 0; i < tileSlotCount; ++i) {
            upperGimmicks[i] = new StatusLabel();
        }
        lowerGimmicks = new StatusLabel[tileSlotCount];
        for (int i = 0; i < tileSlotCount; ++i) {
            lowerGimmicks[i] = new StatusLabel();
        }

        // 2048 terrain columns, 122880 px of world; buildStage fills the first tileCount of them.
        tiles = new TileColumn[2048];
        for (int i = 0; i < 2048; ++i) {
            tiles[i] = new TileColumn();
        }
        placements = new Arrow[160];
        for (int i = 0; i < 160; ++i) {
            placements[i] = new Arrow();
        }

        // 32 entries each, the limits updateGaugesAndShadows keeps to.
        hpGauges = new StripEffect();
        hpGauges.count = 0;
        hpGauges.xOffsets = new int[32];
        hpGauges.yOffsets = new int[32];
        hpGauges.heights = new int[32];
        hpGauges.widths = new int[32];

        shadows = new ShapeEffect();
        shadows.segmentCount = 0;
        shadows.startPositions = new int[32];
        shadows.shapeTypes = new int[32];
        shadows.rowOffsets = new int[32][32];

        BattleControl.storeSlots();
        StageBackground.reset();
        HudScreen.createSprites();

        GLSurfaceViewManager.asyncRender = false;
    }

    /**
     * Resets per-scene flags, builds the terrain, creates render sprites for every slot, runs the
     * mode's start routine, then flushes queued image loads.
     */
    @Override
    public void start() {
        pauseRequested = false;
        endTimer = 65535;
        blockingEvents = 0;
        backRequested = false;
        backCooldown = 0;
        cameraLocked = false;
        stageCleared = false;
        skipped = false;
        quitRequested = false;
        fogStarted = false;

        // Must come before the mode start routines, which place sprites on the terrain.
        buildStage(stage, act);
        StageManager.init();
        SpriteController.createGlows();
        SpriteController.setButtonsActive(true);
        ImageTable.init();
        FadeManager.resetCounters();
        BattleControl.initSprites();
        // 背景初期化
        StageBackground.loadStage(backgroundId);
        // Slots begin with an empty image and get their real texture once updateTiles or
        // updateGimmicks sets a key and marks them dirty.
        for (int i = 0; i < tileSlotCount; ++i) {
            groundTiles[i].sprite = GLSurfaceViewManager.createSprite(101, ImageIds.EMPTY, 0, 0, false, 1.0f);
            voidTiles[i].sprite = GLSurfaceViewManager.createSprite(42, ImageIds.EMPTY, 0, 0, false, 1.0f);
            GLSurfaceViewManager.spriteRenderer.add(groundTiles[i].sprite);
            GLSurfaceViewManager.spriteRenderer.add(voidTiles[i].sprite);
        }
        for (int i = 0; i < tileSlotCount; ++i) {
            upperGimmicks[i].sprite = GLSurfaceViewManager.createSprite(91, ImageIds.EMPTY, 0, 0, false, 1.0f);
            lowerGimmicks[i].sprite = GLSurfaceViewManager.createSprite(91, ImageIds.EMPTY, 0, 0, false, 1.0f);
            GLSurfaceViewManager.spriteRenderer.add(upperGimmicks[i].sprite);
            GLSurfaceViewManager.spriteRenderer.add(lowerGimmicks[i].sprite);
        }

        if (sceneMode == 0) {
            startNormalStage();
        } else if (sceneMode == 1) {
            StageEditor.initScene();
        } else if (sceneMode == 2) {
            startResultStage();
        }

        ImageTable.flushQueue();
        GLSurfaceViewManager.spriteRenderer.update();
        EffectPlayer.preloadAll();

        // These resets run after the mode routine, so keysCollected and the zoom state start clean
        // even though setupStage has already run.
        frameCount = 0;
        keysCollected = 0;
        keyCheckPending = false;
        frameCycle = 0;
        timeStopActive = false;
        targetZoom = 1.0f;
        zoomFrames = 0;
        zoomCenterX = 0;
        zoomCenterY = 0;
        zoomTarget = null;
        SpriteController.syncGlows();

        // Requests a garbage collection after set-up, before frames start.
        System.gc();
    }

    /**
     * Resets per-act timers and effects, spawns the player, enemies, partner and escorts from
     * placements, counts keys, queues effect images, links enemies to bosses and creates the
     * target marker.
     */
    public void setupStage() {
        // Acts outside 1 to 3 keep the previous elapsedTime.
        if (act == 1) {
            elapsedTime = SaveData.getActTime1();
        } else if (act == 2) {
            elapsedTime = SaveData.getActTime2();
        } else if (act == 3) {
            elapsedTime = SaveData.getActTime3();
        }
        actScore = 0;
        hitStopFrames = 0;
        slowFrames = 0;
        slowFactor = 0;
        slowRateLow = 0;
        slowRateMid = 0;
        shakeFrames = 0;
        zoom = 1.0f;
        zoomFrames = 0;
        zoomCenterX = 0;
        zoomCenterY = 0;
        zoomTarget = null;
        shakeAmount = 0;
        focusFrames = 0;
        focusSprite = null;
        pointFocusFrames = 0;
        focusX = 0;
        focusY = 0;
        targetLocked = false;
        targetDistance = 65535;
        target = null;
        targetMarker = null;
        BattleControl.spawnHitEffect(false);

        // Enough 100 px mask tiles to span the width plus two; a source width of 800 px gives 10.
        int maskTiles = ViewportLayout.getSourceWidth() / 100 + 2;
        inputMaskFill = GLSurfaceViewManager.createSprite(38, ImageIds.INPUT_MASK, 0, 0, maskTiles, 1, 1.0f);
        inputMaskFill.anchor = 205;
        inputMaskEdge = GLSurfaceViewManager.createSprite(38, ImageIds.INPUT_MASK_EDGE, 0, 0, maskTiles, 1, 1.0f);
        inputMaskEdge.anchor = 207;
        inputMaskEdge.orientation = 3;
        GLSurfaceViewManager.spriteRenderer.add(inputMaskFill);
        GLSurfaceViewManager.spriteRenderer.add(inputMaskEdge);
        inputMaskFill.alpha = 0.0f;
        inputMaskEdge.alpha = 0.0f;
        // プレイヤー配置
        if (SaveData.getSoundMode() == 0) {
            // Sound mode 0 spawns frameId 1, and any other value is used as the frameId. The
            // player starts at x 100 on the ground and may be moved by a kind-1 placement.
            player = spawnSprite(1, false, 0, playerTeam, 100, getGroundY(100), false, false);
        } else {
            player = spawnSprite(SaveData.getSoundMode(), false, 0, playerTeam, 100, getGroundY(100), false,
                    false);
        }
        PlayerStateUpdater.setDefenseByLevel(player, skillType);
        // The first act saves the fresh hp and gauge; later acts carry them over from SaveData.
        if (act == SaveData.getFirstAct()) {
            SaveData.setPlayerHp(player.hp);
            SaveData.setPlayerGauge(player.bonusCount);
        } else {
            player.hp = SaveData.getPlayerHp();
            player.bonusCount = SaveData.getPlayerGauge();
        }
        player.isPlayer = true;

        bossSprites.clear();
        int length = PlayerStateUpdater.statTable.length;
        // Marks which enemy kinds appear so their effect images are queued once; its length comes
        // from PlayerStateUpdater.statTable, so kind must stay below that length.
        boolean[] al = new boolean[length];
        for (int i = 0; i < length; ++i) {
            al[i] = false;
        }
        keysRequired = 0;
        for (int i = 0; i < placementCount; ++i) {
            if (placements[i].used) {
                int kind = placements[i].kind;
                int i2 = placements[i].x;
                int j2 = placements[i].y;
                if (kind == 1) {
                    // 初期位置、自キャラクター
                    player.posX = i2;
                    player.posY = j2;
                } else if (kind > 0) {
                    int skintone = placements[i].rank;
                    boolean bosssp;
                    // Ranks 1 and 2 mark bosses. In escort mode rank 2 is lowered to 1, so those
                    // enemies no longer add to keysRequired.
                    if (placements[i].rank != 2 && placements[i].rank != 1) {
                        bosssp = false;
                    } else {
                        bosssp = true;
                    }
                    if (escortMode && skintone == 2) {
                        skintone = 1;
                    }
                    Sprite sp = spawnSprite(kind, bosssp, skintone, enemyTeam, i2, j2, false, true);
                    if (skintone == 2) {
                        keysRequired++;
                    }

                    if (bosssp) {
                        bossSprites.add(sp);
                    }

                    // アニメーションの開始位置を敵ごとにずらす
                    int alt;
                    // alt sums the first value of every levelStats row after row 0. levelStatsAlt
                    // is used instead for scene index 0 from stage 10 on and for indexes other
                    // than 0 and 1. alt must be nonzero because it is the modulus below.
                    if (SaveData.getSceneIndex() == 0 && stage < 10 || SaveData.getSceneIndex() == 1) {
                        int l = EnemyActionTable.levelStats[kind].length;
                        alt = 0;
                        for (int i3 = 1; i3 < l; ++i3) {
                            alt = EnemyActionTable.levelStats[kind][i3][0] + alt;
                        }
                    } else {
                        int l = EnemyActionTable.levelStatsAlt[kind].length;
                        alt = 0;
                        for (int i3 = 1; i3 < l; ++i3) {
                            alt = EnemyActionTable.levelStatsAlt[kind][i3][0] + alt;
                        }
                    }
                    // Staggers each enemy's pattern start by 20 steps per placement index; index 3
                    // with alt 50 starts at 60 % 50 = 10.
                    sp.aiPatternStep = i * 20 % alt;
                    al[kind] = true;
                }
            }
        }

        // When partnerEnabled is set, a frameId-20 partner spawns 40 px left of and above the
        // player.
        if (partnerEnabled) {
            partner = spawnSprite(20, false, 0, playerTeam, player.posX - 40, player.posY - 40, false, false);
        }
        // Escorts line up behind the player, 40 px apart in mode 0 and 20 px otherwise, clamped at
        // x 0, and take the player as their target.
        if (escortMode) {
            int l = SaveData.getEscortCount();
            for (int i = 0; i < l; ++i) {
                int idol;
                if (sceneMode == 0) {
                    idol = player.posX - i * 40;
                } else {
                    idol = player.posX - i * 20;
                }
                if (idol < 0) {
                    idol = 0;
                }
                Sprite sp = spawnSprite(19, false, 0, player.frontLayer, idol, player.posY, false, false);
                if (sp != null) {
                    sp.target = player;
                    sp.reserved = true;
                    sp.aiPatternStep = 1;
                    sp.recordPosition();
                }
            }
        }

        // 鍵の必要数を数える
        if (!escortMode) {
            // Gimmick-14 tiles add to keysRequired only outside escort mode.
            for (int i = 0; i < tileCount; ++i) {
                if (tiles[i].gimmickA == 14) {
                    keysRequired++;
                }
                if (tiles[i].gimmickB == 14) {
                    keysRequired++;
                }
            }
        }
        // With 2 boss keys and 2 key tiles the total of 4 is cut to 3.
        if (keysRequired > 3) {
            keysRequired = 3;
        }

        // Queues the character effect images for each kind that appeared.
        for (int i = 0; i < length; ++i) {
            if (al[i]) {
                for (int j = 0, lt = ImageTable.charEffectNames[i].length; j < lt; ++j) {
                    ImageTable.enqueue(ImageTable.charEffectNames[i][j]);
                }
            }
        }
        // ボスでない敵に、右側にいる最も近いボスを割り当てる
        Sprite leader = null;
        // For each non-boss enemy, the current leader is kept while it still lies to the right.
        // Otherwise every enemy is scanned for a boss to the right with no other boss between
        // them, and the inner loop ends with leader null when none qualifies. Each chosen leader's
        // lifeCounter counts its followers.
        int size = enemyTeam.size();
        for (int i = 0; i < size; i++) {
            Sprite sp2 = (Sprite) enemyTeam.get(i);
            if (!sp2.reservedFlag) {
                if (leader == null || leader.posX < sp2.posX) {
                    for (int j = 0; j < size; j++) {
                        leader = (Sprite) enemyTeam.get(j);
                        if (leader.reservedFlag && leader.posX > sp2.posX) {
                            boolean bp = false;
                            for (int k = 0; k < size; k++) {
                                Sprite sp3 = (Sprite) enemyTeam.get(k);
                                if (sp3.reservedFlag && sp3.posX < leader.posX && sp3.posX > sp2.posX) {
                                    bp = true;
                                    break;
                                }
                            }
                            if (!bp) {
                                break;
                            }
                        }
                        leader = null;
                    }
                }
                sp2.target = leader;
                if (leader != null) {
                    leader.lifeCounter++;
                }
            }
        }

        // A type-2 neutral shot at 0,0 with scale 0, hidden until updateStageState shows it.
        targetMarker = spawnShot(2, 0, 0, false, false);
        targetMarker.scale = 0.0f;
    }

    /**
     * Puts the camera at the player's world position, registers the gauge and shadow strips, and
     * clears the per-frame lists; frame 1 of update then places the camera with its offsets.
     */
    public void resetStage() {
        cameraX = player.posX;
        cameraY = player.posY;
        setupStripEffect(hpGauges);
        setupShapeEffect(shadows);
        updateQueue.clear();
        playerAttackers.clear();
        enemyAttackers.clear();
        playerActiveShots.clear();
        enemyActiveShots.clear();
        clearWatchList();
        resetSprites();
    }

    /**
     * Start routine for mode 0: resets run totals on the first act, queues images, then sets up
     * sprites, the HUD and the lists, in that order.
     */
    public void startNormalStage() {
        if (act == SaveData.getFirstAct()) {
            actTime1 = 0L;
            actTime2 = 0L;
            actTime3 = 0L;
            SaveData.setActTime1(0L);
            SaveData.setActTime2(0L);
            SaveData.setActTime3(0L);
            SaveData.setActScore1(0);
            SaveData.setActScore2(0);
            SaveData.setActScore3(0);
            SaveData.setRemainingEnemies(0);
            // A new run starts with 16 escorts and the special available.
            SaveData.setEscortCount(16);
            SaveData.setSpecialAvailable(true);
        } else {
            actTime1 = SaveData.getActTime1();
            actTime2 = SaveData.getActTime2();
            actTime3 = SaveData.getActTime3();
        }
        if (SaveData.getBonusEnabled()) {
            InputRecorder.stopRecording();
        }
        if (escortMode) {
            escortCount = SaveData.getEscortCount();
        }

        // Queues trigger images for ranges 0 to 2100 and each enemy set's triggers and effects
        // before setupStage spawns anything.
        ImageTable.enqueueNew(EnemySchedule.collectTriggers(0, 1000, 0, 0));
        ImageTable.enqueueNew(EnemySchedule.collectTriggers(1000, 2000, 0, 0));
        ImageTable.enqueueNew(EnemySchedule.collectTriggers(2000, 2100, 0, 0));

        ImageTable.enqueueNew(EnemySchedule.buildTriggers(enemySet1));
        for (int i = 0, l = ImageTable.effectNames[enemySet1].length; i < l; ++i) {
            ImageTable.enqueue(ImageTable.effectNames[enemySet1][i]);
        }
        ImageTable.enqueueNew(EnemySchedule.buildTriggers(enemySet2));
        for (int i = 0, l = ImageTable.effectNames[enemySet2].length; i < l; ++i) {
            ImageTable.enqueue(ImageTable.effectNames[enemySet2][i]);
        }
        ImageTable.enqueueNew(EnemySchedule.buildTriggers(enemySet3));
        for (int i = 0, l = ImageTable.effectNames[enemySet3].length; i < l; ++i) {
            ImageTable.enqueue(ImageTable.effectNames[enemySet3][i]);
        }
        setupStage();
        HudScreen.loadScreen();
        resetStage();
        spawnEffect(1, 350, 0, null);
        FadeManager.setMode(0, 0);
    }

    /**
     * Start routine for mode 2: updates records, adds limit-break points, opens the next stage,
     * queues images and sets up the scene. It then turns play counters into skill experience, with
     * up to three rank-ups.
     */
    public void startResultStage() {
        actTime1 = SaveData.getActTime1();
        actTime2 = SaveData.getActTime2();
        actTime3 = SaveData.getActTime3();

        // Sum of the three acts. It is kept only when the run is record eligible, and zeroed
        // otherwise.
        totalTime = actTime1 + actTime2 + actTime3;

        if (SaveData.isRecordEligible()) {
            // Lower totals win, and all three act times are stored with the new total, so they
            // describe the same run.
            if (SaveData.getBestTimeRecordTotal(stage) > totalTime) {
                SaveData.setBestTimeRecordTotal(stage, totalTime);
                SaveData.setBestTimeRecordAct1(stage, actTime1);
                SaveData.setBestTimeRecordAct2(stage, actTime2);
                SaveData.setBestTimeRecordAct3(stage, actTime3);
            }
        } else {
            totalTime = 0L;
        }

        if (SaveData.isRecordEligible()) {
            // Each act's score record is kept separately and replaced when the new score is
            // higher.
            if (SaveData.getActScore1() > SaveData.getBestLinkRecordAct1(stage)) {
                SaveData.setBestLinkRecordAct1(stage, SaveData.getActScore1());
            }
            if (SaveData.getActScore2() > SaveData.getBestLinkRecordAct2(stage)) {
                SaveData.setBestLinkRecordAct2(stage, SaveData.getActScore2());
            }
            if (SaveData.getActScore3() > SaveData.getBestLinkRecordAct3(stage)) {
                SaveData.setBestLinkRecordAct3(stage, SaveData.getActScore3());
            }
        }

        // 全滅レコード
        if (SaveData.getRemainingEnemies() == 0) {
            SaveData.setKillAllRecord(stage, 1);
        }
        if (escortMode && SaveData.getEscortCount() > 0) {
            SaveData.setSpecialRecord(stage, 1);
        }

        // Limit break adds 32000 to the play counter of the current skill type, which later flows
        // into that type's experience.
        boolean limitbreak = false;
        if (SaveData.isLimitBreak()) {
            limitbreak = true;
            switch (skillType) {
                case 4:
                    SaveData.addPlayPoints(32000);
                    break;
                case 8:
                    SaveData.addPlayCombo(32000);
                    break;
                case 12:
                    SaveData.addPlayChain(32000);
                    break;
                case 16:
                    SaveData.addPlayHitCount(32000);
                    break;
                case 20:
                    SaveData.addPlayDamage(32000);
                    break;
                default:
                    break;
            }
            SaveData.setRankUnlocked(false);
            SaveData.setBootBonusValue(0);
        }

        // With touch enabled the flag is only cleared. Otherwise the clear is counted (except
        // under limit break), settings are saved and scores are posted.
        if (SaveData.getTouchEnabled()) {
            SaveData.setTouchEnabled(false);
        } else {
            if (!limitbreak) {
                SaveData.incStageClearCount(stage);
            }
            SaveData.saveSettings();
            LeaderboardSync.unlockAchievements();
            LeaderboardSync.postScores();
        }

        SpriteController.setButton6Active(true);

        int maxC = StageLayout.getRowLimit();
        // クリア時にステージ増加対応
        if (stage == SaveData.getStageOpenCount() && stage < maxC) {
            // Clearing the newest open stage opens one more, up to StageLayout.getRowLimit().
            SaveData.setStageOpenCount(SaveData.getStageOpenCount() + 1);
            SaveData.setFastMode(true);
        }

        if (SaveData.getBonusEnabled()) {
            SaveData.setFastMode(true);
        }

        ImageTable.enqueue("result");
        ImageTable.enqueueNew(EnemySchedule.collectTriggers(0, 1000, 0, 0));
        ImageTable.enqueueNew(EnemySchedule.collectTriggers(1000, 2000, 0, 0));
        ImageTable.enqueueNew(EnemySchedule.collectTriggers(2000, 2100, 0, 0));

        ImageTable.enqueueNew(EnemySchedule.buildTriggers(enemySet1));
        for (int i = 0, l = ImageTable.effectNames[enemySet1].length; i < l; ++i) {
            ImageTable.enqueue(ImageTable.effectNames[enemySet1][i]);
        }
        ImageTable.enqueueNew(EnemySchedule.buildTriggers(enemySet2));
        for (int i = 0, l = ImageTable.effectNames[enemySet2].length; i < l; ++i) {
            ImageTable.enqueue(ImageTable.effectNames[enemySet2][i]);
        }
        ImageTable.enqueueNew(EnemySchedule.buildTriggers(enemySet3));
        for (int i = 0, l = ImageTable.effectNames[enemySet3].length; i < l; ++i) {
            ImageTable.enqueue(ImageTable.effectNames[enemySet3][i]);
        }

        // Also queues each set plus 4 when that stays within 40: set 10 adds 14, and set 38
        // repeats 38.
        int a1 = enemySet1 + 4 > 40 ? enemySet1 : enemySet1 + 4;
        ImageTable.enqueueNew(EnemySchedule.buildTriggers(a1));
        for (int i = 0, l = ImageTable.effectNames[a1].length; i < l; ++i) {
            ImageTable.enqueue(ImageTable.effectNames[a1][i]);
        }
        a1 = enemySet2 + 4 > 40 ? enemySet2 : enemySet2 + 4;
        ImageTable.enqueueNew(EnemySchedule.buildTriggers(a1));
        for (int i = 0, l = ImageTable.effectNames[a1].length; i < l; ++i) {
            ImageTable.enqueue(ImageTable.effectNames[a1][i]);
        }
        a1 = enemySet3 + 4 > 40 ? enemySet3 : enemySet3 + 4;
        ImageTable.enqueueNew(EnemySchedule.buildTriggers(a1));
        for (int i = 0, l = ImageTable.effectNames[a1].length; i < l; ++i) {
            ImageTable.enqueue(ImageTable.effectNames[a1][i]);
        }
        setupStage();
        ResultHud.loadScreen();
        resetStage();

        if (!limitbreak) {
            spawnEffect(8, 350, 0, null);
        }

        // rank counts promotions and is capped at 3 per result.
        int rank = 0;
        int rankup = 1;
        int oldLevel = skillLevel;

        // Every play counter is added to its skill's experience before the rank check, then the
        // counters are reset.
        SaveData.addSkillForceExpN(SaveData.getPlayPoints());
        SaveData.addSkillForceExpG(SaveData.getPlayCombo());
        SaveData.addSkillForceExpR(SaveData.getPlayChain());
        SaveData.addSkillForceExpB(SaveData.getPlayHitCount());
        SaveData.addSkillForceExpS(SaveData.getPlayDamage());
        SaveData.resetPlayCounters();

        // 一度に昇格できるのは3段階まで
        while (rankup != 0) {
            // Each pass promotes at most once. rankup stays 1 only after a promotion, so the loop
            // repeats while experience is still at 32000 or the debug flag is on, until a cap or 3
            // ranks is reached.
            rankup = 0;
            if (rank >= 3) {
                break;
            }
            switch (skillType) {
                case 4:
                    // Type 4 caps at level 10 on a first run and 20 otherwise; limit is
                    // re-evaluated after the increase to tell whether this promotion reached the
                    // cap.
                    if (SaveData.getSkillForceExpN() == 32000 || SaveData.getDebugRankUpFlag() == 1) {
                        boolean limit = false;
                        if (VideoLinks.firstRun) {
                            if (SaveData.getSkillForceLevelN() < 10) {
                                limit = true;
                            }
                        } else if (SaveData.getSkillForceLevelN() < 20) {
                            limit = true;
                        }
                        if (limit) {
                            SaveData.refillSkillForceExpN();
                            SaveData.setSkillForceLevelN(SaveData.getSkillForceLevelN() + 1);
                            if (VideoLinks.firstRun) {
                                limit = SaveData.getSkillForceLevelN() < 10;
                            } else {
                                limit = SaveData.getSkillForceLevelN() < 20;
                            }
                            // The rank count selects the gimmick pattern for columns 6 to 11.
                            switch (++rank) {
                                case 1:
                                    setStageSlots(9, 8, 10, 0, 0, 0, 0, 0, 0, 0, 0, 0);
                                    break;
                                case 2:
                                    setStageSlots(9, 9, 8, 8, 10, 10, 0, 0, 0, 0, 0, 0);
                                    break;
                                case 3:
                                    setStageSlots(9, 9, 8, 10, 10, 0, 0, 9, 8, 8, 10, 0);
                                    break;
                                default:
                                    break;
                            }
                            rankup = 1;
                        } else {
                            rankup = 0;
                        }
                        // Reaching 3 ranks or the cap clears both experience and overflow.
                        if (rank == 3) {
                            SaveData.setSkillForceExpN(0);
                            SaveData.setSkillForceExpOverN(0);
                        }
                        if (!limit) {
                            SaveData.setSkillForceExpN(0);
                            SaveData.setSkillForceExpOverN(0);
                        }
                    }
                    break;
                case 8:
                    if (SaveData.getSkillForceExpG() == 32000 || SaveData.getDebugRankUpFlag() == 1) {
                        if (SaveData.getSkillForceLevelG() < 50) {
                            SaveData.refillSkillForceExpG();
                            SaveData.setSkillForceLevelG(SaveData.getSkillForceLevelG() + 1);
                            switch (++rank) {
                                case 1:
                                    setStageSlots(8, 8, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0);
                                    break;
                                case 2:
                                    setStageSlots(8, 8, 8, 8, 8, 8, 0, 0, 0, 0, 0, 0);
                                    break;
                                case 3:
                                    setStageSlots(8, 8, 8, 8, 8, 0, 0, 8, 8, 8, 8, 0);
                                    break;
                                default:
                                    break;
                            }
                            rankup = 1;
                        }
                        if (rank == 3) {
                            SaveData.setSkillForceExpG(0);
                            SaveData.setSkillForceExpOverG(0);
                        }
                        if (SaveData.getSkillForceLevelG() >= 50) {
                            SaveData.setSkillForceExpG(0);
                            SaveData.setSkillForceExpOverG(0);
                        }
                    }
                    break;
                case 12:
                    if (SaveData.getSkillForceExpR() == 32000 || SaveData.getDebugRankUpFlag() == 1) {
                        if (SaveData.getSkillForceLevelR() < 50) {
                            SaveData.refillSkillForceExpR();
                            SaveData.setSkillForceLevelR(SaveData.getSkillForceLevelR() + 1);
                            switch (++rank) {
                                case 1:
                                    setStageSlots(9, 9, 9, 0, 0, 0, 0, 0, 0, 0, 0, 0);
                                    break;
                                case 2:
                                    setStageSlots(9, 9, 9, 9, 9, 9, 0, 0, 0, 0, 0, 0);
                                    break;
                                case 3:
                                    setStageSlots(9, 9, 9, 9, 9, 0, 0, 9, 9, 9, 9, 0);
                                    break;
                                default:
                                    break;
                            }
                            rankup = 1;
                        }
                        if (rank == 3) {
                            SaveData.setSkillForceExpR(0);
                            SaveData.setSkillForceExpOverR(0);
                        }
                        if (SaveData.getSkillForceLevelR() >= 50) {
                            SaveData.setSkillForceExpR(0);
                            SaveData.setSkillForceExpOverR(0);
                        }
                    }
                    break;
                case 16:
                    if (SaveData.getSkillForceExpB() == 32000 || SaveData.getDebugRankUpFlag() == 1) {
                        if (SaveData.getSkillForceLevelB() < 50) {
                            SaveData.refillSkillForceExpB();
                            SaveData.setSkillForceLevelB(SaveData.getSkillForceLevelB() + 1);
                            switch (++rank) {
                                case 1:
                                    setStageSlots(10, 10, 10, 0, 0, 0, 0, 0, 0, 0, 0, 0);
                                    break;
                                case 2:
                                    setStageSlots(10, 10, 10, 10, 10, 10, 0, 0, 0, 0, 0, 0);
                                    break;
                                case 3:
                                    setStageSlots(10, 10, 10, 10, 10, 0, 0, 10, 10, 10, 10, 0);
                                    break;
                                default:
                                    break;
                            }
                            rankup = 1;
                        }
                        if (rank == 3) {
                            SaveData.setSkillForceExpB(0);
                            SaveData.setSkillForceExpOverB(0);
                        }
                        if (SaveData.getSkillForceLevelB() >= 50) {
                            SaveData.setSkillForceExpB(0);
                            SaveData.setSkillForceExpOverB(0);
                        }
                    }
                    break;
                case 20:
                    if (SaveData.getSkillForceExpS() == 32000 || SaveData.getDebugRankUpFlag() == 1) {
                        if (SaveData.getSkillForceLevelS() < 99) {
                            SaveData.refillSkillForceExpS();
                            SaveData.setSkillForceLevelS(SaveData.getSkillForceLevelS() + 1);
                            setStageSlots(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
                            rank++;
                            rankup = 1;
                        }
                        if (rank == 3) {
                            SaveData.setSkillForceExpS(0);
                            SaveData.setSkillForceExpOverS(0);
                        }
                        if (SaveData.getSkillForceLevelS() >= 99) {
                            SaveData.setSkillForceExpS(0);
                            SaveData.setSkillForceExpOverS(0);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        // Rereads skillLevel after promotions so the HUD can show the old and new levels.
        switch (skillType) {
            case 4:
                skillLevel = SaveData.getSkillForceLevelN();
                break;
            case 8:
                skillLevel = SaveData.getSkillForceLevelG();
                break;
            case 12:
                skillLevel = SaveData.getSkillForceLevelR();
                break;
            case 16:
                skillLevel = SaveData.getSkillForceLevelB();
                break;
            case 20:
                skillLevel = SaveData.getSkillForceLevelS();
                break;
            default:
                break;
        }
        // With a promotion, the HUD shows the level change and effects spawn with delays rising
        // from 4 to 18; without one, the reward columns are cleared.
        if (rank > 0) {
            ResultHud.applyState(true, oldLevel, skillLevel);
            spawnEffect(17, -135, 101, null).renderer.anchor = 105;
            spawnEffect(34, -100, 20, null).delay = 4;
            spawnEffect(34, -80, 20, null).delay = 6;
            spawnEffect(34, -60, 20, null).delay = 8;
            spawnEffect(34, -40, 20, null).delay = 10;
            spawnEffect(34, -20, 20, null).delay = 12;
            spawnEffect(34, 20, 20, null).delay = 14;
            spawnEffect(34, 40, 20, null).delay = 16;
            spawnEffect(34, 60, 20, null).delay = 18;
        } else {
            setStageSlots(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        }

        if (limitbreak) {
            FadeManager.setMode(15, 26);
            EffectPlayer.playAlertSound();
        } else {
            FadeManager.setMode(15, 25);
        }
    }

    /**
     * Copies simulation results into render objects on each draw: texture swaps flagged since the
     * last draw, anchored positions, alpha, scale and offsets.
     */
    @Override
    protected void prepareStage() {
        StageManager.draw();

        int size = allSprites.size();

        for (int i = 0; i < size; ++i) {
            Sprite sp = (Sprite) allSprites.get(i);

            // visible also serves as the image-changed flag set by setSpriteImage.
            if (sp.visible) {
                GLSurfaceViewManager.setSpriteTexture(sp.texture, sp.spawnIndex);
                sp.visible = false;
            }
            int x = sp.animStep;
            int y = sp.animTimer;
            int w = sp.offsetX;
            int h = sp.spareX;
            float s = sp.scale;
            boolean moveDir = sp.facingLeft;
            // Sprites are anchored at bottom centre: screen x minus half the width, and screen y
            // minus the height.
            sp.texture.positionX = x - w / 2;
            sp.texture.positionY = y - h;
            sp.texture.flipped = moveDir;
            // The sprite's scale field becomes the render alpha and its opacity becomes the render
            // scale, which is where updateZoom writes the zoom rate.
            sp.texture.alpha = s;

            sp.texture.scale = sp.opacity;
            sp.texture.offsetX = sp.layer;
            sp.texture.offsetY = sp.subFrame;
        }

        size = allShots.size();

        for (int i = 0; i < size; ++i) {
            Shot sp = (Shot) allShots.get(i);
            // released is the image-changed flag set by setShotImage.
            if (sp.released) {
                GLSurfaceViewManager.setSpriteTexture(sp.sprite, sp.groupId);
                sp.released = false;
            }
            int x = sp.hitCount;
            int y = sp.hitLimit;
            int w = sp.spawnDelay;
            int h = sp.power;
            float s = sp.scale;
            boolean moveDir = sp.flipped;

            sp.sprite.positionX = x - w / 2;
            sp.sprite.positionY = y - h;
            sp.sprite.flipped = moveDir;
            sp.sprite.alpha = s;

            sp.sprite.scale = sp.alpha;
            sp.sprite.offsetX = sp.zOrder;
            sp.sprite.offsetY = sp.extraRange;
        }
        for (int i = 0; i < tileSlotCount; ++i) {
            StatusSlot n = groundTiles[i];
            if (n.visible) {
                if (n.dirty) {
                    GLSurfaceViewManager.setSpriteTexture(n.sprite, n.key);
                    n.dirty = false;
                }
                int x = n.x;
                int y = n.y;

                n.sprite.positionX = x;
                n.sprite.positionY = y;
                n.sprite.scale = n.scale;
                n.sprite.offsetX = n.type;
                n.sprite.offsetY = n.stx;
            } else {
                // Hidden slots drop their texture and are marked dirty so they reload it when they
                // reappear.
                n.sprite.texture = null;
                n.dirty = true;
            }
        }
        for (int i = 0; i < tileSlotCount; ++i) {
            StatusSlot n = voidTiles[i];
            if (n.visible) {
                if (n.dirty) {
                    GLSurfaceViewManager.setSpriteTexture(n.sprite, n.key);
                    n.dirty = false;
                }
                int x = n.x;
                int y = n.y;

                n.sprite.positionX = x;
                n.sprite.positionY = y;
                n.sprite.scale = n.scale;
                n.sprite.offsetX = n.type;
                n.sprite.offsetY = n.stx;
            } else {
                n.sprite.texture = null;
                n.dirty = true;
            }
        }

        for (int i = 0; i < tileSlotCount; ++i) {
            StatusLabel n = upperGimmicks[i];

            if (n.visible) {
                if (n.dirty) {
                    GLSurfaceViewManager.setSpriteTexture(n.sprite, n.value);
                    n.dirty = false;
                }
                int x = n.x;
                int y = n.y;
                n.sprite.positionX = x;
                n.sprite.positionY = y;
                n.sprite.scale = n.scale;
                n.sprite.offsetX = n.type;
                n.sprite.offsetY = n.stx;
            } else {
                n.sprite.texture = null;
                n.dirty = true;
            }

            n = lowerGimmicks[i];
            if (n.visible) {
                if (n.dirty) {
                    GLSurfaceViewManager.setSpriteTexture(n.sprite, n.value);
                    n.dirty = false;
                }
                int x = n.x;
                int y = n.y;

                n.sprite.positionX = x;
                n.sprite.positionY = y;
                n.sprite.scale = n.scale;
                n.sprite.offsetX = n.type;
                n.sprite.offsetY = n.stx;
            } else {
                n.sprite.texture = null;
                n.dirty = true;
            }
        }

        // Effects are positioned straight from x and y, with no anchor shift.
        size = effects.size();

        for (int i = 0; i < size; ++i) {
            EffectSprite sp = (EffectSprite) effects.get(i);
            if (sp.imageChanged) {
                GLSurfaceViewManager.setSpriteTexture(sp.renderer, sp.imageId);
                sp.imageChanged = false;
            }
            int x = sp.x;
            int y = sp.y;
            float s = sp.alpha;
            sp.renderer.positionX = x;
            sp.renderer.positionY = y;
            sp.renderer.alpha = s;

            sp.renderer.scale = sp.speed;
            sp.renderer.offsetX = sp.zoomOffsetX;
            sp.renderer.offsetY = sp.zoomOffsetY;
        }

        StageBackground.drawLayers();
    }

    /**
     * Clears any back request and restarts the 15-frame back cooldown; in mode 0, an inactive
     * StageManager raises pauseRequested for openRequestedPause.
     */
    @Override
    public void onFrameEnd() {
        backRequested = false;
        backCooldown = 15;

        switch (sceneMode) {
            case 0:
                if (!StageManager.isActive()) {
                    pauseRequested = true;
                }
                break;
            default:
                break;
        }
        EffectPlayer.setSoundGroup(3);
    }

    /**
     * One frame: StageManager states come first, then logic by mode and slow-motion phase, then
     * camera, background, gauges, fade, zoom, input and exit handling, which also run during hit
     * stop and cooldown.
     */
    @Override
    public void update() {
        // Logic runs only while StageManager.update() returns false. A consumed flag hands this
        // call to the pending state's result instead.
        if (!StageManager.update()) {
            if (StageManager.consumeFlag()) {
                StateHolder pndstf = StageManager.getState();
                // Counts 2, 73 and 77 start a 15-frame quit when enabled, and 77 also restores the
                // recorded values. Count 70 spends 250 PlayExpChip for a continue and exits as
                // skipped.
                switch (pndstf.count) {
                    case 2:
                    case 73:
                    case 77:
                        if (pndstf.enabled) {
                            quitRequested = true;
                            setEndTimer(15);
                            if (pndstf.count == 77) {
                                InputRecorder.restoreValues();
                            }
                            if (SaveData.getStageOpenCount() == 1) {
                                FadeManager.setMode(15, 10);
                            } else {
                                FadeManager.setMode(15, 12);
                            }
                            EffectPlayer.fadeOut(15);
                        }
                        break;
                    case 70:
                        if (pndstf.enabled) {
                            SaveData.setPlayExpChip(SaveData.getPlayExpChip() - 250);
                            SaveData.incStageContinueCount(stage);
                            skipped = true;
                            FadeManager.setMode(59, 10);
                        }
                        break;
                    default:
                        break;
                }
            } else {
                frameCount++;
                // The first logic frame starts the music and prints the time since loadResources.
                if (frameCount == 1) {
                    GLSurfaceViewManager.asyncRender = false;
                    EffectPlayer.playStageMusic(AppActivity.getContext(), backgroundId, stage, act);
                    long build = System.currentTimeMillis();
                    System.out.println("GameMain Init And Build End Time :" + (build - initStartTime));
                }
                // The editor runs StageEditor's update and flushes removals, with no simulation or
                // effect update.
                if (sceneMode == 1) {
                    StageEditor.update2();
                    SpriteController.setButtonsActive(false);
                    flushRemovals();
                } else {
                    // Thinned slow frame, taken when slowFrames is not a multiple of slowFactor;
                    // with factor 4 that is three calls in four. It moves sprites and shots and
                    // resolves collisions and clashes, but skips input, time stop, targeting and
                    // attacks.
                    if (slowFrames != 0 && slowFrames % slowFactor != 0) {
                        // スロー中の間引きフレーム
                        if (BattleControl.cooldown == 0 && hitStopFrames <= 0) {
                            if (endTimer == 65535 && player != null && player.waitFrames == 0
                                    && (player.stateCode < 2000 || player.stateCode >= 2020)) {
                                // Time counts only with no exit pending, the player not waiting,
                                // and stateCode outside 2000 to 2019. It advances by 33 /
                                // slowFactor in whole steps: 8 at factor 4 and 6 at factor 5.
                                elapsedTime += (long) (33 / slowFactor);
                            }
                            updateSpritesSlow();
                            updateQueuedSprites();
                            animateSprites();
                            checkCollisions();
                            animateShots();
                            updatePlayerShotClashes();
                            flushRemovals();
                        }
                    } else {
                        // While the cooldown runs, the mask is shown and only input is processed;
                        // unit updates wait.
                        if (BattleControl.cooldown > 0) {
                            // 操作不能マスク
                            inputMaskFill.alpha = 1.0f;
                            inputMaskEdge.alpha = 1.0f;
                            BattleControl.processInput();
                        } else {
                            inputMaskFill.alpha = 0.0f;
                            inputMaskEdge.alpha = 0.0f;
                            BattleControl.processInput();
                            BattleControl.shrinkHitboxes();
                            BattleControl.updateUnits();
                        }

                        // Hit stop uses up whole frames; the full simulation runs only once it has
                        // ended.
                        if (BattleControl.cooldown == 0) {
                            if (hitStopFrames > 0) {
                                hitStopFrames--;
                            } else {
                                if (endTimer == 65535 && player != null && player.waitFrames == 0
                                        && (player.stateCode < 2000 || player.stateCode >= 2020)) {
                                    elapsedTime += 33L;
                                }
                                // Order matters: targeting comes before sprite updates, collisions
                                // before shot movement, and attacks after clashes, and removals
                                // are flushed before updateStageState clears the per-frame lists.
                                updateTimeStop();
                                findTarget();
                                updateSprites();
                                updateQueuedSprites();
                                animateSprites();
                                checkCollisions();
                                updateShots();
                                animateShots();
                                updatePlayerShotClashes();
                                updateAttacks();
                                updateShotAttacks();
                                if (sceneMode == 0) {
                                    HudScreen.decayHeal();
                                }
                                flushRemovals();
                                updateStageState();
                            }
                        }
                    }
                    // Counts down once per update call, so a slowdown of n frames at factor f
                    // lasts n times f calls.
                    if (slowFrames > 0) {
                        slowFrames--;
                    }

                    updateEffects();
                    flushEffectRemovals();
                    if (sceneMode == 0) {
                        HudScreen.update3();
                    } else if (sceneMode == 2) {
                        ResultHud.refresh();
                    }
                }
                // 画面のスクロール制御
                updateCamera();
                // The background scrolls with the final camera, and gauges and shadows must be
                // computed before updateZoom rescales them.
                StageBackground.update(cameraX, cameraY);
                updateGaugesAndShadows();

                FadeManager.updateFade();
                BattleControl.animateEffects();
                // 画面のズーム制御
                updateZoom();
                // Zoom requests made while handling input take effect at the next frame's
                // updateZoom.
                handleInput();
                openRequestedPause();

                // The back request waits for backCooldown to reach 0, then loads state 77 with
                // touch enabled, 73 for continue type 1, and 2 otherwise.
                if (backCooldown > 0) {
                    backCooldown--;
                } else if (backRequested && backCooldown == 0) {
                    backRequested = false;
                    backCooldown = 15;
                    EffectPlayer.play(14);
                    if (SaveData.getTouchEnabled()) {
                        StageManager.loadStage(77);
                    } else if (SaveData.getContinueType() == 1) {
                        StageManager.loadStage(73);
                    } else {
                        StageManager.loadStage(2);
                    }
                }

                if (endTimer != 65535) {
                    endTimer--;
                    // The scene changes when the timer reaches 0 with no blocking events, or at
                    // -90 regardless, which allows blockers 90 extra frames.
                    if (endTimer <= 0 && blockingEvents == 0 || endTimer <= -90) {
                        // Destinations in priority order: quit, mode 2, skipped, stageCleared, and
                        // otherwise scene 3. A skipped exit saves hp and gauge after
                        // PlayerStateUpdater.setDefenseByLevel.
                        if (quitRequested) {
                            SaveData.setTouchEnabled(false);
                            if (SaveData.getStageOpenCount() == 1) {
                                AppActivity.changeScene(1);
                            } else {
                                AppActivity.changeScene(2);
                            }
                        } else if (sceneMode == 2) {
                            if (SaveData.getTouchEnabled()) {
                                AppActivity.changeScene(3);
                            } else {
                                AppActivity.changeScene(2);
                            }
                        } else if (skipped) {
                            InputRecorder.stopRecording();
                            AppActivity.changeScene(3);
                            PlayerStateUpdater.setDefenseByLevel(player, skillType);
                            SaveData.setPlayerHp(player.hp);
                            SaveData.setPlayerGauge(player.bonusCount);
                        } else if (stageCleared) {
                            SaveData.setTouchEnabled(false);
                            if (SaveData.getStageOpenCount() == 1) {
                                AppActivity.changeScene(1);
                            } else {
                                AppActivity.changeScene(2);
                            }
                        } else {
                            AppActivity.changeScene(3);
                        }
                        // An alert plays only for the plain exit on the act equal to
                        // SaveData.getParamC().
                        if (!skipped && !quitRequested && !stageCleared && act == SaveData.getParamC()) {
                            EffectPlayer.playAlertSound();
                        }
                        AppActivity.applySceneChange();
                    }
                }
            }
        }
    }

    /**
     * Saves the act's time and score, adds living enemies to the remaining total, advances or
     * resets act on a plain exit, then saves settings.
     */
    @Override
    public void release() {
        if (act == 1) {
            SaveData.setActTime1(elapsedTime);
        } else if (act == 2) {
            SaveData.setActTime2(elapsedTime);
        } else if (act == 3) {
            SaveData.setActTime3(elapsedTime);
        }
        if (act == 1) {
            SaveData.setActScore1(actScore);
        } else if (act == 2) {
            SaveData.setActScore2(actScore);
        } else if (act == 3) {
            SaveData.setActScore3(actScore);
        }

        // 生き残った敵の数を加算
        int size = enemyTeam.size();
        // Living enemies are those with hp above 0.
        int findset = 0;
        for (int i = 0; i < size; i++) {
            findset = ((Sprite) enemyTeam.get(i)).hp > 0 ? findset + 1 : findset;
        }
        SaveData.setRemainingEnemies(SaveData.getRemainingEnemies() + findset);

        if (escortMode) {
            SaveData.setEscortCount(escortCount);
        }
        // A quit or a cleared stage leaves act unchanged.
        if (!quitRequested && !stageCleared) {
            if (sceneMode == 2) {
                act = SaveData.getFirstAct();
            } else {
                // Acts run from 1 to getParamC() and wrap to 0. With 3 acts, act 3 becomes 0,
                // which makes the next loadResources choose mode 2 unless the debug flag is set.
                act++;
                if (act > SaveData.getParamC()) {
                    act = 0;
                }
                HudScreen.commitBonus();
                SaveData.setStartStage(act);
                // Carry-over amounts from BonusRules are added to hp and gauge before both are
                // saved for the next act.
                player.hp += BonusRules.getNoBonus(skillType, skillLevel);
                SaveData.setPlayerHp(player.hp);
                player.bonusCount += BonusRules.getLateBonus(skillType, skillLevel);
                SaveData.setPlayerGauge(player.bonusCount);
            }
        }
        // セーブ実行
        SaveData.saveSettings();
        EffectPlayer.onSceneChange(AppActivity.getMode(), stage, act);
        AppActivity.onSceneExit();

        GLSurfaceViewManager.asyncRender = false;
    }
}
