/*
 * Shows an agent's belief set as a sortable table of variables and lets the user add, delete,
 * clear and edit them from a vertical toolbar. The table displays a BeliefSetView built over the
 * belief set, while every change is made directly on the BeliefSet through add, remove and put. A
 * selection listener drives the toolbar: delete and clear need at least one selected row, edit
 * exactly one. Adding and editing pause the game clock with their own PauseLock while their
 * dialogs are open and release it in a finally block, so an exception inside the dialog code still
 * resumes the clock.
 */
package diaspora.agent.belief;

import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.agent.Agent;
import diaspora.agent.term.FleetList;
import diaspora.agent.term.OrbitableValue;
import diaspora.agent.term.SystemList;
import diaspora.agent.term.TermEditorUtil;
import diaspora.agent.term.TermType;
import diaspora.agent.term.constant.AsteroidBeltTypeConstant;
import diaspora.agent.term.constant.AttitudeConstant;
import diaspora.agent.term.constant.ConstantTerm;
import diaspora.agent.term.constant.DesignationConstant;
import diaspora.agent.term.constant.FactionConstant;
import diaspora.agent.term.constant.FleetConstant;
import diaspora.agent.term.constant.FleetListConstant;
import diaspora.agent.term.constant.FreightTypeConstant;
import diaspora.agent.term.constant.FreightTypeSetConstant;
import diaspora.agent.term.constant.ManifestConstant;
import diaspora.agent.term.constant.MiningResourceTypeConstant;
import diaspora.agent.term.constant.NumberConstant;
import diaspora.agent.term.constant.OrbitableConstant;
import diaspora.agent.term.constant.StringConstant;
import diaspora.agent.term.constant.SystemConstant;
import diaspora.agent.term.constant.SystemListConstant;
import diaspora.command.ToolAction;
import diaspora.faction.Attitude;
import diaspora.faction.Faction;
import diaspora.freight.FreightType;
import diaspora.freight.FreightTypeSet;
import diaspora.freight.Manifest;
import diaspora.info.InfoPanel;
import diaspora.resource.ResourceType;
import diaspora.solar.ResourceBeltType;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.time.PauseLock;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Info panel titled "Variables" for one agent; all wiring happens in the constructor, and dispose
 * marks the panel closed and disposes the view.
 */
public class BeliefSetViewPanel extends InfoPanel
{
    private final DiasporaContext context;
    private final Agent agent;
    private final BeliefSet beliefSet;
    private final BeliefSetView view;
    /**
     * Public flag that is true from construction and set to false only by dispose.
     */
    public boolean open = true;
    private final JTable table;
    
    public BeliefSetViewPanel(DiasporaContext context, Agent agent)
    {
        super("Variables");
        this.context = context;
        this.agent = agent;
        beliefSet = agent.getBeliefSet();
        // JTable below is built on this view, so the view must be a TableModel over the belief
        // set; it is disposed together with the panel.
        this.view = new BeliefSetView(beliefSet);
        setLayout(new BorderLayout());

        table = new JTable(view);
        // The auto-created row sorter reorders rows on screen, so every action below converts
        // selected view rows with convertRowIndexToModel before asking the view for a belief.
        table.setAutoCreateRowSorter(true);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.getTableHeader().setReorderingAllowed(false);
        // Toggling column 0 once gives an initial ascending sort on the first column.
        table.getRowSorter().toggleSortOrder(0);
        // Multiple intervals let delete and clear act on many variables at once; edit still
        // requires a single row.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        
        JToolBar bar = new JToolBar(JToolBar.VERTICAL);

        ToolAction addAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_add.png"), "add variable")
          {
            // One lock per action instance, reused on every click; the same object must be passed
            // to pause and release so the clock can match them.
            private final PauseLock pauseLock = new PauseLock("add variable");
            @Override
            public void actionPerformed(ActionEvent event)
            {
                context.getClock().pause(pauseLock);
                try
                {
                    // The dialog is application-modal, so setVisible(true) blocks until Ok or
                    // Cancel and the result can be read right after it.
                    NewBeliefDialog dialog = new NewBeliefDialog(SwingUtilities.getWindowAncestor(BeliefSetViewPanel.this), context);
                    dialog.pack();
                    dialog.setVisible(true);
                    if (!dialog.isCancelled())
                    {
                        String key = dialog.getKey();
                        TermType type = dialog.getTermType();
                        try
                        {
                            // A new variable starts with a null term, which the edit action treats
                            // as unset; any exception from add is reported in a message box
                            // instead of propagating, and the finally block still releases the
                            // clock.
                            beliefSet.add(key, type, null);
                        }
                        catch (Exception exc)
                        {
                            JOptionPane.showMessageDialog(BeliefSetViewPanel.this, exc.toString(), "Failed to add variable", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
                finally
                {
                    context.getClock().release(pauseLock);
                }
            }
          };
        
        ToolAction deleteAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_delete.png"), "delete variable")
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                int[] rows = table.getSelectedRows();
                if (rows.length > 0)
                {
                    if (JOptionPane.showConfirmDialog(BeliefSetViewPanel.this, "Really delete " + countToString("variable", rows.length) + "?", "Confirm deletion", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                    {
                        // Keys are captured for all selected rows before anything is removed, so
                        // each removal works by key instead of by a row index that could shift as
                        // the belief set changes.
                        String[] keys = new String[rows.length];
                        for (int i = 0; i < rows.length; i++)
                            keys[i] = view.getBelief(table.convertRowIndexToModel(rows[i])).getKey();
                        // TreeSets keep the reported names sorted and without duplicates; if "a"
                        // and "b" both depend on "plan", the message reads "Could not remove [a,
                        // b] due to dependencies [plan]".
                        Set<String> failed = new TreeSet<>();
                        Set<String> dependencies = new TreeSet<>();
                        for (String key : keys)
                        {
                            // A non-null result names something that still relies on this key, so
                            // the key is kept and reported; keys without a dependency are removed
                            // immediately, even when others in the same selection fail.
                            String dep = agent.depends(key);
                            if (dep != null)
                            {
                                failed.add(key);
                                dependencies.add(dep);
                            }
                            else
                                beliefSet.remove(key);
                        }
                        if (failed.size() > 0)
                            JOptionPane.showMessageDialog(BeliefSetViewPanel.this, "Could not remove " + failed + " due to dependencies " + dependencies, "Failed to remove variable", JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        };
        // Delete, clear and edit start disabled because nothing is selected yet; only the
        // selection listener enables them.
        deleteAction.setEnabled(false);
        
        ToolAction cancelAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_cancel.png"), "clear variable")
          {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                int[] rows = table.getSelectedRows();
                if (rows.length > 0)
                {
                    if (JOptionPane.showConfirmDialog(BeliefSetViewPanel.this, "Really clear " + countToString("variable", rows.length) + "?", "Confirm clearance", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                    {
                        String[] keys = new String[rows.length];
                        for (int i = 0; i < rows.length; i++)
                            keys[i] = view.getBelief(table.convertRowIndexToModel(rows[i])).getKey();
                        // Putting null keeps the key in the belief set but drops its value,
                        // leaving the variable unset as after add.
                        for (String key : keys)
                            beliefSet.put(key, null);
                    }
                }
            }
          };
          cancelAction.setEnabled(false);
        
        ToolAction editAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_cog.png"), "edit variable")
            {
                private final PauseLock pauseLock = new PauseLock("edit variable");
                
                @Override
                public void actionPerformed(ActionEvent event)
                {
                    int[] rows = table.getSelectedRows();
                    // Editing needs exactly one row; the listener already disables the action
                    // otherwise, and this check still guards direct invocation.
                    if (rows.length == 1)
                    {
                        context.getClock().pause(pauseLock);
                        try
                        {
                            Belief belief = view.getBelief(table.convertRowIndexToModel(rows[0]));
                            // The term is null for an unset variable; each case casts it to the
                            // constant class matching the belief's type and passes the raw value,
                            // or null, to the matching TermEditorUtil dialog.
                            ConstantTerm constant = belief.getTerm();
                            switch(belief.getType())
                            {
                                case AsteroidBeltType:
                                    ResourceBeltType ablt = constant != null ? ((AsteroidBeltTypeConstant)constant).getValue() : null;
                                    AsteroidBeltTypeConstant ablt_ = TermEditorUtil.showAsteroidBeltTypeConstantDialog(BeliefSetViewPanel.this, ablt); 
                                    // A null result from the dialog leaves the belief unchanged;
                                    // only a returned constant is stored under the same key.
                                    if (ablt_ != null)
                                        beliefSet.put(belief.getKey(), ablt_);
                                break;
                                case Attitude:
                                    Attitude a = constant != null ? ((AttitudeConstant)constant).getValue() : null;
                                    AttitudeConstant a_ = TermEditorUtil.showAttitudeConstantDialog(BeliefSetViewPanel.this, a); 
                                    if (a_ != null)
                                        beliefSet.put(belief.getKey(), a_);
                                break;
                                case Designation:
                                    Designation d = constant != null ? ((DesignationConstant)constant).getValue() : null;
                                    DesignationConstant d_ = TermEditorUtil.showDesignationConstantDialog(BeliefSetViewPanel.this, d); 
                                    if (d_ != null)
                                        beliefSet.put(belief.getKey(), d_);
                                break;
                                case Faction:
                                    Faction f = constant != null ? ((FactionConstant)constant).getValue() : null;
                                    FactionConstant f_ = TermEditorUtil.showFactionConstantDialog(context, BeliefSetViewPanel.this, f); 
                                    if (f_ != null)
                                        beliefSet.put(belief.getKey(), f_);
                                break;
                                case Fleet:
                                    Fleet fl = constant != null ? ((FleetConstant)constant).getValue() : null;
                                    // Fleet and fleet-list dialogs receive the agent's faction
                                    // along with the current value.
                                    FleetConstant fl_ = TermEditorUtil.showFleetConstantDialog(BeliefSetViewPanel.this, context, agent.getFaction(), fl); 
                                    if (fl_ != null)
                                        beliefSet.put(belief.getKey(), fl_);
                                break;
                                case FleetList:
                                    FleetList fll = constant != null ? ((FleetListConstant)constant).getValue() : null;
                                    FleetListConstant fll_ = TermEditorUtil.showFleetListConstantDialog(context, BeliefSetViewPanel.this, agent.getFaction(), fll); 
                                    if (fll_ != null)
                                        beliefSet.put(belief.getKey(), fll_);
                                break;
                                case FreightType:
                                    FreightType ft = constant != null ? ((FreightTypeConstant)constant).getValue() : null;
                                    FreightTypeConstant ft_ = TermEditorUtil.showFreightTypeConstantDialog(BeliefSetViewPanel.this, ft); 
                                    if (ft_ != null)
                                        beliefSet.put(belief.getKey(), ft_);
                                break;
                                case FreightTypeSet:
                                    FreightTypeSet fts = constant != null ? ((FreightTypeSetConstant)constant).getValue() : null;
                                    FreightTypeSetConstant fts_ = TermEditorUtil.showFreightTypeSetConstantDialog(context, BeliefSetViewPanel.this, fts); 
                                    if (fts_ != null)
                                        beliefSet.put(belief.getKey(), fts_);
                                break;
                                case Number:
                                    Double n = constant != null ? ((NumberConstant)constant).getValue() : null;
                                    NumberConstant n_ = TermEditorUtil.showNumberConstantDialog(BeliefSetViewPanel.this, n); 
                                    if (n_ != null)
                                        beliefSet.put(belief.getKey(), n_);
                                break;
                                case Manifest:
                                    Manifest m = constant != null ? ((ManifestConstant)constant).getValue() : null;
                                    ManifestConstant m_ = TermEditorUtil.showManifestConstantDialog(context, BeliefSetViewPanel.this, m); 
                                    if (m_ != null)
                                        beliefSet.put(belief.getKey(), m_);
                                break;
                                case MiningResourceType:
                                    ResourceType mr = constant != null ? ((MiningResourceTypeConstant)constant).getValue() : null;
                                    MiningResourceTypeConstant mr_ = TermEditorUtil.showMiningResourceTypeConstantDialog(BeliefSetViewPanel.this, mr); 
                                    if (mr_ != null)
                                        beliefSet.put(belief.getKey(), mr_);
                                break;
                                case Orbitable:
                                    OrbitableValue ov = constant != null ? ((OrbitableConstant)constant).getValue() : null;
                                    // The orbitable dialog needs a solar model: the system of the
                                    // current value if there is one, otherwise the solar model of
                                    // the object the agent manages, otherwise null.
                                    SolarModel sm = null;
                                    if (ov != null)
                                        sm = ov.getSystem();
                                    else if (agent.getManaging() != null)
                                        sm = agent.getManaging().getSolarModel();
                                    OrbitableConstant o_ = TermEditorUtil.showOrbitableConstantDialog(context, BeliefSetViewPanel.this, sm, ov); 
                                    if (o_ != null)
                                        beliefSet.put(belief.getKey(), o_);
                                break;
                                case String:
                                    String s = constant != null ? ((StringConstant)constant).getValue() : null;
                                    StringConstant s_ = TermEditorUtil.showStringConstantDialog(BeliefSetViewPanel.this, s); 
                                    if (s_ != null)
                                        beliefSet.put(belief.getKey(), s_);
                                break;
                                case System:
                                    SolarModel sytm = constant != null ? ((SystemConstant)constant).getValue() : null;
                                    // With no current system, the dialog starts from the solar
                                    // model of the object the agent manages, when there is one.
                                    if (sytm == null && agent.getManaging() != null)
                                        sytm = agent.getManaging().getSolarModel();
                                    SystemConstant sytm_ = TermEditorUtil.showSystemConstantDialog(context, BeliefSetViewPanel.this, sytm); 
                                    if (sytm_ != null)
                                        beliefSet.put(belief.getKey(), sytm_);
                                break;
                                case SystemList:
                                    SystemList sl = constant != null ? ((SystemListConstant)constant).getValue() : null;
                                    SystemListConstant sl_ = TermEditorUtil.showSystemListConstantDialog(context, BeliefSetViewPanel.this, sl);
                                    if (sl_ != null)
                                        beliefSet.put(belief.getKey(), sl_);
                                break;
                            }
                        }
                        finally
                        {
                            context.getClock().release(pauseLock);
                        }
                    }
                }
            };
            
            editAction.setEnabled(false);
        
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent event)
            {
                // Intermediate events during a drag are ignored; buttons are updated once the
                // selection settles.
                if (!event.getValueIsAdjusting())
                {
                    int[] selected = table.getSelectedRows();
                    deleteAction.setEnabled(selected.length > 0);
                    cancelAction.setEnabled(selected.length > 0);
                    // With 3 rows selected, delete and clear are enabled and edit is disabled;
                    // with 1 row all three are enabled.
                    editAction.setEnabled(selected.length == 1);
                }
            }
        });
        add(new JScrollPane(table), BorderLayout.CENTER);
        bar.add(new JButton(addAction));
        bar.add(new JButton(deleteAction));
        bar.add(new JButton(cancelAction));
        bar.add(new JButton(editAction));
        bar.setFloatable(false);
        add(bar, BorderLayout.EAST);
        
        setPreferredSize(new Dimension(400, 200));
    }
    @Override
    public void dispose()
    {
        // Marks the panel closed before disposing the view it created.
        open = false;
        this.view.dispose();
    }
    private static final String countToString(String str, int count)
    {
        // Builds the count phrase for the confirmation dialogs: count 1 gives "1 variable", count
        // 3 gives "3 variables"; the callers only pass counts above zero.
        return count == 1 ? count + " " + str : count + " " + str + "s";
    }
}
