/*
 * Refines raw resource freight into its refined counterpart, with the output quantity set by the
 * yield of the inputs rather than by a fixed amount. Each refined type's recipe takes 12 units of
 * its matching raw type. getFundamentalType maps the current specialization to that same raw type.
 * getOutput sums volume times yield over the matching inputs, turns each whole hundred into one
 * unit of output, and keeps the leftover in refiningRemainder for the next run.
 * specializationComplete clears that leftover under the factory lock when the product line
 * changes.
 */
package diaspora.installation.factory;

import diaspora.freight.FreightItem;
import diaspora.freight.FreightType;
import diaspora.freight.ManifestItem;
import diaspora.freight.RawResourceFreightSubType;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class RefineryFactory extends AbstractFactory {
	private static final long	BASE_SPECIALIZATION_TIME_MILLANS	= 0x1000000L;
	private static final long	BASE_MANUFACTURING_TIME_MILLANS	= 0x800000L;
	/**
	 * Yield points carried from earlier runs. After getOutput it holds the previous total modulo
	 * 100, which is 0 to 99 for a non-negative total.
	 */
	private int	refiningRemainder;
	/**
	 * In place of the second integer that ProductFactory recipes pass, these recipes pass a note
	 * string, because the output amount comes from getOutput's yield arithmetic.
	 */
	private static final ManufacturingParameters	PARAMETERS_Ferrous		= new ManufacturingParameters(FreightType.REFINED_METALS_FERROUS,			4, "Output depends on yield of inputs", new ManifestItem(FreightType.RAW_METALS_FERROUS, 12));
	private static final ManufacturingParameters	PARAMETERS_NonFerrous	= new ManufacturingParameters(FreightType.REFINED_METALS_NONFERROUS,		4, "Output depends on yield of inputs", new ManifestItem(FreightType.RAW_METALS_NONFERROUS, 12));
	private static final ManufacturingParameters	PARAMETERS_Precious	= new ManufacturingParameters(FreightType.REFINED_METALS_PRECIOUS,		4, "Output depends on yield of inputs", new ManifestItem(FreightType.RAW_METALS_PRECIOUS, 12));
	private static final ManufacturingParameters	PARAMETERS_Rare			= new ManufacturingParameters(FreightType.REFINED_METALS_RARE,			4, "Output depends on yield of inputs", new ManifestItem(FreightType.RAW_METALS_RARE, 12));
	private static final ManufacturingParameters	PARAMETERS_SuperHeavy	= new ManufacturingParameters(FreightType.REFINED_METALS_SUPERHEAVY,	4, "Output depends on yield of inputs", new ManifestItem(FreightType.RAW_METALS_SUPERHEAVY, 12));
	/**
	 * The first integer varies by group: metals 4, compounds 2, water and industrial 1, filaments
	 * 5, gemstones and ornamental minerals 6.
	 */
	private static final ManufacturingParameters	PARAMETERS_Inorganic			= new ManufacturingParameters(FreightType.REFINED_COMPOUNDS_INORGANIC,	2, "Output depends on yield of inputs", new ManifestItem(FreightType.RAW_COMPOUNDS_INORGANIC, 12));
	private static final ManufacturingParameters	PARAMETERS_Organic			= new ManufacturingParameters(FreightType.REFINED_COMPOUNDS_ORGANIC,	2, "Output depends on yield of inputs", new ManifestItem(FreightType.RAW_COMPOUNDS_ORGANIC, 12));
	private static final ManufacturingParameters	PARAMETERS_Water			= new ManufacturingParameters(FreightType.REFINED_WATER,			1, "Output depends on yield of inputs", new ManifestItem(FreightType.RAW_WATER, 12));
	private static final ManufacturingParameters	PARAMETERS_Industrial	= new ManufacturingParameters(FreightType.REFINED_INDUSTRIAL,				1, "Output depends on yield of inputs", new ManifestItem(FreightType.RAW_INDUSTRIAL, 12));
	private static final ManufacturingParameters	PARAMETERS_K_Filaments	= new ManufacturingParameters(FreightType.REFINED_K_FILAMENTS,			5, "Output depends on yield of inputs", new ManifestItem(FreightType.RAW_K_FILAMENTS, 12));
	private static final ManufacturingParameters	PARAMETERS_Q_Filaments	= new ManufacturingParameters(FreightType.REFINED_Q_FILAMENTS,			5, "Output depends on yield of inputs", new ManifestItem(FreightType.RAW_Q_FILAMENTS, 12));
	private static final ManufacturingParameters	PARAMETERS_E_Filaments	= new ManufacturingParameters(FreightType.REFINED_E_FILAMENTS,			5, "Output depends on yield of inputs", new ManifestItem(FreightType.RAW_E_FILAMENTS, 12));
	private static final ManufacturingParameters	PARAMETERS_Gemstones	= new ManufacturingParameters(FreightType.REFINED_GEMSTONES,			6, "Output depends on yield of inputs", new ManifestItem(FreightType.RAW_GEMSTONES, 12));
	private static final ManufacturingParameters	PARAMETERS_Ornamental	= new ManufacturingParameters(FreightType.REFINED_MINERALS_ORNAMENTAL,	6, "Output depends on yield of inputs", new ManifestItem(FreightType.RAW_MINERALS_ORNAMENTAL, 12));

	public int getRefiningRemainder() {
		return refiningRemainder;
	}
	/**
	 * Any int is accepted. getOutput adds the value unchecked to the next run's total.
	 */
	public void setRefiningRemainder(int refiningRemainder) {
		this.refiningRemainder = refiningRemainder;
	}
	@Override
	protected long getBaseSpecializationTimeMillans() {
		return BASE_SPECIALIZATION_TIME_MILLANS;
	}
	@Override
	public void specializationComplete(FactorySpecializationTask task) {
		// The check and the superclass update run under one lock. Because it is a ReentrantLock,
		// the same thread can take it again if the superclass also locks.
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			// The comparison runs before delegating to the superclass, so it sees the
			// specialization still in force. The comparison uses enum identity, and a repeat of
			// the same type keeps the remainder.
			if ( task.getPendingSpecialization() != this.getSpecialization() ) {
				this.refiningRemainder	= 0;	// remainders do not transfer across product lines
			}
			super.specializationComplete(task);
		} finally {
			lock.unlock();
		}
	}
	@Override
	protected long getBaseManufacturingTimeMillans() {
		return BASE_MANUFACTURING_TIME_MILLANS;
	}
	/**
	 * Gives the raw type consumed by the current refined specialization, matching the single input
	 * of its recipe. It returns null when there is no specialization or the specialization is
	 * outside this table, and then getOutput matches no input that has a type.
	 */
	private FreightType getFundamentalType() {
		FreightType spec = this.getSpecialization();
		if ( spec == null ) {
			return null;
		}
		switch ( spec ) {
			case	REFINED_INDUSTRIAL				:	return	FreightType.RAW_INDUSTRIAL			;
			case	REFINED_COMPOUNDS_INORGANIC		:	return	FreightType.RAW_COMPOUNDS_INORGANIC	;
			case	REFINED_COMPOUNDS_ORGANIC		:	return	FreightType.RAW_COMPOUNDS_ORGANIC	;
			case	REFINED_METALS_FERROUS	:	return	FreightType.RAW_METALS_FERROUS			;
			case	REFINED_METALS_NONFERROUS		:	return	FreightType.RAW_METALS_NONFERROUS	;
			case	REFINED_METALS_PRECIOUS	:	return	FreightType.RAW_METALS_PRECIOUS			;
			case	REFINED_METALS_RARE				:	return	FreightType.RAW_METALS_RARE			;
			case	REFINED_METALS_SUPERHEAVY		:	return	FreightType.RAW_METALS_SUPERHEAVY	;
			case	REFINED_K_FILAMENTS	:	return	FreightType.RAW_K_FILAMENTS			;
			case	REFINED_Q_FILAMENTS	:	return	FreightType.RAW_Q_FILAMENTS			;
			case	REFINED_E_FILAMENTS	:	return	FreightType.RAW_E_FILAMENTS			;
			case	REFINED_WATER	:	return	FreightType.RAW_WATER			;
			case	REFINED_GEMSTONES	:	return	FreightType.RAW_GEMSTONES			;
			case	REFINED_MINERALS_ORNAMENTAL	:	return	FreightType.RAW_MINERALS_ORNAMENTAL			;
			default:
				return null;
		}
	}

	@Override
	protected FreightItem getOutput(long num, List<FreightItem> inputs) {
		// Starting from the carried remainder: with a remainder of 30 and one matching input of
		// volume 12 and yield 45, the total is 30 + 540 = 570. That produces 5 units and leaves
		// 70.
		long dr = this.refiningRemainder;
		FreightType ft = this.getFundamentalType();
		for ( FreightItem it : inputs ) {	// calculate the total of the raw materials upon which our specialization depends
			if ( it.getType() == ft ) {
				// Inputs of the matching type must carry a RawResourceFreightSubType; any other
				// subtype throws ClassCastException here.
				RawResourceFreightSubType rsst = (RawResourceFreightSubType)(it.getSubType());
				dr += it.getVolume() * rsst.getYield();
			}
		}
		// Integer division floors for a non-negative total. A total below 100 produces an item of
		// volume 0 and carries everything over.
		long revised	= dr / 100;
		refiningRemainder	= (int)(dr % 100);
		return new FreightItem(this.getSpecialization(), revised);
	}
	@Override
	public FactoryType getFactoryType() {
		return FactoryType.Refinery;
	}
	
	@Override
	public Factory copy() {
		// The copy receives modules and specialization like ProductFactory's copy.
		// refiningRemainder is not set, so it starts at 0.
		RefineryFactory copy = new RefineryFactory();
		copy.setModules(modules);
		copy.setSpecifiedModules(specifiedModules);
		copy.setAllocatedModules(allocatedModules);
		copy.setDesiredSpecialization(desiredSpecialization);
		copy.setSpecialization(this.getSpecialization());
		return copy;
	}
	
	/**
	 * Returns the shared static recipe for a refined type. Null input, and any type not listed
	 * (including merchandise and products), give null.
	 */
	@Override
	protected ManufacturingParameters getManufacturingParameters(FreightType type) {
		if ( type == null ) {
			return null;
		}
		switch ( type ) {
			case REFINED_INDUSTRIAL:
				return PARAMETERS_Industrial;
			case REFINED_COMPOUNDS_INORGANIC:
				return PARAMETERS_Inorganic;
			case REFINED_COMPOUNDS_ORGANIC:
				return PARAMETERS_Organic;
			case REFINED_METALS_FERROUS:
				return PARAMETERS_Ferrous;
			case REFINED_METALS_NONFERROUS:
				return PARAMETERS_NonFerrous;
			case REFINED_METALS_PRECIOUS:
				return PARAMETERS_Precious;
			case REFINED_METALS_RARE:
				return PARAMETERS_Rare;
			case REFINED_METALS_SUPERHEAVY:
				return PARAMETERS_SuperHeavy;
			case REFINED_K_FILAMENTS:
				return PARAMETERS_K_Filaments;
			case REFINED_Q_FILAMENTS:
				return PARAMETERS_Q_Filaments;
			case REFINED_E_FILAMENTS:
				return PARAMETERS_E_Filaments;
			case REFINED_WATER:
				return PARAMETERS_Water;
			case REFINED_GEMSTONES:
				return PARAMETERS_Gemstones;
			case REFINED_MINERALS_ORNAMENTAL:
				return PARAMETERS_Ornamental;
			default:
				return null;
		}
	}
	
}
