/*
 * Base for freight subtypes that are printed, ordered and hashed by a description that subclasses
 * may rewrite; recover and setSeen do nothing here unless overridden.
 */
package diaspora.freight;

import diaspora.DiasporaContext;
import diaspora.game.RecoveryYellowPages;

public abstract class FreightSubType implements Comparable<FreightSubType>
{
	protected String description;

	public FreightSubType(String d)
	{
		description = d;
	}


	public void recover(DiasporaContext context, RecoveryYellowPages rp)
	{
	}


	public String getDescription()
	{
		return description;
	}


	@Override
	public String toString()
	{
		return description;
	}

	
	@Override
	public int compareTo(FreightSubType ft)
	{
		// Null descriptions sort after non-null ones, so two nulls tie, and a null compared with
		// "(yield 3)" returns 1.
		if (description==null && ft.description==null)
			return 0;
		if (description==null && ft.description!=null)
			return 1;
		if (description!=null && ft.description==null)
			return -1;
		
		return description.compareTo(ft.description);
	}

	
	@Override
	public int hashCode()
	{
		return description == null ? 0 : description.hashCode();
	}


	// Don't throw an exception here, just do nothing unless overridden.
	protected void setSeen()
	{
	}
}
