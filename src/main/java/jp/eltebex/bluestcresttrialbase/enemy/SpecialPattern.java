/*
 * Gives a second entity kind the same state-machine shape as the other patterns, but with its own
 * frames, its own movement values and two long sequences instead of three. update loads the shared
 * static fields from the Sprite, branches on state, and saves them back with saveToEntity; render
 * reapplies the reaction animation and the pending move. Entry through enterWithEffect spawns a
 * shot before the form change. Many steps set invulnerableTimer to 1, so the entity is covered
 * through most of its hop and both long sequences. Unlike the boss pattern, this one has no
 * special override for sensor value 63.
 */
package jp.eltebex.bluestcresttrialbase.enemy;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Sprite;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;

public class SpecialPattern extends PlayerStateUpdater {
	public static void enterWithEffect(Sprite entity) {
		// The shot is spawned first, with applyFormChange after it.
		GameMain.spawnShot(entity, 88);
		applyFormChange(entity);
	}

	/**
	 * The fields touched here are static and shared, so they must be loaded before any read and
	 * saved after the last write.
	 */
	public static void update(Sprite entity){
		loadFromEntity(entity);
        // While carried, state and frame are left as loaded.
        if(!carried){
            if((state >= 1000 && state <= 1999)){
                applyStateAnimation(ImageIds.specialBase, ImageIds.specialReaction1, ImageIds.specialReaction2, ImageIds.specialReaction3, ImageIds.specialReaction4, ImageIds.specialLand, ImageIds.specialReaction5, ImageIds.specialReaction6);
            }else{
                switch(state){
                    case 0:
                        if(inputLocked){
                            // While locked only the frame changes: baseY below zero gives the
                            // rising frame, zero or above the falling one.
                            if(baseY < 0){
                                currentFrame = ImageIds.specialJumpUp;
                            } else {
                                currentFrame = ImageIds.specialJumpDown;
                            }
                        } else {
                            // State 5 set here can still be replaced in the same update by the
                            // sensor switch below.
                            if (gameOverFlag) {
                                currentFrame = ImageIds.specialLand;
                                state = 5;
                            } else {
                                currentFrame = ImageIds.specialStand;
                            }
                        }


                        // Values 61 and 62 switch state even while input is locked; 1 to 3 only
                        // act when unlocked. Value 63 has no case here and leaves state unchanged.
                        switch(sensorLeft){
                            case 1:
                                if(!inputLocked){
                                    if(!flipState) state = 150;
                                    else state = 500;
                                }
                                break;
                            case 2:
                                if(!inputLocked) state = 300;
                                break;
                            case 3:
                                if(!inputLocked){
                                    if(!flipState) state = 500;
                                    else state = 150;
                                }
                                break;
                            case 61:state = 2000;break;
                            case 62:state = 2100;break;
                        }

                        break;
                    // States 6 to 14 all hold the land frame, so recovery lasts longer here than
                    // in the other patterns before 15 returns to idle. State 5 falls to default.
                    case 6:case 7:
                    case 8:case 9:
                    case 10:case 11:
                    case 12:case 13:case 14:
                        currentFrame = ImageIds.specialLand;
                        break;
                    case 15:    currentFrame = ImageIds.specialLand;    state = 0;    break;
                    // Turn: 151 holds the base frame, and 152 raises flipRequested and returns to
                    // idle.
                    case 151:    currentFrame = ImageIds.specialBase;     break;
                    case 152:
                        currentFrame = ImageIds.specialBase;
                        flipRequested = true;
                        state = 0;

                        break;
                    case 301:
                        // The first three hop steps set invulnerableTimer; 305 does not.
                        effectId = 2;
                        currentFrame = ImageIds.specialBase;
                        invulnerableTimer = 1;
                        break;
                    case 302:
                        currentFrame = ImageIds.specialBase;
                        invulnerableTimer = 1;
                        break;
                    case 303:
                        currentFrame = ImageIds.specialJumpUp;
                        invulnerableTimer = 1;
                        // The hop pushes 1200, then 2400, then 1600, with upward deltaY -2500,
                        // -1000, -600. Step 304 has no release check, so a started hop always goes
                        // on to 305.
                        pendingX = 1200;
                        deltaY = -2500;
                        break;
                    case 304:
                        currentFrame = ImageIds.specialJumpUp;
                        invulnerableTimer = 1;
                        pendingX = 2400;
                        deltaY = -1000;
                        break;
                    case 305:
                        currentFrame = ImageIds.specialJumpUp;
                        pendingX = 1600;
                        deltaY = -600;
                        state = 0;
                        break;

                    case 501:
                        // The walk moves 1000 on its first step and 2000 on each later step,
                        // faster than the other patterns.
                        pendingX = 1000;
                        airborne = true;
                        currentFrame = ImageIds.specialBase;
                        break;
                    case 502: case 503: case 504: case 505:
                    case 506: case 507: case 508: case 509:
                    case 510: case 511: case 512: case 513:
                    case 514: case 515:
                        switch(state){
                            case 502:case 503:currentFrame = ImageIds.specialBase;break;
                            case 504:case 505:currentFrame = ImageIds.specialWalk1;break;
                            case 506:case 507:currentFrame = ImageIds.specialWalk2;break;
                            case 508:case 509:case 510:currentFrame = ImageIds.specialWalk3;break;
                            case 513: case 514: currentFrame = ImageIds.specialWalk4;break;
                            case 515: currentFrame = ImageIds.specialWalk5; break;
                            case 511:case 512:currentFrame = ImageIds.specialWalk1; break;
                            default:break;
                        }
                        pendingX = 2000;
                        airborne = true;
                        // The walk continues only while the sensor value that started it is held:
                        // 1 when flipState is true, 3 when false.
                        if(flipState){if(sensorLeft != 1) state = 0;}
                        else{if(sensorLeft != 3) state = 0;}
                        break;
                    case 516:
                        currentFrame = ImageIds.specialWalk5;
                        pendingX = 1200;
                        airborne = true;
                        // Sets state back to 503 to loop, unless the release test below sets it to
                        // 0.
                        state = 503;
                        if(flipState){if(sensorLeft != 1) state = 0;}
                        else{if(sensorLeft != 3) state = 0;}
                        break;



                    // sequence entered from sensor value 61
                    case 2001:
                        currentFrame = ImageIds.specialBase;
                        // Steps 2001 to 2011 are invulnerable; from 2012 on invulnerableTimer is
                        // no longer set.
                        invulnerableTimer = 1;
                        break;
                    case 2002:
                        currentFrame = ImageIds.specialBase;
                        invulnerableTimer = 1;
                        break;
                    case 2003:
                        // Three rising steps: pendingX 600 only on the first, deltaY -2000 and
                        // then -1000 twice.
                        currentFrame = ImageIds.specialJumpUp;
                        invulnerableTimer = 1;
                        pendingX = 600;
                        deltaY = -2000;
                        break;
                    case 2004:
                        currentFrame = ImageIds.specialJumpUp;
                        invulnerableTimer = 1;
                        deltaY = -1000;
                        break;
                    case 2005:
                        currentFrame = ImageIds.specialJumpUp;
                        invulnerableTimer = 1;
                        deltaY = -1000;
                        break;
                    case 2006:case 2007:case 2008:
                        currentFrame = ImageIds.specialSkill1Frame1;
                        invulnerableTimer = 1;
                        break;
                    case 2009:
                        currentFrame = ImageIds.specialSkill1Frame2;
                        invulnerableTimer = 1;
                        // From 2009 to 2015 each step sets pendingVelX -100, while queuedState1 95
                        // is set on alternate steps: 2010, 2012 and 2014.
                        pendingVelX = -100;

                        break;
                    case 2010:
                        queuedState1 = 95;
                        currentFrame = ImageIds.specialSkill1Frame3;
                        invulnerableTimer = 1;
                        pendingVelX = -100;
                        break;
                    case 2011:
                        currentFrame = ImageIds.specialSkill1Frame3;
                        invulnerableTimer = 1;
                        pendingVelX = -100;
                        break;
                    case 2012:
                        queuedState1 = 95;
                        // minSpeed is set to 1 only at this step; nothing later in this sequence
                        // changes it.
                        minSpeed = 1;
                        currentFrame = ImageIds.specialSkill1Frame3;
                        pendingVelX = -100;
                        break;
                    case 2013:
                        currentFrame = ImageIds.specialSkill1Frame3;
                        pendingVelX = -100;
                        break;
                    case 2014:
                        queuedState1 = 95;
                        currentFrame = ImageIds.specialSkill1Frame3;
                        pendingVelX = -100;
                        break;
                    case 2015:
                        currentFrame = ImageIds.specialSkill1Frame3;
                        pendingVelX = -100;
                        break;

                    case 2016:
                        currentFrame = ImageIds.specialSkill1Frame2;
                        // A much larger backward push than the -100 steps before it: pendingVelX
                        // -1600 and pendingX -2400.
                        pendingVelX = -1600;
                        pendingX = -2400;
                        break;
                    case 2017:
                        // While input stays locked, state goes back to 2016, so the 2016 push
                        // values are applied again; once unlocked the entity shows the land frame
                        // and goes to state 5.
                        if(inputLocked){
                            currentFrame = ImageIds.specialJumpDown;
                            state = 2016;
                        } else {
                            currentFrame = ImageIds.specialLand;
                            state = 5;
                        }
                        break;

                    // sequence entered from sensor value 62
                    case 2101:
                        currentFrame = ImageIds.specialBase;
                        invulnerableTimer = 1;
                        break;
                    case 2102:
                        currentFrame = ImageIds.specialBase;
                        invulnerableTimer = 1;
                        break;
                    case 2103:
                        // The sequence makes three jumps, each starting with effectId 9: pendingX
                        // 4000 at 2103, -5000 at 2110 and 5000 at 2116 to 2117, so it goes
                        // forward, back, then forward again.
                        effectId = 9;
                        currentFrame = ImageIds.specialJumpUp;
                        invulnerableTimer = 1;
                        pendingX = 4000;
                        deltaY = -2400;
                        break;
                    case 2104:
                        currentFrame = ImageIds.specialJumpUp;
                        invulnerableTimer = 1;
                        deltaY = -1600;
                        break;
                    case 2105:
                        currentFrame = ImageIds.specialJumpUp;
                        invulnerableTimer = 1;
                        break;
                    case 2106: case 2107: case 2108:
                        currentFrame = ImageIds.specialSkill2Frame1;
                        // pendingX is cleared between the jumps; these three steps also set
                        // pendingVelX -100 and, unlike the next ones, are not invulnerable.
                        pendingX = 0;
                        pendingVelX = -100;
                        break;
                    case 2109:
                        // Step 2109 sets only the frame: no invulnerability and no movement
                        // values.
                        currentFrame = ImageIds.specialSkill2Frame1;
                        break;
                    case 2110:
                        effectId = 9;
                        currentFrame = ImageIds.specialJumpUp;
                        invulnerableTimer = 1;
                        pendingX = -5000;
                        deltaY = -2400;
                        break;
                    case 2111:
                        currentFrame = ImageIds.specialJumpUp;
                        invulnerableTimer = 1;
                        deltaY = -1200;
                        break;
                    case 2112:
                        currentFrame = ImageIds.specialJumpUp;
                        invulnerableTimer = 1;
                        break;
                    case 2113: case 2114: case 2115:
                        currentFrame = ImageIds.specialSkill2Frame1;
                        invulnerableTimer = 1;
                        pendingX = 0;
                        break;
                    case 2116:
                        effectId = 9;
                        // queuedState1 92 is set on the last three steps before landing, 2116 to
                        // 2118.
                        queuedState1 = 92;
                        currentFrame = ImageIds.specialSkill2Frame1;
                        invulnerableTimer = 1;
                        break;
                    case 2117:
                        queuedState1 = 92;
                        currentFrame = ImageIds.specialJumpUp;
                        invulnerableTimer = 1;
                        pendingX = 5000;
                        deltaY = -2000;
                        break;
                    case 2118:
                        queuedState1 = 92;
                        currentFrame = ImageIds.specialJumpUp;
                        invulnerableTimer = 1;
                        break;
                    case 2119:
                        // While input stays locked, state goes back to 2118 and repeats the
                        // invulnerable step; once unlocked it shows the land frame and goes to
                        // state 5.
                        if(inputLocked){
                            currentFrame = ImageIds.specialSkill2Frame1;
                            state = 2118;
                        } else {
                            currentFrame = ImageIds.specialLand;
                            state = 5;
                        }
                        break;

                    default:break;
                }

            }
        }
		saveToEntity(entity);
	}

	public static void render(Sprite entity){
		// Only loads position; render never calls saveToEntity.
		loadPosition(entity);
        if((state >= 1000 && state <= 1999)){
            applyStateAnimation(ImageIds.specialBase, ImageIds.specialReaction1, ImageIds.specialReaction2, ImageIds.specialReaction3, ImageIds.specialReaction4, ImageIds.specialLand, ImageIds.specialReaction5, ImageIds.specialReaction6);
        }
		// Applied after the reaction frame so the move uses this update's state.
		applyPendingMove(entity);
	}
}
