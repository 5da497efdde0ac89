/*
 * Builds a read-only Swing panel for one static hull design: its class and prefix, derived hull
 * figures, module counts, and tables of factories, research facilities, equipment, surface
 * mountings and attributes. The constructor does all the work in one pass. It copies the design's
 * installation and fills the text fields from it, then wraps the installation's design lists and
 * the design's mountings and attributes in table views. It then lays out the panels, computes
 * volume, hull class and capability figures, and sets the three progress bars. The panel-building
 * helpers only read fields the constructor has already set, and nothing in this class changes the
 * fields after construction.
 */
package diaspora.faction;

import diaspora.DiasporaContext;
import diaspora.freight.FreightType;
import diaspora.hardpoint.Emplacement;
import diaspora.hardpoint.HardpointDesignView;
import diaspora.hardpoint.HardpointModel;
import diaspora.hardpoint.HardpointUtil;
import diaspora.info.InfoPanel;
import diaspora.installation.InstallationDesign;
import diaspora.installation.InstallationEquipmentBayModel;
import diaspora.installation.equipment.EquipmentCapabilities;
import diaspora.installation.equipment.EquipmentDesignsView;
import diaspora.installation.equipment.EquipmentType;
import diaspora.installation.factory.FactoryDesignsView;
import diaspora.installation.factory.FactoryType;
import diaspora.installation.research.FacilityDesignsView;
import diaspora.installation.research.FacilityType;
import diaspora.renderer.EmplacementRenderer;
import diaspora.renderer.EquipmentTypeRenderer;
import diaspora.renderer.FacilityTypeRenderer;
import diaspora.renderer.FactoryTypeRenderer;
import diaspora.renderer.FreightTypeRenderer;
import diaspora.renderer.LongRenderer;
import diaspora.renderer.ProficiencyRenderer;
import diaspora.solar.object.fleet.member.AttributeView;
import diaspora.solar.object.fleet.member.StaticHullDesign;
import diaspora.swing.DProgressBar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.text.DecimalFormat;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class StructureDesignView extends InfoPanel {
	/**
	 * Groups thousands and drops decimals, so 12345.6 shows as "12,346".
	 */
	private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0");
	/**
	 * Keeps three decimals, so 1.5 shows as "1.500".
	 */
	private final DecimalFormat REAL_FORMAT = new DecimalFormat("#,##0.000");
	/**
	 * Scale for the mounting-volume bar, so the fill fraction is shown in steps of one
	 * ten-thousandth rather than rounded to whole units.
	 */
	private static final int PROG_MAX =	10000;
	
	private final DiasporaContext context;
	
	private JTextField tfTypeClass = new JTextField(20);
	private JTextField tfPrefix = new JTextField(20);

	// Hull characteristics
	private JTextField tfVolume = new JTextField(20);
	private JTextField tfSEW = new JTextField(20);
	private JTextField tfInitiative = new JTextField(20);
	private JTextField tfArmour = new JTextField(20);
	private JTextField tfDeflector = new JTextField(20);
	private JTextField tfDeflectorRegen = new JTextField(20);

	/**
	 * Starts with range 0 to 1; the constructor resets its maximum to the hull's mounting count,
	 * or leaves it at 1 when there is no mounting volume.
	 */
	private JProgressBar pbHardpointCountCapacity = new DProgressBar(0, 1);
	private JProgressBar pbHardpointVolumeCapacity = new DProgressBar(0, PROG_MAX);
	/**
	 * The ceiling of 60 is repeated in the bar's text, so both places must change together.
	 */
	private JProgressBar pbAttributePoints = new DProgressBar(0, 60);

	private JTextField tfVacantRealEstate = new JTextField(20);
	private JTextField tfCargoBayModules = new JTextField(20);
	private JTextField tfDockModules = new JTextField(20);
	private JTextField tfShipyardModules = new JTextField(20);
	private JTextField tfEquipmentModules = new JTextField(20);
	private JTextField tfAccommodationModules = new JTextField(20);
	private JTextField tfRecreationModules = new JTextField(20);
	private JTextField tfIndustrialModules = new JTextField(20);
	private JTextField tfResearchModules = new JTextField(20);
	
	private FactoryDesignsView factoryDesigns;
	private FacilityDesignsView facilityDesigns;
	private EquipmentDesignsView equipmentDesigns;
	private HardpointDesignView hardpoints;
	private AttributeView attributes;
	
	// Current detail type
	private String typeClass;
	
	// Copy of the design's installation
	private final InstallationDesign installation;
	
	// Design being shown
	private final StaticHullDesign design;
	
	/**
	 * Built from the faction's knowledge, then given the equipment designs before the armour and
	 * deflector figures are read from it.
	 */
	private final EquipmentCapabilities capabilities;
	
	/**
	 * Every value is computed once here; the sub-views must exist before getModulesPanel and
	 * getTablesPanel run, because those helpers wrap them in tables.
	 */
	public StructureDesignView(DiasporaContext context, StaticHullDesign design, FactionKnowledge knowledge) {
		super("Structure Design");
		this.context = context;
		this.capabilities = new EquipmentCapabilities(knowledge);
		
		tfTypeClass.setEditable(false);
		tfPrefix.setEditable(false);

		// Hull characteristics
		tfVolume.setEditable(false);
		tfSEW.setEditable(false);
		tfInitiative.setEditable(false);
		tfArmour.setEditable(false);
		tfDeflector.setEditable(false);
		tfDeflectorRegen.setEditable(false);

		tfVacantRealEstate.setEditable(false);
		
		tfCargoBayModules.setEditable(false);
		tfDockModules.setEditable(false);
		tfShipyardModules.setEditable(false);
		tfEquipmentModules.setEditable(false);
		tfAccommodationModules.setEditable(false);
		tfRecreationModules.setEditable(false);
		tfIndustrialModules.setEditable(false);
		tfResearchModules.setEditable(false);

		// With painted strings enabled, the bars show the "used/available" text set at the end of
		// the constructor instead of a percentage.
		pbHardpointCountCapacity.setStringPainted(true);
		pbHardpointVolumeCapacity.setStringPainted(true);
		pbAttributePoints.setStringPainted(true);

		// Build the main layout
		setLayout(new BorderLayout());
		
		// Set up the initial design
		this.design = design;
		// Module counts and the factory, facility and equipment lists are all read from this copy
		// rather than from the design's own installation.
		installation = design.getInstallationDesign().copy();
		tfTypeClass.setText(design.getTypeClass());
		tfPrefix.setText(design.getNamePrefix());

		// Modules
		tfCargoBayModules.setText(DECIMAL_FORMAT.format(installation.getCargoModules()));
		tfDockModules.setText(DECIMAL_FORMAT.format(installation.getDockModules()));
		tfShipyardModules.setText(DECIMAL_FORMAT.format(installation.getShipyardModules()));
		tfEquipmentModules.setText(DECIMAL_FORMAT.format(installation.getEquipmentModules()));
		tfAccommodationModules.setText(DECIMAL_FORMAT.format(installation.getAccommodationModules()));
		tfRecreationModules.setText(DECIMAL_FORMAT.format(installation.getRecreationModules()));
		tfIndustrialModules.setText(DECIMAL_FORMAT.format(installation.getIndustrialModules()));
		tfResearchModules.setText(DECIMAL_FORMAT.format(installation.getResearchModules()));

		// Sub entities
		factoryDesigns = new FactoryDesignsView(installation.getFactoryDesigns(), false);
		facilityDesigns = new FacilityDesignsView(installation.getFacilityDesigns(), false);
		equipmentDesigns = new EquipmentDesignsView(installation.getEquipmentDesigns(), false);
		hardpoints = new HardpointDesignView(design.getMountings());
		attributes = new AttributeView(design.getAttributeModel());
				
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(getModulesPanel(), BorderLayout.WEST);
		mainPanel.add(getTablesPanel(), BorderLayout.CENTER);

		// The scroll pane wraps the whole content, so a window smaller than the stacked tables can
		// still reach every part.
		add(new JScrollPane(mainPanel), BorderLayout.CENTER);
		
		// Calculate volume and surface mounting capacity
		long v = this.installation.getRequiredVolume();
		tfVolume.setText(DECIMAL_FORMAT.format(v));
		// Available mounting volume comes from the installation's real-estate modules, not from
		// the hull volume.
		long hpV = HardpointUtil.getHardpointVolume(this.installation.getRealEstateModules());
		// Mounting count is hull class plus one, so hull class 2 allows 3 mountings.
		int hpC = EquipmentCapabilities.getHullClass(v) + 1;
		
		List<HardpointModel> hps = hardpoints.getHardpoints();
		// Sums the volumes of the mountings listed in the hardpoint view; the total is compared
		// against hpV in the volume bar.
		long totalMountingV = 0L;
		for (HardpointModel hp : hps) {
			totalMountingV += hp.getVolume();
		}		
		// Must stay before the armour and deflector reads below, which query the same capabilities
		// object for volume v.
		InstallationEquipmentBayModel.calcDesignCapabilities(capabilities, equipmentDesigns.getDesigns());

		// Hull characteristics
		tfSEW.setText(REAL_FORMAT.format(design.getSensorRangeParsecs()));
		tfInitiative.setText(EquipmentCapabilities.hullClassToString(v));
		tfArmour.setText(REAL_FORMAT.format(capabilities.getArmourStrength(v)));
		tfDeflector.setText(REAL_FORMAT.format(capabilities.getDeflectorFieldStrength(v)));
		tfDeflectorRegen.setText(REAL_FORMAT.format(capabilities.getDeflectorStabiliserBoost(v)));

		// Hardpoint count and volume
		tfVacantRealEstate.setText(DECIMAL_FORMAT.format(this.installation.getVacantRealEstateModules()));
		// A hull with no mounting volume shows a full bar rather than dividing by zero.
		if(hpV == 0) {
			pbHardpointVolumeCapacity.setValue(PROG_MAX);
		} else {
			// The product is taken in long arithmetic before dividing, so 250 used of 1,000 gives
			// 250 * 10000 / 1000 = 2500, a quarter-full bar.
			pbHardpointVolumeCapacity.setValue((int) (totalMountingV * PROG_MAX / hpV));
		}
		// The text shows raw figures even when hpV is 0, such as "0/0".
		pbHardpointVolumeCapacity.setString(DECIMAL_FORMAT.format(totalMountingV) + '/' + DECIMAL_FORMAT.format(hpV));
		pbHardpointCountCapacity.setString(DECIMAL_FORMAT.format(hardpoints.getRowCount()) + '/' + DECIMAL_FORMAT.format(hpC));
		// With no mounting volume the count bar is forced to 1 of 1 (full), while its text still
		// shows the real row count and hull allowance.
		if(hpV == 0) {
			pbHardpointCountCapacity.setMaximum(1);
			pbHardpointCountCapacity.setValue(1);
		} else {
			pbHardpointCountCapacity.setMaximum(hpC);
			// Row count of the hardpoint table model, one row per mounting.
			pbHardpointCountCapacity.setValue(hardpoints.getRowCount());
		}			
		int ap = design.getAttributeModel().getAttributePoints();
		pbAttributePoints.setValue(ap);
		// Shows points used against the fixed ceiling of 60, for example "42/60".
		pbAttributePoints.setString(DECIMAL_FORMAT.format(ap ) + "/" + DECIMAL_FORMAT.format(60));
		setPreferredSize(new Dimension(400, 600));
	}
	
	/**
	 * Wraps a component in a titled border; BorderLayout.CENTER lets it fill the width of the
	 * titled box.
	 */
	private static Component getTitledComponent(Component c, String title) {
		JPanel p = new JPanel(new BorderLayout());
		p.add(c,BorderLayout.CENTER);
		p.setBorder(new TitledBorder(title));
		return p;
	}

	/**
	 * Factories sit over research facilities in the centre; attributes, equipment and mountings
	 * are stacked in a column on the west side.
	 */
	private Component getTablesPanel() {
		JPanel mainPanel = new JPanel(new BorderLayout());

		JPanel leftPanel = new JPanel(new BorderLayout());
		leftPanel.add(getFactoriesTablePanel(), BorderLayout.CENTER);
		leftPanel.add(getFacilitiesTablePanel(), BorderLayout.SOUTH);
		mainPanel.add(leftPanel, BorderLayout.CENTER);
		
		JPanel rightPanel = new JPanel(new BorderLayout());
		rightPanel.add(getAttributesPanel(), BorderLayout.NORTH);
		rightPanel.add(getEquipmentTablePanel(), BorderLayout.CENTER);
		rightPanel.add(getHardpointsTablePanel(), BorderLayout.SOUTH);
		mainPanel.add(rightPanel, BorderLayout.WEST);
		
		return mainPanel;
	}

	private Component getAttributesPanel() {
		JPanel p = new JPanel(new BorderLayout());
		p.add(getTitledComponent(pbAttributePoints, "Attribute Points"), BorderLayout.NORTH);

		// Sets preferred widths on columns 0 and 1, so the attribute model must expose at least
		// two columns.
		JTable table = new JTable(attributes);
		table.getColumnModel().getColumn(0).setPreferredWidth(250);
		table.getColumnModel().getColumn(1).setPreferredWidth(50);

		p.add(new JScrollPane(table), BorderLayout.CENTER);
		p.setBorder(new TitledBorder("Attributes"));
		p.setPreferredSize(new Dimension(400, 200));
		return p;
	}

	private Component getFactoriesTablePanel() {
		JPanel p = new JPanel(new BorderLayout());
		
		JTable table = new JTable(factoryDesigns);
		p.add(new JScrollPane(table), BorderLayout.CENTER);
		// Default renderers are chosen by each column's class, so these apply only where the table
		// model reports Long, FactoryType or FreightType for a column.
		table.setDefaultRenderer(Long.class, new LongRenderer());
		table.setDefaultRenderer(FactoryType.class, new FactoryTypeRenderer());
		table.setDefaultRenderer(FreightType.class, new FreightTypeRenderer());

		// The auto-created sorter is what makes getRowSorter non-null on the next line; one toggle
		// sorts column 0 ascending.
		table.setAutoCreateRowSorter(true);
		table.getRowSorter().toggleSortOrder(0);
		p.setBorder(new TitledBorder("Factories"));
		p.setPreferredSize(new Dimension(400, 300));
		return p;
	}
	
	private Component getFacilitiesTablePanel() {
		JPanel p = new JPanel(new BorderLayout());
		
		JTable table = new JTable(facilityDesigns);
		p.add(new JScrollPane(table), BorderLayout.CENTER);
		table.setDefaultRenderer(Long.class, new LongRenderer());
		
		table.setDefaultRenderer(FacilityType.class, new FacilityTypeRenderer());
		// Proficiency is referenced without an import, so it resolves within this package.
		table.setDefaultRenderer(Proficiency.class, new ProficiencyRenderer());

		table.setAutoCreateRowSorter(true);
		table.getRowSorter().toggleSortOrder(0);
		p.setBorder(new TitledBorder("Research Facilities"));
		p.setPreferredSize(new Dimension(400, 300));
		return p;
	}
	
	private Component getEquipmentTablePanel() {
		JPanel p = new JPanel(new BorderLayout());
		
		JTable table = new JTable(equipmentDesigns);
		p.add(new JScrollPane(table), BorderLayout.CENTER);
		table.setDefaultRenderer(Long.class, new LongRenderer());
		
		table.setDefaultRenderer(EquipmentType.class, new EquipmentTypeRenderer());

		table.setAutoCreateRowSorter(true);
		table.getRowSorter().toggleSortOrder(0);
		p.setBorder(new TitledBorder("Equipment"));
		p.setPreferredSize(new Dimension(400, 300));
		return p;
	}
	
	private Component getHardpointsTablePanel() {
		JPanel p = new JPanel(new BorderLayout());

		JTable table = new JTable(hardpoints);
		
		// Progress bars
		JPanel ppbPanel = new JPanel();
		// Stacks the count bar above the volume bar, both above the mounting table.
		ppbPanel.setLayout(new javax.swing.BoxLayout(ppbPanel, BoxLayout.Y_AXIS));
		ppbPanel.add(getTitledComponent(pbHardpointCountCapacity, "Surface mounting count"));
		ppbPanel.add(getTitledComponent(pbHardpointVolumeCapacity, "Surface mounting capacity (SCU)"));

		JPanel capacityPanel = ppbPanel;

		p.add(capacityPanel, BorderLayout.NORTH);

		p.add(new JScrollPane(table), BorderLayout.CENTER);
		table.setDefaultRenderer(Long.class, new LongRenderer());
		
		table.setDefaultRenderer(Emplacement.class, new EmplacementRenderer());

		table.setAutoCreateRowSorter(true);
		// Toggling column 0 twice moves the sort from ascending to descending, so mountings open
		// in reverse order of the first column.
		table.getRowSorter().toggleSortOrder(0);
		table.getRowSorter().toggleSortOrder(0);
		p.setBorder(new TitledBorder("Surface Mountings"));
		p.setPreferredSize(new Dimension(400, 300));
		
		// Width hints for the first three columns; the hardpoint model must have at least three.
		table.getColumnModel().getColumn(0).setPreferredWidth(50);
		table.getColumnModel().getColumn(1).setPreferredWidth(30);
		table.getColumnModel().getColumn(2).setPreferredWidth(250);

		return p;
	}
	
	private Component getModulesPanel() {
		JPanel modulesOuterPanel = new JPanel(new BorderLayout());
		{
			JPanel modulesPanel = new JPanel();
			// BoxLayout on the Y axis stacks each titled field vertically in the order added.
			modulesPanel.setLayout(new javax.swing.BoxLayout(modulesPanel, BoxLayout.Y_AXIS));
			modulesPanel.add(getTitledComponent(tfTypeClass, "Class"));
			modulesPanel.add(getTitledComponent(tfPrefix, "Prefix"));
			modulesPanel.add(getTitledComponent(tfVolume, "Volume (SCU)"));
			modulesPanel.add(getTitledComponent(tfSEW, "SEW Range (pc)"));
			modulesPanel.add(getTitledComponent(tfInitiative, "Combat initiative"));
			modulesPanel.add(getTitledComponent(tfArmour, "Armour"));
			modulesPanel.add(getTitledComponent(tfDeflector, "Deflector field"));
			modulesPanel.add(getTitledComponent(tfDeflectorRegen, "Deflector regen"));
			{
				JPanel p = new JPanel();
				p.setLayout(new javax.swing.BoxLayout(p, BoxLayout.Y_AXIS));	
				p.setBorder(new TitledBorder("Modules"));
				p.add(getTitledComponent(tfVacantRealEstate, "Vacant"));
				p.add(getTitledComponent(tfCargoBayModules, "Cargo"));
				p.add(getTitledComponent(tfDockModules, "Dock"));
				p.add(getTitledComponent(tfShipyardModules, "Shipyard"));
				p.add(getTitledComponent(tfEquipmentModules, "Equipment"));
				p.add(getTitledComponent(tfAccommodationModules, "Accommodation"));
				p.add(getTitledComponent(tfRecreationModules, "Recreation"));
				p.add(getTitledComponent(tfIndustrialModules, "Industrial"));
				p.add(getTitledComponent(tfResearchModules, "Research"));
				modulesPanel.add(p);
			}			
			// Placed at NORTH so the stacked fields keep their preferred height instead of
			// stretching down the full panel.
			modulesOuterPanel.add(modulesPanel, BorderLayout.NORTH);
		}
		return modulesOuterPanel;
	}

	/**
	 * No listeners or resources are registered by this panel, so there is nothing to release.
	 */
	@Override
	public void dispose() {
		// Nothing to do
	}
}
