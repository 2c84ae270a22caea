/*
 * Converts between app data and org.json values: a read-only string view of a JSONArray, the user
 * JSON shape, recursive conversion of a HashMap holding arrays, lists and maps, status checks and
 * fallback-aware string reads. buildDoJSONObject always sets status "ok", so isStatusOK accepts
 * what it builds.
 */
package com.garbevan.api.util;

import com.garbevan.User;

import java.util.AbstractList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

    /**
     * Returns a live view, not a copy, so later changes to the array show through; a null array
     * gives size 0, and AbstractList's add and set throw UnsupportedOperationException.
     */
    public static List asStringList(final JSONArray array) {
        return new AbstractList() {

            @Override
            public String get(int i) {
                return array.optString(i);
            }

            @Override
            public int size() {
                return array == null ? 0 : array.length();
            }

        };
    }

    public static JSONObject buildDoJSONObject(String action) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("do", action);
        object.put("status", "ok");
        return object;
    }

    /**
     * Always sets is_following to false and always adds enrollment, which stays {} when grades are
     * disabled and the achievement total is 0. If a put throws, the partly filled object is still
     * returned, since it was created first.
     */
    public static JSONObject getUserJson(User user) {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("username", user.getUsername());
            object.put("id", user.getUserId());
            object.put("country", user.getCountryCode());
            object.put("icon_url", user.getIconUrl());
            object.put("is_guest", user.isGuest());
            object.put("is_secured", user.isSecured());
            object.put("is_following", false);

            // enrollment
            JSONObject enrollment = new JSONObject();
            // grade
            if (user.isGradeEnabled()) {
                JSONObject grade = new JSONObject();
                grade.put("id", user.getGradeId());
                grade.put("name", user.getGradeName());
                // The grade point is written twice, as grade.point and as
                // grade_status.grade_point.
                grade.put("point", user.getGradePoint());

                JSONObject gradeStatus = new JSONObject();
                gradeStatus.put("grade_point", user.getGradePoint());
                gradeStatus.put("grade", grade);

                enrollment.put("grade_status", gradeStatus);
            }
            // Achievement
            if (user.getAchievementTotal() != 0) {
                JSONObject achievementStatus = new JSONObject();
                achievementStatus.put("achievement_point", user.getAchievementPoint());
                achievementStatus.put("achievement_total", user.getAchievementTotal());

                enrollment.put("achievement_status", achievementStatus);
            }
            object.put("enrollment", enrollment);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public static JSONObject getUserJson(User user, String extra) {
        // Never null here, because getUserJson creates the object before any put can fail.
        JSONObject object = getUserJson(user);
        try {
            object.put("extra", extra);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Copies data into a JSONObject, then rewrites non-scalar values: String[] and List become
     * JSONArray, HashMap list elements and other map values are converted recursively, and
     * JSONArray or JSONObject values are put back unchanged. Keys are cast to String for put. For
     * example {"tags": String[]{"a","b"}, "user": {"id": 1}} yields
     * {"tags":["a","b"],"user":{"id":1}}.
     */
    public static JSONObject hashToJson(HashMap data) {
        JSONObject object = new JSONObject(data);
        for (Object name : data.keySet()) {
            Object value = data.get(name);
            // Scalar wrapper values stay as the constructor copied them.
            if (value instanceof String) {
                continue;
            }
            else if (value instanceof Integer) {
                continue;
            }
            else if (value instanceof Boolean) {
                continue;
            }
            else if (value instanceof Character) {
                continue;
            }
            else if (value instanceof Byte) {
                continue;
            }
            else if (value instanceof Long) {
                continue;
            }
            else if (value instanceof Float) {
                continue;
            }
            else if (value instanceof Double) {
                continue;
            }
            else if (value instanceof String[]) {
                String[] array = (String[]) value;
                JSONArray jsonArray = new JSONArray();
                try {
                    for (int i = 0; i < array.length; i++) {
                        jsonArray.put(i, array[i]);
                    }
                    object.remove((String) name);
                    object.put((String) name, jsonArray);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if (value instanceof List) {
                try {
                    List list = (List) value;
                    JSONArray jsonArray = new JSONArray();
                    // An empty list becomes an empty JSONArray; list elements other than HashMap
                    // are added as they are.
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            Object o = list.get(i);
                            if (o instanceof HashMap) {
                                JSONObject json = hashToJson((HashMap) o);
                                jsonArray.put(json);
                            }
                            else {
                                jsonArray.put(o);
                            }
                        }
                    }
                    object.put((String) name, jsonArray);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if (value instanceof JSONArray) {
                try {
                    object.put((String) name, value);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if (value instanceof JSONObject) {
                try {
                    object.put((String) name, value);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if (value instanceof Object) {
                try {
                    JSONObject json = hashToJson((HashMap) value);
                    object.remove((String) name);
                    object.put((String) name, json);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return object;
    }

    public static boolean isMaintenance(JSONObject json) {
        // A missing status reads as "error", so both checks return false for it.
        return json.optString("status", "error").equals("maintenance");
    }

    public static boolean isStatusOK(JSONObject json) {
        return json.optString("status", "error").equals("ok");
    }

    public static String optString(JSONArray json, int index) {
        return optString(json, index, "");
    }

    /**
     * Returns the fallback for a missing index or JSON null; other non-string values come back
     * through toString, e.g. 42 gives "42" and true gives "true".
     */
    public static String optString(JSONArray json, int index, String fallback) {
        Object opt = json.opt(index);
        if (null == opt || JSONObject.NULL.equals(opt)) {
            return fallback;
        }
        if (opt instanceof String) {
            return (String) opt;
        }
        return opt.toString();
    }

    public static String optString(JSONObject json, String name) {
        return optString(json, name, "");
    }

    /**
     * Same rules as the array version, looked up by name.
     */
    public static String optString(JSONObject json, String name, String fallback) {
        Object opt = json.opt(name);
        if (null == opt || JSONObject.NULL.equals(opt)) {
            return fallback;
        }
        if (opt instanceof String) {
            return (String) opt;
        }

        return opt.toString();
    }

}
