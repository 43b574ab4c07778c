/* Stand-in for the JSR-184 (M3G) renderer, which no registry serves: it keeps what the game
 * sets and renders nothing. */
package javax.microedition.m3g;

import java.util.Hashtable;

public class Object3D {
    private final Hashtable found = new Hashtable();

    /** One Mesh per user ID, made on first ask. */
    public Object3D find(int userID) {
        Integer key = new Integer(userID);
        if (found.get(key) == null)
            found.put(key, new Mesh());
        return (Object3D) found.get(key);
    }

    public int animate(int time) {
        return 0;
    }
}
