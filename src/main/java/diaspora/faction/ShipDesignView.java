/*
 * Builds a read-only Swing panel that summarises one mobile hull design. It copies the design's
 * installation, fills non-editable text fields with module counts and derived performance figures,
 * and shows tables for factories, research facilities, equipment, attributes and surface
 * mountings. All the work happens in the constructor: the table views are created before the
 * panels that wrap them, and the equipment capabilities are computed before the performance fields
 * read them. Progress bars compare used surface mounting count and volume against the hull's
 * capacity, and attribute points against a fixed 60.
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
import diaspora.solar.object.fleet.member.MobileHullDesign;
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

public class ShipDesignView extends InfoPanel
{
	/**
	 * Whole numbers with grouping, so 12345 shows as "12,345"; used for module counts, volumes and
	 * bar labels.
	 */
	private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0");
	/**
	 * Three decimal places with grouping, so 1.5 shows as "1.500"; used for acceleration, ranges
	 * and defence figures.
	 */
	private final DecimalFormat REAL_FORMAT = new DecimalFormat("#,##0.000");
	/**
	 * Resolution of the mounting volume bar: the used/capacity ratio is scaled onto 0..PROG_MAX so
	 * the integer bar can show fine fractions.
	 */
	private static final int PROG_MAX = 10000;
	
	private final DiasporaContext context;
	
	private JTextField tfType = new JTextField(20);
	private JTextField tfTypeClass = new JTextField(20);
	private JTextField tfPrefix = new JTextField(20);
	private JTextField tfVolume = new JTextField(20);
	private JTextField tfAcceleration = new JTextField(20);
	private JTextField tfJump = new JTextField(20);
	private JTextField tfSEW = new JTextField(20);
	private JTextField tfInitiative = new JTextField(20);
	private JTextField tfArmour = new JTextField(20);
	private JTextField tfDeflector = new JTextField(20);
	private JTextField tfDeflectorRegen = new JTextField(20);
	
	/**
	 * Starts with a maximum of 1; the constructor later sets the real maximum from the hull class,
	 * or keeps 1 when there is no mounting volume.
	 */
	private JProgressBar pbHardpointCountCapacity = new DProgressBar(0, 1);
	private JProgressBar pbHardpointVolumeCapacity = new DProgressBar(0, PROG_MAX);
	/**
	 * The maximum of 60 matches the "/60" text written into this bar's label.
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
	
	private String type;
	private String typeClass;
	/**
	 * Working copy of the design's installation; the module fields and the factory, facility and
	 * equipment views are all read from this copy.
	 */
	private final InstallationDesign installation;
	private final MobileHullDesign design;
	private final EquipmentCapabilities capabilities;
	
	public ShipDesignView(DiasporaContext context, MobileHullDesign design, FactionKnowledge knowledge)
	{
		super ("Ship Design");
		
		this.context = context;
		// Starts from the faction's knowledge; the equipment designs are folded in further down,
		// before any capability figure is read.
		this.capabilities = new EquipmentCapabilities(knowledge);
		
		tfType.setEditable(false);
		tfTypeClass.setEditable(false);
		tfPrefix.setEditable(false);
		tfVolume.setEditable(false);
		tfAcceleration.setEditable(false);
		tfJump.setEditable(false);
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
		
		pbHardpointCountCapacity.setStringPainted(true);
		pbHardpointVolumeCapacity.setStringPainted(true);
		pbAttributePoints.setStringPainted(true);
		
		setLayout(new BorderLayout());
		this.design = design;
		this.installation = design.getInstallationDesign().copy();
		
		tfType.setText(design.getType());
		tfTypeClass.setText(design.getTypeClass());
		tfPrefix.setText(design.getNamePrefix());
		tfCargoBayModules.setText(DECIMAL_FORMAT.format(installation.getCargoModules()));
		tfDockModules.setText(DECIMAL_FORMAT.format(installation.getDockModules()));
		tfShipyardModules.setText(DECIMAL_FORMAT.format(installation.getShipyardModules()));
		tfEquipmentModules.setText(DECIMAL_FORMAT.format(installation.getEquipmentModules()));
		tfAccommodationModules.setText(DECIMAL_FORMAT.format(installation.getAccommodationModules()));
		tfRecreationModules.setText(DECIMAL_FORMAT.format(installation.getRecreationModules()));
		tfIndustrialModules.setText(DECIMAL_FORMAT.format(installation.getIndustrialModules()));
		tfResearchModules.setText(DECIMAL_FORMAT.format(installation.getResearchModules()));
		// These views must exist before the panels are built below, because the panel methods wrap
		// these fields in JTables.
		factoryDesigns = new FactoryDesignsView(installation.getFactoryDesigns(), false);
		facilityDesigns = new FacilityDesignsView(installation.getFacilityDesigns(), false);
		equipmentDesigns = new EquipmentDesignsView(installation.getEquipmentDesigns(), true);
		// Mountings come from the hull design itself, not from the installation copy.
		hardpoints = new HardpointDesignView(design.getMountings());
		attributes = new AttributeView(design.getAttributeModel());
		
		JPanel panel = new JPanel(new BorderLayout());
		
		panel.add(getModulesPanel(), BorderLayout.WEST);
		panel.add(getTablesPanel(), BorderLayout.CENTER);
		
		add(new JScrollPane(panel), BorderLayout.CENTER);
		
		// Required volume drives every derived figure below: hull class, acceleration, jump range,
		// armour and deflector values.
		long requiredVolume = installation.getRequiredVolume();
		tfVolume.setText(DECIMAL_FORMAT.format(requiredVolume));
		
		// Mounting volume capacity comes from the installation's real estate modules.
		long hardpointVolume = HardpointUtil.getHardpointVolume(installation.getRealEstateModules());
		// One mounting per hull class step plus one, so a hull of class 2 allows 3 mountings.
		int hardpointCountCapacity = EquipmentCapabilities.getHullClass(requiredVolume) + 1;
		// Sum of the volumes of every mounting row in the hardpoint view, shown against the
		// capacity in the volume bar.
		long usedHardpointVolume = 0;
		for (HardpointModel hm : hardpoints.getHardpoints())
		{
			usedHardpointVolume += hm.getVolume();
		}
		
		// Must run before the capability reads below, or they would reflect knowledge alone
		// without this design's equipment.
		InstallationEquipmentBayModel.calcDesignCapabilities(capabilities, equipmentDesigns.getDesigns());
		
		// Acceleration depends on both the volume and the design's warp boost.
		tfAcceleration.setText(REAL_FORMAT.format(capabilities.getWarpAccelerationG(requiredVolume, design.getWarpBoost())));
		tfJump.setText(REAL_FORMAT.format(capabilities.getJumpDriveRange(requiredVolume)));
		tfSEW.setText(REAL_FORMAT.format(design.getSensorRangeParsecs()));
		// The initiative field shows the hull class string derived from the required volume.
		tfInitiative.setText(EquipmentCapabilities.hullClassToString(requiredVolume));
		tfArmour.setText(REAL_FORMAT.format(capabilities.getArmourStrength(requiredVolume)));
		tfDeflector.setText(REAL_FORMAT.format(capabilities.getDeflectorFieldStrength(requiredVolume)));
		tfDeflectorRegen.setText(REAL_FORMAT.format(capabilities.getDeflectorStabiliserBoost(requiredVolume)));
		
		tfVacantRealEstate.setText(DECIMAL_FORMAT.format(installation.getVacantRealEstateModules()));
		
		// No mounting volume at all: show the bars as full
		if (hardpointVolume == 0)
		{
			pbHardpointVolumeCapacity.setValue(PROG_MAX);
		}
		else
		{
			// Multiplying before dividing keeps precision in long arithmetic: 250 used of 1,000
			// gives 250*10000/1000 = 2500, a quarter-full bar.
			pbHardpointVolumeCapacity.setValue((int)(usedHardpointVolume * PROG_MAX / hardpointVolume));
		}
		// The label shows raw values regardless of the bar position, e.g. "250/1,000".
		pbHardpointVolumeCapacity.setString(DECIMAL_FORMAT.format(usedHardpointVolume) + "/" + DECIMAL_FORMAT.format(hardpointVolume));
		pbHardpointCountCapacity.setString(DECIMAL_FORMAT.format(hardpoints.getRowCount()) + "/" + DECIMAL_FORMAT.format(hardpointCountCapacity));
		// With no mounting volume the count bar is shown full (1 of 1), while its label still
		// shows the actual count and capacity.
		if (hardpointVolume == 0)
		{
			pbHardpointCountCapacity.setMaximum(1);
			pbHardpointCountCapacity.setValue(1);			
		}
		else
		{
			// Otherwise the bar's maximum is the hull's count capacity and its value is the number
			// of mounting rows.
			pbHardpointCountCapacity.setMaximum(hardpointCountCapacity);
			pbHardpointCountCapacity.setValue(hardpoints.getRowCount());
		}
	
		// Points come from the design's attribute model, the same model the attribute table shows.
		int attributePoints = design.getAttributeModel().getAttributePoints();
		pbAttributePoints.setValue(attributePoints);
		pbAttributePoints.setString(DECIMAL_FORMAT.format(attributePoints) + "/" + DECIMAL_FORMAT.format(60L));
		
		setPreferredSize(new Dimension(400, 600));
	}

	/**
	 * Nothing to release: this panel registers no listeners or timers in the shown code.
	 */
	@Override
	public void dispose()
	{
		
	}
	
	/**
	 * Wraps one component in a panel with a titled border; used for every text field and progress
	 * bar.
	 */
	private static Component getTitledComponent(Component component, String title)
	{
		JPanel p = new JPanel(new BorderLayout());
		p.add(component, BorderLayout.CENTER);
		p.setBorder(new TitledBorder(title));
		return p;
	}
	
	/**
	 * The panel named rightPanel goes to WEST and leftPanel to CENTER, so the attributes,
	 * equipment and mountings column sits on the left, and the factories and facilities column
	 * takes any extra width.
	 */
	private Component getTablesPanel()
	{
		JPanel p = new JPanel(new BorderLayout());
		
		JPanel leftPanel = new JPanel(new BorderLayout());
		leftPanel.add(getFactoriesTablePanel(), BorderLayout.CENTER);
		leftPanel.add(getFacilitiesTablePanel(), BorderLayout.SOUTH);
		p.add(leftPanel, BorderLayout.CENTER);
		
		JPanel rightPanel = new JPanel(new BorderLayout());
		rightPanel.add(getAttributesPanel(), BorderLayout.NORTH);
		rightPanel.add(getEquipmentTablePanel(), BorderLayout.CENTER);
		rightPanel.add(getHardpointsTablePanel(), BorderLayout.SOUTH);
		p.add(rightPanel, BorderLayout.WEST);
		
		return p;
	}
	
	/**
	 * Attribute points bar on top, attribute table below it; the name column is set to 250 wide
	 * and the value column to 50.
	 */
	private Component getAttributesPanel()
	{
		JPanel p = new JPanel(new BorderLayout());
		p.add(getTitledComponent(pbAttributePoints, "Attribute Points"), BorderLayout.NORTH);
		JTable table = new JTable(attributes);
		table.getColumnModel().getColumn(0).setPreferredWidth(250);
		table.getColumnModel().getColumn(1).setPreferredWidth(50);
		p.add(new JScrollPane(table), BorderLayout.CENTER);
		p.setBorder(new TitledBorder("Attributes"));
		p.setPreferredSize(new Dimension(400, 200));
		return p;
	}
	
	private Component getFactoriesTablePanel()
	{
		JPanel p = new JPanel(new BorderLayout());
		
		// The table reads its rows directly from the factory designs view.
		JTable factoriesTable = new JTable(factoryDesigns);
		
		p.add(new JScrollPane(factoriesTable), BorderLayout.CENTER);
		
		// Renderers are keyed by column class, so they apply to whichever columns the view reports
		// as these types.
		factoriesTable.setDefaultRenderer(Long.class, new LongRenderer());
		factoriesTable.setDefaultRenderer(FactoryType.class, new FactoryTypeRenderer());
		factoriesTable.setDefaultRenderer(FreightType.class, new FreightTypeRenderer());
		
		factoriesTable.setAutoCreateRowSorter(true);
		// One toggle sorts ascending by the first column when the panel opens.
		factoriesTable.getRowSorter().toggleSortOrder(0);
		
		p.setBorder(new TitledBorder("Factories"));
		p.setPreferredSize(new Dimension(400, 300));
		return p;
	}
	
	private Component getFacilitiesTablePanel()
	{
		JPanel p = new JPanel(new BorderLayout());
		
		JTable facilitiesTable = new JTable(facilityDesigns);
		
		p.add(new JScrollPane(facilitiesTable), BorderLayout.CENTER);
		
		facilitiesTable.setDefaultRenderer(Long.class, new LongRenderer());
		facilitiesTable.setDefaultRenderer(FacilityType.class, new FacilityTypeRenderer());
		// Proficiency columns get their own renderer; the class resolves from this package.
		facilitiesTable.setDefaultRenderer(Proficiency.class, new ProficiencyRenderer());
		
		facilitiesTable.setAutoCreateRowSorter(true);
		// One toggle sorts ascending by the first column.
		facilitiesTable.getRowSorter().toggleSortOrder(0);
		
		p.setBorder(new TitledBorder("Research Facilities"));
		p.setPreferredSize(new Dimension(400, 300));
		return p;
	}
	
	private Component getEquipmentTablePanel()
	{
		JPanel p = new JPanel(new BorderLayout());
		
		// Equipment rows come from the same designs whose capabilities were computed in the
		// constructor.
		JTable equipmentTable = new JTable(equipmentDesigns);
		
		p.add(new JScrollPane(equipmentTable), BorderLayout.CENTER);
		
		equipmentTable.setDefaultRenderer(Long.class, new LongRenderer());
		equipmentTable.setDefaultRenderer(EquipmentType.class, new EquipmentTypeRenderer());
		
		equipmentTable.setAutoCreateRowSorter(true);
		// One toggle sorts ascending by the first column.
		equipmentTable.getRowSorter().toggleSortOrder(0);
		
		p.setBorder(new TitledBorder("Equipment"));
		p.setPreferredSize(new Dimension(400, 300));
		return p;
	}
	
	private Component getHardpointsTablePanel()
	{
		JPanel p = new JPanel(new BorderLayout());
		
		JTable hardpointsTable = new JTable(hardpoints);
		
		// Count and volume bars are stacked vertically above the mountings table.
		JPanel progPanel = new JPanel();
		progPanel.setLayout(new BoxLayout(progPanel, BoxLayout.Y_AXIS));
		progPanel.add(getTitledComponent(pbHardpointCountCapacity, "Surface mounting count"));
		progPanel.add(getTitledComponent(pbHardpointVolumeCapacity, "Surface mounting capacity (SCU)"));
		
		p.add(progPanel, BorderLayout.NORTH);
		p.add(new JScrollPane(hardpointsTable), BorderLayout.CENTER);
		
		hardpointsTable.setDefaultRenderer(Long.class, new LongRenderer());
		hardpointsTable.setDefaultRenderer(Emplacement.class, new EmplacementRenderer());
		
		hardpointsTable.setAutoCreateRowSorter(true);
		// Toggling twice gives a descending sort on the first column: the first toggle sets
		// ascending, the second reverses it.
		hardpointsTable.getRowSorter().toggleSortOrder(0);
		hardpointsTable.getRowSorter().toggleSortOrder(0);
		
		p.setBorder(new TitledBorder("Surface Mountings"));
		p.setPreferredSize(new Dimension(400, 300));
		// Widths apply to view columns: 50 and 30 for the first two, 250 for the third.
		hardpointsTable.getColumnModel().getColumn(0).setPreferredWidth(50);
		hardpointsTable.getColumnModel().getColumn(1).setPreferredWidth(30);
		hardpointsTable.getColumnModel().getColumn(2).setPreferredWidth(250);
		return p;
	}
	
	/**
	 * Identity, performance and module fields are stacked in one vertical column, with the module
	 * counts in a nested titled group at the bottom.
	 */
	private Component getModulesPanel()
	{
		JPanel p = new JPanel(new BorderLayout());
		
		JPanel mp = new JPanel();
		mp.setLayout(new BoxLayout(mp, BoxLayout.Y_AXIS));
		
		mp.add(getTitledComponent(tfType, "Type"));
		mp.add(getTitledComponent(tfTypeClass, "Class"));
		mp.add(getTitledComponent(tfPrefix, "Prefix"));
		mp.add(getTitledComponent(tfVolume, "Volume (SCU)"));
		mp.add(getTitledComponent(tfAcceleration, "Acceleration (g)"));
		mp.add(getTitledComponent(tfJump, "Jump Range (pc)"));
		mp.add(getTitledComponent(tfSEW, "SEW Range (pc)"));
		mp.add(getTitledComponent(tfInitiative, "Combat initiative"));
		mp.add(getTitledComponent(tfArmour, "Armour"));
		mp.add(getTitledComponent(tfDeflector, "Deflector field"));
		mp.add(getTitledComponent(tfDeflectorRegen, "Deflector regen"));
		
		JPanel modules = new JPanel();
		modules.setLayout(new BoxLayout(modules, BoxLayout.Y_AXIS));
		modules.setBorder(new TitledBorder("Modules"));
		
		modules.add(getTitledComponent(tfVacantRealEstate, "Vacant"));
		modules.add(getTitledComponent(tfCargoBayModules, "Cargo"));
		modules.add(getTitledComponent(tfDockModules, "Dock"));
		modules.add(getTitledComponent(tfShipyardModules, "Shipyard"));
		modules.add(getTitledComponent(tfEquipmentModules, "Equipment"));
		modules.add(getTitledComponent(tfAccommodationModules, "Accommodation"));
		modules.add(getTitledComponent(tfRecreationModules, "Recreation"));
		modules.add(getTitledComponent(tfIndustrialModules, "Industrial"));
		modules.add(getTitledComponent(tfResearchModules, "Research"));

		mp.add(modules);
		// Placed NORTH so the column keeps its preferred height instead of stretching to fill the
		// scroll pane.
		p.add(mp, BorderLayout.NORTH);
		
		return p;
	}
}
