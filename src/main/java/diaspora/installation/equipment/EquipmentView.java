/*
 * Shows each equipment item's type, its built modules against the specified ones, and its
 * construction progress. The constructor fills the list from the bay's current equipment. After
 * that, add, remove and update queue their work with invokeLater, so that the list change and the
 * matching table event happen together on the event thread. Cells read the equipment live, so the
 * update method only has to tell the table to repaint every row.
 */
package diaspora.installation.equipment;

import diaspora.installation.Installation;
import diaspora.renderer.LongProgress;
import diaspora.renderer.TimedTaskProgress;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * This is a Swing table model over a snapshot of the installation's equipment. The list is changed
 * only inside invokeLater, so rows are added and removed on the event thread that also reads them.
 */
public class EquipmentView extends AbstractTableModel {
    public static final int COL_TYPE = 0;
    public static final int COL_MODULES = 1;
    public static final int COL_CONSTRUCTION = 2;

    private final Installation installation;
    private final List<Equipment> equipment = new ArrayList<Equipment>();

    public EquipmentView(Installation installation) {
        this.installation = installation;
        equipment.addAll(installation.getEquipmentBayModel().getEquipment());
    }

    public Equipment getEquipment(int rowIndex) {
        return equipment.get(rowIndex);
    }

    public void update() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Skips the event when empty, since a row range from 0 to -1 is not a valid range.
                if (equipment.size() > 0) {
                    fireTableRowsUpdated(0, equipment.size() - 1);
                }
            }
        });
    }

    /**
     * The parameter is final so the anonymous Runnable can capture it.
     */
    public void addEquipment(final Equipment e) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                equipment.add(e);
                int size = equipment.size();
                // The new row is always the last one, so the insert event covers only that index.
                fireTableRowsInserted(size - 1, size - 1);
            }
        });
    }

    public void removeEquipment(final Equipment e) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Equipment that is not in the list is ignored, and no event is fired.
                int i = equipment.indexOf(e);
                if (i >= 0) {
                    equipment.remove(i);
                    fireTableRowsDeleted(i, i);
                }
            }
        });
    }

    @Override
    public int getRowCount() {
        return equipment.size();
    }

    @Override
    public int getColumnCount() {
        return 3;
    }

    @Override
    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
        case COL_TYPE: return "Type";
        case COL_MODULES: return "Modules";
        case COL_CONSTRUCTION: return "Construction";
        }
        return "col " + columnIndex;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
        case COL_TYPE: return EquipmentType.class;
        case COL_MODULES: return LongProgress.class;
        case COL_CONSTRUCTION: return TimedTaskProgress.class;
        }
        return Object.class;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Once the installation is destroyed, every cell returns null instead of reading the
        // equipment.
        if (installation.isDestroyed()) {
            return null;
        }
        Equipment e = equipment.get(rowIndex);
        switch (columnIndex) {
        case COL_TYPE: return e.getEquipmentType();
        // Pairs the built count with the specified count so a renderer can draw progress towards
        // the target.
        case COL_MODULES: return new LongProgress(e.getModules(), e.getSpecifiedModules());
        case COL_CONSTRUCTION: return e.getConstructionProgress();
        }
        return null;
    }
}
