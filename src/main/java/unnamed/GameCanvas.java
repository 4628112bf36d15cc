/*
 * A full-screen canvas that drives the game loop. run ticks the game, repaints synchronously, and
 * then sleeps to keep a frame delay chosen from the current screen state. When the canvas is
 * hidden, the app pauses and the game is suspended. While paused, paint shows a prompt, and the
 * next key press or release resumes the game instead of reaching it. quit sets a static flag that
 * ends the loop and exits the app.
 */
package unnamed;

import cat.platform.j2me.MainLet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements RepaintListener, Runnable {
   private GameObject game;
   public boolean paused;
   /**
    * Static, so calling quit on any instance stops the loop.
    */
   private static boolean stopped;
   private static long elapsedMillis = 0L;

   public GameCanvas() {
      this.setFullScreenMode(true);
   }

   protected final void hideNotify() {
      super.hideNotify();
      MainLet.instance.pauseApp();
      // The paused check makes sure repeated hide notifications suspend the game only once.
      if (!this.paused) {
         this.game.suspend();
         this.paused = true;
      }

   }

   protected final void showNotify() {
      super.showNotify();
   }

   public final void paint(Graphics g) {
      if (this.paused) {
         g.setColor(0);
         g.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);
         g.setColor(16777215);
         g.drawString("按任意键继续", GameResources.screenWidth >> 1, GameResources.screenHeight >> 1, Graphics.HCENTER | Graphics.BASELINE);
      } else {
         this.game.render(g);
      }

   }

   public final void setGame(GameObject game) {
      this.game = game;
   }

   protected final void keyPressed(int keyCode) {
      // While paused, the key event is used up to resume the game and is not forwarded;
      // keyReleased behaves the same way.
      if (this.paused) {
         this.game.resume();
         this.paused = false;
      } else {
         this.game.keyPressed(keyCode);
      }

   }

   protected final void keyReleased(int keyCode) {
      if (this.paused) {
         this.game.resume();
         this.paused = false;
      } else {
         this.game.keyReleased(keyCode);
      }

   }

   public final void run() {
      while(!stopped) {
         elapsedMillis += 1000L;
         long frameStart = System.currentTimeMillis() - 1L;

         this.game.tick();
         this.repaint();
         // serviceRepaints waits for paint to finish, so the frame time measured below includes
         // drawing.
         this.serviceRepaints();
         long frameTime = System.currentTimeMillis() - frameStart;
         // Menu state 0 runs at 20 ms per frame and other states use 50 ms. During the cutscene
         // the previous delay is kept.
         if (GameScreen.instance.menuState != null) {
            if (GameScreen.instance.gameState == GameScreen.instance.menuState) {
               if (GameScreen.instance.menuState.state == 0) {
                  Debug.frameDelay = 20;
               } else {
                  Debug.frameDelay = 50;
               }
            } else if (GameScreen.instance.gameState != GameScreen.instance.cutscene) {
               Debug.frameDelay = 50;
            }
         } else {
            Debug.frameDelay = 50;
         }

         // Sleeps for the rest of the frame, so a 12 ms frame under a 50 ms delay sleeps 38 ms.
         // Frames that run long only yield.
         if (frameTime >= (long)Debug.frameDelay) {
            Thread.yield();
         } else {
            try {
               Thread.sleep((long)Debug.frameDelay - frameTime);
            } catch (InterruptedException e) {
            }
         }
      }

      MainLet.quitApp();
   }

   public final void quit() {
      stopped = true;
   }
}
