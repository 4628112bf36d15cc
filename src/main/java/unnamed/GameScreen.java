/*
 * Runs the top-level frame of the game: tick handles input and advances the active scene, and
 * paintContent draws it in layers. The active scene is one Renderable2 swapped by setGameState,
 * which also stops and starts scenes, picks a screen transition and restarts music. Static flags
 * in GameResources (speech, story, choice, dialog) decide whether keys go to the text overlays or
 * to the script runner. The static shake, flash and loading counters let other code trigger
 * effects that paintContent consumes one frame at a time. While loading or a transition runs,
 * updateScene leaves the scene frozen.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends KeyHandler {

   /**
    * Target edges of the visible window. drawBlackBars moves the current edges below one pixel per
    * call toward these, and paints everything outside the window black.
    */
   public int blackLeftTarget;
   public int blackTopTarget;
   public int blackRightTarget = GameResources.screenWidth;
   public int blackBottomTarget = GameResources.screenHeight;
   public int blackLeft;
   public int blackTop;
   public int blackRight = GameResources.screenWidth;
   public int blackBottom = GameResources.screenHeight;
   /**
    * Frames of screen shake left, decremented once per paint. With shakeMode 1 the offset also
    * moves sideways; in other modes it moves only vertically.
    */
   public static int shakeFrames;
   public static byte shakeMode;
   private int shakeOffsetY;
   private int shakeOffsetX;
   private boolean shakeUp = true;
   private boolean shakeFlip = true;
   /**
    * Pixels the shake offset moves per frame.
    */
   public static byte shakeStep = 4;
   /**
    * Frames of full-screen flash left. Even counts fill with flashColorA and odd ones with
    * flashColorB, so 4 gives A, B, A, B.
    */
   public static int flashFrames;
   public static int flashColorA;
   public static int flashColorB;
   public static boolean inPreload;
   /**
    * While loadProgress is under 100, only the percentage is drawn and updateScene does nothing.
    * It climbs by one per frame up to loadTotal, and reaching 100 resets loadTotal to 0.
    */
   public static int loadProgress = 100;
   public static int loadTotal;
   private boolean paused;
   /**
    * Grid for the shattering transition (type 3). Each Rect keeps a cell's current x and y, and
    * its width and height are reused as the cell's horizontal and vertical speed.
    */
   private Rect[][] transitionCells;
   private Image transitionImage;
   private int cellSize = 24;
   private boolean transitioning;
   /**
    * Side of the black squares in transition 0; it shrinks from 40.
    */
   private int squareSize;
   /**
    * Sweep in degrees of each of the five black sectors in transitions 1 and 100; at 72 the five
    * together cover the full circle.
    */
   private int sectorAngle;
   private int transitionType;
   /**
    * storyY moves up by scrollSpeed once every scrollDivisor frames, so by default one pixel every
    * two frames.
    */
   private int scrollSpeed = 1;
   private int scrollTick;
   private int scrollDivisor = 2;
   public AnimationPlayer skipHint;
   /**
    * Story lines are drawn only when their top lies below scrollTopLimit and above the screen
    * bottom. Scrolling stops once the bottom of the text reaches scrollBottomLimit.
    */
   private int scrollTopLimit = 40;
   private int scrollBottomLimit;
   /**
    * Index of the first text line on the current speech page.
    */
   private int firstLineIndex;
   /**
    * Characters of the current speech page shown so far. drawTypewriter adds one per frame, and
    * tick can jump it ahead.
    */
   public static int charsRevealed;
   private static int PANEL_BASE_WIDTH = 168;
   private static int PANEL_BASE_HEIGHT = 64;
   /**
    * Panel sizes are the frame sizes with 8 pixels taken off.
    */
   public static int PANEL_WIDTH = PANEL_BASE_WIDTH - 8;
   public static int PANEL_HEIGHT = PANEL_BASE_HEIGHT - 8;
   private static int PANEL_SMALL_BASE_WIDTH = 144;
   private static int PANEL_SMALL_BASE_HEIGHT = 48;
   public static int PANEL_SMALL_WIDTH = PANEL_SMALL_BASE_WIDTH - 8;
   public static int PANEL_SMALL_HEIGHT = PANEL_SMALL_BASE_HEIGHT - 8;
   public static int linesPerPage;
   /**
    * X placed 40 pixels plus twice the label width in from the right edge.
    */
   public static int skipX = GameResources.screenWidth - 40 - (GameResources.smallFont.stringWidth("跳过") << 1);
   /**
    * Assigned at the end of the constructor, so it refers to this object only once construction
    * has finished.
    */
   public static GameScreen instance;
   /**
    * Holds the map scene and the cutscene stage added in the constructor.
    */
   public Vector states = new Vector();
   /**
    * Starts as a BlankScene so the first setGameState has a previous scene to record.
    */
   public Renderable2 gameState = new BlankScene();
   private Renderable2 previousState;
   public GameMenuScreen menuState;
   public GameScreen2 mapState;
   public SaveManager saveManager;
   public Stage cutscene;
   public Cache scriptRunner;
   public BgmPlayer music;
   private RepaintListener repaintTarget;
   /**
    * When true, tick does nothing; suspend sets it and resume clears it.
    */
   private boolean suspended;


   /**
    * Builds the sub-scenes, gives the script runner its choice menu renderer, and registers the
    * map scene as a saver so its data is written at the end of each save. The final setGameState
    * switches to the menu with no transition and no music, starting the menu without stopping the
    * blank scene.
    */
   public GameScreen() {
      // Story text stops scrolling once its bottom is 30 pixels above the screen bottom.
      this.scrollBottomLimit = GameResources.screenHeight - 30;
      this.menuState = new GameMenuScreen(this);
      this.mapState = new GameScreen2(this);
      this.saveManager = new SaveManager(this);
      this.cutscene = new Stage(this);
      this.scriptRunner = new Cache(this);
      this.scriptRunner.setChoiceMenu(new MessageBoxRenderer());
      this.states.addElement(this.mapState);
      this.states.addElement(this.cutscene);
      this.saveManager.savers.addElement(this.mapState);
      this.setGameState(this.menuState, -1, false, true, false);
      instance = this;
   }

   /**
    * Draws one frame in a fixed order: black clear and shake offset, then either the loading text
    * alone or the full frame. The full frame is the scene, black bars, screen effects, speech or
    * story text, dialogs, flash and finally the transition, which comes last so it covers
    * everything. Several counters change here, so every call also advances the effects by a frame.
    */
   public final void paintContent(Graphics graphics) {
      graphics.setFont(GameResources.smallFont);
      graphics.setColor(0);
      graphics.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);
      // Trace with step 4 in mode 1: Y goes 0, -4, 0, -4, so the view jumps up and back. In other
      // modes Y must pass above zero before turning, giving 0, -4, 0, 4, 0, -4.
      if(shakeFrames > 0) {
         --shakeFrames;
         if(this.shakeUp) {
            this.shakeOffsetY -= shakeStep;
            if(this.shakeOffsetY < 0) {
               this.shakeUp = false;
               this.shakeFlip = !this.shakeFlip;
            }
         } else {
            this.shakeOffsetY += shakeStep;
            if(shakeMode == 1) {
               if(this.shakeOffsetY >= 0) {
                  this.shakeUp = true;
               }
            } else if(this.shakeOffsetY > 0) {
               this.shakeUp = true;
            }
         }

         // In mode 1, X has the same size as Y. Its sign depends on the current direction and on
         // shakeFlip, which toggles each time Y drops below zero, so the jitter runs diagonally
         // and switches diagonal.
         if(shakeMode == 1) {
            if(this.shakeFlip) {
               this.shakeOffsetX = this.shakeUp?this.shakeOffsetY:-this.shakeOffsetY;
            } else {
               this.shakeOffsetX = this.shakeUp?-this.shakeOffsetY:this.shakeOffsetY;
            }
         }

         // shakeOffsetX is written only in mode 1, so in other modes it keeps whatever value it
         // last had.
         graphics.translate(this.shakeOffsetX, this.shakeOffsetY);
      }

      if(loadProgress < 100) {
         // Nothing else is drawn while loading. Once loadProgress reaches loadTotal, even the
         // percentage stops being drawn until loadTotal rises.
         if(loadProgress < loadTotal) {
            ++loadProgress;
            graphics.setColor(16777215);
            GraphicsHelper.drawText(graphics, (new StringBuffer()).append("\u8f7d\u5165\u4e2d").append(loadProgress).append("%").toString(), GameResources.screenWidth >> 1, GameResources.screenHeight >> 1, Graphics.HCENTER | Graphics.TOP);
            if(loadProgress == 100) {
               loadTotal = 0;
            }
         }

      } else {
         // A paused scene is not drawn, but the layers above it still are.
         if(!this.paused) {
            this.gameState.draw(graphics);
         }

         // Bars and screen effects are drawn only over the map scene. The two drawBlackBars calls
         // move each edge up to two pixels toward its target per frame.
         if(this.gameState instanceof GameScreen2) {
            drawBlackBars(graphics);
            drawBlackBars(graphics);
         }

         if(this.gameState instanceof GameScreen2) {
            for(int i = 0; i < GameResources.screenEffects.size(); ++i) {
               ((Renderable)GameResources.screenEffects.elementAt(i)).draw(graphics, 0, 0);
            }
         }

         // Panel placement has values for screen widths 240 and 176 and a default for all others.
         // The returned origin is where drawTypewriter starts the text.
         if(GameResources.speechShown) {
            int panelX = 103;
            int panelOffset = -21;
            int frameWidth = PANEL_BASE_WIDTH;
            if(GameResources.screenWidth == 240) {
               panelX = 120;
               panelOffset = -11;
            } else if(GameResources.screenWidth == 176) {
               panelX = 97;
               panelOffset = 0;
               frameWidth = 152;
            }

            int[] textOrigin = GraphicsHelper.drawBubbleFrame(graphics, panelX, GameResources.screenHeight - panelOffset, GameResources.screenWidth - (panelX << 1), panelOffset, frameWidth, PANEL_BASE_HEIGHT, false);
            this.drawTypewriter(graphics, textOrigin[0], textOrigin[1]);
         } else if(GameResources.storyShown) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);
            this.drawSkipAndText(graphics);
         }

         // When no dialog is shown but the queue has entries, an existing dialog is dismissed
         // first; otherwise the next one is shown. An expired dialog is dismissed, and
         // currentDialog is checked again before drawing.
         if(!GameResources.dialogShown) {
            if(GameResources.pendingQueue.size() > 0) {
               if(GameResources.currentDialog != null) {
                  GameResources.currentDialog.dismiss();
               } else {
                  showNextDialog();
               }
            }
         } else if(GameResources.currentDialog.isExpired()) {
            GameResources.currentDialog.dismiss();
            if(GameResources.currentDialog != null) {
               GameResources.currentDialog.draw(graphics);
            }
         } else {
            GameResources.currentDialog.draw(graphics);
         }

         if(flashFrames > 0) {
            if(flashFrames % 2 == 0) {
               graphics.setColor(flashColorA);
            } else {
               graphics.setColor(flashColorB);
            }

            graphics.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);
            --flashFrames;
         }

         // Drawn last so the transition covers every other layer.
         if(this.transitioning) {
            this.drawTransition(graphics);
         }

      }
   }

   /**
    * Opens the window to the full screen at once. Setting both current and target edges means no
    * animation follows.
    */
   public final void resetBlackBars() {
      this.blackTop = 0;
      this.blackLeft = 0;
      this.blackTopTarget = 0;
      this.blackLeftTarget = 0;
      this.blackRightTarget = this.blackRight = GameResources.screenWidth;
      this.blackBottomTarget = this.blackBottom = GameResources.screenHeight;
   }

   /**
    * Moves each edge one pixel toward its target, then paints black outside the window. Full-width
    * strips go above blackTop and below blackBottom, with side strips between them. Example on a
    * 240-wide screen with blackRight 230: a 10-pixel strip is filled from x 230.
    */
   private void drawBlackBars(Graphics graphics) {
      if(this.blackLeft < this.blackLeftTarget) {
         ++this.blackLeft;
      } else if(this.blackLeft > this.blackLeftTarget) {
         --this.blackLeft;
      }

      if(this.blackRight > this.blackRightTarget) {
         --this.blackRight;
      } else if(this.blackRight < this.blackRightTarget) {
         ++this.blackRight;
      }

      if(this.blackTop < this.blackTopTarget) {
         ++this.blackTop;
      } else if(this.blackTop > this.blackTopTarget) {
         --this.blackTop;
      }

      if(this.blackBottom > this.blackBottomTarget) {
         --this.blackBottom;
      } else if(this.blackBottom < this.blackBottomTarget) {
         ++this.blackBottom;
      }

      graphics.setColor(0);
      if(this.blackTop > 0) {
         graphics.fillRect(0, 0, GameResources.screenWidth, this.blackTop);
      }

      if(GameResources.screenHeight - this.blackBottom > 0) {
         graphics.fillRect(0, this.blackBottom, GameResources.screenWidth, GameResources.screenHeight - this.blackBottom);
      }

      if(this.blackBottom - this.blackTop > 0) {
         graphics.fillRect(0, this.blackTop, this.blackLeft, this.blackBottom - this.blackTop);
      }

      if(this.blackBottom - this.blackTop > 0 && GameResources.screenWidth - this.blackRight > 0) {
         graphics.fillRect(this.blackRight, this.blackTop, GameResources.screenWidth - this.blackRight, this.blackBottom - this.blackTop);
      }

   }

   /**
    * Takes the oldest queued dialog, shows it, removes it from the queue and records startTime.
    * With an empty queue it clears dialogShown and currentDialog instead.
    */
   public static void showNextDialog() {
      if(GameResources.pendingQueue.size() == 0) {
         GameResources.dialogShown = false;
         GameResources.currentDialog = null;
      } else {
         GameResources.dialogShown = true;
         Dialog dialog = (Dialog)GameResources.pendingQueue.elementAt(0);
         dialog.show();
         GameResources.pendingQueue.removeElement(dialog);
         GameResources.startTime = System.currentTimeMillis();
      }
   }

   /**
    * Switches the active scene. gameState is assigned before stop and start run, so both see the
    * new scene as current. Transition -1 means none; 0 is shrinking squares, 1 shrinking black
    * sectors, 3 a falling snapshot and 100 growing black sectors. Pending keys are cleared at the
    * end so input meant for the old scene does not reach the new one.
    */
   public final void setGameState(Renderable2 state, int transition, boolean stopPrevious, boolean startNew, boolean withMusic) {
      if(Debug.enabled) {
         System.out.print((new StringBuffer()).append("====SimpleGame.setGameState from").append(this.gameState).append(" ").toString());
      }

      this.previousState = this.gameState;
      this.gameState = state;
      if(Debug.enabled) {
         System.out.println((new StringBuffer()).append("====to ").append(this.gameState).toString());
      }

      if(stopPrevious) {
         if(Debug.enabled) {
            System.out.println((new StringBuffer()).append("====").append(this.previousState).append(" clear").toString());
         }

         this.previousState.stop();
      }

      if(startNew) {
         if(Debug.enabled) {
            System.out.println((new StringBuffer()).append("====").append(this.gameState).append(" init").toString());
         }

         this.gameState.start();
      }

      // Each type gets its starting value here. For types 0, 1, 3 and 100, drawTransition clears
      // transitioning when the effect finishes.
      if(transition != -1) {
         switch(this.transitionType = transition) {
         case 1:
            this.sectorAngle = 72;
            break;
         case 3:
            this.initTransition();
            break;
         case 100:
            this.sectorAngle = 0;
            break;
         case 0:
            this.squareSize = 40;
         }

         this.transitioning = true;
      } else {
         this.transitioning = false;
      }

      // Music restarts only when the caller asks for it and music is enabled.
      if(withMusic && GameResources.musicEnabled) {
         this.playMusic();
      }

      GameResources.clearKeys();
   }

   /**
    * Pauses and releases the shared player only when a track handle is held, then drops the
    * handle.
    */
   public final void stopMusic() {
      if(this.music != null) {
         BgmPlayer.pause();
         BgmPlayer.release();
         this.music = null;
      }

   }

   public final void setPaused(boolean paused) {
      this.paused = paused;
   }

   /**
    * Stops any current track, then asks BgmPlayer.forScene for the current scene's track and
    * resumes playback only if one was found.
    */
   public final void playMusic() {
      if(this.music != null) {
         BgmPlayer.pause();
         BgmPlayer.release();
         this.music = null;
      }

      this.music = BgmPlayer.forScene(this.gameState);
      if(this.music != null) {
         BgmPlayer.resume();
      }

      if(Debug.enabled) {
         System.out.println("play");
      }

   }

   /**
    * Splits the screen into 24-pixel cells, dropping any partial cell at the right or bottom edge;
    * a 240x320 screen gives 10 by 13 cells. Each cell gets a random speed: for a non-negative
    * random value, value % 10 - 5 lies from -5 to 4.
    */
   private void initTransition() {
      this.transitionCells = new Rect[GameResources.screenWidth / this.cellSize][GameResources.screenHeight / this.cellSize];

      for(int col = 0; col < this.transitionCells.length; ++col) {
         for(int row = 0; row < this.transitionCells[col].length; ++row) {
            this.transitionCells[col][row] = new Rect();
            this.transitionCells[col][row].x = this.cellSize * col;
            this.transitionCells[col][row].y = this.cellSize * row;
            this.transitionCells[col][row].width = GameUtil.nextNonNegative() % 10 - 5;
            this.transitionCells[col][row].height = GameUtil.nextNonNegative() % 10 - 5;
         }
      }

      // snapshot of the current screen, broken into falling cells
      this.transitionImage = Image.createImage(GameResources.screenWidth, GameResources.screenHeight);
      // The snapshot paints the scene already set as gameState. This extra paint also advances the
      // shake, flash, bar and loading counters by one frame.
      this.paintContent(this.transitionImage.getGraphics());
   }

   /**
    * Advances and draws one frame of the active transition, clearing transitioning when it
    * finishes.
    */
   private void drawTransition(Graphics graphics) {
      switch(this.transitionType) {
      case 0:
         // Squares start at 40 and lose 2 per frame, so the effect takes 20 frames. Each square
         // stays centred in its 40-pixel cell; size 20 sits 10 pixels in. The extra column and row
         // cover screens that are not a multiple of 40.
         if(this.squareSize > 0) {
            this.squareSize -= 2;
         } else {
            this.transitioning = false;
         }

         graphics.setColor(0);

         for(int col = 0; col < GameResources.screenWidth / 40 + 1; ++col) {
            for(int row = 0; row < GameResources.screenHeight / 40 + 1; ++row) {
               graphics.fillRect(col * 40 + (40 - this.squareSize >> 1), row * 40 + (40 - this.squareSize >> 1), this.squareSize, this.squareSize);
            }
         }

         return;
      case 1: {
         // A 640-pixel circle centred on the screen is cut into five sectors 72 degrees apart.
         // Each ends at 162 + i*72 degrees and shrinks by 3 degrees per frame, so from 72 it takes
         // 24 frames.
         if(this.sectorAngle > 0) {
            this.sectorAngle -= 3;
         } else {
            this.transitioning = false;
         }

         graphics.setColor(0);
         int arcX = GameResources.screenWidth - 640 >> 1;
         int arcY = GameResources.screenHeight - 640 >> 1;

         for(int i = 0; i < 5; ++i) {
            graphics.fillArc(arcX, arcY, 640, 640, 162 - this.sectorAngle + i * 72, this.sectorAngle);
         }

         return;
      }
      case 3: {
         // Each cell is clipped to its current position, and the snapshot is offset so the cell
         // shows its own original patch. The height field, used as vertical speed, grows by one
         // per frame, so cells accelerate downward. The effect ends once even the highest cell is
         // below the screen, and then the grid and image are released.
         int minY = Integer.MAX_VALUE;

         for(int col = 0; col < this.transitionCells.length; ++col) {
            for(int row = 0; row < this.transitionCells[col].length; ++row) {
               Rect cell = this.transitionCells[col][row];
               graphics.setClip(cell.x, cell.y, this.cellSize, this.cellSize);
               graphics.drawImage(this.transitionImage, this.transitionCells[col][row].x - this.cellSize * col, this.transitionCells[col][row].y - this.cellSize * row, Graphics.LEFT | Graphics.TOP);
               cell.x += cell.width;
               cell.y += cell.height;
               ++cell.height;
               minY = Math.min(cell.y, minY);
            }
         }

         if(minY > GameResources.screenHeight) {
            this.transitioning = false;
            this.transitionImage = null;

            for(int col = 0; col < this.transitionCells.length; ++col) {
               for(int row = 0; row < this.transitionCells[col].length; ++row) {
                  this.transitionCells[col][row] = null;
               }
            }
         }
         break;
      }
      case 100: {
         // The reverse of type 1: sectors start at 90 + i*72 and grow by 3 degrees per frame until
         // the five of them cover the circle.
         if(this.sectorAngle < 72) {
            this.sectorAngle += 3;
         } else {
            this.transitioning = false;
         }

         graphics.setColor(0);
         int arcX = GameResources.screenWidth - 640 >> 1;
         int arcY = GameResources.screenHeight - 640 >> 1;

         for(int i = 0; i < 5; ++i) {
            graphics.fillArc(arcX, arcY, 640, 640, 90 + i * 72, this.sectorAngle);
         }

         return;
      }
      default:
         break;
      }

   }

   /**
    * Draws the visible story lines, the optional hint animation and the label at the lower right,
    * and scrolls the text.
    */
   private void drawSkipAndText(Graphics graphics) {
      graphics.setColor(16777215);

      for(int i = 0; i < GameResources.textLines.length; ++i) {
         if(GameResources.storyY + i * graphics.getFont().getHeight() > this.scrollTopLimit && GameResources.storyY + i * graphics.getFont().getHeight() < GameResources.screenHeight) {
            GraphicsHelper.drawText(graphics, GameResources.textLines[i], GameResources.storyX, GameResources.storyY + i * graphics.getFont().getHeight(), Graphics.LEFT | Graphics.TOP);
         }
      }

      if(this.skipHint != null) {
         this.skipHint.update(0, -1);
         this.skipHint.draw(graphics, GameResources.screenWidth >> 1, GameResources.screenHeight >> 1);
      }

      // With scrollDivisor 2 the text moves on every second call. Example: 10 lines of a 12-pixel
      // font on a 320 screen keep scrolling while storyY + 120 > 290, so they stop at storyY 170.
      this.scrollTick = (this.scrollTick + 1) % this.scrollDivisor;
      if(this.scrollTick == 0 && GameResources.storyY + GameResources.textLines.length * graphics.getFont().getHeight() > this.scrollBottomLimit) {
         GameResources.storyY -= this.scrollSpeed;
      }

      graphics.setColor(16777215);
      GraphicsHelper.drawText(graphics, "跳过", GameResources.screenWidth, GameResources.screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
   }

   /**
    * Draws the current speech page, one more character on each call. It covers up to linesPerPage
    * lines from firstLineIndex and stops once charsRevealed characters are drawn.
    */
   private void drawTypewriter(Graphics graphics, int left, int top) {
      ++charsRevealed;
      graphics.setColor(16777215);
      int x = left;
      int y = top;
      int lineHeight = graphics.getFont().getHeight();
      int charIndex = 0;
      int drawn = 0;

      // charIndex counts characters across all earlier lines so it lines up with colorPositions,
      // which hold offsets into the whole text.
      for(int i = 0; i < this.firstLineIndex; ++i) {
         charIndex += GameResources.textLines[i].length();
      }

      // colour in effect at the first character of the page
      if(charIndex <= GameResources.colorPositions[GameResources.colorPositions.length - 1]) {
         // Uses the colour of the last position not above charIndex. With positions 0, 10, 25 and
         // charIndex 12, the loop stops at 25 and uses textColors[1].
         for(int i = 0; i < GameResources.colorPositions.length; ++i) {
            if(charIndex < GameResources.colorPositions[i]) {
               graphics.setColor(GameResources.textColors[i - 1]);
               break;
            }
         }
      } else {
         graphics.setColor(GameResources.textColors[GameResources.colorPositions.length - 1]);
      }

      for(int line = this.firstLineIndex; line < GameResources.textLines.length && line < this.firstLineIndex + linesPerPage; ++line) {
         for(int i = 0; i < GameResources.textLines[line].length(); ++i) {
            // A colour change takes effect exactly at its character offset.
            for(int j = 0; j < GameResources.colorPositions.length; ++j) {
               if(charIndex == GameResources.colorPositions[j]) {
                  graphics.setColor(GameResources.textColors[j]);
                  break;
               }
            }

            char ch = GameResources.textLines[line].charAt(i);
            graphics.drawChar(ch, x, y, Graphics.LEFT | Graphics.TOP);
            x += graphics.getFont().charWidth(ch);
            ++charIndex;
            ++drawn;
            // Returning here leaves the later characters hidden until the next frame.
            if(drawn == charsRevealed) {
               return;
            }
         }

         x = left;
         y += lineHeight;
      }

   }

   /**
    * Advances one game step unless suspended. With no text overlay open, the script runner runs
    * unless a blocking dialog is up. Otherwise keys go to the open overlay and are cleared
    * afterwards, so updateScene does not see them.
    */
   public final void tick() {
      if(!this.suspended) {
         if(!GameResources.speechShown && !GameResources.choiceShown && !GameResources.storyShown) {
            if(!GameResources.dialogShown || !GameResources.currentDialog.blocking) {
               this.scriptRunner.update();
            }
         } else {
            if(GameResources.speechShown) {
               // The first fire press on a page reveals its first two lines at once; lines of 10
               // and 8 characters set charsRevealed to 18. A later press turns the page, or on the
               // last page closes speech and rewinds firstLineIndex.
               if(GameResources.isFireKey()) {
                  int length = GameResources.textLines[this.firstLineIndex].length();
                  if(GameResources.textLines.length > this.firstLineIndex + 1) {
                     length += GameResources.textLines[this.firstLineIndex + 1].length();
                  }

                  if(charsRevealed < length) {
                     charsRevealed = length;
                  } else if(this.firstLineIndex + linesPerPage >= GameResources.textLines.length) {
                     this.firstLineIndex = 0;
                     GameResources.speechShown = false;
                  } else {
                     charsRevealed = 0;
                     this.firstLineIndex += linesPerPage;
                     if(Debug.enabled) {
                        StringBuffer message;
                        (message = new StringBuffer()).append("nextLine maxline=").append(linesPerPage);
                        message.append(" start=").append(this.firstLineIndex);
                        System.out.println(message.toString());
                     }
                  }
               }
            } else if(GameResources.storyShown) {
               // The right soft key ends the story and frees the hint animation. Any other tick in
               // story mode sets the scroll speed to 2.
               if(GameResources.isRightSoftKey()) {
                  GameResources.storyShown = false;
                  if(this.skipHint != null) {
                     this.skipHint.release();
                     this.skipHint = null;
                  }
               } else {
                  this.scrollSpeed = 2;
               }
            } else if(GameResources.choiceShown) {
               // The selection wraps. Adding labels.length before the modulo keeps it
               // non-negative, so with 3 labels, up from 0 gives 2 and down from 2 gives 0.
               Attribute choice = GameLoader.getNamedEntry(ChoiceKeys.names[2]);
               if(GameResources.isUpKey()) {
                  choice.setValue((choice.getValue() + GameResources.labels.length - 1) % GameResources.labels.length);
               } else if(GameResources.isDownKey()) {
                  choice.setValue((choice.getValue() + GameResources.labels.length + 1) % GameResources.labels.length);
               } else if(GameResources.isFireKey()) {
                  GameResources.choiceShown = false;
               }
            }

            GameResources.clearKeys();
         }

         this.updateScene();
      }
   }

   /**
    * The scene updates only after loading and outside transitions. A blocking dialog takes the
    * confirm key instead and holds the scene still until it is dismissed.
    */
   public final void updateScene() {
      if(loadProgress >= 100 && !this.transitioning) {
         if(GameResources.dialogShown && GameResources.currentDialog.blocking) {
            if(GameResources.isConfirmKey()) {
               GameResources.currentDialog.dismiss();
               GameResources.clearKeys();
            }
         } else if(!this.transitioning) {
            this.gameState.update();
         }
      }

   }

   /**
    * quit and repaintNow need setRepaintTarget to have been called first.
    */
   public final void quit() {
      this.repaintTarget.quit();
   }

   public final void setRepaintTarget(RepaintListener repaintTarget) {
      this.repaintTarget = repaintTarget;
   }

   /**
    * Asks the target to repaint, then to service pending repaints.
    */
   public final void repaintNow() {
      this.repaintTarget.repaint();
      this.repaintTarget.serviceRepaints();
   }

   /**
    * Stops music and blocks tick until resume, which restarts the current scene's track.
    */
   public final void suspend() {
      if(GameResources.musicEnabled) {
         this.stopMusic();
      }

      this.suspended = true;
   }

   public final void resume() {
      if(GameResources.musicEnabled) {
         this.playMusic();
      }

      this.suspended = false;
   }
}
