package diaspora.freight;

/**
 * The sub-type of freight that has no distinguishing feature; every such item shares the one
 * instance.
 */
public class CommodityFreightSubType extends FreightSubType
{
	private static final CommodityFreightSubType INSTANCE = new CommodityFreightSubType();


	private CommodityFreightSubType()
	{
		super("");
	}


	@Override
	public boolean equals(Object o)
	{
		return o instanceof CommodityFreightSubType;
	}


	@Override
	public int hashCode()
	{
		return 0;
	}


	public static CommodityFreightSubType getSubType()
	{
		return INSTANCE;
	}
}
