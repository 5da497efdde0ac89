package diaspora.destructable;

/**
 * Something that can be destroyed. Destroying it releases what it holds and tells its parts; a
 * destroyed object stays destroyed.
 */
public interface Destructable {
	public void destroy();
	
	public boolean isDestroyed();
}
