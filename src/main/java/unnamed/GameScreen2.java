/*
 * Runs one in-map play screen as a pair of state-driven methods: update() advances game logic each
 * frame and draw() paints the matching picture, both switching on state. State 0 is normal play:
 * actors, script triggers, hero input, quick-slot items, homing item drops and the level-up
 * effect. State 1 is a game-over wait, states 2 and 3 only tick messages and the pause menu, state
 * 4 is a map-choice list, and state 5 runs a shop whose sub-state lives in mapMenu.npcShopState.
 * start() creates the menu, effect and sprite lists, messages and drops, and stop() releases and
 * nulls them, so start() must precede update(), draw(), clearEntities() and the add methods.
 * init() resets shared GameResources tables and builds the heroes, which read() and setMainHero()
 * rely on.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen2 implements Renderable2 {
  public GameScreen gameScreen;
  /**
   * Set by the constructor to the most recently built screen; the drop-collection code in update()
   * reaches the hero, messages, menu and map through it rather than through this.
   */
  public static GameScreen2 instance;
  public TileMap map;
  /**
   * Built by init() with heroCount entries; mainHeroIndex must stay a valid index into it.
   */
  public Walker[] heroes;
  public GameMenu mapMenu;
  /**
   * Created in start() and set to null in stop(); update() and draw() walk both lists every frame
   * in state 0 and drop entries whose finished flag is set.
   */
  private Vector effects, sprites; // Effect and PositionedSprite entries
  public TimedList messages;
  public ShotList drops;
  public Cell projectileSpawner;
  public PathFinder pathfinder;
  /**
   * state selects the branch in update() and draw(); weatherType selects the overlay drawn in
   * draw(): 0 none, 1 falling lines with splash ellipses, 2 drifting rectangles, 3 a tiled image
   * with moving snow or leaf images.
   */
  public int mainHeroIndex, state, weatherType; //天气类型
  /**
   * init() sizes heroes from this, so with the value 1 only index 0 exists.
   */
  private int heroCount = 1;
  /**
   * The rain, flake and leaf arrays are parallel per-particle arrays that this class never
   * allocates; the rain and leaf loops index them up to particleCount, while the flake loops use
   * flakeX.length.
   */
  public int rainSpeedBase, particleSpeedBase, particleCount, particleMinLength, particleLengthRange, particleSlant, rainLife[], rainStartX[], rainStartY[],
         flakeX[], flakeY[], flakeSpeed[], flakeVelocity[], flakeSize[], leafX[], leafY[], windSpeed;
  /**
   * driftTimer cycles through 0..18 to pace flake re-randomising; gustTimer counts down the frames
   * of a gust, and gustDirection picks which way it pushes.
   */
  private int driftTimer, gustTimer, gustDirection;
  public boolean flakeFlipped[], leafIsSnow[];
  public Image tileImage, snowImage, leafImage;

  /**
   * Builds only the pathfinder and map; heroes come from init() and the per-session lists and menu
   * from start().
   */
  public GameScreen2(GameScreen gameScreen) {
    instance = this;
    this.gameScreen = gameScreen;
    this.pathfinder = new PathFinder(this);
    map = new TileMap(this);
    state = 0;
  }

  /**
   * Returns null until init() has created the heroes array.
   */
  public final Ghost mainHero() {
    return heroes == null ? null : heroes[this.mainHeroIndex];
  }

  /**
   * Makes one hero the leader and chains the rest behind it: each other hero, in array order,
   * follows the hero handled just before it. With three heroes and index 1, hero 0 follows hero 1
   * and hero 2 follows hero 0.
   */
  public final void setMainHero(int newHeroIndex) {
    if (Debug.enabled) {
      System.out.println("==================setMainHero " + newHeroIndex);
    }

    mainHeroIndex = newHeroIndex;
    Walker mainChar = heroes[newHeroIndex];
    mainChar.visible = true;
    // Mode 0 with no target leaves the leader driven by input rather than by following.
    mainChar.setMode(0);
    mainChar.setTarget(null);
    Ghost leader = mainChar;

    // every other hero follows the one before it
    for (int i = 0; i < heroes.length; i++) {
      if (newHeroIndex == i) {
        continue;
      }

      if (Debug.enabled) {
        System.out.println(heroes[i].id + " follow " + leader.id);
      }

      // Mode 4 together with a target makes this hero trail that target.
      heroes[i].setMode(4);
      heroes[i].setTarget(leader);
      leader = heroes[i];
    }

    // The camera and the global hero reference both switch to the new leader so scrolling and
    // shared lookups track it.
    GameResources.cameraTargetId = newHeroIndex;
    GameResources.mainHero = heroes[newHeroIndex];
  }

  public final void update() {
    Walker mainChar;
    Counter itemStock;
    switch (state) {
      case 0: {
        // Recentering happens only when both global counters are zero.
        if (GameResources.mapCount == 0 && GameResources.sceneCount == 0)
          map.centerOnHero();

        updateObjects();

        if (GameResources.scriptIdle) {
          // Triggers are tried in list order and the loop stops at the first one whose trigger()
          // returns true, so at most one fires per frame, and only while the hero is centered.
          for (int i = 0; i < map.triggers.size(); i++) {
            ScriptEvent event = (ScriptEvent)map.triggers.elementAt(i);
            if (this.mainHero().isCentered() && event.trigger(this)) {
              break;
            }
          }
        }
        // Sprites are advanced in one pass and removed in a second pass, so a sprite that finishes
        // this frame is still updated once before it disappears.
        for (int i = 0; i < sprites.size(); i++) {
          PositionedSprite entry = (PositionedSprite)sprites.elementAt(i);
          if (!entry.finished) {
            entry.sprite.update(entry.animationId, 1);

            if (entry.sprite.isFinished())
              entry.finished = true;
          }
        }
        for (int i = 0; i < sprites.size(); i++) {
          PositionedSprite entry = (PositionedSprite)sprites.elementAt(i);
          // The i-- re-examines the slot the next element shifted into; without it, two finished
          // neighbours would leave the second one in the list for another frame.
          if (entry.finished)
            sprites.removeElementAt(i--);
        }
        for (int i = 0; i < effects.size(); i++) {
          ((Effect)effects.elementAt(i)).update();
        }

        // Same two-pass removal as for sprites: effects marked finished during update() are pruned
        // here.
        for (int i = 0; i < effects.size(); i++) {
          Effect eff = (Effect)effects.elementAt(i);
          if (eff.finished)
            effects.removeElementAt(i--);
        }

        // Warp zones are tested only on frames where the hero entered a new tile, not on every
        // frame it stands inside one.
        if (GameResources.scriptIdle && heroes[mainHeroIndex].tileChanged) {
          map.checkWarpZones(heroes[mainHeroIndex].x, heroes[mainHeroIndex].y);
        }

        // Input is read only when the hero is idle (no motion and no pending path) and scripts are
        // idle, and at most one key acts per frame, with priority up, down, left, right, fire,
        // star, pound.
        if (GameResources.scriptIdle && heroes[mainHeroIndex].dx == 0 && heroes[mainHeroIndex].dy == 0
                && !heroes[mainHeroIndex].hasPath()) {
          if (GameResources.isUpKey()) {
            heroes[mainHeroIndex].steerUp(map, true);
          } else if (GameResources.isDownKey()) {
            heroes[mainHeroIndex].steerDown(map, true);
          } else if (GameResources.isLeftKey()) {
            heroes[mainHeroIndex].steerLeft(map, true);
          } else if (GameResources.isRightKey()) {
            heroes[mainHeroIndex].steerRight(map, true);
          } else if (GameResources.isFireKey()) {
            heroes[mainHeroIndex].performAction(map);
          } else if (GameResources.isStarKey()) {
            // Keys are cleared first so holding star does not use a second item on the next frame.
            GameResources.clearKeys();

            // use the item bound to quick slot 4
            mainChar = heroes[mainHeroIndex];
            // Quick slot 4 holds an item id, or -1 when empty; the item's hp and anger values are
            // added to the hero's, one unit is taken from stock, and the slot is emptied once the
            // stock reaches zero.
            int boundItem = mainChar.stats.skillBindings[4];
            if (boundItem != -1) {
              itemStock = GameResources.goods[boundItem];
              if (itemStock.count > 0) {
                mainChar.stats.setHp(mainChar.stats.hp + EquipDatabase.items[boundItem].hp);
                mainChar.stats.setAnger(mainChar.stats.anger + EquipDatabase.items[boundItem].anger);
                GameResources.goods[boundItem].subtract(1);
                if (GameResources.goods[boundItem].count <= 0) {
                  mainChar.stats.skillBindings[4] = -1;
                }
              }
            }

          } else if (GameResources.isPoundKey()) {
            // Mirrors the star-key branch, but reads and clears quick slot 5.
            GameResources.clearKeys();

            // use the item bound to quick slot 5
            mainChar = heroes[mainHeroIndex];
            int boundItem = mainChar.stats.skillBindings[5];

            if (boundItem != -1) {
              itemStock = GameResources.goods[boundItem];
              if (itemStock.count > 0) {
                mainChar.stats.setHp(mainChar.stats.hp + EquipDatabase.items[boundItem].hp);
                mainChar.stats.setAnger(mainChar.stats.anger + EquipDatabase.items[boundItem].anger);
                GameResources.goods[boundItem].subtract(1);
                if (GameResources.goods[boundItem].count <= 0)
                  mainChar.stats.skillBindings[5] = -1;
              }
            }
          }

        }

        if (GameResources.scriptIdle) {
          mapMenu.updatePauseMenu();

          // dropped items fly to the hero once they have landed
          ShotList shotList = this.drops;
          // Each drop has three phases: a countdown delay before it appears, a flight along its
          // curve, and, after landing, homing toward the hero until it touches him.
          for (int i = 0; i < shotList.drops.size(); i++) {
            Particle shot = (Particle)shotList.drops.elementAt(i);
            // The delay is decremented every frame; the drop becomes visible the first frame it
            // reaches zero or below.
            if (--shot.delay <= 0 && !shot.visible) {
              shot.delay = 0;
              shot.visible = true;
            }
            // The frame counter bounds the flight: with a curve of length 10, a visible drop moves
            // by its velocity for 10 frames, then lands with frame held at 9.
            if (!shot.landed && shot.visible) {
              shot.x += shot.velocityX;
              shot.y += shot.velocityY;
              shot.frame++;
              if (shot.frame >= shot.curve.length) {
                shot.landed = true;
                shot.frame = (byte)(shot.curve.length - 1);
              }
            }
            if (shot.landed) {
              Walker hero = (Walker)instance.mainHero();
              // Landed drops stay put while the hero has no hp, and also while he is more than 120
              // away.
              if (hero.stats.hp > 0) {
                int distance = GameUtil.distance(shot.x, shot.y, hero.x, hero.y);
                // The speed is first capped at the remaining distance so the final step shrinks
                // with the gap: speed 8 at distance 3 becomes 3, and at distance 0 both steps are
                // zero.
                shot.homingSpeed = (byte)(distance < shot.homingSpeed ? distance : shot.homingSpeed);
                if (distance <= 120) {
                  int stepX = distance == 0 ? 0 : shot.homingSpeed * (hero.x - shot.x) / distance;
                  int stepY = distance == 0 ? 0 : shot.homingSpeed * (hero.y - shot.y) / distance;
                  shot.x += stepX;
                  shot.y += stepY;
                  // After moving, the speed grows by homingAcceleration and is capped at 12 for
                  // the next frame.
                  shot.homingSpeed += shot.homingAcceleration;
                  shot.homingSpeed = shot.homingSpeed > 12 ? (byte)12 : shot.homingSpeed;
                  // Collection needs exact coordinate equality, so a drop whose truncated steps
                  // stop just short keeps homing on later frames.
                  if (shot.x == hero.x && shot.y == hero.y) {
                    int itemId = shot.id;
                    // The drop's id indexes goods, so one unit of that item is added and a message
                    // with its icon is queued.
                    GameResources.goods[itemId].add(1);
                    instance.messages.add("获得" + GameResources.goods[itemId].label, itemId);
                    if (!instance.mapMenu.isDemoActive) {
                      // Outside demo mode, picking up any item with id above 1 also adds one unit
                      // of goods[0] with its own message, and every pickup sets isAutoPlay.
                      if (itemId > 1) {
                        GameResources.goods[0].add(1);
                        instance.messages.add("获得" + GameResources.goods[0].label, 0);
                      }
                      instance.mapMenu.isAutoPlay = true;
                    }
                    shot.collected = true;
                  }
                }
              }
            }
            if (shot.collected) {
              // A collected drop leaves both the map's object list and this drop list; the i--
              // keeps the next drop from being skipped.
              instance.map.removeObject(shot, 0);
              shotList.drops.removeElementAt(i);
              i--;
            }
          }
        }

        messages.expireItems();
        // The level-up animation plays with levelUpCount as its argument and is reset, with the
        // flag and count cleared, once it finishes.
        if (mapMenu.isLevelUpPlaying) {
          mapMenu.ap_levelUpEffect.update(0, mapMenu.levelUpCount);

          if (mapMenu.ap_levelUpEffect.isFinished()) {
            mapMenu.ap_levelUpEffect.reset();
            mapMenu.isLevelUpPlaying = false;
            mapMenu.levelUpCount = 0;
          }
        }

        return;
      }
      // Game-over wait: only the fire key acts; it drops pending scripts, runs one object update,
      // returns to state 0, clears transient entities and hands control to the menu state.
      case 1: {
        if (GameResources.isFireKey()) {
          GameResources.clearKeys();
          Cache.pendingScripts.removeAllElements();

          if (GameResources.mapCount == 0 && GameResources.sceneCount == 0) {
            map.centerOnHero();
          }

          updateObjects();
          state = 0;
          clearEntities();
          GameScreen.instance.setGameState(GameScreen.instance.menuState, -1, true, true, true);
        }

        return;
      }
      // Both states only age messages and let the pause menu process input; the map and actors do
      // not advance.
      case 2:
      case 3: {
        messages.expireItems();
        mapMenu.updatePauseMenu();
        return;
      }
      case 4: {
        // The map list ignores input until the menu has raised showChoices.
        if (!mapMenu.showChoices) {
          return;
        }

        if (GameResources.isLeftSoftKey() || GameResources.isFireKey()) {
          GameResources.clearKeys();

          mainChar = (Walker)mapMenu.instance.mainHero();
          // mapUnlocked is indexed by choice; entering a locked map shows a message and leaves the
          // selection where it is.
          if (mainChar.stats.mapUnlocked[mapMenu.selectedChoice]) {
            mainChar = (Walker)mapMenu.instance.mainHero();
            // The chosen map index is stored on the hero before clearing entities and loading the
            // map at its start tile, then the list closes and play resumes in state 0.
            mainChar.stats.lastMapIndex = mapMenu.selectedChoice;
            mapMenu.instance.clearEntities();
            GameLoader.enterMap(GameScreen.instance, mapMenu.mapNames[mapMenu.selectedChoice], mapMenu.mapStartTiles[mapMenu.selectedChoice][0],
                          mapMenu.mapStartTiles[mapMenu.selectedChoice][1]);
            mapMenu.showChoices = false;
            mapMenu.instance.state = 0;
          } else {
            GameLoader.addMessage("地图未开启！不能进入！", true);
          }
        } else if (GameResources.isLeftKey() || GameResources.isUpKey()) {
          GameResources.clearKeys();
          Sound.playSound();

          if (mapMenu.selectedChoice > 0)
            mapMenu.selectedChoice--;

          // When the selection moves above the first visible row, the window offset steps back
          // one, never below zero.
          if (mapMenu.selectedChoice < mapMenu.choiceOffset) {
            if (mapMenu.choiceOffset > 0) {
              mapMenu.choiceOffset--;
            }
          }
        } else if ((GameResources.isRightKey() || GameResources.isDownKey())) {
          GameResources.clearKeys();
          Sound.playSound();

          mainChar = (Walker)mapMenu.instance.mainHero();
          // The selection stops at the last entry of mapUnlocked.
          if (mapMenu.selectedChoice < mainChar.stats.mapUnlocked.length - 1)
            mapMenu.selectedChoice++;

          mainChar = (Walker)mapMenu.instance.mainHero();
          // The offset grows while the selection is past index 2 and the offset is below length
          // minus 3: with 6 maps, moving from 2 to 3 lifts the offset from 0 to 1, and it can
          // reach at most 3.
          if (mapMenu.selectedChoice > 2 && mapMenu.choiceOffset < mainChar.stats.mapUnlocked.length - 3) {
            mapMenu.choiceOffset++;
          }
        }

        // Keys are cleared on every path so an unhandled press does not carry into the next frame.
        GameResources.clearKeys();
        return;
      }
      case 5: {
        // Shop sub-states: 0 opening animation, 1 browsing the item grid, 2 quantity dialog, 3
        // closing animation, and -1 closed.
        switch (mapMenu.npcShopState) {
          case 0: {
            // opening animation
            mapMenu.ap_shopFrame.update(0, 1);
            if (mapMenu.ap_shopFrame.isFinished()) {
              mapMenu.npcShopState = 1;
            }
            break;
          }
          case 1: {
            // Sequences passed -1 are the looping idle animations shown while browsing.
            mapMenu.ap_shopFrame.update(6, -1);
            mapMenu.ap_npcBuyDialog.update(11, -1);
            mapMenu.ap_cursor.update(18, -1);
            mapMenu.ap_itemCursor.update(17, -1);
            mapMenu.ap_scrollBar.update(15, -1);

            if (GameResources.isLeftSoftKey() || GameResources.isFireKey()) {
              GameResources.clearKeys();
              // Open the quantity dialog, starting at 1
              mapMenu.npcShopState = 2;
              mapMenu.npcBuyCount = 1;
            } else if (GameResources.isRightSoftKey()) {
              GameResources.clearKeys();
              // Close the shop
              mapMenu.npcShopState = 3;
            } else if (GameResources.isLeftKey()) {
              GameResources.clearKeys();
              // Items are laid out in rows of 6
              if (mapMenu.npcShopIndex % 6 != 0) {
                mapMenu.npcShopIndex--;
                mapMenu.npcShopDescScrollY = 0;
              }
            } else if (GameResources.isRightKey()) {
              GameResources.clearKeys();
              // Moving right stops at column 5 or at the last item, whichever comes first.
              if (mapMenu.npcShopIndex % 6 < 5 && mapMenu.npcShopIndex < mapMenu.npcShopItems.length - 1) {
                mapMenu.npcShopIndex++;
                mapMenu.npcShopDescScrollY = 0;
              }
            } else if (GameResources.isUpKey()) {
              GameResources.clearKeys();
              // scrollOffset counts items in whole rows of 6; it steps back a row when the cursor
              // row, measured from the top of the view, is within scrollMargin, and the cursor
              // then moves up a row. With no scroll left, the cursor still moves up unless it is
              // already on row 0.
              if (mapMenu.scrollOffset / 6 > 0) {
                if (mapMenu.npcShopIndex / 6 - mapMenu.scrollOffset / 6 <= mapMenu.scrollMargin) {
                  mapMenu.scrollOffset -= 6;
                }

                mapMenu.npcShopIndex -= 6;
                mapMenu.npcShopDescScrollY = 0;
              } else if (mapMenu.npcShopIndex / 6 > 0) {
                mapMenu.npcShopIndex -= 6;
                mapMenu.npcShopDescScrollY = 0;
              }
            } else if (GameResources.isDownKey()) {
              GameResources.clearKeys();
              System.out.println(mapMenu.npcShopItems.length);
              // The cursor moves down only when the item directly below exists: with 20 items,
              // index 13 moves to 19 but index 14 stays.
              if (mapMenu.npcShopIndex < mapMenu.npcShopItems.length - 6) {
                mapMenu.npcShopIndex += 6;
                // The view scrolls a row when the new absolute row passes 3 minus scrollMargin and
                // items remain beyond the 24 shown (4 rows of 6).
                if (mapMenu.npcShopIndex / 6 > 3 - mapMenu.scrollMargin && mapMenu.scrollOffset + 24 < mapMenu.npcShopItems.length) {
                  mapMenu.scrollOffset += 6;
                }

                mapMenu.npcShopDescScrollY = 0;
              }
            }
            break;
          }
          case 2: {
            mapMenu.ap_shopFrame.update(6, -1);
            mapMenu.ap_npcBuyDialog.update(11, -1);
            mapMenu.ap_cursor.update(18, -1);
            mapMenu.ap_itemCursor.update(17, -1);
            mapMenu.ap_scrollBar.update(15, -1);

            // Confirm is tested in inverted form: any other key is handled here and the frame
            // ends, and the purchase code below runs only on left soft or fire.
            if (!GameResources.isLeftSoftKey() && !GameResources.isFireKey()) {
              if (GameResources.isRightSoftKey()) {
                GameResources.clearKeys();
                // Back to the item list
                mapMenu.npcShopState = 1;
              } else if (GameResources.isLeftKey()) {
                GameResources.clearKeys();
                // The quantity is clamped to 0..99.
                mapMenu.npcBuyCount--;
                if (mapMenu.npcBuyCount < 0) {
                  mapMenu.npcBuyCount = 0;
                }
              } else if (GameResources.isRightKey()) {
                GameResources.clearKeys();
                mapMenu.npcBuyCount++;
                if (mapMenu.npcBuyCount > 99) {
                  mapMenu.npcBuyCount = 99;
                }
              }
              break;
            }

            GameResources.clearKeys();
            // Calculate total cost = item price × quantity
            int totalCost = EquipDatabase.items[mapMenu.npcShopItems[mapMenu.npcShopIndex]].price * mapMenu.npcBuyCount;
            // Check if player has enough gold
            if (totalCost > ((Walker)mapMenu.instance.mainHero()).stats.gold) {
              GameLoader.addMessage("金钱不足！", true);
              break;
            }

            // With a total of zero, from quantity 0 or a zero price, nothing is bought and the
            // dialog stays open; a successful purchase returns to browsing.
            if (totalCost > 0) {
              ((Walker)mapMenu.instance.mainHero()).stats.addGold(-totalCost);
              GameResources.goods[mapMenu.npcShopItems[mapMenu.npcShopIndex]].add(mapMenu.npcBuyCount);
              mapMenu.npcShopState = 1;
              GameLoader.addMessage("购买成功！", true);
            }
            break;
          }
          case 3: {
            // closing animation
            mapMenu.ap_shopFrame.update(1, 1);
            if (mapMenu.ap_shopFrame.isFinished()) {
              mapMenu.npcShopItems = null;
              mapMenu.npcShopState = -1;
              mapMenu.instance.state = 0;
            }
            break;
          }
          default:
            break;
        }

        return;
      }
      default:
        break;
    }
  }

  /**
   * Walks the map's linked actor list; while a dialog is shown, actors of kind 3 are frozen and
   * all others still update.
   */
  public final void updateObjects() {
    for (Ghost actor = map.actors.head; actor != null; actor = actor.next) {
      if (!GameResources.dialogShown || actor.actorKind != 3) {
        actor.update(map);
      }
    }
  }

  /**
   * Layers are painted back to front: map, name tag, sprites, effects, weather, messages, level-up
   * effect, key hints, minimap, status bars, shop, menus, debug bounds, then the location name.
   */
  public final void draw(Graphics g) {
    switch (state) {
      case 0:
      case 2:
      case 3:
      case 4:
      case 5: {
        map.paint(g, 0, 0, true);

        // Name tag of the first visible actor in front of the hero
        for (Ghost actor = map.actors.head; actor != null; actor = actor.next) {
          if (actor.id != mainHero().id) {
            if (actor.visible && mainHero().isAheadOf(actor) && !(actor instanceof Creature)) {
              GraphicsHelper.fillRoundedPanel(g, (GameResources.screenWidth - GameResources.smallFont.stringWidth(actor.label) >> 1) - 5,
                                       GameResources.smallFontHeight + 30, GameResources.smallFont.stringWidth(actor.label) + 10,
                                       GameResources.smallFontHeight + 10, 8046847, 1148086);
              g.setColor(-1);
              GraphicsHelper.drawText(g, actor.label, GameResources.screenWidth >> 1, GameResources.smallFontHeight + 5 + 30, Graphics.HCENTER | Graphics.TOP);
              break;
            }
          }
        }

        for (int i = 0; i < sprites.size(); i++) {
          PositionedSprite entry = (PositionedSprite)sprites.elementAt(i);
          if (!entry.finished) {
            // Sprite positions are in map coordinates and are turned into screen coordinates by
            // subtracting the camera.
            entry.sprite.draw(g, entry.x - map.cameraX, entry.y - map.cameraY);
          }
        }

        for (int i = 0; i < effects.size(); i++) {
          ((Effect)effects.elementAt(i)).draw(g, map.cameraX, map.cameraY);
        }

        switch (weatherType) {
          case 0: {
            break;
          }
          case 1: {
            g.setColor(0xFFFFFF);

            int x, y;
            // Drops are placed at new random spots every frame; each line runs from (x -
            // length*slant/10, y) to (x, y + length), so length 10 with slant 5 starts 5 pixels
            // left of its end.
            for (int i = 0; i < particleCount; i++) {
              x = GameUtil.nextNonNegative() % GameResources.screenWidth;
              y = GameUtil.nextNonNegative() % GameResources.screenHeight;
              int dropLength = (GameUtil.nextNonNegative() % particleLengthRange) + particleMinLength;
              int startX = x - (dropLength * particleSlant) / 10;
              int endY = y + dropLength;
              g.drawLine(startX, y, x, endY);

              // rainLife counts 3 down to 0, then re-seeds a splash at the current drop's lower
              // end, so each index restarts its splash every fourth frame.
              if (rainLife[i] == 0) {
                rainStartX[i] = x;
                rainStartY[i] = y + dropLength;
                rainLife[i] = 3;
              } else {
                rainLife[i] -= 1;
              }
            }

            for (int i = 0; i < particleCount; i++) {
              if (rainLife[i] > 1) {
                // The two short lines sit 3 + life pixels either side of the splash point, so they
                // spread as life rises and are skipped once life drops to 1 or 0.
                g.drawLine(rainStartX[i] - 3 - rainLife[i], rainStartY[i] - 3, rainStartX[i] - 3 - rainLife[i], rainStartY[i] - 3);
                g.drawLine(rainStartX[i] + 3 + rainLife[i], rainStartY[i] - 3, rainStartX[i] + 3 + rainLife[i], rainStartY[i] - 3);
              }

              // The ellipse shrinks as life falls: life 3 gives width 10, height 6 at 3 below the
              // splash point; life 0 gives width 1, height 0 at 6 below.
              g.drawArc(rainStartX[i] - rainLife[i], rainStartY[i] + (6 - rainLife[i]), (10 - (3 - rainLife[i]) * 3), (6 - ((3 - rainLife[i]) << 1)),
                        0, 360);
            }
            break;
          }
          case 2: {
            int offset;
            // A gust starts with a 1 in 100 chance on a frame with none active and lasts 120
            // frames, pushing every flake one pixel per frame: 0 down, 1 up, 2 left, 3 right.
            if (gustTimer > 0) {
              gustTimer--;
              switch (gustDirection) {
                case 0:
                  for (offset = 0; offset < flakeY.length; offset++) {
                    flakeY[offset]++;
                  }
                  break;
                case 1:
                  for (offset = 0; offset < flakeY.length; offset++) {
                    flakeY[offset]--;
                  }
                  break;
                case 2:
                  for (offset = 0; offset < flakeX.length; offset++) {
                    flakeX[offset]--;
                  }
                  break;
                case 3:
                  for (offset = 0; offset < flakeX.length; offset++) {
                    flakeX[offset]++;
                  }
                  break;
              }
            } else {
              gustTimer = GameUtil.percentChance(1, 100) ? 120 : 0;
              if (gustTimer > 0) {
                gustDirection = GameUtil.nextNonNegative() % 4;
              }
            }

            g.setColor(0xffffff);

            for (offset = 0; offset < flakeX.length; offset++) {
              // MIDP drawRect covers width+1 by height+1 pixels, so size 0 gives a single pixel
              // and size 1 a 2x2 square.
              g.drawRect(flakeX[offset], flakeY[offset], flakeSize[offset], flakeSize[offset]);
            }

            // Since 20 is 1 more than 19, this advances driftTimer by one modulo 19: from 18 it
            // gives 38 % 19 = 0, so re-randomising runs once every 19 frames.
            driftTimer = (driftTimer + 20) % 19;
            if (driftTimer == 0) {
              offset = GameUtil.nextNonNegative() % 10;
              int step = (GameUtil.nextNonNegative() % 10) + 1;
              // Only a strided subset is changed: a start of 0 to 9 and a step of 1 to 10 pick
              // which flakes get a new direction, horizontal speed and fall speed.
              for (int j = offset; j < flakeX.length; j += step) {
                flakeFlipped[j] = (GameUtil.nextNonNegative() % 2 == 0);
                flakeSpeed[j] = (GameUtil.nextNonNegative() % 2) + particleSpeedBase;
                flakeVelocity[j] = 1 + (GameUtil.nextNonNegative() % 2);
              }
            }

            for (offset = 0; offset < flakeX.length; offset++) {
              flakeY[offset] += flakeVelocity[offset];
              flakeX[offset] = (flakeFlipped[offset] ? (flakeX[offset] - flakeSpeed[offset]) : (flakeX[offset] + flakeSpeed[offset]));
              // Adding screenWidth before the modulo keeps x non-negative after a leftward move,
              // wrapping flakes to the opposite edge.
              flakeX[offset] = (flakeX[offset] + GameResources.screenWidth) % GameResources.screenWidth;

              // A flake passing the bottom restarts at the top at a random column with fresh
              // motion; its new size is 1 with one chance in three, otherwise 0.
              if (flakeY[offset] >= GameResources.screenHeight) {
                flakeY[offset] = 0;
                flakeX[offset] = GameUtil.nextNonNegative() % GameResources.screenWidth;
                flakeFlipped[offset] = (GameUtil.nextNonNegative() % 2 == 0);
                flakeSpeed[offset] = (GameUtil.nextNonNegative() % 2) + particleSpeedBase;
                flakeVelocity[offset] = 1 + (GameUtil.nextNonNegative() % 2);
                flakeSize[offset] = (GameUtil.nextNonNegative() % 3 < 1) ? 1 : 0;
              }
            }
            break;
          }
          case 3: {
            // Tile background
            for (int tileX = 0; tileX < GameResources.screenWidth / this.tileImage.getWidth() + 1; tileX++) {
              for (int tileY = 0; tileY < GameResources.screenHeight / this.tileImage.getHeight() + 1; tileY++) {
                g.drawImage(this.tileImage, tileX * this.tileImage.getWidth(),
                            tileY * this.tileImage.getHeight(),
                            Graphics.TOP | Graphics.LEFT);
              }
            }

            // Falling snow/leaves
            for (int i = 0; i < particleCount; i++) {
              Image particleImg = leafIsSnow[i] ? snowImage : leafImage;
              g.drawImage(particleImg, leafX[i], leafY[i], Graphics.TOP | Graphics.LEFT);

              // Particles move only horizontally by windSpeed and wrap to the opposite edge at a
              // random row once fully off screen, using the width of whichever image they draw.
              leafX[i] += windSpeed;

              if (leafX[i] > GameResources.screenWidth) {
                leafX[i] = -(leafIsSnow[i] ? snowImage.getWidth() : leafImage.getWidth());
                leafY[i] = GameUtil.randomBelow(GameResources.screenHeight);
              } else if (leafX[i] + (leafIsSnow[i] ? snowImage.getWidth() : leafImage.getWidth()) < 0) {
                leafX[i] = GameResources.screenWidth;
                leafY[i] = GameUtil.randomBelow(GameResources.screenHeight);
              }
            }
            break;
          }
        }

        // Floating messages, newest lowest
        TimedList messageList = messages;
        for (int i = 0; i < messageList.items.size(); i++) {
          TimedMessage entry = (TimedMessage)messageList.items.elementAt(i);
          // row is 1 for the last entry and grows toward the first, so later messages sit lowest
          // and each is raised by age as it gets older.
          int row = messageList.items.size() - i;
          if (!entry.expired) {
            if (entry.itemId >= 0) {
              // The icon is cut from a 7-column sheet by clipping to one cell and offsetting the
              // sheet: iconIndex 9 sits at column 2, row 1, so the image shifts left 2 cells and
              // up 1.
              g.setClip(entry.x, entry.y - entry.age - (GameResources.smallFontHeight + 2) * row - instance.mapMenu.equipmentSize,
                        instance.mapMenu.equipmentSize, instance.mapMenu.equipmentSize);
              g.drawImage(instance.mapMenu.imgEquipments, entry.x - EquipDatabase.items[entry.itemId].iconIndex % 7 * instance.mapMenu.equipmentSize,
                          entry.y - entry.age - instance.mapMenu.equipmentSize - (GameResources.smallFontHeight + 2) * row
                          - EquipDatabase.items[entry.itemId].iconIndex / 7 * instance.mapMenu.equipmentSize, Graphics.LEFT | Graphics.TOP);
              // The clip is restored before the text so later drawing is not confined to the icon
              // cell.
              g.setClip(0, 0, GameResources.screenWidth, GameResources.screenHeight);
              GraphicsHelper.drawColoredText(g, entry.text, entry.x + instance.mapMenu.equipmentSize + 2,
                                   entry.y - entry.age - (GameResources.smallFontHeight + 2) * row, Graphics.LEFT | Graphics.BOTTOM, entry.itemId);
            } else {
              GraphicsHelper.drawOutlinedText(g, entry.text, entry.x, entry.y - entry.age - (GameResources.smallFontHeight + 2) * row, Graphics.LEFT | Graphics.BOTTOM,
                                       12518580, 16777215);
            }
          }
        }

        GameMenu menu = mapMenu;
        if (menu.isLevelUpPlaying) {
          // The effect is anchored at the hero's horizontal position and bottom edge in screen
          // coordinates.
          int effectX = menu.instance.mainHero().x - menu.instance.map.cameraX;
          int effectY = menu.instance.mainHero().getBottom() - menu.instance.map.cameraY;
          menu.ap_levelUpEffect.draw(g, effectX, effectY);
        }

        switch (menu.hintMode) {
          case 0:
            // Direction key hints on the first map
            if (menu.instance.map.mapName.endsWith("Map01.map")) {
              int upX = menu.instance.mainHero().x - menu.instance.map.cameraX;
              int upY = menu.instance.mainHero().getBottom() - 70 - menu.instance.map.cameraY;
              menu.ap_keyHints[0].draw(g, upX, upY);
              menu.textRenderer.drawText(g, "2", upX, upY, TextRenderer.FONT_DIGITS, Graphics.HCENTER | Graphics.VCENTER);
              int downX = menu.instance.mainHero().x - menu.instance.map.cameraX;
              int downY = menu.instance.mainHero().getBottom() + 20 - menu.instance.map.cameraY;
              menu.ap_keyHints[1].draw(g, downX, downY);
              menu.textRenderer.drawText(g, "8", downX, downY, TextRenderer.FONT_DIGITS, Graphics.HCENTER | Graphics.VCENTER);
              int leftX = menu.instance.mainHero().x - 40 - menu.instance.map.cameraX;
              int leftY = menu.instance.mainHero().getBottom() - 25 - menu.instance.map.cameraY;
              menu.ap_keyHints[2].draw(g, leftX, leftY);
              menu.textRenderer.drawText(g, "4", leftX, leftY, TextRenderer.FONT_DIGITS, Graphics.HCENTER | Graphics.VCENTER);
              int rightX = menu.instance.mainHero().x + 40 - menu.instance.map.cameraX;
              int rightY = menu.instance.mainHero().getBottom() - 25 - menu.instance.map.cameraY;
              menu.ap_keyHints[3].draw(g, rightX, rightY);
              menu.textRenderer.drawText(g, "6", rightX, rightY, TextRenderer.FONT_DIGITS, Graphics.HCENTER | Graphics.VCENTER);
              // Sequence ids 4 to 7 each mark and animate one hint; the first match ends the case,
              // and with none matching every hint is given sequence 1.
              if (menu.instance.mainHero().sprite.getCurrentSequence().id == 4) {
                menu.keyHintsActive[1] = true;
                menu.ap_keyHints[1].update(0, -1);
                break;
              }
              if (menu.instance.mainHero().sprite.getCurrentSequence().id == 5) {
                menu.keyHintsActive[0] = true;
                menu.ap_keyHints[0].update(0, -1);
                break;
              }
              if (menu.instance.mainHero().sprite.getCurrentSequence().id == 6) {
                menu.keyHintsActive[2] = true;
                menu.ap_keyHints[2].update(0, -1);
                break;
              }
              if (menu.instance.mainHero().sprite.getCurrentSequence().id == 7) {
                menu.keyHintsActive[3] = true;
                menu.ap_keyHints[3].update(0, -1);
                break;
              }
              for (int i = 0; i < menu.keyHintsActive.length; i++) {
                menu.ap_keyHints[i].update(1, -1);
              }
            }
            break;
          default:
            break;
        }

        // Minimap
        if (menu.minimap == null) {
          // The minimap image is built lazily on first draw and released in stop().
          menu.buildMinimap();
        }
        g.drawImage(menu.minimap, GameResources.screenWidth, 0, Graphics.RIGHT | Graphics.TOP);
        // The minimap is taken to be two pixels per tile and right-aligned: with tile size 16, an
        // actor at x = 80 is in tile 5 and plots 10 pixels right of miniMapLeft.
        int miniMapLeft = GameResources.screenWidth - (menu.instance.map.mapWidth << 1);
        for (Ghost actor = menu.instance.map.actors.head; actor != null; actor = actor.next) {
          if (actor.visible) {
            if (actor.actorKind == 2) {
              g.setColor(16776960);
              g.fillRect(miniMapLeft + (actor.x / TileMap.tileSize << 1), actor.y / TileMap.tileSize << 1, 2, 2);
            } else if (actor.actorKind == 3) {
              g.setColor(16711680);
              g.fillRect(miniMapLeft + (actor.x / TileMap.tileSize << 1), actor.y / TileMap.tileSize << 1, 2, 2);
            } else if (actor.actorKind == 1) {
              g.setColor(255);
              // Kind 1 is drawn as a 4x4 square centred on its tile cell, larger than the 2x2
              // marks for kinds 2 and 3.
              g.fillRect(miniMapLeft + (actor.x / TileMap.tileSize << 1) - 1, (actor.y / TileMap.tileSize << 1) - 1, 4, 4);
            }
          }
        }

        // Status bars
        int hpBarY = GameResources.screenHeight - 16;
        // On a 240-pixel screen the hp bar is 240 - 34*3 = 138 wide and the lower bar 240 - 30*3 =
        // 150 wide.
        int hpBarWidth = GameResources.screenWidth - GameResources.screenWidth / 7 * 3;
        int energyBarY = GameResources.screenHeight - 12;
        int energyBarWidth = GameResources.screenWidth - GameResources.screenWidth / 8 * 3;
        PlayerStats stats = ((Walker)instance.mainHero()).stats;
        g.setColor(0);
        g.fillRect(2, hpBarY, hpBarWidth, 5);
        g.fillRect(2, energyBarY, energyBarWidth, 5);
        g.setColor(16777215);
        g.fillRect(3, hpBarY + 1, hpBarWidth - 2, 3);
        g.fillRect(3, energyBarY + 1, energyBarWidth - 2, 3);
        g.setColor(16711680);
        // The fill scales hp over maxHp: hp 50 of 100 on a 138-wide bar fills 68 of the 136 inner
        // pixels.
        g.fillRect(3, hpBarY + 1, stats.hp * (hpBarWidth - 2) / stats.maxHp(), 3);
        g.setColor(65280);
        int energyFill = energyBarWidth - 2;
        // With expToNext zero the bar shows full instead of dividing by zero.
        if (stats.expToNext() != 0) {
          energyFill = stats.exp * (energyBarWidth - 2) / stats.expToNext();
        }
        g.fillRect(3, energyBarY + 1, energyFill, 3);

        // Shop
        if (menu.npcShopState != -1) {
          // Shop layout comes from boxes in the current frame, measured from the screen centre:
          // box 0 title, boxes 5 to 28 the 24 item slots, 29 the scroll track and 30 the
          // description.
          menu.ap_shopFrame.draw(g, GameResources.screenWidth >> 1, GameResources.screenHeight >> 1);
          if (menu.npcShopState == 1 || menu.npcShopState == 2) {
            Box rect;
            if ((rect = menu.ap_shopFrame.currentFrame().getBox(0)) != null) {
              menu.ap_cursor.draw(g, rect.x + (rect.width >> 1) + (GameResources.screenWidth >> 1),
                                     rect.y + (rect.height >> 1) + (GameResources.screenHeight >> 1));
              menu.textRenderer.drawText(g, "商店", rect.x + (GameResources.screenWidth + rect.width >> 1),
                                           rect.y + (GameResources.screenHeight + rect.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
            }
            // The cursor box is the selection's position within the visible window, so index 14
            // with scrollOffset 6 uses box 13.
            if ((rect = menu.ap_shopFrame.currentFrame().getBox(5 + menu.npcShopIndex - menu.scrollOffset)) != null) {
              menu.ap_itemCursor.draw(g, rect.x + (rect.width >> 1) + (GameResources.screenWidth >> 1),
                                    rect.y + (rect.height >> 1) + (GameResources.screenHeight >> 1));
            }
            int itemId;
            if ((rect = menu.ap_shopFrame.currentFrame().getBox(30)) != null && (itemId = menu.npcShopItems[menu.npcShopIndex]) >= 0) {
              int textX = rect.x + (GameResources.screenWidth >> 1);
              int textY = rect.y + (GameResources.screenHeight >> 1);
              g.setFont(GameResources.smallFont);
              GraphicsHelper.drawColoredText(g, GameResources.goods[itemId].label, textX, textY, Graphics.LEFT | Graphics.TOP, itemId);
              // The required level is shown only for items whose category is below 4.
              if (EquipDatabase.items[itemId].category < 4) {
                int labelWidth = menu.textRenderer.drawText(g, "适用等级", textX + rect.width / 2, textY,
                                                              TextRenderer.MODE_TEXT, Graphics.LEFT | Graphics.TOP) + 2;
                menu.textRenderer.drawText(g, "" + EquipDatabase.items[itemId].requiredLevel,
                                             textX + rect.width / 2 + labelWidth, textY, TextRenderer.FONT_DIGITS, Graphics.LEFT | Graphics.TOP);
              }
              int descY = textY + (GameResources.smallFontHeight + 1);
              int descHeight = rect.height - GameResources.smallFontHeight - 1;
              g.setClip(textX, descY, rect.width, descHeight);
              String[] lines = GameUtil.wrapText(GameResources.smallFont, EquipDatabase.items[itemId].description, rect.width);
              g.setFont(GameResources.smallFont);
              for (int i = 0; i < lines.length; i++) {
                GraphicsHelper.drawOutlinedText(g, lines[i], textX, descY + i * GameResources.smallFontHeight - menu.npcShopDescScrollY, Graphics.LEFT | Graphics.TOP,
                                         7809282, 16777215);
              }
              // Scroll the description slowly
              if (menu.ap_shopFrame.frameTime == 50) {
                menu.npcShopDescScrollY++;
                if (menu.npcShopDescScrollY >= lines.length * GameResources.smallFontHeight - descHeight) {
                  menu.npcShopDescScrollY = 0;
                }
              }
              g.setClip(0, 0, GameResources.screenWidth, GameResources.screenHeight);
            }
            for (int i = 0; i < 24; i++) {
              int slot;
              Box slotRect;
              // Slots past the end of the item list or without a layout box are left empty.
              if ((slot = menu.scrollOffset + i) < menu.npcShopItems.length && (slotRect = menu.ap_shopFrame.currentFrame().getBox(i + 5)) != null) {
                Counter item = GameResources.goods[menu.npcShopItems[slot]];
                g.setClip(slotRect.x + (GameResources.screenWidth >> 1), slotRect.y + (GameResources.screenHeight >> 1),
                          slotRect.width, slotRect.height);
                g.drawImage(menu.imgEquipments,
                            slotRect.x + (GameResources.screenWidth >> 1) - EquipDatabase.items[item.itemId].iconIndex % 7 * menu.equipmentSize,
                            slotRect.y + (GameResources.screenHeight >> 1) - EquipDatabase.items[item.itemId].iconIndex / 7 * menu.equipmentSize, Graphics.LEFT | Graphics.TOP);
              }
            }
            g.setClip(0, 0, GameResources.screenWidth, GameResources.screenHeight);
            // The thumb's offset is the cursor row scaled by the track height over the row count:
            // 36 items at index 14 put it 2/6 of the way down.
            if (menu.npcShopItems.length > 24 && (rect = menu.ap_shopFrame.currentFrame().getBox(29)) != null) {
              menu.ap_scrollBar.draw(g, rect.x + (GameResources.screenWidth + rect.width >> 1),
                                  rect.y + (GameResources.screenHeight >> 1) + menu.npcShopIndex / 6 * rect.height / (menu.npcShopItems.length / 6));
            }
            // The quantity dialog is drawn over the grid and shows the total recomputed from price
            // and npcBuyCount each frame.
            if (menu.npcShopState == 2) {
              menu.ap_npcBuyDialog.draw(g, GameResources.screenWidth >> 1, GameResources.screenHeight >> 1);
              if ((rect = menu.ap_npcBuyDialog.currentFrame().getBox(0)) != null) {
                menu.textRenderer.drawText(g, "购买", rect.x + (GameResources.screenWidth + rect.width >> 1),
                                             rect.y + (GameResources.screenHeight + rect.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
              }
              if ((rect = menu.ap_npcBuyDialog.currentFrame().getBox(5)) != null) {
                menu.textRenderer.drawText(g, GameResources.goods[menu.npcShopItems[menu.npcShopIndex]].label,
                                             rect.x + (GameResources.screenWidth + rect.width >> 1),
                                             rect.y + (GameResources.screenHeight + rect.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
              }
              if ((rect = menu.ap_npcBuyDialog.currentFrame().getBox(1)) != null) {
                menu.textRenderer.drawText(g, "数量", rect.x + (GameResources.screenWidth + rect.width >> 1),
                                             rect.y + (GameResources.screenHeight + rect.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
              }
              if ((rect = menu.ap_npcBuyDialog.currentFrame().getBox(2)) != null) {
                menu.textRenderer.drawText(g, "金钱", rect.x + (GameResources.screenWidth + rect.width >> 1),
                                             rect.y + (GameResources.screenHeight + rect.height >> 1), TextRenderer.MODE_TEXT, Graphics.HCENTER | Graphics.VCENTER);
              }
              if ((rect = menu.ap_npcBuyDialog.currentFrame().getBox(3)) != null) {
                menu.textRenderer.drawText(g, "" + menu.npcBuyCount,
                                             rect.x + (GameResources.screenWidth + rect.width >> 1),
                                             rect.y + (GameResources.screenHeight + rect.height >> 1), TextRenderer.FONT_DIGITS, Graphics.HCENTER | Graphics.VCENTER);
              }
              if ((rect = menu.ap_npcBuyDialog.currentFrame().getBox(4)) != null) {
                int totalCost = EquipDatabase.items[menu.npcShopItems[menu.npcShopIndex]].price * menu.npcBuyCount;
                menu.textRenderer.drawText(g, "" + totalCost,
                                             rect.x + (GameResources.screenWidth + rect.width >> 1),
                                             rect.y + (GameResources.screenHeight + rect.height >> 1), TextRenderer.FONT_DIGITS, Graphics.HCENTER | Graphics.VCENTER);
              }
            }
          }
        }

        // Menus are drawn last so they cover the scene and the HUD.
        menu.drawChoices(g);
        menu.drawPauseMenu(g);
        menu.drawBossHealthBar(g);
        menu.drawMenu(g);

        // In debug mode trigger areas are outlined in map coordinates shifted by the camera.
        if (Debug.showBounds) {
          for (int i = 0; i < map.triggers.size(); i++) {
            ScriptEvent event = (ScriptEvent)map.triggers.elementAt(i);
            g.setColor(0x0000FF);
            g.drawRect(event.area.x - map.cameraX, event.area.y - map.cameraY, event.area.width, event.area.height);
          }
        }

        if (!mapMenu.showChoices) { // Only draw the location name if the map menu is not shown
          GraphicsHelper.drawOutlinedText(g, map.mapMessage, 0, 0, Graphics.LEFT | Graphics.TOP, 0, 16777215);
        }

        return;
      }
      case 1: {
        // Game over screen
        mainHero().sprite.draw(g, GameResources.screenWidth >> 1, GameResources.screenHeight >> 1);
        g.setFont(GameResources.largeFont);
        GraphicsHelper.drawOutlinedText(g, "游戏失败", GameResources.screenWidth / 2, 10, Graphics.HCENTER | Graphics.TOP, -16777216, -65536);
        g.setFont(GameResources.smallFont);
        GraphicsHelper.drawOutlinedText(g, "按确定键返回主菜单", GameResources.screenWidth / 2, GameResources.screenHeight - 10, Graphics.HCENTER | Graphics.BASELINE, -16777216, -65536);
        break;
      }
      default:
        break;
    }
  }

  /**
   * Starts a new game: zeroes every item count and quest state, clears global variables, resets
   * the cache and weather, builds heroes and closes every box.
   */
  public final void init() {
    for (int i = 0; i < GameResources.goods.length; i++) {
      GameResources.goods[i].count = 0;
    }

    for (int i = 0; i < GameResources.quests.length; i++) {
      GameResources.quests[i].state = 0;
    }

    GameResources.globalVariables.clear();
    Cache.init();
    weatherType = 0;

    // Only index 0 is constructed here; with heroCount at 1 the array is full.
    heroes = new Walker[this.heroCount];
    heroes[0] = new Walker(0, null, pathfinder, map);
    heroes[0].visible = false;
    GameResources.mainHero = heroes[0];

    for (int i = 0; i < heroes.length; i++) {
      heroes[i].visible = false;
    }

    // mainHeroIndex keeps its current value, so it must be a valid index before this call.
    setMainHero(mainHeroIndex);

    for (int i = 0; i < GameResources.boxes.length; i++) {
      GameResources.boxes[i].setOpened(false);
    }
  }

  /**
   * Writes the main-hero index, one visibility flag per hero, then the map; read() must consume
   * them in the same order.
   */
  public final void write(SaveStore store) {
    store.writeInt(mainHeroIndex);

    for (int i = 0; i < heroes.length; i++) {
      store.writeBoolean(heroes[i].visible);
    }

    map.write(store);
  }

  /**
   * Expects heroes to exist with the same length as when saved, so init() must run first; the
   * leader chain is rebuilt before the map is read.
   */
  public final void read(DataInputStream file) throws IOException {
    mainHeroIndex = file.readInt();

    for (int i = 0; i < heroes.length; i++) {
      heroes[i].visible = file.readBoolean();
    }

    setMainHero(mainHeroIndex);
    map.read(file);
  }

  /**
   * Every hero is put on the same spot, so followers start stacked on the leader.
   */
  public final void placeHeroes(int x, int y) {
    for (int i = 0; i < heroes.length; i++) {
      heroes[i].setPosition(x, y);
    }
  }

  /**
   * Stops the main hero (action 0, speed 0, step 8) and empties effects, sprites and drops; needs
   * start() to have created those lists.
   */
  public final void clearEntities() {
    Walker mainChar = (Walker)mainHero();

    mainChar.actionState = 0;
    mainChar.moveSpeed = 0;
    mainChar.setStep(8);

    effects.removeAllElements();
    sprites.removeAllElements();
    ShotList shotList = this.drops;
    while (0 < shotList.drops.size()) {
      shotList.drops.removeElementAt(0);
    }
    shotList.drops.removeAllElements();
  }

  /**
   * Releases the menu's animations and images, then nulls the menu, effects, sprites, messages and
   * drops; update() and draw() need start() again before they can run.
   */
  public final void stop() {
    gameScreen.resetBlackBars();
    map.clearCache();
    mapMenu.releaseMinimap();

    // Release GameMenu resources
    GameMenu menu = mapMenu;
    if (menu.textRenderer != null) {
      menu.textRenderer.release();
      menu.textRenderer = null;
    }
    if (menu.ap_menuPanel != null) {
      menu.ap_menuPanel.release();
      menu.ap_menuPanel = null;
    }
    if (menu.ap_bag != null) {
      menu.ap_bag.release();
      menu.ap_bag = null;
    }
    if (menu.ap_levelMark != null) {
      menu.ap_levelMark.release();
      menu.ap_levelMark = null;
    }
    if (menu.ap_scrollBar != null) {
      menu.ap_scrollBar.release();
      menu.ap_scrollBar = null;
    }
    if (menu.ap_itemCursor != null) {
      menu.ap_itemCursor.release();
      menu.ap_itemCursor = null;
    }
    if (menu.ap_cursor != null) {
      menu.ap_cursor.release();
      menu.ap_cursor = null;
    }
    if (menu.ap_optionCursor != null) {
      menu.ap_optionCursor.release();
      menu.ap_optionCursor = null;
    }
    if (menu.ap_highlight != null) {
      menu.ap_highlight.release();
      menu.ap_highlight = null;
    }
    if (menu.ap_confirmDialog != null) {
      menu.ap_confirmDialog.release();
      menu.ap_confirmDialog = null;
    }
    if (menu.ap_hotkeyDialog != null) {
      menu.ap_hotkeyDialog.release();
      menu.ap_hotkeyDialog = null;
    }
    if (menu.ap_tradeDialog != null) {
      menu.ap_tradeDialog.release();
      menu.ap_tradeDialog = null;
    }
    if (menu.ap_choiceDialog != null) {
      menu.ap_choiceDialog.release();
      menu.ap_choiceDialog = null;
    }
    if (menu.ap_itemMenu != null) {
      menu.ap_itemMenu.release();
      menu.ap_itemMenu = null;
    }
    if (menu.ap_savePanel != null) {
      menu.ap_savePanel.release();
      menu.ap_savePanel = null;
    }
    if (menu.ap_saveCursor != null) {
      menu.ap_saveCursor.release();
      menu.ap_saveCursor = null;
    }
    if (menu.ap_overwriteDialog != null) {
      menu.ap_overwriteDialog.release();
      menu.ap_overwriteDialog = null;
    }
    if (menu.ap_helpPanel != null) {
      menu.ap_helpPanel.release();
      menu.ap_helpPanel = null;
    }

    // Release images and arrays
    if (menu.imgSkillBound != null) {
      menu.imgSkillBound = null;
    }
    if (menu.imgEquipments != null) {
      menu.imgEquipments = null;
    }
    if (menu.ap_keyHints != null) {
      for (int i = 0; i < menu.ap_keyHints.length; i++) {
        if (menu.ap_keyHints[i] != null) {
          menu.ap_keyHints[i].release();
          menu.ap_keyHints[i] = null;
        }
      }
      menu.ap_keyHints = null;
    }
    if (menu.mapNames != null) {
      menu.mapNames = null;
    }
    if (menu.mapStartTiles != null) {
      menu.mapStartTiles = null;
    }
    if (menu.ap_shopFrame != null) {
      menu.ap_shopFrame.release();
      menu.ap_shopFrame = null;
    }
    if (menu.ap_npcBuyDialog != null) {
      menu.ap_npcBuyDialog.release();
      menu.ap_npcBuyDialog = null;
    }
    if (menu.shopItems != null) {
      menu.shopItems = null;
    }
    if (menu.ap_levelUpEffect != null) {
      menu.ap_levelUpEffect.release();
      menu.ap_levelUpEffect = null;
    }

    // Level-up state is cleared so a later start() does not resume a half-played effect.
    menu.isLevelUpPlaying = false;
    menu.levelUpCount = 0;
    menu.noSaveMaps = null;
    this.mapMenu = null;

    Effect.release();
    effects.removeAllElements();
    effects = null;

    sprites.removeAllElements();
    sprites = null;

    projectileSpawner = null;

    TimedList messageList = this.messages;
    messageList.items.removeAllElements();
    messageList.items = null;
    this.messages = null;

    ShotList shotList = this.drops;
    while (0 < shotList.drops.size()) {
      shotList.drops.removeElementAt(0);
    }
    shotList.drops.removeAllElements();
    shotList.drops = null;
    this.drops = null;
  }

  /**
   * Effect.init() runs before any effect can be added; both Vectors start with capacity 1 and grow
   * by one element at a time.
   */
  public final void start() {
    map.reload();
    mapMenu = new GameMenu(this);
    Effect.init();
    effects = new Vector(1, 1);
    sprites = new Vector(1, 1);
    projectileSpawner = new Cell(this);
    messages = new TimedList();
    drops = new ShotList();
  }

  public final void resetHeroes() {
    for (int i = 0; i < heroes.length; i++) {
      Walker unit = heroes[i];

      // yHistory is cleared whenever xHistory exists, so the two are expected to be set together.
      if (unit.xHistory != null) {
        unit.xHistory.removeAllElements();
        unit.yHistory.removeAllElements();
      }

      unit.dy = 0;
      unit.dx = 0;
    }
  }

  /**
   * The effect joins the list updated and drawn in state 0 and is removed once it reports
   * finished.
   */
  public final void addEffect(int value, int x, int y, int direction, int height, int style) {
    effects.addElement(new Effect(value, x, y, direction, height, style));
  }

  /**
   * The sprite is advanced by one step per frame in state 0 and removed after its animation
   * reports finished.
   */
  public final void addSprite(int x, int y, int animationId) {
    sprites.addElement(new PositionedSprite(x, y, animationId));
  }
}
