package diaspora.solar.object.fleet.member;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Looks up the AI factions' ship designs by UID, so that lightweight members, which store only
 * their design's UID, can find their design again after a load.
 */
public class MobileHullDesignManager
{
	private final Map<String, MobileHullDesign> designs = new ConcurrentHashMap<String, MobileHullDesign>();

	/**
	 * A design with the UID of one already held replaces it.
	 */
	public void addMobileHullDesigns(final Collection<MobileHullDesign> mobileHullDesigns)
	{
		for (final MobileHullDesign design : mobileHullDesigns)
		{
			designs.put(design.getUID(), design);
		}
	}

	/**
	 * Returns null for an unknown UID.
	 */
	public MobileHullDesign getMobileHullDesign(final String uid)
	{
		return designs.get(uid);
	}
}
