/*
 * Grid node for a path search. Cost so far is the parent's plus one, the estimate is the Manhattan
 * distance to PathFinder's goal (which must be set first), and fCost sums them.
 */
package unnamed;

public final class PathNode {

   public int x;
   public int y;
   public PathNode next;
   private int gCost;
   private int hCost;
   public int fCost;
   public PathNode parent;


   public PathNode(int x, int y, PathNode parent) {
      this.x = x;
      this.y = y;
      this.parent = parent;
      this.hCost = Math.abs(PathFinder.goalY - y) + Math.abs(PathFinder.goalX - x);
      if(parent != null) {
         this.gCost = parent.gCost + 1;
      } else {
         this.gCost = 0;
      }

      this.fCost = this.gCost + this.hCost;
   }

    public PathNode() {

    }
}
