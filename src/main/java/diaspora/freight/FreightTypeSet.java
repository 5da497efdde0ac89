/*
 * Holds a set of freight types and pushes each change to registered views. Every access takes the
 * shared reentrant lock from BigLock, so nested calls such as addView calling getTypes do not
 * block. Single adds and removes notify views only on a real change, while addAll sends each view
 * a full copy.
 */
package diaspora.freight;

import diaspora.BigLock;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;

public class FreightTypeSet
{
	private final static Logger logger = 
			Logger.getLogger(FreightTypeSet.class.getName());
	
		
	/**
	 * EnumSet keeps types in enum declaration order, which is the order toString prints.
	 */
	private final Set<FreightType> types = EnumSet.noneOf(FreightType.class);
	private List<FreightTypeSetView> views = new LinkedList<FreightTypeSetView>();
	
	
	public FreightTypeSet()
	{
	}
	
	
	public FreightTypeSet(Set<FreightType> s)
	{
		types.addAll(s);
	}
	
	
	public boolean contains(FreightType ft)
	{
		ReentrantLock lock = getLock();
		lock.lock();
		try
		{
			return types.contains(ft);
		}
		finally
		{
			lock.unlock();
		}
	}
	
	
	public Set<FreightType> getTypes()
	{
		ReentrantLock lock = getLock();
		lock.lock();
		try
		{
			// Returns a copy, so callers and views can only change the set through the notifying
			// methods.
			return EnumSet.copyOf(types);
		}
		finally
		{
			lock.unlock();
		}
	}


	public void addView(FreightTypeSetView v)
	{
		ReentrantLock lock = getLock();
		lock.lock();
		try
		{
			views.add(v);
			// A new view is seeded with the current contents at once, still under the lock.
			v.tableDataChanged(getTypes());
		}
		finally
		{
			lock.unlock();
		}
	}
	
	
	public void removeView(FreightTypeSetView v)
	{
		ReentrantLock lock = getLock();
		lock.lock();
		try
		{
			views.remove(v);
		}
		finally
		{
			lock.unlock();
		}
	}


	public void addAll(Set<FreightType> ts)
	{
		ReentrantLock lock = getLock();
		lock.lock();
		try
		{
			types.addAll(ts);
			// Views get a full refresh here even when no type was new; one copy is shared by all
			// views.
			if (views.size()>0)
			{
				Set<FreightType> ft2 = getTypes();
				for (FreightTypeSetView v :views)
					v.tableDataChanged(ft2);
			}
		}
		finally
		{
			lock.unlock();
		}
	}

	
	public void add(FreightType ft)
	{
		ReentrantLock lock = getLock();
		lock.lock();
		try
		{
			boolean changed = types.add(ft);
			if (changed)
				for (FreightTypeSetView v :views)
					v.addType(ft);
		}
		finally
		{
			lock.unlock();
		}
	}


	public void remove(FreightType ft)
	{
		ReentrantLock lock = getLock();
		lock.lock();
		try
		{
			boolean changed = types.remove(ft);
			if (changed)
				for (FreightTypeSetView v :views)
					v.removeType(ft);
		}
		finally
		{
			lock.unlock();
		}
	}


	private final ReentrantLock getLock()
	{
		return BigLock.getLock();
	}


	public FreightTypeSet copy()
	{
		ReentrantLock lock = getLock();
		lock.lock();
		try
		{
			return new FreightTypeSet(types);
		}
		finally
		{
			lock.unlock();
		}
	}
	
	
	public static FreightTypeSet merge(FreightTypeSet fts1, FreightTypeSet fts2)
	{
		// Copying first leaves both inputs unchanged, and the result starts with no views.
		FreightTypeSet fts = fts1.copy();
		fts.addAll(fts2.getTypes());
		return fts;
		
	}


	@Override
	public String toString()
	{
		ReentrantLock lock = getLock();
		lock.lock();
		try
		{
			StringBuilder sb = new StringBuilder("{");
			Iterator<FreightType> i = types.iterator();
			int c = 0;
			while (i.hasNext())
			{
				sb.append(i.next());
				if (i.hasNext())
				{
					// With five or more types, the fourth is followed by ", ..." and the loop
					// stops, e.g. {A,B,C,D, ...}; exactly four print in full.
					if (c>2)
					{
						sb.append(", ...");
						break;
					}
					sb.append(',');
				}
				c++;
						
			}
			sb.append("}");
			return sb.toString();
		}
		finally
		{
			lock.unlock();
		}
	}
}
