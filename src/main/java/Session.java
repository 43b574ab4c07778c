import java.util.Vector;

/**
 * One stage of play. The jade flags are read back from the record store "SkillYuSave".
 */
final class Session
{

    Session()
    {
        saveFlags = new int[4];
        Storage.loadData("SkillYuSave", saveFlags);
        saveDirty = false;
        monsters = new Actor[0];
        messages = new Vector();
        stage = 0;
    }

    /**
     * The skill book that this stage's enemies drop is the stage's number.
     */
    final int getSkillId()
    {
        return stage;
    }

    int saveFlags[];
    boolean saveDirty;
    Actor monsters[];
    Vector messages;
    private int stage;

}
