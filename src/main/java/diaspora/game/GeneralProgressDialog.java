/*
 * Shows a modal, undecorated progress window with a bar above a read-only scrolling text log,
 * which the user cannot close. Each update method posts its change to the Swing event thread, so
 * callers on any thread can report progress. The window stays up until destroy hides it.
 */
package diaspora.game;

import diaspora.swing.DProgressBar;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class GeneralProgressDialog extends JDialog implements GameProgressDialog
{
	/**
	 * Runs from 0 to 100 until initProgress sets another range.
	 */
	private final JProgressBar progressBar = new DProgressBar(0, 100);
	private final JTextArea progressText;

	public GeneralProgressDialog(String title)
	{
		super((Frame) null, title, Dialog.ModalityType.APPLICATION_MODAL);

		progressBar.setValue(0);
		progressBar.setStringPainted(true);

		progressText = new JTextArea(10, 50);
		progressText.setMargin(new Insets(5, 5, 5, 5));
		progressText.setEditable(false);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(progressBar, BorderLayout.NORTH);
		panel.add(new JScrollPane(progressText), BorderLayout.CENTER);
		
		panel.setBorder(new TitledBorder("Diaspora"));

		add(panel, BorderLayout.CENTER);

		// The empty listener together with DO_NOTHING_ON_CLOSE ignores close requests from the
		// window system.
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				// swallow
			}
		});
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		// Swing requires setUndecorated before the dialog first becomes displayable; calling it
		// later throws IllegalComponentStateException.
		setUndecorated(true);
		getRootPane().setWindowDecorationStyle(JRootPane.NONE);
	}

	@Override
	public void appendProgressText(final String appendix)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				progressText.append(appendix);
			}
		});
	}

	@Override
	public void initProgress(final int minimum, final int maximum)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				progressBar.setMinimum(minimum);
				progressBar.setMaximum(maximum);
			}
		});
	}

	@Override
	public void updateProgress(final int progress)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				progressBar.setValue(progress);
			}
		});
	}

	@Override
	public void destroy()
	{
		// Posted like the other updates, so it runs after any progress changes already queued.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				setVisible(false);
			}
		});
	}
}
