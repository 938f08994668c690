package com.alnolin.train.activity;

import static com.alnolin.train.TrainTestSupport.fromMineTab;
import static com.alnolin.train.TrainTestSupport.texts;
import static com.alnolin.train.TrainTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnolin.app.Backend;
import com.alnolin.train.R;
import com.alnolin.train.TrainTestSupport;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * An online team run: the user creates a room of the 1 km race, a second member (another phone,
 * here a plain WebSocket as user 2) joins, the owner starts, both run and are ranked, and the
 * user's finish is stored and shown.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamRunTest {
    private TrainTestSupport backend;
    private WebSocket other;
    private final List<String> heardByOther = new CopyOnWriteArrayList<>();
    /** Destroyed after the test, so the result page's refresh timer asks no later test's server. */
    private ActivityController<TeamRunActivity> teamScreen;

    @Before
    public void setUp() throws Exception {
        backend = TrainTestSupport.start();
        backend.signIn();
    }

    @After
    public void tearDown() {
        if (teamScreen != null) {
            teamScreen.pause().stop().destroy();
        }
        if (other != null) {
            other.cancel();
        }
        backend.stop();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The room as the user creates it in the room list (name, no password, two people). */
    private Intent createRoom() throws Exception {
        TeamRoomActivity rooms = Robolectric.buildActivity(TeamRoomActivity.class, fromMineTab(R.id.teamRoomTv)).setup().get();
        View list = rooms.findViewById(android.R.id.content);
        Backend.await(() -> texts(list, R.id.nameTv).contains("晨跑小队"));
        rooms.findViewById(R.id.NavBar_RightText).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.nameEt)).setText("周末快跑");
        ((EditText) create.findViewById(R.id.numEt)).setText("2");
        create.findViewById(R.id.okTv).performClick();
        Backend.await(() -> shadowOf(rooms).peekNextStartedActivity() != null);
        return shadowOf(rooms).getNextStartedActivity();
    }

    private void joinAsOtherMember(String roomId) {
        other = new OkHttpClient().newWebSocket(new Request.Builder()
                .url(backend.rooms.getUrl().replace("http", "ws") + "/sportapp/onlineSocket/" + roomId + "/2").build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        heardByOther.add(text);
                    }
                });
        other.send("{\"type\":1,\"gameUser\":{\"user_id\":\"2\",\"username\":\"李娜\",\"icon_url\":\"pic/user2.jpg\"}}");
    }

    @Test
    public void twoMembersRunTheRoomsRaceAndAreRanked() throws Exception {
        Intent room = createRoom();
        assertEquals(TeamRunActivity.class.getName(), room.getComponent().getClassName());
        String roomId = JsonMapUtils.getString((HashMap<?, ?>) room.getSerializableExtra("intent_bean"), "gameroom_id");

        Sensor stepCounter = TrainTestSupport.addStepCounter();
        teamScreen = Robolectric.buildActivity(TeamRunActivity.class, room).setup();
        TeamRunActivity team = teamScreen.get();
        View screen = team.findViewById(android.R.id.content);
        assertEquals("周末快跑", text(screen, R.id.roomNameTv));
        Backend.await(() -> team.socketClient.isOpen());
        assertEquals("1/2人", text(screen, R.id.numTv));

        joinAsOtherMember(roomId);
        Backend.await(() -> "2/2人".equals(text(screen, R.id.numTv)));
        team.findViewById(R.id.startTv).performClick();
        Backend.await(() -> team.findViewById(R.id.tv_number_me) != null && team.findViewById(R.id.tv_number_me).isShown());
        Backend.await(() -> heardByOther.stream().anyMatch(m -> m.contains("\"type\":2")));

        other.send("{\"type\":3,\"gameUser\":{\"user_id\":\"2\",\"username\":\"李娜\",\"speed\":\"10.00\"},\"msg\":{\"v\":300,\"z\":20}}");
        Backend.await(() -> "2".equals(text(screen, R.id.tv_number_me)));
        assertEquals("李娜", texts(team.findViewById(R.id.rankList), R.id.nameTv).get(0));

        // The maps: the team's positions and the user's route, each with the way back.
        team.findViewById(R.id.mapTv).performClick();
        Backend.await(() -> withText(screen, "队友位置") != null);
        withText(screen, "Back").performClick();
        team.findViewById(R.id.routeTv).performClick();
        Backend.await(() -> withText(screen, "我的轨迹") != null);
        withText(screen, "Back").performClick();
        assertTrue(team.findViewById(R.id.tv_number_me).isShown());

        // 600 steps of 0.75 m: 450 m, ahead of the other member; her phone hears the distance.
        TrainTestSupport.walk(stepCounter, 600);
        Backend.await(() -> "1".equals(text(screen, R.id.tv_number_me)));
        Backend.await(() -> heardByOther.stream().anyMatch(m -> m.contains("\"v\":450.0")));

        // 1 km: the race is over for the user; the room hears it and the result is stored.
        TrainTestSupport.walk(stepCounter, 800);
        Backend.await(() -> heardByOther.stream().anyMatch(m -> m.contains("\"type\":4")));
        Backend.await(() -> team.findViewById(R.id.resultList) != null && texts(team.findViewById(R.id.resultList), R.id.nameTv).contains("张伟"));
        assertTrue(texts(team.findViewById(R.id.resultList), R.id.distanceTv).get(0).endsWith("1.05公里"));
    }

    @Test
    public void aRoomNeedsANameAndItsPasswordToBeEntered() throws Exception {
        TeamRoomActivity rooms = Robolectric.buildActivity(TeamRoomActivity.class).setup().get();
        View list = rooms.findViewById(android.R.id.content);
        rooms.findViewById(R.id.NavBar_RightText).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        create.findViewById(R.id.okTv).performClick();
        assertEquals("请输入房间名称", ShadowToast.getTextOfLatestToast());

        ((EditText) create.findViewById(R.id.nameEt)).setText("密码房");
        ((EditText) create.findViewById(R.id.passEt)).setText("1234");
        create.findViewById(R.id.okTv).performClick();
        Backend.await(() -> shadowOf(rooms).peekNextStartedActivity() != null);
        shadowOf(rooms).getNextStartedActivity();

        Backend.await(() -> texts(list, R.id.nameTv).contains("密码房"));
        ListView roomList = rooms.findViewById(R.id.listView);
        int position = texts(list, R.id.nameTv).indexOf("密码房");
        roomList.performItemClick(roomList.getChildAt(position), position, position);
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.passEt)).setText("0000");
        password.findViewById(R.id.okTv).performClick();
        // The server turns the wrong password down ("No such record": tests run in English).
        Backend.await(() -> "No such record".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(rooms).getNextStartedActivity());
    }
}
