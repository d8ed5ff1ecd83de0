package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TColor;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TRenderer;
import com.zalravik.iEngine.TVec2;
import com.zalravik.iEngine.TVec3;

//
//	A particle emitter. Emitters are added to a CSEFireworks instance, which updates and removes them.
//

public class CSEEmitter {
    public enum TrajectoryType { Trajectory_Straight, Trajectory_Random, Trajectory_Curvy, Trajectory_Path }
    public enum EmitterType { EmitterType_Random, EmitterType_Circle, EmitterType_Shape }

    private float CurrentLifetime;							// The remaining time that the emitter keeps emitting.
    private float Lifetime;								    // How long to allow the emitter to be emitting particles.


    private CSETexture particleGraphic;						// The graphic to be used for each particle.

    private TVec2 Position = new TVec2();				// The emitter's center.
    private TVec2 Direction = new TVec2();			// The direction the emitter is pointing.
    private TVec2 Offset = new TVec2();					// The offset added to the position of new particles.
    private float  Magnitude;			                    // The length of the direction. Updated when SetDirection is called.
    private float  Angle;								    // The angle of the emitter. Updated when SetDirection is called.
    private float  Speed = 0;								// How often the emitter should emit particles.
    private float  Power = 0;                               // The starting power of the particle.

    private TColor ParticleColor = new TColor(1,1,1,1);			// The color of the particle. (Alpha, Red, Green, Blue)
    private float  ParticleLifetime    = 500;					    // How long the particle should live.
    private TVec2 ParticleSize     = new TVec2(5,5);		    // The width and height of the particle.
    private TVec2 SizeIncrease = new TVec2();                 // How much the size changes per update.
    private float  ParticleSpin    = 0.25f;				        // How fast the particle rotates.
    private TVec2 SizeOffset   = new TVec2();		            // The offset from the (x,y) coordinates, scaled by the particle size.
    private float ParticleFadeIn = 0;                             // How long to fade in the particle.
    private TVec2 ParticleGravity = new TVec2();            // How much gravity affects the particle
    
    private float  RedVariation    = 0;					        // The amount of color variation.
	private float  GreenVariation  = 0;
	private float  BlueVariation   = 0;
	private float  AlphaVariation  = 0;                         // Ideally, should be 0.

    private float  LifetimeVariation    = 0;			        // The amount of variation in each particle's lifetime (in percent).
    private float  SpinVariation        = 0;			        // The amount of variation in each particle's spin.
    private TVec2 SizeVariation = new TVec2();            // The amount of size variation in each particle.

    private boolean Pulsate = false;							    // Should all the particles pulsate?
    private boolean RandomAngle = true;			                    // Should each particle start out with a random angle?

    private CSEShape Shape = null;								// An emission shape that can be associated with each particle.
    private CSEShape TrajectoryShape = null;						// A trajectory shape to follow for particle movement.
    private CSEShape EmitterSurface = null;						// The shape across which new particles are placed, relative to Position.

    private EmitterType Type = EmitterType.EmitterType_Random;	// The kind of emitter this is. Random, just in a circle, or emitted from an associated shape.
    private CSEEmitter ParticleDeath    = null;					    // Spawn this emitter when a particle dies.
    private CSEEmitter[] DeathEmitters   = null;                    // If non-null, when this emitter has been destroyed, spawn these emitters.
    private int DeathEmitterCount;						        // The current number of death emitters.
    private int DeathEmitterCapacity;					        // The maximum number of death emitters.
    private CSEParticle[] Particles  = null;					    // Array of the particles to display.
    private int MaxParticles;					                // The maximum number of particles.
    private int ParticleCount;					                // The current number of particles we are dealing with.
    private int FirstLivingParticle;				            // The first particle of the array that is alive. Is updated and used in Update.
    private int LastLivingParticle;				                // The first particle after the last one that is alive. Is updated and used in Update.

    private float MaxAngle,                                     // The maximum angle to curve.
            MinAngle,                                           // The minimum angle to curve.
            CurveSpeed,                                         // How fast to increase the Angle in Trajectory_Curvy.
            CurrentAngle;				                        // The angle that the emitter is at in Trajectory_Curvy.

    private int CurveDirection;	                                // The direction the emitter is currently moving.
    private TrajectoryType Trajectory; 	                        // How the particles move.

    private CSEBatch particleBatch = null;                        // The batch used to render the particles.

    private int LastSpawn = 0;					                // The last time since we spawned a particle.
    private int BurstCount = 1;					                // How many particles to create in a "burst".
    private boolean SingleShot;					                // If we only need to display the particles once.
    private boolean AdaptivePath = true;                        // Whether the path speed is scaled by the length of each segment.
 

    // Vars  for the Trajectory_Path type.
    private int CurrentPathSegment;					            // The current path segment between two points.
    private float CurrentU;						                // The current position along the segment (0 to 1).
    private float PathSpeed;						            // The speed that we will travel along the path.

    private String DeathSoundEffect = null;						// A sound effect to play when the emitter completes.


    private SECore.CSEEmitterEvent OnTrajectoryStep;					// A user function used in Trajectory_Path mode when the emitter finishes traversing a segment.
    private SECore.CSEEmitterEvent OnTrajectoryCompletion;					// A user function used in Trajectory_Path mode when the emitter completes the path.

    private TVec2 newParticlePos = new TVec2();           // Holder class for particle position while initializing particles
    private TVec2 newParticleDir = new TVec2();           // Holder class for particle direction while initializing particles
    private TVec2 particleTargetDirection = new TVec2();  // Holder class for particle target direction while updating directions

    public void UpdateParticleDirection() {
        float fAngle;
        float fPower;
        CSEParticle currentParticle;

        for (int I = 0; I < ParticleCount; ++I) {
            currentParticle = Particles[I];
            if (currentParticle.IsAlive()) {
                // Update where this particle is heading to
                switch (Type) {
                    case EmitterType_Random:
                        // 6.28 approximates 2*pi, so the angle covers a full circle. Random
                        // emitters also scale the power randomly, from 0 up to Power.
                        fAngle = (float) (TPlatform.GetInstance().Rand() * 6.28f);
                        fPower = (float) (TPlatform.GetInstance().Rand() * Power);

                        particleTargetDirection.x = (float) Math.cos(fAngle) * fPower;
                        particleTargetDirection.y = (float) Math.sin(fAngle) * fPower;
                        break;
                    case EmitterType_Circle:
                        // Circle emitters always use the full Power, so targets lie on a circle of
                        // radius Power.
                        fAngle = (float) (TPlatform.GetInstance().Rand() * 6.28f);

                        particleTargetDirection.x = (float) Math.cos(fAngle) * Power;
                        particleTargetDirection.y = (float) Math.sin(fAngle) * Power;
                        break;
                    case EmitterType_Shape:
                        // The target is scaled by the particle's size relative to the base size
                        if (Shape != null) {
                            // The random segment index falls in the range 0 to segment count minus
                            // 1, provided Rand returns values below 1.
                            int segID = (int) (TPlatform.GetInstance().Rand() * Shape.GetSegmentCount());
                            float u = (float) (TPlatform.GetInstance().Rand() * 1.0f);

                            TVec2 newSize = currentParticle.GetSizePtr();

                            Shape.GetPosition(segID, u, particleTargetDirection);
                            // The shape point is scaled by Power and by the particle's current
                            // size relative to the base size. For example, a particle of 10
                            // against a base of 5 doubles the offset. A base size of zero divides
                            // by zero.
                            particleTargetDirection.x *= Power * newSize.x / ParticleSize.x;
                            particleTargetDirection.y *= Power * newSize.y / ParticleSize.y;
                        }
                        break;
                }

                currentParticle.SetTargetDirection(particleTargetDirection);
            }
        }
    }
    
    // Returns a random factor in the range 1 - variation to 1 + variation.
    private float DEFINE_VARIATION(float variation)
    {
    	// Picks a magnitude from 0 up to the variation, then a random sign. For example, a
    	// variation of 0.2 gives a factor from 0.8 to 1.2.
    	float result = (float)(TPlatform.GetInstance().Rand()* variation);
    	// The lowest bit of a scaled random integer acts as a coin flip for the sign.
    	if ((((int)(TPlatform.GetInstance().Rand() * Integer.MAX_VALUE)) & 0x1) == 1) result = - result;
    	return result + 1.0f;
    }

    // Initialize the specified particle.
    private void InitializeParticle(int I) {
        float fAngle;
        float fPower;
        float redVar,greenVar,blueVar,alphaVar;
        float widthVar,heightVar;

        CSEParticle currentParticle = Particles[I];
        currentParticle.Owner = Owner;
        currentParticle.SetCurrentFrame(0);
        currentParticle.SetAnimationSpeed(PatternSpeed);
        currentParticle.SetMaxFrames(MaxPatterns);

        // Set up particle orientation
        if (EmitterSurface != null) {
            int segID = (int)(TPlatform.GetInstance().Rand() * EmitterSurface.GetSegmentCount());
            float u = (float)(TPlatform.GetInstance().Rand() * 1.0f);
            EmitterSurface.GetPosition(segID, u, newParticlePos);


            // The surface point is relative, so the emitter position and the offset are added to
            // it.
            newParticlePos.x += Position.x + Offset.x;
            newParticlePos.y += Position.y + Offset.y;
            currentParticle.SetPosition(newParticlePos);

        } else {
            currentParticle.SetPosition(Position.x + Offset.x, Position.y + Offset.y);
        }

        currentParticle.SetGravity(ParticleGravity);

        // Set up particle color, spin, and size
        redVar    = DEFINE_VARIATION(RedVariation);
        greenVar  = DEFINE_VARIATION(GreenVariation);
        blueVar   = DEFINE_VARIATION(BlueVariation);
        alphaVar  = DEFINE_VARIATION(AlphaVariation);

        // SetColor takes the components in alpha, red, green, blue order.
        currentParticle.SetColor(ParticleColor.a*alphaVar, ParticleColor.r*redVar, ParticleColor.g*greenVar, ParticleColor.b*blueVar);

        currentParticle.SetSpin(ParticleSpin*DEFINE_VARIATION(SpinVariation));

        widthVar = DEFINE_VARIATION(SizeVariation.x);
        heightVar = DEFINE_VARIATION(SizeVariation.y);
        // A square particle with equal size variation reuses one factor for both axes, so it stays
        // square.
        if (ParticleSize.x == ParticleSize.y && SizeVariation.x == SizeVariation.y) widthVar = heightVar;
        currentParticle.SetSize(ParticleSize.x*widthVar, ParticleSize.y*heightVar);

        // Determine the size offset
        TVec2 posOffset = currentParticle.GetSizePtr();
        TVec2 pos = currentParticle.GetPositionPtr();
        // SizeOffset is a fraction of the particle's size. For example, an offset of -0.5 on a
        // 10-wide particle shifts it 5 to the left.
        pos.x += posOffset.x * SizeOffset.x;
        pos.y += posOffset.y * SizeOffset.y;

        currentParticle.SetFadeIn(ParticleFadeIn);

        // See how fast the particle will get to its target
        currentParticle.SetLifetime(ParticleLifetime*DEFINE_VARIATION(LifetimeVariation));

        // Update where this particle is heading to
        switch (Type) {
            case EmitterType_Random:
                fAngle = (float) (TPlatform.GetInstance().Rand() * 6.28f);
                fPower = (float) (TPlatform.GetInstance().Rand() * Power);

                newParticleDir.x = (float) Math.cos(fAngle) * fPower;
                newParticleDir.y = (float) Math.sin(fAngle) * fPower;
                break;
            case EmitterType_Circle:
                fAngle = (float) (TPlatform.GetInstance().Rand() * 6.28f);

                newParticleDir.x = (float) Math.cos(fAngle) * Power;
                newParticleDir.y = (float) Math.sin(fAngle) * Power;
                break;
            case EmitterType_Shape:
                if (Shape != null) {
                    int segID = (int) (TPlatform.GetInstance().Rand() * Shape.GetSegmentCount());
                    float u = (float) (TPlatform.GetInstance().Rand() * 1.0f);

                    Shape.GetPosition(segID, u, newParticleDir);

                    // The shape direction uses the particle's own size factors, so larger
                    // particles travel further in proportion.
                    newParticleDir.x *= Power * widthVar;
                    newParticleDir.y *= Power * heightVar;
                }
                break;
        }


        currentParticle.SetDirection(newParticleDir);

        // Also make sure the particle gets oriented properly
        if (ParticleLifetime != 0 && RandomAngle) {
            currentParticle.SetAngle((float) (TPlatform.GetInstance().Rand() * 360.0f));
        } else {
            currentParticle.SetAngle(0);
        }

        // Applies the initial state right away, with the second argument false, unlike the
        // per-frame updates in Update.
        currentParticle.Update(Pulsate, false, FadeParticles);
    }

    public CSEFireworks Owner = null;
    public boolean Updated = false;
    public int PatternWidth = 0;
    public int PatternHeight = 0;
    public int MaxPatterns = 1;
    public float PatternSpeed = 0;
    TRenderer.EBlendMode BlendMode = TRenderer.EBlendMode.kBlendAdditiveAlpha; // The blend mode to use.
    boolean FadeParticles = true;                                              // Whether to fade particles out during their lifetime.

    public CSEEmitter() {
        CurrentLifetime = 0;
        Lifetime = 0;

        ParticleColor = new TColor(1,1,1,1);
        ParticleLifetime = 500;
        RedVariation = 0;
        GreenVariation = 0;
        BlueVariation = 0;
        AlphaVariation = 0;
        Pulsate = false;
        RandomAngle = true;

        DeathEmitterCount = DeathEmitterCapacity = 0;

        // MaxParticles is still 0 here, so this takes the fresh-allocation branch and creates 32
        // particles.
        SetMaxParticles(32);
        ParticleCount = 0;
        FirstLivingParticle = LastLivingParticle = 0;

        Shape = null;
        TrajectoryShape = null;
        EmitterSurface = null;
        Type = EmitterType.EmitterType_Random;
        ParticleDeath = null;
        ParticleSize = new TVec2(5,5);
        Owner = null;

        DeathEmitters = null;
        particleBatch = null;

        MaxAngle = 30.0f;
        MinAngle = -30.0f;

        CurveSpeed = 3.0f;
        CurrentAngle = -30.0f;

        CurveDirection = 1;
        Trajectory = TrajectoryType.Trajectory_Straight;

        LastSpawn = 0;
        BurstCount = 1;
        PathSpeed = 0;
        SingleShot = false;
        CurrentPathSegment = 0;
        CurrentU = 0;
        AdaptivePath = true;

        OnTrajectoryCompletion = null;
        OnTrajectoryStep = null;
        // SetDirection has to run after the trajectory fields are set; it computes Magnitude and
        // Angle from this upward unit vector.
        SetDirection(new TVec2(0,-1));
        // Sets both Lifetime and CurrentLifetime to 2000 time units.
        SetLifetime(2000);

    }

    // Update the emitter, moving it along its trajectory, iterating through each particle,
    // and adding or removing any particles from the emitter.
    public void Update() {
        boolean bFoundLivingParticle = false;
        int I,numParticles,lastParticle;
        CSEParticle currentParticle;
        TVec2 particleSize;

        // Only update the emitter while it is still emitting.
        CurrentLifetime = Math.max(0,CurrentLifetime-SECore.FRAME_DELAY);
        LastSpawn += SECore.FRAME_DELAY;

        // The emitter is finished once CurrentLifetime reaches zero, unless Lifetime is negative;
        // a negative Lifetime keeps it alive until the single-shot check at the end of Update
        // removes it.
        if (!(CurrentLifetime > 0) && !(Lifetime < 0)) {
            if (Owner != null) {
                for (I = 0; I < DeathEmitterCount; ++I) {
                    DeathEmitters[I].SetPosition(Position);
                    Owner.AddEmitter(DeathEmitters[I]);
                    // Each slot is cleared after being handed to the owner, so a death emitter is
                    // added at most once. DeathEmitterCount is not reset, which means
                    // GetDeathEmitter returns null for these indices afterwards.
                    DeathEmitters[I] = null;
                }
                
                if (DeathSoundEffect != null) SESound.PlaySoundFX(DeathSoundEffect);

                // Removal only happens when an owner is set. An emitter without an owner returns
                // here on every later update and stays idle.
                Owner.RemoveEmitter(this);
            }
            return;
        }

        // Speed is the spawn interval in the same units as FRAME_DELAY. With a Speed of 0, a burst
        // is due on every update.
        boolean bAddMoreParticles  = LastSpawn >= Speed;
        numParticles = BurstCount;

        // Consume the spawn interval.
        if (bAddMoreParticles) {
            // Subtracting the interval, rather than zeroing LastSpawn, carries the leftover time
            // into the next interval. For example, with Speed 50 and LastSpawn 70, LastSpawn
            // becomes 20.
            LastSpawn -= Speed;
        }

        switch (Trajectory) {
            case Trajectory_Straight:
                Position.add(Direction);
                break;
            case Trajectory_Random:
                // Adds a random angle in the range 0 to about pi to the heading, so each step
                // wanders within a half-turn on one side of the set direction.
                float newAngle = (float)(TPlatform.GetInstance().Rand() * 3.14f);
                Position.x += Magnitude * Math.cos(Angle + newAngle);
                Position.y += Magnitude * Math.sin(Angle + newAngle);
                break;
            case Trajectory_Curvy:
                if (CurveDirection == 1) {
                    CurrentAngle += CurveSpeed;
                    CurrentAngle = Math.min(CurrentAngle, MaxAngle);
                    // The exact equality works because the Math.min just before it clamps
                    // CurrentAngle to MaxAngle. The direction therefore flips on the update that
                    // reaches the limit.
                    if (CurrentAngle == MaxAngle)
                        CurveDirection = -1;
                } else {
                    CurrentAngle -= CurveSpeed;
                    CurrentAngle = Math.max(CurrentAngle, MinAngle);

                    if (CurrentAngle == MinAngle)
                        CurveDirection = 1;
                }

                // CurrentAngle is kept in degrees and converted here using 3.14 rather than
                // Math.PI. For example, 30 degrees becomes about 0.523 radians.
                Position.x += Magnitude * Math.cos(Angle+CurrentAngle*3.14f/180);
                Position.y += Magnitude * Math.sin(Angle+CurrentAngle*3.14f/180);
                break;
            case Trajectory_Path:
                if (TrajectoryShape != null) {
                    // The position is read before CurrentU advances, so the emitter sits at the
                    // point it had reached at the end of the previous update.
                    TrajectoryShape.GetPosition(CurrentPathSegment, CurrentU, Position);

                    // In adaptive mode the step is scaled by MaxLength divided by this segment's
                    // length, which keeps the on-screen speed even. A segment half the length of
                    // the longest one gets twice the U step. A zero-length segment would make this
                    // infinite.
                    CurrentU += PathSpeed * (AdaptivePath ? (TrajectoryShape.MaxLength / TrajectoryShape.SegmentLengths[CurrentPathSegment]) : 1);

                    if (CurrentU >= 1.0f) {
                        if (OnTrajectoryStep != null) OnTrajectoryStep.Process(this);

                        // CurrentU can exceed 1 by more than a whole segment. Its integer part is
                        // how many segments to skip, and the modulo wraps the path back to segment
                        // 0.
                        CurrentPathSegment += (int) CurrentU;
                        CurrentPathSegment %= TrajectoryShape.GetSegmentCount();

                        // Keeps only the fractional part. For example, a CurrentU of 2.3 advances
                        // two segments and leaves 0.3.
                        CurrentU -= (int)CurrentU;

                        // A single-shot path emitter stops after one full loop. Setting Lifetime
                        // to 0 makes the next Update remove it, and shrinking MaxParticles to
                        // ParticleCount blocks any further spawns. It returns before updating
                        // particles this frame.
                        if (CurrentPathSegment == 0 && SingleShot && Lifetime != 0) {
                            Lifetime = 0;
                            SetMaxParticles(ParticleCount);
                            if (OnTrajectoryCompletion != null) OnTrajectoryCompletion.Process(this);
                            return;
                        }
                    }
                }
                break;
        }


        // In single-shot mode, only the range of particles that were alive last time is walked,
        // and no new particles are spawned into dead slots.
        if (SingleShot) {
            // lastParticle holds the old upper bound because LastLivingParticle is rewritten
            // inside the loop.
            for (I = FirstLivingParticle, lastParticle = LastLivingParticle; I < lastParticle; ++I) {
                currentParticle = Particles[I];
                
                if (currentParticle.IsAlive()) {
                    // Set up the number of particles that we will need to loop over so we don't go over a particle that hasn't even been initialized.
                    LastLivingParticle = I + 1;

                    // Store where we had our first particle and make sure that we reset it.
                    if (!bFoundLivingParticle) {
                        bFoundLivingParticle = true;
                        FirstLivingParticle = I;
                    }

                    // We have living particles.
                    bFoundLivingParticle = true;

                    // Update the particles
                    currentParticle.Update(Pulsate, true, FadeParticles);
                    // GetSizePtr returns the particle's own size vector, so adding to it grows the
                    // particle in place on every update.
                    particleSize = currentParticle.GetSizePtr();
                    particleSize.add(SizeIncrease);
                }
            }
        } else {
            // In continuous mode, every allocated slot is visited so that dead slots can be reused
            // for new particles of the current burst.
            for (I = 0; I < ParticleCount; ++I) {
                currentParticle = Particles[I];

                // Update living particles, or add new ones in their place.
                if (currentParticle.IsAlive()) {
                    // Set up the number of particles that we will need to loop over so we don't go over a particle that hasn't even been initialized.
                    LastLivingParticle = I + 1;

                    // Store where we had our first particle and make sure that we reset it.
                    if (!bFoundLivingParticle) {
                        bFoundLivingParticle = true;
                        FirstLivingParticle = I;
                    }

                    // We have living particles.
                    bFoundLivingParticle = true;

                    // Update the particles
                    currentParticle.Update(Pulsate, true, FadeParticles);
                    particleSize = currentParticle.GetSizePtr();
                    particleSize.add(SizeIncrease);
                } else if (bAddMoreParticles) {
                    // Only add more particles if we aren't in single shot mode and we are currently emitting particles.
                    if (ParticleDeath != null && Owner != null) {
                        // The death emitter is placed where the old particle ended, before
                        // InitializeParticle overwrites the slot. The same ParticleDeath instance
                        // is passed to AddEmitter each time.
                        TVec2 particlePosition = Particles[I].GetPosition();
                        ParticleDeath.SetPosition(particlePosition);
                        Owner.AddEmitter(ParticleDeath);
                    }

                    // Check to see whether to stop adding particles for this burst.
                    bAddMoreParticles = (--numParticles > 0);

                    InitializeParticle(I);

                    // Set up the range that we will need to draw over.
                    LastLivingParticle = I + 1;

                    // Store where we had our first particle and make sure that we reset it.
                    if (!bFoundLivingParticle) {
                        bFoundLivingParticle = true;
                        FirstLivingParticle = I;
                    }
                }
            }
        }


        // If we haven't filled up our particle buffer...
        if (bAddMoreParticles && ParticleCount < MaxParticles) {
            int iMaxParticles = Math.min(MaxParticles, ParticleCount + numParticles);
            int i = ParticleCount;
            while (i < iMaxParticles) {
                InitializeParticle(i);
                LastLivingParticle = i + 1;
                bFoundLivingParticle = true;

                // Add a particle into the array.
                ++i;
                ParticleCount = i;
            }
        }

        // A single-shot emitter with no living particles stops. It only removes itself here when
        // Lifetime is negative; otherwise the lifetime check at the top of the next Update does
        // the removal.
        if (!bFoundLivingParticle && SingleShot) {
            CurrentLifetime = 0;
            if (Lifetime < 0 && Owner != null) {
                for (I = 0; I < DeathEmitterCount; ++I) {
                    DeathEmitters[I].SetPosition(Position);
                    Owner.AddEmitter(DeathEmitters[I]);
                    DeathEmitters[I] = null;
                }

                if (DeathSoundEffect != null) SESound.PlaySoundFX(DeathSoundEffect);

                Owner.RemoveEmitter(this);
            }
        }

    }

    // Draw the emitter's particles on to the screen.
    public void Draw(CSEBatch batch) {
        // Without an external batch, the emitter lazily builds its own batch, sized to the
        // MaxParticles in force at that moment. The batch is not resized if MaxParticles grows
        // later.
        if (batch == null) {
            if (particleBatch == null) {
                particleBatch = new CSEBatch();
                particleBatch.AllocateBuffer(MaxParticles);
            }

            particleBatch.SetBlendMode(BlendMode);
            particleBatch.BeginBatch(particleGraphic,PatternWidth,PatternHeight);

            // Particles are drawn from last to first.
            for (int i = ParticleCount-1; i >= 0; --i)
                Particles[i].Draw(particleBatch);

            particleBatch.EndBatch();
        } else {
            for (int i = ParticleCount-1; i >= 0; --i)
                Particles[i].Draw(batch);
        }
    }

    // Sets the number of particles to allow this emitter to use.
    public void SetMaxParticles(int newMaxParticles) {
        // The existing particle objects are kept up to the smaller of the old and new sizes. Only
        // slots past the old maximum receive new particles.
        if (MaxParticles > 0) {
            CSEParticle[] prevList = Particles;
            Particles = new CSEParticle[newMaxParticles];
            if (newMaxParticles < MaxParticles)
                System.arraycopy(prevList,0,Particles,0,newMaxParticles);
            else
                System.arraycopy(prevList,0,Particles,0,MaxParticles);
            prevList = null;
        } else {
            Particles = new CSEParticle[newMaxParticles];
        }

        for (int i = MaxParticles; i < newMaxParticles; ++i) {
            Particles[i] = new CSEParticle();
        }

        MaxParticles = newMaxParticles;
        // ParticleCount and the living range are clamped so that Update never indexes past the new
        // array.
        ParticleCount = Math.min(ParticleCount, MaxParticles);

        if (Trajectory == TrajectoryType.Trajectory_Path && TrajectoryShape != null) {
            float totalPathLength = 0;

            //calculate the path length based on the max number of particles
            for (int i = 0; i < TrajectoryShape.GetSegmentCount(); ++i) {
                // Segment lengths are normalized by the longest segment. PathSpeed then gives one
                // trip along the path per MaxParticles updates in adaptive mode, assuming no
                // segment is skipped.
                totalPathLength += TrajectoryShape.SegmentLengths[i] / TrajectoryShape.MaxLength;
            }

            PathSpeed = totalPathLength / (float)MaxParticles;
        }

        FirstLivingParticle = Math.min(FirstLivingParticle, newMaxParticles - 1);
        LastLivingParticle = Math.min(LastLivingParticle, newMaxParticles);
    }

    // Sets how long the emitter should live for.
    public void SetLifetime(float newLifetime) {
        Lifetime = newLifetime; CurrentLifetime = newLifetime;
    }

    // Sets the base image to use for each particle.
    public void SetParticleImage(CSETexture newImage) { SetParticleImage(newImage,0,0,0);}

    public void SetParticleImage(CSETexture newImage, int newPatternWidth, int newPatternHeight, float newPatternSpeed) {
        // An image with zero width or height is ignored and the previous image is kept.
        if (newImage == null || newImage.GetWidth() == 0 || newImage.GetHeight() == 0)
            return;

        particleGraphic = newImage; PatternWidth = newPatternWidth; PatternHeight = newPatternHeight; PatternSpeed = newPatternSpeed;
        // A pattern size of 0 means the whole image is a single frame. For example, a 64x32 image
        // with 16x16 patterns gives 4 by 2, so 8 frames.
        MaxPatterns = (newImage.GetWidth()/(newPatternWidth==0?newImage.GetWidth():newPatternWidth))*(newImage.GetHeight()/(newPatternHeight==0?newImage.GetHeight():newPatternHeight));
    }

    // Sets the position that the center of the emitter will be.
    public void SetPosition(TVec2 newPosition) { Position.x = newPosition.x; Position.y = newPosition.y; }

    // Sets the offset added to the position of newly emitted particles.
    public void SetOffset(TVec2 newOffset) { Offset.x = newOffset.x; Offset.y = newOffset.y; }

    // Sets the direction and magnitude of the emitter.
    public void SetDirection(TVec2 newDirection) {
        // A zero vector, as passed by KillSlowly, makes Magnitude 0 and the divisions below NaN.
        // Straight movement still adds the zero Direction, so the emitter does not move.
        Magnitude = (float) Math.sqrt((newDirection.x*newDirection.x) + (newDirection.y*newDirection.y));
        Angle = (float) Math.atan2(newDirection.y/Magnitude, newDirection.x/Magnitude);

        Direction.x = newDirection.x; Direction.y = newDirection.y;
    }

    // Sets how often the emitter will emit particles.
    public void SetSpeed(float newSpeed) { Speed = newSpeed; LastSpawn = (int)newSpeed; }

    // Sets the speed that the particle will travel.
    public void SetPower(float newPower) { Power = newPower; }

    // Sets the color of the emitter.
    public void SetParticleColor(float a, float r, float g, float b) {
        ParticleColor.a = a; ParticleColor.r = r; ParticleColor.g = g; ParticleColor.b = b;
    }

    // Sets how long each particle should last before it "dies".
    public void SetParticleLifetime(float newLifetime) { ParticleLifetime = newLifetime; }

    public void SetParticleSpin(float spin) { ParticleSpin = spin; }

    // Sets the size of a particle.
    public void SetParticleSize(TVec2 size) { ParticleSize.x = size.x; ParticleSize.y = size.y; }
    public void SetParticleSize(float size) { ParticleSize.x = ParticleSize.y = size; }

    // Sets the size increase of a particle.
    public void SetParticleSizeIncrease(TVec2 size) { SizeIncrease.x = size.x; SizeIncrease.y = size.y; }
    public void SetParticleSizeIncrease(float size) { SizeIncrease.x = SizeIncrease.y = size; }

    // Sets the percent of variation in each color.
    public void SetParticleColorVariation(float red, float green, float blue) { SetParticleColorVariation(red,green,blue,0.0f);}
    public void SetParticleColorVariation(float red, float green, float blue, float alpha) {
        // Percentages are stored as fractions. For example, 20 becomes 0.2.
        RedVariation 	= red/100;
        GreenVariation 	= green/100;
        BlueVariation 	= blue/100;
        AlphaVariation 	= alpha/100;
    }

    // Sets the percent of variation in the particle lifetime.
    public void SetParticleLifetimeVariation(float variation) { LifetimeVariation = variation/100.0f; }

    // Sets the percent of variation in the particle spin.
    public void SetParticleSpinVariation(float variation) { SpinVariation = variation/100.0f; }

    // Sets the particle size variation as a percentage.
    public void SetParticleSizeVariation(TVec2 variation)
    {
        // A new vector is built here rather than storing the argument, unlike
        // SetParticleSizeOffset(TVec2), which keeps the caller's vector.
        SizeVariation = new TVec2(variation);
        SizeVariation.div(100.0f);
    }

    public void SetParticleSizeVariation(float variation) { SizeVariation.x = SizeVariation.y = variation/100.0f; }


    // Sets the Offset from the specified (x,y) coordinates.
    public void SetParticleSizeOffset(float sizeOffset) { SizeOffset = new TVec2(sizeOffset, sizeOffset); }
    /**
     * Stores the caller's vector itself, so later changes the caller makes to it affect new
     * particles.
     */
    public void SetParticleSizeOffset(TVec2 sizeOffset) { SizeOffset = sizeOffset; }

    // Sets the emission shape for the particles.
    public void SetEmissionShape (CSEShape newShape) 	   { Shape = newShape; }

    // Sets the path for the particles.
    public void SetTrajectoryShape (CSEShape newPath) 	   {
        TrajectoryShape = newPath;

        if (Trajectory == TrajectoryType.Trajectory_Path && TrajectoryShape != null) {
            float totalPathLength = 0;

            //calculate the path length based on the max number of particles
            for (int i = 0; i < TrajectoryShape.GetSegmentCount(); ++i) {
                totalPathLength += TrajectoryShape.SegmentLengths[i] / TrajectoryShape.MaxLength;
            }

            PathSpeed = totalPathLength / (float)MaxParticles;
        }
    }

    // Sets the surface shape that new particles are placed on.
    public void SetEmitterSurface(CSEShape newShape)   	   { EmitterSurface = newShape; }

    // Sets the emission type for the particles.
    public void SetEmitterType   (EmitterType newType) 	   { Type = newType; }

    // Sets the emitter to create upon particle death.
    public void SetParticleDeathEmitter(CSEEmitter newEmitter) { ParticleDeath = newEmitter; }

    // Maximum angle when in Trajectory_Curvy mode.
    public void SetCurveMaxAngle(float newMaxAngle)    	   { MaxAngle = newMaxAngle; }

    // Minimum angle when in Trajectory_Curvy mode.
    public void SetCurveMinAngle(float newMinAngle)     	   { MinAngle = newMinAngle; }

    // Curve speed when in Trajectory_Curvy mode.
    public void SetCurveSpeed(float newSpeed)           	   { CurveSpeed = newSpeed; }

    // Sets the trajectory type.
    public void SetTrajectoryType(TrajectoryType newTrajectory)
    {
        Trajectory = newTrajectory;

        if (Trajectory == TrajectoryType.Trajectory_Path && TrajectoryShape != null) {
            float totalPathLength = 0;

            //calculate the path length based on the max number of particles
            for (int i = 0; i < TrajectoryShape.GetSegmentCount(); ++i) {
                totalPathLength += TrajectoryShape.SegmentLengths[i] / TrajectoryShape.MaxLength;
            }

            PathSpeed = totalPathLength / (float)MaxParticles;
        }
    }

    // Adds an emitter that will be created after this emitter's lifetime expires.
    // Returns the index number of the emitter, or -1 if the emitter is null.
    public int AddDeathEmitter(CSEEmitter newEmitter) {
        // Don't use a null emitter.
        if (newEmitter == null)
            return -1;

        // The array grows 8 slots at a time. The first call allocates 8.
        if (DeathEmitterCount == DeathEmitterCapacity) {
            if (DeathEmitterCount > 0) {
                DeathEmitterCapacity += 8;
                CSEEmitter[] prevList = DeathEmitters;
                DeathEmitters = new CSEEmitter[DeathEmitterCapacity];

                System.arraycopy(prevList, 0, DeathEmitters, 0, DeathEmitterCount);
                prevList = null;
            } else {
                DeathEmitterCapacity += 8;
                DeathEmitters = new CSEEmitter[DeathEmitterCapacity];
            }
        }

        // Add the emitter into the array.
        DeathEmitters[DeathEmitterCount] = newEmitter;

        // Return the index number for the user.
        return DeathEmitterCount++;
    }

    // Removes a specific emitter from this emitter's death emitters.
    public void RemoveDeathEmitter(int emitterID) {
        // Make sure the emitterID exists
        if (emitterID < DeathEmitterCount) {
            // Pull all the emitters in the list down
            for (int i = emitterID + 1; i < DeathEmitterCount; ++i)
                DeathEmitters[i - 1] = DeathEmitters[i];

            // Later indices shift down by one, so indices that were returned before for later
            // emitters no longer match.
            DeathEmitters[--DeathEmitterCount] = null;
        } else {
            return;
        }
    }

    // Sets the number of particles to create in one "burst".
    public void SetBurstCount(int burstCount) {BurstCount = burstCount;}

    // Sets a new user function used in Trajectory_Path.
    public void SetOnTrajectoryStep(SECore.CSEEmitterEvent newEvent) {OnTrajectoryStep = newEvent;}
    public void SetOnTrajectoryCompletion(SECore.CSEEmitterEvent newEvent) {OnTrajectoryCompletion = newEvent;}

    // Sets a new speed for the path when in Trajectory_Path.
    public void SetPathSpeed(float newSpeed) {PathSpeed = newSpeed;}

    public float GetPathSpeed() {return PathSpeed;}

    // Sets the current path segment and the position on that segment in Trajectory_Path.
    public void SetCurrentPathPosition(int segmentID, float segmentPosition) {
        CurrentPathSegment = segmentID;
        CurrentU = segmentPosition;
    }

    // Resets the emitter back to a state before it has drawn any particles.
    public void Reset() { ParticleCount = 0;}


    // Sets whether to pulsate particles.
    public void SetPulsate(boolean newPulsate) {Pulsate = newPulsate;}

    // Sets whether the particles should start off at a random angle.
    public void SetRandomAngle(boolean newRandomAngle) {RandomAngle = newRandomAngle;}

    public void SetParticleFadeIn(float fadeIn) {ParticleFadeIn = fadeIn;}

    // Sets whether the particles should use the adaptive path method.
    public void SetAdaptivePath(boolean newAdaptivePath) {AdaptivePath = newAdaptivePath;}

    // Gets the maximum number of particles.
    public int GetMaxParticles() {return MaxParticles;}

    // Gets the lifetime of the emitter
    public float GetLifetime() {return Lifetime;}

    //  Gets the base image currently assigned to each particle.
    public CSETexture GetParticleImage() {return particleGraphic;}

    //  Gets the position of the emitter's center.
    public TVec2 GetPosition() {return new TVec2(Position);}

    // Gets the offset added to new particle positions.
    public TVec2 GetOffset() {return new TVec2(Offset);}

    // Gets the direction that the emitter is facing.
    public TVec2 GetDirection() {return new TVec2(Direction);}

    // Gets how often the emitter emits particles.
    public float GetSpeed() {return Speed;}

    // Gets the speed of particles emitted from this emitter.
    public float GetPower() {return Power;}

    // Gets the color of particles emitted from this emitter.
    public TColor GetParticleColor() {return new TColor(ParticleColor);}

    // Gets the lifetime of particles.
    public float GetParticleLifetime() {return ParticleLifetime;}

    // Gets the size of particles.
    public TVec2 GetParticleSize() {return new TVec2(ParticleSize);}

    // Gets the color variation present for particles.
    public TVec3 GetParticleColorVariation() {return new TVec3(RedVariation * 100,GreenVariation * 100,BlueVariation * 100);}

    // Gets the lifetime variation present for particles.
    public float GetParticleLifetimeVariation() {return LifetimeVariation * 100.0f;}

    // Gets the size variation present for particles.
    public TVec2 GetParticleSizeVariation() {
        TVec2 sizeVariation = new TVec2(SizeVariation);
        sizeVariation.mul(100.0f);
        return sizeVariation;
    }

    // Gets the emission shape of the emitter used to initialize new particles.
    public CSEShape GetEmissionShape() {return Shape;}

    // Gets the path that particles will follow.
    public CSEShape GetTrajectoryShape() {return TrajectoryShape;}

    // Gets the type of emitter.
    public EmitterType GetEmitterType() {return Type;}

    // Gets the surface shape that new particles are placed on.
    public CSEShape GetEmitterSurface() {return EmitterSurface;}

    // Gets the emitter to use on particle death.
    public CSEEmitter GetParticleDeathEmitter() {return ParticleDeath;}

    // Maximum angle when in Trajectory_Curvy mode.
    public float GetCurveMaxAngle() {return MaxAngle;}

    // Minimum angle when in Trajectory_Curvy mode.
    public float GetCurveMinAngle() {return MinAngle;}

    // Curve speed when in Trajectory_Curvy mode.
    public float GetCurveSpeed() {return CurveSpeed;}

    // Gets the trajectory type.
    public TrajectoryType GetTrajectoryType() {return Trajectory;}

    // Gets a death emitter for this emitter.
    public CSEEmitter GetDeathEmitter(int emitterID) {return (emitterID < DeathEmitterCount)?DeathEmitters[emitterID]:null;}

    // Gets the number of particles to create in one "burst" when the timer is up.
    public int GetBurstCount() {return BurstCount;}

    // Gets the current step of the trajectory that the emitter is at.
    public int GetCurrentTrajectoryStep() {return (TrajectoryShape != null)?CurrentPathSegment:0;}

    // Sets a sound effect to play when the emitter completes.
    public void SetDeathSoundEffect(String soundEffectName) {DeathSoundEffect = soundEffectName;}

    // Sets this emitter to live as long as there is at least one particle alive.
    public void SetSingleShot() {SetSingleShot(true,false);}
    public void SetSingleShot(boolean singleShot) {SetSingleShot(singleShot,false);}

    // Sets this emitter to live as long as there is at least one particle alive.
    public void SetSingleShot(boolean singleShot, boolean removeExtraParticle) {
        SingleShot = singleShot;
        if (removeExtraParticle) {
            // Trims capacity to the current particles plus one.
            SetMaxParticles(ParticleCount + 1);
        }
    }

    // Stops the emitter from spawning new particles and halts its movement, letting the existing particles finish.
    public void KillSlowly() {
        // Spawning stops through single-shot mode, and movement stops by switching to a straight
        // trajectory with a zero direction.
        this.SetSingleShot(true);
        SetTrajectoryType(TrajectoryType.Trajectory_Straight);
        TVec2 sumDir = new TVec2(0,0);
        SetDirection(sumDir);
    }

    public void SetBlendMode(TRenderer.EBlendMode value) {BlendMode = value;}

    public void SetFadeParticles(boolean value) {FadeParticles = value;}

    public void SetParticleGravity(TVec2 gravity)
    {
        ParticleGravity.assign(gravity);
    }
}
