/*
 * A blocking popup that lists label and count pairs copied from two vectors. draw centres a
 * rounded box three quarters of the screen wide, writes each label on the left with its count on
 * the right, and shows a placeholder when the list is empty.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 列表对话框类
 * 继承自Dialog，用于显示名称与数量列表
 */
public final class ListDialog extends Dialog {
    private String[] labels;     // 标签数组
    private Integer[] counts;    // 计数数组

    /**
     * ListDialog构造函数
     * 
     * @param labels 标签列表
     * @param counts 计数列表
     * @param delayMs 显示时间（未使用）
     * @param modal 未使用
     */
    public ListDialog(Vector labels, Vector counts, int delayMs, boolean modal) {
        setDelay(10000); // 设置延迟
        blocking = true; // 设置对话框可见

        this.labels = new String[labels.size()];
        labels.copyInto(this.labels); // 将Vector中的标签复制到数组中
        
        // counts must hold at least as many Integer objects as there are labels, because draw
        // indexes both arrays by the row position.
        this.counts = new Integer[counts.size()];
        counts.copyInto(this.counts); // 将Vector中的计数复制到数组中
    }
    
    /**
     * 绘制对话框
     * @param g 图形上下文对象
     */
    public final void draw(Graphics g) {
        int count = labels.length;
        // An empty list still reserves one row for the placeholder text.
        if (count == 0) {
            count++;
        }
        // 计算对话框尺寸和位置
        int startY = (GameResources.screenHeight - (count + 3) * GameResources.smallFontHeight) >> 1;
        int startX = GameResources.screenWidth >> 3;
        int boxHeight = (count + 3) * GameResources.smallFontHeight;
        int boxWidth = (GameResources.screenWidth >> 2) * 3;
        int lineY = startY + boxHeight - (GameResources.smallFontHeight >> 1);
        
        // 绘制对话框背景
        g.setColor(0x7ac8ff);
        g.fillRoundRect(startX, startY, (GameResources.screenWidth >> 2) * 3, boxHeight, 5, 5);
        g.setColor(0x1184b6);
        g.fillRoundRect(startX + 2, startY + 2, (GameResources.screenWidth >> 2) * 3 - 4, boxHeight - 4, 5, 5);
        
        // 绘制对话框内容
        g.setColor(0xfff9af28);
        // Rows start half a line below the top edge and step down one font height each.
        int currentY = startY + (GameResources.smallFontHeight >> 1);
        if (labels.length == 0) {
            g.drawString("空空如也", GameResources.screenWidth >> 1, currentY, Graphics.HCENTER | Graphics.TOP);
        } else {
            for (int i = 0; i < count; i++) {
                g.drawString(labels[i], startX + 10, currentY, Graphics.LEFT | Graphics.TOP);
                g.drawString(new StringBuffer().append("x").append(counts[i].intValue()).toString(), 
                        startX + boxWidth - 10, currentY, Graphics.RIGHT | Graphics.TOP);
                currentY += GameResources.smallFontHeight;
            }
        }
        
        // 绘制按钮文字
        g.setColor(0xff0000);
        GraphicsHelper.drawText(g, "按5确认", 
                GameResources.screenWidth >> 1, lineY, Graphics.HCENTER | Graphics.BASELINE);
    }
}
