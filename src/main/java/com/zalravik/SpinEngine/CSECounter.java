/*
 * A numeric display that keeps its current and target values as whole hundredths and steps the
 * current value toward the target on each animation tick, refreshing its text caption. In
 * non-adaptive mode FormatCaption rewrites the caption so each digit is followed by its successor
 * digit; the per-character arrays record which glyphs are these successors. Draw then installs two
 * font callbacks that stack each successor on its digit and slide both vertically as the lower
 * digits near rollover, giving an odometer roll. Adaptive mode draws the plain caption with no
 * callbacks and uses tiered step sizes.
 */
package com.zalravik.SpinEngine;

public class CSECounter extends CSEWindow
{
    public static class CounterRoll
    {
        /**
         * Multiplied into the vertical glyph offsets, so it sets which way digits roll.
         */
        public static int kRollUp = 1;
	public static int kRollDown = -1;
    }

    
    /**
     * Adapter that forwards the font's per-character setup call to the static OnCharSetup.
     */
    private static class onCharSetupCallback implements CSEFont.CSECharSetupCallback
    {
        @Override
        public void Process(CSEFont.CSEChar charInfo, final int width, final int id, final CSEFont fontPtr, final Object ptr)
        {
            OnCharSetup(charInfo,width,id,fontPtr,ptr);
        }
    }
    
    /**
     * Adapter that forwards the font's per-character draw call to the static OnCharDraw.
     */
    private static class onCharDrawCallback implements CSEFont.CSECharDrawCallback
    {
        @Override
        public void Process(CSEFont.CSEChar charInfo, float x, float y, int id, final CSEFont fontPtr, final Object ptr)
        {
            OnCharDraw(charInfo,x,y,id,fontPtr,ptr);
        }
    }
    
    private static onCharSetupCallback onCharSetup = new onCharSetupCallback();
    private static onCharDrawCallback onCharDraw = new onCharDrawCallback();
    
    /**
     * The next three arrays are indexed by character position in Caption as built by
     * FormatCaption; Ticker marks successor glyphs, Remainder holds the 1-based rank of the digit
     * from the left, and Neighbour holds the partner glyph (successor for a digit, the digit for a
     * successor, itself otherwise).
     */
    public boolean[] Ticker = new boolean[128];
    public short[] Remainder = new short[128];
    public char[] Neighbour = new char[128];
    
    private String Caption;
    /**
     * Starts at -1 so the first SetCaption call with any other value builds a caption.
     */
    private double storedValue = -1.0f;
    
    /**
     * Both are in hundredths: 12.34 is stored as 1234.
     */
    private long CurrentValue, TargetValue;
    private float incMultiplier;
    private float Speed;
    private boolean Adaptive;
    private int RollDirection;
    private byte FontSize;
    private int Alignment;
    private CSEFont Font;
    
    private SECore.CSEEvent OnTargetReached;
    private SECore.CSEEvent OnTargetChanged = null;
    
    private boolean shadowEnable;
    private float shadowAlpha, shadowOffset;
    
    /**
     * Number of digit ranks found by the last FormatCaption; it sets each digit's place value in
     * OnCharDraw.
     */
    public short Length = 0;
    private boolean AutoFormatCaption = true;
    
    private static void OnCharSetup(CSEFont.CSEChar charInfo, int width, int id, final CSEFont fontPtr, final Object ptr)
    {
        CSECounter thisPtr = (CSECounter) ptr;
	// A zero advance keeps the next glyph at the same x, so the successor does not take its own
	// column.
	if(thisPtr.Ticker[id]) charInfo.moveX = 0.0f;
    }
    
    private static void OnCharDraw(CSEFont.CSEChar charInfo, float x, float y, int id, final CSEFont fontPtr, final Object ptr)
    {
        CSECounter thisPtr = (CSECounter) ptr;
        
        if(thisPtr.Ticker[id])
        {
            final CSEFont.CSEChar prevCharInfo = fontPtr.GetCharInfo(thisPtr.Neighbour[id]);

            charInfo.moveX = 0.0f;
            
            // Place value below this digit: with Length 4 and rank 3, value is 10, so diff is the
            // hundredths digit's progress, (CurrentValue % 10) / 10.
            int value = (int)Math.pow(10,(int)thisPtr.Length-thisPtr.Remainder[id]); 
            float diff;
            diff = (float)(thisPtr.GetUIntValue()%value)/(float)value;

            String tick_limit = "7";
            // The roll threshold gets one extra leading 9 per place value above 10^4: exponent 1
            // to 4 gives 0.7, 5 gives 0.97, 6 gives 0.997.
            for(int i = 4; i < (int)thisPtr.Length-thisPtr.Remainder[id]; i++) tick_limit = "9"+tick_limit;
            float limit = Float.parseFloat("0."+tick_limit);
            
            // Below the threshold the successor sits two glyph heights away; past it, it moves in
            // linearly: with limit 0.7 and diff 0.85 the factor is 1 - 0.15/0.3 = 0.5 heights.
            charInfo.yOffset += (diff>limit ? 1.0f-(diff-limit)/(1.0f-limit) : 2.0f)*((prevCharInfo.h)*(float)thisPtr.RollDirection);
            // Pulls the successor back over the preceding digit, whose advance it would otherwise
            // follow.
            charInfo.xOffset -= prevCharInfo.moveX;
        }
        // This is a digit whose successor comes next; a digit and its successor share the same
        // Remainder, so Remainder[id] gives the same place value.
        if(thisPtr.Ticker[id+1])
        {
            int value = (int)Math.pow(10,(int)thisPtr.Length-thisPtr.Remainder[id]); 
            float diff = (float)(thisPtr.GetUIntValue()%value)/(float)value;
            
            String tick_limit = "7";
            for(int i = 4; i < (int)thisPtr.Length-thisPtr.Remainder[id]; i++) tick_limit = "9"+tick_limit;
            float limit = Float.parseFloat("0."+tick_limit);
            
            // The digit slides out by the same progress its successor slides in: at diff 0.85 and
            // limit 0.7 it moves half a height.
            charInfo.yOffset -= (diff>limit ? (diff-limit)/(1.0f-limit) : 0.0f)*((charInfo.h)*(float)thisPtr.RollDirection);
        }
    }
    
    private void SetCaption(double value)
    {
        if(value != storedValue)
        {
            storedValue = value;
            // Non-adaptive formatting keeps two decimals through SECore.FormatString.
            if(AutoFormatCaption) Caption = SECore.FormatString(value,2);
            else Caption = String.valueOf(value);
        }
    }
    
    public CSECounter(boolean adaptive)
    {
        super();
        SetCurrentValue(0.0f);
        incMultiplier = 1.0f;
        Speed = 5.0f;
        Adaptive = adaptive;

        SetColor(1.0f, 1.0f, 1.0f, 1.0f);
        RollDirection = CounterRoll.kRollUp;
        Alignment = CSEFont.Text_AlignCenter;
        OnTargetReached = null;

        shadowEnable = false;
    }
    
    public CSECounter()
    {
        this(false);
    }
    
    public void SetCurrentValue(double  value)
    {
        long OldValue = CurrentValue;
        
        // Hundredths are rounded up: 1.234 gives 123, which is below 123.4, so it becomes 124.
        long newValue = (long)(value * 100.0f);
        if(newValue < 100.0f * value) ++newValue;
        
        CurrentValue = newValue;
        // Current and target are set together, so no animation follows.
        TargetValue = newValue;
        
        SetCaption(CurrentValue*0.01);
        
        if(OnTargetChanged != null && OldValue != CurrentValue)
        {
            OnTargetChanged.Process();
        }
    }
    
    public float GetCurrentValue()
    {
        return (float)CurrentValue/100.0f;
    }
    
    public float GetTargetValue()
    {
        return (float)TargetValue/100.0f;
    }
    
    /**
     * Moves CurrentValue one step toward TargetValue per call, fires OnTargetReached on the step
     * that lands on it, refreshes the caption and always returns true.
     */
    public boolean OnTaskAnimate()
    {
        long win_remaining = TargetValue-CurrentValue;
        long speed;
        
        if(Adaptive)
        {
            // Since win_remaining is TargetValue minus CurrentValue, this test holds exactly when
            // CurrentValue is below 100, that is under 1.00.
            if(win_remaining > (TargetValue-100)) speed = 1;
            else if(win_remaining > 200000) speed = 1000;
            else if(win_remaining > 50000) speed = 50;
            else if(win_remaining > 20000) speed = 20;
            else if(win_remaining > 5000) speed = 5;
            else if(win_remaining > 500) speed = 5;
            else if(win_remaining > 100) speed = 5;
            else speed = 5;
            
            // The tier is scaled by the same multiplier, frame delay and speed factor used in
            // non-adaptive mode.
            speed *=(long)(incMultiplier*7.0f*SECore.FRAME_DELAY/Speed);
        }
        else
        {
            speed = (long)(incMultiplier*7.0f*SECore.FRAME_DELAY/Speed);
        }
        
        // A scaled step that truncates to 0 would freeze the counter, so at least one hundredth is
        // taken per tick.
        speed = Math.max(1, speed);
        if(CurrentValue < TargetValue)
        {
            CurrentValue = Math.min(TargetValue, CurrentValue+speed);
            
            if(CurrentValue == TargetValue && OnTargetReached != null)
            OnTargetReached.Process();
        }
        else if(CurrentValue >TargetValue)
        {
            // Also caps the step at CurrentValue so the subtraction cannot pass zero.
            speed = Math.min(speed, CurrentValue);
            CurrentValue = Math.max(TargetValue, CurrentValue-speed);
            
            if(CurrentValue == TargetValue && OnTargetReached != null)
            OnTargetReached.Process();
        }

        SetCaption(CurrentValue/100.0);
        return true;
    }
    
    public void Draw()
    {
        SECoreRendering.ChangeBlendMode();
        SetDrawPosition();
        
        // In non-adaptive mode drawing is clipped to the bounds, so a successor parked two heights
        // away stays hidden.
        if(!Adaptive) SECoreRendering.PushDrawArea(UpdatedBounds);
        if(Font != null)
        {
            UpdateBounds();
            CSEFont cFont = Font;
            
            if(!Adaptive)
            {
                // The callbacks receive this counter as their context object and read its arrays
                // through it.
                cFont.SetOnCharDraw(onCharDraw, this);
                cFont.SetOnCharSetup(onCharSetup, this);
            }
            else
            {
                cFont.SetOnCharDraw(null, null);
                cFont.SetOnCharSetup(null, null);
            }
            
            // The text is cleared before alignment and size change and then set again to the
            // caption.
            cFont.SetText(null);
            
            cFont.SetAlignment(Alignment);
            cFont.SetFontSize((int)FontSize);
            
            cFont.SetText(Caption);
            if(shadowEnable)
            {
                // The shadow is black, with alpha scaled by both shadowAlpha and the counter's own
                // alpha, and drawn first so the main text lies on top.
                Font.SetColor((byte)0, (byte)0, (byte)0, (byte)(shadowAlpha*alpha*255.0f));
                Font.SetBounds((int)shadowOffset, (int)shadowOffset, UpdatedBounds.GetWidth(), UpdatedBounds.GetHeight());
                Font.Draw();
            }
            Font.SetColor((byte)(red*255.0f), (byte)(green*255.0f), (byte)(blue*255.0f), (byte)(alpha*255.0f));
            cFont.SetBounds(0, 0, UpdatedBounds.GetWidth(), UpdatedBounds.GetHeight());
            cFont.Draw();
            
            // The callbacks are removed after drawing, so other users of the font draw normally.
            cFont.SetOnCharDraw(null, null);
            cFont.SetOnCharSetup(null, null);
        }
        if(!Adaptive)SECoreRendering.PopDrawArea();
    }
    
    public void FormatCaption()
    {
        // Formats the existing caption text; non-adaptive mode then expands it into digit and
        // successor pairs.
        String auxCaption = SECore.FormatString(Caption,2);
        if(!Adaptive)
        {
            Caption = "";
            
            int id = 0, rem = 1;
            final int currLength = auxCaption.length();
            boolean firstNumber = true;
            
            
            
            for(int i = 0; i < currLength; ++i)
            {
                char chr = auxCaption.charAt(i);
                // The range '0' up to ':' covers exactly the ten digit characters.
                if(chr >= '0' && chr < ':')
                {
                    if(firstNumber)
                    {
                        firstNumber = false;
                        // A leading 9 at the default multiplier gets a leading 0 with successor 1,
                        // giving a column a carry can roll into: "9.50" becomes "01" "90" "." "56"
                        // "01" with Length 4.
                        if(chr == '9' && incMultiplier == 1.0f)
                        {
                            Caption += '0';
                            Ticker[id] = false;
                            Remainder[id] = (short)rem;
                            Neighbour[id] = '1';
                            ++id;
                            Caption += '1';
                            Ticker[id] = true;
                            Remainder[id] = (short)rem;
                            Neighbour[id] = '0';
                            ++rem;
                            ++id;
                        }
                    }
                    
                    Caption += chr;
                    Ticker[id] = false;
                    Remainder[id] = (short)rem;
                    ++id;

                    // each digit is followed by the next digit, which rolls in as the ticker
                    Caption += (char)((((chr-'0')+1)%10)+'0');
                    Ticker[id] = true;
                    Remainder[id] = (short)rem;
                    Neighbour[id] = chr;
                    
                    // The digit's Neighbour is set here, once its successor character exists in
                    // Caption.
                    Neighbour[id-1] = Caption.charAt(id);
                    
                    ++rem;
                    ++id;
                }
                else
                {
                    Caption += chr;
                    Ticker[id] = false;
                    Remainder[id] = (short)rem;
                    Neighbour[id] = chr;
                    
                    ++id;
                }
            }
            // rem starts at 1 and is bumped after each digit pair, so this equals the number of
            // digit ranks.
            Length = (short)(rem-1);
        }
        else
        {
            Caption = auxCaption;
        }
    }
    
    public void SetAutoFormatCaption(boolean enable)
    {
        AutoFormatCaption = enable;
        // Clearing the stored value makes the next SetCaption rebuild text in the new format
        // unless that value is -1.
        storedValue = -1.0f;
    }
    
    public void SetTargetValue(double value)
    {
        SetTargetValue(value, 1.0f);
    }
    
    public void SetTargetValue(double value, float multiplier)
    {
        long OldValue = TargetValue;
        
        // Unlike SetCurrentValue, the target is rounded to nearest: 1.234 gives 123.
        long newValue = Math.round( 100.0 * value );
        TargetValue = newValue;
        
        // The multiplier scales the step size OnTaskAnimate uses while approaching this target.
        incMultiplier = multiplier;
        
        if(OnTargetChanged != null && OldValue != TargetValue)
        {
            OnTargetChanged.Process();
        }
    }
    
    public int GetUIntValue()
    {
        // Gives the raw hundredths count that OnCharDraw uses to measure digit progress.
        return (int)CurrentValue;
    }
    
    public void SetShadow(boolean enable, float offset, float alpha)
    {
        shadowEnable = enable;
        shadowOffset = offset;
        shadowAlpha = alpha;
    }
    
    public void SetFont(CSEFont value)
    {
        Font = value;
    }
    
    public void SetFontSize(int value)
    {
        FontSize = (byte)value;
    }
    
    public void SetSpeed(float value)
    {
        Speed = value;
    }
    
    public void SetAlignment(int value)
    {
        Alignment = value;
    }
    
    public void SetAdaptive(boolean value)
    {
        Adaptive = value;
    }
    
    public void SetRollDirection(int value)
    {
        RollDirection = value;
    }
    
    public void SetOnTargetReached(SECore.CSEEvent value)
    {
        OnTargetReached = value;
    }
    
    public void SetOnTargetChanged(SECore.CSEEvent value)
    {
        OnTargetChanged = value;
    }
    
    public CSEFont GetFont()
    {
        return Font;
    }
    
    public byte GetFontSize()
    {
        return FontSize;
    }
    
    public float GetSpeed()
    {
        return Speed;
    }
    
    public int GetAlignment()
    {
        return Alignment;
    }
    
    public boolean GetAdaptive()
    {
        return Adaptive;
    }
    
    public int GetRollDirection()
    {
        return RollDirection;
    }
    
    public SECore.CSEEvent GetOnTargetReached()
    {
        return OnTargetReached;
    }
    
    public SECore.CSEEvent GetOnTargetChanged()
    {
        return OnTargetChanged;
    }
}
