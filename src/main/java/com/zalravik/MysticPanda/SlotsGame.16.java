package com.zalravik.MysticPanda;

import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECheckBox;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEEmitter;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSESlicedDialog;
import com.zalravik.SpinEngine.CSESlider;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TRect;

public class SlotsGame {
	CSEImage background = null;
	CSEImage betwinbal = null;
	CSEImage gameplayLogo = null;
	CSEEmitter CreditsEmitter;

	CSEButton playButton = null;
	CSEButton optionsButton = null;
	CSEButton highScoresButton = null;
	CSEButton helpButton = null;
	CSEButton paytableButton = null;
	CSEDialog HighScores = null;
	CSESlicedDialog RulesDialog = null;
	CSEDialog ExitGameDialog = null;
	CSEDialog OptionsScreen = null;
	CSEImage OptionsBackground = null;
	
	CSESlicedDialog CreditsScreen = null;
	CSELabel[] CreditsNamesLabels = new CSELabel[16];
	
	CSEDialog StatsScreen = null;
	
	CSEImage jackpotCounterBack = null;
	
	CSETimer MainMenuTimer = null;
	CSESlider MusicVolume = null;
	CSESlider SoundVolume = null;
	CSECheckBox LowPayout = null;
	CSECheckBox MediumPayout = null;
	CSECheckBox DreamPayout = null;
	CSECheckBox Play25Paylines = null;
	CSECheckBox Play50Paylines = null;
	CSECheckBox PlayMaxicash = null;
	CSEButton ViewStats = null;
	CSEButton ResetBank = null;
	CSECheckBox WinCounterOn = null;
	CSECheckBox Play5Reel = null;
	CSECheckBox Play6Reel = null;
	CSECheckBox Play6x4 = null;	
	CSEButton CloseOptions = null;	
	
	boolean manualHighScores = false;
	boolean canShowHighscores = true;

	String MenuClickSound;
	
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
	
	CSEImage cloud1;
	CSEImage cloud2;
	CSEImage cloud3;
	CSEImage cloud4;
	CSEImage cloud5;
	CSEImage cloud6;
	CSEImage menuClouds;
	CSEImage menuRocks;
	CSEImage menuButtons;
	CSEImage menuLogo;
	CSEImage menuLogoRays;
	CSEImage menuPandaLeft;
	CSEImage menuPandaRight;
	
	CSEImage menuBackBuffer;
	CSEImage menuFrontBuffer;
	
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
			quitToMenu.GetImageSet().SetPatternHeight(42.0f);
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
		continueGame.GetImageSet().SetPatternHeight(42.0f);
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
		terminateGame.GetImageSet().SetPatternHeight(42.0f);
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
	
	String[][] CreditsNames;
	
	int[] NamesCount;
	int CategoryCount;
	
	int CurrentCategory;
	int CurrentName;
	
	CSETimer CreditsTimer;
	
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
}
