/*
 * Holds static lookup tables of image ids, some paired with x,y coordinates: two variants of one
 * 18-row stage list and a five-entry mode list. Each stage table has a locked companion with the
 * same row count, so one index selects a row in both. The alt pair differs only in its head id and
 * in rows 1 to 6, where the rows are reordered; rows 7 to 17 match the main pair.
 */
package jp.eltebex.bluestcresttrialbase.config;

import jp.eltebex.bluestcresttrialbase.ImageIds;

public class Presets {
	/**
	 * Each row is {image id, x, y}, and rows sharing an image id form a group; for example, rows 1
	 * to 3 all use PRESET_ROW1.
	 */
	public static int[][] stageTable = new int[][] { 
		{ImageIds.PRESET_A_HEAD, 55600,14200},
		{ImageIds.PRESET_ROW1, 55800,14000},
		{ImageIds.PRESET_ROW1, 55600,13600},
		{ImageIds.PRESET_ROW1, 55500,13200},
		{ImageIds.PRESET_ROW4, 55400,12800},
		{ImageIds.PRESET_ROW5, 55100,11800},
		{ImageIds.PRESET_ROW5, 54800,11200},
		{ImageIds.PRESET_ROW7, 54700,10400},
		{ImageIds.PRESET_ROW7, 55800, 9500},
		{ImageIds.PRESET_ROW7, 57000, 9000},
		{ImageIds.PRESET_ROW10, 58500, 7500},
		{ImageIds.PRESET_ROW10, 60000, 7000},
		{ImageIds.PRESET_ROW10, 61000, 7700},
		{ImageIds.PRESET_ROW7, 63000, 9600},
		{ImageIds.PRESET_ROW14, 64800,12200},
		{ImageIds.PRESET_ROW14, 65000,12600},
		{ImageIds.PRESET_ROW14, 65200,13000},
		{ImageIds.PRESET_ROW17, 64000, 9000}
	};
	
	/**
	 * Row i holds the sub image for stageTable row i: rows 0 to 3 use SUB_ROW0, 4 to 6 SUB_ROW4, 7
	 * to 9 SUB_ROW7, 10 to 12 SUB_ROW10, 13 and 17 SUB_ROW7, and 14 to 16 SUB_ROW14. Keep both
	 * tables the same length when adding rows.
	 */
	public static int[][] lockedStageTable = new int[][] {
		{ImageIds.PRESET_SUB_ROW0},
        {ImageIds.PRESET_SUB_ROW0},
		{ImageIds.PRESET_SUB_ROW0},
		{ImageIds.PRESET_SUB_ROW0},
		{ImageIds.PRESET_SUB_ROW4},
		{ImageIds.PRESET_SUB_ROW4},
		{ImageIds.PRESET_SUB_ROW4},
		{ImageIds.PRESET_SUB_ROW7},
		{ImageIds.PRESET_SUB_ROW7},
		{ImageIds.PRESET_SUB_ROW7},
		{ImageIds.PRESET_SUB_ROW10},
		{ImageIds.PRESET_SUB_ROW10},
		{ImageIds.PRESET_SUB_ROW10},
		{ImageIds.PRESET_SUB_ROW7},
		{ImageIds.PRESET_SUB_ROW14},
		{ImageIds.PRESET_SUB_ROW14},
		{ImageIds.PRESET_SUB_ROW14},
		{ImageIds.PRESET_SUB_ROW7}
		};
	
	/**
	 * Rows 1 to 3 carry the coordinates of stageTable rows 6, 5 and 4 in that order, and rows 4 to
	 * 6 carry those of its rows 1 to 3, so the ROW5 group comes before the ROW1 group.
	 */
	public static int[][] altStageTable = new int[][] { 
		{ImageIds.PRESET_C_HEAD, 55600,14200},
		{ImageIds.PRESET_ROW5, 54800,11200},
		{ImageIds.PRESET_ROW5, 55100,11800},
		{ImageIds.PRESET_ROW5, 55400,12800},
		{ImageIds.PRESET_ROW1, 55800,14000},
		{ImageIds.PRESET_ROW1, 55600,13600},
		{ImageIds.PRESET_ROW1, 55500,13200},
		{ImageIds.PRESET_ROW7, 54700,10400},
		{ImageIds.PRESET_ROW7, 55800, 9500},
		{ImageIds.PRESET_ROW7, 57000, 9000},
		{ImageIds.PRESET_ROW10, 58500, 7500},
		{ImageIds.PRESET_ROW10, 60000, 7000},
		{ImageIds.PRESET_ROW10, 61000, 7700},
		{ImageIds.PRESET_ROW7, 63000, 9600},
		{ImageIds.PRESET_ROW14, 64800,12200},
		{ImageIds.PRESET_ROW14, 65000,12600},
		{ImageIds.PRESET_ROW14, 65200,13000},
		{ImageIds.PRESET_ROW17, 64000, 9000}
	};
	
	/**
	 * This follows altStageTable's reordering: rows 1 to 3 use SUB_ROW4 and rows 4 to 6 use
	 * SUB_ROW0, which is lockedStageTable with those two blocks swapped.
	 */
	public static int[][] altLockedStageTable = new int[][] {
		{ImageIds.PRESET_SUB_ROW0},
        {ImageIds.PRESET_SUB_ROW4},
		{ImageIds.PRESET_SUB_ROW4},
		{ImageIds.PRESET_SUB_ROW4},
		{ImageIds.PRESET_SUB_ROW0},
		{ImageIds.PRESET_SUB_ROW0},
		{ImageIds.PRESET_SUB_ROW0},
		{ImageIds.PRESET_SUB_ROW7},
		{ImageIds.PRESET_SUB_ROW7},
		{ImageIds.PRESET_SUB_ROW7},
		{ImageIds.PRESET_SUB_ROW10},
		{ImageIds.PRESET_SUB_ROW10},
		{ImageIds.PRESET_SUB_ROW10},
		{ImageIds.PRESET_SUB_ROW7},
		{ImageIds.PRESET_SUB_ROW14},
		{ImageIds.PRESET_SUB_ROW14},
		{ImageIds.PRESET_SUB_ROW14},
		{ImageIds.PRESET_SUB_ROW7}
		};
	
	/**
	 * Index 0 is the shared head id also used in IdTable's arrays, and indexes 1 to 4 hold the
	 * mode images.
	 */
	public static int[] modeImages = new int[] { ImageIds.COMMON_HEAD, ImageIds.PRESET_E_1, ImageIds.PRESET_E_2, ImageIds.PRESET_E_3, ImageIds.PRESET_E_4 };
}
