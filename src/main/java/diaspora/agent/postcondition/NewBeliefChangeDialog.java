package diaspora.agent.postcondition;

import diaspora.DiasporaContext;
import diaspora.agent.Agent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

/**
 * Modal dialog that asks which of the agent's variables a postcondition should change. Callers
 * read isCancelled and getKey after setVisible returns.
 */
public class NewBeliefChangeDialog extends JDialog
{
	/**
	 * Starts true, so closing the window counts as a cancel. Only Ok sets it to false.
	 */
	private boolean cancelled = true;
	private final JComboBox<String> cbKey;
	private String key;

	public NewBeliefChangeDialog(Window window, Agent agent, DiasporaContext context)
	{
		super(window, "New Variable Change", Dialog.ModalityType.APPLICATION_MODAL);
		setLayout(new BorderLayout());
		// The agent's variables, in key order.
		cbKey = new JComboBox<String>(agent.getBeliefSet().getBeliefs().keySet().toArray(new String[0]));

		JPanel main = new JPanel(new BorderLayout());
		main.add(cbKey, BorderLayout.CENTER);
		main.setBorder(new TitledBorder("Variable"));
		add(main, BorderLayout.CENTER);
		add(getButtonsPanel(), BorderLayout.SOUTH);

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}

	public boolean isCancelled()
	{
		return cancelled;
	}

	/**
	 * Read it only when isCancelled() is false.
	 */
	public String getKey()
	{
		return key;
	}

	private Component getButtonsPanel()
	{
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JButton ok = new JButton("Ok");
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				cancelled = true;
				setVisible(false);
				dispose();
			}
		});
		ok.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				key = (String) cbKey.getSelectedItem();
				cancelled = false;
				setVisible(false);
				dispose();
			}
		});
		// An agent without variables has nothing to change.
		ok.setEnabled(cbKey.getItemCount() > 0);
		panel.add(ok);
		panel.add(cancel);
		return panel;
	}
}
