package unnamed;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

final class CertificateSelectionPanel extends JPanel
{

    /**
     * A null list leaves the entry list built with no items; otherwise each private key entry
     * becomes one signing credential.
     */
    public CertificateSelectionPanel(SignPdfDialog dialog, UserKeyStore keyStore, List list)
    {
        super();
        owner = dialog;
        // PAGE_AXIS stacks the label, strut and scroll pane top to bottom.
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        setAlignmentX(0.0F);
        List list1 = null;
        if(list != null)
            list1 = buildCertificateItems(keyStore, list);
        list_ = new SignatureEntryInput(list1, owner.keyStoreState, owner.owner, true);
        JScrollPane scrollPane = new JScrollPane(list_);
	scrollPane.setAlignmentX(0.0F);
        String s = "<html><b>" + keyStore.getDisplayName() + "</b></html>";
        JLabel label = new JLabel(s, JLabel.LEFT);
        label.setAlignmentX(0.0F);
	label.setLabelFor(list_);

        // Both buttons of the entry list carry this key store, so their actions know which store
        // they act on.
        BoundButton button = list_.getReloadButton();
        button.setItem(keyStore);
        button = list_.getRemoveButton();
        button.setItem(keyStore);

        // Registration must come before refresh so the controller sees the list's initial state.
        owner.controller.registerKeyStoreItem(list_);
        list_.refresh();

        add(label);
        add(Box.createVerticalStrut(5));
        add(scrollPane);

        setBorder(BorderFactory.createEmptyBorder(15, 15, 5, 15));
    }

    public final SignatureEntryInput getList()
    {
        return list_;
    }

    public final void refreshCertificates(UserKeyStore keyStore, List list)
    {
        List list1 = null;
        if(list != null)
            list1 = buildCertificateItems(keyStore, list);
        // The list is unregistered while its items are swapped and registered again afterwards, so
        // the controller never tracks a half-replaced list.
        owner.controller.unregisterKeyStoreItem(list_);
        list_.setItems(list1);
        owner.controller.registerKeyStoreItem(list_);
        list_.refresh();
    }

    public final void detachList()
    {
        owner.controller.unregisterKeyStoreItem(list_);
    }

    /**
     * Every element of the list must be a KeyStore.PrivateKeyEntry with an X509Certificate, or the
     * casts throw ClassCastException.
     */
    private List buildCertificateItems(UserKeyStore keyStore, List list)
    {
        List list1 = new ArrayList();
        KeyStore.PrivateKeyEntry privatekeyentry;
        for(Iterator iterator = list.iterator(); iterator.hasNext(); list1.add(new SigningCredentials(keyStore, privatekeyentry, owner.certificateValidator.getCertificateInfo((X509Certificate)privatekeyentry.getCertificate()))))
            privatekeyentry = (KeyStore.PrivateKeyEntry)iterator.next();

        return list1;
    }

    private SignatureEntryInput list_;
    private SignPdfDialog owner;
}
