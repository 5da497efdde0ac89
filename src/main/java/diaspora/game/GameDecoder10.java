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
 * 
 * Implements decoding for persisting games
 * 
 */
public class GameDecoder10 extends AbstractDecoder10 implements GameDecoderImpl
{

    public GameDecoder10(InputStream inputStream, GeneralProgressDialog progressDialog)
    {
        super(inputStream, progressDialog);
    }

    /**
     * Game speed, settings and singular objects are all stored in this version, but species are
     * not stored separately. Reads must follow the stream order exactly.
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
        // Alliances come before factions since readFactions needs the alliance map.
        Map factionAllianceMap = readAlliances();
        // speciesMap starts empty and is handed to readFactions. SaveFile gets its values after
        // that call.
        List<Faction> factions = readFactions(speciesMap, factionAllianceMap, storyline);

        // Galactic data (skypoints etc..)
        GalacticModelSaveData galacticData = readGalacticModelSaveData();

        // The existing saved objects
        Map existingSavedObjects = readNamedObjects();

        // Finally the singular settings
        Map singularObjects = readNamedObjects();

        // Singular objects use the same named-object reader as existing saved objects, read
        // straight after them.
        return new SaveFile(key, gameTime, gameSpeed, uidManager, resourceZoneManager, settingsManager, storyline,
                speciesMap.values(), factionAllianceMap.values(), factions, galacticData, existingSavedObjects,
                singularObjects);
    }
}
