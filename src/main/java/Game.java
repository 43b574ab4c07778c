import javax.microedition.lcdui.Image;

/**
 * The running game: the player, the stage, sound and the save records.
 */
final class Game
{

    Game()
    {
        session = new Session();
        sound = new Sound();
        slots = new Slots();
        icon = Utils.loadImage("icon");
    }

    PlayerCharacter player;
    Session session;
    Sound sound;
    Slots slots;
    Image icon;

}
