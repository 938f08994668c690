/*
 * Maps an incoming IM message to a BaseMessage subclass, using only the type of its first element.
 * A custom element is decoded as UTF-8 JSON, and its userAction value and redpack object choose
 * among a red-packet message, a red-packet-received message and a generic custom message. An
 * unrecognised element type yields null, so callers must check the result.
 */
package app.chat.message2;

import android.util.Log;

import app.chat.message.BaseMessage;
import app.chat.message.ChatView;
import app.chat.message.CustomMessage;
import app.chat.message.FileMessage;
import app.chat.message.ImageMessage;
import app.chat.message.RedEndMessage;
import app.chat.message.RedPacket;
import app.chat.im.message.RedPacketMessage;
import app.chat.message.TextMessage;
import app.chat.message.VoiceMessage;

import com.alnolin.commonbase.auth.AuthManager;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

import com.google.gson.Gson;

import org.json.JSONObject;

public class MessageFactory {
    /**
     * 根据消息类型，选择创建哪类消息
     */
     public static BaseMessage createMessage(TIMMessage message) {
        BaseMessage baseMessage;
           //消息类型序号
        int elemType = message.getElement(0).getType().ordinal();
        switch (elemType) {
            // Ordinals 1 and 7 both produce a TextMessage.
            case 1:
            case 7:
               baseMessage = new TextMessage(message);
               break;
          case 2:
                baseMessage = new ImageMessage(message);
               break;
            case 3:
                baseMessage = new VoiceMessage(message);
               break;
           case 5:
               baseMessage = new FileMessage(message);
                break;
             case 6:
                TIMCustomElem element = (TIMCustomElem)message.getElement(0);//获取自定义消息
                 try {
                     String json= new String(element.getData(),"UTF-8");
                    JSONObject jsonObject= new JSONObject(json);
                    // getInt and getJSONObject throw when a key is missing, which lands in the
                    // catch block; so even userAction 8 without a "redpack" object becomes a plain
                    // CustomMessage.
                    int ua = jsonObject.getInt("userAction");
                    //8普通红包，9专属红包，10领取普通红包，11领取专属红包，
                    JSONObject re = jsonObject.getJSONObject("redpack");
                    if(ua == 8) {
                        baseMessage = new RedPacketMessage(message);
                    }else if(ua == 10||ua == 11){
                        Gson jsonConverter = new Gson();
                        RedPacket rp = jsonConverter.fromJson(re.toString(),RedPacket.class);
                        // A received-packet notice is built only when the packet's user_id equals
                        // the cached current user id; userAction 10 carrying another user's id
                        // becomes a CustomMessage.
                        if(rp != null && rp.user_id.equals(AuthManager.getInstance().getCacheValue("user_id"))){
                            baseMessage = new RedEndMessage(message);
                        }else{
                            baseMessage = new CustomMessage(message);
                        }
                    }else{
                        baseMessage = new CustomMessage(message);
                    }
                    break;
                } catch (Exception e) {
                e.printStackTrace();
                 baseMessage = new CustomMessage(message);
                }
                break;
           case 12:
                baseMessage = new ChatView(message);
                break;
             default:
                 // An unknown element type is logged and returned as null.
                 baseMessage = null;
                Log.e("Debug-E", "message.getType:   "+message.getElement(0).getType());
           break;
        }
        return baseMessage;
    }

}
