/*
 * Shows a table of the freight types either fleet carries, with each side's load, and lets the
 * player enter how much of each to give and take; getRendezvousAction then packs the entries into
 * a FreightRendezvousAction. The loads are read once, when the dialog is built, into arrays kept
 * parallel to the types list, so row i of the table is index i of each array. Ok clears the
 * canceled flag before hiding and disposing the modal dialog; Cancel and closing from the title
 * bar leave it true.
 */
package diaspora.solar.object.fleet;

import diaspora.DiasporaContext;
import diaspora.freight.FreightType;
import diaspora.freight.Manifest;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Dialog in which the player chooses the freight a fleet gives to and takes from another fleet of
 * its faction at their rendezvous. Amounts are limited to what the giving fleet holds now.
 */
public class FreightRendezvousActionDialog extends JDialog {

	private static final String[] COLUMNS = { "Freight", "Here", "There", "Give", "Take" };

	/**
	 * Starts as true, so closing from the title bar counts as a cancel.
	 */
	private boolean canceled = true;
	/**
	 * Only types loaded on at least one side get a row; a type neither fleet carries is left out.
	 */
	private final List<FreightType> types = new ArrayList<FreightType>();
	private final long[] here;
	private final long[] there;
	private final long[] give;
	private final long[] take;

	public FreightRendezvousActionDialog(Window owner, Fleet fleet, Fleet target, DiasporaContext context) {
		super(owner, "Transfer Freight", Dialog.ModalityType.APPLICATION_MODAL);
		for (FreightType type : FreightType.values()) {
			if (fleet.getFreightStore().getLoad(type) > 0 || target.getFreightStore().getLoad(type) > 0) {
				types.add(type);
			}
		}
		here = new long[types.size()];
		there = new long[types.size()];
		give = new long[types.size()];
		take = new long[types.size()];
		// Snapshots both loads, so later changes to the stores reach neither the table nor the
		// limits.
		for (int i = 0; i < types.size(); i++) {
			here[i] = fleet.getFreightStore().getLoad(types.get(i));
			there[i] = target.getFreightStore().getLoad(types.get(i));
		}
		setLayout(new BorderLayout());
		add(new JLabel(fleet.getName() + " meets " + target.getName()), BorderLayout.NORTH);
		JScrollPane scrollPane = new JScrollPane(new JTable(new TransferView()));
		scrollPane.setPreferredSize(new Dimension(500, 300));
		add(scrollPane, BorderLayout.CENTER);
		add(getButtonsPanel(), BorderLayout.SOUTH);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}

	private Component getButtonsPanel() {
		final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		final JButton ok = new JButton("Ok");
		final JButton cancel = new JButton("Cancel");
		ok.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				canceled = false;
				setVisible(false);
				dispose();
			}
		});
		cancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				canceled = true;
				setVisible(false);
				dispose();
			}
		});
		buttonPanel.add(ok);
		buttonPanel.add(cancel);
		return buttonPanel;
	}

	public boolean isCanceled() {
		return canceled;
	}

	/**
	 * Returns the action carrying the freight chosen: taken in from the other fleet, and given out
	 * to it.
	 */
	public RendezvousAction getRendezvousAction() {
		Manifest in = new Manifest();
		Manifest out = new Manifest();
		for (int i = 0; i < types.size(); i++) {
			// Zero entries are left out of the manifests.
			if (take[i] > 0) {
				in.setVolume(types.get(i), take[i]);
			}
			if (give[i] > 0) {
				out.setVolume(types.get(i), give[i]);
			}
		}
		// Take becomes the in manifest and Give the out one, matching the directions in which
		// FreightRendezvousAction moves them.
		return new FreightRendezvousAction(in, out);
	}

	private final class TransferView extends AbstractTableModel {

		@Override
		public int getRowCount() {
			return types.size();
		}

		@Override
		public int getColumnCount() {
			return COLUMNS.length;
		}

		@Override
		public String getColumnName(int column) {
			return COLUMNS[column];
		}

		@Override
		public Class<?> getColumnClass(int column) {
			// The amount columns report Long, so the table's editor hands setValueAt Long values,
			// which the cast there relies on.
			return column == 0 ? String.class : Long.class;
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			// Only Give and Take, columns 3 and 4, can be edited.
			return column >= 3;
		}

		@Override
		public Object getValueAt(int row, int column) {
			switch (column) {
			case 0:
				return types.get(row).toString();
			case 1:
				return here[row];
			case 2:
				return there[row];
			case 3:
				return give[row];
			default:
				return take[row];
			}
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			// Negative entries become 0 and each amount is capped by what its side holds: with 40
			// here, typing 100 under Give stores 40.
			long amount = Math.max(0L, ((Long) value).longValue());
			if (column == 3) {
				give[row] = Math.min(amount, here[row]);
			} else {
				take[row] = Math.min(amount, there[row]);
			}
			fireTableRowsUpdated(row, row);
		}
	}

}
