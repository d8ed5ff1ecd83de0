/*
 * An animated, tintable sprite window that updates its own state once per animation tick and draws
 * that state tiled. OnTaskAnimate advances the fractional frame, then either moves the window
 * along a CSEShape trajectory or eases angle, center and size toward targets through
 * UpdateTransformations, then applies flash, flicker or fade to alpha, and finally fires OnPaint.
 * Draw reads the result: an optional background rectangle, then for each tile an optional offset
 * shadow and the current frame. Mouse handlers route clicks and hover across a growable array of
 * rectangular hotspots. Most setters only record targets and speeds, and the motion happens over
 * later ticks.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TColor;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TRenderer;
import com.zalravik.iEngine.TVec2;

public class CSEImage extends CSEWindow {
	/**
	 * A clickable rectangle with click, hover and leave callbacks, held in the Hotspots array of
	 * the owning image.
	 */
	public static class ImageHotspot {
		public TRect HotspotArea;
		public SECore.CSEEvent OnHotspot;
		public SECore.CSEMouseOverEvent OnHotspotMouseOver;
		public SECore.CSEEvent OnHotspotMouseLeave;
		/**
		 * Records whether the last move inside the client rect was over this hotspot, so the leave
		 * callback fires only on the move that exits it.
		 */
		boolean MouseIsOver;

		public ImageHotspot() {
			HotspotArea = new TRect();
			OnHotspot = null;
			OnHotspotMouseOver = null;
			OnHotspotMouseLeave = null;
			MouseIsOver = false;
		}
	};

	private SECore.CSEEvent OnAnimationEnd;
	private SECore.CSEEvent OnTransformationEnd;
	private SECore.CSEEventSender OnTransformationEndSender;
	private SECore.CSEEvent OnTransform;
    private SECore.CSEEvent OnPaint;
	
	/**
	 * Center and size pairs drive UpdateTransformations; sizes are half extents, so the bounds run
	 * from center minus size to center plus size.
	 */
	private TVec2 CurrentCenter;
	private TVec2 TargetCenter;
	private TVec2 CenterSpeed;
	private TVec2 CurrentSize;
	private TVec2 TargetSize;
	private TVec2 SizeSpeed;
	/**
	 * Scratch vector that Trajectory.GetPosition fills on every tick before it is shifted by the
	 * trajectory offset.
	 */
	private TVec2 TrajectoryPos;
	
	private CSEAnimation Image;
	/**
	 * HotspotCapacity is the array length and HotspotCount the number of filled slots; Hotspots
	 * stays null until the first AddHotspot.
	 */
	private int HotspotCapacity;
	private int HotspotCount;
	private ImageHotspot[] Hotspots;
	private float animationSpeed;
	private float currentFrame;
	private boolean Animated;
	private boolean Loop;
	private boolean Flash;
	private boolean Flicker;
	private boolean IsTransforming;
	private boolean GrabMouse;
	/**
	 * Holds -1 to dim, +1 to brighten, or 0 to leave alpha unchanged in OnTaskAnimate.
	 */
	private int AlphaDirection;
	private float FlickerSpeed;
	private float FadeSpeed;
	private float FlashSpeed;
    private boolean mouseDown;

    private boolean drawShadow;
    private float shadowAlpha;
    private float shadowX;
	private float shadowY;
	private TColor shadowColor;
    private TRenderer.EBlendMode blendMode;

	private float AngleSpeed;
	private float CurrentAngle;
	private float TargetAngle;
	private CSEShape Trajectory;
	private float TrajectorySpeed;
	/**
	 * CurrentU is the fractional position inside CurrentSegment; when it passes 1, OnTaskAnimate
	 * moves to a later segment.
	 */
	private float CurrentU;
	private int CurrentSegment;
	private float TrajectoryOffset;
	private SECore.CSEEvent OnTrajectoryStep;

	private boolean FlipX;
    private boolean FlipY;
	/**
	 * The background is painted only while backA is below 1.
	 */
	private float backA, backR, backG, backB;
    private TRect backRect;
    private int xTile;
    private int yTile;
    private boolean OneShotTrajectory;
    private boolean UseTrajectoryAngle;
    private float MinAngle;
    private float MaxAngle;

	/**
	 * A single scratch rect shared by all instances, so its contents are only meaningful within
	 * one OnMouseMove call.
	 */
	private static TRect mClientRect = new TRect();

	public CSEImage(CSETexture graphic, int patternWidth, int patternHeight, boolean processMouseOver) {
        OnAnimationEnd = null;
        OnTransformationEnd = null;
        OnTransformationEndSender = null;
        OnTransform = null;
        OnPaint = null;

        CurrentCenter = new TVec2();
        TargetCenter = new TVec2();
        CenterSpeed = new TVec2();
        CurrentSize = new TVec2();
        TargetSize = new TVec2();
        SizeSpeed = new TVec2();
        TrajectoryPos = new TVec2();

        Image = new CSEAnimation();

        // Image must already exist here, and the pattern sizes must be set before SetWindowSize
        // below reads the animation's width and height.
        SetGraphic(graphic, patternWidth, patternHeight);

        HotspotCapacity = 0;
        HotspotCount = 0;
        Hotspots = null;
        animationSpeed = 0.25f;
        currentFrame = 0.0f;
        Animated = false;
        Loop = false;
        Flash = false;
        Flicker = false;
        IsTransforming = false;
        GrabMouse = processMouseOver;
        OnAnimationEnd = null;
        OnTransformationEnd = null;
        OnTransformationEndSender = null;
        OnTransform = null;
        OnPaint = null;

        AlphaDirection = 0;
        // Gives each image its own starting flicker rate between 0.01 and 0.01 plus the RANDOM
        // range.
        FlickerSpeed = 0.01f + SECore.RANDOM(0.1f);
        FadeSpeed = 0.0f;
        FlashSpeed = 0.075f;
        mouseDown = false;

        drawShadow = false;
        shadowAlpha = 1.0f;
        shadowX = 1.0f;
        shadowY = 1.0f;
        shadowColor = new TColor(0, 0, 0, 0);
        blendMode = TRenderer.EBlendMode.kBlendNormal;

        alpha = 1.0f;
        blue = 1.0f;
        green = 1.0f;
        red = 1.0f;
        AngleSpeed = 0;
        CurrentAngle = 0;
        TargetAngle = 0;
        Trajectory = null;
        TrajectorySpeed = 0;
        CurrentU = 0;
        CurrentSegment = 0;
        TrajectoryOffset = 0.0f;
        OnTrajectoryStep = null;

        FlipX = false;
        FlipY = false;
        backA = 1.0f;
        backR = 0.0f;
        backG = 0.0f;
        backB = 0.0f;
        // The background covers the whole screen as measured at construction, until
        // SetBackgroundRect replaces it.
        backRect = new TRect(0, 0, (int)SECoreRendering.GetScreenWidth(), (int)SECoreRendering.GetScreenHeight());
        xTile = 1;
        yTile = 1;

        SetWindowSize(Image.GetWidth(), Image.GetHeight());
        OneShotTrajectory = false;
        MinAngle = 0;
        MaxAngle = 360;
	}

    public CSEImage() {
        this(null, 0, 0, true);
    }

    public CSEImage(CSETexture graphic) {
        this(graphic, 0, 0, true);
    }

    public CSEImage(CSETexture graphic, int patternWidth) {
        this(graphic, patternWidth, 0, true);
    }

    public CSEImage(CSETexture graphic, int patternWidth, int patternHeight) {
        this(graphic, patternWidth, patternHeight, true);
    }

    @Override
    public void release() {
        Trajectory = null;
        Image = null;
        ClearHotspots();
        super.release();
    }
	
	@Override	
	public boolean OnTaskAnimate() {
		// Without a texture the tick does nothing at all, and that includes OnPaint; the method
		// returns true in every case.
		if (Image.GetImage() != null) {
			if ((Image.GetPatternCount() > 1) && Animated) {
				if (Loop) {
					// The pattern count is added before FMOD so that a negative speed cannot pass
					// a negative operand: with 4 patterns, frame 0.1 and speed -0.25, FMOD gets
					// -0.15 + 4 = 3.85.
					currentFrame += animationSpeed;
					currentFrame += Image.GetPatternCount();
					currentFrame = SECore.FMOD(currentFrame, Image.GetPatternCount());				
				}
				else {
					// A forward one-shot run stops once the frame reaches the last index: with 4
					// patterns and speed 0.25 it takes 12 ticks to go from 0 to 3.0, and then
					// OnAnimationEnd fires once.
					if (animationSpeed > 0) {
						if (currentFrame < Image.GetPatternCount() - 1) {
							currentFrame += animationSpeed;
							if (currentFrame >= Image.GetPatternCount() - 1) {
								Animated = false;
								if (OnAnimationEnd != null)
									OnAnimationEnd.Process();								
							}
						}
					}
					else {
						// A backward run stops at or below 0; Draw clamps any negative frame to 0.
						if (currentFrame > 0) {
							currentFrame += animationSpeed;
							if (currentFrame <= 0) {
								Animated = false;
								if (OnAnimationEnd != null)
									OnAnimationEnd.Process();
							}
						}
					}
				}
			}
					
			if (Trajectory != null) {
				Trajectory.GetPosition(CurrentSegment, CurrentU, TrajectoryPos);
                if (UseTrajectoryAngle) {
                    // The y difference is taken as Start minus End so that an upward segment gives
                    // a positive angle; adding a quarter turn gives the direction perpendicular to
                    // the segment, which is then wrapped into the range -PI to PI.
                    SECore.fSegment segment = Trajectory.GetSegment(CurrentSegment);
                    float yDiff = segment.Start.y - segment.End.y;
                    float xDiff = segment.End.x - segment.Start.x;
                    CurrentAngle = (float)(Math.atan2(yDiff, xDiff) + Math.PI / 2);
                    if (CurrentAngle > Math.PI)
                        CurrentAngle -= Math.PI * 2;
                    // Pushes the image sideways along that perpendicular by half its height minus
                    // TrajectoryOffset: with height 40 and offset 0 the center sits 20 pixels off
                    // the path.
                    float offset = GetWindowHeight() / 2.0f - TrajectoryOffset;
                    TrajectoryPos.x += Math.cos(CurrentAngle) * offset;
                    TrajectoryPos.y -= Math.sin(CurrentAngle) * offset;
                    // Recomputes the segment direction itself, this time in degrees within [0,
                    // 360).
                    CurrentAngle = (float)Math.atan2(yDiff, xDiff);
                    CurrentAngle *= 180 / Math.PI;
                    if (CurrentAngle < 0)
                        CurrentAngle += 360;
                    boolean outOfLimits;
                    // When MinAngle is below MaxAngle the allowed band is [Min, Max]; otherwise it
                    // wraps through 0, so Min 300 and Max 60 allow 300 to 360 and 0 to 60 and
                    // reject only angles strictly between 60 and 300.
                    if (MinAngle < MaxAngle) {
                        outOfLimits = ((CurrentAngle < MinAngle) || (CurrentAngle > MaxAngle));
                    } else {
                        outOfLimits = ((CurrentAngle < MinAngle) && (CurrentAngle > MaxAngle));
                    }
                    if (outOfLimits) {
                        // Clamps to whichever limit is nearer around the circle: with Min 300, Max
                        // 60 and angle 100, the distance to Min is 160 and to Max is 40, so the
                        // angle becomes 60.
                        float minAngleDif = CurrentAngle - MinAngle;
                        if (minAngleDif < 0)
                            minAngleDif += 360;
                        minAngleDif = Math.min(minAngleDif, 360 - minAngleDif);
                        float maxAngleDif = CurrentAngle - MaxAngle;
                        if (maxAngleDif < 0)
                            maxAngleDif += 360;
                        maxAngleDif = Math.min(maxAngleDif, 360 - maxAngleDif);
                        if (minAngleDif < maxAngleDif) {
                            CurrentAngle = MinAngle;
                        } else {
                            CurrentAngle = MaxAngle;
                        }
                    }
                    // Stored as 90 minus the direction, so a rightward segment (0) is drawn at 90
                    // and an upward one (90) at 0.
                    CurrentAngle = 90 - CurrentAngle;
                } else {
                    // Without direction tracking the image is only raised by the same
                    // half-height-minus-offset amount.
                    float offset = GetWindowHeight() / 2.0f - TrajectoryOffset;
                    TrajectoryPos.y -= offset;
                }
				// Centers the window on the adjusted trajectory point.
				SetWindowPos((int)(TrajectoryPos.x - GetWindowWidth() / 2.0f), (int)(TrajectoryPos.y - GetWindowHeight() / 2.0f));
				// Scales the step by MaxLength over this segment's length so that each tick covers
				// a similar distance on short and long segments; zero-length segments use factor
				// 1. Example: speed 0.01, MaxLength 200 and segment length 50 give a step of 0.04,
				// so that segment is crossed in 25 ticks.
				float step = TrajectorySpeed * ((Trajectory.SegmentLengths[CurrentSegment] > 0) ? Trajectory.MaxLength / Trajectory.SegmentLengths[CurrentSegment] : 1);
				CurrentU += step;
				if (CurrentU > 1) {
					// The integer part of CurrentU can skip several segments at once; looping
					// paths wrap with a modulo, one-shot paths return to 0 once they pass the end,
					// and only the fraction of CurrentU is kept.
					CurrentSegment += (int)CurrentU;
                    if (OneShotTrajectory) {
                        if (CurrentSegment >= Trajectory.GetSegmentCount())
                            CurrentSegment = 0;
                    } else
                        CurrentSegment %= Trajectory.GetSegmentCount();
                    CurrentU -= (int)CurrentU;
					if (OnTrajectoryStep != null)
						OnTrajectoryStep.Process();
                    // Finishing a one-shot path detaches the trajectory, so the next tick falls
                    // through to UpdateTransformations.
                    if (CurrentSegment == 0 && OneShotTrajectory)
                        Trajectory = null;
				}
			}
			else
				UpdateTransformations();
			
			if (AlphaDirection != 0) {
				// Flash bounces alpha between 0 and 1 at a fixed speed; flicker does the same but
				// draws a new random speed at each end (brightening from 0.01 plus RANDOM(0.1),
				// dimming from 0.03 plus RANDOM(0.05)); a plain fade stops by zeroing the
				// direction at either end.
				if (Flash) {
					alpha += AlphaDirection * FlashSpeed;
					if (alpha <= 0.0f) {
						alpha = 0;
						AlphaDirection *= -1;
					}
					if (alpha >= 1.0f) {
						alpha = 1;
						AlphaDirection *= -1;
					}
				}
				else if (Flicker) {
					alpha += AlphaDirection * FlickerSpeed;
					if (alpha <= 0.0f) {
						alpha = 0;
						AlphaDirection *= -1;
						FlickerSpeed = 0.01f + SECore.RANDOM(0.1f);
					}
					if (alpha >= 1.0f) {
						alpha = 1;
						AlphaDirection *= -1;
						FlickerSpeed = 0.03f + SECore.RANDOM(0.05f);
					}
				}
				else {
					alpha += AlphaDirection * FadeSpeed;
					if (alpha >= 1.0f) {
						alpha = 1;
						AlphaDirection = 0;												
					}
					if (alpha <= 0.0f) {
						alpha = 0;
						AlphaDirection = 0;
					}
				}
				SetAlpha(alpha);
			}
            if (OnPaint != null)
                OnPaint.Process();
		}

		return true;
	}
		
	@Override	
	public boolean OnMouseDown(TPoint p) {
        // Claims the press only when this image grabs the mouse or is modal, and remembers it so
        // that OnMouseUp fires a hotspot only after a press it has claimed.
        if (GrabMouse || Modal) {
            mouseDown = true;
            return true;
        }
        return false;
	}

    @Override
	public boolean OnMouseUp(TPoint point) {
		if (GrabMouse || Modal) {
            if (mouseDown) {
                SECore.MOUSE_POS(point);
                mouseDown = false;
                // Hotspots are tested in insertion order; the first one that contains the point
                // and has a click handler wins, and hotspots without a handler do not stop the
                // search.
                for (int i = 0; i < HotspotCount; i++) {
                    if (Hotspots[i].HotspotArea.Contains(point)) {
                        if (Hotspots[i].OnHotspot != null) {
                            Hotspots[i].OnHotspot.Process();
                            return true;
                        }
                    }
                }
            }
            return true;
		}
		
        return false;
	}
	
	@Override	
	public boolean OnMouseMove(TPoint point) {
		SECore.MOUSE_POS(point);
		GetClientRect(mClientRect);
		// Hover tracking runs only while the pointer is inside the client rect, so leaving the
		// whole image fires no leave callbacks and leaves MouseIsOver as it was.
		boolean mouseOver = mClientRect.Contains(point);
		
		if (mouseOver && GrabMouse) {
			for (int i = 0; i < HotspotCount; i++) {
				if (Hotspots[i].HotspotArea.Contains(point)) {
					Hotspots[i].MouseIsOver = true;
					if (Hotspots[i].OnHotspotMouseOver != null)
						Hotspots[i].OnHotspotMouseOver.Process(point);
				}
				else {
					if (Hotspots[i].MouseIsOver && Hotspots[i].OnHotspotMouseLeave != null)
						Hotspots[i].OnHotspotMouseLeave.Process();
					Hotspots[i].MouseIsOver = false;
				}
			}
		}
		
		// Reports the move as handled while hovering a grabbing image, or at any time while modal.
		return (mouseOver && GrabMouse) || Modal;
    }
		
	private void UpdateTransformations() {
        // The previous tick's state is kept so that the end callbacks fire once, on the first tick
        // that changes nothing after a tick that did.
        boolean wasTransforming = IsTransforming;
        IsTransforming = false;
		// Angle steps by AngleSpeed and is clamped at the target, so it never overshoots.
		if (TargetAngle > CurrentAngle) {
			CurrentAngle = Math.min(TargetAngle, CurrentAngle + AngleSpeed);
			IsTransforming = true;
		}
		if (TargetAngle < CurrentAngle) {
			CurrentAngle = Math.max(TargetAngle, CurrentAngle - AngleSpeed);
			IsTransforming = true;
		}
		boolean settingBounds = false;
		// Speeds are signed (SetScaling computes them as differences), so each branch adds the
		// speed and then clamps at the target with min or max.
		if (CurrentCenter.x < TargetCenter.x) {
			CurrentCenter.x = Math.min(TargetCenter.x, CurrentCenter.x + CenterSpeed.x);
			settingBounds = true;
		}
		if (CurrentCenter.x > TargetCenter.x) {
			CurrentCenter.x = Math.max(TargetCenter.x, CurrentCenter.x + CenterSpeed.x);
			settingBounds = true;
		}
		if (CurrentCenter.y < TargetCenter.y) {
			CurrentCenter.y = Math.min(TargetCenter.y, CurrentCenter.y + CenterSpeed.y);
			settingBounds = true;
		}		 
		if (CurrentCenter.y > TargetCenter.y) {
			CurrentCenter.y = Math.max(TargetCenter.y, CurrentCenter.y + CenterSpeed.y);
			settingBounds = true;
		}
		if (CurrentSize.x < TargetSize.x) {
			CurrentSize.x = Math.min(TargetSize.x, CurrentSize.x + SizeSpeed.x);
			settingBounds = true;
		}
		if (CurrentSize.x > TargetSize.x) {
			CurrentSize.x = Math.max(TargetSize.x, CurrentSize.x + SizeSpeed.x);
			settingBounds = true;
		}
		if (CurrentSize.y < TargetSize.y) {
			CurrentSize.y = Math.min(TargetSize.y, CurrentSize.y + SizeSpeed.y);
			settingBounds = true;
		}
		if (CurrentSize.y > TargetSize.y) {
			CurrentSize.y = Math.max(TargetSize.y, CurrentSize.y + SizeSpeed.y);
			settingBounds = true;
		}

		if (settingBounds) {
			// Converts center and half size back into left, top, width and height: center 50 and
			// half width 50 give left 0 and width 100.
			SetBounds((int)(CurrentCenter.x - CurrentSize.x), (int)(CurrentCenter.y - CurrentSize.y), (int)(CurrentSize.x * 2), (int)(CurrentSize.y * 2));
			IsTransforming = true;
			if (OnTransform != null)
				OnTransform.Process();
		}
        // Both end callbacks fire when both are set; the sender variant also receives this image.
        if (wasTransforming && !IsTransforming) {
            if (OnTransformationEnd != null)
                OnTransformationEnd.Process();
            if (OnTransformationEndSender != null)
                OnTransformationEndSender.Process(this);
        }
	}
	
	@Override	
	public void Draw() {
		// Bounds are refreshed and the blend mode is set before anything is painted; the
		// background alpha is multiplied by the image alpha, so fades dim it as well.
		UpdateBounds();
        SECoreRendering.ChangeBlendMode(blendMode);

        if (backA < 1.0f) {
            SECoreRendering.SetDrawingOffset();
            SECoreRendering.DrawSprite(
                    backRect,
                    new TColor(backR, backG, backB, backA * alpha));
        }

		if (Image.GetImage() != null) {
            SetDrawPosition();
			// Clamps a backward animation that overshot below 0.
			float frame = Math.max(0, currentFrame);
            // The bounds are split evenly into tiles: a width of 300 with xTile 3 gives three
            // tiles of 100 each, placed relative to the origin set by SetDrawPosition.
            float w = (float)UpdatedBounds.GetWidth() / xTile;
            float h = (float)UpdatedBounds.GetHeight() / yTile;
            for (int i = 0; i < yTile; i++)
                for (int j = 0; j < xTile; j++) {
                    // The shadow is painted before the image so it lies underneath, using
                    // shadowAlpha regardless of the image's own alpha.
                    if (drawShadow) {
                        Image.SetColor(shadowColor.r, shadowColor.g, shadowColor.b, shadowAlpha);
                        Image.PaintAlpha(shadowAlpha,
                                (int)(j * w + shadowX),
                                (int)(i * h + shadowY),
                                (int)((j + 1) * w + shadowX),
                                (int)((i + 1) * h + shadowY),
                                frame,
                                0, 0, CurrentAngle, FlipX, FlipY);
                    }
                    // The tint is set again for each tile because the shadow pass changed the
                    // animation's color.
                    Image.SetColor(red, green, blue, alpha);
                    Image.PaintAlpha(alpha,
                            (int)(j * w),
                            (int)(i * h),
                            (int)((j + 1) * w),
                            (int)((i + 1) * h),
                            frame,
                            0, 0, CurrentAngle, FlipX, FlipY);
            }
		}
	}
	
	public void SetGraphic (CSETexture newGraphic) {
        SetGraphic(newGraphic, 0, 0);
    }

	public void SetGraphic (CSETexture newGraphic, int patternWidth) {
        SetGraphic(newGraphic, patternWidth, 0);
    }
	
	/**
	 * Replaces the texture and pattern sizes but, unlike the constructor, does not resize the
	 * window.
	 */
	public void SetGraphic (CSETexture newGraphic, int patternWidth, int patternHeight) {
		Image.SetImage(newGraphic);				
		Image.SetPatternHeight(patternHeight);
		Image.SetPatternWidth(patternWidth);
	}
	
	public CSETexture GetGraphic() {
        return Image.GetImage();
    }
	
	public CSEAnimation GetAnimation() {
        return Image;
    }

    public int AddHotspot(TRect area, SECore.CSEEvent onHotspot) {
        return AddHotspot(area, onHotspot, null, null);
    }
	
	/**
	 * Grows the array by 4 slots at a time, copying the existing entries. The returned index is
	 * positional: RemoveHotspot shifts later entries down, so indexes handed out after a removed
	 * one change. The area rect is stored by reference.
	 */
	public int  AddHotspot(TRect area, SECore.CSEEvent onHotspot, SECore.CSEMouseOverEvent onMouseOverHotspot, SECore.CSEEvent onMouseLeaveHotspot) {
		if (HotspotCapacity == HotspotCount) {
			if (HotspotCount == 0) {
				HotspotCapacity += 4;
				Hotspots = new ImageHotspot[HotspotCapacity];				
			}
			else {
				HotspotCapacity += 4;
				ImageHotspot[] prevList = Hotspots;
                Hotspots = new ImageHotspot[HotspotCapacity];
                System.arraycopy(prevList, 0, Hotspots, 0, HotspotCount);
			}
		}
		
		Hotspots[HotspotCount] = new ImageHotspot();
		Hotspots[HotspotCount].HotspotArea = area;
		Hotspots[HotspotCount].OnHotspot = onHotspot;
		Hotspots[HotspotCount].OnHotspotMouseOver = onMouseOverHotspot;
		Hotspots[HotspotCount].OnHotspotMouseLeave = onMouseLeaveHotspot;	
		HotspotCount++;
		
		return HotspotCount - 1;
	}
	
	public void RemoveHotspot(int hotspotID) {
		// Indexes at or above the count are ignored; the vacated last slot is nulled after the
		// shift.
		if (hotspotID < HotspotCount) {
			for (int i = hotspotID + 1; i < HotspotCount; i++)
				Hotspots[i - 1] = Hotspots[i];
			HotspotCount--;
			Hotspots[HotspotCount] = null;
		}
	}
	
	public int GetHotspotCount() {
        return HotspotCount;
    }
	
	public SECore.CSEEvent GetOnHotspot(int hotspotID) {
		// Returns null for indexes at or above the count.
		return (hotspotID < HotspotCount) ? Hotspots[hotspotID].OnHotspot : null; 
	}
	
	public SECore.CSEMouseOverEvent GetOnHotspotMouseOver(int hotspotID) {
		return (hotspotID < HotspotCount) ? Hotspots[hotspotID].OnHotspotMouseOver : null;
	}
	
	public void ClearHotspots() {
		// Drops the whole array, so the next AddHotspot allocates a fresh one of 4 slots.
		if (HotspotCapacity > 0) {
			Hotspots = null;
			HotspotCount = 0;
			HotspotCapacity = 0;
		}		
	}

    public void SetAnimation(boolean enable) {
        SetAnimation(enable, true, true);
    }

    public void SetAnimation(boolean enable, boolean loop) {
        SetAnimation(enable, loop, true);
    }
	
	public void SetAnimation(boolean enable, boolean loop, boolean reset) {
		Animated = enable;
		Loop = loop;
		if (reset)
			currentFrame = 0.0f;
	}
	
    public void SetAnimationLooping(boolean loop) {
        Loop = loop;
		// Keeps the frame just below the last index, which the non-looping branch of OnTaskAnimate
		// requires before it will advance: with 4 patterns a frame of 3.6 becomes 2.999.
		if (Image != null)
			currentFrame = Math.min(currentFrame, Image.GetPatternCount() - 1.001f);
	}
	
	public void SetFlashing(boolean flash) {
        SetFlashing(flash, 0.075f);
    }

    /**
     * Restarts from full alpha and begins by dimming; it turns flicker off, and the fade branch is
     * skipped while either flag is set.
     */
    public void SetFlashing(boolean flash, float speed) {
		Flash = flash;
		Flicker = false;
		FlashSpeed = speed;
		alpha = 1;
		AlphaDirection = flash ? -1 : 0;
	}
	
	public void SetFlicker(boolean flicker) {
		Flash = false;
		Flicker = flicker;
		alpha = 1;
		AlphaDirection = flicker ? -1 : 0;
		// A new random rate is drawn on every call, whether flicker is being turned on or off.
		FlickerSpeed = 0.01f + SECore.RANDOM(0.1f);
	}

    public void FadeIn() {
        FadeIn(0.025f, true);
    }

    public void FadeIn(float speed) {
        FadeIn(speed, true);
    }

    public void FadeOut() {
        FadeOut(0.025f, true);
    }

    public void FadeOut(float speed) {
        FadeOut(speed, true);
    }

    /**
     * Alpha rises by speed per tick until it reaches 1: at 0.025 a reset fade takes 40 ticks.
     */
    public void FadeIn(float speed, boolean reset) {
        Flash = false;
        Flicker = false;
        AlphaDirection = 1;
        FadeSpeed = speed;
        if (reset)
            SetAlpha(0);
    }

    public void FadeOut(float speed, boolean reset) {
        Flash = false;
        Flicker = false;
        AlphaDirection = -1;
        FadeSpeed = speed;
        if (reset)
            SetAlpha(1);
    }

	/**
	 * Converts the corners into origin, width and height for the animation; disabling passes a
	 * zero area instead.
	 */
	public void SetSubRect(boolean enable, float left, float top, float right, float bottom) {
		if (enable) {
			Image.SetUsedArea((int)left, (int)top, (int)(right - left), (int)(bottom - top));
		}
		else
			Image.SetUsedArea(0, 0, 0, 0);
	}
	
	public void SetCurrentFrame(float frameID) { currentFrame = frameID; }

	public void SetOnAnimationEnd(SECore.CSEEvent onAnimEnd) { OnAnimationEnd = onAnimEnd; }
	public void SetAnimationSpeed(float speed) { animationSpeed = speed; }
	
	public void SetShadow() {
        SetShadow(true, 0.5f, 10.0f, 10.0f);
    }

    public void SetShadow(boolean enable) {
        SetShadow(enable, 0.5f, 10.0f, 10.0f);
    }

    /**
     * The offsets are in pixels and are added to each tile's rect; the alpha parameter here hides
     * the inherited alpha field.
     */
    public void SetShadow(boolean enable, float alpha, float xOffset, float yOffset) {
		drawShadow = enable;
		shadowAlpha = alpha;
		shadowX = xOffset;
		shadowY = yOffset;
	}
	public void SetShadowColor(TColor color) { shadowColor = color; }
	
	/**
	 * Unlike Rotate, this jumps the current angle to the start first; both take effect only on
	 * ticks without a trajectory.
	 */
	public void SetRotation(float startAngle, float endAngle, float speed) {
		CurrentAngle = startAngle;
		TargetAngle = endAngle;
		AngleSpeed = speed;
	}

	public void Rotate(float endAngle, float speed) {
		TargetAngle = endAngle;
		AngleSpeed = speed;
	}

	/**
	 * Reads each rect as x1, y1 for the origin and x2, y2 for the size. Example: from (0,0,100,50)
	 * to (100,100,200,100) in 10 steps, the center goes from (50,25) to (200,150) at (15,12.5) per
	 * tick and the half size from (50,25) to (100,50) at (5,2.5).
	 */
	public void SetScaling(TRect startRect, TRect endRect, float steps) {
		IsTransforming = true;
		CurrentSize.x = startRect.x2 * 0.5f;
		CurrentSize.y = startRect.y2 * 0.5f;
		TargetSize.x = endRect.x2 * 0.5f;
		TargetSize.y = endRect.y2 * 0.5f;
		CurrentCenter.x = startRect.x1 + CurrentSize.x;
		CurrentCenter.y = startRect.y1 + CurrentSize.y;
		TargetCenter.x = endRect.x1 + TargetSize.x;
		TargetCenter.y = endRect.y1 + TargetSize.y;
		CenterSpeed.x = (TargetCenter.x - CurrentCenter.x) / steps;
		CenterSpeed.y = (TargetCenter.y - CurrentCenter.y) / steps;
		SizeSpeed.x = (TargetSize.x - CurrentSize.x) / steps;
		SizeSpeed.y = (TargetSize.y - CurrentSize.y) / steps;
	}
	
	public void SetTrajectory(CSEShape trajectory) {
        SetTrajectory(trajectory, false);
    }

    /**
     * Restarts at the beginning of the first segment; a null shape stops trajectory following.
     */
    public void SetTrajectory(CSEShape trajectory, boolean updateAngle) {
        Trajectory = trajectory;
        CurrentU = 0;
        CurrentSegment = 0;
        UseTrajectoryAngle = updateAngle;
    }
	
	public void SetTrajectorySpeed (float speed) { TrajectorySpeed = speed; }
	
	public void SetTrajectoryOffset(float offset) { TrajectoryOffset = offset; }
	public void SetOnTrajectoryStep(SECore.CSEEvent newEvent) { OnTrajectoryStep = newEvent; }
    public void SetTrajectoryAngleLimits() {
        SetTrajectoryAngleLimits(0.0f, 360.0f);
    }

    /**
     * The limits are in degrees of the segment direction with y pointing up, and they apply only
     * when the trajectory angle is used.
     */
    public void SetTrajectoryAngleLimits(float minAngle, float maxAngle) {
        MinAngle = minAngle;
        MaxAngle = maxAngle;
    }
	public void Flip() {
        Flip(false, false);
    }

	/**
	 * Sets both flags outright, while Flip_X and Flip_Y below toggle one.
	 */
	public void Flip (boolean flipX, boolean flipY) {
		FlipX = flipX;
		FlipY = flipY;		
	}
	public void Flip_X() { FlipX = !FlipX; }
	public void Flip_Y() { FlipY = !FlipY; }

	public void SetBackgroundColor(float a) {
        SetBackgroundColor(a, 0.0f, 0.0f, 0.0f);
    }

    public void SetBackgroundColor(float a, float r, float g, float b) {
        backA = a;
        backR = r ;
        backG = g;
        backB = b;
    }

    public void SetBackgroundRect(TRect area) { backRect = area; }

	public void SetOnTransformationEnd(SECore.CSEEvent newEvent) { OnTransformationEnd = newEvent; }

    public void SetOnTransformationEndSender(SECore.CSEEventSender newEvent) { OnTransformationEndSender = newEvent; }
	public void SetOnTransform(SECore.CSEEvent newEvent) { OnTransform = newEvent; }

	public boolean IsAnimated() { return Animated; }
	public boolean IsMorphing() { return IsTransforming; }	
	public float GetCurrentFrame() { return currentFrame; }
	public float GetAnimationSpeed() { return animationSpeed; }
    public boolean IsXFlipped() { return FlipX; }
	public boolean IsYFlipped() { return FlipY; }
	public CSEShape GetTrajectory() { return Trajectory; }
	public void SetOnPaint(SECore.CSEEvent newEvent) { OnPaint = newEvent; }
	/**
	 * Tile counts along x and y; Draw divides the bounds by them.
	 */
	public void SetTiles(int x, int y){
		xTile = x;
		yTile = y;
	}
    public int GetCurrentTrajectoryStep() { return CurrentSegment; }
    /**
     * Makes this image's texture the renderer's capture target and forces a draw; the graphic must
     * already be set.
     */
    public void CaptureScreen() {
        TRenderer.GetInstance().SetCaptureTexture(Image.GetImage().texture);
        SECore.ForceDraw();
    }
    public void SetBlendMode(TRenderer.EBlendMode blend) { blendMode = blend; }
    public float GetCurrentAngle() { return CurrentAngle; }
    public float GetTargetAngle() { return TargetAngle; }
    /**
     * One-shot paths stop following after their last segment instead of wrapping.
     */
    public void SetOneShotTrajectory(boolean value) { OneShotTrajectory = value; }
    public boolean GetOneShotTrajectory() { return OneShotTrajectory; }
}
