package diaspora.game;

import java.io.IOException;
import java.io.OutputStream;

public class GameEncoder extends AbstractEncoder
{
	// Magic number and version constants.
	private static final int APPLICATION = 1138322;
	private static final int VERSION = 13;

	public GameEncoder( OutputStream outputStream, GeneralProgressDialog progressDialog )
	{
		super( outputStream, progressDialog );
	}
	
	/**
	 * The order of writes below is the file layout. Any reordering has to be matched by the
	 * readers, or they will misread every later field.
	 */
	public void persistSaveFile( SaveFile saveFile ) throws IOException
	{
		// Write out magic number and version.
		writeInt( APPLICATION );
		writeInt( VERSION );
		
		// Write out simulation data.
		writeGalaxyGeneratorKey( saveFile.getGeneratorKey() );
		writeStoryline( saveFile.getStoryline() );
		writeLong( saveFile.getClockTimeInMillans() );
		writeFloat( saveFile.getMasterGain() );
		writeUIDManager( saveFile.getUIDManager() );
		writeResourceZoneManager( saveFile.getResourceZoneManager() );
		writeSettingsManager( saveFile.getSettingsManager() );
		
		// Write out the species, alliances, and factions.
		writeSpecies( saveFile.getSpecies() );
		writeAlliances( saveFile.getAlliances() );
		writeFactions( saveFile.getFactions() );
		
		// Write out the galactic model save data.
		writeGalacticModelSaveData( saveFile.getGalacticModelSaveData() );
		
		// Write out the named objects.
		writeNamedObjects( saveFile.getPlayerNamedObjects() );
		// Player objects are written before AI objects, and readers take the two blocks in that
		// order.
		writeNamedObjects( saveFile.getAINamedObjects() );
	}
}
