/*
 * Turns new IM messages into a single system notification. The singleton subscribes to
 * MessageEvent when it is created. update() runs each message through a chain of early returns:
 * the unread cap of 10, the mute setting, the chat screens being on top, system disconnect
 * commands (broadcast instead), filtered custom actions, the initialised app, the conversation
 * type, the user's own messages and muted groups. It then asks the IM SDK for group or user
 * profile data with a callback. The handler turns a what-0 map into showMessageNotify, which posts
 * under id 1, so each notification replaces the previous one; clearNotification resets the count
 * and cancels id 1.
 */
package app.chat.message2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import app.chat.message.BaseMessage;
import app.chat.message.CustomMessage;
import com.ralrolor.projectframe.util.IntentTextHelper;
import com.ralrolor.projectframe.util.DensityUtil;

import com.alnolin.commonbase.app.BaseContext;
import com.alnolin.commonbase.auth.AuthManager;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.qcloud.presentation.R;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.util.ActivityStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * 通知助手
 */
public class NotificationHelper implements Observer {

    //消息未读数
    private int unreadCount;

    /**
     * Constructing the instance registers it with MessageEvent, so getInstance must be reached
     * once before messages arrive, or none are observed.
     */
    private static NotificationHelper INSTANCE = new NotificationHelper();

    private NotificationHelper() {
        MessageEvent.getInstance().addObserver(this);
    }

    public static NotificationHelper getInstance(){
        return INSTANCE;
    }

    /**
     * 新消息事件通知回调
     * @param observable
     * @param data
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MessageEvent && data instanceof TIMMessage){
            TIMMessage message = (TIMMessage) data;
            if (message == null) {
                return;
            } else {
                // The count rises before any other filter runs, so messages dropped later still
                // count. The 11th message returns here, and so does every one after it, until
                // clearNotification sets the count back to 0.
                unreadCount++;
                // 通知栏只通知10条未读
                if (unreadCount > 10) {
                    return;
                }
            }
            //提示消息
            int saveNotify = ProjectContext.helper.getIntOrDefault("SAVE_NOTIFY",0);
            // Any non-zero SAVE_NOTIFY value turns notifications off, as does a top activity whose
            // class name contains MessageActivity or ChatLiveActivity.
            if(saveNotify !=0 || ActivityStack.getInstance().getTopActivity().getClass().getName().contains("MessageActivity")
                    || ActivityStack.getInstance().getTopActivity().getClass().getName().contains("ChatLiveActivity")){
                return;
            }

            if (message.getElementCount() > 0 ){//包含消息体
                //消息主体
                TIMElem e = message.getElement(0);
                if (e.getType() == TIMElemType.Custom
                        && "0".equals(message.getSender())){//系统消息
                    TIMCustomElem customElem = (TIMCustomElem) e;
                    String xx = new String(customElem.getData());
                    Log.i("Debug-I","getData" + "  "+ xx);
                    // For data such as "disconnect:abc", a close_train_blue response carrying
                    // "abc" is broadcast and no notification is shown. The bytes are decoded with
                    // the platform default charset here, unlike the explicit UTF-8 used below.
                    if (xx.startsWith("disconnect:")) {
                        ResponseData result = IntentTextHelper.createResponse("close_train_blue");
                        result.setResultString(xx.replace("disconnect:",""));
                        BaseContext.instance2.broadcast(result);
                        return;
                    }
                }
            }

            //过滤掉少数IMMessage消息

            BaseMessage baseMessage = MessageFactory.createMessage(message);
            if (baseMessage instanceof CustomMessage) {
                CustomMessage cmessage = (CustomMessage) baseMessage;
                // For custom messages with INVALID status: userAction 22 is dropped unless the
                // current user is ownerId, 23 is dropped when the current user is ownerId, the
                // listed actions are always dropped, and unreadable JSON is dropped as well.
                if (cmessage.getStatus() == CustomMessage.TypingStatus.INVALID) {
                    TIMCustomElem element = (TIMCustomElem) message.getElement(0);//获取自定义消息
                    try {
                        String json = new String(element.getData(), "UTF-8");
                        JSONObject jsonObject = new JSONObject(json);
                        int ua = jsonObject.getInt("userAction");
                        //8普通红包，9专属红包，10领取普通红包，11领取专属红包，
                        String ownerId = jsonObject.getString("ownerId");
                        if (ua == 22 && !AuthManager.getInstance().getCacheValue("user_id").equals(ownerId)) {
                            return;
                        } else if (ua == 23 && AuthManager.getInstance().getCacheValue("user_id").equals(ownerId)) {
                            return;
                        } else if (ua == 9 || ua == 6 || ua == 5 || ua == 3 || ua == 2 || ua == 1 || ua == 0||ua ==10||ua == 11) {//需要过滤掉的消息
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }

            // Together with the next check, this means an uninitialised app gets an
            // updata_IM_message broadcast and goes on toward a notification, while an initialised
            // app returns silently.
            if (!BaseContext.instance2.isInited()) {
                ResponseData result = IntentTextHelper.createResponse("updata_IM_message");
                BaseContext.instance2.broadcast(result);
            }

            if (BaseContext.instance2.isInited()){//我在前台，不需要显示通知栏
                return;
            }

            if (message.getConversation().getType() != TIMConversationType.Group && message.getConversation().getType() != TIMConversationType.C2C){
                //仅提示群聊和单聊消息
                return;
            }
            if (message.isSelf()){//自己的消息，不需要提示
                return;
            }
            // Groups set to NotReceive produce no notification.
            TIMGroupReceiveMessageOpt opt = message.getRecvFlag();
            if (opt == TIMGroupReceiveMessageOpt.NotReceive){
                return;
            }
            // The factory runs a second time here; a null result for an unknown element type ends
            // without a notification.
            BaseMessage messageNoty = MessageFactory.createMessage(message);
            if(messageNoty!=null ){
                ArrayList<String> userIDList = new ArrayList<>();
                // The peer is the group id for group chats and the user id for one-to-one chats,
                // and it picks which profile lookup follows.
                userIDList.add(messageNoty.getMessage().getConversation().getPeer());
                if (message.getConversation().getType()==TIMConversationType.Group){
                    TIMGroupManagerExt.getInstance().getGroupDetailInfo(userIDList,new GroupDetailCallback(this,messageNoty));
                }else {
                    //私聊或系统消息提示
                    TIMFriendshipManager.getInstance().getUsersProfile(userIDList,new UserProfileCallback(this,messageNoty));
                }
            }

        }
    }


    /**
     * 清除通知
     */
    public void clearNotification(){
        unreadCount = 0;
        NotificationManager manager = (NotificationManager) ProjectContext.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 1 matches the id showMessageNotify posts under, so this removes the single
        // notification this helper keeps.
        manager.cancel(1);
    }

    /**
     * A Handler built without a Looper argument binds to the thread that constructs the singleton,
     * so that thread must have a Looper.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0){
                HashMap<String,Object> data = (HashMap<String, Object>) msg.obj;
                //消息提示
                showMessageNotify((String) data.get("id"),(String) data.get("title"),(String) data.get("content"),(Bitmap) data.get("bitmape"),(int)data.get("type"));
            }
        }
    };



    /**
     * 发出系统通知
     */
    protected void showMessageNotify(String id,String title,String content,Bitmap bitmap,int type)
    {
        NotificationManager manager = (NotificationManager) ProjectContext.instance.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ProjectContext.instance);
        try {
            // The custom layout is inflated under the current process name and filled with the
            // bitmap, title and content.
            RemoteViews createContentView = new RemoteViews(
                    DensityUtil.getProcessName(BaseContext.instance2, android.os.Process.myPid()),
                    R.layout.layout_notification);
            //创建自定推送
            createContentView.setImageViewBitmap(R.id.bgIv,bitmap);
            //标题
            createContentView.setTextViewText(R.id.titleTv, title);
            //内容
            createContentView.setTextViewText(R.id.contentTv, content);

            Intent intent = null;
            // Type 0 opens MessageActivity with intent_int 1 when id is "0" and 0 otherwise; every
            // other type uses 3. The class is loaded by name, so if it is missing the catch block
            // takes over.
            if (type == 0){
                Class<?> mainCls = Class.forName("com.alnolin.mine.ui.activity.MessageActivity");
                intent = new Intent(ProjectContext.instance, mainCls);//消息
                intent.putExtra("intent_int","0".equals(id)?1:0);
            }else {
                Class<?> mainCls = Class.forName("com.alnolin.mine.ui.activity.MessageActivity");
                intent = new Intent(ProjectContext.instance, mainCls);//消息
                intent.putExtra("intent_int",3);
            }

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras on each notification.
            PendingIntent pendingIntent = PendingIntent.getActivity(ProjectContext.instance, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // 点击后的意图
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setTicker(title+":"+content);// 第一次提示消息的时候显示在通知栏上
            mBuilder.setWhen(System.currentTimeMillis()); // 发送通知的时间
            mBuilder.setContent(createContentView);
            mBuilder.setSmallIcon(R.drawable.ic_launcher);

            // Resulting defaults: sound 0 and shake 0 give DEFAULT_ALL, sound 0 with shake
            // non-zero gives DEFAULT_SOUND, sound non-zero with shake 0 gives DEFAULT_VIBRATE, and
            // both non-zero give no defaults.
            int setupSound = ProjectContext.helper.getIntOrDefault("UPDATA_SOUND",0);// 0表示有声音
            int setupShake =  ProjectContext.helper.getIntOrDefault("SAVE_SHAKE",0);// 0表示有震动
            if(setupSound==0){
                mBuilder.setDefaults(setupShake==0 ? Notification.DEFAULT_ALL : Notification.DEFAULT_SOUND);//默认声音
            }else{
                if (setupShake==0){
                    mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);//默认震动
                }else{
                    if(setupSound==0&&setupShake==0){//震动&&声音
                        mBuilder.setDefaults(Notification.DEFAULT_ALL);
                    }else{//没声音没震动
                        mBuilder.setDefaults(0);
                    }
                }
            }

            Notification notification = mBuilder.build();
            // FLAG_AUTO_CANCEL removes the notification once it is tapped.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            manager.notify(1, notification);
        }catch (Exception e) {
            Log.i("Debug-I", "e:" + e.getMessage());
            // Any failure while building or posting is logged and rethrown as a
            // NullPointerException, which reaches the thread running the handler.
            throw new NullPointerException("Can not find LoginActivity");
        }

    }
}
