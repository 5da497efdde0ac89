package diaspora.freight;

import java.util.Map;
import java.util.TreeMap;

public class RawResourceFreightSubType extends FreightSubType
{
	// This map may appear to be a memory leak, but it's not.  This map is a finite set of
	// values that correspond directly to the game's Planet's resource yield values.  As the 
	// list of valid planets is finite, so too is the size of this Map.  So it will not grow
	// indefinitely.
	//
	private static Map<Integer,RawResourceFreightSubType> internedSubTypes = 
		new TreeMap<Integer, RawResourceFreightSubType>();

	private final int yield;
	
	
	private RawResourceFreightSubType(int y)
	{
		super("(yield " + y + ")");
		yield = y;
	}
	
	
	public int getYield()
	{
		return yield;
	}
	
	
	@Override
	public int hashCode()
	{
		// The yield is the hash, matching equals, which compares only yield.
		return yield;
	}
	
	
	@Override
	public boolean equals(Object o)
	{
		if (o instanceof RawResourceFreightSubType)
			return ((RawResourceFreightSubType) o).yield==yield;
		
		return false;
	}


	/**
	 * One shared instance per yield, so equal yields give the same object and description, e.g.
	 * "(yield 3)".
	 */
	public static RawResourceFreightSubType getSubType(int forYield)
	{
		RawResourceFreightSubType subType = internedSubTypes.get(forYield); 
		if (subType==null)
		{
			subType = new RawResourceFreightSubType(forYield);
			internedSubTypes.put(forYield, subType);
		}
		return subType;
	}
}
