/*
 * Runs one recurring task on a single-thread scheduler and spaces its runs across process restarts
 * with a stored last-run time. startJob reads that time from shared preferences, picks the first
 * delay, and schedules a LastJobTimeJob at a fixed rate; that job writes the time back after each
 * run. The future is kept in a lock-guarded map so that a second start is refused. The instance is
 * a lazily created singleton.
 */
package app.job;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class JobManager {
    private ScheduledThreadPoolExecutor executor;
    private SparseArray<ScheduledFuture> futures;
    private Object lock;
    /**
     * Volatile so double-checked locking in getInstance never exposes a half-built instance.
     */
    private volatile static JobManager instance;
    SharedPreferences prefs;

    private JobManager(Context context) {
        executor = new ScheduledThreadPoolExecutor(1);
        futures = new SparseArray<ScheduledFuture>();
        lock = new Object();
        prefs = context.getSharedPreferences("mipush_extra", Context.MODE_PRIVATE);
    }

    public static JobManager getInstance(Context context) {
        if (instance == null) {
            synchronized (JobManager.class) {
                if (instance == null) {
                    // Only the first caller's context opens the preferences; later contexts are
                    // ignored.
                    instance = new JobManager(context);
                }
            }
        }
        return instance;
    }

    public void schedule(Runnable r, int delay) {
        executor.schedule(r, delay, TimeUnit.SECONDS);
    }

    public boolean startJob(Task r, int period, int randomDelay) {
        // If the same job has not been scheduled yet, start it.
        if (r != null && getJobFuture(r) == null) {
            LastJobTimeJob job = new LastJobTimeJob(this, r, "last_job_time2");
            long lastJobTime = prefs.getLong(job.key, 0);
            int delay = 0;
            // Seconds since the last run. A task that never ran reads 0, so the interval is huge
            // and it starts after randomDelay.
            long lastJobIntervalSecond = Math.abs(System.currentTimeMillis() - lastJobTime)/1000;
            // Example: period 3600, randomDelay 60, last run 1000 s ago; since 1000 < 3540, delay
            // is 2600, one period after that run.
            if (lastJobIntervalSecond < period - randomDelay) {
                delay = (int) (period - lastJobIntervalSecond);
            } else {
                delay = randomDelay;
            }
            ScheduledFuture future = executor.scheduleAtFixedRate(job, delay, period, TimeUnit.SECONDS);
            synchronized (lock) {
                // This is stored under the fixed key 2, which getJobFuture also reads, so once any
                // task has started, later calls return false.
                futures.put(2, future);
            }
            return true;
        }
        return false;
    }

    private ScheduledFuture getJobFuture(Task r) {
        synchronized (lock) {
            return futures.get(2);
        }
    }

    public static class TimedJob implements Runnable {
        Task task;

        public TimedJob(Task t) {
            task = t;
        }
        void runBefore(){};
        void runAfter(){};
        @Override
        public void run() {
            runBefore();
            task.run();
            runAfter();
        }
    }

    public static abstract class Task implements Runnable {
    }
}
