package com.zalravik.MysticPanda;
import com.zalravik.SpinEngine.CSEAnimation;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEFireworks;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSEShape;
import com.zalravik.SpinEngine.CSESlicedDialog;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.CSEWindowSpider;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TTexture;
import com.zalravik.iEngine.TVec2;
import com.zalravik.iEngine.TWindow;
import java.util.HashMap;
import java.util.Vector;

public class SlotsGame {

	// Game objects
	CSEReelSet reelSet1 = null;
	CSEImage background = null;
	CSEDialog BackgroundFadeDialog = null;
	CSEImage BackgroundFadeImage = null;
	CSESlicedDialog SlicedDialog = null;
	CSEDialog HighScores = null;
	CSEDialog RouletteDialog = null;
	CSEDialog DoubleUpDialog = null;
	CSEDialog BlackjackDialog = null;
	CSEDialog StatsScreen = null;
	CSEDialog ShortcutsScreen = null;
	CSEDialog PauseDialog = null;
	CSELabel PauseLabel = null;
	CSELabel PauseText = null;
	CSEImage PauseBack = null;
	CSEImage GameLogo = null;
	CSEImage LoadingBar = null;
	CSELabel MultiplierLabel = null;
	CSETimer GameTimer = null;
	CSEAnimation dynamiteAnim;
	CSEAnimation dynamiteBack;
	CSEAnimation scatterOverlay;
	CSEAnimation wildcardOverlay;

	// Player accounts
	int CurrentPlayerID = 0;
	float SessionWins[] = FULL_ZERO();
	long FeaturesPlayed[] = FULL_ZERO_LONG();
	long AverageFeatureSpins[] = FULL_ZERO_LONG();

	// Current information on the win
	boolean FeatureActive = false;
	boolean ActivateFeature = false;
	boolean ActivatePandamoneyium = false;
	boolean ActivateReelstrips = false;
	boolean MysticSpins = false;
	long CurrentFeatureSpins; // used when tracking the average feature spins
	SECore.FloatPtr Winnings = new SECore.FloatPtr(0);
	boolean LinkedReelsets = false;
	boolean MultiReelsets = false;

	// used to track possible line positions
	HashMap<CSEReelSet,Vector<Integer>> validPaylines;

	// Clouds in the main menu
	CSEImage menuClouds;
	CSEImage menuLogo;
	CSEImage menuPandaLeft;
	CSEImage menuPandaRight;
	CSEImage menuRocks;
	CSEImage menuButtons;
	CSEImage menuLogoRays;
	CSEImage cloud1;
	CSEImage cloud2;
	CSEImage cloud3;
	CSEImage cloud4;
	CSEImage cloud5;
	CSEImage cloud6;
	float CLOUD2_SPEED;
	float CLOUD3_SPEED;
	float CLOUD5_SPEED;
	float CLOUD6_SPEED;

	// Fonts
	CSEFont VerdanaMed;

	public static class ActivateLogoRays extends SECore.CSEEvent {
		public void Process() { m.mActivateLogoRays(); }
	}
	
	public static class AddSparkle extends SECore.CSEEvent {
		public void Process() { m.mAddSparkle(); }
	}

	/**
	 * Adds the logo rays window and starts the sparkle and ray events. It is reached only when the
	 * logo scale-in ends.
	 */
	void AddLogoSparkle() {
		// Sparkles repeat every frame. The logo rays fire once, after a random delay of 1000 to
		// 2000.
		SECore.RegisterGlobalEvent(new SECore.FncPointer<AddSparkle>(){}.GetInstance(), SECore.FRAME_DELAY, true);
		
		menuLogoRays = SECore.CREATE_GAME_WINDOW("menuLogoRays", new CSEImage(CSETexture.Get("graphics/raylogo.png"), 0, 0, false), true);
		menuLogoRays.SetBounds(0, 0, 1024, 768);
		menuLogoRays.Disable();
		menuLogoRays.SetOnPaint(new SECore.CSEEvent() {
			public void Process() {
				UpdateLogoRays();
			}
		});
		
		SECore.RegisterGlobalEvent(new SECore.FncPointer<ActivateLogoRays>(){}.GetInstance(), (int)(SECore.RANDOM(1000.0f) + 1000.0f), false);
	}
	
	void StartPandaDance() {
		SESound.PlaySoundFX("sounds/menu-pandaland.ogg");
		menuPandaLeft.SetAnimation(true, true, false);
		menuPandaRight.SetAnimation(true, true, false);
	}
	
	void AddButtonsDust() {
		CSEFireworks dust = new CSEFireworks();
		SECore.AdoptChild(dust);
		dust.SetWindowDepth(menuClouds);
		
		// Dust is emitted in three columns at five heights under the landed buttons. The sums only
		// give the final y values: 324, 404, 484, 564 and 644.
		CREATE_DUST(404, 647 - 323, dust);
		CREATE_DUST(504, 647 - 323, dust);
		CREATE_DUST(604, 647 - 323, dust);
		CREATE_DUST(404, 567 - 163, dust);
		CREATE_DUST(504, 567 - 163, dust);
		CREATE_DUST(604, 567 - 163, dust);
		CREATE_DUST(404, 487 - 3, dust);
		CREATE_DUST(504, 487 - 3, dust);
		CREATE_DUST(604, 487 - 3, dust);
		CREATE_DUST(404, 407 + 157, dust);
		CREATE_DUST(504, 407 + 157, dust);
		CREATE_DUST(604, 407 + 157, dust);
		CREATE_DUST(404, 327 + 317, dust);
		CREATE_DUST(504, 327 + 317, dust);
		CREATE_DUST(604, 327 + 317, dust);
		
		// The logo is created after the dust so that it is layered above it.
		menuLogo = SECore.CREATE_GAME_WINDOW("menuLogo", new CSEImage(CSETexture.Get("graphics/menu-logo.png"), 0, 0, false), true);
		menuLogo.SetBounds(-119, -528, 1263, 860);
		// The logo shrinks from an oversized rectangle to its resting place. When that finishes,
		// the sparkles and rays are added.
		menuLogo.SetScaling(new TRect(-119, -528, 1263, 860), new TRect(249, -4, 505, 344), 40.0f);
		menuLogo.FadeIn(0.075f);
		menuLogo.SetOnTransformationEnd(new SECore.CSEEvent() {
			public void Process() {
				AddLogoSparkle();
			} });
		
		menuPandaLeft = SECore.CREATE_GAME_WINDOW("menuPandaLeft", new CSEImage(CSETexture.Get("graphics/dancingpanda.png"), 102, 96, false), true);
		menuPandaLeft.SetBounds(54, -238, 221, 229);
		menuPandaLeft.SetScaling(new TRect(54, -238, 221, 229), new TRect(54, 222, 221, 229), 40.0f);
		menuPandaLeft.SetOnTransformationEnd(new SECore.CSEEvent() {
			public void Process() {
				StartPandaDance();
			} });
		menuPandaRight = SECore.CREATE_GAME_WINDOW("menuPandaRight", new CSEImage(CSETexture.Get("graphics/dancingpanda.png"), 102, 96, false), true);
		menuPandaRight.SetBounds(744, -316, 221, 229);
		menuPandaRight.SetScaling(new TRect(744, -316, 221, 229), new TRect(744, 144, 221, 229), 40.0f);
		
		// random dance direction for each panda
		menuPandaLeft.SetAnimationSpeed(((int) SECore.RANDOM(100) % 2 == 1) ? (7.0f / 80.0f) : (-7.0f / 80.0f));
		menuPandaRight.SetAnimationSpeed(((int) SECore.RANDOM(100) % 2 == 1) ? (7.0f / 80.0f) : (-7.0f / 80.0f));
		menuPandaLeft.SetCurrentFrame(SECore.RANDOM(menuPandaLeft.GetAnimation().GetPatternCount()));
		menuPandaRight.SetCurrentFrame(SECore.RANDOM(menuPandaRight.GetAnimation().GetPatternCount()));
		
		AddMenuButtons();
	}
	
	void AddMenuButtonsImage() {
		SESound.PlaySoundFX("sounds/menu-buttonsland.ogg");
		
		menuButtons = SECore.CREATE_GAME_WINDOW("menuButtons", new CSEImage(CSETexture.Get("graphics/menuscreen-buttons.png"), 0, 0, false), true);
		menuButtons.SetBounds(120, -65, 778, 988);
		menuButtons.SetScaling(new TRect(120, -65, 778, 988), new TRect(353, 291, 311, 395), 35.0f);
		menuButtons.FadeIn(0.075f);
		menuButtons.SetOnTransformationEnd(new SECore.CSEEvent() {
			public void Process() {
				AddButtonsDust();
			} });
	}
	
	/**
	 * Moves the cloud left from where it is now until it is off screen, then calls loopEvent so
	 * later passes can restart from the right edge.
	 */
	void InitialMove(CSEImage cloud, SECore.CSEEvent loopEvent, float speed) {
		CSEShape shape = new CSEShape();
		// The first pass starts from the cloud's current position once its scale-in has finished,
		// rather than from the screen edge.
		TVec2 start = new TVec2(cloud.GetWindowPos().x + cloud.GetWindowWidth() * 0.5f, cloud.GetWindowPos().y + cloud.GetWindowHeight());
		TVec2 end = new TVec2(cloud.GetWindowWidth() * -0.5f, cloud.GetWindowPos().y + cloud.GetWindowHeight());
		shape.AddSegment(new SECore.fSegment(start, end));
		cloud.SetTrajectory(shape, false);

		// Trajectory speed is a fraction of the path per step, so the pixel speed is divided by
		// the path length. Example: a start at x 900 and an end at x -182 give a length of 1082,
		// so a speed of 1.0 moves about 1/1082 of the path each step.
		cloud.SetTrajectorySpeed(speed / (start.x - end.x));
		// The step callback swaps in the looping path. LoopMove clears it again so the loop is
		// installed only once.
		cloud.SetOnTrajectoryStep(loopEvent);
		cloud.SetTrajectoryOffset(0.0f);
	}
	
	void LoopMove(CSEImage cloud, float speed) {
		CSEShape shape = new CSEShape();
		// Later passes start half a width past the right edge of the 1024-wide screen and end half
		// a width past the left edge, so the cloud is fully hidden at both ends of the path.
		TVec2 start = new TVec2(1024 + cloud.GetWindowWidth() * 0.5f, cloud.GetWindowPos().y + cloud.GetWindowHeight());
		TVec2 end = new TVec2(cloud.GetWindowWidth() * -0.5f, cloud.GetWindowPos().y + cloud.GetWindowHeight());
		shape.AddSegment(new SECore.fSegment(start, end));
		cloud.SetTrajectory(shape, false);
		cloud.SetOnTrajectoryStep(null);

		cloud.SetTrajectorySpeed(speed / (start.x - end.x));
	}
	
	// after the first pass, each cloud restarts from the right edge of the screen
	void LoopCloud2() { LoopMove(cloud2, CLOUD2_SPEED); }
	void MoveCloud2() { InitialMove(cloud2, new SECore.CSEEvent() { public void Process() { LoopCloud2(); } }, CLOUD2_SPEED); }
	void LoopCloud3() { LoopMove(cloud3, CLOUD3_SPEED); }
	void MoveCloud3() { InitialMove(cloud3, new SECore.CSEEvent() { public void Process() { LoopCloud3(); } }, CLOUD3_SPEED); }
	void LoopCloud5() { LoopMove(cloud5, CLOUD5_SPEED); }
	void MoveCloud5() { InitialMove(cloud5, new SECore.CSEEvent() { public void Process() { LoopCloud5(); } }, CLOUD5_SPEED); }
	void LoopCloud6() { LoopMove(cloud6, CLOUD6_SPEED); }
	void MoveCloud6() { InitialMove(cloud6, new SECore.CSEEvent() { public void Process() { LoopCloud6(); } }, CLOUD6_SPEED); }
	
	void AddMenuElements() {
		cloud1 = SECore.CREATE_GAME_WINDOW("cloud1", new CSEImage(CSETexture.Get("graphics/menu-clouds1.png"), 0, 0, false), true);
		cloud1.SetBounds(1327, 226, 330, 222);
		cloud1.SetScaling(new TRect(1327, 226, 330, 222), new TRect(942, 189, 165, 111), 50.0f);

		cloud2 = SECore.CREATE_GAME_WINDOW("cloud2", new CSEImage(CSETexture.Get("graphics/menu-clouds2.png"), 0, 0, false), true);
		cloud2.SetBounds(1061, 634 - 1000, 728, 430);
		cloud2.SetScaling(new TRect(1061, 634 - 1000, 728, 430), new TRect(809, -107, 364, 215), 60.0f);
		cloud2.SetOnTransformationEnd(new SECore.CSEEvent() { public void Process() { MoveCloud2(); } });

		cloud3 = SECore.CREATE_GAME_WINDOW("cloud3", new CSEImage(CSETexture.Get("graphics/menu-clouds3.png"), 0, 0, false), true);
		cloud3.SetBounds(-511, 320, 704, 350);
		cloud3.SetScaling(new TRect(-511, 320, 704, 350), new TRect(-253 + 276, 1088 - 852, 352, 175), 40.0f);
		cloud3.SetOnTransformationEnd(new SECore.CSEEvent() { public void Process() { MoveCloud3(); } });

		cloud4 = SECore.CREATE_GAME_WINDOW("cloud4", new CSEImage(CSETexture.Get("graphics/menu-clouds4.png"), 0, 0, false), true);
		cloud4.SetBounds(-675, -200, 510, 472);
		cloud4.SetScaling(new TRect(-675, -200, 510, 472), new TRect(-59, -24, 255, 236), 60.0f);

		cloud5 = SECore.CREATE_GAME_WINDOW("cloud5", new CSEImage(CSETexture.Get("graphics/menu-clouds5.png"), 0, 0, false), true);
		cloud5.SetBounds(711, -28, 576, 312);
		cloud5.SetScaling(new TRect(711, -28, 576, 312), new TRect(634, 62, 288, 156), 65.0f);
		cloud5.SetOnTransformationEnd(new SECore.CSEEvent() { public void Process() { MoveCloud5(); } });

		cloud6 = SECore.CREATE_GAME_WINDOW("cloud6", new CSEImage(CSETexture.Get("graphics/menu-clouds6.png"), 0, 0, false), true);
		cloud6.SetBounds(791, 332, 568, 270);
		cloud6.SetScaling(new TRect(791, 332, 568, 270), new TRect(1930 - 1256, 1000 - 758, 284, 135), 40.0f);
		cloud6.SetOnTransformationEnd(new SECore.CSEEvent() { public void Process() { MoveCloud6(); } });

		// Add the rocks
		menuRocks = SECore.CREATE_GAME_WINDOW("menuRocks", new CSEImage(CSETexture.Get("graphics/menu-front.png"), 0, 0, false), true);
		menuRocks.SetBounds(-768, -242, 2560, 1340);
		menuRocks.SetScaling(new TRect(-768, -242, 2560, 1340), new TRect(0, 228, 1024, 536), 75.0f);

		menuClouds = SECore.CREATE_GAME_WINDOW("menuClouds", new CSEImage(CSETexture.Get("graphics/menu-clouds.png"), 0, 0, false), true);
		menuClouds.SetBounds(-768, 229, 2560, 1095);
		menuClouds.SetScaling(new TRect(-768, 229, 2560, 1095), new TRect(0, 416, 1024, 438), 85.0f);
		// The menu intro cascades: the clouds landing trigger the buttons, the buttons trigger the
		// dust and logo, and the logo triggers the sparkles.
		menuClouds.SetOnTransformationEnd(new SECore.CSEEvent() {
			public void Process() {
				AddMenuButtonsImage();
			} }); // call for the same type of cascaded animation for the buttons
	}
	
	void InitializeMainMenu() {
		SECore.ResetActivityTimer();
		
		// The loading screen's windows are destroyed and their fields cleared before the menu is
		// built.
		SECore.DestroyGameWindow(GameLogo); GameLogo = null;
		SECore.DestroyGameWindow(LoadingBar); LoadingBar = null;

		background = SECore.CREATE_ORPHAN_GAME_WINDOW("background", new CSEImage(CSETexture.Get("graphics/menu-background.png")));
		background.SetBounds(-1024, -768, 3072, 2304);
		// The background is created orphaned and then adopted with the second argument set, unlike
		// the other menu windows.
		SECore.AdoptChild(background, true);
		background.SetScaling(new TRect(-1024, -768, 3072, 2304), new TRect(0, 0, 1024, 768), 40.0f);
		
		BackgroundFadeImage = SECore.CREATE_ORPHAN_GAME_WINDOW("BackgroundFadeImage", new CSEImage(null, 0, 0, false));
		BackgroundFadeImage.SetBounds(0, 0, 1024, 768);
		BackgroundFadeDialog = new CSEDialog();
		BackgroundFadeDialog.SetBounds(0, 0, 1024, 768);
		BackgroundFadeDialog.SetFadeSpeed(0.03f);
		SECore.AdoptChild(BackgroundFadeDialog);
		BackgroundFadeDialog.AdoptChild(BackgroundFadeImage);
		
		AddMenuElements();
		
		int DialogWidth = 512;
		int DialogHeight = 128;
		PauseDialog = SECore.CREATE_GAME_WINDOW("PauseDialog", new CSEDialog(), true);
		// Shifting right by one halves the value, which centres the dialog. Example: (1024-512)>>1
		// = 256 and (768-128)>>1 = 320.
		PauseDialog.SetBounds((1024 - DialogWidth) >> 1, (768 - DialogHeight) >> 1, DialogWidth, DialogHeight);
		
		PauseBack = SECore.CREATE_GAME_WINDOW("PauseBack", new CSEImage(), true);
		PauseBack.SetBounds(0, 0, DialogWidth, DialogHeight);
		PauseBack.SetColor(1.0f, 1.0f, 1.0f, 1.0f);
		// The background rect gives the same centred area as the dialog, as left, top, right and
		// bottom: 256, 320, 768, 448.
		PauseBack.SetBackgroundRect(new TRect((1024 - DialogWidth) >> 1, (768 - DialogHeight) >> 1, (1024 + DialogWidth) >> 1, (768 + DialogHeight) >> 1));
		PauseBack.SetBackgroundColor(0.6f, 0.0f, 0.0f, 0.0f);
		
		PauseLabel = SECore.CREATE_GAME_WINDOW("PauseLabel", new CSELabel(), true);
		PauseLabel.SetFont(VerdanaMed, 64);
		PauseLabel.SetBounds(0, 0, DialogWidth, 77);
		PauseLabel.SetAlignment(CSEFont.TextAlignment.kVAlignCenter.getValue() | CSEFont.TextAlignment.kHAlignCenter.getValue());
		PauseLabel.SetCaption(SECore.GET_STRING("pauseTitle"));
		PauseLabel.SetColor(1.0f, 1.0f, 1.0f, 1.0f);
		PauseLabel.SetCaptionAutoFormat(false);
		
		PauseText = SECore.CREATE_GAME_WINDOW("PauseText", new CSELabel(), true);
		PauseText.SetFont(VerdanaMed, 24);
		PauseText.SetBounds(0, 64, DialogWidth, 64);
		PauseText.SetAlignment(CSEFont.TextAlignment.kVAlignCenter.getValue() | CSEFont.TextAlignment.kHAlignCenter.getValue());
		PauseText.SetCaption(SECore.GET_STRING("pauseText"));
		PauseText.SetColor(1.0f, 1.0f, 1.0f, 1.0f);
		PauseText.SetCaptionAutoFormat(false);
		
		PauseBack.AdoptChild(PauseLabel);
		PauseBack.AdoptChild(PauseText);
		PauseDialog.AdoptChild(PauseBack);
		// The pause dialog is built once here and left disabled until it is needed.
		PauseDialog.Disable();
		
		ShowMainMenu();
		
		SESound.PlaySoundFX("sounds/title-glow.ogg");
		
		// If the sliced dialog is still attached, it is raised above the newly created menu
		// windows.
		if(SECore.IsChild(SlicedDialog)) SlicedDialog.BringToFront();
	}
	/**
	 * Saves the player's progress, stops all sound and events, tears down the game windows and
	 * state, then rebuilds the main menu.
	 */
	void ReturnToMainMenu() {
		// Save before switching the game state
		if(FeatureActive) AverageFeatureSpins[CurrentPlayerID] = (AverageFeatureSpins[CurrentPlayerID] * (FeaturesPlayed[CurrentPlayerID] - 1) + CurrentFeatureSpins) / FeaturesPlayed[CurrentPlayerID];
		// Winnings are banked into the score and session total and then zeroed before saving, so
		// the same amount is never counted twice if this method runs again.
		Score[CurrentPlayerID].value += Winnings.value;
		SessionWins[CurrentPlayerID] += Winnings.value;
		Winnings.value = 0;
		SaveGameData(true, true);
		
		// Make sure we have no timers or processes running in the background when we can't see/access them
		SECore.EmptyGlobalEvents();
		
		SESound.StopAllMusic();
		SESound.StopAllSounds();
		RouletteDialog.Disable();
		DoubleUpDialog.Disable();
		BlackjackDialog.Disable();
		JackpotWeb.ClearUpdateEvents();
		
		// Remove all windows except those to be cached/persistent
		CSEWindowSpider Spider = new CSEWindowSpider();
		Spider.Caller = TPlatform.GetInstance().GetWindowManager().GetScreen();
		Spider.OnProcess = new SECore.CSEWindowEvent() {
			public void Process(TWindow window, Object param) { RemoveWindow(window, param); } };
		TPlatform.GetInstance().GetWindowManager().GetScreen().ForEachChild(Spider, false);
		
		// Nullify references to the bonus animations
		scatterOverlay = null;
		wildcardOverlay = null;
		dynamiteBack = null;
		dynamiteAnim = null;
		
		// Clean up temporary game objects
		reelSet1.Disable();
		FeatureActive = false;
		ActivateFeature = false;
		ActivatePandamoneyium = false;
		ActivateReelstrips = false;
		LinkedReelsets = false;
		MultiReelsets = false;
		MysticSpins = false;
		GameTimer = null;
		MultiplierLabel = null;
		validPaylines.clear();
		StatsScreen = null;
		ShortcutsScreen = null;
		HighScores = null;
		// Textures are flushed only after every window using them has been removed, and before the
		// menu reloads its own images.
		TTexture.Flush(0.0);
		
		// The menu is rebuilt last, after all game state has been reset.
		InitializeMainMenu();
	}

}
