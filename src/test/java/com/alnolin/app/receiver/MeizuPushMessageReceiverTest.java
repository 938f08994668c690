package com.alnolin.app.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tapped Meizu push notification opens the app at its launcher. */
@RunWith(RobolectricTestRunner.class)
public class MeizuPushMessageReceiverTest {

    @Test
    public void aTappedNotificationOpensTheLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        new MeizuPushMessageReceiver().onNotificationClicked(app, new MzPushMessage("周末约跑", "{}"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.alnolin.app.ui.LogoSplashActivity", started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
