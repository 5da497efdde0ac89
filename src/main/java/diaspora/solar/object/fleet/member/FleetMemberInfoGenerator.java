/*
 * Adapts one fleet member to the info-frame interface. It forwards the name, the panels and the
 * destroyed state to the member, and links to the member's fleet as the parent item.
 */
package diaspora.solar.object.fleet.member;

import diaspora.DiasporaContext;
import diaspora.info.InfoGenerator;
import diaspora.info.InfoPanel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.swing.AbstractHistoryItem;

import java.util.List;

/**
 * Supplies the "Fleet Member" info frame with a member's panels. Its parent is the member's
 * fleet.
 */
public class FleetMemberInfoGenerator extends AbstractHistoryItem implements InfoGenerator
{
	private final FleetMember member;
	private final DiasporaContext context;

	public FleetMemberInfoGenerator(final FleetMember member, final DiasporaContext context)
	{
		this.member = member;
		this.context = context;
	}

	@Override
	public Object getSource()
	{
		return member;
	}

	@Override
	public List<InfoPanel> getPanels()
	{
		// The panels come straight from the member on each call.
		return member.getInfoPanels();
	}

	@Override
	public String getName()
	{
		return member.getName();
	}

	@Override
	public void setName(final String name)
	{
		member.setName(name);
	}

	/**
	 * Only members of fleets the player commands can be renamed.
	 */
	@Override
	public boolean isNameEditable()
	{
		final Fleet fleet = member.getFleet();
		return fleet != null && fleet.isPlayerCommandable();
	}

	@Override
	public boolean isRemoved()
	{
		// A destroyed member counts as removed from the info frame.
		return member.isDestroyed();
	}

	@Override
	public String getParentName()
	{
		final Fleet fleet = member.getFleet();
		// Null when the member belongs to no fleet.
		return fleet == null ? null : fleet.getName();
	}

	@Override
	public void showParent()
	{
		final Fleet fleet = member.getFleet();
		if (fleet != null)
		{
			// Opens the fleet's own info in the fleet frame; nothing happens when the member has
			// no fleet.
			context.getFrameManager().getFleetFrame().showInfo(fleet.getInfoGenerator());
		}
	}
}
