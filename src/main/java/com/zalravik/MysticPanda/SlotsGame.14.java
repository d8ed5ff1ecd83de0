package com.zalravik.MysticPanda;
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
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TVec2;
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
	
	CSETimer GameTimer = null;
	
	CSEImage Wheel;
	CSEImage CounterBack;
	CSEImage ScrollBack;
	CSEImage MultiplierBack;
	CSEImage JackpotBack;
	CSEImage FreeGamesBack = null;
	CSEImage spinText;
	CSEImage gongRays;

	CSEImage pandaCardBig;
	
	CSEImage spinFlipper;

	CSEReelSet reelSet1 = null;
	CSEReelSet reelSet2 = null;
	CSEReelSet reelSet3 = null;
	CSEReelSet reelSet4 = null;

	CSEButton spinButton = null;
	CSEButton gambleButton = null;
	CSEButton rouletteButton = null;
	CSEButton autoplayButton = null;
	CSEButton blackjackButton = null;

	CSEImage PaylineButtons[];
	CSEImage PaylineButtons50[];
	
	CSEImage ReelsetNumbers[];
	
	HashMap<CSEReelSet, CSECounter> FeatureWins = new HashMap<>();
	
	CSELabel FreeGamesLabel = null;
	CSELabel MultiplierLabel = null;
	CSECounter JackpotLabel = null;
	CSEImage jackpotCounterBack = null;
	
	CSEFont ArialMed;
	
	HashMap<CSEReelSet, Vector<Integer>> validPaylines;
	boolean LinkedReelsets;
	boolean MultiReelsets;
	
	int CurrentPlayerID = 0;
	boolean[] autoplayOffAfterFeature = FULL_TRUE();
	int[] ActivePaylines = {25, 25, 25, 25, 25, 25, 25, 25, 25, 25};
	boolean[] playMaxiCash = FULL_TRUE();
	boolean[] playMaxiCashOnline = FULL_FALSE();
	long[] FeaturesPlayed = FULL_ZERO_LONG();
	long[] AverageFeatureSpins = FULL_ZERO_LONG();
	long CurrentFeatureSpins;
	boolean AutoplayWasDown;
	boolean AutoPlay = false;
	boolean FeatureActive = false;
	
	SECore.FloatPtr Winnings = new SECore.FloatPtr(0.0f);
	float WinMultiplier = 1.0f;
	CSEDialog WheelDialog;
	CSEDialog FeatureTotalDialog = null;
	Vector<Integer> DynamiteReels = new Vector<>();
	boolean MysticSpins = false;

	TGameType GameType = TGameType.kRegularGames;

	/***********************************************
	*	Panda Wheel Feature
	************************************************/
	
	float currentSpeed;
	float oldAngle;
	
	boolean mouseDown;
	TVec2 exPos;
	TVec2 wheelCenter;
	
	static public class ActivateTheGameTimer extends SECore.CSEEvent
	{		
		public void Process()
		{
			m.mActivateTheGameTimer();
		}
	}
	
	static public class UpdateSpeed extends SECore.CSEEvent
	{		
		public void Process()
		{
			m.mUpdateSpeed();
		}
	}
	
	static public class AddWheelSparkle extends SECore.CSEEvent
	{
		public void Process()
		{
			m.mAddWheelSparkle();
		}
	}
	
	void SpinWheelMouseDown(TPoint mousePos,boolean handled)
	{
		TVec2 wheelPos = new TVec2(mousePos.x, mousePos.y);
		wheelPos.sub(wheelCenter);
		float distance = (wheelPos.x*wheelPos.x + wheelPos.y*wheelPos.y);		
		// Only start dragging inside the wheel (radius 450)
		if(distance <= 202500){

			mouseDown = true;
			// The press point becomes the reference for the first drag delta in
			// SpinWheelMouseOver.
			exPos = new TVec2(mousePos.x, mousePos.y);
		}
	}
	
	void SpinWheelMouseUp(TPoint mousePos,boolean handled)
	{
		if(mouseDown == true)
		{
			mouseDown = false;
			
			/**
			*	Launch a timed event to force the stopping of the Wheel
			*/	
			SECore.RegisterGlobalEvent(new SECore.FncPointer<UpdateSpeed>() {}.GetInstance(), (int)SECore.RANDOM(500) + 250, false);		
			
			// Detach the drag handlers
			CSEButton dragArea = (CSEButton)WheelDialog.GetChildWindow("dragArea");
			// Clearing the drag and click handlers after release means the wheel can be launched
			// only once per feature.
			dragArea.SetonMouseDown(null);
			dragArea.SetonMouseOver(null);
			dragArea.SetonMouseUp(null);
			
			// Remove the click event from clickArea			
			CSEButton clickArea = (CSEButton)WheelDialog.GetChildWindow("clickArea");
			
			clickArea.SetonClick(null);
			
			ShowFlipper();
		}
	}
	
	void SpinWheelMouseOver(TPoint mousePos)
	{
		if(mouseDown == true)
		{
			TVec2 newPos = new TVec2(mousePos.x, mousePos.y);
			// positionX is the same object as newPos, so the sub below also changes newPos; newPos
			// then holds the drag delta, not the mouse position.
			TVec2 positionX = newPos;
			positionX.sub(exPos);			
				
			float oldSpeed = Math.abs(currentSpeed);
			// Converts drag length to a speed of 180*len/(202*pi); a 100 pixel drag gives about
			// 28.4, which the clamp below cuts to 10.
			currentSpeed = 180*(float) (Math.sqrt(positionX.x*positionX.x + positionX.y*positionX.y)) / (202*3.1415926535897932384626433832795f);
			
			// Speed never drops during one drag, because each move can only raise it up to the cap
			// of 10.
			currentSpeed = Math.max(currentSpeed, oldSpeed);
			currentSpeed = Math.min(10.0f, currentSpeed);
		
			// Drags slower than 3 only update the reference point and never set the wheel turning.
			if(currentSpeed >= 3)
			{
				// oldMouse is exPos itself, so exPos is changed in place before it is replaced
				// below.
				TVec2 oldMouse = exPos;
				oldMouse.sub(wheelCenter);
				oldMouse.normalize();
				
				// Because newPos was already changed into the drag delta above, subtracting the
				// centre again works from that delta, not from the mouse position.
				TVec2 newMouse = newPos;
				newMouse.sub(wheelCenter);
				newMouse.normalize();
				
				
				float angle_1 = (float)Math.atan2(oldMouse.y, oldMouse.x);
				float angle_2 = (float)Math.atan2(newMouse.y, newMouse.x);

				// These two checks move both atan2 results onto the same side of the -pi/pi seam
				// so the comparison below picks the right direction.
				if(angle_1 < 0  && angle_2 >= 0)
					angle_1 += 2*Math.PI;			
				if(angle_1 >= 0 && angle_2 < 0)
					angle_2 += 2*Math.PI;

				// A negative speed marks a counter-clockwise drag; rn then carries only its sign.
				if(angle_2 > angle_1) currentSpeed = -currentSpeed;
				
				int rn = (currentSpeed > 0) ? 1 : -1;
				float currentAngle = Wheel.GetCurrentAngle();
				
				// The target angle is one degree past the current one in the drag direction, and
				// the third argument gets the opposite sign of rn.
				Wheel.SetRotation(currentAngle, currentAngle + rn*1, -rn*currentSpeed );
				Wheel.SetOnPaint(new SECore.CSEEvent()
				{		
					public void Process()
					{
						SlotsGame.this.PlayWheelSound();
					}
				});
				
			}
			// The next move event measures its delta from this point.
			exPos = newPos;
		}
	}
	
	void SpinTheWheel()
	{
		// A tap on the hub launches at the full capped speed of 10, the same cap a drag can reach.
		oldAngle = 0;
		currentSpeed = 10;
		
		
		CSEButton clickArea = (CSEButton)WheelDialog.GetChildWindow("clickArea");
		// Both the tap and drag handlers are removed so a second launch cannot restart the wheel.
		clickArea.SetonClick(null);
		
		// Detach the drag handlers
		CSEButton dragArea = (CSEButton)WheelDialog.GetChildWindow("dragArea");
		dragArea.SetonMouseDown(null);
		dragArea.SetonMouseOver(null);
		dragArea.SetonMouseUp(null);
				
		ShowFlipper();
		
		// The far target of -10000 keeps the wheel turning until the UpdateSpeed event takes over
		// the stop.
		Wheel.SetRotation(0, -10000.0f, currentSpeed );
		
		// Start slowing the wheel down after a random delay
		SECore.RegisterGlobalEvent(new SECore.FncPointer<UpdateSpeed>() {}.GetInstance(), (int)SECore.RANDOM(500) + 250, false);
		// Play the wheel sound while it turns
		Wheel.SetOnPaint(new SECore.CSEEvent()
		{		
			public void Process()
			{
				SlotsGame.this.PlayWheelSound();
			}
		});
	
	}
	
	void AddDust(TPoint pos, CSEFireworks dust)
	{			
		// Dust emitter
		CSEEmitter dust_1 = dust.GenerateExplosion(new TVec2(pos.x, pos.y), 100.0f,
			CSETexture.Get("graphics/sandstorm.png"));
		
		// Explosion has spin
		dust_1.SetParticleSpin(0.5f);
		// Initial particle color
		dust_1.SetParticleColor( 1.0f, 0.97f, 0.52f, 0.97f);
		// Don't vary its color
		dust_1.SetParticleColorVariation( 0.0f, 0,0,0 );
		// Explosion power
		dust_1.SetPower( 2.5f );
		// The particle lives 1000 milliseconds
		dust_1.SetParticleLifetime( 1000 );
		// Increase the size 2.5 times
		dust_1.SetParticleSizeIncrease( 2.5f );
		// Max 10 particles will be alive at the same time
		dust_1.SetMaxParticles( 10 );	
		// The system will release only 10 particles per burst
		dust_1.SetBurstCount( 10 );
		// With single shot, each emitter releases just one burst of 10 particles.
		dust_1.SetSingleShot( true );
		// This line will set the emitter lifetime to 50 seconds
		dust_1.SetLifetime( 50000 ); 
	}
	
	void ShowLandingDust()
	{
		// Remove OnTransformationEnd callback
		Wheel.SetOnTransformationEnd(null);
		
		// Add dust particles at the landing point	
		CSEFireworks dust = new CSEFireworks();
		WheelDialog.AdoptChild(dust);
		
		// The wheel is raised above the dust emitter that was just added to the dialog.
		Wheel.BringToFront();	
	
		CSEButton clickArea = new CSEButton();
		WheelDialog.AdoptChild(clickArea);
		clickArea.SetonClick(new SECore.CSEEvent()
		{
			public void Process()
			{
				SlotsGame.this.SpinTheWheel();
			}
		});
		
		clickArea.SetName("clickArea");
		// This square sits over the hub, around the same spot where the flipper image is placed.
		clickArea.SetBounds( 450, 73, 150, 150 );		
			
	
		CSEButton dragArea = new CSEButton();
		WheelDialog.AdoptChild(dragArea);
		// The drag area starts at y 185, the top edge the wheel settles at in DropWheel.
		dragArea.SetBounds( 0, 185, 1024, 1000 );
		dragArea.SetName("dragArea");
		
		dragArea.SetonMouseDown(new SECore.CSEMouseEvent()
		{
			public void Process(TPoint mousePos, boolean handled)
			{
				SlotsGame.this.SpinWheelMouseDown(mousePos, handled);
			}			
		});
		dragArea.SetonMouseUp(new SECore.CSEMouseEvent()
		{
			public void Process(TPoint mousePos, boolean handled)
			{
				SlotsGame.this.SpinWheelMouseUp(mousePos, handled);
			}			
		});
		dragArea.SetonMouseOver(new SECore.CSEMouseOverEvent()
		{
			public void Process(TPoint mousePos)
			{
				SlotsGame.this.SpinWheelMouseOver(mousePos);
			}			
		});	
		
		// These points trace the rim of the landed wheel; the first and last are nearly the same
		// point.
		AddDust(new TPoint( 416, 353 ),dust);
		AddDust(new TPoint( 605, 353 ),dust);
		AddDust(new TPoint( 763, 445 ),dust);
		AddDust(new TPoint( 854, 602 ),dust);
		AddDust(new TPoint( 855, 788 ),dust);
		AddDust(new TPoint( 767, 941 ),dust);
		AddDust(new TPoint( 261, 941 ),dust);
		AddDust(new TPoint( 167, 787 ),dust);
		AddDust(new TPoint( 169, 602 ),dust);
		AddDust(new TPoint( 260, 444 ),dust);
		AddDust(new TPoint( 420, 351 ),dust);	
		
	}
	
	void DropWheel()
	{
		// Sparkles repeat every frame, since the last argument marks the event as repeating.
		SECore.RegisterGlobalEvent(new SECore.FncPointer<AddWheelSparkle>() {}.GetInstance(), SECore.FRAME_DELAY, true);
		
		WheelDialog.SetOnTransitionEnd(null);
		
		Wheel = new CSEImage(CSETexture.Get("graphics/panda-wheel.png"));
		
		// The wheel starts at three times its final size and shrinks onto 11,185,1000,1000, so it
		// seems to drop onto the screen.
		Wheel.SetBounds( -998, -1000, 3000, 3000 );
		WheelDialog.AdoptChild(Wheel);
		
		Wheel.SetScaling( new TRect(-998, -1000, 3000, 3000), new TRect( 11, 185, 1000, 1000 ), 50.0f );
		Wheel.SetOnTransformationEnd(new SECore.CSEEvent()
		{		
			public void Process()
			{
				SlotsGame.this.ShowLandingDust();
			}
		});
		
		Wheel.FadeIn(0.1f);
		
		spinFlipper = new CSEImage(CSETexture.Get("graphics/flipper.png"));		
		WheelDialog.AdoptChild(spinFlipper);		
		
		spinFlipper.SetBounds(458, 113, 129, 129);
		spinFlipper.Disable();
	}
	
	void ShowWheelDialog()
	{
		WheelDialog = SECore.CREATE_GAME_WINDOW("WheelDialog", new CSEDialog(), true);

		// The dialog starts one screen height above the view and slides down to y 0.
		WheelDialog.SetBounds( 0, -768, 1024, 768 );
		WheelDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
		WheelDialog.SetTargetCoordinate(0);
		WheelDialog.SetPopupSpeed( 35 );
		WheelDialog.SetModal( true );
		
		CSEImage background = new CSEImage(CSETexture.Get("graphics/wheelbg.jpg"));		
		background.SetBounds( 0, 0, 1024, 768 );
		WheelDialog.AdoptChild(background);
		background.SetName("background");
		
		spinText = SECore.CREATE_ORPHAN_GAME_WINDOW("spinText", new CSEImage(CSETexture.Get("graphics/text-spin.png"), 0, 0, false));
		WheelDialog.AdoptChild(spinText);
		spinText.SetBounds( 442, 151, 152, 61 );
		
		gongRays = SECore.CREATE_ORPHAN_GAME_WINDOW("gongRays", new CSEImage(CSETexture.Get("graphics/gong-rays.png")));
		
		WheelDialog.AdoptChild(gongRays);		
		gongRays.SetBounds(289, -52, 454, 457);
		gongRays.SetFlashing(true, 0.01f);
		gongRays.SetAlpha(0.01f);
		
		// Init wheel state
		
		mouseDown = false;
		currentSpeed = 0;
		
		WheelDialog.PopIn();
		
		// The wheel is dropped only after the slide-in finishes; DropWheel clears this callback.
		WheelDialog.SetOnTransitionEnd(new SECore.CSEEvent()
		{		
			public void Process()
			{
				SlotsGame.this.DropWheel();
			}
		});		
	}
	
	void InitializePandaWheelFeature() {
		// The game timer is held off for the whole wheel feature.
		GameTimer.Disable();
		
		ShowWheelDialog();
	}
		
	CSEReelSet INIT_REELSET(SECore.CSEEvent paylineCheck, SECore.CSEReelEvent onReelLand, SECore.CSEEvent updater25, SECore.CSEEvent updater50)
	{
		CSEReelSet tmpReelSet = new CSEReelSet();
		SECore.AdoptChild(tmpReelSet);
		
		// In Mystic Spins the extra reel sets get no payline updaters.
		InitSetup(tmpReelSet, MysticSpins ? null : updater25, MysticSpins ? null : updater50);
		tmpReelSet.SetOnSpinEnd(paylineCheck);
		tmpReelSet.SetOnReelLand(onReelLand);
		tmpReelSet.AddSymbol(null, 160, 142, 0);
		for (int ntt = 0; ntt < DynamiteReels.size(); ntt++)
			tmpReelSet.SetSymbolMaxShows(13, DynamiteReels.get(ntt), ItemSize.MaxDynamites[ItemSize.PayLevel]);
		tmpReelSet.AddSymbol(null, 0, 0, 0);
		tmpReelSet.RandomizeReels();
		tmpReelSet.DeleteAllOverlays();
		AddScatterUnderlays(tmpReelSet);
		AddWildcardOverlays(false, tmpReelSet);
		tmpReelSet.SetWindowDepth(reelSet1);
		
		float adj = 1.0f;
		// Any layout other than 3 visible symbols runs at 75% speed, so a linked set spins at
		// 27*0.75 = 20.25.
		if (reelSet1.GetVisibleSymbols() != 3) adj = 0.75f;
		tmpReelSet.SetSpinSpeed(LinkedReelsets ? 27 * adj : 40 * adj);

	
		return tmpReelSet;
	}
	
	void INIT_COUNTER(CSEReelSet reelSet, TRect theRect)
	{
		CSECounter tm = new CSECounter(true);
		tm.SetFont(ArialMed);
		tm.SetFontSize(25);
		tm.SetColor(1.0f, 0.3725f, 0.1607f, 0.0117f);
		tm.SetShadow(true, 1, 0.5f);
		tm.SetBoundsRect(theRect.x1, theRect.y1, theRect.x2, theRect.y2);
		tm.SetAlignment(CSEFont.TextAlignment.kHAlignCenter.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
		tm.SetCurrentValue(0);
		tm.SetTargetValue(0);
		CounterBack.AdoptChild(tm);
		FeatureWins.put(reelSet, tm);
	}
	
	void DeactivatePandamoneyium()
	{
		FreeGamesBack.Disable();
		// The jackpot counter comes back only for players with either jackpot mode on.
		if (playMaxiCash[CurrentPlayerID] || playMaxiCashOnline[CurrentPlayerID]) jackpotCounterBack.Enable();
		SESound.StopAllMusic();
		SESound.PlaySoundFX("music/feature-end.ogg");
		// Each window is destroyed and its field nulled so later checks see it as gone.
		SECore.DestroyGameWindow(JackpotLabel);
		JackpotLabel = null;
		SECore.DestroyGameWindow(MultiplierLabel);
		MultiplierLabel = null;
		SECore.DestroyGameWindow(pandaCardBig);
		pandaCardBig = null;
		
		if (MultiReelsets) {
			SECore.DestroyGameWindow(CounterBack);
			CounterBack = null;
			FeatureWins.clear();
		}
		SECore.DestroyGameWindow(MultiplierBack);
		MultiplierBack = null;
		SECore.DestroyGameWindow(JackpotBack);
		JackpotBack = null;
		
		// Running mean: with the old average 10 over 2 earlier features and this feature 16 spins,
		// FeaturesPlayed 3 gives (10*2+16)/3 = 12, done in integer division. It needs
		// FeaturesPlayed to already count this feature and be at least 1.
		AverageFeatureSpins[CurrentPlayerID] = ((AverageFeatureSpins[CurrentPlayerID] * (FeaturesPlayed[CurrentPlayerID] - 1)) + CurrentFeatureSpins) / FeaturesPlayed[CurrentPlayerID];		
		WinMultiplier = 1;
		
		validPaylines.clear();
		
		reelSet1.FullHighlight();
		// Restores the normal single reel set speed of 54 for 3 visible symbols, otherwise 40.
		reelSet1.SetSpinSpeed(reelSet1.GetVisibleSymbols() == 3 ? 54 : 40);
		reelSet1.SetShadow(false, new TPoint(0, 0));
		
		FreeGamesLabel.SetCaption(SECore.GET_STRING("pandamoneyiumGamesComplete"));
		
		if (MysticSpins) {			
			reelSet1.SetPaylineUpdater(null);
			reelSet1.ClearPaylines();			
			if (ActivePaylines[CurrentPlayerID] == 25)
			{				
				// The 25-line layout enables 26 buttons, indexes 0 to 25.
				for (int i = 0; i < 26; i++)
				{						
					PaylineButtons[i].Enable();					
				}				
			}
			else
			{
				for (int i = 0; i < 50; i++)
				{
					PaylineButtons50[i].Enable();
				}
			}
		}
		
		FeatureActive = false;
		GameType = TGameType.kRegularGames;
		reelSet1.SetSymbolMaxShows(5, ItemSize.MaxScatters[ItemSize.PayLevel]);
		MysticSpins = false;
		
		if (MultiReelsets) {
			SECore.DestroyGameWindow(ReelsetNumbers[0]);
			ReelsetNumbers[0] = null;
			
			// Reel sets 2 to 4 exist only in multi or linked modes and are torn down here with
			// their number images.
			SECore.DestroyGameWindow(reelSet2);
			reelSet2 = null;
			SECore.DestroyGameWindow(ReelsetNumbers[1]);
			ReelsetNumbers[1] = null;
			
			if (LinkedReelsets) {
				SECore.DestroyGameWindow(reelSet3);
				reelSet3 = null;
				SECore.DestroyGameWindow(ReelsetNumbers[2]);
				ReelsetNumbers[2] = null;
				
				SECore.DestroyGameWindow(reelSet4);
				reelSet4 = null;
				SECore.DestroyGameWindow(ReelsetNumbers[3]);
				ReelsetNumbers[3] = null;
				
				LinkedReelsets = false;
			}
			MultiReelsets = false;
			
			// Set2DMode runs only after the extra reel sets are gone.
			Set2DMode();
		}
		
		if (autoplayOffAfterFeature[CurrentPlayerID]) {
			AutoPlay = false;
			autoplayButton.SetNormalID(0);
			autoplayButton.SetMouseoverID(0);
		} else {
			AutoPlay = AutoplayWasDown;
			if (AutoPlay) {
				autoplayButton.SetNormalID(1);
				autoplayButton.SetMouseoverID(1);
				// When autoplay resumes, the timer comes back 3 seconds later so the total dialog
				// shows before the next spin.
				GameTimer.Disable();
				SECore.RegisterGlobalEvent(new SECore.FncPointer<ActivateTheGameTimer>() {}.GetInstance(), 3000, false);
			} else 
			{
				autoplayButton.SetNormalID(0);
				autoplayButton.SetMouseoverID(0);
			}
		}
		
		spinButton.SetActive(true);
		
		// The gamble games are offered only when there are winnings to stake.
		if (Winnings.value > 0) {
			gambleButton.SetActive();
			rouletteButton.SetActive();
			blackjackButton.SetActive();
			
			HighlightGamble();
			HighlightRoulette();
			HighlightBlackjack();
		}
		
		SESound.PlaySoundFX("sounds/scroll-reveal.ogg");
		
		FeatureTotalDialog = SECore.CREATE_GAME_WINDOW("FeatureTotalDialog", new CSEDialog(), true);
		FeatureTotalDialog.SetBounds( 0, -696, 1024, 696 );
		FeatureTotalDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
		FeatureTotalDialog.SetTargetCoordinate(0);
		FeatureTotalDialog.SetPopupSpeed( 35 );
		
		CSEImage background = new CSEImage(CSETexture.Get("graphics/empty.png"));		
		background.SetBounds( 0, 0, 1024, 696 );
		background.FadeIn();
		FeatureTotalDialog.AdoptChild(background);
		
		ScrollBack = new CSEImage(CSETexture.Get("graphics/dialog-featurewon.png"));
		ScrollBack.SetBounds(0, 0, 1024, 696);
		FeatureTotalDialog.AdoptChild(ScrollBack);
		
		FeatureTotalDialog.PopIn();
		FeatureTotalDialog.SetOnTransitionEnd(new SECore.CSEEvent() {
			
			public void Process() {
				SlotsGame.this.AddFeatureWonRays();
			}
		});
		
	}
		
	void PlayLandSound()
	{
		SESound.PlaySoundFX("sounds/mania-drop.ogg");
	}
}
