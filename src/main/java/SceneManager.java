import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.World;

/**
 * The two characters' scenes and the user IDs of their meshes: race 0 has three, race 1 four.
 */
final class SceneManager
{

    /**
     * Optionally fills image from /name.png, then makes it the texture of the mesh's appearance,
     * optionally with the given culling (162 is PolygonMode.CULL_NONE).
     */
    static void applyTexture(Mesh mesh, Image2D image, String name, int appearance, int culling, boolean load, int unit, boolean cull)
    {
        if(load)
            PlayerCharacter.loadTexture(image, name);
        Appearance look = mesh.getAppearance(appearance);
        look.setTexture(unit, new Texture2D(image));
        if(cull)
        {
            PolygonMode mode = new PolygonMode();
            mode.setCulling(culling);
            look.setPolygonMode(mode);
        }
    }

    static World scenes[] = new World[2];
    static int meshIds[][] = {
        {
            10, 11, 12
        }, {
            20, 21, 22, 23
        }
    };

}
