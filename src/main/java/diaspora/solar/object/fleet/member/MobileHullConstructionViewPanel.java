/*
 * Shows a construction's type, volume, designation, phase and task progress in a two-column grid
 * at the top of the panel, under a border titled with the construction's name. The constructor
 * lays out the grid and then calls constructionUpdated once, so the panel shows the current state
 * straight away. Every later refresh goes through the same method, which rereads all fields from
 * the construction. dispose does nothing.
 */
package diaspora.solar.object.fleet.member;

import diaspora.DiasporaContext;
import diaspora.info.InfoPanel;
import diaspora.swing.DProgressBar;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Shows the progress of a hull under construction. The construction calls constructionUpdated on
 * the Swing thread whenever its work moves on.
 */
public class MobileHullConstructionViewPanel extends InfoPanel
{
	private static final long serialVersionUID = 1L;

	/**
	 * Whole numbers with thousands grouped by the default locale, e.g. 1234567 becomes 1,234,567
	 * in English.
	 */
	private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0");

	private final MobileHullConstruction construction;

	private final JLabel labType = new JLabel();
	private final JLabel labVolume = new JLabel();
	private final JLabel labDesignation = new JLabel();
	private final JLabel labPhase = new JLabel();
	private final DProgressBar pbTasks = new DProgressBar();

	public MobileHullConstructionViewPanel(final DiasporaContext context, final MobileHullConstruction construction)
	{
		super("Construction");
		this.construction = construction;
		setLayout(new BorderLayout());

		// Zero rows means any number of rows in two columns, so each caption sits beside the value
		// added right after it; the order of the add calls sets the pairing.
		final JPanel panel = new JPanel(new GridLayout(0, 2));
		panel.add(new JLabel("Type"));
		panel.add(labType);
		panel.add(new JLabel("Volume"));
		panel.add(labVolume);
		panel.add(new JLabel("Designation"));
		panel.add(labDesignation);
		panel.add(new JLabel("Phase"));
		panel.add(labPhase);
		panel.add(new JLabel("Tasks"));
		pbTasks.setStringPainted(true);
		panel.add(pbTasks);
		panel.setBorder(new TitledBorder(construction.getName()));
		add(panel, BorderLayout.NORTH);

		constructionUpdated();
	}

	public void constructionUpdated()
	{
		labType.setText(construction.getType() + " " + construction.getTypeClass());
		labVolume.setText(DECIMAL_FORMAT.format(construction.getVolume()));
		labDesignation.setText(String.valueOf(construction.getDesignation()));
		final MobileHullConstructionPhase phase = construction.getConstructionPhase();
		// A construction without a phase shows "--" rather than "null".
		labPhase.setText(phase == null ? "--" : phase.toString());

		final long total = construction.getTasksTotal();
		final long complete = construction.getTasksComplete();
		// The maximum is kept at least 1, so a construction with no tasks gets a valid range. With
		// 300 of 1500 tasks done, the bar is a fifth full and reads "300/1,500".
		pbTasks.setMaximum((int) Math.max(1, total));
		pbTasks.setValue((int) complete);
		pbTasks.setString(DECIMAL_FORMAT.format(complete) + "/" + DECIMAL_FORMAT.format(total));
	}

	@Override
	public void dispose()
	{
		// the construction only refreshes this panel; no listener to remove
	}
}
