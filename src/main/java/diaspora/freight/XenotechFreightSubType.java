package diaspora.freight;

import diaspora.faction.Group;

import java.util.EnumMap;
import java.util.Map;

public class XenotechFreightSubType extends FreightSubType
{
	// This map may appear to be a memory leak, but it's not.  This map is a finite set of
	// values that correspond directly to the game's Groups.  As the list of valid Groups is
	// finite, so too is the size of this Map.  So it will not grow indefinitely.
	//
	private static Map<Group,XenotechFreightSubType> internedSubTypes = 
		new EnumMap<Group, XenotechFreightSubType>(Group.class);

	
	private final Group group;
	
	
	private XenotechFreightSubType(Group group)
	{
		// compareTo orders by this description text, not by the Group's enum order.
		super("(" + group.toString() + ")");
		this.group = group;	
	}


	public Group getGroup()
	{
		return group;
	}
	
	
	@Override
	public int hashCode()
	{
		return group.hashCode();
	}
	
	
	@Override
	public boolean equals(Object o)
	{
		// Groups key an EnumMap, so they are enum constants and reference comparison is exact.
		if (o instanceof XenotechFreightSubType)
			return ((XenotechFreightSubType) o).group==group;
		
		return false;	
	}


	/**
	 * One shared instance per Group, so == and equals agree for these subtypes.
	 */
	public static XenotechFreightSubType getSubType(Group forGroup)
	{
		XenotechFreightSubType subType = internedSubTypes.get(forGroup); 
		if (subType==null)
		{
			subType = new XenotechFreightSubType(forGroup);
			internedSubTypes.put(forGroup, subType);
		}
		return subType;
	}
}
