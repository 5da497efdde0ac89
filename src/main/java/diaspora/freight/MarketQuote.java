/*
 * Holds one freight type's market quote: a limit price and a size for importing, and another pair
 * for exporting. Values are set in the constructor and only read back; the description and the
 * string form both come from the type.
 */
package diaspora.freight;

public class MarketQuote {
    private final FreightType type;
    /**
     * These are boxed and unchecked, so any of these four may be null and callers that unbox them
     * must allow for that.
     */
    private Long importLimitPrice;
    private Long importSz;
    private Long exportLimitPrice;
    private Long exportSz;

    public MarketQuote(FreightType type, Long importLimitPrice, Long importSz, Long exportLimitPrice, Long exportSz) {
        this.type = type;
        this.importLimitPrice = importLimitPrice;
        this.importSz = importSz;
        this.exportLimitPrice = exportLimitPrice;
        this.exportSz = exportSz;
    }

    public FreightType getType() {
        return type;
    }

    public String getDescription() {
        return type.toString();
    }

    public Long getImportLimitPrice() {
        return importLimitPrice;
    }

    public Long getImportSize() {
        return importSz;
    }

    public Long getExportLimitPrice() {
        return exportLimitPrice;
    }

    public Long getExportSize() {
        return exportSz;
    }

    @Override
    public String toString() {
        return type.toString();
    }
}
