/*
 * Draws a texture that is revealed step by step along one of four directions, with a soft band of
 * fadeSize pixels at the moving edge. fadeStart is the revealed distance in pixels. OnTaskAnimate,
 * called once per tick, moves it by speed until it reaches the window width or height, then stops
 * and fires onSwipeEnd. The same tick also steps an optional alpha fade and a fractional frame
 * index, which Draw passes to both animations.
 */
package com.zalravik.SpinEngine;

public class CSESwipe extends CSEWindow {
	public enum Swipe_Direction {
		Swipe_LeftToRight, Swipe_RightToLeft, Swipe_TopToBottom, Swipe_BottomToTop
	}

	CSEAnimation Image = new CSEAnimation();
	CSEAnimation Fade = new CSEAnimation();
	float fadeSize;

	float speed;
	/**
	 * A value equal to -fadeSize marks the idle state, in which OnTaskAnimate leaves it alone.
	 */
	float fadeStart;
	Swipe_Direction direction;

	float frameID;
	float animSpeed;
	boolean loopAnimation;
	float alphaSpeed;

	SECore.CSEEvent onSwipeEnd;

	public CSESwipe(CSETexture tex) {
		this(tex, 0, 0);
	}

	public CSESwipe(CSETexture tex, int PatternWidth, int PatternHeight) {
		Image.SetImage(tex);
		Image.SetPatternWidth(PatternWidth);
		Image.SetPatternHeight(PatternHeight);

		Fade.SetImage(tex);
		Fade.SetPatternWidth(PatternWidth);
		Fade.SetPatternHeight(PatternHeight);

		fadeSize = 10.0f;
		speed = 1.0f;
		fadeStart = -10.0f;
		direction = Swipe_Direction.Swipe_LeftToRight;

		frameID = 0;
		animSpeed = 0;
		loopAnimation = false;
		alphaSpeed = 0;

		onSwipeEnd = null;
	}

	public void SetSwipeDirection(Swipe_Direction dir) {
		this.direction = dir;
	}

	public void SetAnimation(boolean enable) {
		SetAnimation(enable, 0.25f, true, false);
	}

	/**
	 * speed is in frames per tick. Disabling only zeroes animSpeed, so the current frame is kept.
	 */
	public void SetAnimation(boolean enable, float speed, boolean reset, boolean loop) {
		if (enable) {
			if (reset) {
				frameID = 0;
			}

			animSpeed = speed;
			loopAnimation = loop;

		} else {
			animSpeed = 0;
		}
	}

	/**
	 * While idle, fadeStart follows the new size so the swipe stays idle. During a swipe only the
	 * band width changes.
	 */
	public void SetFadeSize(float sizeInPixels) {
		if (fadeStart == -fadeSize) {
			fadeStart = -sizeInPixels;
		}

		fadeSize = sizeInPixels;
	}

	/**
	 * For positive speed, fadeStart starts one step above the idle value. With fadeSize 10, speed
	 * 30 and width 100, it goes 20, then 50, 80, and 110 clamped to 100, which ends the swipe.
	 */
	public void Swipe(float speed) {
		this.speed = speed;
		fadeStart = -fadeSize + speed;
	}

	@Override
	public boolean OnTaskAnimate() {
		if (alphaSpeed != 0.0f) {
			alpha += alphaSpeed;
			alpha = Math.max(0.0f, Math.min(1.0f, alpha));

			if (alpha == 0 || alpha == 1) {
				alphaSpeed = 0.0f;
			}
		}

		frameID += animSpeed;

		// Adding the count before the modulo keeps small negative frames positive. With 4
		// patterns, 3.9 + 0.25 = 4.15 becomes 8.15 and then 0.15.
		if (loopAnimation) {
			frameID += Image.GetPatternCount();
			frameID = SECore.FMOD(frameID, Image.GetPatternCount());
		} else {
			frameID = Math.min(Image.GetPatternCount() - 1, Math.max(0.0f, frameID));
		}

		// At the end speed is set to 0, so from then on this returns early and onSwipeEnd fires
		// only once per swipe.
		if (fadeStart <= -fadeSize || speed == 0.0f) {
			return true;
		}

		fadeStart += speed;

		switch (direction) {
			case Swipe_LeftToRight:
			case Swipe_RightToLeft:
				// The clamp lets the equality test detect arrival even when speed overshoots.
				fadeStart = Math.min(fadeStart, (float) GetWindowWidth());

				if (fadeStart == GetWindowWidth()) {
					speed = 0.0f;

					if (onSwipeEnd != null) {
						onSwipeEnd.Process();
					}
				}

				break;
			case Swipe_TopToBottom:
			case Swipe_BottomToTop:
				fadeStart = Math.min(fadeStart, (float) GetWindowHeight());

				if (fadeStart == GetWindowHeight()) {
					speed = 0.0f;

					if (onSwipeEnd != null) {
						onSwipeEnd.Process();
					}
				}

			default:
				break;
		}
		return true;
	}

	@Override
	public void Draw() {
		// Every rectangle below is derived from UpdatedBounds, so it is refreshed first.
		UpdateBounds();

		SECoreRendering.ChangeBlendMode();
		SECoreRendering.SetDrawingOffset();

		Image.SetColor(red, green, blue, alpha);
		Fade.SetColor(red, green, blue, alpha);

		switch (direction) {
			case Swipe_LeftToRight:
				// Texture u runs from 0 to fadeStart / width. For width 200, fadeStart 50 and
				// fadeSize 10, the image covers u 0..0.25 and the band covers 0.25..0.3.
				Image.PaintPatternSub(UpdatedBounds.x1, UpdatedBounds.y1, (int) (UpdatedBounds.x1 + fadeStart),
						UpdatedBounds.y2, frameID, 0.0f, 0.0f, (fadeStart) / UpdatedBounds.GetWidth(), 1.0f, 0, 0, 0.0f, false,
						false, alpha, alpha, alpha, alpha);
				Fade.PaintPatternSub((int) (UpdatedBounds.x1 + fadeStart), UpdatedBounds.y1,
						(int) (UpdatedBounds.x1 + fadeStart + fadeSize), UpdatedBounds.y2, frameID,
						(fadeStart) / UpdatedBounds.GetWidth(), 0.0f, (fadeStart + fadeSize) / UpdatedBounds.GetWidth(), 1.0f, 0, 0,
						0.0f, false, false, alpha, alpha, 0.0f, 0.0f);
				break;
			case Swipe_RightToLeft:
				// Mirrored from the right edge: coordinates are 1 minus the left-to-right ones.
				Image.PaintPatternSub((int) (UpdatedBounds.x2 - fadeStart), UpdatedBounds.y1, UpdatedBounds.x2, UpdatedBounds.y2,
						frameID, 1.0f - (fadeStart) / UpdatedBounds.GetWidth(), 0.0f, 1.0f, 1.0f, 0, 0, 0.0f, false, false, alpha,
						alpha, alpha, alpha);
				Image.PaintPatternSub((int) (UpdatedBounds.x2 - fadeStart - fadeSize), UpdatedBounds.y1,
						(int) (UpdatedBounds.x2 - fadeStart), UpdatedBounds.y2, frameID,
						1.0f - (fadeStart + fadeSize) / UpdatedBounds.GetWidth(), 0.0f, 1.0f - (fadeStart) / UpdatedBounds.GetWidth(),
						1.0f, 0, 0, 0.0f, false, false, 0.0f, 0.0f, alpha, alpha);
				break;
			case Swipe_TopToBottom:
				Image.PaintPatternSub(UpdatedBounds.x1, UpdatedBounds.y1, UpdatedBounds.x2, (int) (UpdatedBounds.y1 + fadeStart),
						frameID, 0.0f, 0.0f, 1.0f, (fadeStart) / UpdatedBounds.GetHeight(), 0, 0, 0.0f, false, false, alpha, alpha,
						alpha, alpha);
				Fade.PaintPatternSub(UpdatedBounds.x1, (int) (UpdatedBounds.y1 + fadeStart), UpdatedBounds.x2,
						(int) (UpdatedBounds.y1 + fadeStart + fadeSize), frameID, 0.0f, (fadeStart) / UpdatedBounds.GetHeight(),
						1.0f, (fadeStart + fadeSize) / UpdatedBounds.GetHeight(), 0, 0, 0.0f, false, false, alpha, 0.0f, 0.0f,
						alpha);
				break;
			case Swipe_BottomToTop:
				Image.PaintPatternSub(UpdatedBounds.x1, (int) (UpdatedBounds.y2 - fadeStart), UpdatedBounds.x2, UpdatedBounds.y2,
						frameID, 0.0f, 1.0f - (fadeStart) / UpdatedBounds.GetHeight(), 1.0f, 1.0f, 0, 0, 0.0f, false, false, alpha,
						alpha, alpha, alpha);
				Image.PaintPatternSub(UpdatedBounds.x1, (int) (UpdatedBounds.y2 - fadeStart - fadeSize), UpdatedBounds.x2,
						(int) (UpdatedBounds.y2 - fadeStart), frameID, 0.0f,
						1.0f - (fadeStart + fadeSize) / UpdatedBounds.GetHeight(), 1.0f, 1.0f - (fadeStart) / UpdatedBounds.GetHeight(),
						0, 0, 0.0f, false, false, 0.0f, alpha, alpha, 0.0f);
				break;
			default:
				break;
		}
	}

	public void SetFrameBlending(boolean enabled) {
		Image.SetFrameBlending(enabled);
	}

	public void FadeIn(float speed) {
		FadeIn(speed, true);
	}

	/**
	 * Without reset, the fade continues from the current alpha.
	 */
	public void FadeIn(float speed, boolean reset) {
		if (reset) {
			alpha = 0.0f;
		}
		alphaSpeed = speed;
	}

	public void FadeOut(float speed) {
		FadeOut(speed, true);
	}

	public void FadeOut(float speed, boolean reset) {
		if (reset) {
			alpha = 1.0f;
		}
		alphaSpeed = -speed;
	}

	public void SetOnSwipeEnd(SECore.CSEEvent event) {
		onSwipeEnd = event;
	}
}
