package diaspora.galactic.generator;

/**
 * Star classes. E is a giant, D a white dwarf, L, T and Y are brown dwarfs and Q is a black hole.
 */
public enum StarType {
	E(false),
	B(false),
	A(false),
	F(true),
	G(true),
	K(true),
	M(true),
	D(false),
	L(false),
	T(false),
	Y(false),
	Q(false);

	private final boolean supportsLife;

	private StarType(boolean supportsLife) {
		this.supportsLife = supportsLife;
	}

	/**
	 * @return true if planets of this star can carry indigenous life
	 */
	public boolean canSupportLife() {
		return supportsLife;
	}
}
