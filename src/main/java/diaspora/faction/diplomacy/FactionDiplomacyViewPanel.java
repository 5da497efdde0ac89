/*
 * Builds a two-tab Swing panel showing, from one faction's point of view, its relations with other
 * factions and with alliances. Each tab has a sorted, filtered table and a vertical toolbar of
 * actions. Row visibility depends on what the viewing faction has seen, or on wizard mode, where
 * every row shows. While the parent frame is visible, a task scheduled on the context's renderer
 * executor refreshes both models on the event thread about once a second and reapplies the
 * filters. The filter controls above the faction table rebuild the faction row filter whenever
 * they change, and dispose releases the views and the wizard-state registration.
 */
package diaspora.faction.diplomacy;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.WizardStateListener;
import diaspora.alliance.Alliance;
import diaspora.alliance.AllianceIdentifier;
import diaspora.alliance.AlliancesView;
import diaspora.color.GeneralColours;
import diaspora.command.ToolAction;
import diaspora.faction.Attitude;
import diaspora.faction.Faction;
import diaspora.faction.FactionController;
import diaspora.faction.FactionIdentifier;
import diaspora.faction.Government;
import diaspora.faction.Group;
import diaspora.info.InfoPanel;
import diaspora.renderer.AlertNonZeroIntegerRenderer;
import diaspora.renderer.AllianceIdentifierRenderer;
import diaspora.renderer.AllianceRenderer;
import diaspora.renderer.AttitudeRenderer;
import diaspora.renderer.DoubleRenderer;
import diaspora.renderer.FactionIdentifierRenderer;
import diaspora.renderer.GovernmentRenderer;
import diaspora.renderer.GroupRenderer;
import diaspora.renderer.OpinionValueRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableRowSorter;

public class FactionDiplomacyViewPanel extends InfoPanel implements WizardStateListener {

	private final DiasporaContext context;
	/**
	 * The viewing faction: visibility checks, alliance actions and the "+1m" tool all act on or
	 * through it.
	 */
	private final Faction faction;
	private final FactionRelationView factionView;
	
	private JTable factionTable;
	private TableRowSorter<FactionRelationView> factionTableSorter;
    private JToolBar factionToolbar;
    /**
     * These buttons are created once and reused; wizardStateChanged adds them to or removes them
     * from factionToolbar rather than creating new ones.
     */
    private JButton[] factionWizardTools;
	
    private final AlliancesView allianceView;
    private JTable allianceTable;
    private TableRowSorter<AlliancesView> allianceTableSorter;
    private JToolBar allianceToolbar;
    
    /**
     * The name field and both combo boxes feed updateFactionFilter, which replaces
     * factionRowFilter.
     */
    private final JTextField factionNameFilter = new JTextField(15);
	private final JComboBox<GroupFilter> factionGroupFilter = new JComboBox<>();
	private final JComboBox<GovernmentFilter> factionGovernmentFilter = new JComboBox<>();
    /**
     * Initial faction filter, in use until a filter control changes. The viewer's own row always
     * passes. Another faction passes if its group is diplomatic and the viewer has seen it, or if
     * wizard mode is on. The field is not final because updateFactionFilter swaps in a new filter.
     */
    private RowFilter<FactionRelationView, Integer> factionRowFilter = new RowFilter<FactionRelationView, Integer>() {

		@Override
		public boolean include(Entry<? extends FactionRelationView, ? extends Integer> entry) {
			final Faction faction = entry.getModel().getFaction(entry.getIdentifier());
			if (faction == FactionDiplomacyViewPanel.this.faction) {
				return true;
			}
			if ((faction.getGroup().isDiplomatic() && FactionDiplomacyViewPanel.this.faction.hasSeen(faction)) || context.isWizardMode()) {
				return true;
			}
			return false;
		}
	};
    
    /**
     * An alliance row passes if the viewing faction has seen it or wizard mode is on; isWizardMode
     * is read each time rows are filtered.
     */
    private final RowFilter<AlliancesView, Integer> allianceRowFilter = new RowFilter<AlliancesView, Integer>() {

		@Override
		public boolean include(Entry<? extends AlliancesView, ? extends Integer> entry) {
    		if (entry.getModel().getAlliance(entry.getIdentifier()).isSeen(faction) || context.isWizardMode()) {
    			return true;
    		}
    		return false;
		}
	};
	
    /**
     * Must run on the event thread because it changes table models and sorters. Setting the row
     * filter again makes each sorter re-filter and re-sort all rows, so rows that became visible
     * after the model update appear.
     */
    private final Runnable renderRunnable = new Runnable() {
    	@Override
    	public void run() {
    		factionView.update();
    		allianceView.update();
    		setFactionFilter();
    		setAllianceFilter();
    	}
    };
    
	/**
	 * Handle of the periodic refresh; it is read and written only under the lock in
	 * setParentFrameVisible.
	 */
	private ScheduledFuture<?> renderFuture;
    
	public FactionDiplomacyViewPanel(DiasporaContext context, final Faction faction) {
		super("Diplomacy");
		this.context = context;
		this.faction = faction;
		this.factionView = new FactionRelationView(faction, context.getFactionManager());
		this.allianceView = new AlliancesView(faction, context.getAllianceManager());
		// Registered before the UI exists; dispose removes the registration.
		this.context.getWizardState().addWizardStateListener(this);
		
		this.setLayout(new BorderLayout());
        final JTabbedPane pane = new JTabbedPane();
        // JTabbedPane.add(Component) takes the tab title from the component's name, which is why
        // each panel calls setName.
        pane.add(createFactionsPanel());
        pane.add(createAlliancesPanel());
        this.add(pane, BorderLayout.CENTER);
	}
	
    private JPanel createFactionsPanel() {
    	final JPanel panel = new JPanel(new BorderLayout());
    	panel.setName("Factions");
    	
		factionTable = new JTable(factionView);
		factionTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		factionTable.getTableHeader().setReorderingAllowed(false);
		factionTableSorter = new TableRowSorter<FactionRelationView>(factionView);
		final List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>(1);
		// Initial sort is on model column 7, descending.
		sortKeys.add(new RowSorter.SortKey(7, SortOrder.DESCENDING));
		factionTableSorter.setSortKeys(sortKeys);
		factionTable.setRowSorter(factionTableSorter);
		// The sorter must already exist here, because setFactionFilter installs the filter on it.
		setFactionFilter();
		// Single selection matters to the join action and selection listener, which read only
		// getSelectedRow.
		factionTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
        factionToolbar = new JToolBar(JToolBar.VERTICAL);
        
        @SuppressWarnings("serial")
		final ToolAction informationAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_information.png"), "show diplomatic information") {
			@Override
			public void actionPerformed(ActionEvent e) {
				for (final int row : factionTable.getSelectedRows()) {
					// View rows differ from model rows once sorting or filtering applies, so every
					// lookup converts the index first.
					final Faction faction = factionView.getFaction(factionTable.convertRowIndexToModel(row));
					context.getFrameManager().getDiplomacyFrame().showInfo(faction.getDiplomacyInfoGenerator(FactionDiplomacyViewPanel.this.faction));
				}
			}
        };
        // Stays disabled until the selection listener sees a non-player faction selected.
        informationAction.setEnabled(false);
        factionToolbar.add(new JButton(informationAction));
        
		@SuppressWarnings("serial")
		final ToolAction joinAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_connect.png"), "invite to alliance") {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Here faction is still the panel's viewing faction; the local declared inside the
				// if shadows it, so setAlliance below acts on the selected faction.
				final Alliance alliance = faction.getAlliance();
				final int row = factionTable.getSelectedRow();
				if (alliance != null && row >= 0) {
					final Faction faction = factionView.getFaction(factionTable.convertRowIndexToModel(row));
					final FactionController factionController = faction.getFactionController();
					// Re-checks wouldJoinAlliance at click time, since the state may have changed
					// after the button was enabled.
					if (factionController != null && factionController.wouldJoinAlliance(alliance)) {
			    		
			    		final int optionSelected = JOptionPane.showConfirmDialog(FactionDiplomacyViewPanel.this, "Invite faction to alliance?", "Confirm join alliance", JOptionPane.YES_NO_OPTION);
			    		if (optionSelected != JOptionPane.YES_OPTION) {
			    			// Declining returns before setEnabled(false), so the action stays
			    			// enabled.
			    			return;
			    		}
						faction.setAlliance(alliance);
					}
				}
				// Disables this action after a completed click, including when nothing was done;
				// only a new selection event enables it again.
				setEnabled(false);
			}
        };
        joinAction.setEnabled(false);
		factionToolbar.add(joinAction);
        
        
        factionWizardTools = new JButton[] {
    		new JButton(new ToolAction(IconLoader.getIcon("diaspora/icons/dias_flag_red.png"), "show details") {

				@Override
				public void actionPerformed(ActionEvent e) {
					
					// The clicked button, when the source is a Component, becomes the parent for
					// each info frame; otherwise null is passed.
					Component parent = null;
					if (e.getSource() instanceof Component) {
						parent = (Component) e.getSource();
					}
					
					for (final int row : factionTable.getSelectedRows()) {
						final int actualRow = factionTable.convertRowIndexToModel(row);
						final Faction faction = factionView.getFaction(actualRow);
						faction.showInfoFrame(parent, null);
					}
				}
            }),
            new JButton(new ToolAction("+1m", "add drams") {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Adds 1,000,000 drams to the viewing faction, not to the selected row's
					// faction.
					faction.incDrams(BigInteger.valueOf(1000000));
				}
            })
        };
        // Wizard tools appear at start only in wizard mode; later changes go through
        // wizardStateChanged.
        if (context.isWizardMode()) {
        	for (final JButton button : factionWizardTools) {
        		factionToolbar.add(button);
        	}
        }
        factionTable.setDefaultRenderer(Attitude.class, new AttitudeRenderer());
		factionTable.setDefaultRenderer(FactionIdentifier.class, new FactionIdentifierRenderer());
		factionTable.setDefaultRenderer(AllianceIdentifier.class, new AllianceIdentifierRenderer());
		factionTable.setDefaultRenderer(Alliance.class, new AllianceRenderer());
		factionTable.setDefaultRenderer(Group.class, new GroupRenderer());
		factionTable.setDefaultRenderer(Government.class, new GovernmentRenderer());
		factionTable.setDefaultRenderer(OpinionValue.class, new OpinionValueRenderer());
		factionTable.setDefaultRenderer(Double.class, new DoubleRenderer());
		// Column 6 gets its own renderer, which overrides the class-based default for that column.
		factionTable.getColumnModel().getColumn(6).setCellRenderer(new AlertNonZeroIntegerRenderer());
		factionTable.getColumnModel().getColumn(0).setPreferredWidth(400);
		factionTable.getColumnModel().getColumn(1).setPreferredWidth(200);
		factionTable.getColumnModel().getColumn(2).setPreferredWidth(100);
		factionTable.getColumnModel().getColumn(3).setPreferredWidth(100);
		factionTable.getColumnModel().getColumn(4).setPreferredWidth(100);
		factionTable.getColumnModel().getColumn(5).setPreferredWidth(100);
		factionTable.getColumnModel().getColumn(6).setPreferredWidth(100);
		
		factionTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Intermediate events during a mouse drag are ignored, so both actions are
				// re-evaluated once per finished selection.
				if (!e.getValueIsAdjusting()) {
					
					// Check if faction info can be shown
					final int row = factionTable.getSelectedRow();
					if (row >= 0) {
						final Faction faction = factionView.getFaction(factionTable.convertRowIndexToModel(row));
						// Information is offered for any selected faction except the player
						// faction.
						informationAction.setEnabled(!faction.isPlayerFaction());
					} else {
						informationAction.setEnabled(false);
					}
					
					// Check if the selected faction can join this faction's alliance
					final Alliance alliance = FactionDiplomacyViewPanel.this.faction.getAlliance();
					if (alliance != null && row >= 0) {
						// Matches the check in joinAction: enabled only if the selected faction
						// has a controller that would join the viewer's alliance.
						final FactionController factionController = factionView.getFaction(factionTable.convertRowIndexToModel(row)).getFactionController();
						joinAction.setEnabled(factionController != null && factionController.wouldJoinAlliance(alliance));
					} else {
						joinAction.setEnabled(false);
					}
				}
			}
		});

		panel.add(new JScrollPane(factionTable), BorderLayout.CENTER);
		factionToolbar.setFloatable(false);
		panel.add(factionToolbar, BorderLayout.EAST);
		
		panel.add(getFactionFilterPanel(), BorderLayout.NORTH);
		
		return panel;
    }
    
    private JPanel createAlliancesPanel() {
    	final JPanel panel = new JPanel(new BorderLayout());
    	panel.setName("Alliances");
    	
		allianceTable = new JTable(allianceView);
		allianceTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		allianceTable.getTableHeader().setReorderingAllowed(false);
		allianceTableSorter = new TableRowSorter<AlliancesView>(allianceView);
		// On a freshly created sorter this sets column 0 to ascending.
		allianceTableSorter.toggleSortOrder(0);
		allianceTable.setRowSorter(allianceTableSorter);
		setAllianceFilter();
		allianceTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		allianceToolbar = new JToolBar(JToolBar.VERTICAL);
		
		
		@SuppressWarnings("serial")
		final ToolAction createAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_add.png"), "create alliance") {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (faction.getAlliance() != null) {
		    		// Any answer but Yes, including No, Cancel or closing the dialog, aborts.
		    		final int optionSelected = JOptionPane.showConfirmDialog(FactionDiplomacyViewPanel.this, "This will remove you from your existing alliance. Are you sure?", "Confirm new alliance", JOptionPane.YES_NO_CANCEL_OPTION);
		    		if (optionSelected != JOptionPane.YES_OPTION) {
		    			return;
		    		}
				}
				final String name = JOptionPane.showInputDialog(FactionDiplomacyViewPanel.this, "Enter alliance name", "Create new alliance", JOptionPane.QUESTION_MESSAGE);
				// Null means the dialog was cancelled; an empty name also aborts, while a name of
				// only spaces still passes.
				if (name == null || name.length() <= 0) {
					return;
				}
				
				// JColorChooser returns null when the user cancels.
				final Color color = JColorChooser.showDialog(FactionDiplomacyViewPanel.this, "Choose Alliance Color", Color.WHITE);
				if (color == null) {
					return;
				}
				
				// Any exception from creating the alliance or assigning it is shown to the user
				// instead of propagating out of the event handler.
				try {
					final Alliance alliance = context.getAllianceManager().createNewAlliance(name, new GeneralColours(color));
					faction.setAlliance(alliance);
				} catch (Exception ex) {
					JOptionPane.showMessageDialog(FactionDiplomacyViewPanel.this, ex.toString(), "Failed to create new alliance", JOptionPane.ERROR_MESSAGE);
				}
			}
		};
		createAction.setEnabled(true);
        allianceToolbar.add(createAction);
        
		@SuppressWarnings("serial")
		final ToolAction joinAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_connect.png"), "join alliance") {
			@Override
			public void actionPerformed(ActionEvent e) {
				final int row = allianceTable.getSelectedRow();
				if (row >= 0) {
					final Alliance alliance = allianceView.getAlliance(allianceTable.convertRowIndexToModel(row));
					// Picking the faction's current alliance does nothing.
					if (faction.getAlliance() != alliance) {
						// A player faction needs factionJoinable plus a confirmation; any other
						// faction joins at once with no check.
						if (faction.isPlayerFaction()) {
				    		if (alliance.factionJoinable(faction)) {
				    			final int optionSelected = JOptionPane.showConfirmDialog(FactionDiplomacyViewPanel.this, "Do you want to join this alliance?", "Confirm join alliance", JOptionPane.YES_NO_OPTION);
				    			if (optionSelected != JOptionPane.YES_OPTION) {
				    				return;
				    			}
				    			faction.setAlliance(alliance);
				    		}
						} else {
							faction.setAlliance(alliance);
						}
					}
				}
				// Same rule as the faction join action: disabled after a completed click, left
				// enabled if the dialog is declined.
				setEnabled(false);
			}
        };
        joinAction.setEnabled(false);
        allianceToolbar.add(joinAction);
        
		@SuppressWarnings("serial")
		final ToolAction leaveAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_disconnect.png"), "leave alliance") {
			@Override
			public void actionPerformed(ActionEvent e) {
				final int row = allianceTable.getSelectedRow();
				if (row >= 0) {
					final Alliance alliance = allianceView.getAlliance(allianceTable.convertRowIndexToModel(row));
					// Leaving works only when the selected row is the faction's own alliance, and
					// it clears the alliance by setting null.
					if (alliance == faction.getAlliance()) {
			    		final int optionSelected = JOptionPane.showConfirmDialog(FactionDiplomacyViewPanel.this, "Do you want to leave the alliance?", "Confirm leave alliance", JOptionPane.YES_NO_OPTION);
		    			if (optionSelected != JOptionPane.YES_OPTION) {
		    				return;
		    			}
						faction.setAlliance(null);
					}
				}
				setEnabled(false);
			}
        };
        leaveAction.setEnabled(false);
        allianceToolbar.add(leaveAction);
        
		allianceTable.setDefaultRenderer(AllianceIdentifier.class, new AllianceIdentifierRenderer());
		allianceTable.setDefaultRenderer(Attitude.class, new AttitudeRenderer());
		allianceTable.setDefaultRenderer(OpinionValue.class, new OpinionValueRenderer());
		allianceTable.getColumnModel().getColumn(0).setPreferredWidth(400);
		allianceTable.getColumnModel().getColumn(1).setPreferredWidth(100);
		allianceTable.getColumnModel().getColumn(2).setPreferredWidth(100);
		allianceTable.getColumnModel().getColumn(3).setPreferredWidth(100);
		allianceTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (!e.getValueIsAdjusting()) {
					final int row = allianceTable.getSelectedRow();
					if (row >= 0) {
						final Alliance alliance = allianceView.getAlliance(allianceTable.convertRowIndexToModel(row));
	    				// Leave is enabled only on the faction's own alliance row. Join follows
	    				// the same player and non-player rules as joinAction.
	    				leaveAction.setEnabled(alliance == faction.getAlliance());
						if (faction.getAlliance() != alliance) {
							if (faction.isPlayerFaction()) {
			    				joinAction.setEnabled(alliance.factionJoinable(faction));
							} else {
								joinAction.setEnabled(true);
							}
						} else {
		    				joinAction.setEnabled(false);
						}
					} else {
	    				// With no selection, for example after filtering removes the selected row,
	    				// both actions turn off.
	    				joinAction.setEnabled(false);
	    				leaveAction.setEnabled(false);
					}
				}
			}
		});
		
		panel.add(new JScrollPane(allianceTable), BorderLayout.CENTER);
		allianceToolbar.setFloatable(false);
		panel.add(allianceToolbar, BorderLayout.EAST);
		
		return panel;
    }
    
    private void setFactionFilter() {
    	// Every call, even with the same filter object, triggers a full re-filter and re-sort.
    	factionTableSorter.setRowFilter(factionRowFilter);
    }
    
    private void setAllianceFilter() {
    	allianceTableSorter.setRowFilter(allianceRowFilter);
    }

	@Override
	public void dispose() {
		factionView.dispose();
		allianceView.dispose();
		// After this the panel no longer reacts to wizard-mode changes; dispose does not cancel
		// renderFuture itself.
		context.getWizardState().removeWizardStateListener(this);
	}

	@Override
	public void setParentFrameVisible(boolean isVisible) {
		// Starting and stopping the refresh happen under the shared global lock, so concurrent
		// visibility changes cannot schedule two tasks.
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (isVisible) {
				// A second visible=true while a task is active leaves the existing task alone.
				if (renderFuture == null || renderFuture.isCancelled()) {
					// Fixed delay means one second passes after each run finishes before the next
					// starts. Because invokeAndWait blocks the executor thread until the
					// event-thread update completes, runs never overlap.
					renderFuture = context.getRendererExecutorService().scheduleWithFixedDelay(new Runnable() {
						@Override
						public void run() {
							try {
								// Exceptions are caught here because an exception escaping a
								// scheduleWithFixedDelay task suppresses all later runs.
								SwingUtilities.invokeAndWait(renderRunnable);
							} catch (Exception e) {
							}
						}
					}, 1, 1, TimeUnit.SECONDS);
				}
			} else if (renderFuture != null) {
				// cancel(false) lets a refresh already in progress finish. Nulling the field lets
				// the next visible=true schedule a new task.
				renderFuture.cancel(false);
				renderFuture = null;
			}
		} finally {
			lock.unlock();
		}
	}
	
	private final ReentrantLock getLock() {
		return BigLock.getLock();
	}
	
	@Override
	public void wizardStateChanged(final boolean wizardState) {
		// The listener may be called from any thread, so all Swing changes are moved onto the
		// event thread.
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				
				if (wizardState) {
					for (final JButton button : factionWizardTools) {
						// Container.add first removes a component from its current parent, so
						// adding a button already in the toolbar moves it to the end instead of
						// duplicating it.
						factionToolbar.add(button);
					}
				} else {
					for (final JButton button : factionWizardTools) {
						factionToolbar.remove(button);
					}
				}
				factionToolbar.revalidate();
				factionToolbar.repaint();
				// Both filters read isWizardMode, so they must be reapplied for the new mode to
				// show or hide rows.
				setFactionFilter();
				setAllianceFilter();
			}
		});
	}
	
    private JPanel getFactionFilterPanel() {
    	final JPanel panel = new JPanel(new FlowLayout());
    	panel.setBorder(new TitledBorder("Filters"));
    	
        panel.add(wrap(factionNameFilter, "Name"));
        // Caret events fire on every edit and on plain cursor moves, so the filter is rebuilt as
        // the user types.
        factionNameFilter.addCaretListener(new CaretListener() {
			
			@Override
			public void caretUpdate(CaretEvent e) {
				updateFactionFilter();
			}
		});
        
        // The first entry wraps null, shown as "--", meaning any group; only diplomatic groups
        // follow, since others cannot pass the visibility rule.
        factionGroupFilter.addItem(new GroupFilter(null));
        for (final Group group : Group.values()) {
        	if (group.isDiplomatic()) {
        		factionGroupFilter.addItem(new GroupFilter(group));
        	}
        }
        // itemStateChanged fires for both the deselected and the newly selected item, so one
        // change rebuilds the filter twice.
        factionGroupFilter.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				updateFactionFilter();
			}
		});
        panel.add(wrap(factionGroupFilter, "Group"));
        
        factionGovernmentFilter.addItem(new GovernmentFilter(null));
        for (final Government government : Government.values()) {
        	factionGovernmentFilter.addItem(new GovernmentFilter(government));
        }
        factionGovernmentFilter.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				updateFactionFilter();
			}
		});
        panel.add(wrap(factionGovernmentFilter, "Government"));
        
        
    	return panel;
    }
    
    private Component wrap(final Component component, final String name) {
    	final JPanel panel = new JPanel(new BorderLayout());
    	panel.setBorder(new TitledBorder(name));
    	panel.add(component, BorderLayout.CENTER);
    	return panel;
    }
    
    private void updateFactionFilter() {
    	// Trimmed text is matched with String.contains, which is case-sensitive: "Fed" matches
    	// "United Fed" but not "federation".
    	final String name = factionNameFilter.getText().trim();
    	final GroupFilter group = (GroupFilter) factionGroupFilter.getSelectedItem();
    	final GovernmentFilter govt = (GovernmentFilter) factionGovernmentFilter.getSelectedItem();
    	
    	// Clearing the selection first makes the selection listeners disable the toolbar actions.
    	factionTable.clearSelection();
    	
    	factionRowFilter = new RowFilter<FactionRelationView, Integer>() {

    		@Override
			public boolean include(Entry<? extends FactionRelationView, ? extends Integer> entry) {
				final Faction faction = entry.getModel().getFaction(entry.getIdentifier());
				// The visibility rule of the initial filter is kept here; the name, group and
				// government tests then narrow it further.
				if ((faction.getGroup().isDiplomatic() && FactionDiplomacyViewPanel.this.faction.hasSeen(faction)) || context.isWizardMode() || faction == FactionDiplomacyViewPanel.this.faction) {
    				if (name.length() > 0 && !faction.getName().contains(name)) {
    					return false;
    				}
    				if (group.group != null && faction.getGroup() != group.group) {
    					return false;
    				}
    				// Choosing any government hides the viewer's own row even when its government
    				// matches; with "--" the row stays.
    				if (govt.government != null && (faction == FactionDiplomacyViewPanel.this.faction || faction.getGovernment() != govt.government)) {
    					return false;
    				}
    				return true;
    			}
				return false;
			}
    		
		};
    	setFactionFilter();
    }
    
    /**
     * Combo-box item whose toString gives the displayed label; a null group means no group
     * restriction.
     */
    private final class GroupFilter {
    	private final Group group;
    	public GroupFilter(Group group) {
    		this.group = group;
    	}
    	@Override
    	public String toString() {
    		return group == null ? "--" : group.toString();
    	}
    }

    /**
     * Same pattern as GroupFilter: a null government is shown as "--" and disables the government
     * test.
     */
    private final class GovernmentFilter {
    	private final Government government;
    	public GovernmentFilter(Government government) {
    		this.government = government;
    	}
    	@Override
    	public String toString() {
    		return government == null ? "--" : government.toString();
    	}
    }
}
