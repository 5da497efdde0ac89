package diaspora.hardpoint;

/**
 * Told when a hardpoint is added to or removed from a MountingList.
 */
public interface HardpointListListener {

	void hardpointAdded(MountingList list, HardpointModel hardpoint);

	void hardpointRemoved(MountingList list, HardpointModel hardpoint);
}
