/*
 * Runs a frame loop on its own thread about every 50 ms: it counts the frame, updates the game
 * screen, then repaints and waits for that paint to finish. Keypad digits 0 to 9 set and clear
 * their bit in Input.keys, and pressed digits also go to the screen; other keys are ignored.
 */
import java.io.IOException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas: runs the frames, passes the keypad digits on and paints the game screen.
 */
final class MainCanvas extends Canvas
    implements Runnable
{

    MainCanvas()
        throws IOException
    {
        setFullScreenMode(true);
        screen = new GameScreen((new Loader()).game);
    }

    final void start()
    {
        loop = new Thread(this);
        loop.start();
    }

    final void stop()
    {
        // Clearing loop ends run after its current frame, because run continues only while loop is
        // the thread running it.
        loop = null;
    }

    public final void run()
    {
        for(Thread self = Thread.currentThread(); loop == self;)
        {
            frame++;
            screen.update();
            repaint();
            serviceRepaints();
            try
            {
                Thread.sleep(50L);
            }
            catch(InterruptedException exception) { }
        }

    }

    protected final void paint(Graphics g)
    {
        screen.paint(g);
    }

    protected final void keyPressed(int keyCode)
    {
        if(keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
        {
            // Pressing 5, for example, sets bit 1 << 5 = 32.
            Input.keys |= 1 << keyCode - KEY_NUM0;
            screen.keyPressed(keyCode - KEY_NUM0);
        }
    }

    protected final void keyReleased(int keyCode)
    {
        if(keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
            Input.keys &= ~(1 << keyCode - KEY_NUM0);
    }

    static int frame;
    static Font font = Font.getDefaultFont();
    final GameScreen screen;
    Thread loop;

}
