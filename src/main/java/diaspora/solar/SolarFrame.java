package diaspora.solar;

import diaspora.DiasporaContext;
import diaspora.solar.action.SolarObjectAction;
import diaspora.solar.action.SolarPointAction;
import diaspora.solar.object.SolarObject;

import javax.swing.JFrame;

/**
 * Base of the frames that show one system: the preview before a game and the game's own frame.
 */
@SuppressWarnings("serial")
public abstract class SolarFrame extends JFrame {
	public SolarFrame(String title) {
		super(title);
	}

	public abstract void init(DiasporaContext context);

	public abstract void setSolarModel(SolarModel model);

	/**
	 * Shows the system with the view on the focus object.
	 */
	public abstract void setSolarModel(SolarModel model, SolarObject focus);

	public abstract void select(Pickable pickable);

	/**
	 * Shows the frame following the object, switching to its system if needed.
	 */
	public abstract void watch(SolarObject object);

	/**
	 * Asks the user for the target of an order given by the source.
	 */
	public abstract void queryAction(Pickable querySource, String[] description, int modifiers, SolarPointAction[] pointActions,
			SolarObjectAction[] objectActions);
}
