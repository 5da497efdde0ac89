/*
 * Renders a FactionDemandModel as its message in a label. A TributeFactionDemandModel is the
 * exception: it returns a separate, reused progress bar, filled by the tribute's filled
 * proportion, with the message painted on it. Which component goes back to the table therefore
 * differs from cell to cell.
 */
package diaspora.renderer;

import diaspora.faction.diplomacy.demand.FactionDemandModel;
import diaspora.faction.diplomacy.demand.TributeFactionDemandModel;
import diaspora.swing.DProgressBar;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class FactionDemandModelRenderer extends DefaultTableCellRenderer {
	/** Progress bar used for TributeFactionDemands */
	private final JProgressBar progressBar = new DProgressBar();

	private final int PROGRESS_MAX = 10000;
	private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0");

	public FactionDemandModelRenderer() {
		progressBar.setStringPainted(true);
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		// super sets the label's selection and focus colours; a tribute cell returns the bar
		// instead, and that bar does not get them.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		if(value==null) {
			setText("--");
		} else {
		FactionDemandModel fdm = (FactionDemandModel)value;
		if(fdm instanceof TributeFactionDemandModel) {
			TributeFactionDemandModel tfdm = (TributeFactionDemandModel)fdm;
			progressBar.setMaximum(PROGRESS_MAX);
			// A proportion of 0.35 gives 3500 of 10000; the int cast truncates any fractional
			// step.
			progressBar.setValue((int)(PROGRESS_MAX*tfdm.getFilledProportion()));
			progressBar.setString(fdm.getMessage());
			return progressBar;
		}			
		
		setText(fdm.getMessage());
		}
		return this;
	}
}
