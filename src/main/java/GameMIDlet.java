/*
 * Builds the canvas on the first start, shows it and starts its frame thread; pausing or
 * destroying the MIDlet stops that thread.
 */
import java.io.IOException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The start: shows the game canvas and runs its frames while the MIDlet is active.
 */
public final class GameMIDlet extends MIDlet
{

    protected void startApp()
        throws MIDletStateChangeException
    {
        try
        {
            // The canvas is built only once, so resuming after pauseApp keeps the loaded game and
            // only starts a fresh loop thread.
            if(null == canvas)
                canvas = new MainCanvas();
        }
        catch(IOException exception)
        {
            throw new MIDletStateChangeException(exception.toString());
        }
        Display.getDisplay(this).setCurrent(canvas);
        canvas.start();
    }

    protected void pauseApp()
    {
        canvas.stop();
    }

    protected void destroyApp(boolean unconditional)
    {
        canvas.stop();
    }

    MainCanvas canvas;

}
