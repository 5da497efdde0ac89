/*
 * Shows one faction's variables in a panel with two tabs. The "Values" tab is a table over the
 * faction's per-system variable set, and the "Definitions" tab is a table over its variable
 * definition set. Each table reads its set through a view model, and the toolbar actions change
 * the sets directly rather than the tables. Actions that open a dialog pause the game clock with a
 * PauseLock and release it in a finally block. Deleting a definition also removes its values from
 * the system set, unless some agent of the faction still depends on it.
 */
package diaspora.solar;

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
import diaspora.agent.term.constant.SystemConstant;
import diaspora.agent.term.constant.SystemListConstant;
import diaspora.command.ToolAction;
import diaspora.faction.Attitude;
import diaspora.faction.Faction;
import diaspora.faction.variable.definition.FactionVariableDefinition;
import diaspora.faction.variable.definition.FactionVariableDefinitionSet;
import diaspora.faction.variable.definition.FactionVariableDefinitionSetView;
import diaspora.faction.variable.definition.NewFactionVariableDefinitionDialog;
import diaspora.faction.variable.system.FactionSystemVariable;
import diaspora.faction.variable.system.FactionSystemVariableKey;
import diaspora.faction.variable.system.FactionSystemVariableSet;
import diaspora.freight.FreightType;
import diaspora.freight.FreightTypeSet;
import diaspora.freight.Manifest;
import diaspora.info.InfoPanel;
import diaspora.resource.ResourceType;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.time.PauseLock;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * An InfoPanel titled "Variables" that fills its centre with the tabbed pane. The two tabs share
 * the faction's sets, so a change made from one tab can also change what the other tab shows.
 */
public class SolarFactionVariablesViewPanel extends InfoPanel {
  private final DiasporaContext                 context;
  private final Faction                         faction;
  private final SolarModel                      solarModel;
  private final FactionVariableDefinitionSet    definitionSet;
  /**
   * Table model over definitionSet; it maps sorted table rows back to definitions through
   * getDefinition.
   */
  private final FactionVariableDefinitionSetView definitionView;
  private final FactionSystemVariableSet        systemSet;
  /**
   * Table model over systemSet, built with this panel's solar model; it maps table rows back to
   * variables through getVariable.
   */
  private final SolarFactionVariableSetView     systemView;

  /**
   * Both view models must exist before the tabs are built, because each tab builder hands one of
   * them to a JTable.
   */
  public SolarFactionVariablesViewPanel(final DiasporaContext context,
                                        final Faction faction,
                                        final SolarModel model) {
    super("Variables");
    this.context    = context;
    this.faction    = faction;
    this.solarModel = model;
    this.definitionSet  = faction.getFactionVariableDefinitions();
    this.definitionView = new FactionVariableDefinitionSetView(definitionSet);
    this.systemSet      = faction.getFactionSystemVariables();
    this.systemView     = new SolarFactionVariableSetView(model, systemSet);

    setLayout(new BorderLayout());

    final JTabbedPane panel = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.WRAP_TAB_LAYOUT);
    // Values is added first, so it is the tab shown when the panel opens.
    panel.add("Values",      getSystemsPanel());
    panel.add("Definitions", getDefinitionPanel());
    add(panel, BorderLayout.CENTER);

  }

  /**
   * Builds the Definitions tab: a sortable table with a vertical toolbar holding add and delete
   * actions.
   */
  private final JComponent getDefinitionPanel() {
    final JTable table = new JTable(definitionView);
    table.setAutoCreateRowSorter(true);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    table.getTableHeader().setReorderingAllowed(false);
    // Works only because setAutoCreateRowSorter(true) has already installed a sorter; otherwise
    // getRowSorter would return null. The first toggle on column 0 sorts it ascending.
    table.getRowSorter().toggleSortOrder(0);
    table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    final JToolBar toolbar = new JToolBar(JToolBar.VERTICAL);

    // The PauseLock is created once per action, so every open of the dialog pauses and releases
    // the clock with the same lock object.
    final ToolAction addAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_add.png"), "add variable") {
        private final PauseLock pauseLock = new PauseLock("add variable");
        @Override public void actionPerformed(final ActionEvent event) {
          // The clock stays paused for as long as the dialog is open, and the finally block
          // releases it even if building or showing the dialog throws.
          context.getClock().pause(pauseLock);
          try {
            final NewFactionVariableDefinitionDialog dialog = new NewFactionVariableDefinitionDialog(SwingUtilities.getWindowAncestor(SolarFactionVariablesViewPanel.this), context);
            dialog.pack();
            dialog.setVisible(true);
            // The dialog's result is read only after setVisible returns, and nothing is added when
            // the user cancelled.
            if(!dialog.isCancelled()) {
              final String key = dialog.getKey();
              final TermType type = dialog.getTermType();
              // Any exception from add is printed and shown to the user, and it does not
              // propagate. The definition set is left however add left it.
              try {
                definitionSet.add(key, type);
              } catch(final Exception exception) {
                exception.printStackTrace();
                JOptionPane.showMessageDialog(SolarFactionVariablesViewPanel.this, exception.toString(), "Failed to add variable", JOptionPane.ERROR_MESSAGE);
              }
            }
          } finally {
            context.getClock().release(pauseLock);
          }
        }
      };

    final ToolAction deleteAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_delete.png"), "delete variable") {
        @Override public void actionPerformed(final ActionEvent event) {
          // These are view indices from the sorted table, so each one is converted to a model
          // index before its definition is looked up.
          final int[] cells = table.getSelectedRows();
          if(cells.length > 0) {
            if(JOptionPane.showConfirmDialog(SolarFactionVariablesViewPanel.this, "Really delete " + countToString("variable", cells.length) + "?", "Confirm deletion", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
              // All keys are collected before any removal, because removing a definition can shift
              // the model rows and make the later indices point at other definitions.
              final String[] keys = new String[cells.length];
              for(int row = 0; row < cells.length; ++row) {
                keys[row] = definitionView.getDefinition(table.convertRowIndexToModel(cells[row])).getKey();
              }
              // TreeSets keep the failure report sorted and free of duplicates. Each dependency
              // entry is written as agentName/dependency.
              final Set<String> fail_key        = new TreeSet<String>();
              final Set<String> fail_dependency = new TreeSet<String>();
              // a definition still referenced by an agent is kept and reported
              for(final String key : keys) {
                boolean delete = true;
                // The search stops at the first agent that reports a dependency, so each blocked
                // key names only one dependency in the message. For example, if two agents use key
                // "x", only the first one found is reported.
                for(final Agent agent : faction.getAgentsSet()) {
                  final String dependency = agent.dependsFactionVariable(key);
                  if(dependency != null) {
                    fail_key.add(key);
                    fail_dependency.add(agent.getName() + '/' + dependency);
                    delete = false;
                    break;
                  }
                }
                // The definition and every system value under the same key are removed together,
                // so no value is left pointing at a definition that no longer exists.
                if(delete) {
                  definitionSet.remove(key);
                  systemSet.removeAll(key);
                }
              }
              // Any keys that were not deleted are reported in one message after the loop, once
              // every deletable key has been removed. The sets print in their toString form, for
              // example [a, b].
              if(fail_key.size() > 0) {
                JOptionPane.showMessageDialog(SolarFactionVariablesViewPanel.this, "Could not remove " + fail_key + " due to dependencies " + fail_dependency, "Failed to remove variable", JOptionPane.ERROR_MESSAGE);
              }
            }
          }
        }
      };
    // The action starts disabled and is enabled only by the selection listener below.
    deleteAction.setEnabled(false);
    table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
        @Override public void valueChanged(final ListSelectionEvent event) {
          // Adjusting events arrive while a drag selection is still changing, so the action state
          // is updated only once the selection settles.
          if(!event.getValueIsAdjusting()) {
            final int[] cells = table.getSelectedRows();
            deleteAction.setEnabled(cells.length > 0);
          }
        }
      });

    final JPanel panel = new JPanel(new BorderLayout());
    panel.add(new JScrollPane(table), BorderLayout.CENTER);
    toolbar.add(new JButton(addAction));
    toolbar.add(new JButton(deleteAction));
    toolbar.setFloatable(false);
    panel.add(toolbar, BorderLayout.EAST);
    panel.setPreferredSize(new Dimension(400, 200));
    return panel;
  }

  /**
   * Builds the Values tab: a sortable table with add, delete, clear and edit actions. Each row is
   * a variable whose key pairs a definition with a system.
   */
  private final JComponent getSystemsPanel() {
    final JTable table = new JTable(systemView);
    table.setAutoCreateRowSorter(true);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    table.getTableHeader().setReorderingAllowed(false);
    table.getRowSorter().toggleSortOrder(0);
    table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    final JToolBar toolbar = new JToolBar(JToolBar.VERTICAL);

    // Adds a variable for the chosen definition in this panel's solar system. It pauses the clock
    // around the dialog, in the same way as the definition add action.
    final ToolAction addAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_add.png"), "add variable") {
        private final PauseLock pauseLock = new PauseLock("add variable");
        @Override public void actionPerformed(final ActionEvent event) {
          context.getClock().pause(pauseLock);
          try {
            final NewSolarFactionSystemVariableDialog dialog = new NewSolarFactionSystemVariableDialog(SwingUtilities.getWindowAncestor(SolarFactionVariablesViewPanel.this), context, faction);
            dialog.pack();
            dialog.setVisible(true);
            if(!dialog.isCancelled()) {
              final FactionVariableDefinition def = dialog.getDefinition();
              // The key ties the definition to this system, so the same definition can hold a
              // separate value in each solar system.
              final SystemConstant value = SystemConstant.getConstant(solarModel);
              try {
                // The variable is added with a null term, meaning it has no value yet. The edit
                // action fills it in later.
                systemSet.addUpdate(new FactionSystemVariableKey(def, value), null);
              } catch(final Exception exception) {
                exception.printStackTrace();
                JOptionPane.showMessageDialog(SolarFactionVariablesViewPanel.this, exception.toString(), "Failed to add variable", JOptionPane.ERROR_MESSAGE);
              }
            }
          } finally {
            context.getClock().release(pauseLock);
          }
        }
      };

    // After confirmation, removes the variable for each selected row from the system set. The
    // definitions themselves are not touched.
    final ToolAction deleteAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_delete.png"), "delete variable") {
        @Override public void actionPerformed(final ActionEvent event) {
          final int[] cells = table.getSelectedRows();
          if(cells.length > 0) {
            if(JOptionPane.showConfirmDialog(SolarFactionVariablesViewPanel.this, "Really delete " + countToString("variable", cells.length) + "?", "Confirm deletion", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
              final FactionSystemVariableKey[] keys = new FactionSystemVariableKey[cells.length];
              for(int row = 0; row < cells.length; ++row) {
                // Each view index is converted to a model index before getVariable, because the
                // table may be sorted.
                systemSet.remove(systemView.getVariable(table.convertRowIndexToModel(cells[row])).getKey());
              }
            }
          }
        }
      };
    deleteAction.setEnabled(false);

    // Clearing keeps each selected variable in the set but replaces its term with null, putting it
    // back in the state the add action creates.
    final ToolAction cancelAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_cancel.png"), "clear variable") {
        @Override public void actionPerformed(final ActionEvent event) {
          final int[] cells = table.getSelectedRows();
          if(cells.length > 0) {
            if(JOptionPane.showConfirmDialog(SolarFactionVariablesViewPanel.this, "Really clear " + countToString("variable", cells.length) + "?", "Confirm clearance", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
              final String[] keys = new String[cells.length];
              for(int row = 0; row < cells.length; ++row) {
                systemSet.addUpdate(systemView.getVariable(table.convertRowIndexToModel(cells[row])).getKey(), null);
              }
            }
          }
        }
      };
    cancelAction.setEnabled(false);

    // Edits the value of exactly one selected variable. The definition's TermType chooses which
    // typed dialog to open.
    final ToolAction editAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_cog.png"), "edit variable") {
        private final PauseLock pauseLock = new PauseLock("edit variable");
        @Override public void actionPerformed(final ActionEvent event) {
          // When more than one row is selected, nothing happens and the clock is not paused. The
          // selection listener keeps the button disabled in that case.
          final int[] cells = table.getSelectedRows();
          if(cells.length == 1) {
            context.getClock().pause(pauseLock);
            try {
              final FactionSystemVariable var  = systemView.getVariable(table.convertRowIndexToModel(cells[0]));
              // A null term means the variable has no value yet. In that case each case passes
              // null as the current value, instead of casting the term.
              final ConstantTerm          term = var.getTerm();
              switch(var.getKey().getDefinition().getType()) {
                // Each case casts the term to the constant class that matches the definition type,
                // unwraps it as the dialog's starting value, and stores the result only if it is
                // not null. A null result comes from a cancelled dialog and leaves the variable
                // unchanged.
                case AsteroidBeltType:  {
                  final ResourceBeltType    current = (term != null) ? ((AsteroidBeltTypeConstant)term).getValue() : null;
                  final AsteroidBeltTypeConstant     value = TermEditorUtil.showAsteroidBeltTypeConstantDialog(SolarFactionVariablesViewPanel.this, current);
                  if(value != null) { systemSet.addUpdate(var.getKey(), value); }
                } break;
                case Attitude:  {
                  final Attitude              current = (term != null) ? ((AttitudeConstant)term).getValue() : null;
                  final AttitudeConstant      value   = TermEditorUtil.showAttitudeConstantDialog(SolarFactionVariablesViewPanel.this, current);
                  if(value != null) { systemSet.addUpdate(var.getKey(), value); }
                } break;
                case Designation:  {
                  final Designation           current = (term != null) ? ((DesignationConstant)term).getValue() : null;
                  final DesignationConstant   value   = TermEditorUtil.showDesignationConstantDialog(SolarFactionVariablesViewPanel.this, current);
                  if(value != null) { systemSet.addUpdate(var.getKey(), value); }
                } break;
                case Faction: {
                  final Faction               current = (term != null) ? ((FactionConstant)term).getValue() : null;
                  final FactionConstant       value   = TermEditorUtil.showFactionConstantDialog(context, SolarFactionVariablesViewPanel.this, current);
                  if(value != null) { systemSet.addUpdate(var.getKey(), value); }
                } break;
                case Fleet: {
                  final Fleet                 current = (term != null) ? ((FleetConstant)term).getValue() : null;
                  final FleetConstant         value   = TermEditorUtil.showFleetConstantDialog(SolarFactionVariablesViewPanel.this, context, faction, current);
                  if(value != null) { systemSet.addUpdate(var.getKey(), value); }
                } break;
                case FleetList: {
                  final FleetList             current = (term != null) ? ((FleetListConstant)term).getValue() : null;
                  final FleetListConstant     value   = TermEditorUtil.showFleetListConstantDialog(context, SolarFactionVariablesViewPanel.this, faction, current);
                  if(value != null) { systemSet.addUpdate(var.getKey(), value); }
                } break;
                case FreightType: {
                  final FreightType           current = (term != null) ? ((FreightTypeConstant)term).getValue() : null;
                  final FreightTypeConstant   value   = TermEditorUtil.showFreightTypeConstantDialog(SolarFactionVariablesViewPanel.this, current);
                  if(value != null) { systemSet.addUpdate(var.getKey(), value); }
                } break;
                case FreightTypeSet: {
                  final FreightTypeSet        current = (term != null) ? ((FreightTypeSetConstant)term).getValue() : null;
                  final FreightTypeSetConstant      value  = TermEditorUtil.showFreightTypeSetConstantDialog(context, SolarFactionVariablesViewPanel.this, current);
                  if(value != null) { systemSet.addUpdate(var.getKey(), value); }
                } break;
                // For example, a Number variable holding a NumberConstant of 3.0 opens the number
                // dialog with 3.0. If the user enters 5, addUpdate replaces the term with the new
                // constant.
                case Number: {
                  final Double                current = (term != null) ? ((NumberConstant)term).getValue() : null;
                  final NumberConstant        value   = TermEditorUtil.showNumberConstantDialog(SolarFactionVariablesViewPanel.this, current);
                  if(value != null) { systemSet.addUpdate(var.getKey(), value); }
                } break;
                case Manifest: {
                  final Manifest              current = (term != null) ? ((ManifestConstant)term).getValue() : null;
                  final ManifestConstant      value   = TermEditorUtil.showManifestConstantDialog(context, SolarFactionVariablesViewPanel.this, current);
                  if(value != null) { systemSet.addUpdate(var.getKey(), value); }
                } break;
                case MiningResourceType:  {
                  final ResourceType          current = (term != null) ? ((MiningResourceTypeConstant)term).getValue() : null;
                  final MiningResourceTypeConstant      value   = TermEditorUtil.showMiningResourceTypeConstantDialog(SolarFactionVariablesViewPanel.this, current);
                  if(value != null) { systemSet.addUpdate(var.getKey(), value); }
                } break;
                case Orbitable: {
                  final OrbitableValue        current = (term != null) ? ((OrbitableConstant)term).getValue() : null;
                  final OrbitableConstant     value   = TermEditorUtil.showOrbitableConstantDialog(context, SolarFactionVariablesViewPanel.this, null, current);
                  if(value != null) { systemSet.addUpdate(var.getKey(), value); }
                } break;
                case System: {
                  final SolarModel            current = (term != null) ? ((SystemConstant)term).getValue() : null;
                  final SystemConstant        value   = TermEditorUtil.showSystemConstantDialog(context, SolarFactionVariablesViewPanel.this, current);
                  if(value != null) { systemSet.addUpdate(var.getKey(), value); }
                } break;
                case SystemList:  {
                  final SystemList            current = (term != null) ? ((SystemListConstant)term).getValue() : null;
                  final SystemListConstant    value   = TermEditorUtil.showSystemListConstantDialog(context, SolarFactionVariablesViewPanel.this, current);
                  if(value != null) { systemSet.addUpdate(var.getKey(), value); }
                } break;
              }
            } finally {
              context.getClock().release(pauseLock);
            }
          }
        }
      };
    // Edit starts disabled, like delete and clear, until the selection listener sees a selection.
    editAction.setEnabled(false);

    table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
        @Override public void valueChanged(final ListSelectionEvent event) {
          if(!event.getValueIsAdjusting()) {
            // With three rows selected, delete and clear are enabled and edit is disabled. With
            // one row selected, all three are enabled. With no selection, all three are disabled.
            final int[] cells = table.getSelectedRows();
            deleteAction.setEnabled(cells.length > 0);
            cancelAction.setEnabled(cells.length > 0);
            editAction.setEnabled(cells.length == 1);
          }
        }
      });

    // Both tabs use the same layout: a scrolling table in the centre and a fixed vertical toolbar
    // on the east side, with the same preferred size.
    final JPanel panel = new JPanel(new BorderLayout());
    panel.add(new JScrollPane(table), BorderLayout.CENTER);
    toolbar.add(new JButton(addAction));
    toolbar.add(new JButton(deleteAction));
    toolbar.add(new JButton(cancelAction));
    toolbar.add(new JButton(editAction));
    toolbar.setFloatable(false);
    panel.add(toolbar, BorderLayout.EAST);
    panel.setPreferredSize(new Dimension(400, 200));
    return panel;
  }

  /**
   * Disposes both view models along with the panel. Nothing else the panel built is released here.
   */
  @Override public void dispose() {
    definitionView.dispose();
    systemView.dispose();
  }

  /**
   * Builds a count phrase for the confirmation dialogs by appending "s" whenever count is not 1.
   * For example, 1 gives "1 variable" and both 0 and 3 give "0 variables" and "3 variables".
   */
  private static final String countToString(final String descr, final int count) {
    return ((count == 1) ? (count + " " + descr) : (count + " " + descr + "s"));
  }
}
