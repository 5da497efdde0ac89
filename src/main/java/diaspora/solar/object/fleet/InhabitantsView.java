package diaspora.solar.object.fleet;

import javax.swing.table.TableModel;

/**
 * Table of inhabitants by age: the age in column 0, the males and females, as Long, in columns 1
 * and 2.
 */
public interface InhabitantsView extends TableModel {

	public int getAge(int row);

	public long getMales(int row);

	public long getFemales(int row);

	/**
	 * Returns the largest count of one sex at one age, against which the columns are scaled.
	 */
	public long getMaxInhabitantsBucket();

	public void dispose();

}
