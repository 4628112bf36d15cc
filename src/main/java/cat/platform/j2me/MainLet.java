/*
 * Boots the application: the constructor creates the canvas and the GameScreen engine and links
 * each to the other. It then starts the canvas on its own thread and makes it the current
 * displayable. A static instance field lets quitApp and getDisplay reach the running MIDlet.
 */
package cat.platform.j2me;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.GameObject;
import unnamed.GameScreen;
import unnamed.RepaintListener;

/**
 * 应用入口
 */
public final class MainLet extends MIDlet {
    public static MainLet instance;
    public GameCanvas canvas;
    public GameObject engine;
    public Display display;
	public RepaintListener platform;
    public MainLet() {
        try {
            instance = this;
            canvas = new GameCanvas();
            platform = canvas;
            
            engine = new GameScreen();
            canvas.setGame(engine);
            engine.setRepaintTarget(canvas);
            
            new Thread(canvas).start();
            display = Display.getDisplay(this);
            display.setCurrent(canvas);
        } catch (Exception e) { 
        }
    }
    protected final void destroyApp(boolean unconditional) {
        
    }
    public final void pauseApp() {
		// The paused flag means a repeated pauseApp call does not suspend the engine a second
		// time.
		if (!canvas.paused) {
			engine.suspend(); 
            canvas.paused = true;
        }
    }
    
    protected final void startApp() {
        
    }
    public static void quitApp() {
        instance.notifyDestroyed();
        instance = null;
    }
    public static Display getDisplay() {
        return instance.display;
    }
}
