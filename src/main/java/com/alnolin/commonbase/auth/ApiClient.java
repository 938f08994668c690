/*
 * Sends requests to the backend's service endpoints. Each public method either sends one request
 * or returns a ready map of request parameters. Every map comes from createParams, so its keys are
 * kept in alphabetical order. Most methods add the session token from
 * AuthManager.getInstance().getToken2() at the moment they are called, and a few take the token as
 * an argument or send none. Optional values are usually added only when TextUtils.isEmpty is false
 * or a number passes a check. The finished map then goes, with the caller's tag, a fixed URL and
 * the callback, to request, requestDirect or requestWithOptions, all inherited from
 * ApiResponseHandler. Methods named build… put nothing on the network and return the map, so the
 * caller decides where it is sent and what else is added.
 */
package com.alnolin.commonbase.auth;

import android.text.TextUtils;

import com.ralrolor.projectframe.util.Md5Util;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.ralrolor.projectframe.http.ResultCallback;

import java.util.Map;
import java.util.TreeMap;

/**
 * Holds no per-request state: every method builds a fresh map, so calls never share parameter maps
 * with each other. The one field is the shared instance.
 */
public class ApiClient extends ApiResponseHandler {

    /**
     * The constructor is private, so getInstance is the only way to get an ApiClient and every
     * caller uses the same object.
     */
    private ApiClient() {
    }

    /**
     * A TreeMap ordered by String.compareTo iterates its keys alphabetically, whatever order they
     * were put in. For example, putting "token" and then "teamtrain_appoint_id" iterates
     * teamtrain_appoint_id first, because the second letters compare as 'e' before 'o'. A null key
     * throws NullPointerException from the comparator. Null values are stored as ordinary entries.
     * Putting a key twice keeps only the last value.
     */
    private Map<String, Object> createParams() {
        return new TreeMap<>(String::compareTo);
    }

    /**
     * Null until the first getInstance call; after that it holds the one shared client for the
     * life of the process.
     */
    private static ApiClient instance;

    /**
     * Creates the client on the first call and returns that same object on every later call.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Builds its parameters through buildTeamtrainScheduleParams, so it sends exactly the token
     * and teamtrain_schedule_id. It returns the same map object it passed to request, which lets
     * the caller see what was sent.
     */
    public Map<String, Object> fetchTeamtrainDetail(String tag, String teamtrainScheduleId, ResultCallback responseCallback) {
        Map<String, Object> params = buildTeamtrainScheduleParams(teamtrainScheduleId);
        request(tag, "https://api.service.example/service/trainer/getTeamtrainDetail", params, responseCallback);
        return params;
    }

    /**
     * The private-training twin of fetchTeamtrainDetail: it builds token plus
     * privatetrain_schedule_id through buildPrivatetrainScheduleParams, sends them and returns
     * that map.
     */
    public Map<String, Object> fetchPrivatetrainDetail(String tag, String privatetrainScheduleId, ResultCallback responseCallback) {
        Map<String, Object> params = buildPrivatetrainScheduleParams(privatetrainScheduleId);
        request(tag, "https://api.service.example/service/trainer/getPrivatetrainDetail", params, responseCallback);
        return params;
    }

    /**
     * Sends the same two keys as fetchTeamtrainDetail, built the same way, but to the start
     * endpoint. It returns the map it sent.
     */
    public Map<String, Object> startTeamtrain(String tag, String teamtrainScheduleId, ResultCallback responseCallback) {
        Map<String, Object> params = buildTeamtrainScheduleParams(teamtrainScheduleId);
        request(tag, "https://api.service.example/service/trainer/startTeamtrain", params, responseCallback);
        return params;
    }

    /**
     * Sends the current token and the appointment id, and returns the map. In the sorted map,
     * teamtrain_appoint_id comes before token.
     */
    public Map<String, Object> signInTeamtrainAppoint(String tag, String teamtrainAppointId, ResultCallback responseCallback) {
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("teamtrain_appoint_id", teamtrainAppointId);
        request(tag, "https://api.service.example/service/trainer/signinTeamtrainAppoint", params, responseCallback);
        return params;
    }

    /**
     * Same pattern as signInTeamtrainAppoint, with the id under privatetrain_appoint_id and a
     * different endpoint.
     */
    public Map<String, Object> signInPrivatetrainAppoint(String tag, String privatetrainAppointId, ResultCallback responseCallback) {
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("privatetrain_appoint_id", privatetrainAppointId);
        request(tag, "https://api.service.example/service/trainer/signinPrivatetrainAppoint", params, responseCallback);
        return params;
    }

    /**
     * 检查手机号
     *
     * @param phone 手机号
     */
    public void checkPhone(String tag, String phone, ResultCallback callback) {
        // Does not read AuthManager, so the request carries only the phone number and no session
        // token.
        Map<String, Object> params = createParams();
        params.put("phone", phone);
        request(tag, "https://api.service.example/service/login/checkPhone", params, callback);
    }

    /**
     * 获取免费进场
     *
     * @param clubVenueId 场馆ID
     */
    public void fetchFreeEntrances(String tag, String clubVenueId, ResultCallback callback) {
        // Sends the current token with the venue id. A null clubVenueId is still put into the map
        // as a null value.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("club_venue_id", clubVenueId);
        request(tag, "https://api.service.example/service/appfitness/getFreeentrances",
                params, callback);
    }

    /**
     * 获取手机验证码
     *
     * @param phone 手机号
     */
    public void sendPhoneCode(String tag, String phone, ResultCallback callback) {
        // No token here either. The fixed "type" of 1 goes with every code request made through
        // this method.
        Map<String, Object> params = createParams();
        params.put("phone", phone);
        params.put("type", 1);
        request(tag, "https://api.service.example/service/login/getPhoneCode", params, callback);
    }

    /**
     * 登出
     */
    public void logout(String tag, String token, ResultCallback callback) {
        // Uses the token the caller passes in instead of the one held by AuthManager, so the
        // caller decides which session is logged out.
        Map<String, Object> params = createParams();
        params.put("token", token);
        request(tag, "https://api.service.example/service/login/logout", params, callback);
    }

    /**
     * 绑定设备
     *
     * @param qrcodeId 二维码ID
     */
    public void authEquipment(String tag, String qrcodeId, ResultCallback callback) {
        // Sends the scanned qrcode id together with the current token.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("qrcode_id", qrcodeId);
        request(tag, "https://api.service.example/service/user/authEquipment", params, callback);
    }

    /**
     * 第三方登录(QQ/微信)
     *
     * @param uid 用户id
     */
    public void socialLogin(String tag, String platform, String accessToken, String uid, String phone,
                            String code, ResultCallback callback) {
        // The access token is always sent; the channel, app_id, phone and code depend on the
        // arguments.
        Map<String, Object> params = createParams();
        params.put("accesstoken", accessToken);
        // Compares on the ShareSDK constant's side, so a null platform does not throw. The QQ name
        // sends channel 3 and the Wechat name sends channel 2, each with its literal app_id
        // string. Any other platform leaves out both keys but still sends the request.
        if (QQ.NAME.equals(platform)) {
            params.put("channel", 3);
            params.put("app_id", "QQ_APP_ID");
        } else if (Wechat.NAME.equals(platform)) {
            params.put("channel", 2);
            params.put("app_id", "WECHAT_APP_ID");
        }
        params.put("uid", uid);
        // Phone and verification code are added only when each is non-empty, so a call with both
        // empty sends just accesstoken, uid and any channel fields.
        if (!TextUtils.isEmpty(phone)) {
            params.put("phone", phone);
        }
        if (!TextUtils.isEmpty(code)) {
            params.put("code", code);
        }
        request(tag, "https://api.service.example/service/login/socialLogin", params, callback);
    }

    /**
     * Each of token, user_id and getindex is added only when non-empty. If all three are empty, an
     * empty map is sent. This is the one method here that uses requestWithOptions, passing a fixed
     * true, the caller's showDialog flag and an empty String array.
     */
    public void fetchUserInfo(String tag, String token, String userId, String getIndex, boolean showDialog,
                              ResultCallback callback) {
        Map<String, Object> params = createParams();
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        }
        if (!TextUtils.isEmpty(getIndex)) {
            params.put("getindex", getIndex);
        }
        requestWithOptions(tag, "https://api.service.example/service/user/getUserinfo", params, true,
                showDialog, new String[0], callback);
    }

    /**
     * 手机号登录
     */
    public void loginByPhone(String tag, String phone, String password, ResultCallback callback) {
        // The password is hashed with Md5Util.md5 before it goes into the map, so the map never
        // holds the plain password. The phone is sent as given.
        Map<String, Object> params = createParams();
        String md5_pwd = Md5Util.md5(password);
        params.put("password", md5_pwd);
        params.put("phone", phone);
        request(tag, "https://api.service.example/service/login/phoneLogin", params, callback);
    }

    /**
     * 获取面板编号
     *
     * @param equtypeIdent 设备类型唯一标识
     * @param equIdent     设备唯一标识
     */
    public void fetchPanelNum(String tag, String equtypeIdent, String equIdent,
                              ResultCallback callback) {
        // Sends the current token with the device-type and device identifiers under separate keys.
        // Either identifier may be null and is then stored as a null value.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("equtype_ident", equtypeIdent);
        params.put("equ_ident", equIdent);
        request(tag, "https://api.service.example/service/equ/getPanelNum", params, callback);
    }

    /**
     * 上传设备数据
     */
    public void uploadEquData(String tag, String equIdent, String equtypeIdent,
                              String equData, ResultCallback callback) {
        // equData is sent as the caller's string under equ_data, without any parsing or checking
        // here.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("equtype_ident", equtypeIdent);
        params.put("equ_ident", equIdent);
        params.put("equ_data", equData);
        request(tag, "https://api.service.example/service/equ/uploadEquData", params, callback);
    }

    /**
     * 手机号注册
     */
    public void registerByPhone(String tag, String phone, String password, String code, ResultCallback callback) {
        // Hashes the password with Md5Util.md5 like loginByPhone does, and sends it with the phone
        // and the verification code.
        Map<String, Object> params = createParams();
        params.put("code", code);
        params.put("phone", phone);
        params.put("password", Md5Util.md5(password));
        request(tag, "https://api.service.example/service/login/phoneRegister", params, callback);
    }

    /**
     * 重置密码
     */
    public void resetPassword(String tag, String phone, String password, String code, ResultCallback callback) {
        // Uses the same three keys and the same hashing as registerByPhone, so only the endpoint
        // differs between the two calls.
        Map<String, Object> params = createParams();
        params.put("code", code);
        params.put("phone", phone);
        params.put("password", Md5Util.md5(password));
        request(tag, "https://api.service.example/service/login/resetPassword", params, callback);
    }

    /**
     * 获取设备视频
     */
    public void fetchEquVideos(String tag, String equIdent, String equtypeIdent, int videoType,
                               ResultCallback callback) {
        // Sends no token. videoType is stored as an Integer under video_type, next to the two
        // identifiers.
        Map<String, Object> params = createParams();
        params.put("equ_ident", equIdent);
        params.put("equtype_ident", equtypeIdent);
        params.put("video_type", videoType);
        request(tag, "https://api.service.example/service/equ/getVideos", params, callback);
    }

    /**
     * 修改用户信息
     *
     * @param token 用户令牌
     */
    public void updateUserInfo(String tag, String token, String fieldName, String fieldValue,
                               ResultCallback callback) {
        // The caller picks the key. A null fieldName makes the TreeMap comparator throw
        // NullPointerException before anything is sent. A fieldName of "token" replaces the token
        // put just before, because the map keeps one value per key.
        Map<String, Object> params = createParams();
        params.put("token", token);
        params.put(fieldName, fieldValue);
        request(tag, "https://api.service.example/service/user/updateUserinfo", params, callback);
    }

    /**
     * 上传步数
     *
     * @param stepnum 步数
     */
    public void uploadFootstep(String stepnum, ResultCallback callback) {
        // Always uses the fixed tag "uploadFootstep", since the method takes no tag argument. The
        // step count is sent as the caller's string.
        final String tag = "uploadFootstep";
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("stepnum", stepnum);
        request(tag, "https://api.service.example/service/user/uploadFootstep", params,
                callback);
    }

    /**
     * token and user_id are each optional. A page of 0 is left out, while negative pages are sent.
     * num is always sent, so for example page 0 and num 10 send only num=10 plus any ids.
     */
    public void fetchArticles(String tag, String token, String userId, int num, int page,
                              ResultCallback callback) {
        Map<String, Object> params = createParams();
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        }
        if (page != 0) {
            params.put("page", page);
        }
        params.put("num", num);
        request(tag, "https://api.service.example/service/group/getArticles", params, callback);
    }

    /**
     * Sends the current token with type and page. Both ints are always included, even when zero.
     */
    public void fetchSportRank(String tag, int page, int type, ResultCallback callback) {
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("type", type);
        params.put("page", page);
        request(tag, "https://api.service.example/service/user/getSportrank", params, callback);
    }

    /**
     * Sends the token and page number. The page size is left to the server.
     */
    public void fetchMessageList(String tag, int page, ResultCallback callback) {
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("page", page);
        request(tag, "https://api.service.example/service/app/messageList", params, callback);
    }

    /**
     * The message id is sent under the key mt_id.
     */
    public void fetchMessageDetail(String tag, String messageId, ResultCallback callback) {
        Map<String, Object> params = createParams();
        params.put("mt_id", messageId);
        params.put("token", AuthManager.getInstance().getToken2());
        request(tag, "https://api.service.example/service/app/messageDetail", params, callback);
    }

    /**
     * sleepArray is passed through untouched as the sleep_array value. Building that string is the
     * caller's job.
     */
    public void addSleep(String tag, String sleepArray, ResultCallback callback) {
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("sleep_array", sleepArray);
        request(tag, "https://api.service.example/service/sportring/addSleep", params,
                callback);
    }

    /**
     * Needs only the current token, with no paging or filter keys.
     */
    public void fetchTrainInvites(String tag, ResultCallback callback) {
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        request(tag, "https://api.service.example/service/train/getTraininvites", params, callback);
    }

    /**
     * Sends the id of the user to follow together with the current token.
     */
    public void followUser(String tag, String userId, ResultCallback callback) {
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("user_id", userId);
        request(tag, "https://api.service.example/service/group/follow", params, callback);
    }

    /**
     * Token and type are always present. The text, picture list, video URL and picture size are
     * each added only when given.
     */
    public void publishArticle(String tag, String note, String picUrls, int freeReading,
                               String videoUrl, int pictureWith, int pictureHeight,
                               ResultCallback callback) {
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        if (!TextUtils.isEmpty(note)) {
            params.put("content", note);
        }
        if (!TextUtils.isEmpty(picUrls)) {
            params.put("pics", picUrls);
        }
        if (!TextUtils.isEmpty(videoUrl)) {
            params.put("video_url", videoUrl);
        }
        // Picture dimensions are sent only when positive. For example, width 640 and height 0
        // sends pic_width=640 and no height key. freeReading is always sent as type.
        if (pictureWith > 0) {
            params.put("pic_width", pictureWith);
        }
        if (pictureHeight > 0) {
            params.put("pic_heigth", pictureHeight);
        }
        params.put("type", freeReading);
        request(tag, "https://api.service.example/service/group/publishArticle", params, callback);
    }

    public void addBloodPressure(String tag, String arrayString, ResultCallback callback) {
        // Same shape as addBloodOxygen and addHeartRate: the token plus one serialized array
        // string under its own key.
        Map<String, Object> params2 = createParams();
        params2.put("token", AuthManager.getInstance().getToken2());
        params2.put("bloodpressure_array", arrayString);
        request(tag, "https://api.service.example/service/sportring/addBloodpressure",
                params2, callback);
    }

    public void addFaceRegister(String tag, String faceImage, ResultCallback callback) {
        // The request is sent even when faceImage is empty; in that case only the token goes out.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        if (!TextUtils.isEmpty(faceImage)) {
            params.put("image", faceImage);
        }
        request(tag, "https://api.service.example/service/login/addFaceRegister", params, callback);
    }

    public void addBloodOxygen(String tag, String arrayString, ResultCallback callback) {
        // Sends the caller's blood-oxygen array string under bloodoxygen_array with the current
        // token.
        Map<String, Object> params2 = createParams();
        params2.put("token", AuthManager.getInstance().getToken2());
        params2.put("bloodoxygen_array", arrayString);
        request(tag, "https://api.service.example/service/sportring/addBloodoxygen", params2,
                callback);
    }

    public void fetchSleepList(String tag, int page, ResultCallback callback) {
        // Page size is fixed at 20 here, and only the page number comes from the caller.
        Map<String, Object> params2 = createParams();
        params2.put("token", AuthManager.getInstance().getToken2());
        params2.put("page", page);
        params2.put("num", 20);
        request(tag, "https://api.service.example/service/sportring/sleepList", params2,
                callback);
    }

    public void deleteArticle(String tag, String articleId, ResultCallback callback) {
        // Sends the article id with the current token.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("article_id", articleId);
        request(tag, "https://api.service.example/service/group/deleteArticle", params, callback);
    }

    /**
     * Returns a raw Map (no type arguments) holding token, num 20 and the type, with no page key
     * and no URL. Whatever the caller adds goes into this same sorted map.
     */
    public Map buildTypedQuery(int type) {
        Map<String, Object> params2 = createParams();
        params2.put("token", AuthManager.getInstance().getToken2());
        params2.put("num", 20);
        params2.put("type", type);
        return params2;
    }

    public void fetchHeartRateList(String tag, int page, ResultCallback callback) {
        // Same paging as fetchSleepList: the caller's page and a fixed num of 20.
        Map<String, Object> params2 = createParams();
        params2.put("token", AuthManager.getInstance().getToken2());
        params2.put("page", page);
        params2.put("num", 20);
        request(tag, "https://api.service.example/service/sportring/heartrateList", params2,
                callback);
    }

    public void unbindTrainer(String tag, String expertId, ResultCallback callback) {
        // Sends the trainer's id under expert_id with the current token.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("expert_id", expertId);
        request(tag, "https://api.service.example/service/trainer/userUnbindTrainer", params, callback);
    }

    public void grabCoupon(String tag, String couponCode, ResultCallback callback) {
        // Sends the coupon code as given, with the current token.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("coupon_code", couponCode);
        request(tag, "https://api.service.example/service/shop/grabCoupon", params, callback);
    }

    public void fetchWalletInfo(String tag, ResultCallback callback) {
        // Needs only the current token.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        request(tag, "https://api.service.example/service/pay/walletInfo", params, callback);
    }

    public void updateLocation(String tag, String longitude, String latitude, String province, String city,
                               ResultCallback callback) {
        // All four location strings are put in unconditionally, so null arguments end up as null
        // values in the map.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("province", province);
        params.put("city", city);
        request(tag, "https://api.service.example/service/user/updateLocation", params, callback);
    }

    public void deleteChatroomMember(String tag, String groupId, String userId, ResultCallback callback) {
        // Same keys as addChatroomMember, but sent with request instead of requestDirect.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("group_id", groupId);
        params.put("user_id", userId);
        request(tag, "https://api.service.example/service/group/deleteChatroomMember", params, callback);
    }

    public void finishDaySport(String tag, String tds_id, ResultCallback callback) {
        // The caller's tds_id string is sent unchanged under the same key name.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("tds_id", tds_id);
        request(tag, "https://api.service.example/service/train/daysportFinish", params, callback);
    }

    public void fetchBroadcastDetail(String tag, String broadcastId, ResultCallback callback) {
        // The broadcast id is sent under stream_id, not broadcast_id.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("stream_id", broadcastId);
        request(tag, "https://api.service.example/service/broadcast/broadcastDetail", params, callback);
    }

    public void addChatroomMember(String tag, String groupId, String userId, ResultCallback callback) {
        // One of the few methods that send through requestDirect rather than request.
        // deleteChatroomMember builds the same keys and uses request.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("group_id", groupId);
        params.put("user_id", userId);
        requestDirect(tag, "https://api.service.example/service/group/addChatroomMember", params, callback);
    }

    public void fetchTrainPlans(String tag, String ttypeId, int page, int num,
                                ResultCallback callback) {
        // Sends no token: only the type id and the paging values given by the caller.
        Map<String, Object> params = createParams();
        params.put("ttype_id", ttypeId);
        params.put("num", num);
        params.put("page", page);
        request(tag, "https://api.service.example/service/train/getTrainplans", params, callback);
    }

    public Map<String, Object> buildTokenQueryLimit10() {
        // Returns token plus num 10 without sending. fetchMyTrains builds the same two keys and
        // sends them.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("num", 10);
        return params;
    }

    public void fetchMyTrains(String tag, ResultCallback callback) {
        // Sends the same two keys that buildTokenQueryLimit10 returns, straight to the myTrains
        // endpoint.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("num", 10);
        request(tag, "https://api.service.example/service/train/myTrains", params, callback);
    }

    public Map<String, Object> buildGroupQuery(String groupId) {
        // Returns token, group_id and num 20 with no page key. The token is read at build time, so
        // a map kept after the session changes still holds the old token.
        Map<String, Object> map = createParams();
        map.put("token", AuthManager.getInstance().getToken2());
        map.put("group_id", groupId);
        map.put("num", 20);
        return map;
    }

    public void deleteComment(String tag, String commentId, ResultCallback callback) {
        // Sends the comment id with the current token.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("comment_id", commentId);
        request(tag, "https://api.service.example/service/group/deleteComment", params, callback);
    }

    public void submitFeedback(String tag, String contentText, String contactText,
                               ResultCallback callback) {
        // Both content and contact are sent as given, with no emptiness checks.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("content", contentText);
        params.put("contact", contactText);
        request(tag, "https://api.service.example/service/user/userFeedback", params, callback);
    }

    public void fetchCalorieList(String tag, String userId, int page, ResultCallback callback) {
        // Sends user_id, page and num 20 with no token. fetchCalorieListPage calls the same
        // endpoint with a token instead of a user id.
        Map<String, Object> params = createParams();
        params.put("num", 20);
        params.put("user_id", userId);
        params.put("page", page);
        request(tag, "https://api.service.example/service/index/getCalorielist", params, callback);
    }

    public void modifySportRingSetting(String tag, String equId, String modifyType, String modifyValue,
                                       ResultCallback callback) {
        // The caller chooses the setting key. The device id goes under ident, and a modifyType of
        // "ident" or "token" would overwrite that earlier value. modifyRemindSetting posts to the
        // same URL.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("ident", equId);
        params.put(modifyType, modifyValue);
        request(tag, "https://api.service.example/service/sportring/modifySetting", params,
                callback);
    }

    public void fetchTrainerInfo(String tag, ResultCallback callback) {
        // Needs only the current token.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        request(tag, "https://api.service.example/service/trainer/getTrainerinfo", params, callback);
    }

    public void unbindWechat(String tag, ResultCallback callback) {
        // Needs only the current token. bindWechat is the matching call that adds the binding.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        request(tag, "https://api.service.example/service/pay/unbindWechat", params, callback);
    }

    public void saveBroadcast(String tag, int broadcastType, String broadcastTime, String title,
                              String coverPic, String streamId, String orientation, String chatGroupId,
                              ResultCallback callback) {
        // Picks between creating a broadcast and refreshing an existing stream, based on whether
        // streamId is empty.
        Map<String, Object> params = createParams();
        // The optional chat group id is added before the branch, so both endpoints receive it when
        // present.
        if (!TextUtils.isEmpty(chatGroupId)) {
            params.put("chat_group_id", chatGroupId);
        }
        // An empty or null streamId means a new broadcast is created; any other value refreshes
        // that stream's URL.
        if (TextUtils.isEmpty(streamId)) {
            params.put("token", AuthManager.getInstance().getToken2());
            params.put("broadcast_type", broadcastType);
            // begin_time is sent only when broadcastType is 2. For example, type 1 ignores
            // broadcastTime even when the caller passes one.
            if (broadcastType == 2) {
                params.put("begin_time", broadcastTime);
            }
            params.put("title", title);
            params.put("cover_pic", coverPic);
            params.put("orientation", orientation);
            request(tag, "https://api.service.example/service/broadcast/createBroadcast", params,
                    callback);
        } else {
            // The refresh branch sends only token, title, stream_id and an optional cover.
            // broadcastType, broadcastTime and orientation are not sent on this path.
            params.put("token", AuthManager.getInstance().getToken2());
            params.put("title", title);
            params.put("stream_id", streamId);
            if (!TextUtils.isEmpty(coverPic)) {
                params.put("cover_pic", coverPic);
            }
            request(tag, "https://api.service.example/service/broadcast/refreshBroadcastUrl", params,
                    callback);
        }
    }

    public Map<String, Object> buildTokenQuery0() {
        // Returns token with num set to 0 and no page key, ready for the caller to add more keys.
        Map<String, Object> map = createParams();
        map.put("token", AuthManager.getInstance().getToken2());
        map.put("num", 0);
        return map;
    }

    public void fetchLiveList(String tag, String chat_group_id, ResultCallback callback) {
        // Always asks for page 1 with 20 items, so this call only reaches the first page. The chat
        // group id is optional.
        Map<String, Object> params = createParams();
        if (!TextUtils.isEmpty(chat_group_id)) {
            params.put("chat_group_id", chat_group_id);
        }
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("page", 1);
        params.put("num", 20);
        request(tag, "https://api.service.example/service/broadcast/liveList", params, callback);
    }

    public void fetchPetsMarket(String tag, String petType, int page, ResultCallback callback) {
        // Sends pet_type, the caller's page and a fixed num of 20.
        Map<String, Object> map = createParams();
        map.put("token", AuthManager.getInstance().getToken2());
        map.put("pet_type", petType);
        map.put("num", 20);
        map.put("page", page);
        request(tag, "https://api.service.example/service/pet/getPetsMarket", map, callback);
    }

    public void viewBroadcast(String tag, String broadcastId, ResultCallback callback) {
        // Sends the id under broadcast_id through request. viewBroadcastStream calls the same URL
        // with stream_id and requestDirect.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("broadcast_id", broadcastId);
        request(tag, "https://api.service.example/service/broadcast/viewBroadcast", params, callback);
    }

    public void viewBroadcastStream(String tag, String streamId, ResultCallback callback) {
        // Same URL as viewBroadcast, but the id goes under stream_id and the call is sent through
        // requestDirect.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("stream_id", streamId);
        requestDirect(tag, "https://api.service.example/service/broadcast/viewBroadcast", params,
                callback);
    }

    public Map<String, Object> buildUserTokenQuery(String userId) {
        // Returns token, user_id and num 10. The map holds both the session token and the target
        // user's id.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("user_id", userId);
        params.put("num", 10);
        return params;
    }

    public Map<String, Object> buildBroadcastQuery(int broadcastStatus) {
        // Returns token, num 20 and broadcast_status. The status is stored as an Integer.
        Map<String, Object> map = createParams();
        map.put("token", AuthManager.getInstance().getToken2());
        map.put("num", 20);
        map.put("broadcast_status", broadcastStatus);
        return map;
    }

    public void editMemberInfo(String tag, String groupId, String fieldName, String fieldValue, ResultCallback callback) {
        // Like updateUserInfo, the caller picks the key, and a null fieldName throws from the
        // TreeMap comparator. editMemberName is the fixed-key form for member_name on the same
        // endpoint.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("group_id", groupId);
        params.put(fieldName, fieldValue);
        request(tag, "https://api.service.example/service/group/editMemberInfo", params, callback);
    }

    public void createTrain(String tag, String tplanId, String startTime, String inviteIds,
                            ResultCallback callback) {
        // invite_users is added only when inviteIds is non-empty, so a training with no invitees
        // sends just token, plan id and start time.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("tplan_id", tplanId);
        params.put("start_time", startTime);
        if (!TextUtils.isEmpty(inviteIds)) {
            params.put("invite_users", inviteIds);
        }
        request(tag, "https://api.service.example/service/train/createTrain", params, callback);
    }

    public void searchMembers(String tag, String groupId, String searchWord, int page, ResultCallback callback) {
        // Sends a fixed num of 20 with the caller's page and keyword. The keyword is sent even
        // when empty.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("group_id", groupId);
        params.put("num", 20);
        params.put("keyword", searchWord);
        params.put("page", page);
        request(tag, "https://api.service.example/service/group/searchMembers", params, callback);
    }

    public void rewardGift(String tag, String toUserId, String rewardgift_id, String quantity,
                           ResultCallback callback) {
        // The quantity is sent as the caller's string, without any numeric parsing here.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("to_user_id", toUserId);
        params.put("rewardgift_id", rewardgift_id);
        params.put("quantity", quantity);
        request(tag, "https://api.service.example/service/pet/rewardGift", params, callback);
    }

    public void fetchRequestUsers(String tag, ResultCallback callback) {
        // Needs only the current token.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        request(tag, "https://api.service.example/service/trainer/getRequestUser", params, callback);
    }

    public void fetchBadges(String tag, String userId, String ifget,
                            ResultCallback callback) {
        // Both filters are optional. The ifget argument is sent under the key isget.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        }
        if (!TextUtils.isEmpty(ifget)) {
            params.put("isget", ifget);
        }
        request(tag, "https://api.service.example/service/user/getBadges", params, callback);
    }

    public void fetchCalorieListPage(String tag, int page, ResultCallback callback) {
        // Same endpoint as fetchCalorieList, but identifies the user by the current token and
        // sends no user_id.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("num", 20);
        params.put("page", page);
        request(tag, "https://api.service.example/service/index/getCalorielist", params, callback);
    }

    public void fetchRequestTrainers(String tag, ResultCallback callback) {
        // Needs only the current token.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        request(tag, "https://api.service.example/service/trainer/getRequestTrainer", params, callback);
    }

    public void createGameRoom(String tag, String equIdent, String equtypeIdent, int max_players,
                               String roomName, String roomPwd, int gameType, ResultCallback callback) {
        // max_players goes under allow_person and gameType under gametype_id. game_mode is fixed
        // at 1. The room is created through requestDirect.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("equ_ident", equIdent);
        params.put("equtype_ident", equtypeIdent);
        params.put("gametype_id", gameType);
        params.put("allow_person", max_players);
        params.put("game_mode", 1);
        params.put("room_name", roomName);
        params.put("room_pass", roomPwd);
        requestDirect(tag, "https://api.service.example/service/online/createRoom", params, callback);
    }

    public void changePhone(String tag, String phoneCode, String phone, ResultCallback callback) {
        // Sends the new phone and its code. changePhonePre posts the code alone to a separate
        // endpoint.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("phone", phone);
        params.put("code", phoneCode);
        request(tag, "https://api.service.example/service/login/changePhone", params, callback);
    }

    public void predictCreditConversion(String tag, int type, String creditValue, ResultCallback callback) {
        // Sends no token. Type 1 puts the value under calorie; any other type puts it under
        // amount. For example, type 2 with "100" sends type=2 and amount=100.
        Map<String, Object> params = createParams();
        params.put("type", type);
        if (type == 1) {
            params.put("calorie", creditValue);
        } else {
            params.put("amount", creditValue);
        }
        request(tag, "https://api.service.example/service/pay/convertCreditPredict", params, callback);
    }

    public void bindWechat(String tag, String inputSmsCode, String nickName, String accesstoken,
                           String openId, ResultCallback callback) {
        // The nickname goes under realname and openId under wechat_id, next to the literal app_id
        // string used by the other payment calls.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("sms_code", inputSmsCode);
        params.put("realname", nickName);
        params.put("accesstoken", accesstoken);
        params.put("wechat_id", openId);
        params.put("app_id", "WECHAT_APP_ID");
        request(tag, "https://api.service.example/service/pay/wechatBind", params, callback);
    }

    public void fetchBanners(String tag, int type, ResultCallback callback) {
        // Sends only the banner type, with no token.
        Map<String, Object> params = createParams();
        params.put("type", type);
        request(tag, "https://api.service.example/service/shop/getBanners", params, callback);
    }

    public void fetchMyEquipments(String tag, int page, int num, String id, ResultCallback callback) {
        // page and num are sent only when positive, so 0 or negative leaves the server's default.
        // For example, page 0 and num 20 sends num only. id is sent under panelNum when non-empty.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        if (page > 0) {
            params.put("page", page);
        }
        if (num > 0) {
            params.put("num", num);
        }
        if(!TextUtils.isEmpty(id)){
            params.put("panelNum", id);
        }
        request(tag, "https://api.service.example/service/user/myEquipments", params, callback);
    }

    public void fetchChallengeDetail(String tag, String challengeId, ResultCallback callback) {
        // Sends the challenge id with the current token.
        Map<String, Object> params = createParams();
        params.put("challenge_id", challengeId);
        params.put("token", AuthManager.getInstance().getToken2());
        request(tag, "https://api.service.example/service/challenge/challengeDetail", params,
                callback);
    }

    public void fetchChatroomDetail(String tag, String groupId, String chatroomId,
                                    ResultCallback callback) {
        // Both ids are optional. With neither one, only the token is sent.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        if (!TextUtils.isEmpty(groupId)) {
            params.put("group_id", groupId);
        }
        if (!TextUtils.isEmpty(chatroomId)) {
            params.put("chatroom_id", chatroomId);
        }
        request(tag, "https://api.service.example/service/group/chatroomDetail", params, callback);
    }

    public void convertCreditByType(String tag, int type, String payType, String creditValue,
                                    ResultCallback callback) {
        // Same calorie-or-amount choice as convertCredit, with pay_type added. For example, type 1
        // with "500" sends calorie=500 and no amount key.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("pay_type", payType);
        params.put("type", type);
        if (type == 1) {
            params.put("calorie", creditValue);
        } else {
            params.put("amount", creditValue);
        }
        request(tag, "https://api.service.example/service/pay/convertCredit", params, callback);
    }

    public void complainArticle(String tag, String articleId, String complaintText,
                                ResultCallback callback) {
        // The complaint text is sent as given, with the article id and the current token.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("article_id", articleId);
        params.put("complaint", complaintText);
        request(tag, "https://api.service.example/service/group/complainArticle", params, callback);
    }

    public void untieEquipment(String tag, String equ_id, ResultCallback callback) {
        // The id passed in is sent under equ_id, with the current token.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("equ_id", equ_id);
        request(tag, "https://api.service.example/service/user/untieEquipment", params, callback);
    }

    public void useItem(String tag, String userPetaId, ResultCallback callback) {
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("peta_id", userPetaId);
        params.put("petb_id", userPetaId);
        request(tag, "https://api.service.example/service/pet/useItem", params, callback);
    }

    public void cancelAccount(String tag, String token, String phoneCode, ResultCallback callback) {
        // Like logout, it takes the token as an argument instead of reading AuthManager. It sends
        // the verification code with it.
        Map<String, Object> params = createParams();
        params.put("token", token);
        params.put("code", phoneCode);
        request(tag, "https://api.service.example/service/login/cancelAccount", params, callback);
    }

    public void changePhonePre(String tag, String smsCode, ResultCallback callback) {
        // Sends only the token and the SMS code to the pre-check endpoint, ahead of changePhone.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("code", smsCode);
        request(tag, "https://api.service.example/service/login/changePhonePre", params, callback);
    }

    public void modifyChatroomInfo(String tag, String groupId, String modifyType, String modifyInfo,
                                   ResultCallback callback) {
        // The caller-chosen key works as in editMemberInfo, so a null modifyType throws before the
        // request is made.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("group_id", groupId);
        params.put(modifyType, modifyInfo);
        request(tag, "https://api.service.example/service/group/modifyChatroomInfo", params,
                callback);
    }

    public void fetchMemberCards(String tag, String clubVenueId, ResultCallback callback) {
        // Sends only the venue id, with no token.
        Map<String, Object> params = createParams();
        params.put("club_venue_id", clubVenueId);
        request(tag, "https://api.service.example/service/appmember/getMemberCards", params, callback);
    }

    public Map<String, Object> buildArticleLimitQuery(String articleId, int limitNumber) {
        // Returns article_id with a caller-chosen num and no token. buildArticleNumQuery builds
        // the same two keys.
        Map<String, Object> params = createParams();
        params.put("article_id", articleId);
        params.put("num", limitNumber);
        return params;
    }

    public void cancelBroadcast(String tag, String streamId, ResultCallback callback) {
        // Sends the stream id with the current token.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("stream_id", streamId);
        request(tag, "https://api.service.example/service/broadcast/cancelBroadcast", params,
                callback);
    }

    public void addTrainType(String tag, int type, String typeName, String coverUrl, int estimateTime, String typeId,
                             String typeTarget, int typeDifficulty, int allowNumber, int minNumber,
                             String typeDetail, ResultCallback callback) {
        // The shared fields are added first; the team-only limits and the endpoint depend on type.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("train_name", typeName);
        params.put("train_pic", coverUrl);
        params.put("train_time", estimateTime);
        params.put("traintype_id", typeId);
        params.put("train_target", typeTarget);
        params.put("train_difficulty", typeDifficulty);
        params.put("train_detail", typeDetail);
        // Only type 0 sends the person limits. For example, type 0 with 20 and 5 adds
        // train_allowperson=20 and train_minperson=5. Any other type ignores both.
        if (type == 0) {
            params.put("train_allowperson", allowNumber);
            params.put("train_minperson", minNumber);
        }
        // Type 0 goes to the team-training endpoint and every other value to the private-training
        // one.
        String url = type == 0 ? "https://api.service.example/service/trainer/addTeamtrainType" : "https://api.service.example/service/trainer/addPrivatetrainType";
        request(tag, url, params, callback);
    }

    public void fetchValidDepositList(String tag, String clubVenueId, String depositType,
                                      String clubUid, String salesmanId, ResultCallback callback) {
        // Every filter is optional. The salesmanId argument is sent under user_id, not under a
        // salesman key.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        if (!TextUtils.isEmpty(clubVenueId)) {
            params.put("club_venue_id", clubVenueId);
        }
        if (!TextUtils.isEmpty(depositType)) {
            params.put("deposit_type", depositType);
        }
        if (!TextUtils.isEmpty(clubUid)) {
            params.put("club_uid", clubUid);
        }
        if (!TextUtils.isEmpty(salesmanId)) {
            params.put("user_id", salesmanId);
        }
        request(tag, "https://api.service.example/service/appsalesman/getValidDepositList", params, callback);
    }

    public void fetchMemberCardPrices(String tag, String memberCardId, ResultCallback callback) {
        // Sends no token and no paging. fetchMemberCardPricesPaged calls a different endpoint with
        // the token and paging.
        Map<String, Object> params = createParams();
        params.put("member_card_id", memberCardId);
        request(tag, "https://api.service.example/service/appmember/getMemberCardPrices", params,
                callback);
    }

    public void fetchOnlineAuthorization(String tag, ResultCallback callback) {
        // Same URL as fetchGameRoomAuthorization, but sends only the token and goes through
        // request rather than requestDirect.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        request(tag, "https://api.service.example/service/online/getAuthorization", params,
                callback);
    }

    public void inviteUserAsTrainer(String tag, String userId, ResultCallback callback) {
        // Sends the invited user's id with the current token.
        Map<String, Object> params = createParams();
        params.put("user_id", userId);
        params.put("token", AuthManager.getInstance().getToken2());
        request(tag, "https://api.service.example/service/trainer/trainerInviteUser", params,
                callback);
    }

    public void fetchTrainBannerDetail(String tag, String bannerId, ResultCallback callback) {
        // Sends only banner_id, with no token.
        Map<String, Object> params = createParams();
        params.put("banner_id", bannerId);
        request(tag, "https://api.service.example/service/train/getTrainbannerDetail", params,
                callback);
    }

    public void fetchRoomStatistics(String tag, String gameroomId, ResultCallback callback) {
        // Asks for page 1 with num 100, so statistics beyond the first 100 entries are not
        // requested.
        Map<String, Object> params = createParams();
        params.put("gameroom_id", gameroomId);
        params.put("num", 100);
        params.put("page", 1);
        request(tag, "https://api.service.example/service/online/roomStatis", params, callback);
    }

    public void fetchDefaultPet(String tag, ResultCallback callback) {
        // Needs only the current token.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        request(tag, "https://api.service.example/service/pet/getDefaultPet", params, callback);
    }

    public void deleteFaceRegister(String tag, ResultCallback callback) {
        // Needs only the current token; the server decides whose face record is removed.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        request(tag, "https://api.service.example/service/login/deleteFaceRegister", params, callback);
    }

    public void grabRedpack(String tag, String redpack_id, ResultCallback callback) {
        // Sends the red-packet id with the current token.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("redpack_id", redpack_id);
        request(tag, "https://api.service.example/service/pay/grabRedpack", params, callback);
    }

    public void fetchSportRingSetting(String tag, String equId, ResultCallback callback) {
        // Reads the settings for the device id sent under ident. modifySportRingSetting writes to
        // the matching endpoint.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("ident", equId);
        request(tag, "https://api.service.example/service/sportring/getSetting", params,
                callback);
    }

    public void addClubField(String tag, int type, String fieldName, int p_num, ResultCallback callback) {
        // Type 0 sends group_teach=1 and private_teach=0, and type 1 the reverse. Any other type
        // sends neither flag, only the token, name and capacity.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        if (type == 0) {
            params.put("group_teach", 1);
            params.put("private_teach", 0);
        } else if (type == 1) {
            params.put("group_teach", 0);
            params.put("private_teach", 1);
        }
        params.put("field_name", fieldName);
        params.put("person_capacity", p_num);
        request(tag, "https://api.service.example/service/trainer/addClubField", params, callback);
    }

    public void fetchClubFields(String tag, int type, ResultCallback callback) {
        // Unlike addClubField, only the flag that is set gets sent: type 0 adds group_teach=1,
        // type 1 adds private_teach=1, and any other value adds no filter.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        if (type == 0) {
            params.put("group_teach", 1);
        } else if (type == 1) {
            params.put("private_teach", 1);
        }
        request(tag, "https://api.service.example/service/trainer/getClubFields", params, callback);
    }

    public void fetchTrainDetail(String tag, String tplanId, ResultCallback callback) {
        // Sends only the plan id, with no token.
        Map<String, Object> params = createParams();
        params.put("tplan_id", tplanId);
        request(tag, "https://api.service.example/service/train/getTraindetail", params, callback);
    }

    public void applyChatroom(String tag, String roomName, String coverUrl, String ctypeId,
                              String profile, int fee, ResultCallback callback) {
        // The int fee is sent under free_entry, and profile under introduction. All values are put
        // in unconditionally.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("ctype_id", ctypeId);
        params.put("room_name", roomName);
        params.put("cover_pic", coverUrl);
        params.put("introduction", profile);
        params.put("free_entry", fee);
        request(tag, "https://api.service.example/service/group/applyChatroom",
                params, callback);
    }

    public void fetchUTrainDetail(String tag, String utrainId, ResultCallback callback) {
        // Sends the utrain id with the current token.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("utrain_id", utrainId);
        request(tag, "https://api.service.example/service/train/uTraindetail", params, callback);
    }

    public void fetchChallengeStatistics(String tag, ResultCallback callback) {
        // Needs only the current token.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        request(tag, "https://api.service.example/service/challenge/challengeStatis", params,
                callback);
    }

    public void fetchBirthGroups(String tag, ResultCallback callback) {
        // Needs only the current token.
        Map<String, Object> params2 = createParams();
        params2.put("token", AuthManager.getInstance().getToken2());
        request(tag, "https://api.service.example/service/appsalesman/getBirthGroups", params2,
                callback);
    }

    public void fetchClubMemberRevenue(String tag, String clubVenueId, String minTime, String maxTime,
                                       ResultCallback callback) {
        // The venue and both ends of the time window are optional. minTime goes under
        // update_time_from and maxTime under update_time_to.
        Map<String, Object> params2 = createParams();
        params2.put("token", AuthManager.getInstance().getToken2());
        if (!TextUtils.isEmpty(clubVenueId)) {
            params2.put("club_venue_id", clubVenueId);
        }
        if (!TextUtils.isEmpty(minTime)) {
            params2.put("update_time_from", minTime);
        }
        if (!TextUtils.isEmpty(maxTime)) {
            params2.put("update_time_to", maxTime);
        }
        request(tag, "https://api.service.example/service/appsalesman/clubmemberRevenueByMemberCard",
                params2, callback);
    }

    /**
     * Builds one schedule for a team or a private training from the form values and posts it. Keys
     * depend on trainType and price_type.
     */
    public void addTrain(String tag, int trainType, int choicePlaceType, String choiceFieldIds,
                         String typeId, int numberLmt, String beginDate, String endDate, String beginTime, String endTime,
                         int choiceTimeType, int showEntryType, int[] weekDaysIntArray, int price_type,
                         int payRule, int price, ResultCallback callback) {
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        // trainType 0 sends a single club_field_id and the team type key. Any other value sends
        // club_field_ids, the private type key and a fixed interval_time of 60.
        if (trainType == 0) {
            params.put("club_field_id", choiceFieldIds);
            params.put("teamtrain_type_id", typeId);
        } else {
            params.put("club_field_ids", choiceFieldIds);
            params.put("privatetrain_type_id", typeId);
            params.put("interval_time", 60);
        }
        params.put("serve_type", choicePlaceType);
        params.put("allow_person", numberLmt);
        params.put("train_date_from", beginDate);
        params.put("train_date_to", endDate);
        params.put("class_time_from", beginTime);
        params.put("class_time_to", endTime);
        params.put("class_time_to_sel", choiceTimeType);
        params.put("appoint_type", showEntryType);
        // weekDaysIntArray must hold at least seven entries, index 0 for Monday through 6 for
        // Sunday. A shorter array throws ArrayIndexOutOfBoundsException and a null one
        // NullPointerException, in both cases before the request is sent.
        params.put("period_monday", weekDaysIntArray[0]);
        params.put("period_tuesday", weekDaysIntArray[1]);
        params.put("period_wednesday", weekDaysIntArray[2]);
        params.put("period_thursday", weekDaysIntArray[3]);
        params.put("period_friday", weekDaysIntArray[4]);
        params.put("period_saturday", weekDaysIntArray[5]);
        params.put("period_sunday", weekDaysIntArray[6]);
        params.put("charge", price_type);
        // With price_type 0 only charge=0 is sent. Any other value also sends the pay rule and the
        // price, for example charge=1, cash_pay=payRule, cash_pay_price=price.
        if (price_type != 0) {
            params.put("cash_pay", payRule);
            params.put("cash_pay_price", price);
        }
        // Uses the same trainType test as above, so the endpoint always matches the keys chosen
        // earlier.
        String url = trainType == 0 ? "https://api.service.example/service/trainer/addTeamtrain" :
                "https://api.service.example/service/trainer/addPrivatetrain";
        request(tag, url, params, callback);
    }

    public void fetchPrivatetrainTypes(String tag, String clubVenueId, String clubBrandId, int page, int num,
                                       ResultCallback callback) {
        // club_venue_id is always sent, while the brand id is optional. Page and num are sent as
        // given.
        Map<String, Object> params2 = createParams();
        params2.put("token", AuthManager.getInstance().getToken2());
        params2.put("club_venue_id", clubVenueId);
        if (!TextUtils.isEmpty(clubBrandId)) {
            params2.put("club_brand_id", clubBrandId);
        }
        params2.put("page", page);
        params2.put("num", num);
        request(tag, "https://api.service.example/service/appsalesman/getPrivatetrainTypes", params2,
                callback);
    }

    public void fetchMemberCardPricesPaged(String tag, String memberCardId, int page, int num,
                                           ResultCallback callback) {
        // The paged variant for salesmen: it uses a different endpoint from fetchMemberCardPrices
        // and adds token, page and num.
        Map<String, Object> params2 = createParams();
        params2.put("token", AuthManager.getInstance().getToken2());
        params2.put("page", page);
        params2.put("num", num);
        params2.put("member_card_id", memberCardId);
        request(tag, "https://api.service.example/service/appsalesman/getMemberCardPrices", params2,
                callback);
    }

    public void fetchPrivatetrainPrices(String tag, String typeId, int page, int num,
                                        ResultCallback callback) {
        // Sends the private-training type id with the caller's page and num.
        Map<String, Object> params2 = createParams();
        params2.put("token", AuthManager.getInstance().getToken2());
        params2.put("page", page);
        params2.put("num", num);
        params2.put("privatetrain_type_id", typeId);
        request(tag, "https://api.service.example/service/appsalesman/getPrivatetrainPrices", params2,
                callback);
    }

    public void fetchClubTrainers(String tag, String clubVenueId, String trainerStatus, int page, int num,
                                  ResultCallback callback) {
        // The venue id and trainer status are put in unconditionally, so nulls are stored as null
        // values.
        Map<String, Object> params2 = createParams();
        params2.put("token", AuthManager.getInstance().getToken2());
        params2.put("club_venue_id", clubVenueId);
        params2.put("club_trainer_status", trainerStatus);
        params2.put("page", page);
        params2.put("num", num);
        request(tag, "https://api.service.example/service/appsalesman/getClubTrainers",
                params2, callback);
    }

    public void fetchClubDepositRevenue(String tag, String clubVenueId, String depositType,
                                        String minTime, String maxTime, ResultCallback callback) {
        // All four filters are optional, and the time window keys match those of
        // fetchClubMemberRevenue.
        Map<String, Object> params2 = createParams();
        params2.put("token", AuthManager.getInstance().getToken2());
        if (!TextUtils.isEmpty(depositType)) {
            params2.put("deposit_type", depositType);
        }
        if (!TextUtils.isEmpty(clubVenueId)) {
            params2.put("club_venue_id", clubVenueId);
        }
        if (!TextUtils.isEmpty(minTime)) {
            params2.put("update_time_from", minTime);
        }
        if (!TextUtils.isEmpty(maxTime)) {
            params2.put("update_time_to", maxTime);
        }
        request(tag, "https://api.service.example/service/appsalesman/clubDepositRevenueReport",
                params2, callback);
    }

    public void fetchClubUserCount(String tag, String modelId, String minTime, String maxTime,
                                   ResultCallback callback) {
        // The modelId argument is sent as club_venue_id. The time window keys are the same
        // update_time_from and update_time_to used above.
        Map<String, Object> params2 = createParams();
        params2.put("token", AuthManager.getInstance().getToken2());
        if (!TextUtils.isEmpty(modelId)) {
            params2.put("club_venue_id", modelId);
        }
        if (!TextUtils.isEmpty(minTime)) {
            params2.put("update_time_from", minTime);
        }
        if (!TextUtils.isEmpty(maxTime)) {
            params2.put("update_time_to", maxTime);
        }
        request(tag, "https://api.service.example/service/appsalesman/getClubuserCount",
                params2, callback);
    }

    public void fetchChannelSources(String tag, String clubVenueId, int page, int num, ResultCallback callback) {
        // Sends the venue id with the caller's page and num.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("club_venue_id", clubVenueId);
        params.put("page", page);
        params.put("num", num);
        request(tag, "https://api.service.example/service/appsalesman/getChannelSources", params,
                callback);
    }

    public void fetchPrivatetrainMemberRevenue(String tag, String clubVenueId,
                                               String updateTimeFrom,
                                               String updateTimeTo,
                                               ResultCallback callback) {
        // The same optional venue and update-time window as the other revenue reports, sent to the
        // private-training report endpoint.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        if (!TextUtils.isEmpty(clubVenueId)) {
            params.put("club_venue_id", clubVenueId);
        }
        if (!TextUtils.isEmpty(updateTimeFrom)) {
            params.put("update_time_from", updateTimeFrom);
        }
        if (!TextUtils.isEmpty(updateTimeTo)) {
            params.put("update_time_to", updateTimeTo);
        }
        request(tag, "https://api.service.example/service/appsalesman/privatetrainmemberRevenueByPrivatetrainType",
                params, callback);
    }

    public void fetchClubVenues(String tag, ResultCallback callback) {
        // Needs only the current token.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        request(tag, "https://api.service.example/service/appsalesman/getClubVenues",
                params, callback);
    }

    public void fetchPrivatetrainMemberDetail(String tag, String memberId,
                                              ResultCallback callback) {
        // Sends the member id under privatetrain_member_id.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("privatetrain_member_id", memberId);
        request(tag, "https://api.service.example/service/appsalesman/getPrivatetrainMemberDetail",
                params, callback);
    }

    public void fetchTrainTypes(String tag, ResultCallback callback) {
        // Sends an empty map, with no token and no paging.
        Map<String, Object> params = createParams();
        request(tag, "https://api.service.example/service/train/getTraintypes", params, callback);
    }

    public void fetchActivities(String tag, String activityType, ResultCallback callback) {
        // hot_recommend is always sent as the string "1", while the activity type is optional.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        if (!TextUtils.isEmpty(activityType)) {
            params.put("activity_type", activityType);
        }
        params.put("hot_recommend", "1");
        request(tag, "https://api.service.example/service/activity/getActivitys", params,
                callback);
    }

    public void fetchTeamtrainTypes(String tag, ResultCallback callback) {
        // Page 1 with num 30 is fixed, so only the first 30 types are requested.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("page", 1);
        params.put("num", 30);
        request(tag, "https://api.service.example/service/trainer/getTeamtrainTypes",
                params, callback);
    }

    public void fetchClubTrainTypes(String tag, ResultCallback callback) {
        // Needs only the current token.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        request(tag, "https://api.service.example/service/clubfitness/getClubTraintypes",
                params, callback);
    }

    /**
     * Every text field is put in unconditionally. Only the coordinates are checked before being
     * added.
     */
    public void createActivity(String tag, String title, String activityType, String signupBegin,
                               String signupEnd, String activityTime,
                               String location,
                               String signupPrice,
                               String coverPic,
                               String profile,
                               String description,
                               String contactTel,
                               double longitude,
                               double latitude,
                               ResultCallback callback) {
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("activity_type", activityType);
        params.put("cover_pic", coverPic);
        params.put("title", title);
        params.put("profile", profile);
        params.put("description", description);
        params.put("signup_begin", signupBegin);
        params.put("signup_end", signupEnd);
        params.put("activity_time", activityTime);
        params.put("signup_price", signupPrice);
        params.put("location", location);
        params.put("contact_tel", contactTel);
        // Coordinates are sent only when both are non-zero. For example, longitude 0.0 with
        // latitude 31.2 leaves both out; 121.4 with 31.2 sends both as Doubles.
        if (longitude != 0.0 && latitude != 0.0) {
            params.put("longitude", longitude);
            params.put("latitude", latitude);
        }
        request(tag, "https://api.service.example/service/activity/createActivity",
                params, callback);
    }

    public void fetchActivityDetail(String tag, String activityId, ResultCallback callback) {
        // Sends the activity id with the current token.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("activity_id", activityId);
        request(tag, "https://api.service.example/service/activity/activityDetail", params,
                callback);
    }

    //生成分享海报
    public void fetchVideoSpreadImage(String tag, String fullname, String shareUrl,
                                      String qrCodeUrl,
                                      ResultCallback callback) {
        // title and qrcode_url are always sent, and pic_url only when shareUrl is non-empty.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("title", fullname);
        if (!TextUtils.isEmpty(shareUrl)) {
            params.put("pic_url", shareUrl);
        }
        params.put("qrcode_url", qrCodeUrl);
        request(tag, "https://api.service.example/service/app/videoSpreadImage", params, callback);
    }

    public void fetchClubuserList(String tag, String clubVenueId, String keyword, ResultCallback callback) {
        // Keyword and venue are optional. Page 1 with num 10 is fixed, so only the first ten
        // matches are requested.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        if (!TextUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }
        if (!TextUtils.isEmpty(clubVenueId)) {
            params.put("club_venue_id", clubVenueId);
        }
        params.put("page", 1);
        params.put("num", 10);
        request(tag, "https://api.service.example/service/appsalesman/clubuserList",
                params, callback);
    }

    public Map<String, Object> buildTokenParams() {
        // Returns a map holding only the token read at call time. The caller adds any other keys.
        Map<String, Object> params = createParams();
        String token = AuthManager.getInstance().getToken2();
        params.put("token", token);
        return params;
    }

    public Map<String, Object> buildClubMemberQuery(String clubVenueId, String privatetrainMemberId,
                                                    String clubUid, String payType,
                                                    String salesmanId, String createTimeFrom,
                                                    String createTimeTo) {
        // The venue, member, uid and pay type are put in unconditionally. Salesman and creation
        // window are optional. num is fixed at 100 and no page key is set.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("club_venue_id", clubVenueId);
        params.put("privatetrain_member_id", privatetrainMemberId);
        params.put("club_uid", clubUid);
        params.put("pay_type", payType);
        if (!TextUtils.isEmpty(salesmanId)) {
            params.put("salesman_id", salesmanId);
        }
        if (!TextUtils.isEmpty(createTimeFrom)) {
            params.put("create_time_from", createTimeFrom);
        }
        if (!TextUtils.isEmpty(createTimeTo)) {
            params.put("create_time_to", createTimeTo);
        }
        params.put("num", 100);
        return params;
    }

    public Map<String, Object> buildClubUserQuery(String clubVenueId, String clubMemberId,
                                                  String clubUid, String payType,
                                                  String salesmanId, String createTimeFrom,
                                                  String createTimeTo) {
        // Same shape as buildClubMemberQuery, with club_member_id in place of
        // privatetrain_member_id.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("club_venue_id", clubVenueId);
        params.put("club_member_id", clubMemberId);
        params.put("club_uid", clubUid);
        params.put("pay_type", payType);
        if (!TextUtils.isEmpty(salesmanId)) {
            params.put("salesman_id", salesmanId);
        }
        if (!TextUtils.isEmpty(createTimeFrom)) {
            params.put("create_time_from", createTimeFrom);
        }
        if (!TextUtils.isEmpty(createTimeTo)) {
            params.put("create_time_to", createTimeTo);
        }
        params.put("num", 100);
        return params;
    }

    public Map<String, Object> buildTokenQuery10() {
        // Returns token with num 10 and no page key.
        Map<String, Object> params = createParams();
        String token = AuthManager.getInstance().getToken2();
        params.put("token", token);
        params.put("num", 10);
        return params;
    }

    public Map<String, Object> buildChallengeQuery(String challengeId) {
        // Returns token, num 20 and the challenge id.
        Map<String, Object> params = createParams();
        String token = AuthManager.getInstance().getToken2();
        params.put("token", token);
        params.put("num", 20);
        params.put("challenge_id", challengeId);
        return params;
    }

    public Map<String, Object> buildTokenPageQuery() {
        // Returns token with num 20 and no page key, which the caller adds.
        Map<String, Object> params = createParams();
        String token = AuthManager.getInstance().getToken2();
        params.put("token", token);
        params.put("num", 20);
        return params;
    }

    public Map<String, Object> buildActivityIdQuery(String activityId) {
        // Returns token and activity_id. buildActivityQuery builds the same two keys.
        Map<String, Object> params = createParams();
        String token = AuthManager.getInstance().getToken2();
        params.put("token", token);
        params.put("activity_id", activityId);
        return params;
    }

    public Map<String, Object> buildMemberSearchQuery(
            String clubVenueId, String searchWord, String memberStatus,
            String cardType, String remainValueFrom, String remainValueTo,
            String memberCardId, String beginTimeFrom, String beginTimeTo,
            String endTimeFrom, String endTimeTo, String clubUid) {
        // Each of the twelve filters is added only when non-empty, so an all-empty call returns
        // just token and num 20. The searchWord argument goes under search_word.
        Map<String, Object> params = createParams();
        String token = AuthManager.getInstance().getToken2();
        params.put("token", token);
        if (!TextUtils.isEmpty(clubVenueId))
            params.put("club_venue_id", clubVenueId);
        if (!TextUtils.isEmpty(searchWord))
            params.put("search_word", searchWord);
        if (!TextUtils.isEmpty(memberStatus))
            params.put("member_status", memberStatus);
        if (!TextUtils.isEmpty(cardType))
            params.put("card_type", cardType);
        if (!TextUtils.isEmpty(remainValueFrom))
            params.put("remain_value_from", remainValueFrom);
        if (!TextUtils.isEmpty(remainValueTo))
            params.put("remain_value_to", remainValueTo);
        if (!TextUtils.isEmpty(memberCardId))
            params.put("member_card_id", memberCardId);
        if (!TextUtils.isEmpty(beginTimeFrom))
            params.put("begin_time_from", beginTimeFrom);
        if (!TextUtils.isEmpty(beginTimeTo))
            params.put("begin_time_to", beginTimeTo);
        if (!TextUtils.isEmpty(endTimeFrom))
            params.put("end_time_from", endTimeFrom);
        if (!TextUtils.isEmpty(endTimeTo))
            params.put("end_time_to", endTimeTo);
        if (!TextUtils.isEmpty(clubUid))
            params.put("club_uid", clubUid);


        params.put("num", 20);
        return params;
    }

    public Map<String, Object> buildClubUserSearchQuery(String clubUserStatus, String createTimeFrom,
                                                        String createTimeTo, String keyword,
                                                        int sex, String birthId,
                                                        String clubVenueId, String channelSource,
                                                        String recommenderId, String clubTrainerId) {
      // Each text filter is optional. sex is the only numeric filter, and num is fixed at 20.
      final  Map<String, Object> params = createParams();
        String token = AuthManager.getInstance().getToken2();
        params.put("token", token);
        if (!TextUtils.isEmpty(createTimeFrom))
            params.put("create_time_from", createTimeFrom);
        if (!TextUtils.isEmpty(createTimeTo))
            params.put("create_time_to", createTimeTo);
        if (!TextUtils.isEmpty(keyword))
            params.put("keyword", keyword);
        if (!TextUtils.isEmpty(clubVenueId))
            params.put("club_venue_id", clubVenueId);
        if (!TextUtils.isEmpty(channelSource))
            params.put("channel_source", channelSource);
        if (!TextUtils.isEmpty(recommenderId))
            params.put("recommender_id", recommenderId);
        if (!TextUtils.isEmpty(clubTrainerId))
            params.put("club_trainer_id", clubTrainerId);
        if (!TextUtils.isEmpty(birthId))
            params.put("birth_id", birthId);

        if (!TextUtils.isEmpty(clubUserStatus))
            params.put("club_user_status", clubUserStatus);
        // -1 leaves the sex filter out. Any other value, including 0, is sent; for example sex 0
        // adds sex=0 and sex -1 adds nothing.
        if (-1 != sex)
            params.put("sex", sex);
        params.put("num", 20);
        return params;
    }

    public Map<String, Object> buildPrivatetrainQuery(String trainDateFrom, String trainDateTo, String clubVenueId,
                                                      String privatetrainTypeId, String keyWord, int is_finish) {
        // The date range and is_finish are always sent, even when null or 0. Venue, type and
        // keyword are optional. num is fixed at 10.
        Map<String, Object> params = createParams();
        String token = AuthManager.getInstance().getToken2();
        params.put("token", token);
        params.put("train_date_from", trainDateFrom);
        params.put("train_date_to", trainDateTo);
        if (!TextUtils.isEmpty(clubVenueId)) {
            params.put("club_venue_id", clubVenueId);
        }
        if (!TextUtils.isEmpty(privatetrainTypeId)) {
            params.put("privatetrain_type_id", privatetrainTypeId);
        }
        if (!TextUtils.isEmpty(keyWord)) {
            params.put("key_word", keyWord);
        }
        params.put("is_finish", is_finish);
        params.put("num", 10);
        return params;
    }

    public Map<String, Object> buildTeamtrainQuery(String trainDateFrom, String trainDateTo, String clubVenueId,
                                                   String teamtrainTypeId, String keyWord, int is_finish) {
        // Same as buildPrivatetrainQuery, with the type id under teamtrain_type_id.
        Map<String, Object> params = createParams();
        String token = AuthManager.getInstance().getToken2();
        params.put("token", token);
        params.put("train_date_from", trainDateFrom);
        params.put("train_date_to", trainDateTo);
        if (!TextUtils.isEmpty(clubVenueId)) {
            params.put("club_venue_id", clubVenueId);
        }
        if (!TextUtils.isEmpty(teamtrainTypeId)) {
            params.put("teamtrain_type_id", teamtrainTypeId);
        }
        if (!TextUtils.isEmpty(keyWord)) {
            params.put("key_word", keyWord);
        }
        params.put("is_finish", is_finish);
        params.put("num", 10);
        return params;
    }

    public Map<String, Object> buildTeamtrainScheduleParams(String teamtrainScheduleId) {
        // The shared builder behind fetchTeamtrainDetail and startTeamtrain. Changing its keys
        // changes both requests.
        Map<String, Object> params = createParams();
        String token = AuthManager.getInstance().getToken2();
        params.put("token", token);
        params.put("teamtrain_schedule_id", teamtrainScheduleId);
        return params;
    }

    public Map<String, Object> buildPrivatetrainScheduleParams(String privatetrainScheduleId) {
        // The shared builder behind fetchPrivatetrainDetail. It returns token and the schedule id.
        Map<String, Object> params = createParams();
        String token = AuthManager.getInstance().getToken2();
        params.put("token", token);
        params.put("privatetrain_schedule_id", privatetrainScheduleId);
        return params;
    }

    public Map<String, Object> buildDepositListQuery(String clubVenueId, String payType,
                                                     String status,
                                                     String depositType,
                                                     String receiptDateFrom,
                                                     String receiptDateTo,
                                                     String keyword) {
        // All seven filters are optional, and num is fixed at 20.
        Map<String, Object> params = createParams();
        String token = AuthManager.getInstance().getToken2();
        params.put("token", token);
        if (!TextUtils.isEmpty(receiptDateFrom))
            params.put("receipt_date_from", receiptDateFrom);
        if (!TextUtils.isEmpty(receiptDateTo))
            params.put("receipt_date_to", receiptDateTo);
        if (!TextUtils.isEmpty(keyword))
            params.put("keyword", keyword);
        if (!TextUtils.isEmpty(clubVenueId))
            params.put("club_venue_id", clubVenueId);
        if (!TextUtils.isEmpty(depositType))
            params.put("deposit_type", depositType);
        if (!TextUtils.isEmpty(status))
            params.put("status", status);
        if (!TextUtils.isEmpty(payType))
            params.put("pay_type", payType);
        params.put("num", 20);
        return params;
    }

    public Map<String, Object> buildDefaultQuery() {
        // Returns only num 20, with no token.
        Map<String, Object> params = createParams();
        params.put("num", 20);
        return params;
    }

    public Map<String, Object> buildUserQuery(String user, int i) {
        // An empty user means the current token is sent. Otherwise only user_id is sent and no
        // token. For example, user "42" with i 10 gives user_id=42 and num=10.
        Map<String, Object> params = createParams();
        if (TextUtils.isEmpty(user)) {
            String token = AuthManager.getInstance().getToken2();
            params.put("token", token);
        } else {
            params.put("user_id", user);
        }
        params.put("num", i);
        return params;
    }

    public Map<String, Object> buildUserListQuery(String user) {
        // Returns user_id and num 10 with no token. A null user is stored as a null value.
        Map<String, Object> params = createParams();
        params.put("user_id", user);
        params.put("num", 10);
        return params;
    }

    public Map<String, Object> buildUserQuery30Raw(String user) {
        // Unlike buildUserQuery, this sends both the token and the user id, with num fixed at 30.
        Map<String, Object> params = createParams();
        String token = AuthManager.getInstance().getToken2();
        params.put("token", token);
        params.put("user_id", user);
        params.put("num", 30);
        return params;
    }

    public Map<String, Object> buildPetTypeQuery(String petType) {
        // Returns token, pet_type and num 20.
        Map<String, Object> params = createParams();
        String token = AuthManager.getInstance().getToken2();
        params.put("token", token);
        params.put("pet_type", petType);
        params.put("num", 20);
        return params;
    }

    public Map<String, Object> buildPetQuery(String petaId, String petType) {
        // Adds peta_id to the keys of buildPetTypeQuery.
        Map<String, Object> params = createParams();
        String token = AuthManager.getInstance().getToken2();
        params.put("token", token);
        params.put("peta_id", petaId);
        params.put("pet_type", petType);
        params.put("num", 20);
        return params;
    }

    public Map<String, Object> buildEquTypeQuery(String equtypeId) {
        // Returns equtype_id and num 20 with no token.
        Map<String, Object> params = createParams();
        params.put("equtype_id", equtypeId);
        params.put("num", 20);
        return params;
    }

    public Map<String, Object> refuseCancelPrivatetrainAppoint(String tag, String privatetrainAppointId,
                                                               ResultCallback callback) {
        // Sends the appointment id and returns the same map object, like the other appointment
        // calls below.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("privatetrain_appoint_id", privatetrainAppointId);
        request(tag, "https://api.service.example/service/trainer/refuseCancelPrivatetrainAppoint", params, callback);
        return params;
    }

    public Map<String, Object> cancelPrivatetrainAppoint(String tag, String privatetrainAppointId,
                                                         ResultCallback callback) {
        // Same keys as refuseCancelPrivatetrainAppoint, sent to the cancel endpoint. It returns
        // the sent map.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("privatetrain_appoint_id", privatetrainAppointId);
        request(tag, "https://api.service.example/service/trainer/cancelPrivatetrainAppoint", params, callback);
        return params;
    }

    public Map<String, Object> refuseCancelTeamtrainAppoint(String tag, String teamtrainAppointId,
                                                            ResultCallback callback) {
        // The team-training version of the refuse call, keyed by teamtrain_appoint_id. It returns
        // the sent map.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("teamtrain_appoint_id", teamtrainAppointId);
        request(tag, "https://api.service.example/service/trainer/refuseCancelTeamtrainAppoint", params, callback);
        return params;
    }

    public Map<String, Object> cancelTeamtrainAppoint(String tag, String teamtrainAppointId,
                                                      ResultCallback callback) {
        // Same keys as refuseCancelTeamtrainAppoint, sent to the cancel endpoint. It returns the
        // sent map.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("teamtrain_appoint_id", teamtrainAppointId);
        request(tag, "https://api.service.example/service/trainer/cancelTeamtrainAppoint", params, callback);
        return params;
    }

    public void fetchRedpackGrabList(String tag, String redpackId, ResultCallback callback) {
        // Sends the red-packet id with the current token.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("redpack_id", redpackId);
        request(tag, "https://api.service.example/service/pay/redpackGrablist", params, callback);
    }

    public void searchTrainer(String tag, String keyword, ResultCallback callback) {
        // Sends the keyword as given, even when empty, with the current token.
        Map<String, Object> params = createParams();
        params.put("keyword", keyword);
        params.put("token", AuthManager.getInstance().getToken2());
        request(tag, "https://api.service.example/service/trainer/searchTrainer", params, callback);
    }

    public void searchUser(String tag, String keyword, ResultCallback callback) {
        // Same keys as searchTrainer, sent to the user-search endpoint.
        Map<String, Object> params = createParams();
        params.put("keyword", keyword);
        params.put("token", AuthManager.getInstance().getToken2());
        request(tag, "https://api.service.example/service/trainer/searchUser", params, callback);
    }

    public void setDefaultPet(String tag, String petaId, ResultCallback callback) {
        // Sends the pet id under peta_id with the current token.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("peta_id", petaId);
        request(tag, "https://api.service.example/service/pet/setDefaultPet", params, callback);
    }

    public void unbindUser(String tag, String userId, ResultCallback callback) {
        // Sends the user id with the current token.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("user_id", userId);
        request(tag, "https://api.service.example/service/trainer/trainerUnbindUser", params, callback);
    }

    public void upvoteArticle(String tag, String articleId, ResultCallback callback) {
        // Sends the article id with the current token.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("article_id", articleId);
        request(tag, "https://api.service.example/service/group/upvote", params, callback);
    }

    public void fetchTrainerApply(String tag, ResultCallback callback) {
        // Needs only the current token.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        request(tag, "https://api.service.example/service/trainer/getTrainerApply", params, callback);
    }

    public void inviteTrainer(String tag, String expertId, ResultCallback callback) {
        // Sends the trainer's id under expert_id, the same key that unbindTrainer uses.
        Map<String, Object> params = createParams();
        params.put("expert_id", expertId);
        params.put("token", AuthManager.getInstance().getToken2());
        request(tag, "https://api.service.example/service/trainer/userInviteTrainer", params, callback);
    }

    public void withdrawWallet(String tag, String amount, ResultCallback callback) {
        // The amount is sent as the caller's string, without any numeric check here.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("amount", amount);
        request(tag, "https://api.service.example/service/pay/walletWithdraw", params, callback);
    }

    public void cancelTrain(String tag, String utrainId, ResultCallback callback) {
        // Sends the utrain id with the current token.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("utrain_id", utrainId);
        request(tag, "https://api.service.example/service/train/cancelTrain", params, callback);
    }

    public void giveAdvice(String tag, String userId, String expertDesc, ResultCallback callback) {
        // The advice text goes under expert_desc, with the target user's id.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("user_id", userId);
        params.put("expert_desc", expertDesc);
        request(tag, "https://api.service.example/service/trainer/giveAdvice", params, callback);
    }

    public void joinTrainInvite(String tag, String tinviteId, String status, ResultCallback callback) {
        // The status is sent as the caller's string, without any check here.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("tinvite_id", tinviteId);
        params.put("status", status);
        request(tag, "https://api.service.example/service/train/joinInvite", params, callback);
    }

    public void deleteAdvice(String tag, String sportId, ResultCallback callback) {
        // The sportId argument is sent under sport_id.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("sport_id", sportId);
        request(tag, "https://api.service.example/service/trainer/deleteAdvice", params, callback);
    }

    public void addTrainerApply(String tag, String name, String iconUrl, String idNumber, String idpicFront,
                                String idpicBack, String institute, String speciality, String introduction,
                                ResultCallback callback) {
        // Name, id number and both id pictures are always sent. The icon, institute, speciality
        // and introduction are each added only when non-empty.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("name", name);
        if (!TextUtils.isEmpty(iconUrl)) {
            params.put("icon_url", iconUrl);
        }
        params.put("id_number", idNumber);
        params.put("idpic_front", idpicFront);
        params.put("idpic_back", idpicBack);
        if (!TextUtils.isEmpty(institute)) {
            params.put("institute", institute);
        }
        if (!TextUtils.isEmpty(speciality)) {
            params.put("speciality", speciality);
        }
        if (!TextUtils.isEmpty(introduction)) {
            params.put("introduction", introduction);
        }
        request(tag, "https://api.service.example/service/trainer/addTrainerApply", params, callback);
    }

    public void fetchUpvotes(String tag, String articleId, int page, int num, ResultCallback callback) {
        // Sends no token: only the article id and the caller's page and num.
        Map<String, Object> params = createParams();
        params.put("article_id", articleId);
        params.put("num", num);
        params.put("page", page);
        request(tag, "https://api.service.example/service/group/getUpvotes", params, callback);
    }

    public void fetchAppVersion(String tag, ResultCallback callback) {
        // version_id is a constant 5 sent on every call. The method takes no version argument.
        Map<String, Object> params = createParams();
        params.put("version_id", 5);
        request(tag, "https://api.service.example/service/user/getAppVersion", params, callback);
    }

    public void cancelActivity(String tag, String activityId, ResultCallback callback) {
        // Sends the activity id with the current token.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("activity_id", activityId);
        request(tag, "https://api.service.example/service/activity/cancelActivity", params, callback);
    }

    public void sendEquProgram(String tag, String equIdent, String tdsId, ResultCallback callback) {
        // Sends the device identifier and the tds_id with the current token.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("equ_ident", equIdent);
        params.put("tds_id", tdsId);
        request(tag, "https://api.service.example/service/equ/sendEquProgram", params, callback);
    }

    public void fetchRecommendTrainers(String tag, int page, ResultCallback callback) {
        // Sends no token: page and a fixed num of 20. fetchVenueRecommendTrainers calls the same
        // URL with a token and an optional venue.
        Map<String, Object> params = createParams();
        params.put("page", page);
        params.put("num", 20);
        request(tag, "https://api.service.example/service/broadcast/recommendTrainers", params, callback);
    }

    public void fetchVenueRecommendTrainers(String tag, String clubVenueId, int page, ResultCallback callback) {
        // Same URL and paging as fetchRecommendTrainers, plus the token and, when non-empty,
        // club_venue_id.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        if (!TextUtils.isEmpty(clubVenueId)) {
            params.put("club_venue_id", clubVenueId);
        }
        params.put("page", page);
        params.put("num", 20);
        request(tag, "https://api.service.example/service/broadcast/recommendTrainers", params, callback);
    }

    public void editMemberName(String tag, String groupId, String memberName, ResultCallback callback) {
        // The fixed-key form of editMemberInfo: the name is always sent under member_name.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("group_id", groupId);
        params.put("member_name", memberName);
        request(tag, "https://api.service.example/service/group/editMemberInfo", params, callback);
    }

    public void checkTrainer(String tag, String userId, ResultCallback callback) {
        // Sends only user_id, with no token.
        Map<String, Object> params = createParams();
        params.put("user_id", userId);
        request(tag, "https://api.service.example/service/trainer/checkTrainer", params, callback);
    }

    public void checkChatroomMember(String tag, String groupId, String userId, ResultCallback callback) {
        // Sends the group id and user id with the current token.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("group_id", groupId);
        params.put("user_id", userId);
        request(tag, "https://api.service.example/service/group/checkChatroomMember", params, callback);
    }

    public Map<String, Object> buildActivityQuery(String activityId) {
        // Returns the same token and activity_id keys as buildActivityIdQuery.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("activity_id", activityId);
        return params;
    }

    public void fetchGiftsMarket(String tag, ResultCallback callback) {
        // Page 1 with num 30 is fixed.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("page", 1);
        params.put("num", 30);
        request(tag, "https://api.service.example/service/pet/getGiftsMarket", params, callback);
    }

    public void addComment(String tag, String articleId, String content, ResultCallback callback) {
        // Sends the comment text as given, with the article id and the current token.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("article_id", articleId);
        params.put("content", content);
        request(tag, "https://api.service.example/service/group/addComment", params, callback);
    }

    public void fetchTrainerPrivatetrainTypes(String tag, ResultCallback callback) {
        // Page 1 with num 30 is fixed, the same as fetchTeamtrainTypes.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("page", 1);
        params.put("num", 30);
        request(tag, "https://api.service.example/service/trainer/getPrivatetrainTypes", params, callback);
    }

    public void payOrder(String tag, int payType, String orderId, ResultCallback callback) {
        // The literal app_id string is added only when payType is 1. For example, payType 2 sends
        // token, pay_type and order_id only.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("pay_type", payType);
        params.put("order_id", orderId);
        if (payType == 1) {
            params.put("app_id", "WECHAT_APP_ID");
        }
        request(tag, "https://api.service.example/service/shop/payOrder", params, callback);
    }

    public void adoptPet(String tag, String petmId, ResultCallback callback) {
        // Sends the petm_id with the current token.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("petm_id", petmId);
        request(tag, "https://api.service.example/service/pet/adoptPet", params, callback);
    }

    public void addHeartRate(String tag, String arrayString, ResultCallback callback) {
        // Same one-array shape as addBloodPressure, with the key heartrate_array.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("heartrate_array", arrayString);
        request(tag, "https://api.service.example/service/sportring/addHeartrate", params, callback);
    }

    public void acceptInvite(String tag, String inviteId, String status, ResultCallback callback) {
        // Sends the invite id and the caller's status string.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("invite_id", inviteId);
        params.put("status", status);
        request(tag, "https://api.service.example/service/trainer/acceptInvite", params, callback);
    }

    public void buyItems(String tag, String petaId, String items, ResultCallback callback) {
        // The items value is passed through as the caller's string.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("peta_id", petaId);
        params.put("items", items);
        request(tag, "https://api.service.example/service/pet/buyItems", params, callback);
    }

    public void reportSport(String tag, String type, String durationTime, String calorie, String distance,
                            String avgSpeed, String stepNumber, String picUrl, ResultCallback callback) {
        // Every field is put in unconditionally as a string, so a missing value arrives as a null
        // entry rather than a missing key.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("type", type);
        params.put("duration_time", durationTime);
        params.put("calorie", calorie);
        params.put("distance", distance);
        params.put("avg_speed", avgSpeed);
        params.put("step_number", stepNumber);
        params.put("pic_url", picUrl);
        request(tag, "https://api.service.example/service/index/reportSport", params, callback);
    }

    public void fetchGameRoomAuthorization(String tag, String equIdent, String equtypeIdent, String gameroomId,
                                           String roomPass, ResultCallback callback) {
        // Sends the device identifiers, the room id and the room password through requestDirect,
        // unlike fetchOnlineAuthorization.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("equ_ident", equIdent);
        params.put("equtype_ident", equtypeIdent);
        params.put("gameroom_id", gameroomId);
        params.put("room_pass", roomPass);
        requestDirect(tag, "https://api.service.example/service/online/getAuthorization", params, callback);
    }

    public void fetchClubDepositTypes(String tag, String clubVenueId, int status, ResultCallback callback) {
        // The venue id is always sent; status is sent only under the rule in the comment below.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("club_venue_id", clubVenueId);
        // 状态小于等于 -2 时不按状态筛选
        if (status > -2) {
            // For example, status -1 or 0 is sent, while -2 or -5 leaves the status filter out.
            params.put("status", status);
        }
        request(tag, "https://api.service.example/service/appsalesman/getClubDepositTypes", params, callback);
    }

    public void fetchFreeEntranceAppoints(String tag, String clubVenueId, int page, ResultCallback callback) {
        // Sends the venue id, the caller's page and a fixed num of 10.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("club_venue_id", clubVenueId);
        params.put("page", page);
        params.put("num", 10);
        request(tag, "https://api.service.example/service/appfitness/userFreeentranceAppoints", params, callback);
    }

    public void rechargeWallet(String tag, int payType, int amount, ResultCallback callback) {
        // The amount is an int here. The literal app_id is added only for payType 1, the same rule
        // as payOrder.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("pay_type", payType);
        params.put("amount", amount);
        if (payType == 1) {
            params.put("app_id", "WECHAT_APP_ID");
        }
        request(tag, "https://api.service.example/service/pay/walletRecharge", params, callback);
    }

    public void renewPrivatetrainMember(String tag, String privatetrainMemberId, String privatetrainPriceId,
                                        String privatetrainTypeId, String receiveAmount, String payType,
                                        String rechargeValue, String clubDepositId, String consumeRemark,
                                        ResultCallback callback) {
        // Member, price, type, received amount and pay type are always sent. Recharge value,
        // deposit id and remark are optional.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("privatetrain_member_id", privatetrainMemberId);
        params.put("privatetrain_price_id", privatetrainPriceId);
        params.put("privatetrain_type_id", privatetrainTypeId);
        params.put("receive_amount", receiveAmount);
        params.put("pay_type", payType);
        if (!TextUtils.isEmpty(rechargeValue)) {
            params.put("recharge_value", rechargeValue);
        }
        if (!TextUtils.isEmpty(clubDepositId)) {
            params.put("club_deposit_id", clubDepositId);
        }
        if (!TextUtils.isEmpty(consumeRemark)) {
            params.put("consume_remark", consumeRemark);
        }
        request(tag, "https://api.service.example/service/appsalesman/privatetrainMemberRenewal", params, callback);
    }

    public Map<String, Object> buildTokenUserQuery(String token, String userId, int num) {
        // Both token and user_id are optional, while num is always set. For example, an empty
        // token with user "7" and num 20 gives user_id=7 and num=20.
        Map<String, Object> params = createParams();
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        }
        params.put("num", num);
        return params;
    }

    public Map<String, Object> buildArticleNumQuery(String articleId, int num) {
        // Same two keys as buildArticleLimitQuery.
        Map<String, Object> params = createParams();
        params.put("article_id", articleId);
        params.put("num", num);
        return params;
    }

    public void updateGameStatistics(String tag, int gameroomId, String gameStatis, String gameData,
                                     ResultCallback callback) {
        // The room id is an int here, while the statistics and data are passed through as strings.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("gameroom_id", gameroomId);
        params.put("game_statis", gameStatis);
        params.put("game_data", gameData);
        request(tag, "https://api.service.example/service/online/updateGameStatis", params, callback);
    }

    public void reportBluetoothConnect(String tag, String equIdent, int isConnect, ResultCallback callback) {
        // The int isConnect goes under isconnect, with the device identifier.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("isconnect", isConnect);
        params.put("equ_ident", equIdent);
        request(tag, "https://api.service.example/service/user/bluetoothConnect", params, callback);
    }

    public void signupActivity(String tag, String activityId, String payType, ResultCallback callback) {
        // Sends the activity id and the pay type string with the current token.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("activity_id", activityId);
        params.put("pay_type", payType);
        request(tag, "https://api.service.example/service/activity/activitySignup", params, callback);
    }

    public void chargeClubMember(String tag, String clubMemberId, String deductValue, String beginTime,
                                 String endTime, String refundAmount, String payType, String salesmanId,
                                 String consumeRemark, ResultCallback callback) {
        // Member id and deduction are always sent. The six other fields are each added only when
        // non-empty.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("club_member_id", clubMemberId);
        params.put("deduct_value", deductValue);
        if (!TextUtils.isEmpty(beginTime)) {
            params.put("begin_time", beginTime);
        }
        if (!TextUtils.isEmpty(endTime)) {
            params.put("end_time", endTime);
        }
        if (!TextUtils.isEmpty(refundAmount)) {
            params.put("refund_amount", refundAmount);
        }
        if (!TextUtils.isEmpty(payType)) {
            params.put("pay_type", payType);
        }
        if (!TextUtils.isEmpty(salesmanId)) {
            params.put("salesman_id", salesmanId);
        }
        if (!TextUtils.isEmpty(consumeRemark)) {
            params.put("consume_remark", consumeRemark);
        }
        request(tag, "https://api.service.example/service/appsalesman/clubMemberCharge", params, callback);
    }

    public void fetchGameRoomList(String tag, String equIdent, String equtypeIdent, int gametypeId,
                                  ResultCallback callback) {
        // Page 1 with num 50 is fixed, so only the first 50 rooms are requested.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("equ_ident", equIdent);
        params.put("equtype_ident", equtypeIdent);
        params.put("gametype_id", gametypeId);
        params.put("page", 1);
        params.put("num", 50);
        request(tag, "https://api.service.example/service/online/roomList", params, callback);
    }

    public void renewClubMember(String tag, String clubMemberId, String mcardPriceId, String receiveAmount,
                                String payType, String salesmanId, String clubDepositId, String consumeRemark,
                                ResultCallback callback) {
        // Member, price, received amount and pay type are always sent. Salesman, deposit and
        // remark are optional.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("club_member_id", clubMemberId);
        params.put("mcard_price_id", mcardPriceId);
        params.put("receive_amount", receiveAmount);
        params.put("pay_type", payType);
        if (!TextUtils.isEmpty(salesmanId)) {
            params.put("salesman_id", salesmanId);
        }
        if (!TextUtils.isEmpty(clubDepositId)) {
            params.put("club_deposit_id", clubDepositId);
        }
        if (!TextUtils.isEmpty(consumeRemark)) {
            params.put("consume_remark", consumeRemark);
        }
        request(tag, "https://api.service.example/service/appsalesman/clubMemberRenewal", params, callback);
    }

    public void chargePrivatetrainMember(String tag, String privatetrainMemberId, String deductValue,
                                         String classBeginTime, String classEndTime, String refundAmount,
                                         String payType, String consumeRemark, ResultCallback callback) {
        // The private-training version of chargeClubMember. Its time keys are class_begin_time and
        // class_end_time, and it has no salesman field.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("privatetrain_member_id", privatetrainMemberId);
        params.put("deduct_value", deductValue);
        if (!TextUtils.isEmpty(classBeginTime)) {
            params.put("class_begin_time", classBeginTime);
        }
        if (!TextUtils.isEmpty(classEndTime)) {
            params.put("class_end_time", classEndTime);
        }
        if (!TextUtils.isEmpty(refundAmount)) {
            params.put("refund_amount", refundAmount);
        }
        if (!TextUtils.isEmpty(payType)) {
            params.put("pay_type", payType);
        }
        if (!TextUtils.isEmpty(consumeRemark)) {
            params.put("consume_remark", consumeRemark);
        }
        request(tag, "https://api.service.example/service/appsalesman/privatetrainMemberCharge", params, callback);
    }

    /**
     * 发红包
     *
     * @param type 1、2 时提交个数和描述，1 时另提交单个金额，3 时提交接收用户
     */
    public void issueRedpack(String tag, int type, String payType, String amount, String toUserId,
                             String groupId, int number, int perAmount, String packetDesc,
                             ResultCallback callback) {
        // group_id, type, pay_type, amount and app_id are always sent. The type decides which of
        // the remaining fields are added.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("group_id", groupId);
        params.put("type", type);
        params.put("pay_type", payType);
        params.put("amount", amount);
        // A type outside 1 to 3 adds none of the extra fields. For example, type 4 sends only the
        // common keys and app_id.
        if (type == 1) {
            params.put("per_amount", perAmount);
            params.put("number", number);
            if (!TextUtils.isEmpty(packetDesc)) {
                params.put("packet_desc", packetDesc);
            }
        } else if (type == 2) {
            params.put("number", number);
            if (!TextUtils.isEmpty(packetDesc)) {
                params.put("packet_desc", packetDesc);
            }
        } else if (type == 3) {
            params.put("to_userid", toUserId);
        }
        params.put("app_id", "WECHAT_APP_ID");
        request(tag, "https://api.service.example/service/pay/issueRedpack", params, callback);
    }

    /**
     * 修改提醒设置
     *
     * @param sedentary true 时修改久坐提醒，否则修改免打扰
     */
    public void modifyRemindSetting(String tag, String ident, boolean sedentary, String mode, String beginTime,
                                    String endTime, ResultCallback callback) {
        // The same endpoint as modifySportRingSetting. The three values go under either the
        // sedentary keys or the disturb keys, never both.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("ident", ident);
        if (sedentary) {
            params.put("remind_sedentary", mode);
            params.put("sedentary_begintime", beginTime);
            params.put("sedentary_endtime", endTime);
        } else {
            params.put("disturb_mode", mode);
            params.put("disturb_begintime", beginTime);
            params.put("disturb_endtime", endTime);
        }
        request(tag, "https://api.service.example/service/sportring/modifySetting", params, callback);
    }

    public void fetchHotBroadcasts(String tag, ResultCallback callback) {
        // Needs only the current token.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        request(tag, "https://api.service.example/service/broadcast/hotList", params, callback);
    }

    public void convertCredit(String tag, int type, String creditValue, ResultCallback callback) {
        // The same calorie-or-amount rule as predictCreditConversion, with the token added.
        // convertCreditByType posts here too, with pay_type as well.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("type", type);
        if (type == 1) {
            params.put("calorie", creditValue);
        } else {
            params.put("amount", creditValue);
        }
        request(tag, "https://api.service.example/service/pay/convertCredit", params, callback);
    }

    /**
     * 参加挑战
     *
     * @param needPay 为 "1" 时提交支付方式
     */
    public void attendChallenge(String tag, String needPay, String challengeId, String payType,
                                ResultCallback callback) {
        // Only the exact string "1" adds pay_type. For example, "0", "01" or null send just the
        // challenge id and token, and "1".equals does not throw on null.
        Map<String, Object> params = createParams();
        params.put("challenge_id", challengeId);
        params.put("token", AuthManager.getInstance().getToken2());
        if ("1".equals(needPay)) {
            params.put("pay_type", payType);
        }
        request(tag, "https://api.service.example/service/challenge/attendChallenge", params, callback);
    }

    public void searchClubVenues(String tag, String keyWord, String provinceCode, String cityCode,
                                 String districtCode, String longitude, String latitude, int page, int num,
                                 ResultCallback callback) {
        // Every search field is put in unconditionally, so empty filters arrive as null or empty
        // values rather than missing keys.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("key_word", keyWord);
        params.put("province_code", provinceCode);
        params.put("city_code", cityCode);
        params.put("district_code", districtCode);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("page", page);
        params.put("num", num);
        request(tag, "https://api.service.example/service/appvenue/getClubVenues", params, callback);
    }

    /**
     * 场馆下单
     *
     * @param orderType 6 时提交会员卡价格ID，7 时提交免费进场ID
     */
    public void payVenueOrder(String tag, int payType, int orderType, String clubVenueId, String mcardPriceId,
                              String freeEntranceId, ResultCallback callback) {
        // Order type 6 adds mcard_price_id and 7 adds free_entrance_id. Any other type sends
        // neither id.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("club_venue_id", clubVenueId);
        params.put("pay_type", payType);
        params.put("order_type", orderType);
        if (orderType == 6) {
            params.put("mcard_price_id", mcardPriceId);
        } else if (orderType == 7) {
            params.put("free_entrance_id", freeEntranceId);
        }
        request(tag, "https://api.service.example/service/appfitness/userPay", params, callback);
    }

    public void fetchAddClubUser(String tag, String clubVenueId, String phone, String username, int sex,
                                 String iconUrl, int weight, int height, String birth, String addr,
                                 String channelSource, String recommenderId, String clubTrainerId,
                                 String remark, ResultCallback callback) {
        // The profile fields, including the int sex, weight and height, are always sent even when
        // 0. The channel, recommender, trainer and remark are optional.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("club_venue_id", clubVenueId);
        params.put("phone", phone);
        params.put("username", username);
        params.put("sex", sex);
        params.put("icon_url", iconUrl);
        params.put("weight", weight);
        params.put("height", height);
        params.put("birth", birth);
        params.put("addr", addr);
        if (!TextUtils.isEmpty(channelSource)) {
            params.put("channel_source", channelSource);
        }
        if (!TextUtils.isEmpty(recommenderId)) {
            params.put("recommender_id", recommenderId);
        }
        if (!TextUtils.isEmpty(clubTrainerId)) {
            params.put("club_trainer_id", clubTrainerId);
        }
        if (!TextUtils.isEmpty(remark)) {
            params.put("remark", remark);
        }
        request(tag, "https://api.service.example/service/appsalesman/addClubuser", params, callback);
    }

    public void addClubDeposit(String tag, String clubUid, String depositTypeId, String payType,
                               String receiptDate, String expireDate, String remark, String annexArray,
                               ResultCallback callback) {
        // The deposit fields and both dates are always sent. The attachment array and remark are
        // optional.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("club_uid", clubUid);
        params.put("deposit_type_id", depositTypeId);
        params.put("pay_type", payType);
        params.put("receipt_date", receiptDate);
        params.put("expire_date", expireDate);
        if (!TextUtils.isEmpty(annexArray)) {
            params.put("annex_array", annexArray);
        }
        if (!TextUtils.isEmpty(remark)) {
            params.put("remark", remark);
        }
        request(tag, "https://api.service.example/service/appsalesman/addClubDeposit", params, callback);
    }

    public void fetchClubMemberCards(String tag, String clubVenueId, String clubBrandId, String cardType,
                                     String cardStatus, String keyword, int page, int num,
                                     ResultCallback callback) {
        // The venue id, page and num are always sent. Brand, card type, status and keyword are
        // optional.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("club_venue_id", clubVenueId);
        if (!TextUtils.isEmpty(clubBrandId)) {
            params.put("club_brand_id", clubBrandId);
        }
        if (!TextUtils.isEmpty(cardType)) {
            params.put("card_type", cardType);
        }
        if (!TextUtils.isEmpty(cardStatus)) {
            params.put("card_status", cardStatus);
        }
        if (!TextUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }
        params.put("page", page);
        params.put("num", num);
        request(tag, "https://api.service.example/service/appsalesman/getMemberCards", params, callback);
    }

    public void addClubMember(String tag, String clubUid, String mcardPriceId, String receiveAmount,
                              String payType, String beginTime, String realCardNo, String clubDepositId,
                              String consumeRemark, ResultCallback callback) {
        // Uid, price, received amount and pay type are always sent. Start time, physical card
        // number, deposit and remark are optional.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("club_uid", clubUid);
        params.put("mcard_price_id", mcardPriceId);
        params.put("receive_amount", receiveAmount);
        params.put("pay_type", payType);
        if (!TextUtils.isEmpty(beginTime)) {
            params.put("begin_time", beginTime);
        }
        if (!TextUtils.isEmpty(realCardNo)) {
            params.put("real_card_no", realCardNo);
        }
        if (!TextUtils.isEmpty(clubDepositId)) {
            params.put("club_deposit_id", clubDepositId);
        }
        if (!TextUtils.isEmpty(consumeRemark)) {
            params.put("consume_remark", consumeRemark);
        }
        request(tag, "https://api.service.example/service/appsalesman/addClubMember", params, callback);
    }

    public Map<String, Object> buildPrivatetrainMemberSearchQuery(
            String clubVenueId, String searchWord, String memberStatus,
            String privatetrainTypeId, String remainValueFrom, String remainValueTo,
            String beginTimeFrom, String beginTimeTo, String endTimeFrom,
            String endTimeTo, String clubUid) {
        // The private-training form of buildMemberSearchQuery. It uses privatetrain_type_id in
        // place of the card filters and returns num 20.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        if (!TextUtils.isEmpty(clubVenueId))
            params.put("club_venue_id", clubVenueId);
        if (!TextUtils.isEmpty(searchWord))
            params.put("search_word", searchWord);
        if (!TextUtils.isEmpty(memberStatus))
            params.put("member_status", memberStatus);
        if (!TextUtils.isEmpty(privatetrainTypeId))
            params.put("privatetrain_type_id", privatetrainTypeId);
        if (!TextUtils.isEmpty(remainValueFrom))
            params.put("remain_value_from", remainValueFrom);
        if (!TextUtils.isEmpty(remainValueTo))
            params.put("remain_value_to", remainValueTo);
        if (!TextUtils.isEmpty(beginTimeFrom))
            params.put("begin_time_from", beginTimeFrom);
        if (!TextUtils.isEmpty(beginTimeTo))
            params.put("begin_time_to", beginTimeTo);
        if (!TextUtils.isEmpty(endTimeFrom))
            params.put("end_time_from", endTimeFrom);
        if (!TextUtils.isEmpty(endTimeTo))
            params.put("end_time_to", endTimeTo);
        if (!TextUtils.isEmpty(clubUid))
            params.put("club_uid", clubUid);
        params.put("num", 20);
        return params;
    }

    public void addPrivatetrainMember(String tag, String clubUid, String privatetrainTypeId,
                                      String privatetrainPriceId, String receiveAmount, String payType,
                                      String rechargeValue, String beginTime, String realCardNo,
                                      String clubDepositId, String clubTrainerId, String consumeRemark,
                                      ResultCallback callback) {
        // Only token, club_uid and pay_type are unconditional; every other field is added only
        // when non-empty.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("club_uid", clubUid);
        params.put("pay_type", payType);
        if (!TextUtils.isEmpty(privatetrainTypeId)) {
            params.put("privatetrain_type_id", privatetrainTypeId);
        }
        if (!TextUtils.isEmpty(privatetrainPriceId)) {
            params.put("privatetrain_price_id", privatetrainPriceId);
        }
        if (!TextUtils.isEmpty(receiveAmount)) {
            params.put("receive_amount", receiveAmount);
        }
        if (!TextUtils.isEmpty(rechargeValue)) {
            params.put("recharge_value", rechargeValue);
        }
        if (!TextUtils.isEmpty(beginTime)) {
            params.put("begin_time", beginTime);
        }
        if (!TextUtils.isEmpty(realCardNo)) {
            params.put("real_card_no", realCardNo);
        }
        if (!TextUtils.isEmpty(clubDepositId)) {
            params.put("club_deposit_id", clubDepositId);
        }
        if (!TextUtils.isEmpty(clubTrainerId)) {
            params.put("club_trainer_id", clubTrainerId);
        }
        if (!TextUtils.isEmpty(consumeRemark)) {
            params.put("consume_remark", consumeRemark);
        }
        request(tag, "https://api.service.example/service/appsalesman/addPrivatetrainMember", params, callback);
    }

    public Map<String, Object> buildOffworkQuery(String clubVenueId, String offworkStatus) {
        // The venue id is always sent and the status is optional. num is fixed at 30.
        Map<String, Object> params = createParams();
        params.put("token", AuthManager.getInstance().getToken2());
        params.put("club_venue_id", clubVenueId);
        if (!TextUtils.isEmpty(offworkStatus)) {
            params.put("offwork_status", offworkStatus);
        }
        params.put("num", 30);
        return params;
    }

}
