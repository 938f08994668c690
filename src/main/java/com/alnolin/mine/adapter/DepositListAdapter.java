package com.alnolin.mine.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.mine.R;
import com.ralrolor.projectframe.adapter.base.CommonAdapter;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.util.DensityUtil;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.Map;

/**
 * Rows of the back-office lists. Type 0: deposits (member, deposit kind and amount, pay method,
 * receipt and expiry dates, status). Type 1: club users with their birthday. Type 2: club users
 * with their sign-up time. A tapped row goes to the activity, which must implement
 * DepositListCallback: onItemClick for every row, then onSelected for a club user (type 2) or
 * onResult for a deposit or birthday row.
 */
public class DepositListAdapter extends CommonAdapter<Map<String, Object>> {

    public static final int TYPE_DEPOSIT = 0;
    public static final int TYPE_BIRTHDAY = 1;
    public static final int TYPE_USER = 2;

    /** Pay methods by pay_type, as the collect screen offers them. */
    static final String[] PAY_TYPES = {"用户余额支付", "直接收银冲账", "二维码收银冲账", "线上支付宝支付", "线上微信支付",
            "线下现金支付", "线下刷卡支付", "线下转账支付"};

    private final Activity activity;
    private final int type;
    private final DepositListCallback callback;

    public DepositListAdapter(Activity activity, int type) {
        super(activity, R.layout.adapter_deposit_list);
        this.activity = activity;
        this.type = type;
        this.callback = (DepositListCallback) activity;
    }

    @Override
    protected void convert(CommonViewHolder holder, Map<String, Object> item, int position) {
        if (type == TYPE_DEPOSIT) {
            holder.setVisible(R.id.headIcon, false);
            holder.setText2(R.id.nameTv, JsonMapUtils.getString(item, "username"));
            holder.setText2(R.id.statusTv, depositStatusText(JsonMapUtils.getString(item, "status")));
            holder.setText2(R.id.infoTv, depositTypeText(JsonMapUtils.getString(item, "deposit_type")) + "  "
                    + DensityUtil.formatDecimal(DensityUtil.parseFloat(JsonMapUtils.getString(item, "deposit_amount")) / 100f)
                    + "元  " + payTypeText(JsonMapUtils.getString(item, "pay_type")));
            holder.setText2(R.id.timeTv, "收款 " + JsonMapUtils.getString(item, "receipt_date")
                    + "  有效至 " + JsonMapUtils.getString(item, "expire_date"));
        } else {
            holder.setVisible(R.id.headIcon, true);
            ImageLoader.loadDefaultHead(activity, JsonMapUtils.getString(item, "icon_url"), (ImageView) holder.findView(R.id.headIcon));
            holder.setText2(R.id.nameTv, JsonMapUtils.getString(item, "username") + sexText(JsonMapUtils.getString(item, "sex")));
            holder.setText2(R.id.statusTv, userStatusText(JsonMapUtils.getString(item, "club_user_status")));
            holder.setText2(R.id.infoTv, JsonMapUtils.getString(item, "phone") + "  " + JsonMapUtils.getString(item, "channel_source"));
            holder.setText2(R.id.timeTv, type == TYPE_BIRTHDAY
                    ? "生日 " + JsonMapUtils.getString(item, "birth")
                    : "登记 " + JsonMapUtils.getString(item, "create_time"));
        }
        holder.setOnClickListener2(R.id.rootLayout, v -> {
            callback.onItemClick(item);
            if (type == TYPE_USER) {
                callback.onSelected(item);
            } else {
                callback.onResult(item);
            }
        });
    }

    /** "1" membership-card deposit, "2" course deposit. */
    static String depositTypeText(String depositType) {
        if ("1".equals(depositType)) return "会员卡定金";
        if ("2".equals(depositType)) return "课程定金";
        return "未知类型";
    }

    static String payTypeText(String payType) {
        int index = DensityUtil.parseInt(payType);
        return payType != null && !payType.isEmpty() && index >= 0 && index < PAY_TYPES.length ? PAY_TYPES[index] : "";
    }

    /** Deposit status 0..4, as the list's status filter offers them. */
    static String depositStatusText(String status) {
        switch (status == null ? "" : status) {
            case "0": return "待确认";
            case "1": return "有效";
            case "2": return "已使用";
            case "3": return "已退还";
            case "4": return "已过期";
            default: return "";
        }
    }

    /** Club user status, as the dashboard's chart names them. */
    static String userStatusText(String status) {
        switch (status == null ? "" : status) {
            case "0": return "新注册";
            case "1": return "已跟进";
            case "2": return "已办卡";
            default: return "";
        }
    }

    private static String sexText(String sex) {
        if ("1".equals(sex)) return "  男";
        if ("2".equals(sex)) return "  女";
        return "";
    }

    /**
     * What the list's activity hears of a tapped row. Each screen overrides the ones it needs.
     */
    public interface DepositListCallback {
        /** Any row was tapped. */
        default void onItemClick(Map<String, Object> item) {
        }

        /** A club user was picked. */
        default void onSelected(Map<String, Object> item) {
        }

        /** A deposit or birthday row was picked. */
        default void onResult(Map<String, Object> item) {
        }
    }
}
