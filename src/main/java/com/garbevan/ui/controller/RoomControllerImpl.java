/*
 * Connects room requests from the dashboard web page (create, find, join, leave, members, show,
 * quick match) to the controller singleton, choosing the internet path or the nearby path from
 * MatchController's current state. The nearby request hooks here answer with a "not support"
 * error, and the local-match notification hooks do nothing, unless a subclass overrides them.
 * Results arrive later through listener objects built with this instance and the request's default
 * manager listener. They reach the page either through request callbacks or as javascript URLs
 * loaded into the dashboard. As pairing and room-update listener it counts finished pairings and
 * joins once every member is paired. On a pairing failure it either reports an error or, during
 * quick match, creates its own room instead. Shared state lives in the owner, joined and
 * quick-match flags and in the page callback names taken from request parameters.
 */
package com.garbevan.ui.controller;

import android.os.Handler;
import android.os.Looper;

import com.garbevan.Config;
import com.garbevan.Global;
import com.garbevan.InternalSettings;
import com.garbevan.GarbevanController;
import com.garbevan.Peer;
import com.garbevan.R;
import com.garbevan.Room;
import com.garbevan.api.manager.GameManager;
import com.garbevan.api.networklmpl.udp.InternetMatchManager.InternetPeer;
import com.garbevan.api.networklmpl.udp.InternetMatchManager.InternetRoom;
import com.garbevan.api.networklmpl.udp.Pairing;
import com.garbevan.api.networklmpl.udp.PairingListener;
import com.garbevan.api.networklmpl.udp.UDPConnectionService;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;
import com.garbevan.ui.RoomUpdateListener;
import com.garbevan.ui.controller.MatchController.MatchState;
import com.garbevan.ui.controller.RoomController.RoomControllerFactory;
import com.garbevan.ui.parts.DashboardView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomControllerImpl extends NativeController implements PairingListener, RoomUpdateListener {
    
    /**
     * Name of the page-side javascript function called on room updates. create, join and
     * quick_match read it from "on_room_update", but find reads it from "on_rooms_update". When it
     * is null, onRoomsUpdate only logs a warning.
     */
    protected String onRoomUpdateMethod = null;
    protected String onRoomDestoryMethod = null;
    /**
     * Page function called by onMatchStartFailed(). When it is null, the failure is only logged.
     */
    protected String onMatchStartFailed = null;

    protected boolean mIsOwner;
    /**
     * Read by onDone and onFailure. While it is false, a finished pairing round triggers the join,
     * and a pairing failure is treated as this device's own join attempt failing.
     */
    protected boolean mIsJoined;
    protected List mLocalRooms;
    /**
     * Set only by quick_match and cleared by create and join. In onFailure it chooses between
     * reporting the error and falling back to createQuickMatchRoom.
     */
    boolean mNowTryingToQuickMatch;
    boolean mShouldCancelMatching;

    /**
     * Created by setupAutoStartingMechanismForQuickMatch, so the delayed runnable runs on that
     * caller's looper.
     */
    private Handler mHandler;

    /**
     * Tags passed to Global.setButtonsLock when a create or a join starts.
     */
    private static final String BUTTON_LOCK_TAG_CREATE = "createNetwork";
    private static final String BUTTON_LOCK_TAG_JOIN = "joinNetwork";

    /**
     * Room names that decideRoomToJoin skips. Each candidate's room name is compared with equals.
     */
    private List mFailedRoomNames = new ArrayList();

    /**
     * Number of onDone calls since the last onStartPairing.
     */
    private int mEndPairngNum = 0;

    /**
     * Creates a public room named "<username>'s room" without truncating the name. It uses grade
     * range "all" and takes the capacity from the config's mMinNumberOfMatch.
     */
    @Deprecated
    final void createARoomByMyself (int lobbyID) {
        
        updateMessage(R.string.PN_MATCH_Creating_a_room);
        final GarbevanController controller = GarbevanController.getInstance();
        controller.internetMatchCreateRoom(
                String.format(
                        "%s's room",
                        controller.getCurrentUser().getUsername()
                        ),
                lobbyID,
                controller.getConfig().mMinNumberOfMatch,
                "all",
                true,
                new CreateRoomByMyselfListener(this, request.defaultManagerListener)
                );
    }
    
    /**
     * Locks buttons under the create tag, then creates the room in the controller's current lobby.
     * Callers therefore set the lobby first: create does this itself, and quick_match does it
     * before the search that leads here.
     */
    private void createForNetwork (String name, int max_members, String gradeRange, boolean isPublic, final boolean isQuickMatch) {
        updateMessage(R.string.PN_MATCH_Creating_a_room);

        Global.setButtonsLock(true, BUTTON_LOCK_TAG_CREATE);

        final GarbevanController controller  = GarbevanController.getInstance();
        controller.internetMatchCreateRoom(
                name,
                controller.getCurrentLobby().getId(),
                max_members,
                gradeRange,
                isPublic,
                new CreateRoomListener(this, request.defaultManagerListener, isQuickMatch)
                );
    }
    
    /**
     * Detaches this controller as pairing and room-update listener (setupSomeListeners attaches
     * them), then creates a public "all"-grade room. Its capacity is the config's
     * mMinNumberOfMatch.
     */
    final void createQuickMatchRoom() {

        initSomeListeners();

        final GarbevanController controller = GarbevanController.getInstance();

        updateMessage(R.string.PN_MATCH_Creating_a_room);

        final String newRoomName = createRoomName(controller.getCurrentUser().getDisplayname());

        final int mMaxMembers = controller.getConfig().mMinNumberOfMatch;

        createForNetwork(newRoomName, mMaxMembers, "all", true, true);
    }

    /**
     * Example: a null display name at 14:05:09 gives "140509 room". "Alice" gives "Alice's room".
     * A 35-character name keeps its first 30 characters and gets "..." before "'s room".
     */
    private String createRoomName(String displayname) {
        String roomName;

        if (displayname == null) {
            String currentTime = new SimpleDateFormat("HHmmss").format(new Date());
            roomName = currentTime + " room";
        } else {
            if (displayname.length() > 30) {
                displayname = displayname.substring(0, 30) + "...";
            }
            roomName = String.format("%s's room", displayname);
        }

        return roomName;
    }

    /**
     * The room is answered only after its members' icon URLs have been fetched.
     */
    private void current_roomForNetwork (Room currentRoom) {

        getRoomMemberIconUrl(
                currentRoom,
                new CurrentRoomIconUrlListener(this, currentRoom)
                );
    }

    /**
     * Drops rooms whose names are in mFailedRoomNames and buckets the rest by max member count. It
     * then checks capacities 2, 3 and 4 in that order and returns a random room from the first
     * non-empty bucket. Rooms with other capacities are never chosen, and null means no candidate.
     * Example: capacities 4, 3, 3 give the bucket for 3 with two rooms, and one of them is picked
     * at random.
     */
    @Deprecated
    final InternetRoom decideRoomToJoin(List currentRoomList) {

        PNLog.w("decideRoomToJoin");
        List<InternetRoom> notFieldRoomList = new ArrayList<InternetRoom>();

        // Skip rooms that failed before
        for (Iterator iterator = currentRoomList.iterator(); iterator
                .hasNext();) {
            InternetRoom room = (InternetRoom) iterator.next();
            boolean isField = false;
            for (Iterator it = mFailedRoomNames.iterator(); it.hasNext();) {
                String name = (String) it.next();
                if(name.equals(room.getRoomName())){
                    isField = true;
                    break;
                }
            }
            if(!isField){
                notFieldRoomList.add(room);
            }
        }

        // Group the remaining rooms by their maximum member count
        Map roomsMap = new HashMap();
        for (Iterator iterator = notFieldRoomList.iterator(); iterator
                .hasNext();) {
            Room room = (Room) iterator.next();
            Integer key = room.getMaxMemberNum();
            if (roomsMap.get(key) == null) {
                roomsMap.put(key, new ArrayList<Room>());
            }
            ((List)roomsMap.get(key)).add(room);
        }

        // Prefer the smallest room size that has candidates
        InternetRoom currentRoom;
        // The int i is boxed to an Integer key, which matches the Integer keys stored above
        // through equals.
        for (int i = 2; i < 5; i++) {
            if (roomsMap.get(i) != null) {
                List roomList = (List)roomsMap.get(i);
                currentRoom = (InternetRoom)roomList.get(new Random().nextInt(roomList.size()));
                return currentRoom;
            }
        }

        return null;
    }

    /**
     * Names of 40 characters or fewer pass unchanged, and name must not be null. A longer name
     * containing "<display name>'s room" is rebuilt as the display name (cut to 30) plus "..."
     * plus "'s room". Any other long name becomes its first 37 characters plus "...", so it is
     * exactly 40 long.
     */
    private String extractRoomName(String request_name) {
        if (request_name.length() > 40) {

            String display_name = GarbevanController.getInstance().getCurrentUser().getDisplayname();
            String default_name = new StringBuilder(String.valueOf(display_name)).append("'s room").toString();
            if (request_name.contains(default_name)) {
                if (display_name.length() > 30) {
                    display_name = display_name.subSequence(0, 30).toString();
                }
                request_name = new StringBuilder(String.valueOf(display_name)).append("...").append("'s room").toString();
            } else {
                request_name = request_name.substring(0, 37);
                request_name = new StringBuilder(String.valueOf(request_name)).append("...").toString();
            }
        }

        return request_name;
    }

    /**
     * The listener receives the lobby id and controller so it can act on the found rooms in that
     * lobby.
     */
    private void findForNetwork (int offset, int limit, int lobbyID) {

        final GarbevanController controller = GarbevanController.getInstance();
        controller.internetMatchFindRoom(
                null,
                offset,
                limit,
                lobbyID,
                new FindRoomsListener(this, request.defaultManagerListener, controller, lobbyID)
                );
    }

    public static RoomControllerFactory getFactory () {
        return new RoomControllerImplFactory();
    }

    /**
     * Builds one object per member with its public session id, address, an empty "nat" and the
     * user's JSON. If a JSONException occurs, the stack trace is printed and the members already
     * added are returned.
     */
    final JSONArray getMemberships (InternetRoom room) {

        final JSONArray result = new JSONArray();
        try {
            final List members = room.getRoomMembers();
            for (final Iterator i = members.iterator(); i.hasNext();) {
                final InternetPeer peer = (InternetPeer)i.next();
                final JSONObject userInfo = new JSONObject();
                userInfo.put("id", peer.getUser().publicSessionId);
                userInfo.put("ip", peer.getAddress());
                userInfo.put("nat", "");
                userInfo.put("user", peer.getUser().toJSONObject());
                result.put(userInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Collects every member's user in room order and asks the user manager for all image URLs in
     * one call. The result reaches the given listener through RoomMemberImageUrlsListener.
     */
    final void getRoomMemberIconUrl (Room currentRoom, final RoomControllerImpl$getRoomMemberIconUrlListener listener) {

        List memberList = new ArrayList();
        for (Iterator iterator = currentRoom.getRoomMembers().iterator(); iterator.hasNext();) {
        	Peer member = (Peer) iterator.next();
        	memberList.add(member.getUser());
        }

        final GarbevanController controller = GarbevanController.getInstance();
        controller.getUserManager().getImageURLForListUser(memberList, new RoomMemberImageUrlsListener(this, listener));
    }
    
    /**
     * Clears the two listeners that setupSomeListeners sets to this controller.
     */
    private void initSomeListeners() {
        final GarbevanController controller = GarbevanController.getInstance();
        controller.setInternetMatchPairingListener(null);
        controller.setRoomUpdateListener(null);
    }

    /**
     * Only asks for the room's memberships here. joinToSpecifyRoom, which onDone calls once every
     * member has finished pairing, sends the join itself.
     */
    final void joinForNetwork (String roomId) {

        PNLog.d(LogFilter.ROOM, "Start");
        request.waitForServerResponse();
        Global.setButtonsLock(true, BUTTON_LOCK_TAG_JOIN);
        final GarbevanController controller = GarbevanController.getInstance();
        controller.getRoomManager().memberships(roomId, new JoinNetworkMembersListener(this, request.defaultManagerListener, controller));
    }

    /**
     * Marks the request as not performed before joining. The join is skipped if already joined, so
     * a repeated onDone round does not send a second join.
     */
    private void joinToSpecifyRoom(final Room roomToJoin) {
        PNLog.i(LogFilter.ROOM, "start joinRoom");

        request.setPerformed(false);

        if (!mIsJoined) {
            final GarbevanController controller = GarbevanController.getInstance();
            controller.getRoomManager().join(roomToJoin.getRoomId(), new JoinRoomListener(this, request.defaultManagerListener));
        }
    }

    /**
     * Sends the leave request, then drops every internet-match pairing.
     */
    private void leaveNetwork () {
        GarbevanController.getInstance().internetMatchLeaveRoom(
                new LeaveRoomListener(this, request.defaultManagerListener)
                );
        GarbevanController.getInstance().deleteInternetMatchAllPairing();
    }

    private void membersForNetwork (InternetRoom currentRoom) {
        getRoomMemberIconUrl(
                currentRoom,
                new RoomMembersIconUrlListener(this, currentRoom)
                );
    }

    /**
     * Calls the page's failure function through the handler for the current match state. Any other
     * state is logged by name.
     */
    private void onMatchStartFailed () {
        if (onMatchStartFailed != null) {
            final MatchState state = MatchController.getState();
            if (state == MatchState.Internet) {
                onMatchStartFailedForInternetMatch(onMatchStartFailed);
            } else if (state == MatchState.Local) {
                onMatchStartFailedForLocalMatch(onMatchStartFailed);
            } else {
                PNLog.w("onMatchStartFailed call failed. Match state is " + state.name());
            }
        } else {
            PNLog.w("onMatchStartFailed call failed. method name is null");
        }
    }

    private void onMatchStartForInternetMatch () {
        DashboardView dashboard = request.dashboard;
        dashboard.loadUrl("javascript:onMatchStart()");
    }

    protected void onMatchStartForLocalMatch () {
        
    }

    /**
     * Starts the game session in the internet match manager before telling the page that the match
     * has started.
     */
    private void onMatchStartedNetwork () {
        GarbevanController.getInstance().getInternetMatchManager().startGameSession();
        onMatchStartForInternetMatch();
    }

    /**
     * Runs only in debug mode and only while a current room exists. The switch has no default
     * branch, so other states send nothing.
     */
    final void onProgressMessageUpdate (String message) {
        if (InternalSettings.IS_DEBUG_MODE) {
            final Room room = GarbevanController.getInstance().getCurrentRoom();
            PNLog.d(LogFilter.ROOM, "is calling to onProgressMessageUpdate. Room name is " + (room != null ? room.getRoomName() : null));
            if (room != null) {
                final MatchState state = MatchController.getState();
                switch (state) {
                case Internet:
                    onProgressMessageUpdateForInternetMatch(message, room);
                    break;
                case Local:
                    onProgressMessageUpdateForLocalMatch(message, room);
                }
            }
        }
    }

    private void onProgressMessageUpdateForInternetMatch (String message, Room room) {
        DashboardView dashboard = request.dashboard;
        // Example: message "Waiting" and room "Lobby" produce onProgressMessageUpdate("Waiting.
        // Lobby").
        dashboard.loadUrl("javascript:onProgressMessageUpdate(" + toJsStringLiteral(new StringBuilder(String.valueOf(message)).append(". ").append(room.getRoomName()).toString()) + ")");
    }

    private static String toJsStringLiteral(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    protected void onProgressMessageUpdateForLocalMatch (String message, Room room) {
        
    }

    /**
     * For a local match it also starts the match once the nearby room reports full membership.
     * Each link of the nearby-room chain is null-checked first.
     */
    private void onRoomsUpdate () {
        if (onRoomUpdateMethod != null) {
            final MatchState state = MatchController.getState();
            if (state == MatchState.Internet) {
                onRoomUpdateForInternetMatch(onRoomUpdateMethod);
            } else if (state == MatchState.Local) {
                onRoomUpdateForLocalMatch(onRoomUpdateMethod);
                if (GarbevanController.getInstance() != null
                        && GarbevanController.getInstance().getNearbyManager() != null
                        && GarbevanController.getInstance().getNearbyManager().getNearbyRoom() != null
                        && GarbevanController.getInstance ().getNearbyManager().getNearbyRoom().isFullMember()) {
                    onMatchStartForLocalMatch();
                }
            }
        } else {
            PNLog.w("onRoomUpdate call Failed. method name is null");
        }
    }

    /**
     * Uses the internet match manager's current room and calls the page only after the members'
     * icon URLs arrive.
     */
    protected void onRoomUpdateForInternetMatch (String methodName) {
        final InternetRoom room = GarbevanController.getInstance().getInternetMatchManager().currentRoom;
        getRoomMemberIconUrl(room, new RoomUpdateIconUrlListener(this, room, methodName));
    }

    protected void onRoomUpdateForLocalMatch (String methodName) {
        
    }

    /**
     * Logs every member, then shows "match will start soon" when the member count equals the
     * room's capacity. Example: 4 members in a room of 4.
     */
    private void onUpdateRoomMembersNetwork() {
        final Room currentRoom = GarbevanController.getInstance().getCurrentRoom();
        final List<Peer> members  = currentRoom.getRoomMembers();

        StringBuffer buffer = new StringBuffer();
        buffer.append("Size is " + members.size() + ". ");
        for (Peer peer : members) {
            buffer.append(peer.toString() + ", ");
        }
        PNLog.i(LogFilter.ROOM, buffer.toString());

        if (members.size() == GarbevanController.getInstance().getCurrentRoom().getMaxMemberNum()) {
            updateMessage(R.string.PN_MATCH_Match_will_start_soon);
        }
    }

    protected void onUpdateRoomMembersNearby() {
        performUnsupportedNearby();
    }

    /**
     * Answers the pending request at once with the error "not support".
     */
    private void performUnsupportedNearby() {
        PNLog.w("not Support Nearby.");
        request.setAsError("not support");
        request.performCallback();
    }

    /**
     * The "message_id" parameter indexes this seven-entry list of resource ids (0 to 6). Example:
     * "5" selects the creating-a-room string. An id outside that range or a non-numeric id throws.
     * The text is placed unescaped inside the JSON response.
     */
    public void quickMatchProgressMessage() {

        PNLog.w("quickMatchProgressMessage");

        List messages = new ArrayList();
        messages.add(R.string.PN_MATCH_FINDING_ROOMS);
        messages.add(R.string.PN_ERROR_failed_remove_room);
        messages.add(R.string.PN_UDP_FAIL_p2p_speed_is_late);
        messages.add(R.string.PN_INTERNET_MATCH_ERROR_UHP_error);
        messages.add(R.string.PN_ERROR_failed_remove_room);
        messages.add(R.string.PN_MATCH_Creating_a_room);
        messages.add(R.string.PN_UI_Rematch_Waiting_for_other_players);

        final int id = Integer.parseInt((String) request.getParams().get("message_id"));
        GarbevanController controller = GarbevanController.getInstance();
        String message = controller.getAppContext().getString(((Integer)messages.get(id)).intValue());
        request.response = String.format("{\"message\":\"%s\"}", new Object[] { message });
        request.performCallback();
    }

    /**
     * The limit is in seconds, so 30 posts the runnable after 30000 ms. A zero or negative limit
     * sets up no auto start.
     */
    final void setupAutoStartingMechanismForQuickMatch(final String callback_name) {

        final Config config = GarbevanController.getInstance().getConfig();
        int time_limit = config.mQuickMatchTimeLimit;
        if (time_limit > 0) {
            mHandler = new Handler(Looper.myLooper());
            mHandler.postDelayed(new QuickMatchAutoStartRunnable(this, callback_name), time_limit * 1000);
        }
    }

    /**
     * Makes the given room the manager's current room and registers the manager with the UDP
     * service under its class name. It adds a game-session listener keyed by this class's toString
     * and sets the controller as rematch listener. It then attaches this controller for pairing
     * and room updates, so it must run before those events are expected.
     */
    final void setupSomeListeners(InternetRoom currentRoom) {

        final GarbevanController controller = GarbevanController.getInstance();
        controller.getInternetMatchManager().currentRoom = currentRoom;
        UDPConnectionService.getInstance().registerListener(controller.getInternetMatchManager().getClass().getName(), controller.getInternetMatchManager());
        controller.getInternetMatchManager().registerGameSessionListener(getClass().toString(), new RoomControllerGameSessionListener());
        controller.getInternetMatchManager().setRematchListener(controller);
        controller.setInternetMatchPairingListener(this);
        controller.setRoomUpdateListener(this);
    }

    private void showForNetwork (String roomName) {
        GarbevanController.getInstance().getRoomManager().show(roomName, new ShowRoomListener(this, request.defaultManagerListener));
    }

    /**
     * Searches the first 10 rooms of the lobby, starting at offset 0.
     */
    private void startFindingRooms (int lobbyID) {
        PNLog.w("startFindingRooms");
        final GarbevanController controller = GarbevanController.getInstance();
        controller.internetMatchFindRoom(
                null,
                0,
                10,
                lobbyID,
                new FindRoomToJoinListener(this, request.defaultManagerListener, lobbyID, controller)
                );
    }

    /**
     * Resets the owner and joined flags before the search. "lobby_id" is required: a missing value
     * makes Integer.parseInt throw.
     */
    public void autoSelectRoomAndJoin() {
        PNLog.w("autoSelectRoomAndJoin");
        mIsOwner = false;
        mIsJoined = false;

        Map params = request.getParams();
        PNLog.w("lobby id = " + (String)params.get("lobby_id"));
        startFindingRooms(Integer.parseInt((String)params.get("lobby_id")));
    }

    /**
     * Missing parameters default to grade "all", not public, max members -1 and lobby -1. "name"
     * must be present because extractRoomName reads its length.
     */
    public void create () {
        PNLog.d(LogFilter.ROOM, "Start room/create.");
        mNowTryingToQuickMatch = false;
        request.waitForServerResponse();

        final Map params = request.getParams();

        final String name = extractRoomName((String)params.get("name"));
        final String gradeRange = (params.get("grade_range") == null) ? "all" : (String)params.get("grade_range");
        final boolean isPublic = (params.get("is_public") == null) ? false : Boolean.parseBoolean((String)params.get("is_public"));
        final int maxMembers = (params.get("max_members") == null) ? -1 : Integer.parseInt((String)params.get("max_members"));
        final int lobbyID = (params.get("lobby_id") == null) ? -1 : Integer.parseInt((String)params.get("lobby_id"));

        onRoomUpdateMethod = (String)params.get("on_room_update");
        onMatchStartFailed = (String)params.get("on_match_start_failed");

        // For an internet match the lobby is set before creating. For a local match, failures
        // while setting the nearby lobby or creating are reported as a request error.
        if (MatchController.getState() == MatchState.Internet) {
            GarbevanController.getInstance().setCurrentLobbyFromId(lobbyID);
            createForNetwork(name, maxMembers, gradeRange, isPublic, false);
        } else if (MatchController.getState() == MatchState.Local) {
            try {
                GarbevanController.getInstance().getNearbyManager().setNearbyLobby(GameManager.getLobbyFromId(lobbyID));
                createForNearby(name, maxMembers, gradeRange, isPublic);
            } catch (Exception e) {
                e.printStackTrace();
                request.setAsError(e.getMessage());
                request.performCallback();
            }
        }
    }

    protected void createForNearby(String name, int max_members, String gradeRange,
            boolean isPublic) {
        performUnsupportedNearby();
    }

    /**
     * Answers with the controller's current room for the active match state.
     */
    public void current_room () {
        PNLog.d(LogFilter.ROOM, "Start");
        request.waitForServerResponse();

        Room currentRoom = GarbevanController.getInstance().getCurrentRoom();
        if (MatchController.getState() == MatchState.Internet) {
            current_roomForNetwork(currentRoom);
        } else if (MatchController.getState() == MatchState.Local) {
            current_roomForNearby(currentRoom);
        }
    }

    protected void current_roomForNearby(Room currentRoom) {
        performUnsupportedNearby();
    }

    /**
     * A missing parameter or the literal string "null" means 0 for the lobby, limit and offset.
     * Example: "limit":"null" gives limit 0.
     */
    public void find () {
        PNLog.d(LogFilter.ROOM, "Start");
        request.waitForServerResponse();

        final Map params = request.getParams();

        final String lobbyStr = (String)params.get("lobby_id");
        final int lobbyID = (lobbyStr == null || lobbyStr.equals("null")) ? 0: Integer.parseInt(lobbyStr);

        final String limitStr = (String)params.get("limit");
        final int limit = (limitStr == null || limitStr.equals("null")) ? 0: Integer.parseInt(limitStr);

        final String offsetStr = (String)params.get("offset");
        final int  offset = (offsetStr == null || offsetStr.equals("null")) ? 0: Integer.parseInt(offsetStr);

        onRoomUpdateMethod = (String)params.get("on_rooms_update");

        if (MatchController.getState() == MatchState.Internet) {
            GarbevanController.getInstance().setCurrentLobbyFromId(lobbyID);
            findForNetwork(offset, limit, lobbyID);
        } else if (MatchController.getState() == MatchState.Local) {
            try {
                GarbevanController.getInstance().getNearbyManager().setNearbyLobby(GameManager.getLobbyFromId(lobbyID));
                findForNearby(limit, lobbyID);
            } catch (Exception e) {
                e.printStackTrace();
                request.setAsError(e.getMessage());
                request.performCallback();
            }
        }
    }

    protected void findForNearby(int limit, int lobbyID) {
        performUnsupportedNearby();
    }

    /**
     * Stores the page callbacks for updates, destroy and start failure, then joins by "room_id"
     * through the path for the current state.
     */
    public void join () {
        PNLog.d(LogFilter.ROOM, "Start");
        request.waitForServerResponse();

        mIsOwner = false;
        mNowTryingToQuickMatch = false;

        Map params = request.getParams();
        String roomId = (String)params.get("room_id");

        onRoomUpdateMethod = (String)params.get("on_room_update");
        onRoomDestoryMethod = (String)params.get("on_room_destroy");
        onMatchStartFailed = (String)params.get("on_match_start_failed");

        if (MatchController.getState() == MatchState.Internet) {
            joinForNetwork(roomId);
        } else if (MatchController.getState() == MatchState.Local) {
            joinNearby(roomId);
        }
    }

    protected void joinNearby(String roomId) {
        performUnsupportedNearby();
    }

    public void leave () {
        PNLog.d(LogFilter.ROOM, "Start");
        request.waitForServerResponse();

        final GarbevanController controller = GarbevanController.getInstance();
        if (MatchController.getState() == MatchState.Internet) {
            final InternetRoom room = controller.getInternetMatchManager().currentRoom;

            // Leaving is refused once every other member is paired
            if( room.getMaxMemberNum() != room.valuesPairingTable().size()+1 ) {
                leaveNetwork();
            }else{
                PNLog.w("already full member. So can't leave this room.");
                request.setAsError("full member");
                request.performCallback();
            }
        } else if (MatchController.getState() == MatchState.Local) {
            leaveNearby();
        }
        PNLog.d(LogFilter.ROOM, "End");
    }

    protected void leaveNearby() {
        performUnsupportedNearby();
    }

    /**
     * For an internet match the members come from the match manager's current room. For a local
     * match they come from the controller's current room.
     */
    public void members () {
        PNLog.d(LogFilter.ROOM, "room/members was called from javascript.");
        request.waitForServerResponse();
        if (MatchController.getState() == MatchState.Internet) {
            final InternetRoom currentRoom = GarbevanController.getInstance().getInternetMatchManager().currentRoom;
            membersForNetwork(currentRoom);
        } else if (MatchController.getState() == MatchState.Local) {
            final Room currentRoom = GarbevanController.getInstance().getCurrentRoom();
            membersForNearby(currentRoom);
        }
    }

    protected void membersForNearby(Room currentRoom) {
        performUnsupportedNearby();
    }

    /**
     * Each finished pairing increments the counter. Once it reaches the room's member count while
     * not yet joined, the join is sent. Example: in a room of 3 members, the third onDone joins.
     */
    @Override
    public void onDone(Peer peer) {
        PNLog.i(LogFilter.ROOM, "call RoomController::onDone(). Pairling onDone");

        final Room room  = GarbevanController.getInstance().getCurrentRoom();

        mEndPairngNum += 1;

        if (!mIsJoined && (mEndPairngNum == room.getRoomMembers().size())) {
            joinToSpecifyRoom(room);
        }
     }

    /**
     * Unlocks buttons under its own tag, then reacts only to the exact message "Pairing failed.".
     * When not quick matching and not joined, heartbeats stop and the request fails. During quick
     * match and not joined, pairings and heartbeats are cleared and a new room is created. When
     * already joined, the failure is only logged.
     */
    @Override
    public void onFailure(String message) {
        PNLog.w("PairingListener::onFailure. message is " + message);
        Global.setButtonsLock(false, "PairingListener. onFailure");

        if (message.equals("Pairing failed.")) {

            if (!mNowTryingToQuickMatch) {
                if (!mIsJoined) {
                    PNLog.w("Try Join. But Pairing failed.");
                    final GarbevanController controller = GarbevanController.getInstance();
                    controller.getInternetMatchManager().stopAllHeartbeat();
                    request.setAsError(message);
                    request.performCallback();
                } else {
                    PNLog.w("New Member Came to MyRoom. But Pairing failed.");
                }
            } else {
                if (!mIsJoined) {
                    PNLog.i(LogFilter.ROOM, "Tried joining room. But pairing failed. So create my Room.");
                    GarbevanController.getInstance().deleteInternetMatchAllPairing();
                    GarbevanController.getInstance().getInternetMatchManager().stopAllHeartbeat();
                    createQuickMatchRoom();
                } else {
                    PNLog.w("New member came to myRoom. But pairing failed.");
                }
            }
        }
    }

    /**
     * Closes the dashboard once the game starts.
     */
    @Override
    public void onGameStart() {
        PNLog.i(LogFilter.ROOM, "Start");
        request.requestController.dismissDashboard();
    }

    /**
     * Stops all heartbeats, then calls the named page function with {"error":"error"}.
     */
    protected void onMatchStartFailedForInternetMatch(String methodName) {
        DashboardView dashboard = request.dashboard;
        GarbevanController controller = GarbevanController.getInstance();

        controller.getInternetMatchManager ().stopAllHeartbeat();
        JSONObject error = new JSONObject();
        try {
            error.put("error", "error");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dashboard.loadUrl(
                "javascript:"
                + methodName + "(" + error.toString() + ")"
                );
    }

    protected void onMatchStartFailedForLocalMatch(String methodName) {

    }

    /**
     * This timeout, the pairing timeout and the synchronous timeout all go to the same page
     * failure callback.
     */
    @Override
    public void onMatchStartTimeout() {
        PNLog.i(LogFilter.ROOM, "Start");
        onMatchStartFailed();
    }

    @Override
    public void onMatchStarted() {
        PNLog.i(LogFilter.ROOM, "Start");
        if (MatchController.getState() == MatchState.Internet) {
            onMatchStartedNetwork();
        } else if (MatchController.getState() == MatchState.Local) {
            onMatchStartedNearby();
        }
    }

    protected void onMatchStartedNearby() {
        performUnsupportedNearby();

    }

    @Override
    public void onPairingProcessingTimeout() {
        PNLog.i(LogFilter.ROOM, "Failed Pairing.");
        onMatchStartFailed();
    }

    @Override
    public void onRematchCancel() {
        PNLog.i(LogFilter.ROOM, "Start");
    }

    @Override
    public void onRematchOk() {
        PNLog.i(LogFilter.ROOM, "Start");
    }

    @Override
    public void onResult(Pairing result, int destPlayerCount) {

    }

    @Override
    public void onShowRematchDialog() {
        PNLog.i(LogFilter.ROOM, "Start");
    }

    /**
     * Starts a new pairing round, so onDone counts from zero again.
     */
    @Override
    public void onStartPairing() {
        PNLog.i(LogFilter.ROOM, "onStartPairing");
        mEndPairngNum = 0;
    }

    @Override
    public void onSynchronousProcessingTimeout() {
        PNLog.i(LogFilter.ROOM, "Failed Synchronous.");
        onMatchStartFailed();
    }

    @Override
    public void onTimeout() {
        PNLog.i(LogFilter.ROOM, "onTimeout");
    }

    /**
     * After the state-specific member handling, the page's room-update callback always runs.
     */
    @Override
    public void onUpdateRoomMembers() {
    	PNLog.i(LogFilter.ROOM, "Start");
    	if (MatchController.getState() == MatchState.Internet) {
    		onUpdateRoomMembersNetwork();
    	} else if (MatchController.getState() == MatchState.Local) {
    		onUpdateRoomMembersNearby();
    	}
    	onRoomsUpdate();
    }

    /**
     * Always uses the internet room search, asking for at most one room at offset 0. The
     * quick-match flag is set before searching, so a later pairing failure falls back to creating
     * a room.
     */
    public void quick_match () {
        request.waitForServerResponse();

        final Map params = request.getParams();

        String lobbyStr = (String)params.get("lobby_id");
        int lobbyID = (lobbyStr == null || lobbyStr.equals("null")) ? 0: Integer.parseInt(lobbyStr);

        onRoomUpdateMethod = (String)params.get("on_room_update");
        onMatchStartFailed = (String)params.get("on_match_start_failed");

        GarbevanController controller = GarbevanController.getInstance();

        controller.setCurrentLobbyFromId(lobbyID);
        mNowTryingToQuickMatch = true;

        controller.internetMatchFindRoom(
                null,
                0,
                1,
                lobbyID,
                new AutoSelectRoomListener(this, request.defaultManagerListener)
                );
    }

    /**
     * Answers synchronously with the config's minimum and maximum match sizes. Example:
     * {"status":"ok","lower_limit":2,"upper_limit":4} when the config holds 2 and 4.
     */
    public void room_member_limit() {
        JSONObject json;
        final Config config = GarbevanController.getInstance().getConfig();
        try {
            json = new JSONObject();
            json.put("status", "ok");
            json.put("lower_limit", config.mMinNumberOfMatch );
            json.put("upper_limit", config.mMaxNumberOfMatch );
            request.response = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            request.setAsError(e.getMessage());
        }
    }
    
    /**
     * Reads the room name from the "room" parameter. Match states other than Internet and Local
     * send nothing.
     */
    public void show () {
        PNLog.d(LogFilter.ROOM, "Start");
        request.waitForServerResponse();

        final Map params = request.getParams();
        String roomName = (String)params.get("room");

        final MatchState state = MatchController.getState();
        switch (state) {
        case Internet:
            showForNetwork(roomName);
            break;
        case Local:
            showForNearby(roomName);
            break;
        default:
            break;
        }
    }

    protected void showForNearby(String roomName) {
        performUnsupportedNearby();
    }

    /**
     * Resolves the string resource through the app context, then sends it as the message text.
     */
    public void updateMessage(int resource) {
        String message = GarbevanController.getInstance().getAppContext().getString(resource);
        updateMessage(message);
    }

    /**
     * Wraps the text in a JSON string that the page turns into an object with evalJSON and passes
     * to roomController.updateMessage.
     */
    public void updateMessage(String message) {
        String js = String.format("roomController.updateMessage(\"{\\\"message\\\":\\\"%s\\\"}\".evalJSON())", new Object[] { message });
        request.performCallbackWithJSString(js);
    }
}
