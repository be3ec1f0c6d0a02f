/*
 * ImageButton that opens a RecommendedView in its own application window over the hosting
 * Activity. It draws a badge bitmap at its top-right while badgeCount is above 0. init loads the
 * default and badge drawables by name, creates a main-looper handler and registers
 * RecommendedMsgListener with the shared singleton. A click checks the API level and the app's
 * switch, clears the badge, creates the view if needed, attaches it through showWindow and then
 * starts its load with a RecommendedButtonAdListener. scheduleShowWindow posts ShowWindowRunnable
 * whenever the button's window becomes visible, and detaching removes and destroys the recommended
 * view.
 */
package com.jalvatia.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.jalvatia.AppInfo;
import com.jalvatia.JalvaTia;
import com.jalvatia.util.Logger;
import com.jalvatia.exception.PBException;
import com.jalvatia.listener.AdListener;
import com.jalvatia.request.RecommendedRequest;

/**
 * 更多游戏
 */
public class RecommendedButton extends ImageButton implements View.OnClickListener {

    /**
     * Created on the first click and kept until destroy. showWindow re-adds this same instance to
     * the window manager.
     */
    private RecommendedView recommendedView;

    JalvaTia jalvaTia;
    AdListener listener;
    /**
     * The badge is drawn only while this is above 0. A click resets it to 0, together with the app
     * info's new count.
     */
    int badgeCount = 0;
    private Handler handler = null;
    /**
     * Becomes true once any image setter runs or the XML src is not a default button drawable.
     * While it is false, updateBadgeSize installs the default drawable.
     */
    private boolean hasCustomImage = false;

    private boolean showBadge = true;
    private Rect badgeRect = null;
    /**
     * Height of the badge in pixels, recomputed on each layout; the drawn badge is twice this
     * wide.
     */
    private int badgeSize = 0;
    private Drawable recommendedDrawable = null;
    private Bitmap newIconBitmap = null;
    private Paint paint = null;

    private DisplayMetrics displayMetrics = null;
    private Context context = null;

    /**
     * Timeout in milliseconds. setTimeout ignores negative values, so this stays at 0 or above.
     */
    long timeout = 10000L;

    /**
     * 用代码创建一个"更多游戏"按钮
     *
     * @param context
     */
    public RecommendedButton(Context context) {
        super(context);
        init(context);
    }

    /**
     * 用XML布局创建一个"更多游戏"按钮
     *
     * @param context
     * @param attrs
     */
    public RecommendedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        hasCustomImage = hasCustomSrc(attrs);
    }

    /**
     * 用XML布局创建一个"更多游戏"按钮
     *
     * @param context
     */
    public RecommendedButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        hasCustomImage = hasCustomSrc(attrs);
    }

    /**
     * Converts dp to pixels with the display density and truncates the result; 90 dp at density
     * 2.0 is 180 px.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    /**
     * Only an Activity context can host the window. The window is a fraction of the display, so
     * 1080x1920 at ratio 0.9 gives 972x1728.
     */
    void showWindow() {
        if (getContext() instanceof Activity) {
            Activity activity = ((Activity) getContext());
            if (activity.isFinishing() || activity == null) {
                return;
            }

            WindowManager wm = activity.getWindowManager();
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            // FLAG_NOT_FOCUSABLE keeps key input, such as the back key, going to the activity's
            // window rather than this one.
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.gravity = Gravity.CENTER;
            // A transparent format lets the view's transparent background show the activity
            // underneath.
            params.format = PixelFormat.TRANSPARENT;
            double ratio = 0.9;
            AppInfo appInfo = jalvaTia.getAppInfo();
            if (appInfo != null && !appInfo.hasError()) {
                ratio = appInfo.getSizetpl();
            }
            params.width = (int) (dm.widthPixels * ratio);
            params.height = (int) (dm.heightPixels * ratio);
            // An attached view is removed first because the window manager rejects adding a view
            // that is already added. Re-adding it also applies the new size.
            if (recommendedView != null && recommendedView.getParent() != null) {
                wm.removeView(recommendedView);
            }
            try {
                wm.addView(recommendedView, params);
            } catch (Error e) {
            } catch (Exception e) {
            }
        }
    }

    /**
     * Scales a 50 dp badge by how the button compares with a 90 dp reference on each axis and
     * keeps the smaller result. At density 2.0, a 180x120 px button gives scales of 1.0 and 0.667,
     * so 100 and 66, and badgeSize is 66. Sizes of 0 or less are treated as 90 px.
     */
    private void updateBadgeSize(int width, int height) {
        if (height <= 0) {
            height = 90;
        }
        if (width <= 0) {
            width = 90;
        }

        final float SCALE_WIDTH_FROM_LDPI = (float) width / dpToPx(90);
        final float SCALE_HEIGHT_FROM_LDPI = (float) height / dpToPx(90);

        int scaledWidth = (int) (dpToPx(50) * SCALE_WIDTH_FROM_LDPI);
        int scaledHeight = (int) (dpToPx(50) * SCALE_HEIGHT_FROM_LDPI);

        if (scaledWidth < scaledHeight) {
            badgeSize = scaledWidth;
        } else {
            badgeSize = scaledHeight;
        }

        // setImageDrawable is overridden to set hasCustomImage, so this default drawable is
        // installed on the first layout only.
        if (!hasCustomImage) {
            setScaleType(ImageView.ScaleType.FIT_CENTER);
            setBackgroundColor(0);
            setImageDrawable(recommendedDrawable);
        }
    }

    private void init(Context context) {
        this.context = context;
        // The handler is bound to the main looper, so runnables posted from any thread run on the
        // UI thread.
        handler = new Handler(context.getMainLooper());
        paint = new Paint();

        displayMetrics = context.getResources().getDisplayMetrics();
        this.setOnClickListener(this);
        // Padding is in raw pixels: 10 on the top and 10 on the right.
        this.setPadding(0, 10, 10, 0);
        // getIdentifier returns 0 when the drawable is absent. recommendedDrawable then stays
        // null, and only a stack trace is printed.
        int defId = context.getResources().getIdentifier("recommended", "drawable", context.getPackageName());
        if (defId != 0) {
            recommendedDrawable = this.context.getResources().getDrawable(defId);
        } else {
            try {
                throw new Exception("the RecommendedView button  resource 'recommended.png' cannot be found,make sure you have copy the res file from JalvaTia SDK zip file to your project.");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        defId = context.getResources().getIdentifier("icon_new", "drawable", context.getPackageName());
        if (defId != 0) {
            // The badge drawable must be a BitmapDrawable or the cast throws. If it is absent,
            // newIconBitmap stays null and onDraw skips the badge.
            newIconBitmap = ((BitmapDrawable) context.getResources().getDrawable(defId)).getBitmap();
        } else {
            try {
                throw new Exception("the RecommendedView button resource 'icon_new.png' cannot be found,make sure you have copy the res file from JalvaTia SDK zip file to your project.");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        jalvaTia = JalvaTia.getInstance();
        // Registers this button as the only JalvaTia message listener, replacing any listener set
        // earlier.
        jalvaTia.setMsgListener(new RecommendedMsgListener(this));
    }

    private static void logDebug(String msg) {
        Logger.d("RecommendedButton", msg);
    }

    /**
     * Reads android:src from the XML attributes. The platform btn_default, which is also the
     * fallback when src is absent, and btn_default_small both count as no custom image.
     */
    private boolean hasCustomSrc(AttributeSet attrs) {
        boolean hasCustomSrc = false;
        if (attrs != null) {
            TypedArray typedArray = this.getResources().obtainAttributes(attrs, new int[]{android.R.attr.src});

            if (typedArray != null) {
                try {
                    logDebug("TypedArray length=====> " + typedArray.length());
                    if (typedArray.length() != 0) {
                        int resId = typedArray.getResourceId(0, android.R.drawable.btn_default);
                        switch (resId) {
                            case android.R.drawable.btn_default:
                            case android.R.drawable.btn_default_small:
                                break;
                            default:
                                hasCustomSrc = true;
                        }
                    }
                } finally {
                    // Recycled in finally, so the TypedArray is returned even if reading it
                    // throws.
                    typedArray.recycle();
                }
            }
        }
        return hasCustomSrc;
    }

    final void scheduleShowWindow() {
        handler.post(new ShowWindowRunnable(this));
    }

    /**
     * 销毁相关的对象引用
     */
    public void destroy() {
        // Removes the window only if it is attached, then destroys the view, which sends
        // onDismissScreen to its listener. Dropping the reference makes the next click build a new
        // view.
        if (recommendedView != null) {
            if (getContext() instanceof Activity) {
                WindowManager wm = ((Activity) getContext()).getWindowManager();
                if (recommendedView.getParent() != null) {
                    wm.removeView(recommendedView);
                }
            }
            recommendedView.destroy();
            recommendedView = null;
        }

    }

    @Override
    public void onClick(View view) {
        // API levels below 10 are refused. The unsupported runnable is posted only when a listener
        // is set, and nothing opens.
        if (Build.VERSION.SDK_INT < 10) {
            // Android API level 10 or higher is required.
            if (listener != null) {
                handler.post(new RecommendedButtonUnsupportedRunnable(this));
            }
            return;
        }
        AppInfo appInfo = jalvaTia.getAppInfo();
        // With no app info or the switch off, the button reports PBException(-600) and tears down
        // any open window.
        if (appInfo == null || appInfo.getSwitchStatus() == 0) {
            // 关闭获取广告
            if (listener != null) {
                listener.onFailedToReceiveAd(new PBException(-600));
            }
            destroy();
            return;
        }
        // The button is disabled before the load starts, so further clicks do not reach onClick.
        setEnabled(false);
        if (appInfo.getNewcon()> 0) {
            appInfo.setNewcon(0);
            badgeCount = 0;
            invalidate();
        }

        // timeBegin goes to RecommendedButtonAdListener together with this button.
        final long timeBegin = System.currentTimeMillis();
        RecommendedRequest recommendedRequest = new RecommendedRequest();
        if (recommendedView == null) {
            recommendedView = new RecommendedView(context);
        }
        // The window is attached before setAdListener and loadAd, so the view is on screen when it
        // creates its web view. Any failure reported during loadAd already reaches the new
        // listener.
        showWindow();
        recommendedView.setAdListener(new RecommendedButtonAdListener(this, timeBegin));
        recommendedView.loadAd(recommendedRequest);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only a view with children, meaning a built web view, is re-added, so it takes the new
        // display size.
        if (recommendedView != null && recommendedView.getChildCount() > 0) {
            showWindow();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching removes and destroys the recommended window, so it does not outlive the
        // button.
        destroy();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        // The badge spans 2*badgeSize by badgeSize at the top-right. A width of 180 with badgeSize
        // 66 gives Rect(48, 0, 180, 66), and the bitmap is stretched into it.
        badgeRect = new Rect(width - 2 * badgeSize, 0, width, badgeSize);

        if (showBadge && newIconBitmap != null && badgeRect != null && canvas != null && !newIconBitmap.isRecycled() && badgeCount > 0) {
            Rect srcRect = new Rect(0, 0, newIconBitmap.getWidth(), newIconBitmap.getHeight());
            canvas.drawBitmap(newIconBitmap, srcRect, badgeRect, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The badge size follows the button's laid-out bounds on every layout pass.
        updateBadgeSize(right - left, bottom - top);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            scheduleShowWindow();
        }
    }

    public void setAdListener(AdListener adListener) {
        this.listener = adListener;
    }

    /**
     * Any image set from code counts as custom, so updateBadgeSize stops replacing it; the same
     * holds for the setters below.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        hasCustomImage = true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        hasCustomImage = true;
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        hasCustomImage = true;
    }

    @Override
    public void setImageState(int[] state, boolean merge) {
        super.setImageState(state, merge);
        hasCustomImage = true;
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        hasCustomImage = true;
    }

    public void setTimeout(long timeout) {
        // Negative values are ignored, while 0 is accepted.
        if (timeout >= 0) {
            this.timeout = timeout;
        }
    }
}
