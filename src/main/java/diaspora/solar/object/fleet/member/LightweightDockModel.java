/*
 * Tracks which members are docked in a lightweight member and their total volume, against a
 * capacity of 20 per module. Every read and change takes the shared BigLock, so a change and the
 * callbacks it makes happen under one lock. Additions and removals notify the container, and
 * destroy blocks later additions. The summary object gives tables a live view of load and
 * capacity.
 */
package diaspora.solar.object.fleet.member;

import diaspora.BigLock;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The dock of a lightweight member. Like the installation dock it holds 20 volume units per
 * module, but it has no views and no construction.
 */
public class LightweightDockModel implements DockModel
{
	private final LightweightDockContainer container;
	private final List<FleetMember> docked = new LinkedList<FleetMember>();
	/**
	 * Capacity in volume units: 3 modules give 60.
	 */
	private long dockCapacity;
	/**
	 * Sum of the volumes of the members in docked, kept in step by add and remove.
	 */
	private long load = 0;
	private boolean destroyed = false;

	private final DockSummary summary = new DockSummary()
	{
		@Override
		public long getDockLoad()
		{
			// Reads through the locked getters, so the summary always shows the current values.
			return getLoad();
		}

		@Override
		public long getDockCapacity()
		{
			return LightweightDockModel.this.getDockCapacity();
		}
	};

	public LightweightDockModel(final LightweightDockContainer container, final long modules)
	{
		this.container = container;
		this.dockCapacity = 20 * modules;
	}

	private final ReentrantLock getLock()
	{
		return BigLock.getLock();
	}

	/**
	 * Members already docked stay, even when the new capacity is below the load.
	 */
	public void setModules(final long modules)
	{
		final ReentrantLock lock = getLock();
		lock.lock();
		try
		{
			dockCapacity = 20 * modules;
		}
		finally
		{
			lock.unlock();
		}
	}

	@Override
	public DockSummary getSummary()
	{
		return summary;
	}

	@Override
	public long getLoad()
	{
		final ReentrantLock lock = getLock();
		lock.lock();
		try
		{
			return load;
		}
		finally
		{
			lock.unlock();
		}
	}

	@Override
	public long getDockCapacity()
	{
		final ReentrantLock lock = getLock();
		lock.lock();
		try
		{
			return dockCapacity;
		}
		finally
		{
			lock.unlock();
		}
	}

	@Override
	public long getAvailableCapacity()
	{
		final ReentrantLock lock = getLock();
		lock.lock();
		try
		{
			// Negative when setModules has cut the capacity below the load.
			return dockCapacity - load;
		}
		finally
		{
			lock.unlock();
		}
	}

	@Override
	public boolean canDock(final FleetMember member)
	{
		final ReentrantLock lock = getLock();
		lock.lock();
		try
		{
			return dockCapacity >= member.getVolume();
		}
		finally
		{
			lock.unlock();
		}
	}

	@Override
	public void add(final FleetMember member) throws DockOverflowException
	{
		final ReentrantLock lock = getLock();
		lock.lock();
		try
		{
			if (destroyed)
			{
				throw new DockOverflowException("Dock destroyed");
			}
			// The lock is reentrant, so canDock can take it again here. With capacity 60 and load
			// 50, a member of volume 15 passes canDock but gives a new load of 65 and is refused
			// as full; a member of volume 70 fails canDock.
			if (!canDock(member))
			{
				throw new DockOverflowException(String.format("Dock cannot contain %s", member.getName()));
			}
			final long newLoad = load + member.getVolume();
			if (newLoad > dockCapacity)
			{
				throw new DockOverflowException(String.format("Dock full: item volume=%s current load=%s capacity=%s",
						member.getVolume(), load, dockCapacity));
			}
			load = newLoad;
			docked.add(member);
			container.fireDockContentsChanged();
		}
		finally
		{
			lock.unlock();
		}
	}

	@Override
	public void remove(final FleetMember member)
	{
		final ReentrantLock lock = getLock();
		lock.lock();
		try
		{
			// The load only drops when the member was actually in the list, so removing a member
			// that is not docked, or removing one twice, leaves the load unchanged.
			if (docked.remove(member))
			{
				load -= member.getVolume();
				container.fireDockContentsChanged();
			}
		}
		finally
		{
			lock.unlock();
		}
	}

	@Override
	public void removeAll()
	{
		final ReentrantLock lock = getLock();
		lock.lock();
		try
		{
			// undock calls back into remove, so a copy is iterated
			for (final FleetMember member : new ArrayList<FleetMember>(docked))
			{
				member.undock();
			}
		}
		finally
		{
			lock.unlock();
		}
	}

	@Override
	public void apply(final DockAction action)
	{
		final ReentrantLock lock = getLock();
		lock.lock();
		try
		{
			// A copy is iterated so the action can dock or undock members without breaking the
			// loop.
			for (final FleetMember member : new ArrayList<FleetMember>(docked))
			{
				action.act(member);
			}
		}
		finally
		{
			lock.unlock();
		}
	}

	@Override
	public void destroy()
	{
		final ReentrantLock lock = getLock();
		lock.lock();
		try
		{
			// Set before the members are destroyed, so any add is refused, including one made from
			// within a member's destruction.
			destroyed = true;
			for (final FleetMember member : new ArrayList<FleetMember>(docked))
			{
				member.destroy();
			}
		}
		finally
		{
			lock.unlock();
		}
	}
}
