/*
 * Runs one blackjack round per Gamble call inside a window. Gamble resets the hands and binds the
 * stake, and OnTaskAnimate then advances the deal each frame. OnMouseUp applies hit, stand,
 * double, insurance and help clicks, and Draw paints the table from the same fields. Every deal
 * goes through DealPlayerCard or DealDealerCard, which act only once dealDelay has passed since
 * lastDeal. When the round is settled, BlackjackWon, BlackjackLost or BlackjackDraw writes the
 * outcome into the caller's stake object and schedules onDisable. Draw reads Font, NumberFont and
 * GambledAmount, so SetFont and Gamble must be called before it.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TColor32;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;

import java.util.Vector;

public class CSEBlackjack extends CSEWindow{
	/**
	 * Layout size that the rectangles below are given in; the constructor overwrites it with the
	 * screen size after computing the scale ratios.
	 */
	private int designWidth = 800;
	private int designHeight = 600;

	private SECore.FloatPtr TotalBalance;
	private CSELabel BalanceLabel;
	
	private boolean mouseIsDown;
	
	/**
	 * Hit and label areas in 800x600 design coordinates; the constructor scales each one to the
	 * screen, so a new rectangle needs adding to that scaling list too.
	 */
	private TRect stakeRect = new TRect(27,39,190,72);
	private TRect beatRect = new TRect(27,115,190,144);
	private TRect blackjackRect = new TRect(27,170,190,199);
	private TRect playerCardRect = new TRect(364,448,437,548);
	private TRect dealerCardRect = new TRect(364,201,437,301);
	private TRect chipRect = new TRect(366,376,436,445);
	private TRect helpRect = new TRect(721,558,792,597);
	private TRect closeHelpRect = new TRect(338,552,454,585);
	
	private TRect doubleRect = new TRect(13,508,103,599);
	private TRect hitRect = new TRect(103,508,193,599);
	private TRect standRect = new TRect(193,508,283,599);
	private TRect insureRect = new TRect(283,508,373,599);
	
	/**
	 * Horizontal fan step per face card (cardXOffset1), the dealer card back's shift
	 * (cardXOffset2) and the upward step per card; all are scaled by the screen ratios.
	 */
	private float cardXOffset1 = 20;
	private float cardXOffset2 = 10;
	private float cardYOffset = 2;
	/**
	 * Stake object handed in by Gamble. Doubling changes it in place during the round, and at
	 * settlement it is swapped for a private copy so the caller keeps the result.
	 */
	private SECore.FloatPtr GambledAmount;

	//How many ms to wait between dealing cards
	private int dealDelay = 1000;
	/**
	 * Number of 52-card packs RandomizeDeck builds into the shoe.
	 */
	private int decks = 1;
	
	/**
	 * Cards are indices 0 to 51. Index % 13 is the rank: 12 is an ace, 8 to 11 are worth ten, and
	 * 0 to 7 count 2 to 9. The index is also the frame drawn from the cards sprite sheet, and the
	 * shoe is dealt from its end.
	 */
	private Vector<Integer> deckCards = new Vector<Integer>();
	private Vector<Integer> playerCards = new Vector<Integer>();
	private Vector<Integer> dealerCards = new Vector<Integer>();
	/**
	 * Every ace-dependent total CalculateTotal produced, lowest first; the last entry is the total
	 * actually used.
	 */
	private Vector<Integer> playerTotals = new Vector<Integer>();
	private Vector<Integer> dealerTotals = new Vector<Integer>();
	
	/**
	 * Timer value of the latest deal; both deal methods compare against it to space deals by
	 * dealDelay.
	 */
	private long lastDeal;
	
	private SECore.LongPtr GamblesWon;
	private SECore.LongPtr GamblesLost;
	
	/**
	 * canDouble turns false only when doubling, together with playerStands. Settlement sets it
	 * back to true and clears playerStands, which ends the settlement check in OnTaskAnimate.
	 */
	private boolean canDouble;
	private boolean hasDoubled;
	private boolean insured;
	private boolean equalTotals;
	/**
	 * True while the player may act; clearing it ends the player's turn and switches Draw from
	 * listing every total to showing results.
	 */
	private boolean drawButtons;
	private boolean drawHelp;
	private boolean playerStands;
	private float oldAmount;
	
	//Animation collection
	private CSEAnimation background = new CSEAnimation();
	private CSEAnimation cards = new CSEAnimation();
	private CSEAnimation buttons = new CSEAnimation();
	private CSEAnimation help = new CSEAnimation();
	private CSEAnimation cardBack = new CSEAnimation();
	private CSEAnimation helpbg = new CSEAnimation();
	private CSEAnimation insuranceChip = new CSEAnimation();
	
	//Font
	private CSEFont Font;
	private CSEFont NumberFont;
	private float FontSize;
	
	/**
	 * -1 while undecided (set by Gamble), 0 after a loss, 1 after a win; a draw leaves it at -1
	 * and relies on equalTotals.
	 */
	private int playerWon;
	private int playerTotal;
	private int dealerTotal;
	private boolean playSounds;
	private boolean play_Voiceovers;
	
	//Events
    private SECore.CSEEvent onDisable;
    private SECore.CSEEvent onWin;	
	
	/**
	 * Loads sprites, sizes card and button frames for the chosen aspect, then converts the
	 * design-space layout to screen space using width and height ratios.
	 */
	public CSEBlackjack(boolean iphoneRatio, float scale){
		
		background.SetImage(CSETexture.Get("graphics/blackjack-bg.jpg"));
		cards.SetImage(CSETexture.Get("graphics/blackjack_cards.png"));
		if(iphoneRatio){
			cards.SetPatternWidth(88 * scale);
			cards.SetPatternHeight(106 * scale);
		}else{
			cards.SetPatternWidth(94 * scale);
			cards.SetPatternHeight(128 * scale);
		}
		cardBack.SetImage(CSETexture.Get("graphics/blackjack_cardback.png"));
		buttons.SetImage(CSETexture.Get("graphics/blackjack-buttons.png"));
		if(iphoneRatio){
			buttons.SetPatternWidth(110 * scale);
		}else{
			buttons.SetPatternWidth(116 * scale);
		}
		help.SetImage(CSETexture.Get("graphics/blackjack-exit.png"));
		helpbg.SetImage(CSETexture.Get("graphics/blackjack-help.jpg"));
		insuranceChip.SetImage(CSETexture.Get("graphics/insurance-chip.png"));
		
		playerTotal = 0;
		dealerTotal = 0;
		playSounds = true;
		play_Voiceovers = true;
		
		onDisable = null;
		onWin = null;


		// Ratios are taken from this instance's design size before it is overwritten below. The
		// division is also in floats only if GetScreenWidth returns a float.
		float w = SECoreRendering.GetScreenWidth() / designWidth, 
			h = SECoreRendering.GetScreenHeight() / designHeight;
		
		designWidth = (int)SECoreRendering.GetScreenWidth();
		designHeight = (int)SECoreRendering.GetScreenHeight();
		
		stakeRect.Scale(w, h);
		beatRect.Scale(w, h);
		blackjackRect.Scale(w, h);
		playerCardRect.Scale(w, h);
		dealerCardRect.Scale(w, h);
		chipRect.Scale(w, h);
		helpRect.Scale(w, h);
		closeHelpRect.Scale(w, h);
		doubleRect.Scale(w, h);
		hitRect.Scale(w, h);
		standRect.Scale(w, h);
		insureRect.Scale(w, h);
		
		// Card fan steps use the same ratios, so stacked cards keep their spacing relative to the
		// rectangles.
		cardXOffset1 *= w;
		cardXOffset2 *= w;
		cardYOffset *= h;
	}
	
	/**
	 * Uses the non-iPhone frame sizes at scale 1.
	 */
	public CSEBlackjack(){
		this(false, 1f);
	}
	
	/**
	 * Paints either the help screen or the table with stake figures, totals, cards and outcome
	 * text. Everything is clipped to the window's bounds between the push and pop of the draw
	 * area.
	 */
	@Override
	public void Draw(){
		SECoreRendering.ChangeBlendMode();
		SetDrawPosition();
		UpdateBounds();
		
		SECoreRendering.PushDrawArea(UpdatedBounds);
		
		if(!drawHelp){
			background.Paint(0, 0, GetWindowWidth(), GetWindowHeight(), 0);
			
			//Draw the buttons
			help.Paint(helpRect.x1, helpRect.y1, helpRect.x2, helpRect.y2, 0);
			if(drawButtons){
				// Double is offered only on the first two cards and only while canDouble holds;
				// hit and stand need the two opening cards.
				if(playerCards.size() == 2 && canDouble)
					buttons.Paint(doubleRect.x1, doubleRect.y1, doubleRect.x2, doubleRect.y2, 0);
				if(playerCards.size() >= 2)
					buttons.Paint(hitRect.x1, hitRect.y1, hitRect.x2, hitRect.y2, 1);
				if(playerCards.size() >= 2)
					buttons.Paint(standRect.x1, standRect.y1, standRect.x2, standRect.y2, 2);
				
				// Insurance is offered while the dealer shows a single ace, the player holds
				// exactly the opening two cards and has not yet insured; OnMouseUp repeats this
				// test before accepting the click.
				if(dealerCards.size() == 1 && (dealerCards.get(0) % 13 == 12) && playerCards.size() == 2 && !insured){
					buttons.Paint(insureRect.x1, insureRect.y1, insureRect.x2, insureRect.y2, 3);
					
					Font.SetColor(new TColor32(255, 255, 255, 255));
					Font.SetFontSize((int)FontSize);
					Font.SetAlignment(CSEFont.TextAlignment.kHAlignCenter.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
					Font.SetBounds(new TRect(dealerCardRect.x1, dealerCardRect.y1 - 32, dealerCardRect.x2, dealerCardRect.y1));
					Font.SetText("Insurance available");
					Font.Draw();
				}
			}
			// The chip shows for the rest of the round once insurance is bought.
			if(insured)
				insuranceChip.Paint(chipRect.x1, chipRect.y1, chipRect.x2, chipRect.y2, 0);
			
			//Setup with font
			NumberFont.SetColor(new TColor32(255, 255, 255, 255));
			NumberFont.SetFontSize((int)FontSize - 4);
			NumberFont.SetAlignment(CSEFont.TextAlignment.kHAlignCenter.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
			
			String text = "";
			
			//Draw the total stake
			text = SECore.FormatString(GambledAmount.value, 2);
			NumberFont.SetBounds(stakeRect);
			NumberFont.SetText(text);
			NumberFont.Draw();
			
			//Beat amount = stake amount, unless doubling is no longer possible without having doubled
			if(hasDoubled)
				text = SECore.FormatString(GambledAmount.value, 2);
			else
				text = SECore.FormatString(canDouble ? GambledAmount.value : GambledAmount.value * 2, 2);
			
			NumberFont.SetBounds(beatRect);
			NumberFont.SetText(text);
			NumberFont.Draw();
			
			// After a double, text still holds the stake from the beat figure, so the blackjack
			// box shows the doubled stake. Otherwise it shows 1.5 times the stake, e.g. a stake of
			// 10 gives 15.00.
			if(!hasDoubled)
				text = SECore.FormatString(GambledAmount.value * 1.5f, 2);
			NumberFont.SetBounds(blackjackRect);
			NumberFont.SetText(text);
			NumberFont.Draw();
			
			//Setup with font
			Font.SetColor(new TColor32(255, 255, 255, 255));
			Font.SetFontSize((int)FontSize);
			Font.SetAlignment(CSEFont.TextAlignment.kHAlignRight.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
			
			//Draw the card totals
			int i;
			StringBuffer totalText = new StringBuffer();
			// While the player acts, every possible total is listed, e.g. an ace and a six show "7
			// 17 ". Afterwards only the final total is shown.
			if(drawButtons){
				for(i = 0; i < playerTotals.size(); i++){
					totalText.append(String.valueOf(playerTotals.get(i)) + " ");
				}
			}else{
				// The list is never empty here, because Gamble seeds it with 0 and CalculateTotal
				// always adds at least one entry.
				totalText.append(String.valueOf(playerTotals.get(playerTotals.size() - 1)) + " ");
			}
			
			Font.SetBounds(new TRect(playerCardRect.x1 - 100, playerCardRect.y1, playerCardRect.x1, playerCardRect.y2));
			Font.SetText(totalText.toString());
			Font.Draw();
			Font.SetBounds(new TRect(dealerCardRect.x1 - 100, dealerCardRect.y1, dealerCardRect.x1, dealerCardRect.y2));
			// The dealer list is checked anyway, and nothing is shown if it is empty.
			Font.SetText(dealerTotals.size() > 0 ? dealerTotals.get(dealerTotals.size() - 1).toString() : "");
			Font.Draw();
			
			//Draw the player cards
			for(i = 0; i < playerCards.size(); i++){
				cards.Paint(playerCardRect.x1 + i * cardXOffset1, playerCardRect.y1 - i * cardYOffset, 
						playerCardRect.x2 + i * cardXOffset1, playerCardRect.y2 - i * cardYOffset, (int)(playerCards.get(i)));
			}
			
			//Draw the dealer cards
			if(dealerCards.size() == 1 && playerCards.size() >= 2)
				cardBack.Paint(dealerCardRect.x1 + cardXOffset2, dealerCardRect.y1 - cardYOffset, 
						dealerCardRect.x2 + cardXOffset2, dealerCardRect.y2 - cardYOffset, 0);
			// The card back is painted first when the dealer has one card and the player two or
			// more, so it sits under the face-up card as the hole card. Each later face card
			// shifts right by cardXOffset1 and up by cardYOffset, fanning over the first.
			for(i = 0; i < dealerCards.size(); i++){
				cards.Paint(dealerCardRect.x1 + i * cardXOffset1, dealerCardRect.y1 - i * cardYOffset, 
						dealerCardRect.x2 + i * cardXOffset1, dealerCardRect.y2 - i * cardYOffset, (int)(dealerCards.get(i)));
			}
			
			Font.SetAlignment(CSEFont.TextAlignment.kHAlignCenter.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
			
			//Display results
			if(!drawButtons){
				// Busts are checked first, then playerWon; a draw leaves playerWon at -1, so none
				// of these branches match.
				if(playerTotal > 21){
					// An insured bust is not announced until the dealer holds two cards, matching
					// when OnTaskAnimate settles it.
					if(!insured || dealerCards.size() >= 2){
						// Label bounds stretch by one fan step per extra card, so the text centres
						// over the whole hand.
						Font.SetBounds(new TRect(playerCardRect.x1, playerCardRect.y1, playerCardRect.x2 + cardXOffset1 * (playerCards.size() - 1), 
								playerCardRect.y2));
						Font.SetText("BUST");
						Font.Draw();
						Font.SetBounds(new TRect(dealerCardRect.x1, dealerCardRect.y1, dealerCardRect.x2 + cardXOffset1 * (dealerCards.size() - 1), 
								dealerCardRect.y2));
						Font.SetText("WIN");
						Font.Draw();
					}
				}else if(dealerTotal > 21){
					Font.SetBounds(new TRect(playerCardRect.x1, playerCardRect.y1, playerCardRect.x2 + cardXOffset1 * (playerCards.size() - 1), 
							playerCardRect.y2));
					Font.SetText("WIN");
					Font.Draw();
					Font.SetBounds(new TRect(dealerCardRect.x1, dealerCardRect.y1, dealerCardRect.x2 + cardXOffset1 * (dealerCards.size() - 1), 
							dealerCardRect.y2));
					Font.SetText("BUST");
					Font.Draw();
				}else if(playerWon == 1){
					Font.SetBounds(new TRect(playerCardRect.x1, playerCardRect.y1, playerCardRect.x2 + cardXOffset1 * (playerCards.size() - 1), 
							playerCardRect.y2));
					Font.SetText("WIN");
					Font.Draw();
					Font.SetBounds(new TRect(dealerCardRect.x1, dealerCardRect.y1, dealerCardRect.x2 + cardXOffset1 * (dealerCards.size() - 1), 
							dealerCardRect.y2));
					Font.SetText("LOSE");
					Font.Draw();
				}else if(playerWon == 0){
					Font.SetBounds(new TRect(playerCardRect.x1, playerCardRect.y1, playerCardRect.x2 + cardXOffset1 * (playerCards.size() - 1), 
							playerCardRect.y2));
					Font.SetText("LOSE");
					Font.Draw();
					Font.SetBounds(new TRect(dealerCardRect.x1, dealerCardRect.y1, dealerCardRect.x2 + cardXOffset1 * (dealerCards.size() - 1), 
							dealerCardRect.y2));
					Font.SetText("WIN");
					Font.Draw();
				}
			}
			// The draw text sits at the bottom of each hand and does not depend on the result
			// branches above.
			if(equalTotals){
				Font.SetBounds(new TRect(playerCardRect.x1, playerCardRect.y2 - 30, playerCardRect.x2 + cardXOffset1 * (playerCards.size() - 1), 
						playerCardRect.y2));
				Font.SetText("IT'S A DRAW");
				Font.Draw();
				Font.SetBounds(new TRect(dealerCardRect.x1, dealerCardRect.y2 - 30, dealerCardRect.x2 + cardXOffset1 * (dealerCards.size() - 1), 
						dealerCardRect.y2));
				Font.SetText("IT'S A DRAW");
				Font.Draw();
			}
		}else{
			// While the help image shows, OnMouseUp skips the game buttons.
			helpbg.Paint(0, 0, GetWindowWidth(), GetWindowHeight(), 0);
		}
		
		SECoreRendering.PopDrawArea();
	}
	/**
	 * Only records the press; actions run on release in OnMouseUp.
	 */
	@Override
	public boolean OnMouseDown(TPoint pos) {
		mouseIsDown = true;
		return true;
	}
	/**
	 * Acts only on a release that follows a press. Closing help consumes the click. Otherwise the
	 * help button is tested, and then, while the player may act and help is hidden, each game
	 * button in turn, so one release can match several overlapping rectangles.
	 */
	@Override
	public boolean OnMouseUp(TPoint pos) {
		
		if(mouseIsDown){
			SECore.MOUSE_POS(pos);
			
			if(closeHelpRect.Contains(pos) && drawHelp){
				drawHelp = false;
				mouseIsDown = true;	
			}else{
				if(helpRect.Contains(pos)){
					drawHelp = true;
				}
				if(drawButtons && !drawHelp){
					// Hit goes through the deal delay, so a click within dealDelay of the previous
					// card deals nothing.
					if(hitRect.Contains(pos)){
						DealPlayerCard();
					}
					// Standing hands control to OnTaskAnimate, which draws dealer cards and
					// settles the round.
					if(standRect.Contains(pos) && playerCards.size() >= 2){
						drawButtons = false;
						playerStands = true;
					}
					if(doubleRect.Contains(pos) && playerCards.size() == 2 && canDouble && drawButtons && !hasDoubled){
						hasDoubled = true;
						// Backdating lastDeal past the delay lets the DealPlayerCard call below
						// deal at once; that call then resets lastDeal to the current time.
						lastDeal = TPlatform.GetInstance().Timer() - dealDelay - 1;
						drawButtons = false;
						canDouble = false;
						
						// The extra stake comes out of the balance and the stake doubles in place,
						// e.g. a balance of 90 and a stake of 10 become 80 and 20. The player then
						// stands on the single extra card.
						TotalBalance.value -= GambledAmount.value;
						GambledAmount.value = GambledAmount.value * 2;
						
						BalanceLabel.SetCaption(TotalBalance.value);
						
						DealPlayerCard();
						playerStands = true;	
					}
					if(insureRect.Contains(pos) && dealerCards.size() == 1 && (dealerCards.get(0) % 13 == 12) && playerCards.size() == 2 && !insured){
						insured = true;
						
						// Insurance costs the full current stake from the balance. BlackjackLost
						// returns twice the stake if the dealer then has a two-card 21.
						TotalBalance.value -= GambledAmount.value;
						BalanceLabel.SetCaption(TotalBalance.value);
						
						
					}
				}
				// Clearing the flag makes a later release without a new press do nothing.
				mouseIsDown = false;
			}
		}
		
		return true;
	}
	
	/**
	 * Settles a loss. The caller's stake object is set to 0, or to twice the stake when insurance
	 * pays. The instance then switches to a fresh FloatPtr holding the old stake, so Draw keeps
	 * showing it. Resetting playerStands and canDouble stops OnTaskAnimate from settling again.
	 */
	public void BlackjackLost(){
		if(playSounds)
			SESound.PlaySoundFX("sounds/doubleuplost.ogg");
		
		oldAmount = GambledAmount.value;
		GambledAmount.value = 0;
		
		// Insurance pays only when the dealer has exactly two cards totalling 21, e.g. a stake of
		// 10 returns 20.
		if(insured && dealerCards.size() == 2 && dealerTotal == 21){
			GambledAmount.value += oldAmount * 2;
		}
		++GamblesLost.value;
		GambledAmount = new SECore.FloatPtr(oldAmount);
		if(onDisable != null){
			// onDisable runs later through a global event with a delay of 3000, leaving the result
			// on screen meanwhile.
			SECore.RegisterGlobalEvent(new SECore.CSEEvent() {
    			@Override
    			public void Process() {
    				onDisable.Process();
    			}
			}, 3000, false);
		}
		drawButtons = false;
		playerStands = false;
		canDouble = true;
		playerWon = 0;
	}
	
	/**
	 * Settles a win by multiplying the caller's stake object, e.g. a stake of 10 with 2.5 leaves
	 * 25 there. It then swaps in a private copy holding 10 and notifies onWin at once.
	 */
	public void BlackjackWon(float multiplier){
		if(playSounds)
			SESound.PlaySoundFX("sounds/doubleupwon.ogg");
			
		oldAmount = GambledAmount.value;
		GambledAmount.value *= multiplier;
		++GamblesWon.value;
		GambledAmount = new SECore.FloatPtr(oldAmount);
		if(onDisable != null){
			SECore.RegisterGlobalEvent(new SECore.CSEEvent() {
    			@Override
    			public void Process() {
    				onDisable.Process();
    			}
			}, 3000, false);
		}
		drawButtons = false;
		playerStands = false;
		canDouble = true;
		playerWon = 1;
		if(onWin != null)
			onWin.Process();
	}
	
	/**
	 * Settles a tie without touching the stake, so the caller's object keeps the original amount.
	 * equalTotals makes Draw show the draw text, and onWin is still notified.
	 */
	public void BlackjackDraw(){
		if(onDisable != null){
			SECore.RegisterGlobalEvent(new SECore.CSEEvent() {
    			@Override
    			public void Process() {
    				onDisable.Process();
    			}
			}, 3000, false);
		}
		//Announce draw
		SECore.RegisterGlobalEvent(new SECore.CSEEvent() {
			@Override
			public void Process(){
				PlayDrawSound();
			}
		}, 1000, false);
		
		drawButtons = false;
		playerStands = false;
		canDouble = true;
		equalTotals = true;
		if(onWin != null)
			onWin.Process();
	}
	
	/**
	 * Per-frame driver that does nothing while the window is disabled. Each frame it deals at most
	 * the next opening card and applies the natural-21 and bust rules. Once the player stands, it
	 * either draws for the dealer or settles. Deal methods are throttled, so repeated frames wait
	 * until the delay passes.
	 */
	@Override
	public boolean OnTaskAnimate(){
		if(IsEnabled()){

			//Randomize deck if no cards remaining
			if(deckCards.size() == 0){
				// The shoe is refilled only once every card has been dealt, and the new shoe holds
				// all 52 * decks cards again.
				RandomizeDeck();
			}
			
			//Start by having player deal
			//First cases are at the start of a turn
			switch(playerCards.size()){
			// Opening order is player card, dealer card, then second player card; each step waits
			// for the deal delay.
			case 0:{
				//Player to deal
				DealPlayerCard();
				break;
			}
			case 1:{
				//Dealer deals first card, then player gets second
				if(dealerCards.size() > 0)
					DealPlayerCard();	
				else
					DealDealerCard();
				break;
			}
			}
			
			//If the player has 21 (and is dealing) automatically let player stand
			if(playerTotal == 21 && drawButtons){
				// A 21 ends the player's turn automatically, including one reached after hits.
				drawButtons = false;
				playerStands = true;
			}
			
			//If the player has lost wait until the drawing of cards is over
			if(playerTotal > 21 && !drawButtons && insured && dealerCards.size() >= 2){
				// An insured bust settles once the dealer has two cards, so BlackjackLost can
				// check for a dealer blackjack. insured is cleared after the call because that
				// method reads it, and clearing it keeps this branch from firing again.
				BlackjackLost();
				
				insured = false;
			}else if(playerTotal > 21 && drawButtons){
				//Player has lost
				if(!insured){	
					// An uninsured bust loses at once. The insured case stands instead, so the
					// dealer keeps drawing.
					BlackjackLost();
				}else{
					drawButtons = false;
					playerStands = true;

				}
			}
			
			//Calculate win amount
			if(playerStands || !canDouble){
				// The dealer hits below 17, except when the player holds a two-card 21 and the
				// dealer already has two cards or shows one card worth under 10. In that case
				// comparison follows, e.g. player ace-king against a dealer 5 wins 2.5 at once.
				if(dealerTotal < 17 &&
						!(playerTotal == 21 && playerCards.size() == 2 && (dealerCards.size() == 2 || 
						(dealerCards.size() == 1 && dealerTotal < 10)))){
					if(playerTotal > 21 && !insured){
						//The player has busted and loses
						BlackjackLost();
					}else{
							//Player hasn't exceeded 21 or is insured, and dealer should hit
							DealDealerCard();
					}
				}else if(dealerTotal > 21){
					//The dealer has busted and player wins
					BlackjackWon(2);
				}else{
					// A two-card 21 pays 2.5 times the stake, and any other win pays 2 times.
					if(playerTotal > dealerTotal){
						
						//The player has beaten the dealer
						if(playerTotal == 21 && playerCards.size() == 2)
							BlackjackWon(2.5f);
						else
							BlackjackWon(2);
						
					}else if(playerTotal == dealerTotal){
						// On equal totals, two-card hands on both sides draw, a player natural
						// beats a longer dealer 21, a dealer natural beats a longer player 21, and
						// anything else draws.
						if(playerCards.size() == 2 && dealerCards.size() == 2)
							BlackjackDraw();
						else if(playerTotal == 21 && playerCards.size() == 2)
							BlackjackWon(2.5f);
						else if(dealerTotal == 21 && dealerCards.size() == 2)
							BlackjackLost();
						else
							BlackjackDraw();
					}else{
						//The dealer has beaten the player
						BlackjackLost();
					}
				}
			}
		}
		return true;
	}
	
	public void SetOnDisableEvent(SECore.CSEEvent newEvent){
		onDisable = newEvent;
	}
	public void SetOnWinEvent(SECore.CSEEvent newEvent){
		onWin = newEvent;
	}
	
	/**
	 * Must be called before the first Draw, which uses both fonts without checks.
	 */
	public void SetFont(CSEFont font, CSEFont numberFont, float fontSize){
		Font = font;
		NumberFont = numberFont;
		FontSize = fontSize;
	}
	
	//Gamble the amount chosen
	public void Gamble(SECore.FloatPtr amount){
		
		// Starts a round. It clears the hands, seeds each totals list with 0 so Draw has a value
		// before any card, resets the flags and keeps the caller's stake object. Enabling the
		// window lets OnTaskAnimate begin dealing. lastDeal is set to now, so the first card waits
		// one dealDelay.
		lastDeal = TPlatform.GetInstance().Timer();
		
		playerTotal = 0;
		dealerTotal = 0;
		playerCards.clear();
		dealerCards.clear();
		playerTotals.clear();
		dealerTotals.clear();
		playerTotals.add(0);
		dealerTotals.add(0);
		
		
		drawHelp = false;
		drawButtons = true;
		canDouble = true;
		hasDoubled = false;
		playerStands = false;
		equalTotals = false;
		insured = false;
		playerWon = -1;
		
		GambledAmount = amount;
		
		Enable();
	}
	
	/**
	 * Counters that each win or loss increments; they must be set before a round settles.
	 */
	public void SetWinTrackingVariables(SECore.LongPtr gamblesWon, SECore.LongPtr gamblesLost){
		GamblesWon = gamblesWon;
		GamblesLost = gamblesLost;
	}
	
	/**
	 * Balance object and label that doubling and insurance debit and refresh; they are needed
	 * before those clicks.
	 */
	public void SetTotalBalance(SECore.FloatPtr amount, CSELabel balanceLabel){
		TotalBalance = amount;
		BalanceLabel = balanceLabel;
	}
	
	/**
	 * Builds the packs in order, then moves randomly chosen cards one at a time into the shoe,
	 * appending to whatever it already holds.
	 */
	public void RandomizeDeck(){
		
		if(playSounds)
			SESound.PlaySoundFX("sounds/card_shuffle01.ogg");
		
		int i, j;
		Vector<Integer> deck = new Vector<Integer>();
		for(i = 0; i < decks; i++){
			for(j = 0; j < 52; j++){
				deck.add(j);
			}
		}
		for(i = 0; i < 52 * decks; i++){
			int position = (int)SECore.RANDOM(deck.size());
			deckCards.add(deck.get(position));
			deck.remove(position);
		}
	}
	
	/**
	 * Deals the shoe's last card if dealDelay has passed since lastDeal, recomputes the player
	 * total and announces it. A two-card 21 adds 1000 to lastDeal, so the next deal waits an extra
	 * 1000.
	 */
	public void DealPlayerCard(){
		
		if(TPlatform.GetInstance().Timer() >= (lastDeal + dealDelay)){
			
			if(playSounds)
				SESound.PlaySoundFX("sounds/blackjackdeal" + ((int)SECore.RANDOM(3) + 1) + ".ogg");
			
			playerCards.add(deckCards.get(deckCards.size() - 1));
			deckCards.remove(deckCards.size() - 1);
			playerTotal = CalculateTotal(playerCards, playerTotals);
			lastDeal = TPlatform.GetInstance().Timer();
			
			if(play_Voiceovers){
				if(playerTotal == 21 && playerCards.size() == 2){
					if(play_Voiceovers)
						SESound.PlaySoundFX("sounds/voice/blackjack-player.ogg");
					lastDeal += 1000;
				}else
					PlayNumberSound(playerTotal);
			}
		}
	}
	
	/**
	 * Same throttled deal for the dealer; the first dealer card is not announced.
	 */
	public void DealDealerCard(){
		if(TPlatform.GetInstance().Timer() >= (lastDeal + dealDelay)){
			
			if(playSounds)
				SESound.PlaySoundFX("sounds/blackjackdeal" + ((int)SECore.RANDOM(3) + 1) + ".ogg");
			
			dealerCards.add(deckCards.get(deckCards.size() - 1));
			deckCards.remove(deckCards.size() - 1);
			dealerTotal = CalculateTotal(dealerCards, dealerTotals);
			lastDeal = TPlatform.GetInstance().Timer();
			
			//Only announce totals if this isn't the first dealer card
			if(play_Voiceovers){
				if(dealerCards.size() > 1){
					if(dealerTotal == 21 && dealerCards.size() == 2){
						if(play_Voiceovers)
							SESound.PlaySoundFX("sounds/voice/blackjack-dealer.ogg");
					}else
						PlayNumberSound(dealerTotal);
				}
			}
		}
	}
	
	/**
	 * Fills Totals with each possible total and returns the last one. Aces first count 1, then
	 * each adds 10 while the sum stays at most 21, and a two-card 21 collapses the list to just
	 * 21. E.g. an ace and a 6 give 7 then 17, returning 17; two aces give 2 then 12 and stop
	 * before 22; an ace and a king give only 21.
	 */
	public int CalculateTotal(Vector<Integer> cards, Vector<Integer> Totals){
		
		Totals.clear();
		int i, aceCount = 0;
		int total = 0;
		for(i = 0; i < cards.size(); i++){
			int cardNumber = cards.get(i);
			
			//Check if it is an ace
			if(cardNumber % 13 == 12){
				aceCount++;
			}else if((cardNumber % 13) > 7){	//Make 10, J, Q, K = 10
				total += 10;
			}else{
				if((cardNumber % 13) <= 7){
					// cardNumber + 2 modulo 13 equals rank + 2 here, e.g. card 20 (rank 7) counts
					// 9.
					total += (cardNumber + 2) % 13;
				}
			}
		}
		//Add all the aces as 1
		total += aceCount;
		Totals.add(total);
		
		//Try every other sum
		for(i = 0; i < aceCount; i++){
			if((total + 10) <= 21){
				total += 10;
				Totals.add(total);
				if(total == 21 && cards.size() == 2){
					Totals.clear();
					Totals.add(total);
					break;
				}
			}else
				break;
		}
		return total;
	}
	
	public void SetPlaySounds(boolean value){
		playSounds = value;
	}
	
	public void SetPlayVoiceovers(boolean value){
		play_Voiceovers = value;
	}
	
	public void PlayBustSound(){
		if(play_Voiceovers)
			SESound.PlaySoundFX("sounds/voice/bust.ogg");
	}
	
	public void PlayDrawSound(){
		if(play_Voiceovers)
			SESound.PlaySoundFX("sounds/voice/draw.ogg");
	}
	
	/**
	 * Plays the voice file named after the total; above 21, the bust voice follows after a delay
	 * of 1000.
	 */
	public void PlayNumberSound(final int value){
		if(play_Voiceovers){
			SESound.PlaySoundFX("sounds/voice/" + value + ".ogg");
			if(value > 21){
				SECore.RegisterGlobalEvent(new SECore.CSEEvent() {
					@Override
					public void Process(){
						PlayBustSound();
					}
				}, 1000, false);
			}
		}
	}
	
	public int GetPlayerTotal(){
		return playerTotal;
	}
	
	/**
	 * Returns the number of cards in the player's hand, not the cards themselves.
	 */
	public int GetPlayerCards(){
		return playerCards.size();
	}
	
}
