/*
 * A text box with inline color codes. setText strips the code characters out, records each code's
 * color and the plain-text offset where it begins, and wraps the plain text into lines. draw
 * centers a rounded panel and paints the text one character at a time, switching color at the
 * recorded offsets. show makes this dialog the current one and publishes its delay, which
 * isExpired checks against GameResources.startTime.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Dialog {
   private int[] colors;
   private int[] positions;
   /**
    * Display time in milliseconds. setDelay(-1) turns it into Integer.MAX_VALUE, which is
    * effectively unlimited.
    */
   private int delay = 2000;
   public boolean blocking = true;
   private String[] lines;

   public final void setDelay(int delay) {
      if (delay == -1) {
         this.delay = Integer.MAX_VALUE;
      } else {
         this.delay = delay;
      }

   }

   protected final void setText(String text, int maxWidth) {
      text = GameLoader.expandText(null, text);

      int codeCount = 0;
      for(int i = 0; i < text.length(); i++) {
         if (ColorCode.indexOfCode(text.charAt(i)) != -1) {
            ++codeCount;
         }
      }

      this.colors = new int[codeCount];
      this.positions = new int[codeCount];
      int codeIndex = 0;
      StringBuffer plain = new StringBuffer();

      for(int i = 0; i < text.length(); i++) {
         int code = ColorCode.indexOfCode(text.charAt(i));
         if (code != -1) {
            this.colors[codeIndex] = ColorCode.colors[code];
            // Each offset is counted in the plain text, so the codes already seen are subtracted.
            // If code characters sit at indices 0 and 3, the positions become 0 and 2.
            this.positions[codeIndex] = i - codeIndex;
            ++codeIndex;
         } else {
            plain.append(text.charAt(i));
         }
      }

      this.lines = GameUtil.wrapText(GameResources.smallFont, plain.toString(), maxWidth);

      // text that does not start with a color code gets the default 'D' code
      boolean needsPrefix = true;

      // text.charAt(0) requires the expanded text to be non-empty. The wrapped lines kept above
      // come from the text without the prefix.
      for(int i = 0; i < ColorCode.colorCodes.length; i++) {
         if (text.charAt(0) == ColorCode.colorCodes[i]) {
            needsPrefix = false;
            break;
         }
      }

      if (needsPrefix) {
         text = new StringBuffer().append('D').append(text).toString();
      }

      if (Debug.enabled) {
         System.out.println(text);
      }

      StringBuffer stripped = new StringBuffer();

      for(int i = 0; i < text.length(); i++) {
         boolean isText = true;

         for(int j = 0; j < ColorCode.colorCodes.length; j++) {
            if (text.charAt(i) == ColorCode.colorCodes[j]) {
               isText = false;
               break;
            }
         }

         if (isText) {
            stripped.append(text.charAt(i));
         }
      }

      // recompute the color runs including the default code
      codeCount = 0;
      for(int i = 0; i < text.length(); i++) {
         if (ColorCode.indexOfCode(text.charAt(i)) != -1) {
            ++codeCount;
         }
      }

      this.colors = new int[codeCount];
      this.positions = new int[codeCount];
      codeIndex = 0;
      StringBuffer remaining = new StringBuffer();

      for(int i = 0; i < text.length(); i++) {
         int code = ColorCode.indexOfCode(text.charAt(i));
         if (code != -1) {
            this.colors[codeIndex] = ColorCode.colors[code];
            this.positions[codeIndex] = i - codeIndex;
            ++codeIndex;
         } else {
            remaining.append(text.charAt(i));
         }
      }

   }

   public void draw(Graphics g) {
      // The panel width is measured from the first line only. A single line is centered, so a
      // 100-pixel line on a 240-pixel screen starts at 70. Several lines start at one eighth of
      // the screen width.
      int width = GameResources.smallFont.stringWidth(this.lines[0]);
      int left = this.lines.length == 1
            ? GameResources.screenWidth - GameResources.smallFont.stringWidth(this.lines[0]) >> 1
            : GameResources.screenWidth >> 3;
      int x = left;
      int y = GameResources.screenHeight - this.lines.length * GameResources.smallFontHeight >> 1;
      int charIndex = 0;
      GraphicsHelper.fillRoundedPanel(g, left - 5, y - 5, width + 15, this.lines.length * GameResources.smallFont.getHeight() + 10, 8046847, 1148086);
      g.setColor(this.colors[0]);

      for(int line = 0; line < this.lines.length; line++) {
         for(int i = 0; i < this.lines[line].length(); i++) {
            // charIndex runs across all lines, so it lines up with the offsets recorded over the
            // whole unwrapped text. Each color stays in effect until the next recorded offset is
            // reached.
            for(int c = 0; c < this.positions.length; c++) {
               if (charIndex == this.positions[c]) {
                  g.setColor(this.colors[c]);
                  break;
               }
            }

            char ch = this.lines[line].charAt(i);
            g.drawChar(ch, x, y, Graphics.LEFT | Graphics.TOP);
            x += g.getFont().charWidth(ch);
            ++charIndex;
         }

         x = left;
         y += GameResources.smallFontHeight;
      }

   }

   /**
    * Replaces any current dialog; the global delay now holds this dialog's value.
    */
   public final void show() {
      GameResources.currentDialog = this;
      GameResources.dialogDelay = this.delay;
   }

   public boolean isExpired() {
      return System.currentTimeMillis() - GameResources.startTime > (long)GameResources.dialogDelay;
   }

   public void dismiss() {
      // Dismissing a dialog hands control to GameScreen.showNextDialog.
      GameScreen.showNextDialog();
   }
}
