/*
 * Shows a fleet member's hardpoints in a table with a capacity bar, and lets the player queue new
 * mountings or send selected ones to deconstruction. The panel listens to the member: mount and
 * hull updates are queued onto the event thread and trigger refresh, which copies the member's
 * list into the table model and sums the used volume against the current limit. Adding pauses the
 * game clock while the modal dialog is open and appends under the shared BigLock. Both actions end
 * with fireMountsUpdated, so listeners, this panel included, redraw.
 */
package diaspora.hardpoint;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.info.InfoPanel;
import diaspora.installation.equipment.EquipmentCapabilities;
import diaspora.installation.factory.Factory;
import diaspora.installation.research.Facility;
import diaspora.renderer.EmplacementRenderer;
import diaspora.renderer.LongProgress;
import diaspora.renderer.LongProgressRenderer;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.FleetMemberHullModel;
import diaspora.solar.object.fleet.member.FleetMemberListener;
import diaspora.time.PauseLock;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

/**
 * The mountings of a fleet member: each hardpoint's emplacement, status and integrity, with the
 * volume they take against the member's limit. Mountings can be added and taken down.
 */
public class HardpointViewPanel extends InfoPanel implements FleetMemberListener {

	private static final long serialVersionUID = 1L;

	private final FleetMember member;
	/**
	 * Holds a snapshot list rather than the member's own list, so rows change only on refresh.
	 */
	private final HardpointTableModel hardpoints = new HardpointTableModel();
	/**
	 * Scaled from 0 to 1000 so the bar resolves tenths of a percent.
	 */
	private final JProgressBar capacity = new JProgressBar();

	public HardpointViewPanel(final DiasporaContext context, final FleetMember member) {
		super("Mountings");
		this.member = member;
		setLayout(new BorderLayout());

		capacity.setStringPainted(true);
		final JPanel capacityPanel = new JPanel(new BorderLayout());
		capacityPanel.setBorder(new TitledBorder("Capacity"));
		capacityPanel.add(capacity, BorderLayout.CENTER);
		add(capacityPanel, BorderLayout.NORTH);

		final JTable table = new JTable(hardpoints);
		table.setDefaultRenderer(Emplacement.class, new EmplacementRenderer());
		table.setDefaultRenderer(LongProgress.class, new LongProgressRenderer());
		add(new JScrollPane(table), BorderLayout.CENTER);

		final JToolBar toolbar = new JToolBar(JToolBar.VERTICAL);
		final JButton add = new JButton(IconLoader.getIcon("diaspora/icons/dias_add.png"));
		add.setToolTipText("add mounting...");
		add.addActionListener(new ActionListener() {
			// The same lock object is passed to pause and to release, pairing the two calls.
			private final PauseLock pauseLock = new PauseLock("mountings");

			@Override
			public void actionPerformed(ActionEvent e) {
				final MountingList mountings = member.getHardpoints();
				// Counts against the design's count limit, not the current one; e.g. a limit of 6
				// with 4 mountings specified leaves 2, which becomes the dialog's maximum.
				final int addable = member.getSpecifiedHardpointCountLimit() - mountings.getSpecifiedCount();
				if (addable <= 0) {
					JOptionPane.showMessageDialog(HardpointViewPanel.this, "Mount count reached", "Cannot add mounting",
							JOptionPane.WARNING_MESSAGE);
					return;
				}
				// The clock stays paused while the modal dialog blocks in setVisible; the outer
				// finally releases it even if adding the hardpoints throws.
				context.getClock().pause(pauseLock);
				try {
					HardpointDialog dialog = new HardpointDialog(SwingUtilities.getWindowAncestor(HardpointViewPanel.this),
							addable, true, context);
					dialog.pack();
					dialog.setLocationRelativeTo(HardpointViewPanel.this);
					dialog.setVisible(true);
					if (!dialog.isCancelled()) {
						// New mountings wait, pending, until there is room to build them.
						final ReentrantLock lock = BigLock.getLock();
						// The hardpoints are appended under BigLock, and fireMountsUpdated runs
						// only after the lock is released.
						lock.lock();
						try {
							for (int i = 0; i < dialog.getCount(); i++) {
								mountings.add(dialog.createHardpoint());
							}
						} finally {
							lock.unlock();
						}
						member.fireMountsUpdated();
					}
				} finally {
					context.getClock().release(pauseLock);
				}
			}
		});
		toolbar.add(add);

		final JButton remove = new JButton(IconLoader.getIcon("diaspora/icons/dias_delete.png"));
		remove.setToolTipText("take down mounting");
		remove.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				final List<HardpointModel> selected = new ArrayList<HardpointModel>();
				for (int row : table.getSelectedRows()) {
					// convertRowIndexToModel maps a view row to its model row, which differs once
					// the table is sorted.
					selected.add(hardpoints.getHardpoint(table.convertRowIndexToModel(row)));
				}
				if (selected.isEmpty()) {
					return;
				}
				if (JOptionPane.showConfirmDialog(HardpointViewPanel.this, "Really take down " + selected.size() + " mountings?",
						"Confirm mounting removal", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					for (HardpointModel hardpoint : selected) {
						// Each is handed to the list's deconstruct instead of being removed from
						// the list here.
						member.getHardpoints().deconstruct(hardpoint);
					}
					member.fireMountsUpdated();
				}
			}
		});
		toolbar.add(remove);
		add(toolbar, BorderLayout.EAST);

		// Registered before the first refresh, so any update after this point leads to another
		// refresh.
		member.addFleetMemberListener(this);
		refresh();
		setPreferredSize(new Dimension(400, 200));
	}

	/**
	 * Takes a new copy of the mountings and redraws; on the event thread only.
	 */
	private void refresh() {
		// A new ArrayList, so the table keeps a fixed copy while the member's list changes.
		hardpoints.setHardpoints(new ArrayList<HardpointModel>(member.getHardpoints().getHardpoints()));
		// The current limit, not the specified one, is the full scale of the bar.
		final long limit = member.getHardpointVolumeLimit();
		long used = 0;
		for (HardpointModel hardpoint : hardpoints.list) {
			used += hardpoint.getVolume();
		}
		capacity.setMaximum(1000);
		// used * 1000 / limit in long arithmetic, capped at 1000 when over the limit; e.g. 250
		// used of 1000 gives 250, a quarter bar. A limit of 0 or less shows a full bar and avoids
		// dividing by zero.
		capacity.setValue(limit <= 0 ? 1000 : (int) Math.min(1000, used * 1000 / limit));
		capacity.setString(used + " / " + limit + " (" + EquipmentCapabilities.hullClassToString(member.getVolume()) + ")");
	}

	@Override
	public void fleetMemberMountsUpdated(FleetMember member) {
		// refresh touches Swing components, so it is queued onto the event thread whatever thread
		// calls this.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		});
	}

	@Override
	public void fleetMemberFleetChanged(FleetMember member, Fleet fleet) {
	}

	@Override
	public void fleetMemberNameChanged(FleetMember member, String name) {
	}

	@Override
	public void fleetMemberDesignationChanged(FleetMember member, Designation designation) {
	}

	@Override
	public void fleetMemberHullModelUpdated(FleetMember member, FleetMemberHullModel model) {
		// A hull change can move the volume limit, so it redraws as a mount update does.
		fleetMemberMountsUpdated(member);
	}

	@Override
	public void fleetMemberEquipmentUpdated(FleetMember member) {
	}

	@Override
	public void fleetMemberFactoryAdded(FleetMember member, Factory factory) {
	}

	@Override
	public void fleetMemberFactoryRemoved(FleetMember member, Factory factory) {
	}

	@Override
	public void fleetMemberFacilityAdded(FleetMember member, Facility facility) {
	}

	@Override
	public void fleetMemberFacilityRemoved(FleetMember member, Facility facility) {
	}

	@Override
	public void dispose() {
		// Unregisters so the member stops sending updates to a panel that is gone.
		member.removeFleetMemberListener(this);
	}

	/**
	 * A snapshot of the hardpoints, replaced on each refresh.
	 */
	private static final class HardpointTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		private static final int COL_EMPLACEMENT = 0;
		private static final int COL_STATUS = 1;
		private static final int COL_INTEGRITY = 2;

		/**
		 * Replaced whole by setHardpoints, never changed in place.
		 */
		private List<HardpointModel> list = new ArrayList<HardpointModel>();

		void setHardpoints(List<HardpointModel> list) {
			this.list = list;
			// Signals that every row may have changed, since the row count can differ between
			// snapshots.
			fireTableDataChanged();
		}

		HardpointModel getHardpoint(int row) {
			return list.get(row);
		}

		@Override
		public int getRowCount() {
			return list.size();
		}

		@Override
		public int getColumnCount() {
			return 3;
		}

		@Override
		public String getColumnName(int column) {
			switch (column) {
			case COL_EMPLACEMENT: return "Emplacement";
			case COL_STATUS: return "Status";
			case COL_INTEGRITY: return "Integrity (SCU)";
			default: return "col " + column;
			}
		}

		@Override
		public Class<?> getColumnClass(int column) {
			switch (column) {
			case COL_EMPLACEMENT: return Emplacement.class;
			case COL_STATUS: return HardpointStatus.class;
			// Declared as LongProgress so the LongProgressRenderer registered on the table draws
			// the integrity.
			case COL_INTEGRITY: return LongProgress.class;
			default: return Object.class;
			}
		}

		@Override
		public Object getValueAt(int row, int column) {
			final HardpointModel hardpoint = list.get(row);
			switch (column) {
			case COL_EMPLACEMENT: return hardpoint.getEmplacement();
			case COL_STATUS: return hardpoint.getStatus();
			case COL_INTEGRITY: return hardpoint.getIntegrity();
			default: return null;
			}
		}
	}
}
