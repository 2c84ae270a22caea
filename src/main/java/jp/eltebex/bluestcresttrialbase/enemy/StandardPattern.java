/*
 * Runs the basic entity pattern as a numbered state machine over static fields inherited from
 * PlayerStateUpdater. update loads those fields from the Sprite, picks a frame and movement values
 * from state, and saves them back; render reapplies the reaction animation and then the pending
 * move. From idle, sensorLeft starts a turn, hop, walk or one of two long sequences. After a turn
 * it can go straight into a walk, and the 2100 sequence can repeat its landing strike while input
 * stays locked.
 */
package jp.eltebex.bluestcresttrialbase.enemy;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Sprite;

public class StandardPattern extends PlayerStateUpdater {
	public static void enter(Sprite entity) {
		applyFormChange(entity);
	}

	/**
	 * All fields used here are static and shared, so loading must come first and saving last.
	 */
	public static void update(Sprite entity){
		loadFromEntity(entity);
        // While carried, state and frame stay as loaded.
        if(!carried){
            if((state >= 1000 && state <= 1999)){
                applyStateAnimation(ImageIds.standardBase, ImageIds.standardReaction1, ImageIds.standardReaction2, ImageIds.standardReaction3, ImageIds.standardReaction4, ImageIds.standardLand, ImageIds.standardReaction5, ImageIds.standardReaction6);
            }else{
                switch(state){
                    case 0:
                        if(inputLocked){
                            // While locked only the frame changes: baseY below zero shows the
                            // rising frame, otherwise the falling one.
                            if(baseY < 0){
                                currentFrame = ImageIds.standardJumpUp;
                            } else {
                                currentFrame = ImageIds.standardJumpDown;
                            }
                        } else {
                            // State 5 can be replaced in the same update by the sensor switch
                            // below.
                            if (gameOverFlag) {
                                currentFrame = ImageIds.standardLand;
                                state = 5;
                            } else {
                                currentFrame = ImageIds.standardStand;
                            }
                        }
                        // Values 61 and 62 act even while locked; 1 to 3 only when unlocked.
                        switch(sensorLeft){
                            case 1:
                                // With flipState false, value 1 turns and 3 walks; with flipState
                                // true the two swap.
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
                    // State 5 falls to default; 6 and 7 hold the land frame, and 8 returns to
                    // idle.
                    case 6:case 7:
                        currentFrame = ImageIds.standardLand;
                        break;
                    case 8:
                        currentFrame = ImageIds.standardLand;
                        state = 0;
                        break;

                    case 151:
                        currentFrame = ImageIds.standardBase;
                        break;
                    case 152:
                        currentFrame = ImageIds.standardBase;
                        flipRequested = true;

                        // keep walking only while the same direction is still held
                        state = 500;
                        if (!flipState) {
                            if(sensorLeft != 1) state = 0;
                        }
                        else {
                            if(sensorLeft != 3) state = 0;
                        }

                        break;

                    case 301:
                        effectId = 2;
                        currentFrame = ImageIds.standardBase;
                        break;
                    case 302:
                        currentFrame = ImageIds.standardBase;
                        break;
                    case 303:
                        currentFrame = ImageIds.standardJumpUp;
                        pendingX = 600;
                        deltaY = -2000;
                        break;
                    case 304:
                        currentFrame = ImageIds.standardJumpUp;
                        pendingX = 1200;
                        deltaY = -1000;
                        // Letting go of sensor value 2 ends the hop here, so only a held input
                        // reaches 305.
                        if(sensorLeft != 2) state = 0;
                        break;
                    case 305:
                        pendingX = 1600;
                        deltaY = -500;
                        currentFrame = ImageIds.standardJumpUp;
                        state = 0;
                        break;


                    case 501:
                        // The walk moves 300 on its first step and 800 on every later step,
                        // including 516.
                        pendingX = 300;
                        airborne = true;
                        currentFrame = ImageIds.standardBase;
                        break;
                    case 502: case 503: case 504: case 505:
                    case 506: case 507: case 508: case 509:
                    case 510: case 511: case 512: case 513:
                    case 514: case 515:
                        switch(state){
                            case 502:case 503:currentFrame = ImageIds.standardBase;break;
                            // Steps 511 and 512 reuse the first walk frame before 513 to 515 go on
                            // to frames four and five.
                            case 504:case 505:case 511:case 512:currentFrame = ImageIds.standardWalk1;break;
                            case 506:case 507:currentFrame = ImageIds.standardWalk2;break;
                            case 508:case 509:case 510:currentFrame = ImageIds.standardWalk3;break;
                            case 513: case 514: currentFrame = ImageIds.standardWalk4;break;
                            case 515: currentFrame = ImageIds.standardWalk5; break;
                            default:break;
                        }
                        pendingX = 800;
                        airborne = true;
                        // Keeps walking only while the starting value is held: 1 when flipState is
                        // true, 3 when false.
                        if(flipState){if(sensorLeft != 1) state = 0;}
                        else{if(sensorLeft != 3) state = 0;}
                        break;
                    case 516:
                        currentFrame = ImageIds.standardWalk5;
                        pendingX = 800;
                        airborne = true;
                        // Loops back to 503 unless the release test below sets 0.
                        state = 503;
                        if(flipState){if(sensorLeft != 1) state = 0;}
                        else{if(sensorLeft != 3) state = 0;}
                        break;


                    // sequence entered from sensor value 61
                    case 2001:case 2002:
                        currentFrame = ImageIds.standardBase;
                        break;
                    case 2003:
                        // effectId and queuedState1 are set once, on the first skill frame.
                        effectId = 41;
                        queuedState1 = 86;
                        currentFrame = ImageIds.standardSkill1Frame1;
                        break;
                    case 2004:case 2005:case 2006:
                    case 2007:case 2008:case 2009:
                        currentFrame = ImageIds.standardSkill1Frame1;
                        break;
                    case 2010:
                        currentFrame = ImageIds.standardSkill1Frame2;
                        // pendingX is 2000 on the first step with the second skill frame and 1000
                        // on the three after it; airborne stays set up to 2021.
                        pendingX = 2000;
                        airborne = true;
                        break;
                    case 2011:case 2012:case 2013:
                        currentFrame = ImageIds.standardSkill1Frame2;
                        pendingX = 1000;
                        airborne = true;
                        break;
                    case 2014:
                        currentFrame = ImageIds.standardSkill1Frame3;
                        // comboCount 21 is set only on the first step with the third skill frame.
                        comboCount  = 21;
                        airborne = true;
                        break;
                    case 2015:case 2016:case 2017:case 2018:case 2019:case 2020:case 2021:
                        currentFrame = ImageIds.standardSkill1Frame3;
                        airborne = true;
                        break;
                    case 2022:case 2023:case 2024:
                        currentFrame = ImageIds.standardLand;
                        break;
                    case 2025:
                        currentFrame = ImageIds.standardBase;
                        state = 0;
                        break;

                    // sequence entered from sensor value 62
                    case 2101:
                        effectId = 2;
                        currentFrame = ImageIds.standardLand;
                        // minSpeed stays 1 from 2101 to 2105 and is cleared at 2106.
                        minSpeed = 1;
                        break;
                    case 2102:
                        currentFrame = ImageIds.standardLand;
                        minSpeed = 1;
                        break;
                    case 2103:
                        currentFrame = ImageIds.standardSkill2Frame1;
                        pendingX = 1500;
                        // The only strong backward velocity in this sequence, paired with a
                        // forward pendingX of 1500.
                        pendingVelX = -4000;
                        minSpeed = 1;
                        break;
                    case 2104:
                    case 2105:
                        // comboCount 50 is set on two steps, 2104 and 2105.
                        comboCount  = 50;
                        currentFrame = ImageIds.standardSkill2Frame1;
                        minSpeed = 1;
                        break;
                    case 2106:
                        minSpeed = 0;
                        currentFrame = ImageIds.standardSkill2Frame1;
                        break;
                    case 2107: case 2108: case 2109:case 2110:case 2111:
                        currentFrame = ImageIds.standardSkill2Frame1;
                        break;
                    case 2112:
                        currentFrame = ImageIds.standardSkill2Frame2;
                        // Steps 2112 to 2114 zero pendingVelX and set wallContact, cycling through
                        // frames two, one and three.
                        pendingVelX = 0;
                        wallContact = true;
                        break;
                    case 2113:
                        currentFrame = ImageIds.standardSkill2Frame1;
                        pendingVelX = 0;
                        wallContact = true;
                        break;
                    case 2114:
                        currentFrame = ImageIds.standardSkill2Frame3;
                        pendingVelX = 0;
                        wallContact = true;
                        break;
                    case 2115:
                        effectId = 26;
                        pendingX = 2000;
                        currentFrame = ImageIds.standardSkill2Frame4;
                        comboCount  = 49;
                        break;
                    case 2116:
                        pendingX = 2500;
                        // While input stays locked, state goes back to 2115 and comboCount 49 is
                        // set again, so the strike repeats. Once unlocked, only the land frame is
                        // set and state is left as is.
                        pendingVelX = 650;
                        if(inputLocked){
                            currentFrame = ImageIds.standardSkill2Frame4;
                            comboCount = 49;
                            state = 2115;
                        } else {
                            currentFrame = ImageIds.standardLand;
                        }
                        break;
                    case 2117:
                        currentFrame = ImageIds.standardLand;
                        // Ends at state 5, which has no case here.
                        state = 5;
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
            applyStateAnimation(ImageIds.standardBase, ImageIds.standardReaction1, ImageIds.standardReaction2, ImageIds.standardReaction3, ImageIds.standardReaction4, ImageIds.standardLand, ImageIds.standardReaction5, ImageIds.standardReaction6);
        }
		applyPendingMove(entity);
	}
}
