/*
 * Decodes a SaveFile by calling the inherited AbstractDecoder5 readers in a fixed sequence on one
 * input stream. Every read continues from where the last one stopped, so moving or dropping a call
 * misaligns all later sections. The storyline and the alliance map are read first because
 * readFactions uses both.
 */
package diaspora.game;

import diaspora.galactic.GalacticModelSaveData;
import diaspora.galactic.generator.GalaxyGeneratorKey;
import diaspora.resource.ResourceZoneManager;
import diaspora.settings.SettingsManager;
import diaspora.storyline.Storyline;
import diaspora.uid.UIDManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GameDecoder5 extends AbstractDecoder5 implements GameDecoderImpl
{
	public GameDecoder5( InputStream inputStream, GeneralProgressDialog progressDialog )
	{
		super( inputStream, progressDialog );
	}
	
	public SaveFile readSaveFile() throws IOException
	{
		// Read in data regarding the simulation.
		GalaxyGeneratorKey generatorKey = readGalaxyGeneratorKey();
		Storyline storyline = readStoryline();
		long clockTimeInMillans = readLong();
		float masterGain = readFloat();
		UIDManager uidManager = readUIDManager();
		ResourceZoneManager resourceZoneManager = readResourceZoneManager();
		SettingsManager settingsManager = readSettingsManager();
		
		// Read in the species, alliances, and factions.
		Map speciesMap = new TreeMap();
		Map allianceMap = readAlliances();
		// Any species in the result are added here, because speciesMap starts empty and only this
		// call receives it.
		List factionList = readFactions( speciesMap, allianceMap, storyline );
		
		// Read in the galactic model save data.
		GalacticModelSaveData galacticModelSaveData = readGalacticModelSaveData();
		
		// Read in the named objects.
		Map playerNamedObjects = readNamedObjects();
		// No AI named-object block is read for this layout, so the save gets an empty map.
		Map aiNamedObjects = new TreeMap();
		
		return new SaveFile(
			generatorKey,
			clockTimeInMillans,
			masterGain,
			uidManager,
			resourceZoneManager,
			settingsManager,
			storyline,
			speciesMap.values(),
			allianceMap.values(),
			factionList,
			galacticModelSaveData,
			playerNamedObjects,
			aiNamedObjects );
	}
}
