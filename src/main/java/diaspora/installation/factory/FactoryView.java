/*
 * Backs a Swing table listing an installation's factories, one row per factory and nine columns
 * indexed by the COL constants. The rows start as a copy of the industrial model's factory list
 * and then change only through addFactory and removeFactory. Like update, these post their work
 * with SwingUtilities.invokeLater, so the list change and its table event happen together on the
 * event thread. getValueAt maps each column to an object from the factory, or from the
 * installation's freight store for the produce column. The getColumnClass types let the table pick
 * a renderer per column.
 */
package diaspora.installation.factory;

import diaspora.freight.FreightStore;
import diaspora.freight.FreightType;
import diaspora.installation.Installation;
import diaspora.renderer.Efficiency;
import diaspora.renderer.LongProgress;
import diaspora.renderer.TaskDescriptor;
import diaspora.renderer.TimeProgress;
import diaspora.renderer.TimedTaskProgress;
import diaspora.renderer.Utilization;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class FactoryView extends AbstractTableModel {
    public static final int COL_TYPE = 0;
    public static final int COL_SPECIALIZATION  = 1;
    public static final int COL_MODULES = 2;
    public static final int COL_CONSTRUCTION = 3;
    public static final int COL_EFFICIENCY = 4;
    public static final int COL_UTILIZATION = 5;
    public static final int COL_TASK = 6;
    public static final int COL_PROGRESS = 7;
    public static final int COL_PRODUCE = 8;

    private final Installation installation;
    /**
     * Owned by this model; later changes to the industrial model's own list do not reach it.
     */
    private final List<Factory> factories = new ArrayList<Factory>();

    public FactoryView(Installation installation) {
        this.installation = installation;
        factories.addAll(installation.getIndustrialModel().getFactories());
    }

    public Factory getFactory(int rowIndex) {
        return factories.get(rowIndex);
    }

    /**
     * Signals that every row's values may have changed, for values such as progress that move
     * without rows being added or removed.
     */
    public void update() {
        final AbstractTableModel model = this;
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // With no rows the range would be 0 to -1, so no event is fired.
                if (factories.size() > 0) {
                    model.fireTableRowsUpdated(0, factories.size() - 1);
                }
            }
        });
    }

    public void addFactory(final Factory f) {
        final AbstractTableModel model = this;
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Appends at the end, so with three rows the new factory gets index 3, and that
                // single index is reported as inserted.
                factories.add(f);
                int size = factories.size();
                model.fireTableRowsInserted(size - 1, size - 1);
            }
        });
    }

    public void removeFactory(final Factory f) {
        final AbstractTableModel model = this;
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Finds the row by equals; a factory not in the list is ignored and no event is
                // fired.
                int i = factories.indexOf(f);
                if (i >= 0) {
                    factories.remove(i);
                    model.fireTableRowsDeleted(i, i);
                }
            }
        });
    }

    @Override
    public int getRowCount() {
        return factories.size();
    }

    @Override
    public int getColumnCount() {
        // Must equal the count of COL constants, 0 through 8.
        return 9;
    }

    @Override
    public String getColumnName(int columnIndex) {
        switch(columnIndex) {
        case COL_TYPE: return "Type";
        case COL_SPECIALIZATION: return "Specialization";
        case COL_MODULES: return "Modules";
        case COL_CONSTRUCTION: return "Construction";
        case COL_EFFICIENCY: return "Efficiency";
        case COL_UTILIZATION: return "Utilization";
        case COL_TASK: return "Task";
        case COL_PROGRESS: return "Task Progress";
        case COL_PRODUCE: return "Produce";
        }
        // Reached only for an index outside the nine columns.
        return "col " + columnIndex;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch(columnIndex) {
        case COL_TYPE: return FactoryType.class;
        case COL_SPECIALIZATION: return ManufacturingParameters.class;
        case COL_MODULES: return LongProgress.class;
        case COL_CONSTRUCTION: return TimedTaskProgress.class;
        case COL_EFFICIENCY: return Efficiency.class;
        case COL_UTILIZATION: return Utilization.class;
        case COL_TASK: return TaskDescriptor.class;
        case COL_PROGRESS: return TimeProgress.class;
        case COL_PRODUCE: return LongProgress.class;
        }
        return Object.class;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Once the installation is destroyed, every cell is empty.
        if (installation.isDestroyed()) {
            return null;
        }
        Factory factory = factories.get(rowIndex);
        // Read once here but used only by the produce column.
        FreightType fr = factory.getSpecialization();
        switch(columnIndex) {
        case COL_TYPE: return factory.getFactoryType();
        case COL_SPECIALIZATION: return factory.getManufacturingParameters();
        // Shows the modules built against the number specified.
        case COL_MODULES: return new LongProgress(factory.getModules(), factory.getSpecifiedModules());
        case COL_CONSTRUCTION: return factory.getConstructionProgress();
        case COL_EFFICIENCY: return factory.getEfficiency();
        case COL_UTILIZATION: return factory.getUtilization();
        case COL_TASK: return factory.getTaskDescriptor();
        case COL_PROGRESS: return factory.getTaskProgress();
        case COL_PRODUCE: {
            if (fr == null) {
                return null;
            }
            // Reports the fill level of the specialized freight in the installation's own store
            // against its limit.
            FreightStore freightStore = installation.getInstallationContainer().getFreightStore();
            Long limit = freightStore.getLimit(fr);
            long level = freightStore.getLoad(fr);
            // a missing limit is reported as -1
            return new LongProgress(level, limit == null ? -1L : limit);
        }
        }
        return null;
    }
}
