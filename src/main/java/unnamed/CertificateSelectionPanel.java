/*
 * Shows one key store's signing credentials as a titled, scrollable list and keeps that list
 * registered with the dialog's controller. Each private key entry is paired with its key store and
 * with certificate details from the dialog's validator. The list's reload and remove buttons are
 * bound to the same key store. Replacing the entries unregisters the list, swaps its items,
 * registers it again and refreshes it.
 */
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

    public CertificateSelectionPanel(SignPdfDialog dialog, UserKeyStore keyStore, List entries)
    {
        super();
        owner = dialog;
        // PAGE_AXIS stacks the label, strut and scroll pane top to bottom.
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        setAlignmentX(0.0F);
        // With null entries the list input receives null items rather than an empty list.
        List items = null;
        if(entries != null)
            items = buildCertificateItems(keyStore, entries);
        entryList = new SignatureEntryInput(items, owner.keyStoreState, owner.owner, true);
        JScrollPane scrollPane = new JScrollPane(entryList);
	scrollPane.setAlignmentX(0.0F);
        // The HTML wrapper makes the label render the key store name in bold.
        String title = "<html><b>" + keyStore.getDisplayName() + "</b></html>";
        JLabel label = new JLabel(title, JLabel.LEFT);
        label.setAlignmentX(0.0F);
	label.setLabelFor(entryList);

        BoundButton button = entryList.getReloadButton();
        button.setItem(keyStore);
        button = entryList.getRemoveButton();
        button.setItem(keyStore);

        owner.controller.registerKeyStoreItem(entryList);
        entryList.refresh();

        add(label);
        add(Box.createVerticalStrut(5));
        add(scrollPane);

        setBorder(BorderFactory.createEmptyBorder(15, 15, 5, 15));
    }

    public final SignatureEntryInput getList()
    {
        return entryList;
    }

    public final void refreshCertificates(UserKeyStore keyStore, List entries)
    {
        List items = null;
        if(entries != null)
            items = buildCertificateItems(keyStore, entries);
        // The list is out of the controller only while its items change, and the refresh
        // afterwards runs on the new contents.
        owner.controller.unregisterKeyStoreItem(entryList);
        entryList.setItems(items);
        owner.controller.registerKeyStoreItem(entryList);
        entryList.refresh();
    }

    public final void detachList()
    {
        owner.controller.unregisterKeyStoreItem(entryList);
    }

    private List buildCertificateItems(UserKeyStore keyStore, List entries)
    {
        List items = new ArrayList();
        KeyStore.PrivateKeyEntry privatekeyentry;
        // Every entry must be a private key entry holding an X509Certificate, or the casts throw
        // ClassCastException.
        for(Iterator iterator = entries.iterator(); iterator.hasNext(); items.add(new SigningCredentials(keyStore, privatekeyentry, owner.certificateValidator.getCertificateInfo((X509Certificate)privatekeyentry.getCertificate()))))
            privatekeyentry = (KeyStore.PrivateKeyEntry)iterator.next();

        return items;
    }

    private SignatureEntryInput entryList;
    private SignPdfDialog owner;
}
