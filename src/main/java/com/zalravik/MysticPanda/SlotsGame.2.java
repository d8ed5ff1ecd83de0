package com.zalravik.MysticPanda;
import com.zalravik.SpinEngine.CSEAnimation;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEFireworks;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSETileDialog;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TVec2;

import java.io.DataInputStream;
import java.util.HashMap;
import java.util.Vector;

public class SlotsGame
{
	/**
	 * Set by the constructor, so it always points to the most recently created game.
	 */
	static SlotsGame m = null;


	CSEAnimation dynamiteAnim,dynamiteBack;
	
	CSEAnimation scatterOverlay;	
	CSEAnimation wildcardOverlay;
	CSEReelSet reelSet1 = null;
	CSEReelSet reelSet2 = null;
	CSEReelSet reelSet3 = null;
	CSEReelSet reelSet4 = null;
	boolean FeatureActive = false;
	int scattersFound = 0;
	float[][] PlayerHighScores = new float[3][20];
	float[] CurrentHighScore = new float[] {0,0,0};
	float[] PlayerHighScoreBet = new float[] {0,0,0};
	int ValidScores = 0;
	boolean newHighScore = true;
	CSETimer CreditsTimer;
	HashMap<CSEReelSet, Vector<Integer> > validPaylines = new HashMap<CSEReelSet, Vector<Integer> >();
	HashMap<CSEReelSet, Integer> currentPayline = new HashMap<CSEReelSet, Integer>();
	long paylineFlashTime;
	float loadingStep;
	String[][] CreditsNames;
	int [] NamesCount;
	int [] NamesCapacity;
	int CategoryCount;
	int CategoryCapacity;
	int CurrentCategory;
	int CurrentName;
	String WinMusic[] = new String[7];
	float PandaJackpot = 2000;
	int GAME_PIN;
	int CurrentReelMode;
	boolean StartupSlices = true;
	int winingSpins;
	HashMap<CSEReelSet, Boolean> canRespin = new HashMap<CSEReelSet, Boolean>();
	HashMap<CSEReelSet, Vector<Vector<Integer> > > cloneReelset = new HashMap<CSEReelSet, Vector<Vector<Integer> > >();
	int lastStep;

	CSEImage splash1;

	CSEImage rulesBackground;
	CSEDialog rulesTransition;
	CSEButton closeHelp;
	CSEButton prevHelpPage,nextHelpPage;

	boolean enableButtons = true;

	CSEImage splash2;
	CSEButton splashBtn;

	float CLOUD2_SPEED = 0.25f;
	float CLOUD3_SPEED = 0.325f;
	float CLOUD5_SPEED = 0.375f;
	float CLOUD6_SPEED = 0.275f;

	DataInputStream scoreFile;


	/**
	 * Screen positions of the 26 payline buttons: thirteen on the left edge at x = -3 and thirteen
	 * on the right edge at x = 980.
	 */
	TPoint[] PaylineButtonsArea = new TPoint[]
	{
		new TPoint(-3,252), new TPoint(-3,0), new TPoint(-3,504), new TPoint(-3,170), new TPoint(-3,338),
		new TPoint(-3,43), new TPoint(-3,86), new TPoint(-3,462), new TPoint(-3,379), new TPoint(-3,420),
		new TPoint(-3,128), new TPoint(-3,295), new TPoint(-3,210),
		new TPoint(980,128), new TPoint(980,462), new TPoint(980,43), new TPoint(980,86), new TPoint(980,420),
		new TPoint(980,295), new TPoint(980,0), new TPoint(980,210), new TPoint(980,338), new TPoint(980,170),
		new TPoint(980,379), new TPoint(980,504), new TPoint(980,252)
	};
	/**
	 * Payline number for each button slot; the last slot maps back to line 0, so lines 0 to 24
	 * plus a repeat of 0 fill 26 slots.
	 */
	int[] Paylines = new int[]
	{
		0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,0
	};	
	CSEImage[] PaylineButtons = new CSEImage[26];
	float buttonsScale = 0.85f;
	/**
	 * Fifty buttons of the 50-line layout, twenty-five per side, spaced about 22 pixels apart
	 * vertically.
	 */
	TPoint[] PaylineButtonsArea50 = new TPoint[]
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
	CSEImage[] PaylineButtons50 = new CSEImage[50];
	CSEDialog achievementsDialog;
	CSEDialog achievedContainer;
	int offset;
	CSEButton prevPage;
	CSEButton nextPage;
	CSEButton resetAch;
	CSELabel achWonLabel;

	CSETileDialog maxiCashDialog;
	CSECounter jackpot1,jackpot2,jackpot3,jackpot4;
	CSEImage maxiCashLights;
	CSEButton maxiCashButtons[] = new CSEButton[6];
	boolean reelStopped[] = new boolean[6];
	CSEReelSet maxiCashReelset;
	int maxiCashReelID;
	/**
	 * One event per maxicash reel, so index i stops reel i; this must stay the same length as
	 * maxiCashButtons and reelStopped.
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
	
	float reelgap = 5;
	float reelborder = 0;
	int wildslanded = 0;
	TRect BigRect = new TRect(95 , 5,925,684);
	int BigVisible = 7;

	Vector<Integer> startpos = new Vector<Integer>();			
	Vector<TPoint> flyingstripwilds = new Vector<TPoint>();
	Vector<TPoint> landingwilds = new Vector<TPoint>();
	Vector<CSEImage> landingwildsimg = new Vector<CSEImage>();
	Vector<Float> landingsteps = new Vector<Float>();

	CSEImage[] ReelsetNumbers = new CSEImage[4];	

	CSEFireworks wheelFireworks;

	float currentSpeed = 10;

	float oldAngle;

	TRect wheelRects[] = new TRect[]
	{
			new TRect(356,24,347,37),
			new TRect(236,48,107,35),
			new TRect(674,47,140,44)
	};

	
	float flipperAngles[]=new float[]
	{
		-45,-48,-48,-51,-53,
		-10,-15,
		-45,-65,-59,-45
	};

	boolean mouseDown;
    TVec2 exPos = new TVec2();
	TVec2 wheelCenter = new TVec2(512.0f, 500.0f);

	CSEImage menuBackBuffer,menuFrontBuffer;

	int bonusConversion[] = new int[]
	{
		3,4,6,10,9,11,12,7,0,8
	};
	
	CSEImage jackpotPandas[] = new CSEImage[10];	
	
	Vector<CSEImage> explosions = new Vector<CSEImage>();

	/**
	 * Ten panda areas in three rows of 3, 4 and 3, shrinking toward the top row; cartRects follows
	 * the same order.
	 */
	TRect pandaRects[] = new TRect[]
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


	TRect cartRects[] = new TRect[]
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
	public String GAME_FILE(String x) { return "local:/"+x; }

	/**
	 * Frame 0 is used for normal, disabled and hover states, and frame 1 only while pressed; szc
	 * is the height of one frame in the image strip.
	 */
	public void INIT_OPTIONS_BUTTON(CSEButton x,int szc)
	{
		x.GetImageSet().SetPatternHeight(szc);

		x.SetNormalID(0);
		x.SetDisabledID(0);
		x.SetMouseoverID(0);
		x.SetMousedownID(1);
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

		boolean scatterRequired = false;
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
				scatterRequired = true;

		// Four scatters are needed on reel sets of other widths, three on a five-reel set.
		int scatterRequr = 4;
		if (set.GetReelCount()==5) scatterRequr = 3;

		int spns = 0;
		for (int n=0;n<set.GetReelCount();n++)
			if (set.GetRemainingSpin(n)>0) spns++;

		// Plays only while the remaining spinning reels could still reach the required count; the
		// sound file index is capped at 5, so six or more scatters reuse the fifth sound.
		if (scatterRequired && ((scatterRequr - scattersFound) <= spns))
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
							reelset.AddOverlay(n, m, wildcardOverlay, anchorlock,0.18f,false,null,true,0,null,0,false,true);				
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
	
}
