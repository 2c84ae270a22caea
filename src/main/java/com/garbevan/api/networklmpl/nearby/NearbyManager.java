/*
 * Runs a Bluetooth-based nearby match session in which one device owns the room and the others
 * join it. All of them derive the same service UUID from the game key and lobby id. createRoom or
 * joinRoom shows a pairing hint first. After the user confirms, the owner accepts connections and
 * a guest connects to the host device. ConnectionManager moves the packets and keeps the
 * per-address socket map, which this class reads and trims, while the heartbeat manager watches
 * those sockets once startGame runs. Listener callbacks are posted through mainThreadHandler.
 * setNearbyRoom must be called before the room methods, which all dereference nearbyRoom.
 */
package com.garbevan.api.networklmpl.nearby;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.garbevan.GameSession;
import com.garbevan.GameSessionListener;
import com.garbevan.GameSet;
import com.garbevan.Lobby;
import com.garbevan.GarbevanController;
import com.garbevan.Peer;
import com.garbevan.R;
import com.garbevan.Room;
import com.garbevan.Session;
import com.garbevan.User;
import com.garbevan.api.networklmpl.bluetooth.AsyncBluetoothSocket;
import com.garbevan.api.networklmpl.bluetooth.BluetoothController;
import com.garbevan.api.networklmpl.bluetooth.BluetoothPacket;
import com.garbevan.api.networklmpl.udp.RematchListener;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;
import com.garbevan.ui.NearbyMatchJoinedRoomActivityListener;
import com.garbevan.ui.RoomUpdateListener;
import com.garbevan.ui.parts.GarbevanAlertDialog;
import com.garbevan.util.MiscUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;

public class NearbyManager extends GameSession {

    private static final int GAME_START_DELAY_MILLIS = 500;
    private static final int GAME_START_WAIT_TIME_MILLIS = 3000;
    /**
     * Shared by every instance: updateUUID sets it and startAccept passes it to the connection
     * manager, so it stays null until setNearbyLobby has run.
     */
    public static UUID myUUID = null;
    protected RoomUpdateListener mRoomUpdateListener;
    protected Lobby nearbyLobby;
    protected static final int BLUETOOTH = 1;
    public NearbyRoom nearbyRoom;
    protected NearbyMatchJoinedRoomActivityListener joinedActivityListener;
    /**
     * Starts true; the pairing-timeout runnable reads it to decide whether to drop peers and
     * report a timeout.
     */
    protected boolean hasNotReceivedGameStart = true;
    protected boolean hasGameStarted;
    /**
     * On the owner, addSelf sets this to the device's own address; on a guest, startJoinInRoom
     * sets it to the host device's address, and leaveRoom uses it as the key of the host socket.
     */
    protected String hostAddress = null;
    protected ArrayList pairAddressCounter = null;
    protected ArrayList syncAddressCounter = null;
    /**
     * Keyed by caller-chosen strings; the values are iterated on the handler's thread for every
     * notification.
     */
    protected HashMap mGameSessionListeners;
    protected PrivateThread privateThread = new PrivateThread(this);
    private long matchStartedTimeMillis = 0;
    protected ConnectionManager connectionManager = null;
    private BluetoothAdapter btAdapter = BluetoothController.getBluetoothAdapter();
    protected Handler mainThreadHandler;
    protected NearbyHeartbeatManager heartbeatManager = new NearbyHeartbeatManager();

    /**
     * Builds the connection manager with a listener bound to this instance and starts
     * privateThread at once, so every instance starts its own thread.
     */
    public NearbyManager() {
        super();
        connectionManager = new ConnectionManager(new MyConnectionManagerListener(this));
        hasGameStarted = false;
        hostAddress = null;
        mGameSessionListeners = new HashMap();
        // new Handler() binds to the looper of the constructing thread, and every posted listener
        // callback runs there.
        mainThreadHandler = new Handler();
        privateThread.start();
    }


    /**
     * Resets match state after leaveRoom: heartbeat targets, the started flag, peers, the join
     * count, hostAddress and any sockets still held.
     */
    private void complete() {
        heartbeatManager.clearTarget();
        hasGameStarted = false;
        nearbyRoom.clearPeers();
        nearbyRoom.setJoinCount(0);
        hostAddress = null;
        removeAllMemberSockets();
    }

    final void ensureBluetoothDiscoverable() {
        // The request goes out only when the adapter is not already connectable and discoverable,
        // and only the owner asks, because guests connect out rather than being found.
        if (btAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
            if (nearbyRoom.isOwner()) {
                GarbevanController.getInstance().getIntentManager().ensureBluetoothDiscoverable(300);
            }
        }
    }

    final void notifyFinishMatch() {

        // Posting puts the finish callbacks on the handler's thread; every listener receives a
        // null result.
        NearbyManager.this.mainThreadHandler.post(new Runnable() {
            public void run() {
                for (GameSessionListener listener : (Collection<GameSessionListener>) mGameSessionListeners.values()) {
                    listener.onMatchFinished(null);
                }
            }
        });
    }

    /**
     * Collects the addresses of the given peers and returns whatever sendDataPacket reports for
     * that distribution list.
     */
    private boolean send(byte[] buf, ArrayList peers) {
        ArrayList distributionList = new ArrayList();
        for (Object peer : peers) {
            NearbyPeer nbp = (NearbyPeer) peer;
            distributionList.add(nbp.getAddress());
        }
        boolean doesSendSucceed = connectionManager.sendDataPacket(buf, distributionList);
        return doesSendSucceed;
    }

    private void showPairingHint(final Activity activity, final android.view.View.OnClickListener listener) {
        if (activity == null) {
            PNLog.e("Activity is null.");
            return;
        }

        String title = "Hint";
        String message = activity.getString(R.string.PN_UI_LOCALMATCH_pairing_hint);
        final GarbevanAlertDialog dialog = GarbevanController.getInstance().garbevanAlertOK(title, message);
        // The dialog is not cancelable, so OK is the only way on. OK dismisses the dialog, then
        // runs the caller's listener. With a null activity the method returns early and the
        // listener never runs.
        dialog.setCancelable(false);
        dialog.getOkButton().setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick(v);
            }
        });
        dialog.show();
    }

    final void startAccept() throws IOException {
        connectionManager.startAccept(myUUID, nearbyRoom);
    }

    final void startJoinInRoom(BluetoothDevice device) {
        // The address is recorded before connecting so that leaveRoom can later find the host
        // socket under this key.
        hostAddress = device.getAddress();
        connectionManager.startJoin(device);
    }

    private void stopAccept() {
        connectionManager.stopAccept();
    }

    /**
     * Registers the local user as the owner peer, using the current join count as its joined
     * number. If nearbyRoom is null, the NullPointerException is caught and printed, and no peer
     * is added.
     */
    public void addSelf(User self) {
        try {
            NearbyPeer peer = new NearbyPeer();
            peer.setUser(self);
            hostAddress = BluetoothController.getDeviceAddress();
            peer.setAddress(hostAddress);
            peer.setIsOwer(true);
            peer.setJoinedNumber(nearbyRoom.getJoinCount());

            nearbyRoom.addPeers(btAdapter.getAddress(), peer);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void callMatchStart() {

        // Only the owner may start the match; on a guest this throws before anything is sent.
        if (!nearbyRoom.isOwner()) {
            throw new IllegalStateException("this method should be called when self peer is owner.");
        }

        ArrayList peers = new ArrayList();
        Set<String> keysOfAddedPeer = nearbyRoom.getPeers().keySet();
        for (String key : keysOfAddedPeer) {
            peers.add(key);
        }

        // The owner's own key is dropped. For example, with peers keyed by self, B and C,
        // startMatch receives [B, C].
        peers.remove(connectionManager.getSelfAddress());

        connectionManager.startMatch(peers);
    }

    public void closeGameSession() {
        // leaveRoom runs first so the leave or host-leave packets go out over sockets that
        // complete then tears down.
        leaveRoom();
        complete();

        mainThreadHandler.post(new Runnable() {
            public void run() {
                for (GameSessionListener listener : (Collection<GameSessionListener>) mGameSessionListeners.values()) {
                    listener.onGameSessionClosed();
                }
            }
        });
    }

    public void createRoom() {
        PNLog.d(LogFilter.LOCAL_MATCH, "Start");
        // The owner counts itself, so a new room starts at one, whereas joinRoom starts a guest at
        // zero.
        nearbyRoom.setJoinCount(1);
        nearbyRoom.setOwner(true);
        hasGameStarted = false;
        Activity activity = GarbevanController.getMainActivity();
        showPairingHint(activity, new android.view.View.OnClickListener() {
            public void onClick(View v) {
                ensureBluetoothDiscoverable();
                try {
                    // An IOException here is only printed, so the room stays open without
                    // accepting connections.
                    startAccept();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void disconnect() {
        PNLog.i(LogFilter.LOCAL_MATCH, "disconnect is called");
    }

    public void disconnectPeer(final Peer peer) {
        // A null peer is ignored. Any other peer must be a NearbyPeer, or the cast
        // throws. Its socket and heartbeat target are removed before listeners hear of the
        // disconnect.
        if (peer != null) {
            PNLog.i(LogFilter.LOCAL_MATCH, "NearbyManager::DisconnectPeer is called. Peer:" + peer.getUser().getUsername());
            NearbyPeer p = (NearbyPeer) peer;
            removeMemberSocket(p.getAddress());

            mainThreadHandler.post(new Runnable() {
                public void run() {
                    for (GameSessionListener listener : (Collection<GameSessionListener>) mGameSessionListeners.values()) {
                        listener.onDisconnect(NearbyManager.this, peer);
                    }
                }
            });
        }
    }

    public void finishMatch(GameSet result) {
        // The finish packet goes to the remote peers first; the local listeners are then told
        // through notifyFinishMatch.
        connectionManager.sendFinishPacket();
        notifyFinishMatch();
    }

    public String generateUUID(String gameKey, String lobbyID) {
        if (gameKey == null || lobbyID == null) {
            throw new IllegalArgumentException();
        }

        // Example: game key "abc" and lobby id "7" give the seed "Pankiaabc7". Every device with
        // the same game and lobby produces the same digest and so the same UUID.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("Garbevan");
        stringBuffer.append(gameKey);
        stringBuffer.append(lobbyID);

        PNLog.d(LogFilter.LOCAL_MATCH, "generate UUID from seed of " + stringBuffer.toString());
        return MiscUtil.getMD5FromString(stringBuffer.toString());
    }

    public long getElapsedTimeMillis() {
        // matchStartedTimeMillis is set only in startGame; before that it is 0, so the result is
        // simply the current clock value.
        return System.currentTimeMillis() - matchStartedTimeMillis;
    }

    public Collection getGameSessionListeners() {
        PNLog.i(LogFilter.LOCAL_MATCH, "getGameSessionListeners is called.");
        return null;
    }

    public int getLobbyId() {
        // Reads the lobby through the controller's NearbyManager rather than this instance, and
        // returns -1 when the controller or that manager is missing.
        GarbevanController controller = GarbevanController.getInstance();
        if (controller == null || controller.getNearbyManager() == null) {
            return -1;
        }

        return controller.getNearbyManager().getNearbyLobby().getId();
    }

    protected HashMap getMemberSocks() {
        // Returns the connection manager's own map, so removals made through it change the
        // connection manager's state.
        return connectionManager.btSockets;
    }

    public Lobby getNearbyLobby() {
        return nearbyLobby;
    }

    public NearbyRoom getNearbyRoom() {
        return nearbyRoom;
    }

    public List getPeers() {
        List peerList = null;
        // Returns a new list of the room's peer values, so callers can change it without touching
        // the room; it is empty when no room is set.
        if (nearbyRoom != null) {
            peerList = new ArrayList(nearbyRoom.getPeers().size());
            for (Object objectRepresentingPeer : nearbyRoom.getPeers().values()) {
                peerList.add(objectRepresentingPeer);
            }
        } else {
            peerList = new ArrayList(0);
        }

        return peerList;
    }

    public int getRematchTableSize() {
        PNLog.i(LogFilter.LOCAL_MATCH, "getRematchTableSize is called");
        return 0;
    }

    public void getRoomNameFromDevice(BluetoothDevice device, final GetRoomNameFromDeviceListener listener) {
        PNLog.d(LogFilter.LOCAL_MATCH, "getRoomName. " + device.getAddress());

        // Adapts the connection manager's callback to the caller's listener, passing the device
        // and name through unchanged.
        connectionManager.startGetRoomName(device, new ConnectionManager.StartGetRoomNameListener() {
            public void onFailure(BluetoothDevice device) {
                listener.onFailure(device);
            }

            public void onSuccess(BluetoothDevice device, String deviceName) {
                listener.onSuccess(device, deviceName);
            }
        });
    }

    public RoomUpdateListener getRoomUpdateListener() {
        return mRoomUpdateListener;
    }

    public void initialize() {
        heartbeatManager.clearTarget();
        // Empties the socket map directly, without calling connectionManager.finish for each
        // address as removeAllMemberSockets does.
        connectionManager.btSockets.clear();
    }

    public boolean isInternetMatch() {
        return false;
    }

    public void joinRoom(final BluetoothDevice device) {
        nearbyRoom.setOwner(false);
        hasGameStarted = false;
        nearbyRoom.setJoinCount(0);
        final Activity activity = GarbevanController.getMainActivity();
        final Handler mainThreadHandler = this.mainThreadHandler;

        showPairingHint(activity, new android.view.View.OnClickListener() {
            public void onClick(View v) {
                // The join is posted to the handler rather than run inside the click callback, so
                // it starts on a later turn of that looper.
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        startJoinInRoom(device);
                    }
                });
            }
        });
    }

    public void leaveRoom() {
        PNLog.d(LogFilter.LOCAL_MATCH, "");
        // Accepting stops first so no new connection arrives while the room is torn down.
        stopAccept();
        if (nearbyRoom.isOwner()) {
            // The owner sends HOST_LEAVE carrying its own address to every socket that is still
            // connected; a guest instead sends a leave packet carrying its device address to the
            // host socket alone.
            BluetoothPacket packet = BluetoothPacket.getHostLeavePacket(hostAddress);
            Set<Map.Entry> entries = getMemberSocks().entrySet();
            for (Map.Entry e : entries) {
                AsyncBluetoothSocket abs = (AsyncBluetoothSocket) e.getValue();
                if (abs.connected()) {
                    PNLog.d(LogFilter.LOCAL_MATCH, "Sending HOST_LEAVE to " + e.getKey());
                    abs.send(packet);
                }
            }
        } else {
            PNLog.d(LogFilter.LOCAL_MATCH, "Send leave request to Host(" + hostAddress + ")");
            AsyncBluetoothSocket abs = (AsyncBluetoothSocket) getMemberSocks().get(hostAddress);
            if (abs != null) {
                BluetoothPacket packet = BluetoothPacket.getLeavePacket(BluetoothController.getDeviceAddress());
                abs.send(packet);
            } else {
                PNLog.w("host socket is null");
            }
        }
        removeAllMemberSockets();
        nearbyRoom.clearPeers();
    }

    public List peerList() {
        PNLog.i(LogFilter.LOCAL_MATCH, "peerList is called.");
        return null;
    }

    public void registerGameSessionListener(String key, GameSessionListener listener) {
        // A second registration under the same key replaces the first listener.
        mGameSessionListeners.put((String) key, (GameSessionListener) listener);
    }

    public void removeAllListener() {
        PNLog.i(LogFilter.LOCAL_MATCH, "removeAllListener is called.");
    }

    protected void removeAllMemberSockets() {
        // The keys are copied because removeMemberSocket deletes from the same map; iterating its
        // live key set would throw ConcurrentModificationException.
        Set<String> keys = new HashSet(getMemberSocks().keySet());
        for (String key : keys) {
            removeMemberSocket(key);
        }
    }

    public void removeListener(String key) {
        PNLog.i(LogFilter.LOCAL_MATCH, "removeListener is called.");
    }

    protected void removeMemberSocket(String address) {
        // Closes the connection, stops its heartbeat and then drops the map entry, all keyed by
        // the same address.
        connectionManager.finish(address);
        heartbeatManager.removeTarget(address);
        getMemberSocks().remove(address);
    }

    public boolean send(byte[] buf, Session.ConnectionType connectionType) {
        // A null buffer returns false without sending; any other buffer goes to every peer in the
        // room.
        if (buf == null) {
            PNLog.w("Parameter is invalid.");
            return false;
        }

        boolean isSuccess = send((byte[]) buf, (ArrayList) getPeers());
        return isSuccess;
    }

    public boolean send(byte[] buf, Collection toUsers, Session.ConnectionType connectionType) {
        if (buf == null || toUsers == null) {
            PNLog.w("Parameter is invalid.");
            return false;
        }

        boolean isSuccess = send((byte[]) buf, (ArrayList) toUsers);
        return isSuccess;
    }

    public void sendRematchRequest(boolean waitForRematch) {
        PNLog.i(LogFilter.LOCAL_MATCH, "sendRematchRequest is called");
    }

    public void setNearbyLobby(Lobby o) {
        if (GarbevanController.getInstance() == null || GarbevanController.getInstance().getConfig() == null) {
            throw new IllegalStateException();
        }
        // The UUID is derived before the lobby is stored. A missing controller or config throws
        // IllegalStateException, and a null lobby fails at getId.
        updateUUID(generateUUID(GarbevanController.getInstance().getConfig().getGameKey(), String.valueOf(o.getId())));
        nearbyLobby = o;
    }

    public void setNearbyMatchJoinedRoomActivityListener(NearbyMatchJoinedRoomActivityListener listener) {
        joinedActivityListener = listener;
    }

    public void setNearbyRoom(Room o) {
        nearbyRoom = (NearbyRoom) o;
    }

    public void setRematchListener(RematchListener listener) {
        PNLog.i(LogFilter.LOCAL_MATCH, "setRematchListener is called.");
    }

   public void setRoomUpdateListener(RoomUpdateListener listener) {
        this.mRoomUpdateListener = listener;
    }

    protected void startGame() {

        // Records the start time and registers each socket held at this moment with the heartbeat
        // manager; sockets added later are not monitored.
        hasGameStarted = true;
        matchStartedTimeMillis = System.currentTimeMillis();
        Set<Map.Entry> entries = getMemberSocks().entrySet();
        for (Map.Entry e : entries) {
            heartbeatManager.addTarget((String) e.getKey(), (AsyncBluetoothSocket) e.getValue());
        }
        mainThreadHandler.post(new Runnable() {
            public void run() {
                // The room update listener hears of the start before any game session listener
                // does; all run on the handler's thread.
                mRoomUpdateListener.onGameStart();

                for (GameSessionListener listener : (Collection<GameSessionListener>) mGameSessionListeners.values()) {
                    listener.onStart(NearbyManager.this);
                }
            }
        });
    }

   public void startGameSession() {
        PNLog.i(LogFilter.LOCAL_MATCH, "startGameSession is called");
    }

    // Formats the hex digest as an 8-4-4-4-rest UUID string.
    public void updateUUID(String seed) {
        // A null seed throws. Fewer than 20 characters makes substring throw, and non-hex groups
        // make UUID.fromString throw. A 32-character MD5 hex digest splits into groups of 8, 4, 4,
        // 4 and 12.
        if (seed == null) {
            throw new IllegalArgumentException();
        }

        myUUID = UUID.fromString(String.format("%s-%s-%s-%s-%s",
                seed.substring(0, 8),
                seed.substring(8, 12),
                seed.substring(12, 16),
                seed.substring(16, 20),
                seed.substring(20)));
    }

    public void waitForRematch(int result) {
        PNLog.i(LogFilter.LOCAL_MATCH, "waitForRematch is called");
    }

    /**
     * Callback that receives either a device's room name or a failure for that device.
     */
    public interface GetRoomNameFromDeviceListener {
        public void onSuccess(BluetoothDevice device, String deviceName);

        public void onFailure(BluetoothDevice device);
    }

    /**
     * Peer of a nearby match, known by the address of its Bluetooth device.
     */
    public static class NearbyPeer extends Peer {
        private static final long serialVersionUID = 1L;
        private String address;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        @Override
        public String toStringAddress() {
            return address;
        }
    }

    /**
     * Room of a nearby match: its peers keyed by Bluetooth address, in the order they came in.
     */
    public static class NearbyRoom extends Room {
        private LinkedHashMap peers = new LinkedHashMap();

        public NearbyRoom(GameSession session) {
            super(session);
        }

        public HashMap getPeers() {
            return peers;
        }

        public void addPeers(String address, NearbyPeer peer) {
            peers.put(address, peer);
        }

        public void clearPeers() {
            peers.clear();
        }

        protected String getPeersString() {
            return "\"Peer\":" + peers.keySet();
        }

        public List getRoomMembers() {
            return new ArrayList(peers.values());
        }

        public int getPeersNum() {
            return peers.size();
        }

        public void removePeers(Peer peer) {
            if (peer instanceof NearbyPeer) {
                peers.remove(((NearbyPeer) peer).getAddress());
            }
        }
    }

    /**
     * Looper thread of the manager; the delayed start of a game runs on it.
     */
    static class PrivateThread extends Thread {
        final NearbyManager nearbyManager;
        Handler handler;

        PrivateThread(NearbyManager nearbyManager) {
            this.nearbyManager = nearbyManager;
        }

        @Override
        public void run() {
            Looper.prepare();
            handler = new Handler();
            Looper.loop();
        }
    }

    /**
     * Turns the connection manager's events into changes of the room and calls of the room,
     * join and game session listeners, which are posted to mainThreadHandler.
     */
    static class MyConnectionManagerListener implements ConnectionManagerListener {
        final NearbyManager nearbyManager;

        MyConnectionManagerListener(NearbyManager nearbyManager) {
            this.nearbyManager = nearbyManager;
        }

        private void postUpdateRoomMembers() {
            nearbyManager.mainThreadHandler.post(() -> nearbyManager.mRoomUpdateListener.onUpdateRoomMembers());
        }

        /**
         * A guest takes the room's members from the host's report.
         */
        public void onUpdateRoom(int roomMin, int roomMax, ArrayList members) {
            nearbyManager.nearbyRoom.clearPeers();
            for (Object member : members) {
                NearbyPeer peer = (NearbyPeer) member;
                nearbyManager.nearbyRoom.addPeers(peer.getAddress(), peer);
            }
            nearbyManager.nearbyRoom.setMinMemberNum(roomMin).setMaxMemberNum(roomMax);
            postUpdateRoomMembers();
        }

        public void onRoomJoinSuccess(int memberCount, int roomMin, int roomMax) {
            nearbyManager.nearbyRoom.setMinMemberNum(roomMin).setMaxMemberNum(roomMax);
            nearbyManager.mainThreadHandler.post(() -> nearbyManager.joinedActivityListener.onJoinSuccess());
        }

        public void onRoomJoinFailed() {
            nearbyManager.mainThreadHandler.post(() -> nearbyManager.joinedActivityListener.onJoinFailed());
        }

        /**
         * Drops the member and its socket; the host then reports the room left to the others.
         */
        public void onDisconnect(String addressDisconnected) {
            NearbyPeer leftPeer = (NearbyPeer) nearbyManager.nearbyRoom.getPeers().remove(addressDisconnected);
            nearbyManager.removeMemberSocket(addressDisconnected);
            nearbyManager.mainThreadHandler.post(new NotifyPeerLeftRunnable(this, leftPeer, addressDisconnected));
            if (nearbyManager.nearbyRoom.isOwner()) {
                try {
                    nearbyManager.connectionManager.sendReportPacket();
                } catch (JSONException e) {
                    PNLog.e(e);
                }
                postUpdateRoomMembers();
            }
        }

        public void onLeave(String from) {
            onDisconnect(from);
        }

        public void onGameStartSuccess() {
            nearbyManager.hasNotReceivedGameStart = false;
            nearbyManager.privateThread.handler.postDelayed(() -> nearbyManager.startGame(), GAME_START_DELAY_MILLIS);
        }

        /**
         * The host reports at once; a guest waits a little longer for the game start.
         */
        public void onGameStartFailed() {
            if (nearbyManager.nearbyRoom.isOwner()) {
                nearbyManager.mainThreadHandler.post(new ReportPairingTimeoutRunnable(this));
            } else {
                nearbyManager.mainThreadHandler.postDelayed(new GameStartWaitTimeoutRunnable(this), GAME_START_WAIT_TIME_MILLIS);
            }
        }

        public void onFinish() {
            nearbyManager.notifyFinishMatch();
        }

        public void onReceiveData(String from, byte[] data) {
            nearbyManager.mainThreadHandler.post(new DeliverReceivedDataRunnable(this, from, data));
        }

        public void onHostLeave() {
            nearbyManager.mainThreadHandler.post(() -> nearbyManager.joinedActivityListener.onHostLeave());
        }

        /**
         * The host adds a guest that has connected to every member, with the next join number.
         */
        public void onJoinedMember(User user, String macAddress) {
            NearbyPeer peer = new NearbyPeer();
            peer.setUser(user);
            peer.setAddress(macAddress);
            peer.setJoinedNumber(nearbyManager.nearbyRoom.getJoinCount());
            nearbyManager.nearbyRoom.setJoinCount(nearbyManager.nearbyRoom.getJoinCount() + 1);
            nearbyManager.nearbyRoom.addPeers(macAddress, peer);
            postUpdateRoomMembers();
        }
    }
}
