/*
 * Cutscene actor driven by keyframes: load reads a layer, an inclusive visible frame range, keys
 * of position, animation id and time, and then an animation file name. On each draw or hit test,
 * the stage's frame counter picks a position interpolated between the surrounding keys, the
 * animation of the key in effect, and a frame offset measured from where that animation began.
 * positionAt also stores its result in the inherited x and y. release drops the animation set, and
 * reload rebuilds it from the stored file name.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class PathActor extends Sprite{
	
	private Stage scene;
	private Placement keys[];
	private int startTime,endTime;
	public int layer;
	private String animFile;
	private AnimationPlayer animSet;
	
	public PathActor(int index, Stage scene){
		this.scene = scene;
	}
	public final void draw(Graphics g, int viewX, int viewY) {
		// Nothing is drawn outside startTime to endTime; both ends are inclusive.
		if(scene.frameCounter < startTime
				|| scene.frameCounter > endTime){
			return;
		}
		final Point pt = positionAt(scene.frameCounter);
		final int stateId = findAnimId(scene.frameCounter);
		final WeightedPool seq = animSet.getSequence(stateId);
		final Frame frame = seq.frameAtTick(frameOffset(scene.frameCounter));
		frame.draw(g, pt.x-scene.map.cameraX, 
				pt.y-scene.map.cameraY);
	}
	/**
	 * Uses the last key whose time is at or before timer: with key times 0, 10 and 20, a timer of
	 * 15 gives the key at 10, and a timer past the last key keeps the last key's animation.
	 */
	private int findAnimId(int timer){
		int stateId = keys[keys.length-1].animId;
		for(int i=1;i<keys.length;i++){
			if(keys[i].time > timer){
				stateId = keys[i-1].animId;
				break;
			}
		}
		return stateId;
	}
	/**
	 * Offset is the time since the current key plus the time from the first key of the unbroken
	 * run sharing its animation id. With animation 2 at times 0 and 10, animation 3 at time 20,
	 * and a timer of 15, the current key is at 10 and the run starts at 0, so the offset is 5 + 10
	 * = 15.
	 */
	private int frameOffset(int timer){
		int frameOffset = -1;
		Placement currentKey = null;
		Placement sequenceStartKey = null;
		int keyIndex = -1;
		for(int i=0;i<keys.length;i++){
			final Placement mk = keys[i];
			if(mk.time > timer){
				int index = i-1;
				currentKey = keys[index];
				keyIndex = index;
				frameOffset = timer - currentKey.time;
				break;
			}else if(mk.time == timer){
				currentKey = mk;
				keyIndex = i;
				frameOffset = 0;
				break;
			}
		}
		// A timer beyond every key time returns -1.
		if(currentKey == null){
			return frameOffset;
		}
		for(int i=keyIndex-1;i>-1;i--){
			final Placement mk = keys[i];
			if(mk.animId != currentKey.animId){
				sequenceStartKey = keys[i+1];
				break;
			}
		}
		if(sequenceStartKey == null){
			sequenceStartKey = keys[0];
		}
		frameOffset += currentKey.time - sequenceStartKey.time;
		return frameOffset;
	}
	/**
	 * Interpolates from the key before the first key at or after time; keys (0,0) at time 0 and
	 * (100,50) at time 10 give (40,20) at time 4.
	 */
	public final Point positionAt(int time){
		int duration = 0;
		int lastStamp = 0,currentStamp = 0;
		Point pt=null;
		for(int i=1;i<keys.length;i++){
			final Placement mk = keys[i];
			final Placement preMk = keys[i-1];
			if(mk.time < time){
				continue;
			}
			
			final int offsetX = mk.position.x - preMk.position.x;
			final int offsetY = mk.position.y - preMk.position.y;
			duration = mk.time - preMk.time;
			lastStamp = preMk.time;
			currentStamp = time;
			pt = new Point(
					(preMk.position.x)
				+(offsetX*(currentStamp-lastStamp)/duration)
					, (preMk.position.y)
				+(offsetY*(currentStamp-lastStamp)/duration)
			);
			break;
		}
		// With no key at or after time, the position becomes (-10000,-10000).
		if(pt==null){
			pt = new Point(-10000,-10000);
		}
		x = pt.x;
		y = pt.y;
		return pt;
	}
	public final void load(DataInputStream in) throws IOException {
		layer = in.readByte(); // 0 bottom,1 mid,2 top
		startTime = in.readShort();
		endTime = in.readShort();
		final short length = in.readShort();
		keys = new Placement[length];
		for(int i=0;i<length;i++){
			Placement mk = new Placement();
			mk.position.x = in.readShort();
			mk.position.y = in.readShort();
			mk.animId = in.readShort();
			mk.time = in.readShort();
			keys[i] = mk;
		}
		animFile = in.readUTF();
		animSet = new AnimationPlayer("/" + animFile);
	}
	public final void reload() {
		animSet = new AnimationPlayer("/" + animFile);
	}
	public final void release() {
		if(animSet != null){
			animSet.release();
		}
		animSet = null;
	}
	/**
	 * Uses the same lookups as draw, then shifts the frame bounds by the camera-relative position
	 * and tests overlap; touching edges count as a hit.
	 */
	public final boolean hitTest(int left, int top, int width, int height) {
		final Point pt = positionAt(scene.frameCounter);
		pt.translate(-scene.map.cameraX, 
				-scene.map.cameraY);
		final int stateId = findAnimId(scene.frameCounter);
		final WeightedPool seq = animSet.getSequence(stateId);
		final Frame frame = seq.frameAtTick(frameOffset(scene.frameCounter));
		final Rect rect = frame.getBounds();
		rect.x += pt.x;
		rect.y += pt.y;
		if((rect.x+rect.width) >= left
				&&(rect.x) <= (left+width)){ 
			if(rect.y+rect.height >= top
				&&rect.y <= top+height){
				return true;
			}
		}
		return false;
	}

}
