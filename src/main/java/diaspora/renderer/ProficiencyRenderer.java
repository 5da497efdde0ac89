/*
 * Renders a Proficiency cell as its string form, colored by mapping groups of proficiencies onto
 * freight classes so that related proficiencies share a color. A null cell shows "--" with the
 * coloring used for a null class, and a selected cell has its background darkened. The mapping
 * lives in the public static applyColor, which can color any component, not only this renderer.
 */
package diaspora.renderer;

import diaspora.faction.Proficiency;
import diaspora.freight.FreightClass;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ProficiencyRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable jTable, Object o, boolean selected, boolean focus, int row, int column) {

        Component c = super.getTableCellRendererComponent(jTable, o, selected, focus, row, column);

        if (o == null) {
            setText("--");
            setToolTipText(null);
            FreightClassUtil.applyColor(this, null);
        }
        else {
            Proficiency proficiency = (Proficiency) o;

            setText(proficiency.toString());

            // Goes through the shared mapping below, so tables that color proficiencies some other
            // way stay consistent with this renderer.
            applyColor(this, proficiency);
        }

        // Darkening is applied after the class color, so a selected row still shows which group it
        // belongs to.
        if (selected) {
            Color bg = getBackground();
            setBackground(bg.darker());
        }

        return c;
    }

    /**
     * Freight classes are used here only as a color palette. For example, HullArchitecture,
     * FleetCoordination, Evasion and Targetting all take the PRODUCTS color, while
     * WarpAcceleration alone takes SUPPLIES and JumpRange alone takes MUNITIONS.
     */
    public static void applyColor(Component component, Proficiency proficiency) {

        // Checked before the switch, because switching on a null enum throws NullPointerException.
        if (proficiency == null) {
            FreightClassUtil.applyColor(component, null);
            return;
        }

        switch (proficiency) {

            case EPMAgency:
            case EPMStrength:
                FreightClassUtil.applyColor(component, FreightClass.COMPONENTS);
                break;
            case HullArchitecture:
            case FleetCoordination:
            case Evasion:
            case Targetting:
                FreightClassUtil.applyColor(component, FreightClass.PRODUCTS);
                break;
            case DeflectorStrength:
            case DeflectorStabilization:
            case DeflectorDissociatorResistance:
            case DeflectorNovaResistance:
            case DeflectorAntiMatterResistance:
                FreightClassUtil.applyColor(component, FreightClass.CHEMICALS);
                break;
            case HullAntiMatterResistance:
            case HullDissociatorResistance:
            case HullNovaResistance:
                FreightClassUtil.applyColor(component, FreightClass.AGRICULTURE);
                break;
            case WarpAcceleration:
                FreightClassUtil.applyColor(component, FreightClass.SUPPLIES);
                break;
            case DissociatorYield:
            case EMYield:
            case ExtractionYield:
            case NovaYield:
            case AntiMatterYield:
                FreightClassUtil.applyColor(component, FreightClass.RAW_RESOURCES);
                break;
            case JumpRange:
                FreightClassUtil.applyColor(component, FreightClass.MUNITIONS);
                break;
            case ArmourStrength:
            case ArmourNovaResistance:
            case ArmourAntiMatterResistance:
                FreightClassUtil.applyColor(component, FreightClass.MATERIALS);
                break;
            // Any constant not named above gets the same coloring as a null proficiency.
            default:
                FreightClassUtil.applyColor(component, null);
        }
    }
}
