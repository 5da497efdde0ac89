/*
 * Builds, once at construction, the list of factory designs that a design wizard can offer for an
 * installation, and exposes it to a Swing JTable as two read-only columns: factory type and
 * specialization. The row list is fixed once the constructor finishes, and rows are read by index
 * through getDesign or getValueAt.
 */
package diaspora.installation.factory;

import diaspora.freight.FreightType;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class FactoryDesignWizardTableModel extends AbstractTableModel {

    private ArrayList<FactoryDesign> designs;
    private static final int COL_TYPE = 0;
    private static final int COL_SPECIALIZATION = 1;

    /**
     * Rows come in this order. An Extraction design using the parameters' own specialization comes
     * first when extraction is allowed, then the FactoryType values in declaration order. Vacant
     * yields one row with a null specialization, and only when includeVacant is true. Each other
     * type yields one row per output option the parameters support, so a type with no supported
     * option contributes no row.
     */
    public FactoryDesignWizardTableModel(InstallationExtractionParameters parameters, boolean includeVacant) {
        designs = new ArrayList<FactoryDesign>();
        if(parameters.isExtractionAllowed()) {
            designs.add(new FactoryDesign(FactoryType.Extraction, 1L, parameters.getSpecialization()));
        }
        for(FactoryType factoryType : FactoryType.values()) {
            if(factoryType == FactoryType.Vacant) {
                if(includeVacant) {
                    designs.add(new FactoryDesign(factoryType, 1L, null));
                }
            }
            else {
                for(FreightType freightType : factoryType.getOutputOptions()) {
                    if(parameters.supports(freightType)) {
                        designs.add(new FactoryDesign(factoryType, 1L, freightType));
                    }
                }
            }
        }
    }

    /**
     * Returns the backing list itself, not a copy.
     */
    public List<FactoryDesign> getDesigns() {
        return designs;
    }

    public FactoryDesign getDesign(int rowIndex) {
        return designs.get(rowIndex);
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
    public String getColumnName(int column) {
        switch(column) {
        case COL_TYPE:
            return "Type";
        case COL_SPECIALIZATION:
            return "Specialization";
        // Fallback label for indexes outside the two defined columns.
        default:
            return "col " + column;
        }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch(columnIndex) {
        case COL_TYPE:
            return FactoryType.class;
        case COL_SPECIALIZATION:
            return FreightType.class;
        default:
            return Object.class;
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        FactoryDesign design = designs.get(rowIndex);
        switch(columnIndex) {
        case COL_TYPE:
            return design.getFactoryType();
        case COL_SPECIALIZATION:
            return design.getSpecialization();
        default:
            return null;
        }
    }

}
