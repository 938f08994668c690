package app.redpacket.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import app.chat.im.message.RedPacketMessage;
import app.chat.message.RedPacket;
import app.redpacket.dialog.RewardPayDialog;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.auth.PayManager;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.presentation.R;
import com.tencent.qcloud.presentation.event.MessageEvent;

/**
 * 发红包。Extras "identify" and "type" name the chat. In a group the packet is shared out among a
 * number of people, either the same amount each (type 1, the amount is per packet) or by lucky
 * draw (type 2, the amount is the total); in a one-to-one chat it is an exclusive packet for the
 * other user (type 3). The server issues the packet (pay/issueRedpack), it is paid from the
 * balance or through WeChat Pay / Alipay, and once paid it is sent into the chat.
 */
public class SendRedPacketActivity extends BaseActivity {

    private String identify;
    private TIMConversationType conversationType;
    private EditText moneyEt;
    private EditText numEt;

    @Override
    protected int setContentById() {
        return R.layout.activity_send_red_packet;
    }

    @Override
    protected void initView() {
        identify = getIntent().getStringExtra("identify");
        conversationType = (TIMConversationType) getIntent().getSerializableExtra("type");
        CommonNavBar navBar = (CommonNavBar) viewUtils.getView(R.id.NavBar);
        navBar.setTitle("发红包");
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);

        moneyEt = (EditText) viewUtils.getView(R.id.moneyEt);
        numEt = (EditText) viewUtils.getView(R.id.numEt);
        boolean group = conversationType == TIMConversationType.Group;
        viewUtils.setVisible(R.id.typeRg, group);
        viewUtils.setVisible(R.id.numLayout, group);
        ((RadioGroup) viewUtils.getView(R.id.typeRg)).setOnCheckedChangeListener((g, checkedId) -> {
            viewUtils.setText(R.id.moneyLabelTv, checkedId == R.id.luckyRb ? "Total (yuan)" : "Each (yuan)");
            showTotal();
        });
        if (group) {
            viewUtils.setText(R.id.moneyLabelTv, "Each (yuan)");
        }
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showTotal();
            }
        };
        moneyEt.addTextChangedListener(watcher);
        numEt.addTextChangedListener(watcher);
        viewUtils.setOnClickListener(R.id.sendTv, this);
    }

    @Override
    protected void initData() {
    }

    /** 1 the same amount each, 2 lucky draw, 3 exclusive. */
    private int packetType() {
        if (conversationType != TIMConversationType.Group) {
            return 3;
        }
        return ((RadioGroup) viewUtils.getView(R.id.typeRg)).getCheckedRadioButtonId() == R.id.luckyRb ? 2 : 1;
    }

    private int number() {
        return packetType() == 3 ? 1 : StringUtils.toInt(numEt.getText().toString().trim());
    }

    /** The amount typed, in cents. */
    private int amountCents() {
        return Math.round(StringUtils.toFloat(moneyEt.getText().toString().trim()) * 100);
    }

    /** What is paid in all, in cents. */
    private int totalCents() {
        return packetType() == 1 ? amountCents() * number() : amountCents();
    }

    private void showTotal() {
        viewUtils.setText(R.id.totalTv, String.format("¥%.2f", totalCents() / 100f));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.sendTv) {
            return;
        }
        int type = packetType();
        if (amountCents() <= 0) {
            toast("请输入红包金额");
            return;
        }
        if (type != 3 && number() <= 0) {
            toast("请输入红包个数");
            return;
        }
        if (type == 2 && amountCents() < number()) {
            toast("每个红包至少0.01元");
            return;
        }
        RewardPayDialog payDialog = new RewardPayDialog();
        Bundle bundle = new Bundle();
        bundle.putString("name", "红包");
        bundle.putString("money", String.format("%.2f", totalCents() / 100f));
        bundle.putBoolean("isAnchor", false);
        payDialog.setArguments(bundle);
        payDialog.setPayListener(this::issue);
        payDialog.show(getFragmentManager(), "");
    }

    /**
     * 0 balance (the server pays it), 1 WeChat Pay, 2 Alipay.
     */
    private void issue(int payType) {
        int type = packetType();
        String desc = viewUtils.getText(R.id.descEt).toString().trim();
        if (TextUtils.isEmpty(desc)) {
            desc = "恭喜发财，大吉大利";
        }
        final String packetDesc = desc;
        showLoding();
        ApiClient.getInstance().issueRedpack("issueRedpack", type, String.valueOf(payType), String.valueOf(totalCents()),
                type == 3 ? identify : null, type == 3 ? null : identify, number(), amountCents(), packetDesc,
                response -> ApiClient.getInstance().handleResponse(response, code -> {
                    if (code != NetCacheConfig.ResultCode.SUCCESS) {
                        closeLoding();
                        toast(code.getMessage());
                        return;
                    }
                    if (payType == 0) {
                        sendPacket(response, type, packetDesc);
                        return;
                    }
                    PayManager.getInstance().pay(this, PayManager.getInstance().payTypeOf(payType), response, result -> {
                        if (result == NetCacheConfig.ResultCode.SUCCESS) {
                            sendPacket(response, type, packetDesc);
                        } else {
                            closeLoding();
                            toast(result.getMessage());
                        }
                    });
                }));
    }

    /**
     * The issued packet goes into the chat as a red packet message under my name.
     */
    private void sendPacket(ResponseData response, int type, String desc) {
        RedPacket packet = new RedPacket();
        packet.setRedpack_id(JsonMapUtils.getString(response.getResultMap(), "redpack_id"));
        packet.setUser_id(AuthManager.getInstance().getCacheValue("user_id"));
        packet.setUsername(AuthManager.getInstance().getCacheValue("username"));
        packet.setIcon_url(AuthManager.getInstance().getCacheValue("icon_url"));
        packet.setPacket_desc(desc);
        packet.setType(type);
        TIMMessage message = new RedPacketMessage(packet, packet.getUsername()).getMessage();
        TIMManager.getInstance().getConversation(conversationType, identify).sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                closeLoding();
                toast("红包发送失败：" + desc);
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                closeLoding();
                MessageEvent.getInstance().onNewMessage(sent);
                toast("红包已发出");
                finish();
            }
        });
    }
}
