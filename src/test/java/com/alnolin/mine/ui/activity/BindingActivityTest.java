package com.alnolin.mine.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.sharesdk.wechat.friends.Wechat;

import com.alnolin.app.Backend;
import com.alnolin.commonbase.bean.ShareUserInfo;
import com.alnolin.mine.R;
import com.alnolin.stub.server.StandInServer;
import com.ralrolor.projectframe.base.ProjectContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A WeChat identity without an account is bound to a phone with its SMS code, then signed in. */
@RunWith(RobolectricTestRunner.class)
public class BindingActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop(server);
    }

    @Test
    public void bindsThePhoneWithTheIssuedCodeAndOpensHome() throws Exception {
        ShareUserInfo info = new ShareUserInfo();
        info.platName = Wechat.NAME;
        info.token = "wx-token";
        info.openId = "wx-open-1";
        BindingActivity binding = Robolectric.buildActivity(BindingActivity.class,
                new Intent().putExtra("intent_bean", info)).setup().get();
        ((TextView) binding.findViewById(R.id.binding_phone)).setText("13800000002");
        binding.findViewById(R.id.binding_submit).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        binding.findViewById(R.id.binding_getCode).performClick();
        Backend.await(() -> server.issuedCode("13800000002") != null);
        ((TextView) binding.findViewById(R.id.binding_code)).setText(server.issuedCode("13800000002"));
        binding.findViewById(R.id.binding_submit).performClick();
        Backend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        assertFalse(ProjectContext.helper.getString("token").isEmpty());
        assertEquals("2", ProjectContext.helper.getString("user_id"));
        assertEquals("1", ProjectContext.helper.getString("wxbind"));
        assertEquals("com.alnolin.app.ui.MainActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
