/*
 * Shows a checkout screen where the user chooses between an Alipay-style and a WeChat-style
 * payment, then starts the matching payment task. onCreate reads the user name, price, order label
 * and a map of channel key to payment type from the launching Intent, keeps at most one Ali type
 * and one WeChat type from that map, builds the views and fixes the orientation. The pay button
 * passes the stored channel key to one of four task classes, each constructed with this activity.
 * Public getters, setters and showResultDialog expose the handler, the pay flags and the result
 * display to other code. When a result arrives, or when the activity resumes with a flag set, the
 * pay panel is hidden and the result dialog is shown; the dialog's positive button re-checks an H5
 * order and closes the screen.
 */
package com.elteza.sdk.inner.ui.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elteza.sdk.inner.base.BaseInfo;
import com.elteza.sdk.inner.base.MYXRes;
import com.elteza.sdk.inner.base.PayResult;
import com.elteza.sdk.inner.platform.ControlCenter;
import com.elteza.sdk.inner.platform.ControlUI;
import com.elteza.sdk.inner.ui.dialog.PayResultDialog;
import com.elteza.sdk.inner.ui.uiState;
import com.elteza.sdk.inner.utils.SerializableMap;
import com.elteza.sdk.inner.utils.task.AliH5PayTask;
import com.elteza.sdk.inner.utils.task.AliPayTask;
import com.elteza.sdk.inner.utils.task.WechatH5PayTask;
import com.elteza.sdk.inner.utils.task.WechatPayTask;

import java.util.Map;
import java.util.Set;

public class PayActivity extends Activity {
	
	/**
	 * Says which client flavour a channel uses: app SDK (WECHAT, ALI) or H5 page (WECHATH5,
	 * AliH5). onCreate sets it by matching the map's string values case-insensitively.
	 */
	public enum NewPAYTYPE {
		WECHAT, ALI, WECHATH5, AliH5
	}
	
	/**
	 * Fetched from the ControlCenter singleton when the instance is constructed, before onCreate
	 * runs.
	 */
	public BaseInfo baseInfo=ControlCenter.getInstance().getBaseInfo();
	private PayActivity mPayActivity;
	private String mUserName, mPrice, mPayChannel, mGoodsName;
	/**
	 * Each stays null if the payments map has no matching value; pressing pay with that family's
	 * radio button checked then starts nothing.
	 */
	private NewPAYTYPE aliPayType, wxPayType;
	/**
	 * Holds the map key of the last matching entry and is passed unchanged to the payment task; it
	 * stays empty until a match is found.
	 */
	private String aliPayChannel = "", wxPayChannel = "";
	private boolean WxPayFlag = false; //微信支付标志位

	/**
	 * When either flag is true, onResume shows the result dialog. The dialog's positive button
	 * picks the checker by flag, testing WeChat H5 before Ali H5.
	 */
	private boolean WxH5PayFlag = false; //微信支付H5标志位
	private boolean AliH5PayFlag = false; //支付宝支付H5标志位

	private TextView accountTextView, priceTextView, goodsNameTextView;
	private RelativeLayout payRootRelativeLayout, aliRelativeLayout, wxRelativeLayout;
	private Button payButton;
	private ImageView closeImage,aliImageView,wxImageView;
	private RadioButton aliRadioButton, wxRadioButton;
	private MainLandUI mMainLand;
	private MainPortraitUI mPortrait;
	private PayResultDialog payResultDialog;

	public MainLandUI getMainLand() {
		return mMainLand;
	}
	
	public MainPortraitUI getPortrait(){
		return mPortrait;
	}
	
	

	public boolean getWxPayFlag() {
		return WxPayFlag;
	}

	public void setWxPayFlag(boolean wxPayFlag) {
		WxPayFlag = wxPayFlag;
	}
	public boolean getAliH5PayFlag() {
		return AliH5PayFlag;
	}

	public void setAliH5PayFlag(boolean aliH5PayFlag) {
		AliH5PayFlag = aliH5PayFlag;
	}

	public boolean getWxH5PayFlag() {
		return WxH5PayFlag;
	}

	public void setWxH5PayFlag(boolean wxH5PayFlag) {
		WxH5PayFlag = wxH5PayFlag;
	}

	public PayActivity getPayActivity() {
		return mPayActivity;
	}

	public Handler getHandler() {
		return mHandler;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 当前activity
		mPayActivity = this;
		// 接收参数

		Intent intent = getIntent();
		mUserName = intent.getStringExtra("UserName");
		mPrice = intent.getStringExtra("Price");
		mGoodsName = intent.getStringExtra("CpOrder");
		// Precondition: the Intent must carry extras with a SerializableMap under "paymentsMap",
		// or this line throws before any view exists.
		SerializableMap paydata = (SerializableMap) intent.getExtras().getSerializable("paymentsMap");
		Map<String, String> mPayments=paydata.getStringMap();
		// For a null map the error is only logged: no layout, views or result dialog are created,
		// and the orientation is not set.
		if(mPayments==null ){
			Log.e("PayActivity","paymentsMap is null");
		}else{
			Set<Map.Entry<String, String>> entries = mPayments.entrySet();
			// A later entry of the same family overwrites an earlier one. With
			// {"a":"WeChat","b":"WeChatH5"} the kept type and key depend on the map's iteration
			// order. Values outside the four names are ignored.
			for ( Map.Entry<String, String> entry : entries ) {
				if(entry.getValue().equalsIgnoreCase("WeChat")){
					wxPayType = NewPAYTYPE.WECHAT;
					wxPayChannel=entry.getKey();
				}else if(entry.getValue().equalsIgnoreCase("WeChatH5")){
					wxPayType = NewPAYTYPE.WECHATH5;
					wxPayChannel=entry.getKey();
				}else if(entry.getValue().equalsIgnoreCase("Ali")){
					aliPayType = NewPAYTYPE.ALI;
					aliPayChannel=entry.getKey();
				}else if(entry.getValue().equalsIgnoreCase("AliH5")){
					aliPayType = NewPAYTYPE.AliH5;
					aliPayChannel=entry.getKey();
				}
			}
			// The layout must be set before initView, because initView looks up every view by id
			// in it.
			setContentView(MYXRes.layout.myx_pay_layout);
			initView();
			// Landscape stays landscape; any other value gives portrait.
			if (uiState.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
       if(payResultDialog!=null){
        	if(payResultDialog.isShowing()){
        		payResultDialog.dismiss();
        	}
			payResultDialog = null;
        }
    }

	@Override
	protected void onResume() {
		
		super.onResume();
		// 如果是微信支付 判断用户的支付结果
		if (WxPayFlag) {
			// Runs on every resume while the flag is set, using the order id from the shared
			// BaseInfo payParam. The dialog is shown right away, without waiting for the check.
			WechatPayTask pt = new WechatPayTask(this);
			pt.checkWechatResult(ControlCenter.getInstance().getBaseInfo().payParam.getOrderId(),mGoodsName,mPrice);
			payRootRelativeLayout.setVisibility(View.GONE);
			if(payResultDialog!=null){
				if(!payResultDialog.isShowing()){
					payResultDialog.show();
				}
			}
		} else if(WxH5PayFlag||AliH5PayFlag){
			// No status check is made here for H5 payments; it waits until the user presses the
			// dialog's positive button.
			payRootRelativeLayout.setVisibility(View.GONE);
			if(payResultDialog!=null){
				if(!payResultDialog.isShowing()){
					payResultDialog.show();
				}
			}
		}
	}
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				String price="";
				// reportPrice wins when it is non-empty. For example, with reportPrice "" and
				// mPrice "6", price becomes "6".
				if(!TextUtils.isEmpty(baseInfo.reportPrice)){
					price=baseInfo.reportPrice;
				}else{
					price=mPrice;
				}
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知
					ControlCenter.getInstance().onPayResult(ControlCenter.getInstance().getBaseInfo().payParam
							.getOrderId());
					AliPayTask  aliPayTask  = new AliPayTask(PayActivity.this.getPayActivity());
					aliPayTask.checkAliPayResult(ControlCenter.getInstance().getBaseInfo().payParam
							.getOrderId(),mGoodsName,mPrice);
				} else {
					// Every status other than 9000 reports code -3 to ControlCenter. 6001, 6002
					// and 4000 have their own messages, and any other value gets the generic one.
					if (TextUtils.equals(resultStatus, "6001")) {
						ControlCenter.getInstance().onResult(-3, "用户取消");
					}
					 else if (TextUtils.equals(resultStatus, "6002")) {
						ControlCenter.getInstance().onResult(-3, "网络连接出错");
					} else if (TextUtils.equals(resultStatus, "4000")) {
						ControlCenter.getInstance().onResult(-3, "请先安装支付宝客户端");
					} else {
						// 其它值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						ControlCenter.getInstance().onResult(-3, "支付不成功");
					}
					
				}
				// 显示支付结果
				payRootRelativeLayout.setVisibility(View.GONE);
				// The dialog is shown for success and failure alike. It is null only if initView
				// never ran.
				if(payResultDialog!=null){
					if(!payResultDialog.isShowing()){
						payResultDialog.show();
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, so the screen can only be left through the close icon (which
		// reports -152 through exitPay) or the result dialog's button.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Does the same hide-and-show as the handler and onResume, for callers outside this class.
	 */
	public void showResultDialog(){
		payRootRelativeLayout.setVisibility(View.GONE);
		if(payResultDialog!=null){
			if(!payResultDialog.isShowing()){
				payResultDialog.show();
			}
		}
	}
	public void showH5PayDialog(){

	}
	/**
	 * 按横竖屏显示支付结果
	 */
	public void showTPpayFailDialog(){
		// Chooses the landscape or portrait UI object from uiState.screenOrientation and passes it
		// an empty string. It does nothing when that object is null.
		if(uiState.screenOrientation==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			if(mPayActivity.getMainLand()!=null){
				mPayActivity.getMainLand().showPayResult("");
			}
		}else{
			if(mPayActivity.getPortrait()!=null){
				mPayActivity.getPortrait().showPayResult("");
			}
		}
	}
	/**
	 * Must run after setContentView. Besides binding views, it wires the mutually exclusive radio
	 * pair and creates a new result dialog.
	 */
	public void initView(){
		payRootRelativeLayout = (RelativeLayout) findViewById(MYXRes.id.myx_pay_root_rl);
		payButton = (Button) findViewById(MYXRes.id.myx_pay_pay_btn);
		closeImage = (ImageView) findViewById(MYXRes.id.myx_pay_close_iv);
		accountTextView = (TextView) findViewById(MYXRes.id.myx_pay_account_tv);
		goodsNameTextView = (TextView) findViewById(MYXRes.id.myx_pay_goodsname_tv);
		priceTextView = (TextView) findViewById(MYXRes.id.myx_pay_price_tv);
		aliRelativeLayout = (RelativeLayout) findViewById(MYXRes.id.myx_pay_ali_rl);
		aliImageView=(ImageView)findViewById(MYXRes.id.myx_pay_ali_iv);
		aliRadioButton = (RadioButton) findViewById(MYXRes.id.myx_pay_ali_rb);
		wxRelativeLayout = (RelativeLayout) findViewById(MYXRes.id.myx_pay_wx_rl);
		wxImageView=(ImageView)findViewById(MYXRes.id.myx_pay_wx_iv);
		wxRadioButton = (RadioButton) findViewById(MYXRes.id.myx_pay_wx_rb);
		
		accountTextView.setText(mUserName);
		goodsNameTextView.setText(mGoodsName);
		priceTextView.setText(mPrice + "元");
		
		// The two listeners mirror each other: checking one unchecks the other, and unchecking one
		// checks the other, so after any change exactly one is checked. CompoundButton calls its
		// listener only when the state really changes, so the mutual setChecked calls stop after
		// one round.
		aliRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					aliRelativeLayout.setBackgroundResource(MYXRes.drawable.myx_pay_alichecked_bg);
					aliImageView.setImageResource(MYXRes.drawable.myx_pay_ali_checked);
					
					wxRadioButton.setChecked(false);
					wxImageView.setImageResource(MYXRes.drawable.myx_pay_wx_check);
					wxRelativeLayout.setBackgroundResource(MYXRes.drawable.myx_pay_wxcheck_bg);
				}else{
					aliRelativeLayout.setBackgroundResource(MYXRes.drawable.myx_pay_alicheck_bg);
					aliImageView.setImageResource(MYXRes.drawable.myx_pay_ali_check);
					wxRadioButton.setChecked(true);
					wxImageView.setImageResource(MYXRes.drawable.myx_pay_wx_checked);
					wxRelativeLayout.setBackgroundResource(MYXRes.drawable.myx_pay_wxchecked_bg);
				}
			}
		});
		
		wxRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					wxRelativeLayout.setBackgroundResource(MYXRes.drawable.myx_pay_wxchecked_bg);
					wxImageView.setImageResource(MYXRes.drawable.myx_pay_wx_checked);
					aliRadioButton.setChecked(false);
					aliImageView.setImageResource(MYXRes.drawable.myx_pay_ali_check);
					aliRelativeLayout.setBackgroundResource(MYXRes.drawable.myx_pay_alicheck_bg);
				}else{
					wxRelativeLayout.setBackgroundResource(MYXRes.drawable.myx_pay_wxcheck_bg);
					wxImageView.setImageResource(MYXRes.drawable.myx_pay_wx_check);
					aliRadioButton.setChecked(true);
					aliImageView.setImageResource(MYXRes.drawable.myx_pay_ali_checked);
					aliRelativeLayout.setBackgroundResource(MYXRes.drawable.myx_pay_alichecked_bg);
				}
			}
		});
		
		
		payButton.setOnClickListener(itemOnClickListener);
		closeImage.setOnClickListener(itemOnClickListener);
		aliRelativeLayout.setOnClickListener(itemOnClickListener);
		wxRelativeLayout.setOnClickListener(itemOnClickListener);

		// Any earlier dialog is dismissed before a new one replaces it, so a repeated initView
		// does not leave a stale dialog on screen.
		if (payResultDialog != null) {
			payResultDialog.dismiss();
			payResultDialog = null;
		}
		payResultDialog=new PayResultDialog(PayActivity.this);
		payResultDialog.setPayDialogOnclickListener(new PayResultDialog.OnDialogClickListener() {
			@Override
			public void onPositiveClick() {
				if (WxH5PayFlag) {   // 微信H5支付
					WechatH5PayTask pt = new WechatH5PayTask(PayActivity.this.getPayActivity());
					pt.checkWechatResult(ControlCenter.getInstance().getBaseInfo().payParam.getOrderId(),mGoodsName,mPrice);

				}else if (AliH5PayFlag) {// 支付宝H5支付
					AliH5PayTask pt = new AliH5PayTask(PayActivity.this.getPayActivity());
					pt.checkH5AliPayResult(ControlCenter.getInstance().getBaseInfo().payParam.getOrderId(),mGoodsName,mPrice);

				}

				try {
					if(payResultDialog!=null){
						payResultDialog.dismiss();
						}
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
			}
		});
	}
	
	/**
	 * Dispatches by view id. A row click toggles its radio button, and through the mirrored
	 * listeners that switches the selected family. The close icon reports -152 and finishes. The
	 * pay button, unless it was clicked too fast, starts the task for the checked family using the
	 * type and channel taken from the map.
	 */
	View.OnClickListener itemOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view.getId()==aliRelativeLayout.getId()) {
				if(aliRadioButton.isChecked()){
					aliRadioButton.setChecked(false);
				}else{
					aliRadioButton.setChecked(true);
				}
			} else if (view.getId()==wxRelativeLayout.getId()) {
				if(wxRadioButton.isChecked()){
					wxRadioButton.setChecked(false);
				}else{
					wxRadioButton.setChecked(true);
				}
			} else if (view.getId()==closeImage.getId()) {
				ControlUI.getInstance().exitPay(-152);
				finish();
			} else if (view.getId()==payButton.getId()) {
				if(!isFastClick()){
					if(aliRadioButton.isChecked()){
						if (aliPayType == NewPAYTYPE.ALI) { // 支付宝
							AliPayTask pt = new AliPayTask(PayActivity.this.getPayActivity());
							pt.aliPay(aliPayChannel);
						} else if (aliPayType == NewPAYTYPE.AliH5) {   // 支付宝H5
							AliH5PayTask pt = new AliH5PayTask(PayActivity.this.getPayActivity());
							pt.payOnAliH5(aliPayChannel);
						}

					}else if(wxRadioButton.isChecked()){


						if (wxPayType == NewPAYTYPE.WECHAT) { // 微信
							WechatPayTask pt = new WechatPayTask(PayActivity.this.getPayActivity());
							pt.payOnWechat(wxPayChannel);
						} else if (wxPayType == NewPAYTYPE.WECHATH5) {   // 微信H5

							WechatH5PayTask pt = new WechatH5PayTask(PayActivity.this.getPayActivity());
							pt.payOnWechat(wxPayChannel);

						}
					}
				}
			} 
		}
	};
	/**
	 * Static, so it is shared by all PayActivity instances. It is updated only when a click is
	 * accepted.
	 */
	private static long lastClickTime;
	/**
	 * Clicks at 0, 600 and 1200 ms: 600 is rejected (600 < 1000), and 1200 is accepted because it
	 * is measured from the last accepted click at 0.
	 */
	public boolean isFastClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 1000) {
			Log.e("zxy", "isFastClick---->");
			return true;
		}
		lastClickTime = time;
		return false;
	}
	
	/**
	 * Returns defaultResult for null, empty or unparsable text. For example, ("42", 0) gives 42
	 * and ("12x", 5) gives 5.
	 */
	public int stringToInt(String temp, int defaultResult) {
		int result = defaultResult;
		if (!TextUtils.isEmpty(temp)) {
			try {
				result = Integer.parseInt(temp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	private static final int SDK_AUTH_FLAG = 2;
	/**
	 * The value the handler's switch acts on, so pay-result messages must use what = 1.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
}
