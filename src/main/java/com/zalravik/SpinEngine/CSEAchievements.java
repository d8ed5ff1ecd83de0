/*
 * Tracks achievements loaded from an XML file, checks the visible reels to mark new wins, and
 * plays each win in a modal animated dialog. Won ids wait in a queue, and ProcessQueue shows the
 * head only while no dialog exists. Each dialog runs a chain of callbacks: grow, shrink, then the
 * caption fades in and a global event later hides it. Teardown re-enables the game timer and calls
 * ProcessQueue for the next id. All state is static and shared, SetReelset must come before
 * CheckAchievements, and won flags can be packed into 64-bit words.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TXmlNode;

import java.util.Vector;

public class CSEAchievements 
{
	private static CSEDialog newAchievementDialog = null;
	private static CSEDialog achievementTextDialog = null;
	private static CSEImage bigCup = null;
	private static CSEImage achievementImage = null;
	private static CSEFont achievementsFont;
	private static int onScreenTime = 3000;
	private static int patternWidth = 140;
	private static int patternHeight = 152;
	private static CSEReelSet gameReelSet = null;
	private static CSETimer gameMainTimer = null;
	/**
	 * Records whether this class paused a running game timer, so DestroyNewAchievement re-enables
	 * only that timer.
	 */
	private static boolean activateTimer = false;
	private static Vector<String> excitementWords = new Vector<String>();
	private static Vector<GenericAchievement> achievementData = new Vector<GenericAchievement>();
	/**
	 * Won ids not yet shown, taken first-in, first-out.
	 */
	private static Vector<Integer> achievementQueue = new Vector<Integer>();	
	private static int achievementID;
	private static SECore.CSEEvent onQueueProcessed = null;
	private static SECore.CSEEvent onAchievementWon = null;
	/**
	 * The cup and the icon each use three rects: small is where they start and end, big is the
	 * peak of the grow step, and final is where they rest while the caption shows.
	 */
	private static TRect bigCupSmall = new TRect(375, 276, 54, 52);
	private static TRect bigCupBig = new TRect(88, 0, 628, 600);
	private static TRect bigCupFinal = new TRect(128, 40, 549, 524);
	private static TRect achImgSmall = new TRect(394, 248, 11, 14);
	private static TRect achImgBig = new TRect(332, 164, 136, 165);
	private static TRect achImgFinal = new TRect(341, 183, 118, 144);
	private static TRect infoTextNormal = new TRect(235, 102, 336, 54);
	private static TRect infoTextBig = new TRect(235, 116, 336, 44);
	/**
	 * QueueAchievement increments this count; UpdateAchievementsWon recounts it from the list.
	 */
	private static int achievementsWon = 0;

	public static void SetReelset(CSEReelSet value)
	{
		gameReelSet = value;
	}

	public static void SetGameTimer(CSETimer value)
	{
		gameMainTimer = value;
	}
	
	public static void ShowAchievementsBigExplosion(CSEWindow owner)
	{	
		
	}
	
	/**
	 * Last step of the chain. Clearing newAchievementDialog before ProcessQueue lets the next
	 * queued id open, or fires onQueueProcessed when nothing waits.
	 */
	public static void DestroyNewAchievement()
	{
		SECore.DestroyGameWindow(newAchievementDialog);
		newAchievementDialog = null;
		if (gameMainTimer != null && activateTimer) gameMainTimer.Enable();
		ProcessQueue();
	}
	
	/**
	 * Caption fades out while cup and icon scale from final back to small at speed 10; the cup's
	 * end callback then destroys the dialog.
	 */
	public static void HideNewAchievement()
	{
		achievementTextDialog.SetFadeSpeed(.1f);
		achievementTextDialog.SetAlpha(.99f);
		achievementTextDialog.FadeOut();
		newAchievementDialog.FadeBackground(.35f, 1f, .1f);
		bigCup.SetScaling(new TRect(bigCupFinal.x1, bigCupFinal.y1, bigCupFinal.x2, bigCupFinal.y2), new TRect(bigCupSmall.x1, bigCupSmall.y1, bigCupSmall.x2, bigCupSmall.y2), 10f);
		achievementImage.SetScaling(new TRect(achImgFinal.x1, achImgFinal.y1, achImgFinal.x2, achImgFinal.y2), new TRect(achImgSmall.x1, achImgSmall.y1, achImgSmall.x2, achImgSmall.y2), 10f);
		bigCup.SetOnTransformationEnd(new SECore.CSEEvent() 
		{
			@Override 
			public void Process() 
			{
				DestroyNewAchievement();
			}
		});
	}
	
	/**
	 * Third step: builds a full-screen child dialog with the caption and a won-count line, fades
	 * it in, and schedules HideNewAchievement after onScreenTime.
	 */
	public static void AddAchievementText()
	{
		// Font sizes scale with screen width against 800: at width 480, w is 0.6, giving 12 for
		// normal text and (int)19.2 = 19 for large.
		float w = SECoreRendering.GetScreenWidth() / 800f;
		CSELabel infotext = null;
		GenericAchievement info;
		String caption;
		CSELabel text = null;
		ShowAchievementsBigExplosion(newAchievementDialog);
		achievementTextDialog = new CSEDialog();
		achievementTextDialog.SetBounds(0, 0, (int)SECoreRendering.GetScreenWidth(), (int)SECoreRendering.GetScreenHeight());
		newAchievementDialog.AdoptChild(achievementTextDialog);
		info = achievementData.get(achievementID);
		text = new CSELabel();
		// Only a comment of exactly "LARGE FONT" selects size 32 and the big rect.
		if ("LARGE FONT".equals(info.comment))
		{
			text.SetFont(achievementsFont, (int)(32f * w));
			text.SetBounds(infoTextBig.x1, infoTextBig.y1, infoTextBig.x2, infoTextBig.y2);
		} else {
			text.SetFont(achievementsFont, (int)(20f * w));
			text.SetBounds(infoTextNormal.x1, infoTextNormal.y1, infoTextNormal.x2, infoTextNormal.y2);
		}
		text.SetAlignment(CSEFont.TextAlignment.kVAlignCenter.getValue() | CSEFont.TextAlignment.kHAlignCenter.getValue());
		// "<GENERIC EXCITEMENT>" becomes a random word, and "<SYMBOL QTY>" becomes the quantity
		// text as written in the file.
		caption = info.msgline1 + "\n" + info.msgline2;
		if ("LARGE FONT".equals(info.comment))
		{
			// Large-font captions break the line after the excitement word.
			caption = caption.replace("<GENERIC EXCITEMENT>", GetExcitementWord() + "\n");
		} else {
			caption = caption.replace("<GENERIC EXCITEMENT>", GetExcitementWord());
		}
		caption = caption.replace("<SYMBOL QTY>", info.qtyString);
		text.SetCaption(caption);
		infotext = new CSELabel();
		// With the default final rect, the line's top is 40 + 524 = 564.
		infotext.SetBounds(0, bigCupFinal.y1 + bigCupFinal.y2, (int)SECoreRendering.GetScreenWidth(), 32);
		infotext.SetAlignment( CSEFont.TextAlignment.kVAlignCenter.getValue() | CSEFont.TextAlignment.kHAlignCenter.getValue());
		infotext.SetFont(achievementsFont, (int)(20f * w));
		// QueueAchievement has already counted this win, so the total includes it and any wins
		// queued since.
		infotext.SetCaption(GetAchievementsWon() + " of " + GetAchievementCount() + " " + SECore.GET_STRING("achievementsWon"));
		achievementTextDialog.AdoptChild(text);
		achievementTextDialog.AdoptChild(infotext);
		achievementTextDialog.SetAlpha(.01f);
		achievementTextDialog.FadeIn();
		SECore.RegisterGlobalEvent(new SECore.CSEEvent() {
			@Override 
			public void Process() 
			{
				HideNewAchievement();
			}			
		}, onScreenTime, false);
	}
	
	/**
	 * Second step: cup and icon scale from big to final at speed 10, then the cup's callback adds
	 * the caption.
	 */
	public static void ShrinkAchievementCup()
	{
		bigCup.SetScaling(new TRect(bigCupBig.x1, bigCupBig.y1, bigCupBig.x2, bigCupBig.y2), new TRect(bigCupFinal.x1, bigCupFinal.y1, bigCupFinal.x2, bigCupFinal.y2), 10f);
		achievementImage.SetScaling(new TRect(achImgBig.x1, achImgBig.y1, achImgBig.x2, achImgBig.y2), new TRect(achImgFinal.x1, achImgFinal.y1, achImgFinal.x2, achImgFinal.y2), 10f);
		bigCup.SetOnTransformationEnd(new SECore.CSEEvent() 
		{
			@Override
			public void Process() 
			{
				AddAchievementText();
			}			
		});
	}
	
	/**
	 * First step: plays the sound, pauses the timer, opens the modal dialog, and grows the cup and
	 * icon from small to big at speed 20. The id must index achievementData, or get throws.
	 */
	public static void ShowNewAchievementDialog(int id)
	{
		achievementID = id;
		GenericAchievement info = achievementData.get(achievementID);
		
		SESound.PlaySoundFX("sounds/achievement.ogg");
		if (gameMainTimer != null && gameMainTimer.IsEnabled())
		{
			activateTimer = true;
			gameMainTimer.Disable();
		} else {
			activateTimer = false;
		}
		newAchievementDialog = SECore.CREATE_GAME_WINDOW("newAchievementDialog", new CSEDialog(), true);
		newAchievementDialog.SetBounds(0, 0, (int)SECoreRendering.GetScreenWidth(), (int)SECoreRendering.GetScreenHeight());
		newAchievementDialog.SetModal(true);		
		bigCup = new CSEImage(CSETexture.Get("graphics/new-achievement.png"), 0, 0, false); 
		bigCup.SetBounds(bigCupSmall.x1, bigCupSmall.y1, bigCupSmall.x2, bigCupSmall.y2);
		newAchievementDialog.AdoptChild(bigCup);
		achievementImage = new CSEImage(CSETexture.Get(info.image), patternWidth, patternHeight, false);
		achievementImage.SetCurrentFrame(info.patternID);
		achievementImage.SetBounds(achImgSmall.x1, achImgSmall.y1, achImgSmall.x2, achImgSmall.y2);
		newAchievementDialog.AdoptChild(achievementImage);
		bigCup.SetScaling(new TRect(bigCupSmall.x1, bigCupSmall.y1, bigCupSmall.x2, bigCupSmall.y2), new TRect(bigCupBig.x1, bigCupBig.y1, bigCupBig.x2, bigCupBig.y2), 20f);
		achievementImage.SetScaling(new TRect(achImgSmall.x1, achImgSmall.y1, achImgSmall.x2, achImgSmall.y2), new TRect(achImgBig.x1, achImgBig.y1, achImgBig.x2, achImgBig.y2), 20f);
		bigCup.SetOnTransformationEnd(new SECore.CSEEvent() 
		{
			@Override 
			public void Process() 
			{
				ShrinkAchievementCup();
			}
		});
		newAchievementDialog.FadeBackground(1f, .35f);
	}
	
	public static void SetFont(CSEFont value)
	{
		achievementsFont = value;
	}
	
	/**
	 * Only unachieved entries with symbolID >= 0 are tested; others can change only through
	 * QueueAchievement or the state setters.
	 */
	public static void CheckAchievements()
	{
		int count = 0;
		int i,j,k;
		GenericAchievement ach;
		boolean noWildcards;
		boolean scatter;
		for (i=0; i<achievementData.size(); i++)
		{
			ach = achievementData.get(i);
			if (!ach.achieved && ach.symbolID >= 0)
			{
				if ((ach.comment.length() > 0) && (ach.comment.indexOf("SPECIFIC REEL") >= 0))
				{
					count = 0;
					// The reel index is parsed from character 16 of the comment onward, so the
					// digits must start there; any other text throws NumberFormatException.
					int reel = Integer.parseInt(ach.comment.substring(16));					
					for (j=0; j<gameReelSet.GetVisibleSymbols(); j++)
					{
						if (gameReelSet.GetSymbolID(reel, j) == ach.symbolID) count++;
					}
					if (count >= ach.quantity) QueueAchievement(i);
				} else {	
					noWildcards = (ach.comment.length() > 0) && (ach.comment.indexOf("NO WILDCARDS") >= 0);
					scatter = (ach.comment.length() > 0) && (ach.comment.indexOf("SCATTER") >= 0);
					// Scatter counts the symbol anywhere on the visible grid and also needs the
					// reel count to equal quantity. On 5 reels, quantity 5 with five hits wins,
					// while quantity 3 never wins.
					if (scatter)
					{
						int app = 0;
						for (j=0; j<gameReelSet.GetReelCount(); j++)
						{
							for (k=0; k<gameReelSet.GetVisibleSymbols(); k++)
							{
								if (gameReelSet.GetSymbolID(j, k) == ach.symbolID) app++;
							}											
						}
						if ((app >= ach.quantity) && (gameReelSet.GetReelCount() == ach.quantity)) QueueAchievement(i);								
					} else {
						count = gameReelSet.GetPaylineCount();
						for (j=0; j<count; j++)
						{																
							// Wildcards count unless the comment holds "NO WILDCARDS". Several
							// matching paylines queue the same id more than once, but
							// QueueAchievement ignores every call after the first.
							if ((gameReelSet.GetSymbolCountOnPayline(ach.symbolID, j, !noWildcards) >= ach.quantity) && (gameReelSet.GetReelCount() == ach.quantity))
							{		
								QueueAchievement(i);
							}
						}
					}
				}											
			}
		}				
	}
	
	public static void ProcessQueue()
	{
		// Fires onQueueProcessed whenever no dialog is open and the queue is empty, even if
		// nothing was ever won.
		if ((newAchievementDialog == null) && (achievementQueue.size() == 0) && (onQueueProcessed != null)) onQueueProcessed.Process();
		if ((newAchievementDialog == null) && (achievementQueue.size() > 0))
		{
			ShowNewAchievementDialog(achievementQueue.get(0));			
			achievementQueue.remove(0);
		}
	}
	
	/**
	 * Ids past the list end and ids already achieved have no effect. Otherwise the id is marked,
	 * counted, queued and reported, then ProcessQueue is called.
	 */
	public static void QueueAchievement(int id)
	{
		if (id < achievementData.size())
		{
			if (!achievementData.get(id).achieved)
			{	
				achievementsWon++;
				achievementData.get(id).achieved = true;
				achievementQueue.add(id);
				if (onAchievementWon != null) onAchievementWon.Process();
				ProcessQueue();
			}
		}
	}
	
	/**
	 * An "xml" element is descended into. Achievements are appended in file order, and that
	 * position is the id every other method uses.
	 */
	public static void LoadAchievementsFromFile(String fileName)
	{
		GenericAchievement ach;
		String childName = "";
		TXmlNode data = new TXmlNode();
		data.ParseFile(fileName);
		TXmlNode root = data;
		TXmlNode child = null;
		TXmlNode cell = null;
		root.ResetChildren();
		achievementsWon = 0;
		while(true)
		{			
			child = root.GetNextChild();
			if (child == null) break;
			childName = child.GetName();
			if ("xml".equals(childName))
			{
				root = child;
				root.ResetChildren();
				continue;
			}		
			if ("Achievement".equals(childName))
			{
				child.ResetChildren();
				ach = new GenericAchievement();
				// Children are read by position: 1st skipped, 2nd symbol id, 3rd quantity, 4th
				// image under "graphics/", 5th frame, 6th skipped, 7th first line, then optional
				// second line and comment.
				cell = child.GetNextChild();
				ach.symbolID = Integer.parseInt(child.GetNextChild().GetContent());
				ach.qtyString = child.GetNextChild().GetContent();
				// Empty text gives 0; values outside -128..127 wrap in the byte cast.
				ach.quantity = (ach.qtyString.length() > 0)? (byte)Integer.parseInt(ach.qtyString): 0;
				cell = child.GetNextChild();
				ach.image = "graphics/" + cell.GetContent();
				ach.patternID = (byte)Integer.parseInt(child.GetNextChild().GetContent());
				cell = child.GetNextChild();
				ach.msgline1 = child.GetNextChild().GetContent();
				cell = child.GetNextChild();
				if (cell != null) ach.msgline2 = cell.GetContent();
				cell = child.GetNextChild();
				if (cell != null) ach.comment = cell.GetContent();
				ach.achieved = false;
				achievementData.add(ach);
			}
			if ("Excitement".equals(childName))
			{
				child.ResetChildren();
				child = child.GetNextChild();
				excitementWords.add(child.GetContent());				
			}
			if ("PatternWidth".equals(childName))
			{
				patternWidth = Integer.parseInt(child.GetContent());					
			}
			if ("PatternHeight".equals(childName))
			{
				patternHeight = Integer.parseInt(child.GetContent());					
			}
		}
	}
	
	public static void SetOnScreenTime(int value)
	{
		onScreenTime = value;
	}
	
	public static int GetAchievementCount()
	{
		return achievementData.size();
	}
	
	public static int GetAchievementsWon()
	{
		return achievementsWon;
	}
	
	private static void UpdateAchievementsWon()
	{
		achievementsWon = 0;
		for (int i = 0; i < achievementData.size(); i++)
		{
			achievementsWon += achievementData.get(i).achieved ? 1 : 0;
		}
	}
	
	public static void SetAchievementState(int id, boolean achieved)
	{
		if (achievementData.size() > id)
		{
			achievementData.get(id).achieved = achieved;
			UpdateAchievementsWon();
		}
	}
	
	public static void SetAchievementsState(long state, boolean reset)
	{
		SetAchievementsState(state, 0);
	}
	
	/**
	 * The achievement at offset takes bit 63, the next one bit 62, and so on, up to 64 entries or
	 * the list end.
	 */
	public static void SetAchievementsState(long state, int offset)
	{
		int maxid = Math.min(achievementData.size(), offset + 64);
		int id = 0;
		for (int i = offset; i < maxid; i++)
		{
			// Shifting left by id moves bit 63 - id to the sign bit, and the arithmetic shift by
			// 63 leaves -1 or 0. For example, id 2 reads bit 61.
			boolean z = ((state << id) >> 63) != 0;
			achievementData.get(i).achieved = z;
			id++;
		}
		UpdateAchievementsWon();
	}
	
	public static boolean GetAchievementState(int id)
	{
		return (achievementData.size() > id)? achievementData.get(id).achieved : false;
	}
	
	public static long GetAchievementsState()
	{
		return GetAchievementsState(0);		
	}
	
	/**
	 * With offset 0 and only ids 0 and 2 won, bits 63 and 61 are set; positions past the list stay
	 * 0.
	 */
	public static long GetAchievementsState(int offset)
	{
		long result = 0;
		int maxid = Math.min(achievementData.size(), offset + 64);
		for (int i = offset; i < maxid; i++)
		{
			long current = achievementData.get(i).achieved ? 1 : 0;
			// Shift binds looser than + and -, so the amount is 63 - i + offset.
			result |= (current << 63 - i + offset);
		}
		return result;
	}
	
	public static String GetAchievementImage(int id)
	{
		return (achievementData.size() > id)? achievementData.get(id).image : "";
	}
	
	public static int GetAchievementFrame(int id)
	{
		return (achievementData.size() > id)? achievementData.get(id).patternID : 0;
	}
	
	public static void SetOnQueueProcessed(SECore.CSEEvent newEvent)
	{
		onQueueProcessed = newEvent;
	}
	
	public static void SetOnAchievementWon(SECore.CSEEvent newEvent)
	{
		onAchievementWon = newEvent;
	}
	
	/**
	 * Returns "" when no Excitement words were loaded.
	 */
	public static String GetExcitementWord()
	{
		return (excitementWords.size() > 0) ? excitementWords.get((int)SECore.RANDOM(excitementWords.size())) : "";
	}
	
	/**
	 * The values are copied into the existing rects, and later animations receive new TRect copies
	 * of them.
	 */
	public static void SetBigCupArea(TRect small, TRect big, TRect finalRect)
	{
		bigCupSmall.assign(small);
		bigCupBig.assign(big);
		bigCupFinal.assign(finalRect);
	}
	
	public static void SetAchImgArea(TRect small, TRect big, TRect finalRect)
	{
		achImgSmall.assign(small);
		achImgBig.assign(big);
		achImgFinal.assign(finalRect);
	}
	
	public static void SetInfoTextArea(TRect normal, TRect big)
	{
		infoTextNormal.assign(normal);
		infoTextBig.assign(big);
	}
	
	public static boolean IsDialogShowing()
	{
		return (newAchievementDialog != null);
	}
}
