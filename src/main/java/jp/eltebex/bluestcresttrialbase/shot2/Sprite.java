/*
 * Models one game object: its position, hit box, velocity and a per-frame movement path held in
 * two 128-entry arrays. recordPosition seeds the path with the current position and queues moving
 * sprites; updateQueued then runs move, which records vertical steps and then one entry per
 * horizontal pixel while following the ground, and walkOnFloor, which checks tile gimmicks in
 * 60-pixel columns along that path. resolveCollisions compares two sprites' swept boxes and walks
 * both paths back to a contact point, trimming pathLength. attackOthers reads the
 * LevelTable.levels row chosen by attackId to build an attack box and applies damage, knockback,
 * effects and sounds to each overlapping sprite.
 */
package jp.eltebex.bluestcresttrialbase.shot2;

import jp.eltebex.bluestcresttrialbase.config.BonusRules;
import jp.eltebex.bluestcresttrialbase.config.EffectSpawner;
import jp.eltebex.bluestcresttrialbase.config.LevelTable;
import jp.eltebex.bluestcresttrialbase.sound.EffectPlayer;
import jp.eltebex.bluestcresttrialbase.battle.HudScreen;
import jp.eltebex.bluestcresttrialbase.enemy.PlayerStateUpdater;
import jp.eltebex.bluestcresttrialbase.skill.SkillDispatcher;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;
import jp.eltebex.bluestcresttrialbase.stage.SaveData;
import jp.eltebex.estive.android.gl.GLSurfaceViewManager;
import jp.eltebex.estive.android.gl.clock.TileSprite;
import jp.eltebex.estive.android.gl.cache.SpriteList;

/**
 * Every field is public and is written directly by the methods here, often on another Sprite: the
 * attack and collision code change the target's velocity, position and path.
 */
public class Sprite {
    /**
     * Constructor
     */
    public Sprite() {
        // reset allocates pathX, pathY and extras and sets hitWidth and hitHeight to 1, so move
        // and the collision code can index the paths and divide by hitHeight right after
        // construction.
        reset();
    }

    public void submit() {
        // Hands this sprite to PlayerStateUpdater.dispatchSpawn; nothing else happens here.
        PlayerStateUpdater.dispatchSpawn(this);
    }

    /**
     * Attacks other objects with the current attack.
     * @param spriteList Objects to attack
     */
    public void attackOthers(SpriteList spriteList) {
        // 攻撃状態でない場合は何もしない
        if( attackId <= 0 ) {
            // attackId 0 means no attack. Negative values are also rejected, so only a positive
            // attackId is ever used as a LevelTable.levels row index below.
            return;
        }

        // Horizontal attack range: the box is widened behind by row index 1 and in front by row
        // index 2, and the two swap when facing left. Example: posX 500, hitWidth 40, back 10,
        // front 60 gives 470..580 facing right and 420..530 facing left.
        int hit1;
        int hit2;
        if( !facingLeft ) {
            hit1 = posX - hitWidth / 2 - LevelTable.levels[attackId][1];
            hit2 = posX + hitWidth / 2 + LevelTable.levels[attackId][2];
        } else {
            hit1 = posX - hitWidth / 2 - LevelTable.levels[attackId][2];
            hit2 = posX + hitWidth / 2 + LevelTable.levels[attackId][1];
        }
        // posY is the bottom of the box, since the top is posY - hitHeight. Row index 3 widens the
        // range upward and row index 4 widens it downward.
        int hitY1 = posY - hitHeight - LevelTable.levels[attackId][3];
        int hitY2 = posY + LevelTable.levels[attackId][4];

        /*
        レベル情報の種類は以下のとおり。
        0 ダメージ倍率
        1 攻撃範囲(後方)
        2 攻撃範囲(前方)
        3 攻撃範囲(上)
        4 攻撃範囲(下)
        5 ヒット時ノックバック(X方向)
        6 ヒット時ノックバック(Y方向)
        7 ヒット時効果音ベース
        8 ヒット時スタン値
        9 摩擦力
        10 ヒット時ノックバックの向き(1の場合は攻撃相手の方向に向く)
        11 ヒット時吹き飛ばし値
        12 ヒット時ポップアップエフェクト
        13 ヒット後のロック時間
        14 連続アタック効果(1で有効)
        15 ヒット時エフェクト
        16 コンボ有効(1で有効)
        17 空中の相手にもヒット(1で有効)
         */
        int hitDirect = LevelTable.levels[attackId][0];
        // 攻撃の向き
        boolean hitRight = !facingLeft;
        // ノックバック値設定
        int knockbackPower = LevelTable.levels[attackId][10];
        // 吹き飛ばし設定
        int knockbackFlag = LevelTable.levels[attackId][11];
        // ヒット後のロック時間
        int hitEffect = LevelTable.levels[attackId][13];
        // 連続してヒットするか
        boolean continuAftack = LevelTable.levels[attackId][14] == 1;
        // 空中でヒットするか
        boolean hitAir = LevelTable.levels[attackId][17] == 1;

        // The list size is read once, before the loop, so the loop covers only the sprites present
        // when the attack starts.
        int size = spriteList.size();
        // 必殺技判定
        boolean hissatuFlag = attackId == 5;
        // 攻撃とヒットする音のもとになる番号
        int seBase = LevelTable.levels[attackId][7];

        for( int i = 0; i < size; i++ ) {
            Sprite sprite = (Sprite) spriteList.get(i);

            // ロック中のもの、アクティブでないもの、空中で当たらないものにはヒット無し
            if( sprite.lockTimer != 0 || !(sprite.active) || (hitAir == false && sprite.airborne) ) {
                continue;
            }

            // The target's box spans posX ± hitWidth/2 and posY - hitHeight .. posY. The overlap
            // test below uses strict comparisons, so boxes that only touch at an edge do not hit.
            int left = sprite.posX - sprite.hitWidth / 2;
            int right = sprite.posX + sprite.hitWidth / 2;
            int sy = sprite.posY;
            int sy2 = sy - sprite.hitHeight;
            // 攻撃範囲内かどうかヒット判定
            if( (hit2 > left && hit1 < right) && (hitY2 > sy2 && hitY1 < sy) ) {
                // 効果音番号への加算値
                int seOffset = 0;
                // 距離による威力
                int power = (1200 - Math.abs(Math.abs(posX) - Math.abs(sprite.posX))) / 12;

                // power is (1200 - horizontal distance) / 12, where the distance is the difference
                // of the absolute X values: 100 at distance 0, 50 at distance 600, and negative
                // beyond 1200. vecX and vecY are row indices 5 and 6 scaled by power percent; for
                // example index 5 = 800 at distance 600 gives 400.
                int vecX = (LevelTable.levels[attackId][5] * power) / 100;
                int vecY = (power * LevelTable.levels[attackId][6]) / 100;
                int friction = LevelTable.levels[attackId][9];

                // ss is the same object as sprite. Both names are used below for the target.
                Sprite ss = sprite;

                // A target of kind 5 takes no push and no friction. When attackId is 5, its hp and
                // stateCode are overwritten and the rest of this target's handling is skipped: no
                // damage path, no friction, no popup and no sound.
                if( sprite.kind == 5 ) {
                    // バリア
                    vecX = 0;
                    vecY = 0;
                    friction = 0;

                    if( hissatuFlag ) {
                        // 必殺技はバリアも破壊する
                        ss.hp = 0;
                        ss.stateCode = 1950;
                        continue;
                    }
                }

                // These two flags select one of three reactions further down: continuation
                // (kosin), evade (kaihi), or the normal hit reaction when neither is set.
                boolean kosinFlag = false;
                boolean kaihiFlag = false;

                // When row index 11 is 0 the hit only pushes the target and never reaches the
                // damage code. The X sign comes from which side of the attacker the target is on,
                // and vecY is always added.
                if( knockbackFlag == 0 ) {
                    // 吹き飛ばしが無い場合は押し出しのみ
                    if( posX < ss.posX ) {
                        ss.velocityX += vecX;
                    } else {
                        ss.velocityX += -vecX;
                    }
                    ss.velocityY += vecY;
                } else if( hitDirect == 0 && (ss.stateCode >= 1000 && ss.stateCode <= 1999) ) {
                    // ダメージ0で、すでに攻撃を受けて吹き飛んでいる状態であれば対象外とする
                } else {
                    // ダメージ処理
                    int oldHp = ss.hp;
                    // The base damage comes from BonusRules.getScoreWeight with the current skill
                    // type, skill level and the target's airborne state. It is then scaled by row
                    // index 0 as a percent; for example a base of 80 at 150 gives 120.
                    int damage = BonusRules.getScoreWeight(GameMain.skillType, GameMain.skillLevel, false, ss.airborne);

                    // ダメージ計算
                    damage = damage * hitDirect / 100;

                    // When the target is the player and its burnTimer is running, the damage is
                    // scaled again by getDecayRate as a percent.
                    if( sprite == GameMain.player && sprite.burnTimer > 0 ) {
                        damage = damage * BonusRules.getDecayRate(GameMain.skillType, GameMain.skillLevel) / 100;
                    }

                    // Zero or negative damage is dropped, so a hit never raises hp.
                    if( damage > 0 ) {
                        ss.hp -= damage;
                    }

                    if( ss.hp <= 0 ) {
                        ss.hp = 0;

                        // oldHp > 0 limits the kill effects, the kill counter and the tier-2
                        // handling to the hit that takes hp from positive to 0. Later hits on a
                        // sprite already at 0 skip them.
                        if( oldHp > 0 ) {
                            // 敵死亡時追加エフェクト
                            EffectSpawner.spawnEnemyEffects(ss);
                            // プレイ状況管理-敵を倒した
                            SaveData.incPlayEnemyKill();

                            // 魔獣をやっつけた場合
                            if( ss.tier == 2 ) {
                                // seOffset 30 shifts the hit sound, played at the end of this
                                // target's handling, to seBase + 30.
                                seOffset = 30;

                                GameMain.zoomToSprite(seBase + 30, 1.4f, ss);

                                GameMain.spawnEffect(4, 200, 40, null);

                                // Effect 36 is spawned only when SaveData.getSoundMode() returns
                                // 21, in addition to effect 4.
                                if( SaveData.getSoundMode() == 21 ) {
                                    GameMain.spawnEffect(36, 200, 40, null);
                                }
                            }
                        }
                    }

                    // A running burnTimer on a live target is spent here: cleared at once for a
                    // continuous attack (row index 14 = 1), otherwise lowered by one. If it is
                    // still positive the hit becomes a continuation. If it hits 0 with hitCounter
                    // above 3 the hit becomes an evade; otherwise it gets the normal reaction.
                    // Example: burnTimer 1 and hitCounter 4 gives an evade.
                    if( ss.burnTimer > 0 && ss.hp > 0 ) {
                        // 状態フラグ初期化
                        kosinFlag = false;
                        kaihiFlag = false;

                        if( continuAftack ) {
                            // 連続ヒット攻撃の場合は1回で消す
                            ss.burnTimer = 0;
                        } else {
                            ss.burnTimer--;
                        }

                        if( ss.burnTimer <= 0 ) {
                            // 効果時間切れ

                            // ヒット回数をチェック
                            if( ss.hitCounter > 3 ) {
                                kaihiFlag = true;
                            }

                        } else {
                            // 効果中
                            kosinFlag = true;
                        }
                    }


                    if( kosinFlag ) {
                        // 攻撃の継続の場合
                        EffectPlayer.playPositional(35, ss.posX, ss.posY);
                        ss.effectId = hitEffect;

                        // 方向設定
                        if( facingLeft == ss.facingLeft ) {
                            ss.velocityX += vecX / 3;
                        } else {
                            ss.velocityX += -(vecX / 3);
                        }

                        if( ss.airborne ) {
                            ss.velocityY += vecY / 3;
                        }
                    } else if( kaihiFlag ) {
                        // 回避した場合
                        EffectPlayer.playPositional(43, ss.posX, ss.posY);

                        // An evade forces stateCode 1011 and 15 stun frames and releases the
                        // target's state. The sound offset becomes 15, and the popup key is forced
                        // to 110 further down.
                        ss.stateCode = 1011;
                        ss.stunTimer = 15;
                        ss.markIdle();

                        seOffset = 15;
                    } else {
                        // 攻撃エフェクトの追加
                        EffectPlayer.playPositional(LevelTable.levels[attackId][15], ss.posX, ss.posY);

                        // The normal reaction plays the effect from row index 15 and sets
                        // stateCode to row index 11 plus one; for example a value of 2 gives 3.
                        // While GameMain.timeStopActive is set, velocities are added instead of
                        // replaced, so hits landed during a time stop add up.
                        ss.stateCode = knockbackFlag + 1;

                        ss.markIdle();

                        if( !GameMain.timeStopActive ) {
                            ss.velocityY = vecY;
                        } else {
                            ss.velocityY += vecY;
                        }

                        ss.stunTimer = LevelTable.levels[attackId][8];

                        // With row index 10 = 1 the target is turned to face the attacker and
                        // given velocityX = -vecX. move negates velocityX for a left-facing
                        // sprite, so the target moves away from the attacker. In the other branch
                        // the target is turned opposite to the attacker's facing, so it moves in
                        // the attacker's facing direction.
                        if( knockbackPower == 1 ) {
                            // 通常ノックバック
                            if( posX < ss.posX ) {
                                ss.facingLeft = true;
                            } else {
                                ss.facingLeft = false;
                            }

                            if( !GameMain.timeStopActive ) {
                                ss.velocityX = -vecX;
                            } else {
                                ss.velocityX += -vecX;
                            }
                        } else {
                            // ノックバック反転
                            if( !GameMain.timeStopActive ) {
                                ss.velocityX = -vecX;
                            } else {
                                ss.velocityX += -vecX;
                            }

                            if( facingLeft ) {
                                ss.facingLeft = false;
                            } else {
                                ss.facingLeft = true;
                            }
                        }

                        if( sprite == GameMain.player ) {
                            // A player hit by the normal reaction loses heal through
                            // HudScreen.reduceHeal.
                            HudScreen.reduceHeal();
                        }
                    }
                    // Only hits with a nonzero damage rate set lockTimer, from row index 13. While
                    // it is nonzero the target is skipped by the lockTimer check at the top of the
                    // loop, so one swing cannot hit it again. The lock is not set during a time
                    // stop.
                    if( hitDirect != 0 ) {
                        // ダメージありの場合

                        if( !GameMain.timeStopActive ) {
                            sprite.lockTimer = hitEffect;
                        }

                        // ヒットカウント追加
                        sprite.hitsTaken++;

                        // The attacker's comboCount grows only for a target that was alive before
                        // this hit.
                        if( oldHp > 0 ) {
                            // コンボ追加
                            comboCount++;
                        }

                        // When the player is the attacker it gains heal. Alive targets add to the
                        // combo (only if row index 16 is 1) and to the bonus, and every damaged
                        // target is added to the watch list.
                        if( this == GameMain.player ) {
                            // プレイヤーが攻撃した場合
                            HudScreen.addHeal(hitDirect, false);

                            if( oldHp > 0 ) {
                                if( LevelTable.levels[attackId][16] == 1 ) {
                                    HudScreen.incrementCombo();
                                }

                                HudScreen.accumulateBonus();
                            }

                            GameMain.addToWatchList(ss);
                        }

                        // When the player is the target it receives experience scaled by the
                        // damage rate and its airborne state.
                        if( ss == GameMain.player ) {
                            HudScreen.addExperience(hitDirect, false, ss.airborne);
                        }

                    }
                }

                // 停止効果
                ss.friction = friction;

                // Row index 12 chooses the popup spawned at the hit point, and 0 spawns nothing.
                // The point is midway between the attack box edge and the target's near edge.
                // Example: attacker at 500, target at 450, hit1 420, target right edge 470 gives
                // px 445.
                int keyX = LevelTable.levels[attackId][12];

                if( kaihiFlag ) {
                    // 回避時
                    keyX = 110;
                }

                if( keyX != 0 ) {
                    int px = 0;
                    int py = 0;

                    if( posX > ss.posX ) {
                        px = (hit1 + right) / 2;
                    } else {
                        px = (hit2 + left) / 2;
                    }

                    if( posY > ss.posY ) {
                        py = (hitY1 + sy) / 2;
                    } else {
                        py = (hitY2 + sy2) / 2;
                    }

                    GameMain.spawnShot(keyX, px, py, hitRight, true);
                }

                // Targets with frameId 19 get no hit sound. Other targets play seBase plus 30
                // after a tier-2 kill, plus 15 after an evade, or plus 0.
                if( ss.frameId != 19 ) {
                    // 攻撃音を鳴らす
                    EffectPlayer.play(seBase + seOffset);
                }
            }
        }
        return;
    }

    /**
     * Updates the state; while the attack timer is running it only counts it down.
     */
    public void tick() {
        // While attackTimer runs, attackId is cleared every frame, so attackOthers returns early.
        // dispatchUpdate is not called again until the timer reaches 0.
        if( attackTimer > 0 ) {
            attackId = 0;
            attackTimer--;
        } else {
            PlayerStateUpdater.dispatchUpdate(this);
        }
    }

    /**
     * Resolves collisions with other objects along the movement paths, and updates positions.
     * @param group Object group
     */
    public void resolveCollisions(SpriteList group) {
        // 移動経路が無い、あるいは非アクティブの場合は何もしない
        if( !(pathLength > 1) || !active ) {
            // pathLength above 1 means this sprite recorded movement this frame. The other sprites
            // only have to be active, and their path of length 1 is just their start point.
            return;
        }
        // Swept box covering the whole move from the path start pathX[0] to the current position.
        // Example: start 100, now 130, hitWidth 20 gives X 90..140.
        int hit1 = hitWidth / 2;
        bumped = false;
        int x1;
        int x2;
        int y1;
        int y2;
        if( posX < pathX[0] ) {
            x1 = posX - hit1;
            x2 = pathX[0] + hit1;
        } else {
            x1 = pathX[0] - hit1;
            x2 = posX + hit1;
        }
        if( posY < pathY[0] ) {
            y1 = posY - hitHeight;
            y2 = pathY[0];
        } else {
            y1 = pathY[0] - hitHeight;
            y2 = posY;
        }

        boolean hitAny = false;
        int size = group.size();
        for( int i = 0; i < size; i++ ) {
            Sprite sprite = (Sprite) group.get(i);
            // 判定対象外はスキップ
            if( !(sprite.active) ) {
                continue;
            }

            // The same swept box for the other sprite, built from its own path start and position.
            int sx1 = sprite.posX;
            int sy1 = sprite.posY;
            int hit2 = sprite.hitWidth / 2;
            int sx2;
            int sx3;
            int sy2;
            int sy3;
            if( sx1 < sprite.pathX[0] ) {
                sx2 = sx1 - hit2;
                sx3 = sprite.pathX[0] + hit2;
            } else {
                sx2 = sprite.pathX[0] - hit2;
                sx3 = sx1 + hit2;
            }
            if( sy1 < sprite.pathY[0] ) {
                sy2 = sy1 - sprite.hitHeight;
                sy3 = sprite.pathY[0];
            } else {
                sy2 = sprite.pathY[0] - sprite.hitHeight;
                sy3 = sy1;
            }
            // 移動範囲が重ならなければ対象外
            if( (x2 <= sx2 || x1 >= sx3) || (y2 <= sy2 || y1 >= sy3) ) {
                continue;
            }

            // 移動経路の終点
            int px3 = pathLength - 1;
            // px3 and sx4 are each path's last index. If the boxes do not overlap at the path
            // ends, the pair is still checked only when their X order at the start differs from
            // their X order at the end, meaning they passed each other.
            int sx4 = sprite.pathLength - 1;
            int px1 = pathX[px3] - hit1;
            int px2 = pathX[px3] + hit1;
            int py1 = pathY[px3];
            int py2 = py1 - hitHeight;
            int sx5 = sprite.pathX[sx4] - hit2;
            int sx6 = sprite.pathX[sx4] + hit2;
            int sy4 = sprite.pathY[sx4];
            int sy5 = sy4 - sprite.hitHeight;
            // 終点で衝突していない場合
            if( (px2 <= sx5 || px1 >= sx6) || (py1 <= sy5 || py2 >= sy4) ) {
                // x方向ですれ違っていなければ対象外
                if( pathX[0] < sprite.pathX[0] && pathX[px3] < sprite.pathX[sx4] ) {
                    continue;
                }
                if( pathX[0] > sprite.pathX[0] && pathX[px3] > sprite.pathX[sx4] ) {
                    continue;
                }
            }
            // 移動経路を終点から遡って衝突点を探す
            boolean collideFlag = false;
            boolean resolved = false;
            // Both paths are walked back from the longer path's last index. sx7 and sx8 offset one
            // path by the difference in pathFrames; for example pathFrames 5 against 3 makes the
            // other sprite use index px9 - 2. An index moves only downward and never below 0.
            int px9 = pathLength > sprite.pathLength ? pathLength : sprite.pathLength;
            px9--;
            int sx7 = 0;
            int sx8 = 0;
            if( pathFrames > sprite.pathFrames ) {
                sx7 = pathFrames - sprite.pathFrames;
            } else if( pathFrames < sprite.pathFrames ) {
                sx8 = sprite.pathFrames - pathFrames;
            }
            while( px9 >= 0 ) {
                if( px3 > px9 - sx8 && px9 - sx8 >= 0 ) {
                    px3 = px9 - sx8;
                    px1 = pathX[px3] - hit1;
                    px2 = pathX[px3] + hit1;
                    py1 = pathY[px3];
                    py2 = py1 - hitHeight;
                }
                if( sx4 > px9 - sx7 && px9 - sx7 >= 0 ) {
                    sx4 = px9 - sx7;
                    sx5 = sprite.pathX[sx4] - hit2;
                    sx6 = sprite.pathX[sx4] + hit2;
                    sy4 = sprite.pathY[sx4];
                    sy5 = sy4 - sprite.hitHeight;
                }
                if( (px2 > sx5 && px1 < sx6) && (py1 > sy5 && py2 < sy4) ) {
                    // 衝突
                    collideFlag = true;
                    // This sprite was above the other and falling. The contact is ignored, and the
                    // search steps further back, when this sprite's top is below the other's top,
                    // or when it is grounded, slippery and not yet bumped.
                    if( posY < sy1 && velocityY > 0 ) {
                        // こちらが上から落ちてきた場合
                        if( py2 > sy5 || (!airborne && slippery && !bumped) ) {
                            px9--;
                            continue;
                        }
                        // 相手の上に乗せる
                        py1 = sy5 - 1;
                        py2 = py1 - hitHeight;
                        if( (px2 > sx5 && px1 < sx6) && (py1 > sy5 && py2 < sy4) ) {
                            px9--;
                            continue;
                        }
                        // Landing on the other sprite stops this sprite's fall, marks it grounded
                        // and bumped, and halves its friction. It snaps both sprites to the
                        // current path indices and truncates both paths there.
                        velocityY = 0;
                        airborne = false;
                        bumped = true;
                        friction /= 2;
                        if( sprite.velocityY < 0 ) {
                            sprite.velocityY = 0;
                        }
                        this.posX = pathX[px3];
                        pathY[px3] = py1;
                        this.posY = py1;
                        pathLength = px3 + 1;
                        sprite.posX = sprite.pathX[sx4];
                        sprite.posY = sprite.pathY[sx4];
                        sprite.pathLength = sx4 + 1;
                    } else {
                        // 相手が上から落ちてきた場合
                        if( posY <= sy1 || sprite.velocityY <= 0 || sy5 > py2
                                || (!sprite.airborne && sprite.slippery && !sprite.bumped) ) {
                            px9--;
                            continue;
                        }
                        // 相手をこちらの上に乗せる
                        sy4 = py2 - 1;
                        sy5 = sy4 - sprite.hitHeight;
                        if( (px2 > sx5 && px1 < sx6) && (py1 > sy5 && py2 < sy4) ) {
                            px9--;
                            continue;
                        }
                        sprite.airborne = false;
                        sprite.velocityY = 0;
                        sprite.bumped = true;
                        sprite.friction /= 2;
                        if( velocityY < 0 ) {
                            velocityY = 0;
                        }
                        this.posX = pathX[px3];
                        this.posY = pathY[px3];
                        pathLength = px3 + 1;
                        sprite.posX = sprite.pathX[sx4];
                        sprite.pathY[sx4] = sy4;
                        sprite.posY = sy4;
                        sprite.pathLength = sx4 + 1;
                    }
                } else {
                    // No overlap before any overlap was seen means the contact lies earlier, so
                    // keep stepping back. The first non-overlapping point after an overlap is
                    // where both sprites are placed and their paths cut.
                    if( !collideFlag ) {
                        // まだ衝突していなければさらに遡る
                        px9--;
                        continue;
                    }

                    // 衝突していない位置に戻す
                    this.posX = pathX[px3];
                    this.posY = pathY[px3];
                    pathLength = px3 + 1;

                    sprite.posX = sprite.pathX[sx4];
                    sprite.posY = sprite.pathY[sx4];
                    sprite.pathLength = sx4 + 1;
                }
                resolved = true;
                break;
            }

            // The swept box is rebuilt from the trimmed path so the remaining sprites in the group
            // are tested against the corrected move.
            if( resolved ) {
                // 再調整
                if( posX < pathX[0] ) {
                    x1 = posX - hit1;
                    x2 = pathX[0] + hit1;
                } else {
                    x1 = pathX[0] - hit1;
                    x2 = posX + hit1;
                }
                if( posY < pathY[0] ) {
                    y1 = posY - hitHeight;
                    y2 = pathY[0];
                } else {
                    y1 = pathY[0] - hitHeight;
                    y2 = posY;
                }
                collided = true;

                // weaponType 1, 2 and 3 map to collisionCode 10, 11 and 12, with 12 over 11 over
                // 10. A lower code never replaces a higher one set earlier in the same pass.
                if( sprite.weaponType == 1 && collisionCode != 11 && collisionCode != 12 ) {
                    collisionCode = 10;
                } else if( sprite.weaponType == 2 && collisionCode != 12 ) {
                    collisionCode = 11;
                } else if( sprite.weaponType == 3 ) {
                    collisionCode = 12;
                }
                hitAny = true;
            }
        }
        if( hitAny ) {
            // After any contact, a sprite that was bumped onto something and ends at its starting
            // Y counts as grounded.
            if( pathY[0] == posY ) {
                if( bumped ) {
                    airborne = false;
                }
            }
        }
        return;
    }

    /**
     * Releases the current state.
     */
    public void markIdle() {
        // 攻撃タイマー中は攻撃を解除する
        if( attackTimer > 0 ) {
            // A timed attack is cancelled before the release is dispatched, so a released sprite
            // does not keep attacking.
            attackId = 0;
        }
        PlayerStateUpdater.dispatchRelease(this);
    }

    /**
     * Sets the last position for resolving collisions.
     */
    public void recordPosition() {
        // 初期化
        pathX[0] = posX;
        // Seeds the path with the current position at index 0. move appends to it, and
        // resolveCollisions and walkOnFloor read index 0 as the start of this frame's move.
        pathY[0] = posY;
        pathLength = 1;
        pathFrames = 1;
        wasAirborne = airborne;

        // 接地して静止している場合はグリッドに登録しない
        if( airborne || velocityX != 0 || velocityY != 0 || GameMain.getGroundY(posX) != posY ) {
            // A sprite resting on the ground with no velocity is not queued, so move and
            // walkOnFloor are not run for it through the queue.
            GameMain.updateQueue.add(this);
        }
    }

    /**
     * Moves a sprite queued by recordPosition, then checks the floor blocks along its path.
     */
    public void updateQueued() {
        // move must come first, because walkOnFloor reads the path and position that move wrote.
        move();
        walkOnFloor();
    }

    public void resetPath() {
        // 初期化
        pathX[0] = posX;
        pathY[0] = posY;
        pathLength = 1;
        pathFrames = 1;
    }

    /**
     * Moves by velocity and gravity, recording the path.
     */
    public void move() {
        // 1フレームの最大移動量
        int maxStep = 128 - (128 / hitHeight + 3);
        // 補正
        if( velocityX / 100 >= maxStep ) {
            // maxStep rises with hitHeight toward 125: hitHeight 8 gives 109 and hitHeight 64
            // gives 123. Both velocities, in hundredths of a pixel, are capped at maxStep pixels.
            // The horizontal walk is also cut to maxStep entries, which bounds how much of the
            // 128-entry path arrays one move can fill.
            velocityX = maxStep * 100;
        } else if( velocityX / 100 <= -maxStep ) {
            velocityX = -(maxStep * 100);
        }

        if( velocityY / 100 >= maxStep ) {
            velocityY = maxStep * 100;
        } else if( velocityY / 100 <= -maxStep ) {
            velocityY = -(maxStep * 100);
        }
        int deltaX = posX;
        int deltaY = posY;
        int moveX = velocityX;
        int moveY = velocityY;
        // velocityX is relative to facing. It is negated here for a left-facing sprite and negated
        // back at the end of move.
        if( facingLeft ) {
            moveX = -moveX;
        }
        // Gravity per frame is 180 plus angle, in hundredths of a pixel. During slow frames
        // gravity and both moves are divided by slowFactor.
        int gravity = angle + 180;
        if( GameMain.slowFrames > 0 ) {
            moveX /= GameMain.slowFactor;
            moveY /= GameMain.slowFactor;
            gravity /= GameMain.slowFactor;
        }
        // 登れる段差の高さ
        int climbLimit = hitHeight / 3;
        // Steps up to a third of hitHeight can be climbed. halfHeight only splits a blocked step
        // into code 20 (up to half height) or 21 (higher).
        int halfHeight = hitHeight / 2;
        int targetY;
        // targetY is where gravity alone would put the sprite. The horizontal walk uses it to
        // limit how far the sprite follows a downslope. A floating sprite ignores gravity.
        if( !floating ) {
            targetY = deltaY + (moveY + gravity) / 100;
        } else {
            targetY = deltaY;
        }
        // Collision results are cleared each move, then set by move, resolveCollisions and
        // walkOnFloor for this frame only.
        collided = false;
        collisionCode = 0;
        int floorY = GameMain.getGroundY(deltaX);
        // 空中もしくは縦移動がある場合は縦方向に移動
        if( airborne || moveY != 0 || deltaY != floorY ) {
            // Y grows downward and floorY is the ground under the start X. The fall is taken in
            // hitHeight-sized steps, each recorded in the path, and stops at the ground. Example:
            // dy 2500 with hitHeight 10 gives two steps of 10 and a 5-pixel remainder, ending at
            // deltaY + 25.
            int dy;
            if( !floating ) {
                dy = moveY + gravity;
            } else {
                dy = moveY;
            }
            int stepY;
            if( dy > 0 ) {
                if( !touchedWall ) {
                    // While moving down and not touching a wall, friction is lowered by the
                    // gravity amount.
                    friction -= gravity;
                }
                stepY = hitHeight;
            } else {
                stepY = -hitHeight;
            }
            int steps = Math.abs(dy / 100 / hitHeight);
            int y = deltaY;
            for( int i = 0; i < steps; i++ ) {
                y += stepY;
                if( y >= floorY ) {
                    dy = 0;
                    y = floorY;
                    break;
                }
                pathX[pathLength] = deltaX;
                pathY[pathLength] = y;
                pathLength++;
                pathFrames++;
            }
            int endY = y + dy / 100 % hitHeight;
            if( endY >= floorY ) {
                airborne = false; // 接地
                dy = 0;
            } else {
                airborne = true; // 空中
                floorY = endY;
            }
            // floorY now holds either the ground (landed) or the final Y in the air.
            posY = floorY;
            // In slow frames the stored velocity is multiplied back by slowFactor so it stays in
            // normal units. Otherwise velocityY keeps dy, which includes gravity, so a fall speeds
            // up each frame until it lands.
            if( GameMain.slowFrames > 0 ) {
                if( dy == 0 ) {
                    velocityY = 0;
                } else if( !floating ) {
                    velocityY = gravity + moveY * GameMain.slowFactor;
                } else {
                    velocityY = GameMain.slowFactor * moveY;
                }
            } else {
                velocityY = dy;
            }
            pathX[pathLength] = deltaX;
            pathY[pathLength] = floorY;
            pathLength++;
            pathFrames++;
        } else {
            // With no vertical move the current Y is used as the starting height for the
            // horizontal walk.
            floorY = deltaY;
        }
        // 以降のfloorYは縦移動後のY座標
        if( moveX != 0 ) {
            // Movement is clamped so the body's half-width stays inside 0..stageWidth. Example: x
            // 15, bodyWidth 20, move -1000 becomes -500, stopping at x 10. A clamped move under
            // one pixel sets collisionCode 1 at the left edge or 2 at the right edge.
            int dx;
            if( bodyWidth / 2 >= moveX / 100 + deltaX ) {
                // 左端で止める
                moveX = -((deltaX - bodyWidth / 2) * 100);
                if( moveX > -100 && moveX < 100 ) {
                    collided = true;
                    collisionCode = 1;
                }
                dx = moveX;
            } else {
                if( GameMain.stageWidth - bodyWidth / 2 <= moveX / 100 + deltaX ) {
                    // 右端で止める
                    moveX = (GameMain.stageWidth - bodyWidth / 2 - deltaX) * 100;
                    if( moveX > -100 && moveX < 100 ) {
                        collided = true;
                        collisionCode = 2;
                    }
                }
                dx = moveX;
            }
            int dir;
            if( dx < 0 ) {
                dir = -1;
            } else {
                dir = 1;
            }
            int steps = Math.abs(moveX / 100);
            if( steps >= maxStep ) {
                steps = maxStep;
            }
            int curY = floorY;
            int n = 1;
            // The sprite walks one pixel at a time, reading the ground at each X and recording
            // every pixel in the path, which walkOnFloor later pops one per pixel.
            while( n <= steps ) {
                int nextX = deltaX + n * dir;
                int nextFloor = GameMain.getGroundY(nextX);
                // Ground more than climbLimit higher stops the walk at the previous pixel.
                // Example: hitHeight 30, curY 200, ground 185 is blocked (190 > 185) and gives
                // code 20 (185 ≤ 185).
                if( curY - climbLimit > nextFloor ) {
                    // 段差が高すぎて進めない
                    dx = dir * ((n - 1) * 100);
                    collided = true;
                    if( curY - halfHeight <= nextFloor ) {
                        collisionCode = 20;
                    } else {
                        collisionCode = 21;
                    }
                    break;
                }
                // On a drop, an airborne sprite keeps its height. A grounded sprite that is not
                // slippery, or any drop of at least half height, stops a bouncing sprite (code 30
                // or 31). Otherwise the sprite follows the drop only if the new ground lies
                // between the start Y and targetY. A slippery sprite on a small drop follows the
                // ground.
                if( curY < nextFloor ) {
                    // 下り
                    if( airborne ) {
                        // 空中は高さを変えない
                        nextFloor = curY;
                    } else if( !slippery || hitHeight / 2 + curY <= nextFloor ) {
                        if( bouncing ) {
                            dx = dir * ((n - 1) * 100);
                            collided = true;
                            if( curY + halfHeight >= nextFloor ) {
                                collisionCode = 30;
                            } else {
                                collisionCode = 31;
                            }
                            break;
                        }
                        if( curY >= targetY || curY < deltaY || nextFloor > targetY || nextFloor < deltaY ) {
                            nextFloor = curY;
                        }
                    }
                }
                // 経路へ追加
                pathX[pathLength] = nextX;
                pathY[pathLength] = nextFloor;
                pathLength++;
                n++;
                curY = nextFloor;
            }
            // Ending higher than the start (a smaller Y) cuts the velocity basis to 90 percent of
            // the requested move.
            if( floorY > curY ) {
                dx = moveX * 90 / 100;
            }
            posX = pathX[pathLength - 1];
            posY = curY;

            // The final position is appended again, so the last path entry always equals posX and
            // posY.
            pathX[pathLength] = posX;
            pathY[pathLength] = curY;
            pathLength++;

            // 摩擦処理
            if( GameMain.slowFrames > 0 ) {
                if( airborne && !bumped && !touchedWall ) {
                    // 空中時
                    velocityX = dx * GameMain.slowRateLow / 100 * GameMain.slowFactor;
                } else {
                    // 接地時
                    velocityX = dx * GameMain.slowRateMid / 100 * GameMain.slowFactor;
                }
            } else {
                if( airborne && !bumped && !touchedWall ) {
                    // 空中時
                    velocityX = dx * 94 / 100;
                } else {
                    // 接地時
                    velocityX = dx * 74 / 100;
                }
            }
        }
        if( facingLeft ) {
            velocityX = -velocityX;
        }
        return;
    }

    /**
     * Checks the floor blocks along the path (60px per block).
     */
    public void walkOnFloor() {
        // Swept box of this frame's move, extended one pixel to the left. leftFlag records that
        // the sprite moved left.
        int hit1 = hitWidth / 2;
        int x1;
        int x2;
        boolean leftFlag = false;
        if( posX < pathX[0] ) {
            x1 = posX - hit1 - 1;
            x2 = pathX[0] + hit1;
            leftFlag = true;
        } else {
            x1 = pathX[0] - hit1 - 1;
            x2 = posX + hit1;
        }
        int y2;
        int y3;
        if( posY < pathY[0] ) {
            y2 = posY - hitHeight;
            y3 = pathY[0];
        } else {
            y2 = pathY[0] - hitHeight;
            y3 = posY;
        }

        touchedWall = false;
        // 判定するブロックの範囲
        int index1 = x1 / 60;
        // Tiles are 60-pixel columns scanned in the direction of travel: upward from index1 when
        // moving right, downward from index2 when moving left. Example: X 95..250 covers columns 1
        // to 4.
        int index2 = x2 / 60;
        int index = leftFlag == false ? index1 : index2;
        while( true ) {
            // 位置が確定したらtrue
            boolean walkFlag = false;
            int i = 1;
            while( (i <= 2) && (walkFlag == false) ) {
                int k;
                int j;
                // Each tile has two gimmick slots, A and B. A slot is active when its value is
                // positive, and its block spans 60 pixels up from baseY plus the slot's height,
                // with y6 at the middle.
                if( i == 1 ) {
                    k = GameMain.tiles[index].gimmickA;
                    j = GameMain.tiles[index].gimmickAHeight;
                } else {
                    k = GameMain.tiles[index].gimmickB;
                    j = GameMain.tiles[index].gimmickBHeight;
                }
                if( k > 0 ) {
                    int y4 = GameMain.tiles[index].baseY + j;
                    int y5 = y4 - 60;
                    int y6 = y4 - 30;

                    // Only blocks that overlap the swept Y range are used. px5 records the
                    // vertical move: 0 for none, 1 for up (Y decreased), 2 for down.
                    if( (y3 > y5 && y2 <= y4) ) {
                        int px5;
                        if( pathY[0] == posY ) {
                            px5 = 0;
                        } else if( pathY[0] > posY ) {
                            px5 = 1;
                        } else {
                            px5 = 2;
                        }
                        // SkillDispatcher.useSkill decides the block's effect: 1 makes it solid, 2
                        // clears that slot, and any other result does nothing.
                        switch( SkillDispatcher.useSkill(index, k, GameMain.skillType, this) ) {
                            case 1: {
                                // 壁として押し戻すか
                                boolean wallFlag;
                                // When falling or level, the sprite lands on the block top if it
                                // has no horizontal speed or started at or above the block's
                                // middle. Path entries from pathFrames - 1 onward, the last
                                // vertical entry and every horizontal one, are raised to the top.
                                // Otherwise the block acts as a wall.
                                if( velocityY >= 0 ) {
                                    if( velocityX == 0 || y6 >= pathY[0] ) {
                                        // 床に乗る
                                        for( int l = pathFrames - 1; l < pathLength; l++ ) {
                                            pathY[l] = y5;
                                        }
                                        posY = y5;
                                        velocityY = 0;
                                        touchedWall = true;
                                        airborne = false;
                                        wallFlag = false;
                                    } else {
                                        // 壁
                                        wallFlag = true;
                                    }
                                } else if( velocityY < 0 ) {
                                    // When rising past a block whose bottom is above the start,
                                    // the sprite is placed just under it and its upward speed is
                                    // cleared. Rising into a block it did not start below counts
                                    // as a wall only if it moved up.
                                    if( px5 == 1 && y4 < pathY[0] ) {
                                        // 下からぶつかった
                                        posY = hitHeight + y4 + 1;
                                        for( int l = pathFrames - 1; l < pathLength; l++ ) {
                                            pathY[l] = posY;
                                        }
                                        velocityY = 0;
                                        wallFlag = false;
                                    } else if( px5 == 1 ) {
                                        wallFlag = true;
                                    } else {
                                        wallFlag = false;
                                    }
                                } else if( velocityX != 0 && velocityY >= 0 ) {
                                    wallFlag = true;
                                } else {
                                    wallFlag = false;
                                }
                                if( wallFlag ) {
                                    // 経路を戻してブロックの手前で止める
                                    if( leftFlag == false ) {
                                        // Moving right, the target X is one pixel past hit1 before
                                        // the column's left edge. Example: column 3, hit1 10 gives
                                        // 169. The sprite walks back from posX, popping one path
                                        // entry per pixel. If the path runs out, it returns to the
                                        // start X.
                                        int px9 = index * 60 - (hit1 + 1);
                                        int px8 = pathX[0];
                                        for( int l = posX; l >= px8; l-- ) {
                                            if( pathLength <= 1 ) {
                                                // 発見できなかった
                                                posX = px8;
                                                if( pathFrames > pathLength ) {
                                                    pathFrames = pathLength;
                                                }
                                                walkFlag = true;
                                                break;
                                            }
                                            pathLength--;
                                            if( l == px9 ) {
                                                posX = l;
                                                if( pathFrames > pathLength ) {
                                                    pathFrames = pathLength;
                                                }
                                                walkFlag = true;
                                                break;
                                            }
                                        }
                                    } else {
                                        // Moving left, the target X is hit1 + 1 past the column's
                                        // right edge. The backtrack walks toward pathX[0] the same
                                        // way.
                                        int startX = hit1 + 1 + ((index + 1) * 60);
                                        int endX = pathX[0];
                                        for( int l = posX; l <= endX; l++ ) {
                                            if( pathLength <= 1 ) {
                                                // 発見できなかった
                                                posX = endX;
                                                if( pathFrames > pathLength ) {
                                                    pathFrames = pathLength;
                                                }
                                                walkFlag = true;
                                                break;
                                            }
                                            pathLength--;
                                            if( l == startX ) {
                                                posX = l;
                                                if( pathFrames > pathLength ) {
                                                    pathFrames = pathLength;
                                                }
                                                walkFlag = true;
                                                break;
                                            }
                                        }
                                    }
                                    collided = true;
                                    // A wall stop reports collisionCode 21, the same as a blocked
                                    // high step in move.
                                    collisionCode = 21;
                                }
                                // 更新
                                if( posX < pathX[0] ) {
                                    x1 = posX - hit1 - 1;
                                    x2 = pathX[0] + hit1;
                                } else {
                                    x1 = pathX[0] - hit1 - 1;
                                    x2 = posX + hit1;
                                }
                                if( posY < pathY[0] ) {
                                    y2 = posY - hitHeight;
                                    y3 = pathY[0];
                                } else {
                                    y2 = pathY[0] - hitHeight;
                                    y3 = posY;
                                }
                                index1 = x1 / 60;
                                index2 = x2 / 60;
                                break;
                            }
                            case 2 : {
                                // A result of 2 clears the gimmick slot on the tile, so it is
                                // skipped on every later check.
                                if( i == 1 ) {
                                    GameMain.tiles[index].gimmickA = 0;
                                } else {
                                    GameMain.tiles[index].gimmickB = 0;
                                }
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                    } else if( posY == y5 ) {
                        // すでに床の上にいる
                        touchedWall = true;
                        velocityY = 0;
                        airborne = false;
                    }
                }
                i++;
            }
            // Advance one column in the direction of travel, and stop after the far column of the
            // current range.
            if( leftFlag == false ) {
                index++;
                if( index > index2 ) {
                    // 終了
                    break;
                }
            } else {
                index--;
                if( index < index1 ) {
                    // 終了
                    break;
                }
            }
        }
    }

    public boolean consumeHit() {
        // Spends one hit only while more than one remains. Example: hitsLeft 3 gives true (now 2),
        // true (now 1), then false with hitsLeft left at 1.
        if( hitsLeft > 1 ) {
            hitsLeft--;
            return true;
        }
        return false;
    }

    public void reset() {
        stateId = 0;
        spawnIndex = 0;
        dead = false;
        frameId = 0;
        stateCode = 0;
        this.index = 0;
        posX = 0;
        posY = 0;
        active = false;
        // Sizes start at 1 rather than 0 because move divides by hitHeight.
        drawWidth = 1;
        drawHeight = 1;
        hitWidth = 1;
        hitHeight = 1;
        hidden = false;
        animStep = 0;
        animTimer = 0;
        opacity = 1.0f;
        layer = 0;
        subFrame = 0;
        bodyWidth = 0;
        bodyHeight = 0;
        offsetX = 0;
        spareX = 0;
        velocityX = 0;
        velocityY = 0;
        collided = false;
        collisionCode = 0;
        bouncing = false;
        airborne = false;
        wasAirborne = false;
        slippery = false;
        friction = 0;
        floating = false;
        facingLeft = false;
        angle = 0;
        scale = 1.0f;
        hp = 0;
        bonusTimer = 0;
        bonusCount = 0;
        spareValue = 0;
        attackId = 0;
        lockTimer = 0;
        lockedFlag = 0;
        burnTimer = 0;
        hitCounter = 0;
        effectId = 0;
        comboCount = 0;
        hitsTaken = 0;
        stunTimer = 0;
        attackTimer = 0;
        pathFrames = 0;
        pathLength = 0;
        bumped = false;
        touchedWall = false;
        frontLayer = null;
        backLayer = null;
        reservedFlag = false;
        lifeCounter = 0;
        target = null;
        tier = 0;
        kind = 0;
        weaponType = 0;
        subType = 0;
        subValue = 0;
        invincible = false;
        ownerId = 0;
        reserved = false;
        if( texture != null ) {
            // The texture is returned to GLSurfaceViewManager before the sprite is reused.
            GLSurfaceViewManager.releaseSprite(texture);
        }
        visible = false;
        // Path and extras arrays of the expected length are zeroed in place, so resetting a reused
        // sprite allocates only when an array is missing or the wrong size.
        if( pathX != null && pathX.length == 128 ) {
            for( int i = 0; i < 128; i++ ) {
                pathX[i] = 0;
            }
        } else {
            pathX = new int[128];
        }
        if( pathY != null && pathY.length == 128 ) {
            for( int i = 0; i < 128; i++ ) {
                pathY[i] = 0;
            }
        } else {
            pathY = new int[128];
        }
        if( extras != null && extras.length == 4 ) {
            for( int i = 0; i < 4; i++ ) {
                extras[i] = 0;
            }
        } else {
            extras = new int[4];
        }
        pendingCode = 0;
        maxBonusCount = 0;
        waitFrames = 0;
        landed = false;
        isPlayer = false;
        spareAe = 0;
        aiComboState = 0;
        aiPatternStep = 0;
        shieldActive = false;
    }

    /**
     * tier 2 marks a target whose kill triggers the zoom, the extra effects and the +30 sound
     * offset.
     */
    public int tier;
    /**
     * kind 5 marks a target that ignores push and friction from attacks and is destroyed outright
     * by attackId 5.
     */
    public int kind;
    /**
     * weaponType 1, 2 or 3 sets the collisionCode, 10, 11 or 12, of a sprite that collides with
     * this one.
     */
    public int weaponType;
    public int subType;
    public int subValue;

    public int ownerId;
    public int effectId;
    public SpriteList frontLayer;
    public SpriteList backLayer;
    public boolean reserved;
    public Sprite target;
    /**
     * Counted down by consumeHit, which never takes it below 1.
     */
    public int hitsLeft;
    public boolean invincible;
    public boolean reservedFlag;
    public int lifeCounter;
    public int stateId;
    public int spawnIndex;
    public boolean dead;
    public int frameId;
    /**
     * Attacks set it to 1950 on a destroyed kind-5 target, 1011 on an evade, and row index 11 plus
     * one on a normal hit. Values 1000 to 1999 make zero-damage hits with a knockback setting
     * ignore the target.
     */
    public int stateCode;
    public int index;
    // X位置
    public int posX;
    // Y位置
    public int posY;
    /**
     * Inactive sprites are skipped by both attack and collision checks, and an inactive sprite
     * does not resolve its own collisions.
     */
    public boolean active;
    // 描写幅
    public int drawWidth;
    // 描写高さ
    public int drawHeight;
    // ヒット幅
    public int hitWidth;
    // ヒット高さ
    public int hitHeight;
    public boolean hidden;
    public int animStep;
    public int animTimer;
    public float opacity;
    public int layer;
    public int subFrame;

    /**
     * Set during a move: 1 or 2 at the stage edges, 20 or 21 for steps too high, 30 or 31 for
     * bouncing drops, 21 for tile walls, 10 to 12 for sprite contact.
     */
    public boolean collided;
    public int collisionCode;
    public boolean bouncing;
    /**
     * True while in the air. Landing on ground, a block top or another sprite clears it.
     */
    public boolean airborne;
    public boolean wasAirborne;
    /**
     * A slippery grounded sprite follows small drops in move and is passed over as a landing
     * surface in resolveCollisions until bumped.
     */
    public boolean slippery;
    /**
     * Written by attacks from row index 9, lowered by gravity while falling and halved on landing
     * on another sprite.
     */
    public int friction;
    /**
     * A floating sprite gets no gravity in move.
     */
    public boolean floating;
    /**
     * Flips the sign of velocityX inside move, so velocityX points forward relative to facing.
     */
    public boolean facingLeft;
    public float scale;

    /**
     * Counts the start entry plus each vertical path entry; horizontal entries do not raise it. So
     * pathFrames - 1 is the index where the horizontal part of the path starts.
     */
    public int pathFrames;
    // 移動経路のX座標
    public int[] pathX;
    // 移動経路のY座標
    public int[] pathY;
    /**
     * Number of valid entries in pathX and pathY, at most 128. resolveCollisions and walkOnFloor
     * shorten it to cut a move back.
     */
    public int pathLength;
    /**
     * Set when landing on another sprite, which halves friction and changes how slippery sprites
     * are matched.
     */
    public boolean bumped;
    /**
     * Set when standing on a tile block; while set, falling does not lower friction.
     */
    public boolean touchedWall;
    /**
     * Velocities are in hundredths of a pixel per frame, as move divides them by 100 to get pixel
     * steps.
     */
    public int velocityX;
    public int velocityY;
    public int spareX;
    public int offsetX;
    public int bodyWidth;
    public int bodyHeight;
    /**
     * Added to 180 to form the per-frame gravity in move.
     */
    public int angle;

    public TileSprite texture;
    public boolean visible;

    public int lockedFlag;
    /**
     * While nonzero, attackOthers skips this sprite as a target.
     */
    public int lockTimer;
    public int spareValue;

    // 使用スキル番号(0の場合は未使用)
    public int attackId;
    /**
     * While positive, tick only counts it down and keeps attackId at 0.
     */
    public int attackTimer;

    /**
     * Set from row index 8 on a normal hit, or to 15 on an evade.
     */
    public int stunTimer;
    /**
     * A value above 3 when burnTimer runs out turns the next hit into an evade.
     */
    public int hitCounter;
    /**
     * Raised on the attacker for each damaging hit on a sprite that was alive.
     */
    public int comboCount;
    /**
     * Raised on the target for each damaging hit, including hits on a sprite already at 0 hp.
     */
    public int hitsTaken;
    public int hp;
    public int bonusTimer;
    public int bonusCount;
    /**
     * Counted down by one per hit, or cleared by a continuous attack. While it stays positive,
     * hits are continuations, and a player target takes damage scaled by the decay rate.
     */
    public int burnTimer;

    public int[] extras;

    public int pendingCode;

    // ゲージの最大値
    public int maxBonusCount;
    // 0になるまでステートを進めない
    public int waitFrames;
    public boolean landed;
    public boolean isPlayer;
    public int spareAe;
    // BattleControlの行動パターン選択
    public int aiComboState;
    public int aiPatternStep;
    public boolean shieldActive;

}
