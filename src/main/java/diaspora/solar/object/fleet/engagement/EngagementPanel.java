/*
 * Builds the Swing panel for a two-sided fleet engagement and runs its turn loop. Each side's
 * Force is shown as a participant table, an effector table and progress bars for threat,
 * deployment points, rear manoeuvres and active members. Player selections become pending
 * deployments, retreats, interdictions and effector targets on the Force objects, and button
 * enablement is recomputed from the current selection after each change. commitTurn resolves one
 * turn in a fixed order and then calls startTurn, which re-initialises both forces, refreshes the
 * views and picks the disengagement option. A toggle can repeat commitTurn every 250 ms through a
 * shared scheduler that hands each run back to the Swing event thread.
 */
package diaspora.solar.object.fleet.engagement;

import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.command.ToolAction;
import diaspora.faction.Group;
import diaspora.faction.diplomacy.DiplomaticEvent;
import diaspora.faction.diplomacy.DiplomaticEventType;
import diaspora.renderer.BriefEmplacementRenderer;
import diaspora.renderer.DeploymentRenderer;
import diaspora.renderer.DeploymentStringRenderer;
import diaspora.renderer.DesignatedStringRenderer;
import diaspora.renderer.DesignationRenderer;
import diaspora.renderer.EffectorResultString;
import diaspora.renderer.EffectorResultStringRenderer;
import diaspora.renderer.EffectorStateString;
import diaspora.renderer.EffectorStateStringRenderer;
import diaspora.renderer.EmplacementStringRenderer;
import diaspora.renderer.LongFieldProgress;
import diaspora.renderer.LongFieldProgressRenderer;
import diaspora.renderer.LongProgress;
import diaspora.renderer.LongProgressPercentageRenderer;
import diaspora.renderer.LongProgressRenderer;
import diaspora.renderer.LongProgressValueOnlyRenderer;
import diaspora.renderer.LongRenderer;
import diaspora.swing.DProgressBar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

public class EngagementPanel extends JPanel {

    /**
     * Here it only feeds the turn-jump formula in commitTurn, where it acts both as an offset and
     * as a multiplier.
     */
    public static final int MAX_DEPLOYMENT_ROLLOVER = 4;
    /**
     * A single scheduler thread shared by every EngagementPanel; it only delays the full-auto
     * commit, and autoCommit hands the actual work back to the Swing thread.
     */
    private static final ScheduledExecutorService SCHEDULER = Executors.newScheduledThreadPool(1);

    /**
     * Threat bars run from 0 to PROG_MAX rather than 0 to 100, so their fill follows the remaining
     * fraction in steps of one ten-thousandth; see setThreatRemaining.
     */
    private static final int PROG_MAX = 10000;
    /**
     * Grouped thousands and at most one fraction digit, used for the threat percentage text, e.g.
     * 37.5 or 1,200.
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0.#");

    /**
     * The renderers are shared static instances used by every table built here;
     * createParticipantViewTable and createEffectorViewTable bind them to column classes.
     */
    private static final TableCellRenderer LONG_RENDERER = new LongRenderer();
    private static final TableCellRenderer LONG_PROGRESS_VALUE_RENDERER = new LongProgressValueOnlyRenderer();
    private static final TableCellRenderer LONG_PROGRESS_RENDERER = new LongProgressRenderer();
    private static final TableCellRenderer LONG_PROGRESS_PCT_RENDERER = new LongProgressPercentageRenderer();
    private static final TableCellRenderer LONG_FIELD_PROGRESS_RENDERER = new LongFieldProgressRenderer();

    private static final TableCellRenderer DESIGNATION_RENDERER = new DesignationRenderer();
    private static final TableCellRenderer DESIGNATED_STRING_RENDERER = new DesignatedStringRenderer();
    private static final TableCellRenderer PARTICIPANT_RENDERER = new ParticipantRenderer();
    private static final TableCellRenderer EFFECTOR_RENDERER = new EffectorRenderer();
    private static final TableCellRenderer DEPLOYMENT_STRING_RENDERER = new DeploymentStringRenderer();
    private static final TableCellRenderer DEPLOYMENT_RENDERER = new DeploymentRenderer();
    private static final TableCellRenderer EMPLACEMENT_RENDERER = new BriefEmplacementRenderer();
    private static final TableCellRenderer EMPLACEMENT_STRING_RENDERER = new EmplacementStringRenderer();
    private static final TableCellRenderer EFFECTOR_STATE_STRING_RENDERER = new EffectorStateStringRenderer();
    private static final TableCellRenderer EFFECTOR_RESULT_STRING_RENDERER = new EffectorResultStringRenderer();

    /**
     * Wraps a component in a panel with a titled border; the three-argument overload below also
     * puts a decorator, here an auto checkbox, on the east side.
     */
    private final JPanel getTitledPanel(Component body, String title) {
        JPanel result = new JPanel(new BorderLayout());
        result.add(body, BorderLayout.CENTER);
        TitledBorder border = new TitledBorder(title);
        result.setBorder(border);
        return result;
    }

    private final JPanel getTitledPanel(Component body, Component decorator, String title) {
        JPanel result = new JPanel(new BorderLayout());
        result.add(body, BorderLayout.CENTER);
        result.add(decorator, BorderLayout.EAST);
        TitledBorder border = new TitledBorder(title);
        result.setBorder(border);
        return result;
    }

    /**
     * Used as the owner of the effector targeting dialog; the disengage listener instead uses the
     * constructor's EngagementDialog parameter, which is what gives it startLoot.
     */
    private final JDialog dialog;

    /**
     * Friendly is the player's side: only its deployment, rear and effector actions are exposed,
     * while the opposing side is acted on only through interdiction and, in wizard mode, smiting.
     */
    private final Force friendlyForce, opposingForce;
    /**
     * friendlyAgent acts at the end of each startTurn, so its automatic choices are visible before
     * the player commits; opposingAgent acts at the start of commitTurn.
     */
    private final CombatAgent friendlyAgent, opposingAgent;

    private final DiasporaContext context;

    /**
     * progRear and progDeployment get their maxima reset in every startTurn, while the two active
     * bars keep the fleet coordination maxima set in the constructor.
     */
    private final JProgressBar progRear, progDeployment;
    private final JProgressBar friendlyThreat, opposingThreat;
    private final JProgressBar friendlyActive, opposingActive;

    private final JTable tabFriendly, tabOpposing;
    private final JTable tabFriendlyEffectors, tabOpposingEffectors;

    private final JButton buttDeployFriendly = new JButton();
    private final JButton buttRetreatFriendly = new JButton();
    private final JButton buttCancelFriendly = new JButton();
    private final JButton buttInterdictOpposing = new JButton();
    private final JButton buttCancelOpposing = new JButton();

    private final JButton buttEffectorTarget = new JButton();
    private final JButton buttEffectorCancel = new JButton();

    /**
     * The constructor overwrites the three auto flags with the agent's current settings; Shoot To
     * Kill keeps its unchecked default.
     */
    private final JCheckBox cbAutoShuffle = new JCheckBox("Auto shuffle", true);
    private final JCheckBox cbAutoDeploy = new JCheckBox("Auto deploy", true);
    private final JCheckBox cbAutoTarget = new JCheckBox("Auto target", true);
    private final JCheckBox cbShootToKill = new JCheckBox("Shoot To Kill", false);

    private final JButton disengage = new JButton("Capitulate");
    private final JToggleButton fullAuto = new JToggleButton("Auto >>");
    /**
     * Reset by updateDisengagementOption at every turn start; it decides both the label of the
     * disengage button and what a click on it does.
     */
    private DisengagementOption disengageOption = DisengagementOption.Capitulate;

    /**
     * Passed to initTurn and to both agents; it usually grows by one per commit but commitTurn can
     * jump it further forward.
     */
    private int turn = 0;

    /**
     * Latched per side, so the Hostilities diplomatic event is sent at most once in each direction
     * per panel, on the first commit in which that side's PD, nova or AM reports an effect.
     */
    private boolean friendlyEffected = false;
    private boolean opposingEffected = false;

    /**
     * Assigned in the constructor after the fullAuto listener that refers to it is registered;
     * that listener reads it only when the toggle changes, after construction.
     */
    private final JButton nextButton;

    /**
     * Scheduled by commitTurn while full auto is on; it runs on the scheduler thread and only
     * forwards to the Swing thread, because commitTurn updates Swing components.
     */
    private final Runnable autoCommit = new Runnable() {

        private final Runnable swingRun = new Runnable() {

            @Override
            public void run() {
                try {
                    // Re-checked on the Swing thread because the player can switch full auto off
                    // during the 250 ms delay; without this check one more turn would commit after
                    // switching off.
                    if (fullAuto.isSelected()) {
                        commitTurn();
                    }
                } catch (Exception e) {
                    // A failure ends the automatic chain, because the next run is scheduled only
                    // at the end of a commitTurn that completes.
                    e.printStackTrace();
                }
            } // end run()

        };

        @Override
        public void run() {
            SwingUtilities.invokeLater(this.swingRun);
        } // end run()

    };

    /**
     * Builds all widgets from the two forces, sets the checkboxes from friendlyAgent, wires every
     * listener and finally starts turn 0.
     */
    public EngagementPanel(EngagementDialog dialog, Force friendlyForce, CombatAgent friendlyAgent, Force opposingForce, CombatAgent opposingAgent, final DiasporaContext context) {
        super();
        this.dialog = dialog;
        this.context = context;
        this.friendlyForce = friendlyForce;
        this.friendlyAgent = friendlyAgent;
        this.opposingForce = opposingForce;
        this.opposingAgent = opposingAgent;

        context.getFactionManager().getPlayerFaction();

        // The panel opens with whatever auto settings the agent already holds, rather than the
        // checkbox defaults.
        this.cbAutoShuffle.setSelected(friendlyAgent.isAutoShuffle());
        this.cbAutoDeploy.setSelected(friendlyAgent.isAutoDeploy());
        this.cbAutoTarget.setSelected(friendlyAgent.isAutoTarget());

        this.setLayout(new BorderLayout());
        // Bar ranges start from the force's current budgets and coordination; only the rear and
        // deployment maxima are refreshed in later turns.
        this.progRear = new DProgressBar(0, friendlyForce.getMaxRetreat());
        this.progDeployment = new DProgressBar(0, friendlyForce.getMaxDeploymentPoints());
        this.friendlyThreat = new DProgressBar(0, PROG_MAX);
        this.opposingThreat = new DProgressBar(0, PROG_MAX);
        this.friendlyActive = new DProgressBar(0, friendlyForce.getFleetCoordination());
        this.opposingActive = new DProgressBar(0, opposingForce.getFleetCoordination());

        // progress
        this.setThreatRemaining(friendlyForce, this.friendlyThreat);
        this.setThreatRemaining(opposingForce, this.opposingThreat);

        // fleet
        this.tabFriendly = createParticipantViewTable(friendlyForce.getParticipantView());
        this.tabOpposing = createParticipantViewTable(opposingForce.getParticipantView());

        // effectors
        this.tabFriendlyEffectors = createEffectorViewTable(friendlyForce.getEffectorView());
        this.tabOpposingEffectors = createEffectorViewTable(opposingForce.getEffectorView());

        // add everything
        JPanel everythingElse = new JPanel();
        everythingElse.setLayout(new BoxLayout(everythingElse, BoxLayout.X_AXIS));
        // The panel builders read the tables, progress bars and checkboxes created above and
        // attach listeners to them, so those must exist first.
        everythingElse.add(this.getFriendlyPanel());
        everythingElse.add(this.getOpposingPanel());
        this.add(everythingElse, BorderLayout.CENTER);

        JPanel butts = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        disengage.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Here dialog is the EngagementDialog parameter, not the JDialog field. A win
                // opens looting, a loss destroys every friendly member without asking, and
                // stalemate or disengage simply close the dialog.
                switch (disengageOption) {
                    case PlayerWin:
                        dialog.startLoot();
                        break;
                    case PlayerLoss:
                        // Every friendly member is destroyed whatever its deployment area, before
                        // the dialog closes.
                        for (Participant sub : friendlyForce.getParticipants()) {
                            sub.getMember().destroy();
                        }
                        dialog.setVisible(false);
                        dialog.dispose();
                        break;
                    case Stalemate:
                        dialog.setVisible(false);
                        dialog.dispose();
                        break;
                    case Disengage:
                        dialog.setVisible(false);
                        dialog.dispose();
                        break;
                    case Retreat:
                        // Only a Yes answer acts; No or closing the prompt leaves the battle open.
                        // Only members in the Disabled area are destroyed, and all others leave
                        // with the fleet.
                        if (JOptionPane.showConfirmDialog(EngagementPanel.this, "Really retreat? This will cause loss of all disabled assets", "Confirm retreat", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                            for (Participant sub : friendlyForce.getParticipants()) {
                                DeploymentArea deployment = sub.getDeployment();
                                if (deployment == DeploymentArea.Disabled) {
                                    sub.getMember().destroy();
                                }
                            }
                            dialog.setVisible(false);
                            dialog.dispose();
                        }
                        break;
                    case Capitulate:
                        // Destroys every friendly member as PlayerLoss does, but only after
                        // confirmation.
                        if (JOptionPane.showConfirmDialog(EngagementPanel.this, "Really capitulate? This will cause loss of all assets", "Confirm capitulation", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                            for (Participant sub : friendlyForce.getParticipants()) {
                                sub.getMember().destroy();
                            }
                            dialog.setVisible(false);
                            dialog.dispose();
                        }
                        break;
                } // end switch()
            } // end actionPerformed(ActionEvent)

        });
        butts.add(disengage);
        fullAuto.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                // Switching on hands control to the agent and commits at once; commitTurn then
                // reschedules itself every 250 ms, and Disengage and Commit stay disabled
                // meanwhile.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    friendlyAgent.setFullAuto(true);
                    disengage.setEnabled(false);
                    nextButton.setEnabled(false);
                    commitTurn();
                } else if (e.getStateChange() == ItemEvent.DESELECTED) {
                    friendlyAgent.setFullAuto(false);
                    disengage.setEnabled(true);
                    // Commit returns only if fullAuto itself is still enabled. After a win or loss
                    // updateDisengagementOption has disabled both, so when commitTurn deselects
                    // the toggle, Commit stays off and only the disengage button is usable.
                    nextButton.setEnabled(fullAuto.isEnabled());
                } // end if()
            } // end itemStateChanged(ItemEvent)

        });
        butts.add(fullAuto);
        nextButton = new JButton("Commit >");
        nextButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                commitTurn();
            }

        });
        butts.add(nextButton);

        add(butts, BorderLayout.SOUTH);

        this.cbAutoShuffle.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                boolean state = cbAutoShuffle.isSelected();
                friendlyAgent.setAutoShuffle(state);
                // The preference is also stored on the player faction as 1 or 0 under a numeric AI
                // key; the other two auto boxes use keys 52 and 53.
                context.getFactionManager().getPlayerFaction().putAIIntegerValue(51, state ? 1L : 0L);
                // Turning the option on reruns the agent's rear choice at once and refreshes the
                // table; turning it off leaves already pending choices as they are.
                if (state) {
                    friendlyAgent.chooseRetreat();
                    friendlyForce.getParticipantView().update();
                } // end if()
            } // end actionPerformed(ActionEvent)

        });

        this.cbAutoDeploy.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                boolean state = cbAutoDeploy.isSelected();
                friendlyAgent.setAutoDeploy(state);
                context.getFactionManager().getPlayerFaction().putAIIntegerValue(52, state ? 1L : 0L);
                if (state) {
                    // Auto deploy covers both friendly deployment and interdiction of enemy units,
                    // so both choices are rerun.
                    friendlyAgent.chooseDeployment();
                    friendlyAgent.chooseInterdiction();
                    friendlyForce.getParticipantView().update();
                } // end if()
            } // end actionPerformed(ActionEvent)

        });

        this.cbAutoTarget.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                boolean state = cbAutoTarget.isSelected();
                friendlyAgent.setAutoTarget(state);
                context.getFactionManager().getPlayerFaction().putAIIntegerValue(53, state ? 1L : 0L);
                if (state) {
                    friendlyAgent.chooseTargetting();
                    friendlyForce.getEffectorView().update();
                } // end if()
            } // end actionPerformed(ActionEvent)

        });

        this.cbShootToKill.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                boolean state = cbShootToKill.isSelected();
                // Unlike the three auto boxes, this flag is not stored on the faction; switching
                // it on re-targets immediately, switching it off leaves current targets.
                friendlyAgent.setShootToKill(state);
                if (state) {
                    friendlyAgent.chooseTargetting();
                    friendlyForce.getEffectorView().update();
                } // end if()
            } // end actionPerformed(ActionEvent)

        });

        // Runs only after every component and listener exists, since startTurn updates the tables,
        // buttons, progress bars and disengage option.
        this.startTurn(0);
    }

    /**
     * Resolves one turn and starts the next; the opposing agent makes its choices first, since the
     * friendly agent already acted in startTurn.
     */
    private void commitTurn() {
        // check for turn actions
        this.opposingAgent.act(this.turn);

        // commit manoeuvres
        this.friendlyForce.commitDeploymentManoeuvres();
        // Each stage is committed for both sides, friendly first, before the next stage starts:
        // manoeuvres, then EPM, then PD, nova and AM, then targeting.
        this.opposingForce.commitDeploymentManoeuvres();

        // commit epm
        this.friendlyForce.commitEPM();
        this.opposingForce.commitEPM();

        // commit pd, nova and am
        boolean friendlyEffected = this.friendlyForce.commitPD();
        // These locals shadow the latched fields: they only record whether this turn's PD, nova or
        // AM commits had any effect, and are compared with the fields below.
        boolean opposingEffected = this.opposingForce.commitPD();
        friendlyEffected |= this.friendlyForce.commitNova();
        opposingEffected |= this.opposingForce.commitNova();
        friendlyEffected |= this.friendlyForce.commitAM();
        opposingEffected |= this.opposingForce.commitAM();
        // Example: the first effective friendly strike, say on turn 3, sends Hostilities from the
        // friendly faction to the opposing one and sets the field, so later turns send nothing for
        // that direction.
        if (!this.friendlyEffected && friendlyEffected) {
            this.context.getFactionManager().dispatchDiplomaticEvent(new DiplomaticEvent(DiplomaticEventType.Hostilities, this.friendlyForce.getFleet().getFaction(), this.opposingForce.getFleet().getFaction()));
            this.friendlyEffected = true;
        } // end if()
        if (!this.opposingEffected && opposingEffected) {
            this.context.getFactionManager().dispatchDiplomaticEvent(new DiplomaticEvent(DiplomaticEventType.Hostilities, this.opposingForce.getFleet().getFaction(), this.friendlyForce.getFleet().getFaction()));
            this.opposingEffected = true;
        } // end if()

        // commit targetting
        this.friendlyForce.commitTargetting();
        this.opposingForce.commitTargetting();

        // Called after all commits so the agent judges the post-turn state; its wish is read
        // through desiresDisengage by updateDisengagementOption inside the following startTurn.
        this.opposingAgent.checkDisengagement(this.turn);

        // If either side has no active forward units and some units are still in rear or retreating,
        // fighting stops until someone can deploy. In that case the turn clock jumps ahead.
        if (this.friendlyForce.hasActiveForward() && this.opposingForce.hasActiveForward()) {
            // combat can continue next turn
            this.startTurn(++this.turn);
        } else if ((this.friendlyForce.getRear().size() + this.friendlyForce.getRetreating().size() == 0) && (this.opposingForce.getRear().size() + this.opposingForce.getRetreating().size() == 0)) {
            // combat will be over soon, forces both destroyed/disabled
            this.startTurn(++this.turn);
        } else {
            // we need to alter the turn clock
            int best = Integer.MAX_VALUE;
            // best becomes the cheapest deployment cost among rear and retreating units of both
            // sides; this branch runs only when at least one such unit exists, so best never stays
            // at Integer.MAX_VALUE.
            for (Participant sub : this.friendlyForce.getRear()) {
                best = Math.min(best, sub.getDeploymentCost());
            } // end for()
            for (Participant sub : this.friendlyForce.getRetreating()) {
                best = Math.min(best, sub.getDeploymentCost());
            } // end for()
            for (Participant sub : this.opposingForce.getRear()) {
                best = Math.min(best, sub.getDeploymentCost());
            } // end for()
            for (Participant sub : this.opposingForce.getRetreating()) {
                best = Math.min(best, sub.getDeploymentCost());
            } // end for()
            // The jump is at least one turn. With MAX_DEPLOYMENT_ROLLOVER of 4, best 7 gives (7 -
            // 4 - 1) * 4 = 8, so turn 3 becomes 8; best 5 gives 0 and best 2 gives -12, so turn 3
            // becomes 4.
            this.turn = Math.max(this.turn + 1, (best - MAX_DEPLOYMENT_ROLLOVER - 1) * MAX_DEPLOYMENT_ROLLOVER);
            this.startTurn(this.turn);
        } // end if()

        // A decided battle stops full auto: deselecting fires the item listener, which re-enables
        // the disengage button for Loot or Defeat. In every other case the next commit is queued
        // 250 ms ahead.
        if (this.fullAuto.isSelected()) {
            switch (this.disengageOption) {
                case PlayerWin:
                case PlayerLoss:
                    this.fullAuto.setSelected(false);
                    break;
                default:
                    EngagementPanel.SCHEDULER.schedule(this.autoCommit, 250L, TimeUnit.MILLISECONDS);
                    break;
            } // end switch()
        } // end if()
    }

    /**
     * Makes Enter trigger Commit; it needs the panel to be inside a root pane already, since
     * getRootPane returns null before that.
     */
    void registerDefaultButton() {
        this.getRootPane().setDefaultButton(this.nextButton);
    }

    /**
     * Friendly column: threat, rear manoeuvre and deployment bars (the latter two carrying their
     * auto checkboxes) and active members on top, then the fleet table, with the effector panel to
     * the east.
     */
    private final Component getFriendlyPanel() {
        JPanel result = new JPanel(new BorderLayout());
        TitledBorder border = new TitledBorder(friendlyForce.getFleet().getName());
        result.setBorder(border);

        JPanel top = new JPanel(new BorderLayout());

        JPanel dec = new JPanel();
        dec.setLayout(new BoxLayout(dec, BoxLayout.Y_AXIS));

        this.friendlyThreat.setStringPainted(true);
        dec.add(this.getTitledPanel(this.friendlyThreat, "Threat"));

        this.progRear.setStringPainted(true);
        dec.add(this.getTitledPanel(this.progRear, this.cbAutoShuffle, "Rear Manoeuvring Actions"));

        this.progDeployment.setStringPainted(true);
        dec.add(this.getTitledPanel(this.progDeployment, this.cbAutoDeploy, "Deployment Points"));

        this.friendlyActive.setStringPainted(true);
        dec.add(this.getTitledPanel(this.friendlyActive, "Active Members"));

        top.add(dec, BorderLayout.CENTER);

        result.add(top, BorderLayout.NORTH);

        result.add(this.getFriendlyFleetPanel(), BorderLayout.CENTER);

        result.add(this.getFriendlyEffectorPanel(), BorderLayout.EAST);

        return result;
    }

    /**
     * Mirror of the friendly column with only threat and active bars and no auto controls; the
     * effector panel goes west, so both effector tables sit side by side in the middle of the
     * panel.
     */
    private final Component getOpposingPanel() {
        JPanel result = new JPanel(new BorderLayout());
        TitledBorder border = new TitledBorder(this.opposingForce.getFleet().getName());
        result.setBorder(border);

        final JPanel top = new JPanel(new BorderLayout());

        JPanel dec = new JPanel();
        dec.setLayout(new BoxLayout(dec, BoxLayout.Y_AXIS));

        this.opposingThreat.setStringPainted(true);
        dec.add(this.getTitledPanel(this.opposingThreat, "Threat"));

        this.opposingActive.setStringPainted(true);
        dec.add(this.getTitledPanel(this.opposingActive, "Active Members"));

        top.add(dec, BorderLayout.CENTER);

        result.add(top, BorderLayout.NORTH);

        result.add(this.getOpposingFleetPanel(), BorderLayout.CENTER);

        result.add(this.getOpposingEffectorPanel(), BorderLayout.WEST);

        return result;
    }

    private final Component getFriendlyFleetPanel() {
        JPanel result = new JPanel(new BorderLayout());

        result.setBorder(new TitledBorder("Fleet"));

        result.add(new JScrollPane(this.tabFriendly), BorderLayout.CENTER);

        JToolBar tools = new JToolBar(JToolBar.VERTICAL);

        // Selected view rows are converted to model indexes because the table is sorted.
        // checkDeploy filters each row, so a mixed selection deploys only the eligible units;
        // progress and both button sets are refreshed afterwards.
        ToolAction action = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_arrow_up.png"), "deploy") {
            @Override
            public void actionPerformed(ActionEvent e) {
                for (int row : EngagementPanel.this.tabFriendly.getSelectedRows()) {
                    Participant sub = EngagementPanel.this.friendlyForce.getParticipantView().getParticipant(EngagementPanel.this.tabFriendly.convertRowIndexToModel(row));
                    if (EngagementPanel.this.friendlyForce.checkDeploy(sub)) {
                        EngagementPanel.this.friendlyForce.setPendingForward(sub);
                    } // end if()
                } // end for()
                EngagementPanel.this.updateProgress();
                EngagementPanel.this.updateFriendlyFleetButtons();
                EngagementPanel.this.updateOpposingFleetButtons();
            }
        };
        this.buttDeployFriendly.setAction(action);
        // Starts disabled; updateFriendlyFleetButtons enables it from the current selection.
        // Clicking it does not move keyboard focus off the table.
        this.buttDeployFriendly.setEnabled(false);
        this.buttDeployFriendly.setRequestFocusEnabled(false);
        tools.add(this.buttDeployFriendly);

        action = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_arrow_undo.png"), "manoeuvre to rear") {
            @Override
            public void actionPerformed(ActionEvent e) {
                for (int row : EngagementPanel.this.tabFriendly.getSelectedRows()) {
                    Participant sub = EngagementPanel.this.friendlyForce.getParticipantView().getParticipant(EngagementPanel.this.tabFriendly.convertRowIndexToModel(row));
                    if (EngagementPanel.this.friendlyForce.checkRetreat(sub)) {
                        EngagementPanel.this.friendlyForce.setPendingRetreat(sub);
                    } // end if()
                } // end for()
                EngagementPanel.this.updateProgress();
                EngagementPanel.this.updateFriendlyFleetButtons();
                EngagementPanel.this.updateOpposingFleetButtons();
            }
        };
        this.buttRetreatFriendly.setAction(action);
        this.buttRetreatFriendly.setEnabled(false);
        this.buttRetreatFriendly.setRequestFocusEnabled(false);
        tools.add(this.buttRetreatFriendly);

        action = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_cancel.png"), "cancel manoeuvre to rear") {
            @Override
            public void actionPerformed(ActionEvent e) {
                for (int row : EngagementPanel.this.tabFriendly.getSelectedRows()) {
                    Participant sub = EngagementPanel.this.friendlyForce.getParticipantView().getParticipant(EngagementPanel.this.tabFriendly.convertRowIndexToModel(row));
                    // Cancels the pending manoeuvre of every selected row; refund and undoPending
                    // are applied to each row, whether or not it was pending.
                    EngagementPanel.this.friendlyForce.refund(sub);
                    EngagementPanel.this.friendlyForce.undoPending(sub);
                } // end for()
                EngagementPanel.this.updateProgress();
                EngagementPanel.this.updateFriendlyFleetButtons();
                EngagementPanel.this.updateOpposingFleetButtons();
            }
        };
        this.buttCancelFriendly.setAction(action);
        this.buttCancelFriendly.setEnabled(false);
        this.buttCancelFriendly.setRequestFocusEnabled(false);
        tools.add(this.buttCancelFriendly);

        // Available only in wizard mode: moves the selected units straight to Disabled, skipping
        // the deploy checks and budgets, after a confirmation that shows how many rows are
        // affected.
        action = new ToolAction("-", "smite") {
            @Override
            public void actionPerformed(ActionEvent e) {
                int selections[] = EngagementPanel.this.tabFriendly.getSelectedRows();
                if ((selections.length > 0) && (JOptionPane.showConfirmDialog(EngagementPanel.this, "Confirm smite " + selections.length, "Confirm smite", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)) {
                    for (int row : selections) {
                        EngagementPanel.this.friendlyForce.getParticipantView().getParticipant(EngagementPanel.this.tabFriendly.convertRowIndexToModel(row)).setDeployment(DeploymentArea.Disabled);
                    } // end for()
                    EngagementPanel.this.updateProgress();
                    EngagementPanel.this.updateFriendlyFleetButtons();
                    EngagementPanel.this.updateOpposingFleetButtons();
                } // end if()
            }
        };
        if (context.isWizardMode()) {
            JButton b = new JButton(action);
            b.setRequestFocusEnabled(false);
            tools.add(b);
        } // end if()

        tools.setFloatable(false);
        result.add(tools, BorderLayout.EAST);

        this.tabFriendly.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Events fired while the selection is still being dragged are skipped; only the
                // final selection is acted on.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                EngagementPanel.this.updateFriendlyFleetButtons();

                List<Participant> sel = new LinkedList<Participant>();
                for (int row : EngagementPanel.this.tabFriendly.getSelectedRows()) {
                    sel.add(EngagementPanel.this.friendlyForce.getParticipantView().getParticipant(EngagementPanel.this.tabFriendly.convertRowIndexToModel(row)));
                } // end for()
                // The friendly effector table is narrowed to the effectors of the selected units.
                EngagementPanel.this.friendlyForce.getEffectorView().setParticipants(sel);
                if (sel.size() > 0) {
                    // clear opposing selection
                    EngagementPanel.this.tabOpposing.clearSelection();
                    // The clearSelection above fires the opposing listener with an empty
                    // selection, which resets the opposing effector view; calling setEffectors
                    // afterwards makes this list win. The cross-clearing stops after one step
                    // because an empty selection skips that block.
                    List<Effector> effectors = new LinkedList<Effector>();
                    // Collects every opposing effector whose current target is one of the selected
                    // friendly units, so the opposing effector table shows what is aimed at them.
                    for (Participant rival : EngagementPanel.this.opposingForce.getParticipants()) {
                        for (Effector effector : rival.getEffectors()) {
                            if (sel.contains(effector.getTarget())) {
                                effectors.add(effector);
                            }
                        } // end for()
                    } // end for()
                    EngagementPanel.this.opposingForce.getEffectorView().setEffectors(effectors);
                } // end if()
            }

        });

        result.setPreferredSize(new Dimension(300, 500));
        return result;
    }

    private final Component getOpposingFleetPanel() {
        JPanel result = new JPanel(new BorderLayout());
        result.setBorder(new TitledBorder("Fleet"));
        result.add(new JScrollPane(this.tabOpposing), BorderLayout.CENTER);

        JToolBar tools = new JToolBar(JToolBar.VERTICAL);

        // Moves an enemy rear or retreating unit to pending forward on the opposing force;
        // eligibility comes from friendlyForce.checkInterdict, and the button is enabled against
        // the friendly deployment budget.
        ToolAction action = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_arrow_redo.png"), "interdict") {
            @Override
            public void actionPerformed(ActionEvent e) {
                for (int row : EngagementPanel.this.tabOpposing.getSelectedRows()) {
                    Participant sub = EngagementPanel.this.opposingForce.getParticipantView().getParticipant(EngagementPanel.this.tabOpposing.convertRowIndexToModel(row));
                    if (EngagementPanel.this.friendlyForce.checkInterdict(EngagementPanel.this.opposingForce, sub)) {
                        EngagementPanel.this.opposingForce.setPendingForward(sub);
                    } // end if()
                } // end for()
                EngagementPanel.this.updateProgress();
                EngagementPanel.this.updateFriendlyFleetButtons();
                EngagementPanel.this.updateOpposingFleetButtons();
            }
        };
        this.buttInterdictOpposing.setAction(action);
        this.buttInterdictOpposing.setEnabled(false);
        this.buttInterdictOpposing.setRequestFocusEnabled(false);
        tools.add(this.buttInterdictOpposing);

        action = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_cancel.png"), "cancel interdiction") {
            @Override
            public void actionPerformed(ActionEvent e) {
                for (int row : EngagementPanel.this.tabOpposing.getSelectedRows()) {
                    Participant sub = EngagementPanel.this.opposingForce.getParticipantView().getParticipant(EngagementPanel.this.tabOpposing.convertRowIndexToModel(row));
                    // The refund goes to the friendly force, whose budget the interdiction is
                    // checked against, while the pending state is undone on the opposing force
                    // that owns the unit.
                    EngagementPanel.this.friendlyForce.refund(sub);
                    EngagementPanel.this.opposingForce.undoPending(sub);
                } // end for()
                EngagementPanel.this.updateProgress();
                EngagementPanel.this.updateFriendlyFleetButtons();
                EngagementPanel.this.updateOpposingFleetButtons();
            }
        };
        this.buttCancelOpposing.setAction(action);
        this.buttCancelOpposing.setEnabled(false);
        this.buttCancelOpposing.setRequestFocusEnabled(false);
        tools.add(this.buttCancelOpposing);

        // Wizard-mode counterpart for enemy units: disables them directly after confirmation.
        action = new ToolAction("-", "smite") {
            @Override
            public void actionPerformed(ActionEvent e) {
                int selections[] = EngagementPanel.this.tabOpposing.getSelectedRows();
                if ((selections.length > 0) && (JOptionPane.showConfirmDialog(EngagementPanel.this, "Confirm smite " + selections.length, "Confirm smite", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)) {
                    for (int row : selections) {
                        EngagementPanel.this.opposingForce.getParticipantView().getParticipant(EngagementPanel.this.tabOpposing.convertRowIndexToModel(row)).setDeployment(DeploymentArea.Disabled);
                    } // end for()
                    EngagementPanel.this.updateProgress();
                    EngagementPanel.this.updateFriendlyFleetButtons();
                    EngagementPanel.this.updateOpposingFleetButtons();
                } // end if()
            }
        };
        if (context.isWizardMode()) {
            JButton b = new JButton(action);
            b.setRequestFocusEnabled(false);
            tools.add(b);
        } // end if()

        tools.setFloatable(false);
        result.add(tools, BorderLayout.EAST);

        this.tabOpposing.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (e.getValueIsAdjusting()) {
                    return;
                }
                EngagementPanel.this.updateOpposingFleetButtons();

                List<Participant> sel = new LinkedList<Participant>();
                for (int row : EngagementPanel.this.tabOpposing.getSelectedRows()) {
                    sel.add(EngagementPanel.this.opposingForce.getParticipantView().getParticipant(EngagementPanel.this.tabOpposing.convertRowIndexToModel(row)));
                } // end for()
                // Mirrors the friendly listener: narrows the opposing effector table to the
                // selected enemies, clears the friendly selection, then lists the friendly
                // effectors aimed at them.
                EngagementPanel.this.opposingForce.getEffectorView().setParticipants(sel);
                if (sel.size() > 0) {
                    // clear friendly selection
                    EngagementPanel.this.tabFriendly.clearSelection();
                    List<Effector> effectors = new LinkedList<Effector>();
                    for (Participant rival : EngagementPanel.this.friendlyForce.getParticipants()) {
                        for (Effector effector : rival.getEffectors()) {
                            if (sel.contains(effector.getTarget())) {
                                effectors.add(effector);
                            }
                        } // end for()
                    } // end for()
                    EngagementPanel.this.friendlyForce.getEffectorView().setEffectors(effectors);
                } // end if()
            }

        });

        result.setPreferredSize(new Dimension(300, 500));
        return result;
    }

    private final Component getFriendlyEffectorPanel() {
        JPanel result = new JPanel(new BorderLayout());
        result.setBorder(new TitledBorder("Effectors"));

        // auto stuff
        JPanel autoStuff = new JPanel(new GridLayout(2, 1));
        autoStuff.add(this.cbAutoTarget);
        autoStuff.add(this.cbShootToKill);

        result.add(autoStuff, BorderLayout.NORTH);

        result.add(new JScrollPane(this.tabFriendlyEffectors), BorderLayout.CENTER);

        JToolBar tools = new JToolBar(JToolBar.VERTICAL);
        // Opens the targeting dialog only for selected effectors that can still be aimed and only
        // over enemy units that can be hit; when either list is empty, nothing opens.
        ToolAction action = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_target4.png"), "target") {
            @Override
            public void actionPerformed(ActionEvent e) {
                // get selected effectors
                int[] rows = EngagementPanel.this.tabFriendlyEffectors.getSelectedRows();
                List<Effector> effectors = new LinkedList<Effector>();
                for (int row : rows) {
                    Effector effector = EngagementPanel.this.friendlyForce.getEffectorView().getEffector(EngagementPanel.this.tabFriendlyEffectors.convertRowIndexToModel(row));
                    // Only effectors that are Idle or Locked can be aimed. Effectors in
                    // any other state are left out of the dialog.
                    switch (effector.getState()) {
                        case Idle:
                        case Locked:
                            effectors.add(effector);
                            break;
                        default:
                            break;
                    } // end switch()
                } // end for()

                if (effectors.size() > 0) {
                    // get available targets
                    List<Participant> targets = new LinkedList<Participant>();
                    for (Participant sub : EngagementPanel.this.opposingForce.getParticipants()) {
                        // Only enemy units that are Forward or Disabled can be targeted. Units in
                        // rear or retreating are out of reach.
                        switch (sub.getDeployment()) {
                            case Forward:
                            case Disabled:
                                targets.add(sub);
                                break;
                            default:
                                break;
                        } // end switch()
                    } // end for()

                    if (targets.size() > 0) {
                        // display effector targetting dialog
                        EffectorTargettingDialog dialog = new EffectorTargettingDialog(EngagementPanel.this.dialog, effectors, targets);
                        dialog.pack();
                        dialog.setVisible(true);
                        if (!dialog.isCancelled()) {
                            // if a target is selected, apply
                            Participant target = dialog.getTarget();
                            // Cancelling or choosing no target leaves every effector untouched.
                            // Each effector gets the effect the dialog holds for its emplacement
                            // type, so mixed weapon types can receive different effects from one
                            // target choice.
                            if (target != null) {
                                // perform targetting
                                for (Effector effector : effectors) {
                                    effector.setTarget(target, dialog.getEffect(effector.getEmplacement().getType()));
                                }
                            }
                        }
                    }
                }
                // Runs even when nothing was targeted, so button state and the effector view
                // follow the effectors' current states.
                EngagementPanel.this.updateFriendlyEffectorButtons();
            }
        };
        this.buttEffectorTarget.setAction(action);
        this.buttEffectorTarget.setEnabled(false);
        tools.add(this.buttEffectorTarget);

        action = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_cancel.png"), "cancel") {
            @Override
            public void actionPerformed(ActionEvent e) {
                // get selected effectors
                int[] rows = EngagementPanel.this.tabFriendlyEffectors.getSelectedRows();
                for (int row : rows) {
                    Effector effector = EngagementPanel.this.friendlyForce.getEffectorView().getEffector(EngagementPanel.this.tabFriendlyEffectors.convertRowIndexToModel(row));
                    // Only Locked effectors have a target to clear. Idle effectors
                    // and effectors in other states are ignored.
                    switch (effector.getState()) {
                        case Locked:
                            // Target and effect are cleared together by passing null for both.
                            effector.setTarget(null, null);
                            break;
                        default:
                            break;
                    } // end switch()
                    EngagementPanel.this.updateFriendlyEffectorButtons();
                } // end for()
            }
        };
        this.buttEffectorCancel.setAction(action);
        this.buttEffectorCancel.setEnabled(false);
        tools.add(this.buttEffectorCancel);

        tools.setFloatable(false);
        result.add(tools, BorderLayout.EAST);

        this.tabFriendlyEffectors.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (e.getValueIsAdjusting()) {
                    return;
                }
                EngagementPanel.this.updateFriendlyEffectorButtons();
            }

        });

        result.setPreferredSize(new Dimension(300, 500));
        return result;
    }

    /**
     * Enemy effectors are view-only: no toolbar and no selection listener.
     */
    private final Component getOpposingEffectorPanel() {
        JPanel result = new JPanel(new BorderLayout());
        result.setBorder(new TitledBorder("Effectors"));
        result.add(new JScrollPane(this.tabOpposingEffectors), BorderLayout.CENTER);
        result.setPreferredSize(new Dimension(300, 500));
        return result;
    }

    private final void startTurn(int turn) {
        // The opposing agent switches to shoot-to-kill once the friendly active threat is more
        // than twice its own, unless its faction group is Abandoned. Example: 500 against 200
        // trips it, since 500 > 400, while 400 against 200 does not; nothing here switches it
        // back.
        if (this.opposingForce.getFleet().getFaction().getGroup() != Group.Abandoned && this.friendlyForce.getActiveThreat() > this.opposingForce.getActiveThreat() * 2L) {
            this.opposingAgent.setShootToKill(true);
        } // end if()
        // initTurn runs before the bar maxima, tables and buttons are refreshed, so they show the
        // new turn's budgets.
        this.friendlyForce.initTurn(turn);
        this.opposingForce.initTurn(turn);

        this.progRear.setMaximum(this.friendlyForce.getMaxRetreat());
        this.progDeployment.setMaximum(this.friendlyForce.getMaxDeploymentPoints());

        // lazy fleet refresh
        this.resortParticipants(this.tabFriendly);
        this.resortParticipants(this.tabOpposing);

        // Evaluated after initTurn and the re-sort, so the option reflects this turn's deployment
        // states, and before the button refresh.
        this.updateDisengagementOption();

        this.updateFriendlyFleetButtons();
        this.updateOpposingFleetButtons();

        // lazy effector refresh
        this.friendlyForce.getEffectorView().update();
        this.opposingForce.getEffectorView().update();

        // The friendly agent acts after the views are refreshed and before updateProgress, so the
        // bars already include the points spent by its automatic choices.
        this.friendlyAgent.act(turn);

        this.updateProgress();
    }

    /**
     * Reapplies the same keys as createParticipantViewTable, column 1 ascending with column 0
     * descending as tie-break, and marks all rows changed so units whose deployment changed move
     * to their new place.
     */
    private final void resortParticipants(JTable fleet) {
        final List<RowSorter.SortKey> keys = new LinkedList<RowSorter.SortKey>();
        keys.add(new RowSorter.SortKey(1, SortOrder.ASCENDING));
        keys.add(new RowSorter.SortKey(0, SortOrder.DESCENDING));
        fleet.getRowSorter().setSortKeys(keys);
        fleet.getRowSorter().allRowsChanged();
    }

    private final void updateProgress() {
        // update battlefield status
        this.progDeployment.setValue(this.friendlyForce.getRemainingDeploymentPoints());
        // Example: 6 remaining of 10 with 2 rollover reads "6 / 10 (+2)"; without rollover the
        // suffix is left out.
        if (this.friendlyForce.getRolloverDeploymentPoints() == 0) {
            this.progDeployment.setString(this.friendlyForce.getRemainingDeploymentPoints() + " / " + this.friendlyForce.getMaxDeploymentPoints());
        } else {
            this.progDeployment.setString(this.friendlyForce.getRemainingDeploymentPoints() + " / " + this.friendlyForce.getMaxDeploymentPoints() + " (+" + this.friendlyForce.getRolloverDeploymentPoints() + ")");
        } // end if()
        this.progRear.setValue(this.friendlyForce.getRemainingRetreat());
        this.progRear.setString(this.friendlyForce.getRemainingRetreat() + " / " + this.friendlyForce.getMaxRetreat());
        this.setActive(this.friendlyForce, this.friendlyActive);
        this.setActive(this.opposingForce, this.opposingActive);
        this.setThreatRemaining(this.friendlyForce, this.friendlyThreat);
        this.setThreatRemaining(this.opposingForce, this.opposingThreat);
    }

    private final void updateFriendlyFleetButtons() {
        int selections[] = this.tabFriendly.getSelectedRows();
        boolean deploy = false;
        boolean retreat = false;
        boolean cancel = false;
        // One qualifying row is enough to enable each button; the toolbar actions then check every
        // selected row individually.
        for (int row : selections) {
            Participant sub = this.friendlyForce.getParticipantView().getParticipant(this.tabFriendly.convertRowIndexToModel(row));
            if (sub.getDeployment() == DeploymentArea.Forward) {
                // Retreat is offered for forward units while the rear manoeuvre budget is not yet
                // used up.
                if (this.friendlyForce.getSpentRetreat() < this.friendlyForce.getMaxRetreat()) {
                    retreat = true;
                } // end if()
            } // end if()
            if ((sub.getDeployment() == DeploymentArea.Rear) || (sub.getDeployment() == DeploymentArea.Retreating)) {
                // Example: cost 3 with 5 of 8 points spent gives 8, which fits, so deploy is
                // enabled; with 6 spent it gives 9 and the row does not count.
                if (sub.getDeploymentCost() + this.friendlyForce.getSpentDeploymentPoints() <= this.friendlyForce.getMaxDeploymentPoints()) {
                    deploy = true;
                } // end if()
            } // end if()
            if ((sub.getDeployment() == DeploymentArea.PendingRetreat) || (sub.getDeployment() == DeploymentArea.PendingForward)) {
                cancel = true;
            } // end if()
        } // end for()
        this.buttDeployFriendly.setEnabled(deploy);
        this.buttRetreatFriendly.setEnabled(retreat);
        this.buttCancelFriendly.setEnabled(cancel);
        // Also refreshes the participant table model, which is why every toolbar action ends by
        // calling this.
        this.friendlyForce.getParticipantView().update();
    }

    private final void updateFriendlyEffectorButtons() {
        int rows[] = this.tabFriendlyEffectors.getSelectedRows();
        boolean target = false;
        boolean cancel = false;

        // check for target availability
        boolean hasTarget = false;
        // Targeting needs at least one enemy in Forward or Disabled, the same filter the target
        // action applies when building its target list.
        for (Participant sub : this.opposingForce.getParticipants()) {
            switch (sub.getDeployment()) {
                case Forward:
                case Disabled:
                    hasTarget = true;
                    break;
                default:
                    break;
            } // end switch()
        } // end for()
        for (int row : rows) {
            Effector effector = this.friendlyForce.getEffectorView().getEffector(this.tabFriendlyEffectors.convertRowIndexToModel(row));
            // Idle and Locked effectors can both be aimed; only Locked ones have a target to
            // cancel.
            switch (effector.getState()) {
                case Idle:
                    target = true;
                    break;
                case Locked:
                    target = true;
                    cancel = true;
                    break;
                default:
                    break;
            } // end switch()
        } // end for()
        this.buttEffectorTarget.setEnabled(hasTarget && target);
        this.buttEffectorCancel.setEnabled(cancel);
        this.friendlyForce.getEffectorView().update();
    }

    private final void updateOpposingFleetButtons() {
        int selections[] = this.tabOpposing.getSelectedRows();
        boolean interdict = false;
        boolean cancel = false;
        for (int row : selections) {
            Participant sub = this.opposingForce.getParticipantView().getParticipant(this.tabOpposing.convertRowIndexToModel(row));
            // Interdiction is checked against the friendly deployment budget, and only for enemy
            // units in the rear or retreating.
            if ((sub.getDeploymentCost() + this.friendlyForce.getSpentDeploymentPoints() <= this.friendlyForce.getMaxDeploymentPoints()) && ((sub.getDeployment() == DeploymentArea.Rear) || (sub.getDeployment() == DeploymentArea.Retreating))) {
                interdict = true;
            } // end if()
            // Only pending forward enemy units, the state an interdiction sets, offer cancelling.
            if (sub.getDeployment() == DeploymentArea.PendingForward) {
                cancel = true;
            } // end if()
        } // end for()
        this.buttInterdictOpposing.setEnabled(interdict);
        this.buttCancelOpposing.setEnabled(cancel);
        this.opposingForce.getParticipantView().update();
    }

    /**
     * Builds a sortable multi-select table over the participant model, sorted by column 1
     * ascending then column 0 descending; renderers are bound by column class, rows are four lines
     * tall and headers cannot be reordered.
     */
    private final JTable createParticipantViewTable(final ParticipantView model) {
        JTable result = new JTable(model);
        result.setAutoCreateRowSorter(true);
        result.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        result.getTableHeader().setReorderingAllowed(false);
        final List<RowSorter.SortKey> keys = new LinkedList<RowSorter.SortKey>();
        keys.add(new RowSorter.SortKey(1, SortOrder.ASCENDING));
        keys.add(new RowSorter.SortKey(0, SortOrder.DESCENDING));
        result.getRowSorter().setSortKeys(keys);
        result.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // default renderers
        result.setDefaultRenderer(Participant.class, PARTICIPANT_RENDERER);
        result.setDefaultRenderer(Long.class, LONG_RENDERER);
        result.setDefaultRenderer(LongProgress.class, LONG_PROGRESS_PCT_RENDERER);
        result.setDefaultRenderer(LongFieldProgress.class, LONG_FIELD_PROGRESS_RENDERER);
        result.setDefaultRenderer(DeploymentArea.class, DEPLOYMENT_RENDERER);

        // sizes
        result.setRowHeight(result.getRowHeight() * 4);
        result.getColumnModel().getColumn(0).setPreferredWidth(175);
        result.getColumnModel().getColumn(1).setPreferredWidth(125);
        return result;
    }

    /**
     * Same setup as the participant table, with effector renderers and preset widths for the first
     * three columns.
     */
    private final JTable createEffectorViewTable(final EffectorView model) {
        JTable result = new JTable(model);
        result.setAutoCreateRowSorter(true);
        result.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        result.getTableHeader().setReorderingAllowed(false);
        final List<RowSorter.SortKey> keys = new LinkedList<RowSorter.SortKey>();
        keys.add(new RowSorter.SortKey(1, SortOrder.ASCENDING));
        keys.add(new RowSorter.SortKey(0, SortOrder.DESCENDING));
        result.getRowSorter().setSortKeys(keys);
        result.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // default renderers
        result.setDefaultRenderer(Effector.class, EFFECTOR_RENDERER);
        result.setDefaultRenderer(EffectorStateString.class, EFFECTOR_STATE_STRING_RENDERER);
        result.setDefaultRenderer(EffectorResultString.class, EFFECTOR_RESULT_STRING_RENDERER);

        // sizes
        result.setRowHeight(result.getRowHeight() * 4);
        result.getColumnModel().getColumn(0).setPreferredWidth(75);
        result.getColumnModel().getColumn(1).setPreferredWidth(100);
        result.getColumnModel().getColumn(2).setPreferredWidth(50);
        return result;
    }

    /**
     * A side counts as alive if any member is neither Disabled nor Destroyed, so an empty force
     * counts as dead. The checks run in order: a one-sided result first, then stalemate, then
     * disengage from a non-hostile faction, then retreat, then capitulate.
     */
    private void updateDisengagementOption() {
        boolean friendlyAlive = false;
        boolean opposingAlive = false;
        for (Participant sub : this.friendlyForce.getParticipants()) {
            switch (sub.getDeployment()) {
                case Disabled:
                case Destroyed:
                    break;
                default:
                    friendlyAlive = true;
                    break;
            } // end switch()
        } // end for()
        for (Participant sub : this.opposingForce.getParticipants()) {
            switch (sub.getDeployment()) {
                case Disabled:
                case Destroyed:
                    break;
                default:
                    opposingAlive = true;
                    break;
            } // end switch()
        } // end for()
        // Example: every enemy Disabled while one friendly unit sits in Rear gives PlayerWin;
        // Commit and Auto are disabled, leaving only Loot.
        if (!opposingAlive && friendlyAlive) {
            this.disengageOption = DisengagementOption.PlayerWin;
            this.disengage.setText("Loot");
            this.nextButton.setEnabled(false);
            this.fullAuto.setEnabled(false);
        } else if (!friendlyAlive && opposingAlive) {
            this.disengageOption = DisengagementOption.PlayerLoss;
            this.disengage.setText("Defeat");
            this.nextButton.setEnabled(false);
            this.fullAuto.setEnabled(false);
        } else if ((!friendlyAlive && !opposingAlive) || this.opposingAgent.desiresDisengage()) {
            // Reached when both sides are down or the opposing agent wants to stop; Commit stays
            // usable here.
            this.disengageOption = DisengagementOption.Stalemate;
            this.disengage.setText("Stalemate");
        } else if (!this.opposingForce.getFleet().getFaction().isHostileTowardsPlayer()) {
            this.disengageOption = DisengagementOption.Disengage;
            this.disengage.setText("Disengage");
        } else if (!this.opposingForce.getFleet().isMobile()) {
            // Offered when the opposing fleet is not mobile; against a mobile hostile fleet only
            // capitulation remains.
            this.disengageOption = DisengagementOption.Retreat;
            this.disengage.setText("Retreat");
        } else {
            this.disengageOption = DisengagementOption.Capitulate;
            this.disengage.setText("Capitulate");
        }
    }

    /**
     * Doubles keep the fraction until the bar value is cast. Example: active 3 of initial 8 gives
     * 3 * 10000 / 8 = 3750 and the text "37.5%", where %% prints the percent sign.
     */
    private final void setThreatRemaining(Force force, JProgressBar progress) {
        double remaining = force.getActiveThreat();
        double total = force.getInitialThreat();
        progress.setValue((int) (remaining * PROG_MAX / total));
        progress.setString(String.format("%s%%", DECIMAL_FORMAT.format(remaining * 100d / total)));
    }

    /**
     * Counts units pending forward together with active forward ones against fleet coordination,
     * so planned deployments show at once. Example: 3 active and 1 pending with coordination 5
     * reads "4 / 5".
     */
    private final void setActive(Force force, JProgressBar progress) {
        int active = force.getActiveForward() + force.getPendingForward();
        int max = force.getFleetCoordination();
        progress.setValue(active);
        progress.setString(active + " / " + max);
    }
}
