/*
 * Extends the version 7 decoder and changes only how settings are decoded: four values are read in
 * a fixed order, each restored into a new SettingsManager.
 */
package diaspora.game;

import diaspora.settings.SettingsManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decoder version 8.
 */
public class AbstractDecoder8 extends AbstractDecoder7 {
    /**
     * Constructor.
     *
     * @param inputStream Input stream.
     * @param dialog      Progress dialog.
     */
    public AbstractDecoder8(InputStream inputStream, GameProgressDialog dialog) {
        super(inputStream, dialog);
    }

    @Override
    protected SettingsManager readSettingsManager() throws IOException {
        SettingsManager manager = new SettingsManager();

        // Build rate.
        manager.recoverBuildRate(readDouble());
        // Reads must follow the stream layout (build rate, flags, AI support factor, AI
        // hostility); any reordering would misalign this and every later value.
        manager.recoverFlags(readInt());
        manager.recoverAISupportFactor(readDouble());
        manager.recoverAIHostility(readInt());

        return manager;
    }
}
