/*
 * Displays a lightweight base's built modules against its desired modules, plus its volume,
 * damage, and cargo, dock and inhabitant capacities. The constructor lays out label and value
 * pairs and fills them once. Each time the panel is shown it registers as the base's listener and
 * refreshes, and each hull update queues another refresh on the event thread. Other member events
 * are ignored, and dispose unregisters the panel.
 */
package diaspora.solar.object.fleet.member;

import diaspora.DiasporaContext;
import diaspora.info.InfoPanel;
import diaspora.installation.factory.Factory;
import diaspora.installation.research.Facility;
import diaspora.solar.object.fleet.Fleet;
import diaspora.swing.DProgressBar;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Shows the size of a lightweight base: its modules built against those wanted, and what they
 * provide. While shown it follows the base's hull updates; dispose stops that.
 */
public class LightweightBaseConfigurationPanel extends InfoPanel implements FleetMemberListener
{
	private static final long serialVersionUID = 1L;

	/**
	 * Formats whole numbers with grouping, so 12345 is shown as 12,345 with the default locale's
	 * separators.
	 */
	private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0");

	/**
	 * The base both supplies the figures and sends the hull events that trigger a refresh.
	 */
	private final LightweightBaseFleetMember base;

	private final DProgressBar pbModules = new DProgressBar();
	private final JLabel labVolume = new JLabel();
	private final JLabel labDamage = new JLabel();
	private final JLabel labCargo = new JLabel();
	private final JLabel labDock = new JLabel();
	private final JLabel labInhabitants = new JLabel();

	public LightweightBaseConfigurationPanel(final LightweightBaseFleetMember base, final DiasporaContext context)
	{
		super("Base");
		this.base = base;
		setLayout(new BorderLayout());

		final JPanel panel = new JPanel(new GridLayout(0, 2));
		panel.add(new JLabel("Modules"));
		pbModules.setStringPainted(true);
		panel.add(pbModules);
		panel.add(new JLabel("Volume"));
		panel.add(labVolume);
		panel.add(new JLabel("Damage"));
		panel.add(labDamage);
		panel.add(new JLabel("Cargo capacity"));
		panel.add(labCargo);
		panel.add(new JLabel("Dock capacity"));
		panel.add(labDock);
		panel.add(new JLabel("Inhabitant capacity"));
		panel.add(labInhabitants);
		// The border title joins the base's type and type class with a space.
		panel.setBorder(new TitledBorder(base.getType() + " " + base.getTypeClass()));
		add(panel, BorderLayout.NORTH);

		// Fills the labels before the panel is first shown.
		update();
	}

	/**
	 * The base keeps this panel for reuse, so it listens again each time it is shown.
	 */
	@Override
	public void addNotify()
	{
		super.addNotify();
		// Removing first keeps a panel that is shown more than once from being registered twice.
		base.removeFleetMemberListener(this);
		base.addFleetMemberListener(this);
		update();
	}

	private void update()
	{
		final long modules = base.getModules();
		final long desired = base.getDesiredModules();
		// A desire of 0 would leave an empty range, so the maximum is at least 1. The value is
		// capped at the desire, so 7 built of 5 wanted fills the bar and reads 7/5.
		pbModules.setMaximum((int) Math.max(1, desired));
		pbModules.setValue((int) Math.min(modules, desired));
		pbModules.setString(DECIMAL_FORMAT.format(modules) + "/" + DECIMAL_FORMAT.format(desired));
		labVolume.setText(DECIMAL_FORMAT.format(base.getVolume()));
		labDamage.setText(DECIMAL_FORMAT.format(base.getDamage()));
		labCargo.setText(DECIMAL_FORMAT.format(base.getCargoCapacity()));
		labDock.setText(DECIMAL_FORMAT.format(base.getDockSummary().getDockCapacity()));
		labInhabitants.setText(DECIMAL_FORMAT.format(base.getInhabitantCapacity()));
	}

	@Override
	public void dispose()
	{
		base.removeFleetMemberListener(this);
	}

	@Override
	public void fleetMemberHullModelUpdated(final FleetMember member, final FleetMemberHullModel model)
	{
		// The event may arrive off the Swing event thread, so the refresh is queued there rather
		// than run in place.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				update();
			}
		});
	}

	/**
	 * Only hull updates change the figures shown, so the other events need no action.
	 */
	@Override
	public void fleetMemberFleetChanged(final FleetMember member, final Fleet fleet)
	{
	}

	@Override
	public void fleetMemberNameChanged(final FleetMember member, final String name)
	{
	}

	@Override
	public void fleetMemberDesignationChanged(final FleetMember member, final Designation designation)
	{
	}

	@Override
	public void fleetMemberMountsUpdated(final FleetMember member)
	{
	}

	@Override
	public void fleetMemberEquipmentUpdated(final FleetMember member)
	{
	}

	@Override
	public void fleetMemberFactoryAdded(final FleetMember member, final Factory factory)
	{
	}

	@Override
	public void fleetMemberFactoryRemoved(final FleetMember member, final Factory factory)
	{
	}

	@Override
	public void fleetMemberFacilityAdded(final FleetMember member, final Facility facility)
	{
	}

	@Override
	public void fleetMemberFacilityRemoved(final FleetMember member, final Facility facility)
	{
	}
}
