package com.alnolin.commonbase.widget;

/**
 * Holds the two tasks that OuterTaskRunnable and OuterTaskRunnableB run on its behalf, so either
 * can be posted to a handler or view without a reference to the work itself.
 */
class WidgetHost {

    private final Runnable firstTask;
    private final Runnable secondTask;

    WidgetHost(Runnable firstTask, Runnable secondTask) {
        this.firstTask = firstTask;
        this.secondTask = secondTask;
    }

    /**
     * Runs the host's first task (OuterTaskRunnable).
     */
    static void access$11300(WidgetHost host) {
        host.firstTask.run();
    }

    /**
     * Runs the host's second task (OuterTaskRunnableB).
     */
    static void access$11400(WidgetHost host) {
        host.secondTask.run();
    }
}
