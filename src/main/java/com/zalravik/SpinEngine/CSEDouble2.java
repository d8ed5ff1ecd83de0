/*
 * Runs a card gamble screen: the player picks one of three rows, which multiply a shared amount by
 * 2, 4 or 8 on a win, then picks one of five face-down cards to compare against a dealer card.
 * OnMouseDown records each choice as a timer stamp, OnTaskAnimate moves the card spread and
 * settles the outcome once enough time has passed, and Draw renders the rows from the same state.
 * Gamble must run before drawing, since it supplies the amount that Draw and OnTaskAnimate read
 * and change in place. Win, loss and exit are reported through the optional event and counter
 * hooks.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TColor32;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;

public class CSEDouble2 extends CSEWindow
{
	/**
	 * These delays are compared against differences of TPlatform timer readings: SHOW_DELAY gates
	 * both the second click and the outcome, DRAW_DELAY the re-deal after a tie, EXIT_DELAY the
	 * close after a loss, and RESET_DELAY the re-deal after a win.
	 */
	public static final float				SHOW_DELAY				= 500.0f;
	public static final float				DRAW_DELAY				= 1500.0f;
	public static final int					EXIT_DELAY				= 3000;
	public static final int					RESET_DELAY				= 3500;
	/**
	 * Grey level applied to the cards and backs of the rows that were not chosen.
	 */
	public static final float				DARK_COLOR				= 0.45f;

	/**
	 * Set once an outcome has been paid or charged, so the once-only effects in OnTaskAnimate do
	 * not repeat on later frames of the same round.
	 */
	private boolean							winAwarded;
	private CSEAnimation					backgroundImg;
	private CSEAnimation					cards;
	/**
	 * Index of the chosen row, or -1 while none has been picked; it selects the multiplier and the
	 * row that shows faces.
	 */
	private int								SelectedRow;
	private TPoint							Rows[];
	private TPoint							CardSize;
	/**
	 * Five card indices dealt to the player when a row is chosen; PickedCard indexes into this
	 * array and stays -1 until a card is picked.
	 */
	private int								PlayerCard[];
	private int								PickedCard;
	/**
	 * Per-card horizontal shift used in Draw; TargetOffset holds where each shift is heading, and
	 * OnTaskAnimate moves it 7 units per frame. An all-zero Offset means the cards are fully
	 * spread, and OnMouseDown requires that before it accepts clicks.
	 */
	private float							Offset[];
	private float							TargetOffset[];
	/**
	 * Amount supplied by the caller through Gamble; it is multiplied or zeroed in place, so the
	 * caller sees the result.
	 */
	private SECore.FloatPtr					GambledAmount;
	private CSEFont							Font;
	private float							FontSize;
	private CSEAnimation					cardBack;
	/**
	 * Timer stamps of the dealer-card reveal and of the player's pick; 0 means that step has not
	 * happened in this round.
	 */
	private long							DealerSelected;
	private int								DealerCard;
	private long							PlayerSelected;
	private CSEAnimation					exitBtn;
	private boolean							exitButtonDown;
	/**
	 * Recomputed on every Draw from the client rectangle, so the exit button only responds to
	 * clicks after a frame has been drawn.
	 */
	private TRect							exitRect				= new TRect();
	private SECore.CSEEvent					onDisable;
	private SECore.CSEEvent					onGambleWon				= null;

	private int								PlayerSpacing;
	private int								DealerSpacing;
	private TPoint							AmountPos;

	private SECore.LongPtr					GamblesWon				= null;
	private SECore.LongPtr					GamblesLost				= null;

	public CSEDouble2()
	{
		this(false, 1.0f);
	}

	/**
	 * iphoneRatio only changes the sprite frame sizes; CardSize, which drives layout and hit
	 * tests, starts at 94 by 128 in both cases and is changed only through SetCardSize.
	 */
	public CSEDouble2(boolean iphoneRatio, float scale)
	{
		// -- Initialize Fields
		Rows = new TPoint[3];
		Rows[0] = new TPoint();
		Rows[1] = new TPoint();
		Rows[2] = new TPoint();
		CardSize = new TPoint();
		AmountPos = new TPoint();
		PlayerCard = new int[5];
		Offset = new float[5];
		TargetOffset = new float[5];
		backgroundImg = new CSEAnimation();
		backgroundImg.SetImage(CSETexture.Get("graphics/carddouble-bg.jpg"));
		cards = new CSEAnimation();
		cards.SetImage(CSETexture.Get("graphics/blackjack_cards.png"));
		if (iphoneRatio)
		{
			cards.SetPatternWidth(88.0f * scale);
			cards.SetPatternHeight(106.0f * scale);
		}
		else
		{
			cards.SetPatternWidth(94.0f * scale);
			cards.SetPatternHeight(128.0f * scale);
		}
		cardBack = new CSEAnimation();
		cardBack.SetImage(CSETexture.Get("graphics/blackjack_cardback.png"));
		exitBtn = new CSEAnimation();
		exitBtn.SetImage(CSETexture.Get("graphics/exitgamble.png"));
		if (iphoneRatio)
		{
			exitBtn.SetPatternWidth(150.0f * scale);
		}
		else
		{
			exitBtn.SetPatternWidth(160.0f * scale);
		}

		GambledAmount = null;
		onDisable = null;
		onGambleWon = null;
		GamblesWon = null;
		GamblesLost = null;
		DealerSpacing = 25;
		PlayerSpacing = 6;

		Rows[0].x = 217;
		Rows[0].y = 125;
		Rows[1].x = 217;
		Rows[1].y = 335;
		Rows[2].x = 217;
		Rows[2].y = 544;

		CardSize.x = 94;
		CardSize.y = 128;

		AmountPos.x = 555;
		AmountPos.y = 719;

		// Starts the cards stacked: with width 94 each card is shifted left by 84 times its index,
		// and Draw advances each card by 100, so card k sits at 16k and the cards form a tight
		// pile. Reset then sets targets that spread them.
		for (int i = 0; i < 5; ++i)
		{
			Offset[i] = (10 - CardSize.x) * i;
		}
		Reset();
		exitButtonDown = false;
	}

	/**
	 * Clears the round and flips the card targets: spread cards (Offset 0) are sent to the stacked
	 * positions and stacked ones back to 0, while card 0 targets 0 either way. OnTaskAnimate calls
	 * Reset again when a gather finishes, so a reset from the spread state plays a gather followed
	 * by a re-spread.
	 */
	public void Reset()
	{
		SelectedRow = -1;
		PlayerSelected = 0;
		DealerSelected = 0;
		PlayerCard[4] = PlayerCard[3] = PlayerCard[2] = PlayerCard[1] = PlayerCard[0] = -1;
		DealerCard = -1;
		winAwarded = false;
		for (int i = 0; i < 5; ++i)
		{
			if (Offset[i] == 0.0f)
			{
				TargetOffset[i] = (10 - CardSize.x) * i;
			}
			else
			{
				TargetOffset[i] = 0.0f;
			}
		}

		PickedCard = -1;
	}

	public void SetFirstRowPosition(int x, int y)
	{
		Rows[0].x = x;
		Rows[0].y = y;
	}

	public void SetSecondRowPosition(int x, int y)
	{
		Rows[1].x = x;
		Rows[1].y = y;
	}

	public void SetThirdRowPosition(int x, int y)
	{
		Rows[2].x = x;
		Rows[2].y = y;
	}

	public void SetPlayerCardsSpacing(int value)
	{
		PlayerSpacing = value;
	}

	public void SetDealerCardSpacing(int value)
	{
		DealerSpacing = value;
	}

	public void SetCardSize(int x, int y)
	{
		CardSize.x = x;
		CardSize.y = y;
	}

	public void SetGambledAmountPosition(int x, int y)
	{
		AmountPos.x = x;
		AmountPos.y = y;
	}

	@Override
	public boolean OnTaskAnimate()
	{
		// Meaningful only when PlayerSelected is non-zero, which the outcome check tests before it
		// uses elapsed.
		long elapsed = TPlatform.GetInstance().Timer() - PlayerSelected;
		boolean animating = false;
		for (int i = 0; i < 5; ++i)
		{
			if (Offset[i] < TargetOffset[i])
			{
				Offset[i] = Math.min(TargetOffset[i], Offset[i] + 7.0f);
				animating = true;
			}
			else if (Offset[i] > TargetOffset[i])
			{
				Offset[i] = Math.max(TargetOffset[i], Offset[i] - 7.0f);
				animating = true;
			}
		}
		// A non-zero TargetOffset[4] marks a gather toward the stack; once the cards arrive, Reset
		// sets the targets back to 0 so they fan out again for the new deal.
		if (!animating && TargetOffset[4] != 0.0f)
		{
			Reset();
			SESound.PlaySoundFX("sounds/card_shuffle01.ogg");
		}
		// The outcome waits SHOW_DELAY after the pick, matching the face fade-in in Draw. Only
		// ranks count, because each index is taken modulo 13: indices 20 and 9 give 7 against 9,
		// which loses.
		if (PlayerSelected > 0 && elapsed > SHOW_DELAY)
		{
			int player = PlayerCard[PickedCard] % 13;
			int dealer = DealerCard % 13;
			if (player > dealer)
			{
				// winAwarded limits payment, sound and counters to the first frame of the outcome,
				// while the delay checks below still run on every frame.
				if (winAwarded == false)
				{
					SESound.PlaySoundFX("sounds/gamblescreenwin.ogg");
					winAwarded = true;

					// Row 0 doubles, row 1 quadruples and row 2 multiplies by 8, so an amount of 5
					// on row 1 becomes 20.
					switch (SelectedRow)
					{
					case 0:
						GambledAmount.value *= 2;
						break;
					case 1:
						GambledAmount.value *= 4;
						break;
					case 2:
						GambledAmount.value *= 8;
						break;
					}

					if (onGambleWon != null)
					{
						onGambleWon.Process();
					}
					if (GamblesWon != null)
					{
						GamblesWon.value++;
					}
				}
				if (elapsed > RESET_DELAY)
				{
					Reset();
					SESound.PlaySoundFX("sounds/card_shuffle01.ogg");
				}
			}
			else if (player < dealer)
			{
				if (winAwarded == false)
				{
					SESound.PlaySoundFX("sounds/gamblescreenloss.ogg");
					winAwarded = true;
					// A loss zeroes the amount, and Draw takes a zero amount as the cue to show
					// every card face in the chosen row.
					GambledAmount.value = 0.0f;
					if (GamblesLost != null)
					{
						GamblesLost.value++;
					}
				}
				if (elapsed > EXIT_DELAY)
				{
					// Clearing PlayerSelected stops the whole outcome block, so onDisable is not
					// fired again on later frames.
					PlayerSelected = 0;
					if (onDisable != null)
					{
						onDisable.Process();
					}
				}
			}
			else if (elapsed > DRAW_DELAY)
			{
				// A tie leaves the amount unchanged and re-deals once DRAW_DELAY has passed.
				Reset();
				SESound.PlaySoundFX("sounds/card_shuffle01.ogg");
			}
		}
		return true;
	}

	@Override
	public boolean OnMouseDown(TPoint point)
	{
		SECore.MOUSE_POS(point);
		// check offsets to make sure no cards jump
		boolean animating = false;
		for (int i = 0; i < 5; ++i)
		{
			if (Offset[i] != 0.0f)
			{
				animating = true;
				break;
			}
		}
		// Clicks are handled only before a card has been picked and while no card is shifted.
		if (PlayerSelected == 0 && animating == false)
		{
			// The exit button responds only before a row is chosen, which is also the only time
			// Draw shows it.
			if (DealerSelected == 0 && exitRect.Contains(point) == true)
			{
				exitButtonDown = true;
			}
			else
			{
				TRect rect = new TRect();

				if (SelectedRow == -1)
				{
					for (int i = 0; i < 3; ++i)
					{
						rect.y1 = Rows[i].y;
						rect.y2 = Rows[i].y + CardSize.y;
						// The row's hit area covers the dealer card and 110 units to its left.
						rect.x1 = Rows[i].x - 110;
						rect.x2 = Rows[i].x + CardSize.x;
						if (rect.Contains(point))
						{
							SESound.PlaySoundFX("sounds/blackjackdeal1.ogg");
							SelectedRow = i;
							DealerSelected = TPlatform.GetInstance().Timer();
							for (int k = 0; k < 5; ++k)
							{
								// Each player card is drawn separately from 52, and nothing keeps
								// them distinct from each other or from the dealer card.
								PlayerCard[k] = (int) SECore.RANDOM(52.0f);
							}
							switch (i)
							{
							case 0:
								DealerCard = (int) SECore.RANDOM(52.0f);
								break;
							case 1:
								// Rows 1 and 2 build the dealer index from a multiple of 13 plus 7
								// or 10 plus a second draw, which lifts the rank compared in
								// OnTaskAnimate to at least 7 or 10 while that draw stays below 6
								// or 3. The better-paying rows therefore face a stronger dealer
								// card.
								DealerCard = (int) SECore.RANDOM(4.0f) * 13 + 7 + (int) SECore.RANDOM(6.0f);
								break;
							case 2:
								DealerCard = (int) SECore.RANDOM(4.0f) * 13 + 10 + (int) SECore.RANDOM(3.0f);
								break;
							}
							break;
						}
					}
				}
				else if (TPlatform.GetInstance().Timer() - DealerSelected > SHOW_DELAY)
				{
					// The pick opens only SHOW_DELAY after the row choice, once the dealer face
					// has faded in. The test walks the same layout Draw uses with all offsets at
					// 0: with the default row x of 217, card 0 spans 336 to 430, card 1 spans 436
					// to 530, and so on.
					rect.y1 = Rows[SelectedRow].y;
					rect.y2 = Rows[SelectedRow].y + CardSize.y;
					rect.x1 = Rows[SelectedRow].x + CardSize.x + DealerSpacing;
					rect.x2 = rect.x1 + CardSize.x;
					for (int k = 0; k < 5; ++k)
					{
						if (rect.Contains(point))
						{
							SESound.PlaySoundFX("sounds/blackjackdeal1.ogg");
							PickedCard = k;
							PlayerSelected = TPlatform.GetInstance().Timer();
							break;
						}
						else
						{
							rect.x1 += CardSize.x + PlayerSpacing;
							rect.x2 += CardSize.x + PlayerSpacing;
						}
					}
				}
			}
		}
		return true;
	}

	@Override
	public boolean OnMouseUp(TPoint point)
	{
		SECore.MOUSE_POS(point);
		// Releasing anywhere after a press inside the exit rectangle closes the screen; the press
		// state is cleared in every case.
		if (exitButtonDown == true && onDisable != null)
		{
			onDisable.Process();
		}
		exitButtonDown = false;
		return true;
	}

	@Override
	public void Draw()
	{
		SECoreRendering.ChangeBlendMode();
		SetDrawPosition();

		TRect clientRect = new TRect();
		GetClientRect(clientRect);

		backgroundImg.SetColor(red, green, blue, alpha);
		backgroundImg.Paint(0, 0, clientRect.x2, clientRect.y2, 0);
		// The exit button area is 160 by 105 units in the bottom-right corner of the client
		// rectangle.
		exitRect.x1 = clientRect.x2 - 160;
		exitRect.y1 = clientRect.y2 - 105;
		exitRect.x2 = clientRect.x2;
		exitRect.y2 = clientRect.y2;
		for (int i = 0; i < 3; ++i)
		{
			int offset = 0;
			// Rows stay at full brightness until one is chosen; after that the others are dimmed.
			if (SelectedRow < 0 || SelectedRow == i)
			{
				cardBack.SetColor(1.0f, 1.0f, 1.0f, alpha);
				cards.SetColor(1.0f, 1.0f, 1.0f, alpha);
				if (null != Font)
				{
					Font.SetColor(new TColor32(255, 255, 255, (int)(255.0f * alpha)));
				}
			}
			else
			{
				cardBack.SetColor(DARK_COLOR, DARK_COLOR, DARK_COLOR, alpha);
				cards.SetColor(DARK_COLOR, DARK_COLOR, DARK_COLOR, alpha);
				if (null != Font)
				{
					Font.SetColor(new TColor32(114, 114, 114, (int) (255.0f * alpha)));
				}
			}
			if (null != Font)
			{
				String buffer = "";
				Font.SetAlignment(CSEFont.TextAlignment.kHAlignLeft.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
				Font.SetBounds(new TRect(Rows[i].x + CardSize.x + DealerSpacing, Rows[i].y + CardSize.y, 60, Rows[i].y + CardSize.y + 20));
				Font.SetFontSize((int) FontSize);
				// Labels are built from the current amount, so after a win they already show the
				// multiplied value.
				switch (i)
				{
				case 0:
					buffer = "Beat dealer card and win " + (2 * GambledAmount.value) + " credits";
					break;
				case 1:
					buffer = "Beat dealer card and win " + (4 * GambledAmount.value) + " credits";
					break;
				case 2:
					buffer = "Beat dealer card and win " + (8 * GambledAmount.value) + " credits";
					break;
				}
				Font.SetText(buffer);
				Font.Draw();

				Font.SetAlignment(CSEFont.TextAlignment.kHAlignCenter.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
				Font.SetBounds(new TRect(Rows[i].x, Rows[i].y + CardSize.y, Rows[i].x + CardSize.x, Rows[i].y + CardSize.y + 20));
				Font.SetFontSize((int) FontSize);
				Font.SetText("Dealer");
				Font.Draw();
				// The amount readout is switched back to white whether or not the row was dimmed.
				Font.SetColor(new TColor32(255, 255, 255, (int)(255.0f * alpha)));
				Font.SetAlignment(CSEFont.TextAlignment.kHAlignLeft.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
				Font.SetBounds(new TRect(AmountPos.x, AmountPos.y, 1024.0f, AmountPos.y + FontSize));
				Font.SetText(SECore.FormatString(GambledAmount.value, 2));
				Font.Draw();
			}
			cardBack.Paint(Rows[i].x + offset, Rows[i].y, Rows[i].x + offset + CardSize.x, Rows[i].y + CardSize.y, 0);
			if (DealerSelected > 0 && SelectedRow == i)
			{
				// The dealer face fades in over 500 timer units from DealerSelected and is drawn 2
				// units above its back.
				cards.SetColor(1.0f, 1.0f, 1.0f, Math.min(1.0f, (TPlatform.GetInstance().Timer() - DealerSelected) / 500.0f));
				cards.Paint(Rows[i].x + offset, Rows[i].y - 2, Rows[i].x + CardSize.x + offset, Rows[i].y + CardSize.y - 2, DealerCard);
				cards.SetColor(1.0f, 1.0f, 1.0f, 1.0f);
			}
			offset += CardSize.x + DealerSpacing;
			for (int k = 0; k < 5; ++k)
			{
				cardBack.Paint(Rows[i].x + offset + Offset[k], Rows[i].y, Rows[i].x + offset + Offset[k] + CardSize.x, Rows[i].y + CardSize.y, 0);
				// Faces appear only in the chosen row, for the picked card or for all five once a
				// loss has zeroed the amount; before a pick PickedCard is -1, so none shows unless
				// the amount is 0.
				if (GambledAmount.value == 0.0f || k == PickedCard)
				{
					if (SelectedRow == i)
					{
						cards.SetColor(1.0f, 1.0f, 1.0f, Math.min(1.0f, (TPlatform.GetInstance().Timer() - PlayerSelected) / 500.0f));
						cards.Paint(Rows[i].x + offset, Rows[i].y - 2, Rows[i].x + offset + CardSize.x, Rows[i].y + CardSize.y - 2, PlayerCard[k]);
						cards.SetColor(1.0f, 1.0f, 1.0f, 1.0f);
					}
				}
				offset += CardSize.x + PlayerSpacing;
			}
		}
		// Drawn only while neither card has been chosen, using frame 1 while the button is
		// pressed.
		if (PlayerSelected == 0 && DealerSelected == 0)
		{
			exitBtn.Paint(exitRect.x1, exitRect.y1, exitRect.x2, exitRect.y2, exitButtonDown ? 1 : 0);
		}
	}

	/**
	 * Stacks the cards before Reset so that Reset targets 0 and the cards fan out as the screen
	 * opens.
	 */
	public void Gamble(SECore.FloatPtr amount)
	{
		GambledAmount = amount;
		Enable();
		for (int i = 0; i < 5; ++i)
		{
			Offset[i] = (10 - CardSize.x) * i;
		}
		Reset();
		SESound.PlaySoundFX("sounds/card_shuffle01.ogg");
	}

	public void SetOnDisableEvent(SECore.CSEEvent ev)
	{
		onDisable = ev;
	}

	public void SetOnGambleWon(SECore.CSEEvent ev)
	{
		onGambleWon = ev;
	}

	public void SetWinTrackingVariables(SECore.LongPtr GamblesWon, SECore.LongPtr GamblesLost)
	{
		this.GamblesWon = GamblesWon;
		this.GamblesLost = GamblesLost;
	}

	public void SetFont(CSEFont newFont, float newSize)
	{
		Font = newFont;
		FontSize = newSize;
	}
}
