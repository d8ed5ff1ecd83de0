/*
 * A double-or-nothing gamble window: the player bets a stake on a red/black colour or on one of
 * four suits, a random suit is drawn and shown with a turning-card animation, and the stake is
 * doubled, quadrupled or zeroed. Mouse handlers start a gamble through STORE_GAMBLE. Draw advances
 * the turn in DRAW_SUIT, settles the stake once the last frame shows, and records the suit in a
 * history strip. OnTaskAnimate runs the close countdown (ReferenceTime as a flag, DisplayTime as
 * time left) and fires the onDisable callback when it reaches zero.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TColor;
import com.zalravik.iEngine.TColor32;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;

public class CSEDouble extends CSEWindow {
	
	/**
	 * Suit_None marks an empty history slot or no drawn card; the other four values double as the
	 * history image pattern index plus one.
	 */
	public enum Suit
	{
		Suit_None(0),
		Suit_Hearts(1),
		Suit_Diamonds(2),
		Suit_Clubs(3),
		Suit_Spades(4);
	
		private int intValue;
	    private static java.util.HashMap<Integer, Suit> mappings;
	    /**
	     * The map is created lazily because enum constants are constructed before the enum's other
	     * static initializers run, so a field initializer would not yet exist when each
	     * constructor calls put.
	     */
	    private static synchronized java.util.HashMap<Integer, Suit> getMappings() {
	    	if (mappings == null) {
	    		mappings = new java.util.HashMap<Integer, Suit>();
	    	}
	    	return mappings;
	    }
	
	    private Suit(int value) {
	    	intValue = value;
	    	getMappings().put(value, this);
	    }
	    
	    public int getValue() {
	    	return intValue;
	    }
	    
	    /**
	     * Returns null for any value other than 0 to 4; LoadResultsFromFile turns such nulls into
	     * Suit_None.
	     */
	    public static Suit forValue(int value) {
	    	return getMappings().get(value);
	    }
	}
	
	/**
	 * Shared by all instances as scratch space; Draw refills it from GetClientRect on every call
	 * before reading it.
	 */
	private static TRect mClientRect = new TRect();
	
	/**
	 * Frames advanced per Draw call for the background, idle display and turn animations; it also
	 * scales the 30-unit hold after a turn.
	 */
	private static float ANIMATION_SPEED = 0.5f;
	
	private CSEFont Font;
	/**
	 * Gamble replaces this with the caller's own holder, so settlement writes the doubled,
	 * quadrupled or zeroed stake straight back to the caller.
	 */
	private SECore.FloatPtr GambledAmount = new SECore.FloatPtr(0);
	/**
	 * SetWinTrackingVariables may replace these counters with shared ones or with null; Draw
	 * checks for null before incrementing.
	 */
	private SECore.LongPtr GamblesLost = new SECore.LongPtr();
	private SECore.LongPtr GamblesWon = new SECore.LongPtr();
	private TRect BlackRect = new TRect();
	private TRect RedRect = new TRect();
	private TRect ExitRect = new TRect();
	private TRect HeartsRect = new TRect();
	private TRect DiamondsRect = new TRect();
	private TRect SpadesRect = new TRect();
	private TRect ClubsRect = new TRect();
	private TRect DisplayRect = new TRect();
	private TRect TurnRect = new TRect();
	private TRect HistoryRect = new TRect();
	private TPoint ColorWinPos = new TPoint();
	private TPoint SuitWinPos = new TPoint();
	/**
	 * Fixed at 100 slots, so MaxHistory must not exceed 100; only the first MaxHistory entries are
	 * drawn and only the first 14 are saved.
	 */
	private Suit[] LastSuits = new Suit[100];
	private CSEAnimation BackgroundImage = new CSEAnimation();
	private CSEAnimation DisplayImage = new CSEAnimation();
	private CSEAnimation BlackImage = new CSEAnimation();
	private CSEAnimation RedImage = new CSEAnimation();
	private CSEAnimation ClubsImage = new CSEAnimation();
	private CSEAnimation SpadesImage = new CSEAnimation();
	private CSEAnimation HeartsImage = new CSEAnimation();
	private CSEAnimation DiamondsImage = new CSEAnimation();
	private CSEAnimation TurnHearts = new CSEAnimation();
	private CSEAnimation TurnDiamonds = new CSEAnimation();
	private CSEAnimation TurnClubs = new CSEAnimation();
	private CSEAnimation TurnSpades = new CSEAnimation();
	private CSEAnimation HistoryImage = new CSEAnimation();
	private CSEAnimation NoHistoryImage = new CSEAnimation();
	private CSEAnimation ExitImage = new CSEAnimation();
	/**
	 * Button frames are 0 when idle and 1 while pressed; OnMouseDown sets them and OnMouseUp
	 * clears them.
	 */
	private float BlackFrame = 0.0f;
	private float RedFrame = 0.0f;
	private float ClubsFrame = 0.0f;
	private float SpadesFrame = 0.0f;
	private float HeartsFrame = 0.0f;
	private float DiamondsFrame = 0.0f;
	/**
	 * Shared by the idle display loop and the turn animation; STORE_GAMBLE resets it to 0 so each
	 * turn starts on its first frame.
	 */
	private float DisplayFrame = 0.0f;
	private float BackgroundFrame = 0.0f;
	private float ExitFrame = 0.0f;
	private Suit ChosenSuit = Suit.Suit_None;
	/**
	 * DisplayTime is the close countdown; it only runs while ReferenceTime is nonzero.
	 */
	private int DisplayTime = 0;
	private int ReferenceTime = 0;
	private SECore.CSEEvent onDisable = null;												// Callback
	private SECore.CSEEvent onGambleWon = null;												// Callback
	private boolean mouseIsDown = false;
	/**
	 * Count of filled history slots; once it equals MaxHistory, new results shift the strip
	 * instead of growing it.
	 */
	private int SuitID = 0;
	private int GamblesPlayed = 0;
	private float FontSize = 28;
	/**
	 * Current and target text colour channels; OnTaskAnimate drifts each current value toward its
	 * target.
	 */
	private float FontRed = 1, FontGreen = 1, FontBlue = 1, FontTargetRed = 1,
				  FontTargetGreen = 1, FontTargetBlue = 1;
	private String WinSound = null, LoseSound = null, ButtonPressSound = null, TurnSound = null;
	private int LastGambleState = 0;		// 0 none pending, 1 colour guessed right, 2 lost, 3 suit guessed right
	/**
	 * Gambles allowed per Gamble() session before the close countdown starts.
	 */
	private int MaxGambles = Integer.MAX_VALUE;
	private int MaxHistory = 14;
	/**
	 * Brightness lost per step of age in the history strip; 0 draws every entry at full
	 * brightness.
	 */
	private float historyFade = 0.0f;
	
	/**
	 * Fills the history with Suit_None so Draw's switch never sees a null, and sizes the window to
	 * the screen before placing default hotspots.
	 */
	public CSEDouble() {
		super();
		
		for (int i = 0; i < 100; i++) {
			LastSuits[i] = Suit.Suit_None;
		}
		
		SetWindowSize((int)SECoreRendering.GetScreenWidth(),  (int)SECoreRendering.GetScreenHeight());
		
		InitHotspots();
	}
	
	/**
	 * Drops references to the stake holder and images before handing off to the base release.
	 */
	@Override
	public void release() {
		this.GambledAmount = null;
		this.BackgroundImage = null;
		this.DisplayImage = null;
		this.BlackImage = null;
		this.RedImage = null;
		this.ClubsImage = null;
		this.SpadesImage = null;
		this.HeartsImage = null;
		this.DiamondsImage = null;
		this.TurnHearts = null;
		this.TurnDiamonds = null;
		this.TurnClubs = null;
		this.TurnSpades = null;
		this.HistoryImage = null;
		this.NoHistoryImage = null;
		this.ExitImage = null;
		super.release();
	}
	
	/**
	 * Returns true while the window should keep animating; it returns false on the tick the close
	 * callback fires, and when alpha is 0 it disables the window.
	 */
	@Override
	public boolean OnTaskAnimate() {
		boolean result = false;
		
		// The countdown has run out: fire the close callback once, then clear the flag so it does
		// not fire again.
		if ( (ReferenceTime != 0) && (DisplayTime == 0) ) {
			if (onDisable != null) {
				onDisable.Process();
			}
			ReferenceTime = 0;
		}
		else {
			if (ReferenceTime != 0) {
				// Clamped at 0 so the check above sees exactly zero. Example: an exit press sets
				// DisplayTime 1, the next tick brings it to 0 when FRAME_DELAY is at least 1, and
				// the tick after that fires onDisable.
				DisplayTime = Math.max(0, DisplayTime - SECore.FRAME_DELAY);
			}
			// Steps of 0.001 are clamped by min/max so the value lands exactly on the target and
			// the float inequality eventually becomes false, triggering a new target.
			if (FontRed != FontTargetRed) {
				if (FontRed < FontTargetRed) 
					FontRed = Math.min(FontTargetRed, FontRed + 0.001f);
				else
					FontRed = Math.max(FontTargetRed, FontRed - 0.001f);
			}
			else {
				// Any target above 1.0 saturates to 1, so channels stay in the upper brightness
				// range.
				FontTargetRed = SECore.RANDOM(0.5f) + 0.75f;
				FontTargetRed = Math.max(0, Math.min(1.0f, FontTargetRed));
			}
			if (FontGreen != FontTargetGreen) {
				if (FontGreen < FontTargetGreen) 
					FontGreen = Math.min(FontTargetGreen, FontGreen + 0.001f);
				else
					FontGreen = Math.max(FontTargetGreen, FontGreen - 0.001f);
			}
			else {
				FontTargetGreen = SECore.RANDOM(0.5f) + 0.75f;
				FontTargetGreen = Math.max(0, Math.min(1.0f, FontTargetGreen));
			}
			if (FontBlue != FontTargetBlue) {
				if (FontBlue < FontTargetBlue) 
					FontBlue = Math.min(FontTargetBlue, FontBlue + 0.001f);
				else
					FontBlue = Math.max(FontTargetBlue, FontBlue - 0.001f);
			}
			else {
				FontTargetBlue = SECore.RANDOM(0.5f) + 0.75f;
				FontTargetBlue = Math.max(0, Math.min(1.0f, FontTargetBlue));
			}
			// Only checked when no close callback fired on this tick.
			if (alpha == 0) {
				Disable();
			}
			else {
				result = true;
			}
		}
		
		return result;
	}
	
	@Override
	public boolean OnMouseDown(TPoint pos) {
		SECore.MOUSE_POS(pos);
		// Presses are ignored while a close countdown is running or a turned card is not yet
		// settled, so no new gamble can start after a loss, a close request or the gamble limit.
		mouseIsDown = (ReferenceTime == 0) && (LastGambleState == 0);
		// All buttons are cleared first so at most the ones under the pointer show as pressed.
		BlackFrame = 0;
		RedFrame = 0;
		HeartsFrame = 0;
		DiamondsFrame = 0;
		ClubsFrame = 0;
		SpadesFrame = 0;
		ExitFrame = 0;
		if (mouseIsDown) {
			if (BlackRect.Contains(pos)) {
				BlackFrame = 1.0f;
			}
			if (RedRect.Contains(pos)) {
				RedFrame = 1.0f;
			}
			if (HeartsRect.Contains(pos)) {
				HeartsFrame = 1.0f;
			}
			if (DiamondsRect.Contains(pos)) {
				DiamondsFrame = 1.0f;
			}
			if (ClubsRect.Contains(pos)) {
				ClubsFrame = 1.0f;
			}
			if (SpadesRect.Contains(pos)) {
				SpadesFrame = 1.0f;
			}
			if (ExitRect.Contains(pos)) {
				ExitFrame = 1.0f;
			}
		}
		return true;
	}
	
	/**
	 * Starts one gamble; whichGamble is 1 for a colour bet and 3 for a suit bet. The stake itself
	 * is not touched here: DRAW_SUIT pays out once the turn animation reaches its last frame.
	 */
	private void STORE_GAMBLE(boolean condition, int whichGamble) {
		SESound.PlaySoundFX(ButtonPressSound);
		SESound.PlaySoundFX(TurnSound);
		GamblesPlayed++;
		DisplayFrame = 0;
		if (condition) {
			LastGambleState = whichGamble;
		}
		else {
			LastGambleState = 2;
			// A loss starts the close countdown at once, so OnMouseDown rejects further presses
			// and the window closes after the turned card has shown.
			ReferenceTime = 1;
			DisplayTime = 2500;
		}
	}
	
	/**
	 * Acts only if the press started while input was accepted; the first rect in this chain that
	 * contains the release point wins.
	 */
	@Override
	public boolean OnMouseUp(TPoint pos) {
		SECore.MOUSE_POS(pos);
		BlackFrame = 0;
		RedFrame = 0;
		HeartsFrame = 0;
		DiamondsFrame = 0;
		ClubsFrame = 0;
		SpadesFrame = 0;
		ExitFrame = 0;
		if (mouseIsDown) {
			
			// Cleared first so an exit press, or a release outside every button, returns Draw to
			// the idle display.
			ChosenSuit = Suit.Suit_None;
			
			// DisplayTime 1 makes the countdown end on the next animation tick, unlike the 2500
			// used after a loss.
			if (ExitRect.Contains(pos)) {
				SESound.PlaySoundFX(ButtonPressSound);
				ReferenceTime = 1;
				DisplayTime = 1;
			}
			else if (BlackRect.Contains(pos)) {
				// A drawn value of 1 to 4 maps to hearts, diamonds, clubs or spades; a colour bet
				// wins when the drawn suit has that colour, so black wins on spades or clubs.
				ChosenSuit = Suit.forValue((int)(SECore.RANDOM(4.0f) + 1.0f));
				STORE_GAMBLE(ChosenSuit == Suit.Suit_Spades || ChosenSuit == Suit.Suit_Clubs, 1);
			}
			else if (RedRect.Contains(pos)) {
				ChosenSuit = Suit.forValue((int)(SECore.RANDOM(4.0f) + 1.0f));
				STORE_GAMBLE(ChosenSuit == Suit.Suit_Hearts || ChosenSuit == Suit.Suit_Diamonds, 1);
			}
			else if (HeartsRect.Contains(pos)) {
				ChosenSuit = Suit.forValue((int)(SECore.RANDOM(4.0f) + 1.0f));
				STORE_GAMBLE(ChosenSuit == Suit.Suit_Hearts, 3);
			}
			else if (DiamondsRect.Contains(pos)) {
				ChosenSuit = Suit.forValue((int)(SECore.RANDOM(4.0f) + 1.0f));
				STORE_GAMBLE(ChosenSuit == Suit.Suit_Diamonds, 3);
			}
			else if (ClubsRect.Contains(pos)) {
				ChosenSuit = Suit.forValue((int)(SECore.RANDOM(4.0f) + 1.0f));
				STORE_GAMBLE(ChosenSuit == Suit.Suit_Clubs, 3);
			}
			else if (SpadesRect.Contains(pos)) {
				ChosenSuit = Suit.forValue((int)(SECore.RANDOM(4.0f) + 1.0f));
				STORE_GAMBLE(ChosenSuit == Suit.Suit_Spades, 3);
			}
			// Checked after the gamble is stored, so the final allowed gamble still plays and
			// settles before the countdown closes the window.
			if (GamblesPlayed >= MaxGambles) {
				ReferenceTime = 1;
				DisplayTime = 2500;
			}
		}
		mouseIsDown = false;
		return true;
	}
	
	// advances the turn animation, settles the pending gamble once it has played and returns true when it did
	private boolean DRAW_SUIT(CSEAnimation suit) {
		boolean AmountGambled = false;
		
		// With no frames loaded, DisplayFrame stays put and the settle test below is met at once
		// because the last-frame index is -1.
		if (suit.GetPatternCount() > 0) {
			DisplayFrame += ANIMATION_SPEED;
		}

		// After the last frame, the card holds for 30 times the speed in frames (60 draws at 0.5)
		// and then returns to the idle display. It holds indefinitely while a close countdown
		// runs, so a loss stays visible.
		if ( (DisplayFrame >= (suit.GetPatternCount() + ANIMATION_SPEED * 30.0f)) && (ReferenceTime == 0) ) {
			DisplayFrame = 0;
			ChosenSuit = Suit.Suit_None;
		}
		
		// Settles when the frame passes the last index. Example: 10 frames settle at 9.5, on the
		// 19th draw after the turn began.
		if ((LastGambleState != 0) && (DisplayFrame > (suit.GetPatternCount() - 1))) {
			AmountGambled = true;
			
			if ((LastGambleState == 1) || (LastGambleState == 3)) {
				SESound.PlaySoundFX(WinSound);
				if (LastGambleState == 1) {
					GambledAmount.value *= 2.0f;
				}
				else {
					GambledAmount.value *= 4.0f;
				}
			}
			else {
				SESound.PlaySoundFX(LoseSound);
				GambledAmount.value = 0;
			}
			LastGambleState = 0;
		}
		// Clamped so the last frame holds during the pause and the countdown.
		suit.Paint(TurnRect.x1, TurnRect.y1, TurnRect.x2, TurnRect.y2, Math.min(suit.GetPatternCount() - 1, DisplayFrame));
		return AmountGambled;
	}
	
	/**
	 * Draw order: background, idle display or turning card, settlement bookkeeping, buttons,
	 * history strip, then the two payout texts.
	 */
	@Override
	public void Draw() {
		SECoreRendering.ChangeBlendMode();
					
		SetDrawPosition();
		
		GetClientRect(mClientRect);
		
		BackgroundImage.SetColor(red, green, blue, alpha);
		if (BackgroundImage.GetPatternCount() > 0) {
			BackgroundFrame += ANIMATION_SPEED;
			// Wrapped with FMOD so the background loops.
			BackgroundFrame = SECore.FMOD(BackgroundFrame, BackgroundImage.GetPatternCount());
		}
		BackgroundImage.Paint(0, 0, mClientRect.x2, mClientRect.y2, BackgroundFrame);
		DisplayImage.SetColor(red, green, blue, alpha);
		boolean AmountGambled = false;
		// Suit_None shows the looping idle display; any drawn suit runs its turn animation until
		// DRAW_SUIT resets ChosenSuit.
		switch (ChosenSuit) {
			case Suit_None:
				if (DisplayImage.GetPatternCount() > 0) {
					DisplayFrame += ANIMATION_SPEED;
					DisplayFrame =  SECore.FMOD(DisplayFrame, DisplayImage.GetPatternCount());
				}
				DisplayImage.Paint(DisplayRect.x1, DisplayRect.y1, DisplayRect.x2, DisplayRect.y2, DisplayFrame);
				break;
			case Suit_Hearts:
				AmountGambled = DRAW_SUIT(TurnHearts);
				break;
			case Suit_Diamonds:
				AmountGambled = DRAW_SUIT(TurnDiamonds);
				break;
			case Suit_Clubs:	
				AmountGambled = DRAW_SUIT(TurnClubs);
				break;
			case Suit_Spades:
				AmountGambled = DRAW_SUIT(TurnSpades);
				break;
			default:
		} 
		// The outcome is read from the stake after settlement: nonzero counts as a win and fires
		// onGambleWon, zero counts as a loss.
		if (AmountGambled) {
			if (GambledAmount != null && GambledAmount.value != 0) {
				if (GamblesWon != null) {
					GamblesWon.value++;
				}
				if (onGambleWon != null) {
					onGambleWon.Process();
				}
			}
			else if (GamblesLost != null) {
				GamblesLost.value++;
			}
			// Full strip: shift left, dropping the oldest, and put the new suit at the end.
			// Example with MaxHistory 14: the 15th result drops slot 0 and lands in slot 13.
			if (SuitID == MaxHistory) {
				for (int i = 1; i < MaxHistory; i++) {
					LastSuits[i - 1] = LastSuits[i];
				}
				LastSuits[MaxHistory - 1] = ChosenSuit;
			}
			else {
				LastSuits[SuitID] = ChosenSuit;
				SuitID++;
			}
		}
		BlackImage.Paint(BlackRect.x1, BlackRect.y1, BlackRect.x2, BlackRect.y2, BlackFrame);
		RedImage.Paint(RedRect.x1, RedRect.y1, RedRect.x2, RedRect.y2, RedFrame);
		HeartsImage.Paint(HeartsRect.x1, HeartsRect.y1, HeartsRect.x2, HeartsRect.y2, HeartsFrame);
		DiamondsImage.Paint(DiamondsRect.x1, DiamondsRect.y1, DiamondsRect.x2, DiamondsRect.y2, DiamondsFrame);
		SpadesImage.Paint(SpadesRect.x1, SpadesRect.y1, SpadesRect.x2, SpadesRect.y2, SpadesFrame);
		ClubsImage.Paint(ClubsRect.x1, ClubsRect.y1, ClubsRect.x2, ClubsRect.y2, ClubsFrame);
		ExitImage.Paint(ExitRect.x1, ExitRect.y1, ExitRect.x2, ExitRect.y2, ExitFrame);
		
		float difference;
		int SuitsLeft, SuitsRight, SuitsTop, SuitsBottom, SuitSize, i, validHistory;
		
		// Each slot is square, as wide as HistoryRect, and the next slot starts one pixel to its
		// right.
		SuitSize = HistoryRect.x2 - HistoryRect.x1;
		SuitsLeft = HistoryRect.x1;
		SuitsTop = HistoryRect.y1;
		SuitsBottom = HistoryRect.y2;
		
		// Counts filled slots so fading is relative to the newest entry, which sits at index
		// validHistory - 1.
		validHistory = 0;
		for (i = 0; i < MaxHistory; i++) {
			if (LastSuits[i] != Suit.Suit_None) {
				validHistory++;
			}
		}

		for (i = 0; i < MaxHistory; i++) {
			SuitsRight = SuitsLeft + SuitSize;
			switch(LastSuits[i]) {
				case Suit_Hearts:
					float color;
					// Newest entry gets 1.0 and each older one loses historyFade. Example: fade
					// 0.05 with 14 entries gives slot 0 a value of 1 - 0.05 * 13 = 0.35.
					color = 1.0f - (historyFade * (validHistory - i - 1));
					HistoryImage.SetColor(color, color, color, 1.0f);
					HistoryImage.Paint(SuitsLeft, SuitsTop, SuitsRight, SuitsBottom, 0);
					break;
				case Suit_Diamonds:
					color = 1.0f - (historyFade * (validHistory - i - 1));
					HistoryImage.SetColor(color, color, color, 1.0f);
					HistoryImage.Paint(SuitsLeft, SuitsTop, SuitsRight, SuitsBottom, 1);
					break;
				case Suit_Clubs:
					color = 1.0f - (historyFade * (validHistory - i - 1));
					HistoryImage.SetColor(color, color, color, 1.0f);
					HistoryImage.Paint(SuitsLeft, SuitsTop, SuitsRight, SuitsBottom, 2);
					break;
				case Suit_Spades:
					color = 1.0f - (historyFade * (validHistory - i - 1));
					HistoryImage.SetColor(color, color, color, 1.0f);
					HistoryImage.Paint(SuitsLeft, SuitsTop, SuitsRight, SuitsBottom, 3);
					break;
				case Suit_None:
					// Keeps the empty marker's aspect ratio by extending it vertically. Example: a
					// 32 by 48 image in a 32-pixel slot gives (48 - 32) / 2 = 8, painted 8 pixels
					// above and below.
					difference = (((NoHistoryImage.GetHeight() * SuitSize) / NoHistoryImage.GetWidth()) - SuitSize)/(float)2;
					NoHistoryImage.Paint(SuitsLeft, (int)(SuitsTop - difference), SuitsRight, (int)(SuitsBottom + difference), 0);
					break;
				default:
					break;
				}
			SuitsLeft = SuitsRight + 1;
		}
		
		// The left text shows the colour payout (stake times 2); the right text shows the suit
		// payout (stake times 4), right-aligned so it ends at SuitWinPos.x.
		if (Font != null) {
			float width = SECoreRendering.GetScreenWidth();
			
			String winStr = SECore.FormatString(GambledAmount.value * 2, 2);
			Font.DrawStringFromLeft((int)FontSize, winStr, new TRect(ColorWinPos.x, ColorWinPos.y, (int)width, (int)FontSize), 
					new TColor32(new TColor(FontRed, FontGreen, FontBlue, 1.0f)));
			
			winStr = SECore.FormatString(GambledAmount.value * 4, 2);
			Font.SetBounds(new TRect((int)(SuitWinPos.x - width), SuitWinPos.y, SuitWinPos.x, (int)FontSize));
			Font.SetText(winStr);
			Font.SetAlignment(CSEFont.TextAlignment.kHAlignRight.getValue());
			Font.Draw();
		}
	}

	/**
	 * Default layout in window pixels; any of the setters below overwrites a rect or point after
	 * construction.
	 */
	private void InitHotspots() {
		RedRect.x1 = 46;
		RedRect.x2 = 216;
		RedRect.y1 = 168;
		RedRect.y2 = 294;
		BlackRect.x1 = 572;
		BlackRect.x2 = 773;
		BlackRect.y1 = 168;
		BlackRect.y2 = 294;
		DisplayRect.x1 = 297;
		DisplayRect.x2 = 507;
		DisplayRect.y1 = 155;
		DisplayRect.y2 = 457;
		TurnRect.x1 = 302;
		TurnRect.x2 = 502;
		TurnRect.y1 = 152;
		TurnRect.y2 = 450;
		HeartsRect.x1 = 26;
		HeartsRect.x2 = 175;
		HeartsRect.y1 = 276;
		HeartsRect.y2 = 425;
		DiamondsRect.x1 = 129;
		DiamondsRect.x2 = 278;
		DiamondsRect.y1 = 276;
		DiamondsRect.y2 = 425;
 		ClubsRect.x1 = 528;
		ClubsRect.x2 = 677;
		ClubsRect.y1 = 276;
		ClubsRect.y2 = 425;
		SpadesRect.x1 = 631;
		SpadesRect.x2 = 780;
		SpadesRect.y1 = 276;
		SpadesRect.y2 = 425;
		ExitRect.x1 = 640;
		ExitRect.x2 = 800;
		ExitRect.y1 = 495;
		ExitRect.y2 = 600;
		HistoryRect.x1 = 25;
		HistoryRect.x2 = 57;
		HistoryRect.y1 = 552;
		HistoryRect.y2 = 584;
		ColorWinPos.x = 11;
		ColorWinPos.y = 38;
		SuitWinPos.x = 789;
		SuitWinPos.y = 38;
	}
	
	/**
	 * Each setter changes one hotspot or draw area; OnMouseDown/OnMouseUp and Draw read them on
	 * every call.
	 */
	public void SetRedRect(TRect rc) {
		RedRect.assign(rc);
	}
	
	public void SetBlackRect(TRect rc) {
		BlackRect.assign(rc);
	}
	
	public void SetDisplayRect(TRect rc) {
		DisplayRect.assign(rc);
	}
	
	public void SetTurnRect(TRect rc) {
		TurnRect.assign(rc);
	}
	
	public void SetHeartsRect(TRect rc) {
		HeartsRect.assign(rc);
	}
	
	public void SetDiamondsRect(TRect rc) {
		DiamondsRect.assign(rc);
	}
	
	public void SetClubsRect(TRect rc) {
		ClubsRect.assign(rc);
	}
	
	public void SetSpadesRect(TRect rc) {
		SpadesRect.assign(rc);
	}
	
	public void SetExitRect(TRect rc) {
		ExitRect.assign(rc);
	}
	
	public void SetHistoryRect(TRect rc) {
		HistoryRect.assign(rc);
	}
	
	public void SetColorWinPosition(TPoint p) {
		ColorWinPos.assign(p);
	}
	
	public void SetSuitWinPosition(TPoint p) {
		SuitWinPos.assign(p);
	}
	
	@Override
	public void SetWindowSize(int w, int h) {
		super.SetWindowSize(w, h);
	}
	
	/**
	 * Each image setter resets its button frame so the new texture starts on frame 0; the pattern
	 * size sets the frame size within the texture.
	 */
	public void SetBlackImage(CSETexture texture, int img_w, int img_h) {
		BlackFrame = 0.0f;
		BlackImage.SetImage(texture);
		BlackImage.SetPatternHeight(img_h);
		BlackImage.SetPatternWidth(img_w);
	}
	
	public void SetRedImage(CSETexture texture, int img_w, int img_h) {
		RedFrame = 0.0f;
		RedImage.SetImage(texture);
		RedImage.SetPatternHeight(img_h);
		RedImage.SetPatternWidth(img_w);
	}
	
	public void SetHeartsImage(CSETexture texture, int img_w, int img_h) {
		HeartsFrame = 0.0f;
		HeartsImage.SetImage(texture);
		HeartsImage.SetPatternHeight(img_h);
		HeartsImage.SetPatternWidth(img_w);
	}
	
	public void SetDiamondsImage(CSETexture texture, int img_w, int img_h) {
		DiamondsFrame = 0.0f;
		DiamondsImage.SetImage(texture);
		DiamondsImage.SetPatternHeight(img_h);
		DiamondsImage.SetPatternWidth(img_w);
	}
	
	public void SetSpadesImage(CSETexture texture, int img_w, int img_h) {
		SpadesFrame = 0.0f;
		SpadesImage.SetImage(texture);
		SpadesImage.SetPatternHeight(img_h);
		SpadesImage.SetPatternWidth(img_w);
	}
	
	public void SetClubsImage(CSETexture texture, int img_w, int img_h) {
		ClubsFrame = 0.0f;
		ClubsImage.SetImage(texture);
		ClubsImage.SetPatternHeight(img_h);
		ClubsImage.SetPatternWidth(img_w);
	}
	
	public void SetDisplayImage(CSETexture texture, int img_w, int img_h) {
		DisplayFrame = 0.0f;
		DisplayImage.SetImage(texture);
		DisplayImage.SetPatternHeight(img_h);
		DisplayImage.SetPatternWidth(img_w);
	}
	
	/**
	 * Passes 0 for both pattern sizes.
	 */
	public void SetBackgroundImage(CSETexture texture) {
		SetBackgroundImage(texture, 0, 0);
	}
	
	public void SetBackgroundImage(CSETexture texture, int img_w, int img_h) {
		BackgroundFrame = 0.0f;
		BackgroundImage.SetImage(texture);
		BackgroundImage.SetPatternHeight(img_h);
		BackgroundImage.SetPatternWidth(img_w);
	}
	
	/**
	 * Turn textures do not reset DisplayFrame, since the frame is shared with the idle display.
	 */
	public void SetTurnHeartsImage(CSETexture texture, int img_w, int img_h) {
		TurnHearts.SetImage(texture);
		TurnHearts.SetPatternHeight(img_h);
		TurnHearts.SetPatternWidth(img_w);
	}
	
	public void SetTurnDiamondsImage(CSETexture texture, int img_w, int img_h) {
		TurnDiamonds.SetImage(texture);
		TurnDiamonds.SetPatternHeight(img_h);
		TurnDiamonds.SetPatternWidth(img_w);
	}
	
	public void SetTurnClubsImage(CSETexture texture, int img_w, int img_h) {
		TurnClubs.SetImage(texture);
		TurnClubs.SetPatternHeight(img_h);
		TurnClubs.SetPatternWidth(img_w);
	}
	
	public void SetTurnSpadesImage(CSETexture texture, int img_w, int img_h) {
		TurnSpades.SetImage(texture);
		TurnSpades.SetPatternHeight(img_h);
		TurnSpades.SetPatternWidth(img_w);
	}
	
	public void SetHistoryImage(CSETexture texture, int img_w, int img_h) {
		HistoryImage.SetImage(texture);
		HistoryImage.SetPatternHeight(img_h);
		HistoryImage.SetPatternWidth(img_w);
	}
	
	public void SetNoHistoryImage(CSETexture texture) {
		SetNoHistoryImage(texture, 0, 0);
	}
	
	public void SetNoHistoryImage(CSETexture texture, int img_w, int img_h) {
		NoHistoryImage.SetImage(texture);
		NoHistoryImage.SetPatternHeight(img_h);
		NoHistoryImage.SetPatternWidth(img_w);
	}
	
	public void SetExitImage(CSETexture texture, int img_w, int img_h) {
		ExitImage.SetImage(texture);
		ExitImage.SetPatternWidth(img_w);
		ExitImage.SetPatternHeight(img_h);
	}
	
	/**
	 * Starts a session on the caller's stake holder: it clears the countdown, pending result and
	 * turn, enables the window and zeroes the per-session gamble count. History and the won/lost
	 * counters persist between sessions.
	 */
	public void Gamble(SECore.FloatPtr amt) {
		GambledAmount = amt;
		ReferenceTime = 0;
		DisplayTime = 0;
		DisplayFrame = 0;
		ChosenSuit = Suit.Suit_None;
		LastGambleState = 0;
		Enable();
		GamblesPlayed = 0;
	}
	
	public void SetOnDisableEvent(SECore.CSEEvent event) {
		onDisable = event;
	}
	
	public void SetOnGambleWon(SECore.CSEEvent event) {
		onGambleWon = event;
	}
	
	/**
	 * Either argument may be null, which turns off that count.
	 */
	public void SetWinTrackingVariables(SECore.LongPtr won, SECore.LongPtr lost) {
		GamblesWon = won;
		GamblesLost = lost;
	}
	
	public void SetFont(CSEFont font, float fontSize) {
		Font = font;
		FontSize = fontSize;
	}
	
	public void SetSounds(String winSound, String loseSound, String buttonPressSound, String turnSound) {
		WinSound = winSound;
		LoseSound = loseSound;
		ButtonPressSound = buttonPressSound;
		TurnSound = turnSound;
	}
	
	/**
	 * Reads SuitID followed by exactly 14 suit values, matching SaveResultsToFile; unknown values
	 * become Suit_None. On a read error, any slot left null is filled, so Draw's switch stays
	 * valid.
	 */
	public void LoadResultsFromFile(java.io.DataInputStream in) {
		try {
			if (in != null) {
				int temp;
				SuitID = in.readInt();
				for (int i = 0; i < 14; i++) {
					temp = in.readInt();
					LastSuits[i] = Suit.forValue(temp);
					if (LastSuits[i] == null) {
						LastSuits[i] = Suit.Suit_None;
					}
				}
			}
		} catch (Exception e) {
			for (int i = 0; i < 14; i++) {
				if (LastSuits[i] == null) {
					LastSuits[i] = Suit.Suit_None;
				}
			}
		}
	}
	
	/**
	 * Writes SuitID then the first 14 suits as their int values; write errors are swallowed and
	 * the output may be left partial.
	 */
	public void SaveResultsToFile(java.io.DataOutputStream out) {
		try {
			if (out != null) {
				out.writeInt(SuitID);
				for (int i = 0; i < 14; i++) {
					out.writeInt(LastSuits[i].getValue());
				}
			}
		} catch (Exception e) {}
	}

	/**
	 * Compared against GamblesPlayed in OnMouseUp; the count resets on each Gamble call.
	 */
	public void SetMaxGamblesAllowed(int numGambles) {
		this.MaxGambles = numGambles;
	}
	
	/**
	 * Must stay between 1 and 100 to fit LastSuits; it sets both the number of drawn slots and
	 * when the strip starts shifting.
	 */
	public void SetMaxHistory(int max) {
		this.MaxHistory = max;
	}
	
	/**
	 * Brightness step per entry age used in Draw; large values can push older entries below 0.
	 */
	public void SetHistoryFade(float value) {
		historyFade = value;
	}
}
