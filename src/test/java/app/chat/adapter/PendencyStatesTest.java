package app.chat.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.chat.message.PendencyInfo;

import com.jw.im.ui.GroupManageMessageActivity;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupPendencyHandledStatus;
import com.tencent.imsdk.ext.group.TIMGroupPendencyOperationType;
import com.tencent.qcloud.presentation.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Join requests: newest first, the state an answer leaves a request in, and what a row shows. */
@RunWith(RobolectricTestRunner.class)
public class PendencyStatesTest {

    private static PendencyInfo request(long addTime) {
        PendencyInfo info = new PendencyInfo();
        info.addTime = addTime;
        info.handledStatus = TIMGroupPendencyHandledStatus.NOT_HANDLED;
        return info;
    }

    @Test
    public void requestsSortNewestFirst() {
        PendencyInfo old = request(100), recent = request(300), middle = request(200);
        List<PendencyInfo> list = new ArrayList<>(Arrays.asList(old, recent, middle));
        Collections.sort(list);
        assertEquals(Arrays.asList(recent, middle, old), list);
    }

    @Test
    public void answersMarkTheRequestHandled() {
        PendencyAdapter adapter = new PendencyAdapter(Robolectric.buildActivity(Activity.class).setup().get());
        PendencyInfo accepted = request(1), refused = request(2), failed = request(3), gone = request(4);
        adapter.replaceAll(Arrays.asList(accepted, refused, failed, gone));

        new AcceptCallback(adapter, 0).onSuccess();
        assertEquals(TIMGroupPendencyHandledStatus.HANDLED_BY_SELF, accepted.handledStatus);
        assertEquals(TIMGroupPendencyOperationType.ACCEPT, accepted.operationType);

        new RefuseCallback(adapter, 1).onSuccess();
        assertEquals(TIMGroupPendencyOperationType.REFUSE, refused.operationType);

        // any error but "already handled" (10013) leaves the request open
        new AcceptCallback(adapter, 2).onError(10004, "no permission");
        assertEquals(TIMGroupPendencyHandledStatus.NOT_HANDLED, failed.handledStatus);
        new AcceptCallback(adapter, 3).onError(10013, "already handled");
        assertEquals(TIMGroupPendencyHandledStatus.HANDLED_BY_SELF, gone.handledStatus);
    }

    @Test
    public void myRequestToAGroupWhoseNameIsMissingShowsTheRequestMessage() {
        // 王强 (3) owns a group without a name and one he deletes; 李娜 (2) has asked to join both
        TIMManager.getInstance().login("3", "", null);
        TIMGroupManagerExt.getInstance().createGroup("Public", "unnamedRun", null, new ArrayList<>(), null);
        TIMGroupManagerExt.getInstance().createGroup("Public", "closedRun", "夜跑群", new ArrayList<>(), null);
        TIMManager.getInstance().login("2", "", null);
        TIMGroupManagerExt.getInstance().applyJoinGroup("unnamedRun", "我想一起跑", null);
        TIMGroupManagerExt.getInstance().applyJoinGroup("closedRun", "带我一个", null);
        TIMManager.getInstance().login("3", "", null);
        TIMGroupManagerExt.getInstance().deleteGroup("closedRun", null);
        TIMManager.getInstance().login("2", "", null);

        // on her group notices one lookup answers a null name and the other fails, leaving ""
        GroupManageMessageActivity screen = Robolectric.buildActivity(GroupManageMessageActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = screen.findViewById(R.id.listView);
        int shown = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            PendencyInfo info = (PendencyInfo) list.getAdapter().getItem(i);
            if (info.groupId.endsWith("Run")) {
                View row = list.getAdapter().getView(i, null, list);
                assertEquals(info.requestMsg, ((TextView) row.findViewById(R.id.name)).getText().toString());
                shown++;
            }
        }
        assertEquals(2, shown);
    }
}
