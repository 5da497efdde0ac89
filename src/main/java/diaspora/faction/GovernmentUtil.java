/*
 * Collects, in declaration order, every Government whose ranges hold the faction's current
 * metrics; the set may be empty.
 */
package diaspora.faction;

import java.util.EnumSet;
import java.util.Set;

public final class GovernmentUtil {
	private GovernmentUtil() {
	}

	public static Set<Government> getCompatibleGovernments(Faction faction) {
		EnumSet<Government> ret = EnumSet.noneOf(Government.class);
		for( Government it : Government.values() )
			if( it.isCompatibleWith(faction.getGovernmentMetrics()) )
				ret.add(it);
		return ret;
	}
}
