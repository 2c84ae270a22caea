/*
 * Registers a purchase with createGET set and passes the listener a map of the resulting item
 * ownerships, keyed by item ID.
 */
package com.garbevan.api.tasks;

import com.garbevan.ItemOwnership;
import com.garbevan.api.manager.RegisterProductListener;
import com.garbevan.api.networklmpl.http.HTTPService;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterProductTask extends GarbevanTask {

    public RegisterProductTask(HTTPService httpService,
                               RegisterProductListener listener) {
        super(httpService, "/purchase/madadekitenaiyo", listener, true);
    }

    /**
     * Builds one ItemOwnership per entry in the reply's ownerships array. Entries that share an
     * item ID collapse to the last one, so five entries over four IDs give four map keys.
     */
    private HashMap getOwnerships( JSONObject params) {
        HashMap map = new HashMap();
        JSONArray jsonArray = params.optJSONArray( "ownerships" );
        for (int i=0; i<jsonArray.length(); i++) {
            JSONObject json = jsonArray.optJSONObject(i);
            ItemOwnership o = new ItemOwnership( json);
            map.put( o.getItemId(), o);
        }
        return map;
    }

    @Override
    protected void onPostGarbevanExecute(JSONObject json, String response) {
        HashMap ownerships = this.getOwnerships( json );
        ((RegisterProductListener)mListener).onSuccess( ownerships );
    }

}
