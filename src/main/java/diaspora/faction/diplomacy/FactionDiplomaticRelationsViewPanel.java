/*
 * Shows one faction's standing towards another: a header label with the relation's opinion, a
 * table of opinion modifiers, and side-by-side tables of allied and hostile factions. The opinion
 * label is driven by FactionRelationListener callbacks, and each one is handed to the Swing event
 * thread through updateOpinion. The ally and enemy tables are kept current by a repeating task
 * that reapplies their row filters once a second. setParentFrameVisible starts the listener, the
 * modifier view and that task when the frame is shown, and stops them when it is hidden. It runs
 * under the lock from BigLock.
 */
package diaspora.faction.diplomacy;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.alliance.AllianceIdentifier;
import diaspora.faction.Faction;
import diaspora.faction.FactionIdentifier;
import diaspora.faction.Group;
import diaspora.info.InfoPanel;
import diaspora.renderer.AllianceIdentifierRenderer;
import diaspora.renderer.FactionIdentifierRenderer;
import diaspora.renderer.GroupRenderer;
import diaspora.renderer.IntegerRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableRowSorter;

public class FactionDiplomaticRelationsViewPanel extends InfoPanel implements FactionRelationListener {
	/**
	 * Background for negative modifier cells and text colour for an opinion below -5.
	 */
	private static final Color DARK_RED = new Color(190, 20, 20);
	private static final Color MID_GREEN = new Color(20, 190, 20);
	private static final Color DARK_GREEN = new Color(60, 160, 60);
	/**
	 * Groups thousands with no decimals, so 12345 prints as "12,345" and -1200 as "-1,200"; shared
	 * by the opinion label and the modifier value column.
	 */
	private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0");
	
	private final DiasporaContext context;
	private final Faction faction;
	private final FactionRelation relation;
	private final OpinionModifierView view;
	private final JLabel opinionLabel = new JLabel("--");
	/**
	 * Runs on the event thread once per second; setting the row filter again makes each sorter
	 * re-filter, so factions whose alliance or hostility changed move in or out of the two tables.
	 */
	private final Runnable renderRunnable = new Runnable() {
		@Override
		public void run() {
			allyTableSorter.setRowFilter(allyFilter);
			enemyTableSorter.setRowFilter(enemyFilter);
		}
	};
	/**
	 * Handle of the repeating refresh task; null while the frame is hidden, so at most one task is
	 * scheduled at a time.
	 */
	private ScheduledFuture<?> renderFuture;
	private TableRowSorter<FactionListView> allyTableSorter;
	private TableRowSorter<FactionListView> enemyTableSorter;
	
	/**
	 * Keeps a row only if its faction is not the viewing faction, belongs to a diplomatic group,
	 * and is one the viewing faction is hostile towards.
	 */
	private final RowFilter<FactionListView, Integer> enemyFilter = new RowFilter<FactionListView, Integer>() {
		@Override
		public boolean include(final Entry<? extends FactionListView, ? extends Integer> entry) {
			final FactionListView model = entry.getModel();
			
			final Faction faction = model.getFaction(entry.getIdentifier());
			// Reference comparison: the viewing faction is never listed as its own ally or enemy.
			if (faction == FactionDiplomaticRelationsViewPanel.this.faction)
				return false;
			
			if (faction.getGroup().isDiplomatic() && FactionDiplomaticRelationsViewPanel.this.faction.isHostileTowards(faction))
				return true;
			return false;
		}
	};
	
	/**
	 * Same test as enemyFilter, but the viewing faction must be allied with the row's faction.
	 */
	private final RowFilter<FactionListView, Integer> allyFilter = new RowFilter<FactionListView, Integer>() {
		@Override
		public boolean include(final Entry<? extends FactionListView, ? extends Integer> entry) {
			final FactionListView model = entry.getModel();
			
			final Faction faction = model.getFaction(entry.getIdentifier());
			if (faction == FactionDiplomaticRelationsViewPanel.this.faction)
				return false;
			
			if (faction.getGroup().isDiplomatic() && FactionDiplomaticRelationsViewPanel.this.faction.isAlliedWith(faction))
				return true;
			return false;
		}
	};
	
	/**
	 * Builds the panel for faction's relation to other, but registers no relation listener;
	 * setParentFrameVisible(true) must be called before opinion changes reach the label.
	 */
	public FactionDiplomaticRelationsViewPanel(final DiasporaContext context, final Faction faction, final Faction other) {
		super("Relations");
		
		this.context = context;
		this.faction = faction;
		this.relation = faction.getRelationTo(other);
		this.view = new OpinionModifierView(this.relation);
		
		this.setLayout(new BorderLayout());
		// Sets the label once from the relation's current state, so it shows a value before any
		// listener event arrives.
		this.updateOpinion(this.relation.getOpinion(), this.relation.getOpinionDescriptor());
		
		this.add(this.getOpinionPanel(), BorderLayout.NORTH);
		this.add(this.getRelationsPanel(), BorderLayout.CENTER);
	}
	
	/**
	 * Modifier cells with a negative value use white text, and zero or positive values use black,
	 * to contrast with getBackgroundColor.
	 */
	private static final Color getForegroundColor(final int value) {
		if (value < 0)
			return Color.WHITE;
		else
			return Color.BLACK;
	}
	
	/**
	 * Negative maps to DARK_RED, and zero or above to MID_GREEN; e.g. a modifier of 0 shows green.
	 */
	private static final Color getBackgroundColor(final int value) {
		if (value < 0)
			return DARK_RED;
		else
			return MID_GREEN;
	}
	
	private Component getOpinionPanel() {
		final JPanel panel = new JPanel(new BorderLayout());
		
		// Enlarges only the opinion headline to 16 points; the table keeps the default font.
		this.opinionLabel.setFont(this.opinionLabel.getFont().deriveFont(16f));
		final JPanel labelHolder = new JPanel(new FlowLayout());
		labelHolder.add(this.opinionLabel);
		panel.add(labelHolder, BorderLayout.NORTH);
		
		// bottom
		final JTable table = new JTable(this.view);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.getTableHeader().setReorderingAllowed(false);
		// An auto-created sorter lets the user click headers; the key below starts the table
		// sorted ascending on column 1.
		table.setAutoCreateRowSorter(true);
		final List<RowSorter.SortKey> keys = new ArrayList<>();
		keys.add(new RowSorter.SortKey(1, SortOrder.ASCENDING));
		table.getRowSorter().setSortKeys(keys);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		table.getColumnModel().getColumn(0).setPreferredWidth(400);
		table.getColumnModel().getColumn(1).setPreferredWidth(50);
		// Both column renderers colour by the modifier's sign; column 0 shows the trigger
		// description and column 1 the number.
		table.getColumnModel().getColumn(0).setCellRenderer(new OpinionModifierTriggerRenderer());
		table.getColumnModel().getColumn(1).setCellRenderer(new OpinionModifierValueRenderer());
		// Used for any column the model reports as Integer, unless a per-column renderer set above
		// takes precedence.
		table.setDefaultRenderer(Integer.class, new IntegerRenderer());
		
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		
		panel.setBorder(new TitledBorder("Opinion"));
		
		panel.setPreferredSize(new Dimension(800, 300));
		
		return panel;
	}
	
	/**
	 * Two independent FactionListView models over the same faction manager, each with its own
	 * sorter and filter, so the Allies and Enemies tables filter separately.
	 */
	private Component getRelationsPanel() {
		final JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		JTable temp;
		JPanel tablePanel;
		FactionListView treeTable;
		
		/* 
		 * ally table
		 */
		tablePanel = new JPanel(new BorderLayout());
		// bottom
		treeTable = new FactionListView(this.context.getFactionManager());
		temp = new JTable(treeTable);
		temp.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		temp.getTableHeader().setReorderingAllowed(false);
		this.allyTableSorter = new TableRowSorter<FactionListView>(treeTable);
		// One toggle gives an ascending sort on column 0 when the table first appears.
		this.allyTableSorter.toggleSortOrder(0);
		temp.setRowSorter(this.allyTableSorter);
		// The filter is applied now so the first paint is already filtered; renderRunnable
		// re-applies it every second afterwards.
		this.allyTableSorter.setRowFilter(this.allyFilter);
		temp.setDefaultRenderer(FactionIdentifier.class, new FactionIdentifierRenderer());
		temp.setDefaultRenderer(AllianceIdentifier.class, new AllianceIdentifierRenderer());
		temp.setDefaultRenderer(Group.class, new GroupRenderer());
		temp.getColumnModel().getColumn(0).setPreferredWidth(400);
		temp.getColumnModel().getColumn(1).setPreferredWidth(200);
		temp.getColumnModel().getColumn(2).setPreferredWidth(100);
		tablePanel.add(new JScrollPane(temp), BorderLayout.CENTER);
		
		tablePanel.setBorder(new TitledBorder("Allies"));
		
		panel.add(tablePanel);
		
		/*
		 * enemy table
		 */
		tablePanel = new JPanel(new BorderLayout());
		// bottom
		treeTable = new FactionListView(this.context.getFactionManager());
		temp = new JTable(treeTable);
		temp.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		temp.getTableHeader().setReorderingAllowed(false);
		this.enemyTableSorter = new TableRowSorter<FactionListView>(treeTable);
		this.enemyTableSorter.toggleSortOrder(0);
		temp.setRowSorter(this.enemyTableSorter);
		this.enemyTableSorter.setRowFilter(this.enemyFilter);
		temp.setDefaultRenderer(FactionIdentifier.class, new FactionIdentifierRenderer());
		temp.setDefaultRenderer(AllianceIdentifier.class, new AllianceIdentifierRenderer());
		temp.setDefaultRenderer(Group.class, new GroupRenderer());
		temp.getColumnModel().getColumn(0).setPreferredWidth(400);
		temp.getColumnModel().getColumn(1).setPreferredWidth(200);
		temp.getColumnModel().getColumn(2).setPreferredWidth(100);
		tablePanel.add(new JScrollPane(temp), BorderLayout.CENTER);
		
		tablePanel.setBorder(new TitledBorder("Enemies"));
		
		panel.add(tablePanel);
		
		return panel;
	}
	
	private static Component getTitledComponent(final Component temp, final String title) {
		final JPanel panel = new JPanel(new BorderLayout());
		panel.add(temp, BorderLayout.CENTER);
		
		panel.setBorder(new TitledBorder(title));
		
		return panel;
	}
	
	@Override
	public void dispose() {
		// Detaches from the relation and the modifier view; it does not cancel renderFuture, which
		// setParentFrameVisible(false) handles.
		this.relation.removeFactionRelationListener(this);
		this.view.dispose();
	}
	
	private final ReentrantLock getLock() {
		return BigLock.getLock();
	}
	
	@Override
	public void setParentFrameVisible(final boolean visible) {
		// Listener registration and the renderFuture check-then-set run under the BigLock lock, so
		// concurrent show and hide calls cannot interleave.
		final ReentrantLock lock = this.getLock();
		lock.lock();
		try {
			if (visible) {
				// Opinion events reach the label only while the frame is visible; the two are
				// paired with the removal in the else branch.
				this.relation.addFactionRelationListener(this);
				
				this.view.show();
				
				// A live task is left alone, so calling this twice with true does not schedule a
				// second refresh.
				if ((renderFuture == null) || renderFuture.isCancelled()) {
					renderFuture = context.getRendererExecutorService().scheduleWithFixedDelay(new Runnable() {
						@Override
						public void run() {
							try {
								// invokeAndWait keeps the executor thread blocked until the
								// filters are reapplied on the event thread, so refreshes cannot
								// pile up; interrupts and errors from the runnable are swallowed,
								// and the next tick tries again.
								SwingUtilities.invokeAndWait(renderRunnable);
							} catch (Exception ignored) {
							}
						}
					}, 1, 1, TimeUnit.SECONDS);
				}
			} else {
				this.relation.removeFactionRelationListener(this);
				
				this.view.dispose();
				
				if (renderFuture != null) {
					// cancel(false) lets a refresh already running finish; clearing the field lets
					// the next show schedule a fresh task.
					renderFuture.cancel(false);
					renderFuture = null;
				}
			}
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * Both opinion callbacks ignore the passed modifiers and reread opinion and descriptor from
	 * the relation.
	 */
	@Override
	public void opinionModifierImage(final FactionRelation relation, final Collection<OpinionModifier> modifier) {
		this.updateOpinion(relation.getOpinion(), relation.getOpinionDescriptor());
	}
	
	@Override
	public void opinionModifierUpdated(final FactionRelation relation, final Collection<OpinionModifier> modifier,
			final int oldOpinion, final int newOpinion) {
		this.updateOpinion(relation.getOpinion(), relation.getOpinionDescriptor());
	}
	
	/**
	 * Treaty and influence events do not affect this panel.
	 */
	@Override
	public void treatyImage(final FactionRelation relation, final Collection<Treaty> treaties, final Collection<PossibleTreaty> possibleTreaties) {
	}
	
	@Override
	public void influenceImage(final FactionRelation relation, final int influence) {
	}
	
	@Override
	public void influenceUpdated(final FactionRelation relation, final int oldInfluence, final int newInfluence) {
	}
	
	/**
	 * May be called from any thread; the label is changed only inside the runnable posted to the
	 * event queue.
	 */
	private void updateOpinion(final int opinion, final OpinionDescriptor descriptor) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Opinions within -5..5 inclusive are black; e.g. 6 is green, -5 black, and -6
				// red.
				if (opinion > 5)
					FactionDiplomaticRelationsViewPanel.this.opinionLabel.setForeground(DARK_GREEN);
				else if (opinion < -5)
					FactionDiplomaticRelationsViewPanel.this.opinionLabel.setForeground(DARK_RED);
				else
					FactionDiplomaticRelationsViewPanel.this.opinionLabel.setForeground(Color.BLACK);
				// Produces text like "Friendly (1,250)", using the descriptor's toString and
				// DECIMAL_FORMAT.
				FactionDiplomaticRelationsViewPanel.this.opinionLabel.setText(String.format("%s (%s)",
					descriptor, DECIMAL_FORMAT.format(opinion)));
			}
		});
	}
	
	@Override
	public String toString() {
		return this.getClass().getName() + " [" + this.faction.getName() + "]";
	}
	
	/**
	 * Right-aligned number cell: null shows "--" in the table's normal or selection colours, and
	 * otherwise shows the modifier in sign-based colours.
	 */
	private final class OpinionModifierValueRenderer extends DefaultTableCellRenderer {
		public OpinionModifierValueRenderer() {
			super();
			
			this.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		
		@Override
		public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus,
				final int row, final int column) {
			// The superclass call first sets default colours and text; the branches below
			// overwrite them, and this same component is returned.
			final Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (value == null) {
				this.setText("--");
				if (isSelected) {
					this.setBackground(table.getSelectionBackground());
					this.setForeground(table.getSelectionForeground());
				} else {
					this.setBackground(table.getBackground());
					this.setForeground(table.getForeground());
				}
			} else {
				// The cell value must be an OpinionModifier; a selected row only darkens the sign
				// colour, e.g. -3 prints "-3" in white on darkened DARK_RED.
				final OpinionModifier value2 = (OpinionModifier)value;
				if (isSelected)
					this.setBackground(getBackgroundColor(value2.getModifier()).darker());
				else
					this.setBackground(getBackgroundColor(value2.getModifier()));
				this.setForeground(getForegroundColor(value2.getModifier()));
				this.setText(DECIMAL_FORMAT.format(value2.getModifier()));
			}
			
			return c;
		}
	}
	
	/**
	 * Left-aligned counterpart of OpinionModifierValueRenderer that uses the same colour rules but
	 * prints the trigger's description instead of the number.
	 */
	private final class OpinionModifierTriggerRenderer extends DefaultTableCellRenderer {
		public OpinionModifierTriggerRenderer() {
			super();
			
			this.setHorizontalAlignment(SwingConstants.LEFT);
		}
		
		@Override
		public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus,
				final int row, final int column) {
			final Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (value == null) {
				this.setText("--");
				if (isSelected) {
					this.setBackground(table.getSelectionBackground());
					this.setForeground(table.getSelectionForeground());
				} else {
					this.setBackground(table.getBackground());
					this.setForeground(table.getForeground());
				}
			} else {
				final OpinionModifier value2 = (OpinionModifier)value;
				if (isSelected)
					this.setBackground(getBackgroundColor(value2.getModifier()).darker());
				else
					this.setBackground(getBackgroundColor(value2.getModifier()));
				this.setForeground(getForegroundColor(value2.getModifier()));
				// The trigger must be non-null for any non-null modifier shown here.
				this.setText(value2.getTrigger().getDescription());
			}
			
			return c;
		}
	}
}
