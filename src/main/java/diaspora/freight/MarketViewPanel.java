/*
 * Shows a freight store's market as a sortable Swing table inside an info panel titled Market. The
 * constructor keeps its arguments and builds the table at once. createMarketPanel wraps the store
 * in a FreightStoreMarketView model, installs renderers for Long, FreightType and FreightClass
 * cells, and attaches a row sorter over that model. dispose clears the open flag and hands
 * disposal on to the model.
 */
package diaspora.freight;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.info.InfoPanel;
import diaspora.renderer.FreightClassRenderer;
import diaspora.renderer.FreightTypeRenderer;
import diaspora.renderer.LongRenderer;
import diaspora.solar.object.fleet.Fleet;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.text.DecimalFormat;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableRowSorter;

public class MarketViewPanel extends InfoPanel {
    private final static TableCellRenderer LONG_RENDERER = new LongRenderer();
    private final static DecimalFormat PCT_FORMAT = new DecimalFormat("#,##0.00");
    /**
     * Starts true and is cleared only by dispose.
     */
    public boolean open = true;
    private final Fleet fleet;
    private final Faction faction;
    private final FreightStore store;
    private final DiasporaContext context;
    private FreightStoreMarketView marketView;
    private TableRowSorter<FreightStoreMarketView> tableSorter;

    public MarketViewPanel(Fleet fleet, Faction faction, FreightStore store, DiasporaContext context) {
        super("Market");
        setLayout(new BorderLayout());
        this.fleet = fleet;
        this.faction = faction;
        this.store = store;
        this.context = context;
        // The table is built during construction, so marketView is already set whenever dispose is
        // called.
        add(createMarketPanel(), BorderLayout.CENTER);
    }

    public JPanel createMarketPanel() {
        final JPanel panel = new JPanel(new BorderLayout());
        panel.setName("Market");
        // Each call makes a fresh model and sorter and overwrites these fields, so dispose reaches
        // only the latest model.
        marketView = new FreightStoreMarketView(store);
        final JTable table = new JTable(marketView);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.getTableHeader().setReorderingAllowed(false);
        // Left off so the table makes no sorter of its own; the TableRowSorter built below is set
        // explicitly instead.
        table.setAutoCreateRowSorter(false);
        table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setDefaultRenderer(Long.class, LONG_RENDERER);
        table.setDefaultRenderer(FreightType.class, new FreightTypeRenderer());
        table.setDefaultRenderer(FreightClass.class, new FreightClassRenderer());
        tableSorter = new TableRowSorter<FreightStoreMarketView>(marketView);
        // Re-sorts whenever the model reports an update, keeping the row order right as quotes
        // change.
        tableSorter.setSortsOnUpdates(true);
        table.setRowSorter(tableSorter);
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        panel.setPreferredSize(new Dimension(400, 200));
        return panel;
    }

    public FreightStore getFreightStore() {
        return store;
    }

    public void dispose() {
        open = false;
        marketView.dispose();
    }
}
