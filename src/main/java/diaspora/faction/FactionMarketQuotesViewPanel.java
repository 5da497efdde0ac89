/*
 * Lets the player pick another faction from a combo box and shows that faction's bid and offer
 * price for each freight type. The combo box is filled once in the constructor and shows faction
 * names through its renderer. Choosing a faction makes the QuotesView model fire a full data
 * change. The model reads the current selection and asks that faction's controller for a quote
 * each time a cell is read.
 */
package diaspora.faction;

import diaspora.DiasporaContext;
import diaspora.freight.FreightType;
import diaspora.info.InfoPanel;
import diaspora.storyline.classic.FactionMarketQuote;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Tab showing the prices another faction quotes for each freight type: what it pays when buying
 * (bid) and asks when selling (offer). Only factions this one has seen and that have a controller
 * are listed.
 */
@SuppressWarnings("serial")
public class FactionMarketQuotesViewPanel extends InfoPanel {
	private final JComboBox<Faction> cbFaction = new JComboBox<>();
	private final QuotesView view = new QuotesView();

	public FactionMarketQuotesViewPanel(DiasporaContext context, Faction faction) {
		super("Market");

		setLayout(new BorderLayout(0, 0));

		// The list is built once, so a faction that is seen or given a controller later appears
		// only in a newly made panel.
		for (Faction other : context.getFactionManager().getFactions()) {
			if ((other != faction) && (other.getFactionController() != null) && faction.hasSeen(other)) {
				cbFaction.addItem(other);
			}
		}
		cbFaction.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
				// Shows the faction's name rather than Faction's own toString; other values pass
				// through unchanged.
				final Object label = (value instanceof Faction) ? ((Faction) value).getName() : value;
				return super.getListCellRendererComponent(list, label, index, selected, focus);
			}
		});
		cbFaction.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Changing the selection also fires a DESELECTED event for the old item; only the
				// SELECTED event triggers the refresh, so the table redraws once per change.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					view.fireTableDataChanged();
				}
			}
		});

		final JTable table = new JTable(view);
		table.setAutoCreateRowSorter(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.getTableHeader().setReorderingAllowed(false);

		add(cbFaction, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);

		setPreferredSize(new Dimension(400, 200));
	}

	@Override
	public void dispose() {
	}

	/**
	 * One row per freight type. Quotes are asked of the selected faction's controller when a cell
	 * is drawn, so they are always current.
	 */
	private final class QuotesView extends AbstractTableModel {
		private final FreightType[] freightTypes = FreightType.values();

		private FactionMarketQuote getQuote(int row) {
			final Faction selected = (Faction) cbFaction.getSelectedItem();

			// Nothing is selected when no faction qualified; the controller is checked again
			// because it is read afresh here, not taken from when the list was built.
			if ((selected == null) || (selected.getFactionController() == null)) {
				return null;
			}

			return selected.getFactionController().getQuote(freightTypes[row]);
		}

		@Override
		public int getRowCount() {
			return freightTypes.length;
		}

		@Override
		public int getColumnCount() {
			return 3;
		}

		@Override
		public String getColumnName(int column) {
			switch (column) {
			case 0:
				return "Freight";
			case 1:
				return "Bid";
			case 2:
				return "Offer";
			default:
				return "col " + column;
			}
		}

		@Override
		public Class<?> getColumnClass(int column) {
			return (column == 0) ? String.class : Long.class;
		}

		@Override
		public Object getValueAt(int row, int column) {
			if (column == 0) {
				return freightTypes[row].toString();
			}

			final FactionMarketQuote quote = getQuote(row);

			// With no quote, both price cells are null, which JTable draws as empty.
			if (quote == null) {
				return null;
			}

			return (column == 1) ? quote.getBidPrice() : quote.getOfferPrice();
		}
	}
}
