/*
 * Shows one table row per proficiency with its type and the faction's level in it. The
 * KnowledgeView model is both the table model and a listener on the faction's knowledge. It is
 * added at the end of the constructor and removed in dispose, and each callback only schedules a
 * full table redraw on the event thread.
 */
package diaspora.faction;

import diaspora.DiasporaContext;
import diaspora.info.InfoPanel;
import diaspora.renderer.ProficiencyRenderer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Tab listing every proficiency and the level the faction has reached in it, kept current by
 * listening to the faction's knowledge.
 */
@SuppressWarnings("serial")
public class FactionKnowledgeViewPanel extends InfoPanel {
	private final FactionKnowledge factionKnowledge;
	/**
	 * Created with the field, so it exists before the constructor sets it on the table and
	 * registers it as a listener.
	 */
	private final KnowledgeView view = new KnowledgeView();

	public FactionKnowledgeViewPanel(DiasporaContext context, Faction faction) {
		super("Knowledge");

		this.factionKnowledge = faction.getFactionKnowledge();

		setLayout(new BorderLayout(0, 0));

		final JTable table = new JTable(view);
		table.setAutoCreateRowSorter(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.getTableHeader().setReorderingAllowed(false);
		table.setDefaultRenderer(Proficiency.class, new ProficiencyRenderer());

		add(new JScrollPane(table), BorderLayout.CENTER);
		setPreferredSize(new Dimension(400, 200));

		// Registering last means the image callback that comes on adding finds the table already
		// built; its only effect is a redraw.
		factionKnowledge.addFactionKnowledgeListener(view);
	}

	@Override
	public void dispose() {
		// Without this, the knowledge would keep calling this model after the panel is closed.
		factionKnowledge.removeFactionKnowledgeListener(view);
	}

	/**
	 * One row per proficiency, in declaration order. Levels are read from the knowledge when a
	 * cell is drawn, and the events only ask for a redraw on the event thread.
	 */
	private final class KnowledgeView extends AbstractTableModel implements FactionKnowledgeListener {
		private final Proficiency[] proficiencies = Proficiency.values();

		@Override
		public int getRowCount() {
			return proficiencies.length;
		}

		@Override
		public int getColumnCount() {
			return 3;
		}

		@Override
		public String getColumnName(int column) {
			switch (column) {
			case 0:
				return "Proficiency";
			case 1:
				return "Type";
			case 2:
				return "Level";
			default:
				return "col " + column;
			}
		}

		@Override
		public Class<?> getColumnClass(int column) {
			switch (column) {
			case 0:
				return Proficiency.class;
			case 1:
				return ProficiencyType.class;
			case 2:
				return ProficiencyLevel.class;
			default:
				return Object.class;
			}
		}

		@Override
		public Object getValueAt(int row, int column) {
			final Proficiency proficiency = proficiencies[row];

			switch (column) {
			case 0:
				return proficiency;
			case 1:
				return proficiency.getType();
			case 2:
				// A proficiency never set stands at its type's initial level, so unset
				// proficiencies still show a level.
				return factionKnowledge.get(proficiency);
			default:
				return null;
			}
		}

		@Override
		public void factionKnowledgeImage(FactionKnowledge knowledge, Map<Proficiency, ProficiencyLevel> proficiencyLevels) {
			refresh();
		}

		@Override
		public void factionProficiencyChanged(FactionKnowledge knowledge, Proficiency proficiency, ProficiencyLevel newLevel) {
			refresh();
		}

		private void refresh() {
			// Posting to the event thread lets the callbacks be made from any thread; their
			// arguments are ignored because getValueAt reads the levels itself.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					fireTableDataChanged();
				}
			});
		}
	}
}
