/*
 * Keeps one hull's munition stocks and the amounts it wants. calcDesires derives the wanted
 * amounts from the hull's launcher emplacements and equipment-bay modules. Combat draws launcher
 * rounds one at a time through the acquire methods, which spend the advanced kind before the plain
 * kind, and draws defences in whole batches. The defensive table view reads the live stock and
 * desire fields on every cell request.
 */
package diaspora.solar.object.fleet.member;

import diaspora.hardpoint.Emplacement;
import diaspora.hardpoint.EmplacementType;
import diaspora.hardpoint.HardpointModel;
import diaspora.installation.InstallationEquipmentBayModel;
import diaspora.renderer.LongProgress;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * The munitions held by one hull. A launcher wants one round per unit of its volume; the
 * defences want one mirror field per deflector module and one ablative armour per armour module.
 */
public class DefaultMunitionModel implements MunitionModel
{
	/** Impact of a plain nova missile or antimatter warhead. */
	private static final double PLAIN_IMPACT = 1.0;
	/** Impact of a complex nova missile or collapsed antimatter warhead. */
	private static final double ADVANCED_IMPACT = 2.0;

	/**
	 * Source of the hardpoints and the installation's equipment bay; only calcDesires reads it.
	 */
	private final FleetMemberHullModel hull;

	/**
	 * Stocks on hand. The setters store any value as given, and the acquire methods only decrement
	 * a stock that is above zero or large enough.
	 */
	private long nova;
	private long complexNova;
	private long antimatter;
	private long collapsedAntimatter;
	private long mirrorField;
	private long ablativeArmour;

	/**
	 * Wanted amounts, all zero until calcDesires runs; there are no desire fields for the complex
	 * nova or collapsed antimatter stocks.
	 */
	private long desiredNova;
	private long desiredAntimatter;
	private long desiredMirrorField;
	private long desiredAblativeArmour;

	public DefaultMunitionModel(final FleetMemberHullModel hull)
	{
		this.hull = hull;
	}

	@Override
	public void calcDesires()
	{
		// Each launcher wants one round per unit of volume, so nova launchers of volume 3 and 2
		// give a desire of 5; empty hardpoints and other emplacement types add nothing.
		long novaRounds = 0;
		long antimatterRounds = 0;
		for (final HardpointModel hardpoint : hull.getHardpoints())
		{
			final Emplacement emplacement = hardpoint.getEmplacement();
			if (emplacement == null)
			{
				continue;
			}
			if (emplacement.getType() == EmplacementType.NovaEmission)
			{
				novaRounds += emplacement.getVolume();
			}
			else if (emplacement.getType() == EmplacementType.AntiMatter)
			{
				antimatterRounds += emplacement.getVolume();
			}
		}
		desiredNova = novaRounds;
		desiredAntimatter = antimatterRounds;

		// Defence desires take the bay's actual deflector and armour module counts, one item per
		// module.
		final InstallationEquipmentBayModel equipmentBay = hull.getInstallation().getEquipmentBayModel();
		desiredMirrorField = equipmentBay.getActualDeflectorModules();
		desiredAblativeArmour = equipmentBay.getActualArmourModules();
	}

	@Override
	public long getNova()
	{
		return nova;
	}

	@Override
	public void setNova(final long nova)
	{
		this.nova = nova;
	}

	@Override
	public long getComplexNova()
	{
		return complexNova;
	}

	@Override
	public void setComplexNova(final long complexNova)
	{
		this.complexNova = complexNova;
	}

	@Override
	public long getAntimatter()
	{
		return antimatter;
	}

	@Override
	public void setAntimatter(final long antimatter)
	{
		this.antimatter = antimatter;
	}

	@Override
	public long getCollapsedAntimatter()
	{
		return collapsedAntimatter;
	}

	@Override
	public void setCollapsedAntimatter(final long collapsedAntimatter)
	{
		this.collapsedAntimatter = collapsedAntimatter;
	}

	@Override
	public long getMirrorField()
	{
		return mirrorField;
	}

	@Override
	public void setMirrorField(final long mirrorField)
	{
		this.mirrorField = mirrorField;
	}

	@Override
	public long getAblativeArmour()
	{
		return ablativeArmour;
	}

	@Override
	public void setAblativeArmour(final long ablativeArmour)
	{
		this.ablativeArmour = ablativeArmour;
	}

	@Override
	public long getDesiredNova()
	{
		return desiredNova;
	}

	@Override
	public long getDesiredAntimatter()
	{
		return desiredAntimatter;
	}

	@Override
	public long getDesiredMirrorField()
	{
		return desiredMirrorField;
	}

	@Override
	public long getDesiredAblativeArmour()
	{
		return desiredAblativeArmour;
	}

	@Override
	public double checkNova()
	{
		// Reports the impact the next acquireNova would give without spending a round: 2.0 while
		// any complex nova remains, else 1.0 while plain nova remains, else 0.
		return complexNova > 0 ? ADVANCED_IMPACT : nova > 0 ? PLAIN_IMPACT : 0;
	}

	@Override
	public double acquireNova()
	{
		// Complex rounds go first, so plain nova is spent only once the complex stock is zero; a
		// result of 0 means nothing was fired.
		if (complexNova > 0)
		{
			complexNova--;
			return ADVANCED_IMPACT;
		}
		if (nova > 0)
		{
			nova--;
			return PLAIN_IMPACT;
		}
		return 0;
	}

	@Override
	public double checkAntimatter()
	{
		return collapsedAntimatter > 0 ? ADVANCED_IMPACT : antimatter > 0 ? PLAIN_IMPACT : 0;
	}

	@Override
	public double acquireAntimatter()
	{
		// Uses the same order as acquireNova: collapsed warheads are spent before plain
		// antimatter.
		if (collapsedAntimatter > 0)
		{
			collapsedAntimatter--;
			return ADVANCED_IMPACT;
		}
		if (antimatter > 0)
		{
			antimatter--;
			return PLAIN_IMPACT;
		}
		return 0;
	}

	@Override
	public boolean acquireMirrorField(final long count)
	{
		// All or nothing: with 3 mirror fields, a request for 2 leaves 1 and returns true, while a
		// request for 4 returns false and leaves 3; a count of zero or less is refused without
		// change.
		if (count <= 0 || mirrorField < count)
		{
			return false;
		}
		mirrorField -= count;
		return true;
	}

	@Override
	public boolean acquireAblativeArmour(final long count)
	{
		if (count <= 0 || ablativeArmour < count)
		{
			return false;
		}
		ablativeArmour -= count;
		return true;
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
			public Class<?> getColumnClass(final int column)
			{
				return column == 0 ? String.class : LongProgress.class;
			}

			@Override
			public Object getValueAt(final int row, final int column)
			{
				// Row 0 is the mirror field and every other row is ablative armour. The stock
				// column pairs the held count with the wanted count in a LongProgress.
				if (row == 0)
				{
					return column == 0 ? "Mirror field" : new LongProgress(mirrorField, desiredMirrorField);
				}
				return column == 0 ? "Ablative armour" : new LongProgress(ablativeArmour, desiredAblativeArmour);
			}
		};
	}
}
