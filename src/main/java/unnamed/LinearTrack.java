/*
 * Moves along a straight line over a frame interval: readFrom reads the inherited header and then
 * two endpoints of short coordinates, and positionAt interpolates between them using integer
 * division.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class LinearTrack extends ShapeHeader {
		private Point startPoint, endPoint;
	public final Point positionAt(int frame){
		final Point begin = startPoint;
		final Point end = endPoint;
		final int deltaX = end.x - begin.x;
		final int deltaY = end.y - begin.y;
		// The span counts both ends, e.g. frames 10 to 19 give 10, so at frame 19 the point is
		// 9/10 of the way and stops one step short of endPoint.
		final int frameSpan = super.endFrame - super.startFrame + 1;
		return new Point((begin.x)
			+ (deltaX * (frame - super.startFrame) / frameSpan), (begin.y)
			+ (deltaY * (frame - super.startFrame) / frameSpan));
	}
	public final void readFrom(DataInputStream in, Stage stage) throws IOException{
		super.readFrom(in, stage);
		startPoint = new Point(in.readShort(), in.readShort());
		endPoint = new Point(in.readShort(), in.readShort());
	}
}
