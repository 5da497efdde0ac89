/*
 * Builds a table model of a fleet's inhabitants by age, with male and female counts summed across
 * all inhabitant models, plus two progress bars for accommodation use and days of supplies. It
 * registers itself as a listener on the fleet and turns each relevant event into a recalc call.
 * Every recalc posts a task with invokeLater, and only those tasks write the cached fields, update
 * the bars and fire table changes, so this state is touched only on the Swing event thread.
 * dispose removes the listener, also on that thread.
 */
package diaspora.solar.object.fleet;

import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.species.InhabitantLimits;
import diaspora.species.InhabitantModel;
import diaspora.swing.DProgressBar;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class FleetInhabitantsView extends AbstractTableModel implements FleetListener, InhabitantsView
  {
    /**
     * Scale of the accommodation bar, giving a resolution of one ten-thousandth of capacity.
     */
    private static final int PROG_MAX = 10000;
    
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0");

    private final Fleet fleet;
    
    private final JProgressBar pbAccommodation = new DProgressBar(0, PROG_MAX);
    /**
     * The supply bar ranges from 0 to 512 days; longer supplies show as a full bar with the text
     * "512+".
     */
    private final JProgressBar pbSupplies = new DProgressBar(0, 128 * 4);

    /**
     * Holds only ages with at least one inhabitant, in ascending age order; it is replaced as a
     * whole array and never changed in place.
     */
    private Inhabitants[] inhabitants = new Inhabitants[0];
    /**
     * Largest single male or female count at any age, so the largest value in any one cell of the
     * table.
     */
    private long maxInhabitantsBucket = 0;
    
    private long totalInhabitants = 0;
    private long accommodation = 0;
    private long supplyDays = 0;
    
    public FleetInhabitantsView(Fleet fleet)
      {
        this.fleet = fleet;
        
        pbAccommodation.setStringPainted(true);
        pbSupplies.setStringPainted(true);
        
        fleet.addFleetListener(this);
      }
    
    public JProgressBar getAccommodationProgress()
      {
        return pbAccommodation;
      }
    
    public JProgressBar getSuppliesProgress()
      {
        return pbSupplies;
      }
    
    private void updateAccommodationProgressBarImpl()
      {
        // Zero or negative capacity shows a full bar instead of dividing; the text still shows
        // both numbers.
        if(accommodation <= 0) // catch division by zero
          {
            pbAccommodation.setValue(PROG_MAX);
            pbAccommodation.setString(String.format(
                "%s / %s", //$NON-NLS-1$
                DECIMAL_FORMAT.format(totalInhabitants),
                DECIMAL_FORMAT.format(accommodation)
            ));
          }
        else
          {
            // Multiplying in double keeps totalInhabitants times 10000 from overflowing a long.
            // For 2,500 inhabitants with room for 10,000, the value is 2500, a quarter of the bar;
            // a count above capacity gives a value above PROG_MAX.
            final int progress = (int)((totalInhabitants * (double)PROG_MAX) / accommodation);
            pbAccommodation.setValue(progress);
            pbAccommodation.setString(String.format(
                "%s / %s", //$NON-NLS-1$
                DECIMAL_FORMAT.format(totalInhabitants),
                DECIMAL_FORMAT.format(accommodation)
            ));
          }
      }
    
    private void updateSuppliesProgressBarImpl()
      {
        // Exactly 512 days still shows the number; 513 days or more shows "512+".
        if(supplyDays > 128 * 4)
          {
            pbSupplies.setValue(128 * 4);
            pbSupplies.setString("512+"); //$NON-NLS-1$
          }
        else
          {
            pbSupplies.setValue((int)supplyDays);
            pbSupplies.setString(String.format(
                "%s",
                DECIMAL_FORMAT.format(supplyDays)
            ));
          }
      }
    
    public void dispose()
      {
        // Removal is posted to the Swing thread, so it runs after any recalc tasks already queued
        // there.
        SwingUtilities.invokeLater(new Runnable()
          {
            @Override
            public void run()
              {
                fleet.removeFleetListener(FleetInhabitantsView.this);
              }
          });
      }
    
    public long getMaxInhabitantsBucket()
      {
        return maxInhabitantsBucket;
      }
    
    /**
     * One table row: an age with its male and female counts.
     */
    private final class Inhabitants
      {
        private final int age;
        private final long males;
        private final long females;
        public Inhabitants(int age, long males, long females)
          {
            this.age = age;
            this.males = males;
            this.females = females;
          }
      }

    @Override
    public int getRowCount()
      {
        return inhabitants.length;
      }

    @Override
    public int getColumnCount()
      {
        return 3;
      }

    /* (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#getColumnName(int)
     */
    @Override
    public String getColumnName(int column)
      {
        switch(column)
          {
            case 0: return "Age"; //$NON-NLS-1$
            case 1: return "Male"; //$NON-NLS-1$
            case 2: return "Female"; //$NON-NLS-1$
            default: return "col " + column;
          }
      }

    /* (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
     */
    @Override
    public Class<?> getColumnClass(int column)
      {
        switch(column)
          {
            case 0: return Integer.class;
            case 1: return Long.class;
            case 2: return Long.class;
            default: return Object.class;
          }
      }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
      {
        // rowIndex is a model row from 0 to the current array length minus one; the int and longs
        // are boxed to match getColumnClass.
        final Inhabitants inhabitant = inhabitants[rowIndex];
        switch(columnIndex)
          {
            case 0: return inhabitant.age;
            case 1: return inhabitant.males;
            case 2: return inhabitant.females;
            default: return null;
          }
      }
    
    public int getAge(int row)
      {
        return inhabitants[row].age;
      }
    
    public long getMales(int row)
      {
        return inhabitants[row].males;
      }
    
    public long getFemales(int row)
      {
        return inhabitants[row].females;
      }

    /**
     * {@inheritDoc}
     */
    @Override
    public void fleetAccommodationUpdated(Fleet fleet, long accommodation)
      {
        recalcAccommodation(accommodation);
      }

    /**
     * {@inheritDoc}
     */
    @Override
    public void fleetInhabitantsUpdated(Fleet fleet)
      {
        recalcInhabitants(fleet.getInhabitantModels());
      }

    /**
     * {@inheritDoc}
     */
    @Override
    public void fleetInhabitantsUpdated(Fleet fleet, InhabitantModel model)
      {
        // The changed model is not used; every inhabitant event re-sums all of the fleet's
        // inhabitant models.
        recalcInhabitants(fleet.getInhabitantModels());
      }

    /**
     * {@inheritDoc}
     */
    @Override
    public void fleetInhabitantLimitsChanged(Fleet fleet, InhabitantLimits limits)
      {
      }

    /**
     * {@inheritDoc}
     */
    @Override
    public void fleetSuppliesUpdated(Fleet fleet, long supplyDays, long totalSupplies)
      {
        recalcSupplies(supplyDays);
      }

    /**
     * {@inheritDoc}
     */
    @Override
    public void fleetMemberAdded(Fleet fleet, FleetMember fleetMember)
      {
      }

    /**
     * {@inheritDoc}
     */
    @Override
    public void fleetMemberRemoved(Fleet fleet, FleetMember fleetMember)
      {
      }

    /**
     * {@inheritDoc}
     */
    @Override
    public void fleetImage(
        Fleet fleet,
        Collection<FleetMember> members,
        long accommodation,
        Collection<InhabitantModel> inhabitants,
        long supplyDays, long totalSupplies
    )
      {
        // A full snapshot refreshes all three parts. Tasks run in posting order, so the
        // accommodation bar is first drawn with the new total and the old capacity, then corrected
        // by the accommodation task.
        recalcInhabitants(inhabitants);
        recalcAccommodation(accommodation);
        recalcSupplies(supplyDays);
      }
    
    public void recalcAccommodation(final long accommodation)
      {
        SwingUtilities.invokeLater(new Runnable()
          {
            @Override
            public void run()
              {
                FleetInhabitantsView.this.accommodation = accommodation;
                updateAccommodationProgressBarImpl();
              }
          });
      }
    
    public void recalcSupplies(final long supplyDays)
      {
        SwingUtilities.invokeLater(new Runnable()
          {
            @Override
            public void run()
              {
                FleetInhabitantsView.this.supplyDays = supplyDays;
                updateSuppliesProgressBarImpl();
              }
          });
      }

    /**
     * Sums the inhabitants of every species by age.
     */
    public void recalcInhabitants(Collection<InhabitantModel> models)
      {
        // The arrays are sized by the largest maximum age, and each model adds only its own ages,
        // so with models of maximum age 3 and 5, ages 3 and 4 come only from the second. An empty
        // collection gives zero-length arrays and an empty table. The summing runs on the caller's
        // thread; only the result is posted.
        int maxAge = 0;
        for(InhabitantModel model : models)
          {
            maxAge = Math.max(maxAge, model.getMaxAge());
          }
        final long[] maleInhabitants = new long[maxAge];
        final long[] femaleInhabitants = new long[maxAge];
        for(InhabitantModel model : models)
          {
            for(int age = 0; age < model.getMaxAge(); age++)
              {
                maleInhabitants[age] += model.getMales(age);
                femaleInhabitants[age] += model.getFemales(age);
              }
          }
        recalcInhabitants(maleInhabitants, femaleInhabitants);
      }

    /**
     * The array index is the age; femaleInhabitants must be at least as long as maleInhabitants,
     * which sets the number of ages. For males {0, 2, 0} and females {0, 1, 0}, the table gets one
     * row, age 1 with 2 and 1, a total of 3 and a bucket of 2.
     */
    public void recalcInhabitants(
        final long[] maleInhabitants, final long[] femaleInhabitants
    )
      {
        SwingUtilities.invokeLater(new Runnable()
          {
            @Override
            public void run()
              {
                // Builds into locals and assigns the fields together, so the table never sees a
                // half-built list.
                final List<Inhabitants> inhabitantsList = new LinkedList<Inhabitants>();
                long totalInhabitants = 0;
                long maxInhabitantsBucket = 0;
                for(int n = 0; n < maleInhabitants.length; n++)
                  {
                    totalInhabitants += maleInhabitants[n] + femaleInhabitants[n];
                    maxInhabitantsBucket = Math.max(
                        maxInhabitantsBucket,
                        Math.max(maleInhabitants[n], femaleInhabitants[n])
                    );
                    if((maleInhabitants[n] > 0) || (femaleInhabitants[n] > 0))
                      {
                        inhabitantsList.add(new Inhabitants(n, maleInhabitants[n], femaleInhabitants[n]));
                      }
                  }
                FleetInhabitantsView.this.inhabitants = inhabitantsList.toArray(new Inhabitants[inhabitantsList.size()]);
                FleetInhabitantsView.this.totalInhabitants = totalInhabitants;
                FleetInhabitantsView.this.maxInhabitantsBucket = maxInhabitantsBucket;
                // The accommodation bar depends on totalInhabitants, so it is redrawn here as well
                // as when capacity changes; the table is told to reread every row only after the
                // new array is in place.
                updateAccommodationProgressBarImpl();
                fireTableDataChanged();
              }
          });
      }
    
    
    /**
     * Column indices matching getColumnName, getColumnClass and getValueAt.
     */
    public static final int COL_AGE = 0;
    public static final int COL_MALE = 1;
    public static final int COL_FEMALE = 2;
  }
