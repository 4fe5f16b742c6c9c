/*
 * Shows a modal loading message with a spinning image from the dialog_loading layout. The message
 * is kept in strContent: setDialogContent stores it and shows it if the layout exists, and
 * onAttachedToWindow applies it again each time the dialog is attached, falling back to a default
 * wait text when it is empty. Detaching clears the stored message, so each showing needs its own
 * setDialogContent call. Cancelling notifies an optional listener after the base cancel, and the
 * rotation starts 200 ms after onStart.
 */
package com.example.weipaike.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.Tools;
import com.example.weipaike.R;
import com.example.weipaike.activity.BaseActivity;

public class LoadingDialog extends Dialog
{
	/**
	 * Optional callback run from cancel(); when it is null, cancelling only closes the dialog.
	 */
	private BaseActivity.CancelLoadingDialogListener mCancelLoadingDialogListener;
	
	public void setCancelLoadingDialogListener(BaseActivity.CancelLoadingDialogListener mCancelLoadingDialogListener)
	{
		this.mCancelLoadingDialogListener = mCancelLoadingDialogListener;
	}

	public LoadingDialog(Context cntx, boolean cancelable,
			OnCancelListener cancelListener)
	{
		super(cntx, cancelable, cancelListener);
	}

	public LoadingDialog(Context cntx)
	{
		super(cntx);
	}

	public LoadingDialog(Context cntx, int theme)
	{
		super(cntx, theme);
	}

	@Override
	public void cancel()
	{
		super.cancel();
		// The listener runs after super.cancel(), so the dialog's own cancel handling has already
		// begun when it is called.
		if(mCancelLoadingDialogListener!=null){
			mCancelLoadingDialogListener.onCancel();
		}	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_loading);
		Window win = this.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.gravity = Gravity.CENTER;// 居中
	}

	public interface OnRefreshListener
	{
		void OnRefresh();
	}
	
	private String strContent;
	@Override
	public void onDetachedFromWindow()
	{
		// Clearing here means a later show displays the default text unless setDialogContent is
		// called again.
		strContent = null;
		super.onDetachedFromWindow();
	}
	
	@Override
	public void onAttachedToWindow()
	{
		TextView tv = (TextView)findViewById(R.id.loading_content);
		if (tv != null)
		{
			// When Tools.isEmpty reports the message empty, the default wait text is stored and
			// shown instead.
			if(Tools.isEmpty(strContent)){
				strContent = "请稍候...";
			}
			tv.setText(strContent);
		}
		super.onAttachedToWindow();
	}
	
	public void setDialogContent(String str)
	{
		strContent = str;
		TextView tv = (TextView)findViewById(R.id.loading_content);
		// Before the content view is set the lookup can return null; the text is then only stored
		// and is applied in onAttachedToWindow.
		if(tv != null){
			if(Tools.isEmpty(strContent)){
				strContent = "请稍候...";
			}
			tv.setText(strContent);
		}
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// A new Handler is created on each onStart on the calling thread, and the spin is started
		// 200 ms later.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable()
		{
			
			@Override
			public void run()
			{
				ImageView loading = (ImageView) findViewById( R.id.image_loading );

				Animation rotateAnimation = AnimationUtils.loadAnimation(
						getContext() , R.anim.rotate );
				// A linear interpolator keeps the rotation at a constant speed instead of easing
				// at each cycle.
				LinearInterpolator lir = new LinearInterpolator( );
				rotateAnimation.setInterpolator( lir );
				loading.startAnimation( rotateAnimation );
			}
		} , 200 );

	}

}
