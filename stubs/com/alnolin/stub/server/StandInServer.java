package com.alnolin.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend server, which can't be had here; loopback only.
 * <p>
 * Keeps its records in memory, loaded from a JSON data file: one object whose keys are collection
 * names and whose values are arrays of records (flat JSON objects, the field names the app reads).
 * Requests are routed by the last two path segments (module/action) through {@link #ROUTES}; the
 * app reaches it when started with {@code -Dapp.server=http://127.0.0.1:PORT} (read in HttpClient).
 * Answers are {"code":"200","message":..,"message_en":.., + payload}; "-1" for a token it did not
 * issue, which makes the app sign out.
 */
public class StandInServer {

    /** Fixed page size for paged lists (the request's "page" counts from 1; no page = all). */
    public static final int PAGE_SIZE = 10;

    enum Op { LIST, DETAIL, ADD, ADDS, UPDATE, DELETE, ACK,
        CHECK_PHONE, SEND_CODE, REGISTER, RESET, LOGIN, SOCIAL, LOGOUT, CANCEL, USERINFO,
        PREDICT, CONVERT, WITHDRAW, CLAIM, SIGNUP, GRAB, REWARD, POSTER, CHARGE, BUY, USE }

    /** Operations that need a signed-in user whatever their options. */
    static final Set<Op> USER_OPS = EnumSet.of(Op.ADD, Op.ADDS, Op.UPDATE, Op.DELETE, Op.LOGOUT, Op.CANCEL,
            Op.CONVERT, Op.WITHDRAW, Op.CLAIM, Op.SIGNUP, Op.GRAB, Op.REWARD, Op.CHARGE, Op.BUY, Op.USE);

    /**
     * One endpoint. key: the id param (detail/update/delete match on it, add assigns it; "a,b"
     * matches on both; for ADDS the param holding the JSON array). out: the key the payload goes
     * under ("a.b" nests; update answers the changed record there). Options, ";"-separated:
     * own=F (records belong to the signed-in user through field F), where=F:V,.. (fixed filter),
     * as=P:F,.. (param P filters on field F), set=F:V,.. (fields written by add/update, V as in
     * {@link #resolve}; update copies all params when there is neither set nor inc), def=F:V,..
     * (written where the record has no value; detail: into its answer, an empty record when none
     * matches), inc=F:V,.. (added to the number in F), split=F
     * (add: the comma list in param F as an array), once=F,.. (add: a record with the same F
     * values is answered instead of a new one), link=C:K (charge: the record of C named by K),
     * clear=F (update: F "0" on the user's other records first), sort=F or -F (list order),
     * with=K:C[:O] (detail attaches the records of C that share the key param, or whose O is the user's
     * id, under K; count=F puts their number in F, flag=F "1"/"0" whether one is the user's, mine=K the
     * user's one under K),
     * sum=K:F (list adds the sum of F under K), upsert (update adds when nothing matches),
     * code=P or P:Q (the code in param P must be the one issued for the user's phone, or for the phone
     * in param Q), pay=V (with pay_type 0 the amount V, as in {@link #resolve}, comes off the user's
     * wallet), points=V (add: V points come off the user's credits; fewer fail), toggle (add: a
     * repeat removes the record instead), tally=F:C[:G[:H]],.. (list: F the
     * number of records of C sharing the key field, G "1"/"0" whether one is the user's, H copied from it;
     * "C.O" owns them through O, not user_id), only=F,.. (list answers just these fields), group=F:K[:S]
     * (list answers one record per value of F with the count of its records, or the sum of their S, in K),
     * on=F:V:C (update: when param F is V the records also go, less key and F, into C), month=F:C.O.K (list: a
     * record's K is first set to the K of the record of C whose O is the number of months from this
     * month to the month of its date F, blank when none). A param F_from or
     * F_to (as mapped) naming a field F bounds it (dates by day, else numbers).
     * A param holding a JSON array is stored as that array.
     */
    static final class Route {
        final String path; final Op op; final String coll; final String key; final String out;
        final List<String> keys;
        String own, sort, count, flag, mine, clear, split, pay, points; boolean upsert, toggle;
        final Map<String, String> where = new LinkedHashMap<>();
        final Map<String, String> set = new LinkedHashMap<>();
        final Map<String, String> as = new LinkedHashMap<>();
        final Map<String, String> def = new LinkedHashMap<>();
        final Map<String, String> inc = new LinkedHashMap<>();
        final Map<String, String> tally = new LinkedHashMap<>();
        String[] with; String[] sum; String[] once; String[] link; String[] code; String[] only; String[] group; String[] on; String[] month;

        Route(String path, Op op, String coll, String key, String out, String opts) {
            this.path = path; this.op = op; this.coll = coll; this.key = key; this.out = out;
            keys = key == null ? new ArrayList<>() : Arrays.asList(key.split(","));
            for (String opt : opts.split(";")) {
                String[] kv = opt.trim().split("=", 2);
                switch (kv[0]) {
                    case "own": own = kv[1]; break;
                    case "upsert": upsert = true; break;
                    case "with": with = kv[1].split(":"); break;
                    case "sum": sum = kv[1].split(":"); break;
                    case "once": once = kv[1].split(","); break;
                    case "sort": sort = kv[1]; break;
                    case "count": count = kv[1]; break;
                    case "flag": flag = kv[1]; break;
                    case "mine": mine = kv[1]; break;
                    case "clear": clear = kv[1]; break;
                    case "split": split = kv[1]; break;
                    case "link": link = kv[1].split(":"); break;
                    case "code": code = kv[1].split(":"); break;
                    case "pay": pay = kv[1]; break;
                    case "points": points = kv[1]; break;
                    case "toggle": toggle = true; break;
                    case "only": only = kv[1].split(","); break;
                    case "group": group = kv[1].split(":"); break;
                    case "on": on = kv[1].split(":"); break;
                    case "month": month = kv[1].split("[:.]"); break;
                    case "where": case "set": case "as": case "def": case "inc": case "tally": {
                        Map<String, String> m = kv[0].equals("where") ? where : kv[0].equals("set") ? set
                                : kv[0].equals("as") ? as : kv[0].equals("def") ? def : kv[0].equals("tally") ? tally : inc;
                        for (String pair : kv[1].split(",")) {
                            String[] fv = pair.split(":", 2);
                            m.put(fv[0], fv.length > 1 ? fv[1] : "");
                        }
                        break;
                    }
                    default: break;
                }
            }
        }

        boolean needsUser() {
            return own != null || USER_OPS.contains(op);
        }
    }

    /** The route table: module/action -> route. */
    static final Map<String, Route> ROUTES = new HashMap<>();

    private static void r(String path, Op op, String coll, String key, String out, String opts) {
        ROUTES.put(path, new Route(path, op, coll, key, out, opts));
    }

    static {
        // start / auth
        r("login/checkPhone", Op.CHECK_PHONE, "users", null, null, "");
        r("login/getPhoneCode", Op.SEND_CODE, "users", null, null, "");
        r("login/phoneRegister", Op.REGISTER, "users", null, null, "");
        r("login/resetPassword", Op.RESET, "users", null, null, "");
        r("login/phoneLogin", Op.LOGIN, "users", null, null, "");
        r("login/socialLogin", Op.SOCIAL, "users", null, null, "");
        r("login/logout", Op.LOGOUT, "users", null, null, "");
        r("login/cancelAccount", Op.CANCEL, "users", null, null, "");
        r("login/changePhonePre", Op.ACK, null, null, null, "own=user_id;code=code");
        r("login/changePhone", Op.UPDATE, "users", null, null, "own=user_id;code=code:phone;set=phone:@phone");
        r("login/addFaceRegister", Op.UPDATE, "users", null, null, "own=user_id;set=face_login:1,face_img:@image");
        r("login/deleteFaceRegister", Op.UPDATE, "users", null, null, "own=user_id;set=face_login:0,face_img:");
        r("user/getUserinfo", Op.USERINFO, "users", null, null, "");
        r("user/updateLocation", Op.UPDATE, "users", null, null, "own=user_id");
        r("user/getAppVersion", Op.DETAIL, "appVersions", "version_id", "appVersion", "");
        // home / live / activities
        r("shop/getBanners", Op.LIST, "banners", null, "banners", "");
        r("train/getTrainbannerDetail", Op.DETAIL, "banners", "banner_id", "banner", "");
        r("broadcast/hotList", Op.LIST, "broadcasts", null, "broadcastList", "");
        r("broadcast/liveList", Op.LIST, "broadcasts", null, "broadcastList", "where=status:1");
        r("broadcast/playbackList", Op.LIST, "broadcasts", null, "broadcastList", "where=status:3");
        r("broadcast/broadcastDetail", Op.DETAIL, "broadcasts", "stream_id", "broadcast", "");
        r("broadcast/cancelBroadcast", Op.DELETE, "broadcasts", "stream_id", null, "own=user_id");
        r("broadcast/createBroadcast", Op.ADD, "broadcasts", "stream_id", "broadcast",
                "own=user_id;set=broadcast_id:%stream_id,status:@broadcast_type,push_url:rtmp://127.0.0.1:1935/live/push,flv_url:");
        r("broadcast/refreshBroadcastUrl", Op.UPDATE, "broadcasts", "stream_id", "broadcast",
                "own=user_id;set=status:1,push_url:rtmp://127.0.0.1:1935/live/push");
        r("broadcast/recommendTrainers", Op.LIST, "users", null, "trainers", "where=istrainer:1");
        r("group/getArticles", Op.LIST, "articles", "article_id", "articles", "tally=upvote_count:upvotes:isvote,comment_count:comments");
        r("group/publishArticle", Op.ADD, "articles", "article_id", "article",
                "own=user_id;split=pics;set=upvote_count:0,comment_count:0,isvote:0");
        r("group/getComments", Op.LIST, "comments", null, "comments", "");
        r("group/addComment", Op.ADD, "comments", "comment_id", "comment", "own=user_id");
        r("group/getUpvotes", Op.LIST, "upvotes", null, "upvotes", "");
        r("group/upvote", Op.ADD, "upvotes", "upvote_id", null, "own=user_id;once=article_id,user_id;toggle");
        r("group/follow", Op.ACK, null, null, null, "");
        r("group/getFolows", Op.LIST, "follows", null, "folows", "own=owner_id");
        r("group/getFans", Op.LIST, "fans", null, "fans", "own=owner_id");
        r("group/addChatroomMember", Op.ADD, "chatroomMembers", "member_id", null, "once=group_id,user_id");
        r("group/searchMembers", Op.LIST, "chatroomMembers", null, "members", "");
        r("group/deleteChatroomMember", Op.DELETE, "chatroomMembers", "group_id,user_id", null, "");
        r("activity/getActivitys", Op.LIST, "activities", "activity_id", "activitys", "tally=signup_num:signups:issignup");
        r("activity/activityDetail", Op.DETAIL, "activities", "activity_id", "activity",
                "with=signupPeoples:signups;count=signup_num;flag=issignup");
        r("activity/signupPeoples", Op.LIST, "signups", null, "signupPeoples", "");
        r("activity/activitySignup", Op.SIGNUP, "signups", "signup_id", null, "own=user_id;once=activity_id,user_id;pay=&activities.activity_id.signup_price");
        r("activity/cancelActivity", Op.UPDATE, "activities", "activity_id", null, "own=user_id;set=status:0");
        r("app/videoSpreadImage", Op.POSTER, null, null, null, "");
        r("app/messageDetail", Op.DETAIL, "notices", "mt_id", "notice", "");
        r("app/messageList", Op.LIST, "notices", null, "messages", "");
        r("partner/partnerDynamicsList", Op.LIST, "dynamics", null, "partnerDynamics", "");
        // training / devices
        r("train/getTraintypes", Op.LIST, "traintypes", null, "traintypes", "");
        r("train/getTraininvites", Op.LIST, "invites", null, "invites", "own=to_user_id;where=status:0");
        r("train/getTrainplans", Op.LIST, "trainplans", null, "trainplans", "");
        r("train/myTrains", Op.LIST, "trains", null, "trains", "own=user_id");
        r("train/daysportFinish", Op.UPDATE, "userDaysports", "tds_id", null, "set=status:1");
        r("train/getTraindetail", Op.DETAIL, "trainplans", "tplan_id", "trainplan", "with=daysports:daysports");
        r("train/uTraindetail", Op.DETAIL, "trains", "utrain_id", "utrain", "own=user_id;with=daysports:userDaysports");
        r("train/createTrain", Op.ADD, "trains", "utrain_id", null, "own=user_id");
        r("train/cancelTrain", Op.DELETE, "trains", "utrain_id", null, "own=user_id");
        r("train/joinInvite", Op.UPDATE, "invites", "tinvite_id", null, "own=to_user_id");
        r("challenge/challengeList", Op.LIST, "challenges", "challenge_id", "challenges", "tally=total_attender:challengeAttenders:isattend");
        r("challenge/challengeDetail", Op.DETAIL, "challenges", "challenge_id", "challenge",
                "with=attenders:challengeAttenders;count=total_attender;flag=isattend");
        r("challenge/attendChallenge", Op.ADD, "challengeAttenders", "attend_id", null, "own=user_id;once=challenge_id,user_id;"
                + "pay=&challenges.challenge_id.challenge_amount;set=complete_rate:0,challenge_fail:0,user_total_calorie:0");
        r("challenge/challengeStatis", Op.LIST, "myChallenges", null, "challenges", "own=user_id");
        r("online/roomList", Op.LIST, "gamerooms", null, "gamerooms", "");
        r("online/createRoom", Op.ADD, "gamerooms", "gameroom_id", "gameroom", "own=user_id");
        r("online/getAuthorization", Op.DETAIL, "gamerooms", "gameroom_id", "gameroom", "");
        r("online/updateGameStatis", Op.UPDATE, "gameStatis", "gameroom_id", null, "own=user_id;upsert");
        r("online/roomStatis", Op.LIST, "gameStatis", null, "statis", "");
        r("user/myEquipments", Op.LIST, "equipments", null, "equipments", "own=user_id");
        r("user/authEquipment", Op.ADD, "equipments", "equ_id", "equipment", "own=user_id;def=equ_ident:&devices.qrcode_id.equ_ident,"
                + "equ_name:&devices.qrcode_id.equ_name,equtype_ident:&devices.qrcode_id.equtype_ident,panelNum:&devices.qrcode_id.panelNum");
        r("user/untieEquipment", Op.DELETE, "equipments", "equ_id", null, "own=user_id");
        r("user/bluetoothConnect", Op.ACK, null, null, null, "");
        r("user/uploadFootstep", Op.ADD, "footsteps", "footstep_id", null, "own=user_id");
        r("user/getBadges", Op.LIST, "badges", null, "getbadge.badges", "");
        r("equ/getPanelNum", Op.DETAIL, "devices", "equ_ident", "device", "");
        r("equ/uploadEquData", Op.ACK, null, null, null, "");
        r("equ/getVideos", Op.LIST, "videos", null, "videos", "");
        r("equ/sendEquProgram", Op.ACK, null, null, null, "");
        r("index/reportSport", Op.ADD, "sports", "sport_id", null, "own=user_id;def=record_time:$now,equ_name:&sportTypes.type.equ_name");
        r("index/getAlllevels", Op.LIST, "levels", null, "levelList", "");
        r("index/getCalorielist", Op.LIST, "sports", null, "calorielist", "own=user_id");
        r("index/recentlySports", Op.LIST, "sports", null, "sports", "");
        r("pet/adoptPet", Op.ADD, "pets", "peta_id", null, "own=user_id;points=&petMarket.petm_id.consume_credit");
        r("pet/setDefaultPet", Op.UPDATE, "pets", "peta_id", null, "own=user_id;clear=isdefault;set=isdefault:1");
        r("pet/getDefaultPet", Op.DETAIL, "pets", null, "pet", "own=user_id;where=isdefault:1");
        r("pet/getPetsMarket", Op.LIST, "petMarket", "petm_id", "pets", "tally=adopt_count:pets:isadopt:peta_id");
        r("pet/getBackpacks", Op.LIST, "petBackpacks", null, "backpacks", "own=user_id");
        r("pet/buyItems", Op.BUY, "petBackpacks", "petb_id", null, "own=user_id");
        r("pet/useItem", Op.USE, "petBackpacks", "petb_id", null, "own=user_id");
        r("pet/getRewardgiftLog", Op.LIST, "rewardgiftLogs", null, "rewardgiftLog", "");
        r("pet/getGiftsMarket", Op.LIST, "rewardgifts", null, "rewardgifts", "");
        r("pet/rewardGift", Op.REWARD, "rewardgiftLogs", null, null, "");
        // wearable band
        r("sportring/heartrateList", Op.LIST, "heartrates", null, "heartrateList", "own=user_id;sort=-create_time");
        r("sportring/addHeartrate", Op.ADDS, "heartrates", "heartrate_array", null, "own=user_id");
        r("sportring/bloodoxygenList", Op.LIST, "bloodoxygens", null, "bloodoxygenList", "own=user_id;sort=-create_time");
        r("sportring/addBloodoxygen", Op.ADDS, "bloodoxygens", "bloodoxygen_array", null, "own=user_id");
        r("sportring/getSetting", Op.DETAIL, "ringSettings", null, "setting", "own=user_id");
        r("sportring/bloodpressureList", Op.LIST, "bloodpressures", null, "bloodpressureList", "own=user_id;sort=-create_time");
        r("sportring/addBloodpressure", Op.ADDS, "bloodpressures", "bloodpressure_array", null, "own=user_id");
        r("sportring/sleepList", Op.LIST, "sleeps", null, "sleepList", "own=user_id;sort=-create_time");
        r("sportring/modifySetting", Op.UPDATE, "ringSettings", "ident", "setting", "own=user_id;upsert");
        // chat, wallet
        r("trainer/checkTrainer", Op.DETAIL, "users", "user_id", "user", "");
        r("pay/redpackGrablist", Op.DETAIL, "redpacks", "redpack_id", "redPack", "with=redpackGrablist:redpackGrabs;mine=redPackGrab");
        r("pay/issueRedpack", Op.ADD, "redpacks", "redpack_id", "redPack", "own=user_id;pay=@amount;set=issue_amount:@amount;def=number:1");
        r("pay/grabRedpack", Op.GRAB, "redpackGrabs", "grab_id", "redPackGrab", "own=user_id;once=redpack_id,user_id");
        r("pay/convertCredit", Op.CONVERT, "wallets", null, "creditLog", "own=user_id");
        r("pay/convertCreditPredict", Op.PREDICT, null, null, null, "");
        r("pay/walletWithdraw", Op.WITHDRAW, "wallets", null, "walletLog", "own=user_id");
        r("pay/walletRecharge", Op.ADD, "recharges", "recharge_id", "*",
                "own=user_id;set=orderInfo:%recharge_id,appid:@app_id,prepayid:%recharge_id,noncestr:%recharge_id,package:Sign=WXPay");
        r("pay/getWalletLogs", Op.LIST, "walletLogs", null, "walletLogs", "own=user_id");
        r("shop/getCoupons", Op.LIST, "coupons", null, "coupons", "own=user_id");
        r("shop/grabCoupon", Op.CLAIM, "coupons", "coupon_code", "coupon", "own=user_id");
        r("user/getSportrank", Op.LIST, "sportRanks", null, "rankList", "");
        r("user/updateUserinfo", Op.UPDATE, "users", null, null, "own=user_id");
        r("user/userFeedback", Op.ADD, "feedbacks", "feedback_id", null, "own=user_id");
        r("broadcast/myBroadcasts", Op.LIST, "broadcasts", null, "broadcastList", "own=user_id;as=broadcast_status:status");
        r("pay/walletInfo", Op.DETAIL, "wallets", null, "walletInfo", "own=user_id;def=wallet:0,credits:0,unconvertd_calorie:0,bindwechat:0");
        r("pay/getCreditLogs", Op.LIST, "creditLogs", null, "creditLogs", "own=user_id");
        r("pay/wechatBind", Op.UPDATE, "wallets", null, null, "own=user_id;code=sms_code;upsert;set=bindwechat:1,realname:@realname");
        // club venue
        r("appvenue/getClubVenues", Op.LIST, "venues", null, "clubVenues", "");
        r("appfitness/userFreeentranceAppoints", Op.LIST, "freeAppoints", null, "freeentranceAppoints", "own=user_id");
        r("appfitness/getFreeentrances", Op.LIST, "freeentrances", null, "freeentrances", "");
        r("appfitness/userPay", Op.ADD, "orders", "order_id", "order",
                "own=user_id;pay=&cardPrices.mcard_price_id.receive_amount|&freeentrances.free_entrance_id.cash_pay_price");
        r("shop/payOrder", Op.ADD, "payments", "payment_id", "*",
                "own=user_id;set=orderInfo:@order_id,appid:@app_id,prepayid:@order_id,noncestr:%payment_id,package:Sign=WXPay");
        r("appmember/getMemberCards", Op.LIST, "memberCards", null, "memberCards", "");
        r("appmember/getMemberCardPrices", Op.LIST, "cardPrices", null, "mcardPrices", "");
        // club sales back-office
        r("appsalesman/getClubVenues", Op.LIST, "venues", null, "clubVenues", "");
        r("appsalesman/getClubuserCount", Op.LIST, "clubUsers", null, "clubuserCount",
                "as=update_time_from:create_time_from,update_time_to:create_time_to;group=club_user_status:num");
        r("appsalesman/clubmemberRevenueByMemberCard", Op.LIST, "clubMembers", null, "clubmemberRevenues",
                "as=update_time_from:begin_time_from,update_time_to:begin_time_to;sum=revenueTotal:accumulate_receive_amount;group=card_name:amount:accumulate_receive_amount");
        r("appsalesman/privatetrainmemberRevenueByPrivatetrainType", Op.LIST, "privateMembers", null, "privatetrainmemberRevenues",
                "as=update_time_from:begin_time_from,update_time_to:begin_time_to;sum=revenueTotal:accumulate_receive_amount;group=train_name:amount:accumulate_receive_amount");
        r("appsalesman/clubDepositRevenueReport", Op.LIST, "clubDeposits", null, null,
                "as=update_time_from:receipt_date_from,update_time_to:receipt_date_to;sum=deposit_amount:deposit_amount");
        r("appsalesman/getClubDepositList", Op.LIST, "clubDeposits", null, "clubDepositList", "");
        r("appsalesman/getValidDepositList", Op.LIST, "clubDeposits", null, "clubDepositList", "where=status:1");
        r("appsalesman/getClubDepositTypes", Op.LIST, "depositTypes", null, "clubDepositTypes", "");
        r("appsalesman/addClubDeposit", Op.ADD, "clubDeposits", "club_deposit_id", null, "set=status:1;def="
                + "deposit_type:&depositTypes.deposit_type_id.deposit_type,deposit_amount:&depositTypes.deposit_type_id.deposit_amount,"
                + "club_venue_id:&depositTypes.deposit_type_id.club_venue_id,username:&clubUsers.club_uid.username,user_id:&clubUsers.club_uid.user_id");
        r("appsalesman/getBirthGroups", Op.LIST, "birthGroups", null, "birthGroups", "");
        r("appsalesman/clubuserList", Op.LIST, "clubUsers", null, "clubUsers", "month=birth:birthGroups.months.birth_id");
        r("appsalesman/getChannelSources", Op.LIST, "channelSources", null, "channelSources", "");
        r("appsalesman/addClubuser", Op.ADD, "clubUsers", "club_uid", null, "set=club_user_status:1");
        r("appsalesman/getClubMembers", Op.LIST, "clubMembers", null, "clubMembers", "");
        r("appsalesman/getMemberCards", Op.LIST, "memberCards", null, "memberCards", "");
        r("appsalesman/getMemberCardPrices", Op.LIST, "cardPrices", null, "mcardPrices", "");
        r("appsalesman/addClubMember", Op.ADD, "clubMembers", "club_member_id", null, "set=member_status:1;def="
                + "member_card_id:&cardPrices.mcard_price_id.member_card_id,remain_value:&cardPrices.mcard_price_id.recharge_value,"
                + "accumulate_recharge_value:&cardPrices.mcard_price_id.recharge_value,"
                + "accumulate_receive_amount:@receive_amount|&cardPrices.mcard_price_id.receive_amount,"
                + "card_name:&memberCards.member_card_id.card_name,card_type:&memberCards.member_card_id.card_type,"
                + "club_venue_id:&memberCards.member_card_id.club_venue_id,club_username:&clubUsers.club_uid.username,begin_time:$today,"
                + "end_time:%begin_time+&cardPrices.mcard_price_id.valid_days");
        r("appsalesman/clubMemberRenewal", Op.UPDATE, "clubMembers", "club_member_id", null, "inc="
                + "remain_value:&cardPrices.mcard_price_id.recharge_value,accumulate_recharge_value:&cardPrices.mcard_price_id.recharge_value,"
                + "accumulate_receive_amount:@receive_amount");
        r("appsalesman/clubMemberCharge", Op.CHARGE, "memberConsumes", "consume_id", null, "link=clubMembers:club_member_id;def="
                + "card_type:&clubMembers.club_member_id.card_type,club_venue_id:&clubMembers.club_member_id.club_venue_id");
        r("appsalesman/getMemberConsumes", Op.LIST, "memberConsumes", null, "memberConsumes", "");
        r("appsalesman/getPrivatetrainMembers", Op.LIST, "privateMembers", null, "privatetrainMembers", "");
        r("appsalesman/getPrivatetrainMemberDetail", Op.DETAIL, "privateMembers", "privatetrain_member_id", "privatetrainMember", "");
        r("appsalesman/getPrivatetrainTypes", Op.LIST, "privatetrainTypes", null, "privatetrainTypes", "");
        r("appsalesman/getClubTrainers", Op.LIST, "clubTrainers", null, "clubTrainers", "");
        r("appsalesman/getPrivatetrainPrices", Op.LIST, "privatetrainPrices", null, "privatetrainPrices", "");
        r("appsalesman/addPrivatetrainMember", Op.ADD, "privateMembers", "privatetrain_member_id", null, "set=member_status:1;def="
                + "train_name:&privatetrainTypes.privatetrain_type_id.train_name,club_venue_id:&privatetrainTypes.privatetrain_type_id.club_venue_id,"
                + "remain_value:@recharge_value|&privatetrainPrices.privatetrain_price_id.recharge_value,"
                + "accumulate_recharge_value:@recharge_value|&privatetrainPrices.privatetrain_price_id.recharge_value,"
                + "accumulate_receive_amount:@receive_amount|&privatetrainPrices.privatetrain_price_id.receive_amount,"
                + "club_username:&clubUsers.club_uid.username,trainer_name:&clubTrainers.club_trainer_id.club_username,begin_time:$today,"
                + "unit_price:%accumulate_receive_amount/%accumulate_recharge_value");
        r("appsalesman/privatetrainMemberRenewal", Op.UPDATE, "privateMembers", "privatetrain_member_id", null, "inc="
                + "remain_value:@recharge_value|&privatetrainPrices.privatetrain_price_id.recharge_value,"
                + "accumulate_recharge_value:@recharge_value|&privatetrainPrices.privatetrain_price_id.recharge_value,"
                + "accumulate_receive_amount:@receive_amount");
        r("appsalesman/privatetrainMemberCharge", Op.CHARGE, "privateConsumes", "consume_id", null, "link=privateMembers:privatetrain_member_id;def="
                + "club_venue_id:&privateMembers.privatetrain_member_id.club_venue_id");
        r("appsalesman/getPrivatetrainMemberConsumes", Op.LIST, "privateConsumes", null, "privatetrainMemberConsumes", "");
        r("appsalesman/getClubvenueOffworks", Op.LIST, "offworks", null, "memberOffworks", "");
        // coach
        r("trainer/getTrainerinfo", Op.DETAIL, "trainers", null, "trainerInfo", "own=user_id;with=students:students:trainer_id;count=student_count");
        r("trainer/getStudentSports", Op.LIST, "sports", null, "student_sports", "own=trainer_id");
        r("trainer/getRequestUser", Op.LIST, "studentRequests", null, "users", "own=trainer_id;where=status:0");
        r("trainer/acceptInvite", Op.UPDATE, "studentRequests", "invite_id", null, "own=trainer_id;on=status:1:students");
        r("trainer/myStudents", Op.LIST, "students", null, "students", "own=trainer_id");
        r("trainer/trainerUnbindUser", Op.DELETE, "students", "user_id", null, "own=trainer_id");
        r("trainer/trainerInviteUser", Op.ADD, "trainerInvites", "invite_id", null, "own=trainer_id;once=trainer_id,user_id;set=status:0");
        r("trainer/searchUser", Op.LIST, "users", "user_id", "users", "tally=student_count:students.trainer_id:isMyStudent;"
                + "only=user_id,username,icon_url,sex,istrainer,speciality,sporttime_count,training_count,isMyStudent");
        r("trainer/userInviteTrainer", Op.ADD, "studentRequests", "invite_id", null, "own=user_id;set=trainer_id:@expert_id,status:0");
        r("trainer/searchTrainer", Op.LIST, "users", null, "trainers", "where=istrainer:1");
        r("trainer/getTrainerApply", Op.DETAIL, "trainerApplies", null, "trainerApply", "own=user_id");
        r("trainer/addTrainerApply", Op.ADD, "trainerApplies", "apply_id", "trainerApply", "own=user_id");
        r("trainer/getTeamtrains", Op.LIST, "teamtrains", null, "teamtrains",
                "own=trainer_id;as=train_date_from:class_time_day_from,train_date_to:class_time_day_to");
        r("trainer/getPrivatetrains", Op.LIST, "privatetrains", null, "privatetrains",
                "own=trainer_id;as=train_date_from:class_time_day_from,train_date_to:class_time_day_to");
        r("trainer/getTeamtrainDetail", Op.DETAIL, "teamtrains", "teamtrain_schedule_id", "teamtrain", "");
        r("trainer/getPrivatetrainDetail", Op.DETAIL, "privatetrains", "privatetrain_schedule_id", "privatetrain", "");
        r("trainer/getTeamtrainPersons", Op.LIST, "teamAppoints", null, "teamtrainPersons", "");
        r("trainer/getPrivatetrainPersons", Op.LIST, "privateAppoints", null, "privatetrainPersons", "");
        r("trainer/startTeamtrain", Op.UPDATE, "teamtrains", "teamtrain_schedule_id", null, "set=status:2");
        r("trainer/signinTeamtrainAppoint", Op.UPDATE, "teamAppoints", "teamtrain_appoint_id", null, "set=status:2");
        r("trainer/signinPrivatetrainAppoint", Op.UPDATE, "privateAppoints", "privatetrain_appoint_id", null, "set=status:2");
        r("trainer/refuseCancelTeamtrainAppoint", Op.UPDATE, "teamAppoints", "teamtrain_appoint_id", null, "set=status:1");
        r("trainer/refuseCancelPrivatetrainAppoint", Op.UPDATE, "privateAppoints", "privatetrain_appoint_id", null, "set=status:1");
        r("trainer/cancelTeamtrainAppoint", Op.UPDATE, "teamAppoints", "teamtrain_appoint_id", null, "set=status:-1");
        r("trainer/cancelPrivatetrainAppoint", Op.UPDATE, "privateAppoints", "privatetrain_appoint_id", null, "set=status:-1");
        r("trainer/addTeamtrain", Op.ADD, "teamtrains", "teamtrain_schedule_id", null, "own=trainer_id;set=status:1,person_num:0;def="
                + "train_name:&teamtrainTypes.teamtrain_type_id.train_name,train_pic:&teamtrainTypes.teamtrain_type_id.train_pic,"
                + "field_names:&clubFields.club_field_id.field_name,class_time_day:@train_date_from");
        r("trainer/addPrivatetrain", Op.ADD, "privatetrains", "privatetrain_schedule_id", null, "own=trainer_id;set=status:1,person_num:0;def="
                + "train_name:&privatetrainTypes.privatetrain_type_id.train_name,train_pic:&privatetrainTypes.privatetrain_type_id.train_pic,"
                + "club_field_id:@club_field_ids,field_names:&clubFields.club_field_id.field_name,class_time_day:@train_date_from");
        r("trainer/getClubFields", Op.LIST, "clubFields", null, "clubFields", "");
        r("trainer/addClubField", Op.ADD, "clubFields", "club_field_id", null, "");
        r("trainer/getTeamtrainTypes", Op.LIST, "teamtrainTypes", null, "teamtrainTypes", "");
        r("trainer/getPrivatetrainTypes", Op.LIST, "privatetrainTypes", null, "privatetrainTypes", "");
        r("trainer/addTeamtrainType", Op.ADD, "teamtrainTypes", "teamtrain_type_id", null, "");
        r("trainer/addPrivatetrainType", Op.ADD, "privatetrainTypes", "privatetrain_type_id", null, "");
        r("clubfitness/getClubTraintypes", Op.LIST, "clubTraintypes", null, "clubTraintypes", "");
    }

    /** Params that steer a request but are never record fields. */
    private static final Set<String> CONTROL = new HashSet<>(Arrays.asList("token", "page", "num"));
    /** Params matched as a substring of any field. */
    private static final Set<String> SEARCH = new HashSet<>(Arrays.asList("keyword", "key_word", "search_word"));
    /** Fields never sent back. */
    private static final Set<String> SECRET = new HashSet<>(Arrays.asList("password", "wx_uid", "qq_uid"));

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, List<JsonObject>> store = new HashMap<>();
    /** Issued token -> user_id. */
    private final Map<String, String> tokens = new HashMap<>();
    /** Phone -> the last code getPhoneCode issued for it, until used. */
    private final Map<String, String> codes = new HashMap<>();
    private final int requestedPort;
    private HttpServer server;

    /** Loads the data file (UTF-8 JSON, collection name -> array of records); port 0 = any free one. */
    public StandInServer(String dataFile, int port) throws IOException {
        this.requestedPort = port;
        try (Reader in = new InputStreamReader(Files.newInputStream(new File(dataFile).toPath()), StandardCharsets.UTF_8)) {
            JsonObject data = JsonParser.parseReader(in).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : data.entrySet()) {
                List<JsonObject> records = new ArrayList<>();
                for (JsonElement rec : e.getValue().getAsJsonArray()) records.add(rec.getAsJsonObject());
                store.put(e.getKey(), records);
            }
        }
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for the app's "app.server" setting. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The code getPhoneCode issued for this phone and not yet used, or null. */
    public synchronized String issuedCode(String phone) {
        return codes.get(phone);
    }

    /** A request the server turns down: code and messages go into the envelope. */
    static final class Fail extends Exception {
        final String code; final String en;
        Fail(String code, String message, String en) { super(message); this.code = code; this.en = en; }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonObject reply;
        try {
            String[] seg = ex.getRequestURI().getPath().split("/");
            String path = seg.length >= 2 ? seg[seg.length - 2] + "/" + seg[seg.length - 1] : "";
            Route route = ROUTES.get(path);
            if (route == null) {
                status = 404;
                throw new Fail("404", "接口不存在: " + path, "No such endpoint: " + path);
            }
            Map<String, String> params = readParams(ex);
            synchronized (this) {
                reply = answer(route, params);
            }
            if (!reply.has("code")) reply.addProperty("code", "200");
            if (!reply.has("message")) {
                reply.addProperty("message", "成功");
                reply.addProperty("message_en", "Success");
            }
        } catch (Fail f) {
            reply = new JsonObject();
            reply.addProperty("code", f.code);
            reply.addProperty("message", f.getMessage());
            reply.addProperty("message_en", f.en);
        } catch (RuntimeException e) {
            status = 500;
            reply = new JsonObject();
            reply.addProperty("code", "500");
            reply.addProperty("message", "服务器错误: " + e);
            reply.addProperty("message_en", "Server error: " + e);
        }
        byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Query string params, then the body: form-encoded, or a JSON object. */
    private Map<String, String> readParams(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        }
        String body = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                params.put(e.getKey(), str(e.getValue()));
            }
        } else {
            parseForm(body, params);
        }
        return params;
    }

    private static void parseForm(String s, Map<String, String> params) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private JsonObject answer(Route route, Map<String, String> params) throws Fail {
        String token = p(params, "token");
        JsonObject me = null;
        if (!token.isEmpty()) {
            me = tokens.containsKey(token) ? find("users", "user_id", tokens.get(token)) : null;
            if (me == null) throw new Fail("-1", "登录已失效，请重新登录", "Session expired, please sign in again");
        }
        boolean needsUser = route.needsUser() || (route.op == Op.USERINFO && p(params, "user_id").isEmpty());
        if (needsUser && me == null) throw new Fail("-1", "请先登录", "Please sign in");
        if (route.code != null) useCode(route.code.length > 1 ? p(params, route.code[1]) : str(me.get("phone")), p(params, route.code[0]));
        switch (route.op) {
            case LIST: return list(route, params, me);
            case DETAIL: return detail(route, params, me);
            case ADD: {
                JsonObject done = existing(route, params, me);
                if (done != null && route.toggle && records(route.coll).remove(done)) return new JsonObject();
                if (done == null) pay(route, params, me);
                return nest(route.out, copy(done != null ? done : add(route, params, me, params)));
            }
            case ADDS: return addAll(route, params, me);
            case UPDATE: return update(route, params, me);
            case DELETE: return delete(route, params, me);
            case ACK: return new JsonObject();
            case PREDICT: return predict(params);
            case CONVERT: return convert(route, params, me);
            case WITHDRAW: return withdraw(route, params, me);
            case CLAIM: return claim(route, params, me);
            case SIGNUP: return signup(route, params, me);
            case GRAB: return grab(route, params, me);
            case REWARD: return reward(route, params, me);
            case POSTER: return poster(params);
            case CHARGE: return charge(route, params, me);
            case BUY: return buy(route, params, me);
            case USE: return use(route, params, me);
            default: return account(route, params, me, token);
        }
    }

    // ---- generic operations ----

    private JsonObject list(Route route, Map<String, String> params, JsonObject me) {
        List<JsonObject> rows = select(route, params, me, false);
        if (route.sort != null) {
            String field = route.sort.replaceFirst("^-", "");
            Comparator<JsonObject> order = Comparator.comparing(rec -> str(rec.get(field)));
            rows.sort(route.sort.startsWith("-") ? order.reversed() : order);
        }
        JsonObject reply = new JsonObject();
        if (route.sum != null) {
            long total = 0;
            for (JsonObject rec : rows) total += toLong(str(rec.get(route.sum[1])));
            reply.addProperty(route.sum[0], String.valueOf(total));
        }
        if (route.group != null) rows = group(route.group, rows);
        int page = (int) toLong(p(params, "page"));
        if (page > 0) {
            int from = Math.min((page - 1) * PAGE_SIZE, rows.size());
            rows = rows.subList(from, Math.min(from + PAGE_SIZE, rows.size()));
        }
        if (route.out != null) {
            JsonArray items = new JsonArray();
            for (JsonObject rec : rows) items.add(tally(route, copy(rec), me));
            merge(reply, nest(route.out, items));
        }
        return reply;
    }

    private JsonObject detail(Route route, Map<String, String> params, JsonObject me) throws Fail {
        if (route.key != null) need(params, route.key);
        List<JsonObject> rows = select(route, params, me, false);
        if (rows.isEmpty() && route.key != null) throw notFound();
        JsonObject rec = rows.isEmpty() ? new JsonObject() : copy(rows.get(0));
        write(route, params, rec);
        if (route.with != null && !rows.isEmpty()) {
            JsonArray items = new JsonArray();
            JsonObject mine = null;
            String link = route.with.length > 2 ? route.with[2] : route.key;
            String value = route.with.length > 2 ? str(me.get("user_id")) : p(params, route.key);
            for (JsonObject other : records(route.with[1])) {
                if (!value.equals(str(other.get(link)))) continue;
                items.add(copy(other));
                if (me != null && str(me.get("user_id")).equals(str(other.get("user_id")))) mine = other;
            }
            rec.add(route.with[0], items);
            if (route.count != null) rec.addProperty(route.count, String.valueOf(items.size()));
            if (route.flag != null) rec.addProperty(route.flag, mine != null ? "1" : "0");
            if (route.mine != null && mine != null) rec.add(route.mine, copy(mine));
        }
        return nest(route.out, rec);
    }

    /**
     * Stores and returns a record made of the fields (less token/page/num; an update's upsert with
     * a set takes just the keys), a new id under the key, the owner, the route's set, def and split
     * fields, the username/icon_url/istrainer of the user in user_id, and create_time.
     */
    private JsonObject add(Route route, Map<String, String> params, JsonObject me, Map<String, String> fields) {
        JsonObject rec = new JsonObject();
        boolean all = route.op != Op.UPDATE || (route.set.isEmpty() && route.inc.isEmpty());
        for (Map.Entry<String, String> e : fields.entrySet()) {
            if (!CONTROL.contains(e.getKey()) && (all || route.keys.contains(e.getKey()))) rec.add(e.getKey(), value(e.getValue()));
        }
        if (route.op != Op.ADDS && route.keys.size() == 1 && !rec.has(route.key)) rec.add(route.key, nextId(route.coll, route.key));
        if (route.own != null) rec.addProperty(route.own, str(me.get("user_id")));
        write(route, params, rec);
        if (route.split != null) {
            JsonArray parts = new JsonArray();
            for (String part : p(fields, route.split).split(",")) {
                if (!part.isEmpty()) parts.add(part);
            }
            rec.add(route.split, parts);
        }
        JsonObject author = rec.has("user_id") ? find("users", "user_id", str(rec.get("user_id"))) : null;
        for (String f : new String[]{"username", "icon_url", "istrainer"}) {
            if (author != null && !rec.has(f) && author.has(f)) rec.add(f, author.get(f));
        }
        if (!rec.has("create_time")) rec.addProperty("create_time", now());
        records(route.coll).add(rec);
        return rec;
    }

    /** The record an add with a once option would repeat (same values in the once fields), or null. */
    private JsonObject existing(Route route, Map<String, String> params, JsonObject me) {
        if (route.once == null) return null;
        next:
        for (JsonObject rec : records(route.coll)) {
            for (String f : route.once) {
                String v = f.equals(route.own) ? str(me.get("user_id")) : p(params, f);
                if (!v.equals(str(rec.get(f)))) continue next;
            }
            return rec;
        }
        return null;
    }

    /** The key param holds a JSON array of objects; each becomes a record. */
    private JsonObject addAll(Route route, Map<String, String> params, JsonObject me) throws Fail {
        need(params, route.key);
        for (JsonElement item : JsonParser.parseString(params.get(route.key)).getAsJsonArray()) {
            Map<String, String> fields = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : item.getAsJsonObject().entrySet()) fields.put(e.getKey(), str(e.getValue()));
            add(route, params, me, fields);
        }
        return new JsonObject();
    }

    private JsonObject update(Route route, Map<String, String> params, JsonObject me) throws Fail {
        for (String k : route.keys) need(params, k);
        List<JsonObject> rows = select(route, params, me, true);
        if (rows.isEmpty()) {
            if (!route.upsert) throw notFound();
            rows.add(add(route, params, me, params));
        } else {
            if (route.clear != null) {
                for (JsonObject rec : records(route.coll)) {
                    if (route.own == null || str(me.get("user_id")).equals(str(rec.get(route.own)))) rec.addProperty(route.clear, "0");
                }
            }
            for (JsonObject rec : rows) {
                if (route.set.isEmpty() && route.inc.isEmpty()) {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        if (!CONTROL.contains(e.getKey()) && !route.keys.contains(e.getKey())) rec.add(e.getKey(), value(e.getValue()));
                    }
                }
                write(route, params, rec);
                if (route.on != null && route.on[1].equals(p(params, route.on[0]))) {
                    JsonObject copy = copy(rec);
                    for (String k : route.keys) copy.remove(k);
                    copy.remove(route.on[0]);
                    copy.addProperty("create_time", now());
                    records(route.on[2]).add(copy);
                }
            }
        }
        return route.out == null ? new JsonObject() : nest(route.out, copy(rows.get(0)));
    }

    private JsonObject delete(Route route, Map<String, String> params, JsonObject me) throws Fail {
        for (String k : route.keys) need(params, k);
        List<JsonObject> rows = select(route, params, me, true);
        if (rows.isEmpty()) throw notFound();
        records(route.coll).removeAll(rows);
        return new JsonObject();
    }

    /**
     * Records of the route's collection that pass its where and own filters and the request:
     * with keyOnly just the key params, else every param naming a field the record has (empty
     * params and token/page/num skipped, keyword params matched as a substring of any field).
     */
    private List<JsonObject> select(Route route, Map<String, String> params, JsonObject me, boolean keyOnly) {
        List<JsonObject> rows = new ArrayList<>();
        next:
        for (JsonObject rec : records(route.coll)) {
            if (route.month != null) {
                long month = rank(str(rec.get(route.month[0]))) / 100 % 100;
                long ahead = (month + 12 - toLong(new SimpleDateFormat("M").format(new Date()))) % 12;
                JsonObject of = month == 0 ? null : find(route.month[1], route.month[2], String.valueOf(ahead));
                rec.addProperty(route.month[3], of == null ? "" : str(of.get(route.month[3])));
            }
            for (Map.Entry<String, String> w : route.where.entrySet()) {
                if (!w.getValue().equals(str(rec.get(w.getKey())))) continue next;
            }
            if (route.own != null && !str(me.get("user_id")).equals(str(rec.get(route.own)))) continue;
            for (Map.Entry<String, String> e : params.entrySet()) {
                String k = e.getKey(), v = e.getValue();
                if (v.isEmpty() || CONTROL.contains(k) || (keyOnly && !route.keys.contains(k))) continue;
                k = route.as.getOrDefault(k, k);
                String field = k.replaceFirst("_(from|to)$", "");
                if (!field.equals(k) && rec.has(field)) {
                    long have = rank(str(rec.get(field))), bound = rank(v);
                    if (k.endsWith("_from") ? have < bound : have > bound) continue next;
                } else if (SEARCH.contains(k)) {
                    if (!copy(rec).toString().contains(v)) continue next;
                } else if (rec.has(k) && !v.equals(str(rec.get(k)))) {
                    continue next;
                }
            }
            rows.add(rec);
        }
        return rows;
    }

    /** Writes the route's set fields, its def fields where the record has no value, and adds its inc amounts. */
    private void write(Route route, Map<String, String> params, JsonObject rec) {
        for (Map.Entry<String, String> s : route.set.entrySet()) rec.add(s.getKey(), resolve(s.getValue(), params, rec));
        for (Map.Entry<String, String> d : route.def.entrySet()) {
            if (str(rec.get(d.getKey())).isEmpty()) rec.add(d.getKey(), resolve(d.getValue(), params, rec));
        }
        for (Map.Entry<String, String> i : route.inc.entrySet()) {
            long sum = toLong(str(rec.get(i.getKey()))) + toLong(str(resolve(i.getValue(), params, rec)));
            rec.addProperty(i.getKey(), String.valueOf(sum));
        }
    }

    /**
     * A set/def/inc value: "@p" the param p, "%f" the record's field f, "&C.K.F" the field F of the
     * record of C whose K is the param K (else the record's K), "$today" today's date, "$now" the time,
     * "%f/x" f divided by x, "%f+x" the date f plus x days, anything else itself; "a|b" the first of a
     * and b that is not empty.
     */
    private JsonElement resolve(String v, Map<String, String> params, JsonObject rec) {
        for (String alt : v.split("\\|")) {
            JsonElement e;
            if (alt.startsWith("@")) {
                e = new JsonPrimitive(p(params, alt.substring(1)));
            } else if (alt.startsWith("%") && alt.matches(".*[/+].*")) {
                String[] ab = alt.split("[/+]", 2);
                String a = str(resolve(ab[0], params, rec));
                long b = toLong(str(resolve(ab[1], params, rec)));
                Date day = new SimpleDateFormat("yyyy-MM-dd").parse(a, new ParsePosition(0));
                e = alt.contains("/") ? (b == 0 ? null : new JsonPrimitive(String.valueOf(toLong(a) / b)))
                        : day == null || b == 0 ? null : new JsonPrimitive(new SimpleDateFormat("yyyy-MM-dd").format(new Date(day.getTime() + b * 86400000L)));
            } else if (alt.startsWith("%")) {
                e = rec.get(alt.substring(1));
            } else if (alt.startsWith("&")) {
                String[] ckf = alt.substring(1).split("\\.");
                String k = p(params, ckf[1]).isEmpty() ? str(rec.get(ckf[1])) : p(params, ckf[1]);
                JsonObject other = k.isEmpty() ? null : find(ckf[0], ckf[1], k);
                e = other == null ? null : other.get(ckf[2]);
            } else {
                e = new JsonPrimitive(alt.equals("$today") ? new SimpleDateFormat("yyyy-MM-dd").format(new Date()) : alt.equals("$now") ? now() : alt);
            }
            if (!str(e).isEmpty()) return e.deepCopy();
        }
        return new JsonPrimitive("");
    }

    /** A param as stored: a JSON array of objects stays an array, anything else is text. */
    private static JsonElement value(String v) {
        if (v.equals("[]") || (v.startsWith("[{") && v.endsWith("}]"))) {
            try {
                return JsonParser.parseString(v).getAsJsonArray();
            } catch (RuntimeException notJson) {
                return new JsonPrimitive(v);
            }
        }
        return new JsonPrimitive(v);
    }

    // ---- wallet and points ----

    /** Points per cent of balance and per calorie: 20 points a yuan, 1 point for 10 kcal. */
    static int credits(String type, long value) {
        return (int) ("1".equals(type) ? value / 10 : value / 5);
    }

    private static JsonObject predict(Map<String, String> params) throws Fail {
        String type = p(params, "type");
        long value = toLong(p(params, "1".equals(type) ? "calorie" : "amount"));
        if (value <= 0) throw new Fail("400", "请输入正确的数量", "Enter a positive amount");
        JsonObject reply = new JsonObject();
        reply.addProperty("credits", String.valueOf(credits(type, value)));
        return reply;
    }

    /**
     * Balance (type 2, amount in cents) or unexchanged calories (type 1) into points: more than
     * there is fails; the wallet changes, a credit log records the points gained and a wallet log the
     * balance spent. A pay_type
     * other than 0 buys the points with WeChat or Alipay instead, which stays unpaid here.
     */
    private JsonObject convert(Route route, Map<String, String> params, JsonObject me) throws Fail {
        String payType = p(params, "pay_type");
        if (!payType.isEmpty() && !"0".equals(payType)) return new JsonObject();
        String type = p(params, "type");
        boolean kcal = "1".equals(type);
        String field = kcal ? "unconvertd_calorie" : "wallet";
        long value = toLong(p(params, kcal ? "calorie" : "amount"));
        if (value <= 0) throw new Fail("400", "请输入正确的数量", "Enter a positive amount");
        JsonObject wallet = select(route, new HashMap<>(), me, true).stream().findFirst().orElse(null);
        long have = wallet == null ? 0 : toLong(str(wallet.get(field)));
        if (value > have) throw new Fail("400", kcal ? "卡路里不足" : "余额不足", kcal ? "Not enough calories" : "Balance too low");
        int gained = credits(type, value);
        wallet.addProperty(field, String.valueOf(have - value));
        wallet.addProperty("credits", String.valueOf(toLong(str(wallet.get("credits"))) + gained));
        if (!kcal) walletLog(me, "余额兑换积分", -value);
        JsonObject log = new JsonObject();
        log.addProperty("user_id", str(me.get("user_id")));
        log.addProperty("remark", kcal ? "卡路里兑换积分" : "余额兑换积分");
        log.addProperty("type", "1");
        log.addProperty("credits", String.valueOf(gained));
        return nest(route.out, copy(log("creditLogs", log)));
    }

    /** Pays amount cents out to the bound WeChat: needs the binding and the balance. */
    private JsonObject withdraw(Route route, Map<String, String> params, JsonObject me) throws Fail {
        long amount = toLong(p(params, "amount"));
        if (amount <= 0) throw new Fail("400", "请输入正确的金额", "Enter a positive amount");
        JsonObject wallet = select(route, new HashMap<>(), me, true).stream().findFirst().orElse(null);
        if (wallet == null || !"1".equals(str(wallet.get("bindwechat")))) throw new Fail("400", "请先绑定微信", "Bind WeChat first");
        long have = toLong(str(wallet.get("wallet")));
        if (amount > have) throw new Fail("400", "余额不足", "Balance too low");
        wallet.addProperty("wallet", String.valueOf(have - amount));
        return nest(route.out, copy(walletLog(me, "提现", -amount)));
    }

    /** Logs a change of the user's balance in cents: type "1" money in, "0" money out. */
    private JsonObject walletLog(JsonObject me, String remark, long cents) {
        JsonObject log = new JsonObject();
        log.addProperty("user_id", str(me.get("user_id")));
        log.addProperty("remark", remark);
        log.addProperty("type", cents > 0 ? "1" : "0");
        log.addProperty("amount", String.valueOf(Math.abs(cents)));
        return log("walletLogs", log);
    }

    /** A coupon code nobody holds yet becomes the user's. */
    private JsonObject claim(Route route, Map<String, String> params, JsonObject me) throws Fail {
        need(params, route.key);
        JsonObject coupon = find(route.coll, route.key, p(params, route.key));
        if (coupon == null) throw new Fail("404", "优惠码不存在", "No such coupon code");
        if (!str(coupon.get(route.own)).isEmpty()) throw new Fail("400", "优惠券已被领取", "This coupon has been claimed");
        coupon.addProperty(route.own, str(me.get("user_id")));
        return nest(route.out, copy(coupon));
    }

    /** Sends quantity gifts to to_user_id, paid with the sender's points; the receiver's log shows the sender. */
    private JsonObject reward(Route route, Map<String, String> params, JsonObject me) throws Fail {
        need(params, "to_user_id");
        JsonObject gift = find("rewardgifts", "rewardgift_id", p(params, "rewardgift_id"));
        if (gift == null) throw notFound();
        long quantity = toLong(p(params, "quantity"));
        if (quantity <= 0) throw new Fail("400", "请输入正确的数量", "Enter a positive amount");
        long cost = toLong(str(gift.get("gift_credit"))) * quantity;
        JsonObject wallet = find("wallets", "user_id", str(me.get("user_id")));
        long have = wallet == null ? 0 : toLong(str(wallet.get("credits")));
        if (cost > have) throw new Fail("400", "积分不足，请先充值", "Not enough points, please top up");
        wallet.addProperty("credits", String.valueOf(have - cost));
        JsonObject log = new JsonObject();
        log.addProperty("user_id", p(params, "to_user_id"));
        log.addProperty("username", str(me.get("username")));
        log.addProperty("icon_url", str(me.get("icon_url")));
        log.add("gift_icon", gift.get("gift_icon"));
        log.addProperty("quantity", String.valueOf(quantity));
        return nest(route.out, copy(log(route.coll, log)));
    }

    /**
     * With the route's pay and pay_type 0 (the balance), its amount comes off the user's wallet; the
     * route's points come off the user's points, refused when they are short.
     */
    private void pay(Route route, Map<String, String> params, JsonObject me) throws Fail {
        if (route.pay != null && "0".equals(p(params, "pay_type"))) credit(me, -toLong(str(resolve(route.pay, params, new JsonObject()))), "余额支付");
        if (route.points == null) return;
        JsonObject wallet = find("wallets", "user_id", str(me.get("user_id")));
        long cost = toLong(str(resolve(route.points, params, new JsonObject()))), have = wallet == null ? 0 : toLong(str(wallet.get("credits")));
        if (cost > have) throw new Fail("400", "积分不足，请先充值", "Not enough points, please top up");
        if (wallet != null) wallet.addProperty("credits", String.valueOf(have - cost));
    }

    /** Adds cents to the user's wallet (made when there is none) and logs them; below zero fails. */
    private void credit(JsonObject me, long cents, String remark) throws Fail {
        JsonObject wallet = find("wallets", "user_id", str(me.get("user_id")));
        long have = wallet == null ? 0 : toLong(str(wallet.get("wallet")));
        if (have + cents < 0) throw new Fail("400", "余额不足", "Balance too low");
        if (wallet == null) records("wallets").add(wallet = nest("user_id", me.get("user_id")));
        wallet.addProperty("wallet", String.valueOf(have + cents));
        if (cents != 0) walletLog(me, remark, cents);
    }

    /** Items ([{petm_id, quantity}]) bought with points into the user's backpack rows for the pet. */
    private JsonObject buy(Route route, Map<String, String> params, JsonObject me) throws Fail {
        need(params, "items");
        JsonObject wallet = find("wallets", "user_id", str(me.get("user_id")));
        for (JsonElement line : JsonParser.parseString(p(params, "items")).getAsJsonArray()) {
            JsonObject item = find("petMarket", "petm_id", str(line.getAsJsonObject().get("petm_id")));
            if (item == null) throw notFound();
            long quantity = toLong(str(line.getAsJsonObject().get("quantity")));
            long cost = toLong(str(item.get("consume_credit"))) * quantity, have = wallet == null ? 0 : toLong(str(wallet.get("credits")));
            if (quantity <= 0 || cost > have) throw new Fail("400", "积分不足，请先充值", "Not enough points, please top up");
            if (wallet != null) wallet.addProperty("credits", String.valueOf(have - cost));
            Map<String, String> fields = new LinkedHashMap<>();
            fields.put("peta_id", p(params, "peta_id"));
            fields.put("petm_id", str(item.get("petm_id")));
            JsonObject row = select(route, fields, me, false).stream().findFirst().orElse(null);
            if (row == null) {
                for (String f : new String[]{"pet_type", "pet_name", "pet_pic", "strength"}) fields.put(f, str(item.get(f)));
                row = add(route, params, me, fields);
            }
            row.addProperty("quantity", String.valueOf(toLong(str(row.get("quantity"))) + quantity));
        }
        return new JsonObject();
    }

    /** One backpack item fed to its pet (the user's default one when it names none): the pet gains its strength. */
    private JsonObject use(Route route, Map<String, String> params, JsonObject me) throws Fail {
        need(params, route.key);
        JsonObject row = find(route.coll, route.key, p(params, route.key));
        if (row == null || !str(me.get("user_id")).equals(str(row.get(route.own)))) throw notFound();
        JsonObject pet = find("pets", "peta_id", str(row.get("peta_id")));
        if (pet == null) pet = find("pets", "user_id", str(me.get("user_id")));
        if (pet == null) throw notFound();
        pet.addProperty("strength", String.valueOf(toLong(str(pet.get("strength"))) + toLong(str(row.get("strength")))));
        long left = toLong(str(row.get("quantity"))) - 1;
        if (left > 0) row.addProperty("quantity", String.valueOf(left)); else records(route.coll).remove(row);
        return new JsonObject();
    }

    /** The route's tally fields of a listed record (see {@link Route}). */
    private JsonObject tally(Route route, JsonObject rec, JsonObject me) {
        for (Map.Entry<String, String> t : route.tally.entrySet()) {
            String[] c = t.getValue().split(":"), co = (c[0] + ".user_id").split("\\.");
            JsonObject mine = null;
            int n = 0;
            for (JsonObject other : records(co[0])) {
                if (!str(rec.get(route.key)).equals(str(other.get(route.key)))) continue;
                n++;
                if (me != null && str(me.get("user_id")).equals(str(other.get(co[1])))) mine = other;
            }
            rec.addProperty(t.getKey(), String.valueOf(n));
            if (c.length > 1) rec.addProperty(c[1], mine != null ? "1" : "0");
            if (c.length > 2 && mine != null) rec.add(c[2], mine.get(c[2]));
        }
        if (route.only != null) rec.keySet().retainAll(Arrays.asList(route.only));
        return rec;
    }

    /** group=F:K[:S] of a list (see {@link Route}). */
    private static List<JsonObject> group(String[] g, List<JsonObject> rows) {
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject rec : rows) {
            JsonObject sum = groups.computeIfAbsent(str(rec.get(g[0])), v -> nest(g[0], new JsonPrimitive(v)));
            sum.addProperty(g[1], String.valueOf(toLong(str(sum.get(g[1]))) + (g.length > 2 ? toLong(str(rec.get(g[2]))) : 1)));
        }
        return new ArrayList<>(groups.values());
    }

    /** A bound's rank: a date (yyyy-M-d, any time left out) as yyyyMMdd, else the number. */
    private static long rank(String s) {
        String[] d = s.trim().split("\\D+");
        return s.trim().matches("\\d{4}-\\d{1,2}-\\d{1,2}.*") ? toLong(d[0]) * 10000 + toLong(d[1]) * 100 + toLong(d[2]) : toLong(s);
    }

    /** Dates the record and puts it first in its collection: logs list newest first. */
    private JsonObject log(String coll, JsonObject rec) {
        rec.addProperty("create_time", now());
        records(coll).add(0, rec);
        return rec;
    }

    // ---- activities, red packets, posters ----

    /**
     * One sign-up per user for an activity taking sign-ups (status "2"); one paid with WeChat or
     * Alipay (pay_type 1, 2) stays unpaid here, so it is answered but not recorded.
     */
    private JsonObject signup(Route route, Map<String, String> params, JsonObject me) throws Fail {
        need(params, "activity_id");
        JsonObject activity = find("activities", "activity_id", p(params, "activity_id"));
        if (activity == null) throw notFound();
        if (!"2".equals(str(activity.get("status")))) throw new Fail("400", "该活动已停止报名", "Sign-up for this activity has closed");
        if (existing(route, params, me) != null) throw new Fail("400", "您已报名该活动", "You have already signed up");
        pay(route, params, me);
        if (toLong(p(params, "pay_type")) > 0) return new JsonObject();
        return nest(route.out, copy(add(route, params, me, params)));
    }

    /**
     * Opens a red packet, once per user while shares are left: type 1 gives per_amount, type 3
     * the whole, type 2 a random share of what is left (at least 1 each; the last takes the rest).
     */
    private JsonObject grab(Route route, Map<String, String> params, JsonObject me) throws Fail {
        String id = p(params, "redpack_id");
        JsonObject pack = id.isEmpty() ? null : find("redpacks", "redpack_id", id);
        if (pack == null) throw new Fail("400", "红包不存在", "No such red packet");
        if (existing(route, params, me) != null) throw new Fail("400", "你已领取过该红包", "You have already opened this red packet");
        long left = toLong(str(pack.get("amount"))), taken = 0;
        for (JsonObject g : records(route.coll)) {
            if (id.equals(str(g.get("redpack_id")))) {
                taken++;
                left -= toLong(str(g.get("amount")));
            }
        }
        long n = toLong(str(pack.get("number"))) - taken;
        if (n <= 0 || left <= 0) throw new Fail("400", "红包已被领完", "This red packet has been emptied");
        String type = str(pack.get("type"));
        long share = "1".equals(type) ? toLong(str(pack.get("per_amount")))
                : "3".equals(type) || n == 1 ? left
                : 1 + (long) (random.nextDouble() * Math.max(1, Math.min(left - (n - 1), 2 * left / n)));
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("redpack_id", id);
        fields.put("amount", String.valueOf(Math.min(share, left)));
        credit(me, Math.min(share, left), "领取红包");
        return nest(route.out, copy(add(route, params, me, fields)));
    }

    /** A consume record; its deduct_value comes off remain_value of the record it names (link=C:K). */
    private JsonObject charge(Route route, Map<String, String> params, JsonObject me) throws Fail {
        need(params, route.link[1]);
        JsonObject member = find(route.link[0], route.link[1], p(params, route.link[1]));
        if (member == null) throw notFound();
        long left = toLong(str(member.get("remain_value"))) - toLong(p(params, "deduct_value"));
        member.addProperty("remain_value", String.valueOf(left));
        return nest(route.out, copy(add(route, params, me, params)));
    }

    /** The share poster: a 540x960 PNG, base64, with the title and the share link on it. */
    private static JsonObject poster(Map<String, String> params) {
        BufferedImage image = new BufferedImage(540, 960, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setPaint(new GradientPaint(0, 0, new Color(0x2B2D42), 0, 960, new Color(0xD90429)));
        g.fillRect(0, 0, 540, 960);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 40));
        g.drawString(p(params, "title"), 40, 200);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 14));
        g.drawString(p(params, "qrcode_url"), 40, 900);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("image", Base64.getEncoder().encodeToString(png.toByteArray()));
        return reply;
    }

    // ---- sign-in and account ----

    private JsonObject account(Route route, Map<String, String> params, JsonObject me, String token) throws Fail {
        String phone = p(params, "phone");
        JsonObject user = phone.isEmpty() ? null : find("users", "phone", phone);
        switch (route.op) {
            case CHECK_PHONE: {
                need(params, "phone");
                JsonObject reply = new JsonObject();
                reply.addProperty("code", user != null ? "200" : "201");
                reply.addProperty("message", user != null ? "该手机号已注册" : "该手机号未注册");
                reply.addProperty("message_en", user != null ? "This phone is registered" : "This phone is not registered");
                return reply;
            }
            case SEND_CODE: {
                need(params, "phone");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("[stand-in] verification code for " + phone + ": " + code);
                return message("验证码已发送", "Code sent");
            }
            case REGISTER: {
                need(params, "phone");
                need(params, "password");
                if (user != null) throw new Fail("400", "该手机号已注册", "This phone is already registered");
                useCode(phone, p(params, "code"));
                JsonObject rec = new JsonObject();
                rec.add("user_id", nextId("users", "user_id"));
                rec.addProperty("phone", phone);
                rec.addProperty("password", p(params, "password"));
                rec.addProperty("username", phone);
                for (String f : new String[]{"icon_url", "face_img"}) rec.addProperty(f, "");
                for (String f : new String[]{"sex", "istrainer", "wxbind", "qqbind", "face_login"}) rec.addProperty(f, "0");
                records("users").add(rec);
                return message("注册成功", "Registered");
            }
            case RESET: {
                if (user == null) throw new Fail("400", "该手机号未注册", "This phone is not registered");
                need(params, "password");
                useCode(phone, p(params, "code"));
                user.addProperty("password", p(params, "password"));
                return message("密码已重置", "Password reset");
            }
            case LOGIN: {
                String password = p(params, "password");
                if (user == null) throw new Fail("400", "该手机号未注册", "This phone is not registered");
                String code = codes.get(phone);
                boolean byCode = code != null && (code.equals(password) || md5(code).equals(password) || code.equals(p(params, "code")));
                if (!byCode && (password.isEmpty() || !password.equals(str(user.get("password"))))) {
                    throw new Fail("400", "账号或密码错误", "Wrong phone or password");
                }
                if (byCode) codes.remove(phone);
                return signIn(user);
            }
            case SOCIAL: {
                String channel = p(params, "channel");
                String field = "2".equals(channel) ? "wx_uid" : "3".equals(channel) ? "qq_uid" : null;
                if (field == null || p(params, "uid").isEmpty()) throw new Fail("400", "授权信息不完整", "Incomplete authorization");
                JsonObject bound = find("users", field, p(params, "uid"));
                if (bound == null) {
                    if (user == null || p(params, "code").isEmpty()) throw new Fail("-2", "请绑定手机号", "Please bind a phone number");
                    useCode(phone, p(params, "code"));
                    user.addProperty(field, p(params, "uid"));
                    user.addProperty("2".equals(channel) ? "wxbind" : "qqbind", "1");
                    bound = user;
                }
                return signIn(bound);
            }
            case LOGOUT:
                tokens.remove(token);
                return message("已退出登录", "Signed out");
            case CANCEL: {
                useCode(str(me.get("phone")), p(params, "code"));
                String id = str(me.get("user_id"));
                records("users").remove(me);
                tokens.values().removeIf(id::equals);
                return message("账号已注销", "Account closed");
            }
            default: { // USERINFO
                String id = p(params, "user_id");
                JsonObject target = id.isEmpty() ? me : find("users", "user_id", id);
                if (target == null) throw notFound();
                JsonObject u = copy(target);
                if (target == me) u.addProperty("token", token);
                JsonObject reply = new JsonObject();
                reply.add("user", u);
                reply.add("trainer", trainerOf(target));
                return reply;
            }
        }
    }

    /** A fresh token; the user map (with token) and trainer map that AuthManager saves; userSig. */
    private JsonObject signIn(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, str(user.get("user_id")));
        JsonObject u = copy(user);
        u.addProperty("token", token);
        JsonObject reply = message("登录成功", "Signed in");
        reply.add("user", u);
        reply.add("trainer", trainerOf(user));
        reply.addProperty("userSig", UUID.randomUUID().toString().replace("-", ""));
        return reply;
    }

    private JsonObject trainerOf(JsonObject user) {
        JsonObject t = find("trainers", "user_id", str(user.get("user_id")));
        return t == null ? new JsonObject() : copy(t);
    }

    /** Uses up the code issued for this phone; a missing or different code fails. */
    private void useCode(String phone, String code) throws Fail {
        if (code.isEmpty() || !code.equals(codes.get(phone))) throw new Fail("400", "验证码错误", "Wrong verification code");
        codes.remove(phone);
    }

    // ---- helpers ----

    private List<JsonObject> records(String coll) {
        List<JsonObject> list = store.get(coll);
        if (list == null) store.put(coll, list = new ArrayList<>());
        return list;
    }

    private JsonObject find(String coll, String field, String value) {
        for (JsonObject rec : records(coll)) {
            if (value.equals(str(rec.get(field)))) return rec;
        }
        return null;
    }

    /**
     * One more than the largest id in use, with that id's prefix ("s1004" -> "s1005"); a number
     * when the collection keeps numbers there.
     */
    private JsonPrimitive nextId(String coll, String key) {
        long max = 0;
        String prefix = "";
        boolean numeric = false;
        for (JsonObject rec : records(coll)) {
            JsonElement id = rec.get(key);
            if (id != null && id.isJsonPrimitive() && id.getAsJsonPrimitive().isNumber()) numeric = true;
            String s = str(id);
            int digits = s.length();
            while (digits > 0 && Character.isDigit(s.charAt(digits - 1))) digits--;
            long n = toLong(s.substring(digits));
            if (n > max) {
                max = n;
                prefix = s.substring(0, digits);
            }
        }
        return numeric ? new JsonPrimitive(max + 1) : new JsonPrimitive(prefix + (max + 1));
    }

    private static JsonObject copy(JsonObject rec) {
        JsonObject c = rec.deepCopy();
        for (String f : SECRET) c.remove(f);
        return c;
    }

    /** Puts the value under out ("a.b" nests; "*" the value itself); under "data" when the route names no key. */
    private static JsonObject nest(String out, JsonElement value) {
        if ("*".equals(out)) return value.getAsJsonObject();
        String[] keys = (out == null ? "data" : out).split("\\.");
        JsonElement v = value;
        for (int i = keys.length - 1; i >= 0; i--) {
            JsonObject o = new JsonObject();
            o.add(keys[i], v);
            v = o;
        }
        return v.getAsJsonObject();
    }

    private static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) into.add(e.getKey(), e.getValue());
    }

    private static JsonObject message(String zh, String en) {
        JsonObject reply = new JsonObject();
        reply.addProperty("message", zh);
        reply.addProperty("message_en", en);
        return reply;
    }

    private static Fail notFound() {
        return new Fail("404", "记录不存在", "No such record");
    }

    private static void need(Map<String, String> params, String key) throws Fail {
        if (p(params, key).isEmpty()) throw new Fail("400", "缺少参数 " + key, "Missing parameter " + key);
    }

    private static String p(Map<String, String> params, String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }

    private static String str(JsonElement e) {
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static long toLong(String s) {
        try {
            return (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** args: data file (default stubs/data/app-data.json), port (default 8080; 0 = any free one). */
    public static void main(String[] args) throws IOException {
        String data = args.length > 0 ? args[0] : "stubs/data/app-data.json";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        StandInServer s = new StandInServer(data, port);
        s.start();
        System.out.println("[stand-in] serving " + data + " on " + s.getUrl() + " (" + ROUTES.size()
                + " routes); start the app with -Dapp.server=" + s.getUrl() + "; Ctrl-C stops it");
    }
}
