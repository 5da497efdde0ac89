/*
 * Builds a table model with one row per inhabitant model of a fleet: species, inhabitants against
 * an upper bound derived from the species limit, and whether reproduction is allowed. It also owns
 * two progress bars: total inhabitants against accommodation, and supply days capped at 512. It
 * listens to the fleet and to the fleet's current InhabitantLimits. Each handler defers its work
 * to the Swing event thread, where the row list, cached totals and bars are updated and table
 * events are fired. dispose unregisters both listeners on the event thread.
 */
package diaspora.solar.object.fleet;

import diaspora.renderer.LongProgress;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.species.InhabitantLimits;
import diaspora.species.InhabitantLimitsListener;
import diaspora.species.InhabitantModel;
import diaspora.species.Species;
import diaspora.swing.DProgressBar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * フリートの種族ごとの状態を表示するテーブル
 */
public class FleetSpeciesView extends AbstractTableModel implements FleetListener, InhabitantLimitsListener {

	public static final int
		COL_SPECIES = 0, // 種族
		COL_INHABITANTS = 1, // 住民数（キャパとの割合も）
		COL_REPRODUCTION = 2; // 産めよ増やせよ

	// プログレスバーの設定
	private static final int PROG_MAX = 10000;

	private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0");

	private final Fleet fleet;
	/**
	 * Not final, because fleetInhabitantLimitsChanged swaps it. It is always the limits object
	 * this view is registered with.
	 */
	private InhabitantLimits limits;

	private final JProgressBar pbAccommodation = new DProgressBar(0, PROG_MAX);
	/**
	 * Covers 0..512 days; anything longer is shown as "512+".
	 */
	private final JProgressBar pbSupplies = new DProgressBar(0, 512);

	/**
	 * Cached inputs for the accommodation bar. totalInhabitants is re-read from the fleet, while
	 * accommodation and supplyDays come from event arguments.
	 */
	private long totalInhabitants = 0;
	private long accommodation = 0;
	private long supplyDays = 0;

	/**
	 * Row order is list order. Rows are only appended or the list rebuilt, and both paths fire
	 * matching table events.
	 */
	private final ArrayList<InhabitantModel> models = new ArrayList<InhabitantModel>();

	/**
	 * コンストラクタ
	 * @param fleet
	 */
	public FleetSpeciesView(Fleet fleet) {
		this.fleet = fleet;
		this.limits = fleet.getInhabitantLimits();
		pbAccommodation.setStringPainted(true);
		pbSupplies.setStringPainted(true);
		// Initial rows come from the fleet here. The cached totals stay 0 and the bars are not
		// refreshed until the first fleet event.
		for(InhabitantModel m : fleet.getInhabitantModels()) {
			models.add(m);
		}
		fleet.addFleetListener(this);
		limits.addInhabitantLimitsListener(this);
	}

	/**
	 * 種族モデルの取得
	 * @param row テーブル行
	 */
	public InhabitantModel getModel(int row) {
		return models.get(row);
	}

	public void dispose() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				fleet.removeFleetListener(FleetSpeciesView.this);
				limits.removeInhabitantLimitsListener(FleetSpeciesView.this);
			}
		});
	}

	public int getRowCount() {
		return models.size();
	}

	public int getColumnCount() {
		return 3;
	}

	@Override
	public String getColumnName(int column) {
		switch(column) {
		case COL_SPECIES:
			return "Species";
		case COL_INHABITANTS:
			return "Inhabitants";
		case COL_REPRODUCTION:
			return "Reproduction";
		}
		return "col " + column;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		switch(column) {
		case COL_SPECIES:
			return Species.class;
		case COL_INHABITANTS:
			return LongProgress.class;
		case COL_REPRODUCTION:
			return Boolean.class;
		}
		return Object.class;
	}

	public Object getValueAt(int row, int column) {
		InhabitantModel model = models.get(row);
		switch(column) {
		case COL_SPECIES:
			return model.getSpecies();
		case COL_INHABITANTS:
		{
			// The limit is read as parts per 10,000 of total accommodation. For example, a limit
			// of 2500 with accommodation 8000 gives an upper bound of 2000.
			long upper = (long)((double)limits.getBPLimit(model.getSpecies()) * fleet.getTotalAccommodation() / PROG_MAX);
			return new LongProgress(model.getTotalInhabitants(), upper);
		}
		case COL_REPRODUCTION:
			// The column is true when the species is not reproduction-restricted.
			return !limits.isReproductionRestricted(model.getSpecies());
		}
		return null;
	}

	public void fleetImage(Fleet fleet, Collection<FleetMember> members, final long accommodation, Collection<InhabitantModel> models, final long supplyDays, long resources) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				recalcInhabitants();
				recalcAccommodation(accommodation);
				recalcSupplies(supplyDays);
			}
		});
	}

	public void fleetMemberAdded(Fleet fleet, FleetMember member) {
	}

	public void fleetMemberRemoved(Fleet fleet, FleetMember member) {
	}

	public void fleetInhabitantsUpdated(Fleet fleet, final InhabitantModel model) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The model is appended as a new row only if it is not already listed; every row
				// is then refreshed.
				if(models.indexOf(model) < 0) {
					int index = models.size();
					models.add(model);
					fireTableRowsInserted(index, index);
				}
				recalcInhabitants();
			}
		});
	}

	public void fleetInhabitantsUpdated(Fleet fleet) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The list is rebuilt from the fleet, and only the size difference is reported.
				// For example, going from 3 to 2 models deletes row 2, and from 2 to 4 inserts
				// rows 2..3. The remaining rows are refreshed by recalcInhabitants.
				int beforeSize = models.size();
				models.clear();
				for(InhabitantModel model : fleet.getInhabitantModels()) {
					models.add(model);
				}
				if(models.size() > beforeSize) {
					fireTableRowsInserted(beforeSize, models.size() - 1);
				} else if(models.size() < beforeSize) {
					fireTableRowsDeleted(models.size(), beforeSize - 1);
				}
				recalcInhabitants();
			}
		});
	}

	public void fleetAccommodationUpdated(Fleet fleet, final long accommodation) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				recalcAccommodation(accommodation);
			}
		});
	}

	public void fleetSuppliesUpdated(Fleet fleet, final long supplyDays, long resources) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				recalcSupplies(supplyDays);
			}
		});
	}

	public void fleetInhabitantLimitsChanged(Fleet fleet, InhabitantLimits limits) {
		// Listener registration moves from the old limits to the new one immediately on the
		// calling thread; only the refresh is deferred.
		this.limits.removeInhabitantLimitsListener(this);
		this.limits = limits;
		limits.addInhabitantLimitsListener(this);
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				recalcInhabitants();
			}
		});
	}

	public JProgressBar getAccommodationProgress() {
		return pbAccommodation;
	}

	public JProgressBar getSuppliesProgress() {
		return pbSupplies;
	}

	private void updateAccommodationProgressBarImpl() {
		// With no positive accommodation the bar is shown full with the raw counts, which avoids
		// dividing by zero.
		if(accommodation <= 0) {
			pbAccommodation.setValue(PROG_MAX);
			pbAccommodation.setString(String.format("%s / %s", DECIMAL_FORMAT.format(totalInhabitants), DECIMAL_FORMAT.format(accommodation)));
		} else {
			// Example: 1500 inhabitants in accommodation 6000 gives 2500, a quarter of the bar.
			int value = (int)(totalInhabitants * (double)PROG_MAX / accommodation);
			pbAccommodation.setValue(value);
			pbAccommodation.setString(String.format("%s / %s", DECIMAL_FORMAT.format(totalInhabitants), DECIMAL_FORMAT.format(accommodation)));
		}
	}

	private void updateSuppliesProgressBarImpl() {
		if(supplyDays > 512) {
			pbSupplies.setValue(512);
			pbSupplies.setString("512+");
		} else {
			pbSupplies.setValue((int)supplyDays);
			pbSupplies.setString(String.format("%s", DECIMAL_FORMAT.format(supplyDays)));
		}
	}

	private void recalcAccommodation(long accommodation) {
		this.accommodation = accommodation;
		updateAccommodationProgressBarImpl();
	}

	private void recalcSupplies(long supplyDays) {
		this.supplyDays = supplyDays;
		updateSuppliesProgressBarImpl();
	}

	private void recalcInhabitants() {
		// An update event is fired for every row, because a fleet or limits change can alter any
		// row's bound or flag.
		this.totalInhabitants = fleet.getTotalInhabitants();
		updateAccommodationProgressBarImpl();
		if(models.size() > 0) {
			fireTableRowsUpdated(0, models.size() - 1);
		}
	}

	public void inhabitantLimitsNameChanged(InhabitantLimits limits, String oldName, String newName) {
	}

	/**
	 * Adding, updating or removing a limit all trigger the same full refresh on the event thread.
	 */
	public void inhabitantLimitsAdded(InhabitantLimits limits, Species species, int min, int max) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				recalcInhabitants();
			}
		});
	}

	public void inhabitantLimitsUpdated(InhabitantLimits limits, Species species, int min, int max) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				recalcInhabitants();
			}
		});
	}

	public void inhabitantLimitsRemoved(InhabitantLimits limits, Species species) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				recalcInhabitants();
			}
		});
	}
}
//end of FleetSpeciesView.java
