/*
 * Builds the dock panel: a titled capacity bar at the top and a sortable table of docked members
 * below, both backed by one InstallationDockView made from the given dock model. The view serves
 * as the table model and also supplies the capacity bar. Cell renderers are registered by column
 * class, so each one applies to whichever column the view reports with that class. Disposing the
 * panel passes straight through to the view, so callers should dispose the panel when it is
 * dropped.
 */
package diaspora.installation;

import diaspora.DiasporaContext;
import diaspora.info.InfoPanel;
import diaspora.renderer.DesignatedString;
import diaspora.renderer.DesignatedStringRenderer;
import diaspora.renderer.DesignationRenderer;
import diaspora.renderer.LongProgress;
import diaspora.renderer.LongProgressRenderer;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.DockSummary;
import diaspora.solar.object.fleet.member.DockSummaryRenderer;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

/**
 * Shows the members docked in an installation's docking bay and how full the bay is.
 */
public class InstallationDockViewPanel extends InfoPanel {

	private static final long serialVersionUID = 1L;

	private final InstallationDockView view;

	public InstallationDockViewPanel(DiasporaContext context, InstallationDockModel dockModel) {
		super("Dock");
		// The one view feeds both the capacity bar and the table, so the two always show the same
		// dock model.
		this.view = new InstallationDockView(dockModel);

		setLayout(new BorderLayout());

		final JPanel capacity = new JPanel(new BorderLayout());
		capacity.setBorder(new TitledBorder("Capacity"));
		capacity.add(view.getCapacityProgress(), BorderLayout.CENTER);
		add(capacity, BorderLayout.NORTH);

		final JTable table = new JTable(view);
		// Clicking a header sorts the rows; any code that maps a selected row back to the view
		// would need convertRowIndexToModel.
		table.setAutoCreateRowSorter(true);
		// Column order stays fixed, matching the order of the view's columns.
		table.getTableHeader().setReorderingAllowed(false);
		// Renderers are looked up by the class returned from the view's getColumnClass; a column
		// whose class is not listed falls back to the table's default rendering.
		table.setDefaultRenderer(DesignatedString.class, new DesignatedStringRenderer());
		table.setDefaultRenderer(Designation.class, new DesignationRenderer());
		table.setDefaultRenderer(LongProgress.class, new LongProgressRenderer());
		table.setDefaultRenderer(ShipyardSummary.class, new ShipyardSummaryRenderer());
		table.setDefaultRenderer(DockSummary.class, new DockSummaryRenderer());

		final JPanel docked = new JPanel(new BorderLayout());
		docked.setBorder(new TitledBorder("Docked"));
		docked.add(new JScrollPane(table), BorderLayout.CENTER);
		add(docked, BorderLayout.CENTER);

		setPreferredSize(new Dimension(400, 200));
	}

	@Override
	public void dispose() {
		// The view is the only resource the panel owns, so disposal is delegated to it alone.
		view.dispose();
	}
}
