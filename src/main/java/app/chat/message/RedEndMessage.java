/*
 * Renders a group red-packet custom message as a card in the holder's custom view, with both chat
 * panels hidden. The first element's UTF-8 JSON supplies userAction, a nested redpack object that
 * Gson decodes into RedPacket, and nickName. Tapping the card opens RedPacketDetailFragment for
 * that packet's redpack_id.
 */
package app.chat.message;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.chat.adapter.MessageAdapter.MessageViewHolder;
import app.redpacket.dialog.RedPacketDetailFragment;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.presentation.R;

import org.json.JSONObject;

/**
 * 群红包
 */
public class RedEndMessage extends BaseMessage {



    public RedEndMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public void showMessage(MessageViewHolder holder, Context context) {
        bindHolder(holder);
        Log.i("Debug-I","showMessage");
        holder.leftPanel.setVisibility(View.GONE);
        holder.rightPanel.setVisibility(View.GONE);
        holder.customView.setVisibility(View.VISIBLE);
        View view = View.inflate(context, R.layout.layout_group_red_end_message,null);
        // The card is added before parsing, so an empty or unreadable payload still leaves the
        // inflated layout in place, with its fields unset.
        holder.customView.addView(view);
        TIMCustomElem userData = (TIMCustomElem) (message.getElement(0));

        byte[] data = userData.getData();
        // Null or empty data ends rendering here, before any JSON is parsed.
        if (data == null || data.length == 0) {
            Log.i("Debug-I","userData == null");
            return;
        }

        try {
            String json = new String(data, "UTF-8");
            JSONObject jsonObjectRead = new JSONObject(json);
            int userAction = jsonObjectRead.getInt("userAction");
            JSONObject jsonObject = jsonObjectRead.getJSONObject("redpack");
            RedPacket redPacket = new com.google.gson.Gson().fromJson(jsonObject.toString(), RedPacket.class);
            TextView userNameTV = view.findViewById(R.id.userNameTv);
            TextView redEndTv = view.findViewById(R.id.redEnd);
            // The redEnd view is shown only when userAction is 10 and hidden for every other
            // value.
            redEndTv.setVisibility(userAction == 10 ?View.VISIBLE:View.GONE);
            view.findViewById(R.id.clickRed).setOnClickListener(v -> {
                DialogFragment f = new RedPacketDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putString("redId",redPacket.redpack_id);
                f.setArguments(bundle);
                f.setCancelable(false);
                if (f.isAdded()) {
                    f.dismiss();
                } else {
                    // The context must be an Activity; this cast runs at click time, outside the
                    // try below, so a failure there is not caught by it.
                    f.show(((Activity) context).getFragmentManager(), "");

                }
            });
            // nickName is read last, so a payload without it still gets the click handler but
            // leaves the name unset.
            userNameTV.setText(jsonObjectRead.getString("nickName"));

        } catch (Exception e) {
            // Any parse or decode error is only logged; the card stays with whatever was set
            // before the failure.
            Log.i("Debug-I","Exception   "+e);
            e.printStackTrace();
        }


    }

    @Override
    public void onClick() {

    }
}
