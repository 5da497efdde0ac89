/*
 * Hands out ship names for a fleet by drawing at random, without replacement, from six mutable
 * pools, each holding names under one prefix (MY, MV, RFA, RNS, RSV, MS). Every public getter is
 * tied to one pool and forwards to the private get helper. That helper picks a random index,
 * removes that name and any duplicates of it, and returns it, or returns null once the pool is
 * empty. Many getters share a pool, so the pools are state that every call changes, and the order
 * of calls decides which getter receives which name. removeNames strikes a set of names from all
 * pools, so later draws cannot return them.
 */
package diaspora.storyline.classic.factions.human;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Each instance builds its own pools in its field initializers, so two factories draw
 * independently and a new factory starts with every name. The pools only ever shrink: nothing
 * outside asList adds to them, so an instance never gets a name back once it is drawn or removed.
 */
public class RemnantFleetNameFactory implements PlayerFleetNameFactory {
	
	/**
	 * Pool for getHSV alone. Like every pool here it is a mutable ArrayList built by asList, so
	 * draws and removeNames shrink it in place for the life of this instance; the final modifier
	 * fixes only the reference.
	 */
	private final List<String> listMY = asList(
		"MY Almost Paradise", "MY A Separate Reality", "MY A Work of Art", "MY Absolute Paradise",
		"MY Actual Size", "MY Adagio", "MY Adventure Bound", "MY Aeolus",
		"MY After Hours", "MY After Shock", "MY Allocation", "MY Altered Attitude",
		"MY Alpha Wave", "MY Ambivalence", "MY Amigo", "MY Amore",
		"MY Anticipation", "MY April Star", "MY Aritrage", "MY Ariel",
		"MY Another Distraction", "MY Aggravation", "MY Aftermath", "MY Angel Eyes",
		"MY Anniversary", "MY Avalon", "MY Athena", "MY Asylum",
		"MY Bad Idea", "MY Bad Influence", "MY Bad Karma", "MY Bandit",
		"MY Banknote", "MY Binnacle", "MY Blackstar", "MY Blackjack",
		"MY Blondie", "MY Bodacious", "MY Bonita", "MY Boomerang",
		"MY Boss Lady", "MY Brain Drain", "MY Braveheart", "MY Breathless",
		"MY Breezer", "MY Brief Recess", "MY Broaden Your Horizons", "MY Blue Moon",
		"MY Blue Max", "MY Blowfish", "MY Celerity", "MY Camelot",
		"MY Captiva", "MY Carpe Diem", "MY Chaperel", "MY Chardonnay",
		"MY Charisma", "MY Charity", "MY Charlie's Angels", "MY Charmed Life",
		"MY Chasing Rainbows", "MY Chiquito", "MY Comfort Zone", "MY Comfortably Numb",
		"MY Concordia", "MY Contagious", "MY Continuum", "MY Cool Running",
		"MY Cop Out", "MY Courtship", "MY Catch 22", "MY Cloud 9",
		"MY Crews Control", "MY Daemon", "MY Dalliance", "MY Dancer",
		"MY Dauntless", "MY Day Tripper", "MY Debit", "MY Delta",
		"MY Destiny", "MY Desert Star", "MY Destinations", "MY Diamond",
		"MY Ditto", "MY Diversions", "MY Dolphin", "MY Down Time",
		"MY Dragon", "MY Dream Boat", "MY Drift Wood", "MY Drifter",
		"MY Duchess", "MY Deduction", "MY Eclipse", "MY Ecstasy",
		"MY Elixir", "MY Elusive", "MY Elysia", "MY Elysium",
		"MY Encounter", "MY Endeavour", "MY Entropy", "MY Erasmus",
		"MY Erotica", "MY Escapade", "MY Executive Decision", "MY Expensive Therapy",
		"MY Fait Accompli", "MY Faithful", "MY Falcon", "MY Family Affair",
		"MY Family Fun", "MY Fandango", "MY Fantasy", "MY Far Horizons",
		"MY Fascination", "MY Field Trip", "MY First Flight", "MY Flatliner",
		"MY Foreign Body", "MY Fortune Cookie", "MY Fortune Hunter", "MY Foxy Lady",
		"MY Freelancer", "MY Freudian Slip", "MY Fuzzy Logic", "MY Galahad",
		"MY Gambler", "MY Gemini", "MY Genesis", "MY Go Deep",
		"MY Going Concern", "MY Gold Rush", "MY Golden Parachute", "MY Great Escape",
		"MY Greener Grass", "MY Gypsy Queen", "MY Had To Have It", "MY Hakuna Matata",
		"MY Happy Hour", "MY Hard Ship", "MY Harmony", "MY Hearts Desire",
		"MY Heavenly Body", "MY Hemisphere", "MY High Flyer", "MY High Hopes",
		"MY High Life", "MY High Priority", "MY Hole In Space", "MY Hooked",
		"MY Hot Pursuit", "MY Hung Jury", "MY Illogical", "MY Imagine",
		"MY Impulsive", "MY Incognito", "MY Incommunicado", "MY Independence",
		"MY Indulgence", "MY Infinity", "MY Inheritance", "MY Insanity",
		"MY Insatiable", "MY Inspired", "MY Insubordination", "MY Interim",
		"MY Interlude", "MY Intrepid", "MY Jackpot", "MY Joint Venture",
		"MY Jetstream", "MY Jewel", "MY Crown Jewels", "MY Jubilee",
		"MY Just Good Friends", "MY Karma", "MY Kemosabe", "MY Late For The Party",
		"MY Last Hurrah", "MY Legal Tender", "MY Lightwave", "MY Liquid Assets",
		"MY Mad Dog", "MY Mad Max", "MY Magic Carpet", "MY Main Event",
		"MY Majestic Blue", "MY Major Distraction", "MY Make My Day", "MY Mariner",
		"MY Menace", "MY Merlot", "MY MacBeth", "MY Minerva",
		"MY Minnow", "MY Misfit", "MY Money Pit", "MY Mutual Fund",
		"MY Maverick", "MY Myst", "MY Narcissus", "MY Nasty Habit",
		"MY Nature Calls", "MY Navigation Creation", "MY Need For Speed", "MY Nemesis",
		"MY Neutral Zone", "MY Never Enough", "MY Never Satisfied", "MY Never Say Never",
		"MY New Dawn", "MY New Horizons", "MY New Beginning", "MY New Initial Context",
		"MY Night Owl", "MY Night Shift", "MY Red Shift", "MY Blue Shift",
		"MY No Limit", "MY No Regrets", "MY North Star", "MY Northern Lights",
		"MY Nostalgia", "MY Ode To Joy", "MY Occupational Hazard", "MY Odyssey",
		"MY Off Course", "MY Off Duty", "MY Old Spice", "MY On Assignment", 
		"MY Only Child", "MY Opus", "MY Orion", "MY Orca", 
		"MY Osprey", "MY Out Of Control", "MY Out To Lunch", "MY Out Of Service",
		"MY Outlaw", "MY Opportunity Knocks", "MY Overtime", "MY Pacemaker", 
		"MY Pacific Star", "MY Panacea", "MY Paradigm", "MY Out Of Context",
		"MY Excession", "MY The Player Of Games", "MY Matter", "MY Look To Windward", 
		"MY Solitude", "MY Consider Phlebas", "MY Pegasus", "MY Peremptory", 
		"MY Persistence", "MY Perspective", "MY Plan B", "MY Pocket Rocket",
		"MY Positive Waves", "MY Predator", "MY Prelude", "MY Procrastinator",
		"MY Profit Margin", "MY Quest", "MY Quick Star", "MY Quiet Passage",
		"MY Quit Wishing", "MY Real Estate", "MY Rainbow's End", "MY Ravage",
		"MY Raving Lunatic", "MY Receivership", "MY Reciprocity", "MY Relentless",
		"MY Remote Office", "MY Rent Due", "MY River Dancer", "MY Rogue Wave",
		"MY Rhapsody", "MY Right Of Passage", "MY Singularity", "MY Saline Solution",
		"MY Sales Call", "MY Sanity", "MY Second Life", "MY Southern Star", 
		"MY Spirit", "MY Spoiled Brat", "MY Stairway To Heaven", "MY She Paid Half",
		"MY Stress Management", "MY Smoke And Mirrors", "MY Sunny Side Up", "MY Taking it For Granted",
		"MY Taking Time", "MY Temper Tantrum", "MY Tenacious", "MY Terminal Velocity",
		"MY Top Brass", "MY Tradition", "MY Transcendence", "MY Tribute",
		"MY Trophy", "MY Twice Shy", "MY Ultra Violet", "MY Under The Weather",
		"MY Unsinkable", "MY Vagabond", "MY Valhalla", "MY Vanishing Point",
		"MY Velocity", "MY Vertigo", "MY Wait A While", "MY Wanderlust",
		"MY Weekender", "MY Weekend Warrior", "MY Welcome Aboard", "MY Wind Dancer",
		"MY Young At Heart", "MY Zephyr", "MY Zero Balance"
	);
	
	/**
	 * Shared by the herbivore, railway, physics, compsci, fish, bird and horticulture getters. The
	 * category a getter names does not limit which MV entry it returns.
	 */
	private final List<String> listMV = asList(
		"MV Blenkinsop","MV Brennan","MV Brunel","MV Bulleid","MV Crampton","MV Fairlie","MV Fowler","MV Garratt",
		"MV Gresley","MV Hackworth","MV Hedley","MV Lartigue","MV Locke","MV Newcomen","MV Ramsbottom","MV Stephenson",
		"MV Stirling","MV Stroudley","MV Trevithick","MV Watt","MV Webb","MV Buffalo","MV Yak","MV Anoa","MV Auroch","MV Tamaraw","MV Carabao","MV Saola","MV Wisent",
		"MV Kouprey","MV Eland","MV Okapi","MV Gaur","MV Gayal","MV Zebu","MV Bison","MV Kudu","MV Nyala","MV Banteng","MV Gilbert",
		"MV Galilei","MV Snell","MV Huygens","MV Hooke","MV Newton","MV Bernoulli","MV Franklin","MV Euler","MV Cavendish","MV de Coulomb",
		"MV Lagrange","MV Watt","MV Volta","MV Fourier","MV Young","MV Biot","MV Ampere","MV Avogadro","MV Gauss","MV Oersed","MV Brewster",
		"MV Fresnel","MV Ohm","MV Faraday","MV Savart","MV Carnot","MV Doppler","MV Weber","MV Hamilton","MV Joule","MV Foucault","MV Stokes",
		"MV Helmholtz","MV Clausius","MV Kelvin","MV Kirchoff","MV Balmer","MV Maxwell","MV Stefan","MV Mach","MV Gibbs","MV Dewar","MV Reynolds",
		"MV Boltzmann","MV Poincare","MV Hall","MV Hertz","MV Tesla","MV van der Waals","MV Rayleigh","MV Rontgen","MV Becquerel","MV Michelson",
		"MV Lorentz","MV Thomson","MV Planck","MV Curie","MV Bragg","MV Zeeman","MV Perrin","MV Rutherford","MV Marconi","MV Einstein","MV Hess",
		"MV Bohr","MV Schrodinger","MV Fermi","MV Heisenberg","MV Feynman","MV Boyle","MV Friedman","MV Hawking","MV Jacquard","MV Atanasoff",
		"MV Babbage","MV Backus","MV Bartik","MV Boole","MV Brusentov","MV Kahn","MV Chomsky","MV Church","MV Codd","MV Cooley","MV Dijkstra",
		"MV Eckert","MV Frege","MV Godel","MV Hoare","MV Karpinski","MV Kleene","MV Knuth","MV Leibniz","MV Lovelace","MV Minsky","MV von Neumann",
		"MV Pascal","MV Ritchie","MV Thompson","MV Simon","MV Turing","MV Wirth","MV Shad","MV Sole","MV Anchovy","MV Cod","MV Carp",
		"MV Mackerel","MV Bonito","MV Herring","MV Salmon","MV Trout","MV Jack","MV Barramundi","MV Halibut","MV Coley","MV Dory",
		"MV Discus","MV Flounder","MV Gourami","MV Bream","MV Dorado","MV Grouper","MV Haddock","MV Hake","MV Hoki","MV Marlin",
		"MV Mullet","MV Pike","MV Perch","MV Pollock","MV Pomfret","MV Pilchard","MV Plaice","MV Snapper","MV Sturgeon","MV Sardine",
		"MV Skate","MV Tuna","MV Turbot","MV Swan","MV Goose","MV Mallard","MV Teal","MV Pintail","MV Shoveler","MV Scaup",
		"MV Eider","MV Smew","MV Goldeneye","MV Ptarmigan","MV Quail","MV Partridge","MV Pheasant","MV Diver","MV Albatross",
		"MV Fulmar","MV Petrel","MV Shearwater","MV Gannet","MV Cormorant","MV Shag","MV Bittern","MV Heron","MV Egret",
		"MV Ibis","MV Spoonbill","MV Stork","MV Grebe","MV Crake","MV Moorhen","MV Gallinule","MV Coot","MV Crane",
		"MV Bustard","MV Stilt","MV Avocet","MV Curlew","MV Courser","MV Pratincole","MV Plover","MV Lapwing","MV Knot","MV Sandpiper",
		"MV Stint","MV Snipe","MV Woodcock","MV Godwit","MV Greenshank","MV Redshank","MV Phalarope","MV Skua","MV Gull","MV Kittiwake",
		"MV Tern","MV Guillemot","MV Auk","MV Razorbill","MV Murrelet","MV Puffin","MV Pigeon","MV Dove","MV Cuckoo","MV Owl",
		"MV Nightjar","MV Nighthawk","MV Swift","MV Kingfisher","MV Roller","MV Wryneck","MV Woodpecker","MV Vireo","MV Oriole","MV Shrike",
		"MV Magpie","MV Jay","MV Nutcracker","MV Jackdaw","MV Rook","MV Crow","MV Raven","MV Goldcrest","MV Firecrest",
		"MV Tit","MV Lark","MV Martin","MV Swallow","MV Warbler","MV Blackcap","MV Whitethroat","MV Waxwing","MV Wallcreeper","MV Nuthatch",
		"MV Treecreeper","MV Wren","MV Mockingbird","MV Thrasher","MV Starling","MV Dipper","MV Thrush","MV Redwing","MV Robin","MV Flycatcher",
		"MV Bluetail","MV Nightingale","MV Redstart","MV Stonechat","MV Wheatear","MV Whinchat","MV Dunnock","MV Accentor","MV Sparrow",
		"MV Wagtail","MV Pipit","MV Chaffinch","MV Serin","MV Brambling","MV Greenfinch","MV Linnet","MV Redpoll","MV Twite",
		"MV Crossbill","MV Rosefinch","MV Bullfinch","MV Grosbeak","MV Hawfinch","MV Bunting","MV Yellowhammer",
		"MV Burbank","MV Hooker","MV Beach","MV Arends","MV Bailey","MV Barton","MV Britton",
		"MV Bridgeman","MV Budding","MV Camerarius","MV Candolle","MV Le Notre","MV Jellicoe",
		"MV Ingwersen", "MV Linnaeus", "MV Bosenberg"
	);
	
	/**
	 * Shared by all NFA getters whatever their family, so a Tide request may get a Fort or Dale
	 * name.
	 */
	private final List<String> listRFA = asList(
		"RFA Fort Rosalie","RFA Fort Austin","RFA Fort Victoria","RFA Fort George","RFA Fort Grange","RFA Fort Beauhamois","RFA Fort Charlotte","RFA Fort Dunvegan","RFA Fort Duquesne","RFA Fort Langley","RFA Fort Sandusky",
		"RFA Fort Constantine","RFA Tidespring","RFA Tiderace","RFA Tidesurge","RFA Tideforce","RFA Tidereach","RFA Tideflow","RFA Tidepool","RFA Largs Bay","RFA Lyme Bay","RFA Mounts Bay","RFA Cardigan Bay","RFA Whitley Bay",
		"RFA Stokes Bay","RFA Studland Bay","RFA Poole Bay","RFA Tor Bay","RFA Carmarthen Bay","RFA Rhossili Bay","RFA Morecambe Bay","RFA Dunnet Bay","RFA Coldingham Bay","RFA Wigtown Bay","RFA Luce Bay","RFA Whitecliff Bay","RFA Abbeydale",
		"RFA Aldersdale","RFA Arndale","RFA Bishopdale","RFA Boardale","RFA Aldersdale","RFA Broomdale","RFA Cairndale","RFA Cedardale","RFA Darkdale","RFA Denbydale","RFA Derwentdale","RFA Dewdale","RFA Dingledale","RFA Dinsdale","RFA Eaglesdale",
		"RFA Easedale","RFA Echodale","RFA Ennerdale","RFA Ennerdale", "RFA Wave Knight", "RFA Wave Baron",
		"RFA Wave Chief", "RFA Wave Commander", "RFA Wave Conqueror",
		"RFA Wave Duke", "RFA Wave Emperor", "RFA Wave Governor", "RFA Wave King",
		"RFA Wave Laird", "RFA Wave Liberator", "RFA Wave Master", "RFA Wave Monarch",
		"RFA Wave Premier", "RFA Wave Prince", "RFA Wave Protector", "RFA Wave Ruler",
		"RFA Wave Sovereign", "RFA Wave Victor", "RFA Wave Regent"
	);

		/**
		 * This pool feeds many getters: every NCA, NPI, NCO, NCU, NFR, NDE, NCR and NBB method.
		 * Those kinds all compete for one supply, so a call to one getter lowers what the others
		 * can return. Some names appear more than once; a draw takes out every copy.
		 */
		private final List<String> listRNS = asList( "RNS Tyne", "RNS Severn", "RNS Mersey", "RNS Clyde", "RNS Esk",
	 	"RNS Sark", "RNS Lyne", "RNS Eden", "RNS Caldew", "RNS Roe",
		"RNS Petteril", "RNS Irthing", "RNS Gelt", "RNS Eamont", "RNS Lowther", 
		"RNS Leith", "RNS Wampool", "RNS Waver", "RNS Ellen", "RNS Derwent", 
		"RNS Cocker", "RNS Greta", "RNS Ehen", "RNS Keekle", "RNS Calder", 
		"RNS Esk", "RNS Irt", "RNS Annas", "RNS Duddon", "RNS Leven", 
	    "RNS Crake", "RNS Rothay", "RNS Brathay", "RNS Winster", "RNS Bela", 
		"RNS Gilpin", "RNS Sprint", "RNS Gowan", "RNS Keer", "RNS Lune", 
		"RNS Conder", "RNS Wenning", "RNS Hindburn", "RNS Roeburn", "RNS Greta",
	    "RNS Doe", "RNS Twiss", "RNS Dee", "RNS Ribble", "RNS Yarrow", 
		"RNS Darwen", "RNS Wye", "RNS Avon", "RNS Chelt", "RNS Taw", 
		"RNS Looe", "RNS Tamar", "RNS Fowey", "RNS Dart", "RNS Ashburn", 
		"RNS Exe", "RNS Otter", "RNS Axe", "RNS Bride", "RNS Brit", 
		"RNS Stour", "RNS Itchen", "RNS Hamble", "RNS Medina", "RNS Arun",
	 	"RNS Medway", "RNS Thames", "RNS Crouch", "RNS Roach", "RNS Blackwater",
	 	"RNS Colne", "RNS Stour", "RNS Orwell", "RNS Yare", "RNS Glaven", 
		"RNS Stiffkey", "RNS Ouse", "RNS Nene", "RNS Welland", "RNS Lark",
	 	"RNS Humber", "RNS Trent", "RNS Derwent", "RNS Tees", "RNS Wear",
	 	"RNS Blyth", "RNS Tweed", "RNS Arden", "RNS Sherwood", "RNS Mortimer", 
		"RNS Morfe", "RNS Cannock", "RNS Kinver", "RNS Dennis", "RNS Wyre", 
		"RNS Darwin", "RNS Charnwood", "RNS Rockingham", "RNS Leighfield", "RNS Hamsterley", 
		"RNS Delamere", "RNS Macclesfield", "RNS Grizedale", "RNS Whinfell", "RNS Gisburn",
	 	"RNS Epping", "RNS Hainult", "RNS Burnham", "RNS Whiteleaf", "RNS Alice Holt", 
		"RNS Chiddingfold", "RNS Wychwood", "RNS Heartwood", "RNS Swinley", "RNS Winterfold",
	 	"RNS Ashdown", "RNS Anemone", "RNS Arbutus", "RNS Asphodel", "RNS Aubretia", 
		"RNS Auricula", "RNS Azalea", "RNS Begonia", "RNS Bluebell", "RNS Campanula", 
		"RNS Candytuft", "RNS Carnation", "RNS Celandine", "RNS Clematis", "RNS Columbine",
	 	"RNS Convolvulus", "RNS Coreposis", "RNS Crocus", "RNS Cyclamen", "RNS Dianella", 
		"RNS Dahlia", "RNS Delphinium", "RNS Dianthus", "RNS Gardenia", "RNS Geranium",
	 	"RNS Gladiolus", "RNS Godetia", "RNS Heliotrope", "RNS Hollyhock", "RNS Honeysuckle", 
		"RNS Hydrangea", "RNS Jasmine", "RNS Jonquil", "RNS Larkspur", "RNS Lavender", 
		"RNS Lobelia", "RNS Marguerite", "RNS Marigold", "RNS Mignonette", "RNS Mimosa", 
		"RNS Myosotis", "RNS Narcissus", "RNS Nigella", "RNS Pentstemon", "RNS Petunia", 
		"RNS Polyanthus", "RNS Primrose", "RNS Primula", "RNS Salvia", "RNS Snapdragon", 
		"RNS Snowdrop", "RNS Sunflower", "RNS Tulip", "RNS Vebena", "RNS Wallflower", 
		"RNS Zinnia", "RNS Burdock", "RNS Arrowhead", "RNS Buttercup", "RNS Dandelion", 
		"RNS Fennel", "RNS Freesia", "RNS Heather", "RNS Hyacinth", "RNS Mayflower", 
		"RNS Peony", "RNS Pimpernel", "RNS Snowberry", "RNS Snowflake", "RNS Buddleia", 
		"RNS Ashanti", "RNS Nubian", "RNS Gurkha", "RNS Eskimo", "RNS Tartar", 
		"RNS Mohawk", "RNS Cherokee", "RNS Apache", "RNS Sioux", "RNS Crow", 
		"RNS Kiowa", "RNS Amhara", "RNS Berber", "RNS Dinka", "RNS Tutsi", 
		"RNS Mapuche", "RNS Maori","RNS Zulu", "RNS Blackwood", "RNS Hardy", 
		"RNS Dundas", "RNS Murray", "RNS Keppel", "RNS Pellew", "RNS Grafton", 
		"RNS Russell", "RNS Malcolm", "RNS Palliser", "RNS Exmouth", "RNS Duncan", 
		"RNS Leander", "RNS Dido", "RNS Penelope", "RNS Ajax", "RNS Aurora", 
		"RNS Galatea", "RNS Euryalus", "RNS Naiad", "RNS Arethusa", "RNS Cleopatra", 
		"RNS Phoebe", "RNS Minerva", "RNS Sirius", "RNS Juno", "RNS Argonaut", 
		"RNS Danae", "RNS Charybdis", "RNS Hermione", "RNS Jupiter", "RNS Bacchante", 
		"RNS Andromeda", "RNS Scylla", "RNS Achilles", "RNS Diomede", "RNS Apollo", 
		"RNS Ariadne", "RNS Yarmouth", "RNS Rothesay", "RNS Londonderry", "RNS Rhyl", 
		"RNS Plymouth", "RNS Berwick", "RNS Falmouth", "RNS Lowestoft", "RNS Brighton", 
		"RNS Weymouth", "RNS Fowey", "RNS Hastings", "RNS Argyll", "RNS Lancaster", 
		"RNS Iron Duke", "RNS Monmouth", "RNS Montrose", "RNS Westminster", "RNS Northumberland", 
		"RNS Richmond", "RNS Somerset", "RNS Sutherland", "RNS Kent", "RNS Portland", 
		"RNS St Albans", "RNS Atherstone", "RNS Berkeley", "RNS Cattistock", "RNS Cleveland", 
		"RNS Eglinton", "RNS Exmoor", "RNS Fernie", "RNS Garth", "RNS Hambledon", 
		"RNS Holderness", "RNS Cotswold", "RNS Cottesmore", "RNS Mendip", "RNS Meynell", 
		"RNS Pytchley", "RNS Quantock", "RNS Quorn", "RNS Southdown", "RNS Tynedale", 
		"RNS Whaddon", "RNS Daring", "RNS Danae", "RNS Delight", "RNS Demon", 
		"RNS Dainty", "RNS Dervish", "RNS Decoy", "RNS Diamond", "RNS Desperate", 
		"RNS Desire", "RNS Diana", "RNS Defender", "RNS Hood", "RNS Anson", 
		"RNS Howe", "RNS Rodney", "RNS Camperdown", "RNS Jervis", "RNS Repulse", 
		"RNS Revenge", "RNS Renown", "RNS Resolution", "RNS Ramilles", "RNS Leda", 
		"RNS Pomone", "RNS Shannon", "RNS Briton", "RNS Surprise", "RNS Trincomalee", 
		"RNS Thetis", "RNS Fisgard", "RNS Broadsword", "RNS Battleaxe", "RNS Brilliant", 
		"RNS Brazen", "RNS Boxer", "RNS Beaver", "RNS Brave", "RNS Bloodhound", 
		"RNS Bruiser", "RNS Boadicea", "RNS Bonaventure", "RNS Dido", "RNS Hermione", 
		"RNS Naiad", "RNS Phoebe", "RNS Euryalus", "RNS Sirius", "RNS Charybdis", 
		"RNS Scylla", "RNS Argonaut", "RNS Bellona", "RNS Black Prince", "RNS Diadem", 
		"RNS Royalist", "RNS Spartan", "RNS Minotaur", "RNS Swiftsure", "RNS Superb", 
		"RNS Hawke", "RNS Bellerophon", "RNS Blake", "RNS Defence", "RNS Dragon", 
		"RNS Despatch", "RNS Conqueror", "RNS Caledonia", "RNS Britannia", "RNS Prince Regent", 
		"RNS Royal George", "RNS Nelson", "RNS Saint Vincent", "RNS Bellona", "RNS Superb", 
		"RNS Kent", "RNS Defence", "RNS Edgar", "RNS Elephant", "RNS Bellerophon", 
		"RNS Saturn", "RNS Excellent", "RNS Revenge", "RNS Dragon", "RNS Surprise", 
		"RNS Goliath", "RNS Zealous", "RNS Audacious", "RNS Ardent", "RNS Raisonnable", 
		"RNS Agamemnon", "RNS Belliqueux", "RNS Stately", "RNS Nassau", "RNS Indefatigable",
		"RNS Lion", "RNS Temeraire", "RNS Thunderer", "RNS Vanguard", "RNS Collingwood", 
		"RNS Rodney", "RNS Royal Oak", "RNS Victory", "RNS Agincourt", "RNS Benbow", 
		"RNS Dreadnought", "RNS Majestic", "RNS Hercules", "RNS Arrogant", "RNS Magnificent", 
		"RNS Powerful", "RNS Terrible", "RNS Unicorn", "RNS Polyphemus", "RNS Theseus", 
		"RNS Hermes", "RNS Centaur", "RNS Implacable", "RNS Indefatigable", "RNS Indomitable", 
		"RNS Formidable", "RNS Triumph", "RNS Colossus", "RNS Glory", "RNS Triumph", 
		"RNS Venerable", "RNS Vengeance", "RNS Warrior", "RNS Perseus", "RNS Audacious", 
		"RNS Eagle", "RNS Victorious", "RNS Ocean", "RNS Pioneer", "RNS Bulwark", 
		"RNS Albion", "RNS Invincible",  "RNS Illustrious", "RNS Ark Royal", "RNS Leviathan",
		"RNS Irresistable", "RNS Courageous", "RNS Glorious", "RNS Courageous", "RNS Furious"
		
	);
	
	/**
	 * Pool shared by all four NSV getters. It holds eleven entries with no repeats, so each draw
	 * shrinks it by exactly one and a twelfth NSV draw finds it empty.
	 */
	private final List<String>listRSV = asList(
		"RSV Echo","RSV Egeria","RSV Enterprise","RSV Beagle","RSV Bulldog",
		"RSV Fawn","RSV Fox","RSV Hecla","RSV Hecate","RSV Hydra","RSV Herald"
	);
	
	/**
	 * Shared by the four HCR getters and the three HFE getters, and any entry can come back to any
	 * of them regardless of the getter's name. MS Franklin is listed twice, but the first draw of
	 * it removes both copies, so it is returned at most once.
	 */
	private final List<String> listMS = asList(
		"MS Rhine",
		"MS Seine",
		"MS Danube",
		"MS Vistula",
		"MS Elbe",
		"MS Loire",
		"MS Volga",
		"MS Moselle",
		"MS Tiber",
		"MS Nile",
		"MS Amazon",
		"MS Tigris",
		"MS Ganges",
		"MS Irrawaddy",
		"MS Irtysh",
		"MS Jordan",
		"MS Mekong",
		"MS Ural",
		"MS Euphrates",
		"MS Zambezi",
		"MS Potomac",
		"MS Yukon",
		"MS Rio Grande",
		"MS Hudson",
		"MS Yangtze",
		"MS Arasvikfjord",
		"MS Austefjorden",
		"MS Breviksfjord",
		"MS Sognefjord",
		"MS Hardangerfjord",
		"MS Vestfjorden",
		"MS Storfjorden",
		"MS Lyngenfjorden",
		"MS Wijdefjorden",
		"MS Varangerfjord",
		"MS Laksefjord",
		"MS Malangen",
		"MS Lysefjorden",
		"MS Langfjorden",
		"MS Drammensfjord",
		"MS Hornsund",
		"MS Rombaken",
		"MS Lavangen",
		"MS Midtgulen",
		"MS Antigua",
		"MS Barbuda",
		"MS Redonda",
		"MS Andros",
		"MS Madagascar",
		"MS Praslin",
		"MS Saint Helena",
		"MS Tristan de Cunha",
		"MS Zanzibar",
		"MS Bali",
		"MS Boracay",
		"MS Ko Samui",
		"MS Grenada",
		"MS Trinidad",
		"MS Cyprus",
		"MS Ibiza",
		"MS Bermuda",
		"MS Pitcairn",
		"MS Galapagos",
		"MS Tongatapu",
		"MS Queen Mary",
		"MS Queen Elizabeth",
		"MS Queen Victoria",
		"MS Empress Matilda",
		"MS Queen Anne",
		"MS Anaximander",
		"MS Eratosthenes",
		"MS Ptolemy",
		"MS Marinus",
		"MS Dulcert",
		"MS da Vinci",
		"MS Werner",
		"MS Ortelius",
		"MS Apian",
		"MS Ribeiro",
		"MS Kitchin",
		"MS Flinders",
		"MS Goode",
		"MS Herschel",
		"MS Messier",
		"MS Copernicus",
		"MS Kepler",
		"MS Hubble",
		"MS Magellan",
		"MS Cook",
		"MS Scott",
		"MS Amundsen",
		"MS Hillary",
		"MS Tenzing",
		"MS Shackleton",
		"MS Baffin",
		"MS Fiennes",
		"MS Franklin",
		"MS Raleigh",
		"MS Drake",
		"MS Livingstone",
		"MS Franklin",
		"MS Mallory",
		"MS Aldrin",
		"MS Amstrong",
		"MS Conrad",
		"MS Bean",
		"MS Shepard",
		"MS Mitchell",
		"MS Irwin",
		"MS Young",
		"MS Duke",
		"MS Cernan",
		"MS Schmitt",
		"MS Lovell",
		"MS Borman",
		"MS Anders",
		"MS Gagarin",
		"MS Titov",
		"MS Nikolayev",
		"MS Popovich",
		"MS Bykovsky",
		"MS Tereshkova",
		"MS Komarov",
		"MS Feokistov",
		"MS Egorov",
		"MS Leonov",
		"MS Beregovoy",
		"MS Shatalov"
	);


	/**
	 * Strikes the given names from every pool so later draws cannot return them; names already
	 * returned by a getter are not affected. An entry goes only when the set contains that exact
	 * string, prefix included. Names found in no pool are ignored, and a null set makes the first
	 * removeAll throw NullPointerException before any pool changes.
	 */
	public void removeNames(final Set<String> names) {
		// removeAll drops every copy of a matching name, not just one, as a draw does.
		listMY.removeAll(names);
		// Each pool is handled on its own. Because every entry starts with its pool's prefix, a
		// given name can only match entries in one pool, and the other calls leave their pools
		// unchanged.
		listMV.removeAll(names);
		listRFA.removeAll(names);
		listRNS.removeAll(names);
		listRSV.removeAll(names);
		listMS.removeAll(names);
	}
	
	/**
	 * Copies the arguments into a new growable ArrayList because the pools must shrink.
	 * Arrays.asList would give a fixed-size list whose remove, removeIf and removeAll throw
	 * UnsupportedOperationException once they would take anything out. Argument order is kept,
	 * which matters only because get picks by index.
	 */
	private static ArrayList<String> asList(final String... names) {
		final ArrayList<String> list = new ArrayList<>();
		for (final String name : names) {
			list.add(name);
		}
		return list;
	}
	
	/**
	 * Draws one name from the given pool and removes it in place, so each name is returned at most
	 * once per instance. Changing the shared list is also how a draw by one getter reduces what
	 * every other getter on the same pool can return. A non-empty draw makes exactly one nextInt
	 * call, so a Random with the same seed gives the same names for the same calls in the same
	 * order after the same removals.
	 */
	private String get(final Random random, final List<String> list) {
		// The empty check must come before nextInt, because Random.nextInt(0) throws
		// IllegalArgumentException; an exhausted pool yields null instead, and every getter passes
		// that null on. The Random is not touched on this path, so a null Random fails only on a
		// non-empty pool.
		if (list.size() == 0) {
			return null;
		}
		// nextInt(size) gives an index in 0 to size - 1, so the index is always valid. For
		// example, with 3 names left, an index of 0, 1 or 2 is picked, and that element is taken
		// out and returned, with any other copy of its name.
		final String name = list.remove(random.nextInt(list.size()));
		// Removing the remaining copies keeps a repeated entry from being returned twice. For
		// example, if listRFA still holds both RFA Ennerdale entries and the draw hits one, remove
		// takes that one and removeIf takes the other, so the pool shrinks by two. Until then a
		// repeated name has two chances in n of being picked, where n is the number of entries
		// left.
		list.removeIf(name::equals);
		return name;
	}

	/**
	 * Ignores the class its name refers to and draws from the shared RNS pool, so it may return
	 * any entry still there. It returns null once any mix of NCA, NPI, NCO, NCU, NFR, NDE, NCR and
	 * NBB calls has emptied that pool.
	 */
	@Override
	public String getNCAMagestic(final Random random) {
		return get(random, listRNS);
	}

	@Override
	public String getNCAUnicorn(final Random random) {
		return get(random, listRNS);
	}

	@Override
	public String getNCAImplacable(final Random random) {
		return get(random, listRNS);
	}

	@Override
	public String getNCAColossus(final Random random) {
		return get(random, listRNS);
	}

	@Override
	public String getNCAAudacious(final Random random) {
		return get(random, listRNS);
	}

	@Override
	public String getNCAInvincible(final Random random) {
		return get(random, listRNS);
	}

	@Override
	public String getNCAGlorious(final Random random) {
		return get(random, listRNS);
	}

	/**
	 * Draws from the MS pool, and the Rhine in the name does not limit the result to one group of
	 * entries, so MS Gagarin is as likely as MS Rhine.
	 */
	@Override
	public String getHCRRhine(final Random random) {
		return get(random, listMS);
	}

	@Override
	public String getHCRFjord(final Random random) {
		return get(random, listMS);
	}

	@Override
	public String getHCRIsland(final Random random) {
		return get(random, listMS);
	}

	@Override
	public String getHCRRoyal(final Random random) {
		return get(random, listMS);
	}

	/**
	 * Shares the MS pool with the HCR getters, so a long run of HCR calls can empty it and leave
	 * this getter returning null.
	 */
	@Override
	public String getHFECartographer(final Random random) {
		return get(random, listMS);
	}

	@Override
	public String getHFEAdventurer(final Random random) {
		return get(random, listMS);
	}

	@Override
	public String getHFENautes(final Random random) {
		return get(random, listMS);
	}

	/**
	 * The pick is uniform over the MV entries still present. With n entries left, each has a 1 in
	 * n chance, except MV Watt: it is listed twice, so it has 2 in n until its first draw removes
	 * both copies.
	 */
	@Override
	public String getHorticulture(final Random random) {
		return get(random, listMV);
	}

	/**
	 * Despite the name, any RNS entry may be returned. Entries listed twice, such as RNS Stour or
	 * RNS Derwent, are twice as likely as a single entry until one of them is drawn and both
	 * copies go.
	 */
	@Override
	public String getNPIRiver(final Random random) {
		return get(random, listRNS);
	}

	@Override
	public String getNCOFlower(final Random random) {
		return get(random, listRNS);
	}

	@Override
	public String getNCUForest(final Random random) {
		return get(random, listRNS);
	}

	/**
	 * Callers need to handle a null result, which comes once the RNS pool is used up by this or
	 * any of the many other getters that share it.
	 */
	@Override
	public String getNFRTribal(final Random random) {
		return get(random, listRNS);
	}

	@Override
	public String getNFRBlackwood(final Random random) {
		return get(random, listRNS);
	}

	@Override
	public String getNFRRothesay(final Random random) {
		return get(random, listRNS);
	}

	@Override
	public String getNFRLeander(final Random random) {
		return get(random, listRNS);
	}

	/**
	 * The Random passed in advances once per non-empty draw, whichever getter makes the call, so
	 * changing the order of getter calls changes which names each of them receives.
	 */
	@Override
	public String getNDEDuke(final Random random) {
		return get(random, listRNS);
	}

	@Override
	public String getNDEDaring(final Random random) {
		return get(random, listRNS);
	}

	@Override
	public String getNDEHunt(final Random random) {
		return get(random, listRNS);
	}

	/**
	 * Behaves exactly like every other RNS getter; only the order of calls decides what a cruiser
	 * getter receives compared with a frigate or destroyer getter.
	 */
	@Override
	public String getNCRBroadsword(final Random random) {
		return get(random, listRNS);
	}

	@Override
	public String getNCRDido(final Random random) {
		return get(random, listRNS);
	}

	@Override
	public String getNCRMinotaur(final Random random) {
		return get(random, listRNS);
	}

	@Override
	public String getNCRAdmiral(final Random random) {
		return get(random, listRNS);
	}

	@Override
	public String getNCRRepulse(final Random random) {
		return get(random, listRNS);
	}

	@Override
	public String getNCRLeda(final Random random) {
		return get(random, listRNS);
	}

	/**
	 * Nothing ties a battleship getter to a matching entry. The result depends only on the Random
	 * value and the pool's current order, which shifts as earlier draws and removals close the
	 * gaps in the list.
	 */
	@Override
	public String getNBBConqueror(final Random random) {
		return get(random, listRNS);
	}

	@Override
	public String getNBBNelson(final Random random) {
		return get(random, listRNS);
	}

	@Override
	public String getNBBVanguard(final Random random) {
		return get(random, listRNS);
	}
	
	@Override
	public String getNBBArdent(final Random random) {
		return get(random, listRNS);
	}

	@Override
	public String getNBBBellona(final Random random) {
		return get(random, listRNS);
	}

	@Override
	public String getNBBRevenge(final Random random) {
		return get(random, listRNS);
	}

	@Override
	public String getNBBLion(final Random random) {
		return get(random, listRNS);
	}

	/**
	 * Draws from the RFA pool, which every NFA getter shares. Its repeated entries, RFA Aldersdale
	 * and RFA Ennerdale, are each returned at most once, because the first draw of either one
	 * strips both copies.
	 */
	@Override
	public String getNFAFort(final Random random) {
		return get(random, listRFA);
	}

	@Override
	public String getNFATide(final Random random) {
		return get(random, listRFA);
	}

	@Override
	public String getNFABay(final Random random) {
		return get(random, listRFA);
	}

	@Override
	public String getNFADale(final Random random) {
		return get(random, listRFA);
	}

	/**
	 * Like the other NFA getters, returns null once the RFA pool is empty, whether draws or
	 * removeNames emptied it.
	 */
	@Override
	public String getNFAWave(final Random random) {
		return get(random, listRFA);
	}

	/**
	 * Shares the MV pool, so each fish call reduces what the bird, compsci, physics, herbivore,
	 * railway and horticulture getters can return.
	 */
	@Override
	public String getFish(final Random random) {
		return get(random, listMV);
	}

	@Override
	public String getBird(final Random random) {
		return get(random, listMV);
	}

	@Override
	public String getCompsci(final Random random) {
		return get(random, listMV);
	}

	@Override
	public String getPhysics(final Random random) {
		return get(random, listMV);
	}

	/**
	 * Can return any remaining MV entry, not just those whose names suggest an animal.
	 */
	@Override
	public String getHerbivore(final Random random) {
		return get(random, listMV);
	}

	@Override
	public String getRailway(final Random random) {
		return get(random, listMV);
	}

	/**
	 * Only getter on the MY pool, so what it returns is unaffected by calls to any other getter;
	 * only its own earlier calls and removeNames shrink that pool.
	 */
	@Override
	public String getHSV(final Random random) {
		return get(random, listMY);
	}

	/**
	 * The four NSV getters together can return at most eleven names before all of them yield null,
	 * and fewer if removeNames has already taken RSV entries.
	 */
	@Override
	public String getNSVEcho(final Random random) {
		return get(random, listRSV);
	}
	
	@Override
	public String getNSVTon(final Random random) {
		return get(random, listRSV);
	}
	
	@Override
	public String getNSVBulldog(final Random random) {
		return get(random, listRSV);
	}
	
	/**
	 * Need not return RSV Hecla: any RSV entry still in the pool may come back, just as for the
	 * other NSV getters.
	 */
	@Override
	public String getNSVHecla(final Random random) {
		return get(random, listRSV);
	}
	
	
	
}
