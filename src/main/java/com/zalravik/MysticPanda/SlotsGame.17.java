package com.zalravik.MysticPanda;
import com.zalravik.SpinEngine.CSEAnimation;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEEmitter;
import com.zalravik.SpinEngine.CSEFireworks;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSESlicedDialog;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TVec2;

public class SlotsGame {
	static SlotsGame m = null;

	CSEFont ArialBig;
	CSEFont ArialMed;
	CSEFont ArialSmall;
	CSEFont VerdanaBig;
	CSEFont VerdanaMed;
	CSEFont VerdanaSmall;
	CSEFont OptionsFont;

	CSEEmitter CreditsEmitter;
	CSEFireworks CreditsFireworks;
	String MenuClickSound;

	CSETexture particleGraphic;
	CSETexture starGraphic;
	CSETexture sparksGraphic;
	CSETexture brightStar;

	int currentCreditsSlice;

	CSEAnimation dynamiteAnim;
	CSEAnimation dynamiteBack;
	CSEAnimation scatterOverlay;
	CSEAnimation wildcardOverlay;

	CSEReelSet reelSet1 = null;
	CSEDialog HighScores = null;
	CSESlicedDialog CreditsScreen = null;
	CSEImage CreditsBackground = null;
	CSELabel[] CreditsNamesLabels = new CSELabel[16];
	CSEDialog StatsScreen = null;
	CSELabel FreeGamesLabel = null;

	int CurrentPlayerID = 0;

	float[] BankBalance = {-1000,-1000,-1000,-1000,-1000,-1000,-1000,-1000,-1000,-1000};

	int[] reelCount = {5,5,5,5,5,5,5,5,5,5};

	// --[ Statistics ]-----------------------------------
	float[] SessionSpendings 		= FULL_ZERO();
	float[] SessionWins 			= FULL_ZERO();
	long[] 	SessionRunningTime 	= FULL_ZERO_LONG();
	long[] 	GamesPlayed 		= FULL_ZERO_LONG();
	long[] 	FeaturesPlayed  	= FULL_ZERO_LONG();
	long[] 	AverageFeatureSpins = FULL_ZERO_LONG();
	long[]  	LastFeatureSpins    = FULL_ZERO_LONG();
	SECore.LongPtr[] 	DoubleupsWon		= FULL_ZERO_LONGPTR();
	SECore.LongPtr[] 	DoubleupsLost		= FULL_ZERO_LONGPTR();
	float[] 	LargestWin 			= FULL_ZERO();
	float[] 	LargestFeatureWin 	= FULL_ZERO();
	float[] 	BetAmount			= FULL_ZERO();
	boolean FeatureActive = false;
	// -------------------------------------------------------

	boolean canShowHighscores = true;

	float[][] PlayerHighScores;

	CSETimer CreditsTimer;
	String[][] CreditsNames;
	int[] NamesCount;
	int[] NamesCapacity;
	int CategoryCount;
	int CategoryCapacity;
	int CurrentCategory;
	int CurrentName;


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
		INIT_OPTIONS_BUTTON(close,23);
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
		INIT_OPTIONS_BUTTON(close,23);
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
		float jmp = 23;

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

		y += jmp;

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

		y += jmp;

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

		y += jmp;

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


		y += jmp;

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
		y += jmp+20;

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


		y += jmp;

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

		y += jmp;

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


		y += jmp;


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


		y += jmp;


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


		y += jmp;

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
		y += (jmp + 20);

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


		y += jmp;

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

		y += jmp;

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
			// The per-line figure is BetAmount divided by 25. For example, a bet of 50 shows
			// "$2.0", because the float is appended as text without formatting.
			text = "BET INCREASED TO $" + (BetAmount[CurrentPlayerID] / 25.0f) + " PER LINE, PLAYING " + reelSet1.GetPaylineCount() + " LINES";
		}
		else {
			text = "BET DECREASED TO $" + (BetAmount[CurrentPlayerID] / 25.0f) + " PER LINE, PLAYING " + reelSet1.GetPaylineCount() + " LINES";
		}
		FreeGamesLabel.SetCaption(text);


		// Runs only after the label text has been updated, and only when the bet actually changed.
		BetChangeCheck();
	}
}
