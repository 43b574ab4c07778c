import java.io.IOException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class Utils
{

    /**
     * Loads /name.png, or returns null when it cannot be read.
     */
    static Image loadImage(String name)
    {
        try
        {
            return Image.createImage((new StringBuffer()).append("/").append(name).append(".png").toString());
        }
        catch(IOException exception)
        {
            System.out.println(exception);
        }
        return null;
    }

    /**
     * Draws text from (x, y), starting a new line wherever the next character would pass width.
     */
    static void drawText(Graphics g, String text, int x, int y, int width)
    {
        int start = 0;
        for(int end = 1; end <= text.length(); end++)
            if(end == text.length() || MainCanvas.font.substringWidth(text, start, (end + 1) - start) > width)
            {
                g.drawSubstring(text, start, end - start, x, y, 0);
                start = end;
                y += MainCanvas.font.getHeight();
            }

    }
}
