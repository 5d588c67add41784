/*
 * Lets the user crop an image. A zoomable, draggable ImageView fills the layout, and an overlay
 * darkens everything outside a centered crop rectangle of mClipWidth by mClipHeight. getClipRect
 * computes that rectangle for both child views and for clip. resize and setBitmap call fitToClip
 * so the image covers the frame at its minimum scale. Gestures then change the shared Matrix while
 * checkBorder keeps the frame covered, and clip renders the image view and cuts out the frame's
 * area.
 */
package com.ixraria.mpp.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixraria.mpp.utils.DmUtils;

/**
 * 图片裁切布局：下层是可双指缩放、拖动的图片，上层是居中的裁切框，框外半透明遮罩
 */
public class ClipImageLayout extends RelativeLayout {

    private ClipZoomImageView mZoomImageView;
    private ClipBorderView mClipBorderView;

    /**
     * 裁切框的宽高（像素）
     */
    private int mClipWidth;
    private int mClipHeight;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mZoomImageView = new ClipZoomImageView(context);
        mClipBorderView = new ClipBorderView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The image view is added first and the border view second, so the overlay draws on top;
        // the overlay is not clickable, so touches fall through to the image view below.
        addView(mZoomImageView, lp);
        addView(mClipBorderView, lp);
    }

    /**
     * 设置裁切框的宽高
     */
    public void resize(int width, int height) {
        // Both sizes start at 0, so resize must run before an image is fitted or clipped.
        mClipWidth = width;
        mClipHeight = height;
        mZoomImageView.fitToClip();
        // The border view picks up the new size through getClipRect on its next draw.
        mClipBorderView.invalidate();
    }

    /**
     * 加载本地图片，按屏幕大小缩小解码
     *
     * @param path 图片路径
     */
    public void setBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass only fills options with the file's dimensions, without decoding pixels.
        BitmapFactory.decodeFile(path, options);
        int reqWidth = DmUtils.getScreenWidth();
        int reqHeight = DmUtils.getScreenHeight();
        int sampleSize = 1;
        // Doubles the sample size while a further halving still leaves both sides at least
        // screen-sized. Example: a 4320x7680 image on a 1080x1920 screen passes at 2 and at 4
        // (1080x1920), then fails at 8, so it is decoded with sampleSize 4.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        mZoomImageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
        // If the view has not been laid out yet, fitToClip returns early and onSizeChanged fits
        // the image later.
        mZoomImageView.fitToClip();
    }

    /**
     * 裁切：截取裁切框内显示的图片
     *
     * @return 裁切框大小的图片
     */
    public Bitmap clip() {
        // Drawing the image view offscreen captures the image exactly as its matrix shows it.
        // Layout coordinates from getClipRect are then used on this bitmap, which relies on the
        // image view filling the layout through its MATCH_PARENT params. The view must be laid
        // out, since createBitmap rejects a zero size.
        Bitmap bitmap = Bitmap.createBitmap(mZoomImageView.getWidth(), mZoomImageView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        mZoomImageView.draw(canvas);
        RectF clipRect = getClipRect();
        return Bitmap.createBitmap(bitmap, (int) clipRect.left, (int) clipRect.top, mClipWidth, mClipHeight);
    }

    /**
     * 裁切框在本布局中的位置（居中）
     */
    private RectF getClipRect() {
        // Example: a 1080x1920 layout with a 600x400 frame gives left 240 and top 760.
        float left = (getWidth() - mClipWidth) / 2f;
        float top = (getHeight() - mClipHeight) / 2f;
        return new RectF(left, top, left + mClipWidth, top + mClipHeight);
    }

    /**
     * 可缩放、拖动的图片，图片始终盖满裁切框
     */
    private class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

        /**
         * One matrix shared by fitToClip, the gesture handlers and getScale; each change is pushed
         * to the view with setImageMatrix.
         */
        private final Matrix mMatrix = new Matrix();
        private final float[] mValues = new float[9];
        private ScaleGestureDetector mScaleGestureDetector;

        /**
         * 初始缩放（刚好盖满裁切框），最大为其4倍
         */
        private float mMinScale = 1.0f;
        private float mMaxScale = 4.0f;

        private float mLastX;
        private float mLastY;
        /**
         * The finger count from the previous event. A change resets the drag anchor, so adding or
         * lifting a finger does not make the image jump.
         */
        private int mLastPointerCount;

        public ClipZoomImageView(Context context) {
            super(context);
            setScaleType(ScaleType.MATRIX);
            mScaleGestureDetector = new ScaleGestureDetector(context, this);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Refits on every size change, which also covers a bitmap set before the first layout.
            fitToClip();
        }

        /**
         * 图片缩放到刚好盖满裁切框并居中
         */
        void fitToClip() {
            Drawable d = getDrawable();
            // Skips until there is an image and a measured size; without both, the center and
            // scale cannot be computed.
            if (d == null || getWidth() == 0 || getHeight() == 0) {
                return;
            }
            int dw = d.getIntrinsicWidth();
            int dh = d.getIntrinsicHeight();
            // The larger ratio makes the image cover the frame on both axes. Example: a 1000x500
            // image and a 600x400 frame give max(0.6, 0.8) = 0.8, so the image becomes 800x400.
            float scale = Math.max(mClipWidth * 1.0f / dw, mClipHeight * 1.0f / dh);
            mMinScale = scale;
            mMaxScale = scale * 4;
            mMatrix.reset();
            // Translating first centers the image in the view, and scaling about the view center
            // then keeps it centered.
            mMatrix.postTranslate((getWidth() - dw) / 2f, (getHeight() - dh) / 2f);
            mMatrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
            setImageMatrix(mMatrix);
        }

        /**
         * Reads only the X entry; the matrix is only ever scaled uniformly, so X and Y agree.
         */
        private float getScale() {
            mMatrix.getValues(mValues);
            return mValues[Matrix.MSCALE_X];
        }

        private RectF getMatrixRect() {
            RectF rect = new RectF();
            Drawable d = getDrawable();
            if (d != null) {
                rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                // Maps the image's own bounds through the matrix to get its on-screen rectangle;
                // with no image the rect stays empty.
                mMatrix.mapRect(rect);
            }
            return rect;
        }

        /**
         * 缩放、拖动后移回，不让裁切框内露出空白
         */
        private void checkBorder() {
            RectF rect = getMatrixRect();
            RectF clip = getClipRect();
            float dx = 0;
            float dy = 0;
            // Each axis is corrected on one side only. The scale never falls below the covering
            // minimum, so the image is at least as large as the frame, and closing one gap cannot
            // open the opposite one.
            if (rect.left > clip.left) {
                dx = clip.left - rect.left;
            } else if (rect.right < clip.right) {
                dx = clip.right - rect.right;
            }
            if (rect.top > clip.top) {
                dy = clip.top - rect.top;
            } else if (rect.bottom < clip.bottom) {
                dy = clip.bottom - rect.bottom;
            }
            // This only edits the matrix; callers apply it with setImageMatrix afterwards.
            mMatrix.postTranslate(dx, dy);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (getDrawable() == null) {
                return true;
            }
            float scale = getScale();
            float factor = detector.getScaleFactor();
            // Clamps the factor so the resulting scale stays within [mMinScale, mMaxScale].
            // Example: scale 1.0, max 4.0 and factor 5 give a factor of 4.0.
            if (scale * factor < mMinScale) {
                factor = mMinScale / scale;
            }
            if (scale * factor > mMaxScale) {
                factor = mMaxScale / scale;
            }
            mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            checkBorder();
            setImageMatrix(mMatrix);
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true lets the detector go on to deliver onScale calls for this gesture.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The detector sees every event first, and the drag code below still runs, so a pinch
            // also pans by the movement of the fingers' midpoint.
            mScaleGestureDetector.onTouchEvent(event);
            // 多指时取各指的中点拖动
            float x = 0;
            float y = 0;
            int pointerCount = event.getPointerCount();
            for (int i = 0; i < pointerCount; i++) {
                x += event.getX(i);
                y += event.getY(i);
            }
            // A MotionEvent always carries at least one pointer, so this division has a nonzero
            // divisor.
            x = x / pointerCount;
            y = y / pointerCount;
            if (pointerCount != mLastPointerCount) {
                mLastX = x;
                mLastY = y;
                mLastPointerCount = pointerCount;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (getDrawable() != null) {
                        mMatrix.postTranslate(x - mLastX, y - mLastY);
                        checkBorder();
                        setImageMatrix(mMatrix);
                    }
                    mLastX = x;
                    mLastY = y;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Resetting the count to 0 makes the first event of the next gesture re-anchor
                    // mLastX and mLastY.
                    mLastPointerCount = 0;
                    break;
            }
            // Consumes every event so the view keeps receiving the MOVE events of the gesture.
            return true;
        }
    }

    /**
     * 裁切框：框外半透明黑色遮罩，框为白色边线
     */
    private class ClipBorderView extends View {

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float mBorderWidth;

        public ClipBorderView(Context context) {
            super(context);
            // The border is 1dp wide, expressed in pixels.
            mBorderWidth = getResources().getDisplayMetrics().density;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            RectF clip = getClipRect();
            int width = getWidth();
            int height = getHeight();
            // 框外遮罩：上、下、左、右四块
            mPaint.setStyle(Paint.Style.FILL);
            // The four rectangles cover the areas above, below, left and right of the frame
            // without overlapping, so the translucent color is applied evenly.
            mPaint.setColor(Color.parseColor("#aa000000"));
            canvas.drawRect(0, 0, width, clip.top, mPaint);
            canvas.drawRect(0, clip.bottom, width, height, mPaint);
            canvas.drawRect(0, clip.top, clip.left, clip.bottom, mPaint);
            canvas.drawRect(clip.right, clip.top, width, clip.bottom, mPaint);
            // 白色边框
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mBorderWidth);
            mPaint.setColor(Color.WHITE);
            canvas.drawRect(clip, mPaint);
        }
    }
}
