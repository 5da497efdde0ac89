/*
 * Selects whether a service finds client fleets by system list or by fleet list.
 */
package diaspora.agent.service;

public enum ServiceType {

	Systems,
	Fleets

	;

}
