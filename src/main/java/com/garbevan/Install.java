/*
 * Represents the install record of a game: grade status, achievement status and list, coin
 * ownership, and the game itself. It is parsed from JSON, written back to JSON, or deep-copied.
 * The JSON constructor reads the status blocks before the nested game, then passes itself to
 * Game.updateFieldsFromInstall so the game takes over grade and achievement values. That order
 * matters, since the game reads those fields from this object during construction. toJSONObject
 * writes the blocks under the same keys it reads.
 */
package com.garbevan;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ゲームのインストール情報を表すクラスである。
 */
public class Install implements JSONSerializable {
    private Game game;
    /**
     * True only when a grade_status object was present; grade can still be null if that block had
     * no grade.
     */
    private boolean hasGradeStatus;
    private Grade grade;
    private int gradePoint;

    /**
     * 実績のステータス値を持っているかを表す。
     */
    private boolean hasAchievementStatus;

    /**
     * 実績の取得数
     */
    private int achievementPoint;

    /**
     * 実績の合計数
     */
    private int achievementTotal;

	private ItemOwnership coinOwnership;
	private List achievements;
	
	/**
	 * Each nested model is rebuilt through its own copy constructor, so the copy holds new Game,
	 * Grade, Achievement and ItemOwnership objects. A null game, achievement list or coin
	 * ownership in the source stays null.
	 */
	public Install(Install install) {
        if (install.game != null) {
            this.game = new Game(install.game);
        }
        this.hasGradeStatus = install.hasGradeStatus;
        this.grade = new Grade(install.grade);
        this.gradePoint = install.gradePoint;
        this.hasAchievementStatus = install.hasAchievementStatus;
        this.achievementPoint = install.achievementPoint;
        this.achievementTotal = install.achievementTotal;
        if (install.achievements != null) {
            this.achievements = new ArrayList(install.achievements.size());
            for (Object o : install.achievements) {
                this.achievements.add(new Achievement((Achievement)o));
            }
        }
        if (install.coinOwnership != null) {
            this.coinOwnership = new ItemOwnership(install.coinOwnership);
        }
	}

    /**
     * JSONObjectからインストール情報を生成する。
     */
    public Install(JSONObject json) {
        /** 実績を取得する。 */
        JSONArray allAchievements = json.optJSONArray("achievements");
        // achievements stays null when the key is missing and is an empty list for an empty array.
        // Entries that are not objects are skipped.
        if (allAchievements != null) {
            achievements = new ArrayList();
            for (int i = 0; i < allAchievements.length(); i++) {
                JSONObject achievement = allAchievements.optJSONObject(i);
                if (achievement != null) {
                    achievements.add(new Achievement(achievement));
                }
            }
        }
        /** 成績を取得する。 */
        JSONObject grade_status = json.optJSONObject("grade_status");
        if (grade_status != null) {
            hasGradeStatus = true;
            // A missing grade_point reads as 0, the same as a stored 0.
            gradePoint = grade_status.optInt("grade_point", 0);
            JSONObject _grade = grade_status.optJSONObject("grade");

            if (_grade != null) {
                grade = new Grade(_grade);
            }
        }
        JSONObject achievement_status = json
                .optJSONObject("achievement_status");

        /** 実績のステータスを取得する。 */
        if (achievement_status != null) {
            hasAchievementStatus = true;
            // Both counters default to 0 when absent, while hasAchievementStatus is still set to
            // true.
            achievementPoint = achievement_status.optInt("achievement_point",
                    0);
            achievementTotal = achievement_status.optInt("achievement_total",
                    0);
        }
        JSONObject coin_ownership = json.optJSONObject("coin_ownership");
        if (coin_ownership != null) {
            coinOwnership = new ItemOwnership(coin_ownership);
        }
        JSONObject jsonGame = json.optJSONObject("game");
        if (jsonGame != null) {
            game = new Game(jsonGame);
			// Must run after the status fields above are filled, because the game copies them from
			// this object. A grade_status of {"grade_point":120} leaves the game with grade point
			// "120" and grading enabled.
			game.updateFieldsFromInstall(this);
        }
    }

    /**
     * 実績のポイントを取得する。 ゲームで取得した実績のポイントの合計を返す。
     */
    public int getAchievementPoint() {
        return achievementPoint;
    }

    /**
     * 実績の合計ポイントを取得する。 
     * ゲームで取得できる実績のポイントの最大の値を返す。
     */
    public int getAchievementTotal() {
        return achievementTotal;
    }

    public List getAchievements() {
        return achievements;
    }

	public ItemOwnership getCoinOwnership() {
        return coinOwnership;
    }

    /**
     * @return game
     */
    public Game getGame() {
        return game;
    }

    /**
     * @return grade
     */
    public Grade getGrade() {
        return grade;
    }

    /**
     * @return gradePoint
     */
    public int getGradePoint() {
        return gradePoint;
    }

    /**
     * @return hasAchievementStatus
     */
    public boolean hasAchievementStatus() {
        return hasAchievementStatus;
    }

    /**
     * @return hasGradeStatus
     */
    public boolean hasGradeStatus() {
        return hasGradeStatus;
    }

    /**
     * インストール情報をJSONObjectに変換する。
     */
    public JSONObject toJSONObject() {
        JSONObject rootJson = new JSONObject();
        try {
            // The grade_status block is written only when a Grade object exists. An install parsed
            // from a grade_status without a grade therefore reads back with hasGradeStatus false
            // and gradePoint 0.
            if (grade != null) {
                JSONObject gradeStatusJson = new JSONObject();
                gradeStatusJson.put("grade_point", gradePoint);
                gradeStatusJson.put("grade", grade.toJSONObject());
                rootJson.put("grade_status", gradeStatusJson);
            }
            if (hasAchievementStatus) {
                /**
                 * 実績取得に関するパラメータ達。
                 */
                JSONObject achivementStatusJson = new JSONObject();
                // Achievement values are written as strings; org.json's optInt converts numeric
                // strings, so the JSON constructor reads them back as ints.
                achivementStatusJson.put("achievement_point",
                        String.valueOf(achievementPoint));
                achivementStatusJson.put("achievement_total",
                        String.valueOf(achievementTotal));
                rootJson.put("achievement_status", achivementStatusJson);
            }
            if (game != null) {
                rootJson.put("game", game.toJSONObject());
            }
            if (achievements != null) {
                JSONArray achievementsJSON = new JSONArray();
                Iterator i = achievements.iterator();
                while (i.hasNext()) {
                    Achievement a = (Achievement) i.next();
                    achievementsJSON.put(a.toJSONObject());
                }
                rootJson.put("achievements", achievementsJSON);
            }
			if (coinOwnership != null) {
                rootJson.put("coin_ownership", coinOwnership.toJSONObject());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rootJson;
    }
}
