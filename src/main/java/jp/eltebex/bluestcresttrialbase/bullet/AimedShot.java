/*
 * Chooses the image for each frame of an aimed shot from a table indexed by level. The switch
 * reads and sets static fields inherited from BulletBase, between loadState(shot) and
 * saveState(shot). Frames 1 to 4 play twice with a blank stretch between them, and the table then
 * loops from level 26 back to 11.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;

public class AimedShot extends BulletBase
{

    public static void fire(Shot shot)
    {
        // Must run before the switch, because the switch reads the static level field.
        loadState(shot);
        switch(level)
        {
          // Level 0, a negative level or a level above 26 leaves nextImageId unchanged.
          default:
          case 0:
                          
                          break;
                    case 1:    nextImageId = ImageIds.aimedFrame1; break;
          case 2:    nextImageId = ImageIds.aimedFrame2; break;
          case 3:    nextImageId = ImageIds.aimedFrame3; break;
          case 4:    nextImageId = ImageIds.aimedFrame4; break;
          case 5:
          case 6:
          case 7:    nextImageId = ImageIds.aimedBlankFrame; break;
          case 8:    nextImageId = ImageIds.aimedFrame1; break;
          case 9:    nextImageId = ImageIds.aimedFrame2; break;
          case 10:   nextImageId = ImageIds.aimedFrame3; break;
          case 11:   nextImageId = ImageIds.aimedFrame4; break;
          case 12:
          case 13:
          case 14:
          case 15:
          case 16:
          case 17:
          case 18:
          case 19:   nextImageId = ImageIds.aimedBlankFrame; break;
          case 20:   nextImageId = ImageIds.aimedFrame1; break;
          case 21:   nextImageId = ImageIds.aimedFrame2; break;
          case 22:
          case 23:    nextImageId = ImageIds.aimedBlankFrame; break;
          case 24:   nextImageId = ImageIds.aimedFrame3; break;
          case 25:
                            nextImageId = ImageIds.aimedBlankFrame; break;
          case 26:
                            // Resets level to 11. If level is then raised by one, the next call
                            // sees 12, so levels 12 to 26 repeat as a loop.
                            nextImageId = ImageIds.aimedFrame4; level = 11; break;
        }
        // This check runs after the switch, so at any level, including the call that resets level
        // to 11, the shot expires whenever the player's index is not 1.
        if(GameMain.player.index != 1) 
        {
            expired = true;
        }
        saveState(shot);
    }
}
