/*
 * Runs an enemy combatant whose stats, rewards and animation come from table rows picked by -(id +
 * 100), which undoes the id set in the constructor. setTypeIndex loads that row into the sprite,
 * hp, actionDelay and step. Each frame, updateBehavior advances an aiState machine on ticks where
 * sprite.frameTime is 50, choosing to wander, approach or attack based on distance to the main
 * hero. updateSpriteFrame then plays the chosen actionState. Variant 1 adds two projectile attacks
 * and death rewards, and a monster built with respawns returns after a timer.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Monster extends Combatant {

	/**
	 * Behaviour step: 0 decides, 1 wanders (mode 3), 2 approaches (mode 1), 3 plain attack, and 4
	 * and 5 are the variant 1 special attacks.
	 */
	private int aiState;
	
	/**
	 * Counts variant 1 attack decisions; once it reaches 5 it is reset and a special attack
	 * replaces the plain one.
	 */
	private int attackCount;
	
	/**
	 * Grows by 50 per behaviour tick and is compared with actionDelay to pace decisions and
	 * attacks.
	 */
	private int actionTimer;
	
	private int actionDelay;

	public int hp;
	public int variant;
	public int kind;
	private boolean respawns;
	
	/**
	 * Spawn point used on respawn; respawnTimer adds 50 per tick while dead and fires at 6500,
	 * i.e. after 130 ticks.
	 */
	private int spawnX, respawnTimer;
	
	private int spawnY;

	public Monster(int typeIndex, Ghost target, PathFinder pathFinder, TileMap map, int x, int y, boolean respawns) {
		// Stores the type as a negative id, e.g. typeIndex 3 becomes -103, so -(id + 100) turns it
		// back into 3 for every table lookup.
		super(-(typeIndex + 100), target, pathFinder, map);
		setPosition(x, y);
		this.spawnX = x;
		this.spawnY = y;
		this.respawns = respawns;
		this.actorKind = 3;
		this.aiState = 0;
	}

	/**
	 * Expects the constructor's negative id form. Besides copying name, kind and variant, it
	 * chains a new AnimationPlayer onto the old sprite, sets the idle state, reads the sprite
	 * bounds and refills hp to the table maximum.
	 */
	public final void setTypeIndex(int id) {
		this.id = id;
		this.label = GameResources.enemyTypes[-(id + 100)].name;
		this.kind = GameResources.enemyTypes[-(id + 100)].kind;
		this.typeIndex = this.variant = GameResources.enemyTypes[-(id + 100)].variant;

		actionDelay = MonsterTable.entries[-(id + 100)].actionDelay;

		switch (this.variant) {
			case 0:
				setStep(2);
				break;

			case 1:
				// 大BOSS
				setStep(2);
				break;
		}

		sprite = new AnimationPlayer(sprite, new StringBuffer().append("/").append(GameResources.enemyTypes[-(id + 100)].animName).toString());

		// The overhead sprite is only loaded on these two maps, and drawSprite only shows it on
		// Map01.
		if (GameScreen2.instance.map.mapName.equals("Map01.map")
				|| GameScreen2.instance.map.mapName.equals("Map02.map")) {
			alternateSprite = new AnimationPlayer(alternateSprite, "/A12");
		}

		actionState = 20; // ACTION_IDLE
		loadSpriteBounds();
		hp = MonsterTable.entries[-(id + 100)].maxHp;
	}

	public final void drawSprite(Graphics graphics, int mapX, int mapY) {
		super.drawSprite(graphics, mapX, mapY);

		if (GameScreen2.instance.map.mapName.equals("Map01.map")) {
			// Drawn 70 pixels above the monster in screen space, after subtracting the map offset.
			alternateSprite.draw(graphics, x - mapX, y - 70 - mapY);
			GameScreen2.instance.mapMenu.textRenderer.drawText(graphics, "5", x - mapX, y - 70 - mapY,
					TextRenderer.FONT_DIGITS, Graphics.HCENTER | Graphics.VCENTER);
			alternateSprite.update(2, -1);
		}
	}

	public final boolean canAttack() {
		if (actionState == 20) {
			return true;
		} else {
			return false;
		}
	}

	public final void updateBehavior(TileMap map) {
		// Skips the update while a speech, choice or story box is shown, while the hero is in
		// actionState 9, or while hidden unless dead (25), so a hidden dead monster still reaches
		// the respawn code below.
		if (GameResources.speechShown || GameResources.choiceShown || GameResources.storyShown || !visible && actionState != 25
				|| ((Combatant) target).actionState == 9) {
			return;
		}

		// With actionDelay 500, a decision in state 0 needs 10 ticks of 50.
		if (visible && sprite.frameTime == 50) {
			if(variant == 1){
				switch (aiState){
				case 0:
					actionTimer += 50;
					
					if(actionTimer >= actionDelay){
						if(isPlayerNear()){
							// attackCount is bumped after this check, so a reset leaves it at 1.
							// Starting from 0, with every decision made here or in state 2, the
							// monster makes five plain attacks before the first special and four
							// between later ones.
							if(attackCount >= 5){
								attackCount = 0;
								// A roll above 50 picks attack 4 (actionState 27); otherwise it
								// picks attack 5 (actionState 28).
								if(GameUtil.randomBelow(100) > 50){
									aiState = 4;
								}
								else{
									aiState = 5;
								}
								
							}
							else{
								aiState = 3;
							}
							
							attackCount++;
							
						}
						else if(isNearTarget()){
								aiState = 2;
								setMode(1);
						}
						else{
								aiState = 1;
								setMode(3);
						}
						
					}
					else{
						// 随机决定本次行为
						int r = GameUtil.randomBelow(100);
						// Before the delay elapses, r above 80 starts approaching and 51 to 80
						// starts wandering. Lower values stay in state 0 and keep counting.
						if (r > 80) {
							aiState = 2;
							setMode(1);
							} else if (r > 50) {
							aiState = 1;
							setMode(3);
							}
						}
						break;
				case 1:
					// Inherited movement only runs while idle, so an animation in progress is not
					// cut off.
					if (isIdle()) {
						super.updateBehavior(map);
						}
					if(isPlayerNear()){
						if(attackCount >= 5){
							attackCount = 0;
							if(GameUtil.randomBelow(100) > 50){
								aiState = 4;
							}
							else{
								aiState = 5;
							}
							
						}
						else{
							aiState = 3;
							attackCount++;
						}
					}
					else if(isNearTarget()){
						aiState = 2;
						setMode(1);
						}
					
					break;
				case 2:
					if (isIdle()) {
						super.updateBehavior(map);
						}
					if(isPlayerNear()){
						if(attackCount >= 5){
							attackCount = 0;
							if(GameUtil.randomBelow(100) > 50){
								aiState = 4;
							}
							else{
								aiState = 5;
							}
							
						}
						else{
							aiState = 3;
						}
						
						attackCount++;
					}
					else if(!isNearTarget()){
						aiState = 1;
						setMode(3);
					}
					break;
				case 3:
					// States 1 and 2 leave actionTimer alone, so if the delay already passed in
					// state 0 the attack starts at once; otherwise it keeps counting here.
					if (actionTimer >= actionDelay) {
						if (canAttack()) {
							attack();
						}
						// 动画播放完毕后回到状态 0
						if (sprite.isFinished()) {
							aiState = 0;
							actionTimer = 0;
						}
					} else {
						actionTimer += 50;
						}
					break;
				case 4:
					// 攻击1
					if(actionTimer >= actionDelay){
						if (canAttack()) {
							// Faces the hero, then sets actionState 27, which updateSpriteFrame
							// plays and uses to fire one aimed projectile.
							requestDirection(directionTo(target));
							actionState = 27;
						}
						// 动画播放完毕后回到状态 0
						if (sprite.isFinished()) {
							aiState = 0;
							actionTimer = 0;
						}
						
					}
					else {
						actionTimer += 50;
						}
					
					break;
				case 5:
					// 攻击2
					if(actionTimer >= actionDelay){
						if (canAttack()) {
							requestDirection(directionTo(target));
							actionState = 28;
						}
						// 动画播放完毕后回到状态 0
						if (sprite.isFinished()) {
							aiState = 0;
							actionTimer = 0;
						}
						
					}
					else {
						actionTimer += 50;
						}
					
					break;
			}
			}
			else{			
			// Other variants use states 0 to 3 only, with no attackCount and no special attacks.
			switch (aiState) {
				case 0:
					actionTimer += 50;
	
					if (actionTimer >= actionDelay) {
						if (isPlayerNear()) {
							aiState = 3;
						} else if (isNearTarget()) {
							aiState = 2;
							setMode(1);
						} else {
							aiState = 1;
							setMode(3);
						}
					} else {
						// 随机决定本次行为
						int r = GameUtil.randomBelow(100);
						if (r > 80) {
							aiState = 2;
							setMode(1);
							} else if (r > 50) {
							aiState = 1;
							setMode(3);
							}
						}
	
					break;
				case 1:
					if (isIdle()) {
						super.updateBehavior(map);
						}
					if (isPlayerNear()) {
						aiState = 3;
					} else if (isNearTarget()) {
						aiState = 2;
						setMode(1);
						}
					break;
				case 2:
					if (isIdle()) {
						super.updateBehavior(map);
						}
	
					if (isPlayerNear()) {
						aiState = 3;
					} else if (!isNearTarget()) {
						aiState = 1;
						setMode(3);
						}
					break;
				case 3:
					if (actionTimer >= actionDelay) {
						if (canAttack()) {
							attack();
							}
	
						// 动画播放完毕后回到状态 0
						if (sprite.isFinished()) {
							aiState = 0;
							actionTimer = 0;
							}
						} else {
						actionTimer += 50;
						}
					break;
				}
			}
			}

		// After the death state has collected 6500 in steps of 50, hp is refilled from the table,
		// the AI is reset and the monster is put back at its spawn point and shown.
		if (actionState == 25 && this.respawns) {
			if (sprite.frameTime == 50) {
				respawnTimer+=50;
				if(respawnTimer >= 6500){
					respawnTimer = 0;
					
					hp = MonsterTable.entries[-(Monster.this.id + 100)].maxHp;
					actionState = 20;
					aiState = 0;
					setPosition(spawnX, spawnY);
					this.visible = true;
				}
			}
		}
	}
		
	public final void updateSpriteFrame(TileMap map) {
		// Only variant 1 plays hit, death and special states here; all other states and variants
		// go to the superclass.
		if(variant == 1){
			switch (actionState) {
			case 22:
			case 23:
			case 24:
				// Row is 20 plus direction. Hits are resolved on each tick while visible, and when
				// the clip ends the monster and its AI return to idle with a cleared timer.
				sprite.update(20 + direction, 1);
				if (sprite.frameTime == 50) {
					if (visible) {
						super.resolveHits(map);
						}
				}
				if (sprite.isFinished()) {
					actionState = 20;
					aiState = 0;
					actionTimer = 0;
				
					}
				
				break;
			case 25:
				sprite.update(24, 1);
				if(sprite.frameTime == 50){
					if (visible) {
						super.resolveHits(map);
						}
					}
				if (sprite.isFinished()) {
					// visible is cleared before the rewards are paid, so experience, gold, drop
					// and death script are granted once even though this branch runs on every
					// frame after the clip ends.
					if(visible){
						this.visible = false;
						
						((Walker) map.game.mainHero()).stats.gainExp(getExpReward());
						((Walker) map.game.mainHero()).stats.addGold(rollGold());
						map.game.drops.addDrop(pickDropId(), x, y, (byte) 0);
						
						// An empty deathScript name means no script; otherwise the script is
						// loaded from a path prefixed with "/".
						if(!GameResources.enemyTypes[-(id + 100)].deathScript.equals("")){
							Cache.run(Cache.prepare("/" + GameResources.enemyTypes[-(id + 100)].deathScript, GameResources.mainHero, false));
						}
					}
					
				}
				break;
			case 27:
				sprite.update(12 + direction, 1);
				if(sprite.frameTime == 50){
					if (visible) {
						super.resolveHits(map);
						}
					
				}
				if(sprite.frameTime == 50){	
					// On a tick that shows frame 8, one Creature is launched at the main hero.
					if(this.sprite.frame == 8){
						map.game.projectileSpawner.owner.map.actors.add(new Creature(x, y, (Combatant)map.game
								.mainHero(), this));
					}
					
				}
				if (sprite.isFinished()) {
					actionState = 20;
					aiState = 0;
					actionTimer = 0;
				}
				
				break;
			case 28:
				sprite.update(16 + direction, 1);
				if(sprite.frameTime == 50){
					if (visible) {
						super.resolveHits(map);
						}
				}
					
				if(sprite.frameTime == 50){
					// Frame 9 releases eight shots: four along the axes and four diagonal.
					if(this.sprite.frame == 9){
						Cell h = map.game.projectileSpawner;
						h.owner.map.actors.add(new Creature(x, y, h.shotSpeed, 0, this));
						h.owner.map.actors.add(new Creature(x, y, -h.shotSpeed, 0, this));
						// Diagonal shots use three quarters of shotSpeed on each axis with integer
						// division, e.g. shotSpeed 8 gives 8/4*3 = 6.
						h.owner.map.actors.add(new Creature(x, y, h.shotSpeed/4*3, h.shotSpeed/4*3, this));
						h.owner.map.actors.add(new Creature(x, y, h.shotSpeed/4*3, -h.shotSpeed/4*3, this));
						h.owner.map.actors.add(new Creature(x, y, -h.shotSpeed/4*3, h.shotSpeed/4*3, this));
						h.owner.map.actors.add(new Creature(x, y, -h.shotSpeed/4*3, -h.shotSpeed/4*3, this));
						h.owner.map.actors.add(new Creature(x, y, 0, h.shotSpeed, this));
						h.owner.map.actors.add(new Creature(x, y, 0, -h.shotSpeed, this));
					}
					
				}
				if (sprite.isFinished()) {
					actionState = 20;
					aiState = 0;
					actionTimer = 0;
				}
				break;
			default:
				super.updateSpriteFrame(map);
				break;
			}
		}
		else{
			super.updateSpriteFrame(map);
		}
		
	}
	
	/**
	 * Faces the hero and sets actionState 21; for variant 1 the superclass animates that state.
	 */
	public final void attack() {
		requestDirection(directionTo(target));
		actionState = 21;
	}

	public final boolean isIdle() {
		if (actionState == 20) {
			return true;            // ACTION_IDLE
		} else {
			return false;
		}
	}

	/**
	 * Both range checks measure distance to the main hero. This one uses nearRange to trigger
	 * approaching, while isPlayerNear uses playerRange to trigger attacking and is tested first.
	 */
	public final boolean isNearTarget() {
		if (distanceTo(GameScreen2.instance.mainHero()) <= (MonsterTable.entries[-(id + 100)].nearRange)) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isPlayerNear() {
		if (distanceTo(GameScreen2.instance.mainHero()) <= (MonsterTable.entries[-(id + 100)].playerRange)) {
			return true;
		} else {
			return false;
		}
	}

	// ++============================================================++
	// || ||
	// || MONSTER UTILITIES AND DROP LOGIC ||
	// ++============================================================++

	public final int getExpReward() {
		return GameResources.enemyTypes[-(id + 100)].exp;
	}

	public final int rollAttackPower() {
		return GameUtil.randomRange(MonsterTable.entries[-(id + 100)].minPower, MonsterTable.entries[-(id + 100)].maxPower);
	}

	public final int getDefense() {
		return MonsterTable.entries[-(id + 100)].defense;
	}

	public final int getCritChance() {
		return MonsterTable.entries[-(id + 100)].critical;
	}

	public final int rollGold() {
		return GameUtil.randomRange(MonsterTable.entries[-(id + 100)].minGold, MonsterTable.entries[-(id + 100)].maxGold);
	}

	public final int pickDropId() {
		// The string "无" marks a row with no drops.
		String dropIds = MonsterTable.entries[-(id + 100)].dropIds;
		if (!dropIds.equals("无")) {
			int[] ids = AlignUtil.parseIntList(dropIds);
			int[] chances = AlignUtil.parseIntList(MonsterTable.entries[-(id + 100)].dropChances);
			int roll = GameUtil.randomBelow(100);
			Vector eligible = new Vector(1, 1);
			// Every id whose chance is at least the roll is eligible, and one is picked at random.
			// For ids 3,7 with chances 50,10: a roll of 30 gives 3, a roll of 5 gives 3 or 7, and
			// a roll of 60 gives -1.
			for (int i = 0; i < chances.length; i++) {
				if (roll <= chances[i]) {
					eligible.addElement(new Integer(ids[i]));
				}
			}
			if (eligible.size() > 0) {
				return ((Integer) eligible.elementAt(GameUtil.randomBelow(eligible.size()))).intValue();
			} else {
				return -1;
			}
		}
		return -1;
	}

	public final boolean canFlinch() {
		switch (variant) {
			case 0:
				if (actionState == 22 || actionState == 25) {
					return false;
				}
				break;
			case 1:
				// Variant 1 also refuses to flinch in actionStates 4 and 5; otherwise it falls
				// through to default and returns true.
				if (actionState == 22 || actionState == 25 || actionState == 4 || actionState == 5) {
					return false;
				}
			default:
				break;
		}
		return true;
	}
	
}
