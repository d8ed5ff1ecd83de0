package com.zalravik.MysticPanda;

import android.content.Context;

import com.zalravik.SpinEngine.CSEAchievements;
import com.zalravik.SpinEngine.CSEAnimation;
import com.zalravik.SpinEngine.CSEBlackjack;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECheckBox;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEDouble2;
import com.zalravik.SpinEngine.CSEEmitter;
import com.zalravik.SpinEngine.CSEFireworks;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEMoney;
import com.zalravik.SpinEngine.CSEPaytable;
import com.zalravik.SpinEngine.CSERealRoulette;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSEReelSet.PaylineOrder;
import com.zalravik.SpinEngine.CSEScreenFade;
import com.zalravik.SpinEngine.CSEShape;
import com.zalravik.SpinEngine.CSESlicedDialog;
import com.zalravik.SpinEngine.CSESlider;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETileDialog;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.CSEWindowSpider;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SECore.CSEEvent;
import com.zalravik.SpinEngine.SECore.FloatPtr;
import com.zalravik.SpinEngine.SECoreRendering;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.AppDelegate;
import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TColor32;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TRenderer;
import com.zalravik.iEngine.TTexture;
import com.zalravik.iEngine.TVec2;
import com.zalravik.iEngine.TWindow;
import com.zalravik.iEngine.TXmlNode;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Vector;

import static com.zalravik.SpinEngine.CSEReelSet.PaylineOrder.Payline_LeftToRight;

/**
 * Holds four reel sets and tracks, per set, a list of valid paylines and the index of the current
 * one.
 *
 * Holds one player's slot session: per-player scores and bankrolls (10 slots), three high-score
 * tables, the high-score dialog and its reveal animation, pause, gamble dialogs and reel-set
 * layout.
 */
public class SlotsGame
{
	public static final boolean LITE_VERSION = false;
	/**
	 * Single shared instance of the game; the class keeps its state in instance fields, so code
	 * that reaches the game through this static sees one set of fields.
	 */
	static SlotsGame m;

	/**
	 * Size of every per-player array below; each one is written out with exactly ten entries, so
	 * changing this value also means changing those literals and the FULL_ helpers that build the
	 * others.
	 */
	public static final int MAX_PLAYERS = 10;

	//All games
	/**
	 * Selects which free-game feature is running. It drives the end-of-feature checks, the panda
	 * labels and the dynamite scan in SpinClick.
	 */
	public enum TGameType
	{
		kRegularGames,
		kReelstrips,
		kPandamoneyium
	};
	
	float GAP_SPEED;
	float BORDER_SPEED;
	float CLOUD2_SPEED = 0.25f;
	float CLOUD3_SPEED = 0.325f;
	float CLOUD5_SPEED = 0.375f;
	float CLOUD6_SPEED = 0.275f;

	//Font of the score labels
	CSEFont ArialBig, ArialMed, ArialSmall;
	CSEFont OptionsFont;
	//Font of the mode label
	CSEFont VerdanaBig,VerdanaMed,VerdanaSmall;

	float MAX_GAP;
    final static float FRAME_SPEED = 33.0f;
	
	// Rays coming out of the game logo
	CSEImage menuLogo, menuLogoRays, menuClouds, menuButtons, menuRocks;
	String MenuClickSound;
	CSEImage unlockScrollLeft, unlockScrollRight;
	CSEImage cloud1, cloud2, cloud3, cloud4, cloud5, cloud6;
	CSEImage pandaCardBig;
	CSEImage CounterBack;
	CSEImage JackpotBack, ScrollBack;
	CSEImage MultiplierBack;
	//Background for clearDialog for 'unroll' effect
	CSEImage clearBack;
	CSEImage unlockScrollBack;

	CSEImage scrollRays;

	CSEImage achBack;

	//Some more gfx for scores reveal
	CSETexture brightStar, particleGraphic, starGraphic, sparksGraphic;
	CSEImage cart, gongRays;
	// Indicates if rays should be deleted or not
	boolean deleteRays;
	CSEEmitter CreditsEmitter;
	CSEFireworks CreditsFireworks;
	CSEImage pandaBagLeft, pandaBagRight, pandaBagRight2;

	// Our reel set
	// Reels
	CSEReelSet reelSet1 = null;
	CSEReelSet reelSet2 = null;
	CSEReelSet reelSet3 = null;
	CSEReelSet reelSet4 = null;
	CSEImage background = null;

	CSEImage betwinbal = null;
	CSEImage gameplayLogo = null;
	CSEImage cardFrameBack, cardFrameFront;
	CSEImage spinText = null;
	CSEImage spinFlipper = null;

	CSEDialog BackgroundFadeDialog = null;
	CSEImage BackgroundFadeImage = null;
	
	//Background of highscores subsystem
	CSEImage HighScoresBack = null;

	CSEImage SlicedDialogBack = null;
	CSEImage ButtonsImage = null;
	// Play button on the menu screen
	CSEButton playButton = null;
	// Options button on the menu screen
	CSEButton optionsButton = null;
	// High scores button on the menu screen
	CSEButton highScoresButton = null;
	// Help button on the menu screen
	CSEButton helpButton = null;
	CSEButton spinButton = null;
	CSEButton betUpButton = null;
	CSEButton betDownButton = null;
	// Paytable button on the menu screen
	CSEButton paytableButton = null;
	CSEButton gambleButton = null;
	CSEButton rouletteButton = null;
	CSEButton autoplayButton = null;
	CSEButton menuButton = null;
	CSEButton paysButton = null;
	CSEButton blackjackButton = null;
	CSEButton optsButton = null;
	CSEButton helpCornerButton = null;
	
	CSEScreenFade fadeEffect = null;

	CSEFireworks gambleFireworks = null;
	CSEFireworks rouletteFireworks = null;
	CSEFireworks blackjackFireworks = null;
	
	CSEFireworks fire = null;
	//Scores reveal fireworks
	CSEFireworks scoreRevealer = null;
	//Scores display
	CSEEmitter revealerEmitter = null;

	//Score labels - 2 cols x 10 rows
	/**
	 * Indices 0-9 form the left column and 10-19 the right one. ShowHighScoreElement reveals index
	 * n and n+10 together.
	 */
	CSELabel ScoreLabels[] = new CSELabel[20];
	CSESlicedDialog SlicedDialog = null;
	CSETileDialog TileDialog = null;
	//Current highscores list
	CSEDialog HighScores = null;

    int helpPageID;
	CSESlicedDialog RulesDialog = null;
    // The second splash screen
    CSEImage splash1,splash2;
    CSEDialog rulesTransition;
    CSEImage rulesBackground;
    CSEButton closeHelp, prevHelpPage, nextHelpPage;
    // Whether the gamble, roulette and blackjack buttons may be activated
    boolean enableButtons = true;
    CSEButton splashBtn;
	
	CSEDialog RouletteDialog = null;
	CSEDialog DoubleUpDialog = null;
	CSEDialog BlackjackDialog = null;
	CSEDialog ExitGameDialog = null;
	//NewHighscore window
	CSEDialog NewHighScoreDialog = null;
	// Our options screen window
	CSEDialog OptionsScreen = null;
	CSEImage OptionsBackground = null;
	CSESlicedDialog CreditsScreen = null;
	CSEImage CreditsBackground = null;
	CSELabel CreditsNamesLabels[] = new CSELabel[16];
	CSEDialog StatsScreen = null;
	CSEDialog ShortcutsScreen = null;

	CSELabel BetLabel = null;
	CSELabel ScoreLabel = null;
	CSELabel AchievementsLabel = null;
	//Current winning counter
	//Shows how much the user has won.
	CSECounter WinningsCounter = null;
	/**
	 * Keyed by reel set, so each reel set has its own feature win counter; a reel set missing from
	 * the map has no counter.
	 */
	HashMap<CSEReelSet,CSECounter> FeatureWins = new HashMap<CSEReelSet, CSECounter>();
	CSEDialog PauseDialog = null;
	CSELabel PauseLabel = null;
	CSELabel PauseText = null;
	CSEImage PauseBack = null;
	CSEPaytable Paytable = null;
	CSEDialog PaytableDialog = null;
	CSEImage GameLogo = null;
	CSEImage LoadingBar = null;
	CSEFireworks LoadingFireworks = null;
	CSEEmitter LoadingEmitter = null;
	CSEDouble2 DoubleUp = null;
	//Roulette engine
	CSERealRoulette Roulette = null;
	//Blackjack engine
	CSEBlackjack Blackjack = null;
	CSEImage FreeGamesBack = null;
	CSELabel FreeGamesLabel = null;
	CSELabel MultiplierLabel = null;
	CSECounter JackpotLabel = null;
	CSEImage jackpotCounterBack = null;
	CSECounter j1Counter;
	CSECounter j2Counter;
	CSECounter j3Counter;
	CSECounter j4Counter;
	CSEDialog FeatureTotalDialog;
    CSEDialog jackpotDialog;
    CSEDialog jackpotLost;
	//Main game timer
	CSETimer GameTimer = null;
    // Used to animate the main menu on the title screen
    CSETimer MainMenuTimer = null;
	CSEFireworks terminateGameFireworks = null;
	CSEFireworks quitToMenuFireworks = null;
	CSEFireworks continueGameFireworks = null;
	CSEButton CountWins = null;
	// The music volume slider on the options screen
	CSESlider MusicVolume = null;
	// The sound volume slider on the options screen
	CSESlider SoundVolume = null;
	// Low payout check box
	CSECheckBox LowPayout = null;
	// Medium payout check box
	CSECheckBox MediumPayout = null;
	// Dream payout check box
	CSECheckBox DreamPayout = null;
	// 25 pay line gameplay check box
	CSECheckBox Play25Paylines = null;
	// 50 payline gameplay check box
	CSECheckBox Play50Paylines = null;
	// Use Maxicash check box
	CSECheckBox PlayMaxicash = null;
	CSEButton ViewStats = null;
	CSEButton ResetStats = null;
	CSEButton ResetBank = null;
	CSEButton SendScore = null;
	CSECheckBox WinCounterOn = null;
	// Determines whether or not to play a 5 reel game
	CSECheckBox Play5Reel = null;
	// Determines whether or not to play a 6 reel game
	CSECheckBox Play6Reel = null;
	// Determines whether or not to play a 6x4 grid
	CSECheckBox Play6x4 = null;
	// Image for 6x4 locked option
	CSEImage Play6x4Locked = null;
	// Image for dream pay locked option
	CSEImage DreamPayoutLocked = null;
	CSEImage Play50PaylinesLocked = null;
	CSEButton CloseOptions = null;
    // Label containing the version of the game on the title screen
    CSELabel versionLabel = null;
	/**
	 * Index into every per-player array; it must stay within 0 to MAX_PLAYERS - 1.
	 */
	int CurrentPlayerID = 0;
	/**
	 * Starting score for each of the ten player slots is 1000. Wrapped in FloatPtr so the value
	 * can be handed out by reference and updated in place.
	 */
	SECore.FloatPtr Score[] = {new SECore.FloatPtr(1000.0f),
								new SECore.FloatPtr(1000.0f),
								new SECore.FloatPtr(1000.0f),
								new SECore.FloatPtr(1000.0f),
								new SECore.FloatPtr(1000.0f),
								new SECore.FloatPtr(1000.0f),
								new SECore.FloatPtr(1000.0f),
								new SECore.FloatPtr(1000.0f),
								new SECore.FloatPtr(1000.0f),
								new SECore.FloatPtr(1000.0f)};

	/**
	 * Every slot starts at -1000, the negative of the starting score, one entry per player in the
	 * same order as Score.
	 */
	float[] BankBalance = {-1000.0f,-1000.0f,-1000.0f,-1000.0f,-1000.0f,-1000.0f,-1000.0f,-1000.0f,-1000.0f,-1000.0f};
	boolean firstRun = false;

	/**
	 * Paired with confettiPatternsY by index, so both arrays must keep the same length; each holds
	 * nine entries.
	 */
	private static int[] confettiPatternsX = {75, 40, 60,50,50,30,40,56,60};
	private static int[] confettiPatternsY = {120,60, 44,37,50,30,40,90,44};

	//options
    int oldUnlocked;
	/**
	 * Per-player option flags, one entry per player slot and indexed by CurrentPlayerID.
	 */
	boolean fullScreen[] = FULL_TRUE();
	boolean ultraFastMode[] = FULL_FALSE();
	boolean playGeneralSounds[] = FULL_TRUE();
	boolean playWinMusic[] = FULL_TRUE();
	boolean playFeatureMusic[] = FULL_TRUE();
	boolean playVoiceovers[] = FULL_TRUE();
	boolean playScatterLand[] = FULL_TRUE();
	// Wins count up before adding to the score
	boolean winCounterOn[] = FULL_TRUE();
	boolean autoplayOffAfterFeature[] = FULL_TRUE();
	/**
	 * Per-player defaults: five reels, sound at 75 and music at 55, one value per slot in the same
	 * order as PlayerName.
	 */
	int reelCount[] = {5,5,5,5,5,5,5,5,5,5};
	//Sound volume per player
	int soundVolume[] = {75,75,75,75,75,75,75,75,75,75};
	//Music volume per player
	int musicVolume[] = {55,55,55,55,55,55,55,55,55,55};
	int FeatureTimerInterval[] = {60,60,60,60,60,60,60,60,60,60};
	/**
	 * Entries start as null until a name is assigned to that slot.
	 */
	String PlayerName[] = new String[MAX_PLAYERS];
	
	/**
	 * Each player starts with 25 active paylines.
	 */
	int ActivePaylines[] = {25,25,25,25,25,25,25,25,25,25};

	// Whether or not to activate MaxiCash when playing
	boolean playMaxiCash[] = FULL_TRUE();
	// Whether or not to activate MaxiCash Online when playing
	boolean playMaxiCashOnline[] = FULL_FALSE();

	/**
	 * One long per player; a long gives room for 64 separate flags if used as a bit set.
	 */
	long achievedState[] = FULL_ZERO_LONG();

	//stats
	// Amount of credits spent during the current session
	float SessionSpendings[] = FULL_ZERO();
	// Amount of credits won during the current session
	float SessionWins[] = FULL_ZERO();
	//Time the session record started
	long SessionStartTime[] = FULL_ZERO_LONG();
	//Running amount of time played
	long SessionRunningTime[] = FULL_ZERO_LONG();
	//Counter of how many games played
	long GamesPlayed[] = FULL_ZERO_LONG();
	//Counter of how many features played
	// Number of features that were won in the current session
	long FeaturesPlayed[] = FULL_ZERO_LONG();
	//Keeps the running average of features played
	// Average number of free games per Feature
	long AverageFeatureSpins[] = FULL_ZERO_LONG();
	//Keeps the last amount of features played
	// Number of spins the last Feature lasted for
	long LastFeatureSpins[] = FULL_ZERO_LONG();
	float HistoricalWin[] = FULL_ZERO();
	/**
	 * Doubleup counts are wrapped in LongPtr so they can be updated in place by reference.
	 */
	SECore.LongPtr DoubleupsWon[] = FULL_ZERO_LONGPTR();
	//# of double ups lost
	// Number of doubleups lost during the current session
	SECore.LongPtr DoubleupsLost[] = FULL_ZERO_LONGPTR();
	//Highest win per spin
	// Largest win achived during the current session
	float LargestWin[] = FULL_ZERO();
	//Highest win per feature
	// Largest Feature Game win achived during the current session
	float LargestFeatureWin[] = FULL_ZERO();

	//Current bet selected by player
	float BetAmount[] = FULL_ZERO();
	boolean AutoplayFeature = true;
	boolean AutoPlay = false;
	boolean AutoClick = false;
	long AutoClickStart = 0;
	// Is the feature currently active
	// True while a feature is running
	//Set while a feature is on; the reel mode can't be changed meanwhile.
	boolean FeatureActive = false;
	boolean NewScore = false;
	/**
	 * Per-reel-set flags keyed by the reel set object; a missing key gives null when read, not
	 * false.
	 */
	HashMap<CSEReelSet,Boolean> CanEnable = new HashMap<CSEReelSet, Boolean>();
	HashMap<CSEReelSet,Boolean> CanStop = new HashMap<CSEReelSet, Boolean>();

	boolean ActivateFeature = false;
	boolean ActivateJackpot = false;
	boolean ActivatePandamoneyium = false;
	boolean ActivateReelstrips = false;
	//Was highscores opened by the player
	boolean manualHighScores = false;
	boolean canShowHighscores = true;
	float CreditsSpent = 0;
	CSECounter WonAmount = null;
	/**
	 * Starts in regular games; the other TGameType values select the two feature modes.
	 */
	TGameType GameType = TGameType.kRegularGames;
	int FeatureStopped = 0;
	// Number of spins left in the current feature
	float RemainingSpins = 0;
    /**
     * -1 while no spin target is set.
     */
    int TargetSpins = -1;
	int ExtraSpins = 0;
	// Number of wilds placed per spin during features
	int WildsPerSpin = 5;
	// Extra spins with wilds during a feature
	int BonusWildSpins = 0;
	boolean PlayBell = true;
	boolean MysticSpins = false;
	int scattersFound = 0;
	// Reels used by the pandamoneyium bonus
	Vector<Integer> DynamiteReels = new Vector<Integer>();
	/**
	 * Held as a FloatPtr so that code given this reference sees later changes to the value.
	 */
	SECore.FloatPtr Winnings = new SECore.FloatPtr(0);
	float PrevWinnings =  0;
	float WinMultiplier = 1;
	/**
	 * Starts at 20, which matches the length of ScoreLabels.
	 */
	int Rank = 20;
	// This is the container for high scores
	float PlayerHighScores[][] = new float[3][20];
	float CurrentHighScore[] = new float[] {0,0,0};
	// Bets belonging to the high scores
	float PlayerHighScoreBet[] = new float[] {0,0,0};
	//Current valid highScores for the player in the current game mode
	int ValidScores = 0;
	//Did player just go over their old high-score?
	boolean newHighScore = true; 
	DataInputStream scoreFile;

    CSETimer CreditsTimer;
	CSEAnimation dynamiteAnim;
	int dynamiteReels;

	int doubleUpWon;
	//Number of jackpots of the same type allowed for win
	int itemsAwarded;

	
	/**
	 * Per-reel-set list of paylines, paired by key with currentPayline, which holds the position
	 * in that list.
	 */
	HashMap<CSEReelSet,Vector<Integer>> validPaylines = new HashMap<CSEReelSet, Vector<Integer> >();
	HashMap<CSEReelSet,Integer> currentPayline = new HashMap<CSEReelSet, Integer>();
	long paylineFlashTime;

	float loadingStep;

	//Credits names are separated into categories; index 0 of each category holds the category name.
	String[][] CreditsNames;
	int[] NamesCount;
	int[] NamesCapacity;
	int CategoryCount;
	int CategoryCapacity;

	int CurrentCategory;
	int CurrentName;

	String[] WinMusic = new String[ItemSize.WIN_MUSIC_COUNT];	

	float PandaJackpot = 2000;

	CSEAnimation scatterOverlay;
	CSEAnimation wildcardOverlay;

	//menu
    // Panda on the left side of the menu
    // Panda on the right side of the menu
    CSEImage menuPandaLeft, menuPandaRight;

    CSEButton leftButtons, leftButtons50, rightButtons, rightButtons50;
    /**
     * Screen positions of the 26 payline buttons: thirteen on the left edge at x = -3 and thirteen
     * on the right edge at x = 980.
     */
    TPoint PaylineButtonsArea[] = new TPoint[]
	{
		new TPoint(-3,252), new TPoint(-3,0), new TPoint(-3,504), new TPoint(-3,170), new TPoint(-3,338),
		new TPoint(-3,43), new TPoint(-3,86), new TPoint(-3,462), new TPoint(-3,379), new TPoint(-3,420),
		new TPoint(-3,128), new TPoint(-3,295), new TPoint(-3,210),
		new TPoint(980,128), new TPoint(980,462), new TPoint(980,43), new TPoint(980,86), new TPoint(980,420),
		new TPoint(980,295), new TPoint(980,0), new TPoint(980,210), new TPoint(980,338), new TPoint(980,170),
		new TPoint(980,379), new TPoint(980,504), new TPoint(980,252)
	};
    /**
     * Fifty buttons of the 50-line layout, twenty-five per side, spaced about 22 pixels apart
     * vertically.
     */
    TPoint PaylineButtonsArea50[] = new TPoint[]
	{
		new TPoint(0,2), new TPoint(0,24), new TPoint(0,46), new TPoint(0,68), new TPoint(0,90),
		new TPoint(0,112), new TPoint(0,134), new TPoint(0,156), new TPoint(0,178), new TPoint(0,200),
		new TPoint(0,221), new TPoint(0,243), new TPoint(0,265), new TPoint(0,288), new TPoint(0,309),
		new TPoint(0,331), new TPoint(0,353), new TPoint(0,375), new TPoint(0,397), new TPoint(0,419),
		new TPoint(0,440), new TPoint(0,462), new TPoint(0,484), new TPoint(0,506), new TPoint(0,528),
		new TPoint(975,2), new TPoint(975,24), new TPoint(975,46), new TPoint(975,68), new TPoint(975,90),
		new TPoint(975,112), new TPoint(975,134), new TPoint(975,156), new TPoint(975,178), new TPoint(975,200),
		new TPoint(975,221), new TPoint(975,243), new TPoint(975,265), new TPoint(975,288), new TPoint(975,309),
		new TPoint(975,331), new TPoint(975,353), new TPoint(975,375), new TPoint(975,397), new TPoint(975,419),
		new TPoint(975,440), new TPoint(975,462), new TPoint(975,484), new TPoint(975,506), new TPoint(975,528)
	};
    /**
     * Payline number for each button slot; the last slot maps back to line 0, so lines 0 to 24
     * plus a repeat of 0 fill 26 slots.
     */
    int Paylines[] = new int[]
	{
		0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,0
	};
    //Payline buttons for 25-line play.
    CSEImage PaylineButtons[] = new CSEImage[26];
    float buttonsScale = 0.85f;
    //Payline buttons for 50-line play.
    CSEImage[] PaylineButtons50 = new CSEImage[50];
    CSEImage jackpotBackground;
    //ID of won jackpot, -1 if no win
    int winJackpot;

    //Main window of the acehivement-box
    //Contains achievements objects, is scrolled to show various achievements
    CSEDialog achievementsDialog, achievedContainer;
    //Buttons for scrolling and resetting achievements
    CSEButton prevPage, nextPage, resetAch;
    //Label displaying the number of won achievements
    CSELabel achWonLabel;
    //Offset when scrolling dialog
    int offset;

	int GAME_PIN;
	int CurrentReelMode;
	boolean StartupSlices = true;
	int winingSpins;
	// Filled with spinning reelsets before a spin
	HashMap<CSEReelSet,Boolean> canRespin = new HashMap<CSEReelSet, Boolean>();
	/**
	 * For each reel set, a copy of its symbols laid out as a nested list of integers.
	 */
	HashMap<CSEReelSet,Vector<Vector<Integer>>> cloneReelset = new HashMap<CSEReelSet, Vector<Vector<Integer> > >();
	int lastStep;

    //maxicash
    //Window with all maxicash reels
    CSETileDialog maxiCashDialog;
    //Jackpot wall
    CSECounter jackpot1,jackpot2,jackpot3,jackpot4;
    CSEImage maxiCashLights;
    //One stop button per maxicash reel
    CSEButton[] maxiCashButtons = new CSEButton[ItemSize.MAXICASH_REELS];
    //Flag denoting which maxicash buttons have been used
    boolean[] reelStopped = new boolean[ItemSize.MAXICASH_REELS];
    //Reelset used for maxicash window
    CSEReelSet maxiCashReelset;
    //Current maxicash reel in use, used for spawning reels 1 by 1
    int maxiCashReelID;
    /**
     * One stop event per maxicash reel, lined up with maxiCashButtons and reelStopped by index.
     */
    SECore.CSEEvent STOP_MAXICASH[] = new SECore.CSEEvent[]
	{
		new SECore.CSEEvent() { public void Process() { StopMaxicashReel(0); } },
		new SECore.CSEEvent() { public void Process() { StopMaxicashReel(1); } },
		new SECore.CSEEvent() { public void Process() { StopMaxicashReel(2); } },
		new SECore.CSEEvent() { public void Process() { StopMaxicashReel(3); } },
		new SECore.CSEEvent() { public void Process() { StopMaxicashReel(4); } },
		new SECore.CSEEvent() { public void Process() { StopMaxicashReel(5); } }
	};

    CSEImage pandaLeftExplosion,pandaRightExplosion,pandaRightExplosion2;

    // reelset width
    float reelsetwidth;
    // reelset height
    float reelsetheight;

    // gap between reels
    float reelgap = 5;
    // reelborder
    float reelborder = 0;

    float maxExplosionLifetime;
    Vector<CSEImage> explosions = new Vector<CSEImage>();

	boolean canSelectPanda;
    int neffyScrollSound;

    // reelset posx
    float reelsetposx;
	// reelset posy
	float reelsetposy;

    CSELabel pandaBonusLabel;
    CSELabel pandaBonusSpins;

    CSELabel pandaWildsLabel;

    int selectedPanda;

    CSEImage jackpotZoom;

    int wildslanded = 0;

    TRect BigRect = new TRect(95 , 5,925,684);
    int BigVisible = 7;

    Vector<Integer> startpos = new Vector<Integer>();
    /* Wildcards waiting to fly in, and those on their way to the reels */
    Vector<TPoint> flyingstripwilds = new Vector<TPoint>();
    Vector<TPoint> landingwilds = new Vector<TPoint>();
    Vector<CSEImage> landingwildsimg = new Vector<CSEImage>();
    Vector<Float> landingsteps = new Vector<Float>();

    CSEImage Wheel;

    float size_speedx,size_speedy,pos_speedx,pos_speedy;

    CSEImage[] ReelsetNumbers = new CSEImage[4];

    CSEFireworks wheelFireworks;

    float oldWins;
    CSEDialog WheelDialog;

    boolean mouseDown;

    /**
     * Starts at zero so the wheel stays still until it is given a speed.
     */
    float currentSpeed=0.0f,oldAngle,oldWheelAngle;

    TRect[] wheelRects = new TRect[]
	{
			new TRect(356,24,347,37),
			new TRect(236,48,107,35),
			new TRect(674,47,140,44)
	};

    float[] flipperAngles = new float[]
	{
		-45,-48,-48,-51,-53,
		-10,-15,
		-45,-65,-59,-45
	};
    TVec2 exPos = new TVec2();
    TVec2 wheelCenter = new TVec2(512.0f, 500.0f);
    boolean AutoplayWasDown;
    CSEImage menuBackBuffer, menuFrontBuffer;
    // used when tracking the average feature spins
    long CurrentFeatureSpins;
    // Indicates if there are multiple reelsets in use for a particular feature
    // Indicates if there are linked reels in a particular feature
    boolean MultiReelsets, LinkedReelsets;

    //Dialog asking user to confirm the resetting of achievements
    CSEDialog clearDialog;

    int selectedCount;

    int currentCreditsSlice;
    int[] bonusConversion = new int[]
	{
		3,4,6,10,9,11,12,7,0,8
	};

    CSEImage[] jackpotPandas = new CSEImage[10];

    CSEDialog unlockedDialog;

    CSEAnimation dynamiteBack;

    int currentOptionsSlice;
    /**
     * Ten panda areas in three rows of 3, 4 and 3, shrinking toward the top row; cartRects follows
     * the same order.
     */
    TRect[] pandaRects = new TRect[]
	{
		new TRect(162,531,204,241),
		new TRect(473,531,204,241),
		new TRect(783,531,204,241),

		new TRect(70,339,143,169),
		new TRect(345,339,143,169),
		new TRect(618,339,143,169),
		new TRect(895,339,143,169),

		new TRect(227,209,102,121),
		new TRect(485,209,102,121),
		new TRect(737,209,102,121),
	};
    TRect[] cartRects = new TRect[]
	{
		new TRect(133,531,151,219),
		new TRect(444,531,151,219),
		new TRect(754,531,151,219),

		new TRect(51,337,106,154),
		new TRect(326,337,106,154),
		new TRect(599,337,106,154),
		new TRect(876,337,106,154),

		new TRect(216,213,76,105),
		new TRect(474,213,76,105),
		new TRect(726,213,76,105),
	};

    boolean respinReels;
    boolean canExplode;

	public SlotsGame()
	{
		m = this;
		// JackpotWeb reaches the game through this static reference, so it must be set before
		// JackpotWeb is used.
		JackpotWeb.m = this;
	}

	/**
	 * Example: GAME_FILE("a.png") gives "local:/a.png".
	 */
	public String GAME_FILE(String fileName) { return "local:/"+fileName; }

	/**
	 * Frame 0 is used for normal, disabled and hover states, and frame 1 only while pressed; frameHeight
	 * is the height of one frame in the image strip.
	 */
	public void INIT_OPTIONS_BUTTON(CSEButton button,int frameHeight)
	{
		button.GetImageSet().SetPatternHeight(frameHeight);

		button.SetNormalID(0);
		button.SetDisabledID(0);
		button.SetMouseoverID(0);
		button.SetMousedownID(1);
	}

	/**
	 * These helpers each return a new ten-element array, so callers never share one.
	 */
	public boolean[] FULL_TRUE()
	{ 
		return new boolean[] {true,true,true,true,true,true,true,true,true,true};
	}
 
	public boolean[] FULL_FALSE()
	{ 
		return new boolean[] {false,false,false,false,false,false,false,false,false,false};
	}

	public float[] FULL_ZERO()
	{ 
		return new float[] {0,0,0,0,0,0,0,0,0,0};
	}

	public long[] FULL_ZERO_LONG()
	{ 
		return new long[] {0,0,0,0,0,0,0,0,0,0};
	}

	public SECore.LongPtr[] FULL_ZERO_LONGPTR()
	{ 
		return new SECore.LongPtr[] 
		{
			new SECore.LongPtr(),
			new SECore.LongPtr(),
			new SECore.LongPtr(),
			new SECore.LongPtr(),
			new SECore.LongPtr(),
			new SECore.LongPtr(),
			new SECore.LongPtr(),
			new SECore.LongPtr(),
			new SECore.LongPtr(),
			new SECore.LongPtr(),
		};
	}

    boolean CodeIsProtected()
    {
    	return true;
    }

	void OnReelLand1(int x) { OnReelLand(reelSet1,x); }
	void OnReelLand2(int x) { OnReelLand(reelSet2,x); }
	void OnReelLand3(int x) { OnReelLand(reelSet3,x); }
	void OnReelLand4(int x) { OnReelLand(reelSet4,x); }
	
	void OnReelLand(CSEReelSet set,int reelID)
	{
		SESound.PlaySoundFX("sounds/reelsland.ogg");

		boolean landedReelHasScatter = false;
		scattersFound =0;
		// count scatters (symbol 5) on reels that have stopped
		for (int n=0;n<set.GetReelCount();n++)
		{
			// A reel counts only once it has stopped; reels still spinning are left out of the
			// scatter total.
			if (!(set.GetRemainingSpin(n)>0))
				for (int m=0;m<set.GetVisibleSymbols(n);m++)
				{
					if (set.GetSymbolID(n, m)==5)
						scattersFound++;
				}
		}

		// The scatter sound plays only when the reel that just landed shows a scatter itself, so
		// earlier scatters are not re-announced.
		for (int m=0;m<set.GetVisibleSymbols(reelID);m++)
			if (set.GetSymbolID(reelID, m)==5)
				landedReelHasScatter = true;

		// Four scatters are needed on reel sets of other widths, three on a five-reel set.
		int scattersNeeded = 4;
		if (set.GetReelCount()==5) scattersNeeded = 3;

		int spinningReels = 0;
		for (int n=0;n<set.GetReelCount();n++)
			if (set.GetRemainingSpin(n)>0) spinningReels++;

		// Plays only while the remaining spinning reels could still reach the required count; the
		// sound file index is capped at 5, so six or more scatters reuse the fifth sound.
		if (landedReelHasScatter && ((scattersNeeded - scattersFound) <= spinningReels))
			SESound.PlaySoundFX("sounds/s" + Math.min(5,scattersFound) + ".ogg");

		
		{
			boolean respun = false;
			// canRespin must hold an entry for every reel set that lands, or the unboxing throws a
			// NullPointerException. No respin happens while the feature is active.
			if (scattersFound>=2 && canRespin.get(set).booleanValue() && (FeatureActive ==false))
			{				
				for (int n=0;n<set.GetReelCount();n++)
				{
					if (set.GetRemainingSpin(n)>0)
					{
						respun = true;
						// Each reel still spinning gets 10 more spins, giving a longer suspense
						// spin once two scatters are showing.
						set.Spin(n, 10);
					}else							
					if (set.GetRemainingSpin(n)>0)
					{
						respun = true;
						set.Spin(n, -10);
					}
				}			
			}
			
			// The whirl sound plays once per landing, not once per extended reel.
			if (respun) SESound.PlaySoundFX("sounds/reelwhirl.ogg");

		}
	}

	void AddScatterUnderlays(CSEReelSet reelset)
	{
		// The same anchor rectangle is used for every overlay so scatter, dynamite and wildcard
		// overlays line up on a symbol cell.
		TRect anchorlock = new TRect(20, 18, 100, 89);
		for (int n=0;n<reelset.GetReelCount();n++)
		{
			// Walks the whole reel height, not just the visible rows, so symbols still off screen
			// get overlays too.
			for (int m=0;m<reelset.GetReelHeight();m++)
			{
				// symbol 5: scatter
				if (reelset.GetSymbolID(n, m)==5)				
					reelset.AddOverlay(n, m, scatterOverlay, anchorlock,0.0f,true,null,true,-1,null,0,true,true,true);				
				// symbol 13: dynamite
				if (reelset.GetSymbolID(n, m)==13)
				{
					// The background goes on before the animation so the animation draws over it.
					reelset.AddOverlay(n, m, dynamiteBack, anchorlock,0.0f,true,null,false,-1,null,0,true,true,true);				
					reelset.AddOverlay(n, m, dynamiteAnim, anchorlock,0.0f,true,null,false,-1,null,0,true,true,false);				
				}
			}
		}
	}

	void DeleteWildcardOverlays(CSEReelSet reelset)
	{
		// The count is read again on each pass, and deleting shifts the later overlays down, so
		// the overlay right after a deleted one is not checked in this pass.
		for (int n=0;n<reelset.GetOverlayCount();n++)
		{
			TPoint position = new TPoint();
			reelset.GetOverlayLocation(n, position);

			// symbol 8: wildcard
			if (reelset.GetSymbolID(position.x, position.y)==8)					
				reelset.DeleteOverlay(n);				
		}
	}
	void AddWildcardOverlays(boolean testAnimated , CSEReelSet reelset)
	{
		TRect anchorlock = new TRect(20, 18, 100, 89);
		
		// In the animated mode only visible symbols are handled, and animated items get a 0.18
		// value where static ones get 0.
		if (testAnimated)
		{
			for (int n=0;n<reelset.GetReelCount();n++)
			{
				for (int m=0;m<reelset.GetVisibleSymbols(n);m++)
				{
					if (reelset.GetSymbolID(n, m)==8)				
					{
						if (reelset.IsReelItemAnimated(n, m))
							reelset.AddOverlay(n, m, wildcardOverlay, anchorlock,ItemSize.WILD_SPEED,false,null,true,0,null,0,false,true);				
						else
							reelset.AddOverlay(n, m, wildcardOverlay, anchorlock,0.0f,false,null,true,0,null,0,false,true);				
					}
				}
			}
		}else
		{
			for (int n=0;n<reelset.GetReelCount();n++)
			{
				for (int m=0;m<reelset.GetReelHeight();m++)
				{
					if (reelset.GetSymbolID(n, m)==8)				
					{
		 				reelset.AddOverlay(n, m, wildcardOverlay, anchorlock,0.0f,true,null,true,-1,null,0,true,true);				
					}					
				}
			}
		}
	}
	

	/**
	 * Returns the symbol stored by MakeCloneReelset; reelindex must be below that reel's visible
	 * count when the copy was made.
	 */
	int GetClone(CSEReelSet reelset,int reelID,int reelindex)
	{
		return cloneReelset.get(reelset).get(reelID).get(reelindex);
	}

	/**
	 * Records the visible symbol IDs of each reel and replaces any earlier copy for the same reel
	 * set.
	 */
	void MakeCloneReelset(CSEReelSet reelset)
	{
		Vector<Vector<Integer> > clone = new Vector<Vector<Integer> >();

		for (int i = 0;i<reelset.GetReelCount();i++)
		{
			Vector<Integer> reel = new Vector<Integer>();

			for (int  j=0;j<reelset.GetVisibleSymbols(i);j++)
				reel.add(reelset.GetSymbolID(i, j));

			clone.add(reel);
		}

		cloneReelset.put(reelset,clone);
	}

	void PaylineCheck1()
	{
		PaylineCheck(reelSet1);
	}

	void PaylineCheck2()
	{
		PaylineCheck(reelSet2);
	}

	void PaylineCheck3()
	{
		PaylineCheck(reelSet3);
	}
	void PaylineCheck4()
	{
		PaylineCheck(reelSet4);
	}

    void InitSetup(CSEReelSet reelset, SECore.CSEEvent updater25, SECore.CSEEvent updater50)  
    { 
        CSETexture reelItems = CSETexture.Get("graphics/reelitems.png");
		reelset.AddSymbol(reelItems, 0, 0, 4, new SECore.CSESymbolEvent(){public boolean Process(int apparitions, SECore.FloatPtr winnings){ return Symbol1Callback(apparitions, winnings);}});
        reelset.AddSymbol(reelItems, 0, 0, 3, new SECore.CSESymbolEvent(){public boolean Process(int apparitions, SECore.FloatPtr winnings){ return Symbol2Callback(apparitions, winnings);}});
        reelset.AddSymbol(reelItems, 0, 0, 3, new SECore.CSESymbolEvent(){public boolean Process(int apparitions, SECore.FloatPtr winnings){ return Symbol3Callback(apparitions, winnings);}});
        reelset.AddSymbol(reelItems, 0, 0, 3, new SECore.CSESymbolEvent(){public boolean Process(int apparitions, SECore.FloatPtr winnings){ return Symbol4Callback(apparitions, winnings);}});
        reelset.AddSymbol(reelItems, 0, 0, 3, new SECore.CSESymbolEvent(){public boolean Process(int apparitions, SECore.FloatPtr winnings){ return Symbol5Callback(apparitions, winnings);}});
        // scatter symbol, with a feature callback
        reelset.AddSymbol(null, 0, 0, ItemSize.MaxScatters[ItemSize.PayLevel], new SECore.CSESymbolEvent(){public boolean Process(int apparitions, SECore.FloatPtr winnings){ return Symbol6Callback(apparitions, winnings);}}, new SECore.CSESymbolEvent(){public boolean Process(int apparitions, SECore.FloatPtr winnings){ return Symbol6FeatureCallback(apparitions, winnings);}}, true);
        reelset.AddSymbol(reelItems, 0, 0, 8, new SECore.CSESymbolEvent(){public boolean Process(int apparitions, SECore.FloatPtr winnings){ return Symbol7Callback(apparitions, winnings);}});
        reelset.AddSymbol(reelItems, 0, 0, 8, new SECore.CSESymbolEvent(){public boolean Process(int apparitions, SECore.FloatPtr winnings){ return Symbol8Callback(apparitions, winnings);}});

        // wildcard symbol
        reelset.AddSymbol(null, 0, 0, ItemSize.MaxWildcards[ItemSize.PayLevel], new SECore.CSESymbolEvent(){public boolean Process(int apparitions, SECore.FloatPtr winnings){ return Symbol9Callback(apparitions, winnings);}}, null, false, true, 1, null, 0.125f, true);
        reelset.AddSymbol(reelItems, 0, 0, 8, new SECore.CSESymbolEvent(){public boolean Process(int apparitions, SECore.FloatPtr winnings){ return Symbol10Callback(apparitions, winnings);}});
        reelset.AddSymbol(reelItems, 0, 0, 8, new SECore.CSESymbolEvent(){public boolean Process(int apparitions, SECore.FloatPtr winnings){ return Symbol11Callback(apparitions, winnings);}});
        reelset.AddSymbol(reelItems, 0, 0, 8, new SECore.CSESymbolEvent(){public boolean Process(int apparitions, SECore.FloatPtr winnings){ return Symbol12Callback(apparitions, winnings);}});
        reelset.AddSymbol(reelItems, 0, 0, 8, new SECore.CSESymbolEvent(){public boolean Process(int apparitions, SECore.FloatPtr winnings){ return Symbol13Callback(apparitions, winnings);}});
          
		reelset.SetSymbolBounds(0, 320.0f, 426.0f, 160.0f, 142.0f);
        reelset.SetSymbolBounds(1, 160.0f, 0.0f, 160.0f, 142.0f);
        reelset.SetSymbolBounds(2, 320.0f, 0.0f, 160.0f, 142.0f);
        reelset.SetSymbolBounds(3, 0.0f, 142.0f, 160.0f, 142.0f);
        reelset.SetSymbolBounds(4, 160.0f, 142.0f, 160.0f, 142.0f);
        reelset.SetSymbolBounds(6, 320.0f, 142.0f, 160.0f, 142.0f);
        reelset.SetSymbolBounds(7, 0.0f, 284.0f, 160.0f, 142.0f);
        reelset.SetSymbolBounds(9, 160.0f, 284.0f, 160.0f, 142.0f);
        reelset.SetSymbolBounds(10, 320.0f, 284.0f, 160.0f, 142.0f);
        reelset.SetSymbolBounds(11, 0.0f, 426.0f, 160.0f, 142.0f);
        reelset.SetSymbolBounds(12, 160.0f, 426.0f, 160.0f, 142.0f);
  
        reelset.SetReelMask(null); 
    	// The separator narrows when a feature is active: 2 for linked reel sets, 3 for multiple
    	// reel sets, 5 otherwise.
    	reelset.SetReelSeparatorSize(FeatureActive && LinkedReelsets ? 2.0f : FeatureActive && MultiReelsets ? 3.0f : 5.0f);
		reelset.SetSymbolBackground(CSETexture.Get("graphics/symbolback.png"));
		reelset.SetReelSeparator(CSETexture.Get("graphics/reelseparator.png"));
		reelset.SetReelEdge(CSETexture.Get("graphics/reelseparator.png"));
        reelset.SetBouncebackSpeed(4.0f);
        reelset.SetSpinSpeed(54.0f);
        // Fewer than 7 reels show 3 symbols per reel. Any count of 7 or more is clamped to 6 reels
        // showing 4 symbols, so the reel count and visible rows always change together.
        if (reelCount[CurrentPlayerID] < 7) { reelset.SetReelCount(reelCount[CurrentPlayerID]); reelset.SetVisibleSymbols(3); } else { reelset.SetReelCount(6); reelset.SetVisibleSymbols(4); }
        // Exactly 25 paylines uses the 25-line updater. Any other value uses the 50-line one.
        if (ActivePaylines[CurrentPlayerID] == 25) reelset.SetPaylineUpdater(updater25); else reelset.SetPaylineUpdater(updater50);
        // The limit grows with the visible rows: 3 visible gives 3*2-2 = 4, and 4 visible gives 6.
        // It must run after the visible-symbol count above is set.
        reelset.SetSafetyLimit(reelset.GetVisibleSymbols() * 2 - 2);
 		reelset.SetReelHeight(5 * 10);
		reelset.SetMaxBend(0.0f);
        reelset.SetSymbolDetail(1); 
        reelset.SetMinSize(1.0f);
 	   	reelset.SetFallSpeed(ItemSize.SYMBOL_FALL_SPEED);     
        reelset.BringToFront();
		// Each reel set starts enabled and not stoppable. The maps are keyed by the reel set
		// object.
		CanEnable.put(reelset, true);
		CanStop.put(reelset, false);
   	}

	void MirrorReelset(CSEReelSet other, boolean horizontal, boolean vertical)
	{
  		for (int i = 0; i < reelSet1.GetReelCount(); i++)
        {
        	for (int j = 0; j < reelSet1.GetReelHeight(); j++)
            {
            	int symbol = reelSet1.GetSymbolID(i, j);
            	// Symbol IDs are read from reelSet1 and written into other, so both reel sets are
            	// expected to share the same reel count and height.
            	other.SetReelItem(horizontal ? (other.GetReelCount() - i - 1) : i,
                   (vertical ? ((other.GetReelHeight() + other.GetVisibleSymbols() - j - 1) % other.GetReelHeight()) :j), symbol);
				// skip the remaining cells of a multi-cell symbol
				for (int k = 1, size = reelSet1.GetSymbolSize(i, j); k < size; k++) j++;
            }
        }
	}

    void InitializeReelSet()
    {
		// Any earlier reel set is destroyed before a new one replaces it, so only one reelSet1
		// window exists.
		SECore.DestroyGameWindow(reelSet1);
  		reelSet1 = null;
  		reelSet1 = SECore.CREATE_GAME_WINDOW("reelSet1", new CSEReelSet(), true);
        InitSetup(reelSet1, new SECore.CSEEvent(){public void Process(){PaylineUpdater1();}}, new SECore.CSEEvent(){public void Process(){PaylineUpdater50_1();}});
 		reelSet1.SetOnSpinEnd(new SECore.CSEEvent(){public void Process(){PaylineCheck1();}});
 		reelSet1.SetOnReelLand(new SECore.CSEReelEvent(){public void Process(int reelID){OnReelLand1(reelID);}});
        // The reels are filled before the underlays and overlays are added, which depend on the
        // symbols placed.
        reelSet1.RandomizeReels();
        AddScatterUnderlays(reelSet1);
		AddWildcardOverlays(false, reelSet1);

		// Achievements are bound to the new reel set each time it is rebuilt.
		CSEAchievements.SetReelset(reelSet1);
		CSEAchievements.SetBigCupArea(new TRect(477, 356, 71, 58), new TRect(92, 41, 842, 688), new TRect(162, 98, 701, 573));
		CSEAchievements.SetAchImgArea(new TRect(503, 372, 20, 20), new TRect(403, 236, 241, 237), new TRect(421, 261, 201, 197));
		CSEAchievements.SetInfoTextArea(new TRect(226, 180, 577, 55), new TRect(226, 200, 577, 45));
		
        Set2DMode();
 	}
   	
	void HideUnlockedDialog()
	{
		unlockedDialog.FadeBackground(0.5f, 1.0f);
		unlockedDialog.SetAutoDelete();
		// On release, ShowUnlockedStatus runs again, which can chain the next unlock dialog.
		unlockedDialog.SetOnRelease(new SECore.CSEEvent(){public void Process(){ShowUnlockedStatus();}});
	}

	void HideUnlockedDialogEnable()
	{
		unlockedDialog.FadeBackground(0.5f, 1.0f);
		unlockedDialog.SetAutoDelete();
		unlockedDialog.SetOnRelease(new SECore.CSEEvent(){public void Process(){ShowUnlockedStatusEnable();}});
	}

	void ShowUnlockedStatusEnable()
	{ 
		GameTimer.Enable();
		ShowUnlockedStatus();
	}

	void UpdateUnlockScroll()
	{

		unlockScrollBack.Enable(); // coming from disable
		// rects prepare
		TRect leftrect = new TRect(), rightrect = new TRect();
		leftrect.x1 = unlockScrollLeft.GetWindowPos().x;
		leftrect.y1 = unlockScrollLeft.GetWindowPos().x;
		leftrect.x2 = leftrect.x1 + unlockScrollLeft.GetWindowWidth();
		leftrect.y2 = leftrect.y1 + unlockScrollLeft.GetWindowHeight();
  		rightrect.x1 = unlockScrollRight.GetWindowPos().x;
		rightrect.y1 = unlockScrollRight.GetWindowPos().x;
		rightrect.x2 = rightrect.x1 + unlockScrollRight.GetWindowWidth();
		rightrect.y2 = rightrect.y1 + unlockScrollRight.GetWindowHeight();
		// The strip overlaps each end by one pixel so no gap shows between the pieces.
		unlockScrollBack.SetBoundsRect(leftrect.x2 - 1, 265, rightrect.x1 + 1, 503);
		// The used texture area follows the gap between the ends. With the left end at x 492 and
		// width 20, x2 is 512, so the offset is (int)((512-229)*0.46875) = 132.
		unlockScrollBack.GetAnimation().SetUsedArea((int)((leftrect.x2 - 229)*0.46875f), 0,(int)((rightrect.x1 - leftrect.x2 + 2)*0.46875f),99);
	}

	void FinalizeUnlockScroll()
	{
		UpdateUnlockScroll();
		// A last update is made at the final position, then the per-step handler is removed so no
		// further updates run.
		unlockScrollRight.SetOnTransform(null);
	}

	void AddUnlockScroll(String image)
	{    	      
		// create the shape first
		unlockedDialog = new CSEDialog(true);
		unlockedDialog.SetBounds(0,0,1024,768);
		unlockedDialog.SetTargetCoordinate(0.0f);
		unlockedDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
		unlockedDialog.SetModal(true);
	 	SECore.AdoptChild(unlockedDialog);
		unlockedDialog.FadeBackground();
		unlockedDialog.SetAutoExpireInterval(4000);

		// then create the scroll around it
		unlockScrollBack = new CSEImage(CSETexture.Get(image));
		unlockScrollBack.SetBounds(248, 265, 527, 238);
		unlockedDialog.AdoptChild(unlockScrollBack); 
		// The middle strip stays hidden until the first transform step. UpdateUnlockScroll enables
		// it and sizes it between the two moving ends.
		unlockScrollBack.Disable();
	  
		unlockScrollLeft = new CSEImage(CSETexture.Get(image));
		unlockScrollLeft.GetAnimation().SetUsedArea(0, 0, 9, 99);
		unlockScrollLeft.SetBounds(492, 265, 20, 238);
		// The left end slides from x 492 to 228, and the right end slides from 512 to 776, both
		// over the same 50 steps, so the scroll opens evenly.
		unlockScrollLeft.SetScaling(new TRect(492, 265, 20, 238), new TRect(228, 265, 20, 238), 50);
		unlockedDialog.AdoptChild(unlockScrollLeft);

		unlockScrollRight = new CSEImage(CSETexture.Get(image));
		unlockScrollRight.GetAnimation().SetUsedArea(257, 0, 9, 99);
		unlockScrollRight.SetBounds(512, 265, 20, 238);
		unlockScrollRight.SetScaling(new TRect(512, 265, 20, 238), new TRect(776, 265, 20, 238), 50);
		unlockedDialog.AdoptChild(unlockScrollRight);
		unlockScrollRight.SetOnTransform(new SECore.CSEEvent(){public void Process(){UpdateUnlockScroll();}});
		unlockScrollRight.SetOnTransformationEnd(new SECore.CSEEvent(){public void Process(){FinalizeUnlockScroll();}});
		
		// The game timer pauses while the dialog is up. Only the Enable variant turns it back on,
		// and only when it was running before, so a timer that was already stopped stays stopped.
		if (GameTimer.IsEnabled())
		{
			GameTimer.Disable();
			unlockedDialog.SetOnTimerExpire(new SECore.CSEEvent(){ public void Process(){ HideUnlockedDialogEnable(); }});
		}
 		else unlockedDialog.SetOnTimerExpire(new SECore.CSEEvent(){ public void Process(){ HideUnlockedDialog(); }});
  	}
   
	void ShowUnlockedStatus()
	{
		// Only one threshold fires per call. oldUnlocked is set to the threshold rather than the
		// real count, so the next call, made when this dialog is released, can still catch the
		// next threshold. Several unlocks are shown one after another this way.
		if (CSEAchievements.GetAchievementsWon() >= 20 && oldUnlocked < 20)
		{
			SESound.PlaySoundFX("sounds/game-mode-unlocked.ogg");
			oldUnlocked = 20;
			AddUnlockScroll("graphics/achievements-20.png");
		}
		else if (CSEAchievements.GetAchievementsWon() >= 30 && oldUnlocked < 30)
		{
			SESound.PlaySoundFX("sounds/game-mode-unlocked.ogg");
			oldUnlocked = 30;
			AddUnlockScroll("graphics/achievements-30.png");
		}
		else if (CSEAchievements.GetAchievementsWon() >= 40 && oldUnlocked < 40)
		{
			SESound.PlaySoundFX("sounds/game-mode-unlocked.ogg");
			oldUnlocked = 40;
			AddUnlockScroll("graphics/achievements-40.png");
		}
		else if (CSEAchievements.GetAchievementsWon() >= 50 && oldUnlocked < 50)
		{
			SESound.PlaySoundFX("sounds/game-mode-unlocked.ogg");
			oldUnlocked = 50;
			AddUnlockScroll("graphics/achievements-50.png");
		}
		else if (CSEAchievements.GetAchievementsWon() == CSEAchievements.GetAchievementCount() && oldUnlocked < CSEAchievements.GetAchievementCount())
		{
			SESound.PlaySoundFX("sounds/game-mode-unlocked.ogg");
			unlockedDialog = new CSEDialog(true);
			unlockedDialog.SetBounds(0,0,1024,768);
	  		SECore.AdoptChild(unlockedDialog);
			CSEImage back = new CSEImage(CSETexture.Get("graphics/achievements-all-won.png"), 0, 0, false);
			back.SetBounds(460, 346, 102, 77);
			back.SetScaling(new TRect(460, 346, 102, 77), new TRect(0,0,1024,768), 50);
			unlockedDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
			unlockedDialog.AdoptChild(back);
			unlockedDialog.FadeBackground();
			unlockedDialog.SetAutoExpireInterval(4000);
			if (GameTimer.IsEnabled())
			{
				GameTimer.Disable();
				unlockedDialog.SetOnTimerExpire(new SECore.CSEEvent(){public void Process(){HideUnlockedDialogEnable();}});
			}
	  		else unlockedDialog.SetOnTimerExpire(new SECore.CSEEvent(){public void Process(){HideUnlockedDialog();}});
	  		oldUnlocked = CSEAchievements.GetAchievementsWon();
		}
		else oldUnlocked = CSEAchievements.GetAchievementsWon();
	}

	/**
	 * Setting 10 makes any count of 20 or more show the first unlock scroll again.
	 */
	void TriggerUnlockedDialog() { oldUnlocked = 10; ShowUnlockedStatus(); }

	void UpdateWebData(SECore.DataEventInfo e)
	{
		// CreditsSpent is reset after it is copied, so each report carries only the credits spent
		// since the previous report.
		e.betDelta = CreditsSpent;
		e.gamesPlayed = (int)GamesPlayed[CurrentPlayerID];
		e.reels = reelSet1.GetReelCount();
		// Polling is allowed only outside a feature, with the reels enabled, and with either play
		// mode on for the current player.
		e.canPoll = (!FeatureActive && reelSet1.IsEnabled() && (playMaxiCashOnline[CurrentPlayerID] || playMaxiCash[CurrentPlayerID]));
		e.online = playMaxiCashOnline[CurrentPlayerID];
		CreditsSpent = 0;
	}

	void LoadingProc()
	{
		// The design size and file scaling are set before graphics load, since loaded shapes
		// depend on them.
		SECoreRendering.SetScreenDesignSize(1024, 768);
		CSEShape.SetFileScaling(1.28f, 1.28f);
		InitializeGraphics();
	    CSEAchievements.LoadAchievementsFromFile("achievements.xml");
		CSEAchievements.SetOnScreenTime(ItemSize.ACHIEVEMENTS_DELAY);
		// The saved state is restored before oldUnlocked is read below, so achievements already
		// won do not trigger unlock dialogs.
		CSEAchievements.SetAchievementsState(achievedState[CurrentPlayerID], false);
		CSEAchievements.SetOnQueueProcessed(new SECore.CSEEvent(){public void Process(){ShowUnlockedStatus();}});
		// Progress is saved whenever an achievement is won.
		CSEAchievements.SetOnAchievementWon(new SECore.CSEEvent(){public void Process(){SaveGameData(true, true);}});
		oldUnlocked = CSEAchievements.GetAchievementsWon(); // don't show the already-won ones
		JackpotWeb.InitWebCode("");
		JackpotWeb.SetDataRetriever(new SECore.DataEvent(){public void Process(SECore.DataEventInfo data){UpdateWebData(data);}});
   	}

	/**
	 * Writes one fixed-order binary record: roulette results, then each per-player array in turn,
	 * then the jackpot and an int. Any reader must consume fields in exactly this order and width,
	 * so adding, removing or reordering a field here shifts every later value when read back.
	 */
	void SaveGameData(boolean saveScores, boolean saveOptions) {
		try {
			// MODE_PRIVATE replaces the whole file on each save rather than appending, so a failed
			// write part way through leaves a truncated record.
			FileOutputStream s=AppView.GetInstance().getContext().openFileOutput(ItemSize.DATA_FILE, Context.MODE_PRIVATE);
			DataOutputStream f=new DataOutputStream(s);
			
			// The roulette block comes first, so its length decides where the per-player counters
			// begin in the file.
			Roulette.SaveResultsToFile(f);
			
			for(int i=0;i<GamesPlayed.length;i++) {
				f.writeLong(GamesPlayed[i]);
			}
			for(int i=0;i<FeaturesPlayed.length;i++) {
				f.writeLong(FeaturesPlayed[i]);
			}
			for(int i=0;i<AverageFeatureSpins.length;i++) {
				f.writeLong(AverageFeatureSpins[i]);
			}
			for(int i=0;i<LastFeatureSpins.length;i++) {
				f.writeLong(LastFeatureSpins[i]);
			}
			for(int i=0;i<HistoricalWin.length;i++) {
				f.writeFloat(HistoricalWin[i]);
			}
			
			// These arrays hold LongPtr objects, so the saved value is read through .value; an
			// element left null would throw and abort the rest of the save.
			for(int i=0;i<DoubleupsWon.length;i++) {
				f.writeLong(DoubleupsWon[i].value);
			}
			for(int i=0;i<DoubleupsLost.length;i++) {
				f.writeLong(DoubleupsLost[i].value);
			}
			
			for(int i=0;i<LargestWin.length;i++) {
				f.writeFloat(LargestWin[i]);
			}
			for(int i=0;i<LargestFeatureWin.length;i++) {
				f.writeFloat(LargestFeatureWin[i]);
			}
			for(int i=0;i<BetAmount.length;i++) {
				f.writeFloat(BetAmount[i]);
			}
			f.writeFloat(PandaJackpot);
			// This int ends the record; whatever reads the file can use it to tell whether the
			// data reached the end.
			f.writeInt(GAME_PIN);//4 bytes
			
			f.close();
			s.close();
		}
		catch(Exception e) {
			AppDelegate.LogError("SaveGameData failed");
		}

		if(saveScores) SaveHighScores();
		if(saveOptions) SaveOptionsData();
	}
	
	void UnloadingProc() {/// Shutdown -
		// Pending winnings are folded into the score before saving so a counter still running at
		// shutdown is not lost; this must come before SaveGameData.
		Score[CurrentPlayerID].value+=Winnings.value; //Add any pending winnings to the score
		//Save Game
		SaveGameData(true,true);
		//free up large structures
		validPaylines = null;
		//free memory
		FreeResources();
	}

	void OnLoadingProgress() {
        // 40 steps of 13.45 reach 538, the clamp below; for example step 20 gives a 269 pixel bar
        // and a pattern width of 269 * 0.46875 = 126.1.
        loadingStep+=13.45f;
        loadingStep=Math.min(538,loadingStep);
        // The cast binds to loadingStep alone, so the pattern width is the truncated step times
        // 0.46875, a float.
        LoadingBar.GetAnimation().SetPatternWidth((int)loadingStep*0.46875f);
        LoadingBar.SetWindowSize((int)loadingStep,117);
        // Loading runs inside one frame, so the bar is drawn by hand each step or it would not
        // move until loading ends.
        SECore.ForceDraw();
	}
	
	void HideTheStartSlices() {
		InitializeMainMenu();
		SlicedDialog.PopOut();
		StartupSlices=true;
	}
		
	void ShowSplashScreen() {
		CSEImage SplashBack=new CSEImage(CSETexture.Get("graphics/splash.jpg"));
		CSESlicedDialog SplashSlices=new CSESlicedDialog();
		
		SplashBack.SetBounds(0,0,(int)SECoreRendering.GetScreenWidth(),(int)SECoreRendering.GetScreenHeight());
		SplashSlices.SetBounds(0,0,(int)SECoreRendering.GetScreenWidth(),(int)SECoreRendering.GetScreenHeight());
		
		SplashSlices.SetSliceDirection(CSESlicedDialog.SliceDirection.Slice_TopToBottomFromLeft);
		SplashSlices.AdoptChild(SplashBack);
		SplashSlices.BringToFront();
		SplashSlices.SetNumberOfSlices(5);
		SplashSlices.PopIn();
        // The dialog expires after 1600 and only then builds the main menu; the splash image is
        // its child and goes with it.
        SplashSlices.SetAutoExpireInterval(ItemSize.SLICES_DELAY);
		
		SplashSlices.SetOnTimerExpire(new SECore.CSEEvent() {
		    public void Process() {
		    	InitializeMainMenu();
		    }
		});
	}
    void CloseSplash1()
    {
        firstRun=false;
        SECore.DestroyGameWindow(splash1);
        splash1 =null;
        InitializeMainMenu();
    }

    void InitializeSplash1()
    {
        splash1 = SECore.CREATE_GAME_WINDOW("splash1",new CSEImage(CSETexture.Get("---deleted")),true);
        splash1.SetBounds(0,0,1024,768);

        splash1.AddHotspot(ItemSize.splash1Rect, new SECore.CSEEvent() {
            public void Process() {
                CloseSplash1();
            }
        });

    }
	
	void SaveAllData() {
		SaveGameData(true,true); //Backup current setup
	}	
	
	void InitializeGraphics() {
		GameLogo = SECore.CREATE_GAME_WINDOW("GameLogo",new CSEImage(),true);
		GameLogo.SetGraphic(CSETexture.Get("graphics/loadingscreen.jpg"));
		GameLogo.SetBounds(0,0,1024,768);
        // The logo is drawn directly, outside the normal frame loop, so something shows on screen
        // while the blocking loads below run.
        TRenderer.GetInstance().BeginDraw(false);
        TRenderer.GetInstance().Begin2d();
        GameLogo.Draw();
        SECoreRendering.Flush();
        // Texture and blend state are reset after the manual flush so the first regular frame does
        // not reuse the state set here.
        SECoreRendering.ChangeTexture();
        SECoreRendering.ChangeBlendMode();
        
        TRenderer.GetInstance().End2d();
        TRenderer.GetInstance().EndDraw(true);

		//Restore any game setup that was saved earlier

		SESound.SetMusicVolume(musicVolume[CurrentPlayerID]);
		SESound.SetSoundVolume(soundVolume[CurrentPlayerID]);
		// Volumes under 5 are treated as off and disable the channel entirely, rather than playing
		// very quietly.
		if(soundVolume[CurrentPlayerID]<5) SESound.EnableSounds(false);
		if(musicVolume[CurrentPlayerID]<5) SESound.EnableMusic(false);		
		
		// WinMusic must already be allocated with at least 7 entries; index 0 is the menu track,
		// also played just below.
		WinMusic[0]="music/menumusic.ogg";
		WinMusic[1]="music/song1.ogg";
		WinMusic[2]="music/song2.ogg";
		WinMusic[3]="music/song3.ogg";
		WinMusic[4]="music/song4.ogg";
		WinMusic[5]="music/song5.ogg";
		WinMusic[6]="music/song6.ogg";
		
		SESound.PlayMusic("music/menumusic.ogg");
		MenuClickSound="sounds/buttonpress.ogg";
		LoadingBar=new CSEImage(CSETexture.Get("graphics/loadingbar.png"),1);
		SECore.AdoptChild(LoadingBar);
		// The bar starts 1 pixel wide and grows as atlas content loads; 117 is kept as its fixed
		// height in OnLoadingProgress.
		LoadingBar.SetBounds(241,620,1,117);
        SECore.ForceDraw();

        loadingStep=1;
		
        // OnLoadingProgress is called back during preloading, so LoadingBar and loadingStep must
        // be set up before this call.
        CSETexture.PreloadAtlasContent(1f/ 80,new SECore.CSEEvent() {
			public void Process() {
	        	OnLoadingProgress();
			};
		});
		particleGraphic = CSETexture.Get("graphics/particle.png");
		starGraphic = CSETexture.Get("graphics/star.png");
		sparksGraphic = CSETexture.Get("graphics/image15.png");
		brightStar = CSETexture.Get("graphics/star3.png");
		
		LoadHighScore();
		LoadCreditsNames("credits.xml");
		
		ArialBig=new CSEFont(); ArialMed=new CSEFont(); ArialSmall=new CSEFont();
		VerdanaBig=new CSEFont(); VerdanaMed=new CSEFont(); VerdanaSmall=new CSEFont();
		OptionsFont=new CSEFont();
		
		ArialBig.Create("fonts/arial_big.fnt");ArialMed.Create("fonts/arial_med.fnt");ArialSmall.Create("fonts/arial_small.fnt");  //Load the fonts once. 
		VerdanaBig.Create("fonts/verdana_big.fnt");VerdanaMed.Create("fonts/verdana_med.fnt");VerdanaSmall.Create("fonts/verdana_small.fnt");
		OptionsFont.Create("fonts/options.fnt");
		CSEAchievements.SetFont(VerdanaMed);
		
		// The reel set must exist before it is disabled below; InitializeReelSet has to stay
		// before that line.
		InitializeDoubleUp2();
		InitializeRoulette();
		InitializeBlackjack();
		InitializeReelSet();
		InitializePaytable();

		reelSet1.Disable(); //So we don't Draw - UNDER the main menu - but are still available...
		// A saved bet of zero or less, as on a first run with all-zero arrays, falls back to a bet
		// of 2.
		if(BetAmount[CurrentPlayerID]<=0) BetAmount[CurrentPlayerID]=2f;
		SessionStartTime[CurrentPlayerID]=TPlatform.GetInstance().Timer();
		SessionRunningTime[CurrentPlayerID]=0;
		
		InitializeMainMenu();
		StartupSlices=true;
		
		AppDelegate.SetOnPauseEvent(new Runnable() {
			@Override
			public void run() {
				SaveAllData();
			}
		});
		AppDelegate.SetOnBackKeyEvent(new Runnable() {
			@Override
			public void run() {
				// The exit is deferred to a later frame through the global event queue instead of
				// running inside the back key callback.
				SECore.RegisterGlobalEvent(new SECore.CSEEvent() {
					@Override
					public void Process() {
						ExitClick();
					}
				}, SECore.FRAME_DELAY, false);
			}
		});
	}
	
	void UpdateNewHighscore() { //Called by the winnings counter when its target changes
		NewScore=true;
	}
	
	void InitializeGameLabels() {
		BetLabel = SECore.CREATE_ORPHAN_GAME_WINDOW("BetLabel",new CSELabel());
		ScoreLabel = SECore.CREATE_ORPHAN_GAME_WINDOW("ScoreLabel",new CSELabel());
		// The counter animates from its current toward its target value; each change of the target
		// marks a new score through UpdateNewHighscore.
		WinningsCounter = SECore.CREATE_ORPHAN_GAME_WINDOW("WinningsCounter",new CSECounter(true));
		AchievementsLabel = new CSELabel();
			
		BetLabel.SetFont(ArialMed,30);
		ScoreLabel.SetFont(ArialMed,30);
		AchievementsLabel.SetFont(ArialMed,30);
		WinningsCounter.SetFont(ArialMed);
		WinningsCounter.SetFontSize(30);
		BetLabel.SetColor(1.0f,0.3725f,0.1607f,0.0117f);
		ScoreLabel.SetColor(1.0f,0.3725f,0.1607f,0.0117f);
		WinningsCounter.SetColor(1.0f,0.3725f,0.1607f,0.0117f);
		AchievementsLabel.SetColor(1.0f,0.3725f,0.1607f,0.0117f);

		BetLabel.SetShadow(true,1.0f,0.5f);
		ScoreLabel.SetShadow(true,1.0f,0.5f);
		WinningsCounter.SetShadow(true,1.0f,0.5f);
		AchievementsLabel.SetShadow(true,1.0f,0.5f);

		BetLabel.SetBoundsRect(ItemSize.BetRect.x1, ItemSize.BetRect.y1,ItemSize.BetRect.x2, ItemSize.BetRect.y2);
		WinningsCounter.SetBoundsRect(ItemSize.WinRect.x1, ItemSize.WinRect.y1,ItemSize.WinRect.x2, ItemSize.WinRect.y2);
		ScoreLabel.SetBoundsRect(ItemSize.BalanceRect.x1, ItemSize.BalanceRect.y1,ItemSize.BalanceRect.x2, ItemSize.BalanceRect.y2);
		AchievementsLabel.SetBoundsRect(ItemSize.AchievementsRect.x1, ItemSize.AchievementsRect.y1,ItemSize.AchievementsRect.x2, ItemSize.AchievementsRect.y2);
		BetLabel.SetCaptionAutoFormat();
		ScoreLabel.SetCaptionAutoFormat();

		BetLabel.SetAlignment(CSEFont.TextAlignment.kHAlignCenter.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
		ScoreLabel.SetAlignment(CSEFont.TextAlignment.kHAlignCenter.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
		WinningsCounter.SetAlignment(CSEFont.TextAlignment.kHAlignCenter.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
        AchievementsLabel.SetAlignment(CSEFont.TextAlignment.kHAlignCenter.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());

		BetLabel.SetCaption(BetAmount[CurrentPlayerID]);
		ScoreLabel.SetCaption(Score[CurrentPlayerID].value);
		AchievementsLabel.SetCaption(""+CSEAchievements.GetAchievementsWon()+"/"+CSEAchievements.GetAchievementCount());
		WinningsCounter.SetCurrentValue(0.0);
		WinningsCounter.SetTargetValue(0.0);
		WinningsCounter.SetOnTargetChanged(new SECore.CSEEvent() {
		    public void Process() {
		    	UpdateNewHighscore();
			}
		});

        FreeGamesBack= SECore.CREATE_GAME_WINDOW("FreeGamesBack",new CSEImage(CSETexture.Get("graphics/gamebg-freegameslabel.png")),true);
        FreeGamesBack.SetBounds(175,0,682,62);
        // The free games banner starts disabled and hidden until free games are running.
        FreeGamesBack.Disable();
        FreeGamesLabel =new CSELabel();
        FreeGamesLabel.SetFont(VerdanaMed,32);
        FreeGamesLabel.SetColor(1,1,1,1);
        FreeGamesLabel.SetBoundsRect(18,11,662,45);
        FreeGamesLabel.SetAlignment(CSEFont.TextAlignment.kHAlignCenter.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
        FreeGamesLabel.SetCaption("");
        FreeGamesBack.AdoptChild(FreeGamesLabel);
	}
	
	/**
	 * The texture is split into patterns of the given height: pattern 0 for normal and mouse-over,
	 * 1 while pressed, 2 when disabled, so the image needs at least three stacked states.
	 */
	void InitializeGameButton(CSEButton button, String image, int height) {
		button.SetGraphic(CSETexture.Get(image));
		button.GetImageSet().SetPatternHeight(height);// - makes the image 'fit'
		button.SetNormalID(0); //Index into dynamic ("Pattern") images...
		button.SetMouseoverID(0);
		button.SetMousedownID(1);
		button.SetDisabledID(2);
	}	

    /**
     * Builds the game screen controls without attaching them to the screen; InitializeGameMenu
     * attaches them and must run after this method.
     */
    void LoadGameScreen()                                // This method loads the in game buttons, which will be shown during the game
    {
        //----- First off, the corner help button ------------------------------------------------------------------------------------------------------------------------------------------
        helpCornerButton = new CSEButton();
        InitializeGameButton(helpCornerButton, "graphics/button-help.png", 24);
        helpCornerButton.SetBounds(-6, 616, 54, 58);
        helpCornerButton.SetonClick(new SECore.CSEEvent() { public void Process() { HelpClick(); } });

        //----- Then the buttons panel at the bottom ---------------------------------------------------------------------------------------------------------------------------------------
        ButtonsImage = new CSEImage(CSETexture.Get("graphics/buttons-back.png"), 0, 0);
        ButtonsImage.SetBounds(0, 694, 1024, 74);

        //----- Now the individual bottom bar buttons ----------------------------------------------------------------------------------------------------                               ---------------------------------------------
        betUpButton = SECore.CREATE_ORPHAN_GAME_WINDOW("betUpButton", new CSEButton());
        betUpButton.SetonClick(new SECore.CSEEvent() { public void Process() { BetUpClick(); } });
        InitializeGameButton(betUpButton, "graphics/buttons-betup.png", 30);
        betDownButton = SECore.CREATE_ORPHAN_GAME_WINDOW("betDownButton", new CSEButton());
        betDownButton.SetonClick(new SECore.CSEEvent() { public void Process() { BetDownClick(); } });
        InitializeGameButton(betDownButton, "graphics/buttons-betdown.png", 30);
        // Runs after both bet buttons exist so their state can match the current bet.
        BetChangeCheck();

        //----- Special Winnings Counter Button ----------------------------------------------------------------------------------------------------                               ---------------------------------------------
        CountWins = SECore.CREATE_ORPHAN_GAME_WINDOW("CountWins", new CSEButton());
        CountWins.SetonClick(new SECore.CSEEvent() { public void Process() { InstaCountWins(); } });

        //----- Gamble / Roulette / Blackjack Buttons ----------------------------------------------------------------------------------------------------                               ---------------------------------------------
        gambleButton = SECore.CREATE_ORPHAN_GAME_WINDOW("gambleButton", new CSEButton());
        gambleButton.SetonClick(new SECore.CSEEvent() { public void Process() { GambleClick(); } });
        InitializeGameButton(gambleButton, "graphics/buttons-gamble.png", 30);
        // The double-up buttons start inactive; ActivateScoreButton turns them on once a win
        // allows it.
        gambleButton.SetActive(false);

        blackjackButton = new CSEButton();
        blackjackButton.SetonClick(new SECore.CSEEvent() { public void Process() { BlackJackClick(); } });
        InitializeGameButton(blackjackButton, "graphics/buttons-blackjack.png", 30);
        blackjackButton.SetActive(false);

        rouletteButton = SECore.CREATE_ORPHAN_GAME_WINDOW("rouletteButton", new CSEButton());
        rouletteButton.SetonClick(new SECore.CSEEvent() { public void Process() { RouletteClick(); } });
        InitializeGameButton(rouletteButton, "graphics/buttons-roulette.png", 30);
        rouletteButton.SetActive(false);

        //----- Quick Autoplay Button ----------------------------------------------------------------------------
        autoplayButton = SECore.CREATE_ORPHAN_GAME_WINDOW("autoplayButton", new CSEButton());
        autoplayButton.SetonClick(new SECore.CSEEvent() { public void Process() { AutoplayClick(); } });
        InitializeGameButton(autoplayButton, "graphics/buttons-autoplay.png", 30);

        //----- The big Spin button ----------------------------------------------------------------------------------------------------                               ---------------------------------------------
        spinButton = SECore.CREATE_ORPHAN_GAME_WINDOW("spinButton", new CSEButton());
        spinButton.SetonClick(new SECore.CSEEvent() { public void Process() { SpinClick(); } });
        InitializeGameButton(spinButton, "graphics/buttons-spin.png", 34);

        //----- The menu, pays and options corner buttons ----------------------------------------------------------------------------------------------------                               ---------------------------------------------
        menuButton = SECore.CREATE_ORPHAN_GAME_WINDOW("quitButton", new CSEButton());
        menuButton.SetonClick(new SECore.CSEEvent() { public void Process() { ExitClick(); } });
        InitializeGameButton(menuButton, "graphics/buttons-menu.png", 44);
        paysButton = new CSEButton();
        paysButton.SetonClick(new SECore.CSEEvent() { public void Process() { PaysClick(); } });
        InitializeGameButton(paysButton, "graphics/buttons-pays.png", 44);
        optsButton = new CSEButton();
        optsButton.SetonClick(new SECore.CSEEvent() { public void Process() { OptionsClick(); } });
        InitializeGameButton(optsButton, "graphics/buttons-opts.png", 44);

        //----- Assigning the bounds to all those buttons and items ----------------------------------------------------------------------------------------
        gambleButton.SetBounds(131, 697, 147, 72);
        blackjackButton.SetBounds(278, 697, 147, 72);
        rouletteButton.SetBounds(425, 697, 147, 72);
        autoplayButton.SetBounds(571, 697, 147, 72);
        betUpButton.SetBounds(800, 697, 81, 72);
        betDownButton.SetBounds(718, 697, 81, 72);
        spinButton.SetBounds(880, 692, 145, 82);
        menuButton.SetBounds(0, 696, 50, 75);
        paysButton.SetBounds(42, 696, 50, 75);
        optsButton.SetBounds(83, 696, 50, 75);
        // The instant-count button covers the win display area so a click there skips the
        // count-up.
        CountWins.SetBoundsRect(ItemSize.WinRect.x1, ItemSize.WinRect.y1, ItemSize.WinRect.x2, ItemSize.WinRect.y2);
    }

    void HideGameRules()
    {
        SESound.PlaySoundFX("sounds/buttonpress.ogg");
        RulesDialog.PopOut();
    }

    /**
     * Runs when a page slide finishes: the new page becomes the fixed background, the arrows are
     * re-enabled only inside pages 1 to 4, and the sliding overlay is destroyed and its reference
     * cleared.
     */
    void UpdateHelpPage()
    {
        RulesDialog.SetOpaque(true);
        prevHelpPage.Enable();
        nextHelpPage.Enable();
        closeHelp.Enable();
        rulesBackground.SetGraphic(CSETexture.Get("graphics/howtoplay-page" + helpPageID + ".jpg"));
        // Page 1 hides the previous arrow and page 4 hides the next arrow, so helpPageID stays
        // within 1 to 4 through the buttons.
        prevHelpPage.SetActive(helpPageID > 1);
        nextHelpPage.SetActive(helpPageID < 4);
        SECore.DestroyGameWindow(rulesTransition);
        rulesTransition = null;
    }

    /**
     * Slides the next page in from the right over the current one. Both arrows are hidden during
     * the slide so a second click cannot start another transition before UpdateHelpPage runs.
     */
    void ShowNextHelpPage()
    {
        SESound.PlaySoundFX("sounds/buttonpress.ogg");
        helpPageID++;
        prevHelpPage.SetActive(false);
        nextHelpPage.SetActive(false);
        rulesTransition = new CSEDialog();
        rulesTransition.SetMovingDirection(CSEDialog.DialogDirection.Dialog_RightToLeft);
        // Starts one screen width to the right, at x = 1024, and moves to x = 0 so it covers the
        // 1024x768 rules screen.
        rulesTransition.SetBounds(1024, 0, 1024, 768);
        rulesTransition.SetTargetCoordinate(0);
        rulesTransition.SetPopupSpeed(38);
        RulesDialog.AdoptChild(rulesTransition);
        CSEImage back = new CSEImage(CSETexture.Get("graphics/howtoplay-page" + helpPageID + ".jpg"), 0, 0, false);
        back.SetBounds(0, 0, 1024, 768);
        rulesTransition.AdoptChild(back);
        rulesTransition.SetOnTransitionEnd(new SECore.CSEEvent() { public void Process() { UpdateHelpPage(); } });
        rulesTransition.PopIn();
    }

    /**
     * Mirror of ShowNextHelpPage: it moves back one page and slides in from the left, starting at
     * x = -1024.
     */
    void ShowPrevHelpPage()
    {
        SESound.PlaySoundFX("sounds/buttonpress.ogg");
        helpPageID--;
        prevHelpPage.SetActive(false);
        nextHelpPage.SetActive(false);
        rulesTransition = new CSEDialog();
        rulesTransition.SetMovingDirection(CSEDialog.DialogDirection.Dialog_LeftToRight);
        rulesTransition.SetBounds(-1024, 0, 1024, 768);
        rulesTransition.SetTargetCoordinate(0);
        rulesTransition.SetPopupSpeed(38);
        RulesDialog.AdoptChild(rulesTransition);
        CSEImage back = new CSEImage(CSETexture.Get("graphics/howtoplay-page" + helpPageID + ".jpg"), 0, 0, false);
        back.SetBounds(0, 0, 1024, 768);
        rulesTransition.AdoptChild(back);
        rulesTransition.SetOnTransitionEnd(new SECore.CSEEvent() { public void Process() { UpdateHelpPage(); } });
        rulesTransition.PopIn();
    }

    void HelpClick()
    {
        // Only builds the rules dialog when it is not already attached, so a second click while
        // the help is open does nothing.
        if (!SECore.IsChild(RulesDialog))
        {
            helpPageID = 0;
            RulesDialog = SECore.CREATE_GAME_WINDOW("RulesDialog", new CSESlicedDialog(), true);
            RulesDialog.SetBecomeOpaque(true);
            rulesBackground = new CSEImage();
            rulesBackground.SetBounds(0, 0, 1024, 768);
            RulesDialog.SetSliceDirection(CSESlicedDialog.SliceDirection.Slice_TopToBottomFromLeft);
            RulesDialog.SetBounds(0, 0, 1024, 768);
            RulesDialog.AdoptChild(rulesBackground);
            closeHelp = new CSEButton(CSETexture.Get("graphics/button-close-wide.png"));
            INIT_OPTIONS_BUTTON(closeHelp, ItemSize.OPTIONS_BUTTON_HEIGHT);
            closeHelp.SetBounds(410, 699, 156, 54);
            closeHelp.SetonClick(new SECore.CSEEvent() { public void Process() { HideGameRules(); } });
            RulesDialog.AdoptChild(closeHelp);
            prevHelpPage = new CSEButton(CSETexture.Get("graphics/button-previouspage.png"));
            prevHelpPage.GetImageSet().SetPatternHeight(23);
            prevHelpPage.SetDisabledID(2);
            prevHelpPage.SetNormalID(0);
            prevHelpPage.SetMouseoverID(0);
            prevHelpPage.SetMousedownID(1);
            prevHelpPage.SetBounds(16, 699, 156, 54);
            prevHelpPage.SetonClick(new SECore.CSEEvent() { public void Process() { ShowPrevHelpPage(); } });
            RulesDialog.AdoptChild(prevHelpPage);
            nextHelpPage = new CSEButton(CSETexture.Get("graphics/button-nextpage.png"));
            nextHelpPage.GetImageSet().SetPatternHeight(23);
            nextHelpPage.SetDisabledID(2);
            nextHelpPage.SetNormalID(0);
            nextHelpPage.SetMouseoverID(0);
            nextHelpPage.SetMousedownID(1);
            nextHelpPage.SetBounds(168, 699, 156, 54);
            nextHelpPage.SetonClick(new SECore.CSEEvent() { public void Process() { ShowNextHelpPage(); } });
            RulesDialog.AdoptChild(nextHelpPage);
            // Page buttons and close stay disabled until the first slide-in finishes;
            // UpdateHelpPage enables them again in the transition end event.
            prevHelpPage.SetActive(false);
            prevHelpPage.Disable();
            nextHelpPage.Disable();
            closeHelp.Disable();
            // The page counter starts at 0 and ShowNextHelpPage increments it before loading, so
            // the first page shown is page 1.
            ShowNextHelpPage();
        }
    }

    /**
     * Expects LoadGameScreen and the label setup to have run already, since every control attached
     * here must already exist. The game timer is created here, so its tick handler starts only
     * after this call.
     */
    void InitializeGameMenu()             // This adds the actual game menu elements to the window
    {
        //----- Add the game panels ---------------------------------------------------------------------------------------------------------------
        SECore.AdoptChild(ButtonsImage);
        SECore.AdoptChild(betUpButton);
        SECore.AdoptChild(betDownButton);
        SECore.AdoptChild(gambleButton);
        SECore.AdoptChild(blackjackButton);
        SECore.AdoptChild(rouletteButton);
        SECore.AdoptChild(autoplayButton);
        SECore.AdoptChild(spinButton);
        SECore.AdoptChild(menuButton);
        SECore.AdoptChild(paysButton);
        SECore.AdoptChild(optsButton);
        SECore.AdoptChild(AchievementsLabel);
        SECore.AdoptChild(BetLabel);
        SECore.AdoptChild(WinningsCounter);
        SECore.AdoptChild(ScoreLabel);
        SECore.AdoptChild(helpCornerButton);

        //----- All the events the controller has to listen for -----------------------------
        GameTimer = new CSETimer();
        GameTimer.SetOnTickEvent(new SECore.CSEEvent() { public void Process() { GameTimerTick(); } });
        SECore.AdoptChild(GameTimer);
    }

    /**
     * Saves the options before the screen pops out. The screen is set to delete itself once the
     * pop-out ends, and the field is cleared so nothing touches it afterwards.
     */
    void HideOptionsScreen()
    {
        SESound.PlaySoundFX("sounds/buttonpress.ogg");
        SaveGameData(false, true);
        OptionsScreen.PopOut();
        OptionsScreen.FadeBackground(0.85f, 1);
        OptionsScreen.SetAutoDelete(true);
        OptionsScreen.SetModal(true);
        OptionsScreen = null;
    }

    void WinCounterOnClick()
    {
        SESound.PlaySoundFX("sounds/buttonpress.ogg");
        winCounterOn[CurrentPlayerID] = WinCounterOn.GetChecked();
    }

    /**
     * Reel layout changes are refused while a spin is running. Unchecking this box switches to the
     * 6-reel layout, so the three layout boxes always keep exactly one choice.
     */
    void Play5ReelClick()
    {
        if (!reelSet1.IsEnabled() || !reelSet1.Running())
        {
            SESound.PlaySoundFX("sounds/buttonpress.ogg");
            if (Play5Reel.GetChecked())
            {
                Set5Reels();
                reelCount[CurrentPlayerID] = 5;
                Play6Reel.SetChecked(false);
                Play6x4.SetChecked(false);
            }
            else
            {
                Play6Reel.SetChecked(true);
                Play6x4.SetChecked(false);
                Play6ReelClick();
            }
        }
    }

    /**
     * Same rule as Play5ReelClick: unchecking 6 reels falls back to 5 reels, and the two handlers
     * call each other only from the else branches, which set the other box checked first, so the
     * chain stops there.
     */
    void Play6ReelClick()
    {
        if (!reelSet1.IsEnabled() || !reelSet1.Running())
        {
            SESound.PlaySoundFX("sounds/buttonpress.ogg");
            if (Play6Reel.GetChecked())
            {
                Set6Reels();
                reelCount[CurrentPlayerID] = 6;
                Play5Reel.SetChecked(false);
                Play6x4.SetChecked(false);
            }
            else
            {
                Play5Reel.SetChecked(true);
                Play6x4.SetChecked(false);
                Play5ReelClick();
            }
        }
    }

    /**
     * The 6x4 layout is only available after 30 achievements. It is stored as reel count 7, and
     * unchecking it falls back to 5 reels.
     */
    void Play6x4Click()
    {
        if (CSEAchievements.GetAchievementsWon() >= 30)
        {
            if (!reelSet1.IsEnabled() || !reelSet1.Running())
            {
                SESound.PlaySoundFX("sounds/buttonpress.ogg");
                if (Play6x4.GetChecked())
                {
                    Set6x4();
                    reelCount[CurrentPlayerID] = 7;
                    Play5Reel.SetChecked(false);
                    Play6Reel.SetChecked(false);
                }
                else
                {
                    Play5Reel.SetChecked(true);
                    Play6Reel.SetChecked(false);
                    Play5ReelClick();
                }
            }
        }
    }

    /**
     * Any state other than 25 checked counts as 50 paylines, so ActivePaylines is always 25 or 50.
     */
    void UpdateActivePaylines()
    {
        if (Play25Paylines.GetChecked())
        {
            ActivePaylines[CurrentPlayerID] = 25;
            Enable25Paylines();
        }
        else
        {
            ActivePaylines[CurrentPlayerID] = 50;
            Enable50Paylines();
        }
    }

    /**
     * Payline choice is locked until 30 achievements. The two payline boxes are always set to
     * opposite states.
     */
    void Play25PaylinesClick()
    {
        if (CSEAchievements.GetAchievementsWon() >= 30)
        {
            SESound.PlaySoundFX("sounds/buttonpress.ogg");
            Play50Paylines.SetChecked(!Play25Paylines.GetChecked());
            UpdateActivePaylines();
        }
    }

    void Play50PaylinesClick()
    {
        if (CSEAchievements.GetAchievementsWon() >= 30)
        {
            SESound.PlaySoundFX("sounds/buttonpress.ogg");
            Play25Paylines.SetChecked(!Play50Paylines.GetChecked());
            UpdateActivePaylines();
        }
    }

    /**
     * Turning MaxiCash on turns MaxiCash Online off. The jackpot counter background is shown only
     * while some MaxiCash mode is on and no feature is running, and only when the reels are
     * enabled. The free games background is disabled in both branches.
     */
    void PlayMaxicashClick()
    {
        SESound.PlaySoundFX("sounds/buttonpress.ogg");
        playMaxiCash[CurrentPlayerID] = PlayMaxicash.GetChecked();
        if (playMaxiCash[CurrentPlayerID])
            playMaxiCashOnline[CurrentPlayerID] = false;
        if (reelSet1.IsEnabled())
        {
            if ((!playMaxiCash[CurrentPlayerID] && !playMaxiCashOnline[CurrentPlayerID]) || FeatureActive)
            {
                FreeGamesBack.Disable();
                jackpotCounterBack.Disable();
            }
            else
            {
                FreeGamesBack.Disable();
                jackpotCounterBack.Enable();
            }
        }
    }

    /**
     * Jumps the winnings count-up straight to its final value when the win area is clicked.
     */
    void InstaCountWins()
    {
        WinningsCounter.SetCurrentValue(WinningsCounter.GetTargetValue());
    }

    void ResetStatsClick()
    {
        SESound.PlaySoundFX("sounds/buttonpress.ogg");
        SessionSpendings[CurrentPlayerID] = 0;
        SessionWins[CurrentPlayerID] = 0;
        FeaturesPlayed[CurrentPlayerID] = 0;
        LastFeatureSpins[CurrentPlayerID] = 0;
        // Clears all 20 high score slots in rows 0, 1 and 2 whatever CurrentPlayerID is, so
        // PlayerHighScores must hold at least three rows of at least 20 entries each.
        for (int i = 0; i < 20; i++)
            PlayerHighScores[0][i] = PlayerHighScores[1][i] = PlayerHighScores[2][i] = 0;
        DoubleupsWon[CurrentPlayerID].value = DoubleupsLost[CurrentPlayerID].value = 0;
        LargestWin[CurrentPlayerID] = LargestFeatureWin[CurrentPlayerID] = 0;
        AverageFeatureSpins[CurrentPlayerID] = 0;
        // Clears the bets of the first three high score rows, matching the three rows cleared
        // above; PlayerHighScoreBet needs at least three entries.
        PlayerHighScoreBet[0] = PlayerHighScoreBet[1] = PlayerHighScoreBet[2] = 0;
        // The score label is only rewritten while the main menu timer is not attached, so a reset
        // made from the main menu leaves the label untouched.
        if (!SECore.IsChild(MainMenuTimer))
            ScoreLabel.SetCaption("500.0");
    }

    void ResetBankClick()
    {
        // Moves the current score back into the bank before resetting it, then takes the fresh
        // 2000 out again, so BankBalance keeps tracking net money lent to the player. Example:
        // balance -1000 and score 350 gives -650, then -2650 after the new 2000 is drawn.
        BankBalance[CurrentPlayerID] += Score[CurrentPlayerID].value;
        Score[CurrentPlayerID].value = 2000;
        BankBalance[CurrentPlayerID] -= Score[CurrentPlayerID].value;
        if (!SECore.IsChild(MainMenuTimer))
            ScoreLabel.SetCaption(Score[CurrentPlayerID].value);
        SESound.PlaySoundFX("sounds/buttonpress.ogg");
        SESound.PlaySoundFX("sounds/borrowcash.ogg");
    }

    /**
     * The gamble, roulette and blackjack buttons are activated only when the reels are enabled and
     * enableButtons is set; otherwise their state is left as it was.
     */
    void ActivateScoreButton()
    {
        if (reelSet1.IsEnabled() && enableButtons)
        {
            rouletteButton.SetActive();
            gambleButton.SetActive();
            blackjackButton.SetActive();
        }
    }
  
  void TriggerFeature()
  {
	ActivateFeature = true;
  }
  
  void TriggerReelstripsFeature()
  {
    // Each trigger sets the spin count; the reel-strips feature gives 5 spins with 10 wilds per
    // spin.
    RemainingSpins = 5; // five spins with the reels stripped
	WildsPerSpin = 10;
	BonusWildSpins = 0;
		
	InitializeReelstripsFeature();
  }
  
  void TriggerPandamoneyium()
  {
	RemainingSpins = 10;
	ActivatePandamoneyium = true;
	
	
	MultiReelsets = true;
	LinkedReelsets = true;
	
	// Clearing first stops reels piling up across repeated triggers; reels 1 to 4 are used.
	DynamiteReels.clear();
	DynamiteReels.add(1);
	DynamiteReels.add(2);
	DynamiteReels.add(3);
	DynamiteReels.add(4);
  }
  
  void mActivateLogoRays()
  {
	  // Alpha starts at 0.01 rather than 0 so that UpdateLogoRays does not treat the rays as faded
	  // out, and deleteRays is cleared so they are not hidden before they brighten again.
	  menuLogoRays.Enable();
	  menuLogoRays.SetFlashing(true, 0.01f);
	  menuLogoRays.SetAlpha(0.01f);
	  deleteRays = false;
  }
  
  void UpdateLogoRays()
  {
	// Used to turn off menu logo rays once they've faded out and appear again a random time in future
	
	if (menuLogoRays.GetAlpha() == 1.0f)
	  deleteRays = true;
	
	// Once the rays reach full alpha they are marked for removal; when they have faded back to
	// zero they are hidden and brought back after 6000 to 16000 ms (6000 plus a random value up to
	// 10000).
	if (menuLogoRays.GetAlpha() == 0.0f && deleteRays)
	{
	  menuLogoRays.Disable();
	  // The event is registered with false as its last argument and fires once, calling
	  // mActivateLogoRays, which starts the next cycle.
	  SECore.RegisterGlobalEvent(new SECore.FncPointer<ActivateLogoRays>() {}.GetInstance(),
		  (int)(6000.0f + SECore.RANDOM(10000.0f)), false);
	}
  }
  
  void CloseSplash2()
  {
	  // Used to close out the second splash screen
	  
	  splash2.SetOpaque(false);
	  
	  MainMenuTimer.Enable();
	  
	  // The splash is made non-opaque and the menu timer restarted before it is destroyed, and the
	  // field is cleared so it is not reused.
	  SECore.DestroyGameWindow(splash2);
	  splash2 = null;
  }
  
  void ShowSplash2()
  {
	  splash2 = SECore.CREATE_GAME_WINDOW("splash2", new CSEImage(CSETexture.Get("---deleted")), true);
	  splash2.SetBounds(0,0,1024,768);
	  splash2.AddHotspot(ItemSize.splash2Rect, new SECore.CSEEvent() { public void Process() { CloseSplash2(); } });
	  splash2.SetOpaque(true);
	  MainMenuTimer.Disable();
  }
  
  void CREATE_DUST(int x_pos, int y_pos, CSEFireworks dust)
  {
	  
    TPoint pos = new TPoint( x_pos,y_pos);
    
    CSEEmitter emitter = dust.GenerateExplosion(new TVec2(pos.x, pos.y), 50.0f,
      CSETexture.Get("graphics/sandstorm.png"));
    emitter.SetParticleSpin(0.5f);
    
    emitter.SetParticleColor(1.0f, 0.35f, 0.21f, 0.18f);
    emitter.SetParticleColorVariation(0.0f, 0.0f, 0.0f, 0.0f);
    
    emitter.SetPower(1.0f);
    emitter.SetParticleLifetime(1000.0f);
    emitter.SetParticleSizeIncrease(2.5f);
    
    emitter.SetMaxParticles(10);
    emitter.SetBurstCount(10);
    emitter.SetSingleShot(true);
    
    emitter.SetLifetime(50000.0f);	
  }
  
  void mAddSparkle()
  {
	// Add a newly generated sparkle
	if ((int)SECore.RANDOM(100.0f) == 0)
	{
	  CSEFireworks sparkle = new CSEFireworks( );
	  SECore.AdoptChild(sparkle);
	  
	  CSEEmitter star = sparkle.GenerateStar(361.0f +
		  SECore.RANDOM(310.0f), 155.0f + SECore.RANDOM(131.0f),
		  15.0f, CSETexture.Get("graphics/star3.png") );
	  
	  star.SetParticleLifetime(1500.0f);
	  star.SetParticleLifetimeVariation(25.0f);
	  star.SetParticleSizeIncrease(1.25f);
	  star.SetParticleSpin(2.0f);
	  star.SetSingleShot(true);
	}
	
	if ((int)SECore.RANDOM(1000.0f) == 0)
	{
	  // A 1-in-1000 chance per call to reverse the panda animation by flipping the sign of its
	  // speed.
	  menuPandaLeft.SetAnimationSpeed(-menuPandaLeft.GetAnimationSpeed());
	}
	
	if ((int)SECore.RANDOM(1000.0f) == 0)
	{
	  menuPandaRight.SetAnimationSpeed(-menuPandaRight.GetAnimationSpeed());
	}
  }
  
  void RemoveWindow(TWindow window, Object screen)
  {
	// Destroys the window unless it is one of the persistent game windows
	if ((!SECore.IsChild(RouletteDialog) || !RouletteDialog.Equals(window))
		&& (!SECore.IsChild(DoubleUpDialog) || !DoubleUpDialog.Equals(window))
		&& (!SECore.IsChild(BlackjackDialog) || !BlackjackDialog.Equals(window))
		&& (!SECore.IsChild(PaytableDialog) || !PaytableDialog.Equals(window))
		&& (!SECore.IsChild(reelSet1) || !reelSet1.Equals(window)) && !SECore.GlobalTimer.Equals(window))
	{
	  SECore.DestroyGameWindow(window);
	}
  }
  
  void AddMenuButtons()
  {
    // Create the main menu buttons

  	// Play button
    playButton = new CSEButton();
    
    playButton.SetBounds(393,303,222,43);
    
    playButton.SetonClick(new SECore.CSEEvent() {public void Process() {PlayClick();}});
    
    // Options button
    optionsButton = new CSEButton();
    
    optionsButton.SetBounds(393,383,222,43);
    
    optionsButton.SetonClick(new SECore.CSEEvent() {public void Process() {OptionsClick();}});
    
    // High scores button
    highScoresButton = new CSEButton();
    
    highScoresButton.SetBounds(393,463,222,43);
    
    highScoresButton.SetonClick(new SECore.CSEEvent() {public void Process() {HighScoresClick();}});
    
    // Paytable button, shows the achievements
    paytableButton = new CSEButton();
        
    paytableButton.SetBounds(393,543,222,43);
    
    paytableButton.SetonClick(new SECore.CSEEvent() {public void Process() {TriggerAchievements();}});
    
    // Game Help button
    helpButton = new CSEButton();
    
    helpButton.SetBounds(393,623,222,43);
    
    helpButton.SetonClick(new SECore.CSEEvent() {public void Process() {HelpClick();}});
    
    try
    {
    	versionLabel = new CSELabel("");
    	versionLabel.SetFont(VerdanaMed, 23);
    	// Any Error thrown while building the label is caught and the label is set to null, so
    	// later code has to allow for versionLabel being null.
    	versionLabel.SetBounds(10.0f,SECoreRendering.GetScreenHeight() - 30.0f,128.0f,37.0f);
    	versionLabel.SetAlignment(CSEFont.Text_AlignLeft);
    	versionLabel.SetCaption(ItemSize.GAME_VERSION);
                
    	SECore.AdoptChild(versionLabel);
    }
    catch (Error e)
    {
    	versionLabel = null;
    }      
          
    SECore.AdoptChild(playButton, true);
    
    SECore.AdoptChild(optionsButton, true);
    
    SECore.AdoptChild(highScoresButton, true);
    
    SECore.AdoptChild(helpButton, true);
    
    SECore.AdoptChild(paytableButton, true);
  }
  
  void LoadOptionsData()
  {
	  // Names get a default first, so the early returns below still leave every slot named.
	  for (int i = 0; i < MAX_PLAYERS; ++i)
		  PlayerName[i] = "Player";
	  
	  TXmlNode root = new TXmlNode();

	  if (root.ParseGameFile(ItemSize.OPTIONS_FILE) == false)
	  {
		  return;
	  }
	  
	  TXmlNode options = root.GetChild("xml");
	  
	  if (options == null)
		  return;
	  
	  options.ResetChildren();
	  int playerID = 0;	  
	  
	  // At most 10 player entries are read, matching the 10 slots of every per-player array; extra
	  // entries are ignored.
	  while (playerID < MAX_PLAYERS)
	  {
		  TXmlNode child = options.GetNextChild();
		  if (child == null)
			  break;
		  
		  // GetName() is compared by content, so any child named player counts as a player.
		  if ("player".equals(child.GetName()))
		  {
			  PlayerName[playerID] = child.GetAttribute("name");
			  // Each attribute goes through Integer.valueOf, so a missing or non-numeric attribute
			  // throws and aborts the load; players already read keep their values, the rest keep
			  // the defaults.
			  reelCount[playerID] = Integer.valueOf(child.GetAttribute("reels"));
			  soundVolume[playerID] = Integer.valueOf(child.GetAttribute("sound"));
			  musicVolume[playerID] = Integer.valueOf(child.GetAttribute("music"));
			  FeatureTimerInterval[playerID] = Integer.valueOf(child.GetAttribute("autoplayTimer"));
			  fullScreen[playerID] = Integer.valueOf(child.GetAttribute("fullScreen")) == 1;
			  ultraFastMode[playerID] = Integer.valueOf(child.GetAttribute("ultraFast")) == 1;
			  playGeneralSounds[playerID] = Integer.valueOf(child.GetAttribute("generalSounds")) == 1;
			  playWinMusic[playerID] = Integer.valueOf(child.GetAttribute("winMusic")) == 1;
			  playFeatureMusic[playerID] = Integer.valueOf(child.GetAttribute("featureMusic")) == 1;
			  playVoiceovers[playerID] = Integer.valueOf(child.GetAttribute("voiceovers")) == 1;
			  playScatterLand[playerID] = Integer.valueOf(child.GetAttribute("scatterLand")) == 1;
			  winCounterOn[playerID] = Integer.valueOf(child.GetAttribute("winCounter")) == 1;
			  autoplayOffAfterFeature[playerID] = Integer.valueOf(child.GetAttribute("autoplayAfterFeature")) == 1;
			  
			  // PayLevel is one shared value, so each player entry overwrites it and the last
			  // player read decides the pay level.
			  ItemSize.PayLevel = Integer.valueOf(child.GetAttribute("payLevel"));
			  ActivePaylines[playerID] = Integer.valueOf(child.GetAttribute("activePaylines"));
			  playMaxiCash[playerID] = Integer.valueOf(child.GetAttribute("maxiCash")) == 1;
			  playMaxiCashOnline[playerID] = Integer.valueOf(child.GetAttribute("maxiCashOnline")) == 1;
			  
			  achievedState[playerID] = Long.valueOf(child.GetAttribute("achieved"));

			  ++playerID;
		  }
	  }
	  
	  // Sounds and music are only re-enabled once the file parsed; a missing or unreadable file
	  // returns before this point.
	  SESound.EnableSounds(true);
	  SESound.EnableMusic(true);
  }
  
  void SaveOptionsData()
  {
	  TXmlNode options = new TXmlNode();
	 
	  // The live achievement state is copied into the current player's slot before writing, so the
	  // file holds progress made this session.
	  achievedState[CurrentPlayerID] = CSEAchievements.GetAchievementsState();
	  
	  for (int playerID = 0; playerID < MAX_PLAYERS; ++playerID)
      {
	      TXmlNode child = options.CreateChild("player");
	      child.SetAttribute("name", PlayerName[playerID]);
	      child.SetAttribute("reels", String.valueOf(reelCount[playerID]));
	      child.SetAttribute("sound", String.valueOf(soundVolume[playerID]));
	      child.SetAttribute("music", String.valueOf(musicVolume[playerID]));
	      child.SetAttribute("autoplayTimer", String.valueOf(FeatureTimerInterval[playerID]));
	      child.SetAttribute("fullScreen", fullScreen[playerID] ? "1" : "0");
	      child.SetAttribute("ultraFast", ultraFastMode[playerID] ? "1" : "0");
	      child.SetAttribute("generalSounds", playGeneralSounds[playerID] ? "1" : "0");
	      child.SetAttribute("winMusic", playWinMusic[playerID] ? "1" : "0");
	      child.SetAttribute("featureMusic", playFeatureMusic[playerID] ? "1" : "0");
	      child.SetAttribute("voiceovers", playVoiceovers[playerID] ? "1" : "0");
	      child.SetAttribute("scatterLand", playScatterLand[playerID] ? "1" : "0");
	      child.SetAttribute("winCounter", winCounterOn[playerID] ? "1" : "0");
	      child.SetAttribute("autoplayAfterFeature", autoplayOffAfterFeature[playerID] ? "1" : "0");
	      // Every player entry is written with the same shared PayLevel.
	      child.SetAttribute("payLevel", String.valueOf(ItemSize.PayLevel));
	      child.SetAttribute("activePaylines", String.valueOf(ActivePaylines[playerID]));
	      child.SetAttribute("maxiCash", playMaxiCash[playerID] ? "1" : "0");
	      child.SetAttribute("maxiCashOnline", playMaxiCashOnline[playerID] ? "1" : "0");
	      child.SetAttribute("achieved", String.valueOf(achievedState[playerID]));
      }
	  
	  
      try
      {
	      // Mode 0 on openFileOutput is Android's private mode, which replaces any existing file
	      // rather than appending to it.
	      FileOutputStream file = AppView.GetInstance().getContext()
		      .openFileOutput(ItemSize.OPTIONS_FILE, 0);
  
	      PrintWriter f = new PrintWriter(file);
	      f.write(options.AsString());
	      f.close();
	      file.close();
      }
      catch (Exception e)
      {
	      AppDelegate.LogMessage("Couldn't save options data");
	      AppDelegate.LogError(e.getMessage());
      }
  }
  
  void ExitGame()
  {
	  AppDelegate.GetInstance().finish();
	  return;
  }
  
  void MusicVolumeOnClick()
  {
	// (BUTTON) User changed the music volume
	musicVolume[ CurrentPlayerID] = MusicVolume.GetPosition();
	SESound.SetMusicVolume( musicVolume[CurrentPlayerID] );
	
	// Volumes under 5 switch music off entirely instead of playing it very quietly.
	if (musicVolume[CurrentPlayerID] < 5)
	{
		SESound.EnableMusic(false);
	}
	else
	{
		SESound.EnableMusic(true);
		
		// A live MainMenuTimer shows the title screen is up; during a feature the feature track is
		// started after it, so the feature music wins.
		if (SECore.IsChild(MainMenuTimer))
		{
			SESound.PlayMusic("music/menumusic.ogg");
		}
		
		if (FeatureActive)
	    {
	      SESound.PlayMusic("music/featuremusic.ogg");
	    }
	}
  }
  
  void SoundVolumeOnClick()
  {
	// (BUTTON) User changed the sound effects volume
	soundVolume[ CurrentPlayerID] = SoundVolume.GetPosition();
	
	SESound.SetSoundVolume( soundVolume[CurrentPlayerID] );
	
	// Same cut-off as the music volume: under 5 turns sound effects off.
	if (soundVolume[CurrentPlayerID] < 5)
	{
		SESound.EnableSounds(false);
	}
	else
	{
		SESound.EnableSounds(true);
	}
  }
  
  void UpdatePayoutSettings()
  {
	  // Update symbol game value etc to match options settings
	  BetAmount[CurrentPlayerID] = Math.min(BetAmount[CurrentPlayerID], ItemSize.MaxBet[ItemSize.PayLevel]);
	  
	  // Reel limits are only changed outside the menu, and not during a feature, so an active
	  // feature keeps its own symbol limits.
	  if (SECore.IsChild(MainMenuTimer) == false)
	  {
		  BetChangeCheck();	  	
		  
		  if (FeatureActive == false)
		  {
				// Symbol 5 is capped by the level's MaxScatters per reel and symbol 8 by
				// MaxWildcards overall.
				reelSet1.SetSymbolMaxShows(5, ItemSize.MaxScatters[ItemSize.PayLevel]);
				reelSet1.SetSymbolMaxShows(8, ItemSize.MaxWildcards[ItemSize.PayLevel]);
		  }
	  }	  
  }
  
  void LowPayoutOnClick()
  {
	// (BUTTON) User selected low payout option
	SESound.PlaySoundFX("sounds/buttonpress.ogg"); 	
	
	// Show that correct option is set
	ItemSize.PayLevel = 0;
	LowPayout.SetChecked(true);
	MediumPayout.SetChecked(false);
	DreamPayout.SetChecked(false);	
	
	// Change symbol payouts etc
	UpdatePayoutSettings();
  }

  void MediumPayoutOnClick()
  {
	// (BUTTON) User selected medium payout option
	SESound.PlaySoundFX("sounds/buttonpress.ogg"); 	
	
	// Show selected options
	ItemSize.PayLevel = 1;
	LowPayout.SetChecked(false);
    MediumPayout.SetChecked(true);
    DreamPayout.SetChecked(false);   
    
    // Update symbol game values etc
    UpdatePayoutSettings();
  }
  
  void DreamPayoutOnClick()
  {
	// The dream payout only responds after 20 or more achievements; below that the click does
	// nothing at all, not even a sound.
	if (CSEAchievements.GetAchievementsWon() >= 20)  
	{
	  // (BUTTON) User selected high payout option
	  SESound.PlaySoundFX("sounds/buttonpress.ogg"); 	
	
	  // Show selected options
	  ItemSize.PayLevel = 2;
	  LowPayout.SetChecked(false);
      MediumPayout.SetChecked(false);
      DreamPayout.SetChecked(true);   
    
      // Update symbol game values etc
      UpdatePayoutSettings();
	}
  }
  
  void InitLockedOptions()
  {
	  // Adds images to Play6x4 and DreamPayout options - beyond achievement 30 and 20 respectively
	  
	  CSETexture lockedTex = CSETexture.Get("graphics/options-item-locked.png");
	  
	  Play6x4Locked = new CSEImage(lockedTex);
	  Play6x4Locked.SetBounds(706, 424, 165, 75);
	  
	  DreamPayoutLocked = new CSEImage(lockedTex);
	  DreamPayoutLocked.SetBounds(728, 213, 165, 75);
	  
	  OptionsScreen.AdoptChild(Play6x4Locked);
	  OptionsScreen.AdoptChild(DreamPayoutLocked);

	  // These thresholds (20 and 30 achievements) must match the checks that gate the options
	  // themselves, so the lock images hide at the same point the options unlock.
	  if (CSEAchievements.GetAchievementsWon() >= 20)
	  {
		DreamPayoutLocked.Disable();
	  }
	  
	  if (CSEAchievements.GetAchievementsWon() >= 30)
	  {
		Play6x4Locked.Disable();  		  
	  }
  }
  
  void SetOptionScreenValues()
  {

	// Set the options screen to show the current settings for the player
	
	WinCounterOn.SetChecked( winCounterOn[CurrentPlayerID] );
    Play5Reel.SetChecked( reelCount[CurrentPlayerID] == 5 );
    Play6Reel.SetChecked( reelCount[CurrentPlayerID] == 6 );
    // A reelCount of 7 stands for the 6x4 grid, not seven reels.
    Play6x4.SetChecked( reelCount[CurrentPlayerID] == 7 );      
    Play25Paylines.SetChecked( ActivePaylines[CurrentPlayerID] == 25);
    Play50Paylines.SetChecked( ActivePaylines[CurrentPlayerID] == 50);
    PlayMaxicash.SetChecked( playMaxiCash[CurrentPlayerID] );
    
    // The reel count cannot be changed while a feature runs; the 6x4 option is not disabled here.
    if (FeatureActive)
    {
      Play5Reel.Disable();
      Play6Reel.Disable();
    }
    else
    {
      Play5Reel.Enable();
      Play6Reel.Enable();  
    }    
     
    MusicVolume.SetPosition( musicVolume[CurrentPlayerID] );
    SoundVolume.SetPosition( soundVolume[CurrentPlayerID] );
    
    // All three are cleared first so that only one stays checked; a PayLevel outside 0 to 2 leaves
    // none checked.
    LowPayout.SetChecked( false );
    MediumPayout.SetChecked( false );
    DreamPayout.SetChecked( false ); 
    
    switch (ItemSize.PayLevel)
    {
      case 0:				     
    	LowPayout.SetChecked( true );
        break;
    
      case 1:
    	MediumPayout.SetChecked( true );
        break;
        
      case 2:
    	DreamPayout.SetChecked( true ); 
        break;   
        
      default:
        break;
    }
  }

	/**
	 * Adds the logo rays window and starts the sparkle and ray events. It is reached only when the
	 * logo scale-in ends.
	 */
	void AddLogoSparkle() {
		// Sparkles repeat every frame. The logo rays fire once, after a random delay of 1000 to
		// 2000.
		SECore.RegisterGlobalEvent(new SECore.FncPointer<AddSparkle>(){}.GetInstance(), SECore.FRAME_DELAY, true);
		
		menuLogoRays = SECore.CREATE_GAME_WINDOW("menuLogoRays", new CSEImage(CSETexture.Get("graphics/raylogo.png"), 0, 0, false), true);
		menuLogoRays.SetBounds(0, 0, 1024, 768);
		menuLogoRays.Disable();
		menuLogoRays.SetOnPaint(new SECore.CSEEvent() {
			public void Process() {
				UpdateLogoRays();
			}
		});
		
		SECore.RegisterGlobalEvent(new SECore.FncPointer<ActivateLogoRays>(){}.GetInstance(), (int)(SECore.RANDOM(1000.0f) + 1000.0f), false);
	}
	
	void StartPandaDance() {
		SESound.PlaySoundFX("sounds/menu-pandaland.ogg");
		menuPandaLeft.SetAnimation(true, true, false);
		menuPandaRight.SetAnimation(true, true, false);
	}
	
	void AddButtonsDust() {
		CSEFireworks dust = new CSEFireworks();
		SECore.AdoptChild(dust);
		dust.SetWindowDepth(menuClouds);
		
		// Dust is emitted in three columns at five heights under the landed buttons. The sums only
		// give the final y values: 324, 404, 484, 564 and 644.
		CREATE_DUST(404, 647 - 323, dust);
		CREATE_DUST(504, 647 - 323, dust);
		CREATE_DUST(604, 647 - 323, dust);
		CREATE_DUST(404, 567 - 163, dust);
		CREATE_DUST(504, 567 - 163, dust);
		CREATE_DUST(604, 567 - 163, dust);
		CREATE_DUST(404, 487 - 3, dust);
		CREATE_DUST(504, 487 - 3, dust);
		CREATE_DUST(604, 487 - 3, dust);
		CREATE_DUST(404, 407 + 157, dust);
		CREATE_DUST(504, 407 + 157, dust);
		CREATE_DUST(604, 407 + 157, dust);
		CREATE_DUST(404, 327 + 317, dust);
		CREATE_DUST(504, 327 + 317, dust);
		CREATE_DUST(604, 327 + 317, dust);
		
		// The logo is created after the dust so that it is layered above it.
		menuLogo = SECore.CREATE_GAME_WINDOW("menuLogo", new CSEImage(CSETexture.Get("graphics/menu-logo.png"), 0, 0, false), true);
		menuLogo.SetBounds(-119, -528, 1263, 860);
		// The logo shrinks from an oversized rectangle to its resting place. When that finishes,
		// the sparkles and rays are added.
		menuLogo.SetScaling(new TRect(-119, -528, 1263, 860), new TRect(249, -4, 505, 344), 40.0f);
		menuLogo.FadeIn(0.075f);
		menuLogo.SetOnTransformationEnd(new SECore.CSEEvent() {
			public void Process() {
				AddLogoSparkle();
			} });
		
		menuPandaLeft = SECore.CREATE_GAME_WINDOW("menuPandaLeft", new CSEImage(CSETexture.Get("graphics/dancingpanda.png"), 102, 96, false), true);
		menuPandaLeft.SetBounds(54, -238, 221, 229);
		menuPandaLeft.SetScaling(new TRect(54, -238, 221, 229), new TRect(54, 222, 221, 229), 40.0f);
		menuPandaLeft.SetOnTransformationEnd(new SECore.CSEEvent() {
			public void Process() {
				StartPandaDance();
			} });
		menuPandaRight = SECore.CREATE_GAME_WINDOW("menuPandaRight", new CSEImage(CSETexture.Get("graphics/dancingpanda.png"), 102, 96, false), true);
		menuPandaRight.SetBounds(744, -316, 221, 229);
		menuPandaRight.SetScaling(new TRect(744, -316, 221, 229), new TRect(744, 144, 221, 229), 40.0f);
		
		// random dance direction for each panda
		menuPandaLeft.SetAnimationSpeed(((int) SECore.RANDOM(100) % 2 == 1) ? (7.0f / 80.0f) : (-7.0f / 80.0f));
		menuPandaRight.SetAnimationSpeed(((int) SECore.RANDOM(100) % 2 == 1) ? (7.0f / 80.0f) : (-7.0f / 80.0f));
		menuPandaLeft.SetCurrentFrame(SECore.RANDOM(menuPandaLeft.GetAnimation().GetPatternCount()));
		menuPandaRight.SetCurrentFrame(SECore.RANDOM(menuPandaRight.GetAnimation().GetPatternCount()));
		
		AddMenuButtons();
	}
	
	void AddMenuButtonsImage() {
		SESound.PlaySoundFX("sounds/menu-buttonsland.ogg");
		
		menuButtons = SECore.CREATE_GAME_WINDOW("menuButtons", new CSEImage(CSETexture.Get("graphics/menuscreen-buttons.png"), 0, 0, false), true);
		menuButtons.SetBounds(120, -65, 778, 988);
		menuButtons.SetScaling(new TRect(120, -65, 778, 988), new TRect(353, 291, 311, 395), 35.0f);
		menuButtons.FadeIn(0.075f);
		menuButtons.SetOnTransformationEnd(new SECore.CSEEvent() {
			public void Process() {
				AddButtonsDust();
			} });
	}
	
	/**
	 * Moves the cloud left from where it is now until it is off screen, then calls loopEvent so
	 * later passes can restart from the right edge.
	 */
	void InitialMove(CSEImage cloud, SECore.CSEEvent loopEvent, float speed) {
		CSEShape shape = new CSEShape();
		// The first pass starts from the cloud's current position once its scale-in has finished,
		// rather than from the screen edge.
		TVec2 start = new TVec2(cloud.GetWindowPos().x + cloud.GetWindowWidth() * 0.5f, cloud.GetWindowPos().y + cloud.GetWindowHeight());
		TVec2 end = new TVec2(cloud.GetWindowWidth() * -0.5f, cloud.GetWindowPos().y + cloud.GetWindowHeight());
		shape.AddSegment(new SECore.fSegment(start, end));
		cloud.SetTrajectory(shape, false);

		// Trajectory speed is a fraction of the path per step, so the pixel speed is divided by
		// the path length. Example: a start at x 900 and an end at x -182 give a length of 1082,
		// so a speed of 1.0 moves about 1/1082 of the path each step.
		cloud.SetTrajectorySpeed(speed / (start.x - end.x));
		// The step callback swaps in the looping path. LoopMove clears it again so the loop is
		// installed only once.
		cloud.SetOnTrajectoryStep(loopEvent);
		cloud.SetTrajectoryOffset(0.0f);
	}
	
	void LoopMove(CSEImage cloud, float speed) {
		CSEShape shape = new CSEShape();
		// Later passes start half a width past the right edge of the 1024-wide screen and end half
		// a width past the left edge, so the cloud is fully hidden at both ends of the path.
		TVec2 start = new TVec2(1024 + cloud.GetWindowWidth() * 0.5f, cloud.GetWindowPos().y + cloud.GetWindowHeight());
		TVec2 end = new TVec2(cloud.GetWindowWidth() * -0.5f, cloud.GetWindowPos().y + cloud.GetWindowHeight());
		shape.AddSegment(new SECore.fSegment(start, end));
		cloud.SetTrajectory(shape, false);
		cloud.SetOnTrajectoryStep(null);

		cloud.SetTrajectorySpeed(speed / (start.x - end.x));
	}
	
	// after the first pass, each cloud restarts from the right edge of the screen
	void LoopCloud2() { LoopMove(cloud2, CLOUD2_SPEED); }
	void MoveCloud2() { InitialMove(cloud2, new SECore.CSEEvent() { public void Process() { LoopCloud2(); } }, CLOUD2_SPEED); }
	void LoopCloud3() { LoopMove(cloud3, CLOUD3_SPEED); }
	void MoveCloud3() { InitialMove(cloud3, new SECore.CSEEvent() { public void Process() { LoopCloud3(); } }, CLOUD3_SPEED); }
	void LoopCloud5() { LoopMove(cloud5, CLOUD5_SPEED); }
	void MoveCloud5() { InitialMove(cloud5, new SECore.CSEEvent() { public void Process() { LoopCloud5(); } }, CLOUD5_SPEED); }
	void LoopCloud6() { LoopMove(cloud6, CLOUD6_SPEED); }
	void MoveCloud6() { InitialMove(cloud6, new SECore.CSEEvent() { public void Process() { LoopCloud6(); } }, CLOUD6_SPEED); }
	
	void AddMenuElements() {
		cloud1 = SECore.CREATE_GAME_WINDOW("cloud1", new CSEImage(CSETexture.Get("graphics/menu-clouds1.png"), 0, 0, false), true);
		cloud1.SetBounds(1327, 226, 330, 222);
		cloud1.SetScaling(new TRect(1327, 226, 330, 222), new TRect(942, 189, 165, 111), 50.0f);

		cloud2 = SECore.CREATE_GAME_WINDOW("cloud2", new CSEImage(CSETexture.Get("graphics/menu-clouds2.png"), 0, 0, false), true);
		cloud2.SetBounds(1061, 634 - 1000, 728, 430);
		cloud2.SetScaling(new TRect(1061, 634 - 1000, 728, 430), new TRect(809, -107, 364, 215), 60.0f);
		cloud2.SetOnTransformationEnd(new SECore.CSEEvent() { public void Process() { MoveCloud2(); } });

		cloud3 = SECore.CREATE_GAME_WINDOW("cloud3", new CSEImage(CSETexture.Get("graphics/menu-clouds3.png"), 0, 0, false), true);
		cloud3.SetBounds(-511, 320, 704, 350);
		cloud3.SetScaling(new TRect(-511, 320, 704, 350), new TRect(-253 + 276, 1088 - 852, 352, 175), 40.0f);
		cloud3.SetOnTransformationEnd(new SECore.CSEEvent() { public void Process() { MoveCloud3(); } });

		cloud4 = SECore.CREATE_GAME_WINDOW("cloud4", new CSEImage(CSETexture.Get("graphics/menu-clouds4.png"), 0, 0, false), true);
		cloud4.SetBounds(-675, -200, 510, 472);
		cloud4.SetScaling(new TRect(-675, -200, 510, 472), new TRect(-59, -24, 255, 236), 60.0f);

		cloud5 = SECore.CREATE_GAME_WINDOW("cloud5", new CSEImage(CSETexture.Get("graphics/menu-clouds5.png"), 0, 0, false), true);
		cloud5.SetBounds(711, -28, 576, 312);
		cloud5.SetScaling(new TRect(711, -28, 576, 312), new TRect(634, 62, 288, 156), 65.0f);
		cloud5.SetOnTransformationEnd(new SECore.CSEEvent() { public void Process() { MoveCloud5(); } });

		cloud6 = SECore.CREATE_GAME_WINDOW("cloud6", new CSEImage(CSETexture.Get("graphics/menu-clouds6.png"), 0, 0, false), true);
		cloud6.SetBounds(791, 332, 568, 270);
		cloud6.SetScaling(new TRect(791, 332, 568, 270), new TRect(1930 - 1256, 1000 - 758, 284, 135), 40.0f);
		cloud6.SetOnTransformationEnd(new SECore.CSEEvent() { public void Process() { MoveCloud6(); } });

		// Add the rocks
		menuRocks = SECore.CREATE_GAME_WINDOW("menuRocks", new CSEImage(CSETexture.Get("graphics/menu-front.png"), 0, 0, false), true);
		menuRocks.SetBounds(-768, -242, 2560, 1340);
		menuRocks.SetScaling(new TRect(-768, -242, 2560, 1340), new TRect(0, 228, 1024, 536), 75.0f);

		menuClouds = SECore.CREATE_GAME_WINDOW("menuClouds", new CSEImage(CSETexture.Get("graphics/menu-clouds.png"), 0, 0, false), true);
		menuClouds.SetBounds(-768, 229, 2560, 1095);
		menuClouds.SetScaling(new TRect(-768, 229, 2560, 1095), new TRect(0, 416, 1024, 438), 85.0f);
		// The menu intro cascades: the clouds landing trigger the buttons, the buttons trigger the
		// dust and logo, and the logo triggers the sparkles.
		menuClouds.SetOnTransformationEnd(new SECore.CSEEvent() {
			public void Process() {
				AddMenuButtonsImage();
			} }); // call for the same type of cascaded animation for the buttons
	}
	
	void InitializeMainMenu() {
		SECore.ResetActivityTimer();
		
		// The loading screen's windows are destroyed and their fields cleared before the menu is
		// built.
		SECore.DestroyGameWindow(GameLogo); GameLogo = null;
		SECore.DestroyGameWindow(LoadingBar); LoadingBar = null;

		background = SECore.CREATE_ORPHAN_GAME_WINDOW("background", new CSEImage(CSETexture.Get("graphics/menu-background.png")));
		background.SetBounds(-1024, -768, 3072, 2304);
		// The background is created orphaned and then adopted with the second argument set, unlike
		// the other menu windows.
		SECore.AdoptChild(background, true);
		background.SetScaling(new TRect(-1024, -768, 3072, 2304), new TRect(0, 0, 1024, 768), 40.0f);
		
		BackgroundFadeImage = SECore.CREATE_ORPHAN_GAME_WINDOW("BackgroundFadeImage", new CSEImage(null, 0, 0, false));
		BackgroundFadeImage.SetBounds(0, 0, 1024, 768);
		BackgroundFadeDialog = new CSEDialog();
		BackgroundFadeDialog.SetBounds(0, 0, 1024, 768);
		BackgroundFadeDialog.SetFadeSpeed(0.03f);
		SECore.AdoptChild(BackgroundFadeDialog);
		BackgroundFadeDialog.AdoptChild(BackgroundFadeImage);
		
		AddMenuElements();
		
		int DialogWidth = 512;
		int DialogHeight = 128;
		PauseDialog = SECore.CREATE_GAME_WINDOW("PauseDialog", new CSEDialog(), true);
		// Shifting right by one halves the value, which centres the dialog. Example: (1024-512)>>1
		// = 256 and (768-128)>>1 = 320.
		PauseDialog.SetBounds((1024 - DialogWidth) >> 1, (768 - DialogHeight) >> 1, DialogWidth, DialogHeight);
		
		PauseBack = SECore.CREATE_GAME_WINDOW("PauseBack", new CSEImage(), true);
		PauseBack.SetBounds(0, 0, DialogWidth, DialogHeight);
		PauseBack.SetColor(1.0f, 1.0f, 1.0f, 1.0f);
		// The background rect gives the same centred area as the dialog, as left, top, right and
		// bottom: 256, 320, 768, 448.
		PauseBack.SetBackgroundRect(new TRect((1024 - DialogWidth) >> 1, (768 - DialogHeight) >> 1, (1024 + DialogWidth) >> 1, (768 + DialogHeight) >> 1));
		PauseBack.SetBackgroundColor(0.6f, 0.0f, 0.0f, 0.0f);
		
		PauseLabel = SECore.CREATE_GAME_WINDOW("PauseLabel", new CSELabel(), true);
		PauseLabel.SetFont(VerdanaMed, 64);
		PauseLabel.SetBounds(0, 0, DialogWidth, 77);
		PauseLabel.SetAlignment(CSEFont.TextAlignment.kVAlignCenter.getValue() | CSEFont.TextAlignment.kHAlignCenter.getValue());
		PauseLabel.SetCaption(SECore.GET_STRING("pauseTitle"));
		PauseLabel.SetColor(1.0f, 1.0f, 1.0f, 1.0f);
		PauseLabel.SetCaptionAutoFormat(false);
		
		PauseText = SECore.CREATE_GAME_WINDOW("PauseText", new CSELabel(), true);
		PauseText.SetFont(VerdanaMed, 24);
		PauseText.SetBounds(0, 64, DialogWidth, 64);
		PauseText.SetAlignment(CSEFont.TextAlignment.kVAlignCenter.getValue() | CSEFont.TextAlignment.kHAlignCenter.getValue());
		PauseText.SetCaption(SECore.GET_STRING("pauseText"));
		PauseText.SetColor(1.0f, 1.0f, 1.0f, 1.0f);
		PauseText.SetCaptionAutoFormat(false);
		
		PauseBack.AdoptChild(PauseLabel);
		PauseBack.AdoptChild(PauseText);
		PauseDialog.AdoptChild(PauseBack);
		// The pause dialog is built once here and left disabled until it is needed.
		PauseDialog.Disable();
		
		ShowMainMenu();
		
		SESound.PlaySoundFX("sounds/title-glow.ogg");
		
		// If the sliced dialog is still attached, it is raised above the newly created menu
		// windows.
		if(SECore.IsChild(SlicedDialog)) SlicedDialog.BringToFront();
	}
	/**
	 * Saves the player's progress, stops all sound and events, tears down the game windows and
	 * state, then rebuilds the main menu.
	 */
	void ReturnToMainMenu() {
		// Save before switching the game state
		if(FeatureActive) AverageFeatureSpins[CurrentPlayerID] = (AverageFeatureSpins[CurrentPlayerID] * (FeaturesPlayed[CurrentPlayerID] - 1) + CurrentFeatureSpins) / FeaturesPlayed[CurrentPlayerID];
		// Winnings are banked into the score and session total and then zeroed before saving, so
		// the same amount is never counted twice if this method runs again.
		Score[CurrentPlayerID].value += Winnings.value;
		SessionWins[CurrentPlayerID] += Winnings.value;
		Winnings.value = 0;
		SaveGameData(true, true);
		
		// Make sure we have no timers or processes running in the background when we can't see/access them
		SECore.EmptyGlobalEvents();
		
		SESound.StopAllMusic();
		SESound.StopAllSounds();
		RouletteDialog.Disable();
		DoubleUpDialog.Disable();
		BlackjackDialog.Disable();
		JackpotWeb.ClearUpdateEvents();
		
		// Remove all windows except those to be cached/persistent
		CSEWindowSpider Spider = new CSEWindowSpider();
		Spider.Caller = TPlatform.GetInstance().GetWindowManager().GetScreen();
		Spider.OnProcess = new SECore.CSEWindowEvent() {
			public void Process(TWindow window, Object param) { RemoveWindow(window, param); } };
		TPlatform.GetInstance().GetWindowManager().GetScreen().ForEachChild(Spider, false);
		
		// Nullify references to the bonus animations
		scatterOverlay = null;
		wildcardOverlay = null;
		dynamiteBack = null;
		dynamiteAnim = null;
		
		// Clean up temporary game objects
		reelSet1.Disable();
		FeatureActive = false;
		ActivateFeature = false;
		ActivatePandamoneyium = false;
		ActivateReelstrips = false;
		LinkedReelsets = false;
		MultiReelsets = false;
		MysticSpins = false;
		GameTimer = null;
		MultiplierLabel = null;
		validPaylines.clear();
		StatsScreen = null;
		ShortcutsScreen = null;
		HighScores = null;
		// Textures are flushed only after every window using them has been removed, and before the
		// menu reloads its own images.
		TTexture.Flush(0.0);
		
		// The menu is rebuilt last, after all game state has been reset.
		InitializeMainMenu();
	}

    
	/**
	 * Builds the four symbol overlay animations from 120x107 frames, stops feature music and any
	 * sounds, starts the menu music, then starts the menu timer and a two-second fade-in dialog.
	 */
	void ShowMainMenu() 
	{

		wildcardOverlay = new CSEAnimation();
        wildcardOverlay.SetImage(CSETexture.Get("graphics/wildcard.png"));
        wildcardOverlay.SetPatternWidth(ItemSize.WILD_ITEM_WIDTH);
        wildcardOverlay.SetPatternHeight(ItemSize.WILD_ITEM_HEIGHT);
        
        scatterOverlay = new CSEAnimation();
        scatterOverlay.SetImage(CSETexture.Get("graphics/scatter.png"));
        scatterOverlay.SetPatternWidth(120.0f);
        scatterOverlay.SetPatternHeight(107.0f);
        
        dynamiteBack = new CSEAnimation();
        dynamiteBack.SetImage(CSETexture.Get("graphics/dynamite.png"));
        dynamiteBack.SetPatternWidth(120.0f);
        dynamiteBack.SetPatternHeight(107.0f);
        
        dynamiteAnim = new CSEAnimation();
        dynamiteAnim.SetImage(CSETexture.Get("graphics/dynamite-anim.png"));
        dynamiteAnim.SetPatternWidth(120.0f);
        dynamiteAnim.SetPatternHeight(107.0f);
        
        // Both feature tracks are stopped by name before the menu track starts, so returning from
        // a feature never layers two tracks.
        SESound.StopMusic("music/feature1.ogg");
        SESound.StopMusic("music/feature2.ogg");

        String menuMusic = "music/menumusic.ogg";
        
        SESound.StopAllSounds();
        
        SESound.PlayMusic(menuMusic);
        
		// The timer is adopted by SECore so it receives ticks; each tick goes to
		// MainMenuTimerTick.
		MainMenuTimer = new CSETimer();
		MainMenuTimer.SetOnTickEvent(new SECore.CSEEvent()
		{
			@Override public void Process() 
			{
				MainMenuTimerTick();
			}
			
		});
		
		SECore.AdoptChild(MainMenuTimer);
		
		CSEDialog MenuFadeIn = new CSEDialog();
		MenuFadeIn.SetBounds(0, 0, 1024, 768);
		SECore.AdoptChild(MenuFadeIn);
		MenuFadeIn.FadeBackground(0.0f, 1.0f);
		// The fade-in dialog removes itself after 2000 ms, so no field keeps a reference to it.
		MenuFadeIn.SetAutoExpireInterval(2000);
		
		StartupSlices = false;
	}
	
	/**
	 * Rebuilds the paytable from scratch. Any existing paytable dialog is destroyed first, so
	 * calling this again does not leave a second dialog behind.
	 */
	void InitializePaytable()
	{
		SECore.DestroyGameWindow(PaytableDialog);
		PaytableDialog = null;

		Paytable = new CSEPaytable();
		Paytable.SetReelSet(reelSet1);
		Paytable.SetBackgroundImage(CSETexture.Get("graphics/paytable.jpg"));
		
        Paytable.SetFont(VerdanaMed, 22.0f, new TColor32((byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF));
        Paytable.SetSymbolSize(128, 128);
        Paytable.SetHotspot(0.0f, 0.0f, 0.0f, 0.0f);
        
        CSEButton close = new CSEButton(CSETexture.Get("graphics/button-close-wide.png"));
        INIT_OPTIONS_BUTTON(close, ItemSize.OPTIONS_BUTTON_HEIGHT);
        close.SetBounds(434, 690, 156, 54);
        close.SetonClick(new SECore.CSEEvent() 
        {
			@Override
			public void Process() 
			{
				RemovePaytable();
			}
        });
        
        PaytableDialog = SECore.CREATE_GAME_WINDOW("PaytableDialog", new CSEDialog(), true);
        
        PaytableDialog.SetBecomeOpaque(true);
        // The dialog starts at y 768, one full screen below the visible area, and slides up
        // because of the bottom-to-top direction.
        PaytableDialog.SetBounds(0, 768, 1024, 768);
        PaytableDialog.SetPopupSpeed(45);
        PaytableDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_BottomToTop);
        
        // Each call places one reel symbol index at a screen position on the 1024x768 paytable
        // background.
        Paytable.SetSymbol(6, 714, 342, false, CSEFont.Text_AlignRight);
        Paytable.SetSymbol(0, 714, 532, false, CSEFont.Text_AlignRight);
        Paytable.SetSymbol(12, 714, 173, false, CSEFont.Text_AlignRight);
        
        Paytable.SetSymbol(2, 388, 532, false, CSEFont.Text_AlignRight);
        Paytable.SetSymbol(4, 63, 532, false, CSEFont.Text_AlignRight);
        Paytable.SetSymbol(7, 388, 342, false, CSEFont.Text_AlignRight);
        Paytable.SetSymbol(10, 63, 342, false, CSEFont.Text_AlignRight);
        
        Paytable.SetSymbol(5, 389, 147, false, CSEFont.Text_AlignRight);
        Paytable.SetSymbol(8, 59, 147, false, CSEFont.Text_AlignRight);
        
        PaytableDialog.AdoptChild(Paytable);
        PaytableDialog.AdoptChild(close);
        
        CSEImage scatter = new CSEImage(CSETexture.Get("graphics/scatter.png"), 120, 107, false);
        scatter.SetBounds(361, 119, 175, 175);
        scatter.SetAnimation(true);
        scatter.SetAnimationSpeed(0.2f);
        PaytableDialog.AdoptChild(scatter);
        
        CSEImage wildcard = new CSEImage(CSETexture.Get("graphics/wildcard.png"), ItemSize.WILD_ITEM_WIDTH, ItemSize.WILD_ITEM_HEIGHT, false);
        wildcard.SetBounds(23, 113, 184, 184);
        wildcard.SetAnimation(true);
        wildcard.SetAnimationSpeed(0.17f);
        PaytableDialog.AdoptChild(wildcard);
		
        // The paytable stays hidden until something enables it.
        PaytableDialog.Disable();
	}
	
	/**
	 * Called on every won gamble. The counter only rises, so from the fifth win on achievement 45
	 * is queued again on each win, and from the tenth win on so is 46.
	 */
	void CheckGamblesWon()
	{
		doubleUpWon++;
		
		if (doubleUpWon >= 5)
		{
			CSEAchievements.QueueAchievement(45);
		}
		
		if (doubleUpWon >= 10)
		{
			CSEAchievements.QueueAchievement(46);
		}
		
		// Ratios compare the new winnings with the amount recorded at the previous gamble. Only
		// the highest tier reached is queued. For example, with oldWins 10 and winnings 80 the
		// ratio is 8, so only 50 is queued; winnings 40 give ratio 4 and queue 49.
		if (Winnings.value / oldWins >= 8)
		{
			CSEAchievements.QueueAchievement(50);
		}
		else if (Winnings.value / oldWins >= 4)
		{
			CSEAchievements.QueueAchievement(49);
		}
		else if (Winnings.value / oldWins >= 2)
		{
			CSEAchievements.QueueAchievement(48);
		}

		// Stores the base for the next gamble's ratio, so consecutive doubles are measured step by
		// step and not against the first stake.
		oldWins = Winnings.value;
	}

    void InitializeDoubleUp2() 
    {
	 	DoubleUpDialog = new CSEDialog();
        // Starts one screen above the view and slides down into place.
        DoubleUpDialog.SetBounds(0, -768, 1024, 768);
        DoubleUpDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
        DoubleUpDialog.SetPopupSpeed(45);
        DoubleUpDialog.SetBecomeOpaque(true);
        DoubleUpDialog.Disable();
        
        DoubleUp = new CSEDouble2(true, 1.0f);
        DoubleUp.SetFont(VerdanaMed, 24.0f);
        DoubleUp.SetOnDisableEvent(new SECore.CSEEvent()
        {
			@Override public void Process() 
			{
				DisableDoubleUp();
			}
        });
        
        DoubleUp.SetOnGambleWon(new SECore.CSEEvent()
		{
			@Override public void Process() 
			{
				CheckGamblesWon();
			}
		});
        
        // The win and loss counters are the shared LongPtr objects of the player current at init
        // time. Later changes to CurrentPlayerID do not rebind them.
        DoubleUp.SetWinTrackingVariables(DoubleupsWon[CurrentPlayerID], DoubleupsLost[CurrentPlayerID]);
        DoubleUp.SetGambledAmountPosition(535, 713);

		SECore.AdoptChild(DoubleUpDialog);
		DoubleUpDialog.AdoptChild(DoubleUp);
		DoubleUpDialog.Disable();
    }

    /**
     * Last step of the roulette voice chain: zero counts as even by the modulo test, but the chain
     * never reaches here for zero.
     */
    void PlayRouletteOddEven()
    {
    	if (Roulette.GetLastNumber() % 2  == 0)
		{
			SESound.PlaySoundFX("sounds/voice/even.ogg");
		}
		else
		{
			SESound.PlaySoundFX("sounds/voice/odd.ogg");
		}
    }

    /**
     * Second step of the chain. Colour 0 is announced as red and any other value as black, then
     * parity follows one second later.
     */
    void PlayRouletteColor()
    {
		if (Roulette.GetLastColor() == 0)
		{
			SESound.PlaySoundFX("sounds/voice/red.ogg");
		}
		else
		{
			SESound.PlaySoundFX("sounds/voice/black.ogg");
		}
		
		SECore.RegisterGlobalEvent(new SECore.CSEEvent()
		{
			@Override public void Process() 
			{
				PlayRouletteOddEven();
			}
		}, 1000, false);
    }

    /**
     * First step of the chain: the number is announced at once, the colour after 1000 ms and the
     * parity after another 1000 ms. Zero gets only its number.
     */
    void PlayRouletteSounds()
    {
    	// The voiceover setting is checked once here. Later steps of an already started chain
    	// still play if it changes meanwhile.
    	if (playVoiceovers[CurrentPlayerID] == false)
    		return;
    	
		SESound.PlaySoundFX("sounds/voice/" + Roulette.GetLastNumber() + ".ogg");

		if (Roulette.GetLastNumber() > 0)
		{
			SECore.RegisterGlobalEvent(new SECore.CSEEvent()
			{
				@Override public void Process() 
				{
					PlayRouletteColor();
				}
			}, 1000, false);
		}
    }
    
    void OnRouletteWin()
	{
		// A ratio of 36 or more over the previous winnings queues achievement 39.
		if (Winnings.value / oldWins >= 36)
		{
			CSEAchievements.QueueAchievement(39);
		}
	}
    
	/**
	 * Besides the roulette, this method loads the saved statistics, because they follow the
	 * roulette results in the same file.
	 */
	void InitializeRoulette() 
    {
		// Read the saved scores
		try
		{
			scoreFile = new DataInputStream(AppView.GetInstance().getContext().openFileInput(ItemSize.DATA_FILE));
		}
		catch (Exception e)
		{
			// A missing or unreadable file leaves all statistics at their initial values.
			scoreFile = null;
		}
		
        Roulette = new CSERealRoulette(true, 0.5f);
        Roulette.SetBounds(0, 0, 1024, 768);
        Roulette.SetOnSpinEnd(new SECore.CSEEvent() 
		{
			@Override public void Process() 
			{
				PlayRouletteSounds();
			}
		});

        Roulette.SetFont(VerdanaMed);
        Roulette.SetBigFont(VerdanaBig);

        Roulette.SetOnDisableEvent(new SECore.CSEEvent()
        {
			@Override public void Process() 
			{
				DisableRoulette();
			}
        });
        
        Roulette.SetOnWinEvent(new SECore.CSEEvent()
		{
			@Override public void Process() 
			{
				OnRouletteWin();
			}
		});
		
        Roulette.SetWinTrackingVariables(DoubleupsWon[CurrentPlayerID], DoubleupsLost[CurrentPlayerID]);

        if (scoreFile != null)
        {
        	try
        	{
        		// The file layout is positional: roulette results first, then each array in this
        		// exact order, then the jackpot and the PIN. Array lengths decide how many values
        		// are read, so reordering these lines or resizing an array changes the format.
        		if (Roulette.LoadResultsFromFile(scoreFile))
        		{
        			int i;
        			
        			for (i = 0; i < GamesPlayed.length; i++) GamesPlayed[i] = scoreFile.readLong();
        			for (i = 0; i < FeaturesPlayed.length; i++) FeaturesPlayed[i] = scoreFile.readLong();
        			for (i = 0; i < AverageFeatureSpins.length; i++) AverageFeatureSpins[i] = scoreFile.readLong();
        			for (i = 0; i < LastFeatureSpins.length; i++) LastFeatureSpins[i] = scoreFile.readLong();
        			for (i = 0; i < HistoricalWin.length; i++) HistoricalWin[i] = scoreFile.readFloat();
        			// Reads into the existing LongPtr objects rather than replacing them, so game
        			// objects that already hold these references see the loaded values.
        			for (i = 0; i < DoubleupsWon.length; i++) DoubleupsWon[i].value = scoreFile.readLong();
        			for (i = 0; i < DoubleupsLost.length; i++) DoubleupsLost[i].value = scoreFile.readLong();
        			for (i = 0; i < LargestWin.length; i++) LargestWin[i] = scoreFile.readFloat();
        			for (i = 0; i < LargestFeatureWin.length; i++) LargestFeatureWin[i] = scoreFile.readFloat();
        			for (i = 0; i < BetAmount.length; i++) BetAmount[i] = scoreFile.readFloat();
        			
        			PandaJackpot = scoreFile.readFloat();

        			GAME_PIN = scoreFile.readInt();
        		}
        	

				scoreFile.close();

        	}
        	catch (Exception e)
        	{
        	}
        }
        
        RouletteDialog = new CSEDialog();
        RouletteDialog.SetBecomeOpaque(true);
        RouletteDialog.SetBounds(0, -768, 1024, 768);
        RouletteDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
        RouletteDialog.SetPopupSpeed(35);
        
        SECore.AdoptChild(RouletteDialog);
        RouletteDialog.AdoptChild(Roulette);
        RouletteDialog.Disable();
    }
	
	void OnBlackjackWin()
	{
		// Only a two-card 21 counts; three or more cards adding to 21 do not.
		if (Blackjack.GetPlayerTotal() == 21 && Blackjack.GetPlayerCards() == 2)
		{
			CSEAchievements.QueueAchievement(53);
		}
	}

    void InitializeBlackjack() 
    {
    	Blackjack = new CSEBlackjack(true, 1.0f);
        Blackjack.SetBounds(0, 0, 1024, 768);
        Blackjack.SetFont(VerdanaMed, VerdanaMed, 32.0f);
        Blackjack.SetOnDisableEvent(new SECore.CSEEvent()
        {
			@Override public void Process() 
			{
				DisableBlackjack();
			}
		});
        
        Blackjack.SetOnWinEvent(new SECore.CSEEvent()
        {
			@Override public void Process() 
			{
				OnBlackjackWin();
			}
		});
        
        Blackjack.SetWinTrackingVariables(DoubleupsWon[CurrentPlayerID], DoubleupsLost[CurrentPlayerID]);
        // Sound flags are copied at init for the player current at init time.
        Blackjack.SetPlaySounds(playGeneralSounds[CurrentPlayerID]);
        Blackjack.SetPlayVoiceovers(playVoiceovers[CurrentPlayerID]);
        Blackjack.Disable();
        
        BlackjackDialog = new CSEDialog();
        BlackjackDialog.SetBounds(0, -768, 1024, 768);
        BlackjackDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
        BlackjackDialog.SetPopupSpeed(45);
        
		SECore.AdoptChild(BlackjackDialog);
		BlackjackDialog.AdoptChild(Blackjack);
		BlackjackDialog.Disable();
    }
    
    void ActivateFade()
    {
    	fadeEffect = new CSEScreenFade();
    	SECore.AdoptChild(fadeEffect);
    }
    
    /**
     * Hit-tests the 13 left buttons. Areas are built as x, y, width, height and then turned into
     * corner coordinates by adding the origin. For example, with buttonsScale 1 and a button y of
     * 100, the area is 0,100 to 47,142. The first match wins.
     */
    void CheckLeftPaylineButtons(TPoint mousePos, boolean handled)
    {
        // No highlighting while the spin button is inactive or a feature is running.
        if (spinButton.IsActive() == false || FeatureActive == true)
                return;

        for (int i = 0; i < 13; i++)
        {
                TRect area = new TRect(0, PaylineButtonsArea[i].y * buttonsScale, 47 * buttonsScale, 42 * buttonsScale);
                area.x2 += area.x1;
                area.y2 += area.y1;

                if (area.Contains(mousePos) == true)
                {
                        reelSet1.NoHighlights();
                        // Buttons map to payline numbers through Paylines, not by button index.
                        reelSet1.HighlightPayline(Paylines[i]);
                        return;
                }
        }
    }

    void CheckRightPaylineButtons(TPoint mousePos, boolean handled)
    {
        if (spinButton.IsActive() == false || FeatureActive == true)
                return;

        // Buttons 13 to 25 form the right column, with the same local x range as the left column.
        for (int i = 13; i < 26; i++)
        {
                TRect area = new TRect(0, PaylineButtonsArea[i].y * buttonsScale, 47 * buttonsScale, 42 * buttonsScale);
                area.x2 += area.x1;
                area.y2 += area.y1;

                if (area.Contains(mousePos) == true)
                {
                        reelSet1.NoHighlights();
                        reelSet1.HighlightPayline(Paylines[i]);
                        return;
                }
        }
    }

    void InitializePaylineButtons() 
    {
        CSETexture buttons = CSETexture.Get("graphics/25paylines.png");

        int i;

        // Setup left buttons
        for (i = 0; i < 13; i++)
        {
                // Screen bounds are scaled by buttonsScale and offset 110 down. The sub-rect stays
                // in unscaled texture pixels, in rows 42 pixels tall.
                PaylineButtons[i] = SECore.CREATE_GAME_WINDOW(
                	"PaylineButtons["+i+"]", 
                	new CSEImage(buttons, 0, 0, false), 
                	true);
                
                PaylineButtons[i].SetBounds(27.0f, 110 + PaylineButtonsArea[i].y * buttonsScale, 47 * buttonsScale, 42 * buttonsScale);
                // The left column uses texture x 0 to 47.
                PaylineButtons[i].SetSubRect(true, 0.0f, PaylineButtonsArea[i].y, 47.0f, PaylineButtonsArea[i].y + 42);
        }

        // Setup right buttons
        for (i = 13; i < 26; i++)
        {
                PaylineButtons[i] = SECore.CREATE_GAME_WINDOW(
                	"PaylineButtons["+i+"]",
                	new CSEImage(buttons, 0, 0, false), 
                	true);
                
                PaylineButtons[i].SetBounds(960.0f, 110 + PaylineButtonsArea[i].y * buttonsScale, 47 * buttonsScale, 42 * buttonsScale);
                // The right column uses texture x 47 to 94 of the same image.
                PaylineButtons[i].SetSubRect(true, 47.0f, PaylineButtonsArea[i].y, 47.0f + 47.0f, PaylineButtonsArea[i].y + 42);
        }

        leftButtons = new CSEButton();
        // One invisible button covers each column, 550 unscaled pixels tall, and forwards clicks
        // for the per-button hit test.
        leftButtons.SetBounds(27.0f, 110.0f, 47 * buttonsScale, 550 * buttonsScale);
        leftButtons.SetonMouseDown(new SECore.CSEMouseEvent() 
        {
			@Override public void Process(TPoint p, boolean handled) 
			{
				CheckLeftPaylineButtons(p, handled);
			}
        });

        rightButtons = new CSEButton();
        rightButtons.SetBounds(960.0f, 110.0f, 47 * buttonsScale, 550 * buttonsScale);
        rightButtons.SetonMouseDown(new SECore.CSEMouseEvent()
        {
			@Override public void Process(TPoint p, boolean handled) 
			{
				CheckRightPaylineButtons(p, handled);
			}
        });
        
        SECore.AdoptChild(leftButtons);
        SECore.AdoptChild(rightButtons);
    }

    /**
     * The 50-line layout uses 44x23 areas, and the button index is passed to HighlightPayline
     * directly.
     */
    void CheckLeftPaylineButtons50(TPoint mousePos, boolean handled){
        if (spinButton.IsActive() == false || FeatureActive == true)
                return;

        for (int i = 0; i < 25; i++)
        {
                TRect area = new TRect(0, PaylineButtonsArea50[i].y * buttonsScale, 44 * buttonsScale, 23 * buttonsScale);

                area.x2 += area.x1;
                area.y2 += area.y1;

                if (area.Contains(mousePos) == true)
                {
                        reelSet1.NoHighlights();
                        reelSet1.HighlightPayline(i);
                        return;
                }
        }
    }

    void CheckRightPaylineButtons50(TPoint mousePos, boolean handled){
        if (spinButton.IsActive() == false || FeatureActive == true)
                return;

        for (int i = 25; i < 50; i++)
        {
                // Right-column areas start 5 pixels in, before the width is converted to a corner
                // coordinate.
                TRect area = new TRect(5, PaylineButtonsArea50[i].y * buttonsScale, 44 * buttonsScale, 23 * buttonsScale);

                area.x2 += area.x1;
                area.y2 += area.y1;

                if (area.Contains(mousePos) == true)
                {
                        reelSet1.NoHighlights();
                        reelSet1.HighlightPayline(i);
                        return;
                }
        }
    }

    /**
     * Polled by the event system: reschedules itself one frame later until AllowSpin() holds, then
     * enables the game timer once.
     */
    void mActivateTheGameTimer() {
        if (!AllowSpin()) {
            // spin not allowed yet: retry on the next frame
            SECore.RegisterGlobalEvent(new SECore.FncPointer<ActivateTheGameTimer>() {}.GetInstance(),
                    SECore.FRAME_DELAY, false, false, false);
        } else {
            ActivateTimer();
        }
    }

    void InitializePaylineButtons50() {
        CSETexture buttons = CSETexture.Get("graphics/50paylines.png");
        // The first 25 buttons are the left column, taking the left 49-pixel strip of the sheet;
        // the texture row is taken from each button's own y in PaylineButtonsArea50.
        for (int i = 0; i < 25; i++) {
            PaylineButtons50[i] = (CSEImage) (SECore.CREATE_GAME_WINDOW("PaylineButtons50[" + i + "]", new CSEImage(buttons), true));
            // buttonsScale must be set before this runs; it scales both the vertical position and
            // the button size.
            PaylineButtons50[i].SetBounds(PaylineButtonsArea50[i].x + 20 - 2, PaylineButtonsArea50[i].y * buttonsScale + 110, 49f * buttonsScale, 23f * buttonsScale);
            PaylineButtons50[i].SetSubRect(true, 0, PaylineButtonsArea50[i].y, 49, PaylineButtonsArea50[i].y + 23);
        }
        // Buttons 25..49 form the right column and take the second 49-pixel strip of the same
        // sheet.
        for (int i = 25; i < 50; i++) {
            PaylineButtons50[i] = (CSEImage) (SECore.CREATE_GAME_WINDOW("PaylineButtons50[" + i + "]", new CSEImage(buttons), true));
            PaylineButtons50[i].SetBounds(PaylineButtonsArea50[i].x + 4 - 20, PaylineButtonsArea50[i].y * buttonsScale + 110, 49f * buttonsScale, 23f * buttonsScale);
            PaylineButtons50[i].SetSubRect(true, 49, PaylineButtonsArea50[i].y, 49 + 49, PaylineButtonsArea50[i].y + 23);
        }

        leftButtons50 = new CSEButton();
        leftButtons50.SetBounds(20f, 110f, 44f * buttonsScale, 556f * buttonsScale);
        leftButtons50.SetonMouseDown(new SECore.CSEMouseEvent() {

            @Override
            public void Process(TPoint p, boolean isRemote) {
                CheckLeftPaylineButtons50(p, isRemote);
            }
        });

        rightButtons50 = new CSEButton();
        rightButtons50.SetBounds(960f, 110f, 44f * buttonsScale, 556f * buttonsScale);
        rightButtons50.SetonMouseDown(new SECore.CSEMouseEvent() {

            @Override
            public void Process(TPoint p, boolean isRemote) {
                CheckRightPaylineButtons50(p, isRemote);
            }
        });

        SECore.AdoptChild(leftButtons50);
        SECore.AdoptChild(rightButtons50);
    }

    /**
     * Switches the shared reel set to the 25-line layout: the 26 standard buttons and their hit
     * areas are enabled, the 50-line ones disabled, and the payline updater swapped. Nothing
     * changes while the reel set is disabled, so calling this mid-spin has no effect.
     */
    void Enable25Paylines() {
        if (reelSet1.IsEnabled()) {
            for (int i = 0; i < 25 + 1; i++) {
                PaylineButtons[i].Enable();
            }

            leftButtons.Enable();
            rightButtons.Enable();

            for (int i = 0; i < 50; i++) {
                PaylineButtons50[i].Disable();
            }

            leftButtons50.Disable();
            rightButtons50.Disable();

            // Clear drawn paylines before installing the new updater so lines from the other
            // layout do not linger.
            reelSet1.ClearPaylines();

            reelSet1.SetPaylineUpdater(new SECore.CSEEvent() {

                @Override
                public void Process() {
                    PaylineUpdater1();
                }
            });
        }
    }

    /**
     * Mirror of Enable25Paylines for the 50-line layout; the same disabled-reel-set rule applies.
     */
    void Enable50Paylines() {
        if (reelSet1.IsEnabled()) {
            for (int i = 0; i < 25 + 1; i++) {
                PaylineButtons[i].Disable();
            }

            leftButtons.Disable();
            rightButtons.Disable();

            for (int i = 0; i < 50; i++) {
                PaylineButtons50[i].Enable();
            }

            leftButtons50.Enable();
            rightButtons50.Enable();

            reelSet1.ClearPaylines();

            reelSet1.SetPaylineUpdater(new SECore.CSEEvent() {

                @Override
                public void Process() {
                    PaylineUpdater50_1();
                }
            });
        }
    }

    void UpdateJackpotCounter(float JackpotAmount, CSECounter jCounter, float jspeed) {
        // A zero amount is ignored, so the counter keeps its last value while the feed reports
        // nothing.
        if (JackpotAmount != 0f) {
            // A current value of 0 means the counter has never been fed; a value above the new
            // amount means the jackpot dropped (was won), which is shown by jumping straight down
            // rather than counting.
            if (jCounter.GetCurrentValue() == 0 || jCounter.GetCurrentValue() > JackpotAmount) {
                if (jCounter.GetCurrentValue() == 0) {
                    // first update: start slightly below the amount and count up
                    jCounter.SetAdaptive(false);
                    // Start the counter one poll interval's worth of ticks below the amount (60
                    // ticks per second times poll time in ms / 1000, times jspeed) so it visibly
                    // counts up and lands on the amount at about the next poll; clamped at 0 so
                    // small jackpots never start negative. E.g. jspeed 0.5 and a 2000 ms poll
                    // start 60 below the amount.
                    jCounter.SetCurrentValue(Math.max(0f, JackpotAmount - 60f * jspeed * JackpotWeb.PollTime() / 1000f));
                    jCounter.SetTargetValue(JackpotAmount, jspeed);
                } else {
                    jCounter.SetAdaptive(true);
                    jCounter.SetCurrentValue(JackpotAmount);
                }
            } else {
                if (JackpotAmount != jCounter.GetCurrentValue()) {
                    // reach the new amount within one poll interval
                    jCounter.SetAdaptive(false);
                    // Speed is the gap divided by the ticks in one poll interval. E.g. a gap of
                    // 120 with a 2000 ms poll gives 120 / (2000 * 60 / 1000) = 1 per tick, so the
                    // counter arrives just as fresh data is due.
                    jCounter.SetTargetValue(JackpotAmount, (JackpotAmount - jCounter.GetCurrentValue()) / (JackpotWeb.PollTime() * 60f / 1000f));
                } else {
                    // Already showing the exact amount: hand the counter back to adaptive mode
                    // until the next change.
                    jCounter.SetAdaptive(true);
                }
            }
        }
    }

    void UpdateJackpotCounters() {
        UpdateJackpotCounter(JackpotWeb.Jackpot1Amount(), j1Counter, ItemSize.j1speed);
        UpdateJackpotCounter(JackpotWeb.Jackpot2Amount(), j2Counter, ItemSize.j2speed);
        UpdateJackpotCounter(JackpotWeb.Jackpot3Amount(), j3Counter, ItemSize.j3speed);
        UpdateJackpotCounter(JackpotWeb.Jackpot4Amount(), j4Counter, ItemSize.j4speed);
    }

    /**
     * Called when a counter reaches its target; returns it to adaptive mode so the next poll
     * decides the movement again.
     */
    void StopJackpotCounter1() {
        j1Counter.SetAdaptive(true);
    }

    void StopJackpotCounter2() {
        j2Counter.SetAdaptive(true);
    }

    void StopJackpotCounter3() {
        j3Counter.SetAdaptive(true);
    }

    void StopJackpotCounter4() {
        j4Counter.SetAdaptive(true);
    }

    /**
     * Builds the game screen from scratch. The order matters: per-game flags and validPaylines are
     * reset and the old reel and button windows are created before choosing the payline layout,
     * and the jackpot counters are created before the jackpot update event is registered, since
     * that event feeds them.
     */
    void ShowGameScreen() {
        TTexture.Flush(0.0);
        SESound.StopMusic("music/menumusic.ogg");
        background.SetGraphic(CSETexture.Get("graphics/gamebg-back.jpg"));
        background.SetBounds(0, 0, 1024, 768);
        jackpotCounterBack = new CSEImage(null, 0, 0, false);
        SECore.AdoptChild(jackpotCounterBack);
        jackpotCounterBack.SetBounds(0, 0, 1024, 84);
        CSEImage back = new CSEImage(CSETexture.Get("graphics/gamebg-jackpots.png"), 0, 0, false);
        jackpotCounterBack.AdoptChild(back);
        back.SetBounds(93, 0, 847, 84);
        achBack = new CSEImage(null, 0, 0, true);
        achBack.SetBounds(813, 586, 143, 89);
        achBack.AddHotspot(new TRect(0, 0, 143, 89), new SECore.CSEEvent() {

            @Override
            public void Process() {
                TriggerAchievements();
            }
        });
        background.AdoptChild(achBack);
        SECore.DestroyGameWindow(versionLabel);
        versionLabel = null;
        // Stop the menu-screen sparkle and logo-ray events so they no longer fire against the
        // replaced screen.
        SECore.UnregisterGlobalEvent(new SECore.FncPointer<AddSparkle>() {}.GetInstance());
        SECore.UnregisterGlobalEvent(new SECore.FncPointer<ActivateLogoRays>() {}.GetInstance());
        FeatureActive = false;
        ActivateFeature = false;
        ActivateJackpot = false;
        ActivatePandamoneyium = false;
        ActivateReelstrips = false;
        MysticSpins = false;
        AutoPlay = false;
        Winnings.value = 0.0f;
        validPaylines.clear();
        GameType = TGameType.kRegularGames;
        WinMultiplier = 1.0f;
        winingSpins = 0;
        canExplode = false;
        FeatureTotalDialog = null;
        maxiCashDialog = null;
        JackpotWeb.JackpotProcessed();
        LoadGameScreen();
        InitializeGameLabels();
        InitializeGameMenu();
        InitializeReelSet();
        InitializePaytable();
        InitializePaylineButtons();
        InitializePaylineButtons50();
        // Any stored payline count other than 25 selects the 50-line layout.
        if (ActivePaylines[CurrentPlayerID] == 25) {
            Enable25Paylines();
        } else {
            Enable50Paylines();
        }
        CreditsSpent = 0.0f;
        j1Counter = new CSECounter(false);
        j2Counter = new CSECounter(false);
        j3Counter = new CSECounter(false);
        j4Counter = new CSECounter(false);
        j1Counter.SetFont(VerdanaMed);
        j1Counter.SetFontSize(26);
        j1Counter.SetBoundsRect(146, 26, 270, 52);
        // A value of 0 marks the counter as unfed, so the first jackpot update starts its count-up
        // animation.
        j1Counter.SetCurrentValue(0.0);
        j1Counter.SetAlignment(CSEFont.TextAlignment.kHAlignLeft.getValue()
                | CSEFont.TextAlignment.kVAlignCenter.getValue());
        j1Counter.SetColor(1.0f, 0.0f, 1.0f, 0.3f);
        j2Counter.SetFont(VerdanaMed);
        j2Counter.SetFontSize(26);
        j2Counter.SetBoundsRect(352, 26, 489, 52);
        j2Counter.SetCurrentValue(0.0);
        j2Counter.SetAlignment(CSEFont.TextAlignment.kHAlignLeft.getValue()
                | CSEFont.TextAlignment.kVAlignCenter.getValue());
        j3Counter.SetFont(VerdanaMed);
        j3Counter.SetFontSize(26);
        j3Counter.SetBoundsRect(569, 26, 703, 52);
        j3Counter.SetCurrentValue(0.0);
        j3Counter.SetAlignment(CSEFont.TextAlignment.kHAlignLeft.getValue()
                | CSEFont.TextAlignment.kVAlignCenter.getValue());
        j3Counter.SetColor(1.0f, 0.0f, 1.0f, 1.0f);
        j4Counter.SetFont(VerdanaMed);
        j4Counter.SetFontSize(26);
        j4Counter.SetBoundsRect(780, 26, 930, 52);
        j4Counter.SetCurrentValue(0.0);
        j4Counter.SetAlignment(CSEFont.TextAlignment.kHAlignLeft.getValue()
                | CSEFont.TextAlignment.kVAlignCenter.getValue());
        j4Counter.SetColor(1.0f, 1.0f, 0.0f, 0.0f);
        jackpotCounterBack.AdoptChild(j1Counter);
        jackpotCounterBack.AdoptChild(j2Counter);
        jackpotCounterBack.AdoptChild(j3Counter);
        jackpotCounterBack.AdoptChild(j4Counter);
        j1Counter.SetOnTargetReached(new SECore.CSEEvent() {

            @Override
            public void Process() {
                StopJackpotCounter1();
            }
        });
        j2Counter.SetOnTargetReached(new SECore.CSEEvent() {

            @Override
            public void Process() {
                StopJackpotCounter2();
            }
        });
        j3Counter.SetOnTargetReached(new SECore.CSEEvent() {

            @Override
            public void Process() {
                StopJackpotCounter3();
            }
        });
        j4Counter.SetOnTargetReached(new SECore.CSEEvent() {

            @Override
            public void Process() {
                StopJackpotCounter4();
            }
        });
        FreeGamesBack.Disable();
        if (!playMaxiCash[CurrentPlayerID]) {
            boolean playOnline = playMaxiCashOnline[CurrentPlayerID];
            if (!playOnline) jackpotCounterBack.Disable();
        }
        JackpotWeb.RegisterUpdateEvent(new SECore.CSEEvent() {

            @Override
            public void Process() {
                UpdateJackpotCounters();
            }
        });
        CSEAchievements.SetGameTimer(GameTimer);
    }

    void ActivateTimer() {
        GameTimer.Enable();
    }

    void UpdateStats() {
        // Running time is recomputed from the session start on every call rather than accumulated.
        SessionRunningTime[CurrentPlayerID] = TPlatform.GetInstance().Timer() - SessionStartTime[CurrentPlayerID];
        // Only an exact zero balance triggers the loan; the borrowed amount is ten times the
        // current bet and is charged to the bank balance, which can go further negative. With a
        // bet of 0 the loan is 0.
        if (Score[CurrentPlayerID].value == 0.0f) {
            // out of credits: borrow ten bets from the bank
            SESound.PlaySoundFX("sounds/borrowcash.ogg");
            Score[CurrentPlayerID].value = 10.0f * BetAmount[CurrentPlayerID];
            BankBalance[CurrentPlayerID] -= Score[CurrentPlayerID].value;
        }
    }

    void FreeAchievements() {
        SESound.PlaySoundFX("sounds/buttonpress.ogg");
        achievementsDialog.PopOut();
    }

    /**
     * Rebuilds the visible page of up to 15 achievements (5 columns by 3 rows) starting at offset.
     * Won entries show their full frame; others show only a 15-pixel-high strip of their frame,
     * with the frame index mapped to a 5-wide grid of 94x83 cells (plus 68 down into each cell).
     * E.g. frame 7 gives left 188, top 151.
     */
    void PopulateAchievements() {
        int xpos;
        int ypos;
        CSEImage img;
        SECore.DestroyGameWindow(achievedContainer);
        achievedContainer = new CSEDialog();
        achievedContainer.SetBounds(0, 0, 1024, 768);
        achievementsDialog.AdoptChild(achievedContainer);

        final int startX = 70;
        final int startY = 80;
        int maxItems = Math.min(CSEAchievements.GetAchievementCount(), offset + 5 * 3);
        for (int i = offset; i < maxItems; i++) {
            // Grid position inside the page: 170 pixels per column, 213 per row, counted from the
            // page's first item.
            xpos = startX + ((i - offset) % 5) * 170;
            ypos = startY + ((i - offset) / 5) * 213;
            if (CSEAchievements.GetAchievementState(i)) {
                img = new CSEImage(CSETexture.Get(CSEAchievements.GetAchievementImage(i)), 94, 82, false);
                img.SetCurrentFrame(CSEAchievements.GetAchievementFrame(i));
                img.SetBounds(xpos, ypos, 201, 198);
                achievedContainer.AdoptChild(img);
            } else {
                img = new CSEImage(CSETexture.Get(CSEAchievements.GetAchievementImage(i)), 0, 0, false);
                final int frame = CSEAchievements.GetAchievementFrame(i);
                final int left = (frame % 5) * 94;
                final int top = (frame / 5) * 83 + 68;
                img.SetSubRect(true, left, top, left + 94, top + 15);
                img.SetBounds(xpos, ypos + 162, 201, 36);
                achievedContainer.AdoptChild(img);
            }
        }

        // Start almost transparent so the fade-in plays from nothing each time the page changes.
        achievedContainer.SetAlpha(0.01f);
        achievedContainer.FadeIn();

        // Paging buttons are only active while another page exists in that direction, which keeps
        // offset within 0 and the achievement count.
        nextPage.SetActive((offset + 5 * 3) < CSEAchievements.GetAchievementCount());
        prevPage.SetActive(offset > 0);

    }

    void ShowPreviousAchievements() {
        SESound.PlaySoundFX("sounds/buttonpress.ogg");
        offset -= 5 * 3;
        PopulateAchievements();
    }

    void ShowNextAchievements() {
        SESound.PlaySoundFX("sounds/buttonpress.ogg");
        offset += 5 * 3;
        PopulateAchievements();
    }

    /**
     * Destroys the clear dialog's parent window, and with it the dialog.
     */
    void ReleaseClearDialog() {
        CSEDialog dialog = (CSEDialog) (clearDialog.GetParent());
        SECore.DestroyGameWindow(dialog);
    }

    /**
     * Fades the dialog out while shrinking its backdrop toward a small target rectangle; the
     * window is destroyed only once that transformation ends.
     */
    void HideClearDialog() {
        SESound.PlaySoundFX("sounds/buttonpress.ogg");
        CSEDialog dialog = (CSEDialog) (clearDialog.GetParent());
        dialog.FadeBackground(0.5f, 1f);
        clearDialog.SetFadeSpeed(0.2f);
        clearDialog.FadeOut();
        clearBack.SetScaling(new TRect(264, 213, 497, 345), new TRect(488, 368, 50, 35), 15);
        clearBack.SetOnTransformationEnd(new SECore.CSEEvent() {

            @Override
            public void Process() {
                ReleaseClearDialog();
            }
        });
    }

    /**
     * Clears the current player's achievements and reverts unlocks tied to them: a 7-reel setup
     * drops to 6 reels and pay level 2 drops to 1.
     */
    void ClearAchievements() {
        achievedState[CurrentPlayerID] = 0;
        CSEAchievements.SetAchievementsState(achievedState[CurrentPlayerID], true);
        offset = 0;
        PopulateAchievements();
        achWonLabel.SetCaption(CSEAchievements.GetAchievementsWon() + "/" + CSEAchievements.GetAchievementCount() + " achievements won");

        if (reelCount[CurrentPlayerID] == 7) {
            Set6Reels();
        }

        if (ItemSize.PayLevel == 2) {
            ItemSize.PayLevel = 1;
            UpdatePayoutSettings();
        }

        HideClearDialog();
    }

    void ShowClearText() {
        clearBack.BringToFront();
        clearDialog.BringToFront();
        clearDialog.FadeIn();
    }
	
	void ShowResetAchievements() {
		CSEDialog modalWindow = new CSEDialog(false);
		SECore.AdoptChild(modalWindow);
		modalWindow.SetBounds(0, 0, 1024, 768);
		modalWindow.SetModal(true);
		modalWindow.FadeBackground();
		
		//Dialog unroll effect
		clearBack = new CSEImage(CSETexture.Get("graphics/dialog-resetachievements.png"));
		clearBack.SetBounds(489, 365, 45, 37);
		// Grows from a small rectangle at the centre of the screen to the dialog bounds, giving
		// the unroll effect.
		clearBack.SetScaling(new TRect(489, 365, 45, 37), new TRect(287, 197, 450, 373), 15.0f);
		clearBack.SetOnTransformationEnd(new SECore.CSEEvent() {
			
			@Override
			public void Process() {
				ShowClearText();
			}
		});
		modalWindow.AdoptChild(clearBack);
		
		//Create Dialog window
		clearDialog = new CSEDialog();
		clearDialog.SetBounds(287, 197, 450, 373);
		modalWindow.AdoptChild(clearDialog);
		
		CSEButton close = new CSEButton(CSETexture.Get("graphics/button-close-wide.png"));
		close.SetBounds(69, 277, 156, 54);
		close.GetImageSet().SetPatternHeight(23.0f);
		close.SetNormalID(0);
		close.SetMouseoverID(0);
		close.SetMousedownID(1);
		close.SetDisabledID(2);
		close.SetonClick(new SECore.CSEEvent() {
			
			@Override
			public void Process() {
				HideClearDialog();
			}
		});
		clearDialog.AdoptChild(close);
		
		CSEButton reset = new CSEButton(CSETexture.Get("graphics/button-clearachievements.png"));
		reset.SetBounds(225, 277, 156, 54);
		reset.GetImageSet().SetPatternHeight(23.0f);
		reset.SetNormalID(0);
		reset.SetMouseoverID(0);
		reset.SetMousedownID(1);
		reset.SetDisabledID(2);
		reset.SetonClick(new SECore.CSEEvent() {
			
			@Override
			public void Process() {
				ClearAchievements();
			}
		});
		clearDialog.AdoptChild(reset);
		
		CSELabel label = new CSELabel();
		label.SetFont(VerdanaMed, 24);
		label.SetBounds(0, 0, 411, 267);
		label.SetAlignment(CSEFont.TextAlignment.kHAlignCenter.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
		label.SetCaption(SECore.GET_STRING("clear_achievements"));
		clearDialog.AdoptChild(label);
		
		// Starts almost invisible and is shown by ShowClearText once the unroll scaling of
		// clearBack ends.
		clearDialog.SetAlpha(0.001f);
	}
	
	void TriggerAchievements() {
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		achievementsDialog = SECore.CREATE_GAME_WINDOW("achievementsDialog", new CSEDialog(), true);
		// Starts one screen height above the view and slides down to y = 0.
		achievementsDialog.SetBounds(0, -768, 1024, 768);
		achievementsDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
		achievementsDialog.SetTargetCoordinate(0.0f);
		achievementsDialog.SetPopupSpeed(35);
		achievementsDialog.SetModal(true);
		achievementsDialog.SetBecomeOpaque(true);
		achievementsDialog.SetOpaque(true);
		
		//Background image
		CSEImage back = new CSEImage(CSETexture.Get("graphics/achievementsbg.jpg"));
		back.SetBounds(0, 0, 1024, 768);
		achievementsDialog.AdoptChild(back);
		
		//Close button
		CSEButton close = new CSEButton(CSETexture.Get("graphics/button-close-wide.png"));
		INIT_OPTIONS_BUTTON(close, ItemSize.OPTIONS_BUTTON_HEIGHT);
		achievementsDialog.AdoptChild(close);
		close.SetBounds(434, 707, 156, 54);
		close.SetonClick(new SECore.CSEEvent() {
			
			@Override
			public void Process() {
				FreeAchievements();
			}
		});
		
		prevPage = new CSEButton(CSETexture.Get("graphics/button-previouspage.png"));
		prevPage.GetImageSet().SetPatternHeight(23.0f);
		prevPage.SetDisabledID(2);
		prevPage.SetNormalID(0);
		prevPage.SetMouseoverID(0);
		prevPage.SetMousedownID(1);
		prevPage.SetBounds(85, 707, 156, 54);
		prevPage.SetonClick(new SECore.CSEEvent() {
			
			@Override
			public void Process() {
				ShowPreviousAchievements();
			}
		});
		achievementsDialog.AdoptChild(prevPage);
		
		nextPage = new CSEButton(CSETexture.Get("graphics/button-nextpage.png"));
		nextPage.GetImageSet().SetPatternHeight(23.0f);
		nextPage.SetDisabledID(2);
		nextPage.SetNormalID(0);
		nextPage.SetMouseoverID(0);
		nextPage.SetMousedownID(1);
		nextPage.SetBounds(237, 707, 156, 54);
		nextPage.SetonClick(new SECore.CSEEvent() {
			
			@Override
			public void Process() {
				ShowNextAchievements();
			}
		});
		achievementsDialog.AdoptChild(nextPage);
		
		resetAch = new CSEButton(CSETexture.Get("graphics/button-clearachievements.png"));
		resetAch.GetImageSet().SetPatternHeight(23.0f);
		resetAch.SetDisabledID(2);
		resetAch.SetNormalID(0);
		resetAch.SetMouseoverID(0);
		resetAch.SetMousedownID(1);
		resetAch.SetBounds(820, 6, 156, 54);
		resetAch.SetonClick(new SECore.CSEEvent() {
			
			@Override
			public void Process() {
				ShowResetAchievements();
			}
		});
		achievementsDialog.AdoptChild(resetAch);
		
		achWonLabel = new CSELabel(CSEAchievements.GetAchievementsWon() + "/" + CSEAchievements.GetAchievementCount() + " achievements won");
		achWonLabel.SetFont(VerdanaMed, 24);
		achWonLabel.SetBounds(627, 707, 684, 56);
		achWonLabel.SetAlignment(CSEFont.TextAlignment.kVAlignCenter.getValue() | CSEFont.TextAlignment.kHAlignLeft.getValue());
		achWonLabel.SetShadow(true, 6.0f, .5f);
		achievementsDialog.AdoptChild(achWonLabel);

		// Scrolling starts from the first page, and the container is rebuilt by
		// PopulateAchievements.
		offset = 0;
		achievedContainer = null;
		PopulateAchievements();

		achievementsDialog.PopIn();
	}
	
	void HideNewHighscore() {
		NewHighScoreDialog.FadeBackground(0.5f, 1.0f);
		NewHighScoreDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
		NewHighScoreDialog.SetOnTransitionEnd(new SECore.CSEEvent() {
			
			@Override
			public void Process() {
				ActivateTimer();
			}
		});
		NewHighScoreDialog.PopOut();
	}
	
	void AddCoins() {
	    final CSEFireworks coinSpurt = new CSEFireworks();
	    NewHighScoreDialog.AdoptChild(coinSpurt);
	    
		CSEEmitter coins = coinSpurt.GenerateFountain(new TVec2(512.0f, 600.0f), 8.0f, 0.1f, SECore.DegreesToRadians(60.0f), SECore.DegreesToRadians(120.0f), 90.0f, CSETexture.Get("graphics/coin.png"));
		coins.SetParticleImage(CSETexture.Get("graphics/coin.png"), 66, 59, 0.285f);
		coins.SetMaxParticles(50);
		
		SECore.RegisterGlobalEvent(new SECore.CSEEvent() {
			
			@Override
			public void Process() {
				HideNewHighscore();
			}
		}, 8000, false);
	}
	
	void AddScoreAmmount() {
		final CSELabel ammount = new CSELabel();
		ammount.SetFont(VerdanaBig, 48);
		ammount.SetCaptionAutoFormat(true);
		ammount.SetAlignment(CSEFont.TextAlignment.kVAlignCenter.getValue() | CSEFont.TextAlignment.kHAlignCenter.getValue());
		ammount.SetBoundsRect(200, 105, 690, 215);
		CSEDialog container = new CSEDialog();
		container.SetBounds(71, 263, 883, 275);
		
		ammount.SetCaption(Winnings.value);
		NewHighScoreDialog.AdoptChild(container);
		container.AdoptChild(ammount);
		// Starts almost transparent and then fades in. It is sent behind its siblings and raised
		// one level in depth.
		container.SetAlpha(0.01f);
		container.FadeIn();
		container.SendToBack();
		container.SetWindowDepth(TWindow.EDepth.kOneHigher);
	}
	
	void TriggerNewHighscoreDialog() {
		GameTimer.Disable();
		// Highscores are indexed by reel count minus 5, so reelCount must be 5 or more and stay
		// within the length of PlayerHighScoreBet.
		PlayerHighScoreBet[reelCount[CurrentPlayerID] - 5] = BetAmount[CurrentPlayerID]; //Update highscore
		
		newHighScore = true;
		
		// Any earlier highscore window is destroyed before a new one is built, so only one is ever
		// on screen.
		SECore.DestroyGameWindow(NewHighScoreDialog);
		NewHighScoreDialog = new CSEDialog(false);
		NewHighScoreDialog.SetBounds(0, 0, 1024, 768);
		NewHighScoreDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
		NewHighScoreDialog.SetTargetCoordinate(0.0f);
		NewHighScoreDialog.FadeBackground();
		NewHighScoreDialog.SetModal(true);
		SECore.AdoptChild(NewHighScoreDialog);
		
		CSEImage newHighScoreImage = new CSEImage(CSETexture.Get("graphics/new-highscore.png"));
		newHighScoreImage.SetBounds(71, -275, 883, 275);
		newHighScoreImage.SetScaling(new TRect(71, -275, 883, 275), new TRect(71, 263, 883, 275), 50.0f);
		newHighScoreImage.FadeIn(0.1f);
		NewHighScoreDialog.AdoptChild(newHighScoreImage);
		
		newHighScoreImage.SetOnTransformationEnd(new SECore.CSEEvent() {
			
			@Override
			public void Process() {
				AddScoreAmmount();
			}
		});
		
		// The coin fountain also schedules HideNewHighscore after 8 seconds, which resumes the
		// game timer through ActivateTimer.
		AddCoins();
	}
	
	void TriggerAchievementDialog() {
		// With every achievement won, the last one is marked not won again so it can be queued and
		// shown once more.
		if (CSEAchievements.GetAchievementsWon() == CSEAchievements.GetAchievementCount()) { //If all achievements are won
			oldUnlocked = 59;
			CSEAchievements.SetAchievementState(CSEAchievements.GetAchievementCount() - 1, false);
		}
		// The won count is used as the id to queue, which assumes achievements are unlocked in id
		// order.
		CSEAchievements.QueueAchievement(CSEAchievements.GetAchievementsWon());
	}
	
	public static void TriggerConfettiEffect(TWindow window) {
		// Confetti images are numbered 1 to 9, while the pattern tables are zero based, hence i -
		// 1.
		for (int i = 1; i < 10; i++) {
			CSEMoney confetti = new CSEMoney();
			confetti.SetImage(CSETexture.Get("graphics/confetti_" + i + ".png"), confettiPatternsX[i - 1], confettiPatternsY[i - 1]);
			// Item sizes are scaled by 800/1024. Example: 75 becomes 58 under integer division.
			confetti.SetItemSize(confettiPatternsX[i - 1] * 800 / 1024, confettiPatternsY[i - 1] * 800 / 1024);
			confetti.SetItemsCount((int)(35));
	        confetti.SetItemAcceleration(4.0f);
	        // Shorter patterns get a bigger value here. Example: height 30 gives 600/30 = 20.
	        confetti.Reset(600 / confettiPatternsY[i - 1]);
	        confetti.SetSingleShot(true);
	        confetti.SetFlutter(true, 50.0f);
	        confetti.SetBoundary(-50.0f, 1074.0f); //Adjust widow to fit in all the confetti we release
			
	        // With no window the confetti goes to the top level of SECore.
	        if (window != null)
	        	window.AdoptChild(confetti);
	        else
	        	SECore.AdoptChild(confetti);
		}
	}
	
	void StopMaxicashReel(int row) {
		SESound.PlaySoundFX("sounds/maxicash-stopbutton.ogg");
		int count = 0; //Number of reels that have been stopped so far
		// Counted before this reel is marked stopped, so count is the number of earlier presses, 0
		// to 5.
		for (int i = 0; i < ItemSize.MAXICASH_REELS; i++)
			if (reelStopped[i])
				count++;
		
		reelStopped[row] = true; //Set this reel as stopped-by-user
		maxiCashButtons[row].SetActive(false); //Shut off the button
		
		// Whole symbols left to spin; spinning back by that amount and then forward 6 stops the
		// reel a fixed distance ahead, with rows 8 and 9 set below as the visible result.
		int spinPast = (int)(maxiCashReelset.GetRemainingSpin(row) / maxiCashReelset.GetSymbolHeight()); //How much remains to be spun
		
		maxiCashReelset.Spin(row, -spinPast); //Reverse spin for instant stop
		maxiCashReelset.Spin(row, 6); //Re-Enable reel movement
		
		if (winJackpot >= 0) { //Jackpot has been won
			//Determine if this is the jackpot we will replace with something else
			int remcount = ItemSize.MAXICASH_REELS - count; //Remaining reel count
			if (count != 5) //If not a last button push
				remcount--;
			
			int minsuccess = 2; //Minimum number of same jackpots to count as wingo
			// The last press needs one more match, so a jackpot that reached only two matches can
			// still get its third from the final reel.
			if (count == 5) //Last button press?
				minsuccess++;
			
			// Chance in percent that this reel shows the winning jackpot: the matches still needed
			// divided by the reels still to stop. Example: 3 reels stopped, none awarded, so
			// remcount is 2 and chance is 2*100/2 = 100. Once itemsAwarded reaches minsuccess the
			// chance is zero or below and later reels never match.
			float chancesuccess = (minsuccess - itemsAwarded) * 100.0f / remcount; //Chance that this reel shows the winning jackpot
			if (SECore.RANDOM(100.0f) < chancesuccess) { //Winning jackpot remains
				itemsAwarded++;
				
				// Rows 8 and 9 are set together so the item on show is the same whichever of the
				// two the stop lands on.
				maxiCashReelset.SetReelItem(row, 8, winJackpot);
				maxiCashReelset.SetReelItem(row, 9, winJackpot);
			} else {
				// Picks a non-winning jackpot that varies with the row. Example: winJackpot 2 on
				// row 1 gives (2+1+1+0)%4 = 0. If it lands on the winner it moves to the next id,
				// so this reel never adds a match.
				int itemID = (winJackpot + row + 1 + row / 4) % 4;
				if (itemID == winJackpot)
					itemID = (itemID + 1) % 4;
				maxiCashReelset.SetReelItem(row, 8, itemID);
				maxiCashReelset.SetReelItem(row, 9, itemID);
			}
		} else {
			//No jackpot won: each reel shows a different item
			maxiCashReelset.SetReelItem(row, 8, row % 4);
			maxiCashReelset.SetReelItem(row, 9, row % 4);
		}
	}
	
	void UpdateJackpot(float amount, CSECounter counter, float speed) {
		// A zero amount is ignored, so a missing reading never clears a counter.
		if (amount == 0.0f)
			return;
		
        // A value below the counter's current value means the jackpot was reset, so the counter
        // jumps straight to it rather than counting down.
        if (counter.GetCurrentValue() == 0.0f || counter.GetCurrentValue() > amount) { //If server resets jackpot
        	if (counter.GetCurrentValue() == 0.0f) { //Initial setup
        		counter.SetAdaptive(false); //Make sure count begins from new number
        		// The first reading starts the counter one poll's worth of counting below the
        		// amount so it visibly counts up to it. Math.max keeps the start at zero or above
        		// when the amount is small.
        		counter.SetCurrentValue(Math.max(0, amount - speed * 60 * JackpotWeb.PollTime() / 1000.0f)); //for initial update, we fill starting value to trigger counter
        		counter.SetTargetValue(amount, speed);
        	} else {
        		counter.SetAdaptive(true); //Keep it at maximum amount
        		counter.SetCurrentValue(amount);
        	}
        } else {
        	if (amount != counter.GetCurrentValue()) {
        		counter.SetAdaptive(false);
        		// The speed is chosen so the counter reaches the new amount in about one poll
        		// interval, at 60 frames per second.
        		counter.SetTargetValue(amount, (amount - counter.GetCurrentValue()) / (JackpotWeb.PollTime() * 60.0f / 1000.0f)); //Aim for poll time
        	} else
        		counter.SetAdaptive(true);
        }
	}
	
	void UpdateOutput() { //Refreshes all jackpot counters with the current jackpot information
		UpdateJackpot(JackpotWeb.Jackpot1Amount(), jackpot1, ItemSize.j1speed);
		UpdateJackpot(JackpotWeb.Jackpot2Amount(), jackpot2, ItemSize.j2speed);
		UpdateJackpot(JackpotWeb.Jackpot3Amount(), jackpot3, ItemSize.j3speed);
		UpdateJackpot(JackpotWeb.Jackpot4Amount(), jackpot4, ItemSize.j4speed);
	}
	
	void ShowMaxicashWon() {
		SESound.PlaySoundFX("sounds/maxicash-jackpotwon.ogg");
		CSEDialog windialog = new CSEDialog();
		windialog.SetBounds(0, 0, 1024, 768);
		
		CSEImage winBack = new CSEImage(CSETexture.Get("graphics/maxicash-won-" + winJackpot + ".png"));
		winBack.SetBounds(202, 182, 620, 357);
		maxiCashDialog.AdoptChild(windialog);
		windialog.AdoptChild(winBack);
		
		CSELabel wonamount = new CSELabel();
		wonamount.SetFont(VerdanaMed, 32);
		wonamount.SetAlignment(CSEFont.TextAlignment.kHAlignLeft.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
		wonamount.SetCaptionAutoFormat();
		wonamount.SetBounds(495, 394, 283, 52);
		
		float buffer = 0.0f;
		
		switch (winJackpot) {
		case 0:
			wonamount.SetColor(1.0f, 0.0f, 1.0f, 0.3f);
			buffer = jackpot1.GetTargetValue();
			
			// The jackpot goes into Winnings only while this player has MaxiCash switched on,
			// though the won amount is always shown.
			if (playMaxiCash[CurrentPlayerID]) { //If maxicash active
				Winnings.value += jackpot1.GetTargetValue();
				WinningsCounter.SetCurrentValue(Winnings.value);
			}
			break;
		case 1:
			wonamount.SetColor(1.0f, 1.0f, 1.0f, 1.0f);
			buffer = jackpot2.GetTargetValue();
			
			if (playMaxiCash[CurrentPlayerID]) { //If maxicash active
				Winnings.value += jackpot2.GetTargetValue();
				WinningsCounter.SetCurrentValue(Winnings.value);
			}
			break;
		case 2:
			wonamount.SetColor(1.0f, 0.0f, 1.0f, 1.0f);
			buffer = jackpot3.GetTargetValue();
			
			if (playMaxiCash[CurrentPlayerID]) { //If maxicash active
				Winnings.value += jackpot3.GetTargetValue();
				WinningsCounter.SetCurrentValue(Winnings.value);
			}
			break;
		case 3:
			wonamount.SetColor(1.0f, 1.0f, 0.0f, 0.0f);
			buffer = jackpot4.GetTargetValue();
			
			if (playMaxiCash[CurrentPlayerID]) { //If maxicash active
				Winnings.value += jackpot4.GetTargetValue();
				WinningsCounter.SetCurrentValue(Winnings.value);
			}
			break;
		}
		wonamount.SetCaption(buffer);
		windialog.AdoptChild(wonamount);
		
		windialog.FadeBackground();
		// Cleared only after the win window has been added to it.
		maxiCashDialog = null;
	}
	
	void RespinMaxicash() {
		boolean restart = false; //If any reels are still spinning
		// Any reel the user has not stopped gets another 100 symbols and is checked again each
		// second, so the bonus ends only after all six stop buttons are pressed.
		for (int i = 0; i < ItemSize.MAXICASH_REELS; i++)
			if (!reelStopped[i]) {
				restart = true;
				int spinPast = (int)(maxiCashReelset.GetRemainingSpin(i) / maxiCashReelset.GetSymbolHeight());
				maxiCashReelset.Spin(i, 100 - spinPast); //Fix each reel to spin another rotation
			}
		if (restart)
			SECore.RegisterGlobalEvent(new SECore.CSEEvent() {
				
				@Override
				public void Process() {
					RespinMaxicash();
				}
			}, 1000, false);
		else {
			// Once all reels have stopped, the window closes itself after 8 seconds and the game
			// timer comes back when that transition ends.
			maxiCashDialog.SetAutoExpireInterval(8000); //8 second auto-death before cleanup and return to game
			
			maxiCashDialog.SetOnTransitionEnd(new SECore.CSEEvent() {
				
				@Override
				public void Process() {
					ActivateTimer(); //Activate lootimer after tiledialog has expired
				}
			});
			
			JackpotWeb.JackpotProcessed();
			
			// On a win, maxiCashDialog stays set so ShowMaxicashWon can add its window 2 seconds
			// later; ShowMaxicashWon then clears it.
			if (winJackpot >= 0) {
				CreditsSpent = 0.0f;
				SECore.RegisterGlobalEvent(new SECore.CSEEvent() {
					
					@Override
					public void Process() {
						ShowMaxicashWon();
					}
				}, 2000, false);
			} else
				maxiCashDialog = null;
		}
	}
	
	void SpinMaxiCash() {
		SESound.PlaySoundFX("sounds/maxicash-singlereelstart.ogg");
		// Reels start one at a time, 388 ms apart, until every reel in the set is spinning.
		maxiCashReelset.Spin(maxiCashReelID, 100);
		
		maxiCashReelID++;
		
		if (maxiCashReelID < maxiCashReelset.GetReelCount()) {
			SECore.RegisterGlobalEvent(new SECore.CSEEvent() {
				
				@Override
				public void Process() {
					SpinMaxiCash();
				}
			}, 388, false);
		} else {
			SECore.RegisterGlobalEvent(new SECore.CSEEvent() {
				
				@Override
				public void Process() {
					RespinMaxicash();
				}
			}, (int)(SECore.FRAME_DELAY * 20 * reelSet1.GetSymbolHeight() / reelSet1.GetSpinSpeed()), false); //Delay - time it takes reel1 to spin 20 symbols
		
			// Stop buttons are enabled only after the last reel has started.
			for (int i = 0; i < ItemSize.MAXICASH_REELS; i++)
				maxiCashButtons[i].SetActive(true);	
		}
	}
	
	void MaxiCashReelLand(int reelID) {
		// play base sound
		SESound.PlaySoundFX("sounds/maxicash-singlereelstop.ogg");
		
		// get symbolID
		int id = maxiCashReelset.GetSymbolID(reelID, 1);
		
		// play sound for symbol
		switch(id) {
			// The symbol ids follow the order of AddSymbol in TriggerMaxiCash: minor, major, maxi,
			// mega.
			case 0 : SESound.PlaySoundFX("sounds/maxicash-coin-landed-minor.ogg"); break;
			case 1 : SESound.PlaySoundFX("sounds/maxicash-coin-landed-major.ogg"); break;
			case 2 : SESound.PlaySoundFX("sounds/maxicash-coin-landed-maxi.ogg");  break;
			case 3 : SESound.PlaySoundFX("sounds/maxicash-coin-landed-mega.ogg");  break;
		}
	}
	
	void MaxiCashReelStop(int reelID) {
		// count stopped reels
		int stopped = 0;
		// Count the reels with no spin left. The next loop track is numbered by this count, and
		// once all 6 have stopped no music is started.
		for(int i=0; i<ItemSize.MAXICASH_REELS; i++)
			if(maxiCashReelset.GetRemainingSpin(i) == 0)
				stopped++;
		
		// stop previous music
		SESound.StopAllMusic();
		
		// play music
		if(stopped < ItemSize.MAXICASH_REELS)
			SESound.PlayMusic("sounds/maxicash-loop"+stopped+".ogg");
	}
	
	void StartMaxiCash() {
		// get won jackpot
		winJackpot = JackpotWeb.JackpotAwarded()-1;
		itemsAwarded = 0;
		
		// turn on lights
		maxiCashLights.Enable();
		maxiCashLights.SetAnimation(true);
		maxiCashLights.SetAnimationSpeed(0.05f);
		
		// start reel
		maxiCashReelset.SetSpinSpeed(10.0f);
		
		// reset reel
		maxiCashReelID = 0;
		
		// activate all wheel stop buttons
		for(int i=0; i<ItemSize.MAXICASH_REELS; i++) {
			// init reel
			reelStopped[i] = false;
			
			// activate button
			maxiCashButtons[i].SetonClick(STOP_MAXICASH[i]);
		}
		
		// register reel events
		maxiCashReelset.SetOnReelLand(new SECore.CSEReelEvent() {
			public void Process(int reelID) {
				SlotsGame.this.MaxiCashReelLand(reelID);
			}
		});
		
		maxiCashReelset.SetOnReelSpinEnd(new SECore.CSEReelEvent() {
			public void Process(int reelID) {
				SlotsGame.this.MaxiCashReelStop(reelID);
			}
		});
		
		// play sound
		SESound.PlayMusic("sounds/maxicash-loop1.ogg");
		
		// spin maxi cash reels
		SpinMaxiCash();
	}
	
	void TurnOnMaxiCash() {
		// play turn on sound
		SESound.PlaySoundFX("sounds/maxicash-lightson.ogg");
		
		// register start game
		SECore.RegisterGlobalEvent(new SECore.CSEEvent() {
			public void Process() {
				SlotsGame.this.StartMaxiCash();
			}
		}, 1000, false);
	}
	
	void StopJackpot1() {
		jackpot1.SetAdaptive(true);
	}
	
	void StopJackpot2() {
		jackpot2.SetAdaptive(true);
	}
	
	void StopJackpot3() {
		jackpot3.SetAdaptive(true);
	}
	
	void StopJackpot4() {
		jackpot4.SetAdaptive(true);
	}
	
	
	void TriggerMaxiCash() {
		// leave if we already opened
		if(maxiCashDialog != null) {
			// deactivate buttons
			GameTimer.Disable();
			return;
		}
		
		// stop buttons
		GameTimer.Disable();
		
		// stop all music
		SESound.StopAllMusic();
		
		// play trigger sound
		SESound.PlaySoundFX("sounds/maxicash-triggered.ogg");
		
		// create text dialog
		maxiCashDialog = SECore.CREATE_GAME_WINDOW("maxiCashDialog", new CSETileDialog(), true);
		
		// opaque background
		maxiCashDialog.SetBecomeOpaque(true);
		// The dialog covers the full 1024x768 screen.
		maxiCashDialog.SetBounds(0, 0, 1024, 768);
		
		// background image
		CSEImage back = new CSEImage(CSETexture.Get("graphics/maxicashbg.jpg"));
		back.SetBounds(0, 0, 1024, 768);
		maxiCashDialog.AdoptChild(back);
		
		// maxi cash lights
		maxiCashLights = new CSEImage(CSETexture.Get("graphics/maxicash-lights.png"), 0, 250, false);
		maxiCashLights.SetBounds(0, 8, 1024, 607);
		maxiCashDialog.AdoptChild(maxiCashLights); maxiCashLights.Disable();
		
		// setup maxi cash reelset
		maxiCashReelset = new CSEReelSet();
		maxiCashDialog.AdoptChild(maxiCashReelset);
		
		// add maxi cash symbols
		maxiCashReelset.AddSymbol(CSETexture.Get("graphics/maxicash-coin-minor.png"   ), 0, 0, 20);
		maxiCashReelset.AddSymbol(CSETexture.Get("graphics/maxicash-coin-major.png"   ), 0, 0, 20);
		maxiCashReelset.AddSymbol(CSETexture.Get("graphics/maxicash-coin-maxi.png"    ), 0, 0, 20);
		maxiCashReelset.AddSymbol(CSETexture.Get("graphics/maxicash-coin-mega.png"    ), 0, 0, 20);
		
		maxiCashReelset.SetBouncebackSpeed(3.0f);
		maxiCashReelset.SetReelCount(ItemSize.MAXICASH_REELS);
		maxiCashReelset.SetVisibleSymbols(3);
		maxiCashReelset.SetReelHeight(20);
		maxiCashReelset.SetReelSeparatorSize(0.0f);
		maxiCashReelset.SetMaxBend(0);
		maxiCashReelset.SetSymbolDetail(1);
		maxiCashReelset.SetMinSize(0.935f);
		maxiCashReelset.SetBorderSize(17);
		maxiCashReelset.SetBounds(77.0f, 148.0f, 876.0f, 436.0f);
		maxiCashReelset.RandomizeReels();
			
		// reelset masks
		CSEImage topMask = new CSEImage(CSETexture.Get("graphics/maxicash-opaque.png"), 0, 0, false);
		topMask.SetBounds(78.0f, 148.0f, 869.0f, 148.0f);
		maxiCashDialog.AdoptChild(topMask);
		
		CSEImage bottomMask = new CSEImage(CSETexture.Get("graphics/maxicash-opaque.png"), 0, 0, false);
		bottomMask.SetBounds(78.0f, 436.0f, 869.0f, 148.0f);
		maxiCashDialog.AdoptChild(bottomMask);
		// The bottom mask reuses the top texture, flipped to fade the opposite edge.
		bottomMask.Flip_Y();
		
		// maxi cash labels
		jackpot1 = new CSECounter(false);
		jackpot2 = new CSECounter(false);
		jackpot3 = new CSECounter(false);
		jackpot4 = new CSECounter(false);
		
		jackpot1.SetFont(VerdanaMed); jackpot1.SetFontSize(32); jackpot1.SetBounds(69,  726, 192, 32); 
		jackpot1.SetCurrentValue(0.0);  jackpot1.SetAlignment(CSEFont.Text_AlignLeft);
		jackpot1.SetColor(1.0f, 0.0f, 1.0f, 0.3f);
		
		jackpot2.SetFont(VerdanaMed); jackpot2.SetFontSize(32); jackpot2.SetBounds(332, 726, 192, 32); 
		jackpot2.SetCurrentValue(0.0);  jackpot2.SetAlignment(CSEFont.Text_AlignLeft);
		
		jackpot3.SetFont(VerdanaMed); jackpot3.SetFontSize(32); jackpot3.SetBounds(573, 726, 192, 32); 
		jackpot3.SetCurrentValue(0.0);  jackpot3.SetAlignment(CSEFont.Text_AlignLeft);
		jackpot3.SetColor(1.0f, 0.0f, 1.0f, 1.0f);
		
		jackpot4.SetFont(VerdanaMed); jackpot4.SetFontSize(32); jackpot4.SetBounds(815, 726, 192, 32); 
		jackpot4.SetCurrentValue(0.0);  jackpot4.SetAlignment(CSEFont.Text_AlignLeft);
		jackpot4.SetColor(1.0f, 1.0f, 0.0f, 0.0f);
		
		maxiCashDialog.AdoptChild(jackpot1);
		maxiCashDialog.AdoptChild(jackpot2);
		maxiCashDialog.AdoptChild(jackpot3);
		maxiCashDialog.AdoptChild(jackpot4);
		
		// setup targets
		jackpot1.SetOnTargetReached(new SECore.CSEEvent() {
			public void Process() {
				SlotsGame.this.StopJackpot1();
			}
		});
		
		jackpot2.SetOnTargetReached(new SECore.CSEEvent() {
			public void Process() {
				SlotsGame.this.StopJackpot2();
			}
		});
		
		jackpot3.SetOnTargetReached(new SECore.CSEEvent() {
			public void Process() {
				SlotsGame.this.StopJackpot3();
			}
		});
		
		jackpot4.SetOnTargetReached(new SECore.CSEEvent() {
			public void Process() {
				SlotsGame.this.StopJackpot4();
			}
		});
		
		// add 6 buttons
		float buttonOffset = 146.0f;
		for(int i=0; i<ItemSize.MAXICASH_REELS; i++) {
			// create button
			maxiCashButtons[i] = new CSEButton(CSETexture.Get("graphics/maxicash-button.png"));

			// setup cellsets
			maxiCashButtons[i].GetImageSet().SetPatternWidth(56);
			maxiCashButtons[i].SetNormalID(1);
			maxiCashButtons[i].SetMousedownID(0);
			maxiCashButtons[i].SetMouseoverID(1);
			maxiCashButtons[i].SetDisabledID(2);
			// The buttons stay inactive here. StartMaxiCash attaches their stop events later.
			maxiCashButtons[i].SetActive(false);
			
			// set position
			maxiCashButtons[i].SetBounds(96.0f+i*buttonOffset, 607.0f, 120.0f, 114.0f);
			maxiCashDialog.AdoptChild(maxiCashButtons[i]);
		}
		
		// pop in menu
		maxiCashDialog.PopIn();
		
		// turn on lights after 2000ms
		SECore.RegisterGlobalEvent(new SECore.CSEEvent() {
			public void Process() {
				SlotsGame.this.TurnOnMaxiCash();
			}
		}, 2000, false);
		
		// update output
		UpdateOutput();
	}
	
	boolean AnimateNextPayline(CSEReelSet reelset, Vector<Integer> paylines, SECore.IntegerPtr cpayline) {
		boolean result = false;
		
		// check if valid paylines
		if(paylines != null && paylines.size() > 0)
			if(TPlatform.GetInstance().Timer()-paylineFlashTime > ItemSize.PAYLINE_FLASH_TIME) {
				// check if we have more than 1 payline
				if(paylines.size() > 1) {
					// check if have completed animation
					if (reelset.PaylineAnimationCompleted(paylines.get(cpayline.value))) {
						// set new flash time
						result = true;
					
						// stop current payline animation
						reelset.StopPaylineAnimation(paylines.get(cpayline.value));
						// Payline buttons flash except during mystic spins in a feature. The 25-
						// or 50-line button set is chosen from the current player's active
						// paylines, and the payline number is used as the button index.
						if(!FeatureActive || !MysticSpins) 
							if(ActivePaylines[CurrentPlayerID] == 25)
								PaylineButtons[paylines.get(cpayline.value)].SetFlashing(false);
							else
								PaylineButtons50[paylines.get(cpayline.value)].SetFlashing(false);
						
						// advance next payline
						cpayline.value = (cpayline.value+1) % paylines.size();
						
						// start payline animation
						reelset.AnimatePayline(paylines.get(cpayline.value));
						if(!FeatureActive || !MysticSpins) 
							if(ActivePaylines[CurrentPlayerID] == 25)
								PaylineButtons[paylines.get(cpayline.value)].SetFlashing(true);
							else
								PaylineButtons50[paylines.get(cpayline.value)].SetFlashing(true);
						
						// update wildcard overlay
						DeleteWildcardOverlays(reelset);
						AddWildcardOverlays(true, reelset);
					}
				}
			}
		
		// return whether we changed index
		return result;
	}
	
	void AnimateNextPayline() {
		// init return values
		boolean r1 = false;
		boolean r2 = false;
		boolean r3 = false;
		boolean r4 = false;
		
		// animate 1st reelset
		SECore.IntegerPtr cpayline = new SECore.IntegerPtr(currentPayline.get(reelSet1));
		r1 = AnimateNextPayline(reelSet1, validPaylines.get(reelSet1), cpayline);
		currentPayline.put(reelSet1, cpayline.value);
		
		// update other reelsets
		if(FeatureActive && MultiReelsets) {
			// animate 2nd reelset
			SECore.IntegerPtr cpayline1 = new SECore.IntegerPtr(currentPayline.get(reelSet2));
			r2 = AnimateNextPayline(reelSet2, validPaylines.get(reelSet2), cpayline1);
			currentPayline.put(reelSet2, cpayline1.value);
			
			// check if has other reelsets
			if(LinkedReelsets) {
				// animate 3rd reelset
				SECore.IntegerPtr cpayline2 = new SECore.IntegerPtr(currentPayline.get(reelSet3));
				r3 = AnimateNextPayline(reelSet3, validPaylines.get(reelSet3), cpayline2);
				currentPayline.put(reelSet3, cpayline2.value);
				
				// animate 4th reelset
				SECore.IntegerPtr cpayline3 = new SECore.IntegerPtr(currentPayline.get(reelSet4));
				r4 = AnimateNextPayline(reelSet4, validPaylines.get(reelSet4), cpayline3);
				currentPayline.put(reelSet4, cpayline3.value);
			}
		}
		
		// The shared flash timer restarts only if at least one reelset advanced. Otherwise each
		// call retries until an animation completes.
		if(r1 || r2 || r3 || r4)
			paylineFlashTime = TPlatform.GetInstance().Timer();
	}
	
	void UpdateGameLabels() {
		// update achievement string
		AchievementsLabel.SetCaption(CSEAchievements.GetAchievementsWon() + "/" + 
									 CSEAchievements.GetAchievementCount()); 
		
		// update betamount
		BetLabel.SetCaption(BetAmount[CurrentPlayerID]);
		
		// update free games
		if(FeatureActive) {
			// output
			FreeGamesLabel.SetCaption(
				              // free games
							  ((int)RemainingSpins) + " " + 
							  // type of free games
							  ((GameType == TGameType.kPandamoneyium) ? SECore.GET_STRING("pandamoneyiumGames") :
							   (RemainingSpins >= BonusWildSpins      ? SECore.GET_STRING("freeGames") :
							                                            SECore.GET_STRING("bonusGames")))
							 );	
			
			// output multiplier
			MultiplierLabel.SetCaption(SECore.GET_STRING("wins") + " " + WinMultiplier);
			
			// update jackpot
			if(((int)PandaJackpot) != ((int)JackpotLabel.GetTargetValue())) {
				// set new target
				if(((int)PandaJackpot) < ((int)JackpotLabel.GetTargetValue())) {
					// When the jackpot drops, the counter jumps to 100 below the new value,
					// floored at 0, and counts up from there.
					JackpotLabel.SetCurrentValue(Math.max(0, PandaJackpot-100.0f));
					JackpotLabel.SetTargetValue(PandaJackpot, 0.2f);
					JackpotLabel.SetAdaptive(false);
				}
				else {
					// When the jackpot rises, the speed is the distance over 100. A rise of 500
					// gives a speed of 5.
					JackpotLabel.SetTargetValue(PandaJackpot, (PandaJackpot-JackpotLabel.GetCurrentValue())/100.0f);
					JackpotLabel.SetAdaptive(false);
				}
			}
			
			// stop adaptive 
			if(((int)JackpotLabel.GetTargetValue()) == ((int)JackpotLabel.GetCurrentValue()))
				JackpotLabel.SetAdaptive(true);
		}
	}
	
	void mGrowReels() {
		// step size and position
		reelsetwidth  += size_speedx;
		reelsetheight += size_speedy;
		reelsetposx   += pos_speedx;
		reelsetposy   += pos_speedy;
		// The gap is clamped at 5 so the "<= 5.0f" check below is always reached, even when
		// GAP_SPEED does not divide the gap evenly.
		reelgap       = Math.max(5, reelgap-GAP_SPEED);
		reelborder    -= BORDER_SPEED;
		
		// update reelset
		reelSet1.SetBounds(reelsetposx, reelsetposy, reelsetwidth, reelsetheight);
		reelSet1.SetReelSeparatorSize(reelgap);
		reelSet1.SetBorderSize(reelborder);
		
		// update reels to correct position
		if(reelgap <= 5.0f) {
			// fix separator edge
			reelSet1.SetGapEdge(false);
			
			// fix separator texture
			reelSet1.SetReelSeparator(CSETexture.Get("graphics/reelseparator.png"));
			
			// unregister event
			SECore.UnregisterGlobalEvent(new SECore.FncPointer<SlotsGame.GrowReels>() {}.GetInstance());
			
			// set padding
			reelSet1.SetSymbolPadding(0);
			
			// fix reel positions
			for(int i=0; i<reelSet1.GetReelCount(); i++) {
				// fix positioning of the reels
				int remaining = (int)(reelSet1.GetRemainingSpin(i)/reelSet1.GetSymbolHeight());
				int current   = reelSet1.GetStartSymbol(i);
				// Adding the reel height before the modulo keeps the count non-negative when the
				// reel wrapped past its start. With height 20, start 18 and current 3:
				// (3-18+20)%20 = 5 symbols have passed.
				int elapsed   = (current-startpos.get(i)+reelSet1.GetReelHeight())%reelSet1.GetReelHeight();
				
				// add remaining spin to reel offset
				reelSet1.Spin(i, -remaining);
				
				// correct reel offsets
				reelSet1.SpinAdjust(i, reelSet1.GetSymbolHeight()-reelSet1.GetReelOffset(i)-reelSet1.GetRemainingSpin(i));
				
				// spin the rest of the reel
				reelSet1.Spin(i, reelSet1.GetReelHeight()-elapsed-1);
			}
		}
	}
	
	void LandReels() {
		// play reelgrow sound
		SESound.PlaySoundFX("sounds/wildpanda-reelsgrow.ogg");
		
		// get current reelsetwidth
		reelsetposx   = reelSet1.GetWindowPos().x;
		reelsetposy   = reelSet1.GetWindowPos().y;
		reelsetwidth  = reelSet1.GetWindowWidth();
		reelsetheight = reelSet1.GetWindowHeight();
		reelgap       = MAX_GAP;
		reelborder    = reelSet1.GetBorderSize();
		
		// calculate sizex
		size_speedx   = (ItemSize.ReelsetRect.x2-ItemSize.ReelsetRect.x1-reelsetwidth) / 33;
		size_speedy   = (ItemSize.ReelsetRect.y2-ItemSize.ReelsetRect.y1-reelsetheight) / 33;
		
		pos_speedx    = (ItemSize.ReelsetRect.x1-reelsetposx) / 33;
		pos_speedy    = (ItemSize.ReelsetRect.y1-reelsetposy) / 33;
		
		// fade in betwin balloons
		betwinbal.FadeIn();
		
		// fade in gameplayLogo
		gameplayLogo.FadeIn();
		
		// register resize event
		SECore.RegisterGlobalEvent(new SECore.FncPointer<SlotsGame.GrowReels>() {}.GetInstance(), SECore.FRAME_DELAY, true);
	}
	
	void mShrinkReels() {
		// step size and position
		reelsetwidth  += size_speedx;
		reelsetheight += size_speedy;
		reelsetposx   += pos_speedx;
		reelsetposy   += pos_speedy;
		// The gap is clamped at MAX_GAP so the ">= MAX_GAP" check below is always reached.
		reelgap       = Math.min(MAX_GAP, reelgap+GAP_SPEED);
		reelborder    += BORDER_SPEED;
		
		// update reelset
		reelSet1.SetBounds(reelsetposx, reelsetposy, reelsetwidth, reelsetheight);
		reelSet1.SetReelSeparatorSize(reelgap);
		reelSet1.SetBorderSize(reelborder);
		
		// update reels to correct position
		if(reelgap >= MAX_GAP) {
			// unregister event
			SECore.UnregisterGlobalEvent(new SECore.FncPointer<SlotsGame.ShrinkReels>() {}.GetInstance());
			
			// register event to land reels after 4200ms
			SECore.RegisterGlobalEvent(new SECore.CSEEvent() {
				public void Process() {
					SlotsGame.this.LandReels();
				}
			}, 4200, false);
			
			// fix reel positions
			for(int i=0; i<reelSet1.GetReelCount(); i++) {
				// fix positioning of the reels
				int remaining = (int)(reelSet1.GetRemainingSpin(i)/reelSet1.GetSymbolHeight());
				int current   = reelSet1.GetStartSymbol(i);
				int elapsed   = (current-startpos.get(i)+reelSet1.GetReelHeight())%reelSet1.GetReelHeight();
				
				// add remaining spin to reel offset
				reelSet1.Spin(i, -remaining);
				
				// correct reel offsets
				reelSet1.SpinAdjust(i, reelSet1.GetSymbolHeight()-reelSet1.GetReelOffset(i)-reelSet1.GetRemainingSpin(i));
				
				// spin the rest of the reel
				reelSet1.Spin(i, reelSet1.GetReelHeight()-elapsed-1);
			}
		}
	}

    /*------------------------------------------------------------- START: Main Methods -------------------------------------------------------------*/
    void LiftReels()
    {
        SESound.PlaySoundFX("sounds/wildpanda-reelsshrink.ogg");

        reelsetposx = reelSet1.GetWindowPos().x; reelsetposy = reelSet1.GetWindowPos().y;
        reelsetwidth = reelSet1.GetWindowWidth(); reelsetheight = reelSet1.GetWindowHeight();

        reelgap = 5.0f; reelborder = 0.0f;
        reelSet1.SetSymbolPadding(2);

        // Each speed spreads the change from the current reel window to BigRect evenly over
        // FRAME_SPEED frames, e.g. a 330-pixel difference moves 10 pixels a frame.
        size_speedx = ((BigRect.x2 - BigRect.x1) - (reelsetwidth))/FRAME_SPEED;
        size_speedy = ((BigRect.y2 - BigRect.y1) - (reelsetheight))/FRAME_SPEED;
        pos_speedx = ((BigRect.x1) - (reelsetposx))/FRAME_SPEED;
        pos_speedy = ((BigRect.y1) - (reelsetposy))/FRAME_SPEED;

        // Final square cell size: BigRect height split over BigVisible rows.
        float finalsize = (BigRect.y2 - BigRect.y1)/BigVisible;

        // Half of what is left of each reel column after one cell, as a gap on each side; the gap
        // grows from 5 to this value over FRAME_SPEED frames.
        MAX_GAP = (((BigRect.x2 - BigRect.x1)/reelSet1.GetReelCount()) - finalsize)*0.5f;
        GAP_SPEED = (MAX_GAP - 5.0f)/FRAME_SPEED;
        // Vertical border per frame, so the visible symbols end up centred in BigRect.
        BORDER_SPEED = ((BigRect.y2 - BigRect.y1) - finalsize*reelSet1.GetVisibleSymbols())*0.5f/FRAME_SPEED;

        SECore.RegisterGlobalEvent(new SECore.FncPointer<ShrinkReels>(){}.GetInstance(),SECore.FRAME_DELAY,true);
    }

    void mUpdateFlyingWildcards()
    {
        if(landingwilds.size() == 0)
        {
            SECore.UnregisterGlobalEvent(new SECore.FncPointer<UpdateFlyingWildcards>(){}.GetInstance());
        }
        else
        {
            for (int i=0;i<landingwilds.size();i++)
            {
                int reelID = (int)landingwilds.get(i).x;
                int symbolID = (int)landingwilds.get(i).y;
                int ref = reelSet1.GetStartSymbol(reelID);
                int pos = symbolID - ref;
                // A symbol up to two rows above the window start is kept as a negative offset;
                // anything further back is taken as wrapped past the end of the strip and mapped
                // into 0..reel height-1.
                if (pos < -2)
                    pos = (pos+reelSet1.GetReelHeight())%reelSet1.GetReelHeight();

                if (landingsteps.get(i) == 0)
                {
                    // The wildcard has landed: update the counters and put a wild on the reel
                    wildslanded += 1;

                    // In the regular part of the feature each remaining spin brings WildsPerSpin
                    // wilds, including the current one; e.g. 5 per spin, 2 spins left, 3 landed
                    // gives 5*3-3 = 12 still to come.
                    pandaWildsLabel.SetCaption(RemainingSpins >= BonusWildSpins ? WildsPerSpin*(RemainingSpins-BonusWildSpins+1)-wildslanded : 0);
                    // Bonus spins always bring 5 wilds each, the same fixed count
                    // TriggerReelstrips uses for flying_total.
                    pandaBonusLabel.SetCaption(RemainingSpins < BonusWildSpins ? 5*(RemainingSpins+1)-wildslanded : BonusWildSpins*5);

                    CSEImage img = landingwildsimg.get(i);
                    SECore.DestroyGameWindow(img);
                    landingwilds.remove(i);
                    landingsteps.remove(i);
                    landingwildsimg.remove(i);
                    
                    // Symbol 8 is the item written in place of the landed wildcard; overlays are
                    // rebuilt afterwards so they match the changed reel.
                    reelSet1.SetReelItem(reelID,pos,8);

                    reelSet1.DeleteAllOverlays();
                    AddScatterUnderlays(reelSet1);
                    AddWildcardOverlays(false,reelSet1);

                    // The three parallel lists were just shortened at index i, so step back to
                    // visit the element that moved into this slot.
                    i--;
                }
                else
                {
                    TPoint windowpos = landingwildsimg.get(i).GetWindowPos();
                    TVec2 center = new TVec2(windowpos.x,windowpos.y);

                    TVec2 target = new TVec2();
                    reelSet1.GetSymbolCenter(reelID,pos,target);

                    TVec2 size = new TVec2(landingwildsimg.get(i).GetWindowWidth(),landingwildsimg.get(i).GetWindowHeight());
                    TVec2 targetsize = new TVec2(reelSet1.GetSymbolWidth()-2.0f*reelgap,reelSet1.GetSymbolHeight());
                    // The landing image ends at 1.6 times the symbol cell, less the reel gap on
                    // each side.
                    targetsize.mul(1.6f);

                    // Window position is the top-left corner, so shift by half the size to move in
                    // centre coordinates.
                    center.x += size.x*0.5f; center.y += size.y*0.5f;
                    target.sub(center);
                    // Dividing the remaining distance by the remaining steps closes a fixed
                    // fraction each frame, so the image reaches the target exactly when the step
                    // count hits zero.
                    target.div(landingsteps.get(i));
                    center.add(target);

                    targetsize.sub(size);
                    targetsize.div(landingsteps.get(i));
                    size.add(targetsize);

                    landingwildsimg.get(i).SetBounds(center.x - size.x*0.5f,center.y - size.y*0.5f,size.x,size.y);
                    landingsteps.set(i,landingsteps.get(i)-1);
                }
            }
        }
    }

    void mAddFlyingWildcards()
    {
        if(flyingstripwilds.size() == 0)
        {
            SECore.UnregisterGlobalEvent(new SECore.FncPointer<AddFlyingWildcards>(){}.GetInstance());
        }
        else
        {
            for (int i=0;i<flyingstripwilds.size();i++)
            {
                int reelID = (int)flyingstripwilds.get(i).x;
                int symbolID = (int)flyingstripwilds.get(i).y;
                int ref = reelSet1.GetStartSymbol(reelID);
                int pos = (symbolID - ref + reelSet1.GetReelHeight())%reelSet1.GetReelHeight();

                // A strip wild is launched only once the spinning reel brings its symbol to
                // offsets 3 to 5 from the reel's start symbol.
                if (pos < 6 && pos > 2)
                {
                    SESound.PlaySoundFX("sounds/gongbonus-flyingwild.ogg");

                    // Unregistering first keeps the per-frame update from being registered twice
                    // when several wilds launch.
                    SECore.UnregisterGlobalEvent(new SECore.FncPointer<UpdateFlyingWildcards>(){}.GetInstance());
                    SECore.RegisterGlobalEvent(new SECore.FncPointer<UpdateFlyingWildcards>(){}.GetInstance(),SECore.FRAME_DELAY,true);

                    CSEImage img = new CSEImage(CSETexture.Get("graphics/wildcard.png"),ItemSize.WILD_ITEM_WIDTH,ItemSize.WILD_ITEM_HEIGHT);
                    SECore.AdoptChild(img);
                    // Each wild takes 26 frames to land; this count is decremented in
                    // mUpdateFlyingWildcards.
                    landingwildsimg.add(img); landingsteps.add(26.0f);
                    landingwilds.add(new TPoint(reelID,symbolID));

                    TVec2 center = new TVec2();
                    reelSet1.GetSymbolCenter(reelID,0,center);
                    // Starts as a 512x512 image centred above the reel, off the top of the screen.
                    img.SetBounds(center.x-256.0f,-256.0f,512.0f,512.0f);

                    // Step back after removal so the element shifted into index i is not skipped.
                    flyingstripwilds.remove(i); i--;
                }
            }
        }
    }

    void TriggerReelstrips()
    {
        wildslanded = 0;

        // Fewer remaining spins than BonusWildSpins means a bonus spin: it uses the right bag and
        // 5 wilds on any reel; otherwise WildsPerSpin wilds, never on the first reel.
        if (RemainingSpins < BonusWildSpins)
            pandaBagRight.SetAnimation(true,false);
        else
        {
            SESound.PlaySoundFX("sounds/wildpanda-waves.ogg");
            pandaBagLeft.SetAnimation(true,false);
        }

        spinButton.SetActive(false);

        reelSet1.SetGapEdge(true);
        reelSet1.SetReelSeparator(null);
        reelSet1.SetSpinSpeed(ItemSize.STRIP_SPIN_SPEED);
        reelSet1.FullHighlight();
        reelSet1.TerminateAnimations();

        reelSet1.DeleteAllOverlays();
        AddScatterUnderlays(reelSet1);
        AddWildcardOverlays(false,reelSet1);

        startpos.clear();
        for (int i=0;i<reelSet1.GetReelCount();i++)
        {
            startpos.add(reelSet1.GetStartSymbol(i));
            // Spinning by the full reel height turns each reel once; startpos keeps where each
            // reel began.
            reelSet1.Spin(i,reelSet1.GetReelHeight());
        }

        int flying_total;
        if (RemainingSpins < BonusWildSpins)
            flying_total = 5;
        else
            flying_total = WildsPerSpin;

        for (int i=0;i<flying_total;i++)
        {
            // Draw again until the position is not already chosen, so no two wilds share a cell.
            // This only ends if flying_total does not exceed the available cells.
            while (true)
            {
                int reelID;
                if (RemainingSpins < BonusWildSpins)
                    reelID = (int)SECore.RANDOM(reelSet1.GetReelCount());
                else
                    reelID = (int)SECore.RANDOM(reelSet1.GetReelCount()-1)+1; // (not on first reel)

                // Random symbol index on the whole strip, offset from the current start symbol and
                // wrapped into 0..reel height-1.
                int symbolID = (reelSet1.GetStartSymbol(reelID)+(int)SECore.RANDOM(reelSet1.GetReelHeight()))%reelSet1.GetReelHeight();

                boolean found = false;
                for (int j=0;j<i;j++) if (flyingstripwilds.get(j).x == reelID && flyingstripwilds.get(j).y == symbolID)
                {
                    found = true; break;
                }

                if (!found)
                {
                    TPoint newitem = new TPoint(reelID,symbolID);
                    flyingstripwilds.add(newitem);
                    break;
                }
            }
        }

        scattersFound = 0;
        AutoClick = false;
        validPaylines.clear();
        CanEnable.put(reelSet1, false);
        canRespin.put(reelSet1, false);

        DisableButtons();
        gambleButton.SetActive(false);
        rouletteButton.SetActive(false);
        blackjackButton.SetActive(false);

        // Stop the payline buttons flashing
        if (ActivePaylines[CurrentPlayerID] == 25)
        {
            for (int i=0;i<26;i++)
                PaylineButtons[i].SetFlashing(false);
        }
        else
        {
            for (int i=0;i<50;i++)
                PaylineButtons50[i].SetFlashing(false);
        }

        betwinbal.FadeOut();
        gameplayLogo.FadeOut();

        LiftReels();
        SECore.RegisterGlobalEvent(new SECore.FncPointer<AddFlyingWildcards>(){}.GetInstance(),SECore.FRAME_DELAY,true);
    }

    void AddFeatureWonRays()
    {
        FeatureTotalDialog.SetOnTransitionEnd(null);

        scrollRays = new CSEImage(CSETexture.Get("graphics/dialog-featurewon-gold.png"),0,0,false);
        scrollRays.SetBounds(0, 0, 1024, 696);
        // Rays start almost transparent and flash in; the scroll is raised above them so the rays
        // show behind it.
        FeatureTotalDialog.AdoptChild(scrollRays); scrollRays.SetFlashing(true, 0.01f); scrollRays.SetAlpha(0.01f);
        ScrollBack.BringToFront();

        CSEDialog wondialog = new CSEDialog();
        wondialog.SetBounds(0, 0, 1024, 768);
        FeatureTotalDialog.AdoptChild(wondialog);
        CSELabel wonlabel = new CSELabel("");
        wondialog.AdoptChild(wonlabel);
        wondialog.FadeIn();
        wonlabel.SetFont(VerdanaBig,64);
        wonlabel.SetBounds(161,283,730,101);
        wonlabel.SetAlignment (CSEFont.TextAlignment.kHAlignCenter.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
        wonlabel.SetCaptionAutoFormat(true);
        wonlabel.SetCaption(Winnings.value);
    }

    void DeactivateReelstripsFeature()
    {
        SECore.DestroyGameWindow(pandaBagLeft); pandaBagLeft=null;
        SECore.DestroyGameWindow(pandaBagRight); pandaBagRight=null;
        SECore.DestroyGameWindow(pandaBagRight2); pandaBagRight2=null;

        betwinbal.SetGraphic(CSETexture.Get("graphics/gamebg-betwinbalach.png"));
        BetLabel.Enable();
        AchievementsLabel.Enable();
        FreeGamesBack.Disable();
        if (playMaxiCash[CurrentPlayerID] || playMaxiCashOnline[CurrentPlayerID])
            jackpotCounterBack.Enable();
        SESound.StopAllMusic();
        SESound.PlaySoundFX("music/feature-end.ogg");

        SECore.DestroyGameWindow(JackpotLabel); JackpotLabel = null;
        SECore.DestroyGameWindow(MultiplierLabel); MultiplierLabel = null;
        SECore.DestroyGameWindow(MultiplierBack); MultiplierBack = null;
        SECore.DestroyGameWindow(JackpotBack); JackpotBack = null;
        // Running mean update: old mean times the previous count plus this feature's spins, over
        // the new count. FeaturesPlayed must already count this feature and be nonzero; long
        // division truncates.
        AverageFeatureSpins[CurrentPlayerID] = (AverageFeatureSpins[CurrentPlayerID]*(FeaturesPlayed[CurrentPlayerID]-1) + CurrentFeatureSpins)/FeaturesPlayed[CurrentPlayerID];

        WinMultiplier = 1;
        validPaylines.clear();
        reelSet1.FullHighlight();
        reelSet1.SetSpinSpeed(reelSet1.GetVisibleSymbols() == 3 ? 54.0f : 40.0f);
        reelSet1.SetShadow(false, new TPoint(0,0));
        FreeGamesLabel.SetCaption(SECore.GET_STRING("freeGamesComplete"));
        FeatureActive = false;
        GameType = TGameType.kRegularGames;
        reelSet1.SetSymbolMaxShows(5,ItemSize.MaxScatters[ItemSize.PayLevel]);

        if (autoplayOffAfterFeature[CurrentPlayerID])
        {
            AutoPlay = false;

            autoplayButton.SetNormalID(0); autoplayButton.SetMouseoverID(0);
        }
        else
        {
            // Autoplay resumes only if it was on before the feature; the game timer restarts after
            // a 3000 delay so the feature-end dialog can show first.
            AutoPlay = AutoplayWasDown;

            if (AutoPlay)
            {
                autoplayButton.SetNormalID(1); autoplayButton.SetMouseoverID(1);
                GameTimer.Disable();
                SECore.RegisterGlobalEvent(new SECore.FncPointer<ActivateTheGameTimer>(){}.GetInstance(),3000,false);
            }
            else
            {
                autoplayButton.SetNormalID(0); autoplayButton.SetMouseoverID(0);
            }
        }
        spinButton.SetActive(true);

        // Gamble games are offered only when something was won.
        if (Winnings.value > 0)
        {
            gambleButton.SetActive(); rouletteButton.SetActive(); blackjackButton.SetActive();
            HighlightGamble(); HighlightRoulette(); HighlightBlackjack();
        }

        SESound.PlaySoundFX("sounds/scroll-reveal.ogg");

        FeatureTotalDialog = (CSEDialog)SECore.CREATE_GAME_WINDOW("FeatureTotalDialog",new CSEDialog(),true);

        // The dialog starts one full height above the screen and slides down to y 0.
        FeatureTotalDialog.SetBounds(0, -696, 1024, 696);
        FeatureTotalDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
        FeatureTotalDialog.SetTargetCoordinate(0);
        FeatureTotalDialog.SetPopupSpeed(35);
        CSEImage empty = new CSEImage(CSETexture.Get("graphics/empty.png"));
        empty.SetBounds(0, 0, 1024, 696); empty.FadeIn();
        FeatureTotalDialog.AdoptChild(empty);
        ScrollBack = new CSEImage(CSETexture.Get("graphics/dialog-featurewon.png"));
        ScrollBack.SetBounds(0, 0, 1024, 696);
        FeatureTotalDialog.AdoptChild(ScrollBack);
        FeatureTotalDialog.PopIn();
        // The gold rays and won label are added only after the slide-in ends; AddFeatureWonRays
        // clears this callback so it runs once.
        FeatureTotalDialog.SetOnTransitionEnd (new SECore.CSEEvent()
        {
            public void Process () { AddFeatureWonRays(); }
        });
    }

    void StartReelstripsFeature()
    {
        mActivateTheGameTimer();
    }

    /*------------------------------------------------------------- END: Main Methods -------------------------------------------------------------*/

	void InitializeReelstripsFeature()
	{
		betwinbal.SetGraphic(CSETexture.Get("graphics/gamebg-winbal.png"));

		BetLabel.Disable();
		AchievementsLabel.Disable();

		pandaBagLeft = SECore.CREATE_GAME_WINDOW("pandaBagLeft", new CSEImage(CSETexture.Get("graphics/pandacard.png"), 59, 69, false), true);
		pandaBagRight = SECore.CREATE_GAME_WINDOW("pandaBagRight", new CSEImage(CSETexture.Get("graphics/pandacard.png"), 59, 69, false), true);

		pandaBagRight2 = SECore.CREATE_GAME_WINDOW("pandaBagRight2", new CSEImage(CSETexture.Get("graphics/pandacard.png"), 59, 69, false), true);

		pandaBagRight.Flip_X();
		pandaBagRight2.Flip_X();

		pandaBagLeft.SetBounds(ItemSize.PANDA_BAG_LEFT.x1, ItemSize.PANDA_BAG_LEFT.y1, ItemSize.PANDA_BAG_LEFT.x2, ItemSize.PANDA_BAG_LEFT.y2);

		pandaBagRight.SetBounds(ItemSize.PANDA_BAG_RIGHT1.x1, ItemSize.PANDA_BAG_RIGHT1.y1, ItemSize.PANDA_BAG_RIGHT1.x2, ItemSize.PANDA_BAG_RIGHT1.y2);
		
		pandaBagRight2.SetBounds(ItemSize.PANDA_BAG_RIGHT2.x1, ItemSize.PANDA_BAG_RIGHT2.y1, ItemSize.PANDA_BAG_RIGHT2.x2, ItemSize.PANDA_BAG_RIGHT2.y2);

		pandaWildsLabel = SECore.CREATE_GAME_WINDOW("pandaWildsLabel", new CSELabel(), true);
		pandaWildsLabel.SetFont(ArialMed, ItemSize.PANDA_BAG_FONT);
		pandaWildsLabel.SetBounds(26, 81, 45, 43);
		pandaWildsLabel.SetAlignment(CSEFont.TextAlignment.kHAlignCenter.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
		pandaWildsLabel.SetDigitCount(0);
		// Shows the total wilds for the feature. Example: 7 spins at 11 wilds per spin shows 77.
		pandaWildsLabel.SetCaption(WildsPerSpin * RemainingSpins);
		pandaWildsLabel.SetColor(1.0f, 0.3725f, 0.1607f, 0.0117f);
		pandaWildsLabel.SetShadow(true, 1.0f, 0.5f);

		pandaBagLeft.AdoptChild(pandaWildsLabel);

		CSEImage leftText = new CSEImage(CSETexture.Get("graphics/goldword-wilds.png"));
		SECore.AdoptChild(leftText);
		leftText.SetBounds(0, 117, 100, 30);
		pandaBagLeft.AdoptChild(leftText);

		pandaBonusLabel = SECore.CREATE_GAME_WINDOW("pandaBonusLabel", new CSELabel(), true);
		pandaBonusLabel.SetFont(ArialMed, ItemSize.PANDA_BAG_FONT);
		pandaBonusLabel.SetBounds(54, 81, 45, 43);
		pandaBonusLabel.SetAlignment(CSEFont.TextAlignment.kHAlignCenter.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
		pandaBonusLabel.SetDigitCount(0);
		pandaBonusLabel.SetCaption(0.0f);
		pandaBonusLabel.SetColor(1.0f, 0.3725f, 0.1607f, 0.0117f);
		pandaBonusLabel.SetShadow(true, 1.0f, 0.5f);

		pandaBagRight.AdoptChild(pandaBonusLabel);

		CSEImage rightText1 = new CSEImage(CSETexture.Get("graphics/goldword-bonus.png"));
		SECore.AdoptChild(rightText1);
		rightText1.SetBounds(27, 57, 100, 30);
		pandaBagRight.AdoptChild(rightText1);

		CSEImage rightText2 = new CSEImage(CSETexture.Get("graphics/goldword-wilds.png"));
		SECore.AdoptChild(rightText2);
		rightText2.SetBounds(25, 117, 100, 30);
		pandaBagRight.AdoptChild(rightText2);
		
		pandaBonusSpins = SECore.CREATE_GAME_WINDOW("pandaBonusSpins", new CSELabel(), true);
		pandaBonusSpins.SetFont(ArialMed, ItemSize.PANDA_BAG_FONT);
		pandaBonusSpins.SetBounds(54, 81, 45, 43);
		pandaBonusSpins.SetAlignment(CSEFont.TextAlignment.kHAlignCenter.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
		pandaBonusSpins.SetDigitCount(0);
		pandaBonusSpins.SetCaption(0.0f);
		pandaBonusSpins.SetColor(1.0f, 0.3725f, 0.1607f, 0.0117f);
		pandaBonusSpins.SetShadow(true, 1.0f, 0.5f);
		
		pandaBagRight2.AdoptChild(pandaBonusSpins);
		
		
		CSEImage rightText1b = new CSEImage(CSETexture.Get("graphics/goldword-bonus.png"));
		SECore.AdoptChild(rightText1b);
		rightText1b.SetBounds(27, 57, 100, 30);
		pandaBagRight2.AdoptChild(rightText1b);

		CSEImage rightText2b = new CSEImage(CSETexture.Get("graphics/goldword-spins.png"));
		SECore.AdoptChild(rightText2b);
		rightText2b.SetBounds(25, 117, 100, 30);
		pandaBagRight2.AdoptChild(rightText2b);
		
		SESound.StopAllMusic();
		SESound.PlayMusic((int) SECore.RANDOM(2) == 0 ? "music/feature1.ogg" : "music/feature2.ogg");

		GameTimer.Disable();
		jackpotCounterBack.Disable();
		LastFeatureSpins[CurrentPlayerID] = 0;
		CurrentFeatureSpins = 0;
		AutoplayWasDown = AutoPlay;

		// The jackpot grows by the pay level's factor times the current winnings and is capped at
		// MaxJackpot.
		PandaJackpot += ItemSize.JackpotFactor[ItemSize.PayLevel] * (Winnings.value);
		PandaJackpot = Math.min(ItemSize.MaxJackpot, PandaJackpot);

		SESound.PlaySoundFX("sounds/bell.ogg");
		FeaturesPlayed[CurrentPlayerID] += 1;

		MultiplierBack = SECore.CREATE_GAME_WINDOW("MultiplierBack", new CSEImage(CSETexture.Get("graphics/gamebg-labelback.png")), true);

		
		MultiplierBack.SetBounds(ItemSize.MultiplierRect.x1, ItemSize.MultiplierRect.y1, ItemSize.MultiplierRect.x2, ItemSize.MultiplierRect.y2);

		WinMultiplier = 3.0f;

		MultiplierLabel = new CSELabel();
		MultiplierLabel.SetCaption(SECore.GET_STRING("wins") + " " + WinMultiplier);

		MultiplierLabel.SetFont(VerdanaMed, 28);
		MultiplierLabel.SetBounds(ItemSize.MultiplierRect.x1, ItemSize.MultiplierRect.y1, ItemSize.MultiplierRect.x2, ItemSize.MultiplierRect.y2);
		MultiplierLabel.SetAlignment(CSEFont.TextAlignment.kHAlignCenter.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
		SECore.AdoptChild(MultiplierLabel, false);

		JackpotBack = SECore.CREATE_GAME_WINDOW("JackpotBack", new CSEImage(CSETexture.Get("graphics/gamebg-jackpotlabel.png")), true);
		JackpotBack.SetBounds(831, 0, 189, 87);

		JackpotLabel = new CSECounter();
		JackpotLabel.SetFont(VerdanaMed);
		JackpotLabel.SetFontSize(26);
		JackpotLabel.SetBounds(848, 33, 156, 33);
		JackpotLabel.SetAlignment(CSEFont.TextAlignment.kHAlignCenter.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());

		SECore.AdoptChild(JackpotLabel, true);
		// The counter starts up to 100 below the target, never below 0, so it visibly counts up to
		// the jackpot.
		JackpotLabel.SetCurrentValue(Math.max(0, PandaJackpot - (100.0f)));
		JackpotLabel.SetTargetValue(PandaJackpot, 0.2f);

		rouletteButton.SetActive(false);
		gambleButton.SetActive(false);
		blackjackButton.SetActive(false);

		FreeGamesLabel.SetCaption(((int) RemainingSpins) + " " + SECore.GET_STRING("freeGames"));
		FreeGamesLabel.SetFont(VerdanaMed, 28);

		FreeGamesBack.Enable();
		FreeGamesBack.BringToFront();

		WinningsCounter.SetTargetValue(WinningsCounter.GetTargetValue(), 25);

		// Forces autoplay on for the feature. AutoplayWasDown keeps the earlier state so it can be
		// restored afterwards.
		if (!AutoPlay)
		{
			AutoplayClick();
			autoplayButton.SetNormalID(0);
			autoplayButton.SetMouseoverID(0);
		}

		FeatureActive = true;
		GameType = TGameType.kReelstrips;
		respinReels = false;

		BonusWildSpins = 0;

		// Symbol 5 is barred from the first reel and limited on the last reel to the pay level's
		// MaxScatters.
		reelSet1.SetSymbolMaxShows(5, 0);
		reelSet1.SetSymbolMaxShows(5, reelSet1.GetReelCount() - 1, ItemSize.MaxScatters[ItemSize.PayLevel]);

		// Overlays from the earlier game are cleared before the reels are randomized and the
		// feature's scatter and wild overlays are added.
		reelSet1.DeleteAllOverlays();
		reelSet1.RandomizeReels();

		AddScatterUnderlays(reelSet1);
		AddWildcardOverlays(false, reelSet1);
		// Paylines left over from the previous spin are dropped before the feature begins.
		validPaylines.clear();
		StartReelstripsFeature();
	}

	void mAddWheelSparkle()
	{
		// Gives roughly a 1 in 100 chance of a sparkle on each call.
		if ((int) SECore.RANDOM(100) == 0)
		{
			CSEFireworks sparkle = new CSEFireworks();
			WheelDialog.AdoptChild(sparkle);
			int id = (int) SECore.RANDOM(3);
			// The x2 and y2 values of each rect are used as the random extent added to the x1 and
			// y1 origin. The index is 0..2, so wheelRects needs at least three entries.
			CSEEmitter emitter = sparkle.GenerateStar(wheelRects[id].x1 + SECore.RANDOM(wheelRects[id].x2), wheelRects[id].y1 + SECore.RANDOM(wheelRects[id].y2), 15.0f, CSETexture.Get("graphics/star3.png"));
			emitter.SetParticleLifetime(1500.0f);
			emitter.SetParticleLifetimeVariation(25.0f);
			emitter.SetParticleSizeIncrease(1.25f);
			emitter.SetParticleSpin(2);
			emitter.SetSingleShot(true);
		}
	}

	void PlayWheelSound()
	{
		float newAngle = Wheel.GetCurrentAngle();
		// A sound plays each time the angle crosses into a new 45 degree band.
		if ((int)(oldAngle / 45) != (int)(newAngle / 45))
		{
			SESound.PlaySoundFX("sounds/wheel.ogg");
		}
		oldAngle = newAngle;
	}

	void AwardWheelBonus()
	{

		SESound.PlaySoundFX("sounds/pandawheel-result.ogg");

		// Stops the flipper updates before the result is processed so the flipper no longer
		// follows the wheel.
		SECore.UnregisterGlobalEvent(new SECore.FncPointer<UpdateFlipper>()
		{
		}.GetInstance());
		Wheel.SetOnPaint(null);

		// the wheel has 12 segments of 30 degrees each
		int bonusID = (-(int) ((Wheel.GetCurrentAngle()) / 30)) % 12;
		if (currentSpeed < 0)
		{
			// A negative speed can leave the modulo result negative, so it is shifted back into
			// 0..11; with a positive speed the value is used as computed.
			bonusID = (bonusID + 12) % 12;
		}

		switch (bonusID)
		{
		case 0:
			RemainingSpins = 15.0f;
			ActivatePandamoneyium = true;
			MultiReelsets = false;
			LinkedReelsets = false;
			DynamiteReels.clear();
			DynamiteReels.add(1);
			DynamiteReels.add(2);
			DynamiteReels.add(3);

			break;
		case 1:
			ActivateReelstrips = true;

			RemainingSpins = 5.0f;
			WildsPerSpin = 10;
			break;
		case 2:
			ActivateReelstrips = true;

			RemainingSpins = 7.0f;
			WildsPerSpin = 11;
			break;
		case 3:
			CSEAchievements.QueueAchievement(58);

			RemainingSpins = 16.0f;
			ActivatePandamoneyium = true;
			MultiReelsets = true;
			LinkedReelsets = true;
			DynamiteReels.clear();
			DynamiteReels.add(1);
			DynamiteReels.add(2);
			DynamiteReels.add(3);
			DynamiteReels.add(4);
			break;
		case 4:
			CSEAchievements.QueueAchievement(58);

			RemainingSpins = 20.0f;
			ActivatePandamoneyium = true;
			MultiReelsets = true;
			LinkedReelsets = true;

			DynamiteReels.clear();
			DynamiteReels.add(2);
			DynamiteReels.add(3);
			DynamiteReels.add(4);
			break;
		case 5:
			ActivateJackpot = true;
			break;
		case 6:
			ActivateReelstrips = true;
			RemainingSpins = 8.0f;
			WildsPerSpin = 11;
			break;
		case 7:
			RemainingSpins = 25.0f;
			ActivatePandamoneyium = true;
			MultiReelsets = false;
			LinkedReelsets = false;
			DynamiteReels.clear();
			DynamiteReels.add(1);
			DynamiteReels.add(2);
			DynamiteReels.add(3);
			DynamiteReels.add(4);
			break;
		case 8:
			ActivateReelstrips = true;

			RemainingSpins = 11.0f;
			WildsPerSpin = 9;
			break;
		case 9:
			ActivateReelstrips = true;
			RemainingSpins = 12.0f;
			WildsPerSpin = 10;
			break;
		case 10:
			CSEAchievements.QueueAchievement(57);

			RemainingSpins = 16.0f;
			ActivatePandamoneyium = true;
			MultiReelsets = true;
			LinkedReelsets = false;
			DynamiteReels.clear();
			DynamiteReels.add(1);
			DynamiteReels.add(2);
			DynamiteReels.add(3);
			break;
		case 11:
			ActivateReelstrips = true;

			RemainingSpins = 5.0f;
			WildsPerSpin = 7;
			break;
		}

		// Leaves the result on screen for 2 seconds before the timer event starts the chosen
		// feature.
		WheelDialog.SetAutoExpireInterval(2000);
		WheelDialog.SetOnTimerExpire(new SECore.CSEEvent()
		{

			@Override
			public void Process()
			{
				ActivateTimer();
			}

		});

		// Sparkles are stopped last, once the award and the timer have been set up.
		SECore.UnregisterGlobalEvent(new SECore.FncPointer<AddWheelSparkle>()
		{
		}.GetInstance());
	}

	void mUpdateSpeed()
	{
		int sign = (currentSpeed > 0) ? 1 : -1;
		// The speed decays by 15% on each call, so it reaches the 0.3 cutoff after a bounded
		// number of reschedules.
		currentSpeed *= 0.85f;
		float currentAngle = Wheel.GetCurrentAngle();

		// Above the cutoff the wheel keeps turning and this handler re-registers itself as a
		// one-shot event.
		if (Math.abs(currentSpeed) > 0.3f)
		{
			Wheel.SetRotation(currentAngle, currentAngle + sign, -sign * currentSpeed);
			// A fast wheel waits 250 to 749 ms before the next slowdown step, and a slower one
			// waits 200 to 549 ms.
			if (Math.abs(currentSpeed) > 2.0f)
			{
				SECore.RegisterGlobalEvent(new SECore.FncPointer<UpdateSpeed>()
				{
				}.GetInstance(), (int) SECore.RANDOM(500.0f) + 250, false);
			}
			else
			{
				SECore.RegisterGlobalEvent(new SECore.FncPointer<UpdateSpeed>()
				{
				}.GetInstance(), (int) SECore.RANDOM(350.0f) + 200, false);
			}
		}
		else
		{
			// slow enough: settle on the next segment boundary and award the bonus there
			currentSpeed = sign * 0.3f;
			// Rounds the current angle to a multiple of 30 one segment further in the spin
			// direction, so the wheel stops exactly on a segment edge. Example: 95 degrees with
			// sign 1 targets 60.
			Wheel.SetRotation(currentAngle, ((int) (currentAngle / 30) - sign) * 30.0f, sign * currentSpeed);
			Wheel.SetOnTransformationEnd(new SECore.CSEEvent()
			{

				@Override
				public void Process()
				{
					// The bonus is read only once the final rotation has finished, so the angle
					// used is the settled one.
					AwardWheelBonus();
				}

			});
		}
	}

	void mUpdateFlipper()
	{
		float cAngle = Math.abs(Wheel.GetCurrentAngle());
		float fullangle = cAngle;

		// position within the current 30 degree segment, split into steps of 3 degrees
		cAngle = (SECore.FMOD(SECore.FMOD(cAngle, 360.0f), 30.0f));
		// Each 3 degree step indexes flipperAngles, and the fraction blends toward the next entry,
		// so the array needs at least 11 entries for ids 0..10. Example: 16.5 degrees gives id
		// 5.5, halfway between entries 5 and 6.
		float id = cAngle / 3.0f;
		int intID = (int) id;
		float factor = id - intID;
		float angle = flipperAngles[intID] + (flipperAngles[intID + 1] - flipperAngles[intID]) * factor;

		if (currentSpeed < 0)
		{
			spinFlipper.SetRotation(angle, angle, 0);
		}
		else
		{
			spinFlipper.SetRotation(-angle, -angle, 0);
		}
		// A jump of more than one segment since the last frame always plays the click, because the
		// in-segment comparison below could miss it.
		if ((fullangle - oldWheelAngle) > 30.0f)
		{
			SESound.PlaySoundFX("sounds/pandawheel-flipper.ogg");
		}
		else
		{
			oldWheelAngle = SECore.FMOD(oldWheelAngle, 360.0f);
			oldWheelAngle = SECore.FMOD(oldWheelAngle, 30.0f);
			// Clicks when the flipper passes 20 degrees inside a segment, or when the position
			// wrapped past the boundary into a new segment since the last frame.
			if (oldWheelAngle <= 20.0f && ((cAngle > 20.0f) || (cAngle < 20.0f && cAngle < oldWheelAngle)))
			{
				SESound.PlaySoundFX("sounds/pandawheel-flipper.ogg");
			}
		}

		oldWheelAngle = fullangle;
	}

	void ShowFlipper()
	{
		spinText.Disable();
		gongRays.Disable();
		spinFlipper.Enable();
		SESound.PlaySoundFX("sounds/gong-animate.ogg");

		SECore.RegisterGlobalEvent(new SECore.FncPointer<UpdateFlipper>()
		{
		}.GetInstance(), SECore.FRAME_DELAY, true);
		// Starting at 30 gives the first frame a full-segment reference, so the wrap test does not
		// click on an unmoved wheel.
		oldWheelAngle = 30.0f;
	}
	
	void SpinWheelMouseDown(TPoint mousePos,boolean handled)
	{
		TVec2 wheelPos = new TVec2(mousePos.x, mousePos.y);
		wheelPos.sub(wheelCenter);
		float distance = (wheelPos.x*wheelPos.x + wheelPos.y*wheelPos.y);		
		// Only start dragging inside the wheel (radius 450)
		if(distance <= 202500){

			mouseDown = true;
			// The press point becomes the reference for the first drag delta in
			// SpinWheelMouseOver.
			exPos = new TVec2(mousePos.x, mousePos.y);
		}
	}
	
	void SpinWheelMouseUp(TPoint mousePos,boolean handled)
	{
		if(mouseDown == true)
		{
			mouseDown = false;
			
			/**
			*	Launch a timed event to force the stopping of the Wheel
			*/	
			SECore.RegisterGlobalEvent(new SECore.FncPointer<UpdateSpeed>() {}.GetInstance(), (int)SECore.RANDOM(500) + 250, false);		
			
			// Detach the drag handlers
			CSEButton dragArea = (CSEButton)WheelDialog.GetChildWindow("dragArea");
			// Clearing the drag and click handlers after release means the wheel can be launched
			// only once per feature.
			dragArea.SetonMouseDown(null);
			dragArea.SetonMouseOver(null);
			dragArea.SetonMouseUp(null);
			
			// Remove the click event from clickArea			
			CSEButton clickArea = (CSEButton)WheelDialog.GetChildWindow("clickArea");
			
			clickArea.SetonClick(null);
			
			ShowFlipper();
		}
	}
	
	void SpinWheelMouseOver(TPoint mousePos)
	{
		if(mouseDown == true)
		{
			TVec2 newPos = new TVec2(mousePos.x, mousePos.y);
			TVec2 positionX = new TVec2(newPos);
			positionX.sub(exPos);			
				
			float oldSpeed = Math.abs(currentSpeed);
			// Converts drag length to a speed of 180*len/(202*pi); a 100 pixel drag gives about
			// 28.4, which the clamp below cuts to 10.
			currentSpeed = 180*(float) (Math.sqrt(positionX.x*positionX.x + positionX.y*positionX.y)) / (202*3.1415926535897932384626433832795f);
			
			// Speed never drops during one drag, because each move can only raise it up to the cap
			// of 10.
			currentSpeed = Math.max(currentSpeed, oldSpeed);
			currentSpeed = Math.min(ItemSize.MAX_WHEEL_SPIN, currentSpeed);
		
			// Drags slower than 3 only update the reference point and never set the wheel turning.
			if(currentSpeed >= 3)
			{
				TVec2 oldMouse = exPos;
				oldMouse.sub(wheelCenter);
				oldMouse.normalize();
				
				TVec2 newMouse = new TVec2(newPos);
				newMouse.sub(wheelCenter);
				newMouse.normalize();
				
				
				float angle_1 = (float)Math.atan2(oldMouse.y, oldMouse.x);
				float angle_2 = (float)Math.atan2(newMouse.y, newMouse.x);

				// These two checks move both atan2 results onto the same side of the -pi/pi seam
				// so the comparison below picks the right direction.
				if(angle_1 < 0  && angle_2 >= 0)
					angle_1 += 2*Math.PI;			
				if(angle_1 >= 0 && angle_2 < 0)
					angle_2 += 2*Math.PI;

				// A negative speed marks a counter-clockwise drag; rn then carries only its sign.
				if(angle_2 > angle_1) currentSpeed = -currentSpeed;
				
				int rn = (currentSpeed > 0) ? 1 : -1;
				float currentAngle = Wheel.GetCurrentAngle();
				
				// The target angle is one degree past the current one in the drag direction, and
				// the third argument gets the opposite sign of rn.
				Wheel.SetRotation(currentAngle, currentAngle + rn*1, -rn*currentSpeed );
				Wheel.SetOnPaint(new SECore.CSEEvent()
				{		
					public void Process()
					{
						SlotsGame.this.PlayWheelSound();
					}
				});
				
			}
			// The next move event measures its delta from this point.
			exPos = newPos;
		}
	}
	
	void SpinTheWheel()
	{
		// A tap on the hub launches at the full capped speed of 10, the same cap a drag can reach.
		oldAngle = 0;
		currentSpeed = ItemSize.MAX_WHEEL_SPIN;
		
		
		CSEButton clickArea = (CSEButton)WheelDialog.GetChildWindow("clickArea");
		// Both the tap and drag handlers are removed so a second launch cannot restart the wheel.
		clickArea.SetonClick(null);
		
		// Detach the drag handlers
		CSEButton dragArea = (CSEButton)WheelDialog.GetChildWindow("dragArea");
		dragArea.SetonMouseDown(null);
		dragArea.SetonMouseOver(null);
		dragArea.SetonMouseUp(null);
				
		ShowFlipper();
		
		// The far target of -10000 keeps the wheel turning until the UpdateSpeed event takes over
		// the stop.
		Wheel.SetRotation(0, -10000.0f, currentSpeed );
		
		// Start slowing the wheel down after a random delay
		SECore.RegisterGlobalEvent(new SECore.FncPointer<UpdateSpeed>() {}.GetInstance(), (int)SECore.RANDOM(500) + 250, false);
		// Play the wheel sound while it turns
		Wheel.SetOnPaint(new SECore.CSEEvent()
		{		
			public void Process()
			{
				SlotsGame.this.PlayWheelSound();
			}
		});
	
	}
	
	void AddDust(TPoint pos, CSEFireworks dust)
	{			
		// Dust emitter
		CSEEmitter dust_1 = dust.GenerateExplosion(new TVec2(pos.x, pos.y), 100.0f,
			CSETexture.Get("graphics/sandstorm.png"));
		
		// Explosion has spin
		dust_1.SetParticleSpin(0.5f);
		// Initial particle color
		dust_1.SetParticleColor( 1.0f, 0.97f, 0.52f, 0.97f);
		// Don't vary its color
		dust_1.SetParticleColorVariation( 0.0f, 0,0,0 );
		// Explosion power
		dust_1.SetPower( 2.5f );
		// The particle lives 1000 milliseconds
		dust_1.SetParticleLifetime( 1000 );
		// Increase the size 2.5 times
		dust_1.SetParticleSizeIncrease( 2.5f );
		// Max 10 particles will be alive at the same time
		dust_1.SetMaxParticles( 10 );	
		// The system will release only 10 particles per burst
		dust_1.SetBurstCount( 10 );
		// With single shot, each emitter releases just one burst of 10 particles.
		dust_1.SetSingleShot( true );
		// This line will set the emitter lifetime to 50 seconds
		dust_1.SetLifetime( 50000 ); 
	}
	
	void ShowLandingDust()
	{
		// Remove OnTransformationEnd callback
		Wheel.SetOnTransformationEnd(null);
		
		// Add dust particles at the landing point	
		CSEFireworks dust = new CSEFireworks();
		WheelDialog.AdoptChild(dust);
		
		// The wheel is raised above the dust emitter that was just added to the dialog.
		Wheel.BringToFront();	
	
		CSEButton clickArea = new CSEButton();
		WheelDialog.AdoptChild(clickArea);
		clickArea.SetonClick(new SECore.CSEEvent()
		{
			public void Process()
			{
				SlotsGame.this.SpinTheWheel();
			}
		});
		
		clickArea.SetName("clickArea");
		// This square sits over the hub, around the same spot where the flipper image is placed.
		clickArea.SetBounds( 450, 73, 150, 150 );		
			
	
		CSEButton dragArea = new CSEButton();
		WheelDialog.AdoptChild(dragArea);
		// The drag area starts at y 185, the top edge the wheel settles at in DropWheel.
		dragArea.SetBounds( 0, 185, 1024, 1000 );
		dragArea.SetName("dragArea");
		
		dragArea.SetonMouseDown(new SECore.CSEMouseEvent()
		{
			public void Process(TPoint mousePos, boolean handled)
			{
				SlotsGame.this.SpinWheelMouseDown(mousePos, handled);
			}			
		});
		dragArea.SetonMouseUp(new SECore.CSEMouseEvent()
		{
			public void Process(TPoint mousePos, boolean handled)
			{
				SlotsGame.this.SpinWheelMouseUp(mousePos, handled);
			}			
		});
		dragArea.SetonMouseOver(new SECore.CSEMouseOverEvent()
		{
			public void Process(TPoint mousePos)
			{
				SlotsGame.this.SpinWheelMouseOver(mousePos);
			}			
		});	
		
		// These points trace the rim of the landed wheel; the first and last are nearly the same
		// point.
		AddDust(new TPoint( 416, 353 ),dust);
		AddDust(new TPoint( 605, 353 ),dust);
		AddDust(new TPoint( 763, 445 ),dust);
		AddDust(new TPoint( 854, 602 ),dust);
		AddDust(new TPoint( 855, 788 ),dust);
		AddDust(new TPoint( 767, 941 ),dust);
		AddDust(new TPoint( 261, 941 ),dust);
		AddDust(new TPoint( 167, 787 ),dust);
		AddDust(new TPoint( 169, 602 ),dust);
		AddDust(new TPoint( 260, 444 ),dust);
		AddDust(new TPoint( 420, 351 ),dust);	
		
	}
	
	void DropWheel()
	{
		// Sparkles repeat every frame, since the last argument marks the event as repeating.
		SECore.RegisterGlobalEvent(new SECore.FncPointer<AddWheelSparkle>() {}.GetInstance(), SECore.FRAME_DELAY, true);
		
		WheelDialog.SetOnTransitionEnd(null);
		
		Wheel = new CSEImage(CSETexture.Get("graphics/panda-wheel.png"));
		
		// The wheel starts at three times its final size and shrinks onto 11,185,1000,1000, so it
		// seems to drop onto the screen.
		Wheel.SetBounds( -998, -1000, 3000, 3000 );
		WheelDialog.AdoptChild(Wheel);
		
		Wheel.SetScaling( new TRect(-998, -1000, 3000, 3000), new TRect( 11, 185, 1000, 1000 ), 50.0f );
		Wheel.SetOnTransformationEnd(new SECore.CSEEvent()
		{		
			public void Process()
			{
				SlotsGame.this.ShowLandingDust();
			}
		});
		
		Wheel.FadeIn(0.1f);
		
		spinFlipper = new CSEImage(CSETexture.Get("graphics/flipper.png"));		
		WheelDialog.AdoptChild(spinFlipper);		
		
		spinFlipper.SetBounds(458, 113, 129, 129);
		spinFlipper.Disable();
	}
	
	void ShowWheelDialog()
	{
		WheelDialog = SECore.CREATE_GAME_WINDOW("WheelDialog", new CSEDialog(), true);

		// The dialog starts one screen height above the view and slides down to y 0.
		WheelDialog.SetBounds( 0, -768, 1024, 768 );
		WheelDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
		WheelDialog.SetTargetCoordinate(0);
		WheelDialog.SetPopupSpeed( 35 );
		WheelDialog.SetModal( true );
		
		CSEImage background = new CSEImage(CSETexture.Get("graphics/wheelbg.jpg"));		
		background.SetBounds( 0, 0, 1024, 768 );
		WheelDialog.AdoptChild(background);
		background.SetName("background");
		
		spinText = SECore.CREATE_ORPHAN_GAME_WINDOW("spinText", new CSEImage(CSETexture.Get("graphics/text-spin.png"), 0, 0, false));
		WheelDialog.AdoptChild(spinText);
		spinText.SetBounds( 442, 151, 152, 61 );
		
		gongRays = SECore.CREATE_ORPHAN_GAME_WINDOW("gongRays", new CSEImage(CSETexture.Get("graphics/gong-rays.png")));
		
		WheelDialog.AdoptChild(gongRays);		
		gongRays.SetBounds(289, -52, 454, 457);
		gongRays.SetFlashing(true, 0.01f);
		gongRays.SetAlpha(0.01f);
		
		// Init wheel state
		
		mouseDown = false;
		currentSpeed = 0;
		
		WheelDialog.PopIn();
		
		// The wheel is dropped only after the slide-in finishes; DropWheel clears this callback.
		WheelDialog.SetOnTransitionEnd(new SECore.CSEEvent()
		{		
			public void Process()
			{
				SlotsGame.this.DropWheel();
			}
		});		
	}
	
	void InitializePandaWheelFeature() {
		// The game timer is held off for the whole wheel feature.
		GameTimer.Disable();
		
		ShowWheelDialog();
	}
		
	CSEReelSet INIT_REELSET(SECore.CSEEvent paylineCheck, SECore.CSEReelEvent onReelLand, SECore.CSEEvent updater25, SECore.CSEEvent updater50)
	{
		CSEReelSet tmpReelSet = new CSEReelSet();
		SECore.AdoptChild(tmpReelSet);
		
		// In Mystic Spins the extra reel sets get no payline updaters.
		InitSetup(tmpReelSet, MysticSpins ? null : updater25, MysticSpins ? null : updater50);
		tmpReelSet.SetOnSpinEnd(paylineCheck);
		tmpReelSet.SetOnReelLand(onReelLand);
		tmpReelSet.AddSymbol(null, ItemSize.REEL_ITEM_WIDTH, ItemSize.REEL_ITEM_HEIGHT, 0);
		for (int i = 0; i < DynamiteReels.size(); i++)
			tmpReelSet.SetSymbolMaxShows(13, DynamiteReels.get(i), ItemSize.MaxDynamites[ItemSize.PayLevel]);
		tmpReelSet.AddSymbol(null, 0, 0, 0);
		tmpReelSet.RandomizeReels();
		tmpReelSet.DeleteAllOverlays();
		AddScatterUnderlays(tmpReelSet);
		AddWildcardOverlays(false, tmpReelSet);
		tmpReelSet.SetWindowDepth(reelSet1);
		
		float adj = 1.0f;
		// Any layout other than 3 visible symbols runs at 75% speed, so a linked set spins at
		// 27*0.75 = 20.25.
		if (reelSet1.GetVisibleSymbols() != 3) adj = 0.75f;
		tmpReelSet.SetSpinSpeed(LinkedReelsets ? 27 * adj : 40 * adj);

	
		return tmpReelSet;
	}
	
	void INIT_COUNTER(CSEReelSet reelSet, TRect theRect)
	{
		CSECounter counter = new CSECounter(true);
		counter.SetFont(ArialMed);
		counter.SetFontSize(25);
		counter.SetColor(1.0f, 0.3725f, 0.1607f, 0.0117f);
		counter.SetShadow(true, 1, 0.5f);
		counter.SetBoundsRect(theRect.x1, theRect.y1, theRect.x2, theRect.y2);
		counter.SetAlignment(CSEFont.TextAlignment.kHAlignCenter.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
		counter.SetCurrentValue(0);
		counter.SetTargetValue(0);
		CounterBack.AdoptChild(counter);
		FeatureWins.put(reelSet, counter);
	}
	
	void DeactivatePandamoneyium()
	{
		FreeGamesBack.Disable();
		// The jackpot counter comes back only for players with either jackpot mode on.
		if (playMaxiCash[CurrentPlayerID] || playMaxiCashOnline[CurrentPlayerID]) jackpotCounterBack.Enable();
		SESound.StopAllMusic();
		SESound.PlaySoundFX("music/feature-end.ogg");
		// Each window is destroyed and its field nulled so later checks see it as gone.
		SECore.DestroyGameWindow(JackpotLabel);
		JackpotLabel = null;
		SECore.DestroyGameWindow(MultiplierLabel);
		MultiplierLabel = null;
		SECore.DestroyGameWindow(pandaCardBig);
		pandaCardBig = null;
		
		if (MultiReelsets) {
			SECore.DestroyGameWindow(CounterBack);
			CounterBack = null;
			FeatureWins.clear();
		}
		SECore.DestroyGameWindow(MultiplierBack);
		MultiplierBack = null;
		SECore.DestroyGameWindow(JackpotBack);
		JackpotBack = null;
		
		// Running mean: with the old average 10 over 2 earlier features and this feature 16 spins,
		// FeaturesPlayed 3 gives (10*2+16)/3 = 12, done in integer division. It needs
		// FeaturesPlayed to already count this feature and be at least 1.
		AverageFeatureSpins[CurrentPlayerID] = ((AverageFeatureSpins[CurrentPlayerID] * (FeaturesPlayed[CurrentPlayerID] - 1)) + CurrentFeatureSpins) / FeaturesPlayed[CurrentPlayerID];		
		WinMultiplier = 1;
		
		validPaylines.clear();
		
		reelSet1.FullHighlight();
		// Restores the normal single reel set speed of 54 for 3 visible symbols, otherwise 40.
		reelSet1.SetSpinSpeed(reelSet1.GetVisibleSymbols() == 3 ? 54 : 40);
		reelSet1.SetShadow(false, new TPoint(0, 0));
		
		FreeGamesLabel.SetCaption(SECore.GET_STRING("pandamoneyiumGamesComplete"));
		
		if (MysticSpins) {			
			reelSet1.SetPaylineUpdater(null);
			reelSet1.ClearPaylines();			
			if (ActivePaylines[CurrentPlayerID] == 25)
			{				
				// The 25-line layout enables 26 buttons, indexes 0 to 25.
				for (int i = 0; i < 26; i++)
				{						
					PaylineButtons[i].Enable();					
				}				
			}
			else
			{
				for (int i = 0; i < 50; i++)
				{
					PaylineButtons50[i].Enable();
				}
			}
		}
		
		FeatureActive = false;
		GameType = TGameType.kRegularGames;
		reelSet1.SetSymbolMaxShows(5, ItemSize.MaxScatters[ItemSize.PayLevel]);
		MysticSpins = false;
		
		if (MultiReelsets) {
			SECore.DestroyGameWindow(ReelsetNumbers[0]);
			ReelsetNumbers[0] = null;
			
			// Reel sets 2 to 4 exist only in multi or linked modes and are torn down here with
			// their number images.
			SECore.DestroyGameWindow(reelSet2);
			reelSet2 = null;
			SECore.DestroyGameWindow(ReelsetNumbers[1]);
			ReelsetNumbers[1] = null;
			
			if (LinkedReelsets) {
				SECore.DestroyGameWindow(reelSet3);
				reelSet3 = null;
				SECore.DestroyGameWindow(ReelsetNumbers[2]);
				ReelsetNumbers[2] = null;
				
				SECore.DestroyGameWindow(reelSet4);
				reelSet4 = null;
				SECore.DestroyGameWindow(ReelsetNumbers[3]);
				ReelsetNumbers[3] = null;
				
				LinkedReelsets = false;
			}
			MultiReelsets = false;
			
			// Set2DMode runs only after the extra reel sets are gone.
			Set2DMode();
		}
		
		if (autoplayOffAfterFeature[CurrentPlayerID]) {
			AutoPlay = false;
			autoplayButton.SetNormalID(0);
			autoplayButton.SetMouseoverID(0);
		} else {
			AutoPlay = AutoplayWasDown;
			if (AutoPlay) {
				autoplayButton.SetNormalID(1);
				autoplayButton.SetMouseoverID(1);
				// When autoplay resumes, the timer comes back 3 seconds later so the total dialog
				// shows before the next spin.
				GameTimer.Disable();
				SECore.RegisterGlobalEvent(new SECore.FncPointer<ActivateTheGameTimer>() {}.GetInstance(), 3000, false);
			} else 
			{
				autoplayButton.SetNormalID(0);
				autoplayButton.SetMouseoverID(0);
			}
		}
		
		spinButton.SetActive(true);
		
		// The gamble games are offered only when there are winnings to stake.
		if (Winnings.value > 0) {
			gambleButton.SetActive();
			rouletteButton.SetActive();
			blackjackButton.SetActive();
			
			HighlightGamble();
			HighlightRoulette();
			HighlightBlackjack();
		}
		
		SESound.PlaySoundFX("sounds/scroll-reveal.ogg");
		
		FeatureTotalDialog = SECore.CREATE_GAME_WINDOW("FeatureTotalDialog", new CSEDialog(), true);
		FeatureTotalDialog.SetBounds( 0, -696, 1024, 696 );
		FeatureTotalDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
		FeatureTotalDialog.SetTargetCoordinate(0);
		FeatureTotalDialog.SetPopupSpeed( 35 );
		
		CSEImage background = new CSEImage(CSETexture.Get("graphics/empty.png"));		
		background.SetBounds( 0, 0, 1024, 696 );
		background.FadeIn();
		FeatureTotalDialog.AdoptChild(background);
		
		ScrollBack = new CSEImage(CSETexture.Get("graphics/dialog-featurewon.png"));
		ScrollBack.SetBounds(0, 0, 1024, 696);
		FeatureTotalDialog.AdoptChild(ScrollBack);
		
		FeatureTotalDialog.PopIn();
		FeatureTotalDialog.SetOnTransitionEnd(new SECore.CSEEvent() {
			
			public void Process() {
				SlotsGame.this.AddFeatureWonRays();
			}
		});
		
	}
		
	void PlayLandSound()
	{
		SESound.PlaySoundFX("sounds/mania-drop.ogg");
	}
	
	/**
	 * Sets up the Pandamoneyium free-spin feature on reelSet1, and on reelSets 2 to 4 when several
	 * are used. The game timer is off during setup and is turned back on at the end, so no tick
	 * sees a half-built screen.
	 */
	void InitializePandamoneyium()
	{
		SESound.StopAllMusic();			
		SESound.PlayMusic(((int) SECore.RANDOM(2) == 0) ? "music/feature1.ogg" : "music/feature2.ogg");
		
		//Initialize the complex wheel
		MysticSpins = true;
		GameTimer.Disable();
		jackpotCounterBack.Disable();
		LastFeatureSpins[CurrentPlayerID] = 0;
		CurrentFeatureSpins = 0;
		// Records whether autoplay was on before the feature switches it on below.
		AutoplayWasDown = AutoPlay;
		
		// The jackpot grows by the pay-level factor times the current winnings, and is then capped
		// at MaxJackpot.
		PandaJackpot += ItemSize.JackpotFactor[ItemSize.PayLevel] * Winnings.value;
		PandaJackpot = Math.min(ItemSize.MaxJackpot, PandaJackpot);
		
		SESound.PlaySoundFX("sounds/bell.ogg");
		FeaturesPlayed[CurrentPlayerID]++;
		
		//set up labels
		MultiplierBack = SECore.CREATE_GAME_WINDOW("MultiplierBack", new CSEImage(CSETexture.Get("graphics/gamebg-labelback.png")), true);
		MultiplierBack.SetBounds(ItemSize.MultiplierRect.x1, ItemSize.MultiplierRect.y1, ItemSize.MultiplierRect.x2, ItemSize.MultiplierRect.y2);
		
		WinMultiplier = 2;
		MultiplierLabel = new CSELabel();
		MultiplierLabel.SetCaption(SECore.GET_STRING("wins") + " " + (int)WinMultiplier);
		MultiplierLabel.SetFont(VerdanaMed, 26);
		MultiplierLabel.SetBounds(ItemSize.MultiplierRect.x1, ItemSize.MultiplierRect.y1, ItemSize.MultiplierRect.x2, ItemSize.MultiplierRect.y2);
		MultiplierLabel.SetAlignment(CSEFont.TextAlignment.kHAlignCenter.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
		SECore.AdoptChild(MultiplierLabel, false);

		JackpotBack = SECore.CREATE_GAME_WINDOW("JackpotBack", new CSEImage(CSETexture.Get("graphics/gamebg-jackpotlabel.png")), true);
		JackpotBack.SetBounds(831, 0, 189, 87);
		JackpotLabel = new CSECounter();
		JackpotLabel.SetFont(VerdanaMed);
		JackpotLabel.SetFontSize(24);
		JackpotLabel.SetBounds(848, 33, 156, 33);
		JackpotLabel.SetAlignment(CSEFont.TextAlignment.kHAlignCenter.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
		SECore.AdoptChild(JackpotLabel, true);
		
		// The display counts up from 100 below the jackpot, never starting below 0. A jackpot of
		// 350 counts from 250, and a jackpot of 60 counts from 0.
		JackpotLabel.SetCurrentValue(Math.max(0, PandaJackpot - 100));
		JackpotLabel.SetTargetValue(PandaJackpot, 0.2f);
		
		rouletteButton.SetActive(false);
		gambleButton.SetActive(false);
		blackjackButton.SetActive(false);
		FreeGamesLabel.SetCaption(((int)RemainingSpins) + " " + SECore.GET_STRING("freeGames"));
		FreeGamesLabel.SetFont(VerdanaMed, 30);
		FreeGamesBack.Enable();
		FreeGamesBack.BringToFront();
		
		WinningsCounter.SetTargetValue(WinningsCounter.GetTargetValue(), 25);
		
		// The feature always runs under autoplay. If autoplay was off, it is switched on here and
		// the button is shown in its plain state.
		if (!AutoPlay)
		{
			AutoplayClick();
			autoplayButton.SetNormalID(0);
			autoplayButton.SetMouseoverID(0);
		}
		
		//initialize wheel
		FeatureActive = true;
		GameType = TGameType.kPandamoneyium;
		
		reelSet1.AddSymbol(null, ItemSize.REEL_ITEM_WIDTH, ItemSize.REEL_ITEM_HEIGHT, 0);
		for (int i = 0 ; i < DynamiteReels.size() ; i++)
			reelSet1.SetSymbolMaxShows(13, DynamiteReels.get(i), ItemSize.MaxDynamites[ItemSize.PayLevel]);
		reelSet1.AddSymbol(null, 0, 0, 0);
		reelSet1.DeleteAllOverlays();
		reelSet1.RandomizeReels();
		
		AddScatterUnderlays(reelSet1);
		AddWildcardOverlays(false, reelSet1);	
		
		reelSet1.SetOnSymbolLand(new SECore.CSEEvent() {
			public void Process() {
				PlayLandSound();
			}
		});
		
		validPaylines.clear();
		 
		if (MysticSpins) {
			reelSet1.SetPaylineUpdater(null);
			reelSet1.ClearPaylines();
			
			// The 25-line layout has 26 buttons, and any other setting uses the 50-line buttons.
			if (ActivePaylines[CurrentPlayerID] == 25)
				for (int i = 0 ; i < 26 ; i++)
					PaylineButtons[i].Disable();
			else
				for (int i = 0 ; i < 50 ; i++)
					PaylineButtons50[i].Disable();
		}
		
		if (MultiReelsets)
		{
			ReelsetNumbers[0] = SECore.CREATE_GAME_WINDOW("ReelsetNumbers[0]", new CSEImage(CSETexture.Get("graphics/gamebg-numbers.png"), 24, 21, false), true);
			ReelsetNumbers[0].SetCurrentFrame(0);
			
			reelSet2 = INIT_REELSET(new SECore.CSEEvent() {
				public void Process() {
					PaylineCheck2();
				}
			}
			, new SECore.CSEReelEvent() {
				public void Process(int reelID) {
					OnReelLand2(reelID);
				}
			}
			, new SECore.CSEEvent() {
				public void Process() {
					PaylineUpdater2();
				}
			}
			, new SECore.CSEEvent() {
				public void Process() {
					PaylineUpdater50_2();
				}
			});
			
			ReelsetNumbers[1] = SECore.CREATE_GAME_WINDOW("ReelsetNumbers[1]", new CSEImage(CSETexture.Get("graphics/gamebg-numbers.png"), 24, 21, false), true);
			ReelsetNumbers[1].SetCurrentFrame(1);
			
			if (LinkedReelsets)
			{
				reelSet3 = INIT_REELSET(new SECore.CSEEvent() {
					public void Process() {
						PaylineCheck3();
					}
				}
				, new SECore.CSEReelEvent() {
					public void Process(int reelID) {
						OnReelLand3(reelID);
					}
				}
				, new SECore.CSEEvent() {
					public void Process() {
						PaylineUpdater3();
					}
				}
				, new SECore.CSEEvent() {
					public void Process() {
						PaylineUpdater50_3();
					}
				});
				
				
				ReelsetNumbers[2] = SECore.CREATE_GAME_WINDOW("ReelsetNumbers[2]", new CSEImage(CSETexture.Get("graphics/gamebg-numbers.png"), 24, 21, false), true);
				ReelsetNumbers[2].SetCurrentFrame(2);
				
				reelSet4 = INIT_REELSET(new SECore.CSEEvent() {
					public void Process() {
						PaylineCheck4();
					}
				}
				, new SECore.CSEReelEvent() {
					public void Process(int reelID) {
						OnReelLand4(reelID);
					}
				}
				, new SECore.CSEEvent() {
					public void Process() {
						PaylineUpdater4();
					}
				}
				, new SECore.CSEEvent() {
					public void Process() {
						PaylineUpdater50_4();
					}
				});
				
				ReelsetNumbers[3] = SECore.CREATE_GAME_WINDOW("ReelsetNumbers[3]", new CSEImage(CSETexture.Get("graphics/gamebg-numbers.png"), 24, 21, false), true);
				ReelsetNumbers[3].SetCurrentFrame(3);
				
				// Each 50 by 50 reelset number is centred on the top-left corner of its reelset by
				// shifting it 25 pixels left and up.
				ReelsetNumbers[0].SetBounds(ItemSize.ReelsetRect4_1.x1-25, ItemSize.ReelsetRect4_1.y1-25, 50, 50);
				ReelsetNumbers[1].SetBounds(ItemSize.ReelsetRect4_2.x1-25, ItemSize.ReelsetRect4_2.y1-25, 50, 50);
				ReelsetNumbers[2].SetBounds(ItemSize.ReelsetRect4_3.x1-25, ItemSize.ReelsetRect4_3.y1-25, 50, 50);
				ReelsetNumbers[3].SetBounds(ItemSize.ReelsetRect4_4.x1-25, ItemSize.ReelsetRect4_4.y1-25, 50, 50);
				
				reelSet1.SetShadow(true, new TPoint(5, 5));
				reelSet2.SetShadow(true, new TPoint(5, 5));
				reelSet3.SetShadow(true, new TPoint(5, 5));
				reelSet4.SetShadow(true, new TPoint(5, 5));
			}
			else
			{
				ReelsetNumbers[0].SetBounds(ItemSize.ReelsetRect2_1.x1-25, ItemSize.ReelsetRect2_1.y1-25, 50, 50);
				ReelsetNumbers[1].SetBounds(ItemSize.ReelsetRect2_2.x1-25, ItemSize.ReelsetRect2_2.y1-25, 50, 50);
				
				reelSet1.SetShadow(true, new TPoint(5, 5));
				reelSet2.SetShadow(true, new TPoint(5, 5));
			}
			
			Set2DMode();
			// This full-screen 1024 by 768 window holds the shared panel behind the per-reelset
			// win counters.
			CounterBack = SECore.CREATE_GAME_WINDOW("CounterBack", new CSEImage(null, 0, 0, false), true);
			CounterBack.SetBounds(0, 0, 1024, 768);
			
			CSEImage back = new CSEImage(LinkedReelsets ? CSETexture.Get("graphics/gamebg-4win.png") : CSETexture.Get("graphics/gamebg-2win.png"), 0, 0, false);
			CounterBack.AdoptChild(back);
			back.SetBounds(47, 600, 937, 97);
			
			reelSet2.SetOnSymbolLand(new SECore.CSEEvent() {
				public void Process() {
					PlayLandSound();
				}
			});
			
			if (LinkedReelsets)
			{
				INIT_COUNTER(reelSet1, ItemSize.WinRect4_1);
				INIT_COUNTER(reelSet2, ItemSize.WinRect4_2);
				INIT_COUNTER(reelSet3, ItemSize.WinRect4_3);
				INIT_COUNTER(reelSet4, ItemSize.WinRect4_4);
				
				reelSet3.SetOnSymbolLand(new SECore.CSEEvent() {
					public void Process() {
						PlayLandSound();
					}
				});
				
				reelSet4.SetOnSymbolLand(new SECore.CSEEvent() {
					public void Process() {
						PlayLandSound();
					}
				});
			}
			else
			{
				INIT_COUNTER(reelSet1, ItemSize.WinRect2_1);
				INIT_COUNTER(reelSet2, ItemSize.WinRect2_2);
			}
		}
		else
		{
			CounterBack = null;
			reelSet1.SetBoundsRect(ItemSize.ReelsetRect1_1.x1, ItemSize.ReelsetRect1_1.y1, ItemSize.ReelsetRect1_1.x2, ItemSize.ReelsetRect1_1.y2);
		}
		
		// Linked reelsets spin at a fixed speed of 27. Otherwise the speed is 0.75 times the base
		// unless 3 symbols are visible. A single reelset showing 4 symbols gets 54 × 0.75 = 40.5,
		// and multiple reelsets get 40 × 0.75 = 30.
		if (LinkedReelsets)
			reelSet1.SetSpinSpeed(27);
		else
		{
			float factor;
			
			if (reelSet1.GetVisibleSymbols() == 3)
				factor = 1.0f;
			else
				factor = 0.75f;
			
			reelSet1.SetSpinSpeed(MultiReelsets ? 40*factor : 54*factor);
		}
		
		canExplode = false;
		
		pandaCardBig = SECore.CREATE_GAME_WINDOW("pandaCardBig", new CSEImage(CSETexture.Get("graphics/panda-bonus.png"),0,0,false), true);
		pandaCardBig.SetBounds(ItemSize.PANDEMONEYIUM_SYMBOL_CARD.x1, ItemSize.PANDEMONEYIUM_SYMBOL_CARD.y1, ItemSize.PANDEMONEYIUM_SYMBOL_CARD.x2, ItemSize.PANDEMONEYIUM_SYMBOL_CARD.y2);
		
		cardFrameBack = SECore.CREATE_GAME_WINDOW("cardFrameBack", new CSEImage(CSETexture.Get("graphics/reelitemscard.png"),38,34,false), true);
		cardFrameBack.SetBounds(43,85,80,80);
		
		cardFrameFront = SECore.CREATE_GAME_WINDOW("cardFrameFront", new CSEImage(CSETexture.Get("graphics/reelitemscard.png"),38,34,false), true);
		cardFrameFront.SetBounds(43,85,80,80);
		
		pandaCardBig.AdoptChild(cardFrameBack);
		pandaCardBig.AdoptChild(cardFrameFront);
		
		// Both card frames start on random frames. The front one begins fully transparent, so only
		// the animated back one shows.
		cardFrameFront.SetCurrentFrame(SECore.RANDOM(12));
		cardFrameBack.SetCurrentFrame(SECore.RANDOM(12));
		cardFrameBack.SetAnimationSpeed(0.1f);
		cardFrameFront.SetAlpha(0.0f);
		
		GameTimer.Enable();
	}
	
	/**
	 * Runs once per timer tick. When the feature is off and the reels are idle, it handles
	 * jackpots, pending features and high scores. It then either counts up awarded extra spins or
	 * updates the display and auto-spins.
	 */
	void GameTimerTick()
	{
		if (GameTimer != null)
		{
			// Complex wheel not on
			if (!FeatureActive) {
				// Reelsets not moving
				if (!reelSet1.Running()) {
					
					// An awarded jackpot is handled before any pending feature flag. The return
					// leaves those flags set, so they are picked up on a later tick.
					if (JackpotWeb.JackpotAwarded() >= 0)
					{
						TriggerMaxiCash();
						return;
					}
					
					// waiting for feature activation
					if (ActivateFeature) {
						GameTimer.Disable();
						ActivateFeature = false;
						InitializePandaWheelFeature();
						return;
					}
					else if (ActivatePandamoneyium) {
						GameTimer.Disable();
						ActivatePandamoneyium = false;
						InitializePandamoneyium();
						return;
					}
					else if (ActivateReelstrips) {
						GameTimer.Disable();
						ActivateReelstrips = false;
						InitializeReelstripsFeature();
						return;
					}
					else if (ActivateJackpot) {
						GameTimer.Disable();
						ActivateJackpot = false;
						InitializeJackpotFeature();
						return;
					}
					
					// dialogs finished and we have a new winner
					if (NewScore && !DoubleUpDialog.IsEnabled() && !RouletteDialog.IsEnabled() && !BlackjackDialog.IsEnabled()) {
						NewScore = false;

						// High score rows are indexed by reel count minus 5, so a 5-reel game uses
						// row 0. Column 0 is the best score and column 19 the lowest score kept,
						// so beating column 0 above 10000 shows the dialog.
						if (Winnings.value > 10000 && Winnings.value > PlayerHighScores[reelCount[CurrentPlayerID] - 5][0])
							TriggerNewHighscoreDialog();

						if (Winnings.value >= PlayerHighScores[reelCount[CurrentPlayerID] - 5][19])
							UpdateHighScores();
						
						UpdateHighScores();
					}
				}
			}
			
			// Complex wheel on
			if (FeatureActive && RemainingSpins < TargetSpins) {
				// The free-games count climbs by 0.03 per tick until it reaches TargetSpins. Going
				// from 10 to 15 spins takes about 167 ticks.
				RemainingSpins += 0.03f;
				
				if (PlayBell) {
					PlayBell = false;
					SESound.PlaySoundFX("sounds/bell.ogg");
				}
				
				FreeGamesLabel.SetCaption(ExtraSpins + " extra spins awarded");
				
				if (RemainingSpins >= TargetSpins) {
					// Setting -1 stops the count-up, because a non-negative RemainingSpins is
					// never below -1. Resetting PlayBell lets the next award ring the bell again.
					TargetSpins = -1;
					ExtraSpins = 0;
					PlayBell = true;
				}
			}
			else {
				UpdateStats();
				UpdateGameLabels();
				
				// Keeps this tick's winnings for comparison on the next tick.
				PrevWinnings = Winnings.value;
				
				// The counter animates only when it is turned on for this player and there is a
				// win. Otherwise it jumps straight to the value, including zero.
				if (winCounterOn[CurrentPlayerID] && Winnings.value != 0)
					WinningsCounter.SetTargetValue(Winnings.value, 0.3f);
				else
					WinningsCounter.SetCurrentValue(Winnings.value);
				
				AnimateNextPayline();
				
				// Complex wheel on
				if (FeatureActive) {
					// Each early return waits for every reelset to stop and for its win counter to
					// reach its target. The checks run again on the next tick, so the automatic
					// spin never starts while a win is still counting.
					if (!reelSet1.Spinning() && !CanStop.get(reelSet1)) {
						if (MultiReelsets)
						{
							CSECounter counter = FeatureWins.get(reelSet1);
							if (counter.GetCurrentValue() != counter.GetTargetValue())
								return;
							if (reelSet2.Spinning() || CanStop.get(reelSet2))
								return;
							counter = FeatureWins.get(reelSet2);
							if (counter.GetCurrentValue() != counter.GetTargetValue())
								return;
							if (LinkedReelsets)
							{
								if (reelSet3.Spinning() || CanStop.get(reelSet3))
									return;
								counter = FeatureWins.get(reelSet3);
								if (counter.GetCurrentValue() != counter.GetTargetValue())
									return;
								if (reelSet4.Spinning() || CanStop.get(reelSet4))
									return;
								counter = FeatureWins.get(reelSet4);
								if (counter.GetCurrentValue() != counter.GetTargetValue())
									return;
							}
						}
						else
						{
							if (WinningsCounter.GetCurrentValue() != WinningsCounter.GetTargetValue())
								return;
						}
						// An AutoClickStart of 0 means the wait has not started. The first settled
						// tick records the time, and the spin fires once more than 500 ms have
						// passed.
						if (AutoClickStart == 0)
							AutoClickStart = TPlatform.GetInstance().Timer();
						else if (TPlatform.GetInstance().Timer() - AutoClickStart > 500)
							SpinClick();
					}
				}
				// Complex wheel off
				else if (!reelSet1.Running()) {
					if (AutoPlay) {
						if (AutoClick) {
							// The auto-spin delay is 500 ms by default and 200 ms in ultra fast
							// mode.
							long delay = 500;
							
							if (ultraFastMode[CurrentPlayerID])
								delay = 200;
							else if (winCounterOn[CurrentPlayerID]) {
								if (WinningsCounter.GetTargetValue() != WinningsCounter.GetCurrentValue())
									delay = 100000; //skip one tick.  The next call will do the clicking.
							}
							
							if (TPlatform.GetInstance().Timer() - AutoClickStart > delay) {
								EnableButtons();
								SpinClick();
							}
						}
						else {
							// The first idle tick under autoplay only arms the timer. The spin
							// happens on a later tick, once the delay has passed.
							AutoClick = true;
							AutoClickStart = TPlatform.GetInstance().Timer();
						}
					}
					else
						EnableButtons();
				}
			}
		}
	}
	
	void MainMenuTimerTick(){
		UpdateStats();
		
		//Check if we need to do something
		if (SECore.GetTimeSinceLastActivity() >= 600000 && (!manualHighScores)){
			if (!SECore.IsChild(HighScores) && !SECore.IsChild(CreditsScreen) && !SECore.IsChild(OptionsScreen) && !SECore.IsChild(RulesDialog) && !SECore.IsChild(StatsScreen)){
				//Show high scores
				ShowHighScores();
				// The idle clock is reset after each step so that the next step waits another full
				// interval.
				SECore.ResetActivityTimer();
				return;
			}
			// Reached only when the high scores are open and no other dialog is, so the attract
			// cycle moves from the high scores to the credits.
			if (!SECore.IsChild(CreditsScreen) && !SECore.IsChild(OptionsScreen) && !SECore.IsChild(RulesDialog) && !SECore.IsChild(StatsScreen)){
				//Skip to credits!
				HideHighScores();
				CreditsClick();						
				SECore.ResetActivityTimer();
				return;
			}
			// Reached only when the credits screen is already open. The last category has finished
			// when CurrentName equals its name count, so the idle timer is only reset and nothing
			// new is shown.
			if (CurrentCategory == CategoryCount - 1 && CurrentName == NamesCount[CurrentCategory]){
				//If we're displaying credits, and the credits screen is fully ended, don't do anything
				SECore.ResetActivityTimer();
				return;
			}
		}
		
		// Once a page of the last category is full (CurrentName a non-zero multiple of 15), the
		// credits close after at least 1000 ms without activity.
		if (CurrentCategory == CategoryCount - 1 && CurrentName > 0 && CurrentName % 15 == 0){
			if (SECore.GetTimeSinceLastActivity() >= 1000){
				HideCreditsScreen();
			}
		}
	}
	
	void HideMenuTransition(){
		SECore.DestroyGameWindow(menuBackBuffer);
		menuBackBuffer = null;
		SECore.DestroyGameWindow(menuFrontBuffer);
		menuFrontBuffer = null;
		canShowHighscores = true;
	}
	
	void FadeToGameScreen(){
		//Create backbuffer
		menuBackBuffer = new CSEImage(CSETexture.CreateBuffer());
		menuBackBuffer.CaptureScreen();

		//Destroy the menu clouds, logo and other stuff
		SECore.DestroyGameWindow(cloud1);
		cloud1 = null;
		SECore.DestroyGameWindow(cloud2);		
		cloud2 = null;
		SECore.DestroyGameWindow(cloud3);
		cloud3 = null;
		SECore.DestroyGameWindow(cloud4);
		cloud4 = null;
		SECore.DestroyGameWindow(cloud5);
		cloud5 = null;
		SECore.DestroyGameWindow(cloud6);
		cloud6 = null;
		SECore.DestroyGameWindow(menuClouds);
		menuClouds = null;
		SECore.DestroyGameWindow(menuRocks);
		menuRocks = null;
		SECore.DestroyGameWindow(menuButtons);
		menuButtons = null;
		SECore.DestroyGameWindow(menuLogo);
		menuLogo = null;
		SECore.DestroyGameWindow(menuLogoRays);
		menuLogoRays = null;
		SECore.DestroyGameWindow(menuPandaLeft);
		menuPandaLeft = null;
		SECore.DestroyGameWindow(menuPandaRight);
		menuPandaRight = null;
		
		ShowGameScreen();
		
		CSEImage roof = new CSEImage(CSETexture.Get("graphics/gamebg-roof.png"),0,0,false);
		SECore.AdoptChild(roof);
		roof.SetBounds(0, 0, 1024, 116);
		
		CSEImage floor = new CSEImage(CSETexture.Get("graphics/gamebg-floor.png"),0,0,false);
		SECore.AdoptChild(floor);
		floor.SetBounds(56, 580, 913, 34);
		
		betwinbal = new CSEImage(CSETexture.Get("graphics/gamebg-betwinbalach.png"),0,0,false);
		background.AdoptChild(betwinbal);

		betwinbal.SetBounds(47, 600, 937, 97);
		
		// Keeps the bet/win/balance strip behind the other children of the background.
		betwinbal.SendToBack();
		
		gameplayLogo = new CSEImage(CSETexture.Get("graphics/gamebg-logo.png"),0,0,false);
		background.AdoptChild(gameplayLogo);
		gameplayLogo.SetBounds(364, 582, 312, 146);
		
		// Keeps the jackpot counter above the images added just before it.
		jackpotCounterBack.BringToFront();
		
		// Captures the finished game screen. It grows from a 102x77 rect centred near the screen
		// middle to the full 1024x768 over the cross-fade.
		menuFrontBuffer = new CSEImage(CSETexture.CreateBuffer());
		menuFrontBuffer.CaptureScreen();
		
		//Show both backbuffers
		SECore.AdoptChild(menuBackBuffer);
		SECore.AdoptChild(menuFrontBuffer);
		
		menuBackBuffer.SetBounds(0, 0, 1024, 768);
		menuFrontBuffer.SetScaling(new TRect(460, 345, 102, 77), new TRect(0, 0, 1024, 768), 40.0f);
		// The two capture buffers are destroyed, and high scores allowed again, only when the zoom
		// ends. Destroying them earlier would cut the transition off.
		menuFrontBuffer.SetOnTransformationEnd(new SECore.CSEEvent() {
			@Override public void Process() {
				HideMenuTransition();
			}});	
		menuFrontBuffer.FadeIn();
	}
	
	void PlayClick(){
		SESound.PlaySoundFX(MenuClickSound);
		// Blocks the high scores from showing while the menu turns into the game screen.
		// HideMenuTransition clears this again.
		canShowHighscores = false;
		
		//Destroy menu buttons
		SECore.DestroyGameWindow(playButton);
		playButton = null;
		SECore.DestroyGameWindow(optionsButton);
		optionsButton = null;
		SECore.DestroyGameWindow(highScoresButton);
		highScoresButton = null;
		SECore.DestroyGameWindow(helpButton);
		helpButton = null;
		SECore.DestroyGameWindow(paytableButton);
		paytableButton = null;
				
		//Stop the main menu timer
		SECore.DestroyGameWindow(MainMenuTimer);
		MainMenuTimer = null;
		
		FadeToGameScreen();
	}

	void ContinueGame(){
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		//Hides the exit game dialog
		ExitGameDialog.FadeOut();
		ExitGameDialog.PopOut();
		ExitGameDialog.FadeBackground(0.5f, 1.0f);
		// The dialog was set to auto-delete in ExitClick, so this reference is only dropped here
		// and the dialog is never destroyed directly.
		ExitGameDialog = null;
	}
	
	void QuitToMenu(){
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		ExitGameDialog.FadeOut();
		ExitGameDialog.PopOut();
		// Returning to the menu waits for the slide-out to finish, so the dialog is gone before
		// the menu is rebuilt.
		ExitGameDialog.SetOnTransitionEnd(new SECore.CSEEvent() {
			@Override public void Process() {
				ReturnToMainMenu();
			}});
		// A slower fade than the one in ContinueGame stretches out the transition back to the
		// menu.
		ExitGameDialog.SetFadeSpeed(0.02f);
		ExitGameDialog.FadeBackground(0.5f, 1.0f);
		ExitGameDialog = null;
	}
	
	void ExitClick(){		
		// Only one exit dialog may be open at a time.
		if (SECore.IsChild(ExitGameDialog))
			return;
		
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		ExitGameDialog = new CSEDialog(true);
		// Starts off-screen to the left, at x = -565 (its own width), and PopIn slides it to x =
		// 229.
		ExitGameDialog.SetBounds(-565, 154, 565, 460);
		ExitGameDialog.SetBorder(13.0f,13.0f);
		ExitGameDialog.SetModal(true);
		ExitGameDialog.SetAutoDelete();
		SECore.AdoptChild(ExitGameDialog);
		CSEImage dialogBack = new CSEImage(CSETexture.Get("graphics/quitscreen.png"));
		dialogBack.SetBounds(0, 0, 565, 460);
		dialogBack.SetShadow(true);
		
		CSEButton quitToMenu = null;
		// The quit-to-menu button exists only in game, when the menu timer is absent. Adoption
		// below repeats this check, so the two checks must stay matched.
		if (!SECore.IsChild(MainMenuTimer)){
			quitToMenu = new CSEButton(CSETexture.Get("graphics/quittomenu.png"));
			quitToMenu.GetImageSet().SetPatternHeight(ItemSize.EXIT_MENU_BUTTON_HEIGHT);
			quitToMenu.SetNormalID(0);
			quitToMenu.SetDisabledID(0);
			quitToMenu.SetMouseoverID(0);
			quitToMenu.SetMousedownID(1);
			quitToMenu.SetBounds(130, 166, 280, 100);
			quitToMenu.SetonClick(new SECore.CSEEvent() {
				@Override public void Process() {
					QuitToMenu();
				}});
		}
		
		CSEButton continueGame = new CSEButton(CSETexture.Get("graphics/continuegame.png"));
		continueGame.GetImageSet().SetPatternHeight(ItemSize.EXIT_MENU_BUTTON_HEIGHT);
		continueGame.SetNormalID(0);
		continueGame.SetDisabledID(0);
		continueGame.SetMouseoverID(0);
		continueGame.SetMousedownID(1);
		continueGame.SetBounds(130, 64, 280, 100);
		continueGame.SetonClick(new SECore.CSEEvent() {
			@Override public void Process() {
				ContinueGame();
			}});
		
		
		CSEButton terminateGame = new CSEButton(CSETexture.Get("graphics/quitgame.png"));
		terminateGame.GetImageSet().SetPatternHeight(ItemSize.EXIT_MENU_BUTTON_HEIGHT);
		terminateGame.SetNormalID(0);
		terminateGame.SetMouseoverID(0);
		terminateGame.SetMousedownID(1);
		terminateGame.SetDisabledID(2);
		terminateGame.SetBounds(130, 302, 280, 100);
		terminateGame.SetonClick(new SECore.CSEEvent() {
			@Override public void Process() {
				ExitGame();
			}});
		
		ExitGameDialog.AdoptChild(dialogBack);
		if (!SECore.IsChild(MainMenuTimer))
			ExitGameDialog.AdoptChild(quitToMenu);
		ExitGameDialog.AdoptChild(continueGame);
		ExitGameDialog.AdoptChild(terminateGame);
		
		ExitGameDialog.SetPopupSpeed(27);
		ExitGameDialog.SetTargetCoordinate(229.0f);
		ExitGameDialog.FadeIn();
		ExitGameDialog.PopIn();
		ExitGameDialog.FadeBackground();		
	}	
	
	void OptionsClick(){
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		// The options screen is rebuilt from new on every open. The old widget references are
		// replaced here.
		OptionsBackground = SECore.CREATE_ORPHAN_GAME_WINDOW("OptionsBackground", new CSEImage(CSETexture.Get("graphics/options.png")));
		OptionsBackground.SetBounds(0, 0, 1002, 768);
		OptionsBackground.SetShadow();
		
		WinCounterOn = new CSECheckBox();
		Play5Reel = new CSECheckBox();
		Play6Reel = new CSECheckBox();
		Play6x4 = new CSECheckBox();
		Play25Paylines = new CSECheckBox();
		Play50Paylines = new CSECheckBox();
		PlayMaxicash = new CSECheckBox();
		
		CSETexture checkBox = CSETexture.Get("graphics/optionscheckbox.png");
		WinCounterOn.SetCheckBoxImage(checkBox, 0, 0);
		Play5Reel.SetCheckBoxImage(checkBox, 0, 0);
		Play6Reel.SetCheckBoxImage(checkBox, 0, 0);
		Play6x4.SetCheckBoxImage(checkBox, 0, 0);
		Play25Paylines.SetCheckBoxImage(checkBox, 0, 0);
		Play50Paylines.SetCheckBoxImage(checkBox, 0, 0);
		PlayMaxicash.SetCheckBoxImage(checkBox, 0, 0);
		
		LowPayout = new CSECheckBox();
		LowPayout.SetCheckBoxImage(checkBox, 0, 0);
		LowPayout.SetBounds(307, 213, 71, 75);
		LowPayout.SetOnClick(new SECore.CSEEvent() {
			@Override public void Process() {
				LowPayoutOnClick();
			}});
		
		MediumPayout = new CSECheckBox();
		MediumPayout.SetCheckBoxImage(checkBox, 0, 0);
		MediumPayout.SetBounds(518, 213, 71, 75);
		MediumPayout.SetOnClick(new SECore.CSEEvent() {
			@Override public void Process() {
				MediumPayoutOnClick();
			}});
		
		DreamPayout = new CSECheckBox();
		DreamPayout.SetCheckBoxImage(checkBox, 0, 0);
		DreamPayout.SetBounds(730, 213, 71, 75);
		DreamPayout.SetOnClick(new SECore.CSEEvent() {
			@Override public void Process() {
				DreamPayoutOnClick();
			}});
		
		Play25Paylines.SetBounds(306, 316, 71, 75);
		Play50Paylines.SetBounds(518, 316, 71, 75);
		
		Play5Reel.SetBounds(376, 424, 71, 75);
		Play6Reel.SetBounds(536, 424, 71, 75);
		Play6x4.SetBounds(709, 424, 71, 75);
		
		WinCounterOn.SetBounds(412, 520, 71, 75);
		PlayMaxicash.SetBounds(880, 520, 71, 75);
		
		WinCounterOn.SetOnClick(new SECore.CSEEvent() {
			@Override public void Process() {
				WinCounterOnClick();
			}});
		
		Play5Reel.SetOnClick(new SECore.CSEEvent() {
			@Override public void Process() {
				Play5ReelClick();
			}});
		
		Play6Reel.SetOnClick(new SECore.CSEEvent() {
			@Override public void Process() {
				Play6ReelClick();
			}});
		
		Play6x4.SetOnClick(new SECore.CSEEvent() {
			@Override public void Process() {
				Play6x4Click();
			}});
		
		Play25Paylines.SetOnClick(new SECore.CSEEvent() {
			@Override public void Process() {
				Play25PaylinesClick();
			}});
		
		Play50Paylines.SetOnClick(new SECore.CSEEvent() {
			@Override public void Process() {
				Play50PaylinesClick();
			}});
		
		PlayMaxicash.SetOnClick(new SECore.CSEEvent() {
			@Override public void Process() {
				PlayMaxicashClick();
			}});
		
		// These buttons have no texture. They act as invisible click areas over the buttons drawn
		// in options.png.
		CloseOptions = new CSEButton(null);
		ViewStats = new CSEButton(null);
		ResetBank = new CSEButton(null);
		
		ViewStats.SetBounds(376, 623, 297, 110);
		ResetBank.SetBounds(48, 623, 297, 110);
		CloseOptions.SetBounds(706, 623, 297, 110);
		
		CloseOptions.SetonClick(new SECore.CSEEvent() {
			@Override public void Process() {
				HideOptionsScreen();
			}});
		
		ViewStats.SetonClick(new SECore.CSEEvent() {
			@Override public void Process() {
				ShowStatsScreen();
			}});
		
		ResetBank.SetonClick(new SECore.CSEEvent() {
			@Override public void Process() {
				ResetBankClick();
			}});
		
		SoundVolume = new CSESlider();
		SoundVolume.SetSliderImage(CSETexture.Get("graphics/optionsslider.png"));
		SoundVolume.SetMaxPosition(100);
		SoundVolume.SetBounds(344, 43, 525, 63);
		SoundVolume.SetOnClick(new SECore.CSEEvent() {
			@Override public void Process() {
				SoundVolumeOnClick();
			}});
		
		MusicVolume = new CSESlider();
		MusicVolume.SetSliderImage(CSETexture.Get("graphics/optionsslider.png"));
		MusicVolume.SetMaxPosition(100);
		MusicVolume.SetBounds(344, 136, 525, 63);
		MusicVolume.SetOnClick(new SECore.CSEEvent() {
			@Override public void Process() {
				MusicVolumeOnClick();
			}});
		
		OptionsScreen = new CSEDialog(true);
		OptionsScreen.SetModal(true);
		// Starts one full screen height (-768) above the view and drops to y = 0 at popup speed
		// 35.
		OptionsScreen.SetBounds(11, -768, 1002, 768);
		SECore.AdoptChild(OptionsScreen);
		OptionsScreen.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
		OptionsScreen.SetTargetCoordinate(0.0f);
		OptionsScreen.SetPopupSpeed(35);
		OptionsScreen.FadeBackground(1.0f, 0.5f);
		
		OptionsScreen.AdoptChild(OptionsBackground);
		
		OptionsScreen.AdoptChild(Play5Reel);
		OptionsScreen.AdoptChild(Play6Reel);
		OptionsScreen.AdoptChild(Play6x4);
		OptionsScreen.AdoptChild(Play25Paylines);
		OptionsScreen.AdoptChild(Play50Paylines);
		OptionsScreen.AdoptChild(WinCounterOn);
		OptionsScreen.AdoptChild(PlayMaxicash);
		
		OptionsScreen.AdoptChild(MusicVolume);
		OptionsScreen.AdoptChild(SoundVolume);
		
		OptionsScreen.AdoptChild(LowPayout);
		OptionsScreen.AdoptChild(MediumPayout);
		OptionsScreen.AdoptChild(DreamPayout);
		
		
		OptionsScreen.AdoptChild(CloseOptions);
		OptionsScreen.AdoptChild(ViewStats);
		OptionsScreen.AdoptChild(ResetBank);		
		
		// Values are loaded only after all widgets are adopted, because they write into the
		// checkboxes and sliders created above.
		SetOptionScreenValues();
		
		InitLockedOptions();
		
		OptionsScreen.PopIn();		
	}	
	
	void ShowCreditsName(CSEEmitter emitter){
		int labelID = 0;
		labelID = CurrentName % 15;
		
		// Each page of 15 labels uses label 0 for the category title, so a category with N names
		// takes N + N/15 ticks. Example: 30 names give 30 + 2 = 32 ticks.
		if (CurrentName < NamesCount[CurrentCategory] + (NamesCount[CurrentCategory] / 15)){
			CreditsNamesLabels[labelID].Enable();
			if (labelID == 0){
				// The title label is recoloured every time it is reused, so any colour a name left
				// on that label is replaced before the caption is set.
				CreditsNamesLabels[labelID].SetColor(1.0f, 1.0f, 0.0f, 0.0f);				
				CreditsNamesLabels[labelID].SetCaption(CreditsNames[CurrentCategory][0]);
			} else {
				// Subtracts one title slot per completed page to map the tick count back to a name
				// index. Example: CurrentName 17 is label 2 on page two, which maps to name 17 - 1
				// = 16.
				int nameID = CurrentName - (CurrentName / 15);
				CreditsNamesLabels[labelID].SetCaption(CreditsNames[CurrentCategory][nameID]);
			}
		}
		
		CurrentName++;
		// The last label of a page is filled, so the emitter is slowed to stop and the timer is
		// set to 3000 ms to hold the full page on screen.
		if (labelID == 14) {
			SECore.ResetActivityTimer();
			CreditsTimer.SetInterval(3000);	
			CreditsEmitter.KillSlowly();
		}
	}
	
	void HideCreditsScreen(){
		// Both counters are reset so the next opening of the credits starts from the first
		// category and name.
		CurrentCategory = 0;
		CurrentName = 0;
		
		CreditsScreen.PopOut();
		CreditsScreen.FadeBackground(0.5f, 1.0f);
		// Only the reference is dropped after PopOut. The dialog itself is not destroyed here.
		CreditsScreen = null;
		
		SECore.DestroyGameWindow(CreditsTimer);
		CreditsTimer = null;
		
		SECore.ResetActivityTimer();
	}
	
	void CloseCreditsClick(){
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		HideCreditsScreen();
	}


	/**
	 * Fires each time the credits timer ticks. It shows the next page of names only after the
	 * previous fireworks have left the credits screen, so two fireworks never run at once.
	 */
	void OnCreditsTimerTick() {
		if (SECore.IsChild(CreditsFireworks)) return;

		// move on to the next category once all names of the current one were shown
		if (CurrentName >= NamesCount[CurrentCategory]) {
			CurrentName = 0;
			CurrentCategory = (CurrentCategory + 1) % CategoryCount;
		}

		// Only labels 0 to 14 are used, although CreditsNamesLabels holds 16. Clearing them here
		// lets ShowCreditsName fill them again from the first one.
		for (int i=0; i<15; i++)
			CreditsNamesLabels[i].Disable();

		CreditsFireworks = new CSEFireworks();
		CreditsScreen.AdoptChild(CreditsFireworks);

		TVec2 fireOrigin = new TVec2(376.0f, 80.0f);
		TVec2 fireLeft = new TVec2(-300.0f, 0.0f);
		TVec2 fireRight = new TVec2(300.0f, 0.0f);
		TVec2 fireTop = new TVec2(0.0f, 0.0f);
		TVec2 fireBottom = new TVec2(0.0f, 407.0f);
		// The fire starts at (376, 80) and spreads from -300 to +300 horizontally and from 0 to
		// 407 vertically. ShowCreditsName runs on each trajectory step, so names appear while the
		// emitter moves.
		CreditsEmitter = CreditsFireworks.GenerateFire(fireOrigin, fireLeft, fireRight, 50.0f, sparksGraphic, fireTop, fireBottom, 15);
		// The emitter lifetime is set very long so it is never what ends the fireworks.
		CreditsEmitter.SetLifetime(1E06f);
		CreditsEmitter.SetParticleLifetime(250.0f);
		CreditsEmitter.SetMaxParticles(400);
		CreditsEmitter.SetBurstCount(20);
		CreditsEmitter.SetPathSpeed(0.2f);
		CreditsEmitter.SetOnTrajectoryStep(new SECore.CSEEmitterEvent() {
			@Override
			public void Process(CSEEmitter emitter) {
				ShowCreditsName(emitter);
			}
		});
	}

	/**
	 * Runs each time a credits slice bounces back. Only the slice with ID 4 starts the timer and
	 * puts the name labels on screen.
	 */
	void OnCreditsSliceLand(int sliceID) {

		if (sliceID == 4) {
			CreditsScreen.FadeBackground();
			CreditsTimer = new CSETimer();
			// The timer is owned by the credits screen, so it goes away along with that dialog.
			CreditsScreen.AdoptChild(CreditsTimer);
			CreditsTimer.SetInterval(2000);
			CreditsTimer.SetOnTickEvent(new SECore.CSEEvent() {
				@Override
				public void Process() {
					OnCreditsTimerTick();
				}
			});

			// The labels are created in CreditsClick but only placed on the screen here, once the
			// slices have landed.
			for (int i=0; i<15; i++)
				CreditsScreen.AdoptChild(CreditsNamesLabels[i]);

			CurrentCategory = 0;
			CurrentName = 0;
			// Calling the tick directly shows the first names at once instead of after the first
			// 2000 ms interval.
			OnCreditsTimerTick();
		}
	}

	void CreditsClick() {
		// With no categories there is nothing to cycle through, and the modulo in
		// OnCreditsTimerTick would divide by zero. FreeResources sets CategoryCount to 0, so the
		// credits stay closed after resources are freed.
		if (CategoryCount == 0) return;
		// Stops a second credits dialog from opening while one is already shown.
		if (SECore.IsChild(CreditsScreen)) return;

		CurrentCategory = 0;
		CurrentName = 0;

		CreditsScreen = new CSESlicedDialog();
		CreditsScreen.SetBounds(126,77,771,648);
		CreditsScreen.SetOnSliceBouncedBack(new SECore.CSEReelEvent() {
			@Override
			public void Process(int reelID) {
				OnCreditsSliceLand(reelID);
			}
		});
		CreditsScreen.SetBorder(13.0f, 13.0f);
		SECore.AdoptChild(CreditsScreen);


		CreditsBackground = SECore.CREATE_ORPHAN_GAME_WINDOW("CreditsBackground",new CSEImage(CSETexture.Get("graphics/dialog.png")));
		CreditsBackground.SetBounds(0,0,771,613);
		CreditsBackground.SetShadow(true, 0.75f, 0.0f, 35.0f);


		CSELabel title = new CSELabel();
		title.SetCaptionAutoFormat(false);
		title.SetCaption(SECore.GET_STRING("credits_title"));
		title.SetFont(VerdanaMed,32);
		title.SetBounds(92,15,307,36);

		for (int i=0; i<15; i++) {
			CreditsNamesLabels[i] = new CSELabel("");
			CreditsNamesLabels[i].SetFont(VerdanaMed, 28);
			// Each label sits 26 pixels below the previous one, starting at 83. For example, label
			// 14 is at y = 14*26 + 83 = 447.
			CreditsNamesLabels[i].SetBounds(92,(i*26)+83,384,38);
		}

		CreditsScreen.AdoptChild(CreditsBackground);
		CreditsScreen.AdoptChild(title);


		CSEButton close = new CSEButton(CSETexture.Get("graphics/button-closeoptions.png"));
		INIT_OPTIONS_BUTTON(close,ItemSize.OPTIONS_BUTTON_HEIGHT);
		close.SetonClick(new SECore.CSEEvent() {
			@Override
			public void Process() {
				CloseCreditsClick();
			}
		});
		close.SetBounds(333,489,94,54);
		CreditsScreen.AdoptChild(close);
		// Picks one of 8 slice directions at random. RANDOM(8.0f) is truncated to an int before it
		// is passed to forValue.
		CreditsScreen.SetSliceDirection(CSESlicedDialog.SliceDirection.forValue((int)SECore.RANDOM(8.0f)));
		CreditsScreen.PopIn();
		currentCreditsSlice = 0;
	}


	/**
	 * Refuses to open the high scores while they are already open, while enabled reels are
	 * running, or during a feature.
	 */
	void HighScoresClick() {
		if (SECore.IsChild(HighScores)) return;
		if (reelSet1.IsEnabled() && reelSet1.Running()) return;
		if (FeatureActive) return;
		if (canShowHighscores) {
			SESound.PlaySoundFX(MenuClickSound);
			ShowHighScores();
		}
	}

	void HideStatsScreen() {
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		StatsScreen.PopOut();
		StatsScreen.FadeBackground(1.0f, 1.0f);
		// Clearing this reference is what lets ShowStatsScreen open a new stats dialog later.
		StatsScreen = null;
	}


	void ShowStatsScreen() {

		// Only one stats dialog may exist at a time. HideStatsScreen resets the reference to null.
		if (StatsScreen!=null) return;
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		StatsScreen = new CSEDialog(true);
		// The dialog starts above the screen at y = -613 and slides down to y = 77.
		StatsScreen.SetBounds(126,-613,771,613);
		StatsScreen.SetTargetCoordinate(77.0f);
		StatsScreen.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
		StatsScreen.SetPopupSpeed(20);
		SECore.AdoptChild(StatsScreen);
		StatsScreen.SetModal(true);
		StatsScreen.SetAutoDelete();

		CSEImage statsBack = new CSEImage(CSETexture.Get("graphics/dialog.png"));
		CSELabel title = new CSELabel();
		title.SetCaptionAutoFormat(false);
		title.SetCaption(SECore.GET_STRING("stats_title"));
		title.SetFont(VerdanaMed,32);
		title.SetBounds(92,15,307,36);
		StatsScreen.AdoptChild(statsBack);
		StatsScreen.AdoptChild(title);
		statsBack.SetBounds(0,0,771,613);

		CSEButton close = new CSEButton(CSETexture.Get("graphics/button-closeoptions.png"));
		INIT_OPTIONS_BUTTON(close,ItemSize.OPTIONS_BUTTON_HEIGHT);
		close.SetonClick(new SECore.CSEEvent() {
			@Override
			public void Process() {
				HideStatsScreen();
			}
		});
		close.SetBounds(333,489,94,54);
		StatsScreen.AdoptChild(close);


		// GENERATE TEXT ------------------------------------------------------

		float x = 92;
		float y = 83;
		float rowStep = 23;

		// Values sit in a second column, 275 pixels to the right of the captions.
		float x1 = x + 275;
		// BALANCE
		CSELabel lb = new CSELabel();
		lb.SetFont(VerdanaMed, 28);
		lb.SetCaption(SECore.GET_STRING("stats_balance")+" :");
		lb.SetBounds((int)x,(int)y,256,41);
		StatsScreen.AdoptChild(lb);
		lb = new CSELabel();
		lb.SetFont(VerdanaMed, 28);
		lb.SetBounds((int)x1,(int)y,256,41);
		StatsScreen.AdoptChild(lb);
		lb.SetCaptionAutoFormat();
		lb.SetCaption(BankBalance[CurrentPlayerID]);

		y += rowStep;

		// CREDITS
		lb = new CSELabel();
		lb.SetFont(VerdanaMed, 28);
		lb.SetCaption(SECore.GET_STRING("stats_credits")+" :");
		lb.SetBounds((int)x,(int)y,256,41);
		StatsScreen.AdoptChild(lb);
		lb = new CSELabel();
		lb.SetFont(VerdanaMed, 28);
		lb.SetBounds((int)x1,(int)y,256,41);
		StatsScreen.AdoptChild(lb);
		lb.SetCaptionAutoFormat();

		// Score is read through .value, as are the doubleup counters, unlike the plain arrays used
		// for the other statistics.
		lb.SetCaption(Score[CurrentPlayerID].value);

		y += rowStep;

		// SPENDINGS 
		lb = new CSELabel();
		lb.SetFont(VerdanaMed, 28);
		lb.SetCaption(SECore.GET_STRING("stats_spendings")+" :");
		lb.SetBounds((int)x,(int)y,256,41);
		StatsScreen.AdoptChild(lb);
		lb = new CSELabel();
		lb.SetFont(VerdanaMed, 28);
		lb.SetBounds((int)x1,(int)y,256,41);
		StatsScreen.AdoptChild(lb);
		lb.SetCaptionAutoFormat();

		lb.SetCaption(SessionSpendings[CurrentPlayerID]);

		y += rowStep;

		// WON TOTAL
		lb = new CSELabel();
		lb.SetFont(VerdanaMed, 28);
		lb.SetCaption(SECore.GET_STRING("stats_win")+" :");
		lb.SetBounds((int)x,(int)y,256,41);
		StatsScreen.AdoptChild(lb);
		lb = new CSELabel();
		lb.SetFont(VerdanaMed, 28);
		lb.SetCaptionAutoFormat();
		lb.SetCaption(SessionWins[CurrentPlayerID]);
		lb.SetBounds((int)x1,(int)y,256,41);
		StatsScreen.AdoptChild(lb);


		y += rowStep;

		// TIME
		lb = new CSELabel();
		lb.SetFont(VerdanaMed, 28);
		lb.SetCaption(SECore.GET_STRING("stats_runtime")+" :");
		lb.SetBounds((int)x,(int)y,256,41);
		StatsScreen.AdoptChild(lb);
		lb = new CSELabel();
		lb.SetFont(VerdanaMed, 28);

		// SessionRunningTime is in milliseconds. For example, 3723000 ms gives 1 h, 2 min and 3 s,
		// shown as "01:02:03". Hours are not wrapped, so they can take more than two digits.
		String hours = ""+(int)(SessionRunningTime[CurrentPlayerID] / 3600000L);
		String minutes = ""+((int)((SessionRunningTime[CurrentPlayerID] / 60000L) % 60L));
		String seconds = ""+((int)((SessionRunningTime[CurrentPlayerID] / 1000L) % 60L));


		// Pads single digits to two characters.
		if (hours.length() < 2) hours = "0" + hours;

		if (minutes.length() < 2) minutes = "0" + minutes;

		if (seconds.length() < 2) seconds = "0" + seconds;

		lb.SetCaption(hours+":"+minutes+":"+seconds);

		lb.SetBounds((int)x1,(int)y,256,41);
		StatsScreen.AdoptChild(lb); 


		// The extra 20 pixels separate the money and time group from the game counters.
		y += rowStep+20;

		// GAMES PLAYED
		lb = new CSELabel();
		lb.SetFont(VerdanaMed, 28);
		lb.SetCaption(SECore.GET_STRING("stats_played")+" :");
		lb.SetBounds((int)x,(int)y,256,41);
		StatsScreen.AdoptChild(lb);
		lb = new CSELabel();
		lb.SetFont(VerdanaMed, 28);
		lb.SetCaption(GamesPlayed[CurrentPlayerID]);

		lb.SetBounds((int)x1,(int)y,256,41);
		StatsScreen.AdoptChild(lb);


		y += rowStep;

		// NUM FEATURES PLAYED
		lb = new CSELabel();
		lb.SetFont(VerdanaMed, 28);
		lb.SetCaption(SECore.GET_STRING("stats_features")+" :");
		lb.SetBounds((int)x,(int)y,256,41);
		StatsScreen.AdoptChild(lb);
		lb = new CSELabel();
		lb.SetFont(VerdanaMed, 28);

		// The leading unary plus keeps the long as a number, and the string concatenation that
		// follows turns it into text.
		lb.SetCaption(+FeaturesPlayed[CurrentPlayerID]+" (Av. "+AverageFeatureSpins[CurrentPlayerID]+" spins)");

		lb.SetBounds((int)x1,(int)y,256,41);
		StatsScreen.AdoptChild(lb);

		y += rowStep;

		// LAST FEATURE SPINS
		lb = new CSELabel();
		lb.SetFont(VerdanaMed, 28);
		lb.SetCaption(SECore.GET_STRING("stats_last")+" :");
		lb.SetBounds((int)x,(int)y,256,41);
		StatsScreen.AdoptChild(lb);
		lb = new CSELabel();
		lb.SetFont(VerdanaMed, 28);
		lb.SetCaption(LastFeatureSpins[CurrentPlayerID]);
		lb.SetBounds((int)x1,(int)y,256,41);
		StatsScreen.AdoptChild(lb);


		y += rowStep;


		// HISTORICAL BEST SCORE
		lb = new CSELabel();
		lb.SetFont(VerdanaMed, 28);
		lb.SetCaption(SECore.GET_STRING("stats_historical")+" :");
		lb.SetBounds((int)x,(int)y,256,41);
		StatsScreen.AdoptChild(lb);
		lb = new CSELabel();
		lb.SetFont(VerdanaMed, 28);
		lb.SetCaptionAutoFormat();
		// The row index is the player's reel count minus 5. With the default reelCount of 5, row 0
		// is used. Column 0 is the value shown.
		lb.SetCaption(PlayerHighScores[reelCount[CurrentPlayerID]-5][0]);
		lb.SetBounds((int)x1,(int)y,256,41);
		StatsScreen.AdoptChild(lb);


		y += rowStep;


		// DOUBLES WON
		lb = new CSELabel();
		lb.SetFont(VerdanaMed, 28);
		lb.SetCaption(SECore.GET_STRING("stats_dblwon")+" :");
		lb.SetBounds((int)x,(int)y,256,41);
		StatsScreen.AdoptChild(lb);
		lb = new CSELabel();
		lb.SetFont(VerdanaMed, 28);
		lb.SetCaption(DoubleupsWon[CurrentPlayerID].value);
		lb.SetBounds((int)x1,(int)y,256,41);
		StatsScreen.AdoptChild(lb);


		y += rowStep;

		// DOUBLES LOST
		lb = new CSELabel();
		lb.SetFont(VerdanaMed, 28);
		lb.SetCaption(SECore.GET_STRING("stats_dbllost")+" :");
		lb.SetBounds((int)x,(int)y,256,41);
		StatsScreen.AdoptChild(lb);
		lb = new CSELabel();
		lb.SetFont(VerdanaMed, 28);
		lb.SetCaption(DoubleupsLost[CurrentPlayerID].value);
		lb.SetBounds((int)x1,(int)y,256,41);


		StatsScreen.AdoptChild(lb);


		// The extra 20 pixels separate the doubleup counters from the largest-win rows.
		y += (rowStep + 20);

		// MOST AMOUNT WON
		lb = new CSELabel();
		lb.SetFont(VerdanaMed, 28);
		lb.SetCaption(SECore.GET_STRING("stats_largest")+" :");
		lb.SetBounds((int)x,(int)y,256,41);
		StatsScreen.AdoptChild(lb);
		lb = new CSELabel();
		lb.SetFont(VerdanaMed, 28);
		lb.SetCaptionAutoFormat();

		lb.SetCaption(LargestWin[CurrentPlayerID]);

		lb.SetBounds((int)x1,(int)y,256,41);
		StatsScreen.AdoptChild(lb);


		y += rowStep;

		// MOST AMOUNT WON FROM FEATURES
		lb = new CSELabel();
		lb.SetFont(VerdanaMed, 28);
		lb.SetCaption(SECore.GET_STRING("stats_maxfeature")+" :");
		lb.SetBounds((int)x,(int)y,256,41);
		StatsScreen.AdoptChild(lb);
		lb = new CSELabel();
		lb.SetFont(VerdanaMed, 28);
		lb.SetCaptionAutoFormat();

		lb.SetCaption(LargestFeatureWin[CurrentPlayerID]);


		lb.SetBounds((int)x1,(int)y,256,41);

		StatsScreen.AdoptChild(lb);

		y += rowStep;

		StatsScreen.PopIn();
		StatsScreen.FadeBackground(1.0f, 0.5f, 0.025f);
	}


	/**
	 * Drops references to fonts, textures, animations and credits data. Credits stay unavailable
	 * until the categories are filled again.
	 */
	void FreeResources() {


		{
			scatterOverlay = null;
		}
		{
			wildcardOverlay = null;
		}
		{
			dynamiteBack = null;
			dynamiteAnim = null;
		}
		{
			CreditsNames = null;
			NamesCount = null;
			NamesCapacity = null;
			CategoryCount = 0;
			CategoryCapacity = 0;
		}

		ArialBig = null;
		ArialMed = null;
		ArialSmall = null;
		VerdanaBig = null;
		VerdanaMed = null;
		VerdanaSmall = null;
		OptionsFont = null;

		particleGraphic = null;
		starGraphic = null;
		sparksGraphic = null;
		brightStar = null;
	}


	/**
	 * Does nothing when the bet is unchanged. Otherwise the wording depends on the direction of
	 * the change.
	 */
	void UpdateBetChangedText(int oldamount) {
		if (BetAmount[CurrentPlayerID] == oldamount) return;


		String text = "";

		if (BetAmount[CurrentPlayerID] > oldamount) {
			// The per-line figure is BetAmount divided by the active paylines. For example, a bet of
			// 50 on 25 lines shows "$2.0", because the float is appended as text without formatting.
			text = "BET INCREASED TO $" + (BetAmount[CurrentPlayerID] / ActivePaylines[CurrentPlayerID]) + " PER LINE, PLAYING " + reelSet1.GetPaylineCount() + " LINES";
		}
		else {
			text = "BET DECREASED TO $" + (BetAmount[CurrentPlayerID] / ActivePaylines[CurrentPlayerID]) + " PER LINE, PLAYING " + reelSet1.GetPaylineCount() + " LINES";
		}
		FreeGamesLabel.SetCaption(text);


		// Runs only after the label text has been updated, and only when the bet actually changed.
		BetChangeCheck();
	}
	
	void BetChangeCheck(){
		betUpButton.SetActive(false);

		boolean allowed = true;
		// Bets at or above betValues[12] need 40 achievements and those at or above betValues[15]
		// need 50; otherwise the up button stays disabled.
		if(BetAmount[CurrentPlayerID] >= ItemSize.betValues[12] && CSEAchievements.GetAchievementsWon() < ItemSize.ACHIEVEMENTS_QTY_BIGBET_1){
			allowed = false;
		}
		if(BetAmount[CurrentPlayerID]  >= ItemSize.betValues[15] && CSEAchievements.GetAchievementsWon() < ItemSize.ACHIEVEMENTS_QTY_BIGBET_2){
			allowed = false;
		}
		if(BetAmount[CurrentPlayerID]  >= ItemSize.MaxBet[ItemSize.PayLevel]){
			allowed = false;
		}
		if(allowed && BetAmount[CurrentPlayerID]  < ItemSize.MaxBet[ItemSize.PayLevel]){
			betUpButton.SetActive();
		}

		if(BetAmount[CurrentPlayerID]  > 1){
			betDownButton.SetActive();
		} else {
			betDownButton.SetActive(false);
		}
	}

	void BetUpClick(){
		if(!FeatureActive){

			int oldAmount = (int) BetAmount[CurrentPlayerID] ;

			// The loop stops at index 17 so that betValues[i+1] never goes beyond index 18.
			for(int i=0; i < 20-2; i++){
				if(oldAmount == ItemSize.betValues[i]){
					BetAmount[CurrentPlayerID]  = ItemSize.betValues[i+1];
					break;
				}
			}
		
			// Clamps to the pay level's maximum and returns early, so no sound plays and neither
			// the label nor the changed-bet text is updated for the clamped value.
			if(BetAmount[CurrentPlayerID]  > ItemSize.MaxBet[ItemSize.PayLevel] ){
				BetAmount[CurrentPlayerID]  = ItemSize.MaxBet[ItemSize.PayLevel];
				return;
			}

			BetLabel.SetCaption( BetAmount[CurrentPlayerID] );
			SESound.PlaySoundFX( "sounds/buttonpress.ogg" );

			UpdateBetChangedText( oldAmount );
		}
	}
	void BetDownClick(){
		if(!FeatureActive){

			int oldAmount = (int) BetAmount[CurrentPlayerID] ;

			// With oldAmount equal to betValues[0], i-1 becomes -1 and indexes outside the array;
			// the down button is only made active while the bet is above 1.
			for(int i=0; i < ItemSize.maxBetValues; i++){
				if(oldAmount == ItemSize.betValues[i]){
					BetAmount[CurrentPlayerID]  = ItemSize.betValues[i-1];
					break;
				}
			}
		
			if(BetAmount[CurrentPlayerID]  > ItemSize.MaxBet[ItemSize.PayLevel] ){
				BetAmount[CurrentPlayerID]  = ItemSize.MaxBet[ItemSize.PayLevel];
				return;
			}

			BetLabel.SetCaption( BetAmount[CurrentPlayerID] );
			SESound.PlaySoundFX( "sounds/buttonpress.ogg" );

			UpdateBetChangedText( oldAmount );
		}
	}

	void PaytableClick(){
		PaytableDialog.SetBounds( 0, 768, 1024, 768 );
		PaytableDialog.BringToFront();
		PaytableDialog.PopIn();
		PaytableDialog.FadeIn();
		SESound.PlaySoundFX( "sounds/buttonpress.ogg" );
	}

	void RemovePaytable(){
		SESound.PlaySoundFX( "sounds/buttonpress.ogg" );
		PaytableDialog.PopOut();
		PaytableDialog.FadeOut();
	}


	void GambleClick(){
		if(!AutoPlay)
		{
			SESound.StopAllMusic();
			SESound.PlaySoundFX( "sounds/buttonpress.ogg" );
			DoubleUpDialog.SetBounds( 0, -768, 1024, 768 );
			
			doubleUpWon = 0;
			// oldWins keeps the winnings from before the gamble so the result can be compared
			// against them afterwards.
			oldWins = Winnings.value;
	
			DoubleUpDialog.BringToFront();
			DoubleUpDialog.PopIn();
			DoubleUpDialog.FadeIn();
			DoubleUpDialog.Enable();
			DoubleUpDialog.SetOnTransitionEnd( new SECore.CSEEvent(){
				public void   Process(){
					DoubleupShows();
				} } );
			DoubleUpDialog.SetModal( true );

			TTexture.Flush( 0.0 );
			
			// The counter jumps to its target so the gamble starts from the settled winnings and
			// not from a value still counting up.
			WinningsCounter.SetCurrentValue( WinningsCounter.GetTargetValue() );

			DoubleUp.BringToFront();
			DoubleUp.Gamble( Winnings );
			
			gambleButton.SetActive( false );
			rouletteButton.SetActive( false );
			blackjackButton.SetActive( false );

			GameTimer.Disable();
			SECore.DestroyGameWindow( FeatureTotalDialog );
			FeatureTotalDialog = null;
		}
	}
	
	void DoubleupShows(){
		// The callback is removed after its first run so later transitions of this dialog do not
		// reshuffle.
		DoubleUpDialog.SetOnTransitionEnd( null );
		SESound.PlaySoundFX( "sounds/card_shuffle01.ogg" );
	}


	void RouletteClick(){
		if(!AutoPlay)
		{
			SESound.StopAllMusic();
			SESound.PlaySoundFX( "sounds/buttonpress.ogg" );
			RouletteDialog.SetBounds( 0, -768, 1024, 768 );
			RouletteDialog.SetTargetCoordinate(0.0f);
			RouletteDialog.Enable();
			RouletteDialog.BringToFront();
			RouletteDialog.PopIn();
			RouletteDialog.FadeIn();
			RouletteDialog.SetModal( true );
			TTexture.Flush( 0.0 );
	
			oldWins = Winnings.value;

			WinningsCounter.SetCurrentValue( WinningsCounter.GetTargetValue() );

			Roulette.Gamble( Winnings );
			
			gambleButton.SetActive( false );
			rouletteButton.SetActive( false );			
			blackjackButton.SetActive( false );
			
			GameTimer.Disable();
			SECore.DestroyGameWindow( FeatureTotalDialog );
			FeatureTotalDialog = null;
		}
	}

	void BlackJackClick(){
		if(!AutoPlay)
		{
			SESound.StopAllMusic();
			SESound.PlaySoundFX( "sounds/buttonpress.ogg" );			
			BlackjackDialog.SetBounds( 0, -768, 1024, 768 );
			BlackjackDialog.SetTargetCoordinate(0.0f);
			BlackjackDialog.Enable();
			BlackjackDialog.BringToFront();
			BlackjackDialog.PopIn();
			BlackjackDialog.FadeIn();
			BlackjackDialog.SetModal( true );

			TTexture.Flush( 0.0 );

			oldWins = Winnings.value;

			WinningsCounter.SetCurrentValue( WinningsCounter.GetTargetValue() );

			// Blackjack is also handed the player's score and the score label, unlike the other
			// two gambles.
			Blackjack.SetTotalBalance( Score[CurrentPlayerID], ScoreLabel );
			Blackjack.Gamble( Winnings );
			
			gambleButton.SetActive( false );
			rouletteButton.SetActive( false );
			blackjackButton.SetActive( false );
			
			GameTimer.Disable();
			SECore.DestroyGameWindow( FeatureTotalDialog );
			FeatureTotalDialog = null;
		}
	}

	/**
	 * While a feature is running only AutoplayWasDown and the button image change; autoplay itself
	 * is left untouched until the feature ends.
	 */
	void AutoplayClick(){
		if(FeatureActive){
			AutoplayWasDown = !AutoplayWasDown;

			if(AutoplayWasDown){
				autoplayButton.SetNormalID( 1 );
				autoplayButton.SetMouseoverID( 1 );
			} else {
				autoplayButton.SetNormalID( 0 );
				autoplayButton.SetMouseoverID( 0 );
			}

		} else {
			AutoPlay = !AutoPlay;
	
			// Turning autoplay on also starts a spin at once when the spin button is usable.
			if(AutoPlay)
				if(spinButton.IsActive()){
					SpinClick();
				}
			
			if(AutoPlay){
				autoplayButton.SetNormalID( 1 );
				autoplayButton.SetMouseoverID( 1 );
			} else {
				autoplayButton.SetNormalID( 0 );
				autoplayButton.SetMouseoverID( 0 );
			}
		}
	}

	void PaysClick(){
		PaytableClick();
	}

	/**
	 * Run after the spins are started; canRespin must already exist because the field is not
	 * created here.
	 */
	void PrepareForSpin( CSEReelSet reelset ){
		CanStop . put( reelset, true );
		canRespin . put( reelset, true );
	}

	void SpinReelset( CSEReelSet reelset ){
		for(int i=0;i<reelset.GetReelCount();i++){
			// Each reel spins 9 units longer than the one to its left, so the reels stop in order
			// from left to right; for example reel 0 spins 20, reel 2 spins 38.
			reelset.Spin( i, i*9+20 );
		}

		PrepareForSpin( reelset );
	}

	void SpinReelset1(){
		SpinReelset(reelSet1);
	}

	void SpinReelset2(){
		SpinReelset(reelSet2);
	}

	void SpinReelset3(){
		SpinReelset(reelSet3);
	}

	void SpinReelset4(){
		SpinReelset(reelSet4);
	}

	void SpinReelsets(){
		AutoClickStart = 0;
		SpinReelset1();
		if(MultiReelsets){
			SpinReelset2();
			if(LinkedReelsets){
				SpinReelset3();
				SpinReelset4();
			}
		}
	}

	void AddDynamiteExplosion( CSEReelSet reelset, int reelID, int symbolID ){
		for(int i=0;i<reelset.GetOverlayCount();i++){
			TPoint pos = new TPoint();
			reelset.GetOverlayLocation( i, pos );
			// Overlay location x is the reel and y the symbol row; only the dynamite at the
			// exploding cell is sped up and stops looping.
			if(reelID == pos.x && symbolID == pos.y){
				reelset.SetOverlayAnimationSpeed( i, 0.15f );	// Speed up the dynamite's blink animation pace
				reelset.SetOverlayAnimationLoop( i, false );		// Don't move it's state back to stand-by
			}
		}

		TVec2 coords = new TVec2();
		reelset.GetSymbolCenter( reelID, symbolID, coords );

		CSEEmitter explosion = new CSEEmitter();
		explosion.SetEmitterType( CSEEmitter.EmitterType.EmitterType_Random );
		explosion.SetParticleImage( CSETexture.Get( "graphics/explosion.png" ) );
		explosion.SetMaxParticles( 30 );
		explosion.SetBurstCount( 1 );
		explosion.SetParticleColor( 1.0f, 1.0f, 0.5f, 0.0f );
		explosion.SetParticleColorVariation( 50.0f, 50.0f, 50.0f );
		// Particle size, growth and power scale down with the layout: largest with one reelset,
		// smaller with two, smallest when linked.
		explosion.SetParticleSize( LinkedReelsets ? 256 : MultiReelsets ? 384 : 512 );
		explosion.SetParticleSizeIncrease( LinkedReelsets ? 2.875f : MultiReelsets ? 4.31f : 5.75f );
		explosion.SetParticleSizeVariation( 10.0f );
		explosion.SetPosition( new TVec2( 0, 0 ) );
		explosion.SetTrajectoryType( CSEEmitter.TrajectoryType.Trajectory_Straight );
		TVec2 direction = new TVec2( 0, 0 );
		explosion.SetDirection( direction );
		explosion.SetSingleShot();
		explosion.SetParticleColor( 1.0f, 1.0f, 1.0f, 1.0f );
		explosion.SetParticleColorVariation( 0.0f, 0.0f, 0.0f, 0.0f );
		explosion.SetParticleLifetime( ItemSize.explosionspeed );
		explosion.SetLifetime( 10000.0f );
		// Power is divided by the particle lifetime, so a longer explosionspeed gives slower
		// particles that travel the same distance.
		explosion.SetPower( LinkedReelsets ? 3000.0f/ItemSize.explosionspeed : MultiReelsets ? 4500.0f/ItemSize.explosionspeed : 6000.0f/ItemSize.explosionspeed );
		explosion.SetRandomAngle( true );
		explosion.SetParticleFadeIn( 500.0f );

		CSEFireworks flame = new CSEFireworks();
		SECore.AdoptChild(flame);

		// The fire is a single stationary particle that lives 1200 ms; when it dies it triggers
		// the explosion emitter and the vaporise sound.
		CSEEmitter fire = flame.GenerateFire( coords, new TVec2(), new TVec2(), 1.0f, particleGraphic );
		fire.SetMaxParticles( 1 );
		fire.SetSingleShot( true );
		fire.SetParticleSizeIncrease( 0.0f );
		fire.SetPower( 0.0f );
		fire.SetParticleLifetime( 1200.0f );
		fire.AddDeathEmitter( explosion );

		fire.SetDeathSoundEffect( "sounds/pandamoneyium-vaporise.ogg" );
	}

	void LINK_REELSETS( CSEReelSet	reelset1, CSEReelSet	reelset2, int bonusItem ){
		for(int i=0; i < reelset2.GetReelCount(); i++){
			int needed = 0;
			for(int j=0; j < reelset2.GetVisibleSymbols(); j++){
				// A symbol ID outside 0..GetSymbolCount()-1 marks a cell that was removed; both
				// reelsets are tested because an explosion on either one must also clear the
				// matching cell on the other.
				if(reelset1.GetSymbolID( i, j ) >= reelset1.GetSymbolCount() || reelset1.GetSymbolID( i, j ) < 0){	// If reelset1 dynamite ended up covering blank space at reelset2...
					reelset2.RemoveReelItem( i, reelset2.GetVisibleSymbols() + j );			// Mark for re-generation
					++needed;
				}
				if(reelset2.GetSymbolID( i, j ) >= reelset2.GetSymbolCount() || reelset2.GetSymbolID( i, j ) < 0){ // If reelset2 dynamite ended up covering blank space at reelset1...
					// Maps a visible row of reelset2 onto reelset1's reel strip, wrapping with the
					// reel height; adding the height first keeps the operand of % non-negative
					// when j is above the visible window.
					int pos = ( j - reelset1.GetVisibleSymbols() + reelset1.GetReelHeight() ) % reelset1.GetReelHeight();
					reelset1.RemoveReelItem( i, pos );
					++needed;
				}
			}
			// One bonus item is appended above the visible window for each cleared cell, so the
			// cascade has exactly as many replacements as holes on that reel.
			for(int j=0; j < needed; j++){
				reelset1.SetReelItem( i, reelset1.GetVisibleSymbols() + j, bonusItem );
			}
			// The copy runs over the visible rows plus every refilled row, so reelset2 receives
			// the bonus items appended to reelset1 as well; removed IDs are skipped so holes in
			// reelset1 are not copied across.
			for(int j=0; j < reelset2.GetVisibleSymbols() + needed; j++){
				int id = reelset1.GetSymbolID( i, j );
				if((id < reelset1.GetSymbolCount()) && (id >= 0)){
					reelset2.SetReelItem( i, reelset2.GetVisibleSymbols() + j, id );			// Copy symbols from reelset1 to reelset2
				}
			}
		}
	}

	void LinkReelsets(){
		int bonusItem = bonusConversion[ (int)cardFrameFront.GetCurrentFrame() ];
		LINK_REELSETS( reelSet1, reelSet3, bonusItem );
		LINK_REELSETS( reelSet2, reelSet4, bonusItem );
		reelSet1.DeleteAllOverlays();
		AddScatterUnderlays( reelSet1 );
		AddWildcardOverlays( false, reelSet1 );
		reelSet2.DeleteAllOverlays();
		AddScatterUnderlays( reelSet2 );
		AddWildcardOverlays( false, reelSet2 );
		reelSet3.DeleteAllOverlays();
		AddScatterUnderlays( reelSet3 );
		AddWildcardOverlays( false, reelSet3 );
		reelSet4.DeleteAllOverlays();
		AddScatterUnderlays( reelSet4 );
		AddWildcardOverlays( false, reelSet4 );
	}

	void DropReelset( CSEReelSet reelset, int bonusItem ){
		// Refills only twice the visible height behind the window, which is enough for a full
		// cascade of the visible rows.
		reelset.RandomizeReelsBack( reelset.GetVisibleSymbols() * 2 );	// Use twice the visible size, not the actual reel length

		for(int i=0; i < reelset.GetReelCount(); i++){
			int needed = 0;
			for(int j=0; j < reelset.GetVisibleSymbols(); j++){
				// Holes are counted per reel, then that many bonus items are appended above the
				// window before the cascade fills the holes.
				if(reelset.GetSymbolID( i, j ) >= reelset.GetSymbolCount() || reelset.GetSymbolID( i, j ) < 0){	// Count removed symbols on this reel
					++needed;
				}
			}
			for(int j=0; j < needed; j++){
				reelset.SetReelItem( i, reelset.GetVisibleSymbols() + j, bonusItem );
			}
		}
		reelset.DeleteAllOverlays();
		AddScatterUnderlays( reelset );
		AddWildcardOverlays( false, reelset );

		// Sets the flag before the cascade begins so the reelset can be enabled once it settles.
		CanEnable.put( reelset, true );
		for(int i=0; i<reelset.GetReelCount(); i++){
			reelset.CascadeReel( i, 250.0f );
		}
	}

	/**
	 * Linked reelsets are refilled first, then LinkReelsets copies reelset1/2 symbols into 3/4,
	 * and only then do the reels cascade; cascading earlier would drop unsynchronised symbols.
	 */
	void DropExploded(){
		if(LinkedReelsets){
			reelSet1.RandomizeReelsBack( reelSet1.GetVisibleSymbols() * 2 );
			reelSet2.RandomizeReelsBack( reelSet2.GetVisibleSymbols() * 2 );
			reelSet3.RandomizeReelsBack( reelSet3.GetVisibleSymbols() * 2 );
			reelSet4.RandomizeReelsBack( reelSet4.GetVisibleSymbols() * 2 );

			LinkReelsets();
			CanEnable.put( reelSet1, true );
			CanEnable.put( reelSet2, true );
			CanEnable.put( reelSet3, true );
			CanEnable.put( reelSet4, true );

			for(int i=0; i<reelSet1.GetReelCount(); i++){
				// The upper pair cascades over rows -3..3 and the lower pair over 0..6.
				reelSet1.CascadeReel( i, 250.0f, -3, 3 );
			}
			for(int i=0; i<reelSet2.GetReelCount(); i++){
				reelSet2.CascadeReel( i, 250.0f, -3, 3 );
			}
			for(int i=0; i<reelSet3.GetReelCount(); i++){
				reelSet3.CascadeReel( i, 250.0f, 0, 6 );
			}
			for(int i=0; i<reelSet4.GetReelCount(); i++){
				reelSet4.CascadeReel( i, 250.0f, 0, 6 );
			}
		} else {
			// The bonus item is chosen from the card frame currently shown; the frame number must
			// be a valid index into bonusConversion.
			int bonusItem = bonusConversion[ (int)cardFrameFront.GetCurrentFrame() ];
			DropReelset( reelSet1, bonusItem );
			if(MultiReelsets){
				DropReelset( reelSet2, bonusItem );
			}
		}
		
		// Turns the game timer back on 1.5 s after the drop starts, leaving the cascade time to
		// finish.
		SECore.RegisterGlobalEvent( new SECore.FncPointer<ActivateTheGameTimer>(){}.GetInstance(), 1500, false );
	}

	/**
	 * Every visible symbol 13 is removed, then each of its up-to-8 neighbours is removed with
	 * probability ExplodeOdds percent; neighbour bounds are clamped to the reel count and to each
	 * reel's visible rows.
	 */
	void ConvertDynamiteNeighbours( CSEReelSet reelSet ){
		reelSet.RandomizeReelsBack( reelSet.GetVisibleSymbols() * 2 );	// Use twice the visible size, not the actual reel length
	
		reelSet.DeleteAllOverlays();
		AddScatterUnderlays( reelSet );
		AddWildcardOverlays( false, reelSet );

		for(int i=0; i < reelSet.GetReelCount(); i++)
			for(int j=0; j < reelSet.GetVisibleSymbols( i ); j++)
				if(reelSet.GetSymbolID( i, j ) == 13){
					reelSet.RemoveReelItem( i, j );

					// Spread symbol removals up to 1 symbol in either direction!
					for(int k=Math.max(0, i-1); k<Math.min(reelSet.GetReelCount(),i+2);k++)
						for(int l=Math.max(0, j-1); l<Math.min(reelSet.GetVisibleSymbols( k ),j+2);l++)
							if(SECore.RANDOM(100.0f) < ItemSize.ExplodeOdds[ItemSize.PayLevel])
								reelSet.RemoveReelItem( k, l );
				}
		// The drop waits 500 ms so the explosion effects can play before the reels refill.
		SECore.RegisterGlobalEvent( new SECore.CSEEvent(){
			public void   Process(){
				DropExploded();
			} }, 500, false, false, false );
	}

	void ConvertDynamiteNeighbours1(){
		ConvertDynamiteNeighbours( reelSet1 );
	}

	void ConvertDynamiteNeighbours2(){
		ConvertDynamiteNeighbours( reelSet2 );
	}

	void ConvertDynamiteNeighbours3(){
		ConvertDynamiteNeighbours( reelSet3 );
	}

	void ConvertDynamiteNeighbours4(){
		ConvertDynamiteNeighbours( reelSet4 );
	}

	/**
	 * Returns true when this reelset must not start a new spin on this click, and false when it
	 * may spin. A spinning reelset that may still be stopped is terminated instead, and spinning
	 * is not allowed. Every reelset passed in needs entries in CanEnable and CanStop, because
	 * unboxing a missing entry throws.
	 */
	boolean DelaySpin(CSEReelSet reelset, CSEEvent spin, CSEEvent removeNeighbours)
	{	
		if(CSEAchievements.IsDialogShowing())
		{
			return true;
		}
		if(!CanEnable.get(reelset))
		{
			return true;
		}		
		if(reelset.Spinning())
		{
			if(CanStop.get(reelset))
			{
				canRespin.put(reelset, false);
				reelset.Terminate(true);
				CanStop.put(reelset, false);
				spinButton.SetActive(false);
			}
			return true;
		}
		// On a Pandamoneyium spin every visible symbol ID 13 gets an explosion. The spin is then
		// held back, and the neighbour conversion runs 1750 ms later. CanEnable is set to false
		// until that conversion finishes.
		if(GameType == TGameType.kPandamoneyium && canExplode)
		{			
			boolean found = false;
				
			for(int i = 0; i < reelset.GetReelCount(); i ++)
			{
				for(int j = 0; j < reelset.GetVisibleSymbols(i); j ++)
				{
					if(reelset.GetSymbolID(i, j) == 13)
					{
						AddDynamiteExplosion(reelset, i, j);
						found = true;
					}
				}
			}
			
			if(found)
			{
				// Counts the reelsets that exploded on this click. SpinClick resets it to 0 first
				// and queues achievement 59 when all four exploded.
				dynamiteReels ++;
				
				SESound.PlaySoundFX("sounds/pandamoneyium-dynamite.ogg");
				validPaylines.get(reelset).clear();
				currentPayline.put(reelset, 0);
				reelset.TerminateAnimations();
				reelset.FullHighlight();
				GameTimer.Disable();
				CanEnable.put(reelset, false);				
				SECore.RegisterGlobalEvent(removeNeighbours, 1750, false);
				return true;
			}						
		}
		// Reaching this point marks the reelset as free to spin, which EnableSpinButton and
		// DisableSpinButton rely on.
		CanEnable.put(reelset, true);
		return false;
	}

	void STOP_REELSET(CSEReelSet reelset)
	{
		// Makes at most ten stop attempts, so a reelset that never reports not running cannot lock
		// this loop.
		for(int i = 0; i < 10; i ++)
		{
			if(!reelset.Running())
			{
				break;
			}
			reelset.Stop();
			reelset.TerminateAnimations();
		}
	}
	void StopReelsets()
	{
		STOP_REELSET(reelSet1);
		// Extra reelsets exist only during a multi-reelset feature. Sets 3 and 4 exist only when
		// the sets are linked.
		if(FeatureActive && MultiReelsets)
		{
			STOP_REELSET(reelSet2);
			if(LinkedReelsets)
			{
				STOP_REELSET(reelSet3);
				STOP_REELSET(reelSet4);
			}
		}
	}
	/**
	 * Any reelset that is spinning or still stoppable blocks a new spin.
	 */
	boolean AllowSpin()
	{
		if(reelSet1.Spinning() || CanStop.get(reelSet1))
		{
			return false;
		}
		if(MultiReelsets)
		{
			if(reelSet2.Spinning() || CanStop.get(reelSet2))
			{
				return false;
			}
			if(LinkedReelsets)
			{
				if(reelSet3.Spinning() || CanStop.get(reelSet3))
				{
					return false;
				}
				if(reelSet4.Spinning() || CanStop.get(reelSet4))
				{
					return false;
				}
			}
		}
								
		return true;
	}
	/**
	 * The button is disabled only when no active reelset can be enabled.
	 */
	void DisableSpinButton()
	{
		boolean disableSpin = CanEnable.get(reelSet1);
		if(FeatureActive && MultiReelsets)
		{
			disableSpin = disableSpin || CanEnable.get(reelSet2);
			if(LinkedReelsets)
			{
				disableSpin = disableSpin || CanEnable.get(reelSet3);
				disableSpin = disableSpin || CanEnable.get(reelSet4);
			}
		}
		if(!disableSpin)
		{
			spinButton.SetActive(false);
		}
	}
	/**
	 * The button is enabled only when every active reelset can be enabled.
	 */
	void EnableSpinButton()
	{
		boolean enableSpin = CanEnable.get(reelSet1);
		if(FeatureActive && MultiReelsets)
		{
			enableSpin = enableSpin && CanEnable.get(reelSet2);
			if(LinkedReelsets)
			{
				enableSpin = enableSpin && CanEnable.get(reelSet3);
				enableSpin = enableSpin && CanEnable.get(reelSet4);
			}
		}
		if(enableSpin)
		{
			spinButton.SetActive(true);
		}
	}
	void FadeOutPandaExplosion()
	{
		pandaLeftExplosion.FadeOut();
	}
	void FadeOutPandaExplosionRight()
	{
		pandaRightExplosion.FadeOut();
		pandaRightExplosion2.FadeOut();
	}
	void SpinClick()
	{
		// Ignores the click while a feature or jackpot is pending, while the paytable is open, or
		// while the timer is off. It also ignores it during a targeted feature until
		// RemainingSpins has come down to TargetSpins.
		if(!GameTimer.IsEnabled() ||
			ActivateJackpot ||
			ActivateFeature ||
			ActivatePandamoneyium ||
			ActivateReelstrips ||
			PaytableDialog.IsEnabled() ||
			FeatureActive && TargetSpins > 0 && TargetSpins != RemainingSpins)
		{
			return;
		}
		boolean dr1 = false, dr2 = false, dr3 = false, dr4 = false;
		dynamiteReels = 0;	
		dr1 = DelaySpin(reelSet1, new CSEEvent() { public void Process(){ SpinReelset1(); } }, new CSEEvent() { public void Process(){ ConvertDynamiteNeighbours1(); } } );
		if(FeatureActive && MultiReelsets)
		{
			dr2 = DelaySpin(reelSet2, new CSEEvent() { public void Process(){ SpinReelset2(); } }, new CSEEvent() { public void Process(){ ConvertDynamiteNeighbours2(); } } );
			if(LinkedReelsets)
			{
				dr3 = DelaySpin(reelSet3, new CSEEvent() { public void Process(){ SpinReelset3(); } }, new CSEEvent() { public void Process(){ ConvertDynamiteNeighbours3(); } } );
				dr4 = DelaySpin(reelSet4, new CSEEvent() { public void Process(){ SpinReelset4(); } }, new CSEEvent() { public void Process(){ ConvertDynamiteNeighbours4(); } } );
			}
		}
		if(dynamiteReels == 4)
		{
			CSEAchievements.QueueAchievement(59);
		}
		// Snaps the animated win counters to their final values, so a click mid-count shows the
		// full win.
		WinningsCounter.SetCurrentValue(WinningsCounter.GetTargetValue());
		if(FeatureActive && MultiReelsets)
		{
			CSECounter counter = FeatureWins.get(reelSet1);
			counter.SetCurrentValue(counter.GetTargetValue());
			counter = FeatureWins.get(reelSet2);
			counter.SetCurrentValue(counter.GetTargetValue());
			if(LinkedReelsets)
			{
				counter = FeatureWins.get(reelSet3);
				counter.SetCurrentValue(counter.GetTargetValue());
				counter = FeatureWins.get(reelSet4);
				counter.SetCurrentValue(counter.GetTargetValue());
			}
		}
		// The round proceeds only when no reelset was held back. Otherwise only the spin button
		// state changes.
		if(!dr1 && !dr2 && !dr3 && !dr4)
		{
			SECore.DestroyGameWindow(FeatureTotalDialog);
			FeatureTotalDialog = null;
			
			
			// The end-of-feature check comes before RemainingSpins is decremented below, so the
			// last free game is played first. Reelstrips does not end while a respin is pending.
			if(FeatureActive && (int)RemainingSpins <= 0)
			{
				if(GameType == TGameType.kReelstrips && !respinReels)
				{
					spinButton.SetActive(false);
					DeactivateReelstripsFeature();
					return;
				}				
				else if(GameType == TGameType.kPandamoneyium)
				{
					spinButton.SetActive(false);
					DeactivatePandamoneyium();
					return;
				}
			}
			if(FeatureActive && GameType == TGameType.kReelstrips)
			{
				if(respinReels)
				{
					TriggerReelstrips();
					return;					
				}
				reelSet1.SetBouncebackSpeed(4); 
				reelSet1.SetSpinSpeed(54);
				// With RemainingSpins 3 and BonusWildSpins 3, the bag explodes once as play enters
				// the bonus-wild spins.
				if((int)RemainingSpins != 0 && (int)RemainingSpins == BonusWildSpins)
				{
					SESound.PlaySoundFX("sounds/wildpanda-demolition.ogg");
					pandaLeftExplosion = SECore.CREATE_GAME_WINDOW("pandaLeftExplosion", new CSEImage(CSETexture.Get("graphics/dynamite-anim.png"), 120, 107, false), true);
					pandaLeftExplosion.SetAutoDelete(true);
					pandaLeftExplosion.SetCurrentFrame((float)7);
					pandaLeftExplosion.SetAnimation(true, false, false);
					pandaLeftExplosion.SetOnAnimationEnd(new CSEEvent() { public void Process() { FadeOutPandaExplosion(); } } );
					pandaLeftExplosion.SetBounds(pandaBagLeft.GetWindowPos().x - 65, pandaBagLeft.GetWindowPos().y - 40, 256, 256);
					pandaBagLeft.Disable();
				}
				if(RemainingSpins <= BonusWildSpins)
				{
					pandaBagRight2.SetAnimation(true, false);
				}
				// With RemainingSpins 8, BonusWildSpins 3 and WildsPerSpin 5, the wilds label
				// shows (8-3)*5 = 25 and the bonus label shows 3*5 = 15.
				pandaWildsLabel.SetCaption((RemainingSpins > BonusWildSpins ? (RemainingSpins - BonusWildSpins) : 0) * (float)WildsPerSpin);
				pandaBonusLabel.SetCaption((RemainingSpins <= BonusWildSpins ? 5 * RemainingSpins : BonusWildSpins * 5));				
			}
			if(SECore.IsChild(NewHighScoreDialog))
			{
				NewHighScoreDialog.PopOut();
				NewHighScoreDialog.FadeBackground(0.5f, 1.0f);
				NewHighScoreDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_BottomToTop);
				NewHighScoreDialog.SetOnTransitionEnd(null);
				NewHighScoreDialog = null;
			}	
			else
			{
				NewHighScoreDialog = null;
			}
			if(!FeatureActive)
			{
				SESound.PlaySoundFX("sounds/buttonpress.ogg");
			}
			for(int i  = 0; i < ItemSize.WIN_MUSIC_COUNT; i ++)
			{
				SESound.StopMusic(WinMusic[i]);
			}
			SECore.DestroyGameWindow(gambleFireworks);
			gambleFireworks = null;
			SECore.DestroyGameWindow(rouletteFireworks);
			rouletteFireworks = null;
			SECore.DestroyGameWindow(blackjackFireworks);
			blackjackFireworks = null;
		
			if(!FeatureActive)
			{
				FreeGamesLabel.SetCaption("");
				WinningsCounter.SetCurrentValue(0);
				WinningsCounter.SetTargetValue(0);
				// Outside a feature, the previous round's winnings are banked into the score and
				// session totals only now, at the next spin, and then cleared.
				Score[CurrentPlayerID].value += Winnings.value;
				SessionWins[CurrentPlayerID] += Winnings.value;
				Winnings.value = 0;				
				reelSet1.SetSpinSpeed(reelSet1.GetVisibleSymbols() == 3 ? 54 : 40);
			}
			else
			{
				RemainingSpins --;
				if(TargetSpins > 0)
				{
					TargetSpins --;
				}
				// The label says free games while RemainingSpins is at least BonusWildSpins, and
				// bonus games once it falls below.
				FreeGamesLabel.SetCaption(((int)RemainingSpins) + " " + (GameType == TGameType.kPandamoneyium ? SECore.GET_STRING("pandamoneyiumGames") : (RemainingSpins >= BonusWildSpins ? SECore.GET_STRING("freeGames") : SECore.GET_STRING("bonusGames"))));
				if(GameType == TGameType.kReelstrips)
				{
					pandaBonusSpins.SetCaption(RemainingSpins <= BonusWildSpins ? RemainingSpins : BonusWildSpins);
				}
			}
			// Game data is saved before the bet is deducted below.
			SaveGameData(true, false);
			StopReelsets();
			if(!FeatureActive)
			{
				// If the bet drives the score negative, ten bets are borrowed from the bank. For
				// example, with a bet of 2 and a score of 1, the score becomes -1+20 = 19 and the
				// bank drops by 20.
				Score[CurrentPlayerID].value -= BetAmount[CurrentPlayerID];
				if(Score[CurrentPlayerID].value < 0)
				{				
					SESound.PlaySoundFX("sounds/borrowcash.ogg");
					Score[CurrentPlayerID].value += BetAmount[CurrentPlayerID] * 10;
					BankBalance[CurrentPlayerID] -= BetAmount[CurrentPlayerID] * 10;
				}
				SessionSpendings[CurrentPlayerID] += BetAmount[CurrentPlayerID];
				// CreditsSpent grows only while either MaxiCash mode is on for the player.
				if(playMaxiCash[CurrentPlayerID] || playMaxiCashOnline[CurrentPlayerID])
				{
					CreditsSpent += BetAmount[CurrentPlayerID];
				}
				ScoreLabel.SetCaption(Score[CurrentPlayerID].value);
			}
			if(!FeatureActive)
			{
				boolean found = false;
				// Outside a feature, reelSet1 is cut back to 13 symbols. Any symbols added beyond
				// that are removed, and the reels are re-randomized if any were.
				while(reelSet1.GetSymbolCount() > 13)
				{
					reelSet1.RemoveSymbol(reelSet1.GetSymbolCount() - 1);
					found = true;
				}
				if(found)
				{
					reelSet1.RandomizeReels();
				}
			}			
			if(!FeatureActive)
			{
				reelSet1.RandomizeReelsBack();
			}
			else if(GameType == TGameType.kPandamoneyium)
			{
				cardFrameFront.FadeOut();
				cardFrameBack.FadeIn(0.2f, false);
				cardFrameBack.SetCurrentFrame(cardFrameFront.GetCurrentFrame());
				cardFrameBack.SetAnimation(true, true, false);
				cardFrameBack.GetAnimation().SetFrameBlending(true, true);
				reelSet1.RandomizeReelsBack();
				if(MultiReelsets)
				{
					reelSet2.RandomizeReelsBack();
					if(LinkedReelsets)
					{
						reelSet3.RandomizeReelsBack();
						reelSet4.RandomizeReelsBack();
					}
				}
			}
			reelSet1.FullHighlight();
			reelSet1.DeleteAllOverlays();
			AddScatterUnderlays(reelSet1);
			AddWildcardOverlays(false, reelSet1);
			
			if(GameType == TGameType.kPandamoneyium && MultiReelsets)
			{
				reelSet2.FullHighlight();
				reelSet2.DeleteAllOverlays();
				AddScatterUnderlays(reelSet2);
				AddWildcardOverlays(false, reelSet2);
				if(LinkedReelsets)
				{
					reelSet3.FullHighlight();
					reelSet3.DeleteAllOverlays();
					AddScatterUnderlays(reelSet3);
					AddWildcardOverlays(false, reelSet3);
					reelSet4.FullHighlight();
					reelSet4.DeleteAllOverlays();
					AddScatterUnderlays(reelSet4);
					AddWildcardOverlays(false, reelSet4);
				}			
			}
			int i;
			
			
			// 25-line mode has 26 payline buttons. Every other line count uses the 50-button set.
			if(ActivePaylines[CurrentPlayerID] == 25)
			{
				for(i = 0; i < 26; i ++)
				{
					PaylineButtons[i].SetFlashing(false);
				}
			}
			else
			{
				for(i = 0; i < 50; i ++)
				{
					PaylineButtons50[i].SetFlashing(false);
				}
			}
			
			SpinReelsets();
			canExplode = true;
			AutoClick = false;			
			validPaylines.clear();
			GamesPlayed[CurrentPlayerID] ++;
			ExtraSpins = 0;
			if(!FeatureActive)
			{
				LastFeatureSpins[CurrentPlayerID] ++;
			}
			else
			{
				CurrentFeatureSpins ++;
			}
			DisableButtons();
			gambleButton.SetActive(false);
			rouletteButton.SetActive(false);
			blackjackButton.SetActive(false);
			// Ultra-fast mode ends the spin at once, except in Reelstrips.
			if(ultraFastMode[CurrentPlayerID] && GameType != TGameType.kReelstrips)
			{
				reelSet1.Terminate();
				if(MultiReelsets)
				{
					reelSet2.Terminate();
					if(LinkedReelsets)
					{
						reelSet3.Terminate();
						reelSet4.Terminate();
					}
				}
			}
		}
		else
		{
			DisableSpinButton();
		}
	}

	boolean GetSymbolPayout(int symbolID, int apparitions, FloatPtr winnings)
	{
		return GetSymbolPayout(symbolID, apparitions, winnings, true);
	}
	/**
	 * Symbol IDs above 12 are clamped to 12 and share its payouts. apparitions must be at least 1,
	 * because it indexes the payout table at apparitions-1. With divide true, the bet is split per
	 * payline: a bet of 25 over 25 lines is 1 per line, so a table value of 10 pays 10 times
	 * WinMultiplier.
	 */
	boolean GetSymbolPayout(int symbolID, int apparitions, FloatPtr winnings, boolean divide)
	{
		symbolID = Math.min(12, symbolID);
		float betAmount = BetAmount[CurrentPlayerID];
		if(divide)
		{
			betAmount /= (float)ActivePaylines[CurrentPlayerID];
		}
		winnings.value = WinMultiplier * betAmount * ItemSize.SymbolPayouts[ItemSize.PayLevel][symbolID][apparitions - 1];
		return winnings.value > 0;
	}
	boolean Symbol1Callback(int apparitions, FloatPtr winnings)
	{
		return GetSymbolPayout(0, apparitions, winnings);
	}
	boolean Symbol2Callback(int apparitions, FloatPtr winnings)
	{
		return GetSymbolPayout(1, apparitions, winnings);
	}
	boolean Symbol3Callback(int apparitions, FloatPtr winnings)
	{
		return GetSymbolPayout(2, apparitions, winnings);
	}
	boolean Symbol4Callback(int apparitions, FloatPtr winnings)
	{
		return GetSymbolPayout(3, apparitions, winnings);
	}
	boolean Symbol5Callback(int apparitions, FloatPtr winnings)
	{
		return GetSymbolPayout(4, apparitions, winnings);
	}

	/**
	 * Symbol index 5 is the scatter; the paytable flag is passed so that previewing payouts does
	 * not count as a real win.
	 */
	boolean Symbol6Callback(int Apparitions, SECore.FloatPtr Winnings)
	{
		return GetSymbolPayout(5,Apparitions,Winnings,PaytableDialog.IsEnabled());
	}

	boolean Symbol6FeatureCallback(int Apparitions, SECore.FloatPtr Winnings)
	{
		if (PaytableDialog.IsEnabled())
		{
			return Apparitions >= 3;
		}
		else
		{
			// During play a seven-reel layout needs four scatters to trigger the feature, but
			// three still count as a scatter win. While the paytable is open, only the count is
			// checked and nothing is triggered.
			if (Apparitions >= (reelCount[CurrentPlayerID] == 7 ? 4 : 3))
			{
				// A retrigger during an active feature pays nothing here; the scatter bonus in
				// PaylineCheck handles it instead.
				if (FeatureActive) return false;
				ActivateFeature = true;
			}
			// Any scatter evaluation outside the paytable clears a pending spin target.
			TargetSpins = -1;
			return Apparitions >= 3;
		}
	}

	boolean Symbol7Callback(int Apparitions, SECore.FloatPtr Winnings)
	{
		return GetSymbolPayout(6,Apparitions,Winnings);
	}

	boolean Symbol8Callback(int Apparitions, SECore.FloatPtr Winnings)
	{
		return GetSymbolPayout(7,Apparitions,Winnings);
	}

	boolean Symbol9Callback(int Apparitions, SECore.FloatPtr Winnings)
	{
		return GetSymbolPayout(8,Apparitions,Winnings);
	}

	boolean Symbol10Callback(int Apparitions, SECore.FloatPtr Winnings)
	{
		return GetSymbolPayout(9,Apparitions,Winnings);
	}

	boolean Symbol11Callback(int Apparitions, SECore.FloatPtr Winnings)
	{
		return GetSymbolPayout(10,Apparitions,Winnings);
	}

	boolean Symbol12Callback(int Apparitions, SECore.FloatPtr Winnings)
	{
		return GetSymbolPayout(11,Apparitions,Winnings);
	}

	boolean Symbol13Callback(int Apparitions, SECore.FloatPtr Winnings)
	{
		return GetSymbolPayout(12,Apparitions,Winnings);
	}

	/**
	 * Runs after a reel set stops. It re-enables spinning, totals line and scatter wins, grants
	 * extra feature spins, updates achievements and counters, and starts the win highlights.
	 */
	void PaylineCheck(CSEReelSet rs)
	{
		// The card frame is only swapped while the back frame is fully shown, so it changes once
		// per reveal.
		if (FeatureActive && GameType == TGameType.kPandamoneyium && cardFrameBack.GetAlpha() == 1.0f)
		{
			cardFrameBack.FadeOut(0.1f);
			cardFrameFront.FadeIn(0.2f);
			cardFrameFront.SetCurrentFrame((float)SECore.RANDOM(10));
		}

		spinButton.SetGraphic(CSETexture.Get("graphics/buttons-spin.png"));
		spinButton.GetImageSet().SetPatternHeight(34);
		spinButton.GetImageSet().SetPatternWidth(0);
		CanEnable.put(rs,true);
		CanStop.put(rs,false);
		EnableSpinButton();
		if (FeatureActive && GameType == TGameType.kReelstrips)
		{
			// Reelstrips feature spins alternate with respins, so the explosion below only plays
			// on the second spin of the pair after the last spin.
			respinReels = !respinReels;
			if ((int)RemainingSpins == 0 && !respinReels)
			{
				SESound.PlaySoundFX("sounds/wildpanda-demolition.ogg");
				pandaRightExplosion = SECore.CREATE_GAME_WINDOW("pandaRightExplosion",new CSEImage(CSETexture.Get("graphics/dynamite-anim.png"),120,107,false),true);
				pandaRightExplosion.SetAutoDelete(true);
				pandaRightExplosion.SetCurrentFrame(7);
				pandaRightExplosion.SetAnimation(true,false,false);
				pandaRightExplosion.SetOnAnimationEnd(new SECore.CSEEvent() {
					@Override
					public void Process() {
						FadeOutPandaExplosionRight();
					}
				});
				pandaRightExplosion.SetBounds(pandaBagRight.GetWindowPos().x-65,pandaBagRight.GetWindowPos().y-40,256,256);

				pandaBagRight.Disable();

				pandaRightExplosion2 = SECore.CREATE_GAME_WINDOW("pandaRightExplosion2",new CSEImage(CSETexture.Get("graphics/dynamite-anim.png"),120,107,false),true);
				pandaRightExplosion2.SetAutoDelete(true);
				pandaRightExplosion2.SetCurrentFrame(7);
				pandaRightExplosion2.SetAnimation(true,false,false);
				pandaRightExplosion2.SetBounds(pandaBagRight2.GetWindowPos().x-65,pandaBagRight2.GetWindowPos().y-40,256,256);

				pandaBagRight2.Disable();
			}
		}

		float CurrentWinnings = 0;
		CSEReelSet.PaylineInfo info;
		Vector<Integer> paylines = new Vector<Integer>();
		for (int i = 0; i < rs.GetPaylineCount(); ++i)
		{
			// The loop stops at the first missing payline; an inactive payline also stops it, but
			// only during Pandamoneyium mystic spins, so later lines add nothing to the win.
			if ((info = rs.GetPaylineInfo(i)) == null || !info.Active && MysticSpins && GameType == TGameType.kPandamoneyium) break;
			CurrentWinnings += info.PayAmount;
			if (info.PayAmount > 0)
			{
				paylines.add(i);
			}
		}
		validPaylines.put(rs,paylines);
		// Symbol 5 is the scatter, so its pay is added apart from the payline totals.
		CurrentWinnings += rs.GetSymbolPayInfo(5);

		int ScatterCount = 0;
		for (int i = 0; i < rs.GetReelCount(); ++i)
		{
			for (int j = 0; j < rs.GetVisibleSymbols(i); ++j)
			{
				if (rs.GetSymbolID(i,j) == 5)
				{
					++ScatterCount;
				}
			}
		}
		if (ScatterCount != 0 && FeatureActive)
		{
			// This local shadows the field of the same name; the field keeps the running total
			// shown in the label.
			int ExtraSpins = 0;
			if (GameType == TGameType.kReelstrips)
			{
				ExtraSpins = 1;
			}
			else if (ScatterCount > (reelCount[CurrentPlayerID] == 7 ? 3 : 2))
			{
                // The bonus table is indexed from 3 scatters upward, so 3 scatters read column 0
                // and 4 read column 1.
                ExtraSpins = ItemSize.scatterBonus[ItemSize.PayLevel][ScatterCount-3];
			}
			if (ExtraSpins != 0)
			{
				// Extra spins stack on a pending target when one is set, otherwise on the
				// remaining count; with TargetSpins at -1, RemainingSpins 4 and ExtraSpins 2, the
				// new target is 6.
				TargetSpins = (int)((TargetSpins > 0 ? TargetSpins : RemainingSpins) + ExtraSpins);
				this.ExtraSpins += ExtraSpins;
				PlayBell = true;
				CSEAchievements.QueueAchievement(39);
				FreeGamesLabel.SetCaption(this.ExtraSpins+" extra spins awarded");
				if (GameType == TGameType.kReelstrips)
				{
					++BonusWildSpins;
					// The bonus shows five per wild spin, capped by the target: with TargetSpins 2
					// and BonusWildSpins 3, it shows 10 and 2.
					pandaBonusLabel.SetCaption((TargetSpins < BonusWildSpins ? TargetSpins*5 : BonusWildSpins*5));
					pandaBonusSpins.SetCaption((TargetSpins < BonusWildSpins ? TargetSpins : BonusWildSpins));
				}
			}
		}
		
		
		if (FeatureActive)
		{
            // A share of each feature win feeds the jackpot, which is capped at
            // ItemSize.MaxJackpot.
            PandaJackpot += ItemSize.JackpotFactor[ItemSize.PayLevel]*CurrentWinnings;
            PandaJackpot = Math.min(ItemSize.MaxJackpot,PandaJackpot);
			Winnings.value += CurrentWinnings;
			LargestFeatureWin[CurrentPlayerID] = Math.max(LargestFeatureWin[CurrentPlayerID],Winnings.value);
		}
		else 
		{
			// This winning streak only counts outside the feature; any base-game spin that pays
			// nothing resets it to zero.
			if (CurrentWinnings > 0)
			{
				++winingSpins;
			}
			else
			{
				winingSpins = 0;
			}

			if (winingSpins >= 5)
			{
				CSEAchievements.QueueAchievement(53);
			}
			if (winingSpins >= 10)
			{
				CSEAchievements.QueueAchievement(54);
			}
			if (winingSpins >= 15)
			{
				CSEAchievements.QueueAchievement(55);
			}
			if (winingSpins >= 20)
			{
				CSEAchievements.QueueAchievement(56);
			}
			Winnings.value += CurrentWinnings;
			LargestWin[CurrentPlayerID] = Math.max(LargestWin[CurrentPlayerID],Winnings.value);
		}

		CSEAchievements.SetReelset(rs);
		CSEAchievements.CheckAchievements();

		// Thresholds are checked on the running Winnings total, so one large balance can queue
		// several of these achievements at once.
		if (Winnings.value >= 10000)
		{
			CSEAchievements.QueueAchievement(26);
		}
		if (Winnings.value >= 50000)
		{
			CSEAchievements.QueueAchievement(27);
		}
		if (Winnings.value >= 75000)
		{
			CSEAchievements.QueueAchievement(28);
		}
		if (Winnings.value >= 100000)
		{
			CSEAchievements.QueueAchievement(29);
		}
		if (Winnings.value >= 250000)
		{
			CSEAchievements.QueueAchievement(30);
		}
		if (Winnings.value >= 500000)
		{
			CSEAchievements.QueueAchievement(31);
		}
		if (Winnings.value >= 1000000)
		{
			CSEAchievements.QueueAchievement(32);
		}
		if (Winnings.value >= 1500000)
		{
			CSEAchievements.QueueAchievement(33);
		}
		if (Winnings.value >= 2000000)
		{
			CSEAchievements.QueueAchievement(34);
		}
		if (Winnings.value >= 5000000)
		{
			CSEAchievements.QueueAchievement(35);
		}
		if (Winnings.value >= 10000000)
		{
			CSEAchievements.QueueAchievement(36);
		}
		if (Winnings.value >= 2500000)
		{
			CSEAchievements.QueueAchievement(37);
		}

		if (GamesPlayed[CurrentPlayerID] >= 1000)
		{
			CSEAchievements.QueueAchievement(40);
		}
		if (GamesPlayed[CurrentPlayerID] >= 2500)
		{
			CSEAchievements.QueueAchievement(41);
		}
		if (GamesPlayed[CurrentPlayerID] >= 5000)
		{
			CSEAchievements.QueueAchievement(42);
		}
		if (GamesPlayed[CurrentPlayerID] >= 10000)
		{
			CSEAchievements.QueueAchievement(43);
		}
		if (GamesPlayed[CurrentPlayerID] >= 20000)
		{
			CSEAchievements.QueueAchievement(44);
		}
		if (GamesPlayed[CurrentPlayerID] >= 50000)
		{
			CSEAchievements.QueueAchievement(45);
		}

		if (winCounterOn[CurrentPlayerID])
		{
			WinningsCounter.SetTargetValue(Winnings.value);
		}
		else
		{
			WinningsCounter.SetCurrentValue(Winnings.value);
		}
		// With several reel sets each has its own feature counter, keyed by reel set, so
		// FeatureWins must hold an entry for rs.
		if (FeatureActive && MultiReelsets)
		{
			if (winCounterOn[CurrentPlayerID])
			{
				FeatureWins.get(rs).SetTargetValue(FeatureWins.get(rs).GetTargetValue()+CurrentWinnings,0.3f);
			}
			else
			{
				FeatureWins.get(rs).SetCurrentValue(FeatureWins.get(rs).GetTargetValue()+CurrentWinnings);
			}
		}

		if (Winnings.value > 0 && !FeatureActive)
		{
			gambleButton.SetActive();
			rouletteButton.SetActive();
			blackjackButton.SetActive();
			HighlightGamble();
			HighlightRoulette();
			HighlightBlackjack();
		}

		if (paylines.size() != 0)
		{
			paylineFlashTime = TPlatform.GetInstance().Timer();
			currentPayline.put(rs,0);
			rs.AnimatePayline(paylines.get(0));

			// With 25 lines active the 25-line button row flashes; any other count uses the
			// 50-line row.
			if (ActivePaylines[CurrentPlayerID] == 25)
			{
				PaylineButtons[paylines.get(0)].SetFlashing(true);
			}
			else
			{
				PaylineButtons50[paylines.get(0)].SetFlashing(true);
			}
			DeleteWildcardOverlays(rs);
			AddWildcardOverlays(true,rs);
        }
		boolean somethingChanged = false;
		for (int i = 0; i < rs.GetReelCount(); ++i)
		{
			for (int j = 0; j < rs.GetVisibleSymbols(i); ++j)
			{
				switch (rs.GetSymbolID(i,j))
				{
					case 5: // scatter
						// The overlay on a scatter cell only animates when the engine marks that
						// cell as animated; otherwise its speed is set to 0.
						for (int k = 0; k < rs.GetOverlayCount(); ++k)
						{
							TPoint pos = new TPoint();
							rs.GetOverlayLocation(k,pos);
							if (pos.x == i && pos.y == j)
							{
								rs.SetOverlayAnimationSpeed(k,rs.IsReelItemAnimated(i,j) ? ItemSize.SCATTER_ANIM_SPEED : 0);
							}
						}
						if (rs.IsReelItemAnimated(i,j))
						{
							rs.HighlightSymbol(i,j);
							somethingChanged = true;
						}

						// In normal-speed autoplay the scatter animation plays once, so autoplay
						// does not wait on a looping animation.
						if (!ultraFastMode[CurrentPlayerID] && AutoPlay)
						{
							rs.SetAnimationLoop(i, j, false);
						}
						break;
					
				}
			}
		}

		// When no payline paid and no scatter was highlighted, the whole reel set is lit again so
		// no cell stays dimmed.
		if (!somethingChanged && paylines.size() == 0)
		{
			rs.FullHighlight();
		}

		if (!FeatureActive && playWinMusic[CurrentPlayerID] && Winnings.value > 0)
		{
			// One of 7 win tracks is picked at random, so WinMusic must hold at least 7 entries.
			SESound.PlayMusic(WinMusic[(int)SECore.RANDOM(ItemSize.WIN_MUSIC_COUNT)]);
		}
	}

	/**
	 * Registers the payline layout matching the current player's reel count on the given set, then
	 * resets that set's payline tracking.
	 */
	void PaylineUpdater(CSEReelSet set) {
		// Paylines are only registered outside the feature, chosen by the current player's reel count
		if (FeatureActive == false) {
			// Reel counts other than 5, 6 or 7 fall to default and register nothing. The tracking
			// below is still reset.
			switch (reelCount[CurrentPlayerID])
			{
			// Positions are numbered row by row, 5 per row over 3 rows (1-5, 6-10, 11-15). Each
			// line takes column k from k, k+5 or k+10. For example, 1, 2, 8, 4, 5 dips to the
			// middle row at column 3. There are 25 lines.
			case 5:
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						1, 2, 3, 4, 5);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						1, 2, 8, 4, 5);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						11, 12, 13, 14, 15);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						11, 12, 8, 14, 15);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						6, 7, 8, 9, 10);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						6, 12, 13, 14, 10);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						6, 2, 3, 4, 10);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						1, 7, 13, 9, 5);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						6, 7, 13, 9, 10);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						6, 7, 3, 9, 10);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						11, 7, 8, 9, 15);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						1, 7, 3, 9, 5);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						1, 7, 8, 9, 5);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						11, 7, 13, 9, 15);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						1, 12, 3, 14, 5);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						11, 2, 13, 4, 15);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						6, 2, 8, 4, 10);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						11, 7, 3, 9, 15);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						6, 2, 13, 4, 10);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						6, 12, 8, 14, 10);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						1, 12, 13, 14, 15);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						11, 2, 3, 4, 15);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						11, 7, 3, 4, 5);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						1, 7, 13, 14, 15);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						6, 2, 13, 14, 15);
				break;
			// Same scheme with 6 columns and 3 rows (1-18). Column k is k, k+6 or k+12. For
			// example, 7, 2, 3, 4, 5, 12 starts and ends on the middle row. There are 25 lines.
			case 6:
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						1, 2, 3, 4, 5, 6);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						7, 8, 9, 10, 11, 12);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						13, 14, 15, 16, 17, 18);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						7, 2, 3, 4, 5, 12);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						7, 14, 15, 16, 17, 12);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						7, 2, 15, 4, 17, 12);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						7, 14, 3, 16, 5, 12);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						13, 2, 15, 4, 17, 6);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						1, 14, 3, 16, 5, 18);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						13, 8, 9, 10, 11, 18);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						1, 8, 9, 10, 11, 6);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						1, 8, 3, 10, 5, 12);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						13, 8, 15, 10, 17, 12);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						7, 2, 9, 4, 11, 6);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						7, 14, 9, 16, 11, 18);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						1, 2, 9, 4, 5, 12);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						13, 14, 9, 16, 17, 12);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						13, 8, 3, 10, 17, 18);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						7, 2, 9, 16, 11, 6);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						1, 8, 15, 10, 5, 12);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						1, 2, 3, 4, 5, 12);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						13, 14, 15, 16, 17, 12);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						7, 2, 3, 4, 5, 6);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						7, 14, 15, 16, 17, 18);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						7, 8, 3, 4, 11, 12);
				break;
			// A count of 7 still registers 6-position lines, but over 4 rows of 6 (1-24). Column k
			// is k, k+6, k+12 or k+18. For example, 19, 20, 21, 22, 23, 24 is the fourth row.
			// There are 25 lines.
			case 7:
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						1, 2, 3, 4, 5, 6);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						7, 8, 9, 10, 11, 12);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						13, 14, 15, 16, 17, 18);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						19, 20, 21, 22, 23, 24);

				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						1, 8, 9, 10, 11, 6);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						19, 14, 15, 16, 17, 24);

				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						1, 8, 3, 10, 5, 12);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						19, 14, 21, 16, 23, 18);

				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						13, 20, 15, 22, 17, 24);

				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						7, 2, 9, 4, 11, 6);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						13, 8, 15, 10, 17, 12);

				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						7, 14, 9, 16, 11, 18);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						19, 2, 21, 4, 23, 6);

				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						1, 20, 3, 22, 5, 24);

				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						7, 2, 3, 4, 5, 12);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						13, 20, 21, 22, 23, 18);

				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						1, 14, 3, 16, 5, 18);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						19, 8, 21, 10, 23, 12);

				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						19, 14, 9, 10, 17, 24);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						1, 8, 15, 16, 11, 6);

				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						13, 2, 15, 4, 17, 6);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						7, 20, 9, 22, 11, 24);

				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						1, 2, 9, 10, 5, 6);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						19, 20, 15, 16, 23, 24);

				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						7, 8, 3, 4, 11, 12);
				break;
			default:
				break;
			}
		}

		// This runs whether or not the feature is active, so per-set tracking is reset even when
		// no paylines were added. A set with no list yet is skipped rather than given one.
		if (validPaylines.containsKey(set)) {
			validPaylines.get(set).clear();
		}
		// Always restarts the current payline index for this set at 0. Both maps must be non-null
		// before this method is called.
		currentPayline.put(set, 0);
	}
	/**
	 * Each wrapper applies the update to one fixed reel set. The set fields must be assigned
	 * first, or null is used as the set.
	 */
	void PaylineUpdater1() {
		PaylineUpdater(reelSet1);
	}

	void PaylineUpdater2() {
		PaylineUpdater(reelSet2);
	}

	void PaylineUpdater3() {
		PaylineUpdater(reelSet3);
	}

	void PaylineUpdater4() {
		PaylineUpdater(reelSet4);
	}

       /**
    * Adds the 50 left-to-right paylines for the current player's reel count (unless a feature is active),
    * then clears the stored valid paylines and resets the current payline for the reel set.
    * @param currentReelSet - The reel set whose paylines are defined
    */
    void PaylineUpdater50(CSEReelSet currentReelSet) 
    {
        // When a feature is active no paylines are added, but the stored valid paylines are still
        // cleared and the current payline index is still reset below.
        if(FeatureActive==false)
        {
            // CurrentPlayerID must be within 0 to 9, or this lookup throws
            // ArrayIndexOutOfBoundsException. Reel counts other than 5, 6 or 7 match no case, so
            // nothing is added, though the clear and reset below still run.
            switch(reelCount[CurrentPlayerID])//Check to see how many reels are on the machine
            {
                // Positions are numbered row by row across five columns: 1-5, 6-10 and 11-15. Each
                // entry takes exactly one position per column, so column c uses c, c+5 or c+10.
                // For example, 1,2,8,4,5 runs along the first row and drops to the second row in
                // column 3. Any new entry must keep this rule of one position from each column.
                case 5:
                    // The count argument must equal the number of positions that follow it, here
                    // 5.
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 1,2,3,4,5);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 1,2,8,4,5);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 11,12,13,14,15);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 11,12,8,14,15);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 6,7,8,9,10);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 6,12,13,14,10);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 6,2,3,4,10);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 1,7,13,9,5);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 6,7,13,9,10);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 6,7,3,9,10);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 11,7,8,9,15);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 1,7,3,9,5);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 1,7,8,9,5);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 11,7,13,9,15);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 1,12,3,14,5);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 11,2,13,4,15);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 6,2,8,4,10);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 11,7,3,9,15);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 6,2,13,4,10);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 6,12,8,14,10);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 1,12,13,14,15);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 11,2,3,4,15);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 11,7,3,4,5);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 1,7,13,14,15);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 6,2,13,14,15);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 1,2,3,4,10);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 11,12,3,4,5);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 1,2,3,4,15);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 1,2,13,9,10);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 11,12,13,14,10);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 11,12,13,14,5);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 6,7,8,4,5);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 6,7,8,14,15);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 1,2,3,14,15);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 11,12,13,4,5);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 1,7,13,4,5);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 11,7,3,14,15);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 6,7,3,4,5);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 6,7,13,14,15);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 1,7,8,14,15);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 1,2,8,14,15);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 11,12,8,4,5);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 11,7,8,4,5);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 6,2,3,9,10);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 6,12,13,9,10);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 6,2,8,4,5);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 6,12,8,14,15);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 6,2,3,4,15);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 6,12,13,14,5);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 6,12,3,9,10);
                    break;
                // Positions here are numbered across six columns: 1-6, 7-12 and 13-18. Column c
                // uses c, c+6 or c+12. For example, 7,2,15,4,17,12 starts in the second row and
                // then alternates between the first and third rows.
                case 6:
                    // Each entry passes a count of 6 followed by six positions, one from each
                    // column.
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,2,3,4,5,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,8,9,10,11,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,14,15,16,17,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,2,3,4,5,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,14,15,16,17,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,2,15,4,17,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,14,3,16,5,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,2,15,4,17,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,14,3,16,5,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,8,9,10,11,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,8,9,10,11,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,8,3,10,5,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,8,15,10,17,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,2,9,4,11,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,14,9,16,11,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,2,9,4,5,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,14,9,16,17,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,8,3,16,5,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,2,9,16,11,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,8,15,10,5,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,2,3,4,5,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,14,15,16,17,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,2,3,4,5,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,14,15,16,17,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,8,3,4,5,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,2,3,4,5,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,8,9,10,11,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,8,9,10,17,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,2,3,10,11,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,2,3,16,17,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,14,15,16,17,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,8,3,16,5,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,2,3,4,11,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,8,15,16,11,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,2,3,4,11,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,8,9,16,17,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,8,9,4,5,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,8,15,16,11,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,8,3,4,11,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,2,9,4,11,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,14,9,16,11,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,8,3,4,5,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,8,9,4,5,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,8,15,16,17,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,8,3,10,17,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,14,15,10,11,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,2,15,16,17,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,8,9,10,5,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,14,9,10,17,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,14,9,10,5,6);
                    break;
                // This case uses a count of 6 with positions from 1 to 24. That is six columns and
                // four rows: 1-6, 7-12, 13-18 and 19-24. Column c uses c, c+6, c+12 or c+18. For
                // example, 19,14,21,16,23,18 alternates between the fourth and third rows.
                case 7:
                    // Each entry still names six positions, one per column, drawn from the four
                    // rows above.
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,2,3,4,5,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,8,9,10,11,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,14,15,16,17,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 19,20,21,22,23,24);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,8,9,10,11,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 19,14,15,16,17,24);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,8,3,10,5,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 19,14,21,16,23,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,20,15,22,17,24);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,2,9,4,11,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,8,15,10,17,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,14,9,16,11,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 19,2,21,4,23,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,20,3,22,5,24);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,2,3,4,5,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,20,21,22,23,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,14,3,16,5,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 19,8,21,10,23,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 19,14,9,10,17,24);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,8,15,16,11,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,2,15,4,17,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,20,9,22,11,24);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,2,9,10,5,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 19,20,15,16,23,24);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,8,3,4,11,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,2,3,10,11,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,2,15,16,5,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,2,3,4,5,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,2,21,22,5,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,20,21,22,23,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,20,21,22,23,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,8,9,10,11,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,8,9,10,11,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,8,9,22,23,24);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,2,21,4,23,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,20,21,22,23,24);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,2,3,4,5,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,14,15,16,17,24);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,14,15,16,17,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,14,15,16,17,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,14,15,4,5,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,2,21,4,23,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,2,3,4,5,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,8,9,10,11,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,20,21,22,23,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 19,20,21,16,17,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 19,20,9,10,23,24);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 19,20,21,22,23,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 19,20,3,4,23,24);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 19,2,3,4,5,24);
                    break;
            }
        }
        // This check runs whether or not any paylines were added above. validPaylines must already
        // be initialised, or this call throws NullPointerException. The containsKey guard keeps
        // get from returning null for a reel set that has no stored list yet. No list is created
        // here, so a reel set without an entry stays without one.
        if(validPaylines.containsKey(currentReelSet)){//Check if payline storage was already made in the hashmap
		// The existing Vector is emptied in place rather than replaced, so any holder of a
		// reference to it sees the empty list.
		validPaylines.get(currentReelSet).clear();
	}
	// put adds the entry if it is missing and overwrites it if present, so after this call every
	// reel set passed in has an index of 0. currentPayline must be initialised first, or this
	// throws NullPointerException.
	currentPayline.put(currentReelSet, 0);//Reset the current payline index for this reel set to the start
    }
	
	void Explode(int Amount)
	{
		// Returning here leaves maxExplosionLifetime holding the value from the previous call.
		if (Amount==0)
			return;
		
		//Reset the longest explosion lifetime
		maxExplosionLifetime=0;
		
		// All fireworks of one call share a single container, so maxExplosionLifetime is the time
		// until the whole group has finished.
		final CSEFireworks SSParticles = new CSEFireworks();
		SECore.AdoptChild(SSParticles);
		
		for(int A = 0;A< (Amount);A++)
		{
			//Launch fireworks
			TVec2 GenerateOrigin = new TVec2();//Emitter origin
			GenerateOrigin.x = SECore.RANDOM(1024.0f);
			GenerateOrigin.y = 768;
			SESound.PlaySoundFX( "sounds/fireworks_start.ogg" );
			
			CSEEmitter newEmitter = SSParticles.GenerateFireworks(GenerateOrigin, starGraphic, particleGraphic, starGraphic, sparksGraphic, "sounds/fireworks_end.ogg");
			
			//Longest fireworks lifetime
			maxExplosionLifetime = Math.max(maxExplosionLifetime, newEmitter.GetLifetime());
		}
	}

	void ExplodeInBack(int Amount)
	{
		for(int A = 0;A< (Amount);A++)
		{
			//Launch background fireworks
			final CSEFireworks BGSSParticles = new CSEFireworks();
			SECore.AdoptChild(BGSSParticles);
			BGSSParticles.SetWindowDepth(background);
			
			TVec2 GenerateOrigin = new TVec2();//Emitter origin
			GenerateOrigin.x = SECore.RANDOM(1024.0f);
			GenerateOrigin.y = 768;
			BGSSParticles.GenerateFireworks(GenerateOrigin, starGraphic, particleGraphic, starGraphic, sparksGraphic);
		}
	}

	
	void TerminateSpin()
	{
		reelSet1.Terminate();
	}	
	void TerminateFreeSpins()
	{
		// Zero spins left plus a target of -1 is the "no free spins" state, the same values the
		// fields start with.
		RemainingSpins = 0;
		TargetSpins = -1;
	}	
	
	//Show the subsystem
	void ShowHighScores()
	{
		//Don't open if opened already
		if( SECore.IsChild(HighScores) )
		{
			return;
		}
		
		//Don't open if animating or during Free spins
		if( reelSet1.IsEnabled() && reelSet1.Running() || FeatureActive || !canShowHighscores )
		{
			return;
		}
		
		HighScores = new CSEDialog();
		// Starts one screen height below, at y = 768, and slides bottom to top onto the 1024x768
		// view.
		HighScores.SetBounds(0, 768, 1024, 768);
		HighScores.SetMovingDirection( CSEDialog.DialogDirection.Dialog_BottomToTop );
		HighScores.SetPopupSpeed(38);//Speed it up a little
		HighScores.SetModal(true);//No input under this subsystem
		HighScoresBack = new CSEImage(CSETexture.Get("graphics/hsback.jpg"));
		HighScoresBack.SetBounds(0, 0, 1024, 768);	
		
		SECore.AdoptChild(HighScores);
		
	    CSELabel modeLabel = new CSELabel();		
		modeLabel.SetCaptionAutoFormat(false);
		modeLabel.SetBoundsRect(840,46, 986, 71);
		modeLabel.SetAlignment(CSEFont.TextAlignment.kHAlignCenter.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
		modeLabel.SetFont(VerdanaMed, 24);
			
		// Any reel count other than 5, 6 or 7 leaves the mode label without a caption.
		switch( reelCount[CurrentPlayerID] )
		{
		case 5:
			modeLabel.SetCaption( SECore.GET_STRING("mode5reel") );
			break;			
		case 6:
			modeLabel.SetCaption( SECore.GET_STRING("mode6reel") );
			break;			
		case 7:
			modeLabel.SetCaption( SECore.GET_STRING("modese") );
			break;			
		default:
			break;			
		}		
		
		HighScores.AdoptChild( HighScoresBack );
		HighScores.AdoptChild( modeLabel );
		CSEButton close = new CSEButton( CSETexture.Get("graphics/button-close-wide.png") );
		
		INIT_OPTIONS_BUTTON( close, ItemSize.OPTIONS_BUTTON_HEIGHT );
		close.SetBounds( 434, 690, 156, 54 );
		close.SetonClick( new SECore.CSEEvent(){public void Process(){HideHighScores();}} );
		
		HighScores.AdoptChild(close);
		HighScores.PopIn();//Display it
		// Registered after PopIn. HighScoreSliceLand then clears it, so the reveal starts only
		// once per opening.
		HighScores.SetOnTransitionEnd( new SECore.CSEEvent() {public void Process() {HighScoreSliceLand();}});
	}	
	
	public void ClearHighscores()
	{
		// Resets all three tables (5, 6 and 7 reels) and their bets. ValidScores and Rank keep
		// their values.
		PlayerHighScoreBet[0] = PlayerHighScoreBet[1] = PlayerHighScoreBet[2] = 0;
		for(int i=0; i<20; i++)
			PlayerHighScores[0][i] = PlayerHighScores[1][i] = PlayerHighScores[2][i] = 0;
	}
	
	void HighScoreSliceLand()
	{
		SESound.PlaySoundFX( "sounds/highscores-fire.ogg" );
		StartScoresReveal();
		// Clearing the handler stops later transitions, such as PopOut, from starting the reveal
		// again.
		HighScores.SetOnTransitionEnd(null);
	}
	
	//Hide highscores subsystem
	void HideHighScores()
	{		
		//Only if it is showing
		if(SECore.IsChild(HighScores)){
			SESound.PlaySoundFX( "sounds/buttonpress.ogg" );
			HighScores.PopOut();
			// The dialog is dropped after PopOut starts. The next ShowHighScores builds a new one.
			HighScores = null;
			SECore.ResetActivityTimer();
			manualHighScores = false;
		}
	}
	
	//Called when the slice lands to start the scores reveal animation
	void StartScoresReveal()
	{
		//Show highscore table
		ShowHighscoreLabels();
		
		//Create the emitter that will display the scores
		TVec2 size, sizev, velocity, velocityv;
		
		scoreRevealer = new CSEFireworks();
		HighScores.AdoptChild( scoreRevealer );
		
		TVec2 emitterOrigin = new TVec2( 515, 179 );
		sizev = new TVec2(-380,0);
		velocityv = new TVec2(0,470);
		size = new TVec2(380,0);
		velocity = new TVec2(0,0);
		
		//Create the emitter
		revealerEmitter = scoreRevealer.GenerateFire(emitterOrigin, sizev, size, 50.0f, sparksGraphic, velocity, velocityv, 10 );
		// Set very long so it keeps running until step 9 turns it into a single shot.
		revealerEmitter.SetLifetime(1000000.0f);
		revealerEmitter.SetParticleLifetime( 250.0f );//1/4 of a second
		revealerEmitter.SetMaxParticles(1000);
		revealerEmitter.SetBurstCount(50);
		revealerEmitter.SetPathSpeed( 0.1f );
		//Set the event when trajectory positions are reached (to show text)
		revealerEmitter.SetOnTrajectoryStep(new SECore.CSEEmitterEvent(){public void Process(CSEEmitter e){SlotsGame.this.ShowHighScoreElement(e);}});		
	}
	
	//Animate table elements
	void ShowHighScoreElement(CSEEmitter Emitter)
	{		
		//Show labels one by one while animation is running
		//First col
		ScoreLabels[revealerEmitter.GetCurrentTrajectoryStep()].SetAlpha(1.0f);
		ScoreLabels[revealerEmitter.GetCurrentTrajectoryStep()].SetShadow( true, 1.0f, 0.5f );
		//Right col
		ScoreLabels[revealerEmitter.GetCurrentTrajectoryStep() + 10].SetAlpha(1.0f);
		ScoreLabels[revealerEmitter.GetCurrentTrajectoryStep() + 10].SetShadow( true, 1.0f, 0.5f);
		
		//Last trajectory point reached. Transform emitter on sparkler, with no particle emission	
		if(revealerEmitter.GetCurrentTrajectoryStep() == 9)
		{
			revealerEmitter.SetSingleShot();
			revealerEmitter.SetTrajectoryType(CSEEmitter.TrajectoryType.Trajectory_Straight);
			TVec2 finalVelocity = new TVec2(0,0);
			revealerEmitter.SetDirection(finalVelocity);
		}
	}
	
	void ShowHighscoreLabels()
	{
		for(int labelID = 0; labelID < ScoreLabels.length; labelID++)
		{
			// The labels are rebuilt on every opening and start hidden until the reveal sets their
			// alpha to 1.
			ScoreLabels[labelID] = new CSELabel("");
			// Column = labelID/10 and row = labelID%10. For example, labelID 13 goes to x = 423+177 =
			// 600 and y = 163+49.7*3 = 312.1.
			ScoreLabels[labelID].SetBounds( (labelID/10)*423+177, 163+49.7f*(labelID%10), 1024, 64 );
			ScoreLabels[labelID].SetAlignment(CSEFont.Text_AlignLeft);
			ScoreLabels[labelID].SetFont(ArialMed, 32);
			
			//Set to 0 if empty
			if( labelID >= ValidScores )
			{
				// Entries past the loaded or earned count are zeroed in the table itself, not just
				// on screen.
				PlayerHighScores[reelCount[CurrentPlayerID]-5][labelID] = 0;
			}
			ScoreLabels[labelID].SetCaption(SECore.FormatString( PlayerHighScores[reelCount[CurrentPlayerID]-5][labelID], 2 ));
			
			//Highlight the player's current high score
			if( labelID == Rank )
			{
				ScoreLabels[labelID].SetColor( 0, 1.0f, 0, 0 );
			}
			else
			{
				ScoreLabels[labelID].SetColor( 0, 0.3725f, 0.1607f, 0.0117f );
			}			
			HighScores.AdoptChild(ScoreLabels[labelID]);
		}
	}
	
	void ReleaseHighScores()
	{
		HighScores = null;
		SECore.ResetActivityTimer();
		manualHighScores = false;
	}
	
	//Pause game
	void TogglePause()
	{	
		// The core pause is toggled on both branches, alongside the dialog visibility.
		SECore.Pause();
		if( PauseDialog.IsEnabled() )
		{
			PauseDialog.SetModal(false);
			PauseDialog.Disable();
		}
		else
		{
			PauseDialog.SetModal(true);
			PauseDialog.Enable();
			PauseDialog.BringToFront();
			// Forces a redraw so the pause dialog shows at once.
			SECore.ForceDraw();
		}
	}

	//Load scores
	void LoadHighScore()
	{
		int playerScoresRead = 0;
		ValidScores = 0;
		
		//Initialize default bankroll and highscores
		for(int p = 0;p< MAX_PLAYERS; p++)
		{		
			//Player's score values
			Score[p].value = 2000;
			BankBalance[p] = -5000;
		}
		
		TXmlNode xml = new TXmlNode();
		if( xml.ParseGameFile(ItemSize.SCORES_FILE) )
		{
			TXmlNode playerInfo = null;
			TXmlNode highscoresNode = xml.GetChild("xml");
			
			if( highscoresNode != null )
			{
				highscoresNode.ResetChildren();
				// Reads until 10 player scores and 20 high scores have been taken, or until the
				// children run out, which returns early.
				while( playerScoresRead < MAX_PLAYERS || ValidScores < 20 )
				{
					playerInfo = highscoresNode.GetNextChild();
					if( playerInfo == null )
					{
						return;
					}
					
					String nodeName = playerInfo.GetName();
					if( "playerScore".equals(nodeName) || "highScore".equals(nodeName) || "highScoreBet".equals(nodeName) )
					{
						//Clear the checksum attribute
						playerInfo.SetAttribute("checksum", "");
						
						if( "highScoreBet".equals(nodeName) )
						{
							//Extract bets
							PlayerHighScoreBet[0] = Float.parseFloat( playerInfo.GetAttribute("value0"));
							PlayerHighScoreBet[1] = Float.parseFloat( playerInfo.GetAttribute("value1"));
							PlayerHighScoreBet[2] = Float.parseFloat( playerInfo.GetAttribute("value2"));
					    }
					    
						//Player score and bankroll
						if("playerScore".equals(nodeName) && playerScoresRead < MAX_PLAYERS)
						{
							//Extract player current score
							Score[playerScoresRead].value = Float.valueOf(playerInfo.GetAttribute("score"));
							BankBalance[playerScoresRead] = Float.valueOf(playerInfo.GetAttribute("bank"));
							//No negative scores
							if(Score[playerScoresRead].value<0)
							{
								// A negative stored score loads as 0. A negative bank is kept as
								// is.
								Score[playerScoresRead].value = 0;
							}
							playerScoresRead++;			
						}
						else if("highScore".equals(nodeName) && ValidScores < 20)
						{
							// Each high-score entry carries one value per reel mode (5, 6, 7), so
							// the three tables always share the same length, ValidScores.
							PlayerHighScores[0][ValidScores] = Float.parseFloat( playerInfo.GetAttribute("value0"));
							PlayerHighScores[1][ValidScores] = Float.parseFloat( playerInfo.GetAttribute("value1"));
							PlayerHighScores[2][ValidScores] = Float.parseFloat( playerInfo.GetAttribute("value2"));
							ValidScores++;
						}	
					}					
				}		
			}			
		}
	}
	
	void SaveHighScores()//Save
	{
		int p;
		
		TXmlNode xml = new TXmlNode();
		TXmlNode playerInfo = xml.CreateChild("highScoreBet");
		playerInfo.SetAttribute("value0", String.valueOf(PlayerHighScoreBet[0]));
		playerInfo.SetAttribute("value1", String.valueOf(PlayerHighScoreBet[1]));
		playerInfo.SetAttribute("value2", String.valueOf(PlayerHighScoreBet[2]));

		//Save player current score
		for(p = 0;p< MAX_PLAYERS; p++)
		{
			playerInfo = xml.CreateChild("playerScore");
			playerInfo.SetAttribute("score", String.valueOf(Score[p].value));
			playerInfo.SetAttribute("bank", String.valueOf(BankBalance[p]));
		}
		
		// Only the first ValidScores entries are written. On load, ValidScores becomes the number
		// of highScore nodes read back.
		for(p = 0;p< ValidScores; p++)
		{
			playerInfo = xml.CreateChild("highScore");
			playerInfo.SetAttribute("value0", String.valueOf(PlayerHighScores[0][p]));
			playerInfo.SetAttribute("value1", String.valueOf(PlayerHighScores[1][p]));
			playerInfo.SetAttribute("value2", String.valueOf(PlayerHighScores[2][p]));
		}
		
		try
		{
			FileOutputStream fos = AppView.GetInstance().getContext().openFileOutput(ItemSize.SCORES_FILE, Context.MODE_PRIVATE);
			PrintWriter pw = new PrintWriter(fos);
				
			//Write to file	
			pw.write(xml.AsString());
			// The writer is closed before the stream so buffered text is flushed first.
			pw.close();
			
			fos.close();	
		}
		catch(Exception e)
		{
			AppDelegate.LogMessage("Couldn't save scores data");
			AppDelegate.LogError(e.getMessage());
		}
	}
	
	//Update high scores if needed
	void UpdateHighScores()
	{
		//Did the player get high scores?
		if(Winnings.value>0)
		{
			int rank = 0;
			//Find the first score beaten by the winnings
			while( rank < 20 )
			{
				// Finds the first entry that the winnings beat strictly. An equal score moves on
				// to the next rank.
				if( !(Winnings.value > PlayerHighScores[reelCount[CurrentPlayerID]-5][rank]) )
				{
					rank++;
					continue;
				}
				//Scores with same value leave the ranking unchanged
				if( rank <= 0 || Winnings.value != PlayerHighScores[reelCount[CurrentPlayerID]-5][rank-1] )
				{
					//If it's the current player's highscore
					if(rank == Rank)
					{
						//Adjust the ranking score
						PlayerHighScores[reelCount[CurrentPlayerID]-5][Rank] = Winnings.value;
					}
					else
					{
						//Player got better scores
						//Slide down scores board
						for(int s = Math.min(19,ValidScores);s>rank;s--)
						{
							PlayerHighScores[reelCount[CurrentPlayerID]-5][s] = PlayerHighScores[reelCount[CurrentPlayerID]-5][s-1];
						}
						//Place new score
						PlayerHighScores[reelCount[CurrentPlayerID]-5][rank] = Winnings.value;
						//New highscore, if left won't be touched by rank
						if(rank<Rank)
						{
							Rank = rank;
						}
						// For example, rank 4 with ValidScores 2 gives 5, so rows 2-3 count as
						// valid (with their current values).
						ValidScores = Math.min(20, Math.max(rank, ValidScores) + 1);
					}
				}
				
				//No more rank update
				break;
			}
			
			// Saved only when the winnings are positive, whether or not a rank changed.
			SaveGameData(true, false);//Save data to file
		}
	}
	
	/**
	 * These wrappers bind PaylineUpdater50 to one reel set each, so they can be passed where no
	 * argument is allowed.
	 */
	void PaylineUpdater50_1(){
		PaylineUpdater50(reelSet1);
	}
	
	void PaylineUpdater50_2(){
		PaylineUpdater50(reelSet2);
	}
	
	void PaylineUpdater50_3(){
		PaylineUpdater50(reelSet3);
	}
	
	void PaylineUpdater50_4(){
		PaylineUpdater50(reelSet4);
	}		    	
    	   	

	void Set2DMode()
	{
		CurrentReelMode = 1;//2D mode
		
		//Disable 3D effects if it's a reelset
		if( FeatureActive && MultiReelsets )
		{
			if( LinkedReelsets )
			{
				reelSet1.SetMaxBend( 0.0f );
				reelSet1.SetMinSize( 1.0f );
				reelSet1.SetBorderSize();
				reelSet1.SetBoundsRect(ItemSize.ReelsetRect4_1.x1, ItemSize.ReelsetRect4_1.y1, ItemSize.ReelsetRect4_1.x2, ItemSize.ReelsetRect4_1.y2);
				reelSet1.SetReelMask(null);
				reelSet1.SetSymbolDetail(1);
				
				reelSet2.SetMaxBend( 0.0f );
				reelSet2.SetMinSize( 1.0f );
				reelSet2.SetBorderSize();
				reelSet2.SetBoundsRect(ItemSize.ReelsetRect4_2.x1, ItemSize.ReelsetRect4_2.y1, ItemSize.ReelsetRect4_2.x2, ItemSize.ReelsetRect4_2.y2);
				reelSet2.SetReelMask(null);
				reelSet2.SetSymbolDetail(1);
				
				reelSet3.SetMaxBend( 0.0f );
				reelSet3.SetMinSize( 1.0f );
				reelSet3.SetBorderSize();
				reelSet3.SetBoundsRect(ItemSize.ReelsetRect4_3.x1, ItemSize.ReelsetRect4_3.y1, ItemSize.ReelsetRect4_3.x2, ItemSize.ReelsetRect4_3.y2);
				reelSet3.SetReelMask(null);
				reelSet3.SetSymbolDetail(1);
				
				reelSet4.SetMaxBend( 0.0f );
				reelSet4.SetMinSize( 1.0f );
				reelSet4.SetBorderSize();
				reelSet4.SetBoundsRect(ItemSize.ReelsetRect4_4.x1, ItemSize.ReelsetRect4_4.y1, ItemSize.ReelsetRect4_4.x2, ItemSize.ReelsetRect4_4.y2);
				reelSet4.SetReelMask(null);
				reelSet4.SetSymbolDetail(1);
				
				// The separator thins as the reel sets get smaller: 2 for four sets, 3 for two, 5
				// for a single set.
				reelSet1.SetReelSeparatorSize( 2.0f );
				reelSet2.SetReelSeparatorSize( 2.0f );
				reelSet3.SetReelSeparatorSize( 2.0f );
				reelSet4.SetReelSeparatorSize( 2.0f );				
			}
			else
			{
				reelSet1.SetMaxBend( 0.0f );
				reelSet1.SetMinSize( 1.0f );
				reelSet1.SetBorderSize();
				reelSet1.SetBoundsRect(ItemSize.ReelsetRect2_1.x1, ItemSize.ReelsetRect2_1.y1, ItemSize.ReelsetRect2_1.x2, ItemSize.ReelsetRect2_1.y2);
				reelSet1.SetReelMask(null);
				reelSet1.SetSymbolDetail(1);
				
				reelSet2.SetMaxBend( 0.0f );
				reelSet2.SetMinSize( 1.0f );
				reelSet2.SetBorderSize();
				reelSet2.SetBoundsRect(ItemSize.ReelsetRect2_2.x1, ItemSize.ReelsetRect2_2.y1, ItemSize.ReelsetRect2_2.x2, ItemSize.ReelsetRect2_2.y2);
				reelSet2.SetReelMask(null);
				reelSet2.SetSymbolDetail(1);
				
				reelSet1.SetReelSeparatorSize( 3.0f );
				reelSet2.SetReelSeparatorSize( 3.0f );
			}
		}
		else
		{
			reelSet1.SetMaxBend( 0.0f );
			reelSet1.SetMinSize( 1.0f );
			reelSet1.SetBorderSize();
		    // The Pandamoneyium feature uses its own single-set rectangle.
		    if(FeatureActive && ( GameType == TGameType.kPandamoneyium ) )
		    {
			    reelSet1.SetBoundsRect(ItemSize.ReelsetRect1_1.x1, ItemSize.ReelsetRect1_1.y1, ItemSize.ReelsetRect1_1.x2, ItemSize.ReelsetRect1_1.y2);
		    }
		    else
		    {
			    reelSet1.SetBoundsRect(ItemSize.ReelsetRect.x1, ItemSize.ReelsetRect.y1, ItemSize.ReelsetRect.x2, ItemSize.ReelsetRect.y2);
		    }
			
			//Set symbol detail
			reelSet1.SetReelMask(null);
			reelSet1.SetSymbolDetail(1);
			reelSet1.SetReelSeparatorSize( 5.0f );
		}
	}

	void UnloadGambles()
	{
		//Hand the gamble dialogs back to the core
		SECore.AdoptChild(RouletteDialog);
		SECore.AdoptChild(DoubleUpDialog);
		SECore.AdoptChild(BlackjackDialog);
		
		//Remove game endings events for safety
		DoubleUpDialog.SetOnTransitionEnd(null);
		RouletteDialog.SetOnTransitionEnd(null);
		BlackjackDialog.SetOnTransitionEnd(null);

		//Disable gambles and resume game
		DoubleUpDialog.Disable();
		RouletteDialog.Disable();
		BlackjackDialog.Disable();

		//Disable gambling engines
		Roulette.Disable();
		DoubleUp.Disable();
		Blackjack.Disable();
		
		// The main timer resumes only after all three gambles are shut down.
		GameTimer.Enable();
	}
	
	// -----------------------------------------------------------
	// --- ROULETTE
	// -----------------------------------------------------------
	void DisableRoulette()
	{
		RouletteDialog.SetModal(false);
		RouletteDialog.SetOpaque(false);
		
		CSETileDialog tileDialog = new CSETileDialog();
		SECore.AdoptChild(tileDialog);
		// The tile dialog covers the full 1024x768 screen, split into a 20 by 15 grid of tiles.
		tileDialog.SetBounds(0, 0, 1024, 768);
		tileDialog.SetNumberOfTiles(20, 15);
		
		// Picks one of eight tile directions at random.
		tileDialog.SetTileDirection(CSETileDialog.TileDirection.forValue((int)SECore.RANDOM(8.0f)));
		tileDialog.AdoptChild(RouletteDialog);
		// Gamble resources are unloaded only after the tile transition has finished, not while the
		// dialog is still being drawn.
		tileDialog.SetOnTransitionEnd( new SECore.CSEEvent() { public void Process() {  UnloadGambles(); } });
		tileDialog.PopOut();
		// Syncs the counter to the final winnings from the gamble.
		WinningsCounter.SetCurrentValue(Winnings.value);
	}
	
	// -----------------------------------------------------------
	// ---
	// --- DOUBLE UP
	// ---
	// -----------------------------------------------------------
	void DisableDoubleUp()
	{
		DoubleUpDialog.SetModal(false);
		DoubleUpDialog.SetOpaque(false);
		
		CSETileDialog tileDialog = new CSETileDialog();
		SECore.AdoptChild(tileDialog);
		tileDialog.SetBounds(0, 0, 1024, 768);
		tileDialog.SetNumberOfTiles(20, 15);
	
		tileDialog.SetTileDirection(CSETileDialog.TileDirection.forValue((int)SECore.RANDOM(8.0f)));
		tileDialog.AdoptChild(DoubleUpDialog);
		tileDialog.SetOnTransitionEnd( new SECore.CSEEvent() { public void Process() {  UnloadGambles(); } } );
		tileDialog.PopOut();	
		WinningsCounter.SetCurrentValue(Winnings.value);
	}
	
	// --- BLACKJACK
	void DisableBlackjack() 
	{
		BlackjackDialog.SetModal(false);
		BlackjackDialog.SetOpaque(false);
		
		CSETileDialog tileDialog = new CSETileDialog();
		SECore.AdoptChild(tileDialog);
		tileDialog.SetBounds(0, 0, 1024, 768);
		tileDialog.SetNumberOfTiles(20, 15);
	
		tileDialog.SetTileDirection(CSETileDialog.TileDirection.forValue((int)SECore.RANDOM(8.0f)));
		tileDialog.AdoptChild(BlackjackDialog);
		tileDialog.SetOnTransitionEnd( new SECore.CSEEvent() { public void Process() {  UnloadGambles(); } } );
		tileDialog.PopOut();	
		WinningsCounter.SetCurrentValue(Winnings.value);
		
		// The loan is only granted here, after the blackjack dialog closes. A negative score left
		// by other paths stays as it is until it passes through this method.
		if ( Score[CurrentPlayerID].value < 0.0f) // Player went broke: borrow cash from the bank
		{
			SESound.PlaySoundFX("sounds/borrowcash.ogg");
			// Tops the score back up to ten times the current bet. For example, with a bet of 2
			// and a score of -5, amount = 20 - (-5) = 25, so the score becomes 20 and the bank
			// balance drops by 25.
			float amount = BetAmount[CurrentPlayerID] * 10.0f - Score[CurrentPlayerID].value;
			Score[CurrentPlayerID].value += amount;
			// The bank balance tracks the total lent to this player, so it falls by exactly what
			// the score gained.
			BankBalance[CurrentPlayerID] -= amount;
			
			ScoreLabel.SetCaption(Score[CurrentPlayerID].value);
		}
	}

	// -----------------------------------------------------------------------------
	// --- ANIMATIONS
	// -----------------------------------------------------------------------------	
	void HighlightGamble()
	{
		gambleFireworks = new CSEFireworks();
		SECore.AdoptChild(gambleFireworks);
		
		CSEShape playShape = new CSEShape();
		playShape.LoadFromFile("resources/gamble.path");

		TVec2 playStart = new TVec2(0, 640.0f);
		
		gambleFireworks.GeneratePathFollower(playStart, 15.0f, CSETexture.Get("graphics/star3.png"), playShape).SetMaxParticles(50);
	}
		
	void HighlightRoulette()
	{
		rouletteFireworks = new CSEFireworks();
		SECore.AdoptChild(rouletteFireworks);
	
		CSEShape playShape = new CSEShape();
		playShape.LoadFromFile("resources/roulette.path");

		TVec2 playStart = new TVec2(0, 640.0f);
	
		rouletteFireworks.GeneratePathFollower(playStart, 15.0f, CSETexture.Get("graphics/star3.png"), playShape).SetMaxParticles(50);
	}		
	
	void HighlightBlackjack()
	{
		blackjackFireworks = new CSEFireworks();
		SECore.AdoptChild(blackjackFireworks);
	
		CSEShape playShape = new CSEShape();
		playShape.LoadFromFile("resources/blackjack.path");

		TVec2 playStart = new TVec2(0, 640.0f);
	
		blackjackFireworks.GeneratePathFollower(playStart, 15.0f, CSETexture.Get("graphics/star3.png"), playShape).SetMaxParticles(50);
	}	
		
	void GenerateFireworks()
	{
		Explode(15);
	}		
	
	void GenerateFireworksInTheBack()
	{
		ExplodeInBack(20);
	}		
	
	// -----------------------------------------------------------------------------
	// --- JACKPOT FEATURE
	// -----------------------------------------------------------------------------
	void FeatureScreenClick()
	{
		reelSet1.FullHighlight();
		
		// Clears the paylines of the previous spin so they are not highlighted or paid again.
		validPaylines.clear();
		
		// The game timer is attached and enabled before SpinClick, so it runs during the spin.
		SECore.AdoptChild(GameTimer);
		GameTimer.Enable();
		
		SpinClick();
	}
	
	void TriggerJackpotFeature()
	{
		ActivateJackpot = true;
		
	}	
	
	void AwardCartBonus()
	{
		// The count is zero-based, so 2 means the third gold cart. Only then is the jackpot paid;
		// earlier gold carts just unlock another pick.
		if ( selectedCount == 2)
		{
			CSEAchievements.QueueAchievement(51);
			SESound.PlaySoundFX("sounds/jackpot-won.ogg");	
			// The jackpot dialog expires 4 s after a win and then reactivates the timer.
			jackpotDialog.SetAutoExpireInterval(4000);
			jackpotDialog.SetOnTimerExpire( new SECore.CSEEvent() { public void Process() {  ActivateTimer(); } });
			// Pays the current jackpot into the round's winnings before the jackpot is reset
			// below.
			Winnings.value += PandaJackpot;
			WinningsCounter.SetCurrentValue(Winnings.value);
			
			// Win ....
			CSEDialog wondialog = new CSEDialog();
			wondialog.SetBounds(0, -768, 1024, 768);
			wondialog.SetPopupSpeed(35);
			wondialog.SetTargetCoordinate(0.0f);
			wondialog.SetMovingDirection(com.zalravik.SpinEngine.CSEDialog.DialogDirection.Dialog_TopToBottom);			
			
			jackpotDialog.AdoptChild(wondialog);
			
			CSEImage back = new CSEImage(CSETexture.Get("graphics/jackpot-won.png"));
			
			back.SetBounds(60, 249, 905, 271);
			wondialog.AdoptChild(back);
			
			CSELabel label = new CSELabel();
			label.SetFont(VerdanaBig, 64);
			label.SetCaptionAutoFormat(true);
			label.SetAlignment(CSEFont.TextAlignment.kVAlignCenter.getValue() | CSEFont.TextAlignment.kHAlignCenter.getValue());
			label.SetBoundsRect(74, 123, 832, 213);
			label.SetDigitCount(2);
			label.SetCaptionAutoFormat(true);
			label.SetCaption(PandaJackpot);
			back.AdoptChild(label);
			
			// The reset must come after SetCaption, so the label still shows the amount just won.
			// The next feature then starts again from 2000.
			PandaJackpot = 2000.0f;
			
			wondialog.PopIn();
			wondialog.FadeBackground();
			gambleButton.SetActive();
			rouletteButton.SetActive();
			blackjackButton.SetActive();
		} 
		else // Still got more tries.. :D
		{
			canSelectPanda = true;
		}
	}
	
	void RemoveJackpotDialog()
	{
		SECore.DestroyGameWindow(jackpotDialog);
		jackpotDialog = null;
	}
	
	void RemoveJackpotBackground()
	{
		jackpotBackground.Disable();
	}
	
	void FadeOutExplosions()
	{
		for (int i = 0; i < explosions.size(); i++)
		{
			explosions.get(i).FadeOut(0.1f);
		}
		
		// The lost overlay stays up for 2 s after the explosions fade, then reactivates the timer.
		jackpotLost.SetAutoExpireInterval(2000);
		jackpotLost.FadeBackground();
		jackpotLost.SetOnTimerExpire( new SECore.CSEEvent() { public void Process() {  ActivateTimer(); } } );
	}
	
	void AddJackpotExplosions()
	{
		SESound.PlaySoundFX("sounds/jackpot-woohoo.ogg");
		jackpotLost = SECore.CREATE_GAME_WINDOW("jackpotLost", new CSEDialog(), true);
		// Places the lost dialog relative to the jackpot dialog in the window depth order.
		jackpotDialog.SetWindowDepth(jackpotLost);
		jackpotLost.SetBounds(0, 0, 1024, 768);
		jackpotLost.SetMovingDirection(com.zalravik.SpinEngine.CSEDialog.DialogDirection.Dialog_TopToBottom);
		
		CSEImage lostBack = new CSEImage(CSETexture.Get("graphics/surface.png"), 0, 0, false);
		jackpotLost.AdoptChild(lostBack);
		lostBack.SetBounds(60, 249, 905, 271);
		jackpotLost.SetAutoDelete(true);
		
		// The mine background is disabled 200 ms in, once the explosion dialog has been created
		// over it.
		SECore.RegisterGlobalEvent( new SECore.CSEEvent() { public void Process() {  RemoveJackpotBackground(); } }, 200, false);
		
		// Grid of explosions with random jitter, scale and speed
		CSETexture anim = CSETexture.Get("graphics/dynamite-anim.png");
		int xitems = 7;
		int yitems = 5;
		float maxOffset = 50.0f;
		float minScale = 0.75f;
		float maxScale = 2.25f;
		// Each cell is 1024/7 ≈ 146.3 by 768/5 = 153.6. Explosions are centred in their cell,
		// jittered by up to ±25 on each axis, and sized 256 times a random scale starting at 0.75.
		float xsize = 1024.0f / xitems;
		float ysize = 768.0f / yitems;
		// The list is emptied so that FadeOutExplosions only fades the images created in this
		// call.
		explosions.clear();
		
		for (int i = 0; i < xitems; i++)
		{
			for (int j = 0; j < yitems; j++)
			{
				CSEImage explosion = new CSEImage(anim, 120, 107, false);
				
				float xOffset = 0.5f * maxOffset - SECore.RANDOM(maxOffset);
				float yOffset = 0.5f * maxOffset - SECore.RANDOM(maxOffset);
				
				float scale = minScale + SECore.RANDOM(maxScale - minScale);
				
				jackpotDialog.AdoptChild(explosion);
				// Subtracting 128*scale, half the 256*scale size, puts the centre of the explosion
				// on the jittered cell centre.
				explosion.SetBounds(0.5f * xsize + i * xsize + xOffset - 128.0f * scale, 0.5f * ysize + j * ysize + yOffset - 128.0f * scale, 256.0f * scale, 256.0f * scale);
				explosion.SetCurrentFrame(6.0f);
				explosion.SetAnimation(true, false, false);
				// Speed varies by ±10% around 0.15 so the explosions do not animate in lockstep.
				explosion.SetAnimationSpeed(0.15f * (0.9f + SECore.RANDOM(0.2f)));
				explosions.add(explosion);
				
				SECore.RegisterGlobalEvent( new SECore.CSEEvent() { public void Process() {  FadeOutExplosions(); } }, 1000, false );
			}
		}
	}
	
	void ExplodeCart()
	{
		SESound.PlaySoundFX("sounds/jackpot-dynamite.ogg");
		
		CSEImage explosion = new CSEImage(CSETexture.Get("graphics/dynamite-anim.png"), 120, 107);
		jackpotDialog.AdoptChild(explosion);
		
		// The cart width relative to 151 scales the explosion offsets and size. For example, a
		// 302-wide cart gives scale 2 and a 512-square explosion.
		float scale = cartRects[selectedPanda].x2 / 151.0f;
		
		explosion.SetBounds(cartRects[selectedPanda].x1 - 31.0f * scale, cartRects[selectedPanda].y1 + 28.0f * scale, 256.0f * scale, 256.0f * scale);
		explosion.SetCurrentFrame(6.0f);
		explosion.SetAnimation(true, false, false);
		explosion.SetAnimationSpeed(0.15f);
		
		cart.FadeOut();
		// After dynamite, the jackpot dialog is destroyed 2 s later. The explosion overlay is
		// added at 500 ms.
		jackpotDialog.SetAutoExpireInterval(2000);
		jackpotDialog.SetOnTimerExpire( new SECore.CSEEvent() { public void Process() {  RemoveJackpotDialog(); } });
		
		SECore.RegisterGlobalEvent( new SECore.CSEEvent() { public void Process() {  AddJackpotExplosions(); } }, 500, false);
	}
	
	void ShowPandaCart()
	{
		selectedCount++;
		
		boolean dynamite = false;
		
		// selectedCount starts at -1 and is bumped first, so the first pick reads odds column 0. A
		// cart is dynamite when the roll exceeds the odds value, so a higher entry means a better
		// chance of gold.
		if ( SECore.RANDOM(100.0f) > ItemSize.cartOdds[ItemSize.PayLevel][selectedCount])
		{
			dynamite = true;
		} 
		
		cart = new CSEImage(dynamite ? CSETexture.Get("graphics/panda_dynamite_cart.png") : CSETexture.Get("graphics/panda_gold_cart.png"), 71, 91);
		cart.SetBounds(cartRects[selectedPanda].x1, cartRects[selectedPanda].y1, cartRects[selectedPanda].x2, cartRects[selectedPanda].y2);
		cart.SetAnimation(true, false);
		jackpotBackground.AdoptChild(cart);
		
		cart.SetOnAnimationEnd( dynamite ? new SECore.CSEEvent() { public void Process() { ExplodeCart();  } } : new SECore.CSEEvent() { public void Process() { AwardCartBonus(); } } );
		SESound.PlaySoundFX(dynamite ? "sounds/jackpot-eek.ogg" : "sounds/jackpot-gold.ogg");
	}
	
	void FadePanda()
	{	
		jackpotPandas[selectedPanda].FadeOut(0.05f);
		SECore.RegisterGlobalEvent( new SECore.CSEEvent() { public void Process() {  ShowPandaCart(); } }, 500, false);
	}
	
	void SelectPanda(int id)
	{
		// Picks are locked from the click until the cart result is known. Only the gold path in
		// AwardCartBonus unlocks them again, so a dynamite cart ends the feature.
		if ( canSelectPanda)
		{
			SESound.PlaySoundFX("sounds/jackpot-goingin.ogg");
			jackpotPandas[id].SetAnimation(true, false);
			jackpotPandas[id].SetAnimationSpeed(0.15f);
			jackpotPandas[id].SetOnAnimationEnd( new SECore.CSEEvent() { public void Process() { FadePanda(); } });
			canSelectPanda = false;
			// ShowPandaCart and ExplodeCart read this index later through the event chain, so it
			// must be set here at click time.
			selectedPanda = id;
		}
	}
	
	void RemoveJackpotZoom()
	{
		SECore.DestroyGameWindow(jackpotZoom);
		jackpotZoom = null;
	}
	
	void InitializeJackpotFeature()
	{
		jackpotDialog = SECore.CREATE_GAME_WINDOW("jackpotDialog", new CSEDialog(), true);
		jackpotDialog.SetBounds(0, 0, 1024, 768);
		
		jackpotBackground = new CSEImage(CSETexture.Get("graphics/pandamine-bg.jpg"));
		jackpotDialog.AdoptChild(jackpotBackground);
		jackpotBackground.SetBounds(0, 0, 1024, 768);
		
		CSELabel label = new CSELabel("");
		label.SetFont(VerdanaMed, 24);
		label.SetCaptionAutoFormat(true);
		label.SetAlignment(CSEFont.TextAlignment.kHAlignCenter.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
		label.SetBoundsRect(813, 18, 1002, 52);
		label.SetDigitCount(2);
		label.SetCaptionAutoFormat(true);
		label.SetCaption(PandaJackpot);
		jackpotBackground.AdoptChild(label);
		
		// Panda mosaic
		CSETexture panda = CSETexture.Get("graphics/panda_into_mine.png");
		// The feature always uses exactly ten pandas, so jackpotPandas and pandaRects must each
		// hold at least ten entries.
		for (int i = 0; i < 10; i++)
		{
			jackpotPandas[i] = new CSEImage(panda, 96, 101, true);
			jackpotBackground.AdoptChild(jackpotPandas[i]);
			
			// The x2 and y2 of these rectangles are passed where width and height go, and the
			// hotspots below are sized from them in the same way.
			jackpotPandas[i].SetBounds(pandaRects[i].x1, pandaRects[i].y1, pandaRects[i].x2, pandaRects[i].y2);
		}
		
		// Each hotspot is given relative to its own image, starting at 0,0, and calls SelectPanda
		// with its own index.
		jackpotPandas[0].AddHotspot(new TRect(0, 0, pandaRects[0].x2, pandaRects[0].y2), new SECore.CSEEvent() { public void Process() {  SelectPanda(0); } } );
		jackpotPandas[1].AddHotspot(new TRect(0, 0, pandaRects[1].x2, pandaRects[1].y2), new SECore.CSEEvent() { public void Process() {  SelectPanda(1); } } );
		jackpotPandas[2].AddHotspot(new TRect(0, 0, pandaRects[2].x2, pandaRects[2].y2), new SECore.CSEEvent() { public void Process() {  SelectPanda(2); } } );
		jackpotPandas[3].AddHotspot(new TRect(0, 0, pandaRects[3].x2, pandaRects[3].y2), new SECore.CSEEvent() { public void Process() {  SelectPanda(3); } } );
		jackpotPandas[4].AddHotspot(new TRect(0, 0, pandaRects[4].x2, pandaRects[4].y2), new SECore.CSEEvent() { public void Process() {  SelectPanda(4); } } );
		jackpotPandas[5].AddHotspot(new TRect(0, 0, pandaRects[5].x2, pandaRects[5].y2), new SECore.CSEEvent() { public void Process() {  SelectPanda(5); } } );
		jackpotPandas[6].AddHotspot(new TRect(0, 0, pandaRects[6].x2, pandaRects[6].y2), new SECore.CSEEvent() { public void Process() {  SelectPanda(6); } } );
		jackpotPandas[7].AddHotspot(new TRect(0, 0, pandaRects[7].x2, pandaRects[7].y2), new SECore.CSEEvent() { public void Process() {  SelectPanda(7); } } );
		jackpotPandas[8].AddHotspot(new TRect(0, 0, pandaRects[8].x2, pandaRects[8].y2), new SECore.CSEEvent() { public void Process() {  SelectPanda(8); } } );
		jackpotPandas[9].AddHotspot(new TRect(0, 0, pandaRects[9].x2, pandaRects[9].y2), new SECore.CSEEvent() { public void Process() {  SelectPanda(9); } } );
		
		canSelectPanda = true;
		// The -1 start makes the first ShowPandaCart increment land on index 0.
		selectedCount = -1;
		
		jackpotZoom = SECore.CREATE_ORPHAN_GAME_WINDOW("jackpotZoom", new CSEImage(CSETexture.CreateBuffer()));
		// The screen is captured before the zoom image is placed into the jackpot dialog.
		jackpotZoom.CaptureScreen();
		jackpotDialog.AdoptChild(jackpotZoom);
		// The captured screen starts at four times its size, centred: (-1536, -1152) with size
		// 4096x3072. It scales down to exactly fill the 1024x768 screen, then removes itself.
		jackpotZoom.SetBounds(-1536, -1152, 4096, 3072);
		jackpotZoom.SetScaling(new TRect(-1536, -1152, 4096, 3072), new TRect(0, 0, 1024, 768), 50.0f);
		jackpotZoom.SetOnTransformationEnd( new SECore.CSEEvent() { public void Process() { RemoveJackpotZoom(); } } );
	}
	
	// -----------------------------------------------------------------------------
	// --- 
	// --- MAIN CONTEXT INTERACTION FUNCTIONS
	// ---
	// -----------------------------------------------------------------------------
	void ToggleUltraFastMode()
	{
		ultraFastMode[CurrentPlayerID] = !ultraFastMode[CurrentPlayerID];
		// Only switching the mode on cuts the current spin short. Switching it off leaves a
		// running spin alone.
		if (ultraFastMode[CurrentPlayerID]) // Activating ultra fast mode
		{
			TerminateSpin();
		}
	}
	
	void DisableButtons()
	{
		betUpButton.SetActive(false);
		betDownButton.SetActive(false);
		paysButton.SetActive(false);
		helpCornerButton.SetActive(false);
		
		// While reels spin, the spin button shows the stop graphic. The pattern height of 34
		// selects its frame strip.
		spinButton.SetGraphic(CSETexture.Get("graphics/buttons-stop.png"));
		spinButton.GetImageSet().SetPatternHeight(34.0f);
		spinButton.GetImageSet().SetPatternWidth(0.0f);
	}
	
	void EnableButtons()
	{
		// The pays button doubles as a flag. If it is already active, the buttons were enabled
		// earlier and BetChangeCheck is not repeated.
		if ( !paysButton.IsActive())
		{
			BetChangeCheck();
			paysButton.SetActive();
			helpCornerButton.SetActive();		
		}	
	}



    void Set5Reels() {
        // The reel mode may change only when the reels are disabled, or when they are stopped with
        // the spin button active, and never while a feature is on.
        if ((reelSet1.IsEnabled() == false || (reelSet1.Running() == false && spinButton.IsActive() == true)) && FeatureActive == false) {
            // Does nothing if this mode is already selected for the current player, so the reels
            // are not rebuilt again.
            if (reelCount[CurrentPlayerID] != 5) {
                //Stop the music before switching the reels:
                SESound.StopAllMusic();

                // Stops all payline buttons flashing for the current payline count, so no win
                // display from the old layout stays lit.
                if (reelSet1.IsEnabled() == true) {
                    if (ActivePaylines[CurrentPlayerID] == 25) {
                        for (int i = 0; i < 26; i++) {
                            PaylineButtons[i].SetFlashing(false);
                        }
                    } else {
                        for (int i = 0; i < 50; i++) {
                            PaylineButtons50[i].SetFlashing(false);
                        }
                    }
                }

                // Cleared because the paylines stored for this reel set were worked out for the
                // previous layout.
                validPaylines.clear();

                //Finish any running count of the winnings counter:
                if (reelSet1.IsEnabled() == true)
                    WinningsCounter.SetCurrentValue(WinningsCounter.GetTargetValue());
                // The mode is stored per player, so switching players can restore a different
                // layout.
                reelCount[CurrentPlayerID] = 5;

                reelSet1.SetReelCount(5);
                reelSet1.SetVisibleSymbols(3);
                // Randomized after the layout change so the new reel and symbol counts are filled.
                // The overlays and permanent symbols of the old layout are then removed.
                reelSet1.RandomizeReels();
                reelSet1.DeleteAllOverlays();
                reelSet1.DeleteAllPermanentSymbols();
                reelSet1.SetSpinSpeed(54.0f);

                // Underlays and overlays are added again after the deletes above. If they were
                // added first, they would be wiped.
                AddScatterUnderlays(reelSet1);
                AddWildcardOverlays(false, reelSet1);


                //Reflect the reel mode in the options checkboxes.

                if (OptionsScreen != null) {
                    Play5Reel.SetChecked(true);
                    Play6Reel.SetChecked(false);
                    Play6x4.SetChecked(false);
                }



            }
        }
    }

    void Set6Reels() {
        if ((reelSet1.IsEnabled() == false || (reelSet1.Running() == false && spinButton.IsActive() == true)) && FeatureActive == false) {
            if (reelCount[CurrentPlayerID] != 6) {
                SESound.StopAllMusic();

                if (reelSet1.IsEnabled() == true) {
                    if (ActivePaylines[CurrentPlayerID] == 25) {
                        for (int i = 0; i < 26; i++) {
                            PaylineButtons[i].SetFlashing(false);

                        }
                    } else {
                        for (int i = 0; i < 50; i++) {
                            PaylineButtons50[i].SetFlashing(false);
                        }
                    }
                }

                validPaylines.clear();
                if (reelSet1.IsEnabled() == true)
                    WinningsCounter.SetCurrentValue(WinningsCounter.GetTargetValue());
                reelCount[CurrentPlayerID] = 6;

                reelSet1.SetReelCount(6);
                reelSet1.SetVisibleSymbols(3);
                reelSet1.RandomizeReels();
                reelSet1.DeleteAllOverlays();
                reelSet1.DeleteAllPermanentSymbols();
                reelSet1.SetSpinSpeed(54.0f);

                AddScatterUnderlays(reelSet1);
                AddWildcardOverlays(false, reelSet1);


                //Reflect the reel mode in the options checkboxes.

                if (OptionsScreen != null) {
                    Play5Reel.SetChecked(false);
                    Play6Reel.SetChecked(true);
                    Play6x4.SetChecked(false);

                }



            }
        }
    }

    void Set6x4() {
        // Unlike the other modes, this one does not check the spin button. It also needs at least
        // ten achievements won.
        if ((reelSet1.IsEnabled() == false || reelSet1.Running() == false) && CSEAchievements.GetAchievementsWon() >= 10) { //The 6x4 mode needs at least ten achievements won.
            if (FeatureActive == false) {
                if (reelCount[CurrentPlayerID] != 7) {
                    SESound.StopAllMusic();

                    if (reelSet1.IsEnabled() == true) {
                        if (ActivePaylines[CurrentPlayerID] == 25) {
                            for (int i = 0; i < 26; i++) {
                                PaylineButtons[i].SetFlashing(false);
                            }
                        } else {
                            for (int i = 0; i < 50; i++) {
                                PaylineButtons50[i].SetFlashing(false);
                            }
                        }
                    }

                    validPaylines.clear();
                    if (reelSet1.IsEnabled() == true)
                        WinningsCounter.SetCurrentValue(WinningsCounter.GetTargetValue());
                    // 7 marks the 6x4 mode. The reel set itself still gets six reels, with four
                    // visible symbols.
                    reelCount[CurrentPlayerID] = 7;

                    reelSet1.SetReelCount(6);   //6x4: six reels with four visible symbols each.
                    reelSet1.SetVisibleSymbols(4);

                    reelSet1.RandomizeReels();
                    reelSet1.DeleteAllOverlays();
                    reelSet1.DeleteAllPermanentSymbols();
                    // Spins slower than the 3-row modes, which use 54.
                    reelSet1.SetSpinSpeed(40.0f);

                    AddScatterUnderlays(reelSet1);
                    AddWildcardOverlays(false, reelSet1);


                    //Reflect the reel mode in the options checkboxes.

                    if (OptionsScreen != null) {
                        Play5Reel.SetChecked(false);
                        Play6Reel.SetChecked(false);
                        Play6x4.SetChecked(true);

                    }

                }
            }
        }
    }



    void HideTheSlicedDialog() {
        SlicedDialog.PopOut();
    }

    //Sorts the names of one category alphabetically between start and end.
    void QuickSort(int categoryID, int start, int end) {
        // Partitions around a moving pivot. Each swap moves the pivot to the other end and
        // reverses which index advances, so when first meets last the pivot sits at its final
        // index, first.
        if (start < end) {
            int first = start, last = end;
            // 1 means the pivot is at last and first advances; 0 means the pivot is at first and
            // last steps back.
            int parity = 1;
            while (first < last) {

                // Uses String.compareTo, so the order is by UTF-16 code unit: capitals sort before
                // lower case.
                if (CreditsNames[categoryID][first].compareTo(CreditsNames[categoryID][last]) > 0) {
                    String temp = CreditsNames[categoryID][first];
                    CreditsNames[categoryID][first] = CreditsNames[categoryID][last];
                    CreditsNames[categoryID][last] = temp;

                    //Reverse direction:
                    if (parity == 1) {
                        parity = 0;
                    } else parity = 1;
                }
                if (parity == 1) {
                    first++;
                } else
                    last--;


            }
            // The pivot at first is already placed, so it is left out of both halves. A range of
            // one or zero names ends the recursion.
            QuickSort(categoryID, start, first - 1);
            QuickSort(categoryID, first + 1, end);
        }


    }

    void SortCreditsNames() {

    }

    void LoadCreditsNames(String fileName) {
        // Resets the count so a reload starts over. The capacity kept from an earlier load is
        // reused, so the existing arrays are written over.
        CategoryCount = 0;
        NamesCount = null;
        TXmlNode creditsXml = new TXmlNode();
        creditsXml.ParseFile("credits.xml");

        if (creditsXml.HasChildren()) {
            TXmlNode categories = creditsXml.GetChild("Categories");
            if (categories != null) {
                categories.ResetChildren();
                TXmlNode cur;
                // Only children named "Category" are read. Other children are skipped and not
                // counted.
                while ((cur = categories.GetNextChild()) != null) {
                    if ("Category".equals(cur.GetName())) {

                        // The category arrays grow by 4 at a time. Only the first CategoryCount
                        // entries are copied, since the rest are not yet filled.
                        if (CategoryCount == CategoryCapacity) {
                            if (CategoryCapacity == 0) {
                                CategoryCapacity = 4;
                                NamesCapacity = new int[CategoryCapacity];
                                NamesCount = new int[CategoryCapacity];
                                CreditsNames = new String[CategoryCapacity][];
                            } else {
                                int[] NamesCountCopy = NamesCount;
                                int[] NamesCapacityCopy = NamesCapacity;
                                String[][] CreditsCopy = CreditsNames;
                                CategoryCapacity += 4;
                                NamesCapacity = new int[CategoryCapacity];
                                NamesCount = new int[CategoryCapacity];
                                CreditsNames = new String[CategoryCapacity][];

                                System.arraycopy(NamesCapacityCopy, 0, NamesCapacity, 0, CategoryCount);
                                System.arraycopy(NamesCountCopy, 0, NamesCount, 0, CategoryCount);
                                System.arraycopy(CreditsCopy, 0, CreditsNames, 0, CategoryCount);
                                NamesCountCopy = null;
                                NamesCapacityCopy = null;
                            }
                        }

                        // The count starts at 1 because slot 0 is reserved for the category name.
                        NamesCount[CategoryCount] = 1;
                        NamesCapacity[CategoryCount] = 8;
                        CreditsNames[CategoryCount] = new String[8];

                        CreditsNames[CategoryCount][0] = cur.GetAttribute("name"); //The category name goes first.
                        cur.ResetChildren();
                        TXmlNode item;
                        while ((item = cur.GetNextChild()) != null) {
                            // Only "item" children are read, and each adds its name attribute.
                            if ("item".equals(item.GetName())) {
                                String Name = item.GetAttribute("name");
                                // A full name array grows by 8 and keeps its existing entries. For
                                // example, the 8th item, with count 8 and capacity 8, grows the
                                // array to 16 before it is stored.
                                if (NamesCount[CategoryCount] == NamesCapacity[CategoryCount]) {

                                    String[] CreditsCopy = CreditsNames[CategoryCount];
                                    NamesCapacity[CategoryCount] += 8;
                                    CreditsNames[CategoryCount] = new String[NamesCapacity[CategoryCount]];
                                    System.arraycopy(CreditsCopy, 0, CreditsNames[CategoryCount], 0, NamesCount[CategoryCount]);
                                }

                                CreditsNames[CategoryCount][NamesCount[CategoryCount]] = Name;
                                NamesCount[CategoryCount]++;
                            }
                        }
                        CategoryCount++;
                    }
                }
            }
        }

        //Sort the names of all categories, leaving each category name in place.
        for (int i = 0; i < CategoryCount; i++) {
            // Sorting starts at 1 so the category name at index 0 stays first. A category with no
            // items gives the range 1..0, which QuickSort leaves alone.
            QuickSort(i, 1, NamesCount[i] - 1);
        }
    }

    //Events that forward to the game instance.
    public static class ShrinkReels extends SECore.CSEEvent {
        public void Process() {
            m.mShrinkReels();
        }
    }

    /**
     * This is a global event that advances the reel growth by one step each time it is processed.
     */
    public static class GrowReels extends SECore.CSEEvent {
        public void Process() {
            m.mGrowReels();
        }
    }

    public static class AddSparkle extends SECore.CSEEvent {
        public void Process() {
            m.mAddSparkle();
        }
    }

    public static class ActivateTheGameTimer extends SECore.CSEEvent {
        public void Process() {
            m.mActivateTheGameTimer();
        }
    }

    // Event that shows the menu logo rays again
    public static class ActivateLogoRays extends SECore.CSEEvent {
        public void Process() {
            m.mActivateLogoRays();
        }
    }

    public static class AddFlyingWildcards extends SECore.CSEEvent {
        public void Process() {
            m.mAddFlyingWildcards();
        }
    }

    public static class AddWheelSparkle extends SECore.CSEEvent {
        public void Process() {
            m.mAddWheelSparkle();
        }
    }

    public static class UpdateFlyingWildcards extends SECore.CSEEvent {
        public void Process() {
            m.mUpdateFlyingWildcards();
        }
    }

    public static class UpdateSpeed extends SECore.CSEEvent {
        public void Process() {
            m.mUpdateSpeed();
        }
    }

    public static class UpdateFlipper extends SECore.CSEEvent {
        public void Process() {
            m.mUpdateFlipper();
        }
    }
}
