package com.garbevan;

/**
 * Leaderboard score formats.
 *
 *
 */
public enum LeaderboardFormat {
	/*
	 * Leaderboard scores without a decimal point.
	 */
	LeaderboardFormatInteger("integer"),
	/*
	 * Leaderboard scores with 1 decimal place.
	 */
	LeaderboardFormatFloat1("decimal_1"),
	/*
	 * Leaderboard scores with 2 decimal places.
	 */
	LeaderboardFormatFloat2("decimal_2"),
	/*
	 * Leaderboard scores with 3 decimal places.
	 */
	LeaderboardFormatFloat3("decimal_3"),
	/*
	 * Leaderboard scores as elapsed time to the minute.
	 */
	LeaderboardFormatElaspedTimeToMinute("time_min"),
	/*
	 * Leaderboard scores as elapsed time to the second.
	 */
	LeaderboardFormatElaspedTimeToSecond("time_sec"),
	/*
	 * Leaderboard scores as elapsed time to the hundredth of a second.
	 */
	LeaderboardFormatElaspedTimeToTheHunsredthOfASecond("time_centisec"),
	/*
	 * Leaderboard scores as money with whole numbers.
	 */
	LeaderboardFormatMoneyWholeNumbers("money"),
	/*
	 * Leaderboard scores as money with 2 decimal places.
	 */
	LeaderboardFormatMoneyTwoDecimals("money_decimal_2");
	
	private String stringValue;
	
	private LeaderboardFormat(String value) {
		this.stringValue = value;
	}
	
	public static LeaderboardFormat valueOfFormat(String str) {
		for (LeaderboardFormat enumEntry : LeaderboardFormat.values()) {
			if (enumEntry.getStringValue().equals(str)) {
				return enumEntry;
			}
		}
		return null;
	}
	
	public String getStringValue() {
		return stringValue;
	}
}
