package diaspora.solar.object.fleet.member;

/**
 * The outcome of a skill check, from worst to best.
 */
public enum SkillCheckResult
{
	CriticalFailure,
	MarginalFailure,
	MarginalSuccess,
	CriticalSuccess;
}
