/*
 * Drives the started game the way its screen does, with one canvas, screen, game and player shared
 * by all tests. Before each test, newGame puts back the save slots, the model, the cooldown, the
 * level-up phase, the panel and the keys. Each test then works one part of the game and checks the
 * numbers that its formulas or tables should give. Recorder keeps the strings that are drawn so
 * text can be compared without pixels, while panelPixels reads the real screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Image2D;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs of the game that GameMIDlet starts, each driven as its screen drives it. */
public class GameJobsTest {
    /**
     * These are shared by every test, so state that newGame does not reset, such as items or the
     * messages, carries over between tests.
     */
    static MainCanvas canvas;
    static GameScreen screen;
    static Game game;
    static PlayerCharacter player;

    @BeforeClass
    public static void startGame() throws Exception {
        // Takes the canvas from the MIDlet that GameMIDletTest.start returns.
        canvas = GameMIDletTest.start().canvas;
        screen = canvas.screen;
        game = screen.game;
        player = game.player;
    }

    @Before
    public void newGame() {
        // Fresh slots hold level 1 and 0 elsewhere; setModel then reads the player back from them,
        // as loadRestoresARecord shows for race 1.
        game.slots = new Slots();
        player.setModel(0);
        // tickCooldown returns true while the cooldown still counts, so this runs it out.
        while (player.tickCooldown())
            ;
        // -1 is the value that closing panel 7 sets, so the next update opens no level-up panel.
        player.levelUpPhase = -1;
        screen.panel = null;
        Input.keys = 0;
    }

    /**
     * Each call is one screen update without painting; updates do nothing while a panel is open.
     */
    private static void frames(int count) {
        for (int i = 0; i < count; i++)
            screen.update();
    }

    /** Keeps the text that a panel or the weapon info draws. */
    static final class Recorder extends Graphics {
        /**
         * Each drawn string is followed by '|', so a test compares one joined string.
         */
        final StringBuffer text = new StringBuffer();
        public void drawString(String s, int x, int y, int anchor) { text.append(s).append('|'); }
        /**
         * Images and colours are ignored; only text is kept.
         */
        public void drawImage(Image image, int x, int y, int anchor) { }
        public void drawRegion(Image image, int sx, int sy, int w, int h, int t, int x, int y, int anchor) { }
        public void setColor(int rgb) { }
    }

    @Test
    public void levelUpOpensItsPanelsAndGrantsTheFirstJadeOnce() {
        // Clearing jade flag 0 lets this level-up save the first jade again.
        game.session.saveFlags[0] = 0;
        player.level = 5;
        player.exp = 0;
        player.gainExp(17, 25, 3); // kind 3 is in group 0: 17 * (100 + 50) * 25 / 5 / 5
        assertEquals(2550, player.exp);
        player.hp = 1;
        // Setting hp to 1 shows that the level-up refills life to the new maximum.
        frames(1);
        assertEquals(6, player.level);
        // Level 5 needs 5*5*5 + 2000 = 2125 exp, so 2550 - 2125 = 425 carries over.
        assertEquals(2550 - (5 * 5 * 5 + 2000), player.exp);
        assertEquals(player.getMaxHp(6), player.hp);
        assertEquals(7, screen.panel.mode);
        // Closing panel 7 sets levelUpPhase to -1, which lets the jade check run on later frames.
        screen.keyPressed(5);
        frames(8); // the level-up cooldown runs out, then the jade is saved
        assertEquals(11, screen.panel.mode);
        int[] saved = new int[4];
        Storage.loadData("SkillYuSave", saved);
        // The stored flag shows that the jade was saved before panel 11 opened.
        assertEquals(1, saved[0]);
        screen.keyPressed(5);
        assertFalse(player.canSkillUp);
        // Exactly the exp needed is enough to level up.
        player.exp = player.expNeeded();
        frames(1);
        assertEquals(7, player.level);
        assertEquals(7, screen.panel.mode);
        screen.keyPressed(5);
        player.level = 5;
        player.exp = player.expNeeded();
        frames(9); // 8 to run out the last level-up's cooldown
        assertEquals(6, player.level);
        // Level 5 to 6 again does not grant the jade, since its flag is already set.
        assertFalse(player.canSkillUp);
        // At level 30 a full exp bar does not raise the level.
        player.level = 30;
        player.exp = player.expNeeded();
        player.update();
        assertEquals(30, player.level);
    }

    @Test
    public void statsFollowTheirFormulasWithItemsAndWeaponBonuses() {
        // baseStats holds base and per-level pairs: life s[0] + level*s[1], attack s[2] +
        // level*s[3], defense s[4] + level*s[5].
        short[] s = player.baseStats;
        Weapon fan = player.currentWeapon;
        // The weapon's stats[0] adds to life and its stats[2] to attack.
        assertEquals(s[0] + 7 * s[1] + fan.stats[0], player.getMaxHp(7));
        assertEquals(s[2] + 7 * s[3] + fan.stats[2], player.getAttack(7));
        assertEquals(s[4] + 7 * s[5], player.getDefense(7));
        // Together items 1, 2 and 3 make life x1.2 and attack and defense x1.1, each applied to
        // the sum and rounded down by integer division.
        player.items[3].enabled = 1;
        player.items[1].enabled = 1;
        player.items[2].enabled = 1;
        assertEquals((s[0] + 7 * s[1] + fan.stats[0]) * 12 / 10, player.getMaxHp(7));
        assertEquals((s[2] + 7 * s[3] + fan.stats[2]) * 11 / 10, player.getAttack(7));
        assertEquals((s[4] + 7 * s[5]) * 11 / 10, player.getDefense(7));
        // Resets the player so that these items are off before the next set.
        newGame();
        // With items 10, 13 and 14, life ends x1.5 and attack and defense x1.1, applied after the
        // weapon's bonuses.
        player.items[10].enabled = 1;
        player.items[13].enabled = 1;
        player.items[14].enabled = 1;
        // A type 4 weapon at level 20 adds life 20 and attack 200.
        player.currentWeapon = Weapon.create(20, 4, 0);
        player.currentWeapon.bonuses = new int[] {15, 25, 40, 0, 0, 8, 0, 0}; // life +25%, damage +40, defense +8%
        // For a life sum of 100 this gives 100*125/100 = 125, then 125*15/10 = 187.
        assertEquals((s[0] + 7 * s[1] + 20) * 125 / 100 * 15 / 10, player.getMaxHp(7));
        assertEquals((s[2] + 7 * s[3] + 200 + 40) * 11 / 10, player.getAttack(7));
        assertEquals((s[4] + 7 * s[5]) * 108 / 100 * 11 / 10, player.getDefense(7));
    }

    @Test
    public void loadRestoresARecord() {
        // slotsB is race 1's record, which setModel(1) reads.
        int[] r = game.slots.slotsB;
        r[0] = 12;
        r[4] = 1;
        // Item 8's count sits at 5 + 8 = 13, and item 15's flag at 120 - 14 + 15 = 121.
        r[5 + 8] = 3;
        r[120 - 14 + 15] = 1;
        // Two weapons of five values each start at index 25: level, type, attack and two more
        // stats; (20, 4, 200, 39, 1) is the type 4 level 20 weapon named 真無極扇.
        int[] weapons = {10, 3, 60, 7, 2, 20, 4, 200, 39, 1};
        System.arraycopy(weapons, 0, r, 25, 10);
        // Skill flags start at 80, level flags at 94, exp is at 109 and the skill table row starts
        // at 110; the 1s expected at index 0 of each are not set by this record.
        r[80 + 3] = 1;
        r[94 + 2] = 1;
        r[109] = 500;
        r[110 + 4] = 1;
        player.setModel(1);
        assertEquals(12, player.level);
        assertEquals(500, player.exp);
        assertEquals(3, player.items[8].enabled);
        assertEquals(1, player.items[15].enabled);
        assertSame(player.weapons[1], player.currentWeapon);
        assertEquals("真無極扇", player.currentWeapon.name);
        assertEquals(60, player.weapons[0].stats[2]);
        short[] skills = PlayerCharacter.skillTable[0];
        assertEquals("101", "" + player.skillUnlocked[0] + player.skillUnlocked[2] + player.skillUnlocked[3]);
        assertEquals("101", "" + player.levelFlags[0] + player.levelFlags[1] + player.levelFlags[2]);
        assertEquals("101", "" + skills[0] + skills[3] + skills[4]);
        // With index 25 zeroed, slot 0 holds the type 0 weapon named 新手羽扇, and it becomes current.
        r[25] = 0;
        player.setModel(1);
        assertEquals("新手羽扇", player.weapons[0].name);
        assertSame(player.weapons[0], player.currentWeapon);
    }

    @Test
    public void weaponsAreCreatedByTypeAndLevel() {
        // Type 0 at level 4 gives attack 10, stats[3] 1 and a sell price of 50.
        Weapon w = Weapon.create(4, 0, 0);
        assertEquals("新手羽扇|10|1|50", w.name + "|" + w.getAttack() + "|" + w.stats[3] + "|" + w.sellPrice);
        w = Weapon.create(12, 1, 1);
        // Type 1 attack is level*3 plus 5 to 30, so 41 to 66 at level 12, with one bit set in
        // stats[3].
        assertTrue(w.stats[2] >= 12 * 3 + 5 && w.stats[2] <= 12 * 3 + 30);
        assertEquals(1, Integer.bitCount(w.stats[3]));
        assertEquals("鐵槍|200", w.name + "|" + w.sellPrice);
        w = Weapon.create(12, 2, 0);
        // Type 2 uses level*4, so 53 to 78 at level 12, with two bits set in stats[3] and the
        // value below 128.
        assertTrue(w.stats[2] >= 12 * 4 + 5 && w.stats[2] <= 12 * 4 + 30);
        assertEquals(2, Integer.bitCount(w.stats[3]));
        assertTrue(w.stats[3] < 128);
        assertEquals("流雲扇|500", w.name + "|" + w.sellPrice);
        w = Weapon.create(5, 3, 0);
        assertEquals("臥龍扇|60|7|2000", w.name + "|" + w.getAttack() + "|" + w.stats[3] + "|" + w.sellPrice);
        String[] type4 = {"真乾坤扇|120|39|3000", "真無極扇|200|39|5000", "真臥龍扇|300|39|8000"};
        for (int i = 0; i < 3; i++) {
            // Type 4 at levels 10, 20 and 30 differs in name, attack and price; stats[3] is 39
            // each time.
            w = Weapon.create(10 * (i + 1), 4, 0);
            assertEquals(type4[i], w.name + "|" + w.getAttack() + "|" + w.stats[3] + "|" + w.sellPrice);
        }
        // canEvolve holds while stats[4] is below Weapon.grades[type] and fails once it reaches
        // it.
        for (int type = 0; type < 5; type++) {
            w = Weapon.create(10, type, 0);
            w.stats[4] = Weapon.grades[type] - 1;
            assertTrue(w.canEvolve());
            w.stats[4] = Weapon.grades[type];
            assertFalse(w.canEvolve());
        }
        // w is now the type 4 level 10 weapon with attack 120, and tier 2 adds the first two tier
        // entries: 120 + 20 + 30 = 170.
        w.stats[4] = 2;
        assertEquals(120 + 20 + 30, w.getAttack()); // GameData row 2 of type 4
    }

    @Test
    public void weaponInfoDrawsTheBonusesOfProTxt() {
        Weapon spear = Weapon.create(20, 4, 0);
        Recorder g = new Recorder();
        Weapon.drawInfo(g, spear, 0, 0);
        // The zero bonuses of this weapon draw no line.
        assertEquals("攻擊: 200|暴擊:+15%|生命:+25%|傷害:+40|防禦:+8%|", g.text.toString());
    }

    @Test
    public void weaponInventoryFillsCompactsAndSelects() {
        // There are ten slots, so the eleventh add fails and freeSlot reports -1.
        player.weapons = new Weapon[10];
        for (int i = 0; i < 10; i++)
            assertTrue(player.addWeapon(Weapon.create(4, 0, 0)));
        assertFalse(player.addWeapon(Weapon.create(4, 0, 0)));
        assertEquals(-1, player.freeSlot());
        player.weapons[2] = null;
        player.weapons[5] = null;
        // freeSlot gives the lowest empty index.
        assertEquals(2, player.freeSlot());
        Weapon held = player.weapons[7];
        player.activeWeapon = 7;
        // Compacting closes the gaps at 2 and 5 and keeps activeWeapon on the same weapon, so 7
        // becomes 5.
        player.compactWeapons();
        assertEquals(5, player.activeWeapon);
        assertSame(held, player.weapons[5]);
        // Eight weapons are left, so the first free slot is 8.
        assertEquals(8, player.weaponCount());
        assertEquals(8, player.freeSlot());
        player.weapons[3] = null;
        player.weapons[4] = null;
        player.compactWeapons();
        assertSame(held, player.weapons[3]);
        assertEquals(3, player.activeWeapon);
        assertEquals(6, player.freeSlot());
        // selectWeapon stores the index at [4] of the race's record: slotsA for race 0, slotsB for
        // race 1.
        player.selectWeapon(3);
        assertEquals(3, game.slots.slotsA[4]);
        player.race = 1;
        player.selectWeapon(4);
        player.race = 0;
        assertEquals(4, game.slots.slotsB[4]);
        assertSame(player.weapons[4], player.currentWeapon);
    }

    @Test
    public void itemsComeFromTheTables() {
        Item gold = Item.createItem(8, 3);
        // Item 8 costs 0 to buy, sells for 300, and its enabled field holds the count 3.
        assertEquals("金塊|0|300|3", gold.name + "|" + gold.buyPrice + "|" + gold.sellPrice + "|" + gold.enabled);
    }

    @Test
    public void skillBookPiecesDropUntilTheBookIsWhole() {
        Vector messages = game.session.messages;
        player.skillUnlocked[1] = 0;
        player.skillProgress[1] = 0;
        player.tryDrop(66); // listed for race 0, so it always drops
        assertEquals("獲得" + SkillBooks.itemNames[1] + "(1/5)", messages.lastElement());
        for (int i = 0; i < 4; i++)
            player.tryDrop(66);
        // The fifth piece completes the book and unlocks skill 1.
        assertEquals("獲得" + SkillBooks.itemNames[1] + "(5/5),獲得完整" + SkillBooks.bookNames[1] + "書", messages.lastElement());
        assertEquals(1, player.skillUnlocked[1]);
        messages.removeAllElements();
        // Once the book is unlocked, further drops add no message.
        player.tryDrop(66);
        assertTrue(messages.isEmpty());
    }

    @Test
    public void skillRollNamesAFreeSkillAndClosingUnlocksIt() {
        short[] row = PlayerCharacter.skillTable[0];
        // Every skill of row 0 is held except skill 3.
        for (int i = 0; i < row.length; i++)
            row[i] = 1;
        row[3] = 0;
        player.rollIndex = 0;
        player.rolls[0] = 18; // starts at 8 and wraps round to 3
        screen.panel = new DialogPanel(screen, 12);
        Recorder g = new Recorder();
        screen.panel.paint(g);
        // Painting panel 12 makes the roll and stores it in lastRoll.
        assertEquals(3, screen.lastRoll);
        assertTrue(g.text.toString().startsWith("獲得" + SkillInfo.names[3] + ",可以在|"));
        assertEquals(3, PlayerCharacter.firstFree(0));
        // Closing panel 12 unlocks lastRoll and advances rollIndex.
        screen.keyPressed(5);
        assertEquals(1, row[3]);
        assertEquals(1, player.rollIndex);
        // firstFree returns the row length when every skill is held.
        assertEquals(row.length, PlayerCharacter.firstFree(0));
        // unlockSkill rejects an index past the row and accepts the last one.
        assertFalse(PlayerCharacter.unlockSkill(0, row.length));
        assertTrue(PlayerCharacter.unlockSkill(0, row.length - 1));
    }

    @Test
    public void chargeCostsLessWithItems4And11() {
        // Without items a charge costs 100, so 100 succeeds down to 0 and then fails.
        player.charge = 100;
        assertTrue(player.tryCharge());
        assertFalse(player.tryCharge());
        assertEquals(0, player.charge);
        // Item 4 cuts the cost to 80, leaving 20 of 100; with item 11 as well the cost is 40, so
        // 40 succeeds and 39 fails and stays unchanged.
        player.items[4].enabled = 1;
        player.charge = 100;
        assertTrue(player.tryCharge());
        assertEquals(20, player.charge);
        player.items[11].enabled = 1;
        player.charge = 40;
        assertTrue(player.tryCharge());
        player.charge = 39;
        assertFalse(player.tryCharge());
        assertEquals(39, player.charge);
    }

    @Test
    public void movesStayInTheArenaAndOffOtherActors() {
        // other starts at x 40, z -90, out of reach of the player.
        Actor other = new Actor(game);
        other.pose[3] = 40F;
        other.pose[11] = -90F;
        Actor[] others = {player, null};
        player.resetAim(); // x 0, z -10, facing +z
        // moveBy moves along the facing: -3 from z -10 reaches -13.
        player.moveBy(other, others, -3F);
        assertEquals(-13F, player.pose[11], 0F);
        // A move of +10 is refused, leaving z at -13.
        player.moveBy(other, others, 10F);
        assertEquals(-13F, player.pose[11], 0F);
        // moveStep with 0 changes z by -5, to -18.
        player.moveStep(other, others, 0);
        assertEquals(-18F, player.pose[11], 0F);
        player.frame = Actor.moveTable[0][0];
        // At the first frame of the move table, applyTimed moves by moveTable[1][0] = 2, to -16.
        player.applyTimed(other, others);
        assertEquals(-18F + Actor.moveTable[1][0], player.pose[11], 0F);
        others[1] = other;
        other.pose[3] = 0F;
        other.pose[11] = -20F;
        // With other now at z -20, the step is refused and z stays at -16.
        player.moveStep(other, others, 0);
        assertEquals(-16F, player.pose[11], 0F);
        player.pose[3] = 44F;
        player.pose[2] = 1F; // facing +x
        // Facing +x at x 44, a move of 2 is refused.
        player.moveBy(other, others, 2F);
        assertEquals(44F, player.pose[3], 0F);
        // Puts the facing back to +z for later tests.
        player.pose[2] = 0F;
    }

    @Test
    public void animationStatesFollowLifeKeysAndFollowUps() {
        player.hp = 100;
        // At the last frame of state 0, a living player with no key held stays in state 0 and
        // rewinds to its first frame.
        player.setState((short) 0);
        player.frame = Actor.animTable[0][1];
        player.updateAi();
        assertEquals(0, player.state);
        assertEquals(Actor.animTable[0][0], player.frame);
        player.setState((short) 1);
        player.frame = Actor.animTable[1][1];
        // 4 is bit 2, so keypad 2 is held and state 1 repeats.
        Input.keys = 4;
        player.updateAi();
        assertEquals(1, player.state);
        assertEquals(Actor.animTable[1][0], player.frame);
        Input.keys = 0;
        player.frame = Actor.animTable[1][1];
        // Once the key is released, the end of state 1 returns to state 0.
        player.updateAi();
        assertEquals(0, player.state);
        player.setState((short) 15);
        player.frame = Actor.animTable[15][1];
        // A pending follow-up turns the end of state 15 into state 16 and clears the flag.
        player.pending15 = 1;
        player.updateAi();
        assertEquals(16, player.state);
        assertEquals(0, player.pending15);
        player.hp = 0;
        // hp 0 switches to state 3; one frame before its end, it moves on to state 10.
        player.updateAi();
        assertEquals(3, player.state);
        player.frame = Actor.animTable[3][1] - 1;
        player.updateAi();
        assertEquals(10, player.state);
    }

    @Test
    public void cooldownCountsDownAndLockHoldsReadiness() {
        // A level-up starts the cooldown, which takes 8 ticks to clear.
        player.exp = player.expNeeded();
        player.update();
        int ticks = 0;
        while (player.tickCooldown())
            ticks++;
        assertEquals(8, ticks);
        assertTrue(player.isReady());
        // A positive lockTimer keeps isReady false; it is reset so later tests start unlocked.
        player.lockTimer = 3;
        assertFalse(player.isReady());
        player.lockTimer = 0;
    }

    /** Counts the pixels that are not black inside the panel, as the screen shows it. */
    private static int panelPixels() {
        // Paints through the canvas so the pixels come from a real paint of the game screen.
        canvas.repaint();
        canvas.serviceRepaints();
        int[] pixels = GameMIDletTest.screen();
        int count = 0;
        // Scans x 32 to 209 and y 104 to 231 of the 240-pixel-wide screen.
        for (int y = 104; y < 232; y++)
            for (int x = 32; x < 210; x++)
                if ((pixels[y * 240 + x] & 0xffffff) != 0)
                    count++;
        return count;
    }

    @Test
    public void panelsPaintTheirTextAndTakeKeys() {
        screen.panel = new DialogPanel(screen, 1);
        // Panel 1 draws nothing inside this area.
        assertEquals(0, panelPixels());
        String[] options = {"一", "二", "三"};
        // Panels built from a message, from options or from a mode alone must each draw something
        // there.
        DialogPanel[] panels = {new DialogPanel(screen, "是否購買", 0), new DialogPanel(screen, "金錢不足", 4),
            new DialogPanel(screen, "材料充足時可升級武器增加威力", 4), new DialogPanel(screen, "存檔", 5),
            new DialogPanel(screen, 6, options), new DialogPanel(screen, 8, options), new DialogPanel(screen, 9),
            new DialogPanel(screen, "是否離開", 10), new DialogPanel(screen, 13)};
        for (int i = 0; i < panels.length; i++) {
            screen.panel = panels[i];
            assertTrue("panel " + i, panelPixels() > 0);
        }
        screen.panel = panels[0];
        // Keys 6 and 4 move the selection between 0 and 1.
        screen.keyPressed(6);
        assertEquals(1, screen.panel.selection);
        screen.keyPressed(4);
        assertEquals(0, screen.panel.selection);
        screen.panel = panels[8];
        player.items[8].enabled = 2;
        // With choice 1, panel 13 changes amounts[0], and refresh keeps it between 0 and the 2
        // gold held: 1, 2, 2 going up, then 1, 0, 0 going down.
        screen.choice = 1;
        for (int i = 0; i < 3; i++)
            screen.keyPressed(6);
        assertEquals(2, screen.amounts[0]);
        for (int i = 0; i < 3; i++)
            screen.keyPressed(4);
        assertEquals(0, screen.amounts[0]);
        // Key 5 closes any panel.
        screen.keyPressed(5);
        assertNull(screen.panel);
    }

    @Test
    public void projectionPutsTheViewAxisAtTheCentre() {
        float[] camera = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1}; // at the origin, looking along +z
        int[] out = new int[2];
        // A point straight ahead lands at (120, 112).
        ScreenProjector.projectToScreen(camera, 0, 0, 10, out);
        assertEquals(120, out[0]);
        assertEquals(112, out[1]);
        ScreenProjector.projectToScreen(camera, -1, 0, 10, out); // with y up, -x is on the right
        // One unit off the axis at depth 10 moves 1 / (10 * tan 30°) * 120 ≈ 20.78, truncated to
        // 20 pixels.
        assertEquals(120 + (int) (1 / (10 * Camera.fovScale) * 120), out[0]);
        assertEquals(112, out[1]);
    }

    @Test
    public void texturesTakeThreeOrFourBytesAPixel() {
        // texA is 32x32 with 4 bytes per pixel.
        assertEquals(32 * 32 * 4, player.texA.pixels.length);
        assertEquals("64 96 -128 -1", player.texA.pixels[0] + " " + player.texA.pixels[1] + " " + player.texA.pixels[2] + " " + player.texA.pixels[3]);
        // This image gets 3 bytes per pixel, 64*64*3 in all.
        Image2D image = new Image2D(99, 64, 64);
        PlayerCharacter.loadTexture(image, "ct_0");
        assertEquals(64 * 64 * 3, image.pixels.length);
        assertEquals(64, image.pixels[3]);
    }
}
