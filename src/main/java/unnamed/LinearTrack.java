package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class LinearTrack extends ShapeHeader {
		private Point startPoint, endPoint;
	public final Point getPart(int stamp){
		final Point begin = startPoint;
		final Point end = endPoint;
		final int offsetX = end.x - begin.x;
		final int offsetY = end.y - begin.y;
		final int offsetTile = super.offsetY - super.offsetX + 1;
		return new Point((begin.x)
			+ (offsetX * (stamp - super.offsetX) / offsetTile), (begin.y)
			+ (offsetY * (stamp - super.offsetX) / offsetTile));
	}
	public final void readFrom(DataInputStream in, Stage stage) throws IOException{
		super.readFrom(in, stage);
		startPoint = new Point(in.readShort(), in.readShort());
		endPoint = new Point(in.readShort(), in.readShort());
	}
}
