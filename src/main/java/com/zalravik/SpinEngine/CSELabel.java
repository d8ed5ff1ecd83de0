/*
 * Text label window that draws its caption through a CSEFont, pushing text, alignment, size, color
 * and bounds into the font on every Draw. When shadows are on, it first draws an offset black
 * copy. With auto-format on, caption setters pass the value through SECore formatting with the
 * configured digit count.
 */
package com.zalravik.SpinEngine;

public class CSELabel extends CSEWindow {
	private boolean AutoFormatCaption = false;
	private int FontSize = 0;
	private int Digits = 2;
	private String Caption;
	private CSEFont Font = null;
	private int Alignment;
	private boolean shadowEnable;
	private float shadowOffset;
	private float shadowAlpha;
	
	public CSELabel() {
		this(null);
	}
	
	public CSELabel(String caption) {
	    SetCaption(caption);
	    SetColor(1.0f, 1.0f, 1.0f, 1.0f);
	    Alignment = CSEFont.Text_AlignLeft;
	    shadowEnable = false;
	}
	
	@Override
	public void Draw() {
	    // Position and bounds are refreshed before the font check, so they update even without a
	    // caption.
	    SECoreRendering.ChangeBlendMode();
	    SetDrawPosition();
	    UpdateBounds();
	    
	    if ((Font == null) || (Caption == null)) return;
	    
        // Clearing the text first keeps the alignment and size changes from laying out the
        // previous caption.
        Font.SetText(null);
	    Font.SetAlignment(Alignment);
	    Font.SetFontSize(FontSize);
	    Font.SetText(Caption);
        if (shadowEnable) {
        	// The shadow is black, with its alpha scaled by the label's alpha; for example,
        	// shadowAlpha 0.5 with alpha 1 gives 127.
        	Font.SetColor((byte)0, (byte)0, (byte)0, (byte)(shadowAlpha * alpha * 255.0f));
        	// Bounds are local to the label; the shadow's text box starts at (offset, offset).
        	Font.SetBounds((int)shadowOffset, (int)shadowOffset, UpdatedBounds.GetWidth(), UpdatedBounds.GetHeight());
        	Font.Draw();
        }
    	Font.SetColor((byte)(red * 255.0f), (byte)(green * 255.0f), (byte)(blue * 255.0f), (byte)(alpha * 255.0f));
        Font.SetBounds(0, 0, UpdatedBounds.GetWidth(), UpdatedBounds.GetHeight());
		Font.Draw();
	}
	
	/**
	 * With auto-format off, floats go through FormatNumber with Digits, while ints use plain
	 * String.valueOf.
	 */
	public void SetCaption(float value) {
		if (AutoFormatCaption)
			Caption = SECore.FormatString(value, Digits);
		else
			Caption = SECore.FormatNumber(value, Digits);
	}

	public void SetCaption(int value) {
		if (AutoFormatCaption)
			Caption = SECore.FormatString(value, Digits);
		else
			Caption = String.valueOf(value);
	}
	
	public void SetCaption(String caption) {
		if (caption != null) {
			Caption = caption;
			if (AutoFormatCaption) {
				FormatCaption();
			}
		}
		else
			Caption = null;
	}

	public void SetFont(CSEFont font, int fontSize) {
		Font = font;
		if (fontSize != 0)
			FontSize = fontSize;
		else
			FontSize = font.GetDefaultSize();
	}

	public void SetFontSize(int size) {
		FontSize = size;
	}

	public String GetCaption() {
		return Caption;
	}

	public void FormatCaption() {
		Caption = SECore.FormatString(Caption, Digits);
	}

	public void SetCaptionAutoFormat() {
		SetCaptionAutoFormat(true);
	}
		
	public void SetCaptionAutoFormat(boolean enable) {
		if (enable != AutoFormatCaption) {
			AutoFormatCaption = enable;
			// Enabling formats the current caption at once; disabling leaves the formatted text as
			// it is.
			if (enable && (Caption != null))
				FormatCaption();
		}
	}
	
	public void SetAlignment(int alignment) {
		Alignment = alignment;
	}

	public void SetDigitCount(int newCount) {
		Digits = newCount;
	}
	
	//shadow alpha is scaled by the label's own alpha when drawn
	public void SetShadow(boolean enable, float offset, float alpha) {
		shadowEnable = enable;
		shadowOffset = offset;
		shadowAlpha = alpha;
	}
}
