/*
 * Shows a draggable floating logo button in its own dialog window, with a menu that the logo
 * toggles and that opens the help center, the news page or a logout prompt. Dragging the logo
 * moves the whole window by rewriting wmParams. On release, moveRunnable slides the window to the
 * nearer screen edge in 20-pixel steps on the handler. Two seconds after docking, dockToSide tucks
 * the logo partly off that edge and fades it. The handler, wmParams and dockedLeft are shared by
 * the touch listener and both runnables, and dismiss cancels the runnables.
 */
package com.elteza.sdk.inner.ui.floatmenu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elteza.sdk.inner.base.BaseInfo;
import com.elteza.sdk.inner.base.MYXRes;
import com.elteza.sdk.inner.platform.ControlCenter;
import com.elteza.sdk.inner.platform.ControlUI;
import com.elteza.sdk.inner.utils.Constants;
import com.elteza.sdk.inner.utils.DeviceUtil;

/**
 * 可拖动的 悬浮菜单
 */
public class FloatDialog extends Dialog implements View.OnClickListener {

    /**
     * Window attributes from getWindow(); x and y are offsets from the top-left corner because
     * initView sets LEFT|TOP gravity, and every move writes them back with window.setAttributes.
     */
    private WindowManager.LayoutParams wmParams;
    private ImageView float_logo_btn;
    private RelativeLayout float_menu_rl;
    ImageView float_accout_iv;
    ImageView float_share_iv;
    ImageView float_logout_iv;
    private Context mContext;
    //获得当前窗口
    private Window window;
    private static View floatView;
    private BaseInfo baseInfo;
    /**
     * Raw screen coordinates at ACTION_DOWN and ACTION_UP, used only to measure how far a gesture
     * travelled.
     */
    private float startX;
    private float startY;
    private float lastX;
    private float lastY;
    /**
     * Touch position inside the logo at ACTION_DOWN; subtracting it from later raw coordinates
     * keeps the same point of the logo under the finger while dragging.
     */
    private int x;
    private int y;
    boolean isClickFloat = false;

    /**
     * Returns false for down and move so the view's own click handling still runs, and true on
     * release only after a drag, which stops a drag from also counting as a click.
     */
    @SuppressLint("ClickableViewAccessibility")
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            boolean isDrag = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Undoes any docking done by dockToSide (negative margin, half alpha) and
                    // cancels a pending dock, so the logo is fully visible and at the window edge
                    // while touched.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) float_logo_btn
                            .getLayoutParams();
                    params.gravity = Gravity.LEFT;
                    params.setMargins(0, 0, 0, 0);
                    float_logo_btn.setLayoutParams(params);
                    float_logo_btn.setAlpha(1f);
                    handler.removeCallbacks(dockToSide);

                    x = (int) event.getX();
                    y = (int) event.getY();
                    startX = event.getRawX();
                    startY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The window only follows the finger while the menu is hidden; with the menu
                    // open, moves are ignored.
                    if (float_menu_rl.getVisibility() != View.VISIBLE) {
                        wmParams.x = (int) event.getRawX() - x;
                        wmParams.y = (int) event.getRawY() - y;
                        window.setAttributes(wmParams);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    // Posted on every release, including a plain tap, so the window always slides
                    // back to an edge.
                    handler.post(moveRunnable);
                    // Straight-line travel in pixels; for example a move of 12 by 16 gives 20,
                    // which is above 19, so the gesture is a drag and no click is delivered.
                    double distance = Math.sqrt((lastX - startX) * (lastX - startX)
                            + (lastY - startY) * (lastY - startY));
                    if (distance > 19) {
                        isDrag = true;
                    }
                    break;
            }
            return isDrag;
        }
    };

    /**
     * Used only to post and cancel moveRunnable and dockToSide on the main thread; handleMessage
     * acts on no message.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    private FloatDialog(Context context, int theme) {
        super(context, theme);

    }

    private FloatDialog(Context context, boolean cancelable,
                        OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

    }

    /**
     * Sets mContext and baseInfo before initView, which reads both; the private constructors set
     * neither and do not build the view.
     */
    public FloatDialog(Context context) {
        this(context, MYXRes.style.myx_FloatDialog);
        mContext = context;
        baseInfo = ControlCenter.getInstance().getBaseInfo();
        initView();
    }

    /**
     * Removes pending slide and dock steps so they do not keep changing this window's attributes
     * and views after it is dismissed.
     */
    @Override
    public void dismiss() {
        handler.removeCallbacks(moveRunnable);
        handler.removeCallbacks(dockToSide);
        super.dismiss();
    }

    /**
     * Repeats the icon choice made in initView so icons reflect the current baseInfo each time the
     * dialog is shown.
     */
    @Override
    public void show() {
        super.show();
        if (baseInfo.delShare == 1 && baseInfo.isShare1 == 0) {
            if (baseInfo.loginResult.isShare()) {
                float_logo_btn.setImageResource(MYXRes.mipmap.myx_float_logo);
                float_share_iv.setImageResource(MYXRes.mipmap.myx_menu_share);
            } else {
                float_logo_btn.setImageResource(MYXRes.mipmap.myx_float_logo_red);
                float_share_iv
                        .setImageResource(MYXRes.mipmap.myx_menu_share_red);
            }
        } else {
            float_logo_btn.setImageResource(MYXRes.mipmap.myx_float_logo);
            if (baseInfo.red) {
                float_share_iv.setImageResource(MYXRes.mipmap.myx_menu_share);
            }
        }
        float_accout_iv.setImageResource(MYXRes.mipmap.myx_menu_user);

        // Marks the account icon and the logo red as soon as one id in h5RedIdList has a false
        // stored state for the logged-in user; an empty or null list leaves the plain icons.
        if (float_accout_iv.getVisibility() == View.VISIBLE) {
            if (baseInfo.h5RedIdList != null) {
                for (Object id : baseInfo.h5RedIdList) {
                    if (!ControlCenter.getInstance().myxSpStore.getFloatRedState(
                            baseInfo.login.getU(), id + "")) {
                        float_accout_iv
                                .setImageResource(MYXRes.mipmap.myx_menu_user_red);
                        float_logo_btn
                                .setImageResource(MYXRes.mipmap.myx_float_logo_red);
                        break;
                    }
                }
            }
        }

    }

    /**
     * Refreshed on every moveRunnable step, so the edge test follows the current display width.
     */
    private int screenWidth;

    /**
     * One animation step per run: it reposts itself until an edge is reached, then schedules
     * dockToSide after 2000 ms.
     */
    private Runnable moveRunnable = new Runnable() {
        public void run() {
            final Point point = new Point();
            final WindowManager windowManager = window.getWindowManager();
            windowManager.getDefaultDisplay().getSize(point);
            screenWidth = point.x;
            // Windows at or left of the middle move left. For example, starting at x = 55, the
            // steps give 35, 15 and then -5, which stops the slide with x left at -5.
            if (wmParams.x <= screenWidth / 2) {
                wmParams.x -= 20;
                if (wmParams.x <= 0) {
                    handler.removeCallbacks(this);
                    window.setAttributes(wmParams);
                    dockedLeft = true;
                    handler.postDelayed(dockToSide, 2000);
                } else {
                    window.setAttributes(wmParams);
                    handler.post(this);
                }
            } else {
                wmParams.x += 20;
                // The right edge counts as reached once the window's left side passes screenWidth
                // minus the view width; x is then set to screenWidth.
                if (wmParams.x >= (screenWidth - floatView.getMeasuredWidth())) {
                    handler.removeCallbacks(this);
                    wmParams.x = screenWidth;
                    window.setAttributes(wmParams);
                    dockedLeft = false;
                    handler.postDelayed(dockToSide, 2000);
                } else {
                    window.setAttributes(wmParams);
                    handler.post(this);
                }
            }

        }
    };

    /**
     * The side the window last docked to; dockToSide uses it to choose the direction of the negative
     * margin.
     */
    private boolean dockedLeft = true;
    /**
     * Pushes the logo 20 dp past the docked edge with a negative margin on that side and sets
     * alpha to 0.5.
     */
    private Runnable dockToSide = new Runnable() {
        public void run() {
            // Skipped while the menu is open, so an open menu is not shifted off screen.
            if (float_menu_rl.getVisibility() == View.GONE) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) float_logo_btn
                        .getLayoutParams();
                if (dockedLeft) {
                    params.gravity = Gravity.LEFT;
                    params.setMargins(-DeviceUtil.getInstance().dip2px(mContext, 20), 0, 0,
                            0);
                    float_logo_btn.setLayoutParams(params);
                    float_logo_btn.setAlpha(0.5f);
                } else {
                    params.gravity = Gravity.RIGHT;
                    params.setMargins(0, 0, -DeviceUtil.getInstance().dip2px(mContext, 20),
                            0);
                    float_logo_btn.setLayoutParams(params);
                    float_logo_btn.setAlpha(0.5f);
                }
            }
        }
    };

    /**
     * Builds the window and its views once from the constructor; the branches below read baseInfo
     * fields set elsewhere.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        // Must run before setContentView, because a window feature cannot be requested after
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCancelable(false);

        //获得当前窗口
        window = getWindow();

        floatView = View.inflate(mContext, MYXRes.layout.myx_floatdialog_view, null);
        //设置当前页面
        window.setContentView(floatView);

        //设置当前窗口的属性,在 Window.java类中
        wmParams = window.getAttributes();

        // 得到屏幕的尺寸
        final Point point = new Point();
        final WindowManager windowManager = window.getWindowManager();
        windowManager.getDefaultDisplay().getSize(point);

        screenWidth = point.x;
        int screenheight = point.y;

        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);

        // 设置悬浮窗口长宽数据
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        /*
		 * 注意，flag的值可以为：
		 * LayoutParams.FLAG_NOT_TOUCH_MODAL 不影响后面的事件
		 * LayoutParams.FLAG_NOT_FOCUSABLE 不可聚焦
		 * LayoutParams.FLAG_NOT_TOUCHABLE 不可触摸
		 */
        // 悬浮窗口行为，游戏中一般为无焦点模式
        wmParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input goes to the window behind the floating logo.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.x = 0;
        // Starts at the left edge, one eighth of the way down; on a 1920-pixel-high screen y is
        // 240.
        wmParams.y = screenheight / 8;

        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setAttributes(wmParams);

        float_logo_btn = (ImageView) floatView
                .findViewById(MYXRes.id.float_logo_btn);
        float_menu_rl = (RelativeLayout) floatView
                .findViewById(MYXRes.id.float_menu_rl);
        float_accout_iv = (ImageView) floatView
                .findViewById(MYXRes.id.float_accout_iv);
        float_share_iv = (ImageView) floatView
                .findViewById(MYXRes.id.float_share_iv);
        float_logout_iv = (ImageView) floatView
                .findViewById(MYXRes.id.float_logout_iv);
        // The menu width matches the number of items: 175 dp when delShare is 1 and share is
        // shown, otherwise 130 dp, with share not made visible and baseInfo.red cleared.
        FrameLayout.LayoutParams menuParams = (FrameLayout.LayoutParams) float_menu_rl
                .getLayoutParams();

        if (baseInfo != null && baseInfo.loginResult != null && !TextUtils.isEmpty(baseInfo.loginResult.getQq())) {
            if (baseInfo.delShare == 1) {
                float_accout_iv.setVisibility(View.VISIBLE);
                float_share_iv.setVisibility(View.VISIBLE);
                float_logout_iv.setVisibility(View.VISIBLE);
                menuParams.width = DeviceUtil.getInstance().dp2Px(175, mContext);
            } else {
                baseInfo.red = false;
                float_accout_iv.setVisibility(View.VISIBLE);
                float_logout_iv.setVisibility(View.VISIBLE);
                menuParams.width = DeviceUtil.getInstance().dp2Px(130, mContext);
            }
        } else {
            if (baseInfo.delShare == 1) {
                float_accout_iv.setVisibility(View.VISIBLE);
                float_share_iv.setVisibility(View.VISIBLE);
                float_logout_iv.setVisibility(View.VISIBLE);
                menuParams.width = DeviceUtil.getInstance().dp2Px(175, mContext);
            } else {
                baseInfo.red = false;
                float_accout_iv.setVisibility(View.VISIBLE);
                float_logout_iv.setVisibility(View.VISIBLE);
                menuParams.width = DeviceUtil.getInstance().dp2Px(130, mContext);
            }
        }

        float_menu_rl.setLayoutParams(menuParams);

        // Same icon rule as in show: with delShare 1 and isShare1 0, the logo and share icons turn
        // red unless loginResult reports a share; otherwise the logo is plain.
        if (baseInfo.delShare == 1 && baseInfo.isShare1 == 0) {
            if (baseInfo.loginResult.isShare()) {
                float_logo_btn.setImageResource(MYXRes.mipmap.myx_float_logo);
                float_share_iv.setImageResource(MYXRes.mipmap.myx_menu_share);
            } else {
                float_logo_btn.setImageResource(MYXRes.mipmap.myx_float_logo_red);
                float_share_iv
                        .setImageResource(MYXRes.mipmap.myx_menu_share_red);
            }
        } else {
            float_logo_btn.setImageResource(MYXRes.mipmap.myx_float_logo);
            if (baseInfo.red) {
                float_share_iv.setImageResource(MYXRes.mipmap.myx_menu_share);
            }
        }

        float_accout_iv.setOnClickListener(this);
        float_share_iv.setOnClickListener(this);
        float_logout_iv.setOnClickListener(this);
        // The touch listener runs before the click listener, so a drag ends the gesture before a
        // click can toggle the menu.
        float_logo_btn.setOnTouchListener(mTouchListener);
        float_logo_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (float_menu_rl.getVisibility() == View.GONE) {
                    float_menu_rl.setVisibility(View.VISIBLE);
                } else {
                    float_menu_rl.setVisibility(View.GONE);
                }
            }
        });

        // Docks the logo against the left edge two seconds after creation, since dockedLeft starts
        // true.
        handler.postDelayed(dockToSide, 2000);
    }

    /**
     * Hides the menu before acting, then picks the action by comparing the clicked view with each
     * menu icon.
     */
    @Override
    public void onClick(View v) {
        float_menu_rl.setVisibility(View.GONE);
        if (v == float_accout_iv) {
            ControlUI.getInstance().startUI(ControlUI.WEB_TYPE.HELPCENTER);
        } else if (v == float_share_iv) {
            ControlUI.getInstance().startUI(ControlUI.WEB_TYPE.NEWS);
        } else if (v == float_logout_iv) {
            logoutDialog(ControlCenter.getInstance().getmContext());
        }
    }

    /**
     * Builds the confirmation on the given context rather than on this dialog; the caller passes
     * the context held by ControlCenter.
     */
    public void logoutDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("提示");
        builder.setMessage("你确定要注销本账号吗？");
        builder.setCancelable(true);
        // The positive button holds the cancel label and does nothing beyond closing the prompt.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        // The neutral button holds the confirm label and is the only path to ControlCenter logout,
        // which is called with FLOAT_AUTO_LOGIN.
        builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                ControlCenter.getInstance().logout(Constants.FLOAT_AUTO_LOGIN);
            }
        });
        builder.show();
    }

}
