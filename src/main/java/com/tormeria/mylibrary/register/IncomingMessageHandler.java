package com.tormeria.mylibrary.register;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.ralrolor.projectframe.util.IntentTextHelper;
import com.tormeria.mylibrary.callback.MessageCallback;
import com.tormeria.mylibrary.messaging.MessageSink;
import com.ralrolor.projectframe.util.ActivityStack;

public class IncomingMessageHandler {
    private TelephonyManager telephonyManager;
    private CallStateListener phoneStateListener;
    private Context context;
    private MessageCallback callback;
    public IncomingMessageHandler(MessageCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
        Log.i("Debug-I","ComeWxMessage");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(wechatReceiver, new IntentFilter("SEND_WX_BROADCAST"),
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(wechatReceiver,new IntentFilter("SEND_WX_BROADCAST"));
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        context.registerReceiver(smsReceiver,intentFilter);
        telephonyManager =  (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new CallStateListener();
        telephonyManager.listen(phoneStateListener,
                PhoneStateListener.LISTEN_CALL_STATE);

    }

    public void toggleNotificationListenerService() {
        Log.i("Debug-I","toggleNotificationListenerService");
        context.startService(new Intent(context, NotificationMonitorJWService.class));
        PackageManager pm = context.getPackageManager();
        ComponentName cn = new ComponentName(context, NotificationMonitorJWService.class);
        pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    public class  CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.e("Debug-E","incomingNumber: "+incomingNumber);
                    // Qualified: android-all's PhoneStateListener has a field named callback too
                    if(TextUtils.isEmpty(incomingNumber)){
                        ((MessageSink) IncomingMessageHandler.this.callback).onMessage(1,"您有来电，请接听");
                    }else {
                        String num = IntentTextHelper.concatStrings("来电：", incomingNumber);
                        ((MessageSink) IncomingMessageHandler.this.callback).onMessage(1,num);
                    }


                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    break;
                default:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }
    private BroadcastReceiver wechatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int type = intent.getExtras().getInt("type");
            String content = intent.getExtras().getString("content");
            Log.i("Debug-I","type:"+type+"   "+content);
            if(type ==19){
                content = IntentTextHelper.concatStrings("迈宝赫Club  ",content);
            }
            ((MessageSink) callback).onMessage(type,content);
        }
    };
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String phoneMsg = (String) msg.obj;
                ((MessageSink) callback).onMessage(3,phoneMsg);
            }
        }
    };
    public BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            Object[] object = (Object[]) bundle.get("pdus");
            for (Object pdu:object){
                SmsMessage smsMessage = SmsMessage.createFromPdu((byte[])pdu);
                Log.i("Debug-I",IntentTextHelper
                        .newBuilder("address:")
                        .append(smsMessage.getOriginatingAddress())
                        .append("   body:")
                        .append(smsMessage.getDisplayMessageBody())
                        .toString());
                String msg_body = smsMessage.getOriginatingAddress() +":"+smsMessage.getDisplayMessageBody();
                ((MessageSink) callback).onMessage(3, msg_body);
            }

        }
    };
    public void unregisterWechatReceiver(){
        context.unregisterReceiver(wechatReceiver);
    }
    /**
     * WeChat, QQ and JW reminders need notification access; see isNotificationListenerEnabled.
     */
    public boolean isSupported() {
        return isNotificationListenerEnabled();
    }

    public  boolean isNotificationListenerEnabled() {
        String pkgName = context.getPackageName();
        final String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        boolean res = false;
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        res = true;
                    }
                }
            }
        }
        if(!res){
            //若无权限则弹出跳转到消息Notification设置界面
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            ActivityStack.getInstance().getTopActivity().startActivityForResult(intent, 4385);
        }
        return res;
    }

}
