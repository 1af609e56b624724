/*
 * Runs on the event thread and shows the progress dialog only if its worker has not finished, so a
 * late timer task never reopens a closed dialog.
 */
package unnamed;

final class ProgressDialogShowRunnable implements Runnable {

    private ProgressDialogTimerTask task;


    ProgressDialogShowRunnable(ProgressDialogTimerTask task) {
        this.task = task;
    }

    public final void run() {
        if (!task.dialog.finished) {
            task.dialog.setVisible(true);
        }
    }

}
