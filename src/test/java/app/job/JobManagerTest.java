package app.job;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JobManagerTest {

    @Test
    public void aStartedJobRunsOnceAndRecordsItsLastRunTime() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        JobManager manager = JobManager.getInstance(context);
        CountDownLatch ran = new CountDownLatch(1);
        JobManager.Task task = new JobManager.Task() {
            @Override
            public void run() {
                ran.countDown();
            }
        };
        long before = System.currentTimeMillis();

        assertTrue(manager.startJob(task, 3600, 0));
        assertFalse("the same job is not started twice", manager.startJob(task, 3600, 0));
        assertTrue(ran.await(5, TimeUnit.SECONDS));

        SharedPreferences prefs = context.getSharedPreferences("mipush_extra", Context.MODE_PRIVATE);
        long end = System.currentTimeMillis() + 5000;
        while (prefs.getLong("last_job_time2", 0) == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(prefs.getLong("last_job_time2", 0) >= before);
    }
}
