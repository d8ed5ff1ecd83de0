package com.zalravik.MysticPanda;

import com.zalravik.SpinEngine.CSEAchievements;
import com.zalravik.SpinEngine.CSEAnimation;
import com.zalravik.SpinEngine.CSEBlackjack;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEDouble2;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSEPaytable;
import com.zalravik.SpinEngine.CSERealRoulette;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSEScreenFade;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TColor32;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;

import java.io.DataInputStream;

public class SlotsGame
{
    
	TPoint[] PaylineButtonsArea;
	CSEImage[] PaylineButtons;

	CSETimer MainMenuTimer = null;
	CSEScreenFade fadeEffect = null;
	
	int doubleUpWon;
    float oldWins;

    TPoint[] PaylineButtonsArea50;

    int[] Paylines;
    float buttonsScale;
	int CurrentPlayerID = 0;

    boolean[] playGeneralSounds = FULL_TRUE();
    boolean[] playVoiceovers = FULL_TRUE();
    
    long[] GamesPlayed = FULL_ZERO_LONG();
    long[] FeaturesPlayed = FULL_ZERO_LONG();
    long[] AverageFeatureSpins = FULL_ZERO_LONG();
    long[] LastFeatureSpins = FULL_ZERO_LONG();
    float[] HistoricalWin = FULL_ZERO();
    SECore.LongPtr[] DoubleupsWon = FULL_ZERO_LONGPTR();
    SECore.LongPtr[] DoubleupsLost = FULL_ZERO_LONGPTR();

    float[] LargestWin = FULL_ZERO();
    float[] LargestFeatureWin = FULL_ZERO();
    float[] BetAmount = FULL_ZERO();
    
    float PandaJackpot;
    
    boolean FeatureActive = false;

	CSEReelSet reelSet1 = null;
	
	CSEButton spinButton = null;
	CSEDialog RouletteDialog = null;
	CSEDialog DoubleUpDialog = null;
	CSEDialog BlackjackDialog = null;
	CSEPaytable Paytable = null;
	CSEDialog PaytableDialog = null;
	CSEDouble2 DoubleUp = null;
    CSERealRoulette Roulette = null;
	CSEBlackjack Blackjack = null;
	SECore.FloatPtr Winnings = new SECore.FloatPtr(0.0f);
	CSEFont VerdanaMed;
	CSEFont VerdanaBig;
	
	CSEAnimation wildcardOverlay;
	CSEAnimation scatterOverlay;
	CSEAnimation dynamiteBack;
	CSEAnimation dynamiteAnim;

    CSEButton leftButtons;
    CSEButton rightButtons;

    int GAME_PIN;
    boolean StartupSlices;
	
    DataInputStream scoreFile;

    
	/**
	 * Builds the four symbol overlay animations from 120x107 frames, stops feature music and any
	 * sounds, starts the menu music, then starts the menu timer and a two-second fade-in dialog.
	 */
	void ShowMainMenu() 
	{

		wildcardOverlay = new CSEAnimation();
        wildcardOverlay.SetImage(CSETexture.Get("graphics/wildcard.png"));
        wildcardOverlay.SetPatternWidth(120.0f);
        wildcardOverlay.SetPatternHeight(107.0f);
        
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
        INIT_OPTIONS_BUTTON(close, 23);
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
        
        CSEImage wildcard = new CSEImage(CSETexture.Get("graphics/wildcard.png"), 120, 107, false);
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
			scoreFile = new DataInputStream(AppView.GetInstance().getContext().openFileInput("mpa-gamedata.dat"));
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

}
