package diaspora.storyline.classic.factions.roamer;

import java.util.Random;

/**
 * Name helper for the Roamers, whose words sound harsher than those of the Interior: hard onsets,
 * few vowels and frequent closing consonants. Names come from the Random passed in, so a seeded
 * Random always gives the same name.
 */
public final class RoamerNames {
	private static final String[] ONSETS = {
		"k", "g", "r", "t", "d", "v", "z", "x", "kh", "gr", "kr", "dr", "tr", "vr", "sk", "",
	};
	private static final String[] VOWELS = {
		"a", "o", "u", "a", "o", "e", "i", "au", "oa",
	};
	private static final String[] CODAS = {
		"", "k", "r", "g", "t", "x", "rk", "sk", "rn", "z",
	};

	private RoamerNames() {
	}

	/**
	 * A capitalised word of the given number of syllables, at least one.
	 */
	public static String getMajorName(Random random, int syllables) {
		final StringBuilder name = new StringBuilder();

		for (int syllable = 0; syllable < Math.max(1, syllables); syllable++) {
			name.append(ONSETS[random.nextInt(ONSETS.length)]);
			name.append(VOWELS[random.nextInt(VOWELS.length)]);
			// Every other syllable or so is closed by a consonant.
			if (random.nextBoolean()) {
				name.append(CODAS[random.nextInt(CODAS.length)]);
			}
		}

		return Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}
}
