/*
 * Keeps a grid of reels, each a circular array of ReelHeight ReelElement cells read from a
 * per-reel StartSymbols origin, and drives it frame by frame. Spin and its variants load
 * RemainingSpin. OnTaskAnimate then moves Offsets and StartSymbols through the Spin, Bounce and
 * BounceBack states, and once nothing moves after a spin it writes back permanent symbols and runs
 * CheckValidPaylines. Draw paints backgrounds, separators, edges, underlay symbols and overlays,
 * symbols, falling and permanent symbols, overlays and the mask in that order, bending slices with
 * MaxBend and UpdateTop. Payouts come from fixed lines added with AddPayline or, when PaylineCount
 * is 0, from dynamic ways encoded in base MaxVisible+1. Cascades remove items, queue
 * FallingSymbols and refill the reel with RandomizeReelBack.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TColor;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TVec2;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

/**
 * Extends CSEWindow class and implements a reel set
 * Capable of spinning symbols vertically and horizontally
 *
 * Reel set window: paints the reel symbol backgrounds, overlays, symbols,
 * permanent and falling symbols, and handles drawing, window sizing and stopping.
 */
public class CSEReelSet extends CSEWindow {
    /**
     * Per-symbol settings, kept in SymbolData at the same index as the symbol's CSEAnimation in
     * Symbols. AddSymbol and SetSymbol fill them; payout checks, animation updates and
     * randomisation read them. maxShows is indexed by reel and is used by RandomizeReel and
     * RandomizeReelBack as the number of times the symbol may be placed on that reel.
     */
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
    
    /**
     * One queued cascade move: reelSymbol drops into cell symbolID of reel reelID. OnTaskAnimate
     * first counts delay down by FallSpeed per frame, then offset, and writes the symbol into the
     * reel once both reach 0.
     */
    public static class FallingSymbol {
        int reelID;
        int reelSymbol;
        /**
         * Raw index into Reels[reelID], not a row relative to StartSymbols; CascadeReel derives it
         * from its scanning cursor minus the number of empty cells found.
         */
        int symbolID;
        /**
         * Distance to wait before moving, counted in the same units as FallSpeed; CascadeReel
         * staggers it by half a symbol height per earlier falling item and per reel index.
         */
        float delay;
        /**
         * Remaining pixel distance above the target cell; PaintFallingSymbols draws the symbol
         * with the reel's Offsets temporarily set to the negative of this value.
         */
        float offset;
    };
    
	// Structure of a payline element
	
	public static class PaylineElement
	{
		// Appearances in consecutive ordering.
		int Appearences;
		
		// Order type.
		PaylineOrder Order;
		
		// Position on the payline.
		int Position;
		
		// Symbol ID that is on the payline.
		int SymbolID;
	}
    
    // Structure of a single payline.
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
    
	/**
	 * Entries live in PermanentSymbols from index 0 to PermanentSymbolCount-1. symbolID is a
	 * visible row relative to StartSymbols. When the reels stop, reelSymbol is written back into
	 * the cell at that row and the list is emptied.
	 */
	public static class PermanentSymbol // a list of symbols that have a special graphic association and they do not dissapear
	{
		int reelID;           // on which reel
		int symbolID;         // position
		/**
		 * Index into Symbols and SymbolData, captured from the reel cell when the entry is stored.
		 */
		int reelSymbol;       // reelItem's CSE ID
		/**
		 * Advanced by the symbol's AnimationSpeed in UpdatePermanentSymbols and wrapped by the
		 * symbol sheet's pattern count.
		 */
		float frameID;       // animation frame
		boolean fullBright;   // if the symbol is highlighted
		boolean onTop;        // if the symbol should be displayed on top
		boolean animated;      // permanent symbols can be animated
		boolean showIt;        // should this permanent symbol be displayed at all (for large symbols)
	};
    
    /**
     * An animation drawn over a reel cell or a fixed area. AddOverlay stores it in Overlays,
     * UpdateOverlayAnimations advances it, PaintOverlays draws it, and it is removed later through
     * deletedOverlays and SafelyRemoveOverlays.
     */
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
    
    /**
     * Per-reel phase used by OnTaskAnimate: Spin covers the bulk distance, Bounce overshoots by
     * half a symbol, and BounceBack returns that half symbol at BouncebackSpeed before the reel
     * settles.
     */
    public enum eSpinState {
        SpinState_Spin,
        SpinState_Bounce,
        SpinState_BounceBack
    }
    
	/**
	 * The enumeration of spin types
	 */
	public enum eSpinType
	{
		/**
		 * A vertical spin type
		 */
		SpinType_Vertical,
		/**
		 * A horizontal spin type
		 */
		SpinType_Horizontal,
	}
    
    /**
     * Per-frame FrameID increment for animated single-frame symbols; the counter wraps from above
     * 2 back to 0 and PaintSymbols turns it into a flash alpha.
     */
    public static float FLASH_SPEED = 0.053f;
    /**
     * Colour multiplier for cells whose FullBright is false; most paint paths also multiply it by
     * the per-instance loBright.
     */
    public static float LO_BRIGHT = 0.7f;
    
    // The maximum bend of the reels, 0 means no bend
    // maximum reel icon bending
    float MaxBend;
    /**
     * Centre magnification used by UpdateTop and UpdateLeft as MaxSymbolSize - 1; Draw only takes
     * the flat static path when it is exactly 1. SetMinSize derives it.
     */
    float MaxSymbolSize;
    /**
     * Stored by SetMinSize and returned by GetMinSize; drawing reads MaxSymbolSize instead.
     */
    float MinSymbolSize;
    // The amount of detail for which the symbols are rendered
    int SymbolDetail;
    
    /**
     * Reel, symbol information.
     */
    ReelElement[][] Reels;
    
    /**
     * Information for animating the reels.
     */
    int[] StartSymbols;
    // The current spin offset of each reel
    float[] Offsets;
    /**
     * Signed pixel distance each reel still has to travel; positive values advance StartSymbols,
     * negative values step it back, and exactly 0 means the reel is idle, which is what Spinning
     * and Stop test.
     */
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
    // Paylines information structure.
    PaylineInfo[] PaylinesInfo = null;
    // Number of paylines used by this reel set.
    int PaylineCount = 0;
    /**
     * Allocated length of Paylines and PaylinesInfo; AddPayline grows both by 8 entries when
     * PaylineCount reaches it.
     */
    int PaylineCapacity = 0;
    
    /**
     * Dynamic paylines.
     */
    Vector<PaylineInfo> dynamicPaylineInfo = new Vector<PaylineInfo>();
    
    // The symbols that are currently falling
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
    
    /**
     * Indexes of overlays that are marked deleted but still occupy Overlays. SafelyRemoveOverlays
     * compacts them out later, and AddOverlay shifts entries at or after an insert position so
     * they keep pointing at the same overlay.
     */
    Vector<Integer> deletedOverlays = new Vector<Integer>();
    
    /**
     * Symbols currently scaling or moving along a trajectory.
     */
    Vector<ReelElement> morphedSymbols = new Vector<ReelElement>();
    
    /**
     * One state per reel, reallocated with the other per-reel arrays by SetReelCount.
     */
    eSpinState[] SpinStates;
    
    /**
     * Symbol data that makes the symbols array.
     */
    CSEAnimation[] Symbols;
    /**
     * Allocated length of Symbols and SymbolData; it grows in steps of 4, and slots past
     * SymbolCount already hold SymbolInfo objects with a maxShows array of ReelCount entries.
     */
    int SymbolCapacity;
    // symbol count
    int SymbolCount;
    // The symbol sizes. All of them
    // symbol position & size on the screen
    float SymbolHeight;
    /**
     * Cell size in pixels, recomputed by SetWindowSize, SetSpinType, SetReelCount and
     * SetVisibleSymbols. For vertical reels width is one reel and height one visible row;
     * horizontal reels swap the two.
     */
    float SymbolWidth;
    // symbol size + callbacks each symbol go to
    SymbolInfo[] SymbolData;
    
    /**
     * Overlays that may be added to the final equation.
     */
    PermanentSymbol[] PermanentSymbols;
    /**
     * Live overlays are the first OverlayCount slots. An overlay keeps its index until
     * SafelyRemoveOverlays shifts later slots down, so overlay IDs held by callers can change
     * after a removal.
     */
    SymbolOverlay[] Overlays;
    // number of stored permanent symbols
    int PermanentSymbolCount;
    /**
     * Allocated length of PermanentSymbols; grows by 4 with fresh entries created for the new
     * slots.
     */
    int PermanentSymbolCapacity;
    // The overlay list and size
    int OverlayCount;
    /**
     * Allocated length of Overlays; grows by 4 when OverlayCount reaches it.
     */
    int OverlayCapacity;
    
    /**
     * Speeds.
     */
    float SpinSpeed;
    /**
     * Per-frame pixel step in the BounceBack state; the Spin and Bounce states move at SpinSpeed.
     */
    float BouncebackSpeed;
    /**
     * Per-frame decrement applied first to a falling symbol's delay and then to its offset;
     * CascadeReel also scales its delay argument by it.
     */
    float FallSpeed;
    
    /**
     * Visual appearance.
     */
    int ReelCount;
    // The reelset height (how many symbols are stored in the reelset)
    int ReelHeight;
    /**
     * Neighbourhood radius for CanPlaceSymbol: a symbol is not placed when the same ID sits within
     * SafetyLimit-1 cells above or below. SetVisibleSymbols raises it to at least the visible row
     * count.
     */
    int SafetyLimit;
    // The maximum number of visible symbols per reel
    int MaxVisible;
    // The spin type
    // style of spinning - horizontal / vertical
    eSpinType SpinType;
    /**
     * Set by Spin and CascadeReel; OnTaskAnimate uses it so end-of-spin work runs once, in the
     * first frame where no reel or falling symbol is still moving.
     */
    boolean SpinStarted;
    
    // Extra symbols allowed beyond MaxSize before a spin position wraps around
    int SymbolPadding;
    /**
     * When set, Draw first paints the symbol backgrounds shifted by shadowOffset in a darkened
     * colour before the real pass.
     */
    boolean drawShadow;
    /**
     * Pixel shift for the shadow pass, applied to both the clip and UpdatedBounds.
     */
    TPoint shadowOffset;
    
    /**
     * Frame step for cells that carry a custom Graphic; symbol-sheet animations use
     * SymbolInfo.AnimationSpeed instead.
     */
    float AnimationSpeed;
    
    // texture for reel separator
    CSEAnimation ReelSeparator;
    // texture for the reel mask
    CSEAnimation ReelMask;
    // symbol cell background and reel edge
    CSEAnimation SymbolBackground;
    /**
     * Strip painted on the outer reel borders by PaintReelEdges, and on both sides of each
     * internal gap when gapEdge is set.
     */
    CSEAnimation ReelEdge;
    // The separator size. Separates the symbols. Width or height, depending on the spin type
    // separator size in pixels
    float SeparatorSize;
    // symbol highlight texture
    CSEAnimation Flasher;
    
    /**
     * Set on press so OnMouseUp only reports a click for a press that began on this window.
     */
    boolean mouseDown;
    // The maximum Symbol size
    int MaxSize;
    // icon window border
    float BorderSize;
    
    /**
     * Fired once when the last reel stops and paylines have been evaluated, from OnTaskAnimate or
     * Terminate.
     */
    SECore.CSEEvent OnSpinEnd = null;
    /**
     * Fired with the reel index when a reel passes from Bounce to BounceBack, that is when it
     * first lands.
     */
    SECore.CSEReelEvent OnReelLand = null;
    /**
     * Fired with the reel index whenever a reel's remaining travel is cleared, by normal settling,
     * Stop or Terminate.
     */
    SECore.CSEReelEvent OnReelSpinEnd = null;
    SECore.CSEEvent OnSpinStart = null;
    /**
     * Rebuilds fixed paylines after ClearPaylines whenever the reel count or visible rows change,
     * and is retried each frame while PaylineCount is 0; if it still adds none OnTaskAnimate drops
     * it.
     */
    SECore.CSEEvent UpdatePaylines = null;
    // on click event
    SECore.CSEMouseEvent OnClick = null;
    /**
     * Fired each time a falling symbol reaches its target cell.
     */
    SECore.CSEEvent OnSymbolLand = null;
    /**
     * Fired with reel and visible row when a cell's Scale reaches its TargetScale.
     */
    SECore.CSEAnimationEvent OnSymbolScaleComplete = null;
    /**
     * Fired with reel and visible row when a cell's trajectory reaches u = 1.
     */
    SECore.CSEAnimationEvent OnSymbolTrajectoryComplete = null;
    
    // Store symbol appearences on each reel.
    int[] appears;
    // Stores information about number of wilds per reel.
    int[] wilds;
    
    /**
     * When set, one background image is stretched across a reel's visible rows, each row showing
     * one pattern of it, instead of one tile per cell.
     */
    boolean StretchBackground;
    
    /**
     * Extra dimming factor, 1 by default, multiplied with LO_BRIGHT for cells that are not
     * highlighted.
     */
    float loBright;
    /**
     * When set, PaintReelEdges draws an edge on both sides of every internal reel boundary.
     */
    boolean gapEdge;

    /**
     * Constructor for creating reel objects.
     */
    public CSEReelSet() {
        Reels = null;
        Paylines = null;
        PaylinesInfo = null;
        // Leaves the fixed-payline storage empty and unallocated so the first AddPayline allocates
        // it.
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
        
        // SetMaxBend also calls SetWindowSize; with ReelCount and VisibleSymbols still empty it
        // leaves the symbol sizes unset until the SetWindowSize call at the end.
        SetMaxBend(50.0f);
        
        SetSymbolDetail(1);
        
        // Twelve scratch elements are what CheckValidPaylines and CalculatePayout fill per
        // evaluated line, so that is the number of distinct run elements one line can hold.
        for (int c = 0; c < 12; c++) {
            CurrentPayline[c] = new PaylineElement();
        }
        
        // ReelCount and ReelHeight start at 0 so the setters below allocate fresh arrays instead
        // of resizing existing ones.
        ReelCount = 0;
        ReelHeight = 0;
        SafetyLimit = 0;
        MaxVisible = 0;
        
        // Order matters: SetReelCount allocates per-reel arrays and pads VisibleSymbols with the
        // current MaxVisible of 0, SetReelHeight then fills every reel with 40 cells, and
        // SetVisibleSymbols sets every reel to 3 rows and MaxVisible to 3.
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
        
        // Sized to the whole screen initially; with 5 reels, MaxBend 50 and BorderSize 0 this
        // gives SymbolWidth = (width - 100) / 5 and SymbolHeight = height / 3.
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

    /**
     * Nulls every array and animation this class owns, then defers to the base release.
     */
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
    
    /**
     * Only records the press; the click itself is reported from OnMouseUp.
     */
    @Override
    public boolean OnMouseDown(TPoint point) {
        mouseDown = true;
        
        return true;
    }

    /**
     * Fires OnClick only when a press was recorded here, after passing the point through
     * SECore.MOUSE_POS, and clears mouseDown in every case.
     */
    @Override
    public boolean OnMouseUp(TPoint point) {
        if (mouseDown && OnClick != null) {
            SECore.MOUSE_POS(point);
            OnClick.Process(point, false);
        }
        
        mouseDown = false;
        return true;
    }
    
    /**
     * Reports whether every animated symbol on a payline has reached its last pattern. The bound
     * is PaylineCount for fixed lines or the dynamic list size when no fixed lines exist, and
     * out-of-range IDs return true.
     */
    public boolean PaylineAnimationCompleted(int paylineID) {
        if (paylineID < (PaylineCount != 0 ? PaylineCount : dynamicPaylineInfo.size())) {
            if (PaylineCount == 0) {
                Vector<Integer> payline = DecodePayline(dynamicPaylineInfo.get(paylineID).ID);
                
                for (int i = 0; i < payline.size(); i++) {
                    // Dynamic IDs decode from the last reel to the first, so item i belongs to
                    // reel size-i-1; with 5 reels item 0 is reel 4.
                    int sColl = (payline.size() - i - 1);
                    // The decoded value is a visible row; adding StartSymbols and wrapping gives
                    // the raw cell, and the extra ReelHeight keeps the sum non-negative.
                    int sLine = ((payline.get(i)) + ReelHeight + StartSymbols[sColl]) % ReelHeight;
                    
                    // Step back to the symbol that is actually drawn at this position
                    while (!Reels[sColl][sLine].ShowIt)
                        sLine = (ReelHeight + sLine - 1) % ReelHeight;
                    
                    // A custom graphic is checked against its own pattern count; a multi-frame
                    // graphic whose integer frame is still below its last pattern means the line
                    // is still animating.
                    if (Reels[sColl][sLine].Graphic != null) {
                        if (Reels[sColl][sLine].Graphic.GetPatternCount() > 1) {
                            if ((int)Reels[sColl][sLine].FrameID < Reels[sColl][sLine].Graphic.GetPatternCount() - 1)
                                return false;
                        }
                    } else {
                        // A symbol ID at or above SymbolCount has no animation to wait on, so the whole
                        // payline is treated as complete and the loop stops early.
                        if (Reels[sColl][sLine].SymbolID >= SymbolCount)
                            return true;
                        
                        // Without a custom graphic the symbol sheet's pattern count decides;
                        // single-frame sheets never hold the line back.
                        if (Symbols[Reels[sColl][sLine].SymbolID].GetPatternCount() > 1) {
                            if ((int)Reels[sColl][sLine].FrameID < Symbols[Reels[sColl][sLine].SymbolID].GetPatternCount() - 1)
                                return false;
                        }
                    }
                }
            } else {
                // Fixed line entries are 1-based cell numbers laid out row by row: (value-1) %
                // ReelCount is the reel and (value-1) / ReelCount counts rows from the top. With 5
                // reels, value 7 names reel 1 in the second row.
                for (int i = 0; i < ReelCount; i++) {
                    int sColl = (Paylines[paylineID][i] - 1) % ReelCount;
                    
                    // Reel row 0 is painted lowest, so a row counted from the top becomes
                    // VisibleSymbols-1 minus that count; with 3 visible rows the top row is reel
                    // row 2.
                    int sLine = VisibleSymbols.get(sColl) - (Paylines[paylineID][i] - 1) / ReelCount - 1;
                    sLine = (ReelHeight + StartSymbols[sColl] + sLine) % ReelHeight;
                    
                    // Only cells that CheckValidPaylines tagged with this line index are
                    // inspected; untagged cells of the line are not part of the win.
                    for (int j = 0; j < Reels[sColl][sLine].validPaylinesCount; j++) {
                        if (Reels[sColl][sLine].validPaylines[j] == paylineID) {
                            while (!Reels[sColl][sLine].ShowIt)
                                sLine = (ReelHeight + sLine - 1) % ReelHeight;
                            
                            if (Reels[sColl][sLine].Graphic != null) {
                                if (Reels[sColl][sLine].Graphic.GetPatternCount() > 1) {
                                    if ((int)Reels[sColl][sLine].FrameID < Reels[sColl][sLine].Graphic.GetPatternCount() - 1)
                                        return false;
                                }
                            } else {
                                if (Reels[sColl][sLine].SymbolID >= SymbolCount)
                                    return true;
                                
                                if (Symbols[Reels[sColl][sLine].SymbolID].GetPatternCount() > 1) {
                                    if ((int)Reels[sColl][sLine].FrameID < Symbols[Reels[sColl][sLine].SymbolID].GetPatternCount() - 1)
                                        return false;
                                }
                            }

                            // Forces the inner loop to end once the matching tag has been handled.
                            j = Reels[sColl][sLine].validPaylinesCount;
                        }
                    }
                }
            }
        }
        
        return true;
    }
    
    /**
     * Rescans every cell and collects those still scaling or following a trajectory, so
     * UpdateMorphedSymbols only touches active cells. Called after randomising a reel and after
     * setting a scale or position offset.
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
     * Linear search by reference for a cell's reel and raw cell index; pos is left untouched if
     * the element is not in Reels.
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
     * Steps each listed cell's Scale by ScaleSpeed toward TargetScale and its positionU toward 1,
     * firing the completion callbacks, and drops a cell from the list once neither is in progress.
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
                    // Clamped with min so the scale lands exactly on TargetScale, which the
                    // equality test below relies on to fire the callback once.
                    element.Scale = Math.min(element.Scale + element.ScaleSpeed, element.TargetScale);
                    
                    if (element.Scale == element.TargetScale && OnSymbolScaleComplete != null) {
                        pos = new TPoint();
                        
                        FindLocation(element, pos);
                        // Converts the raw cell index into a row relative to the current
                        // StartSymbols before reporting it; with ReelHeight 40, StartSymbols 38
                        // and cell 1 the row is 3.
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
                // Clamped to 1 so the equality test fires exactly once; clearing PositionOffset
                // then stops the trajectory from being applied when drawing.
                element.positionU = Math.min(1.0f, element.positionU + element.positionSpeed);

                if (element.positionU == 1.0f) {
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
                // Decrementing i compensates for the shift caused by the removal so the next
                // element is not skipped.
                morphedSymbols.remove(i);
                i--;
            }
        }
    }
    
    /**
     * Advances every live overlay with a non-zero speed, reports frame changes by overlay index,
     * and at either end of the animation fires onAnimationEnd and then wraps the frame for looping
     * overlays or clamps it for the rest.
     */
    private void UpdateOverlayAnimations() {
        for (int i = 0; i < OverlayCount; i++) {
            SymbolOverlay overlay = Overlays[i];
            
            // Overlay is animated
            if (overlay.animationSpeed != 0f && !overlay.deleted) {
                int oldFrame = (int)overlay.currentFrame;
                
                overlay.currentFrame += overlay.animationSpeed;
                
                int newFrame = (int)overlay.currentFrame;
                
                // Compares whole frame numbers so onFrameChange fires once per displayed frame,
                // not once per fractional step.
                if (oldFrame != newFrame && overlay.onFrameChange != null)
                    overlay.onFrameChange.Process(i);
                
                if (overlay.animation != null) {
                    // Reaching 0 or below also counts as an end, which covers negative speeds
                    // playing backward.
                    if (overlay.currentFrame >= (float)overlay.animation.GetPatternCount() || overlay.currentFrame <= 0f) {
                        if (overlay.onAnimationEnd != null)
                            overlay.onAnimationEnd.Process(i);
                        
                        // Animation ended
                        if (overlay.loop)
                            overlay.currentFrame = SECore.FMOD(overlay.currentFrame, overlay.animation.GetPatternCount());
                        else {
                            // A non-looping overlay is held between one speed step and the pattern
                            // count minus one step: 8 patterns at speed 0.25 clamp to 0.25..7.75,
                            // so each further step reaches the end again and onAnimationEnd fires
                            // again.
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
     * Walks each reel from MaxSize cells before the first visible row to two past the last, so
     * large symbols starting outside the window and the row entering next are animated too.
     */
    private void UpdateSymbolAnimations() {
        int symbol;
        int visible;
        
        SymbolInfo data;
        ReelElement element;
        int maxFrames;

        // Go through all of the reels to animate them
        for (int i = 0; i < ReelCount; i++) {
            // Starting MaxSize cells back and wrapping; with StartSymbols 0, MaxSize 2 and
            // ReelHeight 40 the walk starts at cell 38.
            symbol = (ReelHeight + StartSymbols[i] - MaxSize) % ReelHeight;
            visible = VisibleSymbols.get(i) + 2;
            
            for (int j = -MaxSize; j < visible; j++) {
                element = Reels[i][symbol];
                
                // Hidden continuation cells of large symbols and empty cells (ID -1 or out of
                // range) are skipped; only a symbol's origin cell animates.
                if (element.ShowIt == true && element.SymbolID < SymbolCount && element.SymbolID >= 0) {
                    if (element.Graphic != null) {
                        maxFrames = element.Graphic.GetPatternCount();
                        
                        // Animate
                        if (maxFrames > 1 && element.Animated) {
                            // Looped animation
                            if (element.LoopAnimation) {
                                // Looping frames move by the direction times the shared
                                // AnimationSpeed and are wrapped with SECore.FMOD by the pattern
                                // count.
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
                                        // Nudging past maxFrames makes FrameID unequal to
                                        // maxFrames, so this step runs once and both tests then
                                        // stay false; Running treats the cell as finished from
                                        // here.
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
                        // Without a custom graphic the symbol's own sheet and its SymbolInfo speed
                        // are used, and only cells flagged Animated advance.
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
                                            // Pushing past the end makes the equality fail on
                                            // later frames, so OnAnimationEnd fires once per play;
                                            // j is reported as the row offset from StartSymbols,
                                            // starting at -MaxSize.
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
                                            // The reverse case mirrors it: stepping just below 0
                                            // makes the event fire once when the backward play
                                            // reaches the first frame.
                                            element.FrameID -= 0.1f;

                                            // Fire "animation completed" event
                                            if (data.OnAnimationEnd != null)
                                                data.OnAnimationEnd.Process(i, j);
                                        }
                                    }
                                }
                            } else {
                                // Single-frame symbols flash instead: FrameID cycles from 0 to
                                // just over 2 by FLASH_SPEED and PaintSymbols maps it to an alpha.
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
    
    /**
     * Advances animated permanent symbols by their symbol's AnimationSpeed, wrapped by the sheet's
     * pattern count.
     */
    private void UpdatePermanentSymbols() {
        PermanentSymbol symbol;
        
        for (int i = 0; i < PermanentSymbolCount; i++) {
            symbol = PermanentSymbols[i];
            
            if (symbol.animated) {
                symbol.frameID += SymbolData[symbol.reelSymbol].AnimationSpeed;
                symbol.frameID = SECore.FMOD(symbol.frameID, Symbols[symbol.reelSymbol].GetPatternCount());
            }
        }
    }
    
    /**
     * Runs at the start of each OnTaskAnimate, before reel movement, so completion callbacks
     * report rows against the StartSymbols of the previous frame.
     */
    private void UpdateAnimations() {
        UpdateMorphedSymbols();
        UpdateSymbolAnimations();
        UpdateOverlayAnimations();
        UpdatePermanentSymbols();
    }

	/**
	 * Per-frame driver: may refresh fixed paylines, advances animations, moves each reel by up to
	 * SpinSpeed or BouncebackSpeed, advances falling symbols, and when nothing moves after a spin
	 * writes permanent symbols back, evaluates paylines and fires OnSpinEnd. Deferred overlay
	 * removals run last. Always returns true.
	 */
	@Override
	public boolean OnTaskAnimate() {
		boolean reelsSpining = false;
		// While no fixed paylines exist the updater is retried each frame; if it still adds none
		// it is dropped so dynamic ways are used from then on.
		if (PaylineCount == 0 && UpdatePaylines != null) {
			UpdatePaylines.Process();
			if (PaylineCount == 0) {
				UpdatePaylines = null;
			}
		}

		UpdateAnimations();

		for (int i = 0; i < ReelCount; i++) {
			if (RemainingSpin[i] > 0) {
				float currentSpeed;
				// Only the BounceBack phase uses the slower speed; Spin and Bounce both move at
				// SpinSpeed.
				if (SpinStates[i] == eSpinState.SpinState_BounceBack) {
					currentSpeed = Math.min(RemainingSpin[i], BouncebackSpeed);
				} else {
					currentSpeed = Math.min(RemainingSpin[i], SpinSpeed);
				}
				// Each step is clamped to what remains, so RemainingSpin reaches exactly 0; with
				// SpinSpeed 45 and 100 left the steps are 45, 45 and 10.
				Offsets[i] += currentSpeed;
				RemainingSpin[i] -= currentSpeed;

				if (SpinType == eSpinType.SpinType_Vertical) {
					// Whole cells scrolled past are folded into StartSymbols and the pixel
					// remainder stays in Offsets; with SymbolHeight 100 and Offsets 145,
					// StartSymbols advances by 1 and Offsets becomes 45.
					if (Offsets[i] >= SymbolHeight) {
						StartSymbols[i] = (ReelHeight + StartSymbols[i] + (int) (Offsets[i] / SymbolHeight))
								% ReelHeight;
						Offsets[i] = SECore.FMOD(Offsets[i], SymbolHeight);
					}
				} else {
					if (Offsets[i] >= SymbolWidth) {
						StartSymbols[i] = (ReelHeight + StartSymbols[i] + (int) (Offsets[i] / SymbolWidth)) % ReelHeight;
						Offsets[i] = SECore.FMOD(Offsets[i], SymbolWidth);
					}
				}

				if (RemainingSpin[i] <= 0) {
					// End of the main travel: add half a symbol of overshoot and keep the reel
					// counted as spinning.
					if (SpinStates[i] == eSpinState.SpinState_Spin) {
						SpinStates[i] = eSpinState.SpinState_Bounce;
						if (SpinType == eSpinType.SpinType_Vertical) {
							RemainingSpin[i] += SymbolHeight / 2;
						} else {
							RemainingSpin[i] += SymbolWidth / 2;
						}
						reelsSpining = true;
					} else if (SpinStates[i] == eSpinState.SpinState_Bounce) {
						// Overshoot done: queue the same half symbol back at bounce speed and
						// announce the landing through OnReelLand.
						SpinStates[i] = eSpinState.SpinState_BounceBack;
						if (SpinType == eSpinType.SpinType_Vertical) {
							// Subtracting from a value at or below 0 makes RemainingSpin negative,
							// and because the backward branch below is a separate if, the reel
							// starts moving back in this same frame.
							RemainingSpin[i] -= SymbolHeight / 2;
						} else {
							RemainingSpin[i] -= SymbolWidth / 2;
						}
						reelsSpining = true;
						if (OnReelLand != null) {
							OnReelLand.Process(i);
						}
					} else {
						// Final settle: a leftover Offsets above one pixel is rounded to the next
						// cell before Offsets is zeroed and OnReelSpinEnd fires.
						if (Offsets[i] > 1) {
							StartSymbols[i] = (ReelHeight + StartSymbols[i] + 1) % ReelHeight;
						}
						RemainingSpin[i] = 0;
						Offsets[i] = 0;
						if (OnReelSpinEnd != null) {
							OnReelSpinEnd.Process(i);
						}
					}
				} else {
					reelsSpining = true;
				}
			}

			// Negative travel mirrors the forward case, with each step clamped from below so
			// RemainingSpin reaches exactly 0.
			if (RemainingSpin[i] < 0) {
				float currentSpeed;

				if (SpinStates[i] == eSpinState.SpinState_BounceBack) {
					currentSpeed = Math.max(RemainingSpin[i], -BouncebackSpeed);
				} else {
					currentSpeed = Math.max(RemainingSpin[i], -SpinSpeed);
				}
				Offsets[i] += currentSpeed;
				RemainingSpin[i] -= currentSpeed;

				// When the offset drops to 0 or below, StartSymbols steps back one cell plus any
				// whole cells in the overshoot and Offsets is re-based by one cell height.
				if (Offsets[i] <= 0) {
					if (SpinType == eSpinType.SpinType_Vertical) {
						StartSymbols[i] = StartSymbols[i] - 1 + (int) (Offsets[i] / SymbolHeight);
						// A negative index is first brought into range by adding ReelHeight before
						// the modulo.
						while (StartSymbols[i] < 0) {
							StartSymbols[i] += ReelHeight;
						}
						StartSymbols[i] = StartSymbols[i] % ReelHeight;
						Offsets[i] = SECore.FMOD(Offsets[i], SymbolHeight);
						Offsets[i] += SymbolHeight;
					} else {
						StartSymbols[i] = StartSymbols[i] - 1 + (int) (Offsets[i] / SymbolWidth);
						while (StartSymbols[i] < 0) {
							StartSymbols[i] += ReelHeight;
						}
						StartSymbols[i] = StartSymbols[i] % ReelHeight;
						Offsets[i] = SECore.FMOD(Offsets[i], SymbolWidth);
						Offsets[i] += SymbolWidth;
					}
				}
				if (RemainingSpin[i] >= 0) {
					if (SpinStates[i] == eSpinState.SpinState_Spin) {
						SpinStates[i] = eSpinState.SpinState_Bounce;
						if (SpinType == eSpinType.SpinType_Vertical) {
							RemainingSpin[i] -= SymbolHeight / 2;
						} else {
							RemainingSpin[i] -= SymbolWidth / 2;
						}
						reelsSpining = true;
					} else if (SpinStates[i] == eSpinState.SpinState_Bounce) {
						SpinStates[i] = eSpinState.SpinState_BounceBack;
						if (SpinType == eSpinType.SpinType_Vertical) {
							RemainingSpin[i] += SymbolHeight / 2;
						} else {
							RemainingSpin[i] += SymbolWidth / 2;
						}
						reelsSpining = true;
						if (OnReelLand != null) {
							OnReelLand.Process(i);
						}
					} else {
						if (Offsets[i] > 1) {
							StartSymbols[i] = (ReelHeight + StartSymbols[i] + 1) % ReelHeight;
						}
						RemainingSpin[i] = 0;
						Offsets[i] = 0;
						if (OnReelSpinEnd != null) {
							OnReelSpinEnd.Process(i);
						}
					}
				} else {
					reelsSpining = true;
				}
			}
		}
		// Falling symbols first wait out their delay, then descend by FallSpeed per frame; i only
		// advances when the current item stays in the list.
		if (FallingSymbols.size() != 0) {
			for (int i = 0; i < FallingSymbols.size();) {
				FallingSymbol item = FallingSymbols.get(i);
				// Both counters are clamped at 0 so the equality tests that move an item to the
				// next stage hold exactly.
				if (item.delay != 0) {
					item.delay = Math.max(0, item.delay - FallSpeed);
				} else {
					if (item.offset != 0) {
						item.offset = Math.max(0, item.offset - FallSpeed);
					} else {
						if (OnSymbolLand != null) {
							OnSymbolLand.Process();
						}
						int reelID = item.reelID;
						int symbolID = item.symbolID;
						// Landing writes the symbol into the target cell, makes it visible and
						// clears the cell's payline tags from the previous evaluation.
						Reels[reelID][symbolID].SymbolID = item.reelSymbol;
						Reels[reelID][symbolID].ShowIt = true;
						Reels[reelID][symbolID].validPaylinesCount = 0;
						FallingSymbols.remove(i);
						// re-attach overlays of the landed symbol and shift the indexes of the rest
						for (int j = 0; j < OverlayCount; j++) {
							// i is still the removed item's index, so overlays linked to it match
							// here, while those linked to later items shift down by one to follow
							// the list.
							if (Overlays[j].fallingID == i) {
								Overlays[j].fallingID = -1;
								Overlays[j].reelID = reelID;
								Overlays[j].symbolID = symbolID;
							} else if (Overlays[j].fallingID > i && Overlays[j].fallingID <= FallingSymbols.size()) {
								Overlays[j].fallingID--;
							}
						}
						continue;
					}
				}
				i++;
			}
			// Any remaining falling symbol keeps the reel set counted as busy, which delays
			// end-of-spin handling until all have landed.
			if (FallingSymbols.size() != 0) {
				reelsSpining = true;
			}
		}

		// End of spin runs once: permanent symbols are written back at their rows against the
		// final StartSymbols, the list is emptied, paylines are evaluated and OnSpinEnd fires.
		if (!reelsSpining && SpinStarted) {
			for (int i = 0; i < PermanentSymbolCount; i++) {
				Reels[PermanentSymbols[i].reelID][(ReelHeight
						+ StartSymbols[PermanentSymbols[i].reelID] + PermanentSymbols[i].symbolID)
						% ReelHeight].SymbolID = PermanentSymbols[i].reelSymbol;
				Reels[PermanentSymbols[i].reelID][(ReelHeight
						+ StartSymbols[PermanentSymbols[i].reelID] + PermanentSymbols[i].symbolID)
						% ReelHeight].ShowIt = PermanentSymbols[i].showIt;
			}
			DeleteAllPermanentSymbols();

			SpinStarted = false;
			CheckValidPaylines();
			if (OnSpinEnd != null) {
				OnSpinEnd.Process();
			}
		}

		// Deletions requested during callbacks are only marks, so overlay indexes stay stable
		// while handlers run; the actual compaction happens here.
		SafelyRemoveOverlays();

		return true;
	}

	// shifts x towards the centre by a parabolic bend that peaks halfway down the bounds
	private float UpdateXPosition(float xPosition, float yPosition) {
		// u is 0 at the bottom edge and 1 at the top, so 8*MaxBend*u*(1-u) is 0 at both edges and
		// 2*MaxBend halfway. x then moves away from the centre: width 500, centre 250, x 150 and
		// bend 100 give 150 - 100*100/500 = 130.
		float u = (UpdatedBounds.y2 - yPosition) / UpdatedBounds.GetHeight();
		float v = 1 - u;
		float currentBend = 8 * MaxBend * u * v;
		xPosition -= (UpdatedBounds.x1 + UpdatedBounds.GetWidth() / 2 - xPosition) * currentBend
				/ UpdatedBounds.GetWidth();
		return xPosition;
	}

	/**
	 * Same bend across the vertical axis for horizontal reels: u runs from 1 at the left edge to 0
	 * at the right, and y moves away from the vertical centre in proportion to 8*MaxBend*u*(1-u).
	 */
	private float UpdateYPosition(float xPosition, float yPosition) {
		float u = (UpdatedBounds.x2 - xPosition) / UpdatedBounds.GetWidth();
		float v = 1 - u;
		float currentBend = 8 * MaxBend * u * v;
		yPosition -= (UpdatedBounds.y1 + UpdatedBounds.GetHeight() / 2 - yPosition) * currentBend
				/ UpdatedBounds.GetHeight();
		return yPosition;
	}

	/**
	 * Piecewise-linear remap of a y coordinate that stretches the cell at the centre of the bounds
	 * (topA to topB) by MaxSymbolSize-1 symbol heights and compresses the zones above and below;
	 * with MaxSymbolSize 1 every branch adds 0 and top is unchanged.
	 */
	private float UpdateTop(float top) {
		float maxSize = MaxSymbolSize - 1;
		float topA = UpdatedBounds.y1 + UpdatedBounds.GetHeight() / 2.0f - SymbolHeight / 2;
		float topB = topA + SymbolHeight;
		if (top <= topA) {
			// Skipping when the centre cell starts at the top edge avoids dividing by a
			// zero-height zone.
			if (UpdatedBounds.y1 != topA) {
				if (top < UpdatedBounds.y1) {
					// Beyond the bounds the correction is nine times steeper than inside them.
					top -= 9 * SymbolHeight * ((top - UpdatedBounds.y1) * maxSize / (2 * (topA - UpdatedBounds.y1)));
				} else {
					top -= SymbolHeight * ((top - UpdatedBounds.y1) * maxSize / (2 * (topA - UpdatedBounds.y1)));
				}
			}
		} else if (top <= topB) {
			// Inside the centre cell the shift runs linearly from -maxSize/2 to +maxSize/2 symbol
			// heights; with maxSize 0.2, topA moves up by 0.1*SymbolHeight and topB down by the
			// same.
			top += SymbolHeight * ((top - topA) * maxSize / (topB - topA) - maxSize / 2);
		} else {
			if (UpdatedBounds.y2 != topB) {
				if (top > UpdatedBounds.y2) {
					top += 9 * SymbolHeight * ((UpdatedBounds.y2 - top) * maxSize / (2 * (UpdatedBounds.y2 - topB)));
				} else {
					top += SymbolHeight * ((UpdatedBounds.y2 - top) * maxSize / (2 * (UpdatedBounds.y2 - topB)));
				}
			}
		}
		return top;
	}

	/**
	 * Horizontal counterpart of UpdateTop, applied to x for horizontally spinning reels and
	 * returning the remapped value directly.
	 */
	private float UpdateLeft(float left) {
		float maxSize = MaxSymbolSize - 1;
		float leftA = UpdatedBounds.x1 + UpdatedBounds.GetWidth() / 2.0f - SymbolWidth / 2;
		float leftB = leftA + SymbolWidth;
		if (left <= leftA) {
			if (left < UpdatedBounds.x1) {
				return left - 9 * SymbolWidth
						* ((left - UpdatedBounds.x1) * maxSize / (2 * (leftA - UpdatedBounds.x1)));
			} else {
				return left - SymbolWidth * ((left - UpdatedBounds.x1) * maxSize / (2 * (leftA - UpdatedBounds.x1)));
			}
		} else if (left <= leftB) {
			return left + SymbolWidth * ((left - leftA) * maxSize / (leftB - leftA) - maxSize / 2);
		} else {
			if (left > UpdatedBounds.x2) {
				return left + 9 * SymbolWidth
						* ((UpdatedBounds.x2 - left) * maxSize / (2 * (UpdatedBounds.x2 - leftB)));
			} else {
				return left + SymbolWidth * ((UpdatedBounds.x2 - left) * maxSize / (2 * (UpdatedBounds.x2 - leftB)));
			}
		}
	}

	/**
	 * Draws a strip with no sideways shift.
	 */
	private void PaintStrip(int reelID, CSEAnimation strip, float width) {
		PaintStrip(reelID, strip, width, 0);
	}

	/**
	 * Paints a strip along the boundary before reel reelID, split into SymbolDetail segments per
	 * row so it follows the bend; width is half the strip thickness for vertical reels and offset
	 * shifts it sideways.
	 */
	private void PaintStrip(int reelID, CSEAnimation strip, float width, float offset) {
		if (SpinType == eSpinType.SpinType_Vertical) {
			float segmentHeight = SymbolHeight / SymbolDetail;
			int prev = 0;
			int next = 0;
			// A boundary sits between reels reelID-1 and reelID, so the taller of the two sets the
			// length; reelID equal to ReelCount uses the last reel alone and reel 0 uses itself.
			if (reelID > 0) {
				prev = reelID - 1;
			}
			if (reelID < VisibleSymbols.size()) {
				next = reelID;
			} else {
				next = VisibleSymbols.size() - 1;
			}
			int visible = Math.max(VisibleSymbols.get(prev), VisibleSymbols.get(next));
			float segmentsCount = SymbolDetail * visible;
			// Strips are centred vertically: a reel showing fewer rows than MaxVisible is inset by
			// half the missing rows, so with MaxVisible 4 and 2 rows the strip starts one symbol
			// lower.
			float symbolTop = UpdatedBounds.y2 - segmentsCount * segmentHeight
					- (MaxVisible - visible) * SymbolHeight * 0.5f;
			for (int j = 0; j < segmentsCount; j++) {
				float y1 = symbolTop + j * segmentHeight;
				float x1 = UpdatedBounds.x1 + reelID * SymbolWidth - width + offset;
				float y2 = symbolTop + (j + 1) * segmentHeight;
				float x2 = UpdateXPosition(x1, y2);
				x1 = UpdateXPosition(x1, y1);
				float y3 = y2;
				float x3 = UpdatedBounds.x1 + reelID * SymbolWidth + width + offset;
				float y4 = y1;
				float x4 = UpdateXPosition(x3, y4);
				x3 = UpdateXPosition(x3, y3);
				// Without bend a segment is an axis-aligned rectangle, so the sub-pattern draw is
				// used; the texture's v range is split evenly by segment index.
				if (MaxBend == 0) {
					strip.PaintPatternSub((int) x1, (int) y1, (int) x3, (int) y3, 0, 0, j / segmentsCount, 1,
							(j + 1) / segmentsCount);
				} else {
					// With bend each segment is drawn as a quad whose four corners are bent
					// separately.
					strip.Paint(x1, y1, x4, y4, x3, y3, x2, y2, j / segmentsCount, 0, (j + 1) / segmentsCount, 1, 0);
				}
			}
		} else {
			// Horizontal strips run along the row at y = reelID*SymbolHeight and use SeparatorSize
			// as half-thickness instead of width.
			float symbolLeft = UpdatedBounds.x1;
			float segmentWidth = SymbolWidth / SymbolDetail;
			float segmentsCount = VisibleSymbols.get(reelID) * SymbolDetail;
			for (int j = 0; j < segmentsCount; j++) {
				float x1 = UpdateLeft(j * segmentWidth + symbolLeft);
				float y1 = UpdatedBounds.y1 + reelID * SymbolHeight - SeparatorSize;
				float x2 = UpdateLeft((j + 1) * segmentWidth + symbolLeft);
				float y2 = UpdateYPosition(x2, y1);
				y1 = UpdateYPosition(x1, y1);
				float x3 = x2;
				float y3 = UpdatedBounds.y1 + reelID * SymbolHeight + SeparatorSize;
				float x4 = x1;
				float y4 = UpdateYPosition(x4, y3);
				y3 = UpdateYPosition(x3, y3);
				if (MaxBend == 0) {
					strip.PaintPatternSub((int) x1, (int) y1, (int) x3, (int) y3, 0, j / segmentsCount, 0,
							(j + 1) / segmentsCount, 1);
				} else {
					strip.Paint(x1, y1, x2, y2, x3, y3, x4, y4, 0, j / segmentsCount, 1, (j + 1) / segmentsCount, 0);
				}
			}
		}
	}

	/**
	 * Draws one separator on each internal boundary, reels 1 to ReelCount-1, tinted with the
	 * window colour.
	 */
	void PaintReelSeparators() {
		ReelSeparator.SetColor(red, green, blue, alpha);
		for (int i = 1; i < ReelCount; i++) {
			PaintStrip(i, ReelSeparator, ReelSeparator.GetWidth() * 0.5f, 0);
		}
	}

	public void SetGapEdge(boolean enable) {
		gapEdge = enable;
	}

	/**
	 * Edges are drawn with the current clip popped so they may extend past the reel area; the
	 * outer edges are pulled inward by SeparatorSize and the clip is pushed back afterwards.
	 */
	void PaintReelEdges() {
		TRect exClip = SECoreRendering.GetDrawArea();
		if (exClip != null) {
			SECoreRendering.PopDrawArea();
		}
		PaintStrip(0, ReelEdge, ReelEdge.GetWidth() / 2.f, SeparatorSize);
		PaintStrip(ReelCount, ReelEdge, ReelEdge.GetWidth() / 2.f, -SeparatorSize);
		// With gapEdge each internal boundary gets two edges, one shifted to each side.
		if (gapEdge) {
			for (int i = 1; i < ReelCount; i++) {
				PaintStrip(i, ReelEdge, ReelEdge.GetWidth() / 2.f, SeparatorSize);
				PaintStrip(i, ReelEdge, ReelEdge.GetWidth() / 2.f, -SeparatorSize);
			}

		}
		if (exClip != null) {
			SECoreRendering.PushDrawArea(exClip);
		}
	}

	/**
	 * Covers each reel with the mask over one extra row, starting half a symbol above the bounds,
	 * passing y through UpdateTop so the mask follows the centre magnification.
	 */
	private void PaintReelMask() {
		if (SpinType == eSpinType.SpinType_Vertical) {
			float segmentHeight = SymbolHeight / SymbolDetail;
			ReelSeparator.SetColor(red, green, blue, alpha);
			for (int i = 0; i < ReelCount; i++) {
				float segmentsCount = (VisibleSymbols.get(i) + 1) * SymbolDetail;
				float symbolTop = UpdatedBounds.y1 - SymbolHeight * 0.5f;
				for (int j = 0; j < segmentsCount; j++) {
					float y1 = UpdateTop(j * segmentHeight + symbolTop);
					float x1 = UpdatedBounds.x1 + i * SymbolWidth;
					float y2 = UpdateTop((j + 1) * segmentHeight + symbolTop);
					float x2 = UpdateXPosition(x1, y2);
					x1 = UpdateXPosition(x1, y1);
					float y3 = y2;
					float x3 = UpdatedBounds.x1 + (i + 1) * SymbolWidth;
					float y4 = y1;
					float x4 = UpdateXPosition(x3, y4);
					x3 = UpdateXPosition(x3, y3);
					if (MaxBend == 0) {
						ReelMask.PaintPatternSub((int) x1, (int) y1, (int) x3, (int) y3, 0, 0, j / segmentsCount, 1,
								(j + 1) / segmentsCount);
					} else {
						ReelMask.Paint(x1, y1, x4, y4, x3, y3, x2, y2, j / segmentsCount, 0, (j + 1) / segmentsCount, 1,
								0);
					}
				}
			}
		} else {
			float segmentWidth = SymbolWidth / SymbolDetail;
			for (int i = 0; i < ReelCount; i++) {
				float segmentsCount = (VisibleSymbols.get(i) + 1) * SymbolDetail;
				float symbolLeft = UpdatedBounds.x1 - SymbolWidth * 0.5f;
				for (int j = 0; j < segmentsCount; j++) {
					float x1 = UpdateLeft(j * segmentWidth + symbolLeft);
					float y1 = UpdatedBounds.y1 + i * SymbolHeight;
					float x2 = UpdateLeft((j + 1) * segmentWidth + symbolLeft);
					float y2 = UpdateYPosition(x2, y1);
					y1 = UpdateYPosition(x1, y1);
					float x3 = x2;
					float y3 = UpdatedBounds.y1 + (i + 1) * SymbolHeight;
					float x4 = x1;
					float y4 = UpdateYPosition(x4, y3);
					y3 = UpdateYPosition(x3, y3);
					ReelMask.Paint(x2, y2, x3, y3, x4, y4, x1, y1, (j + 1) / segmentsCount, 1, j / segmentsCount, 0, 0);
				}
			}
		}
	}

	/**
	 * Shorthand for a full-bright, unscaled, unshifted paint.
	 */
	private void PaintSymbol(CSEAnimation image, int size, float frameID, int itemID, int reelID) {
		PaintSymbol(image, size, frameID, itemID, reelID, true, 0, 0, 0);
	}

	private void PaintSymbol(CSEAnimation image, int size, float frameID, int itemID, int reelID, boolean fullBright) {
		PaintSymbol(image, size, frameID, itemID, reelID, fullBright, 0, 0, 0);
	}

	/**
	 * Flat drawing for one-cell symbols: a single rectangle at itemID rows up from the bottom,
	 * shifted by the reel's Offsets and inset by SeparatorSize on each side.
	 */
	private void PaintStaticSymbol(CSEAnimation image, int frameID, int itemID, int reelID, boolean fullBright, float xOffset, float yOffset)
	{
		float x1, y1;
		float x3, y3;
		if(SpinType == eSpinType.SpinType_Vertical)
		{
			float height = SymbolHeight;
			// Reels with fewer rows than MaxVisible are centred: with MaxVisible 5 and 3 rows the
			// cells move up by one symbol height.
			float offset = height * ((MaxVisible - VisibleSymbols.get(reelID)) * 0.5f);

			// Row 0 sits at the bottom edge; Offsets is added, so a growing offset moves cells
			// down the screen until OnTaskAnimate folds it into StartSymbols.
			y1 = UpdatedBounds.y2 + Offsets[reelID] - (itemID + 1) * SymbolHeight - offset - yOffset;
			x1 = UpdatedBounds.x1 + xOffset;

			x1 = x1 + reelID * SymbolWidth + SeparatorSize;

			y3 = y1 + height;
			x3 = x1 + SymbolWidth - SeparatorSize * 2;
			if(fullBright)
				image.SetColor(red, green, blue, alpha);
			else
				image.SetColor(red * LO_BRIGHT * loBright, green * LO_BRIGHT * loBright, blue * LO_BRIGHT * loBright, alpha);
			
			image.PaintPatternSub((int)x1, (int)y1, (int)x3, (int)y3,
					frameID, 0, 0, 1, 1);
		}
		else
		{
			float width = SymbolWidth;

			y1 = UpdatedBounds.y1;
			// Horizontal cells step along x by itemID and move left as Offsets grows.
			x1 = UpdatedBounds.x1 - Offsets[reelID] + itemID * SymbolWidth;

			y1 = y1 + reelID * SymbolHeight + SeparatorSize;

			y3 = UpdatedBounds.y1 + (reelID + 1) * SymbolHeight - SeparatorSize;
			x3 = x1 + width;
			if(fullBright)
				image.SetColor(red, green, blue, alpha);
			else
				image.SetColor(red * LO_BRIGHT * loBright, green * LO_BRIGHT * loBright, blue * LO_BRIGHT * loBright, alpha);
			
			image.PaintPatternSub((int)x1, (int)y1, (int)x3, (int)y3,
					frameID, 0, 0, 1, 1);
		}
	}

	/**
	 * Draws a symbol spanning size cells at row itemID in SymbolDetail*size slices, each remapped
	 * by UpdateTop and bent by UpdateXPosition, scaled about its centre by scaleOffset and shifted
	 * by the offsets; simple cases go to PaintStaticSymbol.
	 */
	private void PaintSymbol(CSEAnimation image, int size, float frameID, int itemID, int reelID, boolean fullBright, float scaleOffset, float xOffset, float yOffset)
	{
		// The static path needs canDrawStatic, a one-cell symbol and no scaling; the x and y
		// offsets still apply there.
		if(canDrawStatic && size == 1 && scaleOffset == 0)
		{
			PaintStaticSymbol(image, (int)Math.min(image.GetPatternCount() - 1, frameID), itemID, reelID, fullBright, xOffset, yOffset);
			return;
		}
		float x1, y1, x2, y2;
		float x3, y3, x4, y4;
		Vector<TRect> exClip = new Vector<TRect>();

		// take off all draw areas while a scaled symbol is painted
		if(scaleOffset != 0)
		{
			// A scaled symbol may grow beyond the reel, so every pushed draw area is popped and
			// kept so it can be pushed back afterwards.
			while(true)
			{
				TRect area = SECoreRendering.GetDrawArea();
				if(area == null)
					break;
				exClip.add(area);
				SECoreRendering.PopDrawArea();
			}
		}
		
		// The frame is clamped to the last pattern, so values pushed past the end by the animation
		// update, such as maxFrames + 0.1, still draw the final frame.
		frameID = Math.min(image.GetPatternCount() - 1, frameID);

		if(SpinType == eSpinType.SpinType_Vertical)
		{
			float height = SymbolHeight * (1 + scaleOffset);
			height /= SymbolDetail;
			float offset = SymbolHeight * (MaxVisible - VisibleSymbols.get(reelID));
			offset = offset * 0.5f;

			// The top of a size-cell symbol is (itemID+size) heights above the bottom, then raised
			// by half the extra height so growth stays centred; SymbolHeight 100, itemID 1, size 1
			// and scale 0.2 give y2 - 200 - 10 before offsets.
			float symbolTop = UpdatedBounds.y2 + Offsets[reelID] - (itemID + size) * SymbolHeight - offset;
			symbolTop -= size * scaleOffset * SymbolHeight * 0.5f;
			symbolTop -= yOffset;

			// Each slice maps to an equal share of the pattern's v range, so bend and
			// magnification can vary along the symbol.
			for(int i = 0; i < SymbolDetail * size; i++)
			{
				y1 = UpdateTop(symbolTop + height * i);
				x1 = UpdatedBounds.x1 + reelID * SymbolWidth + SeparatorSize;
				// Widening by half the extra width on each side keeps scaling centred
				// horizontally.
				x1 -= SymbolWidth * scaleOffset * 0.5f;
				x1 += xOffset;
				y2 = UpdateTop(symbolTop + height * (i + 1));
				// x2 is derived from the unbent x1 before x1 itself is overwritten, so both
				// corners start from the same straight edge; x4 and x3 follow the same order
				// below.
				x2 = UpdateXPosition(x1, y2);
				x1 = UpdateXPosition(x1, y1);

				y3 = y2;
				x3 = UpdatedBounds.x1 + (reelID + 1) * SymbolWidth - SeparatorSize;
				x3 += SymbolWidth * scaleOffset * 0.5f;
				x3 += xOffset;
				
				y4 = y1;
				x4 = UpdateXPosition(x3, y4);
				x3 = UpdateXPosition(x3, y3);
				if(fullBright)
					image.SetColor(red, green, blue, alpha);
				else
					image.SetColor(red * LO_BRIGHT * loBright, green * LO_BRIGHT * loBright, blue * LO_BRIGHT * loBright, alpha);
				
				if(MaxBend == 0)
				{
					image.PaintPatternSub((int)x1, (int)y1, (int)x3, (int)y3, (int)frameID, 0, (float)i / (float)(SymbolDetail * size), 1.0f, (float)(i + 1) / (float)(SymbolDetail * size));
				}
				else
				{
					image.Paint(x1, y1, x4, y4, x3, y3, x2, y2,	(float)i / (float)(SymbolDetail * size), 0.0f,
							(float)(i + 1) / (float)(SymbolDetail * size), 1.0f, (int)frameID);
				}
			}
		}
		else
		{
			float width = SymbolWidth;
			width /= SymbolDetail;

			float symbolLeft = UpdatedBounds.x1 - Offsets[reelID] + itemID * SymbolWidth;

			for(int i = 0; i < SymbolDetail * size; i++)
			{
				x1 = UpdateLeft(symbolLeft + width * i);
				y1 = UpdatedBounds.y1 + reelID * SymbolHeight + SeparatorSize;
				x2 = UpdateLeft(symbolLeft + width * (i + 1));
				y2 = UpdateYPosition(x2, y1);
				y1 = UpdateYPosition(x1, y1);

				x3 = x2;
				y3 = UpdatedBounds.y1 + (reelID + 1) * SymbolHeight - SeparatorSize;
				
				x4 = x1;
				y4 = UpdateYPosition(x4, y3);
				y3 = UpdateYPosition(x3, y3);
				if(fullBright)
					image.SetColor(red, green, blue, alpha);
				else
					image.SetColor(red * LO_BRIGHT, green * LO_BRIGHT, blue * LO_BRIGHT, alpha);
				
				if(MaxBend == 0)
					image.PaintPatternSub((int)x1, (int)y1, (int)x3, (int)y3, (int)frameID, (float)i / (float)(SymbolDetail * size), 0.0f,
							(float)(i + 1) / (float)(SymbolDetail * size), 1.0f);
				else
					image.Paint(x1, y1, x2, y2, x3, y3, x4, y4, 0.0f, (float)i / (float)(SymbolDetail * size),
						1.0f, (float)(i + 1) / (float)(SymbolDetail * size), (int)frameID);
			}
		}

		// draw back the drawareas in the previous order
		if(scaleOffset != 0)
		{
			for(int i = (int)exClip.size() - 1; i >= 0; i--)
			{
				SECoreRendering.PushDrawArea(exClip.get(i));
			}
		}
	}

	/**
	 * Flat drawing of a one-cell overlay: the part of the image inside centerArea fills the cell
	 * and the image margins are drawn around it at the same scale, so a larger overlay spills over
	 * neighbouring cells.
	 */
	private void PaintStaticOverlay(SymbolOverlay over, ReelElement element)
	{
		CSEAnimation image = over.animation;
		float x1, y1;
		float x3, y3;
		int reelID = over.reelID;
		int itemID = over.symbolID;
		float frameID = over.currentFrame;

		float left = 0;
		float right = 1;
		float top = 0;
		float bottom = 1;
		// xScale and xTranslate map the cell's 0..1 u range onto centerArea; with a 200-pixel
		// pattern and centerArea x from 50 to 150 the cell shows u 0.25 to 0.75.
		float xScale = (over.centerArea.x2 - over.centerArea.x1) / (float)image.GetPatternWidth();
		float yScale = (over.centerArea.y2 - over.centerArea.y1) / (float)image.GetPatternHeight();
		float xTranslate = over.centerArea.x1 / (float)image.GetPatternWidth();
		float yTranslate = over.centerArea.y1 / (float)image.GetPatternHeight();

		// horizontal scales
		float xLeftScale = ((float)over.centerArea.x1) / (over.centerArea.x2 - over.centerArea.x1);
		// Margins are expressed as multiples of the centre width: a left margin of 50 with a
		// centre of 100 gives 0.5, so the left tile is half a cell wide.
		float xRightScale = ((image.GetPatternWidth() - (float)over.centerArea.x2)) / (over.centerArea.x2 - over.centerArea.x1);

		// vertical scales
		float yTopScale = ((float)over.centerArea.y1) / (over.centerArea.y2 - over.centerArea.y1);
		float yBottomScale = ((image.GetPatternHeight() - (float)over.centerArea.y2)) / (over.centerArea.y2 - over.centerArea.y1);

		boolean fullBright = over.fullBright;

		if(SpinType == eSpinType.SpinType_Vertical)
		{
			float height = (over.scale) * SymbolHeight;
			float offset = SymbolHeight * (MaxVisible - VisibleSymbols.get(reelID));
			offset = offset * 0.5f;

			y1 = UpdatedBounds.y2 - offset;

			if(over.spin)
			{
				// Spinning overlays store a raw cell index; subtracting StartSymbols gives the
				// visible row, and a row more than MaxSize+SymbolPadding below the window wraps
				// forward by ReelHeight.
				int currentPos = (itemID + 1) - StartSymbols[reelID];
				if(currentPos < -MaxSize - SymbolPadding)
					currentPos = (ReelHeight + currentPos) % ReelHeight;
				y1 = y1 + Offsets[reelID] - currentPos * SymbolHeight;
			}
			else
			{
				// Fixed overlays treat symbolID as a visible row and slide by their own offset
				// instead of the reel's.
				y1 = y1 - (itemID + 1) * SymbolHeight - over.offset;
			}

			x1 = UpdatedBounds.x1 + reelID * SymbolWidth + SeparatorSize;
			x1 = UpdateXPosition(x1, y1);

			y3 = y1 + height;
			x3 = UpdatedBounds.x1 + (reelID + 1) * SymbolWidth - SeparatorSize;
			x3 = UpdateXPosition(x3, y3);

			if(fullBright)
				image.SetColor(red, green, blue, alpha);
			else
				image.SetColor(red * LO_BRIGHT * loBright, green * LO_BRIGHT * loBright, blue * LO_BRIGHT * loBright, alpha);
			
			left = left * xScale + xTranslate;
			right = right * xScale + xTranslate;
			top = top * yScale + yTranslate;
			bottom = bottom * yScale + yTranslate;

			image.PaintPatternSub((int)x1, (int)y1, (int)x3, (int)y3,
					(int)frameID, left, top, right, bottom);
			// After the centre, the left, right, bottom and top margins are drawn as separate
			// tiles; the top tile is given from y1 upward with v running from top down to 0 to
			// match.
			image.PaintPatternSub((int)(x1 - (x3 - x1) * xLeftScale), (int)y1,
					(int)x1, (int)y3,
					(int)frameID, 0, top, left, bottom);
			image.PaintPatternSub((int)(x3), (int)y1,
					(int)((x3 - x1) * xRightScale + x3), (int)y3,
					(int)frameID, right, top, 1.0f, bottom);
			image.PaintPatternSub((int)(x1 - (x3 - x1) * xLeftScale), (int)y3,
					(int)((x3 - x1) * xRightScale + x3), (int)((y3 - y1) * yBottomScale + y3),
					(int)frameID, 0, bottom, 1.0f, 1.0f);
			image.PaintPatternSub((int)(x1 - (x3 - x1) * xLeftScale), (int)y1,
					(int)((x3 - x1) * xRightScale + x3), (int)(y1 - (y3 - y1) * yTopScale),
					(int)frameID, 0, top, 1.0f, 0.0f);
		}
	}

	/**
	 * Draws one overlay. It temporarily replaces the reel's Offsets with a falling item's offset
	 * or adds the overlay's own offset, hands flat one-cell cases to PaintStaticOverlay, and
	 * otherwise draws the centre in slices with side margins per slice and top and bottom margins
	 * on the first and last slices. Offsets is restored on every path after it is changed.
	 */
	private void PaintOverlay(int id)
	{
		if(id > OverlayCount)
			return;
		SymbolOverlay over = Overlays[id];

		CSEAnimation image = over.animation;

		if(image == null)
			return;

		float xLeftScale, xRightScale, yTopScale, yBottomScale;
		float x1, y1, x2, y2;
		float x3, y3, x4, y4;
		float left, right, top, bottom;
		float xScale, yScale, xTranslate, yTranslate;
		int reelID = over.reelID;
		int itemID = over.symbolID;
		float frameID = over.currentFrame;
		int size;

		float _offset = Offsets[reelID];
		// An overlay linked to a falling symbol follows it: the reel is drawn as if scrolled up by
		// the remaining fall distance and the item's target cell replaces symbolID.
		if(over.fallingID >= 0 && over.fallingID < FallingSymbols.size()) {
			Offsets[reelID] = -FallingSymbols.get(over.fallingID).offset;
			itemID = FallingSymbols.get(over.fallingID).symbolID;
		} else {
			Offsets[reelID] += over.offset;
		}

		ReelElement element = Reels[reelID][itemID];
		// Scale and trajectory are read from the reel cell under the overlay, so a growing or
		// moving symbol carries its overlay with it.
		if(canDrawStatic && over.size == 1 && element.Scale == 0 && element.PositionOffset == null) {
			PaintStaticOverlay(over, element);
			Offsets[reelID] = _offset;
			return;
		}

		boolean fullBright = over.fullBright;

		xScale = (over.centerArea.x2 - over.centerArea.x1) / (float)image.GetPatternWidth();
		yScale = (over.centerArea.y2 - over.centerArea.y1) / (float)image.GetPatternHeight();
		xTranslate = over.centerArea.x1 / (float)image.GetPatternWidth();
		yTranslate = over.centerArea.y1 / (float)image.GetPatternHeight();

		size = over.size;

		// horizontal scales
		xLeftScale = ((float)over.centerArea.x1) / (over.centerArea.x2 - over.centerArea.x1);
		xRightScale = ((image.GetPatternWidth() - (float)over.centerArea.x2)) / (over.centerArea.x2 - over.centerArea.x1);

		// vertical scales
		yTopScale = ((float)(SymbolDetail * size * over.centerArea.y1)) / (over.centerArea.y2 - over.centerArea.y1);
		yBottomScale = (SymbolDetail * size * (image.GetPatternHeight() - (float)over.centerArea.y2)) / (over.centerArea.y2 - over.centerArea.y1);

		// apply the element offset
		TVec2 pos_offset = new TVec2(0, 0);
		if(element.PositionOffset != null)
			element.PositionOffset.GetPosition(element.positionU, pos_offset);
		float offset_x = pos_offset.x;
		float offset_y = pos_offset.y;

		// take off all draw areas while a scaled symbol is painted
		Vector<TRect> exClip = new Vector<TRect>();
		// A scaled cell grows past the reel, so all draw areas are lifted for the duration and the
		// margin factors grow with the scale.
		if(element.Scale != 0)
		{
			while(true)
			{
				TRect area = SECoreRendering.GetDrawArea();
				if(area == null)
					break;
				exClip.add(area);
				SECoreRendering.PopDrawArea();
			}

			xLeftScale *= (1 + element.Scale);
			xRightScale *= (1 + element.Scale);
			yTopScale *= (1 + element.Scale);
			yBottomScale *= (1 + element.Scale);
		}

		if(SpinType == eSpinType.SpinType_Vertical)
		{
			// Slice height includes both the cell's scale and the overlay's own scale;
			// SymbolHeight 100, Scale 0.5, overlay scale 1 and SymbolDetail 2 give 75-pixel
			// slices.
			float height = (1 + element.Scale) * (over.scale) * SymbolHeight;
			height /= SymbolDetail;
			float offset = SymbolHeight * (MaxVisible - VisibleSymbols.get(reelID));
			offset = offset * 0.5f;

			float symbolTop = UpdatedBounds.y2 - offset;

			if(over.spin)
			{
				// Same row conversion as in PaintStaticOverlay, counting size cells up from the
				// stored origin.
				int currentPos = (itemID + size) - StartSymbols[reelID];
				if(currentPos < -MaxSize - SymbolPadding)
					currentPos = (ReelHeight + currentPos) % ReelHeight;
				symbolTop = symbolTop + Offsets[reelID] - currentPos * SymbolHeight;
			}
			else
			{
				symbolTop = symbolTop - (itemID + size) * SymbolHeight - over.offset;
			}

			symbolTop -= size * element.Scale * SymbolHeight * 0.5f;

			for(int i = 0; i < SymbolDetail * size; i++)
			{
				y1 = UpdateTop(symbolTop + height * i);
				x1 = UpdatedBounds.x1 + reelID * SymbolWidth + SeparatorSize;
				x1 -= element.Scale * SymbolWidth * 0.5f;
				y2 = UpdateTop(symbolTop + height * (i + 1));
				x2 = UpdateXPosition(x1, y2);
				x1 = UpdateXPosition(x1, y1);

				y3 = y2;
				x3 = UpdatedBounds.x1 + (reelID + 1) * SymbolWidth - SeparatorSize;
				x3 += element.Scale * SymbolWidth * 0.5f;
				
				y4 = y1;
				x4 = UpdateXPosition(x3, y4);
				x3 = UpdateXPosition(x3, y3);

				// Trajectory offsets are applied after bending: x moves right and y moves up by
				// the shape's position.
				x1 += offset_x; x2 += offset_x; x3 += offset_x; x4 += offset_x;
				y1 -= offset_y;
				y2 -= offset_y;
				y3 -= offset_y;
				y4 -= offset_y;


				if(fullBright)
					image.SetColor(red, green, blue, alpha);
				else
					image.SetColor(red * LO_BRIGHT * loBright, green * LO_BRIGHT * loBright, blue * LO_BRIGHT * loBright, alpha);
				
				// Each slice takes its share of centerArea's v range, so slice i of n shows rows
				// i/n to (i+1)/n of the centre.
				top = (float)i / (float)(SymbolDetail * size);
				bottom = (float)(i + 1) / (float)(SymbolDetail * size);
				left = 0;
				right = 1;
				left = left * xScale + xTranslate;
				right = right * xScale + xTranslate;
				top = top * yScale + yTranslate;
				bottom = bottom * yScale + yTranslate;

				if(MaxBend == 0)
				{
					image.PaintPatternSub((int)x1, (int)y1, (int)x3, (int)y3,
							(int)frameID, left, top, right, bottom);
					// left tiles
					image.PaintPatternSub((int)(x1 - (x3 - x1) * xLeftScale), (int)y1,
							(int)x1, (int)y3,
							(int)frameID, 0, top, left, bottom);
					// right tiles
					image.PaintPatternSub((int)(x3), (int)y1,
							(int)((x3 - x1) * xRightScale + x3), (int)y3,
							(int)frameID, right, top, 1.0f, bottom);
				}
				else
				{
					// The bent path draws the same three tiles as quads whose side margins are
					// extrapolated along each slice's top and bottom edges.
					image.Paint(x1, y1, x4, y4, x3, y3, x2, y2, top, left, bottom, right, (int)frameID);
					// left
					image.Paint(x1 - (x4 - x1) * xLeftScale, y1, x1, y1, x2, y2, x2 - (x3 - x2) * xLeftScale, y2,
							top, 0, bottom, left, (int)frameID);
					// right
					image.Paint(x4, y4, x4 + (x4 - x1) * xRightScale, y1, x3 + (x3 - x2) * xRightScale,
							y3, x3, y3, top, right, bottom, 1.0f, (int)frameID);
				}

				// bottom tile
				if(i == SymbolDetail * size - 1)
				{
					if(MaxBend == 0)
					{
						image.PaintPatternSub((int)(x1 - (x3 - x1) * xLeftScale), (int)y3,
								(int)((x3 - x1) * xRightScale + x3), (int)((y3 - y1) * yBottomScale + y3),
								(int)frameID, 0, bottom, 1.0f, 1.0f);
					}
					else
					{
						// factor the x2, y2 coordinates
						float factor = (float)Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
						// The bottom tile extends the slice's left and right edges past their ends
						// by yBottomScale times their length, following the bend instead of going
						// straight down.
						float dX = (x2 - x1) / factor;
						float dY = (y2 - y1) / factor;
						factor *= yBottomScale;
						x1 = x2; y1 = y2;
						x2 = x1 + dX * factor;
						y2 = y1 + dY * factor;

						// factor the x3, y3 coordinates
						factor = (float)Math.sqrt((x3 - x4) * (x3 - x4) + (y3 - y4) * (y3 - y4));
						dX = (x3 - x4) / factor;
						dY = (y3 - y4) / factor;
						factor *= yBottomScale;
						x4 = x3; y4 = y3;
						x3 = x4 + dX * factor;
						y3 = y4 + dY * factor;
						
						image.Paint(x1 - (x4 - x1) * xLeftScale, y1, x4 + (x4 - x1) * xRightScale, y4,
								x3 + (x3 - x2) * xRightScale, y3, x2 - (x3 - x2) * xLeftScale, y2,
								bottom, 0.0f, 1.0f, 1.0f, (int)frameID);
					}
				}
				// top tiles
				if(i == 0)
				{
					if(MaxBend == 0)
					{
						image.PaintPatternSub((int)(x1 - (x3 - x1) * xLeftScale), (int)y1,
								(int)((x3 - x1) * xRightScale + x3), (int)(y1 - (y3 - y1) * yTopScale),
								(int)frameID, 0, top, 1.0f, 0.0f);
					}
					else
					{
						// factor the x2, y2 coordinates
						float factor = (float)Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
						// The top tile does the same backward from the first slice's start, scaled
						// by yTopScale.
						float dX = (x2 - x1) / factor;
						float dY = (y2 - y1) / factor;
						factor *= yTopScale;
						x2 = x1; y2 = y1;
						x1 = x2 - dX * factor;
						y1 = y2 - dY * factor;

						// factor the x3, y3 coordinates
						factor = (float)Math.sqrt((x3 - x4) * (x3 - x4) + (y3 - y4) * (y3 - y4));
						dX = (x3 - x4) / factor;
						dY = (y3 - y4) / factor;
						factor *= yTopScale;
						x3 = x4; y3 = y4;
						x4 = x3 - dX * factor;
						y4 = y3 - dY * factor;

						image.Paint(x1 - (x4 - x1) * xLeftScale, y1, x4 + (x4 - x1) * xRightScale, y4,
								x3 + (x3 - x2) * xRightScale, y3, x2 - (x3 - x2) * xLeftScale, y2,
								0.0f, 0.0f, top, 1.0f, (int)frameID);
					}
				}
			}
		}
		// The reel's real Offsets is restored before the draw areas, so later overlays and reels
		// see the unmodified scroll.
		Offsets[reelID] = _offset;

		// draw back the drawareas in the previous order
		if(element.Scale != 0)
		{
			for(int i = exClip.size() - 1; i >= 0; i--)
			{
				SECoreRendering.PushDrawArea(exClip.get(i));
			}
		}
	}

	/**
	 * Paints each reel's background, its own from ReelBackground or else SymbolBackground, clipped
	 * to the centred visible rows when a reel shows fewer than MaxVisible, either one tile per
	 * cell or one stretched image split across the visible rows.
	 */
	void PaintSymbolBackgrounds() {
		int j;
		TRect symbolClip;
		float delta;
		float prevOffset;
		if (canDrawStatic) {
			int symbolID;
			for (int i = 0; i < ReelCount; i++) {
				CSEAnimation anim;
				// HashMap.get returns null both for a reel without an entry and for one cleared by
				// SetReelBackground, so both fall back to the shared background.
				if (ReelBackground.get(i) != null) {
					anim = ReelBackground.get(i);
				} else {
					anim = SymbolBackground;
				}
				if (anim.GetImage() != null) {
					if (VisibleSymbols.get(i) != MaxVisible) {
						// The clip is built in screen space by adding the window position to the
						// local bounds, then trimmed by half the missing rows at top and bottom.
						symbolClip = new TRect(UpdatedBounds);
						symbolClip.add(GetWindowPos());
						delta = (((MaxVisible - VisibleSymbols.get(i)) * 0.5f) * SymbolHeight);
						symbolClip.y1 += delta;
						symbolClip.y2 -= delta;
						if (StretchBackground) {
							symbolClip.y1 += BorderSize;
							symbolClip.y2 -= BorderSize;
						}
						SECoreRendering.PushDrawArea(symbolClip);
					} else {
						if (StretchBackground) {
							symbolClip = new TRect(UpdatedBounds);
							symbolClip.add(GetWindowPos());
							symbolClip.y1 += BorderSize;
							symbolClip.y2 -= BorderSize;
							SECoreRendering.PushDrawArea(symbolClip);
						}
					}

					// Backgrounds do not scroll: the reel's Offsets is zeroed while painting and
					// restored afterwards.
					prevOffset = Offsets[i];
					Offsets[i] = 0;
					if (StretchBackground) {
						// Separators are zeroed so stretched slices meet edge to edge.
						float oldsize = SeparatorSize;
						SeparatorSize = 0;
						// The pattern height is cleared and then set to the image height divided
						// by the visible rows, so each row draws one slice of the image.
						anim.SetPatternHeight(0);
						anim.SetPatternHeight(anim.GetHeight() / VisibleSymbols.get(i));
						symbolID = (ReelHeight + StartSymbols[i])
								% ReelHeight;

						for (j = 0; j < VisibleSymbols.get(i); j++) {
							// Row 0 is painted lowest, so it takes the last pattern; with 3 rows
							// row 0 shows pattern 2 and row 2 shows pattern 0.
							PaintSymbol(
									anim,
									1,
									anim.GetPatternCount() - j - 1,
									j,
									i,
									Reels[i][symbolID].FullBright);
							symbolID = (symbolID + 1)
									% ReelHeight;
						}
						SeparatorSize = oldsize;
					} else {
						// Tiles cover the same range as symbols, from MaxSize+SymbolPadding cells
						// before the first row to SymbolPadding+2 past the last, dimmed by each
						// cell's FullBright.
						symbolID = (ReelHeight + StartSymbols[i]
							- MaxSize - SymbolPadding)
							% ReelHeight;
						for (j = -MaxSize - SymbolPadding; j < VisibleSymbols
							.get(i) + SymbolPadding + 2; j++) {
							PaintStaticSymbol(
									anim,
									0,
									j,
									i,
									Reels[i][symbolID].FullBright,
									0,
									0);
							symbolID = (symbolID + 1)
									% ReelHeight;
						}
					}
					Offsets[i] = prevOffset;
					// Matches the two conditions under which a clip was pushed above, keeping the
					// draw area stack balanced.
					if (VisibleSymbols.get(i) != MaxVisible || StretchBackground) {
						SECoreRendering.PopDrawArea();
					}
				}
			}
		} else {
			for (int i = 0; i < ReelCount; i++) {
				CSEAnimation anim;
				if (ReelBackground.get(i) != null) {
					anim = ReelBackground.get(i);
				} else {
					anim = SymbolBackground;
				}
				if (anim.GetImage() != null) {

					if (VisibleSymbols.get(i) != MaxVisible) {
						symbolClip = new TRect(UpdatedBounds);
						symbolClip.add(GetWindowPos());
						delta = (((MaxVisible - VisibleSymbols.get(i)) * 0.5f) * SymbolHeight);
						symbolClip.y1 += delta;
						symbolClip.y2 -= delta;
						if (StretchBackground) {
							symbolClip.y1 += BorderSize;
							symbolClip.y2 -= BorderSize;
						}
						SECoreRendering.PushDrawArea(symbolClip);
					} else {
						if (StretchBackground) {
							symbolClip = new TRect(UpdatedBounds);
							symbolClip.add(GetWindowPos());
							symbolClip.y1 += BorderSize;
							symbolClip.y2 -= BorderSize;
							SECoreRendering.PushDrawArea(symbolClip);
						}
					}

					prevOffset = Offsets[i];
					Offsets[i] = 0;
					int symbolID;
					if (StretchBackground) {
						float oldsize = SeparatorSize;
						SeparatorSize = 0;
						anim.SetPatternHeight(0);
						anim.SetPatternHeight(anim.GetHeight() / VisibleSymbols.get(i));
						symbolID = (ReelHeight + StartSymbols[i])
								% ReelHeight;

						for (j = 0; j < VisibleSymbols.get(i); j++) {
							PaintSymbol(
									anim,
									1,
									anim.GetPatternCount() - j - 1,
									j,
									i,
									Reels[i][symbolID].FullBright);
							symbolID = (symbolID + 1)
									% ReelHeight;
						}
						SeparatorSize = oldsize;
					} else {
						symbolID = (ReelHeight + StartSymbols[i]
							- MaxSize - SymbolPadding)
							% ReelHeight;
						for (j = -MaxSize - SymbolPadding; j < VisibleSymbols
							.get(i) + SymbolPadding + 2; j++) {
							// Without the static path, frame 0 is drawn through the sliced and
							// bent PaintSymbol.
							PaintSymbol(
									anim,
									1,
									0,
									j,
									i,
									Reels[i][symbolID].FullBright);
							symbolID = (symbolID + 1)
									% ReelHeight;
						}
					}
					Offsets[i] = prevOffset;
					if (VisibleSymbols.get(i) != MaxVisible || StretchBackground) {
						SECoreRendering.PopDrawArea();
					}
				}
			}
		}
	}

	/**
	 * Draws overlays whose underlay flag matches, either clipped to the reel area widened by
	 * BorderSize along the spin axis, optionally spanning the full screen width, or with the
	 * current clip popped.
	 */
	void PaintOverlays(boolean underlays)
	{
		TRect ReelClip,symbolClip,exClip;
		float symbolsize;
		int i;
		ReelClip = new TRect(UpdatedBounds);
		ReelClip.add(GetWindowPos());
		if (SpinType==eSpinType.SpinType_Vertical)
		{
			ReelClip.y1 -= BorderSize;
			ReelClip.y2 += BorderSize;
		}
		else
		{
			ReelClip.x1 -= BorderSize;
			ReelClip.x2 += BorderSize;
		}

		for (i=0;i<OverlayCount;i++)
		{
			if (Overlays[i].underlay != underlays)
				continue;
			if (Overlays[i].clipIt)
			{
				if (Overlays[i].verticalClip)
				{
					ReelClip.x1 = 0;
					ReelClip.x2 = (int) SECoreRendering.GetScreenWidth();
				}
				if (VisibleSymbols.get(Overlays[i].reelID)!=MaxVisible)
				{
					// This copies ReelClip, so the inset applies to this overlay only.
					symbolClip = new TRect(ReelClip);
					symbolsize = (MaxVisible-VisibleSymbols.get(Overlays[i].reelID))*0.5f*SymbolHeight;
					symbolClip.y1 += symbolsize;
					symbolClip.y2 -= symbolsize;
					SECoreRendering.PushDrawArea(symbolClip);
					PaintOverlay(i);
					SECoreRendering.PopDrawArea();
				}
				else
				{
					SECoreRendering.PushDrawArea(ReelClip);
					PaintOverlay(i);
					SECoreRendering.PopDrawArea();
				}
			}
			else
			{
				// unclipped overlay: paint outside the current draw area, then restore it
				exClip = SECoreRendering.GetDrawArea();
				SECoreRendering.PopDrawArea();
				PaintOverlay(i);
				SECoreRendering.PushDrawArea(exClip);
			}
		}
	}

	/**
	 * Draws the regular, non-underlay layer.
	 */
	void PaintSymbols()
	{
		PaintSymbols(false);
	}
	/**
	 * Draws every shown cell of each reel whose underlay flag matches, over the same extended row
	 * range as the backgrounds, choosing a custom graphic, the symbol's frame, or a flash effect
	 * for animated single-frame symbols.
	 */
	void PaintSymbols(boolean underlays)
	{
		ReelElement element;
		TVec2 offset;
		TRect symbolClip;
		float delta;
		int i, j, frames, symbolID;

		for (i = 0; i < ReelCount; i++)
		{
			if (VisibleSymbols.get(i) != MaxVisible)
			{
				symbolClip = new TRect(UpdatedBounds);
				symbolClip.add(GetWindowPos());
				delta = (MaxVisible - VisibleSymbols.get(i)) * 0.5f
					* SymbolHeight;
				symbolClip.y1 += delta;
				symbolClip.y2 -= delta;
				SECoreRendering.PushDrawArea(symbolClip);
			}
			symbolID = (ReelHeight + StartSymbols[i] - MaxSize - SymbolPadding)
				% ReelHeight;
			for (j = -MaxSize - SymbolPadding; j < VisibleSymbols.get(i)
				+ SymbolPadding + 2; j++)
			{
				element = Reels[i][symbolID];
				// Continuation cells of large symbols and empty cells are skipped; the origin cell
				// draws the whole symbol across Size rows.
				if ((!(element.ShowIt))|| (element.SymbolID >= SymbolCount))
				{
					symbolID = (symbolID + 1) % ReelHeight;
					continue;
				}
				if (SymbolData[element.SymbolID].Underlay != underlays) {
					symbolID = (symbolID + 1) % ReelHeight;
					continue;
				}
				// A custom graphic takes precedence; it is drawn at the cell's frame only if it
				// has more than one pattern and the cell is Animated, otherwise at frame 0.
				if (element.Graphic != null) {
					frames = element.Graphic.GetPatternCount();

					offset = new TVec2(0, 0);
					if (element.PositionOffset != null) {
						element.PositionOffset.GetPosition(element.positionU,
							offset);
					}
					if ((frames > 1) && element.Animated) {
						PaintSymbol(
								element.Graphic,
								SymbolData[element.SymbolID].Size,
								element.FrameID,
								j,
								i,
								element.FullBright,
								element.Scale,
								offset.x,
								offset.y);
					} else {
						PaintSymbol(
								element.Graphic,
								SymbolData[element.SymbolID].Size,
								0,
								j,
								i,
								element.FullBright,
								element.Scale,
								offset.x,
								offset.y);
					}
					symbolID = (symbolID + 1) % ReelHeight;
					continue;
				}

				offset = new TVec2(0, 0);
				if (element.PositionOffset != null) {
					element.PositionOffset
					.GetPosition(element.positionU, offset);
				}

				if (element.Animated) {
					// Multi-frame sheets draw the cell's current frame.
					if (Symbols[element.SymbolID].GetPatternCount() > 1) {
						if (element.Graphic != null) {
							PaintSymbol(
									element.Graphic,
									SymbolData[element.SymbolID].Size,
									element.FrameID,
									j,
									i,
									element.FullBright,
									element.Scale,
									offset.x,
									offset.y);
						} else {
							PaintSymbol(
									Symbols[element.SymbolID],
									SymbolData[element.SymbolID].Size,
									element.FrameID,
									j,
									i,
									element.FullBright,
									element.Scale,
									offset.x,
									offset.y);
						}
					} else {
						// A single-frame animated symbol is first drawn normally when a Flasher
						// image exists, then the flasher, or the symbol again without one, is
						// drawn with an alpha derived from FrameID.
						if (Flasher.GetImage() != null) {
							PaintSymbol(Symbols[element.SymbolID],
									SymbolData[element.SymbolID].Size, 0, j, i,
									element.FullBright, element.Scale, offset.x,
									offset.y);
						}

						// single-frame symbol: flash by fading alpha with the frame counter
						float prevAlpha = alpha;
						// FrameID maps to alpha through a triangle that is 0 up to 0.5, 1 at 1 and
						// 0 again from 1.5, then inverted: FrameID 1 draws fully transparent, 1.25
						// draws at 0.5 and 0.2 draws opaque. alpha is the window's colour field
						// and is restored below.
						if (element.FrameID > 1) {
							if (element.FrameID > 1.5f) {
								alpha = 0.0f;
							} else {
								alpha = 2.0f * (1.5f - element.FrameID);
							}
						} else if (element.FrameID < 0.5f) {
							alpha = 0.0f;
						} else {
							alpha = 2.0f * (element.FrameID - 0.5f);
						}
						alpha = 1.0f - alpha;

						if (Flasher.GetImage() != null) {
							PaintSymbol(Flasher,
									SymbolData[element.SymbolID].Size, 0, j, i,
									element.FullBright, element.Scale, offset.x,
									offset.y);
						} else {
							PaintSymbol(Symbols[element.SymbolID],
									SymbolData[element.SymbolID].Size, 0, j, i,
									element.FullBright, element.Scale, offset.x,
									offset.y);
						}
						alpha = prevAlpha;
					}
				} else {
					PaintSymbol(Symbols[element.SymbolID],
							SymbolData[element.SymbolID].Size, element.FrameID,
							j, i, element.FullBright, element.Scale, offset.x,
							offset.y);
				}
				symbolID = (symbolID + 1) % ReelHeight;
			}
			if (VisibleSymbols.get(i) != MaxVisible) {
				SECoreRendering.PopDrawArea();
			}
		}
	}

	/**
	 * Draws visible permanent symbols of the requested layer at their stored row with the reel's
	 * Offsets zeroed, so they stay fixed while the reel underneath scrolls.
	 */
	void PaintPermanentSymbols(boolean ontop) {
		TRect symbolClip;
		float delta, prevOffset;
		for (int i = 0; i < PermanentSymbolCount; i++) {
			if ((!PermanentSymbols[i].showIt)
				|| (PermanentSymbols[i].onTop != ontop)) {
				continue;
			}
			if (VisibleSymbols.get(PermanentSymbols[i].reelID) != MaxVisible) {
				symbolClip = new TRect(UpdatedBounds);
				symbolClip.add(GetWindowPos());
				delta = (MaxVisible - VisibleSymbols.get(PermanentSymbols[i].reelID))
					* 0.5f * SymbolHeight;
				symbolClip.y1 += delta;
				symbolClip.y2 -= delta;
				SECoreRendering.PushDrawArea(symbolClip);
			}
			prevOffset = Offsets[PermanentSymbols[i].reelID];
			Offsets[PermanentSymbols[i].reelID] = 0;
			PaintSymbol(Symbols[PermanentSymbols[i].reelSymbol],
					SymbolData[PermanentSymbols[i].reelSymbol].Size,
					PermanentSymbols[i].frameID,
					PermanentSymbols[i].symbolID,
					PermanentSymbols[i].reelID,
					PermanentSymbols[i].fullBright);
			Offsets[PermanentSymbols[i].reelID] = prevOffset;
			if (VisibleSymbols.get(PermanentSymbols[i].reelID) != MaxVisible) {
				SECoreRendering.PopDrawArea();
			}
		}
	}

	/**
	 * Draws each falling symbol at its target cell, raised by its remaining offset by temporarily
	 * setting the reel's Offsets to the negative offset.
	 */
	void PaintFallingSymbols() {
		int i;
		FallingSymbol symbol;
		TRect symbolClip;
		float delta;
		int newsymbol;
		float prevOffset;
		for (i = 0; i < FallingSymbols.size(); i++) {
			symbol = FallingSymbols.get(i);
			if (VisibleSymbols.get(symbol.reelID) != MaxVisible) {
				symbolClip = new TRect(UpdatedBounds);
				symbolClip.add(GetWindowPos());
				delta = (MaxVisible - VisibleSymbols.get(symbol.reelID))
					* 0.5f * SymbolHeight;
				symbolClip.y1 += delta;
				symbolClip.y2 -= delta;
				SECoreRendering.PushDrawArea(symbolClip);
			}
			prevOffset = Offsets[symbol.reelID];
			Offsets[symbol.reelID] = -symbol.offset;
			// Cells in the upper half of the reel are turned into negative rows so a target just
			// before the wrap is drawn below row 0; with ReelHeight 40, cell 5 stays 5 and cell 38
			// becomes -2.
			newsymbol = (symbol.symbolID < (ReelHeight - symbol.symbolID)) ? symbol.symbolID
				: symbol.symbolID - ReelHeight;
				PaintSymbol(Symbols[symbol.reelSymbol],
						SymbolData[symbol.reelSymbol].Size, 0, newsymbol,
						symbol.reelID);
				Offsets[symbol.reelID] = prevOffset;
				if (VisibleSymbols.get(symbol.reelID) != MaxVisible) {
					SECoreRendering.PopDrawArea();
				}
		}
	}

	/**
	 * Paints the reel set in layer order: optional shadow, backgrounds, separators, edges,
	 * underlay symbols and overlays, symbols, falling symbols, permanent symbols below overlays,
	 * overlays, permanent symbols on top, then the mask, all inside the window's draw area.
	 */
	@Override
	public void Draw() {
		TRect clip;
		TRect newClip;
		TRect oldBounds;

		// The flat static path is possible only with one slice per cell, no bend and no centre
		// magnification.
		canDrawStatic = (SymbolDetail == 1)&&(MaxBend==0)&&(MaxSymbolSize == 1.0f);

		// Pending overlay removals are applied before drawing so deleted overlays are not painted.
		SafelyRemoveOverlays();
		SECoreRendering.ChangeBlendMode();
		SetDrawPosition();
		UpdateBounds();
		// The window area is pushed as clip before GetClientRect overwrites UpdatedBounds, which
		// is then shrunk by the bend margin across the reels and BorderSize along them.
		SECoreRendering.PushDrawArea(UpdatedBounds);
		GetClientRect(UpdatedBounds);

		if (SpinType == eSpinType.SpinType_Vertical)
		{
			UpdatedBounds.x1 += MaxBend;
			UpdatedBounds.x2 -= MaxBend;
			UpdatedBounds.y1 += BorderSize;
			UpdatedBounds.y2 -= BorderSize;
		}
		else
		{
			UpdatedBounds.y1 += MaxBend;
			UpdatedBounds.y2 -= MaxBend;
			UpdatedBounds.x1 += BorderSize;
			UpdatedBounds.x2 -= BorderSize;
		}

		// The shadow pass shifts both the clip and the bounds by shadowOffset and paints only
		// backgrounds in a dark colour; bounds and clip are restored before the real pass.
		if (drawShadow) {

			clip = SECoreRendering.GetDrawArea();
			SECoreRendering.PopDrawArea();
			newClip = new TRect(clip.x1 + shadowOffset.x, clip.y1
				+ shadowOffset.y, clip.x2 + shadowOffset.x, clip.y2
				+ shadowOffset.y);
			SECoreRendering.PushDrawArea(newClip);
			oldBounds = new TRect(UpdatedBounds);
			UpdatedBounds.x1 += shadowOffset.x;
			UpdatedBounds.x2 += shadowOffset.x;
			UpdatedBounds.y1 += shadowOffset.y;
			UpdatedBounds.y2 += shadowOffset.y;
			TColor oldColor = new TColor(red, green, blue, alpha);
			// SetColor is called with alpha first here, matching the restore call below: half
			// alpha with zero colour darkens the shadow backgrounds.
			SetColor(0.5f, 0, 0, 0);
			if (SymbolBackground.GetImage() != null) {
				PaintSymbolBackgrounds();
			}
			SetColor(oldColor.a, oldColor.r, oldColor.g, oldColor.b);
			UpdatedBounds.assign(oldBounds);
			SECoreRendering.PopDrawArea();
			SECoreRendering.PushDrawArea(clip);
		}
		PaintSymbolBackgrounds();

		if (ReelSeparator.GetImage() != null) {
			PaintReelSeparators();
		}
		if (ReelEdge.GetImage() != null) {
			PaintReelEdges();
		}
		// Underlay symbols and overlays are painted before regular symbols so they appear beneath
		// them.
		PaintSymbols(true);

		if (OverlayCount > 0) {
			PaintOverlays(true);
		}
		PaintSymbols();

		if (FallingSymbols.size() > 0) {
			PaintFallingSymbols();
		}

		if (PermanentSymbolCount > 0) {
			PaintPermanentSymbols(false);
		}

		if (OverlayCount > 0) {
			PaintOverlays(false);
		}
		if (PermanentSymbolCount > 0) {
			PaintPermanentSymbols(true);
		}

		if (ReelMask.GetImage() != null) {
			PaintReelMask();
		}

		SECoreRendering.PopDrawArea();
	}

	/**
	 * Recomputes cell size from the window: the axis across the reels loses 2*MaxBend and the axis
	 * along them 2*BorderSize. Width 600, MaxBend 50 and 5 reels give SymbolWidth 100.
	 */
	@Override
	public void SetWindowSize(int width,int height)
	{
		super.SetWindowSize(width, height);
		int res_width,res_height;

		if (SpinType==eSpinType.SpinType_Vertical)
		{
			res_width = (int) (width - 2*MaxBend);
			res_height = (int) (height - 2*BorderSize);
			if (ReelCount>0)
			{
				SymbolWidth = ((float)res_width)/ReelCount;
			}

			if ((VisibleSymbols!=null)&&(VisibleSymbols.size()>0))
			{
				if (MaxVisible > 0)
				{
					SymbolHeight = ((float)res_height)/MaxVisible;
				}
			}
		}
		else
		{
			res_width = (int) (width - 2*BorderSize);
			res_height = (int) (height - 2*MaxBend);

			if ((VisibleSymbols!=null)&&(VisibleSymbols.size()>0))
			{
				if (MaxVisible > 0)
				{
					SymbolWidth = ((float)res_width)/MaxVisible;
				}
			}
			if (ReelCount>0)
			{
				SymbolHeight = ((float)res_height)/ReelCount;
			}
		}
	}

	/**
	 * Stops all spinning reels and writes the permanent symbols into the reels.
	 */
	public void Stop()
	{
		// Halts every moving reel where it is: only Offsets and RemainingSpin are cleared, so
		// StartSymbols keeps its current value and SpinStates is left as it was.
		boolean reelsSpinned = false;
		for (int i=0;i<ReelCount;i++)
		{
			if (RemainingSpin[i]!=0)
			{
				reelsSpinned = true;
				Offsets[i] = 0;
				RemainingSpin[i] = 0;
				if (OnReelSpinEnd!=null)
				{
					OnReelSpinEnd.Process(i);
				}
			}
		}
		// Only when something was moving are permanent symbols written back; ShowIt is not
		// restored, paylines are not re-evaluated and OnSpinEnd does not fire.
		if (reelsSpinned)
		{
            SpinStarted = false;
            for (int i=0;i<PermanentSymbolCount;i++)
            {
                Reels[
                      PermanentSymbols[i].reelID
                      ][
                        (
                         ReelHeight+
                         StartSymbols[PermanentSymbols[i].reelID]+
                         PermanentSymbols[i].symbolID
                         )%ReelHeight
                        ].SymbolID
                
						= PermanentSymbols[i].reelSymbol;
            }
            DeleteAllPermanentSymbols();
        }
	}

	/**
	 * Stops one reel at once; the permanent-symbol write-back happens only when no other reel has
	 * distance left, and OnSpinEnd is not fired.
	 */
	public void Stop(int reelID)
	{
		int i;
		
		Offsets[reelID] = 0;
		RemainingSpin[reelID] = 0;
		
		if(OnReelSpinEnd != null)
			OnReelSpinEnd.Process(reelID);
		
		for(i = 0; i < ReelCount; i++)
			if(RemainingSpin[i] != 0)
				return;
		
		for(i = 0; i < PermanentSymbolCount; i++)
		{
			Reels[PermanentSymbols[i].reelID][(ReelHeight + StartSymbols[PermanentSymbols[i].reelID] + PermanentSymbols[i].symbolID) % ReelHeight].SymbolID = PermanentSymbols[i].reelSymbol;
		}
		DeleteAllPermanentSymbols();
		
		SpinStarted = false;
	}
	
	public void Terminate()
	{
		Terminate(false);
	}
	
	/**
	 * Ends spins early. With bounce, each reel still in the Spin phase keeps only the part of its
	 * distance within one symbol height, so it lands and bounces normally; otherwise every moving
	 * reel jumps to where its remaining distance would have taken it.
	 */
	public void Terminate(boolean bounce)
	{
		int i, p;
		boolean reelsSpinned;

		if(bounce)
		{
			for(i = 0; i < ReelCount; i++)
			{
				if(RemainingSpin[i] != 0)
				{
					if(SpinStates[i] == eSpinState.SpinState_Spin)
						RemainingSpin[i] = SECore.FMOD(RemainingSpin[i], SymbolHeight);
				}
			}
			return;
		}
		reelsSpinned = false;
		
		for(i = 0; i < ReelCount; i++)
		{
			if(RemainingSpin[i] != 0)
			{
				// The whole cells left are added to StartSymbols and the fraction dropped: 430
				// pixels at SymbolHeight 100 advance it by 4. Adding ReelHeight first keeps
				// negative distances positive.
				if(SpinType == eSpinType.SpinType_Vertical)
					p = ((ReelHeight + (int)(RemainingSpin[i]) / (int)SymbolHeight)) % ReelHeight;
				else
					p = ((ReelHeight + (int)(RemainingSpin[i]) / (int)SymbolWidth)) % ReelHeight;
				
				StartSymbols[i] += p; 
				
				while(StartSymbols[i] < 0)
					StartSymbols[i] += ReelHeight;
				StartSymbols[i] %= ReelHeight;
				
				Offsets[i] = 0;
				RemainingSpin[i] = 0;
				
				if(OnReelSpinEnd != null)
					OnReelSpinEnd.Process(i);
				
				reelsSpinned = true;
			}
		}
		
		// Once any reel jumped, end-of-spin handling runs as in OnTaskAnimate, except that ShowIt
		// of permanent symbols is not restored.
		if(reelsSpinned)
		{
			SpinStarted = false;

			for(i = 0; i < PermanentSymbolCount; i++)
			{
				Reels[PermanentSymbols[i].reelID][(ReelHeight + StartSymbols[PermanentSymbols[i].reelID] + PermanentSymbols[i].symbolID) % ReelHeight].SymbolID = PermanentSymbols[i].reelSymbol;
			}
			DeleteAllPermanentSymbols();
			
			CheckValidPaylines();
			if(OnSpinEnd != null)
				OnSpinEnd.Process();
		}
	}
	
	/**
	 * Single-reel version of Terminate; it finishes the whole spin, with write-back, payline
	 * evaluation and OnSpinEnd, only if no other reel still has distance left.
	 */
	public void Terminate(int reelID, boolean bounce)
	{
		int i;
		
		if(RemainingSpin[reelID] == 0)
			return;
		
		if(bounce)
		{
			if(SpinStates[reelID] == eSpinState.SpinState_Spin)
				RemainingSpin[reelID] = SECore.FMOD(RemainingSpin[reelID], SymbolHeight);
			return;
		}
		
		if(SpinType == eSpinType.SpinType_Vertical)
			i = ((int)(RemainingSpin[reelID]) / (int)SymbolHeight) % ReelHeight;
		else
			i = ((int)(RemainingSpin[reelID]) / (int)SymbolWidth) % ReelHeight;
		
		StartSymbols[reelID] += i; 
		
		while(StartSymbols[reelID] < 0)
			StartSymbols[reelID] += ReelHeight;
		StartSymbols[reelID] %= ReelHeight;
		
		Offsets[reelID] = 0;
		RemainingSpin[reelID] = 0;
		
		if(OnReelSpinEnd != null)
			OnReelSpinEnd.Process(reelID);
		
		for(i = 0; i < ReelCount; i++)
			if(RemainingSpin[i] != 0)
				return;
		
		for(i = 0; i < PermanentSymbolCount; i++)
		{
			Reels[PermanentSymbols[i].reelID][(ReelHeight + StartSymbols[PermanentSymbols[i].reelID] + PermanentSymbols[i].symbolID) % ReelHeight].SymbolID = PermanentSymbols[i].reelSymbol;
		}
		DeleteAllPermanentSymbols();
		
		SpinStarted = false;
		
		CheckValidPaylines();
		if(OnSpinEnd != null)
			OnSpinEnd.Process();
	}
	
	/**
	 * Returns 0 for reel indexes at or beyond ReelCount.
	 */
	public float GetReelOffset(int reelID)
	{
		return reelID < ReelCount ? Offsets[reelID] : 0.0f;
	}
	
	/**
	 * Adds spinValue cells of travel to one reel and puts it in the Spin state. Every cell on
	 * every reel is first reset to full brightness, frame 0, looping, no custom graphic, and
	 * animated only if its symbol is SpinAnimated.
	 */
	public void Spin(int reelID, int spinValue)
	{
		int i, j;
		
		if(reelID >= ReelCount)
			return;
		
		for(i = 0; i < ReelCount; i++)
			for(j = 0; j < ReelHeight; j++)
			{
				Reels[i][j].Animated = (Reels[i][j].SymbolID < SymbolCount && Reels[i][j].SymbolID >= 0 ? SymbolData[Reels[i][j].SymbolID].SpinAnimated : false);
				
				Reels[i][j].FullBright = true;
				Reels[i][j].LoopAnimation = true;
				Reels[i][j].FrameID = 0;
				Reels[i][j].Graphic = null;
			}
		
		SpinStarted = true;
		
		// Re-spinning a reel still in its overshoot steps StartSymbols back one cell first, so 0
		// becomes ReelHeight-1.
		if(SpinStates[reelID] == eSpinState.SpinState_Bounce && RemainingSpin[reelID] != 0)
		{
			StartSymbols[reelID] += (ReelHeight - 1);
			StartSymbols[reelID] %= ReelHeight;
		}
		
		if(SpinType == eSpinType.SpinType_Vertical)
		{
			// Distance is added, so calling again before the reel stops extends the spin.
			RemainingSpin[reelID] += SymbolHeight * spinValue;
			SpinStates[reelID] = eSpinState.SpinState_Spin;
		}
		else
		{
			RemainingSpin[reelID] += SymbolWidth * spinValue;
			SpinStates[reelID] = eSpinState.SpinState_Spin;
		}
		
		// Fixed payline results are cleared; dynamic results are rebuilt by CheckValidPaylines at
		// the end of the spin.
		for(i = 0; i < PaylineCount; i++)
		{
			PaylinesInfo[i].Active = false;
			PaylinesInfo[i].PayAmount = 0.0f;
		}
	}
	
	/**
	 * Sets the travel of the first reels from the given counts in order, stopping at ReelCount, at
	 * reels or when values run out; unlike the single-reel form it replaces any remaining distance
	 * instead of adding to it.
	 */
	public void Spin(int reels, int... ammount)
	{
		int i, j;
		
		if(ReelCount <= 0)
			return;
		
		for(i = 0; i < ReelCount; i++)
			for(j = 0; j < ReelHeight; j++)
			{
				Reels[i][j].Animated = (Reels[i][j].SymbolID < SymbolCount && Reels[i][j].SymbolID >= 0 ? SymbolData[Reels[i][j].SymbolID].SpinAnimated : false);
				
				Reels[i][j].FullBright = true;
				Reels[i][j].LoopAnimation = true;
				Reels[i][j].FrameID = 0;
				Reels[i][j].Graphic = null;
			}
		
		SpinStarted = true;
		
		j = 0;
		if(SpinType == eSpinType.SpinType_Vertical)
		{
			for(int value : ammount)
			{
				if(j >= ReelCount)
					break;
				if(j >= reels)
					break;
				
				RemainingSpin[j] = value * SymbolHeight;
				SpinStates[j] = eSpinState.SpinState_Spin;
				j++;
			}
		}
		else
		{
			for(int value : ammount)
			{
				if(j >= ReelCount)
					break;
				if(j >= reels)
					break;
				
				RemainingSpin[j] = value * SymbolWidth;
				SpinStates[j] = eSpinState.SpinState_Spin;
				j++;
			}
		}
		
		for(i = 0; i < PaylineCount; i++)
		{
			PaylinesInfo[i].Active = false;
			PaylinesInfo[i].PayAmount = 0.0f;
		}
	}
	
	/**
	 * Adds raw pixels, not cells, to a reel's remaining travel without changing its state.
	 */
	public void SpinAdjust(int reelID, float spinValue)
	{
		if(reelID >= ReelCount)
			return;
		
		RemainingSpin[reelID] += spinValue;
	}
	
	public int AddSymbol(CSETexture graphic, int patternWidth, int patternHeight, int maxShows)
	{
		return AddSymbol(graphic, patternWidth, patternHeight, maxShows, null, null, false, false, 1, null, 0.25f, false);
	}
	
	public int AddSymbol(CSETexture graphic, int patternWidth, int patternHeight, int maxShows, SECore.CSESymbolEvent paylineCallback)
	{
		return AddSymbol(graphic, patternWidth, patternHeight, maxShows, paylineCallback, null, false, false, 1, null, 0.25f, false);
	}
	
	public int AddSymbol(CSETexture graphic, int patternWidth, int patternHeight, int maxShows, SECore.CSESymbolEvent paylineCallback, SECore.CSESymbolEvent featureCallback, boolean scatter)
	{
		return AddSymbol(graphic, patternWidth, patternHeight, maxShows, paylineCallback, featureCallback, scatter, false, 1, null, 0.25f, false);
	}
	
	public int AddSymbol(CSETexture graphic, int patternWidth, int patternHeight, int maxShows, SECore.CSESymbolEvent paylineCallback, SECore.CSESymbolEvent featureCallback, boolean scatter, boolean wildcard)
	{
		return AddSymbol(graphic, patternWidth, patternHeight, maxShows, paylineCallback, featureCallback, scatter, wildcard, 1, null, 0.25f, false);
	}
	
	public int AddSymbol(CSETexture graphic, int patternWidth, int patternHeight, int maxShows, SECore.CSESymbolEvent paylineCallback, SECore.CSESymbolEvent featureCallback, boolean scatter, boolean wildcard, int symbolSize)
	{
		return AddSymbol(graphic, patternWidth, patternHeight, maxShows, paylineCallback, featureCallback, scatter, wildcard, symbolSize, null, 0.25f, false);
	}
	
	public int AddSymbol(CSETexture graphic, int patternWidth, int patternHeight, int maxShows, SECore.CSESymbolEvent paylineCallback, SECore.CSESymbolEvent featureCallback, boolean scatter, boolean wildcard, int symbolSize, SECore.CSEAnimationEvent OnAnimationEnd, float animationSpeed)
	{
		return AddSymbol(graphic, patternWidth, patternHeight, maxShows, paylineCallback, featureCallback, scatter, wildcard, symbolSize, OnAnimationEnd, animationSpeed, false);
	}
	
	/**
	 * Appends a symbol and returns its index. Storage grows by 4, maxShows is copied to every
	 * reel, MaxSize tracks the tallest symbol, and the dynamic-way count arrays are dropped
	 * because their size depends on SymbolCount.
	 */
	public int AddSymbol(CSETexture graphic, int patternWidth, int patternHeight, int maxShows, SECore.CSESymbolEvent paylineCallback, SECore.CSESymbolEvent featureCallback, boolean scatter, boolean wildcard, int symbolSize, SECore.CSEAnimationEvent OnAnimationEnd, float animationSpeed, boolean underlay)
	{
		int i;
		
		if(SymbolCapacity == SymbolCount)
		{
			// Growing creates SymbolInfo objects for the new slots so this and later calls can
			// write into them directly.
			if(SymbolCount > 0)
			{
				SymbolCapacity += 4;
				CSEAnimation[] prevList = Symbols;
				SymbolInfo[] prevDataList = SymbolData;
				Symbols = new CSEAnimation[SymbolCapacity];
				SymbolData = new SymbolInfo[SymbolCapacity];
				System.arraycopy(prevList, 0, Symbols, 0, SymbolCount);
				System.arraycopy(prevDataList, 0, SymbolData, 0, SymbolCount);
				for(i = SymbolCount; i < SymbolCapacity; i++)
				{
					SymbolData[i] = new SymbolInfo();
					SymbolData[i].maxShows = new int[ReelCount];
				}
				
				prevList = null;
				prevDataList = null;
			}
			else
			{
				SymbolCapacity += 4;
				Symbols = new CSEAnimation[SymbolCapacity];
				SymbolData = new SymbolInfo[SymbolCapacity];
				for(i = 0; i < SymbolCapacity; i++)
				{
					SymbolData[i] = new SymbolInfo();
					SymbolData[i].maxShows = new int[ReelCount];
				}
			}
		}
		
		Symbols[SymbolCount] = new CSEAnimation();
		Symbols[SymbolCount].SetImage(graphic);
		Symbols[SymbolCount].SetPatternHeight(patternHeight);
		Symbols[SymbolCount].SetPatternWidth(patternWidth);
		for(i = 0; i < ReelCount; i++)
			SymbolData[SymbolCount].maxShows[i] = maxShows;
		SymbolData[SymbolCount].Scatter = scatter;
		SymbolData[SymbolCount].Wildcard = wildcard;
		SymbolData[SymbolCount].paylineCallback = paylineCallback;
		SymbolData[SymbolCount].featureCallback = featureCallback;
		// Sizes below 1 are stored as 1.
		SymbolData[SymbolCount].Size = Math.max(symbolSize, 1);
		SymbolData[SymbolCount].OnAnimationEnd = OnAnimationEnd;
		SymbolData[SymbolCount].AnimationSpeed = animationSpeed;
		// Spin animation stays off until SetSymbolSpinAnimated is called.
		SymbolData[SymbolCount].SpinAnimated = false;
		SymbolData[SymbolCount].Underlay = underlay;
		
		SymbolCount++;
		
		MaxSize = Math.max(MaxSize, symbolSize);
		
		appears = null;
		wilds = null;
		
		return SymbolCount - 1;
	}
	
	public void SetSymbol(int symbolID, CSETexture graphic, int patternWidth, int patternHeight, int maxShows, SECore.CSESymbolEvent paylineCallback)
	{
		SetSymbol(symbolID, graphic, patternWidth, patternHeight, maxShows, paylineCallback, null, false, false, 1, null, 0.25f, false, false);
	}
	
	public void SetSymbol(int symbolID, CSETexture graphic, int patternWidth, int patternHeight, int maxShows, SECore.CSESymbolEvent paylineCallback, SECore.CSESymbolEvent featureCallback)
	{
		SetSymbol(symbolID, graphic, patternWidth, patternHeight, maxShows, paylineCallback, featureCallback, false, false, 1, null, 0.25f, false, false);
	}
	
	public void SetSymbol(int symbolID, CSETexture graphic, int patternWidth, int patternHeight, int maxShows, SECore.CSESymbolEvent paylineCallback, SECore.CSESymbolEvent featureCallback, boolean scatter)
	{
		SetSymbol(symbolID, graphic, patternWidth, patternHeight, maxShows, paylineCallback, featureCallback, scatter, false, 1, null, 0.25f, false, false);
	}
	
	public void SetSymbol(int symbolID, CSETexture graphic, int patternWidth, int patternHeight, int maxShows, SECore.CSESymbolEvent paylineCallback, SECore.CSESymbolEvent featureCallback, boolean scatter, boolean wildcard)
	{
		SetSymbol(symbolID, graphic, patternWidth, patternHeight, maxShows, paylineCallback, featureCallback, scatter, wildcard, 1, null, 0.25f, false, false);
	}
	
	public void SetSymbol(int symbolID, CSETexture graphic, int patternWidth, int patternHeight, int maxShows, SECore.CSESymbolEvent paylineCallback, SECore.CSESymbolEvent featureCallback, boolean scatter, boolean wildcard, int symbolSize, SECore.CSEAnimationEvent OnAnimationEnd, float animationSpeed)
	{
		SetSymbol(symbolID, graphic, patternWidth, patternHeight, maxShows, paylineCallback, featureCallback, scatter, wildcard, symbolSize, OnAnimationEnd, animationSpeed, false, false);
	}
	
	/**
	 * Replaces an existing symbol's image and settings in place; indexes at or past SymbolCount
	 * are ignored. resetBounds clears the used area before the new image is set, and MaxSize can
	 * only grow here.
	 */
	public void SetSymbol(int symbolID, CSETexture graphic, int patternWidth, int patternHeight, int maxShows, SECore.CSESymbolEvent paylineCallback, SECore.CSESymbolEvent featureCallback, boolean scatter, boolean wildcard, int symbolSize, SECore.CSEAnimationEvent OnAnimationEnd, float animationSpeed, boolean underlay, boolean resetBounds)
	{
		int j;
		
		if(symbolID >= SymbolCount)
			return;
		
		if(resetBounds)
			Symbols[symbolID].SetUsedArea(0, 0, 0, 0);
		Symbols[symbolID].SetImage(graphic);
		Symbols[symbolID].SetPatternHeight(patternHeight);
		Symbols[symbolID].SetPatternWidth(patternWidth);
		for(j = 0; j < ReelCount; j++)
			SymbolData[symbolID].maxShows[j] = maxShows;
		SymbolData[symbolID].Scatter = scatter;
		SymbolData[symbolID].Wildcard = wildcard;
		SymbolData[symbolID].paylineCallback = paylineCallback;
		SymbolData[symbolID].featureCallback = featureCallback;
		SymbolData[symbolID].Size = Math.max(symbolSize, 1);
		SymbolData[symbolID].OnAnimationEnd = OnAnimationEnd;
		SymbolData[symbolID].AnimationSpeed = animationSpeed;
		SymbolData[symbolID].SpinAnimated = false;
		SymbolData[symbolID].Underlay = underlay;
		
		MaxSize = Math.max(MaxSize, symbolSize);
	}
	
	/**
	 * Removes a symbol and shifts higher indexes down by one, then recomputes MaxSize from the
	 * remaining sizes; reel cells keep their stored SymbolIDs and are not renumbered.
	 */
	public void RemoveSymbol(int symbolID)
	{
		int j;
		if(symbolID >= SymbolCount)
			return;
		
		Symbols[symbolID] = null;
		// The removed symbol's maxShows array is reused for the freed last slot, which therefore
		// keeps the old counts.
		int[] tempShows = (int[])SymbolData[symbolID].maxShows;

		for(j = symbolID + 1; j < SymbolCount; j++)
		{
			Symbols[j-1] = Symbols[j];
			SymbolData[j-1] = SymbolData[j];
		}
		
		SymbolCount--;
		MaxSize = 1;
		for(j = 0; j < SymbolCount; j++)
			MaxSize = Math.max(MaxSize, SymbolData[j].Size);
		
		// The freed slot gets its own info object so it does not share the last symbol's data
		Symbols[j] = null;
		SymbolData[j] = new SymbolInfo();
		SymbolData[j].maxShows = tempShows;
		
		appears = null;
		wilds = null;
	}
	
	public void SetSymbolSpinAnimated(int symbolID)
	{
		SetSymbolSpinAnimated(symbolID, true);
	}
	
	/**
	 * Spin and randomisation copy this flag into each cell's Animated, so it affects cells from
	 * the next of those calls on.
	 */
	public void SetSymbolSpinAnimated(int symbolID, boolean enable)
	{
		if(symbolID < SymbolCount)
			SymbolData[symbolID].SpinAnimated = enable;
	}
	
	public void SetSymbolBounds(int symbolID)
	{
		SetSymbolBounds(symbolID, 0, 0, 0, 0);
	}
	
	/**
	 * Coordinates are truncated to int; the short form passes zeros.
	 */
	public void SetSymbolBounds(int symbolID, float left, float top, float width, float height)
	{
		if(symbolID < SymbolCount)
			Symbols[symbolID].SetUsedArea((int)left, (int)top, (int)width, (int)height);
	}
	
	/**
	 * Swaps which axis is divided by ReelCount and which by MaxVisible, using the current
	 * UpdatedBounds rather than the window size.
	 */
	public void SetSpinType(eSpinType newSpinType)
	{
		SpinType = newSpinType;
		if(SpinType == eSpinType.SpinType_Vertical)
		{
			if(ReelCount > 0)
				SymbolWidth = (float)UpdatedBounds.GetWidth() / ReelCount;
			if(VisibleSymbols.size() > 0 && MaxVisible > 0)
				SymbolHeight = (float)UpdatedBounds.GetHeight() / MaxVisible;
		}
		else
		{
			if(VisibleSymbols.size() > 0 && MaxVisible > 0)
				SymbolWidth = (float)UpdatedBounds.GetWidth() / MaxVisible;
			if(ReelCount > 0)
				SymbolHeight = (float)UpdatedBounds.GetHeight() / ReelCount;
		}
	}
	
	/**
	 * Reallocates all per-reel state, losing reel contents and positions. When growing, each
	 * symbol's maxShows is extended with the last reel's count repeated for the new reels, and
	 * VisibleSymbols is padded with MaxVisible.
	 */
	public void SetReelCount(int newReelCount)
	{
		int i, j;
		
		UpdateBounds();
		
		if(ReelCount > 0)
		{
			Reels = null;
			RemainingSpin = null;
			StartSymbols = null;
			Offsets = null;
			SpinStates = null;
			
			appears = null;
			wilds = null;
		}
		
		if(ReelCount > 0 && newReelCount > ReelCount)
		{
			// Iterates to SymbolCapacity so spare slots also get arrays of the new length.
			for(i = 0; i < SymbolCapacity; i++)
			{
				int[] tempShows = SymbolData[i].maxShows;
				SymbolData[i].maxShows = new int[newReelCount];
				System.arraycopy(tempShows, 0, SymbolData[i].maxShows, 0, ReelCount);
				for(j = ReelCount; j < newReelCount; j++)
					SymbolData[i].maxShows[j] = SymbolData[i].maxShows[ReelCount - 1];
			}
		}
		
		ReelCount = newReelCount;
		while (VisibleSymbols.size() < ReelCount)
			VisibleSymbols.add(MaxVisible);
		Reels = new ReelElement[ReelCount][];
		RemainingSpin = new float[ReelCount];
		Offsets = new float[ReelCount];
		StartSymbols = new int[ReelCount];
		SpinStates = new eSpinState[ReelCount];
		
		// Cells are only created once ReelHeight is known; otherwise SetReelHeight fills them
		// later.
		if(ReelHeight > 0)
		{
			for(i = 0; i < ReelCount; i++)
			{
				Reels[i] = new ReelElement[ReelHeight];
				for(j = 0; j < ReelHeight; j++)
					Reels[i][j] = new ReelElement();
			}
		}
		
		if(ReelCount > 0)
		{
			if(SpinType == eSpinType.SpinType_Vertical)
				SymbolWidth = (float)UpdatedBounds.GetWidth() / ReelCount;
			else
				SymbolHeight = (float)UpdatedBounds.GetHeight() / ReelCount;
		}
		
		// Fixed paylines depend on the reel count, so they are cleared and rebuilt through the
		// updater when one is set.
		if(UpdatePaylines != null)
		{
			ClearPaylines();
			UpdatePaylines.Process();
		}
	}
	
	/**
	 * Direction in which CheckValidPaylines matches a fixed line; BothWays runs both passes and
	 * keeps the best-paying run.
	 */
	public enum PaylineOrder {
		Payline_LeftToRight,
		Payline_RightToLeft,
		Payline_BothWays
	};
	

	/**
	 * Work lists for PlaceSymbol: symbols[i] is a symbol index and shows[i] how many more times it
	 * may be placed on the reel; only the first count entries are used.
	 */
	public static class ReelsetCandidates {
			int[] symbols;
			int[] shows;
			int count;
		
		ReelsetCandidates() {
			symbols = null;
			shows = null;
			count = 0;
		}
	};
	
	/**
	 * Sets amount of visible symbols for a specific reel. The value is stored on the reel set only.
	 * @param reelID - ID of reel
	 * @param visibleSymbols - Amount of symbols
	 */
	public void SetVisibleSymbols(int reelID, int visibleSymbols )	{
		// MaxVisible becomes the largest per-reel value, so lowering one reel below the others
		// leaves cell sizes unchanged; with rows 3, 4, 3 the height is the bounds height over 4.
		if ( reelID < ReelCount ){
			VisibleSymbols.set(reelID, visibleSymbols);
			MaxVisible = 0;
			for ( int i = 0; i < VisibleSymbols.size(); ++ i ) {
				MaxVisible = Math.max(MaxVisible, VisibleSymbols.get(i));
			}
			if (MaxVisible > 0){
				if ( SpinType == eSpinType.SpinType_Vertical ){
					SymbolHeight = (float)UpdatedBounds.GetHeight()/(float)MaxVisible;	
				} else {
					SymbolWidth = (float)UpdatedBounds.GetWidth()/(float)MaxVisible;	
				}
			}
			if ( UpdatePaylines != null){
				ClearPaylines();
				UpdatePaylines.Process();
			}
			// SafetyLimit only ever grows here.
			SafetyLimit = Math.max(SafetyLimit, visibleSymbols);
		}
	}
	/**
	 * Set Maximum (and default) amount of visible symbols for all reels. The value is stored on the reel set only.
	 * @param newVisibleSymbols
	 */
	public void SetVisibleSymbols( int newVisibleSymbols ) {
		// Sets every reel, including padding for reels not yet listed, and makes the value the new
		// MaxVisible.
		for ( int i = 0; i < VisibleSymbols.size(); ++i ) {
			VisibleSymbols.set(i, newVisibleSymbols);
		}
		while ( VisibleSymbols.size() < ReelCount ) 
			VisibleSymbols.add(newVisibleSymbols);
		
		if ( newVisibleSymbols > 0 ){
			if ( SpinType == eSpinType.SpinType_Vertical ){
				SymbolHeight = (float)UpdatedBounds.GetHeight()/(float)newVisibleSymbols;
			} else {
				SymbolWidth = (float)UpdatedBounds.GetWidth()/(float)newVisibleSymbols;
			}
		}
		if ( UpdatePaylines != null){
			ClearPaylines();
			UpdatePaylines.Process();
		}
		SafetyLimit = Math.max(SafetyLimit, newVisibleSymbols);
		MaxVisible = newVisibleSymbols;
	}
	
	public void SetSafetyLimit( int newSafetyLimit ) {
		SafetyLimit = newSafetyLimit;
	}
	
	/**
	 * Replaces every reel's cells with ReelHeight fresh elements, discarding contents;
	 * StartSymbols keep their values.
	 */
	public void SetReelHeight( int newReelHeight ) {
		if ( ReelHeight > 0 ) {
			for ( int i = 0; i < ReelCount; ++i ){
				for ( int j = 0; j < ReelHeight; ++j ){
					Reels[i][j].validPaylines = null;
				}
				Reels[i] = null;
			}
		}
		
		ReelHeight = newReelHeight;
		for ( int i = 0; i < ReelCount; ++i ) {
			Reels[i] = new ReelElement[ReelHeight];
			for ( int j = 0; j < ReelHeight; ++j ){
				Reels[i][j] = new ReelElement();
       		}
		}
	}
	
	/**
	 * Re-runs SetWindowSize so cell widths account for the new bend margin.
	 */
	public void SetMaxBend( float newMaxBend ) {
		MaxBend = newMaxBend;
		SetWindowSize(GetWindowWidth(),GetWindowHeight());
	}
	
	/**
	 * Derives MaxSymbolSize from a minimum over totalSymbols = MaxVisible*SymbolDetail slots.
	 * weightSum adds factor*multiplier for factors totalSymbols-2, -4, ... and multipliers 1, 2,
	 * 4, ...; step spreads the size left after each slot gets newMinSize. With 3 slots and 0.8:
	 * weightSum 1, step 0.6, MaxSymbolSize 1.4.
	 */
	public void SetMinSize( float newMinSize ){
		int totalSymbols = MaxVisible*SymbolDetail;
		MinSymbolSize = newMinSize;
		int symbols = totalSymbols;
		
		// Weighted sum of the size steps across the symbol slots
		int weightSum = 0;
		int factor = totalSymbols;
		int multiplier = 1; factor -= 2;
		do {
			weightSum += (factor * multiplier);
			multiplier *= 2;
			factor -= 2;
		} while ( factor > 0 );
		
		float step = (totalSymbols - (symbols*newMinSize))/weightSum;

		MaxSymbolSize = newMinSize;
		for ( int i = 1; i < multiplier; i *= 2 ) {
			MaxSymbolSize += step*i;
		}
	}
	
	/**
	 * Clamped to at least 1 because slice counts and segment sizes divide by it.
	 */
	public void SetSymbolDetail( int newDetail ) {
		SymbolDetail = Math.max(1,newDetail);
	}
	
	public void SetSymbolGraphic( int symbolID, CSETexture graphic, int patternWidth, int patternHeight ) {
		if ( symbolID < SymbolCount ){
			Symbols[symbolID].SetImage(graphic);
			Symbols[symbolID].SetPatternWidth(patternWidth);
			Symbols[symbolID].SetPatternHeight(patternHeight);
		}
	}
	
	public void SetSymbolMaxShows( int symbolID, int maxShows ) {
		if ( symbolID < SymbolCount ){
			for ( int i = 0; i < ReelCount; ++i ){
				SymbolData[symbolID].maxShows[i] = maxShows;
			}
		}
	}

	public void SetSymbolMaxShows( int symbolID, int reelID, int maxShows ) {
		if ( symbolID < SymbolCount && reelID < ReelCount){
			SymbolData[symbolID].maxShows[reelID] = maxShows;
		}	
	}
	
	/**
	 * Copies values to the first reels in order, stopping at ReelCount, at reelCount or at the end
	 * of values.
	 */
	public void SetSymbolMaxShowsOnReels(int symbolID, int reelCount, int... values ) {
		int i = 0;
		for ( int value : values ){
			if ( i < ReelCount && i < reelCount ){
				SymbolData[symbolID].maxShows[i] = value;
				i++;
			} else break;
		}
	}
	
	public void SetSpinSpeed( float newSpeed ) {
		SpinSpeed = newSpeed;
	}
	
	public void SetBouncebackSpeed( float newSpeed ) {
		BouncebackSpeed = newSpeed;
	}
	
	public void SetFallSpeed( float newSpeed ) {
		FallSpeed = newSpeed;
	}
	
	public void SetOnSymbolLand( SECore.CSEEvent newEvent ) {
		OnSymbolLand = newEvent;
	}
	
	public void SetOnReelSpinEnd( SECore.CSEReelEvent newOnReelSpinEnd ) {
		OnReelSpinEnd = newOnReelSpinEnd;
	}
	
	public void SetOnReelLand( SECore.CSEReelEvent newOnReelLand ) {
		OnReelLand = newOnReelLand;
	}
	
	public void SetOnSpinEnd( SECore.CSEEvent newOnSpinEnd ){
		OnSpinEnd = newOnSpinEnd;
	}
	
	public void SetOnSpinStart( SECore.CSEEvent newOnSpinEnd ){
		OnSpinStart = newOnSpinEnd;
	}
	
	/**
	 * The updater runs when reel count or visible rows change and each frame while PaylineCount is
	 * 0.
	 */
	public void SetPaylineUpdater( SECore.CSEEvent newPaylineUpdater ) {
		UpdatePaylines = newPaylineUpdater;
	}
	
	public float GetMaxBend() {
		return MaxBend;
	}

	public float GetMinSize() {
		return MinSymbolSize;
	}
	
	public int GetSymbolDetail( ){
		return SymbolDetail;
	}
	
	public float GetSpinSpeed() {
		return SpinSpeed;
	}
	
	public int GetReelCount() {
		return ReelCount;
	}
	
	public int GetReelHeight() {
		return ReelHeight;
	}
	
	public eSpinType GetSpinType() {
		return SpinType;
	}
	
	public int GetVisibleSymbols() {
		return MaxVisible;
	}
	
	public int GetVisibleSymbols( int reelID ) {
		return VisibleSymbols.get(reelID);
	}

	/**
	 * Rejects a symbol if the same ID already sits within SafetyLimit-1 cells on either side,
	 * wrapping around the reel; with SafetyLimit 3, cells symbolID±1 and ±2 are checked. Cells
	 * still at -1 never match a placed symbol.
	 */
	public boolean CanPlaceSymbol( int symbol, int reelID, int symbolID ) {
			for( int i=1; i<SafetyLimit; ++i ) {
				int checkID = (symbolID-i+ReelHeight)%ReelHeight;
				if ( symbol == Reels[reelID][checkID].SymbolID ){
					return false;
				}
				checkID = (symbolID+i)%ReelHeight;
				if ( symbol == Reels[reelID][checkID].SymbolID ){
					return false;
				}
			}
		return true;
	}
	
	/**
	 * Recursive backtracking fill of a reel from cell symbolID to the end. Eligible candidates are
	 * tried in random order, a large symbol fills its continuation cells as hidden, and if the
	 * rest cannot be filled the placement is undone and the next candidate tried. Returns true
	 * once the end of the reel is reached.
	 */
	private boolean PlaceSymbol( int reelID, int symbolID, ReelsetCandidates candidates ) {
			if ( symbolID < ReelHeight ) {
				int[] candidateIndices = new int[candidates.count];
				int count = 0;
				for ( int i = 0; i < candidates.count; ++i ) {
					// Eligible means quota left, fits before the end of the reel without wrapping,
					// and passes CanPlaceSymbol.
					if ( candidates.shows[i] != 0 )
						if ( (SymbolData[candidates.symbols[i]].Size + symbolID) <= ReelHeight )
							if ( CanPlaceSymbol(candidates.symbols[i],reelID, symbolID) ) {
								candidateIndices[count] = i;
								count += 1;
							}
				}
				
				if ( count == 0 ) {
					candidateIndices=null;
					return false;
				}
				
				int[] ordered=new int[count];
				int remaining = count;
						
				for (int i = 0; i < count; ++i ) {
					// Builds a random order by drawing an index among the remaining entries and
					// closing the gap, so each candidate is tried exactly once.
					int pick = (int)SECore.RANDOM(remaining);
					ordered[i] = candidateIndices[pick];
					for ( int j = pick+1; j < remaining; ++j ){
						candidateIndices[j-1] = candidateIndices[j];
					}
					remaining--;
				}
				candidateIndices=null;
				
				int prevSymbolID = symbolID;
				for ( int i = 0; i < count; ++i ) {
					Reels[reelID][symbolID].SymbolID = candidates.symbols[ordered[i]];
					Reels[reelID][symbolID].ShowIt = true;
					for ( int j = 0; j < SymbolData[candidates.symbols[ordered[i]]].Size-1; ++j ) {
						symbolID += 1;
						Reels[reelID][symbolID].SymbolID = candidates.symbols[ordered[i]];
						Reels[reelID][symbolID].ShowIt = false;
					}
					
					symbolID += 1;
					candidates.shows[ordered[i]] -= 1;
					
					if ( PlaceSymbol(reelID, symbolID, candidates) ) {
						// The origin cell's display state is reset only after the rest of the reel
						// has been filled; continuation cells keep their previous flags apart from
						// ShowIt.
						Reels[reelID][prevSymbolID].Animated = SymbolData[Reels[reelID][prevSymbolID].SymbolID].SpinAnimated;
						Reels[reelID][prevSymbolID].LoopAnimation = true;
						Reels[reelID][prevSymbolID].AnimationDirection = 1.0f;
						Reels[reelID][prevSymbolID].FullBright = true;
						Reels[reelID][prevSymbolID].Graphic = null;
						Reels[reelID][prevSymbolID].FrameID = 0.0f;
						Reels[reelID][prevSymbolID].Scale = 0.0f;
						Reels[reelID][prevSymbolID].TargetScale = 0.0f;
						Reels[reelID][prevSymbolID].ScaleSpeed = 0.0f;
						Reels[reelID][prevSymbolID].positionSpeed = 0.0f;
						Reels[reelID][prevSymbolID].positionU = 0.0f;
						Reels[reelID][prevSymbolID].PositionOffset = null;
						ordered = null;
						return true;
					}
							
						// Undo restores the quota and marks every cell of the symbol as -1 so
						// CanPlaceSymbol no longer sees it.
						candidates.shows[ordered[i]] += 1;
						symbolID = prevSymbolID;
						for ( int j = 0; j < SymbolData[candidates.symbols[ordered[i]]].Size; ++j ){
							Reels[reelID][symbolID+j].SymbolID = -1;
						}
				}
				ordered = null;
				return false;
			}
		// Past the last cell the fill is complete.
		return true;
	}
	
	/**
	 * Refills a whole reel from scratch using each symbol's maxShows for that reel as its quota
	 * and resets StartSymbols to 0; if PlaceSymbol finds no arrangement the cells are left at -1.
	 */
	public void RandomizeReel( int reelID ) {
		for ( int i = 0; i < ReelHeight; ++i ){
			Reels[reelID][i].validPaylinesCount = 0;
		}
		
		final ReelsetCandidates candidates = new ReelsetCandidates();
			candidates.count = 0;
			candidates.shows = new int[SymbolCount];
			candidates.symbols = new int[SymbolCount];
			for ( int i = 0; i < SymbolCount; ++i ) {
				// Symbols with no quota on this reel are left out of the candidates.
				if ( SymbolData[i].maxShows[reelID] > 0 ){
					candidates.symbols[candidates.count] = i;
					candidates.shows[candidates.count] = SymbolData[i].maxShows[reelID];
					candidates.count += 1;
				}
			}
		
		for ( int i = 0; i < ReelHeight; ++i ) {
			Reels[reelID][i].SymbolID = -1;
		}
		
		StartSymbols[reelID]=0;
		PlaceSymbol(reelID,0,candidates);

		candidates.shows = null;
		candidates.symbols = null;
		
		RebuildMorphedList();		
	}

	public void RandomizeReelBack( int reelID ) {
		RandomizeReelBack(reelID,0);
	}
	
	/**
	 * Refills the reel beyond the first startFrom rows while keeping those rows: the kept cells
	 * move to the start of the array, StartSymbols becomes the shift needed for a large symbol
	 * straddling the first row, kept symbols are charged against their quotas and PlaceSymbol
	 * fills the rest.
	 */
	public void RandomizeReelBack( int reelID, int startFrom ) {
		// 0 means keep exactly the visible rows.
		if ( startFrom == 0 ) startFrom = VisibleSymbols.get(reelID);

		for ( int i = VisibleSymbols.get(reelID); i < ReelHeight; ++i ) {
			int j = (ReelHeight+StartSymbols[reelID]+i)%ReelHeight;
			Reels[reelID][j].validPaylinesCount = 0;
		}

		int startPosition = startFrom;
		int validStartSymbol = 0;

		while ( !Reels[reelID][(ReelHeight+StartSymbols[reelID]+startPosition)%ReelHeight].ShowIt ) startPosition += 1;
		// The loop above extends the kept range past a large symbol crossing its end; this one
		// walks back from the first visible row to the origin of a straddling symbol, growing both
		// counters.
		while ( !Reels[reelID][(ReelHeight+StartSymbols[reelID]-validStartSymbol)%ReelHeight].ShowIt ) {
			startPosition += 1;
			validStartSymbol += 1;
		}

		StartSymbols[reelID] = (StartSymbols[reelID]+ReelHeight)%ReelHeight;

		// Kept cells are copied out first and then into positions 0 onward, because source and
		// target ranges may overlap; when StartSymbols is 0 nothing is moved.
		if ( StartSymbols[reelID] > 0 ){
			ReelElement[] viewedSymbols = new ReelElement[startPosition];
			for ( int i = 0; i < startPosition; ++i ) {
				
				viewedSymbols[i] = new ReelElement();
				viewedSymbols[i].copy(Reels[reelID][(ReelHeight+StartSymbols[reelID]+i-validStartSymbol)%ReelHeight]);
			}

			for ( int i = 0; i < startPosition; ++i ) {
				Reels[reelID][i].copy(viewedSymbols[i]);
				int id = (ReelHeight+StartSymbols[reelID]+i-validStartSymbol)%ReelHeight;

				// Source cells outside the new kept range drop their payline tags, because copy
				// shares the tag array with the moved cell.
				if ( id >= startPosition ) {
						Reels[reelID][id].validPaylines = null;
						Reels[reelID][id].validPaylinesCapacity = 0;
						Reels[reelID][id].validPaylinesCount = 0;
				}
			}
			
			viewedSymbols=null;
			StartSymbols[reelID] = validStartSymbol;
		}		

		final ReelsetCandidates candidates = new ReelsetCandidates();
		candidates.count = SymbolCount;
		candidates.shows = new int[SymbolCount];
		candidates.symbols = new int[SymbolCount];
		for ( int i = 0; i < SymbolCount; ++i ) {
			candidates.symbols[i] = i;
			candidates.shows[i] = SymbolData[i].maxShows[reelID];
		}

		for ( int i = 0; i < startPosition; ++i ) {
			final int usedSymbol = Reels[reelID][i].SymbolID;
			// Kept symbols use up their quota, never below 0.
			if ( Reels[reelID][i].ShowIt && candidates.shows[usedSymbol] > 0 ){
				candidates.shows[usedSymbol] -= 1;
			}
		}

		for ( int i = startPosition; i < ReelHeight; ++i ) {
			Reels[reelID][i].SymbolID = -1;
		}

		PlaceSymbol(reelID,startPosition,candidates);
		
		candidates.symbols=null;
		candidates.shows=null;
		
		RebuildMorphedList();
	}
	
	public void RandomizeReels() {
		for ( int i = 0; i < ReelCount; ++i ){
			RandomizeReel(i);
		}
	}

	public void RandomizeReelsBack(  ) {
		RandomizeReelsBack(0);
	}
	
	public void RandomizeReelsBack( int startFrom ) {
		for ( int i = 0; i < ReelCount; ++i ) {
			RandomizeReelBack(i,startFrom);
		}

	}
	
	public void ClearSymbolPayouts() {
		for ( int i = 0; i < SymbolCount; ++i ){
			SymbolData[i].Pays = 0.0f;
		}
	}
	
	/**
	 * With no fixed lines, CheckValidPaylines evaluates dynamic ways instead.
	 */
	public void ClearPaylines() {
		PaylineCapacity = 0;
		PaylineCount = 0;
		Paylines = null;
		PaylinesInfo = null;
	}
	
	/**
	 * Appends a fixed line of one 1-based cell number per reel; lines whose length differs from
	 * ReelCount are ignored. Storage grows by 8 at a time.
	 */
	public void AddPayline( PaylineOrder order, int reelCount, int... payline ) {
			if (reelCount != ReelCount)	return;
			
			if (PaylineCapacity == PaylineCount){
				if (PaylineCount > 0){
					PaylineCapacity += 8;
					int[][] tempPaylines = Paylines;
					
						Paylines = new int[PaylineCapacity][];
						System.arraycopy(tempPaylines, 0, Paylines, 0, PaylineCount);
						
					PaylineInfo[] tempInfo = PaylinesInfo;
						PaylinesInfo = new PaylineInfo[PaylineCapacity];
						System.arraycopy(tempInfo, 0, PaylinesInfo, 0, PaylineCount);

					tempInfo=null;
					tempPaylines=null;
				} else {
					PaylineCapacity += 8;
					Paylines = new int[PaylineCapacity][];
					PaylinesInfo = new PaylineInfo[PaylineCapacity];
				}
			}
			
			Paylines[PaylineCount] = new int[reelCount];
			// The values are copied, so the caller's array is not kept.
			System.arraycopy(payline, 0, Paylines[PaylineCount], 0, reelCount);
			
			PaylinesInfo[PaylineCount] = new PaylineInfo();
			PaylinesInfo[PaylineCount].Order = order;
			
			PaylineCount++;
		}
		
	/**
	 * Scores one dynamic way: it collects the distinct symbols along it with their counts, asks
	 * each symbol's callbacks for a payout, and if the best is non-zero records a PaylineInfo and
	 * tags every cell on the way with this encoded ID.
	 */
	public void CalculatePayout( int payline ) {

		final Vector<Integer> items = DecodePayline(payline);
		int p = 0;

		for ( int i = 0; i < items.size(); ++i ) {
				final int reelID = items.size() - i - 1;
					final ReelElement[] elements=Reels[reelID];
						final int reelHeight = ReelHeight;
						final int startOffset = StartSymbols[reelID] + reelHeight;
					// Each decoded row is relative to StartSymbols; adding ReelHeight keeps the
					// index non-negative.
					final int symbolOnReel = elements[(items.get(i) + startOffset) % ReelHeight].SymbolID;

				boolean exists = false;
				for ( int j = 0; j < p; ++j ) {
					// Equal symbols share one CurrentPayline entry whose Appearences counts them,
					// so A, W, A, B gives A:2, W:1, B:1.
					if ( CurrentPayline[j].SymbolID == symbolOnReel ) {
						exists = true;
						CurrentPayline[j].Appearences += 1;
						break;
					}
				}

				if ( !exists ) {
					CurrentPayline[p].SymbolID = symbolOnReel;
					CurrentPayline[p].Appearences = 1;
					p += 1;
				}
		}

		//select highest
		float maxpayout = 0.0f;
		for ( int i = 0; i < p; ++i )		{
			
			SECore.FloatPtr payline_payout = new SECore.FloatPtr(0.0f);
			SECore.FloatPtr feature_payout = new SECore.FloatPtr(0.0f);


			final int symbol = CurrentPayline[i].SymbolID;
			
			
			// Wildcards are scored by how many of them appeared; any other symbol is scored with
			// the full length of the way.
			if ( SymbolData[symbol].Wildcard ) {
				if ( SymbolData[symbol].paylineCallback != null ){
					SymbolData[symbol].paylineCallback.Process(CurrentPayline[i].Appearences, payline_payout);
				}
				if ( SymbolData[symbol].featureCallback != null ){
					SymbolData[symbol].featureCallback.Process(CurrentPayline[i].Appearences, feature_payout);
				}
			} else {
				if ( SymbolData[symbol].paylineCallback != null){
					SymbolData[symbol].paylineCallback.Process(items.size(), payline_payout);
				}
				if ( SymbolData[symbol].featureCallback != null ){
					SymbolData[symbol].featureCallback.Process(items.size(), feature_payout);
				}
			}

			// The payout kept is the largest from any symbol and either callback.
			maxpayout = Math.max(maxpayout, Math.max(payline_payout.value,feature_payout.value));
		}
			
		if ( maxpayout != 0.0f ) {
			final PaylineInfo info = new PaylineInfo(); 
				info.Active = true;
				info.Order = PaylineOrder.Payline_LeftToRight;
				info.PayAmount = maxpayout;
				info.Wildcards = 0;
				info.ID = payline;
			
				for ( int i = 0; i < items.size(); ++i ) {
					final int reelID = items.size()-i-1;
					final int reelHeight = ReelHeight;
					final int startOffset = StartSymbols[reelID] + reelHeight;
					final int sID = ( items.get(i) + startOffset ) % ReelHeight;

					if (SymbolData[Reels[reelID][sID].SymbolID].Wildcard) {
						info.Wildcards += 1;
					}

					// Cell tags hold the encoded way, not an index into dynamicPaylineInfo.
					AddValidPaylineToSymbol(reelID,sID,payline);
				}
			dynamicPaylineInfo.add(info);
		}
			
	}
	
	/**
	 * Appends one visible row as a digit in base MaxVisible+1, stored as row+1 so 0 can end
	 * decoding; with MaxVisible 3, rows 2 then 0 give (0*4+3)*4+1 = 13.
	 */
	public int ConstructPayline( int payline, int id )  {
		return (MaxVisible + 1) * payline + id + 1;
	}
	
	/**
	 * Reads digits from the lowest up, so the last reel added comes first; 13 with MaxVisible 3
	 * decodes to rows 0 then 2, and 0 decodes to an empty list.
	 */
	public Vector<Integer> DecodePayline( int payline ) {
		final Vector<Integer> items = new Vector<Integer>();
		
		while ( payline != 0 ) {
			items.add((payline % (MaxVisible+1)) - 1);
			payline /= MaxVisible + 1;
		}
		
		return items;
	}
	
	
	// Calculates payout with a given symbol (checks if there is something else and initiates a chain!) -
	// this function requires payline count to be set to 0!
	
	public void CheckElementPayout(int symbolID,
									 int symbolColl,
									 boolean isWildcard,
									 int paylineData)
	{
		// Builds every way from a start symbol. While the path so far is all wildcards it recurses
		// reel by reel through each non-scatter visible symbol; the first non-wildcard reached
		// switches to the iterative branch that follows that symbol.
		if(symbolColl >= ReelCount)
			return;
		
		
		if(isWildcard)
		{
			// If nothing on this reel can continue the way, the way is scored as it stands.
			boolean didItMatch = false;
			
			for(int i = 0; i < VisibleSymbols.get(symbolColl); i++)
			{
				int sID = (ReelHeight + StartSymbols[symbolColl] + i) % ReelHeight;
				
				int currentSymbol = Reels[symbolColl][sID].SymbolID;
				
				if(SymbolData[currentSymbol].Scatter)
					continue;
				
				// Payline continues.
				didItMatch = true;
				
				// On the last reel the extended way is scored directly instead of recursing.
				if(symbolColl + 1 < ReelCount)
				{
					CheckElementPayout(currentSymbol,
									   symbolColl + 1,
									   SymbolData[currentSymbol].Wildcard,
									   ConstructPayline(paylineData, i));
				}
				else
					CalculatePayout(ConstructPayline(paylineData, i));
			}
			
			// Terminate the payline here, store the payout.
			if(!didItMatch)
				CalculatePayout(paylineData);
		}
		else
		{
			// Breadth-first expansion: each reel multiplies the current ways by its matching rows,
			// the symbol itself or a wildcard, and the walk stops early when a reel has neither
			// according to appears and wilds.
			Vector<Integer> paylines = new Vector<Integer>();
			
			paylines.add(paylineData);
			
			for(int i = symbolColl; i < ReelCount; i++)
			{
				// appears is indexed reel*SymbolCount + symbol, so with 8 symbols, symbol 3 on
				// reel 2 is entry 19.
				if(appears[(i * SymbolCount) + symbolID] == 0 &&
					wilds[i] == 0)
					break;
				
				
				Vector<Integer> newpaylines = new Vector<Integer>();
				
				for(int j = 0; j < VisibleSymbols.get(i); j++)
				{
					int sID = (ReelHeight + StartSymbols[i] + j) % ReelHeight;
					
					int currentSymbol = Reels[i][sID].SymbolID;
					
					if(SymbolData[currentSymbol].Scatter)
						continue;
					
					// Current symbolID matches?
					if(currentSymbol == symbolID || SymbolData[currentSymbol].Wildcard)
					{
						// Yes, generate next payline ID's and branch them.
						for(int pl = 0; pl < paylines.size(); pl++)
						{
							newpaylines.add(ConstructPayline(paylines.get(pl), j));
						}
					}
				}
				
				// Swap containers.
				paylines = newpaylines;
			}
			
			// Calculate payout for every payline collected.
			for(int i = 0; i < paylines.size(); i++)
			{
				// Every collected way is scored; one start with two matching rows on each of three
				// later reels yields 8 ways.
				CalculatePayout(paylines.get(i));
			}
		}
	}
	
	
	// Checks all valid paylines in the window at current position.
	
	public void CheckValidPaylines()
	{
		// Clean up old data.
		for(int reel = 0; reel < ReelCount; reel++)
		{
			// Cell tags and scatter payouts from the previous evaluation are cleared so only the
			// current stop is reflected.
			for(int symbol = 0; symbol < ReelHeight; symbol++)
			{
				Reels[reel][symbol].validPaylinesCount = 0;
			}
		}
		
		for(int symbol = 0; symbol < SymbolCount; symbol++)
		{
			SymbolData[symbol].Pays = 0.0f;
		}
		
		if(PaylineCount == 0)
		{
			// The count arrays are allocated lazily; AddSymbol, RemoveSymbol and SetReelCount drop
			// them when their size would change.
			if(appears == null)
				appears = new int[ReelCount * SymbolCount];
			
			if(wilds == null)
				wilds = new int[ReelCount];
			
			dynamicPaylineInfo.clear();
			
			for(int reel = 0; reel < ReelCount; reel++)
			{
				int wildsOnLine = 0;
				
				for(int i = 0; i < SymbolCount; i++)
				{
					// Counts are rebuilt per reel from the visible rows, skipping scatters; wilds
					// counts the wildcards for CheckElementPayout's early stop.
					appears[(reel * SymbolCount) + i] = 0;
				}
				
				for(int pos = 0; pos < VisibleSymbols.get(reel); pos++)
				{
					int sID = (ReelHeight + StartSymbols[reel] + pos) % ReelHeight;
					
					int currentSymbol = Reels[reel][sID].SymbolID;
					
					if(SymbolData[currentSymbol].Scatter)
						continue;
					
					if(SymbolData[currentSymbol].Wildcard)
						wildsOnLine++;
					
					appears[(reel * SymbolCount) + currentSymbol]++;
				}
				
				wilds[reel] = wildsOnLine;
			}
			
			// Every non-scatter symbol on the first reel's visible rows starts a way from reel 1.
			for(int pos = 0; pos < VisibleSymbols.get(0); pos++)
			{
				int sID = (ReelHeight + StartSymbols[0] + pos) % ReelHeight;
				
				int currentSymbol = Reels[0][sID].SymbolID;
				
				if(SymbolData[currentSymbol].Scatter)
					continue;
				
				CheckElementPayout(currentSymbol,
									1,
									SymbolData[currentSymbol].Wildcard,
									ConstructPayline(0, pos));
			}
		}
		
		// Each fixed line is matched left to right and/or right to left into CurrentPayline
		// elements, the best-paying element is chosen, and the cells it covers are tagged with the
		// line index.
		for(int i = 0; i < PaylineCount; i++)
		{
			// Clean up old payline data.
			PaylinesInfo[i].PayAmount = 0.0f;
			PaylinesInfo[i].Wildcards = 0;
			
			int paylineElements = 0;
			int startPaylineElements = 0;
			
			// Left to right first.
			if(PaylinesInfo[i].Order ==
					PaylineOrder.Payline_LeftToRight ||
						PaylinesInfo[i].Order ==
							PaylineOrder.Payline_BothWays)
				for(int sColl = 0; sColl < ReelCount; sColl++)
				{
					// The entry's own value decides which reel is read, independent of the column
					// being walked.
					int pcol = (Paylines[i][sColl] - 1) % ReelCount;
					
					// Obtain symbol index for the current payline position.						
					int sLine = (VisibleSymbols.get(pcol) -
								(((Paylines[i][sColl] - 1) / ReelCount) + 1));
					
					// Wrap to an index on the reel.
					int sID = (ReelHeight + StartSymbols[pcol] + sLine) % ReelHeight;
					
					// An empty cell or a scatter ends the run in this direction.
					int currentSymbol = Reels[pcol][sID].SymbolID;
					
					// Does it end here for some reason?
					if(currentSymbol >= SymbolCount || SymbolData[currentSymbol].Scatter)
						break;
					else
					{
						// Otherwise add to the chain - check if it fits first though!
						if(paylineElements > startPaylineElements)
						{
							// Regular symbols.
							if(currentSymbol == CurrentPayline[paylineElements - 1].SymbolID)
							{
								// Yes, it matches! Increase the counter.
								CurrentPayline[paylineElements - 1].Appearences++;
								// Position records the last column reached, which later bounds the
								// tagging pass.
								CurrentPayline[paylineElements - 1].Position = sColl;
							}
							else
							{
								// Is the previous one a wildcard?
								if(SymbolData[CurrentPayline[paylineElements - 1].SymbolID].Wildcard)
								{
									// Yes, start a new element with this symbol.
									CurrentPayline[paylineElements].SymbolID = currentSymbol;
									
									// Increase appearance counter.
									CurrentPayline[paylineElements].Appearences =
											CurrentPayline[paylineElements - 1].Appearences + 1;
									
									// Set directions.
									CurrentPayline[paylineElements].Order = PaylineOrder.Payline_LeftToRight;
									
									// Set position on the line.
									CurrentPayline[paylineElements].Position = sColl;
									
									// Eventually, increase the element counter.
									paylineElements++;
								}
								else
								{
									// A wildcard after a regular symbol extends that symbol's run,
									// so A, W counts A twice. A regular symbol after a wildcard
									// run starts a new element inheriting the count plus one, so
									// W, W, A gives W:2 and A:3.
									if(SymbolData[currentSymbol].Wildcard)
									{
										CurrentPayline[paylineElements - 1].Appearences++;
										
										// Set position on the line.
										CurrentPayline[paylineElements - 1].Position = sColl;
									}
									else
										// No, it breaks the flow - stop here.
										break;
								}
							}
						}
						else
						{
							// First one - set the symbol ID.
							CurrentPayline[paylineElements].SymbolID = currentSymbol;
							
							// This one is the first time we encountered it, set the appearance
							// counter to 1.
							CurrentPayline[paylineElements].Appearences = 1;
							
							// Set the processing order to Left->right.
							CurrentPayline[paylineElements].Order = PaylineOrder.Payline_LeftToRight;
							
							// Set position on the line.
							CurrentPayline[paylineElements].Position = sColl;
							
							// One symbol added - increase counter.
							paylineElements++;						
						}
					}
				}
			
			// The right-to-left pass appends after the left-to-right elements and chains only with
			// its own elements, since it compares against startPaylineElements.
			startPaylineElements = paylineElements;
			
			// Then right to left processing.
			if(PaylinesInfo[i].Order ==
					PaylineOrder.Payline_RightToLeft ||
					PaylinesInfo[i].Order ==
					PaylineOrder.Payline_BothWays)
				for(int sColl = (ReelCount - 1); sColl >= 0; sColl--)
				{
					int pcol = ((Paylines[i][sColl] - 1) % ReelCount);
					
					// Obtain symbol index for the current payline position.
					int sLine = (VisibleSymbols.get(pcol) -
							(((Paylines[i][sColl] - 1) / ReelCount) + 1));
					
					// Wrap to an index on the reel.
					int sID = (ReelHeight + StartSymbols[pcol] + sLine) % ReelHeight;
					
					int currentSymbol = Reels[pcol][sID].SymbolID;
					
					// Does it end here for some reason?
					if(currentSymbol >= SymbolCount || SymbolData[currentSymbol].Scatter)
						break;
					else
					{
						// Otherwise add to the chain - check if it fits first though!
						if(paylineElements > startPaylineElements)
						{
							// Regular symbols.
							if(currentSymbol == CurrentPayline[paylineElements - 1].SymbolID)
							{
								// Yes, it matches! Increase the counter.
								CurrentPayline[paylineElements - 1].Appearences++;
								CurrentPayline[paylineElements - 1].Position = sColl;
							}
							else
							{
								// Is the previous one a wildcard?
								if(SymbolData[CurrentPayline[paylineElements - 1].SymbolID].Wildcard)
								{
									// Yes, start a new element with this symbol.
									CurrentPayline[paylineElements].SymbolID = currentSymbol;
									
									// Increase appearance counter.
									CurrentPayline[paylineElements].Appearences =
											CurrentPayline[paylineElements - 1].Appearences + 1;
									
									// Set directions.
									CurrentPayline[paylineElements].Order = PaylineOrder.Payline_RightToLeft;
									
									// Set position on the line.
									CurrentPayline[paylineElements].Position = sColl;
									
									// Eventually, increase the element counter.
									paylineElements++;
								}
								else
								{
									if(SymbolData[currentSymbol].Wildcard)
									{
										CurrentPayline[paylineElements - 1].Appearences++;
										
										// Set position on the line.
										CurrentPayline[paylineElements - 1].Position = sColl;
									}
									else
										// No, it breaks the flow - stop here.
										break;
								}
							}
						}
						else
						{
							// First one - set the symbol ID.
							CurrentPayline[paylineElements].SymbolID = currentSymbol;
							
							// This one is the first time we encountered it, set the appearance
							// counter to 1.
							CurrentPayline[paylineElements].Appearences = 1;
							
							// Set the processing order to right->Left.
							CurrentPayline[paylineElements].Order = PaylineOrder.Payline_RightToLeft;
							
							// Set position on the line.
							CurrentPayline[paylineElements].Position = sColl;
							
							// One symbol added - increase counter.
							paylineElements++;						
						}
					}
				}
			
			// Each element is offered to both callbacks with its run length; a result counts only
			// if the callback returns true and it beats the best so far, so ties keep the earlier
			// element.
			if(paylineElements != 0)
			{
				int bestMultiIndex = -1;
				
				for(int pl = 0; pl < paylineElements; pl++)
				{
					int symbolID = CurrentPayline[pl].SymbolID;
					
					// Calculate payline value.
					if(SymbolData[symbolID].paylineCallback != null)
					{
						// payAmount is a shared holder reused as the callbacks' output.
						payAmount.value = 0.0f;
						
						if(SymbolData[symbolID].paylineCallback.Process(
							CurrentPayline[pl].Appearences,
							payAmount) &&
								payAmount.value > PaylinesInfo[i].PayAmount)
						{
							PaylinesInfo[i].PayAmount = payAmount.value;
							bestMultiIndex = pl;
						}
					}
					
					// Next, try the feature callback.
					if(SymbolData[symbolID].featureCallback != null)
					{
						payAmount.value = 0.0f;
						
						if(SymbolData[symbolID].featureCallback.Process(
							CurrentPayline[pl].Appearences,
							payAmount) &&
								payAmount.value > PaylinesInfo[i].PayAmount)
						{
							PaylinesInfo[i].PayAmount = payAmount.value;
							bestMultiIndex = pl;
						}
					}
				}
				
				// The winning element's direction and Position decide which cells are tagged: from
				// the line's start to Position, or from its end back to Position, stopping at a
				// cell that is neither the symbol nor a wildcard.
				if(bestMultiIndex != -1)
				{
					// Multiplier found, validate the payline.
					PaylinesInfo[i].Active = true;
					
					// Go through all symbols until we hit position of the pattern that was found
					// or a different symbol.
					if(CurrentPayline[bestMultiIndex].Order == PaylineOrder.Payline_LeftToRight)
					{
						int symbolID = CurrentPayline[bestMultiIndex].SymbolID;
						
						for(int sColl = 0; sColl <= CurrentPayline[bestMultiIndex].Position; sColl++)
						{
							int pcol = (Paylines[i][sColl] - 1) % ReelCount;
							
							// Obtain symbol index for the current payline position.
							int sLine = (VisibleSymbols.get(pcol) -
									(((Paylines[i][sColl] - 1) / ReelCount) + 1));
							
							// Wrap to an index on the reel.
							int sID = (ReelHeight + StartSymbols[pcol] + sLine) % ReelHeight;
							
							int currentSymbol = Reels[pcol][sID].SymbolID;
							
							if(currentSymbol != symbolID &&
								!SymbolData[currentSymbol].Wildcard)
								break;
							else if(SymbolData[currentSymbol].Wildcard)
								PaylinesInfo[i].Wildcards++;
							
							AddValidPaylineToSymbol(pcol, sID, i);
						}
					}
					else
					{
						int symbolID = CurrentPayline[bestMultiIndex].SymbolID;
						
						for(int sColl = (ReelCount - 1); sColl >= CurrentPayline[bestMultiIndex].Position; sColl--)
						{
							int pcol = ((Paylines[i][sColl] - 1) % ReelCount);
							
							// Obtain symbol index for the current payline position.
							int sLine = (VisibleSymbols.get(pcol) -
									(((Paylines[i][sColl] - 1) / ReelCount) + 1));
							
							// Wrap to an index on the reel.
							int sID = (ReelHeight + StartSymbols[pcol] + sLine) % ReelHeight;
							
							int currentSymbol = Reels[pcol][sID].SymbolID;
							
							if(currentSymbol != symbolID &&
								!SymbolData[currentSymbol].Wildcard)
								break;
							else if(SymbolData[currentSymbol].Wildcard)
								PaylinesInfo[i].Wildcards++;
							
							AddValidPaylineToSymbol(pcol, sID, i);
						}
					}
				}
			}
		}
		
		// Calculate scatter symbols payout, if any.
		int paylineElements = 0;
		
		// Scatters are counted anywhere in the visible area regardless of lines, reusing
		// CurrentPayline as a symbol and count list.
		for(int i = 0; i < ReelCount; i++)
		{
			int busy = (StartSymbols[i] + ReelHeight) % ReelHeight;
			
			for(int j = 0; j < VisibleSymbols.get(i); j++)
			{
				int symbolID = Reels[i][busy].SymbolID;
				
				// We've got a scatter symbol, increase the appearance counter.
				if(SymbolData[symbolID].Scatter)
				{
					// Go through all symbols collected so far and see if there's a match,
					// increase its appearances eventually.
					boolean symbolExists = false;
					
					for(int k = 0; k < paylineElements; k++)
					{
						if(symbolID == CurrentPayline[k].SymbolID)
						{
							// Yes, we've got a repeated symbol, increase appearance count.
							CurrentPayline[k].Appearences++;
							
							symbolExists = true;
							break;
						}
					}
					
					if(!symbolExists)
					{
						// No repetitions for this symbol, add it to the list.
						CurrentPayline[paylineElements].Appearences = 1;
						CurrentPayline[paylineElements].SymbolID = symbolID;
						paylineElements++;
					}
				}
				
				busy++;
				
				// Modulo the busy counter to prevent buffer overrun.
				busy %= ReelHeight;
			}
		}
		
		// Go through the collected scatter symbols data and calculate payout,
		// if any.
		for(int pl = 0; pl < paylineElements; pl++)
		{
			int symbolID = CurrentPayline[pl].SymbolID;
			
			// Reset payout to 0.
			SymbolData[symbolID].Pays = 0.0f;
			
			// Calculate payline value.
			if(SymbolData[symbolID].paylineCallback != null ||
					SymbolData[symbolID].featureCallback != null)
			{
				// Both callbacks write into the same holder, and the feature callback runs second.
				payAmount.value = 0.0f;
				
				boolean shouldAnimate = false;
						
						if(SymbolData[symbolID].paylineCallback != null)
						{
							if(SymbolData[symbolID].paylineCallback.Process(
									CurrentPayline[pl].Appearences,
									payAmount) || shouldAnimate)
								shouldAnimate = true;
						}
						
						if(SymbolData[symbolID].featureCallback != null)
						{
							if(SymbolData[symbolID].featureCallback.Process(
								CurrentPayline[pl].Appearences,
								payAmount) || shouldAnimate)
								shouldAnimate = true;
						}
						
						
						// If any of the callbacks said that this combination should be animated,
						// do it.
						if(shouldAnimate)
						{
							// A scatter counts as paying if either callback returned true; its
							// visible cells are then set to animate forward.
							SymbolData[symbolID].Pays = payAmount.value;
							
							// Go through the reels again and animate all symbols with
							// the ID found.
							for(int i = 0; i < ReelCount; i++)
							{
								// Initialize the starting element for this reel.
								int busy = (StartSymbols[i]+ ReelHeight) % ReelHeight;
								
								for(int j = 0; j < VisibleSymbols.get(i); j++)
								{
									if(Reels[i][busy].SymbolID == symbolID)
									{
										Reels[i][busy].Animated = true;
										Reels[i][busy].AnimationDirection = 1.0f;
									}
									
									busy++;
									
									// Modulo the busy counter to prevent buffer overrun.
									busy %= ReelHeight;
								}
							}
						}
					}
		}
	}
	
	// Adds valid payline index to specified symbol on reel set.
	
	private void AddValidPaylineToSymbol(int symbolColl,
										 int symbolRow,
										 int paylineID)
	{
		// Appends a line ID to the cell's tag array, growing it by 4 when full; duplicates are not
		// filtered.
		if(Reels[symbolColl][symbolRow].validPaylinesCount ==
				Reels[symbolColl][symbolRow].validPaylinesCapacity)
		{
			// Grow the validPaylines array.
			if(Reels[symbolColl][symbolRow].validPaylinesCapacity == 0)
			{
				Reels[symbolColl][symbolRow].validPaylinesCapacity = 4;
				Reels[symbolColl][symbolRow].validPaylines = new int[4];
			}
			else
			{
				int[] prevList = Reels[symbolColl][symbolRow].validPaylines;
				
				Reels[symbolColl][symbolRow].validPaylinesCapacity += 4;
				Reels[symbolColl][symbolRow].validPaylines = new int[Reels[symbolColl][symbolRow].validPaylinesCapacity];
				
				System.arraycopy(  prevList
								 , 0
								 , Reels[symbolColl][symbolRow].validPaylines
								 , 0
								 , Reels[symbolColl][symbolRow].validPaylinesCount);
			}
		}
		
		Reels[symbolColl][symbolRow].validPaylines[Reels[symbolColl][symbolRow].validPaylinesCount] = paylineID;
		
		Reels[symbolColl][symbolRow].validPaylinesCount++;
	}
	
	// Returns information about a given payline, or null if it is out of range.
	
	public PaylineInfo GetPaylineInfo(int index)
	{
		// Returns a fresh copy holding only Active, PayAmount and Wildcards; ID and Order stay at
		// their defaults, and dynamic lines are read when no fixed lines exist.
		PaylineInfo result = null;
		
		if(PaylineCount == 0)
		{
			if(index < dynamicPaylineInfo.size())
			{
				result = new PaylineInfo();
				
				result.Active = dynamicPaylineInfo.get(index).Active;
				result.PayAmount = dynamicPaylineInfo.get(index).PayAmount;
				result.Wildcards = dynamicPaylineInfo.get(index).Wildcards;
			}
		}
		else if(index < PaylineCount)
		{
			result = new PaylineInfo();
			
			result.Active = PaylinesInfo[index].Active;
			result.PayAmount = PaylinesInfo[index].PayAmount;
			result.Wildcards = PaylinesInfo[index].Wildcards;
		}
		
		return result;
	}
	
	
	// Returns payout amount for a given symbol (if animated, or 0).
	
	public float GetSymbolPayInfo(int symbolID)
	{		
		// Pays holds the scatter payout from the last evaluation, reset at the start of each one.
		if(symbolID < SymbolCount)
			return SymbolData[symbolID].Pays;
		
		return 0.0f;
	}
	
	// Sets payline to be highlighted.
	
	public void HighlightPayline(int index)
	{
		// Works on fixed lines only: clears highlight, animation and frame on every cell, then
		// lights the origin cell under each line entry.
		if(index >= PaylineCount)
			return;
		
		// Reset highlighting and animation on all symbols.
		for(int i = 0; i < ReelCount; i++)
		{
			for(int j = 0; j < ReelHeight; j++)
			{
				Reels[i][j].FullBright = false;
				Reels[i][j].Animated = false;
				Reels[i][j].FrameID = 0.0f;
			}
		}
		
		for(int i = 0; i < ReelCount; i++)
		{
			int pcol = (Paylines[index][i] - 1) % ReelCount;
			
			// Obtain symbol index for the current payline position.							
			int sLine = (VisibleSymbols.get(pcol) -
					(((Paylines[index][i] - 1) / ReelCount) + 1));
			
			// Wrap to an index on the reel.
			int sID = (ReelHeight + StartSymbols[pcol] + sLine) % ReelHeight;
			
			// Step back to the nearest shown symbol.
			while(!Reels[pcol][sID].ShowIt)
				sID = (ReelHeight + sID - 1) %  ReelHeight;
			
			// Full brightness.
			Reels[pcol][sID].FullBright = true;
		}
	}
	
	// Stops payline animation.
	
	public void StopPaylineAnimation(int index)
	{
		// Turns off animation and highlight for a line's cells: every decoded cell for a dynamic
		// way, and only cells tagged with this line index for a fixed line.
		if(PaylineCount == 0)
		{
			if(index >= dynamicPaylineInfo.size())
				return;
		}
		else if(index >= PaylineCount)
			return;
		
		if(PaylineCount == 0)
		{
			Vector<Integer> payline = DecodePayline(dynamicPaylineInfo.get(index).ID);
			
			for(int i = 0; i < payline.size(); i++)
			{
				int pcol = payline.size() - i - 1;
				
				// Obtain symbol index for the current payline position.							
				int sLine = payline.get(i);
				
				// Wrap to an index on the reel.
				int sID = (ReelHeight + StartSymbols[pcol] + sLine) % ReelHeight;
				
				// Step back to the nearest shown symbol.
				while(!Reels[pcol][sID].ShowIt)
					sID = (ReelHeight + sID - 1) %  ReelHeight;
				
				Reels[pcol][sID].Animated = false;
				Reels[pcol][sID].FullBright = false;
				Reels[pcol][sID].AnimationDirection = 1.0f;
				Reels[pcol][sID].FrameID = 0.0f;
			}
			
			return;
		}
		
		for(int i = 0; i < ReelCount; i++)
		{
			int pcol = (Paylines[index][i] - 1) % ReelCount;
			
			// Obtain symbol index for the current payline position.							
			int sLine = (VisibleSymbols.get(pcol) -
					(((Paylines[index][i] - 1) / ReelCount) + 1));
			
			// Wrap to an index on the reel.
			int sID = (ReelHeight + StartSymbols[pcol] + sLine) % ReelHeight;
			
			for(int j = 0; j < Reels[pcol][sID].validPaylinesCount; j++)
			{
				if(Reels[pcol][sID].validPaylines[j] == index)
				{
					// Step back to the nearest shown symbol.
					while(!Reels[pcol][sID].ShowIt)
						sID = (ReelHeight + sID - 1) %  ReelHeight;
					
					Reels[pcol][sID].Animated = false;
					Reels[pcol][sID].FullBright = false;
					Reels[pcol][sID].AnimationDirection = 1.0f;
					Reels[pcol][sID].FrameID = 0.0f;
					
					break;
				}
			}
		}
	}
	
	// Sets payline to be animated.
	
	public void AnimatePayline(int index)
	{
		// Dims every cell and stops animation on visible non-scatter cells, then animates and
		// lights the cells of the requested line, restarting them at frame 0.
		if(PaylineCount == 0)
		{
			if(index >= dynamicPaylineInfo.size())
				return;
		}
		else if(index >= PaylineCount)
			return;
		
		for(int i = 0; i < ReelCount; i++)
		{
			for(int j = 0; j < ReelHeight; j++)
			{
				Reels[i][j].FullBright = false;
			}
		}
		
		for(int i = 0; i < ReelCount; i++)
		{
			int busy = (StartSymbols[i] + ReelHeight) % ReelHeight;
			
			for(int j = 0; j < VisibleSymbols.get(i); j++)
			{
				// Scatters keep their animation state, and those already animating stay lit.
				if(SymbolData[Reels[i][busy].SymbolID].Scatter == false)
					Reels[i][busy].Animated = false;
				else
				{
					if(Reels[i][busy].Animated)
						Reels[i][busy].FullBright = true;
				}
				
				busy++;
				
				// Modulo the busy counter to prevent buffer overrun.
				busy %= ReelHeight;
			}
		}
		
		if(PaylineCount == 0)
		{
			Vector<Integer> payline = DecodePayline(dynamicPaylineInfo.get(index).ID);
			
			for(int i = 0; i < payline.size(); i++)
			{
				int pcol = payline.size() - i - 1;
				
				// Obtain symbol index for the current payline position.							
				int sLine = payline.get(i);
				
				// Wrap to an index on the reel.
				int sID = (ReelHeight + StartSymbols[pcol] + sLine) % ReelHeight;
				
				// Step back to the nearest shown symbol.
				while(!Reels[pcol][sID].ShowIt)
					sID = (ReelHeight + sID - 1) %  ReelHeight;
				
				Reels[pcol][sID].Animated = true;
				Reels[pcol][sID].FullBright = true;
				Reels[pcol][sID].AnimationDirection = 1.0f;
				Reels[pcol][sID].FrameID = 0.0f;
			}
			
			return;
		}
		
		for(int i = 0; i < ReelCount; i++)
		{
			int pcol = (Paylines[index][i] - 1) % ReelCount;
			
			// Obtain symbol index for the current payline position.							
			int sLine = (VisibleSymbols.get(pcol) -
					(((Paylines[index][i] - 1) / ReelCount) + 1));
			
			// Wrap to an index on the reel.
			int sID = (ReelHeight + StartSymbols[pcol] + sLine) % ReelHeight;
			
			for(int j = 0; j < Reels[pcol][sID].validPaylinesCount; j++)
			{
				if(Reels[pcol][sID].validPaylines[j] == index)
				{
					// Step back to the nearest shown symbol.
					while(!Reels[pcol][sID].ShowIt)
						sID = (ReelHeight + sID - 1) %  ReelHeight;
					
					Reels[pcol][sID].Animated = true;
					Reels[pcol][sID].FullBright = true;
					Reels[pcol][sID].AnimationDirection = 1.0f;
					Reels[pcol][sID].FrameID = 0.0f;
					
					break;
				}
			}
		}
	}
	
	// Returns payline count that can be seen on the window at this time.
	
	public int GetPaylineCount()
	{
		// Without fixed lines the count is the product of visible rows, the number of possible
		// ways; 3 rows on 5 reels gives 243.
		int result;
		
		if(PaylineCount != 0)
			result = PaylineCount;
		else
		{
			result = 1;
			
			for(int i = 0; i < ReelCount; i++)
			{
				result *= VisibleSymbols.get(i);
			}
		}
		
		return result;
	}
	
	public SECore.CSESymbolEvent GetSymbolCallback(int symbolID) // returns symbol payline callback
	{
		return (symbolID < SymbolCount) ? SymbolData[symbolID].paylineCallback : null;
	}
	
	public SECore.CSESymbolEvent GetFeatureCallback(int symbolID) // returns symbol feature callback
	{
		return (symbolID < SymbolCount) ? SymbolData[symbolID].featureCallback : null;
	}
	
	public CSEAnimation GetSymbolAnimation(int symbolID) // returns symbol animation sprite
	{
		return (symbolID < SymbolCount) ? Symbols[symbolID] : null;
	}
	
	public CSEAnimation GetReelItemImage(int reelID, int symbolID) // returns either symbol or specific image at reel position
	{
		// Maps a visible row to its raw cell and returns the cell's custom graphic if it has one,
		// otherwise the symbol's animation.
		return (reelID < ReelCount && symbolID < ReelHeight) ? ((Reels[reelID][(ReelHeight + StartSymbols[reelID] + symbolID) % ReelHeight].Graphic != null) ? (Reels[reelID][(ReelHeight + StartSymbols[reelID] + symbolID) % ReelHeight].Graphic) : (Symbols[Reels[reelID][(ReelHeight + StartSymbols[reelID] + symbolID) % ReelHeight].SymbolID])) : null;
	}
	
	public int GetSymbolCount() // get total number of available symbols
	{
		return SymbolCount;
	}
	
	public void SetReelSeparator(CSETexture // set texture for the reel separator
			image)
	{
		ReelSeparator.SetImage(image);
	}
	public void SetReelMask(CSETexture maskImage) // set texture for the slot machine mask
	{
		ReelMask.SetImage(maskImage);
	}
	/**
	 * The size is trimmed from each side of every cell and used as the edge inset and horizontal
	 * strip half-thickness.
	 */
	public void SetReelSeparatorSize(float size) // set reel separator size
	{
		SeparatorSize = size;
	}
	
	public void SetFlasher(CSETexture image, float gfx_x, float gfx_y, float gfx_w, float gfx_h) // image overlayed on highlighted symbols
	{
		Flasher.SetImage(image);
		Flasher.SetUsedArea((int) gfx_x, (int) gfx_y, (int) gfx_w, (int) gfx_h);
	}
	
	public void SetSymbolBackground(CSETexture background) // add a background texture for the slot
	{
		SetSymbolBackground(background, 0, 0, 0, 0);
	}
	
	public void SetSymbolBackground(CSETexture background, float gfx_x, float gfx_y, float gfx_w, float gfx_h) // texture for symbol background
	{
		SymbolBackground.SetImage(background);
		SymbolBackground.SetUsedArea((int) gfx_x, (int) gfx_y, (int) gfx_w, (int) gfx_h);
	}
	
	/**
	 * Creates, updates or clears the background of one reel; a null texture for a reel that has
	 * one stores null, which PaintSymbolBackgrounds treats like no entry.
	 */
	public void SetReelBackground(int reelID, CSETexture background, float gfx_x, float gfx_y, float gfx_w, float gfx_h) // background for each reel
	{
		if (null != ReelBackground.get(new Integer(reelID)))
		{
			CSEAnimation anim = ReelBackground.get(new Integer(reelID)); // existing element
			if (null != background)
			{
				anim.SetImage(background); // replace with image
				anim.SetUsedArea((int) gfx_x, (int) gfx_y, (int) gfx_w, (int) gfx_h); // update source area
			}
			else // erase existing image
			{
				ReelBackground.put(new Integer(reelID), null);
			}
		}
		else if (null != background)
		{
			CSEAnimation anim = new CSEAnimation();
			anim.SetImage(background);
			anim.SetUsedArea((int) gfx_x, (int) gfx_y, (int) gfx_w, (int) gfx_h);
			ReelBackground.put(new Integer(reelID), anim); // add new element
		}
	}
	
	public void SetStretchBackground(boolean stretch) // stretch the background
	{
		StretchBackground = stretch;
	}
	
	public void SetReelEdge(CSETexture image) // edge for each reel
	{
		SetReelEdge(image, 0, 0, 0, 0);
	}
	
	public void SetReelEdge(CSETexture image, float gfx_x, float gfx_y, float gfx_w, float gfx_h) // edge for each reel
	{
		ReelEdge.SetImage(image);
		ReelEdge.SetUsedArea((int) gfx_x, (int) gfx_y, (int) gfx_w, (int) gfx_h);
	}
	
	/**
	 * Returns -1 for out-of-range coordinates; the row is relative to StartSymbols.
	 */
	public int GetSymbolID(int reelID, int symbolPosition) // returns a reel element's symbol
	{
		return (reelID < ReelCount && reelID >= 0 && symbolPosition < ReelHeight && symbolPosition >= 0) ? (Reels[reelID][(ReelHeight + StartSymbols[reelID] + symbolPosition) % ReelHeight].SymbolID) : -1;
	}
	
	/**
	 * Also false for hidden continuation cells of large symbols.
	 */
	public boolean ValidSymbol(int reelID, int symbolPosition) // returns if an item occupies a reel position
	{
		return (reelID < ReelCount && symbolPosition < ReelHeight) ? Reels[reelID][(ReelHeight + StartSymbols[reelID] + symbolPosition) % ReelHeight].ShowIt : false;
	}
	
	public int GetSymbolSize(int reelID, int symbolPosition) // returns size of occupant
	{
		return (reelID < ReelCount && symbolPosition < ReelHeight) ? (SymbolData[Reels[reelID][(ReelHeight + StartSymbols[reelID] + symbolPosition) % ReelHeight].SymbolID].Size) : 0;
	}
	
	/**
	 * Undoes the bend for the given point, converts it to a column and a row counted up from the
	 * bottom edge, writes both into position and returns the symbol ID there.
	 */
	public int GetSymbolAtXY(int x, int y, TPoint position) // returns which symbol is at screen coordinates
	{
		UpdateBounds();
		if (SpinType == eSpinType.SpinType_Vertical) // remap coordinates when vertically spinning
		{
			float w = (float) UpdatedBounds.GetWidth();
			float center = (float) (UpdatedBounds.x1 + w / 2);
			float u = ((float) UpdatedBounds.y2 - y) / UpdatedBounds.GetHeight();
			float invU = (float) (1 - u);
			float bend = (float) (MaxBend * 8 * u * invU);
			// Solves x' = x - (c - x)*bend/w for x, which gives (x'*w + bend*c) / (w + bend).
			x = (int) ((x * w + bend * center) / (w + bend)); // adjust screen position to account for bending effect
		}
		else
		{
			float h = (float) UpdatedBounds.GetHeight();
			float center = (float) (UpdatedBounds.y1 + h / 2);
			float u = ((float) UpdatedBounds.x2 - x) / UpdatedBounds.GetWidth();
			float invU = (float) (1 - u);
			float bend = (float) (MaxBend * 8 * u * invU);
			y = (int) ((y * h + bend * center) / (h + bend)); // adjust screen position to account for bending effect
		}
		
		x -= UpdatedBounds.x1;
		// Rows count upward from the bottom edge, matching how symbols are drawn.
		y = UpdatedBounds.y2 - y;
		
		position.x = (int) (x / SymbolWidth);                       // find screen cell (x, y)
		position.y = (int) (y / SymbolHeight);
		
		return Reels[position.x][(ReelHeight + StartSymbols[position.x] + position.y) % ReelHeight].SymbolID; // return symbol
	}
	
	public void SetReelItemAnimation(int reelID, int symbolID, boolean enableAnimation) // set start and stop animations for symbols on reels
	{
		SetReelItemAnimation(reelID, symbolID, enableAnimation, false);
	}
	
	/**
	 * On a hidden continuation cell the change goes to the origin cell found by stepping back.
	 */
	public void SetReelItemAnimation(int reelID, int symbolID, boolean enableAnimation, boolean reverseAnimation) // set start and stop animations for symbols on reels
	{
		if (reelID < ReelCount && symbolID < VisibleSymbols.get(reelID))
		{
			int position = (ReelHeight + StartSymbols[reelID] + symbolID) % ReelHeight;
			if (Reels[reelID][position].ShowIt) // mark first cell of large icons
			{
				Reels[reelID][position].Animated = enableAnimation;
				if (reverseAnimation)
				{
					Reels[reelID][position].AnimationDirection = -1;
				}
				else
				{
					Reels[reelID][position].AnimationDirection = 1;
				}
			}
			else
			{
				do
				{
					position = (ReelHeight + position - 1) % ReelHeight;
				}
				while (! Reels[reelID][position].ShowIt);
				
				Reels[reelID][position].Animated = enableAnimation;
				if (reverseAnimation)
				{
					Reels[reelID][position].AnimationDirection = -1;
				}
				else
				{
					Reels[reelID][position].AnimationDirection = 1;
				}
			}
		}
	}
	
	/**
	 * Writes the raw cell under the row directly, without moving to a large symbol's origin.
	 */
	public void SetReelItemAnimationFrame(int reelID, int symbolID, float frameID) // specify animation frame for symbols on reels
	{
		if (reelID < ReelCount && symbolID < ReelHeight)
		{
			int position = (ReelHeight + StartSymbols[reelID] + symbolID) % ReelHeight;
			Reels[reelID][position].FrameID = frameID;
		}
	}
	
	/**
	 * On a continuation cell every cell from it back to the origin is updated.
	 */
	public void SetAnimationLoop(int reelID, int symbolID, boolean loop) // specify loop animation for symbols on reels
	{
		if (reelID < ReelCount && symbolID < VisibleSymbols.get(reelID))
		{
			int position = (ReelHeight + StartSymbols[reelID] + symbolID) % ReelHeight;
			if (Reels[reelID][position].ShowIt) // mark first cell of large icons
			{
				Reels[reelID][position].LoopAnimation = loop;
			}
			else
			{
				do
				{
					Reels[reelID][position].LoopAnimation = loop;
					
					position = (ReelHeight + position - 1) % ReelHeight;
				}
				while (! Reels[reelID][position].ShowIt);
				
				Reels[reelID][position].LoopAnimation = loop;
			}
		}
	}
	
	public void SetOnAnimationEnd(int symbolID, SECore.CSEAnimationEvent onAnimationEnd) // on animation end callback
	{
		if (symbolID < SymbolCount)
		{
			SymbolData[symbolID].OnAnimationEnd = onAnimationEnd;
		}
	}
	
	public void SetOnClickEvent(SECore.CSEMouseEvent onClick) // set on click event
	{
		OnClick = onClick;
	}
	
	public SECore.CSEMouseEvent GetOnClickEvent() // get on click event
	{
		return OnClick;
	}
	
	/**
	 * The image is attached to the origin cell; PaintSymbols draws it instead of the symbol sheet
	 * until the next Spin clears it.
	 */
	public void SetReelItemImage(int reelID, int symbolID, CSEAnimation image, float frame) // set custom image and animation frame for an icon
	{
		if (reelID < ReelCount && symbolID < VisibleSymbols.get(reelID))
		{
			int position = (ReelHeight + StartSymbols[reelID] + symbolID) % ReelHeight;
			if (Reels[reelID][position].ShowIt)
			{
				Reels[reelID][position].Graphic = image;
				Reels[reelID][position].FrameID = frame;
			}
			else
			{
				do
				{
					position = (ReelHeight + position - 1) % ReelHeight;
				}
				while (! Reels[reelID][position].ShowIt);
				
				Reels[reelID][position].Graphic = image;
				Reels[reelID][position].FrameID = frame;
			}
		}
	}
	
	/**
	 * Places a symbol at a visible row: the cell is reset and shown, and for a large symbol the
	 * following Size-1 cells become hidden continuations. An out-of-range symbol leaves the cell
	 * shown with its old ID.
	 */
	public void SetReelItem(int reelID, int symbolID, int reelSymbol) // place a new item on the reel
	{
		if (reelID < ReelCount && symbolID < ReelHeight)
		{
			int position = (ReelHeight + StartSymbols[reelID] + symbolID) % ReelHeight;
			Reels[reelID][position].FrameID = 0; // defaults to 0
			Reels[reelID][position].ShowIt = true;
			Reels[reelID][position].Animated = false;
			Reels[reelID][position].Graphic = null;
			
			if (reelSymbol < SymbolCount && reelSymbol >= 0)
			{
				Reels[reelID][position].SymbolID = reelSymbol;
				for (int i = 1; i < SymbolData[reelSymbol].Size; i++)
				{
					position = (position + 1) % ReelHeight;
					Reels[reelID][position].ShowIt = false;
					Reels[reelID][position].SymbolID = reelSymbol;
				}
			}
		}
	}
	
	/**
	 * Only remaining reel travel counts; falling symbols and animations do not.
	 */
	public boolean Spinning() // true when a reelset is currently spinning
	{
		boolean s = false;
		for (int i = 0; i < ReelCount; i++)
		{
			if (RemainingSpin[i] != 0)
			{
				s = true;
				break;
			}
		}
		return s;
	}
	
	/**
	 * True while any reel has travel left or a cell from MaxSize rows before the first visible row
	 * to the last one is animating: a SpinAnimated symbol that is animated, or a non-looping
	 * animation not yet past its end in its direction.
	 */
	public boolean Running() // true when reels are spinning or symbols are animating
	{
		int symbolID;
		boolean s = false;
		for (int i = 0; i < ReelCount; i++)
		{
			if (RemainingSpin[i] != 0)
			{
				s = true;
				break;
			}
			
			symbolID = (ReelHeight + StartSymbols[i] - MaxSize) % ReelHeight;
			for (int j = -MaxSize, k = VisibleSymbols.get(i); j < k; j++) // visible cells, including large symbols starting above them
			{
				ReelElement element = Reels[i][symbolID];
				// A cell counts only if its symbol reaches into the visible rows, j + Size > 0, so
				// a two-cell symbol starting one row before the first visible row still counts.
				if (element.ShowIt && (SymbolData[element.SymbolID].Size + j > 0)) // display element
				{
					if (SymbolData[element.SymbolID].SpinAnimated && element.Animated)
					{
						return true;
					}
					if (element.Animated && ! element.LoopAnimation) // check animations on cell
					{
						if (element.Graphic != null) // custom graphic
						{
							if (element.AnimationDirection > 0 ? element.FrameID < element.Graphic.GetPatternCount() : element.FrameID > 0)
							{
								return true;
							}
						}
						else // symbol specific animation
						{
							if (element.AnimationDirection > 0 ? element.FrameID < Symbols[element.SymbolID].GetPatternCount() : element.FrameID > 0)
							{
								return true;
							}
						}
					}
					
					symbolID = (symbolID + 1) % ReelHeight;
				}
				else
				{
					symbolID = (symbolID + 1) % ReelHeight;
				}
			}
		}
		
		return s;
	}
	
	public void SetBorderSize() // used for bent style icons - no border
	{
		SetBorderSize(0);
	}
	
	/**
	 * Re-runs SetWindowSize so cell sizes lose 2*BorderSize along the spin axis.
	 */
	public void SetBorderSize(float newSize) // used for bent style icons
	{
		BorderSize = newSize;
		SetWindowSize(GetWindowWidth(), GetWindowHeight()); // apply settings
	}
	
	/**
	 * Mirrors the reel order by swapping the cells and start positions of reel i and reel
	 * ReelCount-1-i; Offsets, spin states and per-reel visible rows stay in place.
	 */
	public void FlipReels() // flip this icons => mirror the slot machine
	{
		for (int i = 0; i < ReelCount / 2; i++)
		{
			for (int j = 0; j < ReelHeight; j++)
			{
				ReelElement auxElement = Reels[i][j];
				Reels[i][j] = Reels[ReelCount - i - 1][j];
				Reels[ReelCount - i - 1][j] = auxElement;
			}
			
			int auxStartSymbol = StartSymbols[i];
			StartSymbols[i] = StartSymbols[ReelCount - i - 1];
			StartSymbols[ReelCount - i - 1] = auxStartSymbol;
		}
	}
	
	public void GetSymbolCenter(int reelID, int symbolID, TVec2 center) // get symbol center in screen coordinates
	{
		GetSymbolCenter(reelID, symbolID, center, 0);
	}
	
	/**
	 * Computes the centre of a cell's bent quad the way PaintSymbol places a one-cell symbol in a
	 * single slice: corners remapped by UpdateTop and UpdateXPosition, then averaged; offset acts
	 * like extra scroll.
	 */
	public void GetSymbolCenter(int reelID, int symbolID, TVec2 center, float offset) // get symbol center in screen coordinates + offset
	{
		float segmentIterator, segmentHeight, segmentWidth;
		if (reelID < ReelCount && symbolID < ReelHeight)
		{
			// UpdatedBounds is rebuilt and adjusted for bend and border as Draw does, so the
			// centre matches the painted position.
			UpdateBounds();
			
			if (SpinType == eSpinType.SpinType_Vertical)
			{
				UpdatedBounds.x1 += MaxBend; // additional offset for bent symbols
				UpdatedBounds.x2 -= MaxBend;
				UpdatedBounds.y1 += BorderSize;
				UpdatedBounds.y2 -= BorderSize;
			}
			else // bent on vertical axis for horizontal scrolling
			{
				UpdatedBounds.y1 += MaxBend; // additional offset for bent symbols
				UpdatedBounds.y2 -= MaxBend;
				UpdatedBounds.x1 += BorderSize;
				UpdatedBounds.x2 -= BorderSize;
			}
			
			if (SpinType == eSpinType.SpinType_Vertical)
			{
				segmentHeight = SymbolHeight;
				segmentIterator = UpdatedBounds.y2 + Offsets[reelID] - offset - (symbolID + 1) * SymbolHeight - (MaxVisible - VisibleSymbols.get(reelID)) * SymbolHeight * 0.5F;
				
				float y = UpdateTop(segmentIterator);
				float x = UpdatedBounds.x1 + reelID * SymbolWidth + SeparatorSize;
				
				float yPlus = UpdateTop(segmentIterator + segmentHeight);
				float rightTopX = UpdateXPosition(x, yPlus);
				float topLeftX = UpdateXPosition(x, y);
				
				float leftBottomY = yPlus;
				float leftBottomX = UpdatedBounds.x1 + (reelID + 1) * SymbolWidth - SeparatorSize;
				float rightBottomY = y;
				float rightBottomX = UpdateXPosition(leftBottomX, rightBottomY);
				leftBottomX = UpdateXPosition(leftBottomX, leftBottomY);
				
				center.x = ((topLeftX + rightTopX) / 2 + (leftBottomX + rightBottomX) / 2) / 2;
				center.y = ((y + rightBottomY) / 2 + (yPlus + leftBottomY) / 2) / 2;
			}
			else
			{
				segmentWidth = SymbolWidth / SymbolDetail;
				segmentIterator = UpdatedBounds.x1 - Offsets[reelID] - offset + symbolID * SymbolWidth;
				
				float x = UpdateLeft(segmentIterator);
				float y = UpdatedBounds.y1 + reelID * SymbolHeight + SeparatorSize;
				float xPlus = UpdateLeft(segmentIterator + segmentWidth);
				float bottomLeftY = UpdateYPosition(xPlus, y);
				float topLeftY = UpdateYPosition(x, y);
				
				float rightTopX = xPlus;
				float rightTopY = UpdatedBounds.y1 + (reelID + 1) * SymbolHeight - SeparatorSize;
				float bottomX = x;
				float bottomRightBottomY = UpdateYPosition(bottomX, rightTopY);
				rightTopY = UpdateYPosition(rightTopX, rightTopY);
				
				center.x = ((x + xPlus) / 2 + (rightTopX + bottomX) / 2) / 2;
				center.y = ((topLeftY + bottomRightBottomY) / 2 + (bottomLeftY + rightTopY) / 2) / 2;
			}
		}
	}
	
	public void NoHighlights()
	{
		for (int i = 0; i < ReelCount; i++)
		{
			for (int j = 0; j < ReelHeight; j++)
			{
				Reels[i][j].FullBright = false;
			}
		}
	}
	
	public void FullHighlight() // allows symbol / permanent symbol highlights
	{
		for (int i = 0; i < ReelCount; i++)
		{
			for (int j = 0; j < ReelHeight; j++)
			{
				Reels[i][j].FullBright = true;
			}
		}
		for (int i = 0; i < PermanentSymbolCount; i++)
		{
			PermanentSymbols[i].fullBright = true;
		}
	}
	
	public void HighlightSymbol(int reelID, int symbolID) // allows highlights on a specific symbol
	{
		if (reelID < ReelCount && symbolID < ReelHeight)
		{
			Reels[reelID][(ReelHeight + StartSymbols[reelID] + symbolID) % ReelHeight].FullBright = true;
		}
	}
	
	/**
	 * Reads the origin cell of a large symbol.
	 */
	public boolean IsReelItemAnimated(int reelID, int symbolID) // returns if a reel item is in animation state
	{
		if (reelID < ReelCount && symbolID < VisibleSymbols.get(reelID))
		{
			int position = (ReelHeight + StartSymbols[reelID] + symbolID) % ReelHeight;
			while (! Reels[reelID][position].ShowIt)
			{
				position = (ReelHeight + position - 1) % ReelHeight;
			}
			return Reels[reelID][position].Animated;
		}
		
		return false;
	}
	
	/**
	 * Jumps every animated cell to its end frame, past the last pattern going forward or just
	 * below 0 backward; for symbol-sheet cells that do not loop, or are spin-animated, it clears
	 * Animated and fires OnAnimationEnd with j counted from StartSymbols over the whole reel.
	 */
	public void TerminateAnimations() // stop all animations
	{
		for (int i = 0; i < ReelCount; i++)
		{
			int symbolID = (ReelHeight + StartSymbols[i]) % ReelHeight;
			for (int j = 0; j < ReelHeight; j++)
			{
				if (! Reels[i][symbolID].Animated)
				{
					symbolID = (symbolID + 1) % ReelHeight;
					continue;
				}
				if (Reels[i][symbolID].AnimationDirection == 1)
				{
					if (Reels[i][symbolID].Graphic != null)
					{
						Reels[i][symbolID].FrameID = Reels[i][symbolID].Graphic.GetPatternCount() + ERROR_CORRECTION;
					}
					else
					{
						Reels[i][symbolID].FrameID = Symbols[Reels[i][symbolID].SymbolID].GetPatternCount() + ERROR_CORRECTION;
					}
				}
				else
				{
					Reels[i][symbolID].FrameID = - (float) 0.1;
				}
				
				if (Reels[i][symbolID].Graphic == null && ! Reels[i][symbolID].LoopAnimation && Reels[i][symbolID].Animated) // custom on animation end event
				{
					Reels[i][symbolID].Animated = false;
					if (SymbolData[Reels[i][symbolID].SymbolID].OnAnimationEnd != null)
					{
						SymbolData[Reels[i][symbolID].SymbolID].OnAnimationEnd.Process(i, j);
					}
				}
				if (SymbolData[Reels[i][symbolID].SymbolID].SpinAnimated && Reels[i][symbolID].Animated) // spinning symbol callback
				{
					Reels[i][symbolID].Animated = false;
					if (SymbolData[Reels[i][symbolID].SymbolID].OnAnimationEnd != null)
					{
						SymbolData[Reels[i][symbolID].SymbolID].OnAnimationEnd.Process(i, j);
					}
				}
				
				symbolID = (symbolID + 1) % ReelHeight;
			}
		}
	}
	
	public void StorePermanentSymbol(int reelID, int symbolID) // saves a permanent symbol
	{
		StorePermanentSymbol(reelID, symbolID, false, false);
	}
	
	public void StorePermanentSymbol(int reelID, int symbolID, boolean animated) // saves a permanent symbol
	{
		StorePermanentSymbol(reelID, symbolID, animated, false);
	}
	
	/**
	 * Records the symbol at a visible row so it is drawn fixed over the spinning reel and written
	 * back when the spin ends; a second call for the same position only refreshes the symbol ID.
	 * Storage grows by 4 with entries created in advance.
	 */
	public void StorePermanentSymbol(int reelID, int symbolID, boolean animated, boolean ontop) // saves a permanent symbol
	{
		if (reelID < ReelCount && symbolID < VisibleSymbols.get(reelID)) // check if symbol is on the reel board
		{
			int i;
			for (i = 0; i < PermanentSymbolCount; i++) // check if the icon was not saved already
			{
				if (reelID == PermanentSymbols[i].reelID && symbolID == PermanentSymbols[i].symbolID)
				{
					PermanentSymbols[i].reelSymbol = Reels[reelID][(ReelHeight + StartSymbols[reelID] + symbolID) % ReelHeight].SymbolID;
					return;
				}
			}
			
			if (PermanentSymbolCount == PermanentSymbolCapacity) // resize list
			{
				if (PermanentSymbolCount == 0)
				{
					PermanentSymbolCapacity = 4;
					PermanentSymbols = new PermanentSymbol[4];
					for (i = 0; i < 4; i++)
					{
						PermanentSymbols[i] = new PermanentSymbol();
					}
				}
				else
				{
					PermanentSymbol[] prevList = PermanentSymbols;
					PermanentSymbolCapacity += 4;
					PermanentSymbols = new PermanentSymbol[PermanentSymbolCapacity];
					System.arraycopy(prevList, 0, PermanentSymbols, 0, PermanentSymbolCount);
					for (i = PermanentSymbolCount; i < PermanentSymbolCapacity; i++)
					{
						PermanentSymbols[i] = new PermanentSymbol();
					}
				}
			}
			
			PermanentSymbols[PermanentSymbolCount].reelID = reelID;
			PermanentSymbols[PermanentSymbolCount].symbolID = symbolID;
			// Symbol, brightness and visibility are captured from the cell now, not when the spin
			// ends.
			PermanentSymbols[PermanentSymbolCount].reelSymbol = Reels[reelID][(ReelHeight + StartSymbols[reelID] + symbolID) % ReelHeight].SymbolID;
			PermanentSymbols[PermanentSymbolCount].fullBright = Reels[reelID][(ReelHeight + StartSymbols[reelID] + symbolID) % ReelHeight].FullBright;
			PermanentSymbols[PermanentSymbolCount].showIt = Reels[reelID][(ReelHeight + StartSymbols[reelID] + symbolID) % ReelHeight].ShowIt;
			PermanentSymbols[PermanentSymbolCount].animated = animated;
			PermanentSymbols[PermanentSymbolCount].frameID = 0;
			PermanentSymbols[PermanentSymbolCount].onTop = ontop;
			
			PermanentSymbolCount++;
		}
	}

    /**
     * Removes the entry for a position and shifts later entries down; the freed slot gets a new
     * object because the shift leaves the last entry referenced twice.
     */
    public void DeletePermanentSymbol(int reelID, int symbolID) {
        if (reelID >= ReelCount || symbolID >= VisibleSymbols.get(reelID))
            return;

        for (int s = 0; s < PermanentSymbolCount; s++) {
            if (reelID == PermanentSymbols[s].reelID
                    && symbolID == PermanentSymbols[s].symbolID) {
                for (int z = s + 1; z < PermanentSymbolCount; z++) {
                    PermanentSymbols[z - 1] = PermanentSymbols[z];
                }
                PermanentSymbolCount--;
                PermanentSymbols[PermanentSymbolCount] = new PermanentSymbol();
                break;
            }
        }
    }

    /**
     * Only resets the count; the existing entries are reused by the next StorePermanentSymbol.
     */
    public void DeleteAllPermanentSymbols() {
        PermanentSymbolCount = 0;
    }

    public void AddOverlay(int reelID, int symbolID, CSEAnimation overlay,
            TRect overlayCenter, float animationSpeed) {
        AddOverlay(reelID, symbolID, overlay, overlayCenter, animationSpeed, false, null, true);
    }

    public void AddOverlay(int reelID, int symbolID, CSEAnimation overlay,
            TRect overlayCenter, float animationSpeed, boolean clipIt) {
        AddOverlay(reelID, symbolID, overlay, overlayCenter, animationSpeed, clipIt, null, true);
    }

    public void AddOverlay(int reelID, int symbolID, CSEAnimation overlay,
            TRect overlayCenter, float animationSpeed, boolean clipIt,
            SECore.CSEOverlayEvent onAnimationEnd, boolean loop) {
        AddOverlay(reelID, symbolID, overlay, overlayCenter, animationSpeed,
                clipIt, onAnimationEnd, loop, -1);
    }

    public void AddOverlay(int reelID, int symbolID, CSEAnimation overlay,
            TRect overlayCenter, float animationSpeed, boolean clipIt,
            SECore.CSEOverlayEvent onAnimationEnd, boolean loop, int position) {
        AddOverlay(reelID, symbolID, overlay, overlayCenter, animationSpeed,
                clipIt, onAnimationEnd, loop, position, null);
    }

    public void AddOverlay(int reelID, int symbolID, CSEAnimation overlay,
            TRect overlayCenter, float animationSpeed, boolean clipIt,
            SECore.CSEOverlayEvent onAnimationEnd, boolean loop, int position,
            SECore.CSEOverlayEvent onFrameChange) {
        AddOverlay(reelID, symbolID, overlay, overlayCenter, animationSpeed,
                clipIt, onAnimationEnd, loop, position, onFrameChange,  0.0f, false, false);
    }

    public void AddOverlay(int reelID, int symbolID, CSEAnimation overlay,
            TRect overlayCenter, float animationSpeed, boolean clipIt,
            SECore.CSEOverlayEvent onAnimationEnd, boolean loop, int position,
            SECore.CSEOverlayEvent onFrameChange, float startFrame, boolean verticalClipOnly, boolean spin) {
        AddOverlay(reelID, symbolID, overlay, overlayCenter, animationSpeed, clipIt, onAnimationEnd, loop, position,
                onFrameChange, startFrame, verticalClipOnly, spin, false, 0.0f, 1.0f, true, 0);
    }

    public void AddOverlay(int reelID, int symbolID, CSEAnimation overlay,
            TRect overlayCenter, float animationSpeed, boolean clipIt,
            SECore.CSEOverlayEvent onAnimationEnd, boolean loop, int position,
            SECore.CSEOverlayEvent onFrameChange, float startFrame, boolean verticalClipOnly, boolean spin, boolean underlay) {
        AddOverlay(reelID, symbolID, overlay, overlayCenter, animationSpeed, clipIt, onAnimationEnd, loop, position,
                onFrameChange, startFrame, verticalClipOnly, spin, underlay, 0.0f, 1.0f, true, 0);
    }

    /**
     * Inserts an overlay at position, with -1 meaning append, shifting later overlays and pending
     * deletion indexes up by one. Spinning overlays store the raw cell so they travel with the
     * reel, and size 0 takes the size of the symbol under it.
     */
    public void AddOverlay(int reelID, int symbolID, CSEAnimation overlay,
            TRect overlayCenter, float animationSpeed, boolean clipIt,
            SECore.CSEOverlayEvent onAnimationEnd, boolean loop, int position,
            SECore.CSEOverlayEvent onFrameChange, float startFrame, boolean verticalClipOnly, boolean spin, boolean underlay, float offset, float scale, boolean canDelete, int size) {

        if (reelID <= ReelCount) {
            if (position == -1)
                position = OverlayCount;
            if (OverlayCapacity == OverlayCount) {
                if (OverlayCount == 0) {
                    OverlayCapacity = 4;
                    Overlays = new SymbolOverlay[4];
                } else {
                    SymbolOverlay[] prevList = Overlays;
                    OverlayCapacity += 4;
                    Overlays = new SymbolOverlay[OverlayCapacity];
                    System.arraycopy(prevList, 0, Overlays, 0, OverlayCount);
                }
            }
            for (int i = OverlayCount; i > position; i--) {
                Overlays[i] = Overlays[i - 1];
            }
            // Pending deletions refer to indexes, so those at or after the insert point move with
            // their overlays.
            for (int x=0; x<deletedOverlays.size(); x++) {
                if (deletedOverlays.get(x) >= position)
                    deletedOverlays.set(x,deletedOverlays.get(x)+1);
            }
            Overlays[position] = new SymbolOverlay();
            Overlays[position].animation = overlay;
            Overlays[position].centerArea = overlayCenter;
            Overlays[position].reelID = reelID;
            // With ReelHeight 40 and StartSymbols 38, row 3 is stored as cell 1.
            Overlays[position].symbolID = spin ? (symbolID + StartSymbols[reelID] + ReelHeight) % ReelHeight : symbolID;
            Overlays[position].currentFrame = startFrame;
            Overlays[position].animationSpeed = animationSpeed;
            Overlays[position].clipIt = clipIt;
            Overlays[position].verticalClip = verticalClipOnly;
            Overlays[position].spin = spin;
            Overlays[position].onAnimationEnd = onAnimationEnd;
            Overlays[position].onFrameChange = onFrameChange;
            Overlays[position].loop = loop;
            Overlays[position].deleted = false;
            Overlays[position].underlay = underlay;
            Overlays[position].fallingID = -1;
            Overlays[position].offset = offset;
            Overlays[position].scale = scale;
            Overlays[position].canDelete = canDelete;
            Overlays[position].size = (size == 0) ? SymbolData[Reels[reelID][(symbolID+StartSymbols[reelID]+ReelHeight)%ReelHeight].SymbolID].Size : size;
            Overlays[position].fullBright = true;
            OverlayCount++;
        }
    }

    public void SetOverlay(int overlayID, CSEAnimation overlay) {
        if (overlayID < OverlayCount)
            Overlays[overlayID].animation = overlay;
    }

    public void SetOverlay(int overlayID, CSEAnimation overlay,
            TRect overlayCenter) {
        if (overlayID < OverlayCount) {
            Overlays[overlayID].animation = overlay;
            Overlays[overlayID].centerArea = overlayCenter;
        }
    }

    public void SetOverlayLocation(int overlayID, int reelID, int symbolID) {
        if (overlayID < OverlayCount) {
            Overlays[overlayID].reelID = reelID;
            Overlays[overlayID].symbolID = Overlays[overlayID].spin ? (ReelHeight+symbolID+StartSymbols[reelID])%ReelHeight : symbolID;
        }
    }

    public void SetOverlayAnimationFrame(int overlayID, float frame) {
        if (overlayID < OverlayCount) {
            Overlays[overlayID].currentFrame = frame;
        }
    }

    public void SetOverlayAnimationSpeed(int overlayID, float speed) {
        if (overlayID < OverlayCount)
            Overlays[overlayID].animationSpeed = speed;
    }

    public void SetOverlayOffset(int overlayID, float offset) {
        if (overlayID < OverlayCount)
            Overlays[overlayID].offset = offset;
    }

    public void SetOverlayClip(int overlayID, boolean clip,
            boolean verticalClip) {
        if (overlayID < OverlayCount) {
            Overlays[overlayID].clipIt = clip;
            Overlays[overlayID].verticalClip = verticalClip;
        }
    }

    /**
     * Compacts the array at once; it is called only from SafelyRemoveOverlays, after overlays were
     * marked.
     */
    void RemoveOverlay(int overlayID) {
        for (int i = overlayID + 1; i < OverlayCount; i++) {
            Overlays[i - 1] = Overlays[i];
        }
        OverlayCount--;
        Overlays[OverlayCount] = null;
    }

    /**
     * Marks deletable overlays at a visible row, converting spinning overlays' raw cells back to
     * rows for the comparison; the removal itself is deferred.
     */
    public void DeleteOverlay(int reelID, int symbolID, boolean allOverlays) {
        if (reelID > ReelCount)
            return;
        for (int i = 0; i < OverlayCount; i++) {
            if (Overlays[i].canDelete && Overlays[i].reelID == reelID
                    && ((!Overlays[i].spin) ? Overlays[i].symbolID : (Overlays[i].symbolID-StartSymbols[reelID]+ReelHeight)%ReelHeight) == symbolID
                    && !Overlays[i].deleted) {
                Overlays[i].deleted = true;
                deletedOverlays.add(i);
                if (!allOverlays)
                    break;
            }
        }
    }

    public void DeleteOverlay(int overlayID) {
        DeleteOverlay(overlayID, false);
    }

    /**
     * all overrides canDelete for this one overlay.
     */
    public void DeleteOverlay(int overlayID, boolean all) {
        if (overlayID <= OverlayCount && !Overlays[overlayID].deleted && (Overlays[overlayID].canDelete || all)) {
            Overlays[overlayID].deleted = true;
            deletedOverlays.add(overlayID);
        }
    }

    public boolean CanDeleteOverlay(int overlayID) {
        return (overlayID >= OverlayCount || overlayID < 0 || Overlays[overlayID].deleted) ? false
                : Overlays[overlayID].canDelete;
    }

    public void SetCanDeleteOverlay(int overlayID, boolean canDelete) {
        if (overlayID <= OverlayCount && !Overlays[overlayID].deleted)
            Overlays[overlayID].canDelete = canDelete;
    }

    /**
     * Overlays with canDelete false are kept.
     */
    public void DeleteAllOverlays() {
        for (int i = 0; i < OverlayCount; i++)
            if (Overlays[i].canDelete)
                DeleteOverlay(i);
    }

    /**
     * Removes marked overlays in ascending order; each earlier removal shifts later ones down by
     * one, hence the -i, so marks 2 and 5 remove index 2 and then index 4.
     */
    void SafelyRemoveOverlays() {
        if (deletedOverlays.size() > 0) {
            Collections.sort(deletedOverlays);
            for (int i = 0; i < deletedOverlays.size(); i++) {
                RemoveOverlay(deletedOverlays.get(i) - i);
            }
            deletedOverlays.clear();
        }
    }

    public void SetOnOverlayAnimationEnd(int overlayID,
            SECore.CSEOverlayEvent newEvent) {
        if (overlayID < OverlayCount)
            Overlays[overlayID].onAnimationEnd = newEvent;
    }

    public void SetOverlayAnimationLoop(int overlayID, boolean loop) {
        if (overlayID < OverlayCount)
            Overlays[overlayID].loop = loop;
    }

    public void SetOnOverlayFrameChange(int overlayID,
            SECore.CSEOverlayEvent newEvent) {
        if (overlayID < OverlayCount)
            Overlays[overlayID].onFrameChange = newEvent;
    }

    public CSEAnimation GetOverlay(int overlayID) {
        return (overlayID >= OverlayCount || Overlays[overlayID].deleted) ? null
                : Overlays[overlayID].animation;
    }

    public float GetOverlayAnimationFrame(int overlayID) {
        return (overlayID >= OverlayCount || Overlays[overlayID].deleted) ? 0.0f
                : Overlays[overlayID].currentFrame;
    }

    public float GetOverlayAnimationSpeed(int overlayID) {
        return (overlayID >= OverlayCount || Overlays[overlayID].deleted) ? 0.0f
                : Overlays[overlayID].animationSpeed;
    }

    public float GetOverlayOffset(int overlayID) {
        return (overlayID >= OverlayCount || Overlays[overlayID].deleted) ? 0.0f
                : Overlays[overlayID].offset;
    }

    /**
     * Reports spinning overlays as a visible row by undoing the StartSymbols shift.
     */
    public void GetOverlayLocation(int overlayID, TPoint location) {
        if (overlayID >= OverlayCount || Overlays[overlayID].deleted)
            return;
        location.x = Overlays[overlayID].reelID;
        location.y = Overlays[overlayID].symbolID;
        if (Overlays[overlayID].spin)
            location.y = (location.y+ReelHeight-StartSymbols[location.x])%ReelHeight;
    }

    public int GetOverlayCount() {
        return OverlayCount;
    }

    /**
     * With fixed lines a tagged cell pays only if one of its lines has a non-zero amount; with
     * dynamic ways any tag counts, since CalculatePayout only tags paying ways.
     */
    public boolean IsSymbolPaying(int reelID, int symbolID) {
        if (reelID < ReelCount && symbolID < VisibleSymbols.get(reelID)) {
            int i = (symbolID+ReelHeight+StartSymbols[reelID])%ReelHeight;
            for (int z = 0; z < Reels[reelID][i].validPaylinesCount; z++)
                if (PaylineCount == 0 || PaylinesInfo[Reels[reelID][i].validPaylines[z]].PayAmount != 0)
                    return true;
        }
        return false;
    }

    public void SetPaylineOrder(int paylineID, PaylineOrder order) {
        if (paylineID < PaylineCount) {
            PaylinesInfo[paylineID].Order = order;
        }
    }

    public int GetStartSymbol(int reelID) {
        return StartSymbols[reelID];
    }

    public float GetItemAnimationFrame(int reelID, int symbolID) {
        return (reelID < ReelCount && symbolID < VisibleSymbols.get(reelID)) ? Reels[reelID][(ReelHeight+symbolID+StartSymbols[reelID])%ReelHeight].FrameID
                : 0.0f;
    }

    public float GetBorderSize() {
        return BorderSize;
    }

    public float GetRemainingSpin(int reelID) {
        return RemainingSpin[reelID];
    }

    public float GetSymbolWidth() {
        return SymbolWidth;
    }

    public float GetSymbolHeight() {
        return SymbolHeight;
    }

    public float GetBouncebackSpeed() {
        return BouncebackSpeed;
    }

    /**
     * Finds the origin of a large symbol by stepping back while counting rows down to 0; an origin
     * before the first visible row means the symbol is partly hidden. Otherwise the symbol must
     * end inside the window: origin row 1, size 2 and 3 rows fit because 1+2-1 < 3.
     */
    public boolean IsSymbolFullyVisible(int reelID, int symbolID) {
        if (reelID >= ReelCount || symbolID >= VisibleSymbols.get(reelID))
            return false;
        // Get origin, if needed
        boolean output = true;
        int sID = (ReelHeight+symbolID+StartSymbols[reelID]) % ReelHeight;
        int sLine = symbolID;
        if (!Reels[reelID][sID].ShowIt) {
            int baseID = sID;
            for (; !Reels[reelID][baseID].ShowIt && sLine != 0;) {
                --baseID;
                --sLine;
                baseID = (ReelHeight+baseID)%ReelHeight;
            }
            output = Reels[reelID][baseID].ShowIt;
        }
        if (output) {
            output = (sLine + SymbolData[Reels[reelID][sID].SymbolID].Size - 1 < VisibleSymbols.get(reelID));
        }
        return output;
    }

    /**
     * Steps back from a visible row to the row of the large symbol's origin; the result can be
     * negative when the origin lies before the first visible row.
     */
    public int GetSymbolOrigin(int reelID, int symbolID) {
        if (reelID >= ReelCount)
            return symbolID;
        int output = symbolID;
        while (!Reels[reelID][(ReelHeight+output + StartSymbols[reelID]) % ReelHeight].ShowIt) {
            --output;
        }
        return output;
    }

    public boolean IsWildcard(int reelID, int symbolID) {
        if (reelID >= ReelCount || symbolID >= ReelHeight)
            return false;
        return SymbolData[Reels[reelID][(ReelHeight+symbolID+StartSymbols[reelID])%ReelHeight].SymbolID].Wildcard;
    }

    public int GetSymbolCountOnPayline(int symbolID, int paylineID) {
        return GetSymbolCountOnPayline(symbolID, paylineID, false);
    }

    /**
     * Counts the line's cells holding the symbol, plus wildcards when asked, but returns 0 unless
     * the symbol itself appears at least once.
     */
    public int GetSymbolCountOnPayline(int symbolID, int paylineID, boolean countWildcards) {
        int symbolCount = 0;
        if (symbolID >= SymbolCount || paylineID >= ((PaylineCount > 0) ? PaylineCount : dynamicPaylineInfo.size()))
            return symbolCount;
        if (PaylineCount > 0) {
            boolean symbolFound = false;
            for (int reel = 0; reel < ReelCount; reel++) {
                int sColl = (Paylines[paylineID][reel] - 1) % ReelCount;
                int sLine = VisibleSymbols.get(sColl) -
                        (Paylines[paylineID][reel] - 1)/ ReelCount - 1;
                sLine = (ReelHeight+StartSymbols[sColl]+sLine)%ReelHeight;
                if (symbolID == Reels[sColl][sLine].SymbolID) {
                    symbolCount++;
                    symbolFound = true;
                } else if (countWildcards && SymbolData[Reels[sColl][sLine].SymbolID].Wildcard) {
                    symbolCount++;
                }
            }
            if (!symbolFound)
                symbolCount = 0;
        } else {
            // dynamic payline
            Vector<Integer> payline = DecodePayline(dynamicPaylineInfo.get(paylineID).ID);
            boolean symbolFound = false;
            for (int reel=0; reel<payline.size(); reel++) {
                int sColl = payline.size() - reel - 1;
                int sLine = (ReelHeight+payline.get(reel)+StartSymbols[sColl])%ReelHeight;
                if (symbolID == Reels[sColl][sLine].SymbolID) {
                    symbolCount++;
                    symbolFound = true;
                } else if (countWildcards && SymbolData[Reels[sColl][sLine].SymbolID].Wildcard) {
                    symbolCount++;
                }
            }
            if (!symbolFound)
                symbolCount = 0;
        }
        return symbolCount;
    }

    public int GetSymbolMaxShows(int symbolID, int reelID) {
        return ((symbolID >= SymbolCount || reelID >= ReelCount) ? 0
                : SymbolData[symbolID].maxShows[reelID]);
    }

    public void SetAnimationSpeed(float value) {
        AnimationSpeed = value;
    }

    public float GetAnimationSpeed() {
        return AnimationSpeed;
    }

    /**
     * Empties the item at a visible row and starts the cascade that drops the cells above into the
     * gap.
     */
    public void ExplodeReelItem(int reelID, int symbolID, float delay) {
        RemoveReelItem(reelID, symbolID);
        CascadeReel(reelID, delay);
    }

    /**
     * Removes every visible instance of a symbol, only paying ones when winningOnly, and cascades
     * each reel; returns how many were removed.
     */
    public int ExplodeSymbol(int symbolID, float delay, boolean winningOnly) {
        int deleteCount = 0;
        for (int reel=0; reel<ReelCount; reel++) {
            for (int reelItem=0; reelItem<VisibleSymbols.get(reel); reelItem++) {
                int sID = (ReelHeight+reelItem+StartSymbols[reel]) % ReelHeight;
                if (Reels[reel][sID].SymbolID == symbolID && (!winningOnly ||
                        Reels[reel][sID].validPaylinesCount != 0 ||
                        GetSymbolPayInfo(Reels[reel][sID].SymbolID) != 0)) {
                    // Removing a large symbol also clears its continuation rows, which later
                    // iterations then see as empty.
                    RemoveReelItem(reel, reelItem);
                    deleteCount++;
                }
            }
            CascadeReel(reel, delay);
        }
        return deleteCount;
    }

    /**
     * Removes the line's cells, only tagged or paying ones when winningOnly, cascading the reel
     * after each removal; returns how many were removed.
     */
    public int ExplodePayline(int paylineID, float delay, boolean winningOnly) {
        int deleteCount = 0;
        if (paylineID < ((PaylineCount != 0) ? PaylineCount : dynamicPaylineInfo.size())) {
            int reel;
            if (PaylineCount == 0) {
                // dynamic paylines
                Vector<Integer> payline = DecodePayline(dynamicPaylineInfo.get(paylineID).ID);
                for (reel=0; reel<payline.size(); reel++) {
                    int sColl = payline.size() - reel - 1;
                    int sLine = (ReelHeight+payline.get(reel)+StartSymbols[sColl])%ReelHeight;
                    if (winningOnly && Reels[sColl][sLine].validPaylinesCount == 0 &&
                            GetSymbolPayInfo(Reels[sColl][sLine].SymbolID) == 0)
                        continue;
                    RemoveReelItem(sColl, payline.get(reel));
                    deleteCount++;
                    CascadeReel(sColl, delay);
                }
            } else {
                for (reel=0; reel<ReelCount; reel++) {
                    int sColl = (Paylines[paylineID][reel] - 1) % ReelCount;
                    int sID = VisibleSymbols.get(sColl) -
                            (Paylines[paylineID][reel] - 1) / ReelCount - 1;
                    int sLine = (ReelHeight+StartSymbols[sColl] + sID) % ReelHeight;
                    boolean pays = false;
                    for (int i=0; i<Reels[sColl][sLine].validPaylinesCount; i++) {
                        if (Reels[sColl][sLine].validPaylines[i] == paylineID) {
                            pays = true;
                            break;
                        }
                    }
                    if (winningOnly && !pays)
                        continue;
                    RemoveReelItem(sColl, sID);
                    deleteCount++;
                    CascadeReel(sColl, delay);
                }
            }
        }
        return deleteCount;
    }

    /**
     * All removals happen before any cascade, so each reel is cascaded once over its final gaps.
     */
    public int ExplodeWinningItems(float delay) {
        int deleteCount = 0;
        for (int reel=0; reel<ReelCount; reel++) {
            for (int reelItem=0; reelItem<VisibleSymbols.get(reel); reelItem++) {
                int sID = (ReelHeight+reelItem+StartSymbols[reel]) % ReelHeight;
                if (Reels[reel][sID].validPaylinesCount != 0 ||
                        GetSymbolPayInfo(Reels[reel][sID].SymbolID) > 0.0f) {
                    RemoveReelItem(reel, reelItem);
                    deleteCount++;
                }
            }
        }
        for (int reel=0; reel<ReelCount; reel++) {
            CascadeReel(reel, delay);
        }
        return deleteCount;
    }

	public static enum e3DMode { Mode_Rounded,Mode_Flat}

	/**
	 * State of one reel cell: symbol and visibility (ShowIt false for continuation cells of large
	 * symbols), animation and highlight flags, scale and trajectory morphing, and the IDs of lines
	 * the cell is part of.
	 */
	public static class ReelElement
		{
		boolean Animated;
		boolean LoopAnimation;
		float AnimationDirection;
		boolean ShowIt;
		boolean FullBright;
		float Scale;
		float TargetScale;
		float ScaleSpeed;
		int validPaylinesCount;
		int validPaylinesCapacity;
		int[] validPaylines;

		float positionU;
		float positionSpeed;
		CSEShape PositionOffset;

		int SymbolID;
		float FrameID;
		CSEAnimation Graphic;

		/**
		 * Copies fields but shares validPaylines by reference; positionU, positionSpeed and
		 * PositionOffset are not copied.
		 */
		public void copy(ReelElement e)
			{
			this.Animated=e.Animated;
			this.LoopAnimation=e.LoopAnimation;
			this.AnimationDirection=e.AnimationDirection;
			this.ShowIt=e.ShowIt;
			this.FullBright=e.FullBright;
			this.Scale=e.Scale;
			this.TargetScale=e.TargetScale;
			this.ScaleSpeed=e.ScaleSpeed;
			this.validPaylinesCount=e.validPaylinesCount;
			this.validPaylinesCapacity=e.validPaylinesCapacity;
			this.validPaylines=e.validPaylines;
			this.SymbolID=e.SymbolID;
			this.FrameID=e.FrameID;
			this.Graphic=e.Graphic;
			}
		}

	/**
	 * Calls e for each cell of a line, only paying ones when winningOnly, with reel and visible
	 * row, and returns the count; e may be null to count only.
	 */
	public int ForEachPaylineItem(int paylineID, SECore.CSEReelItemEvent e, boolean winningOnly)
		{
		int result=0;

		if(paylineID<(PaylineCount!=0?PaylineCount:dynamicPaylineInfo.size()))
			{			
			if(PaylineCount==0)
				{
				Vector<Integer> payline=DecodePayline(dynamicPaylineInfo.get(paylineID).ID);
				
				for(int i=0;i<payline.size();i++)
					{
					int sLine;
					int sColl=payline.size()-i-1;

					sLine=(ReelHeight+this.StartSymbols[sColl]+payline.get(i))%ReelHeight;

					if( (winningOnly==true && (Reels[sColl][sLine].validPaylinesCount!=0 || this.GetSymbolPayInfo(Reels[sColl][sLine].SymbolID)!=0.0f)) || winningOnly==false)
						{
						if(e!=null)
							e.Process(sColl,payline.get(i));
						result++;
						}
					}
				}								
			else			
				{
				for(int i=0;i<ReelCount;i++)
					{
					int sID;
					int sColl=(Paylines[paylineID][i]-1)%ReelCount;
					int sLine;
					boolean pays=false;

					sID=VisibleSymbols.get(sColl)-(Paylines[paylineID][i]-1)/ReelCount-1;
					sLine=(ReelHeight+this.StartSymbols[sColl]+sID)%ReelHeight;

					// test if this field pays
					for(int j=0;j<Reels[sColl][sLine].validPaylinesCount;j++)
						{
						if(Reels[sColl][sLine].validPaylines[j]==paylineID)
							{
							pays=true;
							break;
							}
						}

					if( (winningOnly==true && pays) || winningOnly==false)
						{
						if(e!=null)
							e.Process(sColl,sID);

						result++;
						}
					}
				}
			}

		return result;
		}

	/**
	 * Visits every visible instance of a symbol with the same winning test as ForEachWinningItem.
	 */
	public int ForEachSymbol(int symbolID, SECore.CSEReelItemEvent e, boolean winningOnly)
		{
		int result=0;
		for(int i=0;i<ReelCount;i++)
			for(int j=0;j<VisibleSymbols.get(i);j++)
				{
				int sID;

				sID=(ReelHeight+StartSymbols[i]+j)%ReelHeight;

				if(Reels[i][sID].SymbolID==symbolID && ( (winningOnly==true && (Reels[i][sID].validPaylinesCount!=0 || this.GetSymbolPayInfo(Reels[i][sID].SymbolID)!=0.0f)) || winningOnly==false))
					{
					if(e!=null)
						e.Process(i,j);
					result++;
					}
				}

		return result;
		}

	/**
	 * A cell counts as winning if it carries a line tag or its symbol has a scatter payout.
	 */
	public int ForEachWinningItem(SECore.CSEReelItemEvent e)
		{
		int result=0;
		for(int i=0;i<ReelCount;i++)
			for(int j=0;j<VisibleSymbols.get(i);j++)
				{
				int sID;

				sID=(ReelHeight+StartSymbols[i]+j)%ReelHeight;

				if(Reels[i][sID].validPaylinesCount!=0 || this.GetSymbolPayInfo(Reels[i][sID].SymbolID) > 0.0f)
					{
					if(e!=null)
						e.Process(i,j);
					result++;
					}
				}

		return result;
		}

	/**
	 * Clears the cell at a visible row and the Size-1 cells after it, and marks every deletable
	 * overlay on that row deleted; an empty cell is left alone.
	 */
	public void RemoveReelItem(int reelID, int symbolID)
		{
		if(reelID<ReelCount && reelID>=0)
			if(symbolID<ReelHeight)
				{
				int startID;
				int sID;

				startID=(StartSymbols[reelID]+symbolID+ReelHeight)%ReelHeight;

				sID=Reels[reelID][startID].SymbolID;

				if(sID>=SymbolCount || sID<0) return;

				DeleteOverlay(reelID,symbolID,true);

				for(int i=0;i<SymbolData[sID].Size;i++)
					{
					// startID can run past ReelHeight, so each access wraps it.
					Reels[reelID][startID%ReelHeight].SymbolID=-1;
					Reels[reelID][startID%ReelHeight].ShowIt=false;
					Reels[reelID][startID%ReelHeight].Animated=false;
					Reels[reelID][startID%ReelHeight].FrameID=0;
					Reels[reelID][startID%ReelHeight].FullBright=true;

					startID++;
					}
				}
		}

	/**
	 * symbolID is compared with the raw cell index.
	 */
	private void LinkOverlays(int reelID, int symbolID, int fallingID)
		{
		for(int i=0;i<this.OverlayCount;i++)
			if(this.Overlays[i].reelID==reelID && this.Overlays[i].symbolID==symbolID)
				this.Overlays[i].fallingID=fallingID;
		}

	public void CascadeReel(int reelID, float delay)
		{
		this.CascadeReel(reelID,delay,0,0);
		}

	/**
	 * Scans twice the visible rows plus padding from symbolOffset, counting empty cells and moving
	 * each filled cell down over the empties found so far as a FallingSymbol; then drops in the
	 * cells just past the scan, refills the reel beyond them and marks a spin as started so
	 * end-of-spin handling runs when they land.
	 */
	public void CascadeReel(int reelID, float delay, int symbolOffset, int symbolPadding)
		{
		int emptyCount=0;
		int _filledCount=0;
		int sLine;
		int fallingCount=0;

		if(reelID>=ReelCount) return;

		sLine=(this.ReelHeight+this.StartSymbols[reelID]+symbolOffset)%ReelHeight;

		// The delay is multiplied by FallSpeed and divided by SECore.FRAME_DELAY, putting it in
		// the distance units OnTaskAnimate counts down by FallSpeed per frame.
		float _delay=(this.FallSpeed*delay)/SECore.FRAME_DELAY;

		// scan the reel items
		for(int i=0;i<this.VisibleSymbols.get(reelID)*2+symbolPadding;i++)
			{
			// count empties
			sLine=sLine%ReelHeight;

			// A cell is empty only when hidden and holding no valid symbol, so continuation cells
			// of large symbols are not counted.
			if(Reels[reelID][sLine].ShowIt==false && (Reels[reelID][sLine].SymbolID>=SymbolCount || Reels[reelID][sLine].SymbolID<0)) emptyCount++;
			else
				// move a filled cell down over the empties counted so far
				if(emptyCount!=0)
					{ 
					int _dy;

					FallingSymbol fs=new FallingSymbol();

					_dy=emptyCount;
					fs.reelID=reelID;
					// The target is the cell emptyCount rows back. With 2 empties before it, a
					// symbol at cell 5 lands in cell 3 and is drawn starting 2*SymbolHeight away.
					fs.symbolID=(sLine-emptyCount+ReelHeight)%ReelHeight;
					fs.reelSymbol=Reels[reelID][sLine].SymbolID;
					// Each falling item waits half a symbol height longer than the previous one,
					// and each reel index adds another half height.
					fs.delay=_delay+(fallingCount+reelID)*this.SymbolHeight/2;

					fs.offset=_dy*this.SymbolHeight;

					// The source cell is emptied and the target given the symbol ID, but the
					// target stays hidden until the item lands.
					Reels[reelID][sLine].SymbolID=-1;
					Reels[reelID][sLine].ShowIt=false;

					// Overlays on the source cell follow this item; its index is the list size
					// before adding.
					LinkOverlays(reelID,sLine,FallingSymbols.size());

					FallingSymbols.add(fs);

					Reels[reelID][fs.symbolID].SymbolID=fs.reelSymbol;

					fallingCount++;
					}
			sLine++;
			}

		// The cells just past the scanned range drop in as new arrivals, each falling the full gap
		// of emptyCount rows.
		for(int i=0;i<emptyCount;i++)
			{
			sLine=sLine%ReelHeight;

			FallingSymbol fs=new FallingSymbol();

			fs.reelID=reelID;

			fs.symbolID=(sLine-emptyCount+ReelHeight)%ReelHeight;

			fs.reelSymbol=Reels[reelID][sLine].SymbolID;

			fs.delay=_delay+(fallingCount+reelID)*this.SymbolHeight/2;
			fs.offset=emptyCount*this.SymbolHeight;

			Reels[reelID][fs.symbolID].SymbolID=fs.reelSymbol;
			LinkOverlays(reelID,sLine,FallingSymbols.size());

			FallingSymbols.add(fs);
			fallingCount++;

			sLine++;
			}

		if(fallingCount>0)
			{
			// RandomizeReelBack keeps the first visible+fallingCount rows and refills the reel
			// beyond them.
			RandomizeReelBack(reelID,VisibleSymbols.get(reelID)+fallingCount);
			SpinStarted=true;
			}
		}

	public void SetLoBrightValue(float value)
		{
		loBright=value;
		}

	public void SetOverlayBrightness(int overlayID, boolean full)
		{
		if(overlayID<OverlayCount) Overlays[overlayID].fullBright=full;
		}

	public void SetOnSymbolScaleComplete(SECore.CSEAnimationEvent newEvent)
		{
		OnSymbolScaleComplete=newEvent;
		}

	public void SetOnSymbolTrajectoryComplete(SECore.CSEAnimationEvent newEvent)
		{
		OnSymbolTrajectoryComplete=newEvent;
		}

	/**
	 * Scale is an extra factor, 0 meaning normal size, that moves from start to end by speed per
	 * frame; the cell joins the morph list.
	 */
	public void SetSymbolScaleOffset(int reelID, int symbolID, float start, float end, float speed)
		{
		if(reelID<ReelCount && symbolID<ReelHeight)
			{
			int position=(ReelHeight+StartSymbols[reelID]+symbolID)%ReelHeight;
			Reels[reelID][position].Scale=start;
			Reels[reelID][position].TargetScale=end;
			Reels[reelID][position].ScaleSpeed=speed;

			RebuildMorphedList();
			}
		}

	/**
	 * The trajectory restarts at u 0 and advances by speed per frame until 1, when it is dropped.
	 */
	public void SetSymbolPositionOffset(int reelID, int symbolID, CSEShape trajectory, float speed)
		{
		if(reelID<ReelCount && symbolID<ReelHeight)
			{
			int position = (ReelHeight + StartSymbols[reelID] + symbolID) % ReelHeight;
			Reels[reelID][position].PositionOffset=trajectory;
			Reels[reelID][position].positionSpeed=speed;
			Reels[reelID][position].positionU=0.0f;

			RebuildMorphedList();
			}
		}

	/**
	 * Extra rows drawn before and after the visible area, and part of the wrap threshold for
	 * spinning overlays.
	 */
	public void SetSymbolPadding(int value)
		{
		SymbolPadding=value;
		}

	/**
	 * The offset object is kept by reference.
	 */
	public void SetShadow(boolean enable, TPoint offset)
		{
		drawShadow=enable;
		shadowOffset=offset;
		}
}
