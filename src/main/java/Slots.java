/**
 * The two characters' save records. A new game starts at level 1 with everything else 0.
 */
final class Slots
{

    Slots()
    {
        slotsA = new int[129];
        slotsB = new int[129];
        slotsA[0] = 1;
        slotsB[0] = 1;
    }

    int slotsA[];
    int slotsB[];

}
