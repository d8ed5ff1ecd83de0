package com.zalravik.SpinEngine;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import java.util.Vector;

public class CSEReelSet extends CSEWindow
	{
	public static class PaylineInfo
		{
		public int ID;
		public PaylineOrder Order;
		public boolean Active;
		public float PayAmount;
		public int Wildcards;
		}

	public static class PaylineElement
		{
		int SymbolID;
		int Appearences;
		PaylineOrder Order;
		int Position;
		}

	public static class FallingSymbol
	{
	int reelID;
	int symbolID;
	float delay;
	float offset;
	int reelSymbol;
	}

	public static class PermanentSymbol
		{
		int symbolID;
		int reelID;
		float frameID;
		boolean fullBright;
		boolean animated;
		boolean showIt;
		int reelSymbol;
		boolean onTop;
		}

	public static enum eSpinState { SpinState_Spin,SpinState_Bounce,SpinState_BounceBack}
	public static enum eSpinType { SpinType_Vertical,SpinType_Horizontal}
	public static enum e3DMode { Mode_Rounded,Mode_Flat}

	ReelElement[][] Reels;
	int SymbolCount;
	int ReelCount;
	int ReelHeight;
	float SymbolHeight;

	int PaylineCount=0;
	int[][] Paylines=null;
	public static enum PaylineOrder {Payline_LeftToRight,Payline_RightToLeft,Payline_BothWays}
	Vector<PaylineInfo> dynamicPaylineInfo=new Vector<PaylineInfo>();

	public static class SymbolInfo
		{
		int Size;
		float Pays;
		boolean Wildcard;
		boolean Underlay;
		boolean Scatter;
		boolean SpinAnimated;
		float AnimationSpeed;
		SECore.CSESymbolEvent paylineCallback;
		SECore.CSESymbolEvent featureCallback;
		int[] maxShows;
		SECore.CSEAnimationEvent OnAnimationEnd;
		}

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

 	SymbolInfo[] SymbolData;

 	SECore.CSEAnimationEvent OnSymbolScaleComplete=null;
 	SECore.CSEAnimationEvent OnSymbolTrajectoryComplete=null;

	public static class ReelsetCandidates
		{
		int[] symbols=null;
		int[] shows=null;
		int count=0;
		}

 	Vector<FallingSymbol> FallingSymbols=new Vector<FallingSymbol>();
 	Vector<Integer> VisibleSymbols=new Vector<Integer>();

	float FallSpeed;

	int[] StartSymbols;

	boolean SpinStarted;

	public static class SymbolOverlay
		{
		int reelID;
		int symbolID;
		int size;
		float offset;
		float scale;
		SECore.CSEOverlayEvent onFrameChange;
		SECore.CSEOverlayEvent onAnimationEnd;
		CSEAnimation animation;
		float animationSpeed;
		float currentFrame;
		boolean loop;
		boolean underlay;
		boolean fullBright;
		boolean canDelete;
		boolean spin;
		int fallingID;
		TRect centerArea;
		boolean verticalClip;
		boolean clipIt;
		boolean deleted;
		}

	SymbolOverlay[] Overlays;
	int OverlayCount;

	float loBright;

	int SymbolPadding;

	boolean drawShadow;
	TPoint shadowOffset;

	public int ForEachPaylineItem(int paylineID, SECore.CSEReelItemEvent e, boolean winningOnly)
		{
		int result=0;

		// Fixed paylines take priority; the dynamic list is used only when PaylineCount is zero.
		if(paylineID<(PaylineCount!=0?PaylineCount:dynamicPaylineInfo.size()))
			{			
			if(PaylineCount==0)
				{
				Vector<Integer> payline=DecodePayline(dynamicPaylineInfo.get(paylineID).ID);
				
				for(int i=0;i<payline.size();i++)
					{
					int sLine;
					// Columns are read in reverse: payline entry i maps to reel size-1-i, so the
					// first decoded value belongs to the last reel.
					int sColl=payline.size()-i-1;

					// Each reel is a ring of ReelHeight cells; StartSymbols[sColl] is the cell
					// drawn in the top visible row. Adding ReelHeight before the modulo keeps the
					// index non-negative when the payline offset is negative.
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
					// A fixed payline cell is a 1-based number counting reels across, then rows.
					// With 5 reels, cell 7 gives reel (7-1)%5=1 and row (7-1)/5=1.
					int sColl=(Paylines[paylineID][i]-1)%ReelCount;
					int sLine;
					boolean pays=false;

					// Rows in the fixed table count up from the bottom visible row. With 3 visible
					// symbols, row 1 becomes visible index 3-1-1=1.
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

	public int ForEachSymbol(int symbolID, SECore.CSEReelItemEvent e, boolean winningOnly)
		{
		int result=0;
		for(int i=0;i<ReelCount;i++)
			for(int j=0;j<VisibleSymbols.get(i);j++)
				{
				int sID;

				sID=(ReelHeight+StartSymbols[i]+j)%ReelHeight;

				// In winningOnly mode a cell qualifies through any winning payline or a nonzero
				// scatter pay, not only a win on symbolID.
				if(Reels[i][sID].SymbolID==symbolID && ( (winningOnly==true && (Reels[i][sID].validPaylinesCount!=0 || this.GetSymbolPayInfo(Reels[i][sID].SymbolID)!=0.0f)) || winningOnly==false))
					{
					if(e!=null)
						e.Process(i,j);
					result++;
					}
				}

		return result;
		}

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

	public void RemoveReelItem(int reelID, int symbolID)
		{
		if(reelID<ReelCount && reelID>=0)
			if(symbolID<ReelHeight)
				{
				int startID;
				int sID;

				startID=(StartSymbols[reelID]+symbolID+ReelHeight)%ReelHeight;

				sID=Reels[reelID][startID].SymbolID;

				// An empty cell (ID -1) or an out-of-range ID has no SymbolData entry, so nothing
				// is removed.
				if(sID>=SymbolCount || sID<0) return;

				DeleteOverlay(reelID,startID,true);

				// A symbol of Size n fills n consecutive cells; all n are cleared, wrapping around
				// the ring.
				for(int i=0;i<SymbolData[sID].Size;i++)
					{
					Reels[reelID][startID%ReelHeight].SymbolID=-1;
					Reels[reelID][startID%ReelHeight].ShowIt=false;
					Reels[reelID][startID%ReelHeight].Animated=false;
					Reels[reelID][startID%ReelHeight].FrameID=0;
					Reels[reelID][startID%ReelHeight].FullBright=true;

					startID++;
					}
				}
		}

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
	 * Empty cells are collapsed by letting the filled cells above fall into them. Each falling
	 * symbol is queued in FallingSymbols, and the freed cells at the top are then refilled.
	 */
	public void CascadeReel(int reelID, float delay, int symbolOffset, int symbolPadding)
		{
		int _totalEmputies=0;
		int _filledCount=0;
		int sLine;
		int f=0;

		if(reelID>=ReelCount) return;

		sLine=(this.ReelHeight+this.StartSymbols[reelID]+symbolOffset)%ReelHeight;

		float _delay=(this.FallSpeed*delay)/SECore.FRAME_DELAY;

		// scan the reel items
		for(int i=0;i<this.VisibleSymbols.get(reelID)*2+symbolPadding;i++)
			{
			// count empties
			sLine=sLine%ReelHeight;

			// A cell is empty only when it is hidden and also holds no valid symbol ID. A hidden
			// cell that still has a valid ID keeps its place.
			if(Reels[reelID][sLine].ShowIt==false && (Reels[reelID][sLine].SymbolID>=SymbolCount || Reels[reelID][sLine].SymbolID<0)) _totalEmputies++;
			else
				// move a filled cell down over the empties counted so far
				if(_totalEmputies!=0)
					{ 
					int _dy;

					FallingSymbol fs=new FallingSymbol();

					_dy=_totalEmputies;
					fs.reelID=reelID;
					// The target is the cell _totalEmputies rows back. With 2 empties before it, a
					// symbol at cell 5 lands in cell 3 and is drawn starting 2*SymbolHeight away.
					fs.symbolID=(sLine-_totalEmputies+ReelHeight)%ReelHeight;
					fs.reelSymbol=Reels[reelID][sLine].SymbolID;
					// Each later falling symbol, and each later reel, waits another half
					// SymbolHeight, so the cascade staggers.
					fs.delay=_delay+(f+reelID)*this.SymbolHeight/2;

					fs.offset=_dy*this.SymbolHeight;

					Reels[reelID][sLine].SymbolID=-1;
					Reels[reelID][sLine].ShowIt=false;

					// Overlays are attached to the next FallingSymbols index before the add, so
					// they follow this symbol as it falls.
					LinkOverlays(reelID,sLine,FallingSymbols.size());

					FallingSymbols.add(fs);

					Reels[reelID][fs.symbolID].SymbolID=fs.reelSymbol;

					f++;
					}
			sLine++;
			}

		// The cells just past the scanned range slide down to fill the top gaps. Their contents
		// are randomized afterwards by RandomizeReelBack.
		for(int i=0;i<_totalEmputies;i++)
			{
			sLine=sLine%ReelHeight;

			FallingSymbol fs=new FallingSymbol();

			fs.reelID=reelID;

			fs.symbolID=(sLine-_totalEmputies+ReelHeight)%ReelHeight;

			fs.reelSymbol=Reels[reelID][sLine].SymbolID;

			fs.delay=_delay+(f+reelID)*this.SymbolHeight/2;
			fs.offset=_totalEmputies*this.SymbolHeight;

			Reels[reelID][fs.symbolID].SymbolID=fs.reelSymbol;
			LinkOverlays(reelID,sLine,FallingSymbols.size());

			FallingSymbols.add(fs);
			f++;

			sLine++;
			}

		// The reel is re-randomized and marked spinning only when at least one symbol moved.
		if(f>0)
			{
			RandomizeReelBack(reelID,VisibleSymbols.get(reelID)+f);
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

	public void SetSymbolScaleOffset(int reelID, int symbolID, float start, float end, float speed)
		{
		// There is no lower-bound check, so a negative reelID or symbolID is not rejected here.
		if(reelID<ReelCount && symbolID<ReelHeight)
			{
			int position=(ReelHeight+StartSymbols[reelID]+symbolID)%ReelHeight;
			Reels[reelID][position].Scale=start;
			Reels[reelID][position].TargetScale=end;
			Reels[reelID][position].ScaleSpeed=speed;

			RebuildMorphedList();
			}
		}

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

	public void SetSymbolPadding(int value)
		{
		SymbolPadding=value;
		}

	public void SetShadow(boolean enable, TPoint offset)
		{
		drawShadow=enable;
		shadowOffset=offset;
		}
	}
