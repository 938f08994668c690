package com.alnolin.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alnolin.app.Backend;
import com.alnolin.app.R;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.mine.ui.activity.LoginActivity;
import com.alnolin.mine.ui.activity.RegisterActivity;
import com.alnolin.stub.server.StandInServer;
import com.alnolin.train.activity.BandLink;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The start of the app: consent, splash routing, sign-in, register, forced logout. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // The forced logout forgets the band through the band link, which makes one
        BandLink.releaseLink();
        Backend.stop(server);
    }

    private static String started(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void consentNeedsTheTickAndThenOpensTheSplash() {
        ActivityController<LogoSplashActivity> controller = Robolectric.buildActivity(LogoSplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.submitTv).performClick();
        assertEquals("请勾选并同意用户协议与隐私政策！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertFalse(controller.get().isFinishing());

        ((CheckBox) dialog.findViewById(R.id.check_pr)).setChecked(true);
        dialog.findViewById(R.id.submitTv).performClick();
        assertEquals(SplashActivity.class.getName(), started(shadowOf(controller.get()).getNextStartedActivity()));
        assertTrue(controller.get().isFinishing());
    }

    private Intent skipSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.Splash_Jump).performClick();
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashRoutesFirstRunToWelcomeThenToLoginAndASignedInUserHome() throws Exception {
        assertEquals(WelcomeActivity.class.getName(), started(skipSplash()));
        assertTrue(ProjectContext.helper.getBoolean("NOT_FIRST"));

        assertEquals(LoginActivity.class.getName(), started(skipSplash()));

        AtomicReference<String> token = new AtomicReference<>();
        ApiClient.getInstance().loginByPhone("login", "13800000000", "123456",
                data -> token.set(JsonMapUtils.getString(data.getResultMap(), "token")));
        Backend.await(() -> token.get() != null);
        ProjectContext.helper.putString("token", token.get());
        ProjectContext.helper.putString("user_id", "1");
        assertNull(skipSplash());
        Backend.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals("com.alnolin.app.ui.MainActivity", started(home));
        // the profile refresh the splash asked for is answered within this test, not the next
        Backend.await(() -> "张伟".equals(ProjectContext.helper.getString("username")));
    }

    @Test
    public void backDuringTheSplashCountdownOpensNoOtherScreen() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void loginRefusesAnEmptyPhoneOrAWrongCodeAndSignsInWithTheIssuedCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_phone, "");
        login.findViewById(R.id.login_submit).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        type(login, R.id.login_phone, "13800000000");
        login.findViewById(R.id.login_getCode).performClick();
        Backend.await(() -> server.issuedCode("13800000000") != null);

        type(login, R.id.login_code, "999999");
        login.findViewById(R.id.login_submit).performClick();
        Backend.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ProjectContext.helper.getString("token"));

        type(login, R.id.login_code, server.issuedCode("13800000000"));
        login.findViewById(R.id.login_submit).performClick();
        Backend.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertFalse(ProjectContext.helper.getString("token").isEmpty());
        assertEquals("com.alnolin.app.ui.MainActivity", started(shadowOf(app).getNextStartedActivity()));
    }

    @Test
    public void registerRefusesAnInvalidOrARegisteredPhone() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("intent_int", 1)).setup().get();
        type(register, R.id.phoneEt, "12345");
        register.findViewById(R.id.checkcodeTv).performClick();
        assertTrue("no code is asked for", register.findViewById(R.id.checkcodeTv).isEnabled());

        type(register, R.id.validationEt, "1234");
        type(register, R.id.pswEt, "secret1");
        register.findViewById(R.id.registerTv).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        // A phone that is already registered gets no code, and the loading closes again.
        type(register, R.id.phoneEt, "13800000000");
        register.findViewById(R.id.checkcodeTv).performClick();
        Backend.await(() -> register.findViewById(R.id.checkcodeTv).isEnabled());
        assertEquals("This phone number is already registered", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(server.issuedCode("13800000000"));
    }

    @Test
    public void aTokenTheServerDidNotIssueLogsOutToLogin() throws Exception {
        ProjectContext.helper.putString("token", "stale-token");
        ProjectContext.helper.putString("user_account", "13800000000");
        WelcomeActivity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        ApiClient.getInstance().fetchUserInfo("Userinfo", "stale-token", "", "", false,
                data -> ApiClient.getInstance().handleResponse(data, code -> { }));
        Backend.await(() -> shadowOf(screen).peekNextStartedActivity() != null);

        assertEquals(LoginActivity.class.getName(), started(shadowOf(screen).getNextStartedActivity()));
        assertEquals("", ProjectContext.helper.getString("token"));
        assertEquals("13800000000", ProjectContext.helper.getString("user_account"));
        assertTrue(screen.isFinishing());
    }
}
