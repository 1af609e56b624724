/*
 * Shows an undecorated, indeterminate progress dialog for a SwingWorker, but only if the worker is
 * still running 500 ms after start. The worker's DONE state event, delivered on the event thread,
 * marks the dialog finished, cancels the timer and disposes the dialog.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Timer;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

public final class TaskProgressDialog extends JDialog implements PropertyChangeListener {

    private SwingWorker worker;
    private Timer timer;
    /**
     * Read by ProgressDialogShowRunnable; both it and propertyChange run on the event thread.
     */
    boolean finished = false;

    public TaskProgressDialog(final Window parent, final SwingWorker worker) {
        super(parent);
        this.worker = worker;
        this.timer = new Timer();

        // Registered before start so that even a very short task cannot finish before its DONE
        // event is heard.
        worker.addPropertyChangeListener(this);

        final JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());

        final JLabel waitLabel = new JLabel(Messages.getString("tallaRa.dialog.taskExecution.pleaseWait.msg"));
        waitLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));

        final JProgressBar progressBar = new JProgressBar();
        progressBar.setIndeterminate(true);

        panel.add(waitLabel, BorderLayout.NORTH);
        panel.add(progressBar, BorderLayout.CENTER);

        panel.setBorder(BorderFactory.createEmptyBorder(25, 25, 25, 25));

        setContentPane(panel);
        setUndecorated(true);
        this.pack();
        this.setLocationRelativeTo(parent);
    }

    public final void start() {
        this.worker.execute();
        // If the worker ends within 500 ms, cancel drops the pending task, and a task already
        // queued finds finished set and does nothing.
        this.timer.schedule(new ProgressDialogTimerTask(this), 500);
    }

    public final void propertyChange(final PropertyChangeEvent evt) {
        final String propertyName = evt.getPropertyName();
        if (("state".equals(propertyName)) && (SwingWorker.StateValue.DONE == evt.getNewValue())) {
            finished = true;
            timer.cancel();
            this.setVisible(false);
            this.dispose();
        }
    }
}
