/*
 * Builds a popup menu from which a user picks the kind of agent task to edit. Each item's listener
 * does the same four steps: it creates a fresh task of one kind, initialises it with the shared
 * context and agent, installs it in the given task editor, and asks the term editor to refresh for
 * the given source object. The order the items appear in comes from the add calls at the end, not
 * from the order they are created in. To reorder the menu, edit that block.
 */
package diaspora.agent.task;

import diaspora.DiasporaContext;
import diaspora.agent.Agent;
import diaspora.agent.term.TermEditorContainer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public final class TaskEditorUtil {

	/**
	 * Private so the class is never instantiated; its one method is static.
	 */
	private TaskEditorUtil() {
	}

	/**
	 * Returns a new menu on every call; the caller is responsible for showing it. Every listener
	 * captures context, agent, taskEditor, termEditor and taskEditorSource, so a menu keeps acting
	 * on the objects it was built with for as long as it lives.
	 */
	public final static JPopupMenu getTaskPopupMenu(final DiasporaContext context, final Component c,
			final Agent agent, final TaskEditor taskEditor, final TermEditorContainer termEditor,
			final Object taskEditorSource) {
		JPopupMenu menu = new JPopupMenu();

		// Each label mirrors the call form of its task, with the names of the terms that task
		// expects in parentheses; Idle takes none.
		JMenuItem idleMenuItem = new JMenuItem("Idle()");
		idleMenuItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// A new task object is made per click, so picking the same item twice replaces the
				// edited task with a fresh one whose terms start from that class's no-arg
				// constructor.
				AgentTask task = new IdleAgentTask();
				// init runs before setTask so the editor never receives a task lacking its context
				// and agent.
				task.init(context, agent);
				taskEditor.setTask(task);
				// The refresh comes after setTask so the term editor is updated once the new task
				// is in place.
				termEditor.refreshTermEditor(taskEditorSource);
			}
		});

		JMenuItem asteroidOrbitMenuItem = new JMenuItem("AsteroidOrbit( system, belt )");
		asteroidOrbitMenuItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				AgentTask task = new AsteroidOrbitAgentTask();
				task.init(context, agent);
				taskEditor.setTask(task);
				termEditor.refreshTermEditor(taskEditorSource);
			}
		});

		JMenuItem filamentOrbitMenuItem = new JMenuItem("FilamentOrbit( system )");
		filamentOrbitMenuItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				AgentTask task = new FilamentOrbitAgentTask();
				task.init(context, agent);
				taskEditor.setTask(task);
				termEditor.refreshTermEditor(taskEditorSource);
			}
		});

		JMenuItem celestialOrbitMenuItem = new JMenuItem("CelestialOrbit( celestial )");
		celestialOrbitMenuItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				AgentTask task = new CelestialOrbitAgentTask();
				task.init(context, agent);
				taskEditor.setTask(task);
				termEditor.refreshTermEditor(taskEditorSource);
			}
		});

		JMenuItem moveToMenuItem = new JMenuItem("MoveTo( system, x, y )");
		moveToMenuItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				AgentTask task = new MoveToAgentTask();
				task.init(context, agent);
				taskEditor.setTask(task);
				termEditor.refreshTermEditor(taskEditorSource);
			}
		});

		JMenuItem jumpToMenuItem = new JMenuItem("JumpTo( system )");
		jumpToMenuItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				AgentTask task = new JumpToAgentTask();
				task.init(context, agent);
				taskEditor.setTask(task);
				termEditor.refreshTermEditor(taskEditorSource);
			}
		});

		JMenuItem giveMenuItem = new JMenuItem("Give( fleet, item, volume )");
		giveMenuItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				AgentTask task = new GiveAgentTask();
				task.init(context, agent);
				taskEditor.setTask(task);
				termEditor.refreshTermEditor(taskEditorSource);
			}
		});

		JMenuItem takeMenuItem = new JMenuItem("Take( fleet, item, volume )");
		takeMenuItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				AgentTask task = new TakeAgentTask();
				task.init(context, agent);
				taskEditor.setTask(task);
				termEditor.refreshTermEditor(taskEditorSource);
			}
		});

		JMenuItem exchangeMenuItem = new JMenuItem("Exchange( fleet, in, out )");
		exchangeMenuItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				AgentTask task = new ExchangeAgentTask();
				task.init(context, agent);
				taskEditor.setTask(task);
				termEditor.refreshTermEditor(taskEditorSource);
			}
		});

		JMenuItem importMenuItem = new JMenuItem("Import( fleet )");
		importMenuItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				AgentTask task = new ImportAgentTask();
				task.init(context, agent);
				taskEditor.setTask(task);
				termEditor.refreshTermEditor(taskEditorSource);
			}
		});

		// Shares the Import name with the item above; only the listed freightTypes term tells the
		// two apart in the menu.
		JMenuItem importTypesMenuItem = new JMenuItem("Import( fleet, freightTypes )");
		importTypesMenuItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				AgentTask task = new ImportTypesAgentTask();
				task.init(context, agent);
				taskEditor.setTask(task);
				termEditor.refreshTermEditor(taskEditorSource);
			}
		});

		JMenuItem exportMenuItem = new JMenuItem("Export( fleet )");
		exportMenuItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				AgentTask task = new ExportAgentTask();
				task.init(context, agent);
				taskEditor.setTask(task);
				termEditor.refreshTermEditor(taskEditorSource);
			}
		});

		JMenuItem exportTypesMenuItem = new JMenuItem("Export( fleet, freightTypes )");
		exportTypesMenuItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				AgentTask task = new ExportTypesAgentTask();
				task.init(context, agent);
				taskEditor.setTask(task);
				termEditor.refreshTermEditor(taskEditorSource);
			}
		});

		JMenuItem deliverTributeMenuItem = new JMenuItem("DeliverTribute( fleet )");
		deliverTributeMenuItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				AgentTask task = new DeliverTributeAgentTask();
				task.init(context, agent);
				taskEditor.setTask(task);
				termEditor.refreshTermEditor(taskEditorSource);
			}
		});

		JMenuItem transferPassengersMenuItem = new JMenuItem("TransferPassengers( fleet )");
		transferPassengersMenuItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				AgentTask task = new TransferPassengersAgentTask();
				task.init(context, agent);
				taskEditor.setTask(task);
				termEditor.refreshTermEditor(taskEditorSource);
			}
		});

		// Three items start with TransferPassengers and differ only in their term lists.
		// TransferSpeciesPassengersAgentTask's getName also returns TransferPassengers, while its
		// terms are a fleet and a species set.
		JMenuItem transferLimitedPassengersMenuItem = new JMenuItem("TransferPassengers( fleet, minAge, maxAge )");
		transferLimitedPassengersMenuItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				AgentTask task = new TransferLimitedPassengersAgentTask();
				task.init(context, agent);
				taskEditor.setTask(task);
				termEditor.refreshTermEditor(taskEditorSource);
			}
		});

		JMenuItem transferSpeciesPassengersMenuItem = new JMenuItem("TransferPassengers( fleet, species )");
		transferSpeciesPassengersMenuItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				AgentTask task = new TransferSpeciesPassengersAgentTask();
				task.init(context, agent);
				taskEditor.setTask(task);
				termEditor.refreshTermEditor(taskEditorSource);
			}
		});

		JMenuItem rearmMenuItem = new JMenuItem("Rearm( fleet )");
		rearmMenuItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				AgentTask task = new RearmAgentTask();
				task.init(context, agent);
				taskEditor.setTask(task);
				termEditor.refreshTermEditor(taskEditorSource);
			}
		});

		JMenuItem interceptMenuItem = new JMenuItem("Intercept( fleet )");
		interceptMenuItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				AgentTask task = new InterceptAgentTask();
				task.init(context, agent);
				taskEditor.setTask(task);
				termEditor.refreshTermEditor(taskEditorSource);
			}
		});

		JMenuItem rendezvousMenuItem = new JMenuItem("Rendezvous( fleet )");
		rendezvousMenuItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				AgentTask task = new RendezvousAgentTask();
				task.init(context, agent);
				taskEditor.setTask(task);
				termEditor.refreshTermEditor(taskEditorSource);
			}
		});

		JMenuItem trackMenuItem = new JMenuItem("Track( fleet )");
		trackMenuItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				AgentTask task = new TrackAgentTask();
				task.init(context, agent);
				taskEditor.setTask(task);
				termEditor.refreshTermEditor(taskEditorSource);
			}
		});

		// Idle sits alone above the separator and the rest follow in this listed order. This puts
		// FilamentOrbit, JumpTo and MoveTo after Rearm even though they are created earlier.
		menu.add(idleMenuItem);
		menu.addSeparator();
		menu.add(asteroidOrbitMenuItem);
		menu.add(celestialOrbitMenuItem);
		menu.add(giveMenuItem);
		menu.add(takeMenuItem);
		menu.add(exchangeMenuItem);
		menu.add(importMenuItem);
		menu.add(importTypesMenuItem);
		menu.add(exportMenuItem);
		menu.add(exportTypesMenuItem);
		menu.add(deliverTributeMenuItem);
		menu.add(transferPassengersMenuItem);
		menu.add(transferLimitedPassengersMenuItem);
		menu.add(transferSpeciesPassengersMenuItem);
		menu.add(rearmMenuItem);
		menu.add(filamentOrbitMenuItem);
		menu.add(jumpToMenuItem);
		menu.add(moveToMenuItem);
		menu.add(interceptMenuItem);
		menu.add(rendezvousMenuItem);
		menu.add(trackMenuItem);

		return menu;
	}
}
