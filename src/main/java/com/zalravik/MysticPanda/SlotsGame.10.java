package com.zalravik.MysticPanda;

import com.zalravik.SpinEngine.CSEAchievements;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEEmitter;
import com.zalravik.SpinEngine.CSEFireworks;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEMoney;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETileDialog;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TVec2;
import com.zalravik.iEngine.TWindow;

public class SlotsGame {
	//Fonts
	CSEFont VerdanaBig, VerdanaMed;
	
	//Settings
	int[] reelCount = {5, 5, 5, 5, 5, 5, 5, 5, 5, 5}; //Default reelcount per player
	boolean[] playMaxiCash = FULL_TRUE();
	float[] BetAmount = FULL_ZERO();
	int CurrentPlayerID = 0;
	CSEReelSet reelSet1 = null;
	CSETimer GameTimer = null;
	
	//Achievements
	CSEDialog achievementsDialog; //Main window of the acehivement-box
	CSEDialog achievedContainer; //Contains achievements objects, is scrolled to show various achievements
	int offset; //Offset when scrolling dialog
	CSEButton prevPage, nextPage, resetAch; //Buttons for scrolling and resetting achievements
	CSELabel achWonLabel; //Label displaying the number of won achievements
	int oldUnlocked;
	
	CSEDialog clearDialog; //Dialog asking user to confirm the resetting of achievements
	CSEImage clearBack; //Background for clearDialog for 'unroll' effect
	
	//MAXICASH Variables...
	CSETileDialog maxiCashDialog; //Window with all maxicash reels
	CSECounter jackpot1, jackpot2, jackpot3, jackpot4; //Jackpot wall
	CSEButton[] maxiCashButtons; //One stop button per maxicash reel
	boolean[] reelStopped; //Flag denoting which maxicash buttons have been used
	CSEReelSet maxiCashReelset; //Reelset used for maxicash window
	int maxiCashReelID; //Current maxicash reel in use, used for spawning reels 1 by 1
	int winJackpot; //ID of won jackpot, -1 if no win
	int itemsAwarded; //Number of jackpots of the same type allowed for win
	
	//High score window Variables...
	float[] PlayerHighScoreBet;
	CSEDialog NewHighScoreDialog = null; //NewHighscore window
	float CreditsSpent = 0.0f;
	SECore.FloatPtr Winnings = new SECore.FloatPtr(0.0f);
	CSECounter WinningsCounter = null; //Current winning counter
	boolean newHighScore; //Did player just go over their old high-score?
	
	private static int confettiPatternsX[] = {75, 40, 60, 50, 50, 30, 40, 56, 60};
	private static int confettiPatternsY[] = {120, 60, 44, 37, 50, 30, 40, 90, 44};
	
	void ShowResetAchievements() {
		CSEDialog modalWindow = new CSEDialog(false);
		SECore.AdoptChild(modalWindow);
		modalWindow.SetBounds(0, 0, 1024, 768);
		modalWindow.SetModal(true);
		modalWindow.FadeBackground();
		
		//Dialog unroll effect
		clearBack = new CSEImage(CSETexture.Get("graphics/dialog-resetachievements.png"));
		clearBack.SetBounds(489, 365, 45, 37);
		// Grows from a small rectangle at the centre of the screen to the dialog bounds, giving
		// the unroll effect.
		clearBack.SetScaling(new TRect(489, 365, 45, 37), new TRect(287, 197, 450, 373), 15.0f);
		clearBack.SetOnTransformationEnd(new SECore.CSEEvent() {
			
			@Override
			public void Process() {
				ShowClearText();
			}
		});
		modalWindow.AdoptChild(clearBack);
		
		//Create Dialog window
		clearDialog = new CSEDialog();
		clearDialog.SetBounds(287, 197, 450, 373);
		modalWindow.AdoptChild(clearDialog);
		
		CSEButton close = new CSEButton(CSETexture.Get("graphics/button-close-wide.png"));
		close.SetBounds(69, 277, 156, 54);
		close.GetImageSet().SetPatternHeight(23.0f);
		close.SetNormalID(0);
		close.SetMouseoverID(0);
		close.SetMousedownID(1);
		close.SetDisabledID(2);
		close.SetonClick(new SECore.CSEEvent() {
			
			@Override
			public void Process() {
				HideClearDialog();
			}
		});
		clearDialog.AdoptChild(close);
		
		CSEButton reset = new CSEButton(CSETexture.Get("graphics/button-clearachievements.png"));
		reset.SetBounds(225, 277, 156, 54);
		reset.GetImageSet().SetPatternHeight(23.0f);
		reset.SetNormalID(0);
		reset.SetMouseoverID(0);
		reset.SetMousedownID(1);
		reset.SetDisabledID(2);
		reset.SetonClick(new SECore.CSEEvent() {
			
			@Override
			public void Process() {
				ClearAchievements();
			}
		});
		clearDialog.AdoptChild(reset);
		
		CSELabel label = new CSELabel();
		label.SetFont(VerdanaMed, 24);
		label.SetBounds(0, 0, 411, 267);
		label.SetAlignment(CSEFont.TextAlignment.kHAlignCenter.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
		label.SetCaption(SECore.GET_STRING("clear_achievements"));
		clearDialog.AdoptChild(label);
		
		// Starts almost invisible and is shown by ShowClearText once the unroll scaling of
		// clearBack ends.
		clearDialog.SetAlpha(0.001f);
	}
	
	void TriggerAchievements() {
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		achievementsDialog = SECore.CREATE_GAME_WINDOW("achievementsDialog", new CSEDialog(), true);
		// Starts one screen height above the view and slides down to y = 0.
		achievementsDialog.SetBounds(0, -768, 1024, 768);
		achievementsDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
		achievementsDialog.SetTargetCoordinate(0.0f);
		achievementsDialog.SetPopupSpeed(35);
		achievementsDialog.SetModal(true);
		achievementsDialog.SetBecomeOpaque(true);
		achievementsDialog.SetOpaque(true);
		
		//Background image
		CSEImage back = new CSEImage(CSETexture.Get("graphics/achievementsbg.jpg"));
		back.SetBounds(0, 0, 1024, 768);
		achievementsDialog.AdoptChild(back);
		
		//Close button
		CSEButton close = new CSEButton(CSETexture.Get("graphics/button-close-wide.png"));
		INIT_OPTIONS_BUTTON(close, 23);
		achievementsDialog.AdoptChild(close);
		close.SetBounds(434, 707, 156, 54);
		close.SetonClick(new SECore.CSEEvent() {
			
			@Override
			public void Process() {
				FreeAchievements();
			}
		});
		
		prevPage = new CSEButton(CSETexture.Get("graphics/button-previouspage.png"));
		prevPage.GetImageSet().SetPatternHeight(23.0f);
		prevPage.SetDisabledID(2);
		prevPage.SetNormalID(0);
		prevPage.SetMouseoverID(0);
		prevPage.SetMousedownID(1);
		prevPage.SetBounds(85, 707, 156, 54);
		prevPage.SetonClick(new SECore.CSEEvent() {
			
			@Override
			public void Process() {
				ShowPreviousAchievements();
			}
		});
		achievementsDialog.AdoptChild(prevPage);
		
		nextPage = new CSEButton(CSETexture.Get("graphics/button-nextpage.png"));
		nextPage.GetImageSet().SetPatternHeight(23.0f);
		nextPage.SetDisabledID(2);
		nextPage.SetNormalID(0);
		nextPage.SetMouseoverID(0);
		nextPage.SetMousedownID(1);
		nextPage.SetBounds(237, 707, 156, 54);
		nextPage.SetonClick(new SECore.CSEEvent() {
			
			@Override
			public void Process() {
				ShowNextAchievements();
			}
		});
		achievementsDialog.AdoptChild(nextPage);
		
		resetAch = new CSEButton(CSETexture.Get("graphics/button-clearachievements.png"));
		resetAch.GetImageSet().SetPatternHeight(23.0f);
		resetAch.SetDisabledID(2);
		resetAch.SetNormalID(0);
		resetAch.SetMouseoverID(0);
		resetAch.SetMousedownID(1);
		resetAch.SetBounds(820, 6, 156, 54);
		resetAch.SetonClick(new SECore.CSEEvent() {
			
			@Override
			public void Process() {
				ShowResetAchievements();
			}
		});
		achievementsDialog.AdoptChild(resetAch);
		
		achWonLabel = new CSELabel(CSEAchievements.GetAchievementsWon() + "/" + CSEAchievements.GetAchievementCount() + " achievements won");
		achWonLabel.SetFont(VerdanaMed, 24);
		achWonLabel.SetBounds(627, 707, 684, 56);
		achWonLabel.SetAlignment(CSEFont.TextAlignment.kVAlignCenter.getValue() | CSEFont.TextAlignment.kHAlignLeft.getValue());
		achWonLabel.SetShadow(true, 6.0f, .5f);
		achievementsDialog.AdoptChild(achWonLabel);

		// Scrolling starts from the first page, and the container is rebuilt by
		// PopulateAchievements.
		offset = 0;
		achievedContainer = null;
		PopulateAchievements();

		achievementsDialog.PopIn();
	}
	
	void HideNewHighscore() {
		NewHighScoreDialog.FadeBackground(0.5f, 1.0f);
		NewHighScoreDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
		NewHighScoreDialog.SetOnTransitionEnd(new SECore.CSEEvent() {
			
			@Override
			public void Process() {
				ActivateTimer();
			}
		});
		NewHighScoreDialog.PopOut();
	}
	
	void AddCoins() {
	    final CSEFireworks coinSpurt = new CSEFireworks();
	    NewHighScoreDialog.AdoptChild(coinSpurt);
	    
		CSEEmitter coins = coinSpurt.GenerateFountain(new TVec2(512.0f, 600.0f), 8.0f, 0.1f, SECore.DegreesToRadians(60.0f), SECore.DegreesToRadians(120.0f), 90.0f, CSETexture.Get("graphics/coin.png"));
		coins.SetParticleImage(CSETexture.Get("graphics/coin.png"), 66, 59, 0.285f);
		coins.SetMaxParticles(50);
		
		SECore.RegisterGlobalEvent(new SECore.CSEEvent() {
			
			@Override
			public void Process() {
				HideNewHighscore();
			}
		}, 8000, false);
	}
	
	void AddScoreAmmount() {
		final CSELabel ammount = new CSELabel();
		ammount.SetFont(VerdanaBig, 48);
		ammount.SetCaptionAutoFormat(true);
		ammount.SetAlignment(CSEFont.TextAlignment.kVAlignCenter.getValue() | CSEFont.TextAlignment.kHAlignCenter.getValue());
		ammount.SetBoundsRect(200, 105, 690, 215);
		CSEDialog container = new CSEDialog();
		container.SetBounds(71, 263, 883, 275);
		
		ammount.SetCaption(Winnings.value);
		NewHighScoreDialog.AdoptChild(container);
		container.AdoptChild(ammount);
		// Starts almost transparent and then fades in. It is sent behind its siblings and raised
		// one level in depth.
		container.SetAlpha(0.01f);
		container.FadeIn();
		container.SendToBack();
		container.SetWindowDepth(TWindow.EDepth.kOneHigher);
	}
	
	void TriggerNewHighscoreDialog() {
		GameTimer.Disable();
		// Highscores are indexed by reel count minus 5, so reelCount must be 5 or more and stay
		// within the length of PlayerHighScoreBet.
		PlayerHighScoreBet[reelCount[CurrentPlayerID] - 5] = BetAmount[CurrentPlayerID]; //Update highscore
		
		newHighScore = true;
		
		// Any earlier highscore window is destroyed before a new one is built, so only one is ever
		// on screen.
		SECore.DestroyGameWindow(NewHighScoreDialog);
		NewHighScoreDialog = new CSEDialog(false);
		NewHighScoreDialog.SetBounds(0, 0, 1024, 768);
		NewHighScoreDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
		NewHighScoreDialog.SetTargetCoordinate(0.0f);
		NewHighScoreDialog.FadeBackground();
		NewHighScoreDialog.SetModal(true);
		SECore.AdoptChild(NewHighScoreDialog);
		
		CSEImage nhshimg = new CSEImage(CSETexture.Get("graphics/new-highscore.png"));
		nhshimg.SetBounds(71, -275, 883, 275);
		nhshimg.SetScaling(new TRect(71, -275, 883, 275), new TRect(71, 263, 883, 275), 50.0f);
		nhshimg.FadeIn(0.1f);
		NewHighScoreDialog.AdoptChild(nhshimg);
		
		nhshimg.SetOnTransformationEnd(new SECore.CSEEvent() {
			
			@Override
			public void Process() {
				AddScoreAmmount();
			}
		});
		
		// The coin fountain also schedules HideNewHighscore after 8 seconds, which resumes the
		// game timer through ActivateTimer.
		AddCoins();
	}
	
	void TriggerAchievementDialog() {
		// With every achievement won, the last one is marked not won again so it can be queued and
		// shown once more.
		if (CSEAchievements.GetAchievementsWon() == CSEAchievements.GetAchievementCount()) { //If all achievements are won
			oldUnlocked = 59;
			CSEAchievements.SetAchievementState(CSEAchievements.GetAchievementCount() - 1, false);
		}
		// The won count is used as the id to queue, which assumes achievements are unlocked in id
		// order.
		CSEAchievements.QueueAchievement(CSEAchievements.GetAchievementsWon());
	}
	
	public static void TriggerConfettiEffect(TWindow window) {
		// Confetti images are numbered 1 to 9, while the pattern tables are zero based, hence i -
		// 1.
		for (int i = 1; i < 10; i++) {
			CSEMoney confetti = new CSEMoney();
			confetti.SetImage(CSETexture.Get("graphics/confetti_" + i + ".png"), confettiPatternsX[i - 1], confettiPatternsY[i - 1]);
			// Item sizes are scaled by 800/1024. Example: 75 becomes 58 under integer division.
			confetti.SetItemSize(confettiPatternsX[i - 1] * 800 / 1024, confettiPatternsY[i - 1] * 800 / 1024);
			confetti.SetItemsCount((int)(35));
	        confetti.SetItemAcceleration(4.0f);
	        // Shorter patterns get a bigger value here. Example: height 30 gives 600/30 = 20.
	        confetti.Reset(600 / confettiPatternsY[i - 1]);
	        confetti.SetSingleShot(true);
	        confetti.SetFlutter(true, 50.0f);
	        confetti.SetBoundary(-50.0f, 1074.0f); //Adjust widow to fit in all the confetti we release
			
	        // With no window the confetti goes to the top level of SECore.
	        if (window != null)
	        	window.AdoptChild(confetti);
	        else
	        	SECore.AdoptChild(confetti);
		}
	}
	
	void StopMaxicashReel(int row) {
		SESound.PlaySoundFX("sounds/maxicash-stopbutton.ogg");
		int count = 0; //Number of reels that have been stopped so far
		// Counted before this reel is marked stopped, so count is the number of earlier presses, 0
		// to 5.
		for (int i = 0; i < 6; i++)
			if (reelStopped[i])
				count++;
		
		reelStopped[row] = true; //Set this reel as stopped-by-user
		maxiCashButtons[row].SetActive(false); //Shut off the button
		
		// Whole symbols left to spin; spinning back by that amount and then forward 6 stops the
		// reel a fixed distance ahead, with rows 8 and 9 set below as the visible result.
		int spinPast = (int)(maxiCashReelset.GetRemainingSpin(row) / maxiCashReelset.GetSymbolHeight()); //How much remains to be spun
		
		maxiCashReelset.Spin(row, -spinPast); //Reverse spin for instant stop
		maxiCashReelset.Spin(row, 6); //Re-Enable reel movement
		
		if (winJackpot >= 0) { //Jackpot has been won
			//Determine if this is the jackpot we will replace with something else
			int remcount = 6 - count; //Remaining reel count
			if (count != 5) //If not a last button push
				remcount--;
			
			int minsuccess = 2; //Minimum number of same jackpots to count as wingo
			// The last press needs one more match, so a jackpot that reached only two matches can
			// still get its third from the final reel.
			if (count == 5) //Last button press?
				minsuccess++;
			
			// Chance in percent that this reel shows the winning jackpot: the matches still needed
			// divided by the reels still to stop. Example: 3 reels stopped, none awarded, so
			// remcount is 2 and chance is 2*100/2 = 100. Once itemsAwarded reaches minsuccess the
			// chance is zero or below and later reels never match.
			float chancesuccess = (minsuccess - itemsAwarded) * 100.0f / remcount; //Chance that this reel shows the winning jackpot
			if (SECore.RANDOM(100.0f) < chancesuccess) { //Winning jackpot remains
				itemsAwarded++;
				
				// Rows 8 and 9 are set together so the item on show is the same whichever of the
				// two the stop lands on.
				maxiCashReelset.SetReelItem(row, 8, winJackpot);
				maxiCashReelset.SetReelItem(row, 9, winJackpot);
			} else {
				// Picks a non-winning jackpot that varies with the row. Example: winJackpot 2 on
				// row 1 gives (2+1+1+0)%4 = 0. If it lands on the winner it moves to the next id,
				// so this reel never adds a match.
				int itemID = (winJackpot + row + 1 + row / 4) % 4;
				if (itemID == winJackpot)
					itemID = (itemID + 1) % 4;
				maxiCashReelset.SetReelItem(row, 8, itemID);
				maxiCashReelset.SetReelItem(row, 9, itemID);
			}
		} else {
			//No jackpot won: each reel shows a different item
			maxiCashReelset.SetReelItem(row, 8, row % 4);
			maxiCashReelset.SetReelItem(row, 9, row % 4);
		}
	}
	
	void UpdateJackpot(float amount, CSECounter counter, float speed) {
		// A zero amount is ignored, so a missing reading never clears a counter.
		if (amount == 0.0f)
			return;
		
        // A value below the counter's current value means the jackpot was reset, so the counter
        // jumps straight to it rather than counting down.
        if (counter.GetCurrentValue() == 0.0f || counter.GetCurrentValue() > amount) { //If server resets jackpot
        	if (counter.GetCurrentValue() == 0.0f) { //Initial setup
        		counter.SetAdaptive(false); //Make sure count begins from new number
        		// The first reading starts the counter one poll's worth of counting below the
        		// amount so it visibly counts up to it. Math.max keeps the start at zero or above
        		// when the amount is small.
        		counter.SetCurrentValue(Math.max(0, amount - speed * 60 * JackpotWeb.PollTime() / 1000.0f)); //for initial update, we fill starting value to trigger counter
        		counter.SetTargetValue(amount, speed);
        	} else {
        		counter.SetAdaptive(true); //Keep it at maximum amount
        		counter.SetCurrentValue(amount);
        	}
        } else {
        	if (amount != counter.GetCurrentValue()) {
        		counter.SetAdaptive(false);
        		// The speed is chosen so the counter reaches the new amount in about one poll
        		// interval, at 60 frames per second.
        		counter.SetTargetValue(amount, (amount - counter.GetCurrentValue()) / (JackpotWeb.PollTime() * 60.0f / 1000.0f)); //Aim for poll time
        	} else
        		counter.SetAdaptive(true);
        }
	}
	
	void UpdateOutput() { //Refreshes all jackpot counters with the current jackpot information
		UpdateJackpot(JackpotWeb.Jackpot1Amount(), jackpot1, ItemSize.j1speed);
		UpdateJackpot(JackpotWeb.Jackpot2Amount(), jackpot2, ItemSize.j2speed);
		UpdateJackpot(JackpotWeb.Jackpot3Amount(), jackpot3, ItemSize.j3speed);
		UpdateJackpot(JackpotWeb.Jackpot4Amount(), jackpot4, ItemSize.j4speed);
	}
	
	void ShowMaxicashWon() {
		SESound.PlaySoundFX("sounds/maxicash-jackpotwon.ogg");
		CSEDialog windialog = new CSEDialog();
		windialog.SetBounds(0, 0, 1024, 768);
		
		CSEImage winBack = new CSEImage(CSETexture.Get("graphics/maxicash-won-" + winJackpot + ".png"));
		winBack.SetBounds(202, 182, 620, 357);
		maxiCashDialog.AdoptChild(windialog);
		windialog.AdoptChild(winBack);
		
		CSELabel wonamount = new CSELabel();
		wonamount.SetFont(VerdanaMed, 32);
		wonamount.SetAlignment(CSEFont.TextAlignment.kHAlignLeft.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
		wonamount.SetCaptionAutoFormat();
		wonamount.SetBounds(495, 394, 283, 52);
		
		float buffer = 0.0f;
		
		switch (winJackpot) {
		case 0:
			wonamount.SetColor(1.0f, 0.0f, 1.0f, 0.3f);
			buffer = jackpot1.GetTargetValue();
			
			// The jackpot goes into Winnings only while this player has MaxiCash switched on,
			// though the won amount is always shown.
			if (playMaxiCash[CurrentPlayerID]) { //If maxicash active
				Winnings.value += jackpot1.GetTargetValue();
				WinningsCounter.SetCurrentValue(Winnings.value);
			}
			break;
		case 1:
			wonamount.SetColor(1.0f, 1.0f, 1.0f, 1.0f);
			buffer = jackpot2.GetTargetValue();
			
			if (playMaxiCash[CurrentPlayerID]) { //If maxicash active
				Winnings.value += jackpot2.GetTargetValue();
				WinningsCounter.SetCurrentValue(Winnings.value);
			}
			break;
		case 2:
			wonamount.SetColor(1.0f, 0.0f, 1.0f, 1.0f);
			buffer = jackpot3.GetTargetValue();
			
			if (playMaxiCash[CurrentPlayerID]) { //If maxicash active
				Winnings.value += jackpot3.GetTargetValue();
				WinningsCounter.SetCurrentValue(Winnings.value);
			}
			break;
		case 3:
			wonamount.SetColor(1.0f, 1.0f, 0.0f, 0.0f);
			buffer = jackpot4.GetTargetValue();
			
			if (playMaxiCash[CurrentPlayerID]) { //If maxicash active
				Winnings.value += jackpot4.GetTargetValue();
				WinningsCounter.SetCurrentValue(Winnings.value);
			}
			break;
		}
		wonamount.SetCaption(buffer);
		windialog.AdoptChild(wonamount);
		
		windialog.FadeBackground();
		// Cleared only after the win window has been added to it.
		maxiCashDialog = null;
	}
	
	void RespinMaxicash() {
		boolean restart = false; //If any reels are still spinning
		// Any reel the user has not stopped gets another 100 symbols and is checked again each
		// second, so the bonus ends only after all six stop buttons are pressed.
		for (int i = 0; i < 6; i++)
			if (!reelStopped[i]) {
				restart = true;
				int spinPast = (int)(maxiCashReelset.GetRemainingSpin(i) / maxiCashReelset.GetSymbolHeight());
				maxiCashReelset.Spin(i, 100 - spinPast); //Fix each reel to spin another rotation
			}
		if (restart)
			SECore.RegisterGlobalEvent(new SECore.CSEEvent() {
				
				@Override
				public void Process() {
					RespinMaxicash();
				}
			}, 1000, false);
		else {
			// Once all reels have stopped, the window closes itself after 8 seconds and the game
			// timer comes back when that transition ends.
			maxiCashDialog.SetAutoExpireInterval(8000); //8 second auto-death before cleanup and return to game
			
			maxiCashDialog.SetOnTransitionEnd(new SECore.CSEEvent() {
				
				@Override
				public void Process() {
					ActivateTimer(); //Activate lootimer after tiledialog has expired
				}
			});
			
			JackpotWeb.JackpotProcessed();
			
			// On a win, maxiCashDialog stays set so ShowMaxicashWon can add its window 2 seconds
			// later; ShowMaxicashWon then clears it.
			if (winJackpot >= 0) {
				CreditsSpent = 0.0f;
				SECore.RegisterGlobalEvent(new SECore.CSEEvent() {
					
					@Override
					public void Process() {
						ShowMaxicashWon();
					}
				}, 2000, false);
			} else
				maxiCashDialog = null;
		}
	}
	
	void SpinMaxiCash() {
		SESound.PlaySoundFX("sounds/maxicash-singlereelstart.ogg");
		// Reels start one at a time, 388 ms apart, until every reel in the set is spinning.
		maxiCashReelset.Spin(maxiCashReelID, 100);
		
		maxiCashReelID++;
		
		if (maxiCashReelID < maxiCashReelset.GetReelCount()) {
			SECore.RegisterGlobalEvent(new SECore.CSEEvent() {
				
				@Override
				public void Process() {
					SpinMaxiCash();
				}
			}, 388, false);
		} else {
			SECore.RegisterGlobalEvent(new SECore.CSEEvent() {
				
				@Override
				public void Process() {
					RespinMaxicash();
				}
			}, (int)(SECore.FRAME_DELAY * 20 * reelSet1.GetSymbolHeight() / reelSet1.GetSpinSpeed()), false); //Delay - time it takes reel1 to spin 20 symbols
		
			// Stop buttons are enabled only after the last reel has started.
			for (int i = 0; i < 6; i++)
				maxiCashButtons[i].SetActive(true);	
		}
	}
}
