package diaspora.galactic;

import diaspora.util.Pair;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * What a save file keeps of the cluster beyond its generator key: the systems the player has
 * scanned and detected, the sovereignty claims (system UID to faction UID to claim time) and the
 * conquest claims (system UID to faction UID and claim time).
 */
public class GalacticModelSaveData {
	private final Set<String> scannedSystemUIDs;
	private final Set<String> detectedSystemUIDs;
	private final Map<String, Map<String, Long>> sovereigntyClaims;
	private final Map<String, Pair<String, Long>> conquestClaims;

	public GalacticModelSaveData(Set<String> scannedSystemUIDs, Set<String> detectedSystemUIDs,
			Map<String, Map<String, Long>> sovereigntyClaims) {
		this(scannedSystemUIDs, detectedSystemUIDs, sovereigntyClaims, new TreeMap<String, Pair<String, Long>>());
	}

	public GalacticModelSaveData(Set<String> scannedSystemUIDs, Set<String> detectedSystemUIDs,
			Map<String, Map<String, Long>> sovereigntyClaims, Map<String, Pair<String, Long>> conquestClaims) {
		this.scannedSystemUIDs = scannedSystemUIDs;
		this.detectedSystemUIDs = detectedSystemUIDs;
		this.sovereigntyClaims = sovereigntyClaims;
		this.conquestClaims = conquestClaims;
	}

	public Set<String> getScannedSystemUIDs() {
		return scannedSystemUIDs;
	}

	public Set<String> getDetectedSystemUIDs() {
		return detectedSystemUIDs;
	}

	public Map<String, Map<String, Long>> getSovereigntyClaims() {
		return sovereigntyClaims;
	}

	public Map<String, Pair<String, Long>> getConquestClaims() {
		return conquestClaims;
	}
}
