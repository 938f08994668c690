/*
 * Keeps the user's login state in the key-value store ProjectContext.helper, where a non-empty
 * "token" entry is what counts as being logged in. Both login paths pass the server reply to
 * ApiClient.handleResponse. On SUCCESS they call saveUserInfo and then saveUserSign, which hides
 * the loading dialog and reports SUCCESS to the caller. Third-party login runs ShareSDK authorize,
 * then onComplete, then ApiClient.socialLogin, and a server code of -2 opens the binding page
 * instead. logout wipes the store but keeps "user_account" and the "NOT_FIRST" flag.
 */
package com.alnolin.commonbase.auth;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.alnolin.commonbase.app.BaseContext;
import com.alnolin.commonbase.bean.ShareUserInfo;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.http.ResultCallback;
import com.ralrolor.projectframe.util.ActivityStack;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.HashMap;

public class AuthManager {

    /**
     * Created on the first getInstance call and shared by every caller after that.
     */
    private static AuthManager instance;

    private AuthManager() {
    }

    public static AuthManager getInstance() {
        if (instance == null) {
            instance = new AuthManager();
        }
        return instance;
    }

    /**
     * Reads any stored value by key, straight from ProjectContext.helper.
     */
    public String getCacheValue(String key) {
        return ProjectContext.helper.getString(key);
    }

    /**
     * Returns the stored "token", or "" when it is missing or empty, so callers always get a
     * non-null string.
     */
    public String getToken2() {
        if (!TextUtils.isEmpty(ProjectContext.helper.getString("token"))) {
            return ProjectContext.helper.getString("token");
        } else {
            return "";
        }
    }

    /**
     * Logged-in state is only a non-empty "token" entry, and logout removes that entry by clearing
     * the store.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(ProjectContext.helper.getString("token"));
    }

    /**
     * The account is read before clear() so it can be written back afterwards. The in-memory
     * userInfo is set to null so it does not outlive the stored data.
     */
    public void logout() {
        String userAccount = ProjectContext.helper.getString("user_account");
        ProjectContext.helper.clear();
        ProjectContext.helper.putBoolean("NOT_FIRST", true);
        ProjectContext.helper.putString("user_account", userAccount);
        BaseContext.instance2.userInfo = null;
    }

    /**
     * Shows the loading dialog, attaches the listener and then starts authorization. Every branch
     * of the listener hides the loading dialog and reports to callback, which may be null, except
     * the -2 binding branch, which opens a page instead of reporting.
     */
    public void authorizeThirdParty(final BaseActivity activity, final String userAccount, String shareType, final boolean isBinding, final NetCacheConfig.ResultCallback callback) {
        Log.d("Debug-D", "授权登录");
        Platform platform = ShareSDK.getPlatform(shareType);
        platform.SSOSetting(false);

        DialogHelper.getInstance().showLoading(activity, false);
        platform.setPlatformActionListener(new PlatformActionListener() {
            // When the user cancels, the caller gets FAIL with a cancel message.
            public void onCancel(Platform authPlatform, int action) {
                DialogHelper.getInstance().hideLoading();
                if (callback != null) {
                    callback.onResult(NetCacheConfig.ResultCode.FAIL.setMessage("取消授权登录!", ""));
                }
                DialogHelper.getInstance().hideLoading();
            }

            public void onComplete(Platform authPlatform, int action, HashMap<String, Object> result) {
                Log.e("onComplete:", action + " | " + result);
                // Only an action value of 8 is handled. Any other completion does nothing, and the
                // loading dialog stays shown.
                if (action == 8) {
                    // Copies the platform name, token and user id out of the platform DB before
                    // removeAccount runs. The same object later goes to the binding page as the
                    // "intent_bean" extra.
                    final ShareUserInfo shareUserInfo = new ShareUserInfo();
                    shareUserInfo.platName = authPlatform.getName();
                    shareUserInfo.token = authPlatform.getDb().getToken();
                    shareUserInfo.openId = authPlatform.getDb().getUserId();
                    shareUserInfo.isBinding = isBinding;

                    // The token and openId taken from the platform are sent with two empty string
                    // arguments. The reply is first normalised by handleResponse.
                    ApiClient.getInstance().socialLogin("ThridLogin", shareUserInfo.platName, shareUserInfo.token, shareUserInfo.openId, "", "", new ResultCallback() {
                        public void onResult(final ResponseData responseData) {
                            ApiClient.getInstance().handleResponse(responseData, new NetCacheConfig.ResultCallback() {
                                public void onResult(NetCacheConfig.ResultCode resultCode) {
                                    DialogHelper.getInstance().hideLoading();
                                    // On success the "user" and "trainer" maps are stored with an
                                    // empty account, then the "userSig" value. saveUserSign hides
                                    // the loading dialog and reports SUCCESS.
                                    if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                                        saveUserInfo(responseData, "");
                                        saveUserSign(JsonMapUtils.getString(responseData.getResultMap(), "userSig"), callback);
                                    } else if ("-2".equals(JsonMapUtils.getString(responseData.getResultMap(), "code"))) {
                                        // code -2: open the binding page
                                        try {
                                            // A server code of -2 opens BindingActivity with the
                                            // collected platform data. The callback is not invoked
                                            // on this path, and the loading dialog has already
                                            // been hidden above.
                                            activity.startActivity(new Intent(activity, Class.forName("com.alnolin.mine.ui.activity.BindingActivity")).putExtra("intent_bean", shareUserInfo));
                                            return;
                                        } catch (ClassNotFoundException e) {
                                            throw new NullPointerException("Can not find LoginActivity");
                                        }
                                    } else {
                                        // Any other failure passes on the message that
                                        // handleResponse produced, wrapped in FAIL.
                                        String message = resultCode.getMessage();
                                        if (callback != null) {
                                            callback.onResult(NetCacheConfig.ResultCode.FAIL.setMessage(message, ""));
                                        }
                                    }
                                }
                            });
                        }
                    });
                    // Runs as soon as the socialLogin call returns. The ShareUserInfo already
                    // holds copies of the token and id, so the callbacks do not read the platform
                    // DB again.
                    authPlatform.removeAccount(true);
                }
            }

            // Clears the platform's stored account, hides the loading dialog and reports FAIL with
            // an install or version message.
            public void onError(Platform authPlatform, int action, Throwable throwable) {
                Log.e("ShareSDK", "onError ----> " + action + " | " + throwable.toString() + "     " + authPlatform.toString());
                Log.e("ShareSDK", "onError ---->  " + "登录失败" + throwable.getMessage());
                authPlatform.removeAccount(true);
                DialogHelper.getInstance().hideLoading();
                if (callback != null) {
                    callback.onResult(NetCacheConfig.ResultCode.FAIL.setMessage("授权失败，客户端未安装或版本过低!", ""));
                }
                DialogHelper.getInstance().hideLoading();
            }
        });
        // The listener is set before these calls so that the authorization result reaches it.
        platform.showUser(null);
        platform.authorize();
    }

    /**
     * Returns true when logged in. Otherwise it opens LoginActivity through startActivityAndFinish
     * and returns false so the caller can stop. The activity class is looked up by name.
     */
    public boolean ensureLogin(BaseActivity activity) {
        if (!isLoggedIn()) {
            try {
                activity.viewUtils.startActivityAndFinish(activity, Class.forName("com.alnolin.mine.ui.activity.LoginActivity"), true);
                return false;
            } catch (ClassNotFoundException e) {
                throw new NullPointerException("Can not find LoginActivity");
            }
        }
        return true;
    }

    /**
     * Finishes a login whose server reply is already in responseData. On success userAccount is
     * saved, and logout later keeps that value. On failure the loading dialog is hidden and the
     * callback gets FAIL with the handleResponse message.
     */
    public void loginAndHandle(BaseActivity activity, String userAccount, final NetCacheConfig.ResultCallback callback, final ResponseData responseData) {
        ApiClient.getInstance().handleResponse(responseData, new NetCacheConfig.ResultCallback() {
            public void onResult(NetCacheConfig.ResultCode resultCode) {
                if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                    saveUserInfo(responseData, userAccount);
                    saveUserSign(JsonMapUtils.getString(responseData.getResultMap(), "userSig"), callback);
                } else {
                    String message = resultCode.getMessage();
                    DialogHelper.getInstance().hideLoading();
                    if (callback != null) {
                        callback.onResult(NetCacheConfig.ResultCode.FAIL.setMessage(message, ""));
                    }
                }
            }
        });
    }

    /**
     * Opens MainActivity whatever result code handleResponse yields, as long as a top activity
     * exists. Then it finishes the activity that getTopActivity returns at that moment.
     */
    public static void navigateToMain(ResponseData responseData) {
        ApiClient.getInstance().handleResponse(responseData, new NetCacheConfig.ResultCallback() {
            public void onResult(NetCacheConfig.ResultCode resultCode) {
                if (ActivityStack.getInstance().getTopActivity() != null) {
                    try {
                        ActivityStack.getInstance().getTopActivity().startActivity(new Intent(ActivityStack.getInstance().getTopActivity(), Class.forName("com.alnolin.app.ui.MainActivity")));
                        ActivityStack.getInstance().getTopActivity().finish();
                        return;
                    } catch (ClassNotFoundException e) {
                        throw new NullPointerException("Can not find LoginActivity");
                    }
                }

            }
        });
    }

    /**
     * Fetches the profile again with the current token. On success it merges the "user" map into
     * the store and broadcasts an event whose taskId is "updata_user_info".
     */
    public void refreshUserInfo() {
        ApiClient.getInstance().fetchUserInfo("Userinfo", getInstance().getToken2(), "", "",true,
                new ResultCallback() {
                              @Override
                              public void onResult(final ResponseData responseData) {
                                  ApiClient.getInstance().handleResponse(responseData,
                                          new NetCacheConfig.ResultCallback() {
                                              @Override
                                              public void onResult(NetCacheConfig.ResultCode resultCode) {
                                                  if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                                                      // The token is read before putAll and written back
                                                      // after it, so a "token" key inside the "user" map
                                                      // cannot replace the saved token.
                                                      final String income=getInstance().getToken2();


                                                      ProjectContext.helper.putAll(JsonMapUtils.getMap(responseData.getResultMap(), "user"));
                                                      ProjectContext.helper.putString("token", income);
                                                      ResponseData eventData=new ResponseData();
                                                      eventData.setTaskId("updata_user_info");
                                                      BaseContext.instance2.broadcast(eventData);
                                                  }
                                              }
                                          });
                              }
                          }
        );
    }

    /**
     * Merges "user" first and "trainer" second, so a key present in both ends with the "trainer"
     * value. user_account is written last.
     */
    public void saveUserInfo(final ResponseData responseData, final String userAccount) {
        ProjectContext.helper.putAll(JsonMapUtils.getMap(responseData.getResultMap(), "user"));
        ProjectContext.helper.putAll(JsonMapUtils.getMap(responseData.getResultMap(), "trainer"));
        ProjectContext.helper.putString("user_account", userAccount);
    }

    /**
     * The last step of both login paths. It stores the sign under "USER_SING", hides the loading
     * dialog and reports SUCCESS when a callback is given.
     */
    public void saveUserSign(final String userSign, final NetCacheConfig.ResultCallback callback) {
        ProjectContext.helper.putString("USER_SING", userSign);
        DialogHelper.getInstance().hideLoading();
        if (callback != null) {
            callback.onResult(NetCacheConfig.ResultCode.SUCCESS);
        }
    }
}
