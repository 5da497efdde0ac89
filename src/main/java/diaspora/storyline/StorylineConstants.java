package diaspora.storyline;

import diaspora.DiasporaContext;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Names and readable values of the AI tags a storyline stores in its own, its factions' and its
 * fleets' AI contexts.
 */
public interface StorylineConstants {

	public String getTagName(int tag);

	public String getTagValue(int tag, Long value, DiasporaContext context);

	public String getTagValue(int tag, String value, DiasporaContext context);

	public String getTagValue(int tag, Set<String> value, DiasporaContext context);

	public String getTagValue(int tag, Map<String, Long> value, DiasporaContext context);

	public String getLongListTagValue(int tag, List<Long> value, DiasporaContext context);

	public String getDoubleListTagValue(int tag, List<Double> value, DiasporaContext context);
}
