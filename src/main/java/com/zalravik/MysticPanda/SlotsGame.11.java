package com.zalravik.MysticPanda;

import com.zalravik.SpinEngine.CSEAchievements;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECounter;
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
import java.util.HashMap;
import java.util.Vector;

public class SlotsGame {
	// global reelsets
	CSEReelSet reelSet1 = null;
	CSEReelSet reelSet2 = null;
	CSEReelSet reelSet3 = null;
	CSEReelSet reelSet4 = null;
	
	// game info labels
	CSEImage betwinbal      = null;
	CSEImage gameplayLogo   = null;
	CSELabel BetLabel       = null;
	CSELabel AchievementsLabel  = null;

	CSELabel FreeGamesLabel = null;
	CSELabel MultiplierLabel = null;
	CSECounter JackpotLabel  = null;
	CSEFont VerdanaMed;
	
	// game timer
	CSETimer GameTimer      = null;
	
	// current player
	int CurrentPlayerID     = 0;
	/**
	 * Each player starts on 25 paylines.
	 */
	int [] ActivePaylines   = {25, 25, 25, 25, 25, 25, 25, 25, 25, 25};
	float [] BetAmount      = FULL_ZERO();
	
	// game feature states
	boolean FeatureActive            = false;
	public enum TGameType {kRegularGames, kReelstrips, kPandamoneyium};
	TGameType GameType               = TGameType.kRegularGames;
	float RemainingSpins             = 0;
	int BonusWildSpins               = 0;
	boolean MysticSpins              = false;
	float WinMultiplier              = 1;
	boolean MultiReelsets;
	boolean LinkedReelsets;
	
	// extra info per reelset
	HashMap<CSEReelSet, Vector<Integer> > validPaylines        = null;
	HashMap<CSEReelSet, Integer> currentPayline      = null;
	long paylineFlashTime                            = 0;
	float PandaJackpot                       = 0;
		
	// payline buttons
	CSEImage PaylineButtons   [];
	CSEImage PaylineButtons50 [];
	
	// maxi cash specific items
	CSETileDialog maxiCashDialog = null;
	CSECounter jackpot1          = null;
	CSECounter jackpot2          = null;
	CSECounter jackpot3          = null;
	CSECounter jackpot4          = null;
	CSEImage maxiCashLights      = null;
	CSEButton maxiCashButtons[]  = null;
	boolean reelStopped[]        = null;
	CSEReelSet maxiCashReelset   = null;
	int maxiCashReelID           = 0;
	SECore.CSEEvent STOP_MAXICASH[];
	
	// jackpot values in maxi cash
	int winJackpot   = 0;
	int itemsAwarded = 0;
	
	
	/**
	 * This is a global event that advances the reel growth by one step each time it is processed.
	 */
	public static class GrowReels extends SECore.CSEEvent {
		public void Process() {
			SlotsGame.m.mGrowReels();
		}
	}
	
	public static class ShrinkReels extends SECore.CSEEvent {
		public void Process() {
			SlotsGame.m.mShrinkReels();
		}
	}
	
	void MaxiCashReelLand(int reelID) {
		// play base sound
		SESound.PlaySoundFX("sounds/maxicash-singlereelstop.ogg");
		
		// get symbolID
		int id = maxiCashReelset.GetSymbolID(reelID, 1);
		
		// play sound for symbol
		switch(id) {
			// The symbol ids follow the order of AddSymbol in TriggerMaxiCash: minor, major, maxi,
			// mega.
			case 0 : SESound.PlaySoundFX("sounds/maxicash-coin-landed-minor.ogg"); break;
			case 1 : SESound.PlaySoundFX("sounds/maxicash-coin-landed-major.ogg"); break;
			case 2 : SESound.PlaySoundFX("sounds/maxicash-coin-landed-maxi.ogg");  break;
			case 3 : SESound.PlaySoundFX("sounds/maxicash-coin-landed-mega.ogg");  break;
		}
	}
	
	void MaxiCashReelStop(int reelID) {
		// count stopped reels
		int stopped = 0;
		// Count the reels with no spin left. The next loop track is numbered by this count, and
		// once all 6 have stopped no music is started.
		for(int i=0; i<6; i++)
			if(maxiCashReelset.GetRemainingSpin(i) == 0)
				stopped++;
		
		// stop previous music
		SESound.StopAllMusic();
		
		// play music
		if(stopped < 6)
			SESound.PlayMusic("sounds/maxicash-loop"+stopped+".ogg");
	}
	
	void StartMaxiCash() {
		// get won jackpot
		winJackpot = JackpotWeb.JackpotAwarded()-1;
		itemsAwarded = 0;
		
		// turn on lights
		maxiCashLights.Enable();
		maxiCashLights.SetAnimation(true);
		maxiCashLights.SetAnimationSpeed(0.05f);
		
		// start reel
		maxiCashReelset.SetSpinSpeed(10.0f);
		
		// reset reel
		maxiCashReelID = 0;
		
		// activate all wheel stop buttons
		for(int i=0; i<6; i++) {
			// init reel
			reelStopped[i] = false;
			
			// activate button
			maxiCashButtons[i].SetonClick(STOP_MAXICASH[i]);
		}
		
		// register reel events
		maxiCashReelset.SetOnReelLand(new SECore.CSEReelEvent() {
			public void Process(int reelID) {
				SlotsGame.this.MaxiCashReelLand(reelID);
			}
		});
		
		maxiCashReelset.SetOnReelSpinEnd(new SECore.CSEReelEvent() {
			public void Process(int reelID) {
				SlotsGame.this.MaxiCashReelStop(reelID);
			}
		});
		
		// play sound
		SESound.PlayMusic("sounds/maxicash-loop1.ogg");
		
		// spin maxi cash reels
		SpinMaxiCash();
	}
	
	void TurnOnMaxiCash() {
		// play turn on sound
		SESound.PlaySoundFX("sounds/maxicash-lightson.ogg");
		
		// register start game
		SECore.RegisterGlobalEvent(new SECore.CSEEvent() {
			public void Process() {
				SlotsGame.this.StartMaxiCash();
			}
		}, 1000, false);
	}
	
	void StopJackpot1() {
		jackpot1.SetAdaptive(true);
	}
	
	void StopJackpot2() {
		jackpot2.SetAdaptive(true);
	}
	
	void StopJackpot3() {
		jackpot3.SetAdaptive(true);
	}
	
	void StopJackpot4() {
		jackpot4.SetAdaptive(true);
	}
	
	
	void TriggerMaxiCash() {
		// leave if we already opened
		if(maxiCashDialog != null) {
			// deactivate buttons
			GameTimer.Disable();
			return;
		}
		
		// stop buttons
		GameTimer.Disable();
		
		// stop all music
		SESound.StopAllMusic();
		
		// play trigger sound
		SESound.PlaySoundFX("sounds/maxicash-triggered.ogg");
		
		// create text dialog
		maxiCashDialog = SECore.CREATE_GAME_WINDOW("maxiCashDialog", new CSETileDialog(), true);
		
		// opaque background
		maxiCashDialog.SetBecomeOpaque(true);
		// The dialog covers the full 1024x768 screen.
		maxiCashDialog.SetBounds(0, 0, 1024, 768);
		
		// background image
		CSEImage back = new CSEImage(CSETexture.Get("graphics/maxicashbg.jpg"));
		back.SetBounds(0, 0, 1024, 768);
		maxiCashDialog.AdoptChild(back);
		
		// maxi cash lights
		maxiCashLights = new CSEImage(CSETexture.Get("graphics/maxicash-lights.png"), 0, 250, false);
		maxiCashLights.SetBounds(0, 8, 1024, 607);
		maxiCashDialog.AdoptChild(maxiCashLights); maxiCashLights.Disable();
		
		// setup maxi cash reelset
		maxiCashReelset = new CSEReelSet();
		maxiCashDialog.AdoptChild(maxiCashReelset);
		
		// add maxi cash symbols
		maxiCashReelset.AddSymbol(CSETexture.Get("graphics/maxicash-coin-minor.png"   ), 0, 0, 20);
		maxiCashReelset.AddSymbol(CSETexture.Get("graphics/maxicash-coin-major.png"   ), 0, 0, 20);
		maxiCashReelset.AddSymbol(CSETexture.Get("graphics/maxicash-coin-maxi.png"    ), 0, 0, 20);
		maxiCashReelset.AddSymbol(CSETexture.Get("graphics/maxicash-coin-mega.png"    ), 0, 0, 20);
		
		maxiCashReelset.SetBouncebackSpeed(3.0f);
		maxiCashReelset.SetReelCount(6);
		maxiCashReelset.SetVisibleSymbols(3);
		maxiCashReelset.SetReelHeight(20);
		maxiCashReelset.SetReelSeparatorSize(0.0f);
		maxiCashReelset.SetMaxBend(0);
		maxiCashReelset.SetSymbolDetail(1);
		maxiCashReelset.SetMinSize(0.935f);
		maxiCashReelset.SetBorderSize(17);
		maxiCashReelset.SetBounds(77.0f, 148.0f, 876.0f, 436.0f);
		maxiCashReelset.RandomizeReels();
			
		// reelset masks
		CSEImage topMask = new CSEImage(CSETexture.Get("graphics/maxicash-opaque.png"), 0, 0, false);
		topMask.SetBounds(78.0f, 148.0f, 869.0f, 148.0f);
		maxiCashDialog.AdoptChild(topMask);
		
		CSEImage bottomMask = new CSEImage(CSETexture.Get("graphics/maxicash-opaque.png"), 0, 0, false);
		bottomMask.SetBounds(78.0f, 436.0f, 869.0f, 148.0f);
		maxiCashDialog.AdoptChild(bottomMask);
		// The bottom mask reuses the top texture, flipped to fade the opposite edge.
		bottomMask.Flip_Y();
		
		// maxi cash labels
		jackpot1 = new CSECounter(false);
		jackpot2 = new CSECounter(false);
		jackpot3 = new CSECounter(false);
		jackpot4 = new CSECounter(false);
		
		jackpot1.SetFont(VerdanaMed); jackpot1.SetFontSize(32); jackpot1.SetBounds(69,  726, 192, 32); 
		jackpot1.SetCurrentValue(0.0);  jackpot1.SetAlignment(CSEFont.Text_AlignLeft);
		jackpot1.SetColor(1.0f, 0.0f, 1.0f, 0.3f);
		
		jackpot2.SetFont(VerdanaMed); jackpot2.SetFontSize(32); jackpot2.SetBounds(332, 726, 192, 32); 
		jackpot2.SetCurrentValue(0.0);  jackpot2.SetAlignment(CSEFont.Text_AlignLeft);
		
		jackpot3.SetFont(VerdanaMed); jackpot3.SetFontSize(32); jackpot3.SetBounds(573, 726, 192, 32); 
		jackpot3.SetCurrentValue(0.0);  jackpot3.SetAlignment(CSEFont.Text_AlignLeft);
		jackpot3.SetColor(1.0f, 0.0f, 1.0f, 1.0f);
		
		jackpot4.SetFont(VerdanaMed); jackpot4.SetFontSize(32); jackpot4.SetBounds(815, 726, 192, 32); 
		jackpot4.SetCurrentValue(0.0);  jackpot4.SetAlignment(CSEFont.Text_AlignLeft);
		jackpot4.SetColor(1.0f, 1.0f, 0.0f, 0.0f);
		
		maxiCashDialog.AdoptChild(jackpot1);
		maxiCashDialog.AdoptChild(jackpot2);
		maxiCashDialog.AdoptChild(jackpot3);
		maxiCashDialog.AdoptChild(jackpot4);
		
		// setup targets
		jackpot1.SetOnTargetReached(new SECore.CSEEvent() {
			public void Process() {
				SlotsGame.this.StopJackpot1();
			}
		});
		
		jackpot2.SetOnTargetReached(new SECore.CSEEvent() {
			public void Process() {
				SlotsGame.this.StopJackpot2();
			}
		});
		
		jackpot3.SetOnTargetReached(new SECore.CSEEvent() {
			public void Process() {
				SlotsGame.this.StopJackpot3();
			}
		});
		
		jackpot4.SetOnTargetReached(new SECore.CSEEvent() {
			public void Process() {
				SlotsGame.this.StopJackpot4();
			}
		});
		
		// add 6 buttons
		float buttonOffset = 146.0f;
		for(int i=0; i<6; i++) {
			// create button
			maxiCashButtons[i] = new CSEButton(CSETexture.Get("graphics/maxicash-button.png"));

			// setup cellsets
			maxiCashButtons[i].GetImageSet().SetPatternWidth(56);
			maxiCashButtons[i].SetNormalID(1);
			maxiCashButtons[i].SetMousedownID(0);
			maxiCashButtons[i].SetMouseoverID(1);
			maxiCashButtons[i].SetDisabledID(2);
			// The buttons stay inactive here. StartMaxiCash attaches their stop events later.
			maxiCashButtons[i].SetActive(false);
			
			// set position
			maxiCashButtons[i].SetBounds(96.0f+i*buttonOffset, 607.0f, 120.0f, 114.0f);
			maxiCashDialog.AdoptChild(maxiCashButtons[i]);
		}
		
		// pop in menu
		maxiCashDialog.PopIn();
		
		// turn on lights after 2000ms
		SECore.RegisterGlobalEvent(new SECore.CSEEvent() {
			public void Process() {
				SlotsGame.this.TurnOnMaxiCash();
			}
		}, 2000, false);
		
		// update output
		UpdateOutput();
	}
	
	boolean AnimateNextPayline(CSEReelSet reelset, Vector<Integer> paylines, SECore.IntegerPtr cpayline) {
		boolean result = false;
		
		// check if valid paylines
		if(paylines != null && paylines.size() > 0)
			if(TPlatform.GetInstance().Timer()-paylineFlashTime > 3800) {
				// check if we have more than 1 payline
				if(paylines.size() > 1) {
					// check if have completed animation
					if (reelset.PaylineAnimationCompleted(paylines.get(cpayline.value))) {
						// set new flash time
						result = true;
					
						// stop current payline animation
						reelset.StopPaylineAnimation(paylines.get(cpayline.value));
						// Payline buttons flash except during mystic spins in a feature. The 25-
						// or 50-line button set is chosen from the current player's active
						// paylines, and the position in the payline list is used as the button
						// index.
						if(!FeatureActive || !MysticSpins) 
							if(ActivePaylines[CurrentPlayerID] == 25)
								PaylineButtons[cpayline.value].SetFlashing(false);
							else
								PaylineButtons50[cpayline.value].SetFlashing(false);
						
						// advance next payline
						cpayline.value = (cpayline.value+1) % paylines.size();
						
						// start payline animation
						reelset.AnimatePayline(paylines.get(cpayline.value));
						if(!FeatureActive || !MysticSpins) 
							if(ActivePaylines[CurrentPlayerID] == 25)
								PaylineButtons[cpayline.value].SetFlashing(true);
							else
								PaylineButtons50[cpayline.value].SetFlashing(true);
						
						// update wildcard overlay
						DeleteWildcardOverlays(reelset);
						AddWildcardOverlays(true, reelset);
					}
				}
			}
		
		// return whether we changed index
		return result;
	}
	
	void AnimateNextPayline() {
		// init return values
		boolean r1 = false;
		boolean r2 = false;
		boolean r3 = false;
		boolean r4 = false;
		
		// animate 1st reelset
		SECore.IntegerPtr cpayline = new SECore.IntegerPtr(currentPayline.get(reelSet1));
		r1 = AnimateNextPayline(reelSet1, validPaylines.get(reelSet1), cpayline);
		currentPayline.put(reelSet1, cpayline.value);
		
		// update other reelsets
		if(FeatureActive && MultiReelsets) {
			// animate 2nd reelset
			SECore.IntegerPtr cpayline1 = new SECore.IntegerPtr(currentPayline.get(reelSet2));
			r2 = AnimateNextPayline(reelSet2, validPaylines.get(reelSet2), cpayline1);
			currentPayline.put(reelSet2, cpayline1.value);
			
			// check if has other reelsets
			if(LinkedReelsets) {
				// animate 3rd reelset
				SECore.IntegerPtr cpayline2 = new SECore.IntegerPtr(currentPayline.get(reelSet3));
				r3 = AnimateNextPayline(reelSet3, validPaylines.get(reelSet3), cpayline2);
				currentPayline.put(reelSet3, cpayline2.value);
				
				// animate 4th reelset
				SECore.IntegerPtr cpayline3 = new SECore.IntegerPtr(currentPayline.get(reelSet4));
				r4 = AnimateNextPayline(reelSet4, validPaylines.get(reelSet4), cpayline3);
				currentPayline.put(reelSet4, cpayline3.value);
			}
		}
		
		// The shared flash timer restarts only if at least one reelset advanced. Otherwise each
		// call retries until an animation completes.
		if(r1 || r2 || r3 || r4)
			paylineFlashTime = TPlatform.GetInstance().Timer();
	}
	
	void UpdateGameLabels() {
		// update achievement string
		AchievementsLabel.SetCaption(CSEAchievements.GetAchievementsWon() + "/" + 
									 CSEAchievements.GetAchievementCount()); 
		
		// update betamount
		BetLabel.SetCaption(BetAmount[CurrentPlayerID]);
		
		// update free games
		if(FeatureActive) {
			// output
			FreeGamesLabel.SetCaption(
				              // free games
							  ((int)RemainingSpins) + " " + 
							  // type of free games
							  ((GameType == TGameType.kPandamoneyium) ? SECore.GET_STRING("pandamoneyiumGames") :
							   (RemainingSpins >= BonusWildSpins      ? SECore.GET_STRING("freeGames") :
							                                            SECore.GET_STRING("bonusGames")))
							 );	
			
			// output multiplier
			MultiplierLabel.SetCaption(SECore.GET_STRING("wins") + " " + WinMultiplier);
			
			// update jackpot
			if(((int)PandaJackpot) != ((int)JackpotLabel.GetTargetValue())) {
				// set new target
				if(((int)PandaJackpot) < ((int)JackpotLabel.GetTargetValue())) {
					// When the jackpot drops, the counter jumps to 100 below the new value,
					// floored at 0, and counts up from there.
					JackpotLabel.SetCurrentValue(Math.max(0, PandaJackpot-100.0f));
					JackpotLabel.SetTargetValue(PandaJackpot, 0.2f);
					JackpotLabel.SetAdaptive(false);
				}
				else {
					// When the jackpot rises, the speed is the distance over 100. A rise of 500
					// gives a speed of 5.
					JackpotLabel.SetTargetValue(PandaJackpot, (PandaJackpot-JackpotLabel.GetCurrentValue())/100.0f);
					JackpotLabel.SetAdaptive(false);
				}
			}
			
			// stop adaptive 
			if(((int)JackpotLabel.GetTargetValue()) == ((int)JackpotLabel.GetCurrentValue()))
				JackpotLabel.SetAdaptive(true);
		}
	}
	
	float reelsetwidth;  // reelset width
	float reelsetheight; // reelset height
	float reelsetposx;   // reelset posx
	float reelsetposy;   // reelset posy
	float reelgap;       // gap between reels
	float reelborder;    // reelborder
	
	float size_speedx;
	float size_speedy;
	float pos_speedx;
	float pos_speedy;
	float MAX_GAP;
	float GAP_SPEED;
	float BORDER_SPEED;
	Vector<Integer> startpos = null;
	
	void mGrowReels() {
		// step size and position
		reelsetwidth  += size_speedx;
		reelsetheight += size_speedy;
		reelsetposx   += pos_speedx;
		reelsetposy   += pos_speedy;
		// The gap is clamped at 5 so the "<= 5.0f" check below is always reached, even when
		// GAP_SPEED does not divide the gap evenly.
		reelgap       = Math.max(5, reelgap-GAP_SPEED);
		reelborder    -= BORDER_SPEED;
		
		// update reelset
		reelSet1.SetBounds(reelsetposx, reelsetposy, reelsetwidth, reelsetheight);
		reelSet1.SetReelSeparatorSize(reelgap);
		reelSet1.SetBorderSize(reelborder);
		
		// update reels to correct position
		if(reelgap <= 5.0f) {
			// fix separator edge
			reelSet1.SetGapEdge(false);
			
			// fix separator texture
			reelSet1.SetReelSeparator(CSETexture.Get("graphics/reelseparator.png"));
			
			// unregister event
			SECore.UnregisterGlobalEvent(new SECore.FncPointer<SlotsGame.GrowReels>() {}.GetInstance());
			
			// set padding
			reelSet1.SetSymbolPadding(0);
			
			// fix reel positions
			for(int i=0; i<reelSet1.GetReelCount(); i++) {
				// fix positioning of the reels
				int remaining = (int)(reelSet1.GetRemainingSpin(i)/reelSet1.GetSymbolHeight());
				int current   = reelSet1.GetStartSymbol(i);
				// Adding the reel height before the modulo keeps the count non-negative when the
				// reel wrapped past its start. With height 20, start 18 and current 3:
				// (3-18+20)%20 = 5 symbols have passed.
				int elapsed   = (current-startpos.get(i)+reelSet1.GetReelHeight())%reelSet1.GetReelHeight();
				
				// add remaining spin to reel offset
				reelSet1.Spin(i, -remaining);
				
				// correct reel offsets
				reelSet1.SpinAdjust(i, reelSet1.GetSymbolHeight()-reelSet1.GetReelOffset(i)-reelSet1.GetRemainingSpin(i));
				
				// spin the rest of the reel
				reelSet1.Spin(i, reelSet1.GetReelHeight()-elapsed-1);
			}
		}
	}
	
	void LandReels() {
		// play reelgrow sound
		SESound.PlaySoundFX("sounds/wildpanda-reelsgrow.ogg");
		
		// get current reelsetwidth
		reelsetposx   = reelSet1.GetWindowPos().x;
		reelsetposy   = reelSet1.GetWindowPos().y;
		reelsetwidth  = reelSet1.GetWindowWidth();
		reelsetheight = reelSet1.GetWindowHeight();
		reelgap       = MAX_GAP;
		reelborder    = reelSet1.GetBorderSize();
		
		// calculate sizex
		size_speedx   = (ItemSize.ReelsetRect.x2-ItemSize.ReelsetRect.x1-reelsetwidth) / 33;
		size_speedy   = (ItemSize.ReelsetRect.y2-ItemSize.ReelsetRect.y1-reelsetheight) / 33;
		
		pos_speedx    = (ItemSize.ReelsetRect.x1-reelsetposx) / 33;
		pos_speedy    = (ItemSize.ReelsetRect.y1-reelsetposy) / 33;
		
		// fade in betwin balloons
		betwinbal.FadeIn();
		
		// fade in gameplayLogo
		gameplayLogo.FadeIn();
		
		// register resize event
		SECore.RegisterGlobalEvent(new SECore.FncPointer<SlotsGame.GrowReels>() {}.GetInstance(), SECore.FRAME_DELAY, true);
	}
	
	void mShrinkReels() {
		// step size and position
		reelsetwidth  += size_speedx;
		reelsetheight += size_speedy;
		reelsetposx   += pos_speedx;
		reelsetposy   += pos_speedy;
		// The gap is clamped at MAX_GAP so the ">= MAX_GAP" check below is always reached.
		reelgap       = Math.min(MAX_GAP, reelgap+GAP_SPEED);
		reelborder    += BORDER_SPEED;
		
		// update reelset
		reelSet1.SetBounds(reelsetposx, reelsetposy, reelsetwidth, reelsetheight);
		reelSet1.SetReelSeparatorSize(reelgap);
		reelSet1.SetBorderSize(reelborder);
		
		// update reels to correct position
		if(reelgap >= MAX_GAP) {
			// unregister event
			SECore.UnregisterGlobalEvent(new SECore.FncPointer<SlotsGame.ShrinkReels>() {}.GetInstance());
			
			// register event to land reels after 4200ms
			SECore.RegisterGlobalEvent(new SECore.CSEEvent() {
				public void Process() {
					SlotsGame.this.LandReels();
				}
			}, 4200, false);
			
			// fix reel positions
			for(int i=0; i<reelSet1.GetReelCount(); i++) {
				// fix positioning of the reels
				int remaining = (int)(reelSet1.GetRemainingSpin(i)/reelSet1.GetSymbolHeight());
				int current   = reelSet1.GetStartSymbol(i);
				int elapsed   = (current-startpos.get(i)+reelSet1.GetReelHeight())%reelSet1.GetReelHeight();
				
				// add remaining spin to reel offset
				reelSet1.Spin(i, -remaining);
				
				// correct reel offsets
				reelSet1.SpinAdjust(i, reelSet1.GetSymbolHeight()-reelSet1.GetReelOffset(i)-reelSet1.GetRemainingSpin(i));
				
				// spin the rest of the reel
				reelSet1.Spin(i, reelSet1.GetReelHeight()-elapsed-1);
			}
		}
	}
}
