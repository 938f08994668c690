/*
 * Runnable that, when run, hands its stored job to the processor's queue, letting enqueueDelayed
 * add jobs after a delay.
 */
package app.job;

class DelayedEnqueue implements Runnable {
    final JobProcessor processor;
    final JobProcessor.ProcessJob job;

    DelayedEnqueue(JobProcessor jobProcessor, JobProcessor.ProcessJob job) {
        this.processor = jobProcessor;
        this.job = job;
    }
    @Override
    public void run() {
        processor.enqueue(job);
    }
}
