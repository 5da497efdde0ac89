/*
 * Shows a list of factory designs with their type, specialization and module count. The list can
 * be changed by adding or removing designs, each of which fires a matching row event. The
 * constructor copies the list but not the designs in it, so an edit to a row's size changes the
 * caller's design object. When editable, only the modules column accepts input, and a new value is
 * accepted only if it is a non-negative number.
 */
package diaspora.installation.factory;

import diaspora.freight.FreightType;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A table of factory designs: type, specialization and size. When editable, the size can be typed
 * into the table.
 */
public class FactoryDesignsView extends AbstractTableModel {
    public static final int COL_TYPE = 0;
    public static final int COL_SPECIALIZATION = 1;
    public static final int COL_MODULES = 2;

    private final List<FactoryDesign> designs;
    private final boolean editable;

    public FactoryDesignsView(List<FactoryDesign> designs, boolean editable) {
        // A new list, so adding or removing rows does not touch the caller's list; the design
        // objects are shared.
        this.designs = new ArrayList<FactoryDesign>(designs);
        this.editable = editable;
    }

    public FactoryDesign getDesign(int rowIndex) {
        return designs.get(rowIndex);
    }

    /**
     * A copy of the designs in table order.
     */
    public List<FactoryDesign> getDesigns() {
        return new ArrayList<FactoryDesign>(designs);
    }

    public void addFactoryDesign(FactoryDesign design) {
        designs.add(design);
        // Appended designs are always the last row.
        fireTableRowsInserted(designs.size() - 1, designs.size() - 1);
    }

    public void removeFactoryDesign(FactoryDesign design) {
        // FactoryDesign does not override equals here, so only the same object is found; an equal
        // copy is not.
        int i = designs.indexOf(design);
        if (i >= 0) {
            designs.remove(i);
            fireTableRowsDeleted(i, i);
        }
    }

    @Override
    public int getRowCount() {
        return designs.size();
    }

    @Override
    public int getColumnCount() {
        return 3;
    }

    @Override
    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
        case COL_TYPE: return "Type";
        case COL_SPECIALIZATION: return "Specialization";
        case COL_MODULES: return "Modules";
        }
        return "col " + columnIndex;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
        case COL_TYPE: return FactoryType.class;
        case COL_SPECIALIZATION: return FreightType.class;
        case COL_MODULES: return Long.class;
        }
        return Object.class;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Type and specialization are never editable; the size is editable only when the view was
        // built as editable.
        return editable && columnIndex == COL_MODULES;
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        // Non-numbers and negative values are silently ignored; for example, -5 leaves the size
        // unchanged and fires no event.
        if (columnIndex == COL_MODULES && value instanceof Number && ((Number) value).longValue() >= 0) {
            designs.get(rowIndex).setModules(((Number) value).longValue());
            fireTableRowsUpdated(rowIndex, rowIndex);
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        FactoryDesign design = designs.get(rowIndex);
        switch (columnIndex) {
        case COL_TYPE: return design.getFactoryType();
        case COL_SPECIALIZATION: return design.getSpecialization();
        case COL_MODULES: return design.getModules();
        }
        return null;
    }
}
