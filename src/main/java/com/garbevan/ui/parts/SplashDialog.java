/*
 * Shows a banner image for a Splash in a dialog once the image has finished downloading. The
 * constructor starts a background thread that fetches the image into mImage and then sets
 * mImageLoadFinished. Until one of those happens, show() keeps a progress spinner up and re-runs
 * itself every 200 ms. When the image arrives, show() sizes the image button to fit the display,
 * wires the click handlers, notifies the listener and shows the dialog. If the download ends with
 * no image, the spinner is dismissed and the dialog never appears.
 */
package com.garbevan.ui.parts;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.garbevan.GarbevanController;
import com.garbevan.R;
import com.garbevan.Splash;
import com.garbevan.api.manager.SplashManagerListener;
import com.garbevan.api.util.AndroidTerminalUtil;
import com.garbevan.api.util.MarketUtil;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;
import com.garbevan.util.MiscUtil;

import java.io.IOException;

public class SplashDialog extends Dialog {

	private ImageButton mImageButton;
	private ImageButton mDissmissButton;
	private FrameLayout mBaseFrameLayout;
	Splash mSplash;
	Bitmap mImage;
	private Runnable mShowRunnable;
	private ProgressDialog mDialog;
	/**
	 * Written only by the download thread, in a finally block, so a failed download still ends the
	 * polling in show().
	 */
	private volatile boolean mImageLoadFinished;
	
	private static final int IMAGE_MAX_MAGNIFICATION = 2;
	private static final int PADDING_BACKIMAGE_SIZE = 10;
	private static final int PADDING_DISSMISSBUTTON_SIZE = 25;
	
	/**
	 * A no-op default, so the callbacks can be invoked without null checks when the constructor
	 * receives a null listener.
	 */
	SplashManagerListener mListener = new SplashManagerListener() {
		@Override
		public void onShowDialog() {
		}

		@Override
		public void onTouchSplash() {
		}

		@Override
		public void onTouchDismissSplash() {
		}
	};

	public SplashDialog(Context context, Splash splash, SplashManagerListener listener) {
		super(context, R.style.Theme_SplashAlertDialog);
		PNLog.d(LogFilter.SPLASH, "Start. "+System.currentTimeMillis());
		
		setContentView(R.layout.pn_alert_splash);
		
		if(listener != null) {
			mListener = listener;
		}
		
		mImageButton = (ImageButton) findViewById(R.id.splash_imageButton);
		mDissmissButton = (ImageButton) findViewById(R.id.splash_dissmissButton);
		mBaseFrameLayout = (FrameLayout) findViewById(R.id.splash_baseFrameLayout);
		mSplash = splash;
		

		
		// Reused by show() for each 200 ms retry, so every retry posts the same Runnable.
		mShowRunnable = new Runnable(){
			@Override
			public void run() {
				show();
			}};

		mDialog = new ProgressDialog(context);
		mDialog.setTitle("");
		mDialog.setMessage("Loading. Please wait...");
		mDialog.setIndeterminate(true);

		// バナー画像のダウンロード開始
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// A failure to decode leaves mImage null and the IOException is only printed.
					// In both cases the finally block marks loading as finished.
					mImage = MiscUtil.createBitmap(Uri.parse(mSplash.getImageUrl()));
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					mImageLoadFinished = true;
				}
			}
		}).start();
		PNLog.d(LogFilter.SPLASH, "End");
	};
	
	/**
	 * Both the bitmap and the display are reduced by (10 + 25) * 2 = 70, and the bitmap is first
	 * doubled. For example, a 300x200 bitmap on a 480x800 display gives 530x330 against 410x730.
	 * Only the width is too large, so the width becomes 410 and the height becomes (int)(330 * 410
	 * / 530) = 255.
	 */
	private FrameLayout.LayoutParams calculateImageButtonLayout(Bitmap image){
		
		// Bitmap の実サイズ。
		int actualBitmapWidth = image.getWidth()*IMAGE_MAX_MAGNIFICATION - PADDING_BACKIMAGE_SIZE*IMAGE_MAX_MAGNIFICATION-PADDING_DISSMISSBUTTON_SIZE*IMAGE_MAX_MAGNIFICATION;
		int actualBitmapHeight = image.getHeight()*IMAGE_MAX_MAGNIFICATION - PADDING_BACKIMAGE_SIZE*IMAGE_MAX_MAGNIFICATION-PADDING_DISSMISSBUTTON_SIZE*IMAGE_MAX_MAGNIFICATION;;
		// Display  の実サイズ。
		int actualDisplayWidth = AndroidTerminalUtil.getDisplayWidth()-PADDING_BACKIMAGE_SIZE*IMAGE_MAX_MAGNIFICATION-PADDING_DISSMISSBUTTON_SIZE*IMAGE_MAX_MAGNIFICATION;
		int actualDisplayHeight = AndroidTerminalUtil.getDisplayHeight()-PADDING_BACKIMAGE_SIZE*IMAGE_MAX_MAGNIFICATION-PADDING_DISSMISSBUTTON_SIZE*IMAGE_MAX_MAGNIFICATION;
		
		PNLog.d(LogFilter.SPLASH, "Size(w:h) Bitmap "+actualBitmapWidth+":"+actualBitmapHeight+" Display "
					+actualDisplayWidth+":"+actualDisplayHeight);
		
		int calculateedHeight = 0;
		int calculateedWidth = 0;
		
		// If the image fits in both directions, it keeps its doubled-minus-padding size.
		if(actualBitmapWidth < actualDisplayWidth && actualBitmapHeight < actualDisplayHeight){
			
			PNLog.d(LogFilter.SPLASH, "Display both size is larger than.");
			// 両方とも画面より小さい場合、何もしない。
			calculateedWidth = actualBitmapWidth;
			calculateedHeight = actualBitmapHeight;
			
		}else if(actualDisplayWidth < actualBitmapWidth&&actualDisplayHeight < actualBitmapHeight){
			// 両方画面から大きい場合
			float widthMagnification = (float)actualDisplayWidth/(float) actualBitmapWidth;
			float heightMagnification = (float)actualDisplayHeight/(float) actualBitmapHeight;
			
			PNLog.d(LogFilter.SPLASH, "Bitmap both size is larger than.  mag(w:h) "+widthMagnification+":"+heightMagnification);
			
			// The smaller ratio is the one that must be applied so that both sides fit. The other
			// side is scaled by that same ratio to keep the aspect ratio.
			if(widthMagnification < heightMagnification){
				// 横幅を画面に合わせる
				
				calculateedWidth = actualDisplayWidth;
				calculateedHeight = (int)((float)actualBitmapHeight*widthMagnification);
				
			}else{
				// 縦幅を画面に合わせる
				
				calculateedWidth = (int)((float)actualBitmapWidth*(float)((float)actualDisplayHeight/(float)actualBitmapHeight));
				calculateedHeight = actualDisplayHeight;
			}
		}else if(actualDisplayWidth < actualBitmapWidth){
			PNLog.d(LogFilter.SPLASH, "Bitmap width is larger than.");
			// 横幅を画面に合わせる
			calculateedWidth = actualDisplayWidth;
			calculateedHeight = (int)((float)actualBitmapHeight*(float)((float)actualDisplayWidth/(float)actualBitmapWidth));
		}else if(actualDisplayHeight < actualBitmapHeight){
			PNLog.d(LogFilter.SPLASH, "Bitmap height is larger than.");
			// 縦幅を画面に合わせる
			calculateedWidth = (int)((float)actualBitmapWidth*(float)((float)actualDisplayHeight/(float)actualBitmapHeight));
			calculateedHeight = actualDisplayHeight;
		}
		
		
		// Mutates and returns the button's existing LayoutParams, so show() must apply them with
		// setLayoutParams for the new size to take effect.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mImageButton.getLayoutParams();
		layoutParams.height = calculateedHeight;
		layoutParams.width  = calculateedWidth;
		
		PNLog.d(LogFilter.SPLASH, "Layout(w:h) "+layoutParams.width+":"+layoutParams.height);
		
		
		
		return layoutParams;
	}
	
	private void setDissmissButton(){
		// The dialog is captured as a local variable so the anonymous listener can dismiss it.
		final Dialog dialog = this;
		mDissmissButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				mListener.onTouchDismissSplash();
			}
		});
	}
	
	private void setImageButton(Bitmap image){
		mImageButton.setImageBitmap(image);
		mImageButton.setOnClickListener(new ClickEvent());
	}
	
	private void setFrameLayoutPadding(){
		mBaseFrameLayout.setPadding(25, 25, 25, 25);
	}
	
	private void setImageButtonPadding(){
		mImageButton.setPadding(PADDING_BACKIMAGE_SIZE, PADDING_BACKIMAGE_SIZE, PADDING_BACKIMAGE_SIZE, PADDING_BACKIMAGE_SIZE);
	}

	@Override
	public void show() {
		
		// Once the image exists, all setup runs on the calling thread before super.show().
		// onShowDialog fires just before the dialog appears.
		if(mImage != null) {
			if(mDialog.isShowing()) {
				mDialog.dismiss();
			}
			PNLog.d(LogFilter.SPLASH, "Start. "+System.currentTimeMillis());
			setImageButton(mImage);
			setDissmissButton();
			
			// resize Image
			FrameLayout.LayoutParams layoutParams = calculateImageButtonLayout(mImage);
			
			mImageButton.setLayoutParams(layoutParams);
			setFrameLayoutPadding();
			setImageButtonPadding();
			mListener.onShowDialog();
			super.show();
		} else if(mImageLoadFinished && mImage == null) {
			if(mDialog.isShowing()) {
				mDialog.dismiss();
			}
		} else {
			if(!mDialog.isShowing()) {
				mDialog.show();
			}
			// new Handler() binds to the calling thread's looper, so show() must be called from a
			// thread that has one. The isShowing check keeps repeated polls from showing the
			// spinner twice.
			new Handler().postDelayed(mShowRunnable, 200);
		}

	}


	/**
	 * Tapping the banner dismisses the dialog and notifies the listener. The visit ping and the
	 * link opening happen only when the splash has a link URL.
	 */
	private class ClickEvent implements View.OnClickListener {
		public void onClick(View v) {
			dismiss();
			mListener.onTouchSplash();
			
			if(mSplash.getLinkUrl() != null){
				// Posts to the main activity's looper so that the visit ping, sent with the splash
				// id as a string, and the MarketUtil call run on that thread.
				new Handler(GarbevanController.getMainActivity().getMainLooper()).post(new Runnable() {
					
					@Override
					public void run() {
						GarbevanController.getInstance().getSplashManager().pingVisited(String.valueOf(mSplash.getSplashId()));
						MarketUtil.gotoAndroidMarket(GarbevanController.getInstance().getAppContext(), mSplash.getLinkUrl());
					}
				});
				
			}
		}
	}
}
