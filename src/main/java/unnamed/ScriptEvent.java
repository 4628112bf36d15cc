/*
 * A map trigger that runs a prepared script for one NPC when its condition holds; the game calls
 * trigger, and the numeric type selects the condition. Types 1 and 4 remove themselves from the
 * map's triggers after running.
 */
package unnamed;

/**
 * 在地图的矩形区域内触发脚本的事件
 */

public final class ScriptEvent {
	public int type;
	public Rect area;
	public String script;
	public boolean once;
	
	/**
	 * 针对这个对象
	 */
	private Ghost npc;
	
	public final String toString(){
		return "event[script="+script+" npc="+npc.id
		+" rect="+area
		+" stype="+type+"]";
	}
	public ScriptEvent(boolean turnTo,Ghost npc) {
		this.npc = npc;
	}
	/**
	 * 检查并触发事件，触发时返回true
	 */
	public final boolean trigger(GameScreen2 game) {
		final Ghost hero = game.mainHero();
		final TileMap map = game.map;
		// Type 1 fires at once and removes itself yet returns false; type 0 needs the hero to have
		// changed tile inside the area; type 4 fires once on entering the area; type 2 needs a
		// visible NPC other than the hero, with the hero ahead of it and fire pressed, and turns
		// the NPC to face the hero; type 3 needs the hero facing the area's top-left tile with
		// fire pressed.
		if (this.type == 1) {
			Cache.run(Cache.prepare(script,npc,once));
			removeFrom(map); 
		} else if (this.type == 0 && hero.tileChanged) {
			if (area.contains(hero.x, hero.y)) {
				Cache.run(Cache.prepare(script,npc,once));
				return true;
			}
		}else if(this.type == 4){
			if (area.contains(hero.x, hero.y)) {
				Cache.run(Cache.prepare(script,npc,once));
				removeFrom(map);
				return true;
			}
		} else if (this.type == 2) {
			if (!npc.visible || hero.equals(npc))
				return false;
			if (hero.isAheadOf(npc) && GameResources.isFireKey()) {
				npc.requestDirection(hero.getOppositeDirection());
				Cache.run(Cache.prepare(script,npc,once));
				GameResources.clearKeys();
				return true;
			}
		}else if(this.type == 3){
			if(hero.isFacingTile(this.area.x/TileMap.tileSize,
					this.area.y/TileMap.tileSize)
					&&GameResources.isFireKey()){
				Cache.run(Cache.prepare(script,npc,once));
				return true;
			}
		}
		return false;
	}
	private synchronized void removeFrom(TileMap tilemap){
		tilemap.triggers.removeElement(this);
	}
}
