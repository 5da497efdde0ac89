/*
 * Modal dialog that collects a name, a designation, freight limits and inhabitant limits for a new
 * fleet, and reports whether the user confirmed. The constructor fills the two limit combo boxes
 * from the faction's limit maps, builds the panels, then preselects the given defaults. Every edit
 * of the name or change of a combo selection runs checkOk, which copies the current inputs into
 * fields and enables Ok only when all four are present. The caller shows the dialog, which blocks
 * until Ok, Cancel or the window close hides it, then reads isCancelled and the getters, which
 * return the values from the last checkOk run.
 */
package diaspora.solar.object.fleet;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.freight.FreightStoreLimits;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.species.InhabitantLimits;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Logger;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * simple dialog to create a new fleet
 * 
 */
public class NewFleetDialog extends JDialog {

	private static final Logger logger = Logger.getLogger(NewFleetDialog.class.getName());
	private final DiasporaContext context;
	/**
	 * Starts true, so closing the window from the title bar, which only disposes, reports a
	 * cancel; only the Ok button sets it false.
	 */
	private boolean cancelled = true;
	private final JTextField tfName = new JTextField(20);
	/**
	 * Built from every Designation constant, so unlike the two limit boxes it already has its
	 * first item selected at construction.
	 */
	private final JComboBox<Designation> cbDesignation = new JComboBox<Designation>(Designation.values());
	private final JComboBox<FreightStoreLimits> cbLimits = new JComboBox<FreightStoreLimits>();
	private final JComboBox<InhabitantLimits> cbInhabitantLimits = new JComboBox<InhabitantLimits>();
	private final JButton ok = new JButton("Ok");

	/**
	 * Snapshots written by checkOk and returned by the getters; they stay null until checkOk first
	 * runs.
	 */
	private String name;
	private Designation designation;
	private FreightStoreLimits freightLimits;
	private InhabitantLimits inhabitantLimits;

	/**
	 * creates a fleet dialog
	 * 
	 * @param frame
	 *            containing frame
	 * @param faction
	 *            fleet owning faction
	 * @param context
	 * @param designation
	 *            default designation
	 * @param freightLimits
	 *            default freight limits
	 * @param inhabitantLimits
	 *            default inhabitant limits
	 */
	public NewFleetDialog(Window frame, Faction faction, DiasporaContext context, Designation designation,
	        FreightStoreLimits freightLimits, InhabitantLimits inhabitantLimits) {
		super(frame, "New Fleet", Dialog.ModalityType.APPLICATION_MODAL);
		setLayout(new BorderLayout());
		this.context = context;
		// The TreeSet sorts the faction's limits by their natural order and keeps one of any
		// entries that compare equal, so the combo lists them sorted and without such duplicates;
		// the limit types must be comparable for this to work.
		final Set<FreightStoreLimits> limitSet = new TreeSet<>(faction.getFreightStoreLimits().values());
		cbLimits.setModel(new DefaultComboBoxModel<>(limitSet.toArray(new FreightStoreLimits[limitSet.size()])));
		final Set<InhabitantLimits> inhabitantlimitSet = new TreeSet<InhabitantLimits>(faction.getInhabitantLimits()
		        .values());
		cbInhabitantLimits.setModel(new DefaultComboBoxModel<InhabitantLimits>(inhabitantlimitSet
		        .toArray(new InhabitantLimits[inhabitantlimitSet.size()])));
		// Panels are built and their listeners attached before the defaults are selected below, so
		// those selections reach checkOk and fill the value fields.
		add(getMainPanel(), BorderLayout.CENTER);
		add(getButtonsPanel(), BorderLayout.SOUTH);
		// A selection that changes the combo fires an item event and so runs checkOk; selecting
		// the item already shown fires none.
		cbDesignation.setSelectedItem(designation);
		cbLimits.setSelectedItem(freightLimits);
		cbInhabitantLimits.setSelectedItem(inhabitantLimits);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}

	/**
	 * creates a fleet dialog with the freight limits of the given name, as fleets hold them
	 */
	public NewFleetDialog(Window frame, Faction faction, DiasporaContext context, Designation designation,
	        String limitID) {
		// Looks the freight limits up in the faction by the given name and always uses
		// InhabitantLimits.DEFAULT_LIMITS as the inhabitant default.
		this(frame, faction, context, designation, faction.getFreightStoreLimits(limitID),
		        InhabitantLimits.DEFAULT_LIMITS);
	}

	/**
	 * creates a window component
	 * 
	 * @param component
	 *            component to wrap into panel
	 * @param text
	 *            title
	 * @return panel
	 */
	private final Component getTitledComponent(Component component, String text) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(component, BorderLayout.CENTER);
		panel.setBorder(new TitledBorder(text));
		return panel;
	}

	/**
	 * creates the content
	 * 
	 * @return panel
	 */
	private final Component getMainPanel() {
		JPanel mainPanel = new JPanel(new BorderLayout());
		JPanel fields = new JPanel();
		fields.setLayout(new BoxLayout(fields, BoxLayout.Y_AXIS));
		fields.add(getTitledComponent(tfName, "Name"));
		fields.add(getTitledComponent(cbDesignation, "Designation"));
		fields.add(getTitledComponent(cbLimits, "Freight Limits"));
		fields.add(getTitledComponent(cbInhabitantLimits, "Inhabitant Limits"));
		// All three document callbacks revalidate, so typing, deleting or attribute changes in the
		// name each re-run checkOk.
		tfName.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent event) {
				checkOk();
			}

			@Override
			public void insertUpdate(DocumentEvent event) {
				checkOk();
			}

			@Override
			public void changedUpdate(DocumentEvent event) {
				checkOk();
			}
		});
		cbDesignation.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				checkOk();
			}
		});
		cbLimits.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				checkOk();
			}
		});
		cbInhabitantLimits.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				checkOk();
			}
			
		});
		mainPanel.add(fields, BorderLayout.NORTH);
		return mainPanel;
	}

	/**
	 * enables/disables ok button
	 */
	private final void checkOk() {
		// The name is trimmed, so input of only spaces counts as empty and keeps Ok disabled; the
		// trimmed text is what getName returns.
		name = tfName.getText().trim();
		designation = (Designation) cbDesignation.getSelectedItem();
		freightLimits = (FreightStoreLimits) cbLimits.getSelectedItem();
		inhabitantLimits = (InhabitantLimits) cbInhabitantLimits.getSelectedItem();
		// All four inputs are required: with the name "Scout" but no freight limit selected, for
		// example when the faction has none, Ok stays disabled.
		ok.setEnabled(name.length() > 0 && designation != null && freightLimits != null && inhabitantLimits != null);
	}

	/**
	 * @return whether the input was cancelled
	 */
	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * @return entered name
	 */
	@Override
	public String getName() {
		// Overrides Component.getName, so for this dialog it returns the entered fleet name, or
		// null before checkOk has run, rather than a component name.
		return name;
	}

	/**
	 * @return selected designation
	 */
	public Designation getDesignation() {
		return designation;
	}

	/**
	 * @return selected freight limits
	 */
	public FreightStoreLimits getFreightLimits() {
		return freightLimits;
	}
	
	/**
	 * @return name of the selected freight limits
	 */
	public String getLimitID() {
		// Null while no freight limit has been captured; otherwise the selected limit's own name.
		return freightLimits == null ? null : freightLimits.getName();
	}

	/**
	 * @return selected inhabitant limits
	 */
	public InhabitantLimits getInhabitantLimits() {
		return inhabitantLimits;
	}

	/**
	 * @return buttons to select ok or cancel
	 */
	private Component getButtonsPanel() {
		final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		final JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Both buttons hide the modal dialog, which returns control to the caller blocked
				// in setVisible(true), and then dispose it; only the flag they set differs.
				cancelled = true;
				setVisible(false);
				dispose();
			}
		});
		ok.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				cancelled = false;
				setVisible(false);
				dispose();
			}
		});
		// Starts disabled; only checkOk enables it once all inputs are present.
		ok.setEnabled(false);
		buttonPanel.add(ok);
		buttonPanel.add(cancel);
		return buttonPanel;
	}
}
