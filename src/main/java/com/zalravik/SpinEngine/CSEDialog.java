/*
 * Slides a window in to a target coordinate and back out past the screen edge it was moving
 * toward, one step per OnTaskAnimate call, with an optional overshoot-and-return bounce, alpha
 * fades, a dimmed full-screen backdrop and an auto-expire countdown. PopIn and PopOut only set
 * flags and the overshoot, while OnTaskAnimate does all the moving, timing and fading and fires
 * the event callbacks when a stage ends. Draw reads backgroundAlpha, which OnTaskAnimate moves
 * toward the value set by FadeBackground. The bounce keeps its state in MoveDirection, PopupSpeed
 * and targetCoordinate, so these change mid-animation and are restored on arrival.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TColor;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TVec2;

import java.util.HashMap;

public class CSEDialog extends CSEWindow
{
	public enum  DialogDirection
	{
		/**
		 * Opposite directions differ only in the lowest bit, and PopOut flips a direction with
		 * value ^ 1, so any renumbering must keep that pairing.
		 */
		Dialog_LeftToRight(0), Dialog_RightToLeft(1), Dialog_TopToBottom(2), Dialog_BottomToTop(3);
		
		/**
		 * Enum constants are built before the remaining static initializers run, so an initializer
		 * here would replace the map the constructors filled; the map is created lazily instead,
		 * and forValue returns null for an unlisted number.
		 */
		private static HashMap<Integer, DialogDirection> mappings;
		private static synchronized HashMap<Integer, DialogDirection> getMappings() {
			if (mappings == null) {
				mappings = new HashMap<Integer, CSEDialog.DialogDirection>();
			}
			return mappings;
		}
		
		private int intValue;
		DialogDirection(int value) { intValue = value;  getMappings().put(value, this); }		
		public int getValue() { return intValue; }
		public static DialogDirection forValue(int value) { return getMappings().get(value); }
	};
	
	/**
	 * During a bounce this temporarily holds the reverse of the pop-in direction.
	 */
	private DialogDirection MoveDirection;
	/**
	 * Step size per OnTaskAnimate call, cut to a quarter for the return leg of a bounce.
	 */
	private int PopupSpeed;
	private boolean ForcePopIn;
	private boolean ForcePopOut;
	private boolean BounceBack;
	/**
	 * A divisor of the window size, so the overshoot is a tenth of the width or height;
	 * BOUNCE_BACK_FACTOR divides the speed for the return leg.
	 */
	private static int BOUNCE_BACK_DISTANCE = 10;
	private static int BOUNCE_BACK_FACTOR = 4;
	private TVec2 Border;

	public CSEDialog()
	{
		this(true);
	}

	/**
	 * BounceBackMode chooses whether PopIn overshoots, and the no-argument constructor passes
	 * true. The backdrop starts undimmed (backgroundAlpha 1) and no fade is running.
	 */
	public CSEDialog(boolean BounceBackMode)
	{
		MoveDirection = DialogDirection.Dialog_LeftToRight;
		PopupSpeed = 12;
		ForcePopIn = false;
		ForcePopOut = false;
		BounceBack = false;
		OnRelease = null;
		Border = new TVec2();
		fadeIn = false;
		fadeOut = false;
		fadeSpeed = 0.04f;
		backgroundAlpha = 1.0f;
		backgroundTargetAlpha = 1.0f;
		backgroundAlphaSpeed = 0.0f;
		BounceBackDialog = BounceBackMode;
		// Stays 0 until SetTargetCoordinate is called; PopIn adds its overshoot to whatever value
		// is here.
		targetCoordinate = 0;
		// An expireInterval of 0 turns the auto-expire countdown off.
		expireInterval = 0;
		transitionStopped = 0;
		OnTransitionEnd = null;
		becomeOpaque = false;
		OnFadeEnd = null;
		OnTimerExpire = null;
		OnBounceBack = null;
	}

	/**
	 * Only arms the slide: the position is not changed here, so the window moves from wherever it
	 * currently stands.
	 */
	public void PopIn()
	{
		Enable();
		ForcePopIn = true;
		ForcePopOut = false;
		BounceBack = false;
		if (BounceBackDialog)
		{
			// Overshoot the target so the dialog can bounce back to it
			switch (MoveDirection)
			{
				case Dialog_LeftToRight:	targetCoordinate += GetWindowWidth()/BOUNCE_BACK_DISTANCE;	break;
				case Dialog_RightToLeft:	targetCoordinate -= GetWindowWidth()/BOUNCE_BACK_DISTANCE;	break;
				case Dialog_TopToBottom:	targetCoordinate += GetWindowHeight()/BOUNCE_BACK_DISTANCE;	break;
				case Dialog_BottomToTop:	targetCoordinate -= GetWindowHeight()/BOUNCE_BACK_DISTANCE;	break;
			}
		}
	}

	/**
	 * Removes the opacity that arrival set, arms the slide off screen and cancels any pop-in still
	 * in progress.
	 */
	public void PopOut()
	{		
		if (becomeOpaque) SetOpaque(false);		
		// While it bounces back, the speed and direction are first restored as on the second
		// arrival, so it leaves as a settled dialog does. Opposite directions pair up as 0/1 and 2/3.
		if (BounceBack)
		{
			PopupSpeed *= BOUNCE_BACK_FACTOR;
			BounceBack = false;
			MoveDirection = DialogDirection.forValue(MoveDirection.getValue() ^ 1);
		}
		ForcePopOut = true;
		ForcePopIn = false;
	}

	public void SetMovingDirection(DialogDirection newDirection)
	{
		MoveDirection = newDirection;
	}

	public void SetPopupSpeed(int newSpeed)
	{
		PopupSpeed = newSpeed;
	}

	public void SetTargetCoordinate(float newCoordinate)
	{
		targetCoordinate = newCoordinate;
	}

	/**
	 * Per-frame step. It runs the slide while PopIn or PopOut is armed and the auto-expire
	 * countdown otherwise, then the backdrop and alpha fades. It returns true only while the
	 * window stays enabled with nonzero alpha, and returns false at once on the frame a pop-out
	 * finishes, skipping that frame's fades.
	 */
	public boolean OnTaskAnimate()
	{
		boolean result = false;
		if (ForcePopIn || ForcePopOut)
		{
			TPoint pos = GetWindowPos();
			switch (MoveDirection)
			{
				case Dialog_LeftToRight:
					if (ForcePopIn)
					{
						// Clamping keeps the step from passing the target, so the equality check
						// below can fire. For example x 90, speed 12 and target 100 give 100
						// rather than 102.
						pos.x = (int) Math.min(targetCoordinate, pos.x + PopupSpeed);
						SetWindowPos(pos.x, pos.y);
						if (targetCoordinate == pos.x)
						{
							// Without bounce mode, the first arrival ends the pop-in.
							if (!BounceBackDialog)
							{
								ForcePopIn = false;
								if (becomeOpaque) SetOpaque(true);
								if (OnTransitionEnd != null) OnTransitionEnd.Process();
							}
							else
							{
								if (BounceBack)
								{
									// Second arrival, back at the real target: speed returns to
									// its pre-bounce value, but integer division may already have
									// lost precision (for example 12/4*4 = 12, but 10/4*4 = 8).
									// The direction goes back to the one the pop-in set off in.
									PopupSpeed *= BOUNCE_BACK_FACTOR;
									BounceBack = false;
									ForcePopIn = false;
									// This branch is reached only by a pop-in that set off
									// RightToLeft and then bounced back into this case, so
									// RightToLeft is its starting direction.
									MoveDirection = DialogDirection.Dialog_RightToLeft;
									if (becomeOpaque) SetOpaque(true);
									if (OnTransitionEnd != null) OnTransitionEnd.Process();
								}
								else
								{
									// First arrival, at the overshoot point: slow to a quarter of
									// the speed and head back by the same
									// width/BOUNCE_BACK_DISTANCE that PopIn added. For example, a
									// 400 wide window overshoots by 40 pixels. A PopupSpeed below
									// BOUNCE_BACK_FACTOR is kept at 1 here so the dialog keeps
									// moving.
									PopupSpeed = Math.max(1, PopupSpeed / BOUNCE_BACK_FACTOR);
									targetCoordinate -= GetWindowWidth()/BOUNCE_BACK_DISTANCE;
									BounceBack = true;
									MoveDirection = DialogDirection.Dialog_RightToLeft;
									if (OnBounceBack != null) OnBounceBack.Process();
								}
							}
						}
					}
					else
					{
						// Moves right until the window's left edge sits at the screen width, so
						// the window is fully off the right side; the clamp makes the equality
						// below exact.
						pos.x = (int) Math.min(SECoreRendering.GetScreenWidth(), pos.x + PopupSpeed);
						SetWindowPos(pos.x, pos.y);
						if ((int)SECoreRendering.GetScreenWidth() == pos.x)
						{
							ForcePopOut = false;
							Disable();
							if (OnTransitionEnd != null) OnTransitionEnd.Process();
							return result;
						}
					}
					break;
				case Dialog_RightToLeft:
					if (ForcePopIn)
					{
						// Mirror of the LeftToRight pop-in, using max instead of min; its bounce
						// branch is entered by a LeftToRight pop-in returning from its overshoot.
						pos.x = (int) Math.max(targetCoordinate, pos.x - PopupSpeed);
						SetWindowPos(pos.x, pos.y);
						if (targetCoordinate == pos.x)
						{
							if (!BounceBackDialog)
							{
								ForcePopIn = false;
								if (becomeOpaque) SetOpaque(true);
								if (OnTransitionEnd != null) OnTransitionEnd.Process();
							}
							else
							{
								if (BounceBack)
								{
									PopupSpeed *= BOUNCE_BACK_FACTOR;
									BounceBack = false;
									MoveDirection = DialogDirection.Dialog_LeftToRight;
									ForcePopIn = false;
									if (becomeOpaque) SetOpaque(true);
									if (OnTransitionEnd != null) OnTransitionEnd.Process();
								}
								else
								{
									PopupSpeed = Math.max(1, PopupSpeed / BOUNCE_BACK_FACTOR);
									// The overshoot lay to the left here, so the real target is
									// width/BOUNCE_BACK_DISTANCE further right.
									targetCoordinate += GetWindowWidth()/BOUNCE_BACK_DISTANCE;
									BounceBack = true;
									MoveDirection = DialogDirection.Dialog_LeftToRight;
									if (OnBounceBack != null) OnBounceBack.Process();
								}
							}
						}
					}
					else
					{
						// Stops when x equals minus the window width, with the whole window past
						// the left edge.
						pos.x = Math.max(-GetWindowWidth(), pos.x - PopupSpeed);
						SetWindowPos(pos.x, pos.y);
						if (-GetWindowWidth() == pos.x)
						{
							ForcePopOut = false;
							Disable();
							if (OnTransitionEnd != null) OnTransitionEnd.Process();
							return result;
						}
					}
					break;
				case Dialog_TopToBottom:
					if (ForcePopIn)
					{
						// The vertical cases repeat the horizontal ones on y and use the window
						// height for the overshoot; TopToBottom moves down with min and pops out
						// below the screen height.
						pos.y = (int) Math.min(targetCoordinate, pos.y + PopupSpeed);
						SetWindowPos(pos.x, pos.y);
						if (targetCoordinate == pos.y)
						{
							if (!BounceBackDialog)
							{
								ForcePopIn = false;
								if (becomeOpaque) SetOpaque(true);
								if (OnTransitionEnd != null) OnTransitionEnd.Process();
							}
							else
							{
								if (BounceBack)
								{
									PopupSpeed *= BOUNCE_BACK_FACTOR;
									BounceBack = false;
									MoveDirection = DialogDirection.Dialog_BottomToTop;
									ForcePopIn = false;
									if (becomeOpaque) SetOpaque(true);
									if (OnTransitionEnd != null) OnTransitionEnd.Process();
								}
								else
								{
									PopupSpeed = Math.max(1, PopupSpeed / BOUNCE_BACK_FACTOR);
									BounceBack = true;
									// For example, a window 300 high that overshot by 30 comes
									// back up by 30.
									targetCoordinate -= GetWindowHeight()/BOUNCE_BACK_DISTANCE;
									MoveDirection = DialogDirection.Dialog_BottomToTop;
									if (OnBounceBack != null) OnBounceBack.Process();
								}
							}
						}
					}
					else
					{
						pos.y = (int) Math.min(SECoreRendering.GetScreenHeight(), pos.y + PopupSpeed);
						SetWindowPos(pos.x, pos.y);
						if ((int) SECoreRendering.GetScreenHeight() == pos.y)
						{
							ForcePopOut = false;
							Disable();
							if (OnTransitionEnd != null) OnTransitionEnd.Process();
							return result;
						}
					}
					break;
				case Dialog_BottomToTop:
					if (ForcePopIn)
					{
						pos.y = (int) Math.max(targetCoordinate, pos.y - PopupSpeed);
						SetWindowPos(pos.x, pos.y);
						if (targetCoordinate == pos.y)
						{
							if (!BounceBackDialog)
							{
								ForcePopIn = false;
								if (becomeOpaque) SetOpaque(true);
								if (OnTransitionEnd != null)OnTransitionEnd.Process();
							}
							else
							{
								if (BounceBack)
								{
									PopupSpeed *= BOUNCE_BACK_FACTOR;
									BounceBack = false;
									MoveDirection = DialogDirection.Dialog_TopToBottom;
									ForcePopIn = false;
									if (becomeOpaque) SetOpaque(true);
									if (OnTransitionEnd != null) OnTransitionEnd.Process();
								}
								else
								{
									PopupSpeed = Math.max(1, PopupSpeed / BOUNCE_BACK_FACTOR);
									targetCoordinate += GetWindowHeight()/BOUNCE_BACK_DISTANCE;
									MoveDirection = DialogDirection.Dialog_TopToBottom;
									BounceBack = true;
									if (OnBounceBack != null) OnBounceBack.Process();
								}
							}
						}
					}
					else
					{
						// An upward pop-out ends when y equals minus the window height.
						pos.y = Math.max(-GetWindowHeight(), pos.y - PopupSpeed);
						SetWindowPos(pos.x, pos.y);
						if (-GetWindowHeight() == pos.y)
						{
							ForcePopOut = false;
							Disable();
							if (OnTransitionEnd != null) OnTransitionEnd.Process();
							return result;
						}
					}
					break;
			}
		}
		else
		{
			// While idle, the countdown starts on any frame where transitionStopped is 0,
			// including the frame after a slide ends.
			if (expireInterval != 0)
			{
				if (transitionStopped == 0)	transitionStopped = expireInterval;
			}
			if (expireInterval != 0)
			{
				// A negative value means the countdown has run out.
				if (transitionStopped < 0)
				{
					if (OnTimerExpire != null) OnTimerExpire.Process();
					// Checked again because the OnTimerExpire callback may call
					// SetAutoExpireInterval, which zeroes transitionStopped and so cancels the
					// automatic pop-out and fade.
					if (transitionStopped != 0)
					{
						PopOut();
						FadeOut(0.0f);
						// The backdrop is faded back to clear from its current value only if it is
						// dimmed now.
						if (backgroundAlpha < 1.0f)
							FadeBackground(backgroundAlpha, 1.0f, 0.025f);
					}
					// Reset to 0 so a later idle frame restarts the countdown from expireInterval.
					transitionStopped = 0;
				}
			}
			if (transitionStopped > 0)
			{
				// Counts down by one frame delay per call. Landing exactly on 0 becomes -1,
				// because 0 means not started and would restart the count instead of expiring. An
				// interval of 3d goes 2d, d, -1 over three frames and expires on the fourth.
				transitionStopped -= SECore.FRAME_DELAY;
				if (transitionStopped == 0) transitionStopped = -1;
			}
		}
		if (IsEnabled())
		{
			// The backdrop steps toward backgroundTargetAlpha by backgroundAlphaSpeed from either
			// side and is clamped so it lands on the target.
			if (backgroundAlpha < backgroundTargetAlpha)
				backgroundAlpha = Math.min(backgroundTargetAlpha, backgroundAlpha + backgroundAlphaSpeed);
			if (backgroundAlpha > backgroundTargetAlpha)
				backgroundAlpha = Math.max(backgroundTargetAlpha, backgroundAlpha - backgroundAlphaSpeed);
			// FadeIn and FadeOut only set flags; the alpha change happens here, clamped at
			// fadeTarget.
			if (fadeIn) SetAlpha(Math.min(alpha + fadeSpeed, fadeTarget));
			if (fadeOut) SetAlpha(Math.max(alpha - fadeSpeed, fadeTarget));
			// Reaching the target clears both fade flags and fires OnFadeEnd.
			if (alpha == fadeTarget)
			{
				fadeIn = false;
				fadeOut = false;
				if (OnFadeEnd != null) OnFadeEnd.Process();
			}
			// A window faded to zero alpha disables itself, and a disabled window makes this
			// method return false.
			if (alpha == 0.0f) Disable();
			else result = true;
		}
		return result;
	}

	/**
	 * Draws only the dimming layer, a black full-screen rectangle with opacity 1 -
	 * backgroundAlpha. A backgroundAlpha of 0.5 gives half-opaque black, and 1.0 draws nothing.
	 */
	public void Draw()
	{
		SECoreRendering.ChangeBlendMode();
		if (backgroundAlpha < 1.0f)
		{
			SECoreRendering.SetDrawingOffset();
			SECoreRendering.DrawSprite(new TRect(0, 0, (int)SECoreRendering.GetScreenWidth(), (int)SECoreRendering.GetScreenHeight()), new TColor(0.0f, 0.0f, 0.0f, 1.0f - backgroundAlpha));
		}
	}

	private float  fadeSpeed;
	private boolean  fadeIn;
	private boolean fadeOut;
	/**
	 * Defaults to 0 until a fade is requested.
	 */
	private float  fadeTarget;

	public void FadeIn()
	{
		FadeIn(1.0f);
	}

	public void FadeIn(float targetAlpha)
	{
		fadeTarget = targetAlpha;
		fadeIn = true;
		fadeOut = false;
		// Starts just above 0 so the zero-alpha check in OnTaskAnimate does not disable the window
		// before it shows. At the default speed of 0.04 it reaches 1.0 after 25 frames (0.01 +
		// 0.04 × 24 = 0.97, then clamped to 1.0).
		SetAlpha(0.01f);
	}

	public void FadeOut()
	{
		FadeOut(0.0f);
	}

	/**
	 * Unlike FadeIn, it keeps the current alpha and steps down from there.
	 */
	public void FadeOut(float targetAlpha)
	{
		fadeTarget = targetAlpha;
		fadeIn = false;
		fadeOut = true;
	}

	public void SetFadeSpeed(float newSpeed)
	{
		fadeSpeed = newSpeed;
	}

	private SECore.CSEEvent OnTransitionEnd;
	private SECore.CSEEvent OnFadeEnd;
	private SECore.CSEEvent OnTimerExpire;
	private SECore.CSEEvent OnBounceBack;
	/**
	 * The x or y at which the pop-in stops, depending on MoveDirection; during the first leg of a
	 * bounce it holds the overshoot point.
	 */
	private float targetCoordinate;
	private boolean BounceBackDialog;

	public void SetOnTransitionEnd(SECore.CSEEvent newEvent)
	{
		OnTransitionEnd = newEvent;
	}

	public void SetOnFadeEnd(SECore.CSEEvent newEvent)
	{
		OnFadeEnd = newEvent;
	}

	public void SetBorder(float hborder, float vborder)
	{
		Border.x = hborder;
		Border.y = vborder;
	}

	/**
	 * A value of 1 means no dimming, and lower values darken the screen behind the dialog in Draw.
	 */
	private float backgroundAlpha;
	private float backgroundTargetAlpha;
	private float backgroundAlphaSpeed;

	/**
	 * The default dims from clear to half over 20 frames (0.5 / 0.025).
	 */
	public void FadeBackground()
	{
		FadeBackground(1.0f, 0.5f, 0.025f);
	}

	public void FadeBackground(float start)
	{
		FadeBackground(start, 0.5f, 0.025f);
	}

	public void FadeBackground(float start, float end)
	{
		FadeBackground(start, end, 0.025f);
	}

	/**
	 * start is applied at once; OnTaskAnimate then moves toward end by speed per frame while the
	 * window is enabled.
	 */
	public void FadeBackground(float start, float end, float speed)
	{
		backgroundAlpha = start;
		backgroundTargetAlpha = end;
		backgroundAlphaSpeed = speed;
	}

	/**
	 * expireInterval is in the units of SECore.FRAME_DELAY. transitionStopped is 0 when no count
	 * is running, positive while counting and negative once it has expired.
	 */
	private int expireInterval;
	private int transitionStopped;

	/**
	 * Also resets the countdown, so the new interval starts fresh on the next idle frame.
	 */
	public void SetAutoExpireInterval(int newInterval)
	{
		expireInterval = newInterval;
		transitionStopped = 0;
	}

	/**
	 * True while either slide is armed, including both legs of a bounce.
	 */
	public boolean Moving()
	{
		return ForcePopIn || ForcePopOut;
	}

	public void SetOnTimerExpire(SECore.CSEEvent newEvent)
	{
		OnTimerExpire = newEvent;
	}

	public void SetOnBounceBack(SECore.CSEEvent newEvent)
	{
		OnBounceBack = newEvent;
	}

	private boolean becomeOpaque;

	/**
	 * When set, the window is made opaque when a pop-in arrives, and PopOut makes it non-opaque
	 * again.
	 */
	public void SetBecomeOpaque(boolean value)
	{
		becomeOpaque = value;
	}
}
