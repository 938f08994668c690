/*
 * Timed wrapper that, after its task finishes, records the current time in the manager's
 * preferences under its key; startJob reads that value to delay the next start.
 */
package app.job;

class LastJobTimeJob extends JobManager.TimedJob {
    final JobManager jobManager;
    final String key;
    LastJobTimeJob(JobManager manager, JobManager.Task r, String keyLastJobTime) {
        super(r);
        this.jobManager = manager;
        this.key = keyLastJobTime;
    }

    @Override
    void runBefore() {
    }

    @Override
    void runAfter() {
        // commit writes synchronously on the scheduler thread. If the task throws, this step is
        // skipped and the time stays unchanged.
        jobManager.prefs.edit().putLong(key, System.currentTimeMillis()).commit();
    }
}
