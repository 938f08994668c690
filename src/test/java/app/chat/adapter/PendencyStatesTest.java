package app.chat.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import app.chat.message.PendencyInfo;

import com.tencent.imsdk.ext.group.TIMGroupPendencyHandledStatus;
import com.tencent.imsdk.ext.group.TIMGroupPendencyOperationType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Join requests: newest first, and the state an answer leaves a request in. */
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
}
