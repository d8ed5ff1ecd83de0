/*
 * Animates a page-flip transition between two snapshots of the window area. CaptureFront and
 * CaptureBack each point the renderer at an offscreen texture, force a draw into it, and record
 * the window bounds as that buffer's used area. Flip resets the angle to 0, and OnTaskAnimate
 * advances it by flipSpeed each tick up to 180, firing OnFlipEnd when it arrives. Draw cuts both
 * textures into strips bent around the flip axis for the current angle. SetFlipDirection sets the
 * axis and the strip pattern size that Draw uses.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TRenderer;

public class CSEFlip extends CSEWindow {
	/**
	 * Radius ratios scale the bulge by height for horizontal flips and by width for vertical ones;
	 * offset ratios give the largest sideways separation between the two buffers.
	 */
	public static final float FLIP_RATIO_H = 0.25F, FLIP_OFFSET_H = 0.02F;
	public static final float FLIP_RATIO_V = 0.1F, FLIP_OFFSET_V = 0.04F;
	/**
	 * Declared as floats, so dividing a bound by them gives fractional strip sizes.
	 */
	public static final float FLIP_STRIPS_H = 35, FLIP_STRIPS_V = 35;
	
	public static enum FlipDirection {
		Flip_Vertical,
		Flip_Horizontal
	}
	
	private FlipDirection flipDirection;
	
	/**
	 * Degrees added per animate tick; at 1.5 a flip takes 180/1.5 = 120 ticks.
	 */
	private float flipSpeed = 1.5F;
	/**
	 * Starts at 0, so a flip runs as soon as the object is animated; 180 means finished.
	 */
	private float flipAngle = 0;
	private float flipRadius;
	
	private SECore.CSEEvent OnFlipEnd = null;
	
	private CSEAnimation FrontBuffer = new CSEAnimation();
	private CSEAnimation BackBuffer = new CSEAnimation();
	
	public CSEFlip() {
		super();

		FrontBuffer.SetImage(CSETexture.CreateBuffer());
		BackBuffer.SetImage(CSETexture.CreateBuffer());
	}
	
	public void Flip() {
		flipAngle = 0;
	}
	
	public void SetFlipSpeed(float value) {
		flipSpeed = value;
	}
	
	public void SetFlipDirection(FlipDirection value) {
		flipDirection = value;
		
		UpdateBounds();
		
		if (flipDirection == FlipDirection.Flip_Horizontal) {
			// One pattern cell per strip, so Draw can pick a strip by index; a 700-wide window
			// gives 700/35 = 20 wide cells.
			BackBuffer.SetPatternWidth(UpdatedBounds.GetWidth()/FLIP_STRIPS_H);
			FrontBuffer.SetPatternWidth(UpdatedBounds.GetWidth()/FLIP_STRIPS_H);
		}
		else {
			BackBuffer.SetPatternHeight(UpdatedBounds.GetHeight()/FLIP_STRIPS_V);
			FrontBuffer.SetPatternHeight(UpdatedBounds.GetHeight()/FLIP_STRIPS_V);
		}
	}
	
	public void SetOnFlipEnd(SECore.CSEEvent onFlipEnd) {
		OnFlipEnd = onFlipEnd;
	}
	
	public void CaptureFront() {
		// The capture target must be set before ForceDraw so that the draw lands in the front
		// texture.
		TRenderer.GetInstance().SetCaptureTexture(FrontBuffer.GetImage().texture);
		SECore.ForceDraw();
		
		// Bounds are refreshed after drawing so the used area matches the captured region.
		UpdateBounds();
		FrontBuffer.SetUsedArea(UpdatedBounds.x1, UpdatedBounds.y1, UpdatedBounds.GetWidth(), UpdatedBounds.GetHeight());
	}
	
	public void CaptureBack() {
		TRenderer.GetInstance().SetCaptureTexture(BackBuffer.GetImage().texture);
		SECore.ForceDraw();
		
		UpdateBounds();
		BackBuffer.SetUsedArea(UpdatedBounds.x1, UpdatedBounds.y1, UpdatedBounds.GetWidth(), UpdatedBounds.GetHeight());
	}
	
	@Override
	public boolean OnTaskAnimate() {
		// The exact test holds because Math.min clamps to exactly 180, so OnFlipEnd fires once per
		// flip until Flip re-arms it.
		if (flipAngle != 180) {
			flipAngle = Math.min(180, flipAngle + flipSpeed);
			if (flipAngle == 180 && OnFlipEnd != null)
				OnFlipEnd.Process();
		}
		return true;
	}

	// Draws both captured buffers as strips bent around the flip axis;
	// the buffer facing away is drawn half transparent behind the other.
	@Override
	public void Draw() {
		float x, y, nextX, nextY;
		float offset_x, offset_y;
		float offset_step_x, offset_step_y;
		float moved_delta;
		
		UpdateBounds();
		SetDrawPosition();
		
		float current_angle;
		
		if (flipDirection == FlipDirection.Flip_Horizontal) {
			flipRadius = UpdatedBounds.GetHeight()*FLIP_RATIO_H;
			
			// Folds the angle into 0..90, so 120 degrees is treated as 60.
			current_angle = flipAngle > 90 ? 180 - flipAngle : flipAngle;
			float yfactor = (float)Math.sin(SECore.DegreesToRadians(current_angle));
			float xfactor =	current_angle/90;
			
			// At 90 degrees offset_x is half the width and offset_step_x is 0, so every strip
			// collapses onto the centre line.
			offset_x = UpdatedBounds.GetWidth()*xfactor*0.5F;
			offset_y = yfactor*flipRadius;
			
			x = offset_x;
			y = offset_y;
			
			// Example: width 700, height 400, angle 30 gives offset_x 116.7, step_x 13.3, radius
			// 100, offset_y 50 and step_y 2.9.
			offset_step_x = (UpdatedBounds.GetWidth() - 2*offset_x)/FLIP_STRIPS_H;
			offset_step_y = (2*offset_y)/FLIP_STRIPS_H;
			
			// Grows linearly over the first 30 degrees and then holds at 0.02 of the width; the
			// buffers shift by it in opposite directions.
			moved_delta = FLIP_OFFSET_H*UpdatedBounds.GetWidth()*Math.min(current_angle, 30)/30;
			
			// Up to 90 degrees the back buffer is painted first at half alpha, so the opaque front
			// is drawn over it; the back strips take pattern cells in reverse order.
			if (flipAngle <= 90) {
				BackBuffer.SetColor(1, 1, 1, 0.5F);
				FrontBuffer.SetColor(1, 1, 1, 1);
				for (int i = 0; i < FLIP_STRIPS_H; i++) {
					nextX = x + offset_step_x;
					nextY = y - offset_step_y;
					
					BackBuffer.Paint(x + moved_delta, y,
							nextX + moved_delta, nextY,
							nextX + moved_delta, UpdatedBounds.GetHeight() - nextY,
							x + moved_delta, UpdatedBounds.GetHeight() - y,
							FLIP_STRIPS_H - 1 - i, SECore.UV_Spin.Spin_CW, 0, 0, true, false);
					x = nextX;
					y = nextY;
				}
				
				x = offset_x;
				y = offset_y;
	
				for (int i = 0; i < FLIP_STRIPS_H; i++) {
					nextX = x + offset_step_x;
					nextY = y - offset_step_y;
					FrontBuffer.Paint(x - moved_delta, y,
							nextX - moved_delta, nextY,
							nextX - moved_delta, UpdatedBounds.GetHeight() - nextY,
							x - moved_delta, UpdatedBounds.GetHeight() - y,
							i);
					x = nextX;
					y = nextY;					
				}
			}
			else {
				// Past 90 degrees the roles swap and y is negated, so the top edge bows the other
				// way; x and y still hold their starting values here.
				BackBuffer.SetColor(1, 1, 1, 1);
				FrontBuffer.SetColor(1, 1, 1, 0.5F);
				for (int i = 0; i < FLIP_STRIPS_H; i++) {
					nextX = x + offset_step_x;
					nextY = y - offset_step_y;
					FrontBuffer.Paint(x - moved_delta, -y,
							nextX - moved_delta, -nextY,
							nextX - moved_delta, UpdatedBounds.GetHeight() + nextY,
							x - moved_delta, UpdatedBounds.GetHeight() + y,
							FLIP_STRIPS_H - i - 1, SECore.UV_Spin.Spin_CW, 0, 0, true, false);
					x = nextX;
					y = nextY;
				}
				
				x = offset_x;
				y = offset_y;
	
				for (int i = 0; i < FLIP_STRIPS_H; i++) {
					nextX = x + offset_step_x;
					nextY = y - offset_step_y;
					BackBuffer.Paint(x + moved_delta, -y,
							nextX + moved_delta, -nextY,
							nextX + moved_delta, UpdatedBounds.GetHeight() + nextY,
							x + moved_delta, UpdatedBounds.GetHeight() + y,
							i);
					x = nextX;
					y = nextY;					
				}
			}
		}
		else {
			// The vertical branch swaps axes: the radius comes from the width, the sine drives the
			// sideways bulge, and the height is collapsed linearly.
			flipRadius = UpdatedBounds.GetWidth()*FLIP_RATIO_V;
			
			current_angle = flipAngle > 90 ? 180 - flipAngle : flipAngle;
			float yfactor = current_angle/90;
			float xfactor =	(float)Math.sin(SECore.DegreesToRadians(current_angle));
			
			offset_y = UpdatedBounds.GetHeight()*yfactor*0.5F;
			offset_x = xfactor*flipRadius;
			
			x = offset_x;
			y = offset_y;
			
			offset_step_y = (UpdatedBounds.GetHeight() - 2*offset_y)/FLIP_STRIPS_V;
			offset_step_x = (2*offset_x)/FLIP_STRIPS_V;
			
			moved_delta = FLIP_OFFSET_V*UpdatedBounds.GetHeight()*Math.min(current_angle, 30)/30;
			
			if (flipAngle <= 90) {
				BackBuffer.SetColor(1, 1, 1, 0.5F);
				FrontBuffer.SetColor(1, 1, 1, 1);
				for (int i = 0; i < FLIP_STRIPS_V; i++) {
					// Each strip moves down by offset_step_y while x moves inward, mirroring the
					// horizontal stepping.
					nextX = x - offset_step_x;
					nextY = y + offset_step_y;
					BackBuffer.Paint(x, y + moved_delta,
							UpdatedBounds.GetWidth() - x, y + moved_delta,
							UpdatedBounds.GetWidth() - nextX , nextY + moved_delta,
							nextX, nextY + moved_delta,
							FLIP_STRIPS_V - 1 - i, SECore.UV_Spin.Spin_CW, 0, 0, false, true);
					x = nextX;
					y = nextY;					
				}

				x = offset_x;
				y = offset_y;
				
				for (int i = 0; i < FLIP_STRIPS_V; i++) {
					nextX = x - offset_step_x;
					nextY = y + offset_step_y;
					FrontBuffer.Paint(x, y - moved_delta,
							UpdatedBounds.GetWidth() - x, y - moved_delta,
							UpdatedBounds.GetWidth() - nextX , nextY - moved_delta,
							nextX, nextY - moved_delta,
							i);
					x = nextX;
					y = nextY;					
				}
			}
			else {
				BackBuffer.SetColor(1, 1, 1, 1);
				FrontBuffer.SetColor(1, 1, 1, 0.5F);
				for (int i = 0; i < FLIP_STRIPS_V; i++) {
					nextX = x - offset_step_x;
					nextY = y + offset_step_y;
					// x is negated here, just as y was in the horizontal second half.
					FrontBuffer.Paint(-x, y - moved_delta,
							UpdatedBounds.GetWidth() + x, y - moved_delta,
							UpdatedBounds.GetWidth() + nextX , nextY - moved_delta,
							-nextX, nextY - moved_delta,
							FLIP_STRIPS_V - 1 - i, SECore.UV_Spin.Spin_CW, 0, 0, false, true);
					x = nextX;
					y = nextY;					
				}

				x = offset_x;
				y = offset_y;
				
				for (int i = 0; i < FLIP_STRIPS_V; i++) {
					nextX = x - offset_step_x;
					nextY = y + offset_step_y;
					BackBuffer.Paint(-x, y + moved_delta,
							UpdatedBounds.GetWidth() + x, y + moved_delta,
							UpdatedBounds.GetWidth() + nextX , nextY + moved_delta,
							-nextX, nextY + moved_delta,
							i);
					x = nextX;
					y = nextY;					
				}
			}
		}
	}
}
