/*
 * Builds a tabbed Swing panel for viewing and editing one faction's variable definitions, its
 * global variables and its per-system variables. The constructor takes the three sets from the
 * faction, wraps each in a table-model view, and gives each its own tab: a sortable multi-select
 * table with a vertical toolbar of actions. Add and edit actions open modal dialogs while the game
 * clock is held by a PauseLock, which a finally block releases. Deleting a definition is refused
 * for keys an agent of the faction depends on; otherwise the key is also purged from the global
 * and system sets. Each table's selection listener enables or disables its actions from the number
 * of selected rows.
 */
package diaspora.faction;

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
import diaspora.faction.variable.definition.FactionVariableDefinition;
import diaspora.faction.variable.definition.FactionVariableDefinitionSet;
import diaspora.faction.variable.definition.FactionVariableDefinitionSetView;
import diaspora.faction.variable.definition.NewFactionVariableDefinitionDialog;
import diaspora.faction.variable.global.FactionGlobalVariable;
import diaspora.faction.variable.global.FactionGlobalVariableKey;
import diaspora.faction.variable.global.FactionGlobalVariableSet;
import diaspora.faction.variable.global.FactionGlobalVariableSetView;
import diaspora.faction.variable.global.NewFactionGlobalVariableDialog;
import diaspora.faction.variable.system.FactionSystemVariable;
import diaspora.faction.variable.system.FactionSystemVariableKey;
import diaspora.faction.variable.system.FactionSystemVariableSet;
import diaspora.faction.variable.system.FactionSystemVariableSetView;
import diaspora.faction.variable.system.NewFactionSystemVariableDialog;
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

@SuppressWarnings("serial")
public class FactionVariablesViewPanel extends InfoPanel
{
	/**
	 * Source of the game clock that add and edit actions pause, and passed to the dialogs and term
	 * editors that need it.
	 */
	private final DiasporaContext context;
	/**
	 * Faction whose variables are shown; its agents are checked for dependencies before a
	 * definition is deleted.
	 */
	private final Faction faction;
	/**
	 * Definition set read from the faction; the Definitions tab adds keys to it and removes them
	 * from it.
	 */
	private final FactionVariableDefinitionSet definitionSet;
	/**
	 * Table model over definitionSet; rows are read back through getDefinition with model indices.
	 */
	private final FactionVariableDefinitionSetView definitionView;
	/**
	 * Global variable set; its keys are built from a single definition and hold an optional
	 * constant term.
	 */
	private final FactionGlobalVariableSet globalSet;
	private final FactionGlobalVariableSetView globalView;
	/**
	 * System variable set; its keys pair a definition with a system constant, so the variable is
	 * tied to one system.
	 */
	private final FactionSystemVariableSet systemSet;
	private final FactionSystemVariableSetView systemView;

	/**
	 * The three sets are fetched from the faction before the tab builders run, because those
	 * builders read the fields through their actions and tables.
	 */
	public FactionVariablesViewPanel(DiasporaContext context, Faction faction)
	{
		super("Variables");

		this.context=context;
		this.faction=faction;
		definitionSet=faction.getFactionVariableDefinitions();
		definitionView=new FactionVariableDefinitionSetView(definitionSet);
		globalSet=faction.getFactionGlobalVariables();
		globalView=new FactionGlobalVariableSetView(globalSet);
		systemSet=faction.getFactionSystemVariables();
		systemView=new FactionSystemVariableSetView(systemSet);

		setLayout(new BorderLayout());

		// WRAP_TAB_LAYOUT wraps the three tab titles onto extra rows when the panel is too narrow
		// rather than scrolling them.
		JTabbedPane pane=new JTabbedPane(JTabbedPane.TOP,JTabbedPane.WRAP_TAB_LAYOUT);

		pane.add("Definitions",getDefinitionPanel());
		pane.add("Global",getGlobalPanel());
		pane.add("System",getSystemPanel());

		add(pane,BorderLayout.CENTER);
	}

	/**
	 * Builds the Definitions tab: a table of definition keys and types, with add and delete
	 * actions. The delete action also clears the key from the global and system sets, so no
	 * variable is left whose definition is gone.
	 */
	private final JComponent getDefinitionPanel()
	{
		final JTable definitionTable=new JTable(definitionView);

		// With a row sorter the table's row order can differ from the model's, which is why every
		// action converts a selected view index with convertRowIndexToModel before reading the
		// view.
		definitionTable.setAutoCreateRowSorter(true);
		definitionTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		definitionTable.getTableHeader().setReorderingAllowed(false);
		// Sorts by the first column in ascending order as soon as the tab is shown.
		definitionTable.getRowSorter().toggleSortOrder(0);
		definitionTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		JToolBar bar=new JToolBar(JToolBar.VERTICAL);

		// The add action asks the dialog for a key and a term type and creates the definition from
		// them.
		ToolAction addAction=new ToolAction(IconLoader.getIcon("diaspora/icons/dias_add.png"),"add variable")
		{
			// One lock per action instance, so pausing and releasing always refer to the same lock
			// object.
			private final PauseLock pauseLock=new PauseLock("add variable");

			@Override
			public void actionPerformed(ActionEvent event)
			{
				// The clock is paused before the dialog opens and released in the finally block,
				// so it restarts even if the dialog or the add throws.
				context.getClock().pause(pauseLock);
				try
				{
					NewFactionVariableDefinitionDialog dialog=new NewFactionVariableDefinitionDialog(SwingUtilities.getWindowAncestor(FactionVariablesViewPanel.this),context);

					dialog.pack();
					dialog.setVisible(true);
					// A cancelled dialog adds nothing; the clock is still released by the finally
					// block.
					if (!dialog.isCancelled())
					{
						String key=dialog.getKey();
						TermType termType=dialog.getTermType();

						// Any exception from definitionSet.add, for example on a key the set
						// refuses, is printed and shown in an error dialog rather than passed up
						// to the Swing event thread.
						try
						{
							definitionSet.add(key,termType);
						}
						catch (Exception e)
						{
							e.printStackTrace();
							JOptionPane.showMessageDialog(FactionVariablesViewPanel.this,e.toString(),"Failed to add variable",JOptionPane.ERROR_MESSAGE);
						}
					}
				}
				finally
				{
					context.getClock().release(pauseLock);
				}
			}
		};
		// Final so the selection listener below can enable and disable it.
		final ToolAction deleteAction=new ToolAction(IconLoader.getIcon("diaspora/icons/dias_delete.png"),"delete variable")
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				int[] selectedRows=definitionTable.getSelectedRows();
				// The confirmation dialog is shown only when at least one row is selected; the
				// message uses countToString, so two rows read "Really delete 2 variables?".
				if ((selectedRows.length>0)&&(JOptionPane.showConfirmDialog(FactionVariablesViewPanel.this,"Really delete "+countToString("variable",selectedRows.length)+"?","Confirm deletion",JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION))
				{
					String[] ss=new String[selectedRows.length];

					for (int i=0;i<selectedRows.length;i++)
					{
						// All keys are read before anything is removed, so each selected index is
						// resolved against the table as it stood when the action started.
						ss[i]=definitionView.getDefinition(definitionTable.convertRowIndexToModel(selectedRows[i])).getKey();
					}

					// TreeSets keep both lists sorted and free of duplicates in the error message.
					Set<String> blockedKeys=new TreeSet<String>();
					Set<String> dependencies=new TreeSet<String>();

					for (String s:ss)
					{
						// A key stays removable unless some agent of the faction reports a
						// dependency on it.
						boolean removable=true;

						for (Agent agent:faction.getAgentsSet())
						{
							// A non-null result means the agent uses the key; the returned string
							// is what the message shows after the agent's name, so an agent named
							// Miner returning rule3 gives "Miner/rule3".
							String s1=agent.dependsFactionVariable(s);

							if (s1!=null)
							{
								blockedKeys.add(s);
								dependencies.add(agent.getName()+"/"+s1);
								removable=false;
								// Only the first dependent agent is reported for each key; the key
								// is already blocked, so checking further agents would change
								// nothing.
								break;
							}
						}

						// Each key is removed as soon as it passes, even if others in the same
						// selection are blocked: with A free and B in use, A is deleted and the
						// message names only [B].
						if (removable)
						{
							definitionSet.remove(s);
							// Removing the key from the system and global sets keeps them from
							// holding variables whose definition no longer exists.
							systemSet.removeAll(s);
							globalSet.removeAll(s);
						}
					}

					// One message covers all blocked keys, shown after every removable key has
					// been handled.
					if (blockedKeys.size()>0)
					{
						JOptionPane.showMessageDialog(FactionVariablesViewPanel.this,"Could not remove "+blockedKeys+" due to dependencies "+dependencies,"Failed to remove variable",JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		};

		// Starts disabled because the new table has no selection.
		deleteAction.setEnabled(false);

		definitionTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent event)
			{
				// Skips the interim events of a drag selection and updates only when the selection
				// settles.
				if (!event.getValueIsAdjusting())
				{
					int[] selectedRows=definitionTable.getSelectedRows();

					deleteAction.setEnabled(selectedRows.length>0);
				}
			}
		});

		// Table in a scroll pane in the centre, toolbar on the east edge.
		JPanel panel=new JPanel(new BorderLayout());

		panel.add(new JScrollPane(definitionTable),BorderLayout.CENTER);

		bar.add(new JButton(addAction));
		bar.add(new JButton(deleteAction));
		// A fixed toolbar stays docked beside its table.
		bar.setFloatable(false);

		panel.add(bar,BorderLayout.EAST);

		// Preferred size of 400 by 200 pixels for the tab content; the tabbed pane sizes itself
		// from its tabs.
		panel.setPreferredSize(new Dimension(400,200));

		return panel;
	}

	/**
	 * Builds the Global tab: a table of global variables with add, delete, clear and edit actions
	 * over globalSet.
	 */
	private final JComponent getGlobalPanel()
	{
		final JTable globalTable=new JTable(globalView);

		globalTable.setAutoCreateRowSorter(true);
		globalTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		globalTable.getTableHeader().setReorderingAllowed(false);
		globalTable.getRowSorter().toggleSortOrder(0);
		globalTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		JToolBar bar=new JToolBar(JToolBar.VERTICAL);

		// The add action asks the dialog for an existing definition of this faction and adds a
		// global key for it.
		ToolAction addAction=new ToolAction(IconLoader.getIcon("diaspora/icons/dias_add.png"),"add variable")
		{
			private final PauseLock pauseLock=new PauseLock("add variable");

			@Override
			public void actionPerformed(ActionEvent event)
			{
				context.getClock().pause(pauseLock);
				try
				{
					NewFactionGlobalVariableDialog dialog=new NewFactionGlobalVariableDialog(SwingUtilities.getWindowAncestor(FactionVariablesViewPanel.this),context,faction);

					dialog.pack();
					dialog.setVisible(true);
					if (!dialog.isCancelled())
					{
						FactionVariableDefinition definition=dialog.getDefinition();

						try
						{
							// The new variable starts with a null term, the same state the clear
							// action restores; a value is given later through the edit action.
							globalSet.addUpdate(new FactionGlobalVariableKey(definition),null);
						}
						catch (Exception e)
						{
							e.printStackTrace();
							JOptionPane.showMessageDialog(FactionVariablesViewPanel.this,e.toString(),"Failed to add variable",JOptionPane.ERROR_MESSAGE);
						}
					}
				}
				finally
				{
					context.getClock().release(pauseLock);
				}
			}
		};
		// Deleting a global variable removes only that key from globalSet; the definition itself
		// stays.
		final ToolAction deleteAction=new ToolAction(IconLoader.getIcon("diaspora/icons/dias_delete.png"),"delete variable")
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				int[] selectedRows=globalTable.getSelectedRows();
				if ((selectedRows.length>0)&&(JOptionPane.showConfirmDialog(FactionVariablesViewPanel.this,"Really delete "+countToString("variable",selectedRows.length)+"?","Confirm deletion",JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION))
				{
					FactionGlobalVariableKey[] keys=new FactionGlobalVariableKey[selectedRows.length];

					for (int i=0;i<selectedRows.length;i++)
					{
						// Each selected row's key is collected first and removed from the global
						// set afterwards. Unlike definition removal, no dependency check is made here.
						keys[i]=globalView.getVariable(globalTable.convertRowIndexToModel(selectedRows[i])).getKey();
					}

					for (FactionGlobalVariableKey key:keys)
					{
						globalSet.remove(key);
					}
				}
			}
		};

		// Delete, clear and edit all start disabled, since no row is selected yet.
		deleteAction.setEnabled(false);

		// The clear action keeps the selected variables but sets each term back to null.
		ToolAction cancelAction=new ToolAction(IconLoader.getIcon("diaspora/icons/dias_cancel.png"),"clear variable")
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				int[] selectedRows=globalTable.getSelectedRows();
				if ((selectedRows.length>0)&&(JOptionPane.showConfirmDialog(FactionVariablesViewPanel.this,"Really clear "+countToString("variable",selectedRows.length)+"?","Confirm clearance",JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION))
				{
					String[] ss=new String[selectedRows.length];

					for (int i=0;i<selectedRows.length;i++)
					{
						// Each key is written back with a null term at once, one addUpdate call
						// per selected row.
						globalSet.addUpdate(globalView.getVariable(globalTable.convertRowIndexToModel(selectedRows[i])).getKey(),null);
					}
				}
			}
		};

		cancelAction.setEnabled(false);

		// The edit action opens a term editor that matches the variable's definition type and
		// writes the chosen constant back under the same key.
		ToolAction editAction=new ToolAction(IconLoader.getIcon("diaspora/icons/dias_cog.png"),"edit variable")
		{
			private final PauseLock pauseLock=new PauseLock("edit variable");

			@Override
			public void actionPerformed(ActionEvent event)
			{
				int[] selectedRows=globalTable.getSelectedRows();
				// Edits exactly one variable; the listener enables this action only for a
				// single-row selection, and the check is repeated here.
				if (selectedRows.length==1)
				{
					// The clock is paused only once a single row is confirmed, and released in the
					// finally block below.
					context.getClock().pause(pauseLock);
					try
					{
						FactionGlobalVariable variable=globalView.getVariable(globalTable.convertRowIndexToModel(selectedRows[0]));
						// The current term may be null for a new or cleared variable; each case
						// then opens its editor with no starting value.
						ConstantTerm term=variable.getTerm();

						// Each case casts the stored term to the constant class for that type,
						// opens the matching editor pre-filled with its value, and stores the
						// result only when the editor returns non-null, so a null result leaves
						// the variable as it was.
						switch (variable.getKey().getDefinition().getType())
						{
							case AsteroidBeltType:
							{
								ResourceBeltType c=(term!=null?((AsteroidBeltTypeConstant)term).getValue():null);

								AsteroidBeltTypeConstant constant=TermEditorUtil.showAsteroidBeltTypeConstantDialog(FactionVariablesViewPanel.this,c);

								if (constant!=null)
								{
									globalSet.addUpdate(variable.getKey(),constant);
								}
								break;
							}

							case Attitude:
							{
								Attitude c=(term!=null?((AttitudeConstant)term).getValue():null);

								AttitudeConstant constant=TermEditorUtil.showAttitudeConstantDialog(FactionVariablesViewPanel.this,c);

								if (constant!=null)
								{
									globalSet.addUpdate(variable.getKey(),constant);
								}
								break;
							}

							case Designation:
							{
								Designation c=(term!=null?((DesignationConstant)term).getValue():null);

								DesignationConstant constant=TermEditorUtil.showDesignationConstantDialog(FactionVariablesViewPanel.this,c);

								if (constant!=null)
								{
									globalSet.addUpdate(variable.getKey(),constant);
								}
								break;
							}

							case Faction:
							{
								Faction c=(term!=null?((FactionConstant)term).getValue():null);

								FactionConstant constant=TermEditorUtil.showFactionConstantDialog(context,FactionVariablesViewPanel.this,c);

								if (constant!=null)
								{
									globalSet.addUpdate(variable.getKey(),constant);
								}
								break;
							}

							case Fleet:
							{
								Fleet c=(term!=null?((FleetConstant)term).getValue():null);

								FleetConstant constant=TermEditorUtil.showFleetConstantDialog(FactionVariablesViewPanel.this,context,faction,c);

								if (constant!=null)
								{
									globalSet.addUpdate(variable.getKey(),constant);
								}
								break;
							}

							case FleetList:
							{
								FleetList c=(term!=null?((FleetListConstant)term).getValue():null);

								FleetListConstant constant=TermEditorUtil.showFleetListConstantDialog(context,FactionVariablesViewPanel.this,faction,c);

								if (constant!=null)
								{
									globalSet.addUpdate(variable.getKey(),constant);
								}
								break;
							}

							case FreightType:
							{
								FreightType c=(term!=null?((FreightTypeConstant)term).getValue():null);

								FreightTypeConstant constant=TermEditorUtil.showFreightTypeConstantDialog(FactionVariablesViewPanel.this,c);

								if (constant!=null)
								{
									globalSet.addUpdate(variable.getKey(),constant);
								}
								break;
							}

							case FreightTypeSet:
							{
								FreightTypeSet c=(term!=null?((FreightTypeSetConstant)term).getValue():null);

								FreightTypeSetConstant constant=TermEditorUtil.showFreightTypeSetConstantDialog(context,FactionVariablesViewPanel.this,c);

								if (constant!=null)
								{
									globalSet.addUpdate(variable.getKey(),constant);
								}
								break;
							}

							case Number:
							{
								Double c=(term!=null?((NumberConstant)term).getValue():null);

								NumberConstant constant=TermEditorUtil.showNumberConstantDialog(FactionVariablesViewPanel.this,c);

								if (constant!=null)
								{
									globalSet.addUpdate(variable.getKey(),constant);
								}
								break;
							}

							case Manifest:
							{
								Manifest c=(term!=null?((ManifestConstant)term).getValue():null);

								ManifestConstant constant=TermEditorUtil.showManifestConstantDialog(context,FactionVariablesViewPanel.this,c);

								if (constant!=null)
								{
									globalSet.addUpdate(variable.getKey(),constant);
								}
								break;
							}

							case MiningResourceType:
							{
								ResourceType c=(term!=null?((MiningResourceTypeConstant)term).getValue():null);

								MiningResourceTypeConstant constant=TermEditorUtil.showMiningResourceTypeConstantDialog(FactionVariablesViewPanel.this,c);

								if (constant!=null)
								{
									globalSet.addUpdate(variable.getKey(),constant);
								}
								break;
							}

							case Orbitable:
							{
								OrbitableValue c=(term!=null?((OrbitableConstant)term).getValue():null);

								OrbitableConstant constant=TermEditorUtil.showOrbitableConstantDialog(context,FactionVariablesViewPanel.this,null,c);

								if (constant!=null)
								{
									globalSet.addUpdate(variable.getKey(),constant);
								}
								break;
							}

							case System:
							{
								SolarModel c=(term!=null?((SystemConstant)term).getValue():null);

								SystemConstant constant=TermEditorUtil.showSystemConstantDialog(context,FactionVariablesViewPanel.this,c);

								if (constant!=null)
								{
									globalSet.addUpdate(variable.getKey(),constant);
								}
								break;
							}

							case SystemList:
							{
								SystemList c=(term!=null?((SystemListConstant)term).getValue():null);

								SystemListConstant constant=TermEditorUtil.showSystemListConstantDialog(context,FactionVariablesViewPanel.this,c);

								if (constant!=null)
								{
									globalSet.addUpdate(variable.getKey(),constant);
								}
								break;
							}

							// A type with no case here opens no editor and changes nothing.
							default:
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

		// Delete and clear work on any non-empty selection, while edit needs exactly one row.
		globalTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent event)
			{
				if (!event.getValueIsAdjusting())
				{
					int[] selectedRows=globalTable.getSelectedRows();

					deleteAction.setEnabled(selectedRows.length>0);
					cancelAction.setEnabled(selectedRows.length>0);
					editAction.setEnabled(selectedRows.length==1);
				}
			}
		});

		JPanel panel=new JPanel(new BorderLayout());

		panel.add(new JScrollPane(globalTable),BorderLayout.CENTER);

		bar.add(new JButton(addAction));
		bar.add(new JButton(deleteAction));
		bar.add(new JButton(cancelAction));
		bar.add(new JButton(editAction));
		bar.setFloatable(false);

		panel.add(bar,BorderLayout.EAST);

		panel.setPreferredSize(new Dimension(400,200));

		return panel;
	}

	/**
	 * Builds the System tab, which matches the Global tab except that each key also names a system
	 * and the actions work on systemSet.
	 */
	private final JComponent getSystemPanel()
	{
		final JTable systemTable=new JTable(systemView);

		systemTable.setAutoCreateRowSorter(true);
		systemTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		systemTable.getTableHeader().setReorderingAllowed(false);
		systemTable.getRowSorter().toggleSortOrder(0);
		systemTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		JToolBar bar=new JToolBar(JToolBar.VERTICAL);

		ToolAction addAction=new ToolAction(IconLoader.getIcon("diaspora/icons/dias_add.png"),"add variable")
		{
			private final PauseLock pauseLock=new PauseLock("add variable");

			@Override
			public void actionPerformed(ActionEvent event)
			{
				context.getClock().pause(pauseLock);
				try
				{
					// Besides a definition, this dialog supplies the solar model the new variable
					// belongs to.
					NewFactionSystemVariableDialog dialog=new NewFactionSystemVariableDialog(SwingUtilities.getWindowAncestor(FactionVariablesViewPanel.this),context,faction);

					dialog.pack();
					dialog.setVisible(true);
					if (!dialog.isCancelled())
					{
						FactionVariableDefinition definition=dialog.getDefinition();
						// The chosen solar model is wrapped in a SystemConstant because the key
						// stores the system in that form.
						SystemConstant systemConstant=SystemConstant.getConstant(dialog.getSolarModel());

						try
						{
							// Starts with a null term, like a new global variable; a failing add
							// is printed and reported in a dialog.
							systemSet.addUpdate(new FactionSystemVariableKey(definition,systemConstant),null);
						}
						catch (Exception e)
						{
							e.printStackTrace();
							JOptionPane.showMessageDialog(FactionVariablesViewPanel.this,e.toString(),"Failed to add variable",JOptionPane.ERROR_MESSAGE);
						}
					}
				}
				finally
				{
					context.getClock().release(pauseLock);
				}
			}
		};
		// Removes only the selected system keys; the definition and any variables under other
		// systems stay.
		final ToolAction deleteAction=new ToolAction(IconLoader.getIcon("diaspora/icons/dias_delete.png"),"delete variable")
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				int[] selectedRows=systemTable.getSelectedRows();
				if ((selectedRows.length>0)&&(JOptionPane.showConfirmDialog(FactionVariablesViewPanel.this,"Really delete "+countToString("variable",selectedRows.length)+"?","Confirm deletion",JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION))
				{
					FactionSystemVariableKey[] keys=new FactionSystemVariableKey[selectedRows.length];

					for (int i=0;i<selectedRows.length;i++)
					{
						// Each selected row's key is collected first and removed from the system
						// set afterwards, with no dependency check.
						keys[i]=systemView.getVariable(systemTable.convertRowIndexToModel(selectedRows[i])).getKey();
					}

					for (FactionSystemVariableKey key:keys)
					{
						systemSet.remove(key);
					}
				}
			}
		};

		deleteAction.setEnabled(false);

		// Sets each selected system variable's term back to null while keeping its key.
		ToolAction cancelAction=new ToolAction(IconLoader.getIcon("diaspora/icons/dias_cancel.png"),"clear variable")
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				int[] selectedRows=systemTable.getSelectedRows();
				if ((selectedRows.length>0)&&(JOptionPane.showConfirmDialog(FactionVariablesViewPanel.this,"Really clear "+countToString("variable",selectedRows.length)+"?","Confirm clearance",JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION))
				{
					String[] ss=new String[selectedRows.length];

					for (int i=0;i<selectedRows.length;i++)
					{
						systemSet.addUpdate(systemView.getVariable(systemTable.convertRowIndexToModel(selectedRows[i])).getKey(),null);
					}
				}
			}
		};

		cancelAction.setEnabled(false);

		// Same per-type editing as the Global tab, writing the result into systemSet under the
		// unchanged key.
		ToolAction editAction=new ToolAction(IconLoader.getIcon("diaspora/icons/dias_cog.png"),"edit variable")
		{
			private final PauseLock pauseLock=new PauseLock("edit variable");

			@Override
			public void actionPerformed(ActionEvent event)
			{
				int[] selectedRows=systemTable.getSelectedRows();
				if (selectedRows.length==1)
				{
					context.getClock().pause(pauseLock);
					try
					{
						FactionSystemVariable variable=systemView.getVariable(systemTable.convertRowIndexToModel(selectedRows[0]));
						ConstantTerm term=variable.getTerm();

						// A changed value is stored only when the editor returns non-null; for a
						// type with no case nothing happens.
						switch (variable.getKey().getDefinition().getType())
						{
							case AsteroidBeltType:
							{
								ResourceBeltType c=(term!=null?((AsteroidBeltTypeConstant)term).getValue():null);

								AsteroidBeltTypeConstant constant=TermEditorUtil.showAsteroidBeltTypeConstantDialog(FactionVariablesViewPanel.this,c);

								if (constant!=null)
								{
									systemSet.addUpdate(variable.getKey(),constant);
								}
								break;
							}

							case Attitude:
							{
								Attitude c=(term!=null?((AttitudeConstant)term).getValue():null);

								AttitudeConstant constant=TermEditorUtil.showAttitudeConstantDialog(FactionVariablesViewPanel.this,c);

								if (constant!=null)
								{
									systemSet.addUpdate(variable.getKey(),constant);
								}
								break;
							}

							case Designation:
							{
								Designation c=(term!=null?((DesignationConstant)term).getValue():null);

								DesignationConstant constant=TermEditorUtil.showDesignationConstantDialog(FactionVariablesViewPanel.this,c);

								if (constant!=null)
								{
									systemSet.addUpdate(variable.getKey(),constant);
								}
								break;
							}

							case Faction:
							{
								Faction c=(term!=null?((FactionConstant)term).getValue():null);

								FactionConstant constant=TermEditorUtil.showFactionConstantDialog(context,FactionVariablesViewPanel.this,c);

								if (constant!=null)
								{
									systemSet.addUpdate(variable.getKey(),constant);
								}
								break;
							}

							case Fleet:
							{
								Fleet c=(term!=null?((FleetConstant)term).getValue():null);

								FleetConstant constant=TermEditorUtil.showFleetConstantDialog(FactionVariablesViewPanel.this,context,faction,c);

								if (constant!=null)
								{
									systemSet.addUpdate(variable.getKey(),constant);
								}
								break;
							}

							case FleetList:
							{
								FleetList c=(term!=null?((FleetListConstant)term).getValue():null);

								FleetListConstant constant=TermEditorUtil.showFleetListConstantDialog(context,FactionVariablesViewPanel.this,faction,c);

								if (constant!=null)
								{
									systemSet.addUpdate(variable.getKey(),constant);
								}
								break;
							}

							case FreightType:
							{
								FreightType c=(term!=null?((FreightTypeConstant)term).getValue():null);

								FreightTypeConstant constant=TermEditorUtil.showFreightTypeConstantDialog(FactionVariablesViewPanel.this,c);

								if (constant!=null)
								{
									systemSet.addUpdate(variable.getKey(),constant);
								}
								break;
							}

							case FreightTypeSet:
							{
								FreightTypeSet c=(term!=null?((FreightTypeSetConstant)term).getValue():null);

								FreightTypeSetConstant constant=TermEditorUtil.showFreightTypeSetConstantDialog(context,FactionVariablesViewPanel.this,c);

								if (constant!=null)
								{
									systemSet.addUpdate(variable.getKey(),constant);
								}
								break;
							}

							case Number:
							{
								Double c=(term!=null?((NumberConstant)term).getValue():null);

								NumberConstant constant=TermEditorUtil.showNumberConstantDialog(FactionVariablesViewPanel.this,c);

								if (constant!=null)
								{
									systemSet.addUpdate(variable.getKey(),constant);
								}
								break;
							}

							case Manifest:
							{
								Manifest c=(term!=null?((ManifestConstant)term).getValue():null);

								ManifestConstant constant=TermEditorUtil.showManifestConstantDialog(context,FactionVariablesViewPanel.this,c);

								if (constant!=null)
								{
									systemSet.addUpdate(variable.getKey(),constant);
								}
								break;
							}

							case MiningResourceType:
							{
								ResourceType c=(term!=null?((MiningResourceTypeConstant)term).getValue():null);

								MiningResourceTypeConstant constant=TermEditorUtil.showMiningResourceTypeConstantDialog(FactionVariablesViewPanel.this,c);

								if (constant!=null)
								{
									systemSet.addUpdate(variable.getKey(),constant);
								}
								break;
							}

							case Orbitable:
							{
								OrbitableValue c=(term!=null?((OrbitableConstant)term).getValue():null);

								OrbitableConstant constant=TermEditorUtil.showOrbitableConstantDialog(context,FactionVariablesViewPanel.this,null,c);

								if (constant!=null)
								{
									systemSet.addUpdate(variable.getKey(),constant);
								}
								break;
							}

							case System:
							{
								SolarModel c=(term!=null?((SystemConstant)term).getValue():null);

								SystemConstant constant=TermEditorUtil.showSystemConstantDialog(context,FactionVariablesViewPanel.this,c);

								if (constant!=null)
								{
									systemSet.addUpdate(variable.getKey(),constant);
								}
								break;
							}

							case SystemList:
							{
								SystemList c=(term!=null?((SystemListConstant)term).getValue():null);

								SystemListConstant constant=TermEditorUtil.showSystemListConstantDialog(context,FactionVariablesViewPanel.this,c);

								if (constant!=null)
								{
									systemSet.addUpdate(variable.getKey(),constant);
								}
								break;
							}

							default:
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

		// Same rules as the Global tab: delete and clear need a selection, edit needs exactly one
		// row.
		systemTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent event)
			{
				if (!event.getValueIsAdjusting())
				{
					int[] selectedRows=systemTable.getSelectedRows();

					deleteAction.setEnabled(selectedRows.length>0);
					cancelAction.setEnabled(selectedRows.length>0);
					editAction.setEnabled(selectedRows.length==1);
				}
			}
		});

		JPanel panel=new JPanel(new BorderLayout());

		panel.add(new JScrollPane(systemTable),BorderLayout.CENTER);

		bar.add(new JButton(addAction));
		bar.add(new JButton(deleteAction));
		bar.add(new JButton(cancelAction));
		bar.add(new JButton(editAction));
		bar.setFloatable(false);

		panel.add(bar,BorderLayout.EAST);

		panel.setPreferredSize(new Dimension(400,200));

		return panel;
	}

	/**
	 * Disposes the definition and system views created in the constructor when the info panel is
	 * disposed.
	 */
	@Override
	public void dispose()
	{
		definitionView.dispose();
		systemView.dispose();
	}

	/**
	 * Builds a count with a simple plural for the confirmation messages: 1 gives "1 variable",
	 * while 0 or 3 give "0 variables" and "3 variables"; only an "s" is appended, so irregular
	 * plurals are not handled.
	 */
	private static final String countToString(String s,int count)
	{
		return (count==1?(count+" "+s):(count+" "+s+"s"));
	}
}
