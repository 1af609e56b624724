/*
 * Lays out a validate-all button above a scroll pane, and refreshSignatures fills the pane with a
 * tree of signature status nodes built from the controller's current document. Validated
 * signatures become expandable rows with document, signer, timestamp and detail children, while
 * unvalidated and failed ones become single rows. The tree's listeners use presentationAt to find
 * the ValidityPresentation under the mouse, and a click on a node marked as having detail goes
 * back to the controller.
 */
package unnamed;

import com.tallara.gui.common.digi.images.DigiImages;
import com.tallara.gui.common.sigver.SignatureStatusEnum;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class SignatureListPanel extends JPanel {

    private static final Logger LOG = Logger.getLogger(SignatureListPanel.class.toString());

    /**
     * Package-visible because SignatureTreeMouseListener calls showSignatureDetails through it.
     */
    SignatureListController controller;

    /**
     * Builds the overall and document validity texts; the signer and timestamp texts come from its
     * static methods.
     */
    private SignatureValidityTexts validityTexts = new SignatureValidityTexts();
    private JButton validateAllButton;
    private JScrollPane resultScrollPane;

    public SignatureListPanel(SignatureListController controller) {
        this.controller = controller;
        // The controller receives this panel before any child component exists, so it must not
        // call refreshSignatures from inside setSignatureListPanel.
        this.controller.setSignatureListPanel(this);

        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        final JPanel validateButtonPanel = new JPanel();
        validateButtonPanel.setLayout(new BoxLayout(validateButtonPanel, BoxLayout.LINE_AXIS));
        validateButtonPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        final String validateAllLabel = Messages.getString("tallaRa.utilityPane.signatures.button.validateAllSignatures.label");
        validateAllButton = new JButton(validateAllLabel);
        // The controller receives the button before it is added to the panel, and this class only
        // changes its enabled state.
        this.controller.setValidateAllButton(validateAllButton);
        validateButtonPanel.add(Box.createHorizontalGlue());
        validateButtonPanel.add(validateAllButton);
        // Puts an empty border of 10 pixels above and below the button row and 5 on each side.
        validateButtonPanel.setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 5));
        add(validateButtonPanel);
        resultScrollPane = new JScrollPane();
        // 150 by 75 pixels is only a preferred size, and the layout may give the pane more room.
        resultScrollPane.setPreferredSize(new Dimension(150, 75));
        final JPanel treePanel = new JPanel(new BorderLayout());
        treePanel.add(resultScrollPane, BorderLayout.CENTER);
        treePanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 1, 5));
        add(treePanel);
    }


    /**
     * Rebuilds the tree from scratch on every call, so no state survives between refreshes. No
     * document leaves the pane empty, and an empty list shows a message; both disable the button.
     * Any exception shows a failure message but leaves the button enabled, so the user can retry.
     */
    public final void refreshSignatures() {
        if (controller.getCurrentDocument() == null) {
            resultScrollPane.setViewportView(null);
            validateAllButton.setEnabled(false);
            return;
        }
        try {
            // The list is raw and is cast to SignatureSortKey in the loop, so an element of any
            // other type throws there and lands in the catch below.
            final List signatures = controller.getCurrentDocument().getSignatureKeys();
            if (!(signatures.isEmpty())) {
                final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
                final JTree signatureTree = new JTree(root);
                // A hidden root with root handles makes each signature a top-level row with its
                // own expand control.
                signatureTree.setRootVisible(false);
                signatureTree.setShowsRootHandles(true);
                signatureTree.setRowHeight(28);
                signatureTree.setCellRenderer(new SignatureTreeCellRenderer());

                for (final SignatureSortKey signatureSortKey : (List<SignatureSortKey>) signatures) {
                    final SignerInfo currentSig = signatureSortKey.getSignature();

                    // Status picks the node shape: VALIDATED adds a row with four children,
                    // NOT_VALIDATED and VALIDATION_FAILED add one leaf row each, and any other
                    // status adds nothing, so that signature is not listed.
                    if (SignatureStatusEnum.VALIDATED == signatureSortKey.getStatus()) {
                        final ValidityPresentation overall = validityTexts.createOverallValidity(currentSig, false);
                        final DefaultMutableTreeNode signatureNode = new DefaultMutableTreeNode(overall);
                        root.add(signatureNode);

                        final ValidityPresentation document = validityTexts.createDocumentValidity(currentSig);
                        signatureNode.add(new DefaultMutableTreeNode(document));

                        final ValidityPresentation signer = SignatureValidityTexts.createSignerValidity(currentSig);
                        signatureNode.add(new DefaultMutableTreeNode(signer));

                        final ValidityPresentation timestamp = SignatureValidityTexts.createTimestampValidity(currentSig);
                        signatureNode.add(new DefaultMutableTreeNode(timestamp));

                        // Only this child is marked as having detail, so it alone is drawn as a
                        // link and gets the hand cursor and click handling; the signature's name
                        // travels with it.
                        final ValidityPresentation detail = new ValidityPresentation(
                                new ImageIcon(DigiImages.get("info.png")),
                                Messages.getString("tallaRa.utilityPane.signatures.signatureDetails.label"),
                                currentSig.name, true);

                        signatureNode.add(new DefaultMutableTreeNode(detail));
                    } else if (SignatureStatusEnum.NOT_VALIDATED == signatureSortKey.getStatus()) {
                        final ValidityPresentation overall = new ValidityPresentation(new ImageIcon(DigiImages.get("loupe.png")),
                                Messages.getString("tallaRa.dialog.signatureData.validity.overall.notValidated.msg"));
                        root.add(new DefaultMutableTreeNode(overall));
                    } else if (SignatureStatusEnum.VALIDATION_FAILED == signatureSortKey.getStatus()) {
                        final ValidityPresentation overall = new ValidityPresentation(new ImageIcon(DigiImages.get("cross_sign.png")),
                                Messages.getString("tallaRa.dialog.signatureData.validity.overall.validationFailed.msg"));
                        root.add(new DefaultMutableTreeNode(overall));
                    }
                }
                // Because the root is hidden, expanding it shows every signature row while their
                // children stay collapsed.
                signatureTree.expandPath(new TreePath(root));

                // Listeners are attached to each newly built tree, and the previous tree and its
                // listeners are dropped along with the old viewport view.
                signatureTree.addMouseMotionListener(new SignatureTreeMouseMotionListener(this, signatureTree));
                signatureTree.addMouseListener(new SignatureTreeMouseListener(this, signatureTree));

                resultScrollPane.setViewportView(signatureTree);
                validateAllButton.setEnabled(true);
            } else {
                final JPanel messagePanel = createMessagePanel("tallaRa.utilityPane.signatures.noSignaturesFound.label");
                resultScrollPane.setViewportView(messagePanel);
                validateAllButton.setEnabled(false);
            }
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "Error occured by signature validation", e);
            final JPanel messagePanel = createMessagePanel("tallaRa.utilityPane.signatures.validationFailed.label");
            resultScrollPane.setViewportView(messagePanel);
            validateAllButton.setEnabled(true);
        }
    }

    /**
     * Wraps the localized text for a message key in a left-aligned label panel, used for the empty
     * and failure states.
     */
    private static JPanel createMessagePanel(String messageKey) {
        final JPanel messagePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        final String msg = Messages.getString(messageKey);
        messagePanel.add(new JLabel(msg));
        return messagePanel;
    }

    /**
     * Maps a pixel position in the tree to the ValidityPresentation of the row there, or null when
     * no row covers that point; the cast assumes every node holds a ValidityPresentation.
     */
    static ValidityPresentation presentationAt(JTree tree, final int x, final int y) {
        final TreePath selPath = tree.getPathForLocation(x, y);
        if ((selPath != null) && (selPath.getLastPathComponent() != null)) {
            final DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selPath.getLastPathComponent();
            final ValidityPresentation userObject = (ValidityPresentation) selectedNode.getUserObject();
            return userObject;
        }
        return null;
    }



}
