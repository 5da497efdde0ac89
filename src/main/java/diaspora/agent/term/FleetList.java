/*
 * Ordered list of fleets in which every public operation runs while holding the shared lock from
 * BigLock.getLock. This keeps changes in step with other code that uses that lock. getFleets and
 * copy hand out separate lists, so callers can iterate without holding the lock. get clears
 * destroyed fleets to null in place, which leaves the size and indexes unchanged, so callers must
 * handle null entries.
 */
package diaspora.agent.term;

import diaspora.BigLock;
import diaspora.solar.object.fleet.Fleet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class FleetList
{
	private final ArrayList< Fleet > fleets = new ArrayList< Fleet >();
	
	public FleetList()
	{
	}
	
	/**
	 * Copies the given list without locking, and copy calls it while already holding the lock.
	 */
	public FleetList( List<Fleet> fleets )
	{
		this.fleets.addAll( fleets );
	}
	
	public int size()
	{
		// The lock is reentrant, so a caller that already holds BigLock can still call into this
		// list.
		ReentrantLock lock = getLock();
		lock.lock();
		try
		{
			return fleets.size();
		}
		finally
		{
			lock.unlock();
		}
	}
	
	public boolean add( Fleet fleet )
	{
		ReentrantLock lock = getLock();
		lock.lock();
		try
		{
			return fleets.add( fleet );
		}
		finally
		{
			lock.unlock();
		}
	}
	
	public boolean contains( Fleet fleet )
	{
		ReentrantLock lock = getLock();
		lock.lock();
		try
		{
			return fleets.contains( fleet );
		}
		finally
		{
			lock.unlock();
		}
	}
	
	public void add( int index, Fleet fleet )
	{
		ReentrantLock lock = getLock();
		lock.lock();
		try
		{
			fleets.add( index, fleet );
		}
		finally
		{
			lock.unlock();
		}
	}
	
	public boolean remove( Fleet fleet )
	{
		ReentrantLock lock = getLock();
		lock.lock();
		try
		{
			return fleets.remove( fleet );
		}
		finally
		{
			lock.unlock();
		}
	}
	
	public Fleet remove( int index )
	{
		ReentrantLock lock = getLock();
		lock.lock();
		try
		{
			return fleets.remove( index );	
		}
		finally
		{
			lock.unlock();
		}
	}
	
	/**
	 * An index out of range returns null instead of throwing. Once a destroyed fleet is found, it
	 * is overwritten with null, so every later get at that index also returns null.
	 */
	public Fleet get( int index ) 
	{
		ReentrantLock lock = getLock();
		lock.lock();
		try
		{
			try
			{
				if ( index < 0 || index >= fleets.size() )
				{
					return null;
				}
				Fleet fleet = fleets.get( index );
				if ( fleet != null && fleet.isDestroyed() )
				{
					fleet = null;
					fleets.set( index, null );
				}
				return fleet;
			}
			catch ( OutOfMemoryError e )
			{
				// Prints the list size before rethrowing the error, so the size at the time of
				// failure shows up in the output.
				System.out.println( "OOM: " + fleets.size() );
				throw e;
			}
		}
		finally
		{
			lock.unlock();
		}
	}
	
	public void rotate( int distance )
	{
		ReentrantLock lock = getLock();
		lock.lock();
		try
		{
			// With distance 1, [a,b,c] becomes [c,a,b], and a negative distance rotates the other
			// way.
			Collections.rotate( fleets, distance );
		}
		finally
		{
			lock.unlock();
		}
	}
	
	public void reverse()
	{
		ReentrantLock lock = getLock();
		lock.lock();
		try
		{
			Collections.reverse( fleets );
		}
		finally
		{
			lock.unlock();
		}
	}
	
	public void shuffle()
	{
		ReentrantLock lock = getLock();
		lock.lock();
		try
		{
			Collections.shuffle( fleets );
		}
		finally
		{
			lock.unlock();
		}
	}
	
	public FleetList copy()
	{
		ReentrantLock lock = getLock();
		lock.lock();
		try
		{
			return new FleetList( fleets );
		}
		finally
		{
			lock.unlock();
		}
	}
	
	/**
	 * Returns a new list holding the same Fleet objects, so adding or removing from it leaves this
	 * list unchanged.
	 */
	public List<Fleet> getFleets()
	{
		ReentrantLock lock = getLock();
		lock.lock();
		try
		{
			return new ArrayList<Fleet>( fleets );
		}
		finally
		{
			lock.unlock();
		}
	}
	
	/**
	 * The lock is fetched from BigLock on every call instead of being cached in a field.
	 */
	private final ReentrantLock getLock() 
	{
		return BigLock.getLock();
	}
	
	public String toString()
	{	
		ReentrantLock lock = getLock();
		lock.lock();
		try
		{
			// With 6 entries this prints [f0,f1,...,f4,f5]. Entries are read directly, so
			// destroyed fleets are printed as they are instead of being nulled as get does.
			if ( fleets.size() > 5 )
			{
				// If it's large print just the first two and last two entries.
				return String.format( "[%s,%s,...,%s,%s]", fleets.get( 0 ), fleets.get( 1 ), fleets.get( fleets.size()-2 ), fleets.get( fleets.size()-1 ) );
			}
			else
			{
				// If it's small there is no harm in printing the entire thing.
				StringBuilder builder = new StringBuilder();
				builder.append( "[" );
				for ( int i = 0; i < fleets.size(); ++i )
				{
					builder.append( fleets.get( i ) );
					if ( i < fleets.size()-1 )
					{
						builder.append( "," );
					}
				}
				builder.append( "]" );
				return builder.toString();
			}
		}
		finally
		{
			lock.unlock();
		}
	}
	
	public void clear()
	{
		ReentrantLock lock = getLock();
		lock.lock();
		try
		{
			fleets.clear();
		}
		finally
		{
			lock.unlock();
		}
	}
}
