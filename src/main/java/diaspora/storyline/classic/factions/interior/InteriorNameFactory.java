/*
 * Builds display names for one faction's ships, star systems, cities, hubs, stations, outposts and
 * ship classes, implementing FactionNameFactory. System, hub and outpost names are seeded from the
 * system seed, so a given system always gets the same base name, and hub and outpost names reuse
 * it as a prefix. Ship, city and station names draw from a shared unseeded Random and differ on
 * every call. getShipTypeClass is static and takes the caller's Random, so its output is
 * reproducible when that Random is seeded.
 */
package diaspora.storyline.classic.factions.interior;

import diaspora.faction.Faction;
import diaspora.faction.FactionNameFactory;
import diaspora.faction.NameUtil;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.MobileHullDesign;

import java.util.List;
import java.util.Random;

public class InteriorNameFactory implements FactionNameFactory
{
    /**
     * Shared generator for names that need not repeat between runs; seeded Random instances are
     * created locally where a name must be stable.
     */
    private static final Random RANDOM = new Random();
    private static final String[] HUB_TYPES = new String[] { "Hub", "Orbital", "Core", "Central", "Command",
            "Headquarters", "Prime", "Control" };

    public static char getRandomLetter()
    {
        return getRandomLetter( RANDOM );
    }

    public static char getRandomLetter( Random rnd )
    {
        // nextInt(26) yields 0..25, so the result spans 'A'..'Z'.
        return (char) ( (int) 'A' + rnd.nextInt( 26 ) );
    }

    // Variant designators are limited to the letters A through H
    public static char getRandomVariant( Random rnd )
    {
        return (char) ( (int) 'A' + rnd.nextInt( 8 ) );
    }

    public static char getFactionCode( FleetMember fm )
    {
        Fleet fl = fm.getFleet();
        if ( fl == null ) { return '?'; }

        return getFactionCode( fl.getFaction() );
    }

    public static char getFactionCode( Faction faction )
    {
        if ( faction == null ) { return '?'; }
        // The remainder of a long modulo 26 lies in -25..25, so abs maps it to 0..25; for example,
        // seed -27 gives -1, then 1, which is 'B'.
        return (char) ( 'A' + (int) Math.abs( faction.getSeed() % 26l ) );
    }

    @Override
    public String getShipName( Faction faction, MobileHullDesign design )
    {
        if ( design.getDesignation() == Designation.Military )
        {
            // Military numbers run 1..99999 and are zero-padded to five digits, so 42 prints as
            // 00042.
            return String.format( "%c-%c%c%05d", getFactionCode( faction ), getRandomLetter(), getRandomLetter(),
                    1 + RANDOM.nextInt( 99999 ) );
        }
        else
        {
            // Non-military numbers run 10000..99999, so they print five digits as well.
            return String.format( "%c-%c%c%05d", getFactionCode( faction ), getRandomLetter(), getRandomLetter(),
                    10000 + RANDOM.nextInt( 90000 ) );
        }
    }

    @Override
    public String getSystemName( Faction faction, SolarModel system )
    {
        long seed = system.getSystemSeed();
        Random rnd = new Random( seed );
        // nextInt(4) gives 0..3, so ext is 0, 0, 1 or 2 and the name length argument is 2 (half
        // the time), 3 or 4.
        int ext = Math.max( 0, rnd.nextInt( 4 ) - 1 );
        // A system whose base name equals this exact string always gets the fixed name "Don";
        // other systems draw from the seeded rnd.
        return system.getBaseName().equals( "RNS 220942" ) ? "Don" : NameUtil.getMajorName( rnd, 2 + ext );
    }

    @Override
    public String getCityName( Faction faction )
    {
        // Uses the same length spread as system names, but from the shared generator, so repeated
        // calls give different cities.
        int ext = Math.max( 0, RANDOM.nextInt( 4 ) - 1 );
        return NameUtil.getMajorName( RANDOM, 2 + ext );
    }

    @Override
    public String getHubName( Faction faction, SolarModel system )
    {
        long seed = system.getSystemSeed();
        Random rnd = new Random( seed );
        // The hub suffix depends only on the faction seed, so every hub of one faction shares it;
        // for example, faction seed 10 gives 10 % 8 = 2, which is "Core".
        int hidx = (int) Math.abs( faction.getSeed() % HUB_TYPES.length );
        return String.format( "%s %s", getSystemName( faction, system ), HUB_TYPES[hidx] );
    }

    @Override
    public String getStationName( Faction faction, SolarModel system, String majorSector )
    {
        // The number runs 1..9999 and is padded to four digits after the sector text.
        return String.format( "%s %04d", majorSector, 1 + RANDOM.nextInt( 9999 ) );
    }

    public static String getShipTypeClass( Faction faction, String majorSector, int sector, Random rnd,
            List<ShipManufacturer> manufacturers )
    {
        // The manufacturer is drawn first. With a seeded rnd, reordering any draw below changes
        // every later value. An empty list makes nextInt(0) throw IllegalArgumentException.
        ShipManufacturer manufacturer = manufacturers.get( rnd.nextInt( manufacturers.size() ) );

        // The manufacturer's naming seed picks a format style, for example -13 % 10 = -3, which
        // selects case 3; remainders 0, 8 and 9 fall to the default.
        switch ( (int) Math.abs( manufacturer.getNamingSeed() % 10L ) )
        {
            case 1:
            {
                // In this case and the others like it, a one-in-three draw adds a suffix, here a
                // Roman numeral for 2..9.
                if ( rnd.nextInt( 3 ) == 0 )
                {
                    return String.format( "%s %s %s", manufacturer.getName(), NameUtil.getMajorName( rnd, 2 + rnd.nextInt( 3 ) ),
                            NameUtil.toRomanNumerals( 2 + rnd.nextInt( 8 ) ) );
                }
                return String.format( "%s %s", manufacturer.getName(), NameUtil.getMajorName( rnd, 2 + rnd.nextInt( 3 ) ) );
            }
            case 2:
            {
                if ( rnd.nextInt( 3 ) == 0 )
                {
                    return String.format( "%s %c-%d%d%c", manufacturer.getName(), majorSector.charAt( 0 ), sector,
                            1 + rnd.nextInt( 9 ), getRandomVariant( rnd ) );
                }
                return String.format( "%s %c-%d%d", manufacturer.getName(), majorSector.charAt( 0 ), sector,
                        1 + rnd.nextInt( 9 ) );
            }
            case 3:
            {
                return String.format( "%s %c/%c-%d%d", manufacturer.getName(), majorSector.charAt( 0 ),
                        getRandomVariant( rnd ), sector, 1 + rnd.nextInt( 9 ) );
            }
            case 4:
            {
                if ( rnd.nextInt( 3 ) == 0 )
                {
                    // substring(0, 2) needs a manufacturer name of at least two characters, or it
                    // throws StringIndexOutOfBoundsException. The trailing number is 10..98.
                    return String.format( "%s-%d%02d%c", manufacturer.getName().substring( 0, 2 ), sector,
                            10 + rnd.nextInt( 89 ), getRandomVariant( rnd ) );
                }
                return String.format( "%s-%d%02d", manufacturer.getName().substring( 0, 2 ), sector, 10 + rnd.nextInt( 89 ) );
            }
            case 5:
            {
                if ( rnd.nextInt( 3 ) == 0 )
                {
                    return String.format( "%s-%c%c%d%02d%c", manufacturer.getName().substring( 0, 2 ),
                            majorSector.charAt( 0 ), getRandomLetter( rnd ), sector, 10 + rnd.nextInt( 89 ),
                            getRandomVariant( rnd ) );
                }
                return String.format( "%s-%c%c%d%02d", manufacturer.getName().substring( 0, 2 ), majorSector.charAt( 0 ),
                        getRandomLetter( rnd ), sector, 10 + rnd.nextInt( 89 ) );
            }
            case 6:
            {
                if ( rnd.nextInt( 3 ) == 0 )
                {
                    return String.format( "%s %c%c%d%d%c", manufacturer.getName(), majorSector.charAt( 0 ),
                            getRandomLetter( rnd ), sector, 1 + rnd.nextInt( 9 ), getRandomVariant( rnd ) );
                }
                return String.format( "%s %c%c%d%d", manufacturer.getName(), majorSector.charAt( 0 ),
                        getRandomLetter( rnd ), sector, 1 + rnd.nextInt( 9 ) );
            }
            case 7:
            {
                if ( rnd.nextInt( 3 ) == 0 )
                {
                    // The sector is printed unpadded, followed by a three-digit number in
                    // 100..998.
                    return String.format( "%s %d%03d%c", manufacturer.getName(), sector, 100 + rnd.nextInt( 899 ),
                            getRandomVariant( rnd ) );
                }
                return String.format( "%s %d%03d", manufacturer.getName(), sector, 100 + rnd.nextInt( 899 ) );
            }
            // Also covers remainders 0, 8 and 9; unlike case 1, the suffixed form inserts "Mark"
            // before the numeral.
            default:
            {
                if ( rnd.nextInt( 3 ) == 0 )
                {
                    return String.format( "%s %s Mark %s", manufacturer.getName(), NameUtil.getMajorName( rnd, 2 + rnd.nextInt( 3 ) ),
                            NameUtil.toRomanNumerals( 2 + rnd.nextInt( 8 ) ) );
                }
                return String.format( "%s %s", manufacturer.getName(), NameUtil.getMajorName( rnd, 2 + rnd.nextInt( 3 ) ) );
            }
        }
    }

    @Override
    public String getOutpostName( Faction faction, SolarModel system )
    {
        long seed = system.getSystemSeed();
        Random rnd = new Random( seed );
        // The prefix comes from getSystemName, which reseeds from the system seed, so an outpost's
        // prefix matches that system's name.
        return String.format( "%s Outpost", getSystemName( faction, system ) );
    }
}
