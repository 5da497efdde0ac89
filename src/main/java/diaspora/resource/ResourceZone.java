/*
 * Models one resource deposit whose type, yield and abundance come from its initial configuration.
 * It turns extraction requests into freight items, where the freight type follows the resource
 * type and the subtype follows the yield scaled by a modifier. Equality, ordering and hashing use
 * only the uid, so two zones with the same uid count as equal whatever their other values. A
 * static helper renders a collection of zones as an HTML table of type, yield and abundance.
 */
package diaspora.resource;

import diaspora.freight.FreightItem;
import diaspora.freight.FreightType;
import diaspora.freight.RawResourceFreightSubType;
import diaspora.galactic.generator.ResourceZoneInitialConfiguration;

import java.util.Collection;

public class ResourceZone implements Comparable<ResourceZone> {
    private final String uid;
    private final ResourceType type;
    private final int yield;
    private final int abundance;
    /**
     * Daily extraction cap, fixed at construction from abundance alone.
     */
    private final long maxDailyExtraction;
    /**
     * Label built once in the constructor; every part it reads is final, so it never goes stale.
     */
    private String description;
    /**
     * Starts at 1.0, meaning no change, until a new value is set.
     */
    private double extractionRateModifier = 1.0f;
    
    private static final double DENSITY_IMPURITIES = 0.80;

    public ResourceZone(ResourceZoneInitialConfiguration initial) {
        uid = initial.getUID();
        type = initial.getType();
        yield = initial.getYield();
        abundance = initial.getAbundance();
        // Example: abundance 3 gives 2000 * 9 = 18,000 units per day.
        maxDailyExtraction = 2000L * (abundance * abundance);
        // Must run after type, yield and abundance are assigned, because the description reads
        // them.
        calcDescription();
    }

    private final void calcDescription() {
        // For example, yield 40 and abundance 3 give the type's string form followed by " 40/3".
        this.description = String.format("%s %d/%d",
                this.type,
                this.yield,
                this.abundance);
    }

    public String getUID() {
        return uid;
    }

    /**
     * Sets the modifier applied to the extraction rate of this zone.
     * 
     * @param rate the extraction rate modifier
     */
    public void setExtractionRateModifier(double rate) {
        this.extractionRateModifier = rate;
    }

    /**
     * 
     * @return the extraction rate modifier of this zone
     */
    public double getExtractionRateModifier() {
        return this.extractionRateModifier;
    }

    public int getAbundance() {
        return this.abundance;
    }

    public ResourceType getType() {
        return this.type;
    }

    public int getYield() {
        return this.yield;
    }

    @Override
    public String toString() {
        return description;
    }

    public String getDescription() {
        return description;
    }

    public FreightType getFreightType() {
        // Maps each resource type to its raw freight type. A type with no case here throws
        // IllegalArgumentException, so a new resource type needs a matching case both here and in
        // extract.
        switch(this.type) {
        case MINERALS_INDUSTRIAL:
            return FreightType.RAW_INDUSTRIAL;
        case MINERALS_INORGANIC:
            return FreightType.RAW_COMPOUNDS_INORGANIC;
        case MINERALS_ORGANIC:
            return FreightType.RAW_COMPOUNDS_ORGANIC;
        case METALS_FERROUS:
            return FreightType.RAW_METALS_FERROUS;
        case METALS_NONFERROUS:
            return FreightType.RAW_METALS_NONFERROUS;
        case METALS_PRECIOUS:
            return FreightType.RAW_METALS_PRECIOUS;
        case METALS_RARE:
            return FreightType.RAW_METALS_RARE;
        case METALS_SUPERHEAVY:
            return FreightType.RAW_METALS_SUPERHEAVY;
        case WATER:
            return FreightType.RAW_WATER;
        case K_FILAMENTS:
            return FreightType.RAW_K_FILAMENTS;
        case Q_FILAMENTS:
            return FreightType.RAW_Q_FILAMENTS;
        case E_FILAMENTS:
            return FreightType.RAW_E_FILAMENTS;
        case MERCHANDISE_GEMSTONES:
            return FreightType.RAW_GEMSTONES;
        case MERCHANDISE_MINERALS_ORNAMENTAL:
            return FreightType.RAW_MINERALS_ORNAMENTAL;
        default:
            throw new IllegalArgumentException("Unknown resource type");
        }    
    }

    public FreightItem extract(long units, double extractionModifier) {
        // Quality is yield times the modifier, truncated toward zero and capped at 100. With yield
        // 80, modifier 1.5 gives 120, which is capped to 100, and modifier 0.5 gives 40.
        RawResourceFreightSubType subType = RawResourceFreightSubType.getSubType(Math.min(100, (int) (yield * extractionModifier)));
        
        // Units pass through unchanged; only the freight type depends on the resource type, using
        // the same mapping as getFreightType.
        switch(this.type) {
        case MINERALS_INDUSTRIAL:
            return new FreightItem(FreightType.RAW_INDUSTRIAL, subType, units);
        case MINERALS_INORGANIC:
            return new FreightItem(FreightType.RAW_COMPOUNDS_INORGANIC, subType, units);
        case MINERALS_ORGANIC:
            return new FreightItem(FreightType.RAW_COMPOUNDS_ORGANIC, subType, units);
        case METALS_FERROUS:
            return new FreightItem(FreightType.RAW_METALS_FERROUS, subType, units);
        case METALS_NONFERROUS:
            return new FreightItem(FreightType.RAW_METALS_NONFERROUS, subType, units);
        case METALS_PRECIOUS:
            return new FreightItem(FreightType.RAW_METALS_PRECIOUS, subType, units);
        case METALS_RARE:
            return new FreightItem(FreightType.RAW_METALS_RARE, subType, units);
        case METALS_SUPERHEAVY:
            return new FreightItem(FreightType.RAW_METALS_SUPERHEAVY, subType, units);
        case WATER:
            return new FreightItem(FreightType.RAW_WATER, subType, units);
        case K_FILAMENTS:
            return new FreightItem(FreightType.RAW_K_FILAMENTS, subType, units);
        case Q_FILAMENTS:
            return new FreightItem(FreightType.RAW_Q_FILAMENTS, subType, units);
        case E_FILAMENTS:
            return new FreightItem(FreightType.RAW_E_FILAMENTS, subType, units);
        case MERCHANDISE_GEMSTONES:
            return new FreightItem(FreightType.RAW_GEMSTONES, subType, units);
        case MERCHANDISE_MINERALS_ORNAMENTAL:
            return new FreightItem(FreightType.RAW_MINERALS_ORNAMENTAL, subType, units);
        default:
            throw new IllegalArgumentException("Unknown resource type");
        }    
    }


    @Override
    public int compareTo(ResourceZone that) {
        // Ordering by uid agrees with equals and hashCode, so sorted and hashed collections treat
        // the same zones as duplicates.
        if(that==this) return 0;
        else return this.uid.compareTo(that.getUID());
    }

    @Override
    public boolean equals(Object that) {
        if(that == this) return true;
        else if(that instanceof ResourceZone) return this.uid.equals(((ResourceZone) that).getUID());
        else return false;
    }

    @Override
    public int hashCode() {
        return uid.hashCode();
    }

    public long getMaxDailyExtraction() {
        return maxDailyExtraction;
    }

    /**
     * Null gives an empty string instead of a table; an empty collection gives one row of "n/a" so
     * the header never stands alone.
     */
    public static String resourcesToHTMLTable(Collection<ResourceZone> resources) {
    	if(resources == null) return "";
    	
    	StringBuilder b = new StringBuilder();

    	b.append("<table style='border: 1px black solid; background-color: black' width='100%' cellspacing='1' cellpadding='2'>");
    	b.append("<tr><th style='background-color: white'align=\"left\">Type</th>");
    	b.append("<th style='background-color: white' align=\"left\">Yield</th>");
    	b.append("<th style='background-color: white' align=\"left\">Abundance</th></tr>");
    	if(resources.size()== 0) {
    		b.append("<tr><td style='background-color: white' align=\"left\">n/a</td>");
    		b.append("<td style='background-color: white' align=\"right\">n/a</td>");
    		b.append("<td style='background-color: white' align=\"right\">n/a</td></tr>");
    	} else {
    		// Rows follow the collection's iteration order, and the type cell uses the
    		// ResourceType's string form.
    		for(ResourceZone resourceZone : resources) {
    			b.append(String.format("<tr><td style='background-color: white' align=\"left\">%s</td>"
			+ "<td style='background-color: white' align=\"right\">%d</td>"
			+ "<td style='background-color: white' align=\"right\">%d</td></tr>", 
			resourceZone.getType(), resourceZone.getYield(), resourceZone.getAbundance()));
    		}
    	}
    	b.append("</table>");
    	
    	return b.toString();
    }

}
