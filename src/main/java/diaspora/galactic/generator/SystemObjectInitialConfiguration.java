/*
 * Base for the generated objects inside a system, holding a fixed uid, position and angle with a
 * name that can be rebased. Only replaceBasename changes the name.
 */
package diaspora.galactic.generator;

public abstract class SystemObjectInitialConfiguration {
	private final String uid;
	private String name;
	private final int x;
	private final int y;
	private final double angle;
	
	public SystemObjectInitialConfiguration(final String uid, final String name, final int x, final int y, final double angle) {
		super();
		this.uid = uid;
		this.name = name;
		this.x = x;
		this.y = y;
		this.angle = angle;
	}

	/**
	 * Only the old base name's length is used and its text is never checked: "Sol A" with old base
	 * "Sol" and new base "Vega" becomes "Vega A". A name shorter than the old base throws
	 * StringIndexOutOfBoundsException.
	 */
	public void replaceBasename(final String oldBaseName, final String newBaseName) {
		// Keeps the part of the name after the old base name.
		final String rest = this.name.substring(oldBaseName.length());
		this.name = newBaseName + rest;
	}
	
	public double getAngle() { return this.angle; }
	public int getX() { return this.x; }
	public int getY() { return this.y; }
	public String getUID() {
		return this.uid;
	}
	public String getName() {
		return this.name;
	}
}
