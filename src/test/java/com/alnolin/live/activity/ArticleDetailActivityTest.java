package com.alnolin.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alnolin.app.Backend;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.widget.CommentDialog;
import com.alnolin.commonbase.widget.universallist.UniversalListView;
import com.alnolin.live.LiveTestUser;
import com.alnolin.live.R;
import com.alnolin.stub.server.StandInServer;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An article from the home feed: comments, the comment rule, upvoting. */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        LiveTestUser.signIn("13800000000");
    }

    @After
    public void tearDown() {
        // Dialogs left open would outlive this test's windows.
        DialogHelper.getInstance().dismiss();
        Backend.stop(server);
    }

    /** The extras the home feed's ArticleAdapter sends for the first article. */
    private static Intent articleIntent() {
        HashMap<String, Object> article = new HashMap<>();
        article.put("article_id", "1");
        article.put("user_id", "2");
        article.put("istrainer", "1");
        article.put("username", "李娜");
        article.put("icon_url", "pic/user2.jpg");
        article.put("content", "今天的晨练分享：拜日式十二组。");
        article.put("pics", new ArrayList<>(Arrays.asList("pic/article1.jpg")));
        article.put("type", "1");
        article.put("create_time", "2024-05-01 08:10:00");
        article.put("upvote_count", "1");
        article.put("isvote", "0");
        return new Intent().putExtra("intent_string", "1").putExtra("intent_int", "2")
                .putExtra("intent_int_else", 0).putExtra("intent_bean", article);
    }

    private static List<Map<String, Object>> comments(ArticleDetailActivity activity) {
        return ((UniversalListView) activity.findViewById(R.id.recycleView)).getAdapter().getAllData();
    }

    /** The first article as the feed lists it now for the signed-in user. */
    private static Map<?, ?> inTheFeed() throws Exception {
        AtomicReference<ResponseData> answer = new AtomicReference<>();
        ApiClient.getInstance().fetchArticles("getArticles", AuthManager.getInstance().getToken2(), "", 10, 1, answer::set);
        Backend.await(() -> answer.get() != null);
        return (Map<?, ?>) JsonMapUtils.getList(answer.get().getResultMap(), "articles").get(0);
    }

    @Test
    public void showsThePostAndPostsAComment() throws Exception {
        ArticleDetailActivity activity = Robolectric.buildActivity(ArticleDetailActivity.class, articleIntent()).setup().get();
        assertEquals("李娜", ((TextView) activity.findViewById(R.id.nameTv)).getText().toString());
        Backend.await(() -> comments(activity).size() == 2);
        // the list is sized to the comment rows and the header row above them
        int header = ((View) activity.findViewById(R.id.votesNum).getParent()).getMeasuredHeight();
        int row = (int) activity.getResources().getDimension(R.dimen.dp_90);
        assertTrue(activity.findViewById(R.id.recycleView).getLayoutParams().height >= header + 2 * row);

        activity.findViewById(R.id.commentIv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommentDialog);
        ((TextView) dialog.findViewById(R.id.commentEt)).setText("练完神清气爽");
        dialog.findViewById(R.id.sendTv).performClick();

        Backend.await(() -> comments(activity).size() == 3);
        assertEquals("练完神清气爽", comments(activity).get(2).get("content"));
        assertEquals("张伟", comments(activity).get(2).get("username"));
        assertEquals("3 comments", ((TextView) activity.findViewById(R.id.votesNum)).getText().toString());
        assertEquals("3", inTheFeed().get("comment_count"));
    }

    @Test
    public void anEmptyCommentIsRefused() throws Exception {
        ArticleDetailActivity activity = Robolectric.buildActivity(ArticleDetailActivity.class, articleIntent()).setup().get();
        Backend.await(() -> comments(activity).size() == 2);
        activity.findViewById(R.id.commentIv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.commentEt)).setText("   ");
        dialog.findViewById(R.id.sendTv).performClick();

        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(2, comments(activity).size());
    }

    @Test
    public void anUpvoteIsCountedAndSentBackToTheFeed() throws Exception {
        ArticleDetailActivity activity = Robolectric.buildActivity(ArticleDetailActivity.class, articleIntent()).setup().get();
        activity.findViewById(R.id.loveLayout).performClick();

        Backend.await(() -> shadowOf(activity).getResultCode() == 1002);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(0, result.getIntExtra("position", -1));
        Map<String, Object> data = (Map<String, Object>) result.getSerializableExtra("data");
        assertEquals("1", data.get("isvote"));
        assertEquals("2", data.get("upvote_count"));
        assertEquals("2", ((TextView) activity.findViewById(R.id.loveTv)).getText().toString());
        assertEquals("2", inTheFeed().get("upvote_count"));
        assertEquals("1", inTheFeed().get("isvote"));
    }
}
