/*
 * Static helpers that read typed values out of org.json objects without throwing, plus drawable
 * loading for key configs. The opt methods return the caller's default when a key is absent or the
 * stored value cannot be read as the wanted type. The parse methods also return a status code
 * beside the value. getImage and getBackgroundImage pull normal and touch image names from a
 * KeyConfig and pass them to loadDrawable. loadDrawable resolves both names to resource ids and
 * builds a pressed-state drawable when both exist.
 */
package com.ixdato.safekeyboard.jsonparse;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;

import com.ixdato.safekeyboard.IxdaToConfig;
import com.ixdato.safekeyboard.jsonparse.keymodel.KeyConfig;
import com.ixdato.safekeyboard.kit.ContextCompatFix;
import com.ixdato.safekeyboard.kit.ResourceUtilX;
import com.ixdato.safekeyboard.kit.ShapeUtil;
import com.ixdato.safekeyboard.test.ILove;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONFetchUtil {
    /**
     * Sentinel returned by the two-argument optInt and by parseInt when no int could be read, so
     * callers compare against it rather than against zero.
     */
    public static int defaultInt = -2000;

    public static String optString(JSONObject jsonObject, String key) {
        return optString(jsonObject, key, null);
    }

    /**
     * Any JSONException from getString, for example on a nested type it cannot coerce, falls back
     * to def. Unlike the parse methods there is no null check, so jsonObject must not be null.
     */
    public static String optString(JSONObject jsonObject, String key, String def) {
        if (jsonObject.has(key)) {
            try {
                return jsonObject.getString(key);
            } catch (JSONException e) {
                return def;
            }
        }
        return def;
    }

    public static int optInt(JSONObject jsonObject, String key) {
        return optInt(jsonObject, key, defaultInt);
    }

    /**
     * getInt also accepts numbers stored as numeric strings; a value such as "abc" throws inside
     * and yields def, so with the two-argument form "abc" gives -2000.
     */
    public static int optInt(JSONObject jsonObject, String key, int def) {
        if (jsonObject.has(key)) {
            try {
                return jsonObject.getInt(key);
            } catch (JSONException e) {
                return def;
            }
        }
        return def;
    }

    public static long optLong(JSONObject jsonObject, String key, long def) {
        if (jsonObject.has(key)) {
            try {
                return jsonObject.getLong(key);
            } catch (JSONException e) {
                return def;
            }
        }
        return def;
    }

    public static double optDouble(JSONObject jsonObject, String key, double def) {
        if (jsonObject.has(key)) {
            try {
                return jsonObject.getDouble(key);
            } catch (JSONException e) {
                return def;
            }
        }
        return def;
    }

    public static JSONObject optJSONObject(JSONObject jsonObject, String key) {
        return optJSONObject(jsonObject, key, null);
    }

    public static JSONObject optJSONObject(JSONObject jsonObject, String key, JSONObject def) {
        if (jsonObject.has(key)) {
            try {
                return jsonObject.getJSONObject(key);
            } catch (JSONException e) {
                return def;
            }
        }
        return def;
    }
    public static JSONArray optJSONArray(JSONObject jsonObject, String key) {
        return optJSONArray(jsonObject, key, null);
    }

    public static JSONArray optJSONArray(JSONObject jsonObject, String key, JSONArray def) {
        if (jsonObject.has(key)) {
            try {
                return jsonObject.getJSONArray(key);
            } catch (JSONException e) {
                return def;
            }
        }
        return def;
    }

    public static boolean optBoolean(JSONObject jsonObject, String key, boolean def) {
        if (jsonObject.has(key)) {
            try {
                return jsonObject.getBoolean(key);
            } catch (JSONException e) {
                return def;
            }
        }
        return def;
    }

    // 状态码: 501 成功, 500 值为空或解析失败, 502 不存在
    public static Pair<String, Integer> parseString(JSONObject jsonObject, String key) {
        // A null object and an absent key both map to 502. A present key holding JSON null is
        // caught by the isNull check before any getter runs and maps to 500.
        if (null == jsonObject || !jsonObject.has(key)) {
            return Pair.create(null, 502);
        }
        if (jsonObject.isNull(key)) {
            return Pair.create(null, 500);
        }
        try {
            String text = jsonObject.getString(key);
            // An empty string is treated like a failed read: it yields a null value with status
            // 500, so a 501 result always carries non-empty text.
            if (TextUtils.isEmpty(text)) {
                return Pair.create(null, 500);
            }
            return Pair.create(text, 501);
        } catch (JSONException e) {
            return Pair.create(null, 500);
        }
    }

    /**
     * Same status scheme as parseString, but the value slot carries defaultInt instead of null on
     * failure. For example, a missing key gives (-2000, 502) and a JSON null gives (-2000, 500).
     */
    public static Pair<Integer, Integer> parseInt(JSONObject jsonObject, String key) {
        if (null == jsonObject || !jsonObject.has(key)) {
            return Pair.create(defaultInt, 502);
        }
        if (jsonObject.isNull(key)) {
            return Pair.create(defaultInt, 500);
        }
        try {
            return Pair.create(jsonObject.getInt(key), 501);
        } catch (JSONException e) {
            return Pair.create(defaultInt, 500);
        }
    }

    public static Pair<JSONObject, Integer> parseJSONObject(JSONObject jsonObject, String key) {
        if (null == jsonObject || !jsonObject.has(key)) {
            return Pair.create(null, 502);
        }
        if (jsonObject.isNull(key)) {
            return Pair.create(null, 500);
        }
        try {
            return Pair.create(jsonObject.getJSONObject(key), 501);
        } catch (JSONException e) {
            return Pair.create(null, 500);
        }
    }

    public static int getResourceId(Context context, String imgName) {
        // Concatenating with an empty string turns a null name into the text "null" before lookup;
        // loadDrawable only calls this with non-empty names.
        imgName = "" + imgName;
        return ResourceUtilX.getDrawableId(context, imgName);
    }

    public static Drawable getImage(Context mContext, KeyConfig key) {
        String nomal = key.getImag();
        String touch = key.getImag_touch();
        return loadDrawable(mContext, nomal, touch);
    }

    public static Drawable getBackgroundImage(Context mContext, KeyConfig key) {
        String nomal = key.getBackgroundImag();
        String touch = key.getBackgroundImag_touch();
        return loadDrawable(mContext, nomal, touch);
    }


    /**
     * Each name is lowercased before lookup. An id of 0 is treated as not found. If both ids
     * resolve, the result is a state-list drawable of normal and touch. If only the normal id
     * resolves, the result is the plain normal drawable. If only the touch image resolves, or
     * neither does, the result is null.
     */
    public static Drawable loadDrawable(Context mContext, String nomal, String touch) {

        if (nomal != null) {
            nomal = nomal.toLowerCase();
        }
        if (touch != null) {
            touch = touch.toLowerCase();
        }

        int normalResourceID = 0;
        int touchResourceID = 0;
        if (!TextUtils.isEmpty(nomal)) {
            normalResourceID = getResourceId(mContext, nomal);
        }
        if (!TextUtils.isEmpty(touch)) {
            touchResourceID = getResourceId(mContext, touch);
        }


        Drawable drawable = null;
        if (touchResourceID != 0 && normalResourceID != 0) {
            Drawable nomalDrawable = ContextCompatFix.getDrawable(mContext, normalResourceID);
            Drawable touchDrawable = ContextCompatFix.getDrawable(mContext, touchResourceID);
            drawable = ShapeUtil.createStateListDrawable(nomalDrawable, touchDrawable);
        } else if (normalResourceID != 0) {
            drawable = ContextCompatFix.getDrawable(mContext, normalResourceID);
        }


        // The debug log prints the lowercased names that failed, which helps spot a config name
        // with no matching drawable.
        if (drawable == null && IxdaToConfig.DEBUG) {
            ILove.log("ixdato_debug", "not found imgResouce " + nomal + "," + touch);
        }
        return drawable;
    }


}
