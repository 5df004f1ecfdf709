/*
 * Lays out a chart inside the view's padding. It measures space for the axis labels, computes each
 * entry's pixel position through the X and Y controllers, and draws the grid, axes and labels
 * before handing the data to the subclass. Callers add LineSets, configure the chart with the
 * chained setters, then call show(); until then, or while no set is added, onDraw draws nothing.
 * Positions live in the ChartEntry objects, so they are valid only after a draw and follow the
 * view's size. reset() returns the chart to the empty, hidden state.
 */
package com.jalvonex.arena.ui.evaluation.linechart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalvonex.arena.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图表基类：网格、坐标轴、横纵轴标签，数据由子类在 onDrawChart 中画出。
 * 设置完数据和样式后调用 show() 才会绘制。
 */
public abstract class ChartView extends RelativeLayout {

	public enum GridType {
		HORIZONTAL
	}

	private final ArrayList<LineSet> mData = new ArrayList<LineSet>();
	private final XController mXController = new XController();
	private final YController mYController = new YController();
	private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * A 5 dp gap between the labels and the plot area, for example 10 px at density 2.
	 */
	private final float mAxisSpacing;
	private final float mTopSpacing;
	private float mBorderSpacing;
	private GridType mGridType;
	private Paint mGridPaint;
	private boolean mReadyToDraw;

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A ViewGroup skips onDraw by default; this turns drawing back on.
		setWillNotDraw(false);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChartAttrs);
		// Without XML attributes the chart uses a 1 dp axis line, grey axis and labels, 12 dp
		// label text, and no border or top spacing.
		mAxisPaint.setStrokeWidth(a.getDimension(R.styleable.ChartAttrs_chart_axisThickness, density));
		mAxisPaint.setColor(a.getColor(R.styleable.ChartAttrs_chart_axisColor, 0xFF999999));
		mBorderSpacing = a.getDimension(R.styleable.ChartAttrs_chart_axisBorderSpacing, 0);
		mTopSpacing = a.getDimension(R.styleable.ChartAttrs_chart_axisTopSpacing, 0);
		mLabelPaint.setColor(a.getColor(R.styleable.ChartAttrs_chart_labelColor, 0xFF999999));
		mLabelPaint.setTextSize(a.getDimension(R.styleable.ChartAttrs_chart_fontSize, 12 * density));
		a.recycle();
		mAxisSpacing = 5 * density;
	}

	public void addData(LineSet set) {
		mData.add(set);
	}

	/** 清空数据，再次 show() 之前不绘制 */
	public void reset() {
		mData.clear();
		mReadyToDraw = false;
		invalidate();
	}

	public void dismissTooltip(View tooltip) {
		if (tooltip != null) {
			removeView(tooltip);
		}
	}

	/** 首尾两点与图表左右边的距离 */
	public ChartView setBorderSpacing(float spacing) {
		mBorderSpacing = spacing;
		return this;
	}

	public ChartView setGrid(GridType type, Paint paint) {
		mGridType = type;
		mGridPaint = paint;
		return this;
	}

	public ChartView setXAxis(boolean hasAxis) {
		mXController.hasAxis = hasAxis;
		return this;
	}

	public ChartView setXLabels(XController.LabelPosition position) {
		mXController.labelPosition = position;
		return this;
	}

	public ChartView setYAxis(boolean hasAxis) {
		mYController.hasAxis = hasAxis;
		return this;
	}

	public ChartView setYLabels(YController.LabelPosition position) {
		mYController.labelPosition = position;
		return this;
	}

	/** 纵轴范围与刻度间隔 */
	public ChartView setAxisBorderValues(int minValue, int maxValue, int step) {
		mYController.minValue = minValue;
		mYController.maxValue = maxValue;
		mYController.step = step;
		return this;
	}

	public void show() {
		mReadyToDraw = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!mReadyToDraw || mData.isEmpty()) {
			return;
		}
		Paint.FontMetrics fm = mLabelPaint.getFontMetrics();
		// 纵轴标签以刻度线为中线，上下各留半个字高
		float halfFont = mYController.labelPosition == YController.LabelPosition.NONE ? 0 : (fm.descent - fm.ascent) / 2;
		// For example, with labels 0 to 100 the widest text is "100". If it measures 20 px and the
		// spacing is 10 px, the plot starts 30 px right of the padding.
		float left = getPaddingLeft() + mYController.getLabelsWidth(mLabelPaint, mAxisSpacing);
		float right = getWidth() - getPaddingRight();
		float top = getPaddingTop() + mTopSpacing + halfFont;
		// Leaves room for whichever is taller: the x labels, or half of a y label hanging below
		// the lowest tick.
		float bottom = getHeight() - getPaddingBottom()
				- Math.max(halfFont, mXController.getLabelsHeight(mLabelPaint, mAxisSpacing));

		for (LineSet set : mData) {
			int count = set.entries.size();
			for (int i = 0; i < count; i++) {
				ChartEntry entry = set.entries.get(i);
				// Border spacing insets only the first and last points, while the grid and axes
				// still span from left to right.
				entry.x = mXController.getX(i, count, left + mBorderSpacing, right - mBorderSpacing);
				entry.y = mYController.getY(entry.getValue(), top, bottom);
			}
		}

		// Needs both the HORIZONTAL type and a non-null paint from setGrid; a line is drawn at
		// every y label value.
		if (mGridType == GridType.HORIZONTAL && mGridPaint != null) {
			for (int value : mYController.getLabelValues()) {
				float y = mYController.getY(value, top, bottom);
				canvas.drawLine(left, y, right, y, mGridPaint);
			}
		}
		if (mXController.hasAxis) {
			canvas.drawLine(left, bottom, right, bottom, mAxisPaint);
		}
		if (mYController.hasAxis) {
			canvas.drawLine(left, top, left, bottom, mAxisPaint);
		}
		mYController.drawLabels(canvas, mLabelPaint, left - mAxisSpacing, top, bottom);
		// Only the first set's labels are drawn on the x axis.
		mXController.drawLabels(canvas, mLabelPaint, mData.get(0).entries, bottom + mAxisSpacing);

		// Called last, so lines and dots are drawn over the grid and axes.
		onDrawChart(canvas, mData);
	}

	/** 画出数据，各点坐标已算好 */
	protected abstract void onDrawChart(Canvas canvas, List<LineSet> data);
}
