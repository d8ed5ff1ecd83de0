package com.zalravik.SpinEngine;

/**
 * Effect dialog that cuts its captured contents into a grid of tiles. Popping in, the tiles grow
 * from their centres one after another in the sweep direction; popping out, they shrink away in
 * the same order and show what lies behind.
 */
public class CSETileDialog extends CSEEffectDialog
{
	public enum TileDirection
	{
		Tile_LeftToRight(0),
		Tile_RightToLeft(1),
		Tile_TopToBottom(2),
		Tile_BottomToTop(3),
		Tile_TopLeftToBottomRight(4),
		Tile_TopRightToBottomLeft(5),
		Tile_BottomLeftToTopRight(6),
		Tile_BottomRightToTopLeft(7);

		private int intValue;

		private static java.util.HashMap<Integer, TileDirection> mappings;

		/**
		 * Created lazily, because each constant registers itself before the enum's static field
		 * initialisers would run.
		 */
		private static synchronized java.util.HashMap<Integer, TileDirection> getMappings()
		{
			if (mappings == null)
			{
				mappings = new java.util.HashMap<Integer, TileDirection>();
			}
			return mappings;
		}

		private TileDirection(int value)
		{
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue()
		{
			return intValue;
		}

		public static TileDirection forValue(int value)
		{
			// Returns null for a value no constant has.
			return getMappings().get(value);
		}
	};

	/**
	 * Frames between two neighbouring steps of the sweep, and frames one tile takes to grow or
	 * shrink.
	 */
	private static float TILE_DELAY = 1.0f;
	private static float TILE_FRAMES = 10.0f;

	private TileDirection MoveDirection = TileDirection.Tile_LeftToRight;
	private int TilesX = 16;
	private int TilesY = 12;
	private float Progress = 0;	// frames since the effect started
	private SECore.CSEEvent OnTransitionEnd = null;

	public void PopIn()
	{
		Enable();
		State = Effect_State.Effect_PopIn;
		FirstStep = true;
		// Progress restarts at 0, so the sweep begins again from its starting edge.
		Progress = 0;
	}

	/**
	 * The opaque state is dropped first, so the windows behind show through as the tiles go.
	 */
	public void PopOut()
	{
		if (becomeOpaque)
			SetOpaque(false);
		State = Effect_State.Effect_PopOut;
		FirstStep = true;
		Progress = 0;
	}

	public void SetNumberOfTiles(int x, int y)
	{
		TilesX = x;
		TilesY = y;
	}

	public void SetTileDirection(TileDirection direction)
	{
		MoveDirection = direction;
	}

	public void SetOnTransitionEnd(SECore.CSEEvent newEvent)
	{
		OnTransitionEnd = newEvent;
	}

	/**
	 * OnTransitionEnd fires when a pop-in or pop-out has just finished; after a pop-out the dialog
	 * is already disabled.
	 */
	public boolean OnTaskAnimate()
	{
		// Read before super runs the step, to tell whether this step ended the transition.
		boolean moving = State != Effect_State.Effect_Static;
		boolean result = super.OnTaskAnimate();
		if (moving && State == Effect_State.Effect_Static && OnTransitionEnd != null)
			OnTransitionEnd.Process();
		return result;
	}

	protected void TimerExpired()
	{
		// When the dialog's timer runs out, it leaves by the tile sweep.
		PopOut();
	}

	/**
	 * Step of the sweep at which the tile starts: 0 for the tiles on the starting edge or corner.
	 */
	private int TileOrder(int x, int y)
	{
		switch (MoveDirection)
		{
			case Tile_LeftToRight:			return x;
			case Tile_RightToLeft:			return TilesX - 1 - x;
			case Tile_TopToBottom:			return y;
			case Tile_BottomToTop:			return TilesY - 1 - y;
			// Diagonals add both steps; e.g. on 16x12 tiles the far corner (15, 11) starts at step
			// 26.
			case Tile_TopLeftToBottomRight:	return x + y;
			case Tile_TopRightToBottomLeft:	return TilesX - 1 - x + y;
			case Tile_BottomLeftToTopRight:	return x + TilesY - 1 - y;
			default:						return TilesX - 1 - x + TilesY - 1 - y;
		}
	}

	/**
	 * The effect runs until the last tile of the sweep has finished; the order grows linearly
	 * across the grid, so the last tile is one of the corners.
	 */
	protected boolean UpdateEffect()
	{
		Progress += 1.0f;
		// The largest order over the four corners; e.g. 16x12 tiles left to right gives 15, so
		// with a delay of 1 and 10 frames per tile the effect runs until Progress reaches 25.
		int last = Math.max(Math.max(TileOrder(0, 0), TileOrder(TilesX - 1, 0)),
				Math.max(TileOrder(0, TilesY - 1), TileOrder(TilesX - 1, TilesY - 1)));
		return Progress < last * TILE_DELAY + TILE_FRAMES;
	}

	protected void OnPostDrawInit()
	{
		UpdateBounds();
	}

	/**
	 * Each tile is cut from the captured screen at the dialog's bounds and painted at its place in
	 * the dialog, scaled about its centre by how far it has come.
	 */
	protected void OnDraw()
	{
		// Once the effect is static, no tiles are drawn.
		if (State == Effect_State.Effect_Static)
			return;
		SetDrawPosition();
		int width = UpdatedBounds.GetWidth();
		int height = UpdatedBounds.GetHeight();
		for (int y = 0; y < TilesY; y++)
		{
			for (int x = 0; x < TilesX; x++)
			{
				// How far this tile has grown: 0 before its step starts, 1 after TILE_FRAMES
				// frames; e.g. order 3 at Progress 8 gives (8 - 3) / 10 = 0.5.
				float scale = Math.max(0.0f, Math.min(1.0f, (Progress - TileOrder(x, y) * TILE_DELAY) / TILE_FRAMES));
				if (State == Effect_State.Effect_PopOut)
					scale = 1.0f - scale;
				if (scale == 0.0f)
					continue;
				// Edges come from integer division of the product, so neighbouring tiles share
				// edges with no gap; e.g. width 100 over 16 tiles gives tiles 6 or 7 wide.
				int x1 = x * width / TilesX;
				int x2 = (x + 1) * width / TilesX;
				int y1 = y * height / TilesY;
				int y2 = (y + 1) * height / TilesY;
				// Half the lost size comes off each side, which keeps the tile centred.
				float dx = (x2 - x1) * (1.0f - scale) / 2.0f;
				float dy = (y2 - y1) * (1.0f - scale) / 2.0f;
				// The destination rect is in the dialog's own coordinates and shrunk by dx and dy;
				// the source rect is offset by the dialog's bounds on the captured screen.
				FrontBuffer.PaintSub((int)(x1 + dx), (int)(y1 + dy), (int)(x2 - dx), (int)(y2 - dy),
						UpdatedBounds.x1 + x1, UpdatedBounds.y1 + y1, UpdatedBounds.x1 + x2, UpdatedBounds.y1 + y2,
						0, 0, 0.0f, false, false);
			}
		}
	}
}
