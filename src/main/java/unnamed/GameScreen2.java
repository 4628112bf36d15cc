package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen2 implements Renderable2 {
  public GameScreen midlet;
  public static GameScreen2 instance;
  public TileMap map;
  public Walker[] heroes;
  public GameMenu mapMenu;
  private Vector effects, sprites; // Effect and PositionedSprite entries
  public TimedList messages;
  public ShotList monsters;
  public Cell hud;
  public PathFinder pathfinder;
  public int mainHeroIndex, state, weatherType; //天气类型
  private int heroCount = 1;
  public int rainSpeedBase, particleSpeedBase, particleCount, particleMinLength, particleLengthRange, particleSlant, rainLife[], rainStartX[], rainStartY[],
         flakeX[], flakeY[], flakeSpeed[], flakeVelocity[], flakeSize[], leafX[], leafY[], windSpeed;
  private int sparkleTimer, flashTimer, flashDirection;
  public boolean flakeFlipped[], leafIsSnow[];
  public Image tileImage, snowImage, leafImage;

  public GameScreen2(GameScreen midlet) {
    int[] levels = {100, 103, 106, 109, 112, 114, 116};
    instance = this;
    this.midlet = midlet;
    this.pathfinder = new PathFinder(this);
    map = new TileMap(this);
    state = 0;
  }

  public final Ghost mainHero() {
    return heroes == null ? null : heroes[this.mainHeroIndex];
  }

  public final void setMainHero(int newHeroIndex) {
    if (Debug.enabled) {
      System.out.println("==================setMainHero " + newHeroIndex);
    }

    mainHeroIndex = newHeroIndex;
    Walker mainChar = heroes[newHeroIndex];
    mainChar.visible = true;
    mainChar.setMode(0);
    mainChar.setTarget(null);
    Ghost leader = mainChar;

    // every other hero follows the one before it
    for (int i = 0; i < heroes.length; i++) {
      if (newHeroIndex == i) {
        continue;
      }

      if (Debug.enabled) {
        System.out.println(heroes[i].name + " follow " + leader.name);
      }

      heroes[i].setMode(4);
      heroes[i].setTarget(leader);
      leader = heroes[i];
    }

    GameResources.mainCanvasIndex = newHeroIndex;
    GameResources.mainCanvas = heroes[newHeroIndex];
  }

  public final void reset() {
    Walker mainChar;
    AnimationProperty powerSkill;
    switch (state) {
      case 0: {
        if (GameResources.mapCount == 0 && GameResources.boxCount == 0)
          map.centerOnHero();

        updateObjects();

        if (GameResources.musicOn) {
          for (int i = 0; i < map.triggers.size(); i++) {
            ScriptEvent sc = (ScriptEvent)map.triggers.elementAt(i);
            if (this.mainHero().isCentered() && sc.trigger(this)) {
              break;
            }
          }
        }
        for (int i = 0; i < sprites.size(); i++) {
          PositionedSprite entry = (PositionedSprite)sprites.elementAt(i);
          if (!entry.visible) {
            entry.sprite.step(0, 1);

            if (entry.sprite.isFinished())
              entry.visible = true;
          }
        }
        for (int i = 0; i < sprites.size(); i++) {
          PositionedSprite entry = (PositionedSprite)sprites.elementAt(i);
          if (entry.visible)
            sprites.removeElementAt(i);
        }
        for (int i = 0; i < effects.size(); i++) {
          ((Effect)effects.elementAt(i)).update();
        }

        for (int i = 0; i < effects.size(); i++) {
          Effect eff = (Effect)effects.elementAt(i);
          if (eff.finished)
            effects.removeElementAt(i);
        }

        if (GameResources.musicOn && heroes[mainHeroIndex].interactPending) {
          map.interact(heroes[mainHeroIndex].x, heroes[mainHeroIndex].y);
        }

        if (GameResources.musicOn && heroes[mainHeroIndex].dx == 0 && heroes[mainHeroIndex].dy == 0
                && !heroes[mainHeroIndex].hasPath()) {
          if (GameResources.isStateOne()) {
            heroes[mainHeroIndex].steerUp(map, true);
          } else if (GameResources.isStateTwo()) {
            heroes[mainHeroIndex].steerDown(map, true);
          } else if (GameResources.isStateThree()) {
            heroes[mainHeroIndex].steerLeft(map, true);
          } else if (GameResources.isStateFour()) {
            heroes[mainHeroIndex].steerRight(map, true);
          } else if (GameResources.isStateFive()) {
            heroes[mainHeroIndex].steerUp(map);
          } else if (GameResources.isStateEight()) {
            GameResources.resetState();

            // use the item bound to quick slot 4
            mainChar = heroes[mainHeroIndex];
            int useItem = mainChar.inventory.skillBindings[4];
            if (useItem != -1) {
              powerSkill = GameResources.animations[useItem];
              if (powerSkill.count > 0) {
                mainChar.inventory.setHp(mainChar.inventory.hp + ItemTable.items[useItem].offsetX);
                mainChar.inventory.setTurns(mainChar.inventory.exp + ItemTable.items[useItem].offsetY);
                GameResources.animations[useItem].subtract(1);
                if (GameResources.animations[useItem].count <= 0) {
                  mainChar.inventory.skillBindings[4] = -1;
                }
              }
            }

          } else if (GameResources.isStateNine()) {
            GameResources.resetState();

            // use the item bound to quick slot 5
            mainChar = heroes[mainHeroIndex];
            int useItem = mainChar.inventory.skillBindings[5];

            if (useItem != -1) {
              powerSkill = GameResources.animations[useItem];
              if (powerSkill.count > 0) {
                mainChar.inventory.setHp(mainChar.inventory.hp + ItemTable.items[useItem].offsetX);
                mainChar.inventory.setTurns(mainChar.inventory.exp + ItemTable.items[useItem].offsetY);
                GameResources.animations[useItem].subtract(1);
                if (GameResources.animations[useItem].count <= 0)
                  mainChar.inventory.skillBindings[5] = -1;
              }
            }
          }

        }

        if (GameResources.musicOn) {
          mapMenu.updateMenu();

          // dropped items fly to the hero once they have landed
          ShotList shotList = this.monsters;
          for (int i = 0; i < shotList.shots.size(); i++) {
            Shot shot = (Shot)shotList.shots.elementAt(i);
            if (--shot.delay <= 0 && !shot.launched) {
              shot.delay = 0;
              shot.launched = true;
            }
            if (!shot.landed && shot.launched) {
              shot.x += shot.vx;
              shot.y += shot.vy;
              shot.frame++;
              if (shot.frame >= shot.frames.length) {
                shot.landed = true;
                shot.frame = (byte)(shot.frames.length - 1);
              }
            }
            if (shot.landed) {
              Walker hero = (Walker)instance.mainHero();
              if (hero.inventory.hp > 0) {
                int distance = GameUtil.distance(shot.x, shot.y, hero.x, hero.y);
                shot.speed = (byte)(distance < shot.speed ? distance : shot.speed);
                if (distance <= 120) {
                  int stepX = distance == 0 ? 0 : shot.speed * (hero.x - shot.x) / distance;
                  int stepY = distance == 0 ? 0 : shot.speed * (hero.y - shot.y) / distance;
                  shot.x += stepX;
                  shot.y += stepY;
                  shot.speed += shot.acceleration;
                  shot.speed = shot.speed > 12 ? (byte)12 : shot.speed;
                  if (shot.x == hero.x && shot.y == hero.y) {
                    int itemId = shot.itemId;
                    GameResources.animations[itemId].add(1);
                    instance.messages.add("获得" + GameResources.animations[itemId].name, itemId);
                    if (!instance.mapMenu.firstLootDone) {
                      if (itemId > 1) {
                        GameResources.animations[0].add(1);
                        instance.messages.add("获得" + GameResources.animations[0].name, itemId);
                      }
                      instance.mapMenu.firstLootPending = true;
                    }
                    shot.collected = true;
                  }
                }
              }
            }
            if (shot.collected) {
              instance.map.recycle(shot, 0);
              shotList.shots.removeElementAt(i);
              i--;
            }
          }
        }

        messages.update();
        if (mapMenu.initialized) {
          mapMenu.mapImage.step(0, mapMenu.fieldLength);

          if (mapMenu.mapImage.isFinished()) {
            mapMenu.mapImage.reset();
            mapMenu.initialized = false;
            mapMenu.fieldLength = 0;
          }
        }

        return;
      }
      case 1: {
        if (GameResources.isStateFive()) {
          GameResources.resetState();
          Cache.entries.removeAllElements();

          if (GameResources.mapCount == 0 && GameResources.boxCount == 0) {
            map.centerOnHero();
          }

          updateObjects();
          state = 0;
          clearEntities();
          GameScreen.instance.setGameState(GameScreen.instance.menuState, -1, true, true, true);
        }

        return;
      }
      case 2:
      case 3: {
        messages.update();
        mapMenu.updateMenu();
        return;
      }
      case 4: {
        if (!mapMenu.started) {
          return;
        }

        if (GameResources.isStateSix() || GameResources.isStateFive()) {
          GameResources.resetState();

          mainChar = (Walker)mapMenu.owner.mainHero();
          if (mainChar.inventory.flags[mapMenu.mapIndex]) {
            mainChar = (Walker)mapMenu.owner.mainHero();
            mainChar.inventory.spare = mapMenu.mapIndex;
            mapMenu.owner.clearEntities();
            GameLoader.enterScene(GameScreen.instance, mapMenu.mapNames[mapMenu.mapIndex], mapMenu.mapPositions[mapMenu.mapIndex][0],
                          mapMenu.mapPositions[mapMenu.mapIndex][1]);
            mapMenu.started = false;
            mapMenu.owner.state = 0;
          } else {
            GameLoader.addMessage("地图未开启！不能进入！", true);
          }
        } else if (GameResources.isStateThree() || GameResources.isStateOne()) {
          GameResources.resetState();
          Sound.playSound();

          if (mapMenu.mapIndex > 0)
            mapMenu.mapIndex--;

          mainChar = (Walker)mapMenu.owner.mainHero();
          if (mapMenu.mapIndex < mainChar.inventory.flags.length - 3) {
            if (mapMenu.firstSlotIndex > 0) {
              mapMenu.firstSlotIndex--;
            }
          }
        } else if ((GameResources.isStateFour() || GameResources.isStateTwo())) {
          GameResources.resetState();
          Sound.playSound();

          mainChar = (Walker)mapMenu.owner.mainHero();
          if (mapMenu.mapIndex < mainChar.inventory.flags.length - 1)
            mapMenu.mapIndex++;

          mainChar = (Walker)mapMenu.owner.mainHero();
          if (mapMenu.mapIndex > 2 && mapMenu.firstSlotIndex < mainChar.inventory.flags.length - 3) {
            mapMenu.firstSlotIndex++;
          }
        }

        GameResources.resetState();
        return;
      }
      case 5: {
        switch (mapMenu.lastKey) {
          case 0: {
            // opening animation
            mapMenu.cursor.step(0, 1);
            if (mapMenu.cursor.isFinished()) {
              mapMenu.lastKey = 1;
            }
            break;
          }
          case 1: {
            mapMenu.cursor.step(6, -1);
            mapMenu.optionCursor.step(11, -1);
            mapMenu.actionCursor.step(18, -1);
            mapMenu.selectFrame.step(17, -1);
            mapMenu.scrollBar.step(15, -1);

            if (GameResources.isStateSix() || GameResources.isStateFive()) {
              GameResources.resetState();
              // Open the quantity dialog, starting at 1
              mapMenu.lastKey = 2;
              mapMenu.fieldIndex = 1;
            } else if (GameResources.isStateSeven()) {
              GameResources.resetState();
              // Close the shop
              mapMenu.lastKey = 3;
            } else if (GameResources.isStateThree()) {
              GameResources.resetState();
              // Items are laid out in rows of 6
              if (mapMenu.fieldX % 6 != 0) {
                mapMenu.fieldX--;
                mapMenu.descScroll = 0;
              }
            } else if (GameResources.isStateFour()) {
              GameResources.resetState();
              if (mapMenu.fieldX % 6 < 5 && mapMenu.fieldX < mapMenu.fieldArray.length - 1) {
                mapMenu.fieldX++;
                mapMenu.descScroll = 0;
              }
            } else if (GameResources.isStateOne()) {
              GameResources.resetState();
              if (mapMenu.fieldY / 6 > 0) {
                if (mapMenu.fieldX / 6 - mapMenu.fieldY / 6 <= mapMenu.visibleRows) {
                  mapMenu.fieldY -= 6;
                }

                mapMenu.fieldX -= 6;
                mapMenu.descScroll = 0;
              } else if (mapMenu.fieldX / 6 > 0) {
                mapMenu.fieldX -= 6;
                mapMenu.descScroll = 0;
              }
            } else if (GameResources.isStateTwo()) {
              GameResources.resetState();
              System.out.println(mapMenu.fieldArray.length);
              if (mapMenu.fieldX < mapMenu.fieldArray.length - 6) {
                mapMenu.fieldX += 6;
                if (mapMenu.fieldX / 6 > 3 - mapMenu.visibleRows && mapMenu.fieldY + 24 < mapMenu.fieldArray.length) {
                  mapMenu.fieldY += 6;
                }

                mapMenu.descScroll = 0;
              }
            }
            break;
          }
          case 2: {
            mapMenu.cursor.step(6, -1);
            mapMenu.optionCursor.step(11, -1);
            mapMenu.actionCursor.step(18, -1);
            mapMenu.selectFrame.step(17, -1);
            mapMenu.scrollBar.step(15, -1);

            if (!GameResources.isStateSix() && !GameResources.isStateFive()) {
              if (GameResources.isStateSeven()) {
                GameResources.resetState();
                // Back to the item list
                mapMenu.lastKey = 1;
              } else if (GameResources.isStateThree()) {
                GameResources.resetState();
                mapMenu.fieldIndex--;
                if (mapMenu.fieldIndex < 0) {
                  mapMenu.fieldIndex = 0;
                }
              } else if (GameResources.isStateFour()) {
                GameResources.resetState();
                mapMenu.fieldIndex++;
                if (mapMenu.fieldIndex > 99) {
                  mapMenu.fieldIndex = 99;
                }
              }
              break;
            }

            GameResources.resetState();
            // Calculate total cost = item price × quantity
            int totalCost = ItemTable.items[mapMenu.fieldArray[mapMenu.fieldX]].price * mapMenu.fieldIndex;
            // Check if player has enough gold
            if (totalCost > ((Walker)mapMenu.owner.mainHero()).inventory.gold) {
              GameLoader.addMessage("金钱不足！", true);
              break;
            }

            if (totalCost > 0) {
              ((Walker)mapMenu.owner.mainHero()).inventory.addGold(-totalCost);
              GameResources.animations[mapMenu.fieldArray[mapMenu.fieldX]].add(mapMenu.fieldIndex);
              mapMenu.lastKey = 1;
              GameLoader.addMessage("购买成功！", true);
            }
            break;
          }
          case 3: {
            // closing animation
            mapMenu.cursor.step(1, 1);
            if (mapMenu.cursor.isFinished()) {
              mapMenu.fieldArray = null;
              mapMenu.lastKey = -1;
              mapMenu.owner.state = 0;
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

  public final void updateObjects() {
    for (Ghost actor = map.actors.first; actor != null; actor = actor.next) {
      if (!GameResources.debugMode || actor.mode != 3) {
        actor.update(map);
      }
    }
  }

  public final void draw(Graphics g) {
    switch (state) {
      case 0:
      case 2:
      case 3:
      case 4:
      case 5: {
        map.paint(g, 0, 0, true);

        // Name tag of the first visible actor in front of the hero
        for (Ghost actor = map.actors.first; actor != null; actor = actor.next) {
          if (actor.name != mainHero().name) {
            if (((Actor)actor).visible && mainHero().isAheadOf(actor) && !(actor instanceof Creature)) {
              Painter.fillRoundedPanel(g, (GameResources.screenWidth - GameResources.smallFont.stringWidth(actor.label) >> 1) - 5,
                                       GameResources.smallFontHeight + 30, GameResources.smallFont.stringWidth(actor.label) + 10,
                                       GameResources.smallFontHeight + 10, 8046847, 1148086);
              g.setColor(-1);
              Painter.drawText(g, actor.label, GameResources.screenWidth >> 1, GameResources.smallFontHeight + 5 + 30, 17);
              break;
            }
          }
        }

        for (int i = 0; i < sprites.size(); i++) {
          PositionedSprite entry = (PositionedSprite)sprites.elementAt(i);
          if (!entry.visible) {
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
            for (int i = 0; i < particleCount; i++) {
              x = GameUtil.nextNonNegative() % GameResources.screenWidth;
              y = GameUtil.nextNonNegative() % GameResources.screenHeight;
              int ls = (GameUtil.nextNonNegative() % particleLengthRange) + particleMinLength;
              int startX = x - (ls * particleSlant) / 10;
              int endY = y + ls;
              g.drawLine(startX, y, x, endY);

              if (rainLife[i] == 0) {
                rainStartX[i] = x;
                rainStartY[i] = y + ls;
                rainLife[i] = 3;
              } else {
                rainLife[i] -= 1;
              }
            }

            for (int i = 0; i < particleCount; i++) {
              if (rainLife[i] > 1) {
                g.drawLine(rainStartX[i] - 3 - rainLife[i], rainStartY[i] - 3, rainStartX[i] - 3 - rainLife[i], rainStartY[i] - 3);
                g.drawLine(rainStartX[i] + 3 + rainLife[i], rainStartY[i] - 3, rainStartX[i] + 3 + rainLife[i], rainStartY[i] - 3);
              }

              g.drawArc(rainStartX[i] - rainLife[i], rainStartY[i] + (6 - rainLife[i]), (10 - (3 - rainLife[i]) * 3), (6 - ((3 - rainLife[i]) << 1)),
                        0, 360);
            }
            break;
          }
          case 2: {
            int offset;
            if (flashTimer > 0) {
              flashTimer--;
              switch (flashDirection) {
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
              flashTimer = GameUtil.percentChance(1, 100) ? 120 : 0;
              if (flashTimer > 0) {
                flashDirection = GameUtil.nextNonNegative() % 4;
              }
            }

            g.setColor(0xffffff);

            for (offset = 0; offset < flakeX.length; offset++) {
              g.drawRect(flakeX[offset], flakeY[offset], flakeSize[offset], flakeSize[offset]);
            }

            sparkleTimer = (sparkleTimer + 20) % 19;
            if (sparkleTimer == 0) {
              offset = GameUtil.nextNonNegative() % 10;
              int step = (GameUtil.nextNonNegative() % 10) + 1;
              for (int j = offset; j < flakeX.length; j += step) {
                flakeFlipped[j] = (GameUtil.nextNonNegative() % 2 == 0);
                flakeSpeed[j] = (GameUtil.nextNonNegative() % 2) + particleSpeedBase;
                flakeVelocity[j] = 1 + (GameUtil.nextNonNegative() % 2);
              }
            }

            for (offset = 0; offset < flakeX.length; offset++) {
              flakeY[offset] += flakeVelocity[offset];
              flakeX[offset] = (flakeFlipped[offset] ? (flakeX[offset] - flakeSpeed[offset]) : (flakeX[offset] + flakeSpeed[offset]));
              flakeX[offset] %= GameResources.screenWidth;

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
          int row = messageList.items.size() - i;
          if (!entry.expired) {
            if (entry.itemId >= 0) {
              g.setClip(entry.x, entry.y - entry.rise - (GameResources.smallFontHeight + 2) * row - instance.mapMenu.iconSize,
                        instance.mapMenu.iconSize, instance.mapMenu.iconSize);
              g.drawImage(instance.mapMenu.iconSheet, entry.x - ItemTable.items[entry.itemId].iconIndex % 7 * instance.mapMenu.iconSize,
                          entry.y - entry.rise - instance.mapMenu.iconSize - (GameResources.smallFontHeight + 2) * row
                          - ItemTable.items[entry.itemId].iconIndex / 7 * instance.mapMenu.iconSize, 20);
              g.setClip(0, 0, GameResources.screenWidth, GameResources.screenHeight);
              Painter.drawItemText(g, entry.text, entry.x + instance.mapMenu.iconSize + 2,
                                   entry.y - entry.rise - (GameResources.smallFontHeight + 2) * row, 36, entry.itemId);
            } else {
              Painter.drawOutlinedText(g, entry.text, entry.x, entry.y - entry.rise - (GameResources.smallFontHeight + 2) * row, 36,
                                       12518580, 16777215);
            }
          }
        }

        GameMenu menu = mapMenu;
        if (menu.initialized) {
          int effectX = menu.owner.mainHero().x - menu.owner.map.cameraX;
          int effectY = menu.owner.mainHero().getDrawY() - menu.owner.map.cameraY;
          menu.mapImage.draw(g, effectX, effectY);
        }

        switch (menu.hintMode) {
          case 0:
            // Direction key hints on the first map
            if (menu.owner.map.mapFile.endsWith("Map01.map")) {
              int upX = menu.owner.mainHero().x - menu.owner.map.cameraX;
              int upY = menu.owner.mainHero().getDrawY() - 70 - menu.owner.map.cameraY;
              menu.subPanels[0].draw(g, upX, upY);
              menu.textRenderer.drawString(g, "2", upX, upY, TextStyle.HIGHLIGHT, 3);
              int downX = menu.owner.mainHero().x - menu.owner.map.cameraX;
              int downY = menu.owner.mainHero().getDrawY() + 20 - menu.owner.map.cameraY;
              menu.subPanels[1].draw(g, downX, downY);
              menu.textRenderer.drawString(g, "8", downX, downY, TextStyle.HIGHLIGHT, 3);
              int leftX = menu.owner.mainHero().x - 40 - menu.owner.map.cameraX;
              int leftY = menu.owner.mainHero().getDrawY() - 25 - menu.owner.map.cameraY;
              menu.subPanels[2].draw(g, leftX, leftY);
              menu.textRenderer.drawString(g, "4", leftX, leftY, TextStyle.HIGHLIGHT, 3);
              int rightX = menu.owner.mainHero().x + 40 - menu.owner.map.cameraX;
              int rightY = menu.owner.mainHero().getDrawY() - 25 - menu.owner.map.cameraY;
              menu.subPanels[3].draw(g, rightX, rightY);
              menu.textRenderer.drawString(g, "6", rightX, rightY, TextStyle.HIGHLIGHT, 3);
              if (menu.owner.mainHero().avatar.getCurrentAnimation().id == 4) {
                menu.subPanelActive[1] = true;
                menu.subPanels[1].step(0, -1);
                break;
              }
              if (menu.owner.mainHero().avatar.getCurrentAnimation().id == 5) {
                menu.subPanelActive[0] = true;
                menu.subPanels[0].step(0, -1);
                break;
              }
              if (menu.owner.mainHero().avatar.getCurrentAnimation().id == 6) {
                menu.subPanelActive[2] = true;
                menu.subPanels[2].step(0, -1);
                break;
              }
              if (menu.owner.mainHero().avatar.getCurrentAnimation().id == 7) {
                menu.subPanelActive[3] = true;
                menu.subPanels[3].step(0, -1);
                break;
              }
              for (int i = 0; i < menu.subPanelActive.length; i++) {
                menu.subPanels[i].step(1, -1);
              }
            }
            break;
          default:
            break;
        }

        // Minimap
        if (menu.miniMapImage == null) {
          menu.buildMiniMap();
        }
        g.drawImage(menu.miniMapImage, GameResources.screenWidth, 0, 24);
        int miniMapLeft = GameResources.screenWidth - (menu.owner.map.widthInTiles << 1);
        for (Ghost actor = menu.owner.map.actors.first; actor != null; actor = actor.next) {
          if (((Actor)actor).visible) {
            if (actor.mode == 2) {
              g.setColor(16776960);
              g.fillRect(miniMapLeft + (actor.x / TileMap.tileSize << 1), actor.y / TileMap.tileSize << 1, 2, 2);
            } else if (actor.mode == 3) {
              g.setColor(16711680);
              g.fillRect(miniMapLeft + (actor.x / TileMap.tileSize << 1), actor.y / TileMap.tileSize << 1, 2, 2);
            } else if (actor.mode == 1) {
              g.setColor(255);
              g.fillRect(miniMapLeft + (actor.x / TileMap.tileSize << 1) - 1, (actor.y / TileMap.tileSize << 1) - 1, 4, 4);
            }
          }
        }

        // Status bars
        int hpBarY = GameResources.screenHeight - 16;
        int hpBarWidth = GameResources.screenWidth - GameResources.screenWidth / 7 * 3;
        int energyBarY = GameResources.screenHeight - 12;
        int energyBarWidth = GameResources.screenWidth - GameResources.screenWidth / 8 * 3;
        Inventory stats = ((Walker)instance.mainHero()).inventory;
        g.setColor(0);
        g.fillRect(2, hpBarY, hpBarWidth, 5);
        g.fillRect(2, energyBarY, energyBarWidth, 5);
        g.setColor(16777215);
        g.fillRect(3, hpBarY + 1, hpBarWidth - 2, 3);
        g.fillRect(3, energyBarY + 1, energyBarWidth - 2, 3);
        g.setColor(16711680);
        g.fillRect(3, hpBarY + 1, stats.hp * (hpBarWidth - 2) / stats.getMaxHp(), 3);
        g.setColor(65280);
        int energyFill = energyBarWidth - 2;
        if (stats.getMaxEnergy() != 0) {
          energyFill = stats.energy * (energyBarWidth - 2) / stats.getMaxEnergy();
        }
        g.fillRect(3, energyBarY + 1, energyFill, 3);

        // Shop
        if (menu.lastKey != -1) {
          menu.cursor.draw(g, GameResources.screenWidth >> 1, GameResources.screenHeight >> 1);
          if (menu.lastKey == 1 || menu.lastKey == 2) {
            FrameRect rect;
            if ((rect = menu.cursor.getFrame().getRect(0)) != null) {
              menu.actionCursor.draw(g, rect.x + (rect.width >> 1) + (GameResources.screenWidth >> 1),
                                     rect.y + (rect.height >> 1) + (GameResources.screenHeight >> 1));
              menu.textRenderer.drawString(g, "商店", rect.x + (GameResources.screenWidth + rect.width >> 1),
                                           rect.y + (GameResources.screenHeight + rect.height >> 1), TextStyle.NORMAL, 3);
            }
            if ((rect = menu.cursor.getFrame().getRect(5 + menu.fieldX - menu.fieldY)) != null) {
              menu.selectFrame.draw(g, rect.x + (rect.width >> 1) + (GameResources.screenWidth >> 1),
                                    rect.y + (rect.height >> 1) + (GameResources.screenHeight >> 1));
            }
            int itemId;
            if ((rect = menu.cursor.getFrame().getRect(30)) != null && (itemId = menu.fieldArray[menu.fieldX]) >= 0) {
              int textX = rect.x + (GameResources.screenWidth >> 1);
              int textY = rect.y + (GameResources.screenHeight >> 1);
              g.setFont(GameResources.smallFont);
              Painter.drawItemText(g, GameResources.animations[itemId].name, textX, textY, 20, itemId);
              if (ItemTable.items[itemId].type < 4) {
                int labelWidth = menu.textRenderer.drawString(g, "适用等级", textX + rect.width / 2, textY,
                                                              TextStyle.NORMAL, 20) + 2;
                menu.textRenderer.drawString(g, "" + ItemTable.items[itemId].level,
                                             textX + rect.width / 2 + labelWidth, textY, TextStyle.HIGHLIGHT, 20);
              }
              int descY = textY + (GameResources.smallFontHeight + 1);
              int descHeight = rect.height - GameResources.smallFontHeight - 1;
              g.setClip(textX, descY, rect.width, descHeight);
              String[] lines = GameUtil.wrapText(GameResources.smallFont, ItemTable.items[itemId].description, rect.width);
              g.setFont(GameResources.smallFont);
              for (int i = 0; i < lines.length; i++) {
                Painter.drawOutlinedText(g, lines[i], textX, descY + i * GameResources.smallFontHeight - menu.descScroll, 20,
                                         7809282, 16777215);
              }
              // Scroll the description slowly
              if (menu.cursor.tick == 50) {
                menu.descScroll++;
                if (menu.descScroll >= lines.length * GameResources.smallFontHeight - descHeight) {
                  menu.descScroll = 0;
                }
              }
              g.setClip(0, 0, GameResources.screenWidth, GameResources.screenHeight);
            }
            for (int i = 0; i < 24; i++) {
              int slot;
              FrameRect slotRect;
              if ((slot = menu.fieldY + i) < menu.fieldArray.length && (slotRect = menu.cursor.getFrame().getRect(i + 5)) != null) {
                AnimationProperty item = GameResources.animations[menu.fieldArray[slot]];
                g.setClip(slotRect.x + (GameResources.screenWidth >> 1), slotRect.y + (GameResources.screenHeight >> 1),
                          slotRect.width, slotRect.height);
                g.drawImage(menu.iconSheet,
                            slotRect.x + (GameResources.screenWidth >> 1) - ItemTable.items[item.id].iconIndex % 7 * menu.iconSize,
                            slotRect.y + (GameResources.screenHeight >> 1) - ItemTable.items[item.id].iconIndex / 7 * menu.iconSize, 20);
              }
            }
            g.setClip(0, 0, GameResources.screenWidth, GameResources.screenHeight);
            if (menu.fieldArray.length > 24 && (rect = menu.cursor.getFrame().getRect(29)) != null) {
              menu.scrollBar.draw(g, rect.x + (GameResources.screenWidth + rect.width >> 1),
                                  rect.y + (GameResources.screenHeight >> 1) + menu.fieldX / 6 * rect.height / (menu.fieldArray.length / 6));
            }
            if (menu.lastKey == 2) {
              menu.optionCursor.draw(g, GameResources.screenWidth >> 1, GameResources.screenHeight >> 1);
              if ((rect = menu.optionCursor.getFrame().getRect(0)) != null) {
                menu.textRenderer.drawString(g, "购买", rect.x + (GameResources.screenWidth + rect.width >> 1),
                                             rect.y + (GameResources.screenHeight + rect.height >> 1), TextStyle.NORMAL, 3);
              }
              if ((rect = menu.optionCursor.getFrame().getRect(5)) != null) {
                menu.textRenderer.drawString(g, GameResources.animations[menu.fieldArray[menu.fieldX]].name,
                                             rect.x + (GameResources.screenWidth + rect.width >> 1),
                                             rect.y + (GameResources.screenHeight + rect.height >> 1), TextStyle.NORMAL, 3);
              }
              if ((rect = menu.optionCursor.getFrame().getRect(1)) != null) {
                menu.textRenderer.drawString(g, "数量", rect.x + (GameResources.screenWidth + rect.width >> 1),
                                             rect.y + (GameResources.screenHeight + rect.height >> 1), TextStyle.NORMAL, 3);
              }
              if ((rect = menu.optionCursor.getFrame().getRect(2)) != null) {
                menu.textRenderer.drawString(g, "金钱", rect.x + (GameResources.screenWidth + rect.width >> 1),
                                             rect.y + (GameResources.screenHeight + rect.height >> 1), TextStyle.NORMAL, 3);
              }
              if ((rect = menu.optionCursor.getFrame().getRect(3)) != null) {
                menu.textRenderer.drawString(g, "" + menu.fieldIndex,
                                             rect.x + (GameResources.screenWidth + rect.width >> 1),
                                             rect.y + (GameResources.screenHeight + rect.height >> 1), TextStyle.HIGHLIGHT, 3);
              }
              if ((rect = menu.optionCursor.getFrame().getRect(4)) != null) {
                int totalCost = ItemTable.items[menu.fieldArray[menu.fieldX]].price * menu.fieldIndex;
                menu.textRenderer.drawString(g, "" + totalCost,
                                             rect.x + (GameResources.screenWidth + rect.width >> 1),
                                             rect.y + (GameResources.screenHeight + rect.height >> 1), TextStyle.HIGHLIGHT, 3);
              }
            }
          }
        }

        menu.drawOverlay(g);
        menu.drawPanels(g);
        menu.drawHud(g);
        menu.draw(g);

        if (Debug.showBounds) {
          for (int i = 0; i < map.triggers.size(); i++) {
            ScriptEvent sc = (ScriptEvent)map.triggers.elementAt(i);
            g.setColor(0x0000FF);
            g.drawRect(sc.area.x - map.cameraX, sc.area.y - map.cameraY, sc.area.width, sc.area.height);
          }
        }

        if (!mapMenu.started) { // Only draw the location name if the map menu is not shown
          Painter.drawOutlinedText(g, map.mapMessage, 0, 0, 20, 0, 16777215);
        }

        return;
      }
      case 1: {
        // Game over screen
        mainHero().avatar.draw(g, GameResources.screenWidth >> 1, GameResources.screenHeight >> 1);
        g.setFont(GameResources.largeFont);
        Painter.drawOutlinedText(g, "游戏失败", GameResources.screenWidth / 2, 10, 17, -16777216, -65536);
        g.setFont(GameResources.smallFont);
        Painter.drawOutlinedText(g, "按确定键返回主菜单", GameResources.screenWidth / 2, GameResources.screenHeight - 10, 65, -16777216, -65536);
        break;
      }
      default:
        break;
    }
  }

  public final void init() {
    for (int i = 0; i < GameResources.animations.length; i++) {
      GameResources.animations[i].count = 0;
    }

    for (int i = 0; i < GameResources.sprites.length; i++) {
      GameResources.sprites[i].stage = 0;
    }

    GameResources.cache.clear();
    Cache.init();

    heroes = new Walker[this.heroCount];
    heroes[0] = new Walker(0, null, pathfinder, map);
    heroes[0].visible = false;
    GameResources.mainCanvas = heroes[0];

    for (int i = 0; i < heroes.length; i++) {
      heroes[i].visible = false;
    }

    setMainHero(mainHeroIndex);

    for (int i = 0; i < GameResources.boxes.length; i++) {
      GameResources.boxes[i].setVisible(false);
    }
  }

  public final void handleEvent(SaveStore store) {
    store.writeInt(mainHeroIndex);

    for (int i = 0; i < heroes.length; i++) {
      store.writeBoolean(heroes[i].visible);
    }

    map.handleEvent(store);
  }

  public final void read(DataInputStream file) throws IOException {
    mainHeroIndex = file.readInt();

    for (int i = 0; i < heroes.length; i++) {
      heroes[i].visible = file.readBoolean();
    }

    setMainHero(mainHeroIndex);
    map.read(file);
  }

  public final void notifyHeroes(int x, int y) {
    for (int i = 0; i < heroes.length; i++) {
      heroes[i].setPosition(x, y);
    }
  }

  public final void clearEntities() {
    Walker mainChar = (Walker)mainHero();

    mainChar.actionState = 0;
    mainChar.moveSpeed = 0;
    mainChar.setStep(8);

    effects.removeAllElements();
    sprites.removeAllElements();
    ShotList shotList = this.monsters;
    while (0 < shotList.shots.size()) {
      shotList.shots.removeElementAt(0);
    }
    shotList.shots.removeAllElements();
  }

  public final void stop() {
    midlet.reset2();
    map.clearCache();
    mapMenu.hide();

    // Release GameMenu resources
    GameMenu menu = mapMenu;
    if (menu.textRenderer != null) {
      menu.textRenderer.release();
      menu.textRenderer = null;
    }
    if (menu.cellSheet != null) {
      menu.cellSheet.release();
      menu.cellSheet = null;
    }
    if (menu.confirmPanel != null) {
      menu.confirmPanel.release();
      menu.confirmPanel = null;
    }
    if (menu.mainPanel != null) {
      menu.mainPanel.release();
      menu.mainPanel = null;
    }
    if (menu.scrollBar != null) {
      menu.scrollBar.release();
      menu.scrollBar = null;
    }
    if (menu.selectFrame != null) {
      menu.selectFrame.release();
      menu.selectFrame = null;
    }
    if (menu.actionCursor != null) {
      menu.actionCursor.release();
      menu.actionCursor = null;
    }
    if (menu.bagPanel != null) {
      menu.bagPanel.release();
      menu.bagPanel = null;
    }
    if (menu.savePanel != null) {
      menu.savePanel.release();
      menu.savePanel = null;
    }
    if (menu.slotPanel != null) {
      menu.slotPanel.release();
      menu.slotPanel = null;
    }
    if (menu.overwritePanel != null) {
      menu.overwritePanel.release();
      menu.overwritePanel = null;
    }
    if (menu.helpPanel != null) {
      menu.helpPanel.release();
      menu.helpPanel = null;
    }
    if (menu.shopListPanel != null) {
      menu.shopListPanel.release();
      menu.shopListPanel = null;
    }
    if (menu.detailPanel != null) {
      menu.detailPanel.release();
      menu.detailPanel = null;
    }
    if (menu.mapPanel != null) {
      menu.mapPanel.release();
      menu.mapPanel = null;
    }
    if (menu.statusPanel != null) {
      menu.statusPanel.release();
      menu.statusPanel = null;
    }
    if (menu.equipPanel != null) {
      menu.equipPanel.release();
      menu.equipPanel = null;
    }
    if (menu.skillPanel != null) {
      menu.skillPanel.release();
      menu.skillPanel = null;
    }

    // Release images and arrays
    if (menu.panelBackground != null) {
      menu.panelBackground = null;
    }
    if (menu.iconSheet != null) {
      menu.iconSheet = null;
    }
    if (menu.subPanels != null) {
      for (int i = 0; i < menu.subPanels.length; i++) {
        if (menu.subPanels[i] != null) {
          menu.subPanels[i].release();
          menu.subPanels[i] = null;
        }
      }
      menu.subPanels = null;
    }
    if (menu.mapNames != null) {
      menu.mapNames = null;
    }
    if (menu.mapPositions != null) {
      menu.mapPositions = null;
    }
    if (menu.cursor != null) {
      menu.cursor.release();
      menu.cursor = null;
    }
    if (menu.optionCursor != null) {
      menu.optionCursor.release();
      menu.optionCursor = null;
    }
    if (menu.tipData != null) {
      menu.tipData = null;
    }
    if (menu.mapImage != null) {
      menu.mapImage.release();
      menu.mapImage = null;
    }

    menu.initialized = false;
    menu.fieldLength = 0;
    menu.mapFiles = null;
    this.mapMenu = null;

    Effect.release();
    effects.removeAllElements();
    effects = null;

    sprites.removeAllElements();
    sprites = null;

    hud = null;

    TimedList messageList = this.messages;
    messageList.items.removeAllElements();
    messageList.items = null;
    this.messages = null;

    ShotList shotList = this.monsters;
    while (0 < shotList.shots.size()) {
      shotList.shots.removeElementAt(0);
    }
    shotList.shots.removeAllElements();
    shotList.shots = null;
    this.monsters = null;
  }

  public final void start() {
    map.reload();
    mapMenu = new GameMenu(this);
    Effect.init();
    effects = new Vector(1, 1);
    sprites = new Vector(1, 1);
    hud = new Cell(this);
    messages = new TimedList();
    monsters = new ShotList();
  }

  public final void resetHeroes() {
    for (int i = 0; i < heroes.length; i++) {
      Walker unit = heroes[i];

      if (unit.spawnVariant != null) {
        unit.spawnVariant.removeAllElements();
        unit.repeating.removeAllElements();
      }

      unit.dy = 0;
      unit.dx = 0;
    }
  }

  public final void addEffect(int x, int y, int animationId, int variant, int channel, int yZoneOffset) {
    effects.addElement(new Effect(x, y, animationId, variant, channel, yZoneOffset));
  }

  public final void addSprite(int x, int y, int animationId) {
    sprites.addElement(new PositionedSprite(x, y));
  }
}
