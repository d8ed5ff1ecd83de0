package com.zalravik.MysticPanda;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TPoint;
import java.util.HashMap;
import java.util.Vector;

public class SlotsGame {
	CSEReelSet reelSet1 = null, reelSet2 = null, reelSet3 = null, reelSet4 = null;
	CSEButton gambleButton = null, rouletteButton = null, autoplayButton = null, blackjackButton = null;
	CSEDialog RouletteDialog = null, DoubleUpDialog = null, BlackjackDialog = null;
	CSECounter WinningsCounter = null;
	HashMap<CSEReelSet, CSECounter> FeatureWins = new HashMap<CSEReelSet, CSECounter>();
	CSEImage FreeGamesBack = null, CounterBack = null, JackpotBack = null, MultiplierBack = null, pandaCardBig, cardFrameBack, cardFrameFront;
	CSELabel FreeGamesLabel = null, MultiplierLabel = null;
	CSECounter JackpotLabel = null;
	CSEImage jackpotCounterBack = null;
	CSEFont VerdanaMed;
	CSETimer GameTimer = null;
	int CurrentPlayerID = 0;

	public enum TGameType
	{
		kRegularGames,
		kReelstrips,
		kPandamoneyium
	}

	boolean[] ultraFastMode = FULL_FALSE();
	boolean[] winCounterOn = FULL_TRUE();
	int[] reelCount = {5,5,5,5,5,5,5,5,5,5};
	int[] ActivePaylines = {25,25,25,25,25,25,25,25,25,25};
	long[] FeaturesPlayed = FULL_ZERO_LONG();
	long[] LastFeatureSpins = FULL_ZERO_LONG();
	boolean AutoPlay = false, AutoClick = false, FeatureActive = false, NewScore = false;
	long AutoClickStart = 0;
	HashMap<CSEReelSet, Boolean> CanStop = new HashMap<CSEReelSet, Boolean>();
	boolean ActivateFeature = false, ActivateJackpot = false, ActivatePandamoneyium = false, ActivateReelstrips = false;
	TGameType GameType = TGameType.kRegularGames;
	float RemainingSpins = 0;
	int TargetSpins = -1, ExtraSpins = 0;
	long CurrentFeatureSpins;
	boolean PlayBell = true, MysticSpins = false, LinkedReelsets, MultiReelsets;
	Vector<Integer> DynamiteReels = new Vector<Integer>();
	SECore.FloatPtr Winnings = new SECore.FloatPtr(0.0f);
	float PrevWinnings = 0, WinMultiplier = 1;
	float[][] PlayerHighScores;
	HashMap<CSEReelSet, Vector<Integer>> validPaylines;
	float PandaJackpot = 0;
	CSEImage[] PaylineButtons;
	CSEImage[] PaylineButtons50;
	CSEImage[] ReelsetNumbers;
	boolean AutoplayWasDown, canExplode;
	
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
		
		reelSet1.AddSymbol(null, 160, 142, 0);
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
}
