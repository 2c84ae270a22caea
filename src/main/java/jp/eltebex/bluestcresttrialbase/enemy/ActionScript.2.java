package jp.eltebex.bluestcresttrialbase.enemy;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Sprite;
import jp.eltebex.bluestcresttrialbase.game.stage.ContactBlock;
import jp.eltebex.bluestcresttrialbase.game.stage.ScoreKeeper;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;
import jp.eltebex.bluestcresttrialbase.config.BonusRules;
import jp.eltebex.bluestcresttrialbase.stage.SaveData;

public class ActionScript extends PlayerStateUpdater {
    private static boolean actionReady;
    private static boolean enemyAlerted;
    private static boolean escapeFlag;
    private static boolean breakFlag;
    private static int cooldownA;
    private static int cooldownC;
    private static boolean bonusMode = false;

    /**
     * Advances the action state machine by one step: refills the bonus gauge, then sets the
     * animation frame, motion values and next state for the current state.
     */
    public static void advance( Sprite zippo ){
        int healAmount = BonusRules.getTimeWeight( GameMain.stageIndex, GameMain.stageLevel );
        if ( zippo.bonusCount < healAmount && !GameMain.regenStopped ) {
            int regenRate = BonusRules.getBaseMultiplier( GameMain.stageIndex, GameMain.stageLevel );
            zippo.bonusCount += regenRate * 2 / 100;
            if ( zippo.bonusCount > healAmount ) {
                zippo.bonusCount = healAmount;
            }
        }

        if ( commandLocked >= 1000 && commandLocked <= 1999 ){
            applyStateAnimation(
                    ImageIds.RUN_AIR,
                    ImageIds.EVENT_POSE_TURN,
                    ImageIds.EVENT_POSE_STAND,
                    ImageIds.EVENT_POSE_WALK,
                    ImageIds.EVENT_POSE_LOOK,
                    ImageIds.FALL,
                    ImageIds.EVENT_POSE_KNEEL,
                    ImageIds.EVENT_POSE_RISE
            );
            return;
        }
        if ( commandLocked == 0 || commandLocked < 600 ){
            ScoreKeeper.commitBonus();
        }

        switch (commandLocked) {
            case 0:
                if ( throttleInput ){
                    if ( baseY < 0 ){
                        spriteFrame = ImageIds.JUMP_DESCEND; // falling
                    } else {
                        spriteFrame = ImageIds.JUMP_ASCEND; // jumping
                    }
                } else {
                    airborne = true;
                    if ( collaps ){
                        spriteFrame = ImageIds.FALL;
                        commandLocked = 5;
                    } else {
                        spriteFrame = ImageIds.STAND;
                    }
                }
                GameMain.resetIdle();
                cooldownC = 0;
                actionReady = true;
                break;
            case 6:
                // back to idle once the level bonus is positive
                if ( BonusRules.getLevelBonus( GameMain.stageIndex, GameMain.stageLevel ) > 0 ){
                    commandLocked = 0;
                }
                spriteFrame = ImageIds.FALL;
                break;
            case 7:
                spriteFrame = ImageIds.FALL;
                break;
            case 8:
                spriteFrame = ImageIds.FALL;
                commandLocked = 0;
                break;
            case 51:
                spriteFrame = ImageIds.RUN_AIR;
                commandLocked = 0;
                break;
            case 151:
                spriteFrame = ImageIds.RUN_AIR;
                break;
            case 152:
                spriteFrame = ImageIds.RUN_AIR;
                reverseToggle = true;
                break;
            case 153:
                spriteFrame = ImageIds.RUN_AIR;
                break;
            case 154:
                spriteFrame = ImageIds.RUN_AIR;
                commandLocked = 0;
                break;
            case 201: // jazz up lower
                spriteFrame = ImageIds.BACKSTEP_START;
                posSnapshotX = -2500;
                break;
            case 202: // jazz up mid
                spriteFrame = ImageIds.BACKSTEP_MID;
                posSnapshotX = -2000;
                break;
            case 203: // jazz up top
                spriteFrame = ImageIds.BACKSTEP_MID;
                posSnapshotX = -1500;
                break;
            case 204:
            case 205:
            case 206:
                spriteFrame = ImageIds.BACKSTEP_MID;
                break;
            case 207:
                spriteFrame = ImageIds.BACKSTEP_START;
                break;
            case 208:
                spriteFrame = ImageIds.FALL;
                break;
            case 209:
                spriteFrame = ImageIds.FALL;
                commandLocked = 0;
                if ( facingFlip ){
                    if ( sensorLeft == 3 ) commandLocked = 150;
                } else {
                    if ( sensorLeft == 1 ) commandLocked = 150;
                }
                break;
            case 251: // slide lowest
                internalCnt1 = 32;
                spriteFrame = ImageIds.SLIDE_LOW;
                suppressGravity = 1;
                posSnapshotX = 2000;
                posSnapshotVelX = 0;
                break;
            case 252: // slide mid
                internalCnt1 = 32;
                spriteFrame = ImageIds.SLIDE_MID;
                suppressGravity = 1;
                posSnapshotX = 2500;
                posSnapshotVelX = 0;
                break;
            case 253: // slide top
                internalCnt1 = 32;
                spriteFrame = ImageIds.SLIDE_MID;
                suppressGravity = 1;
                posSnapshotX = 3500;
                posSnapshotVelX = 0;
                break;
            case 254:
                if ( zippo != null ) GameMain.startVibration( 3, 3 );
                spriteFrame = ImageIds.SLIDE_HIGH;
                suppressGravity = 1;
                posSnapshotVelX = 0;
                if ( ( facingFlip && sensorLeft == 1 ) || ( !facingFlip && sensorLeft == 3 ) ) commandLocked = 400;
                break;
            case 255:
            case 256:
            case 257:
                spriteFrame = ImageIds.SLIDE_HIGH;
                suppressGravity = 1;
                posSnapshotVelX = 0;
                if ( ( facingFlip && sensorLeft == 1 ) || ( !facingFlip && sensorLeft == 3 ) ) commandLocked = 400;
                break;
            case 258:
                spriteFrame = ImageIds.SLIDE_MID;
                break;
            case 259:
                spriteFrame = ImageIds.SLIDE_LOW;
                break;
            case 260:
                spriteFrame = ImageIds.SLIDE_LOW;
                commandLocked = 0;
                break;
            case 301: // slip A
                if ( zippo != null ) SaveData.incPlayJumpCount();
                particleId = 2;
                spriteFrame = ImageIds.FALL;
                suppressGravity = 1;
                if ( sensorTop == 0 && sensorLeft == 2 ) commandLocked = 450;
                break;
            case 302: // slip B
                spriteFrame = ImageIds.FALL;
                suppressGravity = 1;
                if ( sensorTop == 0 && sensorLeft == 2 ) commandLocked = 450;
                break;
            case 303: // slip C slip >> floor
                setUnitFlags( zippo,false,true,false );
                spriteFrame = ImageIds.RUN_AIR;
                enemyAlerted = true;
                comboCount = 8;
                suppressGravity = 1;

                if ( ContactBlock.blockType == 38|| ContactBlock.blockType == 31 ) { // running on ceiling
                    if ( (ContactBlock.blockType == 38 && facingFlip )
                            || (ContactBlock.blockType == 31 && !facingFlip ) ){
                        reverseToggle = true;
                    }
                    commandLocked = 400;
                    ContactBlock.collapse();
                } else {
                    if ( sensorTop == 0 && sensorLeft == 2 ) commandLocked = 450;
                }
                break;
            case 304: // slip D slip >> ceiling
                setUnitFlags( zippo,false,true,false );
                spriteFrame = ImageIds.JUMP_DESCEND;
                enemyAlerted = true;
                deltaY = BonusRules.getPenalty( GameMain.stageIndex, GameMain.stageLevel )- 2500;
                comboCount = 8;
                suppressGravity = 1;
                if ( sensorTop == 0 && sensorLeft == 2 ) commandLocked = 450;
                break;
            case 305: // slip UP
                setUnitFlags( zippo,false,true,false );
                spriteFrame = ImageIds.JUMP_DESCEND;
                actionReady = true;
                deltaY = -1500;
                comboCount = 8;
                suppressGravity = 1;
                break;
            case 306: // slip E
                setUnitFlags( zippo,false,true,false );
                spriteFrame = ImageIds.JUMP_DESCEND;
                actionReady = true;
                guardTimer = 1;
                if ( baseY < -500 ) {
                    commandLocked = 305; // slip UP
                } else {
                    commandLocked = 0; // fall
                }
                break;
            case 331: // air dash
                spriteFrame = ImageIds.JUMP_DESCEND;
                posSnapshotVelX = -3200;
                wallContact = true;
                commandLocked = 400;
                break;
            case 351:
                spriteFrame = ImageIds.AIR_SLIDE_1;
                break;
            case 352:
                spriteFrame = ImageIds.AIR_SLIDE_2;
                break;
            case 353:
                spriteFrame = ImageIds.AIR_SLIDE_4;
                posSnapshotX = 1800;
                deltaY = -2400;
                break;
            case 354:
                spriteFrame = ImageIds.AIR_SLIDE_4;
                posSnapshotX = 2400;
                deltaY = -1200;
                break;
            case 355: // high V ready >
                spriteFrame = ImageIds.V_READY_HIGH;
                if ( baseY < -800 ){
                    commandLocked = 354;
                }
                break;
            case 356: // low V ready
                spriteFrame = ImageIds.V_READY_LOW;
                break;
            case 357: // V slash 1
                spriteFrame = ImageIds.V_SLASH_1;
                break;
            case 358: // V slash 2
                spriteFrame = ImageIds.V_SLASH_2;
                comboCount = 10;
                break;
            case 359: // V slash 3
                if ( throttleInput ){
                    commandLocked = 358;
                    spriteFrame = ImageIds.V_SLASH_END;
                    comboCount = 11;
                } else {
                    spriteFrame = ImageIds.FALL;
                    if ( zippo != null ) GameMain.startShake( 4,3 );
                    if ( ( facingFlip && sensorLeft == 1 )
                            || ( !facingFlip && sensorLeft == 3 ) ) {
                        commandLocked = 400;
                    }
                }
                break;
            case 360: // V slash break
                spriteFrame = ImageIds.FALL;
                breakFlag = true;
                break;
            case 361:
                spriteFrame = ImageIds.FALL;
                break;
            case 362:
                spriteFrame = ImageIds.FALL;
                break;
            case 363:
                spriteFrame = ImageIds.FALL;
                break;
            case 364:
                spriteFrame = ImageIds.FALL;
                break;
            case 365:
                spriteFrame = ImageIds.FALL;
                break;
            case 366:
                spriteFrame = ImageIds.FALL;
                commandLocked = 0;
                break;
            case 381:
                spriteFrame = ImageIds.AIR_SLIDE_1;
                posSnapshotVelX = -300;
                break;
            case 382:
                spriteFrame = ImageIds.AIR_SLIDE_2;
                posSnapshotVelX = -600;
                break;
            case 383: // ascending slash
                particleId = 26;
                spriteFrame = ImageIds.AIR_SLIDE_4;
                posSnapshotX = 800;
                posSnapshotVelX = -1200;
                guardTimer = 1;
                break;
            case 384: // ascending slash
                spriteFrame = ImageIds.AIR_SLIDE_4;
                posSnapshotX = 1200;
                posSnapshotVelX = -2400;
                guardTimer = 1;
                break;
            case 385: // high V ready
                spriteFrame = ImageIds.V_READY_HIGH;
                posSnapshotX = 1600;
                posSnapshotVelX = -3200;
                comboCount = 10;
                guardTimer = 1;
                break;
            case 386: // high V ready
                spriteFrame = ImageIds.V_READY_HIGH;
                posSnapshotX = 2400;
                posSnapshotVelX = -2400;
                comboCount = 10;
                guardTimer = 1;
                break;
            case 387: // low V ready
                spriteFrame = ImageIds.V_READY_LOW;
                posSnapshotX = 2800;
                posSnapshotVelX = -1600;
                comboCount = 10;
                guardTimer = 1;
                break;
            case 388: // low V ready
                spriteFrame = ImageIds.V_READY_LOW;
                posSnapshotX = 2800;
                posSnapshotVelX = -1200;
                comboCount = 10;
                guardTimer = 1;
                break;
            case 389: // low V ready
                spriteFrame = ImageIds.V_READY_LOW;
                posSnapshotX = 2800;
                posSnapshotVelX = -800;
                comboCount = 10;
                guardTimer = 1;
                break;
            case 390: // V slash
                spriteFrame = ImageIds.V_SLASH_1;
                posSnapshotX = 2800;
                comboCount = 10;
                guardTimer = 1;
                break;
            case 391: // V slash
                spriteFrame = ImageIds.V_SLASH_2;
                posSnapshotX = 2800;
                comboCount = 10;
                guardTimer = 1;
                break;
            case 392: // V slash
                if ( throttleInput ){
                    commandLocked = 391;
                    spriteFrame = ImageIds.V_SLASH_END;
                    comboCount = 11;
                    guardTimer = 1;
                } else {
                    spriteFrame = ImageIds.FALL;
                    if ( zippo != null ) GameMain.startShake( 4,3 );
                    if ( ( facingFlip && sensorLeft == 1 )
                            || ( !facingFlip && sensorLeft == 3 ) ) {
                        commandLocked = 400;
                    }
                }
                break;
            case 393: // slash break
                spriteFrame = ImageIds.FALL;
                breakFlag = true;
                break;
            case 394: // slash break
                spriteFrame = ImageIds.FALL;
                break;
            case 395: // slash break
                spriteFrame = ImageIds.FALL;
                break;
            case 396: // slash break
                spriteFrame = ImageIds.FALL;
                break;
            case 397:
                spriteFrame = ImageIds.FALL;
                commandLocked = 0;
                break;
            case 401: // ground dash
                if ( zippo != null ) SaveData.incPlayDashCount();
                particleId = 22;
                spriteFrame = ImageIds.DASH;
                posSnapshotX = 1200;
                posSnapshotVelX = -600;
                wallContact = true;
                break;
            case 402:
            case 403:
            case 404:
                if ( !throttleInput ){
                    GameMain.spawnEffect( zippo, 78, ImageIds.DASH_DUST );
                }
                spriteFrame = ImageIds.DASH;
                posSnapshotX = 2400;
                posSnapshotVelX = 0;
                wallContact = true;
                if ( poisoned ) commandLocked = 406;
                if ( onGround ){
                    ContactBlock.slideState = 111; // slide down
                }
                break;
            case 405:
            case 406:
                setUnitFlags( zippo,true,false,true );
                spriteFrame = ImageIds.DASH;
                airborne = true;
                if ( onGround ){
                    ContactBlock.slideState = 111; // slide down
                }
                if ( poisoned ){
                    if ( statusKind != 21 && statusKind != 20 ) {
                        particleId = 35;
                        posSnapshotX = -1200;
                        posSnapshotVelX = -3200;
                        commandLocked = 420;
                        comboCount = 9;
                    } else {
                        commandLocked = 800;
                    }
                    break;
                }

                if ( ( facingFlip && sensorLeft == 1 ) || ( !facingFlip && sensorLeft == 3 ) ){
                    posSnapshotX = 6500;
                    if ( commandLocked == 406 ){
                        commandLocked = 404;
                    } else {
                        internalCnt1 = 80;
                    }
                    if ( !throttleInput ){
                        GameMain.spawnEffect( zippo, 78, ImageIds.DASH_DUST );
                    }
                } else if ( ( facingFlip && ContactBlock.blockType == 34 )
                        || ( !facingFlip && ContactBlock.blockType == 25 ) ) { // slide down from bottom
                    commandLocked = 380;
                    suppressGravity = 1;
                    ContactBlock.collapse(); // make collapsed
                } else if ( ( facingFlip && ContactBlock.blockType == 40 )
                        || ( !facingFlip && ContactBlock.blockType == 42 ) ) { // slide down from top
                    particleId = 36;
                    commandLocked = 2000;
                    posSnapshotX = 0;
                    posSnapshotVelX = 0;
                    wallContact = true;
                    suppressGravity = 1;
                    animSet = 1;
                    internalCnt1 = 3;
                    ContactBlock.collapse(); // make collapsed
                } else {
                    posSnapshotX = 2000;
                    commandLocked = 406;
                }
                break;
            case 407:
                setUnitFlags( zippo,true,false,true );
                spriteFrame = ImageIds.DASH;
                posSnapshotX = 1600;
                airborne = true;
                break;
            case 408:
                actionReady = true;
                if ( throttleInput ){
                    spriteFrame = ImageIds.JUMP_ASCEND; // jump
                    commandLocked = 407;
                } else {
                    if ( baseX <= 100 && baseX >= -100 ){
                        spriteFrame = ImageIds.STAND;
                        commandLocked = 0;
                    } else {
                        spriteFrame = ImageIds.FALL; // fall
                        commandLocked = 407;
                        airborne = true;
                    }
                }
                break;
            case 421:
                spriteFrame = ImageIds.JUMP_ASCEND; // jump
                if ( !throttleInput ){
                    commandLocked = 5;
                } else {
                    actionReady = true;
                    commandLocked = 420;
                    if ( onGround ){
                        ContactBlock.slideState = 106; // Slide riding ceiling
                    }
                    if ( sensorLeft == 2 && sensorTop == 0 ) commandLocked = 450;
                }
                break;
            case 451: // force air slide
                if ( zippo != null ) SaveData.incPlayHomingCount();
                internalCnt1 = 79;
                spriteFrame = ImageIds.AIR_SLIDE_1; // jump air slide
                posSnapshotX = 0;
                posSnapshotVelX = 0;
                guardTimer = 1;
                wallContact = true;
                if ( onGround ){
                    ContactBlock.slideState = 106; // Slide riding ceiling
                }
                break;
            case 452:
                spriteFrame = ImageIds.AIR_SLIDE_2; // air slide 02
                posSnapshotVelX = 0;
                guardTimer = 1;
                wallContact = true;
                if ( onGround ){
                    ContactBlock.slideState = 106; // Slide riding ceiling
                }
                break;
            case 453:
                spriteFrame = ImageIds.AIR_SLIDE_3; // air slide 03
                posSnapshotVelX = 0;
                guardTimer = 1;
                wallContact = true;
                if ( onGround ){
                    ContactBlock.slideState = 106; // Slide riding ceiling
                }
                break;
            case 454:
                spriteFrame = ImageIds.AIR_SLIDE_4; // air slide 04
                posSnapshotVelX = 0;
                guardTimer = 1;
                wallContact = true;
                if ( onGround ){
                    ContactBlock.slideState = 106; // Slide riding ceiling
                }
                break;
            case 455:// air slide 01
                if ( GameMain.inputDistance < 750 ){
                    particleId = 9;
                    GameMain.riding = true;
                    spriteFrame = ImageIds.RIDE; // ride
                    posSnapshotVelX = 0;
                    cooldownA = 0;
                    guardTimer = 1;
                    wallContact = true;
                    commandLocked = 458;
                    if ( onGround ){
                        ContactBlock.slideState = 106; // Slide riding ceiling
                    }
                } else {
                    spriteFrame = ImageIds.JUMP_ASCEND;
                    posSnapshotVelX = -1000; // MinusSpeed
                    posSnapshotX = 1500;
                    commandLocked = 480;
                }
                break;
            case 459: // ride wait
                GameMain.riding = true;
                spriteFrame = ImageIds.RIDE; // ride
                posSnapshotVelX = 0;
                guardTimer = 1;
                wallContact = true;
                if ( onGround ){
                    ContactBlock.slideState = 106; // Slide riding ceiling
                }
                break;
            case 460: // ride
                GameMain.riding = true;
                if ( GameMain.inputDistance <60 && GameMain.inputY <15 ){
                    spriteFrame = ImageIds.RIDE_FALL; // fall
                    comboCount = 7;
                    guardTimer = 1;
                } else if ( cooldownA >= 15 || poisoned ) {
                    spriteFrame = ImageIds.RIDE_FALL; // fall
                    comboCount = 7;
                    guardTimer = 1;
                } else {
                    internalCnt1 = 32;
                    spriteFrame = ImageIds.RIDE_SLIDE; // slide ride
                    guardTimer = 1;
                    wallContact = true;
                    commandLocked = 459;
                    cooldownA++;
                    int px = GameMain.inputX -20;
                    int py = GameMain.inputY;
                    if ( px >=0 ){
                        posSnapshotX = px >= 35? 3500 : px * 100;
                    } else {
                        posSnapshotX = px<=-35? -3500 : px * 100;
                    }

                    if ( py > 0 ){
                        if ( posSnapshotX == 3500 || posSnapshotX == 3500 ) {
                            posSnapshotVelX = py * 100 / ( px / 35 + 1 );
                        } else {
                            posSnapshotVelX = py * 100;
                        }
                        if ( posSnapshotVelX > 3500 ) posSnapshotVelX = 3500;
                    } else {
                        posSnapshotVelX = 0;
                    }
                }
                if ( onGround ){
                    ContactBlock.slideState = 106; // Slide riding ceiling
                }
                break;
            case 461: // ride >> fall
                spriteFrame = ImageIds.RIDE_FALL; // fall
                posSnapshotX = 1500;
            case 462:
            case 463:
                comboCount = 7;
                guardTimer = 1;
                if ( vertVelocity > 0 ){
                    if ( zippo.posY < GameMain.groundHeightAt( zippo.posX ) - 80 ) {
                        commandLocked = 2300; // >> down slide
                        posSnapshotVelX = -1000; // MinusSpeed
                        wallContact = true;
                    }
                }
                break;
            case 464: // ride air slide
            case 465:
            case 466:
                spriteFrame = ImageIds.RIDE_TURN; // ride turn
                guardTimer = 1;
                break;
            case 467: // ride turn ready
                guardTimer = 1;
                spriteFrame = ImageIds.RIDE_TURN; // ride turn
                if ( vertVelocity > 0 ) {
                    posSnapshotX = 3200;
                    commandLocked = 2200; // ride riding
                }
                break;
            case 468: // ride air slide 01
            case 469: // ride air slide 02
            case 470:
                spriteFrame = ImageIds.RIDE_TURN; // ride turn
                guardTimer = 1;
                break;
            case 471: // brake ride
                spriteFrame = ImageIds.FALL;
                commandLocked = 0;
                break;
            case 481: // detect enemy
                enemyAlerted = true;
                if ( !throttleInput ) {
                    spriteFrame = ImageIds.FALL; // fall
                    commandLocked = 5;
                } else {
                    spriteFrame = ImageIds.JUMP_ASCEND;
                    commandLocked = 480;
                }
                break;
            case 501:
                cooldownC = 0;
                setUnitFlags( zippo,true,false,true );
                spriteFrame = ImageIds.RUN_AIR;
                posSnapshotX = 1200;
                airborne = true;
                if ( sensorLeft == 1 && ContactBlock.blockType == 33 // slide jumping L
                        || sensorLeft == 3 && ContactBlock.blockType == 39 ) { // slide jumping R
                    commandLocked = 400;
                    animSet = 1;
                    internalCnt1 = 3;
                    ContactBlock.collapse(); // make collapsed
                }
                break;
            case 502: // running air
            case 503:
            case 504:
            case 505:
            case 506:
            case 507:
            case 508:
            case 509:
                cooldownC ++;
                setUnitFlags( zippo,true,false,true );
                switch ( commandLocked ){
                    case 502:
                        spriteFrame = ImageIds.RUN_AIR; // running air
                        break;
                    case 503:
                    case 507:
                        spriteFrame = ImageIds.RUN_JUMP_UP; // running slide jumping T
                        break;
                    case 504:
                        spriteFrame = ImageIds.RUN_JUMP_FORWARD; // running slide jumping R
                        break;
                    case 505:
                    case 506:
                        spriteFrame = ImageIds.RUN_JUMP_FORWARD_DOWN; // running slide jumping RD
                        break;
                    case 508:
                        spriteFrame = ImageIds.RUN_JUMP_DOWN; // running slide jumping D
                        break;
                    case 509:
                        spriteFrame = ImageIds.RUN_JUMP_BACK_DOWN; // running slide jumping BD
                        break;
                }
                posSnapshotX = 1800;
                if ( true ){
                    airborne = true;
                    if ( onGround ){
                        ContactBlock.runState = 109;
                    }
                    if ( bonusMode ){
                        if ( !throttleInput && !onTop && GameMain.inputDistance < 80 ){
                            commandLocked = 2100; // 斜め方向へジャンプ
                        }
                    } else if ( ContactBlock.blockType == 40 || ContactBlock.blockType == 42 ) { // slide jumping top or bottom
                        particleId = 9;
                        commandLocked = 700;// running air to slide
                        posSnapshotX = 0;
                        posSnapshotVelX = 0;
                        wallContact = true;
                        ContactBlock.collapse(); // make collapsed
                    } else if ( facingFlip ){
                        if ( ContactBlock.blockType == 34 ) { // slide jumping bottom
                            commandLocked = 800; // running air to slide
                            suppressGravity = 1;
                            ContactBlock.collapse(); // make collapsed
                        } else {
                            if ( cooldownC >= 30 ) {
                                commandLocked = 400;
                            } else if ( sensorLeft == 1 ) {// slide jumping L

                            } else {
                                commandLocked = 0; // falls
                            }
                        }
                    } else {
                        if ( ContactBlock.blockType == 25 ) { // slide jumping bottom
                            commandLocked = 800; // running air to slide
                            suppressGravity = 1;
                            ContactBlock.collapse(); // make collapsed
                        } else {
                            if ( cooldownC >= 30 ) {
                                commandLocked = 400;
                            } else if ( sensorLeft == 3 ) {// slide jumping R

                            } else {
                                commandLocked = 0; // falls
                            }
                        }
                    }
                }
                if ( poisoned && ( statusKind == 21 || statusKind == 20 ) ){
                    commandLocked = 800;
                }
                break;
            case 510: // run jumping to air slide
                cooldownC ++;
                setUnitFlags( zippo,true,false,true );
                spriteFrame = ImageIds.RUN_JUMP_BACK_DOWN; // running slide jumping BD
                posSnapshotX = 1800;
                if ( true ){
                    airborne = true;
                    if ( onGround ){
                        ContactBlock.runState = 109;
                    }
                    commandLocked = 502;

                    if ( ContactBlock.blockType == 40 || ContactBlock.blockType == 42 ) { // slides jumping top or bottom
                        particleId = 9;
                        commandLocked = 700;// running air to slide
                        posSnapshotX = 0;
                        posSnapshotVelX = 0;
                        wallContact = true;
                        ContactBlock.collapse(); // make collapsed
                    } else if ( facingFlip ){
                        if ( ContactBlock.blockType == 34 ) { // slides jumping bottom
                            commandLocked = 800; // running air to slide
                            suppressGravity = 1;
                            ContactBlock.collapse(); // make collapsed
                        } else {
                            if ( cooldownC >= 30 ) {
                                commandLocked = 400;
                            } else if ( sensorLeft == 1 ) {// slides jumping L

                            } else {
                                commandLocked = 0; // falls
                            }
                        }
                    } else {
                        if ( ContactBlock.blockType == 25 ) { // slides jumping bottom
                            commandLocked = 800; // running air to slide
                            suppressGravity = 1;
                            ContactBlock.collapse(); // make collapsed
                        } else {
                            if ( cooldownC >= 30 ) {
                                commandLocked = 400;
                            } else if ( sensorLeft == 3 ) {// slides jumping R

                            } else {
                                commandLocked = 0; // falls
                            }
                        }
                    }
                }
                if ( poisoned && ( statusKind == 21 || statusKind == 20 ) ){
                    commandLocked = 800;
                }
                break;
            case 601:
                posSnapshotVelX = 9000;
                if ( throttleInput ){
                    spriteFrame = ImageIds.JUMP_ASCEND;
                    commandLocked = 600;
                } else {
                    suppressGravity = 1;
                    comboCount = 9; // gravity meteor air
                    spriteFrame = ImageIds.FALL;
                    if ( zippo != null ) GameMain.startShake( 6,5 );// meteor landing
                }
                break;
            case 602: // meteor air
                suppressGravity = 1;
                comboCount = 9;
                spriteFrame = ImageIds.FALL;
                break;
            case 603: // meteor air
            case 604:
            case 605:
            case 606:
            case 607:
            case 608:
            case 609:
            case 610:
            case 611:
            case 612:
            case 613:
                spriteFrame = ImageIds.FALL;
                break;
            case 614:
                spriteFrame = ImageIds.FALL;
                commandLocked = 0;
                break;
            case 701: // running slides
                if ( zippo != null ){
                    SaveData.incPlaySlidingCount();
                }
                ScoreKeeper.addDamage(10, true );
                spriteFrame = ImageIds.SLIDE_LOW; // running
                suppressGravity = 1;
                airborne = true;
                posSnapshotX = 2000;
                break;
            case 702: // running slides mid
                spriteFrame = ImageIds.SLIDE_MID; // running
                suppressGravity = 1;
                posSnapshotX = 2500;
                airborne = true;
                break;
            case 703: // running slides top
                spriteFrame = ImageIds.RUN_SLIDE; // running slide top
                suppressGravity = 1;
                posSnapshotX = 3000;
                comboCount = 15;
                airborne = true;
                break;
            case 704:
            case 705:
            case 706:
            case 707:
            case 708:
            case 709:
            case 710: // running slides top
                spriteFrame = ImageIds.RUN_SLIDE; // running slide top
                posSnapshotX = 2500;
                comboCount = 15;
                airborne = true;
                break;
            case 711:
            case 712:
                spriteFrame = ImageIds.FALL; // fall
                airborne = true;
                break;
            case 713:
                spriteFrame = ImageIds.FALL; // fall
                guardTimer = 1;
                airborne = true;
                commandLocked = 0;
                break;
            case 801: // running slides
                ScoreKeeper.addDamage(30, true );
                spriteFrame = ImageIds.AIR_SLIDE_1; // running
                suppressGravity = 1;
                posSnapshotX = 1500;
                posSnapshotVelX = 0;
                airborne = true;
                break;
            case 802:
                spriteFrame = ImageIds.AIR_SLIDE_2; // running
                suppressGravity = 1;
                posSnapshotVelX = 0;
                break;
            case 803:
                spriteFrame = ImageIds.AIR_SLIDE_4; // running
                suppressGravity = 1;
                posSnapshotX = 4000;
                posSnapshotVelX = -2400;
                break;
            case 804: // high V ready
                spriteFrame = ImageIds.V_READY_HIGH;
                posSnapshotX = 3200;
                posSnapshotVelX = -2000;
                suppressGravity = 1;
                break;
            case 805: // low V ready
                spriteFrame = ImageIds.V_READY_LOW;
                posSnapshotX = 2400;
                posSnapshotVelX = -1600;
                suppressGravity = 1;
                comboCount = 12;
                break;
            case 806: // slash
                spriteFrame = ImageIds.V_SLASH_1;
                posSnapshotX = 2000;
                posSnapshotVelX = -1200;
                suppressGravity = 1;
                comboCount = 12;
                break;
            case 807: // slash
               spriteFrame = ImageIds.V_SLASH_2;
               suppressGravity = 1;
               comboCount = 12;
                break;
            case 808: // slash
                deltaX = 100;
                if ( throttleInput ){
                    spriteFrame = ImageIds.V_SLASH_2;
                    comboCount = 12;
                    commandLocked = 807;
                } else {
                    spriteFrame = ImageIds.V_SLASH_END;
                    if ( vertVelocity > 0 ){
                        commandLocked = 2100; // >>jump
                        break;
                    }
                    if ( ( facingFlip && sensorLeft == 1 )
                            || ( !facingFlip && sensorLeft == 3 ) ) {
                        if ( poisoned && ( statusKind == 21 || statusKind == 20 ) ){
                            commandLocked = 800;
                            break;
                        }
                        commandLocked = 400;
                    }
                }

                break;
            case 809: // slash
            case 810: // slash
                spriteFrame = ImageIds.V_SLASH_END;
                break;
            case 811:
                spriteFrame = ImageIds.FALL;
                commandLocked = 0;
                break;
            case 2101: // diagonal jump
                ScoreKeeper.addDamage(40, true );
                spriteFrame = ImageIds.DIAGONAL_JUMP; //jump 02
                posSnapshotX = 0;
                minSpeed = 1;
                airborne = true;
                break;
            case 2102: // diagonal air slash keep
            case 2103: // diagonal air slash keep
            case 2104: // diagonal air slash keep
                spriteFrame = ImageIds.DIAGONAL_JUMP; //jump 02
                minSpeed = 1;
                airborne = true;
                break;
            case 2105: // air splite
                spriteFrame = ImageIds.SLIDE_LOW; // running
                posSnapshotX = 3500;
                airborne = true;
                break;
            case 2106: // air splite
                spriteFrame = ImageIds.SLIDE_MID; // running
                posSnapshotX = 3500;
                airborne = true;
                break;
            case 2107: // air splite
                spriteFrame = ImageIds.SLIDE_HIGH; // running
                posSnapshotX = 2500;
                airborne = true;
                break;
            case 2108: // ceiling air
                spriteFrame = ImageIds.CEILING_HANG; //jump
                airborne = true;
                break;
            case 2109: // ceiling air
            case 2110: // ceiling air
            case 2111: // ceiling air
                comboCount = 2;
                spriteFrame = ImageIds.CEILING_HANG; //jump
                airborne = true;
                break;
            case 2112: // ceiling air slash
            case 2113: // ceiling air slash
                spriteFrame = ImageIds.SLIDE_LOW; // running
                airborne = true;
                enemyAlerted = true;
                break;
            case 2114: // ceiling to slash
                spriteFrame = ImageIds.SLIDE_LOW; // running
                posSnapshotX = 2000;
                airborne = true;
                break;
            case 2115: // ceiling slid
                spriteFrame = ImageIds.SLIDE_MID; // running
                posSnapshotX = 1000;
                minSpeed = 1;
                airborne = true;
                break;
            case 2116: // air catman
            case 2117: // air catman
            case 2118: // air catman
                spriteFrame = ImageIds.AIR_SPIN; // jump
                comboCount = 1;
                airborne = true;
                break;
            case 2119: // air catman
                spriteFrame = ImageIds.AIR_SPIN; // jump
                airborne = true;
                breakFlag = true;
                break;
            case 2120: // air catman to slash
            case 2121: // air catman to slash
                spriteFrame = ImageIds.SLIDE_LOW; // running
                posSnapshotX = 1500;
                airborne = true;
                break;
            case 2122: // air slashc
            case 2123: // air slashc
                spriteFrame = ImageIds.RUN_JUMP_DOWN; // running slide jumping D
                posSnapshotX = 1500;
                airborne = true;
                break;
            case 2124: // air slashc
            case 2125: // air slashc
                spriteFrame = ImageIds.DOWN_SLASH;
                posSnapshotX = 1000;
                airborne = true;
                break;
            case 2126: // breaked
            case 2127: // breaked
            case 2128: // breaked
                spriteFrame = ImageIds.DOWN_SLASH_HIT;
                comboCount = 2;
                airborne = true;
                break;
            case 2129: // breaked
                spriteFrame = ImageIds.DOWN_SLASH_HIT;
                breakFlag = true;
                break;
            case 2130: // down slash
            case 2131: // down slash
                spriteFrame = ImageIds.DOWN_SLASH;
                airborne = true;
                break;
            case 2132: // down return slash
                spriteFrame = ImageIds.RUN_JUMP_DOWN;
                posSnapshotX = 2500;
                airborne = true;
                break;
            case 2133: // down wall stand
                spriteFrame = ImageIds.WALL_STAND;
                posSnapshotX = 1500;
                airborne = true;
                break;
            case 2134: // down wall stand
                spriteFrame = ImageIds.WALL_STAND;
                posSnapshotX = 1000;
                airborne = true;
                break;
            case 2135: // down wall stand
            case 2136: // down wall stand
            case 2137: // down wall stand
                spriteFrame = ImageIds.WALL_STAND_SLASH;
                comboCount = 3;
                airborne = true;
                break;
            case 2138: // down wall stand
                spriteFrame = ImageIds.WALL_STAND_SLASH;
                breakFlag = true;
                break;
            case 2139: // down wall stand slash
            case 2140: // down wall stand slash
            case 2141: // down wall stand slash
                spriteFrame = ImageIds.WALL_STAND_SLASH;
                break;
            case 2142: // ready >> down wall stand slash
            case 2143: // ready >> down wall stand slash
            case 2144: // ready >> down wall stand slash
                spriteFrame = ImageIds.WALL_STAND;
                break;
            case 2145:
                spriteFrame = ImageIds.RUN_AIR;
                commandLocked = 0;
                break;
            case 2201: // fall slash
                ScoreKeeper.addDamage(40, true );
                airborne = true;
            case 2202:
                spriteFrame = ImageIds.SLIDE_LOW; // running
                posSnapshotX = 2800;
                airborne = true;
                guardTimer = 1;
                minSpeed = 1;
                break;
            case 2203:
                spriteFrame = ImageIds.SLIDE_LOW; // running
                posSnapshotX = 2200;
                guardTimer = 1;
                airborne = true;
                break;
            case 2204:
                spriteFrame = ImageIds.SLIDE_MID; // running
                posSnapshotX = 1200;
                guardTimer = 1;
                airborne = true;
                break;
            case 2205: // fall catman
            case 2206: // fall catman
            case 2207: // fall catman
                spriteFrame = ImageIds.AIR_SPIN; // jump
                guardTimer = 1;
                comboCount = 1;
                airborne = true;
                break;
            case 2208: // fall catman
                spriteFrame = ImageIds.AIR_SPIN; // jump
                airborne = true;
                guardTimer = 1;
                break;
            case 2209: // fall catman to slash
            case 2210: // fall catman to slash
                spriteFrame = ImageIds.SLIDE_LOW; // running
                posSnapshotX = 1500;
                guardTimer = 1;
                escapeFlag = true;
                break;
            case 2211: // air slash
            case 2212: // air slash
                spriteFrame = ImageIds.RUN_JUMP_DOWN; // running slide jumping D
                posSnapshotX = 1500;
                escapeFlag = true;
                break;
            case 2213: // air slash
            case 2214: // air slash
                spriteFrame = ImageIds.DOWN_SLASH;
                posSnapshotX = 1000;
                escapeFlag = true;
                break;
            case 2215: // breaked
            case 2216: // breaked
            case 2217: // breaked
                spriteFrame = ImageIds.DOWN_SLASH_HIT;
                comboCount = 3;
                escapeFlag = true;
                break;
            case 2218: // breaked
                spriteFrame = ImageIds.DOWN_SLASH_HIT;
                breakFlag = true;
                break;
            case 2219: // breaked to slash
                spriteFrame = ImageIds.DOWN_SLASH_HIT;
                break;
            case 2220: // slash
            case 2221: // slash
                spriteFrame = ImageIds.DOWN_SLASH;
                break;
            case 2222:
                spriteFrame = ImageIds.RUN_AIR;
                commandLocked = 0;
                break;
            case 2301: // wall slash
                ScoreKeeper.addDamage(40, true );
                spriteFrame = ImageIds.DOWN_SLASH;
                guardTimer = 1;
                minSpeed = 1;
                wallContact = true;
                break;
            case 2302: // wall stamp
                spriteFrame = ImageIds.DOWN_SLASH;
                guardTimer = 1;
                minSpeed = 1;
                wallContact = true;
                break;
            case 2303: // wall stamp
            case 2304: // wall stamp
            case 2305: // wall stamp
                spriteFrame = ImageIds.DOWN_SLASH_HIT;
                guardTimer = 1;
                minSpeed = 1;
                comboCount = 13;
                wallContact = true;
                break;
            case 2306: // wall stamp
            case 2307: // wall stamp
                spriteFrame = ImageIds.DOWN_SLASH_HIT;
                wallContact = true;
                break;
            case 2308: // wall jump
                spriteFrame = ImageIds.WALL_JUMP_1;
                posSnapshotX = 1200;
                posSnapshotVelX = -1200;
                wallContact = true;
                break;
            case 2309: // wall jump
                spriteFrame = ImageIds.WALL_JUMP_2;
                wallContact = true;
                posSnapshotVelX = -600;
                break;
            case 2310: // wall jump
                spriteFrame = ImageIds.WALL_JUMP_3;
                wallContact = true;
                posSnapshotVelX = -300;
                break;
            case 2311: // wall slash
                spriteFrame = ImageIds.WALL_SLASH_1;
                wallContact = true;
                comboCount = 14;
                posSnapshotVelX = 0;
                break;
            case 2312: // wall slash
                spriteFrame = ImageIds.WALL_SLASH_2;
                wallContact = true;
                comboCount = 14;
                posSnapshotVelX = 0;
                break;
            case 2313: // wall slash
                spriteFrame = ImageIds.WALL_SLASH_3;
                wallContact = true;
                breakFlag = true;
                break;
            case 2314:
                spriteFrame = ImageIds.JUMP_DESCEND; // falling
                posSnapshotVelX = -1200;
                commandLocked = 0;
                break;
        }
    }

}
