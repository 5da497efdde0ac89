/*
 * Swing panel for a hull. It shows a table whose model depends on whether the container has a
 * module extension cost. Only when it does, the panel adds a toolbar to set the target module
 * count, suspend or resume construction, and use the extension buttons. Edits go straight to the
 * InstallationRealEstateModel, which schedules the work. renderTick refreshes the table's first
 * row by posting to the event thread.
 */
package diaspora.installation;

import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.freight.ManifestUtil;
import diaspora.renderer.LongProgress;
import diaspora.renderer.LongProgressRenderer;
import diaspora.renderer.LongRenderer;
import diaspora.renderer.TimeProgress;
import diaspora.renderer.TimeProgressRenderer;
import diaspora.renderer.TimedTaskProgress;
import diaspora.renderer.TimedTaskProgressRenderer;
import diaspora.time.PauseLock;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class InstallationRealEstateModelControlPanel extends JPanel {

	private final DiasporaContext context;

	private final Installation installation;

	private final InstallationRealEstateModel model;

	/**
	 * True when the container has a module extension cost; decides the table model and whether the
	 * toolbar exists.
	 */
	private final boolean extensible;

	private boolean modulesUpdated = true;

	private boolean projectDisplayed = false;

	private final JLabel labDescription = new JLabel(
			"The hull provides volume for configurable facilities such as cargo bays, docks, and accommodation");

	private AbstractTableModel modulesTableModel;

	/**
	 * The permitter allows every extension, so the buttons never refuse a change.
	 */
	private final ExtensionButtonPair extensionButtons = new ExtensionButtonPair(new ExtensionPermitter() {

		@Override
		public boolean canExtend(Extendable e, long increment) {
			return true;
		}
	});

	public InstallationRealEstateModelControlPanel(DiasporaContext c, Installation installation,
			InstallationRealEstateModel m) {
		this.context = c;
		this.installation = installation;
		this.model = m;
		this.extensible = installation.getInstallationContainer().getModuleExtensionCost() != null;
		extensionButtons.setExtendable(m);
		initPanel();
	}

	private void initPanel() {
		labDescription.setFont(labDescription.getFont().deriveFont(Font.ITALIC));
		if (extensible) {
			modulesTableModel = new InstallationExtensibleRealEstateTableModel(model);
		} else {
			modulesTableModel = new InstallationStaticRealEstateTableModel(model);
		}
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		BorderLayout layout = new BorderLayout();
		final JPanel contentPanel = new JPanel(layout);
		final JTable table = new JTable(modulesTableModel);
		table.setDefaultRenderer(Long.class, new LongRenderer());
		table.setDefaultRenderer(LongProgress.class, new LongProgressRenderer());
		table.setDefaultRenderer(TimeProgress.class, new TimeProgressRenderer());
		table.setDefaultRenderer(TimedTaskProgress.class, new TimedTaskProgressRenderer());
		// Width is capped at 800 with the table's own preferred height. With no scroll pane, the
		// header is added to the panel by hand below.
		table.setMaximumSize(new Dimension(800, table.getPreferredSize().height));
		table.setPreferredSize(table.getMaximumSize());
		final JPanel tablePanel = new JPanel();
		tablePanel.setLayout(new BoxLayout(tablePanel, BoxLayout.Y_AXIS));
		tablePanel.add(table.getTableHeader());
		tablePanel.add(table);
		tablePanel.setMaximumSize(table.getMaximumSize());
		contentPanel.add(tablePanel, BorderLayout.CENTER);
		if (extensible) {
			final JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);

			JButton buildButton = new JButton(IconLoader.getIcon("diaspora/icons/dias_brick_edit.png"));
			buildButton.addActionListener(new ActionListener() {

				/** Personal pause lock for construction. **/
				private final PauseLock pauseLock = new PauseLock("construction");

				public void actionPerformed(ActionEvent e) {
					// The game clock stays paused under this button's own pause lock while the
					// dialog is open. The finally block releases it even if the update throws.
					context.getClock().pause(pauseLock);
					try {
						long allocated = model.getAllocatedModules();
						// The spinner starts at the current target and allows 0 up to
						// Long.MAX_VALUE in steps of 1; its value is read back as a Number and
						// truncated to long.
						SpinnerNumberModel m = new SpinnerNumberModel(
								allocated,
								0.0, (double) Long.MAX_VALUE, 1.0);
						JSpinner spinner = new JSpinner(m);
						int option = JOptionPane.showOptionDialog(InstallationRealEstateModelControlPanel.this, spinner,
								"Enter number of desired modules", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null,
								null);
						switch (option) {
							case JOptionPane.OK_OPTION:
								// Only OK changes the target, through updateAllocatedModules, so
								// construction is planned and the store rechecked; cancelling or
								// closing changes nothing.
								model.updateAllocatedModules(((Number) m.getValue()).longValue());
						}

						// Button state is refreshed whether or not the target changed.
						extensionButtons.updateButtons();
					} finally {
						context.getClock().release(pauseLock);
					}
				}
			});
			// The tooltip lists the per-module materials from the same manifest that construction
			// acquires.
			buildButton.setToolTipText("<html>Build more modules<br>Requirements per module:<br>"
					+ ManifestUtil.manifestToHTMLTable(installation.getInstallationContainer()
							.getModuleExtensionCost()) + "<html>");
			toolBar.add(buildButton);

			final JButton resumeConstruction = new JButton(IconLoader.getIcon("diaspora/icons/dias_brick_go.png"));
			final JButton suspendConstruction = new JButton(IconLoader.getIcon("diaspora/icons/dias_brick_error.png"));
			resumeConstruction.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// Updates the model under its lock, then toggles the pair so only the opposite
					// action stays enabled.
					model.updateConstructionSuspended(false);
					resumeConstruction.setEnabled(false);
					suspendConstruction.setEnabled(true);
				}
			});
			// The initial enabled states mirror the model's suspension flag, read under its lock.
			resumeConstruction.setEnabled(model.isConstructionSuspended());
			resumeConstruction.setToolTipText("resume construction");
			toolBar.add(resumeConstruction);

			suspendConstruction.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					model.updateConstructionSuspended(true);
					suspendConstruction.setEnabled(false);
					resumeConstruction.setEnabled(true);
				}
			});
			suspendConstruction.setEnabled(!model.isConstructionSuspended());
			suspendConstruction.setToolTipText("suspend construction");
			toolBar.add(suspendConstruction);

			toolBar.add(extensionButtons.getButton1());
			toolBar.add(extensionButtons.getButton2());

			toolBar.setFloatable(false);
			contentPanel.add(toolBar, BorderLayout.EAST);
		}
		// Content height is the header plus the table plus twice the layout's vertical gap, at
		// most 1000 wide.
		contentPanel.setMaximumSize(new Dimension(1000,
				layout.getVgap() * 2 + table.getTableHeader().getPreferredSize().height
						+ table.getPreferredSize().height));
		add(labDescription);
		add(contentPanel);
		// Left alignment is set on the panel, table and header so BoxLayout lines them up with the
		// label.
		contentPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		table.setAlignmentX(Component.LEFT_ALIGNMENT);
		table.getTableHeader().setAlignmentX(Component.LEFT_ALIGNMENT);
		setAlignmentX(Component.LEFT_ALIGNMENT);
	}

	/**
	 * May be called off the event thread, because the refresh of row 0 is posted to the event
	 * thread.
	 */
	public void renderTick() {
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				modulesTableModel.fireTableRowsUpdated(0, 0);
			}
		});
	}
}
