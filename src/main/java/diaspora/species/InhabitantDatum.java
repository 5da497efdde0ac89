/*
 * Immutable male and female counts for one age, with negative inputs raised to zero so neither
 * count is negative.
 */
package diaspora.species;

public class InhabitantDatum {
	private final int age;
	private final long male;
	private final long female;
	
	public InhabitantDatum(int age, long male, long female) {
		this.age = age;
		
		this.male   = Math.max(0L, male);
		this.female = Math.max(0L, female);
	}
	
	public int  getAge()    {return age;}
	public long getMale()   {return male;}
	public long getFemale() {return female;}
	public long getTotal()  {return male + female;}
}
