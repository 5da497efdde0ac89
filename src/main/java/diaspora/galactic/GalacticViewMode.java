package diaspora.galactic;

/**
 * What the labels of the galactic view are coloured by. The game frame stores the mode as AI
 * property 55: Attitude 1, Faction 2, Alliance 3, Remarkable 4, Scanned 5.
 */
public enum GalacticViewMode {
	Attitude,
	Faction,
	Alliance,
	Remarkable,
	Scanned
}
