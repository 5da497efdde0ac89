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
public class GameDecoder2 extends AbstractDecoder1 implements GameDecoderImpl
{

    public GameDecoder2(InputStream inputStream, GeneralProgressDialog progressDialog)
    {
        super(inputStream, progressDialog);
    }

    /**
     * Adds stored settings to the version 1 layout on the same AbstractDecoder1 base. Game speed
     * and singular objects are still absent. Reads must keep the stream order.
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

        // The game speed, we default to 1 since there wasn't one in this version
        float gameSpeed = 1;

        // The UID Manager
        UIDManager uidManager = readUIDManager();

        // The resource zones
        ResourceZoneManager resourceZoneManager = readResourceZoneManager();

        // The settings
        SettingsManager settingsManager = readSettingsManager();

        // The species
        Map speciesMap = new TreeMap();
        // Alliances are read before factions because readFactions takes the alliance map.
        Map factionAllianceMap = readAlliances();
        // The species map starts empty and is passed to readFactions. SaveFile receives its values
        // after that call.
        List<Faction> factions = readFactions(speciesMap, factionAllianceMap, storyline);

        // Galactic data (skypoints etc..)
        GalacticModelSaveData galacticData = readGalacticModelSaveData();

        // The existing saved objects
        Map existingSavedObjects = readNamedObjects();

        // Finally the singular settings
        Map singularObjects = new TreeMap();

        // No singular objects are stored in this version, so an empty map goes into the SaveFile.
        return new SaveFile(key, gameTime, gameSpeed, uidManager, resourceZoneManager, settingsManager, storyline,
                speciesMap.values(), factionAllianceMap.values(), factions, galacticData, existingSavedObjects,
                singularObjects);
    }
}
