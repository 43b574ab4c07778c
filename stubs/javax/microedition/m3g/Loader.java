/* Stand-in for the JSR-184 (M3G) renderer, which no registry serves: it keeps what the game
 * sets and renders nothing. */
package javax.microedition.m3g;

public class Loader {
    /** Scene files are not shipped: each name gives an empty World. */
    public static Object3D[] load(String name) throws java.io.IOException {
        return new Object3D[] {new World()};
    }
}
