/*
 * Records per-frame input into three slots of 9000 rows of five ints, and snapshots per-stage
 * message info from SaveData so it can be written back later. allocate must run before any other
 * call. selectSlot picks a slot and rewinds, and appendRecord writes the next row. beginRecording
 * either clears everything and starts recording, or, with touch enabled, rewinds and restores the
 * snapshot.
 */
package jp.eltebex.bluestcresttrialbase.config;

import jp.eltebex.bluestcresttrialbase.stage.SaveData;
import jp.eltebex.bluestcresttrialbase.stage.StageManager;

public class InputRecorder {

	private static boolean recording;
	/**
	 * Indexed [slot][frame][field]; fields 0 to 3 hold the input values and field 4 is 1 when
	 * touched.
	 */
	private static int[][][] records = null;
	private static int slotIndex = 0;
	private static int recordIndex = 0;
	private static int[] savedValues;
	private static int[] backupValues;

	public static void allocate() {
		records = null;
		records = new int[3][9000][5];

		savedValues = new int[StageManager.stageCount];
		backupValues = new int[StageManager.stageCount];
	}

	public static void selectSlot(final int slot) {
		// Slots are 1-based, so slot 2 selects block 1. An out-of-range slot stops recording
		// without moving the index.
		if ( slot < 1 || 3 < slot ) {
			recording = false;
			return;
		}
		slotIndex = slot - 1;
		recordIndex = 0;
	}

	public static void appendRecord(final int[] inputState, final boolean touched) {
		// With touch enabled the index still advances, but nothing is stored.
		if ( SaveData.getTouchEnabled() ) {
			++recordIndex;
			return;
		}
		// Once 9000 rows are filled, further calls stop recording instead of writing.
		if ( recordIndex < 9000 ) {
			records[slotIndex][recordIndex][0] = inputState[0];
			records[slotIndex][recordIndex][1] = inputState[1];
			records[slotIndex][recordIndex][2] = inputState[2];
			records[slotIndex][recordIndex][3] = inputState[3];
			records[slotIndex][recordIndex][4] = touched ? 1 : 0;
			++recordIndex;
		} else {
			recording = false;
		}
	}

	public static void beginRecording() {
		final int total = StageManager.stageCount;
		if ( !SaveData.getTouchEnabled() ) {
			for (int slot = 0; slot < 3; ++slot) {
				for (int frame = 0; frame < 9000; ++frame) {
					for (int i = 0; i < 5; ++i) {
						records[slot][frame][i] = 0;
					}
				}
			}
			slotIndex = 0;
			recordIndex = 0;
			recording = true;
			for (int stage = 0; stage < total; ++stage) {
				// savedValues is what the touch-enabled branch below writes back.
				savedValues[stage] = SaveData.getMessageInfo(stage);
			}
		} else {
			slotIndex = 0;
			recordIndex = 0;
			for (int stage = 0; stage < total; ++stage) {
				SaveData.setMessageInfo(stage, savedValues[stage]);
			}
		}
	}

	/**
	 * Uses backupValues, which is separate from the snapshot taken by beginRecording.
	 */
	public static void saveValues() {
		final int total = StageManager.stageCount;
		for (int stage = 0; stage < total; ++stage) {
			backupValues[stage] = SaveData.getMessageInfo(stage);
		}
	}

	public static void restoreValues() {
		final int total = StageManager.stageCount;
		for (int stage = 0; stage < total; ++stage) {
			SaveData.setMessageInfo(stage, backupValues[stage]);
		}
	}

	public static boolean isRecording() {
		return recording;
	}

	public static void stopRecording() {
		recording = false;
	}

	/**
	 * Returns the live row array at the current position, so writes through it change the
	 * recording.
	 */
	public static int[] currentRecord() {
		return records[slotIndex][recordIndex];
	}
}
