import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The in-game screen: runs the player each frame, draws the messages, the weapon and the open
 * panel, and takes the keys while a panel is open.
 */
final class GameScreen
{

    GameScreen(Game game)
    {
        this.game = game;
        lastRoll = 0;
        choice = 0;
        amounts = new int[2];
        panel = null;
    }

    /**
     * One frame. The player acts only while no panel is open; a level-up opens panel 7 and a new
     * jade, once saved, panel 11.
     */
    final void update()
    {
        if(null != panel)
            return;
        PlayerCharacter player = game.player;
        player.updateAi();
        player.tickCooldown();
        player.update();
        if(player.levelUpPhase == 0)
            panel = new DialogPanel(this, 7);
        else
        if(player.canSkillUp && game.session.saveFlags[player.skillSlot - 1] == 1)
            panel = new DialogPanel(this, 11);
    }

    final void paint(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.setFont(MainCanvas.font);
        g.setColor(0xffffff);
        Vector messages = game.session.messages;
        for(int i = 0; i < messages.size(); i++)
            g.drawString((String)messages.elementAt(i), 4, 4 + i * MainCanvas.font.getHeight(), 0);

        Weapon.drawInfo(g, game.player.currentWeapon, 40, 250);
        if(null != panel)
            panel.paint(g);
    }

    /**
     * With a panel open, keys 4 and 6 move the selection (in panel 13 they change the amount to
     * sell) and key 5 closes it.
     */
    final void keyPressed(int key)
    {
        if(null == panel)
            return;
        if(key == 5)
        {
            close();
        } else
        if(panel.mode == 13)
        {
            int pick = choice == 1 ? 0 : 1;
            if(key == 4)
                amounts[pick]--;
            if(key == 6)
                amounts[pick]++;
            refresh();
        } else
        if(key == 4 && panel.selection > 0)
            panel.selection--;
        else
        if(key == 6 && panel.selection < 1)
            panel.selection++;
    }

    private void close()
    {
        PlayerCharacter player = game.player;
        switch(panel.mode)
        {
        case 7:
            player.levelUpPhase = -1;
            break;

        case 11:
            player.canSkillUp = false;
            break;

        case 12:
            PlayerCharacter.unlockSkill(player.race, lastRoll);
            player.rollIndex++;
            break;
        }
        panel = null;
    }

    /**
     * Keeps each amount to sell within what the player holds: item 8 (gold) for amounts[0], item
     * 9 (stone) for amounts[1].
     */
    final void refresh()
    {
        amounts[0] = Math.max(0, Math.min(amounts[0], game.player.items[8].enabled));
        amounts[1] = Math.max(0, Math.min(amounts[1], game.player.items[9].enabled));
    }

    static Image images[];
    final Game game;
    int lastRoll;
    int choice;
    int amounts[];
    DialogPanel panel;

}
