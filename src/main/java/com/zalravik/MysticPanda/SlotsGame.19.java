package com.zalravik.MysticPanda;

import com.zalravik.SpinEngine.CSEAchievements;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEFireworks;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SECore.CSEEvent;
import com.zalravik.SpinEngine.SECore.FloatPtr;
import com.zalravik.SpinEngine.SESound;
import java.util.HashMap;
import java.util.Vector;

public class SlotsGame
{
	/**
	 * Selects which free-game feature is running. It drives the end-of-feature checks, the panda
	 * labels and the dynamite scan in SpinClick.
	 */
	public enum					TGameType
	{
		kRegularGames,
		kReelstrips,
		kPandamoneyium
	}
	
	CSEReelSet					reelSet1					=	null,
								reelSet2					=	null,
								reelSet3					=	null,
								reelSet4					=	null;
										
	CSEButton					spinButton					=	null,
								gambleButton				=	null,
								rouletteButton				=	null,
								blackjackButton				=	null;
								
	CSEFireworks				gambleFireworks				=	null,
								rouletteFireworks			=	null,
								blackjackFireworks			=	null;
								
	CSEDialog					NewHighScoreDialog			=	null;
	CSELabel					ScoreLabel					=	null;
	CSECounter					WinningsCounter				=	null;	
	HashMap<CSEReelSet, CSECounter> FeatureWins			=	new HashMap<CSEReelSet, CSECounter>();
	CSEDialog					PaytableDialog				=	null;
	CSELabel					FreeGamesLabel				=	null;
	CSEDialog					FeatureTotalDialog			=	null;
	CSETimer					GameTimer					=	null;
	
	int							CurrentPlayerID				=	0;
	/**
	 * Per-player arrays have ten slots and are indexed by CurrentPlayerID, so the ID must stay in
	 * 0..9. The bank starts each player at -1000.
	 */
	float[]						BankBalance					=	{-1000.0f, -1000.0f, -1000.0f, -1000.0f, -1000.0f, -1000.0f, -1000.0f, -1000.0f, -1000.0f, -1000.0f };
	boolean[]					ultraFastMode				=	FULL_FALSE();
	int[]						ActivePaylines				=	{25, 25, 25, 25, 25, 25, 25, 25, 25, 25};
	boolean[]					playMaxiCash				=	FULL_TRUE();
	boolean[]					playMaxiCashOnline			=	FULL_FALSE();
	float[]						SessionSpendings			=	FULL_ZERO();
	float[]						SessionWins					=	FULL_ZERO();
	long[]						GamesPlayed					=	FULL_ZERO_LONG();
	long[]						LastFeatureSpins			=	FULL_ZERO_LONG();
	long						CurrentFeatureSpins;
	float[]						BetAmount					=	FULL_ZERO();
	boolean						AutoClick					=	false;
	boolean						FeatureActive				=	false;
	boolean						MultiReelsets;
	boolean						LinkedReelsets;
	HashMap<CSEReelSet, Boolean> CanEnable					=	new HashMap<CSEReelSet, Boolean>();
	HashMap<CSEReelSet, Boolean> CanStop					=	new HashMap<CSEReelSet, Boolean>();
	boolean						ActivateFeature				=	false,
								ActivateJackpot				=	false,
								ActivatePandamoneyium		=	false,
								ActivateReelstrips			=	false;
	float						CreditsSpent				=	0;
	TGameType					GameType					=	TGameType.kRegularGames;
	boolean						respinReels;
	float						RemainingSpins				=	0;
	int							TargetSpins					=	-1;
	int							ExtraSpins					=	0;
	int							WildsPerSpin				=	5;
	int							BonusWildSpins				=	0;
	FloatPtr					Winnings					=	new FloatPtr(0);
	float						WinMultiplier				=	1.0f;
	HashMap<CSEReelSet, Vector<Integer>> validPaylines;
	HashMap<CSEReelSet, Integer> currentPayline;
	String[]					WinMusic;
	HashMap<CSEReelSet, Boolean> canRespin;
	CSEImage[]					PaylineButtons,
								PaylineButtons50;
	/**
	 * Returns true when this reelset must not start a new spin on this click, and false when it
	 * may spin. A spinning reelset that may still be stopped is terminated instead, and spinning
	 * is not allowed. Every reelset passed in needs entries in CanEnable and CanStop, because
	 * unboxing a missing entry throws.
	 */
	boolean DelaySpin(CSEReelSet reelset, CSEEvent spin, CSEEvent removeNeighbours)
	{	
		if(CSEAchievements.IsDialogShowing())
		{
			return true;
		}
		if(!CanEnable.get(reelset))
		{
			return true;
		}		
		if(reelset.Spinning())
		{
			if(CanStop.get(reelset))
			{
				canRespin.put(reelset, false);
				reelset.Terminate(true);
				CanStop.put(reelset, false);
				spinButton.SetActive(false);
			}
			return true;
		}
		// On a Pandamoneyium spin every visible symbol ID 13 gets an explosion. The spin is then
		// held back, and the neighbour conversion runs 1750 ms later. CanEnable is set to false
		// until that conversion finishes.
		if(GameType == TGameType.kPandamoneyium && canExplode)
		{			
			boolean found = false;
				
			for(int i = 0; i < reelset.GetReelCount(); i ++)
			{
				for(int j = 0; j < reelset.GetVisibleSymbols(i); j ++)
				{
					if(reelset.GetSymbolID(i, j) == 13)
					{
						AddDynamiteExplosion(reelset, i, j);
						found = true;
					}
				}
			}
			
			if(found)
			{
				// Counts the reelsets that exploded on this click. SpinClick resets it to 0 first
				// and queues achievement 59 when all four exploded.
				dynamiteReels ++;
				
				SESound.PlaySoundFX("sounds/pandamoneyium-dynamite.ogg");
				validPaylines.get(reelset).clear();
				currentPayline.put(reelset, 0);
				reelset.TerminateAnimations();
				reelset.FullHighlight();
				GameTimer.Disable();
				CanEnable.put(reelset, false);				
				SECore.RegisterGlobalEvent(removeNeighbours, 1750, false);
				return true;
			}						
		}
		// Reaching this point marks the reelset as free to spin, which EnableSpinButton and
		// DisableSpinButton rely on.
		CanEnable.put(reelset, true);
		return false;
	}

	void STOP_REELSET(CSEReelSet reelset)
	{
		// Makes at most ten stop attempts, so a reelset that never reports not running cannot lock
		// this loop.
		for(int i = 0; i < 10; i ++)
		{
			if(!reelset.Running())
			{
				break;
			}
			reelset.Stop();
			reelset.TerminateAnimations();
		}
	}
	void StopReelsets()
	{
		STOP_REELSET(reelSet1);
		// Extra reelsets exist only during a multi-reelset feature. Sets 3 and 4 exist only when
		// the sets are linked.
		if(FeatureActive && MultiReelsets)
		{
			STOP_REELSET(reelSet2);
			if(LinkedReelsets)
			{
				STOP_REELSET(reelSet3);
				STOP_REELSET(reelSet4);
			}
		}
	}
	/**
	 * Any reelset that is spinning or still stoppable blocks a new spin.
	 */
	boolean AllowSpin()
	{
		if(reelSet1.Spinning() || CanStop.get(reelSet1))
		{
			return false;
		}
		if(MultiReelsets)
		{
			if(reelSet2.Spinning() || CanStop.get(reelSet2))
			{
				return false;
			}
			if(LinkedReelsets)
			{
				if(reelSet3.Spinning() || CanStop.get(reelSet3))
				{
					return false;
				}
				if(reelSet4.Spinning() || CanStop.get(reelSet4))
				{
					return false;
				}
			}
		}
								
		return true;
	}
	/**
	 * The button is disabled only when no active reelset can be enabled.
	 */
	void DisableSpinButton()
	{
		boolean disableSpin = CanEnable.get(reelSet1);
		if(FeatureActive && MultiReelsets)
		{
			disableSpin = disableSpin || CanEnable.get(reelSet2);
			if(LinkedReelsets)
			{
				disableSpin = disableSpin || CanEnable.get(reelSet3);
				disableSpin = disableSpin || CanEnable.get(reelSet4);
			}
		}
		if(!disableSpin)
		{
			spinButton.SetActive(false);
		}
	}
	/**
	 * The button is enabled only when every active reelset can be enabled.
	 */
	void EnableSpinButton()
	{
		boolean enableSpin = CanEnable.get(reelSet1);
		if(FeatureActive && MultiReelsets)
		{
			enableSpin = enableSpin && CanEnable.get(reelSet2);
			if(LinkedReelsets)
			{
				enableSpin = enableSpin && CanEnable.get(reelSet3);
				enableSpin = enableSpin && CanEnable.get(reelSet4);
			}
		}
		if(enableSpin)
		{
			spinButton.SetActive(true);
		}
	}
	void FadeOutPandaExplosion()
	{
		pandaLeftExplosion.FadeOut();
	}
	void FadeOutPandaExplosionRight()
	{
		pandaRightExplosion.FadeOut();
		pandaRightExplosion2.FadeOut();
	}
	CSEImage					pandaBagLeft,
								pandaBagRight2,
								pandaLeftExplosion,
								pandaRightExplosion,
								pandaRightExplosion2;
	CSELabel					pandaWildsLabel,
								pandaBonusLabel,
								pandaBonusSpins;
	int							dynamiteReels;
	CSEImage					cardFrameBack,
								cardFrameFront;
	boolean						canExplode;
	void SpinClick()
	{
		// Ignores the click while a feature or jackpot is pending, while the paytable is open, or
		// while the timer is off. It also ignores it during a targeted feature until
		// RemainingSpins has come down to TargetSpins.
		if(!GameTimer.IsEnabled() ||
			ActivateJackpot ||
			ActivateFeature ||
			ActivatePandamoneyium ||
			ActivateReelstrips ||
			PaytableDialog.IsEnabled() ||
			FeatureActive && TargetSpins > 0 && TargetSpins != RemainingSpins)
		{
			return;
		}
		boolean dr1 = false, dr2 = false, dr3 = false, dr4 = false;
		dynamiteReels = 0;	
		dr1 = DelaySpin(reelSet1, new CSEEvent() { public void Process(){ SpinReelset1(); } }, new CSEEvent() { public void Process(){ ConvertDynamiteNeighbours1(); } } );
		if(FeatureActive && MultiReelsets)
		{
			dr2 = DelaySpin(reelSet2, new CSEEvent() { public void Process(){ SpinReelset2(); } }, new CSEEvent() { public void Process(){ ConvertDynamiteNeighbours2(); } } );
			if(LinkedReelsets)
			{
				dr3 = DelaySpin(reelSet3, new CSEEvent() { public void Process(){ SpinReelset3(); } }, new CSEEvent() { public void Process(){ ConvertDynamiteNeighbours3(); } } );
				dr4 = DelaySpin(reelSet4, new CSEEvent() { public void Process(){ SpinReelset4(); } }, new CSEEvent() { public void Process(){ ConvertDynamiteNeighbours4(); } } );
			}
		}
		if(dynamiteReels == 4)
		{
			CSEAchievements.QueueAchievement(59);
		}
		// Snaps the animated win counters to their final values, so a click mid-count shows the
		// full win.
		WinningsCounter.SetCurrentValue(WinningsCounter.GetTargetValue());
		if(FeatureActive && MultiReelsets)
		{
			CSECounter counter = FeatureWins.get(reelSet1);
			counter.SetCurrentValue(counter.GetTargetValue());
			counter = FeatureWins.get(reelSet2);
			counter.SetCurrentValue(counter.GetTargetValue());
			if(LinkedReelsets)
			{
				counter = FeatureWins.get(reelSet3);
				counter.SetCurrentValue(counter.GetTargetValue());
				counter = FeatureWins.get(reelSet4);
				counter.SetCurrentValue(counter.GetTargetValue());
			}
		}
		// The round proceeds only when no reelset was held back. Otherwise only the spin button
		// state changes.
		if(!dr1 && !dr2 && !dr3 && !dr4)
		{
			SECore.DestroyGameWindow(FeatureTotalDialog);
			FeatureTotalDialog = null;
			
			
			// The end-of-feature check comes before RemainingSpins is decremented below, so the
			// last free game is played first. Reelstrips does not end while a respin is pending.
			if(FeatureActive && (int)RemainingSpins <= 0)
			{
				if(GameType == TGameType.kReelstrips && !respinReels)
				{
					spinButton.SetActive(false);
					DeactivateReelstripsFeature();
					return;
				}				
				else if(GameType == TGameType.kPandamoneyium)
				{
					spinButton.SetActive(false);
					DeactivatePandamoneyium();
					return;
				}
			}
			if(FeatureActive && GameType == TGameType.kReelstrips)
			{
				if(respinReels)
				{
					TriggerReelstrips();
					return;					
				}
				reelSet1.SetBouncebackSpeed(4); 
				reelSet1.SetSpinSpeed(54);
				// With RemainingSpins 3 and BonusWildSpins 3, the bag explodes once as play enters
				// the bonus-wild spins.
				if((int)RemainingSpins != 0 && (int)RemainingSpins == BonusWildSpins)
				{
					SESound.PlaySoundFX("sounds/wildpanda-demolition.ogg");
					pandaLeftExplosion = SECore.CREATE_GAME_WINDOW("pandaLeftExplosion", new CSEImage(CSETexture.Get("graphics/dynamite-anim.png"), 120, 107, false), true);
					pandaLeftExplosion.SetAutoDelete(true);
					pandaLeftExplosion.SetCurrentFrame((float)7);
					pandaLeftExplosion.SetAnimation(true, false, false);
					pandaLeftExplosion.SetOnAnimationEnd(new CSEEvent() { public void Process() { FadeOutPandaExplosion(); } } );
					pandaLeftExplosion.SetBounds(pandaBagLeft.GetWindowPos().x - 65, pandaBagLeft.GetWindowPos().y - 40, 256, 256);
					pandaBagLeft.Disable();
				}
				if(RemainingSpins <= BonusWildSpins)
				{
					pandaBagRight2.SetAnimation(true, false);
				}
				// With RemainingSpins 8, BonusWildSpins 3 and WildsPerSpin 5, the wilds label
				// shows (8-3)*5 = 25 and the bonus label shows 3*5 = 15.
				pandaWildsLabel.SetCaption((RemainingSpins > BonusWildSpins ? (RemainingSpins - BonusWildSpins) : 0) * (float)WildsPerSpin);
				pandaBonusLabel.SetCaption((RemainingSpins <= BonusWildSpins ? 5 * RemainingSpins : BonusWildSpins * 5));				
			}
			if(SECore.IsChild(NewHighScoreDialog))
			{
				NewHighScoreDialog.PopOut();
				NewHighScoreDialog.FadeBackground(0.5f, 1.0f);
				NewHighScoreDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_BottomToTop);
				NewHighScoreDialog.SetOnTransitionEnd(null);
				NewHighScoreDialog = null;
			}	
			else
			{
				NewHighScoreDialog = null;
			}
			if(!FeatureActive)
			{
				SESound.PlaySoundFX("sounds/buttonpress.ogg");
			}
			for(int i  = 0; i < 7; i ++)
			{
				SESound.StopMusic(WinMusic[i]);
			}
			SECore.DestroyGameWindow(gambleFireworks);
			gambleFireworks = null;
			SECore.DestroyGameWindow(rouletteFireworks);
			rouletteFireworks = null;
			SECore.DestroyGameWindow(blackjackFireworks);
			blackjackFireworks = null;
		
			if(!FeatureActive)
			{
				FreeGamesLabel.SetCaption("");
				WinningsCounter.SetCurrentValue(0);
				WinningsCounter.SetTargetValue(0);
				// Outside a feature, the previous round's winnings are banked into the score and
				// session totals only now, at the next spin, and then cleared.
				Score[CurrentPlayerID].value += Winnings.value;
				SessionWins[CurrentPlayerID] += Winnings.value;
				Winnings.value = 0;				
				reelSet1.SetSpinSpeed(reelSet1.GetVisibleSymbols() == 3 ? 54 : 40);
			}
			else
			{
				RemainingSpins --;
				if(TargetSpins > 0)
				{
					TargetSpins --;
				}
				// The label says free games while RemainingSpins is at least BonusWildSpins, and
				// bonus games once it falls below.
				FreeGamesLabel.SetCaption(((int)RemainingSpins) + " " + (GameType == TGameType.kPandamoneyium ? SECore.GET_STRING("pandamoneyiumGames") : (RemainingSpins >= BonusWildSpins ? SECore.GET_STRING("freeGames") : SECore.GET_STRING("bonusGames"))));
				if(GameType == TGameType.kReelstrips)
				{
					pandaBonusSpins.SetCaption(RemainingSpins <= BonusWildSpins ? RemainingSpins : BonusWildSpins);
				}
			}
			// Game data is saved before the bet is deducted below.
			SaveGameData(true, false);
			StopReelsets();
			if(!FeatureActive)
			{
				// If the bet drives the score negative, ten bets are borrowed from the bank. For
				// example, with a bet of 2 and a score of 1, the score becomes -1+20 = 19 and the
				// bank drops by 20.
				Score[CurrentPlayerID].value -= BetAmount[CurrentPlayerID];
				if(Score[CurrentPlayerID].value < 0)
				{				
					SESound.PlaySoundFX("sounds/borrowcash.ogg");
					Score[CurrentPlayerID].value += BetAmount[CurrentPlayerID] * 10;
					BankBalance[CurrentPlayerID] -= BetAmount[CurrentPlayerID] * 10;
				}
				SessionSpendings[CurrentPlayerID] += BetAmount[CurrentPlayerID];
				// CreditsSpent grows only while either MaxiCash mode is on for the player.
				if(playMaxiCash[CurrentPlayerID] || playMaxiCashOnline[CurrentPlayerID])
				{
					CreditsSpent += BetAmount[CurrentPlayerID];
				}
				ScoreLabel.SetCaption(Score[CurrentPlayerID].value);
			}
			if(!FeatureActive)
			{
				boolean found = false;
				// Outside a feature, reelSet1 is cut back to 13 symbols. Any symbols added beyond
				// that are removed, and the reels are re-randomized if any were.
				while(reelSet1.GetSymbolCount() > 13)
				{
					reelSet1.RemoveSymbol(reelSet1.GetSymbolCount() - 1);
					found = true;
				}
				if(found)
				{
					reelSet1.RandomizeReels();
				}
			}			
			if(!FeatureActive)
			{
				reelSet1.RandomizeReelsBack();
			}
			else if(GameType == TGameType.kPandamoneyium)
			{
				cardFrameFront.FadeOut();
				cardFrameBack.FadeIn(0.2f, false);
				cardFrameBack.SetCurrentFrame(cardFrameFront.GetCurrentFrame());
				cardFrameBack.SetAnimation(true, true, false);
				cardFrameBack.GetAnimation().SetFrameBlending(true, true);
				reelSet1.RandomizeReelsBack();
				if(MultiReelsets)
				{
					reelSet2.RandomizeReelsBack();
					if(LinkedReelsets)
					{
						reelSet3.RandomizeReelsBack();
						reelSet4.RandomizeReelsBack();
					}
				}
			}
			reelSet1.FullHighlight();
			reelSet1.DeleteAllOverlays();
			AddScatterUnderlays(reelSet1);
			AddWildcardOverlays(false, reelSet1);
			
			if(GameType == TGameType.kPandamoneyium && MultiReelsets)
			{
				reelSet2.FullHighlight();
				reelSet2.DeleteAllOverlays();
				AddScatterUnderlays(reelSet2);
				AddWildcardOverlays(false, reelSet2);
				if(LinkedReelsets)
				{
					reelSet3.FullHighlight();
					reelSet3.DeleteAllOverlays();
					AddScatterUnderlays(reelSet3);
					AddWildcardOverlays(false, reelSet3);
					reelSet4.FullHighlight();
					reelSet4.DeleteAllOverlays();
					AddScatterUnderlays(reelSet4);
					AddWildcardOverlays(false, reelSet4);
				}			
			}
			int i;
			
			
			// 25-line mode has 26 payline buttons. Every other line count uses the 50-button set.
			if(ActivePaylines[CurrentPlayerID] == 25)
			{
				for(i = 0; i < 26; i ++)
				{
					PaylineButtons[i].SetFlashing(false);
				}
			}
			else
			{
				for(i = 0; i < 50; i ++)
				{
					PaylineButtons50[i].SetFlashing(false);
				}
			}
			
			SpinReelsets();
			canExplode = true;
			AutoClick = false;			
			validPaylines.clear();
			GamesPlayed[CurrentPlayerID] ++;
			ExtraSpins = 0;
			if(!FeatureActive)
			{
				LastFeatureSpins[CurrentPlayerID] ++;
			}
			else
			{
				CurrentFeatureSpins ++;
			}
			DisableButtons();
			gambleButton.SetActive(false);
			rouletteButton.SetActive(false);
			blackjackButton.SetActive(false);
			// Ultra-fast mode ends the spin at once, except in Reelstrips.
			if(ultraFastMode[CurrentPlayerID] && GameType != TGameType.kReelstrips)
			{
				reelSet1.Terminate();
				if(MultiReelsets)
				{
					reelSet2.Terminate();
					if(LinkedReelsets)
					{
						reelSet3.Terminate();
						reelSet4.Terminate();
					}
				}
			}
		}
		else
		{
			DisableSpinButton();
		}
	}

	boolean GetSymbolPayout(int symbolID, int apparitions, FloatPtr winnings)
	{
		return GetSymbolPayout(symbolID, apparitions, winnings, true);
	}
	/**
	 * Symbol IDs above 12 are clamped to 12 and share its payouts. apparitions must be at least 1,
	 * because it indexes the payout table at apparitions-1. With divide true, the bet is split per
	 * payline: a bet of 25 over 25 lines is 1 per line, so a table value of 10 pays 10 times
	 * WinMultiplier.
	 */
	boolean GetSymbolPayout(int symbolID, int apparitions, FloatPtr winnings, boolean divide)
	{
		symbolID = Math.min(12, symbolID);
		float betAmount = BetAmount[CurrentPlayerID];
		if(divide)
		{
			betAmount /= (float)ActivePaylines[CurrentPlayerID];
		}
		winnings.value = WinMultiplier * betAmount * ItemSize.SymbolPayouts[ItemSize.PayLevel][symbolID][apparitions - 1];
		return winnings.value > 0;
	}
	boolean Symbol1Callback(int apparitions, FloatPtr winnings)
	{
		return GetSymbolPayout(0, apparitions, winnings);
	}
	boolean Symbol2Callback(int apparitions, FloatPtr winnings)
	{
		return GetSymbolPayout(1, apparitions, winnings);
	}
	boolean Symbol3Callback(int apparitions, FloatPtr winnings)
	{
		return GetSymbolPayout(2, apparitions, winnings);
	}
	boolean Symbol4Callback(int apparitions, FloatPtr winnings)
	{
		return GetSymbolPayout(3, apparitions, winnings);
	}
	boolean Symbol5Callback(int apparitions, FloatPtr winnings)
	{
		return GetSymbolPayout(4, apparitions, winnings);
	}
}
