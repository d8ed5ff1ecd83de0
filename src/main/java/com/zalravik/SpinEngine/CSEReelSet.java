package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import java.util.HashMap;
import java.util.Vector;

public class CSEReelSet extends CSEWindow {
    public static class SymbolInfo {
        /**
         * Speed of animation for each frame.
         */
        float AnimationSpeed;
        
        /**
         * Callback for when the animation ends.
         */
        SECore.CSEAnimationEvent OnAnimationEnd;
        
        /**
         * Amount payed per line involved.
         */
        float Pays;
        
        /**
         * Whether this is a scatter symbol or not.
         */
        boolean Scatter;
        
        /**
         * Amount of symbols in a line to cancel.
         */
        int Size;
        
        /**
         * Whether this symbol should spin with the reels when scrolling or not.
         */
        boolean SpinAnimated;
        
        /**
         * Whether to draw the symbol below or above the reels background.
         */
        boolean Underlay;
        
        /**
         * Whether this symbol is wildcard or not.
         */
        boolean Wildcard;
        
        /**
         * For each payline consideration, the number of wildcards of this type at which the multiplier is incremented.
         */
        int[] maxShows;
        
        /**
         * Callback for when the feature is played or timed out.
         */
        SECore.CSESymbolEvent featureCallback;
        
        /**
         * Callback for when the symbol is part of a payline.
         */
        SECore.CSESymbolEvent paylineCallback;
    };
    
    public static class FallingSymbol {
        int reelID;
        int reelSymbol;
        int symbolID;
        float delay;
        float offset;
    };
    
    public static class PaylineElement {
        int SymbolID;
        int Position;
        PaylineOrder Order;
        int Appearences;
    };
    
    public static class PaylineInfo {
        /**
         * Whether this payline is active or not.
         */
        public boolean Active;
        
        /**
         * The ID of the payline, defined differently depending on the payline type.
         */
        public int ID;
        
        /**
         * The order of the payline.
         */
        public PaylineOrder Order;
        
        /**
         * The multiplier for this payline limit.
         */
        public float PayAmount;
        
        /**
         * The number of wildcards that this payline must contain at least to be valid.
         */
        public int Wildcards;
    };
    
    public static class PermanentSymbol {
        boolean showIt;
        int reelSymbol;
        int reelID;
        int symbolID;
        boolean animated;
        float frameID;
        boolean onTop;
        boolean fullBright;
    };
    
    public static class SymbolOverlay {
        /**
         * The animated picture ID to use.
         */
        CSEAnimation animation;
        
        /**
         * The horizontal reel at which to place the overlay, <0 = fixed position (use centerArea).
         */
        int reelID;
        
        /**
         * Set depending on the direction of the animation, 0 means still, negative values mean it moves towards the top,
         * positive values are for movement towards the bottom. This field is ignored when overlay is fixed-position.
         */
        float offset;
        
        /**
         * The vertical position in the reel of the symbol in the layer, <0 for top.
         */
        int symbolID;
        
        /**
         * Set depending on the position of the overlay. When symbolID >= 0,
         * this represents the area where it will reach the full scale,
         * outside of this area it will spread accross the full screen. When symbolID < 0,
         * this represents the only area in which it will be drawn.
         */
        TRect centerArea;
        
        /**
         * How many symbol positions "size" this object takes.
         */
        int size;
        
        /**
         * Scaling factor for this overlay.
         */
        float scale;
        
        /**
         * Whether this overlay should spin with the reels when scrolling or not.
         */
        boolean spin;
        
        /**
         * How much this overlay should animation advance every frame.
         */
        float animationSpeed;
        
        /**
         * The current frame number in the animation sequence.
         */
        float currentFrame;
        
        /**
         * Whether it is safe to remove this overlay ever or not.
         */
        boolean canDelete;
        
        /**
         * Whether the overlay has been removed or not.
         */
        boolean deleted;
        
        /**
         * Whether to clip the overlay to the symbols area or not.
         */
        boolean clipIt;
        
        /**
         * Whether to cycle the animation or not.
         */
        boolean loop;
        
        /**
         * Whether to clip the overlay over the reel section or not.
         */
        boolean verticalClip;
        
        /**
         * Whether to draw object below or above the symbol grid.
         */
        boolean underlay;
        
        /**
         * Brightness flag for the overlay picture when underlaying.
         */
        boolean fullBright;
        
        /**
         * If the overlay is falling, this is its associated falling vector.
         */
        int fallingID;
        
        /**
         * Callback for when a frame for this overlay is changed.
         */
        SECore.CSEOverlayEvent onFrameChange;
        
        /**
         * Callback for when the animation is finished.
         */
        SECore.CSEOverlayEvent onAnimationEnd;
    };
    
    public enum eSpinState {
        SpinState_Spin,
        SpinState_Bounce,
        SpinState_BounceBack
    }
    
    public enum eSpinType {
        SpinType_Vertical,
        SpinType_Horizontal
    }
    
    public static float FLASH_SPEED = 0.053f;
    public static float LO_BRIGHT = 0.7f;
    
    float MaxBend;
    float MaxSymbolSize;
    float MinSymbolSize;
    int SymbolDetail;
    
    /**
     * Reel, symbol information.
     */
    ReelElement[][] Reels;
    
    /**
     * Information for animating the reels.
     */
    int[] StartSymbols;
    float[] Offsets;
    float[] RemainingSpin;
    
    /**
     * Specifies whether to draw the reel's overlay or not.
     */
    boolean canDrawStatic;
    
    /**
     * List of animations for each reel background.
     */
    HashMap<Integer, CSEAnimation> ReelBackground = new HashMap<Integer, CSEAnimation>();
    
    /**
     * User-specified paylines.
     */
    int[][] Paylines = null;
    PaylineInfo[] PaylinesInfo = null;
    int PaylineCount = 0;
    int PaylineCapacity = 0;
    
    /**
     * Dynamic paylines.
     */
    Vector<PaylineInfo> dynamicPaylineInfo = new Vector<PaylineInfo>();
    
    Vector<FallingSymbol> FallingSymbols = new Vector<FallingSymbol>();
    
    /**
     * Current payline.
     */
    PaylineElement[] CurrentPayline = new PaylineElement[12];
    
    /**
     * Visible symbols when stopped.
     */
    Vector<Integer> VisibleSymbols = new Vector<Integer>();
    
    /**
     * Calculated total win.
     */
    SECore.FloatPtr payAmount = new SECore.FloatPtr(0.0f);
    
    Vector<Integer> deletedOverlays = new Vector<Integer>();
    
    /**
     * Symbols currently scaling or moving along a trajectory.
     */
    Vector<ReelElement> morphedSymbols = new Vector<ReelElement>();
    
    eSpinState[] SpinStates;
    
    /**
     * Symbol data that makes the symbols array.
     */
    CSEAnimation[] Symbols;
    int SymbolCapacity;
    int SymbolCount;
    float SymbolHeight;
    float SymbolWidth;
    SymbolInfo[] SymbolData;
    
    /**
     * Overlays that may be added to the final equation.
     */
    PermanentSymbol[] PermanentSymbols;
    SymbolOverlay[] Overlays;
    int PermanentSymbolCount;
    int PermanentSymbolCapacity;
    int OverlayCount;
    int OverlayCapacity;
    
    /**
     * Speeds.
     */
    float SpinSpeed;
    float BouncebackSpeed;
    float FallSpeed;
    
    /**
     * Visual appearance.
     */
    int ReelCount;
    int ReelHeight;
    int SafetyLimit;
    int MaxVisible;
    eSpinType SpinType;
    boolean SpinStarted;
    
    int SymbolPadding;
    boolean drawShadow;
    TPoint shadowOffset;
    
    float AnimationSpeed;
    
    CSEAnimation ReelSeparator;
    CSEAnimation ReelMask;
    CSEAnimation SymbolBackground;
    CSEAnimation ReelEdge;
    float SeparatorSize;
    CSEAnimation Flasher;
    
    boolean mouseDown;
    int MaxSize;
    float BorderSize;
    
    SECore.CSEEvent OnSpinEnd = null;
    SECore.CSEReelEvent OnReelLand = null;
    SECore.CSEReelEvent OnReelSpinEnd = null;
    SECore.CSEEvent OnSpinStart = null;
    SECore.CSEEvent UpdatePaylines = null;
    SECore.CSEMouseEvent OnClick = null;
    SECore.CSEEvent OnSymbolLand = null;
    SECore.CSEAnimationEvent OnSymbolScaleComplete = null;
    SECore.CSEAnimationEvent OnSymbolTrajectoryComplete = null;
    
    int[] appears;
    int[] wilds;
    
    boolean StretchBackground;
    
    float loBright;
    boolean gapEdge;

    /**
     * Constructor for creating reel objects.
     */
    public CSEReelSet() {
        Reels = null;
        Paylines = null;
        PaylinesInfo = null;
        ClearPaylines();
        
        RemainingSpin = null;
        Offsets = null;
        SpinStates = null;
        StartSymbols = null;
        
        Symbols = null;
        SymbolCapacity = 0;
        SymbolCount = 0;
        
        SymbolData = null;
        
        SpinSpeed = 45.0f;
        BouncebackSpeed = 3.0f;
        FallSpeed = 10.0f;
        
        SetMaxBend(50.0f);
        
        SetSymbolDetail(1);
        
        for (int c = 0; c < 12; c++) {
            CurrentPayline[c] = new PaylineElement();
        }
        
        ReelCount = 0;
        ReelHeight = 0;
        SafetyLimit = 0;
        MaxVisible = 0;
        
        SetReelCount(5);
        SetReelHeight(40);
        SetVisibleSymbols(3);
        
        SpinType = eSpinType.SpinType_Vertical;
        SpinStarted = false;
        
        ReelSeparator = new CSEAnimation();
        ReelMask = new CSEAnimation();
        SymbolBackground = new CSEAnimation();
        ReelEdge = new CSEAnimation();
        SeparatorSize = 0.0f;
        
        Flasher = new CSEAnimation();
        
        mouseDown = false;
        
        MaxSize = 1;
        
        BorderSize = 0.0f;
        
        PermanentSymbolCount = PermanentSymbolCapacity = 0;
        PermanentSymbols = null;
        
        OverlayCount = OverlayCapacity = 0;
        Overlays = null;
        
        AnimationSpeed = 0.25f;
        
        SetWindowSize((int)SECoreRendering.GetScreenWidth(), (int)SECoreRendering.GetScreenHeight());
        
        appears = null;
        wilds = null;
        
        loBright = 1.0f;
        
        SymbolPadding = 0;
        drawShadow = false;
        shadowOffset = new TPoint(0, 0);
        
        gapEdge = false;
        StretchBackground = false;
    }

    @Override
    public void release() {
        Symbols = null;
        SymbolData = null;
        Reels = null;
        RemainingSpin = null;
        StartSymbols = null;
        Offsets = null;
        SpinStates = null;
        Paylines = null;
        PaylinesInfo = null;
        
        ReelSeparator = null;
        ReelMask = null;
        SymbolBackground = null;
        ReelEdge = null;
        Flasher = null;
        
        PermanentSymbols = null;
        Overlays = null;
        
        appears = null;
        wilds = null;
        
        super.release();
    }
    
    @Override
    public boolean OnMouseDown(TPoint point) {
        mouseDown = true;
        
        return true;
    }

    @Override
    public boolean OnMouseUp(TPoint point) {
        if (mouseDown && OnClick != null) {
            SECore.MOUSE_POS(point);
            OnClick.Process(point, false);
        }
        
        mouseDown = false;
        return true;
    }
    
    public boolean PaylineAnimationCompleted(int paylineID) {
        // The bound is PaylineCount when fixed paylines exist, otherwise the number of dynamic
        // paylines; an out-of-range ID falls through and reports completed.
        if (paylineID < (PaylineCount != 0 ? PaylineCount : dynamicPaylineInfo.size())) {
            if (PaylineCount == 0) {
                // Dynamic payline: the decoded list is indexed so that entry i belongs to reel
                // (size - i - 1), i.e. the last decoded value maps to reel 0.
                Vector<Integer> payline = DecodePayline(dynamicPaylineInfo.get(paylineID).ID);
                
                for (int i = 0; i < payline.size(); i++) {
                    int sColl = (payline.size() - i - 1);
                    // Adding ReelHeight before the modulo keeps the index non-negative for any row
                    // value down to -ReelHeight. Example: ReelHeight 40, row 2, StartSymbols 39
                    // gives (2 + 40 + 39) % 40 = 1.
                    int sLine = ((payline.get(i)) + ReelHeight + StartSymbols[sColl]) % ReelHeight;
                    
                    // Step back to the symbol that is actually drawn at this position
                    while (!Reels[sColl][sLine].ShowIt)
                        sLine = (ReelHeight + sLine - 1) % ReelHeight;
                    
                    if (Reels[sColl][sLine].Graphic != null) {
                        if (Reels[sColl][sLine].Graphic.GetPatternCount() > 1) {
                            if ((int)Reels[sColl][sLine].FrameID < Reels[sColl][sLine].Graphic.GetPatternCount() - 1)
                                return false;
                        }
                    } else {
                        // A symbol ID above SymbolCount has no animation to wait on, so the whole
                        // payline is treated as complete and the loop stops early.
                        if (Reels[sColl][sLine].SymbolID > SymbolCount)
                            return true;
                        
                        // Only multi-frame symbols block completion; a single-frame symbol never
                        // holds the payline back.
                        if (Symbols[Reels[sColl][sLine].SymbolID].GetPatternCount() > 1) {
                            if ((int)Reels[sColl][sLine].FrameID < Symbols[Reels[sColl][sLine].SymbolID].GetPatternCount() - 1)
                                return false;
                        }
                    }
                }
            } else {
                for (int i = 0; i < ReelCount; i++) {
                    // Fixed paylines store 1-based cell numbers laid out row by row across reels:
                    // (n - 1) % ReelCount is the reel. Example: 5 reels, cell 7 gives reel 1.
                    int sColl = (Paylines[paylineID][i] - 1) % ReelCount;
                    
                    // (n - 1) / ReelCount counts rows from the bottom of the visible window, so it
                    // is flipped against the visible count. Example: 3 visible, cell 7 is row 1
                    // from the bottom, giving line 3 - 1 - 1 = 1.
                    int sLine = VisibleSymbols.get(sColl) - (Paylines[paylineID][i] - 1) / ReelCount - 1;
                    // Shifts the window-relative line into the reel strip by the reel's current
                    // start symbol, wrapped into 0..ReelHeight-1.
                    sLine = (ReelHeight + StartSymbols[sColl] + sLine) % ReelHeight;
                    
                    // The cell only counts when it lists this payline among its valid paylines;
                    // cells not part of a win are skipped.
                    for (int j = 0; j < Reels[sColl][sLine].validPaylinesCount; j++) {
                        if (Reels[sColl][sLine].validPaylines[j] == paylineID) {
                            // The step-back runs only after the payline match, so the matched cell
                            // is checked first and then the drawn symbol that covers it is
                            // examined.
                            while (!Reels[sColl][sLine].ShowIt)
                                sLine = (ReelHeight + sLine - 1) % ReelHeight;
                            
                            if (Reels[sColl][sLine].Graphic != null) {
                                if (Reels[sColl][sLine].Graphic.GetPatternCount() > 1) {
                                    if ((int)Reels[sColl][sLine].FrameID < Reels[sColl][sLine].Graphic.GetPatternCount() - 1)
                                        return false;
                                }
                            } else {
                                if (Reels[sColl][sLine].SymbolID > SymbolCount)
                                    return true;
                                
                                if (Symbols[Reels[sColl][sLine].SymbolID].GetPatternCount() > 1) {
                                    if ((int)Reels[sColl][sLine].FrameID < Symbols[Reels[sColl][sLine].SymbolID].GetPatternCount() - 1)
                                        return false;
                                }
                            }

                            // Forces the inner loop to end once the matching payline entry has
                            // been handled, so one cell is checked at most once.
                            j = Reels[sColl][sLine].validPaylinesCount;
                        }
                    }
                }
            }
        }
        
        return true;
    }
    
    /**
     * Collects every element that is still scaling or still on a trajectory; call it whenever
     * Reels are changed outside UpdateMorphedSymbols so none is missed.
     */
    private void RebuildMorphedList() {
        morphedSymbols.clear();
        
        for (int i = 0; i < ReelCount; i++) {
            for (int j = 0; j < ReelHeight; j++) {
                ReelElement element = Reels[i][j];
                
                if (element.Scale != element.TargetScale || element.PositionOffset != null) {
                    morphedSymbols.add(element);
                }
            }
        }
    }
    
    /**
     * Linear search by reference; pos is left untouched when the element is not on any reel, so
     * callers must not rely on it being overwritten.
     */
    private void FindLocation(ReelElement element, TPoint pos) {
        for (int i = 0; i < ReelCount; i++) {
            for (int j = 0; j < ReelHeight; j++) {
                if (Reels[i][j] == element) {
                    pos.x = i;
                    pos.y = j;
                    return;
                }
            }
        }
    }
    
    /**
     * Advances scale and trajectory for each morphed element by one step per frame and drops an
     * element from the list as soon as neither is left.
     */
    private void UpdateMorphedSymbols() {
        boolean morphing = false;
        TPoint pos;
        ReelElement element;

        for (int i = 0; i < morphedSymbols.size(); i++) {
            element = morphedSymbols.get(i);
            
            morphing = false;
            
            // Scale should grow towards target scale
            if (element.Scale != element.TargetScale) {
                morphing = true;
                
                if (element.Scale < element.TargetScale) {
                    // Clamping to TargetScale makes the exact equality test below reachable, so
                    // the completion event fires exactly once.
                    element.Scale = Math.min(element.Scale + element.ScaleSpeed, element.TargetScale);
                    
                    if (element.Scale == element.TargetScale && OnSymbolScaleComplete != null) {
                        pos = new TPoint();
                        
                        FindLocation(element, pos);
                        // Converts the strip index to a position relative to the reel's start
                        // symbol before reporting it. Example: ReelHeight 40, strip 1, start 39
                        // gives (1 + 40 - 39) % 40 = 2.
                        pos.y = (pos.y + ReelHeight - StartSymbols[pos.x]) % ReelHeight;
                        
                        OnSymbolScaleComplete.Process(pos.x, pos.y);
                    }
                } else {
                    element.Scale = Math.max(element.Scale - element.ScaleSpeed, element.TargetScale);
                    
                    if (element.Scale == element.TargetScale && OnSymbolScaleComplete != null) {
                        pos = new TPoint();
                        
                        FindLocation(element, pos);
                        pos.y = (pos.y + ReelHeight - StartSymbols[pos.x]) % ReelHeight;
                        
                        OnSymbolScaleComplete.Process(pos.x, pos.y);
                    }
                }
            }

            // Trajectory progresses towards completion
            if (element.PositionOffset != null) {
                morphing = true;
                // positionU is clamped at 1 so the == 1.0f test is exact; a positionSpeed of 0
                // means the trajectory never completes.
                element.positionU = Math.min(1.0f, element.positionU + element.positionSpeed);

                if (element.positionU == 1.0f) {
                    // Clearing PositionOffset ends the trajectory, so the element can leave the
                    // list on a later frame once scaling is also done.
                    element.PositionOffset = null;
                    
                    if (OnSymbolTrajectoryComplete != null) {
                        pos = new TPoint();
                        
                        FindLocation(element, pos);
                        pos.y = (pos.y + ReelHeight - StartSymbols[pos.x]) % ReelHeight;
                        
                        OnSymbolTrajectoryComplete.Process(pos.x, pos.y);
                    }
                }
            }
            
            // Delete when not needed anymore
            if (!morphing) {
                // Stepping i back after the removal keeps the next element, which has shifted into
                // slot i, from being skipped.
                morphedSymbols.remove(i);
                i--;
            }
        }
    }
    
    /**
     * Deleted overlays and overlays with zero speed are frozen; a negative speed plays the
     * animation backwards.
     */
    private void UpdateOverlayAnimations() {
        for (int i = 0; i < OverlayCount; i++) {
            SymbolOverlay overlay = Overlays[i];
            
            // Overlay is animated
            if (overlay.animationSpeed != 0f && !overlay.deleted) {
                int oldFrame = (int)overlay.currentFrame;
                
                overlay.currentFrame += overlay.animationSpeed;
                
                int newFrame = (int)overlay.currentFrame;
                
                // Fires only when the integer frame changes, not on every fractional step.
                if (oldFrame != newFrame && overlay.onFrameChange != null)
                    overlay.onFrameChange.Process(i);
                
                if (overlay.animation != null) {
                    // Both ends count as finished so forward and reverse playback both reach the
                    // end callback; the callback runs before the frame is wrapped or clamped.
                    if (overlay.currentFrame >= (float)overlay.animation.GetPatternCount() || overlay.currentFrame <= 0f) {
                        if (overlay.onAnimationEnd != null)
                            overlay.onAnimationEnd.Process(i);
                        
                        // Animation ended
                        if (overlay.loop)
                            overlay.currentFrame = SECore.FMOD(overlay.currentFrame, overlay.animation.GetPatternCount());
                        else {
                            // A non-looping overlay is held one step inside [0, pattern count], so
                            // later frames keep re-triggering the end check and re-firing
                            // onAnimationEnd every frame.
                            float animationSpeed = (overlay.animationSpeed >= 0.0f) ? overlay.animationSpeed : -overlay.animationSpeed;
                            
                            overlay.currentFrame = Math.min(overlay.animation.GetPatternCount() - animationSpeed, overlay.currentFrame);
                            overlay.currentFrame = Math.max(animationSpeed, overlay.currentFrame);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Walks each reel from MaxSize symbols above the start to two past the visible count, so
     * partly visible and oversized symbols also animate.
     */
    private void UpdateSymbolAnimations() {
        int symbol;
        int visible;
        
        SymbolInfo data;
        ReelElement element;
        int maxFrames;

        // Go through all of the reels to animate them
        for (int i = 0; i < ReelCount; i++) {
            // Starting MaxSize rows early, wrapped, lets a tall symbol whose top lies above the
            // window still be stepped.
            symbol = (ReelHeight + StartSymbols[i] - MaxSize) % ReelHeight;
            visible = VisibleSymbols.get(i) + 2;
            
            for (int j = -MaxSize; j < visible; j++) {
                element = Reels[i][symbol];
                
                // Hidden elements and out-of-range symbol IDs are only skipped; the strip index
                // still advances in every branch so rows stay aligned.
                if (element.ShowIt == true && element.SymbolID <= SymbolCount && element.SymbolID >= 0) {
                    // An element with its own Graphic uses the reel-wide AnimationSpeed and never
                    // fires OnAnimationEnd, unlike the symbol-table path below.
                    if (element.Graphic != null) {
                        maxFrames = element.Graphic.GetPatternCount();
                        
                        // Animate
                        if (maxFrames > 1 && element.Animated) {
                            // Looped animation
                            if (element.LoopAnimation) {
                                element.FrameID += element.AnimationDirection * AnimationSpeed;
                                element.FrameID = SECore.FMOD(element.FrameID, maxFrames);
                            } else {
                                // Animate forward.
                                if (element.AnimationDirection > 0.0f) {
                                    if (element.FrameID < maxFrames) {
                                        element.FrameID += AnimationSpeed;
                                        element.FrameID = Math.min(element.FrameID, maxFrames);
                                    }
                                    
                                    // Pause for one cycle when finished animation
                                    if (element.FrameID == maxFrames) {
                                        // Pushing past maxFrames by 0.1 makes the == test false
                                        // next frame, so the end state is handled once.
                                        element.FrameID += 0.1f;
                                    }
                                } else {
                                    // Animate back. At 0, freeze animation
                                    if (element.FrameID > 0.0f) {
                                        element.FrameID -= AnimationSpeed;
                                        element.FrameID = Math.max(element.FrameID, 0.0f);
                                    }
                                }
                            }
                        }

                        // Increment
                        symbol++;

                        // Rotate
                        if (symbol >= ReelHeight)
                            symbol -= ReelHeight;
                    } else {
                        if (element.Animated) {
                            maxFrames = Symbols[element.SymbolID].GetPatternCount();
                            data = SymbolData[element.SymbolID];

                            // Animate
                            if (maxFrames > 1) {
                                // Looped animation
                                if (element.LoopAnimation) {
                                    element.FrameID += element.AnimationDirection * data.AnimationSpeed;
                                    element.FrameID = SECore.FMOD(element.FrameID, maxFrames);
                                } else {
                                    // Animate forward.
                                    if (element.AnimationDirection > 0.0f) {
                                        if (element.FrameID < maxFrames) {
                                            element.FrameID += data.AnimationSpeed;
                                            element.FrameID = Math.min(element.FrameID, maxFrames);
                                        }
                                        
                                        // Pause for one cycle when finished animation
                                        if (element.FrameID == maxFrames) {
                                            // The 0.1 overshoot means OnAnimationEnd fires a
                                            // single time per forward run; it receives reel i and
                                            // the window-relative row j, which can be negative for
                                            // rows above the window.
                                            element.FrameID += 0.1f;

                                            // Fire "animation completed" event
                                            if (data.OnAnimationEnd != null)
                                                data.OnAnimationEnd.Process(i, j);
                                        }
                                    } else // Animate back. At 0, freeze animation and fire event
                                    {
                                        if (element.FrameID > 0.0f) {
                                            element.FrameID -= data.AnimationSpeed;
                                            element.FrameID = Math.max(element.FrameID, 0.0f);
                                        }
                                        
                                        // Pause for one cycle when finished animation
                                        if (element.FrameID == 0.0f) {
                                            // The same overshoot below zero makes the reverse end
                                            // event fire only once.
                                            element.FrameID -= 0.1f;

                                            // Fire "animation completed" event
                                            if (data.OnAnimationEnd != null)
                                                data.OnAnimationEnd.Process(i, j);
                                        }
                                    }
                                }
                            } else {
                                // Single-frame animated symbols flash instead: FrameID cycles from
                                // 0 to 2 at FLASH_SPEED, wrapping to 0 once it passes 2.
                                element.FrameID += FLASH_SPEED;

                                if (element.FrameID > 2.0f)
                                    element.FrameID = 0.0f;
                            }
                        }

                        // Increment
                        symbol++;

                        // Rotate
                        if (symbol >= ReelHeight)
                            symbol -= ReelHeight;
                    }
                } else // Increment
                {
                    symbol++;

                    // Rotate
                    if (symbol >= ReelHeight)
                        symbol -= ReelHeight;
                }
            }
        }
    }
    
    private void UpdatePermanentSymbols() {
        PermanentSymbol symbol;
        
        for (int i = 0; i < PermanentSymbolCount; i++) {
            symbol = PermanentSymbols[i];
            
            if (symbol.animated) {
                // Permanent symbols always loop, at the speed of their reelSymbol from SymbolData.
                symbol.frameID += SymbolData[symbol.reelSymbol].AnimationSpeed;
                symbol.frameID = SECore.FMOD(symbol.frameID, Symbols[symbol.reelSymbol].GetPatternCount());
            }
        }
    }
    
    /**
     * Morphs are stepped first, then reel symbols, overlays and permanent symbols, once per
     * update.
     */
    private void UpdateAnimations() {
        UpdateMorphedSymbols();
        UpdateSymbolAnimations();
        UpdateOverlayAnimations();
        UpdatePermanentSymbols();
    }
}
