/*
 * Shows the launch screen: a full-screen picture composed once from two bundled asset images over
 * the background colour, saved as a PNG, then read back from that file on every call.
 * createComponent skips composing when the file already exists, so later launches reuse the cached
 * image. onTouch consumes every touch so nothing beneath the splash reacts.
 */
package com.e.dhxx.logon;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 启动界面
 */
public class DHLunchView extends AbsoluteLayout implements View.OnTouchListener {
	private MainActivity mainActivity;
	public DHLunchView(MainActivity mainActivity) {
		super(mainActivity);
		this.mainActivity = mainActivity;
		this.setOnTouchListener(this);
		this.setBackgroundColor(getResources().getColor(R.color.bkchoosercolor));
	}
	public void createComponent() {
		
		String dir = mainActivity.SAVED_IMAGE_PATH + "dhxxbk.png";
		try {
			// The cached PNG is rebuilt only when it is missing; deleting it forces a fresh
			// composition at the current mainw by mainh size.
			if (!new File(dir).exists()) {
				View v2 = new View(mainActivity);
				this.addView(v2, mainActivity.mainw,mainActivity.mainh);
				Bitmap bitmap = Bitmap.createBitmap(mainActivity.mainw,mainActivity.mainh, 
						Bitmap.Config.ARGB_8888);
				Canvas canvas=new Canvas(bitmap);
				canvas.drawColor(getResources().getColor(R.color.bkchoosercolor));
				v2.draw(canvas);
				Bitmap mbitnamu=mainActivity.decodeAsset("dhimage/dhkj.png");
				Bitmap bbimage=mainActivity.decodeAsset("dhimage/home2.png");
				canvas = new Canvas(bitmap);
				Bitmap realbbit = mainActivity.zoomImg(bbimage, 0.8f);
				canvas.drawBitmap(bitmap, new Matrix(), null);
				// The logo is centred horizontally at a fixed y of 250 px; with a 1080 px wide
				// bitmap and a 400 px logo, x is 340.
				canvas.drawBitmap(mbitnamu, (bitmap.getWidth()-mbitnamu.getWidth())/2, 250, null);
				// The bottom image is zoomed by 0.8 and ends 200 px above the bitmap's bottom
				// edge: a height of 1920 and an image height of 300 give y = 1420.
				canvas.drawBitmap(realbbit, (bitmap.getWidth()-realbbit.getWidth())/2,bitmap.getHeight()-200-realbbit.getHeight(), null);
				if (mbitnamu != null && mbitnamu.isRecycled()) {
					mbitnamu.recycle();
				}
				if (realbbit != null && realbbit.isRecycled()) {
					realbbit.recycle();
				}
				FileOutputStream outputStream = new FileOutputStream(dir);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
				outputStream.close();
				if (bitmap != null && bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			// This runs whether or not the image was just composed. An exception earlier jumps to
			// the catch, so no image view is added.
			ImageView imageView = new ImageView(mainActivity);
			this.addView(imageView, mainActivity.mainw,mainActivity.mainh);
			mainActivity.createImageByBitmap(BitmapFactory.decodeFile(dir), imageView);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
