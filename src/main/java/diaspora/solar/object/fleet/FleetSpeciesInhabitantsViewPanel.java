/*
 * Shows a FleetSpeciesInhabitantsView in a sortable, single-selection JTable. Ages use an integer
 * renderer, and the male and female columns are drawn as progress bars scaled against the model's
 * largest bucket. The row accessors take view rows and convert them through the row sorter, so
 * they stay correct after the user sorts. dispose passes on to the view so it stops listening to
 * the fleet.
 */
package diaspora.solar.object.fleet;

import diaspora.DiasporaContext;
import diaspora.info.InfoPanel;
import diaspora.renderer.IntegerRenderer;
import diaspora.species.InhabitantModel;
import diaspora.swing.DProgressBar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.text.DecimalFormat;
import java.util.logging.Logger;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;

/**
 * 種族ごとの年齢別の住民数を表示するテーブル
 */
public class FleetSpeciesInhabitantsViewPanel extends InfoPanel {

	@SuppressWarnings("unused")
	private static final Logger logger = Logger.getLogger(FleetSpeciesInhabitantsViewPanel.class.getName());

	// 住民数のプログレスバー表現のレンダラ
	private static final TableCellRenderer INHABITANTS_RENDERER = new InhabitantsRenderer();

	// 整数値（年齢）を描画するレンダラ
	private static final TableCellRenderer INTEGER_RENDERER = new IntegerRenderer();

	private final DiasporaContext context;
	private final InhabitantModel model;
	private final FleetSpeciesInhabitantsView view;

	private final JTable table;

	/**
	 * コンストラクタ
	 * @param fleet 元となるフリート
	 * @param model 種族住民モデル
	 * @param context ゲームコンテキスト
	 */
	public FleetSpeciesInhabitantsViewPanel(Fleet fleet, InhabitantModel model, DiasporaContext context) {
		super("Inhabitants");
		this.context = context;
		this.model = model;
		this.view = new FleetSpeciesInhabitantsView(fleet, model);

		setLayout(new BorderLayout());
		table = new JTable(view);
		table.setAutoCreateRowSorter(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.getTableHeader().setReorderingAllowed(false);
		// A first toggle on an unsorted column sorts it ascending, so rows open youngest first.
		table.getRowSorter().toggleSortOrder(FleetSpeciesInhabitantsView.COL_AGE);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Only the age column reports Integer.class, so only it gets this renderer.
		table.setDefaultRenderer(Integer.class, INTEGER_RENDERER);
		table.getColumnModel().getColumn(FleetSpeciesInhabitantsView.COL_MALE).setCellRenderer(INHABITANTS_RENDERER);
		table.getColumnModel().getColumn(FleetSpeciesInhabitantsView.COL_FEMALE).setCellRenderer(INHABITANTS_RENDERER);
		add(new JScrollPane(table), BorderLayout.CENTER);
		setPreferredSize(new Dimension(400, 200));
	}

	public JTable getTable() {
		return table;
	}

	/**
	 * 年齢
	 * @param row テーブル行
	 */
	public int getAge(int row) {
		// The row sorter can reorder rows, so the view row must be mapped back before indexing the
		// model's array.
		return view.getAge(table.convertRowIndexToModel(row));
	}

	/**
	 * 男性の住民数
	 * @param row テーブル行
	 */
	public long getMales(int row) {
		return view.getMales(table.convertRowIndexToModel(row));
	}

	/**
	 * 女性の住民数
	 * @param row テーブル行
	 */
	public long getFemales(int row) {
		return view.getFemales(table.convertRowIndexToModel(row));
	}

	@Override
	public void dispose() {
		view.dispose();
	}

	// 住民数を数字とグラフで表示するレンダラ
	private static class InhabitantsRenderer extends DProgressBar implements TableCellRenderer {
		/**
		 * Bar resolution: each count is scaled into 0..10000.
		 */
		private final int MAX = 10000;
		private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0");
		public InhabitantsRenderer() {
			setStringPainted(true);
		}
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// The renderer is one static instance shared by every panel. It reads the scale from
			// whichever table is painting, and assumes that table's model is a
			// FleetSpeciesInhabitantsView.
			FleetSpeciesInhabitantsView view = (FleetSpeciesInhabitantsView)table.getModel();
			long upperBound = view.getMaxInhabitantsBucket();
			// With no inhabitants, the bar is drawn full and labelled "0", which avoids dividing
			// by zero.
			if(upperBound <= 0) {
				setMaximum(1);
				setValue(1);
				setString("0");
			} else {
				setMaximum(MAX);
				long number = (Long)value;
				// Example: 350 against a largest bucket of 700 gives 5000, a half bar; the largest
				// bucket itself fills the bar.
				setValue((int)((number * (double)MAX) / upperBound));
				setString(DECIMAL_FORMAT.format(number));
			}
			return this;
		}
	}
}
//end of FleetSpeciesInhabitantsViewPanel.java
