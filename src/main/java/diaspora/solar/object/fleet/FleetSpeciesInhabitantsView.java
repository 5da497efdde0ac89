/*
 * Builds a table model for one inhabitant model of a fleet: one row per age that has at least one
 * male or female, plus the largest single male or female count over all ages. The constructor
 * registers it as a fleet listener. Whole-fleet image and inhabitant events, and events for its
 * own model, call recalcInhabitants, which rebuilds the rows on the Swing event thread and then
 * fires a full data change. dispose unregisters the listener on the event thread.
 */
package diaspora.solar.object.fleet;

import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.species.InhabitantLimits;
import diaspora.species.InhabitantModel;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * 種族ごとの年齢別住民数を表示するテーブルモデル
 */
public class FleetSpeciesInhabitantsView extends AbstractTableModel implements FleetListener {

	private final Fleet fleet;
	private final InhabitantModel model;

	/**
	 * Rows in ascending age order. The array is replaced whole, never changed in place. It starts
	 * empty, so the table shows nothing until the first recalculation.
	 */
	private Inhabitants[] inhabitants = new Inhabitants[0];
	/**
	 * Larger of males and females, taken over every age below getMaxAge, including empty ages. It
	 * is 0 when the model has no inhabitants; renderers scale their bars by it.
	 */
	private long maxInhabitantsBucket = 0;

	public static final int COL_AGE = 0;
	public static final int COL_MALE = 1;
	public static final int COL_FEMALE = 2;

	/**
	 * No recalculation runs here, so rows stay empty until the fleet sends an event.
	 */
	public FleetSpeciesInhabitantsView(Fleet fleet, InhabitantModel model) {
		this.fleet = fleet;
		this.model = model;
		fleet.addFleetListener(this);
	}

	public void dispose() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				fleet.removeFleetListener(FleetSpeciesInhabitantsView.this);
			}
		});
	}

	/**
	 * 各年齢バケット男女最大の住民数
	 */
	public long getMaxInhabitantsBucket() {
		return maxInhabitantsBucket;
	}

	public int getRowCount() {
		return inhabitants.length;
	}

	public int getColumnCount() {
		return 3;
	}

	@Override
	public String getColumnName(int column) {
		switch(column) {
		case COL_AGE:
			return "Age";
		case COL_MALE:
			return "Male";
		case COL_FEMALE:
			return "Female";
		}
		return "col " + column;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		switch(column) {
		case COL_AGE:
			return Integer.class;
		case COL_MALE:
		case COL_FEMALE:
			return Long.class;
		}
		return Object.class;
	}

	public Object getValueAt(int row, int column) {
		// The row is a model index, not a sorted view index. Values are boxed as Integer and Long,
		// which matches getColumnClass.
		Inhabitants inhabitants = this.inhabitants[row];
		switch(column) {
		case COL_AGE:
			return inhabitants.age;
		case COL_MALE:
			return inhabitants.males;
		case COL_FEMALE:
			return inhabitants.females;
		}
		return null;
	}

	@Override
	public void fleetImage(Fleet fleet, Collection<FleetMember> members, long accommodation, Collection<InhabitantModel> models, long supplyDays, long resources) {
		recalcInhabitants();
	}

	public void fleetMemberAdded(Fleet fleet, FleetMember member) {}
	public void fleetMemberRemoved(Fleet fleet, FleetMember member) {}
	public void fleetAccommodationUpdated(Fleet fleet, long accommodation) {}

	public void fleetInhabitantsUpdated(Fleet fleet, InhabitantModel model) {
		// Compared by identity, so updates for other species' models are ignored.
		if(this.model == model) {
			recalcInhabitants();
		}
	}

	public void fleetInhabitantsUpdated(Fleet fleet) {
		recalcInhabitants();
	}

	public void fleetSuppliesUpdated(Fleet fleet, long supplyDays, long resources) {}
	public void fleetInhabitantLimitsChanged(Fleet fleet, InhabitantLimits limits) {}

	public void recalcAccommodation(long accommodation) {}

	public void recalcInhabitants() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Example: with getMaxAge 3 and (males, females) of (0,0), (5,2), (0,7), rows are
				// made for ages 1 and 2, and the maximum is 7.
				final List<Inhabitants> list = new LinkedList<Inhabitants>();
				long maximum = 0;
				// With no inhabitants the loop is skipped, leaving no rows and a maximum of 0.
				if(model.getTotalInhabitants() > 0) {
					for(int age = 0; age < model.getMaxAge(); ++ age) {
						long males = model.getMales(age);
						long females = model.getFemales(age);
						maximum = Math.max(maximum, Math.max(males, females));
						if(males > 0 || females > 0) {
							list.add(new Inhabitants(age, males, females));
						}
					}
				}
				inhabitants = list.toArray(new Inhabitants[list.size()]);
				maxInhabitantsBucket = maximum;
				// The table is told of the change after both the array and the maximum have been
				// replaced.
				fireTableDataChanged();
			}
		});
	}

	private final class Inhabitants {
		private final int age;
		private final long males;
		private final long females;
		public Inhabitants(int age, long males, long females) {
			this.age = age; this.males = males; this.females = females;
		}
	}

	public int getAge(int row) {
		return inhabitants[row].age;
	}
	public long getMales(int row) {
		return inhabitants[row].males;
	}
	public long getFemales(int row) {
		return inhabitants[row].females;
	}
}
//end of FleetSpeciesInhabitantsView.java
