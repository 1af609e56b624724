/*
 * Builds a modal about dialog entirely in the constructor: a logo, the product version and two
 * localized message blocks stacked vertically, with an OK button below. Each message block is
 * split on newlines into centered labels by addCenteredLines. The dialog registers itself as both
 * the button's action listener and its own window listener, so the OK button and the window's
 * close control both end in hide-and-dispose.
 */
package unnamed;

import com.tallara.gui.common.digi.images.DigiImages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public final class AboutDialog extends JDialog implements ActionListener, WindowListener
{
    private JButton okButton;

    public AboutDialog(Frame frame)
    {
        // Passing true makes the dialog modal, so showing it blocks input to the owner frame until
        // it is disposed.
        super(frame, true);
        // Registers itself so that windowClosing below can dispose the dialog when the user closes
        // the window.
        addWindowListener(this);
        setTitle(Messages.getString("tallaRa.dialog.about.title"));
        setResizable(false);
        JPanel logoPanel = new JPanel();
        ImageIcon logoIcon = new ImageIcon(DigiImages.get("tallara_logo.png"));
        JLabel logoLabel = new JLabel(logoIcon);
        logoLabel.setBorder(BorderFactory.createEmptyBorder());
        logoPanel.add(logoLabel);

        JPanel top = new JPanel();
        top.setLayout(new BoxLayout(top, BoxLayout.Y_AXIS));
        top.add(Box.createVerticalStrut(15));

        top.add(logoPanel);
        top.add(Box.createVerticalStrut(10));

        JLabel versionLabel = new JLabel(AppSettings.getInstance().getProductVersion());
        versionLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
        top.add(versionLabel);

        String news = Messages.getString("tallaRa.dialog.about.news.label");
        // The gap of 7 spaces the lines inside this block; the gap before its last line is always
        // 10, set inside addCenteredLines.
        addCenteredLines(top, news, 7);
        top.add(Box.createVerticalStrut(10));

        news = Messages.formatString("tallaRa.dialog.about.icePdfNews.label",
                                     AppSettings.getProductInfoVersion());
        addCenteredLines(top, news, 3);

        top.add(Box.createVerticalStrut(10));

        JPanel contentPanel = new JPanel();
        contentPanel.setBorder(new EmptyBorder(5, 20, 5, 20));
        contentPanel.setLayout(new BorderLayout());
        contentPanel.add(top);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout());
        okButton = new JButton(Messages.getString("tallaRa.button.ok.label"));
        okButton.addActionListener(this);
        buttonPanel.add(okButton);

        contentPanel.add(buttonPanel, BorderLayout.SOUTH);

        setContentPane(contentPanel);

        // Packing before setLocationRelativeTo gives the dialog its final size, so it can be
        // centered over the frame.
        this.pack();
        setLocationRelativeTo(frame);
    }

    /**
     * Adds one centered label per newline-separated line of text, each preceded by a strut of gap
     * pixels, except the last line, which gets a 10-pixel strut. For "a\nb" with gap 7 this adds
     * strut 7, label "a", strut 10, label "b". Text with no newline adds only strut 10 and one
     * label. The text must be non-null.
     */
    private static void addCenteredLines(JPanel container, String text, int gap)
    {
        String lineText;
        JLabel label = new JLabel();
        int i;
        int j;

        // i marks the start of the current line and j the newline that ends it, so i = j + 1 skips
        // past the newline.
        for (i = 0; (j = text.indexOf("\n", i)) >= 0; i = j + 1)
        {
            container.add(Box.createVerticalStrut(gap));
            lineText = text.substring(i, j);
            label = new JLabel(lineText);
            label.setAlignmentX(Component.CENTER_ALIGNMENT);
            container.add(label);
        }
        container.add(Box.createVerticalStrut(10));
        // Whatever follows the last newline becomes the final label, so trailing text is never
        // dropped.
        lineText = text.substring(i, text.length());
        label = new JLabel(lineText);

        label.setAlignmentX(Component.CENTER_ALIGNMENT);
        container.add(label);
    }

    /**
     * Only the OK button closes the dialog, because the source is compared by identity.
     */
    public final void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == okButton)
        {
            setVisible(false);
            dispose();
        }
    }

    public final void windowClosing(WindowEvent e)
    {
        setVisible(false);
        dispose();
    }

    public final void windowActivated(WindowEvent e)
    {
    }

    public final void windowClosed(WindowEvent e)
    {
    }

    public final void windowDeactivated(WindowEvent e)
    {
    }

    public final void windowDeiconified(WindowEvent e)
    {
    }

    public final void windowIconified(WindowEvent e)
    {
    }

    public final void windowOpened(WindowEvent e)
    {
    }
}
