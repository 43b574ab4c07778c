/*
 * Draws a modal dialog box over the game screen. Every constructor stores the host and a mode and
 * loads the eight shared frame images into the static GameScreen.images array, which is filled
 * only once. paint draws the same frame for every mode, then switches on mode to add that mode's
 * content. The content comes from the panel's own text, options and selection, or from state on
 * the host: host.game.player, host.choice and host.amounts. Mode 12 writes its result back to
 * host.lastRoll.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class DialogPanel
{
  String text = null;
  /**
   * Selects the paint branch. Modes 0, 1 and 4 to 13 add content, and any other value shows only
   * the frame.
   */
  int mode = 0;
  /**
   * Counts paint calls, but only while mode is 1.
   */
  private int ticks = 0;
  /**
   * 0 puts the cursor beside the left choice. Any other value puts it beside the right choice.
   */
  int selection = 0;
  /**
   * Read only by mode 6, which needs at least three entries, and mode 8, which needs the first
   * entry.
   */
  private String[] options = null;
  private int pendingCount = 0;
  private final GameScreen host;
  
  DialogPanel(GameScreen host, String text, int mode)
  {
    this.host = host;
    this.mode = mode;
    this.text = text;
    loadImages();
  }
  /**
   * The extra argument is not stored and text stays null, so this suits modes that never read
   * text.
   */
  DialogPanel(GameScreen host, int mode, int extra) {
    this.host = host;
    this.mode = mode;
    loadImages();
  }
  DialogPanel(GameScreen host, int mode, String[] options) {
    this.host = host;
    this.mode = mode;
    this.options = options;
    loadImages();
  }
  DialogPanel(GameScreen host, int mode) {
    this.host = host;
    this.mode = mode;
    loadImages();
  }
  private int state = 0;
  /**
   * Draws the frame first on every call, so mode content always lies on top of it.
   */
  final void paint(Graphics graphics) {
    graphics.drawImage(GameScreen.images[1], 32, 156, 0);
    graphics.drawImage(GameScreen.images[1], 32, 159, 0);
    graphics.drawImage(GameScreen.images[1], 32, 162, 0);
    graphics.drawImage(GameScreen.images[1], 32, 165, 0);
    graphics.drawImage(GameScreen.images[2], 32, 135, 0);
    graphics.drawImage(GameScreen.images[2], 32, 172, 0);
    graphics.drawImage(GameScreen.images[3], 32, 123, 0);
    // Transform 3 rotates the top piece 180 degrees, so the same image also forms the bottom edge
    // at y 189.
    graphics.drawRegion(GameScreen.images[3], 0, 0, GameScreen.images[3].getWidth(), GameScreen.images[3].getHeight(), 3, 32, 189, 0);
    graphics.drawImage(GameScreen.images[4], 32, 107, 0);
    graphics.drawRegion(GameScreen.images[4], 0, 0, GameScreen.images[4].getWidth(), GameScreen.images[4].getHeight(), 3, 32, 201, 0);
    graphics.drawImage(GameScreen.images[6], 32, 152, 0);
    graphics.drawImage(GameScreen.images[6], 32, 168, 0);
    // The four corners reuse images[0] rotated 90 degrees. Anchor 24 (TOP|RIGHT) pins the
    // right-hand pair by their right edge at x 209.
    graphics.drawRegion(GameScreen.images[0], 0, 0, GameScreen.images[0].getWidth(), GameScreen.images[0].getHeight(), 5, 32, 104, 0);
    graphics.drawRegion(GameScreen.images[0], 0, 0, GameScreen.images[0].getWidth(), GameScreen.images[0].getHeight(), 5, 209, 104, 24);
    graphics.drawRegion(GameScreen.images[0], 0, 0, GameScreen.images[0].getWidth(), GameScreen.images[0].getHeight(), 5, 32, 217, 0);
    graphics.drawRegion(GameScreen.images[0], 0, 0, GameScreen.images[0].getWidth(), GameScreen.images[0].getHeight(), 5, 209, 217, 24);
    switch (mode) {
      case 0: 
        // Alternates between 0 and 1 every two frames, moving the continue marker by one pixel.
        // For example, frames 4 and 5 give 0, and frames 6 and 7 give 1.
        int i = MainCanvas.frame / 2 & 1;
        graphics.drawImage(GameScreen.images[5], 113, i + 203, 0);
        graphics.drawString("是", 52, 188, 0);
        graphics.drawString("否", 189, 188, 24);
        // The cursor uses images[7] mirrored by transform 2. It sits left-anchored at 37 or
        // right-anchored at 174, beside the two labels.
        if (0 == selection) {
          graphics.drawRegion(GameScreen.images[7], 0, 0, GameScreen.images[7].getWidth(), GameScreen.images[7].getHeight(), 2, 37, 188, 0);
        } else {
          graphics.drawRegion(GameScreen.images[7], 0, 0, GameScreen.images[7].getWidth(), GameScreen.images[7].getHeight(), 2, 174, 188, 24);
        }
        Utils.drawText(graphics, text, 35, 115, 170);
        return;
      case 1: 
        // Mode 1 draws nothing beyond the frame.
        ticks++;
        return;
      case 4: 
        i = MainCanvas.frame / 2 & 1;
        graphics.drawImage(GameScreen.images[5], 113, i + 203, 0);
        // Two short messages are centred on one line, and two longer ones wrap from x 40, all in
        // the same colour. Any other text wraps from x 45 in whatever colour is current.
        if (text.equals("金錢不足")) {
          graphics.setColor(14609297);
          // Centres on the 240-wide screen. For example, a 48-pixel-wide string starts at x 96.
          graphics.drawString(text, 120 - MainCanvas.font.stringWidth(text) / 2, 155, 0);
          return;
        } if (text.equals("購買成功")) {
          graphics.setColor(14609297);
          graphics.drawString(text, 120 - MainCanvas.font.stringWidth(text) / 2, 155, 0);
          return;
        } if ((text.equals("已自動使用遁甲書，原地復活繼續戰鬥")) || (text.equals("材料充足時可升級武器增加威力"))) {
          graphics.setColor(14609297);
          Utils.drawText(graphics, text, 40, 125, 170);
          return;
        }
        Utils.drawText(graphics, text, 45, 125, 170);
        return;
      case 5: 
        graphics.drawString(text, 120 - MainCanvas.font.stringWidth(text) / 2, 155, 0);
        return;
      case 6: 
        graphics.setColor(15348043);
        // Subtraction binds tighter than >>, so this is (240 - width) / 2. A 60-pixel string
        // starts at x 90.
        graphics.drawString(options[0], 240 - MainCanvas.font.stringWidth(options[0]) >> 1, 155, 0);
        graphics.drawString(options[1], 240 - MainCanvas.font.stringWidth(options[1]) >> 1, 175, 0);
        graphics.drawString(options[2], 240 - MainCanvas.font.stringWidth(options[2]) >> 1, 195, 0);
        graphics.setColor(14609297);
        return;
      case 7: 
        graphics.setColor(15348043);
        graphics.drawString("角色升級", 240 - MainCanvas.font.stringWidth("角色升級") >> 1, 113, 0);
        
        graphics.setColor(14609297);
        graphics.drawString("等級:", 38, 133, 0);
        graphics.drawString("生命:", 38, 153, 0);
        graphics.drawString("攻擊:", 38, 173, 0);
        graphics.drawString("防禦:", 38, 193, 0);
        // Each row shows the value at the previous level, right-anchored at 130, and the value at
        // the current level, left-anchored at 160, with host.game.icon between them.
        graphics.drawString(new StringBuffer().append("").append(host.game.player.getLevel() - 1).toString(), 130, 133, 24);
        graphics.drawString(new StringBuffer().append("").append(host.game.player.getLevel()).toString(), 160, 133, 20);
        graphics.drawString(new StringBuffer().append("").append(host.game.player.getMaxHp(host.game.player.level - 1)).toString(), 130, 153, 24);
        graphics.drawString(new StringBuffer().append("").append(host.game.player.getMaxHp(host.game.player.level)).toString(), 160, 153, 20);
        graphics.drawString(new StringBuffer().append("").append(host.game.player.getAttack(host.game.player.level - 1)).toString(), 130, 173, 24);
        graphics.drawString(new StringBuffer().append("").append(host.game.player.getAttack(host.game.player.level)).toString(), 160, 173, 20);
        graphics.drawString(new StringBuffer().append("").append(host.game.player.getDefense(host.game.player.level - 1)).toString(), 130, 193, 24);
        graphics.drawString(new StringBuffer().append("").append(host.game.player.getDefense(host.game.player.level)).toString(), 160, 193, 20);
        graphics.drawImage(host.game.icon, 138, 140, 20);
        graphics.drawImage(host.game.icon, 138, 160, 20);
        graphics.drawImage(host.game.icon, 138, 180, 20);
        graphics.drawImage(host.game.icon, 138, 200, 20);
        graphics.drawImage(GameScreen.images[5], 114, 217, 0);
        return;
      case 8: 
        i = MainCanvas.frame / 2 & 1;
        String str = "懸賞：擊敗主將獎勵";
        graphics.setColor(15348043);
        graphics.drawString(str, 240 - MainCanvas.font.stringWidth(str) >> 1, 125, 20);
        
        graphics.setColor(14609297);
        graphics.drawString(options[0], 240 - MainCanvas.font.stringWidth(options[0]) >> 1, 182, 20);
        graphics.drawImage(GameScreen.images[5], 114, i + 217, 0);
        return;
      case 9: 
        i = MainCanvas.frame / 2 & 1;
        graphics.drawString("是否刪除存檔", 240 - MainCanvas.font.stringWidth("開始刪除存檔") >> 1, 125, 20);
        graphics.drawString("並開始新遊戲？", 240 - MainCanvas.font.stringWidth("並開始新遊戲？") >> 1, 145, 20);
        graphics.drawString("是", 60, 190, 0);
        graphics.drawString("否", 180, 190, 0);
        // Uses the same cursor positions as mode 0, although the labels here sit at 60 and 180.
        if (0 == selection) {
          graphics.drawRegion(GameScreen.images[7], 0, 0, GameScreen.images[7].getWidth(), GameScreen.images[7].getHeight(), 2, 37, 188, 0);
        } else {
          graphics.drawRegion(GameScreen.images[7], 0, 0, GameScreen.images[7].getWidth(), GameScreen.images[7].getHeight(), 2, 174, 188, 24);
        }
        graphics.drawImage(GameScreen.images[5], 114, i + 203, 0);
        return;
      case 10: 
        i = MainCanvas.frame / 2 & 1;
        graphics.drawImage(GameScreen.images[5], 113, i + 203, 0);
        graphics.drawString("是", 52, 188, 0);
        graphics.drawString("否", 189, 188, 24);
        if (0 == selection) {
          graphics.drawRegion(GameScreen.images[7], 0, 0, GameScreen.images[7].getWidth(), GameScreen.images[7].getHeight(), 2, 37, 188, 0);
        } else {
          // Differs from mode 0 only in the right-hand cursor, which sits at x 164 instead of 174.
          graphics.drawRegion(GameScreen.images[7], 0, 0, GameScreen.images[7].getWidth(), GameScreen.images[7].getHeight(), 2, 164, 188, 24);
        }
        Utils.drawText(graphics, text, 35, 115, 170);
        return;
      case 11: 
        // Any skillSlot outside 1 to 4 leaves the prefix empty. The line is still centred on the
        // width of the first jade text.
        String jadeText = "";
        switch (host.game.player.skillSlot) {
          case 1:
            jadeText = "獲得冰玉";
            break;
          case 2:
            jadeText = "獲得陽玉";
            break;
          case 3:
            jadeText = "獲得陰玉";
            break;
          case 4:
            jadeText = "獲得毒玉";
            break;
          default:
            break;
        }
        graphics.setColor(14609297);
        graphics.drawString(new StringBuffer().append(jadeText).append(",可以在").toString(), 240 - MainCanvas.font.stringWidth("獲得冰玉,可以在") >> 1, 125, 20);
        graphics.drawString("技能選擇界面裡選擇", 240 - MainCanvas.font.stringWidth("技能選擇界面裡選擇") >> 1, 145, 20);
        i = MainCanvas.frame / 2 & 1;
        graphics.drawImage(GameScreen.images[5], 113, i + 203, 0);
        return;
      case 12: 
        // Runs on every paint, so the roll and host.lastRoll are recomputed each frame while this
        // mode is shown. j must be a valid index into SkillInfo.names.
        int j = SkillRoller.roll(PlayerCharacter.skillTable[host.game.player.race], host.game.player.rolls[host.game.player.rollIndex]);
        host.lastRoll = j;
        graphics.setColor(14609297);
        String str1 = new StringBuffer().append("獲得").append(SkillInfo.names[j]).append(",可以在").toString();
        // Centring uses a fixed sample string's width rather than str1's, so names of other
        // lengths shift off centre.
        graphics.drawString(str1, 240 - MainCanvas.font.stringWidth("獲得聚氣,可以在") >> 1, 125, 20);
        graphics.drawString("技能選擇界面裡選擇", 240 - MainCanvas.font.stringWidth("技能選擇界面裡選擇") >> 1, 145, 20);
        return;
      case 13: 
        graphics.drawString("確定", 52, 188, 0);
        graphics.drawString("返回", 189, 188, 24);
        // The arrow image is drawn plain at 130 and mirrored at 180, bracketing the quantity drawn
        // at x 150.
        graphics.drawImage(GameScreen.images[7], 130, 128, 0);
        graphics.drawRegion(GameScreen.images[7], 0, 0, GameScreen.images[7].getWidth(), GameScreen.images[7].getHeight(), 2, 180, 128, 24);
        String str2 = "賣出數量";
        Utils.drawText(graphics, str2, 45, 125, 170);
        graphics.setColor(14609297);
        // Refreshes the host before reading choice and amounts, so the count shown is current.
        // choice 1 shows amounts[0], and any other value shows amounts[1].
        host.refresh();
        if (host.choice == 1) {
          graphics.drawString(new StringBuffer().append("").append(host.amounts[0]).toString(), 150, 126, 0);
        } else {
          graphics.drawString(new StringBuffer().append("").append(host.amounts[1]).toString(), 150, 126, 0);
        }
        // This marker has no frame-based offset, so it does not bob like the other modes' markers.
        graphics.drawImage(GameScreen.images[5], 113, 203, 0);
        break;
      default:
        break;
    }
  }
  
  private void loadImages() {
    // Only the first panel created loads the images. Later panels find the array non-null and
    // reuse it.
    if (GameScreen.images == null) {
      (GameScreen.images = new Image[8])[0] = Utils.loadImage("sg2/shu");
      GameScreen.images[1] = Utils.loadImage("sg2/form1");
      GameScreen.images[2] = Utils.loadImage("sg2/form2");
      GameScreen.images[3] = Utils.loadImage("sg2/form3");
      GameScreen.images[4] = Utils.loadImage("sg2/form4");
      GameScreen.images[5] = Utils.loadImage("sg2/form5");
      GameScreen.images[6] = Utils.loadImage("sg2/form6");
      GameScreen.images[7] = Utils.loadImage("sg2/san");
    }
  }
}
