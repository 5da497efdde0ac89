package diaspora.freight;

import diaspora.renderer.BasisPointsPercentage;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * A {@link TableModel} view of a particular {@link FreightStore}'s limits, with thresholds when set
 *
 * The model is for use with a JTable with 9 columns:
 *
 * <pre>
 *     0  Type
 *     1  Class (of Freight Type)
 *     2  Import Threshold (SCU)
 *     3  Import Limit Price
 *     4  Export Limit Price
 *     5  Export Threshold (SCU)
 *     6  Alert Threshold (SCU)
 *     7  Volume [limit] (SCU)
 *     8  Limit (%)
 * </pre>
 */
public class FreightStoreLimitsView extends AbstractTableModel {

     private FreightStore store;

     /**
      * Rows are FreightType values in ordinal order; the row number is the type index used by the
      * per-type arrays.
      */
     private static final FreightType[] TYPES = FreightType.values();

     /** Must only be updated on the ED thread. */
     private long[] loads = new long[TYPES.length];
     /** Must only be updated on the ED thread. */
     private Long[] importThresholds = new Long[TYPES.length];
     /** Must only be updated on the ED thread. */
     private Long[] exportThresholds = new Long[TYPES.length];
     /** Must only be updated on the ED thread. */
     private Long[] alertThresholds = new Long[TYPES.length];
     /** Must only be updated on the ED thread. */
     private long[] limits = new long[TYPES.length];
     /** Must only be updated on the ED thread. */
     private int[] bpLimits = new int[TYPES.length];
     /** Must only be updated on the ED thread. */
     private Long[] importLimitPrices = new Long[TYPES.length];
     /** Must only be updated on the ED thread. */
     private Long[] exportLimitPrices = new Long[TYPES.length];

     public static final int COL_TYPE         = 0;
     public static final int COL_CLASS        = 1;
     public static final int COL_IMPORT_SCU   = 2;
     public static final int COL_IMPORT_PX    = 3;
     public static final int COL_EXPORT_PX    = 4;
     public static final int COL_EXPORT_SCU   = 5;
     public static final int COL_ALERT        = 6;
     public static final int COL_LIMIT_VOL    = 7;
     public static final int COL_LIMIT_PCT    = 8;

     /** Constructs an empty view */
     public FreightStoreLimitsView() {
          this(null);
     }

     /** Constructs a view. */
     public FreightStoreLimitsView(FreightStore store) {
          this.store = store;
          if (store != null) {
               store.addLimitsView(this);
          }
          // Queued so the table refreshes on the ED thread even when built elsewhere.
          SwingUtilities.invokeLater(new Runnable() {
               public void run() {
                    fireTableDataChanged();
               }
          });
     }

     /* TableModel methods */

     public FreightType getType(int row) {
          // Row index equals type ordinal.
          return TYPES[row];
     }

     public int getRowCount() {
          return TYPES.length;
     }

     public int getColumnCount() {
          // Must match the number of COL_ constants.
          return 9;
     }

     public String getColumnName(int col) {
          switch(col) {
               case COL_TYPE: return "Type";
               case COL_CLASS: return "Class";
               case COL_IMPORT_SCU:     return "Import Threshold (SCU)";
               case COL_IMPORT_PX:      return "Import Limit Price";
               case COL_EXPORT_PX:      return "Export Limit Price";
               case COL_EXPORT_SCU:     return "Export threshold (SCU)";
               case COL_ALERT:          return "Alert threshold (SCU)";
               case COL_LIMIT_VOL: return "Volume [limit] (SCU)";
               case COL_LIMIT_PCT: return "Limit (%)";
               default: return "col " + col;
          }
     }

     public Class<?> getColumnClass(int col) {
          switch(col) {
               case COL_TYPE: return FreightType.class;
               case COL_CLASS: return FreightClass.class;
               case COL_IMPORT_SCU:     return Long.class;
               case COL_IMPORT_PX:      return Long.class;
               case COL_EXPORT_PX:      return Long.class;
               case COL_EXPORT_SCU:     return Long.class;
               case COL_ALERT:          return Long.class;
               case COL_LIMIT_VOL: return Long.class;
               case COL_LIMIT_PCT: return BasisPointsPercentage.class;
               default: return Object.class;
          }
     }

     public Object getValueAt(int row, int col) {
          switch (col) {
               case COL_TYPE: return TYPES[row];
               case COL_CLASS: return TYPES[row].getFreightClass();
               case COL_IMPORT_SCU:     return importThresholds[row];
               case COL_IMPORT_PX:      return importLimitPrices[row];
               case COL_EXPORT_PX:      return exportLimitPrices[row];
               case COL_EXPORT_SCU:     return exportThresholds[row];
               case COL_ALERT:          return alertThresholds[row];
               case COL_LIMIT_VOL: return limits[row];
               // A new wrapper on each call; the table renders basis points as a percentage.
               case COL_LIMIT_PCT: return new BasisPointsPercentage(bpLimits[row]);
               default: return null;
          }
     }

     /** @return The limit as SCU volume. */
     public Long getLimit(int row) {
          return limits[row];
     }
     /** @return The import threshold. */
     public Long getImportThreshold(int row) {
          return importThresholds[row];
     }
     /** @return The import limit price. */
     public Long getImportLimitPrice(int row) {
          return importLimitPrices[row];
     }
     /** @return The export limit price. */
     public Long getExportLimitPrice(int row) {
          return exportLimitPrices[row];
     }
     /** @return The export threshold. */
     public Long getExportThreshold(int row) {
          return exportThresholds[row];
     }
     /** @return The alert threshold. */
     public Long getAlertThreshold(int row) {
          return alertThresholds[row];
     }
     /** @return The load as SCU volume. */
     public long getLoad(int row) {
          return loads[row];
     }
     public boolean isAlertsPacified() {
          // Throws NullPointerException for a view built without a store.
          return store.isAlertsPacified();
     }

     /**
      * The arrays are stored as passed, not copied, so the caller must not change them afterwards;
      * all eight are swapped together on the ED thread so a row never mixes old and new values.
      */
     public void rowsUpdated(final int begin, final int end, final long[] loadsCopy, final Long[] importThresholdsCopy, final Long[] exportThresholdsCopy, final Long[] alertThresholdsCopy, final long[] limitsCopy, final int[] bpLimitsCopy, final Long[] importLimitsCopy, final Long[] exportLimitsCopy) {
          SwingUtilities.invokeLater(new Runnable() {
               public void run() {
                    FreightStoreLimitsView.this.loads = loadsCopy;
                    FreightStoreLimitsView.this.importThresholds = importThresholdsCopy;
                    FreightStoreLimitsView.this.exportThresholds = exportThresholdsCopy;
                    FreightStoreLimitsView.this.alertThresholds = alertThresholdsCopy;
                    FreightStoreLimitsView.this.limits = limitsCopy;
                    FreightStoreLimitsView.this.bpLimits = bpLimitsCopy;
                    FreightStoreLimitsView.this.importLimitPrices = importLimitsCopy;
                    FreightStoreLimitsView.this.exportLimitPrices = exportLimitsCopy;
                    // Fired after every array is replaced so the table reads a consistent row.
                    fireTableRowsUpdated(begin, end);
               }
          });
     }

     public void tableDataChanged(final long[] loadsCopy, final Long[] importThresholdsCopy, final Long[] exportThresholdsCopy, final Long[] alertThresholdsCopy, final long[] limitsCopy, final int[] bpLimitsCopy, final Long[] importLimitsCopy, final Long[] exportLimitsCopy) {
          SwingUtilities.invokeLater(new Runnable() {
               public void run() {
                    FreightStoreLimitsView.this.loads = loadsCopy;
                    FreightStoreLimitsView.this.importThresholds = importThresholdsCopy;
                    FreightStoreLimitsView.this.exportThresholds = exportThresholdsCopy;
                    FreightStoreLimitsView.this.alertThresholds = alertThresholdsCopy;
                    FreightStoreLimitsView.this.limits = limitsCopy;
                    FreightStoreLimitsView.this.bpLimits = bpLimitsCopy;
                    FreightStoreLimitsView.this.importLimitPrices = importLimitsCopy;
                    FreightStoreLimitsView.this.exportLimitPrices = exportLimitsCopy;
                    fireTableDataChanged();
               }
          });
     }

     /**
      * Unregisters from the store so it stops sending updates to this view.
      */
     public void dispose() {
          if (store != null) {
               store.removeLimitsView(this);
          }
     }

     public void update() {
          // Unlike the other updates this is not queued, so it must itself be called on the ED
          // thread.
          fireTableRowsUpdated(0, loads.length - 1);
     }
}
