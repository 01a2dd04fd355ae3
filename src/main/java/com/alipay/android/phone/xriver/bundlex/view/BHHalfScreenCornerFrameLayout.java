/*
 * A FrameLayout that clips both its own drawing and its children to a rounded rectangle inside its
 * padding. It supports either one radius for all corners or four separate corner radii.
 * onSizeChanged keeps the padded bounds in mRectF, the setRadius overloads choose the radius mode,
 * and genPath rebuilds the shared Path from these on every draw. On Android P and later the
 * drawing is clipped with clipPath. On earlier versions it is drawn into an offscreen layer and
 * masked by painting the path with a DST_IN paint.
 */
package com.alipay.android.phone.xriver.bundlex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class BHHalfScreenCornerFrameLayout extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Reused by genPath, which resets and refills it on each call, so a returned Path is only
     * valid until the next call.
     */
    private Path             mPath;
    private Paint            mPaint;
    /**
     * Padded content bounds. They stay empty until the first onSizeChanged, so the rounded clip
     * has no area before then.
     */
    private RectF            mRectF;
    private float            mRadius;
    private int              mRadius_topLeft;
    private int              mRadius_bottomLeft;
    private int              mRadius_bottomRight;
    private int              mRadius_topRight;
    /**
     * Selects the genPath mode: true uses the four per-corner fields, false uses mRadius.
     * Whichever setRadius overload ran last decides.
     */
    private boolean          mIsRadius;

    public BHHalfScreenCornerFrameLayout(Context context) {
        this(context, null);
    }

    public BHHalfScreenCornerFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BHHalfScreenCornerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (changeQuickRedirect != null && PatchProxy.proxy(this, changeQuickRedirect, "11", void.class).isSupported) {
            return;
        }
        mPath = new Path();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRectF = new RectF();
        // DST_IN keeps already drawn pixels only where the painted path is opaque; the pre-P draw
        // methods use this to cut away the corners.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /**
     * Sets one radius in pixels for all four corners and switches genPath to uniform mode; the new
     * value is used from the next draw onward.
     */
    public void setRadius(float radius) {
        if (changeQuickRedirect != null && PatchProxy.proxy(Float.valueOf(radius), this, changeQuickRedirect, "13", float.class, void.class).isSupported) {
            return;
        }
        mRadius = radius;
        mIsRadius = false;
    }

    /**
     * The parameters come in the order topLeft, bottomLeft, bottomRight, topRight, which differs
     * from the order getSingleConer takes; genPath reorders them.
     */
    public void setRadius(int mRadius_topLeft, int mRadius_bottomLeft, int mRadius_bottomRight, int mRadius_topRight) {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{mRadius_topLeft, mRadius_bottomLeft, mRadius_bottomRight, mRadius_topRight, int.class, int.class, int.class, int.class, void.class}, this, changeQuickRedirect, "14").isSupported) {
            return;
        }
        this.mRadius_topLeft = mRadius_topLeft;
        this.mRadius_bottomLeft = mRadius_bottomLeft;
        this.mRadius_bottomRight = mRadius_bottomRight;
        this.mRadius_topRight = mRadius_topRight;
        mIsRadius = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{w, h, oldw, oldh, int.class, int.class, int.class, int.class, void.class}, this, changeQuickRedirect, "12").isSupported) {
            return;
        }
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, w=200 and h=100 with 8 px padding on every side give the rect (8, 8, 192,
        // 92), so the rounded corners sit inside the padding.
        mRectF.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
    }

    @Override
    public void draw(Canvas canvas) {
        if (changeQuickRedirect != null && PatchProxy.proxy(canvas, this, changeQuickRedirect, "6", Canvas.class, void.class).isSupported) {
            return;
        }
        // The same version check is repeated in dispatchDraw, so one strategy covers both the
        // view's own drawing and its children.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            draw28(canvas);
        } else {
            draw27(canvas);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (changeQuickRedirect != null && PatchProxy.proxy(canvas, this, changeQuickRedirect, "3", Canvas.class, void.class).isSupported) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            dispatchDraw28(canvas);
        } else {
            dispatchDraw27(canvas);
        }
    }

    private void draw27(Canvas canvas) {
        if (changeQuickRedirect != null && PatchProxy.proxy(canvas, this, changeQuickRedirect, "7", Canvas.class, void.class).isSupported) {
            return;
        }
        // saveLayer sends the drawing into an offscreen buffer bounded by mRectF. The DST_IN path
        // then keeps only the rounded area, and restore composites the result back onto the
        // canvas.
        canvas.saveLayer(mRectF, null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.drawPath(genPath(), mPaint);
        canvas.restore();
    }

    private void draw28(Canvas canvas) {
        if (changeQuickRedirect != null && PatchProxy.proxy(canvas, this, changeQuickRedirect, "8", Canvas.class, void.class).isSupported) {
            return;
        }
        // save comes before clipPath so that restore removes the clip again after super.draw.
        canvas.save();
        // The clip is in view coordinates, where mRectF already includes the padding, and the
        // content is drawn where it is laid out.
        canvas.clipPath(genPath());
        super.draw(canvas);
        canvas.restore();
    }

    private void dispatchDraw27(Canvas canvas) {
        if (changeQuickRedirect != null && PatchProxy.proxy(canvas, this, changeQuickRedirect, "4", Canvas.class, void.class).isSupported) {
            return;
        }
        // Uses the same layer-and-mask sequence as draw27, applied to the children only.
        canvas.saveLayer(mRectF, null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        canvas.drawPath(genPath(), mPaint);
        canvas.restore();
    }

    private void dispatchDraw28(Canvas canvas) {
        if (changeQuickRedirect != null && PatchProxy.proxy(canvas, this, changeQuickRedirect, "5", Canvas.class, void.class).isSupported) {
            return;
        }
        // save comes before clipPath so that restore removes the clip once the children are drawn.
        canvas.save();
        canvas.clipPath(genPath());
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    private Path genPath() {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchResult = PatchProxy.proxy(this, changeQuickRedirect, "9", Path.class);
            if (patchResult.isSupported) {
                return (Path) patchResult.result;
            }
        }
        // Reset is required because the same Path is reused; without it each draw would add
        // another rounded rect to the path.
        mPath.reset();
        if (mIsRadius) {
            // For setRadius(10, 0, 0, 20) this yields {10,10,20,20,0,0,0,0}: top-left 10,
            // top-right 20, and both bottom corners square.
            float[] floats = getSingleConer(mRadius_topLeft, mRadius_topRight, mRadius_bottomRight, mRadius_bottomLeft);
            mPath.addRoundRect(mRectF, floats, Path.Direction.CW);
        } else {
            mPath.addRoundRect(mRectF, mRadius, mRadius, Path.Direction.CW);
        }
        return mPath;
    }

    private float[] getSingleConer(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{topLeft, topRight, bottomRight, bottomLeft, int.class, int.class, int.class, int.class, float[].class}, this, changeQuickRedirect, "10");
            if (patchResult.isSupported) {
                return (float[]) patchResult.result;
            }
        }
        // Each corner gets an x and y radius pair in the clockwise order Path.addRoundRect
        // expects: top-left, top-right, bottom-right, bottom-left. Both values in a pair are
        // equal, so every corner is circular.
        return new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
    }
}
