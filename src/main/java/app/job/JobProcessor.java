package app.job;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralrolor.projectframe.util.Logger;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Runs jobs one at a time on a lazily started worker thread. Start and finish callbacks are posted
 * to the main thread.
 */
public class JobProcessor {
    private WorkerThread worker;
    private final boolean daemon;
    private volatile ProcessJob currentJob;
    private Handler handler = null;
    private volatile boolean stopped = false;
    private int timeoutSeconds = 0;

    /**
     * @param daemon        Whether the background thread should be a daemon thread
     * @param timeoutSeconds Time in seconds before the thread is terminated
     *                      when the queue is empty (may be zero if no terminate after inactivity is desired)
     */
    public JobProcessor(boolean daemon, int timeoutSeconds) {
        this.handler = new JobHandler(this, Looper.getMainLooper());
        this.daemon = daemon;
        this.timeoutSeconds = timeoutSeconds;
    }

    /**
     * Setting stopped ends the worker's loop. The next enqueue then starts a fresh thread.
     */
    private synchronized void clearWorker() {
        this.worker = null;
        stopped = true;
    }

    /**
     * synchronized so that only one worker is created and a job is never added to a worker that is
     * being cleared.
     */
    public synchronized void enqueue(ProcessJob job) {
        if (worker == null) {
            worker = new WorkerThread();
            worker.setDaemon(daemon);
            stopped = false;
            worker.start();
        }
        worker.addToQueue(job);
    }

    /**
     * The delay is in milliseconds (Handler.postDelayed). The job is handed to enqueue on the main
     * thread once it expires.
     */
    public void enqueueDelayed(ProcessJob job, long delay) {
        handler.postDelayed(new DelayedEnqueue(this, job), delay);
    }

    public static abstract class ProcessJob {

        public abstract void process();

        /**
         * Override this method to receive notification that processing has completed.
         * This is invoked on the main thread, not on the worker thread.
         */
        public void onProcessed() {
        }
    }

    private class WorkerThread extends Thread {
        private final LinkedBlockingQueue<ProcessJob> queue = new LinkedBlockingQueue<ProcessJob>();

        public WorkerThread() {
            super("PackageProcessor");
        }

        public void addToQueue(ProcessJob job) {
            queue.add(job);
        }

        public void run() {
            // With a timeout of zero it polls every second and never stops for inactivity.
            int timeout = (JobProcessor.this.timeoutSeconds > 0)? JobProcessor.this.timeoutSeconds : 1;
            while (!JobProcessor.this.stopped) {
                try {
                    JobProcessor.this.currentJob = queue.poll(timeout, TimeUnit.SECONDS);
                    // If no job arrived within the timeout and inactivity termination is enabled, stop the worker.
                    if (JobProcessor.this.currentJob != null) {
                        Message msg = JobProcessor.this.handler.obtainMessage(JobHandler.MSG_TYPE_PROCESS_STARTED, JobProcessor.this.currentJob);
                        JobProcessor.this.handler.sendMessage(msg);
                        // onProcessed is only queued after process returns, so the main thread
                        // sees it after the work has finished.
                        try {
                            JobProcessor.this.currentJob.process();
                        } catch (RuntimeException ex) {
                            Logger.log(ex);
                        }
                        msg = JobProcessor.this.handler.obtainMessage(JobHandler.MSG_TYPE_PROCESS_FINISHED, JobProcessor.this.currentJob);
                        JobProcessor.this.handler.sendMessage(msg);
                    } else if (JobProcessor.this.timeoutSeconds > 0){
                        synchronized (JobProcessor.this) {
                            if (queue.isEmpty()) {
                                clearWorker();
                                return;
                            }
                        }
                    }
                } catch (InterruptedException ex) {
                    // An interrupt is only logged. The loop keeps polling until stopped is set.
                    Logger.log(ex);
                }
            }
        }
    }
}
