/**
 * Weapon evolve tables: [weapon type][row][evolve tier]. Row 2 is the attack that each tier adds;
 * rows 0 and 1 are read by no code here.
 */
final class GameData
{

    static final int evolveTables[][][] = {
        {
            {0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}, {5, 0, 0, 0, 0}
        }, {
            {0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}, {8, 12, 0, 0, 0}
        }, {
            {0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}, {10, 15, 20, 0, 0}
        }, {
            {0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}, {15, 20, 25, 30, 40}
        }, {
            {0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}, {20, 30, 40, 50, 60}
        }
    };

}
