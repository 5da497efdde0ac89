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
public class GameDecoder11 extends AbstractDecoder11 implements GameDecoderImpl
{

    public GameDecoder11(InputStream inputStream, GeneralProgressDialog progressDialog)
    {
        super(inputStream, progressDialog);
    }

    /**
     * Reads the same field sequence as version 10; only the base class differs. AbstractDecoder11
     * is also the base of FleetDecoder3. Any reorder desynchronises every later read.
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
        // Alliances must precede factions because readFactions takes the alliance map.
        Map factionAllianceMap = readAlliances();
        // No species are read here. The empty map passed to readFactions is what SaveFile receives
        // values from.
        List<Faction> factions = readFactions(speciesMap, factionAllianceMap, storyline);

        // Galactic data (skypoints etc..)
        GalacticModelSaveData galacticData = readGalacticModelSaveData();

        // The existing saved objects
        Map existingSavedObjects = readNamedObjects();

        // Finally the singular settings
        Map singularObjects = readNamedObjects();

        return new SaveFile(key, gameTime, gameSpeed, uidManager, resourceZoneManager, settingsManager, storyline,
                speciesMap.values(), factionAllianceMap.values(), factions, galacticData, existingSavedObjects,
                singularObjects);
    }
}
