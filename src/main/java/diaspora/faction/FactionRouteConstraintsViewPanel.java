/*
 * Shows the faction's route constraints in a five-column table over RouteConstraintsView, a model
 * holding its own list of the constraints that update rebuilds after each add, copy or delete. The
 * avoid-hostile and friendly-only flags are edited in the cells and written straight to the
 * constraint objects. The allowed and barred system sets are edited through editSystems and shown
 * as counts. askName guards the add and copy paths, and the four row-bound actions follow the
 * table selection.
 */
package diaspora.faction;

import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.agent.term.SystemList;
import diaspora.agent.term.SystemTerm;
import diaspora.agent.term.TermEditorUtil;
import diaspora.agent.term.constant.SystemConstant;
import diaspora.agent.term.constant.SystemListConstant;
import diaspora.command.ToolAction;
import diaspora.info.InfoPanel;
import diaspora.solar.PlayerRouteConstraint;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Tab listing the player's route constraints. Constraints can be added, copied and deleted while
 * no fleet uses them, their flags are edited in the table and their allowed and barred systems in
 * the system list dialog.
 */
@SuppressWarnings("serial")
public class FactionRouteConstraintsViewPanel extends InfoPanel {
	private final Faction faction;
	private final RouteConstraintsView view;

	public FactionRouteConstraintsViewPanel(DiasporaContext context, final Faction faction) {
		super("Routes");

		this.faction = faction;
		// The model is built after faction is set because its field initializer reads the
		// faction's constraints.
		view = new RouteConstraintsView();

		setLayout(new BorderLayout(0, 0));

		final JTable table = new JTable(view);
		table.setAutoCreateRowSorter(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.getTableHeader().setReorderingAllowed(false);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		final ToolAction addAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_add.png"), "add constraint") {
			@Override
			public void actionPerformed(ActionEvent e) {
				final String name = askName("New route constraint");

				if (name != null) {
					faction.addRouteConstraint(new PlayerRouteConstraint(name));
					// The model holds its own list, so without update the new constraint would not
					// show.
					view.update();
				}
			}
		};
		final ToolAction copyAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_page_copy.png"), "copy constraint") {
			@Override
			public void actionPerformed(ActionEvent e) {
				final int row = table.getSelectedRow();

				if (row >= 0) {
					final PlayerRouteConstraint constraint = view.getConstraint(table.convertRowIndexToModel(row));
					final String name = askName("Copy of " + constraint.getName());

					if (name != null) {
						// The copy gets the name the player chose, which askName has already found
						// free.
						faction.addRouteConstraint(constraint.copy(name));
						view.update();
					}
				}
			}
		};
		final ToolAction deleteAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_delete.png"), "delete constraint") {
			@Override
			public void actionPerformed(ActionEvent e) {
				final int row = table.getSelectedRow();

				if (row >= 0) {
					final PlayerRouteConstraint constraint = view.getConstraint(table.convertRowIndexToModel(row));

					// A constraint still set on a fleet is kept.
					if (faction.isRouteConstraintUsed(constraint)) {
						JOptionPane.showMessageDialog(FactionRouteConstraintsViewPanel.this, "Route constraint "
								+ constraint.getName() + " is in use", "Failed to delete", JOptionPane.ERROR_MESSAGE);
					} else {
						// Removal goes by name, and then the model's list is rebuilt.
						faction.removeRouteConstraint(constraint.getName());
						view.update();
					}
				}
			}
		};
		final ToolAction allowedAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_accept.png"), "set allowed systems") {
			@Override
			public void actionPerformed(ActionEvent e) {
				// This relies on the action being enabled only while a row is selected, so
				// getSelectedRow is never negative here.
				final int row = table.convertRowIndexToModel(table.getSelectedRow());
				editSystems(context, view.getConstraint(row).getWhitelist());
				// Only this row's count columns can change, so one row update is enough to redraw
				// them.
				view.fireTableRowsUpdated(row, row);
			}
		};
		final ToolAction barredAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_cancel.png"), "set barred systems") {
			@Override
			public void actionPerformed(ActionEvent e) {
				final int row = table.convertRowIndexToModel(table.getSelectedRow());
				editSystems(context, view.getConstraint(row).getBlacklist());
				view.fireTableRowsUpdated(row, row);
			}
		};
		// Add needs no row and stays enabled; the other four start disabled because nothing is
		// selected yet.
		copyAction.setEnabled(false);
		deleteAction.setEnabled(false);
		allowedAction.setEnabled(false);
		barredAction.setEnabled(false);

		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (!e.getValueIsAdjusting()) {
					final boolean selected = table.getSelectedRow() >= 0;
					copyAction.setEnabled(selected);
					deleteAction.setEnabled(selected);
					allowedAction.setEnabled(selected);
					barredAction.setEnabled(selected);
				}
			}
		});

		final JToolBar toolbar = new JToolBar(JToolBar.VERTICAL);
		toolbar.add(addAction);
		toolbar.add(copyAction);
		toolbar.add(deleteAction);
		toolbar.add(allowedAction);
		toolbar.add(barredAction);
		toolbar.setFloatable(false);

		add(new JScrollPane(table), BorderLayout.CENTER);
		add(toolbar, BorderLayout.EAST);

		setPreferredSize(new Dimension(400, 200));
	}

	/**
	 * Returns null when the dialog is cancelled, the name is empty or already taken.
	 */
	private String askName(String initialName) {
		final String name = (String) JOptionPane.showInputDialog(this, "Enter constraint name", "Route constraint",
				JOptionPane.QUESTION_MESSAGE, null, null, initialName);

		// The blank test trims, but the returned name keeps any surrounding spaces, so the
		// duplicate check and the stored name use the untrimmed text.
		if ((name == null) || (name.trim().length() == 0)) {
			return null;
		}

		// Example: with a constraint named Core already held, entering Core shows the error and
		// yields null, so nothing is added.
		if (faction.getRouteConstraint(name) != null) {
			JOptionPane.showMessageDialog(this, "Route constraint " + name + " already exists", "Failed to add",
					JOptionPane.ERROR_MESSAGE);
			return null;
		}

		return name;
	}

	/**
	 * Shows the system list dialog seeded with the given system UIDs and, unless it is cancelled,
	 * replaces them with the chosen systems. The "local" entry names no system and is dropped.
	 */
	private void editSystems(DiasporaContext context, Set<String> uids) {
		final SystemList list = new SystemList();
		for (final String uid : uids) {
			// Each stored UID is turned back into a system constant through the galactic model to
			// seed the dialog.
			list.add(SystemConstant.getConstant(context.getGalacticModel().getSolarModelByUID(uid)));
		}

		final SystemListConstant chosen = TermEditorUtil.showSystemListConstantDialog(context, this, list);

		// On a null result the set is left untouched.
		if (chosen != null) {
			// The set passed in is changed in place: cleared, then refilled with the UID of each
			// chosen system constant.
			uids.clear();
			for (final SystemTerm term : chosen.getValue().getSystems()) {
				if (term instanceof SystemConstant) {
					uids.add(((SystemConstant) term).getSystemUID());
				}
			}
		}
	}

	/**
	 * Nothing to release: this panel registers no listeners.
	 */
	@Override
	public void dispose() {
	}

	/**
	 * The faction's constraints in name order, read again by update after each change made here.
	 */
	private final class RouteConstraintsView extends AbstractTableModel {
		private static final int COL_NAME = 0;
		private static final int COL_AVOID_HOSTILE = 1;
		private static final int COL_FRIENDLY_ONLY = 2;
		private static final int COL_WHITELIST = 3;
		private static final int COL_BLACKLIST = 4;

		/**
		 * Holds the same constraint objects as the faction's map, so cell edits reach the
		 * constraints, but additions and removals show only after update.
		 */
		private ArrayList<PlayerRouteConstraint> constraints = new ArrayList<>(faction.getRouteConstraints().values());

		public PlayerRouteConstraint getConstraint(int row) {
			return constraints.get(row);
		}

		public void update() {
			constraints = new ArrayList<>(faction.getRouteConstraints().values());
			fireTableDataChanged();
		}

		@Override
		public int getRowCount() {
			return constraints.size();
		}

		@Override
		public int getColumnCount() {
			return 5;
		}

		@Override
		public String getColumnName(int column) {
			switch (column) {
			case COL_NAME:
				return "Name";
			case COL_AVOID_HOSTILE:
				return "Avoid Hostile";
			case COL_FRIENDLY_ONLY:
				return "Friendly Only";
			case COL_WHITELIST:
				return "Allowed Systems";
			case COL_BLACKLIST:
				return "Barred Systems";
			default:
				return "col " + column;
			}
		}

		@Override
		public Class<?> getColumnClass(int column) {
			switch (column) {
			case COL_NAME:
				return String.class;
			case COL_AVOID_HOSTILE:
			case COL_FRIENDLY_ONLY:
				return Boolean.class;
			case COL_WHITELIST:
			case COL_BLACKLIST:
				return Integer.class;
			default:
				return Object.class;
			}
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			// Only the two flag columns are editable; the counts change through the toolbar
			// dialogs, and a name is fixed once made.
			return (column == COL_AVOID_HOSTILE) || (column == COL_FRIENDLY_ONLY);
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			final PlayerRouteConstraint constraint = constraints.get(row);

			if (column == COL_AVOID_HOSTILE) {
				// The cast holds because the column class is Boolean, so the table edits these
				// cells with a check box that yields a Boolean.
				constraint.setAvoidHostile((Boolean) value);
			} else if (column == COL_FRIENDLY_ONLY) {
				constraint.setFriendlyOnly((Boolean) value);
			}

			fireTableRowsUpdated(row, row);
		}

		@Override
		public Object getValueAt(int row, int column) {
			final PlayerRouteConstraint constraint = constraints.get(row);

			switch (column) {
			case COL_NAME:
				return constraint.getName();
			case COL_AVOID_HOSTILE:
				return constraint.isAvoidHostile();
			case COL_FRIENDLY_ONLY:
				return constraint.isFriendlyOnly();
			case COL_WHITELIST:
				// Each system set is shown only as its size; for example, a constraint allowing
				// three systems shows 3.
				return constraint.getWhitelist().size();
			case COL_BLACKLIST:
				return constraint.getBlacklist().size();
			default:
				return null;
			}
		}
	}
}
