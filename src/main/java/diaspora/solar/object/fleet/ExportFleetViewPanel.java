/*
 * Shows the members of one fleet that have a positive export price in a sortable, filterable
 * table, and lets the player buy the selected ones with the player faction's drams. The buy can
 * make a new fleet or a transfer fleet that heads for a rendezvous with a chosen fleet. An
 * ExportFleetView is the table model: a fixed-delay task refreshes it on the event thread while
 * the parent frame is visible. A row filter on the shared sorter is rebuilt whenever a filter
 * control changes. A faction listener keeps the drams label current. Both purchase actions pause
 * the game clock, check the total cost against the faction's drams, and deduct it before moving
 * members. dispose must be called to detach the faction listener.
 */
package diaspora.solar.object.fleet;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.command.ToolAction;
import diaspora.faction.Faction;
import diaspora.faction.FactionAdapter;
import diaspora.faction.FactionListener;
import diaspora.info.InfoPanel;
import diaspora.renderer.DesignatedString;
import diaspora.renderer.DesignatedStringRenderer;
import diaspora.renderer.DesignationRenderer;
import diaspora.renderer.DoubleProperty;
import diaspora.renderer.LongProgress;
import diaspora.renderer.LongProgressMaxOnlyRenderer;
import diaspora.renderer.LongProperty;
import diaspora.renderer.LongPropertyRenderer;
import diaspora.renderer.LongRenderer;
import diaspora.renderer.ZeroIsNullDoublePropertyRenderer;
import diaspora.renderer.ZeroIsNullDoubleRenderer;
import diaspora.solar.object.fleet.member.DefaultFleetMember;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.LightweightMobileFleetMember;
import diaspora.time.PauseLock;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableRowSorter;

public class ExportFleetViewPanel extends InfoPanel
{
    private static final Logger logger = Logger.getLogger(ExportFleetViewPanel.class.getName());

    private static final TableCellRenderer LONG_RENDERER =
        new LongRenderer();

    private static final TableCellRenderer DOUBLE_RENDERER =
        new ZeroIsNullDoubleRenderer();

    private static final TableCellRenderer LONG_PROGRESS_RENDERER =
        new LongProgressMaxOnlyRenderer();

    private static final TableCellRenderer DESIGNATION_RENDERER =
        new DesignationRenderer();

    private static final TableCellRenderer LONG_EQUIPMENT_CAPABILITY_RENDERER =
        new LongPropertyRenderer();

    private static final TableCellRenderer DOUBLE_EQUIPMENT_CAPABILITY_RENDERER =
        new ZeroIsNullDoublePropertyRenderer();

    private final Fleet fleet;
    private final DiasporaContext context;
    private final ExportFleetView view;
    private final JTable table;
    private TableRowSorter<ExportFleetView> tableSorter;
    private JToolBar toolbar;
    /**
     * Groups thousands and drops fractions, so drams of 1234567 show as "1,234,567".
     */
    private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0");
    /**
     * Shows "--" only until the constructor writes the current balance; after that only
     * factionListener changes it.
     */
    private final JLabel dramsLabel = new JLabel("--");

    /**
     * Handle on the periodic refresh task. It is null or cancelled when no refresh is running, and
     * it is read and written only under the lock in setParentFrameVisible.
     */
    private ScheduledFuture<?> renderFuture;

    /**
     * Run on the event thread through invokeAndWait, so the model is refreshed on the same thread
     * that paints the table.
     */
    private final Runnable renderRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            view.update();
        }
    };

    /**
     * Each of these four controls calls setFilter when it changes, so the row filter always
     * reflects their current contents.
     */
    private final JComboBox<DesignationFilter> memberDesignationFilter = new JComboBox<>();
    private final JComboBox<MobilityFilter> memberMobilityFilter = new JComboBox<>();
    private final JTextField tfType = new JTextField(15);
    private final JTextField tfClass = new JTextField(20);

    /**
     * Resolved once in the constructor. The listener below is registered on this faction, and
     * purchases charge and refund it.
     */
    private final Faction playerFaction;
    /**
     * Drams change events may arrive off the event thread, so the label update is posted to the
     * event thread rather than done in place.
     */
    private final FactionListener factionListener = new FactionAdapter() {
        @Override
        public void factionDramsUpdated(Faction faction, BigInteger drams)
        {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run()
                {
                    dramsLabel.setText(DECIMAL_FORMAT.format(drams));
                }
            });
        }
    };

    /**
     * The model, table and sorter are built before the filter panel, because the filter controls'
     * listeners call setFilter, which needs tableSorter. setFilter runs at the end so members
     * without an export price are hidden from the first paint.
     */
    public ExportFleetViewPanel(Fleet fleet, DiasporaContext context)
    {
        super("Ship Sales");
        this.fleet = fleet;
        this.context = context;

        this.view = new ExportFleetView(fleet);
        this.playerFaction = context.getFactionManager().getPlayerFaction();
        // Paired with removeFactionListener in dispose. Without that call the faction keeps this
        // panel reachable.
        this.playerFaction.addFactionListener(factionListener);

        setLayout(new BorderLayout());

        table = new JTable(view);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.getTableHeader().setReorderingAllowed(false);
        tableSorter = new TableRowSorter<>(view);
        // Without this, rows whose values change in place would keep their old position until the
        // user clicks a header.
        tableSorter.setSortsOnUpdates(true);
        // column 5 descending as secondary key, then column 3 ascending as primary key
        tableSorter.toggleSortOrder(5);
        tableSorter.toggleSortOrder(5);
        tableSorter.toggleSortOrder(3);
        table.setRowSorter(tableSorter);
        // Both toolbar actions act on every selected row, so several disjoint rows may be picked
        // at once.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // Renderers are chosen by the column class the model reports, so a column whose class is
        // not listed here falls back to the table's standard renderer.
        table.setDefaultRenderer(Designation.class, new DesignationRenderer());
        table.setDefaultRenderer(DesignatedString.class, new DesignatedStringRenderer());
        table.setDefaultRenderer(Long.class, LONG_RENDERER);
        table.setDefaultRenderer(Double.class, DOUBLE_RENDERER);
        table.setDefaultRenderer(LongProgress.class, LONG_PROGRESS_RENDERER);
        table.setDefaultRenderer(LongProperty.class, LONG_EQUIPMENT_CAPABILITY_RENDERER);
        table.setDefaultRenderer(DoubleProperty.class, DOUBLE_EQUIPMENT_CAPABILITY_RENDERER);

        JPanel tableHolder = new JPanel(new BorderLayout());
        tableHolder.add(new JScrollPane(table), BorderLayout.CENTER);
        JPanel filterPanel = getMemberFilterPanel();
        tableHolder.add(filterPanel, BorderLayout.NORTH);

        dramsLabel.setFont(dramsLabel.getFont().deriveFont(16f));
        JPanel dramsHolder = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        dramsHolder.add(dramsLabel);
        dramsHolder.setBorder(new TitledBorder(null, "Drams",
            TitledBorder.TRAILING, TitledBorder.DEFAULT_POSITION));
        tableHolder.add(dramsHolder, BorderLayout.SOUTH);
        // The listener reports only changes, so the balance at construction time is written here
        // directly.
        dramsLabel.setText(DECIMAL_FORMAT.format(this.playerFaction.getDrams()));

        add(tableHolder, BorderLayout.CENTER);
        toolbar = getToolBar();
        add(toolbar, BorderLayout.EAST);

        // Installs the first row filter. Until now the sorter shows every member, including those
        // with no export price.
        setFilter();

        setPreferredSize(new Dimension(400, 200));
    }

    /**
     * Builds the titled filter row. Each combo is filled before its item listener is attached, so
     * population fires no setFilter and no filter is built while a combo is still empty. An empty
     * combo would give a null selection, which the include method dereferences.
     */
    private JPanel getMemberFilterPanel()
    {
        JPanel filterPanel = new JPanel(new FlowLayout());
        filterPanel.setBorder(new TitledBorder("Filters"));
        filterPanel.add(wrap(tfType, "Type"));
        // Caret events fire on every keystroke and on plain caret moves. The filter is rebuilt on
        // each one, even when the text is unchanged.
        tfType.addCaretListener(new CaretListener() {
            @Override
            public void caretUpdate(CaretEvent e)
            {
                setFilter();
            }
        });
        filterPanel.add(wrap(tfClass, "Class"));
        tfClass.addCaretListener(new CaretListener() {
            @Override
            public void caretUpdate(CaretEvent e)
            {
                setFilter();
            }
        });
        // The null entry is added first, so it is the initial selection and shows as "--", meaning
        // no restriction on designation.
        memberDesignationFilter.addItem(new DesignationFilter(null));
        for(Designation designation : Designation.values())
        {
            memberDesignationFilter.addItem(new DesignationFilter(designation));
        }
        memberDesignationFilter.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                setFilter();
            }
        });
        filterPanel.add(wrap(memberDesignationFilter, "Designation"));
        // A three-way choice: null allows any member, true only mobile members, false only static
        // ones.
        memberMobilityFilter.addItem(new MobilityFilter(null));
        memberMobilityFilter.addItem(new MobilityFilter(true));
        memberMobilityFilter.addItem(new MobilityFilter(false));
        memberMobilityFilter.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                setFilter();
            }
        });
        filterPanel.add(wrap(memberMobilityFilter, "Mobility"));
        return filterPanel;
    }

    /**
     * Combo item wrapping a nullable Boolean. A null value means the mobility filter is off, and
     * toString supplies the text the combo shows.
     */
    private final class MobilityFilter
    {
        private final Boolean mobility;

        public MobilityFilter(Boolean mobility)
        {
            this.mobility = mobility;
        }

        @Override
        public String toString()
        {
            if(mobility == null)
            {
                return "--";
            }
            return (mobility ? "Mobile" : "Static");
        }
    }

    /**
     * Combo item wrapping a nullable Designation. A null value means any designation passes, and
     * toString gives the combo text.
     */
    private final class DesignationFilter
    {
        private final Designation designation;

        public DesignationFilter(Designation designation)
        {
            this.designation = designation;
        }

        @Override
        public String toString()
        {
            return (designation == null ? "--" : designation.toString());
        }
    }

    /**
     * Takes a snapshot of the text fields and combo selections into finals. The installed filter
     * keeps using these values until the next call. Trimmed empty text disables that criterion, so
     * a field holding only spaces filters nothing.
     */
    private void setFilter()
    {
        final String type = tfType.getText().trim();
        final String clazz = tfClass.getText().trim();
        final DesignationFilter desig = (DesignationFilter) memberDesignationFilter.getSelectedItem();
        final MobilityFilter mob = (MobilityFilter) memberMobilityFilter.getSelectedItem();

        // Selection is held in view indices, which point at different members once rows are hidden
        // or shown. Clearing it keeps a later purchase from acting on rows the user did not pick.
        table.clearSelection();
        tableSorter.setRowFilter(new RowFilter<ExportFleetView,Integer>() {
            @Override
            public boolean include(Entry<? extends ExportFleetView,? extends Integer> entry)
            {
                ExportFleetView v = entry.getModel();
                // The identifier is the model row index, so the member is looked up in the model
                // without any view conversion.
                int row = entry.getIdentifier();
                FleetMember member = v.getMember(row);
                // A member with a zero or negative export price is never listed, whatever the
                // other criteria say.
                if(member.getExportPrice() <= 0)
                    return false;
                if(type.length() > 0)
                {
                    // A case-sensitive substring match: "Frig" matches a type "Frigate", but
                    // "frig" does not.
                    if(!member.getType().contains(type))
                    {
                        return false;
                    }
                }
                if(clazz.length() > 0)
                {
                    if(!member.getTypeClass().contains(clazz))
                    {
                        return false;
                    }
                }
                // A member passes only if it meets every active criterion. For example, a
                // designation filter plus text "Frig" keeps only members matching both.
                if(desig.designation != null)
                {
                    if(member.getDesignation() != desig.designation)
                    {
                        return false;
                    }
                }
                if(mob.mobility != null)
                {
                    if(mob.mobility != member.isMobile())
                    {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Puts a control inside a panel with a titled border, so each filter shows its label as the
     * border caption.
     */
    private Component wrap(Component c, String title)
    {
        JPanel ret = new JPanel(new BorderLayout());
        ret.setBorder(new TitledBorder(title));
        ret.add(c, BorderLayout.CENTER);
        return ret;
    }

    /**
     * Builds the vertical toolbar with the two purchase actions. Each action reads the current
     * table selection when clicked.
     */
    @SuppressWarnings("serial")
    private JToolBar getToolBar()
    {
        JToolBar bar = new JToolBar(JToolBar.VERTICAL);

        final ToolAction buyFleetAction = new ToolAction(
            IconLoader.getIcon("diaspora/icons/dias_bullet.png"),
            "buy as new fleet") {
                // Passed to pause and to release, so the clock resumes when this action finishes,
                // even if another holder is still pausing it.
                private final PauseLock pauseLock = new PauseLock("fleet split");

                @Override
                public void actionPerformed(ActionEvent event)
                {
                    // The clock stays paused while the dialog is open. The finally block releases
                    // it on every exit path, including the early return when drams are short.
                    context.getClock().pause(pauseLock);
                    try
                    {
                        int[] rows = table.getSelectedRows();
                        List<FleetMember> list = new LinkedList<>();
                        BigInteger totalCost = BigInteger.ZERO;
                        for(int row : rows)
                        {
                            // Selected indices are view rows. The conversion is needed because
                            // sorting and filtering reorder and hide model rows.
                            FleetMember member = view.getMember(table.convertRowIndexToModel(row));
                            // A selected member whose export price is not positive at click time
                            // is skipped and not charged.
                            if(member.getExportPrice() > 0)
                            {
                                list.add(member);
                                // The sum is kept as a BigInteger, so many large long prices
                                // cannot overflow. Prices 1000, 2500 and 500 give a total of 4000.
                                totalCost = totalCost.add(BigInteger.valueOf(member.getExportPrice()));
                            }
                        }
                        if(list.size() > 0)
                        {
                            // Only a strictly larger cost is refused. With drams at 4000, a cost
                            // of 4000 is allowed and leaves 0.
                            if(totalCost.compareTo(playerFaction.getDrams()) > 0)
                            {
                                JOptionPane.showMessageDialog(ExportFleetViewPanel.this,
                                    "Total cost exceeds available drams",
                                    "Cannot buy ships",
                                    JOptionPane.ERROR_MESSAGE);
                                return;
                            }
                            Designation designation = null;
                            FleetMember preferredDesignator = null;
                            // Picks the member with the largest volume. Ties keep the earlier one,
                            // because only a strictly larger volume replaces it: volumes 200, 500,
                            // 500 pick the first 500.
                            for(FleetMember member : list)
                            {
                                if(preferredDesignator == null)
                                {
                                    preferredDesignator = member;
                                    continue;
                                }
                                if(member.getVolume() > preferredDesignator.getVolume())
                                {
                                    preferredDesignator = member;
                                }
                            }
                            designation = (preferredDesignator != null ?
                                preferredDesignator.getDesignation() :
                                fleet.getDesignation());
                            Window window = SwingUtilities.getWindowAncestor(ExportFleetViewPanel.this);
                            // The chosen designation goes to the dialog, which the code reads back
                            // with getDesignation after the user confirms.
                            NewFleetDialog dlg = new NewFleetDialog(window, playerFaction, context, designation, null);
                            dlg.pack();
                            dlg.setVisible(true);
                            // Nothing is charged or moved if the dialog is cancelled. The clock is
                            // still released by the finally block.
                            if(!dlg.isCancelled())
                            {
                                // The whole total is charged up front. Any member whose inflation
                                // fails is refunded one by one in the loop below.
                                playerFaction.incDrams(totalCost.negate());
                                String name = dlg.getName();
                                FleetDescriptor desc = new FleetDescriptor(
                                    context.getUIDManager().obtainFleetUID(), name);
                                Fleet newfleet = new Fleet(desc);
                                newfleet.init(context);
                                // Sorts by volume, largest first, so volumes 200, 500 and 300 are
                                // processed as 500, 300, 200.
                                Collections.sort(list, new Comparator<FleetMember>() {
                                    @Override
                                    public int compare(FleetMember member1, FleetMember member2)
                                    {
                                        return Long.compare(member2.getVolume(), member1.getVolume());
                                    }
                                });
                                for(FleetMember member : list)
                                {
                                    // Lightweight members are inflated into full members that join
                                    // the new fleet, and then the lightweight original is
                                    // destroyed. A member whose inflated copy is destroyed is left
                                    // where it was, and its price is given back.
                                    if(member instanceof LightweightMobileFleetMember)
                                    {
                                        LightweightMobileFleetMember lightMember =
                                            (LightweightMobileFleetMember) member;
                                        FleetMember inflated = lightMember.inflate(
                                            playerFaction.createSkillModel());
                                        if(!inflated.isDestroyed())
                                        {
                                            inflated.setFleet(newfleet);
                                            inflated.init(context);
                                            inflated.recover();
                                            member.destroy();
                                        }
                                        else
                                        {
                                            playerFaction.incDrams(BigInteger.valueOf(member.getExportPrice()));
                                        }
                                    }
                                    else if(member instanceof DefaultFleetMember)
                                    {
                                        // Full members are moved by reassigning their fleet.
                                        // Lightweight members are replaced by their inflated
                                        // copies instead.
                                        member.setFleet(newfleet);
                                    }
                                }
                                // Runs after all members have joined, so the new fleet is spawned
                                // from the source fleet with its final membership.
                                newfleet.spawnFrom(fleet, playerFaction);
                                newfleet.setDesignation(dlg.getDesignation());
                                newfleet.setFreightStoreLimitID(dlg.getLimitID());
                                // A source fleet emptied by the purchase is destroyed rather than
                                // left with no constituents.
                                if(fleet.getConstituents().size() == 0)
                                {
                                    fleet.destroy();
                                }
                                // Both stores are 512 times a fleet total taken after the members
                                // joined. An accommodation of 40 gives 20480 replenishments.
                                newfleet.setReplenishments(512L * newfleet.getTotalAccommodation());
                                newfleet.setSpares(512L * newfleet.getTotalMaintenance());
                            }
                        }
                        else
                        {
                            JOptionPane.showMessageDialog(ExportFleetViewPanel.this,
                                "No members selected",
                                "Cannot create new fleet",
                                JOptionPane.ERROR_MESSAGE);
                        }
                    }
                    finally
                    {
                        context.getClock().release(pauseLock);
                    }
                }
            };

        // Follows the same purchase flow as the buy action. The difference is that the purchased
        // members form a transfer fleet that takes the chosen fleet's designation and is sent to
        // rendezvous with it.
        final ToolAction joinFleetAction = new ToolAction(
            IconLoader.getIcon("diaspora/icons/dias_arrow_join.png"),
            "move member to join fleet") {
                private final PauseLock pauseLock = new PauseLock("fleet split");

                @Override
                public void actionPerformed(ActionEvent event)
                {
                    context.getClock().pause(pauseLock);
                    try
                    {
                        int[] rows = table.getSelectedRows();
                        List<FleetMember> list = new LinkedList<>();
                        // Starts true and is ANDed per charged member, so one member with no jump
                        // drive range makes it false.
                        boolean allJumpCapable = true;
                        BigInteger totalCost = BigInteger.ZERO;
                        for(int row : rows)
                        {
                            FleetMember member = view.getMember(table.convertRowIndexToModel(row));
                            if(member.getExportPrice() > 0)
                            {
                                list.add(member);
                                allJumpCapable &= (member.getJumpDriveRange() > 0D);
                                totalCost = totalCost.add(BigInteger.valueOf(member.getExportPrice()));
                            }
                        }
                        if(list.size() > 0)
                        {
                            if(totalCost.compareTo(playerFaction.getDrams()) > 0)
                            {
                                JOptionPane.showMessageDialog(ExportFleetViewPanel.this,
                                    "Total cost exceeds available drams",
                                    "Cannot buy ships",
                                    JOptionPane.ERROR_MESSAGE);
                                return;
                            }
                            if(!allJumpCapable)
                            {
                                // A static setting applied before the dialog is built. When any
                                // member cannot jump, the fleets offered are narrowed using the
                                // source fleet's solar model.
                                FleetSelectionDialog.setSystemFilter(fleet.getSolarModel());
                            }
                            FleetSelectionDialog dlg = new FleetSelectionDialog(
                                SwingUtilities.getWindowAncestor(ExportFleetViewPanel.this),
                                "select fleet to join", context, playerFaction);
                            dlg.pack();
                            dlg.setVisible(true);
                            if(!dlg.isCancelled())
                            {
                                playerFaction.incDrams(totalCost.negate());
                                Fleet joinFleet = dlg.getFleet();
                                // The transfer fleet is named after its target, so joining "Home
                                // Guard" creates "Home Guard transfer".
                                String name = joinFleet.getName() + " transfer";
                                FleetDescriptor desc = new FleetDescriptor(
                                    context.getUIDManager().obtainFleetUID(), name);
                                Fleet newfleet = new Fleet(desc);
                                newfleet.init(context);
                                Collections.sort(list, new Comparator<FleetMember>() {
                                    @Override
                                    public int compare(FleetMember member1, FleetMember member2)
                                    {
                                        return Long.compare(member2.getVolume(), member1.getVolume());
                                    }
                                });
                                for(FleetMember member : list)
                                {
                                    // Same handling of lightweight members as in the buy action:
                                    // the inflated copy joins, the original is destroyed, and a
                                    // destroyed copy is refunded.
                                    if(member instanceof LightweightMobileFleetMember)
                                    {
                                        LightweightMobileFleetMember lightMember =
                                            (LightweightMobileFleetMember) member;
                                        FleetMember inflated = lightMember.inflate(
                                            playerFaction.createSkillModel());
                                        if(!inflated.isDestroyed())
                                        {
                                            inflated.setFleet(newfleet);
                                            inflated.init(context);
                                            inflated.recover();
                                            member.destroy();
                                        }
                                        else
                                        {
                                            playerFaction.incDrams(BigInteger.valueOf(member.getExportPrice()));
                                        }
                                    }
                                    else if(member instanceof DefaultFleetMember)
                                    {
                                        member.setFleet(newfleet);
                                    }
                                }
                                newfleet.spawnFrom(fleet, playerFaction);
                                // Copies the target fleet's designation, because no naming dialog
                                // is shown in this flow.
                                newfleet.setDesignation(joinFleet.getDesignation());
                                if(fleet.getConstituents().size() == 0)
                                {
                                    fleet.destroy();
                                }
                                newfleet.setReplenishments(512L * newfleet.getTotalAccommodation());
                                newfleet.setSpares(512L * newfleet.getTotalMaintenance());
                                // Set last, after members, designation and stores are in place.
                                // The transfer fleet is sent toward the chosen fleet with a
                                // JoinRendezvousAction attached.
                                newfleet.rendezvous(joinFleet, new JoinRendezvousAction());
                            }
                        }
                        else
                        {
                            JOptionPane.showMessageDialog(ExportFleetViewPanel.this,
                                "No mobile members selected",
                                "Cannot create new fleet",
                                JOptionPane.ERROR_MESSAGE);
                        }
                    }
                    finally
                    {
                        context.getClock().release(pauseLock);
                    }
                }
            };

        bar.add(new JButton(buyFleetAction));
        bar.add(new JButton(joinFleetAction));
        // Keeps the toolbar fixed at the panel's east edge instead of letting the user drag it
        // out.
        bar.setFloatable(false);
        return bar;
    }



    /**
     * Detaches the model and the faction listener. Callers must invoke this when the panel is
     * dropped, or the faction keeps the panel alive through the listener.
     */
    @Override
    public void dispose()
    {
        this.view.dispose();
        this.playerFaction.removeFactionListener(factionListener);
    }

    /**
     * Starts the refresh task when the frame becomes visible and stops it when it is hidden. The
     * shared lock stops two callers from both seeing no task and each scheduling one.
     */
    @Override
    public void setParentFrameVisible(boolean visible)
    {
        ReentrantLock lock = getLock();
        lock.lock();
        try
        {
            if(visible)
            {
                // A repeated visible call finds a live task and does nothing, so refreshes never
                // run twice in parallel.
                if(renderFuture == null ||
                    renderFuture.isCancelled())
                {
                    renderFuture = context.getRendererExecutorService().scheduleWithFixedDelay(
                        new Runnable() {
                            @Override
                            public void run()
                            {
                                try
                                {
                                    // invokeAndWait blocks the executor thread until the update
                                    // ends. With a fixed delay, the next run starts 100 ms after
                                    // the previous update finished, so updates cannot queue up.
                                    // Exceptions are swallowed because a scheduled task that
                                    // throws is never run again.
                                    SwingUtilities.invokeAndWait(renderRunnable);
                                }
                                catch(Exception e)
                                {
                                }
                            }
                        }, 100, 100, TimeUnit.MILLISECONDS);
                }
            }
            else
            {
                if(renderFuture != null)
                {
                    // Passing false lets a refresh already in progress finish. The field is
                    // cleared so the next visible call schedules a new task.
                    renderFuture.cancel(false);
                    renderFuture = null;
                }
            }
        }
        finally
        {
            lock.unlock();
        }
    }

    /**
     * Returns the process-wide BigLock, so this panel's scheduling is serialised with every other
     * holder of that lock.
     */
    private final ReentrantLock getLock()
    {
        return BigLock.getLock();
    }
}
