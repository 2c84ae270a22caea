/*
 * Shot is a pooled projectile that is stepped each frame by move and then tested against enemy
 * sprites in collideEnemies and against other shots in collideShots, with reset clearing it for
 * reuse. move copies the current position into prevX/prevY before stepping, and both collision
 * methods build a swept box from the previous to the current position, so move has to run before
 * collision in a frame. The per-type numbers come from the LevelTable.levels row chosen by
 * typeIndex. When a shot would end, it either switches to queuedMode and keeps flying, or its life
 * drops to 0.
 */
package jp.eltebex.bluestcresttrialbase.shot2;

import jp.eltebex.bluestcresttrialbase.sound.EffectPlayer;
import jp.eltebex.bluestcresttrialbase.battle.HudScreen;
import jp.eltebex.bluestcresttrialbase.bullet.BulletBase;
import jp.eltebex.bluestcresttrialbase.config.BonusRules;
import jp.eltebex.bluestcresttrialbase.config.EffectSpawner;
import jp.eltebex.bluestcresttrialbase.config.LevelTable;
import jp.eltebex.bluestcresttrialbase.stage.SaveData;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;
import jp.eltebex.estive.android.gl.GLSurfaceViewManager;
import jp.eltebex.estive.android.gl.cache.SpriteList;
import jp.eltebex.estive.android.gl.clock.TileSprite;

public class Shot {
    public int mode;
    public int life;
    public boolean spinning;
    public boolean hasQueuedMode;
    public boolean checkGround;
    public boolean avoidWalls;
    public int queuedMode;
    /**
     * typeIndex selects the LevelTable.levels row used by both collision methods; collideEnemies
     * does nothing while it is 0.
     */
    public int typeId;
    public Sprite owner;
    public SpriteList animation;
    public SpriteList shadow;
    public int posX;
    public int posY;
    public int prevX;
    public int prevY;
    public int hitCount;
    public int hitLimit;
    public float alpha;
    public int zOrder;
    public int hitWidth;
    public int hitHeight;
    /**
     * Speeds are in hundredths of a pixel per frame: move adds speed / 100 to the position, so 250
     * moves 2 pixels.
     */
    public int speedX;
    public int speedY;
    public boolean followOwner;
    public boolean orbiting;
    /**
     * Orbit state: angle is in degrees, and angleStep and radiusStep are the amounts still to be
     * added. move consumes them rather than repeating them each frame.
     */
    public int angle;
    public int radius;
    public int angleStep;
    public int radiusStep;
    public int centerX;
    public int centerY;
    public boolean flipped;
    public boolean fixedFacing;
    public float scale;
    public TileSprite sprite;
    public boolean pierced;
    public boolean onGround;
    public int spawnDelay;
    public int typeIndex;
    /**
     * While delayTimer is above 0, move only counts it down and tryRecycle does nothing; setting
     * killRequested cancels the wait.
     */
    public int delayTimer;
    public boolean killRequested;
    public int groupTag;

    public int bodyWidth;
    public int bodyHeight;
    public int power;
    public int extraRange;
    public int groupId;

    public boolean released;

    public Shot() {
        reset();
    }

    /**
     * A shot that is still waiting out its spawn delay is left alone unless a kill has been
     * requested. Otherwise BulletBase handles it according to its type.
     */
    public void tryRecycle() {
        if (delayTimer > 0 && !killRequested) {
            return;
        }
        BulletBase.dispatchByType(this);
    }

    /**
     * Tests the shot's swept hitbox, widened by its level row, against each enemy that is not
     * locked and is active. A shot with a queued mode switches mode on its first hit, and one that
     * is not pierced ends there. A shot with no queued mode keeps going and can hit every
     * overlapping target in one call.
     */
    public void collideEnemies(SpriteList enemies) {
        int hitLeft;
        int hitRight;
        int shotLeft;
        int shotRight;
        int holdStep;
        int approachStep;
        int levelCap;
        int groundMode;
        int killFlag;
        if (life <= 0 || typeIndex <= 0) {
            return;
        }
        // The horizontal span covers both the previous and the current x. For example, posX 100,
        // prevX 80 and hitWidth 20 give 70..110, so a fast shot cannot skip past a thin target.
        if (posX < prevX) {
            shotLeft = posX - hitWidth / 2;
            shotRight = prevX + hitWidth / 2;
        } else {
            shotLeft = prevX - hitWidth / 2;
            shotRight = posX + hitWidth / 2;
        }
        // hitLeft and hitRight hold the top and bottom edges here. The top is the higher y minus
        // hitHeight minus row[3], and the bottom is the lower y plus row[4].
        if (posY < prevY) {
            hitLeft = posY - hitHeight - LevelTable.levels[typeIndex][3];
            hitRight = prevY + LevelTable.levels[typeIndex][4];
        } else {
            hitLeft = prevY - hitHeight - LevelTable.levels[typeIndex][3];
            hitRight = posY + LevelTable.levels[typeIndex][4];
        }
        // Row entries 1 and 2 extend the box behind and ahead of the shot; they swap sides when
        // the shot is flipped.
        if (!flipped) {
            holdStep = shotLeft - LevelTable.levels[typeIndex][1];
            approachStep = shotRight + LevelTable.levels[typeIndex][2];
        } else {
            holdStep = shotLeft - LevelTable.levels[typeIndex][2];
            approachStep = shotRight + LevelTable.levels[typeIndex][1];
        }
        int hitPower = LevelTable.levels[typeIndex][0];
        boolean faceLeft = !flipped;
        int callSprite = LevelTable.levels[typeIndex][10];
        int hitExtra = LevelTable.levels[typeIndex][11];
        int lockTimer = LevelTable.levels[typeIndex][13];
        if (LevelTable.levels[typeIndex][14] == 1) {
            levelCap = 1;
        } else {
            levelCap = 0;
        }
        if (LevelTable.levels[typeIndex][17] == 1) {
            groundMode = 1;
        } else {
            groundMode = 0;
        }
        int targetCount = enemies.size();
        int hitSound = LevelTable.levels[typeIndex][7];
        for (int targetIndex = 0; targetIndex < targetCount; targetIndex++) {
            Sprite target = (Sprite) enemies.get(targetIndex);
            // Airborne targets are only hit when row[17] is 1.
            if (target.lockTimer == 0 && target.lockedFlag == 0 && target.active && (groundMode != 0 || !target.airborne)) {
                int targetLeft = target.posX - target.hitWidth / 2;
                int targetRight = target.posX + target.hitWidth / 2;
                int targetTop = target.posY - target.hitHeight;
                int targetBottom = target.posY;
                if (approachStep > targetLeft && holdStep < targetRight && hitRight > targetTop && hitLeft < targetBottom) {
                    boolean allowHitSound;
                    int burstMore = 0;
                    // Knockback falls off with the horizontal gap between the shot and the target.
                    // A gap of 120 gives (1200-120)/12 = 90, so velocityBase is 90% of row[5]; a
                    // gap of 0 gives the full 100%.
                    int dist = (1200 - Math.abs(Math.abs(posX) - Math.abs(target.posX))) / 12;
                    int velocityBase = LevelTable.levels[typeIndex][5] * dist / 100;
                    int velocityUp = LevelTable.levels[typeIndex][6] * dist / 100;
                    killFlag = LevelTable.levels[typeIndex][9];
                    // Targets of kind 5 get no knockback and no friction value.
                    if (target.kind == 5) {
                        velocityUp = 0;
                        velocityBase = 0;
                        killFlag = 0;
                    }
                    if (hitExtra != 0) {
                        // A zero-power hit on a target whose stateCode is in 1000..1999 deals no
                        // damage and causes no reaction.
                        if (hitPower == 0 && target.stateCode >= 1000 && target.stateCode <= 1999) {
                            allowHitSound = false;
                            burstMore = 0;
                        } else {
                            int before = target.hp;
                            // Damage is the skill score weight scaled by hitPower percent. The
                            // player takes a further percentage cut while burnTimer is running.
                            int dealt = BonusRules.getScoreWeight(GameMain.skillType, GameMain.skillLevel, true, false) * hitPower / 100;
                            if (target == GameMain.player && target.burnTimer > 0) {
                                dealt = dealt * BonusRules.getDecayRate(GameMain.skillType, GameMain.skillLevel) / 100;
                            }
                            if (dealt > 0) {
                                target.hp -= dealt;
                            }
                            if (target.hp <= 0) {
                                target.hp = 0;
                                // Kill effects and the kill counter fire only when hp goes from
                                // positive to zero, so hitting a target that is already at 0 hp
                                // does not count again. A tier 2 kill also raises the hit sound
                                // index by 30.
                                if (before > 0) {
                                    EffectSpawner.spawnEnemyEffects(target);
                                    SaveData.incPlayEnemyKill();
                                    if (target.tier == 2) {
                                        burstMore = 30;
                                        GameMain.spawnEffect(4, target.animStep - 200, target.animTimer - target.spareX / 2 - 200, null);
                                    }
                                }
                            }
                            int ignite = 0;
                            int explode = 0;
                            // A burning target has its burn cleared (when row[14] is 1) or
                            // shortened by one. While some burn remains, the hit only ignites: a
                            // soft push of one third. Once the burn has run out and hitCounter is
                            // above 3, the hit explodes instead.
                            if (target.burnTimer > 0 && target.hp > 0) {
                                if (levelCap != 0) {
                                    target.burnTimer = 0;
                                } else {
                                    target.burnTimer--;
                                }
                                if (target.burnTimer > 0) {
                                    ignite = 1;
                                } else if (target.hitCounter > 3) {
                                    explode = 1;
                                }
                            }
                            if (ignite != 0) {
                                EffectPlayer.playPositional(35, target.posX, target.posY);
                                target.effectId = lockTimer;
                                if (flipped == target.facingLeft) {
                                    target.velocityX += velocityBase / 3;
                                } else {
                                    target.velocityX += (-velocityBase) / 3;
                                }
                                if (target.airborne) {
                                    target.velocityY += velocityUp / 3;
                                }
                                allowHitSound = false;
                            } else if (explode != 0) {
                                EffectPlayer.playPositional(43, target.posX, target.posY);
                                target.stateCode = 1011;
                                target.stunTimer = 8;
                                target.markIdle();
                                burstMore = 15;
                                allowHitSound = true;
                            } else {
                                // This is a normal hit. The target enters state hitExtra + 1 and
                                // is stunned for row[8] frames. During time stop the knockback is
                                // added to its velocity instead of replacing it, so hits stack.
                                EffectPlayer.playPositional(LevelTable.levels[typeIndex][15], target.posX, target.posY);
                                target.stateCode = hitExtra + 1;
                                target.markIdle();
                                if (!GameMain.timeStopActive) {
                                    target.velocityY = velocityUp;
                                } else {
                                    target.velocityY += velocityUp;
                                }
                                target.stunTimer = LevelTable.levels[typeIndex][8];
                                // When row[10] is 1, the target turns to face the shot's side;
                                // otherwise it faces opposite the shot's flip.
                                if (callSprite == 1) {
                                    if (posX < target.posX) {
                                        target.facingLeft = true;
                                    } else {
                                        target.facingLeft = false;
                                    }
                                    if (!GameMain.timeStopActive) {
                                        target.velocityX = -velocityBase;
                                    } else {
                                        target.velocityX += -velocityBase;
                                    }
                                } else {
                                    if (!GameMain.timeStopActive) {
                                        target.velocityX = -velocityBase;
                                    } else {
                                        target.velocityX += -velocityBase;
                                    }
                                    target.facingLeft = !flipped;
                                }
                                if (target == GameMain.player) {
                                    HudScreen.reduceHeal();
                                }
                                allowHitSound = false;
                            }
                            // Zero-power hits skip locking and combo counting. Locking sets
                            // target.lockTimer, which excludes the target from later hits until it
                            // returns to 0; no lock is set during time stop.
                            if (hitPower != 0) {
                                if (!GameMain.timeStopActive) {
                                    target.lockTimer = lockTimer;
                                }
                                owner.comboCount++;
                                target.hitsTaken++;
                                if (owner == GameMain.player) {
                                    HudScreen.addHeal(hitPower, true);
                                    if (before > 0) {
                                        if (LevelTable.levels[typeIndex][16] == 1) {
                                            HudScreen.incrementCombo();
                                        }
                                        GameMain.addToWatchList(target);
                                    }
                                }
                                if (target == GameMain.player) {
                                    HudScreen.addExperience(hitPower, true, false);
                                }
                            }
                        }
                    } else {
                        // When row[11] is 0, the hit only pushes: the target is pushed away from
                        // the shot horizontally and given the upward velocity, with no damage.
                        burstMore = 0;
                        allowHitSound = false;
                        if (posX < target.posX) {
                            target.velocityX += velocityBase;
                        } else {
                            target.velocityX += -velocityBase;
                        }
                        target.velocityY += velocityUp;
                    }
                    target.friction = killFlag;
                    // The follow-up spawn uses row[12], or 110 after an explosion. It appears
                    // midway between the shot's near edge and the target's far edge on each axis,
                    // and 0 spawns nothing.
                    int soundId = LevelTable.levels[typeIndex][12];
                    if (allowHitSound) {
                        soundId = 110;
                    }
                    if (soundId != 0) {
                        int sx;
                        if (posX > target.posX) {
                            sx = (holdStep + targetRight) / 2;
                        } else {
                            sx = (approachStep + targetLeft) / 2;
                        }
                        int sy;
                        if (posY > target.posY) {
                            sy = (hitLeft + targetBottom) / 2;
                        } else {
                            sy = (hitRight + targetTop) / 2;
                        }
                        GameMain.spawnShot(soundId, sx, sy, faceLeft, true);
                    }
                    // The hit sound is skipped for targets showing frame 19.
                    if (target.frameId != 19) {
                        EffectPlayer.play(hitSound + burstMore);
                    }
                    // The return stops the loop, so a non-pierced shot with a queued flag but no
                    // queued mode hits only one target.
                    if (hasQueuedMode) {
                        if (queuedMode > 0) {
                            mode = queuedMode;
                            queuedMode = 0;
                            hasQueuedMode = false;
                            checkGround = false;
                        } else if (!pierced) {
                            life = 0;
                            typeIndex = 0;
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Advances the shot by one frame. It either orbits a centre, sticks to its owner, or moves in
     * a straight line clamped to the stage. It then optionally stops at terrain and applies spin
     * friction and gravity.
     */
    public void move() {
        int candidateY;
        int candidateX;
        int trackX;
        int trackY;
        int scanStart;
        if (delayTimer > 0) {
            if (!killRequested) {
                delayTimer--;
                return;
            }
            delayTimer = 0;
        }
        prevX = posX;
        prevY = posY;
        // Each speed is clamped to ±12700 once its whole-pixel step reaches ±128, which keeps the
        // step within ±127 pixels per frame.
        int speedStepX = speedX / 100;
        if (speedStepX >= 128) {
            speedX = 12700;
        }
        if (speedStepX <= -128) {
            speedX = -12700;
        }
        int speedStepY = speedY / 100;
        if (speedStepY >= 128) {
            speedY = 12700;
        }
        if (speedStepY <= -128) {
            speedY = -12700;
        }
        int loopStartX = posX;
        int loopStartY = posY;
        int deltaX = speedX;
        int deltaY = speedY;
        if (orbiting) {
            if (followOwner) {
                centerX = owner.posX;
                centerY = owner.posY;
            }
            // Under slow motion, only 1/slowFactor of the remaining step is applied and the rest
            // is kept. With angleStep 90 and slowFactor 3, the angle advances 30 and then 20,
            // leaving 60 and then 40. Without slow motion the whole step is used and angleStep
            // becomes 0.
            int stepAngle = angleStep;
            int stepRadius = radiusStep;
            if (GameMain.slowFrames > 0) {
                stepAngle /= GameMain.slowFactor;
                stepRadius /= GameMain.slowFactor;
            }
            angle += stepAngle;
            radius += stepRadius;
            angleStep -= stepAngle;
            radiusStep -= stepRadius;

            int useAngle = angle;
            int useRadius = radius;
            // Negating both angle and radius mirrors x and leaves y unchanged: cos(-a)*(-r) =
            // -r*cos a and sin(-a)*(-r) = r*sin a.
            if (flipped) {
                if (!fixedFacing) {
                    useAngle = -useAngle;
                    useRadius = -useRadius;
                }
            }
            double rad = Math.toRadians(useAngle);
            int shiftX = (int) (useRadius * Math.cos(rad));
            int shiftY = (int) (Math.sin(rad) * useRadius);
            posX = shiftX + centerX;
            posY = shiftY + centerY;
        } else if (followOwner) {
            posX = owner.posX;
            posY = owner.posY;
        } else {
            if (flipped) {
                if (!fixedFacing) {
                    deltaX = -deltaX;
                }
            }
            if (GameMain.slowFrames > 0) {
                deltaX /= GameMain.slowFactor;
                deltaY /= GameMain.slowFactor;
            }
            // A step that would pass the left or right stage edge is shortened to land exactly on
            // the edge, and the shot then switches to its queued mode or ends. For example, posX 5
            // with deltaX -800 would reach -3, so deltaX becomes -500 and the shot lands at 0.
            if (deltaX / 100 + loopStartX < 0) {
                deltaX = -(loopStartX * 100);
                if (queuedMode > 0) {
                    mode = queuedMode;
                    queuedMode = 0;
                    hasQueuedMode = false;
                    checkGround = false;
                } else {
                    life = 0;
                }
            }
            if (GameMain.stageWidth < deltaX / 100 + loopStartX) {
                deltaX = (GameMain.stageWidth - loopStartX) * 100;
                if (queuedMode > 0) {
                    mode = queuedMode;
                    queuedMode = 0;
                    hasQueuedMode = false;
                    checkGround = false;
                } else {
                    life = 0;
                }
            }
            loopStartX = deltaX / 100 + loopStartX;
            candidateY = deltaY / 100 + loopStartY;
            posX = loopStartX;
            if (onGround) {
                posY = GameMain.getFloorY(posX, posY);
            } else {
                posY = candidateY;
            }
            // The slowed, and possibly flipped, delta is scaled back up into speed, up to integer
            // rounding, so slow motion does not permanently lower the stored speed.
            if (GameMain.slowFrames > 0) {
                speedX = deltaX * GameMain.slowFactor;
                speedY = deltaY * GameMain.slowFactor;
            }
        }
        // trackY is the vertical middle of the body, and trackX holds the ground value at the new
        // x. The shot ends or switches mode when its middle reaches the ground, or when the wall
        // scan or the stage edge stops it.
        if (checkGround) {
            trackX = GameMain.getGroundY(loopStartX);
            trackY = posY - bodyHeight / 2;
            int moveDone = 0;
            // This scans each column from prevX to the leading body edge. At the first column
            // whose ground value is no greater than trackY, the body is placed flush against it.
            // The leftward scan also stops at column 0.
            if (avoidWalls) {
                if (prevX < posX) {
                    scanStart = posX + bodyWidth / 2;
                    candidateX = prevX;
                    while (candidateX <= scanStart) {
                        if (trackY >= GameMain.getGroundY(candidateX)) {
                            moveDone = 1;
                            posX = candidateX - bodyWidth / 2;
                            break;
                        }
                        candidateX++;
                    }
                } else {
                    scanStart = posX - bodyWidth / 2;
                    candidateX = prevX;
                    while (candidateX >= scanStart) {
                        if (candidateX < 0) {
                            break;
                        }
                        if (trackY >= GameMain.getGroundY(candidateX)) {
                            moveDone = 1;
                            posX = candidateX + bodyWidth / 2;
                            break;
                        }
                        candidateX--;
                    }
                }
                if (posX - bodyWidth / 2 < 0) {
                    moveDone = 1;
                    posX = bodyWidth / 2;
                } else if (posX + bodyWidth / 2 >= GameMain.stageWidth) {
                    moveDone = 1;
                    posX = GameMain.stageWidth - bodyWidth / 2;
                }
            }
            if (trackY >= trackX || moveDone == 1) {
                if (queuedMode > 0) {
                    mode = queuedMode;
                    queuedMode = 0;
                    hasQueuedMode = false;
                    checkGround = false;
                } else {
                    life = 0;
                }
            }
        }
        // Spinning shots keep 94% of their horizontal step in the air and 74% on the ground, and
        // gain 180 (1.8 pixels per frame) of downward speed each frame. Under slow motion they use
        // the slow rates and the reduced gravity.
        if (spinning) {
            if (GameMain.slowFrames > 0) {
                if (!onGround) {
                    speedX = GameMain.slowRateLow * deltaX / 100 * GameMain.slowFactor;
                } else {
                    speedX = GameMain.slowRateMid * deltaX / 100 * GameMain.slowFactor;
                }
                speedY += 180 / GameMain.slowFactor;
            } else {
                if (!onGround) {
                    speedX = deltaX * 94 / 100;
                } else {
                    speedX = deltaX * 74 / 100;
                }
                speedY += 180;
            }
        }
        // deltaX was already negated for a flipped shot, so the stored speed is negated back to
        // keep its original sign.
        if (flipped && (spinning || GameMain.slowFrames > 0)) {
            speedX = -speedX;
        }
    }

    /**
     * Tests this shot's swept box, widened by its level row, against each live shot's plain swept
     * hitbox. Each overlap spawns effect 17 at the midpoint. The other shot switches to its queued
     * mode and becomes pierced, or ends unless it is already pierced. After the loop, this shot
     * does the same if any overlap occurred and it is not pierced.
     */
    public void collideShots(SpriteList shots) {
        if (life <= 0) {
            return;
        }
        int selfLeft;
        int selfRight;
        int selfTop;
        int selfBottom;
        int selfAttackLeft;
        int selfAttackRight;
        if (posX < prevX) {
            selfLeft = posX - hitWidth / 2;
            selfRight = prevX + hitWidth / 2;
        } else {
            selfLeft = prevX - hitWidth / 2;
            selfRight = posX + hitWidth / 2;
        }
        if (posY < prevY) {
            selfTop = posY - hitHeight - LevelTable.levels[typeIndex][3];
            selfBottom = prevY + LevelTable.levels[typeIndex][4];
        } else {
            selfTop = prevY - hitHeight - LevelTable.levels[typeIndex][3];
            selfBottom = posY + LevelTable.levels[typeIndex][4];
        }
        if (!flipped) {
            selfAttackLeft = selfLeft - LevelTable.levels[typeIndex][1];
            selfAttackRight = selfRight + LevelTable.levels[typeIndex][2];
        } else {
            selfAttackLeft = selfLeft - LevelTable.levels[typeIndex][2];
            selfAttackRight = selfRight + LevelTable.levels[typeIndex][1];
        }
        boolean hit = false;
        int shotCount = shots.size();
        for (int i = 0; i < shotCount; i++) {
            Shot other = (Shot) shots.get(i);
            if (other.life > 0) {
                int otherLeft;
                int otherRight;
                int otherTop;
                int otherBottom;
                int otherX = other.posX;
                int otherY = other.posY;
                int otherHalfWidth = other.hitWidth / 2;
                if (otherX < other.prevX) {
                    otherLeft = otherX - otherHalfWidth;
                    otherRight = other.prevX + otherHalfWidth;
                } else {
                    otherLeft = other.prevX - otherHalfWidth;
                    otherRight = otherX + otherHalfWidth;
                }
                if (otherY < other.prevY) {
                    otherTop = otherY - other.hitHeight;
                    otherBottom = other.prevY;
                } else {
                    otherTop = other.prevY - other.hitHeight;
                    otherBottom = otherY;
                }
                if (selfAttackRight > otherLeft && selfAttackLeft < otherRight && selfBottom > otherTop && selfTop < otherBottom) {
                    GameMain.spawnShot(17, (posX + other.posX) / 2, (posY + other.posY) / 2, false, true);
                    if (other.queuedMode > 0) {
                        other.mode = other.queuedMode;
                        other.queuedMode = 0;
                        other.hasQueuedMode = false;
                        other.checkGround = false;
                        other.pierced = true;
                    } else if (!other.pierced) {
                        other.life = 0;
                    }
                    if (!pierced) {
                        hit = true;
                    }
                }
            }
        }
        if (hit) {
            if (queuedMode > 0) {
                mode = queuedMode;
                queuedMode = 0;
                hasQueuedMode = false;
                checkGround = false;
                pierced = true;
            } else {
                life = 0;
            }
        }
    }

    /**
     * Returns every field to its spawn default. scale and alpha go back to 1, and any sprite held
     * is released to GLSurfaceViewManager.
     */
    public void reset() {
        owner = null;
        animation = null;
        shadow = null;
        mode = 0;
        life = 0;
        spinning = false;
        hasQueuedMode = false;
        checkGround = false;
        avoidWalls = false;
        pierced = false;
        onGround = false;
        queuedMode = 0;
        typeId = 0;
        groupTag = 0;
        posX = 0;
        posY = 0;
        prevX = 0;
        prevY = 0;
        hitCount = 0;
        hitLimit = 0;
        alpha = 1.0f;
        zOrder = 0;

        extraRange = 0;
        bodyWidth = 0;
        bodyHeight = 0;
        spawnDelay = 0;
        power = 0;
        hitWidth = 0;
        hitHeight = 0;
        speedX = 0;
        speedY = 0;
        followOwner = false;
        orbiting = false;
        angle = 0;
        radius = 0;
        angleStep = 0;
        radiusStep = 0;
        centerX = 0;
        centerY = 0;
        flipped = false;
        fixedFacing = false;
        scale = 1.0f;
        typeIndex = 0;
        delayTimer = 0;
        killRequested = false;

        if (sprite != null) {
            GLSurfaceViewManager.releaseSprite(sprite);
        }
        released = false;
    }
}
