import java.util.Vector;

/**
 * The lines that the game screen shows, newest last.
 */
final class MessageLog
{

    static void addMessage(Vector messages, String message)
    {
        messages.addElement(message);
        if(messages.size() > KEPT)
            messages.removeElementAt(0);
    }

    private static final int KEPT = 3;

}
