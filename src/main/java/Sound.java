import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the clips /snd/<id>.wav, one at a time.
 */
final class Sound
{

    /**
     * Leaves a clip that is still playing alone.
     */
    final void play(int id, int n)
    {
        if(null == player || player.getState() != Player.STARTED)
            playAny(id, n);
    }

    /**
     * Stops the clip that is playing, if any, and starts this one.
     */
    final void playAny(int id, int n)
    {
        try
        {
            if(null != player)
                player.close();
            player = Manager.createPlayer(getClass().getResourceAsStream((new StringBuffer()).append("/snd/").append(id).append(".wav").toString()), "audio/x-wav");
            player.start();
        }
        catch(Exception exception)
        {
            System.out.println(exception);
        }
    }

    private Player player;

}
