/*
 * Renders an EffectorStateString as one panel that stacks a thin progress bar, the state name and
 * the target text. The panel and all three children are reused for every cell, so each call resets
 * the border, fonts, texts, bar and colours. Colours come from the state's primary and secondary
 * pair, darkened on selection. A null cell is drawn with Idle's colours, "--" as its text and an
 * empty bar.
 */
package diaspora.renderer;

import diaspora.solar.object.fleet.engagement.EffectorState;
import diaspora.swing.DProgressBar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellRenderer;

public class EffectorStateStringRenderer extends JPanel implements TableCellRenderer {
	private static final int PROGRESS_MAX = 10000;

	private final JProgressBar epm = new DProgressBar();
	private final JLabel stateLabel = new JLabel();
	private final JLabel targetLabel = new JLabel();
	private final Border focusBorder;
	private final Border defaultBorder;
	
	public EffectorStateStringRenderer() {
		setLayout(new BorderLayout());
		setOpaque(true);
		
		// Uses the look and feel's focus border, or a 1-pixel grey line if there is none. The
		// empty default border copies its insets, so the content does not shift when focus moves.
		Border b = UIManager.getBorder("Table.focusCellHighlightBorder");
		if(b==null)b = new LineBorder(Color.GRAY, 1);
		this.focusBorder = b;
		this.defaultBorder = new EmptyBorder(b.getBorderInsets(this));
		
		// A height of 8 keeps the bar a thin strip in the NORTH slot above the two labels.
		epm.setPreferredSize(new Dimension(100,8));
		stateLabel.setHorizontalAlignment(SwingConstants.CENTER);
		targetLabel.setHorizontalAlignment(SwingConstants.CENTER);
		
		add(epm, BorderLayout.NORTH);
		add(stateLabel, BorderLayout.CENTER);
		add(targetLabel, BorderLayout.SOUTH);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		if(hasFocus) {
			this.setBorder(focusBorder);
		} else {
			this.setBorder(defaultBorder);
		}

		final EffectorStateString ess = (EffectorStateString)value;
		
		// Both labels take the table's font, so their text matches plain cells in the same table.
		stateLabel.setFont(table.getFont());
		targetLabel.setFont(table.getFont());

		
		EffectorState state;
		if (ess == null) {

			// Case value is null
			setProgress(epm, (LongFieldProgress)null);
			stateLabel.setText("--");
			targetLabel.setText("");
			state = EffectorState.Idle;
		} else {

			setProgress(epm, ess.getEPM());
			stateLabel.setText(ess.getState().toString());
			targetLabel.setText(ess.getTarget());
			state = ess.getState();
		}
		
		
		// State is Idle for null cells, so the colours are always taken from an EffectorState.
		setAllForeground(state.getSecondaryColor());

		if (isSelected) {
			setAllBackground(state.getPrimaryColor().darker());
		} else {
			setAllBackground(state.getPrimaryColor());
		}
		
		return this;
	}

	/**
	 * The panel and both labels get the same colour so the composite reads as one cell.
	 */
	private final void setAllBackground(Color c) {
		super.setBackground(c);
		stateLabel.setBackground(c);
		targetLabel.setBackground(c);
	}

	private final void setAllForeground(Color c) {
		super.setForeground(c);
		stateLabel.setForeground(c);
		targetLabel.setForeground(c);
	}
	
	/**
	 * Maps a LongFieldProgress onto the bar. A null value, or a value and max both not positive,
	 * gives an empty 0-of-1 bar. A negative max gives an empty bar out of 10000. Otherwise the
	 * value is scaled, so 250 of 1000 gives 2500.
	 */
	private void setProgress(JProgressBar bar, LongFieldProgress value) {
		if (value == null) {

			// Case value is null
			bar.setMaximum(1);
			bar.setValue(0);

		} else {
			
			long v = value.getValue();
			long m = value.getMax();
			if (m <= 0 && v <= 0) {
				bar.setMaximum(1);
				bar.setValue(0);
			} else {
				bar.setMaximum(PROGRESS_MAX);
				if (m < 0) {
					bar.setValue(0);
				} else {
					// The product is taken in double so that v*10000 cannot overflow a long before
					// the division.
					bar.setValue((int) ((v * (double) PROGRESS_MAX) / m));
				}
			}
		}
	}
	
}
