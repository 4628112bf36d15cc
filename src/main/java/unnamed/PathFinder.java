/*
 * Finds a four-direction grid path for a Ghost with an A*-style search over two linked lists held
 * in static fields. Every call resets these lists before and after it runs. Pixel positions become
 * tiles by division by TileMap.tileSize. A neighbour must lie inside the map, be in neither list,
 * and pass canMoveTo for the mover. The result goes into mover.path as packed tile positions
 * ordered from start to goal, with pathIndex reset to 0.
 */
package unnamed;

/**
 * A*寻路算法实现类
 * 用于游戏中的路径查找功能，帮助角色在地图中找到路径
 */
public final class PathFinder {
    /**
     * Goal tile of the current search, shared by all PathFinder instances because it is static.
     */
    protected static int goalX; // 目标点X坐标
    protected static int goalY; // 目标点Y坐标

    private GameScreen2 game;

    // 四个方向的移动偏移量数组（上、左、下、右）
    private static final int[] dx = new int[] {0, -1, 0, 1}; // 上, 左, 下, 右
    private static final int[] dy = new int[] {-1, 0, 1, 0}; 
    /**
     * Both lists use a dummy head node whose next field points at the first real entry.
     */
    private static PathNode openList = new PathNode(); // 开放列表，存储待检查的节点
    private static PathNode closedList = new PathNode(); // 封闭列表，存储已检查的节点
    
    public PathFinder(GameScreen2 game) {
        this.game = game;
    }
    
    /**
     * 查找从角色当前位置到目标位置的路径
     * @param mover 需要寻路的角色
     * @param targetX 目标点X坐标
     * @param targetY 目标点Y坐标
     * @return 路径点数组，编码为(y<<16)+x的形式
     */
    public final int[] findPath(Ghost mover, int targetX, int targetY) {
        int startX = mover.x / TileMap.tileSize;
        int startY = mover.y / TileMap.tileSize;
        // 将目标坐标转换为网格坐标
        goalX = targetX / TileMap.tileSize;
        goalY = targetY / TileMap.tileSize;
      // 清空开放列表和封闭列表
        openList.next = null;
        closedList.next = null;
        
        // 将起始节点添加到开放列表
        appendNode(openList, new PathNode(startX, startY, null));
        PathNode current = null; // 当前处理的节点
        while (openList.next != null) {
            // 在开放列表中找到f值最小的节点
            PathNode best = openList.next;
            // A linear scan in which, on equal fCost, the node added earliest wins, because only a
            // strictly lower cost replaces best.
            for (PathNode c = best.next; c != null; c = c.next) {
                if (c.fCost < best.fCost) {
                    best = c;
                }
            }
            current = best;
            
            // 如果到达目标则结束搜索
            if (current.x == goalX && current.y == goalY) {
                break;
            }       
            // 将当前节点添加到封闭列表
            appendNode(closedList, current);
            PathNode prev;
            // 查找当前节点的前一个节点并从开放列表中移除当前节点
            for(prev = openList; prev.next != null; prev = prev.next) {
                if (prev.next == current) {
                    prev.next = current.next;
                    current.next = null;
                    break;
                }
            }
            // 检查四个方向的相邻节点
            for (int i = 0; i < 4; i++) {
                int neighborX = current.x + dx[i];
                int neighborY = current.y + dy[i];

                // 检查边界、是否已在列表中以及可行走性
                if (neighborX >= 0 && neighborX < this.game.map.mapWidth
                    && neighborY >= 0 && neighborY < this.game.map.mapHeight
                    && !containsNode(neighborX, neighborY, openList)
                    && !containsNode(neighborX, neighborY, closedList)
                    && this.game.map.canMoveTo(mover, neighborX, neighborY)) {

                    appendNode(openList, new PathNode(neighborX, neighborY, current));
                }
            }
        }
        
        // 检查是否找到路径
        if (openList.next == null && (current.x != startX || current.y != startY)) {
          if (Debug.enabled) System.out.println("no way");
            mover.path = null;
        } else {
            int[] pathArray = new int[512]; // 临时数组
            int pathLength = 0;
            
            // 根据父节点回溯路径
            while (current != null) {
                // Example: tile x 3, y 2 packs to (2 << 16) + 3 = 131075.
                pathArray[pathLength++] = (current.y << 16) + current.x;
                current = current.parent;
            }
            mover.path = new int[pathLength];
            for (int i = 0; i < pathLength; i++) {
                // The parents run from goal to start, so entries are stored in reverse to give
                // start-first order.
                mover.path[pathLength - i - 1] = pathArray[i];
            }
            mover.pathIndex = 0;
        }
      // 清理开放列表和封闭列表
      openList.next = null;
      closedList.next = null;
      // Null when no path was found; otherwise the same array that is stored in mover.path.
      return mover.path;
    }
    /**
     * 将节点添加到列表末尾
     * @param list 目标列表
     * @param node 要添加的节点
     */
    private static void appendNode(PathNode list, PathNode node) {
        // Walks to the tail on every call, so each append costs time in proportion to the list
        // length.
        while (list.next != null) {
            list = list.next;
        }
        list.next = node;
    }
    /**
     * 检查列表中是否包含指定坐标的节点
     * @param x 节点X坐标
     * @param y 节点Y坐标
     * @param list 要检查的列表
     * @return 是否包含该节点
     */
    private static boolean containsNode(int x, int y, PathNode list) {
        PathNode current = list.next;
        boolean found = false;
        while (current != null) {
            if (current.x == x && current.y == y) {
                found = true;
                break;
            }
            current = current.next;
        }
        return found;
    }
}
