package diaspora.freight;

/**
 * Callbacks run synchronously on the thread that made the change. The update callback carries
 * every value for one freight type, with null meaning not set.
 */
public interface FreightStoreLimitsListener {
  /**
   * Freight store limit set name changed.
   *
   * @param fsl limit set that was renamed
   * @param oldName replaced name
   * @param newName new name
   */
  public void freightStoreLimitsNameChanged(FreightStoreLimits fsl,
                                            String oldName,
                                            String newName);
  
  /**
   * Freight store limit changed.
   */
  public void freightStoreLimitsUpdated(FreightStoreLimits freightStoreLimits,
                                        FreightType freightType,
                                        int bpLimit,
                                        Integer importThreshold,
                                        Integer exportThreshold,
                                        Integer alertThreshold,
                                        Long importLimitPrice,
                                        Long exportLimitPrice);
}
