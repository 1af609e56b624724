/*
 * Fires on the Timer thread after TaskProgressDialog's delay and moves the showing of the dialog
 * onto the event thread, where Swing components must be touched.
 */
package unnamed;

import java.util.TimerTask;

import javax.swing.SwingUtilities;

final class ProgressDialogTimerTask extends TimerTask {
    final TaskProgressDialog dialog;

    ProgressDialogTimerTask(TaskProgressDialog dialog) {
        this.dialog = dialog;
    }

    public final void run() {
        SwingUtilities.invokeLater(new ProgressDialogShowRunnable(this));
    }
}
