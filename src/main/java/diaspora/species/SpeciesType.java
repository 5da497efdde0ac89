package diaspora.species;

/** Defines various species types. */
public enum SpeciesType
{
    /** Human type. */
    Terran,
    /** The interior species of the involved factions. */
    InteriorInvolved,
    /** The interior species of the not involved factions. */
    InteriorCommon,
    /** Interior Federation species of prisons and such. */
    InteriorFederation,
    /** Interior Enslaved species from Consortium worlds. */
    InteriorEnslaved,
    /** Interior class "other" species. */
    InteriorOther,
    /** Species of the Common outcasts. */
    OutcastCommon,
    /** Other outcast species. */
    OutcastOther
}
