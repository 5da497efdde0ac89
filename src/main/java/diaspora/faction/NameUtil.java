package diaspora.faction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Name helpers. Generated names are built from syllables drawn from the Random passed in, so a
 * seeded Random always gives the same name.
 */
public final class NameUtil {
	private static final String[] ONSETS = {
		"b", "d", "f", "g", "h", "k", "l", "m", "n", "p", "r", "s", "t", "v", "w", "z",
		"br", "ch", "dr", "gr", "kr", "sh", "st", "th", "tr", "",
	};
	private static final String[] VOWELS = {
		"a", "e", "i", "o", "u", "a", "e", "o", "ai", "ea", "ia", "ou",
	};
	private static final String[] CODAS = {
		"", "", "", "", "n", "r", "l", "s", "th", "x", "m", "nd",
	};
	private static final String[] ROMAN_SYMBOLS = {
		"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I",
	};
	private static final int[] ROMAN_VALUES = {
		1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1,
	};

	private NameUtil() {
	}

	/**
	 * A capitalised word of the given number of syllables, at least one.
	 */
	public static String getMajorName(Random random, int syllables) {
		final StringBuilder name = new StringBuilder();

		for (int syllable = 0; syllable < Math.max(1, syllables); syllable++) {
			name.append(ONSETS[random.nextInt(ONSETS.length)]);
			name.append(VOWELS[random.nextInt(VOWELS.length)]);

			// Codas only end a syllable now and then, so long names stay pronounceable.
			if (random.nextInt(3) == 0) {
				name.append(CODAS[random.nextInt(CODAS.length)]);
			}
		}

		return Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}

	/**
	 * A species name of two or three syllables.
	 */
	public static String getSpeciesName(Random random) {
		return getMajorName(random, 2 + random.nextInt(2));
	}

	/**
	 * Roman numerals for 1 to 3999. Zero and below give an empty string.
	 */
	public static String toRomanNumerals(int number) {
		final StringBuilder numerals = new StringBuilder();
		int remainder = number;

		for (int index = 0; index < ROMAN_VALUES.length; index++) {
			while (remainder >= ROMAN_VALUES[index]) {
				numerals.append(ROMAN_SYMBOLS[index]);
				remainder -= ROMAN_VALUES[index];
			}
		}

		return numerals.toString();
	}

	/**
	 * The number with its English ordinal suffix, such as 1st, 2nd, 3rd, 11th, 12th or 23rd.
	 */
	public static String getOrdinal(int number) {
		final int lastTwo = Math.abs(number) % 100;
		final String suffix;

		if ((lastTwo >= 11) && (lastTwo <= 13)) {
			suffix = "th";
		} else {
			switch (lastTwo % 10) {
			case 1:
				suffix = "st";
				break;
			case 2:
				suffix = "nd";
				break;
			case 3:
				suffix = "rd";
				break;
			default:
				suffix = "th";
				break;
			}
		}

		return number + suffix;
	}

	/**
	 * A modifiable list of the names, in the order given.
	 */
	public static List<String> asList(String... names) {
		return new ArrayList<>(Arrays.asList(names));
	}
}
