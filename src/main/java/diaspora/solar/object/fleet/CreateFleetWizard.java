/*
 * A modal dialog in which the player renames a fleet and chooses how many ships of each of its
 * faction's designs to build into it. The designs are copied into a list with a parallel counts
 * array, which the table model shows and edits. Ok runs createMembers, which builds counts[i]
 * ships of design i and attaches them to the fleet. The caller shows the dialog and then asks
 * isCancelled, which is false only after Ok.
 */
package diaspora.solar.object.fleet;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.MobileHullDesign;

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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

/**
 * Wizard mode dialog which fills a new fleet with ships of its faction's designs: the player
 * names the fleet and enters how many of each design it gets.
 */
public class CreateFleetWizard extends JDialog {

	private static final String[] COLUMNS = { "Design", "Volume", "Count" };

	/**
	 * Starts as true, so closing from the title bar counts as a cancel.
	 */
	private boolean cancelled = true;
	private final Fleet fleet;
	private final DiasporaContext context;
	private final List<MobileHullDesign> designs;
	private final int[] counts;
	private final JTextField tfName = new JTextField(20);

	public CreateFleetWizard(Window owner, Fleet fleet, DiasporaContext context) {
		super(owner, "Create Fleet", Dialog.ModalityType.APPLICATION_MODAL);
		this.fleet = fleet;
		this.context = context;
		// A copy of the faction's list, so row indexes keep matching the entries of counts.
		this.designs = new ArrayList<MobileHullDesign>(fleet.getFaction().getShipDesignsList());
		// One count per design, indexed like designs, each starting at zero.
		this.counts = new int[designs.size()];
		setLayout(new BorderLayout());
		tfName.setText(fleet.getName());
		JPanel namePanel = new JPanel(new BorderLayout());
		namePanel.add(tfName, BorderLayout.CENTER);
		namePanel.setBorder(new TitledBorder("Name"));
		add(namePanel, BorderLayout.NORTH);
		JScrollPane scrollPane = new JScrollPane(new JTable(new DesignCountView()));
		scrollPane.setPreferredSize(new Dimension(500, 300));
		add(scrollPane, BorderLayout.CENTER);
		add(getButtonsPanel(), BorderLayout.SOUTH);
		// Closing from the title bar disposes the dialog without touching cancelled, so it stays
		// true.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}

	private Component getButtonsPanel() {
		final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		final JButton ok = new JButton("Ok");
		final JButton cancel = new JButton("Cancel");
		ok.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Members are created before cancelled is cleared and the dialog is closed.
				createMembers();
				cancelled = false;
				setVisible(false);
				dispose();
			}
		});
		cancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				cancelled = true;
				setVisible(false);
				dispose();
			}
		});
		buttonPanel.add(ok);
		buttonPanel.add(cancel);
		return buttonPanel;
	}

	/**
	 * Builds the ships chosen and puts them in the fleet; the fleet takes the designation of its
	 * largest ship.
	 */
	private void createMembers() {
		// A blank or whitespace-only name keeps the fleet's current name.
		String name = tfName.getText().trim();
		if (name.length() > 0) {
			fleet.setName(name);
		}
		Faction faction = fleet.getFaction();
		FleetMember largest = null;
		for (int i = 0; i < designs.size(); i++) {
			for (int n = 0; n < counts[i]; n++) {
				// Other factions' ships are lightweight members, as their controllers build them.
				FleetMember member = faction.isPlayerFaction()
						? designs.get(i).createDefaultFleetMember(context.getUIDManager().obtainShipUID(), faction.createSkillModel())
						: designs.get(i).createLightweightFleetMember(context.getUIDManager().obtainShipUID(), faction.createSkillModel());
				// Each member is initialised with the context before setFleet attaches it to the
				// fleet.
				member.init(context);
				member.setFleet(fleet);
				if (!faction.isPlayerFaction()) {
					member.recover();
				}
				// Strict greater-than keeps the first member found on a volume tie; with every
				// count at zero, largest stays null and the designation is left unchanged.
				if (largest == null || member.getVolume() > largest.getVolume()) {
					largest = member;
				}
			}
		}
		if (largest != null) {
			fleet.setDesignation(largest.getDesignation());
		}
	}

	/**
	 * @return whether the wizard was cancelled
	 */
	public boolean isCancelled() {
		return cancelled;
	}

	private final class DesignCountView extends AbstractTableModel {

		@Override
		public int getRowCount() {
			return designs.size();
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
			switch (column) {
			case 0:
				return String.class;
			case 1:
				return Long.class;
			default:
				return Integer.class;
			}
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return column == 2;
		}

		@Override
		public Object getValueAt(int row, int column) {
			switch (column) {
			case 0:
				return designs.get(row).toString();
			case 1:
				return designs.get(row).getVolume();
			default:
				return counts[row];
			}
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			// Negative entries are clamped, e.g. -3 is stored as 0; the cast relies on column 2
			// being the only editable column and declaring Integer as its class.
			counts[row] = Math.max(0, ((Integer) value).intValue());
			fireTableCellUpdated(row, column);
		}
	}

}
