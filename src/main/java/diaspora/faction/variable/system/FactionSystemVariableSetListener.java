package diaspora.faction.variable.system;

import java.util.ArrayList;

/**
 * Callbacks for changes to a system variable set. The image delivers every variable when the
 * listener is added.
 */
public interface FactionSystemVariableSetListener {

	void factionSystemVariableImage(FactionSystemVariableSet set, ArrayList<FactionSystemVariable> image);

	void factionSystemVariableAdded(FactionSystemVariableSet set, FactionSystemVariable variable);

	void factionSystemVariableUpdated(FactionSystemVariableSet set, FactionSystemVariable variable);

	void factionSystemVariableRemoved(FactionSystemVariableSet set, FactionSystemVariable variable);

}
