package diaspora.solar.object.fleet;

/**
 * filter for fleets
 * 
 * @see Fleet
 */
public interface FleetFilter
  {
    /**
     * defines if a fleet is accepted by this filter
     * 
     * @param fleet fleet to be checked
     * @return if <code>fleet</code> is accepted
     */
    boolean accepts(final Fleet fleet);
  }
