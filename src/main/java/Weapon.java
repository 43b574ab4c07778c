/*
 * Builds and describes weapon items from a level and a type from 0 to 4. create reads base attack
 * from the weaponData table and picks a slot bitmask. initStats then stores stats and the name,
 * and applyCost sets sellPrice. drawInfo decodes the bitmask into slots, and computeBonuses turns
 * each slot into a value from typeValues, defaults or proData depending on type. getAttack adds
 * per-tier increments from GameData to base attack, and canEvolve reports whether the tier is
 * still below the per-type limit that matches grades.
 */
import javax.microedition.lcdui.Graphics;

//
// Weapon item system
// Loads weapon stats from weapon.txt and pro.txt resource files
//

public final class Weapon extends Item {

    int[] stats;                // [0]=level, [1]=type, [2]=attack, [3]=slot mask, [4]=evolve tier
    int[] bonuses;              // bonus values per attribute index
    /**
     * Holds attribute indices 0 to 7, or -1 for an empty position; drawInfo rebuilds it from
     * stats[3] on every call.
     */
    private int[] slots;        // active bonus slot indices

    // Evolve tier limit per weapon type
    static final int[] grades = {1, 2, 3, 5, 5};

    // Color table
    static int[] rarityColors = {16646122, 6674541, 4044011, 11689977, 16359727};

    /**
     * Entry i equals 1 << i, so indexing it with an attribute number sets exactly that attribute's
     * bit in the slot mask.
     */
    private static int[] bitMasks = { 1, 2, 4, 8, 16, 32, 64, 128 };

    static {
        // Unused grade bonus table
        byte[] gradeBonuses = {10, 15, 20, 30, 50};
    }

    // Raw data loaded from weapon.txt and pro.txt
    private static short[][] weaponData = null;
    /**
     * Static caches shared by every Weapon; they stay null until the first constructor call loads
     * them.
     */
    private static short[][] proData = null;

    // Weapon name tables: [0]=fans, [1]=spears, each with 17 names (indices 0-16)
    private static String[][] names = {
        
        // fans
        {   "新手羽扇","羽扇","玉扇","雲扇","銘扇","儒扇","雅扇","鵝羽扇","明玉扇",
            "流雲扇","天銘扇","鴻儒扇","風雅扇","臥龍扇","真乾坤扇","真無極扇","真臥龍扇" },

        
        // spears
        {   "新手長槍","竹槍","銅槍","鐵槍","鋼槍","銀槍","金槍","盤竹槍","赤銅槍",
            "精鐵槍","玄鋼槍","亮銀槍","皂金槍","霸王槍","真翔鳳槍","真盤龍槍","真霸王槍" }
    };

    // Bonus values per [attribute][tier], tier=(level-1)/10
    private static int[][] typeValues = {
        { 5, 10, 15 },  // critical
        
        { 10, 15, 20 },  // life
        
        { 20, 25, 30 },  // damage
        
        { 20, 25, 30 },  // experience
        
        { 20, 25, 30 },  // money
        
        {  3,  5,  8 },  // defense
        
        {  3,  6,  9 }   // regeneration
    };

    // Fixed bonus values per attribute for type 3
    private static int[] defaults = { 20, 20, 100, 0, 0, 0, 0, 0 };

    // UI offsets for bonus label drawing (col, row grid)
    private static int[][] labelOffsets = { {80,0}, {0,20}, {80,20}, {0,40} };

    public Weapon() {

        stats = new int[5];
  

        bonuses = new int[8];
        slots = new int[4];

        // Each table is read only while still null, so later constructions reuse it; create reads
        // weaponData only after constructing a Weapon, so the table is loaded by then.
        if (null == weaponData)
            weaponData = new ResourceReader(getClass().getResourceAsStream("/weapon.txt")).readTable();

        if (null == proData)
            proData = new ResourceReader(getClass().getResourceAsStream("/pro.txt")).readTable();
    }

    final  short getAttack() {

        short bonus = 0;
        short attack;

        // With a nonzero tier, attack is the base plus the first stats[4] entries of the type's
        // evolve row; tier 2 adds entries 0 and 1. The sum is cast to short, so totals above 32767
        // wrap.
        if (stats[4] == 0) {
            attack = (short) stats[2];
        } else {
            for (int i = 0; i < stats[4]; i++)
                bonus += GameData.evolveTables[stats[1]][2][i];
            attack = (short)(bonus + stats[2]);
        }
        return attack;
    }

    /**
     * Type 4 sets a price only for levels 10, 20 and 30; any other level or type leaves sellPrice
     * as it was.
     */
    private static void applyCost(Weapon weapon, int level, int type) {
        switch (type) {
        case 0:
            weapon.sellPrice = 50;
            break;
        case 1:
            weapon.sellPrice = 200;
            break;
        case 2:
            weapon.sellPrice = 500;
            break;
        case 3:
            weapon.sellPrice = 2000;
            break;
        case 4:
            switch (level) {
            case 10: weapon.sellPrice = 3000; break;
            case 20: weapon.sellPrice = 5000; break;
            case 30: weapon.sellPrice = 8000; break;
            }
            break;
        }
    }

    /**
     * Writes the arguments in the stats index order documented on the field, then derives name and
     * price from level and type.
     */
    static void initStats(Weapon weapon, int level, int type, int attack, int slotMask, int evolveTier, int nameIdx) {
		
        weapon.stats[0] = level;
        weapon.stats[1] = type;
        weapon.stats[2] = attack;
        weapon.stats[3] = slotMask;
        weapon.stats[4] = evolveTier;
        weapon.name = Weapon.nameOf(level, type, nameIdx);

        applyCost(weapon, level, type);
    }

    // Factory: create weapon for given level, type, and name index

    static Weapon create(int level, int type, int nameIdx) {

        int attack = 0;
        int slotMask = 0;

        Weapon weapon = new Weapon();
        weapon.slots = new int[4];

        
        // compute attack by type
        switch (type) {
            case 0:
                // Row 1 of weaponData holds attack bases: columns 0 and 3 are fixed values,
                // columns 1 and 2 are per-level multipliers, and columns 4 to 6 serve type 4 at
                // levels 10, 20 and 30.
                attack = Weapon.weaponData[1][0];
                break;
            
            case 1: // per-level scaling plus random bonus
                // At level 12 with multiplier m, attack is 12 * m plus the result of
                // RandomUtil.nextRange(5, 30).
                attack = (level * weaponData[1][1]) + RandomUtil.nextRange(5, 30);
                break;
           
            case 2: // per-level scaling plus random bonus
                attack = (level * weaponData[1][2]) + RandomUtil.nextRange(5, 30);
                break;
            
            case 3:
                attack = Weapon.weaponData[1][3];
                break;
            
            case 4: // fixed by level
                if (level == 10)
                    attack = Weapon.weaponData[1][4];
                else if (level == 20)
                    attack = Weapon.weaponData[1][5];
                else if (level == 30)
                    attack = Weapon.weaponData[1][6];
                // For type 4 at any level other than 10, 20 or 30, attack stays 0.
                break;
        }

        // compute slot bitmask by type
        switch (type) {
            case 0: slotMask = 1; break;
            case 1: slotMask |= Weapon.bitMasks[RandomUtil.nextInt(7)]; break;
           
            case 2: {
                int n1 = RandomUtil.nextInt(7);
                slotMask |= Weapon.bitMasks[n1];
                
                int n2;
                
                // pick a second slot different from the first
                for (n2 = RandomUtil.nextInt(7); n2 == n1; n2 = RandomUtil.nextInt(7))
                    continue;
                slotMask |= Weapon.bitMasks[n2];
                break;
            }
            
            // 7 sets bits 0 to 2 (critical, life, damage); 39 = 32 + 4 + 2 + 1 also adds bit 5
            // (defense), which fills all four slots.
            case 3: slotMask = 7; break;
            case 4: slotMask = 39; break;
        }

        initStats(weapon, level, type, attack, slotMask, 0, nameIdx);

        return weapon;
    }

    final  boolean canEvolve() {

        switch (stats[1]) {
        
        // These limits match the grades table: 1, 2, 3, 5 and 5 for types 0 to 4.
        case 0: return stats[4] < 1;
       
        case 1: return stats[4] < 2;
        
        case 2: return stats[4] < 3;
        
        case 3: return stats[4] < 5;
        
        case 4: return stats[4] < 5;
        
        default: return false;
        }
    }

    /**
     * nameIdx picks the row (0 fans, 1 spears). Type 1 uses index 1 + (level-1)/5, so level 6
     * gives 2. Type 2 starts at index 7. Type 3 uses index 13. Type 4 levels 10, 20 and 30 map to
     * 14, 15 and 16.
     */
    private static String nameOf(int level, int type, int nameIdx) {

        switch (type) {
        case 0: return Weapon.names[nameIdx][0];
        case 1: return Weapon.names[nameIdx][(level - 1) / 5 + 1];
        case 2: return Weapon.names[nameIdx][(level - 1) / 5 + 7];
        case 3: return Weapon.names[nameIdx][Weapon.names[0].length - 4];
        case 4: return Weapon.names[nameIdx][(level - 1) / 10 + Weapon.names[0].length - 3];
        default: return null;
        }
    }

    // Calculate bonus values from active slots

    static int[] computeBonuses(Weapon weapon) {

        // A new zeroed array, so attributes without an active slot report 0.
        int[] bonuses = new int[8];

        if (weapon.slots != null) {

            for (int i = 0; weapon.slots.length > i; i++) {

                if (-1 != weapon.slots[i]) {

                    int attr = weapon.slots[i];
                    int bonus;

                    switch (weapon.stats[1]) {
                   
                    case 0: bonus = 5; break;

                    // The tier column is (level-1)/10: levels 1 to 10 give 0, 11 to 20 give 1, and
                    // 21 to 30 give 2.
                    case 1: bonus = Weapon.typeValues[attr][(weapon.stats[0] - 1) / 10]; break;

                    case 2: bonus = Weapon.typeValues[attr][(weapon.stats[0] - 1) / 10]; break;

                    // With type 3's mask 7, this yields critical 20, life 20 and damage 100.
                    case 3: bonus = Weapon.defaults[attr]; break;

                    // The row is level/10 - 1, so levels 10, 20 and 30 read rows 0, 1 and 2, with
                    // the attribute as column.
                    case 4: bonus = Weapon.proData[weapon.stats[0] / 10 - 1][attr]; break;

                    default: bonus = 0; break;
                    }

                    bonuses[attr] = bonus;
                }
            }
        }

        return bonuses;
    }

    // Draw weapon attack and active slot info on screen

    static void drawInfo(Graphics g, Weapon weapon, int x, int y) {

        g.drawString(new StringBuffer().append("攻擊: ").append(weapon.getAttack()).toString(), x, y, 0);

        int bit = 1;
        int count = 0;
        // Resets every position to -1 before decoding, so positions past the last set bit stay
        // empty; computeBonuses then reads these freshly decoded slots.
        weapon.slots = new int[]{-1, -1, -1, -1};

        // collect indices of set bits in the slot mask
        for (int i = 0; i < 8; ++i) {

            // Set bits fill positions in ascending order; the masks create builds have at most
            // four bits, which fits the four positions.
            if ((weapon.stats[3] & bit) != 0) {
                weapon.slots[count] = i;
                ++count;
            }
            bit <<= 1;
        }

        weapon.bonuses = Weapon.computeBonuses(weapon);

        // Empty positions (-1) match no case and draw nothing. The first label sits 80 pixels
        // right of the attack text, and the others go on rows 20 and 40 below it.
        for (int i = 0; i < weapon.slots.length; i++) {

            int index = weapon.slots[i];
            int px = x + Weapon.labelOffsets[i][0];
            int py = y + Weapon.labelOffsets[i][1];

            switch (index) {
            
            // Most attributes carry a percent sign, while damage, regeneration and attribute 7 are
            // shown as plain numbers.
            case 0: g.drawString(new StringBuffer().append("暴擊:+").append(weapon.bonuses[0]).append("%").toString(), px, py, 0); break;
            case 1: g.drawString(new StringBuffer().append("生命:+").append(weapon.bonuses[1]).append("%").toString(), px, py, 0); break;
            case 2: g.drawString(new StringBuffer().append("傷害:+").append(weapon.bonuses[2]).toString(), px, py, 0); break;
            case 3: g.drawString(new StringBuffer().append("經驗:+").append(weapon.bonuses[3]).append("%").toString(), px, py, 0); break;
            case 4: g.drawString(new StringBuffer().append("金錢:+").append(weapon.bonuses[4]).append("%").toString(), px, py, 0); break;
            case 5: g.drawString(new StringBuffer().append("防禦:+").append(weapon.bonuses[5]).append("%").toString(), px, py, 0); break;
            case 6: g.drawString(new StringBuffer().append("回血:+").append(weapon.bonuses[6]).toString(), px, py, 0); break;
            case 7: g.drawString(new StringBuffer().append("眩暈:+").append(weapon.bonuses[7]).toString(), px, py, 0); break;
            
            }
        }
    }
}
