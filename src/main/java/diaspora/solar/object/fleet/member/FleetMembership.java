package diaspora.solar.object.fleet.member;

import diaspora.DiasporaContext;
import diaspora.solar.object.fleet.Fleet;

/**
 * The link between a member and the fleet it belongs to. Changing the fleet moves the member out
 * of the old fleet's constituents and into the new one's.
 */
public class FleetMembership
{
	private final FleetMember member;
	private DiasporaContext context;
	private Fleet fleet;

	public FleetMembership(final FleetMember member)
	{
		this.member = member;
	}

	public void init(final DiasporaContext context)
	{
		this.context = context;
	}

	public DiasporaContext getContext()
	{
		return context;
	}

	/**
	 * Used when loading: the member joins the fleet without listener events or a recompute of
	 * the fleet's capabilities.
	 */
	public void recoverFleet(final Fleet fleet)
	{
		this.fleet = fleet;
		if (fleet != null)
		{
			fleet.recoverMember(member);
		}
	}

	public void setFleet(final Fleet fleet)
	{
		if (this.fleet == fleet)
		{
			return;
		}
		final Fleet oldFleet = this.fleet;
		this.fleet = fleet;
		if (oldFleet != null)
		{
			oldFleet.remove(member);
		}
		if (fleet != null)
		{
			fleet.add(member);
		}
	}

	public Fleet getFleet()
	{
		return fleet;
	}

	/**
	 * The destroyed member leaves its fleet's constituents but keeps the reference, so its owner
	 * can still be looked up.
	 */
	public void destroy()
	{
		if (fleet != null)
		{
			fleet.remove(member);
		}
	}
}
