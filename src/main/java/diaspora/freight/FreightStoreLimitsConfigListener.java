/*
 * Callback for a freight store whose limit set is replaced by another set, or whose current set is
 * renamed, carrying the old and new values.
 */
package diaspora.freight;

public interface FreightStoreLimitsConfigListener {
  public void freightStoreLimitsChanged(FreightStore fs,
                                        FreightStoreLimits oldValue,
                                        FreightStoreLimits newValue);

  public void freightStoreLimitsNameChanged(FreightStore fs,
                                            String oldValue,
                                            String newValue);
}
