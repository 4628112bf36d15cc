#!/usr/bin/env python3
"""Writes the game's data files into src/main/resources in the layouts their loaders read.

Placeholders: every PNG is a blank (fully transparent) image of the size the code assumes; animations are drawn
with plain rectangles. Run from the repository root: python3 tools/gendata.py
"""
import os
import struct
import zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "resources")


class W:
    """Big-endian writer with DataOutputStream's methods."""

    def __init__(self):
        self.b = bytearray()

    def byte(self, v):
        self.b += struct.pack(">b", v)
        return self

    def ubyte(self, v):
        self.b += struct.pack(">B", v)
        return self

    def bool(self, v):
        return self.byte(1 if v else 0)

    def short(self, v):
        self.b += struct.pack(">h", v)
        return self

    def int(self, v):
        self.b += struct.pack(">i", v)
        return self

    def utf(self, s):
        data = s.encode("utf-8")
        self.b += struct.pack(">H", len(data)) + data
        return self

    def save(self, name):
        with open(os.path.join(OUT, name), "wb") as f:
            f.write(bytes(self.b))


def png(name, w, h, fill=b"\0\0\0\0"):
    """A blank RGBA PNG: fully transparent, or one flat colour."""
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)
    raw = b"".join(b"\0" + fill * w for _ in range(h))
    data = (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))
    with open(os.path.join(OUT, name), "wb") as f:
        f.write(data)


def midi(name, notes):
    """A one-track MIDI file playing the given notes."""
    track = bytearray()
    for n in notes:
        track += bytes([0, 0x90, n, 80, 96, 0x80, n, 0])
    track += bytes([0, 0xFF, 0x2F, 0])
    data = b"MThd" + struct.pack(">IHHH", 6, 0, 1, 96) + b"MTrk" + struct.pack(">I", len(track)) + track
    with open(os.path.join(OUT, name), "wb") as f:
        f.write(data)


# ---------------------------------------------------------------- animations (SpriteData + Frame layout)
class Anim:
    """elements: fillRect/drawRect shapes; frames: placed elements + boxes; actions: frame lists."""

    def __init__(self):
        self.elements = []
        self.frames = []
        self.actions = []

    def rect(self, color, w, h, fill=True):
        key = (3 if fill else 2, color, w, h)
        if key not in self.elements:
            self.elements.append(key)
        return self.elements.index(key)

    def frame(self, parts, boxes=(), bounds=None):
        """parts: (element, dx, dy); boxes: (kind, x, y, w, h)."""
        if bounds is None:
            bounds = boxes[0][1:] if boxes else (0, 0, 1, 1)
        self.frames.append((bounds, list(parts), list(boxes)))
        return len(self.frames) - 1

    def action(self, frames, duration=100):
        self.actions.append([(f, duration) for f in frames])
        return len(self.actions) - 1

    def save(self, name):
        w = W().byte(0).short(len(self.elements))
        for kind, color, ew, eh in self.elements:
            w.byte(kind).int(color).short(ew).short(eh)
        w.short(len(self.frames))
        for bounds, parts, boxes in self.frames:
            for v in bounds:
                w.short(v)
            w.short(len(parts))
            for e, dx, dy in parts:
                w.short(e).short(dx).short(dy).byte(0)
            w.byte(len(boxes))
            for kind, x, y, bw, bh in boxes:
                w.byte(kind).short(x).short(y).short(bw).short(bh)
        w.short(len(self.actions))
        for frames in self.actions:
            w.byte(0).short(len(frames))
            for f, d in frames:
                w.short(f).short(d)
        w.save(name + ".bin")


def box_anim(name, color, w, h, actions=1, frames=1):
    a = Anim()
    e = a.rect(color, w, h)
    for _ in range(actions):
        a.action([a.frame([(e, -w // 2, -h)], [(0, -w // 2, -h, w, h)]) for _ in range(frames)])
    a.save(name)


# direction: 0 down, 1 up, 2 left, 3 right
AHEAD = {0: (-10, 0, 20, 18), 1: (-10, -40, 20, 18), 2: (-26, -22, 18, 16), 3: (8, -22, 18, 16)}


def character(name, body, face, hit_kind=1, size=(16, 28)):
    """Actions 0-42 as Combatant/Monster play them; every frame has a body box, attack frames a hit box ahead."""
    a = Anim()
    bw, bh = size
    b = a.rect(body, bw, bh)
    f = a.rect(face, 6, 6)
    facing = {0: (-3, -bh + 14), 1: (-3, -bh + 2), 2: (-bw // 2, -bh + 6), 3: (bw // 2 - 6, -bh + 6)}
    body_box = (0, -bw // 2, -bh, bw, bh)

    def pose(d, dy=0, extra=(), boxes=()):
        fx, fy = facing[d]
        return a.frame([(b, -bw // 2, -bh + dy), (f, fx, fy + dy)] + list(extra), [body_box] + list(boxes))

    slash = a.rect(0xffffff, 8, 8)

    def attack(d, frames=6):
        x, y, w, h = AHEAD[d]
        out = []
        for i in range(frames):
            hit = 2 <= i <= 3
            out.append(pose(d, 0, [(slash, x + w // 2 - 4, y + h // 2 - 4)] if hit else [],
                            [(hit_kind, x, y, w, h)] if hit else []))
        return out

    for d in range(4):                      # 0-3 idle
        a.action([pose(d)], 200)
    for d in range(4):                      # 4-7 walk
        a.action([pose(d, 0), pose(d, -2)], 100)
    for base in (8, 12, 16):                # attack combo
        for d in range(4):
            a.action(attack(d), 80)
    for d in range(4):                      # 20-23 hurt
        a.action([pose(d, 2), pose(d, 2), pose(d, 0)], 100)
    for d in range(4):                      # 24-27 heavy attack / knock back
        a.action(attack(d), 80)
    for d in range(4):                      # 28-31 hurt
        a.action([pose(d, 3), pose(d, 3), pose(d, 0)], 100)
    for d in range(4):                      # 32-35 knocked down / death
        a.action([pose(d, 4 * i) for i in range(6)], 100)
    for d in range(4):                      # 36-39 hero death
        a.action([pose(d, 4 * i) for i in range(6)], 150)
    a.action(attack(0), 80)                 # 40 combo finish
    a.action([pose(0, 0), pose(0, -1)], 100)  # 41 wading, moving
    a.action([pose(0)], 200)                # 42 wading, standing
    a.save(name)


# ---------------------------------------------------------------- scripts (Cache.prepare layout)
(END, SAY, MESSAGE, CHOICE, SET, ADD, IF, GOTO, ITEM, QUEST, MAP, SPAWN, EVENT, SHAKE, SCENE, WEATHER, BARS, EFFECT, FLASH,
 TRANSITION, STORY, WORLDMAP, AREA, SHOP, TITLE, HINTS) = range(26)
VAR = 0x100000


def script(name, variables, code):
    """code: list of (op, ints, strings) or a label string. Variables are referred to as ('v', name)."""
    labels = {}
    ops = []
    for line in code:
        if isinstance(line, str):
            labels[line] = len(ops)
        else:
            ops.append(line)
    w = W().short(len(variables))
    for v in variables:
        w.utf(v)
    w.short(len(ops))
    for op, ints, strings in ops:
        w.short(op).byte(len(ints))
        for i in ints:
            w.int(VAR + variables.index(i[1]) if isinstance(i, tuple) else i)
        w.byte(len(strings))
        for s in strings:
            w.utf(s)
    w.short(len(labels))
    for label, index in labels.items():
        w.utf(label).byte(0).short(index)
    w.save(name)


# ---------------------------------------------------------------- tables
def tables():
    # items 0-119: equipment, five per kind: quality 0-2 for sale, 3-4 locked (unlocking pays a quality 1 or 2 piece)
    parts = ["剑", "盔", "甲", "靴"]
    tiers = ["铜", "铁", "钢", "秘", "古"]
    names, rows = [], []
    for i in range(120):
        cat, tier, band = (i // 5) % 4, i % 5, i // 20
        names.append(tiers[tier] + parts[cat] + str(band + 1))
        locked = tier >= 3
        power = (band + 1) * (tier % 3 + 1)
        stats = {0: (2 * power, 3 * power, 0, 0, 0), 1: (0, 0, power, 0, 5 * power),
                 2: (0, 0, 2 * power, 0, 10 * power), 3: (0, 0, power, power, 0)}[cat]
        rows.append(dict(title=names[-1], desc="%s, 适合%d级以上使用。" % (names[-1], band * 10 + 1), mode=cat,
                         icon=cat, quality=tier % 3, price=50 * power, level=band * 10 + 1,
                         unlock=(tier - 2) if locked else 0, stats=stats, anger=0, unlock_price=200 * power))
    for i in range(120, 130):
        hp = i < 125
        n = i - 120 if hp else i - 125
        names.append(("红药水" if hp else "蓝药水") + str(n + 1))
        rows.append(dict(title=names[-1], desc="恢复%s。" % ("生命" if hp else "怒气"), mode=4, icon=4 if hp else 5,
                         quality=0, price=20 * (n + 1), level=1, unlock=0,
                         stats=(0, 0, 0, 0, 50 * (n + 1) if hp else 0), anger=0 if hp else n + 1, unlock_price=0))
    w = W().utf("goods").int(len(names))
    for n in names:
        w.utf(n)
    w.save("Goods.bin")
    w = W().int(0).int(len(rows))
    for r in rows:
        low, high, defense, crit, hp = r["stats"]
        (w.utf(r["title"]).utf(r["desc"]).byte(r["mode"]).byte(r["icon"]).byte(r["quality"]).int(r["price"])
         .byte(r["level"]).byte(r["unlock"]).int(low).int(high).int(defense).int(crit).int(hp).int(r["anger"])
         .int(r["unlock_price"]))
    w.save("EquipItem.bin")

    quests = [(0, "消灭史莱姆", "村长拜托你清理村外的史莱姆。"), (1, "打败史莱姆王", "村外出现了史莱姆王，打败它！")]
    w = W().utf("quest").int(len(quests))
    for i, (kind, title, desc) in enumerate(quests):
        w.int(i).int(kind).utf(title).utf(desc)
    w.save("Quest.bin")
    W().int(0).int(0).save("MissionAdd.bin")

    people = [("勇者", "hero"), ("村长", "npc"), ("商人", "npc"), ("旅人", "npc")]
    w = W().utf("npc").int(len(people))
    for name, anim in people:
        w.utf(name).utf("").utf(anim)
    w.save("Npc.bin")

    w = W().int(0).int(60)
    for lv in range(1, 61):
        # ignored, hp, ignored, low attack, high attack, crit %, defence, exp to next level
        w.int(0).short(100 + 20 * lv).short(0).short(5 + 2 * lv).short(10 + 3 * lv).byte(5).short(2 + lv).int(20 * lv)
    w.save("heroData.bin")

    # monster kinds: name, ignored, kind, variant (1 = boss), exp, animation, death script
    monsters = [("史莱姆", 0, 0, 10, "slime", ""), ("史莱姆王", 1, 1, 100, "slimeking", "bossdead")]
    w = W().utf("enemy").int(len(monsters))
    for name, kind, variant, exp, anim, dead in monsters:
        w.utf(name).utf("").int(kind).int(variant).int(exp).utf(anim).utf(dead)
    w.save("Enemy.bin")
    # near range, player range, action delay, power min/max, defence, crit %, hp, gold min/max, drops
    attrs = [(96, 24, 600, 3, 6, 1, 5, 40, 5, 15, "120,0", "100,30"),
             (128, 32, 400, 8, 14, 3, 4, 200, 100, 200, "121,5", "100,50")]
    w = W().int(0).int(len(attrs))
    for a in attrs:
        for v in a[:10]:
            w.int(v)
        w.utf(a[10]).utf(a[11])
    w.save("MonsterAttr.bin")

    # skills: description, base, bonus per level 1-5, growth, level needed, upgrade price, icon, max level
    skills = [("强身：提升生命上限。", 0, (10, 20, 40, 60, 100), 0, 1, 100, 0, 5),
              ("会心：提升暴击率。", 0, (1, 2, 3, 4, 5), 0, 1, 150, 1, 5),
              ("铁壁：提升防御。", 0, (1, 2, 4, 6, 8), 0, 1, 120, 2, 5)]
    w = W().int(0).int(len(skills))
    for desc, base, bonus, growth, need, price, icon, top in skills:
        w.int(0).utf("").utf(desc).int(base).int(0).int(0).int(0)
        for b in bonus:
            w.int(b)
        w.int(growth).byte(0).byte(0).byte(0).int(need).int(price).byte(icon).byte(top)
    w.save("Magic.bin")

    # chests: map prefix, type, tile, trapped, rewards (item, ignored, chance %, min, max), gold range
    w = W().utf("box").int(1)
    w.utf("Map00").byte(0).int(14).int(5).bool(False).byte(1).int(120).byte(0).byte(100).byte(1).byte(2).int(50).int(100)
    w.save("Box.bin")


# ---------------------------------------------------------------- maps (TileMap.loadMap layout)
def tilemap(name, title, width, height, blocked, spawns, actors, events, zones, background):
    """blocked: set of (x, y) wall tiles besides the border; spawns: (kind, tx, ty); actors: (px, py, charId, mode,
    direction); events: (x, y, w, h, type, turnTo, script, actorRef, once); zones: (map, x, y, w, h, tx, ty) in px."""
    wall = lambda x, y: x in (0, width - 1) or y in (0, height - 1) or (x, y) in blocked
    w = W().byte(1).utf("tiles").utf(title).int(16).int(16).int(width).int(height).byte(1)
    for x in range(width):
        for y in range(height):
            w.int(1 if wall(x, y) else 0)
    for x in range(width):
        for y in range(height):
            w.byte(0)
    for x in range(width):
        for y in range(height):
            w.byte(1 if wall(x, y) else 0)
    w.bool(bool(spawns))
    if spawns:
        w.int(len(spawns))
        for kind, tx, ty in spawns:
            w.int(kind).int(tx).int(ty)
    for _ in range(3):
        w.int(0)                                   # front, middle, back objects
    w.int(len(actors))
    for px, py, char, mode, direction in actors:
        w.int(px).int(py).int(char).byte(mode).byte(direction)
    w.int(len(events))
    for x, y, ew, eh, kind, turn, script, ref, once in events:
        w.short(x).short(y).short(ew).short(eh).byte(kind).bool(turn).utf(script).short(ref).bool(once)
    w.byte(len(zones))
    for target, x, y, zw, zh, tx, ty in zones:
        w.utf(target).short(zw).short(x).short(zh).short(y).int(tx).int(ty)
    w.byte(0)                                      # scrolling layers
    w.int(background)
    w.save(name + ".map")


def maps():
    t = 16
    c = lambda tx, ty: (tx * t + t // 2, ty * t + t // 2)
    village = {(x, 8) for x in range(1, 8)} | {(x, 8) for x in range(12, 19)}
    tilemap("Map00", "围墙村", 20, 24, village | {(15, 20)}, [],
            [c(6, 4) + (1, 0, 0), c(16, 12) + (2, 0, 0), c(4, 18) + (3, 0, 0)],
            [(0, 0, 16, 16, 2, True, "talk01", 1, False),
             (0, 0, 16, 16, 2, True, "shop01", 2, False),
             (0, 0, 16, 16, 2, True, "travel01", 3, False),
             (15 * t, 20 * t, t, t, 3, False, "sign01", 0, False),
             (8 * t, 14 * t, 4 * t, t, 4, False, "enter01", 0, True),
             (0, 0, 0, 0, 1, False, "load00", 0, False)],
            [("Map01", 9 * t, t, 2 * t, t, 10, 21)], 0x306030)
    tilemap("Map01", "郊外森林", 20, 24, {(x, 12) for x in range(1, 6)} | {(x, 12) for x in range(14, 19)},
            [(0, 5, 18), (0, 14, 18), (0, 5, 6), (1, 10, 5)], [],
            [(0, 0, 0, 0, 1, False, "load01", 0, False), (t, 18 * t, 18 * t, t, 4, False, "hint01", 0, True)], [("Map00", 9 * t, 22 * t, 2 * t, t, 10, 3)], 0x204020)


def animations():
    character("hero", 0x3060ff, 0xffe0c0)
    character("npc", 0x30a030, 0xffe0c0)
    character("slime", 0x40c040, 0x000000, size=(18, 16))
    character("slimeking", 0xc04040, 0x000000, hit_kind=3, size=(30, 28))

    a = Anim()                                      # A05 hit spark, played once: actions 0-3 a hit, 4-7 a critical hit
    e = a.rect(0xffff80, 10, 10)
    hit = [a.frame([(e, -5, -5)], [(0, -5, -5, 10, 10)]), a.frame([(a.rect(0xffffff, 6, 6), -3, -3)])]
    crit = [a.frame([(a.rect(0xff4040, 16, 16), -8, -8)], [(0, -8, -8, 16, 16)])] + hit
    for i in range(8):
        a.action(hit if i < 4 else crit, 50)
    a.save("A05")
    a = Anim()                                      # M_00 boss projectile: action 1 flies
    e = a.rect(0xff8000, 8, 8)
    f = a.frame([(e, -4, -8)], [(0, -4, -8, 8, 8), (1, -4, -8, 8, 8)])
    a.action([f])
    a.action([f, f], 100)
    a.save("M_00")
    a = Anim()                                      # A12 hint bubble / key arrows: actions 0-2
    e = a.rect(0xffffff, 12, 12, fill=False)
    for _ in range(3):
        a.action([a.frame([(e, -6, -6)]), a.frame([(e, -6, -8)])], 200)
    a.save("A12")
    a = Anim()                                      # A27 level-up ring over the hero
    a.action([a.frame([(a.rect(0xffff00, 8 + 4 * i, 2), -4 - 2 * i, -40 - 4 * i)]) for i in range(6)], 100)
    a.save("A27")
    a = Anim()                                      # N00 bag icon on the status page
    a.action([a.frame([(a.rect(0xa06020, 20, 18), -10, -9)])])
    a.save("N00")
    a = Anim()                                      # door: exit zone marker
    a.action([a.frame([(a.rect(0x80ffff, 16, 4), -8, -2)]), a.frame([(a.rect(0x40a0a0, 16, 4), -8, -2)])], 300)
    a.save("door")
    a = Anim()                                      # box: chest, 0 closed, 1 open
    body = (0, -8, -14, 16, 14)
    a.action([a.frame([(a.rect(0xa06020, 16, 14), -8, -14), (a.rect(0xffd040, 4, 4), -2, -10)], [body])])
    a.action([a.frame([(a.rect(0x603010, 16, 14), -8, -14), (a.rect(0x000000, 12, 4), -6, -12)], [body])])
    a.save("box")
    a = Anim()                                      # A40 title: 0 intro once, 1 loop
    sky = a.rect(0x102048, 240, 320)
    band = a.rect(0xc0a040, 200, 40)
    a.action([a.frame([(sky, -120, -160), (band, -100, -100 - 10 * (4 - i))]) for i in range(5)], 100)
    a.action([a.frame([(sky, -120, -160), (band, -100, -100)]), a.frame([(sky, -120, -160), (band, -100, -98)])], 400)
    a.save("A40")


def art():
    for name, w, h in [("gameLogo", 200, 100), ("logo2", 200, 80), ("soundAsk", 240, 20), ("bg1", 240, 320),
                       ("last", 240, 320), ("border0", 8, 8), ("border1", 8, 8),
                       ("f_00", 120, 11), ("f_01", 108, 11), ("f_02", 66, 7), ("f_03", 54, 10),
                       ("f_000", 120, 20), ("f_001", 112, 16), ("tiles", 32, 16)]:
        png(name + ".png", w, h)
    png("say.png", 24, 24, b"\xff\xff\xff\xff")     # speech bubble: plain white, for the black 'D' text
    for i in list(range(6)) + [51, 52]:
        png("logo%d.png" % i, 64, 64)
    midi("tiger.mid", [60, 64, 67, 72])
    midi("bg.mid", [57, 60, 64, 60])


def scripts():
    script("start", [], [
        "main",
        (STORY, [], ["很久以前，围墙村的人们过着平静的生活。直到有一天，森林里出现了史莱姆王……一位年轻的勇者踏上了旅程。"]),
        (SAY, [], ["D勇者，欢迎来到围墙村！方向键或2/4/6/8移动，5键攻击、对话、开箱，左软键打开人物菜单，右软键暂停。"]),
        (END, [], []),
    ])
    script("talk01", ["q1", "choice", "money"], [
        "main",
        (IF, [("v", "q1"), 0, 1], ["done"]),
        (SAY, [], ["D村长：勇者，村外的史莱姆越来越多了，你能帮忙消灭它们吗？"]),
        (CHOICE, [], ["好的，交给我", "现在没空"]),
        (IF, [("v", "choice"), 1, 0], ["refuse"]),
        (QUEST, [1], ["消灭史莱姆"]),
        (SET, [("v", "q1"), 1], []),
        (ADD, [("v", "money"), 100], []),
        (ITEM, [2], ["红药水1"]),
        (SAY, [], ["D村长：太好了！这些钱和药水你先拿着。出口在村子北边。"]),
        (END, [], []),
        "refuse",
        (SAY, [], ["D村长：唉，那等你有空再来吧。"]),
        (END, [], []),
        "done",
        (SAY, [], ["D村长：郊外森林里有史莱姆王，千万小心！"]),
        (END, [], []),
    ])
    script("enter01", [], [
        "main",
        (MESSAGE, [1], ["北边是郊外森林，小心怪物！"]),
        (END, [], []),
    ])
    script("bossdead", [], [
        "main",
        (QUEST, [2], ["打败史莱姆王"]),
        (MESSAGE, [1], ["史莱姆王被打败了！"]),
        (TITLE, [16], []),
        (END, [], []),
    ])
    script("shop01", [], [
        "main",
        (SAY, [], ["D商人：看看我的货吧！"]),
        (SHOP, [120, 121, 125, 126, 0, 5, 10, 15], []),
        (END, [], []),
    ])
    script("travel01", [], [
        "main",
        (SAY, [], ["D旅人：我给你看看我一路上见到的。"]),
        (BARS, [0, 30, 240, 290], []),
        (SCENE, [], ["intro"]),
        (BARS, [0, 0, 240, 320], []),
        (TRANSITION, [1], []),
        (FLASH, [4, -1, -0x1000000], []),       # colours with the alpha byte set: ints >= 0x100000 are variables
        (EFFECT, [120, 200, 0], ["A27"]),
        (SAY, [], ["D旅人：天冷了，要下雪了。"]),
        (WEATHER, [2, 40, 0], []),
        (END, [], []),
    ])
    script("load00", [], [
        "main",
        (WEATHER, [0, 0], []),
        (END, [], []),
    ])
    script("load01", ["hint01"], [
        "main",
        (WEATHER, [0, 0], []),
        (IF, [("v", "hint01"), 1, 0], ["done"]),
        (HINTS, [0], []),
        (SET, [("v", "hint01"), 1], []),
        "done",
        (END, [], []),
    ])
    script("hint01", [], [
        "main",
        (HINTS, [-1], []),
        (END, [], []),
    ])
    script("sign01", [], [
        "main",
        (SAY, [], ["D路牌：可以从这里出发去各地。"]),
        (AREA, [0], []),
        (WORLDMAP, [], []),
        (END, [], []),
    ])


def scene():
    """intro.scene on Map00: the traveller and a slime walk, a line of text, a flash with a shake, a camera pan."""
    w = W().short(60).utf("Map00")
    # one actor on each layer (back, middle, front): the map removes them per layer afterwards
    actors = [(0, "slime", [(200, 300, 6, 0), (100, 300, 6, 60)]),
              (1, "npc", [(64, 300, 5, 0), (64, 200, 5, 30), (160, 200, 7, 60)]),
              (2, "door", [(120, 180, 0, 0), (120, 180, 0, 60)])]
    w.byte(len(actors))
    for layer, anim, keys in actors:
        w.byte(layer).short(0).short(60).short(len(keys))
        for x, y, action, at in keys:
            w.short(x).short(y).short(action).short(at)
        w.utf(anim)
    w.byte(2)
    w.byte(0).short(5).byte(1).byte(0).utf("那年冬天，史莱姆王出现在森林里……")
    w.byte(1).short(30).int(0xffffff).int(0x000000).int(6).bool(True).bool(True).int(10)
    w.byte(1)
    w.byte(1).byte(20).byte(20).short(0).short(60).short(100).short(100).short(120).short(260).short(160).short(200)
    w.save("intro.scene")


def ui():
    """UI_con01: the UI skin laid out by tools/ui_spec.py (boxes relative to the screen centre)."""
    import ui_spec
    a = Anim()
    outlined = ("tab", "cell16", "icon16", "icon20", "button", "option", "key", "scroll_track", "bar_frame")
    frames = {}
    for act in ui_spec.ACTIONS:
        boxes = [(0, x, y, w, h) for _, x, y, w, h in act["boxes"]]
        parts = [(a.rect(0xffffff, w, h, fill=False), x, y) for kind, x, y, w, h in act["boxes"] if kind in outlined]
        panels = act.get("frame_panels") or [act["panel"]] * act["frames"]
        for fid, panel in zip(act["frame_ids"], panels):
            if panel is None:
                x, y, w, h = act["mark"]
                solid = act["name"] in ("scroll bar thumb", "skill level mark")
                frames[fid] = ([(a.rect(0xffd040, w, h, fill=solid), x, y)], [], (x, y, w, h))
            else:
                x, y, w, h = panel
                frames[fid] = ([(a.rect(0x183060, w, h), x, y), (a.rect(0x80a0e0, w, h, fill=False), x, y)] + parts,
                               boxes, (x, y, w, h))
    for fid in sorted(frames):
        parts, boxes, bounds = frames[fid]
        a.frame(parts, boxes, bounds)
    for act in ui_spec.ACTIONS:
        a.action(act["frame_ids"], act.get("duration", 100))
    a.save("UI_con01")


if __name__ == "__main__":
    import sys
    sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
    os.makedirs(OUT, exist_ok=True)
    tables()
    maps()
    animations()
    ui()
    art()
    scripts()
    scene()
