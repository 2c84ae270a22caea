/*
 * Wraps a match taken from a network model, turning each user model into a User. It writes the
 * match back out as JSON, with its users converted through MiscUtil.
 */
package com.garbevan;

import com.garbevan.api.networklmpl.http.models.MatchModel;
import com.garbevan.api.networklmpl.http.models.UserModel;
import com.garbevan.util.MiscUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Match implements JSONSerializable {
    private int id;
    private String roomId;
    /**
     * Raw list that, after the model constructor runs, holds User objects.
     */
    private List users;
    private String startAt;
    private String endAt;

    public Match(MatchModel model) {
        this.id = model.id;
        this.roomId = model.room_id;

        this.users = new ArrayList();
        // The cast expects model.users to hold UserModel entries, and a null list throws
        // NullPointerException here.
        for (UserModel user : (ArrayList<UserModel>) model.users) {
            users.add(new User(user));
        }
    }

    public String getEndAt() {
        return endAt;
    }

    public int getId() {
        return id;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getStartAt() {
        return startAt;
    }

    /**
     * Returns the held list itself, so changes made by a caller alter this match's users.
     */
    public List getUsers() {
        return users;
    }

    public JSONObject toJSONObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("room_id", roomId);
            object.put("users", MiscUtil.convertToJSONArray(users));
            object.put("start_at", startAt);
            object.put("end_at", endAt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
