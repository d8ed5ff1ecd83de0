package com.zalravik.MysticPanda;

import com.zalravik.SpinEngine.CSEAchievements;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TPoint;
import java.util.HashMap;
import java.util.Vector;

public class SlotsGame
{
	public enum TGameType
	{
		kRegularGames,
		kReelstrips,
		kPandamoneyium
	}

	/**
	 * Symbol index 5 is the scatter; the paytable flag is passed so that previewing payouts does
	 * not count as a real win.
	 */
	boolean Symbol6Callback(int Apparitions, SECore.FloatPtr Winnings)
	{
		return GetSymbolPayout(5,Apparitions,Winnings,PaytableDialog.IsEnabled());
	}

	boolean Symbol6FeatureCallback(int Apparitions, SECore.FloatPtr Winnings)
	{
		if (PaytableDialog.IsEnabled())
		{
			return Apparitions >= 3;
		}
		else
		{
			// During play a seven-reel layout needs four scatters to trigger the feature, but
			// three still count as a scatter win. While the paytable is open, only the count is
			// checked and nothing is triggered.
			if (Apparitions >= (reelCount[CurrentPlayerID] == 7 ? 4 : 3))
			{
				// A retrigger during an active feature pays nothing here; the scatter bonus in
				// PaylineCheck handles it instead.
				if (FeatureActive) return false;
				ActivateFeature = true;
			}
			// Any scatter evaluation outside the paytable clears a pending spin target.
			TargetSpins = -1;
			return Apparitions >= 3;
		}
	}

	boolean Symbol7Callback(int Apparitions, SECore.FloatPtr Winnings)
	{
		return GetSymbolPayout(6,Apparitions,Winnings);
	}

	boolean Symbol8Callback(int Apparitions, SECore.FloatPtr Winnings)
	{
		return GetSymbolPayout(7,Apparitions,Winnings);
	}

	boolean Symbol9Callback(int Apparitions, SECore.FloatPtr Winnings)
	{
		return GetSymbolPayout(8,Apparitions,Winnings);
	}

	boolean Symbol10Callback(int Apparitions, SECore.FloatPtr Winnings)
	{
		return GetSymbolPayout(9,Apparitions,Winnings);
	}

	boolean Symbol11Callback(int Apparitions, SECore.FloatPtr Winnings)
	{
		return GetSymbolPayout(10,Apparitions,Winnings);
	}

	boolean Symbol12Callback(int Apparitions, SECore.FloatPtr Winnings)
	{
		return GetSymbolPayout(11,Apparitions,Winnings);
	}

	boolean Symbol13Callback(int Apparitions, SECore.FloatPtr Winnings)
	{
		return GetSymbolPayout(12,Apparitions,Winnings);
	}

	boolean MultiReelsets;

	CSEButton spinButton = null;
	CSEButton gambleButton = null;
	CSEButton rouletteButton = null;
	CSEButton blackjackButton = null;
	CSECounter WinningsCounter = null;
	HashMap<CSEReelSet,CSECounter> FeatureWins = new HashMap<CSEReelSet,CSECounter>();
	CSEDialog PaytableDialog = null;
	CSELabel FreeGamesLabel = null;

	int CurrentPlayerID = 0;
	boolean[] ultraFastMode = FULL_FALSE();
	boolean[] playWinMusic = FULL_TRUE();
	boolean[] winCounterOn = FULL_TRUE();
	int[] reelCount = { 5,5,5,5,5,5,5,5,5,5 };
	int[] ActivePaylines = { 25,25,25,25,25,25,25,25,25,25 };
	long[] GamesPlayed = FULL_ZERO_LONG();
	float[] LargestWin = FULL_ZERO();
	float[] LargestFeatureWin = FULL_ZERO();
	boolean AutoPlay = false;
	boolean FeatureActive = false;
	HashMap<CSEReelSet,Boolean> CanEnable = new HashMap<CSEReelSet,Boolean>();
	HashMap<CSEReelSet,Boolean> CanStop = new HashMap<CSEReelSet,Boolean>();
	boolean ActivateFeature = false;
	TGameType GameType = TGameType.kRegularGames;
	float RemainingSpins = 0;
	int TargetSpins = -1;
	int ExtraSpins = 0;
	int BonusWildSpins = 0;
	boolean PlayBell = true;
	boolean MysticSpins = false;
	SECore.FloatPtr Winnings = new SECore.FloatPtr(0);

	CSEImage cardFrameBack;
	CSEImage cardFrameFront;
	CSEImage pandaRightExplosion;
	CSEImage pandaRightExplosion2;
	CSEImage pandaBagRight;
	CSEImage pandaBagRight2;
	CSELabel pandaBonusLabel;
	CSELabel pandaBonusSpins;

	HashMap<CSEReelSet,Vector<Integer>> validPaylines;
	HashMap<CSEReelSet,Integer> currentPayline;
	long paylineFlashTime;

	/**
	 * Runs after a reel set stops. It re-enables spinning, totals line and scatter wins, grants
	 * extra feature spins, updates achievements and counters, and starts the win highlights.
	 */
	void PaylineCheck(CSEReelSet rs)
	{
		// The card frame is only swapped while the back frame is fully shown, so it changes once
		// per reveal.
		if (FeatureActive && GameType == TGameType.kPandamoneyium && cardFrameBack.GetAlpha() == 1.0f)
		{
			cardFrameBack.FadeOut(0.1f);
			cardFrameFront.FadeIn(0.2f);
			cardFrameFront.SetCurrentFrame((float)SECore.RANDOM(10));
		}

		spinButton.SetGraphic(CSETexture.Get("graphics/buttons-spin.png"));
		spinButton.GetImageSet().SetPatternHeight(34);
		spinButton.GetImageSet().SetPatternWidth(0);
		CanEnable.put(rs,true);
		CanStop.put(rs,false);
		EnableSpinButton();
		if (FeatureActive && GameType == TGameType.kReelstrips)
		{
			// Reelstrips feature spins alternate with respins, so the explosion below only plays
			// on the second spin of the pair after the last spin.
			respinReels = !respinReels;
			if ((int)RemainingSpins == 0 && !respinReels)
			{
				SESound.PlaySoundFX("sounds/wildpanda-demolition.ogg");
				pandaRightExplosion = SECore.CREATE_GAME_WINDOW("pandaRightExplosion",new CSEImage(CSETexture.Get("graphics/dynamite-anim.png"),120,107,false),true);
				pandaRightExplosion.SetAutoDelete(true);
				pandaRightExplosion.SetCurrentFrame(7);
				pandaRightExplosion.SetAnimation(true,false,false);
				pandaRightExplosion.SetOnAnimationEnd(new SECore.CSEEvent() {
					@Override
					public void Process() {
						FadeOutPandaExplosionRight();
					}
				});
				pandaRightExplosion.SetBounds(pandaBagRight.GetWindowPos().x-65,pandaBagRight.GetWindowPos().y-40,256,256);

				pandaBagRight.Disable();

				pandaRightExplosion2 = SECore.CREATE_GAME_WINDOW("pandaRightExplosion2",new CSEImage(CSETexture.Get("graphics/dynamite-anim.png"),120,107,false),true);
				pandaRightExplosion2.SetAutoDelete(true);
				pandaRightExplosion2.SetCurrentFrame(7);
				pandaRightExplosion2.SetAnimation(true,false,false);
				pandaRightExplosion2.SetBounds(pandaBagRight2.GetWindowPos().x-65,pandaBagRight2.GetWindowPos().y-40,256,256);

				pandaBagRight2.Disable();
			}
		}

		float CurrentWinnings = 0;
		CSEReelSet.PaylineInfo info;
		Vector<Integer> paylines = new Vector<Integer>();
		for (int i = 0; i < rs.GetPaylineCount(); ++i)
		{
			// The loop stops at the first missing payline; an inactive payline also stops it, but
			// only during Pandamoneyium mystic spins, so later lines add nothing to the win.
			if ((info = rs.GetPaylineInfo(i)) == null || !info.Active && MysticSpins && GameType == TGameType.kPandamoneyium) break;
			CurrentWinnings += info.PayAmount;
			if (info.PayAmount > 0)
			{
				paylines.add(i);
			}
		}
		validPaylines.put(rs,paylines);
		// Symbol 5 is the scatter, so its pay is added apart from the payline totals.
		CurrentWinnings += rs.GetSymbolPayInfo(5);

		int ScatterCount = 0;
		for (int i = 0; i < rs.GetReelCount(); ++i)
		{
			for (int j = 0; j < rs.GetVisibleSymbols(i); ++j)
			{
				if (rs.GetSymbolID(i,j) == 5)
				{
					++ScatterCount;
				}
			}
		}
		if (ScatterCount != 0 && FeatureActive)
		{
			// This local shadows the field of the same name; the field keeps the running total
			// shown in the label.
			int ExtraSpins = 0;
			if (GameType == TGameType.kReelstrips)
			{
				ExtraSpins = 1;
			}
			else if (ScatterCount > (reelCount[CurrentPlayerID] == 7 ? 3 : 2))
			{
                // The bonus table is indexed from 3 scatters upward, so 3 scatters read column 0
                // and 4 read column 1.
                ExtraSpins = ItemSize.scatterBonus[ItemSize.PayLevel][ScatterCount-3];
			}
			if (ExtraSpins != 0)
			{
				// Extra spins stack on a pending target when one is set, otherwise on the
				// remaining count; with TargetSpins at -1, RemainingSpins 4 and ExtraSpins 2, the
				// new target is 6.
				TargetSpins = (int)((TargetSpins > 0 ? TargetSpins : RemainingSpins) + ExtraSpins);
				this.ExtraSpins += ExtraSpins;
				PlayBell = true;
				CSEAchievements.QueueAchievement(39);
				FreeGamesLabel.SetCaption(this.ExtraSpins+" extra spins awarded");
				if (GameType == TGameType.kReelstrips)
				{
					++BonusWildSpins;
					// The bonus shows five per wild spin, capped by the target: with TargetSpins 2
					// and BonusWildSpins 3, it shows 10 and 2.
					pandaBonusLabel.SetCaption((TargetSpins < BonusWildSpins ? TargetSpins*5 : BonusWildSpins*5));
					pandaBonusSpins.SetCaption((TargetSpins < BonusWildSpins ? TargetSpins : BonusWildSpins));
				}
			}
		}
		
		
		if (FeatureActive)
		{
            // A share of each feature win feeds the jackpot, which is capped at
            // ItemSize.MaxJackpot.
            PandaJackpot += ItemSize.JackpotFactor[ItemSize.PayLevel]*CurrentWinnings;
            PandaJackpot = Math.min(ItemSize.MaxJackpot,PandaJackpot);
			Winnings.value += CurrentWinnings;
			LargestFeatureWin[CurrentPlayerID] = Math.max(LargestFeatureWin[CurrentPlayerID],Winnings.value);
		}
		else 
		{
			// This winning streak only counts outside the feature; any base-game spin that pays
			// nothing resets it to zero.
			if (CurrentWinnings > 0)
			{
				++winingSpins;
			}
			else
			{
				winingSpins = 0;
			}

			if (winingSpins >= 5)
			{
				CSEAchievements.QueueAchievement(53);
			}
			if (winingSpins >= 10)
			{
				CSEAchievements.QueueAchievement(54);
			}
			if (winingSpins >= 15)
			{
				CSEAchievements.QueueAchievement(55);
			}
			if (winingSpins >= 20)
			{
				CSEAchievements.QueueAchievement(56);
			}
			Winnings.value += CurrentWinnings;
			LargestWin[CurrentPlayerID] = Math.max(LargestWin[CurrentPlayerID],Winnings.value);
		}

		CSEAchievements.SetReelset(rs);
		CSEAchievements.CheckAchievements();

		// Thresholds are checked on the running Winnings total, so one large balance can queue
		// several of these achievements at once.
		if (Winnings.value >= 10000)
		{
			CSEAchievements.QueueAchievement(26);
		}
		if (Winnings.value >= 50000)
		{
			CSEAchievements.QueueAchievement(27);
		}
		if (Winnings.value >= 75000)
		{
			CSEAchievements.QueueAchievement(28);
		}
		if (Winnings.value >= 100000)
		{
			CSEAchievements.QueueAchievement(29);
		}
		if (Winnings.value >= 250000)
		{
			CSEAchievements.QueueAchievement(30);
		}
		if (Winnings.value >= 500000)
		{
			CSEAchievements.QueueAchievement(31);
		}
		if (Winnings.value >= 1000000)
		{
			CSEAchievements.QueueAchievement(32);
		}
		if (Winnings.value >= 1500000)
		{
			CSEAchievements.QueueAchievement(33);
		}
		if (Winnings.value >= 2000000)
		{
			CSEAchievements.QueueAchievement(34);
		}
		if (Winnings.value >= 5000000)
		{
			CSEAchievements.QueueAchievement(35);
		}
		if (Winnings.value >= 10000000)
		{
			CSEAchievements.QueueAchievement(36);
		}
		if (Winnings.value >= 2500000)
		{
			CSEAchievements.QueueAchievement(37);
		}

		if (GamesPlayed[CurrentPlayerID] >= 1000)
		{
			CSEAchievements.QueueAchievement(40);
		}
		if (GamesPlayed[CurrentPlayerID] >= 2500)
		{
			CSEAchievements.QueueAchievement(41);
		}
		if (GamesPlayed[CurrentPlayerID] >= 5000)
		{
			CSEAchievements.QueueAchievement(42);
		}
		if (GamesPlayed[CurrentPlayerID] >= 10000)
		{
			CSEAchievements.QueueAchievement(43);
		}
		if (GamesPlayed[CurrentPlayerID] >= 20000)
		{
			CSEAchievements.QueueAchievement(44);
		}
		if (GamesPlayed[CurrentPlayerID] >= 50000)
		{
			CSEAchievements.QueueAchievement(45);
		}

		if (winCounterOn[CurrentPlayerID])
		{
			WinningsCounter.SetTargetValue(Winnings.value);
		}
		else
		{
			WinningsCounter.SetCurrentValue(Winnings.value);
		}
		// With several reel sets each has its own feature counter, keyed by reel set, so
		// FeatureWins must hold an entry for rs.
		if (FeatureActive && MultiReelsets)
		{
			if (winCounterOn[CurrentPlayerID])
			{
				FeatureWins.get(rs).SetTargetValue(FeatureWins.get(rs).GetTargetValue()+CurrentWinnings,0.3f);
			}
			else
			{
				FeatureWins.get(rs).SetCurrentValue(FeatureWins.get(rs).GetTargetValue()+CurrentWinnings);
			}
		}

		if (Winnings.value > 0 && !FeatureActive)
		{
			gambleButton.SetActive();
			rouletteButton.SetActive();
			blackjackButton.SetActive();
			HighlightGamble();
			HighlightRoulette();
			HighlightBlackjack();
		}

		if (paylines.size() != 0)
		{
			paylineFlashTime = TPlatform.GetInstance().Timer();
			currentPayline.put(rs,0);
			rs.AnimatePayline(paylines.get(0));

			// With 25 lines active the 25-line button row flashes; any other count uses the
			// 50-line row.
			if (ActivePaylines[CurrentPlayerID] == 25)
			{
				PaylineButtons[paylines.get(0)].SetFlashing(true);
			}
			else
			{
				PaylineButtons50[paylines.get(0)].SetFlashing(true);
			}
			DeleteWildcardOverlays(rs);
			AddWildcardOverlays(true,rs);
        }
		boolean somethingChanged = false;
		for (int i = 0; i < rs.GetReelCount(); ++i)
		{
			for (int j = 0; j < rs.GetVisibleSymbols(i); ++j)
			{
				switch (rs.GetSymbolID(i,j))
				{
					case 5: // scatter
						// The overlay on a scatter cell only animates when the engine marks that
						// cell as animated; otherwise its speed is set to 0.
						for (int k = 0; k < rs.GetOverlayCount(); ++k)
						{
							TPoint pos = new TPoint();
							rs.GetOverlayLocation(k,pos);
							if (pos.x == i && pos.y == j)
							{
								rs.SetOverlayAnimationSpeed(k,rs.IsReelItemAnimated(i,j) ? 0.17f : 0);
							}
						}
						if (rs.IsReelItemAnimated(i,j))
						{
							rs.HighlightSymbol(i,j);
							somethingChanged = true;
						}

						// In normal-speed autoplay the scatter animation plays once, so autoplay
						// does not wait on a looping animation.
						if (!ultraFastMode[CurrentPlayerID] && AutoPlay)
						{
							rs.SetAnimationLoop(i, j, false);
						}
						break;
					
				}
			}
		}

		// When no payline paid and no scatter was highlighted, the whole reel set is lit again so
		// no cell stays dimmed.
		if (!somethingChanged && paylines.size() == 0)
		{
			rs.FullHighlight();
		}

		if (!FeatureActive && playWinMusic[CurrentPlayerID] && Winnings.value > 0)
		{
			// One of 7 win tracks is picked at random, so WinMusic must hold at least 7 entries.
			SESound.PlayMusic(WinMusic[(int)SECore.RANDOM(7)]);
		}
	}

	String[] WinMusic;
	float PandaJackpot;
	int winingSpins;

	CSEImage[] PaylineButtons;
	CSEImage[] PaylineButtons50;

	boolean respinReels;

}
