/*
 * Reports how much of a subtype's quantity is accepted; ACCEPT_ALL returns the full quantity.
 */
package diaspora.freight;

public interface FreightSubTypeFilter
{
	public static final FreightSubTypeFilter ACCEPT_ALL = new FreightSubTypeFilter()
	{
		@Override
		public long accepts(FreightSubType fst, long qty)
		{
			return qty;
		}
	};

	
	public long accepts(FreightSubType fst, long qty);
}
