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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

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
        CHECK_PHONE, SEND_CODE, REGISTER, RESET, LOGIN, SOCIAL, LOGOUT, CANCEL, USERINFO }

    /**
     * One endpoint. key: the id param (detail/update/delete match on it, add assigns it; for ADDS
     * the param holding the JSON array). out: the key the screen reads the payload under ("a.b"
     * nests). Options, ";"-separated: own=F (records belong to the signed-in user through field F),
     * where=F:V,.. (fixed filter), set=F:V,.. (fields written by add/update; V "@p" = param p;
     * update copies all params when there is no set), with=K:C (detail attaches the records of C
     * that share the key param, under K), sum=K:F (list adds the sum of F under K), upsert.
     */
    static final class Route {
        final String path; final Op op; final String coll; final String key; final String out;
        String own; boolean upsert;
        final Map<String, String> where = new LinkedHashMap<>();
        final Map<String, String> set = new LinkedHashMap<>();
        String[] with; String[] sum;

        Route(String path, Op op, String coll, String key, String out, String opts) {
            this.path = path; this.op = op; this.coll = coll; this.key = key; this.out = out;
            for (String opt : opts.split(";")) {
                String[] kv = opt.trim().split("=", 2);
                if (kv[0].equals("own")) own = kv[1];
                else if (kv[0].equals("upsert")) upsert = true;
                else if (kv[0].equals("with")) with = kv[1].split(":");
                else if (kv[0].equals("sum")) sum = kv[1].split(":");
                else if (kv[0].equals("where") || kv[0].equals("set")) {
                    for (String pair : kv[1].split(",")) {
                        String[] fv = pair.split(":", 2);
                        (kv[0].equals("where") ? where : set).put(fv[0], fv.length > 1 ? fv[1] : "");
                    }
                }
            }
        }

        boolean needsUser() {
            return own != null || op == Op.ADD || op == Op.ADDS || op == Op.UPDATE || op == Op.DELETE
                    || op == Op.LOGOUT || op == Op.CANCEL;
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
        r("broadcast/recommendTrainers", Op.LIST, "users", null, "trainers", "where=istrainer:1");
        r("group/getArticles", Op.LIST, "articles", null, "articles", "");
        r("group/getComments", Op.LIST, "comments", null, "comments", "");
        r("group/addComment", Op.ADD, "comments", "comment_id", "comment", "own=user_id");
        r("group/getUpvotes", Op.LIST, "upvotes", null, "upvotes", "");
        r("group/upvote", Op.ADD, "upvotes", "upvote_id", null, "own=user_id");
        r("group/follow", Op.ACK, null, null, null, "");
        r("group/getFolows", Op.LIST, "follows", null, "folows", "");
        r("group/getFans", Op.LIST, "fans", null, "fans", "");
        r("group/addChatroomMember", Op.ADD, "chatroomMembers", "member_id", null, "");
        r("activity/getActivitys", Op.LIST, "activities", null, "activitys", "");
        r("activity/activityDetail", Op.DETAIL, "activities", "activity_id", "activity", "with=signupPeoples:signups");
        r("activity/signupPeoples", Op.LIST, "signups", null, "signupPeoples", "");
        r("activity/activitySignup", Op.ADD, "signups", "signup_id", null, "own=user_id");
        r("activity/cancelActivity", Op.DELETE, "signups", "activity_id", null, "own=user_id");
        r("app/videoSpreadImage", Op.ACK, null, null, null, "");
        r("app/messageDetail", Op.DETAIL, "notices", "mt_id", "notice", "");
        r("partner/partnerDynamicsList", Op.LIST, "dynamics", null, "partnerDynamics", "");
        // training / devices
        r("train/getTraintypes", Op.LIST, "traintypes", null, "traintypes", "");
        r("train/getTraininvites", Op.LIST, "invites", null, "invites", "own=to_user_id");
        r("train/getTrainplans", Op.LIST, "trainplans", null, "trainplans", "");
        r("train/myTrains", Op.LIST, "trains", null, "trains", "own=user_id");
        r("train/daysportFinish", Op.ACK, null, null, null, "");
        r("user/myEquipments", Op.LIST, "equipments", null, "equipments", "own=user_id");
        r("user/authEquipment", Op.ADD, "equipments", "equ_id", "equipment", "own=user_id");
        r("user/untieEquipment", Op.DELETE, "equipments", "equ_id", null, "own=user_id");
        r("user/bluetoothConnect", Op.ACK, null, null, null, "");
        r("user/uploadFootstep", Op.ACK, null, null, null, "");
        r("user/getBadges", Op.LIST, "badges", null, "getbadge.badges", "");
        r("equ/getPanelNum", Op.DETAIL, "devices", "equ_ident", "device", "");
        r("equ/uploadEquData", Op.ACK, null, null, null, "");
        r("equ/getVideos", Op.LIST, "videos", null, "videos", "");
        r("equ/sendEquProgram", Op.ACK, null, null, null, "");
        r("index/reportSport", Op.ADD, "sports", "sport_id", null, "own=user_id");
        r("index/getAlllevels", Op.LIST, "levels", null, "levelList", "");
        r("pet/adoptPet", Op.ADD, "pets", "peta_id", null, "own=user_id");
        r("pet/setDefaultPet", Op.UPDATE, "pets", "peta_id", null, "own=user_id;set=isdefault:1");
        r("pet/buyItems", Op.ACK, null, null, null, "");
        r("pet/useItem", Op.ACK, null, null, null, "");
        r("pet/getRewardgiftLog", Op.LIST, "rewardgiftLogs", null, "rewardgiftLog", "");
        // wearable band
        r("sportring/heartrateList", Op.LIST, "heartrates", null, "heartrateList", "own=user_id");
        r("sportring/addHeartrate", Op.ADDS, "heartrates", "heartrate_array", null, "own=user_id");
        r("sportring/bloodoxygenList", Op.LIST, "bloodoxygens", null, "bloodoxygenList", "own=user_id");
        r("sportring/addBloodoxygen", Op.ADDS, "bloodoxygens", "bloodoxygen_array", null, "own=user_id");
        r("sportring/getSetting", Op.DETAIL, "ringSettings", null, "setting", "own=user_id");
        r("sportring/modifySetting", Op.UPDATE, "ringSettings", "ident", null, "own=user_id;upsert");
        // chat, wallet
        r("trainer/checkTrainer", Op.DETAIL, "users", "user_id", "user", "");
        r("pay/redpackGrablist", Op.DETAIL, "redpacks", "redpack_id", "redPack", "with=redpackGrablist:redpackGrabs");
        r("pay/convertCredit", Op.ACK, null, null, null, "");
        r("pay/walletInfo", Op.DETAIL, "wallets", null, "walletInfo", "own=user_id");
        r("pay/getCreditLogs", Op.LIST, "creditLogs", null, "creditLogs", "own=user_id");
        r("pay/wechatBind", Op.UPDATE, "wallets", null, null, "own=user_id;upsert;set=bindwechat:1,realname:@realname");
        // club venue
        r("appvenue/getClubVenues", Op.LIST, "venues", null, "clubVenues", "");
        r("appfitness/userFreeentranceAppoints", Op.LIST, "freeAppoints", null, "freeentranceAppoints", "own=user_id");
        r("appfitness/getFreeentrances", Op.LIST, "freeentrances", null, "freeentrances", "");
        r("appfitness/userPay", Op.ADD, "orders", "order_id", "order", "own=user_id");
        r("appmember/getMemberCards", Op.LIST, "memberCards", null, "memberCards", "");
        r("appmember/getMemberCardPrices", Op.LIST, "cardPrices", null, "mcardPrices", "");
        // club sales back-office
        r("appsalesman/getClubVenues", Op.LIST, "venues", null, "clubVenues", "");
        r("appsalesman/getClubuserCount", Op.LIST, "clubuserCounts", null, "clubuserCount", "");
        r("appsalesman/clubmemberRevenueByMemberCard", Op.LIST, "memberRevenues", null, "clubmemberRevenues", "sum=revenueTotal:amount");
        r("appsalesman/privatetrainmemberRevenueByPrivatetrainType", Op.LIST, "privateRevenues", null, "privatetrainmemberRevenues", "sum=revenueTotal:amount");
        r("appsalesman/clubDepositRevenueReport", Op.LIST, "clubDeposits", null, null, "sum=deposit_amount:deposit_amount");
        r("appsalesman/getClubDepositList", Op.LIST, "clubDeposits", null, "clubDepositList", "");
        r("appsalesman/getValidDepositList", Op.LIST, "clubDeposits", null, "clubDepositList", "where=status:1");
        r("appsalesman/getClubDepositTypes", Op.LIST, "depositTypes", null, "clubDepositTypes", "");
        r("appsalesman/addClubDeposit", Op.ADD, "clubDeposits", "club_deposit_id", null, "set=status:1");
        r("appsalesman/getBirthGroups", Op.LIST, "birthGroups", null, "birthGroups", "");
        r("appsalesman/clubuserList", Op.LIST, "clubUsers", null, "clubUsers", "");
        r("appsalesman/getChannelSources", Op.LIST, "channelSources", null, "channelSources", "");
        r("appsalesman/addClubuser", Op.ADD, "clubUsers", "club_uid", null, "set=club_user_status:1");
        r("appsalesman/getClubMembers", Op.LIST, "clubMembers", null, "clubMembers", "");
        r("appsalesman/getMemberCards", Op.LIST, "memberCards", null, "memberCards", "");
        r("appsalesman/getMemberCardPrices", Op.LIST, "cardPrices", null, "mcardPrices", "");
        r("appsalesman/addClubMember", Op.ADD, "clubMembers", "club_member_id", null, "set=member_status:1");
        r("appsalesman/clubMemberRenewal", Op.UPDATE, "clubMembers", "club_member_id", null, "");
        r("appsalesman/clubMemberCharge", Op.ADD, "memberConsumes", "consume_id", null, "");
        r("appsalesman/getMemberConsumes", Op.LIST, "memberConsumes", null, "memberConsumes", "");
        r("appsalesman/getPrivatetrainMembers", Op.LIST, "privateMembers", null, "privatetrainMembers", "");
        r("appsalesman/getPrivatetrainMemberDetail", Op.DETAIL, "privateMembers", "privatetrain_member_id", "privatetrainMember", "");
        r("appsalesman/getPrivatetrainTypes", Op.LIST, "privatetrainTypes", null, "privatetrainTypes", "");
        r("appsalesman/getClubTrainers", Op.LIST, "clubTrainers", null, "clubTrainers", "");
        r("appsalesman/getPrivatetrainPrices", Op.LIST, "privatetrainPrices", null, "privatetrainPrices", "");
        r("appsalesman/addPrivatetrainMember", Op.ADD, "privateMembers", "privatetrain_member_id", null, "set=member_status:1");
        r("appsalesman/privatetrainMemberRenewal", Op.UPDATE, "privateMembers", "privatetrain_member_id", null, "");
        r("appsalesman/privatetrainMemberCharge", Op.ADD, "privateConsumes", "consume_id", null, "");
        r("appsalesman/getPrivatetrainMemberConsumes", Op.LIST, "privateConsumes", null, "privatetrainMemberConsumes", "");
        r("appsalesman/getClubvenueOffworks", Op.LIST, "offworks", null, "memberOffworks", "");
        // coach
        r("trainer/getTrainerinfo", Op.DETAIL, "trainers", null, "trainerInfo", "own=user_id");
        r("trainer/getStudentSports", Op.LIST, "sports", null, "student_sports", "own=trainer_id");
        r("trainer/getRequestUser", Op.LIST, "studentRequests", null, "users", "own=trainer_id");
        r("trainer/acceptInvite", Op.UPDATE, "studentRequests", "invite_id", null, "own=trainer_id");
        r("trainer/myStudents", Op.LIST, "students", null, "students", "own=trainer_id");
        r("trainer/trainerUnbindUser", Op.DELETE, "students", "user_id", null, "own=trainer_id");
        r("trainer/trainerInviteUser", Op.ACK, null, null, null, "");
        r("trainer/searchUser", Op.LIST, "users", null, "users", "");
        r("trainer/searchTrainer", Op.LIST, "users", null, "trainers", "where=istrainer:1");
        r("trainer/getTrainerApply", Op.DETAIL, "trainerApplies", null, "trainerApply", "own=user_id");
        r("trainer/addTrainerApply", Op.ADD, "trainerApplies", "apply_id", "trainerApply", "own=user_id");
        r("trainer/getTeamtrains", Op.LIST, "teamtrains", null, "teamtrains", "own=trainer_id");
        r("trainer/getPrivatetrains", Op.LIST, "privatetrains", null, "privatetrains", "own=trainer_id");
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
        r("trainer/addTeamtrain", Op.ADD, "teamtrains", "teamtrain_schedule_id", null, "own=trainer_id;set=status:1,person_num:0");
        r("trainer/addPrivatetrain", Op.ADD, "privatetrains", "privatetrain_schedule_id", null, "own=trainer_id;set=status:1,person_num:0");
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
        switch (route.op) {
            case LIST: return list(route, params, me);
            case DETAIL: return detail(route, params, me);
            case ADD: return nest(route.out, copy(add(route, params, me, params)));
            case ADDS: return addAll(route, params, me);
            case UPDATE: return update(route, params, me);
            case DELETE: return delete(route, params, me);
            case ACK: return new JsonObject();
            default: return account(route, params, me, token);
        }
    }

    // ---- generic operations ----

    private JsonObject list(Route route, Map<String, String> params, JsonObject me) {
        List<JsonObject> rows = select(route, params, me, false);
        JsonObject reply = new JsonObject();
        if (route.sum != null) {
            long total = 0;
            for (JsonObject rec : rows) total += toLong(str(rec.get(route.sum[1])));
            reply.addProperty(route.sum[0], String.valueOf(total));
        }
        int page = (int) toLong(p(params, "page"));
        if (page > 0) {
            int from = Math.min((page - 1) * PAGE_SIZE, rows.size());
            rows = rows.subList(from, Math.min(from + PAGE_SIZE, rows.size()));
        }
        if (route.out != null) {
            JsonArray items = new JsonArray();
            for (JsonObject rec : rows) items.add(copy(rec));
            merge(reply, nest(route.out, items));
        }
        return reply;
    }

    private JsonObject detail(Route route, Map<String, String> params, JsonObject me) throws Fail {
        if (route.key != null) need(params, route.key);
        List<JsonObject> rows = select(route, params, me, false);
        if (rows.isEmpty()) {
            if (route.key != null) throw notFound();
            return nest(route.out, new JsonObject());
        }
        JsonObject rec = copy(rows.get(0));
        if (route.with != null) {
            JsonArray items = new JsonArray();
            for (JsonObject other : records(route.with[1])) {
                if (p(params, route.key).equals(str(other.get(route.key)))) items.add(copy(other));
            }
            rec.add(route.with[0], items);
        }
        return nest(route.out, rec);
    }

    /**
     * Stores and returns a record made of the fields (less token/page/num; an update's upsert with
     * a set takes just the set), the route's set fields, a new id under the key, the owner, the
     * username/icon_url of the user in user_id, and create_time.
     */
    private JsonObject add(Route route, Map<String, String> params, JsonObject me, Map<String, String> fields) {
        JsonObject rec = new JsonObject();
        if (route.op != Op.UPDATE || route.set.isEmpty()) {
            for (Map.Entry<String, String> e : fields.entrySet()) {
                if (!CONTROL.contains(e.getKey())) rec.addProperty(e.getKey(), e.getValue());
            }
        }
        applySet(route, params, rec);
        if (route.op != Op.ADDS && route.key != null && !rec.has(route.key)) rec.add(route.key, nextId(route.coll, route.key));
        if (route.own != null) rec.addProperty(route.own, str(me.get("user_id")));
        JsonObject author = rec.has("user_id") ? find("users", "user_id", str(rec.get("user_id"))) : null;
        for (String f : new String[]{"username", "icon_url"}) {
            if (author != null && !rec.has(f) && author.has(f)) rec.add(f, author.get(f));
        }
        if (!rec.has("create_time")) rec.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        records(route.coll).add(rec);
        return rec;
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
        if (route.key != null) need(params, route.key);
        List<JsonObject> rows = select(route, params, me, true);
        if (rows.isEmpty()) {
            if (!route.upsert) throw notFound();
            add(route, params, me, params);
            return new JsonObject();
        }
        for (JsonObject rec : rows) {
            if (route.set.isEmpty()) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (!CONTROL.contains(e.getKey()) && !e.getKey().equals(route.key)) rec.addProperty(e.getKey(), e.getValue());
                }
            }
            applySet(route, params, rec);
        }
        return new JsonObject();
    }

    private JsonObject delete(Route route, Map<String, String> params, JsonObject me) throws Fail {
        need(params, route.key);
        List<JsonObject> rows = select(route, params, me, true);
        if (rows.isEmpty()) throw notFound();
        records(route.coll).removeAll(rows);
        return new JsonObject();
    }

    /**
     * Records of the route's collection that pass its where and own filters and the request:
     * with keyOnly just the key param, else every param naming a field the record has (empty
     * params and token/page/num skipped, keyword params matched as a substring of any field).
     */
    private List<JsonObject> select(Route route, Map<String, String> params, JsonObject me, boolean keyOnly) {
        List<JsonObject> rows = new ArrayList<>();
        next:
        for (JsonObject rec : records(route.coll)) {
            for (Map.Entry<String, String> w : route.where.entrySet()) {
                if (!w.getValue().equals(str(rec.get(w.getKey())))) continue next;
            }
            if (route.own != null && !str(me.get("user_id")).equals(str(rec.get(route.own)))) continue;
            for (Map.Entry<String, String> e : params.entrySet()) {
                String k = e.getKey(), v = e.getValue();
                if (v.isEmpty() || CONTROL.contains(k) || (keyOnly && !k.equals(route.key))) continue;
                if (SEARCH.contains(k)) {
                    if (!copy(rec).toString().contains(v)) continue next;
                } else if (rec.has(k) && !v.equals(str(rec.get(k)))) {
                    continue next;
                }
            }
            rows.add(rec);
        }
        return rows;
    }

    private static void applySet(Route route, Map<String, String> params, JsonObject rec) {
        for (Map.Entry<String, String> s : route.set.entrySet()) {
            String v = s.getValue();
            rec.addProperty(s.getKey(), v.startsWith("@") ? p(params, v.substring(1)) : v);
        }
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

    /** One more than the largest id in use; a number when the collection keeps numbers there. */
    private JsonPrimitive nextId(String coll, String key) {
        long max = 0;
        boolean numeric = false;
        for (JsonObject rec : records(coll)) {
            JsonElement id = rec.get(key);
            if (id != null && id.isJsonPrimitive() && id.getAsJsonPrimitive().isNumber()) numeric = true;
            max = Math.max(max, toLong(str(id)));
        }
        return numeric ? new JsonPrimitive(max + 1) : new JsonPrimitive(String.valueOf(max + 1));
    }

    private static JsonObject copy(JsonObject rec) {
        JsonObject c = rec.deepCopy();
        for (String f : SECRET) c.remove(f);
        return c;
    }

    /** Puts the value under out ("a.b" nests); under "data" when the route names no key. */
    private static JsonObject nest(String out, JsonElement value) {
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
