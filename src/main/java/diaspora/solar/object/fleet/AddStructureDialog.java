/*
 * Lets the user pick one or more structure designs from a faction's design table, set a count and
 * choose location options, then creates new fleet members from those choices. The dialog is modal,
 * and isCancelled stays true unless Ok closed it. addToFleet reads the table selection, the
 * spinner value and the ticked resource types, all held in this dialog's fields. Checkbox
 * listeners keep selectedResourceTypes in step with the boxes, and an extra orbital box appears
 * only for planet locations. Each member created gets a new ship UID, is initialised with the
 * context, attached to the fleet and recovered.
 */
package diaspora.solar.object.fleet;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.faction.FactionStructureDesignView;
import diaspora.renderer.DesignatedString;
import diaspora.renderer.DesignatedStringRenderer;
import diaspora.renderer.DesignationRenderer;
import diaspora.renderer.DoubleRenderer;
import diaspora.renderer.LongRenderer;
import diaspora.resource.ResourceType;
import diaspora.solar.object.fleet.member.DefaultFleetMember;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.StaticHullDesign;
import diaspora.swing.DiasporaSwingUtilities;
import diaspora.swing.IntegerSpinnerNumberModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

public class AddStructureDialog extends JDialog {

    private static final Logger logger = Logger.getLogger(AddStructureDialog.class.getName());

    private final DiasporaContext context;
    private final Faction faction;
    private final StructureLocation type;
    private final FactionStructureDesignView tableModel;
    private final JTable table;
    private final JSpinner spinCount;
    /**
     * Starts true, so closing the window or pressing Cancel both read as cancelled; only Ok sets
     * it false.
     */
    private boolean cancelled = true;

    private final List<ResourceType> resourceTypes;
    /**
     * Holds the resource types whose box is ticked. EnumSet iterates in the enum's declaration
     * order, which fixes the order in which addToFleet creates members.
     */
    private final Set<ResourceType> selectedResourceTypes = EnumSet.noneOf(ResourceType.class);
    /**
     * Added to the panel only when type is Planet, and only the Planet branch of addToFleet reads
     * it.
     */
    private final JCheckBox orbital = new JCheckBox("orbital");

    public AddStructureDialog(Window window, DiasporaContext context, Faction faction,
            Fleet fleet, StructureLocation type, List<ResourceType> resourceTypes,
            ResourceType defaultResourceType) {
        // The fleet is used here only for the title and is not kept; addToFleet takes it as a
        // parameter.
        super(window, "[" + fleet.getName() + "]: Add Structure", Dialog.ModalityType.APPLICATION_MODAL);
        this.context = context;
        this.faction = faction;
        this.type = type;
        this. resourceTypes = resourceTypes;
        this.tableModel = new FactionStructureDesignView(faction);
        this.table = new JTable(tableModel);

        this.setLayout(new BorderLayout());

        // The model is given 1, 1 and 16; addToFleet reads its value as the number of copies per
        // selected design.
        spinCount = DiasporaSwingUtilities.createIntegerJSpinner(
                new IntegerSpinnerNumberModel(1, 1, 16));

        this.add(getMainPanel(defaultResourceType), BorderLayout.CENTER);
        this.add(getButtonsPanel(), BorderLayout.SOUTH);

        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        this.setPreferredSize(new Dimension(1200, 400));
    }

    private Component getDesignsTablePanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        // The row sorter has to exist before the toggleSortOrder calls below, because getRowSorter
        // returns null without one.
        table.setAutoCreateRowSorter(true);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.getTableHeader().setReorderingAllowed(false);
        // initial sort: by column 1, ties by column 3 descending
        table.getRowSorter().toggleSortOrder(3);
        table.getRowSorter().toggleSortOrder(3);
        table.getRowSorter().toggleSortOrder(1);
        table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Renderers are picked by the column class that the table model reports.
        table.setDefaultRenderer(Designation.class, new DesignationRenderer());
        table.setDefaultRenderer(DesignatedString.class, new DesignatedStringRenderer());
        table.setDefaultRenderer(Long.class, new LongRenderer());
        table.setDefaultRenderer(Double.class, new DoubleRenderer());
        table.getColumnModel().getColumn(0).setPreferredWidth(200);
        panel.setPreferredSize(new Dimension(800, 400));
        return panel;
    }

    private final Component getTitledComponent(Component comp, String title) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(comp, BorderLayout.CENTER);
        panel.setBorder(new TitledBorder(title));
        return panel;
    }

    private final Component getMainPanel(ResourceType defaultResourceType) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(getTitledComponent(getDesignsTablePanel(), "Designs"), BorderLayout.CENTER);

        JPanel optionsPanel = new JPanel(new BorderLayout());
        // The row count is the ceiling of size/3; for example, 7 types give 2 + 1 = 3 rows. An
        // empty list gives 0, which GridLayout treats as any number of rows of three. If the
        // orbital box pushes the item count past rows*3, GridLayout adds columns, because a
        // non-zero row count takes precedence.
        int numItemRows = resourceTypes.size() / 3;
        if (resourceTypes.size() % 3 != 0) numItemRows++;
        JPanel itemPanel = new JPanel(new GridLayout(numItemRows, 3));
        for (final ResourceType t : resourceTypes) {
            final JCheckBox cb = new JCheckBox(t.toString());
            // The listener is registered before setSelected below, so a preselected box also puts
            // its type into selectedResourceTypes.
            cb.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    if (cb.isSelected()) {
                        selectedResourceTypes.add(t);
                    } else {
                        selectedResourceTypes.remove(t);
                    }
                }
            });
            itemPanel.add(cb);
            // Preselects the default type, or the only type when there is just one.
            if (t == defaultResourceType || resourceTypes.size() == 1) {
                cb.setSelected(true);
            }
        }
        if (type == StructureLocation.Planet) {
            itemPanel.add(orbital);
        }

        optionsPanel.add(getTitledComponent(itemPanel, "Location"), BorderLayout.CENTER);
        optionsPanel.add(getTitledComponent(spinCount, "Count"), BorderLayout.SOUTH);

        panel.add(optionsPanel, BorderLayout.SOUTH);

        return panel;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Each new member is initialised with the shared context, given the fleet, and then has
     * recover called on it, in that order.
     */
    public void addMember(Fleet fleet, DefaultFleetMember member) {
        member.init(context);
        member.setFleet(fleet);
        member.recover();
    }

    public void addToFleet(Fleet fleet) {
        // The value is cast to Integer, so the spinner model must hold Integer values.
        int quantity = (Integer)spinCount.getValue();
        for (int rowI : table.getSelectedRows()) {
            // Selected view rows are converted to model indices because sorting reorders the view.
            StaticHullDesign design = tableModel.getMember(table.convertRowIndexToModel(rowI));
            // Example: two designs selected, count 3, two resource types ticked and no orbital
            // gives 2*3*2 = 12 members.
            for (int count = 0; count < quantity; count++) {
                switch (type) {
                    // For planets: one base per ticked resource type, plus one station with no
                    // resource type if orbital is ticked. With no types ticked, a single station
                    // is created if orbital is ticked, otherwise a single base with a null
                    // resource type.
                    case Planet:
                        if (selectedResourceTypes.size() > 0) {
                            for (ResourceType r : selectedResourceTypes) {
                                // Every member gets a fresh ship UID and a new skill model from
                                // the faction.
                                addMember(fleet, design.createNewBaseFleetMember(
                                        context.getUIDManager().obtainShipUID(), faction.createSkillModel(), r));
                            }
                            if (orbital.isSelected()) {
                                addMember(fleet, design.createNewStationFleetMember(
                                        context.getUIDManager().obtainShipUID(), faction.createSkillModel(), null));
                            }
                        } else if (orbital.isSelected()) {
                            addMember(fleet, design.createNewStationFleetMember(
                                    context.getUIDManager().obtainShipUID(), faction.createSkillModel(), null));
                        } else {
                            addMember(fleet, design.createNewBaseFleetMember(
                                    context.getUIDManager().obtainShipUID(), faction.createSkillModel(), null));
                        }
                        break;
                    // Any other location creates stations only: one per ticked resource type, or a
                    // single one with a null type when none is ticked.
                    default:
                        if (selectedResourceTypes.size() > 0) {
                            for (ResourceType r : selectedResourceTypes) {
                                addMember(fleet, design.createNewStationFleetMember(
                                        context.getUIDManager().obtainShipUID(), faction.createSkillModel(), r));
                            }
                        } else {
                            addMember(fleet, design.createNewStationFleetMember(
                                    context.getUIDManager().obtainShipUID(), faction.createSkillModel(), null));
                        }
                        break;
                }
            }
        }
    }

    private Component getButtonsPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        JButton buttonCancel = new JButton("Cancel");
        buttonCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cancelled = true;
                setVisible(false);
                dispose();
            }
        });
        JButton buttonOk = new JButton("Ok");
        buttonOk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Ok is the only path that clears the cancelled flag before the dialog is
                // disposed.
                cancelled = false;
                setVisible(false);
                dispose();
            }
        });
        panel.add(buttonOk);
        panel.add(buttonCancel);
        return panel;
    }

}
