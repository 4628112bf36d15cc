/*
 * Declares three callbacks: request a repaint, flush pending repaints, and quit.
 */
package unnamed;

public interface RepaintListener {
	public void repaint();
	public void serviceRepaints();
	public void quit();
}
