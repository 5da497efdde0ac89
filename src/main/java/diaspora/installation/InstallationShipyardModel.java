/*
 * Tracks a shipyard's hull construction queue on an installation. The module count sets capacity
 * at 20 scu per module, and each queued MobileHullConstruction starts only while its volume fits
 * in the remaining capacity, adding that volume to load. add, remove, shift, checkQueue and update
 * change the queue under the installation lock, then hand each registered InstallationShipyardView
 * a fresh copy of the list, which the view applies on the Swing thread. Lost modules shrink
 * capacity and are spread over queued hulls by volume. init must precede recover, which rebuilds
 * load from started constructions.
 */
package diaspora.installation;

import diaspora.DiasporaContext;
import diaspora.destructable.Destructable;
import diaspora.faction.Proficiency;
import diaspora.freight.FreightItem;
import diaspora.freight.FreightType;
import diaspora.freight.ManifestItem;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.MobileHullConstruction;
import diaspora.solar.object.fleet.member.MobileHullConstructionPhase;
import diaspora.solar.object.fleet.member.SkillModel;
import diaspora.util.StatisticsUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

public class InstallationShipyardModel extends AbstractInstallationGenericModel implements Destructable
{
	private final static Logger logger = Logger.getLogger(InstallationShipyardModel.class.getName());

	/**
	 * Returned by getBaseConstructionTimeMillans; 1L << 26 is 67,108,864.
	 */
	private static final long BASE_CONSTRUCTION_TIME_MILLANS = 1L << 26;
	/**
	 * Returned by getConstructionManifest; SHIPYARD_MODULE_REFUND below lists the same four
	 * freight types with the same amounts.
	 */
	public static final List<ManifestItem> SHIPYARD_MODULE_MANIFEST = new LinkedList<ManifestItem>();
	private static final List<FreightItem> SHIPYARD_MODULE_REFUND;
	
	static
	{
		SHIPYARD_MODULE_MANIFEST.add(new ManifestItem(FreightType.PRODUCTS_PREFAB, 5));
		SHIPYARD_MODULE_MANIFEST.add(new ManifestItem(FreightType.PRODUCTS_HEAVY_MACHINERY, 4));
		SHIPYARD_MODULE_MANIFEST.add(new ManifestItem(FreightType.PRODUCTS_DROIDS, 2));
		SHIPYARD_MODULE_MANIFEST.add(new ManifestItem(FreightType.PRODUCTS_CONTROL_SYSTEMS, 1));
		
		SHIPYARD_MODULE_REFUND = new LinkedList<FreightItem>();
		SHIPYARD_MODULE_REFUND.add(new FreightItem(FreightType.PRODUCTS_PREFAB, 5));
		SHIPYARD_MODULE_REFUND.add(new FreightItem(FreightType.PRODUCTS_HEAVY_MACHINERY, 4));
		SHIPYARD_MODULE_REFUND.add(new FreightItem(FreightType.PRODUCTS_DROIDS, 2));
		SHIPYARD_MODULE_REFUND.add(new FreightItem(FreightType.PRODUCTS_CONTROL_SYSTEMS, 1));
	}

	private InstallationContainer shipyardConstructionContainer;
	
	public void init(DiasporaContext context, Installation installation)
	{
		super.init(context, installation);
		// Each restored construction is given this context, model and installation before recover
		// runs on it.
		for (MobileHullConstruction c : contents)
			c.init(context, this, installation);
	}
	
	public void recover()
	{
		// load is only added to here, so it must start at zero and recover must run once per
		// restore, or started volumes are counted twice.
		for (MobileHullConstruction c : contents)
		{
			c.recover();
			MobileHullConstruction mhc = c;
			if (mhc.getInstallationConstruction().isConstructionStarted())
				load += mhc.getVolume();
		}
		super.recover();
	}

	public ArrayList<MobileHullConstruction> getContents()
	{
		return contents;
	}

	public void setContents(List<MobileHullConstruction> contents)
	{
		// Appends to the existing list; load is not adjusted until recover runs.
		this.contents.addAll(contents);
	}
	
	@Override
	public void setModules(long modules)
	{
		super.setModules(modules);
		// Capacity is 20 per module, e.g. 3 modules give 60, set without checking load.
		shipyardCapacity = modules * 20L;
	}

	/**
	 * Remaining unassigned capacity
	 */
	public long getAvailableCapacity()
	{
		getLock().lock();
		try
		{
			// Negative when load exceeds capacity, e.g. after setModules lowers capacity below
			// load.
			return shipyardCapacity - load;
		}
		finally
		{
			getLock().unlock();
		}
	}

	public long getShipyardCapacity()
	{
		getLock().lock();
		try
		{
			return shipyardCapacity;
		}
		finally
		{
			getLock().unlock();
		}
	}

	public long getSpecifiedShipyardCapacity()
	{
		getLock().lock();
		try
		{
			// Capacity the planned module count would give, at the same 20-per-module rate as
			// setModules.
			return 20 * this.specifiedModules;
		}
		finally
		{
			getLock().unlock();
		}
	}
	
	public long getLoad()
	{
		getLock().lock();
		try
		{
			return load;
		}
		finally
		{
			getLock().unlock();
		}
	}

	/**
	 * Growth always succeeds; a shrink is refused when it would drop below load, e.g. capacity 60,
	 * load 50, inc -20 gives 40 < 50, so false and nothing changes.
	 */
	private boolean incrementCapacity(long capacityInc)
	{
		getLock().lock();
		try
		{
			final long newShipyardCapacity = shipyardCapacity + capacityInc;
			if (capacityInc < 0 && newShipyardCapacity < load)
				return false;
			shipyardCapacity = newShipyardCapacity;
			return true;
		}
		finally
		{
			getLock().unlock();
		}
	}

	/**
	 * Total capacity in scu
	 */
	private long shipyardCapacity = 0;
	/**
	 * Sum of the volumes of started constructions; waiting ones add nothing.
	 */
	private long load = 0;
	/**
	 * Queue order: checkQueue scans front to back, so earlier entries get free capacity first, and
	 * shift changes that priority.
	 */
	private final ArrayList<MobileHullConstruction> contents = new ArrayList<MobileHullConstruction>();	 
	private List<InstallationShipyardView> views = new LinkedList<InstallationShipyardView>();
	private boolean destroyed = false;
	/**
	 * Exposes load and capacity to other code; each call takes the lock through the getters.
	 */
	private final ShipyardSummary summary = new ShipyardSummary() 
	{
		@Override
		public long getShipyardLoad()
		{
			return getLoad();
		}
		
		@Override
		public long getShipyardCapacity()
		{
			return InstallationShipyardModel.this.getShipyardCapacity();
		}
	};
	
	@Override
	public long getMinimumModules()
	{
		return 0;
	}

	@Override
	public String getName()
	{
		return "Shipyard";
	}
	
	@Override
	protected void fireModulesUpdated()
	{
		// A module change can free capacity, so waiting constructions are tried again.
		checkQueue();
	}
	
	@Override
	protected long getBaseConstructionTimeMillans()
	{
		return BASE_CONSTRUCTION_TIME_MILLANS;
	}
	
	@Override
	public List<ManifestItem> getConstructionManifest()
	{
		return SHIPYARD_MODULE_MANIFEST;
	}
	
	@Override
	protected List<FreightItem> getConstructionRefund()
	{
		return SHIPYARD_MODULE_REFUND;
	}
	
	@Override
	protected long getMaxDeconstruct()
	{
		// Only modules whose capacity is unused may be removed, e.g. 45 available gives 2 modules.
		return getAvailableCapacity() / 20L;
	}

	@Override
	protected boolean incModules(long inc)
	{
		getLock().lock();
		try
		{
			// Capacity is checked first so a shrink below load is refused before the module count
			// is touched.
			if (!incrementCapacity(inc * 20L))
				return false;
			if (!super.incModules(inc))
				return false;
			for (InstallationShipyardView view : views)
				view.updateProgressBar();
			return true;
		}
		finally
		{
			getLock().unlock();
		}
	}

	private final ArrayList<MobileHullConstruction> getContentsCopy()
	{
		getLock().lock();
		try
		{
			// Views get a snapshot so they can read it on the Swing thread without holding the
			// lock.
			return new ArrayList<MobileHullConstruction>(contents);
		}
		finally
		{
			getLock().unlock();
		}
	}
	
	public void addView(InstallationShipyardView view)
	{
		getLock().lock();
		try
		{
			views.add(view);
			// A new view is sent the whole current list at once.
			view.tableDataChanged(getContentsCopy());
		}
		finally
		{
			getLock().unlock();
		}
	}
	
	public void removeView(InstallationShipyardView view)
	{
		getLock().lock();
		try
		{
			views.remove(view);
		}
		finally
		{
			getLock().unlock();
		}
	}

	/**
	 * Moves one entry from fromIndex to toIndex; every row between the two positions moves,
	 * so the whole range is reported as updated.
	 */
	public void shift(int fromIndex, int toIndex)
	{
		getLock().lock();
		try
		{
			// toIndex counts positions in the list after removal, e.g. shift(0, 2) on [A, B, C]
			// gives [B, C, A].
			MobileHullConstruction mhc = contents.remove(fromIndex);
			contents.add(toIndex, mhc);
			installation.getInstallationContainer().fireShipyardContentsChanged();
			if (views.size() > 0)
			{
				ArrayList<MobileHullConstruction> copy = getContentsCopy();
				// The reported range always runs low to high, whichever way the entry moved.
				for (InstallationShipyardView view : views)
					if (fromIndex < toIndex)
						view.rowsUpdated(fromIndex, toIndex, copy);
					else
						view.rowsUpdated(toIndex, fromIndex, copy);
			}
		}
		catch (IndexOutOfBoundsException e)
		{
			//out-of-range indexes are ignored
		}
		finally
		{
			getLock().unlock();
		}
	}
	
	private final double getMaxHullClass()
	{
		try
		{
			// Hull architecture proficiency of the owning fleet's faction, truncated to an int; a
			// failure anywhere along the chain is logged and gives 0.
			return installation.getInstallationContainer().getFleetMember().getFleet().getFaction().getFactionKnowledge().get(Proficiency.HullArchitecture).intValue();
		}
		catch (Exception e)
		{
			logger.log(Level.WARNING, "Failed to get max hull class", e);
			return 0.0;
		}
	}

	public void add(MobileHullConstruction mobileHullConstruction) throws InstallationShipyardOverflowException
	{
		getLock().lock();
		try
		{
			// Hulls above the faction's class limit are dropped with no exception and no view
			// update.
			if (mobileHullConstruction.getHullClass() > getMaxHullClass())
				return;
			final long volume = mobileHullConstruction.getVolume();
			long newLoad = load + volume;
			int index = contents.size();
			// Wired and recovered before it joins the list, as init and recover do for restored
			// entries.
			mobileHullConstruction.init(context, this, installation);
			mobileHullConstruction.recover();
			contents.add(mobileHullConstruction);
			// A hull that does not fit is still queued but left waiting for checkQueue, e.g.
			// capacity 60, load 50, volume 20 gives 70 and waits.
			if (newLoad <= shipyardCapacity)
			{
				load = newLoad;
				mobileHullConstruction.startConstruction();
			}
			installation.getInstallationContainer().fireShipyardContentsChanged();
			if (views.size() > 0)
			{
				ArrayList<MobileHullConstruction> copy = getContentsCopy();
				for (InstallationShipyardView view : views)
					view.rowsInserted(index, index, copy);
			}
		}
		finally
		{
			getLock().unlock();
		}
	}

	public void checkQueue()
	{
		getLock().lock();
		try
		{
			// Every waiting hull that fits is started, even when an earlier, larger one still
			// waits, unless its installation has construction suspended.
			for (MobileHullConstruction mhc : contents)
				if (!mhc.getInstallationConstruction().isConstructionStarted()
					&& !mhc.getInstallationConstruction().getInstallation().getRealEstateModel().isConstructionSuspended())
				{
					final long volume = mhc.getVolume();
					long newLoad = load + volume;
					if (newLoad <= shipyardCapacity)
					{
						load = newLoad;
						mhc.startConstruction();
						if (views.size() > 0)
						{
							ArrayList<MobileHullConstruction> copy = getContentsCopy();
							int index = copy.indexOf(mhc);
							if (index >= 0)
								for (InstallationShipyardView view : views)
									view.rowsUpdated(index, index, copy);
						}
					}
				}
		}
		finally
		{
			getLock().unlock();
		}
	}

	public void remove(MobileHullConstruction mhc)
	{
		getLock().lock();
		try
		{
			int index = contents.indexOf(mhc);
			if (index >= 0)
			{
				contents.remove(index);
				// Only started hulls hold load, so only they give volume back before the queue is
				// tried again.
				if (mhc.getInstallationConstruction().isConstructionStarted())
					load -= mhc.getVolume();
				checkQueue();
				installation.getInstallationContainer().fireShipyardContentsChanged();
				if (views.size() > 0)
				{
					ArrayList<MobileHullConstruction> copy = getContentsCopy();
					for (InstallationShipyardView view : views)
						view.rowsDeleted(index, index, copy);
				}
			}
		}
		finally
		{
			getLock().unlock();
		}
	}

	public void destroy()
	{
		getLock().lock();
		try
		{
			destroyed = true;
			for (MobileHullConstruction mhc : contents)
				mhc.destroy();
		}
		finally
		{
			getLock().unlock();
		}
	}

	public boolean isDestroyed()
	{
		getLock().lock();
		try
		{
			return destroyed;
		}
		finally
		{
			getLock().unlock();
		}
	}
	
	public void update(final MobileHullConstruction mobileHullConstruction)
	{
		// Runs later on the Swing thread, so the phase is read then, not when update is called.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				getLock().lock();
				try
				{
					// The contains check keeps a second update for the same finished hull from
					// building a second fleet member.
					if (mobileHullConstruction.getConstructionPhase() == MobileHullConstructionPhase.Complete && contents.contains(mobileHullConstruction))
					{
						// Removed first so its volume is freed and waiting hulls can start; the
						// new fleet member then joins the installation's own fleet, with a skill
						// model from that fleet's faction.
						remove(mobileHullConstruction);
						SkillModel skillModel = installation.getInstallationContainer().getFleetMember().getFleet().getFaction().createSkillModel();
						final FleetMember fm = mobileHullConstruction.createFleetMember(skillModel);
						fm.init(context);
						fm.setFleet(installation.getInstallationContainer().getFleetMember().getFleet());
						fm.recover();
					}
					else
					{
						if (views.size() > 0)
						{
							ArrayList<MobileHullConstruction> copy = getContentsCopy();
							int index = copy.indexOf(mobileHullConstruction);
							if (index >= 0)
								for (InstallationShipyardView view : views)
									view.rowsUpdated(index, index, copy);
						}
					}
				}
				finally
				{
					getLock().unlock();
				}
			}

		});
	}

	public void sparesShortfall(double fractionAgianst)
	{
		if (modules <= 0)
			return;
		// The loss comes from StatisticsUtil.getTestResult on the module count and fraction;
		// incModules refuses it if the reduced capacity would fall below load.
		long deleted = StatisticsUtil.getTestResult(modules, fractionAgianst);
		getLock().lock();
		try
		{
			incModules(-deleted);
		}
		finally
		{
			getLock().unlock();
		}
	}

	public void destroyModules(long count)
	{
		getLock().lock();
		try
		{
			if (count <= 0)
				return;
			// Captured before incModules so the shares below use the module count before the loss.
			final long originalModules = modules;
			incModules(-count);

			// Also keeps the division below from dividing by zero.
			if (originalModules == 0)
				return;
			final double countDouble = count;

			MobileHullConstruction[] array = contents.toArray(new MobileHullConstruction[contents.size()]);
			long toDistribute = count;
			long[] distributed = new long[array.length];
			for (int i = 0; i < array.length; i++)
			{
				// Each hull first gets a share in proportion to its volume, e.g. volume 60, count
				// 2, originalModules 4 gives 120 / 120 = 1.
				long sd = (long)((array[i].getVolume() * countDouble) / ((originalModules) * 30L));
				distributed[i] = sd;
				toDistribute -= sd;
			}
			// What remains is handed out one at a time to a random hull, weighted by its volume
			// not yet marked; the loop stops early once no volume is left.
			while (toDistribute > 0)
			{
				long total = 0;
				for (int i = 0; i < array.length; i++)
					total += array[i].getVolume() - distributed[i];
				if (total <= 0)
					break;
				// Walking the weights in order, hull i is picked when r lands within its vd,
				// otherwise vd is taken off r.
				long r = Math.abs(context.getRandomizer().nextLong()) % total;
				for (int i = 0; i < array.length; i++)
				{
					long vd = array[i].getVolume() - distributed[i];
					if (r < vd)
					{
						distributed[i]++;
						break;
					}
					else
						r -= vd;
				}
				toDistribute--;
			}
			for (int i = 0; i < array.length; i++)
				array[i].destroyModules(distributed[i]);
		}
		finally
		{
			getLock().unlock();
		}
	}

	public Installation getInstallation()
	{
		return installation;
	}
	
	public ShipyardSummary getSummary()
	{
		return summary;
	}
	
	public InstallationShipyardModel copy()
	{
		// Copies only module counts; the queue, load and views start empty, and capacity comes
		// from setModules.
		InstallationShipyardModel instance = new InstallationShipyardModel();
		instance.setModules(modules);
		instance.setSpecifiedModules(specifiedModules);
		instance.setAllocatedModules(allocatedModules);
		return instance;
	}
}
