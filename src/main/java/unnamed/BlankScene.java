/*
 * An empty Renderable2 whose methods all do nothing; it can stand in wherever a scene is needed
 * but nothing is drawn, updated or saved.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class BlankScene implements Renderable2 {
    public final void write(SaveStore e) {}
    public final void stop() {}
    public final void start() {}
    public final void update() {}
    public final void read(DataInputStream dis) {}
    public final void draw(Graphics g) {}
}
