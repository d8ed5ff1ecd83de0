/*
 * Keeps four jackpot amounts current and builds the score-submission response dialogs for the
 * slots game. UpdateData asks the registered data retriever whether polling is allowed and whether
 * the game is online: while polling is blocked or a jackpot award is pending it reschedules
 * itself, and offline it hands control to the offline parser, which grows the amounts from bet
 * deltas and rolls for a win. Server replies enter through ParseInfo and ParseFail, and each one
 * reschedules UpdateData after pollTime. Every change to the amounts ends by running all
 * registered update listeners. Score results arrive in ParseHSData or ParseHSFail, which build a
 * modal dialog that grows in, fades its contents in, and is destroyed after it shrinks out.
 */
package com.zalravik.MysticPanda;

import com.zalravik.SpinEngine.CSEAchievements;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TRect;

import java.security.MessageDigest;
import java.util.Vector;

public class JackpotWeb
{
    public static SlotsGame m = null;
    
    //thresholds for jackpots 1-4, checked against a random roll up to JACKPOT_TRIGGER_ODDS
    private static float[] maxiCashOdds = {-1.0f,500f,100f,10f,5f};
    
    //offline jackpot growth per unit of bet
    private static float J1INC= 0.0007355f, J2INC = 0.0005755f, J3INC = 0.0004395f, J4INC = 0.0002255f;

    /**
     * Upper bound of the roll made for each batch of new offline spins; with the thresholds above,
     * only rolls below 500 award anything.
     */
    private static float JACKPOT_TRIGGER_ODDS = 110000.0f;
    
    /**
     * Sent as the TV parameter with each score, compared against the value in a 'T' reply, and
     * replaced by that value when scores are cleared.
     */
    private static int TV = 1;
    /**
     * Value from the last 'T' reply, held until ClearScores copies it into TV.
     */
    private static int newTV = 1;
    /**
     * Delay handed to RegisterGlobalEvent between UpdateData calls; a JUPDATE reply overwrites it
     * and each offline jackpot roll sets it to 5000.
     */
    private static int pollTime = 2000;
    /**
     * Index 1 to 4 of a pending jackpot win, or -1 for none; while it is 0 or more, UpdateData
     * only reschedules itself, until JackpotProcessed clears it.
     */
    private static int awardJackpot = -1;
    /**
     * Amounts returned by the Jackpot getters, filled from server replies online or copied from
     * the offline amounts below.
     */
    private static float jp1 = 0.0f;
    private static float jp2 = 0.0f;
    private static float jp3 = 0.0f;
    private static float jp4 = 0.0f;

    /**
     * Offline amounts that grow with bets; these starting values are the same ones restored when
     * that jackpot is won offline.
     */
    private static float offlinejp1 = 1000.0f;
    private static float offlinejp2 = 10000.0f;
    private static float offlinejp3 = 25000.0f;
    private static float offlinejp4 = 100000.0f;
    
    private static final String BASE_URL = "https://jackpot.example/online/jquest-m2.php?GRC=";
    private static final String G_S = "YOUR_JACKPOT_SALT";
    private static final String SCORE_BASE_URL = "https://jackpot.example/online/r-addhighscore5f.php?GRC=";
    private static final String S_S = "YOUR_SCORE_SALT";
    private static final String G_TN = "&GT=62";
    private static final String G_T = "&GT=6200550";
    private static String baseURL;
    private static final Integer HS_TIMEOUT = 2000;

    private static String updateText;
    private static boolean firstUpdate = true;

    /**
     * gamesPlayed seen at the last offline parse; 0 means no count has been taken yet.
     */
    private static int oldSpins = 0;
    /**
     * Source of the poll, online and game counters; while it is null, UpdateData and the offline
     * parser do nothing.
     */
    private static SECore.DataEvent dataRetriever = null;
    
    
    /**
     * Background image that grows and shrinks; the end of each transformation triggers showing or
     * releasing the dialog.
     */
    private static CSEImage responseBack;
    /**
     * Content panel of the current response dialog, whose parent is the modal full-screen dialog;
     * each new dialog replaces both references.
     */
    private static CSEDialog responseDialog;
    private static CSEFont responseFont;
    /**
     * True from SendScoreData until ParseHSData finishes; CanPostScore reports false meanwhile.
     */
    private static boolean scoreCom;
    
    /**
     * Set only for a first-place result, so ShowResponseText launches confetti.
     */
    private static boolean drawConfetti;
    
    /**
     * Listeners run after every jackpot change, held by identity with one entry each.
     */
    private static Vector<SECore.CSEEvent> updateEvents = new Vector<SECore.CSEEvent>();
    
    //callback run after a high score response has been handled
    private static SECore.CSEEvent onHSResponse = null;
    
    /**
     * Starts the poll cycle by scheduling UpdateData after the current pollTime; regoCode is not
     * read here.
     */
    public static void InitWebCode(String regoCode)
    {
        //schedule the next update check after pollTime
        SECore.RegisterGlobalEvent(new SECore.CSEEvent()
                {
                    public void Process()
                    {
                        UpdateData();
                    }
                },
                pollTime, false, true);
    }
    
    public static void CleanWebCode()
    {
    }
    
    /**
     * Must be set before polling does anything, since UpdateData and mParseOfflineInfo both skip
     * their work while it is null.
     */
    public static void SetDataRetriever(SECore.DataEvent newEvent)
    {
        dataRetriever = newEvent;
    }

    /**
     * Adds a listener unless the same object is already registered, and ignores null; the
     * comparison is by reference, so an equal but distinct object is still added.
     */
    public static void RegisterUpdateEvent(SECore.CSEEvent newEvent)
    {
        if(newEvent != null)
        {
            for(int i = 0; i < updateEvents.size(); i++)
            {
                if(updateEvents.get(i) == newEvent)
                    return;
            }
            updateEvents.add(newEvent);
        }
    }

    /**
     * Registration keeps at most one entry per object, so stopping at the first match removes it
     * completely.
     */
    public static void UnregisterUpdateEvent(SECore.CSEEvent newEvent)
    {
        if(newEvent != null)
        {
            for(int i = 0; i < updateEvents.size(); i++)
            {
                if(updateEvents.get(i) == newEvent)
                {
                    updateEvents.remove(i);
                    break;
                }
            }
        }
    }

    public static void ClearUpdateEvents()
    {
        updateEvents.clear();
    }

    /**
     * Fills a fresh DataEventInfo from the retriever and picks the next step. When polling is
     * blocked or an award is still unprocessed, it only queues itself again after pollTime, so the
     * amounts stay frozen until JackpotProcessed. Offline, it hands over to ParseOfflineInfo after
     * SECore.FRAME_DELAY. When online and pollable, nothing is queued here.
     */
    public static void UpdateData()
    {
        if(dataRetriever != null)
        {
            SECore.DataEventInfo info = new SECore.DataEventInfo();
            dataRetriever.Process(info);
            if(info.canPoll == false || awardJackpot >= 0)
            {
                SECore.RegisterGlobalEvent(new SECore.CSEEvent()
                        {
                            public void Process()
                            {
                                UpdateData();
                            }
                        },
                        pollTime, false, true);
            }
            else if(info.online == false)
            {
                // Registered through FncPointer's GetInstance so that mParseOfflineInfo can
                // unregister the same kind of event once it handles new spins.
                SECore.RegisterGlobalEvent(new SECore.FncPointer<ParseOfflineInfo>(){}.GetInstance(),
                    SECore.FRAME_DELAY, true, true);
            }
        }
    }

    /**
     * Event wrapper that lets the offline parser be registered and unregistered through
     * FncPointer<ParseOfflineInfo>.
     */
    public static class ParseOfflineInfo extends SECore.CSEEvent
    {
        public void Process()
        {
            mParseOfflineInfo();
        }
    };

    /**
     * Runs as the scheduled ParseOfflineInfo event and reads the retriever afresh on each call.
     */
    public static void mParseOfflineInfo()
    {
        if(dataRetriever != null)
        {
            SECore.DataEventInfo info = new SECore.DataEventInfo();
            dataRetriever.Process(info);
            // With no new spins since the last count, or no count yet, this publishes the current
            // offline amounts unchanged and notifies listeners. On the first call oldSpins is 0,
            // so an existing gamesPlayed is only recorded and not treated as new spins.
            if(info.canPoll && (oldSpins == 0 || info.gamesPlayed == oldSpins))
            {
                jp1 = offlinejp1;
                jp2 = offlinejp2;
                jp3 = offlinejp3;
                jp4 = offlinejp4;
                oldSpins = info.gamesPlayed;
                for(int i = 0; i < updateEvents.size(); i++)
                    updateEvents.get(i).Process();
                return;
            }
            
            // New spins with no award pending: this event unregisters itself, rolls once for a
            // jackpot, grows the amounts and hands control back to UpdateData.
            if(info.gamesPlayed > oldSpins && info.canPoll && awardJackpot < 0)
            {
                SECore.UnregisterGlobalEvent(new SECore.FncPointer<ParseOfflineInfo>(){}.GetInstance());
                pollTime = 5000;
                // A single roll covers the whole batch, however far gamesPlayed advanced.
                float outcome = SECore.RANDOM(JACKPOT_TRIGGER_ODDS);
                awardJackpot = -1;
                // Checks from jackpot 4, which has the smallest threshold, downward, so the rarest
                // matching jackpot wins. A roll of 7 fails 7 < 5 but passes 7 < 10, giving jackpot
                // 3; a roll of 250 gives jackpot 1; a roll of 600 leaves -1. Index 0 holds -1 and
                // matches only a negative roll.
                for(int i = 4; i >= 0; i--)
                {
                    if(outcome < maxiCashOdds[i])
                    {
                        awardJackpot = i;
                        break;
                    }
                }

                
                // Growth is betDelta times 100 times each rate, so a betDelta of 1.0 adds 0.07355
                // to jackpot 1 and 0.02255 to jackpot 4.
                float betDelta = info.betDelta * 100.0f;
                offlinejp1+=(betDelta*J1INC);
                offlinejp2+=(betDelta*J2INC);
                offlinejp3+=(betDelta*J3INC);
                offlinejp4+=(betDelta*J4INC);
                // The jp values are copied before the reset below, so the display still shows the
                // amount just won.
                jp1 = offlinejp1;
                jp2 = offlinejp2;
                jp3 = offlinejp3;
                jp4 = offlinejp4;
                oldSpins = info.gamesPlayed;

                // UpdateData will see awardJackpot set and keep waiting at pollTime until
                // JackpotProcessed; with no award it goes back to offline parsing if still
                // offline.
                SECore.RegisterGlobalEvent(new SECore.CSEEvent()
                {
                    public void Process()
                    {
                        UpdateData();
                    }
                },
                SECore.FRAME_DELAY, false, true);
                firstUpdate = false;
                
                  //reset the awarded jackpot to its starting value
                  if(awardJackpot > 0)
                    {
                        // Only the won offline amount returns to its starting value; the others
                        // keep their growth.
                        switch(awardJackpot)
                        {
                            case 1:
                                offlinejp1 = 1000.0f;
                                break;
                            case 2:
                                offlinejp2 = 10000.0f;
                                break;
                            case 3:
                                offlinejp3 = 25000.0f;
                                break;
                            case 4:
                                offlinejp4 = 100000.0f;
                                break;
                        }
                    }
                 
                
                // Listeners run last, so they read the new awardJackpot and jp values.
                for(int i = 0; i < updateEvents.size(); i++)
                    updateEvents.get(i).Process();
            }
        }
    }

    /**
     * A failed jackpot request just retries after pollTime, leaving the amounts and awardJackpot
     * as they were.
     */
    public static void ParseFail(long reqID, String content, int length)
    {
        SECore.RegisterGlobalEvent(new SECore.CSEEvent()
                {
                    public void Process()
                    {
                        UpdateData();
                    }
                },
                pollTime, false, true);
    }
    
    /**
     * Expects a '*' separated reply whose first field is the flag, which must be at least four
     * characters or substring throws. A JWIN flag carries the amount after its first four
     * characters and the jackpot number in field 1, so "JWIN1523.5*2" sets awardJackpot to 2 and
     * jp2 to 1523.5. A JUPDATE reply sets all four amounts and pollTime from fields 1 to 5. Other
     * flags change nothing but still reschedule and notify.
     */
    public static void ParseInfo(long reqID, String content, int length)
    {
        String[] parts = content.split("\\*");
        String flag = parts[0];
        if(flag.substring(0, 4).equals("JWIN"))
        {
            String amount = flag.substring(4);
            awardJackpot = Integer.parseInt(parts[1]);
            switch(awardJackpot)
            {
                case 1:
                    jp1 = Float.parseFloat(amount);
                    break;
                case 2:
                    jp2 = Float.parseFloat(amount);
                    break;
                case 3:
                    jp3 = Float.parseFloat(amount);
                    break;
                case 4:
                    jp4 = Float.parseFloat(amount);
                    break;
            }
        }
        else if(flag.equals("JUPDATE"))
        {
            jp1 = Float.parseFloat(parts[1]);
            jp2 = Float.parseFloat(parts[2]);
            jp3 = Float.parseFloat(parts[3]);
            jp4 = Float.parseFloat(parts[4]);
            pollTime = Integer.parseInt(parts[5]);
            // Field 6 must contain a '$'. Its two sides are rejoined around "*$" and field 7 is
            // appended, so "a$b" and "c" give "a*$b*c".
            String[] info = parts[6].split("\\$");
            updateText = info[0]+"*$"+info[1]+"*"+parts[7];
        }

        // Uses the pollTime that may have just been received.
        SECore.RegisterGlobalEvent(new SECore.CSEEvent()
                {
                    public void Process()
                    {
                        UpdateData();
                    }
                },
                pollTime, false, true);
        firstUpdate = false;

        for(int i = 0; i < updateEvents.size(); i++)
            updateEvents.get(i).Process();
    }

    public static float Jackpot1Amount(){return jp1;}
    public static float Jackpot2Amount(){return jp2;}
    public static float Jackpot3Amount(){return jp3;}
    public static float Jackpot4Amount(){return jp4;}
    public static int JackpotAwarded() { return awardJackpot; }
    /**
     * Clears the pending award so UpdateData resumes polling or offline parsing.
     */
    public static void JackpotProcessed()
    {
        awardJackpot = -1;
    }
    public static String MessageText(){return updateText;}
    public static int PollTime(){return pollTime;}
    
    /**
     * Runs when the grow animation ends; the contents were created almost transparent and only now
     * fade in.
     */
    public static void ShowResponseText()
    {
        if(drawConfetti)
            SlotsGame.TriggerConfettiEffect(responseDialog.GetParent());
        responseBack.BringToFront();
        responseDialog.BringToFront();
        responseDialog.FadeIn();
        
    }
    
    /**
     * Destroys the modal parent, which takes the background and contents with it.
     */
    public static void ReleaseResponseDialog()
    {
        CSEDialog dialog = ((CSEDialog)responseDialog.GetParent());
        SECore.DestroyGameWindow(dialog);
    }
    
    /**
     * Plays the reverse of the grow animation, and the dialog is destroyed only once it finishes.
     */
    public static void HideResponseDialog()
    {
        SESound.PlaySoundFX("sounds/buttonpress.ogg");
        ((CSEDialog)responseDialog.GetParent()).FadeBackground(0.5f, 1.0f);
        responseDialog.SetFadeSpeed(0.2f);
        responseDialog.FadeOut();
        //shrink the background back down, then release the dialog
        responseBack.SetScaling(new TRect(126, 77, 771, 613),
                                new TRect(490, 353, 77, 61),
                                15.0f);
        responseBack.SetOnTransformationEnd(new SECore.CSEEvent()
                {
                    public void Process()
                    {
                        ReleaseResponseDialog();
                    }
                });
    }
    
    /**
     * Adopts the value from the last 'T' reply before clearing, then closes the dialog.
     */
    public static void ClearScores()
    {
        TV = newTV;
        m.ClearHighscores();
        HideResponseDialog();
    }
    
    public static void SetGameToken(int value) { TV = value; }
    public static int GetGameToken() { return TV; }
    
    /**
     * Builds a modal full-screen dialog whose background image animates from a small rectangle up
     * to 771 by 613, plus a content panel at that final rectangle. Config 0 adds a centred close
     * button, config 1 adds close plus clear scores, and any other value adds no buttons. Callers
     * add labels and set the panel alpha to 0.001, so nothing shows until the animation ends.
     */
    public static void CreateResponseDialog(int buttonConfig)
    {
        CSEDialog dialog = new CSEDialog(false);
        SECore.AdoptChild(dialog);
        dialog.SetBounds(0, 0, 1024, 768);
        dialog.SetModal(true);
        dialog.FadeBackground();
        
        responseBack = new CSEImage(CSETexture.Get("graphics/dialog-resetachievements.png"));
        responseBack.SetBounds(473, 353, 77, 61);
        //grow the background to full size, then show the contents
        responseBack.SetScaling(new TRect(490, 353, 77, 61),
                                new TRect(126, 77, 771, 613),
                                15.0f);
        responseBack.SetOnTransformationEnd(new SECore.CSEEvent()
                {
                    public void Process()
                    {
                        ShowResponseText();
                    }
                });
        dialog.AdoptChild(responseBack);
        
        responseDialog = new CSEDialog();
        responseDialog.SetBounds(126, 77, 771, 613);
        dialog.AdoptChild(responseDialog);
        
        switch(buttonConfig)
        {
            case 0:
                CSEButton closeButton = new CSEButton(CSETexture.Get("graphics/button-closeoptions.png"));
                closeButton.SetBounds(337, 450, 97, 53);
                closeButton.GetImageSet().SetPatternHeight(53.0f);
                closeButton.SetNormalID(0);
                closeButton.SetMouseoverID(0);
                closeButton.SetMousedownID(1);
                closeButton.SetDisabledID(2);
                closeButton.SetonClick(new SECore.CSEEvent()
                {
                    public void Process()
                    {
                        HideResponseDialog();
                    }
                });
                responseDialog.AdoptChild(closeButton);
                break;
            case 1:
                CSEButton closeButton2 = new CSEButton(CSETexture.Get("graphics/button-closeoptions.png"));
                closeButton2.SetBounds(237, 450, 97, 53);
                closeButton2.GetImageSet().SetPatternHeight(53.0f);
                closeButton2.SetNormalID(0);
                closeButton2.SetMouseoverID(0);
                closeButton2.SetMousedownID(1);
                closeButton2.SetDisabledID(2);
                closeButton2.SetonClick(new SECore.CSEEvent()
                {
                    public void Process()
                    {
                        HideResponseDialog();
                    }
                });
                responseDialog.AdoptChild(closeButton2);

                CSEButton clearButton = new CSEButton(CSETexture.Get("graphics/button-clearscores.png"));
                clearButton.SetBounds(340, 450, 156, 54);
                clearButton.GetImageSet().SetPatternHeight(54.0f);
                clearButton.SetNormalID(0);
                clearButton.SetMouseoverID(0);
                clearButton.SetMousedownID(1);
                clearButton.SetDisabledID(2);
                clearButton.SetonClick(new SECore.CSEEvent()
                {
                    public void Process()
                    {
                        ClearScores();
                    }
                });
                responseDialog.AdoptChild(clearButton);
                break;
        }
    }
    
    /**
     * Shows the connection failure text in a dialog with a single close button; responseFont must
     * already be set.
     */
    public static void ParseHSFail(long reqID, String content, int length)
    {
        CreateResponseDialog(0);
        
        CSELabel info = new CSELabel();
        info.SetFont(responseFont, 24);
        info.SetBounds(0, 75, 771, 264);
        info.SetAlignment(CSEFont.TextAlignment.kHAlignCenter.getValue()|CSEFont.TextAlignment.kVAlignCenter.getValue());
        responseDialog.AdoptChild(info);
        
        info.SetCaption("Connection failed, please try again later");
        
        responseDialog.SetAlpha(0.001f);
    }
    
    
    /**
     * The response type is the second character of content, so content needs at least two
     * characters. Each branch builds a dialog, then scoreCom is cleared and the callback stored by
     * SendScoreData runs.
     */
    public static void ParseHSData(long reqID, String content, int length)
    {
        drawConfetti = false;
        
        String data = content;

        //the response type code selects the dialog layout
        int id = data.charAt(1);
        // 'M' shows the text from index 3 on; 'T', 'X' and 'Y' read '*' separated fields from
        // index 2 on; anything else shows the connection failure message.
        switch(id)
        {
            case 'M':
                CreateResponseDialog(0);
                
                CSELabel info = new CSELabel();
                info.SetFont(responseFont, 24);
                info.SetBounds(75, 75, 602, 373);
                info.SetAlignment(CSEFont.TextAlignment.kHAlignCenter.getValue()|CSEFont.TextAlignment.kVAlignCenter.getValue());
                responseDialog.AdoptChild(info);
                info.SetCaption(data.substring(3));
                responseDialog.SetAlpha(0.001f);
                break;
                
            case 'T':

                SESound.PlaySoundFX("sounds/rejected.ogg");
                String[] parts = data.split("\\*");
                
                //offer clearing the scores when the server has a newer token
                newTV = Integer.parseInt(parts[2]);
                // A larger server value offers clearing scores. With TV at 1 and a reply value of
                // 2 the dialog gets the clear button, and ClearScores then sets TV to 2.
                if(newTV > TV)
                    CreateResponseDialog(1);
                else
                    CreateResponseDialog(0);

                info = new CSELabel();
                info.SetFont(responseFont, 24);
                info.SetBounds(75, 75, 602, 373);
                info.SetAlignment(CSEFont.TextAlignment.kHAlignCenter.getValue()|CSEFont.TextAlignment.kVAlignCenter.getValue());
                responseDialog.AdoptChild(info);
                info.SetCaption(parts[3]);
                responseDialog.SetAlpha(0.001f);
                break;
            case 'X':
                SESound.PlaySoundFX("sounds/accepted.ogg");
                CreateResponseDialog(0);
                parts = data.split("\\*");

                int placeID = Integer.parseInt(parts[2]);
                // Places 1 to 4 get a ribbon image named after the place; only first place also
                // gets confetti.
                if(placeID <= 4)
                {
                    CSEImage ribbon = new CSEImage(CSETexture.Get("graphics/score"+placeID+".png"));
                    ribbon.SetBounds(38, 103, 102, 172);
                    responseDialog.AdoptChild(ribbon);
                    drawConfetti = placeID == 1;
                }
                
                
                String name = CSEAchievements.GetExcitementWord();
                // Drops the last character of the excitement word, then appends a space, the name
                // field and "!".
                name = name.substring(0, name.length()-1) + " " + parts[3] + "!";
                CSELabel title = new CSELabel();
                title.SetFont(responseFont, 40);
                title.SetBounds(75, 72, 602, 40);
                title.SetAlignment(CSEFont.Text_AlignCenter);
                title.SetCaption(name);
                title.SetColor(1.0f, 1.0f, 1.0f, 0.0f);
                responseDialog.AdoptChild(title);
                
                info = new CSELabel();
                info.SetFont(responseFont, 24);
                info.SetBounds(148, 105, 492, 166);
                info.SetAlignment(CSEFont.Text_AlignLeft);
                info.SetColor(1.0f, 1.0f, 1.0f, 0.0f);
                info.SetCaption("Your win:\n\nScore ranking:\n\nGlobal highest score for game:");
                responseDialog.AdoptChild(info);
                
                // The font is set to size 24 and left alignment before measuring, so each value
                // label starts just right of its caption line in the info label, which uses the
                // same size and begins at x 148.
                responseFont.SetFontSize(24);
                responseFont.SetAlignment(CSEFont.Text_AlignLeft);
                
                CSELabel score = new CSELabel();
                score.SetFont(responseFont, 26);
                score.SetBounds(responseFont.GetTextWidth("Your win:")+148, 105, 404, 111);
                score.SetAlignment(CSEFont.Text_AlignLeft);
                score.SetCaption(parts[4]);
                responseDialog.AdoptChild(score);
                
                CSELabel rank = new CSELabel();
                rank.SetFont(responseFont, 26);
                rank.SetBounds(responseFont.GetTextWidth("Score ranking:")+148, 152, 404, 111);
                rank.SetAlignment(CSEFont.Text_AlignLeft);
                rank.SetCaption(parts[2]);
                responseDialog.AdoptChild(rank);
                
                CSELabel globalBest = new CSELabel();
                globalBest.SetFont(responseFont, 26);
                globalBest.SetBounds(responseFont.GetTextWidth("Global highest score for game:")+148, 200, 404, 111);
                globalBest.SetAlignment(CSEFont.Text_AlignLeft);
                globalBest.SetCaption(parts[5]);
                responseDialog.AdoptChild(globalBest);

                CSELabel team = new CSELabel();
                team.SetFont(responseFont, 26);
                team.SetBounds(38, 277, 600, 45);
                team.SetAlignment(CSEFont.TextAlignment.kHAlignCenter.getValue()|CSEFont.TextAlignment.kVAlignCenter.getValue());
                team.SetColor(1.0f, 1.0f, 1.0f, 0.0f);
                team.SetCaption(parts[6]);
                responseDialog.AdoptChild(team);
                
                responseDialog.SetAlpha(0.001f);
                break;
            case 'Y':
                SESound.PlaySoundFX("sounds/rejected.ogg");
                parts = data.split("\\*");
                CreateResponseDialog(0);
                name = "Sorry "+parts[2]+"!";
                title = new CSELabel();
                title.SetFont(responseFont, 40);
                title.SetBounds(75, 75, 602, 40);
                title.SetAlignment(CSEFont.Text_AlignCenter);
                title.SetCaption(name);
                title.SetColor(1.0f, 1.0f, 1.0f, 0.0f);
                responseDialog.AdoptChild(title);
                
                //pick a random rejection text from the string table
                String texts = TPlatform.GetInstance().GetStringTable().GetString("score_rejected");
                // The table string holds alternatives separated by "<reject>". One is picked at
                // random, and its <score> and <name> placeholders are filled from fields 3 and 2.
                String items[] = texts.split("<reject>");
                String text = items[(int)SECore.RANDOM(items.length)];
                text = text.replace("<score>", parts[3]);
                text = text.replace("<name>", parts[2]);
                
                info = new CSELabel();
                info.SetFont(responseFont, 26);
                info.SetBounds(75, 135, 602, 330);
                info.SetAlignment(CSEFont.Text_AlignLeft);
                info.SetColor(1.0f, 1.0f, 1.0f, 0.0f);
                info.SetCaption(text);
                responseDialog.AdoptChild(info);
                
                responseDialog.SetAlpha(0.001f);
                break;
            default:
                CreateResponseDialog(0);
                
                info = new CSELabel();
                info.SetFont(responseFont, 24);
                info.SetBounds(75, 75, 602, 373);
                info.SetAlignment(CSEFont.TextAlignment.kHAlignCenter.getValue()|CSEFont.TextAlignment.kVAlignCenter.getValue());
                responseDialog.AdoptChild(info);

                info.SetCaption("Connection failed, please try again later");

                responseDialog.SetAlpha(0.001f);
                
                break;
        }
        
        // Cleared after the dialog is built, so the callback sees CanPostScore return true.
        scoreCom = false;
        if(onHSResponse != null)
            onHSResponse.Process();
    }
    
    /**
     * Stores the callback for ParseHSData, assembles the score request parameters and marks a
     * submission pending, so CanPostScore turns false.
     */
    public static void SendScoreData(String regCode, float score, int games, int reelCount, int reelsCode, float scoreBet, int pin, SECore.CSEEvent onResponse)
    {
        onHSResponse = onResponse;
        
        String url = SCORE_BASE_URL+regCode;
        String s = String.valueOf(score);
        String gp = String.valueOf(games);
        // Checksum input is the reg code, the score text and the game count text followed by the
        // salt; "checksumfailed" remains if the digest throws.
        String salted = regCode+s+gp+S_S;
        String sc = "checksumfailed";
        try
        {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            sc = md5.digest(salted.getBytes()).toString();
        }
        catch (Exception e){}
        
        String rc = String.valueOf(reelCount);
        String gv = ItemSize.GAME_VERSION;
        // Reel code 7 selects G_T, and any other value selects G_TN.
        String gt = String.valueOf(reelsCode == 7?G_T:G_TN);
        String bet = String.valueOf(scoreBet);
        String ac = "";
        // One character per achievement, in index order.
        for(int i = 0; i < CSEAchievements.GetAchievementCount(); i++)
        {
            //checks if achievement is unlocked
            ac = ac + (CSEAchievements.GetAchievementState(i)?"1":"0");
        }
        String sp = String.valueOf(pin);
        String tv = String.valueOf(TV);
        
        url = url+"&SC="+sc;
        url = url+"&S="+s;
        url = url+"&RC="+rc;
        url = url+"&GV="+gv;
        url = url+"&H=-1&GC=-1&N=-1";
        url = url+"&SP="+sp;
        url = url+"&GT="+gt;
        url = url+"&BET="+bet;
        url = url+"&GP="+gp;
        url = url+"&TV="+tv;
        
        scoreCom = true;
    }
    
    /**
     * True only when no submission is pending.
     */
    public static boolean CanPostScore()
    {
        return scoreCom == false;
    }
    
    
    /**
     * Must be set before any score reply is handled, since every dialog label and the 'X'
     * measurements use it.
     */
    public static void SetResponseFont(CSEFont font)
    {
        responseFont = font;
    }
}
