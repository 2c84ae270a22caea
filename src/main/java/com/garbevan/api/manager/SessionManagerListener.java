/*
 * Callbacks for session requests: user-key generation, session creation with user, game and
 * notifications, deletion, touch and verification success, plus maintenance and update-needed
 * signals.
 */
package com.garbevan.api.manager;

import com.garbevan.Game;
import com.garbevan.User;

import java.util.List;

public interface SessionManagerListener extends ManagerListener
{
    void onGeneratedUserKey( String secret );
    
    void onServerMaintenance();
    
    void onSessionCreated( String session, User user, Game game, List notifications );
    
    void onSessionDeleteSuccess();
    
    void onSessionNeedUpdate();
    
    void onSessionTouchSuccess();
    
    void onSessionVerifySuccess();
}
