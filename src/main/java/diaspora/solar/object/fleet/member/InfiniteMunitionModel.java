package diaspora.solar.object.fleet.member;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Munitions that never run out, shared by every member of an AI faction (or of no faction).
 * Launchers always fire at the given impact multipliers; mirror fields and ablative armour are
 * either always or never to hand. Nothing is held or desired, so fleets buy nothing.
 */
public class InfiniteMunitionModel implements MunitionModel
{
	private final double novaImpactMultiplier;
	private final double antimatterImpactMultiplier;
	private final boolean mirrorField;
	private final boolean ablativeArmour;

	public InfiniteMunitionModel()
	{
		this(1.0, 1.0, false, false);
	}

	public InfiniteMunitionModel(final double novaImpactMultiplier, final double antimatterImpactMultiplier,
			final boolean mirrorField, final boolean ablativeArmour)
	{
		this.novaImpactMultiplier = novaImpactMultiplier;
		this.antimatterImpactMultiplier = antimatterImpactMultiplier;
		this.mirrorField = mirrorField;
		this.ablativeArmour = ablativeArmour;
	}

	@Override
	public void calcDesires()
	{
		// nothing is ever desired
	}

	@Override
	public long getNova()
	{
		return 0;
	}

	@Override
	public void setNova(final long nova)
	{
		// the supply is endless
	}

	@Override
	public long getComplexNova()
	{
		return 0;
	}

	@Override
	public void setComplexNova(final long complexNova)
	{
		// the supply is endless
	}

	@Override
	public long getAntimatter()
	{
		return 0;
	}

	@Override
	public void setAntimatter(final long antimatter)
	{
		// the supply is endless
	}

	@Override
	public long getCollapsedAntimatter()
	{
		return 0;
	}

	@Override
	public void setCollapsedAntimatter(final long collapsedAntimatter)
	{
		// the supply is endless
	}

	@Override
	public long getMirrorField()
	{
		return 0;
	}

	@Override
	public void setMirrorField(final long mirrorField)
	{
		// the supply is endless
	}

	@Override
	public long getAblativeArmour()
	{
		return 0;
	}

	@Override
	public void setAblativeArmour(final long ablativeArmour)
	{
		// the supply is endless
	}

	@Override
	public long getDesiredNova()
	{
		return 0;
	}

	@Override
	public long getDesiredAntimatter()
	{
		return 0;
	}

	@Override
	public long getDesiredMirrorField()
	{
		return 0;
	}

	@Override
	public long getDesiredAblativeArmour()
	{
		return 0;
	}

	@Override
	public double checkNova()
	{
		return novaImpactMultiplier;
	}

	@Override
	public double acquireNova()
	{
		return novaImpactMultiplier;
	}

	@Override
	public double checkAntimatter()
	{
		return antimatterImpactMultiplier;
	}

	@Override
	public double acquireAntimatter()
	{
		return antimatterImpactMultiplier;
	}

	@Override
	public boolean acquireMirrorField(final long count)
	{
		return mirrorField;
	}

	@Override
	public boolean acquireAblativeArmour(final long count)
	{
		return ablativeArmour;
	}

	@Override
	public TableModel getDefensiveMunitionView()
	{
		return new AbstractTableModel()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public int getRowCount()
			{
				return 2;
			}

			@Override
			public int getColumnCount()
			{
				return 2;
			}

			@Override
			public String getColumnName(final int column)
			{
				return column == 0 ? "Munition" : "Stock";
			}

			@Override
			public Object getValueAt(final int row, final int column)
			{
				if (column == 0)
				{
					return row == 0 ? "Mirror field" : "Ablative armour";
				}
				return (row == 0 ? mirrorField : ablativeArmour) ? "unlimited" : "none";
			}
		};
	}
}
