package com.tormeria.mylibrary.register;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.ralrolor.projectframe.util.IntentTextHelper;

public class NotificationMonitorJWService extends NotificationListenerService {
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("Debug-I","onCreate");
    }
    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        Log.i("Debug-I", "onListenerConnected ");
    }
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Log.i("Debug-I", "onNotificationPosted ");
        if(sbn == null)return;
        if(sbn.getNotification()==null) return;
        if(sbn.getNotification().tickerText==null) return;
        Log.i("Debug-I", IntentTextHelper
                .newBuilder("=2==onNotificationPosted   ID :")
                .append(sbn.getId())
                .append("\t")
                .append(sbn.getNotification().tickerText)
                .append("\t")
                .append(sbn.getPackageName())
                .toString());
        String packageName = sbn.getPackageName();
        Intent i = IntentTextHelper.newIntent("SEND_WX_BROADCAST");
        i.setPackage(getPackageName());
        Bundle bundle  = new Bundle();
        switch (packageName) {
            case "com.tencent.mm":
                bundle.putInt("type",9);
                break;

            case "com.tencent.mobileqq":
            case "com.tencent.tim":
                bundle.putInt("type",7);
                break;
            default:
                return;
        }
        String msg = sbn.getNotification().tickerText.toString();
        bundle.putString("content", msg);
        i.putExtras(bundle);
        sendBroadcast(i);
    }
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Bundle extras = sbn.getNotification().extras;
        String notificationPkg = sbn.getPackageName(); //包名
        String notificationTitle = extras.getString(Notification.EXTRA_TITLE);//标题
        String notificationText = extras.getString(Notification.EXTRA_TEXT);//内容
        Log.i("XSL_Test", "Notification removed " + notificationTitle + " & " + notificationText);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn, RankingMap rankingMap) {
        super.onNotificationPosted(sbn, rankingMap);
        Log.i("Debug-I", "onNotificationPosted ");
    }
}
