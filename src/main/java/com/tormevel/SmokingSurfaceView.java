/*
 * Renders one frame of the smoking scene onto a SurfaceView, painted back to front: a fitted
 * background, the device's smoke and stem, the weed pictures, the lighter with a flickering flame,
 * and the puff pictures. Callers hand in the scene objects through the setters and call
 * performDraw for each frame. surfaceChanged lays out the device, the background and the weed
 * bounds for the new surface size. The surfaceHolder doubles as the lock: drawing and the device,
 * weed, lighter and background setters hold it, so a frame never sees one of those swapped
 * halfway.
 */
package com.tormevel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tormevel.mechanics.Lighter;
import com.tormevel.mechanics.Puff;
import com.tormevel.mechanics.device.Device;
import com.tormevel.mechanics.weed.Weed;

import java.util.Random;

public class SmokingSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	private SurfaceHolder surfaceHolder;
	private Device device;
	private Weed weed;
	private Lighter lighter;
	private Puff puff;
	private Bitmap backgroundImage;
	private PointF backgroundPosition = new PointF();
	private Random randomizer = new Random();
	private float fireRotatingFactor;
	private float fireScalingFactor;
	private float density;

	public SmokingSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		surfaceHolder = holder;
		
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		density = metrics.density;
		
		setFocusable(false);
	}
	
	/**
	 * device and weed must already be set, because both are dereferenced here. Each weed picture
	 * gets the same square of side getWeedSize() times density, centred on the weed position. Size
	 * 40, density 1.5 and position (200, 300) give Rect(170, 270, 230, 330).
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		device.adjustCoordinatesAndSize(width, height, density);
		
		setBackgroudImage(device.getPicture(), width, height);
		
		int weedWidth = (int)(device.getWeedSize() * density);
		int weedHeight = (int)(device.getWeedSize() * density);
		
		Rect bound = new Rect(device.getWeedPosition().x - weedWidth / 2,
							  device.getWeedPosition().y - weedHeight / 2,
							  device.getWeedPosition().x + weedWidth / 2,
				 			  device.getWeedPosition().y + weedHeight / 2
				 			  );
		
		weed.getPicture().setBounds(bound);
		weed.getPictureBurning().setBounds(bound);
		weed.getPictureBurned().setBounds(bound);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}

	public void setDevice(Device device) {
		synchronized (surfaceHolder) {
			this.device = device;
		}
	}

	public void setWeed(Weed weed){
		synchronized (surfaceHolder) {
			this.weed = weed;
		}
	}

	public void setLighter(Lighter lighter){
		synchronized (surfaceHolder) {
			this.lighter = lighter;
		}
	}
	
	public void setPuff(Puff puff){
		this.puff = puff;
	}
	
	public void setBackgroudImage(Bitmap backgroud, float width, float height) {
		synchronized (surfaceHolder) {
			this.backgroundImage = backgroud;
			adjustBackgroundImageSize(width, height);
		}
	}
	
	/**
	 * Fits the whole picture inside the surface and centres it. If the surface is relatively
	 * taller than the picture it scales by width, otherwise by height. A 400x400 picture on a
	 * 480x800 surface gives scale 1.2, so a 480x480 bitmap is drawn at (0, 160). The field is
	 * replaced by the scaled copy.
	 */
	private void adjustBackgroundImageSize(float width, float height) {
		float picWidth = backgroundImage.getWidth();
		float picHeight = backgroundImage.getHeight();
		
		float scale = (height / width) > (picHeight / picWidth) ? width / picWidth : height / picHeight;
		
		float realWidth = picWidth * scale;
		float realHeight = picHeight * scale;
		
		backgroundPosition.x = (width - realWidth) / 2;
		backgroundPosition.y = (height - realHeight) / 2;
		
		backgroundImage = Bitmap.createScaledBitmap(backgroundImage, (int)realWidth, (int)realHeight, true);
	}

	public void performDraw() {
		Canvas c = null;

		if (surfaceHolder != null) {
			try {
				// lockCanvas may return null while the surface is unavailable. doDraw skips a null
				// canvas, and the finally block posts only a canvas that was actually locked, even
				// if drawing throws.
				c = surfaceHolder.lockCanvas(null);
				synchronized (surfaceHolder) {
					doDraw(c);
				}
			} finally {
				if (c != null) {
					surfaceHolder.unlockCanvasAndPost(c);
				}
			}
		}
	}

	private void doDraw(Canvas canvas) {
		if (canvas != null) {
			// Clearing to black first fills the borders left around the fitted background.
			canvas.drawColor(Color.BLACK);

			if (backgroundImage != null){
				canvas.drawBitmap(backgroundImage, backgroundPosition.x, backgroundPosition.y, null);
			}

			if (device != null) {
				if (device.isSmokeAvailable()) {
					if (device.getSmoke().getAlpha() != 0) {
						canvas.save();
						Rect bound = device.getSmoke().getBounds();
						float height = bound.bottom - bound.top;
						float fromTop = 0, fromBottom = height;
						
						// getSmokeShift() sweeps a clip over the smoke. Up to 255 the visible part
						// grows from the top down; above 255 its top edge moves down. For a height
						// of 200, shift 128 shows the top 100.4 px, shift 383 hides the top 100.4
						// px, and 510 hides all of it.
						if (device.getSmokeShift() <= 255) 
							fromBottom = device.getSmokeShift() * (height / 255f);
						else
							fromTop = (device.getSmokeShift() - 255f) * (height / 255f);
						
						
						canvas.clipRect(bound.left, bound.top + fromTop, bound.right, bound.top + fromBottom);
						device.getSmoke().draw(canvas);
						canvas.restore();
					}
				}

				if (device.getStem() != null && device.getStem().getAlpha() != 0) {
					canvas.save();
					canvas.translate(device.getStemShift().x, device.getStemShift().y);
					device.getStem().draw(canvas);
					canvas.restore();
				}
			}

			// Weed pictures use the stem's offset so they move with the stem. This reads device,
			// so device must be set whenever weed is. The burning picture is drawn last, on top of
			// the other two.
			if (weed != null){
				if ((weed.getPicture() != null) && (weed.getPicture().getAlpha() != 0)) {
					canvas.save();
					canvas.translate(device.getStemShift().x, device.getStemShift().y);
					weed.getPicture().draw(canvas);
					canvas.restore();
				}
				
				if ((weed.getPictureBurned() != null) && (weed.getPictureBurned().getAlpha() != 0)) {
					canvas.save();
					canvas.translate(device.getStemShift().x, device.getStemShift().y);
					weed.getPictureBurned().draw(canvas);
					canvas.restore();
				}
				
				if ((weed.getPictureBurning() != null) && (weed.getPictureBurning().getAlpha() != 0)) {
					canvas.save();
					canvas.translate(device.getStemShift().x, device.getStemShift().y);
					weed.getPictureBurning().draw(canvas);
					canvas.restore();
				}									
			}
			
			if (lighter != null){
				if ((lighter.getLighter() != null) && (lighter.getLighter().getAlpha() != 0)) {
					canvas.save();
					
					if (lighter.isRightHand()) {
						canvas.translate(lighter.getDrawPosition().x, lighter.getDrawPosition().y);
						canvas.rotate(lighter.getLighterDegree());
					}
					else {
						canvas.translate(lighter.getDrawPosition().x + lighter.getFirePosition().x * 2, lighter.getDrawPosition().y);
						canvas.rotate(360 - lighter.getLighterDegree());
						canvas.scale(-1, 1);
					}
					
					lighter.getLighter().draw(canvas);
					canvas.restore();
				}
				
				if ((lighter.getFire() != null) && (lighter.getFire().getAlpha() != 0)) {
					// Random walk of the flame's tilt: each frame adds between -0.5 and 0.4
					// degrees, then clamps to [-2, 2]. The vertical stretch is drawn fresh each
					// frame, from -0.06 to 0.05, on top of lighter.getScale().
					fireRotatingFactor += (randomizer.nextInt(10) - 5) * 0.1;
					fireRotatingFactor = fireRotatingFactor > 2 ? 2 : fireRotatingFactor;
					fireRotatingFactor = fireRotatingFactor < -2 ? -2 : fireRotatingFactor;
					fireScalingFactor = (randomizer.nextInt(12) - 6) * 0.01f;
					
					canvas.save();
					canvas.translate(lighter.getDrawPosition().x + lighter.getFirePosition().x, lighter.getDrawPosition().y + lighter.getFirePosition().y);
					canvas.rotate(lighter.getFireDegree() + fireRotatingFactor);
					canvas.scale(1, (1 + fireScalingFactor) * lighter.getScale());
					lighter.getFire().draw(canvas);
					canvas.restore();					
				}
			}
			
			if (puff != null){
				// The puff fire and user pictures each use their own shift and are drawn last, so
				// they cover everything else.
				if ((puff.getFire() != null) && (puff.getFire().getAlpha() != 0)) {
					canvas.save();
					canvas.translate(puff.getFireShift().x, puff.getFireShift().y);
					puff.getFire().draw(canvas);
					canvas.restore();					
				}

				if ((puff.getUser() != null) && (puff.getUser().getAlpha() != 0)) {
					canvas.save();
					canvas.translate(puff.getUserShift().x, puff.getUserShift().y);
					puff.getUser().draw(canvas);
					canvas.restore();					
				}
			}
		}
	}
}
