package diaspora.solar;

import diaspora.galactic.object.DeepSpace;
import diaspora.swing.AbstractHistoryItem;

/**
 * A system in the history of the system frame.
 */
public class SolarModelHistoryItem extends AbstractHistoryItem {
	private final SolarModel model;

	public SolarModelHistoryItem(SolarModel model) {
		this.model = model;
	}

	public SolarModel getModel() {
		return model;
	}

	public String getName() {
		return model.getName();
	}

	public void setName(String newName) {
		model.setPlayerName(newName);
	}

	/**
	 * Deep space volumes cannot be renamed.
	 */
	public boolean isNameEditable() {
		return !(model.getVolume() instanceof DeepSpace);
	}

	public boolean isRemoved() {
		return model.getVolume().isDestroyed();
	}

	public String getParentName() {
		return null;
	}

	public void showParent() {
		// a system has no parent
	}
}
