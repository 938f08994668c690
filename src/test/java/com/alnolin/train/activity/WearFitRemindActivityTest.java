package com.alnolin.train.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;

import com.alnolin.train.R;
import com.ralrolor.projectframe.base.ProjectContext;
import com.tormeria.mylibrary.register.NotificationMonitorJWService;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Smart reminders: a WeChat notification reaches the band as a message once its switch is on. */
@RunWith(RobolectricTestRunner.class)
public class WearFitRemindActivityTest extends BandScreenTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private static int icon(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void postWechat(String text) {
        Notification notification = new Notification();
        notification.tickerText = text;
        StatusBarNotification posted = new StatusBarNotification("com.tencent.mm", "com.tencent.mm", 7, null,
                1000, 0, notification, Process.myUserHandle(), null, System.currentTimeMillis());
        Robolectric.setupService(NotificationMonitorJWService.class).onNotificationPosted(posted);
        band.run();
    }

    @Test
    public void aWechatNotificationIsShownOnTheBandOnceTheSwitchIsOn() throws Exception {
        WearFitRemindActivity screen = Robolectric.buildActivity(WearFitRemindActivity.class,
                new Intent().putExtra("intent_bean", new HashMap<String, Object>())).setup().get();
        View root = screen.getWindow().getDecorView();
        assertEquals(R.drawable.icon_add_group_verify_n, icon(root, R.id.wechatIv));

        postWechat("张三: 晚上一起跑步");
        assertNull("switched off: nothing goes to the band", band.lastFrame(0x72));

        // Without notification access the switch stays off and the access settings open
        root.findViewById(R.id.wechatIv).performClick();
        assertFalse(ProjectContext.helper.getBoolean("WearFit_wechat"));
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(screen).getNextStartedActivityForResult().intent.getAction());

        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationMonitorJWService.class.getName());
        root.findViewById(R.id.wechatIv).performClick();
        assertTrue(ProjectContext.helper.getBoolean("WearFit_wechat"));
        assertEquals(R.drawable.icon_add_group_verify_y, icon(root, R.id.wechatIv));

        postWechat("张三: 晚上一起跑步");
        byte[] frame = band.lastFrame(0x72);
        byte[] text = "张三: 晚上一起跑步".getBytes(StandardCharsets.UTF_8);
        assertEquals(9, frame[5]);
        assertArrayEquals(text, Arrays.copyOfRange(frame, 6, frame.length));
        assertEquals(text.length + 3, ((frame[1] & 0xff) << 8) | (frame[2] & 0xff));
    }

    @Test
    public void anIncomingCallIsShownWithItsNumberWhenCallsAreOn() throws Exception {
        WearFitRemindActivity screen = Robolectric.buildActivity(WearFitRemindActivity.class,
                new Intent().putExtra("intent_bean", new HashMap<String, Object>())).setup().get();
        shadowOf(app).grantPermissions("android.permission.CALL_PHONE");
        screen.findViewById(R.id.callIv).performClick();
        assertTrue(ProjectContext.helper.getBoolean("WearFit_Call"));

        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "13900000000");
        band.run();
        byte[] frame = band.lastFrame(0x72);
        assertEquals(1, frame[5]);
        assertEquals("来电：13900000000", new String(Arrays.copyOfRange(frame, 6, frame.length), StandardCharsets.UTF_8));
    }
}
