/*
 * Collects per-user match results in two maps keyed by user ID string, one for grade points and
 * one for match scores, for passing to finishMatch. The setters autobox into Integer and Long, and
 * the single-user getters cast back to exactly those types. toString renders both maps as
 * JSON-like text driven by the grade map.
 */
package com.garbevan;

import java.util.HashMap;
import java.util.Iterator;

/**
 * GameSet holds a HashMap with the UserID and value.<br>
 * You can use the set of values separately for the grading system and for high scores.<br>
 * <br />
 * Example:<br />
 * <code><pre>
 * GameSet result = new GameSet();
 * // Example of grading with a user's ID set to 10
 * result.setGradePoint("10", gradePoint);
 * // Example of high score with a user's ID set to 10
 * result.setMatchScore("10", matchScore);
 * friendGameSession.finishMatch(result);
 * </pre></code>
 */
public class GameSet {
	
	/**
	 * Raw maps: pointMap holds Integer values and scoreMap holds Long values, matching the casts
	 * in the single-user getters.
	 */
	private HashMap pointMap = new HashMap();
	private HashMap scoreMap = new HashMap();

	/**
	 * Returns a HashMap of all the user IDs and the corresponding grades set by 
	 * setGradePoint(String pnuid, int gradePoint).
	 */
	public HashMap getGradePoint() {
		return pointMap;
	}
	
	/**
	 * Returns the integer grade of the given user.<br>
	 * Returns 0 if the user ID or grade is not registered.
	 * @param pnuid User ID of the user
	 * @return Grade value
	 */
	public int getGradePointWithUser(String pnuid) {
		int result = 0;
		if(pnuid!=null){
			if(pointMap.get(pnuid)!=null){
				result = ((Integer) pointMap.get(pnuid)).intValue();
			}
		}
		return result;
	}

	/**
	 * Returns a HashMap of all the user IDs and the corresponding scores set by 
	 * setMatchScore(String pnuid, long matchScore).
	 */
	public HashMap getMatchScore() {
		return scoreMap;
	}
	
	/**
	 * Returns high score of the given user.
	 * Returns 0 if the user ID or high score is not registered.
	 * @param pnuid User ID of the user
	 * @return High score
	 */
	public long getMatchScoreWithUser(String pnuid) {
		long result = 0;
		if(pnuid!=null){
			if(scoreMap.get(pnuid)!=null){
				// The cast to Long works because setMatchScore takes a long, which autoboxes to
				// Long; storing any other type under this key would throw here.
				result = ((Long) scoreMap.get(pnuid)).longValue();
			}
		}
		return result;
	}

	public void setGradePoint(String pnuid, int gradePoint) {
		pointMap.put(pnuid, gradePoint);
	}

	public void setMatchScore(String pnuid, long matchScore) {
		scoreMap.put(pnuid, matchScore);
	}
	
	
	public String toString(){
		
		// Only users with a grade are listed, and a missing score prints as "none". Grade 3 and
		// score 500 for user "10" gives {{"10":{"Grade":"3","Score":"500"}}}. A user with only a
		// score never appears.
		Iterator i = pointMap.keySet().iterator();
		StringBuffer output = new StringBuffer();
		output.append("{");
		while(i.hasNext()){
			String key = (String)i.next();
			output.append("{"+"\""+key+"\":{");
			if(pointMap.containsKey(key)){
				output.append("\"Grade\":\"" + pointMap.get(key)+"\",");
			}
			if(scoreMap.containsKey(key)){
				output.append("\"Score\":\"" + scoreMap.get(key)+"\"");
			}else{
				output.append("\"Score\":\"" + "none"+"\"");
			}
			//last one doesn't have comma
			if(i.hasNext())
				output.append("}},");
			else
				output.append("}}");
			
		}
		output.append("}");
		return output.toString();
		
	}
	
}
