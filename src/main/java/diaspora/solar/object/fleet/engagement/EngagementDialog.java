/*
 * Modal window that shows each stage of an engagement between a friendly and an opposing fleet in
 * one swappable center panel. Construction undocks the opposing fleet and shows the initial view.
 * startEngagement replaces that view with the combat panel, building a force and a combat agent
 * per side. startLoot then shows the capture and commodity panels, and nextLoot switches between
 * them. The title-bar close does nothing, so stages change only through these methods.
 */
package diaspora.solar.object.fleet.engagement;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.LightweightMobileFleetMember;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class EngagementDialog extends JDialog
{
	private final Fleet friendlyFleet;
	private final Fleet opposingFleet;
	private final DiasporaContext context;
	private final JPanel mainPanel = new JPanel(new BorderLayout());
	
	private final JPanel getTitledPanel(Component center, String title)
	{
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(center, BorderLayout.CENTER);
		panel.setBorder(new TitledBorder(title));
		return panel;
	}
	
	public EngagementDialog(Window owner, Fleet friendlyFleet, Fleet opposingFleet, DiasporaContext context)
	{
		super(owner, "Engagement", Dialog.ModalityType.APPLICATION_MODAL);
		this.context = context;
		this.friendlyFleet = friendlyFleet;
		this.opposingFleet = opposingFleet;

		this.setLayout(new BorderLayout());
		
		this.add(mainPanel, BorderLayout.CENTER);
		
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		
		initializeEngagement();
		
		setPreferredSize(new Dimension(1200, 800));
	}

	/**
	 * Can be called again: it undocks every opposing member and rebuilds the initial view.
	 * revalidate makes the swapped panel lay out.
	 */
	public void initializeEngagement() {
		for (FleetMember fm : opposingFleet.getConstituents())
		{
			fm.undock();
		}
		
		mainPanel.removeAll();
		mainPanel.add(new InitialViewPanel(context, this, friendlyFleet));
		mainPanel.revalidate();
	}
	
	public void startEngagement() {
		final Force forceA = new Force(friendlyFleet, context.getRandomizer());
		final Force forceB = new Force(opposingFleet, context.getRandomizer());
		// Each agent takes its own force first and the opposing force second.
		final CombatAgent agentA = new CombatAgent(forceA, forceB);
		final CombatAgent agentB = new CombatAgent(forceB, forceA);
		
		final Faction playerFaction = context.getFactionManager().getPlayerFaction();
		// Stored values count as enabled when nonzero. By default auto shuffle and auto target are
		// on, auto deploy is off and the retreat threshold is 0.
		agentA.setAutoShuffle(playerFaction.getVariableStore().getAIIntegerValue(51, 1) != 0);
		agentA.setAutoDeploy(playerFaction.getVariableStore().getAIIntegerValue(52, 0) != 0);
		agentA.setAutoTarget(playerFaction.getVariableStore().getAIIntegerValue(53, 1) != 0);
		agentA.setHullIntegrityRetreatThreshold((int)playerFaction.getVariableStore().getAIIntegerValue(60, 0));
		
		mainPanel.removeAll();		
		EngagementPanel panel = new EngagementPanel(this, forceA, agentA, forceB, agentB, context);
		mainPanel.add(panel);
		panel.registerDefaultButton();
		mainPanel.revalidate();
	}

	public void startLoot()
	{
		// Only surviving lightweight members are inflated, using a skill model from the friendly
		// faction. A member that inflates as destroyed is dropped.
		List<FleetMember> captureableMembers = new LinkedList<FleetMember>();
		for (FleetMember fm : opposingFleet.getConstituents())
		{
			if (!fm.isDestroyed() && fm instanceof LightweightMobileFleetMember)
			{
				LightweightMobileFleetMember lm = (LightweightMobileFleetMember)fm;
				FleetMember inflated = lm.inflate(friendlyFleet.getFaction().createSkillModel());
				if (!inflated.isDestroyed()) captureableMembers.add(inflated);
			}
		}
		
		// each capturable member is kept only with the opposing group's capture chance
		double crewPickupRatio = opposingFleet.getFaction().getGroup().getCaptureChance();
		// With a chance of 0.3, a roll of 0.25 keeps the member and any roll of 0.3 or more drops
		// it.
		for (Iterator<FleetMember> iter = captureableMembers.iterator(); iter.hasNext();)
		{
			iter.next();
			if (context.getRandomizer().nextDouble() >= crewPickupRatio)
			{
				iter.remove();
			}
		}
		
		JPanel nextPanel = new EngagementLootCommodityPanel(this, friendlyFleet, opposingFleet, context);
		// The commodity panel always comes last. The capture panel goes in front of it only when
		// some member passed the roll, and it receives the commodity panel as the one to show
		// next.
		if (captureableMembers.size() > 0)
			nextPanel = new EngagementLootCapturePanel(this, friendlyFleet, opposingFleet, captureableMembers, context, nextPanel);

		nextLoot(nextPanel);
	}
	
	/**
	 * Replaces whatever stage is showing with the given panel and relays out the dialog.
	 */
	public void nextLoot(JPanel panel)
	{
		mainPanel.removeAll();
		mainPanel.add(panel);
		mainPanel.revalidate();
	}
}
