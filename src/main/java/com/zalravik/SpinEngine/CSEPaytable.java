package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TColor32;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;

import java.util.Vector;

/**
 * Paytable page for a reel set: a background image, and at each placed symbol its reel image
 * with its payouts beside it. The payouts are asked from the symbol's payline callback on every
 * draw, so they follow the current bet and pay level.
 */
public class CSEPaytable extends CSEWindow
{
	private static class PaytableSymbol
	{
		int SymbolID;
		int x, y;
		boolean TextOnLeft;	// payouts left of the symbol instead of right
		int Alignment;
	}

	private CSEReelSet ReelSet = null;
	private CSEAnimation Background = new CSEAnimation();
	private CSEFont Font = null;
	private float FontSize;
	private TColor32 FontColor = new TColor32();
	private TColor32 TextColor = new TColor32();
	private int SymbolWidth, SymbolHeight;
	private TRect Hotspot = new TRect();
	private Vector<PaytableSymbol> Symbols = new Vector<PaytableSymbol>();
	/**
	 * Reused as the callback's output; it is read only right after a call returns true.
	 */
	private SECore.FloatPtr Winnings = new SECore.FloatPtr(0.0f);

	public void SetReelSet(CSEReelSet reelSet)
	{
		ReelSet = reelSet;
	}

	public void SetBackgroundImage(CSETexture image)
	{
		Background.SetImage(image);
	}

	public void SetFont(CSEFont font, float size, TColor32 color)
	{
		Font = font;
		FontSize = size;
		FontColor = color;
	}

	public void SetSymbolSize(int width, int height)
	{
		SymbolWidth = width;
		SymbolHeight = height;
	}

	/**
	 * The area, in unscaled client coordinates, where the paytable takes clicks; elsewhere clicks
	 * go on to the windows behind it. An empty area takes none.
	 */
	public void SetHotspot(float left, float top, float width, float height)
	{
		// Right is left + width and bottom is top + height; a width or height of 0 gives an empty
		// area.
		Hotspot = new TRect(left, top, left + width, top + height);
	}

	/**
	 * Places a symbol of the reel set with its top-left corner at x, y; its payouts are drawn in
	 * a box of the symbol's size beside it, with the given CSEFont alignment.
	 */
	public void SetSymbol(int symbolID, int x, int y, boolean textOnLeft, int alignment)
	{
		PaytableSymbol s = new PaytableSymbol();
		s.SymbolID = symbolID;
		s.x = x;
		s.y = y;
		s.TextOnLeft = textOnLeft;
		s.Alignment = alignment;
		// Symbols are drawn in the order they are added; the same ID placed twice is drawn twice.
		Symbols.add(s);
	}

	public boolean OnMouseDown(TPoint point)
	{
		// The point must be in the hotspot's unscaled client coordinates before the test.
		SECore.MOUSE_POS(point);
		return Hotspot.Contains(point);
	}

	public boolean OnMouseUp(TPoint point)
	{
		SECore.MOUSE_POS(point);
		return Hotspot.Contains(point);
	}

	/**
	 * Symbols without an image (a null graphic in the reel set) show only their payouts. One line
	 * per count of the symbol, from the reel count down, for every count the callback pays.
	 */
	public void Draw()
	{
		SECoreRendering.ChangeBlendMode();
		SetDrawPosition();
		UpdateBounds();
		Background.SetColor(red, green, blue, alpha);
		Background.Paint(0, 0, UpdatedBounds.GetWidth(), UpdatedBounds.GetHeight(), 0);

		TextColor.setColor(FontColor.getColor());
		// The font color's own alpha is scaled by the window's alpha, so the text fades with the
		// window; & 0xFF reads the byte as 0 to 255, e.g. 200 at alpha 0.5 gives 100.
		TextColor.setA((byte)((FontColor.getA() & 0xFF) * alpha));
		for (PaytableSymbol s : Symbols)
		{
			CSEAnimation image = ReelSet.GetSymbolAnimation(s.SymbolID);
			image.SetColor(red, green, blue, alpha);
			image.Paint(s.x, s.y, s.x + SymbolWidth, s.y + SymbolHeight, 0);

			String text = "";
			SECore.CSESymbolEvent callback = ReelSet.GetSymbolCallback(s.SymbolID);
			// Highest count first, so the biggest payout is on top; e.g. with 5 reels it tries 5,
			// 4, 3, 2, 1 and keeps the ones that pay.
			for (int count = ReelSet.GetReelCount(); count > 0; count--)
			{
				if (callback.Process(count, Winnings))
					text += (text.length() > 0 ? "\n" : "") + count + "  " + SECore.FormatString(Winnings.value, 2);
			}
			// The text box has the symbol's size and lies one symbol width left or right of the
			// symbol's x.
			int left = s.TextOnLeft ? s.x - SymbolWidth : s.x + SymbolWidth;
			Font.DrawString((int)FontSize, text, new TRect(left, s.y, left + SymbolWidth, s.y + SymbolHeight), TextColor, s.Alignment);
		}
	}
}
