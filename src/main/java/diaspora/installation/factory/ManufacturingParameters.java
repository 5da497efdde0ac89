/*
 * Holds one production recipe: the freight type made, a complexity, the units one batch yields, an
 * optional output text, and the items a batch uses up. The two full constructors cover the two
 * kinds of output. One sets a batch count and leaves the text null; the other sets the text and
 * fixes the batch output at 1. Equality and ordering look only at the produced type.
 */
package diaspora.installation.factory;

import diaspora.freight.FreightType;
import diaspora.freight.ManifestItem;

import java.util.LinkedList;
import java.util.List;

public class ManufacturingParameters implements Comparable<ManufacturingParameters> {

	private final FreightType type;

	private final int complexity;

	private final long batchOutput;

	private final String outputText;

	private final List<ManifestItem> batchConstituents;

	/**
	 * Delegates to the text constructor with complexity 1 and no constituents, so the batch output
	 * becomes 1 and the input list is empty.
	 */
	public ManufacturingParameters(FreightType type, String outputText) {
		this(type, 1, outputText, new ManifestItem[0]);
	}

	public ManufacturingParameters(FreightType type, int complexity, long batchOutput, ManifestItem... batchConstituents) {
		this.type = type;
		this.complexity = complexity;
		this.batchOutput = batchOutput;
		// The varargs items are copied one by one into a new list, so if no items are passed the
		// list is empty rather than null.
		this.batchConstituents = new LinkedList<>();
		for (ManifestItem i:batchConstituents)
			this.batchConstituents.add(i);
		outputText = null;
	}

	public ManufacturingParameters(FreightType type, int complexity, String outputText, ManifestItem... batchConstituents) {
		this.type = type;
		this.complexity = complexity;
		this.outputText = outputText;
		this.batchConstituents = new LinkedList<>();
		for (ManifestItem i:batchConstituents)
			this.batchConstituents.add(i);
		batchOutput = 1;
	}

	public FreightType getType() {
		return type;
	}

	public List<ManifestItem> getBatchConstituents() {
		return batchConstituents;
	}

	public String getOutputText() {
		return outputText;
	}

	public long getBatchOutput() {
		return batchOutput;
	}

	public int getComplexity() {
		return complexity;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		// Two parameter sets with the same produced type are equal, whatever their complexity,
		// output or inputs.
		if (o instanceof ManufacturingParameters)
			return ((ManufacturingParameters)o).type == type;
		return false;
	}

	@Override
	public int compareTo(ManufacturingParameters m) {
		// A null argument sorts before this one; otherwise the order in which the FreightType
		// constants are declared decides.
		if (m == null)
			return 1;
		return type.compareTo(m.type);
	}
}
