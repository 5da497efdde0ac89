/*
 * Lists a faction's occupied systems in a name-sorted, single-selection table with one toolbar
 * action that opens the selected system in the solar frame. The action is enabled only while a row
 * is selected, and the view built from the faction is disposed with the panel.
 */
package diaspora.faction;

import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.command.ToolAction;
import diaspora.info.InfoPanel;
import diaspora.solar.SolarFrame;
import diaspora.solar.SolarModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Tab listing the systems a faction occupies, with an action to open the selected system.
 */
@SuppressWarnings("serial")
public class FactionOccupiedSystemsViewPanel extends InfoPanel {
	private final FactionOccupiedSystemsView view;

	public FactionOccupiedSystemsViewPanel(final DiasporaContext context, final Faction faction) {
		super("Systems");

		this.view = new FactionOccupiedSystemsView(faction);

		setLayout(new BorderLayout(0, 0));

		final JTable table = new JTable(view);
		table.setAutoCreateRowSorter(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.getTableHeader().setReorderingAllowed(false);
		// Sorts ascending by name on first display; the view's COL_NAME picks the column.
		table.getRowSorter().toggleSortOrder(FactionOccupiedSystemsView.COL_NAME);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		final ToolAction trackAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_eye.png"), "go to system") {
			@Override
			public void actionPerformed(ActionEvent e) {
				final int row = table.getSelectedRow();

				if (row >= 0) {
					// The selected row is a view index and the table can be re-sorted, so it is
					// converted to a model row before the view is asked for the system.
					final SolarModel solarModel = view.getSystem(table.convertRowIndexToModel(row));
					final SolarFrame frame = context.getFrameManager().getSolarFrame();
					// The frame is pointed at the system, then shown and brought to the front in
					// case it was hidden or behind other windows.
					frame.setSolarModel(solarModel);
					frame.setVisible(true);
					frame.toFront();
				}
			}
		};
		// Starts disabled because nothing is selected yet.
		trackAction.setEnabled(false);

		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (!e.getValueIsAdjusting()) {
					trackAction.setEnabled(table.getSelectedRow() >= 0);
				}
			}
		});

		final JToolBar toolbar = new JToolBar(JToolBar.VERTICAL);
		toolbar.add(trackAction);
		toolbar.setFloatable(false);

		add(new JScrollPane(table), BorderLayout.CENTER);
		add(toolbar, BorderLayout.EAST);

		setPreferredSize(new Dimension(400, 200));
	}

	@Override
	public void dispose() {
		view.dispose();
	}
}
