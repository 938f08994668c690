/*
 * Shows one member's record and a paged list of that member's consumption. initView reads the
 * member map, club id and mode from the intent and binds the header views. initData then builds a
 * ListRequest whose result key, params and endpoint depend on the mode, and binds it to the list
 * with a MemberConsumeAdapter. In card mode the header is filled at once; in course mode a detail
 * request first fetches the unit price and fills the header only when it succeeds.
 */
package com.alnolin.mine.ui.activity.deposit;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrolor.projectframe.util.IntentTextHelper;
import com.ralrolor.projectframe.util.DensityUtil;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.universallist.UniversalListView;
import com.alnolin.commonbase.widget.universallist.request.ListRequest;
import com.alnolin.mine.R;
import com.alnolin.mine.adapter.MemberConsumeAdapter;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.Map;

/**
 * 会员消费记录
 */
public class UserCostDetailActivity extends BaseActivity implements UniversalListView.ScrollListener {

    /**
     * Passed to ListRequest as the service name; it equals this class's fully qualified name.
     */
    public static final String CLASS_NAME = UserCostDetailActivity.class.getName();

    private String clubId;
    private String clubMemberId;
    private String clubUid;
    /**
     * The member record passed in the intent under "intent_bean". Every header line and the
     * request ids are read from it.
     */
    private Map<String, Object> intentBean;
    private ListRequest listRequest;
    private UniversalListView listView;

    private View bgView;
    private View barView;

    private TextView tvName;
    private TextView tvSerial;
    private TextView tvCardType;
    private TextView tvBindUser;
    private TextView tvRemain;
    private TextView tvRealCardNo;
    private TextView tvBeginTime;
    private TextView tvClubUid;
    private TextView tvEndTime;
    private TextView tvStatus;
    private TextView tvAccumulateRecharge;
    private TextView tvRemainAmount;
    private TextView tvAccumulateReceive;
    /**
     * The card type code from the map, where "1" is stored value, "2" is count and "3" is term. It
     * selects the units and formatting used in fillDetailViews.
     */
    private String cardType;

    private String privatetrainMemberId;
    /**
     * The course unit price in integer cents. It stays unset until the detail request succeeds,
     * and course mode needs it in fillDetailViews.
     */
    private String unitPrice;

    private int actType = 0; //0 card member  1course member

    /**
     * Writes every header TextView from intentBean for the current mode; a mode other than 0 or 1
     * leaves them untouched. It must run after initView has bound the views.
     */
    private void fillDetailViews() {
        if (actType == 0) {
            IntentTextHelper.appendMapValueAndSet(intentBean, "card_name", IntentTextHelper.newBuilder(""), tvName);
            IntentTextHelper.appendMapValueAndSet(intentBean, "club_member_id", IntentTextHelper.newBuilder("序号："), tvSerial);
            // Codes outside "1" to "3", including a missing card type, show 未知类型.
            IntentTextHelper.appendAndSet(IntentTextHelper.newBuilder("卡类型："), "1".equals(cardType) ? "储值类型" : "2".equals(cardType) ? "次卡类型" : "3".equals(cardType) ? "期限类型" : "未知类型", tvCardType);
            IntentTextHelper.appendMapValueAndSet(intentBean, "club_username", IntentTextHelper.newBuilder("绑定用户："), tvBindUser);
            IntentTextHelper.appendMapValueAndSet(intentBean, "real_card_no", IntentTextHelper.newBuilder("实体卡号："), tvRealCardNo);
            IntentTextHelper.appendMapValueAndSet(intentBean, "begin_time", IntentTextHelper.newBuilder("生效日期："), tvBeginTime);
            IntentTextHelper.appendMapValueAndSet(intentBean, "club_uid", IntentTextHelper.newBuilder("会员id："), tvClubUid);
            IntentTextHelper.appendMapValueAndSet(intentBean, "end_time", IntentTextHelper.newBuilder("结束日期："), tvEndTime);
            tvStatus.setText(IntentTextHelper.newBuilder("会员卡状态：").append(getMemberStatusText(JsonMapUtils.getString(intentBean, "member_status"))).toString());
            // Money fields arrive as integer cents, so "12345" gives 123.45 before formatDecimal. A
            // missing or non-integer value throws NumberFormatException and stops the rest of the
            // fill.
            tvAccumulateReceive.setText(IntentTextHelper.newBuilder("累计收款金额：").append(DensityUtil.formatDecimal(Integer.parseInt(JsonMapUtils.getString(intentBean, "accumulate_receive_amount")) / 100f)).append("元").toString());
            // Stored-value cards keep amounts in cents and divide by 100. Count and term cards
            // show the raw numbers with 次 or 天, so the same remain_value key is read in three
            // different ways.
            if ("1".equals(cardType)) {
                tvRemain.setText(IntentTextHelper.newBuilder("剩余：").append(DensityUtil.formatDecimal(Integer.parseInt(JsonMapUtils.getString(intentBean, "remain_value")) / 100f)).append("元").toString());
                tvAccumulateRecharge.setText(IntentTextHelper.newBuilder("累计充值数额：").append(DensityUtil.formatDecimal(Integer.parseInt(JsonMapUtils.getString(intentBean, "accumulate_recharge_value")) / 100f)).append("元").toString());
                tvRemainAmount.setText(IntentTextHelper.newBuilder("剩余金额：").append(DensityUtil.formatDecimal(Integer.parseInt(JsonMapUtils.getString(intentBean, "remain_value")) / 100f)).append("元").toString());
            } else if ("2".equals(cardType)) {
                tvRemain.setText(IntentTextHelper.newBuilder("剩余：").append(JsonMapUtils.getString(intentBean, "remain_value")).append("次").toString());
                tvAccumulateRecharge.setText(IntentTextHelper.newBuilder("累计充值数额：").append(JsonMapUtils.getString(intentBean, "accumulate_recharge_value")).append("次").toString());
                tvRemainAmount.setText(IntentTextHelper.newBuilder("剩余金额：").append(JsonMapUtils.getString(intentBean, "remain_value")).append("次").toString());
            } else if ("3".equals(cardType)) {
                tvRemain.setText(IntentTextHelper.newBuilder("剩余：").append(JsonMapUtils.getString(intentBean, "remain_value")).append("天").toString());
                tvAccumulateRecharge.setText(IntentTextHelper.newBuilder("累计充值数额：").append(JsonMapUtils.getString(intentBean, "accumulate_recharge_value")).append("天").toString());
                tvRemainAmount.setText(IntentTextHelper.newBuilder("剩余金额：").append(JsonMapUtils.getString(intentBean, "remain_value")).append("天").toString());
            }
        } else if (actType == 1) {
            IntentTextHelper.appendMapValueAndSet(intentBean, "train_name", IntentTextHelper.newBuilder(""), tvName);
            IntentTextHelper.appendMapValueAndSet(intentBean, "privatetrain_member_id", IntentTextHelper.newBuilder("序号："), tvSerial);
            // unitPrice is parsed as integer cents, so "15000" gives 150.0. Course mode calls this
            // method only after unitPrice has been set from the detail response.
            tvCardType.setText(IntentTextHelper.newBuilder("课程单价：").append(DensityUtil.formatDecimal(Integer.parseInt(unitPrice) / 100f)).toString());
            IntentTextHelper.appendMapValueAndSet(intentBean, "club_username", IntentTextHelper.newBuilder("绑定用户："), tvBindUser);
            // Course balances are shown as raw counts with 节, with no cents conversion.
            tvRemain.setText(IntentTextHelper.newBuilder("剩余数额：").append(JsonMapUtils.getString(intentBean, "remain_value")).append("节").toString());
            IntentTextHelper.appendMapValueAndSet(intentBean, "trainer_name", IntentTextHelper.newBuilder("当前教练："), tvRealCardNo);
            IntentTextHelper.appendMapValueAndSet(intentBean, "begin_time", IntentTextHelper.newBuilder("生效日期："), tvBeginTime);
            IntentTextHelper.appendMapValueAndSet(intentBean, "club_uid", IntentTextHelper.newBuilder("会员id："), tvClubUid);
            IntentTextHelper.appendMapValueAndSet(intentBean, "end_time", IntentTextHelper.newBuilder("结束日期："), tvEndTime);
            tvStatus.setText(IntentTextHelper.newBuilder("会员卡状态：").append(getMemberStatusText(JsonMapUtils.getString(intentBean, "member_status"))).toString());

            tvAccumulateRecharge.setText(IntentTextHelper.newBuilder("累计充值数额：").append(JsonMapUtils.getString(intentBean, "accumulate_recharge_value")).append("节").toString());
            tvRemainAmount.setText(IntentTextHelper.newBuilder("剩余数额：").append(JsonMapUtils.getString(intentBean, "remain_value")).append("节").toString());

            // The received amount is in cents in both modes. parseInt throws if
            // accumulate_receive_amount is missing or not an integer.
            tvAccumulateReceive.setText(IntentTextHelper.newBuilder("累计收款金额：").append(DensityUtil.formatDecimal(Integer.parseInt(JsonMapUtils.getString(intentBean, "accumulate_receive_amount")) / 100f)).append("元").toString());
        }
    }

    @Override
    protected void initData() {
        listRequest = new ListRequest();
        listRequest.setServiceName(CLASS_NAME);//设置serviceName
        listRequest.setShowFootView(true);
        listRequest.setPageKey("page");
        // The result key, params and endpoint all switch on actType together. Card mode queries by
        // club member id, and course mode by private-train member id.
        listRequest.setResultKeys(actType == 0 ? new CharSequence[]{"memberConsumes"} : new CharSequence[]{"privatetrainMemberConsumes"});

        listRequest.setParams(actType == 0 ?
                ApiClient.getInstance().buildClubUserQuery(clubId, clubMemberId, clubUid, null, "", "", "") : ApiClient.getInstance().buildClubMemberQuery(clubId, privatetrainMemberId, clubUid, null, "", "", ""));
        listRequest.setMethodName(actType == 0 ? "https://api.backend.example/api/appsalesman/getMemberConsumes" : "https://api.backend.example/api/appsalesman/getPrivatetrainMemberConsumes");//设置要调用的api;
        listRequest.setCacheOnly(false);
        // The adapter also receives actType, so it is built for the same mode as the request.
        listView.bindRequest(listRequest, new MemberConsumeAdapter(this, actType), true);
        // The response callback is empty, so loading the list changes no other view.
        listRequest.setCallback(response -> {
        });

        // Card mode already has everything it needs in intentBean and fills the header straight
        // away.
        if (actType == 0) {
            fillDetailViews();
        } else if (actType == 1) {
            // the unit price is only known after loading the member detail
            ApiClient.getInstance().fetchPrivatetrainMemberDetail("getPrivatetrainMemberDetail", privatetrainMemberId, resp ->
                    ApiClient.getInstance().handleResponse(resp, resultCode -> {
                        // The progress dialog is dismissed on every result code, before success is
                        // checked.
                        DialogHelper.getInstance().dismiss();
                        if (NetCacheConfig.ResultCode.SUCCESS == resultCode) {
                            // unit_price must be stored before fillDetailViews runs, because that
                            // method parses it.
                            unitPrice = JsonMapUtils.getString(resp.getResultMap(), "unit_price");

                            fillDetailViews();
                        } else {
                            // On failure the header stays unfilled and only a toast reports the
                            // code.
                            ToastUtils.showException(resultCode);
                        }
                    }));

        }
    }

    @Override
    protected void initView() {
        // An unchecked cast of the serialized member map; everything below reads from it.
        intentBean = (Map<String, Object>) getIntent().getSerializableExtra("intent_bean");
        clubId = getIntent().getStringExtra("club_id");
        // The mode defaults to 0, card member, when the caller passes no actType.
        actType = getIntent().getIntExtra("actType", 0);
        String clubUsername = JsonMapUtils.getString(intentBean, "club_username");
        this.clubUid = JsonMapUtils.getString(intentBean, "club_uid");

        // Only the ids for the active mode are read, so the other mode's fields stay null.
        if (actType == 0) {
            this.clubMemberId = JsonMapUtils.getString(intentBean, "club_member_id");
            this.cardType = JsonMapUtils.getString(intentBean, "card_type");
        } else if (actType == 1) {
            this.privatetrainMemberId = JsonMapUtils.getString(intentBean, "privatetrain_member_id");
        }

        viewUtils.setText(R.id.NavBar_Title, "会员消费记录");
        // Header fields are bound to tv_00 through tv_12, and fillDetailViews writes through these
        // fields.
        tvName = (TextView) viewUtils.findView(R.id.tv_00);
        tvSerial = (TextView) viewUtils.findView(R.id.tv_01);
        tvCardType = (TextView) viewUtils.findView(R.id.tv_02);
        tvBindUser = (TextView) viewUtils.findView(R.id.tv_03);
        tvRemain = (TextView) viewUtils.findView(R.id.tv_04);
        tvRealCardNo = (TextView) viewUtils.findView(R.id.tv_05);
        tvBeginTime = (TextView) viewUtils.findView(R.id.tv_06);
        tvClubUid = (TextView) viewUtils.findView(R.id.tv_07);
        tvEndTime = (TextView) viewUtils.findView(R.id.tv_08);
        tvStatus = (TextView) viewUtils.findView(R.id.tv_09);

        tvAccumulateRecharge = (TextView) viewUtils.findView(R.id.tv_10);
        tvRemainAmount = (TextView) viewUtils.findView(R.id.tv_11);
        tvAccumulateReceive = (TextView) viewUtils.findView(R.id.tv_12);

        listView = (UniversalListView) viewUtils.findView(R.id.recycleView2);
        listView.getListView().setDividerHeight(0);

        bgView = viewUtils.findView(R.id.bgView);
        barView = viewUtils.findView(R.id.barView);

        // The bar height is the dp_50 dimension plus the status bar height, truncated to int, e.g.
        // 150px plus 72px gives 222px. This makes the bar also span the status bar area.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (getResources().getDimension(R.dimen.dp_50) + DensityUtil.getStatusBarHeight(this)));

        barView.setLayoutParams(layoutParams);

        listView.setOnULScrollListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the back view is handled; clicks on any other view are ignored.
        if (view.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    protected int setContentById() {
        return R.layout.activity_deposit_user_detail;
    }

    /**
     * These callbacks are required by UniversalListView.ScrollListener and do nothing here.
     */
    @Override
    public void onScrollOffset(int scrollOffset) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    protected void setContentViewAfter() {
        // The flag is ORed into the attribute object returned by getAttributes, which keeps all
        // other flags.
        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        //设置状态栏透明
        winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    }

    /**
     * 会员卡状态
     */
    public String getMemberStatusText(String statusString) {
        // Maps the member_status code to its label. "2" yields the literal "-2-", and null or any
        // unlisted code yields 未知.
        if ("-1".equals(statusString)) {//-1:已停用
            return "已停用";
        } else if ("0".equals(statusString)) {//已过期
            return "已过期";
        } else if ("1".equals(statusString)) {//正常
            return "正常";
        } else if ("2".equals(statusString)) {
            return "-2-";
        } else if ("3".equals(statusString)) {//3:未启用
            return "未启用";
        } else {
            return "未知";
        }
    }

}
