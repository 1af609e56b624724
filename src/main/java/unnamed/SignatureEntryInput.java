/*
 * Builds the panel for one key store: a sortable table whose first column holds each certificate's
 * radio button, and a message label that takes the table's place when the list is null or empty.
 * The table is added to a shared TableRegistry, so selecting a row here clears the selection in
 * every other registered table, leaving at most one selected row across them. Row selection and
 * radio buttons follow each other both ways: selecting a row selects its button, and an edit that
 * selects a button selects its row. After setItems, refresh must run for the table and message to
 * show the new list, as the constructor does.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * The signing certificates of one key store, a row each with the radio button that chooses it,
 * and the buttons that reload and remove the key store. A key store that did not load, or holds
 * no certificate, shows a message and is disabled.
 */
public final class SignatureEntryInput extends JPanel {

	/**
	 * Shared with the other key stores' panels; the constructor adds this table to its tables, and
	 * selectRowButton reads the others from it.
	 */
	private TableRegistry registry;
	/**
	 * Null means the key store did not load; an empty list means it loaded with no certificates.
	 */
	private List items;
	/**
	 * One CertificateButton per item, in model order; the table model reads its rows from here,
	 * not from items.
	 */
	private List radioButtons = new ArrayList();
	private JTable table;
	private JPanel tablePanel;
	private JLabel messageLabel = new JLabel();
	private BoundButton reloadButton;
	private BoundButton removeButton;
	/**
	 * Only the last listener added is kept, so the remove methods detach only that one; the same
	 * holds for the double-click listener.
	 */
	private KeyListener keyListener;
	private MouseListener doubleClickListener;

	/**
	 * @param items the signing credentials, or null when the key store did not load
	 * @param withButtons whether the reload and remove buttons are shown
	 */
	public SignatureEntryInput(List items, TableRegistry registry, JFrame owner, boolean withButtons) {
		super(new BorderLayout(5, 0));
		this.registry = registry;
		table = new JTable(new CertificateTableModel());
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setRowHeight(22);
		table.setShowGrid(false);
		// Sorting makes view and model row indices differ, which is why selectRowButton and
		// setValueAt convert between them.
		table.setAutoCreateRowSorter(true);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				selectRowButton();
			}
		});
		SortHeaderMouseListener headerListener = new SortHeaderMouseListener(table.getTableHeader());
		table.getTableHeader().addMouseListener(headerListener);
		for (int i = 0; i < table.getColumnCount(); i++) {
			SortHeaderRenderer headerRenderer = new SortHeaderRenderer();
			headerListener.addRenderer(headerRenderer);
			table.getColumnModel().getColumn(i).setHeaderRenderer(headerRenderer);
		}
		// Column 0 renders and edits the radio button component itself, which getValueAt returns
		// for that column.
		TableColumn buttonColumn = table.getColumnModel().getColumn(0);
		buttonColumn.setCellRenderer(new EmbeddedComponentRenderer());
		buttonColumn.setCellEditor(new RadioButtonCellEditor());
		buttonColumn.setMaxWidth(30);
		// Column 3 holds the certificate's notAfter date, declared as Date in getColumnClass.
		table.getColumnModel().getColumn(3).setCellRenderer(new DateCellRenderer());
		registry.tables.add(table);

		tablePanel = new JPanel(new BorderLayout());
		tablePanel.add(table.getTableHeader(), BorderLayout.NORTH);
		tablePanel.add(table, BorderLayout.CENTER);
		messageLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// Both buttons are built even when not shown, so their getters never return null.
		reloadButton = new BoundButton();
		reloadButton.setText(Messages.getString("tallaRa.dialog.signPdf.common.button.reloadKeyStore.label"));
		removeButton = new BoundButton();
		removeButton.setText(Messages.getString("tallaRa.dialog.signPdf.common.button.removeKeyStore.label"));
		if (withButtons) {
			JPanel buttonPanel = new JPanel();
			buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.PAGE_AXIS));
			reloadButton.setMaximumSize(new Dimension(Short.MAX_VALUE, reloadButton.getPreferredSize().height));
			removeButton.setMaximumSize(new Dimension(Short.MAX_VALUE, removeButton.getPreferredSize().height));
			buttonPanel.add(reloadButton);
			buttonPanel.add(Box.createVerticalStrut(5));
			buttonPanel.add(removeButton);
			add(buttonPanel, BorderLayout.EAST);
		}
		setItems(items);
		refresh();
	}

	/**
	 * Replaces the certificates; new radio buttons are made for them.
	 */
	public final void setItems(List items) {
		this.items = items;
		radioButtons = new ArrayList();
		if (items != null) {
			for (Iterator i = items.iterator(); i.hasNext();) {
				radioButtons.add(new CertificateButton((SigningCredentials) i.next()));
			}
		}
	}

	/**
	 * Shows the current certificates, or the message when there are none.
	 */
	public final void refresh() {
		((AbstractTableModel) table.getModel()).fireTableDataChanged();
		// Both are removed first so repeated refreshes leave only one of them in the centre.
		remove(tablePanel);
		remove(messageLabel);
		if (items == null) {
			messageLabel.setText(Messages.getString("tallaRa.dialog.signPdf.common.keyStoreNotLoaded.msg"));
			add(messageLabel, BorderLayout.CENTER);
		} else if (items.isEmpty()) {
			messageLabel.setText(Messages.getString("tallaRa.dialog.signPdf.common.noCertificates.msg"));
			add(messageLabel, BorderLayout.CENTER);
		} else {
			add(tablePanel, BorderLayout.CENTER);
		}
		// Enabled only when at least one certificate is listed.
		setEnabled(items != null && !items.isEmpty());
		revalidate();
		repaint();
	}

	/**
	 * Chooses the first certificate.
	 */
	public final void selectDefault() {
		// A key store that did not load or holds no certificates has no rows, so nothing is
		// selected.
		if (table.getRowCount() > 0) {
			table.setRowSelectionInterval(0, 0);
		}
	}

	/**
	 * The row's radio button follows the selected row, and the other key stores' rows are
	 * deselected.
	 */
	private void selectRowButton() {
		// Cleared selections also notify this listener, giving -1, which is ignored.
		int row = table.getSelectedRow();
		if (row < 0) {
			return;
		}
		((CertificateButton) radioButtons.get(table.convertRowIndexToModel(row))).setSelected(true);
		// Clearing the other tables fires their listeners, which stop at the -1 check, so this
		// does not loop back.
		for (Iterator i = registry.withoutTable(table).iterator(); i.hasNext();) {
			((JTable) i.next()).clearSelection();
		}
		table.repaint();
	}

	public final Set getRadioButtons() {
		// A copy in list order; changing it leaves this panel's buttons alone.
		return new LinkedHashSet(radioButtons);
	}

	public final BoundButton getReloadButton() {
		return reloadButton;
	}

	public final BoundButton getRemoveButton() {
		return removeButton;
	}

	/**
	 * Key events go to the certificate table, which has the focus.
	 */
	@Override
	public final synchronized void addKeyListener(KeyListener listener) {
		keyListener = listener;
		table.addKeyListener(listener);
	}

	public final void removeKeyListener() {
		table.removeKeyListener(keyListener);
		keyListener = null;
	}

	public final void addDoubleClickListener(MouseListener listener) {
		doubleClickListener = listener;
		table.addMouseListener(listener);
	}

	public final void removeDoubleClickListener() {
		table.removeMouseListener(doubleClickListener);
		doubleClickListener = null;
	}

	@Override
	public final boolean requestFocusInWindow() {
		return table.requestFocusInWindow();
	}

	/**
	 * Missing or empty name arrays show as an empty cell, so a subject with no common name leaves
	 * Issued To blank.
	 */
	private static String firstValue(String[] values) {
		return values != null && values.length > 0 ? values[0] : "";
	}

	/**
	 * Columns: the radio button, issued to, issued by, valid until.
	 */
	private final class CertificateTableModel extends AbstractTableModel {

		@Override
		public int getRowCount() {
			// Rows follow the buttons, so a key store that did not load has zero rows.
			return radioButtons.size();
		}

		@Override
		public int getColumnCount() {
			return 4;
		}

		@Override
		public String getColumnName(int column) {
			switch (column) {
			case 1:
				return Messages.getString("tallaRa.dialog.signPdf.common.certificateTable.issuedTo.label");
			case 2:
				return Messages.getString("tallaRa.dialog.signPdf.common.certificateTable.issuedBy.label");
			case 3:
				return Messages.getString("tallaRa.dialog.signPdf.common.certificateTable.validTill.label");
			default:
				// The radio button column has no header text.
				return "";
			}
		}

		@Override
		public Class getColumnClass(int column) {
			return column == 3 ? Date.class : Object.class;
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return column == 0;
		}

		@Override
		public Object getValueAt(int row, int column) {
			// row is a model index here; JTable converts view rows before asking the model.
			CertificateButton button = (CertificateButton) radioButtons.get(row);
			CertificateInfo info = button.getCertificateInfo();
			switch (column) {
			case 0:
				return button;
			case 1:
				return firstValue(info.subjectFields.commonNames);
			case 2:
				return firstValue(info.issuerFields.commonNames);
			default:
				return info.notAfter;
			}
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			// Reached when the radio button editor commits; a selected button selects its row in
			// view terms, and the selection listener then clears the other tables.
			if (column == 0 && ((CertificateButton) value).isSelected()) {
				int viewRow = table.convertRowIndexToView(row);
				table.setRowSelectionInterval(viewRow, viewRow);
			}
		}
	}
}
