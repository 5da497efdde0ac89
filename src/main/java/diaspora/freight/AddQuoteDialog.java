/*
 * Modal dialog that lets the user pick freight types not yet quoted in a given market and attach
 * optional import and export limit prices to them. The constructor gathers the market's existing
 * keys so the table model lists only the missing types. The table and the two limit-price rows are
 * built into the layout, and the Ok and Cancel buttons set the cancelled flag before disposing.
 * After the blocking modal call returns, the caller checks isCancelled and then reads getPrices,
 * which pairs each selected row with the current limit settings.
 */
package diaspora.freight;

import diaspora.DiasporaContext;
import diaspora.renderer.FreightClassRenderer;
import diaspora.renderer.MarketKeyRenderer;
import diaspora.swing.DiasporaSwingUtilities;
import diaspora.swing.LongSpinnerNumberModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Dialog for data collection of quote */
public class AddQuoteDialog extends JDialog{
  private static final Logger logger = Logger.getLogger(AddQuoteDialog.class.getName());
	
  /**
   * A limit is reported only while its checkbox is ticked, whatever value its spinner holds.
   */
  private final JCheckBox importLimitPrice = new JCheckBox();
  private final JCheckBox exportLimitPrice = new JCheckBox();
  private final LongSpinnerNumberModel spImportPx = new LongSpinnerNumberModel(0L, 0L, 1000000L);
  private final LongSpinnerNumberModel spExportPx = new LongSpinnerNumberModel(0L, 0L, 1000000L);
  
  private final DiasporaContext context;

  private final AddQuoteTableModel tableModel;
  private final JTable table;
  
  /**
   * Starts true so that closing the window by its frame, which only disposes, counts as a cancel;
   * only the Ok button clears it.
   */
  private boolean cancelled = true;

  public AddQuoteDialog(Window window, DiasporaContext context, Market market) {
    super(window, "Add Quote", Dialog.ModalityType.APPLICATION_MODAL);

    // Keys already quoted in the market, which the table model drops from its list.
    Collection<MarketKey> keys = new LinkedList<MarketKey>();
    for (MarketPrice mp : market.getPrices())
      keys.add(mp.getKey());
    tableModel = new AddQuoteTableModel(keys);
    table = new JTable(tableModel);
    
    setLayout(new BorderLayout());

    this.context = context;
    
    add(getMainPanel(), BorderLayout.CENTER);
    add(getButtonsPanel(), BorderLayout.SOUTH);
    
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    setPreferredSize(new Dimension(600, 800));
  }
  
  private Component getTradeableTablePanel() {
  	JPanel result = new JPanel(new BorderLayout());

  	result.add(new JScrollPane(table), BorderLayout.CENTER);

  	table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
  	// Renderers are picked by column class, matching what the table model's getColumnClass returns
  	// for its two columns.
  	table.setDefaultRenderer(MarketKey.class, new MarketKeyRenderer());
		table.setDefaultRenderer(FreightClass.class, new FreightClassRenderer());
  	// The auto-created sorter must exist before toggleSortOrder is called on it; the first toggle
  	// makes the table open sorted ascending by freight class.
  	table.setAutoCreateRowSorter(true);
  	table.getRowSorter().toggleSortOrder(AddQuoteTableModel.COL_CLASS);
  	
  	result.setPreferredSize(new Dimension(400, 300));
  	
  	return result;
  }

  final private Component getTitledComponent(Component component, String title) {
    JPanel result = new JPanel(new BorderLayout());
    
    result.add(component, BorderLayout.CENTER);
    result.setBorder(new TitledBorder(title));
    
    return result;
  }
  
  final private Component getMainPanel() {
    JPanel result = new JPanel(new BorderLayout());
    
    result.add(getTitledComponent(getTradeableTablePanel(), "Tradeable"), BorderLayout.CENTER);
    result.add(getParametersPanel(), BorderLayout.SOUTH);
    
    return result;
  }
  
  final private Component getParametersPanel() {
    JPanel result = new JPanel();
    result.setLayout(new BoxLayout(result, BoxLayout.Y_AXIS));

    JPanel iplPanel = new JPanel(new FlowLayout());
    iplPanel.add(DiasporaSwingUtilities.createLongJSpinner(spImportPx));
    iplPanel.add(importLimitPrice);
    spImportPx.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Moving the spinner above zero ticks the box, but going back to zero does not
				// untick it.
				if (spImportPx.getValue() > 0)
					importLimitPrice.setSelected(true);
			}
    });
    result.add(getTitledComponent(iplPanel, "Import Limit Price"));
    
    JPanel eplPanel = new JPanel(new FlowLayout());
    eplPanel.add(DiasporaSwingUtilities.createLongJSpinner(spExportPx));
    eplPanel.add(exportLimitPrice);
    spExportPx.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if (spExportPx.getValue() > 0)
					exportLimitPrice.setSelected(true);
			}
    });
    result.add(getTitledComponent(eplPanel, "Export Limit Price"));

    result.add(Box.createVerticalGlue());
    
    return result;
  }

  /** Check to see if dialog was cancelled */
  public boolean isCancelled() {
  	return cancelled;
  }
  
	/** Gets details on quotes to add */
	public List<MarketPrice> getPrices() {
		List<MarketPrice> result = new LinkedList<MarketPrice>(); 
		
		// Selected rows are view indices, and with the sorter active they must be converted before
		// the model key is looked up.
		for(int i : table.getSelectedRows()) {
			i = table.convertRowIndexToModel(i);
			MarketKey key = tableModel.getKey(i);
			// Every selected key gets the same pair of limits; e.g. three rows with import ticked
			// at 500 and export unticked give three prices of (key, 500, null).
			result.add(new MarketPrice(key, getImportLimitPrice(), getExportLimitPrice()));
		}
		return result;
	}

	/** Gets import limit price user has set */
	public Long getImportLimitPrice() {
		// Example: spinner at 250 with the box ticked gives 250, with it unticked gives null, and
		// ticked at 0 gives 0.
		if (importLimitPrice.isSelected())
			return spImportPx.getValue();
		return null;
	}
	
	/** Gets export limit price user has set */
	public Long getExportLimitPrice() {
		if (exportLimitPrice.isSelected())
			return spExportPx.getValue();
		return null;
	}
	
	private Component getButtonsPanel() {
    JPanel result = new JPanel(new FlowLayout(FlowLayout.CENTER));
    
    JButton cancel = new JButton("Cancel");
    cancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cancelled = true;
				setVisible(false);
				dispose();
			}
    });
    
    JButton ok = new JButton("Ok");
    ok.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Cleared before hiding, so the flag is already set when the blocking modal call
				// returns to the caller.
				cancelled = false;
				setVisible(false);
				dispose();
			}
    });
    
    result.add(ok);
    result.add(cancel);
    return result;
  }
}
