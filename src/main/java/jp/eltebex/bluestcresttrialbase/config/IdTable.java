/*
 * Maps an index to an image id in one of four static tables of 20 entries each, set once at class
 * load. Each getter picks one table and indexes it directly. Positions 0, 1 and 17 to 19 hold the
 * same ids in all four tables.
 */
package jp.eltebex.bluestcresttrialbase.config;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.enemy.PlayerStateUpdater;

public class IdTable {
	private static int[] idsA = new int[]{
		ImageIds.COMMON_HEAD, ImageIds.ID_COMMON_1,ImageIds.ID_A_2, ImageIds.ID_A_3,ImageIds.ID_A_4,ImageIds.ID_A_5,ImageIds.ID_A_6,ImageIds.ID_A_7,
		    ImageIds.ID_A_8,ImageIds.ID_A_9,ImageIds.ID_A_10,ImageIds.ID_COMMON_17,ImageIds.ID_A_12,ImageIds.ID_A_13,ImageIds.ID_A_14,ImageIds.ID_A_15,ImageIds.ID_A_16,ImageIds.ID_COMMON_17,ImageIds.ID_COMMON_18,
			ImageIds.ID_COMMON_19 };
	private static int[] idsB = new int[]{
		ImageIds.COMMON_HEAD, ImageIds.ID_COMMON_1,ImageIds.ID_B_2, ImageIds.ID_B_3,ImageIds.ID_B_4,ImageIds.ID_B_5,ImageIds.ID_B_6,ImageIds.ID_B_7,
		    ImageIds.ID_B_8,ImageIds.ID_B_9,ImageIds.ID_B_10,ImageIds.ID_B_11,ImageIds.ID_B_12,ImageIds.ID_B_13,ImageIds.ID_B_14,ImageIds.ID_B_15,ImageIds.ID_B_16,ImageIds.ID_COMMON_17,ImageIds.ID_COMMON_18,
			ImageIds.ID_COMMON_19 };
	private static int[] idsC = new int[]{
		ImageIds.COMMON_HEAD, ImageIds.ID_COMMON_1,ImageIds.ID_C_2, ImageIds.ID_C_3,ImageIds.ID_C_4,ImageIds.ID_C_5,ImageIds.ID_C_6,ImageIds.ID_C_7,
		    ImageIds.ID_C_8,ImageIds.ID_C_9,ImageIds.ID_C_10,ImageIds.ID_C_11,ImageIds.ID_C_12,ImageIds.ID_C_13,ImageIds.ID_C_14,ImageIds.ID_C_15,ImageIds.ID_C_16,ImageIds.ID_COMMON_17,ImageIds.ID_COMMON_18,
			ImageIds.ID_COMMON_19 };
	private static int[] idsD = new int[]{
		ImageIds.COMMON_HEAD, ImageIds.ID_COMMON_1,ImageIds.ID_D_2, ImageIds.ID_D_3,ImageIds.ID_D_4,ImageIds.ID_D_5,ImageIds.ID_D_6,ImageIds.ID_D_7,
		    ImageIds.ID_D_8,ImageIds.ID_D_9,ImageIds.ID_D_10,ImageIds.ID_D_11,ImageIds.ID_D_12,ImageIds.ID_D_13,ImageIds.ID_D_14,ImageIds.ID_D_15,ImageIds.ID_D_16,ImageIds.ID_COMMON_17,ImageIds.ID_COMMON_18,
			ImageIds.ID_COMMON_19 };
	
	/**
	 * There is no bounds check, so an index outside 0 to 19 throws ArrayIndexOutOfBoundsException;
	 * the same holds for the other three getters.
	 */
	public static int getImage(int index) {
		return idsA[index];
	}
	
	public static int getReservedImage(int index) {
		return idsB[index];
	}
	
	public static int getTierTwoImage(int index) {
		return idsC[index];
	}
	
	public static int getTierThreeImage(int index) {
		return idsD[index];
	}
	
	/**
	 * This is computed from PlayerStateUpdater.statTable, not from these arrays, so it equals 19,
	 * their last index, only when that table has 20 rows.
	 */
	public static final int lastIndex = PlayerStateUpdater.statTable.length-1;
}
