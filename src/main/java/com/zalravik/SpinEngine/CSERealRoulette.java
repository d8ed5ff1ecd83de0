/*
 * Runs a roulette table inside a window. Players put chips on clickable bet areas, then start a
 * spin with the Spin button or by dragging the wheel. The wheel and ball are animated frame by
 * frame until the ball settles on a number, and the bets are then settled against an amount shared
 * with the caller. Gamble binds that amount and resets the round. InitHotspots builds the bet
 * areas and rescales the static layout. The mouse handlers place bets and call StartSpin.
 * OnTaskAnimate drives the physics through UpdateAngles and calls CalculateWin when the ball
 * stops, and Draw paints everything from the same fields.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TColor;
import com.zalravik.iEngine.TColor32;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TSound;
import com.zalravik.iEngine.TVec2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Iterator;
import java.util.Vector;

public class CSERealRoulette extends CSEWindow {
    /**
     * Number of past results DrawText lists, newest first, from the 1000-entry History buffer.
     */
    public static int HISTORY_SIZE = 17;
    /**
     * Ball speed in degrees per frame at the start of each bounce. DrawWheel and DrawMiniWheel
     * also divide by it, so the ball's size pulse lines up with each bounce.
     */
    public static float BOUNCE_SPEED = 4;
    /**
     * Highest BounceStep value. Bouncing starts at step 1, so with 3 the ball can be re-snapped to
     * a slot twice before Bounce is cleared.
     */
    public static int MAX_BOUNCE = 3;
    /**
     * Milliseconds the result phase lasts after the ball stops. DrawChips uses it to time how far
     * losing chips slide away.
     */
    public static float DISABLE_TIME = 3000.0f;

    /**
     * Results in the order they happened, with ResultCount entries in use. Unused slots hold -1,
     * and the DrawText loop stops when it reaches one.
     */
    private int[] History = new int[1000];
    private SECore.CSEEvent OnDisable = null;
    private SECore.CSEEvent OnSpinEnd = null;
    private SECore.CSEEvent OnWin = null;
    /**
     * Holds the gambled value, shared by reference with whoever calls Gamble. CalculateWin writes
     * the payout back into it, so the caller sees the new value without a return value.
     */
    private SECore.FloatPtr GambledAmount = new SECore.FloatPtr(0);
    private SECore.LongPtr GamblesLost = new SECore.LongPtr();
    private SECore.LongPtr GamblesWon = new SECore.LongPtr();

    /**
     * Colour code for each number, indexed by the number itself. DrawText reads 0 as red, 1 as
     * black and 2 as green, and InitHotspots builds the red and black bet lists from it.
     */
    private static int[] ItemColors = new int[] {
            2, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 1, 0, 1, 0, 1, 0, 1, 0,// 0..18
            0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 1, 0, 1, 0, 1, 0, 1, 0// 19..36
    };
    /**
     * One flag per number for the highlight overlay that Draw paints. OnMouseMove and InitHotspots
     * clear all 37 flags.
     */
    private boolean[] Highlighted = new boolean[37];

    private Vector<Bet> Bets = new Vector<Bet>();
    private Vector<BetArea> BetHotspots = new Vector<BetArea>();
    /**
     * References to the Bet objects of the last settled round. The Repeat button copies these same
     * objects back into Bets.
     */
    private Vector<Bet> LastBets = new Vector<Bet>();

    /**
     * Angle in degrees that marks where the zero slot sits on the wheel image. GetBallPosition,
     * FixBallPosition and DrawMiniWheel subtract it before comparing angles.
     */
    private static float ZeroAngle = (float) SECore.RadiansToDegrees((float) Math.atan2(182.0f, -10.0f));
    /**
     * Slot index on the wheel for each number 0..36. The number's angle is its index times
     * SlotAngle, measured from ZeroAngle and the current RouletteAngle.
     */
    private static float[] ItemPositions = new float[] {
            0, 14, 31, 2, 33, 18, 27, 6, 21, 10, 19, 23, 4, 25, 12, 35, 16, 29, 8, 34,
            13, 32, 9, 20, 17, 30, 1, 26, 5, 7, 22, 11, 36, 15, 28, 3, 24
    };
    /**
     * Equals 360/37 rounded, the width of one slot in degrees.
     */
    private static float SlotAngle = 9.72973f;
    /**
     * Length of the current result phase. CalculateWin copies DisableTime into it, giving 3000 or
     * 4500 ms, and DrawWheel measures how far the wheel has slid back against it.
     */
    private static float MaxTime = DISABLE_TIME;

    private CSEAnimation Wheel = new CSEAnimation();
    private CSEAnimation Table = new CSEAnimation();
    private CSEAnimation Help = new CSEAnimation();
    private CSEAnimation Ball = new CSEAnimation();
    private CSEAnimation Marker = new CSEAnimation();
    private CSEAnimation MiniWheel = new CSEAnimation();
    private CSEAnimation Highlight = new CSEAnimation();
    private CSEAnimation Chip25, Chip50, Chip100;
    private CSEAnimation SpinDisabled, ResetDisabled, ExitDisabled, HelpDisabled, RepeatDisabled;
    private CSEAnimation WinnerText, WinnerBack;

    private CSEFont Font;
    private CSEFont BigFont;

    private String WinSound;
    private String LoseSound;
    private TSound SpinSound;
    private String BetSound;

    /**
     * Winning number of the current round, or -1 while no result is shown. Draw, DrawText and
     * GetLastColor index tables with it once it is 0 or more.
     */
    private int Result;
    private int ResultCount;
    /**
     * Milliseconds left in the result phase. While it is nonzero, OnTaskAnimate only turns the
     * wheel and ball instead of running UpdateAngles.
     */
    private int DisableTime;
    /**
     * Opacity of the newest history entry. It pulses between 0 and 1 while a result is shown, and
     * AlphaDir sets which way it moves.
     */
    private float LastAlpha;
    private float AlphaDir;

    private float RouletteAngle;
    private float RouletteSpeed;
    /**
     * Either +1 or -1, chosen at random in Gamble. It sets which way the wheel turns and which
     * drag direction can start a spin.
     */
    private float Direction;
    private boolean PlaySounds;
    private boolean PlayVoiceovers;

    /**
     * Ball angle in degrees, kept in 0..360, in the same frame as RouletteAngle. UpdateAngles
     * moves it by the wheel's speed minus BallSpeed, so the ball runs against the wheel.
     */
    private float BallAngle;
    private float BallRadius;
    private float BallSpeed;
    private boolean Bounce;
    /**
     * Frames of rollout left, in units of 0.01 per frame. While it is above zero the ball only
     * slows toward 2.5 and does not fall inward.
     */
    private float BallMomentum;

    /**
     * Radii along the ball's path. The ball starts at MaxRadius and moves 1 pixel inward per
     * frame. Bouncing begins once it reaches BounceRadius, and it never goes below MinRadius.
     */
    private float MinRadius;
    private float MaxRadius;
    private float BounceRadius;
    private TVec2 RoulettePosition;
    private float RouletteRadius;

    /**
     * Total chip value that can be on the table in one round. Bet amounts count against it as
     * percentages of the gambled value.
     */
    private int MaxAvailable;
    /**
     * Chip used for the next bet: 0 for 25, 1 for 50, 2 for 100, or -1 for none. OnMouseDown and
     * DrawChips clear it once that chip no longer fits in what is left.
     */
    private int SelectedChip;

    private boolean WinningBet;
    private boolean ShowHelp;
    private boolean ShowMiniWheel;
    float winnerFrame;

    /**
     * Milliseconds left in the animation that moves the wheel toward the screen centre after a
     * spin starts, counting down from 1000.
     */
    private int FlyInTime;
    private TVec2 OldPos;
    private boolean GrabWheel;
    private int BounceStep;

    /**
     * A clickable bet region. The payout is Odds times the stake, stake included, if the result is
     * any of Numbers.
     */
    public static class BetArea {
        int Odds;
        TRect Area = new TRect();
        Vector<Integer> Numbers = new Vector<Integer>();
    }

    // hotspots for bets
    private static TVec2[] Highlights = new TVec2[] {
            new TVec2(93, 103),
            new TVec2(151, 190), new TVec2(151, 103), new TVec2(151, 17),
            new TVec2(200, 190), new TVec2(200, 103), new TVec2(200, 17),
            new TVec2(249, 190), new TVec2(249, 103), new TVec2(249, 17),
            new TVec2(298, 190), new TVec2(298, 103), new TVec2(298, 17),
            new TVec2(347, 190), new TVec2(347, 103), new TVec2(347, 17),
            new TVec2(396, 190), new TVec2(396, 103), new TVec2(396, 17),
            new TVec2(445, 190), new TVec2(445, 103), new TVec2(445, 17),
            new TVec2(494, 190), new TVec2(494, 103), new TVec2(494, 17),
            new TVec2(543, 190), new TVec2(543, 103), new TVec2(543, 17),
            new TVec2(592, 190), new TVec2(592, 103), new TVec2(592, 17),
            new TVec2(641, 190), new TVec2(641, 103), new TVec2(641, 17),
            new TVec2(690, 190), new TVec2(690, 103), new TVec2(690, 17)
    };

    private static TRect SpinRect = new TRect(650, 430, 790, 508);
    private static TRect ExitRect = new TRect(717, 556, 792, 592);
    private static TRect HelpRect = new TRect(6, 555, 80, 590);
    private static TRect ResetRect = new TRect(6, 503, 80, 538);
    private static TRect LastBetRect = new TRect(94, 555, 168, 590);
    private static TRect CloseHelpRect = new TRect(326, 553, 474, 592);

    private static TRect SpinDisabledRect = new TRect(640, 422, 802, 522);
    private static TRect ResetDisabledRect = new TRect(0, 498, 88, 547);
    private static TRect RepeatDisabledRect = new TRect(88, 550, 176, 599);
    private static TRect ExitDisabledRect = new TRect(710, 550, 800, 599);
    private static TRect HelpDisabledRect = new TRect(0, 550, 88, 599);

    private static TRect WinnerBackRect = new TRect(171, 414, 645, 600);
    private static TRect WinnerTextRect = new TRect(185, 430, 630, 515);
    private static TRect WinnerAmountRect = new TRect(171, 515, 645, 600);

    private static TRect miniWheelArea = new TRect(642, 422, 799, 518);
    private static TVec2 miniWheelPosition = new TVec2(723, 643);

    private static TRect chip25Rect = new TRect(89, 307, 159, 377);
    private static TRect chip50Rect = new TRect(89, 388, 159, 458);
    private static TRect chip100Rect = new TRect(89, 469, 159, 539);
    static float designWidth = 800;
    static float designHeight = 600;

    /**
     * Loads every texture and resets the spin state. iphoneRatio and scale only set the frame size
     * handed to WinnerText.
     */
    public CSERealRoulette(boolean iphoneRatio, float scale) {
        Wheel.SetImage(CSETexture.Get("graphics/roulette-wheel.png"));
        Table.SetImage(CSETexture.Get("graphics/roulette-table.jpg"));
        Help.SetImage(CSETexture.Get("graphics/roulette-help.jpg"));
        Ball.SetImage(CSETexture.Get("graphics/roulette-ball.png"));
        MiniWheel.SetImage(CSETexture.Get("graphics/roulette-miniwheel.png"));
        Highlight.SetImage(CSETexture.Get("graphics/roulette-highlight.png"));
        Marker.SetImage(CSETexture.Get("graphics/roulette-marker.png"));

        Chip25 = new CSEAnimation();
        Chip50 = new CSEAnimation();
        Chip100 = new CSEAnimation();
        Chip25.SetImage(CSETexture.Get("graphics/roulette-chip25.png"));
        Chip50.SetImage(CSETexture.Get("graphics/roulette-chip50.png"));
        Chip100.SetImage(CSETexture.Get("graphics/roulette-chip100.png"));

        SpinDisabled = new CSEAnimation();
        ResetDisabled = new CSEAnimation();
        ExitDisabled = new CSEAnimation();
        HelpDisabled = new CSEAnimation();
        RepeatDisabled = new CSEAnimation();
        SpinDisabled.SetImage(CSETexture.Get("graphics/roulette-spin_d.png"));
        ResetDisabled.SetImage(CSETexture.Get("graphics/roulette-reset_d.png"));
        ExitDisabled.SetImage(CSETexture.Get("graphics/roulette-exit_d.png"));
        HelpDisabled.SetImage(CSETexture.Get("graphics/roulette-help_d.png"));
        RepeatDisabled.SetImage(CSETexture.Get("graphics/roulette-repeat_d.png"));

        WinnerText = new CSEAnimation();
        WinnerBack = new CSEAnimation();
        WinnerText.SetImage(CSETexture.Get("graphics/roulette-winner.png"));
        WinnerBack.SetImage(CSETexture.Get("graphics/roulette-winner-back.png"));
        if (iphoneRatio) {
            WinnerText.SetPatternWidth((float) 418 * scale);
            WinnerText.SetPatternHeight((float) 70 * scale);
        } else {
            WinnerText.SetPatternWidth((float) 223 * scale);
            WinnerText.SetPatternHeight((float) 43 * scale);
        }

        WinSound = "sounds/doubleupwon.ogg";
        LoseSound = "sounds/doubleuplost.ogg";
        SpinSound = null;
        BetSound = "sounds/roulette-chip.ogg";
        Result = -1;
        ResultCount = 0;
        // Marks every history slot as unused, so DrawText shows nothing until results exist.
        for (int i = 0; i < 1000; i++)
            History[i] = -1;
        DisableTime = 0;
        OnSpinEnd = null;
        OnDisable = null;

        // Must run before the ball fields below, because it sets MinRadius, MaxRadius and the
        // other radii from the screen size.
        InitHotspots();

        RouletteAngle = 0;
        RouletteSpeed = 0.5f;
        Direction = 1;
        PlaySounds = true;
        PlayVoiceovers = true;
        BallAngle = 0;
        BallRadius = MinRadius;
        BallSpeed = 0;
        Bounce = false;
        BallMomentum = 0;

        // Snaps the resting ball onto the nearest slot, so the first frame shows it seated.
        FixBallPosition();
        MaxAvailable = 100;
        // Starts with the 100 chip selected, which matches the default MaxAvailable of 100.
        SelectedChip = 2;
        WinningBet = false;
        ShowHelp = false;
        FlyInTime = 0;
        GrabWheel = false;

        InitHotspots();
    }

    public CSERealRoulette() {
        this(false, 1.0f);
    }

    @Override
    public void release() {
        Wheel = null;
        Table = null;
        Help = null;
        Ball = null;
        Marker = null;
        MiniWheel = null;
        Highlight = null;
        Chip25 = null;
        Chip50 = null;
        Chip100 = null;
        SpinDisabled = null;
        ExitDisabled = null;
        HelpDisabled = null;
        ResetDisabled = null;
        RepeatDisabled = null;
        WinnerText = null;
        WinnerBack = null;
        // Font is loaded and released by owner
        super.release();
    }

    /**
     * Rebuilds every bet area for the current screen and rescales the static layout rectangles in
     * place. w and h are the ratio of the screen size to designWidth and designHeight, and the
     * screen size is then stored in those fields. The static layout is therefore scaled by the
     * change since the last call, starting from an 800x600 layout. For example, the first call at
     * 1600x1200 gives w = h = 2, so SpinRect becomes (1300,860,1580,1016). The hotspot objects, by
     * contrast, are recomputed from 800x600 constants with fresh w and h, and added to
     * BetHotspots.
     */
    public void InitHotspots() {
        float w, h;
        w = SECoreRendering.GetScreenWidth() / designWidth;
        h = SECoreRendering.GetScreenHeight() / designHeight;
        designWidth = SECoreRendering.GetScreenWidth();
        designHeight = SECoreRendering.GetScreenHeight();
        int i;
        for (i = 0; i < 37; i++) {
            Highlighted[i] = false;
            // Highlights[i] is the top-left corner of the table cell for number i. Number 0 is
            // alone at (93,103), and numbers 1..36 run in three rows across twelve columns.
            Highlights[i].x *= w;
            Highlights[i].y *= h;
        }

        SpinRect.Scale(w, h);
        ExitRect.Scale(w, h);
        HelpRect.Scale(w, h);
        ResetRect.Scale(w, h);
        LastBetRect.Scale(w, h);
        CloseHelpRect.Scale(w, h);
        SpinDisabledRect.Scale(w, h);
        ResetDisabledRect.Scale(w, h);
        RepeatDisabledRect.Scale(w, h);
        ExitDisabledRect.Scale(w, h);
        HelpDisabledRect.Scale(w, h);
        WinnerBackRect.Scale(w, h);
        WinnerTextRect.Scale(w, h);
        WinnerAmountRect.Scale(w, h);
        miniWheelArea.Scale(w, h);
        miniWheelPosition.x *= w;
        miniWheelPosition.y *= h;
        chip25Rect.Scale(w, h);
        chip50Rect.Scale(w, h);
        chip100Rect.Scale(w, h);

        // The scale is recomputed against the fixed 800x600 layout, because designWidth and
        // designHeight now hold the screen size.
        w = SECoreRendering.GetScreenWidth() / 800.0f;
        h = SECoreRendering.GetScreenHeight() / 600.0f;

        // The wheel centre lies below the 600-pixel design height, so only the top of the wheel
        // shows at the bottom of the table.
        RoulettePosition = new TVec2(429 * w, 735 * h);
        RouletteRadius = 292 * w;
        MaxRadius = 265 * w;
        MinRadius = 183 * w;
        BounceRadius = 190 * w;

        // Outside bets come first. OnMouseDown takes the first area that contains the click, so
        // this list order decides which bet wins where areas overlap.
        BetArea red = new BetArea();
        red.Area = new TRect(344, 345, 439, 409);
        red.Area.Scale(w, h);
        // An odds value of 2 returns the stake twice. CalculateWin has already deducted the stake,
        // so the net gain equals the stake.
        red.Odds = 2;
        // Starts at 1, so 0, the only number with colour 2, falls in neither the red nor the black
        // list.
        for (i = 1; i < 37; i++) {
            if (ItemColors[i] == 0)
                red.Numbers.add(i);
        }
        BetHotspots.add(red);

        BetArea black = new BetArea();
        black.Area = new TRect(442, 345, 536, 409);
        black.Area.Scale(w, h);
        black.Odds = 2;
        for (i = 1; i < 37; i++) {
            if (ItemColors[i] == 1)
                black.Numbers.add(i);
        }
        BetHotspots.add(black);

        BetArea odd = new BetArea();
        odd.Area = new TRect(283, 341, 340, 409);
        odd.Area.Scale(w, h);
        odd.Odds = 2;
        // Adds i*2+1 for i = 0..17, which is 1, 3, ..., 35.
        for (i = 0; i < 18; i++)
            odd.Numbers.add(i * 2 + 1);
        BetHotspots.add(odd);

        BetArea even = new BetArea();
        even.Area = new TRect(540, 341, 603, 409);
        even.Area.Scale(w, h);
        even.Odds = 2;
        for (i = 1; i <= 18; i++)
            even.Numbers.add(i * 2);
        BetHotspots.add(even);

        BetArea low = new BetArea();
        low.Area = new TRect(191, 341, 280, 409);
        low.Area.Scale(w, h);
        low.Odds = 2;
        for (i = 1; i <= 18; i++)
            low.Numbers.add(i);
        BetHotspots.add(low);

        BetArea high = new BetArea();
        high.Area = new TRect(606, 341, 685, 409);
        high.Area.Scale(w, h);
        high.Odds = 2;
        for (i = 19; i <= 36; i++)
            high.Numbers.add(i);
        BetHotspots.add(high);

        BetArea first12 = new BetArea();
        first12.Area = new TRect(172, 276, 341, 342);
        first12.Area.Scale(w, h);
        first12.Odds = 3;
        for (i = 1; i <= 12; i++)
            first12.Numbers.add(i);
        BetHotspots.add(first12);

        BetArea second12 = new BetArea();
        second12.Area = new TRect(344, 276, 537, 342);
        second12.Area.Scale(w, h);
        second12.Odds = 3;
        for (i = 13; i <= 24; i++)
            second12.Numbers.add(i);
        BetHotspots.add(second12);

        BetArea third12 = new BetArea();
        third12.Area = new TRect(540, 276, 702, 342);
        third12.Area.Scale(w, h);
        third12.Odds = 3;
        for (i = 25; i <= 36; i++)
            third12.Numbers.add(i);
        BetHotspots.add(third12);

        // The column bets are thin strips at the right edge of the table. The top strip takes the
        // numbers divisible by 3, which sit in the y = 17 row of Highlights.
        BetArea topline = new BetArea();
        topline.Area = new TRect(738, 13, 780, 96);
        topline.Area.Scale(w, h);
        topline.Odds = 3;
        for (i = 1; i <= 12; i++)
            topline.Numbers.add(i * 3);
        BetHotspots.add(topline);

        BetArea middleline = new BetArea();
        middleline.Area = new TRect(738, 100, 780, 183);
        middleline.Area.Scale(w, h);
        middleline.Odds = 3;
        for (i = 0; i < 12; i++)
            middleline.Numbers.add(i * 3 + 2);
        BetHotspots.add(middleline);

        BetArea bottomline = new BetArea();
        bottomline.Area = new TRect(738, 188, 780, 271);
        bottomline.Area.Scale(w, h);
        bottomline.Odds = 3;
        for (i = 0; i < 12; i++)
            bottomline.Numbers.add(i * 3 + 1);
        BetHotspots.add(bottomline);

        // One single-number area per cell, paying 36. Each is inset 3 pixels from its Highlights
        // corner and measures 34x72 design pixels. It is built from Highlights values already
        // scaled earlier in this call.
        for (i = 0; i < 37; i++) {
            BetArea bet = new BetArea();
            bet.Odds = 36;
            bet.Area.x1 = (int) (Highlights[i].x + 3 * w);
            bet.Area.y1 = (int) (Highlights[i].y + 3 * h);
            bet.Area.x2 = (int) (bet.Area.x1 + 34 * w);
            bet.Area.y2 = (int) (bet.Area.y1 + 72 * h);
            bet.Numbers.add(i);
            BetHotspots.add(bet);
        }

        // Three-number rows, paying 12, along the strip under the bottom row. For i = 0 the area
        // spans design x 151..191 with numbers 1, 2 and 3.
        for (i = 0; i < 12; i++) {
            BetArea bet = new BetArea();
            bet.Odds = 12;
            bet.Numbers.add(i * 3 + 1);
            bet.Numbers.add(i * 3 + 2);
            bet.Numbers.add(i * 3 + 3);
            bet.Area.x1 = (int) ((i * 49 + 151) * w);
            bet.Area.x2 = (int) (bet.Area.x1 + 40 * w);
            bet.Area.y1 = (int) (269 * h);
            bet.Area.y2 = (int) (275 * h);
            BetHotspots.add(bet);
        }

        // Two-number splits inside one column, paying 18, on the line between the two lower rows.
        // For i = 2 this covers 7 and 8.
        for (i = 0; i < 12; i++) {
            BetArea bet = new BetArea();
            bet.Odds = 18;
            bet.Numbers.add(i * 3 + 1);
            bet.Numbers.add(i * 3 + 2);
            bet.Area.x1 = (int) ((i * 49 + 151) * w);
            bet.Area.x2 = (int) (bet.Area.x1 + 40 * w);
            bet.Area.y1 = (int) (182 * h);
            bet.Area.y2 = (int) (188 * h);
            BetHotspots.add(bet);
        }

        for (i = 0; i < 12; i++) {
            BetArea bet = new BetArea();
            bet.Odds = 18;
            bet.Numbers.add(i * 3 + 2);
            bet.Numbers.add(i * 3 + 3);
            bet.Area.x1 = (int) ((i * 49 + 151) * w);
            bet.Area.x2 = (int) (bet.Area.x1 + 40 * w);
            bet.Area.y1 = (int) (95 * h);
            bet.Area.y2 = (int) (101 * h);
            BetHotspots.add(bet);
        }

        // Two-number splits across neighbouring columns, paying 18. Each sits on the 6-pixel gap
        // starting at x = 193 + 49i. For i = 0 it pairs 1 with 4.
        for (i = 0; i < 11; i++) {
            BetArea bet = new BetArea();
            bet.Odds = 18;
            bet.Numbers.add(i * 3 + 1);
            bet.Numbers.add((i + 1) * 3 + 1);
            bet.Area.x1 = (int) ((i * 49 + 193) * w);
            bet.Area.x2 = (int) (bet.Area.x1 + 6 * w);
            bet.Area.y1 = (int) (190 * h);
            bet.Area.y2 = (int) (268 * h);
            BetHotspots.add(bet);
        }

        for (i = 0; i < 11; i++) {
            BetArea bet = new BetArea();
            bet.Odds = 18;
            bet.Numbers.add(i * 3 + 2);
            bet.Numbers.add((i + 1) * 3 + 2);
            bet.Area.x1 = (int) ((i * 49 + 193) * w);
            bet.Area.x2 = (int) (bet.Area.x1 + 6 * w);
            bet.Area.y1 = (int) (103 * h);
            bet.Area.y2 = (int) (181 * h);
            BetHotspots.add(bet);
        }

        for (i = 0; i < 11; i++) {
            BetArea bet = new BetArea();
            bet.Odds = 18;
            bet.Numbers.add(i * 3 + 3);
            bet.Numbers.add((i + 1) * 3 + 3);
            bet.Area.x1 = (int) ((i * 49 + 193) * w);
            bet.Area.x2 = (int) (bet.Area.x1 + 6 * w);
            bet.Area.y1 = (int) (16 * h);
            bet.Area.y2 = (int) (94 * h);
            BetHotspots.add(bet);
        }

        // Four-number corners, paying 9, where two columns meet and two rows meet. For i = 0 the
        // area covers 1, 2, 4 and 5.
        for (i = 0; i < 11; i++) {
            BetArea bet = new BetArea();
            bet.Odds = 9;
            bet.Numbers.add(i * 3 + 1);
            bet.Numbers.add(i * 3 + 2);
            bet.Numbers.add((i + 1) * 3 + 1);
            bet.Numbers.add((i + 1) * 3 + 2);
            bet.Area.x1 = (int) ((i * 49 + 191) * w);
            bet.Area.x2 = (int) (bet.Area.x1 + 8 * w);
            bet.Area.y1 = (int) (182 * h);
            bet.Area.y2 = (int) (187 * h);
            BetHotspots.add(bet);
        }

        for (i = 0; i < 11; i++) {
            BetArea bet = new BetArea();
            bet.Odds = 9;
            bet.Numbers.add(i * 3 + 2);
            bet.Numbers.add(i * 3 + 3);
            bet.Numbers.add((i + 1) * 3 + 2);
            bet.Numbers.add((i + 1) * 3 + 3);
            bet.Area.x1 = (int) ((i * 49 + 191) * w);
            bet.Area.x2 = (int) (bet.Area.x1 + 8 * w);
            bet.Area.y1 = (int) (96 * h);
            bet.Area.y2 = (int) (101 * h);
            BetHotspots.add(bet);
        }

        // Six-number double rows, paying 6, at the meeting point of two columns on the bottom
        // strip. For i = 0 the numbers are 1 to 6.
        for (i = 0; i < 11; i++) {
            BetArea bet = new BetArea();
            bet.Odds = 6;
            bet.Numbers.add(i * 3 + 1);
            bet.Numbers.add(i * 3 + 2);
            bet.Numbers.add(i * 3 + 3);
            bet.Numbers.add((i + 1) * 3 + 1);
            bet.Numbers.add((i + 1) * 3 + 2);
            bet.Numbers.add((i + 1) * 3 + 3);
            bet.Area.x1 = (int) ((i * 49 + 191) * w);
            bet.Area.x2 = (int) (bet.Area.x1 + 8 * w);
            bet.Area.y1 = (int) (269 * h);
            bet.Area.y2 = (int) (274 * h);
            BetHotspots.add(bet);
        }

        // Splits of zero with 1, 2 or 3, paying 18, on the vertical line between zero and the
        // first column. Each step moves the area 87 design pixels up.
        for (i = 1; i <= 3; i++) {
            BetArea bet = new BetArea();
            bet.Odds = 18;
            bet.Numbers.add(0);
            bet.Numbers.add(i);
            bet.Area.x1 = (int) (143 * w);
            bet.Area.x2 = (int) (149 * w);
            bet.Area.y1 = (int) ((189 - (i - 1) * 87) * h);
            bet.Area.y2 = (int) (bet.Area.y1 + 78 * h);
            BetHotspots.add(bet);
        }

        // Three-number bets of zero with two neighbours, paying 12, on the two row lines next to
        // zero. i = 0 gives 0, 1 and 2.
        for (i = 0; i < 2; i++) {
            BetArea bet = new BetArea();
            bet.Odds = 12;
            bet.Numbers.add(0);
            bet.Numbers.add(i + 1);
            bet.Numbers.add(i + 2);
            bet.Area.x1 = (int) (143 * w);
            bet.Area.x2 = (int) (149 * w);
            bet.Area.y1 = (int) ((182 - i * 87) * h);
            bet.Area.y2 = (int) (bet.Area.y1 + 6 * h);
            BetHotspots.add(bet);
        }

        // Four-number bet on 0 to 3, paying 9, at the bottom-left corner of the grid.
        BetArea cornerBet = new BetArea();
        cornerBet.Odds = 9;
        cornerBet.Numbers.add(0);
        cornerBet.Numbers.add(1);
        cornerBet.Numbers.add(2);
        cornerBet.Numbers.add(3);
        cornerBet.Area.x1 = (int) (143 * w);
        cornerBet.Area.x2 = (int) (150 * w);
        cornerBet.Area.y1 = (int) (269 * h);
        cornerBet.Area.y2 = (int) (276 * h);
        BetHotspots.add(cornerBet);
    }

    public void SpinBall() {
    }

    public void StopBall() {
    }

    /**
     * Puts the ball on the outer rim at 20 degrees per frame. The random momentum of 2..5 decays
     * by 0.01 per frame in UpdateAngles, so the rollout lasts 200 to 500 frames. FlyInTime and
     * ShowMiniWheel start the camera move and lock the table against input.
     */
    public void StartSpin() {
        BallAngle = 0;
        BallSpeed = 20;
        BallRadius = this.MaxRadius;
        BallMomentum = 2.0f + SECore.RANDOM(3.0f);
        Bounce = false;
        ShowMiniWheel = true;
        FlyInTime = 1000;
        WinningBet = false;
        if (PlayVoiceovers) {
            SESound.PlaySoundFX("sounds/voice/spinning.ogg");
        }
        if (PlaySounds) {
            // The handle is kept so UpdateAngles can stop this sound when the ball starts
            // bouncing.
            SpinSound = SESound.PlaySoundFX("sounds/roulette-spin.ogg");
        }
    }

    @Override
    public boolean OnMouseDown(TPoint point) {
        // All clicks are ignored while a spin or result is on screen, because ShowMiniWheel stays
        // set until DisableTime runs out.
        if (!ShowMiniWheel) {
            SECore.MOUSE_POS(point);
            if (ShowHelp) {
                if (CloseHelpRect.Contains(point)) {
                    ShowHelp = false;
                }
            } else {
                if (HelpRect.Contains(point))
                    ShowHelp = true;
                else if (ExitRect.Contains(point)) {
                    // An owner-supplied disable event takes over the exit. Without one, the window
                    // disables itself.
                    if (OnDisable != null) {
                        OnDisable.Process();
                    } else {
                        Disable();
                    }
                } else if (LastBetRect.Contains(point)) {
                    // Repeat puts the same Bet objects back on the table and clears their Lost
                    // flags, so they draw in place again. It does not check them against
                    // MaxAvailable.
                    Bets.clear();
                    for (int i = 0; i < LastBets.size(); i++) {
                        LastBets.get(i).Lost = false;
                        Bets.add(LastBets.get(i));
                    }
                } else if (SpinRect.Contains(point) && Bets.size() > 0) {
                    StartSpin();
                } else if (ResetRect.Contains(point) && Bets.size() > 0) {
                    Bets.clear();
                } else {
                    // A drag can only start on the wheel when bets exist. The test checks the
                    // horizontal span of the wheel and the top of its bounding box only.
                    if (Bets.size() > 0) {
                        TVec2 pt = new TVec2();
                        pt.x = point.x;
                        pt.y = point.y;
                        if (point.x >= RoulettePosition.x - RouletteRadius
                                && point.x <= RoulettePosition.x + RouletteRadius
                                && point.y >= RoulettePosition.y - RouletteRadius) {
                            GrabWheel = true;
                            OldPos = new TVec2(pt.x, pt.y);
                        }
                    }
                    // The space left for new bets is MaxAvailable minus every placed amount. For
                    // example, with 100 and bets of 25 and 50, 25 is left, so only the 25 chip can
                    // be picked.
                    int available = MaxAvailable;
                    int i;
                    for (i = 0; i < Bets.size(); i++) {
                        available -= Bets.get(i).Amount;
                    }
                    if (available >= 25 && chip25Rect.Contains(point)) {
                        SelectedChip = 0;
                        return true;
                    }
                    if (available >= 50 && chip50Rect.Contains(point)) {
                        SelectedChip = 1;
                        return true;
                    }
                    if (available >= 100 && chip100Rect.Contains(point)) {
                        SelectedChip = 2;
                        return true;
                    }
                    // The first bet area containing the click gets a new chip of the selected
                    // value. The selection is cleared once the same chip no longer fits. For
                    // example, with 100 free, placing a 50 leaves 50, so the 50 chip stays
                    // selected, and a second 50 leaves 0 and clears it.
                    if (SelectedChip >= 0) {
                        for (i = 0; i < this.BetHotspots.size(); i++)
                            if (BetHotspots.get(i).Area.Contains(point)) {
                                Bet newBet = new Bet();
                                switch (SelectedChip) {
                                    case 0:
                                        newBet.Amount = 25;
                                        available -= 25;
                                        if (available < 25) {
                                            SelectedChip = -1;
                                        }
                                        break;
                                    case 1:
                                        newBet.Amount = 50;
                                        available -= 50;
                                        if (available < 50) {
                                            SelectedChip = -1;
                                        }
                                        break;
                                    case 2:
                                        newBet.Amount = 100;
                                        available -= 100;
                                        if (available < 100) {
                                            SelectedChip = -1;
                                        }
                                        break;
                                }
                                newBet.Item = BetHotspots.get(i);
                                newBet.Lost = false;
                                Bets.add(newBet);
                                if (PlaySounds)
                                    SESound.PlaySoundFX(BetSound);
                                return true;
                            }
                    }
                }
            }
        }
        // The event counts as handled in every case, including clicks that hit nothing.
        return true;
    }

    @Override
    public boolean OnMouseMove(TPoint point) {
        SECore.MOUSE_POS(point);
        for (int i = 0; i < 37; i++)
            Highlighted[i] = false;
        // A drag becomes a spin once it sweeps more than 0.3 rad around the wheel centre in the
        // direction that matches Direction. Smaller moves just update OldPos, so slow drags add up
        // step by step.
        if (GrabWheel) {
            TVec2 newPos = new TVec2(point.x, point.y);
            TVec2 v1 = new TVec2(OldPos);
            v1.sub(RoulettePosition);
            v1.normalize();
            TVec2 v2 = new TVec2(newPos);
            v2.sub(RoulettePosition);
            v1.normalize();
            float angle1 = (float) Math.atan2(v1.y, v1.x);// return -pi..+pi
            float angle2 = (float) Math.atan2(v2.y, v2.x);// return -pi..+pi
            // When the two atan2 results have different signs, the negative one is moved up by
            // 2*pi, so a crossing of the +/-pi line does not show up as an almost full-circle
            // jump. For example, with angle1 = -3.0 and angle2 = 3.0, angle1 becomes about 3.28,
            // and the difference is 0.28, which is below the threshold.
            if (angle1 < 0 && angle2 >= 0)
                angle1 = (float) (angle1 + 2 * Math.PI);// 0..+2pi
            if (angle1 >= 0 && angle2 < 0)
                angle2 = (float) (angle2 + 2 * Math.PI);// 0..+2pi
            if (angle1 - angle2 < -0.3f && Direction == -1) {
                StartSpin();
                GrabWheel = false;
            } else if (angle1 - angle2 > 0.3f && Direction == 1) {
                StartSpin();
                GrabWheel = false;
            } else {
                OldPos = newPos;
            }
        }

        return true;
    }

    @Override
    public boolean OnMouseUp(TPoint point) {
        GrabWheel = false;
        return true;
    }

    /**
     * Finds the number whose slot angle, measured from ZeroAngle and the wheel's current angle,
     * has the smallest signed offset from the ball. Only offsets smaller than one SlotAngle count,
     * and the result is -1 if no slot is that close. Both angles are first brought into 0..360.
     */
    public int GetBallPosition() {
        BallAngle = SECore.FMOD(BallAngle, 360.0f);
        RouletteAngle = SECore.FMOD(RouletteAngle, 360.0f);
        if (BallAngle < 0)
            BallAngle += 360;
        if (RouletteAngle < 0)
            RouletteAngle += 360;
        float diff = SlotAngle;
        int outcome = -1;
        for (int i = 0; i < 37; i++) {
            float angle = RouletteAngle - ZeroAngle - ItemPositions[i]
                    * SlotAngle;
            angle = SECore.FMOD(angle, 360.0f);
            if (angle < 0)
                angle += 360;// 0..360

            float newdiff = BallAngle - angle;// not really diff
            if (Math.abs(newdiff) < Math.abs(diff)) {
                diff = newdiff;
                outcome = i;
            }
        }
        return outcome;
    }

    /**
     * Works like GetBallPosition, but then moves BallAngle by the chosen offset so the ball sits
     * exactly on that slot's angle. UpdateAngles calls it between bounces and to fix the final
     * result.
     */
    public int FixBallPosition() {
        BallAngle = SECore.FMOD(BallAngle, 360.0f);
        RouletteAngle = SECore.FMOD(RouletteAngle, 360.0f);
        if (BallAngle < 0)
            BallAngle += 360;
        if (RouletteAngle < 0)
            RouletteAngle += 360;
        float diff = SlotAngle;
        int outcome = -1;
        for (int i = 0; i < 37; i++) {
            float angle = RouletteAngle - ZeroAngle - ItemPositions[i]
                    * SlotAngle;
            angle = SECore.FMOD(angle, 360.0f);
            if (angle < 0)
                angle += 360;// 0..360
            float newdiff = BallAngle - angle;// not really diff
            if (Math.abs(newdiff) < Math.abs(diff)) {
                diff = newdiff;
                outcome = i;
            }
        }
        BallAngle -= diff;
        return outcome;
    }

    /**
     * Stores the result in History, keeps the bets for Repeat, and settles every bet. Money is
     * counted in hundredths of GambledAmount, and a bet's Amount is a percentage of it. For
     * example, with a value of 2.0 and 25 on red, amount starts at 200 and the stake is 50,
     * leaving 150. A red result adds 2*50, giving 250, and the value becomes 2.5. Any win adds
     * 1500 ms to the result phase and fires OnWin.
     */
    public void CalculateWin() {
        // When the buffer is full, every entry moves down one place, so the newest result always
        // goes in the last used slot.
        if (ResultCount == 1000) {
            for (int i = 1; i < ResultCount; i++)
                History[i - 1] = History[i];
        } else
            ResultCount++;
        History[ResultCount - 1] = Result;
        LastBets.clear();
        for (Iterator<Bet> it = Bets.iterator(); it.hasNext();) {
            LastBets.add(it.next());
        }
        int amount = (int) (GambledAmount.value * 100);
        int betPercentage = 0;
        Iterator<Bet> it;
        // A bet wins if any of its numbers matches Result, and the break stops it from being paid
        // twice. WinningBet becomes true if any single bet wins.
        for (it = Bets.iterator(); it.hasNext();) {
            Bet placed = it.next();
            int stake = (int) (placed.Amount * GambledAmount.value);
            betPercentage += placed.Amount;
            amount -= stake;
            boolean lost = true;
            Iterator<Integer> numberIterator;
            for (numberIterator = placed.Item.Numbers.iterator(); numberIterator.hasNext();) {
                if (Result == numberIterator.next()) {
                    WinningBet = true;
                    amount += (placed.Item.Odds * (stake));
                    lost = false;
                    break;
                }
            }
            placed.Lost = lost;
        }
        if (WinningBet) {
            GamblesWon.value++;
            if (PlaySounds)
                SESound.PlaySoundFX(WinSound);
            this.DisableTime += 1500;
            winnerFrame = 0;
        } else {
            // If no bet won and the bets covered the full 100 percent, the amount is set to
            // exactly zero. The per-stake truncation could otherwise leave a small remainder.
            if (betPercentage == 100)
                amount = 0;

            GamblesLost.value++;
            if (PlaySounds)
                SESound.PlaySoundFX(LoseSound);
        }
        // Records the full length of this result phase, 3000 ms or 4500 ms after a win, for the
        // wheel's return slide in DrawWheel.
        MaxTime = DisableTime;
        GambledAmount.value = (float) amount / 100.0f;

        if (WinningBet && OnWin != null)
            OnWin.Process();
    }

    /**
     * One physics step, run once per frame while no result is shown. The wheel turns by
     * RouletteSpeed, and the ball also moves backwards by BallSpeed. During rollout the ball only
     * slows to about 2.5 degrees per frame. After that it slows by 0.02 per frame and moves inward
     * by 1 pixel per frame until it reaches BounceRadius, where bouncing begins. The round ends
     * when BallSpeed reaches exactly 0.
     */
    public void UpdateAngles() {
        RouletteAngle += RouletteSpeed * Direction;
        BallAngle += RouletteSpeed * Direction - BallSpeed * Direction;
        RouletteAngle = SECore.FMOD(RouletteAngle, 360.0f);
        BallAngle = SECore.FMOD(BallAngle, 360.0f);
        if (RouletteAngle < 0)
            RouletteAngle += 360;
        if (BallAngle < 0)
            BallAngle += 360;
        if (BallMomentum > 0)
            BallMomentum = Math.max(BallMomentum - 0.01f, (float) 0);
        if (BallMomentum <= 0) {
            if (BallSpeed > 0) {
                if (Bounce) {
                    // Each bounce starts at BOUNCE_SPEED and loses 0.35 per frame, about 12 frames
                    // from 4 to below 0.1. Until MAX_BOUNCE is reached, the ball is snapped to the
                    // nearest slot and bounces again.
                    BallSpeed = Math.max((float) 0, BallSpeed - 0.35f);
                    if (BallSpeed < 0.1f)
                    {
                        if (BounceStep < MAX_BOUNCE) {
                            FixBallPosition();
                            BallSpeed = BOUNCE_SPEED;
                            BounceStep++;
                        } else {
                            Bounce = false;
                        }
                    }
                } else
                    BallSpeed = Math.max((float) 0, BallSpeed - 0.02f);

                // The decrements are clamped with max, so the speed reaches exactly 0. The ball is
                // then seated, the 3000 ms result phase begins, and the win is settled before
                // OnSpinEnd fires.
                if (BallSpeed == 0) {
                    Result = FixBallPosition();
                    DisableTime = (int) DISABLE_TIME;
                    CalculateWin();
                    LastAlpha = 1;
                    AlphaDir = -1;
                    if (OnSpinEnd != null)
                        OnSpinEnd.Process();
                }
            }

            // The ball moves inward only after momentum runs out. The first time it reaches
            // BounceRadius, bouncing starts, the spin sound is stopped and the stop sound is
            // played.
            if (BallRadius > MinRadius) {
                BallRadius = Math.max(MinRadius, BallRadius - 1.0f);
                if (BallRadius <= BounceRadius) {
                    if (!Bounce) {
                        Bounce = true;
                        BounceStep = 1;
                        BallSpeed = BOUNCE_SPEED;

                        if (SpinSound != null)
                            SpinSound.Kill();
                        if (PlaySounds)
                            SESound.PlaySoundFX("sounds/roulette-stop.ogg");
                    }
                }
            }
        } else
            // momentum > 0
            if (BallSpeed > 2.5f)
                BallSpeed -= 0.075f;
    }

    /**
     * Per-frame update. It pulses the newest history entry, counts down the fly-in and steps the
     * winner animation. During the result phase it only turns the wheel and ball and counts
     * DisableTime down, and otherwise it runs UpdateAngles. It returns false once the result phase
     * ends or the window is disabled at zero alpha.
     */
    @Override
    public boolean OnTaskAnimate() {
        boolean running = false;
        if (Result >= 0) {
            // Moves the opacity by 0.033 per frame and reverses at 0 and 1, so each fade takes
            // about 30 frames.
            LastAlpha += AlphaDir * 0.033f;
            if (LastAlpha < 0) {
                LastAlpha = 0;
                AlphaDir = 1;
            }
            if (LastAlpha > 1) {
                LastAlpha = 1;
                AlphaDir = -1;
            }
        } else
            LastAlpha = 1;

        if (FlyInTime != 0)
            FlyInTime = Math.max(0, FlyInTime - SECore.FRAME_DELAY);
        if (GambledAmount.value != 0 && WinningBet && ShowMiniWheel) {
            // Advances the winner text by one frame every 8 animation steps and wraps at the
            // number of frames.
            winnerFrame += 0.125f;// 2/16
            winnerFrame = SECore.FMOD(winnerFrame, WinnerText.GetPatternCount());
        }

        if (DisableTime != 0) {
            // The same wheel and ball motion as UpdateAngles, without slowing down or settling.
            // The scene keeps turning while the result is shown, and a seated ball turns with the
            // wheel because BallSpeed is 0.
            RouletteAngle += RouletteSpeed * Direction;
            BallAngle += RouletteSpeed * Direction - BallSpeed * Direction;
            RouletteAngle = SECore.FMOD(RouletteAngle, 360.0f);
            BallAngle = SECore.FMOD(BallAngle, 360.0f);
            if (RouletteAngle < 0)
                RouletteAngle += 360;
            if (BallAngle < 0)
                BallAngle += 360;
            DisableTime = Math.max(0, DisableTime - SECore.FRAME_DELAY);
            // At the end of the result phase the table is unlocked, the marker is hidden and the
            // bets are cleared, but LastBets still holds them for Repeat.
            if (DisableTime == 0) {
                ShowMiniWheel = false;
                Result = -1;
                this.Bets.clear();
                if (OnDisable != null)
                    OnDisable.Process();
                return running;
            }
        } else
            UpdateAngles();

        if (alpha == 0)
            Disable();
        else
            running = true;

        return running;
    }

    /**
     * Draws a zoomed wheel clipped to the Spin button area. The wheel image is rotated by the
     * angle between wheel and ball, so the ball always sits straight above the centre. Drawing
     * MiniWheel last puts its image on top of both.
     */
    public void DrawMiniWheel() {
        SECoreRendering.PushDrawArea(miniWheelArea);
        float zoom = 0.8f;
        float angle = RouletteAngle - BallAngle - ZeroAngle + 3;
        Wheel.Paint(
                (int) (miniWheelPosition.x - RouletteRadius * zoom),
                (int) (miniWheelPosition.y - RouletteRadius * zoom),
                (int) (miniWheelPosition.x + RouletteRadius * zoom),
                (int) (miniWheelPosition.y + RouletteRadius * zoom),
                0, 0, 0, angle, false, false);
        TVec2 ballPosition = new TVec2(miniWheelPosition.x, miniWheelPosition.y
                - BallRadius * zoom);
        // While bouncing, the ball grows to 17 + 3*sin(pi*BallSpeed/BOUNCE_SPEED). That is 17 at
        // the start and end of each bounce and 20 at speed 2, so the ball looks like it hops.
        if (Bounce) {
            float size = (float) (17 + 3
                    * Math.sin(BallSpeed * Math.PI / (BOUNCE_SPEED)));
            Ball.Paint((int) (ballPosition.x - size * zoom),
                    (int) (ballPosition.y - size * zoom),
                    (int) (ballPosition.x + size * zoom),
                    (int) (ballPosition.y + size * zoom),
                    0, 0, 0, 0.0f, false, false);
        } else
            Ball.Paint((int) (ballPosition.x - 17.0f * zoom),
                    (int) (ballPosition.y - 17.0f * zoom),
                    (int) (ballPosition.x + 17.0f * zoom),
                    (int) (ballPosition.y + 17.0f * zoom),
                    0, 0, 0, 0.0f, false, false);
        MiniWheel.Paint(
                miniWheelArea.x1, miniWheelArea.y1,
                miniWheelArea.x2, miniWheelArea.y2, 0);

        SECoreRendering.PopDrawArea();
    }

    /**
     * Draws the main wheel and the ball. The wheel moves between its table position and the screen
     * centre: it flies in over the 1000 ms of FlyInTime after a spin starts, stays centred, then
     * slides back during the result phase.
     */
    public void DrawWheel() {
        TVec2 position;
        float w, h;
        w = SECoreRendering.GetScreenWidth() * 0.5f;
        h = SECoreRendering.GetScreenHeight() * 0.5f;

        // When the wheel is not centred, position is the RoulettePosition object itself rather
        // than a copy.
        if (ShowMiniWheel)
            position = new TVec2(w, h);
        else
            position = RoulettePosition;

        if (DisableTime != 0) {
            // The slide back starts 1000 ms into the result phase and lasts 500 ms. For example,
            // with MaxTime 3000, factor is 0 at DisableTime 2000 and 1 at 1500, and it is clamped
            // from then on.
            float factor = (MaxTime - 1000.0f - (float) DisableTime) / 500.0f;
            factor = Math.max(0, factor);
            factor = Math.min(1, factor);
            position.x += (RoulettePosition.x - w) * factor;
            position.y += (RoulettePosition.y - h) * factor;
        }

        if (FlyInTime != 0) {
            // Goes from 1 to 0 as FlyInTime counts down, so the wheel starts at its table position
            // and ends at the centre.
            float factor = (float) FlyInTime / 1000.0f;
            position.x += (RoulettePosition.x - w) * factor;
            position.y += (RoulettePosition.y - h) * factor;
        }

        Wheel.Paint(
                (int) (position.x - RouletteRadius), (int) (position.y - RouletteRadius),
                (int) (position.x + RouletteRadius), (int) (position.y + RouletteRadius),
                0, 0, 0, RouletteAngle, false, false);

        float angle = SECore.DegreesToRadians(BallAngle);

        float ballSize;
        if (Bounce)
            ballSize = (float) (17 + 3
                    * Math.sin(BallSpeed * Math.PI / (BOUNCE_SPEED)));
        else
            ballSize = 17.0f;

        // The ball's screen position comes from polar coordinates around the wheel's current
        // centre. BallAngle is converted to radians first.
        TVec2 ballPosition = new TVec2(
                (float) (position.x + BallRadius * Math.cos(angle)),
                (float) (position.y + BallRadius * Math.sin(angle)));
        SECoreRendering.DrawQuad(
                new TRect(0, 0, Ball.GetWidth(), Ball.GetHeight()),
                new TVec2(ballPosition.x - ballSize, ballPosition.y - ballSize),
                new TVec2(ballPosition.x - ballSize, ballPosition.y + ballSize),
                new TVec2(ballPosition.x + ballSize, ballPosition.y + ballSize),
                new TVec2(ballPosition.x + ballSize, ballPosition.y - ballSize),
                new TColor(1, 1, 1, 1), Ball.GetImage(), SECore.UV_Spin.Spin_CW);
    }

    /**
     * Draws the gambled value, then the recent results newest first. The newest row uses the
     * pulsing LastAlpha. Colour and alignment follow the number's colour, so red, black and green
     * numbers fall into separate lanes of the same column.
     */
    public void DrawText() {
        float w = SECoreRendering.GetScreenWidth() / 800.0f;
        float h = SECoreRendering.GetScreenHeight() / 600.0f;
        Font.SetText(null);
        Font.SetAlignment(CSEFont.Text_AlignRight);
        Font.SetFontSize((int) (24 * w));
        Font.SetText(SECore.FormatString(GambledAmount.value, 2));
        Font.SetColor(new TColor32((byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF));
        Font.SetBounds(new TRect(698 * w, 392 * h, 789 * w, 413 * h));
        Font.Draw();

        float top = 35.0f * h;
        float fontSize = 28 * w;
        Font.SetFontSize((int) (fontSize));
        // Stops at HISTORY_SIZE rows, at the start of the buffer, or at the first unused -1 slot,
        // whichever comes first.
        for (int i = ResultCount - 1; i >= Math.max(0, ResultCount - HISTORY_SIZE)
                && History[i] != -1; i--) {
            int alpha = i == ResultCount - 1 ? (int) (LastAlpha * 255.0f) : 255;
            Font.SetText(null);
            switch (ItemColors[History[i]]) {
                case 0:// red
                    Font.SetAlignment(CSEFont.Text_AlignLeft);
                    Font.SetColor(new TColor32((byte) 0xFF, (byte) 0, (byte) 0, (byte) alpha));
                    break;
                case 1:// black
                    Font.SetAlignment(CSEFont.Text_AlignRight);
                    Font.SetColor(new TColor32((byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) alpha));
                    break;
                case 2:// green
                    Font.SetAlignment(CSEFont.Text_AlignCenter);
                    Font.SetColor(new TColor32((byte) 0, (byte) 0xFF, (byte) 0, (byte) alpha));
                    break;
            }
            Font.SetText("" + History[i]);
            Font.SetBounds(new TRect(7 * w, (int) top, 63.0f * w, (int) top + 24 * h));
            Font.Draw();
            top += 26;
        }
    }

    /**
     * Draws every placed chip at the centre of its bet area, then the chip choices that still fit.
     * Unaffordable chips are hidden and lose the selection here as well, so this draw step also
     * changes SelectedChip.
     */
    public void DrawChips() {
        int available = MaxAvailable;
        float size = 35.0f * SECoreRendering.GetScreenWidth() / 800.0f;
        for (Iterator<Bet> it = this.Bets.iterator(); it.hasNext();) {
            Bet placed = it.next();
            TVec2 center = new TVec2((placed.Item.Area.x1 + placed.Item.Area.x2) / 2.0f,
                    (placed.Item.Area.y1 + placed.Item.Area.y2) / 2.0f);
            // Losing chips slide upward during the result phase. The offset is 2250 times the
            // fraction of DISABLE_TIME that has passed. For example, at DisableTime 1500 a chip
            // has moved 1125 pixels.
            if (placed.Lost)
                center.y -= 2250 * (DISABLE_TIME - DisableTime) / DISABLE_TIME;
            switch (placed.Amount) {
                case 25:
                    Chip25.Paint(
                            (int) center.x - size, (int) center.y - size,
                            (int) center.x + size, (int) center.y + size,
                            0);
                    available -= 25;
                    break;
                case 50:
                    Chip50.Paint(
                            (int) center.x - size, (int) center.y - size,
                            (int) center.x + size, (int) center.y + size,
                            0);
                    available -= 50;
                    break;
                case 100:
                    Chip100.Paint(
                            (int) center.x - size, (int) center.y - size,
                            (int) center.x + size, (int) center.y + size,
                            0);
                    available -= 100;
                    break;
            }
        }

        if (!ShowMiniWheel) {
            if (available >= 25) {
                Chip25.Paint(
                        chip25Rect.x1, chip25Rect.y1,
                        chip25Rect.x2, chip25Rect.y2,
                        0);
                if (SelectedChip == 0)
                    Highlight.PaintAlpha(
                            0.5f,
                            chip25Rect.x1, chip25Rect.y1,
                            chip25Rect.x2, chip25Rect.y2,
                            0, 0, 0, 0.0f, false, false);
            } else if (SelectedChip == 0) {
                SelectedChip = -1;
            }

            if (available >= 50) {
                Chip50.Paint(
                        chip50Rect.x1, chip50Rect.y1,
                        chip50Rect.x2, chip50Rect.y2,
                        0);
                if (SelectedChip == 1)
                    Highlight.PaintAlpha(
                            0.5f,
                            chip50Rect.x1, chip50Rect.y1,
                            chip50Rect.x2, chip50Rect.y2,
                            0, 0, 0, 0.0f, false, false);
            } else if (SelectedChip == 1) {
                SelectedChip = -1;
            }

            if (available >= 100) {
                Chip100.Paint(
                        chip100Rect.x1, chip100Rect.y1,
                        chip100Rect.x2, chip100Rect.y2,
                        0);
                if (SelectedChip == 2)
                    Highlight.PaintAlpha(
                            0.5f,
                            chip100Rect.x1, chip100Rect.y1,
                            chip100Rect.x2, chip100Rect.y2,
                            0, 0, 0, 0.0f, false, false);
            } else if (SelectedChip == 2) {
                SelectedChip = -1;
            }
        }
    }

    /**
     * Paints greyed-out overlays on buttons that cannot be used right now. Spin needs at least one
     * bet, Repeat needs a previous round, and every button is locked while a spin or result is on
     * screen.
     */
    public void DrawDisabledButtons() {
        if (Bets.size() == 0 && !ShowMiniWheel)
            SpinDisabled.Paint(
                    SpinDisabledRect.x1, SpinDisabledRect.y1,
                    SpinDisabledRect.x2, SpinDisabledRect.y2, 0);
        if (Bets.size() == 0 || ShowMiniWheel)
            ResetDisabled.Paint(
                    ResetDisabledRect.x1, ResetDisabledRect.y1,
                    ResetDisabledRect.x2, ResetDisabledRect.y2,
                    0);
        if (LastBets.size() == 0 || ShowMiniWheel)
            RepeatDisabled.Paint(
                    RepeatDisabledRect.x1, RepeatDisabledRect.y1,
                    RepeatDisabledRect.x2, RepeatDisabledRect.y2,
                    0);

        if (ShowMiniWheel) {
            ExitDisabled.Paint(
                    ExitDisabledRect.x1, ExitDisabledRect.y1,
                    ExitDisabledRect.x2, ExitDisabledRect.y2,
                    0);
            HelpDisabled.Paint(
                    HelpDisabledRect.x1, HelpDisabledRect.y1,
                    HelpDisabledRect.x2, HelpDisabledRect.y2,
                    0);

            SpinDisabled.Paint(
                    SpinDisabledRect.x1, SpinDisabledRect.y1,
                    SpinDisabledRect.x2, SpinDisabledRect.y2,
                    0);
        }
    }

    /**
     * Shown only after a winning round while the result phase lasts. The amount shown is the
     * already-updated GambledAmount, so it is the total after the payout.
     */
    public void DrawWinnerText() {
        if (WinningBet && ShowMiniWheel) {
            WinnerBack.Paint(
                    WinnerBackRect.x1, WinnerBackRect.y1,
                    WinnerBackRect.x2, WinnerBackRect.y2,
                    0);
            this.WinnerText.Paint(
                    WinnerTextRect.x1, WinnerTextRect.y1,
                    WinnerTextRect.x2, WinnerTextRect.y2,
                    winnerFrame);
            String won = SECore.FormatString(GambledAmount.value, 2);
            BigFont.SetFontSize((int) (64 * SECoreRendering.GetScreenWidth() / 800.0f));
            BigFont.SetText(null);
            BigFont.SetColor(new TColor32((byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF));
            BigFont.SetText(won);
            BigFont.SetBounds(WinnerAmountRect);
            BigFont.SetAlignment(CSEFont.Text_AlignCenter);
            BigFont.Draw();
        }
    }

    /**
     * Paints in layers: the table, the number highlights, the disabled buttons, the mini wheel,
     * the history, the chips, the result marker, then the big wheel and the winner panel on top.
     * The help screen replaces everything else. Both branches pop the draw area they pushed.
     */
    @Override
    public void Draw() {
        SECoreRendering.ChangeBlendMode();
        SetDrawPosition();
        UpdateBounds();

        SECoreRendering.PushDrawArea(UpdatedBounds);
        if (!ShowHelp) {
            Table.Paint(0, 0, GetWindowWidth(), GetWindowHeight(), 0);
            float w = SECoreRendering.GetScreenWidth() / 800.0f;
            float h = SECoreRendering.GetScreenHeight() / 600.0f;

            for (int i = 0; i < 37; i++)
                if (Highlighted[i])
                    Highlight.Paint(
                            (int) Highlights[i].x, (int) Highlights[i].y,
                            40 * w + (int) Highlights[i].x, 78 * h + (int) Highlights[i].y,
                            0);
            DrawDisabledButtons();

            if (ShowMiniWheel) {
                DrawMiniWheel();
            }
            DrawText();
            DrawChips();
            if (Result >= 0) {
                // The marker is centred on the result's cell. The cell measures 40x78 design
                // pixels from its Highlights corner, so the centre is 20 and 39 pixels in.
                TVec2 center = new TVec2(
                        Highlights[Result].x + (20 * w),
                        Highlights[Result].y + (39 * h));
                Marker.Paint(
                        (int) (center.x - Marker.GetWidth() * 0.5f), (int) (center.y - Marker.GetHeight() * 0.5f),
                        (int) (center.x + Marker.GetWidth() * 0.5f), (int) (center.y + Marker.GetHeight() * 0.5f),
                        0);
            }
            DrawWheel();
            DrawWinnerText();
            SECoreRendering.PopDrawArea();
        } else {
            Help.Paint(0, 0, GetWindowWidth(), GetWindowHeight(), 0);
            SECoreRendering.PopDrawArea();
        }
    }

    /**
     * Starts a new round on the given shared amount, which CalculateWin will overwrite with the
     * payout. It enables the window, clears any result and bets, and picks the wheel direction at
     * random.
     */
    public void Gamble(SECore.FloatPtr amount) {
        GambledAmount = amount;
        WinningBet = false;
        Enable();
        DisableTime = 0;
        ShowMiniWheel = false;
        BallMomentum = 0;
        BallSpeed = 0;
        BallRadius = MinRadius;
        Result = -1;
        Bets.clear();
        if ((int) SECore.RANDOM(2.0f) == 0)
            Direction = 1;
        else
            Direction = -1;
    }

    public void SetFont(CSEFont font) {
        Font = font;
    }

    public void SetBigFont(CSEFont font) {
        BigFont = font;
    }

    public void SetOnDisableEvent(SECore.CSEEvent onDisable) {
        OnDisable = onDisable;
    }

    public void SetOnWinEvent(SECore.CSEEvent newEvent) {
        OnWin = newEvent;
    }

    /**
     * Writes ResultCount and then all 1000 history slots as ints, 1001 values in all, including
     * unused -1 slots. Write errors are ignored.
     */
    public void SaveResultsToFile(DataOutputStream out) {
        if (out != null) {
            try {
                out.writeInt(ResultCount);
                for (int i = 0; i < 1000; i++) {
                    out.writeInt(History[i]);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reads the layout that SaveResultsToFile writes. It rejects a count outside 0..1000 and any
     * used slot outside 0..36. On rejection or a read error it sets ResultCount to 0 and returns
     * false. Values read before the failure stay in History, but a count of 0 keeps DrawText from
     * showing them.
     */
    public boolean LoadResultsFromFile(DataInputStream in) {
        if (in != null) {
            try {
                ResultCount = in.readInt();
                if (ResultCount < 0 || ResultCount > 1000) {
                    ResultCount = 0;
                    return false;
                }
                for (int i = 0; i < 1000; i++) {
                    History[i] = in.readInt();
                    if (i < ResultCount && (History[i] < 0 || History[i] > 36)) {
                        ResultCount = 0;
                        return false;
                    }
                }
                return true;
            } catch (Exception e) {
                ResultCount = 0;
                return false;
            }
        }
        return false;
    }

    /**
     * The counters are shared by reference. CalculateWin increments whichever one matches each
     * finished round.
     */
    public void SetWinTrackingVariables(SECore.LongPtr gamblesWon, SECore.LongPtr gamblesLost) {
        GamblesWon = gamblesWon;
        GamblesLost = gamblesLost;
    }

    public void SetOnSpinEnd(SECore.CSEEvent _event) {
        OnSpinEnd = _event;
    }

    public int GetLastNumber() {
        return Result;
    }

    /**
     * Result is used as an index, so this only has a meaning while a result is set, from the end
     * of a spin until the result phase ends.
     */
    public int GetLastColor() {
        return ItemColors[Result];
    }

    /**
     * Starts the result phase and fires OnSpinEnd without settling the ball or computing a result.
     */
    public void ChooseResult() {
        DisableTime = (int) DISABLE_TIME;
        if (OnSpinEnd != null)
            OnSpinEnd.Process();
    }

    public void SetPlaySounds(boolean enable) {
        PlaySounds = enable;
    }

    public void SetPlayVoiceovers(boolean enable) {
        PlayVoiceovers = enable;
    }

    /**
     * Sets the total that the chips on the table may add up to. OnMouseDown and DrawChips check
     * against this value.
     */
    public void SetMaxAvailable(int value) {
        MaxAvailable = value;
    }

    /**
     * One chip on the table. Amount is 25, 50 or 100, as a percentage of the gambled value. Item
     * is the area it sits on, and Lost is set by CalculateWin so DrawChips can slide the chip
     * away.
     */
    public static class Bet {
        int Amount;
        BetArea Item;
        boolean Lost;
    }

}
