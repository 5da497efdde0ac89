package diaspora.alliance;

import diaspora.color.GeneralColours;

/**
 * Stands for an alliance in table cells: renderers draw it in the alliance's colours and row
 * sorters order it by name.
 */
public class AllianceIdentifier implements Comparable<AllianceIdentifier>
{
	private final Alliance alliance;
	
	public AllianceIdentifier(Alliance alliance)
	{
		this.alliance=alliance;
	}
	
	public Alliance getAlliance()
	{
		return alliance;
	}
	
	public String getName()
	{
		return alliance.getName();
	}
	
	public GeneralColours getAllianceColours()
	{
		return alliance.getAllianceColours();
	}
	
	public int compareTo(AllianceIdentifier other)
	{
		int result=getName().compareTo(other.getName());
		return (result != 0) ? result : alliance.compareTo(other.alliance);
	}
	
	public String toString()
	{
		return getName();
	}
}
