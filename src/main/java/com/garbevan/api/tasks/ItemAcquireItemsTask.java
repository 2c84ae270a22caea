/*
 * Acquires items through the /item/acquire endpoint and hands the listener the resulting
 * ownerships. On a success status the reply's ownerships array is turned, in order, into a list of
 * ItemOwnership objects.
 */
package com.garbevan.api.tasks;

import com.garbevan.ItemOwnership;
import com.garbevan.api.manager.ItemAcquireItemsListener;
import com.garbevan.api.networklmpl.http.HTTPService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemAcquireItemsTask extends DedupTask {

    public ItemAcquireItemsTask(HTTPService httpService,
            ItemAcquireItemsListener listener) {
        super(httpService, "/item/acquire", listener, false);
    }
    
    /**
     * Builds one ItemOwnership per array element and keeps their order and any duplicates, so
     * three entries give a three-element list.
     */
    private List getOwnerships( JSONObject params) {
        List list = new ArrayList();
        JSONArray jsonArray = params.optJSONArray( "ownerships" );
        for (int i=0; i<jsonArray.length(); i++) {
            JSONObject json = jsonArray.optJSONObject(i);
            ItemOwnership o = new ItemOwnership( json);
            list.add( o);
        }
        return list;
    }

    @Override
    protected void onPostGarbevanExecute(JSONObject json, String response) {
        List ownerships = this.getOwnerships( json );
        ((ItemAcquireItemsListener)mListener).onSuccess( ownerships );
    }

}
