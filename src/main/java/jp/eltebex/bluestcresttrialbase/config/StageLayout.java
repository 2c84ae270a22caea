/*
 * Builds and caches a layout as nine parallel int rows, keyed by stage and skill force. loadTable
 * fills the cache from tile columns and a sprite list. selectTable returns that cache when both
 * keys match; otherwise it asks a stage-specific TileTableBase for a layer without storing it.
 * reset clears the keys only when nothing is cached.
 */
package jp.eltebex.bluestcresttrialbase.config;

import jp.eltebex.bluestcresttrialbase.data.ParamTable;
import jp.eltebex.bluestcresttrialbase.config.data.Stage1TileTable;
import jp.eltebex.bluestcresttrialbase.config.data.Stage2TileTable;
import jp.eltebex.bluestcresttrialbase.config.data.Stage3TileTable;
import jp.eltebex.bluestcresttrialbase.data.StageTileTable;
import jp.eltebex.bluestcresttrialbase.data.TileTableBase;
import jp.eltebex.bluestcresttrialbase.shot2.Sprite;
import jp.eltebex.bluestcresttrialbase.shot2.TileColumn;
import jp.eltebex.estive.android.gl.cache.SpriteList;
import jp.eltebex.bluestcresttrialbase.stage.SaveData;

public class StageLayout {
	private static int cachedKey;
	private static int cachedLevel;
	
	private static int[][] cachedTable;

	public static int getSlotCount() {
		return 17;
	}

	/**
	 * Reads the first spriteCount entries of sprites, so that array must hold at least that many.
	 * The keys are stored before the build, and the table is stored only at the end.
	 */
	public static void loadTable(int curStage, int skillForce, TileColumn[] sprites, int spriteCount, SpriteList completeAchievements) {
		cachedKey = curStage;
		cachedLevel = skillForce;
		cachedTable = null;
		
		int[] spriteColumns = new int[spriteCount];
		int[] slotAX = new int[spriteCount];
		int[] slotAY = new int[spriteCount];
		int[] slotBX = new int[spriteCount];
		int[] slotBY = new int[spriteCount];

		for (int i = 0; i < spriteCount; i++) {
			spriteColumns[i] = sprites[i].shape;
		}

		for (int i = 0; i < spriteCount; i++) {
			// Both gimmick heights are measured from the base height of the column's shape, taken
			// from StageTable.heights.
			int lanePos = StageTable.heights[sprites[i].shape][0];
			int distA = sprites[i].gimmickAHeight - lanePos;
			int distB = sprites[i].gimmickBHeight - lanePos;

			// Slot A always gets the larger distance, and a tie keeps gimmickA in slot A. Example:
			// base 100 with heights 130 and 160 gives distA 30 and distB 60, so slot A takes
			// gimmickB with 60.
			if (distA >= distB) {
				slotAX[i] = sprites[i].gimmickA;
				slotBX[i] = sprites[i].gimmickB;
				slotAY[i] = distA;
				slotBY[i] = distB;
			} else {
				slotAX[i] = sprites[i].gimmickB;
				slotBX[i] = sprites[i].gimmickA;
				slotAY[i] = distB;
				slotBY[i] = distA;
			}
		}

		int presetCount = completeAchievements.size();
		int[] pr = new int[presetCount];
		int[] px = new int[presetCount];
		int[] py = new int[presetCount];
		int[] ps = new int[presetCount];
		// 0xFFFF marks that nothing has been picked yet, which lets the first pass accept any
		// posX.
		int curMax = 0xFFFF;
		Sprite target = null;

		// each pass picks the entry with the smallest posX above the previous one, so the output is sorted by posX
		for (int i = 0; i < presetCount; i++) {
			target = null;
			for (int j = 0; j < presetCount; j++) {
				Sprite nextRec = (Sprite)completeAchievements.get(j);
				
				if (target==null) {
					if (nextRec.posX>curMax || curMax ==0xFFFF ) {
						target = nextRec;
					}
				}
				else {
					if (nextRec.posX<target.posX) {
						if (nextRec.posX>curMax || curMax ==0xFFFF ) {
							target = nextRec;
						}
					}
				}
			}
			
			// target stays null when no posX exceeds the last pick, so duplicate posX values are
			// output once and the remaining slots keep their default 0. Example: posX 20, 10, 10
			// fills px with 10, 20, 0.
			if (target != null) {
				curMax = target.posX;
				pr[i] = target.frameId;
				px[i] = target.posX;
				py[i] = target.posY;
				// Tier is tested before reservedFlag, so a tier 2 or 3 sprite keeps its tier even
				// when reserved; only other tiers fall through to 1 or 0.
				if (target.tier==3) {
					ps[i] = 3;
				}
				else if (target.tier==2) {
					ps[i] = 2;
				}
				else {
					if (target.reservedFlag==true) {
						ps[i] = 1;
					}
					else {
						ps[i] = 0;
					}
					
				}
			}
		}

		// The row order is fixed: rows 0 to 4 have spriteCount entries from the columns, and rows
		// 5 to 8 have presetCount entries from the sorted sprites (frame id, x, y, state).
		int[][] layerCache = new int[][] { spriteColumns, slotAX, slotAY, slotBX, slotBY, pr, px, py, ps };
		cachedTable = layerCache;
		System.gc();
	}

	public static int[][] selectTable(int curStage, int skillForce) {
		// A cached table is returned only when the keys do not sum to zero, so stage 0 with skill
		// force 0, the values reset sets, always rebuilds.
		if(curStage+skillForce != 0 && curStage == cachedKey && skillForce == cachedLevel) {
			return cachedTable;
		}
		
		TileTableBase cacheTable = null;
		
        // curStage must be 0 to 4; any other value leaves cacheTable null when getLayer is called.
        switch(curStage) {
        case 0:
        	cacheTable = new ParamTable();
            break;
        case 1:
        	cacheTable = new Stage1TileTable();
            break;
        case 2:
        	cacheTable = new Stage2TileTable();
            break;
        case 3:
        	cacheTable = new Stage3TileTable();
            break;
        case 4:
        	cacheTable = new StageTileTable();
            break;
        }
       
        return cacheTable.getLayer(skillForce);
	}

	public static int getRowLimit() {
		// Returns 17 only when the saved skill force level is exactly 99, and 16 otherwise.
		return SaveData.getSkillForceLevelS() == 99 ? 17 : 16;
	}
	
	public static void reset() {
		// Keys are cleared only when no table is cached; with a table loaded they stay, so
		// selectTable keeps returning it.
		if(cachedTable == null) {
			cachedKey = 0;
			cachedLevel = 0;
		}
	}
	public static int getCachedKey() {
		return cachedKey;
	}
	public static int getCachedLevel() {
		return cachedLevel;
	}
}
