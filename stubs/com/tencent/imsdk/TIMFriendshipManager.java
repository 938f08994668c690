// Stand-in for the Tencent IM SDK, which can't be had here; an in-process IM.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The profiles of all users, in memory. A user nobody set anything for has an empty nickname and face url. */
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
