import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;

public class GameMIDletTest {

    /**
     * Starts the game headless, as the README does, waits for its first frame on the screen, then
     * stops its frame loop so that a test drives the frames itself.
     */
    static GameMIDlet start() throws Exception {
        Headless.main(new String[] {"--resizableDevice", "240", "320", "--appclassloader", "system", "GameMIDlet"});
        for (int wait = 0; wait < 200 && (MainCanvas.frame == 0 || screen() == null); wait++)
            Thread.sleep(50);
        GameMIDlet midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
        Thread loop = midlet.canvas.loop;
        midlet.pauseApp();
        loop.join();
        return midlet;
    }

    /** What the emulator shows, as the canvas last painted it. */
    static int[] screen() {
        Image image = (Image) DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
        if (image == null)
            return null;
        int[] pixels = new int[240 * 320];
        image.getRGB(pixels, 0, 240, 0, 0, 240, 320);
        return pixels;
    }

    @Test
    public void startLoadsThePlayerAndPaints() throws Exception {
        PlayerCharacter player = start().canvas.screen.game.player;
        short[] stats = new ResourceReader(getClass().getResourceAsStream("/charData.txt")).readTable()[24];
        assertEquals(1, player.level);
        assertEquals("新手羽扇", player.currentWeapon.name);
        assertEquals(player.weapons[0], player.currentWeapon);
        assertEquals(stats[0] + stats[1] + player.currentWeapon.stats[0], player.hp);
        int[] pixels = screen();
        int lit = 0;
        for (int i = 250 * 240; i < 270 * 240; i++)
            if ((pixels[i] & 0xffffff) != 0)
                lit++;
        assertTrue("the weapon info is on the screen", lit > 0);
        assertEquals(0, pixels[0] & 0xffffff);
    }
}
