/*
 * Table model over a snapshot of solar systems, one row per system, with eight fixed columns
 * addressed by the COL_ constants. The constructor copies the collection into a list, so later
 * changes to the passed collection do not alter the rows and row indexes stay stable. getSystem
 * maps a model row index back to its system. Column names, classes and values are all chosen by
 * switching on the same constants.
 */
package diaspora.galactic;

import diaspora.solar.SolarModel;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.table.AbstractTableModel;

/**
 * Simple table model to provide the system choice.
 * 
 */
public class ClusterChooseSystemView extends AbstractTableModel {
    private final ArrayList<SolarModel> systems;

    public final static int COL_NAME = 0;
    public final static int COL_CLASS = 1;
    public final static int COL_ROCKY = 2;
    public final static int COL_GAS = 3;
    public final static int COL_SATELLITES = 4;
    public final static int COL_POSITION_RADIUS = 5;
    public final static int COL_POSITION_ANGLE = 6;
    public final static int COL_REACHABLE = 7;


    public ClusterChooseSystemView(Collection<SolarModel> models) {
        this.systems = new ArrayList<SolarModel>(models);
    }
    
    public SolarModel getSystem(int index){
        return systems.get(index);
    }

    @Override
    public int getRowCount() {
        return systems.size();
    }

    public int getColumnCount() {
        // Fixed at eight to match COL_NAME through COL_REACHABLE; adding a column means raising
        // this and extending each switch.
        return 8;
    }

    @Override
    public String getColumnName(int columnIndex) {
        switch (columnIndex){
        case COL_NAME:
            return "Name";
        case COL_CLASS:
            return "Class";
        case COL_ROCKY:
            return "Rocky Planets";
        case COL_GAS:
            return "Gas Giants";
        case COL_SATELLITES:
            return "Satellites";
        case COL_POSITION_RADIUS:
            return "Position r (Pc)";
        case COL_POSITION_ANGLE:
            return "Position \u03B8";
        case COL_REACHABLE:
            return "Reachable";
        default:
            // Reached only for indexes outside 0 to 7.
            return "col " + columnIndex;
        }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex){
        case COL_NAME:
        case COL_CLASS: 
            return String.class;
        case COL_ROCKY:
        case COL_GAS:
        case COL_SATELLITES: 
            return Integer.class;
        case COL_POSITION_RADIUS:
        case COL_POSITION_ANGLE:  
            return Double.class;
        case COL_REACHABLE:
            return Boolean.class;
        default:
            return Object.class;
        }
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        final SolarModel system = systems.get(rowIndex);
        // A null entry in the copied collection yields an empty row rather than an exception.
        if (system == null) {
            return null;
        }

        switch(columnIndex){
        case COL_NAME:
            return system.getName();
        case COL_CLASS:
            return system.getBriefSystem();
        case COL_ROCKY:
            return system.getNumberOfRockyPlanets();
        case COL_GAS:
            return system.getNumberOfGasGiants();
        case COL_SATELLITES:
            return system.getNumberOfSatellites();
        case COL_POSITION_RADIUS:
            // The radius is divided by GalacticModel.PARSEC so the column is in parsecs, as its
            // header says.
            return system.getPosition().getRadius()/GalacticModel.PARSEC;
        case COL_POSITION_ANGLE:
            return system.getPosition().getAngle();
        case COL_REACHABLE:
            // The Reachable column shows whether the system is a starter system.
            return system.isStarterSystem();
        default:
            return null;
        }
    }
}
