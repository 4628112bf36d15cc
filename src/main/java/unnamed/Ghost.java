package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Ghost extends Sprite {
    private int mode;
    private boolean moved;
    public int dx;
    public int dy;
    public int tileX;
    public int tileY;
    public Ghost target;
    private PathFinder pathSteerer;
    public int[] path;
    public int pathIndex;
    public String label;
    public int speed = 2;
    public int state = 0;
    public Ghost next;
    public Ghost previous;
    public AnimationPlayer sprite;
    public AnimationPlayer alternateSprite;
    private AnimationPlayer effectSprite;
    private AnimationPlayer overlaySprite;
    public int effectId;
    public int overlayFrame;
    private TileMap map;
    public boolean overlayActive;
    public Vector xHistory;
    public Vector yHistory;
    private boolean recordHistory;
    public boolean movedThisFrame;
    public boolean active = true;
    private int step = 6;
    public int moveSpeed;
    private int idleChance = 10;
    private int chaseRange;
    private int attackRange;
    private int targetX;
    private int targetY;
    public boolean tileChanged = true;
    private int margin = 4;
    private int turnThreshold = 32;
    public int direction;

    public Ghost(final int n, final Ghost target, final PathFinder pathSteerer, final TileMap map) {
        this.setTarget(target);
        this.pathSteerer = pathSteerer;
        this.map = map;
        this.setTypeIndex(n);
    }

    public void draw(final Graphics graphics, final int n, final int n2) {
        if (super.visible) {
            this.drawSprite(graphics, n, n2);
            if (Debug.debugDraw) {
                graphics.setColor(65280);
                graphics.fillRect(this.tileX * TileMap.tileSize - n - 2, this.tileY * TileMap.tileSize - n2 - 2, TileMap.tileSize + 4, TileMap.tileSize + 4);
            }
            if (this.effectId != 0) {
                if (this.effectSprite == null) {
                    this.effectSprite = new AnimationPlayer("/" + Debug.markerResource);
                }
                this.effectSprite.update(this.effectId - 1, -1);
                this.effectSprite.draw(graphics, this.x - n, this.getBottom() - n2 - this.height);
            }
            if (this.overlayActive) {
                if (this.overlaySprite == null) {
                    this.overlaySprite = new AnimationPlayer("/" + Debug.overlayResource);
                }
                this.overlaySprite.update(this.overlayFrame, 1);
                this.overlaySprite.draw(graphics, this.x - n, this.getBottom() - n2 - this.height);
                if (this.overlaySprite.isFinished()) {
                    this.overlayActive = false;
                    this.overlaySprite.release();
                    this.overlaySprite = null;
                }
            }
            if (Debug.debugDraw && this.path != null) {
                graphics.setColor(16711680);
                for (int i = 0; i < this.path.length - 1; ++i) {
                    graphics.drawLine((this.path[i] & 0xFFFF) * TileMap.tileSize + (TileMap.tileSize >> 1) - n, (this.path[i] >>> 16) * TileMap.tileSize + (TileMap.tileSize >> 1) - n2, (this.path[i + 1] & 0xFFFF) * TileMap.tileSize + (TileMap.tileSize >> 1) - n, (this.path[i + 1] >>> 16) * TileMap.tileSize + (TileMap.tileSize >> 1) - n2);
                }
            }
        }
    }

    public void drawSprite(final Graphics graphics, final int n, final int n2) {
        this.sprite.draw(graphics, this.x - n, this.getBottom() - n2);
    }

    public boolean checkBoxCollision(final TileMap tileMap) {
        for (Ghost ghost = tileMap.actors.head; ghost != null; ghost = ghost.next) {
            if (ghost.name == -2) {
                if (!ghost.equals(this) && (this.isAtTile(ghost.tileX, ghost.tileY) || ghost.tileX == this.tileX && ghost.tileY == this.tileY)) {
                    if (Debug.debugLog) {
                        System.out.println("towards box");
                    }
                    ((TreasureChest)ghost).snapToGrid();
                    return true;
                }
            }
        }
        return false;
    }

    public void updateSpriteFrame(final TileMap tileMap) {
        if (this.movedThisFrame) {
            this.sprite.update(this.direction + 4, -1);
            return;
        }
        this.sprite.update(this.direction, -1);
    }

    public final int getBottom() {
        return this.y + super.depth;
    }

    public void update(final TileMap tileMap) {
        this.moved = false;
        this.movedThisFrame = false;
        if (this.dx > 0) {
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
        if (this.dx != 0 || this.dy != 0) {
            this.moved = true;
        }
        if (this.movedThisFrame) {
            if (this.recordHistory) {
                this.xHistory.addElement(new Integer(this.x));
                this.yHistory.addElement(new Integer(this.y));
                if (this.xHistory.size() > TileMap.tileSize / this.step) {
                    this.xHistory.removeElementAt(0);
                    this.yHistory.removeElementAt(0);
                }
            }
            if (GameResources.spriteCount == super.name) {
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
        return ((this.direction == 0 && ghost.y > this.y) | (this.direction == 1 && ghost.y < this.y) | (this.direction == 2 && ghost.x < this.x) | (this.direction == 3 && ghost.x > this.x)) && this.distanceTo(ghost) < 32;
    }

    public final boolean isAtTile(int n, int n2) {
        if (this.direction == 1) {
            ++n2;
        }
        else if (this.direction == 0) {
            --n2;
        }
        else if (this.direction == 2) {
            ++n;
        }
        else if (this.direction == 3) {
            --n;
        }
        return this.tileX == n & this.tileY == n2;
    }

    public void setTypeIndex(final int name) {
        super.name = name;
        if (name > -1) {
            this.label = GameResources.textEntries[name].name;
            this.sprite = new AnimationPlayer(this.sprite, "/" + GameResources.textEntries[name].value);
            this.updateSpriteFrame(this.map);
            this.loadSpriteBounds();
        }
    }

    public final void loadSpriteBounds() {
        final Rect bounds = this.sprite.getBounds(0);
        super.width = bounds.width;
        super.height = bounds.height;
    }

    public final void release() {
        if (this.effectSprite != null) {
            this.effectSprite.release();
            this.effectSprite = null;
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

    public final void reload() {
        this.setTypeIndex(super.name);
    }

    public final boolean isCentered() {
        return this.dx == 0 && this.dy == 0;
    }

    public final int distanceTo(final Ghost ghost) {
        return (int)GameUtil.sqrt((long)((this.x - ghost.x) * (this.x - ghost.x) + (this.y - ghost.y) * (this.y - ghost.y)));
    }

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
        if (this.moveSpeed < this.step) {
            this.moveSpeed = this.step;
        }
    }

    public final void setTarget(final Ghost target) {
        this.target = target;
        if (this.target != null && this.mode == 4) {
            this.target.xHistory = new Vector();
            this.target.yHistory = new Vector();
            this.target.recordHistory = true;
        }
    }

    public final void steerTo(final int n, final int n2) {
        this.pathSteerer.findPath(this, n, n2);
    }

    private void snapToGrid() {
        if (this.x % this.step != 0) {
            this.x -= this.x % this.step;
        }
        if (this.y % this.step != 0) {
            this.y -= this.y % this.step;
        }
    }

    private void resetMovement() {
        this.dx = 0;
        this.dy = 0;
        this.path = null;
        this.pathIndex = 0;
    }

    public final void startPhase(final int n) {
        this.snapToGrid();
        this.resetMovement();
        this.mode = 1;
        this.moveSpeed = TileMap.tileSize;
        this.chaseRange = TileMap.tileSize * 20;
        this.setTargetPosition(this.x, this.y);
    }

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
        this.setTargetPosition(this.x, this.y);
    }

    private void setTargetPosition(final int targetX, final int targetY) {
        this.targetX = targetX;
        this.targetY = targetY;
    }

    public final void setPosition(final int n, final int n2) {
        super.setPosition(n, n2);
        this.updateTile();
        if (this.xHistory != null) {
            this.xHistory.removeAllElements();
            this.yHistory.removeAllElements();
            this.xHistory.addElement(new Integer(n));
            this.yHistory.addElement(new Integer(n2));
        }
        this.setTargetPosition(n, n2);
    }

    private void updateTile() {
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

    public void steerUp(final TileMap tileMap, final boolean b) {
        if (this.direction != 1) {
            this.direction = 1;
            return;
        }
        final int n = this.x / TileMap.tileSize;
        final int n2 = this.getBottom() / TileMap.tileSize;
        final int n3 = this.x % TileMap.tileSize;
        final int n4 = this.getBottom() % TileMap.tileSize;
        if (n2 > 0) {
            if (n4 + this.getTurnOffset(1) < 0 && !tileMap.canMoveTo(this, n, n2 - 1)) {
                if (b) {
                    if (n3 < TileMap.tileSize >> 1 && n > 0 && tileMap.canMoveTo(this, n - 1, n2 - 1)) {
                        this.dx -= this.moveSpeed;
                    }
                    else if (n3 > TileMap.tileSize >> 1 && n < tileMap.mapWidth - 1 && tileMap.canMoveTo(this, n + 1, n2 - 1)) {
                        this.dx += this.moveSpeed;
                    }
                }
            }
            else {
                this.dy -= this.moveSpeed;
            }
        }
    }

    private int getTurnOffset(final int n) {
        switch (n) {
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

    public void steerDown(final TileMap tileMap, final boolean b) {
        if (this.direction != 0) {
            this.direction = 0;
            return;
        }
        final int n = this.x / TileMap.tileSize;
        final int n2 = this.getBottom() / TileMap.tileSize;
        final int n3 = this.x % TileMap.tileSize;
        final int n4 = this.getBottom() % TileMap.tileSize;
        if (n2 < tileMap.getMapHeight()) {
            if (n4 + this.getTurnOffset(0) >= TileMap.tileSize && !tileMap.canMoveTo(this, n, n2 + 1)) {
                if (b) {
                    if (n3 < TileMap.tileSize >> 1 && n > 0 && tileMap.canMoveTo(this, n - 1, n2 + 1)) {
                        this.dx -= this.moveSpeed;
                    }
                    else if (n3 > TileMap.tileSize >> 1 && n < tileMap.mapWidth - 1 && tileMap.canMoveTo(this, n + 1, n2 + 1)) {
                        this.dx += this.moveSpeed;
                    }
                }
            }
            else {
                this.dy += this.moveSpeed;
            }
        }
    }

    public void steerLeft(final TileMap tileMap, final boolean b) {
        if (this.direction != 2) {
            this.direction = 2;
            return;
        }
        final int n = this.x / TileMap.tileSize;
        final int n2 = this.getBottom() / TileMap.tileSize;
        final int n3 = this.x % TileMap.tileSize;
        final int n4 = this.getBottom() % TileMap.tileSize;
        if (n > -1) {
            if (n3 + this.getTurnOffset(2) < 0) {
                if (tileMap.canMoveTo(this, n - 1, n2)) {
                    this.dx -= this.moveSpeed;
                }
                else if (b) {
                    if (n4 < TileMap.tileSize >> 1 && n2 > 0 && tileMap.canMoveTo(this, n - 1, n2 - 1)) {
                        this.dy -= this.moveSpeed;
                    }
                    else if (n4 > TileMap.tileSize >> 1 && n2 < tileMap.mapHeight - 1 && tileMap.canMoveTo(this, n - 1, n2 + 1)) {
                        this.dy += this.moveSpeed;
                    }
                }
            }
            else if (n > 0) {
                this.dx -= this.moveSpeed;
            }
        }
    }

    public void steerRight(final TileMap tileMap, final boolean b) {
        if (this.direction != 3) {
            this.direction = 3;
            return;
        }
        final int n = this.x / TileMap.tileSize;
        final int n2 = this.getBottom() / TileMap.tileSize;
        final int n3 = this.x % TileMap.tileSize;
        final int n4 = this.getBottom() % TileMap.tileSize;
        if (n < tileMap.getMapWidth()) {
            if (n3 + this.getTurnOffset(3) >= TileMap.tileSize && !tileMap.canMoveTo(this, n + 1, n2)) {
                if (b) {
                    if (n4 < TileMap.tileSize >> 1 && n2 > 0 && tileMap.canMoveTo(this, n + 1, n2 - 1)) {
                        this.dy -= this.moveSpeed;
                    }
                    else if (n4 > TileMap.tileSize >> 1 && n2 < tileMap.mapHeight - 1 && tileMap.canMoveTo(this, n + 1, n2 + 1)) {
                        this.dy += this.moveSpeed;
                    }
                }
            }
            else {
                this.dx += this.moveSpeed;
            }
        }
    }

    public final void moveUp(final TileMap tileMap, final int n, final int n2) {
        this.resetMovement();
        this.direction = 0;
        if (tileMap.isWalkable(this.x / TileMap.tileSize, (this.getBottom() - n) / TileMap.tileSize)) {
            this.y -= n;
            tileMap.sortDirty = true;
        }
    }

    public final void moveDown(final TileMap tileMap, final int n, final int n2) {
        this.resetMovement();
        this.direction = 1;
        if (tileMap.isWalkable(this.x / TileMap.tileSize, (this.getBottom() + n) / TileMap.tileSize)) {
            this.y += n;
            tileMap.sortDirty = true;
        }
    }

    public final void moveLeft(final TileMap tileMap, final int n, final int n2) {
        this.resetMovement();
        this.direction = 3;
        if (tileMap.isWalkable((this.x - n) / TileMap.tileSize, this.getBottom() / TileMap.tileSize)) {
            this.x -= n;
        }
    }

    public final void moveRight(final TileMap tileMap, final int n, final int n2) {
        this.resetMovement();
        this.direction = 2;
        if (tileMap.isWalkable((this.x + n) / TileMap.tileSize, this.getBottom() / TileMap.tileSize)) {
            this.x += n;
        }
    }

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
                    if (tileMap.canMoveTo(this, this.target.tileX - 1, this.target.tileY) || tileMap.canMoveTo(this, this.target.tileX + 1, this.target.tileY) || tileMap.canMoveTo(this, this.target.tileX, this.target.tileY - 1) || tileMap.canMoveTo(this, this.target.tileX, this.target.tileY + 1)) {
                        if (this.target.tileChanged || !this.hasPath()) {
                            final int n = this.target.x / TileMap.tileSize;
                            final int n2 = this.target.y / TileMap.tileSize;
                            // candidate paths to each free tile next to the target; the shortest one wins
                            final int[][] array = new int[4][];
                            int n3 = 0;
                            if (tileMap.canMoveTo(this, n - 1, n2)) {
                                final int[] steerTo;
                                if ((steerTo = this.pathSteerer.findPath(this, this.target.x - TileMap.tileSize, this.target.y)) != null) {
                                    array[n3++] = steerTo;
                                }
                            }
                            if (tileMap.canMoveTo(this, n, n2 - 1)) {
                                final int[] steerTo2;
                                if ((steerTo2 = this.pathSteerer.findPath(this, this.target.x, this.target.y - TileMap.tileSize)) != null) {
                                    array[n3++] = steerTo2;
                                }
                            }
                            if (tileMap.canMoveTo(this, n + 1, n2)) {
                                final int[] steerTo3;
                                if ((steerTo3 = this.pathSteerer.findPath(this, this.target.x + TileMap.tileSize, this.target.y)) != null) {
                                    array[n3++] = steerTo3;
                                }
                            }
                            if (tileMap.canMoveTo(this, n, n2 + 1)) {
                                final int[] steerTo4;
                                if ((steerTo4 = this.pathSteerer.findPath(this, this.target.x, this.target.y + TileMap.tileSize)) != null) {
                                    array[n3++] = steerTo4;
                                }
                            }
                            int[] path = array[0];
                            for (int i = 1; i < n3; ++i) {
                                path = ((array[i].length < path.length) ? array[i] : path);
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
                this.snapToGrid();
                this.resetMovement();
                this.chooseRandomDirection(tileMap);
                break;
            }
            case 2: {
                if (this.moved) {
                    break;
                }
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
                if (this.target.xHistory == null || this.target.xHistory.size() == 0) {
                    break;
                }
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
                this.chooseRandomDirection(tileMap);
                break;
            }
        }
    }

    private void chooseRandomDirection(final TileMap tileMap) {
        this.direction = GameUtil.nextNonNegative() % 4;
        switch (this.direction) {
            case 0: {
                if (this.y - this.targetY < this.turnThreshold) {
                    this.steerDown(tileMap, true);
                    break;
                }
                break;
            }
            case 1: {
                if (this.targetY - this.y < this.turnThreshold) {
                    this.steerUp(tileMap, true);
                    break;
                }
                break;
            }
            case 2: {
                if (this.targetX - this.x < this.turnThreshold) {
                    this.steerLeft(tileMap, true);
                    break;
                }
                break;
            }
            case 3: {
                if (this.x - this.targetX < this.turnThreshold) {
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
        return Math.abs(this.x - this.target.x) < this.chaseRange && Math.abs(this.y - this.target.y) < this.chaseRange;
    }

    private void followPath(final TileMap tileMap) {
        // path entries hold the tile column in the low 16 bits and the tile row in the high 16 bits
        final int n = (this.path[this.pathIndex] & 0xFFFF) * TileMap.tileSize + (TileMap.tileSize >> 1);
        final int n2 = (this.path[this.pathIndex] >>> 16) * TileMap.tileSize + (TileMap.tileSize >> 1);
        if (n > this.x) {
            this.requestDirection(3);
        }
        else if (n < this.x) {
            this.requestDirection(2);
        }
        else if (n2 > this.y) {
            this.requestDirection(0);
        }
        else if (n2 < this.y) {
            this.requestDirection(1);
        }
        if (!tileMap.canMoveTo(this, n / TileMap.tileSize, n2 / TileMap.tileSize)) {
            this.resetMovement();
            return;
        }
        this.moved = true;
        this.dx = (n - this.x) / this.step * this.step;
        this.dy = (n2 - this.y) / this.step * this.step;
        ++this.pathIndex;
    }

    private void wander(final TileMap tileMap) {
        if (!GameUtil.oneIn(this.idleChance)) {
            return;
        }
        this.steerTo(GameUtil.randomRange(0, tileMap.mapWidth) * TileMap.tileSize, GameUtil.randomRange(0, tileMap.mapHeight) * TileMap.tileSize);
    }

    public final void requestDirection(final int direction) {
        if (this.direction < 4) {
            this.direction = direction;
        }
    }

    public final void forceDirection(final int direction) {
        this.direction = direction;
        this.sprite.update(this.direction, -1);
    }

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
