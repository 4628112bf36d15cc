/*
 * Adds start, stop, drawing and per-tick updates to a Loadable object.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Renderable2 extends Loadable {

	void start();

	void stop();

	void draw(Graphics graphics);

	void update();
}
