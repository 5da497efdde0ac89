package diaspora.storyline.classic;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.freight.FreightStoreLimits;
import diaspora.freight.FreightType;
import diaspora.resource.IndigenousLife;
import diaspora.resource.ResourceType;
import diaspora.solar.SolarModel;
import diaspora.time.TimeUtil;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps one faction's merchandise prices and pushes bid and offer limits to its markets.
 * Fluctuations and tick times are stored in the faction's AI variable store so they carry over
 * between sessions. Slot 139 holds the base tick time, 140 the spread tick time, and 141, 142 and
 * 143 hold the base, bid and offer fluctuations keyed by FreightType name.
 */
public class ClassicFactionMerchandisePrices
{
    /** Base cost of beverage. */
    public static final long BASEPRICE_BEVERAGE = 22;
    /** Base cost of fruit. */
    public static final long BASEPRICE_FRUIT = 12;
    /** Base cost of spices. */
    public static final long BASEPRICE_SPICES = 13;
    /** Base cost of psychoactive. */
    public static final long BASEPRICE_PSYCHOACTIVE = 15;
    /** Base cost of gemstones. */
    public static final long BASEPRICE_GEMSTONES = 74;
    /** Base cost of pets. */
    public static final long BASEPRICE_PETS = 26;
    /** Base cost of flowers. */
    public static final long BASEPRICE_FLOWERS = 12;
    /** Base cost of essential oils. */
    public static final long BASEPRICE_OILS = 12;
    /** Base cost of ornamental minerals. */
    public static final long BASEPRICE_MINERALS = 54;

    /** The Faction under consideration. */
    private final Faction faction;
    /** The base prices. */
    private final EnumMap<FreightType, Long> basePrices = new EnumMap<FreightType, Long>(FreightType.class);
    /** The current fluctuation of the base price. */
    private final EnumMap<FreightType, Long> basePriceFluctuations = new EnumMap<FreightType, Long>(FreightType.class);
    /** The amount of fluctuation of the bid price relative to the base price */
    private final EnumMap<FreightType, Long> bidPriceFluctuations = new EnumMap<FreightType, Long>(FreightType.class);
    /** The amount of fluctuation of the offer price relative to the base price. */
    private final EnumMap<FreightType, Long> offerPriceFluctuations = new EnumMap<FreightType, Long>(FreightType.class);
    /** The current quotes. */
    private final EnumMap<FreightType, FactionMarketQuote> quotes = new EnumMap<FreightType, FactionMarketQuote>(FreightType.class);
    /** The markets managed by these prices. */
    private final ArrayList<FreightStoreLimits> markets = new ArrayList<FreightStoreLimits>();
    /** The context. */
    private DiasporaContext context;
    /** Current special supply. */
    private Set<FreightType> supply = EnumSet.noneOf(FreightType.class);
    /** Base price fluctuation tick time. */
    private static final long BASE_PRICE_FLUCTUATION_TICK_TIME_MILLANS = TimeUtil.MILLANS_PER_YEAR;
    /** Spread price fluctuation tick time. */
    private static final long SPREAD_PRICE_FLUCTUATION_TICK_TIME_MILLANS = 536870912L;
    /** The minimum bid fluctuation. */
    private final long minBidFluctuation;
    /** The minimum offer fluctuation. */
    private final long minOfferFluctuation;

    /**
     * Constructor
     * @param faction The faction.
     */
    public ClassicFactionMerchandisePrices(Faction faction)
    {
        // With a minimum of 1 on each side, the default offer lies at least 2 above the bid.
        this(faction, 1, 1);
    }

    /**
     * Constructor
     * @param faction The faction.
     * @param minBidFluctuation The minimum bid fluctuation.
     * @param minOfferFluctuation The minimum offer fluctuation
     */
    public ClassicFactionMerchandisePrices(Faction faction,
                                           long minBidFluctuation,
                                           long minOfferFluctuation)
    {
        this.faction = faction;
        this.minBidFluctuation = minBidFluctuation;
        this.minOfferFluctuation = minOfferFluctuation;
    }

    /**
     * Initialises the ClassicFactionMerchandisePrices.
     * @param context The context.
     */
    @SuppressWarnings("unchecked")
    public void init(DiasporaContext context)
    {
        this.context = context;
        // The supply set must be built before any tick or updateMarkets call reads it.
        updateRares();
        // Init base price fluctuations from AI variables. They are adapted randomly.
        for (Map.Entry<String, Long> bf : ((Map<String, Long>) faction.getVariableStore().getAIIntegerMap(141)).entrySet())
        {
            FreightType ftype;
            try
            {
                // Stored keys are enum names; a name with no matching FreightType is skipped
                // rather than failing the whole load.
                ftype = FreightType.valueOf(bf.getKey());
            }
            catch (IllegalArgumentException iae)
            {
                continue;
            }
            basePriceFluctuations.put(ftype, bf.getValue());
        }
        // Init bid fluctuations from AI variables. They are adapted randomly.
        for (Map.Entry<String, Long> bf : ((Map<String, Long>) faction.getVariableStore().getAIIntegerMap(142)).entrySet())
        {
            FreightType ftype;
            try
            {
                ftype = FreightType.valueOf(bf.getKey());
            }
            catch (IllegalArgumentException iae)
            {
                continue;
            }
            bidPriceFluctuations.put(ftype, bf.getValue());
        }
        // Init offer fluctuations from AI variables. They are adapted randomly.
        for (Map.Entry<String, Long> bf : ((Map<String, Long>) faction.getVariableStore().getAIIntegerMap(143)).entrySet())
        {
            FreightType ftype;
            try
            {
                ftype = FreightType.valueOf(bf.getKey());
            }
            catch (IllegalArgumentException iae)
            {
                continue;
            }
            offerPriceFluctuations.put(ftype, bf.getValue());
        }
        long scheduleTime;
        // Schedule base price fluctuation tick, immediately if none was stored.
        Long bpft = faction.getVariableStore().getAIIntegerValue(139);
        // On the first run the tick is due now, and that time is stored so a later load finds a
        // value.
        if (bpft == null)
        {
            scheduleTime = context.getClock().getTimeInMillans();
            faction.getVariableStore().putAIIntegerValue(139, scheduleTime);
        }
        else
            scheduleTime = bpft;
        // The time is absolute, so a tick saved before a reload runs at the same clock time
        // afterwards.
        context.getTaskManager().scheduleAbsolute(new BasePriceFluctuationTick(), scheduleTime);
        // Schedule spread price fluctuation tick, immediately if none was stored.
        Long spft = faction.getVariableStore().getAIIntegerValue(140);
        if (spft == null)
        {
            scheduleTime = context.getClock().getTimeInMillans();
            faction.getVariableStore().putAIIntegerValue(140, scheduleTime);
        }
        else
            scheduleTime = spft;
        context.getTaskManager().scheduleAbsolute(new SpreadPriceFluctuationTick(), scheduleTime);
    }

    /**
     * Adds a managed market to which to delegate all the initialised goods.
     * @param market The market to add.
     */
    public void addMarket(FreightStoreLimits market)
    {
        markets.add(market);
    }

    /**
     * Removes a managed market to which to delegate all the initialised goods.
     * @param market The market to remove.
     */
    public void removeMarket(FreightStoreLimits market)
    {
        markets.remove(market);
    }

    /**
     * Initialises a base price. Black listed goods pass null as base price.
     * @param fType The FreightType.
     * @param basePrice The base price.
     */
    public void initBasePrice(FreightType fType,
                              Long basePrice)
    {
        // A null price removes the type, so updateMarkets no longer quotes it and its markets keep
        // their last limits.
        if (basePrice == null)
            basePrices.remove(fType);
        else
            basePrices.put(fType, basePrice);
    }

    /**
     * Sets the price for the given FreightType. Updates the managed markets.
     * @param fType The FreightType.
     * @param bPrice The bid price.
     * @param oPrice The offer price.
     */
    private void setMarketPrice(FreightType fType,
                                Long bPrice,
                                Long oPrice)
    {
        // The quote is cached before the markets are updated, so getQuote returns the last prices
        // sent out.
        quotes.put(fType, new FactionMarketQuote(bPrice, oPrice));
        for (int i = 0; i < markets.size(); i++)
            markets.get(i).setLimitPrices(fType, bPrice, oPrice);
    }

    /**
     * Returns the current quote.
     * @param freightType The FreightType.
     * @return The current quote, or null if none was set.
     */
    public FactionMarketQuote getQuote(FreightType freightType)
    {
        return quotes.get(freightType);
    }

    /**
     * Returns the mapped value or a default value.
     * @param enumMap
     * @param freightType
     * @param defaultValue
     * @return The mapped value or a default value.
     */
    private static long getOrDefault(EnumMap<FreightType, Long> enumMap,
                                     FreightType freightType, long defaultValue)
    {
        Long val = enumMap.get(freightType);
        if (val != null)
            return val.longValue();
        return defaultValue;
    }

    /**
     * Updates the managed markets with new goods, base and offer prices.
     */
    public void updateMarkets()
    {
        for (Map.Entry<FreightType, Long> baseEntry : basePrices.entrySet())
        {
            FreightType freightType = baseEntry.getKey();
            Long basePrice = baseEntry.getValue();
            if (basePrice != null)
            {
                // Example for beverage at base 22: in supply gives 21, a base fluctuation of +1
                // gives 22, a bid fluctuation of 2 gives bid 20, and an offer fluctuation of 1
                // gives offer 23.
                long fPrice = basePrice;
                // Goods produced in a system the faction occupies are one cheaper.
                if (supply.contains(freightType))
                    fPrice -= 1;
                long fluctPrice = fPrice +
                                  getOrDefault(basePriceFluctuations, freightType, 0);
                // Without stored spreads the bid and offer sit at the constructor minimums.
                long bPrice = fluctPrice -
                              getOrDefault(bidPriceFluctuations, freightType, minBidFluctuation);
                long oPrice = fluctPrice +
                              getOrDefault(offerPriceFluctuations, freightType, minOfferFluctuation);
                setMarketPrice(freightType, bPrice, oPrice);
            }
            else
                setMarketPrice(freightType, null, null);
        }
    }

    /**
     * Updates special or rare cargo.
     */
    private void updateRares()
    {
        // The set is rebuilt from scratch and swapped in at the end, so goods no longer found drop
        // out and readers never see a partly built set.
        Set<FreightType> newSupply = EnumSet.noneOf(FreightType.class);
        for (SolarModel system : faction.getOccupiedSystemsSet())
        {
            if (system.getIndigenousLife().size() > 0)
            {
                for (IndigenousLife il : system.getIndigenousLife())
                {
                    // Indigenous life kinds not listed here add no supply.
                    switch (il)
                    {
                        case BEVERAGE:
                            newSupply.add(FreightType.MERCHANDISE_BEVERAGE);
                            break;
                        case FLOWERS:
                            newSupply.add(FreightType.MERCHANDISE_FLOWERS);
                            break;
                        case OILS:
                            newSupply.add(FreightType.MERCHANDISE_ESSENTIAL_OILS);
                            break;
                        case FRUIT:
                            newSupply.add(FreightType.MERCHANDISE_FRUIT);
                            break;
                        case PETS:
                            newSupply.add(FreightType.MERCHANDISE_PETS);
                            break;
                        case PSYCHOACTIVE:
                            newSupply.add(FreightType.MERCHANDISE_PSYCHOACTIVE);
                            break;
                        case SPICE:
                            newSupply.add(FreightType.MERCHANDISE_SPICES);
                            break;
                    }
                }
            }
            if (system.hasResource(ResourceType.MERCHANDISE_GEMSTONES))
                newSupply.add(FreightType.MERCHANDISE_GEMSTONES);
            if (system.hasResource(ResourceType.MERCHANDISE_MINERALS_ORNAMENTAL))
                newSupply.add(FreightType.MERCHANDISE_MINERALS_ORNAMENTAL);
        }
        supply = newSupply;
    }

    /**
     * Returns a new random base price fluctuation tick duration.
     * @return A new random base price fluctuation tick duration.
     */
    private long getBasePriceFluctuationTickDurationMillans()
    {
        // The result lies in [T, 1.25T) because nextDouble is in [0, 1) and T >> 2 is T / 4. For
        // the base tick this is 4294967296 up to just below 5368709120.
        return (long) (BASE_PRICE_FLUCTUATION_TICK_TIME_MILLANS +
            context.getRandomizer().nextDouble() *
            (BASE_PRICE_FLUCTUATION_TICK_TIME_MILLANS >> 2));
    }

    /**
     * Returns a new random spread price fluctuation tick duration.
     * @return A new random spread price fluctuation tick duration.
     */
    private long getSpreadPriceFluctuationTickDurationMillans()
    {
        // For the spread tick the range is 536870912 up to just below 671088640.
        return (long) (SPREAD_PRICE_FLUCTUATION_TICK_TIME_MILLANS +
            context.getRandomizer().nextDouble() *
            (SPREAD_PRICE_FLUCTUATION_TICK_TIME_MILLANS >> 2));

    }

    /** A tick performed in certain time intervals. */
    private final class SpreadPriceFluctuationTick implements Runnable
    {

        /** Constructor */
        public SpreadPriceFluctuationTick()
        {
        }

        /* (non-Javadoc)
         * @see java.lang.Runnable#run()
         */
        @SuppressWarnings("synthetic-access")
        @Override
        public void run()
        {
            try
            {
                updateRares();
                // Update base entries
                for (Map.Entry<FreightType, Long> baseEntry : basePrices.entrySet())
                {
                    FreightType freightType = baseEntry.getKey();
                    Long basePrice = baseEntry.getValue();
                    if (basePrice != null)
                    {
                        long bf = getOrDefault(bidPriceFluctuations, freightType, minBidFluctuation);
                        // Each spread moves by one step at random: 0 widens it, capped at minimum
                        // + 2; 1 narrows it, floored at the minimum; 2 leaves it unchanged. With a
                        // minimum of 1 the spread stays within 1..3 once it is in range.
                        switch (context.getRandomizer().nextInt(3))
                        {
                            case 0:
                                bf = Math.min(minBidFluctuation +
                                              (long) 2, bf + 1);
                                break;
                            case 1:
                                bf = Math.max(minBidFluctuation, bf - 1);
                                break;
                        }
                        bidPriceFluctuations.put(freightType, bf);
                        // The value is stored under the same slot that init reads, so a reload
                        // resumes from it.
                        faction.getVariableStore().addAIIntegerMapValue(142, freightType.name(), bf);
                        bf = getOrDefault(offerPriceFluctuations, freightType, minOfferFluctuation);
                        switch (context.getRandomizer().nextInt(3))
                        {
                            case 0:
                                bf = Math.min(minOfferFluctuation +
                                              (long) 2, bf + 1);
                                break;
                            case 1:
                                bf = Math.max(minOfferFluctuation, bf - 1);
                                break;
                        }
                        offerPriceFluctuations.put(freightType, bf);
                        faction.getVariableStore().addAIIntegerMapValue(143, freightType.name(), bf);
                    }
                }
                // Prices are recomputed only after both spreads and the supply set have been
                // updated.
                updateMarkets();
            }
            finally
            {
                // Reschedule
                long nextScheduleTime = context.getClock().getTimeInMillans() + getSpreadPriceFluctuationTickDurationMillans();
                faction.getVariableStore().putAIIntegerValue(140, nextScheduleTime);
                context.getTaskManager().scheduleAbsolute(this, nextScheduleTime);
            }
        }
    }


    /** A tick performed in certain time intervals. */
    private final class BasePriceFluctuationTick implements Runnable
    {

        /** Constructor */
        public BasePriceFluctuationTick()
        {
        }

        /* (non-Javadoc)
         * @see java.lang.Runnable#run()
         */
        @SuppressWarnings("synthetic-access")
        @Override
        public void run()
        {
            try
            {
                updateRares();
                // Update base entries
                for (Map.Entry<FreightType, Long> baseEntry : basePrices.entrySet())
                {
                    FreightType freightType = baseEntry.getKey();
                    Long basePrice = baseEntry.getValue();
                    if (basePrice != null)
                    {
                        // The base fluctuation is a random walk clamped to -1..1, so with no
                        // supply change a price moves at most one from its base.
                        long bpf = getOrDefault(basePriceFluctuations, freightType, 0);
                        switch (context.getRandomizer().nextInt(3))
                        {
                            case 0:
                                bpf = Math.min(1, bpf + 1);
                                break;
                            case 1:
                                bpf = Math.max(-1, bpf - 1);
                                break;
                        }
                        basePriceFluctuations.put(freightType, bpf);
                        faction.getVariableStore().addAIIntegerMapValue(141, freightType.name(), bpf);
                    }
                }
                // A base tick also refreshes the supply set, so a change of occupied systems shows
                // in prices at the next tick of either kind.
                updateMarkets();
            }
            finally
            {
                // Reschedule
                long nextScheduleTime = context.getClock().getTimeInMillans() + getBasePriceFluctuationTickDurationMillans();
                faction.getVariableStore().putAIIntegerValue(139, nextScheduleTime);
                context.getTaskManager().scheduleAbsolute(this, nextScheduleTime);
            }
        }
    }
}
