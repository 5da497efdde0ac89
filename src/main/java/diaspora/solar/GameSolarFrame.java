/*
 * A Swing window shows one solar model on a SolarCanvas, with clock controls, player-faction
 * tools, and buttons for the commands of whatever is selected. Models shown through setSolarModel
 * are pushed onto a History. The prev, next and close buttons move through that history, and
 * historyUpdated switches the canvas back to the current entry without adding it again. When the
 * build is wizard-capable, extra tools can add, remove, heal or purge fleets; they are shown or
 * hidden as the wizard state changes. Canvas clicks are routed to actions by installing an
 * ActionParameterCallback that lists the point or object actions to offer.
 */
package diaspora.solar;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.WizardStateListener;
import diaspora.command.Commandable;
import diaspora.command.ToolAction;
import diaspora.faction.Faction;
import diaspora.game.GameFactory;
import diaspora.properties.DiasporaProperties;
import diaspora.solar.action.SolarObjectAction;
import diaspora.solar.action.SolarPointAction;
import diaspora.solar.object.Planet;
import diaspora.solar.object.SolarObject;
import diaspora.solar.object.fleet.CreateFleetWizard;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.FleetDescriptor;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.sound.MasterGainDialog;
import diaspora.swing.History;
import diaspora.swing.HistoryListener;
import diaspora.time.DiasporaClock;
import diaspora.time.PauseLock;
import diaspora.uid.UIDManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

public class GameSolarFrame extends SolarFrame implements HistoryListener<SolarModelHistoryItem>, WizardStateListener {
	/**
	 * Keys that join the root pane's InputMap to its ActionMap for the clock shortcuts registered
	 * at the end of init.
	 */
	private static final String ACTION_CLOCK_SPEED_MAX = "Clock.SpeedMax"; 
	private static final String ACTION_CLOCK_SPEED_MIN = "Clock.SpeedMin";
	private static final String ACTION_CLOCK_SPEED_UP = "Clock.SpeedUp"; 
	private static final String ACTION_CLOCK_SLOW_DOWN = "Clock.SlowDown";
	private static final String ACTION_CLOCK_TOGGLE_PAUSE = "Clock.TogglePause";

	/**
	 * Set by init and read by nearly every listener built there, so those listeners only work
	 * after init has run.
	 */
	private DiasporaContext context;
	/**
	 * The model on screen. It is null before any model is set and after the window is closed.
	 */
	private SolarModel solarModel;
	private SolarCanvas solarCanvas = new SolarCanvas();
	private final JToolBar selectedToolbar = new JToolBar(SwingConstants.VERTICAL);
	/**
	 * Buttons now on selectedToolbar, kept so their actions can be detached when the selection
	 * changes.
	 */
	private final LinkedList<JButton> selectedToolbarButtons = new LinkedList<JButton>();
	private final JLabel systemLabel = new JLabel("--");
	private final JButton prevSystem = new JButton("<");
	private final JButton nextSystem = new JButton(">");
	private final JButton editName = new JButton(IconLoader.getIcon("diaspora/icons/dias_page_edit.png"));
	private final JButton close = new JButton(IconLoader.getIcon("diaspora/icons/dias_control_eject_blue.png"));
	private final JMenuItem miWizardMode = new JCheckBoxMenuItem("Wizard Mode", false);
	/**
	 * Stack of visited systems. Its current entry decides what historyUpdated shows.
	 */
	private History<SolarModelHistoryItem> history = new History<SolarModelHistoryItem>();
	/**
	 * Created on first use from the Audio menu and reused after that.
	 */
	private MasterGainDialog masterGainDialog;
	private final JToolBar frameToolbar = new JToolBar(SwingConstants.HORIZONTAL);
	/**
	 * Null unless the build is wizard-capable. wizardStateChanged is only registered in that same
	 * case, so it never sees this as null.
	 */
	private JButton[] wizardTools;


	public GameSolarFrame() {
		super("System");

		setIconImage(IconLoader.getImage("diaspora/icons/dias_moon_full.png"));
		// Registered here, before init, so that history changes reach historyUpdated from the
		// start.
		history.addHistoryListener(this);
	}

	/**
	 * Builds the whole window and wires every listener to the given context. The toolbar order is
	 * clock buttons, centre/info, player-faction actions, then wizard tools if wizard mode is on.
	 * The content is packed at the end.
	 */
	public void init(final DiasporaContext context) {
		this.context = context;

		// The title gets a wizard suffix only if wizard mode is on at start; later toggles set the
		// title in wizardStateChanged.
		if (context.isWizardMode()) {
			setTitle(getTitle() + " (WIZARD)");
		}

		setLayout(new BorderLayout());
		solarCanvas.init(context);
		solarCanvas.setPreferredSize(new Dimension(1200, 800));

		JPanel clockTools = new JPanel(new FlowLayout());
		clockTools.setBorder(new TitledBorder("clock"));
		frameToolbar.setFloatable(false);
		JButton btnMin = context.getClockController().createMinButton();
		JButton btnSlower = context.getClockController().createSlowButton();
		JButton btnFaster = context.getClockController().createSpeedButton();
		JButton btnMax = context.getClockController().createMaxButton();
		// The clock controller builds each button, and they are placed in slowest-to-fastest order
		// with pause in the middle.
		JButton btnPause = context.getClockController().createPauseButton();
		frameToolbar.add(btnMin);
		frameToolbar.add(btnSlower);
		frameToolbar.add(btnPause);
		frameToolbar.add(btnFaster);
		frameToolbar.add(btnMax);

		frameToolbar.addSeparator();
		ToolAction aCentre = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_arrow_in.png"), "centre") {
			@Override
			public void actionPerformed(ActionEvent e) {
				solarCanvas.centreView();
			}
		};
		frameToolbar.add(aCentre);
		ToolAction aInfo = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_information.png"), "show system information") {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Does nothing while no model is shown, such as before the first setSolarModel or
				// after the window is closed.
				if (solarModel != null) {
					context.getFrameManager().getSystemInfoFrame().showInfo(solarModel.getInfoGenerator());
				}
			}
		};
		frameToolbar.add(aInfo);

		frameToolbar.addSeparator();

		final Faction playerFaction = context.getFactionManager().getPlayerFaction();
		// Each action of the player faction becomes a button. The list is read once, so factions'
		// actions added later do not appear.
		for (ToolAction aFaction : playerFaction.getActions()) {
			frameToolbar.add(new JButton(aFaction));
		}

		final SolarPointAction addPlayerFleet;

		if (DiasporaProperties.isWizardCapable()) {
			context.getWizardState().addWizardStateListener(this);
			frameToolbar.addSeparator();

			// Player fleets, unlike the per-faction fleets built under Add Fleet, pause the clock
			// during creation and start with a population and full stores.
			addPlayerFleet = new SolarPointAction() {

				@Override
				public String getName() {
					return "Add Player Fleet...";
				}

				@Override
				public boolean isValid() {
					return true;
				}

				@Override
				public void act(final Point2D.Double location, int modifiers, final DiasporaClock clock) {
					// The clock stays paused while the modal wizard is open, and the finally block
					// releases this PauseLock even if building or adding the fleet throws.
					final PauseLock pl = new PauseLock("Adding");
					context.getClock().pause(pl);
					try {
						final UIDManager um = context.getUIDManager();
						// The fleet is fully set up, with UID, faction, position at the clicked
						// point and zero rotation, before the wizard opens so the wizard can edit
						// it.
						FleetDescriptor fd = new FleetDescriptor(um.obtainFleetUID(), "New");
						Fleet f = new Fleet(fd);
						f.init(context);
						f.setFaction(context.getFactionManager().getPlayerFaction());
						f.setLocation(location.x, location.y);
						f.rotate(0.0);
						CreateFleetWizard cfw = new CreateFleetWizard(GameSolarFrame.this, f, context);
						cfw.pack();
						cfw.setVisible(true);
						// The fleet is only added if the wizard was not cancelled and has at least
						// one member; otherwise it is destroyed instead of being left behind.
						if (!cfw.isCancelled() && f.getConstituents().size() > 0) {
							long total = f.getTotalAccommodation();
							if (total > 0) {
								// seed a starting population and let it grow for 300 cycles
								long[] c = new long[256];
								long[] c2 = new long[256];
								// Index 30 of both arrays is seeded with a tenth of the total
								// accommodation, using integer division. For example, a total of
								// 5000 puts 500 in each, and a total under 10 seeds zero.
								c[30] = total/10;
								c2[30] = total/10;
								for (int i=0; i<300; ++i) {
									Fleet.breedInhabitants(c, c2, total, Long.MAX_VALUE, Long.MAX_VALUE, true);
								}
								f.setInhabitants(c, c2);
							}
							// Stores scale with the fleet size. For example, an accommodation of
							// 5000 gives 3,000,000 replenishments, and spares are 600 times the
							// maintenance total. Heal Fleet uses the same two formulas.
							f.setReplenishments(f.getTotalAccommodation() * 600L);
							f.setSpares(f.getTotalMaintenance() * 600L);

							solarModel.addSolarObject(f);
						} else {
							f.destroy();
						}
					} finally {
						context.getClock().release(pl);
					}					
				}
			};

			// Wizard buttons are built once and kept in wizardTools so wizardStateChanged can add
			// or remove the same instances.
			wizardTools = new JButton[] {
				new JButton(new ToolAction(IconLoader.getIcon("diaspora/icons/dias_eye.png"), "Visit System") {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Marks the shown system's volume as scanned by the player.
						solarModel.getVolume().setPlayerScanned(true);
					}
				}),
				new JButton(new ToolAction("+", "Add Fleet") {
					private final String[] description = new String[] {
							"Add..." };

					@Override
					public void actionPerformed(ActionEvent e) {
						// Slot 0 always holds the player-fleet action, followed by one action per
						// non-player faction in the faction manager's order, built on each press
						// since the AI factions are created after this frame.
						final List<SolarPointAction> addFleet = new LinkedList<SolarPointAction>();
						addFleet.add(addPlayerFleet);
						for (final Faction faction : context.getFactionManager().getFactions()) {
							if (faction != playerFaction) {
								addFleet.add(new SolarPointAction() {
									@Override
									public String getName() {
										return "Add " + faction.getName() + " Fleet...";
									}

									@Override
									public boolean isValid() {
										return true;
									}

									@Override
									public void act(final Point2D.Double location, int modifiers, final DiasporaClock clock) {
										// No pause lock here, so the clock keeps running while
										// this wizard is open.
										final UIDManager um = context.getUIDManager();
										FleetDescriptor fd = new FleetDescriptor(um.obtainFleetUID(), "New");
										Fleet f = new Fleet(fd);
										f.init(context);
										f.setFaction(faction);
										f.setLocation(location.x, location.y);
										f.rotate(0.0);
										CreateFleetWizard cfw = new CreateFleetWizard(GameSolarFrame.this, f, context);
										cfw.pack();
										cfw.setVisible(true);
										if (!cfw.isCancelled() && f.getConstituents().size() > 0) {
											solarModel.addSolarObject(f);
										} else {
											f.destroy();
										}
									}
								});
							}
						}
						// The array is captured by the callback below, so the canvas offers
						// exactly the actions built for this press.
						final SolarPointAction[] pointActions = addFleet.toArray(new SolarPointAction[0]);
						// The canvas then asks the user for a point and runs the chosen
						// SolarPointAction there. There are no object actions, no modifiers and no
						// source pickable.
						solarCanvas.setActionParameterCallback(new SolarCanvas.ActionParameterCallback() {
							@Override
							public void cancel() {
							}

							@Override
							public int getModifiers() {
								return 0;
							}

							@Override
							public SolarObjectAction[] getObjectActions() {
								return null;
							}

							@Override
							public SolarPointAction[] getPointActions() {
								return pointActions;
							}

							@Override
							public String[] getDescription() {
								return description;
							}

							@Override
							public Pickable getActionSource() {
								return null;
							}
						});
					}					
				}),
				new JButton(new ToolAction("-", "Remove Fleet") {
					private final String[] description = new String[] {
							"???" }; 
					private final SolarPointAction[] pointActions = new SolarPointAction[] {};
					private final SolarObjectAction[] objectActions = new SolarObjectAction[] {
							new SolarObjectAction() {
								@Override
								public String getName() {
									return "Remove Fleet";
								}

								@Override
								public boolean isValidTarget(int modifiers, SolarObject object) {
									// A planet counts as a target only while it has a linked
									// fleet, which is what gets destroyed.
									return object instanceof Fleet || (object instanceof Planet && ((Planet) object).getLinkedFleet() != null);
								}

								@Override
								public void act(Point2D.Double location, int modifiers, SolarObject object, Object parameter, DiasporaClock clock) {
									// Both branches end in Fleet.destroy; a plain fleet is
									// destroyed directly, a planet through its linked fleet.
									if (object instanceof Fleet) {
										((Fleet) object).destroy();
									} else if (object instanceof Planet) {
										Planet p = (Planet) object;
										Fleet f = p.getLinkedFleet();
										if (f != null) {
											f.destroy();
										}
									}
								}

								@Override
								public List<Object> getParameters(int modifiers, SolarObject object) {
									return null;
								}
							}
					};

					@Override
					public void actionPerformed(ActionEvent e) {
						// Offers only the single object action above; the point-action array is
						// empty, so clicking empty space has nothing to run.
						solarCanvas.setActionParameterCallback(new SolarCanvas.ActionParameterCallback() {
							@Override
							public void cancel() {
							}

							@Override
							public int getModifiers() {
								return 0;
							}

							@Override
							public SolarObjectAction[] getObjectActions() {
								return objectActions;
							}

							@Override
							public SolarPointAction[] getPointActions() {
								return pointActions;
							}

							@Override
							public String[] getDescription() {
								return description;
							}

							@Override
							public Pickable getActionSource() {
								return null;
							}
						});
					}					
				}),
				new JButton(new ToolAction("\u2205", "Purge foreign fleets") {
					@Override
					public void actionPerformed(ActionEvent e) {
						// showConfirmDialog returns 0, OK_OPTION, only when the user confirms;
						// cancel or closing the dialog skips the purge.
						if (0 == JOptionPane.showConfirmDialog(GameSolarFrame.this, "Really purge foreign fleets?", "Confirm fleet purge", JOptionPane.OK_CANCEL_OPTION)) {
							// Holds the shared BigLock while destroying fleets so the changes do
							// not interleave with other work done under the same lock.
							ReentrantLock lock = getLock();
							lock.lock();
							try {
								// Loops over a HashSet copy of the model's fleets instead of the
								// live collection, and removes every fleet whose faction is not
								// the player's.
								for (Fleet f : new HashSet<Fleet>(solarModel.getFleets())) {
									if (!f.getFaction().isPlayerFaction()) {
										f.destroy();
									}
								}
							} finally {
								lock.unlock();
							}
						}
					}
				}),
				new JButton(new ToolAction("H", "Heal fleet") {
					private final String[] description = new String[] {
							"???" }; 
					private final SolarPointAction[] pointActions = new SolarPointAction[] {};
					private final SolarObjectAction[] objectActions = new SolarObjectAction[] {
							new SolarObjectAction() {
								@Override
								public String getName() {
									return "Heal Fleet";
								}

								@Override
								public boolean isValidTarget(int modifiers, SolarObject object) {
									return object instanceof Fleet;
								}

								@Override
								public void act(Point2D.Double location, int modifiers, SolarObject object, Object parameter, DiasporaClock clock) {
									// The cast holds because isValidTarget only accepts Fleet
									// objects.
									Fleet f = (Fleet) object;
									// Refills stores with the same formulas used when a player
									// fleet is created, then heals every member.
									f.setReplenishments(f.getTotalAccommodation() * 600L);
									f.setSpares(f.getTotalMaintenance() * 600L);
									for (FleetMember m : f.getConstituents()) {
										m.healAll();
									}
								}

								@Override
								public List<Object> getParameters(int modifiers, SolarObject object) {
									return null;
								}
							}
					};

					@Override
					public void actionPerformed(ActionEvent e) {
						solarCanvas.setActionParameterCallback(new SolarCanvas.ActionParameterCallback() {
							@Override
							public void cancel() {
							}

							@Override
							public int getModifiers() {
								return 0;
							}

							@Override
							public SolarObjectAction[] getObjectActions() {
								return objectActions;
							}

							@Override
							public SolarPointAction[] getPointActions() {
								return pointActions;
							}

							@Override
							public String[] getDescription() {
								return description;
							}

							@Override
							public Pickable getActionSource() {
								return null;
							}
						});
					}					
				}),
			};

			// Wizard tools go on the toolbar only if wizard mode is already on; otherwise they
			// wait for wizardStateChanged.
			if (context.isWizardMode()) {
                for (JButton b : wizardTools) {
                    frameToolbar.add(b);
                }
            }
		}
		frameToolbar.addSeparator();

		JPanel north = new JPanel(new BorderLayout());
		north.add(frameToolbar, BorderLayout.SOUTH);

		JPanel historyPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		prevSystem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// If there is no previous entry, the model stays as it is. The buttons are
				// refreshed either way.
				SolarModelHistoryItem item = history.prev();
				if (item != null) {
					// Uses setSolarModelImpl, not setSolarModel, so moving through history does
					// not push the model again.
					setSolarModelImpl(item.getModel(), null);	
				}
				updateHistoryButtons();
			}
		});
		prevSystem.setToolTipText("Previous system");
		prevSystem.setEnabled(false);
		historyPanel.add(prevSystem);
		nextSystem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				SolarModelHistoryItem item = history.next();
				if (item != null) {
					setSolarModelImpl(item.getModel(), null);	
				}
				updateHistoryButtons();
			}
		});
		nextSystem.setToolTipText("Next system");
		nextSystem.setEnabled(false);
		historyPanel.add(nextSystem);
		systemLabel.setFont(systemLabel.getFont().deriveFont(16f));
		historyPanel.add(systemLabel);
		editName.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				SolarModelHistoryItem item = history.current();
				// Non-editable entries and an empty history are ignored.
				if (item != null && item.isNameEditable()) {
					String s = JOptionPane.showInputDialog(GameSolarFrame.this, "Enter new name", item.getName());
					// A null result means the dialog was cancelled. Input that is empty after
					// trimming is also ignored, so a name never becomes blank.
					if (s != null) {
						s = s.trim();
						if (s.length() > 0) {
							item.setName(s);	
						}
					}
				}						
			}
		});
		editName.setToolTipText("Edit name");
		historyPanel.add(editName);
		close.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Only removes the current history entry. Any change to the view, including hiding
				// the window when nothing is left, comes through historyUpdated.
				history.remove();
			}
		});
		close.setToolTipText("Close");
		historyPanel.add(close);
		north.add(historyPanel, BorderLayout.CENTER);

		add(north, BorderLayout.NORTH);

		JMenuBar menuBar = new JMenuBar();
		{
			JMenu fileMenu = new JMenu("File");
			fileMenu.setMnemonic(KeyEvent.VK_F);
			menuBar.add(fileMenu);

			JMenuItem miLoad = new JMenuItem("Load...");
			miLoad.setMnemonic(KeyEvent.VK_L);
			miLoad.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, KeyEvent.CTRL_DOWN_MASK));
			miLoad.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					GameFactory.load(GameSolarFrame.this, context);
				}
			});
			fileMenu.add(miLoad);
			fileMenu.addSeparator();
			JMenuItem miSave = new JMenuItem("Save");
			miSave.setMnemonic(KeyEvent.VK_S);
			miSave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_DOWN_MASK));
			miSave.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					GameFactory.save(GameSolarFrame.this, context, false);
				}
			});
			fileMenu.add(miSave);
			JMenuItem miSaveAs = new JMenuItem("Save As...");
			miSaveAs.setMnemonic(KeyEvent.VK_A);
			miSaveAs.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_DOWN_MASK));
			miSaveAs.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					GameFactory.saveAs(GameSolarFrame.this, context, false);
				}
			});
			fileMenu.add(miSaveAs);

			JMenu audioMenu = new JMenu("Audio");
			audioMenu.setMnemonic(KeyEvent.VK_A);
			menuBar.add(audioMenu);
			JMenuItem miMasterGain = new JMenuItem("Master Gain...");
			miMasterGain.setMnemonic(KeyEvent.VK_G);
			miMasterGain.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, KeyEvent.CTRL_DOWN_MASK));
			miMasterGain.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Built and packed once, then the same dialog is shown again on each later
					// use.
					if (masterGainDialog == null) {
						masterGainDialog = new MasterGainDialog(GameSolarFrame.this, GameSolarFrame.this.context);
						masterGainDialog.pack();
					}
					masterGainDialog.setVisible(true);
					masterGainDialog.requestFocusInWindow();
				}
			});
			audioMenu.add(miMasterGain);

			if (DiasporaProperties.isWizardCapable()) {
				JMenu wizardMenu =  new JMenu("Wizard");
				wizardMenu.setMnemonic(KeyEvent.VK_W);
				menuBar.add(wizardMenu);
				// The checkbox starts in the context's wizard state. Toggling it only changes the
				// shared WizardState, and the toolbar and title then follow through
				// wizardStateChanged.
				miWizardMode.setSelected(context.isWizardMode());
				miWizardMode.setMnemonic(KeyEvent.VK_W);
				miWizardMode.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, KeyEvent.CTRL_DOWN_MASK));
				miWizardMode.addItemListener(new ItemListener() {
					@Override
					public void itemStateChanged(ItemEvent e) {
						context.getWizardState().setEnabled(e.getStateChange() == ItemEvent.SELECTED);
					}
				});
				wizardMenu.add(miWizardMode);				
			}
		}
		setJMenuBar(menuBar);

		// WHEN_IN_FOCUSED_WINDOW makes the shortcuts work whichever child of this window has
		// focus, including the canvas.
		InputMap inputMap = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		ActionMap actionMap = getRootPane().getActionMap();

		// Ctrl+Shift with either '=' or '+' means maximum speed, so keyboards that report either
		// key code both work.
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK), ACTION_CLOCK_SPEED_MAX);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK), ACTION_CLOCK_SPEED_MAX);
		actionMap.put(ACTION_CLOCK_SPEED_MAX, new AbstractAction("SpeedMax") {
			@Override
			public void actionPerformed(ActionEvent e) {
				context.getClockController().speedMax();
			}
		});

		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK), ACTION_CLOCK_SPEED_MIN);
		actionMap.put(ACTION_CLOCK_SPEED_MIN, new AbstractAction("SpeedMin") {
			@Override
			public void actionPerformed(ActionEvent e) {
				context.getClockController().speedMin();
			}
		});

		// The same keys without Shift step the speed up by one; Ctrl+'-' steps it down, and
		// Ctrl+Shift+'-' goes to minimum.
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, KeyEvent.CTRL_MASK), ACTION_CLOCK_SPEED_UP);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, KeyEvent.CTRL_MASK), ACTION_CLOCK_SPEED_UP);
		actionMap.put(ACTION_CLOCK_SPEED_UP, new AbstractAction("SpeedUp") {
			@Override
			public void actionPerformed(ActionEvent e) {
				context.getClockController().speedUp();
			}
		});

		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, KeyEvent.CTRL_MASK), ACTION_CLOCK_SLOW_DOWN);
		actionMap.put(ACTION_CLOCK_SLOW_DOWN, new AbstractAction("SlowDown") {
			@Override
			public void actionPerformed(ActionEvent e) {
				context.getClockController().slowDown();
			}
		});

		// A bare Space, with no modifiers, pauses or resumes the clock.
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), ACTION_CLOCK_TOGGLE_PAUSE);
		actionMap.put(ACTION_CLOCK_TOGGLE_PAUSE, new AbstractAction("Pause/Resume") {
			@Override
			public void actionPerformed(ActionEvent e) {
				context.getClockController().togglePause();
			}
		});

		add(solarCanvas, BorderLayout.CENTER);
		selectedToolbar.setFloatable(false);
		add(selectedToolbar, BorderLayout.EAST);

		setPreferredSize(new Dimension(1400, 800));
		// Closing is handled by the listener below: it clears the shown model and hides the window
		// without disposing it, so it can be shown again.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// A null model is not added to history, so the history stays as it was, but the
				// canvas is cleared.
				setSolarModel(null);
				setVisible(false);
			}
		});

		// Rebuilds the right-hand toolbar for each new selection. Selecting null or a
		// non-Commandable object leaves it empty.
		solarCanvas.setSolarSelectionCallback(new SolarCanvas.SolarSelectionCallback() {
			@Override
			public void select(Pickable pickable) {
				selectedToolbar.removeAll();
				// Clearing each old button's action detaches it from that action, so discarded
				// buttons no longer stay linked to the old selection.
				for (JButton b : selectedToolbarButtons) {
					b.setAction(null);
				}
				selectedToolbarButtons.clear();
				if (pickable != null && pickable instanceof Commandable) {
					for (ToolAction a : ((Commandable) pickable).getSolarActions()) {
						JButton b = new JButton(a);
						selectedToolbarButtons.add(b);
						selectedToolbar.add(b);
					}
				}
				// Repaint is needed because the toolbar's children changed after it was laid out.
				selectedToolbar.repaint();
			}
		});


		pack();
	}

	/**
	 * Runs on the event thread, so it may be called from any thread. Edit is enabled only for a
	 * current entry whose name can be edited.
	 */
	private void updateHistoryButtons() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				nextSystem.setEnabled(history.hasNext());
				prevSystem.setEnabled(history.hasPrev());
				SolarModelHistoryItem item = history.current();
				editName.setEnabled(item != null && item.isNameEditable());
			}
		});
	}

	/**
	 * Changes the shown model without touching history; the public setters and history navigation
	 * all go through here.
	 */
	private void setSolarModelImpl(SolarModel model, SolarObject focus) {
		this.solarModel = model;

		// The label task reads the solarModel field when it runs, not the argument, so it shows
		// whichever model is current at that time.
		if (solarModel != null) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					systemLabel.setText(solarModel.getName());
				}
			});
		}

		// With a focus object, the canvas handles the view itself; without one, the view is reset
		// to its default.
		if (focus != null) {
			solarCanvas.setSolarModel(solarModel, focus);
		} else {
			solarCanvas.setSolarModel(solarModel);
			solarCanvas.resetView();
		}
	}

	/**
	 * Null models are skipped, so clearing the view never adds a history entry.
	 */
	private void addHistory(SolarModel model) {
		if (model != null) {
			history.add(model.getHistoryItem());
			updateHistoryButtons();
		}
	}

	@Override
	public void setSolarModel(SolarModel model) {
		addHistory(model);
		setSolarModelImpl(model, null);
	}

	@Override
	public void setSolarModel(SolarModel model, SolarObject focus) {
		addHistory(model);
		setSolarModelImpl(model, focus);
	}

	@Override
	public void select(Pickable pickable) {
		solarCanvas.select(pickable);
	}

	@Override
	public void watch(final SolarObject object) {
		// Only switches model, and so adds a history entry, when the object lives in a different
		// system than the one shown.
		if (object.getSolarModel() != solarModel) {
			setSolarModel(object.getSolarModel());
		}
		setVisible(true);
		toFront();
		solarCanvas.watch(object);
	}

	/**
	 * Lets other code ask the user to pick a target. The canvas is given the caller's actions,
	 * description, modifiers and source, and cancelling does nothing here.
	 */
	@Override
	public void queryAction(final Pickable querySource, final String[] description, final int modifiers, final SolarPointAction[] pointActions, final SolarObjectAction[] objectActions) {
		solarCanvas.setActionParameterCallback(new SolarCanvas.ActionParameterCallback() {
			@Override
			public void cancel() {
			}

			@Override
			public int getModifiers() {
				return modifiers;
			}

			@Override
			public SolarObjectAction[] getObjectActions() {
				return objectActions;
			}

			@Override
			public SolarPointAction[] getPointActions() {
				return pointActions;
			}

			@Override
			public String[] getDescription() {
				return description;
			}

			@Override
			public Pickable getActionSource() {
				return querySource;
			}
		});
	}



	/**
	 * Returns the single shared BigLock, the same lock the purge tool holds.
	 */
	public ReentrantLock getLock() {
		return BigLock.getLock();
	}


	@Override
	public void historyUpdated(History<SolarModelHistoryItem> h) {
		// Ignored while the window is hidden; a later setSolarModel or history button brings the
		// view back in line.
		if (isShowing()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					SolarModelHistoryItem item = history.current();
					// An empty history hides the window. A different current model is shown
					// without pushing history again. Otherwise only the label is refreshed, since
					// the entry's name may have been edited.
					if (item == null) {
						setVisible(false);
					} else if (item.getModel() != solarModel) {
						setSolarModelImpl(item.getModel(), null);
					} else {
						systemLabel.setText(item.getModel().getName());
					}
					updateHistoryButtons();
				}
			});
		}
	}

	@Override
	public void wizardStateChanged(final boolean b) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Adding appends the tools at the end of the toolbar, after the trailing
				// separator; removing takes out those same instances.
				if (b) {
                    for (JButton w : wizardTools) {
                        frameToolbar.add(w);
                    }
                } else {
                    for (JButton w : wizardTools) {
                        frameToolbar.remove(w);
                    }
                }
				frameToolbar.revalidate();
				frameToolbar.repaint();
				// Setting the checkbox to the value it already shows fires no item event, so this
				// does not loop back into WizardState.
				miWizardMode.setSelected(b);
				if (b) {
					// The title is replaced outright, not suffixed, so any earlier title text is
					// dropped.
					setTitle("System (WIZARD)");
				} else {
					setTitle("System");
				}
			}
		});
	}
}
