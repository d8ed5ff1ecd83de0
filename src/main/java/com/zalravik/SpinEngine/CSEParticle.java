/*
 * Simulates one sprite particle per Update call and passes its state to a CSEBatch for drawing.
 * Each Update spins the angle, adds gravity to the velocity, eases the velocity toward a target,
 * advances the frame, moves the position and, when life-controlled, spends lifetime by
 * SECore.FRAME_DELAY; alpha is then derived from remaining life and the fade flags. Setters copy
 * components out of the passed vectors.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TColor;
import com.zalravik.iEngine.TVec2;

public class CSEParticle {
	private TVec2 Position	= new TVec2();
	private TVec2 Direction	= new TVec2();
	private TVec2 TargetDirection	= new TVec2();
	private TVec2 Gravity	= new TVec2(0.0f, 0.0f);
	private TVec2 Size = new TVec2(5.0f, 5.0f);

	private int maxFrames = 1;
	private float currentFrame = 0.0f;
	private float animationSpeed = 0.0f;

	private TColor Color= new TColor(1.0f, 1.0f, 1.0f, 1.0f);
	private TColor CurrentColor = new TColor(1.0f, 1.0f, 1.0f, 1.0f);

	public CSEFireworks Owner = null;

	private float Lifetime = 0.0f;
	private float Angle = 0.0f;
	private float Spin = 0.25f;
	private float FadeIn = 0.0f;

	// Used by this class only.
	private float CurrentLife = 0.0f;

	public CSEParticle()
	{
	}

	public void SetPosition(TVec2 newPosition)
	{
		Position.x = newPosition.x;
		Position.y = newPosition.y;
	}

	public void SetPosition(float px, float py){
		Position.x = px;
		Position.y = py;
	}

	/**
	 * Sets the target too, so this velocity is not eased afterwards.
	 */
	public void SetDirection(TVec2 newDirection)
	{
		Direction.x = TargetDirection.x = newDirection.x;
		Direction.y = TargetDirection.y = newDirection.y;
	}

	public void SetTargetDirection(TVec2 newTargetDirection)
	{
		TargetDirection.x = newTargetDirection.x;
		TargetDirection.y = newTargetDirection.y;
	}

	public void SetGravity(TVec2 newGravity)
	{
		Gravity.x = newGravity.x;
		Gravity.y = newGravity.y;
	}

	public void SetLifetime(float newLifetime)
	{
		Lifetime = newLifetime;
		CurrentLife = newLifetime;
	}

	public void  SetSize(TVec2 newSize)
	{
		Size.x = newSize.x;
		Size.y = newSize.y;
	}

	public void SetSize(float px, float py){
		Size.x = px;
		Size.y = py;
	}

	public void  SetSize(float newSize)
	{
		Size.x = Size.y = newSize;
	}

	public void SetColor(float a, float r, float g, float b)
	{
		Color.a = Math.max(0.0f, Math.min(1.0f, a));
		Color.r = Math.max(0.0f, Math.min(1.0f, r));
		Color.g = Math.max(0.0f, Math.min(1.0f, g));
		Color.b = Math.max(0.0f, Math.min(1.0f, b));

		CurrentColor = new TColor(Color);
	}

	public void SetAngle(float a)
	{
		Angle = a;
	}

	public void SetSpin(float s)
	{
		Spin = s;
	}

	public void SetFadeIn(float value) {
		FadeIn = value;
	}

	public void SetAnimationSpeed(float value) {
		animationSpeed = value;
	}

	public void SetCurrentFrame(float value) {
		currentFrame = value;
	}

	public void SetMaxFrames(int value) {
		maxFrames = value;
	}

	public TVec2 GetPosition()
	{
		return new TVec2(Position);
	}

	/**
	 * Returns the live field, so changing it moves the particle.
	 */
	public TVec2 GetPositionPtr()
	{
		return Position;
	}

	public TVec2  GetDirection(){
		return new TVec2(Direction);
	}

	public TVec2  GetGravity() {
		return new TVec2(Gravity);
	}

	public float GetLifetime() {
		return Lifetime;
	}

	public TVec2 GetSize() {
		return new TVec2(Size);
	}

	public TVec2 GetSizePtr() {
		return Size;
	}

	public TColor GetColor() {
		return new TColor(Color);
	}

	public boolean IsAlive(){
		return CurrentLife > 0.0f;
	}

	public float GetCurrentFrame() {
		return currentFrame;
	}

	public void Update(boolean Pulsate, boolean LifeControlled, boolean FadeOut){
		Angle += Spin;
		Angle =SECore.FMOD(Angle, 360.0f);

		// Update the speed.
		Direction.add(Gravity);

		// If the CurrentSpeed is different from the targetSpeed, try to make them become the same.
		if(TargetDirection.x != Direction.x || TargetDirection.y != Direction.y)
		{
			if(Direction.x > TargetDirection.x){
				// Each axis moves at most 0.025 per call toward the target and never overshoots
				// it.
				Direction.x = Math.max(TargetDirection.x, Direction.x - 0.025f);
			}
			else if(Direction.x < TargetDirection.x)
			{
               Direction.x = Math.min(TargetDirection.x, Direction.x + 0.025f);
			}

			if(Direction.y > TargetDirection.y ){
				Direction.y = Math.max(TargetDirection.y, Direction.y - 0.025f );
			}
			else if(Direction.y < TargetDirection.y )
			{
				Direction.y = Math.min(TargetDirection.y, Direction.y + 0.025f );
			}	
		}

		if(maxFrames>1){
			currentFrame +=animationSpeed;
			currentFrame = SECore.FMOD(currentFrame, maxFrames);
		}

		Position.add(Direction);

		if(LifeControlled )
		{
			CurrentLife -= SECore.FRAME_DELAY;
			CurrentLife = Math.max(0.0f, CurrentLife);
		}

		if(CurrentLife == 0.0f)
		{
			// When the life of a particle is reached, set it's alpha to zero very quick.
			CurrentColor.a = 0.0f;
		}else{
			if(FadeOut)
			{
				// Linear fade, e.g. lifetime 2 with 1.5 left gives 0.75.
				CurrentColor.a = CurrentLife / Lifetime;
			}else{
				CurrentColor.a = 1.0f;
			}

			if(Pulsate)
			{
				// Folds alpha into a triangle peaking at Color.a for a base of 0.5; a base of 0.75
				// gives half of Color.a.
				if(CurrentColor.a > 0.5f)
				{
					CurrentColor.a = Color.a * 2 * (1 - CurrentColor.a);
				}else{
					CurrentColor.a = Color.a * 2 * CurrentColor.a;
				}
			} else if(FadeIn != 0.0f){
				// During the first FadeIn of life alpha ramps up from zero; with lifetime 2,
				// FadeIn 0.5 and 0.25 elapsed it is Color.a times 0.75 times 0.5, and the ramp
				// ends at the value fade-out gives then.
				if(Lifetime - CurrentLife < FadeIn)
				    CurrentColor.a = Color.a * ((Lifetime - FadeIn) / Lifetime) * (Lifetime - CurrentLife) / FadeIn;
                else
                   CurrentColor.a *= Color.a;
			}else{
				CurrentColor.a *= Color.a;
			}
		}
	}

	public void Draw(CSEBatch s)
	{
		// Draw the particle.
		s.Draw(Position, CurrentColor, Size, Angle, (int)currentFrame);
	}
}
