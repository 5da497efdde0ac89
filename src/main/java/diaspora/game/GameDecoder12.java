package diaspora.game;

import diaspora.faction.Faction;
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

/**
 * Implements decoding for persisting games
 * 
 */
public class GameDecoder12 extends AbstractDecoder12 implements GameDecoderImpl
{

    public GameDecoder12(InputStream inputStream, GeneralProgressDialog progressDialog)
    {
        super(inputStream, progressDialog);
    }
    
    /**
     * Same field sequence as versions 10 and 11, built on AbstractDecoder12. Every read depends on
     * the previous one ending at the right byte, so the order cannot change.
     */
    @Override
    public SaveFile readSaveFile() throws IOException
    {
        // Decode all the elements
        
        // The generator key
        GalaxyGeneratorKey key = readGalaxyGeneratorKey();
        
        // The storyline
        Storyline storyline = readStoryline();
        
        // The game time
        long gameTime = readLong();
        
        // The game speed
        float gameSpeed = readFloat();
        
        // The UID Manager
        UIDManager uidManager = readUIDManager();
        
        // The resource zones
        ResourceZoneManager resourceZoneManager = readResourceZoneManager();
        
        // The settings
        SettingsManager settingsManager = readSettingsManager();
        
        // The species
        Map speciesMap = new TreeMap();
        // Alliances are read before factions because readFactions needs the alliance map.
        Map factionAllianceMap = readAlliances();
        // The species map is still not read from the stream here. It starts empty, goes to
        // readFactions, and its values are then passed to SaveFile.
        List<Faction> factions = readFactions(speciesMap, factionAllianceMap, storyline);

        // Galactic data (skypoints etc..)
        GalacticModelSaveData galacticData = readGalacticModelSaveData();
        
        // The existing saved objects
        Map existingSavedObjects = readNamedObjects();
        
        // Finally the singular settings
        Map singularObjects = readNamedObjects();
        
		return new SaveFile(key, gameTime, gameSpeed, uidManager, 
				resourceZoneManager, settingsManager, storyline, speciesMap.values(), 
				factionAllianceMap.values(), factions, galacticData, existingSavedObjects, singularObjects);
    }

}
