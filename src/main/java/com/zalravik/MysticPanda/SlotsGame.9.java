package com.zalravik.MysticPanda;

import com.zalravik.SpinEngine.CSEAchievements;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETileDialog;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TTexture;
import java.util.HashMap;
import java.util.Vector;

public class SlotsGame {

    public static class ActivateTheGameTimer extends SECore.CSEEvent {

        @Override
        public void Process() {
            SlotsGame.m.mActivateTheGameTimer();
        }
    }

    public static class ActivateLogoRays extends SECore.CSEEvent {

        @Override
        public void Process() {
            SlotsGame.m.mActivateLogoRays();
        }
    }

    public static class AddSparkle extends SECore.CSEEvent {

        @Override
        public void Process() {
            SlotsGame.m.mAddSparkle();
        }
    }

    public enum TGameType {
        kRegularGames, kReelstrips,
        kPandamoneyium
    }

    CSEFont VerdanaMed;

    CSELabel versionLabel = null;

    CSEReelSet reelSet1 = null;
    CSEImage background = null;

    CSEImage FreeGamesBack = null;

    CSEImage jackpotCounterBack = null;
    CSECounter j1Counter = null;
    CSECounter j2Counter = null;
    CSECounter j3Counter = null;
    CSECounter j4Counter = null;

    CSEDialog FeatureTotalDialog = null;

    CSEImage achBack = null;

    CSETimer GameTimer = null;
    int CurrentPlayerID = 0;
    /**
     * Per-player values, indexed by CurrentPlayerID; every per-player array here holds ten
     * entries, so player IDs must stay in 0..9.
     */
    float[] BankBalance = {-1000.0f, -1000.0f, -1000.0f, -1000.0f,
            -1000.0f, -1000.0f, -1000.0f, -1000.0f,
            -1000.0f, -1000.0f};

    int[] reelCount = {5, 5, 5, 5, 5, 5, 5, 5, 5, 5};
    int[] ActivePaylines = {25, 25, 25, 25, 25, 25, 25, 25, 25, 25};    // 25 paylines initialy active
    boolean[] playMaxiCash = FULL_TRUE();
    boolean[] playMaxiCashOnline = FULL_FALSE();
    long[] achievedState = FULL_ZERO_LONG();
    long[] SessionStartTime = FULL_ZERO_LONG();
    long[] SessionRunningTime = FULL_ZERO_LONG();

    float[] BetAmount = FULL_ZERO();
    boolean AutoPlay = false;
    boolean FeatureActive = false;
    boolean ActivateFeature = false;
    boolean ActivateJackpot = false;
    boolean ActivatePandamoneyium = false;
    boolean ActivateReelstrips = false;
    float CreditsSpent = 0.0f;
    TGameType GameType = TGameType.kRegularGames;
    boolean MysticSpins = false;
    SECore.FloatPtr Winnings = new SECore.FloatPtr(0.0f);
    float WinMultiplier = 1.0f;
    HashMap<CSEReelSet, Vector<Integer>> validPaylines;
    int winingSpins;

    TPoint[] PaylineButtonsArea50;
    CSEImage[] PaylineButtons50;

    CSEButton leftButtons50;
    CSEButton rightButtons50;

    CSEImage[] PaylineButtons;
    CSEButton leftButtons;
    CSEButton rightButtons;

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

    float buttonsScale;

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
        }
        JackpotWeb.RegisterUpdateEvent(new SECore.CSEEvent() {

            @Override
            public void Process() {
                UpdateJackpotCounters();
            }
        });
        CSEAchievements.SetGameTimer(GameTimer);
    }

    boolean canExplode;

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

    int offset;
    CSEDialog achievementsDialog;
    CSEDialog achievedContainer;
    CSEButton prevPage;
    CSEButton nextPage;
    CSELabel achWonLabel;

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

    CSEImage clearBack;
    CSEDialog clearDialog;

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

    CSETileDialog maxiCashDialog;
    
}
