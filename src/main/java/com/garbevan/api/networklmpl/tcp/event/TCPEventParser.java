/*
 * Turns JSON messages from a TCP back channel into match-room callbacks on a single
 * TCPEventListener. onReceive parses each message's events array, splits every topic on "/" and
 * sends room join, leave, match_start and match_finish events and session delete events to private
 * handlers. The join and match_start handlers share the mIsMatchStartTimeout flag. A join that
 * fills the room arms a delayed timeout check and, for the room owner, a delayed start request,
 * while a later match_start clears the flag so the check stays silent. The handlers read and
 * update the current InternetRoom taken from GarbevanController, and in debug mode they also show
 * toasts.
 */
package com.garbevan.api.networklmpl.tcp.event;

import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.garbevan.InternalSettings;
import com.garbevan.GarbevanController;
import com.garbevan.Peer;
import com.garbevan.User;
import com.garbevan.api.networklmpl.http.models.EventModel;
import com.garbevan.api.networklmpl.http.models.UserModel;
import com.garbevan.api.networklmpl.tcp.TCPBackChannelListener;
import com.garbevan.api.networklmpl.tcp.TCPConnection;
import com.garbevan.api.networklmpl.udp.InternetMatchManager.InternetPeer;
import com.garbevan.api.networklmpl.udp.InternetMatchManager.InternetRoom;
import com.garbevan.api.networklmpl.udp.UDPController;
import com.garbevan.api.util.JSONUtil;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes back-channel connection events: disconnect and error are forwarded to the listener
 * unchanged, while connect does nothing.
 */
public class TCPEventParser implements TCPBackChannelListener {
    
    /**
     * Topic segments compared against the second (controller) and fourth (action) parts of a split
     * event topic.
     */
    static final private String TOPIC_SESSION        = "session";
    static final private String TOPIC_ROOM           = "room";
    static final private String TOPIC_SESSION_DELETE = "delete";
    static final private String TOPIC_ROOM_JOIN      = "join";
    static final private String TOPIC_ROOM_LEAVE     = "leave";
    static final private String TOPIC_ROOM_REMOVE    = "remove";
    static final private String TOPIC_ROOM_MATCH_START = "match_start";
    static final private String TOPIC_ROOM_MATCH_FINISH = "match_finish";
    static final private String TOPIC_ROOM_SAY       = "say";
    
    /**
     * A topic must split into more than this many parts, so at least four, before its controller,
     * value and action are read.
     */
    static final private int SEPARATED_EVENTS_MIN_LENGTH = 3;
    
    /**
     * Receives every callback; each handler except onDisconnect and onError checks it for null
     * before calling it.
     */
    TCPEventListener mTCPEventListener;

    // Judge Enrolled All Players or Not
    final private static int MATCH_START_DELAY   = 1000;
    /**
     * Milliseconds to wait after the room fills before reporting a match_start failure, if no
     * match_start packet has arrived by then.
     */
    final private static int MATCH_START_TIMEOUT = 15000;
    /**
     * Set to true when the timeout counter is armed and cleared by onReceivedMatchStartPacket; the
     * delayed check fires the failure callback only while it is still true.
     */
    boolean mIsMatchStartTimeout = true;

    public TCPEventParser(TCPEventListener listener) {
        mTCPEventListener = listener;
    }
    
    /**
     * Posts a one-shot check through a Handler bound to the calling thread's Looper, so this must
     * run on a thread that has one. Re-arming resets the flag to true; checks posted earlier are
     * not cancelled and also read the shared flag when they run.
     */
    private void startMatchStartTimeOutCounter(long milliseconds) {
        mIsMatchStartTimeout = true;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mIsMatchStartTimeout == true && mTCPEventListener != null) {
                    mTCPEventListener.onMatchStartFailed("timeout");
                } else {
                    PNLog.w("TCPEventListener is NULL.");
                }
            }
        }, milliseconds);
    }
    
    @Override
    public void onConnect(TCPConnection connection) {
    }

    /**
     * A message is handled only when JSONUtil reports its status as OK and it carries a non-null
     * events array. Any JSONException stops the remaining events in that message and is only
     * printed.
     */
    @Override
    public void onReceive(final String message, TCPConnection connection) {
        PNLog.i(LogFilter.TCP, "Receive TCP message = " + message);
        try {
            final JSONObject obj = new JSONObject(message);
            if(JSONUtil.isStatusOK(obj)) {
                if (!obj.isNull("events") && obj.has("events")) {
                    JSONArray events = obj.getJSONArray("events");
                    for (int i = 0; i < events.length(); i++) {

                        JSONObject object = events.getJSONObject(i);
                        EventModel event = new EventModel(object);
                        // For example, the topic "/room/42/join" splits into "", "room", "42" and
                        // "join", so controller is room, value is 42 and action is join; the
                        // leading empty part is skipped.
                        String[] ids = event.topic.split("/");
                        if (ids.length > SEPARATED_EVENTS_MIN_LENGTH) {
                            String controller = ids[1]; // room
                            String value = ids[2];      // room id
                            String action = ids[3];     // join
                            PNLog.i(LogFilter.TCP, "Parser : controller:" + controller + ". value:" + value + ". action:" + action);
                            if (controller.equals(TOPIC_ROOM)) {
                                if (action.equals(TOPIC_ROOM_JOIN)) {
                                    onReceivedRoomJoinPacket(message, obj,
                                            event, value);
                                } else if (action.equals(TOPIC_ROOM_LEAVE)) {
                                    onReceivedRoomLeavePacket(event);
                                } else if(action.equals(TOPIC_ROOM_MATCH_START)) {
                                    onReceivedMatchStartPacket(message, obj,
                                            event);
                                } else if (action.equals(TOPIC_ROOM_MATCH_FINISH)) {
                                        // The single event object is wrapped in a fresh array
                                        // because onReceivedMatchFinish reads its data from index
                                        // 0.
                                        onReceivedMatchFinish(new JSONArray().put(object));
                                } else if(action.equals(TOPIC_ROOM_REMOVE)) {
                                } else if(action.equals(TOPIC_ROOM_SAY)) {
                                } else {
                                }
                            } else if(controller.equals(TOPIC_SESSION)) {
                                // For session topics the value segment is the session id passed to
                                // onSessionDelete; other session actions are ignored.
                                if (action.equals(TOPIC_SESSION_DELETE)) {
                                    if(mTCPEventListener != null) {
                                        mTCPEventListener.onSessionDelete(value);
                                    }
                                }
                            }
                        } else {
                            PNLog.e("Invalid topic. " + message);
                        }
                    }
                }                 
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onDisconnect(String message) {
        mTCPEventListener.onDisconnect(message);
    }

    @Override
    public void onError(String message) {
        mTCPEventListener.onError(message);
    }
    
    /*****************************************************
     *
     *        Touched at each TCP Packet
     * 
     ****************************************************/
    
    private void onReceivedRoomJoinPacket(String message, JSONObject object, EventModel event, String value) {
        // Resolves the InternetPeer for the joining membership in one of three ways. A peer
        // already paired under that membership id gets the event's user. The self peer is reused
        // when its user id matches the joined user id. Otherwise a fresh, unpaired peer is
        // created.
        InternetRoom currentRoom = GarbevanController.getInstance().getInternetMatchManager().currentRoom;
        InternetPeer internetPeer = null;

        // The membership id is the key into the room's pairing table, here and in the leave
        // handler.
        String publicSessionId = event.data.membership.id;
        PNLog.i(LogFilter.PAIRING,"joined user session id = "+publicSessionId);
        PNLog.i(LogFilter.PAIRING, "currentRoom.pairingTable = "+currentRoom.valuesPairingTable());
        if(currentRoom.containsKeyInPairingTable(publicSessionId)) {
            // pairing done
            internetPeer = currentRoom.getFromPairingTable(publicSessionId).peer;
            User joinedUser = new User(event.data.membership.user);
            internetPeer.setUser(joinedUser);
        } else {
            // on first joining of peer, must equal self peerUserId and joined peerUserId.
            Peer selfPeer = UDPController.getSelfPeer();
            int joinedPeerID = event.data.membership.user.id;
            PNLog.d(LogFilter.PAIRING, "SelfPeer:"+selfPeer+". Joined UserID:"+joinedPeerID);
            if (selfPeer != null
                    && selfPeer.getUser().getUserId() == joinedPeerID) {
                // joined user is SelfPeer
                internetPeer =  UDPController.getSelfPeer();
            } else {
                // pairing failed.
                PNLog.e("Not Paired with "+event.data.membership.user.username);
                internetPeer = new InternetPeer();
                User joinedUser = new User(event.data.membership.user);
                internetPeer.setUser(joinedUser);
            }
        }
        /* Set Address and port */
        InetAddress paddress = internetPeer.getAddress();

        // The peer's current address is passed back in along with the new membership.
        internetPeer.setMembershipModel(event.data.membership,paddress);

        // Every joined peer is marked as not the owner, the self peer included.
        internetPeer.setIsOwer(false);
        // Add peer into peers
        currentRoom.addPeers(internetPeer.getAddress(), internetPeer.getUdpPort(), internetPeer);
        // Start direct connection with each peer
        Collection<InternetPeer> pColl = currentRoom.getPeers().values();
        // All peers in the room are flagged as connecting, not only the one that just joined.
        for (InternetPeer p : pColl) {
            p.setIsConnecting(true);
        }
        
        // maxed_out means the room is full. The owner schedules onMatchStartSuccess after
        // MATCH_START_DELAY, and every member arms the timeout check. Without a match_start within
        // 15000 ms, onMatchStartFailed("timeout") is raised.
        if(event.data.maxed_out) {
            // Join End (= Judge Enrolled All Players).
            if (currentRoom.isOwner()) {
                // Set delay and Judge Match can be started or failed.
                matchStartRequestDelayed(value, MATCH_START_DELAY);
            }
            // Failed judging whether match can be started or not, when reached time out until MATCH_START_TIMEOUT.
            startMatchStartTimeOutCounter(MATCH_START_TIMEOUT);
        }
        // onJoinedUser carries the single new peer, then onUpdateJoinedUsers signals that the
        // room's member list has changed.
        if(mTCPEventListener != null) {
            mTCPEventListener.onJoinedUser(internetPeer);
            mTCPEventListener.onUpdateJoinedUsers();
        } else {
            PNLog.w("Listener is NULL. So not calls onJoinedUser and onUpdateJoinedUser.");
        }
        
        
        // Debug builds show the join, then one toast listing each peer's name, session id,
        // address, UDP port and role.
        if (InternalSettings.IS_DEBUG_MODE) {
            showMessageByToast("Has been received Join packet. \n"
                    + "User is " + internetPeer.getUser().getUsername());
            
            StringBuffer buf = new StringBuffer();
            
            buf.append("< Peers >\n");
            Collection<InternetPeer> pColl2 = currentRoom.getPeers().values();
            for (InternetPeer p : pColl2) {
                
                buf.append(String.format(
                        "%s %s\n %s:%s %s\n\n",
                        p.getUser().getUsername(), p.getUser().publicSessionId, p.getAddress().toString(), String.valueOf(p.getUdpPort()), (p.isOwner()) ? "Owner" : "Common").toString());
            }
            showMessageByToast(buf.toString());
        }
        
    }
    
    private void onReceivedRoomLeavePacket(EventModel event) {
        InternetRoom currentRoom = GarbevanController.getInstance().getInternetMatchManager().currentRoom;
        // The leaving peer is looked up by membership id in the pairing table, the same key the
        // join handler checks.
        InternetPeer leavePeer = currentRoom.getFromPairingTable(event.data.membership.id).peer;
        if (leavePeer == null) {
            PNLog.i(LogFilter.TCP, "Notice:Peer is null.");
        } else {
            // The pairing entry is dropped and the ping for that peer is stopped before its
            // membership is removed from the room.
            if(event.data.membership.id != null) {
                currentRoom.removeFromPairingTable(event.data.membership.id);
                GarbevanController.getInstance().stopInternetMatchPing(leavePeer);
            }
            
            currentRoom.deleteMembership(leavePeer);
            
            if(mTCPEventListener != null) {
                mTCPEventListener.onLeaveUser(leavePeer);
                mTCPEventListener.onUpdateJoinedUsers();
            } else {
                PNLog.w("TCPEventListener is NULL.");
            }
            
            if (InternalSettings.IS_DEBUG_MODE) {
                showMessageByToast("Has been received Leave packet. \n"
                        + "User is " + leavePeer.getUser().getUsername());
            }
        }
    }
    
    /**
     * 
     * When receive match_start packet, 
     * each room member knows who would be their enemies and their positions.
     *
     */
    private void onReceivedMatchStartPacket(String message, JSONObject object, EventModel event) {
        // Cleared first so that a pending timeout check armed by the join handler does not report
        // failure.
        mIsMatchStartTimeout = false;
        
        InternetRoom currentRoom = GarbevanController.getInstance().getInternetMatchManager().currentRoom;
        
        // Locks the room while the user list from the packet is checked against the room's peers.
        synchronized (currentRoom) {
            
            List<User> joinedPeers = new ArrayList<User>();
            
            for(UserModel userModel : (List<UserModel>) event.data.match.users) {
                User user = new User(userModel);
                joinedPeers.add(user);
            }
            
            currentRoom.peerVerifier(joinedPeers);
        }
        
        // log
        PNLog.i(LogFilter.TCP, "\"Peers\":{"+currentRoom.getPeers()+"}");
       
        // After verification, room members are numbered from zero in list order, so three members
        // get 0, 1 and 2.
        int numberingValue = 0;
        List<Peer> roomMembers = currentRoom.getRoomMembers();
        for (Peer peer : roomMembers) {
            peer.setJoinedNumber(numberingValue++);
        }

        // Callback
        if(mTCPEventListener != null) {
            mTCPEventListener.onGameSessionStart();
        } else {
            PNLog.w("TCPEventListener is NULL.");
        }
        
        if (InternalSettings.IS_DEBUG_MODE) {
            showMessageByToast("Has been received Match_Start packet. \n");
        }

    }

    /**
     * Like the timeout counter, this needs a Looper on the calling thread. roomId is the value
     * segment of the join topic that filled the room.
     */
    private void matchStartRequestDelayed(final String roomId, long milliseconds) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mTCPEventListener != null) {
                    mTCPEventListener.onMatchStartSuccess(roomId);
                } else {
                    PNLog.w("TCPEventListener is NULL.");
                }
            }
        }, milliseconds);
    }
    
    /**
     * Scans the match's users for the entry whose username equals the current user's. Only that
     * entry triggers onMatchFinish, so no callback is made when the current user is absent.
     */
    private void onReceivedMatchFinish(JSONArray events)  {
        User currentUser = GarbevanController.getInstance().getCurrentUser();
        try {
            JSONObject dataObject = events.getJSONObject(0).optJSONObject("data");
            JSONObject matchObject = dataObject.optJSONObject("match");
            JSONArray usersArray = matchObject.getJSONArray("users");
            for (int i = 0; i < usersArray.length(); i++) {
                JSONObject userObject = usersArray.getJSONObject(i);
                // A missing username becomes an empty string, which matches only a current user
                // whose name is empty.
                String maybeSelfUserName = userObject.optString("username", "");
                
                // check if this package is self user.
                if(maybeSelfUserName.equals(currentUser.getUsername())) {
                    JSONObject enrollmentObject = userObject.optJSONObject("enrollment");
                    
                    // Grade Management
                    if(currentUser.isGradeEnabled()) {
                        JSONObject gradeStatusObject = enrollmentObject.optJSONObject("grade_status");
                        
                        int currentGradeTotal = currentUser.getGradeTotal();
                        int newGradeTotal = gradeStatusObject.optInt("grade_point", 0);
                        // gradeTotal is the change in grade points. For example, a stored total of
                        // 120 and a new grade_point of 135 give 15, and 135 becomes the stored
                        // total.
                        int gradeTotal = newGradeTotal - currentGradeTotal;
                        currentUser.setmGradeTotal(newGradeTotal);
                        
                        // dec play coins
                        int newLeftCoin = currentUser.getCoins() - 1;
                        currentUser.setCoins(newLeftCoin);
                        
                        JSONObject gradeObject = gradeStatusObject.optJSONObject("grade");
                        // The new grade id and name come from the nested grade object inside
                        // grade_status.
                        int newGradeId   = gradeObject.optInt("id");
                        String newGradeName = gradeObject.optString("name");
                        currentUser.setmGradeId(newGradeId);
                        currentUser.setmGradeName(newGradeName);
                        
                        // Callback
                        PNLog.i(LogFilter.TCP, "mTCPEventListener = " + mTCPEventListener);
                        if (mTCPEventListener != null) {
                            mTCPEventListener.onMatchFinish(true, gradeTotal, newGradeTotal);
                        } else {
                            PNLog.w("TCPEventListener is NULL.");
                        }
                        
                    } else {
                        // Callback
                        if(mTCPEventListener != null) {
                            // With grades disabled, finish is reported with no grade change and no
                            // coin is deducted.
                            mTCPEventListener.onMatchFinish(false, 0, 0);
                        } else {
                            PNLog.w("TCPEventListener is NULL.");
                        }
                    }                  
                }
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 
     * debug
     */
    
    private void showMessageByToast(String message) {
        // Shown over the main activity at the bottom left for the long duration, and also written
        // to the debug log under the tag showMessageByToast.
        Toast toast = Toast.makeText(GarbevanController.getMainActivity(), message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        toast.show();
        // for console log
        Log.d("showMessageByToast", message);
    }

    
}
