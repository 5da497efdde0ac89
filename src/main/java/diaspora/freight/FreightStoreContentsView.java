/*
 * Presents a freight store's items as a three-column Swing table model and shows the store's load
 * against its capacity in a progress bar scaled from 0 to PROG_MAX. A non-null store registers the
 * view on construction and pushes whole replacement item lists through the row and update methods.
 * Each of those methods swaps the list on the event dispatch thread, fires the matching table
 * event and refreshes the bar. Reads such as getValueAt and getRowOf see the list most recently
 * installed there, and dispose unregisters the view from the store.
 */
package diaspora.freight;

import diaspora.swing.DProgressBar;

import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * A {@link TableModel} view of particular {@link FreightStore}'s
 * contents, and a JProgressBar indicating its load.
 */
public class FreightStoreContentsView extends AbstractTableModel {

     /**
      * The load-to-capacity ratio is scaled to this, so each unit is one hundredth of a percent;
      * for example, 4500 displays as 45%.
      */
     private final int PROG_MAX = 10000;
     /**
      * Groups thousands and drops decimals, so 12345 renders as "12,345".
      */
     private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0");
     private final JProgressBar pb = new DProgressBar(0, PROG_MAX);

     private FreightStore store;
     /** Must only be updated on the ED thread.  */
     private ArrayList<FreightItem> items = new ArrayList<FreightItem>();

     /** Constructs an empty view */
     public FreightStoreContentsView() {
          // With a null store the bar stays full with the text "- / -", and nothing registers for
          // updates.
          this(null);
     }

     /** Constructs a view. */
     public FreightStoreContentsView(FreightStore store) {
          this.store = store;
          items = new ArrayList<FreightItem>();
          if (store != null) {
               // Registering lets the store call the row and update methods below; dispose
               // reverses it.
               store.addContentsView(this);
          }

          pb.setStringPainted(true);
          // Queued rather than run directly, so the constructor may be called from any thread.
          updateProgressBar();
     }

     public JProgressBar getLoadProgress() {
          return pb;

     }

     /** Queue an update the JProgressBar. */
     public void updateProgressBar() {
          // Any thread may call this; the bar itself is only touched on the event dispatch thread.
          SwingUtilities.invokeLater(new Runnable() {
               public void run() {
                    updateProgressBarImpl();
               }
          });
     }

     /**
      * Update the JProgressBar.
      *
      * MUST BE CALLED on ED thread.
      */
     private void updateProgressBarImpl() {
          if (store == null) {
               pb.setValue(PROG_MAX);
               pb.setString("- / -");
          } else if (store.getCapacity() <= 0) {
               pb.setValue(PROG_MAX);
               pb.setString(String.format("%s / %s",
                         DECIMAL_FORMAT.format(store.getLoad()),
                         DECIMAL_FORMAT.format(store.getCapacity())));
          } else {
               // Worked example: a load of 2,500 with a capacity of 10,000 gives 2500 * 10000 /
               // 10000 = 2500, which is a quarter of the bar.
               int percent = (int)((
                              (double)store.getLoad() * (double)PROG_MAX
                              / (double)store.getCapacity()));
               pb.setValue(percent);
               pb.setString(String.format("%s / %s",
                         DECIMAL_FORMAT.format(store.getLoad()),
                         DECIMAL_FORMAT.format(store.getCapacity())));
          }
     }

     public FreightItem getItem(int i) {
          return items.get(i);
     }

     public int getRowOf(FreightItem item) {
          for (int i = 0; i < items.size(); i++) {
               // Matches with mutableWith rather than equals, returns the first such row, and
               // returns -1 when none match.
               if (items.get(i).mutableWith(item)) {
                    return i;
               }
          }
          return -1;
     }

     /* TableModel methods */

     @Override public int getRowCount() {
          return items.size();
     }

     @Override public int getColumnCount() {
          return 3;
     }

     private static final int COL_DESCRIPTION = 0;
     private static final int COL_CLASS       = 1;
     private static final int COL_VOLUME      = 2;

     @Override public String getColumnName(int i) {
          switch(i) {
               case COL_DESCRIPTION: return "Description";
               case COL_CLASS: return "Class";
               case COL_VOLUME: return "Volume (SCU)";
               default: return "col " + i;
          }
     }

     @Override public Class<?> getColumnClass(int i) {
          switch(i) {
               case COL_DESCRIPTION: return FreightItem.class;
               case COL_CLASS: return FreightClass.class;
               case COL_VOLUME: return Long.class;
               default: return Object.class;
          }
     }

     @Override public Object getValueAt(int row, int col) {
          // A row outside the currently installed list throws IndexOutOfBoundsException.
          FreightItem item = items.get(row);
          switch (col) {

               case COL_DESCRIPTION:
                    return item;

               case COL_CLASS:
                    return item.getType().getFreightClass();

               case COL_VOLUME:
                    return item.getVolume();

               default: return null;
          }
     }

     public void rowsUpdated(final int begin, final int end, final ArrayList<FreightItem> items) {
          SwingUtilities.invokeLater(new Runnable() {
               public void run() {
                    // The list is replaced rather than edited in place. The swap and the event
                    // happen together on the event thread, so a JTable never sees a row count that
                    // disagrees with the event it receives.
                    FreightStoreContentsView.this.items = items;
                    fireTableRowsUpdated(begin, end);
                    updateProgressBarImpl();
               }
          });
     }

     public void rowsInserted(final int begin, final int end, final ArrayList<FreightItem> items) {
          SwingUtilities.invokeLater(new Runnable() {
               public void run() {
                    FreightStoreContentsView.this.items = items;
                    fireTableRowsInserted(begin, end);
                    updateProgressBarImpl();
               }
          });
     }

     public void rowsDeleted(final int begin, final int end, final ArrayList<FreightItem> items) {
          SwingUtilities.invokeLater(new Runnable() {
               public void run() {
                    FreightStoreContentsView.this.items = items;
                    fireTableRowsDeleted(begin, end);
                    updateProgressBarImpl();
               }
          });
     }

     public void tableDataChanged(final ArrayList<FreightItem> items) {
          SwingUtilities.invokeLater(new Runnable() {
               public void run() {
                    FreightStoreContentsView.this.items = items;
                    fireTableDataChanged();
                    updateProgressBarImpl();
               }
          });
     }

     public void dispose() {
          if (store != null) {
               // Stops further callbacks from the store; the last installed list stays readable.
               store.removeContentsView(this);
          }
     }

     public void update(final ArrayList<FreightItem> items) {
          SwingUtilities.invokeLater(new Runnable() {
               public void run() {
                    FreightStoreContentsView.this.items = items;
                    // An empty list is skipped, because firing an update for rows 0 to -1 would
                    // describe an inverted range.
                    if (FreightStoreContentsView.this.items.size() > 0) {
                         fireTableRowsUpdated(0, FreightStoreContentsView.this.items.size() - 1);
                    }
                    updateProgressBarImpl();
               }
          });
     }
}
