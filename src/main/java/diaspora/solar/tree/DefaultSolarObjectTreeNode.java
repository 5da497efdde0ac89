package diaspora.solar.tree;

import diaspora.solar.object.SolarObject;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree node holding a solar object.
 */
@SuppressWarnings("serial")
public class DefaultSolarObjectTreeNode extends DefaultMutableTreeNode {
	public DefaultSolarObjectTreeNode(SolarObject solarObject) {
		super(solarObject);
	}
}
