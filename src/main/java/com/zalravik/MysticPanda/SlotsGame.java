package com.zalravik.MysticPanda;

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
import com.zalravik.SpinEngine.CSEPaytable;
import com.zalravik.SpinEngine.CSERealRoulette;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSEScreenFade;
import com.zalravik.SpinEngine.CSESlicedDialog;
import com.zalravik.SpinEngine.CSESlider;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETileDialog;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TVec2;

import java.io.DataInputStream;
import java.util.HashMap;
import java.util.Vector;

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

	public enum TGameType
	{
		kRegularGames,
		kReelstrips,
		kPandamoneyium
	};
	
	float GAP_SPEED;
	float BORDER_SPEED;
	float CLOUD2_SPEED;
	float CLOUD3_SPEED;
	float CLOUD5_SPEED;
	float CLOUD6_SPEED;

	CSEFont ArialBig, ArialMed, ArialSmall;
	CSEFont OptionsFont;
	CSEFont VerdanaBig,VerdanaMed,VerdanaSmall;

	float MAX_GAP;
	
	CSEImage menuLogo, menuLogoRays, menuClouds, menuButtons, menuRocks;
	String MenuClickSound;
	CSEImage unlockScrollLeft, unlockScrollRight;
	CSEImage cloud1, cloud2, cloud3, cloud4, cloud5, cloud6;
	CSEImage pandaCardBig;
	CSEImage CounterBack;
	CSEImage JackpotBack, ScrollBack;
	CSEImage MultiplierBack;
	CSEImage clearBack;
	CSEImage unlockScrollBack;

	CSEImage scrollRays;

	CSEImage achBack;

	CSETexture brightStar, particleGraphic, starGraphic, sparksGraphic;
	CSEImage cart, gongRays;
	boolean deleteRays;
	CSEEmitter CreditsEmitter;
	CSEFireworks CreditsFireworks;
	CSEImage pandaBagLeft, pandaBagRight, pandaBagRight2;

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
	
	CSEImage HighScoresBack = null;

	CSEImage SlicedDialogBack = null;
	CSEImage ButtonsImage = null;
	CSEButton playButton = null;
	CSEButton optionsButton = null;
	CSEButton highScoresButton = null;
	CSEButton helpButton = null;
	CSEButton spinButton = null;
	CSEButton betUpButton = null;
	CSEButton betDownButton = null;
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
	CSEFireworks scoreRevealer = null;
	CSEEmitter revealerEmitter = null;

	CSELabel ScoreLabels[] = new CSELabel[20];
	CSESlicedDialog SlicedDialog = null;
	CSETileDialog TileDialog = null;
	CSEDialog HighScores = null;

    int helpPageID;
	CSESlicedDialog RulesDialog = null;
    CSEImage splash1,splash2;
    CSEDialog rulesTransition;
    CSEImage rulesBackground;
    CSEButton closeHelp, prevHelpPage, nextHelpPage;
    boolean enableButtons;
    CSEButton splashBtn;
	
	CSEDialog RouletteDialog = null;
	CSEDialog DoubleUpDialog = null;
	CSEDialog BlackjackDialog = null;
	CSEDialog ExitGameDialog = null;
	CSEDialog NewHighScoreDialog = null;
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
	CSERealRoulette Roulette = null;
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
	CSETimer GameTimer = null;
    CSETimer MainMenuTimer = null;
	CSEFireworks terminateGameFireworks = null;
	CSEFireworks quitToMenuFireworks = null;
	CSEFireworks continueGameFireworks = null;
	CSEButton CountWins = null;
	CSESlider MusicVolume = null;
	CSESlider SoundVolume = null;
	CSECheckBox LowPayout = null;
	CSECheckBox MediumPayout = null;
	CSECheckBox DreamPayout = null;
	CSECheckBox Play25Paylines = null;
	CSECheckBox Play50Paylines = null;
	CSECheckBox PlayMaxicash = null;
	CSEButton ViewStats = null;
	CSEButton ResetStats = null;
	CSEButton ResetBank = null;
	CSEButton SendScore = null;
	CSECheckBox WinCounterOn = null;
	CSECheckBox Play5Reel = null;
	CSECheckBox Play6Reel = null;
	CSECheckBox Play6x4 = null;
	CSEImage Play6x4Locked = null;
	CSEImage DreamPayoutLocked = null;
	CSEImage Play50PaylinesLocked = null;
	CSEButton CloseOptions = null;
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
	boolean winCounterOn[] = FULL_TRUE();
	boolean autoplayOffAfterFeature[] = FULL_TRUE();
	/**
	 * Per-player defaults: five reels, sound at 75 and music at 55, one value per slot in the same
	 * order as PlayerName.
	 */
	int reelCount[] = {5,5,5,5,5,5,5,5,5,5};
	int soundVolume[] = {75,75,75,75,75,75,75,75,75,75};
	int musicVolume[] = {55,55,55,55,55,55,55,55,55,55};
	int FeatureTimerInterval[] = {60,60,60,60,60,60,60,60,60,60};
	/**
	 * Entries start as null until a name is assigned to that slot.
	 */
	String PlayerName[] = new String[10];
	
	/**
	 * Each player starts with 25 active paylines.
	 */
	int ActivePaylines[] = {25,25,25,25,25,25,25,25,25,25};

	boolean playMaxiCash[] = FULL_TRUE();
	boolean playMaxiCashOnline[] = FULL_FALSE();

	/**
	 * One long per player; a long gives room for 64 separate flags if used as a bit set.
	 */
	long achievedState[] = FULL_ZERO_LONG();

	//stats
	float SessionSpendings[] = FULL_ZERO();
	float SessionWins[] = FULL_ZERO();
	long SessionStartTime[] = FULL_ZERO_LONG();
	long SessionRunningTime[] = FULL_ZERO_LONG();
	long GamesPlayed[] = FULL_ZERO_LONG();
	long FeaturesPlayed[] = FULL_ZERO_LONG();
	long AverageFeatureSpins[] = FULL_ZERO_LONG();
	long LastFeatureSpins[] = FULL_ZERO_LONG();
	float HistoricalWin[] = FULL_ZERO();
	/**
	 * Doubleup counts are wrapped in LongPtr so they can be updated in place by reference.
	 */
	SECore.LongPtr DoubleupsWon[] = FULL_ZERO_LONGPTR();
	SECore.LongPtr DoubleupsLost[] = FULL_ZERO_LONGPTR();
	float LargestWin[] = FULL_ZERO();
	float LargestFeatureWin[] = FULL_ZERO();

	float BetAmount[] = FULL_ZERO();
	boolean AutoplayFeature = true;
	boolean AutoPlay = false;
	boolean AutoClick = false;
	long AutoClickStart = 0;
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
	boolean manualHighScores = false;
	boolean canShowHighscores = true;
	float CreditsSpent = 0;
	CSECounter WonAmount = null;
	/**
	 * Starts in regular games; the other TGameType values select the two feature modes.
	 */
	TGameType GameType = TGameType.kRegularGames;
	int FeatureStopped = 0;
	float RemainingSpins = 0;
    /**
     * -1 while no spin target is set.
     */
    int TargetSpins = -1;
	int ExtraSpins = 0;
	int WildsPerSpin = 5;
	int BonusWildSpins = 0;
	boolean PlayBell = true;
	boolean MysticSpins = false;
	int scattersFound = 0;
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
	float PlayerHighScores[][];
	float CurrentHighScore[];
	float PlayerHighScoreBet[];
	int ValidScores;
	boolean newHighScore; 
	DataInputStream scoreFile;

    CSETimer CreditsTimer;
	CSEAnimation dynamiteAnim;
	int dynamiteReels;

	int doubleUpWon;
	int itemsAwarded;

	
	/**
	 * Per-reel-set list of paylines, paired by key with currentPayline, which holds the position
	 * in that list.
	 */
	HashMap<CSEReelSet,Vector<Integer>> validPaylines;
	HashMap<CSEReelSet,Integer> currentPayline;
	long paylineFlashTime;

	float loadingStep;

	String[][] CreditsNames;
	int[] NamesCount;
	int[] NamesCapacity;
	int CategoryCount;
	int CategoryCapacity;

	int CurrentCategory;
	int CurrentName;

	String[] WinMusic;	

	float PandaJackpot;

	CSEAnimation scatterOverlay;
	CSEAnimation wildcardOverlay;

	//menu
    CSEImage menuPandaLeft, menuPandaRight;

    CSEButton leftButtons, leftButtons50, rightButtons, rightButtons50;
    TPoint PaylineButtonsArea[], PaylineButtonsArea50[];
    int Paylines[];
    CSEImage PaylineButtons[];
    float buttonsScale;
    CSEImage[] PaylineButtons50;
    CSEImage jackpotBackground;
    int winJackpot;

    CSEDialog achievementsDialog, achievedContainer;
    CSEButton prevPage, nextPage, resetAch;
    CSELabel achWonLabel;
    int offset;

	int GAME_PIN;
	int CurrentReelMode;
	boolean StartupSlices;
	int winingSpins;
	HashMap<CSEReelSet,Boolean> canRespin;
	/**
	 * For each reel set, a copy of its symbols laid out as a nested list of integers.
	 */
	HashMap<CSEReelSet,Vector<Vector<Integer>>> cloneReelset;
	int lastStep;

    //maxicash
    CSETileDialog maxiCashDialog;
    CSECounter jackpot1,jackpot2,jackpot3,jackpot4;
    CSEImage maxiCashLights;
    CSEButton[] maxiCashButtons;
    boolean[] reelStopped;
    CSEReelSet maxiCashReelset;
    int maxiCashReelID;
    /**
     * One stop event per maxicash reel, lined up with maxiCashButtons and reelStopped by index.
     */
    SECore.CSEEvent STOP_MAXICASH[];

    CSEImage pandaLeftExplosion,pandaRightExplosion,pandaRightExplosion2;

    float reelsetwidth;
    float reelsetheight;

    float reelgap;
    float reelborder;

    float maxExplosionLifetime;
    Vector<CSEImage> explosions;

	boolean canSelectPanda;
    int neffyScrollSound;

    float reelsetposx;
	float reelsetposy;

    CSELabel pandaBonusLabel;
    CSELabel pandaBonusSpins;

    CSELabel pandaWildsLabel;

    int selectedPanda;

    CSEImage jackpotZoom;

    int wildslanded;

    TRect BigRect;
    int BigVisible;

    Vector<Integer> startpos;
    Vector<TPoint> flyingstripwilds;
    Vector<TPoint> landingwilds;
    Vector<CSEImage> landingwildsimg;
    Vector<Float> landingsteps;

    CSEImage Wheel;

    float size_speedx,size_speedy,pos_speedx,pos_speedy;

    CSEImage[] ReelsetNumbers;

    CSEFireworks wheelFireworks;

    float oldWins;
    CSEDialog WheelDialog;

    boolean mouseDown;

    /**
     * Starts at zero so the wheel stays still until it is given a speed.
     */
    float currentSpeed=0.0f,oldAngle,oldWheelAngle;

    TRect[] wheelRects;

    float[] flipperAngles;
    TVec2 exPos;
    TVec2 wheelCenter;
    boolean AutoplayWasDown;
    CSEImage menuBackBuffer, menuFrontBuffer;
    long CurrentFeatureSpins;
    boolean MultiReelsets, LinkedReelsets;

    CSEDialog clearDialog;

    int selectedCount;

    int currentCreditsSlice;
    int[] bonusConversion;

    CSEImage[] jackpotPandas;

    CSEDialog unlockedDialog;

    CSEAnimation dynamiteBack;

    int currentOptionsSlice;
    TRect[] pandaRects, cartRects;

    boolean respinReels;
    boolean canExplode;
}
