/*
 * Gathers particle draws into a reusable array and renders them in one CSEParticleRenderer call,
 * using additive-alpha blending unless changed. The call order is AllocateBuffer with the largest
 * count needed, then BeginBatch, one Draw per sprite, and EndBatch.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TColor;
import com.zalravik.iEngine.TRenderer;
import com.zalravik.iEngine.TVec2;

public class CSEBatch
{
	private CSEParticleRenderer.CSE2dParticle CurrentParticle;
	private CSEParticleRenderer Renderer;
	private int CurrentBatchSize;
	private int MaxBatchSize;
	private CSEParticleRenderer.CSE2dParticle[] Batch;

	public CSEBatch()
	{
		Renderer = new CSEParticleRenderer();
		Renderer.SetBlendMode(TRenderer.EBlendMode.kBlendAdditiveAlpha);
		CurrentBatchSize = 0;
		MaxBatchSize = 0;
		Batch = null;
	}

	/**
	 * The buffer only grows: existing particles are kept and only new slots get new objects. Going
	 * from 16 to 32 copies 16 and creates 16.
	 */
	void AllocateBuffer(int bufferSize)
	{
		if (MaxBatchSize < bufferSize)
		{
			if (MaxBatchSize > 0)
			{
				CSEParticleRenderer.CSE2dParticle[] prevList = Batch;
				Batch = new CSEParticleRenderer.CSE2dParticle[bufferSize];
				System.arraycopy(prevList, 0, Batch, 0, MaxBatchSize);
				prevList = null;
			} else {
				Batch = new CSEParticleRenderer.CSE2dParticle[bufferSize];
			}
			for (int i = MaxBatchSize; i < bufferSize; i++)  Batch[i] = new CSEParticleRenderer.CSE2dParticle();
			MaxBatchSize = bufferSize;
		}
	}

	void BeginBatch(CSETexture texture, int patternWidth, int patternHeight)
	{
		Renderer.SetTexture(texture);
		Renderer.SetPatternSize(patternWidth, patternHeight);
		CurrentBatchSize = 0;
	}

	void EndBatch()
	{
		// An empty batch draws nothing.
		if (CurrentBatchSize > 0) Renderer.Draw(Batch, CurrentBatchSize, new TVec2(), 1f);
	}

	/**
	 * There is no bounds check, so more Draw calls than the allocated size throw
	 * ArrayIndexOutOfBoundsException. Position, color and scale are stored by reference until
	 * EndBatch.
	 */
	void Draw(TVec2 position, TColor color, TVec2 scale, float rotation, int frame)
	{
		CurrentParticle = Batch[CurrentBatchSize];
		CurrentParticle.mColor = color;
		CurrentParticle.mPosition = position;
		CurrentParticle.mScale = scale;
		CurrentParticle.mFrame = frame;
		CurrentParticle.mRotation = rotation;
		CurrentBatchSize++;
	}

	void SetBlendMode(TRenderer.EBlendMode blendMode)
	{
		Renderer.SetBlendMode(blendMode);
	}
}
