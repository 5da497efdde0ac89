/*
 * Shows an InhabitantsView model in a sortable, single-selection table inside an info panel titled
 * "Inhabitants". Columns 1 and 2 are drawn as progress bars scaled against the model's largest
 * bucket. The accessor methods translate a row index as seen on screen into a model row before
 * querying the view, and dispose passes straight through to the view.
 */
package diaspora.solar.object.fleet;

import diaspora.info.InfoPanel;
import diaspora.renderer.IntegerRenderer;
import diaspora.swing.DProgressBar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.text.DecimalFormat;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/** InhabitantsView data exposed as a Panel */
public class InhabitantsViewPanel extends InfoPanel
{
	// === Fields ==============================================================

	@SuppressWarnings("unused")
	private static final Logger logger = Logger
		.getLogger(InhabitantsViewPanel.class.getName());

	/**
	 * A single static renderer serves every panel. JTable paints cells one at a time on the event
	 * thread, so the shared bar is reconfigured for each cell before it is drawn.
	 */
	private static final TableCellRenderer INHABITANTS_RENDERER =
		new InhabitantsRenderer();
	private static final TableCellRenderer INTEGER_RENDERER =
		new IntegerRenderer();

	private final InhabitantsView view;

	// Inhabitants table
	private final JTable table;

	// Name label
	private final JLabel labName = new JLabel();

	// Toolbar
	private final JToolBar toolbar =
		new JToolBar(SwingConstants.VERTICAL);

	// === Construction ========================================================

	public InhabitantsViewPanel(InhabitantsView v)
	{
		super("Inhabitants");

		// Set back-link
		view = v;

		setLayout(new BorderLayout());

		// --- Table ---
		table = new JTable(view);

		table.setAutoCreateRowSorter(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.getTableHeader().setReorderingAllowed(false);

		// Row sorting is active from the first paint, so screen rows and model rows can differ
		// from the start.
		table.getRowSorter().toggleSortOrder(0);

		table.getSelectionModel().setSelectionMode(
			ListSelectionModel.SINGLE_SELECTION);
		
		// Use IntegerRenderers
		table.setDefaultRenderer(Integer.class, INTEGER_RENDERER);
		
		// These two columns must hold Long values and the table model must be an InhabitantsView,
		// because the renderer casts both.
		table.getColumnModel().getColumn(1).setCellRenderer(INHABITANTS_RENDERER);
		table.getColumnModel().getColumn(2).setCellRenderer(INHABITANTS_RENDERER);

		add(new JScrollPane(table), BorderLayout.CENTER);

		// Set Initial Size
		setPreferredSize(new Dimension(400, 200));
	}

	// === InhabitantsViewPanel ================================================

	public JTable getTable() { return table; }

	public int getAge(int rowIndex)
	{
		// Callers pass view rows; convertRowIndexToModel maps each one through the sorter, so
		// after a descending sort view row 0 may be the model's last row.
		return view.getAge(table.convertRowIndexToModel(rowIndex));
	}
	
	public long getMales(int rowIndex)
	{
		return view.getMales(table.convertRowIndexToModel(rowIndex));
	}
	
	public long getFemales(int rowIndex)
	{
		return view.getFemales(table.convertRowIndexToModel(rowIndex));
	}
	
	// === InfoPanel ===========================================================

	@Override
	public void dispose() { view.dispose(); }

	private static class InhabitantsRenderer
																				extends
																				DProgressBar
																				implements
																				TableCellRenderer
	{

		/**
		 * Values are scaled onto 0..10000 before being given to the bar, whose value is an int, so
		 * large long counts still fit.
		 */
		private final int MAX = 10000;
		
		// values must be separated by thousands
		private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat(
			"#,##0");

		public InhabitantsRenderer()
		{
			super();
			setStringPainted(true);
		}

		// === TableCellRenderer
		// =========================================================

		@Override
		public Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column)
		{
			// Normalize
			final long total = ((InhabitantsView)table.getModel()).getMaxInhabitantsBucket();
			// With no positive maximum, the bar is drawn full at 1 of 1 and labelled "0", which
			// also avoids a division by zero.
			if(total <= 0)
			{
				setMaximum(1);
				setValue(1);
				setString("0");				
			}
			else
			{
				setMaximum(MAX);				
				final long actual = (Long) value;
				// Example: a largest bucket of 20,000 and a cell value of 5,000 give 5,000 *
				// 10,000 / 20,000 = 2,500, a quarter-full bar, while the label shows the unscaled
				// "5,000".
				setValue((int)(actual * (double) MAX / total));
								
				// Set Text
				setString(DECIMAL_FORMAT.format(actual));
			}
			
			return this;
		}
	}

}
