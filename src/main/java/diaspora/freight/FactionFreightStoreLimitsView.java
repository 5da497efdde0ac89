/*
 * Table model for a faction's freight store limits, with one row per FreightType in declaration
 * order and eight columns covering type, class, basis-point thresholds and limit prices. It
 * registers as a listener on the limits it shows and turns each update into a one-row refresh on
 * the Swing event thread. setLimits moves the listener registration to the new limits and then
 * refreshes the whole table. dispose should be called when the view is dropped so the limits
 * object stops notifying it. With no limits set, the table has no rows.
 */
package diaspora.freight;

import diaspora.renderer.BasisPointsPercentage;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class FactionFreightStoreLimitsView extends AbstractTableModel implements FreightStoreLimitsListener {

    /**
     * Cached so that a row index equals the FreightType's ordinal, which freightStoreLimitsUpdated
     * relies on to locate a row.
     */
    private static final FreightType[] TYPES = FreightType.values();
    private FreightStoreLimits limits;
    
    public static final int COL_TYPE = 0;
    public static final int COL_CLASS = 1;
    public static final int COL_IMPORT_PCT = 2;
    public static final int COL_IMPORT_PX = 3;
    public static final int COL_EXPORT_PX = 4;
    public static final int COL_EXPORT_PCT = 5;
    public static final int COL_ALERT_PCT = 6;
    public static final int COL_LIMIT_PCT = 7;
    
    public FactionFreightStoreLimitsView(FreightStoreLimits limits) {
        this.limits = limits;

        if (limits != null) {
            limits.addFreightStoreLimitsListener(this);
        }
    }

    public FreightType getType(int index) {
        return TYPES[index];
    }

    @Override
    public int getRowCount() {
        if (limits != null) {
            // Every FreightType gets a row once limits are present, whether or not a limit is set
            // for it.
            return TYPES.length;
        } else {
            return 0;
        }
    }

    @Override
    public int getColumnCount() {
        return 8;
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case COL_TYPE:
                return "Type";
            case COL_CLASS:
                return "Class";
            case COL_IMPORT_PCT:
                return "Import Threshold (%)";
            case COL_IMPORT_PX:
                return "Import Limit Price";
            case COL_EXPORT_PX:
                return "Export Limit Price";
            case COL_EXPORT_PCT:
                return "Export threshold (%)";
            case COL_ALERT_PCT:
                return "Alert threshold (%)";
            case COL_LIMIT_PCT:
                return "Limit (%)";
            default:
                return "col " + column;
        }
    }

    @Override
    public Class<?> getColumnClass(int column) {
        switch (column) {
            case COL_TYPE:
                return FreightType.class;
            case COL_CLASS:
                return FreightClass.class;
            case COL_IMPORT_PCT:
            case COL_EXPORT_PCT:
            case COL_ALERT_PCT:
            case COL_LIMIT_PCT:
                // The threshold columns hold basis points (hundredths of a percent) wrapped in
                // BasisPointsPercentage, so a renderer registered for that class can show them;
                // for example, 2,500 is 25%.
                return BasisPointsPercentage.class;
            case COL_IMPORT_PX:
            case COL_EXPORT_PX:
                return Long.class;
            default:
                return Object.class;
        }
    }

    @Override
    public Object getValueAt(int row, int column) {
        switch (column) {
            case COL_TYPE:
                return TYPES[row];
            case COL_CLASS:
                return TYPES[row].getFreightClass();
            case COL_IMPORT_PCT:
                // The row index is passed straight to the limits getters, so rows and limits must
                // index freight types in the same order.
                return new BasisPointsPercentage(limits.getBPImportThreshold(row));
            case COL_IMPORT_PX:
                return limits.getImportLimitPrice(row);
            case COL_EXPORT_PX:
                return limits.getExportLimitPrice(row);
            case COL_EXPORT_PCT:
                return new BasisPointsPercentage(limits.getBPExportThreshold(row));
            case COL_ALERT_PCT:
                return new BasisPointsPercentage(limits.getBPAlertThreshold(row));
            case COL_LIMIT_PCT:
                return new BasisPointsPercentage(limits.getBPLimit(row));
            default:
                return null;
        }
    }

    public FreightStoreLimits getLimits() {
        return limits;
    }

    public void setLimits(FreightStoreLimits limits) {
        if (this.limits != null) {
            this.limits.removeFreightStoreLimitsListener(this);
        }

        this.limits = limits;

        if (this.limits != null) {
            this.limits.addFreightStoreLimitsListener(this);
        }

        // Deferred to the event dispatch thread so the table is refreshed safely even when
        // setLimits is called from another thread; the limits field itself changes at once.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                fireTableDataChanged();
            }
        });
    }

    @Override
    public void freightStoreLimitsUpdated(FreightStoreLimits limits, FreightType type, int index, final Integer importThreshold, final Integer exportThreshold, final Integer alertThreshold, final Long importPrice, final Long exportPrice) {
        // The row is found from the type's ordinal, not from the index argument. The refresh
        // re-reads values from limits when the row repaints, so the threshold and price arguments
        // are not needed here.
        final int rowIndex = type.ordinal();
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                fireTableRowsUpdated(rowIndex, rowIndex);
            }
        });
    }

    @Override
    public void freightStoreLimitsNameChanged(FreightStoreLimits limits, String oldName, String newName) {
        // The table shows no name, so a rename changes no row.
    }

    public void dispose() {
        // Unregisters so the limits object no longer holds a reference to this view.
        if (limits != null) {
            limits.removeFreightStoreLimitsListener(this);
        }
    }
}
