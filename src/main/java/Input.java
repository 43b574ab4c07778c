/**
 * The keys held down: keypad digit d is bit 1 << d.
 */
final class Input
{

    static boolean isKeyDown(int mask)
    {
        return (keys & mask) != 0;
    }

    static int keys;

}
