/*
 * Holds the inputs for researching one proficiency: its complexity, how many trials one batch
 * yields, and the manifest items that make up a batch. Every field is final and the item list
 * cannot be changed through this class.
 */
package diaspora.installation.research;

import diaspora.faction.Proficiency;
import diaspora.freight.ManifestItem;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * What researching one proficiency takes: its complexity, the trials one batch of materials
 * gives, and the materials of a batch.
 */
public class ResearchInputParameters {

	private final Proficiency specialization;
	private final double complexity;
	private final long batchTrials;
	private final List<ManifestItem> batchConstituents;

	public ResearchInputParameters(Proficiency specialization, double complexity, long batchTrials,
			ManifestItem... batchConstituents) {
		this.specialization = specialization;
		this.complexity = complexity;
		this.batchTrials = batchTrials;
		// The list is a read-only view over the varargs array, not a copy; with no constituents
		// passed it is empty, not null.
		this.batchConstituents = Collections.unmodifiableList(Arrays.asList(batchConstituents));
	}

	public Proficiency getSpecialization() {
		return specialization;
	}

	public double getComplexity() {
		return complexity;
	}

	public long getBatchTrials() {
		return batchTrials;
	}

	public List<ManifestItem> getBatchConstituents() {
		return batchConstituents;
	}
}
