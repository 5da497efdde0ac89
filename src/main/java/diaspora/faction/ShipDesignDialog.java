/*
 * Modal Swing dialog for editing a mobile hull design: type, class and prefix fields, module
 * spinners, tables of factories, research facilities and equipment, surface mountings, and
 * attribute points. The constructor starts from either empty models or models taken from a given
 * design. It wires every input to verify() and then lays out the panels. Each verify() call writes
 * the inputs into the working installation, recomputes derived figures into read-only fields and
 * progress bars, and enables Ok only when type, class and real estate are valid. Once the dialog
 * is closed, callers check isCancelled() and read the result through one of the two getDesign
 * methods.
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
import diaspora.solar.object.fleet.member.MobileHullDesign;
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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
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
 * All panels are built by private get...Panel methods that read the component and view fields.
 * Those fields must therefore be assigned in the constructor before any panel method runs.
 */
public class ShipDesignDialog extends JDialog {
    // Consts
    private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0");
    /**
     * Three fixed decimals with grouping. For example, 1.5 becomes 1.500 and 12345.6789 becomes
     * 12,345.679. Used for acceleration, ranges, armour and deflector figures.
     */
    private final DecimalFormat REAL_FORMAT = new DecimalFormat("#,##0.000");
    /**
     * Scale of the mounting volume bar. The used/available ratio is multiplied by this value, so
     * each bar step is one hundredth of a percent.
     */
    private static final int PROG_MAX = 10000;

    // Parent
    private final DiasporaContext context;

    // Return data
    private boolean cancelled = true;

    // Components
    private JTextField tfType;
    private JTextField tfTypeClass;
    private JTextField tfPrefix;
    private JTextField tfVolume;
    private JTextField tfAcceleration;
    private JTextField tfJump;
    private JTextField tfSEW;
    private JTextField tfInitiative;
    private JTextField tfArmour;
    private JTextField tfDeflector;
    private JTextField tfDeflectorRegen;
    /**
     * Its maximum is not fixed. verify() resets it on every call to the number of mountings the
     * current hull class allows.
     */
    private JProgressBar pbHardpointCountCapacity;
    private JProgressBar pbHardpointVolumeCapacity;
    private JProgressBar pbAttributePoints;
    private JTextField tfVacantRealEstate;
    private JSpinner cargoBayModules;
    private JSpinner dockModules;
    private JSpinner shipyardModules;
    private JTextField tfEquipmentModules;
    private JSpinner accommodationModules;
    private JSpinner recreationModules;
    private JTextField tfIndustrialModules;
    private JTextField tfResearchModules;
    private FactoryDesignsView factoryDesigns;
    private FacilityDesignsView facilityDesigns;
    private EquipmentDesignsView equipmentDesigns;
    private HardpointDesignView hardpoints;
    private AttributeView attributes;
    /**
     * Red two-pixel line border. normalBorder keeps the default border of tfType as it was when
     * the constructor read it.
     */
    private final Border errorBorder;
    private final Border normalBorder;

    // Values
    private String type;
    private String typeClass;
    /**
     * Equals typeClass whenever the prefix field is blank after trimming.
     */
    private String namePrefix;

    // Installations
    private final InstallationDesign installation;

    // Design
    private final MobileHullDesign design;

    // Button
    private final JButton ok;

    // Capabilities
    private final EquipmentCapabilities capabilities;

    /**
     * Creates a dialog for a new design.
     * @param context the diaspora context
     * @param window the parent window
     * @param knowledge the knowledge parameters used for computing module designs in the context of the design faction
     */
    public ShipDesignDialog(DiasporaContext context, Window window, FactionKnowledge knowledge) {
        // Passes a null design, so every model starts empty. Type and class stay editable because
        // the lock only applies when a design is given.
        this(context, window, knowledge, null, false);
    }

    /**
     * Creates a dialog for the given design.
     * @param context the diaspora context
     * @param window the parent window
     * @param knowledge the knowledge parameters used for computing module designs in the context of the design faction
     * @param design the design
     * @param createNew if true, create a new design
     */
    public ShipDesignDialog(DiasporaContext context, Window window, FactionKnowledge knowledge, MobileHullDesign design, boolean createNew) {
        // Application modality means setVisible(true) blocks the caller until the dialog is
        // hidden. Only then should isCancelled() and getDesign be read.
        super(window, "Ship Design", Dialog.ModalityType.APPLICATION_MODAL);

        this.tfType = new JTextField(20);
        ((AbstractDocument)tfType.getDocument()).setDocumentFilter(new DocumentSizeFilter(8));
        this.tfTypeClass = new JTextField(20);
        ((AbstractDocument)tfTypeClass.getDocument()).setDocumentFilter(new DocumentSizeFilter(24));
        this.tfPrefix = new JTextField(20);
        ((AbstractDocument)tfPrefix.getDocument()).setDocumentFilter(new DocumentSizeFilter(24));
        this.tfVolume = new JTextField(20);
        this.tfAcceleration = new JTextField(20);
        this.tfJump = new JTextField(20);
        this.tfSEW = new JTextField(20);
        this.tfInitiative = new JTextField(20);
        this.tfArmour = new JTextField(20);
        this.tfDeflector = new JTextField(20);
        this.tfDeflectorRegen = new JTextField(20);
        // The count bar starts with maximum 1 as a placeholder. The volume bar uses the fixed
        // 0..PROG_MAX scale, and the attribute bar covers the 60-point total.
        this.pbHardpointCountCapacity = new DProgressBar(0, 1);
        this.pbHardpointVolumeCapacity = new DProgressBar(0, PROG_MAX);
        this.pbAttributePoints = new DProgressBar(0, 60);
        this.tfVacantRealEstate = new JTextField(20);
        this.tfEquipmentModules = new JTextField(20);
        this.tfIndustrialModules = new JTextField(20);
        this.tfResearchModules = new JTextField(20);

        this.errorBorder = new LineBorder(Color.RED, 2);
        // Read before anything else touches tfType's border, so it holds the look-and-feel
        // default.
        this.normalBorder = this.tfType.getBorder();

        // The okay button
        this.ok = new JButton("Ok");

        // Store parameters
        this.context = context;
        // Stored after the fields above but before any listener exists. Nothing can call verify()
        // while these are still unset.
        this.capabilities = new EquipmentCapabilities(knowledge);

        // Disable okay button by default
        this.ok.setEnabled(false);

        // Setup listeners for verifying
        DocumentListener verifyListener = new DocumentListener() {
            @Override
            public void removeUpdate(DocumentEvent arg0) {
                verify();
            }

            @Override
            public void insertUpdate(DocumentEvent arg0) {
                verify();
            }

            @Override
            public void changedUpdate(DocumentEvent arg0) {
                verify();
            }
        };
        // Shared by the five module spinners. Every committed value change re-runs verify().
        ChangeListener spinnerListener = new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                verify();
            }
        };

        // Calculated text fields are un-editable
        this.tfVolume.setEditable(false);
        this.tfAcceleration.setEditable(false);
        this.tfJump.setEditable(false);
        this.tfSEW.setEditable(false);
        this.tfInitiative.setEditable(false);
        this.tfArmour.setEditable(false);
        this.tfDeflector.setEditable(false);
        this.tfDeflectorRegen.setEditable(false);
        this.tfVacantRealEstate.setEditable(false);
        this.tfEquipmentModules.setEditable(false);
        this.tfIndustrialModules.setEditable(false);
        this.tfResearchModules.setEditable(false);

        // Progress bars show string
        this.pbHardpointCountCapacity.setStringPainted(true);
        this.pbHardpointVolumeCapacity.setStringPainted(true);
        this.pbAttributePoints.setStringPainted(true);

        // Align components
        this.tfVacantRealEstate.setHorizontalAlignment(SwingConstants.RIGHT);
        this.tfEquipmentModules.setHorizontalAlignment(SwingConstants.RIGHT);
        this.tfIndustrialModules.setHorizontalAlignment(SwingConstants.RIGHT);
        this.tfResearchModules.setHorizontalAlignment(SwingConstants.RIGHT);

        // Create spinners
        LongSpinnerNumberModel cargoModel = new LongSpinnerNumberModel(0L, 0L, Long.MAX_VALUE);
        this.cargoBayModules = DiasporaSwingUtilities.createLongJSpinner(cargoModel);
        LongSpinnerNumberModel dockModel = new LongSpinnerNumberModel(0L, 0L, Long.MAX_VALUE);
        this.dockModules = DiasporaSwingUtilities.createLongJSpinner(dockModel);
        LongSpinnerNumberModel shipyardModel = new LongSpinnerNumberModel(0L, 0L, Long.MAX_VALUE);
        this.shipyardModules = DiasporaSwingUtilities.createLongJSpinner(shipyardModel);
        LongSpinnerNumberModel accommodationModel = new LongSpinnerNumberModel(0L, 0L, Long.MAX_VALUE);
        this.accommodationModules = DiasporaSwingUtilities.createLongJSpinner(accommodationModel);
        LongSpinnerNumberModel recreationModel = new LongSpinnerNumberModel(0L, 0L, Long.MAX_VALUE);
        this.recreationModules = DiasporaSwingUtilities.createLongJSpinner(recreationModel);

        // Layout
        this.setLayout(new BorderLayout());

        // Configure components
        this.design = design;
        // With no design, the installation, mountings and attributes all start empty. The type and
        // class fields stay blank, so Ok stays disabled until both are filled.
        if (design == null) {
            // Create empty design
            this.installation = new InstallationDesign();

            // Create empty hardpoints
            this.hardpoints = new HardpointDesignView();

            // Create empty attributes
            this.attributes = new AttributeView(new DefaultAttributeModel());
        } else {
            // Create installations from design
            this.installation = design.getInstallationDesign().copy();

            // Fill text boxes
            this.tfType.setText(design.getType());
            this.tfTypeClass.setText(design.getTypeClass());
            this.tfPrefix.setText(design.getNamePrefix());

            // Set spinners
            cargoModel.setValue(this.installation.getCargoModules());
            dockModel.setValue(this.installation.getDockModules());
            shipyardModel.setValue(this.installation.getShipyardModules());
            accommodationModel.setValue(this.installation.getAccommodationModules());
            recreationModel.setValue(this.installation.getRecreationModules());

            // If creating a new design from an existing design, don't prohibit changes
            // to the type and class
            if (!createNew) {
                // Prohibit changes to type or class
                this.tfType.setEditable(false);
                this.tfTypeClass.setEditable(false);
            }

            // Create existing hardpoints using the existing design
            this.hardpoints = new HardpointDesignView(design.getMountings());

            // Create existing attributes from existing design
            this.attributes = new AttributeView(design.getAttributeModel().copy());
        }

        // Refresh attributes for maximum points
        int points = this.attributes.getModel().getAttributePoints();
        this.pbAttributePoints.setValue(points);

        // Create equipment designs using installations designs
        this.equipmentDesigns = new EquipmentDesignsView(installation.getEquipmentDesigns(), true);

        // Create factory designs using installations designs
        this.factoryDesigns = new FactoryDesignsView(installation.getFactoryDesigns(), true);

        // Facility designs using installation designs
        this.facilityDesigns = new FacilityDesignsView(installation.getFacilityDesigns(), true);

        // Add listeners
        this.tfType.getDocument().addDocumentListener(verifyListener);
        this.tfTypeClass.getDocument().addDocumentListener(verifyListener);
        this.tfPrefix.getDocument().addDocumentListener(verifyListener);
        this.cargoBayModules.addChangeListener(spinnerListener);
        this.dockModules.addChangeListener(spinnerListener);
        this.shipyardModules.addChangeListener(spinnerListener);
        this.accommodationModules.addChangeListener(spinnerListener);
        this.recreationModules.addChangeListener(spinnerListener);
        // Table model listeners on all five views. Adding, removing, resizing or respecialising
        // rows in any table re-runs verify() and refreshes the derived figures.
        this.factoryDesigns.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                verify();
            }
        });
        this.facilityDesigns.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                verify();
            }
        });
        this.equipmentDesigns.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                verify();
            }
        });
        this.hardpoints.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                verify();
            }
        });
        this.attributes.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                verify();
            }
        });

        // Verify design
        verify();

        // Append components
        final JPanel content = new JPanel(new BorderLayout());
        content.add(getModulesPanel(), BorderLayout.WEST);
        content.add(getTablesPanel(), BorderLayout.CENTER);
        content.add(getButtonsPanel(), BorderLayout.SOUTH);

        // Add content to scroll pane
        this.add(new JScrollPane(content), BorderLayout.CENTER);

        // Setup default close option
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    }

    /**
     * Returns a component whose border includes a title.
     * @param component the component to titile
     * @param title the title
     * @return a component wrapped in a titled border
     */
    private static Component getTitledComponent(Component component, String title) {
        // The wrapper panel uses BorderLayout, so the component fills the width inside its titled
        // border.
        final JPanel panel = new JPanel(new BorderLayout());
        panel.add(component, BorderLayout.CENTER);
        panel.setBorder(new TitledBorder(title));
        return panel;
    }

    /**
     * The tables panel.
     * @return a panel
     */
    private Component getTablesPanel() {
        // Factories fill the centre with research facilities beneath them. Attributes, equipment
        // and mountings are stacked in the left column.
        final JPanel panel = new JPanel(new BorderLayout());

        // Append factory and facilities table
        final JPanel facPanel = new JPanel(new BorderLayout());
        facPanel.add(getFactoriesTablePanel(), BorderLayout.CENTER);
        facPanel.add(getFacilitiesTablePanel(), BorderLayout.SOUTH);
        panel.add(facPanel, BorderLayout.CENTER);

        final JPanel equipPanel = new JPanel(new BorderLayout());
        equipPanel.add(getAttributesPanel(), BorderLayout.NORTH);
        equipPanel.add(getEquipmentTablePanel(), BorderLayout.CENTER);
        equipPanel.add(getHardpointsTablePanel(), BorderLayout.SOUTH);
        panel.add(equipPanel, BorderLayout.WEST);

        return panel;
    }

    /**
     * Returns the factory panel.
     * @return the factory panel
     */
    private Component getFactoriesTablePanel() {
        // Create content panel
        final JPanel panel = new JPanel(new BorderLayout());

        // Table
        final JTable table = new JTable(this.factoryDesigns);
        panel.add(new JScrollPane(table), BorderLayout.CENTER);

        // Toolbar and its actions
        final JToolBar bar = new JToolBar(SwingConstants.VERTICAL);
        // Opens a FactoryDesignDialog configured with extraction parameters from the current
        // working installation. Once setVisible returns, each returned design is added to the view
        // unless the dialog reports a cancel.
        final ToolAction addAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_add.png"), "add factory") {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Create dialog
                FactoryDesignDialog dialog = new FactoryDesignDialog(SwingUtilities.getWindowAncestor(ShipDesignDialog.this),
                        context,
                        InstallationExtractionParameters.forDesign(installation), true);
                dialog.pack();
                dialog.setLocationRelativeTo(ShipDesignDialog.this);
                dialog.setVisible(true);

                // Add result
                if (!dialog.isCancelled()) {
                    for (FactoryDesign design : dialog.getFactoryDesigns()) {
                        factoryDesigns.addFactoryDesign(design);
                    }
                }
            }
        };
        // Starts the spinner at the smallest module count among the selected rows. For example,
        // with rows of 5 and 8 modules the spinner opens at 5. The value entered is then applied
        // to every selected row.
        final ToolAction changeSizeAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_brick_edit.png"), "change size of factory") {
            @Override
            public void actionPerformed(ActionEvent e) {
                final int[] selectedRows = table.getSelectedRows();
                if (selectedRows.length > 0) {
                    // Find min size of selected rows
                    long minSize = Long.MAX_VALUE;
                    for (int row : selectedRows) {
                        FactoryDesign factory = factoryDesigns.getDesign(table.convertRowIndexToModel(row));
                        minSize = Math.min(minSize, factory.getModules());
                    }

                    // Spinner
                    SpinnerNumberModel model = new SpinnerNumberModel(minSize, (double)0, (double)Long.MAX_VALUE, (double)1);
                    JSpinner spinner = new JSpinner(model);

                    // Show dialog
                    int result = JOptionPane.showOptionDialog(ShipDesignDialog.this, spinner, "Enter number of desired modules",
                            JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
                    if (result == JOptionPane.OK_OPTION) {
                        // Read value
                        long value = ((Number)model.getValue()).longValue();
                        // The selected designs are collected into an array before any removal.
                        // Removing a row shifts the model indices, so converting the remaining
                        // view rows afterwards would reach the wrong designs.
                        if (value == 0) {
                            // Set size to zero and remove all selected factory designs
                            final FactoryDesign[] fac = new FactoryDesign[selectedRows.length];
                            for (int i = 0; i < fac.length; i++) {
                                fac[i] = factoryDesigns.getDesign(table.convertRowIndexToModel(selectedRows[i]));
                            }
                            for (FactoryDesign design : fac) {
                                factoryDesigns.removeFactoryDesign(design);
                            }
                        } else {
                            // Set size of all selected factory designs
                            for (int row : selectedRows) {
                                factoryDesigns.getDesign(table.convertRowIndexToModel(row)).setModules(value);
                            }

                            // Changed all factory designs
                            factoryDesigns.fireTableDataChanged();
                        }
                    }
                }
            }
        };
        // Options come from the first selected row's factory type. The selection listener enables
        // this action only when every selected row has the same type, so those options fit all of
        // them. A type with null or no options shows no dialog.
        final ToolAction changeSpecializationAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_cog.png"), "change specialization") {
            @Override
            public void actionPerformed(ActionEvent e) {
                final int[] selectedRows = table.getSelectedRows();
                if (selectedRows.length > 0) {
                    // Specialization options of the first selected factory
                    FreightType[] options = factoryDesigns.getDesign(table.convertRowIndexToModel(selectedRows[0])).getFactoryType().getDesignOutputOptions();
                    if (options != null && options.length > 0) {
                        JComboBox<FreightType> comboBox = new JComboBox<FreightType>(options);

                        // Show dialog
                        int result = JOptionPane.showOptionDialog(ShipDesignDialog.this, comboBox, "Change specialization",
                                JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
                        if (result == JOptionPane.OK_OPTION) {
                            // Read value
                            FreightType value = (FreightType)comboBox.getSelectedItem();

                            // Set specialization
                            for (int row : selectedRows) {
                                factoryDesigns.getDesign(table.convertRowIndexToModel(row)).setSpecialization(value);
                            }
                        }
                        // Runs after the combo dialog whether it was confirmed or cancelled, so
                        // the table repaints in both cases.
                        factoryDesigns.fireTableDataChanged();
                    }
                }
            }
        };
        // The prompt is pluralised from the selection size, for example "Really delete 3
        // factories?".
        final ToolAction deleteAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_delete.png"), "delete factory") {
            @Override
            public void actionPerformed(ActionEvent e) {
                final int[] selectedRows = table.getSelectedRows();
                if (selectedRows.length > 0) {
                    String desc = selectedRows.length == 1 ? "factory" : "factories";
                    if (JOptionPane.showConfirmDialog(ShipDesignDialog.this, "Really delete " + selectedRows.length + " " + desc + "?", "Confirm factory deletion",
                                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                        // Remove all selected factory designs
                        final FactoryDesign[] fac = new FactoryDesign[selectedRows.length];
                        for (int i = 0; i < fac.length; i++) {
                            fac[i] = factoryDesigns.getDesign(table.convertRowIndexToModel(selectedRows[i]));
                        }
                        for (FactoryDesign design : fac) {
                            factoryDesigns.removeFactoryDesign(design);
                        }
                    }
                }
            }
        };

        // Starts disabled. The selection listener enables it once at least one row is selected.
        deleteAction.setEnabled(false);

        // Append buttons
        bar.add(new JButton(addAction));
        bar.add(new JButton(changeSizeAction));
        bar.add(new JButton(changeSpecializationAction));
        bar.add(new JButton(deleteAction));
        bar.setFloatable(false);
        panel.add(bar, BorderLayout.EAST);

        // Listeners
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent arg0) {
                // Adjusting events are skipped, so enablement is computed once per finished
                // selection. Specialisation needs exactly one distinct factory type in the
                // EnumSet. Two rows of one type plus one of another give a set of size 2, which
                // disables it.
                if (!arg0.getValueIsAdjusting()) {
                    final int[] selectedRows = table.getSelectedRows();

                    // Check change size action
                    changeSizeAction.setEnabled(selectedRows.length >= 1);

                    // Check change specialization operation
                    Set<FactoryType> types = EnumSet.noneOf(FactoryType.class);
                    for (int row : selectedRows) {
                        types.add(factoryDesigns.getDesign(table.convertRowIndexToModel(row)).getFactoryType());
                    }
                    changeSpecializationAction.setEnabled(types.size() == 1);

                    // Check delete action
                    deleteAction.setEnabled(selectedRows.length > 0);
                }
            }
        });

        // Renderer
        table.setDefaultRenderer(Long.class, new LongRenderer());
        table.setDefaultRenderer(FactoryType.class, new FactoryTypeRenderer());
        table.setDefaultRenderer(FreightType.class, new FreightTypeRenderer());

        // The automatic row sorter is set to ascending on column 0. This is why every action
        // converts view rows to model rows.
        table.setAutoCreateRowSorter(true);
        table.getRowSorter().toggleSortOrder(0);

        // Border
        panel.setBorder(new TitledBorder("Factories"));
        // A preferred size keeps the table from collapsing inside the BorderLayout parent.
        panel.setPreferredSize(new Dimension(400, 300));
        return panel;
    }

    /**
     * Returns the facility panel.
     * @return the facility panel
     */
    private Component getFacilitiesTablePanel() {
        // Create content panel
        final JPanel panel = new JPanel(new BorderLayout());

        // Table
        final JTable table = new JTable(this.facilityDesigns);
        // Same structure as the factory panel, but over facilityDesigns with Proficiency
        // specialisations.
        panel.add(new JScrollPane(table), BorderLayout.CENTER);

        // Toolbar and its actions
        final JToolBar bar = new JToolBar(SwingConstants.VERTICAL);
        // The FacilityDesignDialog gets only the context and the flag, without installation
        // parameters. Returned designs are added unless the dialog reports a cancel.
        final ToolAction addAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_add.png"), "add facility") {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Create dialog
                FacilityDesignDialog dialog = new FacilityDesignDialog(SwingUtilities.getWindowAncestor(ShipDesignDialog.this),
                        context, true);
                dialog.pack();
                dialog.setLocationRelativeTo(ShipDesignDialog.this);
                dialog.setVisible(true);

                // Add result
                if (!dialog.isCancelled()) {
                    for (FacilityDesign design : dialog.getFacilityDesigns()) {
                        facilityDesigns.addFacilityDesign(design);
                    }
                }
            }
        };
        final ToolAction changeSizeAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_brick_edit.png"), "change size of facility") {
            @Override
            public void actionPerformed(ActionEvent e) {
                final int[] selectedRows = table.getSelectedRows();
                // The spinner starts at the smallest selected module count. Entering 0 removes the
                // selected facilities, and any other value resizes all of them.
                if (selectedRows.length > 0) {
                    // Find min size of selected rows
                    long minSize = Long.MAX_VALUE;
                    for (int row : selectedRows) {
                        FacilityDesign factory = facilityDesigns.getDesign(table.convertRowIndexToModel(row));
                        minSize = Math.min(minSize, factory.getModules());
                    }

                    // Spinner
                    SpinnerNumberModel model = new SpinnerNumberModel(minSize, (double)0, (double)Long.MAX_VALUE, (double)1);
                    JSpinner spinner = new JSpinner(model);

                    // Show dialog
                    int result = JOptionPane.showOptionDialog(ShipDesignDialog.this, spinner, "Enter number of desired modules",
                            JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
                    if (result == JOptionPane.OK_OPTION) {
                        // Read value
                        long value = ((Number)model.getValue()).longValue();
                        // Facility designs are gathered into an array before removal, because
                        // removing rows shifts the model indices.
                        if (value == 0) {
                            // Set size to zero and remove all selected facility designs
                            final FacilityDesign[] fac = new FacilityDesign[selectedRows.length];
                            for (int i = 0; i < fac.length; i++) {
                                fac[i] = facilityDesigns.getDesign(table.convertRowIndexToModel(selectedRows[i]));
                            }
                            for (FacilityDesign design : fac) {
                                facilityDesigns.removeFacilityDesign(design);
                            }
                        } else {
                            // Set size of all selected facility designs
                            for (int row : selectedRows) {
                                facilityDesigns.getDesign(table.convertRowIndexToModel(row)).setModules(value);
                            }

                            // Changed all facility designs
                            facilityDesigns.fireTableDataChanged();
                        }
                    }
                }
            }
        };
        // Proficiency options come from the first selected facility's type. The selection listener
        // keeps the action enabled only when all selected rows share that type.
        final ToolAction changeSpecializationAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_cog.png"), "change specialization") {
            @Override
            public void actionPerformed(ActionEvent e) {
                final int[] selectedRows = table.getSelectedRows();
                if (selectedRows.length > 0) {
                    // Specialization options of the first selected facility
                    FacilityDesign dfd = facilityDesigns.getDesign(table.convertRowIndexToModel(selectedRows[0]));
                    Proficiency[] options = dfd.getType().getSpecializationOptions();
                    if (options != null && options.length > 0) {
                        JComboBox<Proficiency> comboBox = new JComboBox<Proficiency>(options);

                        // Show dialog
                        int result = JOptionPane.showOptionDialog(ShipDesignDialog.this, comboBox, "Change specialization",
                                JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
                        if (result == JOptionPane.OK_OPTION) {
                            // Read value
                            Proficiency value = (Proficiency)comboBox.getSelectedItem();

                            // Set specialization
                            for (int row : selectedRows) {
                                facilityDesigns.getDesign(table.convertRowIndexToModel(row)).setSpecialization(value);
                            }
                        }

                        // Changed all design facilities
                        facilityDesigns.fireTableDataChanged();
                    }
                }
            }
        };
        final ToolAction deleteAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_delete.png"), "delete facility") {
            @Override
            public void actionPerformed(ActionEvent e) {
                final int[] selectedRows = table.getSelectedRows();
                if (selectedRows.length > 0) {
                    String desc = selectedRows.length == 1 ? "facility" : "facilities";
                    // The confirmation text is pluralised, for example "Really delete 1 facility?"
                    // or "Really delete 2 facilities?".
                    if (JOptionPane.showConfirmDialog(ShipDesignDialog.this, "Really delete " + selectedRows.length + " " + desc + "?", "Confirm facility deletion",
                                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                        // Remove all selected facility designs
                        final FacilityDesign[] fac = new FacilityDesign[selectedRows.length];
                        for (int i = 0; i < fac.length; i++) {
                            fac[i] = facilityDesigns.getDesign(table.convertRowIndexToModel(selectedRows[i]));
                        }
                        for (FacilityDesign design : fac) {
                            facilityDesigns.removeFacilityDesign(design);
                        }
                    }
                }
            }
        };

        // Starts disabled until the selection listener sees a selected row.
        deleteAction.setEnabled(false);

        // Append buttons
        bar.add(new JButton(addAction));
        bar.add(new JButton(changeSizeAction));
        bar.add(new JButton(changeSpecializationAction));
        bar.add(new JButton(deleteAction));
        bar.setFloatable(false);
        panel.add(bar, BorderLayout.EAST);

        // Listeners
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent arg0) {
                // On a finished selection: resize needs a row, specialisation needs exactly one
                // distinct FacilityType, and delete needs a row.
                if (!arg0.getValueIsAdjusting()) {
                    final int[] selectedRows = table.getSelectedRows();

                    // Check change size action
                    changeSizeAction.setEnabled(selectedRows.length >= 1);

                    // Check change specialization operation
                    Set<FacilityType> types = EnumSet.noneOf(FacilityType.class);
                    for (int row : selectedRows) {
                        types.add(facilityDesigns.getDesign(table.convertRowIndexToModel(row)).getType());
                    }
                    changeSpecializationAction.setEnabled(types.size() == 1);

                    // Check delete action
                    deleteAction.setEnabled(selectedRows.length > 0);
                }
            }
        });

        // Renderer
        table.setDefaultRenderer(Long.class, new LongRenderer());
        table.setDefaultRenderer(FacilityType.class, new FacilityTypeRenderer());
        table.setDefaultRenderer(Proficiency.class, new ProficiencyRenderer());

        // Sorted ascending on column 0. Actions convert view rows to model rows.
        table.setAutoCreateRowSorter(true);
        table.getRowSorter().toggleSortOrder(0);

        // Border
        panel.setBorder(new TitledBorder("Research Facilities"));
        panel.setPreferredSize(new Dimension(400, 300));
        return panel;
    }


    /**
     * Builds the attribute table with the points bar above it and up and down buttons that act on
     * the single selected row.
     */
    private Component getAttributesPanel() {
        // Create content panel
        final JPanel panel = new JPanel(new BorderLayout());
        panel.add(getTitledComponent(pbAttributePoints, "Attribute Points"), BorderLayout.NORTH);

        // Table
        final JTable table = new JTable(this.attributes);
        // Column 0 is given most of the width, column 1 a narrow width.
        table.getColumnModel().getColumn(0).setPreferredWidth(250);
        table.getColumnModel().getColumn(1).setPreferredWidth(50);
        table.setDefaultRenderer(Integer.class, new IntegerRenderer());
        panel.add(new JScrollPane(table), BorderLayout.CENTER);

        // Toolbar and its actions
        final JToolBar bar = new JToolBar(SwingConstants.VERTICAL);
        // Converts the selected view row to a model index before asking the view to increment it.
        // checkAttributeButtons disables the action when the limits would be exceeded.
        final ToolAction incAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_arrow_up.png"), "increment") {
            @Override
            public void actionPerformed(ActionEvent e) {
                int row = table.getSelectedRow();
                if (row >= 0) {
                    attributes.inc(table.convertRowIndexToModel(row));
                }
            }
        };

        // Both buttons stay disabled until a row is selected.
        incAction.setEnabled(false);

        final ToolAction decAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_arrow_down.png"), "decrement") {
            @Override
            public void actionPerformed(ActionEvent e) {
                int row = table.getSelectedRow();
                if (row >= 0) {
                    attributes.dec(table.convertRowIndexToModel(row));
                }
            }
        };

        decAction.setEnabled(false);

        // Append buttons
        bar.add(new JButton(incAction));
        bar.add(new JButton(decAction));
        bar.setFloatable(false);
        panel.add(bar, BorderLayout.EAST);

        // Listeners
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent arg0) {
                // Runs on a finished selection change, because each row has its own value limits.
                if (!arg0.getValueIsAdjusting()) {
                    checkAttributeButtons(table, incAction, decAction);
                }
            }
        });
        // Also runs on model changes. An increment or decrement changes the point total and the
        // row's value while the selection stays the same.
        table.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent arg0) {
                checkAttributeButtons(table, incAction, decAction);
            }
        });

        // Border
        panel.setBorder(new TitledBorder("Attributes"));
        panel.setPreferredSize(new Dimension(400, 200));

        return panel;
    }

    /**
     * The limits are enforced only through button enablement. At 60 total points every increment
     * is disabled. A row at 20 cannot go up, and a row at 1 cannot go down. With no selected row
     * both buttons are off.
     */
    private final void checkAttributeButtons(JTable table, ToolAction incAction, ToolAction decAction) {
        int row = table.getSelectedRow();
        int points = attributes.getModel().getAttributePoints();
        if (row >= 0) {
            int attr = table.convertRowIndexToModel(row);
            int value = attributes.getValue(attr);

            // At most 60 points in total, 20 per attribute and at least 1 per attribute
            incAction.setEnabled(points < 60 && value < 20);
            decAction.setEnabled(value > 1);
        } else {
            incAction.setEnabled(false);
            decAction.setEnabled(false);
        }
    }

    /**
     * The equipment panel.
     * @return the equipment panel
     */
    private Component getEquipmentTablePanel() {
        // Create content panel
        final JPanel panel = new JPanel(new BorderLayout());

        // Table
        final JTable table = new JTable(this.equipmentDesigns);
        // The equipment table has no add action here. Rows come from the installation's equipment
        // designs, and the toolbar only resizes or zeroes them.
        panel.add(new JScrollPane(table), BorderLayout.CENTER);

        // Toolbar and its actions
        final JToolBar bar = new JToolBar(SwingConstants.VERTICAL);

        // The starting size is the smallest selected module count, raised to the largest type
        // minimum among the selected rows.
        final ToolAction changeSizeAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_brick_edit.png"), "change size of equipment") {
            @Override
            public void actionPerformed(ActionEvent e) {
                final int[] selectedRows = table.getSelectedRows();
                if (selectedRows.length > 0) {
                    // Find min size of selected rows
                    long minSize = Long.MAX_VALUE;
                    // Example: rows with 3 and 6 modules whose types have minimum sizes 2 and 4.
                    // minSize becomes 3 and maxMin 4, so the spinner opens at 4.
                    long maxMin = 0;
                    for (int row : selectedRows) {
                        EquipmentDesign equipment = equipmentDesigns.getDesign(table.convertRowIndexToModel(row));
                        minSize = Math.min(minSize, equipment.getModules());
                        maxMin = Math.max(maxMin, equipment.getType().getMinSize());
                    }
                    minSize = Math.max(minSize, maxMin);

                    // Spinner
                    SpinnerNumberModel model = new SpinnerNumberModel(minSize, (double)maxMin, (double)Long.MAX_VALUE, (double)1);
                    JSpinner spinner = new JSpinner(model);

                    // Show dialog
                    int result = JOptionPane.showOptionDialog(ShipDesignDialog.this, spinner, "Enter number of desired modules",
                            JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
                    if (result == JOptionPane.OK_OPTION) {
                        // Read value
                        long value = ((Number)model.getValue()).longValue();
                        // Every selected row gets the entered size. The selection listener only
                        // enables the action for exactly one row.
                        for (int row : selectedRows) {
                            equipmentDesigns.getDesign(table.convertRowIndexToModel(row)).setModules(value);
                        }
                        equipmentDesigns.fireTableDataChanged();
                    }
                }
            }
        };
        // Starts disabled. The listener enables it only for a single selected row.
        changeSizeAction.setEnabled(false);

        // Deleting equipment sets each selected row's module count to zero instead of removing the
        // row from the view.
        final ToolAction deleteAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_delete.png"), "delete equipment") {
            @Override
            public void actionPerformed(ActionEvent e) {
                final int[] selectedRows = table.getSelectedRows();
                if (selectedRows.length > 0) {
                    int result = JOptionPane.showConfirmDialog(ShipDesignDialog.this, "Really delete equipment?", "Confirm deletion", JOptionPane.YES_NO_OPTION);
                    // The confirm dialog returns YES_OPTION on yes. In Swing that has the same
                    // value as OK_OPTION, so this test passes on yes.
                    if (result == JOptionPane.OK_OPTION) {
                        // Change size to zero
                        for (int row : selectedRows) {
                            equipmentDesigns.getDesign(table.convertRowIndexToModel(row)).setModules(0);
                        }

                        // Changed all equipment designs
                        equipmentDesigns.fireTableDataChanged();
                    }
                }
            }
        };

        deleteAction.setEnabled(false);

        // Append buttons
        bar.add(new JButton(changeSizeAction));
        bar.add(new JButton(deleteAction));
        bar.setFloatable(false);
        panel.add(bar, BorderLayout.EAST);

        // Listeners
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent arg0) {
                // Resize needs exactly one selected row. Delete accepts any non-empty selection.
                if (!arg0.getValueIsAdjusting()) {
                    final int[] selectedRows = table.getSelectedRows();

                    // Check change size action
                    changeSizeAction.setEnabled(selectedRows.length == 1);

                    // Check delete action
                    deleteAction.setEnabled(selectedRows.length > 0);
                }
            }
        });

        // Renderer
        table.setDefaultRenderer(Long.class, new LongRenderer());
        // Long columns and equipment type columns get dedicated renderers.
        table.setDefaultRenderer(EquipmentType.class, new EquipmentTypeRenderer());

        table.setAutoCreateRowSorter(true);
        table.getRowSorter().toggleSortOrder(0);

        // Border
        panel.setBorder(new TitledBorder("Equipment"));
        panel.setPreferredSize(new Dimension(400, 300));
        return panel;
    }

    /**
     * The hardpoint panel.
     * @return the hardpoints panel
     */
    private Component getHardpointsTablePanel() {
        // Create content panel
        final JPanel panel = new JPanel(new BorderLayout());

        // Hardpoint table
        final JTable table = new JTable(this.hardpoints);

        final JPanel capacityPanel = new JPanel();
        // The two bars are stacked vertically above the table.
        capacityPanel.setLayout(new BoxLayout(capacityPanel, BoxLayout.Y_AXIS));

        // Capacity
        capacityPanel.add(getTitledComponent(pbHardpointCountCapacity, "Surface mounting count"));
        capacityPanel.add(getTitledComponent(pbHardpointVolumeCapacity, "Surface mounting capacity (SCU)"));

        panel.add(capacityPanel, BorderLayout.NORTH);

        // Table
        panel.add(new JScrollPane(table), BorderLayout.CENTER);

        // Toolbar and its actions
        final JToolBar bar = new JToolBar(SwingConstants.VERTICAL);
        // The allowed mounting count is the hull class of the installation's required volume plus
        // one, minus the existing rows. For example, hull class 2 with one mounting leaves 2. This
        // matches the count shown on the bar by verify().
        final ToolAction addAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_add.png"), "add mounting") {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Get remaining number of points
                int volumeClass = EquipmentCapabilities.getHullClass(installation.getRequiredVolume());
                int count = volumeClass + 1 - hardpoints.getRowCount();

                // Create dialog
                if (count > 0) {
                    HardpointDialog dialog = new HardpointDialog(SwingUtilities.getWindowAncestor(ShipDesignDialog.this),
                            count, true, context);
                    dialog.pack();
                    dialog.setLocationRelativeTo(ShipDesignDialog.this);
                    dialog.setVisible(true);

                    // Add result
                    if (!dialog.isCancelled()) {
                        for (int i = 0; i < dialog.getCount(); i++) {
                            HardpointModel model = dialog.createHardpoint();
                            model.setStatus(HardpointStatus.Active);
                            hardpoints.addHardpoint(model);
                        }
                    }
                } else {
                    // When no mounting slots remain, a warning is shown and no dialog opens.
                    JOptionPane.showMessageDialog(ShipDesignDialog.this, "Mount count reached", "Cannot add mounting", JOptionPane.WARNING_MESSAGE);
                }
            }
        };

        final ToolAction deleteAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_delete.png"), "delete mounting") {
            @Override
            public void actionPerformed(ActionEvent e) {
                final int[] selectedRows = table.getSelectedRows();
                if (selectedRows.length > 0) {
                    // The prompt is pluralised, for example "Really delete 2 mountings?".
                    String desc = selectedRows.length == 1 ? "mounting" : "mountings";
                    if (JOptionPane.showConfirmDialog(ShipDesignDialog.this, "Really delete " + selectedRows.length + " " + desc + "?", "Confirm mounting deletion",
                                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                        // Remove all selected mountings
                        final HardpointModel[] hls = new HardpointModel[selectedRows.length];
                        for (int i = 0; i < hls.length; i++) {
                            hls[i] = hardpoints.getHardpoint(table.convertRowIndexToModel(selectedRows[i]));
                        }
                        for (HardpointModel hl : hls) {
                            hardpoints.removeHardpoint(hl);
                        }
                    }
                }
            }
        };

        // Starts disabled until the selection listener sees a selected mounting.
        deleteAction.setEnabled(false);

        // Append buttons
        bar.add(new JButton(addAction));
        bar.add(new JButton(deleteAction));
        bar.setFloatable(false);
        panel.add(bar, BorderLayout.EAST);

        // Listeners
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent arg0) {
                if (!arg0.getValueIsAdjusting()) {
                    final int[] selectedRows = table.getSelectedRows();

                    // Check delete action
                    deleteAction.setEnabled(selectedRows.length > 0);
                }
            }
        });

        // Renderer
        table.setDefaultRenderer(Long.class, new LongRenderer());
        table.setDefaultRenderer(Emplacement.class, new EmplacementRenderer());

        // Toggling column 0 twice goes from unsorted to ascending to descending, so mountings
        // start in descending order.
        table.setAutoCreateRowSorter(true);
        table.getRowSorter().toggleSortOrder(0);
        table.getRowSorter().toggleSortOrder(0);

        // Border
        panel.setBorder(new TitledBorder("Surface Mountings"));
        panel.setPreferredSize(new Dimension(400, 300));

        // Fixed preferred widths give most of the space to column 2.
        table.getColumnModel().getColumn(0).setPreferredWidth(50);
        table.getColumnModel().getColumn(1).setPreferredWidth(30);
        table.getColumnModel().getColumn(2).setPreferredWidth(250);

        return panel;
    }

    /**
     * Stacks the name fields and the read-only derived fields vertically, followed by the titled
     * modules box. Placing the stack in the NORTH slot keeps it at its preferred height instead of
     * stretching.
     */
    private Component getModulesPanel() {
        // Panel
        final JPanel panel = new JPanel(new BorderLayout());

        // Text fields
        final JPanel fieldsPanel = new JPanel();
        fieldsPanel.setLayout(new BoxLayout(fieldsPanel, BoxLayout.Y_AXIS));
        fieldsPanel.add(getTitledComponent(tfType, "Type"));
        fieldsPanel.add(getTitledComponent(tfTypeClass, "Class"));
        fieldsPanel.add(getTitledComponent(tfPrefix, "Prefix"));
        fieldsPanel.add(getTitledComponent(tfVolume, "Volume (SCU)"));
        fieldsPanel.add(getTitledComponent(tfAcceleration, "Acceleration (g)"));
        fieldsPanel.add(getTitledComponent(tfJump, "Jump Range (pc)"));
        fieldsPanel.add(getTitledComponent(tfSEW, "SEW Range (pc)"));
        fieldsPanel.add(getTitledComponent(tfInitiative, "Hull Class"));
        fieldsPanel.add(getTitledComponent(tfArmour, "Armour"));
        fieldsPanel.add(getTitledComponent(tfDeflector, "Deflector field"));
        fieldsPanel.add(getTitledComponent(tfDeflectorRegen, "Deflector regen"));

        // Create modules panel
        final JPanel modulesPanel = new JPanel();
        modulesPanel.setLayout(new BoxLayout(modulesPanel, BoxLayout.Y_AXIS));
        // The Vacant field shows the padding that verify() adds when the mountings need a larger
        // hull. Equipment, industrial and research counts are read-only totals taken from the
        // tables.
        modulesPanel.setBorder(new TitledBorder("Modules"));
        modulesPanel.add(getTitledComponent(tfVacantRealEstate, "Vacant"));
        modulesPanel.add(getTitledComponent(cargoBayModules, "Cargo"));
        modulesPanel.add(getTitledComponent(dockModules, "Dock"));
        modulesPanel.add(getTitledComponent(shipyardModules, "Shipyard"));
        modulesPanel.add(getTitledComponent(tfEquipmentModules, "Equipment"));
        modulesPanel.add(getTitledComponent(accommodationModules, "Accommodation"));
        modulesPanel.add(getTitledComponent(recreationModules, "Recreation"));
        modulesPanel.add(getTitledComponent(tfIndustrialModules, "Industrial"));
        modulesPanel.add(getTitledComponent(tfResearchModules, "Research"));
        fieldsPanel.add(modulesPanel);

        // Append components
        panel.add(fieldsPanel, BorderLayout.NORTH);

        return panel;
    }

    /**
     * Returns the built design.
     * @return the built design
     */
    public MobileHullDesign getDesign() {
        // Build design
        this.design.setNamePrefix(this.namePrefix);
        // The factory list is set again from the view right before the installation is handed
        // over. Facility and equipment lists were written into it by the latest verify().
        this.installation.setFactoryDesigns(this.factoryDesigns.getDesigns());
        this.design.setMountings(this.hardpoints.getMountingList());
        this.design.setInstallationDesign(this.installation);
        this.design.setAttributeModel(this.attributes.getModel());

        // Return design
        return this.design;
    }

    /**
     * Returns the built design by copying its type and type class.
     * @param name the name of the design
     * @return the built design
     */
    public MobileHullDesign getDesign(String name) {
        // Build design
        this.installation.setFactoryDesigns(this.factoryDesigns.getDesigns());

        // Return design
        return new MobileHullDesign(name, this.type, this.typeClass, this.namePrefix,
                this.installation, this.hardpoints.getMountingList(), this.attributes.getModel());
    }

    /**
     * Verifies the installation currently displayed.
     */
    private void verify() {
        // Check type and class
        boolean enableOkay = true;

        // Check type
        this.type = this.tfType.getText().trim();
        // A type or class that is empty after trimming disables Ok. The value is still stored so
        // the getDesign methods see it.
        if (this.type.length() == 0) {
            enableOkay = false;
        }

        // Check class
        this.typeClass = this.tfTypeClass.getText().trim();
        if (this.typeClass.length() == 0) {
            enableOkay = false;
        }

        // Derive name prefix from class if not set
        this.namePrefix = this.tfPrefix.getText().trim();
        // For example, with a blank prefix and class "Corvette", the prefix becomes "Corvette".
        if (this.namePrefix.length() == 0) {
            this.namePrefix = this.typeClass;
        }

        // Refresh modules
        if (this.installation != null) {
            // Set modules
            this.installation.setCargoModules((Long)this.cargoBayModules.getValue());
            this.installation.setDockModules((Long)this.dockModules.getValue());
            this.installation.setShipyardModules((Long)this.shipyardModules.getValue());
            this.installation.setAccommodationModules((Long)this.accommodationModules.getValue());
            this.installation.setRecreationModules((Long)this.recreationModules.getValue());
            // Vacant modules are reset before the real estate is read below. Padding from a
            // previous call therefore does not count as hull and is recomputed from scratch.
            this.installation.setVacantRealEstateModules(0);

            // Get updated factories
            this.installation.setFactoryDesigns(this.factoryDesigns.getDesigns());

            // Get updated facilities
            this.installation.setFacilityDesigns(this.facilityDesigns.getDesigns());

            // Get updated equipment
            this.installation.setEquipmentDesigns(this.equipmentDesigns.getDesigns());

            // Hardpoints
            MountingList mountingList = this.hardpoints.getMountingList();
            // calcAbilities runs before the specified volume, SEW range and warp boost are read
            // from the list.
            mountingList.calcAbilities();
            long minimumVolume = mountingList.getSpecifiedVolume();
            double minSEW = mountingList.getSEWRange();
            double warpSpeedBoost = mountingList.getWarpBoost();

            // Get minimum hull size
            long minHull = HardpointUtil.getMinimumHullModules(minimumVolume);
            long hull = this.installation.getRealEstateModules();

            // Check to make sure that the real estate is large enough for the mountings mounted
            if (hull < minHull) {
                // If the other modules do not reach that size, the gap becomes vacant real estate.
                // For example, minHull 40 and hull 25 give 15 vacant modules, which raises the
                // volume computed next.
                this.installation.setVacantRealEstateModules(minHull - hull);
            }

            // Get the volume
            long volume = this.installation.getRequiredVolume();
            // The required volume is read after any padding, and every capability figure below
            // uses it.
            this.tfVolume.setText(this.DECIMAL_FORMAT.format(volume));

            // Capacity
            long hardpointVolume = HardpointUtil.getHardpointVolume(this.installation.getRealEstateModules());
            // The same hull-class-plus-one rule as the add mounting action, so the bar's limit and
            // the add check agree.
            int hardpointCount = EquipmentCapabilities.getHullClass(volume) + 1;

            // Update capabilities
            InstallationEquipmentBayModel.calcDesignCapabilities(this.capabilities, this.equipmentDesigns.getDesigns());

            this.tfAcceleration.setText(this.REAL_FORMAT.format(this.capabilities.getWarpAccelerationG(volume, warpSpeedBoost)));
            this.tfJump.setText(this.REAL_FORMAT.format(this.capabilities.getJumpDriveRange(volume)));
            this.tfSEW.setText(this.REAL_FORMAT.format(minSEW));
            this.tfInitiative.setText(EquipmentCapabilities.hullClassToString(volume));
            this.tfArmour.setText(this.REAL_FORMAT.format(this.capabilities.getArmourStrength(volume)));
            this.tfDeflector.setText(this.REAL_FORMAT.format(this.capabilities.getDeflectorFieldStrength(volume)));
            this.tfDeflectorRegen.setText(this.REAL_FORMAT.format(this.capabilities.getDeflectorStabiliserBoost(volume)));
            this.tfVacantRealEstate.setText(this.DECIMAL_FORMAT.format(this.installation.getVacantRealEstateModules()));
            this.tfEquipmentModules.setText(this.DECIMAL_FORMAT.format(this.installation.getEquipmentModules()));
            this.tfIndustrialModules.setText(this.DECIMAL_FORMAT.format(this.installation.getIndustrialModules()));
            this.tfResearchModules.setText(this.DECIMAL_FORMAT.format(this.installation.getResearchModules()));

            // The caption shows used over available volume. For example, 250 used of 1000 gives
            // the string 250/1,000 and a value of 250*10000/1000 = 2500, a quarter of the bar.
            this.pbHardpointVolumeCapacity.setString(this.DECIMAL_FORMAT.format(minimumVolume) + "/" + this.DECIMAL_FORMAT.format(hardpointVolume));
            // Guard against division by zero; without hardpoint volume the bar is full
            if (hardpointVolume == 0) {
                // With zero capacity the division is skipped and the bar is shown full.
                this.pbHardpointVolumeCapacity.setValue(PROG_MAX);
            } else {
                this.pbHardpointVolumeCapacity.setValue((int)(minimumVolume * (long)PROG_MAX / hardpointVolume));
            }

            // The caption shows current mountings over the allowed count, for example 1/3.
            this.pbHardpointCountCapacity.setString(this.DECIMAL_FORMAT.format(this.hardpoints.getRowCount()) + "/" + this.DECIMAL_FORMAT.format(hardpointCount));
            // Without hardpoint volume the count bar is shown as full
            if (hardpointVolume == 0) {
                // With zero mounting volume the bar shows full through a 1/1 range. Otherwise its
                // maximum becomes the allowed count and its value the current number of rows.
                this.pbHardpointCountCapacity.setMaximum(1);
                this.pbHardpointCountCapacity.setValue(1);
            } else {
                this.pbHardpointCountCapacity.setMaximum(hardpointCount);
                this.pbHardpointCountCapacity.setValue(this.hardpoints.getRowCount());
            }

            // Set attributes
            int currPoints = this.attributes.getModel().getAttributePoints();
            // The caption is always against the 60-point cap that checkAttributeButtons also
            // enforces.
            this.pbAttributePoints.setValue(currPoints);
            this.pbAttributePoints.setString(this.DECIMAL_FORMAT.format(currPoints) + "/" + this.DECIMAL_FORMAT.format(60L));

            // Check real estate, must be larger than zero otherwise fail
            if (this.installation.getRealEstateModules() <= 0) {
                enableOkay = false;
            }
        } else {
            enableOkay = false;
        }

        // Enable okay
        this.ok.setEnabled(enableOkay);
    }

    /**
     * Generates the panel that provides the buttons for the dialog.
     */
    private Component getButtonsPanel() {
        // Panel
        final JPanel panel = new JPanel(new FlowLayout());

        // Ok button
        this.ok.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                // Set return parameters
                cancelled = false;

                // Close dialog
                setVisible(false);
                dispose();
            }
        });

        // Cancel button
        final JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                // Set return parameters
                cancelled = true;

                // Close dialog
                setVisible(false);
                dispose();
            }
        });

        panel.add(this.ok);
        panel.add(cancel);
        return panel;
    }

    /**
     * Returns true if the user cancelled, otherwise false.
     * @return true if the user cancelled, otherwise false
     */
    public boolean isCancelled() {
        // Reports true unless the Ok button closed the dialog.
        return this.cancelled;
    }

    /**
     * Adds a plural s unless the count is exactly one. For example, ("mounting", 1) gives "1
     * mounting", while 0 and 3 give "0 mountings" and "3 mountings".
     */
    private static final String countToString(String key, int count) {
        return count == 1 ? count + " " + key : count + " " + key + "s";
    }
}
