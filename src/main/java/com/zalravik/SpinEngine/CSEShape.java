/*
 * Keeps a list of 2D line segments together with each segment's cached Euclidean length, and
 * tracks the longest of them in MaxLength. Segments come from AddSegment, which grows the arrays
 * eight slots at a time, or from LoadFromFile, which reads integer points, chains them into
 * consecutive segments and multiplies them by the shared file scale. The GetPosition overloads
 * interpolate linearly along one segment, or spread one parameter evenly over all segments
 * whatever their lengths. SetFileScaling has to be called before LoadFromFile for its factors to
 * apply.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TFile;
import com.zalravik.iEngine.TVec2;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class CSEShape {
	/**
	 * Shared by every instance and used only while loading, where each point coordinate is
	 * multiplied by these factors.
	 */
	private static float fileScaleX = 1.0f;
	private static float fileScaleY = 1.0f;

	/**
	 * Only the first SegmentCount slots are in use, and SegmentLengths stays index-aligned with
	 * Segments.
	 */
	private SECore.fSegment[] Segments = null;
	public float[] SegmentLengths = null;
	private int SegmentCount = 0;
	private int SegmentCapacity = 0;

	public float MaxLength = 0.0f;

	static public void SetFileScaling(float x, float y) {
		fileScaleX = x;
		fileScaleY = y;
	}

	/**
	 * The first call makes fresh arrays. Later calls resize them and copy the first SegmentCount
	 * entries, so Size must be at least SegmentCount.
	 */
	public void Allocate(int Size) {
		if (SegmentCapacity == 0) {
			SegmentCapacity = Size;
			Segments = new SECore.fSegment[SegmentCapacity];
			SegmentLengths = new float[SegmentCapacity];
		} else {
			SegmentCapacity = Size;

			{
				SECore.fSegment[] old_CurrentList = Segments;

				Segments = new SECore.fSegment[SegmentCapacity];
				System.arraycopy(old_CurrentList, 0, Segments, 0, SegmentCount);
				old_CurrentList = null;
			}

			{
				float[] old_CurrentList = SegmentLengths;

				SegmentLengths = new float[SegmentCapacity];
				System.arraycopy(old_CurrentList, 0, SegmentLengths, 0, SegmentCount);
				old_CurrentList = null;
			}
		}

	}

	/**
	 * Capacity grows by eight when full. The new segment is built from the given endpoints, its
	 * length is cached and MaxLength is raised if needed, so endpoints (0,0) and (3,4) store a
	 * length of 5. Returns the new index.
	 */
	public int AddSegment(SECore.fSegment NewSegment) {
		if (SegmentCapacity == SegmentCount) {
			if (SegmentCount > 0) {
				SegmentCapacity += 8;

				{
					SECore.fSegment[] old_CurrentList = Segments;

					Segments = new SECore.fSegment[SegmentCapacity];
					System.arraycopy(old_CurrentList, 0, Segments, 0, SegmentCount);
					old_CurrentList = null;
				}

				{
					float[] old_CurrentList = SegmentLengths;

					SegmentLengths = new float[SegmentCapacity];
					System.arraycopy(old_CurrentList, 0, SegmentLengths, 0, SegmentCount);
					old_CurrentList = null;
				}

			} else {
				SegmentCapacity += 8;
				Segments = new SECore.fSegment[SegmentCapacity];
				SegmentLengths = new float[SegmentCapacity];
			}
		}

		Segments[SegmentCount] = new SECore.fSegment(NewSegment.Start, NewSegment.End);

		{
			float dx = NewSegment.Start.x - NewSegment.End.x;
			float dy = NewSegment.Start.y - NewSegment.End.y;
			SegmentLengths[SegmentCount] = (float) Math.sqrt(dx * dx + dy * dy);
		}

		MaxLength = Math.max(MaxLength, SegmentLengths[SegmentCount]);

		SegmentCount++;
		return SegmentCount - 1;
	}

	/**
	 * Later segments and their lengths move down one slot, so their indices drop by one. IDs at or
	 * past the count are ignored, and MaxLength is not recomputed.
	 */
	public void RemoveSegment(int SegmentID) {

		if (SegmentID >= SegmentCount) {
			return;
		}

		for (int i = SegmentID + 1; i < SegmentCount; i++) {
			Segments[i - 1] = Segments[i];
			SegmentLengths[i - 1] = SegmentLengths[i];
		}

		SegmentCount--;

		Segments[SegmentCount] = null;
	}

	public int GetSegmentCount() {
		return SegmentCount;
	}

	/**
	 * u = 0 gives Start, u = 1 gives End, and values outside 0..1 extend past the endpoints. An
	 * out-of-range ID leaves Pos untouched.
	 */
	public void GetPosition(int SegmentID, float u, TVec2 Pos) {

		if (SegmentID >= SegmentCount) {
			return;
		}

		Pos.x = Segments[SegmentID].Start.x + (Segments[SegmentID].End.x - Segments[SegmentID].Start.x) * u;
		Pos.y = Segments[SegmentID].Start.y + (Segments[SegmentID].End.y - Segments[SegmentID].Start.y) * u;
	}

	public TVec2 GetPosition(int SegmentID, float u) {

		if (SegmentID >= SegmentCount) {
			return null;
		}

		TVec2 Pos = new TVec2();
		Pos.x = Segments[SegmentID].Start.x + (Segments[SegmentID].End.x - Segments[SegmentID].Start.x) * u;
		Pos.y = Segments[SegmentID].Start.y + (Segments[SegmentID].End.y - Segments[SegmentID].Start.y) * u;
		return Pos;
	}

	/**
	 * Maps u over the whole shape to one segment plus a local u. For example, with 4 segments and
	 * u = 0.5, segID = (int)(4 * 0.5) = 2 and the local u = (0.5 - 2/4) * 4 = 0.0. u = 1 stays on
	 * the last segment.
	 */
	public void GetPosition(float u, TVec2 Pos) {
		// With no segments, segID is 0, which the per-segment overload rejects, so Pos is left
		// unchanged.
		int segID = Math.min((int) (SegmentCount * u), Math.max(SegmentCount - 1, 0));
		GetPosition(segID, (u - (((float) segID) / ((float) SegmentCount))) * ((float) SegmentCount), Pos);
	}

	/**
	 * An ID at or past the count gets a new zeroed segment that is not part of the shape.
	 * Otherwise the stored instance is returned, so edits to it change the shape without updating
	 * its cached length.
	 */
	public SECore.fSegment GetSegment(int SegmentID) {

		if (SegmentID >= SegmentCount) {
			SECore.fSegment emptySeg = new SECore.fSegment();
			emptySeg.Start.x = 0.0f;
			emptySeg.Start.y = 0.0f;
			emptySeg.End.x = 0.0f;
			emptySeg.End.y = 0.0f;
			return emptySeg;
		}

		return Segments[SegmentID];
	}

	/**
	 * SegmentLengths and MaxLength keep their previous values here.
	 */
	public void SetSegmentStart(int SegmentID, TVec2 Pos) {
		if (SegmentID >= SegmentCount) {
			return;
		}

		Segments[SegmentID].Start.assign(Pos);
	}

	public void SetSegmentEnd(int SegmentID, TVec2 Pos) {
		if (SegmentID >= SegmentCount) {
			return;
		}

		Segments[SegmentID].End.assign(Pos);
	}

	/**
	 * Reads a point count, then x,y integer pairs, each passed through FixByteOrder. N points
	 * become N - 1 segments; for example, points (0,0), (10,0), (10,5) give lengths 10 and 5 and a
	 * MaxLength of 10 before scaling. If the file cannot be opened or the count cannot be read,
	 * the shape keeps its old contents.
	 */
	public void LoadFromFile(String filename) {

		DataInputStream f = null;

		try {
			f = new DataInputStream(new BufferedInputStream(TFile.GetInputStream(filename)));
		} catch (Exception e) {
		}

		if (f == null) {
			return;
		}

		try {
			SegmentCount = SECore.FixByteOrder(f.readInt());
		} catch (Exception e) {
			return;
		}

		if (SegmentCapacity > 0) {
			Segments = null;
			SegmentLengths = null;
		}

		SegmentCount--;

		// One point or none gives no segment: the shape is left empty.
		if (SegmentCount < 1) {
			SegmentCount = 0;
			SegmentCapacity = 0;
			MaxLength = 0;
			try {
				f.close();
			} catch (IOException e) {
			}
			return;
		}

		SegmentCapacity = SegmentCount;
		Segments = new SECore.fSegment[SegmentCount];
		SegmentLengths = new float[SegmentCount];

		int x = 0;
		int y = 0;

		try {
			x = SECore.FixByteOrder(f.readInt());
			y = SECore.FixByteOrder(f.readInt());

		} catch (Exception e) {
			x = 0;
		}

		Segments[0] = new SECore.fSegment();
		Segments[0].Start.x = (((float) x)) * fileScaleX;
		Segments[0].Start.y = (((float) y)) * fileScaleY;
		// Because y is reset, a failed read, which zeroes x in the catch, yields the point (0,0).
		y = 0;

		for (int i = 0; i < SegmentCount; i++) {
			if (Segments[i] == null) {
				Segments[i] = new SECore.fSegment();
			}

			try {
				x = SECore.FixByteOrder(f.readInt());
				y = SECore.FixByteOrder(f.readInt());

			} catch (Exception e) {
				x = 0;
			}

			Segments[i].End.x = (((float) x)) * fileScaleX;
			Segments[i].End.y = (((float) y)) * fileScaleY;
			y = 0;
		}

		// The loop above filled only End points, so each later segment takes its Start from the
		// previous segment's End.
		for (int i = 1; i < SegmentCount; i++) {
			Segments[i].Start.assign(Segments[i - 1].End);
		}

		MaxLength = 0;
		for (int i = 0; i < SegmentCount; i++) {
			float dx = Segments[i].Start.x - Segments[i].End.x;
			float dy = Segments[i].Start.y - Segments[i].End.y;
			SegmentLengths[i] = (float) Math.sqrt(dx * dx + dy * dy);
			MaxLength = Math.max(MaxLength, SegmentLengths[i]);
		}

		try {
			f.close();
		} catch (IOException e) {
		}
	}
}
