/*
 * Shows two tables for a faction and the viewing faction, other: the treaties in force and the
 * faction's offers. Both table models are built from the one relation taken from faction to other
 * and are released in dispose. When the viewer is a player faction other than the one shown, each
 * table gets a toolbar action that is enabled while a row is selected. Cancelling sends the treaty
 * type to the faction manager with the viewer first; accepting goes through accept, which
 * dispatches on the offered type and takes the cost from the viewer's drams.
 */
package diaspora.faction.diplomacy;

import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.command.ToolAction;
import diaspora.faction.Faction;
import diaspora.faction.FactionController;
import diaspora.info.InfoPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.math.BigInteger;

import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Tab showing the treaties in force between a faction and the viewing faction, and those the
 * faction offers. The viewing player can accept an offer, paying its cost, and cancel a treaty
 * other than war.
 */
@SuppressWarnings("serial")
public class FactionDiplomaticTreatiesViewPanel extends InfoPanel {
	private final DiasporaContext context;
	private final Faction faction;
	/**
	 * The viewing faction; both actions act for it and its drams pay for accepted offers.
	 */
	private final Faction other;
	private final FactionRelation relation;
	private final TreatyView treatyView;
	private final PossibleTreatyView possibleTreatyView;

	public FactionDiplomaticTreatiesViewPanel(final DiasporaContext context, final Faction faction, final Faction other) {
		super("Treaties");

		this.context = context;
		this.faction = faction;
		this.other = other;
		// The relation runs from the faction to the viewer, so its possible treaties are the
		// faction's offers.
		this.relation = faction.getRelationTo(other);
		// The two views share one relation; dispose must release both.
		this.treatyView = new TreatyView(relation);
		this.possibleTreatyView = new PossibleTreatyView(relation);

		final JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(getActivePanel());
		panel.add(getOfferedPanel());

		setLayout(new BorderLayout());
		add(panel, BorderLayout.CENTER);
		setPreferredSize(new Dimension(400, 200));
	}

	private Component getActivePanel() {
		final JTable table = createTable(treatyView);

		final ToolAction cancelAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_cancel.png"), "cancel treaty") {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A view row index, or -1 when nothing is selected.
				final int row = table.getSelectedRow();

				if (row >= 0) {
					// Converting to a model row keeps the right treaty if the table's view order
					// ever differs from the model's.
					final TreatyType type = treatyView.getDatum(table.convertRowIndexToModel(row)).getType();

					// A war row is ignored here; from this panel a war is ended by accepting an
					// armistice offer, which cancels it in accept.
					if ((type != TreatyType.War) && (JOptionPane.showConfirmDialog(FactionDiplomaticTreatiesViewPanel.this,
							"Really cancel the " + type + "?", "Confirm cancellation", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)) {
						// The viewer is passed first, the same order accept uses for addTreaty.
						context.getFactionManager().cancelTreaty(other, faction, type);
					}
				}
			}
		};

		return getTablePanel(table, cancelAction, "Active");
	}

	private Component getOfferedPanel() {
		final JTable table = createTable(possibleTreatyView);

		final ToolAction acceptAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_accept.png"), "accept treaty") {
			@Override
			public void actionPerformed(ActionEvent e) {
				final int row = table.getSelectedRow();

				if (row >= 0) {
					FactionDiplomaticTreatiesViewPanel.this.accept(possibleTreatyView.getDatum(table.convertRowIndexToModel(row)));
				}
			}
		};

		return getTablePanel(table, acceptAction, "Offered");
	}

	/**
	 * War is declared rather than agreed, and an armistice ends the war. Restitution is paid to the
	 * faction's controller and makes no treaty. Every other offer becomes a treaty on both sides.
	 */
	private void accept(final PossibleTreaty possibleTreaty) {
		final TreatyType type = possibleTreaty.getType();

		if (type == TreatyType.War) {
			if (JOptionPane.showConfirmDialog(this, "Really declare war on " + faction.getName() + "?", "Confirm war",
					JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				// War costs nothing and bypasses the faction manager; only the viewer's hostility
				// towards the faction is set.
				other.setHostileTowards(faction);
			}
			return;
		}

		final BigInteger cost = possibleTreaty.getCostDrams();

		// Checked before anything changes: holding 40 against a cost of 50 shows the error and
		// keeps all state; holding exactly 50 passes and leaves 0.
		if (other.getDrams().compareTo(cost) < 0) {
			JOptionPane.showMessageDialog(this, "The " + type + " costs more than you hold", "Failed to accept treaty",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Paid by adding the negated cost, before the treaty or restitution takes effect.
		other.incDrams(cost.negate());

		if (type == TreatyType.Restitution) {
			// The offer is removed so it cannot be paid twice; with no controller the payment and
			// removal still happen but nobody is told.
			relation.removePossibleTreaty(TreatyType.Restitution);
			final FactionController controller = faction.getFactionController();

			if (controller != null) {
				controller.acceptRestitution(other);
			}
		} else {
			if (type == TreatyType.Armistice) {
				// The war is cancelled before the armistice is added, so the two never stand
				// together.
				context.getFactionManager().cancelTreaty(other, faction, TreatyType.War);
			}

			context.getFactionManager().addTreaty(other, faction, type);
		}
	}

	private static JTable createTable(javax.swing.table.TableModel model) {
		final JTable table = new JTable(model);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.getTableHeader().setReorderingAllowed(false);
		// Single selection means each action works on exactly one row.
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		return table;
	}

	/**
	 * The action is offered only to the player viewing the faction, and is enabled while a row is
	 * selected.
	 */
	private Component getTablePanel(final JTable table, final ToolAction action, final String title) {
		final JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		panel.setBorder(new TitledBorder(title));

		// Anyone else sees read-only tables with no toolbar.
		if (other.isPlayerFaction() && (other != faction)) {
			// Starts disabled; the listener below enables it once a row is selected and disables
			// it again when the selection is cleared.
			action.setEnabled(false);
			table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					if (!e.getValueIsAdjusting()) {
						action.setEnabled(table.getSelectedRow() >= 0);
					}
				}
			});

			final JToolBar toolbar = new JToolBar(JToolBar.VERTICAL);
			toolbar.add(action);
			toolbar.setFloatable(false);
			panel.add(toolbar, BorderLayout.EAST);
		}

		return panel;
	}

	@Override
	public void dispose() {
		// Releases the two views built in the constructor.
		treatyView.dispose();
		possibleTreatyView.dispose();
	}
}
