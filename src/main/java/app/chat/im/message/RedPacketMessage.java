package app.chat.im.message;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.chat.adapter.MessageAdapter;
import app.chat.message.BaseMessage;
import app.chat.message.RedPacket;
import app.redpacket.dialog.RedPacketDetailFragment;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.ui.DialogHelper;
import com.google.gson.Gson;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.util.ToastUtils;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.presentation.R;
import com.tencent.qcloud.presentation.event.MessageEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * 红包消息（userAction 8）：一个自定义元素，JSON 里有 "redpack"（红包）和 "nickName"（发红包的人）。
 * Exclusive packets (type 3) go out as userAction 8 too, so they show as cards. A tap grabs the packet, tells the conversation who took it (userAction 10, or 11 for an
 * exclusive packet) and shows the packet's detail.
 */
public class RedPacketMessage extends BaseMessage {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private Context context;

    public RedPacketMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * 发红包：the packet the server issued, sent under the sender's nickname.
     */
    public RedPacketMessage(RedPacket packet, String nickName) {
        message = customMessage(8, packet, nickName);
    }

    /**
     * A custom message of the red packet family: userAction, the packet and a nickname.
     */
    static TIMMessage customMessage(int userAction, RedPacket packet, String nickName) {
        TIMMessage message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        try {
            JSONObject json = new JSONObject();
            json.put("userAction", userAction);
            JSONObject redpack = new JSONObject();
            redpack.put("redpack_id", packet.getRedpack_id());
            redpack.put("user_id", packet.getUser_id());
            redpack.put("username", packet.getUsername());
            redpack.put("icon_url", packet.getIcon_url());
            redpack.put("packet_desc", packet.getPacket_desc());
            redpack.put("type", packet.getType());
            json.put("redpack", redpack);
            json.put("nickName", nickName);
            elem.setData(json.toString().getBytes(UTF8));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        message.addElement(elem);
        return message;
    }

    public RedPacket getRedPacket() {
        try {
            JSONObject json = new JSONObject(new String(((TIMCustomElem) message.getElement(0)).getData(), UTF8));
            return new Gson().fromJson(json.getJSONObject("redpack").toString(), RedPacket.class);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void showMessage(MessageAdapter.MessageViewHolder viewHolder, Context context) {
        this.context = context;
        bindHolder(viewHolder);
        if (handleRevoked(viewHolder)) {
            return;
        }
        View view = View.inflate(context, R.layout.layout_red_packet_message, null);
        RedPacket packet = getRedPacket();
        if (packet != null) {
            ((TextView) view.findViewById(R.id.contentTv)).setText(packet.getPacket_desc());
            ((TextView) view.findViewById(R.id.typeTv)).setText(packet.getType() == 3 ? "专属红包" : packet.getType() == 2 ? "拼手气红包" : "普通红包");
        }
        getContentLayout(viewHolder).addView(view);
        showSendStatus(viewHolder);
    }

    /**
     * Own packets only show their detail. Any other packet is grabbed first: on success the
     * conversation hears who took it; a refused grab shows the server's message. Both end on
     * the detail.
     */
    @Override
    public void onClick() {
        final RedPacket packet = getRedPacket();
        if (packet == null) {
            return;
        }
        if (AuthManager.getInstance().getCacheValue("user_id").equals(packet.getUser_id())) {
            showDetail(packet.getRedpack_id());
            return;
        }
        DialogHelper.getInstance().showLoading((Activity) context);
        ApiClient.getInstance().grabRedpack("grabRedpack", packet.getRedpack_id(), response ->
                ApiClient.getInstance().handleResponse(response, code -> {
                    DialogHelper.getInstance().dismissLoading();
                    if (code == NetCacheConfig.ResultCode.SUCCESS) {
                        tellTaken(packet);
                    } else {
                        ToastUtils.showException(code);
                    }
                    showDetail(packet.getRedpack_id());
                }));
    }

    private void tellTaken(RedPacket packet) {
        int action = packet.getType() == 3 ? 11 : 10;
        final TIMMessage notice = customMessage(action, packet, AuthManager.getInstance().getCacheValue("username"));
        message.getConversation().sendMessage(notice, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                MessageEvent.getInstance().onNewMessage(sent);
            }
        });
    }

    private void showDetail(String redId) {
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return;
        }
        RedPacketDetailFragment f = new RedPacketDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("redId", redId);
        f.setArguments(bundle);
        f.setCancelable(false);
        f.show(activity.getFragmentManager(), "");
    }

    @Override
    public String getSummary() {
        String userDefine = getCustomSummary();
        if (userDefine != null) {
            return userDefine;
        }
        RedPacket packet = getRedPacket();
        return "[Red packet] " + (packet == null ? "" : packet.getPacket_desc());
    }
}
