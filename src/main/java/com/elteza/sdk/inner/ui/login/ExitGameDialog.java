/*
 * Shows an exit-confirmation popup for the game. The constructor builds and shows a separate
 * non-cancelable AlertDialog, fills its window with the exit layout, tints the two buttons, routes
 * their clicks to this class and starts loading an ad image. This Dialog's own show() does
 * nothing, and dismiss() closes only the inner AlertDialog. The exit button reports onExitFinish
 * to the listener; the cancel button or close area report onExitCancel, each after dismissing.
 */
package com.elteza.sdk.inner.ui.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elteza.sdk.inner.base.MYXRes;
import com.elteza.sdk.inner.platform.ControlCenter;
import com.elteza.sdk.inner.platform.MyxExitListener;
import com.elteza.sdk.inner.utils.AsynImageLoader;

public class ExitGameDialog extends Dialog implements View.OnClickListener {
	public ExitGameDialog instance;
	private Activity context;
	MyxExitListener myxExitListener;
	private AlertDialog ad;
	public Button exitButton;//确定退出
	public Button exitCancelBtn;//取消 继续游戏
	private ImageView exitAdImage;
	public LinearLayout exitgame_close_ll;//关闭

	public ExitGameDialog getInstance(){
		return instance;
	}
	public ExitGameDialog(Activity context,int theme, MyxExitListener myxExitListener) {
		super(context, theme);
		this.context = context;
		this.myxExitListener = myxExitListener;

		instance = this;
		ad = new AlertDialog.Builder(context).create();
		ad.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
		// The AlertDialog must be shown before setContentView on its window, otherwise showing it
		// later would install the default AlertDialog layout over the custom one.
		ad.show();// 关键
		ad.setCancelable(false);
		Window window = ad.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setContentView(MYXRes.layout.myx_exitgame_layout);
		exitAdImage = (ImageView) window.findViewById(MYXRes.id.myx_exit_ad_image);
		exitCancelBtn = (Button) window.findViewById(MYXRes.id.myx_exitgame_cancel_btn);
		// The cast needs the layout to give the button a GradientDrawable background; setColor
		// then tints that shape.
		GradientDrawable cancelBtnGrad = (GradientDrawable) exitCancelBtn.getBackground();
		cancelBtnGrad.setColor(context.getResources().getColor(MYXRes.color.myx_exitgame_cancel_btn_color));
		exitCancelBtn.setOnClickListener(this);
		exitButton = (Button) window.findViewById(MYXRes.id.myx_exitgame_btn);
		GradientDrawable exitBtnGrad = (GradientDrawable) exitButton.getBackground();
		exitBtnGrad.setColor(context.getResources().getColor(MYXRes.color.myx_exitgame_btn_color));
		exitButton.setOnClickListener(this);
		exitgame_close_ll = (LinearLayout)window.findViewById(MYXRes.id.exitgame_close_ll);
		exitgame_close_ll.setOnClickListener(this);
		showImage();
	}
	/**
	 * 显示广告图
	 */
	public void showImage(){
		try{
			// The loader is created lazily and kept on the shared base info. new Handler() binds
			// to the calling thread's Looper, so this should run on a thread that has one.
			if(ControlCenter.getInstance().getBaseInfo().asynImageLoader == null) {
				ControlCenter.getInstance().getBaseInfo().asynImageLoader = new AsynImageLoader(new Handler());
			}
			// The image URL travels in the view's tag because loadBitmap receives only the view.
			exitAdImage.setTag(ControlCenter.getInstance().getBaseInfo().exitImgUrl);
			ControlCenter.getInstance().getBaseInfo().asynImageLoader.loadBitmap(exitAdImage);
			exitAdImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String url = ControlCenter.getInstance().getBaseInfo().exitImgClickUrl;
					// An empty URL, a single space or the text "null" opens nothing.
					if(!TextUtils.isEmpty(url) && !url.equals(" ") && !url.equals("null")){
						Uri uri = Uri.parse(url);
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(it);
					}
				}
			});
		}catch(Exception e){
			// Any failure is only logged, and the dialog stays usable without the image.
			System.out.println("显示退出广告图异常!");
		}
	}
	@Override
	public void show() {
		// 对话框已在构造时通过 ad 显示
	}

	@Override
	public void dismiss() {
		if(ad != null && ad.isShowing()){
			ad.dismiss();
		}
	}

	@Override
	public void onClick(View view) {
		// Views are matched by id, so each clickable view needs a distinct id in the layout.
		if (view.getId() == exitButton.getId()) {
			dismiss();
			myxExitListener.onExitFinish();
		} else if(view.getId() == exitCancelBtn.getId() || view.getId() == exitgame_close_ll.getId()){
			dismiss();
			myxExitListener.onExitCancel();
		}

	}

}
