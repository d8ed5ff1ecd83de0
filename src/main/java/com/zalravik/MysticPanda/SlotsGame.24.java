package com.zalravik.MysticPanda;

import com.zalravik.SpinEngine.CSEAchievements;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEFireworks;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSEShape;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETileDialog;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TVec2;
import java.util.HashMap;
import java.util.Vector;

public class SlotsGame {
	CSEReelSet reelSet1 = null;
	CSEButton spinButton = null;
	CSEButton betUpButton = null;
	CSEButton betDownButton = null;
	
	CSEButton gambleButton = null;
	CSEButton rouletteButton = null;
	CSEButton paysButton = null;
	CSEButton blackjackButton = null;
	CSEButton helpCornerButton = null;
	
	// --- GAMBLES
	CSEFireworks gambleFireworks = null;
	CSEFireworks rouletteFireworks = null;
	CSEFireworks blackjackFireworks = null;
	
	CSEDialog RouletteDialog = null;
	CSEDialog DoubleUpDialog = null;
	CSEDialog BlackjackDialog = null;
	
	CSELabel ScoreLabel = null;
	CSECounter WinningsCounter = null;
	
	CSEDialog jackpotDialog = null;
	
	CSETimer GameTimer = null;
	// --- PLAYER DATA/SETTINGS;
	int CurrentPlayerID = 0;
	/**
	 * One slot per player, indexed by CurrentPlayerID. All ten start at -1000.
	 */
	float[] BankBalance = { -1000.0f, -1000.0f, -1000.0f, -1000.0f, -1000.0f, -1000.0f, -1000.0f, -1000.0f, -1000.0f, -1000.0f };
	/**
	 * Each player has their own setting, indexed by CurrentPlayerID.
	 */
	boolean[] ultraFastMode = FULL_FALSE(); // Not shared among different players..
	float[] BetAmount = FULL_ZERO();
	
	boolean ActivateJackpot = false;
	SECore.FloatPtr Winnings = new SECore.FloatPtr(0.0f);
	
	HashMap<CSEReelSet, Vector<Integer>> validPaylines;
	// --- JACKPOT RELATED
	CSEFont VerdanaMed;
	CSEFont VerdanaBig;
	
	float PandaJackpot;
	CSEImage[] jackpotPandas;
	Vector<CSEImage> explosions;
	TRect[] pandaRects;
	TRect[] cartRects;
	
	boolean canSelectPanda;
	int selectedCount;
	int selectedPanda;
	
	CSEImage jackpotBackground;
	CSEImage cart;
	CSEDialog jackpotLost;
	CSEImage jackpotZoom;
	
	// -----------------------------------------------------------
	// --- ROULETTE
	// -----------------------------------------------------------
	void DisableRoulette()
	{
		RouletteDialog.SetModal(false);
		RouletteDialog.SetOpaque(false);
		
		CSETileDialog tileDialog = new CSETileDialog();
		SECore.AdoptChild(tileDialog);
		// The tile dialog covers the full 1024x768 screen, split into a 20 by 15 grid of tiles.
		tileDialog.SetBounds(0, 0, 1024, 768);
		tileDialog.SetNumberOfTiles(20, 15);
		
		// Picks one of eight tile directions at random.
		tileDialog.SetTileDirection(CSETileDialog.TileDirection.forValue((int)SECore.RANDOM(8.0f)));
		tileDialog.AdoptChild(RouletteDialog);
		// Gamble resources are unloaded only after the tile transition has finished, not while the
		// dialog is still being drawn.
		tileDialog.SetOnTransitionEnd( new SECore.CSEEvent() { public void Process() {  UnloadGambles(); } });
		tileDialog.PopOut();
		// Syncs the counter to the final winnings from the gamble.
		WinningsCounter.SetCurrentValue(Winnings.value);
	}
	
	// -----------------------------------------------------------
	// ---
	// --- DOUBLE UP
	// ---
	// -----------------------------------------------------------
	void DisableDoubleUp()
	{
		DoubleUpDialog.SetModal(false);
		DoubleUpDialog.SetOpaque(false);
		
		CSETileDialog tileDialog = new CSETileDialog();
		SECore.AdoptChild(tileDialog);
		tileDialog.SetBounds(0, 0, 1024, 768);
		tileDialog.SetNumberOfTiles(20, 15);
	
		tileDialog.SetTileDirection(CSETileDialog.TileDirection.forValue((int)SECore.RANDOM(8.0f)));
		tileDialog.AdoptChild(DoubleUpDialog);
		tileDialog.SetOnTransitionEnd( new SECore.CSEEvent() { public void Process() {  UnloadGambles(); } } );
		tileDialog.PopOut();	
		WinningsCounter.SetCurrentValue(Winnings.value);
	}
	
	// --- BLACKJACK
	void DisableBlackjack() 
	{
		BlackjackDialog.SetModal(false);
		BlackjackDialog.SetOpaque(false);
		
		CSETileDialog tileDialog = new CSETileDialog();
		SECore.AdoptChild(tileDialog);
		tileDialog.SetBounds(0, 0, 1024, 768);
		tileDialog.SetNumberOfTiles(20, 15);
	
		tileDialog.SetTileDirection(CSETileDialog.TileDirection.forValue((int)SECore.RANDOM(8.0f)));
		tileDialog.AdoptChild(BlackjackDialog);
		tileDialog.SetOnTransitionEnd( new SECore.CSEEvent() { public void Process() {  UnloadGambles(); } } );
		tileDialog.PopOut();	
		WinningsCounter.SetCurrentValue(Winnings.value);
		
		// The loan is only granted here, after the blackjack dialog closes. A negative score left
		// by other paths stays as it is until it passes through this method.
		if ( Score[CurrentPlayerID].value < 0.0f) // Player went broke: borrow cash from the bank
		{
			SESound.PlaySoundFX("sounds/borrowcash.ogg");
			// Tops the score back up to ten times the current bet. For example, with a bet of 2
			// and a score of -5, amount = 20 - (-5) = 25, so the score becomes 20 and the bank
			// balance drops by 25.
			float amount = BetAmount[CurrentPlayerID] * 10.0f - Score[CurrentPlayerID].value;
			Score[CurrentPlayerID].value += amount;
			// The bank balance tracks the total lent to this player, so it falls by exactly what
			// the score gained.
			BankBalance[CurrentPlayerID] -= amount;
			
			ScoreLabel.SetCaption(Score[CurrentPlayerID].value);
		}
	}

	// -----------------------------------------------------------------------------
	// --- ANIMATIONS
	// -----------------------------------------------------------------------------	
	void HighlightGamble()
	{
		gambleFireworks = new CSEFireworks();
		SECore.AdoptChild(gambleFireworks);
		
		CSEShape playShape = new CSEShape();
		playShape.LoadFromFile("resources/gamble.path");

		TVec2 playStart = new TVec2(0, 640.0f);
		
		gambleFireworks.GeneratePathFollower(playStart, 15.0f, CSETexture.Get("graphics/star3.png"), playShape).SetMaxParticles(50);
	}
		
	void HighlightRoulette()
	{
		rouletteFireworks = new CSEFireworks();
		SECore.AdoptChild(rouletteFireworks);
	
		CSEShape playShape = new CSEShape();
		playShape.LoadFromFile("resources/roulette.path");

		TVec2 playStart = new TVec2(0, 640.0f);
	
		rouletteFireworks.GeneratePathFollower(playStart, 15.0f, CSETexture.Get("graphics/star3.png"), playShape).SetMaxParticles(50);
	}		
	
	void HighlightBlackjack()
	{
		blackjackFireworks = new CSEFireworks();
		SECore.AdoptChild(blackjackFireworks);
	
		CSEShape playShape = new CSEShape();
		playShape.LoadFromFile("resources/blackjack.path");

		TVec2 playStart = new TVec2(0, 640.0f);
	
		blackjackFireworks.GeneratePathFollower(playStart, 15.0f, CSETexture.Get("graphics/star3.png"), playShape).SetMaxParticles(50);
	}	
		
	void GenerateFireworks()
	{
		Explode(15);
	}		
	
	void GenerateFireworksInTheBack()
	{
		ExplodeInBack(20);
	}		
	
	// -----------------------------------------------------------------------------
	// --- JACKPOT FEATURE
	// -----------------------------------------------------------------------------
	void FeatureScreenClick()
	{
		reelSet1.FullHighlight();
		
		// Clears the paylines of the previous spin so they are not highlighted or paid again.
		validPaylines.clear();
		
		// The game timer is attached and enabled before SpinClick, so it runs during the spin.
		SECore.AdoptChild(GameTimer);
		GameTimer.Enable();
		
		SpinClick();
	}
	
	void TriggerJackpotFeature()
	{
		ActivateJackpot = true;
		
	}	
	
	void AwardCartBonus()
	{
		// The count is zero-based, so 2 means the third gold cart. Only then is the jackpot paid;
		// earlier gold carts just unlock another pick.
		if ( selectedCount == 2)
		{
			CSEAchievements.QueueAchievement(51);
			SESound.PlaySoundFX("sounds/jackpot-won.ogg");	
			// The jackpot dialog expires 4 s after a win and then reactivates the timer.
			jackpotDialog.SetAutoExpireInterval(4000);
			jackpotDialog.SetOnTimerExpire( new SECore.CSEEvent() { public void Process() {  ActivateTimer(); } });
			// Pays the current jackpot into the round's winnings before the jackpot is reset
			// below.
			Winnings.value += PandaJackpot;
			WinningsCounter.SetCurrentValue(Winnings.value);
			
			// Win ....
			CSEDialog wondialog = new CSEDialog();
			wondialog.SetBounds(0, -768, 1024, 768);
			wondialog.SetPopupSpeed(35);
			wondialog.SetTargetCoordinate(0.0f);
			wondialog.SetMovingDirection(com.zalravik.SpinEngine.CSEDialog.DialogDirection.Dialog_TopToBottom);			
			
			jackpotDialog.AdoptChild(wondialog);
			
			CSEImage back = new CSEImage(CSETexture.Get("graphics/jackpot-won.png"));
			
			back.SetBounds(60, 249, 905, 271);
			wondialog.AdoptChild(back);
			
			CSELabel label = new CSELabel();
			label.SetFont(VerdanaBig, 64);
			label.SetCaptionAutoFormat(true);
			label.SetAlignment(CSEFont.TextAlignment.kVAlignCenter.getValue() | CSEFont.TextAlignment.kHAlignCenter.getValue());
			label.SetBoundsRect(74, 123, 832, 213);
			label.SetDigitCount(2);
			label.SetCaptionAutoFormat(true);
			label.SetCaption(PandaJackpot);
			back.AdoptChild(label);
			
			// The reset must come after SetCaption, so the label still shows the amount just won.
			// The next feature then starts again from 2000.
			PandaJackpot = 2000.0f;
			
			wondialog.PopIn();
			wondialog.FadeBackground();
			gambleButton.SetActive();
			rouletteButton.SetActive();
			blackjackButton.SetActive();
		} 
		else // Still got more tries.. :D
		{
			canSelectPanda = true;
		}
	}
	
	void RemoveJackpotDialog()
	{
		SECore.DestroyGameWindow(jackpotDialog);
		jackpotDialog = null;
	}
	
	void RemoveJackpotBackground()
	{
		jackpotBackground.Disable();
	}
	
	void FadeOutExplosions()
	{
		for (int i = 0; i < explosions.size(); i++)
		{
			explosions.get(i).FadeOut(0.1f);
		}
		
		// The lost overlay stays up for 2 s after the explosions fade, then reactivates the timer.
		jackpotLost.SetAutoExpireInterval(2000);
		jackpotLost.FadeBackground();
		jackpotLost.SetOnTimerExpire( new SECore.CSEEvent() { public void Process() {  ActivateTimer(); } } );
	}
	
	void AddJackpotExplosions()
	{
		SESound.PlaySoundFX("sounds/jackpot-woohoo.ogg");
		jackpotLost = SECore.CREATE_GAME_WINDOW("jackpotLost", new CSEDialog(), true);
		// Places the lost dialog relative to the jackpot dialog in the window depth order.
		jackpotDialog.SetWindowDepth(jackpotLost);
		jackpotLost.SetBounds(0, 0, 1024, 768);
		jackpotLost.SetMovingDirection(com.zalravik.SpinEngine.CSEDialog.DialogDirection.Dialog_TopToBottom);
		
		CSEImage lostBack = new CSEImage(CSETexture.Get("graphics/surface.png"), 0, 0, false);
		jackpotLost.AdoptChild(lostBack);
		lostBack.SetBounds(60, 249, 905, 271);
		jackpotLost.SetAutoDelete(true);
		
		// The mine background is disabled 200 ms in, once the explosion dialog has been created
		// over it.
		SECore.RegisterGlobalEvent( new SECore.CSEEvent() { public void Process() {  RemoveJackpotBackground(); } }, 200, false);
		
		// Grid of explosions with random jitter, scale and speed
		CSETexture anim = CSETexture.Get("graphics/dynamite-anim.png");
		int xitems = 7;
		int yitems = 5;
		float maxOffset = 50.0f;
		float minScale = 0.75f;
		float maxScale = 2.25f;
		// Each cell is 1024/7 ≈ 146.3 by 768/5 = 153.6. Explosions are centred in their cell,
		// jittered by up to ±25 on each axis, and sized 256 times a random scale starting at 0.75.
		float xsize = 1024.0f / xitems;
		float ysize = 768.0f / yitems;
		// The list is emptied so that FadeOutExplosions only fades the images created in this
		// call.
		explosions.clear();
		
		for (int i = 0; i < xitems; i++)
		{
			for (int j = 0; j < yitems; j++)
			{
				CSEImage explosion = new CSEImage(anim, 120, 107, false);
				
				float xOffset = 0.5f * maxOffset - SECore.RANDOM(maxOffset);
				float yOffset = 0.5f * maxOffset - SECore.RANDOM(maxOffset);
				
				float scale = minScale + SECore.RANDOM(maxScale - minScale);
				
				jackpotDialog.AdoptChild(explosion);
				// Subtracting 128*scale, half the 256*scale size, puts the centre of the explosion
				// on the jittered cell centre.
				explosion.SetBounds(0.5f * xsize + i * xsize + xOffset - 128.0f * scale, 0.5f * ysize + j * ysize + yOffset - 128.0f * scale, 256.0f * scale, 256.0f * scale);
				explosion.SetCurrentFrame(6.0f);
				explosion.SetAnimation(true, false, false);
				// Speed varies by ±10% around 0.15 so the explosions do not animate in lockstep.
				explosion.SetAnimationSpeed(0.15f * (0.9f + SECore.RANDOM(0.2f)));
				explosions.add(explosion);
				
				SECore.RegisterGlobalEvent( new SECore.CSEEvent() { public void Process() {  FadeOutExplosions(); } }, 1000, false );
			}
		}
	}
	
	void ExplodeCart()
	{
		SESound.PlaySoundFX("sounds/jackpot-dynamite.ogg");
		
		CSEImage explosion = new CSEImage(CSETexture.Get("graphics/dynamite-anim.png"), 120, 107);
		jackpotDialog.AdoptChild(explosion);
		
		// The cart width relative to 151 scales the explosion offsets and size. For example, a
		// 302-wide cart gives scale 2 and a 512-square explosion.
		float scale = cartRects[selectedPanda].x2 / 151.0f;
		
		explosion.SetBounds(cartRects[selectedPanda].x1 - 31.0f * scale, cartRects[selectedPanda].y1 + 28.0f * scale, 256.0f * scale, 256.0f * scale);
		explosion.SetCurrentFrame(6.0f);
		explosion.SetAnimation(true, false, false);
		explosion.SetAnimationSpeed(0.15f);
		
		cart.FadeOut();
		// After dynamite, the jackpot dialog is destroyed 2 s later. The explosion overlay is
		// added at 500 ms.
		jackpotDialog.SetAutoExpireInterval(2000);
		jackpotDialog.SetOnTimerExpire( new SECore.CSEEvent() { public void Process() {  RemoveJackpotDialog(); } });
		
		SECore.RegisterGlobalEvent( new SECore.CSEEvent() { public void Process() {  AddJackpotExplosions(); } }, 500, false);
	}
	
	void ShowPandaCart()
	{
		selectedCount++;
		
		boolean dynamite = false;
		
		// selectedCount starts at -1 and is bumped first, so the first pick reads odds column 0. A
		// cart is dynamite when the roll exceeds the odds value, so a higher entry means a better
		// chance of gold.
		if ( SECore.RANDOM(100.0f) > ItemSize.cartOdds[ItemSize.PayLevel][selectedCount])
		{
			dynamite = true;
		} 
		
		cart = new CSEImage(dynamite ? CSETexture.Get("graphics/panda_dynamite_cart.png") : CSETexture.Get("graphics/panda_gold_cart.png"), 71, 91);
		cart.SetBounds(cartRects[selectedPanda].x1, cartRects[selectedPanda].y1, cartRects[selectedPanda].x2, cartRects[selectedPanda].y2);
		cart.SetAnimation(true, false);
		jackpotBackground.AdoptChild(cart);
		
		cart.SetOnAnimationEnd( dynamite ? new SECore.CSEEvent() { public void Process() { ExplodeCart();  } } : new SECore.CSEEvent() { public void Process() { AwardCartBonus(); } } );
		SESound.PlaySoundFX(dynamite ? "sounds/jackpot-eek.ogg" : "sounds/jackpot-gold.ogg");
	}
	
	void FadePanda()
	{	
		jackpotPandas[selectedPanda].FadeOut(0.05f);
		SECore.RegisterGlobalEvent( new SECore.CSEEvent() { public void Process() {  ShowPandaCart(); } }, 500, false);
	}
	
	void SelectPanda(int id)
	{
		// Picks are locked from the click until the cart result is known. Only the gold path in
		// AwardCartBonus unlocks them again, so a dynamite cart ends the feature.
		if ( canSelectPanda)
		{
			SESound.PlaySoundFX("sounds/jackpot-goingin.ogg");
			jackpotPandas[id].SetAnimation(true, false);
			jackpotPandas[id].SetAnimationSpeed(0.15f);
			jackpotPandas[id].SetOnAnimationEnd( new SECore.CSEEvent() { public void Process() { FadePanda(); } });
			canSelectPanda = false;
			// ShowPandaCart and ExplodeCart read this index later through the event chain, so it
			// must be set here at click time.
			selectedPanda = id;
		}
	}
	
	void RemoveJackpotZoom()
	{
		SECore.DestroyGameWindow(jackpotZoom);
		jackpotZoom = null;
	}
	
	void InitializeJackpotFeature()
	{
		jackpotDialog = SECore.CREATE_GAME_WINDOW("jackpotDialog", new CSEDialog(), true);
		jackpotDialog.SetBounds(0, 0, 1024, 768);
		
		jackpotBackground = new CSEImage(CSETexture.Get("graphics/pandamine-bg.jpg"));
		jackpotDialog.AdoptChild(jackpotBackground);
		jackpotBackground.SetBounds(0, 0, 1024, 768);
		
		CSELabel label = new CSELabel("");
		label.SetFont(VerdanaMed, 24);
		label.SetCaptionAutoFormat(true);
		label.SetAlignment(CSEFont.TextAlignment.kHAlignCenter.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
		label.SetBoundsRect(813, 18, 1002, 52);
		label.SetDigitCount(2);
		label.SetCaptionAutoFormat(true);
		label.SetCaption(PandaJackpot);
		jackpotBackground.AdoptChild(label);
		
		// Panda mosaic
		CSETexture panda = CSETexture.Get("graphics/panda_into_mine.png");
		// The feature always uses exactly ten pandas, so jackpotPandas and pandaRects must each
		// hold at least ten entries.
		for (int i = 0; i < 10; i++)
		{
			jackpotPandas[i] = new CSEImage(panda, 96, 101, true);
			jackpotBackground.AdoptChild(jackpotPandas[i]);
			
			// The x2 and y2 of these rectangles are passed where width and height go, and the
			// hotspots below are sized from them in the same way.
			jackpotPandas[i].SetBounds(pandaRects[i].x1, pandaRects[i].y1, pandaRects[i].x2, pandaRects[i].y2);
		}
		
		// Each hotspot is given relative to its own image, starting at 0,0, and calls SelectPanda
		// with its own index.
		jackpotPandas[0].AddHotspot(new TRect(0, 0, pandaRects[0].x2, pandaRects[0].y2), new SECore.CSEEvent() { public void Process() {  SelectPanda(0); } } );
		jackpotPandas[1].AddHotspot(new TRect(0, 0, pandaRects[1].x2, pandaRects[1].y2), new SECore.CSEEvent() { public void Process() {  SelectPanda(1); } } );
		jackpotPandas[2].AddHotspot(new TRect(0, 0, pandaRects[2].x2, pandaRects[2].y2), new SECore.CSEEvent() { public void Process() {  SelectPanda(2); } } );
		jackpotPandas[3].AddHotspot(new TRect(0, 0, pandaRects[3].x2, pandaRects[3].y2), new SECore.CSEEvent() { public void Process() {  SelectPanda(3); } } );
		jackpotPandas[4].AddHotspot(new TRect(0, 0, pandaRects[4].x2, pandaRects[4].y2), new SECore.CSEEvent() { public void Process() {  SelectPanda(4); } } );
		jackpotPandas[5].AddHotspot(new TRect(0, 0, pandaRects[5].x2, pandaRects[5].y2), new SECore.CSEEvent() { public void Process() {  SelectPanda(5); } } );
		jackpotPandas[6].AddHotspot(new TRect(0, 0, pandaRects[6].x2, pandaRects[6].y2), new SECore.CSEEvent() { public void Process() {  SelectPanda(6); } } );
		jackpotPandas[7].AddHotspot(new TRect(0, 0, pandaRects[7].x2, pandaRects[7].y2), new SECore.CSEEvent() { public void Process() {  SelectPanda(7); } } );
		jackpotPandas[8].AddHotspot(new TRect(0, 0, pandaRects[8].x2, pandaRects[8].y2), new SECore.CSEEvent() { public void Process() {  SelectPanda(8); } } );
		jackpotPandas[9].AddHotspot(new TRect(0, 0, pandaRects[9].x2, pandaRects[9].y2), new SECore.CSEEvent() { public void Process() {  SelectPanda(9); } } );
		
		canSelectPanda = true;
		// The -1 start makes the first ShowPandaCart increment land on index 0.
		selectedCount = -1;
		
		jackpotZoom = SECore.CREATE_ORPHAN_GAME_WINDOW("jackpotZoom", new CSEImage(CSETexture.CreateBuffer()));
		// The screen is captured before the zoom image is placed into the jackpot dialog.
		jackpotZoom.CaptureScreen();
		jackpotDialog.AdoptChild(jackpotZoom);
		// The captured screen starts at four times its size, centred: (-1536, -1152) with size
		// 4096x3072. It scales down to exactly fill the 1024x768 screen, then removes itself.
		jackpotZoom.SetBounds(-1536, -1152, 4096, 3072);
		jackpotZoom.SetScaling(new TRect(-1536, -1152, 4096, 3072), new TRect(0, 0, 1024, 768), 50.0f);
		jackpotZoom.SetOnTransformationEnd( new SECore.CSEEvent() { public void Process() { RemoveJackpotZoom(); } } );
	}
	
	// -----------------------------------------------------------------------------
	// --- 
	// --- MAIN CONTEXT INTERACTION FUNCTIONS
	// ---
	// -----------------------------------------------------------------------------
	void ToggleUltraFastMode()
	{
		ultraFastMode[CurrentPlayerID] = !ultraFastMode[CurrentPlayerID];
		// Only switching the mode on cuts the current spin short. Switching it off leaves a
		// running spin alone.
		if (ultraFastMode[CurrentPlayerID]) // Activating ultra fast mode
		{
			TerminateSpin();
		}
	}
	
	void DisableButtons()
	{
		betUpButton.SetActive(false);
		betDownButton.SetActive(false);
		paysButton.SetActive(false);
		helpCornerButton.SetActive(false);
		
		// While reels spin, the spin button shows the stop graphic. The pattern height of 34
		// selects its frame strip.
		spinButton.SetGraphic(CSETexture.Get("graphics/buttons-stop.png"));
		spinButton.GetImageSet().SetPatternHeight(34.0f);
		spinButton.GetImageSet().SetPatternWidth(0.0f);
	}
	
	void EnableButtons()
	{
		// The pays button doubles as a flag. If it is already active, the buttons were enabled
		// earlier and BetChangeCheck is not repeated.
		if ( !paysButton.IsActive())
		{
			BetChangeCheck();
			paysButton.SetActive();
			helpCornerButton.SetActive();		
		}	
	}
};
