package com.alnolin.mine.ui.activity;

import static com.alnolin.mine.ui.activity.MineScreens.nextStarted;
import static com.alnolin.mine.ui.activity.MineScreens.signIn;
import static com.alnolin.mine.ui.activity.MineScreens.started;
import static com.alnolin.mine.ui.activity.MineScreens.tap;
import static com.alnolin.mine.ui.activity.MineScreens.text;
import static com.alnolin.mine.ui.activity.MineScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.alnolin.app.Backend;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.bluetooth.MachineLink;
import com.alnolin.commonbase.ui.activity.WebActivity;
import com.alnolin.mine.R;
import com.alnolin.stub.server.StandInServer;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Settings, account, face login, about, notification switches, profile, feedback, cache, logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop(server);
    }

    /** What the stand-in answers to a request with this token: "-1" once it has been given up. */
    private static String codeFor(String token) throws InterruptedException {
        AtomicReference<String> code = new AtomicReference<>();
        ApiClient.getInstance().fetchUserInfo("check", token, "", "", false,
                data -> code.set(JsonMapUtils.getString(data.getResultMap(), "code")));
        Backend.await(() -> code.get() != null);
        return code.get();
    }

    @Test
    public void theSettingsHubOpensEachSettingsScreen() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        int[] rows = {R.id.mineData, R.id.bindingTv, R.id.faceTv, R.id.notifyTv, R.id.clearTv, R.id.tickTv, R.id.aboutTv};
        Class<?>[] screens = {MineDataActivity.class, AccountBindingActivity.class, AccountFaceActivity.class,
                NotifySettingActivity.class, ClearCacheActivity.class, IdeaActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), started(nextStarted(settings)));
        }
    }

    @Test
    public void logoutSignsOutOnTheServerClearsTheSessionAndOpensLogin() throws Exception {
        signIn("13800000000");
        String token = ProjectContext.helper.getString("token");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        settings.findViewById(R.id.loginOut).performClick();
        tap(settings.getString(R.string.exit));

        assertEquals(LoginActivity.class.getName(), started(nextStarted(settings)));
        assertTrue(settings.isFinishing());
        assertEquals("", ProjectContext.helper.getString("token"));
        assertEquals("", ProjectContext.helper.getString("username"));
        assertEquals("13800000000", ProjectContext.helper.getString("user_account"));
        // The logout request goes out with the old token; once it is through the token is dead.
        String code = codeFor(token);
        for (int i = 0; i < 50 && !"-1".equals(code); i++) {
            code = codeFor(token);
        }
        assertEquals("-1", code);
    }

    @Test
    public void logoutKeepsOnlyTheFirstRunFlagAndTheLastAccount() throws Exception {
        signIn("13800000000");
        ProjectContext.helper.putInt("SAVE_NOTIFY", 1);
        assertTrue(AuthManager.getInstance().isLoggedIn());

        AuthManager.getInstance().logout();

        assertFalse(AuthManager.getInstance().isLoggedIn());
        assertEquals("", AuthManager.getInstance().getToken2());
        assertEquals("", ProjectContext.helper.getString("user_id"));
        assertEquals(-1, ProjectContext.helper.getInt("SAVE_NOTIFY"));
        assertTrue(ProjectContext.helper.getBoolean("NOT_FIRST"));
        assertEquals("13800000000", ProjectContext.helper.getString("user_account"));
    }

    @Test
    public void accountScreenSetsBackAFailedBindingAndChangesThePasswordWithACode() throws Exception {
        signIn("13800000000");
        AccountBindingActivity account = Robolectric.buildActivity(AccountBindingActivity.class).setup().get();

        // Binding WeChat needs its authorization, which fails here: the switch goes back to unbound.
        ToggleButton wechat = account.findViewById(R.id.tbtn_wechat);
        wechat.performClick();
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("授权失败，客户端未安装或版本过低!", ShadowToast.getTextOfLatestToast());
        assertFalse(wechat.isChecked());

        account.findViewById(R.id.recomposeTV).performClick();
        Intent change = nextStarted(account);
        assertEquals(RegisterActivity.class.getName(), started(change));
        assertEquals(3, change.getIntExtra("intent_int", 0));
        assertEquals("13800000000", change.getStringExtra("intent_string"));
        account.findViewById(R.id.changePhoneTV).performClick();
        assertEquals(ChangePhonePreActivity.class.getName(), started(nextStarted(account)));

        // Changing the password sends a code to that phone and sets the new password with it.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, change).setup().get();
        assertEquals("Change password", text(register, R.id.titleTv));
        register.findViewById(R.id.checkcodeTv).performClick();
        Backend.await(() -> server.issuedCode("13800000000") != null);
        type(register, R.id.validationEt, server.issuedCode("13800000000"));
        type(register, R.id.pswEt, "654321");
        register.findViewById(R.id.registerTv).performClick();
        Backend.await(register::isFinishing);
        assertEquals("200", signInCode("13800000000", "654321"));
    }

    /** The code the stand-in answers to a sign-in with that phone and password. */
    private static String signInCode(String phone, String password) throws InterruptedException {
        AtomicReference<String> answer = new AtomicReference<>();
        ApiClient.getInstance().loginByPhone("login", phone, password,
                data -> answer.set(JsonMapUtils.getString(data.getResultMap(), "code")));
        Backend.await(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void thePhoneIsChangedWithTheCodesSentToTheOldAndTheNewNumber() throws Exception {
        signIn("13800000000");
        ChangePhonePreActivity change = Robolectric.buildActivity(ChangePhonePreActivity.class).setup().get();
        change.findViewById(R.id.checkcodeTv).performClick();
        Backend.await(() -> server.issuedCode("13800000000") != null);
        type(change, R.id.validationEt, server.issuedCode("13800000000"));
        change.findViewById(R.id.nextTv).performClick();
        Backend.await(() -> "确定".equals(text(change, R.id.nextTv)));

        type(change, R.id.phoneEt, "13900000009");
        change.findViewById(R.id.checkcodeTv).performClick();
        Backend.await(() -> server.issuedCode("13900000009") != null);
        // the app has the send's answer too, so its toast can't come after the wrong code's
        MachineLink.awaitRequestsDone();
        type(change, R.id.validationEt, "1234567");
        change.findViewById(R.id.nextTv).performClick();
        Backend.await(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast())
                || "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(change, R.id.validationEt, server.issuedCode("13900000009"));
        change.findViewById(R.id.nextTv).performClick();
        Backend.await(change::isFinishing);
        assertEquals("200", signInCode("13900000009", "123456"));
        // after a logout the sign-in offers the new phone
        AuthManager.getInstance().logout();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13900000009", text(login, R.id.login_phone));
    }

    @Test
    public void theCodeCountdownGoesOnAfterTheScreenWasLeftAndComesBack() throws Exception {
        signIn("13800000000");
        ActivityController<ChangePhonePreActivity> controller = Robolectric.buildActivity(ChangePhonePreActivity.class).setup();
        ChangePhonePreActivity change = controller.get();
        change.findViewById(R.id.checkcodeTv).performClick();
        // the first tick, at once, as on a phone
        ShadowLooper.idleMainLooper();
        Backend.await(() -> server.issuedCode("13800000000") != null);
        // Off to read the SMS and back.
        controller.pause().stop().restart().resume();
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertTrue(change.findViewById(R.id.checkcodeTv).isEnabled());
        assertEquals("重新发送", text(change, R.id.checkcodeTv));
    }

    @Test
    public void cancellingTheAccountNeedsTheCodeSentToThePhone() throws Exception {
        signIn("13800000000");
        AccountCancleActivity cancel = Robolectric.buildActivity(AccountCancleActivity.class).setup().get();
        assertEquals("13800000000", text(cancel, R.id.phoneEt));

        cancel.findViewById(R.id.checkcodeTv).performClick();
        Backend.await(() -> server.issuedCode("13800000000") != null);
        type(cancel, R.id.validationEt, "1234567");
        cancel.findViewById(R.id.sureTv).performClick();
        tap("确认");
        Backend.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted(cancel));

        type(cancel, R.id.validationEt, server.issuedCode("13800000000"));
        cancel.findViewById(R.id.sureTv).performClick();
        tap("确认");
        Backend.await(() -> shadowOf(cancel).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), started(nextStarted(cancel)));
        assertEquals("400", signInCode("13800000000", "123456"));
    }

    @Test
    public void aFacePhotoIsTakenUploadedAndDeleted() throws Exception {
        signIn("13800000000");
        AccountFaceActivity face = Robolectric.buildActivity(AccountFaceActivity.class).setup().get();
        Backend.await(() -> "添加人脸识别".equals(text(face, R.id.tv_01)));

        // The crop of the camera shot comes back as a file the crop screen wrote.
        face.cropImageUri(Uri.parse("content://media/external/images/media/1"), 1, 1, 300, 300, 65283);
        Intent crop = shadowOf(face).getNextStartedActivityForResult().intent;
        File shot = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(face).receiveResult(crop, Activity.RESULT_OK, null);
        assertEquals("上传人脸图片", text(face, R.id.tv_01));

        face.findViewById(R.id.tv_01).performClick();
        Backend.await(() -> "删除人脸".equals(text(face, R.id.tv_01)));
        assertEquals("1", ProjectContext.helper.getString("face_login"));
        assertFalse(ProjectContext.helper.getString("face_img").isEmpty());

        face.findViewById(R.id.tv_01).performClick();
        Backend.await(() -> "添加人脸识别".equals(text(face, R.id.tv_01)));
        assertEquals("0", ProjectContext.helper.getString("face_login"));
    }

    @Test
    public void aboutShowsTheVersionTheCheckAndTheAgreements() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertEquals(version == null ? "" : version, text(about, R.id.versionsTv));

        about.findViewById(R.id.checkLayout).performClick();
        assertEquals(about.getString(R.string.Is_the_latest_version), ShadowToast.getTextOfLatestToast());

        about.findViewById(R.id.dealTv).performClick();
        Intent deal = nextStarted(about);
        assertEquals(WebActivity.class.getName(), started(deal));
        assertEquals("http://wx.app.example/useragreement.html", deal.getStringExtra("intent_string"));
        assertEquals("用户协议", deal.getStringExtra("intent_int"));
        about.findViewById(R.id.privacyTv).performClick();
        assertEquals("http://wx.app.example/privacyagreement.html", nextStarted(about).getStringExtra("intent_string"));
    }

    private static int icon(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void notificationSwitchesAreKeptAcrossRestarts() {
        ActivityController<NotifySettingActivity> first = Robolectric.buildActivity(NotifySettingActivity.class).setup();
        first.get().findViewById(R.id.soundTv).performClick();
        first.get().findViewById(R.id.shakeTv).performClick();
        first.get().findViewById(R.id.shakeTv).performClick();
        first.pause().stop().destroy();

        NotifySettingActivity again = Robolectric.buildActivity(NotifySettingActivity.class).setup().get();
        assertEquals(R.drawable.icon_add_group_verify_y, icon(again, R.id.notifyTv));
        assertEquals(R.drawable.icon_add_group_verify_n, icon(again, R.id.soundTv));
        assertEquals(R.drawable.icon_add_group_verify_y, icon(again, R.id.shakeTv));
        assertEquals(1, ProjectContext.helper.getInt("UPDATA_SOUND"));
    }

    @Test
    public void aSwitchNeverSetIsOnAndATapStoresOff() {
        assertEquals(-1, ProjectContext.helper.getInt("SAVE_NOTIFY"));
        NotifySettingActivity notify = Robolectric.buildActivity(NotifySettingActivity.class).setup().get();
        assertEquals(R.drawable.icon_add_group_verify_y, icon(notify, R.id.notifyTv));

        notify.findViewById(R.id.notifyTv).performClick();
        assertEquals(1, ProjectContext.helper.getInt("SAVE_NOTIFY"));
        assertEquals(R.drawable.icon_add_group_verify_n, icon(notify, R.id.notifyTv));
        notify.findViewById(R.id.notifyTv).performClick();
        assertEquals(0, ProjectContext.helper.getInt("SAVE_NOTIFY"));
    }

    @Test
    public void aNewNicknameIsSavedOnTheServerAndInTheSession() throws Exception {
        signIn("13800000000");
        MineDataActivity profile = Robolectric.buildActivity(MineDataActivity.class).setup().get();
        assertEquals("张伟", text(profile, R.id.nameEt));
        assertEquals("男", text(profile, R.id.sexTv));

        type(profile, R.id.nameEt, "");
        profile.findViewById(R.id.saveTv).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());

        type(profile, R.id.nameEt, "张大伟");
        profile.findViewById(R.id.saveTv).performClick();
        Backend.await(() -> "张大伟".equals(ProjectContext.helper.getString("username")));
        AtomicReference<String> name = new AtomicReference<>();
        ApiClient.getInstance().fetchUserInfo("check", "", "1", "", false,
                data -> name.set(JsonMapUtils.getString(data.getResultMap(), "username")));
        Backend.await(() -> name.get() != null);
        assertEquals("张大伟", name.get());
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneIsNot() throws Exception {
        signIn("13800000000");
        IdeaActivity idea = Robolectric.buildActivity(IdeaActivity.class).setup().get();
        idea.findViewById(R.id.submitTv).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(idea.isFinishing());

        type(idea, R.id.contentEt, "希望增加夜跑路线");
        type(idea, R.id.contactEt, "13800000000");
        idea.findViewById(R.id.submitTv).performClick();
        Backend.await(idea::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearingTheCacheEmptiesItsFolders() throws Exception {
        ClearCacheActivity cache = Robolectric.buildActivity(ClearCacheActivity.class).setup().get();
        File saved = new File(cache.getCacheDir(), "netcache/answer");
        saved.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(saved)) {
            out.write(new byte[2 * 1024 * 1024]);
        }
        cache = Robolectric.buildActivity(ClearCacheActivity.class).setup().get();
        assertEquals("2.00 MB", text(cache, R.id.sizeTv));

        cache.findViewById(R.id.clearTv).performClick();
        assertEquals("0.00 MB", text(cache, R.id.sizeTv));
        assertFalse(saved.exists());
        assertTrue(saved.getParentFile().isDirectory());
    }
}
