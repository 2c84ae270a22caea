/*
 * Base class for a match room that keeps the room's settings (id, name, lobby, version range,
 * member limits, flags) while subclasses supply the member list, member count and peer text.
 * isFullMember compares the count a subclass reports with maxMemberNum.
 * addMembershipFromPeerHelper refuses a peer whose user id is already among the members and
 * otherwise stamps it with a rising join number. dictionaryRepresentation builds a map of settings
 * plus one entry per member, which JsonRepresentation turns into JSON. The constructor ignores its
 * session argument and only sets the default version range.
 */
package com.garbevan;

import com.garbevan.api.util.JSONUtil;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class Room {

    private boolean cancelJoiningFlag;

    /**
     * Next join number to hand out; it advances only when addMembershipFromPeerHelper accepts a
     * peer, so it starts at 0 unless setJoinCount changes it.
     */
    private int joinCount;

	private String hostName;

	/**
	 * 最小バージョン
	 */
	private int minVersion;

	/**
	 * 最大バージョン
	 */
	private int maxVersion;

    private Lobby lobby;

    /**
     * Raw map that this class only stores and returns through its accessors.
     */
    private Map icmpTimes;

    private boolean isNeedPairingReqest;

    private boolean isPublic;

    /**
     * 切断検出が必要かどうか
     */
    private boolean isDisconnectDetectionNecessary;

    private boolean isInGame;

    /**
     * 部屋のLock状態
     */
    private boolean isLocked;

    /**
     * ゲームに参加しているかどうか
     */
    private boolean isJoined;

    /**
     * オーナーかどうか
     */
    private boolean isOwner;

	/**
	 * 部屋のIDです。
	 */
	private String roomId;

	/**
	 * 部屋の識別用IDです
	 */
	private int roomIdentifier;

	/**
	 * 部屋の名前です。
	 */
	private String roomName;

	/**
	 * 最小メンバー数
	 */
	private int minMemberNum;

	/**
	 * 最大メンバー数
	 */
	private int maxMemberNum;


    public Room(GameSession session){
        PNLog.d(LogFilter.ROOM, "Create New Room.");
        minVersion = 0;
        // Until the setters narrow it, the version range spans 0 to Integer.MAX_VALUE.
        maxVersion = Integer.MAX_VALUE;
    }

	protected abstract String getPeersString();

	public abstract List getRoomMembers();

	public boolean isFullMember(){
		// With maxMemberNum left at its default 0, even an empty room counts as full; with 4 peers
		// and a maximum of 4 the result is true.
		return (getPeersNum() >= maxMemberNum);
	}

	public abstract int getPeersNum();

    public abstract void removePeers(Peer peers);

    public JSONObject JsonRepresentation(){
        return JSONUtil.hashToJson(dictionaryRepresentation());
    }

    protected boolean addMembershipFromPeerHelper(Peer peer) {
        List<Peer> peers = getRoomMembers();
        for (Peer roomPeer : peers) {
            // Duplicates are found by user id, so a second peer for the same user is refused and
            // joinCount stays unchanged.
            if (roomPeer.getUser().getUserId() == peer.getUser().getUserId()) {
                return false;
            }
        }
        // The post-increment gives the peer the current value before the counter moves on:
        // joinCount 2 gives the peer 2 and leaves the counter at 3. The helper does not add the
        // peer to the member list itself.
        peer.setJoinedNumber(joinCount++);
        return true;
    }

    public HashMap dictionaryRepresentation() {
        HashMap dict = new HashMap<String, Object>();

        dict.put("id", roomId);
        dict.put("name", roomName);

        // The lobby_id key is left out entirely when the room has no lobby.
        if( lobby != null ){
            dict.put("lobby_id", lobby.getId());
        }

        dict.put("minVersion", minVersion);
        dict.put("maxVersion", maxVersion);
        dict.put("max_members", maxMemberNum);
        dict.put("is_public", isPublic);
        dict.put("is_locked", isLocked);

        // Each membership entry pairs the user's public session id with the user's JSON form.
        List<HashMap<String, Object>> membershipDicArray = new ArrayList<HashMap<String, Object>>();
        final List<Peer> peerArray = this.getRoomMembers();
        for (Peer peer : peerArray) {
            HashMap<String, Object> membershipDic = new HashMap<String, Object>();
            membershipDic.put("id", peer.getUser().publicSessionId);
            membershipDic.put("user", peer.getUser().toJSONObject());

            membershipDicArray.add(membershipDic);
        }

        dict.put("memberships", membershipDicArray);

        return dict;
    }

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		// The lobby is written as -1 when none is set. The text has no enclosing braces, and the
		// subclass's peer string is appended directly after it.
		buf.append(String.format("\"ID\":\"%s\",\"Name\":\"%s\",\"Lobby\":\"%d\",\"minV\":\"%d\",\"maxV\":\"%d\",\"minNum\":\"%d\",\"maxNum\":\"%d\"",
                roomId,
                roomName,
                lobby == null ? -1 : lobby.getId(),
                minVersion,
                maxVersion,
                minMemberNum,
                maxMemberNum));
		buf.append(this.getPeersString());
		return buf.toString();
	}

	// ---------------------------- accessor ----------------------------
	public Lobby getLobby() {
        return lobby;
    }

    public void setLobby(Lobby lobby) {
        this.lobby = lobby;
    }

	public String getRoomId() {
		return roomId;
	}

	/**
	 * Some setters return this so calls can be chained, as in setRoomId(id).setRoomName(name); the
	 * boolean and version setters return nothing.
	 */
	public Room setRoomId(String roomId) {
		this.roomId = roomId;
		return this;
	}

	public String getRoomName() {
        return roomName;
    }

    public Room setRoomName(String roomName) {
        this.roomName = roomName;
        return this;
    }

    public int getMinMemberNum() {
        return minMemberNum;
    }

    public Room setMinMemberNum(int minMemberNum) {
        this.minMemberNum = minMemberNum;
        return this;
    }

    public int getMaxMemberNum() {
        return maxMemberNum;
    }

    public Room setMaxMemberNum(int maxMemberNum) {
        this.maxMemberNum = maxMemberNum;
        return this;
    }

    public boolean isPublished() {
        return isPublic;
    }

    public boolean isInGame() {
        return isInGame;
    }

    public void setInGame(boolean isInGame) {
        this.isInGame = isInGame;
    }

    public void setPublished(boolean isPublic) {
        this.isPublic = isPublic;
    }

    /**
     * 切断検出が必要かどうか
     * @return 切断検出が必要ならtrue
     */
    public boolean isDisconnectDetectionNecessary() {
        return isDisconnectDetectionNecessary;
    }

    public void setDisconnectDetectionNecessary(boolean isDisconnectDetectionNecessary) {
        this.isDisconnectDetectionNecessary = isDisconnectDetectionNecessary;
    }

	public int getRoomIdentifier() {
		return roomIdentifier;
	}

	public boolean isNeedPairingReqest() {
		return isNeedPairingReqest;
	}

	public int getMinVersion() {
		return minVersion;
	}

	public void setMinVersion(int minVersion) {
		this.minVersion = minVersion;
	}

	public int getMaxVersion() {
		return maxVersion;
	}

	public void setMaxVersion(int maxVersion) {
		this.maxVersion = maxVersion;
	}

	public void setRoomIdentifier(int roomIdentifier) {
		this.roomIdentifier = roomIdentifier;
	}

	public boolean isLocked() {
		return isLocked;
	}

	public void setLocked(boolean isRoomLocked) {
		this.isLocked = isRoomLocked;
	}

    public void setNeedPairingReqest(boolean isNeedPairingReqest) {
        this.isNeedPairingReqest = isNeedPairingReqest;
    }

	public Map getIcmpTimes() {
		return icmpTimes;
	}

	public void setIcmpTimes(Map icmpTimes) {
		this.icmpTimes = icmpTimes;
	}

    public int getJoinCount() {
        return joinCount;
    }

    /**
     * Overwrites the counter, so later accepted peers are numbered from the new value.
     */
    public void setJoinCount(int joinCount) {
        this.joinCount = joinCount;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }


    public boolean isJoined() {
        return isJoined;
    }

    public void setJoined(boolean isJoined) {
        this.isJoined = isJoined;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setOwner(boolean isOwner) {
        this.isOwner = isOwner;
    }

    public boolean isCancelJoiningFlag() {
        return cancelJoiningFlag;
    }

    public void setCancelJoiningFlag(boolean cancelJoiningFlag) {
        this.cancelJoiningFlag = cancelJoiningFlag;
    }

}
