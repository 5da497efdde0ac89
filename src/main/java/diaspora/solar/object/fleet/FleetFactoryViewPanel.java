/*
 * Shows the fleet's factories in a sortable, multi-select table with a vertical toolbar whose
 * buttons act on every selected factory: resize, change specialization, suspend or resume
 * manufacturing and construction, and open the owning fleet members' info. Table rows go through
 * the sorter, so each handler converts view rows to model rows before asking the FleetFactoryView
 * model for a Factory. A selection listener decides which buttons are enabled. The resize and
 * specialization handlers pause the game clock with their own PauseLock while their modal dialog
 * is open. While the parent frame is visible, a repeating task refreshes the model on the Swing
 * thread every 50 ms under the lock from BigLock.
 */
package diaspora.solar.object.fleet;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.freight.FreightType;
import diaspora.info.InfoGenerator;
import diaspora.info.InfoPanel;
import diaspora.installation.InstallationIndustrialModel;
import diaspora.installation.factory.Factory;
import diaspora.installation.factory.FactoryType;
import diaspora.installation.factory.ManufacturingParameters;
import diaspora.renderer.DesignatedString;
import diaspora.renderer.DesignatedStringRenderer;
import diaspora.renderer.Efficiency;
import diaspora.renderer.EfficiencyRenderer;
import diaspora.renderer.FactoryTypeRenderer;
import diaspora.renderer.LongProgress;
import diaspora.renderer.LongProgressRenderer;
import diaspora.renderer.ManufacturingParametersRenderer;
import diaspora.renderer.TaskDescriptor;
import diaspora.renderer.TaskDescriptorRenderer;
import diaspora.renderer.TimeProgress;
import diaspora.renderer.TimeProgressRenderer;
import diaspora.renderer.TimedTaskProgress;
import diaspora.renderer.TimedTaskProgressRenderer;
import diaspora.renderer.Utilization;
import diaspora.renderer.UtilizationRenderer;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.time.PauseLock;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableRowSorter;

/**
 * Info tab titled "Industry" that holds the factory table and its toolbar; its refresh task exists
 * only between a visible and a hidden call to setParentFrameVisible.
 */
@SuppressWarnings("serial")
public class FleetFactoryViewPanel extends InfoPanel
  {
    /**
     * Fleet whose factories are listed; the specialization handler also reads its solar model and
     * faction.
     */
    private Fleet fleet;
    private final DiasporaContext context;
    /**
     * Refresh step run on the Swing event thread by the scheduled task; it takes the same lock as
     * setParentFrameVisible, so a model update never overlaps a start or stop of the schedule.
     */
    private final Runnable renderRunnable = new Runnable()
      {
        @Override
        public void run()
          {
            final ReentrantLock lock = getLock();
            lock.lock();
            try
              {
                factories.update();
              }
            finally
              {
                lock.unlock();
              }
          }
      };
    /**
     * Handle of the repeating refresh; null or cancelled means no refresh is scheduled and a new
     * one may be started.
     */
    private ScheduledFuture<?> renderFuture;
    /**
     * Table model shared by the table, the sorter and every handler; the indices it takes are
     * model rows, not view rows.
     */
    private final FleetFactoryView factories;

    public FleetFactoryViewPanel(Fleet fleet, DiasporaContext context)
      {
        super("Industry");
        
        this.fleet = fleet;
        this.context = context;
        
        setLayout(new BorderLayout());
        
        factories = new FleetFactoryView(fleet);
        
        // Registers one renderer per value class, so any column whose model class is one of these
        // is drawn by it.
        final JTable table = new JTable(factories);
        table.setDefaultRenderer(DesignatedString.class, new DesignatedStringRenderer());
        table.setDefaultRenderer(LongProgress.class, new LongProgressRenderer());
        table.setDefaultRenderer(TimeProgress.class, new TimeProgressRenderer());
        table.setDefaultRenderer(TimedTaskProgress.class, new TimedTaskProgressRenderer());
        table.setDefaultRenderer(FactoryType.class, new FactoryTypeRenderer());
        table.setDefaultRenderer(TaskDescriptor.class, new TaskDescriptorRenderer());
        table.setDefaultRenderer(Efficiency.class, new EfficiencyRenderer());
        table.setDefaultRenderer(Utilization.class, new UtilizationRenderer());
        table.setDefaultRenderer(ManufacturingParameters.class, new ManufacturingParametersRenderer());
        
        // The initial order sorts by model column 1, then breaks ties by column 2, both ascending;
        // setSortsOnUpdates re-sorts when the model reports changes, so the view order can shift
        // under the 50 ms refresh.
        final TableRowSorter<FleetFactoryView> sorter = new TableRowSorter<FleetFactoryView>(factories);
        final List<RowSorter.SortKey> sortKeys = new LinkedList<RowSorter.SortKey>();
        sortKeys.add(new RowSorter.SortKey(1, SortOrder.ASCENDING));
        sortKeys.add(new RowSorter.SortKey(2, SortOrder.ASCENDING));
        sorter.setSortKeys(sortKeys);
        sorter.setSortsOnUpdates(true);
        table.setRowSorter(sorter);
        
        // Several factories may be selected at once, in any ranges, and every action loops over
        // all selected rows.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        
        add(new JScrollPane(table), BorderLayout.CENTER);
        
        final JToolBar bar = new JToolBar(SwingConstants.VERTICAL);
        
        final JButton alterSize = new JButton(IconLoader.getIcon("diaspora/icons/dias_brick_edit.png")); //$NON-NLS-1$
        alterSize.addActionListener(new ActionListener()
          {            
            // Named pause held on the clock only while the resize dialog is open.
            private final PauseLock pauseLock = new PauseLock("construction");
            
            @Override
            public void actionPerformed(ActionEvent event)
              {
                // An empty selection does nothing and never pauses the clock.
                final int[] selectedRows = table.getSelectedRows();
                if(selectedRows.length > 0)
                  {
                    // Paused before the dialog and released in the finally block, so the clock
                    // resumes even if a factory call or the dialog throws.
                    context.getClock().pause(pauseLock);
                    try
                      {
                        // Collects the smallest specified module count and the largest free module
                        // count among the selected factories; the selection is non-empty, so the
                        // MAX_VALUE start is always replaced.
                        long minCurrentModules = Long.MAX_VALUE;
                        long currentFreeModules = 0;
                        for(int viewRow : selectedRows)
                          {
                            // Selected indices are view positions; the sorter may reorder rows, so
                            // each one is mapped back to a model row.
                            final int row = table.convertRowIndexToModel(viewRow);
                            final Factory factory = factories.getFactory(row);
                            minCurrentModules = Math.min(minCurrentModules, factory.getSpecifiedModules());
                            currentFreeModules = Math.max(currentFreeModules, factory.getInstallation().getIndustrialModel().getSpecifiedFreeModules());
                          }
                        
                        // The spinner starts at the smallest current size and ranges from 0 to
                        // that size plus the largest free count. Because the bounds mix long and
                        // double, the double constructor is chosen and the value comes back as a
                        // Double. For factory A with 4 specified and 3 free and factory B with 6
                        // specified and 5 free, the spinner starts at 4 with an upper bound of 9.
                        final SpinnerNumberModel industrialModulesModel = new SpinnerNumberModel(minCurrentModules, 0.0, minCurrentModules + currentFreeModules, 1.0);
                        final JSpinner sizeSpinner = new JSpinner(industrialModulesModel);
                        final int choice = JOptionPane.showOptionDialog(
                            FleetFactoryViewPanel.this,
                            sizeSpinner,
                            "Enter number of desired modules",
                            JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
                            null, null, null
                        );
                        if(choice == JOptionPane.OK_OPTION)
                          {
                            // Read through Number so the double spinner value becomes a whole
                            // module count.
                            final long desiredModules = ((Number)industrialModulesModel.getValue()).longValue();
                            for(int viewRow : selectedRows)
                              {
                                final int row = table.convertRowIndexToModel(viewRow);
                                final Factory factory = factories.getFactory(row);
                                final InstallationIndustrialModel industrialModel = factory.getInstallation().getIndustrialModel();
                                // Each factory is capped at its own specified plus free modules,
                                // because the shared spinner bound came from the largest free
                                // count. Continuing the example with 9 chosen, A gets min(4 + 3,
                                // 9) = 7 and B gets min(6 + 5, 9) = 9; a smaller choice shrinks
                                // both.
                                factory.updateSpecifiedModules(Math.min(factory.getSpecifiedModules() + industrialModel.getSpecifiedFreeModules(), desiredModules));
                                // Notifies the installation's industrial model of a task change
                                // once the new size is set.
                                industrialModel.fireTaskUpdated();
                              }
                          }
                      }
                    finally
                      {
                        context.getClock().release(pauseLock);
                      }
                  }
              }
          });
        alterSize.setToolTipText("change size of facility"); //$NON-NLS-1$
        // Every toolbar button starts disabled until the selection listener below enables it.
        alterSize.setEnabled(false);
        bar.add(alterSize);
        
        final JButton setupProductionLine = new JButton(IconLoader.getIcon("diaspora/icons/dias_cog.png")); //$NON-NLS-1$
        setupProductionLine.addActionListener(new ActionListener()
          {
            // Separate named pause for the specialization dialog.
            private final PauseLock pauseLock = new PauseLock("specialization");
            
            @Override
            public void actionPerformed(ActionEvent event)
              {
                final int[] selectedRows = table.getSelectedRows();
                if(selectedRows.length > 0)
                  {
                    context.getClock().pause(pauseLock);
                    try
                      {
                        // get first selected factory
                        int row;
                        Factory sampleFactory;
                        // The first selected factory stands for the whole selection: the button is
                        // enabled only when all selected factories share one FactoryType, and this
                        // factory's manufacturing options fill the choice box that is applied to
                        // all of them.
                        row = table.convertRowIndexToModel(selectedRows[0]);
                        sampleFactory = factories.getFactory(row);
                        final FactoryType factoryType = sampleFactory.getFactoryType();
                    
                        final FreightType[] freightTypes = sampleFactory.getManufacturingOptions();
                        // A null or empty option list offers no choice; extraction factories then
                        // get a message, and other types do nothing.
                        if((freightTypes != null) && (freightTypes.length > 0))
                          {
                            final JComboBox<FreightType> freightTypeBox = new JComboBox<FreightType>(freightTypes);
                            final int choice = JOptionPane.showOptionDialog(
                                FleetFactoryViewPanel.this,
                                freightTypeBox,
                                "Change specialization",
                                JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
                                null, null, null
                            );
                            if(choice == JOptionPane.OK_OPTION)
                              {
                                // Changing an extraction factory's specialization first asks the
                                // storyline to confirm for the fleet's faction and current solar
                                // model; with no solar model the check is skipped.
                                if(factoryType == FactoryType.Extraction)
                                  {
                                    final SolarModel solarModel = fleet.getSolarModel();
                                    if(solarModel != null)
                                      {
                                        if(!context.getStoryline().confirmExtraction(fleet.getFaction(), solarModel, FleetFactoryViewPanel.this))
                                          {
                                            // Declining aborts without changing any factory; the
                                            // finally block still releases the pause.
                                            return;
                                          }
                                      }
                                  }
                                // The single chosen freight type is set as the desired
                                // specialization on every selected factory.
                                final FreightType freightType = (FreightType)freightTypeBox.getSelectedItem();
                                for(int viewRow : selectedRows)
                                  {
                                    row = table.convertRowIndexToModel(viewRow);
                                    final Factory factory = factories.getFactory(row);
                                    factory.updateDesiredSpecialization(freightType);
                                  }
                              }
                          }
                        else
                          if(factoryType == FactoryType.Extraction)
                            {
                              JOptionPane.showMessageDialog(
                                  FleetFactoryViewPanel.this,
                                  "There are no local resource zones that can be exploited",
                                  "Unable to specialize",
                                  JOptionPane.INFORMATION_MESSAGE
                              );
                            }
                      }
                    finally
                      {
                        context.getClock().release(pauseLock);
                      }
                  }
              }
          });
        setupProductionLine.setEnabled(false);
        setupProductionLine.setToolTipText("change specialization"); //$NON-NLS-1$
        bar.add(setupProductionLine);
        
        final JButton resumeProduction = new JButton(IconLoader.getIcon("diaspora/icons/dias_control_play_blue.png")); //$NON-NLS-1$
        final JButton suspendProduction = new JButton(IconLoader.getIcon("diaspora/icons/dias_control_pause_blue.png")); //$NON-NLS-1$
        resumeProduction.addActionListener(new ActionListener()
          {
            @Override
            public void actionPerformed(ActionEvent event)
              {
                // The four suspend and resume handlers do not pause the clock. Each applies one
                // flag to all selected factories and then flips its button pair to what the
                // selection listener would compute once every selected factory carries the new
                // flag.
                for(int viewRow : table.getSelectedRows())
                  {
                    final int row = table.convertRowIndexToModel(viewRow);
                    final Factory factory = factories.getFactory(row);
                    factory.updateManufacturingSuspended(false);
                  }
                resumeProduction.setEnabled(false);
                suspendProduction.setEnabled(true);
              }
          });
        resumeProduction.setEnabled(false);
        resumeProduction.setToolTipText("resume manufacturing"); //$NON-NLS-1$
        bar.add(resumeProduction);
        suspendProduction.addActionListener(new ActionListener()
          {
            @Override
            public void actionPerformed(ActionEvent event)
              {
                for(int viewRow : table.getSelectedRows())
                  {
                    final int row = table.convertRowIndexToModel(viewRow);
                    final Factory factory = factories.getFactory(row);
                    factory.updateManufacturingSuspended(true);
                  }
                suspendProduction.setEnabled(false);
                resumeProduction.setEnabled(true);
              }
          });
        suspendProduction.setEnabled(false);
        suspendProduction.setToolTipText("suspend manufacturing"); //$NON-NLS-1$
        bar.add(suspendProduction);
        
        final JButton resumeBuilding = new JButton(IconLoader.getIcon("diaspora/icons/dias_brick_go.png")); //$NON-NLS-1$
        final JButton suspendBuilding = new JButton(IconLoader.getIcon("diaspora/icons/dias_brick_error.png")); //$NON-NLS-1$
        resumeBuilding.addActionListener(new ActionListener()
          {
            @Override
            public void actionPerformed(ActionEvent event)
              {
                for(int viewRow : table.getSelectedRows())
                  {
                    final int row = table.convertRowIndexToModel(viewRow);
                    final Factory factory = factories.getFactory(row);
                    factory.updateConstructionSuspended(false);
                  }
                resumeBuilding.setEnabled(false);
                suspendBuilding.setEnabled(true);
              }
          });
        resumeBuilding.setEnabled(false);
        resumeBuilding.setToolTipText("resume construction"); //$NON-NLS-1$
        bar.add(resumeBuilding);
        suspendBuilding.addActionListener(new ActionListener()
          {
            @Override
            public void actionPerformed(ActionEvent event)
              {
                for(int viewRow : table.getSelectedRows())
                  {
                    final int row = table.convertRowIndexToModel(viewRow);
                    final Factory factory = factories.getFactory(row);
                    factory.updateConstructionSuspended(true);
                  }
                suspendBuilding.setEnabled(false);
                resumeBuilding.setEnabled(true);
              }
          });
        suspendBuilding.setEnabled(false);
        suspendBuilding.setToolTipText("suspend construction"); //$NON-NLS-1$
        bar.add(suspendBuilding);
        
        final JButton properties = new JButton(IconLoader.getIcon("diaspora/icons/dias_information.png")); //$NON-NLS-1$
        properties.addActionListener(new ActionListener()
          {
            @Override
            public void actionPerformed(ActionEvent event)
              {
                // Several selected factories may sit in the same fleet member; the list keeps each
                // member once, in selection order, so its info opens only once.
                final List<FleetMember> fleetMemberGroups = new LinkedList<FleetMember>();
                for(int viewRow : table.getSelectedRows())
                  {
                    final int row = table.convertRowIndexToModel(viewRow);
                    final Factory factory = factories.getFactory(row);
                    final FleetMember fleetMember = factory.getInstallation().getInstallationContainer().getFleetMember();
                    if(!fleetMemberGroups.contains(fleetMember))
                      {
                        fleetMemberGroups.add(fleetMember);
                      }
                  }
                for(FleetMember fleetMember : fleetMemberGroups)
                  {
                    final InfoGenerator infoGenerator = fleetMember.getInfoGenerator();
                    // Opens each member's info through the shared fleet member frame, passing the
                    // member's info generator together with "Industry".
                    context.getFrameManager().getFleetMemberFrame().showInfo(infoGenerator, "Industry"); //$NON-NLS-1$
                  }
              }
          });
        properties.setEnabled(false);
        properties.setToolTipText("show member properties"); //$NON-NLS-1$
        bar.add(properties);
        
        bar.setFloatable(false);
        add(bar, BorderLayout.EAST);
        
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
          {
            @Override
            public void valueChanged(ListSelectionEvent event)
              {
                // Skips intermediate events while a drag selection is still changing and acts only
                // on the final selection.
                if(event.getValueIsAdjusting())
                  return;
                final int selectedRows[] = table.getSelectedRows();
                alterSize.setEnabled(selectedRows.length >= 1);
                
                final Set<FactoryType> typeSet = EnumSet.noneOf(FactoryType.class);
                boolean canSuspendProduction = false;
                boolean canResumeProduction = false;
                boolean canSuspendBuilding = false;
                boolean canResumeBuilding = false;
                
                for(int viewRow : selectedRows)
                  {
                    final int row = table.convertRowIndexToModel(viewRow);
                    final Factory factory = factories.getFactory(row);
                    // Each flag is true if any selected factory allows the action, so a mixed
                    // selection enables both suspend and resume; with one running and one
                    // suspended factory, both production buttons are enabled.
                    canResumeProduction = canResumeProduction || factory.isManufacturingSuspended();
                    canSuspendProduction = canSuspendProduction || !factory.isManufacturingSuspended();
                    canResumeBuilding = canResumeBuilding || factory.isConstructionSuspended();
                    canSuspendBuilding = canSuspendBuilding || !factory.isConstructionSuspended();
                    typeSet.add(factory.getFactoryType());
                  }
                
                // Specialization needs exactly one factory type in the selection; an empty
                // selection gives a size of 0 and keeps the button disabled.
                final boolean haveCommonType = typeSet.size() == 1;
                
                setupProductionLine.setEnabled(haveCommonType);
                
                suspendProduction.setEnabled(canSuspendProduction);
                resumeProduction.setEnabled(canResumeProduction);
                suspendBuilding.setEnabled(canSuspendBuilding);
                resumeBuilding.setEnabled(canResumeBuilding);
                
                properties.setEnabled(selectedRows.length > 0);
              }
          });
      }

    @Override
    public void dispose()
      {
      }
    
    /**
     * Lock from BigLock, shared by the refresh step and by the schedule start and stop below.
     */
    private final ReentrantLock getLock()
      {
        return BigLock.getLock();
      }

    @Override
    public void setParentFrameVisible(boolean visible)
      {
        // Visibility changes hold the lock, so starting, cancelling and disposing cannot
        // interleave with a refresh running on the Swing thread.
        final ReentrantLock lock = getLock();
        lock.lock();
        try
          {
            if(visible)
              {
                // A second visible call while a refresh is scheduled keeps the existing task
                // instead of adding another.
                if((renderFuture == null) || renderFuture.isCancelled())
                  {
                    // The executor thread waits in invokeAndWait until each refresh finishes on
                    // the Swing thread, and the fixed delay counts from that finish, so refreshes
                    // never pile up.
                    renderFuture = context.getRendererExecutorService().scheduleWithFixedDelay(
                        new Runnable()
                          {
                            @Override
                            public void run()
                              {
                                // Any Exception from invokeAndWait, such as an interrupt or a
                                // failure wrapped from the refresh, is swallowed, because a run
                                // that throws would stop all later runs of a fixed-delay task.
                                try
                                  {
                                    SwingUtilities.invokeAndWait(renderRunnable);
                                  }
                                catch(Exception e)
                                  {
                                    // ignore
                                  }
                              }
                          },
                        50, // initial delay [ms] 
                        50, // delay between renders [ms]
                        TimeUnit.MILLISECONDS
                    );
                  }
              }
            else
              {
                if(renderFuture != null)
                  {
                    // Cancelling with false lets a refresh already in progress finish instead of
                    // interrupting it; nulling the field lets the next visible call schedule a new
                    // one.
                    renderFuture.cancel(false);
                    renderFuture = null;
                  }
                factories.dispose();
              }
          }
        finally
          {
            lock.unlock();
          }
      }
  }
