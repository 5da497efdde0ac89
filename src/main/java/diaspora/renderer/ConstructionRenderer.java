package diaspora.renderer;

import diaspora.installation.Construction;
import diaspora.swing.DProgressBar;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a module type's construction as a bar of the modules built against the larger of the
 * allocated and specified modules, with the text "built/allocated (specified)", for example
 * "40/50 (60)".
 */
public class ConstructionRenderer extends DProgressBar implements TableCellRenderer {
	private final int MAX = 10000;
	private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0");

	public ConstructionRenderer() {
		this.setStringPainted(true);
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		if (value == null) {
			this.setMaximum(1);
			this.setValue(0);
			this.setString("--");
		} else {
			final Construction construction = (Construction) value;
			final long built = construction.getModules();
			final long target = Math.max(construction.getAllocatedModules(), construction.getSpecifiedModules());

			// With no target there is nothing to scale by, so the bar is full if anything is
			// built and empty otherwise.
			if (target <= 0) {
				this.setMaximum(1);
				this.setValue(built > 0 ? 1 : 0);
			} else {
				this.setMaximum(MAX);
				this.setValue((int) ((built * (double) MAX) / target));
			}
			this.setString(DECIMAL_FORMAT.format(built) + "/" + DECIMAL_FORMAT.format(construction.getAllocatedModules()) + " ("
					+ DECIMAL_FORMAT.format(construction.getSpecifiedModules()) + ")");
		}
		return this;
	}
}
