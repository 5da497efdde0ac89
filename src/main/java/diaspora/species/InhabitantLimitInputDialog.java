/*
 * Modal dialog that edits one species' inhabitant limit as a value from 0 to 10000 per ten
 * thousand, plus a reproduction checkbox. The constructor fills both controls from its arguments
 * and lays them out side by side above Ok and Cancel buttons. Each button records the choice and
 * disposes the dialog. Because the dialog is application-modal, showing it blocks until it closes.
 * After that, isCanceled, getLimit and getAllowReproduction give the result.
 */
package diaspora.species;

import diaspora.swing.DiasporaSwingUtilities;
import diaspora.swing.LongSpinnerNumberModel;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class InhabitantLimitInputDialog extends JDialog {
    
		private final JCheckBox allowReproduction = new JCheckBox();
		/**
		 * The spinner bounds of 0 to 10000 match the basis point range shown in the Limit border.
		 */
		private final LongSpinnerNumberModel spLimit = new LongSpinnerNumberModel(0L, 0L, 10000L); 
	   /**
	    * Starts true, so closing the window any way other than Ok reports a cancel.
	    */
	   private       boolean  canceled = true;
    
    /**
     * Wraps a single control in a vertical panel with a titled border.
     */
    private final JPanel getTitledComponent(JComponent component, String borderText) {
        final JPanel panel = new JPanel();
        
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(component);
        panel.setBorder(new TitledBorder(borderText));
        
        return panel;
    }
    
    private JButton getJButton(String text, ActionListener listener) {
		JButton jb = new JButton(text);
        jb.addActionListener(listener);
        
        return jb;
    }
    
    
    public InhabitantLimitInputDialog(Window window, String title, int limit, boolean allowReprod) {
    	super(window, title, Dialog.ModalityType.APPLICATION_MODAL);
                
        JPanel split = new JPanel(new GridLayout(1, 2)); 
        split.add(getTitledComponent(DiasporaSwingUtilities.createLongJSpinner(spLimit), "Limit (\u2031)"));
        split.add(getTitledComponent(allowReproduction, "Reproduction"));
 	    spLimit.setValue(limit);
 	    allowReproduction.setSelected(allowReprod);

 	    final JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.add(split, BorderLayout.NORTH);
        add(contentPanel, BorderLayout.CENTER);
        
    	final JPanel toolPanel = new JPanel(new FlowLayout());
    	toolPanel.add(getJButton("Ok", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	canceled = false;
            	
            	close();
            }
         }));
        
        toolPanel.add(getJButton("Cancel", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	canceled = true;
            	
            	close();
            }
        }));
        
        add(toolPanel, BorderLayout.SOUTH);
    	setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }
    
    private final Long getLong(JTextField textField) {
    	final String text = textField.getText().trim();
    	if (text.length() == 0)
    		return null;
    	
    	final Long value = new Long(text);
    	return (value.longValue() < 0L ? 0L : value.longValue());
    }
    
    public boolean getAllowReproduction() {
    	return allowReproduction.isSelected();
    }
    
    public int getLimit() {
    	// The spinner holds a long, but its maximum of 10000 fits in an int without loss.
    	return spLimit.getValue().intValue();
    }
    
    public boolean isCanceled() {
    	return canceled;
    }
    
    private void close() {
    	// Hiding and then disposing ends the modal wait, and the controls' values can still be
    	// read afterwards.
    	this.setVisible(false);
    	this.dispose();
    }
}
