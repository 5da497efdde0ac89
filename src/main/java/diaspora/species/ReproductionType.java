/*
 * Names two reproduction modes: hermaphrodite and standard two-sex.
 */
package diaspora.species;

public enum ReproductionType
{
    Hermaphrodite, TwoSexStandard
}
