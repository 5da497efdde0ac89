package diaspora.alliance;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.color.GeneralColours;
import diaspora.faction.NameUtil;
import diaspora.game.GeneralProgressDialog;
import diaspora.game.RecoveryYellowPages;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds the alliances by UID. Alliances made before init, such as those of a loaded game, are
 * initialised by init; later ones are initialised when created.
 */
public class DefaultAllianceManager implements AllianceManager
{
	private final Map<String, Alliance> alliances = new TreeMap<String, Alliance>();
	
	// The DiasporaContext.
	private DiasporaContext context;
	
	/**
	 * Creates a new DefaultAllianceManager.
	 * 
	 * @param initialAlliances The initial alliances.
	 */
	public DefaultAllianceManager(Collection<Alliance> initialAlliances)
	{
		for (Alliance alliance : initialAlliances)
			alliances.put(alliance.getUID(), alliance);
	}
	
	public void init(DiasporaContext context)
	{
		this.context=context;
		
		for (Alliance alliance : alliances.values())
			alliance.init(context);
	}
	
	public void recover(RecoveryYellowPages pages, GeneralProgressDialog dialog)
	{
		Collection<Alliance> allianceList = getAlliances();
		
		if (dialog != null)
		{
			dialog.appendProgressText("Recovering alliances...\n");
			dialog.initProgress(0,allianceList.size());
		}
		
		int allianceCount=0;
		
		for (Alliance alliance : allianceList)
		{
			alliance.recover(pages);
			
			if (dialog != null)
				dialog.updateProgress(++allianceCount);
		}
	}
	
	public Collection<Alliance> getAlliances()
	{
		ReentrantLock lock=getLock();
		lock.lock();
		
		try
		{
			return new ArrayList<Alliance>(alliances.values());
		}
		
		finally
		{
			lock.unlock();
		}
	}
	
	public Alliance getAllianceByUID(String uid)
	{
		ReentrantLock lock=getLock();
		lock.lock();
		
		try
		{
			return alliances.get(uid);
		}
		
		finally
		{
			lock.unlock();
		}
	}
	
	public Alliance createNewAlliance(String name, GeneralColours colours)
	{
		ReentrantLock lock=getLock();
		lock.lock();
		
		try
		{
			Alliance alliance=new Alliance(context.getUIDManager().obtainAllianceUID(),name,colours);
			alliance.init(context);
			alliances.put(alliance.getUID(),alliance);
			return alliance;
		}
		
		finally
		{
			lock.unlock();
		}
	}
	
	/**
	 * The name is a generated word followed by "Alliance", and the colour is drawn at random,
	 * bright enough to read dark text on.
	 */
	public Alliance createNewAlliance()
	{
		String name=NameUtil.getMajorName(context.getRandomizer(),2+context.getRandomizer().nextInt(2))+" Alliance";
		Color color=Color.getHSBColor(context.getRandomizer().nextFloat(),0.4f+0.4f*context.getRandomizer().nextFloat(),0.9f);
		
		return createNewAlliance(name,new GeneralColours(color));
	}
	
	/**
	 * Returns the global ReentrantLock object.
	 * 
	 * @return The global ReentrantLock object.
	 */
	private ReentrantLock getLock()
	{
		return BigLock.getLock();
	}
}
