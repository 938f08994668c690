/*
 * Main-thread handler for progress messages from the job worker. Each message carries the job in
 * its obj field, and a finish message calls that job's completion callback on the main thread.
 */
package app.job;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler used for callbacks from the worker thread
 */
class JobHandler extends Handler {

    final static int MSG_TYPE_PROCESS_STARTED = 0;
    final static int MSG_TYPE_PROCESS_FINISHED = 1;

    JobHandler(JobProcessor processor, Looper mainLooper) {
        super(mainLooper);
    }


    @Override
    public void handleMessage(Message msg) {
        JobProcessor.ProcessJob job = (JobProcessor.ProcessJob) msg.obj;
        switch(msg.what)  {
            case MSG_TYPE_PROCESS_STARTED:
                // A start message must carry a job, so a null one fails here on the main thread.
                if (job == null) {
                    throw new NullPointerException();
                }
               break;

            case MSG_TYPE_PROCESS_FINISHED:
                // This runs on the main looper, never on the worker, and a null job also throws
                // here.
                job.onProcessed();
               break;

            default:
                break;

        }
        super.handleMessage(msg);
    }
}
