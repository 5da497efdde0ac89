/*
 * Builds a two-tab designs panel, ships and structures, each a sorted single-selection table over
 * a design view of the faction with a vertical toolbar. getShipPanel and getStructurePanel each
 * make the same six actions for their kind of design. Each action opens a design dialog or a file
 * dialog and passes the result to the faction's add, update or remove method for that kind.
 * getDesignPanel then lays out the table and, for the player faction, adds a show action and ties
 * the row-bound actions' enabled state to the selection. The two views are created in the
 * constructor and released together in dispose.
 */
package diaspora.faction;

import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.command.ToolAction;
import diaspora.game.GameFactory;
import diaspora.info.InfoGenerator;
import diaspora.info.InfoPanel;
import diaspora.solar.object.fleet.member.MobileHullDesign;
import diaspora.solar.object.fleet.member.StaticHullDesign;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.UUID;
import java.util.function.IntFunction;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Tab listing a faction's ship and structure designs. The player can create, copy, edit, delete
 * and show designs, and save and load them to and from a file; other factions' designs are only
 * shown.
 */
@SuppressWarnings("serial")
public class FactionDesignViewPanel extends InfoPanel {
	private final DiasporaContext context;
	private final Faction faction;
	/**
	 * Table models for the two tabs, built from the faction and disposed with the panel.
	 */
	private final FactionShipDesignView shipView;
	private final FactionStructureDesignView structureView;

	public FactionDesignViewPanel(DiasporaContext context, Faction faction) {
		super("Designs");

		this.context = context;
		this.faction = faction;
		this.shipView = new FactionShipDesignView(faction);
		this.structureView = new FactionStructureDesignView(faction);

		setLayout(new BorderLayout(0, 0));

		final JTabbedPane pane = new JTabbedPane();
		pane.add("Ships", getShipPanel());
		pane.add("Structures", getStructurePanel());
		add(pane, BorderLayout.CENTER);

		setPreferredSize(new Dimension(600, 300));
	}

	/**
	 * Shared table setup: sorting starts ascending on column 0, and single selection means
	 * getSelectedRow names the one row an action works on. Because rows can be re-sorted, every
	 * action converts the view row to a model row before asking the view for a design.
	 */
	private JTable createTable(javax.swing.table.TableModel model) {
		final JTable table = new JTable(model);
		table.setAutoCreateRowSorter(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.getTableHeader().setReorderingAllowed(false);
		table.getRowSorter().toggleSortOrder(0);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		return table;
	}

	/**
	 * Owner for the design dialogs: the window that holds this panel, or null while the panel is
	 * not in one.
	 */
	private Window getWindow() {
		return SwingUtilities.getWindowAncestor(this);
	}

	private JComponent getShipPanel() {
		final JTable table = createTable(shipView);

		final ToolAction newAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_add.png"), "new design") {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The design is read as soon as setVisible returns, so this step depends on the
				// dialog blocking until the player closes it.
				final ShipDesignDialog dialog = new ShipDesignDialog(context, getWindow(), faction.getFactionKnowledge());
				dialog.pack();
				dialog.setVisible(true);

				if (!dialog.isCancelled()) {
					// A new design gets a fresh random UUID string as its UID, so it never takes
					// over an existing design's identity.
					faction.addShipDesign(dialog.getDesign(UUID.randomUUID().toString()));
				}
			}
		};
		final ToolAction copyAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_page_copy.png"), "copy design") {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A row index below zero means nothing is selected, and the action then does
				// nothing.
				final int row = table.getSelectedRow();

				if (row >= 0) {
					final MobileHullDesign design = shipView.getMember(table.convertRowIndexToModel(row));
					// The final true opens the dialog as a copy of the selected design; the result
					// is added under a new random UID, and the source design is not passed to any
					// faction method.
					final ShipDesignDialog dialog = new ShipDesignDialog(context, getWindow(), faction.getFactionKnowledge(), design, true);
					dialog.pack();
					dialog.setVisible(true);

					if (!dialog.isCancelled()) {
						faction.addShipDesign(dialog.getDesign(UUID.randomUUID().toString()));
					}
				}
			}
		};
		final ToolAction editAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_cog.png"), "edit design") {
			@Override
			public void actionPerformed(ActionEvent e) {
				final int row = table.getSelectedRow();

				if (row >= 0) {
					final MobileHullDesign design = shipView.getMember(table.convertRowIndexToModel(row));
					// Passing false opens the dialog on the selected design itself, for editing.
					final ShipDesignDialog dialog = new ShipDesignDialog(context, getWindow(), faction.getFactionKnowledge(), design, false);
					dialog.pack();
					dialog.setVisible(true);

					if (!dialog.isCancelled()) {
						// getDesign takes no UID here, unlike in new and copy, and the result goes
						// to updateShipDesign rather than being added.
						faction.updateShipDesign(dialog.getDesign());
					}
				}
			}
		};
		final ToolAction deleteAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_delete.png"), "delete design") {
			@Override
			public void actionPerformed(ActionEvent e) {
				final int row = table.getSelectedRow();

				// Deletion happens only when a row is selected and the player answers Yes; any
				// other answer, including closing the box, keeps the design.
				if ((row >= 0) && (JOptionPane.showConfirmDialog(FactionDesignViewPanel.this, "Really delete this design?",
						"Confirm deletion", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)) {
					faction.removeShipDesign(shipView.getMember(table.convertRowIndexToModel(row)));
				}
			}
		};
		final ToolAction saveAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_save.png"), "save designs") {
			@Override
			public void actionPerformed(ActionEvent e) {
				GameFactory.saveShipDesigns(FactionDesignViewPanel.this, faction.getShipDesignsList());
			}
		};
		final ToolAction loadAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_load.png"), "load designs") {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A null result means nothing was loaded. Designs already held (same UID) are kept.
				final List<MobileHullDesign> designs = GameFactory.loadShipDesigns(FactionDesignViewPanel.this, faction);

				if (designs != null) {
					for (MobileHullDesign design : designs) {
						// Each loaded design goes through addShipDesign one at a time, the same
						// path a new design takes.
						faction.addShipDesign(design);
					}
				}
			}
		};

		// The function receives a model row index, because the show action converts the selection
		// before calling it, and it builds the sheet with the faction's knowledge.
		return getDesignPanel(table, row -> shipView.getMember(row).getInfoGenerator(context, faction.getFactionKnowledge()),
				newAction, copyAction, editAction, deleteAction, saveAction, loadAction);
	}

	private JComponent getStructurePanel() {
		final JTable table = createTable(structureView);

		// The structure actions follow the ship ones step for step, using StructureDesignDialog
		// and the faction's structure design methods in place of the ship ones.
		final ToolAction newAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_add.png"), "new design") {
			@Override
			public void actionPerformed(ActionEvent e) {
				final StructureDesignDialog dialog = new StructureDesignDialog(context, getWindow(), faction.getFactionKnowledge());
				dialog.pack();
				dialog.setVisible(true);

				if (!dialog.isCancelled()) {
					faction.addStructureDesign(dialog.getDesign(UUID.randomUUID().toString()));
				}
			}
		};
		final ToolAction copyAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_page_copy.png"), "copy design") {
			@Override
			public void actionPerformed(ActionEvent e) {
				final int row = table.getSelectedRow();

				if (row >= 0) {
					final StaticHullDesign design = structureView.getMember(table.convertRowIndexToModel(row));
					final StructureDesignDialog dialog = new StructureDesignDialog(context, getWindow(), faction.getFactionKnowledge(), design, true);
					dialog.pack();
					dialog.setVisible(true);

					if (!dialog.isCancelled()) {
						faction.addStructureDesign(dialog.getDesign(UUID.randomUUID().toString()));
					}
				}
			}
		};
		final ToolAction editAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_cog.png"), "edit design") {
			@Override
			public void actionPerformed(ActionEvent e) {
				final int row = table.getSelectedRow();

				if (row >= 0) {
					final StaticHullDesign design = structureView.getMember(table.convertRowIndexToModel(row));
					final StructureDesignDialog dialog = new StructureDesignDialog(context, getWindow(), faction.getFactionKnowledge(), design, false);
					dialog.pack();
					dialog.setVisible(true);

					if (!dialog.isCancelled()) {
						faction.updateStructureDesign(dialog.getDesign());
					}
				}
			}
		};
		final ToolAction deleteAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_delete.png"), "delete design") {
			@Override
			public void actionPerformed(ActionEvent e) {
				final int row = table.getSelectedRow();

				if ((row >= 0) && (JOptionPane.showConfirmDialog(FactionDesignViewPanel.this, "Really delete this design?",
						"Confirm deletion", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)) {
					faction.removeStructureDesign(structureView.getMember(table.convertRowIndexToModel(row)));
				}
			}
		};
		final ToolAction saveAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_save.png"), "save designs") {
			@Override
			public void actionPerformed(ActionEvent e) {
				GameFactory.saveStructureDesigns(FactionDesignViewPanel.this, faction.getStructureDesignsList());
			}
		};
		final ToolAction loadAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_load.png"), "load designs") {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A null result means nothing was loaded. Designs already held (same UID) are kept.
				final List<StaticHullDesign> designs = GameFactory.loadStructureDesigns(FactionDesignViewPanel.this);

				if (designs != null) {
					for (StaticHullDesign design : designs) {
						faction.addStructureDesign(design);
					}
				}
			}
		};

		return getDesignPanel(table, row -> structureView.getMember(row).getInfoGenerator(context, faction.getFactionKnowledge()),
				newAction, copyAction, editAction, deleteAction, saveAction, loadAction);
	}

	/**
	 * Lays out the table with the actions beside it. Only the player faction gets the actions;
	 * those that need a row are enabled while one is selected. "show design" shows the sheet that
	 * the given function returns for a model row in the "Design" frame.
	 */
	private JComponent getDesignPanel(final JTable table, final IntFunction<InfoGenerator> sheet, ToolAction newAction,
			final ToolAction copyAction, final ToolAction editAction, final ToolAction deleteAction, ToolAction saveAction,
			ToolAction loadAction) {
		// The table goes in a scroll pane in the centre, with the toolbar, when there is one, on
		// the east side.
		final JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(table), BorderLayout.CENTER);

		if (faction.isPlayerFaction()) {
			// Built here rather than by the callers because both tabs share it; only the sheet
			// function differs.
			final ToolAction showAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_information.png"), "show design") {
				@Override
				public void actionPerformed(ActionEvent e) {
					final int row = table.getSelectedRow();

					if (row >= 0) {
						context.getFrameManager().getDesignFrame().showInfo(sheet.apply(table.convertRowIndexToModel(row)));
					}
				}
			};
			// Nothing is selected when the panel is built, so the four row-bound actions start
			// disabled; new, save and load need no row and stay enabled.
			copyAction.setEnabled(false);
			editAction.setEnabled(false);
			deleteAction.setEnabled(false);
			showAction.setEnabled(false);

			table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					// Events with getValueIsAdjusting set are skipped, so the actions are toggled
					// once when a selection settles rather than at each intermediate step.
					if (!e.getValueIsAdjusting()) {
						final boolean selected = table.getSelectedRow() >= 0;
						copyAction.setEnabled(selected);
						editAction.setEnabled(selected);
						deleteAction.setEnabled(selected);
						showAction.setEnabled(selected);
					}
				}
			});

			final JToolBar toolbar = new JToolBar(JToolBar.VERTICAL);
			toolbar.add(newAction);
			toolbar.add(copyAction);
			toolbar.add(editAction);
			toolbar.add(deleteAction);
			toolbar.add(showAction);
			toolbar.add(saveAction);
			toolbar.add(loadAction);
			// setFloatable(false) keeps the toolbar fixed to the panel's east edge.
			toolbar.setFloatable(false);
			panel.add(toolbar, BorderLayout.EAST);
		}

		return panel;
	}

	@Override
	public void dispose() {
		// Releases the two design views made in the constructor.
		shipView.dispose();
		structureView.dispose();
	}
}
