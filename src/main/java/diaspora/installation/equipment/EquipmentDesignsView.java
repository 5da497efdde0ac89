/*
 * Builds a two-column table model that holds one design per equipment type, in the enum's
 * declaration order. The constructor copies the given designs, looks them up by type, and fills
 * any gap with a zero-module design; the drive types are left out entirely for a non-mobile hull.
 * The table exposes no cell editing, so changes made through getDesign show up in the rows but
 * fire no table event.
 */
package diaspora.installation.equipment;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/**
 * A table with one equipment design per equipment type, a type the given designs lack shown with
 * no modules. The drives are listed only for a mobile hull.
 */
public class EquipmentDesignsView extends AbstractTableModel {
    public static final int COL_TYPE = 0;
    public static final int COL_MODULES = 1;

    private final List<EquipmentDesign> designs = new ArrayList<EquipmentDesign>();

    public EquipmentDesignsView(List<EquipmentDesign> existing, boolean mobile) {
        final Map<EquipmentType, EquipmentDesign> byType = new EnumMap<EquipmentType, EquipmentDesign>(EquipmentType.class);
        for (EquipmentDesign design : existing) {
            // Copies, so later edits never reach the caller's designs; if two designs share a
            // type, the later one wins.
            byType.put(design.getType(), design.copy());
        }
        for (EquipmentType type : EquipmentType.values()) {
            // Drive designs in the input are dropped for a non-mobile hull, not just hidden.
            if (!mobile && (type == EquipmentType.WarpDrive || type == EquipmentType.JumpDrive)) {
                continue;
            }
            final EquipmentDesign design = byType.get(type);
            // A missing type gets a zero-module design, so every row has a design.
            designs.add(design == null ? new EquipmentDesign(type, 0) : design);
        }
    }

    public EquipmentDesign getDesign(int rowIndex) {
        return designs.get(rowIndex);
    }

    /**
     * A copy of the designs in table order, including those with no modules.
     */
    public List<EquipmentDesign> getDesigns() {
        // The list is new, but it holds the same design objects as the table.
        return new ArrayList<EquipmentDesign>(designs);
    }

    @Override
    public int getRowCount() {
        return designs.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
        case COL_TYPE: return "Type";
        case COL_MODULES: return "Modules";
        }
        // Columns other than the two known ones fall back to a generic name.
        return "col " + columnIndex;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
        case COL_TYPE: return EquipmentType.class;
        case COL_MODULES: return Long.class;
        }
        return Object.class;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        EquipmentDesign design = designs.get(rowIndex);
        switch (columnIndex) {
        case COL_TYPE: return design.getType();
        case COL_MODULES: return design.getModules();
        }
        return null;
    }
}
