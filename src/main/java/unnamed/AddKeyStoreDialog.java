/*
 * Shows a modal dialog in which the user picks one key store type from a supplied list using radio
 * buttons, then confirms or cancels. The Add button, the Cancel button, the Escape key and closing
 * the window each hide and dispose the dialog, and all but Add also set the package-visible
 * cancelled flag. Because the dialog is modal, a caller's setVisible(true) blocks until one of
 * these paths runs, and isCancelled and getSelectedType then give the outcome.
 */
package unnamed;

import com.tallara.gui.common.keystore.UserKeyStoreTypeEnum;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public final class AddKeyStoreDialog extends JDialog implements WindowListener {

   /**
    * Lets at most one type be selected at a time; every member is a KeyStoreTypeRadioButton, which
    * getSelectedType relies on when it casts.
    */
   private ButtonGroup typeGroup = new ButtonGroup();
   /**
    * Written by the cancel and escape listeners and by windowClosing; it stays false when the
    * dialog is closed with Add.
    */
   boolean cancelled = false;

   public AddKeyStoreDialog(JFrame frame, List list) {
      super(frame, true);
      setTitle(Messages.getString("tallaRa.dialog.addKeyStore.title"));

      JPanel panel;
      (panel = new JPanel()).setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
      panel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
      panel.add(Box.createVerticalStrut(5));
      panel.add(createTypePanel(list));

      JPanel buttonPanel;
      (buttonPanel = new JPanel()).setAlignmentX(JPanel.LEFT_ALIGNMENT);
      buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));

      String addLabel = Messages.getString("tallaRa.button.add.label");
      JButton addButton = new JButton(addLabel);
      addButton.addActionListener(new AddButtonListener(this));

      String cancelLabel = Messages.getString("tallaRa.button.cancel.label");
      JButton cancelButton = new JButton(cancelLabel);
      cancelButton.addActionListener(new AddKeyStoreCancelListener(this));

      buttonPanel.add(Box.createHorizontalGlue());
      buttonPanel.add(addButton);
      buttonPanel.add(Box.createHorizontalStrut(5));
      buttonPanel.add(cancelButton);
      buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 15, 15, 15));
      panel.add(buttonPanel);

      setContentPane(panel);
      setMinimumSize(new Dimension(250, 100));
      setResizable(false);
      pack();
      setLocationRelativeTo(frame);
      // Registers the dialog as its own listener so that the close box goes through windowClosing
      // and counts as a cancel.
      addWindowListener(this);
   }

   /**
    * ButtonGroup exposes only the selected ButtonModel, so the buttons are scanned for the one
    * whose model matches. The result is null when the list was empty and no button exists.
    */
   public final UserKeyStoreTypeEnum getSelectedType() {
      Enumeration e = typeGroup.getElements();
      while (e.hasMoreElements()) {
         KeyStoreTypeRadioButton radio;
         if ((radio = (KeyStoreTypeRadioButton) e.nextElement()).getModel() == typeGroup.getSelection()) {
            return radio.getKeyStoreType();
          }
      }
      return null;
   }

   public final boolean isCancelled() {
      return cancelled;
   }

   /**
    * Swing calls createRootPane while it builds the dialog; binding Escape here with
    * WHEN_IN_FOCUSED_WINDOW makes Escape cancel whichever child has focus.
    */
   protected final JRootPane createRootPane() {
      AddKeyStoreEscapeListener escapeListener = new AddKeyStoreEscapeListener(this);
      JRootPane pane = new JRootPane();
      pane.registerKeyboardAction(escapeListener,
              KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
              JComponent.WHEN_IN_FOCUSED_WINDOW);
      return pane;
   }

   private JPanel createTypePanel(List list) {
      JPanel panel;
      (panel = new JPanel()).setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
      panel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
      panel.add(new JLabel(Messages.getString("tallaRa.dialog.addKeyStore.chooseKeyStore.label")));
      panel.add(Box.createVerticalStrut(10));

      int index = 0;

      // The list is raw, so an element that is not a UserKeyStoreTypeEnum makes this loop throw
      // ClassCastException.
      for (UserKeyStoreTypeEnum type : (List<UserKeyStoreTypeEnum>) list) {
         // Each label is looked up from the enum name; a constant FOO, for example, uses the key
         // tallaRa.dialog.addKeyStore.keyStoreType.FOO.label.
         String label = Messages.getString("tallaRa.dialog.addKeyStore.keyStoreType." + type.name() + ".label");
         JRadioButton radioButton = new KeyStoreTypeRadioButton(label, type);

         // Only the first type is preselected, so Add yields a type whenever the list is
         // non-empty.
         if (index++ == 0) {
            radioButton.setSelected(true);
         }
         typeGroup.add(radioButton);
         panel.add(radioButton);
      }
      panel.setBorder(BorderFactory.createEmptyBorder(5, 15, 0, 15));
      return panel;
   }

   public final void windowClosing(WindowEvent event) {
      setVisible(false);
      cancelled = true;
      dispose();
   }

   public final void windowOpened(WindowEvent event) {
   }

   public final void windowClosed(WindowEvent event) {
   }

   public final void windowIconified(WindowEvent event) {
   }

   public final void windowDeiconified(WindowEvent event) {
   }

   public final void windowActivated(WindowEvent event) {
   }

   public final void windowDeactivated(WindowEvent event) {
   }
}
