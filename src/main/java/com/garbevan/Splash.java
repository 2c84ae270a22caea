/*
 * Holds one splash entry, built either from a SplashModel or from explicit values, together with a
 * display count that starts at 0 when built from a model. isActiveAtTime requires the count to be
 * below the limit, where a limit of 0 means no limit, and the time to lie strictly between start
 * and end. The start and end strings are parsed again on every check. toJSONObject writes every
 * field under the same snake_case keys the model uses, and modelsToList converts a raw list of
 * models.
 */
package com.garbevan;

import com.garbevan.api.networklmpl.http.models.SplashModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Splash implements JSONSerializable{

    private int     mGameId;
    private int     mSplashId;
    private int     mDisplayLimit;
    private int     mDisplayCount;
    private String  mStartAt;       //  e.g. 2012-10-01T03:15:00
    private String  mEndAt;         //  e.g. 2012-10-01T04:15:00
    private String  mImageUrl;
    private String  mLinkUrl;
    private String  mText;
    private boolean mIsDebug;
    private boolean mIsSubmarine;

    private boolean isActiveAtCount() {
        // With a limit of 3, counts 0, 1 and 2 are active and 3 is not; a limit of 0 never blocks.
        if( mDisplayLimit == 0 || mDisplayCount < mDisplayLimit ){
            return true;
        }
        return false;
    }

    private boolean isActiveAtEndTime( Date time ){
        // The comparison is strict, so a time exactly equal to the end already counts as inactive
        // and expired.
        return ( time.getTime() < stringToDate( mEndAt ).getTime() );
    }

    private boolean isActiveAtStartTime( Date time ){
        // The comparison is strict, so a time exactly equal to the start is not yet active.
        return ( stringToDate( mStartAt ).getTime() < time.getTime() );
    }

    public static List modelsToList( List models ){
        // A null input gives null and an empty input gives a new empty list. Every item must be a
        // SplashModel, or the cast throws ClassCastException.
        if( models == null ){
            return null;
        }
        if( models.size() == 0 ){
            return new ArrayList( 0 );
        }
        List list = new ArrayList( models.size() );
        for( Object item : models ){
            list.add( new Splash( (SplashModel)item ) );
        }
        return list;
    }

    @Deprecated
    private Date stringToDate( String string ){
        // Every "T" is replaced, so 2012-10-01T03:15:00 becomes 2012-10-01 03:15:00 and matches
        // the pattern. If parsing fails, the stack trace is printed and the current time is
        // returned, because date starts as new Date(). A null string throws NullPointerException.
        string = string.replace( "T", " " );
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
        try {
            date = dateFormat.parse( string );
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public Splash( SplashModel splashModel ){
        mGameId = splashModel.game_id;
        mSplashId = splashModel.id;
        mDisplayLimit = splashModel.display_limit;
        // A model never carries a count, so it starts at 0; the other constructor accepts a stored
        // count.
        mDisplayCount = 0;
        mStartAt = splashModel.start_at;
        mEndAt = splashModel.end_at;
        mImageUrl = splashModel.image_url;
        mLinkUrl = splashModel.link_url;
        mText = splashModel.text;
        mIsDebug = splashModel.is_debug;
        mIsSubmarine = splashModel.is_submarine;
    }

    public Splash( int gameId, int splashId, int displayLimit, int displayCount,
                   String startAt, String endAt, String imageUrl, String linkUrl, String text,
                   boolean isDebug, boolean isSubmarine ){
        mGameId = gameId;
        mSplashId = splashId;
        mDisplayLimit = displayLimit;
        mDisplayCount = displayCount;
        mStartAt = startAt;
        mEndAt = endAt;
        mImageUrl = imageUrl;
        mLinkUrl = linkUrl;
        mText = text;
        mIsDebug = isDebug;
        mIsSubmarine = isSubmarine;
    }

    public int getGameId(){
        return mGameId;
    }

    public int getSplashId(){
        return mSplashId;
    }

    public int getDisplayLimit(){
        return mDisplayLimit;
    }

    public int getDisplayCount(){
        return mDisplayCount;
    }

    public void setDisplayCount( int count ){
        mDisplayCount = count;
    }

    public int incrementDisplayCount(){
        // Returns the value before the increment: a count of 2 returns 2 and leaves 3.
        return mDisplayCount++;
    }

    public String getStartAt() {
        return mStartAt;
    }

    public Date getStartAtToDate() {
        return stringToDate( mStartAt );
    }

    public String getEndAt() {
        return mEndAt;
    }

    public Date getEndAtToDate() {
        return stringToDate( mEndAt );
    }

    public String getImageUrl(){
        return mImageUrl;
    }

    public String getLinkUrl(){
        return mLinkUrl;
    }

    public String getText(){
        return mText;
    }

    public boolean isDebug(){
        return mIsDebug;
    }

    public boolean isSubmarine(){
        return mIsSubmarine;
    }

    public boolean isActiveAtTime( Date time ){
        if( isActiveAtCount() && isActiveAtStartTime( time ) && isActiveAtEndTime( time ) ){
            return true;
        }
        return false;
    }

    public boolean isExpiredAtTime( Date time ){
        // Depends only on the end time, so a splash whose start is still ahead is neither expired
        // nor active, and one past its display limit is not expired.
        return !isActiveAtEndTime( time );
    }

    @Override
    public JSONObject toJSONObject() {
        // If put throws JSONException, the trace is printed and the partly filled object is still
        // returned.
        JSONObject json = new JSONObject();
        try {
            json.put("game_id", mGameId);
            json.put("id", mSplashId);
            json.put("display_limit", mDisplayLimit);
            json.put("display_count", mDisplayCount);
            json.put("start_at", mStartAt);
            json.put("end_at", mEndAt);
            json.put("link_url", mLinkUrl);
            json.put("image_url", mImageUrl);
            json.put("text", mText);
            json.put("is_debug", mIsDebug);
            json.put("is_submarine", mIsSubmarine);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return String.format( "{ gid=%d; sid=%d; displayLimit=%d; displayCount=%d; text=%s; }",
                mGameId, mSplashId, mDisplayLimit, mDisplayCount, mText );
    }

}
