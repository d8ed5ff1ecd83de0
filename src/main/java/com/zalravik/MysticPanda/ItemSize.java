/*
 * Holds the game's fixed tuning data in static fields: version and feature flags, reel item sizes
 * and gaps, animation step counts and speeds, screen rectangles as TRect objects, bet and jackpot
 * limits, and per-pay-level payout tables. The class has no methods and computes nothing beyond
 * constant expressions. Its public static final primitives and strings are compile-time constants,
 * so javac copies them into the classes that read them, and those classes must be recompiled after
 * a change here. The package-private static fields, including the arrays and TRect objects, are
 * not final and are created once when the class initializes. Any code in the package can reassign
 * them or change array contents, and every reader shares that one copy.
 */
package com.zalravik.MysticPanda;

import com.zalravik.iEngine.TRect;

public class ItemSize {
	
	public static final String GAME_VERSION = "10.24";
	public static final boolean SPLASH_1 = false;
	public static final boolean SPLASH_2 = false;
	public static final boolean GAME_PACK = false;
	public static final boolean NO_QUIT = true;
	
	public static final int SCREEN_WIDTH = 0;
	public static final int SCREEN_HEIGHT = 0;
	
	public static final int WILD_ITEM_WIDTH = 120;
	public static final int WILD_ITEM_HEIGHT = 107;
	public static final int REEL_ITEM_WIDTH = 160;
	public static final int REEL_ITEM_HEIGHT = 142;
	public static final int REEL1MOVE = 20;
	public static final float REEL_GAP_4 = 2.0f;
	public static final float REEL_GAP_2 = 3.0f;
	public static final float REEL_GAP = 5.0f;	
	
	public static final int ACHIEVEMENTS_DELAY = 4000;
	public static final int ACHIEVEMENTS_QTY_BIGBET_1 = 40;
	public static final int ACHIEVEMENTS_QTY_BIGBET_2 = 50;
	public static final int ACHIEVEMENTS_QTY_MONKENO = 6;
	
	public static final int DIALOG_SCROLL_SPEED = 50;
	
	
	public static final float SCATTER_ANIM_SPEED = 0.17f;
	public static final int GONG_TRIGGER_FRAME = 10;
	public static final int LANDING_STEPS = 26;
	public static final float SHRINK_STEPS = 33.0f;
	public static final int PAYLINE_FLASH_TIME = 3800;
	public static final float GROW_DELAY = 4200.0f;
	public static final float CONVERT_STEPS = 50.0f;
	public static final float FIRE_STEPS = 100.0f;
	public static final float SPIN_LIMIT = 3.0f;
	public static final int WAMPUM_DELAY = 2500;
	public static final int SLICES_DELAY = 1600;
	public static final float NEFFY_RESPIN_SPEED = 35.0f;
	public static final float FOUNTAIN_TRIGGER = 15.0f;
	public static final float WILD_SPEED = 0.18f;
	public static final float STRIP_SPIN_SPEED = 15.0f;
	public static final float SYMBOL_CHANGE_SPEED = 0.1f;
	public static final float SYMBOL_FALL_SPEED = 12.5f;
	public static final int OPTIONS_BUTTON_HEIGHT = 23;
	public static final int OPTIONS_ARROW_HEIGHT = 19;
	public static final int OPTIONS_CHECKBOX_HEIGHT = 14;
	public static final int OPTIONS_CHECKBOX_WIDTH = 14;
	public static final int EXIT_MENU_BUTTON_HEIGHT = 42;
	public static final float RADIAL_SPEED = 0.05f;
	public static final float LASER_SPEED = 30.0f;
	public static final float MAX_WHEEL_SPIN = 10.0f;
	
	public static final boolean ALLOW_ONLINE = false;

	public static final int JACKPOT_BONUS_ODDS = 15;
	
	public static final int MAXICASH_REELS = 6;
	
	public static final int WIN_MUSIC_COUNT = 7;
	
	public static final float freegameslabelFontsize = 30.0f;
	/**
	 * Matches the 18 entries of betValues, but it is not derived from the array, so editing one
	 * leaves the other unchanged.
	 */
	public static final int maxBetValues = 18;
		
	/**
	 * Four file name strings that share the same prefix.
	 */
	public static final String DATA_FILE = "mpa-gamedata.dat";
	public static final String SCORES_FILE = "mpa-scores.xml";
	public static final String FLAG_FILE = "mpa-flagdata.dat";
	public static final String OPTIONS_FILE = "mpa-options.xml";
		
	static TRect splash1Rect = new TRect(-1, -1, -1, -1);
	static TRect splash2Rect = new TRect(-1, -1, -1, -1);
	

	static TRect gamewarningscreenTrigger = new TRect(-1, -1, -1, -1);	
	
	static TRect AchievementsRect = new TRect(823, 609, 953, 656);
	
	static TRect BetRect = new TRect(80, 609, 203, 656);
	
	static TRect WinRect = new TRect(255, 609, 395, 656);
	
	static TRect BalanceRect = new TRect(627, 609, 757, 656);

	
	/**
	 * WinRect2_1 and WinRect2_2 repeat the values of BetRect and WinRect, and WinRect4_3 repeats
	 * BalanceRect, but each is its own TRect object, so changing one leaves the others as they
	 * are.
	 */
	static TRect WinRect2_1 = new TRect(80, 609, 203, 656);
	
	static TRect WinRect2_2 = new TRect(255, 609, 395, 656);
	
	static TRect WinRect4_1 = new TRect(80, 609, 203, 656);
	
	static TRect WinRect4_2 = new TRect(255, 609, 395, 656);
	
	static TRect WinRect4_3 = new TRect(627, 609, 757, 656);
	
	static TRect WinRect4_4 = new TRect(780, 609, 933, 656);

	
	static TRect FreegamesRect = new TRect(0, 7, 1024, 45);
	
	static TRect MultiplierRect = new TRect(0, (65 - 74), (204), (144 - 65));
	
	static TRect JackpotRect = new TRect(822, 10, (204), (50 - 10));
	
	static TRect ReelsetRect = new TRect(71, 88, 953, 598);
	/**
	 * Same values as ReelsetRect, but built as a separate object.
	 */
	static TRect ReelsetRect1_1 = new TRect(71, 88, 953, 598);

	static TRect ReelsetRect2_1 = new TRect(50, 160, 490, 520);
	static TRect ReelsetRect2_2 = new TRect(520, 160, 955, 520);

	static TRect ReelsetRect2_3 = new TRect(20, 54, 240, 494);
	static TRect ReelsetRect2_4 = new TRect(490, 54, 710, 494);
	
	static TRect ReelsetRect4_1 = new TRect(55, 90, 480, 330);
	static TRect ReelsetRect4_2 = new TRect(522, 90, 952, 330);
	static TRect ReelsetRect4_3 = new TRect(55, 355, 480, 595);
	static TRect ReelsetRect4_4 = new TRect(522, 355, 952, 595);

	/**
	 * Each of the three limits also appears in betValues; 2500 is both the last MaxBet entry and
	 * the largest bet value.
	 */
	static float[] MaxBet = {50.0f, 1000.0f, 2500.0f};
	/**
	 * Eighteen ascending values from 1 to 2500, stored as floats although each is a whole number.
	 */
	static float[] betValues = {1, 2, 5, 10, 15, 20, 25, 30, 50, 75, 100, 200, 300, 400, 500, 1000, 2000, 2500};
	/**
	 * Three rows of four entries, each row non-decreasing; only the last entry differs between the
	 * second and third rows (6 versus 7).
	 */
	static int[][] scatterBonus = {{2, 3, 4, 5}, {3, 4, 5, 6}, {3, 4, 5, 7}};
	
	/**
	 * Mutable and starting at 1; most per-level arrays below hold three entries, the same count as
	 * the pay-level blocks in SymbolPayouts.
	 */
	static int PayLevel = 1;
	
	static int[] MaxMirroredReelsets = {2, 2, 2};
	
	static int[] MaxReelmania = {1, 1, 1};
	
	static int[] MaxGongs = {10, 15, 20};
	
	static int[] MaxScatters = {1, 2, 3};
	
	static int[] MaxWildcards = {1, 2, 3};
	
	static int[] MaxJackpotSymbols = {1, 1, 1};
	
	static int[] MinGongSelections = {1, 2, 3};
	
	static int[] MaxDynamites = {2, 2, 4};
	
	static int[] ExplodeOdds = {12, 25, 40};
	
	/**
	 * Unlike its neighbours this array holds four entries, falling from 65 to 40.
	 */
	static int[] JackpotOdds = {65, 60, 50, 40};
	
	static float[] JackpotFactor = {0.01f, 0.011f, 0.0125f};
	
	static float MaxJackpot = 1000000.0f;
	
	
	/**
	 * The four j speeds step down by 1.1 each: 4.4, 3.3, 2.2, 1.1.
	 */
	static float j1speed = 4.4f;
	
	static float j2speed = 3.3f;
	
	static float j3speed = 2.2f;
	
	static float j4speed = 1.1f;
	
	static float sandspeed = 15.0f;
	
	static float explosionspeed = 800.0f;
	static float explosionspeed_cascade = 500.0f;

	/**
	 * The last three arguments are shared by all three bag rectangles and evaluate to 545, 125 and
	 * 166; only the first argument differs (45, 802, 901).
	 */
	static TRect PANDA_BAG_LEFT = new TRect(45, 545, 80 + 45, 711 - 545);
	static TRect PANDA_BAG_RIGHT1 = new TRect(802, 545, 80 + 45, 711 - 545);
	static TRect PANDA_BAG_RIGHT2 = new TRect(901, 545, 80 + 45, 711 - 545);

	static int PANDA_BAG_FONT = 25;
	
	/**
	 * The computed arguments evaluate to 182 and 262.
	 */
	static TRect PANDEMONEYIUM_SYMBOL_CARD = new TRect(880, 414, (64 + 118), (676 - 414));
	
	/**
	 * Three rows, each identical to the others: 75, 66, 50.
	 */
	static int[][] cartOdds = {{75, 66, 50}, {75, 66, 50}, {75, 66, 50}};

	
	/**
	 * Indexed as [pay level block][symbol row][column]: three blocks of thirteen rows, each row
	 * holding six values whose first entry is always 0. Ape is the only row with a nonzero second
	 * entry, and its last entry jumps to 50 and 100 in the second and third blocks. For example,
	 * SymbolPayouts[0][8][4] reads the LeftPanda row of the first block and gives 15.
	 */
	static float[][][] SymbolPayouts = {
		/* Paylevel 1 */
		{
			/* Dragon = */ {0, 0, 1, 2, 3, 4 },			
			/* Lion = */ {0, 0, 1, 2, 3, 4 },
			/* UpArrow = */ {0, 0, 1, 2, 3, 5 },
			/* Ghost = */ {0, 0, 1, 2, 3, 5 },
			/* Skull = */ {0, 0, 2, 4, 5, 8 },
			/* Ape = */ {0, 1, 2, 3, 4, 5 },
			/* Salamander = */ { 0, 0, 2, 4, 5, 8 },
			/* Snowman = */ {0, 0, 4, 6, 9, 12 },			
			/* LeftPanda = */ {0, 0, 7, 10, 15, 20 },			
			/* RightPanda = */ {0, 0, 4, 6, 9, 12 },			
			/* Sword = */ {0, 0, 5, 7, 10, 13 },			
			/* Scimitar = */ {0, 0, 5, 7, 10, 13 },			
			/* Wampum = */ {0, 0, 6, 9, 12, 16 }			
			},
		/*Paylevel 2 */
		{
			/* Dragon = */ {0, 0, 2, 4, 6, 8 },			
			/* Lion = */ {0, 0, 2, 4, 6, 8 },
			/* UpArrow = */ {0, 0, 3, 5, 7, 10 },
			/* Ghost = */ {0, 0, 3, 5, 7, 10 },
			/* Skull = */ {0, 0, 5, 8, 12, 15 },
			/* Ape = */ {0, 2, 3, 4, 5, 50 },
			/* Salamander = */ { 0, 0, 5, 8, 12, 15 },
			/* Snowman = */ {0, 0, 7, 10, 14, 20 },
			/* LeftPanda = */ {0, 0, 12, 15, 22, 30 },
			/* RightPanda = */ {0, 0, 7, 10, 14, 20 },
			/* Sword = */ {0, 0, 8, 12, 16, 22 },
			/* Scimitar = */ {0, 0, 8, 12, 16, 22 },
			/* Wampum = */ {0, 0, 9, 13, 18, 23 }			
			},
		/*Paylevel 3 */
		{
			/* Dragon = */ {0, 0, 4, 6, 9, 12 },			
			/* Lion = */ {0, 0, 4, 6, 9, 12 },
			/* UpArrow = */ {0, 0, 6, 9, 12, 15 },
			/* Ghost = */ {0, 0, 6, 9, 12, 15 },
			/* Skull = */ {0, 0, 9, 12, 15, 20 },
			/* Ape = */ {0, 2, 4, 6, 10, 100 },
			/* Salamander = */ { 0, 0, 9, 12, 15, 20 },
			/* Snowman = */ {0, 0, 12, 15, 22, 28 },
			/* LeftPanda = */ {0, 0, 20, 30, 35, 50 },
			/* RightPanda = */ {0, 0, 12, 15, 22, 28 },
			/* Sword = */ {0, 0, 15, 18, 25, 30 },
			/* Scimitar = */ {0, 0, 15, 18, 25, 30 },
			/* Wampum = */ {0, 0, 18, 25, 30, 40 }			
			}
		};


}
