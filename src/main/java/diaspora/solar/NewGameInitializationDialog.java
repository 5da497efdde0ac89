/*
 * Shows an application-modal progress dialog while a background thread creates the AI factions for
 * a new game. On the Swing event thread it then hides the main frames, marks the game active,
 * resets the clock epoch, resumes the task manager and shows the galaxy and solar views. Back on
 * the worker, each player fleet is placed in orbit of the solar model's primary star, fully
 * recovered and rearmed. Factions, fleets, behaviours, services and species are indexed by UID
 * into a RecoveryYellowPages, which the alliance, faction and resource zone managers and the
 * storyline recover from. The worker then releases the clock, starts the game and hides the
 * dialog.
 */
package diaspora.solar;

import diaspora.DiasporaContext;
import diaspora.agent.Agent;
import diaspora.agent.behaviour.Behaviour;
import diaspora.agent.service.Service;
import diaspora.faction.Faction;
import diaspora.galactic.GalacticModel;
import diaspora.galactic.object.RogueSystem;
import diaspora.game.GameFactory;
import diaspora.game.GameState;
import diaspora.game.RecoveryYellowPages;
import diaspora.solar.object.OrbitableStar;
import diaspora.solar.object.OrbitalConfiguration;
import diaspora.solar.object.fleet.AbsoluteOrbitingConfiguration;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.species.Species;
import diaspora.swing.DProgressBar;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * This is the synchronous dialog used to initialise the AI factions upon a
 * fresh new game
 */
@SuppressWarnings("serial")
public class NewGameInitializationDialog extends JDialog {
	
	/** The parent module context */
	private final DiasporaContext context;
	
	/**
	 * Solar model that receives the player fleets and whose primary star they orbit; it is also
	 * shown in the solar frame.
	 */
	private final SolarModel solarModel;
	
	/** The progress bar in the dialog */
	private final JProgressBar progressBar;
	
	/** The progress text area in the dialog */
	private final JTextArea progressText;
	
	
	
	/**
	 * The constructor
	 * 
	 * @param parent The parent window
	 * @param context The application context
	 * @param solarModel Where the player fleet should be parked at start
	 */
	public NewGameInitializationDialog(Window parent,DiasporaContext context,SolarModel solarModel) {
		// Being application-modal, the dialog blocks input to the other windows while visible, and
		// a caller's setVisible(true) waits until the worker hides it.
		super(parent,"Approaching system...", ModalityType.APPLICATION_MODAL);
		this.context=context;
		this.solarModel=solarModel;
		
		// The bar runs from 0 to 100 and starts empty. Both the bar and the text area are passed
		// to the AI faction initialization.
		progressBar=new DProgressBar(0,100);
		progressBar.setValue(0);
		progressBar.setStringPainted(true);
		
		progressText=new JTextArea(10,50);
		progressText.setMargin(new Insets(5,5,5,5));
		progressText.setEditable(false);
		
		JPanel panel=new JPanel(new BorderLayout());
		panel.add(progressBar,BorderLayout.NORTH);
		panel.add(new JScrollPane(progressText),BorderLayout.CENTER);
		panel.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
		
		add(panel,BorderLayout.CENTER);

		// The worker is launched here in the constructor, so the work begins before the dialog is
		// made visible.
		start();
	}
	
	
	/**
	 * Runs the initialization on a background thread and hides the dialog once done
	 */
	public void start() {
		// A separate thread keeps the long initialization off the event dispatch thread, which
		// must stay free to paint the modal dialog.
		new Thread() {
			
			@Override
			public void run() {
				GalacticModel galModel=context.getFrameManager().getGalaxyFrame().getGalacticModel();
				
				GameFactory.initializeAIFactions(context,galModel,progressBar,progressText);				
				
				
				// Let's make some space before showing other frames!
				try {
					// invokeAndWait blocks the worker until the frames are swapped, so fleets are
					// placed only after the solar frame holds the new solar model. Any exception
					// is printed and the worker carries on.
					EventQueue.invokeAndWait(new Runnable() {
						public void run() {
							context.getFrameManager().getGalaxyFrame().setVisible(false);
							context.getFrameManager().getSolarFrame().setVisible(false);
							context.getFrameManager().getSystemInfoFrame().setVisible(false);
							context.getFrameManager().closeAdditionalFrames();
							
							// new galaxy recovered, so setting state to playing
							context.getGameStatusManager().setGameState(GameState.ACTIVE);
							
							// reseting clock
							context.getClock().resetEpoch();
							
							// initializing task manager
							context.getTaskManager().resume();
							
							context.getFrameManager().getGalaxyFrame().setGalacticModel(galModel);
							context.getFrameManager().getGalaxyFrame().display(true);
							context.getFrameManager().getSolarFrame().setSolarModel(solarModel);
							context.getFrameManager().getSolarFrame().setVisible(true);
						}
					});
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				
				for(Fleet fleet:context.getFactionManager().getPlayerFaction().getFleetsList()) {
					solarModel.addSolarObject(fleet);
					OrbitableStar primaryStar=solarModel.getPrimaryStar();
					OrbitalConfiguration orbitalConfiguration=primaryStar.getOrbitalConfiguration();
					// Every player fleet gets the star's own orbital period, radius and speed, so
					// all of them start on the same orbit around the primary star.
					fleet.setOrbitingConfiguration(new AbsoluteOrbitingConfiguration(
							primaryStar,
							0,
							orbitalConfiguration.getOrbitalPeriod(),
							0,
							orbitalConfiguration.getOrbitalRadius(),
							orbitalConfiguration.getOrbitalSpeed()
					));
					for(FleetMember member:fleet.getConstituents()) {
						member.recover();
						member.rearm();
					}
				}

				// The solar and rogue system maps come from the galaxy model as is, while the
				// others are built below. A later entry with the same UID replaces the earlier
				// one.
				final Map<String, SolarModel> solarModelsByUID=galModel.getSolarModelsByUID();				
				final Map<String, RogueSystem> rogueSystemsByUID=galModel.getRogueSystemsByUID();				
				Map<String, Faction> factionsByUID=new HashMap<>();				
				Map<String, Fleet> fleetsByUID=new HashMap<>();				
				Map<String, Behaviour> behavioursByUID=new HashMap<>();				
				Map<String, Service> servicesByUID=new HashMap<>();				
				// Species are keyed by a Long UID, unlike the String keys used by the other maps.
				Map<Long, Species> speciesByUID=new HashMap<>();	

				// factions, fleets and agents
				for(Faction faction:context.getFactionManager().getFactions()) {
					factionsByUID.put(faction.getUID(),faction);

					// fleets
					for(Fleet fleet:faction.getFleets()) {
						fleetsByUID.put(fleet.getUID(), fleet);
					}

					// agents
					for(Agent agent:faction.getAgentsSet()) {
						// behaviours
						for(Behaviour behaviour:agent.getBehaviours()) {
							behavioursByUID.put(behaviour.getUID(), behaviour);
						}
						// services
						for(Service service:agent.getServices()) {
							servicesByUID.put(service.getUID(), service);
						}
					}
				}
				
				// species
				for(Species species:context.getSpeciesManager().getSpecies()) {
					speciesByUID.put(species.getUID(),species);
				}

				RecoveryYellowPages yellowPages=new RecoveryYellowPages(solarModelsByUID, rogueSystemsByUID, factionsByUID, fleetsByUID, behavioursByUID, servicesByUID, speciesByUID, galModel);

				// Alliances recover before factions, then resource zones and the storyline, all
				// from the same yellow pages.
				context.getAllianceManager().recover(yellowPages, null);
				context.getFactionManager().recover(yellowPages, null);
				context.getResourceZoneManager().recover(yellowPages);
				
				// load the storyline
				context.getStoryline().recover(yellowPages);

				// The clock is released only after every manager has recovered, just before the
				// storyline starts the game.
				context.getClock().release();

				// start the new game!
				context.getStoryline().startGame();

				// Finally, we can close the window
				setVisible(false);
			}
		}.start();
	}
}
