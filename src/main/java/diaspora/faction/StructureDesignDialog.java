/*
 * Runs a modal editor for a static structure's design, with text fields for the class and prefix,
 * spinners for the simple module counts, and table views for factories, research facilities,
 * equipment, surface mountings and attributes. Every edit flows into verify(): typed characters,
 * spinner steps and table model events all trigger it. verify() copies the current inputs into the
 * working InstallationDesign and recomputes vacant modules, volume, hull class and the defensive
 * figures. It then refreshes the read-only fields and progress bars, and enables Ok only when a
 * class name is set and the structure has real estate. After the dialog is hidden, callers check
 * isCancelled and then call getDesign() to update the design they passed in, or getDesign(String)
 * to build a new one.
 */
package diaspora.faction;

import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.command.ToolAction;
import diaspora.freight.FreightType;
import diaspora.hardpoint.Emplacement;
import diaspora.hardpoint.HardpointDesignView;
import diaspora.hardpoint.HardpointDialog;
import diaspora.hardpoint.HardpointModel;
import diaspora.hardpoint.HardpointStatus;
import diaspora.hardpoint.HardpointUtil;
import diaspora.hardpoint.MountingList;
import diaspora.installation.InstallationDesign;
import diaspora.installation.InstallationEquipmentBayModel;
import diaspora.installation.equipment.EquipmentCapabilities;
import diaspora.installation.equipment.EquipmentDesign;
import diaspora.installation.equipment.EquipmentDesignsView;
import diaspora.installation.equipment.EquipmentType;
import diaspora.installation.factory.FactoryDesign;
import diaspora.installation.factory.FactoryDesignDialog;
import diaspora.installation.factory.FactoryDesignsView;
import diaspora.installation.factory.FactoryType;
import diaspora.installation.factory.InstallationExtractionParameters;
import diaspora.installation.research.FacilityDesign;
import diaspora.installation.research.FacilityDesignDialog;
import diaspora.installation.research.FacilityDesignsView;
import diaspora.installation.research.FacilityType;
import diaspora.renderer.EmplacementRenderer;
import diaspora.renderer.EquipmentTypeRenderer;
import diaspora.renderer.FacilityTypeRenderer;
import diaspora.renderer.FactoryTypeRenderer;
import diaspora.renderer.FreightTypeRenderer;
import diaspora.renderer.IntegerRenderer;
import diaspora.renderer.LongRenderer;
import diaspora.renderer.ProficiencyRenderer;
import diaspora.solar.object.fleet.member.AttributeView;
import diaspora.solar.object.fleet.member.DefaultAttributeModel;
import diaspora.solar.object.fleet.member.StaticHullDesign;
import diaspora.swing.DProgressBar;
import diaspora.swing.DiasporaSwingUtilities;
import diaspora.swing.LongSpinnerNumberModel;
import diaspora.text.DocumentSizeFilter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.EnumSet;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.text.AbstractDocument;

/**
 * The dialog is application-modal, so the caller's setVisible(true) blocks until the Ok or Cancel
 * handler hides it. The same blocking lets nested dialogs opened from the toolbars be read as soon
 * as setVisible returns.
 */
public class StructureDesignDialog extends JDialog {

    /**
     * Whole-number format with grouping, used for module counts, volumes and the "n/m" labels on
     * the progress bars; for example, 12345 is shown as 12,345.
     */
    private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0");
    /**
     * Three-decimal format for the SEW range, armour and deflector figures; for example, 1.5 is
     * shown as 1.500.
     */
    private final DecimalFormat REAL_FORMAT = new DecimalFormat("#,##0.000");
    /**
     * Integer range of the mounting-volume bar. Scaling the ratio by 10000 keeps fractions of a
     * percent, even though JProgressBar only accepts int values.
     */
    private static final int PROG_MAX = 10000;
    /**
     * Handed on to the nested factory, facility and hardpoint dialogs opened from the toolbars.
     */
    private final DiasporaContext context;

    /**
     * Starts true, so closing the window with its frame button, which only disposes, counts as a
     * cancel. Only the Ok handler sets it to false.
     */
    private boolean cancelled = true;

    /**
     * Class name, the only text input that verify() requires to be non-blank. When an existing
     * design is edited without allowTypeClass, this field is made read-only.
     */
    private JTextField tfTypeClass = new JTextField(20);
    /**
     * Optional name prefix. When it is blank after trimming, verify() uses the class name as the
     * prefix.
     */
    private JTextField tfPrefix;
    /**
     * tfVolume through tfDeflectorRegen are read-only displays rewritten on every verify() pass.
     * tfInitiative holds the hull class string shown under the "Hull Class" label.
     */
    private JTextField tfVolume;
    private JTextField tfSEW;
    private JTextField tfInitiative;
    private JTextField tfArmour;
    private JTextField tfDeflector;
    private JTextField tfDeflectorRegen;
    /**
     * verify() resets this bar's range on each pass: the maximum becomes the permitted mount
     * count, or the bar is pinned at 1 of 1 when the mounting capacity is zero.
     */
    private JProgressBar pbHardpointCountCapacity;
    /**
     * The fill uses the 0..PROG_MAX scale, while the painted text shows the real specified volume
     * over the capacity.
     */
    private JProgressBar pbHardpointVolumeCapacity;
    /**
     * Shows the total attribute points against the fixed ceiling of 60, the same ceiling that
     * checkAttributeButtons enforces for the increment tool.
     */
    private JProgressBar pbAttributePoints;
    /**
     * Read-only count of the modules that verify() adds to reach the minimum hull size required by
     * the mounted volume.
     */
    private JTextField tfVacantRealEstate;
    /**
     * These five counts are edited directly by the user. Each spinner uses a
     * LongSpinnerNumberModel from 0 to Long.MAX_VALUE, and verify() casts their values to Long, so
     * the models must keep producing Long values.
     */
    private JSpinner cargoBayModules, dockModules, shipyardModules,
            accommodationModules, recreationModules;
    /**
     * Read-only totals read back from the installation after verify() has pushed the table
     * contents into it.
     */
    private JTextField tfEquipmentModules;
    private JTextField tfIndustrialModules, tfResearchModules;
    /**
     * Table models over the working installation's design lists. Their table events rerun
     * verify(), and verify() writes their getDesigns() back into the installation.
     */
    private FactoryDesignsView factoryDesigns;
    private FacilityDesignsView facilityDesigns;
    private EquipmentDesignsView equipmentDesigns;
    /**
     * Surface mountings. The add tool compares this view's row count with the mount limit derived
     * from the hull class.
     */
    private HardpointDesignView hardpoints;
    /**
     * Wraps either a fresh DefaultAttributeModel or a copy of the edited design's attribute model.
     */
    private AttributeView attributes;
    /**
     * normalBorder is captured from the class field before anything else touches its border.
     */
    private final Border errorBorder, normalBorder;
    /**
     * typeClass and namePrefix hold the trimmed values from the last verify() pass; both getDesign
     * methods read these fields rather than the text fields.
     */
    private String type, typeClass, namePrefix;
    /**
     * Working installation into which verify() writes every module count and design list. When a
     * design is edited, this is a copy, so the caller's installation stays untouched until
     * getDesign().
     */
    private final InstallationDesign installation;
    /**
     * The design passed to the five-argument constructor, or null. getDesign() writes into this
     * object and returns it, so it is meant for dialogs opened on an existing design.
     */
    private final StaticHullDesign design;

    /**
     * Stays disabled until verify() finds a non-blank class and an installation with more than
     * zero real-estate modules.
     */
    private final JButton ok;
    /**
     * Capability totals derived from the faction's knowledge. verify() recalculates them from the
     * equipment designs before it reads armour and deflector values.
     */
    private final EquipmentCapabilities capabilities;

    /**
     * Opens an empty design. With no existing design, the constructor creates a fresh
     * installation, hardpoint view and attribute model, and the class field stays editable.
     */
    public StructureDesignDialog(DiasporaContext context, Window parent,
            FactionKnowledge knowledge) {
        this(context, parent, knowledge, null, false);
    }

    /**
     * allowTypeClass only has an effect when design is non-null: false locks the class field so
     * the edited design keeps its class. The order matters here. Fields and models are filled
     * first, listeners are attached next, one verify() pass runs, and only then is the layout
     * built.
     */
    public StructureDesignDialog(DiasporaContext context, final Window parent,
            FactionKnowledge knowledge, StaticHullDesign design,
            boolean allowTypeClass) {
        super(parent, "Structure Design",
                Dialog.ModalityType.APPLICATION_MODAL);
        // Both the class and prefix documents get a DocumentSizeFilter built with 24 before any
        // listener is added, so the filter applies to every later edit, including the setText
        // calls below.
        AbstractDocument doc = (AbstractDocument) tfTypeClass.getDocument();
        doc.setDocumentFilter(new DocumentSizeFilter(24));
        tfPrefix = new JTextField(20);
        doc = (AbstractDocument) tfPrefix.getDocument();
        doc.setDocumentFilter(new DocumentSizeFilter(24));
        tfVolume = new JTextField(20);
        tfSEW = new JTextField(20);
        tfInitiative = new JTextField(20);
        tfArmour = new JTextField(20);
        tfDeflector = new JTextField(20);
        tfDeflectorRegen = new JTextField(20);
        pbHardpointCountCapacity = new DProgressBar(0, 1);
        pbHardpointVolumeCapacity = new DProgressBar(0, PROG_MAX);
        pbAttributePoints = new DProgressBar(0, 60);
        tfVacantRealEstate = new JTextField(20);
        tfEquipmentModules = new JTextField(20);
        tfIndustrialModules = new JTextField(20);
        tfResearchModules = new JTextField(20);
        // Red two-pixel border, defined alongside the original field border captured on the next
        // line.
        errorBorder = new LineBorder(Color.RED, 2);
        normalBorder = tfTypeClass.getBorder();
        ok = new JButton("Ok");
        this.context = context;
        // The capability object is created once here and reused by every verify() pass.
        capabilities = new EquipmentCapabilities(knowledge);
        // Ok stays disabled until the verify() call at the end of the constructor decides
        // otherwise.
        ok.setEnabled(false);
        // A single listener instance is shared by the class and prefix fields. Inserts, removals
        // and attribute changes all rerun verify(), which covers both typing and programmatic
        // setText.
        DocumentListener dl = new DocumentListener() {
            @Override
            public void removeUpdate(DocumentEvent e) {
                verify();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                verify();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                verify();
            }
        };
        // Shared by all five module spinners; any value change reruns verify().
        ChangeListener cl = new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent ce) {
                verify();
            }
        };
        // Only the class, prefix and spinners take user input; these fields only display values
        // computed by verify().
        tfVolume.setEditable(false);
        tfSEW.setEditable(false);
        tfInitiative.setEditable(false);
        tfArmour.setEditable(false);
        tfDeflector.setEditable(false);
        tfDeflectorRegen.setEditable(false);
        tfVacantRealEstate.setEditable(false);
        tfEquipmentModules.setEditable(false);
        tfIndustrialModules.setEditable(false);
        tfResearchModules.setEditable(false);
        pbHardpointCountCapacity.setStringPainted(true);
        pbHardpointVolumeCapacity.setStringPainted(true);
        pbAttributePoints.setStringPainted(true);
        tfVacantRealEstate.setHorizontalAlignment(JTextField.RIGHT);
        tfEquipmentModules.setHorizontalAlignment(JTextField.RIGHT);
        tfIndustrialModules.setHorizontalAlignment(JTextField.RIGHT);
        tfResearchModules.setHorizontalAlignment(JTextField.RIGHT);
        // Each spinner gets its own named model so that, when editing, the branch below can
        // preload it from the copied installation.
        LongSpinnerNumberModel cargoModel
                = new LongSpinnerNumberModel(0L, 0L, Long.MAX_VALUE);
        cargoBayModules = DiasporaSwingUtilities.createLongJSpinner(cargoModel);
        LongSpinnerNumberModel dockModel
                = new LongSpinnerNumberModel(0L, 0L, Long.MAX_VALUE);
        dockModules = DiasporaSwingUtilities.createLongJSpinner(dockModel);
        LongSpinnerNumberModel shipyardModel
                = new LongSpinnerNumberModel(0L, 0L, Long.MAX_VALUE);
        shipyardModules = DiasporaSwingUtilities.createLongJSpinner(shipyardModel);
        LongSpinnerNumberModel accommodationModel
                = new LongSpinnerNumberModel(0L, 0L, Long.MAX_VALUE);
        accommodationModules = DiasporaSwingUtilities.createLongJSpinner(accommodationModel);
        LongSpinnerNumberModel recreationModel
                = new LongSpinnerNumberModel(0L, 0L, Long.MAX_VALUE);
        recreationModules = DiasporaSwingUtilities.createLongJSpinner(recreationModel);
        setLayout(new BorderLayout());
        this.design = design;
        // Fresh design: the installation and attribute model start empty and both text fields stay
        // blank.
        if (design == null) {
            installation = new InstallationDesign();
            hardpoints = new HardpointDesignView();
            attributes = new AttributeView(new DefaultAttributeModel());
        } else {
            // The text and spinner values set in this branch are applied before any listener is
            // attached further down, so no verify() runs against a half-built dialog. The
            // installation and attribute model are copies, so Cancel leaves the original design's
            // installation and attributes unchanged.
            installation = design.getInstallationDesign().copy();
            tfTypeClass.setText(design.getTypeClass());
            tfPrefix.setText(design.getNamePrefix());
            cargoModel.setValue(installation.getCargoModules());
            dockModel.setValue(installation.getDockModules());
            shipyardModel.setValue(installation.getShipyardModules());
            accommodationModel.setValue(installation.getAccommodationModules());
            recreationModel.setValue(installation.getRecreationModules());
            if (!allowTypeClass) {
                tfTypeClass.setEditable(false);
            }
            hardpoints = new HardpointDesignView(design.getMountings());
            attributes = new AttributeView(design.getAttributeModel().copy());
        }
        // Seeds the attribute bar before the first verify(), which sets the same value again and
        // adds the "n/60" label.
        int attributePoints = attributes.getModel().getAttributePoints();
        pbAttributePoints.setValue(attributePoints);
        // The three design views are built over the installation's current lists. After the
        // design-specific setup above, this gives the tables the edited design's factories,
        // facilities and equipment.
        equipmentDesigns = new EquipmentDesignsView(
                installation.getEquipmentDesigns(), false);
        factoryDesigns = new FactoryDesignsView(
                installation.getFactoryDesigns(), true);
        facilityDesigns = new FacilityDesignsView(
                installation.getFacilityDesigns(), true);
        // From this point on, every input and table change reruns verify(), keeping the read-only
        // fields and Ok in step with the inputs.
        tfTypeClass.getDocument().addDocumentListener(dl);
        tfPrefix.getDocument().addDocumentListener(dl);
        cargoBayModules.addChangeListener(cl);
        dockModules.addChangeListener(cl);
        shipyardModules.addChangeListener(cl);
        accommodationModules.addChangeListener(cl);
        recreationModules.addChangeListener(cl);
        // Edits made directly on design objects, such as a resize, only reach verify() through the
        // fireTableDataChanged calls in the tool actions.
        factoryDesigns.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent tme) {
                verify();
            }
        });
        facilityDesigns.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent tme) {
                verify();
            }
        });
        equipmentDesigns.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent tme) {
                verify();
            }
        });
        hardpoints.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent tme) {
                verify();
            }
        });
        attributes.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent tme) {
                verify();
            }
        });
        // The first pass fills every read-only field and progress bar and sets Ok's state before
        // the panels below are laid out.
        verify();
        // The modules column sits on the left, the tables in the centre, and Ok/Cancel at the
        // bottom, all inside one scroll pane.
        JPanel content = new JPanel(new BorderLayout());
        content.add(getModulesPanel(), BorderLayout.WEST);
        content.add(getTablesPanel(), BorderLayout.CENTER);
        content.add(getButtonsPanel(), BorderLayout.SOUTH);
        add(new JScrollPane(content), BorderLayout.CENTER);
        // Disposing on close leaves cancelled at its initial true value.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }

    /**
     * Wraps a component in a BorderLayout panel with a titled border. Every labelled field and
     * progress bar goes through this helper.
     */
    private static Component getTitledComponent(Component comp, String title) {
        final JPanel panel = new JPanel(new BorderLayout());
        panel.add(comp, BorderLayout.CENTER);
        panel.setBorder(new TitledBorder(title));
        return panel;
    }

    /**
     * Factories above research facilities fill the centre. Attributes, equipment and mountings
     * stack in a column placed on the west side of the tables area.
     */
    private Component getTablesPanel() {
        final JPanel panel = new JPanel(new BorderLayout());
        final JPanel left = new JPanel(new BorderLayout());
        left.add(getFactoriesTablePanel(), BorderLayout.CENTER);
        left.add(getFacilitiesTablePanel(), BorderLayout.SOUTH);
        panel.add(left, BorderLayout.CENTER);
        final JPanel right = new JPanel(new BorderLayout());
        right.add(getAttributesPanel(), BorderLayout.NORTH);
        right.add(getEquipmentTablePanel(), BorderLayout.CENTER);
        right.add(getHardpointsTablePanel(), BorderLayout.SOUTH);
        panel.add(right, BorderLayout.WEST);
        return panel;
    }

    /**
     * Factory table with a vertical toolbar for add, resize, change specialization and delete. The
     * table has a row sorter, so each selected view row is converted with convertRowIndexToModel
     * before getDesign; view row 0 need not be model row 0.
     */
    private Component getFactoriesTablePanel() {
        final JPanel panel = new JPanel(new BorderLayout());
        final JTable table = new JTable(factoryDesigns);
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        JToolBar toolBar = new JToolBar(JToolBar.VERTICAL);
        ToolAction addTool, changeSizeTool, changeSpecializationTool;
        // Opens FactoryDesignDialog with extraction parameters derived from the working
        // installation and reads its result after setVisible returns. Each returned design is
        // added separately, and each add fires a table event that reruns verify().
        addTool = new ToolAction(
                IconLoader.getIcon("diaspora/icons/dias_add.png"),
                "add factory") {
                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        FactoryDesignDialog fdd
                                = new FactoryDesignDialog(SwingUtilities.getWindowAncestor(
                                                StructureDesignDialog.this), context,
                                        InstallationExtractionParameters.forDesign(
                                                installation),
                                        true);
                        fdd.pack();
                        fdd.setLocationRelativeTo(StructureDesignDialog.this);
                        fdd.setVisible(true);
                        if (fdd.isCancelled()) {
                            return;
                        }
                        for (FactoryDesign design : fdd.getFactoryDesigns()) {
                            factoryDesigns.addFactoryDesign(design);
                        }
                    }
                };
        // Applies one module count to every selected factory. A count of zero removes those
        // factories instead.
        changeSizeTool = new ToolAction(
                IconLoader.getIcon("diaspora/icons/dias_brick_edit.png"),
                "change size of factory") {
                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        int[] rows = table.getSelectedRows();
                        if (rows.length <= 0) {
                            return;
                        }
                        // The spinner starts at the smallest current size among the selected rows;
                        // for selections of 5 and 8 modules it starts at 5.
                        long min = Long.MAX_VALUE;
                        for (int row : rows) {
                            int index = table.convertRowIndexToModel(row);
                            FactoryDesign design = factoryDesigns.getDesign(index);
                            min = Math.min(min, design.getModules());
                        }
                        SpinnerNumberModel snm
                                = new SpinnerNumberModel(min, 0, Long.MAX_VALUE, 1);
                        JSpinner spinner = new JSpinner(snm);
                        int choice = JOptionPane.showOptionDialog(StructureDesignDialog.this,
                                spinner, "Enter number of desired modules",
                                JOptionPane.OK_CANCEL_OPTION,
                                JOptionPane.QUESTION_MESSAGE, null, null, null);
                        if (choice != JOptionPane.OK_OPTION) {
                            return;
                        }
                        // The value is read through Number, so the conversion does not depend on
                        // which boxed type the spinner model holds.
                        long size = ((Number) snm.getValue()).longValue();
                        // items to be removed invalidate all indices at once
                        if (size == 0L) {
                            FactoryDesign[] toRemove = new FactoryDesign[rows.length];
                            for (int i = 0; i < toRemove.length; i++) {
                                int index = table.convertRowIndexToModel(rows[i]);
                                toRemove[i] = factoryDesigns.getDesign(index);
                            }
                            for (FactoryDesign design : toRemove) {
                                factoryDesigns.removeFactoryDesign(design);
                            }
                        } else {
                            // Sizes are changed in place on the design objects, so the model has
                            // to be told explicitly; the resulting event also reruns verify().
                            for (int row : rows) {
                                int index = table.convertRowIndexToModel(row);
                                FactoryDesign design = factoryDesigns.getDesign(index);
                                design.setModules(size);
                            }
                            factoryDesigns.fireTableDataChanged();
                        }
                    }
                };
        // The options come from the first selected row's factory type. The selection listener
        // enables this tool only when every selected row shares one FactoryType, so those options
        // fit every row being changed.
        changeSpecializationTool = new ToolAction(
                IconLoader.getIcon("diaspora/icons/dias_cog.png"),
                "change specialization") {
                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        int[] rows = table.getSelectedRows();
                        if (rows.length <= 0) {
                            return;
                        }
                        int index = table.convertRowIndexToModel(rows[0]);
                        FactoryDesign design = factoryDesigns.getDesign(index);
                        FactoryType factoryType = design.getFactoryType();
                        FreightType[] options
                                = factoryType.getDesignOutputOptions();
                        // A factory type with no output options has nothing to choose, so the
                        // action ends without showing a dialog.
                        if (options == null || options.length <= 0) {
                            return;
                        }
                        JComboBox box = new JComboBox(options);
                        int choice = JOptionPane.showOptionDialog(StructureDesignDialog.this,
                                box, "Change specialization",
                                JOptionPane.OK_CANCEL_OPTION,
                                JOptionPane.QUESTION_MESSAGE, null, null, null);
                        if (choice == JOptionPane.OK_OPTION) {
                            // The combo box lists only the type's options, so the selected item is
                            // always one of the FreightType values shown.
                            FreightType selected = (FreightType) box.getSelectedItem();
                            for (int row : rows) {
                                index = table.convertRowIndexToModel(row);
                                design = factoryDesigns.getDesign(index);
                                design.setSpecialization(selected);
                            }
                        }
                        // Redraws the rows even after a cancel; with no changes made, the extra
                        // verify() it triggers changes nothing.
                        factoryDesigns.fireTableDataChanged();
                    }
                };
        // Confirms first, then collects every design before removing any, so removals cannot shift
        // the indices of rows that still need to be looked up.
        final ToolAction removeTool = new ToolAction(
                IconLoader.getIcon("diaspora/icons/dias_delete.png"),
                "delete factory") {
                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        int[] rows = table.getSelectedRows();
                        if (rows.length <= 0) {
                            return;
                        }
                        // Picks the singular or plural noun; for example, 3 rows gives "Really
                        // delete 3 factories?".
                        String plural = rows.length == 1 ? "factory" : "factories";
                        String msg = "Really delete " + rows.length + " "
                                + plural + "?";
                        String title = "Confirm factory deletion";
                        int choice = JOptionPane.showConfirmDialog(StructureDesignDialog.this,
                                msg, title, JOptionPane.YES_NO_OPTION);
                        if (choice != JOptionPane.YES_OPTION) {
                            return;
                        }
                        FactoryDesign[] toRemove = new FactoryDesign[rows.length];
                        for (int i = 0; i < toRemove.length; i++) {
                            int index = table.convertRowIndexToModel(rows[i]);
                            toRemove[i] = factoryDesigns.getDesign(index);
                        }
                        for (FactoryDesign design : toRemove) {
                            factoryDesigns.removeFactoryDesign(design);
                        }
                    }
                };
        // The delete tool is disabled until the selection listener sees at least one selected row.
        removeTool.setEnabled(false);
        toolBar.add(new JButton(addTool));
        toolBar.add(new JButton(changeSizeTool));
        toolBar.add(new JButton(changeSpecializationTool));
        toolBar.add(new JButton(removeTool));
        toolBar.setFloatable(false);
        panel.add(toolBar, BorderLayout.EAST);
        // Intermediate events during a drag selection are skipped, and enablement is recomputed
        // once the selection settles. For example, two selected rows of the same type enable
        // resize and specialization, while rows of two different types enable resize but not
        // specialization.
        table.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {
                    @Override
                    public void valueChanged(ListSelectionEvent lse) {
                        if (lse.getValueIsAdjusting()) {
                            return;
                        }
                        int[] rows = table.getSelectedRows();
                        changeSizeTool.setEnabled(rows.length >= 1);
                        Set<FactoryType> types = EnumSet.noneOf(
                                FactoryType.class);
                        for (int row : rows) {
                            int index = table.convertRowIndexToModel(row);
                            FactoryDesign design = factoryDesigns.getDesign(index);
                            types.add(design.getFactoryType());
                        }
                        changeSpecializationTool.setEnabled(types.size() == 1);
                        removeTool.setEnabled(rows.length > 0);
                    }
                });
        // Renderers are chosen by column class. The first toggle sorts by column 0 in ascending
        // order when the panel opens.
        table.setDefaultRenderer(Long.class, new LongRenderer());
        table.setDefaultRenderer(FactoryType.class, new FactoryTypeRenderer());
        table.setDefaultRenderer(FreightType.class, new FreightTypeRenderer());
        table.setAutoCreateRowSorter(true);
        table.getRowSorter().toggleSortOrder(0);
        panel.setBorder(new TitledBorder("Factories"));
        panel.setPreferredSize(new Dimension(400, 300));
        return panel;
    }

    /**
     * Builds the facility table in the same way as the factory table, but with FacilityType and
     * Proficiency in place of FactoryType and FreightType. The add dialog receives no extraction
     * parameters.
     */
    private Component getFacilitiesTablePanel() {
        final JPanel panel = new JPanel(new BorderLayout());
        final JTable table = new JTable(facilityDesigns);
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        JToolBar toolBar = new JToolBar(JToolBar.VERTICAL);
        ToolAction addTool, changeSizeTool, changeSpecializationTool;
        addTool = new ToolAction(
                IconLoader.getIcon("diaspora/icons/dias_add.png"),
                "add facility") {
                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        // The nested dialog is read as soon as setVisible returns; each returned
                        // facility is added separately, and each add reruns verify() through the
                        // table listener.
                        FacilityDesignDialog fdd
                                = new FacilityDesignDialog(SwingUtilities.getWindowAncestor(
                                                StructureDesignDialog.this), context,
                                        true);
                        fdd.pack();
                        fdd.setLocationRelativeTo(StructureDesignDialog.this);
                        fdd.setVisible(true);
                        if (fdd.isCancelled()) {
                            return;
                        }
                        for (FacilityDesign design : fdd.getFacilityDesigns()) {
                            facilityDesigns.addFacilityDesign(design);
                        }
                    }
                };
        changeSizeTool = new ToolAction(
                IconLoader.getIcon("diaspora/icons/dias_brick_edit.png"),
                "change size of facility") {
                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        int[] rows = table.getSelectedRows();
                        if (rows.length <= 0) {
                            return;
                        }
                        // The spinner starts at the smallest current size among the selected
                        // facilities. Choosing zero removes them, as in the factory table.
                        long min = Long.MAX_VALUE;
                        for (int row : rows) {
                            int index = table.convertRowIndexToModel(row);
                            FacilityDesign design = facilityDesigns.getDesign(index);
                            min = Math.min(min, design.getModules());
                        }
                        SpinnerNumberModel snm
                                = new SpinnerNumberModel(min, 0, Long.MAX_VALUE, 1);
                        JSpinner spinner = new JSpinner(snm);
                        int choice = JOptionPane.showOptionDialog(StructureDesignDialog.this,
                                spinner, "Enter number of desired modules",
                                JOptionPane.OK_CANCEL_OPTION,
                                JOptionPane.QUESTION_MESSAGE, null, null, null);
                        if (choice != JOptionPane.OK_OPTION) {
                            return;
                        }
                        // The value is read through Number, so the conversion does not depend on
                        // the boxed type inside the spinner model.
                        long size = ((Number) snm.getValue()).longValue();
                        // items to be removed invalidate all indices at once
                        if (size == 0L) {
                            FacilityDesign[] toRemove = new FacilityDesign[rows.length];
                            for (int i = 0; i < toRemove.length; i++) {
                                int index = table.convertRowIndexToModel(rows[i]);
                                toRemove[i] = facilityDesigns.getDesign(index);
                            }
                            for (FacilityDesign design : toRemove) {
                                facilityDesigns.removeFacilityDesign(design);
                            }
                        } else {
                            for (int row : rows) {
                                int index = table.convertRowIndexToModel(row);
                                FacilityDesign design = facilityDesigns.getDesign(index);
                                design.setModules(size);
                            }
                            facilityDesigns.fireTableDataChanged();
                        }
                    }
                };
        changeSpecializationTool = new ToolAction(
                IconLoader.getIcon("diaspora/icons/dias_cog.png"),
                "change specialization") {
                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        int[] rows = table.getSelectedRows();
                        if (rows.length <= 0) {
                            return;
                        }
                        // The specialization options come from the first selected row's
                        // FacilityType. The selection listener keeps this tool enabled only while
                        // all selected rows share that type.
                        int index = table.convertRowIndexToModel(rows[0]);
                        FacilityDesign design = facilityDesigns.getDesign(index);
                        FacilityType facilityType = design.getType();
                        Proficiency[] options
                                = facilityType.getSpecializationOptions();
                        if (options == null || options.length <= 0) {
                            return;
                        }
                        JComboBox box = new JComboBox(options);
                        int choice = JOptionPane.showOptionDialog(StructureDesignDialog.this,
                                box, "Change specialization",
                                JOptionPane.OK_CANCEL_OPTION,
                                JOptionPane.QUESTION_MESSAGE, null, null, null);
                        if (choice == JOptionPane.OK_OPTION) {
                            Proficiency selected = (Proficiency) box.getSelectedItem();
                            for (int row : rows) {
                                index = table.convertRowIndexToModel(row);
                                design = facilityDesigns.getDesign(index);
                                design.setSpecialization(selected);
                            }
                        }
                        facilityDesigns.fireTableDataChanged();
                    }
                };
        // Collects the selected designs before removing any, so the model-index lookups are not
        // disturbed by the removals.
        final ToolAction removeTool = new ToolAction(
                IconLoader.getIcon("diaspora/icons/dias_delete.png"),
                "delete facility") {
                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        int[] rows = table.getSelectedRows();
                        if (rows.length <= 0) {
                            return;
                        }
                        String plural = rows.length == 1 ? "facility"
                                : "facilities";
                        String msg = "Really delete " + rows.length + " "
                                + plural + "?";
                        String title = "Confirm facility deletion";
                        int choice = JOptionPane.showConfirmDialog(StructureDesignDialog.this,
                                msg, title, JOptionPane.YES_NO_OPTION);
                        if (choice != JOptionPane.YES_OPTION) {
                            return;
                        }
                        FacilityDesign[] toRemove = new FacilityDesign[rows.length];
                        for (int i = 0; i < toRemove.length; i++) {
                            int index = table.convertRowIndexToModel(rows[i]);
                            toRemove[i] = facilityDesigns.getDesign(index);
                        }
                        for (FacilityDesign design : toRemove) {
                            facilityDesigns.removeFacilityDesign(design);
                        }
                    }
                };
        removeTool.setEnabled(false);
        toolBar.add(new JButton(addTool));
        toolBar.add(new JButton(changeSizeTool));
        toolBar.add(new JButton(changeSpecializationTool));
        toolBar.add(new JButton(removeTool));
        toolBar.setFloatable(false);
        panel.add(toolBar, BorderLayout.EAST);
        table.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {
                    @Override
                    public void valueChanged(ListSelectionEvent lse) {
                        if (lse.getValueIsAdjusting()) {
                            return;
                        }
                        // Like the factory listener: resize needs one or more rows, specialization
                        // needs a single shared FacilityType, and delete needs any selection.
                        int[] rows = table.getSelectedRows();
                        changeSizeTool.setEnabled(rows.length >= 1);
                        Set<FacilityType> types = EnumSet.noneOf(
                                FacilityType.class);
                        for (int row : rows) {
                            int index = table.convertRowIndexToModel(row);
                            FacilityDesign design = facilityDesigns.getDesign(index);
                            types.add(design.getType());
                        }
                        changeSpecializationTool.setEnabled(types.size() == 1);
                        removeTool.setEnabled(rows.length > 0);
                    }
                });
        // Adds a Proficiency renderer for the specialization column and sorts by column 0 on open.
        table.setDefaultRenderer(Long.class, new LongRenderer());
        table.setDefaultRenderer(FacilityType.class,
                new FacilityTypeRenderer());
        table.setDefaultRenderer(Proficiency.class, new ProficiencyRenderer());
        table.setAutoCreateRowSorter(true);
        table.getRowSorter().toggleSortOrder(0);
        panel.setBorder(new TitledBorder("Research Facilities"));
        panel.setPreferredSize(new Dimension(400, 300));
        return panel;
    }

    /**
     * Attribute table with the points bar above it and increment and decrement tools. Both tools
     * act on the single selected row, and checkAttributeButtons keeps them within the point
     * limits.
     */
    private Component getAttributesPanel() {
        final JPanel panel = new JPanel(new BorderLayout());
        panel.add(getTitledComponent(pbAttributePoints,
                "Attribute Points"), BorderLayout.NORTH);
        final JTable table = new JTable(attributes);
        // Column 0 is widened for names and column 1 narrowed for the numeric value.
        table.getColumnModel().getColumn(0).setPreferredWidth(250);
        table.getColumnModel().getColumn(1).setPreferredWidth(50);
        table.setDefaultRenderer(Integer.class, new IntegerRenderer());
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        JToolBar toolBar = new JToolBar(JToolBar.VERTICAL);
        ToolAction incrementTool, decrementTool;
        // inc and dec take the model index of the selected row. The model event they fire reruns
        // both verify() and the button check registered below.
        incrementTool = new ToolAction(
                IconLoader.getIcon("diaspora/icons/dias_arrow_up.png"),
                "increment") {
                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        int row = table.getSelectedRow();
                        if (row < 0) {
                            return;
                        }
                        int index = table.convertRowIndexToModel(row);
                        attributes.inc(index);
                    }
                };
        incrementTool.setEnabled(false);
        decrementTool = new ToolAction(
                IconLoader.getIcon("diaspora/icons/dias_arrow_down.png"),
                "decrement") {
                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        int row = table.getSelectedRow();
                        if (row < 0) {
                            return;
                        }
                        int index = table.convertRowIndexToModel(row);
                        attributes.dec(index);
                    }
                };
        decrementTool.setEnabled(false);
        toolBar.add(new JButton(incrementTool));
        toolBar.add(new JButton(decrementTool));
        toolBar.setFloatable(false);
        panel.add(toolBar, BorderLayout.EAST);
        table.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {
                    @Override
                    public void valueChanged(ListSelectionEvent lse) {
                        if (lse.getValueIsAdjusting()) {
                            return;
                        }
                        checkAttributeButtons(table, incrementTool,
                                decrementTool);
                    }
                });
        // Listening to the model as well as the selection keeps the buttons correct after an inc
        // or dec reaches a limit; for example, reaching 60 total points disables increment for
        // every row.
        table.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent tme) {
                checkAttributeButtons(table, incrementTool,
                        decrementTool);
            }
        });
        panel.setBorder(new TitledBorder("Attributes"));
        panel.setPreferredSize(new Dimension(400, 200));
        return panel;
    }

    /**
     * Increment is allowed while the total is below 60 and the row's value is below 20; decrement
     * is allowed while the value is above 1. With no selection, both are disabled. For example, a
     * total of 58 with a value of 19 enables increment, and a value of 1 disables decrement.
     */
    private final void checkAttributeButtons(JTable table,
            ToolAction increase, ToolAction decrease) {
        int row = table.getSelectedRow();
        int attributePoints = attributes.getModel().getAttributePoints();
        if (row >= 0) {
            int index = table.convertRowIndexToModel(row);
            int value = attributes.getValue(index);
            increase.setEnabled(attributePoints < 60 && value < 20);
            decrease.setEnabled(value > 1);
        } else {
            increase.setEnabled(false);
            decrease.setEnabled(false);
        }
    }

    /**
     * The equipment table has no add tool, so its rows are the equipment designs already in the
     * working installation. The tools only resize or zero them.
     */
    private Component getEquipmentTablePanel() {
        final JPanel panel = new JPanel(new BorderLayout());
        final JTable table = new JTable(equipmentDesigns);
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        JToolBar toolBar = new JToolBar(JToolBar.VERTICAL);
        ToolAction changeSizeTool;
        changeSizeTool = new ToolAction(
                IconLoader.getIcon("diaspora/icons/dias_brick_edit.png"),
                "change size of equipment") {
                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        int[] rows = table.getSelectedRows();
                        if (rows.length <= 0) {
                            return;
                        }
                        // minSize is the largest type minimum among the selected rows, so any size
                        // chosen is valid for each of them. For example, modules of 4 and 10 with
                        // minimums of 2 and 6 give a spinner floor of 6 and a starting value of
                        // max(4, 6) = 6.
                        long min = Long.MAX_VALUE;
                        long minSize = 0L;
                        for (int row : rows) {
                            int index = table.convertRowIndexToModel(row);
                            EquipmentDesign design = equipmentDesigns.getDesign(index);
                            min = Math.min(min, design.getModules());
                            minSize = Math.max(minSize, design.getType().getMinSize());
                        }
                        SpinnerNumberModel snm
                                = new SpinnerNumberModel(Math.max(min, minSize),
                                        minSize, Long.MAX_VALUE, 1);
                        JSpinner spinner = new JSpinner(snm);
                        int choice = JOptionPane.showOptionDialog(StructureDesignDialog.this,
                                spinner, "Enter number of desired modules",
                                JOptionPane.OK_CANCEL_OPTION,
                                JOptionPane.QUESTION_MESSAGE, null, null, null);
                        if (choice != JOptionPane.OK_OPTION) {
                            return;
                        }
                        // The same size is written to every selected design, and a single table
                        // event then reruns verify().
                        long size = ((Number) snm.getValue()).longValue();
                        for (int row : rows) {
                            int index = table.convertRowIndexToModel(row);
                            EquipmentDesign design = equipmentDesigns.getDesign(index);
                            design.setModules(size);
                        }
                        equipmentDesigns.fireTableDataChanged();
                    }
                };
        changeSizeTool.setEnabled(false);
        final ToolAction removeTool = new ToolAction(
                IconLoader.getIcon("diaspora/icons/dias_delete.png"),
                "delete equipment") {
                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        int[] rows = table.getSelectedRows();
                        if (rows.length <= 0) {
                            return;
                        }
                        String msg = "Really delete equipment?";
                        String title = "Confirm deletion";
                        int choice = JOptionPane.showConfirmDialog(StructureDesignDialog.this,
                                msg, title, JOptionPane.YES_NO_OPTION);
                        if (choice != JOptionPane.YES_OPTION) {
                            return;
                        }
                        // Deleting sets each selected design to zero modules rather than removing
                        // its row, so the equipment stays listed with a size of zero.
                        for (int row : rows) {
                            int index = table.convertRowIndexToModel(row);
                            EquipmentDesign design = equipmentDesigns.getDesign(index);
                            design.setModules(0L);
                        }
                        equipmentDesigns.fireTableDataChanged();
                    }
                };
        removeTool.setEnabled(false);
        toolBar.add(new JButton(changeSizeTool));
        toolBar.add(new JButton(removeTool));
        toolBar.setFloatable(false);
        panel.add(toolBar, BorderLayout.EAST);
        table.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {
                    @Override
                    public void valueChanged(ListSelectionEvent lse) {
                        if (lse.getValueIsAdjusting()) {
                            return;
                        }
                        int[] rows = table.getSelectedRows();
                        // Resize needs exactly one selected row; delete accepts any number of
                        // rows.
                        changeSizeTool.setEnabled(rows.length == 1);
                        removeTool.setEnabled(rows.length > 0);
                    }
                });
        table.setDefaultRenderer(Long.class, new LongRenderer());
        table.setDefaultRenderer(EquipmentType.class,
                new EquipmentTypeRenderer());
        table.setAutoCreateRowSorter(true);
        table.getRowSorter().toggleSortOrder(0);
        panel.setBorder(new TitledBorder("Equipment"));
        panel.setPreferredSize(new Dimension(400, 300));
        return panel;
    }

    /**
     * Mounting table with count and volume bars above it. The add tool enforces the mount limit
     * from the hull class; the volume limit is only displayed on the bar.
     */
    private Component getHardpointsTablePanel() {
        final JPanel panel = new JPanel(new BorderLayout());
        final JTable table = new JTable(hardpoints);
        JPanel progressBars = new JPanel();
        progressBars.setLayout(new BoxLayout(progressBars, BoxLayout.Y_AXIS));
        progressBars.add(getTitledComponent(pbHardpointCountCapacity,
                "Surface mounting count"));
        progressBars.add(getTitledComponent(pbHardpointVolumeCapacity,
                "Surface mounting capacity (SCU)"));
        panel.add(progressBars, BorderLayout.NORTH);
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        JToolBar toolBar = new JToolBar(JToolBar.VERTICAL);
        ToolAction addTool, removeTool;
        addTool = new ToolAction(
                IconLoader.getIcon("diaspora/icons/dias_add.png"),
                "add mounting") {
                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        // The mount limit is the hull class of the required volume plus one, the
                        // same rule verify() uses. For example, hull class 2 allows 3 mountings,
                        // so with 1 existing mounting, 2 more can be added.
                        long volume = installation.getRequiredVolume();
                        int sizeClass = EquipmentCapabilities.getHullClass(
                                volume);
                        sizeClass++;
                        int addable = sizeClass - hardpoints.getRowCount();
                        if (addable <= 0) {
                            JOptionPane.showMessageDialog(StructureDesignDialog.this,
                                    "Mount count reached", "Cannot add mounting",
                                    JOptionPane.WARNING_MESSAGE);
                            return;
                        }
                        HardpointDialog hd = new HardpointDialog(SwingUtilities.getWindowAncestor(
                                        StructureDesignDialog.this),
                                addable, true, context);
                        hd.pack();
                        hd.setLocationRelativeTo(StructureDesignDialog.this);
                        hd.setVisible(true);
                        if (hd.isCancelled()) {
                            return;
                        }
                        // Creates getCount() separate hardpoints from the dialog's settings, marks
                        // each one Active, and adds it; every add reruns verify().
                        for (int i = 0; i < hd.getCount(); i++) {
                            HardpointModel model = hd.createHardpoint();
                            model.setStatus(HardpointStatus.Active);
                            hardpoints.addHardpoint(model);
                        }
                    }
                };
        removeTool = new ToolAction(
                IconLoader.getIcon("diaspora/icons/dias_delete.png"),
                "delete mounting") {
                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        int[] rows = table.getSelectedRows();
                        if (rows.length <= 0) {
                            return;
                        }
                        String plural = rows.length == 1 ? "mounting"
                                : "mountings";
                        String msg = "Really delete " + rows.length + " "
                                + plural + "?";
                        String title = "Confirm mounting deletion";
                        int choice = JOptionPane.showConfirmDialog(StructureDesignDialog.this,
                                msg, title, JOptionPane.YES_NO_OPTION);
                        if (choice != JOptionPane.YES_OPTION) {
                            return;
                        }
                        // Collects the selected models by model index before removing any, so the
                        // lookups stay valid during the removals.
                        HardpointModel[] toRemove = new HardpointModel[rows.length];
                        for (int i = 0; i < toRemove.length; i++) {
                            int index = table.convertRowIndexToModel(rows[i]);
                            toRemove[i] = hardpoints.getHardpoint(index);
                        }
                        for (HardpointModel model : toRemove) {
                            hardpoints.removeHardpoint(model);
                        }
                    }
                };
        removeTool.setEnabled(false);
        toolBar.add(new JButton(addTool));
        toolBar.add(new JButton(removeTool));
        toolBar.setFloatable(false);
        panel.add(toolBar, BorderLayout.EAST);
        table.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {
                    @Override
                    public void valueChanged(ListSelectionEvent lse) {
                        if (lse.getValueIsAdjusting()) {
                            return;
                        }
                        int[] rows = table.getSelectedRows();
                        removeTool.setEnabled(rows.length > 0);
                    }
                });
        // Renderers are set for the Long and Emplacement columns.
        table.setDefaultRenderer(Long.class, new LongRenderer());
        table.setDefaultRenderer(Emplacement.class,
                new EmplacementRenderer());
        table.setAutoCreateRowSorter(true);
        table.getRowSorter().toggleSortOrder(0);
        table.getRowSorter().toggleSortOrder(0); // second toggle sorts descending
        panel.setBorder(new TitledBorder("Surface Mountings"));
        panel.setPreferredSize(new Dimension(400, 300));
        // Widths for the first three columns, with the third column given most of the space.
        table.getColumnModel().getColumn(0).setPreferredWidth(50);
        table.getColumnModel().getColumn(1).setPreferredWidth(30);
        table.getColumnModel().getColumn(2).setPreferredWidth(250);
        return panel;
    }

    /**
     * Left column: the class and prefix inputs, the computed hull figures, and a "Modules" group
     * that mixes the editable spinners with read-only totals.
     */
    private Component getModulesPanel() {
        final JPanel panel = new JPanel(new BorderLayout());
        JPanel modulesPanel = new JPanel();
        modulesPanel.setLayout(new BoxLayout(modulesPanel, BoxLayout.Y_AXIS));
        modulesPanel.add(getTitledComponent(tfTypeClass, "Class"));
        modulesPanel.add(getTitledComponent(tfPrefix, "Prefix"));
        modulesPanel.add(getTitledComponent(tfVolume, "Volume (SCU)"));
        modulesPanel.add(getTitledComponent(tfSEW, "SEW Range (pc)"));
        modulesPanel.add(getTitledComponent(tfInitiative, "Hull Class"));
        modulesPanel.add(getTitledComponent(tfArmour, "Armour"));
        modulesPanel.add(getTitledComponent(tfDeflector, "Deflector field"));
        modulesPanel.add(getTitledComponent(tfDeflectorRegen,
                "Deflector regen"));
        JPanel metaPanel = new JPanel();
        metaPanel.setLayout(new BoxLayout(metaPanel, BoxLayout.Y_AXIS));
        metaPanel.setBorder(new TitledBorder("Modules"));
        metaPanel.add(getTitledComponent(tfVacantRealEstate, "Vacant"));
        metaPanel.add(getTitledComponent(cargoBayModules, "Cargo"));
        metaPanel.add(getTitledComponent(dockModules, "Dock"));
        metaPanel.add(getTitledComponent(shipyardModules, "Shipyard"));
        metaPanel.add(getTitledComponent(tfEquipmentModules, "Equipment"));
        metaPanel.add(getTitledComponent(accommodationModules,
                "Accommodation"));
        metaPanel.add(getTitledComponent(recreationModules, "Recreation"));
        metaPanel.add(getTitledComponent(tfIndustrialModules, "Industrial"));
        metaPanel.add(getTitledComponent(tfResearchModules, "Research"));
        modulesPanel.add(metaPanel);
        panel.add(modulesPanel, BorderLayout.NORTH);
        return panel;
    }

    /**
     * Writes the name prefix, factory list, mounting list, installation and attribute model into
     * the design given to the constructor and returns that same object. The class name is not
     * written here. Without a constructor design, design is null and this method cannot be used.
     */
    public StaticHullDesign getDesign() {
        design.setNamePrefix(namePrefix);
        // Refreshes the factory list from the table before the installation is handed over.
        installation.setFactoryDesigns(factoryDesigns.getDesigns());
        design.setMountings(hardpoints.getMountingList());
        design.setInstallationDesign(installation);
        design.setAttributeModel(attributes.getModel());
        return design;
    }

    /**
     * Builds a new StaticHullDesign from nameBase and the values of the last verify() pass,
     * sharing the working installation and attribute model objects rather than copying them.
     */
    public StaticHullDesign getDesign(String nameBase) {
        installation.setFactoryDesigns(factoryDesigns.getDesigns());
        return new StaticHullDesign(nameBase, typeClass,
                namePrefix, installation, hardpoints.getMountingList(),
                attributes.getModel());
    }

    /**
     * Recomputes everything from the current inputs. It runs on every edit and once in the
     * constructor, and must run on the event thread because it writes Swing components.
     */
    private void verify() {
        boolean enabled = false;
        boolean valid = true;
        // Both fields keep their trimmed text for the getDesign methods; a blank class makes the
        // design invalid. For example, class "Outpost" with a blank prefix gives namePrefix
        // "Outpost".
        typeClass = tfTypeClass.getText().trim();
        if (typeClass.length() == 0) {
            valid = false;
        }
        namePrefix = tfPrefix.getText().trim();
        if (namePrefix.length() == 0) {
            namePrefix = typeClass;
        }
        if (installation != null) {
            // The casts to Long depend on the spinners' LongSpinnerNumberModel values.
            installation.setCargoModules((Long) cargoBayModules.getValue());
            installation.setDockModules((Long) dockModules.getValue());
            installation.setShipyardModules((Long) shipyardModules.getValue());
            installation.setAccommodationModules((Long) accommodationModules.getValue());
            installation.setRecreationModules((Long) recreationModules.getValue());
            // Resetting vacant to zero on every pass stops a vacant count from an earlier call
            // from carrying over; it is recomputed below.
            installation.setVacantRealEstateModules(0L);
            installation.setFactoryDesigns(factoryDesigns.getDesigns());
            installation.setFacilityDesigns(facilityDesigns.getDesigns());
            installation.setEquipmentDesigns(equipmentDesigns.getDesigns());
            // calcAbilities runs before the specified volume and SEW range are read from the
            // mounting list.
            MountingList hardpointDesigns = hardpoints.getMountingList();
            hardpointDesigns.calcAbilities();
            long specifiedVolume = hardpointDesigns.getSpecifiedVolume();
            double sewRange = hardpointDesigns.getSEWRange();
            hardpointDesigns.getWarpBoost();
            // The hull must hold at least this many modules for the mounted volume. If the used
            // modules fall short, the gap becomes vacant real estate; for example, a minimum of 50
            // with 30 used gives 20 vacant.
            long minHullModules = HardpointUtil.getMinimumHullModules(
                    specifiedVolume);
            long usedHullModules = installation.getRealEstateModules();
            if (usedHullModules < minHullModules) {
                long vacant = minHullModules - usedHullModules;
                installation.setVacantRealEstateModules(vacant);
            }
            // Read only after every module count, including vacant, has been set, because the hull
            // class, armour and deflector figures below all derive from this volume.
            long volume = installation.getRequiredVolume();
            tfVolume.setText(DECIMAL_FORMAT.format(volume));
            // The mounting capacity comes from the real-estate count read after the vacant modules
            // have been set.
            long capacity = HardpointUtil.getHardpointVolume(
                    installation.getRealEstateModules());
            // Uses the same hull-class-plus-one limit as the add-mounting tool.
            int maxHardpoints = EquipmentCapabilities.getHullClass(volume) + 1;
            // Recalculates the capability totals from the equipment designs before the armour and
            // deflector values are read from them.
            InstallationEquipmentBayModel.calcDesignCapabilities(capabilities,
                    equipmentDesigns.getDesigns());
            tfSEW.setText(REAL_FORMAT.format(sewRange));
            tfInitiative.setText(EquipmentCapabilities.hullClassToString(
                    volume));
            tfArmour.setText(REAL_FORMAT.format(capabilities.getArmourStrength(
                    volume)));
            tfDeflector.setText(REAL_FORMAT.format(capabilities.getDeflectorFieldStrength(
                    volume)));
            tfDeflectorRegen.setText(REAL_FORMAT.format(capabilities.getDeflectorStabiliserBoost(
                    volume)));
            tfVacantRealEstate.setText(DECIMAL_FORMAT.format(
                    installation.getVacantRealEstateModules()));
            tfEquipmentModules.setText(DECIMAL_FORMAT.format(
                    installation.getEquipmentModules()));
            tfIndustrialModules.setText(DECIMAL_FORMAT.format(
                    installation.getIndustrialModules()));
            tfResearchModules.setText(DECIMAL_FORMAT.format(
                    installation.getResearchModules()));
            pbHardpointVolumeCapacity.setString(DECIMAL_FORMAT.format(
                    specifiedVolume) + "/" + DECIMAL_FORMAT.format(capacity));
            // A capacity of zero would divide by zero, so the bar is shown full instead.
            // Otherwise, for example, 2,500 SCU specified against 10,000 capacity gives 10000 *
            // 2500 / 10000 = 2500, which fills a quarter of the bar.
            if (capacity == 0) {
                pbHardpointVolumeCapacity.setValue(PROG_MAX);
            } else {
                int prog = (int) (PROG_MAX * specifiedVolume / capacity);
                pbHardpointVolumeCapacity.setValue(prog);
            }
            pbHardpointCountCapacity.setString(DECIMAL_FORMAT.format(
                    hardpoints.getRowCount()) + "/" + DECIMAL_FORMAT.format(
                    maxHardpoints));
            // The count bar follows the volume bar's zero-capacity case and is shown full at 1 of
            // 1. Otherwise its maximum is the mount limit and its value is the current row count.
            if (capacity == 0) {
                pbHardpointCountCapacity.setMaximum(1);
                pbHardpointCountCapacity.setValue(1);
            } else {
                pbHardpointCountCapacity.setMaximum(maxHardpoints);
                pbHardpointCountCapacity.setValue(hardpoints.getRowCount());
            }
            // Shows the current point total in the fill and in the "n/60" label.
            int attributePoints = attributes.getModel().getAttributePoints();
            pbAttributePoints.setValue(attributePoints);
            pbAttributePoints.setString(DECIMAL_FORMAT.format(attributePoints)
                    + "/" + DECIMAL_FORMAT.format(60L));
            // Ok is enabled only when the structure has real estate and typeClass is not empty.
            enabled = valid && installation.getRealEstateModules() > 0L;
        }
        // With no installation, enabled keeps its initial false value.
        ok.setEnabled(enabled);
    }

    /**
     * Ok and Cancel both hide and dispose the dialog, which releases the caller blocked in
     * setVisible; they differ only in the cancelled flag they leave behind.
     */
    private Component getButtonsPanel() {
        JPanel panel = new JPanel(new FlowLayout());
        final Dialog dlg = this;
        ok.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                // This is the only place cancelled becomes false, and it happens before hiding so
                // the flag is already set when the caller's setVisible returns.
                cancelled = false;
                dlg.setVisible(false);
                dlg.dispose();
            }
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                cancelled = true;
                dlg.setVisible(false);
                dlg.dispose();
            }
        });
        panel.add(ok);
        panel.add(cancel);
        return panel;
    }

    /**
     * True unless Ok was pressed, including after a frame-button close.
     */
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Joins a count and a noun, adding "s" for any count other than one: 1 gives "1 factory" and 2
     * gives "2 factorys", since the suffix is appended without any other change to the noun.
     */
    private static final String countToString(String noun, int count) {
        return count == 1 ? count + " " + noun : count + " " + noun + "s";
    }
}
