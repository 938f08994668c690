// Stand-in for the Tencent IM SDK, which can't be had here; an in-process IM.
package com.tencent.imsdk;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The profiles of all users, in memory. A user of the stand-in data file starts with its username
 * and icon_url as nickname and face url; any other user with empty ones.
 */
public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    private final Map<String, TIMUserProfile> profiles = new HashMap<>();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    synchronized TIMUserProfile profile(String identifier) {
        TIMUserProfile profile = profiles.get(identifier);
        if (profile == null) {
            profile = new TIMUserProfile(identifier);
            for (JsonElement element : TIMManager.data("users")) {
                JsonObject user = element.getAsJsonObject();
                if (user.has("user_id") && identifier.equals(user.get("user_id").getAsString())) {
                    profile.setNickName(user.has("username") ? user.get("username").getAsString() : "");
                    profile.setFaceUrl(user.has("icon_url") ? user.get("icon_url").getAsString() : "");
                }
            }
            profiles.put(identifier, profile);
        }
        return profile;
    }

    public void getUsersProfile(List<String> identifiers, TIMValueCallBack<List<TIMUserProfile>> callback) {
        List<TIMUserProfile> result = new ArrayList<>();
        for (String identifier : identifiers) {
            result.add(profile(identifier));
        }
        TIMManager.value(callback, result);
    }

    public void getSelfProfile(TIMValueCallBack<TIMUserProfile> callback) {
        String user = TIMManager.getInstance().getLoginUser();
        if (user == null) {
            TIMManager.error(callback, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
        } else {
            TIMManager.value(callback, profile(user));
        }
    }

    /** Sets the logged-in user's nickname. */
    public void setNickName(String nickName, TIMCallBack callback) {
        String user = TIMManager.getInstance().getLoginUser();
        if (user == null) {
            TIMManager.error(callback, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
        } else {
            profile(user).setNickName(nickName);
            TIMManager.success(callback);
        }
    }

    /** Sets the logged-in user's face url. */
    public void setFaceUrl(String faceUrl, TIMCallBack callback) {
        String user = TIMManager.getInstance().getLoginUser();
        if (user == null) {
            TIMManager.error(callback, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
        } else {
            profile(user).setFaceUrl(faceUrl);
            TIMManager.success(callback);
        }
    }
}
