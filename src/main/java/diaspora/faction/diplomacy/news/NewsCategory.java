/*
 * Categories that group news items and fill the panel's filter list.
 */
package diaspora.faction.diplomacy.news;

public enum NewsCategory
{
	Cluster,
	Conflict,
	Politics
}
