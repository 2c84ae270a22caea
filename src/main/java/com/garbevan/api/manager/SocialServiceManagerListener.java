/*
 * Success callbacks for social requests: link and unlink report a user model, and token fetches
 * report a tokens model.
 */
package com.garbevan.api.manager;

import com.garbevan.api.networklmpl.http.models.TokensModel;
import com.garbevan.api.networklmpl.http.models.UserModel;

public interface SocialServiceManagerListener extends ManagerListener
{
    void onLinkSuccess( UserModel user );
    
    void onTokensSuccess( TokensModel tokens );
    
    void onUnlinkSuccess( UserModel user );
}
