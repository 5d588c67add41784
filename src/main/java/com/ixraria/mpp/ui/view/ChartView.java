/*
 * Draws a line chart. The y-axis ticks from yValue are spread evenly between bottom and top, and
 * the x labels from xValue sit in equal-width columns. Each label gets one point whose height
 * comes from its entry in the value map. setValue swaps all three collections and invalidates, so
 * onDraw reads them on the next frame. Drawing needs at least two y ticks, and at least one x
 * label for the line. The paints are built once in the constructor, with dp sizes scaled by the
 * screen density.
 */
package com.ixraria.mpp.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.ixraria.mpp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 价格折线图：横轴为日期标签，纵轴为固定刻度，按标签取值连成折线
 */
public class ChartView extends View {

    /**
     * 每个横轴标签对应的值
     */
    private Map<String, Integer> value = new HashMap<String, Integer>();
    /**
     * 横轴标签，按顺序从左到右
     */
    private List<String> xValue = new ArrayList<String>();
    /**
     * 纵轴刻度，第一个在最下面，最后一个在最上面
     */
    private List<Integer> yValue = new ArrayList<Integer>();

    private Paint mAxisPaint;
    private Paint mGridPaint;
    private Paint mTextPaint;
    private Paint mLinePaint;
    private Paint mPointPaint;
    private Paint mValuePaint;

    /**
     * Pixels per dp, used to turn the dp margins, stroke widths and text sizes into pixels.
     */
    private float density;

    public ChartView(Context context) {
        this(context, null);
    }

    public ChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;

        mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAxisPaint.setColor(Color.parseColor("#999999"));
        mAxisPaint.setStrokeWidth(1 * density);

        mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGridPaint.setColor(Color.parseColor("#eeeeee"));
        // Grid lines use a hairline width of 1 pixel that is not scaled by density.
        mGridPaint.setStrokeWidth(1);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.parseColor("#999999"));
        mTextPaint.setTextSize(10 * density);

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(getResources().getColor(R.color.app_color));
        mLinePaint.setStrokeWidth(2 * density);
        mLinePaint.setStyle(Paint.Style.STROKE);

        mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPointPaint.setColor(getResources().getColor(R.color.app_color));
        mPointPaint.setStyle(Paint.Style.FILL);

        mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mValuePaint.setColor(getResources().getColor(R.color.app_color));
        mValuePaint.setTextSize(10 * density);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 设置折线图的数据并重绘
     *
     * @param value  横轴标签对应的值
     * @param xValue 横轴标签
     * @param yValue 纵轴刻度（从小到大）
     */
    public void setValue(Map<String, Integer> value, List<String> xValue, List<Integer> yValue) {
        // The collections are kept by reference, so later edits need another invalidate to show;
        // every label in xValue needs an entry in value, since onDraw unboxes that lookup.
        this.value = value;
        this.xValue = xValue;
        this.yValue = yValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With fewer than two ticks yStep would divide by zero, so nothing at all is drawn.
        if (yValue.size() < 2) {
            return;
        }
        int width = getWidth();
        int height = getHeight();

        // 左边留出纵轴刻度文字，下边留出横轴标签
        float left = getPaddingLeft() + mTextPaint.measureText(String.valueOf(yValue.get(yValue.size() - 1))) + 8 * density;
        // The right and top margins of 16dp leave room for the last point and its value text; the
        // bottom margin of 24dp holds the x labels drawn 16dp below the axis. The left margin is
        // sized to the text of the last, largest tick.
        float right = width - getPaddingRight() - 16 * density;
        float top = getPaddingTop() + 16 * density;
        float bottom = height - getPaddingBottom() - 24 * density;

        int yMin = yValue.get(0);
        int yMax = yValue.get(yValue.size() - 1);
        // Example: ticks 0, 50, 100 with top 16 and bottom 216 give yStep 100, so tick i sits at y
        // = 216 - 100i.
        float yStep = (bottom - top) / (yValue.size() - 1);

        // 纵轴刻度与横向网格线
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Half of ascent plus descent is the offset from the baseline to the text's vertical
        // center; subtracting it centers each tick label on its grid line.
        float textCenter = (fm.ascent + fm.descent) / 2;
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < yValue.size(); i++) {
            float y = bottom - i * yStep;
            // The first tick lies on the x axis, which is drawn separately, so its grid line is
            // skipped.
            if (i > 0) {
                canvas.drawLine(left, y, right, y, mGridPaint);
            }
            canvas.drawText(String.valueOf(yValue.get(i)), left - 4 * density, y - textCenter, mTextPaint);
        }

        // 坐标轴
        canvas.drawLine(left, top, left, bottom, mAxisPaint);
        canvas.drawLine(left, bottom, right, bottom, mAxisPaint);

        if (xValue.size() == 0) {
            return;
        }
        // 横轴标签均分，点在每格的中间
        float xStep = (right - left) / xValue.size();
        // The same paint drew the tick labels right-aligned above, so its alignment must be
        // switched to CENTER before the x labels are drawn.
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        Path path = new Path();
        boolean first = true;
        for (int i = 0; i < xValue.size(); i++) {
            String label = xValue.get(i);
            // Example: 300px between left and right with 3 labels gives xStep 100, so the points
            // sit at left+50, left+150 and left+250.
            float x = left + xStep * i + xStep / 2;
            canvas.drawText(label, x, bottom + 16 * density, mTextPaint);

            int v = value.get(label);
            // A linear map from [yMin, yMax] to [bottom, top]. Example: yMin 0, yMax 100, v 25,
            // bottom 216, top 16 gives y = 216 - 25*200/100 = 166. Values outside the tick range
            // land outside the plot area.
            float y = bottom - (v - yMin) * (bottom - top) / (yMax - yMin);
            if (first) {
                path.moveTo(x, y);
                first = false;
            } else {
                path.lineTo(x, y);
            }
        }
        // The line is drawn before the second loop so the points and value labels paint over it.
        canvas.drawPath(path, mLinePaint);

        // 折线上的点和数值
        for (int i = 0; i < xValue.size(); i++) {
            int v = value.get(xValue.get(i));
            float x = left + xStep * i + xStep / 2;
            float y = bottom - (v - yMin) * (bottom - top) / (yMax - yMin);
            canvas.drawCircle(x, y, 3 * density, mPointPaint);
            canvas.drawText(String.valueOf(v), x, y - 6 * density, mValuePaint);
        }
    }
}
