/*
 * Receives updates to the list of found room names and the end of a nearby room search.
 */
package com.garbevan.api.networklmpl.nearby;

import java.util.List;

public interface NearbyMatchFindRoomManagerListener {
    public void onUpdateFindRooms(List roomNames);
    public void onEndFindRoom();
}
