package com.zalravik.MysticPanda;

import com.zalravik.SpinEngine.CSEAchievements;
import com.zalravik.SpinEngine.CSEBlackjack;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEDouble2;
import com.zalravik.SpinEngine.CSEEmitter;
import com.zalravik.SpinEngine.CSEFireworks;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSERealRoulette;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TTexture;
import com.zalravik.iEngine.TVec2;
import java.util.HashMap;

public class SlotsGame {
	// --- User data ---
	CSEReelSet reelSet1 = null;	// Reels
	CSEReelSet reelSet2 = null;	// Reels
	CSEReelSet reelSet3 = null;	// Reels
	CSEReelSet reelSet4 = null;	// Reels
	CSEButton spinButton = null;
	CSEButton betUpButton = null;
	CSEButton betDownButton = null;
	CSEButton gambleButton = null;
	CSEButton rouletteButton = null;
	CSEButton autoplayButton = null;
	CSEButton blackjackButton = null;

	CSEDialog RouletteDialog = null;
	CSEDialog DoubleUpDialog = null;

	CSEDialog BlackjackDialog = null;

	CSELabel BetLabel = null;
	CSELabel ScoreLabel = null;
	CSECounter WinningsCounter = null;
	CSEDialog PaytableDialog = null;

	CSEDouble2 DoubleUp = null;
	CSERealRoulette Roulette = null;
	CSEBlackjack Blackjack = null;

	boolean MultiReelsets, LinkedReelsets;
	
	CSEDialog FeatureTotalDialog = null;
	
	CSETimer GameTimer = null;
	
	int CurrentPlayerID = 0;
	float BetAmount[] = FULL_ZERO();
	
	boolean AutoPlay = false;
	
	boolean AutoplayWasDown;
	
	long AutoClickStart = 0;

	boolean FeatureActive = false;
	
	HashMap<CSEReelSet,Boolean> CanEnable = new HashMap<CSEReelSet,Boolean>();
	HashMap<CSEReelSet,Boolean> CanStop = new HashMap<CSEReelSet,Boolean>();
	SECore.FloatPtr Winnings = new SECore.FloatPtr( 0.0f );
	float oldWins;
	int doubleUpWon;
	HashMap<CSEReelSet,Boolean> canRespin;	// Filled with spinning reelsets before a spin
	
	CSETexture particleGraphic;
	CSEImage cardFrameFront;

	int[] bonusConversion = null;

	public static class ActivateTheGameTimer extends SECore.CSEEvent {
		public void   Process(){
			SlotsGame.m.mActivateTheGameTimer();
		}
	}
	
	void BetChangeCheck(){
		betUpButton.SetActive(false);

		boolean allowed = true;
		// Bets at or above betValues[12] need 40 achievements and those at or above betValues[15]
		// need 50; otherwise the up button stays disabled.
		if(BetAmount[CurrentPlayerID] >= ItemSize.betValues[12] && CSEAchievements.GetAchievementsWon() < 40){
			allowed = false;
		}
		if(BetAmount[CurrentPlayerID]  >= ItemSize.betValues[15] && CSEAchievements.GetAchievementsWon() < 50){
			allowed = false;
		}
		if(BetAmount[CurrentPlayerID]  >= ItemSize.MaxBet[ItemSize.PayLevel]){
			allowed = false;
		}
		if(allowed && BetAmount[CurrentPlayerID]  < ItemSize.MaxBet[ItemSize.PayLevel]){
			betUpButton.SetActive();
		}

		if(BetAmount[CurrentPlayerID]  > 1){
			betDownButton.SetActive();
		} else {
			betDownButton.SetActive(false);
		}
	}

	void BetUpClick(){
		if(!FeatureActive){

			int oldAmount = (int) BetAmount[CurrentPlayerID] ;

			// The loop stops at index 17 so that betValues[i+1] never goes beyond index 18.
			for(int i=0; i < 20-2; i++){
				if(oldAmount == ItemSize.betValues[i]){
					BetAmount[CurrentPlayerID]  = ItemSize.betValues[i+1];
					break;
				}
			}
		
			// Clamps to the pay level's maximum and returns early, so no sound plays and neither
			// the label nor the changed-bet text is updated for the clamped value.
			if(BetAmount[CurrentPlayerID]  > ItemSize.MaxBet[ItemSize.PayLevel] ){
				BetAmount[CurrentPlayerID]  = ItemSize.MaxBet[ItemSize.PayLevel];
				return;
			}

			BetLabel.SetCaption( BetAmount[CurrentPlayerID] );
			SESound.PlaySoundFX( "sounds/buttonpress.ogg" );

			UpdateBetChangedText( oldAmount );
		}
	}
	void BetDownClick(){
		if(!FeatureActive){

			int oldAmount = (int) BetAmount[CurrentPlayerID] ;

			// With oldAmount equal to betValues[0], i-1 becomes -1 and indexes outside the array;
			// the down button is only made active while the bet is above 1.
			for(int i=0; i < 18; i++){
				if(oldAmount == ItemSize.betValues[i]){
					BetAmount[CurrentPlayerID]  = ItemSize.betValues[i-1];
					break;
				}
			}
		
			if(BetAmount[CurrentPlayerID]  > ItemSize.MaxBet[ItemSize.PayLevel] ){
				BetAmount[CurrentPlayerID]  = ItemSize.MaxBet[ItemSize.PayLevel];
				return;
			}

			BetLabel.SetCaption( BetAmount[CurrentPlayerID] );
			SESound.PlaySoundFX( "sounds/buttonpress.ogg" );

			UpdateBetChangedText( oldAmount );
		}
	}

	void PaytableClick(){
		PaytableDialog.SetBounds( 0, 768, 1024, 768 );
		PaytableDialog.BringToFront();
		PaytableDialog.PopIn();
		PaytableDialog.FadeIn();
		SESound.PlaySoundFX( "sounds/buttonpress.ogg" );
	}

	void RemovePaytable(){
		SESound.PlaySoundFX( "sounds/buttonpress.ogg" );
		PaytableDialog.PopOut();
		PaytableDialog.FadeOut();
	}


	void GambleClick(){
		if(!AutoPlay)
		{
			SESound.StopAllMusic();
			SESound.PlaySoundFX( "sounds/buttonpress.ogg" );
			DoubleUpDialog.SetBounds( 0, -768, 1024, 768 );
			
			doubleUpWon = 0;
			// oldWins keeps the winnings from before the gamble so the result can be compared
			// against them afterwards.
			oldWins = Winnings.value;
	
			DoubleUpDialog.BringToFront();
			DoubleUpDialog.PopIn();
			DoubleUpDialog.FadeIn();
			DoubleUpDialog.Enable();
			DoubleUpDialog.SetOnTransitionEnd( new SECore.CSEEvent(){
				public void   Process(){
					DoubleupShows();
				} } );
			DoubleUpDialog.SetModal( true );

			TTexture.Flush( 0.0 );
			
			// The counter jumps to its target so the gamble starts from the settled winnings and
			// not from a value still counting up.
			WinningsCounter.SetCurrentValue( WinningsCounter.GetTargetValue() );

			DoubleUp.BringToFront();
			DoubleUp.Gamble( Winnings );
			
			gambleButton.SetActive( false );
			rouletteButton.SetActive( false );
			blackjackButton.SetActive( false );

			GameTimer.Disable();
			SECore.DestroyGameWindow( FeatureTotalDialog );
			FeatureTotalDialog = null;
		}
	}
	
	void DoubleupShows(){
		// The callback is removed after its first run so later transitions of this dialog do not
		// reshuffle.
		DoubleUpDialog.SetOnTransitionEnd( null );
		SESound.PlaySoundFX( "sounds/card_shuffle01.ogg" );
	}


	void RouletteClick(){
		if(!AutoPlay)
		{
			SESound.StopAllMusic();
			SESound.PlaySoundFX( "sounds/buttonpress.ogg" );
			RouletteDialog.SetBounds( 0, -768, 1024, 768 );
			RouletteDialog.SetTargetCoordinate(0.0f);
			RouletteDialog.Enable();
			RouletteDialog.BringToFront();
			RouletteDialog.PopIn();
			RouletteDialog.FadeIn();
			RouletteDialog.SetModal( true );
			TTexture.Flush( 0.0 );
	
			oldWins = Winnings.value;

			WinningsCounter.SetCurrentValue( WinningsCounter.GetTargetValue() );

			Roulette.Gamble( Winnings );
			
			gambleButton.SetActive( false );
			rouletteButton.SetActive( false );			
			blackjackButton.SetActive( false );
			
			GameTimer.Disable();
			SECore.DestroyGameWindow( FeatureTotalDialog );
			FeatureTotalDialog = null;;
		}
	}

	void BlackJackClick(){
		if(!AutoPlay)
		{
			SESound.StopAllMusic();
			SESound.PlaySoundFX( "sounds/buttonpress.ogg" );			
			BlackjackDialog.SetBounds( 0, -768, 1024, 768 );
			BlackjackDialog.SetTargetCoordinate(0.0f);
			BlackjackDialog.Enable();
			BlackjackDialog.BringToFront();
			BlackjackDialog.PopIn();
			BlackjackDialog.FadeIn();
			BlackjackDialog.SetModal( true );

			TTexture.Flush( 0.0 );

			oldWins = Winnings.value;

			WinningsCounter.SetCurrentValue( WinningsCounter.GetTargetValue() );

			// Blackjack is also handed the player's score and the score label, unlike the other
			// two gambles.
			Blackjack.SetTotalBalance( Score[CurrentPlayerID], ScoreLabel );
			Blackjack.Gamble( Winnings );
			
			gambleButton.SetActive( false );
			rouletteButton.SetActive( false );
			blackjackButton.SetActive( false );
			
			GameTimer.Disable();
			SECore.DestroyGameWindow( FeatureTotalDialog );
			FeatureTotalDialog = null;
		}
	}

	/**
	 * While a feature is running only AutoplayWasDown and the button image change; autoplay itself
	 * is left untouched until the feature ends.
	 */
	void AutoplayClick(){
		if(FeatureActive){
			AutoplayWasDown = !AutoplayWasDown;

			if(AutoplayWasDown){
				autoplayButton.SetNormalID( 1 );
				autoplayButton.SetMouseoverID( 1 );
			} else {
				autoplayButton.SetNormalID( 0 );
				autoplayButton.SetMouseoverID( 0 );
			}

		} else {
			AutoPlay = !AutoPlay;
	
			// Turning autoplay on also starts a spin at once when the spin button is usable.
			if(AutoPlay)
				if(spinButton.IsActive()){
					SpinClick();
				}
			
			if(AutoPlay){
				autoplayButton.SetNormalID( 1 );
				autoplayButton.SetMouseoverID( 1 );
			} else {
				autoplayButton.SetNormalID( 0 );
				autoplayButton.SetMouseoverID( 0 );
			}
		}
	}

	void PaysClick(){
		PaytableClick();
	}

	/**
	 * Run after the spins are started; canRespin must already exist because the field is not
	 * created here.
	 */
	void PrepareForSpin( CSEReelSet reelset ){
		CanStop . put( reelset, true );
		canRespin . put( reelset, true );
	}

	void SpinReelset( CSEReelSet reelset ){
		for(int i=0;i<reelset.GetReelCount();i++){
			// Each reel spins 9 units longer than the one to its left, so the reels stop in order
			// from left to right; for example reel 0 spins 20, reel 2 spins 38.
			reelset.Spin( i, i*9+20 );
		}

		PrepareForSpin( reelset );
	}

	void SpinReelset1(){
		SpinReelset(reelSet1);
	}

	void SpinReelset2(){
		SpinReelset(reelSet2);
	}

	void SpinReelset3(){
		SpinReelset(reelSet3);
	}

	void SpinReelset4(){
		SpinReelset(reelSet4);
	}

	void SpinReelsets(){
		AutoClickStart = 0;
		SpinReelset1();
		if(MultiReelsets){
			SpinReelset2();
			if(LinkedReelsets){
				SpinReelset3();
				SpinReelset4();
			}
		}
	}

	void AddDynamiteExplosion( CSEReelSet reelset, int reelID, int symbolID ){
		for(int i=0;i<reelset.GetOverlayCount();i++){
			TPoint pos = new TPoint();
			reelset.GetOverlayLocation( i, pos );
			// Overlay location x is the reel and y the symbol row; only the dynamite at the
			// exploding cell is sped up and stops looping.
			if(reelID == pos.x && symbolID == pos.y){
				reelset.SetOverlayAnimationSpeed( i, 0.15f );	// Speed up the dynamite's blink animation pace
				reelset.SetOverlayAnimationLoop( i, false );		// Don't move it's state back to stand-by
			}
		}

		TVec2 coords = new TVec2();
		reelset.GetSymbolCenter( reelID, symbolID, coords );

		CSEEmitter explosion = new CSEEmitter();
		explosion.SetEmitterType( CSEEmitter.EmitterType.EmitterType_Random );
		explosion.SetParticleImage( CSETexture.Get( "graphics/explosion.png" ) );
		explosion.SetMaxParticles( 30 );
		explosion.SetBurstCount( 1 );
		explosion.SetParticleColor( 1.0f, 1.0f, 0.5f, 0.0f );
		explosion.SetParticleColorVariation( 50.0f, 50.0f, 50.0f );
		// Particle size, growth and power scale down with the layout: largest with one reelset,
		// smaller with two, smallest when linked.
		explosion.SetParticleSize( LinkedReelsets ? 256 : MultiReelsets ? 384 : 512 );
		explosion.SetParticleSizeIncrease( LinkedReelsets ? 2.875f : MultiReelsets ? 4.31f : 5.75f );
		explosion.SetParticleSizeVariation( 10.0f );
		explosion.SetPosition( new TVec2( 0, 0 ) );
		explosion.SetTrajectoryType( CSEEmitter.TrajectoryType.Trajectory_Straight );
		TVec2 direction = new TVec2( 0, 0 );
		explosion.SetDirection( direction );
		explosion.SetSingleShot();
		explosion.SetParticleColor( 1.0f, 1.0f, 1.0f, 1.0f );
		explosion.SetParticleColorVariation( 0.0f, 0.0f, 0.0f, 0.0f );
		explosion.SetParticleLifetime( ItemSize.explosionspeed );
		explosion.SetLifetime( 10000.0f );
		// Power is divided by the particle lifetime, so a longer explosionspeed gives slower
		// particles that travel the same distance.
		explosion.SetPower( LinkedReelsets ? 3000.0f/ItemSize.explosionspeed : MultiReelsets ? 4500.0f/ItemSize.explosionspeed : 6000.0f/ItemSize.explosionspeed );
		explosion.SetRandomAngle( true );
		explosion.SetParticleFadeIn( 500.0f );

		CSEFireworks flame = new CSEFireworks();
		SECore.AdoptChild(flame);

		// The fire is a single stationary particle that lives 1200 ms; when it dies it triggers
		// the explosion emitter and the vaporise sound.
		CSEEmitter fire = flame.GenerateFire( coords, new TVec2(), new TVec2(), 1.0f, particleGraphic );
		fire.SetMaxParticles( 1 );
		fire.SetSingleShot( true );
		fire.SetParticleSizeIncrease( 0.0f );
		fire.SetPower( 0.0f );
		fire.SetParticleLifetime( 1200.0f );
		fire.AddDeathEmitter( explosion );

		fire.SetDeathSoundEffect( "sounds/pandamoneyium-vaporise.ogg" );
	}

	void LINK_REELSETS( CSEReelSet	reelset1, CSEReelSet	reelset2, int bonusItem ){
		for(int i=0; i < reelset2.GetReelCount(); i++){
			int needed = 0;
			for(int j=0; j < reelset2.GetVisibleSymbols(); j++){
				// A symbol ID outside 0..GetSymbolCount()-1 marks a cell that was removed; both
				// reelsets are tested because an explosion on either one must also clear the
				// matching cell on the other.
				if(reelset1.GetSymbolID( i, j ) >= reelset1.GetSymbolCount() || reelset1.GetSymbolID( i, j ) < 0){	// If reelset1 dynamite ended up covering blank space at reelset2...
					reelset2.RemoveReelItem( i, reelset2.GetVisibleSymbols() + j );			// Mark for re-generation
					++needed;
				}
				if(reelset2.GetSymbolID( i, j ) >= reelset2.GetSymbolCount() || reelset2.GetSymbolID( i, j ) < 0){ // If reelset2 dynamite ended up covering blank space at reelset1...
					// Maps a visible row of reelset2 onto reelset1's reel strip, wrapping with the
					// reel height; adding the height first keeps the operand of % non-negative
					// when j is above the visible window.
					int pos = ( j - reelset1.GetVisibleSymbols() + reelset1.GetReelHeight() ) % reelset1.GetReelHeight();
					reelset1.RemoveReelItem( i, pos );
					++needed;
				}
			}
			// One bonus item is appended above the visible window for each cleared cell, so the
			// cascade has exactly as many replacements as holes on that reel.
			for(int j=0; j < needed; j++){
				reelset1.SetReelItem( i, reelset1.GetVisibleSymbols() + j, bonusItem );
			}
			// The copy runs over the visible rows plus every refilled row, so reelset2 receives
			// the bonus items appended to reelset1 as well; removed IDs are skipped so holes in
			// reelset1 are not copied across.
			for(int j=0; j < reelset2.GetVisibleSymbols() + needed; j++){
				int id = reelset1.GetSymbolID( i, j );
				if((id < reelset1.GetSymbolCount()) && (id >= 0)){
					reelset2.SetReelItem( i, reelset2.GetVisibleSymbols() + j, id );			// Copy symbols from reelset1 to reelset2
				}
			}
		}
	}

	void LinkReelsets(){
		int bonusItem = bonusConversion[ (int)cardFrameFront.GetCurrentFrame() ];
		LINK_REELSETS( reelSet1, reelSet3, bonusItem );
		LINK_REELSETS( reelSet2, reelSet4, bonusItem );
		reelSet1.DeleteAllOverlays();
		AddScatterUnderlays( reelSet1 );
		AddWildcardOverlays( false, reelSet1 );
		reelSet2.DeleteAllOverlays();
		AddScatterUnderlays( reelSet2 );
		AddWildcardOverlays( false, reelSet2 );
		reelSet3.DeleteAllOverlays();
		AddScatterUnderlays( reelSet3 );
		AddWildcardOverlays( false, reelSet3 );
		reelSet4.DeleteAllOverlays();
		AddScatterUnderlays( reelSet4 );
		AddWildcardOverlays( false, reelSet4 );
	}

	void DropReelset( CSEReelSet reelset, int bonusItem ){
		// Refills only twice the visible height behind the window, which is enough for a full
		// cascade of the visible rows.
		reelset.RandomizeReelsBack( reelset.GetVisibleSymbols() * 2 );	// Use twice the visible size, not the actual reel length

		for(int i=0; i < reelset.GetReelCount(); i++){
			int needed = 0;
			for(int j=0; j < reelset.GetVisibleSymbols(); j++){
				// Holes are counted per reel, then that many bonus items are appended above the
				// window before the cascade fills the holes.
				if(reelset.GetSymbolID( i, j ) >= reelset.GetSymbolCount() || reelset.GetSymbolID( i, j ) < 0){	// Count removed symbols on this reel
					++needed;
				}
			}
			for(int j=0; j < needed; j++){
				reelset.SetReelItem( i, reelset.GetVisibleSymbols() + j, bonusItem );
			}
		}
		reelset.DeleteAllOverlays();
		AddScatterUnderlays( reelset );
		AddWildcardOverlays( false, reelset );

		// Sets the flag before the cascade begins so the reelset can be enabled once it settles.
		CanEnable.put( reelset, true );
		for(int i=0; i<reelset.GetReelCount(); i++){
			reelset.CascadeReel( i, 250.0f );
		}
	}

	/**
	 * Linked reelsets are refilled first, then LinkReelsets copies reelset1/2 symbols into 3/4,
	 * and only then do the reels cascade; cascading earlier would drop unsynchronised symbols.
	 */
	void DropExploded(){
		if(LinkedReelsets){
			reelSet1.RandomizeReelsBack( reelSet1.GetVisibleSymbols() * 2 );
			reelSet2.RandomizeReelsBack( reelSet2.GetVisibleSymbols() * 2 );
			reelSet3.RandomizeReelsBack( reelSet3.GetVisibleSymbols() * 2 );
			reelSet4.RandomizeReelsBack( reelSet4.GetVisibleSymbols() * 2 );

			LinkReelsets();
			CanEnable.put( reelSet1, true );
			CanEnable.put( reelSet2, true );
			CanEnable.put( reelSet3, true );
			CanEnable.put( reelSet4, true );

			for(int i=0; i<reelSet1.GetReelCount(); i++){
				// The upper pair cascades over rows -3..3 and the lower pair over 0..6.
				reelSet1.CascadeReel( i, 250.0f, -3, 3 );
			}
			for(int i=0; i<reelSet2.GetReelCount(); i++){
				reelSet2.CascadeReel( i, 250.0f, -3, 3 );
			}
			for(int i=0; i<reelSet3.GetReelCount(); i++){
				reelSet3.CascadeReel( i, 250.0f, 0, 6 );
			}
			for(int i=0; i<reelSet4.GetReelCount(); i++){
				reelSet4.CascadeReel( i, 250.0f, 0, 6 );
			}
		} else {
			// The bonus item is chosen from the card frame currently shown; the frame number must
			// be a valid index into bonusConversion.
			int bonusItem = bonusConversion[ (int)cardFrameFront.GetCurrentFrame() ];
			DropReelset( reelSet1, bonusItem );
			if(MultiReelsets){
				DropReelset( reelSet2, bonusItem );
			}
		}
		
		// Turns the game timer back on 1.5 s after the drop starts, leaving the cascade time to
		// finish.
		SECore.RegisterGlobalEvent( new SECore.FncPointer<ActivateTheGameTimer>(){}.GetInstance(), 1500, false );
	}

	/**
	 * Every visible symbol 13 is removed, then each of its up-to-8 neighbours is removed with
	 * probability ExplodeOdds percent; neighbour bounds are clamped to the reel count and to each
	 * reel's visible rows.
	 */
	void ConvertDynamiteNeighbours( CSEReelSet reelSet ){
		reelSet.RandomizeReelsBack( reelSet.GetVisibleSymbols() * 2 );	// Use twice the visible size, not the actual reel length
	
		reelSet.DeleteAllOverlays();
		AddScatterUnderlays( reelSet );
		AddWildcardOverlays( false, reelSet );

		for(int i=0; i < reelSet.GetReelCount(); i++)
			for(int j=0; j < reelSet.GetVisibleSymbols( i ); j++)
				if(reelSet.GetSymbolID( i, j ) == 13){
					reelSet.RemoveReelItem( i, j );

					// Spread symbol removals up to 1 symbol in either direction!
					for(int k=Math.max(0, i-1); k<Math.min(reelSet.GetReelCount(),i+2);k++)
						for(int l=Math.max(0, j-1); l<Math.min(reelSet.GetVisibleSymbols( k ),j+2);l++)
							if(SECore.RANDOM(100.0f) < ItemSize.ExplodeOdds[ItemSize.PayLevel])
								reelSet.RemoveReelItem( k, l );
				}
		// The drop waits 500 ms so the explosion effects can play before the reels refill.
		SECore.RegisterGlobalEvent( new SECore.CSEEvent(){
			public void   Process(){
				DropExploded();
			} }, 500, false, false, false );
	}

	void ConvertDynamiteNeighbours1(){
		ConvertDynamiteNeighbours( reelSet1 );
	}

	void ConvertDynamiteNeighbours2(){
		ConvertDynamiteNeighbours( reelSet2 );
	}

	void ConvertDynamiteNeighbours3(){
		ConvertDynamiteNeighbours( reelSet3 );
	}

	void ConvertDynamiteNeighbours4(){
		ConvertDynamiteNeighbours( reelSet4 );
	}
}
