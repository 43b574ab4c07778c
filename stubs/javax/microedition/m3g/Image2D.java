/* Stand-in for the JSR-184 (M3G) renderer, which no registry serves: it keeps what the game
 * sets and renders nothing. */
package javax.microedition.m3g;

public class Image2D extends Object3D {
    private final int format;
    /** The pixel bytes that set was last given, as the renderer would upload them. */
    public byte[] pixels;

    public Image2D(int format, int width, int height) {
        this.format = format;
    }

    public int getFormat() {
        return format;
    }

    public void set(int x, int y, int width, int height, byte[] image) {
        pixels = image;
    }
}
