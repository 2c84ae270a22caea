/*
 * Maps shop indices to icon image ids. Indices below the 41-entry primary table are read from it
 * in groups of four (green, red, blue, extra). Colour entries show the locked icon until saved
 * force experience reaches their tier, unless a special skill type and mode pair unlocks
 * everything. Indices 100 to 116 map to special icons and any other index maps to iconNone.
 * Secondary ids are plain table reads with no unlock check.
 */
package jp.eltebex.bluestcresttrialbase.config;

import jp.eltebex.bluestcresttrialbase.AppActivity;
import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.stage.SaveData;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;

public class ItemTable {
  private static int[] primaryIds = {ImageIds.iconNone, ImageIds.iconGreen1, ImageIds.iconRed1, ImageIds.iconBlue1, ImageIds.iconExtra1, ImageIds.iconGreen2, ImageIds.iconRed2, ImageIds.iconBlue2, ImageIds.iconExtra2, ImageIds.iconGreen3, ImageIds.iconRed3, ImageIds.iconBlue3, ImageIds.iconExtra3, ImageIds.iconGreen4, ImageIds.iconRed4, ImageIds.iconBlue4, ImageIds.iconExtra4, ImageIds.iconGreen5, ImageIds.iconRed5, ImageIds.iconBlue5, ImageIds.iconExtra5, ImageIds.iconGreen6, ImageIds.iconRed6, ImageIds.iconBlue6, ImageIds.iconNone, ImageIds.iconGreen7, ImageIds.iconRed7, ImageIds.iconBlue7, ImageIds.iconNone, ImageIds.iconGreen8, ImageIds.iconRed8, ImageIds.iconBlue8, ImageIds.iconNone, ImageIds.iconGreen9, ImageIds.iconRed9, ImageIds.iconBlue9, ImageIds.iconNone, ImageIds.iconGreen10, ImageIds.iconRed10, ImageIds.iconBlue10, ImageIds.iconNone};
  private static int[] secondaryIds = {ImageIds.iconNone, ImageIds.iconSecondary, ImageIds.iconSecondary, ImageIds.iconSecondary, ImageIds.iconSecondary, ImageIds.iconSecondary, ImageIds.iconSecondary, ImageIds.iconSecondary, ImageIds.iconSecondary, ImageIds.iconSecondary, ImageIds.iconSecondary, ImageIds.iconSecondary, ImageIds.iconSecondary, ImageIds.iconSecondary, ImageIds.iconSecondary, ImageIds.iconSecondary, ImageIds.iconSecondary, ImageIds.iconSecondary, ImageIds.iconSecondary, ImageIds.iconSecondary, ImageIds.iconSecondary, ImageIds.iconSecondary, ImageIds.iconSecondary, ImageIds.iconSecondary, ImageIds.iconNone, ImageIds.iconSecondary, ImageIds.iconSecondary, ImageIds.iconSecondary, ImageIds.iconNone, ImageIds.iconSecondary, ImageIds.iconSecondary, ImageIds.iconSecondary, ImageIds.iconNone, ImageIds.iconSecondary, ImageIds.iconSecondary, ImageIds.iconSecondary, ImageIds.iconNone, ImageIds.iconSecondary, ImageIds.iconSecondary, ImageIds.iconSecondary, ImageIds.iconNone};

  public static int lookupPrimaryId(int shopIndex) {
    if (shopIndex < primaryIds.length) {
      int recurJoin;

      // entries come in groups of four; the position in the group selects the unlock measure
      int stageIndex = shopIndex % 4;
      // Integer division gives the tier: indices 1 to 4 are tier 0, 5 to 8 are tier 1, and so on.
      // Index 0 gives -1 / 4, which is 0 in Java, and its entry is iconNone anyway.
      int nobles = (shopIndex - 1) / 4;
      int heArg2 = 0;
      switch (stageIndex) {
        // The extra column uses a fixed 10, and the largest index (40) is tier 9, so these entries
        // are never locked.
        case 0:
          heArg2 = 10;
          break;
        case 1:
          // Experience per 10000 is the number of unlocked tiers; for example green 25000 gives 2,
          // so indices 1 and 5 show and index 9 (tier 2) is locked.
          heArg2 = SaveData.getForceExpGreen() / 10000;
          break;
        case 2:
          heArg2 = SaveData.getForceExpRed() / 10000;
          break;
        case 3:
          heArg2 = SaveData.getForceExpBlue() / 10000;
          break;
      }
      if (nobles < heArg2) {
        recurJoin = primaryIds[shopIndex];
      } else if (GameMain.skillType == 4 && AppActivity.getMode() == 3) {
        recurJoin = primaryIds[shopIndex];
      } else {
        recurJoin = ImageIds.iconLocked;
      }
      return recurJoin;
    }

    // Indices at or beyond the table length land here, so 41 to 99 and anything above 116 return
    // iconNone.
    switch (shopIndex) {
      default:
        return ImageIds.iconNone;
      case 100:
        return ImageIds.iconSpecial100;
      case 101:
        return ImageIds.iconSpecial101;
      case 102:
        return ImageIds.iconSpecial102;
      case 103:
        return ImageIds.iconSpecial103;
      case 104:
        return ImageIds.iconSpecial104;
      case 105:
        return ImageIds.iconSpecial105;
      case 106:
        return ImageIds.iconSpecial106;
      case 107:
        return ImageIds.iconSpecial107;
      case 108:
        return ImageIds.iconSpecial108;
      case 109:
        return ImageIds.iconSpecial109;
      case 110:
        return ImageIds.iconSpecial110;
      case 111:
        return ImageIds.iconSpecial111;
      case 112:
        return ImageIds.iconSpecial112;
      case 113:
        return ImageIds.iconSpecial113;
      case 114:
        return ImageIds.iconSpecial114;
      case 115:
        return ImageIds.iconSpecial115;
      case 116:
        return ImageIds.iconSpecial116;
    }
  }

  public static int lookupSecondaryId(int shopIndex) {
    // Returns the table entry when in range, otherwise iconNone.
    if (shopIndex < secondaryIds.length) {
      return secondaryIds[shopIndex];
    }
    return ImageIds.iconNone;
  }
}
