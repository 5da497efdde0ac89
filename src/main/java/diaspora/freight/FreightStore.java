/*
 * Keeps freight stacks in a store of fixed capacity and tracks the total load and the load of each
 * freight type. It scales basis-point settings from a FreightStoreLimits object by the capacity to
 * get, for each type, an SCU limit and optional import, export and alert thresholds. Every change
 * in volume, whether from adding, dumping, transferring, acquiring or decay, passes through
 * incLoad. incLoad bumps the sequence counters, re-checks that type's alert and pushes fresh
 * snapshots to limit views, market listeners and capacity listeners, while contents views get row
 * events with copied item lists. All state is guarded by one global reentrant lock, so public
 * methods can call each other, and trade helpers weigh this store's surplus against another
 * store's room and price limits.
 */
package diaspora.freight;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.destructable.Destructable;
import diaspora.faction.diplomacy.demand.FactionDemand;
import diaspora.faction.diplomacy.demand.TributeFactionDemandModel;
import diaspora.game.RecoveryYellowPages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;

/**
 * Implements FreightStoreLimitsListener so that the limits object it is attached to calls back
 * here when one type's settings or the limits' name change.
 */
public class FreightStore implements Destructable, FreightStoreLimitsListener {

	private static final Logger logger = Logger.getLogger(FreightStore.class.getName());

	/**
	 * Shared by every store built without limits and used again when setLimits gets null. Each
	 * such store registers itself as a listener on it, so one edit to it reaches all of them.
	 */
	private static final FreightStoreLimits DEFAULT_LIMITS = new FreightStoreLimits();

	private static final ArrayList<MarketQuote> EMPTY_QUOTES = new ArrayList<MarketQuote>();

	/**
	 * Cached enum values. Every per-type array and index in this class is a FreightType ordinal,
	 * so position i always means freightTypes[i].
	 */
	private static final FreightType[] freightTypes = FreightType.values();

	/**
	 * Shared store of zero capacity: capacity minus load is 0, so addUpdateImpl stores nothing in
	 * it. init gives it the context of the first store that is initialised.
	 */
	public static final FreightStore NULL_FREIGHTSTORE = new FreightStore("null", 0);

	/**
	 * Set by init. decay and destroyCapacity draw random numbers from it and recover hands it to
	 * sub-types, so those need init to have run first.
	 */
	private DiasporaContext context;
	
	private boolean destroyed = false;
	/**
	 * The stacks. A new volume merges into the first stack whose mutableWith accepts it, else it
	 * is appended, and a stack's position here is the row index sent to contents views.
	 */
	private final ArrayList<FreightItem> items = new ArrayList<FreightItem>();
	/**
	 * The contents views, limit views and market listeners live in LinkedLists that are only
	 * walked and changed under the lock. The capacity, alert and config listeners below use
	 * CopyOnWriteArrayList, whose add and remove run without the lock.
	 */
	private List<FreightStoreContentsView> contentViews = new LinkedList<FreightStoreContentsView>();
	private List<FreightStoreLimitsView> limitViews = new LinkedList<>();
	private List<FreightStoreMarketListener> marketListeners = new LinkedList<>();
	private List<FreightStoreCapacityListener> capacityListeners = new CopyOnWriteArrayList<>();
	private List<FreightStoreAlertListener> alertListeners = new CopyOnWriteArrayList<FreightStoreAlertListener>();
	private List<FreightStoreLimitsConfigListener> limitsConfigListeners = new CopyOnWriteArrayList<>();
	/**
	 * Never null once constructed, because both the constructor and setLimits replace null with
	 * DEFAULT_LIMITS.
	 */
	private FreightStoreLimits limits = DEFAULT_LIMITS;
	/**
	 * Per-type cap in SCU, round(capacity * bpLimit / 10000). For example capacity 2000 with
	 * bpLimit 2500 gives 500.
	 */
	private final FreightQuantities scuLimits = new FreightQuantities();
	/**
	 * Per-type load sum, which incLoad clamps at zero. The total in load gets no clamp.
	 */
	private final FreightQuantities typeLoads = new FreightQuantities();
	/**
	 * Thresholds in SCU as basis points of that type's scuLimit, with null meaning none. For
	 * example scuLimit 500 with an import threshold of 4000 bp gives 200.
	 */
	private final OptionalFreightQuantities scuImportThresholds = new OptionalFreightQuantities();
	private final OptionalFreightQuantities scuExportThresholds = new OptionalFreightQuantities();
	private final OptionalFreightQuantities scuAlertThresholds = new OptionalFreightQuantities();
	/**
	 * alerted[i] is true while type i's load is below its alert threshold. It is kept up to date
	 * while alerts are pacified, so unpacifying can raise the alerts again.
	 */
	private final boolean[] alerted = new boolean[freightTypes.length];
	private long load = 0;
	private long capacity;
	private String description;
	/**
	 * storeSequenceNumber rises on every load change and on clear. storeReceivedSequenceNumber
	 * rises only when load increases. munitionsReceivedSequenceNumber rises on any change, up or
	 * down, to a MUNITIONS-class type. Callers compare these counters between calls to detect
	 * change.
	 */
	private int storeSequenceNumber = 0;
	private int storeReceivedSequenceNumber = 0;
	private int munitionsReceivedSequenceNumber = 0;
	
	/**
	 * While true, isAlerted returns false and new alerts are not announced, but removals are still
	 * announced.
	 */
	private boolean alertsPacified = false;

	public FreightStore(final String description, final long capacity) {
		this(description, capacity, null, new LinkedList<>());
	}

	public FreightStore(final String description, final long capacity, final FreightStoreLimits limits, final List<FreightItem> initialItems) {

		// Runs without taking the lock. Initial items go in with per-type limits ignored but are
		// still bounded by capacity, and any volume that does not fit is left in the passed item.
		this.description = description;
		this.capacity = capacity;

		FreightStoreLimits lim = (limits == null) ? DEFAULT_LIMITS : limits;
		this.limits = lim;

		// Registering makes freightStoreLimitsUpdated and freightStoreLimitsNameChanged reach this
		// store.
		lim.addFreightStoreLimitsListener(this);
		
		for (FreightItem item : initialItems) {
			addUpdateImpl(item, false);
		}
		// Limits are computed after the initial items so that the checkLimit call inside
		// calcSCULimits sees the real loads. While the items were added, the alert thresholds were
		// still null, so no alert could be raised then.
		calcSCULimits();
	}
	
	// capacity listener stuff

	public void addCapacityListener(final FreightStoreCapacityListener l) {
		capacityListeners.add(l);
	}

	public void removeCapacityListener(final FreightStoreCapacityListener l) {
		capacityListeners.remove(l);
	}
	
	// limits config stuff

	public void addLimitsConfigListener(final FreightStoreLimitsConfigListener l) {
		limitsConfigListeners.add(l);
	}

	public void removeLimitsConfigListener(final FreightStoreLimitsConfigListener l) {
		limitsConfigListeners.remove(l);
	}

	@Override
	public void freightStoreLimitsNameChanged(final FreightStoreLimits fsl, final String oldName, final String newName) {
		// Forwards the rename to the config listeners, passing this store instead of the limits
		// object.
		for (FreightStoreLimitsConfigListener l : limitsConfigListeners) {
			l.freightStoreLimitsNameChanged(this, oldName, newName);
		}
	}

	// alert stuff

	public void addAlertListener(final FreightStoreAlertListener l) {
		// The new listener is told at once about every alert already active, unless alerts are
		// pacified, so it starts in step. Holding the lock keeps an alert change from slipping
		// between the registration and the replay.
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			alertListeners.add(l);
			for (int i=0; i<freightTypes.length; i++) {
				if (!alertsPacified && alerted[i]) {
					l.freightStoreLimitAlertAdded(this, freightTypes[i]);
				}
			}
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * Replays the currently active alerts to a listener without registering it.
	 */
	public void imageAlertListener(final FreightStoreAlertListener l) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			for (int i=0; i<freightTypes.length; i++) {
				if (!alertsPacified && alerted[i]) {
					l.freightStoreLimitAlertAdded(this, freightTypes[i]);
				}
			}
		} finally {
			lock.unlock();
		}
	}

	public void removeAlertListener(final FreightStoreAlertListener l) {
		alertListeners.remove(l);
	}

	public void init(final DiasporaContext context) {
		this.context = context;
		// Only the first call with a null NULL_FREIGHTSTORE context sets that shared store's
		// context, so later calls leave it unchanged.
		if (NULL_FREIGHTSTORE.context == null) {
			NULL_FREIGHTSTORE.init(context);
		}
	}

	/**
	 * After loading, lets each item's sub-type find what it refers to, such as the species of live
	 * freight.
	 */
	public void recover(final RecoveryYellowPages pages) {
		for (FreightItem item : items) {
			item.getSubType().recover(context, pages);
		}
	}

	// limit stuff

	public int getTotalLimitBasisPoints() {
		// Passed straight through from the current limits object.
		return limits.getTotalLimitBasisPoints();
	}

	public FreightStoreLimits getLimits() {
		return limits;
	}

	/**
	 * Order matters here: detach from the old limits, attach to the new ones, recompute every SCU
	 * value, then tell limit views, market listeners, capacity listeners and finally config
	 * listeners, with both the old and the new limits. Detaching first keeps edits to the old
	 * object from changing this store.
	 */
	public void setLimits(FreightStoreLimits limits) {

		ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (limits == null) {
				limits = DEFAULT_LIMITS;
			}

			final FreightStoreLimits oldLimits = this.limits;
			if (this.limits != null) {
				this.limits.removeFreightStoreLimitsListener(this);
			}
			this.limits = limits;

			limits.addFreightStoreLimitsListener(this);

			calcSCULimits();

			// All rows may have changed, so limit views get a full tableDataChanged rather than a
			// row update.
			if (limitViews.size() > 0) {
				final long[] typeLoadsCopy = getTypeLoadsCopy();
				final Long[] typeImportThresholdsCopy = getTypeImportThresholdsCopy();
				final Long[] typeExportThresholdsCopy = getTypeExportThresholdsCopy();
				final Long[] typeAlertThresholdsCopy = getTypeAlertThresholdsCopy();
				final long[] typeLimitsCopy = getTypeLimitsCopy();
				final int[] typeBPLimitsCopy = getTypeBPLimitsCopy();
				final Long[] typeImportLimitPricesCopy = getTypeImportLimitPricesCopy();
				final Long[] typeExportLimitPricesCopy = getTypeExportLimitPricesCopy();

				for (FreightStoreLimitsView v : limitViews) {
					v.tableDataChanged(typeLoadsCopy, typeImportThresholdsCopy, typeExportThresholdsCopy, typeAlertThresholdsCopy, typeLimitsCopy, typeBPLimitsCopy, typeImportLimitPricesCopy, typeExportLimitPricesCopy);
				}
			}

			updateMarketListeners();

			for (FreightStoreCapacityListener l : capacityListeners) {
				l.freightStoreCapacityChanged(this);
			}

			for (FreightStoreLimitsConfigListener l : limitsConfigListeners) {
				l.freightStoreLimitsChanged(this, oldLimits, limits);
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Builds one quote for each type that has an import or an export price limit, with the amounts
	 * taken from getImportAmount and getExportAmount. A quote may carry null for one side, and
	 * types with neither price are left out.
	 */
	public ArrayList<MarketQuote> getMarketQuotes() {
		final ArrayList<MarketQuote> quotes = new ArrayList<>();
		for (int i=0; i<freightTypes.length; i++) {
			Long importLimitPrice = limits.getImportLimitPrice(i);
			Long exportLimitPrice = limits.getExportLimitPrice(i);
			if (importLimitPrice!=null || exportLimitPrice!=null) {
				Long exportAmount = getExportAmount(i);
				Long importAmount = getImportAmount(i);
				quotes.add(new MarketQuote(freightTypes[i], importLimitPrice, importAmount, exportLimitPrice, exportAmount));
			}
		}
		return quotes;
	}

	/**
	 * The caller must hold the lock. Example: capacity 1000 with bpLimit 3000 gives scuLimit 300,
	 * and an alert threshold of 5000 bp gives 150. Math.round rounds halves up. Each type's alert
	 * is then rechecked against its new threshold.
	 */
	private void calcSCULimits() {
		for (int i=0; i<freightTypes.length; i++) {
			long scuLimit = Math.round(((double)capacity)*limits.getBPLimit(i) / 10000.0);
			scuLimits.set(i, scuLimit);
			Integer bpImportThreshold = limits.getBPImportThreshold(i);
			if (bpImportThreshold != null) {
				long importThreshold = Math.round(((double)scuLimit)*bpImportThreshold / 10000.0);
				scuImportThresholds.set(i, importThreshold);
			} else {
				scuImportThresholds.set(i, null);
			}
			Integer bpExportThreshold = limits.getBPExportThreshold(i);
			if (bpExportThreshold != null) {
				long exportThreshold = Math.round(((double)scuLimit)*bpExportThreshold / 10000.0);
				scuExportThresholds.set(i, exportThreshold);
			} else {
				scuExportThresholds.set(i, null);
			}
			Integer bpAlertThreshold = limits.getBPAlertThreshold(i);
			if (bpAlertThreshold != null) {
				long alertThreshold = Math.round(((double)scuLimit)*bpAlertThreshold / 10000.0);
				scuAlertThresholds.set(i, alertThreshold);
			} else {
				scuAlertThresholds.set(i, null);
			}
			checkLimit(i);
		}
	}

	// load stuff

	public long getCapacity() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return capacity;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Can be negative when capacity has been lowered below the current load, because setCapacity
	 * removes no freight.
	 */
	public long getAvailableCapacity() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return capacity - load;
		} finally {
			lock.unlock();
		}
	}

	public long getAvailableCapacity(final FreightType freightType) {
		return getAvailableCapacity(freightType, true);
	}

	public long getAvailableCapacity(final FreightType freightType, final boolean respectLimit) {
		return getAvailableCapacity(freightType.ordinal(), respectLimit);
	}

	/**
	 * Room for one type is the smaller of the free capacity and that type's room under its limit.
	 * Example: capacity 1000, load 900, scuLimit 300, typeLoad 50 gives min(100, 250) = 100. The
	 * result can be negative if the type is already over its limit. A null limit or respectLimit
	 * false returns the plain free capacity.
	 */
	private long getAvailableCapacity(final int i, final boolean respectLimit) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			long rv = capacity - load;
			Long scuLimit = scuLimits.get(i);
			if (!respectLimit || scuLimit==null) {
				return rv;
			}
			long typeLoad = typeLoads.get(i);
			rv = Math.min(rv, scuLimit - typeLoad);
			return rv;
		} finally {
			lock.unlock();
		}
	}

	public long getLoad() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return load;
		} finally {
			lock.unlock();
		}
	}

	public long getLoad(final FreightType freightType) {
		return getLoad(freightType.ordinal());
	}

	private long getLoad(final int i) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return typeLoads.get(i);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Returns the derived SCU cap, while getBPLimit below returns the raw basis points from the
	 * limits object.
	 */
	public Long getLimit(final FreightType type) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return scuLimits.get(type.ordinal());
		} finally {
			lock.unlock();
		}
	}

	public int getBPLimit(final FreightType type) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return limits.getBPLimit(type);
		} finally {
			lock.unlock();
		}
	}

	public Long getImportThreshold(FreightType type) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return scuImportThresholds.get(type.ordinal());
		} finally {
			lock.unlock();
		}
	}

	public Integer getBPImportThreshold(FreightType type) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return limits.getBPImportThreshold(type);
		} finally {
			lock.unlock();
		}
	}

	public Long getExportThreshold(FreightType type) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return scuExportThresholds.get(type.ordinal());
		} finally {
			lock.unlock();
		}
	}

	public Integer getBPExportThreshold(FreightType type) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return limits.getBPExportThreshold(type);
		} finally {
			lock.unlock();
		}
	}

	public Integer getBPAlertThreshold(FreightType type) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return limits.getBPAlertThreshold(type);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Does nothing if the capacity is unchanged. Otherwise it rescales every limit and threshold,
	 * sends every limit-view row, and only refreshes the progress bar of contents views. Load is
	 * not cut to fit; dumpOverLimit does that separately.
	 */
	public void setCapacity(final long capacity) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (this.capacity != capacity) {
				this.capacity = capacity;

				calcSCULimits();

				if (contentViews.size() > 0 || limitViews.size() > 0) {
					final long[] typeLoadsCopy = getTypeLoadsCopy();
					final Long[] typeImportThresholdsCopy = getTypeImportThresholdsCopy();
					final Long[] typeExportThresholdsCopy = getTypeExportThresholdsCopy();
					final Long[] typeAlertThresholdsCopy = getTypeAlertThresholdsCopy();
					final long[] typeLimitsCopy = getTypeLimitsCopy();
					final int[] typeBPLimitsCopy = getTypeBPLimitsCopy();
					final Long[] typeImportLimitPricesCopy = getTypeImportLimitPricesCopy();
					final Long[] typeExportLimitPricesCopy = getTypeExportLimitPricesCopy();

					for (FreightStoreLimitsView v : limitViews) {
						v.rowsUpdated(0, freightTypes.length-1, typeLoadsCopy, typeImportThresholdsCopy, typeExportThresholdsCopy, typeAlertThresholdsCopy, typeLimitsCopy, typeBPLimitsCopy, typeImportLimitPricesCopy, typeExportLimitPricesCopy);
					}
					for (FreightStoreContentsView v : contentViews) {
						v.updateProgressBar();
					}
				}
				
				updateMarketListeners();

				for (FreightStoreCapacityListener l : capacityListeners) {
					l.freightStoreCapacityChanged(this);
				}
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Resets the stacks and loads directly instead of through incLoad, so no view, market or
	 * capacity listener hears about it here. The checkLimit calls still raise alerts for types
	 * whose alert threshold is above zero. The sequence number rises once.
	 */
	private final void clear() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			items.clear();
			load = 0;
			for (int i=0; i<typeLoads.length(); i++) {
				typeLoads.set(i, 0l);
				checkLimit(i);
			}
			
			storeSequenceNumber++;
		} finally {
			lock.unlock();
		}
	}

	private final void checkLimit(final FreightType type) {
		checkLimit(type.ordinal());
	}

	/**
	 * Public entry to calcSCULimits that takes the lock, for use when the limits object changes
	 * outside its listener callbacks.
	 */
	public final void recalcLimits() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			calcSCULimits();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * An alert holds while the type load is strictly below the threshold. For example, with a
	 * threshold of 150, a load of 149 raises the alert and 150 clears it. Listeners hear only on a
	 * change of state, so repeated calls send nothing new. Added alerts are held back while
	 * pacified, but the flag is still set.
	 */
	private final void checkLimit(final int i) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			long typeLoad = typeLoads.get(i);
			Long alertThreshold = scuAlertThresholds.get(i);
			if (alertThreshold!=null && typeLoad < alertThreshold) {
				if (!alerted[i]) {
					alerted[i] = true;
					if (!alertsPacified) {
						for (FreightStoreAlertListener al : alertListeners) {
							al.freightStoreLimitAlertAdded(this, freightTypes[i]);
						}
					}
				}
			} else {
				if (alerted[i]) {
					alerted[i] = false;
					for (FreightStoreAlertListener al : alertListeners) {
						al.freightStoreLimitAlertRemoved(this, freightTypes[i]);
					}
				}
			}
		} finally {
			lock.unlock();
		}
	}

	// contents stuff

	private final ArrayList<FreightItem> getItemsCopy() {
		// Each stack is passed through its own copy(), so views receive a separate list instead of
		// the live items field.
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			final ArrayList<FreightItem> rv = new ArrayList<>(items.size());
			for (FreightItem fi : items) {
				rv.add(fi.copy());
			}
			return rv;
		} finally {
			lock.unlock();
		}
	}

	// table model stuff

	private final long[] getTypeLoadsCopy() {
		// These snapshot getters feed limit views, which always receive every column even when one
		// row changes.
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return typeLoads.getCopy();
		} finally {
			lock.unlock();
		}
	}

	private final long[] getTypeLimitsCopy() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return scuLimits.getCopy();
		} finally {
			lock.unlock();
		}
	}

	private final int[] getTypeBPLimitsCopy() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return limits.getBPLimitsCopy();
		} finally {
			lock.unlock();
		}
	}

	private final Long[] getTypeImportThresholdsCopy() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return scuImportThresholds.getCopy();
		} finally {
			lock.unlock();
		}
	}

	private final Long[] getTypeExportThresholdsCopy() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return scuExportThresholds.getCopy();
		} finally {
			lock.unlock();
		}
	}

	private final Long[] getTypeImportLimitPricesCopy() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return limits.getImportLimitPricesCopy();
		} finally {
			lock.unlock();
		}
	}

	private final Long[] getTypeExportLimitPricesCopy() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return limits.getExportLimitPricesCopy();
		} finally {
			lock.unlock();
		}
	}

	private final Long[] getTypeAlertThresholdsCopy() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return scuAlertThresholds.getCopy();
		} finally {
			lock.unlock();
		}
	}

	// views

	public void addContentsView(final FreightStoreContentsView view) {
		// A newly added view is sent the whole table at once, under the lock, so it cannot miss a
		// change made in between.
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			contentViews.add(view);
			ArrayList<FreightItem> itemsCopy = getItemsCopy();
			view.tableDataChanged(itemsCopy);
		} finally {
			lock.unlock();
		}
	}

	public void removeContentsView(final FreightStoreContentsView view) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			contentViews.remove(view);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * As with contents views, the new limits view is filled at once with all eight columns.
	 */
	public void addLimitsView(final FreightStoreLimitsView view) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			limitViews.add(view);
			view.tableDataChanged(
					getTypeLoadsCopy(),
					getTypeImportThresholdsCopy(),
					getTypeExportThresholdsCopy(),
					getTypeAlertThresholdsCopy(),
					getTypeLimitsCopy(),
					getTypeBPLimitsCopy(),
					getTypeImportLimitPricesCopy(),
					getTypeExportLimitPricesCopy()
					);
		} finally {
			lock.unlock();
		}
	}

	public void removeLimitsView(final FreightStoreLimitsView view) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			limitViews.remove(view);
		} finally {
			lock.unlock();
		}
	}

	// market stuff

	public void addFreightStoreMarketListener(final FreightStoreMarketListener listener) {
		// The new listener gets the current quotes straight away through quoteImage.
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			marketListeners.add(listener);
			listener.quoteImage(this, getMarketQuotes());
		} finally {
			lock.unlock();
		}
	}

	public void removeFreightStoreMarketListener(final FreightStoreMarketListener listener) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			marketListeners.remove(listener);
		} finally {
			lock.unlock();
		}
	}

	// manipulators

	public long addUpdate(final FreightItem freightItem) {
		// Respects the per-type limit by default.
		return addUpdate(freightItem, true);
	}
	
	public long addUpdate(final FreightItem freightItem, final boolean useLimit) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return addUpdateImpl(freightItem, useLimit);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Returns how much was stored; the passed item keeps the rest, because its volume is reduced
	 * by the amount taken. The caller must hold the lock. Example: capacity 1000, load 900, limit
	 * 300, type load 250 and an item of 80 give room min(100, 50) = 50, so 50 is stored and the
	 * item keeps 30. A volume of zero or less, or no room, stores nothing.
	 */
	private long addUpdateImpl(final FreightItem freightItem, final boolean useLimit) {
		long updateAmount = freightItem.getVolume();
		if (updateAmount <= 0) return 0;
		long availableCapacity = capacity - load;
		if (useLimit) {
			Long scuLimit = scuLimits.get(freightItem.getType().ordinal());
			if (scuLimit==null) {
				// no limit, no worries
			} else {
				long currentTypeLoad = typeLoads.get(freightItem.getType().ordinal());
				long typeAvailableCapacity = scuLimit - currentTypeLoad;
				if (typeAvailableCapacity < availableCapacity) {
					availableCapacity = typeAvailableCapacity;
				}
			}
		}
		if (availableCapacity <= 0) return 0;
		long quantityToAdd;
		if (updateAmount > availableCapacity) {
			quantityToAdd = availableCapacity;
		} else {
			quantityToAdd = updateAmount;
		}
		freightItem.incAndGetVolume(-quantityToAdd);
		// Totals are updated before the stack list, so listeners reached from incLoad see the new
		// load ahead of the new or merged stack.
		incLoad(freightItem.getType(), quantityToAdd);
		for (int i=0; i< items.size(); i++) {
			final FreightItem item = items.get(i);
			if (item.mutableWith(freightItem)) {
				item.incAndGetVolume(quantityToAdd);
				if (contentViews.size() > 0) {
					final ArrayList<FreightItem> itemsCopy = getItemsCopy();
					for (FreightStoreContentsView v : contentViews) {
						v.rowsUpdated(i, i, itemsCopy);
					}
				}
				return quantityToAdd;
			}
		}
		int idx = items.size();
		// A new stack holds partialCopy(quantityToAdd), never the caller's object itself.
		items.add(freightItem.partialCopy(quantityToAdd));
		if (contentViews.size() > 0) {
			final ArrayList<FreightItem> itemsCopy = getItemsCopy();
			for (FreightStoreContentsView v : contentViews) {
				v.rowsInserted(idx, idx, itemsCopy);
			}
		}
		return quantityToAdd;
	}

	/**
	 * Walks the stacks of the type in list order, removing whole stacks and shrinking the last one
	 * reached. Example: stacks of 40 and 70 with quantity 100 remove the first and leave the
	 * second at 10, returning 100. The return is below quantity when the type holds less.
	 */
	public long dump(final FreightType freightType, long quantity) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			long totalDumped = 0;
			for (int i=0; i<items.size() && quantity>0; i++) {
				FreightItem item = items.get(i);
				if (item.getType().equals(freightType)) {
					long quantityToDump;
					if (item.getVolume()<=quantity) {
						quantityToDump = item.getVolume();
					} else {
						quantityToDump = quantity;
					}
					quantity -= quantityToDump;
					totalDumped += quantityToDump;
					if (quantityToDump >= item.getVolume()) {
						items.remove(i);
						incLoad(freightType, -item.getVolume());
						if (contentViews.size() > 0) {
							final ArrayList<FreightItem> itemsCopy = getItemsCopy();
							for (FreightStoreContentsView v : contentViews) {
								v.rowsDeleted(i, i, itemsCopy);
							}
						}
						// the next item has moved into this slot
						i--;
					} else {
						item.incAndGetVolume(-quantityToDump);
						incLoad(freightType, -quantityToDump);
						if (contentViews.size() > 0) {
							final ArrayList<FreightItem> itemsCopy = getItemsCopy();
							for (FreightStoreContentsView v : contentViews) {
								v.rowsUpdated(i, i, itemsCopy);
							}
						}
					}
				}
			}
			return totalDumped;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * With a sub-type, only the first stack matching both type and sub-type is touched, and a null
	 * quantity empties it. Without a sub-type, it falls back to the type-wide dump, where a null
	 * quantity means the type's whole load.
	 */
	public void dump(final FreightType freightType, final FreightSubType freightSubType, final Long quantity) {
		if (freightSubType == null) {
			dump(freightType, quantity != null ? quantity : getLoad(freightType));
		} else {
			ReentrantLock lock = getLock();
			lock.lock();
			try {
				for (int i=0; i<items.size(); i++) {
					FreightItem item = items.get(i);
					if (item.getType().equals(freightType) && item.getSubType().equals(freightSubType)) {
						long quantityToDump;
						if (quantity != null && item.getVolume() > quantity) {
							quantityToDump = quantity;
						} else {
							quantityToDump = item.getVolume();
						}
						if (quantityToDump >= item.getVolume()) {
							items.remove(i);
							incLoad(freightType, -item.getVolume());
							if (contentViews.size() > 0) {
								final ArrayList<FreightItem> itemsCopy = getItemsCopy();
								for (FreightStoreContentsView v : contentViews) {
									v.rowsDeleted(i, i, itemsCopy);
								}
							}
						} else {
							item.incAndGetVolume(-quantityToDump);
							incLoad(freightType, -quantityToDump);
							if (contentViews.size() > 0) {
								final ArrayList<FreightItem> itemsCopy = getItemsCopy();
								for (FreightStoreContentsView v : contentViews) {
									v.rowsUpdated(i, i, itemsCopy);
								}
							}
						}
						break;
					}
				}
			} finally {
				lock.unlock();
			}
		}
	}

	public void transferTo(final FreightType freightType, final FreightSubType freightSubType, final long quantity, final FreightStore to) {
		transferTo(freightType, freightSubType, quantity, to, true);
	}
	
	/**
	 * With a sub-type, only the first stack matching both type and sub-type is moved, through
	 * transferImpl. A null sub-type moves across all stacks of the type.
	 */
	public void transferTo(final FreightType freightType, final FreightSubType freightSubType, final long quantity, final FreightStore to, final boolean checkLimit) {
		if (freightSubType == null) {
			transferTo(freightType, quantity, to, checkLimit);
		} else {
			ReentrantLock lock = getLock();
			lock.lock();
			try {
				for (int i=0; i<items.size(); i++) {
					FreightItem item = items.get(i);
					if (item.getType().equals(freightType) && item.getSubType().equals(freightSubType)) {
						transferImpl(i, item, quantity, to, checkLimit);
						break;
					}
				}
			} finally {
				lock.unlock();
			}
		}
	}

	private final void incLoad(final FreightType type, long inc) {
		incLoad(type.getFreightClass(), type.ordinal(), inc);
	}
	
	/**
	 * Central bookkeeping for every change in volume, in this order: totals, sequence counters,
	 * the alert check for that type, a one-row limit-view update, the market quote refresh and the
	 * capacity listeners for that type. Any new code that changes stack volumes needs to call this
	 * to keep the totals and listeners in step.
	 */
	private final void incLoad(FreightClass fc, final int typeIndex, final long inc) {
		load += inc;
		// Only the per-type figure is clamped at zero; load takes inc as given.
		typeLoads.set(typeIndex, Math.max(0, typeLoads.get(typeIndex) + inc));
		storeSequenceNumber++;
		if (inc > 0) {
			storeReceivedSequenceNumber++;
		}
		if (fc==FreightClass.MUNITIONS) {
			munitionsReceivedSequenceNumber++;
		}
		checkLimit(typeIndex);
		if (limitViews.size() > 0) {
			final long[] typeLoadsCopy = getTypeLoadsCopy();
			final Long[] typeImportThresholdsCopy = getTypeImportThresholdsCopy();
			final Long[] typeExportThresholdsCopy = getTypeExportThresholdsCopy();
			final Long[] typeAlertThresholdsCopy = getTypeAlertThresholdsCopy();
			final long[] typeLimitsCopy = getTypeLimitsCopy();
			final int[] typeBPLimitsCopy = getTypeBPLimitsCopy();
			final Long[] typeImportLimitPricesCopy = getTypeImportLimitPricesCopy();
			final Long[] typeExportLimitPricesCopy = getTypeExportLimitPricesCopy();

			for (FreightStoreLimitsView v : limitViews) {
				v.rowsUpdated(typeIndex, typeIndex, typeLoadsCopy, typeImportThresholdsCopy, typeExportThresholdsCopy, typeAlertThresholdsCopy, typeLimitsCopy, typeBPLimitsCopy, typeImportLimitPricesCopy, typeExportLimitPricesCopy);
			}
		}
		updateMarketListeners();
		notifyCapacityListeners(typeIndex);
	}
	
	private final void notifyCapacityListeners(int typeIndex) {
		notifyCapacityListeners(freightTypes[typeIndex]);
	}
	
	private final void notifyCapacityListeners(FreightType freightType) {
		for (FreightStoreCapacityListener l : capacityListeners) {
			l.freightStoreCapacityChanged(this, freightType);
		}
	}

	public final int getStoreSequenceNumber() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return storeSequenceNumber;
		} finally {
			lock.unlock();
		}
	}
	
	public final int getStoreReceivedSequenceNumber() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return storeReceivedSequenceNumber;
		} finally {
			lock.unlock();
		}
	}
	
	public final int getMunitionsReceivedSequenceNumber() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return munitionsReceivedSequenceNumber;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Moves up to quantity from stack i into to, where null means the whole stack, bounded by to's
	 * room measured with or without its type limit. Example: a stack of 120, quantity 200 and room
	 * 50 leave 70 here. A whole move hands this very item to to.addUpdate, which drains its
	 * volume, before it is removed here. The caller must hold the lock, and i must be the item's
	 * index. The method returns the amount moved.
	 */
	public long transferImpl(int i, final FreightItem item, final Long quantity, final FreightStore to, boolean checkLimit) {
		long quantityToTransfer;
		if (quantity != null && item.getVolume() > quantity) {
			quantityToTransfer = quantity;
		} else {
			quantityToTransfer = item.getVolume();
		}
		final long availableCapacity = to.getAvailableCapacity(item.getType(), checkLimit);
		if (availableCapacity <= 0) {
			return 0;
		}
		if (availableCapacity <= quantityToTransfer) {
			quantityToTransfer = availableCapacity;
		}
		if (quantityToTransfer >= item.getVolume()) {
			to.addUpdate(item, checkLimit);
			items.remove(i);
			incLoad(item.getType(), -quantityToTransfer);
			if (contentViews.size() > 0) {
				final ArrayList<FreightItem> itemsCopy = getItemsCopy();
				for (FreightStoreContentsView v : contentViews) {
					v.rowsDeleted(i, i, itemsCopy);
				}
			}
		} else {
			final FreightItem subItem = item.partialCopy(quantityToTransfer);
			to.addUpdate(subItem, checkLimit);
			item.incAndGetVolume(-quantityToTransfer);
			incLoad(subItem.getType(), -quantityToTransfer);
			if (contentViews.size() > 0) {
				final ArrayList<FreightItem> itemsCopy = getItemsCopy();
				for (FreightStoreContentsView v : contentViews) {
					v.rowsUpdated(i, i, itemsCopy);
				}
			}
		}
		return quantityToTransfer;
	}

	/**
	 * Plans to take mi's volume from matching stacks, subtracting what earlier plans in the list
	 * already reserve on the same stack. Example: two manifest items of 6 each against one stack
	 * of 10. The first plans 6, and the second sees 4 free, plans it, then finds nothing more. Its
	 * own entries are then removed again so the list holds only complete plans, and false is
	 * returned.
	 */
	private boolean seek(final ManifestItem mi, final List<Acquisition> acquisitions) {
		long quantity = mi.getVolume();
		final int start = acquisitions.size();
		for (int i = 0; i< items.size(); i++) {
			FreightItem item = items.get(i);
			if (mi.matches(item)) {
				long ivCopy = item.getVolume() - planned(item, acquisitions);
				if (ivCopy >= quantity) {
					acquisitions.add(new Acquisition(item, quantity));
					return true;
				} else {
					acquisitions.add(new Acquisition(item, ivCopy));
					quantity -= ivCopy;
				}
			}
		}
		acquisitions.subList(start, acquisitions.size()).clear();
		return false;
	}

	/**
	 * Matches stacks by reference, not equals, so two equal but separate stacks are reserved
	 * apart.
	 */
	private long planned(final FreightItem item, final List<Acquisition> acquisitions) {
		long rv = 0;
		for (final Acquisition a : acquisitions) {
			if (a.item == item) {
				rv += a.quantity;
			}
		}
		return rv;
	}

	/**
	 * Counts whole copies of mi that the matching stacks could supply, rounded down. For example,
	 * stacks of 25 and 10 with a volume of 10 per copy give 3. Each manifest item is counted
	 * against all matching stacks on its own, without reserving for the others.
	 */
	private long seek(final ManifestItem mi) {
		long quantity = mi.getVolume();
		long totalQuantity = 0;
		for (int i = 0; i< items.size(); i++) {
			FreightItem item = items.get(i);
			if (mi.matches(item)) {
				long ivCopy = item.getVolume();
				totalQuantity += ivCopy;
			}
		}
		return totalQuantity / quantity;
	}

	/**
	 * A dry run of the all-or-nothing acquire below using the same planning; nothing is changed.
	 */
	public boolean canAcquire(final List<ManifestItem> required) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			final List<Acquisition> acquisitions = new LinkedList<>();
			for (final ManifestItem mi : required) {
				if (seek(mi, acquisitions)) {
					// continue
				} else {
					return false;
				}
			}
			return true;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * An empty manifest returns maxCopies without change. Otherwise the copy count is the smallest
	 * of maxCopies and each item's count from seek(mi); any item with zero copies adds its type to
	 * missing and returns 0 before anything is removed. Example: maxCopies 5, item A at 10 per
	 * copy with 35 on hand gives 3, and item B at 2 per copy with 100 gives 50, so 3 copies take
	 * 30 of A and 6 of B. missing must be empty on entry, since any entry in it returns 0.
	 */
	public long acquire(final List<ManifestItem> required, final List<FreightItem> availableTarget, long maxCopies, final List<FreightType> missing) {

		ReentrantLock lock = getLock();
		lock.lock();
		try {

			if (required.size() == 0) {

				return maxCopies;

			} else if (maxCopies == 0) {

				return 0;

			} else {

				long minCopies = maxCopies;

				for (final ManifestItem mi : required) {
					long typeCopies = seek(mi);
					if (typeCopies == 0) {
						missing.add(mi.getType());
					}
					minCopies = Math.min(minCopies, typeCopies);
				}

				if (missing.size() > 0) {
					return 0;
				}

				for (final ManifestItem mi : required) {

					long quantityToAcquire = mi.getVolume() * minCopies;

					for (int i = 0; i<items.size(); i++) {

						FreightItem item = items.get(i);

						if (mi.matches(item)) {

							long volume = item.getVolume();

							if (volume >= quantityToAcquire) {

								FreightItem partialCopy = item.partialCopy(quantityToAcquire);
								availableTarget.add(partialCopy);
								item.incAndGetVolume(-quantityToAcquire);
								incLoad(partialCopy.getType(), -partialCopy.getVolume());

								break;

							} else {

								FreightItem partialCopy = item.partialCopy(volume);
								availableTarget.add(partialCopy);
								item.incAndGetVolume(-volume);
								incLoad(partialCopy.getType(), -volume);

								quantityToAcquire -= volume;

							}
						}
					}
				}

				// remove the empty items

				int changedIdx = 0;
				// changedIdx counts the stacks kept so far, so each rowsDeleted index matches the
				// list as it stands after earlier removals. For [a, empty, empty, b], both empties
				// are reported at index 1.
				for (Iterator<FreightItem> it=items.iterator(); it.hasNext(); ) {
					FreightItem item = it.next();
					if (item.getVolume() <= 0) {
						it.remove();

						if (contentViews.size() > 0) {
							final ArrayList<FreightItem> itemsCopy = getItemsCopy();
							for (FreightStoreContentsView v : contentViews) {
								v.rowsDeleted(changedIdx, changedIdx, itemsCopy);
							}
						}

					} else {

						changedIdx++;

					}
				}

				// After the row deletions, contents views also get the whole list, which also
				// carries the volume changes of stacks that were only shrunk.
				if (contentViews.size() > 0) {
					final ArrayList<FreightItem> itemsCopy = getItemsCopy();
					for (FreightStoreContentsView v : contentViews) {
						v.update(itemsCopy);
					}
				}

				return minCopies;

			}
		} finally {
			lock.unlock();
		}
	}

	public long acquire(final FreightType type, final List<FreightItem> availableTarget, final long quantity) {
		// Delegates with a filter that accepts every sub-type.
		return acquire(type, FreightSubTypeFilter.ACCEPT_ALL, availableTarget, quantity);
	}

	/**
	 * As acquire(type, availableTarget, quantity), but each stack gives only as much as the filter
	 * accepts of its sub-type.
	 */
	public long acquire(final FreightType type, final FreightSubTypeFilter filter, final List<FreightItem> availableTarget, final long quantity) {

		ReentrantLock lock = getLock();
		lock.lock();
		try {

			if (quantity == 0) {

				return 0;

			} else {

				// Returns early when the type holds nothing, which also leaves the stack list and
				// views untouched.
				long totalLoad = getLoad(type);
				if (totalLoad == 0) {
					return 0;
				}
				long remainingToAcquire = quantity;
				long totalAcquired = 0;

				for (int i = 0; i<items.size(); i++) {

					FreightItem item = items.get(i);
					long volume = item.getVolume();

					if (item.getType() == type) {

						// The filter says how much of the offered amount, up to the smaller of the
						// stack and what is still wanted, it takes for that sub-type. Zero skips
						// the stack.
						final long accepted = filter.accepts(item.getSubType(), Math.min(volume, remainingToAcquire));
						if (accepted > 0) {
							FreightItem partialCopy = item.partialCopy(accepted);
							availableTarget.add(partialCopy);
							item.incAndGetVolume(-accepted);
							incLoad(partialCopy.getType(), -accepted);
							totalAcquired += accepted;
							remainingToAcquire -= accepted;
							if (remainingToAcquire == 0) {
								break;
							}
						}
					}

				}

				// remove the empty items

				int changedIdx = 0;
				for (Iterator<FreightItem> it=items.iterator(); it.hasNext(); ) {
					FreightItem item = it.next();
					if (item.getVolume() <= 0) {
						it.remove();

						if (contentViews.size() > 0) {
							final ArrayList<FreightItem> itemsCopy = getItemsCopy();
							for (FreightStoreContentsView v : contentViews) {
								v.rowsDeleted(changedIdx, changedIdx, itemsCopy);
							}
						}

					} else {

						changedIdx++;

					}
				}

				if (contentViews.size() > 0) {
					final ArrayList<FreightItem> itemsCopy = getItemsCopy();
					for (FreightStoreContentsView v : contentViews) {
						v.update(itemsCopy);
					}
				}

				return totalAcquired;

			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * The candidate types for acquireLuxuries. Order matters, because on equal loads the earlier
	 * type is chosen.
	 */
	private static final FreightType[] LUXURIES = {
			FreightType.MERCHANDISE_BEVERAGE,
			FreightType.MERCHANDISE_ESSENTIAL_OILS, 
			FreightType.MERCHANDISE_FLOWERS, 
			FreightType.MERCHANDISE_FRUIT, 
			FreightType.MERCHANDISE_GEMSTONES, 
			FreightType.MERCHANDISE_MINERALS_ORNAMENTAL, 
			FreightType.MERCHANDISE_PETS, 
			FreightType.MERCHANDISE_PSYCHOACTIVE, 
			FreightType.MERCHANDISE_SPICES
	};

	/**
	 * Chooses the single luxury type with the largest load, where ties keep the earlier one, and
	 * removes min(that load, quantity) from its stacks. The removed volume goes to no target list;
	 * it simply leaves the store. Example: spices 40, fruit 40 and gemstones 90 with quantity 50
	 * take 50 gemstones. The method returns the amount removed, or 0 when no luxury is held.
	 */
	public long acquireLuxuries(final long quantity) {

		ReentrantLock lock = getLock();
		lock.lock();
		try {

			if (quantity == 0) {

				return 0;

			} else {

				FreightType mostValuableLuxury = null;
				long highestQuantityLuxury = 0;

				// find the luxury with the highest load

				for (int i=0; i<LUXURIES.length; i++) {
					FreightType luxuryType = LUXURIES[i];
					long typeLoad = getLoad(luxuryType);
					if (typeLoad > 0) {
						if (mostValuableLuxury == null) {
							mostValuableLuxury = luxuryType;
							highestQuantityLuxury = typeLoad;
						} else if (typeLoad > highestQuantityLuxury) {
							mostValuableLuxury = luxuryType;
							highestQuantityLuxury = typeLoad;
						}
					}
				}

				long luxuriesAcquired = Math.min(highestQuantityLuxury, quantity);

				if (luxuriesAcquired == 0 || mostValuableLuxury == null) {
					return 0;
				} else {

					long remainingLuxuryToAcquire = luxuriesAcquired;

					for (int i = 0; i<items.size(); i++) {

						FreightItem item = items.get(i);

						if (item.getType() == mostValuableLuxury) {

							long volume = item.getVolume();

							if (volume >= remainingLuxuryToAcquire) {

								item.incAndGetVolume(-remainingLuxuryToAcquire);
								incLoad(mostValuableLuxury, -remainingLuxuryToAcquire);

								break;

							} else {

								item.incAndGetVolume(-volume);
								incLoad(mostValuableLuxury, -volume);
								remainingLuxuryToAcquire -= volume;

							}

						}

					}

					// remove the empty items

					int changedIdx = 0;
					for (Iterator<FreightItem> it=items.iterator(); it.hasNext(); ) {
						FreightItem item = it.next();
						if (item.getVolume() <= 0) {
							it.remove();

							if (contentViews.size() > 0) {
								final ArrayList<FreightItem> itemsCopy = getItemsCopy();
								for (FreightStoreContentsView v : contentViews) {
									v.rowsDeleted(changedIdx, changedIdx, itemsCopy);
								}
							}

						} else {

							changedIdx++;

						}
					}

					if (contentViews.size() > 0) {
						final ArrayList<FreightItem> itemsCopy = getItemsCopy();
						for (FreightStoreContentsView v : contentViews) {
							v.update(itemsCopy);
						}
					}

					return luxuriesAcquired;

				}
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * All or nothing: every manifest item is planned, and each one that cannot be met adds its
	 * type to missing, so the caller learns every shortfall. If any are missing, nothing is
	 * removed and false is returned. Otherwise each plan moves a partial copy into availableCrate.
	 */
	public boolean acquire(final List<ManifestItem> required, final List<FreightItem> availableCrate, final List<FreightType> missing) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			final List<Acquisition> acquisitions = new LinkedList<>();
			for (final ManifestItem mi : required) {
				if (seek(mi, acquisitions)) {
					// success
				} else {
					missing.add(mi.getType());
				}
			}
			if (missing.size() > 0) {
				return false;
			}
			for (final Acquisition acquisition : acquisitions) {
				final FreightItem partialCopy = acquisition.item.partialCopy(acquisition.quantity);
				availableCrate.add(partialCopy);
				acquisition.item.incAndGetVolume(-acquisition.quantity);
				incLoad(partialCopy.getType(), -acquisition.quantity);
			}

			// remove the empty items

			int changedIdx = 0;
			for (Iterator<FreightItem> it=items.iterator(); it.hasNext(); ) {
				FreightItem item = it.next();
				if (item.getVolume() <= 0) {
					it.remove();
					if (contentViews.size() > 0) {
						final ArrayList<FreightItem> itemsCopy = getItemsCopy();
						for (FreightStoreContentsView v : contentViews) {
							v.rowsDeleted(changedIdx, changedIdx, itemsCopy);
						}
					}
				} else {
					changedIdx++;
				}
			}

			if (contentViews.size() > 0) {
				final ArrayList<FreightItem> itemsCopy = getItemsCopy();
				for (FreightStoreContentsView v : contentViews) {
					v.update(itemsCopy);
				}
			}

			return true;
		} finally {
			lock.unlock();
		}

	}

	public long getImportAmount(final FreightType freightType) {
		return getImportAmount(freightType.ordinal());
	}
	
	public long getExportAmount(final FreightType freightType) {
		return getExportAmount(freightType.ordinal());
	}
	
	/**
	 * With an import threshold set, this is the room for the type under its limit, floored at
	 * zero; without a threshold it is 0. It does not test whether the load is under the threshold;
	 * importRequested makes that test.
	 */
	private long getImportAmount(int i) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			Long importThreshold = scuImportThresholds.get(i);
			if (importThreshold==null) {
				return 0;
			} else {
				long availableCapacity = getAvailableCapacity(i, true);
				return Math.max(0, availableCapacity);
			}
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * For each type with a limit, dumps its surplus from the earliest stacks. Example: limit 300
	 * with a type load of 340 dumps 40. This is the way to shed load after capacity or limits
	 * shrink.
	 */
	public void dumpOverLimit() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (load <= 0) return;
			for (int i=0; i<scuLimits.length(); i++) {
				Long scuLimit = scuLimits.get(i);
				if (scuLimit != null) {
					long typeLoad = typeLoads.get(i);
					long overLoad =  typeLoad - scuLimit;
					if (overLoad > 0) {
						dump(freightTypes[i], overLoad);
					}
				}
			}
		} finally {
			lock.unlock();
		}
	}

	private boolean importRequested(final FreightType freightType) {
		return importRequested(freightType.ordinal());
	}
	
	/**
	 * True only when an import threshold exists and the type load is strictly below it.
	 */
	private boolean importRequested(final int freightTypeIdx) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			final Long importThreshold = scuImportThresholds.get(freightTypeIdx);
			if (importThreshold==null) {
				return false; 
			}
			if (typeLoads.get(freightTypeIdx) >= importThreshold) {
				return false; 
			} else {
				return true;
			}
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * Surplus above the export threshold. Example: threshold 200 with a load of 260 gives 60. No
	 * threshold, or a load at or below it, gives 0.
	 */
	public long getExportAmount(final int freightTypeIdx) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			final Long exportThreshold = scuExportThresholds.get(freightTypeIdx);
			if (exportThreshold == null) {
				return 0;
			}
			long typeLoad = typeLoads.get(freightTypeIdx);
			if (typeLoad <= exportThreshold) {
				return 0;
			}
			return typeLoad - exportThreshold;
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * True as soon as one type is both requested by the importer, whose load is under its
	 * threshold, and in surplus here. getExportsToFriendly asks only for import room, so it can
	 * list types this check skips.
	 */
	public boolean hasExportsToFriendly(final FreightStore importFreightStore) {
		if (importFreightStore.getAvailableCapacity() == 0) {
			return false;
		}
		for (int i=0; i<freightTypes.length; i++) {
			if (importFreightStore.importRequested(i)) {
				if (getExportAmount(i) > 0) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Also needs both price limits set and this store's export price at or below the importer's
	 * import price.
	 */
	public boolean hasExportsToForeign(final FreightStore importForeignFreightStore) {
		if (importForeignFreightStore.getAvailableCapacity() == 0) {
			return false;
		}
		for (int i=0; i<freightTypes.length; i++) {
			Long importPi = importForeignFreightStore.limits.getImportLimitPrice(i);
			Long exportPi = limits.getExportLimitPrice(i);
			if (importPi!=null && exportPi!=null) {
				if (importForeignFreightStore.importRequested(i) && getExportAmount(i)>0) {
					if (exportPi <= importPi) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Every demand's model must be a TributeFactionDemandModel, because of the cast. A full
	 * importer returns false at once.
	 */
	public boolean hasTributeFor(
			final FreightStore tributorFactionFreightStore, 
			final Map<FreightType, FactionDemand> factionDemands) {
		if (tributorFactionFreightStore.getAvailableCapacity() == 0) {
			return false;
		}
		for (Map.Entry<FreightType, FactionDemand> entry : factionDemands.entrySet()) {
			FreightType freightType = entry.getKey();
			// A demand already delivered in full owes nothing more.
			if (((TributeFactionDemandModel) entry.getValue().getModel()).getRemainingQuantity().signum() > 0
					&& tributorFactionFreightStore.importRequested(freightType)) {
				if (getExportAmount(freightType)>0) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Quantity is the smallest of the tributor's import room, the demand's remaining quantity and
	 * this store's surplus, at price 0. Example: room 500, remaining 120 and surplus 80 give 80.
	 * The BigInteger min keeps a large remaining value from overflowing, and a zero or negative
	 * result is skipped.
	 */
	public List<TradeItem> getTributeFor(
			final FreightStore tributorFactionFreightStore, 
			final Map<FreightType, FactionDemand> factionDemands) {
		final List<TradeItem> rv = new LinkedList<>();
		for (Map.Entry<FreightType, FactionDemand> entry : factionDemands.entrySet()) {
			FreightType freightType = entry.getKey();
			FactionDemand factionDemand = entry.getValue();
			TributeFactionDemandModel tributeDemand = (TributeFactionDemandModel)factionDemand.getModel();
			long importAmount = tributorFactionFreightStore.getImportAmount(freightType);
			importAmount = tributeDemand.getRemainingQuantity().min(java.math.BigInteger.valueOf(importAmount)).longValue();
			if (importAmount>0) {
				long exportAmount = getExportAmount(freightType);
				if (exportAmount>0) {
					long quantity = Math.min(importAmount, exportAmount);
					rv.add(new TradeItem(freightType, quantity, 0));
				}
			}
		}
		return rv;
	}
	
	/**
	 * Quantity is the smaller of the importer's room and this store's export surplus, at price 0.
	 */
	public List<TradeItem> getExportsToFriendly(final FreightStore importFreightStore) {
		final List<TradeItem> rv = new LinkedList<>();
		for (int i=0; i<freightTypes.length; i++) {
			long importAmount = importFreightStore.getImportAmount(i);
			if (importAmount>0) {
				long exportAmount = getExportAmount(i);
				if (exportAmount>0) {
					long quantity = Math.min(importAmount, exportAmount);
					rv.add(new TradeItem(freightTypes[i], quantity, 0));
				}
			}
		}
		return rv;
	}
	
	/**
	 * Ignores thresholds on both sides: offers the whole type load, bounded by the importer's room
	 * under its type limit.
	 */
	public List<TradeItem> getDistributionToFriendly(final FreightStore importFreightStore) {
		final List<TradeItem> rv = new LinkedList<>();
		for (int i=0; i<freightTypes.length; i++) {
			long importAmount = importFreightStore.getAvailableCapacity(i, true);
			if (importAmount>0) {
				long exportAmount = getLoad(i);
				if (exportAmount>0) {
					long quantity = Math.min(importAmount, exportAmount);
					rv.add(new TradeItem(freightTypes[i], quantity, 0));
				}
			}
		}
		return rv;
	}
	
	/**
	 * A trade exists only when this store's export price limit is at or below the importer's
	 * import price limit. Example: export 8 and import 10 trade at 10 when
	 * unitPriceAsImportUnitPrice is true, and at 8 otherwise.
	 */
	public List<TradeItem> getExportsToForeign(final FreightStore importForeignFreightStore, final boolean unitPriceAsImportUnitPrice) {
		final List<TradeItem> rv = new LinkedList<>();
		for (int i=0; i<freightTypes.length; i++) {
			Long importPi = importForeignFreightStore.limits.getImportLimitPrice(i);
			Long exportPi = limits.getExportLimitPrice(i);
			if (importPi!=null && exportPi!=null) {
				if (exportPi <= importPi) {
					long unitPrice;
					if (unitPriceAsImportUnitPrice) {
						unitPrice = importPi;
					} else {
						unitPrice = exportPi;
					}
					long availableImport = importForeignFreightStore.getImportAmount(i);
					long availableExport = getExportAmount(i);
					if (availableImport>0 && availableExport>0) {
						long quantity = Math.min(availableImport, availableExport);
						rv.add(new TradeItem(freightTypes[i], quantity, unitPrice));
					}
				}
			}
		}
		return rv;
	}
	
	/**
	 * The same test as the unfiltered version, restricted to types in freightTypeSet.
	 */
	public boolean hasExportsToFriendly(final FreightStore importFreightStore, final FreightTypeSet freightTypeSet) {
		if (importFreightStore.getAvailableCapacity() == 0) {
			return false;
		}
		for (int i=0; i<freightTypes.length; i++) {
			if (freightTypeSet.contains(freightTypes[i])) {
				if (importFreightStore.importRequested(i)) {
					if (getExportAmount(i) > 0) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Walks the set's own types instead of every ordinal, with the same price and surplus tests as
	 * the unfiltered version.
	 */
	public boolean hasExportsToForeign(final FreightStore importForeignFreightStore, final FreightTypeSet freightTypeSet) {
		if (importForeignFreightStore.getAvailableCapacity() == 0) {
			return false;
		}
		for (FreightType freightType : freightTypeSet.getTypes()) {
			int typeIdx = freightType.ordinal();
			Long importPi = importForeignFreightStore.limits.getImportLimitPrice(typeIdx);
			Long exportPi = limits.getExportLimitPrice(typeIdx);
			if (importPi!=null && exportPi!=null) {
				if (importForeignFreightStore.importRequested(typeIdx) && getExportAmount(typeIdx)>0) {
					if (exportPi <= importPi) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public List<TradeItem> getExportsToFriendly(final FreightStore importFreightStore, final FreightTypeSet freightTypeSet) {
		final List<TradeItem> rv = new LinkedList<>();
		for (int i=0; i<freightTypes.length; i++) {
			if (freightTypeSet.contains(freightTypes[i])) {
				long importAmount = importFreightStore.getImportAmount(i);
				if (importAmount>0) {
					long exportAmount = getExportAmount(i);
					if (exportAmount>0) {
						long quantity = Math.min(importAmount, exportAmount);
						rv.add(new TradeItem(freightTypes[i], quantity, 0));
					}
				}
			}
		}
		return rv;
	}
	
	public List<TradeItem> getExportsToForeign(final FreightStore importForeignFreightStore, final FreightTypeSet freightTypeSet, final boolean unitPriceAsImportUnitPrice) {
		final List<TradeItem> rv = new LinkedList<>();
		for (FreightType freightType : freightTypeSet.getTypes()) {
			int typeIdx = freightType.ordinal();
			Long importPi = importForeignFreightStore.limits.getImportLimitPrice(typeIdx);
			Long exportPi = limits.getExportLimitPrice(typeIdx);
			if (importPi!=null && exportPi!=null) {
				if (exportPi <= importPi) {
					long unitPrice;
					if (unitPriceAsImportUnitPrice) {
						unitPrice = importPi;
					} else {
						unitPrice = exportPi;
					}
					long availableImport = importForeignFreightStore.getImportAmount(typeIdx);
					long availableExport = getExportAmount(typeIdx);
					if (availableImport>0 && availableExport>0) {
						long quantity = Math.min(availableImport, availableExport);
						rv.add(new TradeItem(freightType, quantity, unitPrice));
					}
				}
			}
		}
		return rv;
	}
	
	public void transferTo(final FreightType freightType, final long quantity, final FreightStore to) {
		transferTo(freightType, quantity, to, true);
	}
	
	/**
	 * The cap taken up front always uses the destination's room under its type limit; checkLimit
	 * only reaches transferImpl. The method then walks the type's stacks, and when a stack is
	 * emptied and removed the index steps back so the next stack is not skipped.
	 */
	public void transferTo(final FreightType freightType, long quantity, final FreightStore to, boolean checkLimit) {
		
		ReentrantLock lock = getLock();
		lock.lock();
		try {

			final long availableCapacity = to.getAvailableCapacity(freightType);
			if (availableCapacity < quantity) {
				quantity = Math.max(0, availableCapacity);
			}

			for (int i=0; i<items.size(); i++) {
				FreightItem item = items.get(i);
				if (item.getType().equals(freightType)) {
					long transferred = transferImpl(i, item, quantity, to, checkLimit);
					quantity -= transferred;
					if (quantity <= 0) {
						break;
					} else {
						if (item.getVolume() <= 0) {
							i--;
						}
					}
				}
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Moves every stack into superFreightStore, ignoring its type limits but bounded by its
	 * capacity. clear() then empties this store, so volume the other store could not take is
	 * dropped. Only contents views are told here, because clear skips incLoad.
	 */
	public void mergeWith(final FreightStore superFreightStore) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			for (FreightItem i : items) {
				superFreightStore.addUpdateImpl(i, false);
			}

			clear();

			if (contentViews.size() > 0) {
				final ArrayList<FreightItem> itemsCopy = getItemsCopy();
				for (FreightStoreContentsView v : contentViews) {
					v.tableDataChanged(itemsCopy);
				}
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Marks the store destroyed, destroys any stack that is Destructable, detaches from the limits
	 * and pushes a last quote refresh. The stacks stay in the list.
	 */
	@Override
	public void destroy()  {

		ReentrantLock lock = getLock();
		lock.lock();
		try {

			destroyed = true;

			for (FreightItem item : items) {

				if (item instanceof Destructable) {

					((Destructable)item).destroy();
				}
			}

			limits.removeFreightStoreLimitsListener(this);

			updateMarketListeners();

		} finally {
			lock.unlock();
		}
	}

	@Override
	public boolean isDestroyed() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return destroyed;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * One lock shared by every store, so a transfer between two stores holds a single lock.
	 * Reentrancy lets the public methods call each other.
	 */
	private final ReentrantLock getLock() {
		return BigLock.getLock();
	}
	
	public String getDescription() {
		return description;
	}
	
	/**
	 * Returns the live list; changes made through it bypass load bookkeeping and notifications.
	 */
	public List<FreightItem> getItems() {
		return items;
	}
	
	public void decay(int basisPoints) {
		if (this.items.size() == 0) {
			return;
		}
		
		// Works on an array snapshot because delete removes emptied stacks from the field while
		// the loop runs.
		FreightItem[] items = this.items.toArray(new FreightItem[this.items.size()]);
		long[] deletions = new long[items.length];
		long totalDelete = 0;
		// Removes basis points of load: first each stack's proportional share rounded down, then
		// the remainder one unit at a time at random, weighted by each stack's volume still
		// undeleted. Example: load 1000 at 150 bp gives 15; stacks of 333 and 667 give 4 and 10,
		// leaving 1 to pick at random from 986 units. This needs init to have set the context.
		long quantity = load * basisPoints / 10000;

		for (int i=0; i<items.length; i++) {
			long delete = (long) ((double)items[i].getVolume() * (double)quantity / (double)load);
			deletions[i] = delete;
			totalDelete += delete;
		}

		long subLoad = load - totalDelete;
		long remainingDeletion = quantity - totalDelete;

		while (remainingDeletion > 0) {
			long idx = Math.abs(context.getRandomizer().nextLong()) % (subLoad);
			for (int i=0; i<items.length; i++) {
				long subQ = items[i].getVolume() - deletions[i];
				if (idx < subQ) {
					deletions[i]++;
					break;
				} else {
					idx -= subQ;
				}
			}
			subLoad--;
			remainingDeletion--;
		}

		for (int i=0; i<items.length; i++) {
			delete(items[i], deletions[i]);
		}
	}
	
	public void destroyCapacity(final long destroyedCapacity) {
		if (capacity == 0 || this.items.size() == 0) {
			return;
		}
		
		// The first pass removes from each stack volume * destroyedCapacity / capacity, rounded
		// down. For example, a stack of 600 with capacity 1000 and 200 destroyed loses 120. The
		// random pass then runs only while the remainingDeletion computed below is positive.
		// Capacity itself is not changed here.
		FreightItem[] items = this.items.toArray(new FreightItem[this.items.size()]);
		long[] deletions = new long[items.length];
		long remainingToDistribute = destroyedCapacity;
		long totalDelete = 0;
		
		for (int i=0; i<items.length; i++) {
			long delete = (long) ((double)items[i].getVolume() * (double)destroyedCapacity / (double)capacity);
			deletions[i] = delete;
			remainingToDistribute -= delete;
			totalDelete += delete;
		}
		
		long subLoad = load - totalDelete;
		long remainingDeletion = subLoad - (capacity - remainingToDistribute);
		
		while (remainingDeletion > 0) {
			long idx = Math.abs(context.getRandomizer().nextLong()) % (subLoad);
			for (int i=0; i<items.length; i++) {
				long subQ = items[i].getVolume() - deletions[i];
				if (idx < subQ) {
					deletions[i]++;
					break;
				} else {
					idx -= subQ;
				}
			}
			subLoad--;
			remainingDeletion--;
		}
		
		for (int i=0; i<items.length; i++) {
			delete(items[i], deletions[i]);
		}
	}

	/**
	 * Clamps the deletion to the stack's volume and reduces the totals. An emptied stack is found
	 * by indexOf and removed with a row deletion, while a shrunk stack sends the whole list to
	 * contents views.
	 */
	private void delete(FreightItem item, long deletion) {
		if (deletion <= 0) {
			return;
		}
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (deletion > item.getVolume()) {
				deletion = item.getVolume();
			}
			item.incAndGetVolume(-deletion);
			incLoad(item.getType(), -deletion);
			if (item.getVolume() <= 0) {
				int idx = items.indexOf(item);
				if (idx>=0) {
					items.remove(idx);
					if (contentViews.size() > 0) {
						final ArrayList<FreightItem> itemsCopy = getItemsCopy();
						for (FreightStoreContentsView v : contentViews) {
							v.rowsDeleted(idx, idx, itemsCopy);
						}
					}
				}
			} else {
				if (contentViews.size() > 0) {
					final ArrayList<FreightItem> itemsCopy = getItemsCopy();
					for (FreightStoreContentsView v : contentViews) {
						v.update(itemsCopy);
					}
				}
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Called by the limits object when one type's settings change. It uses the values passed in
	 * rather than reading them back, rechecks that type's alert, then updates one limit-view row,
	 * the quotes and the capacity listeners for that type.
	 */
	@Override
	public void freightStoreLimitsUpdated(
			FreightStoreLimits limits, 
			FreightType type,
			final int limit, 
			final Integer importThreshold,
			final Integer exportThreshold,
			final Integer alertThreshold,
			final Long importPriceLimit,
			final Long exportPriceLimit) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			final int typeIdx = type.ordinal();

			// This recomputes only the one changed type, using the same basis-point scaling as
			// calcSCULimits. The limit and every threshold are rounded with Math.round, as there.
			final long scuLimit = Math.round(((double)capacity)*limit / 10000.0);
			scuLimits.set(typeIdx, scuLimit);
			if (importThreshold!=null) {
				long scuIt = Math.round(((double)scuLimit)*importThreshold / 10000.0);
				scuImportThresholds.set(typeIdx, scuIt);
			} else {
				scuImportThresholds.set(typeIdx, null);
			}
			if (exportThreshold!=null) {
				long scuEt = Math.round(((double)scuLimit)*exportThreshold / 10000.0);
				scuExportThresholds.set(typeIdx, scuEt);
			} else {
				scuExportThresholds.set(typeIdx, null);
			}
			if (alertThreshold!=null) {
				final long scuAt = Math.round(((double)scuLimit)*alertThreshold / 10000.0);
				scuAlertThresholds.set(typeIdx, scuAt);
			} else {
				scuAlertThresholds.set(typeIdx, null);
			}

			checkLimit(typeIdx);

			if (limitViews.size() > 0) {
				final long[] typeLoadsCopy = getTypeLoadsCopy();
				final Long[] typeImportThresholdsCopy = getTypeImportThresholdsCopy();
				final Long[] typeExportThresholdsCopy = getTypeExportThresholdsCopy();
				final Long[] typeAlertThresholdsCopy = getTypeAlertThresholdsCopy();
				final long[] typeLimitsCopy = getTypeLimitsCopy();
				final int[] typeBPLimitsCopy = getTypeBPLimitsCopy();
				final Long[] typeImportLimitPricesCopy = getTypeImportLimitPricesCopy();
				final Long[] typeExportLimitPricesCopy = getTypeExportLimitPricesCopy();

				for (FreightStoreLimitsView v : limitViews) {
					v.rowsUpdated(typeIdx, typeIdx, typeLoadsCopy, typeImportThresholdsCopy, typeExportThresholdsCopy, typeAlertThresholdsCopy, typeLimitsCopy, typeBPLimitsCopy, typeImportLimitPricesCopy, typeExportLimitPricesCopy);
				}
			}
			
			updateMarketListeners();
			
			for (FreightStoreCapacityListener l : capacityListeners) {
				l.freightStoreCapacityChanged(this, type);
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Quotes are built only when someone listens, and all listeners receive the same list object.
	 */
	private void updateMarketListeners() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (marketListeners.size() > 0) {
				final ArrayList<MarketQuote> marketQuotes = getMarketQuotes();
				for (FreightStoreMarketListener l : marketListeners) {
					l.quoteImage(this, marketQuotes);
				}
			}
		} finally {
			lock.unlock();
		}
	}

	public boolean isAlertsPacified() {
		return alertsPacified;
	}
	
	public boolean isAlerted(final FreightType freightType) {
		return isAlerted(freightType.ordinal());
	}
	
	/**
	 * Pacifying hides alerts here even though alerted[] keeps tracking them.
	 */
	private boolean isAlerted(final int i) {
		if (alertsPacified) {
			return false;
		} else {
			return alerted[i];
		}
	}

	/**
	 * Pacifying sends a removal for each active alert, and unpacifying sends them as added again.
	 * Setting the same value twice repeats the notifications.
	 */
	public void setAlertsPacified(boolean b) {
		this.alertsPacified = b;
		if (b) {
			for (int i=0; i<freightTypes.length; i++) {
				if (alerted[i]) {
					for (FreightStoreAlertListener l : alertListeners) {
						l.freightStoreLimitAlertRemoved(this, freightTypes[i]);
					}
				}
			}
		} else {
			for (int i=0; i<freightTypes.length; i++) {
				if (alerted[i]) {
					for (FreightStoreAlertListener l : alertListeners) {
						l.freightStoreLimitAlertAdded(this, freightTypes[i]);
					}
				}
			}
		}
	}
	
	private static final class MultipleAcquisition {
		private final ManifestItem item;
		private final long multiples;
		public MultipleAcquisition(final ManifestItem item, final long multiples) {
			this.item = item;
			this.multiples = multiples;
		}
	}
	
	/**
	 * One planned removal of quantity from a specific stack, matched by reference in planned().
	 */
	private static final class Acquisition {
		private final FreightItem item;
		private final long quantity;
		public Acquisition(final FreightItem item, final long quantity) {
			this.item = item;
			this.quantity = quantity;
		}
	}
	
}
