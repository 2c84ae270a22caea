/*
 * Keeps a per-user ledger of item quantity changes in the item_acquirements table and reconciles
 * it with the server. Rows whose revised_at is NULL are summed per item by sendUnsentRecords,
 * which splits items into gained, consumed and unchanged groups and sends each non-empty group
 * through the item manager. Replies reach sentRecord, which writes server quantities back through
 * updateQuantity and counts down mPendingRequests; when the count hits zero it clears
 * mSynchronizingWithServer and starts another round, while failures reach sentFailed, which
 * retries after a doubling delay. Listeners passed with a change wait in
 * mChangeItemQuantityListeners until a round claims them. startSynchronizationWithServer pulls
 * server ownerships and updateOwnerships merges them into the table; shared state is guarded by
 * locking this instance, obtained through getInstance.
 */
package com.garbevan.api.db;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.garbevan.Item;
import com.garbevan.ItemOwnership;
import com.garbevan.GarbevanController;
import com.garbevan.GarbevanCore;
import com.garbevan.GarbevanError;
import com.garbevan.api.db.LocalDB.Command;
import com.garbevan.api.manager.ItemAcquireItemsListener;
import com.garbevan.api.manager.ItemConsumeItemsListener;
import com.garbevan.api.manager.ItemOwnershipListener;
import com.garbevan.api.manager.MasterManager;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ItemHistory {

    /**
     * Table name used by every inline query in this class.
     */
    private static final String TABLENAME = "item_acquirements";

    /**
     * Holds Pair(Integer item id, ChangeItemQuantityListener) entries; the Integer key is matched
     * with containsKey against the Integer-keyed maps built in sendUnsentRecords, so a String key
     * would never match.
     */
    ArrayList mChangeItemQuantityListeners = new ArrayList();
    /**
     * Adds up the quantity column of this user's rows for the item whose revised_at is NULL; rows
     * of 5, -2 and 3 give 6, and no rows give 0.
     */
    synchronized private long sumOfDeltaForItemId(final String itemId, final int userId){
        // One-element array so the anonymous command can write the total that this method reads
        // after post returns.
        final long[] quantitySum = new long[]{0};

        LocalDB.getInstance().post(new Command() {

            @Override
            public void execute(SQLiteDatabase db) {
                Cursor cursor = null;
                try {

                    String tableName = TABLENAME;
                    String[] columns = new String[] { "quantity" };
                    String selection = "user_id = ? and item_id = ? and revised_at is NULL";
                    String[] args = new String[] { String.valueOf(userId), itemId };
                    String groupBy = null;
                    String having = null;
                    String orderBy = null;
                    cursor = db.query(tableName, columns, selection, args, groupBy, having, orderBy);
                    while (cursor.moveToNext()) {
                        int index = 0;
                        quantitySum[0] += cursor.getLong(index++);
                    }
                } catch (SQLiteException e) {
                    // The exception is swallowed, so the total keeps whatever was summed before
                    // the failure.
                    e.printStackTrace();
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }

        });

        return quantitySum[0];
    }

    /**
     * Reads the result from the array after posting the command; if the command writes nothing the
     * method returns 0.
     */
    synchronized private long currentQuantityForItemId(String itemId, final int userId){

        final long[] quantitySum = new long[]{0};

        LocalDB.getInstance().post(new GetCurrentQuantityCommand(this, userId, itemId, quantitySum));

        return quantitySum[0];
    }

    /**
     * The array starts at 0, so 0 is returned when the command writes no id.
     */
    synchronized private int lastRecordIdForItemId(String itemId, final int userId) {

        final int[] id = new int[1];

        LocalDB.getInstance().post(new GetLastRecordIdCommand(this, userId, itemId, id));

        return id[0];
    }

    /**
     * Item id string to record id, the boundary for which rows updateQuantity may revise; filled
     * by updateOwnership(s) and sendUnsentRecords and replaced with an empty map once sentRecord
     * finishes the last pending reply.
     */
    private HashMap synchronizingRecordId = new HashMap();
    /**
     * Writes a server quantity back for one item in two commands, both bounded by the record id
     * held in synchronizingRecordId for that item.
     */
    private void updateQuantity(long quantity, String itemId, final int userId) {

        // Integer.MAX_VALUE stands for no boundary when the map has no entry for the item.
        final int id[] = new int[] { Integer.MAX_VALUE };

        if (synchronizingRecordId.containsKey(itemId)) {
            id[0] = (Integer) synchronizingRecordId.get(itemId);
        } else {
            PNLog.e("mSynchronozingRecordID does not contain " + itemId);
        }

        LocalDB.getInstance().post(new ReviseUnsentQuantitiesCommand(this, quantity, userId, itemId, id));

        // The last record id is capped at the stored boundary; with a boundary of 40 and a last
        // record of 45 the command gets 40, with a last record of 30 it gets 30.
        final int id2[] = new int[] { this.lastRecordIdForItemId(itemId, userId) };
        if (id2[0] > id[0]) {
            id2[0] = id[0];
        }

        LocalDB.getInstance().post(new ReviseLastRecordQuantityCommand(this, quantity, userId, itemId, id2));

    }

    /**
     * Posts a single insert of the server quantity for an item that has no rows for this user yet.
     */
    private void newItemWithId(String itemId, long quantity, final int userId) {

        LocalDB.getInstance().post(new InsertNewItemCommand(this, userId, itemId, quantity));

    }

    /**
     * Sets the current user's coin count from any ownership whose item is a coin; when several
     * coin items appear, the last one in the list wins.
     */
    private void updateCoinQuantity(List ownerships) {
        GarbevanController garbevanController = GarbevanController.getInstance();
        for (Iterator iterator = ownerships.iterator(); iterator.hasNext();) {
            ItemOwnership ownership = (ItemOwnership) iterator.next();
            Item item = garbevanController.getItem(ownership.getItemId());
            if (item.isCoin()) {
                garbevanController.getCurrentUser().setCoins(ownership.getQuantity());
            }
        }
    }

    private void updateCoinQuantityAtItemID(Item item) {
    }

    /**
     * The list is filled by the posted command and returned after post returns.
     */
    private synchronized List getUnsentItemIds(final int userId) {

        final ArrayList itemIds = new ArrayList();

        LocalDB.getInstance().post(new GetUnsentItemIdsCommand(this, userId, itemIds));

        return itemIds;
    }

    /**
     * Collects the distinct item ids this user has rows for, read with getInt, so callers must
     * test membership with Integer values.
     */
    private synchronized List getOwnItemIds(final int userId) {
        final List itemIds = new ArrayList();

        LocalDB.getInstance().post(new Command() {

            @Override
            public void execute(SQLiteDatabase database) {
                Cursor cursor = null;
                try {
                    String tableName = TABLENAME;
                    String[] columns = new String[] { "item_id" };
                    String selection = "user_id = ?";
                    String[] args = new String[] { String.valueOf(userId) };
                    String groupBy = null;
                    String having = null;
                    String orderBy = null;
                    // The leading true makes the query return each item_id once.
                    cursor = database.query(true, tableName, columns, selection, args,
                            groupBy, having, orderBy, null);

                    while (cursor.moveToNext()) {
                        int index = 0;
                        itemIds.add(cursor.getInt(index++));
                    }

                } catch (SQLiteException e) {
                    e.printStackTrace();

                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }

            }

        });

        return itemIds;
    }

    /**
     * Same lookup as the private overload, for the current user.
     */
    public long currentQuantityForItemId(String itemId) {
        GarbevanController sharedController = GarbevanController.getInstance();
        int currentUserId = sharedController.getCurrentUser().getUserId();
        return currentQuantityForItemId(itemId, currentUserId);
    }

    /**
     * Registers the listener and applies the change under one lock, so a round that snapshots
     * listeners in sendUnsentRecords sees both or neither; the send itself runs outside the lock.
     * Returns the clamped new quantity.
     */
    public long increaseOrDecreaseQuantityForItemId(int itemId, long quantity,
            final ChangeItemQuantityListener changeItemQuantityListener) {

        long newQuantity;
        synchronized (this) {
            if (changeItemQuantityListener != null) {
                PNLog.i(LogFilter.ITEM, "Register listener to mChangeItemQuantityListeners. ID:" + itemId
                        + ":" + quantity);
                mChangeItemQuantityListeners.add(new Pair(itemId, changeItemQuantityListener));
            }
            newQuantity = increaseOrDecreaseQuantityForItemId(itemId, quantity);
        }
        sendUnsentRecords();

        return newQuantity;
    }

    /**
     * Computes and records a clamped quantity change for the current user and returns the
     * resulting quantity.
     */
    private long increaseOrDecreaseQuantityForItemId(int itemId, long quantity) {
        String itemIdString = String.valueOf(itemId);
        GarbevanController garbevanController = GarbevanController.getInstance();
        int currentUserId = garbevanController.getCurrentUser().getUserId();
        long currentQuantity = currentQuantityForItemId(itemIdString, currentUserId);
        // The compound assignment stores the sum in both currentQuantity and the array.
        long newQuantity[] = new long[] { currentQuantity += quantity };
        Item item = garbevanController.getItem(itemIdString);
        if (item != null) {
            // Clamp the result to 0..maxQuantity and adjust the recorded delta accordingly
            long maxQuantity = item.getMaxQuantity();
            // Example: current 8, max 10, delta +5 gives 13, so the recorded delta becomes 10 - 8
            // = 2 and the result 10.
            if (newQuantity[0] > maxQuantity) {
                quantity = maxQuantity - currentQuantityForItemId(itemIdString);
                newQuantity[0] = maxQuantity;
            }
            // Example: current 3, delta -5 gives -2, so the recorded delta becomes -3 and the
            // result 0; for an unknown item neither bound applies.
            if (newQuantity[0] < 0) {
                quantity = -currentQuantityForItemId(itemIdString);
                newQuantity[0] = 0;
            }
        }
        // The delta passed here is the adjusted one, so the ledger sums to the clamped quantity.
        LocalDB.getInstance().post(
                new InsertQuantityChangeCommand(this, currentUserId, itemIdString, quantity, newQuantity));
        return newQuantity[0];
    }

    /**
     * A send calls onSuccess on the last listener of a group with the server's ownership list,
     * onMerged on the others and on listeners of items whose net change was zero, and onFailure on
     * all listeners of a group that failed.
     */
    public static interface ChangeItemQuantityListener {
        public void onSuccess(List items);

        public void onFailure(GarbevanError error);

        public void onMerged();

        public void onException(Exception exception);
    }

    public interface syncServerListener {
        void onSuccess();

        void onFailure(GarbevanError error);

        void onException(Exception exception);
    }

    /**
     * Pushes local changes first, then returns without notifying the listener when there is no
     * controller, no active session, a guest user or no item manager; otherwise fetches ownerships
     * and merges them before calling onSuccess.
     */
    public void startSynchronizationWithServer(final syncServerListener listener) {

        PNLog.d(LogFilter.DB, "Server Sync Start.");
        sendUnsentRecords();

        GarbevanController garbevanController = GarbevanController.getInstance();
        if (garbevanController == null) {
            return;
        }

        if (!GarbevanCore.getInstance().hasActiveSession()) {
            return;
        }

        if (garbevanController.isGuest()) {
            return;
        }

        if (garbevanController.getItemManager() == null) {
            return;
        }

        garbevanController.getItemManager().itemOwnerships(new ItemOwnershipListener() {
            @Override
            public void onSuccess(HashMap ownerships) {
                updateOwnerships(ownerships);
                listener.onSuccess();
            }

            @Override
            public void onFailure(GarbevanError error) {
                listener.onFailure(error);
            }

            @Override
            public void onException(Exception exception) {
                listener.onException(exception);
            }

            @Override
            public void onComplete() {
            }
        });

    }

    /**
     * Merges one server ownership: an owned item without unsent rows is revised to the server
     * quantity up to its current last record, an item with no rows is inserted, and an owned item
     * that still has unsent rows is left unchanged here.
     */
    public void updateOwnership(ItemOwnership ownership) {
        int currentUserId = GarbevanController.getInstance().getCurrentUser().getUserId();
        String itemId = ownership.getItemId();
        // parseInt is needed because the id lists hold Integers; a non-numeric id throws
        // NumberFormatException.
        if (getOwnItemIds(currentUserId).contains(Integer.parseInt(itemId))) {
            if (!getUnsentItemIds(currentUserId).contains(Integer.parseInt(itemId))) {
                synchronizingRecordId.put(itemId, lastRecordIdForItemId(itemId, currentUserId));
                updateQuantity(ownership.getQuantity(), itemId, currentUserId);
            }
        } else {
            newItemWithId(itemId, ownership.getQuantity(), currentUserId);
        }
        Item item = Item.itemWithId(Integer.parseInt(itemId));
        if (item != null && item.isCoin()) {
            updateCoinQuantityAtItemID(item);
        }
    }

    /**
     * Walks the master item list rather than the server map, so ownerships for items missing from
     * that list are ignored; an item absent from the map is revised to 0 unless it has unsent
     * rows. Ends by sending any remaining local changes.
     */
    public void updateOwnerships(HashMap ownerships) {
        final GarbevanController shared = GarbevanController.getInstance();
        int currentUserId = shared.getCurrentUser().getUserId();
        // Both lists are read once before the loop, so rows inserted during the loop are not
        // reflected in them.
        List ownItemIds = getOwnItemIds(currentUserId);
        List unsentItemIds = getUnsentItemIds(currentUserId);

        Collection itemsOnServer = MasterManager.getInstance().getItems();
        for (Iterator iterator = itemsOnServer.iterator(); iterator.hasNext();) {
            Item item = (Item) iterator.next();
            String stringItemId = item.getStringItemId();

            ItemOwnership anOwnership = (ItemOwnership) ownerships.get(stringItemId);

            if (anOwnership != null) {
                if (ownItemIds.contains(item.getItemId())) {
                    if (!unsentItemIds.contains(item.getItemId())) {
                        // The boundary is stored before updateQuantity reads it.
                        synchronizingRecordId.put(stringItemId,
                                lastRecordIdForItemId(stringItemId, currentUserId));
                        updateQuantity(anOwnership.getQuantity(), stringItemId, currentUserId);
                    }
                } else {
                    newItemWithId(stringItemId, anOwnership.getQuantity(), currentUserId);
                }
            } else {
                if (!unsentItemIds.contains(item.getItemId())) {
                    synchronizingRecordId.put(stringItemId,
                            lastRecordIdForItemId(stringItemId, currentUserId));
                    updateQuantity(0, stringItemId, currentUserId);
                }
            }
            if (item.isCoin()) {
                updateCoinQuantityAtItemID(item);
            }
        }

        sendUnsentRecords();
    }

    /**
     * Runs one sync round; the flag test and set happen under the lock so a second caller returns
     * early while a round is in flight.
     */
    final void sendUnsentRecords() {
        final GarbevanController shared = GarbevanController.getInstance();

        if (shared == null) {
            PNLog.w("GarbevanController hasn't started.");
            return;
        }

        if (!GarbevanCore.getInstance().hasActiveSession()) {
            PNLog.w("Active session is not found.");
            return;
        }

        synchronized (this) {
            if (mSynchronizingWithServer) {
                PNLog.w("is synchronizing");
                return;
            }

            mSynchronizingWithServer = true;
        }

        HashMap nonUpdateItem = new HashMap();
        HashMap gainedItemQuantitiesDict = new HashMap();
        HashMap consumedItemQuantitiesDict = new HashMap();
        ArrayList changeItemQuantityListeners;

        synchronized (this) {
            int currentUserId = shared.getCurrentUser().getUserId();
            Collection items = MasterManager.getInstance().getItems();
            Iterator keysIt = items.iterator();
            for (; (keysIt != null) && (keysIt.hasNext());) {
                Item anItem = (Item) keysIt.next();
                String stringItemId = anItem.getStringItemId();
                // -1 means the item has no rows with revised_at NULL, so it takes no part in this
                // round.
                int synchronizingId = getUnsentLastRecordIdAtItemId(stringItemId, currentUserId);
                if (synchronizingId == -1) {
                    continue;
                }

                // Records the highest such row id so later write-backs only revise rows that this
                // round has sent.
                synchronizingRecordId.put(stringItemId, synchronizingId);
                // A net of +4 goes to the gained map as 4, -4 goes to the consumed map as 4, and 0
                // goes to the unchanged map.
                long quantity = sumOfDeltaForItemId(stringItemId, currentUserId);
                if (quantity > 0) {
                    gainedItemQuantitiesDict.put(Integer.valueOf(stringItemId), quantity);
                } else if (quantity < 0) {
                    consumedItemQuantitiesDict.put(Integer.valueOf(stringItemId), -quantity);
                } else {
                    nonUpdateItem.put(Integer.valueOf(stringItemId), 0L);
                }
            }
            // Snapshot and clear under the lock, so listeners registered during the send wait for
            // the next round.
            changeItemQuantityListeners = new ArrayList(mChangeItemQuantityListeners);
            mChangeItemQuantityListeners.clear();
            // One pending reply per non-empty group, 0 to 3; gains plus unchanged items give 2. It
            // is set before any group is handled because notUpdateQuantity calls sentRecord
            // synchronously.
            mPendingRequests = (nonUpdateItem.size() > 0 ? 1 : 0) + (gainedItemQuantitiesDict.size() > 0 ? 1 : 0)
                    + (consumedItemQuantitiesDict.size() > 0 ? 1 : 0);
        }
        if (nonUpdateItem.size() > 0) {
            notUpdateQuantity(nonUpdateItem, changeItemQuantityListeners);
        }

        if (gainedItemQuantitiesDict.size() > 0) {
            acquireQuantity(gainedItemQuantitiesDict, changeItemQuantityListeners);
        }

        if (consumedItemQuantitiesDict.size() > 0) {
            consumeQuantity(consumedItemQuantitiesDict, changeItemQuantityListeners);
        }

        // With no group to send no reply will clear the flag, so it is cleared here.
        if (!((gainedItemQuantitiesDict.size() > 0) || (consumedItemQuantitiesDict.size() > 0) || (nonUpdateItem
                .size() > 0))) {
            mSynchronizingWithServer = false;
        }
    }

    /**
     * True while a round is in flight; cleared by sentRecord after the last reply, by the retry
     * runnable, or when a round has nothing to send.
     */
    boolean mSynchronizingWithServer;

    /**
     * Replies still expected in the current round; each sentRecord call decrements it.
     */
    private int mPendingRequests;

    /**
     * Items whose net change is zero need no server call; their listeners get onMerged and are
     * removed from the shared snapshot so later groups skip them.
     */
    private void notUpdateQuantity(HashMap nonUpdateItem, ArrayList listeners) {

        for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            Pair itemQuantity = (Pair) iterator.next();
            if (nonUpdateItem.containsKey(itemQuantity.first)) {
                ((ChangeItemQuantityListener) itemQuantity.second).onMerged();
                iterator.remove();
            }
        }
        List ownerships = new ArrayList();
        // Builds ownerships from the local quantity, narrowed to int, and feeds them to sentRecord
        // as if they were a server reply.
        for (Iterator iterator = nonUpdateItem.keySet().iterator(); iterator.hasNext();) {
            Integer it = (Integer) iterator.next();
            ItemOwnership ownership =
                    new ItemOwnership(String.valueOf(it),
                            (int) currentQuantityForItemId(String.valueOf(it)));
            ownerships.add(ownership);
        }
        sentRecord(ownerships);
    }

    /**
     * Moves listeners for gained items out of the snapshot, sends the item ids and amounts as
     * parallel lists in the map's entry order, and routes the reply to sentRecord or sentFailed.
     */
    private void acquireQuantity(HashMap gainedItemQuantitiesDict,
            final ArrayList changeItemQuantityListeners) {

        final List acquireListeners = new ArrayList();
        for (Iterator iterator = changeItemQuantityListeners.iterator(); iterator.hasNext();) {
            Pair itemQuantity = (Pair) iterator.next();
            if (gainedItemQuantitiesDict.containsKey(itemQuantity.first)) {
                iterator.remove();
                acquireListeners.add(itemQuantity);
            }
        }

        List itemIds = new ArrayList(gainedItemQuantitiesDict.size());
        List quantities = new ArrayList(gainedItemQuantitiesDict.size());
        for (Iterator iterator = gainedItemQuantitiesDict.entrySet().iterator(); iterator
                .hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            itemIds.add((Integer) entry.getKey());
            quantities.add((Long) entry.getValue());
        }

        GarbevanController.getInstance().getItemManager().acquireItems(itemIds, quantities, new ItemAcquireItemsListener() {

            @Override
            public void onSuccess(List onFailure) {
                PNLog.i(LogFilter.JUNIT, "acquireItems is success." + ((ItemOwnership) onFailure.get(0)).getQuantity()
                        + ". acquireListeners size is " + acquireListeners.size());
                // Only the final listener receives the ownership list; earlier ones for the same
                // group get onMerged.
                for (int i = 0; i < acquireListeners.size(); i++) {
                    if (i + 1 == acquireListeners.size()) {
                        ChangeItemQuantityListener changeItemQuantityListener =
                                (ChangeItemQuantityListener) ((Pair) acquireListeners.get(i)).second;
                        changeItemQuantityListener.onSuccess(onFailure);
                    } else {
                        ChangeItemQuantityListener changeItemQuantityListener =
                                (ChangeItemQuantityListener) ((Pair) acquireListeners.get(i)).second;
                        changeItemQuantityListener.onMerged();
                    }
                }
                sentRecord(onFailure);
            }

            @Override
            public void onException(Exception exception) {

                PNLog.w("Failed to synchronize with server. Exception:" + exception.getMessage());
                this.sendFailure(new GarbevanError("", exception));
            }

            @Override
            public void onFailure(GarbevanError error) {

                PNLog.w("Failed to synchronize with server. ErrorCode:" + error.code);
                this.sendFailure(error);

            }

            @Override
            public void onComplete() {

            }

            // Shared by both failure paths; an exception is wrapped in a GarbevanError with an
            // empty message. The listeners are notified and then queued again so the next round
            // can report on them.
            private void sendFailure(GarbevanError error) {
                for (Iterator iterator = acquireListeners.iterator(); iterator.hasNext();) {
                    Pair pair = (Pair) iterator.next();
                    ChangeItemQuantityListener changeItemQuantityListener =
                            (ChangeItemQuantityListener) pair.second;
                    changeItemQuantityListener.onFailure(error);
                }
                // Locked because mChangeItemQuantityListeners is also read and cleared under the
                // same lock in sendUnsentRecords.
                synchronized (ItemHistory.this) {
                    mChangeItemQuantityListeners.addAll(acquireListeners);
                }
                sentFailed();
            }
        });
    }

    /**
     * Mirrors acquireQuantity for items with a negative net, sending magnitudes through
     * consumeItems.
     */
    private void consumeQuantity(HashMap consumedItemQuantitiesDict,
            final ArrayList changeItemQuantityListeners) {

        final List consumeListeners = new ArrayList();
        for (Iterator iterator = changeItemQuantityListeners.iterator(); iterator.hasNext();) {
            Pair itemQuantity = (Pair) iterator.next();
            if (consumedItemQuantitiesDict.containsKey(itemQuantity.first)) {
                iterator.remove();
                consumeListeners.add(itemQuantity);
            }
        }

        List itemIds = new ArrayList(consumedItemQuantitiesDict.size());
        List quantities = new ArrayList(consumedItemQuantitiesDict.size());
        for (Iterator iterator = consumedItemQuantitiesDict.entrySet().iterator(); iterator
                .hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            itemIds.add((Integer) entry.getKey());
            quantities.add((Long) entry.getValue());
        }

        GarbevanController.getInstance().getItemManager().consumeItems(itemIds, quantities, new ItemConsumeItemsListener() {

            @Override
            public void onSuccess(List items) {
                PNLog.i(LogFilter.JUNIT, "consumeItems is success. " + ((ItemOwnership) items.get(0)).getQuantity()
                        + ". consumeListeners size is " + consumeListeners.size());
                for (int i = 0; i < consumeListeners.size(); i++) {
                    if (i + 1 == consumeListeners.size()) {
                        ChangeItemQuantityListener changeItemQuantityListener =
                                (ChangeItemQuantityListener) ((Pair) consumeListeners.get(i)).second;
                        changeItemQuantityListener.onSuccess(items);
                    } else {
                        ChangeItemQuantityListener changeItemQuantityListener =
                                (ChangeItemQuantityListener) ((Pair) consumeListeners.get(i)).second;
                        changeItemQuantityListener.onMerged();
                    }
                }
                sentRecord(items);
            }

            @Override
            public void onException(Exception exception) {
                PNLog.w("Failed to synchronize with server. Exception:" + exception.getMessage());
                this.sendFailure(new GarbevanError("", exception));
            }

            @Override
            public void onFailure(GarbevanError error) {
                PNLog.w("Failed to synchronize with server. ErrorCode:" + error.code);
                this.sendFailure(error);
            }

            @Override
            public void onComplete() {

            }

            private void sendFailure(GarbevanError error) {
                for (Iterator iterator = consumeListeners.iterator(); iterator.hasNext();) {
                    Pair pair = (Pair) iterator.next();
                    ChangeItemQuantityListener changeItemQuantityListener =
                            (ChangeItemQuantityListener) pair.second;
                    changeItemQuantityListener.onFailure(error);
                }
                synchronized (ItemHistory.this) {
                    mChangeItemQuantityListeners.addAll(consumeListeners);
                }
                sentFailed();
            }
        });

    }

    /**
     * Finds the highest row id among this user's rows for the item with revised_at NULL, or -1
     * when there is none or the query fails.
     */
    private synchronized int getUnsentLastRecordIdAtItemId(String itemId, final int userId) {

        final int[] id = new int[] { -1 };
        final String itemId_ = itemId;

        LocalDB.getInstance().post(new Command() {

            @Override
            public void execute(SQLiteDatabase database) {
                Cursor cursor = null;
                try {
                    String tableName = TABLENAME;
                    String[] columns = new String[] { "id" };
                    String selection = "user_id = ? and item_id = ? and revised_at is NULL";
                    String[] args = new String[] { String.valueOf(userId), itemId_ };
                    String groupBy = null;
                    String having = null;
                    // The LIMIT is appended through orderBy because this query overload has no
                    // limit parameter.
                    String orderBy = "id desc LIMIT 1";
                    cursor = database.query(tableName, columns, selection, args, groupBy,
                            having, orderBy);

                    if (cursor.moveToNext()) {
                        int index = 0;
                        id[0] = cursor.getInt(index++);
                    }

                } catch (SQLiteException e) {
                    e.printStackTrace();

                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }

            }

        });

        return id[0];
    }

    /**
     * Retry delay in seconds; reset to 1 by sentRecord and doubled by sentFailed.
     */
    private int mRetryDelay;

    /**
     * Handles one reply: updates coins, resets the retry delay and writes each returned quantity
     * back through updateQuantity within the boundary stored for that item.
     */
    final void sentRecord(List items) {
        final GarbevanController shared = GarbevanController.getInstance();
        updateCoinQuantity(items);
        int userId = shared.getCurrentUser().getUserId();
        mRetryDelay = 1;

        for (Iterator iterator = items.iterator(); iterator.hasNext();) {
            ItemOwnership ownership = (ItemOwnership) iterator.next();

            long quantity = ownership.getQuantity();
            String itemId = ownership.getItemId();
            updateQuantity(quantity, itemId, userId);

        }

        synchronized (this) {
            // Until the last pending reply arrives the round stays open; the last one clears the
            // flag and boundaries, then starts a new round to pick up changes made meanwhile.
            if (--mPendingRequests > 0) {
                return;
            }
            mSynchronizingWithServer = false;
            synchronizingRecordId = new HashMap();
        }
        sendUnsentRecords();
    }

    /**
     * Reports the failure and schedules a new round; starting from 0 the first delay is 1 second,
     * while after a success the reset to 1 makes successive failures wait 2, 4, then 8 seconds.
     */
    final void sentFailed() {
        final GarbevanController sharedGarbevanController = GarbevanController.getInstance();
        sharedGarbevanController.sendReport("item sync failed.");
        // Retry with a delay that doubles on every failure
        if (mRetryDelay == 0) {
            mRetryDelay = 1;
        } else {
            mRetryDelay = mRetryDelay << 1;
        }

        // The runnable is posted to the main looper and clears the flag itself, since the failed
        // round never reaches sentRecord.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSynchronizingWithServer = false;
                sendUnsentRecords();
            }
        }, mRetryDelay * 1000);
    }

    /**
     * Created when the class loads; getInstance always returns this one object.
     */
    private static ItemHistory mInstance = new ItemHistory();

    public static ItemHistory getInstance() {
        return mInstance;
    }
}
