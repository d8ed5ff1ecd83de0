package com.zalravik.MysticPanda;

import android.content.Context;

import com.zalravik.SpinEngine.CSEAchievements;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSERealRoulette;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSESlicedDialog;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SECoreRendering;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.AppDelegate;
import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TRenderer;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Vector;

public class SlotsGame {
	CSEFont ArialBig,ArialMed,ArialSmall,VerdanaBig,VerdanaMed,VerdanaSmall,OptionsFont;
	CSETexture particleGraphic,starGraphic,sparksGraphic,brightStar;
	
	CSEReelSet reelSet1 = null;
	
	CSESlicedDialog SlicedDialog = null;
	CSELabel BetLabel = null,ScoreLabel = null,AchievementsLabel = null;
	CSECounter WinningsCounter = null;

    CSEImage GameLogo=null,LoadingBar=null;
    CSERealRoulette Roulette = null;

    CSEImage FreeGamesBack = null;
    CSELabel FreeGamesLabel = null;
	
    int CurrentPlayerID = 0;
	boolean firstRun=false;
	
	int[] soundVolume = new int[] {75,75,75,75,75,75,75,75,75,75};  //Sound volume per player
	int[] musicVolume = new int[] {55,55,55,55,55,55,55,55,55,55}; //Music volume per player

	long[] SessionStartTime = FULL_ZERO_LONG();    //Time the session record started
	long[] SessionRunningTime = FULL_ZERO_LONG();  //Running amount of time played
	long[] GamesPlayed = FULL_ZERO_LONG();         //Counter of how many games played
	long[] FeaturesPlayed = FULL_ZERO_LONG();      //Counter of how many features played
	long[] AverageFeatureSpins = FULL_ZERO_LONG();  //Keeps the running average of features played
	long[] LastFeatureSpins = FULL_ZERO_LONG();  //Keeps the last amount of features played
	float[] HistoricalWin = FULL_ZERO();
	SECore.LongPtr[] DoubleupsWon = FULL_ZERO_LONGPTR(); //# of double ups won
	SECore.LongPtr[] DoubleupsLost = FULL_ZERO_LONGPTR(); //# of double ups lost
	float[] LargestWin = FULL_ZERO();         //Highest win per spin
	float[] LargestFeatureWin = FULL_ZERO();    //Highest win per feature
	
    float[] BetAmount = FULL_ZERO();            //Current bet selected by player
	
    boolean NewScore = false;
    SECore.FloatPtr Winnings = new SECore.FloatPtr(0);

	/**
	 * Writes one fixed-order binary record: roulette results, then each per-player array in turn,
	 * then the jackpot and an int. Any reader must consume fields in exactly this order and width,
	 * so adding, removing or reordering a field here shifts every later value when read back.
	 */
	void SaveGameData(boolean saveScores, boolean saveOptions) {
		try {
			// MODE_PRIVATE replaces the whole file on each save rather than appending, so a failed
			// write part way through leaves a truncated record.
			FileOutputStream s=AppView.GetInstance().getContext().openFileOutput("mpa-gamedata.dat", Context.MODE_PRIVATE);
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
	
	float loadingStep;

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

	String MenuClickSound;
		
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
        SplashSlices.SetAutoExpireInterval(1600);
		
		SplashSlices.SetOnTimerExpire(new SECore.CSEEvent() {
		    public void Process() {
		    	InitializeMainMenu();
		    }
		});
	}

    CSEImage splash1;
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

	HashMap<CSEReelSet, Vector<Integer>> validPaylines;
	String[] WinMusic;
	float PandaJackpot;
	int GAME_PIN;

	boolean StartupSlices;
		
}
