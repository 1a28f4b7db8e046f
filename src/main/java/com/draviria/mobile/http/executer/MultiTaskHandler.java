/*
 * Counts down a set number of task completions and calls OnAllTasksCompleted once the count
 * reaches zero, unless cancel was called first; reset restarts the count and clears the cancel.
 */
package com.draviria.mobile.http.executer;

public abstract class MultiTaskHandler {

    private int mTasksLeft;
    private boolean mIsCanceled = false;

    public MultiTaskHandler(int numberOfTasks) {
        mTasksLeft = numberOfTasks;
    }

    public void taskComplete() {
        // Example: with 3 tasks, the third call brings the count to 0 and fires; a fourth makes it
        // -1 and fires nothing.
        if(--mTasksLeft == 0 && !mIsCanceled) {
            OnAllTasksCompleted();
        }
    }

    public void reset(int numberOfTasks) {
        mTasksLeft = numberOfTasks;
        mIsCanceled = false;
    }

    public void cancel() {
        mIsCanceled = true;
    }

    protected abstract void OnAllTasksCompleted();
}
