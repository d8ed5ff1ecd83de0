package com.zalravik.MysticPanda;

import com.zalravik.SpinEngine.CSEAchievements;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECheckBox;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEEmitter;
import com.zalravik.SpinEngine.CSEFireworks;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSESlider;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SECoreRendering;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.AppDelegate;
import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TVec2;
import com.zalravik.iEngine.TWindow;
import com.zalravik.iEngine.TXmlNode;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Vector;

public class SlotsGame 
{	
  CSEReelSet reelSet1 = null;       // Our reel set
  
  CSEImage menuPandaLeft;			// Panda on the left side of the menu
  CSEImage menuPandaRight;			// Panda on the right side of the menu
  CSEImage menuLogoRays;			// Rays coming out of the game logo
  
  CSEButton playButton = null;      // Play button on the menu screen
  CSEButton optionsButton = null;   // Options button on the menu screen
  CSEButton highScoresButton = null;// High scores button on the menu screen
  CSEButton helpButton = null;      // Help button on the menu screen
  CSEButton paytableButton = null;  // Paytable button on the menu screen
                                       
  CSEDialog RouletteDialog = null;
  CSEDialog DoubleUpDialog = null;
  CSEDialog BlackjackDialog = null;
  CSEDialog OptionsScreen = null;   // Our options screen window
  CSEDialog PaytableDialog = null;    
  
  CSETimer MainMenuTimer = null;    // Used to animate the main menu on the title screen
  CSELabel versionLabel = null;		// Label containing the version of the game on the title screen
  
  CSESlider MusicVolume = null;     // The music volume slider on the options screen
  CSESlider SoundVolume = null;     // The sound volume slider on the options screen

  CSECheckBox LowPayout = null;     // Low payout check box
  CSECheckBox MediumPayout = null;  // Medium payout check box
  CSECheckBox DreamPayout = null;    // Dream payout check box
  
  CSECheckBox Play25Paylines = null;  // 25 pay line gameplay check box
  CSECheckBox Play50Paylines = null;  // 50 payline gameplay check box
  CSECheckBox PlayMaxicash = null;    // Use Maxicash check box
  
  CSECheckBox WinCounterOn = null;
    
  CSEFont VerdanaMed;
  
  CSECheckBox Play5Reel = null;			// Determines whether or not to play a 5 reel game
  CSECheckBox Play6Reel = null;			// Determines whether or not to play a 6 reel game
  CSECheckBox Play6x4 = null;			// Determines whether or not to play a 6x4 grid
  CSEImage Play6x4Locked = null;		// Image for 6x4 locked option
  CSEImage DreamPayoutLocked = null;	// Image for dream pay locked option

  int CurrentPlayerID = 0;          // Allows 10 unique options to be saved in the options data file
    
  boolean[] fullScreen = FULL_TRUE();			 // Settings for all players
  boolean[] ultraFastMode = FULL_FALSE();
  boolean[] playGeneralSounds = FULL_TRUE();
  boolean[] playWinMusic = FULL_TRUE();
  boolean[] playFeatureMusic = FULL_TRUE();
  boolean[] playVoiceovers = FULL_TRUE();
  boolean[] playScatterLand = FULL_TRUE();
  boolean[] winCounterOn = FULL_TRUE();
  boolean[] autoplayOffAfterFeature = FULL_TRUE();
  int[] reelCount = { 5, 5, 5, 5, 5, 5, 5, 5, 5, 5 };
  int[] soundVolume = { 75, 75, 75, 75, 75, 75, 75, 75, 75, 75};
  int[] musicVolume = { 55, 55, 55, 55, 55, 55, 55, 55, 55, 55};
  int[] FeatureTimerInterval = {60, 60, 60, 60, 60, 60, 60, 60, 60, 60};
  String PlayerName[] = new String[10];
  int[] ActivePaylines = {25, 25, 25, 25, 25, 25, 25, 25, 25, 25};
  boolean[] playMaxiCash = FULL_TRUE();
  boolean[] playMaxiCashOnline = FULL_FALSE();
  long[] achievedState = FULL_ZERO_LONG();
  float[] BetAmount = FULL_ZERO();      		    
  
  boolean FeatureActive = false; // True while a feature is running
  boolean ActivateFeature = false; 	
  boolean ActivatePandamoneyium = false;
  
  float RemainingSpins = 0; 	// Number of spins left in the current feature
  
  int WildsPerSpin = 5; 		// Number of wilds placed per spin during features
  
  int BonusWildSpins = 0; 		// Extra spins with wilds during a feature
  
  Vector<Integer>  DynamiteReels = new Vector<Integer>();		// Reels used by the pandamoneyium bonus
  
  boolean LinkedReelsets; 	// Indicates if there are linked reels in a particular feature
  boolean MultiReelsets;	// Indicates if there are multiple reelsets in use for a particular feature
  
  CSEImage splash2;			// The second splash screen
  
  boolean deleteRays; 		// Indicates if rays should be deleted or not
  
  // Event that shows the menu logo rays again
  public static class ActivateLogoRays extends SECore.CSEEvent
  {
	  @Override
	  public void Process()
	  {
		  SlotsGame.m.mActivateLogoRays();
	  }
  }
  
  void TriggerFeature()
  {
	ActivateFeature = true;
  }
  
  void TriggerReelstripsFeature()
  {
    // Each trigger sets the spin count; the reel-strips feature gives 5 spins with 10 wilds per
    // spin.
    RemainingSpins = 5; // five spins with the reels stripped
	WildsPerSpin = 10;
	BonusWildSpins = 0;
		
	InitializeReelstripsFeature();
  }
  
  void TriggerPandamoneyium()
  {
	RemainingSpins = 10;
	ActivatePandamoneyium = true;
	
	
	MultiReelsets = true;
	LinkedReelsets = true;
	
	// Clearing first stops reels piling up across repeated triggers; reels 1 to 4 are used.
	DynamiteReels.clear();
	DynamiteReels.add(1);
	DynamiteReels.add(2);
	DynamiteReels.add(3);
	DynamiteReels.add(4);
  }
  
  void mActivateLogoRays()
  {
	  // Alpha starts at 0.01 rather than 0 so that UpdateLogoRays does not treat the rays as faded
	  // out, and deleteRays is cleared so they are not hidden before they brighten again.
	  menuLogoRays.Enable();
	  menuLogoRays.SetFlashing(true, 0.01f);
	  menuLogoRays.SetAlpha(0.01f);
	  deleteRays = false;
  }
  
  void UpdateLogoRays()
  {
	// Used to turn off menu logo rays once they've faded out and appear again a random time in future
	
	if (menuLogoRays.GetAlpha() == 1.0f)
	  deleteRays = true;
	
	// Once the rays reach full alpha they are marked for removal; when they have faded back to
	// zero they are hidden and brought back after 6000 to 16000 ms (6000 plus a random value up to
	// 10000).
	if (menuLogoRays.GetAlpha() == 0.0f && deleteRays)
	{
	  menuLogoRays.Disable();
	  // The event is registered with false as its last argument and fires once, calling
	  // mActivateLogoRays, which starts the next cycle.
	  SECore.RegisterGlobalEvent(new SECore.FncPointer<ActivateLogoRays>() {}.GetInstance(),
		  (int)(6000.0f + SECore.RANDOM(10000.0f)), false);
	}
  }
  
  void CloseSplash2()
  {
	  // Used to close out the second splash screen
	  
	  splash2.SetOpaque(false);
	  
	  MainMenuTimer.Enable();
	  
	  // The splash is made non-opaque and the menu timer restarted before it is destroyed, and the
	  // field is cleared so it is not reused.
	  SECore.DestroyGameWindow(splash2);
	  splash2 = null;
  }
  
  void ShowSplash2()
  {
	  splash2 = SECore.CREATE_GAME_WINDOW("splash2", new CSEImage(CSETexture.Get("---deleted")), true);
	  splash2.SetBounds(0,0,1024,768);
	  splash2.AddHotspot(ItemSize.splash2Rect, new SECore.CSEEvent() { public void Process() { CloseSplash2(); } });
	  splash2.SetOpaque(true);
	  MainMenuTimer.Disable();
  }
  
  void CREATE_DUST(int x_pos, int y_pos, CSEFireworks dust)
  {
	  
    TPoint pos = new TPoint( x_pos,y_pos);
    
    CSEEmitter emitter = dust.GenerateExplosion(new TVec2(pos.x, pos.y), 50.0f,
      CSETexture.Get("graphics/sandstorm.png"));
    emitter.SetParticleSpin(0.5f);
    
    emitter.SetParticleColor(1.0f, 0.35f, 0.21f, 0.18f);
    emitter.SetParticleColorVariation(0.0f, 0.0f, 0.0f, 0.0f);
    
    emitter.SetPower(1.0f);
    emitter.SetParticleLifetime(1000.0f);
    emitter.SetParticleSizeIncrease(2.5f);
    
    emitter.SetMaxParticles(10);
    emitter.SetBurstCount(10);
    emitter.SetSingleShot(true);
    
    emitter.SetLifetime(50000.0f);	
  }
  
  void mAddSparkle()
  {
	// Add a newly generated sparkle
	if ((int)SECore.RANDOM(100.0f) == 0)
	{
	  CSEFireworks sparkle = new CSEFireworks( );
	  SECore.AdoptChild(sparkle);
	  
	  CSEEmitter star = sparkle.GenerateStar(361.0f +
		  SECore.RANDOM(310.0f), 155.0f + SECore.RANDOM(131.0f),
		  15.0f, CSETexture.Get("graphics/star3.png") );
	  
	  star.SetParticleLifetime(1500.0f);
	  star.SetParticleLifetimeVariation(25.0f);
	  star.SetParticleSizeIncrease(1.25f);
	  star.SetParticleSpin(2.0f);
	  star.SetSingleShot(true);
	}
	
	if ((int)SECore.RANDOM(1000.0f) == 0)
	{
	  // A 1-in-1000 chance per call to reverse the panda animation by flipping the sign of its
	  // speed.
	  menuPandaLeft.SetAnimationSpeed(-menuPandaLeft.GetAnimationSpeed());
	}
	
	if ((int)SECore.RANDOM(1000.0f) == 0)
	{
	  menuPandaRight.SetAnimationSpeed(-menuPandaRight.GetAnimationSpeed());
	}
  }
  
  void RemoveWindow(TWindow window, Object screen)
  {
	// Destroys the window unless it is one of the persistent game windows
	if ((!SECore.IsChild(RouletteDialog) || !RouletteDialog.Equals(window))
		&& (!SECore.IsChild(DoubleUpDialog) || !DoubleUpDialog.Equals(window))
		&& (!SECore.IsChild(BlackjackDialog) || !BlackjackDialog.Equals(window))
		&& (!SECore.IsChild(PaytableDialog) || !PaytableDialog.Equals(window))
		&& (!SECore.IsChild(reelSet1) || !reelSet1.Equals(window)) && !SECore.GlobalTimer.Equals(window))
	{
	  SECore.DestroyGameWindow(window);
	}
  }
  
  void AddMenuButtons()
  {
    // Create the main menu buttons

  	// Play button
    playButton = new CSEButton();
    
    playButton.SetBounds(393,303,222,43);
    
    playButton.SetonClick(new SECore.CSEEvent() {public void Process() {PlayClick();}});
    
    // Options button
    optionsButton = new CSEButton();
    
    optionsButton.SetBounds(393,383,222,43);
    
    optionsButton.SetonClick(new SECore.CSEEvent() {public void Process() {OptionsClick();}});
    
    // High scores button
    highScoresButton = new CSEButton();
    
    highScoresButton.SetBounds(393,463,222,43);
    
    highScoresButton.SetonClick(new SECore.CSEEvent() {public void Process() {HighScoresClick();}});
    
    // Paytable button, shows the achievements
    paytableButton = new CSEButton();
        
    paytableButton.SetBounds(393,543,222,43);
    
    paytableButton.SetonClick(new SECore.CSEEvent() {public void Process() {TriggerAchievements();}});
    
    // Game Help button
    helpButton = new CSEButton();
    
    helpButton.SetBounds(393,623,222,43);
    
    helpButton.SetonClick(new SECore.CSEEvent() {public void Process() {HelpClick();}});
    
    try
    {
    	versionLabel = new CSELabel("");
    	versionLabel.SetFont(VerdanaMed, 23);
    	// Any Error thrown while building the label is caught and the label is set to null, so
    	// later code has to allow for versionLabel being null.
    	versionLabel.SetBounds(10.0f,SECoreRendering.GetScreenWidth() - 30.0f,128.0f,37.0f);
    	versionLabel.SetAlignment(CSEFont.Text_AlignLeft);
    	versionLabel.SetCaption("10.24");
                
    	SECore.AdoptChild(versionLabel);
    }
    catch (Error e)
    {
    	versionLabel = null;
    }      
          
    SECore.AdoptChild(playButton, true);
    
    SECore.AdoptChild(optionsButton, true);
    
    SECore.AdoptChild(highScoresButton, true);
    
    SECore.AdoptChild(helpButton, true);
    
    SECore.AdoptChild(paytableButton, true);
  }
  
  void LoadOptionsData()
  {
	  // Names get a default first, so the early returns below still leave every slot named.
	  for (int i = 0; i < 10; ++i)
		  PlayerName[i] = "Player";
	  
	  TXmlNode root = new TXmlNode();

	  if (root.ParseGameFile("mpa-options.xml") == false)
	  {
		  return;
	  }
	  
	  TXmlNode options = root.GetChild("xml");
	  
	  if (options == null)
		  return;
	  
	  options.ResetChildren();
	  int playerID = 0;	  
	  
	  // At most 10 player entries are read, matching the 10 slots of every per-player array; extra
	  // entries are ignored.
	  while (true && (playerID < 10))
	  {
		  TXmlNode child = options.GetNextChild();
		  if (child == null)
			  break;
		  
		  // GetName() is compared with == (reference identity), so a child only counts as a player
		  // when the engine returns that same String instance; a name that is merely equal in
		  // content skips the block and playerID does not advance.
		  if (child.GetName() == "player")
		  {
			  PlayerName[playerID] = child.GetAttribute("name");
			  // Each attribute goes through Integer.valueOf, so a missing or non-numeric attribute
			  // throws and aborts the load; players already read keep their values, the rest keep
			  // the defaults.
			  reelCount[playerID] = Integer.valueOf(child.GetAttribute("reels"));
			  soundVolume[playerID] = Integer.valueOf(child.GetAttribute("sound"));
			  musicVolume[playerID] = Integer.valueOf(child.GetAttribute("music"));
			  FeatureTimerInterval[playerID] = Integer.valueOf(child.GetAttribute("autoplayTimer"));
			  fullScreen[playerID] = Integer.valueOf(child.GetAttribute("fullScreen")) == 1;
			  ultraFastMode[playerID] = Integer.valueOf(child.GetAttribute("ultraFast")) == 1;
			  playGeneralSounds[playerID] = Integer.valueOf(child.GetAttribute("generalSounds")) == 1;
			  playWinMusic[playerID] = Integer.valueOf(child.GetAttribute("winMusic")) == 1;
			  playFeatureMusic[playerID] = Integer.valueOf(child.GetAttribute("featureMusic")) == 1;
			  playVoiceovers[playerID] = Integer.valueOf(child.GetAttribute("voiceovers")) == 1;
			  playScatterLand[playerID] = Integer.valueOf(child.GetAttribute("scatterLand")) == 1;
			  winCounterOn[playerID] = Integer.valueOf(child.GetAttribute("winCounter")) == 1;
			  autoplayOffAfterFeature[playerID] = Integer.valueOf(child.GetAttribute("autoplayAfterFeature")) == 1;
			  
			  // PayLevel is one shared value, so each player entry overwrites it and the last
			  // player read decides the pay level.
			  ItemSize.PayLevel = Integer.valueOf(child.GetAttribute("payLevel"));
			  ActivePaylines[playerID] = Integer.valueOf(child.GetAttribute("activePaylines"));
			  playMaxiCash[playerID] = Integer.valueOf(child.GetAttribute("maxiCash")) == 1;
			  playMaxiCashOnline[playerID] = Integer.valueOf(child.GetAttribute("maxiCashOnline")) == 1;
			  
			  achievedState[playerID] = Long.valueOf(child.GetAttribute("achieved"));

			  ++playerID;
		  }
	  }
	  
	  // Sounds and music are only re-enabled once the file parsed; a missing or unreadable file
	  // returns before this point.
	  SESound.EnableSounds(true);
	  SESound.EnableMusic(true);
  }
  
  void SaveOptionsData()
  {
	  TXmlNode options = new TXmlNode();
	 
	  // The live achievement state is copied into the current player's slot before writing, so the
	  // file holds progress made this session.
	  achievedState[CurrentPlayerID] = CSEAchievements.GetAchievementsState();
	  
	  for (int playerID = 0; playerID < 10; ++playerID)
      {
	      TXmlNode child = options.CreateChild("player");
	      child.SetAttribute("name", PlayerName[playerID]);
	      child.SetAttribute("reels", String.valueOf(reelCount[playerID]));
	      child.SetAttribute("sound", String.valueOf(soundVolume[playerID]));
	      child.SetAttribute("music", String.valueOf(musicVolume[playerID]));
	      child.SetAttribute("autoplayTimer", String.valueOf(FeatureTimerInterval[playerID]));
	      child.SetAttribute("fullScreen", fullScreen[playerID] ? "1" : "0");
	      child.SetAttribute("ultraFast", ultraFastMode[playerID] ? "1" : "0");
	      child.SetAttribute("generalSounds", playGeneralSounds[playerID] ? "1" : "0");
	      child.SetAttribute("winMusic", playWinMusic[playerID] ? "1" : "0");
	      child.SetAttribute("featureMusic", playFeatureMusic[playerID] ? "1" : "0");
	      child.SetAttribute("voiceovers", playVoiceovers[playerID] ? "1" : "0");
	      child.SetAttribute("scatterLand", playScatterLand[playerID] ? "1" : "0");
	      child.SetAttribute("winCounter", winCounterOn[playerID] ? "1" : "0");
	      child.SetAttribute("autoplayAfterFeature", autoplayOffAfterFeature[playerID] ? "1" : "0");
	      // Every player entry is written with the same shared PayLevel.
	      child.SetAttribute("payLevel", String.valueOf(ItemSize.PayLevel));
	      child.SetAttribute("activePaylines", String.valueOf(ActivePaylines[playerID]));
	      child.SetAttribute("maxiCash", playMaxiCash[playerID] ? "1" : "0");
	      child.SetAttribute("maxiCashOnline", playMaxiCashOnline[playerID] ? "1" : "0");
	      child.SetAttribute("achieved", String.valueOf(achievedState[playerID]));
      }
	  
	  
      try
      {
	      // Mode 0 on openFileOutput is Android's private mode, which replaces any existing file
	      // rather than appending to it.
	      FileOutputStream file = AppView.GetInstance().getContext()
		      .openFileOutput("mpa-options.xml", 0);
  
	      PrintWriter f = new PrintWriter(file);
	      f.write(options.AsString());
	      f.close();
	      file.close();
      }
      catch (Exception e)
      {
	      AppDelegate.LogMessage("Couldn't save options data");
	      AppDelegate.LogError(e.getMessage());
      }
  }
  
  void ExitGame()
  {
	  AppDelegate.GetInstance().finish();
	  return;
  }
  
  void MusicVolumeOnClick()
  {
	// (BUTTON) User changed the music volume
	musicVolume[ CurrentPlayerID] = MusicVolume.GetPosition();
	SESound.SetMusicVolume( musicVolume[CurrentPlayerID] );
	
	// Volumes under 5 switch music off entirely instead of playing it very quietly.
	if (musicVolume[CurrentPlayerID] < 5)
	{
		SESound.EnableMusic(false);
	}
	else
	{
		SESound.EnableMusic(true);
		
		// A live MainMenuTimer shows the title screen is up; during a feature the feature track is
		// started after it, so the feature music wins.
		if (SECore.IsChild(MainMenuTimer))
		{
			SESound.PlayMusic("music/menumusic.ogg");
		}
		
		if (FeatureActive)
	    {
	      SESound.PlayMusic("music/featuremusic.ogg");
	    }
	}
  }
  
  void SoundVolumeOnClick()
  {
	// (BUTTON) User changed the sound effects volume
	soundVolume[ CurrentPlayerID] = SoundVolume.GetPosition();
	
	SESound.SetSoundVolume( soundVolume[CurrentPlayerID] );
	
	// Same cut-off as the music volume: under 5 turns sound effects off.
	if (soundVolume[CurrentPlayerID] < 5)
	{
		SESound.EnableSounds(false);
	}
	else
	{
		SESound.EnableSounds(true);
	}
  }
  
  void UpdatePayoutSettings()
  {
	  // Update symbol game value etc to match options settings
	  BetAmount[CurrentPlayerID] = Math.min(BetAmount[CurrentPlayerID], ItemSize.MaxBet[ItemSize.PayLevel]);
	  
	  // Reel limits are only changed outside the menu, and not during a feature, so an active
	  // feature keeps its own symbol limits.
	  if (SECore.IsChild(MainMenuTimer) == false)
	  {
		  BetChangeCheck();	  	
		  
		  if (FeatureActive == false)
		  {
				// Symbol 5 is capped by the level's MaxScatters per reel and symbol 8 by
				// MaxWildcards overall.
				reelSet1.SetSymbolMaxShowsOnReels(5, ItemSize.MaxScatters[ItemSize.PayLevel]);
				reelSet1.SetSymbolMaxShows(8, ItemSize.MaxWildcards[ItemSize.PayLevel]);
		  }
	  }	  
  }
  
  void LowPayoutOnClick()
  {
	// (BUTTON) User selected low payout option
	SESound.PlaySoundFX("sounds/buttonpress.ogg"); 	
	
	// Show that correct option is set
	ItemSize.PayLevel = 0;
	LowPayout.SetChecked(true);
	MediumPayout.SetChecked(false);
	DreamPayout.SetChecked(false);	
	
	// Change symbol payouts etc
	UpdatePayoutSettings();
  }

  void MediumPayoutOnClick()
  {
	// (BUTTON) User selected medium payout option
	SESound.PlaySoundFX("sounds/buttonpress.ogg"); 	
	
	// Show selected options
	ItemSize.PayLevel = 1;
	LowPayout.SetChecked(false);
    MediumPayout.SetChecked(true);
    DreamPayout.SetChecked(false);   
    
    // Update symbol game values etc
    UpdatePayoutSettings();
  }
  
  void DreamPayoutOnClick()
  {
	// The dream payout only responds after 20 or more achievements; below that the click does
	// nothing at all, not even a sound.
	if (CSEAchievements.GetAchievementsWon() >= 20)  
	{
	  // (BUTTON) User selected high payout option
	  SESound.PlaySoundFX("sounds/buttonpress.ogg"); 	
	
	  // Show selected options
	  ItemSize.PayLevel = 2;
	  LowPayout.SetChecked(false);
      MediumPayout.SetChecked(false);
      DreamPayout.SetChecked(true);   
    
      // Update symbol game values etc
      UpdatePayoutSettings();
	}
  }
  
  void InitLockedOptions()
  {
	  // Adds images to Play6x4 and DreamPayout options - beyond achievement 30 and 20 respectively
	  
	  CSETexture lockedTex = CSETexture.Get("graphics/options-item-locked.png");
	  
	  Play6x4Locked = new CSEImage(lockedTex);
	  Play6x4Locked.SetBounds(706, 424, 165, 75);
	  
	  DreamPayoutLocked = new CSEImage(lockedTex);
	  DreamPayoutLocked.SetBounds(728, 213, 165, 75);
	  
	  OptionsScreen.AdoptChild(Play6x4Locked);
	  OptionsScreen.AdoptChild(DreamPayoutLocked);

	  // These thresholds (20 and 30 achievements) must match the checks that gate the options
	  // themselves, so the lock images hide at the same point the options unlock.
	  if (CSEAchievements.GetAchievementsWon() >= 20)
	  {
		DreamPayoutLocked.Disable();
	  }
	  
	  if (CSEAchievements.GetAchievementsWon() >= 30)
	  {
		Play6x4Locked.Disable();  		  
	  }
  }
  
  void SetOptionScreenValues()
  {

	// Set the options screen to show the current settings for the player
	
	WinCounterOn.SetChecked( winCounterOn[CurrentPlayerID] );
    Play5Reel.SetChecked( reelCount[CurrentPlayerID] == 5 );
    Play6Reel.SetChecked( reelCount[CurrentPlayerID] == 6 );
    // A reelCount of 7 stands for the 6x4 grid, not seven reels.
    Play6x4.SetChecked( reelCount[CurrentPlayerID] == 7 );      
    Play25Paylines.SetChecked( ActivePaylines[CurrentPlayerID] == 25);
    Play50Paylines.SetChecked( ActivePaylines[CurrentPlayerID] == 50);
    PlayMaxicash.SetChecked( playMaxiCash[CurrentPlayerID] );
    
    // The reel count cannot be changed while a feature runs; the 6x4 option is not disabled here.
    if (FeatureActive)
    {
      Play5Reel.Disable();
      Play6Reel.Disable();
    }
    else
    {
      Play5Reel.Enable();
      Play6Reel.Enable();  
    }    
     
    MusicVolume.SetPosition( musicVolume[CurrentPlayerID] );
    SoundVolume.SetPosition( soundVolume[CurrentPlayerID] );
    
    // All three are cleared first so that only one stays checked; a PayLevel outside 0 to 2 leaves
    // none checked.
    LowPayout.SetChecked( false );
    MediumPayout.SetChecked( false );
    DreamPayout.SetChecked( false ); 
    
    switch (ItemSize.PayLevel)
    {
      case 0:				     
    	LowPayout.SetChecked( true );
        break;
    
      case 1:
    	MediumPayout.SetChecked( true );
        break;
        
      case 2:
    	DreamPayout.SetChecked( true ); 
        break;   
        
      default:
        break;
    }
  }
  
}
