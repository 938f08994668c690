package com.jw.im.ui;

import static app.chat.ChatFixture.fromUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.chat.ChatFixture;

import com.alnolin.app.Backend;
import com.alnolin.stub.server.StandInServer;
import com.alnolin.tlive.activity.ChatLiveActivity;
import com.bm.library.PhotoView;
import com.ralrolor.projectframe.util.FileUtils;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMVideoElem;
import com.tencent.qcloud.presentation.R;

import java.io.File;
import java.io.FileOutputStream;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A received picture opens in the image viewer, a received video in the preview and the video player. */
@RunWith(RobolectricTestRunner.class)
public class MediaViewerTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
        ChatFixture.signIn();
    }

    @After
    public void tearDown() {
        Backend.stop(server);
    }

    private File picture(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private ChatLiveActivity chat(String peer) {
        Intent intent = new Intent(app, ChatLiveActivity.class).putExtra("identify", peer).putExtra("name", peer);
        ChatLiveActivity chat = Robolectric.buildActivity(ChatLiveActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return chat;
    }

    /** The bubble of the message at position, as the chat draws it now. */
    private static View bubble(ChatLiveActivity chat, int position) {
        ListView list = chat.findViewById(R.id.list);
        return list.getAdapter().getView(position, null, list).findViewById(R.id.leftMessage);
    }

    @Test
    public void aPictureOpensFullScreenAndATapClosesIt() throws Exception {
        TIMMessage message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(picture("sent.png").getAbsolutePath());
        message.addElement(elem);
        fromUser("604", message);
        ChatLiveActivity chat = chat("604");

        bubble(chat, 0).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), open.getComponent().getClassName());
        String uuid = elem.getImageList().get(0).getUuid();
        assertEquals(uuid, open.getStringExtra("filename"));
        assertTrue(new File(FileUtils.getCacheFilePath(uuid)).exists());

        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, open).setup().get();
        PhotoView photo = viewer.findViewById(R.id.image);
        assertNotNull(photo.getDrawable());
        photo.performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void aVideoIsFetchedPreviewedAndPlayedFullScreen() throws Exception {
        File video = new File(app.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[64]);
        }
        TIMMessage message = new TIMMessage();
        TIMVideoElem elem = new TIMVideoElem();
        elem.setVideoPath(video.getAbsolutePath());
        elem.setSnapshotPath(picture("snap.png").getAbsolutePath());
        message.addElement(elem);
        fromUser("605", message);
        ChatLiveActivity chat = chat("605");

        // the first tap fetches the video, the next one previews it
        bubble(chat, 0).performClick();
        ShadowLooper.idleMainLooper();
        String path = FileUtils.getCacheFilePath(elem.getVideoInfo().getUuid());
        assertTrue(new File(path).exists());
        bubble(chat, 0).performClick();
        ShadowLooper.idleMainLooper();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertNotNull(preview.findViewById(R.id.videoView));

        preview.findViewById(R.id.fullTv).performClick();
        ShadowLooper.idleMainLooper();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(path, play.getStringExtra("path"));

        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, play).setup().get();
        assertNotNull(player.findViewById(R.id.video));
        player.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(player.isFinishing());
    }

    @Test
    public void theVideoStartsOnceItIsPreparedAndAgainAfterComingBack() throws Exception {
        String path = new File(app.getCacheDir(), "clip.mp4").getAbsolutePath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(path)), new ShadowMediaPlayer.MediaInfo(12600, 0));
        // a player that is told to start before it is ready fails, as on a phone
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class,
                new Intent(app, VideoActivity.class).putExtra("path", path)).setup();
        VideoActivity screen = controller.get();
        SurfaceHolder holder = shadowOf((SurfaceView) screen.findViewById(R.id.video)).getFakeSurfaceHolder();
        screen.surfaceCreated(holder);
        ShadowLooper.idleMainLooper();
        assertTrue(screen.mediaPlayer.isPlaying());
        assertEquals("00:13", ((TextView) screen.findViewById(R.id.videoTime)).getText().toString());

        // away and back: the surface goes and comes again
        controller.pause().stop();
        screen.surfaceDestroyed(holder);
        controller.restart().start().resume();
        screen.surfaceCreated(holder);
        ShadowLooper.idleMainLooper();
        assertTrue(screen.mediaPlayer.isPlaying());
        controller.pause().stop();
    }
}
