package cn.sharesdk.framework;

import java.util.HashMap;

/** Stand-in for the ShareSDK social sign-in and sharing SDK, which can't be had here: a platform action's outcome. */
public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
