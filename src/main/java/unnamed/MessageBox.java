package unnamed;

/**
 * 消息框对话框类
 * 用于显示游戏中的通用消息提示框
 */
public final class MessageBox extends Dialog {

    /**
     * 构造函数
     * @param message 要显示的消息文本
     * 默认可见状态为true，文本宽度为屏幕宽度的3/4
     */
    public MessageBox(String message) {
        blocking = true;
        // The wrap width is three quarters of the screen, quartered first: 240 gives 60*3 = 180,
        // and 250 gives 62*3 = 186.
        int maxWidth = (GameResources.screenWidth >> 2) * 3;
        setText(message,maxWidth);
    }

    /**
     * 构造函数(带阻塞参数)
     * @param message 要显示的消息文本
     * @param blocking 是否挡住脚本、等按键关闭
     */
    public MessageBox(String message, boolean blocking) {
        this.blocking = blocking;
        int maxWidth = (GameResources.screenWidth >> 2) * 3;
        setText(message,maxWidth);
    }

    /**
     * 构造函数(带延迟显示)
     * @param message 要显示的消息文本
     * @param delayMs 未使用，延迟固定为1500
     * @param highPriority 未使用
     */
    public MessageBox(String message, int delayMs, boolean highPriority) {
        // Always blocking with a 1500 delay, whatever the last two arguments are.
        this(message, true);
        setDelay(1500);
    }
}
