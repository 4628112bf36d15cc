/*
 * Draws text from bitmap glyph sheets. init builds, for each of five fonts, a map from a character
 * to its index in that font's glyph order, loads the sheet images, and fixes each font's cell
 * size. drawText clips to one cell per character and shifts the sheet so that the wanted glyph
 * falls inside the cell. Characters missing from a font's map are drawn with the device font
 * instead. A font value equal to MODE_TEXT skips the sheets altogether. release discards every
 * table, so init must run again before drawing.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextRenderer {
   /**
    * These are font indices into the arrays below. MODE_TEXT is 5, one past the last sheet index,
    * and selects device-font drawing.
    */
   public static byte FONT_DIGITS_LARGE = 1;
   public static byte FONT_DIGITS = 2;
   public static byte FONT_DIGITS_SMALL = 3;
   public static byte FONT_KEYS = 4;
   public static byte MODE_TEXT = 5;
   private Image[] fontImages;
   /**
    * For each font, this maps a one-character string to its glyph index, stored as a decimal
    * string.
    */
   private Hashtable[] charMaps;
   private int[] charWidths;
   private int[] charHeights;

   /**
    * Must run before drawText, because it allocates every table that drawText reads.
    */
   public final void init() {
      this.charMaps = new Hashtable[5];
      // Row N of this table gives font N's glyph order, so a character's position in its row is
      // its cell on the sheet. Reordering the entries changes which glyph is drawn.
      String[][] charSets = new String[][]{{"\u5c5e", "\u6027", "\u7269", "\u54c1", "\u6280", "\u80fd", "\u4efb", "\u52a1", "\u5546",
              "\u7b49", "\u7ea7", "\u751f", "\u547d", "\u6012", "\u6c14", "\u7ecf", "\u9a8c", "\u4f4e", "\u653b",
              "\u9ad8", "\u9632", "\u5fa1", "\u66b4", "\u51fb", "\u8865", "\u8840", "\u6b66", "\u5668", "\u5934",
              "\u90e8", "\u8863", "\u670d", "\u978b", "\u5b50", "\u5176", "\u4ed6", "\u8bbe", "\u7f6e", "\u5347",
              "\u4e60", "\u5f97", "\u767e", "\u88c2", "\u51b2", "\u843d", "\u5929", "\u65a9", "\u827e", "\u5c14",
              "\u4e4b", "\u5149", "\u88ab", "\u4e3b", "\u6b21", "\u7a7a", "\u4ef7", "\u683c", "\u5b8c", "\u672a",
              "\u6570", "\u91cf", "\u5408", "\u8ba1", "\u786e", "\u5b9a", "\u653e", "\u5f03", "\u89e3", "\u9501",
              "\u7cfb", "\u7edf", "\u83dc", "\u5355", "\u9053", "\u5177", "\u5e97", "\u5b58", "\u6863", "\u5e2e",
              "\u52a9", "\u9000", "\u51fa", "\u5f3a", "\u8eab", "\u63d0", "\u589e", "\u52a0", "\u5f00", "\u5173",
              "\u4ece", "\u56e7", "\u718a", "\u624b", "\u4e2d", "\u6551", "\u4eba", "\u6e05", "\u969c", "\u788d",
              "\u5411", "\u56f4", "\u5899", "\u6751", "\u53d1", "\u5bfb", "\u627e", "\u90ca", "\u5916", "\u7684",
              "\u8389", "\u841d", "\u4e86", "\u9ed1", "\u6697", "\u540c", "\u76df", "\u5e84", "\u5468", "\u9b54",
              "\u4e0e", "\u4f5c", "\u6218", "\u62ef", "\u5b89", "\u4e50", "\u68ee", "\u6797", "\u901a", "\u5f80",
              "\u5e9f", "\u77ff", "\u5751", "\u8def", "\u6f06", "\u6d1e", "\u7a74", "\u795e", "\u79d8", "\u53e4",
              "\u4ee3", "\u9057", "\u8ff9", "\u708e", "\u70ed", "\u6c99", "\u6f20", "\u771f", "\u76f8", "\u7834",
              "\u635f", "\u62f3", "\u5957", "\u7cbe", "\u81f4", "\u521d", "\u95ea", "\u89c1", "\u7075", "\u5b9e",
              "\u6708", "\u9a91", "\u58eb", "\u8f89", "\u8000", "\u5723", "\u76d4", "\u7532", "\u94e0", "\u73b0",
              "\u91cd", "\u65b0", "\u4f53", "\u529b", "\u836f", "\u6c34", "\u6d53", "\u7f29", "\u7d1a", "\u6210",
              "\u9002", "\u7528", "\u70c8", "\u88c5", "\u5907", "\u81ea", "\u52a8", "\u552e", "\u7ee7", "\u7eed",
              "\u6e38", "\u620f", "\u8bfb", "\u63cf", "\u8ff0", "\u76ee", "\u6807", "\u5956", "\u52b1", "\u4fdd",
              "\u865a", "\u5f31", "\u8165", "\u6124", "\u51f6", "\u54c8", "\u6bd4", "\u58ee", "\u95e8", "\u9489",
              "\u517d", "\u67ab", "\u53f6", "\u8c37", "\u59ca", "\u59b9", "\u4e00", "\u4e8c", "\u53d6", "\u91d1",
              "\u5e01", "\u4f7f", "\u97f3", "\u94b1", "\u5e73", "\u9759", "\u5ce1", "\u5931", "\u6bbf", "\u8428",
              "\u62c9", "\u5e1d", "\u738b", "\u5e99", "\u662f", "\u5426", "\u8986", "\u76d6", "\u8fd4", "\u56de"}, {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "+", "-"}, {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "+", "-"}, {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "/"}, {"1", "3", "7", "9", "*", "#"}};

      for(int set = 0; set < charSets.length; set++) {
         this.charMaps[set] = new Hashtable();

         for(int index = 0; index < charSets[set].length; index++) {
            // If a set contained a character twice, Hashtable.put would keep only its last index.
            this.charMaps[set].put(charSets[set][index], Integer.toString(index));
         }
      }

      this.fontImages = new Image[5];
      this.charWidths = new int[5];
      this.charHeights = new int[5];

      // Only fonts 1 to 4 get a sheet here, loaded from /f_00 through /f_03.
      for(int i = 0; i < this.fontImages.length; i++) {
         if (i != 0) {
            this.fontImages[i] = GameUtil.loadImage(new StringBuffer().append("/f_0").append(i - 1).toString());
         }
      }

      // Cell width and height per font, in pixels. Both glyph offsets and the returned text width
      // are computed from these values.
      this.charWidths[0] = 14;
      this.charHeights[0] = 14;
      this.charWidths[1] = 10;
      this.charHeights[1] = 11;
      this.charWidths[2] = 9;
      this.charHeights[2] = 11;
      this.charWidths[3] = 6;
      this.charHeights[3] = 7;
      this.charWidths[4] = 9;
      this.charHeights[4] = 10;
   }

   /**
    * Returns the width used. In MODE_TEXT this is the device-font string width, and otherwise it
    * is the length times the cell width. AlignUtil moves the start point according to the anchor.
    */
   public final int drawText(Graphics g, String text, int x, int y, int font, int anchor) {
      if (font == MODE_TEXT) {
         int w = GameResources.smallFont.stringWidth(text);
         int h = GameResources.smallFontHeight;
         int dx = AlignUtil.adjustXForAnchor(x, w, anchor);
         int dy = AlignUtil.adjustYForAnchor(y, h, anchor);
         g.setColor(16777215);
         g.drawString(text, dx, dy, Graphics.LEFT | Graphics.TOP);
         return w;
      } else {
         // The width assumes every character takes one cell, including characters drawn with the
         // device font. For example, "12/9" in font 3 is 4 × 6 = 24 pixels.
         int textWidth = text.length() * this.charWidths[font];
         int charHeight = this.charHeights[font];
         int dx = AlignUtil.adjustXForAnchor(x, textWidth, anchor);
         int dy = AlignUtil.adjustYForAnchor(y, charHeight, anchor);

         for(int i = 0; i < text.length(); i++) {
            String ch = (new Character(text.charAt(i))).toString();
            if (this.charMaps[font].containsKey(ch)) {
               int glyph = Integer.parseInt((String)this.charMaps[font].get(ch));
               g.setClip(dx, dy, this.charWidths[font], this.charHeights[font]);
               // Example: glyph 23 in font 0 sits in column 3 and row 2, so the sheet is shifted
               // left by 42 and up by 28.
               if (font == 0) {
                  // the first font sheet is a grid of 10 glyphs per row
                  g.drawImage(this.fontImages[font], dx - glyph % 10 * this.charWidths[font], dy - glyph / 10 * this.charHeights[font], Graphics.LEFT | Graphics.TOP);
               } else {
                  // The other sheets are a single row. Glyph 5 in font 1 shifts the image left by
                  // 50 so that its cell lands under the clip.
                  g.drawImage(this.fontImages[font], dx - glyph * this.charWidths[font], dy, Graphics.LEFT | Graphics.TOP);
               }

               dx += this.charWidths[font];
            } else {
               // The fallback character is drawn in white with the device font, clipped to the
               // same cell, and still advances by one cell width.
               g.setColor(16777215);
               g.setClip(dx, dy, this.charWidths[font], this.charHeights[font]);
               g.drawString(ch, dx, dy, Graphics.LEFT | Graphics.TOP);
               dx += this.charWidths[font];
            }
         }

         // Resets to a full-screen clip, so any clip a caller set beforehand is lost.
         g.setClip(0, 0, GameResources.screenWidth, GameResources.screenHeight);
         return textWidth;
      }
   }

   /**
    * Clears and nulls every map, image and size table.
    */
   public final void release() {
      for(int i = 0; i < this.charMaps.length; i++) {
         this.charMaps[i].clear();
         this.charMaps[i] = null;
      }

      this.charMaps = null;

      for(int i = 0; i < this.fontImages.length; i++) {
         this.fontImages[i] = null;
      }

      this.fontImages = null;
      this.charWidths = null;
      this.charHeights = null;
   }
}
