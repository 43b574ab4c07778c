/**
 * Picks the skill that a reward gives.
 */
final class SkillRoller
{

    /**
     * From seed % state.length on, wrapping, the first skill not held (state 0). When all are held,
     * the start index.
     */
    static int roll(short state[], int seed)
    {
        int start = seed % state.length;
        for(int i = 0; i < state.length; i++)
            if(0 == state[(start + i) % state.length])
                return (start + i) % state.length;

        return start;
    }
}
