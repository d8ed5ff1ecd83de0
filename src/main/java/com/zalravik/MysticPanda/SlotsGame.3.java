package com.zalravik.MysticPanda;

import com.zalravik.SpinEngine.CSEAchievements;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSEShape;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SECoreRendering;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TRect;
import java.util.HashMap;

public class SlotsGame
{ 
	CSEReelSet reelSet1 = null;
  	CSETimer GameTimer = null;
   	int CurrentPlayerID = 0;
 
  	/**
  	 * Per-player settings use ten slots indexed by CurrentPlayerID, so the ID must stay in 0..9.
  	 */
  	int reelCount[] = { 5, 5, 5, 5, 5, 5, 5, 5, 5, 5 };        
	int ActivePaylines[] = { 25, 25, 25, 25, 25, 25, 25, 25, 25, 25 };
  	boolean playMaxiCash[] = FULL_TRUE();
  	boolean playMaxiCashOnline[] = FULL_FALSE();
  	long achievedState[] = FULL_ZERO_LONG();
  	long GamesPlayed[] = FULL_ZERO_LONG();
    int oldUnlocked;
   	boolean LinkedReelsets;
   	boolean MultiReelsets;
   	boolean FeatureActive = false;
   	HashMap <CSEReelSet, Boolean> CanEnable = new HashMap <CSEReelSet, Boolean>();
   	HashMap <CSEReelSet, Boolean> CanStop = new HashMap <CSEReelSet, Boolean>();
 
    float CreditsSpent = 0;   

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
 	   	reelset.SetFallSpeed(12.5f);     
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
   
  	CSEDialog unlockedDialog;
   	CSEImage unlockScrollBack, unlockScrollLeft, unlockScrollRight;
   	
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
		CSEAchievements.SetOnScreenTime(4000);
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
}
