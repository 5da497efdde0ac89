package diaspora.game;

import diaspora.freight.FreightStoreLimits;

import java.io.IOException;
import java.util.Map;

/**
 * One body decoder per cargo limit format version, chosen by CargoLimitDecoder after the header.
 */
public interface CargoLimitDecoderImpl
{
	public Map<String, FreightStoreLimits> readFreightStoreLimitCollection() throws IOException;
}
