package diaspora.freight;

import diaspora.DiasporaContext;
import diaspora.game.RecoveryYellowPages;
import diaspora.species.Species;

import java.util.Map;
import java.util.TreeMap;

public class LiveResourceFreightSubType extends FreightSubType
{
	// This map may appear to be a memory leak, but it's not.  This map is a finite set of
	// values that correspond directly to the game's Species.  As the list of valid Species is - 
	// finite, so too is the size of this Map.  So it will not grow indefinitely.
	//
	private static Map<Long,LiveResourceFreightSubType> internedSubTypes = 
		new TreeMap<Long, LiveResourceFreightSubType>();

	
	// Until recover() is called, we know a description, but we don't have an actual Species
	// we can use.  If we are just creating a LiveResourceFreightSubType to used in a 
	// test, then we won't need a full Species.  But if we are mid-interpretation of a 
	// DiasporaManifest file, we'll be using this LiveResourceFreightSubType in live
	// runtime, and we'll need the full Species object.  recover() ensures we know
	// what the corresponding Species is before runtime begins.
	//
	private long recoveredSpeciesUID = -1;
	private Species species;
	
	
	private LiveResourceFreightSubType(long recoveredSpeciesUID)
	{
		// Placeholder until recover() finds the Species for this UID.
		super("???");
		this.recoveredSpeciesUID = recoveredSpeciesUID;
	}


	private LiveResourceFreightSubType(Species s)
	{
		super("(" + s.getName() + ")");
		species = s;
	}


	@Override
	public void recover(DiasporaContext diaspora, RecoveryYellowPages rp)
	{
		if (species==null)
		{
			species = diaspora.getSpeciesManager().getSpeciesByUID(recoveredSpeciesUID);
			
			// In the strange and unlikely event that this Species is no longer available,
			// we want the description of this subtype to be left untouched.  The given UID
			// could be tested in isolation, and represents valid game state, so just let it
			// be as it is.
			if (species!=null)
				description = "(" + species.getName() + ")";
		}
	}
	
	
	public long getSpeciesUID()
	{
		// Falls back to the stored UID until recover() resolves a Species, so equality and hashing
		// work on unrecovered subtypes too.
		return species!=null ? species.getUID() : recoveredSpeciesUID;
	}
	
	
	public Species getSpecies()
	{
		return species;
	}
	
	
	@Override
	public int hashCode()
	{
		// The cast keeps only the low 32 bits of the UID, so distinct UIDs can share a hash;
		// equals still compares the full UID.
		return (int) getSpeciesUID();
	}
	
	
	@Override
	public boolean equals(Object o)
	{
		if (o instanceof LiveResourceFreightSubType)
			return ((LiveResourceFreightSubType) o).getSpeciesUID()==getSpeciesUID();
		
		return false;
	}


	/**
	 * Returns the one shared instance per species UID, creating an unrecovered one on first
	 * request. A later getSubType(Species) with the same UID returns this instance rather than one
	 * built from the Species.
	 */
	public static LiveResourceFreightSubType getSubType(long speciesID)
	{
		LiveResourceFreightSubType subType = internedSubTypes.get(speciesID); 
		if (subType==null)
		{
			subType = new LiveResourceFreightSubType(speciesID);
			internedSubTypes.put(speciesID, subType);
		}
		return subType;
	}
	
	
	public static LiveResourceFreightSubType getSubType(Species s)
	{
		LiveResourceFreightSubType subType = internedSubTypes.get(s.getUID()); 
		if (subType==null)
		{
			subType = new LiveResourceFreightSubType(s);
			internedSubTypes.put(s.getUID(), subType);
		}
		return subType;
	}


	@Override
	public void setSeen()
	{
		if (species!=null)
			species.setSeen(true);
	}
}
