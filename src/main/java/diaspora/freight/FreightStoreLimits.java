/*
 * Holds a named set of per-freight-type limits: a basis-point capacity limit, optional import,
 * export and alert thresholds, and optional import and export price limits. Each value is kept in
 * a parallel array indexed by FreightType ordinal. Every setter and copyFrom writes the arrays and
 * then notifies the registered listeners with the full current row for that type, while setName
 * sends a separate rename event. The getPersistence methods turn the arrays into maps keyed by
 * enum constant name, and the map constructor reads such maps back, so the two form a round trip.
 * Sets are ordered by name, but equality is identity.
 */
package diaspora.freight;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Freight limits for a freight store.
 */
public class FreightStoreLimits
    implements Comparable<FreightStoreLimits> {
  /**
   * Read once, so every array in each instance has one slot per freight type, and index i always
   * means freightTypes[i].
   */
  private final static FreightType[] freightTypes = FreightType.values();
  /**
   * Copy-on-write list: each notification loop iterates a snapshot, so a listener added or removed
   * during a callback does not disturb the loop in progress.
   */
  private final CopyOnWriteArrayList<FreightStoreLimitsListener> listeners = new CopyOnWriteArrayList<FreightStoreLimitsListener>();
  private String name;
  /**
   * Primitive ints default to 0, so an unset limit reads as 0 rather than null; the other arrays
   * use boxed types, where null means no value is set for that type.
   */
  private final int[] bpLimits;
  private final Integer[] bpImportThresholds;      // Look for imports if under.
  private final Integer[] bpExportThresholds;      // Look for exports if over.
  /**
   * Null when no alert threshold is set for the type; it is stored, copied and persisted the same
   * way as the import and export thresholds.
   */
  private final Integer[] bpAlertThresholds;
  private final Long[] importLimitPrices;          // Paying at most X per cc
  private final Long[] exportLimitPrices;          // Selling at least for X per cc

  /**
   * Unnamed limits that let every type fill the whole store.
   */
  public FreightStoreLimits() {
    this("Unlimited");
    // Runs after this(name) has allocated the arrays. 10000 basis points is 100%, so each type may
    // use the whole capacity, while the thresholds and prices stay null.
    java.util.Arrays.fill(bpLimits, 10000);
  }

  /**
   * Allocates every array for the current number of freight types, with limits 0 and every
   * optional value null; no listeners exist yet, so nothing is notified.
   */
  public FreightStoreLimits(String name) {
    bpLimits = new int[freightTypes.length];
    bpImportThresholds = new Integer[freightTypes.length];
    bpExportThresholds = new Integer[freightTypes.length];
    bpAlertThresholds = new Integer[freightTypes.length];
    importLimitPrices = new Long[freightTypes.length];
    exportLimitPrices = new Long[freightTypes.length];
    this.name = name;
  }

  /**
   * Fills the arrays from maps keyed by FreightType constant name, the form the getPersistence
   * methods produce. A key that is not an exact constant name, a null key, or a null value in
   * bpLimits makes that entry throw inside its try block, and the entry is silently skipped. A
   * null map itself is not caught. Types missing from a map keep 0 or null.
   */
  public FreightStoreLimits(String name,
                            Map<String, Integer> bpLimits,
                            Map<String, Integer> bpImportThresholds,
                            Map<String, Integer> bpExportThresholds,
                            Map<String, Integer> bpAlertThresholds,
                            Map<String, Long> importLimitPrices,
                            Map<String, Long> exportLimitPrices) {
    this(name);
    for (Map.Entry<String, Integer> me : bpLimits.entrySet())
      try {
        FreightType ft = getFreightType(me.getKey());
        this.bpLimits[ft.ordinal()] = me.getValue();
      } catch (Exception e) {
      }
    for (Map.Entry<String, Integer> me : bpImportThresholds.entrySet())
      try {
        FreightType ft = getFreightType(me.getKey());
        this.bpImportThresholds[ft.ordinal()] = me.getValue();
      } catch (Exception e) {
      }
    for (Map.Entry<String, Integer> me : bpExportThresholds.entrySet())
      try {
        FreightType ft = getFreightType(me.getKey());
        this.bpExportThresholds[ft.ordinal()] = me.getValue();
      } catch (Exception e) {
      }
    for (Map.Entry<String, Integer> me : bpAlertThresholds.entrySet())
      try {
        FreightType ft = getFreightType(me.getKey());
        this.bpAlertThresholds[ft.ordinal()] = me.getValue();
      } catch (Exception e) {
      }
    for (Map.Entry<String, Long> me : importLimitPrices.entrySet())
      try {
        FreightType ft = getFreightType(me.getKey());
        this.importLimitPrices[ft.ordinal()] = me.getValue();
      } catch (Exception e) {
      }
    for (Map.Entry<String, Long> me : exportLimitPrices.entrySet())
      try {
        FreightType ft = getFreightType(me.getKey());
        this.exportLimitPrices[ft.ordinal()] = me.getValue();
      } catch (Exception e) {
      }
  }

  /**
   * Notifies each listener with the previous and the new name, even when the two are equal.
   */
  public void setName(String name) {
    String oldName = this.name;
    this.name = name;
    for (FreightStoreLimitsListener listener : listeners) {
      listener.freightStoreLimitsNameChanged(this, oldName, name);
    }      
  }

  public String getName() {
    return name;
  }

  /**
   * Enum valueOf is case-sensitive; it throws IllegalArgumentException for an unknown name and
   * NullPointerException for null, and the map constructor catches both to skip the entry.
   */
  private static FreightType getFreightType(String key) {
    return FreightType.valueOf(key);
  }

  /**
   * Sums every type's basis-point limit, so the total can exceed 10000; the unlimited default
   * with, say, 5 types gives 50000.
   */
  public int getTotalLimitBasisPoints() {
    int bpl = 0;
    for (int i = 0; i < bpLimits.length; ++i)
      bpl += bpLimits[i];
    return bpl;
  }

  /**
   * Returns a clone, so callers can change the array without changing these limits.
   */
  final public int[] getBPLimitsCopy() {
    return bpLimits.clone();
  }

  /**
   * Copy limits from another object.
   *
   * @param limits copy limits from this object
   */
  public void copyFrom(FreightStoreLimits limits) {
    // Copies by index through the other object's getters; both arrays have the same length because
    // both come from the same static type list. The name and the listeners are not copied. One
    // update event fires per type, after all six of that type's values are written.
    for (int i = 0; i < bpLimits.length; ++i) {
      bpLimits[i] = limits.getBPLimit(i);
      bpImportThresholds[i] = limits.getBPImportThreshold(i);
      bpExportThresholds[i] = limits.getBPExportThreshold(i);
      bpAlertThresholds[i] = limits.getBPAlertThreshold(i);
      importLimitPrices[i] = limits.getImportLimitPrice(i);
      exportLimitPrices[i] = limits.getExportLimitPrice(i);
      fireLimitsUpdated(i);
    }
  }

  /**
   * Shallow clone; Long values are immutable, so editing the returned array cannot reach this
   * object.
   */
  final public Long[] getImportLimitPricesCopy() {
    return importLimitPrices.clone();
  }

  final public Long[] getExportLimitPricesCopy() {
    return exportLimitPrices.clone();
  }
  
  /**
   * Includes every type, even those with limit 0, whereas the threshold and price maps below leave
   * out null entries. Reading these maps back through the map constructor restores the same
   * values.
   */
  public Map<String,Integer> getPersistenceLimits() {
    Map<String,Integer> ret = new HashMap<String,Integer>();
    for (int i = 0; i < bpLimits.length; ++i) {
      ret.put(freightTypes[i].name(), bpLimits[i]);
    }
    return ret;
  }

  public Map<String,Integer> getPersistenceExportThresholds() {
    Map<String,Integer> ret = new HashMap<String,Integer>();
    for (int i = 0; i < bpExportThresholds.length; ++i) {
      if (bpExportThresholds[i] != null)
        ret.put(freightTypes[i].name(), bpExportThresholds[i]);
    }
    return ret;
  }

  public Map<String,Integer> getPersistenceImportThresholds() {
    Map<String,Integer> ret = new HashMap<String,Integer>();
    for (int i = 0; i < bpImportThresholds.length; ++i) {
      if (bpImportThresholds[i] != null)
        ret.put(freightTypes[i].name(), bpImportThresholds[i]);
    }
    return ret;
  }

  public Map<String,Long> getPersistenceImportLimitPrices() {
    Map<String,Long> ret = new HashMap<String,Long>();
    for (int i = 0; i < importLimitPrices.length; ++i) {
      if (importLimitPrices[i] != null)
        ret.put(freightTypes[i].name(), importLimitPrices[i]);
    }
    return ret;
  }
  public Map<String,Long> getPersistenceExportLimitPrices() {
    Map<String,Long> ret = new HashMap<String,Long>();
    for (int i = 0; i < exportLimitPrices.length; ++i) {
      if (exportLimitPrices[i] != null)
        ret.put(freightTypes[i].name(), exportLimitPrices[i]);
    }
    return ret;
  }

  public Map<String,Integer> getPersistenceAlertThresholds() {
    Map<String,Integer> ret = new HashMap<String,Integer>();
    for (int i = 0; i < bpAlertThresholds.length; ++i) {
      if (bpAlertThresholds[i] != null)
        ret.put(freightTypes[i].name(), bpAlertThresholds[i]);
    }
    return ret;
  }

  /**
   * Sets all six values for one type and fires a single update instead of one update per field.
   */
  public void setAll(FreightType freightType,
                     int bpLimit,
                     Integer bpImportThreshold,
                     Integer bpExportThreshold,
                     Integer bpAlertThreshold,
                     Long importLimitPrice,
                     Long exportLimitPrice) {
    setAll(freightType.ordinal(),
           bpLimit,
           bpImportThreshold,
           bpExportThreshold,
           bpAlertThreshold,
           importLimitPrice,
           exportLimitPrice);
  }

  public void setAll(int typeIndex,
                     int bpLimit,
                     Integer bpImportThreshold,
                     Integer bpExportThreshold,
                     Integer bpAlertThreshold,
                     Long importLimitPrice,
                     Long exportLimitPrice) {
    // An out-of-range index throws ArrayIndexOutOfBoundsException at this first write, before any
    // field changes or any listener is called.
    bpLimits[typeIndex] = bpLimit;
    bpImportThresholds[typeIndex] = bpImportThreshold;
    bpExportThresholds[typeIndex] = bpExportThreshold;
    bpAlertThresholds[typeIndex] = bpAlertThreshold;
    importLimitPrices[typeIndex] = importLimitPrice;
    exportLimitPrices[typeIndex] = exportLimitPrice;
    fireLimitsUpdated(typeIndex);
  }

  public void setBPImportThreshold(FreightType ft, Integer bpImportThreshold) {
    setBPImportThreshold(ft.ordinal(), bpImportThreshold);
  }

  /**
   * Passing null clears the threshold, and listeners then receive null for it.
   */
  public void setBPImportThreshold(int ftIndex, Integer bpImportThreshold) {
    bpImportThresholds[ftIndex] = bpImportThreshold;
    fireLimitsUpdated(ftIndex);
  }

  public void setBPExportThreshold(FreightType ft, Integer bpExportThreshold) {
    setBPExportThreshold(ft.ordinal(), bpExportThreshold);
  }

  public void setBPExportThreshold(int ftIndex, Integer bpExportThreshold) {
    bpExportThresholds[ftIndex] = bpExportThreshold;
    fireLimitsUpdated(ftIndex);
  }

  public void setImportLimitPrice(FreightType ft, Long price) {
    setImportLimitPrice(ft.ordinal(), price);
  }

  public void setImportLimitPrice(int ftIndex, Long price) {
    importLimitPrices[ftIndex] = price;
    fireLimitsUpdated(ftIndex);
  }

  public void setExportLimitPrice(FreightType ft, Long price) {
    setExportLimitPrice(ft.ordinal(), price);
  }

  public void setExportLimitPrice(int ftIndex, Long price) {
    exportLimitPrices[ftIndex] = price;
    fireLimitsUpdated(ftIndex);
  }

  public void setLimitPrices(FreightType ft, Long importLimitPrice, Long exportLimitPrice) {
    setLimitPrices(ft.ordinal(), importLimitPrice, exportLimitPrice);
  }

  /**
   * Writes both prices before a single notification, so listeners never see one price updated
   * without the other.
   */
  public void setLimitPrices(int ftIndex, Long importLimitPrice, Long exportLimitPrice) {
    importLimitPrices[ftIndex] = importLimitPrice;
    exportLimitPrices[ftIndex] = exportLimitPrice;
    fireLimitsUpdated(ftIndex);
  }

  public void setBPAlertThreshold(FreightType ft, Integer bpAlertThreshold) {
    setBPAlertThreshold(ft.ordinal(), bpAlertThreshold);
  }

  public void setBPAlertThreshold(int ftIndex, Integer bpAlertThreshold) {
    bpAlertThresholds[ftIndex] = bpAlertThreshold;
    fireLimitsUpdated(ftIndex);
  }

  public void setBPLimit(FreightType ft, int bpLimit) {
    setBPLimit(ft.ordinal(), bpLimit);
  }

  public void setBPLimit(int ftIndex, int bpLimit) {
    bpLimits[ftIndex] = bpLimit;
    fireLimitsUpdated(ftIndex);
  }

  public int getBPLimit(int ftIndex) {
    return bpLimits[ftIndex];
  }

  public int getBPLimit(FreightType ft) {
    return getBPLimit(ft.ordinal());
  }

  public Integer getBPImportThreshold(int ftIndex) {
    return bpImportThresholds[ftIndex];
  }

  public Integer getBPImportThreshold(FreightType ft) {
    return getBPImportThreshold(ft.ordinal());
  }

  public Long getImportLimitPrice(int ftIndex) {
    return importLimitPrices[ftIndex];
  }

  public Long getImportLimitPrice(FreightType ft) {
    return getImportLimitPrice(ft.ordinal());
  }

  public Integer getBPExportThreshold(int ftIndex) {
    return bpExportThresholds[ftIndex];
  }

  public Integer getBPExportThreshold(FreightType ft) {
    return getBPExportThreshold(ft.ordinal());
  }

  public Long getExportLimitPrice(int ftIndex) {
    return exportLimitPrices[ftIndex];
  }

  public Long getExportLimitPrice(FreightType ft) {
    return getExportLimitPrice(ft.ordinal());
  }

  public Integer getBPAlertThreshold(int ftIndex) {
    return bpAlertThresholds[ftIndex];
  }

  public Integer getBPAlertThreshold(FreightType ft) {
    return getBPAlertThreshold(ft.ordinal());
  }

  /**
   * Sends the current values of all six fields for the given type, not only the field that
   * changed, so a listener can rebuild a whole row from one event. Listeners run on the caller's
   * thread.
   */
  private void fireLimitsUpdated(int index) {
    for (FreightStoreLimitsListener listener : listeners) {
      listener.freightStoreLimitsUpdated(this,
                                         freightTypes[index],
                                         bpLimits[index],
                                         bpImportThresholds[index],
                                         bpExportThresholds[index],
                                         bpAlertThresholds[index],
                                         importLimitPrices[index],
                                         exportLimitPrices[index]);
    }
  }

  /**
   * Duplicates are allowed: a listener added twice is called twice per event, and one remove call
   * drops only one copy.
   */
  public void addFreightStoreLimitsListener(FreightStoreLimitsListener listener) {
    listeners.add(listener);
  }

  public void removeFreightStoreLimitsListener(FreightStoreLimitsListener listener) {
    listeners.remove(listener);
  }

  @Override
  public String toString() {
    // May be null if the set was constructed with a null name.
    return name;
  }
  
  @Override
  public boolean equals(Object obj) {
    // Identity equality, consistent with the inherited identity hashCode; two sets with the same
    // name and values are still unequal.
    return (obj == this);
  }

  @Override
  public int compareTo(FreightStoreLimits his) {
    // Orders by name with null names first. Comparison is case-sensitive by character value, so
    // "Zeta" sorts before "alpha". Two distinct sets with the same name compare as 0 although
    // equals is false.
    if (name == null && his.name == null)
      return 0;
    else if (name == null)
      return -1;
    else if (his.name == null)
      return 1;
    else
      return name.compareTo(his.name);
  }
}
