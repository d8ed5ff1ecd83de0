package com.zalravik.MysticPanda;

import com.zalravik.SpinEngine.CSEAchievements;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECheckBox;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSESlicedDialog;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;

public class SlotsGame {

    //----- Main Screen Buttons -----------------------------------------------------------------------------------------------------------------------------
    CSEReelSet reelSet1 = null;
    CSEImage ButtonsImage = null;
    CSEButton spinButton = null;
    CSEButton betUpButton = null;
    CSEButton betDownButton = null;
    CSEButton gambleButton = null;
    CSEButton rouletteButton = null;
    CSEButton autoplayButton = null;
    CSEButton menuButton = null;
    CSEButton paysButton = null;
    CSEButton blackjackButton = null;
    CSEButton optsButton = null;
    CSEButton helpCornerButton = null;

    //----- Help and Options Menus --------------------------------------------------------------------------------------------------------------------------
    CSESlicedDialog RulesDialog = null;
    CSEDialog OptionsScreen = null;

    //----- Labels ------------------------------------------------------------------------------------------------------------------------------------------
    CSELabel BetLabel = null;
    CSELabel ScoreLabel = null;
    CSELabel AchievementsLabel = null;
    CSECounter WinningsCounter = null;
    CSEImage FreeGamesBack = null;
    CSEImage jackpotCounterBack = null;

    //----- Timers ------------------------------------------------------------------------------------------------------------------------------------------
    CSETimer GameTimer = null;
    CSETimer MainMenuTimer = null;

    //----- Options Menu Buttons ----------------------------------------------------------------------------------------------------------------------------
    CSEButton CountWins = null;
    CSECheckBox Play25Paylines = null;
    CSECheckBox Play50Paylines = null;
    CSECheckBox PlayMaxicash = null;
    CSECheckBox WinCounterOn = null;
    CSECheckBox Play5Reel = null;
    CSECheckBox Play6Reel = null;
    CSECheckBox Play6x4 = null;

    //----- Player Options and Save Data --------------------------------------------------------------------------------------------------------------------
    int CurrentPlayerID = 0;                             // ID of the player that is currently playing
    /**
     * Starts at -1000 for each of the 10 player slots; every index is a player ID, so
     * CurrentPlayerID must stay within 0 to 9.
     */
    float BankBalance[] = {-1000.0F, -1000.0F, -1000.0F, -1000.0F, -1000.0F, -1000.0F, -1000.0F, -1000.0F, -1000.0F,
            -1000.0F};                                   // Money in the bank, how much the player spent since the last reset
    boolean winCounterOn[] = FULL_TRUE();                // Wins count up before adding to the score
    /**
     * Values are 5 or 6 reels, or 7 for the 6x4 layout.
     */
    int reelCount[] = {5, 5, 5, 5, 5, 5, 5, 5, 5, 5};    // Number of reels that are used and shown (7 means the 6x4 layout)
    int ActivePaylines[] = {25, 25, 25, 25, 25, 25, 25, 25, 25, 25}; // Number of paylines that are currently active (either 25 or 50)
    boolean playMaxiCash[] = FULL_TRUE();                // Whether or not to activate MaxiCash when playing
    boolean playMaxiCashOnline[] = FULL_FALSE();         // Whether or not to activate MaxiCash Online when playing
    float SessionSpendings[] = FULL_ZERO();              // Amount of credits spent during the current session
    float SessionWins[] = FULL_ZERO();                   // Amount of credits won during the current session
    long FeaturesPlayed[] = FULL_ZERO_LONG();            // Number of features that were won in the current session
    long AverageFeatureSpins[] = FULL_ZERO_LONG();       // Average number of free games per Feature
    long LastFeatureSpins[] = FULL_ZERO_LONG();          // Number of spins the last Feature lasted for
    SECore.LongPtr[] DoubleupsWon = FULL_ZERO_LONGPTR();           // Number of doubleups won during the current session
    SECore.LongPtr[] DoubleupsLost = FULL_ZERO_LONGPTR();          // Number of doubleups lost during the current session
    float[] LargestWin = FULL_ZERO();                    // Largest win achived during the current session
    float LargestFeatureWin[] = FULL_ZERO();             // Largest Feature Game win achived during the current session
    boolean FeatureActive = false;                       // Is the feature currently active
    float[][] PlayerHighScores;                          // This is the container for high scores
    float[] PlayerHighScoreBet;                          // Bets belonging to the high scores

    //----- Game Help Pages ---------------------------------------------------------------------------------------------------------------------------------
    int helpPageID;
    CSEImage rulesBackground;
    CSEDialog rulesTransition;
    CSEButton closeHelp;
    CSEButton prevHelpPage;
    CSEButton nextHelpPage;

    //----- Game Events -------------------------------------------------------------------------------------------------------------------------------------
    boolean enableButtons;                               // Whether the gamble, roulette and blackjack buttons may be activated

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
            INIT_OPTIONS_BUTTON(closeHelp, 23);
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
}
