package com.garbevan.api.manager;

import java.util.List;

/**
 * The listener interface for receiving Achievement events. 
 */
public interface AchievementManagerListener extends ManagerListener
{   
    /**
     * This method is called when it succeeds in unlocking the achievement.
     *
     * @param info The result of unlocking of the achievement in this game.
     */
    void onAchievementUnlockSuccess(List info);
   /**
     * This method is called when it succeeds in retrieving the unlocked achievements.
     *
     * @param info The result of unlocking of the achievement in this game.
     */
    void onAchievementUnlocksSuccess(List info);
    
}
