/*
 * Loads /char0.m3g and /char1.m3g into SceneManager.scenes, keeping the first object of each as a
 * World, then creates the Game and its player and places it, loading its images, model and
 * textures.
 */
import java.io.IOException;
import javax.microedition.m3g.World;

/**
 * Builds the game at start-up: the scenes, then character 0.
 */
final class Loader
{

    Loader()
        throws IOException
    {
        for(int i = 0; i < SceneManager.scenes.length; i++)
            SceneManager.scenes[i] = (World)javax.microedition.m3g.Loader.load((new StringBuffer()).append("/char").append(i).append(".m3g").toString())[0];

        game = new Game();
        PlayerCharacter player = new PlayerCharacter(game);
        game.player = player;
        player.setup(this, 0, -10);
        player.loadImages();
        player.setModel(0);
        player.loadTextures();
        player.resetAim();
    }

    final Game game;

}
