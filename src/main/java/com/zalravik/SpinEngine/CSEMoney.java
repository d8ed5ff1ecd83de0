/*
 * Animates a set of falling sprites cut from one sprite sheet inside a window. OnTaskAnimate drops
 * each enabled item by Acceleration per tick, sways it sideways when Flutter is on and cycles its
 * frame. Items that pass the bottom respawn above the top or, in single-shot mode, switch off
 * until the window disables itself. OnMouseDown reports a clicked item's index to the callback.
 * SetImage should precede SetItemsCount or Reset, since spawning reads the pattern size and count
 * from Image.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TVec2;

public class CSEMoney extends CSEWindow{
	/**
	 * One item: X and Y are its top-left corner, position is a sway phase that bounces between 0
	 * and 1, direction is the signed step added to it each tick, and FrameID is a fractional frame
	 * index.
	 */
	public static class MoneyItem{
		float X, Y;
		boolean enable;
		float position,direction;
		float FrameID;
	};

	private MoneyItem Items[] = null;
	private int ItemsCount;
	private boolean Flutter;
	private float FlutterScale;
	private SECore.CSEMoneyEvent onItemClick;
	private boolean MouseWasDown;
	private float Acceleration;
	private boolean SingleShot;
	private float AnimationSpeed;
	private float MinX, MaxX, sizeX, sizeY;

	private CSEAnimation Image;

	public CSEMoney()
	{
		Items = null;
		ItemsCount = 0;

		Flutter = true;
		FlutterScale = 250;
		onItemClick = null;
		MouseWasDown = false;

		Acceleration = 3.0f;
		SingleShot = false;
		AnimationSpeed = 0.25f;

		MinX = 0.0f;
		MaxX = SECoreRendering.GetScreenWidth();

		Image = new CSEAnimation();
	}

	public void release()
	{
		Image=null;
		if(ItemsCount>0){
			Items = null;
		}
		super.release();
	}

	public boolean OnMouseDown(TPoint mouse)
	{
		if(!MouseWasDown && onItemClick!=null)
		{
			SECore.MOUSE_POS(mouse);

			// Walks from the last item down so that, where items overlap, the one Draw painted
			// last wins; only the first hit is reported.
			for(int j=ItemsCount-1; j>=0; j--)
				if(mouse.x >= Items[j].X && mouse.x <= Items[j].X + Image.GetPatternWidth() 
						&& mouse.y >= Items[j].Y && mouse.y<=Items[j].Y + Image.GetPatternHeight() &&
						Items[j].enable)
				{
					onItemClick.Process(j);
					break;
				}
		}

		MouseWasDown = true;
		return true;
	}


	public boolean OnMouseUp(TPoint mouse)
	{
		MouseWasDown = false;
		return true;
	}

	public boolean OnTaskAnimate()
	{
		int i, j;
		boolean result = false;
		boolean enable = false;

		for(i=0;i<ItemsCount;i++)
			if(Items[i].enable){
				enable = true;
					   
				Items[i].Y += Acceleration;

				if(Items[i].Y<GetWindowHeight()+Image.GetPatternHeight() ){
					if(Flutter ){
						if(Items[i].direction > 0){
							// Sway speed grows with the phase going right and with one minus the
							// phase going left; with scale 250, step 0.01 and phase 0.5 the item
							// moves 1.25 pixels this tick.
							Items[i].X += FlutterScale * Items[i].direction * Items[i].position;
						}else{
							Items[i].X += FlutterScale * Items[i].direction * (1.0f - Items[i].position);
						}
					}
				}else {
					if(SingleShot){
						// If the particle has reached the bottom of the screen, destroy it.
						Items[i].enable = false;
						boolean disable = true;

						for(j = 0; j < ItemsCount; j++){
							if(Items[j].enable ){					
								disable = false;
								break;
							}
						}

						// If all the particles are dead, disable the class object.
						if(disable)
						{
							Disable();
							return result;
						}
					}else{
						// Respawns the item at MinX plus SECore.RANDOM of the span less one
						// pattern width, and up to two pattern heights above the top, so it falls
						// back in from above.
						Items[i].X = MinX + SECore.RANDOM(MaxX - MinX- Image.GetPatternWidth() );
						Items[i].Y = -SECore.RANDOM(2.0f*Image.GetPatternHeight());
					}

				}

				if(Flutter) Items[i].position += Items[i].direction;
				Items[i].FrameID += AnimationSpeed;
				Items[i].FrameID = SECore.FMOD(Items[i].FrameID,Image.GetPatternCount() );

				// At either end the step is reversed and taken once back, e.g. phase 1.0 with step
				// 0.01 becomes step -0.01 and phase 0.99.
				if(Items[i].position >= 1.0f || Items[i].position <= 0.0f){
					Items[i].direction = - Items[i].direction;
					Items[i].position += Items[i].direction;
				}
			}

		// Returns false after disabling the window once no item is enabled, and true while
		// anything is still falling.
		if(!enable){
			// If there are no more enable particles, destroy the object and return false.
			Disable();
		}
		else 
			result = true;


		return result;
	}

	public void Draw()
	{
		SECoreRendering.ChangeBlendMode();

		SetDrawPosition();

		for(int i=0;i<ItemsCount;i++)
			if(Items[i].enable)
				Image.Paint((int)(Items[i].X ), (int)(Items[i].Y ), (int)(Items[i].X  + sizeX), (int)(Items[i].Y + sizeY), Items[i].FrameID );
	}

	public void SetImage(CSETexture newImage, int newSpriteWidth, int newSpriteHeight )
	{
		Image.SetImage(newImage);

		Image.SetPatternHeight(newSpriteHeight);
		Image.SetPatternWidth(newSpriteWidth);

		sizeX = Image.GetWidth();
		sizeY = Image.GetHeight();

		for(int i=0;i<ItemsCount;i++)
			Items[i].FrameID = Math.min(Items[i].FrameID,Image.GetPatternCount() );
	}

	public void SetItemsCount(int newItemsCount)
	{
		// Any previous items are dropped, so a count of zero or less leaves the window with none.
		if(ItemsCount >0){
			Items = null;
			ItemsCount = 0;
		}

		if(newItemsCount<=0)
			return;



		ItemsCount = newItemsCount;

		Items = new MoneyItem[newItemsCount];

		for(int i=0;i<newItemsCount; i++)
		{
			Items[i] = new MoneyItem();
			Items[i].direction = 0.01f;
			Items[i].position = SECore.RANDOM(1.0f);
			Items[i].FrameID = SECore.RANDOM(Image.GetPatternCount() );
			Items[i].X = MinX + SECore.RANDOM(MaxX - MinX - Image.GetPatternWidth() );
			// New items start up to seven pattern heights above the top edge, so they enter one
			// after another.
			Items[i].Y = -SECore.RANDOM( 7.0f*Image.GetPatternHeight() );
			Items[i].enable = true;
		}
	}

	public void Reset(int yoffset)
	{
		for(int i=0;i<ItemsCount; i++)
		{		
			Items[i].direction = 0.01f;
			Items[i].position = SECore.RANDOM(1.0f);
			Items[i].FrameID = SECore.RANDOM(Image.GetPatternCount() );
			Items[i].X = MinX + SECore.RANDOM(MaxX - MinX - Image.GetPatternWidth() );
			Items[i].Y = -SECore.RANDOM(yoffset*(int)Image.GetPatternHeight());
			Items[i].enable = true;
		}
	}

	public int GetItemsCount(){
		return ItemsCount;
	}

	public void SetFlutter(boolean newFlutter){
		SetFlutter(newFlutter, 250.0f);
	}

	public void SetFlutter(boolean newFlutter, float newFlutterScale)
	{
		Flutter = newFlutter;
		FlutterScale = newFlutterScale;
	}

	public void SetOnItemClick(SECore.CSEMoneyEvent newOnItemClick)
	{
		onItemClick = newOnItemClick;
	}

	public void EnableItem(int itemID, boolean boolEnable){
		if(itemID<ItemsCount ){
			Items[itemID].enable = boolEnable;
		}
	}

	public void SetItemAcceleration(float newItemAcceleration)
	{
		Acceleration = newItemAcceleration;
	}

	public void SetAnimationSpeed(float newAnimationSpeed){
		AnimationSpeed = newAnimationSpeed;
	}

	// If the itemID is invalid, the program returns null;
	public TVec2 GetItemPosition(int itemID){
		TVec2 result;

		if(itemID < ItemsCount) {
			result = new TVec2();
			// Gives the item's centre from its pattern size, e.g. X 100 with a 40-pixel pattern
			// gives x 120.
			result.x = Items[itemID].X + Image.GetPatternWidth() / 2.0f;
			result.y = Items[itemID].Y + Image.GetPatternHeight() / 2.0f;
		} else{
			result = null;
		}

		return result;
	}

	public void SetBoundary(float BoundMinX, float BoundMaxX ){
		MinX = BoundMinX;
		MaxX = BoundMaxX;
	}

	public void SetSingleShot(boolean enable) {
		SingleShot = enable;
	}

	public void SetItemSize(float width, float height) {
		sizeX = width;
		sizeY = height;
	}
}
