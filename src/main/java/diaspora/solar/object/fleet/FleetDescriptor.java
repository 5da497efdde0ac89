/*
 * Holds a fleet's fixed UID and its changeable name, and tells each registered listener of every
 * rename, with the old and new names.
 */
package diaspora.solar.object.fleet;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Static data of a fleet: its UID and its name. Listeners hear about renames.
 */
public class FleetDescriptor {
	private final String uid;
	private String name;

	/**
	 * Copy-on-write: each listener is held once, and listeners may be added or removed during a
	 * notification without breaking the loop.
	 */
	private final CopyOnWriteArraySet<FleetDescriptorListener> listeners = new CopyOnWriteArraySet<FleetDescriptorListener>();

	public FleetDescriptor(String uid, String name) {
		this.uid = uid;
		this.name = name;
	}

	public String getUID() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		String oldName = this.name;
		this.name = name;

		for (FleetDescriptorListener listener : listeners) {
			listener.nameChanged(this, oldName, name);
		}
	}

	public void addFleetDescriptorListener(FleetDescriptorListener listener) {
		listeners.add(listener);
	}

	public void removeFleetDescriptorListener(FleetDescriptorListener listener) {
		listeners.remove(listener);
	}

	public String toString() {
		return name;
	}
}
