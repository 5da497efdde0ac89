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
public class GameDecoder1 extends AbstractDecoder1 implements GameDecoderImpl
{

    public GameDecoder1(InputStream inputStream, GeneralProgressDialog progressDialog)
    {
        super(inputStream, progressDialog);
    }

    /**
     * Version 1 stores no game speed, settings, species map or singular objects, so defaults are
     * used for them. Reads must follow the stream order exactly.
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

        // The species
        Map speciesMap = new TreeMap();
        // Alliances are read before factions because readFactions takes the alliance map.
        Map factionAllianceMap = readAlliances();
        // The species map starts empty and is passed to readFactions. SaveFile receives its values
        // as they stand after that call.
        List<Faction> factions = readFactions(speciesMap, factionAllianceMap, storyline);

        // Galactic data (skypoints etc..)
        GalacticModelSaveData galacticData = readGalacticModelSaveData();

        // The existing saved objects
        Map existingSavedObjects = readNamedObjects();

        // Finally the singular settings
        Map singularObjects = new TreeMap();

        // The settings for the game
        SettingsManager settingsManager = new SettingsManager();

        // With no settings stored, a fresh SettingsManager and an empty singular-object map go
        // into the SaveFile.
        return new SaveFile(key, gameTime, gameSpeed, uidManager, resourceZoneManager, settingsManager, storyline,
                speciesMap.values(), factionAllianceMap.values(), factions, galacticData, existingSavedObjects,
                singularObjects);
    }
}
