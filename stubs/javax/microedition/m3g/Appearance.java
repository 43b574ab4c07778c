/* Stand-in for the JSR-184 (M3G) renderer, which no registry serves: it keeps what the game
 * sets and renders nothing. */
package javax.microedition.m3g;

public class Appearance extends Object3D {
    private Texture2D texture;
    private PolygonMode polygonMode;

    public void setTexture(int index, Texture2D texture) {
        this.texture = texture;
    }

    public void setPolygonMode(PolygonMode polygonMode) {
        this.polygonMode = polygonMode;
    }
}
