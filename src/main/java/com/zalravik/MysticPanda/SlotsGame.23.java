package com.zalravik.MysticPanda;

import android.content.Context;
import com.zalravik.SpinEngine.CSEBlackjack;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEDouble2;
import com.zalravik.SpinEngine.CSEEmitter;
import com.zalravik.SpinEngine.CSEFireworks;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSERealRoulette;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.AppDelegate;
import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TVec2;
import com.zalravik.iEngine.TXmlNode;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * Holds one player's slot session: per-player scores and bankrolls (10 slots), three high-score
 * tables, the high-score dialog and its reveal animation, pause, gamble dialogs and reel-set
 * layout.
 */
public class SlotsGame {
	public static enum TGameType//All games
	{
		kRegularGames,
		kReelstrips,
		kPandamoneyium,
	};	
	
	
	/**
	 * Float held in a pointer wrapper. UpdateHighScores ranks only a positive value here.
	 */
	SECore.FloatPtr Winnings = new SECore.FloatPtr(0.0f);//Players winnings
	int CurrentPlayerID = 0;
	int CurrentReelMode;
	TGameType GameType = TGameType.kRegularGames;
	
	CSEFont ArialMed;//Font of the score labels
	CSEFont VerdanaMed;//Font of the mode label
	
	CSEEmitter revealerEmitter = null;//Scores display
	CSEFireworks scoreRevealer = null;//Scores reveal fireworks
	/**
	 * Indices 0-9 form the left column and 10-19 the right one. ShowHighScoreElement reveals index
	 * n and n+10 together.
	 */
	CSELabel[] ScoreLabels = new CSELabel[2 * 10]; //Score labels - 2 cols x 10 rows
	CSETexture starGraphic, sparksGraphic, particleGraphic; //Some more gfx for scores reveal
	CSERealRoulette Roulette = null;//Roulette engine
	CSEBlackjack Blackjack = null;//Blackjack engine
	
	CSETimer GameTimer = null;//Main game timer
	
	//Scores  
	float[] BankBalance = { -1.0e3f, -1.0e3f, -1.0e3f, -1.0e3f, -1.0e3f, -1.0e3f, -1.0e3f, -1.0e3f, -1.0e3f, -1.0e3f };//Bankroll
	/**
	 * Valid values are 5, 6 and 7. "reelCount - 5" selects the high-score table row (5->0, 6->1,
	 * 7->2), so any other value indexes outside the three rows.
	 */
	int[] reelCount = { 5,5,5,5,5,5,5,5,5,5 };//Reels for each player
	
	void Explode(int Amount)
	{
		// Returning here leaves maxExplosionLifetime holding the value from the previous call.
		if (Amount==0)
			return;
		
		//Reset the longest explosion lifetime
		maxExplosionLifetime=0;
		
		// All fireworks of one call share a single container, so maxExplosionLifetime is the time
		// until the whole group has finished.
		final CSEFireworks SSParticles = new CSEFireworks();
		SECore.AdoptChild(SSParticles);
		
		for(int A = 0;A< (Amount);A++)
		{
			//Launch fireworks
			TVec2 GenerateOrigin = new TVec2();//Emitter origin
			GenerateOrigin.x = SECore.RANDOM(1024.0f);
			GenerateOrigin.y = 768;
			SESound.PlaySoundFX( "sounds/fireworks_start.ogg" );
			
			CSEEmitter newEmitter = SSParticles.GenerateFireworks(GenerateOrigin, starGraphic, particleGraphic, starGraphic, sparksGraphic, "sounds/fireworks_end.ogg");
			
			//Longest fireworks lifetime
			maxExplosionLifetime = Math.max(maxExplosionLifetime, newEmitter.GetLifetime());
		}
	}

	void ExplodeInBack(int Amount)
	{
		for(int A = 0;A< (Amount);A++)
		{
			//Launch background fireworks
			final CSEFireworks BGSSParticles = new CSEFireworks();
			SECore.AdoptChild(BGSSParticles);
			BGSSParticles.SetWindowDepth(background);
			
			TVec2 GenerateOrigin = new TVec2();//Emitter origin
			GenerateOrigin.x = SECore.RANDOM(1024.0f);
			GenerateOrigin.y = 768;
			BGSSParticles.GenerateFireworks(GenerateOrigin, starGraphic, particleGraphic, starGraphic, sparksGraphic);
		}
	}

	
	void TerminateSpin()
	{
		reelSet1.Terminate();
	}	
	void TerminateFreeSpins()
	{
		// Zero spins left plus a target of -1 is the "no free spins" state, the same values the
		// fields start with.
		RemainingSpins = 0;
		TargetSpins = -1;
	}	

	//Highscores subsystem
	CSEDialog HighScores = null;//Current highscores list
	CSEDialog RouletteDialog = null;
	CSEDialog DoubleUpDialog = null;
	CSEDialog BlackjackDialog = null;
	CSEDialog PauseDialog = null;
	CSEDouble2 DoubleUp = null;
	
	float[][] PlayerHighScores;
	float[] PlayerHighScoreBet;
	int ValidScores;//Current valid highScores for the player in the current game mode
	int Rank = 20;//Current player ranking
	CSEImage HighScoresBack = null;//Background of highscores subsystem
	boolean manualHighScores = false;//Was highscores opened by the player
	boolean canShowHighscores = true;
	
	//Show the subsystem
	void ShowHighScores()
	{
		//Don't open if opened already
		if( SECore.IsChild(HighScores) )
		{
			return;
		}
		
		//Don't open if animating or during Free spins
		if( reelSet1.IsEnabled() && reelSet1.Running() || FeatureActive || !canShowHighscores )
		{
			return;
		}
		
		HighScores = new CSEDialog();
		// Starts one screen height below, at y = 768, and slides bottom to top onto the 1024x768
		// view.
		HighScores.SetBounds(0, 768, 1024, 768);
		HighScores.SetMovingDirection( CSEDialog.DialogDirection.Dialog_BottomToTop );
		HighScores.SetPopupSpeed(38);//Speed it up a little
		HighScores.SetModal(true);//No input under this subsystem
		HighScoresBack = new CSEImage(CSETexture.Get("graphics/hsback.jpg"));
		HighScoresBack.SetBounds(0, 0, 1024, 768);	
		
		SECore.AdoptChild(HighScores);
		
	    CSELabel modeLabel = new CSELabel();		
		modeLabel.SetCaptionAutoFormat(false);
		modeLabel.SetBoundsRect(840,46, 986, 71);
		modeLabel.SetAlignment(CSEFont.TextAlignment.kHAlignCenter.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
		modeLabel.SetFont(VerdanaMed, 24);
			
		// Any reel count other than 5, 6 or 7 leaves the mode label without a caption.
		switch( reelCount[CurrentPlayerID] )
		{
		case 5:
			modeLabel.SetCaption( SECore.GET_STRING("mode5reel") );
			break;			
		case 6:
			modeLabel.SetCaption( SECore.GET_STRING("mode6reel") );
			break;			
		case 7:
			modeLabel.SetCaption( SECore.GET_STRING("modese") );
			break;			
		default:
			break;			
		}		
		
		HighScores.AdoptChild( HighScoresBack );
		HighScores.AdoptChild( modeLabel );
		CSEButton close = new CSEButton( CSETexture.Get("graphics/button-close-wide.png") );
		
		INIT_OPTIONS_BUTTON( close, 23 );
		close.SetBounds( 434, 690, 156, 54 );
		close.SetonClick( new SECore.CSEEvent(){public void Process(){HideHighScores();}} );
		
		HighScores.AdoptChild(close);
		HighScores.PopIn();//Display it
		// Registered after PopIn. HighScoreSliceLand then clears it, so the reveal starts only
		// once per opening.
		HighScores.SetOnTransitionEnd( new SECore.CSEEvent() {public void Process() {HighScoreSliceLand();}});
	}	
	
	public void ClearHighscores()
	{
		// Resets all three tables (5, 6 and 7 reels) and their bets. ValidScores and Rank keep
		// their values.
		PlayerHighScoreBet[0] = PlayerHighScoreBet[1] = PlayerHighScoreBet[2] = 0;
		for(int i=0; i<20; i++)
			PlayerHighScores[0][i] = PlayerHighScores[1][i] = PlayerHighScores[2][i] = 0;
	}
	
	void HighScoreSliceLand()
	{
		SESound.PlaySoundFX( "sounds/highscores-fire.ogg" );
		StartScoresReveal();
		// Clearing the handler stops later transitions, such as PopOut, from starting the reveal
		// again.
		HighScores.SetOnTransitionEnd(null);
	}
	
	//Hide highscores subsystem
	void HideHighScores()
	{		
		//Only if it is showing
		if(SECore.IsChild(HighScores)){
			SESound.PlaySoundFX( "sounds/buttonpress.ogg" );
			HighScores.PopOut();
			// The dialog is dropped after PopOut starts. The next ShowHighScores builds a new one.
			HighScores = null;
			SECore.ResetActivityTimer();
			manualHighScores = false;
		}
	}
	
	//Called when the slice lands to start the scores reveal animation
	void StartScoresReveal()
	{
		//Show highscore table
		ShowHighscoreLabels();
		
		//Create the emitter that will display the scores
		TVec2 size, sizev, velocity, velocityv;
		
		scoreRevealer = new CSEFireworks();
		HighScores.AdoptChild( scoreRevealer );
		
		TVec2 emitterOrigin = new TVec2( 515, 179 );
		sizev = new TVec2(-380,0);
		velocityv = new TVec2(0,470);
		size = new TVec2(380,0);
		velocity = new TVec2(0,0);
		
		//Create the emitter
		revealerEmitter = scoreRevealer.GenerateFire(emitterOrigin, sizev, size, 50.0f, sparksGraphic, velocity, velocityv, 10 );
		// Set very long so it keeps running until step 9 turns it into a single shot.
		revealerEmitter.SetLifetime(1000000.0f);
		revealerEmitter.SetParticleLifetime( 250.0f );//1/4 of a second
		revealerEmitter.SetMaxParticles(1000);
		revealerEmitter.SetBurstCount(50);
		revealerEmitter.SetPathSpeed( 0.1f );
		//Set the event when trajectory positions are reached (to show text)
		revealerEmitter.SetOnTrajectoryStep(new SECore.CSEEmitterEvent(){public void Process(CSEEmitter e){SlotsGame.this.ShowHighScoreElement(e);}});		
	}
	
	//Animate table elements
	void ShowHighScoreElement(CSEEmitter Emitter)
	{		
		//Show labels one by one while animation is running
		//First col
		ScoreLabels[revealerEmitter.GetCurrentTrajectoryStep()].SetAlpha(1.0f);
		ScoreLabels[revealerEmitter.GetCurrentTrajectoryStep()].SetShadow( true, 1.0f, 0.5f );
		//Right col
		ScoreLabels[revealerEmitter.GetCurrentTrajectoryStep() + 10].SetAlpha(1.0f);
		ScoreLabels[revealerEmitter.GetCurrentTrajectoryStep() + 10].SetShadow( true, 1.0f, 0.5f);
		
		//Last trajectory point reached. Transform emitter on sparkler, with no particle emission	
		if(revealerEmitter.GetCurrentTrajectoryStep() == 9)
		{
			revealerEmitter.SetSingleShot();
			revealerEmitter.SetTrajectoryType(CSEEmitter.TrajectoryType.Trajectory_Straight);
			TVec2 finalVelocity = new TVec2(0,0);
			revealerEmitter.SetDirection(finalVelocity);
		}
	}
	
	void ShowHighscoreLabels()
	{
		for(int Label = 0; Label < ScoreLabels.length; Label++)
		{
			// The labels are rebuilt on every opening and start hidden until the reveal sets their
			// alpha to 1.
			ScoreLabels[Label] = new CSELabel("");
			// Column = Label/10 and row = Label%10. For example, Label 13 goes to x = 423+177 =
			// 600 and y = 163+49.7*3 = 312.1.
			ScoreLabels[Label].SetBounds( (Label/10)*423+177, 163+49.7f*(Label%10), 1024, 64 );
			ScoreLabels[Label].SetAlignment(CSEFont.Text_AlignLeft);
			ScoreLabels[Label].SetFont(ArialMed, 32);
			
			//Set to 0 if empty
			if( Label >= ValidScores )
			{
				// Entries past the loaded or earned count are zeroed in the table itself, not just
				// on screen.
				PlayerHighScores[reelCount[CurrentPlayerID]-5][Label] = 0;
			}
			ScoreLabels[Label].SetCaption(SECore.FormatString( PlayerHighScores[reelCount[CurrentPlayerID]-5][Label], 2 ));
			
			//Highlight the player's current high score
			if( Label == Rank )
			{
				ScoreLabels[Label].SetColor( 0, 1.0f, 0, 0 );
			}
			else
			{
				ScoreLabels[Label].SetColor( 0, 0.3725f, 0.1607f, 0.0117f );
			}			
			HighScores.AdoptChild(ScoreLabels[Label]);
		}
	}
	
	void ReleaseHighScores()
	{
		HighScores = null;
		SECore.ResetActivityTimer();
		manualHighScores = false;
	}
	
	//Pause game
	void TogglePause()
	{	
		// The core pause is toggled on both branches, alongside the dialog visibility.
		SECore.Pause();
		if( PauseDialog.IsEnabled() )
		{
			PauseDialog.SetModal(false);
			PauseDialog.Disable();
		}
		else
		{
			PauseDialog.SetModal(true);
			PauseDialog.Enable();
			PauseDialog.BringToFront();
			// Forces a redraw so the pause dialog shows at once.
			SECore.ForceDraw();
		}
	}

	//Load scores
	void LoadHighScore()
	{
		int playerReelCount = 0;
		ValidScores = 0;
		
		//Initialize default bankroll and highscores
		for(int p = 0;p< 10; p++)
		{		
			//Player's score values
			Score[p].value = 2000;
			BankBalance[p] = -5000;
		}
		
		TXmlNode xml = new TXmlNode();
		if( xml.ParseGameFile("mpa-scores.xml") )
		{
			TXmlNode playerInfo = null;
			TXmlNode highscoresNode = xml.GetChild("xml");
			
			if( highscoresNode != null )
			{
				highscoresNode.ResetChildren();
				// Reads until 10 player scores and 20 high scores have been taken, or until the
				// children run out, which returns early.
				while( playerReelCount < 10 || ValidScores < 20 )
				{
					playerInfo = highscoresNode.GetNextChild();
					if( playerInfo == null )
					{
						return;
					}
					
					String nodeName = playerInfo.GetName();
					if( "playerScore".equals(nodeName) || "highScore".equals(nodeName) || "highScoreBet".equals(nodeName) )
					{
						//Clear the checksum attribute
						playerInfo.SetAttribute("checksum", "");
						
						if( "highScoreBet".equals(nodeName) )
						{
							//Extract bets
							PlayerHighScoreBet[0] = Float.parseFloat( playerInfo.GetAttribute("value0"));
							PlayerHighScoreBet[1] = Float.parseFloat( playerInfo.GetAttribute("value1"));
							PlayerHighScoreBet[2] = Float.parseFloat( playerInfo.GetAttribute("value2"));
					    }
					    
						//Player score and bankroll
						if("playerScore".equals(nodeName) && playerReelCount < 10)
						{
							//Extract player current score
							Score[playerReelCount].value = Float.valueOf(playerInfo.GetAttribute("score"));
							BankBalance[playerReelCount] = Float.valueOf(playerInfo.GetAttribute("bank"));
							//No negative scores
							if(Score[playerReelCount].value<0)
							{
								// A negative stored score loads as 0. A negative bank is kept as
								// is.
								Score[playerReelCount].value = 0;
							}
							playerReelCount++;			
						}
						else if("highScore".equals(nodeName) && ValidScores < 20)
						{
							// Each high-score entry carries one value per reel mode (5, 6, 7), so
							// the three tables always share the same length, ValidScores.
							PlayerHighScores[0][ValidScores] = Float.parseFloat( playerInfo.GetAttribute("value0"));
							PlayerHighScores[1][ValidScores] = Float.parseFloat( playerInfo.GetAttribute("value1"));
							PlayerHighScores[2][ValidScores] = Float.parseFloat( playerInfo.GetAttribute("value2"));
							ValidScores++;
						}	
					}					
				}		
			}			
		}
	}
	
	void SaveHighScores()//Save
	{
		int p;
		
		TXmlNode xml = new TXmlNode();
		TXmlNode playerInfo = xml.CreateChild("highScoreBet");
		playerInfo.SetAttribute("value0", String.valueOf(PlayerHighScoreBet[0]));
		playerInfo.SetAttribute("value1", String.valueOf(PlayerHighScoreBet[1]));
		playerInfo.SetAttribute("value2", String.valueOf(PlayerHighScoreBet[2]));

		//Save player current score
		for(p = 0;p< 10; p++)
		{
			playerInfo = xml.CreateChild("playerScore");
			playerInfo.SetAttribute("score", String.valueOf(Score[p].value));
			playerInfo.SetAttribute("bank", String.valueOf(BankBalance[p]));
		}
		
		// Only the first ValidScores entries are written. On load, ValidScores becomes the number
		// of highScore nodes read back.
		for(p = 0;p< ValidScores; p++)
		{
			playerInfo = xml.CreateChild("highScore");
			playerInfo.SetAttribute("value0", String.valueOf(PlayerHighScores[0][p]));
			playerInfo.SetAttribute("value1", String.valueOf(PlayerHighScores[1][p]));
			playerInfo.SetAttribute("value2", String.valueOf(PlayerHighScores[2][p]));
		}
		
		try
		{
			FileOutputStream fos = AppView.GetInstance().getContext().openFileOutput("mpa-scores.xml", Context.MODE_PRIVATE);
			PrintWriter pw = new PrintWriter(fos);
				
			//Write to file	
			pw.write(xml.AsString());
			// The writer is closed before the stream so buffered text is flushed first.
			pw.close();
			
			fos.close();	
		}
		catch(Exception e)
		{
			AppDelegate.LogMessage("Couldn't save scores data");
			AppDelegate.LogError(e.getMessage());
		}
	}
	
	//Update high scores if needed
	void UpdateHighScores()
	{
		//Did the player get high scores?
		if(Winnings.value>0)
		{
			int rank = 0;
			//Find the first score beaten by the winnings
			while( rank < 20 )
			{
				// Finds the first entry that the winnings beat strictly. An equal score moves on
				// to the next rank.
				if( !(Winnings.value > PlayerHighScores[reelCount[CurrentPlayerID]-5][rank]) )
				{
					rank++;
					continue;
				}
				//Scores with same value leave the ranking unchanged
				if( rank <= 0 || Winnings.value != PlayerHighScores[reelCount[CurrentPlayerID]-5][rank-1] )
				{
					//If it's the current player's highscore
					if(rank == Rank)
					{
						//Adjust the ranking score
						PlayerHighScores[reelCount[CurrentPlayerID]-5][Rank] = Winnings.value;
					}
					else
					{
						//Player got better scores
						//Slide down scores board
						for(int s = Math.min(19,ValidScores);s>rank;s--)
						{
							PlayerHighScores[reelCount[CurrentPlayerID]-5][s] = PlayerHighScores[reelCount[CurrentPlayerID]-5][s-1];
						}
						//Place new score
						PlayerHighScores[reelCount[CurrentPlayerID]-5][rank] = Winnings.value;
						//New highscore, if left won't be touched by rank
						if(rank<Rank)
						{
							Rank = rank;
						}
						// For example, rank 4 with ValidScores 2 gives 5, so rows 2-3 count as
						// valid (with their current values).
						ValidScores = Math.max(rank+1, ValidScores);
					}
				}
				
				//No more rank update
				break;
			}
			
			// Saved only when the winnings are positive, whether or not a rank changed.
			SaveGameData(true, false);//Save data to file
		}
	}
	
    	//Enable linked reelsets
	boolean LinkedReelsets = false;
	boolean MultiReelsets = false;
	
	/**
	 * These wrappers bind PaylineUpdater50 to one reel set each, so they can be passed where no
	 * argument is allowed.
	 */
	void PaylineUpdater50_1(){
		PaylineUpdater50(reelSet1);
	}
	
	void PaylineUpdater50_2(){
		PaylineUpdater50(reelSet2);
	}
	
	void PaylineUpdater50_3(){
		PaylineUpdater50(reelSet3);
	}
	
	void PaylineUpdater50_4(){
		PaylineUpdater50(reelSet4);
	}		    	
    	   	

	void Set2DMode()
	{
		CurrentReelMode = 1;//2D mode
		
		//Disable 3D effects if it's a reelset
		if( FeatureActive && MultiReelsets )
		{
			if( LinkedReelsets )
			{
				reelSet1.SetMaxBend( 0.0f );
				reelSet1.SetMinSize( 1.0f );
				reelSet1.SetBorderSize();
				reelSet1.SetBoundsRect(ItemSize.ReelsetRect4_1.x1, ItemSize.ReelsetRect4_1.y1, ItemSize.ReelsetRect4_1.x2, ItemSize.ReelsetRect4_1.y2);
				reelSet1.SetReelMask(null);
				reelSet1.SetSymbolDetail(1);
				
				reelSet2.SetMaxBend( 0.0f );
				reelSet2.SetMinSize( 1.0f );
				reelSet2.SetBorderSize();
				reelSet2.SetBoundsRect(ItemSize.ReelsetRect4_2.x1, ItemSize.ReelsetRect4_2.y1, ItemSize.ReelsetRect4_2.x2, ItemSize.ReelsetRect4_2.y2);
				reelSet2.SetReelMask(null);
				reelSet2.SetSymbolDetail(1);
				
				reelSet3.SetMaxBend( 0.0f );
				reelSet3.SetMinSize( 1.0f );
				reelSet3.SetBorderSize();
				reelSet3.SetBoundsRect(ItemSize.ReelsetRect4_3.x1, ItemSize.ReelsetRect4_3.y1, ItemSize.ReelsetRect4_3.x2, ItemSize.ReelsetRect4_3.y2);
				reelSet3.SetReelMask(null);
				reelSet3.SetSymbolDetail(1);
				
				reelSet4.SetMaxBend( 0.0f );
				reelSet4.SetMinSize( 1.0f );
				reelSet4.SetBorderSize();
				reelSet4.SetBoundsRect(ItemSize.ReelsetRect4_4.x1, ItemSize.ReelsetRect4_4.y1, ItemSize.ReelsetRect4_4.x2, ItemSize.ReelsetRect4_4.y2);
				reelSet4.SetReelMask(null);
				reelSet4.SetSymbolDetail(1);
				
				// The separator thins as the reel sets get smaller: 2 for four sets, 3 for two, 5
				// for a single set.
				reelSet1.SetReelSeparatorSize( 2.0f );
				reelSet2.SetReelSeparatorSize( 2.0f );
				reelSet3.SetReelSeparatorSize( 2.0f );
				reelSet4.SetReelSeparatorSize( 2.0f );				
			}
			else
			{
				reelSet1.SetMaxBend( 0.0f );
				reelSet1.SetMinSize( 1.0f );
				reelSet1.SetBorderSize();
				reelSet1.SetBoundsRect(ItemSize.ReelsetRect2_1.x1, ItemSize.ReelsetRect2_1.y1, ItemSize.ReelsetRect2_1.x2, ItemSize.ReelsetRect2_1.y2);
				reelSet1.SetReelMask(null);
				reelSet1.SetSymbolDetail(1);
				
				reelSet2.SetMaxBend( 0.0f );
				reelSet2.SetMinSize( 1.0f );
				reelSet2.SetBorderSize();
				reelSet2.SetBoundsRect(ItemSize.ReelsetRect2_2.x1, ItemSize.ReelsetRect2_2.y1, ItemSize.ReelsetRect2_2.x2, ItemSize.ReelsetRect2_2.y2);
				reelSet2.SetReelMask(null);
				reelSet2.SetSymbolDetail(1);
				
				reelSet1.SetReelSeparatorSize( 3.0f );
				reelSet2.SetReelSeparatorSize( 3.0f );
			}
		}
		else
		{
			reelSet1.SetMaxBend( 0.0f );
			reelSet1.SetMinSize( 1.0f );
			reelSet1.SetBorderSize();
		    // The Pandamoneyium feature uses its own single-set rectangle.
		    if(FeatureActive && ( GameType == TGameType.kPandamoneyium ) )
		    {
			    reelSet1.SetBoundsRect(ItemSize.ReelsetRect1_1.x1, ItemSize.ReelsetRect1_1.y1, ItemSize.ReelsetRect1_1.x2, ItemSize.ReelsetRect1_1.y2);
		    }
		    else
		    {
			    reelSet1.SetBoundsRect(ItemSize.ReelsetRect.x1, ItemSize.ReelsetRect.y1, ItemSize.ReelsetRect.x2, ItemSize.ReelsetRect.y2);
		    }
			
			//Set symbol detail
			reelSet1.SetReelMask(null);
			reelSet1.SetSymbolDetail(1);
			reelSet1.SetReelSeparatorSize( 5.0f );
		}
	}

	void UnloadGambles()
	{
		//Hand the gamble dialogs back to the core
		SECore.AdoptChild(RouletteDialog);
		SECore.AdoptChild(DoubleUpDialog);
		SECore.AdoptChild(BlackjackDialog);
		
		//Remove game endings events for safety
		DoubleUpDialog.SetOnTransitionEnd(null);
		RouletteDialog.SetOnTransitionEnd(null);
		BlackjackDialog.SetOnTransitionEnd(null);

		//Disable gambles and resume game
		DoubleUpDialog.Disable();
		RouletteDialog.Disable();
		BlackjackDialog.Disable();

		//Disable gambling engines
		Roulette.Disable();
		DoubleUp.Disable();
		Blackjack.Disable();
		
		// The main timer resumes only after all three gambles are shut down.
		GameTimer.Enable();
	}

	//Reelsets
	CSEReelSet reelSet1 = null;
	CSEReelSet reelSet2 = null;
	CSEReelSet reelSet3 = null;
	CSEReelSet reelSet4 = null;

	CSEImage background = null;

	float maxExplosionLifetime;

	boolean FeatureActive = false;
	float RemainingSpins = 0;
	int TargetSpins = -1;
}
