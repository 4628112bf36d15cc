# -*- coding: utf-8 -*-
"""
Layout spec for /UI_con01.bin (the whole UI skin of the J2ME RPG, 240x320).

Derived from a read-only analysis of:
  GameMenu.java        (drawMenu / drawPauseMenu / updateMenu / updatePauseMenu / loadImages)
  GameScreen2.java     (NPC shop popup: menu.ap_shopFrame / ap_npcBuyDialog / ap_cursor / ap_itemCursor / ap_scrollBar,
                        update at ~l.312-435, draw at ~l.737-830)
  GameMenuScreen.java  (title screen: saveSlotsSprite a21, saveCursorSprite a22, musicSprite a12, musicCursorSprite a19)
  AnimationPlayer / Frame / WeightedPool / TextRenderer / AlignUtil (runtime semantics)

Conventions
-----------
* Every UI AnimationPlayer is drawn with its origin at the screen centre (120,160).  All coordinates below
  are relative to that centre: x in [-120,120), y in [-160,160).
* Box = Frame.boxes[i] = (kind, x, y, w, h).  Frame.getBox(i) returns null for i >= boxes.length, and many call
  sites do NOT null-check (marked "NO NULL CHECK" below) -> every listed index must exist in EVERY frame of the
  action.  Indices the code never reads are filled with ('unused', ...) dummies.
* 'kind' here is a descriptive string; the UI code never looks at Box.kind, so write any byte
  (KIND_CODES below gives a suggested mapping; 0 for everything is also fine).
* Code idioms:  "centred text"  = drawText(.., box.x + (240+box.w>>1), box.y + (320+box.h>>1), .., anchor 3)
                "cursor centred" = cursorPlayer.draw(box.x + box.w/2 + 120, box.y + box.h/2 + 160)
                so cursor/mark actions must be drawn around their own origin (see 'mark').
* TextRenderer MODE_TEXT draws in WHITE (0xFFFFFF) with the small system font (~12-15 px high);
  descriptions use white text with a 0x772A02 outline.  Panels should therefore be dark / saturated.
  Digit fonts: FONT_DIGITS_LARGE f_00 10x11, FONT_DIGITS f_01 9x11, FONT_DIGITS_SMALL f_02 6x7 ("0-9/"), FONT_KEYS f_03 9x10.
* Item icons (f_001) are drawn by setClip(box.x, box.y, box.w, box.h) + drawImage(sheet offset): a box larger
  than 16x16 would show slices of the neighbouring icons, so icon cells are EXACTLY 16x16.  Skill/quick icons
  (f_000) are clipped to a fixed 20x20 at the box's top-left, so those boxes are 20x20.

Keys of each ACTIONS entry
--------------------------
  'name'     short description
  'frames'   number of frames in the action
  'panel'    (x, y, w, h) filled panel of the (last) frame, or None for cursors/marks
  'boxes'    [(kind, x, y, w, h), ...] in index order - the Frame.boxes of EVERY frame of the action
  'comment'  who reads what
  extra (optional, advisory):
  'mark'         for cursors/marks (panel None): their own rect relative to the point they are drawn at
  'frame_panels' for multi-frame open/close actions: panel rect per frame
  'duration'     suggested ms per frame (the player advances 50 ms per tick, 20 ticks/s)
  'frame_ids'    suggested index of each of the action's frames in the file's frame table, chosen so that
                 frame table index 18 is the help panel's frame (see FRAME_TABLE_MIN)

Timing facts the code depends on
--------------------------------
* Open/close: updateMenu pageState 0/1, updatePauseMenu pauseMenuState 0/1 and the NPC shop (npcShopState 0/3) call
  update(0 or 1, loops=1) every tick and wait for isFinished().  Any frame count >= 1 works; 3 frames x 50 ms
  finishes after 4 ticks (0.2 s).  During these actions drawMenu/drawPauseMenu read getBox(0..4) WITH null
  checks; the same actions 0/1 serve the character menu, the pause menu and the NPC shop, so they should have
  NO boxes (otherwise tab labels / pause labels would be painted on the animation).
* Description auto-scroll (items 35, skills 27, quests 12, shop 30; GameScreen2 shop 30) advances 1 px on ticks
  where ap_menuPanel/ap_shopFrame.frameTime == 50, i.e. once per frame-duration period of the looping 1-frame page
  action.  Duration 100 -> 1 px every 2 ticks (10 px/s); 50 -> every tick.
* Nothing depends on the frame count of any other action; all of them loop (loops = -1).
* update(id) with id >= actionCount is silently ignored, so all 24 actions must exist (7 is never played).
"""

# Suggested byte values for Box.kind (not read by the UI code).
KIND_CODES = {
    'tab': 0, 'label': 0, 'title': 0, 'text': 0, 'option': 0, 'button': 0, 'key': 0,
    'num': 0, 'num_left': 0, 'bar': 0, 'bar_frame': 0, 'cell16': 0, 'icon16': 0, 'icon20': 0,
    'mark': 0, 'scroll_track': 0, 'text_area': 0, 'anim_foot': 0, 'unused': 0,
}

# Outer rect shared by the five character-menu pages (actions 2-6) and the last open frame.
PAGE_PANEL = (-118, -158, 236, 316)

# getFrameAt(18) (GameMenu.updatePauseMenu, pause option "游戏帮助"): ap_helpPanel.getFrameAt(18).getBox(1) is read
# WITHOUT a null check to wrap the help text (width) and compute linesPerPage = (h - fontH) / fontH (must be >= 1,
# else ArithmeticException on the next line).  The help panel is then drawn from action 8's current frame, so frame
# table index 18 must be action 8's (only) frame.
FRAME_TABLE_MIN = 19          # frames[18] must exist
HELP_FRAME_INDEX = 18         # == ACTIONS[8]['frame_ids'][0]
FRAME_TABLE_SIZE = 28         # with the suggested 'frame_ids' below

ACTIONS = [
    # 0 ---------------------------------------------------------------------------------------------------------------
    {
        'name': 'menu open (character menu, pause menu, NPC shop)',
        'frames': 3,
        'duration': 50,
        'frame_ids': [0, 1, 2],
        'panel': PAGE_PANEL,
        'frame_panels': [(-40, -53, 80, 106), (-80, -106, 160, 212), PAGE_PANEL],
        'boxes': [],
        'comment': "GameMenu.updateMenu pageState 0 and updatePauseMenu pauseMenuState 0: ap_menuPanel.update(0,1) until "
                   "isFinished(); GameScreen2 shop npcShopState 0: ap_shopFrame.update(0,1) until isFinished(). "
                   "drawMenu/drawPauseMenu read getBox(0..4) null-checked -> keep NO boxes. GameScreen2 only draws it.",
    },
    # 1 ---------------------------------------------------------------------------------------------------------------
    {
        'name': 'menu close',
        'frames': 3,
        'duration': 50,
        'frame_ids': [3, 4, 5],
        'panel': (-40, -53, 80, 106),
        'frame_panels': [PAGE_PANEL, (-80, -106, 160, 212), (-40, -53, 80, 106)],
        'boxes': [],
        'comment': "pageState 1 / pauseMenuState 1: ap_menuPanel.update(1,1) until isFinished(); GameScreen2 shop "
                   "npcShopState 3: ap_shopFrame.update(1,1) until isFinished(). Boxes 0-4 read null-checked -> none.",
    },
    # 2 ---------------------------------------------------------------------------------------------------------------
    {
        'name': 'character menu page: status (属性)',
        'frames': 1,
        'duration': 100,
        'frame_ids': [6],
        'panel': PAGE_PANEL,
        'boxes': [
            ('tab', -115, -154, 44, 20),  # 0: main tab 0 label (属性/物品/技能/任务/商店 in drawMenu; ap_cursor a18 centred on pageState-2); null-checked
            ('tab', -69, -154, 44, 20),  # 1: main tab 1 label (属性/物品/技能/任务/商店 in drawMenu; ap_cursor a18 centred on pageState-2); null-checked
            ('tab', -23, -154, 44, 20),  # 2: main tab 2 label (属性/物品/技能/任务/商店 in drawMenu; ap_cursor a18 centred on pageState-2); null-checked
            ('tab', 23, -154, 44, 20),  # 3: main tab 3 label (属性/物品/技能/任务/商店 in drawMenu; ap_cursor a18 centred on pageState-2); null-checked
            ('tab', 69, -154, 44, 20),  # 4: main tab 4 label (属性/物品/技能/任务/商店 in drawMenu; ap_cursor a18 centred on pageState-2); null-checked
            ('label', -110, -96, 36, 16),  # 5: '生命' label (MODE_TEXT centred)
            ('unused', 100, 140, 1, 1),  # 6: NOT READ by any code - dummy filler
            ('label', -110, -70, 36, 16),  # 7: '经验' label
            ('label', -110, -42, 36, 16),  # 8: '低攻' label (its value is box 12)
            ('label', -110, -18, 36, 16),  # 9: '防御' label (value box 13)
            ('label', 0, -42, 36, 16),  # 10: '高攻' label (value box 14)
            ('label', 0, -18, 36, 16),  # 11: '暴击' label (value box 15)
            ('num', -72, -42, 60, 16),  # 12: minAttack() value, FONT_DIGITS digits 9x11 centred
            ('num', -72, -18, 60, 16),  # 13: defense() value (under 防御 label), FONT_DIGITS centred
            ('num', 38, -42, 60, 16),  # 14: maxAttack() value (under 高攻 label), FONT_DIGITS centred
            ('num', 38, -18, 60, 16),  # 15: critical() value (under 暴击 label), FONT_DIGITS centred
            ('label', -110, 14, 36, 16),  # 16: '补血' label
            ('label', 0, 14, 36, 16),  # 17: '补气' label
            ('icon20', -70, 12, 20, 20),  # 18: * quick-slot: f_000 icon #4 clipped to (x,y,20,20); '*' FONT_KEYS anchor TOP|RIGHT at (x+w, y)
            ('icon20', 40, 12, 20, 20),  # 19: # quick-slot: f_000 icon #5 clipped to (x,y,20,20); '#' FONT_KEYS anchor TOP|RIGHT at (x+w, y)
            ('bar', -70, -93, 170, 10),  # 20: HP bar: red fill hp*w/maxHp x h; hp number FONT_DIGITS_SMALL (6x7) centred in it
            ('bar_frame', -70, -67, 170, 10),  # 21: NO NULL CHECK: fillRect(x-2,y-2,w+4,h+4) colour 0xC65A2E drawn after HP bar, before EXP bar -> used as the EXP bar frame (same rect as 22)
            ('bar', -70, -67, 170, 10),  # 22: EXP bar: green fill exp*w/expToNext x h; 'exp/next' FONT_DIGITS_SMALL centred
            ('label', -110, -122, 36, 16),  # 23: '等级' label
            ('num', -72, -122, 30, 16),  # 24: level value, FONT_DIGITS_LARGE digits (10x11) centred
            ('anim_foot', 20, -130, 24, 24),  # 25: N00 bag animation drawn at (centre x, box bottom) = its foot point
            ('num_left', 48, -122, 64, 16),  # 26: gold value, FONT_DIGITS, anchor VCENTER|LEFT at (x, centre y)
        ],
        'comment': "GameMenu.drawMenu case 2 (ap_menuPanel, action 2; returns unless getCurrentSequence().id == 2). "
                   "Reads 0-4 (tabs, every page), 5, 7-26; box 6 is never read. Box 21 has NO null check. "
                   "Label i (8..11) pairs with value i+4 (12..15) - the code's label/value pairing.",
    },
    # 3 ---------------------------------------------------------------------------------------------------------------
    {
        'name': 'character menu page: items (物品) - 5 categories, 4 equipped slots, 4x5 grid',
        'frames': 1,
        'duration': 100,
        'frame_ids': [7],
        'panel': PAGE_PANEL,
        'boxes': [
            ('tab', -115, -154, 44, 20),  # 0: main tab 0 label (属性/物品/技能/任务/商店 in drawMenu; ap_cursor a18 centred on pageState-2); null-checked
            ('tab', -69, -154, 44, 20),  # 1: main tab 1 label (属性/物品/技能/任务/商店 in drawMenu; ap_cursor a18 centred on pageState-2); null-checked
            ('tab', -23, -154, 44, 20),  # 2: main tab 2 label (属性/物品/技能/任务/商店 in drawMenu; ap_cursor a18 centred on pageState-2); null-checked
            ('tab', 23, -154, 44, 20),  # 3: main tab 3 label (属性/物品/技能/任务/商店 in drawMenu; ap_cursor a18 centred on pageState-2); null-checked
            ('tab', 69, -154, 44, 20),  # 4: main tab 4 label (属性/物品/技能/任务/商店 in drawMenu; ap_cursor a18 centred on pageState-2); null-checked
            ('label', -115, -128, 44, 18),  # 5: category label '武器' (null-checked); ap_cursor a18 centred on it when focused
            ('label', -69, -128, 44, 18),  # 6: category label '头部' (null-checked); ap_cursor a18 centred on it when focused
            ('label', -23, -128, 44, 18),  # 7: category label '衣服' (null-checked); ap_cursor a18 centred on it when focused
            ('label', 23, -128, 44, 18),  # 8: category label '鞋子' (null-checked); ap_cursor a18 centred on it when focused
            ('label', 69, -128, 44, 18),  # 9: category label '其他' (null-checked); ap_cursor a18 centred on it when focused
            ('cell16', -101, -104, 16, 16),  # 10: NO NULL CHECK: equipped-slot 0 icon, f_001 16x16 clipped to box (box MUST be 16x16); ap_itemCursor a17 centred
            ('cell16', -55, -104, 16, 16),  # 11: NO NULL CHECK: equipped-slot 1 icon, f_001 16x16 clipped to box (box MUST be 16x16); ap_itemCursor a17 centred
            ('cell16', -9, -104, 16, 16),  # 12: NO NULL CHECK: equipped-slot 2 icon, f_001 16x16 clipped to box (box MUST be 16x16); ap_itemCursor a17 centred
            ('cell16', 37, -104, 16, 16),  # 13: NO NULL CHECK: equipped-slot 3 icon, f_001 16x16 clipped to box (box MUST be 16x16); ap_itemCursor a17 centred
            ('cell16', -60, -78, 16, 16),  # 14: NO NULL CHECK: item grid cell row 0 col 0, f_001 16x16 clipped to box (MUST be 16x16); count FONT_DIGITS_SMALL anchor BOTTOM|RIGHT at (x+w,y+h); ap_itemCursor a17 centred
            ('cell16', -32, -78, 16, 16),  # 15: NO NULL CHECK: item grid cell row 0 col 1, f_001 16x16 clipped to box (MUST be 16x16); count FONT_DIGITS_SMALL anchor BOTTOM|RIGHT at (x+w,y+h); ap_itemCursor a17 centred
            ('cell16', -4, -78, 16, 16),  # 16: NO NULL CHECK: item grid cell row 0 col 2, f_001 16x16 clipped to box (MUST be 16x16); count FONT_DIGITS_SMALL anchor BOTTOM|RIGHT at (x+w,y+h); ap_itemCursor a17 centred
            ('cell16', 24, -78, 16, 16),  # 17: NO NULL CHECK: item grid cell row 0 col 3, f_001 16x16 clipped to box (MUST be 16x16); count FONT_DIGITS_SMALL anchor BOTTOM|RIGHT at (x+w,y+h); ap_itemCursor a17 centred
            ('cell16', -60, -54, 16, 16),  # 18: NO NULL CHECK: item grid cell row 1 col 0, f_001 16x16 clipped to box (MUST be 16x16); count FONT_DIGITS_SMALL anchor BOTTOM|RIGHT at (x+w,y+h); ap_itemCursor a17 centred
            ('cell16', -32, -54, 16, 16),  # 19: NO NULL CHECK: item grid cell row 1 col 1, f_001 16x16 clipped to box (MUST be 16x16); count FONT_DIGITS_SMALL anchor BOTTOM|RIGHT at (x+w,y+h); ap_itemCursor a17 centred
            ('cell16', -4, -54, 16, 16),  # 20: NO NULL CHECK: item grid cell row 1 col 2, f_001 16x16 clipped to box (MUST be 16x16); count FONT_DIGITS_SMALL anchor BOTTOM|RIGHT at (x+w,y+h); ap_itemCursor a17 centred
            ('cell16', 24, -54, 16, 16),  # 21: NO NULL CHECK: item grid cell row 1 col 3, f_001 16x16 clipped to box (MUST be 16x16); count FONT_DIGITS_SMALL anchor BOTTOM|RIGHT at (x+w,y+h); ap_itemCursor a17 centred
            ('cell16', -60, -30, 16, 16),  # 22: NO NULL CHECK: item grid cell row 2 col 0, f_001 16x16 clipped to box (MUST be 16x16); count FONT_DIGITS_SMALL anchor BOTTOM|RIGHT at (x+w,y+h); ap_itemCursor a17 centred
            ('cell16', -32, -30, 16, 16),  # 23: NO NULL CHECK: item grid cell row 2 col 1, f_001 16x16 clipped to box (MUST be 16x16); count FONT_DIGITS_SMALL anchor BOTTOM|RIGHT at (x+w,y+h); ap_itemCursor a17 centred
            ('cell16', -4, -30, 16, 16),  # 24: NO NULL CHECK: item grid cell row 2 col 2, f_001 16x16 clipped to box (MUST be 16x16); count FONT_DIGITS_SMALL anchor BOTTOM|RIGHT at (x+w,y+h); ap_itemCursor a17 centred
            ('cell16', 24, -30, 16, 16),  # 25: NO NULL CHECK: item grid cell row 2 col 3, f_001 16x16 clipped to box (MUST be 16x16); count FONT_DIGITS_SMALL anchor BOTTOM|RIGHT at (x+w,y+h); ap_itemCursor a17 centred
            ('cell16', -60, -6, 16, 16),  # 26: NO NULL CHECK: item grid cell row 3 col 0, f_001 16x16 clipped to box (MUST be 16x16); count FONT_DIGITS_SMALL anchor BOTTOM|RIGHT at (x+w,y+h); ap_itemCursor a17 centred
            ('cell16', -32, -6, 16, 16),  # 27: NO NULL CHECK: item grid cell row 3 col 1, f_001 16x16 clipped to box (MUST be 16x16); count FONT_DIGITS_SMALL anchor BOTTOM|RIGHT at (x+w,y+h); ap_itemCursor a17 centred
            ('cell16', -4, -6, 16, 16),  # 28: NO NULL CHECK: item grid cell row 3 col 2, f_001 16x16 clipped to box (MUST be 16x16); count FONT_DIGITS_SMALL anchor BOTTOM|RIGHT at (x+w,y+h); ap_itemCursor a17 centred
            ('cell16', 24, -6, 16, 16),  # 29: NO NULL CHECK: item grid cell row 3 col 3, f_001 16x16 clipped to box (MUST be 16x16); count FONT_DIGITS_SMALL anchor BOTTOM|RIGHT at (x+w,y+h); ap_itemCursor a17 centred
            ('cell16', -60, 18, 16, 16),  # 30: NO NULL CHECK: item grid cell row 4 col 0, f_001 16x16 clipped to box (MUST be 16x16); count FONT_DIGITS_SMALL anchor BOTTOM|RIGHT at (x+w,y+h); ap_itemCursor a17 centred
            ('cell16', -32, 18, 16, 16),  # 31: NO NULL CHECK: item grid cell row 4 col 1, f_001 16x16 clipped to box (MUST be 16x16); count FONT_DIGITS_SMALL anchor BOTTOM|RIGHT at (x+w,y+h); ap_itemCursor a17 centred
            ('cell16', -4, 18, 16, 16),  # 32: NO NULL CHECK: item grid cell row 4 col 2, f_001 16x16 clipped to box (MUST be 16x16); count FONT_DIGITS_SMALL anchor BOTTOM|RIGHT at (x+w,y+h); ap_itemCursor a17 centred
            ('cell16', 24, 18, 16, 16),  # 33: NO NULL CHECK: item grid cell row 4 col 3, f_001 16x16 clipped to box (MUST be 16x16); count FONT_DIGITS_SMALL anchor BOTTOM|RIGHT at (x+w,y+h); ap_itemCursor a17 centred
            ('scroll_track', 52, -78, 8, 112),  # 34: NO NULL CHECK (read only if >20 items): scroll track; ap_scrollBar a15 at (centre x, y + row*h/(count/4))
            ('text_area', -110, 42, 220, 108),  # 35: NO NULL CHECK: info area: name (smallFont) at top-left + '适用等级'+level at x+w/2; then either 2-column stat diffs (rows 14 px apart, up to 3 rows, not clipped) or description clipped to (x, y+fh+1, w, h-fh-1), auto-scrolled when frameTime==50
        ],
        'comment': "GameMenu.drawMenu case 3. Boxes 10-13, 14-33, 34, 35 are read WITHOUT null checks. "
                   "getBox(10+itemCategory) for the equipped slot cursor, getBox(14+itemIndex-scrollOffset) (0..19) for "
                   "the grid cursor. Grid is 4 per row, 5 visible rows (scroll when row > 3). Overlays drawn on top: "
                   "ap_itemMenu a13, ap_confirmDialog a9, ap_tradeDialog a11.",
    },
    # 4 ---------------------------------------------------------------------------------------------------------------
    {
        'name': 'character menu page: skills (技能) - 3 skills x (icon, 5 level marks, 升级 button)',
        'frames': 1,
        'duration': 100,
        'frame_ids': [8],
        'panel': PAGE_PANEL,
        'boxes': [
            ('tab', -115, -154, 44, 20),  # 0: main tab 0 label (属性/物品/技能/任务/商店 in drawMenu; ap_cursor a18 centred on pageState-2); null-checked
            ('tab', -69, -154, 44, 20),  # 1: main tab 1 label (属性/物品/技能/任务/商店 in drawMenu; ap_cursor a18 centred on pageState-2); null-checked
            ('tab', -23, -154, 44, 20),  # 2: main tab 2 label (属性/物品/技能/任务/商店 in drawMenu; ap_cursor a18 centred on pageState-2); null-checked
            ('tab', 23, -154, 44, 20),  # 3: main tab 3 label (属性/物品/技能/任务/商店 in drawMenu; ap_cursor a18 centred on pageState-2); null-checked
            ('tab', 69, -154, 44, 20),  # 4: main tab 4 label (属性/物品/技能/任务/商店 in drawMenu; ap_cursor a18 centred on pageState-2); null-checked
            ('button', 56, -124, 44, 20),  # 5: skill 0 '升级' button (null-checked); ap_cursor a18 centred
            ('button', 56, -84, 44, 20),  # 6: skill 1 '升级' button (null-checked); ap_cursor a18 centred
            ('button', 56, -44, 44, 20),  # 7: skill 2 '升级' button (null-checked); ap_cursor a18 centred
            ('icon16', -108, -122, 16, 16),  # 8: NO NULL CHECK: skill 0 icon, f_001 clipped to (x,y,16,16)
            ('icon16', -108, -82, 16, 16),  # 9: NO NULL CHECK: skill 1 icon, f_001 clipped to (x,y,16,16)
            ('icon16', -108, -42, 16, 16),  # 10: NO NULL CHECK: skill 2 icon, f_001 clipped to (x,y,16,16)
            ('mark', -84, -119, 10, 10),  # 11: skill 0 level mark 1 (null-checked); ap_levelMark a16 centred
            ('mark', -70, -119, 10, 10),  # 12: skill 0 level mark 2 (null-checked); ap_levelMark a16 centred
            ('mark', -56, -119, 10, 10),  # 13: skill 0 level mark 3 (null-checked); ap_levelMark a16 centred
            ('mark', -42, -119, 10, 10),  # 14: skill 0 level mark 4 (null-checked); ap_levelMark a16 centred
            ('mark', -28, -119, 10, 10),  # 15: skill 0 level mark 5 (null-checked); ap_levelMark a16 centred
            ('mark', -84, -79, 10, 10),  # 16: skill 1 level mark 1 (null-checked); ap_levelMark a16 centred
            ('mark', -70, -79, 10, 10),  # 17: skill 1 level mark 2 (null-checked); ap_levelMark a16 centred
            ('mark', -56, -79, 10, 10),  # 18: skill 1 level mark 3 (null-checked); ap_levelMark a16 centred
            ('mark', -42, -79, 10, 10),  # 19: skill 1 level mark 4 (null-checked); ap_levelMark a16 centred
            ('mark', -28, -79, 10, 10),  # 20: skill 1 level mark 5 (null-checked); ap_levelMark a16 centred
            ('mark', -84, -39, 10, 10),  # 21: skill 2 level mark 1 (null-checked); ap_levelMark a16 centred
            ('mark', -70, -39, 10, 10),  # 22: skill 2 level mark 2 (null-checked); ap_levelMark a16 centred
            ('mark', -56, -39, 10, 10),  # 23: skill 2 level mark 3 (null-checked); ap_levelMark a16 centred
            ('mark', -42, -39, 10, 10),  # 24: skill 2 level mark 4 (null-checked); ap_levelMark a16 centred
            ('mark', -28, -39, 10, 10),  # 25: skill 2 level mark 5 (null-checked); ap_levelMark a16 centred
            ('scroll_track', 104, -124, 8, 100),  # 26: NO NULL CHECK: scroll track; ap_scrollBar a15 at (centre x, y + skillIndex*h/2), skillIndex 0..2
            ('text_area', -108, 4, 212, 146),  # 27: skill description area (null-checked), clipped, wrapped to w, auto-scrolled when frameTime==50
        ],
        'comment': "GameMenu.drawMenu case 4. Per skill i=0..2: icon getBox(8+i) NO null check, button getBox(5+i), "
                   "marks getBox(11+i*5+lv) for lv < skill.level (null-checked; if Magic.bin maxLevel > 5 the marks "
                   "spill into the next skill's boxes / box 26 - harmless). getBox(26) scroll track NO null check; "
                   "getBox(27) description null-checked. No skill name is drawn. Overlays: ap_confirmDialog a9 "
                   "(upgrade), ap_hotkeyDialog a10 (skillMenuState 2, opened with right).",
    },
    # 5 ---------------------------------------------------------------------------------------------------------------
    {
        'name': 'character menu page: quests (任务) - 3 rows (status + title), description',
        'frames': 1,
        'duration': 100,
        'frame_ids': [9],
        'panel': PAGE_PANEL,
        'boxes': [
            ('tab', -115, -154, 44, 20),  # 0: main tab 0 label (属性/物品/技能/任务/商店 in drawMenu; ap_cursor a18 centred on pageState-2); null-checked
            ('tab', -69, -154, 44, 20),  # 1: main tab 1 label (属性/物品/技能/任务/商店 in drawMenu; ap_cursor a18 centred on pageState-2); null-checked
            ('tab', -23, -154, 44, 20),  # 2: main tab 2 label (属性/物品/技能/任务/商店 in drawMenu; ap_cursor a18 centred on pageState-2); null-checked
            ('tab', 23, -154, 44, 20),  # 3: main tab 3 label (属性/物品/技能/任务/商店 in drawMenu; ap_cursor a18 centred on pageState-2); null-checked
            ('tab', 69, -154, 44, 20),  # 4: main tab 4 label (属性/物品/技能/任务/商店 in drawMenu; ap_cursor a18 centred on pageState-2); null-checked
            ('label', -110, -124, 40, 20),  # 5: quest row 0 status '完成'/'未完' (null-checked)
            ('label', -110, -96, 40, 20),  # 6: quest row 1 status '完成'/'未完' (null-checked)
            ('label', -110, -68, 40, 20),  # 7: quest row 2 status '完成'/'未完' (null-checked)
            ('text', -64, -124, 150, 20),  # 8: quest row 0 title, MODE_TEXT centred (null-checked); ap_highlight a20 centred on the selected row
            ('text', -64, -96, 150, 20),  # 9: quest row 1 title, MODE_TEXT centred (null-checked); ap_highlight a20 centred on the selected row
            ('text', -64, -68, 150, 20),  # 10: quest row 2 title, MODE_TEXT centred (null-checked); ap_highlight a20 centred on the selected row
            ('scroll_track', 94, -124, 8, 76),  # 11: scroll track (null-checked, used if >3 quests); ap_scrollBar a15 at (centre x, y + questIndex*h/(n-1))
            ('text_area', -110, -36, 220, 186),  # 12: quest description area (null-checked), clipped, wrapped to w, auto-scrolled when frameTime==50
        ],
        'comment': "GameMenu.drawMenu case 5; all reads null-checked. Highlight a20 centred on "
                   "getBox(8+questIndex-scrollOffset) (0..2).",
    },
    # 6 ---------------------------------------------------------------------------------------------------------------
    {
        'name': 'character menu page: shop (商店) - 6x4 goods grid; also the NPC shop popup frame',
        'frames': 1,
        'duration': 100,
        'frame_ids': [10],
        'panel': PAGE_PANEL,
        'boxes': [
            ('tab', -115, -154, 44, 20),  # 0: main tab 0 label (属性/物品/技能/任务/商店 in drawMenu; ap_cursor a18 centred on pageState-2); null-checked; NPC shop (GameScreen2): '商店' title + ap_cursor a18 centred
            ('tab', -69, -154, 44, 20),  # 1: main tab 1 label (属性/物品/技能/任务/商店 in drawMenu; ap_cursor a18 centred on pageState-2); null-checked
            ('tab', -23, -154, 44, 20),  # 2: main tab 2 label (属性/物品/技能/任务/商店 in drawMenu; ap_cursor a18 centred on pageState-2); null-checked
            ('tab', 23, -154, 44, 20),  # 3: main tab 3 label (属性/物品/技能/任务/商店 in drawMenu; ap_cursor a18 centred on pageState-2); null-checked
            ('tab', 69, -154, 44, 20),  # 4: main tab 4 label (属性/物品/技能/任务/商店 in drawMenu; ap_cursor a18 centred on pageState-2); null-checked
            ('cell16', -90, -124, 16, 16),  # 5: shop cell row 0 col 0 (null-checked), f_001 16x16 clipped to box (MUST be 16x16); ap_itemCursor a17 centred
            ('cell16', -60, -124, 16, 16),  # 6: shop cell row 0 col 1 (null-checked), f_001 16x16 clipped to box (MUST be 16x16); ap_itemCursor a17 centred
            ('cell16', -30, -124, 16, 16),  # 7: shop cell row 0 col 2 (null-checked), f_001 16x16 clipped to box (MUST be 16x16); ap_itemCursor a17 centred
            ('cell16', 0, -124, 16, 16),  # 8: shop cell row 0 col 3 (null-checked), f_001 16x16 clipped to box (MUST be 16x16); ap_itemCursor a17 centred
            ('cell16', 30, -124, 16, 16),  # 9: shop cell row 0 col 4 (null-checked), f_001 16x16 clipped to box (MUST be 16x16); ap_itemCursor a17 centred
            ('cell16', 60, -124, 16, 16),  # 10: shop cell row 0 col 5 (null-checked), f_001 16x16 clipped to box (MUST be 16x16); ap_itemCursor a17 centred
            ('cell16', -90, -98, 16, 16),  # 11: shop cell row 1 col 0 (null-checked), f_001 16x16 clipped to box (MUST be 16x16); ap_itemCursor a17 centred
            ('cell16', -60, -98, 16, 16),  # 12: shop cell row 1 col 1 (null-checked), f_001 16x16 clipped to box (MUST be 16x16); ap_itemCursor a17 centred
            ('cell16', -30, -98, 16, 16),  # 13: shop cell row 1 col 2 (null-checked), f_001 16x16 clipped to box (MUST be 16x16); ap_itemCursor a17 centred
            ('cell16', 0, -98, 16, 16),  # 14: shop cell row 1 col 3 (null-checked), f_001 16x16 clipped to box (MUST be 16x16); ap_itemCursor a17 centred
            ('cell16', 30, -98, 16, 16),  # 15: shop cell row 1 col 4 (null-checked), f_001 16x16 clipped to box (MUST be 16x16); ap_itemCursor a17 centred
            ('cell16', 60, -98, 16, 16),  # 16: shop cell row 1 col 5 (null-checked), f_001 16x16 clipped to box (MUST be 16x16); ap_itemCursor a17 centred
            ('cell16', -90, -72, 16, 16),  # 17: shop cell row 2 col 0 (null-checked), f_001 16x16 clipped to box (MUST be 16x16); ap_itemCursor a17 centred
            ('cell16', -60, -72, 16, 16),  # 18: shop cell row 2 col 1 (null-checked), f_001 16x16 clipped to box (MUST be 16x16); ap_itemCursor a17 centred
            ('cell16', -30, -72, 16, 16),  # 19: shop cell row 2 col 2 (null-checked), f_001 16x16 clipped to box (MUST be 16x16); ap_itemCursor a17 centred
            ('cell16', 0, -72, 16, 16),  # 20: shop cell row 2 col 3 (null-checked), f_001 16x16 clipped to box (MUST be 16x16); ap_itemCursor a17 centred
            ('cell16', 30, -72, 16, 16),  # 21: shop cell row 2 col 4 (null-checked), f_001 16x16 clipped to box (MUST be 16x16); ap_itemCursor a17 centred
            ('cell16', 60, -72, 16, 16),  # 22: shop cell row 2 col 5 (null-checked), f_001 16x16 clipped to box (MUST be 16x16); ap_itemCursor a17 centred
            ('cell16', -90, -46, 16, 16),  # 23: shop cell row 3 col 0 (null-checked), f_001 16x16 clipped to box (MUST be 16x16); ap_itemCursor a17 centred
            ('cell16', -60, -46, 16, 16),  # 24: shop cell row 3 col 1 (null-checked), f_001 16x16 clipped to box (MUST be 16x16); ap_itemCursor a17 centred
            ('cell16', -30, -46, 16, 16),  # 25: shop cell row 3 col 2 (null-checked), f_001 16x16 clipped to box (MUST be 16x16); ap_itemCursor a17 centred
            ('cell16', 0, -46, 16, 16),  # 26: shop cell row 3 col 3 (null-checked), f_001 16x16 clipped to box (MUST be 16x16); ap_itemCursor a17 centred
            ('cell16', 30, -46, 16, 16),  # 27: shop cell row 3 col 4 (null-checked), f_001 16x16 clipped to box (MUST be 16x16); ap_itemCursor a17 centred
            ('cell16', 60, -46, 16, 16),  # 28: shop cell row 3 col 5 (null-checked), f_001 16x16 clipped to box (MUST be 16x16); ap_itemCursor a17 centred
            ('scroll_track', 90, -124, 8, 94),  # 29: scroll track (null-checked, used if >24 goods); ap_scrollBar a15 at (centre x, y + (index/6)*h/(n/6))
            ('text_area', -110, -16, 220, 166),  # 30: info area (null-checked): name + '适用等级' at x+w/2, description clipped to (x, y+fh+1, w, h-fh-1), scrolled when frameTime==50
        ],
        'comment': "GameMenu.drawMenu case 6 and GameScreen2 NPC shop (ap_shopFrame.update(6,-1), npcShopState 1/2): "
                   "box 0 (title '商店' + ap_cursor), 5..28 cells (getBox(5+index-scrollOffset) for the item cursor, "
                   "0..23), 29 scroll track, 30 info area; all null-checked. 6 per row, 4 visible rows (scroll when "
                   "row > 2). Trade dialog a11 drawn on top when buying.",
    },
    # 7 ---------------------------------------------------------------------------------------------------------------
    {
        'name': 'unused (no call site plays action 7)',
        'frames': 1,
        'duration': 100,
        'frame_ids': [11],
        'panel': None,
        'mark': (0, 0, 1, 1),
        'boxes': [],
        'comment': "Placeholder so that action ids 8..23 keep their index. Not referenced anywhere.",
    },
    # 8 ---------------------------------------------------------------------------------------------------------------
    {
        'name': 'help panel (pause menu 游戏帮助)',
        'frames': 1,
        'duration': 100,
        'frame_ids': [18],   # MUST be frame table index 18 (getFrameAt(18))
        'panel': (-116, -152, 232, 304),
        'boxes': [
            ('title', -40, -146, 80, 20),  # 0: title '帮助' (null-checked)
            ('text_area', -108, -120, 200, 266),  # 1: help text area: lines top-left at y+(k+1)*fh, clipped; ALSO read via getFrameAt(18).getBox(1) without null check: wrap width = w, linesPerPage = (h-fh)/fh MUST be >=1 (else /0)
            ('scroll_track', 100, -116, 8, 250),  # 2: scroll track (null-checked); ap_scrollBar a15 at (centre x, y + page*h/max(1,pages-1))
        ],
        'comment': "GameMenu: ap_helpPanel.update(8,-1) then getFrameAt(18).getBox(1) (NO null check) for text "
                   "layout; drawPauseMenu case 6 reads currentFrame() boxes 0,1,2 (null-checked). Paged with up/down, "
                   "scroll thumb a15 (ap_scrollBar) at box 2.",
    },
    # 9 ---------------------------------------------------------------------------------------------------------------
    {
        'name': 'confirm dialog (unlock item / upgrade skill) with price',
        'frames': 1,
        'duration': 100,
        'frame_ids': [12],
        'panel': (-90, -50, 180, 100),
        'boxes': [
            ('title', -60, -44, 120, 20),  # 0: NO NULL CHECK: title ('解锁' / '升级')
            ('num_left', -30, 18, 90, 16),  # 1: NO NULL CHECK: price, FONT_DIGITS digits, anchor VCENTER|LEFT at (x, centre y)
            ('text_area', -80, -18, 160, 30),  # 2: NO NULL CHECK: question; unlock: '确定解锁？' MODE_TEXT centred; skill: '是否升级该技能？' wrapped to w, lines from top y, HCENTER
        ],
        'comment': "GameMenu.drawMenu case 3 itemMenuState 4 and case 4 skillMenuState 1 (ap_confirmDialog). "
                   "Boxes 0,1,2 read WITHOUT null checks. No yes/no buttons drawn (5 = confirm, 7 = back).",
    },
    # 10 --------------------------------------------------------------------------------------------------------------
    {
        'name': 'hotkey dialog (bind skill to 1/3/7/9)',
        'frames': 1,
        'duration': 100,
        'frame_ids': [13],
        'panel': (-100, -50, 200, 100),
        'boxes': [
            ('title', -40, -44, 80, 20),  # 0: NO NULL CHECK: title '设置'
            ('icon20', -80, -16, 20, 20),  # 1: NO NULL CHECK: hotkey 1 bound skill icon, f_000 clipped to (x,y,20,20)
            ('icon20', -34, -16, 20, 20),  # 2: NO NULL CHECK: hotkey 3 bound skill icon, f_000 clipped to (x,y,20,20)
            ('icon20', 12, -16, 20, 20),  # 3: NO NULL CHECK: hotkey 7 bound skill icon, f_000 clipped to (x,y,20,20)
            ('icon20', 58, -16, 20, 20),  # 4: NO NULL CHECK: hotkey 9 bound skill icon, f_000 clipped to (x,y,20,20)
            ('key', -92, 12, 44, 20),  # 5: NO NULL CHECK: key '1' FONT_KEYS centred; ap_cursor a18 centred when selected
            ('key', -46, 12, 44, 20),  # 6: NO NULL CHECK: key '3' FONT_KEYS centred; ap_cursor a18 centred when selected
            ('key', 0, 12, 44, 20),  # 7: NO NULL CHECK: key '7' FONT_KEYS centred; ap_cursor a18 centred when selected
            ('key', 46, 12, 44, 20),  # 8: NO NULL CHECK: key '9' FONT_KEYS centred; ap_cursor a18 centred when selected
        ],
        'comment': "GameMenu.drawMenu case 4 skillMenuState 2 (ap_hotkeyDialog): boxes 0..8 WITHOUT null checks; "
                   "ap_cursor a18 centred on the selected key box. Right on the skills page opens it.",
    },
    # 11 --------------------------------------------------------------------------------------------------------------
    {
        'name': 'trade dialog (sell / buy: item, quantity, money)',
        'frames': 1,
        'duration': 100,
        'frame_ids': [14],
        'panel': (-90, -60, 180, 120),
        'boxes': [
            ('title', -40, -54, 80, 20),  # 0: title '出售'/'购买' (null-checked)
            ('label', -80, -2, 50, 20),  # 1: '数量' label
            ('label', -80, 24, 50, 20),  # 2: '金钱' label
            ('num', -24, -2, 100, 20),  # 3: count value FONT_DIGITS centred
            ('num', -24, 24, 100, 20),  # 4: money value FONT_DIGITS centred
            ('text', -80, -28, 160, 20),  # 5: item name MODE_TEXT centred
        ],
        'comment': "GameMenu.drawMenu case 3 itemMenuState 5/6 (出售) and case 6 shopState 1 (购买) via "
                   "ap_tradeDialog; GameScreen2 shop npcShopState 2 via ap_npcBuyDialog (购买). Boxes 0..5 all "
                   "null-checked. Quantity changed with left/right.",
    },
    # 12 --------------------------------------------------------------------------------------------------------------
    {
        'name': 'two-option choice panel (music on/off, exit to title)',
        'frames': 1,
        'duration': 100,
        'frame_ids': [15],
        'panel': (-80, -50, 160, 100),
        'boxes': [
            ('title', -60, -44, 120, 20),  # 0: title '音乐' / '退出' (null-checked)
            ('option', -50, -14, 100, 20),  # 1: option 0 '音乐开' / '继续游戏'; ap_optionCursor a19 centred (musicCursorSprite on title)
            ('option', -50, 14, 100, 20),  # 2: option 1 '音乐关' / '回主菜单'; ap_optionCursor a19 centred
        ],
        'comment': "GameMenu.drawPauseMenu case 5 (音乐) and case 7 (退出) via ap_choiceDialog; GameMenuScreen state "
                   "10 via musicSprite. Boxes 0,1,2 null-checked. Option cursor a19 centred on box 1 or 2.",
    },
    # 13 --------------------------------------------------------------------------------------------------------------
    {
        'name': 'item sub-menu (title + 3 options)',
        'frames': 1,
        'duration': 100,
        'frame_ids': [16],
        'panel': (-60, -56, 120, 112),
        'boxes': [
            ('title', -50, -50, 100, 20),  # 0: NO NULL CHECK: title = category name
            ('option', -50, -22, 100, 20),  # 1: NO NULL CHECK: option 0 ('使用/设置/出售' or '解锁/装备/出售'); ap_optionCursor a19 centred
            ('option', -50, 4, 100, 20),  # 2: NO NULL CHECK: option 1 ('使用/设置/出售' or '解锁/装备/出售'); ap_optionCursor a19 centred
            ('option', -50, 30, 100, 20),  # 3: NO NULL CHECK: option 2 ('使用/设置/出售' or '解锁/装备/出售'); ap_optionCursor a19 centred
        ],
        'comment': "GameMenu.drawMenu case 3 itemMenuState 2 (使用/设置/出售, category 其他) and 3 (解锁/装备/出售) "
                   "via ap_itemMenu. Boxes 0..3 WITHOUT null checks.",
    },
    # 14 --------------------------------------------------------------------------------------------------------------
    {
        'name': 'pause menu panel (5 options)',
        'frames': 1,
        'duration': 100,
        'frame_ids': [17],
        'panel': (-85, -82, 170, 164),
        'boxes': [
            ('option', -75, -70, 150, 20),  # 0: pause option 0 继续游戏 (null-checked); ap_highlight a20 centred on the selected one
            ('option', -75, -42, 150, 20),  # 1: pause option 1 保存游戏 (null-checked); ap_highlight a20 centred on the selected one
            ('option', -75, -14, 150, 20),  # 2: pause option 2 游戏设置 (null-checked); ap_highlight a20 centred on the selected one
            ('option', -75, 14, 150, 20),  # 3: pause option 3 游戏帮助 (null-checked); ap_highlight a20 centred on the selected one
            ('option', -75, 42, 150, 20),  # 4: pause option 4 返回主菜单 (null-checked); ap_highlight a20 centred on the selected one
        ],
        'comment': "NOT a scrollbar (RESOURCES.md §3 is wrong here): updatePauseMenu pauseMenuState values 2,4,5,6,7 call "
                   "ap_menuPanel.update(14,-1); drawPauseMenu reads getBox(0..4) (null-checked) and draws the options "
                   "'继续游戏/保存游戏/游戏设置/游戏帮助/返回主菜单' centred, highlight a20 on the selected one. Sub-panels "
                   "a21/a23, a12, a8 are drawn on top of it.",
    },
    # 15 --------------------------------------------------------------------------------------------------------------
    {
        'name': 'scroll bar thumb',
        'frames': 1,
        'duration': 100,
        'frame_ids': [19],
        'panel': None,
        'mark': (-4, -5, 8, 10),
        'boxes': [],
        'comment': "ap_scrollBar.update(15,-1) (items/skills/quests/shop pages, help, NPC shop). Drawn at "
                   "(track centre x, track.y + fraction*track.h) - fraction reaches 1.0, so the thumb is centred "
                   "on its origin. The track itself is the page's 'scroll_track' box (draw it in the page frame).",
    },
    # 16 --------------------------------------------------------------------------------------------------------------
    {
        'name': 'skill level mark',
        'frames': 1,
        'duration': 100,
        'frame_ids': [20],
        'panel': None,
        'mark': (-4, -4, 8, 8),
        'boxes': [],
        'comment': "ap_levelMark.update(16,-1) in the skills page; drawn centred on boxes 11..25 of action 4 "
                   "(10x10 boxes) for each learned level.",
    },
    # 17 --------------------------------------------------------------------------------------------------------------
    {
        'name': 'item cursor (around a 16x16 cell)',
        'frames': 1,
        'duration': 100,
        'frame_ids': [21],
        'panel': None,
        'mark': (-11, -11, 22, 22),
        'boxes': [],
        'comment': "ap_itemCursor.update(17,-1): items page (equipped slots 10-13, grid 14-33), shop page and NPC "
                   "shop (cells 5-28). Drawn centred, BEFORE the icons, so a 22x22 frame shows as a 3 px border.",
    },
    # 18 --------------------------------------------------------------------------------------------------------------
    {
        'name': 'cursor (tab / button / key)',
        'frames': 1,
        'duration': 100,
        'frame_ids': [22],
        'panel': None,
        'mark': (-22, -10, 44, 20),
        'boxes': [],
        'comment': "ap_cursor.update(18,-1): centred on the active main tab (boxes 0-4, 44x20), the item category "
                   "label (a3 boxes 5-9), the 升级 buttons (a4 boxes 5-7), hotkey keys (a10 boxes 5-8) and the NPC "
                   "shop title (a6 box 0). Drawn before the text (text goes on top).",
    },
    # 19 --------------------------------------------------------------------------------------------------------------
    {
        'name': 'option cursor',
        'frames': 1,
        'duration': 100,
        'frame_ids': [23],
        'panel': None,
        'mark': (-52, -11, 104, 22),
        'boxes': [],
        'comment': "ap_optionCursor / musicCursorSprite .update(19,-1): centred on a12 boxes 1/2 and a13 boxes 1-3 "
                   "(100x20). Drawn before the text.",
    },
    # 20 --------------------------------------------------------------------------------------------------------------
    {
        'name': 'highlight bar',
        'frames': 1,
        'duration': 100,
        'frame_ids': [24],
        'panel': None,
        'mark': (-75, -10, 150, 20),
        'boxes': [],
        'comment': "ap_highlight.update(20,-1): centred on the selected pause option (a14 boxes 0-4, 150x20) and "
                   "the selected quest title (a5 boxes 8-10, 150x20). Drawn before the text.",
    },
    # 21 --------------------------------------------------------------------------------------------------------------
    {
        'name': 'save-slot panel (title, 3 slot labels, 3 slot texts)',
        'frames': 1,
        'duration': 100,
        'frame_ids': [25],
        'panel': (-110, -90, 220, 180),
        'boxes': [
            ('title', -40, -84, 80, 20),  # 0: title '存档' (null-checked)
            ('label', -104, -54, 60, 30),  # 1: slot label '存档一' (null-checked)
            ('label', -104, -10, 60, 30),  # 2: slot label '存档二' (null-checked)
            ('label', -104, 34, 60, 30),  # 3: slot label '自动存档' (null-checked)
            ('text', -38, -54, 140, 30),  # 4: slot 0 text '无存档' or slotTimes[0] (save time), centred; slot cursor a22 centred when selected
            ('text', -38, -10, 140, 30),  # 5: slot 1 text '无存档' or slotTimes[1] (save time), centred; slot cursor a22 centred when selected
            ('text', -38, 34, 140, 30),  # 6: slot 2 text '无存档' or slotTimes[2] (save time), centred; slot cursor a22 centred when selected
        ],
        'comment': "GameMenu.drawPauseMenu case 4 (ap_savePanel) and GameMenuScreen state 9 (saveSlotsSprite, load "
                   "game; the title screen also draws '确定'/'返回' soft keys at the bottom corners). All boxes "
                   "null-checked. Slot cursor a22 centred on box 4+slot.",
    },
    # 22 --------------------------------------------------------------------------------------------------------------
    {
        'name': 'save-slot cursor',
        'frames': 1,
        'duration': 100,
        'frame_ids': [26],
        'panel': None,
        'mark': (-72, -17, 144, 34),
        'boxes': [],
        'comment': "ap_saveCursor / saveCursorSprite .update(22,-1): centred on a21 boxes 4-6 (140x30), drawn "
                   "before the slot text.",
    },
    # 23 --------------------------------------------------------------------------------------------------------------
    {
        'name': 'overwrite confirm dialog',
        'frames': 1,
        'duration': 100,
        'frame_ids': [27],
        'panel': (-80, -40, 160, 80),
        'boxes': [
            ('text', -70, -32, 140, 20),  # 0: question '是否覆盖存档' (null-checked)
            ('option', -60, 4, 40, 20),  # 1: '是' (null-checked; no cursor - key 5 = yes)
            ('option', 20, 4, 40, 20),  # 2: '否' (key 7 = no)
        ],
        'comment': "GameMenu.drawPauseMenu case 4 when saveConfirmState == 1 (ap_overwriteDialog, updated with 23). "
                   "Boxes 0,1,2 null-checked. No cursor: 5 confirms, 7 cancels.",
    },
]
