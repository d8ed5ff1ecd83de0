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
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TRect;
import java.util.HashMap;
import java.util.Vector;

public class SlotsGame
{
	public static class AddWheelSparkle extends SECore.CSEEvent
	{

	    @Override
		public void Process()
		{
			m.mAddWheelSparkle();
		}

	}

	public enum TGameType
	{
	    kRegularGames, kReelstrips, kPandamoneyium
	}

	public static class UpdateFlipper extends SECore.CSEEvent
	{

	    @Override
		public void Process()
		{
			m.mUpdateFlipper();
		}

	}

	public static class UpdateSpeed extends SECore.CSEEvent
	{

	    @Override
		public void Process()
		{
			m.mUpdateSpeed();
		}

	}

	CSEReelSet reelSet1 = null;

	CSEImage betwinbal = null;
	CSEButton gambleButton = null;
	CSEButton rouletteButton = null;
	CSEButton autoplayButton = null;
	CSEButton blackjackButton = null;
	CSELabel BetLabel = null;
	CSELabel AchievementsLabel = null;
	CSECounter WinningsCounter = null;
	CSEImage FreeGamesBack = null;
	CSELabel FreeGamesLabel = null;
	CSELabel MultiplierLabel = null;

	CSECounter JackpotLabel = null;

	CSEImage jackpotCounterBack = null;

	CSEImage JackpotBack;

	CSEImage MultiplierBack;

	CSETimer GameTimer = null;

	CSEFont ArialMed;

	CSEFont VerdanaMed;

	CSEDialog WheelDialog;

	CSEImage Wheel;
	CSEImage gongRays;
	CSEImage pandaBagLeft;
	CSEImage pandaBagRight;
	CSEImage pandaBagRight2;

	CSEImage spinText;
	CSEImage spinFlipper;
	CSELabel pandaWildsLabel, pandaBonusLabel, pandaBonusSpins;
	int CurrentPlayerID = 0;

	long[] FeaturesPlayed = FULL_ZERO_LONG();

	long[] LastFeatureSpins = FULL_ZERO_LONG();

	long CurrentFeatureSpins;

	boolean AutoPlay = false;

	boolean AutoplayWasDown;
	boolean FeatureActive = false;
	boolean ActivateJackpot = false;

	boolean ActivatePandamoneyium = false;

	boolean ActivateReelstrips = false;
	TGameType GameType = TGameType.kRegularGames;

	float RemainingSpins = 0.0f;

	int WildsPerSpin = 5;

	int BonusWildSpins = 0;
	Vector<Integer> DynamiteReels = new Vector<Integer>();

	boolean MultiReelsets;
	boolean LinkedReelsets;
	SECore.FloatPtr Winnings = new SECore.FloatPtr(0f);

	float WinMultiplier = 1.0f;

	HashMap<CSEReelSet, Vector<Integer>> validPaylines;

	boolean respinReels;

	float PandaJackpot;

	float currentSpeed;

	float oldAngle, oldWheelAngle;
	TRect[] wheelRects;

	float[] flipperAngles;

	void InitializeReelstripsFeature()
	{
		betwinbal.SetGraphic(CSETexture.Get("graphics/gamebg-winbal.png"));

		BetLabel.Disable();
		AchievementsLabel.Disable();

		pandaBagLeft = SECore.CREATE_GAME_WINDOW("pandaBagLeft", new CSEImage(CSETexture.Get("graphics/pandacard.png"), 59, 69, false), true);
		pandaBagRight = SECore.CREATE_GAME_WINDOW("pandaBagRight", new CSEImage(CSETexture.Get("graphics/pandacard.png"), 59, 69, false), true);

		pandaBagRight2 = SECore.CREATE_GAME_WINDOW("pandaBagRight2", new CSEImage(CSETexture.Get("graphics/pandacard.png"), 59, 69, false), true);

		pandaBagRight.Flip_X();
		pandaBagRight2.Flip_X();

		pandaBagLeft.SetBounds(ItemSize.PANDA_BAG_LEFT.x1, ItemSize.PANDA_BAG_LEFT.y1, ItemSize.PANDA_BAG_LEFT.x2, ItemSize.PANDA_BAG_LEFT.y2);

		pandaBagRight.SetBounds(ItemSize.PANDA_BAG_RIGHT1.x1, ItemSize.PANDA_BAG_RIGHT1.y1, ItemSize.PANDA_BAG_RIGHT1.x2, ItemSize.PANDA_BAG_RIGHT1.y2);
		
		pandaBagRight2.SetBounds(ItemSize.PANDA_BAG_RIGHT2.x1, ItemSize.PANDA_BAG_RIGHT2.y1, ItemSize.PANDA_BAG_RIGHT2.x2, ItemSize.PANDA_BAG_RIGHT2.y2);

		pandaWildsLabel = SECore.CREATE_GAME_WINDOW("pandaWildsLabel", new CSELabel(), true);
		pandaWildsLabel.SetFont(ArialMed, ItemSize.PANDA_BAG_FONT);
		pandaWildsLabel.SetBounds(26, 81, 45, 43);
		pandaWildsLabel.SetAlignment(CSEFont.TextAlignment.kHAlignCenter.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
		pandaWildsLabel.SetDigitCount(0);
		// Shows the total wilds for the feature. Example: 7 spins at 11 wilds per spin shows 77.
		pandaWildsLabel.SetCaption(WildsPerSpin * RemainingSpins);
		pandaWildsLabel.SetColor(1.0f, 0.3725f, 0.1607f, 0.0117f);
		pandaWildsLabel.SetShadow(true, 1.0f, 0.5f);

		pandaBagLeft.AdoptChild(pandaWildsLabel);

		CSEImage leftText = new CSEImage(CSETexture.Get("graphics/goldword-wilds.png"));
		SECore.AdoptChild(leftText);
		leftText.SetBounds(0, 117, 100, 30);
		pandaBagLeft.AdoptChild(leftText);

		pandaBonusLabel = SECore.CREATE_GAME_WINDOW("pandaBonusLabel", new CSELabel(), true);
		pandaBonusLabel.SetFont(ArialMed, ItemSize.PANDA_BAG_FONT);
		pandaBonusLabel.SetBounds(54, 81, 45, 43);
		pandaBonusLabel.SetAlignment(CSEFont.TextAlignment.kHAlignCenter.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
		pandaBonusLabel.SetDigitCount(0);
		pandaBonusLabel.SetCaption(0.0f);
		pandaBonusLabel.SetColor(1.0f, 0.3725f, 0.1607f, 0.0117f);
		pandaBonusLabel.SetShadow(true, 1.0f, 0.5f);

		pandaBagRight.AdoptChild(pandaBonusLabel);

		CSEImage rightText1 = new CSEImage(CSETexture.Get("graphics/goldword-bonus.png"));
		SECore.AdoptChild(rightText1);
		rightText1.SetBounds(27, 57, 100, 30);
		pandaBagRight.AdoptChild(rightText1);

		CSEImage rightText2 = new CSEImage(CSETexture.Get("graphics/goldword-wilds.png"));
		SECore.AdoptChild(rightText2);
		rightText2.SetBounds(25, 117, 100, 30);
		pandaBagRight.AdoptChild(rightText2);
		
		pandaBonusSpins = SECore.CREATE_GAME_WINDOW("pandaBonusSpins", new CSELabel(), true);
		pandaBonusSpins.SetFont(ArialMed, ItemSize.PANDA_BAG_FONT);
		pandaBonusSpins.SetBounds(54, 81, 45, 43);
		pandaBonusSpins.SetAlignment(CSEFont.TextAlignment.kHAlignCenter.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
		pandaBonusSpins.SetDigitCount(0);
		pandaBonusSpins.SetCaption(0.0f);
		pandaBonusSpins.SetColor(1.0f, 0.3725f, 0.1607f, 0.0117f);
		pandaBonusSpins.SetShadow(true, 1.0f, 0.5f);
		
		pandaBagRight2.AdoptChild(pandaBonusSpins);
		
		
		CSEImage rightText1b = new CSEImage(CSETexture.Get("graphics/goldword-bonus.png"));
		SECore.AdoptChild(rightText1b);
		rightText1b.SetBounds(27, 57, 100, 30);
		pandaBagRight2.AdoptChild(rightText1b);

		CSEImage rightText2b = new CSEImage(CSETexture.Get("graphics/goldword-spins.png"));
		SECore.AdoptChild(rightText2b);
		rightText2b.SetBounds(25, 117, 100, 30);
		pandaBagRight2.AdoptChild(rightText2b);
		
		SESound.StopAllMusic();
		SESound.PlayMusic((int) SECore.RANDOM(2) == 0 ? "music/feature1.ogg" : "music/feature2.ogg");

		GameTimer.Disable();
		jackpotCounterBack.Disable();
		LastFeatureSpins[CurrentPlayerID] = 0;
		CurrentFeatureSpins = 0;
		AutoplayWasDown = AutoPlay;

		// The jackpot grows by the pay level's factor times the current winnings and is capped at
		// MaxJackpot.
		PandaJackpot += ItemSize.JackpotFactor[ItemSize.PayLevel] * (Winnings.value);
		PandaJackpot = Math.min(ItemSize.MaxJackpot, PandaJackpot);

		SESound.PlaySoundFX("sounds/bell.ogg");
		FeaturesPlayed[CurrentPlayerID] += 1;

		MultiplierBack = SECore.CREATE_GAME_WINDOW("MultiplierBack", new CSEImage(CSETexture.Get("graphics/gamebg-labelback.png")), true);

		
		MultiplierBack.SetBounds(ItemSize.MultiplierRect.x1, ItemSize.MultiplierRect.y1, ItemSize.MultiplierRect.x2, ItemSize.MultiplierRect.y2);

		WinMultiplier = 3.0f;

		MultiplierLabel = new CSELabel();
		MultiplierLabel.SetCaption(SECore.GET_STRING("wins") + " " + WinMultiplier);

		MultiplierLabel.SetFont(VerdanaMed, 28);
		MultiplierLabel.SetBounds(ItemSize.MultiplierRect.x1, ItemSize.MultiplierRect.y1, ItemSize.MultiplierRect.x2, ItemSize.MultiplierRect.y2);
		MultiplierLabel.SetAlignment(CSEFont.TextAlignment.kHAlignCenter.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
		SECore.AdoptChild(MultiplierLabel, false);

		JackpotBack = SECore.CREATE_GAME_WINDOW("JackpotBack", new CSEImage(CSETexture.Get("graphics/gamebg-jackpotlabel.png")), true);
		JackpotBack.SetBounds(831, 0, 189, 87);

		JackpotLabel = new CSECounter();
		JackpotLabel.SetFont(VerdanaMed);
		JackpotLabel.SetFontSize(26);
		JackpotLabel.SetBounds(848, 33, 156, 33);
		JackpotLabel.SetAlignment(CSEFont.TextAlignment.kHAlignCenter.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());

		SECore.AdoptChild(JackpotLabel, true);
		// The counter starts up to 100 below the target, never below 0, so it visibly counts up to
		// the jackpot.
		JackpotLabel.SetCurrentValue(Math.max(0, PandaJackpot - (100.0f)));
		JackpotLabel.SetTargetValue(PandaJackpot, 0.2f);

		rouletteButton.SetActive(false);
		gambleButton.SetActive(false);
		blackjackButton.SetActive(false);

		FreeGamesLabel.SetCaption(((int) RemainingSpins) + " " + SECore.GET_STRING("freeGames"));
		FreeGamesLabel.SetFont(VerdanaMed, 28);

		FreeGamesBack.Enable();
		FreeGamesBack.BringToFront();

		WinningsCounter.SetTargetValue(WinningsCounter.GetTargetValue(), 25);

		// Forces autoplay on for the feature. AutoplayWasDown keeps the earlier state so it can be
		// restored afterwards.
		if (!AutoPlay)
		{
			AutoplayClick();
			autoplayButton.SetNormalID(0);
			autoplayButton.SetMouseoverID(0);
		}

		FeatureActive = true;
		GameType = TGameType.kReelstrips;
		respinReels = false;

		BonusWildSpins = 0;

		// Symbol 5 is barred from the first reel and limited on the last reel to the pay level's
		// MaxScatters.
		reelSet1.SetSymbolMaxShows(5, 0);
		reelSet1.SetSymbolMaxShows(5, reelSet1.GetReelCount() - 1, ItemSize.MaxScatters[ItemSize.PayLevel]);

		// Overlays from the earlier game are cleared before the reels are randomized and the
		// feature's scatter and wild overlays are added.
		reelSet1.DeleteAllOverlays();
		reelSet1.RandomizeReels();

		AddScatterUnderlays(reelSet1);
		AddWildcardOverlays(false, reelSet1);
		// Paylines left over from the previous spin are dropped before the feature begins.
		validPaylines.clear();
		StartReelstripsFeature();
	}

	void mAddWheelSparkle()
	{
		// Gives roughly a 1 in 100 chance of a sparkle on each call.
		if ((int) SECore.RANDOM(100) == 0)
		{
			CSEFireworks sparkle = new CSEFireworks();
			WheelDialog.AdoptChild(sparkle);
			int id = (int) SECore.RANDOM(3);
			// The x2 and y2 values of each rect are used as the random extent added to the x1 and
			// y1 origin. The index is 0..2, so wheelRects needs at least three entries.
			CSEEmitter emitter = sparkle.GenerateStar(wheelRects[id].x1 + SECore.RANDOM(wheelRects[id].x2), wheelRects[id].y1 + SECore.RANDOM(wheelRects[id].y2), 15.0f, CSETexture.Get("graphics/star3.png"));
			emitter.SetParticleLifetime(1500.0f);
			emitter.SetParticleLifetimeVariation(25.0f);
			emitter.SetParticleSizeIncrease(1.25f);
			emitter.SetParticleSpin(2);
			emitter.SetSingleShot(true);
		}
	}

	void PlayWheelSound()
	{
		float newAngle = Wheel.GetCurrentAngle();
		// A sound plays each time the angle crosses into a new 45 degree band.
		if ((int)(oldAngle / 45) != (int)(newAngle / 45))
		{
			SESound.PlaySoundFX("sounds/wheel.ogg");
		}
		oldAngle = newAngle;
	}

	void AwardWheelBonus()
	{

		SESound.PlaySoundFX("sounds/pandawheel-result.ogg");

		// Stops the flipper updates before the result is processed so the flipper no longer
		// follows the wheel.
		SECore.UnregisterGlobalEvent(new SECore.FncPointer<UpdateFlipper>()
		{
		}.GetInstance());
		Wheel.SetOnPaint(null);

		// the wheel has 12 segments of 30 degrees each
		int bonusID = (-(int) ((Wheel.GetCurrentAngle()) / 30)) % 12;
		if (currentSpeed < 0)
		{
			// A negative speed can leave the modulo result negative, so it is shifted back into
			// 0..11; with a positive speed the value is used as computed.
			bonusID = (bonusID + 12) % 12;
		}

		switch (bonusID)
		{
		case 0:
			RemainingSpins = 15.0f;
			ActivatePandamoneyium = true;
			MultiReelsets = false;
			LinkedReelsets = false;
			DynamiteReels.clear();
			DynamiteReels.add(1);
			DynamiteReels.add(2);
			DynamiteReels.add(3);

			break;
		case 1:
			ActivateReelstrips = true;

			RemainingSpins = 5.0f;
			WildsPerSpin = 10;
			break;
		case 2:
			ActivateReelstrips = true;

			RemainingSpins = 7.0f;
			WildsPerSpin = 11;
			break;
		case 3:
			CSEAchievements.QueueAchievement(58);

			RemainingSpins = 16.0f;
			ActivatePandamoneyium = true;
			MultiReelsets = true;
			LinkedReelsets = true;
			DynamiteReels.clear();
			DynamiteReels.add(1);
			DynamiteReels.add(2);
			DynamiteReels.add(3);
			DynamiteReels.add(4);
			break;
		case 4:
			CSEAchievements.QueueAchievement(58);

			RemainingSpins = 20.0f;
			ActivatePandamoneyium = true;
			MultiReelsets = true;
			LinkedReelsets = true;

			DynamiteReels.clear();
			DynamiteReels.add(2);
			DynamiteReels.add(3);
			DynamiteReels.add(4);
			break;
		case 5:
			ActivateJackpot = true;
			break;
		case 6:
			ActivateReelstrips = true;
			RemainingSpins = 8.0f;
			WildsPerSpin = 11;
			break;
		case 7:
			RemainingSpins = 25.0f;
			ActivatePandamoneyium = true;
			MultiReelsets = false;
			LinkedReelsets = false;
			DynamiteReels.clear();
			DynamiteReels.add(1);
			DynamiteReels.add(2);
			DynamiteReels.add(3);
			DynamiteReels.add(4);
			break;
		case 8:
			ActivateReelstrips = true;

			RemainingSpins = 11.0f;
			WildsPerSpin = 9;
			break;
		case 9:
			ActivateReelstrips = true;
			RemainingSpins = 12.0f;
			WildsPerSpin = 10;
			break;
		case 10:
			CSEAchievements.QueueAchievement(57);

			RemainingSpins = 16.0f;
			ActivatePandamoneyium = true;
			MultiReelsets = true;
			LinkedReelsets = false;
			DynamiteReels.clear();
			DynamiteReels.add(1);
			DynamiteReels.add(2);
			DynamiteReels.add(3);
			break;
		case 11:
			ActivateReelstrips = true;

			RemainingSpins = 5.0f;
			WildsPerSpin = 7;
			break;
		}

		// Leaves the result on screen for 2 seconds before the timer event starts the chosen
		// feature.
		WheelDialog.SetAutoExpireInterval(2000);
		WheelDialog.SetOnTimerExpire(new SECore.CSEEvent()
		{

			@Override
			public void Process()
			{
				ActivateTimer();
			}

		});

		// Sparkles are stopped last, once the award and the timer have been set up.
		SECore.UnregisterGlobalEvent(new SECore.FncPointer<AddWheelSparkle>()
		{
		}.GetInstance());
	}

	void mUpdateSpeed()
	{
		int sign = (currentSpeed > 0) ? 1 : -1;
		// The speed decays by 15% on each call, so it reaches the 0.3 cutoff after a bounded
		// number of reschedules.
		currentSpeed *= 0.85f;
		float currentAngle = Wheel.GetCurrentAngle();

		// Above the cutoff the wheel keeps turning and this handler re-registers itself as a
		// one-shot event.
		if (Math.abs(currentSpeed) > 0.3f)
		{
			Wheel.SetRotation(currentAngle, currentAngle + sign, -sign * currentSpeed);
			// A fast wheel waits 250 to 749 ms before the next slowdown step, and a slower one
			// waits 200 to 549 ms.
			if (Math.abs(currentSpeed) > 2.0f)
			{
				SECore.RegisterGlobalEvent(new SECore.FncPointer<UpdateSpeed>()
				{
				}.GetInstance(), (int) SECore.RANDOM(500.0f) + 250, false);
			}
			else
			{
				SECore.RegisterGlobalEvent(new SECore.FncPointer<UpdateSpeed>()
				{
				}.GetInstance(), (int) SECore.RANDOM(350.0f) + 200, false);
			}
		}
		else
		{
			// slow enough: settle on the next segment boundary and award the bonus there
			currentSpeed = sign * 0.3f;
			// Rounds the current angle to a multiple of 30 one segment further in the spin
			// direction, so the wheel stops exactly on a segment edge. Example: 95 degrees with
			// sign 1 targets 60.
			Wheel.SetRotation(currentAngle, ((int) (currentAngle / 30) - sign) * 30.0f, sign * currentSpeed);
			Wheel.SetOnTransformationEnd(new SECore.CSEEvent()
			{

				@Override
				public void Process()
				{
					// The bonus is read only once the final rotation has finished, so the angle
					// used is the settled one.
					AwardWheelBonus();
				}

			});
		}
	}

	void mUpdateFlipper()
	{
		float cAngle = Math.abs(Wheel.GetCurrentAngle());
		float fullangle = cAngle;

		// position within the current 30 degree segment, split into steps of 3 degrees
		cAngle = (SECore.FMOD(SECore.FMOD(cAngle, 360.0f), 30.0f));
		// Each 3 degree step indexes flipperAngles, and the fraction blends toward the next entry,
		// so the array needs at least 11 entries for ids 0..10. Example: 16.5 degrees gives id
		// 5.5, halfway between entries 5 and 6.
		float id = cAngle / 3.0f;
		int intID = (int) id;
		float factor = id - intID;
		float angle = flipperAngles[intID] + (flipperAngles[intID + 1] - flipperAngles[intID]) * factor;

		if (currentSpeed < 0)
		{
			spinFlipper.SetRotation(angle, angle, 0);
		}
		else
		{
			spinFlipper.SetRotation(-angle, -angle, 0);
		}
		// A jump of more than one segment since the last frame always plays the click, because the
		// in-segment comparison below could miss it.
		if ((fullangle - oldWheelAngle) > 30.0f)
		{
			SESound.PlaySoundFX("sounds/pandawheel-flipper.ogg");
		}
		else
		{
			oldWheelAngle = SECore.FMOD(oldWheelAngle, 360.0f);
			oldWheelAngle = SECore.FMOD(oldWheelAngle, 30.0f);
			// Clicks when the flipper passes 20 degrees inside a segment, or when the position
			// wrapped past the boundary into a new segment since the last frame.
			if (oldWheelAngle <= 20.0f && ((cAngle > 20.0f) || (cAngle < 20.0f && cAngle < oldWheelAngle)))
			{
				SESound.PlaySoundFX("sounds/pandawheel-flipper.ogg");
			}
		}

		oldWheelAngle = fullangle;
	}

	void ShowFlipper()
	{
		spinText.Disable();
		gongRays.Disable();
		spinFlipper.Enable();
		SESound.PlaySoundFX("sounds/gong-animate.ogg");

		SECore.RegisterGlobalEvent(new SECore.FncPointer<UpdateFlipper>()
		{
		}.GetInstance(), SECore.FRAME_DELAY, true);
		// Starting at 30 gives the first frame a full-segment reference, so the wrap test does not
		// click on an unmoved wheel.
		oldWheelAngle = 30.0f;
	}
}
