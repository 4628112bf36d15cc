/*
 * Moves a tile-based actor around a TileMap a few pixels at a time and picks its next move from
 * its mode. The modes are: follow a path, chase or mirror a target, trail the target's recorded
 * positions, or wander near a home point. Steering and path following only set the pending
 * displacement dx/dy. update then takes off up to one step per call, and only once both axes reach
 * zero does updateBehavior choose a new move. Route searches go through the shared PathFinder and
 * passability checks through the TileMap. Actors are chained through next/previous in the map's
 * actor list.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Ghost extends Sprite {
    /**
     * Behavior selector read by updateBehavior: 0 follows a path, 1 chases the target, 2 steers
     * along the target's facing when close, 3 follows a path or wanders, 4 trails the target's
     * position history, 5 steps in random directions.
     */
    private int mode;
    /**
     * Set when a displacement is still pending after this call's step, or when followPath starts a
     * new one; modes 1, 2 and 3 skip choosing a move while it is true.
     */
    private boolean moved;
    /**
     * Pixel distance still to travel on each axis; update takes up to step pixels off per call,
     * and steering adds moveSpeed to it.
     */
    public int dx;
    public int dy;
    /**
     * Tile under x,y, refreshed by updateTile after each update and setPosition.
     */
    public int tileX;
    public int tileY;
    /**
     * Actor chased, mirrored or trailed by modes 1, 2 and 4.
     */
    public Ghost target;
    private PathFinder pathSteerer;
    /**
     * Route from the PathFinder; pathIndex is the entry followPath heads for next, and the route
     * is used up once pathIndex reaches path.length.
     */
    public int[] path;
    public int pathIndex;
    public String label;
    public int actorKind = 2;
    public int state = 0;
    /**
     * Links in the map's actor list, walked from tileMap.actors.head by performAction.
     */
    public Ghost next;
    public Ghost previous;
    public AnimationPlayer sprite;
    public AnimationPlayer alternateSprite;
    private AnimationPlayer markerSprite;
    private AnimationPlayer overlaySprite;
    public int markerId;
    public int overlayFrame;
    /**
     * Kept only to pass to updateSpriteFrame from setTypeIndex.
     */
    private TileMap map;
    public boolean overlayActive;
    /**
     * Recent pixel positions, filled by update only after another actor in mode 4 enabled
     * recordHistory through setTarget; the follower heads for the oldest entry.
     */
    public Vector xHistory;
    public Vector yHistory;
    private boolean recordHistory;
    /**
     * True when update changed x or y this call; selects the walking sprite frames.
     */
    public boolean movedThisFrame;
    public boolean solid = true;
    /**
     * Pixels moved per update call; snapToGrid and setStep align positions to multiples of it.
     */
    private int step = 6;
    /**
     * Pixels added to dx or dy by each steer call; setMode sets it to either step or a whole tile.
     */
    public int moveSpeed;
    /**
     * wander starts a route search only when GameUtil.oneIn(idleChance) is true.
     */
    private int idleChance = 10;
    /**
     * Pixel distance on each axis within which mode 1 keeps chasing.
     */
    private int chaseRange;
    private int attackRange;
    /**
     * Anchor set by setMode, startChase and setPosition; chooseRandomDirection keeps random steps
     * within wanderRadius pixels of it.
     */
    private int homeX;
    private int homeY;
    /**
     * True when the last updateTile landed in a different tile; a chaser reads its target's flag
     * to trigger a new route search.
     */
    public boolean tileChanged = true;
    /**
     * Extra pixels added to the look-ahead in getTurnOffset.
     */
    private int margin = 4;
    private int wanderRadius = 32;
    /**
     * Facing as the steer methods use it: 0 down, 1 up, 2 left, 3 right; updateSpriteFrame uses it
     * as the frame index, adding 4 while moving.
     */
    public int direction;

    /**
     * The target is set while mode is still 0, so history recording is not enabled here;
     * setTypeIndex then loads name, sprite and size when id is not negative.
     */
    public Ghost(final int id, final Ghost target, final PathFinder pathSteerer, final TileMap map) {
        this.setTarget(target);
        this.pathSteerer = pathSteerer;
        this.map = map;
        this.setTypeIndex(id);
    }

    /**
     * Draws nothing while invisible. Marker and overlay players are created on first need and
     * drawn one sprite height above the bottom edge.
     */
    public void draw(final Graphics graphics, final int cameraX, final int cameraY) {
        if (super.visible) {
            this.drawSprite(graphics, cameraX, cameraY);
            if (Debug.debugDraw) {
                graphics.setColor(65280);
                // Debug outline: fills the current tile, enlarged by 2 pixels on each side, over
                // the sprite.
                graphics.fillRect(this.tileX * TileMap.tileSize - cameraX - 2, this.tileY * TileMap.tileSize - cameraY - 2, TileMap.tileSize + 4, TileMap.tileSize + 4);
            }
            if (this.markerId != 0) {
                if (this.markerSprite == null) {
                    this.markerSprite = new AnimationPlayer("/" + Debug.markerResource);
                }
                // markerId counts from 1, so it is shifted down to a zero-based frame; 0 means no
                // marker.
                this.markerSprite.update(this.markerId - 1, -1);
                this.markerSprite.draw(graphics, this.x - cameraX, this.getBottom() - cameraY - this.height);
            }
            if (this.overlayActive) {
                if (this.overlaySprite == null) {
                    this.overlaySprite = new AnimationPlayer("/" + Debug.overlayResource);
                }
                // The overlay plays once; when the player reports finished, it is released and the
                // flag cleared, so the next activation creates a new player.
                this.overlaySprite.update(this.overlayFrame, 1);
                this.overlaySprite.draw(graphics, this.x - cameraX, this.getBottom() - cameraY - this.height);
                if (this.overlaySprite.isFinished()) {
                    this.overlayActive = false;
                    this.overlaySprite.release();
                    this.overlaySprite = null;
                }
            }
            if (Debug.debugDraw && this.path != null) {
                graphics.setColor(16711680);
                // Joins the centres of consecutive path tiles, so a path of n entries draws n-1
                // segments.
                for (int i = 0; i < this.path.length - 1; ++i) {
                    graphics.drawLine((this.path[i] & 0xFFFF) * TileMap.tileSize + (TileMap.tileSize >> 1) - cameraX, (this.path[i] >>> 16) * TileMap.tileSize + (TileMap.tileSize >> 1) - cameraY, (this.path[i + 1] & 0xFFFF) * TileMap.tileSize + (TileMap.tileSize >> 1) - cameraX, (this.path[i + 1] >>> 16) * TileMap.tileSize + (TileMap.tileSize >> 1) - cameraY);
                }
            }
        }
    }

    public void drawSprite(final Graphics graphics, final int cameraX, final int cameraY) {
        this.sprite.draw(graphics, this.x - cameraX, this.getBottom() - cameraY);
    }

    /**
     * Finds the first other actor with id -2 standing on this actor's tile or on the tile it
     * faces, opens it as a TreasureChest and returns true; returns false when none qualifies.
     */
    public boolean performAction(final TileMap tileMap) {
        for (Ghost ghost = tileMap.actors.head; ghost != null; ghost = ghost.next) {
            if (ghost.id == -2) {
                if (!ghost.equals(this) && (this.isFacingTile(ghost.tileX, ghost.tileY) || ghost.tileX == this.tileX && ghost.tileY == this.tileY)) {
                    if (Debug.debugLog) {
                        System.out.println("towards box");
                    }
                    ((TreasureChest)ghost).open();
                    return true;
                }
            }
        }
        return false;
    }

    public void updateSpriteFrame(final TileMap tileMap) {
        if (this.movedThisFrame) {
            // Walking frames sit 4 above the facing index.
            this.sprite.update(this.direction + 4, -1);
            return;
        }
        this.sprite.update(this.direction, -1);
    }

    public final int getBottom() {
        return this.y + super.depth;
    }

    /**
     * Order matters: the pending displacement is consumed first, and a new move is chosen only
     * once both axes are zero. The sprite and tile are refreshed last so they match this call's
     * position.
     */
    public void update(final TileMap tileMap) {
        this.moved = false;
        this.movedThisFrame = false;
        if (this.dx > 0) {
            // Each axis moves at most step pixels per call. Example: dx 24 with step 6 takes four
            // calls; movedThisFrame is true on each and moved is false on the last.
            this.x += this.step;
            this.dx -= this.step;
            this.movedThisFrame = true;
        }
        else if (this.dx < 0) {
            this.x -= this.step;
            this.dx += this.step;
            this.movedThisFrame = true;
        }
        if (this.dy > 0) {
            this.y += this.step;
            // Vertical moves change the draw order, so the map is told to resort.
            tileMap.markSortDirty();
            this.dy -= this.step;
            this.movedThisFrame = true;
        }
        else if (this.dy < 0) {
            this.y -= this.step;
            tileMap.markSortDirty();
            this.dy += this.step;
            this.movedThisFrame = true;
        }
        // moved records that travel is still pending after this step.
        if (this.dx != 0 || this.dy != 0) {
            this.moved = true;
        }
        if (this.movedThisFrame) {
            if (this.recordHistory) {
                this.xHistory.addElement(new Integer(this.x));
                this.yHistory.addElement(new Integer(this.y));
                // Keeps at most tileSize/step positions, about one tile of trail; for example, a
                // tile of 24 with step 6 keeps 4 entries.
                if (this.xHistory.size() > TileMap.tileSize / this.step) {
                    this.xHistory.removeElementAt(0);
                    this.yHistory.removeElementAt(0);
                }
            }
            // Only the actor the camera follows asks the map to recentre.
            if (GameResources.cameraTargetId == super.id) {
                tileMap.cameraNeedsCentering = true;
            }
        }
        if (this.isCentered()) {
            this.updateBehavior(tileMap);
        }
        this.updateSpriteFrame(tileMap);
        this.updateTile();
    }

    public final boolean isAheadOf(final Ghost ghost) {
        // True when ghost lies on the side this actor faces and their positions are under 32
        // pixels apart.
        return ((this.direction == 0 && ghost.y > this.y) | (this.direction == 1 && ghost.y < this.y) | (this.direction == 2 && ghost.x < this.x) | (this.direction == 3 && ghost.x > this.x)) && this.distanceTo(ghost) < 32;
    }

    /**
     * Shifts the given tile one step against the facing, so the result is true when col,row is the
     * tile directly in front of this actor. Example: facing up (1) at tile 5,7, tile 5,6 matches.
     */
    public final boolean isFacingTile(int col, int row) {
        if (this.direction == 1) {
            ++row;
        }
        else if (this.direction == 0) {
            --row;
        }
        else if (this.direction == 2) {
            ++col;
        }
        else if (this.direction == 3) {
            --col;
        }
        return this.tileX == col & this.tileY == row;
    }

    /**
     * Negative ids skip loading and leave label, sprite and bounds unchanged; non-negative ids
     * must index GameResources.npcEntries.
     */
    public void setTypeIndex(final int id) {
        super.id = id;
        if (id > -1) {
            this.label = GameResources.npcEntries[id].name;
            this.sprite = new AnimationPlayer(this.sprite, "/" + GameResources.npcEntries[id].animationName);
            this.updateSpriteFrame(this.map);
            this.loadSpriteBounds();
        }
    }

    public final void loadSpriteBounds() {
        // Width and height come from frame 0 of the sprite.
        final Rect bounds = this.sprite.getBounds(0);
        super.width = bounds.width;
        super.height = bounds.height;
    }

    /**
     * Each player is released and nulled, so a second call releases nothing more.
     */
    public final void release() {
        if (this.markerSprite != null) {
            this.markerSprite.release();
            this.markerSprite = null;
        }
        if (this.overlaySprite != null) {
            this.overlaySprite.release();
            this.overlaySprite = null;
        }
        if (this.sprite != null) {
            this.sprite.release();
            this.sprite = null;
        }
        if (this.alternateSprite != null) {
            this.alternateSprite.release();
            this.alternateSprite = null;
        }
    }

    /**
     * Rebuilds name, sprite and bounds from the current id.
     */
    public final void reload() {
        this.setTypeIndex(super.id);
    }

    public final boolean isCentered() {
        return this.dx == 0 && this.dy == 0;
    }

    /**
     * Euclidean pixel distance, taken with GameUtil.sqrt on the squared distance.
     */
    public final int distanceTo(final Ghost ghost) {
        return (int)GameUtil.sqrt((long)((this.x - ghost.x) * (this.x - ghost.x) + (this.y - ghost.y) * (this.y - ghost.y)));
    }

    /**
     * Changes the step and realigns the position within its tile to a multiple of it, dropping any
     * pending displacement. Example: tile 24, step 4, x 50: 50%24 is 2 and 2%4 is 2, so x becomes
     * 48.
     */
    public final void setStep(final int step) {
        this.step = step;
        if (this.x % TileMap.tileSize % this.step != 0) {
            this.x -= this.x % TileMap.tileSize % this.step;
        }
        if (this.y % TileMap.tileSize % this.step != 0) {
            this.y -= this.y % TileMap.tileSize % this.step;
        }
        this.dx = 0;
        this.dy = 0;
        // moveSpeed never stays below one step.
        if (this.moveSpeed < this.step) {
            this.moveSpeed = this.step;
        }
    }

    /**
     * History recording on the target is turned on only if mode is already 4, so setMode(4) has to
     * come before setTarget for trailing to work.
     */
    public final void setTarget(final Ghost target) {
        this.target = target;
        if (this.target != null && this.mode == 4) {
            this.target.xHistory = new Vector();
            this.target.yHistory = new Vector();
            this.target.recordHistory = true;
        }
    }

    /**
     * Asks the PathFinder for a route to a pixel destination; the returned array is not stored
     * here.
     */
    public final void steerTo(final int destX, final int destY) {
        this.pathSteerer.findPath(this, destX, destY);
    }

    /**
     * Rounds x and y down to multiples of step when they are positive; for example, with step 6, x
     * 50 becomes 48.
     */
    private void snapToGrid() {
        if (this.x % this.step != 0) {
            this.x -= this.x % this.step;
        }
        if (this.y % this.step != 0) {
            this.y -= this.y % this.step;
        }
    }

    /**
     * Drops pending travel and the current route.
     */
    private void resetMovement() {
        this.dx = 0;
        this.dy = 0;
        this.path = null;
        this.pathIndex = 0;
    }

    /**
     * Like setMode(1) but with a chase range of 20 tiles instead of 8; home becomes the snapped
     * position.
     */
    public final void startChase(final int tiles) {
        this.snapToGrid();
        this.resetMovement();
        this.mode = 1;
        this.moveSpeed = TileMap.tileSize;
        this.chaseRange = TileMap.tileSize * 20;
        this.setHome(this.x, this.y);
    }

    /**
     * Every mode change snaps to the step grid, clears movement and resets home. Mode 4 has no
     * case and keeps the current speed, and ranges a case does not set keep their old values.
     */
    public final void setMode(final int mode) {
        this.snapToGrid();
        this.resetMovement();
        switch (this.mode = mode) {
            case 0: {
                this.moveSpeed = this.step;
                break;
            }
            case 1: {
                this.moveSpeed = TileMap.tileSize;
                this.chaseRange = TileMap.tileSize << 3;
                break;
            }
            case 2: {
                this.moveSpeed = TileMap.tileSize;
                this.attackRange = TileMap.tileSize;
                break;
            }
            case 3: {
                this.moveSpeed = this.step;
                break;
            }
            case 5: {
                this.moveSpeed = TileMap.tileSize;
                break;
            }
        }
        this.setHome(this.x, this.y);
    }

    private void setHome(final int homeX, final int homeY) {
        this.homeX = homeX;
        this.homeY = homeY;
    }

    /**
     * Teleports: refreshes the tile, collapses any trail history to the new point and makes that
     * point home.
     */
    public final void setPosition(final int nx, final int ny) {
        super.setPosition(nx, ny);
        this.updateTile();
        if (this.xHistory != null) {
            this.xHistory.removeAllElements();
            this.yHistory.removeAllElements();
            this.xHistory.addElement(new Integer(nx));
            this.yHistory.addElement(new Integer(ny));
        }
        this.setHome(nx, ny);
    }

    private void updateTile() {
        // Integer division maps pixels to tiles; for example, with a tile of 24, x 50 gives column
        // 2.
        final int tileX = this.x / TileMap.tileSize;
        final int tileY = this.y / TileMap.tileSize;
        if (this.tileX == tileX && this.tileY == tileY) {
            this.tileChanged = false;
            return;
        }
        this.tileChanged = true;
        this.tileX = tileX;
        this.tileY = tileY;
    }

    /**
     * Two-stage input: a call while facing another way only turns, and a call already facing up
     * moves. It subtracts moveSpeed from dy unless the look-ahead crosses into a blocked row
     * above; then, with slide set, it nudges sideways toward a free diagonal tile.
     */
    public void steerUp(final TileMap tileMap, final boolean slide) {
        if (this.direction != 1) {
            this.direction = 1;
            return;
        }
        final int col = this.x / TileMap.tileSize;
        final int row = this.getBottom() / TileMap.tileSize;
        final int xInTile = this.x % TileMap.tileSize;
        final int yInTile = this.getBottom() % TileMap.tileSize;
        // An actor in row 0 cannot move up at all.
        if (row > 0) {
            // Example: tile 24, moveSpeed 6, margin 4: a bottom 10 pixels into its tile gives 10 -
            // 10 = 0, which is not below zero, so the move goes ahead without checking the tile
            // above.
            if (yInTile + this.getTurnOffset(1) < 0 && !tileMap.canMoveTo(this, col, row - 1)) {
                if (slide) {
                    // Slides toward the half of the tile the actor already occupies; exactly
                    // centred gives no slide.
                    if (xInTile < TileMap.tileSize >> 1 && col > 0 && tileMap.canMoveTo(this, col - 1, row - 1)) {
                        this.dx -= this.moveSpeed;
                    }
                    else if (xInTile > TileMap.tileSize >> 1 && col < tileMap.mapWidth - 1 && tileMap.canMoveTo(this, col + 1, row - 1)) {
                        this.dx += this.moveSpeed;
                    }
                }
            }
            else {
                this.dy -= this.moveSpeed;
            }
        }
    }

    /**
     * Look-ahead of moveSpeed plus margin pixels, negative for up (1) and left (2) and positive
     * for down (0) and right (3); any other value gives 0.
     */
    private int getTurnOffset(final int dir) {
        switch (dir) {
            case 1: {
                return -this.moveSpeed - this.margin;
            }
            case 0: {
                return this.moveSpeed + this.margin;
            }
            case 2: {
                return -this.moveSpeed - this.margin;
            }
            case 3: {
                return this.moveSpeed + this.margin;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * Same two-stage pattern as steerUp, checking whether the look-ahead reaches the next row
     * down.
     */
    public void steerDown(final TileMap tileMap, final boolean slide) {
        if (this.direction != 0) {
            this.direction = 0;
            return;
        }
        final int col = this.x / TileMap.tileSize;
        final int row = this.getBottom() / TileMap.tileSize;
        final int xInTile = this.x % TileMap.tileSize;
        final int yInTile = this.getBottom() % TileMap.tileSize;
        if (row < tileMap.getMapHeight()) {
            // Example: tile 24, moveSpeed 6, margin 4: yInTile 14 gives 24, which reaches the next
            // row, so row + 1 must be passable.
            if (yInTile + this.getTurnOffset(0) >= TileMap.tileSize && !tileMap.canMoveTo(this, col, row + 1)) {
                if (slide) {
                    if (xInTile < TileMap.tileSize >> 1 && col > 0 && tileMap.canMoveTo(this, col - 1, row + 1)) {
                        this.dx -= this.moveSpeed;
                    }
                    else if (xInTile > TileMap.tileSize >> 1 && col < tileMap.mapWidth - 1 && tileMap.canMoveTo(this, col + 1, row + 1)) {
                        this.dx += this.moveSpeed;
                    }
                }
            }
            else {
                this.dy += this.moveSpeed;
            }
        }
    }

    /**
     * Unlike the others, when the look-ahead crosses the left edge it moves only if the tile to
     * the left is passable, and inside the tile it moves only when col is above 0.
     */
    public void steerLeft(final TileMap tileMap, final boolean slide) {
        if (this.direction != 2) {
            this.direction = 2;
            return;
        }
        final int col = this.x / TileMap.tileSize;
        final int row = this.getBottom() / TileMap.tileSize;
        final int xInTile = this.x % TileMap.tileSize;
        final int yInTile = this.getBottom() % TileMap.tileSize;
        if (col > -1) {
            if (xInTile + this.getTurnOffset(2) < 0) {
                if (tileMap.canMoveTo(this, col - 1, row)) {
                    this.dx -= this.moveSpeed;
                }
                else if (slide) {
                    if (yInTile < TileMap.tileSize >> 1 && row > 0 && tileMap.canMoveTo(this, col - 1, row - 1)) {
                        this.dy -= this.moveSpeed;
                    }
                    else if (yInTile > TileMap.tileSize >> 1 && row < tileMap.mapHeight - 1 && tileMap.canMoveTo(this, col - 1, row + 1)) {
                        this.dy += this.moveSpeed;
                    }
                }
            }
            else if (col > 0) {
                this.dx -= this.moveSpeed;
            }
        }
    }

    /**
     * Same pattern as steerDown along x, checking column col + 1.
     */
    public void steerRight(final TileMap tileMap, final boolean slide) {
        if (this.direction != 3) {
            this.direction = 3;
            return;
        }
        final int col = this.x / TileMap.tileSize;
        final int row = this.getBottom() / TileMap.tileSize;
        final int xInTile = this.x % TileMap.tileSize;
        final int yInTile = this.getBottom() % TileMap.tileSize;
        if (col < tileMap.getMapWidth()) {
            if (xInTile + this.getTurnOffset(3) >= TileMap.tileSize && !tileMap.canMoveTo(this, col + 1, row)) {
                if (slide) {
                    if (yInTile < TileMap.tileSize >> 1 && row > 0 && tileMap.canMoveTo(this, col + 1, row - 1)) {
                        this.dy -= this.moveSpeed;
                    }
                    else if (yInTile > TileMap.tileSize >> 1 && row < tileMap.mapHeight - 1 && tileMap.canMoveTo(this, col + 1, row + 1)) {
                        this.dy += this.moveSpeed;
                    }
                }
            }
            else {
                this.dx += this.moveSpeed;
            }
        }
    }

    /**
     * Instant move of distance pixels, checked against the tile the bottom edge would land in; the
     * path is cleared and the facing set even when the move is blocked.
     */
    public final void moveUp(final TileMap tileMap, final int distance, final int dir) {
        this.resetMovement();
        this.direction = 0;
        if (tileMap.isWalkable(this.x / TileMap.tileSize, (this.getBottom() - distance) / TileMap.tileSize)) {
            this.y -= distance;
            tileMap.sortDirty = true;
        }
    }

    public final void moveDown(final TileMap tileMap, final int distance, final int dir) {
        this.resetMovement();
        this.direction = 1;
        if (tileMap.isWalkable(this.x / TileMap.tileSize, (this.getBottom() + distance) / TileMap.tileSize)) {
            this.y += distance;
            tileMap.sortDirty = true;
        }
    }

    /**
     * Horizontal instant moves check the tile at the new x on the bottom row and leave the sort
     * order untouched.
     */
    public final void moveLeft(final TileMap tileMap, final int distance, final int dir) {
        this.resetMovement();
        this.direction = 3;
        if (tileMap.isWalkable((this.x - distance) / TileMap.tileSize, this.getBottom() / TileMap.tileSize)) {
            this.x -= distance;
        }
    }

    public final void moveRight(final TileMap tileMap, final int distance, final int dir) {
        this.resetMovement();
        this.direction = 2;
        if (tileMap.isWalkable((this.x + distance) / TileMap.tileSize, this.getBottom() / TileMap.tileSize)) {
            this.x += distance;
        }
    }

    /**
     * update calls this only when no displacement is pending. Each mode either starts a new
     * displacement, through steering or followPath, or leaves the actor still this call.
     */
    public void updateBehavior(final TileMap tileMap) {
        switch (this.mode) {
            case 0: {
                if (this.moved || this.path == null || this.pathIndex >= this.path.length) {
                    break;
                }
                this.followPath(tileMap);
                break;
            }
            case 1: {
                if (this.moved) {
                    break;
                }
                if (this.isNearTarget()) {
                    // A chase is tried only if at least one of the four tiles next to the target
                    // can be entered.
                    if (tileMap.canMoveTo(this, this.target.tileX - 1, this.target.tileY) || tileMap.canMoveTo(this, this.target.tileX + 1, this.target.tileY) || tileMap.canMoveTo(this, this.target.tileX, this.target.tileY - 1) || tileMap.canMoveTo(this, this.target.tileX, this.target.tileY + 1)) {
                        // Searches again only when the target changed tile or the current route is
                        // used up.
                        if (this.target.tileChanged || !this.hasPath()) {
                            final int targetCol = this.target.x / TileMap.tileSize;
                            final int targetRow = this.target.y / TileMap.tileSize;
                            // candidate paths to each free tile next to the target; the shortest one wins
                            final int[][] candidates = new int[4][];
                            int count = 0;
                            if (tileMap.canMoveTo(this, targetCol - 1, targetRow)) {
                                final int[] pathLeft;
                                if ((pathLeft = this.pathSteerer.findPath(this, this.target.x - TileMap.tileSize, this.target.y)) != null) {
                                    candidates[count++] = pathLeft;
                                }
                            }
                            if (tileMap.canMoveTo(this, targetCol, targetRow - 1)) {
                                final int[] pathAbove;
                                if ((pathAbove = this.pathSteerer.findPath(this, this.target.x, this.target.y - TileMap.tileSize)) != null) {
                                    candidates[count++] = pathAbove;
                                }
                            }
                            if (tileMap.canMoveTo(this, targetCol + 1, targetRow)) {
                                final int[] pathRight;
                                if ((pathRight = this.pathSteerer.findPath(this, this.target.x + TileMap.tileSize, this.target.y)) != null) {
                                    candidates[count++] = pathRight;
                                }
                            }
                            if (tileMap.canMoveTo(this, targetCol, targetRow + 1)) {
                                final int[] pathBelow;
                                if ((pathBelow = this.pathSteerer.findPath(this, this.target.x, this.target.y + TileMap.tileSize)) != null) {
                                    candidates[count++] = pathBelow;
                                }
                            }
                            // If no search succeeded, candidates[0] is null, so path becomes null
                            // and control falls through to the random move below. Ties keep the
                            // earlier candidate, in left, above, right, below order.
                            int[] path = candidates[0];
                            for (int i = 1; i < count; ++i) {
                                path = ((candidates[i].length < path.length) ? candidates[i] : path);
                            }
                            this.path = path;
                            this.pathIndex = 0;
                            this.snapToGrid();
                        }
                        if (this.path != null) {
                            if (this.pathIndex < this.path.length) {
                                this.followPath(tileMap);
                            }
                            break;
                        }
                    }
                }
                // Reached when out of range, hemmed in or without a route: takes a random step
                // around home.
                this.snapToGrid();
                this.resetMovement();
                this.chooseRandomDirection(tileMap);
                break;
            }
            case 2: {
                if (this.moved) {
                    break;
                }
                // Within attackRange on both axes, the actor steers along the target's own facing;
                // otherwise it wanders.
                if (Math.abs(this.x - this.target.x) <= this.attackRange && Math.abs(this.y - this.target.y) <= this.attackRange) {
                    switch (this.target.direction) {
                        case 0: {
                            this.steerDown(tileMap, true);
                            break;
                        }
                        case 1: {
                            this.steerUp(tileMap, true);
                            break;
                        }
                        case 2: {
                            this.steerLeft(tileMap, true);
                            break;
                        }
                        case 3: {
                            this.steerRight(tileMap, true);
                            break;
                        }
                    }
                    break;
                }
                this.wander(tileMap);
                break;
            }
            case 3: {
                if (this.moved) {
                    break;
                }
                if (this.path != null && this.pathIndex < this.path.length) {
                    this.followPath(tileMap);
                    break;
                }
                this.wander(tileMap);
                break;
            }
            case 4: {
                // Waits until the target has recorded at least one position.
                if (this.target.xHistory == null || this.target.xHistory.size() == 0) {
                    break;
                }
                // Heads for the oldest recorded target position; a horizontal difference takes
                // priority when picking the facing.
                this.dx = ((Integer)this.target.xHistory.firstElement()).intValue() - this.x;
                this.dy = ((Integer)this.target.yHistory.firstElement()).intValue() - this.y;
                if (this.dx > 0) {
                    this.requestDirection(3);
                    break;
                }
                if (this.dx < 0) {
                    this.requestDirection(2);
                    break;
                }
                if (this.dy > 0) {
                    this.requestDirection(0);
                    break;
                }
                if (this.dy < 0) {
                    this.requestDirection(1);
                    break;
                }
                break;
            }
            case 5: {
                // Takes a new random step on every call, with no path.
                this.chooseRandomDirection(tileMap);
                break;
            }
        }
    }

    /**
     * Setting direction before steering skips the steer method's turn-only branch, so the chosen
     * step starts at once. A step is skipped when the actor is already wanderRadius pixels or more
     * from home in that direction.
     */
    private void chooseRandomDirection(final TileMap tileMap) {
        this.direction = GameUtil.nextNonNegative() % 4;
        switch (this.direction) {
            case 0: {
                if (this.y - this.homeY < this.wanderRadius) {
                    this.steerDown(tileMap, true);
                    break;
                }
                break;
            }
            case 1: {
                if (this.homeY - this.y < this.wanderRadius) {
                    this.steerUp(tileMap, true);
                    break;
                }
                break;
            }
            case 2: {
                if (this.homeX - this.x < this.wanderRadius) {
                    this.steerLeft(tileMap, true);
                    break;
                }
                break;
            }
            case 3: {
                if (this.x - this.homeX < this.wanderRadius) {
                    this.steerRight(tileMap, true);
                    break;
                }
                break;
            }
        }
    }

    public final boolean hasPath() {
        return this.path != null && this.pathIndex < this.path.length;
    }

    public boolean isNearTarget() {
        // Box test on each axis, not a true distance.
        return Math.abs(this.x - this.target.x) < this.chaseRange && Math.abs(this.y - this.target.y) < this.chaseRange;
    }

    /**
     * Turns toward the next path tile's centre, horizontal first, and sets dx/dy to the offsets
     * rounded toward zero to a multiple of step. A blocked next tile abandons the whole route.
     * Example: step 6 with the centre 18 px right and 10 px down gives dx 18 and dy 6.
     */
    private void followPath(final TileMap tileMap) {
        // path entries hold the tile column in the low 16 bits and the tile row in the high 16 bits
        final int nextX = (this.path[this.pathIndex] & 0xFFFF) * TileMap.tileSize + (TileMap.tileSize >> 1);
        final int nextY = (this.path[this.pathIndex] >>> 16) * TileMap.tileSize + (TileMap.tileSize >> 1);
        if (nextX > this.x) {
            this.requestDirection(3);
        }
        else if (nextX < this.x) {
            this.requestDirection(2);
        }
        else if (nextY > this.y) {
            this.requestDirection(0);
        }
        else if (nextY < this.y) {
            this.requestDirection(1);
        }
        if (!tileMap.canMoveTo(this, nextX / TileMap.tileSize, nextY / TileMap.tileSize)) {
            this.resetMovement();
            return;
        }
        this.moved = true;
        this.dx = (nextX - this.x) / this.step * this.step;
        this.dy = (nextY - this.y) / this.step * this.step;
        ++this.pathIndex;
    }

    /**
     * Only when GameUtil.oneIn(idleChance) is true does it request a route to a random tile;
     * otherwise the actor stays put.
     */
    private void wander(final TileMap tileMap) {
        if (!GameUtil.oneIn(this.idleChance)) {
            return;
        }
        // The destination is the top-left pixel of a tile drawn by randomRange over the map's
        // width and height.
        this.steerTo(GameUtil.randomRange(0, tileMap.mapWidth) * TileMap.tileSize, GameUtil.randomRange(0, tileMap.mapHeight) * TileMap.tileSize);
    }

    /**
     * Changes facing only while the current facing is below 4; forceDirection bypasses this and
     * also refreshes the sprite.
     */
    public final void requestDirection(final int direction) {
        if (this.direction < 4) {
            this.direction = direction;
        }
    }

    public final void forceDirection(final int direction) {
        this.direction = direction;
        this.sprite.update(this.direction, -1);
    }

    /**
     * Any other facing yields 1.
     */
    public final int getOppositeDirection() {
        switch (this.direction) {
            case 0: {
                return 1;
            }
            case 1: {
                return 0;
            }
            case 2: {
                return 3;
            }
            case 3: {
                return 2;
            }
            default: {
                return 1;
            }
        }
    }
}
