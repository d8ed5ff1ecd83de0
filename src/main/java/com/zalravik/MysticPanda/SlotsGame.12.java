package com.zalravik.MysticPanda;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TVec2;
import java.util.HashMap;
import java.util.Vector;

public class SlotsGame
{
    /* Scroll backgrounds */
    CSEImage ScrollBack;
    CSEImage scrollRays;

    /* The reel set object */
    CSEReelSet reelSet1 = null;

    /* Game background images */
    CSEImage betwinbal = null;
    CSEImage gameplayLogo = null;

    /* Panda feature graphics */
    CSEImage pandaBagLeft;
    CSEImage pandaBagRight;
    CSEImage pandaBagRight2;
    CSELabel pandaBonusLabel;
    CSELabel pandaWildsLabel;

    /* Buttons */
    CSEButton spinButton = null;
    CSEButton gambleButton = null;
    CSEButton rouletteButton = null;
    CSEButton autoplayButton = null;
    CSEButton blackjackButton = null;

    /* Font */
    CSEFont VerdanaBig;

    /* Labels */
    CSELabel BetLabel = null;
    CSELabel AchievementsLabel = null;
    CSEImage FreeGamesBack = null;
    CSELabel FreeGamesLabel = null;
    CSELabel MultiplierLabel = null;

    /* Others */
    CSECounter JackpotLabel = null;
    CSEImage jackpotCounterBack = null;
    CSEImage MultiplierBack;
    CSEImage JackpotBack;
    CSEDialog FeatureTotalDialog = null;
    CSETimer GameTimer = null;

    /* Current player information */
    int CurrentPlayerID = 0;
    boolean[] autoplayOffAfterFeature = FULL_TRUE();
    int[] ActivePaylines = {25,25,25,25,25,25,25,25,25,25};
    boolean[] playMaxiCash = FULL_TRUE();
    boolean[] playMaxiCashOnline = FULL_FALSE();
    long[] FeaturesPlayed = FULL_ZERO_LONG();
    long[] AverageFeatureSpins = FULL_ZERO_LONG();
    long CurrentFeatureSpins;

    /* Autoplay info */
    boolean AutoPlay = false;
    boolean AutoplayWasDown;
    boolean AutoClick = false;

    /* Feature info */
    boolean FeatureActive = false;
    HashMap<CSEReelSet,Boolean> CanEnable = new HashMap<CSEReelSet,Boolean>();
    TGameType GameType = TGameType.kRegularGames;

    /* Maintained information */
    float RemainingSpins = 0;
    int WildsPerSpin = 5;
    int BonusWildSpins = 0;
    int scattersFound = 0;

    /* Winnings information */
    SECore.FloatPtr Winnings = new SECore.FloatPtr(0);
    float WinMultiplier = 1;

    /* Used to keep track of available paylines */
    HashMap<CSEReelSet,Vector<Integer> > validPaylines; 
    HashMap<CSEReelSet,Boolean> canRespin;

    /* References to payline button images */
    CSEImage[] PaylineButtons;
    CSEImage[] PaylineButtons50;

    /* Reel set rect before lifting */
    float reelsetposx, reelsetposy, reelsetwidth, reelsetheight;
    float reelgap, reelborder;
    int wildslanded;
    float size_speedx, size_speedy, pos_speedx, pos_speedy;

    TRect BigRect;
    int BigVisible;

    float MAX_GAP, GAP_SPEED, BORDER_SPEED;
    final static float FRAME_SPEED = 33.0f;

    Vector<Integer> startpos;

    /* Wildcards waiting to fly in, and those on their way to the reels */
    Vector<TPoint> flyingstripwilds;
    Vector<TPoint> landingwilds;
    Vector<CSEImage> landingwildsimg;
    Vector<Float> landingsteps;

    /* Different types of mini-games */
    public enum TGameType
    {
        kRegularGames,
        kReelstrips,
        kPandamoneyium
    };

    public static class ShrinkReels extends SECore.CSEEvent
    {
        public void Process() { SlotsGame.m.mShrinkReels(); }
    };
    public static class UpdateFlyingWildcards extends SECore.CSEEvent
    {
        public void Process() { SlotsGame.m.mUpdateFlyingWildcards(); }
    };
    public static class AddFlyingWildcards extends SECore.CSEEvent
    {
        public void Process() { SlotsGame.m.mAddFlyingWildcards(); }
    };
    public static class ActivateTheGameTimer extends SECore.CSEEvent
    {
            public void Process() { SlotsGame.m.mActivateTheGameTimer(); }
    };
    /*------------------------------------------------------------- START: Main Methods -------------------------------------------------------------*/
    void LiftReels()
    {
        SESound.PlaySoundFX("sounds/wildpanda-reelsshrink.ogg");

        reelsetposx = reelSet1.GetWindowPos().x; reelsetposy = reelSet1.GetWindowPos().y;
        reelsetwidth = reelSet1.GetWindowWidth(); reelsetheight = reelSet1.GetWindowHeight();

        reelgap = 5.0f; reelborder = 0.0f;
        reelSet1.SetSymbolPadding(2);

        // Each speed spreads the change from the current reel window to BigRect evenly over
        // FRAME_SPEED frames, e.g. a 330-pixel difference moves 10 pixels a frame.
        size_speedx = ((BigRect.x2 - BigRect.x1) - (reelsetwidth))/FRAME_SPEED;
        size_speedy = ((BigRect.y2 - BigRect.y1) - (reelsetheight))/FRAME_SPEED;
        pos_speedx = ((BigRect.x1) - (reelsetposx))/FRAME_SPEED;
        pos_speedy = ((BigRect.y1) - (reelsetposy))/FRAME_SPEED;

        // Final square cell size: BigRect height split over BigVisible rows.
        float finalsize = (BigRect.y2 - BigRect.y1)/BigVisible;

        // Half of what is left of each reel column after one cell, as a gap on each side; the gap
        // grows from 5 to this value over FRAME_SPEED frames.
        MAX_GAP = (((BigRect.x2 - BigRect.x1)/reelSet1.GetReelCount()) - finalsize)*0.5f;
        GAP_SPEED = (MAX_GAP - 5.0f)/FRAME_SPEED;
        // Vertical border per frame, so the visible symbols end up centred in BigRect.
        BORDER_SPEED = ((BigRect.y2 - BigRect.y1) - finalsize*reelSet1.GetVisibleSymbols())*0.5f/FRAME_SPEED;

        SECore.RegisterGlobalEvent(new SECore.FncPointer<ShrinkReels>(){}.GetInstance(),SECore.FRAME_DELAY,true);
    }

    void mUpdateFlyingWildcards()
    {
        if(landingwilds.size() == 0)
        {
            SECore.UnregisterGlobalEvent(new SECore.FncPointer<UpdateFlyingWildcards>(){}.GetInstance());
        }
        else
        {
            for (int i=0;i<landingwilds.size();i++)
            {
                int reelID = (int)landingwilds.get(i).x;
                int symbolID = (int)landingwilds.get(i).y;
                int ref = reelSet1.GetStartSymbol(reelID);
                int pos = symbolID - ref;
                // A symbol up to two rows above the window start is kept as a negative offset;
                // anything further back is taken as wrapped past the end of the strip and mapped
                // into 0..reel height-1.
                if (pos < -2)
                    pos = (pos+reelSet1.GetReelHeight())%reelSet1.GetReelHeight();

                if (landingsteps.get(i) == 0)
                {
                    // The wildcard has landed: update the counters and put a wild on the reel
                    wildslanded += 1;

                    // In the regular part of the feature each remaining spin brings WildsPerSpin
                    // wilds, including the current one; e.g. 5 per spin, 2 spins left, 3 landed
                    // gives 5*3-3 = 12 still to come.
                    pandaWildsLabel.SetCaption(RemainingSpins >= BonusWildSpins ? WildsPerSpin*(RemainingSpins-BonusWildSpins+1)-wildslanded : 0);
                    // Bonus spins always bring 5 wilds each, the same fixed count
                    // TriggerReelstrips uses for flying_total.
                    pandaBonusLabel.SetCaption(RemainingSpins < BonusWildSpins ? 5*(RemainingSpins+1)-wildslanded : BonusWildSpins*5);

                    CSEImage img = landingwildsimg.get(i);
                    SECore.DestroyGameWindow(img);
                    landingwilds.remove(i);
                    landingsteps.remove(i);
                    landingwildsimg.remove(i);
                    
                    // Symbol 8 is the item written in place of the landed wildcard; overlays are
                    // rebuilt afterwards so they match the changed reel.
                    reelSet1.SetReelItem(reelID,pos,8);

                    reelSet1.DeleteAllOverlays();
                    AddScatterUnderlays(reelSet1);
                    AddWildcardOverlays(false,reelSet1);

                    // The three parallel lists were just shortened at index i, so step back to
                    // visit the element that moved into this slot.
                    i--;
                }
                else
                {
                    TPoint windowpos = landingwildsimg.get(i).GetWindowPos();
                    TVec2 center = new TVec2(windowpos.x,windowpos.y);

                    TVec2 target = new TVec2();
                    reelSet1.GetSymbolCenter(reelID,pos,target);

                    TVec2 size = new TVec2(landingwildsimg.get(i).GetWindowWidth(),landingwildsimg.get(i).GetWindowHeight());
                    TVec2 targetsize = new TVec2(reelSet1.GetSymbolWidth()-2.0f*reelgap,reelSet1.GetSymbolHeight());
                    // The landing image ends at 1.6 times the symbol cell, less the reel gap on
                    // each side.
                    targetsize.mul(1.6f);

                    // Window position is the top-left corner, so shift by half the size to move in
                    // centre coordinates.
                    center.x += size.x*0.5f; center.y += size.y*0.5f;
                    target.sub(center);
                    // Dividing the remaining distance by the remaining steps closes a fixed
                    // fraction each frame, so the image reaches the target exactly when the step
                    // count hits zero.
                    target.div(landingsteps.get(i));
                    center.add(target);

                    targetsize.sub(size);
                    targetsize.div(landingsteps.get(i));
                    size.add(targetsize);

                    landingwildsimg.get(i).SetBounds(center.x - size.x*0.5f,center.y - size.y*0.5f,size.x,size.y);
                    landingsteps.set(i,landingsteps.get(i)-1);
                }
            }
        }
    }

    void mAddFlyingWildcards()
    {
        if(flyingstripwilds.size() == 0)
        {
            SECore.UnregisterGlobalEvent(new SECore.FncPointer<AddFlyingWildcards>(){}.GetInstance());
        }
        else
        {
            for (int i=0;i<flyingstripwilds.size();i++)
            {
                int reelID = (int)flyingstripwilds.get(i).x;
                int symbolID = (int)flyingstripwilds.get(i).y;
                int ref = reelSet1.GetStartSymbol(reelID);
                int pos = (symbolID - ref + reelSet1.GetReelHeight())%reelSet1.GetReelHeight();

                // A strip wild is launched only once the spinning reel brings its symbol to
                // offsets 3 to 5 from the reel's start symbol.
                if (pos < 6 && pos > 2)
                {
                    SESound.PlaySoundFX("sounds/gongbonus-flyingwild.ogg");

                    // Unregistering first keeps the per-frame update from being registered twice
                    // when several wilds launch.
                    SECore.UnregisterGlobalEvent(new SECore.FncPointer<UpdateFlyingWildcards>(){}.GetInstance());
                    SECore.RegisterGlobalEvent(new SECore.FncPointer<UpdateFlyingWildcards>(){}.GetInstance(),SECore.FRAME_DELAY,true);

                    CSEImage img = new CSEImage(CSETexture.Get("graphics/wildcard.png"),120,107);
                    SECore.AdoptChild(img);
                    // Each wild takes 26 frames to land; this count is decremented in
                    // mUpdateFlyingWildcards.
                    landingwildsimg.add(img); landingsteps.add(26.0f);
                    landingwilds.add(new TPoint(reelID,symbolID));

                    TVec2 center = new TVec2();
                    reelSet1.GetSymbolCenter(reelID,0,center);
                    // Starts as a 512x512 image centred above the reel, off the top of the screen.
                    img.SetBounds(center.x-256.0f,-256.0f,512.0f,512.0f);

                    // Step back after removal so the element shifted into index i is not skipped.
                    flyingstripwilds.remove(i); i--;
                }
            }
        }
    }

    void TriggerReelstrips()
    {
        wildslanded = 0;

        // Fewer remaining spins than BonusWildSpins means a bonus spin: it uses the right bag and
        // 5 wilds on any reel; otherwise WildsPerSpin wilds, never on the first reel.
        if (RemainingSpins < BonusWildSpins)
            pandaBagRight.SetAnimation(true,false);
        else
        {
            SESound.PlaySoundFX("sounds/wildpanda-waves.ogg");
            pandaBagLeft.SetAnimation(true,false);
        }

        spinButton.SetActive(false);

        reelSet1.SetGapEdge(true);
        reelSet1.SetReelSeparator(null);
        reelSet1.SetSpinSpeed(15.0f);
        reelSet1.FullHighlight();
        reelSet1.TerminateAnimations();

        reelSet1.DeleteAllOverlays();
        AddScatterUnderlays(reelSet1);
        AddWildcardOverlays(false,reelSet1);

        startpos.clear();
        for (int i=0;i<reelSet1.GetReelCount();i++)
        {
            startpos.add(reelSet1.GetStartSymbol(i));
            // Spinning by the full reel height turns each reel once; startpos keeps where each
            // reel began.
            reelSet1.Spin(i,reelSet1.GetReelHeight());
        }

        int flying_total;
        if (RemainingSpins < BonusWildSpins)
            flying_total = 5;
        else
            flying_total = WildsPerSpin;

        for (int i=0;i<flying_total;i++)
        {
            // Draw again until the position is not already chosen, so no two wilds share a cell.
            // This only ends if flying_total does not exceed the available cells.
            while (true)
            {
                int reelID;
                if (RemainingSpins < BonusWildSpins)
                    reelID = (int)SECore.RANDOM(reelSet1.GetReelCount());
                else
                    reelID = (int)SECore.RANDOM(reelSet1.GetReelCount()-1)+1; // (not on first reel)

                // Random symbol index on the whole strip, offset from the current start symbol and
                // wrapped into 0..reel height-1.
                int symbolID = (reelSet1.GetStartSymbol(reelID)+(int)SECore.RANDOM(reelSet1.GetReelHeight()))%reelSet1.GetReelHeight();

                boolean found = false;
                for (int j=0;j<i;j++) if (flyingstripwilds.get(j).x == reelID && flyingstripwilds.get(j).y == symbolID)
                {
                    found = true; break;
                }

                if (!found)
                {
                    TPoint newitem = new TPoint(reelID,symbolID);
                    flyingstripwilds.add(newitem);
                    break;
                }
            }
        }

        scattersFound = 0;
        AutoClick = false;
        validPaylines.clear();
        CanEnable.put(reelSet1, false);
        canRespin.put(reelSet1, false);

        DisableButtons();
        gambleButton.SetActive(false);
        rouletteButton.SetActive(false);
        blackjackButton.SetActive(false);

        // Stop the payline buttons flashing
        if (ActivePaylines[CurrentPlayerID] == 25)
        {
            for (int i=0;i<26;i++)
                PaylineButtons[i].SetFlashing(false);
        }
        else
        {
            for (int i=0;i<50;i++)
                PaylineButtons50[i].SetFlashing(false);
        }

        betwinbal.FadeOut();
        gameplayLogo.FadeOut();

        LiftReels();
        SECore.RegisterGlobalEvent(new SECore.FncPointer<AddFlyingWildcards>(){}.GetInstance(),SECore.FRAME_DELAY,true);
    }

    void AddFeatureWonRays()
    {
        FeatureTotalDialog.SetOnTransitionEnd(null);

        scrollRays = new CSEImage(CSETexture.Get("graphics/dialog-featurewon-gold.png"),0,0,false);
        scrollRays.SetBounds(0, 0, 1024, 696);
        // Rays start almost transparent and flash in; the scroll is raised above them so the rays
        // show behind it.
        FeatureTotalDialog.AdoptChild(scrollRays); scrollRays.SetFlashing(true, 0.01f); scrollRays.SetAlpha(0.01f);
        ScrollBack.BringToFront();

        CSEDialog wondialog = new CSEDialog();
        wondialog.SetBounds(0, 0, 1024, 768);
        FeatureTotalDialog.AdoptChild(wondialog);
        CSELabel wonlabel = new CSELabel("");
        wondialog.AdoptChild(wonlabel);
        wondialog.FadeIn();
        wonlabel.SetFont(VerdanaBig,64);
        wonlabel.SetBounds(161,283,730,101);
        wonlabel.SetAlignment (CSEFont.TextAlignment.kHAlignCenter.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
        wonlabel.SetCaptionAutoFormat(true);
        wonlabel.SetCaption(Winnings.value);
    }

    void DeactivateReelstripsFeature()
    {
        SECore.DestroyGameWindow(pandaBagLeft); pandaBagLeft=null;
        SECore.DestroyGameWindow(pandaBagRight); pandaBagRight=null;
        SECore.DestroyGameWindow(pandaBagRight2); pandaBagRight2=null;

        betwinbal.SetGraphic(CSETexture.Get("graphics/gamebg-betwinbalach.png"));
        BetLabel.Enable();
        AchievementsLabel.Enable();
        FreeGamesBack.Disable();
        if (playMaxiCash[CurrentPlayerID] || playMaxiCashOnline[CurrentPlayerID])
            jackpotCounterBack.Enable();
        SESound.StopAllMusic();
        SESound.PlaySoundFX("music/feature-end.ogg");

        SECore.DestroyGameWindow(JackpotLabel); JackpotLabel = null;
        SECore.DestroyGameWindow(MultiplierLabel); MultiplierLabel = null;
        SECore.DestroyGameWindow(MultiplierBack); MultiplierBack = null;
        SECore.DestroyGameWindow(JackpotBack); JackpotBack = null;
        // Running mean update: old mean times the previous count plus this feature's spins, over
        // the new count. FeaturesPlayed must already count this feature and be nonzero; long
        // division truncates.
        AverageFeatureSpins[CurrentPlayerID] = (AverageFeatureSpins[CurrentPlayerID]*(FeaturesPlayed[CurrentPlayerID]-1) + CurrentFeatureSpins)/FeaturesPlayed[CurrentPlayerID];

        WinMultiplier = 1;
        validPaylines.clear();
        reelSet1.FullHighlight();
        reelSet1.SetSpinSpeed(reelSet1.GetVisibleSymbols() == 3 ? 54.0f : 40.0f);
        reelSet1.SetShadow(false, new TPoint(0,0));
        FreeGamesLabel.SetCaption(SECore.GET_STRING("freeGamesComplete"));
        FeatureActive = false;
        GameType = TGameType.kRegularGames;
        reelSet1.SetSymbolMaxShows(5,ItemSize.MaxScatters[ItemSize.PayLevel]);

        if (autoplayOffAfterFeature[CurrentPlayerID])
        {
            AutoPlay = false;

            autoplayButton.SetNormalID(0); autoplayButton.SetMouseoverID(0);
        }
        else
        {
            // Autoplay resumes only if it was on before the feature; the game timer restarts after
            // a 3000 delay so the feature-end dialog can show first.
            AutoPlay = AutoplayWasDown;

            if (AutoPlay)
            {
                autoplayButton.SetNormalID(1); autoplayButton.SetMouseoverID(1);
                GameTimer.Disable();
                SECore.RegisterGlobalEvent(new SECore.FncPointer<ActivateTheGameTimer>(){}.GetInstance(),3000,false);
            }
            else
            {
                autoplayButton.SetNormalID(0); autoplayButton.SetMouseoverID(0);
            }
        }
        spinButton.SetActive(true);

        // Gamble games are offered only when something was won.
        if (Winnings.value > 0)
        {
            gambleButton.SetActive(); rouletteButton.SetActive(); blackjackButton.SetActive();
            HighlightGamble(); HighlightRoulette(); HighlightBlackjack();
        }

        SESound.PlaySoundFX("sounds/scroll-reveal.ogg");

        FeatureTotalDialog = (CSEDialog)SECore.CREATE_GAME_WINDOW("FeatureTotalDialog",new CSEDialog(),true);

        // The dialog starts one full height above the screen and slides down to y 0.
        FeatureTotalDialog.SetBounds(0, -696, 1024, 696);
        FeatureTotalDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
        FeatureTotalDialog.SetTargetCoordinate(0);
        FeatureTotalDialog.SetPopupSpeed(35);
        CSEImage empty = new CSEImage(CSETexture.Get("graphics/empty.png"));
        empty.SetBounds(0, 0, 1024, 696); empty.FadeIn();
        FeatureTotalDialog.AdoptChild(empty);
        ScrollBack = new CSEImage(CSETexture.Get("graphics/dialog-featurewon.png"));
        ScrollBack.SetBounds(0, 0, 1024, 696);
        FeatureTotalDialog.AdoptChild(ScrollBack);
        FeatureTotalDialog.PopIn();
        // The gold rays and won label are added only after the slide-in ends; AddFeatureWonRays
        // clears this callback so it runs once.
        FeatureTotalDialog.SetOnTransitionEnd (new SECore.CSEEvent()
        {
            public void Process () { AddFeatureWonRays(); }
        });
    }

    void StartReelstripsFeature()
    {
        mActivateTheGameTimer();
    }

    /*------------------------------------------------------------- END: Main Methods -------------------------------------------------------------*/
}
