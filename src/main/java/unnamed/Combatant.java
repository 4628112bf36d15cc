/*
 * Base for fighters that move through numbered action states, each of which picks an animation
 * sequence on the sprite. updateSpriteFrame is the per-update driver. It chooses the sequence for
 * actionState and direction. On updates where frameTime is 50 it applies step movement and screen
 * shake and calls resolveHits. When a sequence finishes it moves on to the next state. resolveHits
 * scans the map's actor list for overlapping Combatants of another actorKind and passes each one
 * to takeHit, which rolls damage, adds effects and sets a death state. attack and canAttack let
 * callers chain the combo states 1, 2, 3, 7 and 4.
 */
package unnamed;

public abstract class Combatant extends Ghost implements LevelTable {
    /**
     * Selects the sequence in updateSpriteFrame. resolveHits writes 5 or 6 into actorKind 1
     * targets and 22 to 24 into actorKind 3 targets, and takeHit writes 9 or 25 when hit points
     * run out.
     */
    public int actionState;
    /**
     * Only read while actionState is 0: value 1 swaps the directional idle and walk sequences for
     * the fixed sequences 42 and 41, and makes canAttack return false while idle.
     */
    public int subState = 0;
    /**
     * Row of LevelTable.variantActionSteps used for states 21 to 25; value 1 also sends a finished
     * state 23 on to 25 instead of 20.
     */
    public int typeIndex;

    public Combatant(int id, Ghost target, PathFinder pathFinder, TileMap tileMap) {
        super(id, target, pathFinder, tileMap);
    }

    /**
     * Walks the map's linked actor list from head and stops at the end or at the first actor whose
     * sprite is null, so actors after such an entry are not checked. A visible Combatant of a
     * different actorKind goes on only when this actor's box set 2 does not overlap the target's
     * box set 0. Box sets 4, 3 and 1 are then tried in that order, and only the first one that
     * overlaps applies.
     */
    public final void resolveHits(TileMap map) {
        for (Ghost other = map.actors.head; other != null && other.sprite != null; other = other.next) {
            if (other instanceof Combatant && !other.equals(this)) {
                Combatant target = (Combatant) other;
                // Each collides call compares one numbered box set of this sprite's current frame,
                // placed at this actor's x and bottom, with box set 0 of the target's current
                // frame at its own position.
                if (target.visible && this.actorKind != target.actorKind && !AnimationPlayer.collides(this.sprite.currentFrame().getBoxes(), this.getX(), this.getBottom(), 2, target.sprite.currentFrame().getBoxes(), target.getX(), target.getBottom(), 0)) {
                    if (AnimationPlayer.collides(this.sprite.currentFrame().getBoxes(), this.getX(), this.getBottom(), 4, target.sprite.currentFrame().getBoxes(), target.getX(), target.getBottom(), 0)) {
                        // Box set 4 only affects actorKind 3 targets, and never when the attacker
                        // itself is kind 4.
                        if (target.actorKind == 3 && this.actorKind != 4) {
                            // The target is turned to this actor's opposite direction before its
                            // state and hit points change; canFlinch only decides whether the
                            // state is overwritten, and damage is applied either way.
                            target.requestDirection(this.getOppositeDirection());
                            if (target.canFlinch()) {
                                target.actionState = 24;
                            }
                            target.takeHit(map, this, 0);
                        }
                    } else if (AnimationPlayer.collides(this.sprite.currentFrame().getBoxes(), this.getX(), this.getBottom(), 3, target.sprite.currentFrame().getBoxes(), target.getX(), target.getBottom(), 0)) {
                        if (target.actorKind == 1) {
                            target.requestDirection(this.getOppositeDirection());
                            if (target.canFlinch()) {
                                target.actionState = 6;
                            }
                            // A kind 1 target hit by a kind 4 attacker gets mode 5, which takes
                            // attack and crit from the attacker's owner; every other hit in this
                            // method uses mode 0.
                            if (this.actorKind == 4) {
                                target.takeHit(map, this, 5);
                            } else {
                                target.takeHit(map, this, 0);
                            }
                        } else if (target.actorKind == 3 && this.actorKind != 4) {
                            target.requestDirection(this.getOppositeDirection());
                            if (target.canFlinch()) {
                                target.actionState = 23;
                            }
                            target.takeHit(map, this, 0);
                        }
                    } else if (AnimationPlayer.collides(this.sprite.currentFrame().getBoxes(), this.getX(), this.getBottom(), 1, target.sprite.currentFrame().getBoxes(), target.getX(), target.getBottom(), 0)) {
                        if (target.actorKind == 1) {
                            target.requestDirection(this.getOppositeDirection());
                            if (target.canFlinch()) {
                                // State 6 is chosen when randomBelow(100) returns 10 or less,
                                // otherwise state 5.
                                if (GameUtil.randomBelow(100) <= 10) {
                                    target.actionState = 6;
                                } else {
                                    target.actionState = 5;
                                }
                            }
                            if (this.actorKind == 4) {
                                target.takeHit(map, this, 5);
                            } else {
                                target.takeHit(map, this, 0);
                            }
                        } else if (target.actorKind == 3 && this.actorKind != 4) {
                            target.requestDirection(this.getOppositeDirection());
                            if (target.canFlinch()) {
                                target.actionState = 22;
                            }
                            target.takeHit(map, this, 0);
                        }
                    }
                }
            }
        }
    }

    /**
     * Most cases pass base plus direction, so four consecutive sequence indexes hold the four
     * facings; for example, state 2 facing 3 plays sequence 15. The second argument is -1 for the
     * idle and walk cases and 1 for the others.
     */
    public void updateSpriteFrame(TileMap map) {
        switch (this.actionState) {
            case 0:
                // While idle, movedThisFrame chooses between the walk sequences at direction + 4
                // and the standing sequences at direction.
                if (this.movedThisFrame) {
                    switch (this.subState) {
                        case 0:
                            this.sprite.update(this.direction + 4, -1);
                            break;
                        case 1:
                            this.sprite.update(41, -1);
                            break;
                    }
                } else {
                    switch (this.subState) {
                        case 0:
                            this.sprite.update(this.direction, -1);
                            break;
                        case 1:
                            this.sprite.update(42, -1);
                            break;
                    }
                }
                break;
            case 1:
                this.sprite.update(8 + this.direction, 1);
                break;
            case 2:
                this.sprite.update(12 + this.direction, 1);
                break;
            case 3:
                this.sprite.update(16 + this.direction, 1);
                // The frame and frameTime test limits the shake to one moment in the sequence
                // instead of every update of it.
                if (this.sprite.frame == 4 && this.sprite.frameTime == 50) {
                    GameLoader.startShake(1, 1, 4);
                }
                break;
            case 4:
                this.sprite.update(24 + this.direction, 1);
                if (this.sprite.frame == 2 && this.sprite.frameTime == 50) {
                    GameLoader.startShake(3, 0, 4);
                }
                break;
            case 5:
                this.sprite.update(28 + this.direction, 1);
                break;
            case 6:
                this.sprite.update(32 + this.direction, 1);
                if (this.sprite.frame == 5 && this.sprite.frameTime == 50) {
                    GameLoader.startShake(3, 0, 6);
                }
                break;
            case 7:
                this.sprite.update(40, 1);
                break;
            case 8:
                this.sprite.update(20 + this.direction, 1);
                break;
            case 9:
                // takeHit sets state 9 when a Walker's hp reaches 0; while in it, map.game.state
                // is forced to 1.
                if (map.game.state != 1) {
                    map.game.state = 1;
                }
                this.sprite.update(36 + this.direction, 1);
                break;
            case 10:
                this.sprite.update(41, -1);
                break;
            // State 20 leaves the sequence choice to Ghost's own updateSpriteFrame.
            case 20:
                super.updateSpriteFrame(map);
                break;
            case 21:
                this.sprite.update(8 + this.direction, 1);
                break;
            case 22:
                this.sprite.update(20 + this.direction, 1);
                break;
            case 23:
                this.sprite.update(24 + this.direction, 1);
                break;
            case 24:
                this.sprite.update(28 + this.direction, 1);
                break;
            case 25:
                this.sprite.update(32 + this.direction, 1);
                break;
        }
        // Step movement only happens on updates where frameTime is 50, and the distance comes from
        // a per-frame table row for the current state.
        if (this.sprite.frameTime == 50) {
            if (this.actionState >= 1 && this.actionState <= 6) {
                int offset = 0;
                int index = this.actionState - 1;
                int frame;
                // The offset is the negated table entry for this frame, or 0 when frame is outside
                // the row. For example, state 3 on frame 2 reads actionSteps[2][2], and an entry
                // of 6 gives an offset of -6 for the move call that matches the facing.
                if ((frame = this.sprite.frame) >= 0 && frame < LevelTable.actionSteps[index].length) {
                    offset = -LevelTable.actionSteps[index][frame];
                }

                // The camera is flagged to recenter when this actor is the one it follows, since
                // the step moves it.
                if (GameResources.cameraTargetId == this.id) {
                    map.cameraNeedsCentering = true;
                }

                // Direction codes map to moves as 0 up, 1 down, 2 right and 3 left; any other
                // value moves nothing but still reaches the clamp.
                if (this.direction == 1) {
                    this.moveDown(map, offset, 1);
                } else {
                    if (this.direction == 0) {
                        this.moveUp(map, offset, 0);
                    } else {
                        if (this.direction == 2) {
                            this.moveRight(map, offset, 2);
                        } else {
                            if (this.direction == 3) {
                                this.moveLeft(map, offset, 3);
                            }
                        }
                    }
                }

                // The clamp keeps x within 0 to map.pixelWidth and y within 25 to map.pixelHeight
                // after the step.
                if (this.x < 0) {
                    this.x = 0;
                } else if (this.x > map.pixelWidth) {
                    this.x = map.pixelWidth;
                }

                if (this.y < 25) {
                    this.y = 25;
                } else if (this.y > map.pixelHeight) {
                    this.y = map.pixelHeight;
                }
            }

            if (this.actionState >= 21 && this.actionState <= 25) {
                int offset = 0;
                // States 21 to 25 map to rows 0 to 4 for this typeIndex; for example, state 23
                // reads variantActionSteps[typeIndex][2].
                int index = this.actionState - 20 - 1;
                int frame;
                if ((frame = this.sprite.frame) >= 0 && frame < LevelTable.variantActionSteps[this.typeIndex][index].length) {
                    offset = -LevelTable.variantActionSteps[this.typeIndex][index][frame];
                }

                if (GameResources.cameraTargetId == this.id) {
                    map.cameraNeedsCentering = true;
                }

                if (this.direction == 1) {
                    this.moveDown(map, offset, 1);
                } else {
                    if (this.direction == 0) {
                        this.moveUp(map, offset, 0);
                    } else {
                        if (this.direction == 2) {
                            this.moveRight(map, offset, 2);
                        } else {
                            if (this.direction == 3) {
                                this.moveLeft(map, offset, 3);
                            }
                        }
                    }
                }

                if (this.x < 0) {
                    this.x = 0;
                } else if (this.x > map.pixelWidth) {
                    this.x = map.pixelWidth;
                }

                if (this.y < 25) {
                    this.y = 25;
                } else if (this.y > map.pixelHeight) {
                    this.y = map.pixelHeight;
                }
            }
        }

        // Hits are checked on the same frameTime 50 updates, after the step, so contact is tested
        // at the new position; hidden actors deal no hits.
        if (this.sprite.frameTime == 50 && this.visible) {
            this.resolveHits(map);
        }

        // On a finished sequence, states 1 to 6 and 8 return to 0, 7 moves to 8, and 9 is left as
        // it is. States 21 and 22 go to 20, 23 goes to 25 for typeIndex 1 and to 20 otherwise, and
        // 24 returns to 0.
        if (this.sprite.isFinished()) {
            switch (this.actionState) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 8:
                    this.actionState = 0;
                    break;
                case 7:
                    // Falls through into case 9's break, so only the change to 8 happens.
                    this.actionState = 8;
                case 9:
                    break;
                case 21:
                case 22:
                    this.actionState = 20;
                    break;
                case 23:
                    if (this.typeIndex == 1) {
                        this.actionState = 25;
                    } else {
                        this.actionState = 20;
                    }
                    break;
                case 24:
                    this.actionState = 0;
                    break;
                case 25:
                    // visible is cleared below, so the experience, gold, drop and death script are
                    // granted on the first finished pass through state 25 only. These casts
                    // require this actor to be a Monster and the main hero to be a Walker.
                    if (this.visible) {
                        ((Walker) map.game.mainHero()).stats.gainExp(((Monster) this).getExpReward());
                        ((Walker) map.game.mainHero()).stats.addGold(((Monster) this).rollGold());
                        map.game.drops.addDrop(((Monster) this).pickDropId(), this.x, this.y, (byte) 0);
                        this.visible = false;
                        // The enemy type index is -(id + 100): an id of -100 selects entry 0 and
                        // -103 selects entry 3. The death script runs only when its name differs
                        // from the empty string, with a leading slash added and the main hero
                        // passed in.
                        if (!GameResources.enemyTypes[-(this.id + 100)].deathScript.equals("")) {
                            Cache.run(Cache.prepare("/" + GameResources.enemyTypes[-(this.id + 100)].deathScript, GameResources.mainHero, false));
                        }
                    }
            }
        }

    }

    /**
     * Lets each subclass decide whether an incoming hit may overwrite its actionState with a
     * flinch state.
     */
    public abstract boolean canFlinch();

    /**
     * Mode 0 handles ordinary hits and mode 5 handles hits whose stats come from the attacker's
     * owner. Every path applies the same rule: a crit, chosen when randomBelow(100) is at most the
     * crit chance, doubles the raw damage before defense is subtracted, and the result is raised
     * to at least 1. For example, raw 12 against defense 5 gives 7, or 19 on a crit; raw 3 against
     * defense 5 gives 1.
     */
    private void takeHit(TileMap tileMap, Combatant attacker, int attackMode) {
        // Frame height positions the damage effect, and the hit sprite is placed half that height
        // above the bottom.
        int frameHeight = this.sprite.currentFrame().getBounds().height;
        if (attackMode == 0) {
            // A kind 3 target is treated as a Monster, and the attacker's kind picks where raw
            // damage and crit chance come from.
            if (this.actorKind == 3) {
                if (attacker.actorKind == 3) {
                    int rawDamage = ((Monster) attacker).rollAttackPower();
                    int dmg;
                    if (GameUtil.randomBelow(100) <= ((Monster) attacker).getCritChance()) {
                        if ((dmg = (rawDamage << 1) - ((Monster) this).getDefense()) < 1) {
                            dmg = 1;
                        }

                        // The last addEffect argument is 3 or 2 for damage from a Monster attacker
                        // and 1 or 0 for the hero's, with the crit value first. The hit sprite id
                        // comes from randomRange(4, 7) on a crit and randomBelow(4) otherwise.
                        tileMap.game.addEffect(dmg, this.x, this.getBottom(), this.direction, frameHeight, 3);
                        tileMap.game.addSprite(this.x, this.getBottom() - frameHeight / 2, GameUtil.randomRange(4, 7));
                    } else {
                        if ((dmg = rawDamage - ((Monster) this).getDefense()) < 1) {
                            dmg = 1;
                        }

                        tileMap.game.addEffect(dmg, this.x, this.getBottom(), this.direction, frameHeight, 2);
                        tileMap.game.addSprite(this.x, this.getBottom() - frameHeight / 2, GameUtil.randomBelow(4));
                    }

                    ((Monster) this).hp -= dmg;
                    if (((Monster) this).hp <= 0) {
                        // Reaching 0 or below starts state 25, whose finished sequence grants the
                        // rewards in updateSpriteFrame.
                        this.actionState = 25;
                    }
                } else if (attacker.actorKind == 1) {
                    int rawDamage = GameUtil.randomRange(((Walker) attacker).stats.minAttack(), ((Walker) attacker).stats.maxAttack());
                    int dmg;
                    if (GameUtil.randomBelow(100) <= ((Walker) attacker).stats.critical()) {
                        if ((dmg = (rawDamage << 1) - ((Monster) this).getDefense()) < 1) {
                            dmg = 1;
                        }

                        tileMap.game.addEffect(dmg, this.x, this.getBottom(), this.direction, frameHeight, 1);
                        tileMap.game.addSprite(this.x, this.getBottom() - frameHeight / 2, GameUtil.randomRange(4, 7));
                    } else {
                        if ((dmg = rawDamage - ((Monster) this).getDefense()) < 1) {
                            dmg = 1;
                        }

                        tileMap.game.addEffect(dmg, this.x, this.getBottom(), this.direction, frameHeight, 0);
                        tileMap.game.addSprite(this.x, this.getBottom() - frameHeight / 2, GameUtil.randomBelow(4));
                    }

                    ((Monster) this).hp -= dmg;
                    if (((Monster) this).hp <= 0) {
                        this.actionState = 25;
                    }
                } else {
                    // Attackers of any other kind use the main hero's skills[2] value and the main
                    // hero's crit chance rather than their own stats.
                    int rawDamage = ((Walker) tileMap.game.mainHero()).stats.skills[2].getValue();
                    int finalDamage;
                    if (GameUtil.randomBelow(100) <= ((Walker) tileMap.game.mainHero()).stats.critical()) {
                        if ((finalDamage = (rawDamage << 1) - ((Monster) this).getDefense()) < 1) {
                            finalDamage = 1;
                        }

                        tileMap.game.addEffect(finalDamage, this.x, this.getBottom(), this.direction, frameHeight, 1);
                        tileMap.game.addSprite(this.x, this.getBottom() - frameHeight / 2, GameUtil.randomRange(4, 7));
                    } else {
                        if ((finalDamage = rawDamage - ((Monster) this).getDefense()) < 1) {
                            finalDamage = 1;
                        }

                        tileMap.game.addEffect(finalDamage, this.x, this.getBottom(), this.direction, frameHeight, 0);
                        tileMap.game.addSprite(this.x, this.getBottom() - frameHeight / 2, GameUtil.randomBelow(4));
                    }

                    ((Monster) this).hp -= finalDamage;
                    if (((Monster) this).hp <= 0) {
                        this.actionState = 25;
                    }
                }
            } else {
                // Any target not of kind 3 is treated as a Walker and is always hit with the
                // attacker's Monster stats.
                int rawDamage = ((Monster) attacker).rollAttackPower();
                int dmg;
                if (GameUtil.randomBelow(100) <= ((Monster) attacker).getCritChance()) {
                    if ((dmg = (rawDamage << 1) - ((Walker) this).stats.defense()) < 1) {
                        dmg = 1;
                    }

                    tileMap.game.addEffect(dmg, this.x, this.getBottom(), this.direction, frameHeight, 3);
                    tileMap.game.addSprite(this.x, this.getBottom() - frameHeight / 2, GameUtil.randomRange(4, 7));
                } else {
                    if ((dmg = rawDamage - ((Walker) this).stats.defense()) < 1) {
                        dmg = 1;
                    }

                    tileMap.game.addEffect(dmg, this.x, this.getBottom(), this.direction, frameHeight, 2);
                    tileMap.game.addSprite(this.x, this.getBottom() - frameHeight / 2, GameUtil.randomBelow(4));
                }

                ((Walker) this).stats.setHp(((Walker) this).stats.hp - dmg);
                // Walker hp is written through setHp, and reaching 0 or below sets state 9.
                if (((Walker) this).stats.hp <= 0) {
                    this.actionState = 9;
                }
            }
        } else if (attackMode == 5) {
            // Mode 5 casts the attacker to Creature and uses its owner's attack roll and crit
            // chance against the Walker's defense.
            int rawDamage = ((Creature) attacker).owner.rollAttackPower();
            int dmg;
            if (GameUtil.randomBelow(100) <= ((Creature) attacker).owner.getCritChance()) {
                if ((dmg = (rawDamage << 1) - ((Walker) this).stats.defense()) < 1) {
                    dmg = 1;
                }

                tileMap.game.addEffect(dmg, this.x, this.getBottom(), this.direction, frameHeight, 3);
                tileMap.game.addSprite(this.x, this.getBottom() - frameHeight / 2, GameUtil.randomRange(4, 7));
            } else {
                if ((dmg = rawDamage - ((Walker) this).stats.defense()) < 1) {
                    dmg = 1;
                }

                tileMap.game.addEffect(dmg, this.x, this.getBottom(), this.direction, frameHeight, 2);
                tileMap.game.addSprite(this.x, this.getBottom() - frameHeight / 2, GameUtil.randomBelow(4));
            }

            ((Walker) this).stats.setHp(((Walker) this).stats.hp - dmg);
            if (((Walker) this).stats.hp <= 0) {
                this.actionState = 9;
            }
        }

    }

    public boolean isIdle() {
        return this.actionState == 0;
    }

    /**
     * True when idle with subState other than 1, or in states 1, 2, 3, 4 or 7 during the last
     * three frames of the current sequence. For example, a 10-frame sequence allows frames 7, 8
     * and 9.
     */
    public boolean canAttack() {
        return this.actionState == 0 && this.subState != 1 || (this.actionState == 1 || this.actionState == 2 || this.actionState == 3 || this.actionState == 7 || this.actionState == 4) && this.sprite.frame < this.sprite.getCurrentSequence().size() && this.sprite.frame > this.sprite.getCurrentSequence().size() - 4;
    }

    /**
     * Advances the combo: 0 to 1, 1 to 2, 2 to 3, 3 to 7, 7 to 4 and 4 back to 1. States 5 and 6
     * and every other value stay unchanged.
     */
    public void attack() {
        switch (this.actionState) {
            case 0:
                this.actionState = 1;
                break;
            case 1:
                this.actionState = 2;
                break;
            case 2:
                this.actionState = 3;
                break;
            case 3:
                this.actionState = 7;
                break;
            // Sets 1 and then falls through to the shared break.
            case 4:
                this.actionState = 1;
            case 5:
            case 6:
            default:
                break;
            case 7:
                this.actionState = 4;
                break;
        }

    }

    /**
     * When the vertical gap is larger, the result is 0 if the target has a larger y and 1
     * otherwise. When the gaps are equal or the horizontal gap is larger, the result is 3 if the
     * target has a larger x and 2 otherwise. For example, from (10,10) to (30,15) gives 3, and
     * from (10,10) to (12,40) gives 0.
     */
    protected final int directionTo(Ghost target) {
        int targetDir;
        if (this.x < target.x) {
            if (Math.abs(target.x - this.x) < Math.abs(target.y - this.y)) {
                if (this.y < target.y) {
                    targetDir = 0;
                } else {
                    targetDir = 1;
                }
            } else {
                targetDir = 3;
            }
        } else if (Math.abs(target.x - this.x) < Math.abs(target.y - this.y)) {
            if (this.y < target.y) {
                targetDir = 0;
            } else {
                targetDir = 1;
            }
        } else {
            targetDir = 2;
        }
        return targetDir;
    }
}
