package diaspora.alliance;

import diaspora.DiasporaContext;
import diaspora.color.GeneralColours;
import diaspora.game.GeneralProgressDialog;
import diaspora.game.RecoveryYellowPages;

import java.util.Collection;

/**
 * Registry of all alliances, including those that have lost their members.
 */
public interface AllianceManager
{
	void init(DiasporaContext context);
	
	/**
	 * Completes post-loading initialization, with progress shown in the dialog when there is one.
	 */
	void recover(RecoveryYellowPages pages, GeneralProgressDialog dialog);
	
	Collection<Alliance> getAlliances();
	
	Alliance getAllianceByUID(String uid);
	
	/**
	 * Creates and registers an alliance with the given name and colours.
	 */
	Alliance createNewAlliance(String name, GeneralColours colours);
	
	/**
	 * Creates and registers an alliance with a generated name and colours.
	 */
	Alliance createNewAlliance();
}
