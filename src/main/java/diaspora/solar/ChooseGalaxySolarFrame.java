/*
 * A window that hides on close and holds a SolarCanvas for one SolarModel. Above it sit a label
 * with the model's name and a toolbar to centre the view or open system information, and on the
 * right a toolbar lists the solar actions of whatever the canvas last picked. init must run first,
 * since it builds the layout and gives the canvas its context. setSolarModel, select and watch
 * then pass through to the canvas, and watch switches models when the watched object belongs to
 * another system.
 */
package diaspora.solar;

import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.command.Commandable;
import diaspora.command.ToolAction;
import diaspora.solar.action.SolarObjectAction;
import diaspora.solar.action.SolarPointAction;
import diaspora.solar.object.SolarObject;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Previews a system of a cluster offered before a game starts. Orders cannot be given, so action
 * queries are ignored.
 */
@SuppressWarnings("serial")
public class ChooseGalaxySolarFrame extends SolarFrame {
	private DiasporaContext context;
	/**
	 * Stays null until setSolarModel runs; the information action checks for that.
	 */
	private SolarModel solarModel;
	private final SolarCanvas solarCanvas = new SolarCanvas();
	private final JToolBar selectedToolbar = new JToolBar(SwingConstants.VERTICAL);
	private final JLabel systemLabel = new JLabel("--");

	public ChooseGalaxySolarFrame() {
		super("System");
		setIconImage(IconLoader.getImage("diaspora/icons/dias_moon_full.png"));
	}

	public void init(final DiasporaContext context) {
		this.context = context;
		setLayout(new BorderLayout());
		solarCanvas.init(context);
		solarCanvas.setPreferredSize(new Dimension(1200, 800));

		final JToolBar frameToolbar = new JToolBar(SwingConstants.HORIZONTAL);
		frameToolbar.setFloatable(false);
		frameToolbar.add(new ToolAction(IconLoader.getIcon("diaspora/icons/dias_arrow_in.png"), "centre") {
			public void actionPerformed(ActionEvent e) {
				solarCanvas.centreView();
			}
		});
		frameToolbar.add(new ToolAction(IconLoader.getIcon("diaspora/icons/dias_information.png"), "show system information") {
			public void actionPerformed(ActionEvent e) {
				// Before any model is set, this button does nothing.
				if (solarModel != null) {
					context.getFrameManager().getSystemInfoFrame().showInfo(solarModel.getInfoGenerator());
				}
			}
		});

		final JPanel north = new JPanel(new BorderLayout());
		north.add(frameToolbar, BorderLayout.SOUTH);
		final JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		systemLabel.setFont(systemLabel.getFont().deriveFont(16f));
		labelPanel.add(systemLabel);
		north.add(labelPanel, BorderLayout.CENTER);
		add(north, BorderLayout.NORTH);

		add(solarCanvas, BorderLayout.CENTER);
		selectedToolbar.setFloatable(false);
		add(selectedToolbar, BorderLayout.EAST);

		// The selection toolbar offers the solar actions of the picked object.
		solarCanvas.setSolarSelectionCallback(new SolarCanvas.SolarSelectionCallback() {
			public void select(Pickable pickable) {
				// The toolbar is cleared on every pick, so a pick that is not Commandable,
				// including null, leaves it empty.
				selectedToolbar.removeAll();
				if (pickable instanceof Commandable) {
					for (ToolAction a : ((Commandable) pickable).getSolarActions()) {
						selectedToolbar.add(new JButton(a));
					}
				}
				// The toolbar's children changed after it may already be shown, so it must be laid
				// out and painted again.
				selectedToolbar.revalidate();
				selectedToolbar.repaint();
			}
		});

		setPreferredSize(new Dimension(1400, 800));
		// Hiding instead of disposing keeps the frame and its canvas for later setSolarModel or
		// watch calls.
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		pack();
	}

	public void setSolarModel(SolarModel model) {
		setSolarModel(model, null);
	}

	public void setSolarModel(SolarModel model, SolarObject focus) {
		this.solarModel = model;
		// A null model leaves the label on the previous name, or "--" if none was set, while the
		// canvas still receives null.
		if (model != null) {
			systemLabel.setText(model.getName());
		}
		// With a focus object the canvas starts on it. Otherwise the canvas gets the model and its
		// view is reset.
		if (focus != null) {
			solarCanvas.setSolarModel(model, focus);
		} else {
			solarCanvas.setSolarModel(model);
			solarCanvas.resetView();
		}
	}

	public void select(Pickable pickable) {
		solarCanvas.select(pickable);
	}

	public void watch(SolarObject object) {
		// Compared by reference. The model is replaced, and the view reset, only for an object in
		// another system, so watching within the shown system keeps the current view.
		if (object.getSolarModel() != solarModel) {
			setSolarModel(object.getSolarModel());
		}
		// The frame is shown and raised before the canvas starts watching the object.
		setVisible(true);
		toFront();
		solarCanvas.watch(object);
	}

	public void queryAction(Pickable querySource, String[] description, int modifiers, SolarPointAction[] pointActions,
			SolarObjectAction[] objectActions) {
		// no orders before the game starts
	}
}
