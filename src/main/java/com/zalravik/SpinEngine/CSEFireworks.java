/*
 * Keeps a growable list of particle emitters, updates them on every animation tick and draws them
 * through one shared sprite batch, ordering the draw so emitters with the same texture sit next to
 * each other. Emitters and EmitterOrder are parallel arrays: the first holds emitters by ID
 * (insertion index), the second is the draw order as a list of IDs, and AddEmitter and
 * RemoveEmitter keep both consistent and raise StructureChanged so an update pass in progress
 * restarts. The Generate methods build and tune emitters for effects such as fireworks, fire,
 * smoke, snow and auroras, and register them through AddEmitter. In container mode the window
 * destroys itself once its last emitter is gone.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TColor;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRenderer;
import com.zalravik.iEngine.TVec2;

public class CSEFireworks extends CSEWindow
{
	private TPoint         LastPosition;
	/**
	 * Emitters by ID; slots 0 to EmitterCount-1 are filled, the rest are null, and the array grows
	 * in steps of 8.
	 */
	private CSEEmitter[]   Emitters        = null;
	private int            EmitterCount    = 0;
	/**
	 * Length of both Emitters and EmitterOrder; the two arrays always grow together.
	 */
	private int            EmitterCapacity = 0;
	/**
	 * One batch shared by every emitter in Draw; its buffer is sized in OnTaskAnimate to the
	 * largest GetMaxParticles among current emitters.
	 */
	private CSEBatch       EmitterBatch    = new CSEBatch();
	/**
	 * Size of the last batch buffer allocation; it only grows, so removing a large emitter keeps
	 * the buffer.
	 */
	private int            BatchSize       = 0;
	/**
	 * Draw order as a permutation of the IDs 0 to EmitterCount-1; EmitterOrder[k] is the ID of the
	 * k-th emitter drawn.
	 */
	private int[]          EmitterOrder    = null;
	/**
	 * Raised by AddEmitter and RemoveEmitter and cleared by the update loop in OnTaskAnimate,
	 * which then starts over from the first emitter.
	 */
	private boolean        StructureChanged;
	/**
	 * When true, OnTaskAnimate destroys this window as soon as it holds no emitters.
	 */
	private boolean        Container;

	public CSEFireworks()
	{
		LastPosition         = new TPoint();
		LastPosition.x       = -10000;
		StructureChanged     = false;
		Container            = true;
	}

	/**
	 * Per-tick step: updates each emitter once, destroys the window if it is an empty container,
	 * otherwise enlarges the shared batch to fit the biggest emitter.
	 */
	public boolean OnTaskAnimate()
	{
		UpdateBounds();

		// Flags are cleared first so each emitter updates at most once this tick, even though the
		// loop below may start over several times.
		for (int i=0; i<EmitterCount; i++) 
			Emitters[i].Updated = false;
		
		// Restart the pass whenever an update changed the emitter list.
		for (int i=0; i<EmitterCount; )
		{
			// An emitter's Update can add or remove emitters, and a removal shifts every later ID
			// down, so the loop restarts at 0 and the Updated flag skips emitters already done.
			// Example: list A, B, C; B's update removes A, giving B, C; the restart skips B and
			// then updates C.
			if (!Emitters[i].Updated)
			{
				Emitters[i].Updated = true;
				Emitters[i].Update();
			}
			if (StructureChanged)
			{
				StructureChanged = false;
				i = 0;
			}
			else
				i++;
		}

		// With container mode off, an empty window stays alive and keeps returning true.
		if (EmitterCount==0&&Container)
		{
			SECore.DestroyThisPtr(this);
			return false;
		}
		else
		{
			// Example: emitters allowing 50 and 100 particles give 100; if BatchSize is already
			// 120, no reallocation happens.
			int newBatchSize = 0;
			for (int i=0; i<EmitterCount; i++)
				newBatchSize = Math.max(newBatchSize, Emitters[i].GetMaxParticles());
			if (newBatchSize>BatchSize)
			{
				EmitterBatch.AllocateBuffer(newBatchSize);
				BatchSize = newBatchSize;
			}
		}
		return true;
	}
	
	/**
	 * Walks emitters in EmitterOrder rather than by ID, so same-texture emitters draw one after
	 * another. Each emitter with an image gets its own BeginBatch/EndBatch pair using its blend
	 * mode and pattern size; emitters without an image are skipped.
	 */
	public void Draw()
	{	
		CSEEmitter e;
		
		SetDrawPosition();
		for (int i=0; i<EmitterCount; i++)
		{
			if (Emitters[EmitterOrder[i]].GetParticleImage()!=null)
			{
				e = Emitters[EmitterOrder[i]];
				EmitterBatch.SetBlendMode(e.BlendMode);
				EmitterBatch.BeginBatch(e.GetParticleImage(), e.PatternWidth, e.PatternHeight);
				e.Draw(EmitterBatch);
				EmitterBatch.EndBatch();
			}
		}
	}
	
	/**
	 * Registers an emitter, sets this window as its Owner and returns its ID, or -1 for null. The
	 * ID is its index in Emitters and drops by one whenever an emitter with a lower ID is removed.
	 */
	public int AddEmitter(CSEEmitter emitter)
	{		
		CSEEmitter[] prevList;
		int[]        prevOrder;
		int          i;
		
		if (emitter!=null)
		{
			// Full arrays grow by 8 slots, and the existing entries of both arrays are copied over
			// so IDs and draw order survive.
			if (EmitterCapacity==EmitterCount)
			{
				if (EmitterCount>0)
				{
					EmitterCapacity+=8;
					prevList = Emitters;
					Emitters = new CSEEmitter[EmitterCapacity];
					System.arraycopy(prevList, 0, Emitters, 0, EmitterCount);
					prevList = null;
					
					prevOrder = EmitterOrder;
					EmitterOrder = new int[EmitterCapacity];
					System.arraycopy(prevOrder, 0, EmitterOrder, 0, EmitterCount);
					prevOrder = null;
				}
				else
				{
					EmitterCapacity+=8;
					Emitters = new CSEEmitter[EmitterCapacity];
					EmitterOrder = new int[EmitterCapacity];
				}				
			}
			
			emitter.Owner = this;
			// By default the new emitter is drawn last.
			i = EmitterCount;
			if (emitter.GetParticleImage()!=null)
			{
				// Scans the draw order from the back for the last emitter using the same texture
				// object, compared by reference, and puts the new emitter in that draw slot.
				// Example: order [0,1,2] with textures T,U,T; a new emitter 3 with T matches at
				// slot 2, the order becomes [0,1,3,2] and both T emitters stay adjacent.
				for (int j=EmitterCount-1; j>=0; j--)
				{
					if ((Emitters[EmitterOrder[j]].GetParticleImage()!=null))
					{
						if (Emitters[EmitterOrder[j]].GetParticleImage().texture == emitter.GetParticleImage().texture)
						{
							i=j;
							break;
						}
					}
				}
			}
			
			if (i!=EmitterCount)
			{
				// Make space for the new emitter.
				for (int j=EmitterCount; j>i; j--)
					EmitterOrder[j]=EmitterOrder[j-1];
			}
			// The draw slot stores the new ID, which is always the current count since emitters
			// are only appended to Emitters.
			EmitterOrder[i] = EmitterCount;
			Emitters[EmitterCount] = emitter;
			EmitterCount++;			
			// Tells a running update loop that indices changed and it must restart.
			StructureChanged=true;
			return EmitterCount-1;
		}
		return -1;
	}
	
	/**
	 * Linear search by identity, returning the ID or -1 when the emitter is null or not held here.
	 */
	public int Find(CSEEmitter emitter)
	{
		if (emitter!=null)
		{
			for (int i=0; i<EmitterCount; i++)
				if (emitter==Emitters[i])
					return i;
			return -1;
		}
		else return -1;
	}

	/**
	 * An emitter not held here gives -1 from Find, which the ID overload ignores.
	 */
	public void RemoveEmitter(CSEEmitter emitter)
	{
		RemoveEmitter(Find(emitter));
	}

	/**
	 * Removes by ID and keeps both arrays consistent; IDs outside 0 to EmitterCount-1 are ignored.
	 */
	public void RemoveEmitter(int emitterID)
	{		
		if (emitterID>=0&&emitterID<EmitterCount)
		{
			int i;
			
			// Later emitters shift down one slot, so each ID above the removed one drops by one.
			Emitters[emitterID] = null;
			for (i=emitterID+1; i<EmitterCount; i++)			
				Emitters[i-1] = Emitters[i];
			
			// Deletes the removed ID from the draw order by shifting the tail of the order left.
			for (i=0; i<EmitterCount; i++)			
			{
				if (EmitterOrder[i]==emitterID)
				{
					for (int j=i+1; j<EmitterCount; j++)			
						EmitterOrder[j-1] = EmitterOrder[j];
					break;
				}
			}			
			EmitterCount--;
			// Clears the now-duplicate last slot left behind by the shift.
			Emitters[EmitterCount]=null;
			// Renumbers the draw order to match the shifted IDs. Example: Emitters [A,B,C] with
			// order [2,0,1]; removing ID 0 gives Emitters [B,C], order [2,1], then [1,0], which
			// still draws C before B.
			for (i=0; i<EmitterCount; i++)
			{
				if (EmitterOrder[i]>emitterID)
					EmitterOrder[i]--;
			}
			
			StructureChanged=true;
		}
	}

	public CSEEmitter GetEmitter(int emitterID)
	{
		// Returns null for IDs at or above the current count.
		return (emitterID<EmitterCount)?Emitters[emitterID]:null;
	}
	
	public int GetEmitterCount()
	{
		return EmitterCount;
	}
	
	public CSEEmitter GenerateFireworks(TVec2 position, CSETexture sourceImage, CSETexture trailImage, CSETexture explosionImage, CSETexture sparksImage)
	{
		return GenerateFireworks(position, sourceImage, trailImage, explosionImage, sparksImage, null);
	}

	/**
	 * Builds a rising Source with a matching Trail that share lifetime, position and trajectory
	 * choice. Explosion and Sparks are not registered here; Source holds them as death emitters,
	 * together with the optional death sound. Returns Source.
	 */
	public CSEEmitter GenerateFireworks(TVec2 position, CSETexture sourceImage, CSETexture trailImage, CSETexture explosionImage, CSETexture sparksImage, String explosionSound)
	{
		CSEEmitter Source;
		CSEEmitter Explosion;
		CSEEmitter Sparks;
		CSEEmitter Trail;
		float    variation;
		boolean  curvyTrajectory;
		
		// One random choice drives both Source and Trail, so the trail follows the same curvy or
		// straight path.
		if ((int)SECore.mRANDOM()%2==0)
			curvyTrajectory = true;
		else
			curvyTrajectory = false;

		// Lifetime is 2000 plus SECore.RANDOM(1500); Source and Trail get the same value so they
		// end together.
		float lifetime = 2000.0f+SECore.RANDOM(1500.0f);
		TVec2 direction = new TVec2();
		direction.x = 0.0f;
		// Vertical-only direction with a negative y of 1 plus a random amount up to 2; the same
		// vector object is later set to zero and handed to Explosion and Sparks.
		direction.y = -1.0f-SECore.RANDOM(2.0f);
		
		Source = new CSEEmitter();
		float particleSize = SECore.RANDOM(100.0f);
		Source.SetParticleImage(sourceImage);
		Source.SetParticleSize(particleSize);
		Source.SetSpeed(0.0f);
		Source.SetParticleColor(1.0f, SECore.RANDOM(1.0f), SECore.RANDOM(1.0f), SECore.RANDOM(1.0f));
		Source.SetParticleLifetime(0.0f);
		Source.SetDirection(direction);
		Source.SetPosition(position);
		Source.SetLifetime(lifetime);
		if (curvyTrajectory)
		{			
			Source.SetTrajectoryType(CSEEmitter.TrajectoryType.Trajectory_Curvy);
			Source.SetCurveSpeed(2.0f);
		}
		else
			Source.SetTrajectoryType(CSEEmitter.TrajectoryType.Trajectory_Straight);

		Trail = new CSEEmitter();
		particleSize = 16.0f+SECore.RANDOM(20.0f);
		Trail.SetParticleImage(trailImage);
		Trail.SetParticleSize(particleSize);
		Trail.SetSpeed(20.0f);
		Trail.SetParticleLifetime(1000.0f);
		Trail.SetParticleColor(1.0f, SECore.RANDOM(1.0f), SECore.RANDOM(1.0f), SECore.RANDOM(1.0f));
		Trail.SetDirection(direction);
		Trail.SetPosition(position);
		Trail.SetLifetime(lifetime);	
		Trail.SetEmitterType(CSEEmitter.EmitterType.EmitterType_Random);
		Trail.SetPower(0.3f);
		if (curvyTrajectory)
		{
			Trail.SetTrajectoryType(CSEEmitter.TrajectoryType.Trajectory_Curvy);
			Trail.SetCurveSpeed(2.0f);
		}
		else
			Trail.SetTrajectoryType(CSEEmitter.TrajectoryType.Trajectory_Straight);

		direction.x=0.0f;
		direction.y=0.0f;
		Explosion = new CSEEmitter();
		Explosion.SetParticleImage(explosionImage);
		Explosion.SetParticleSize(600.0f);
		Explosion.SetMaxParticles(1);
		Explosion.SetSpeed(0.0f);
		Explosion.SetParticleLifetime(100.0f);
		Explosion.SetLifetime(100.0f);
		Explosion.SetDirection(direction);

		Sparks = new CSEEmitter();
		Sparks.SetParticleImage(sparksImage);
		Sparks.SetParticleSize(40.0f);
		Sparks.SetParticleSizeVariation(150.0f);
		Sparks.SetMaxParticles(50);
		// A burst count equal to the 50-particle cap, with a circle emitter type, lets all sparks
		// come out together.
		Sparks.SetBurstCount(50);
		Sparks.SetSpeed(0.0f);
		Sparks.SetPower(1.25f);
		Sparks.SetParticleColor(1.0f, SECore.RANDOM(1.0f), SECore.RANDOM(1.0f), SECore.RANDOM(1.0f));
		variation = SECore.RANDOM(20.0f);
		Sparks.SetParticleColorVariation(variation, variation, variation, 0.0f);
		Sparks.SetParticleLifetime(1000.0f);
		Sparks.SetLifetime(1000.0f);
		Sparks.SetEmitterType(CSEEmitter.EmitterType.EmitterType_Circle);
		Sparks.SetDirection(direction);

		// Explosion and Sparks are attached to Source after they are fully configured.
		Source.AddDeathEmitter(Explosion);
		Source.AddDeathEmitter(Sparks);
		Source.SetDeathSoundEffect(explosionSound);
		
		// Values reset needed!
		Source.Reset();
		Trail.Reset();
		Explosion.Reset();
		Sparks.Reset();
		
		// Only the rising pair is added to the window; the returned Source gives the caller access
		// to the death emitters it holds.
		AddEmitter(Source);
		AddEmitter(Trail);

		return Source;
	}
	
	/**
	 * One-shot effect: a random-type emitter at position with at most 30 particles, emitted one
	 * per burst.
	 */
	public CSEEmitter GenerateExplosion(TVec2 position, float size, CSETexture image)
	{		
		TVec2 direction;
		CSEEmitter source = new CSEEmitter();
		source.SetEmitterType(CSEEmitter.EmitterType.EmitterType_Random);
		source.SetLifetime(2000.0f);
		source.SetParticleImage(image);
		source.SetMaxParticles(30);
		source.SetBurstCount(1);
		source.SetParticleColor(1.0f, 1.0f, 0.5f, 0.0f);
		source.SetParticleColorVariation(50.0f, 50.0f, 50.0f, 0.0f);
		source.SetParticleLifetime(1500.0f);
		source.SetParticleSize(size);
		source.SetParticleSizeVariation(25.0f);
		source.SetPosition(position);
		source.SetPower(1.0f);
		source.SetTrajectoryType(CSEEmitter.TrajectoryType.Trajectory_Straight);
		direction = new TVec2(0.0f, 0.0f);
		source.SetDirection(direction);
		source.SetSingleShot(true);
		
		AddEmitter(source);
		return source;
	}

	/**
	 * Uses a default color and adaptive path mode.
	 */
	public CSEEmitter GeneratePathFollower(TVec2 position, float size, CSETexture image, CSEShape path)
	{
		return GeneratePathFollower(position, size, image, path, new TColor(1.0f, 0.5f, 0.0f, 1.0f), true);
	}

	public CSEEmitter GeneratePathFollower(TVec2 position, float size, CSETexture image, CSEShape path, TColor color)
	{
		return GeneratePathFollower(position, size, image, path, color, true);
	}

	public CSEEmitter GeneratePathFollower(TVec2 position, float size, CSETexture image, CSEShape path, TColor color, boolean adaptive)
	{
		// With a null or empty path a bare emitter with lifetime 0 is still added and returned, so
		// callers such as GenerateFireball and GenerateAurora always get a non-null emitter to
		// tune.
		if (path==null||path.GetSegmentCount()==0)
		{
			CSEEmitter source = new CSEEmitter();
			source.SetLifetime(0.0f);
			AddEmitter(source);
			return source;
		}

		CSEEmitter follower = new CSEEmitter();
		follower.SetTrajectoryShape(path);
		follower.SetEmitterType(CSEEmitter.EmitterType.EmitterType_Random);
		follower.SetLifetime(500000.0f);
		follower.SetParticleImage(image);
		follower.SetMaxParticles(75);
		follower.SetBurstCount(1);
		// SetParticleColor takes alpha first, so the TColor fields are passed in a, r, g, b order.
		follower.SetParticleColor(color.a, color.r, color.g, color.b);
		follower.SetParticleColorVariation(50.0f, 50.0f, 50.0f, 0.0f);
		follower.SetParticleLifetime(1000.0f);
		follower.SetParticleSize(size);
		follower.SetParticleSizeVariation(25.0f);
		// Path emitters get position as an offset rather than through SetPosition.
		follower.SetOffset(position);
		follower.SetPower(0.5f);
		follower.SetTrajectoryType(CSEEmitter.TrajectoryType.Trajectory_Path);
		follower.SetParticleSizeIncrease(0.5f);
		follower.SetAdaptivePath(adaptive);

		TVec2 direction = new TVec2(0.0f, 0.0f);
		follower.SetDirection(direction);
		follower.SetSingleShot(true);
		
		AddEmitter(follower);
		return follower;
	}

	/**
	 * Fire along a line: the emitter surface is the start-end segment plus its reverse, and the
	 * emission shape is one segment from (-0.5,-1) to (0.5,-1) that sets the spread of launch
	 * directions.
	 */
	public CSEEmitter GenerateFire(TVec2 position, TVec2 start, TVec2 end, float size, CSETexture image)
	{
		CSEEmitter	source = new CSEEmitter();
		CSEShape	fireShape = new CSEShape();
		CSEShape	fireDirection = new CSEShape();
		SECore.fSegment	segment = new SECore.fSegment();
		
		segment.Start.assign(start);
		segment.End.assign(end);
		fireShape.AddSegment(segment);
		segment.Start.assign(end);
		segment.End.assign(start);
		fireShape.AddSegment(segment);
		segment.Start.x = -0.5f;
		segment.Start.y = -1.0f;
		segment.End.x   =  0.5f;
		segment.End.y   = -1.0f;
		fireDirection.AddSegment(segment);

		TVec2 noDirection = new TVec2(0.0f, 0.0f);
		source.SetEmitterType(CSEEmitter.EmitterType.EmitterType_Shape);
		source.SetEmissionShape(fireDirection);
		source.SetTrajectoryType(CSEEmitter.TrajectoryType.Trajectory_Straight);
		source.SetDirection(noDirection);
		source.SetEmitterSurface(fireShape);
		source.SetLifetime(-1.0f);
		source.SetParticleImage(image);
		source.SetMaxParticles(100);
		source.SetBurstCount(1);
		source.SetParticleColor(1.0f, 1.0f, 0.5f, 0.25f);
		source.SetParticleColorVariation(15.0f, 15.0f, 15.0f, 0.0f);
		source.SetParticleLifetime(1000.0f);
		source.SetParticleSize(size);
		source.SetParticleSizeVariation(25.0f);
		source.SetPosition(position);
		// Power scales with particle size; for example size 50 gives power 2.
		source.SetPower(size/25.0f);
		// A negative size increase here, against positive 0.5 in GenerateSmoke.
		source.SetParticleSizeIncrease(-0.5f);
		
		AddEmitter(source);
		return source;		
	}
	
	/**
	 * A single pulsating particle at (x, y) with a long particle lifetime and no power or
	 * direction.
	 */
	public CSEEmitter GenerateStar(float x, float y, float size, CSETexture image)
	{
		CSEEmitter	source = new CSEEmitter();
		TVec2 noDirection = new TVec2(0.0f, 0.0f);
		TVec2 position = new TVec2(x, y);

		source.SetEmitterType(CSEEmitter.EmitterType.EmitterType_Random);
		source.SetTrajectoryType(CSEEmitter.TrajectoryType.Trajectory_Straight);
		source.SetDirection(noDirection);
		source.SetLifetime(-1.0f);
		source.SetParticleImage(image);
		source.SetMaxParticles(1);
		source.SetBurstCount(1);
		source.SetParticleColor(1.0f, 0.6f, 0.6f, 0.6f);
		source.SetParticleColorVariation(50.0f, 50.0f, 50.0f, 0.0f);
		source.SetParticleLifetime(10000.0f);
		source.SetParticleLifetimeVariation(100.0f);
		source.SetParticleSize(size);
		source.SetParticleSizeVariation(25.0f);
		source.SetParticleSizeIncrease(0.0f);
		source.SetPosition(position);
		source.SetPower(0.0f);
		source.SetPulsate(true);
				
		AddEmitter(source);
		return source;		
	}
	
	/**
	 * Like the line fire, but particles follow a path from pointA to pointB cut into equal steps,
	 * and the emission spread is wider (-1 to 1).
	 */
	public CSEEmitter GenerateFire(TVec2 position, TVec2 start, TVec2 end, float size, CSETexture image, TVec2 pointA, TVec2 pointB, int subdivisions)
	{
		CSEEmitter	source = new CSEEmitter();
		CSEShape	fireShape = new CSEShape();
		CSEShape	fireDirection = new CSEShape();
		CSEShape	fireTrajectory = new CSEShape();
		SECore.fSegment	segment = new SECore.fSegment();
		
		segment.Start.assign(start);
		segment.End.assign(end);
		fireShape.AddSegment(segment);
		segment.Start.assign(end);
		segment.End.assign(start);
		fireShape.AddSegment(segment);
		// Example: pointA (0,0), pointB (90,30), 3 subdivisions give steps (30,10) and segments
		// ending at (30,10), (60,20) and (90,30). The loop writes into the caller's pointA and
		// pointB, so after return both hold the last point; with 0 subdivisions no path segment is
		// added.
		float xStep = (pointB.x-pointA.x)/subdivisions;
		float yStep = (pointB.y-pointA.y)/subdivisions;
		for (int i=0; i<subdivisions; i++)
		{
			pointB.x = pointA.x+xStep;
			pointB.y = pointA.y+yStep;
			segment.Start.assign(pointA);
			segment.End.assign(pointB);
			fireTrajectory.AddSegment(segment);
			pointA.x = pointB.x;
			pointA.y = pointB.y;
		}
		segment.Start.x = -1.0f;
		segment.Start.y = -1.0f;
		segment.End.x   =  1.0f;
		segment.End.y   = -1.0f;
		fireDirection.AddSegment(segment);

		source.SetEmitterType(CSEEmitter.EmitterType.EmitterType_Shape);
		source.SetEmissionShape(fireDirection);
		source.SetTrajectoryType(CSEEmitter.TrajectoryType.Trajectory_Path);
		source.SetEmitterSurface(fireShape);
		source.SetTrajectoryShape(fireTrajectory);
		source.SetLifetime(-1.0f);
		source.SetParticleImage(image);
		source.SetMaxParticles(100);
		source.SetBurstCount(1);
		source.SetParticleColor(1.0f, 1.0f, 0.5f, 0.25f);
		source.SetParticleColorVariation(15.0f, 15.0f, 15.0f, 0.0f);
		source.SetParticleLifetime(1000.0f);
		source.SetParticleSize(size);
		source.SetParticleSizeVariation(25.0f);
		source.SetOffset(position);
		source.SetPower(1.0f);
		source.SetParticleSizeIncrease(-0.5f);

		AddEmitter(source);
		return source;		
	}
	
	/**
	 * Same construction as the line fire but grey, with power 0.25 and particles that grow.
	 */
	public CSEEmitter GenerateSmoke(TVec2 position, TVec2 start, TVec2 end, float size, CSETexture image)
	{
		CSEEmitter	source = new CSEEmitter();
		CSEShape	smokeShape = new CSEShape();
		CSEShape	smokeDirection = new CSEShape();
		SECore.fSegment	segment = new SECore.fSegment();
		
		segment.Start.assign(start);
		segment.End.assign(end);
		smokeShape.AddSegment(segment);
		segment.Start.assign(end);
		segment.End.assign(start);
		smokeShape.AddSegment(segment);
		segment.Start.x = -1.0f;
		segment.Start.y = -1.0f;
		segment.End.x   =  1.0f;
		segment.End.y   = -1.0f;
		smokeDirection.AddSegment(segment);

		TVec2 noDirection = new TVec2(0.0f, 0.0f);
		source.SetEmitterType(CSEEmitter.EmitterType.EmitterType_Shape);
		source.SetEmissionShape(smokeDirection);
		source.SetTrajectoryType(CSEEmitter.TrajectoryType.Trajectory_Straight);
		source.SetDirection(noDirection);
		source.SetEmitterSurface(smokeShape);
		source.SetLifetime(-1.0f);
		source.SetParticleImage(image);
		source.SetMaxParticles(100);
		source.SetBurstCount(1);
		source.SetParticleColor(1.0f, 0.25f, 0.25f, 0.25f);
		source.SetParticleColorVariation(15.0f, 15.0f, 15.0f, 0.0f);
		source.SetParticleLifetime(1000.0f);
		source.SetParticleSize(size);
		source.SetParticleSizeVariation(25.0f);
		source.SetPosition(position);
		source.SetPower(0.25f);
		source.SetParticleSizeIncrease(0.5f);
				
		AddEmitter(source);
		return source;		
	}

	/**
	 * Path version of smoke, built like the path fire; it also moves the caller's pointA and
	 * pointB to the path's last point.
	 */
	public CSEEmitter GenerateSmoke(TVec2 position, TVec2 start, TVec2 end, float size, CSETexture image, TVec2 pointA, TVec2 pointB, int subdivisions)
	{
		CSEEmitter	source = new CSEEmitter();
		CSEShape	fireShape = new CSEShape();
		CSEShape	fireDirection = new CSEShape();
		CSEShape	fireTrajectory = new CSEShape();
		SECore.fSegment	segment = new SECore.fSegment();
		
		segment.Start.assign(start);
		segment.End.assign(end);
		fireShape.AddSegment(segment);
		segment.Start.assign(end);
		segment.End.assign(start);
		fireShape.AddSegment(segment);
		float xStep = (pointB.x-pointA.x)/subdivisions;
		float yStep = (pointB.y-pointA.y)/subdivisions;
		for (int i=0; i<subdivisions; i++)
		{
			pointB.x = pointA.x+xStep;
			pointB.y = pointA.y+yStep;
			segment.Start.assign(pointA);
			segment.End.assign(pointB);
			fireTrajectory.AddSegment(segment);
			pointA.x = pointB.x;
			pointA.y = pointB.y;
		}
		segment.Start.x = -1.0f;
		segment.Start.y = -1.0f;
		segment.End.x   =  1.0f;
		segment.End.y   = -1.0f;
		fireDirection.AddSegment(segment);

		source.SetEmitterType(CSEEmitter.EmitterType.EmitterType_Shape);
		source.SetEmissionShape(fireDirection);
		source.SetTrajectoryType(CSEEmitter.TrajectoryType.Trajectory_Path);
		source.SetEmitterSurface(fireShape);
		source.SetTrajectoryShape(fireTrajectory);
		source.SetLifetime(-1.0f);
		source.SetParticleImage(image);
		source.SetMaxParticles(100);
		source.SetBurstCount(1);
		source.SetParticleColor(1.0f, 0.25f, 0.25f, 0.25f);
		source.SetParticleColorVariation(15.0f, 15.0f, 15.0f, 0.0f);
		source.SetParticleLifetime(1000.0f);
		source.SetParticleSize(size);
		source.SetParticleSizeVariation(25.0f);
		source.SetOffset(position);
		source.SetPower(0.25f);
		source.SetParticleSizeIncrease(0.5f);
				
		AddEmitter(source);
		return source;		
	}	
	
	/**
	 * The emitter surface is a vertical line from y 300 to y -300 around position, and the
	 * emission shape is the single point (-1,0), so launch direction does not vary.
	 */
	public CSEEmitter GenerateSandStorm(TVec2 position, CSETexture image)
	{
		CSEShape stormShape     = new CSEShape();
		CSEShape stormDirection = new CSEShape();
		SECore.fSegment segment = new SECore.fSegment();
		segment.Start.x = 0.0f;
		segment.Start.y = 300.0f;
		segment.End.x   = 0.0f;
		segment.End.y   =-300.0f;
		stormShape.AddSegment(segment);
		segment.Start.x = -1.0f;
		segment.Start.y = 0.0f;
		segment.End.x   = -1.0f;
		segment.End.y   = 0.0f;
		stormDirection.AddSegment(segment);
		
		CSEEmitter source = new CSEEmitter();
		source.SetEmitterType(CSEEmitter.EmitterType.EmitterType_Shape);
		source.SetEmissionShape(stormDirection);
		source.SetTrajectoryType(CSEEmitter.TrajectoryType.Trajectory_Straight);
		source.SetEmitterSurface(stormShape);
		source.SetLifetime(-1.0f);
		source.SetParticleImage(image);
		source.SetMaxParticles(7);
		source.SetBurstCount(1);
		source.SetSpeed(700.0f);
		source.SetParticleColor(1.0f, 0.894117647f,0.874509804f,0.741176471f);
		source.SetParticleColorVariation(0.0f, 0.0f,0.0f,0.0f);
		source.SetParticleLifetime(5000.0f);
		source.SetParticleSize(500.0f);
		source.SetParticleSizeVariation(25.0f);
		source.SetPosition(position);
		source.SetPower(7.0f);
		source.SetTrajectoryType(CSEEmitter.TrajectoryType.Trajectory_Straight);
		// Not single shot, unlike the other one-shot effects here.
		source.SetSingleShot(false);
		source.SetParticleSizeIncrease(2.0f);

		TVec2 direction = new TVec2(0.0f, 0.0f);
		source.SetDirection(direction);
		
		AddEmitter(source);
		return source;
	}
	
	/**
	 * Snow from a line split into 3 equal segments. Example: start (0,0), end (300,0) gives
	 * segments ending at (100,0), (200,0) and (300,0). The emission shape from (-0.25,1) to
	 * (0.25,1) gives a narrow spread toward positive y.
	 */
	public CSEEmitter GenerateSnow(TVec2 position, TVec2 start, TVec2 end, float size, CSETexture image)
	{
		CSEEmitter	source = new CSEEmitter();
		CSEShape	snowShape = new CSEShape();
		CSEShape	snowDirection = new CSEShape();
		SECore.fSegment	segment = new SECore.fSegment();
		
		int subdivisions = 3;
		int i;
		float x = (end.x-start.x)/subdivisions;
		float y = (end.y-start.y)/subdivisions;

		// Works on copies, so the caller's start is not changed.
		TVec2 p1 = new TVec2(start);
		TVec2 p2 = new TVec2(start);
		for (i=0; i<subdivisions; i++)
		{
			p2.x = p1.x+x;
			p2.y = p1.y+y;			
			segment.Start.assign(p1);
			segment.End.assign(p2);
			snowShape.AddSegment(segment);
			p1.assign(p2);
		}		
		segment.Start.x = -0.25f;
		segment.Start.y = 1.0f;
		segment.End.x   = 0.25f;
		segment.End.y   = 1.0f;
		snowDirection.AddSegment(segment);

		source.SetEmitterType(CSEEmitter.EmitterType.EmitterType_Shape);
		source.SetEmissionShape(snowDirection);
		source.SetEmitterSurface(snowShape);
		source.SetTrajectoryType(CSEEmitter.TrajectoryType.Trajectory_Straight);

		TVec2 noDirection = new TVec2(0.0f, 0.0f);
		source.SetDirection(noDirection);
		source.SetLifetime(-1.0f);
		source.SetParticleImage(image);
		source.SetMaxParticles(1000);
		source.SetBurstCount(1);
		source.SetParticleColor(0.75f, 0.75f, 0.75f, 1.0f);
		source.SetParticleColorVariation(10.0f, 10.0f, 10.0f, 0.0f);
		source.SetParticleLifetime(12000.0f);
		source.SetParticleSize(size);
		source.SetParticleSizeVariation(50.0f);
		source.SetPosition(position);
		source.SetPower(1.0f);
		source.SetParticleSizeIncrease(0.0f);
				
		AddEmitter(source);
		return source;		
	}

	/**
	 * Builds a zigzag path from start to end and gives it to GeneratePathFollower, then tunes the
	 * returned emitter. The path steps evenly along the axis with the larger step and swings
	 * across the other axis by a shrinking random amount that alternates sign.
	 */
	public CSEEmitter GenerateFireball(TVec2 position, TVec2 start, TVec2 end, float size, CSETexture image, int segments)
	{
		CSEShape fireShape = new CSEShape();
		float    xStep = (end.x - start.x)/segments;
		float    yStep = (end.y - start.y)/segments;

		SECore.fSegment fireSegment = new SECore.fSegment();
		fireSegment.Start.assign(start);
		float multiplier = 1.0f;
		float lastValue = 25.0f + SECore.RANDOM(15.0f);
		float actualY = start.y;
		float actualX = start.x;
		// Runs segments-1 times; the last segment then ends exactly at end, so with 1 segment the
		// path is a straight line. Example: start (0,0), end (400,100), 4 segments: steps
		// (100,25), x dominates, and with lastValue 30 the first point is (100, 30+25) = (100,55);
		// the next is (200, 50 minus the new lastValue).
		for (int i = 0; i < segments - 1; i++)
		{
			if (Math.abs(xStep) > Math.abs(yStep))
			{
				fireSegment.End.x = fireSegment.Start.x + xStep;
				actualY += yStep;
				fireSegment.End.y = multiplier * lastValue + actualY;
			}
			else
			{
				fireSegment.End.y = fireSegment.Start.y + yStep;
				actualX += xStep;
				fireSegment.End.x = multiplier * lastValue + actualX;
			}
			
			fireShape.AddSegment(fireSegment);
			fireSegment.Start.assign(fireSegment.End);
			// The swing amplitude becomes three quarters of itself plus a random part up to half;
			// for example 30 becomes 22.5 plus RANDOM(15).
			lastValue = (3.0f * lastValue / 4.0f) + SECore.RANDOM(lastValue / 2.0f);
			multiplier *= -1.0f;
		}
		
		fireSegment.End.assign(end);
		fireShape.AddSegment(fireSegment);

		CSEEmitter emitter = GeneratePathFollower(position, size, image, fireShape);
		emitter.SetMaxParticles(100);
		emitter.SetBurstCount(2);
		// Doubles whatever path speed GeneratePathFollower left on the emitter.
		emitter.SetPathSpeed(emitter.GetPathSpeed() * 2.0f);
		emitter.SetParticleLifetime(1000.0f);
		emitter.SetParticleColor(1.0f, 0.2f + SECore.RANDOM(1.0f), 0.2f + SECore.RANDOM(1.0f), 0.2f + SECore.RANDOM(1.0f));
		emitter.SetParticleColorVariation(50.0f, 50.0f, 50.0f, 0.0f);	

		return emitter;
	}


	/**
	 * Uses a default trail color.
	 */
	public void GenerateAurora(CSEShape shape, CSETexture aurora, CSETexture trail, TColor color)
	{
		GenerateAurora(shape, aurora, trail, color, new TColor(0.2f, 1.0f, 0.6f, 0.5f));
	}

	/**
	 * One upward-leaning emitter is added for each segment of shape, and an optional path follower
	 * with the trail image runs along the whole shape.
	 */
	public void GenerateAurora(CSEShape shape, CSETexture aurora, CSETexture trail, TColor color, TColor trailColor)
	{
		CSEEmitter source;
		
		for (int i = 0; i < shape.GetSegmentCount(); i++)
		{
			SECore.fSegment s = shape.GetSegment(i);
			source = new CSEEmitter();
			// The emitter is added before it is configured, so AddEmitter's texture grouping runs
			// before SetParticleImage.
			AddEmitter(source);
			CSEShape vshape = new CSEShape();
			vshape.AddSegment(s);

			// The segment vector divided by 5 times its length has length 0.2; adding (0,-1) and
			// normalizing tilts the direction slightly along the segment. Example: (0,0) to
			// (300,0) gives (0.2,-1), about (0.196,-0.981) after normalizing.
			TVec2 dir = new TVec2(s.End);
			dir.sub(s.Start);
			float length = dir.length();
			dir.div(5.0f * length);
			dir.add(new TVec2(0.0f, -1.0f));
			dir.normalize();

			CSEShape direction = new CSEShape();
			// Two emission segments, mirrored across the y axis, so particles lean both ways by
			// between a third and the whole of dir.x.
			direction.AddSegment(new SECore.fSegment(new TVec2(dir.x / 3.0f, dir.y), dir));
			direction.AddSegment(new SECore.fSegment(new TVec2(-dir.x / 3.0f, dir.y), new TVec2(-dir.x, dir.y)));

			source.SetEmitterType(CSEEmitter.EmitterType.EmitterType_Shape);
			source.SetEmissionShape(direction);
			source.SetPower(0.25f);
			source.SetEmitterSurface(vshape);
			source.SetParticleColor(color.a, color.r, color.g, color.b);
			source.SetParticleColorVariation(25.0f, 25.0f, 25.0f, 50.0f);
			// Particle count scales with segment length; a segment 300 long allows 100.
			source.SetMaxParticles((int)(length / 3.0f));
			source.SetParticleSize(new TVec2(30.0f, 300.0f));
			source.SetParticleSizeVariation(new TVec2(75.0f, 95.0f));
			source.SetParticleSizeOffset(new TVec2(0.0f, -0.5f));
			source.SetParticleSizeIncrease(new TVec2(0.05f, 0.5f));
			source.SetDirection(new TVec2(0.0f, 0.0f));
			source.SetParticleLifetime(7000.0f);
			source.SetParticleLifetimeVariation(50.0f);
			source.SetRandomAngle(false);
			source.SetParticleSpin(0.0f);
			source.SetParticleImage(aurora);
			source.SetLifetime(-1.0f);
			source.SetParticleFadeIn(1000.0f);
			source.SetSpeed(20.0f);
		}

		if (trail != null)
		{	
			// If shape has no segments this is GeneratePathFollower's bare placeholder, and these
			// settings are applied to it.
			source = GeneratePathFollower(new TVec2(0.0f, 0.0f), 20.0f, trail, shape);
			source.SetSingleShot(false);
			source.SetParticleColor(trailColor.a, trailColor.r, trailColor.g, trailColor.b);
			// Trail capacity is 100 particles per segment of the shape.
			source.SetMaxParticles(shape.GetSegmentCount() * 100);
			source.SetPathSpeed(0.003f);
			source.SetPower(0.0f);
			source.SetParticleLifetime(20000.0f);
			source.SetParticleSizeIncrease(0.0f);
			source.SetParticleSizeOffset(new TVec2(0.0f, -0.5f));
			source.SetParticleSpin(0.0f);
			source.SetParticleSize(new TVec2(30.0f, 60.0f));
			source.SetRandomAngle(false);
			source.SetParticleFadeIn(1000.0f);
			source.SetParticleColorVariation(50.0f, 50.0f, 50.0f, 50.0f);
			source.SetSpeed(40.0f);
		}
	}
	
	/**
	 * Fountain spraying over an arc of angles in radians, with gravity set per particle. The
	 * emitter is added first and configured afterwards.
	 */
	public CSEEmitter GenerateFountain(TVec2 position, float power, float gravity, float startAngle, float endAngle, float size, CSETexture image)
	{
		CSEEmitter source = new CSEEmitter();
		AddEmitter(source);

		source.SetParticleColor(1.0f, 1.0f, 1.0f, 1.0f);
		source.SetParticleColorVariation(0.0f, 0.0f, 0.0f, 0.0f);
		source.SetMaxParticles(200);
		source.SetSingleShot(true);
		source.SetPower(power);  
		source.SetParticleLifetime(5000.0f);
		source.SetParticleSize(size);
		source.SetParticleSizeVariation(20.0f);
		// Size increase scales with size; size 64 gives 0.2.
		source.SetParticleSizeIncrease(0.2f * size / 64.0f);
		source.SetParticleGravity(new TVec2(0.0f, gravity));
		source.SetSpeed(100.0f);
		source.SetParticleImage(image);
		source.SetPosition(position);
		source.SetLifetime(-1.0f);

		int segments = 20;
		float angle = startAngle; 
		float angleInc = (endAngle - startAngle) / segments;
		CSEShape dir = new CSEShape();
		// Splits the arc into 20 segments of unit vectors with y negated. Example: startAngle 0,
		// endAngle pi: the first segment runs from (1,0) to about (0.988,-0.156).
		for (int i = 0; i < segments; i++)
		{
			TVec2 start = new TVec2((float)Math.cos(angle), -(float)Math.sin(angle));
			angle += angleInc;
			TVec2 end = new TVec2((float)Math.cos(angle), -(float)Math.sin(angle));
			dir.AddSegment(new SECore.fSegment(start, end));
		}

		source.SetEmitterType(CSEEmitter.EmitterType.EmitterType_Shape);
		source.SetEmissionShape(dir);
		source.SetBlendMode(TRenderer.EBlendMode.kBlendNormal);
		source.SetFadeParticles(false);
		source.SetDirection(new TVec2(0.0f, 0.0f));
		source.SetTrajectoryType(CSEEmitter.TrajectoryType.Trajectory_Straight);

		return source;
	}
	
	/**
	 * Applies only to emitters held now; emitters added later keep their own setting.
	 */
	public void SetSingleShot(boolean enable)
	{
		for (int i=0; i<EmitterCount; i++)
			Emitters[i].SetSingleShot(enable);
	}
	
	/**
	 * Turns on container mode, the same as the constructor's default.
	 */
	public void SetContainerMode()
	{
		SetContainerMode(true);
	}
	
	/**
	 * When false, OnTaskAnimate keeps the window alive even after its last emitter is removed.
	 */
	public void SetContainerMode(boolean enable)
	{
		Container = enable;
	}	
}
