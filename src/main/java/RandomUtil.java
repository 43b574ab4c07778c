import java.util.Random;

final class RandomUtil
{

    /**
     * A number from 0 to n - 1.
     */
    static int nextInt(int n)
    {
        return random.nextInt(n);
    }

    /**
     * A number from a to b, both included.
     */
    static int nextRange(int a, int b)
    {
        return a + random.nextInt((b - a) + 1);
    }

    private static final Random random = new Random();

}
