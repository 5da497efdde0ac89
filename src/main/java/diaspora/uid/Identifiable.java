package diaspora.uid;

/**
 * Something with a unique id handed out by the UIDManager.
 */
public interface Identifiable {
	public String getUID();
}
