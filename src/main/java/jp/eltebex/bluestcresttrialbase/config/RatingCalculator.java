/*
 * Computes a rank by summing points from saved progress: opened stages, per-slot records, force
 * experience, run counts, kill totals and exact skill levels. It then stores the total divided by
 * 10 as the blue rank.
 */
package jp.eltebex.bluestcresttrialbase.config;

import jp.eltebex.bluestcresttrialbase.enemy.EnemySchedule;
import jp.eltebex.bluestcresttrialbase.stage.SaveData;

public class RatingCalculator {
    public static void computeRating() {
        int score = 0;

        // Each opened stage beyond the first is worth 10.
        score += (SaveData.getStageOpenCount() - 1) * 10;

        int stages = StageLayout.getSlotCount();
        // Slots 1 to the slot count each earn 5 per record that is set.
        for (int v = 1; v <= stages; v++) {
            if (SaveData.getKillAllRecord(v) >= 1) {
                score += 5;
            }
            if (SaveData.getSpecialRecord(v) >= 1) {
                score += 5;
            }
        }

        // Each colour earns 10 per 10000 experience beyond the first; below 10000 it subtracts 10.
        score += (SaveData.getForceExpGreen() / 10000 - 1) * 10
                + (SaveData.getForceExpRed() / 10000 - 1) * 10
                + (SaveData.getForceExpBlue() / 10000 - 1) * 10;

        // every fourth entry of the schedule is not counted
        int len = EnemySchedule.scheduleLength;
        // Entries 1 to len - 1 each give 10 at 100 runs or 5 at 50.
        for (int i = 1; i < len; i++) {
            if (i % 4 != 0) {
                if (SaveData.getForceRunCount(i) >= 100) {
                    score += 10;
                } else if (SaveData.getForceRunCount(i) >= 50) {
                    score += 5;
                }
            }
        }

        if (SaveData.getPlayerKill() >= 100) {
            score += 10;
        } else if (SaveData.getPlayerKill() >= 50) {
            score += 5;
        }

        if (SaveData.getPlayEnemyKill() >= 5000) {
            score += 10;
        } else if (SaveData.getPlayEnemyKill() >= 2500) {
            score += 5;
        }

        // These bonuses need exact levels: N at 20, G, R and B at 50.
        if (SaveData.getSkillForceLevelN() == 20) {
            score += 5;
        }
        if (SaveData.getSkillForceLevelG() == 50) {
            score += 15;
        }
        if (SaveData.getSkillForceLevelR() == 50) {
            score += 15;
        }
        if (SaveData.getSkillForceLevelB() == 50) {
            score += 15;
        }

        if (SaveData.getSkillForceLevelS() == 99) {
            score += 20;
        } else if (SaveData.getSkillForceLevelS() >= 50) {
            score += 10;
        }

        // ランクにして格納
        SaveData.setBlueRank(score / 10);
    }
}
