/*
 * Loads a tile map from a binary resource and draws it each frame through a wrapping off-screen
 * tile buffer, with sprite layers, depth-sorted actors, drifting image layers, warp zones and
 * collision lookups on top. loadMap reads the stream in a fixed order (tile sheets, tiles,
 * transforms, collision, object layers, actors, events, warp zones, image layers). It then places
 * chests and heroes, sizes the draw list and positions the camera. When the camera moves, paint
 * draws only the newly exposed tile strips into the buffer, copies the visible part to the screen,
 * and interleaves middle objects with the sorted actor list. clearCache and reload drop and
 * rebuild images in the same order in which loading consumed image flags, while read and write
 * save and restore the map name, the hero tile and per-actor state.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Object images come through the inherited getImage with a flag byte, and the inherited cache is
 * emptied in clearCache. loadMap resets every per-map field, so one instance can be reused from
 * map to map.
 */
public final class TileMap extends ImageCache implements Loadable {

   /**
    * Map size in pixels, tileSize times the tile counts; used as the camera bound and as the wrap
    * limit for image layers.
    */
   public int                          pixelWidth;
   public int                          pixelHeight;
   /**
    * Map size in tiles; the sizes of the tiles and collision arrays follow these.
    */
   public int                          mapWidth;
   public int                          mapHeight;
   /**
    * Number of tile layers; redrawTiles draws them in index order into the buffer, so later layers
    * cover earlier ones.
    */
   private int                         layerCount;
   /**
    * Copied from the screen size in readMapData and used for every camera clamp and cull.
    */
   private int                         viewWidth;
   private int                         viewHeight;
   /**
    * Wrapping tile buffer of bufferWidth by bufferHeight pixels; a map tile lands at its column
    * and row modulo the buffer's tile counts. clearCache sets it to null, and initBuffer recreates
    * it.
    */
   private Image                       mapImage;
   /**
    * Indexed [layer][row][col]. A null cell is empty, because the file stored a negative frame for
    * it.
    */
   private Tile[][][]                  tiles;
   private Graphics                    mapGraphics;
   /**
    * One animated marker per warp zone, at the same index as in zones.
    */
   private Sprite[]                    warps;
   public Sprite[]                     frontObjects;
   public Sprite[]                     middleObjects;
   public Sprite[]                     backObjects;
   /**
    * Indexed [row][col]. 0 is passable for canMoveTo and isWalkable, and 2 gets special handling
    * for movers of actorKind 1.
    */
   public byte[][]                     collision;
   /**
    * ScriptEvent objects added during event loading; runTriggers fires the ones of type 1.
    */
   public Vector                       triggers  = new Vector(10, 10);
   public String                       mapName;
   public String                       mapMessage;
   /**
    * Actors linked through next and previous; paint re-sorts the list by bottom edge whenever
    * sortDirty is set.
    */
   public SpriteList                   actors;
   /**
    * Forces the next paint to re-sort actors and rebuild drawList. It is set on load, on
    * middle-layer changes and by markSortDirty.
    */
   public boolean                      sortDirty = true;
   /**
    * Middle objects and actors merged in draw order by the last sort. Its length is kept at
    * actors.size plus the middle length, and drawCount tells how many entries are filled.
    */
   private Sprite[]                    drawList;
   private int                         drawCount;
   private Vector                      sceneItems           = new Vector(4, 4);
   /**
    * Front and middle animated sprites whose animation has hit frames; attackObjects holds those
    * with attack frames. Back-layer sprites are never added to either.
    */
   private Vector                      hitObjects           = new Vector(8, 8);
   private Vector                      attackObjects         = new Vector(8, 8);
   /**
    * Warp rectangles in map pixels, each with a target map and target tile; a width or height of 0
    * in the file becomes 16.
    */
   private UnitInfo[]                  zones;
   /**
    * Static, so every instance shares it; each map header overwrites it in readMapData.
    */
   public static int                   tileSize             = 16;
   public GameScreen2                  game;
   /**
    * Free-standing images drawn before the map (belowMap) or after everything else, moving by
    * their step delays.
    */
   private Slot2[]                     imageLayers;
   private int                         counter              = 0;
   /**
    * Set by clearCache; reload does nothing unless it is set.
    */
   private boolean                     needsReload;
   private int                         backgroundColor;
   /**
    * Flag bytes read in order through imageFlagIndex, one per scaled or cached image load. reload
    * replays the same sequence, so the load order must not change.
    */
   private byte[][]                    imageFlags;
   private String[]                    imageNames;
   /**
    * Top-left of the view in map pixels; setCamera, centerOnHero and scrollTo change it, and paint
    * or clampCamera clamps it.
    */
   public int                          cameraX;
   public int                          cameraY;
   /**
    * Tile range currently drawn in the buffer (cachedLeft to cachedRight, cachedTop to
    * cachedBottom). paint compares the new camera range with it to draw only new strips.
    */
   private int                         cachedLeft;
   private int                         cachedTop;
   public boolean                      fullRedraw;
   public boolean                      cameraDirty;
   /**
    * View size rounded up to whole tiles plus at least one spare tile, so a partly scrolled view
    * still fits.
    */
   private int                         bufferWidth;
   private int                         bufferHeight;
   private int                         cachedRight;
   private int                         cachedBottom;
   /**
    * centerOnHero acts only while this is set; it clears the flag itself, as does scrollTo.
    */
   public boolean                      cameraNeedsCentering = true;
   private int                         imageFlagIndex;
   /**
    * When set, paint sorts the front layer (or, for backNeedsSort, the back layer) once by bottom
    * edge and then clears the flag.
    */
   public boolean                      frontNeedsSort;
   public boolean                      backNeedsSort;
   /**
    * While set, paint fills the background and draws only the actors, with no tiles, objects or
    * image layers.
    */
   public boolean                      inCutscene;

   /**
    * Only the actor list and the owner are set here; nothing can be drawn until loadMap has run.
    */
   public TileMap(GameScreen2 gameScreen) {
      this.actors = new SpriteList(this);
      this.game = gameScreen;
   }

   /**
    * Drops every image, while tile frame numbers and sprite data are kept, so reload can rebuild
    * the images later. The tiles null check guards the object arrays too, since before the first
    * load they are all null.
    */
   public final void clearCache() {
      if(Debug.enabled) {
         System.out.println("PMap.clear()");
      }

      this.mapImage = null;
      if(this.tiles != null) {
         for(int layer = 0; layer < this.tiles.length; ++layer) {
            for(int row = 0; row < this.tiles[layer].length; ++row) {
               for(int col = 0; col < this.tiles[layer][row].length; ++col) {
                  if(this.tiles[layer][row][col] != null) {
                     this.tiles[layer][row][col].image = null;
                  }
               }
            }
         }

         int i;
         for(i = 0; i < this.frontObjects.length; ++i) {
            this.frontObjects[i].release();
         }

         for(i = 0; i < this.middleObjects.length; ++i) {
            this.middleObjects[i].release();
         }

         for(i = 0; i < this.backObjects.length; ++i) {
            this.backObjects[i].release();
         }

         for(Ghost actor = this.actors.head; actor != null; actor = actor.next) {
            actor.release();
         }
      }

      // The inherited image cache is emptied last, after the sprites have let go of their images,
      // and needsReload tells reload to rebuild.
      super.clearCache();
      this.needsReload = true;
   }

   /**
    * Drops the whole map structure after clearing images. Because tiles becomes null, a second
    * call skips the inner block.
    */
   public final void release() {
      this.clearCache();
      if(this.tiles != null) {
         int i;
         for(i = 0; i < this.tiles.length; ++i) {
            this.tiles[i] = null;
         }

         this.tiles = null;

         for(i = 0; i < this.collision.length; ++i) {
            this.collision[i] = null;
         }

         this.collision = null;
         this.warps = null;
         this.frontObjects = null;
         this.middleObjects = null;
         this.backObjects = null;
         this.zones = null;
         this.imageLayers = null;

         for(i = 0; i < this.imageFlags.length; ++i) {
            this.imageFlags[i] = null;
         }

         this.imageFlags = null;
      }

   }

   /**
    * Rebuilds all images dropped by clearCache. imageFlagIndex restarts at 0 so that each load
    * takes the same flag byte it took in readMapData: the tile sheets first, then the ImageSprites
    * of the front, middle and back layers.
    */
   public final void reload() {
      this.imageFlagIndex = 0;
      if(this.needsReload) {
         if(Debug.enabled) {
            System.out.println("=================map reload=================");
         }

         // tileEnds holds running totals. For example, a 128x64 sheet and then a 64x64 sheet with
         // 16-pixel tiles give 32 and 16 tiles, so tileEnds is {32, 48} and tileTotal is 48.
         Image[] sheets = new Image[this.imageNames.length];
         int[] tileEnds = new int[this.imageNames.length];
         int tileTotal = 0;

         for(int i = 0; i < sheets.length; ++i) {
            sheets[i] = GameUtil.loadScaledImage("/" + this.imageNames[i], this.imageFlags[0][this.imageFlagIndex++]);
            int count = sheets[i].getWidth() / tileSize * (sheets[i].getHeight() / tileSize);
            tileEnds[i] = i == 0?count:tileEnds[i - 1] + count;
            tileTotal += count;
         }

         Image[] tileImages = new Image[tileTotal];

         // each sheet is cut into tileSize squares, numbered on from the previous sheet
         for(int i = 0; i < tileEnds.length; ++i) {
            int columns = sheets[i].getWidth() / tileSize;
            int start = i == 0?0:tileEnds[i - 1];

            // The index is local to its sheet. With start 32 and 4 columns, index 35 is local tile
            // 3, cut at x = 3 % 4 * 16 = 48 and y = 3 / 4 * 16 = 0.
            for(int index = start; index < tileEnds[i]; ++index) {
               int x = (index - start) % columns * tileSize;
               int y = (index - start) / columns * tileSize;
               tileImages[index] = Image.createImage(sheets[i], x, y, tileSize, tileSize, 0);
            }
         }

         for(int layer = 0; layer < this.tiles.length; ++layer) {
            for(int row = 0; row < this.tiles[layer].length; ++row) {
               for(int col = 0; col < this.tiles[layer][row].length; ++col) {
                  // Each tile kept its frame number, so it gets back the same sub-image it had
                  // before clearCache.
                  if(this.tiles[layer][row][col] != null && this.tiles[layer][row][col].frame >= 0) {
                     this.tiles[layer][row][col].image = tileImages[this.tiles[layer][row][col].frame];
                  }
               }
            }
         }

         // clearCache set the buffer to null, so this creates and blanks a new one; clampCamera
         // below draws the tiles into it.
         this.initBuffer();

         // Only the local references are cleared, and each tile keeps its own image.
         for(int i = 0; i < tileTotal; ++i) {
            tileImages[i] = null;
         }

         // ImageSprites take their image from the cache with the next flag byte, and other sprites
         // reload themselves. The front, middle and back order must match readMapData, or the
         // flags shift.
         ImageSprite imageSprite;
         for(int i = 0; i < this.frontObjects.length; ++i) {
            if(this.frontObjects[i] instanceof ImageSprite) {
               imageSprite = (ImageSprite)this.frontObjects[i];
               imageSprite.image = this.getImage(imageSprite.imageName, this.imageFlags[0][this.imageFlagIndex++]);
            } else {
               this.frontObjects[i].reload();
            }
         }

         for(int i = 0; i < this.middleObjects.length; ++i) {
            if(this.middleObjects[i] instanceof ImageSprite) {
               imageSprite = (ImageSprite)this.middleObjects[i];
               imageSprite.image = this.getImage(imageSprite.imageName, this.imageFlags[0][this.imageFlagIndex++]);
            } else {
               this.middleObjects[i].reload();
            }
         }

         for(int i = 0; i < this.backObjects.length; ++i) {
            if(this.backObjects[i] instanceof ImageSprite) {
               imageSprite = (ImageSprite)this.backObjects[i];
               imageSprite.image = this.getImage(imageSprite.imageName, this.imageFlags[0][this.imageFlagIndex++]);
            } else {
               this.backObjects[i].reload();
            }
         }

         for(Ghost actor = this.actors.head; actor != null; actor = actor.next) {
            actor.reload();
         }

         // Redraws the whole visible tile range into the freshly blanked buffer.
         this.clampCamera();
         this.needsReload = false;
      }

   }

   /**
    * Adds ".map" when it is missing. tileX and tileY place the heroes only when the map file does
    * not place the main hero. skipActors skips the actor and event records, camera centring and
    * the state switch, and startEvents keeps and fires type-1 events.
    */
   public final void loadMap(String name, int tileX, int tileY, boolean skipActors, boolean startEvents) {
      // Each waitProgress call below repaints the load screen toward the new loadTotal.
      GameScreen.loadProgress = 0;
      GameScreen.loadTotal = 5;
      this.game.gameScreen.repaintNow();
      this.imageFlagIndex = 0;
      if(!name.endsWith(".map")) {
         name = name + ".map";
      }

      this.mapName = name;
      // The stream is opened first. After that the old map is released and every per-map
      // collection is emptied before any read.
      DataInputStream stream = GameUtil.openResource("/" + name);
      Cache.clear();
      this.waitProgress();
      this.release();
      this.actors.clear();
      this.sceneItems.removeAllElements();
      this.hitObjects.removeAllElements();
      this.attackObjects.removeAllElements();
      this.triggers.removeAllElements();
      this.actors.clear();
      // A new 512-entry flag table; imageFlagIndex was reset at 228, and every image load takes
      // the next entry.
      this.imageFlags = new byte[1][512];
      this.waitProgress();

      try {
         this.readMapData(stream);
         GameScreen.loadTotal = 20;
         this.waitProgress();
         boolean heroPlaced;
         if(skipActors) {
            heroPlaced = true;
            // Each actor record is 14 bytes, three ints and two bytes as loadActors reads them, so
            // the whole block can be skipped in one call.
            stream.skip((long)(stream.readInt() * 14));
            skipEvents(stream);
         } else {
            heroPlaced = this.loadActors(stream);
            this.loadEvents(stream, startEvents);
         }

         this.waitProgress();
         // Chests join the actor list here, before drawList is sized at 299, so they are counted
         // in it.
         this.placeChests();
         GameScreen.loadTotal = 40;
         this.waitProgress();
         // Zone record: target map name, then width, x, height and y as shorts, then the target
         // tile as two ints.
         byte zoneCount = stream.readByte();
         this.zones = new UnitInfo[zoneCount];
         this.warps = new Sprite[zoneCount];

         for(int i = 0; i < zoneCount; ++i) {
            this.zones[i] = new UnitInfo();
            this.zones[i].targetMap = stream.readUTF();
            this.zones[i].width = stream.readShort();
            this.zones[i].width = this.zones[i].width == 0?16:this.zones[i].width;
            this.zones[i].x = stream.readShort();
            this.zones[i].height = stream.readShort();
            this.zones[i].height = this.zones[i].height == 0?16:this.zones[i].height;
            this.zones[i].y = stream.readShort();
            this.zones[i].targetTileX = stream.readInt();
            this.zones[i].targetTileY = stream.readInt();
            AnimSprite marker;
            (marker = new AnimSprite()).x = this.zones[i].x + this.zones[i].width / 2;
            marker.y = this.zones[i].y + this.zones[i].height / 2;
            marker.animation = new AnimationPlayer("/" + Debug.warpAnim);
            marker.animPath = marker.animation.data.path;
            marker.animId = 0;
            this.warps[i] = marker;
         }

         this.waitProgress();
         this.loadImageLayers(stream);
         GameScreen.loadTotal = 60;
         // The heroes go to the centre of the given tile; tile (3, 5) with 16-pixel tiles gives
         // (56, 88).
         if(!heroPlaced) {
            this.game.placeHeroes(tileX * tileSize + tileSize / 2, tileY * tileSize + tileSize / 2);
         }

         this.waitProgress();
         this.game.resetHeroes();
         this.waitProgress();
         // Sized for every actor, chests included, plus every middle object, so a full merge in
         // paint fits.
         this.drawList = new Sprite[this.actors.size + this.middleObjects.length];
         this.sortDirty = true;
         this.waitProgress();
         // release at 237 set the buffer to null, so a buffer sized for this map's tiles is
         // created here.
         if(this.mapImage == null) {
            this.initBuffer();
         }

         this.waitProgress();
         // Centring needs the heroes placed above; clampCamera then keeps the view inside the map
         // and draws the tiles.
         if(!skipActors) {
            this.cameraNeedsCentering = true;
            this.centerOnHero();
         }

         this.waitProgress();
         GameScreen.loadTotal = 80;
         this.clampCamera();
         this.waitProgress();
         GameScreen.loadTotal = 85;
         if(!skipActors) {
            // The two calls differ only in their flags, chosen by whether this GameScreen2 is
            // already the current game state.
            if(this.game.equals(this.game.gameScreen.gameState)) {
               this.game.gameScreen.setGameState(this.game, 0, false, false, true);
            } else {
               this.game.gameScreen.setGameState(this.game, 0, true, true, true);
            }
         }

         this.waitProgress();
         GameScreen.loadTotal = 90;
         // Fires the type-1 events, which loadEvents keeps only when startEvents is true.
         if(startEvents) {
            this.runTriggers();
         }

         this.waitProgress();
         GameScreen.loadTotal = 95;
         stream.close();
      } catch (IOException e) {
      }

      // A non-empty map message is queued as a message box after loading.
      if(this.mapMessage != null && !this.mapMessage.equals("")) {
         GameResources.pendingQueue.addElement(new MessageBox(this.mapMessage, true));
      }

      this.waitProgress();
      GameScreen.loadTotal = 100;
      this.game.mapMenu.buildMinimap();
      this.waitProgress();
      // Everything was loaded fresh, so the flag that clearCache set during release is cleared.
      this.needsReload = false;
   }

   /**
    * Repaints once for each step from the current loadProgress up to loadTotal and sleeps 10 ms
    * each time, so the loading screen gets drawn while loading runs on this thread.
    */
   private void waitProgress() {
      for(int step = GameScreen.loadProgress; step < GameScreen.loadTotal; ++step) {
         this.game.gameScreen.repaintNow();

         try {
            Thread.sleep(10L);
         } catch (InterruptedException e) {
         }
      }

   }

   /**
    * Only events of type 1 are triggered; other types stay in the list for other code to act on.
    */
   private void runTriggers() {
      for(int i = 0; i < this.triggers.size(); ++i) {
         ScriptEvent event;
         if((event = (ScriptEvent)this.triggers.elementAt(i)).type == 1) {
            event.trigger(this.game);
         }
      }

   }

   /**
    * Picks every chest whose mapPrefix starts the current map name. Each is placed at its tile
    * centre (tileSize >> 1 is 8 for 16-pixel tiles), reloaded and added to the actor list.
    */
   private void placeChests() {
      Vector found = new Vector(8, 8);

      int i;
      for(i = 0; i < GameResources.boxes.length; ++i) {
         if(this.mapName.startsWith(GameResources.boxes[i].mapPrefix)) {
            found.addElement(GameResources.boxes[i]);
         }
      }

      for(i = 0; i < found.size(); ++i) {
         TreasureChest chest;
         (chest = (TreasureChest)found.elementAt(i)).setPosition(chest.chestTileX * tileSize + (tileSize >> 1), chest.chestTileY * tileSize + (tileSize >> 1));
         chest.reload();
         this.actors.add(chest);
      }

      found.removeAllElements();
   }

   /**
    * Record layout: a count byte, then per layer a UTF image name, x and y shorts, stepDelayX and
    * stepDelayY bytes and a belowMap flag; then the background colour int. These images load
    * directly, without taking a flag byte.
    */
   private void loadImageLayers(DataInputStream stream) throws IOException {
      byte count;
      this.imageLayers = new Slot2[count = stream.readByte()];

      for(int i = 0; i < count; ++i) {
         this.imageLayers[i] = new Slot2(this);
         this.imageLayers[i].name = stream.readUTF();
         this.imageLayers[i].image = GameUtil.loadImage("/" + this.imageLayers[i].name);
         this.imageLayers[i].x = stream.readShort();
         this.imageLayers[i].y = stream.readShort();
         this.imageLayers[i].stepDelayX = stream.readByte();
         this.imageLayers[i].stepDelayY = stream.readByte();
         this.imageLayers[i].belowMap = stream.readBoolean();
      }

      this.backgroundColor = stream.readInt();
   }

   /**
    * Must mirror loadEvents byte for byte. The 9 skipped bytes are the four shorts and the type
    * byte, and the 2 later bytes are the npc id short.
    */
   private static void skipEvents(DataInputStream stream) throws IOException {
      int count = stream.readInt();

      for(int i = 0; i < count; ++i) {
         stream.skip(9L);
         stream.readBoolean();
         stream.readUTF();
         stream.skip(2L);
         stream.readBoolean();
      }

   }

   /**
    * Every record is read in full to keep the stream aligned; type-1 records are dropped unless
    * includeStartEvents is true.
    */
   private void loadEvents(DataInputStream stream, boolean includeStartEvents) throws IOException {
      int count = stream.readInt();

      for(int i = 0; i < count; ++i) {
         short x = stream.readShort();
         short y = stream.readShort();
         short width = stream.readShort();
         short height = stream.readShort();
         byte type = stream.readByte();
         boolean flag = stream.readBoolean();
         String path = "/" + stream.readUTF();
         short npcId = stream.readShort();
         boolean once = stream.readBoolean();
         if(includeStartEvents || type != 1) {
            GameLoader.addEvent(this, x, y, width, height, type, flag, path, npcId, once);
         }
      }

   }

   /**
    * The heroes are unlinked and re-added first, then each record (x, y, id, mode, direction)
    * either moves the main hero or creates a new Ghost. Returns whether the main hero was placed.
    */
   private boolean loadActors(DataInputStream stream) throws IOException {
      boolean heroFound = false;
      GameScreen2 screen = this.game;
      SpriteList list = this.actors;

      int i;
      for(i = 0; i < screen.heroes.length; ++i) {
         // Links are cleared so that each hero enters the new list without pointers left from the
         // previous map's list.
         screen.heroes[i].previous = null;
         screen.heroes[i].next = null;
      }

      for(i = 0; i < screen.heroes.length; ++i) {
         screen.heroes[i].reload();
         list.add(screen.heroes[i]);
      }

      int count = stream.readInt();

      for(i = 0; i < count; ++i) {
         int x = stream.readInt();
         int y = stream.readInt();
         int id = stream.readInt();
         byte mode = stream.readByte();
         byte direction = stream.readByte();
         Ghost actor;
         if(id == this.game.mainHero().id) {
            actor = this.game.mainHero();
            this.game.placeHeroes(x, y);
            heroFound = true;
            if(Debug.enabled) {
               System.out.println("hero load at " + x + " " + y);
            }
         } else {
            actor = new Ghost(id, this.game.mainHero(), this.game.pathfinder, this);
            this.actors.add(actor);
         }

         actor.setPosition(x, y);
         // Only ids below 38 take the stored mode, while every actor gets its position and
         // direction.
         if(id < 38) {
            actor.setMode(mode);
         }

         actor.forceDirection(direction);
      }

      return heroFound;
   }

   /**
    * Reads the map body in stream order: sheet names, message, tile size, sheets, dimensions,
    * tiles, transforms, collision, optional monsters and the three object layers. The image flags
    * are consumed in the same order reload later replays.
    */
   private void readMapData(DataInputStream stream) throws IOException {
      this.imageNames = new String[stream.readByte()];

      for(int i = 0; i < this.imageNames.length; ++i) {
         this.imageNames[i] = stream.readUTF();
      }

      this.mapMessage = stream.readUTF();
      int tileWidth = stream.readInt();
      int tileHeight = stream.readInt();
      tileSize = tileWidth;
      tileSize = tileHeight;
      Image[] sheets = new Image[this.imageNames.length];
      int[] tileEnds = new int[this.imageNames.length];
      int tileTotal = 0;

      for(int i = 0; i < sheets.length; ++i) {
         sheets[i] = GameUtil.loadScaledImage("/" + this.imageNames[i], this.imageFlags[0][this.imageFlagIndex++]);
         // Counts the whole tiles in each sheet; tileEnds[i] is the running total, so sheet i owns
         // the indices from tileEnds[i-1] to tileEnds[i]-1.
         tileTotal += sheets[i].getWidth() / tileWidth * (sheets[i].getHeight() / tileHeight);
         tileEnds[i] = tileTotal;
      }

      this.mapWidth = stream.readInt();
      this.mapHeight = stream.readInt();
      this.layerCount = stream.readByte();
      // Derived from the tile size just read, so the camera bounds change with each map.
      this.pixelWidth = tileSize * this.mapWidth;
      this.pixelHeight = tileSize * this.mapHeight;
      this.viewWidth = GameResources.screenWidth;
      this.viewHeight = GameResources.screenHeight;
      // Sized [layer][row][col] even though the file lists cells column by column.
      this.tiles = new Tile[this.layerCount][this.mapHeight][this.mapWidth];
      Image[] tileImages = new Image[tileTotal];

      // each sheet is cut into tileSize squares, numbered on from the previous sheet
      for(int i = 0; i < tileEnds.length; ++i) {
         int columns = sheets[i].getWidth() / tileSize;
         int start = i == 0?0:tileEnds[i - 1];

         for(int index = start; index < tileEnds[i]; ++index) {
            int x = (index - start) % columns * tileSize;
            int y = (index - start) / columns * tileSize;
            tileImages[index] = Image.createImage(sheets[i], x, y, tileSize, tileSize, 0);
         }
      }

      // The file stores cells column-major. For a map 3 wide and 2 high, the order is (row 0, col
      // 0), (row 1, col 0), (row 0, col 1), and so on.
      for(int layer = 0; layer < this.layerCount; ++layer) {
         for(int col = 0; col < this.mapWidth; ++col) {
            for(int row = 0; row < this.mapHeight; ++row) {
               int frame;
               // A negative frame leaves the cell null, and null cells are skipped by drawing,
               // reload and transform setting.
               if((frame = stream.readInt()) >= 0) {
                  this.tiles[layer][row][col] = new Tile(tileImages[frame], frame);
               }
            }
         }
      }

      for(int i = 0; i < tileTotal; ++i) {
         tileImages[i] = null;
      }

      // One transform byte per cell, empty cells included, so the stream stays aligned.
      for(int layer = 0; layer < this.layerCount; ++layer) {
         for(int col = 0; col < this.mapWidth; ++col) {
            for(int row = 0; row < this.mapHeight; ++row) {
               byte transform = stream.readByte();
               if(this.tiles[layer][row][col] != null) {
                  this.tiles[layer][row][col].setTransform(transform);
               }
            }
         }
      }

      // One byte per cell, read column-major like the tiles.
      this.collision = new byte[this.mapHeight][this.mapWidth];

      for(int col = 0; col < this.mapWidth; ++col) {
         for(int row = 0; row < this.mapHeight; ++row) {
            this.collision[row][col] = stream.readByte();
         }
      }

      // Optional block of monsters, each an id and x, y ints, spawned through GameLoader before
      // the object layers are read.
      if(stream.readBoolean()) {
         int npcCount = stream.readInt();

         for(int i = 0; i < npcCount; ++i) {
            int id = stream.readInt();
            int x = stream.readInt();
            int y = stream.readInt();
            GameLoader.spawnMonster(this.game, id, 0, x, y, true);
         }
      }

      // Object record: an animated flag, then either an anim id and name or a transform byte and
      // image name, then x, y, width and height ints, one unused short and a depth short.
      int frontCount = stream.readInt();
      this.frontObjects = new Sprite[frontCount];

      for(int i = 0; i < frontCount; ++i) {
         Sprite sprite;
         if(stream.readBoolean()) {
            int animId = stream.readInt();
            String animName = stream.readUTF();
            AnimSprite animSprite;
            (animSprite = new AnimSprite()).setAnimation(animName, animId);
            // Front and middle animations with hit or attack frames are also listed in hitObjects
            // or attackObjects.
            if(animSprite.animation.hasHitFrames(animId)) {
               this.hitObjects.addElement(animSprite);
            }

            if(animSprite.animation.hasAttackFrames(animId)) {
               this.attackObjects.addElement(animSprite);
            }

            sprite = animSprite;
         } else {
            ImageSprite imageSprite;
            (imageSprite = new ImageSprite()).transform = stream.readByte();
            imageSprite.imageName = stream.readUTF();
            imageSprite.image = this.getImage(imageSprite.imageName, this.imageFlags[0][this.imageFlagIndex++]);
            sprite = imageSprite;
         }

         // The id is the index within this layer, so the ids in different layers overlap.
         sprite.id = i;
         sprite.x = stream.readInt();
         sprite.y = stream.readInt();
         sprite.width = stream.readInt();
         sprite.height = stream.readInt();
         stream.readShort();
         sprite.depth = stream.readShort();
         this.frontObjects[i] = sprite;
      }

      int middleCount = stream.readInt();
      this.middleObjects = new Sprite[middleCount];

      for(int i = 0; i < middleCount; ++i) {
         Sprite sprite;
         if(stream.readBoolean()) {
            int animId = stream.readInt();
            String animName = stream.readUTF();
            AnimSprite animSprite;
            (animSprite = new AnimSprite()).setAnimation(animName, animId);
            if(animSprite.animation.hasHitFrames(animId)) {
               this.hitObjects.addElement(animSprite);
            }

            if(animSprite.animation.hasAttackFrames(animId)) {
               this.attackObjects.addElement(animSprite);
            }

            sprite = animSprite;
         } else {
            ImageSprite imageSprite;
            (imageSprite = new ImageSprite()).transform = stream.readByte();
            imageSprite.imageName = stream.readUTF();
            imageSprite.image = this.getImage(imageSprite.imageName, this.imageFlags[0][this.imageFlagIndex++]);
            sprite = imageSprite;
         }

         sprite.id = i;
         sprite.x = stream.readInt();
         sprite.y = stream.readInt();
         sprite.width = stream.readInt();
         sprite.height = stream.readInt();
         stream.readShort();
         sprite.depth = stream.readShort();
         this.middleObjects[i] = sprite;
      }

      // Back-layer animations are never registered in the hit or attack lists.
      int backCount = stream.readInt();
      this.backObjects = new Sprite[backCount];

      for(int i = 0; i < backCount; ++i) {
         Sprite sprite;
         if(stream.readBoolean()) {
            int animId = stream.readInt();
            String animName = stream.readUTF();
            AnimSprite animSprite = new AnimSprite();
            animSprite.setAnimation(animName, animId);
            sprite = animSprite;
         } else {
            ImageSprite imageSprite;
            (imageSprite = new ImageSprite()).transform = stream.readByte();
            imageSprite.imageName = stream.readUTF();
            imageSprite.image = this.getImage(imageSprite.imageName, this.imageFlags[0][this.imageFlagIndex++]);
            sprite = imageSprite;
         }

         sprite.id = i;
         sprite.x = stream.readInt();
         sprite.y = stream.readInt();
         sprite.width = stream.readInt();
         sprite.height = stream.readInt();
         stream.readShort();
         sprite.depth = stream.readShort();
         this.backObjects[i] = sprite;
      }

   }

   /**
    * In-place exchange sort by ascending getBottom in O(n²); sprites with equal bottoms may change
    * order.
    */
   private static void sortByDepth(Sprite[] sprites) {
      for(int i = 0; i < sprites.length; ++i) {
         for(int j = i + 1; j < sprites.length; ++j) {
            if(sprites[i].getBottom() > sprites[j].getBottom()) {
               Sprite swap = sprites[i];
               sprites[i] = sprites[j];
               sprites[j] = swap;
            }
         }
      }

   }

   /**
    * Layer 0 is front, 1 is middle and 2 is back. The new sprites are appended and the whole layer
    * is re-sorted; a middle change also resizes drawList and marks it for rebuilding.
    */
   public final void addObjects(Sprite[] objects, int layer) {
      Sprite[] current = null;
      switch(layer) {
         case 0:
            current = this.frontObjects;
            break;
         case 1:
            current = this.middleObjects;
            System.out.println("before insert " + this.middleObjects.length);
            break;
         case 2:
            current = this.backObjects;
      }

      Vector merged = new Vector(current.length + objects.length);

      int i;
      for(i = 0; i < current.length; ++i) {
         merged.addElement(current[i]);
      }

      for(i = 0; i < objects.length; ++i) {
         merged.addElement(objects[i]);
      }

      Sprite[] result = new Sprite[merged.size()];
      merged.copyInto(result);
      switch(layer) {
         case 0:
            this.frontObjects = result;
            break;
         case 1:
            this.middleObjects = result;
            System.out.println("after insert " + this.middleObjects.length);
            this.drawList = new Sprite[this.actors.size + this.middleObjects.length];
            this.sortDirty = true;
            break;
         case 2:
            this.backObjects = result;
      }

      // result is the array just stored in the field, so sorting it here sorts the layer.
      sortByDepth(result);
   }

   /**
    * Single-sprite form of addObjects, with the same layer numbers, resizing and sorting.
    */
   public final void addObject(Sprite object, int layer) {
      Sprite[] current = null;
      switch(layer) {
         case 0:
            current = this.frontObjects;
            break;
         case 1:
            current = this.middleObjects;
            break;
         case 2:
            current = this.backObjects;
      }

      Vector merged = new Vector(current.length + 1);

      for(int i = 0; i < current.length; ++i) {
         merged.addElement(current[i]);
      }

      merged.addElement(object);
      Sprite[] result = new Sprite[merged.size()];
      merged.copyInto(result);
      switch(layer) {
         case 0:
            this.frontObjects = result;
            break;
         case 1:
            this.middleObjects = result;
            this.drawList = new Sprite[this.actors.size + this.middleObjects.length];
            this.sortDirty = true;
            break;
         case 2:
            this.backObjects = result;
      }

      sortByDepth(result);
   }

   /**
    * Drops every sprite that equals any given object and releases it; the rest keep their order
    * and are then re-sorted.
    */
   public final void removeObjects(Sprite[] objects, int layer) {
      Sprite[] current = null;
      switch(layer) {
         case 0:
            current = this.frontObjects;
            break;
         case 1:
            current = this.middleObjects;
            break;
         case 2:
            current = this.backObjects;
      }

      Vector kept = new Vector(current.length);

      for(int i = 0; i < current.length; ++i) {
         Sprite sprite = current[i];
         boolean removed = false;

         for(int j = 0; j < objects.length; ++j) {
            if(sprite.equals(objects[j])) {
               removed = true;
               break;
            }
         }

         if(removed) {
            sprite.release();
         } else {
            kept.addElement(sprite);
         }
      }

      Sprite[] result = new Sprite[kept.size()];
      kept.copyInto(result);
      switch(layer) {
         case 0:
            this.frontObjects = result;
            break;
         case 1:
            this.middleObjects = result;
            this.drawList = new Sprite[this.actors.size + this.middleObjects.length];
            this.sortDirty = true;
            break;
         case 2:
            this.backObjects = result;
      }

      sortByDepth(result);
   }

   /**
    * Wraps the sprite in a one-element array for removeObjects.
    */
   public final void removeObject(Sprite object, int layer) {
      this.removeObjects(new Sprite[]{object}, layer);
   }

   // the tile buffer wraps around, so the view may need up to four pieces of it
   private void drawMap(Graphics graphics) {
      int width = this.bufferWidth;
      int height = this.bufferHeight;
      // Positions are taken modulo the buffer. With buffer width 256, view 240 and cameraX 100,
      // left is 100 and right is 340 % 256 = 84, so the view wraps horizontally.
      int left = this.cameraX % width;
      int top = this.cameraY % height;
      int right = (this.cameraX + this.viewWidth) % width;
      int bottom = (this.cameraY + this.viewHeight) % height;
      boolean noWrapX = left <= right;
      boolean noWrapY = top <= bottom;
      if(noWrapX && noWrapY) {
         this.drawTileRegion(graphics, left, top, this.viewWidth, this.viewHeight, 0, 0);
      } else if(noWrapY) {
         // In the example, the first piece is 256 - 100 = 156 wide from buffer x 100, and the
         // second is 84 wide from buffer x 0, drawn at screen x 156; 156 + 84 = 240.
         width -= left;
         this.drawTileRegion(graphics, left, top, width, this.viewHeight, 0, 0);
         this.drawTileRegion(graphics, 0, top, right, this.viewHeight, width, 0);
      } else if(noWrapX) {
         height -= top;
         this.drawTileRegion(graphics, left, top, this.viewWidth, height, 0, 0);
         this.drawTileRegion(graphics, left, 0, this.viewWidth, bottom, 0, height);
      } else {
         // Both axes wrap, so the four buffer corners are placed into the four screen quadrants.
         width -= left;
         height -= top;
         this.drawTileRegion(graphics, left, top, width, height, 0, 0);
         this.drawTileRegion(graphics, 0, top, right, height, width, 0);
         this.drawTileRegion(graphics, left, 0, width, bottom, 0, height);
         this.drawTileRegion(graphics, 0, 0, right, bottom, width, height);
      }
   }

   /**
    * Draws the whole buffer offset so that buffer point (srcX, srcY) lands on (destX, destY),
    * clipped to the destination rectangle. The caller's clip is restored afterwards because
    * clipRect only narrows it.
    */
   private final void drawTileRegion(Graphics graphics, int srcX, int srcY, int width, int height, int destX, int destY) {
      int clipX = graphics.getClipX();
      int clipY = graphics.getClipY();
      int clipWidth = graphics.getClipWidth();
      int clipHeight = graphics.getClipHeight();
      graphics.clipRect(destX, destY, width, height);
      graphics.drawImage(this.mapImage, destX - srcX, destY - srcY, 0);
      graphics.setClip(clipX, clipY, clipWidth, clipHeight);
   }

   /**
    * No clamping here; paint clamps the camera before it uses the new position.
    */
   private void setCamera(int x, int y) {
      this.cameraX = x;
      this.cameraY = y;
      this.cameraDirty = true;
   }

   /**
    * Example with 16-pixel tiles: a 240-wide view becomes 256 (one spare tile), and a 175-wide
    * view becomes 160 + 32 = 192. Two spare tiles cover the partial tile at each edge.
    */
   private final void initBuffer() {
      this.bufferWidth = this.viewWidth;
      this.bufferHeight = this.viewHeight;
      if(this.viewWidth % tileSize != 0) {
         this.bufferWidth = this.viewWidth / tileSize * tileSize + (tileSize << 1);
      } else {
         this.bufferWidth += tileSize;
      }

      if(this.viewHeight % tileSize != 0) {
         this.bufferHeight = this.viewHeight / tileSize * tileSize + (tileSize << 1);
      } else {
         this.bufferHeight += tileSize;
      }

      if(this.mapImage == null) {
         this.mapImage = Image.createImage(this.bufferWidth, this.bufferHeight);
         this.mapGraphics = this.mapImage.getGraphics();
      }

      // Blanks the buffer so that empty cells and the newly created image start out filled.
      this.mapGraphics.setColor(-16777216);
      this.mapGraphics.fillRect(0, 0, this.bufferWidth, this.bufferHeight);
   }

   /**
    * Clamps the camera into the map, recomputes the full visible tile range and redraws all of it;
    * used on full redraws, after reload and on load.
    */
   private final void clampCamera() {
      if(this.cameraX < 0) {
         this.cameraX = 0;
      }

      if(this.cameraY < 0) {
         this.cameraY = 0;
      }

      if(this.cameraX > this.pixelWidth - this.viewWidth) {
         this.cameraX = this.pixelWidth - this.viewWidth;
      }

      if(this.cameraY > this.pixelHeight - this.viewHeight) {
         this.cameraY = this.pixelHeight - this.viewHeight;
      }

      // The right and bottom tiles may be only partly visible. cameraX 100 with view 240 gives
      // tiles 6 through 21, since 340 / 16 = 21.
      this.cachedLeft = this.cameraX / tileSize;
      this.cachedTop = this.cameraY / tileSize;
      this.cachedRight = (this.cameraX + this.viewWidth) / tileSize;
      this.cachedBottom = (this.cameraY + this.viewHeight) / tileSize;
      this.redrawTiles(this.cachedLeft, this.cachedTop, this.cachedRight, this.cachedBottom);
   }

   /**
    * Draws each map tile in the range into its wrapped buffer slot, for all layers. The range is
    * cut off at the map's right and bottom edges only, so left and top must not be negative.
    */
   private final void redrawTiles(int left, int top, int right, int bottom) {
      int bufferColumns = this.bufferWidth / tileSize;
      int bufferRows = this.bufferHeight / tileSize;

      for(int layer = 0; layer < this.layerCount; ++layer) {
         for(int row = top; row <= bottom && row < this.mapHeight; ++row) {
            for(int col = left; col <= right && col < this.mapWidth; ++col) {
               // With 16 buffer columns, map column 17 goes to buffer column 1 at x = 16,
               // replacing column 1 that scrolled off.
               int x = col % bufferColumns * tileSize;
               int y = row % bufferRows * tileSize;
               if(this.tiles[layer][row][col] != null) {
                  this.tiles[layer][row][col].draw(this.mapGraphics, x, y);
                  // Debug overlay that fills each cell with a non-zero collision value in a solid
                  // colour.
                  if(Debug.showCollision && this.collision[row][col] != 0) {
                     this.mapGraphics.setColor(-65536);
                     this.mapGraphics.fillRect(x, y, tileSize, tileSize);
                  }
               }
            }
         }
      }

   }

   /**
    * Draw order is background colour, lower image layers, tile buffer, front objects, warp
    * markers, merged middle objects and actors, back objects, and finally upper image layers. The
    * x and y arguments are not read.
    */
   public final void paint(Graphics graphics, int x, int y, boolean drawActors) {
      graphics.setColor(this.backgroundColor);
      graphics.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);
      graphics.translate(0, 0);
      if(this.inCutscene) {
         for(Ghost actor = this.actors.head; actor != null; actor = actor.next) {
            if(actor.hitTest(this.cameraX, this.cameraY, this.viewWidth, this.viewHeight)) {
               actor.draw(graphics, this.cameraX, this.cameraY);
            }
         }

         graphics.translate(0, 0);
      } else {
         this.drawImageLayers(graphics, true);
         // Redraws the buffer only after a camera change: fully when fullRedraw is set, otherwise
         // only the strips that came into view.
         if(this.cameraDirty) {
            if(this.fullRedraw) {
               this.clampCamera();
            } else {
               if(this.cameraX < 0) {
                  this.cameraX = 0;
               }

               if(this.cameraY < 0) {
                  this.cameraY = 0;
               }

               if(this.cameraX > this.pixelWidth - this.viewWidth) {
                  this.cameraX = this.pixelWidth - this.viewWidth;
               }

               if(this.cameraY > this.pixelHeight - this.viewHeight) {
                  this.cameraY = this.pixelHeight - this.viewHeight;
               }

               // only the newly exposed tile rows and columns are drawn into the buffer
               int left = this.cameraX / tileSize;
               int top = this.cameraY / tileSize;
               int right = (this.cameraX + this.viewWidth) / tileSize;
               int bottom = (this.cameraY + this.viewHeight) / tileSize;
               // Example: if cachedRight was 15 and the camera moved so that right is 16, only
               // column 16 is drawn, over the new top to bottom rows, into the slot column 0 had
               // used.
               if(left != this.cachedLeft || right != this.cachedRight) {
                  if(right > this.cachedRight) {
                     this.redrawTiles(this.cachedRight + 1, top, right, bottom);
                  } else if(left < this.cachedLeft) {
                     this.redrawTiles(left, top, this.cachedLeft - 1, bottom);
                  }

                  this.cachedLeft = left;
                  this.cachedRight = right;
               }

               if(top != this.cachedTop || bottom != this.cachedBottom) {
                  if(bottom > this.cachedBottom) {
                     this.redrawTiles(left, this.cachedBottom + 1, right, bottom);
                  } else if(top < this.cachedTop) {
                     this.redrawTiles(left, top, right, this.cachedTop - 1);
                  }

                  this.cachedTop = top;
                  this.cachedBottom = bottom;
               }
            }

            this.drawMap(graphics);
            this.cameraDirty = false;
         } else {
            this.drawMap(graphics);
         }

         if(this.frontNeedsSort) {
            sortLayer(this.frontObjects);
            this.frontNeedsSort = false;
         }

         this.drawObjects(this.frontObjects, graphics, this.cameraX, this.cameraY);
         this.drawObjects(this.warps, graphics, this.cameraX, this.cameraY);
         SpriteList list = this.actors;
         Sprite[] middle = this.middleObjects;
         int camX = this.cameraX;
         int camY = this.cameraY;
         // A resort is needed, so drawList is resized when the actor count changed since it was
         // last sized.
         if(this.sortDirty) {
            if(this.drawList.length != this.actors.size + middle.length) {
               this.drawList = new Sprite[this.actors.size + middle.length];
            }

            // selection sort of the actor list by bottom edge
            if(list.head != null) {
               Ghost previous = null;
               Ghost beforeMin = null;
               Ghost min;

               // Each pass finds the lowest bottom edge from current onward and relinks that node
               // into current's place; previous is the last node put in order.
               for(Ghost current = list.head; current.next != null; current = min.next) {
                  min = current;

                  for(Ghost scan = current; scan.next != null; scan = scan.next) {
                     if(min.getBottom() > scan.next.getBottom()) {
                        beforeMin = scan;
                        min = scan.next;
                     }
                  }

                  if(current != min) {
                     if(current == list.head) {
                        list.head = min;
                     } else {
                        previous.next = min;
                     }

                     Ghost after = min.next;
                     // Adjacent nodes are swapped directly, since the general case would make
                     // min.next point to min.
                     if(current.next == min) {
                        min.next = current;
                        current.next = after;
                     } else {
                        min.next = current.next;
                        beforeMin.next = current;
                        current.next = after;
                     }
                  }

                  previous = min;
               }

               // The sort rewires only next links, so the previous links are rebuilt from them.
               for(Ghost actor = list.head; actor != null && actor.next != null; actor = actor.next) {
                  actor.next.previous = actor;
               }
            }

            this.sortDirty = false;
            this.drawCount = 0;
            // middle objects and actors are drawn interleaved by their bottom edge
            Ghost actor = list.head;
            // Merges the middle layer with the sorted actors by bottom edge. When an actor goes
            // first, i is stepped back to retry the same sprite. Example: sprites at 40 and 90
            // with actors at 60 and 100 draw in the order 40, 60, 90, 100. On equal bottoms the
            // sprite goes first.
            if(middle != null && middle.length != 0) {
               for(int i = 0; i < middle.length; ++i) {
                  Sprite sprite = middle[i];
                  if(drawActors) {
                     if(actor != null) {
                        int actorBottom = actor.getBottom();
                        if(sprite.getBottom() > actorBottom) {
                           this.drawList[this.drawCount] = actor;
                           ++this.drawCount;
                           if(actor.hitTest(this.cameraX, this.cameraY, this.viewWidth, this.viewHeight)) {
                              actor.draw(graphics, camX, camY);
                           }

                           actor = actor.next;
                           --i;
                        } else {
                           this.drawList[this.drawCount] = sprite;
                           ++this.drawCount;
                           if(sprite.hitTest(this.cameraX, this.cameraY, this.viewWidth, this.viewHeight)) {
                              sprite.draw(graphics, camX, camY);
                           }
                        }
                     } else {
                        this.drawList[this.drawCount] = sprite;
                        ++this.drawCount;
                        if(sprite.hitTest(this.cameraX, this.cameraY, this.viewWidth, this.viewHeight)) {
                           sprite.draw(graphics, camX, camY);
                        }
                     }
                  } else {
                     this.drawList[this.drawCount] = sprite;
                     ++this.drawCount;
                     if(sprite.hitTest(this.cameraX, this.cameraY, this.viewWidth, this.viewHeight)) {
                        sprite.draw(graphics, camX, camY);
                     }
                  }
               }

               // Actors whose bottoms lie below every middle object are drawn after the layer.
               if(drawActors && actor != null) {
                  this.drawList[this.drawCount] = actor;
                  ++this.drawCount;
                  if(actor.hitTest(this.cameraX, this.cameraY, this.viewWidth, this.viewHeight)) {
                     actor.draw(graphics, camX, camY);
                  }

                  while(actor.next != null) {
                     actor = actor.next;
                     this.drawList[this.drawCount] = actor;
                     ++this.drawCount;
                     if(actor.hitTest(this.cameraX, this.cameraY, this.viewWidth, this.viewHeight)) {
                        actor.draw(graphics, camX, camY);
                     }
                  }
               }
            } else if(drawActors && actor != null) {
               this.drawList[this.drawCount] = actor;
               ++this.drawCount;
               if(actor.hitTest(this.cameraX, this.cameraY, this.viewWidth, this.viewHeight)) {
                  actor.draw(graphics, camX, camY);
               }

               while(actor.next != null) {
                  actor = actor.next;
                  this.drawList[this.drawCount] = actor;
                  ++this.drawCount;
                  if(actor.hitTest(this.cameraX, this.cameraY, this.viewWidth, this.viewHeight)) {
                     actor.draw(graphics, camX, camY);
                  }
               }
            }
         } else {
            // No sort pending, so the last merged order is replayed; actors that move keep their
            // draw order until sortDirty is set again.
            for(int i = 0; i < this.drawCount; ++i) {
               Sprite sprite;
               if((sprite = this.drawList[i]).hitTest(this.cameraX, this.cameraY, this.viewWidth, this.viewHeight)) {
                  sprite.draw(graphics, camX, camY);
               }
            }
         }

         if(this.backNeedsSort) {
            sortLayer(this.backObjects);
            this.backNeedsSort = false;
         }

         this.drawObjects(this.backObjects, graphics, this.cameraX, this.cameraY);
         this.drawImageLayers(graphics, false);
         graphics.translate(0, 0);
      }
   }

   /**
    * Same exchange sort by ascending bottom edge as sortByDepth, used for the front and back
    * layers.
    */
   private static void sortLayer(Sprite[] sprites) {
      for(int i = 0; i < sprites.length; ++i) {
         for(int j = i + 1; j < sprites.length; ++j) {
            if(sprites[i].getBottom() > sprites[j].getBottom()) {
               Sprite swap = sprites[i];
               sprites[i] = sprites[j];
               sprites[j] = swap;
            }
         }
      }

   }

   /**
    * Draws the layers whose belowMap matches, then moves each one a pixel every |stepDelay| calls
    * and wraps it at the map edges. Movement runs once per paint call, so speed follows the frame
    * rate.
    */
   private void drawImageLayers(Graphics graphics, boolean belowMap) {
      for(int i = 0; i < this.imageLayers.length; ++i) {
         if(this.imageLayers[i].belowMap == belowMap) {
            Slot2 layer = this.imageLayers[i];
            int screenX = layer.x - layer.owner.cameraX;
            int screenY = layer.y - layer.owner.cameraY;
            // Culls against the screen in screen coordinates: a 100-wide image at screenX -100 is
            // still drawn, and one at -101 is skipped.
            if(screenX + layer.image.getWidth() >= 0 && screenX <= GameResources.screenWidth && screenY + layer.image.getHeight() >= 0 && screenY <= GameResources.screenHeight) {
               graphics.drawImage(layer.image, screenX, screenY, Graphics.LEFT | Graphics.TOP);
            }

            ++layer.timerX;
            ++layer.timerY;
            // Example: stepDelayX -3 lowers x by one every third call, and a delay of 0 keeps the
            // layer still on that axis.
            if(layer.stepDelayX != 0 && layer.timerX == Math.abs(layer.stepDelayX)) {
               layer.timerX = 0;
               if(layer.stepDelayX > 0) {
                  ++layer.x;
               } else {
                  --layer.x;
               }
            }

            if(layer.stepDelayY != 0 && layer.timerY == Math.abs(layer.stepDelayY)) {
               layer.timerY = 0;
               if(layer.stepDelayY > 0) {
                  ++layer.y;
               } else {
                  --layer.y;
               }
            }

            // Once the image has left one side of the map, it reappears at the opposite edge.
            if(layer.x + layer.image.getWidth() < 0) {
               layer.x = layer.owner.pixelWidth;
            } else if(layer.x > layer.owner.pixelWidth) {
               layer.x = 0;
            }

            if(layer.y + layer.image.getHeight() < 0) {
               layer.y = layer.owner.pixelHeight;
            } else if(layer.y > layer.owner.pixelHeight) {
               layer.y = 0;
            }
         }
      }

   }

   /**
    * Each sprite is culled against the current view and drawn shifted by the given offsets.
    */
   private void drawObjects(Sprite[] sprites, Graphics graphics, int offsetX, int offsetY) {
      for(int i = 0; i < sprites.length; ++i) {
         Sprite sprite;
         if((sprite = sprites[i]).hitTest(this.cameraX, this.cameraY, this.viewWidth, this.viewHeight)) {
            sprite.draw(graphics, offsetX, offsetY);
         }
      }

   }

   /**
    * Two pixels per tile: collision cells are filled in one colour when blocked and another when
    * open, then zone rectangles are converted to tiles with AlignUtil.divideRounded, doubled and
    * drawn on top. The mode argument is not read.
    */
   public final Image createMinimap(int mode) {
      Image image = Image.createImage(this.mapWidth << 1, this.mapHeight << 1);
      Graphics graphics = image.getGraphics();

      for(int col = 0; col < this.collision[0].length; ++col) {
         for(int row = 0; row < this.collision.length; ++row) {
            if(this.collision[row][col] != 0) {
               graphics.setColor(0);
            } else {
               graphics.setColor(8947848);
            }

            graphics.fillRect(col << 1, row << 1, 2, 2);
         }
      }

      graphics.setColor(65280);

      for(int i = 0; i < this.zones.length; ++i) {
         graphics.fillRect(AlignUtil.divideRounded(this.zones[i].x, tileSize) << 1, AlignUtil.divideRounded(this.zones[i].y, tileSize) << 1, AlignUtil.divideRounded(this.zones[i].width, tileSize) << 1, AlignUtil.divideRounded(this.zones[i].height, tileSize) << 1);
      }

      return image;
   }

   /**
    * Out-of-range tiles are refused, and a mover staying on its own tile is always allowed. A
    * visible solid actor on the target tile blocks. Otherwise the collision value decides: 0
    * passes for all movers, and actorKind 1 movers have an extra rule for value 2.
    */
   public final boolean canMoveTo(Ghost mover, int tileX, int tileY) {
      if(tileX >= 0 && tileY >= 0 && tileX < this.collision[0].length && tileY < this.collision.length) {
         if(mover != null && mover.tileX == tileX && mover.tileY == tileY) {
            return true;
         } else {
            for(Ghost actor = this.actors.head; actor != null; actor = actor.next) {
               boolean blocking = actor.visible && actor.solid;
               // An actor's tile comes from its pixel position divided by tileSize, so an actor at
               // x 47 occupies tile 2.
               if(blocking && !actor.equals(mover) && actor.x / tileSize == tileX && actor.y / tileSize == tileY) {
                  return false;
               }
            }

            // A Walker may enter a value-2 tile only from subState 0, which switches it to
            // subState 1 with step 2. Stepping back onto a 0 tile restores subState 0 with step 8.
            if(mover.actorKind == 1) {
               if(this.collision[tileY][tileX] == 2) {
                  if(((Walker)mover).subState == 0) {
                     ((Walker)mover).subState = 1;
                     ((Walker)mover).setStep(2);
                     return true;
                  } else {
                     return false;
                  }
               } else if(this.collision[tileY][tileX] == 0) {
                  if(((Walker)mover).subState == 1) {
                     ((Walker)mover).subState = 0;
                     ((Walker)mover).setStep(8);
                  }

                  return true;
               } else {
                  return false;
               }
            } else if(this.collision[tileY][tileX] == 0) {
               return true;
            } else {
               return false;
            }
         }
      } else {
         return false;
      }
   }

   /**
    * Checks collision only, ignoring actors, and treats row 0 and column 0 as not walkable.
    */
   public final boolean isWalkable(int tileX, int tileY) {
      if(tileX >= 1 && tileY >= 1 && tileX < this.collision[0].length && tileY < this.collision.length) {
         if(this.collision[tileY][tileX] == 0) {
            return true;
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   /**
    * Both static getters return the shared tile size of the last loaded map.
    */
   public static int getTileSize() {
      return tileSize;
   }

   public static int getTileSizeValue() {
      return tileSize;
   }

   public final int getMapHeight() {
      return this.mapHeight;
   }

   public final int getMapWidth() {
      return this.mapWidth;
   }

   /**
    * Centres on the actor with GameResources.cameraTargetId, falling back to the main hero and
    * recording its id. The final max with 0 keeps the camera at 0 on maps smaller than the view.
    */
   public final void centerOnHero() {
      if(this.cameraNeedsCentering) {
         Ghost target;
         if((target = this.actors.findById(GameResources.cameraTargetId)) == null) {
            target = this.game.mainHero();
            GameResources.cameraTargetId = target.id;
         }

         // Example: a target at x 100 with view width 240 gives 100 - 120 < 0, so x becomes 0.
         int x = target.x - (this.viewWidth >> 1) > 0?target.x - (this.viewWidth >> 1):0;
         int y = target.y - (this.viewHeight >> 1) > 0?target.y - (this.viewHeight >> 1):0;
         x = x < this.pixelWidth - this.viewWidth?x:this.pixelWidth - this.viewWidth;
         y = y < this.pixelHeight - this.viewHeight?y:this.pixelHeight - this.viewHeight;
         this.setCamera(x > 0?x:0, y > 0?y:0);
         this.cameraNeedsCentering = false;
      }

   }

   /**
    * Clamps the requested camera position like centerOnHero and stops further centring until
    * cameraNeedsCentering is set again.
    */
   public final void scrollTo(int x, int y) {
      x = x > 0?x:0;
      y = y > 0?y:0;
      x = x < this.pixelWidth - this.viewWidth?x:this.pixelWidth - this.viewWidth;
      y = y < this.pixelHeight - this.viewHeight?y:this.pixelHeight - this.viewHeight;
      this.setCamera(x > 0?x:0, y > 0?y:0);
      this.cameraNeedsCentering = false;
   }

   /**
    * Mirrors write: the map is loaded with actors and start events, then each saved actor record
    * is applied to the actor with the same id, followed by the map menu flags and the hero stats.
    */
   public final void read(DataInputStream stream) throws IOException {
      String name = stream.readUTF();
      int tileX = stream.readInt();
      int tileY = stream.readInt();
      this.loadMap(name, tileX, tileY, false, true);
      int count = stream.readInt();
      if(Debug.enabled) {
         System.out.println("load npc " + (this.actors.size - count));
      }

      for(int i = 0; i < count; ++i) {
         int id = stream.readInt();
         int x = stream.readInt();
         int y = stream.readInt();
         int direction = stream.readInt();
         int effectId = stream.readInt();
         Ghost actor;
         (actor = this.actors.findById(id)).x = x;
         actor.y = y;
         actor.forceDirection(direction);
         actor.markerId = effectId;
         if(Debug.enabled) {
            System.out.println("load npc " + id);
         }
      }

      this.game.mapMenu.hintMode = stream.readByte();
      this.game.mapMenu.isAutoPlay = stream.readBoolean();
      this.game.mapMenu.isDemoActive = stream.readBoolean();
      ((Walker)this.game.mainHero()).stats.load(stream);
   }

   /**
    * Save layout: map name, main hero tile, actor count, then id, x, y, direction and marker per
    * actor, then hint mode, two menu flags and hero stats; read expects exactly this order.
    */
   public final void write(SaveStore store) {
      store.writeUTF(this.game.map.mapName);
      store.writeInt(this.game.mainHero().x / tileSize);
      store.writeInt(this.game.mainHero().y / tileSize);
      int unsaved = 0;

      for(Ghost actor = this.actors.head; actor != null; actor = actor.next) {
         // Actors with negative ids or actorKind 4 are left out, and the count written is reduced
         // to match.
         if(actor.id < 0 || actor.actorKind == 4) {
            ++unsaved;
         }
      }

      store.writeInt(this.actors.size - unsaved);
      if(Debug.enabled) {
         System.out.println("saved npc " + (this.actors.size - unsaved));
      }

      for(Ghost actor = this.actors.head; actor != null; actor = actor.next) {
         if(actor.id > -1 && actor.actorKind != 4) {
            store.writeInt(actor.id);
            store.writeInt(actor.x);
            store.writeInt(actor.y);
            store.writeInt(actor.direction);
            store.writeInt(actor.markerId);
            if(Debug.enabled) {
               System.out.println("save npc " + actor.id);
            }
         }
      }

      // The hint byte goes straight to the underlying stream, and an IOException there is ignored
      // so the rest still gets written.
      try {
         store.output.writeByte(this.game.mapMenu.hintMode);
      } catch (IOException e) {
      }

      store.writeBoolean(this.game.mapMenu.isAutoPlay);
      store.writeBoolean(this.game.mapMenu.isDemoActive);
      ((Walker)this.game.mainHero()).stats.save(store);
   }

   /**
    * Point test with inclusive edges; a zone at x 32 with width 16 covers x 32 through 48. The
    * first matching zone clears entities and enters its target map, and no further zones are
    * checked.
    */
   public final void checkWarpZones(int x, int y) {
      for(int i = 0; i < this.zones.length; ++i) {
         UnitInfo zone;
         if((zone = this.zones[i]).x <= x && zone.x + zone.width >= x && zone.y <= y && zone.y + zone.height >= y) {
            this.game.clearEntities();
            GameLoader.enterMap(this.game.gameScreen, zone.targetMap, zone.targetTileX, zone.targetTileY);
            return;
         }
      }

   }

   /**
    * Lets other code request a resort of actors and middle objects on the next paint.
    */
   public final void markSortDirty() {
      this.sortDirty = true;
   }

}
