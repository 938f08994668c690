/*
 * Renders a custom IM message whose first element carries a UTF-8 JSON payload, and builds
 * outgoing typing-status messages with the same element shape. showMessage, getSummary and the
 * receiving constructor each parse the payload again on their own. On display both chat panels are
 * hidden and only the system text line is used; it carries a clickable link only when userAction
 * is 22 and the cached user_id equals ownerId. Tapping the link calls addChatroomMember, and on a
 * success code the message's custom int becomes 1, so the next render shows the text without the
 * link.
 */
package app.chat.message;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import app.chat.adapter.MessageAdapter.MessageViewHolder;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.AuthManager;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.qcloud.presentation.R;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.ProjectContext;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息
 */
public class CustomMessage extends BaseMessage {
    private String actionParam;
    public enum TypingStatus {
        TYPING,
        INVALID,
    }
    /**
     * Read through getStatus; the receiving constructor sets it to INVALID before parsing, so it
     * has a value even when the payload cannot be read.
     */
    private TypingStatus status;
    private String tag = CustomMessage.class.getSimpleName();
    @Override
    public void showMessage(MessageViewHolder holder, Context context) {
        bindHolder(holder);

        holder.leftPanel.setVisibility(View.GONE);
        holder.rightPanel.setVisibility(View.GONE);
        // From here on, every exit path either fills the system text view or hides it again, so a
        // row never shows stale text from a recycled holder.
        holder.systemMessageView.setVisibility(View.VISIBLE);
        TIMCustomElem userData = (TIMCustomElem) (message.getElement(0));
        try {
            String json = new String(userData.getData(), "UTF-8");
            JSONObject jsonObject = new JSONObject(json);
            // getInt and getString throw JSONException when a key is missing, which lands in the
            // catch below and hides the row, so a payload lacking any of these five keys is never
            // shown.
            int userAction =  jsonObject.getInt("userAction");
            String opUserId = jsonObject.getString("ownerId");
            String userId = jsonObject.getString("userId");
            final String groupDetail = jsonObject.getString("groupId");
            String msg = jsonObject.getString("msg");
            if (userAction == 22 && AuthManager.getInstance().getCacheValue("user_id").equals(opUserId)) {
                TIMMessageExt messageExt =new TIMMessageExt(message);
                // buildLinkText's success callback sets the custom int to 1; any other value still
                // offers the "  同意" link, while 1 renders the plain msg text with an empty
                // clickable part.
                if(messageExt.getCustomInt()!= 1){
                    holder.systemMessageView.setText(buildLinkText(groupDetail, userId, msg, "  同意"));
                }else {
                    holder.systemMessageView.setText(buildLinkText(groupDetail, userId, msg,""));
                }
            }else{
                holder.systemMessageView.setVisibility(View.GONE);
            }
            // LinkMovementMethod is what routes taps to the ClickSpan; without it the span is
            // drawn but does nothing.
            holder.systemMessageView.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            holder.systemMessageView.setVisibility(View.GONE);
            e.printStackTrace();
        }

    }
    /**
     * Forwards clicks to the given listener; updateDrawState sets only the colour and does not
     * call the superclass, so the link text is not underlined.
     */
    class ClickSpan extends ClickableSpan {
        private final View.OnClickListener listener;

        public ClickSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            listener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {

            ds.setColor(ProjectContext.instance.getResources().getColor(R.color.text_blue1));


        }
    }

    /**
     * 自定义系统消息文本通知
     */
    public CustomMessage(TIMMessage message) {
        // JSON and encoding errors are only logged here, so a bad payload still yields a usable
        // object.
        this.message = message;
        TIMCustomElem userData = (TIMCustomElem) message.getElement(0);
        byte[] data = userData.getData();
        status = TypingStatus.INVALID;
        String json = null;
        try {
            json = new String(data, "UTF-8");
            JSONObject jsonObject = new JSONObject(json);
            int userAction =  jsonObject.getInt("userAction");
            if(userAction == 22|| userAction == 23){
                String opUserId = jsonObject.getString("ownerId");
                jsonObject.getString("groupId");
                switch (userAction) {
                    case 14:
                        status = TypingStatus.TYPING;
                        actionParam = jsonObject.getString("actionParam");
                        if(TextUtils.isEmpty(actionParam)) return;
                        if(actionParam.equals("EIMAMSG_InputStatus_End")){
                            status = TypingStatus.INVALID;
                        }
                        break;
                    case 22:
                        break;
                }
                if (AuthManager.getInstance().getCacheValue("user_id").equals(opUserId)) {

                }
            }
        } catch (IOException | JSONException e) {
            Log.e(tag, "parse json error");
        }
    }

    @Override
    public String getSummary() {

        // Returns the payload's msg for every message that parses, including the owner branch, and
        // an empty string when any step fails.
        TIMCustomElem userData = (TIMCustomElem) (message.getElement(0));
        try {
            String json = new String(userData.getData(), "UTF-8");
            JSONObject jsonObject = new JSONObject(json);
            int userAction =  jsonObject.getInt("userAction");
            String opUserId = jsonObject.getString("ownerId");
            String msg = jsonObject.getString("msg");

            if (userAction == 22) {

                if (AuthManager.getInstance().getCacheValue("user_id").equals(opUserId)) {

                        return msg ;
                }
            }


         return msg;
        } catch (Exception e) {

            e.printStackTrace();
            return "";
        }

    }
    public TypingStatus getStatus() {
        return status;
    }

    /**
     * 构造一条输入状态消息
     */
    public CustomMessage(TypingStatus status) {
        // TYPING encodes userAction 14 with actionParam EIMAMSG_InputStatus_Ing; INVALID skips the
        // switch body and leaves data empty, so the element carries no payload.
        message = new TIMMessage();
        String data = "";
        JSONObject jsonObject = new JSONObject();
        try {
            switch (status) {
                case TYPING:
                    jsonObject.put("userAction", 14);
                    jsonObject.put("actionParam", "EIMAMSG_InputStatus_Ing");
                    data = jsonObject.toString();
                    break;
                case INVALID:
                    break;
            }
        } catch (JSONException e) {
            Log.e(tag, "generate json error");
        }
        TIMCustomElem elem = new TIMCustomElem();
        // getBytes() without a charset uses the platform default, which on Android is UTF-8 and so
        // matches the UTF-8 decoding used by the readers above.
        elem.setData(data.getBytes());
        message.addElement(elem);
    }

    @Override
    public void onClick() {

    }
    /**
     * Returns content followed by value, with only the value part clickable. Example: content
     * "abc" and value "  同意" (4 chars) give a 7-char string spanned from 3 to 7; with an empty
     * value the span covers nothing.
     */
    public SpannableString buildLinkText(String groupId,String userName,String content, String value ) {

        SpannableString ss = new SpannableString(content + value);
        ClickSpan clickSpan = new ClickSpan(v -> {
            // userName here is the payload's userId, passed together with the groupId to the
            // server call.
            ApiClient.getInstance().addChatroomMember("addChatroomMember",groupId,userName,s -> {
                ApiClient.getInstance().handleResponse(s, code -> {
                    if (code == NetCacheConfig.ResultCode.SUCCESS) {
                        // Marking the message with custom int 1 and then notifying MessageEvent
                        // observers with a null message is what lets showMessage drop the link on
                        // the next render.
                        TIMMessageExt messageExt =new TIMMessageExt(message);
                        messageExt.setCustomInt(1);
                        MessageEvent.getInstance().onNewMessage(null);

                    }
                });
            });


                });
        // start and end both begin at the end of content; the span's end adds value.length() so it
        // covers exactly the appended value.
        int start = content.length();
        int end = content.length();
        ss.setSpan(clickSpan, start, end+value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

}
