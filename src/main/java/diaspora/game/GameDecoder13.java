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

/**
 * Implements decoding for persisting games
 * 
 *
 */
public class GameDecoder13 extends AbstractDecoder13 implements GameDecoderImpl
{

    public GameDecoder13(InputStream inputStream, GeneralProgressDialog progressDialog)
    {
        super(inputStream, progressDialog);
    }
    
    /**
     * Unlike earlier versions, species are read from the stream, between the settings and the
     * alliances. An older file read with this layout misreads everything from that point on.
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
        Map speciesMap = readSpeciesMap();
        // Alliances follow the species map and precede factions, since readFactions takes both
        // maps.
        Map factionAllianceMap = readAlliances();
        List<Faction> factions = readFactions(speciesMap, factionAllianceMap, storyline);

        // Galactic data (skypoints etc..)
        GalacticModelSaveData galacticData = readGalacticModelSaveData();
        
        // The existing saved objects
        Map existingSavedObjects = readNamedObjects();
        
        // Finally the singular settings
        Map singularObjects = readNamedObjects();
        
        // speciesMap values come straight from readSpeciesMap, passed on through readFactions.
        return new SaveFile(key, gameTime, gameSpeed, uidManager, 
                resourceZoneManager, settingsManager, storyline, speciesMap.values(), 
                factionAllianceMap.values(), factions, galacticData, existingSavedObjects, singularObjects);
    }

}
