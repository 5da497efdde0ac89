package diaspora.game;

import java.io.IOException;

/**
 * One decoder per save file version, chosen by GameDecoder after the application tag and version.
 */
public interface GameDecoderImpl
{
	public SaveFile readSaveFile() throws IOException;
}
