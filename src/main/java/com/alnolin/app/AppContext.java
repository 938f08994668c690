/*
 * Shows a custom notification for an offline push message from the IM SDK and keeps a static
 * handle to the running application object. showNotification skips messages whose group receive
 * option is NotReceive. Otherwise it fills a RemoteViews layout with the title and content,
 * attaches a PendingIntent to the app's launch activity, picks sound and vibration from two stored
 * preference ints, and posts the notification under a fixed id. It relies on
 * ProjectContext.instance and ProjectContext.preferences already being set, and instance3 holds
 * nothing until onCreate runs.
 */
package com.alnolin.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.ralrolor.projectframe.util.DensityUtil;
import com.alnolin.commonbase.app.BaseContext;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMOfflinePushNotification;
import com.ralrolor.projectframe.base.ProjectContext;

public class AppContext extends BaseContext {

    /**
     * Assigned in onCreate and null before it; it gives static access to the running application
     * object.
     */
    public static AppContext instance3;

    /**
     * 通知栏
     */
    public void showNotification(TIMOfflinePushNotification notification) {
        Log.i("Debug-I", "notification  " + notification.getGroupReceiveMsgOpt());
        // Only NotReceive suppresses the notification; any other option goes on to post it.
        if (notification.getGroupReceiveMsgOpt() != TIMGroupReceiveMessageOpt.NotReceive) {
            NotificationManager manager = (NotificationManager) ProjectContext.instance.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder dBuilder = new NotificationCompat.Builder(ProjectContext.instance);
            try {
                // The process name for the current pid is used as the RemoteViews package name,
                // and the system uses that name to resolve R.layout.layout_notification.
                RemoteViews giftView = new RemoteViews(DensityUtil.getProcessName(instance2, android.os.Process.myPid()), R.layout.layout_notification);
                giftView.setImageViewResource(R.id.bgIv, R.mipmap.ic_launcher);
                giftView.setTextViewText(R.id.titleTv, notification.getTitle());
                giftView.setTextViewText(R.id.contentTv, notification.getContent());

                // If the package has no launch activity this returns null, and the putExtra call
                // below then throws into the catch block.
                Intent launchIntent = ProjectContext.instance.getApplicationContext()
                        .getPackageManager()
                        .getLaunchIntentForPackage(ProjectContext.instance.getPackageName());
                launchIntent.putExtra("intent_int", 1);
                dBuilder.setAutoCancel(true);
                // Request code 13 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes
                // its extras on each call.
                dBuilder.setContentIntent(PendingIntent.getActivity(ProjectContext.instance,
                        13,
                        launchIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT));
                dBuilder.setTicker(notification.getTitle() + ":" + notification.getContent());
                dBuilder.setWhen(System.currentTimeMillis());//通知生成的时间
                dBuilder.setContent(giftView);
                dBuilder.setSmallIcon(R.drawable.ic_launcher);//icon

                // A stored 0 means enabled. When both are on, sound and vibration are
                // combined.
                if (ProjectContext.preferences.getInt("UPDATA_SOUND", 0) == 0 && ProjectContext.preferences.getInt("SAVE_SHAKE", 0) == 0) {
                    // ~0 sets every bit, which equals Notification.DEFAULT_ALL, so lights are
                    // enabled along with sound and vibration.
                    dBuilder.setDefaults(~0);                                    //声音+震动
                } else if (ProjectContext.preferences.getInt("UPDATA_SOUND", 0) == 0) {
                    dBuilder.setDefaults(Notification.DEFAULT_SOUND);            //声音
                } else if (ProjectContext.preferences.getInt("SAVE_SHAKE", 0) == 0) {
                    dBuilder.setDefaults(Notification.DEFAULT_VIBRATE);    //震动
                } else {
                    dBuilder.setDefaults(0);                                    //没声音没震动 默认
                }

                Notification notification1 = dBuilder.build();
                notification1.flags |= Notification.FLAG_AUTO_CANCEL;//点击消失
                // Because the id is always 13, each new message replaces the previous notification
                // instead of stacking beside it.
                manager.notify(13, notification1);
            } catch (Exception e) {
                Log.i("Debug-I", "e:" + e.getMessage());
                // Whatever failed, callers see a NullPointerException with this fixed message, and
                // the original cause survives only in the log line above.
                throw new NullPointerException("Can not find " + "LoginActivity");
            }
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance3 = this;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
