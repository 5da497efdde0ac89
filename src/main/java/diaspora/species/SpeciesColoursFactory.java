/*
 * Hands out display colours for species, using a fixed colour for each of four named types and a
 * random one for any other type. Random colours avoid dark shades and are chosen to lie as far as
 * possible from every colour handed out so far. Each result is recorded in a shared static list
 * that later random picks compare against.
 */
package diaspora.species;

import diaspora.color.GeneralColours;

import java.awt.Color;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class SpeciesColoursFactory
{
    private static final Random random = new Random(); // NOT crypto

    /**
     * Holds every colour handed out, fixed or random, so later random picks can keep away from
     * them.
     */
    private static final List<GeneralColours> allocatedColours = new LinkedList<GeneralColours>();

    private SpeciesColoursFactory()
    {
    }

    public static GeneralColours getSpeciesColours(SpeciesType type)
    {
        GeneralColours d;

        switch (type)
        {
        case Terran:
            d = new GeneralColours(new Color(0, 255, 128));
            break;

        case InteriorInvolved:
            d = new GeneralColours(new Color(120, 220, 220));
            break;

        case InteriorCommon:
            d = new GeneralColours(new Color(210, 90, 220));
            break;

        case OutcastCommon:
            d = new GeneralColours(new Color(160, 110, 90));
            break;

        default:
            d = getRandomSpeciesColours();
        }

        allocatedColours.add(d);

        return d;
    }

    /**
     * Tries 10 candidates and keeps the one whose nearest allocated colour is farthest away;
     * distances start capped at 255, so with nothing allocated the first candidate wins.
     */
    private static GeneralColours getRandomSpeciesColours()
    {
        Color randomColor = null;
        int randomInt = 0;

        final int tries = 10;
        for (int c = 0; c < tries; ++c)
        {
            Color test = getCandidateColor();

            int dist = 255;
            for (GeneralColours color : allocatedColours)
            {
                int myDist = getColourDistance(test, color.getPrimaryColor());
                dist = Math.min(dist, myDist);
            }

            if (null == randomColor || dist > randomInt)
            {
                randomColor = test;
                randomInt = dist;
            }

        }

        return new GeneralColours(randomColor);
    }

    private static Color getCandidateColor()
    {
        Color test = null;

        int distance = 0;

        // Redraws until the colour is more than 80 from black, rejecting dark shades.
        do
        {
            int r = random.nextInt(256);
            int g = random.nextInt(256);
            int b = random.nextInt(256);
            test = new Color(r, g, b);

            distance = getColourDistance(test, Color.BLACK);

        }
        while (distance <= 80);

        return test;
    }

    /**
     * Weighted RGB distance using weights 3, 4 and 2, divided by 3 so that opposite corners reach
     * 255; pure red against black gives sqrt(3 * 255²) / 3, about 147.
     */
    private static final int getColourDistance(Color c1, Color c2) // 0-255
    {
        int r = Math.abs(c1.getRed() - c2.getRed());
        int G = Math.abs(c1.getGreen() - c2.getGreen());
        int b = Math.abs(c1.getBlue() - c2.getBlue());
        return (int) (Math.sqrt(3 * r * r + 4 * G * G + 2 * b * b) / 3.0);
    }
}
