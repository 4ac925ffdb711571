/*
 * Draws a compact intraday trend for one security: a price line over a filled area, a dashed line
 * across the middle and a solid bottom edge. setTrendData copies the trend points, then calls
 * setStockInfo to derive five price levels, a point count and the colours, and finally
 * invalidates. onDraw places each point between the top and bottom levels. No trend is drawn until
 * setTrendData has received a snapshot with a stock.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DecimalUtils;
import com.obnonia.wealth.hq.bean.StockSnapshot;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockGroup;
import com.obnonia.wealth.hq.bean.TrendPoint;
import cn.feng.skin.manager.loader.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class SelfTrendView extends View {
	private static final String TAG = "SelfTrendView";
	/**
	 * Dashes of 8 px on and 8 px off, starting at phase 1.
	 */
	private static final PathEffect DASH_EFFECT = new DashPathEffect(new float[] { 8f, 8f, 8f, 8f}, 1);
	private int mWidth;
	private int mHeight;
	private int mDecimalDigits;
	/**
	 * Number of horizontal slots across the width. It is 241 until setStockInfo replaces it with
	 * the stock's ratio5.
	 */
	private int mTotalPoints = 241;
	private Paint mTrendPaint;
	private Paint mAreaPaint;
	private Paint mLinePaint;
	/**
	 * Five levels from top to bottom, with the base price in the middle; drawTrendLine uses only
	 * the first and the last.
	 */
	private List<Integer> mPriceLevels;
	private StockGroup mTrendData;
	
	public SelfTrendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}
	
	public SelfTrendView(Context context) {
		this(context, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Size is read on every draw. The trend is drawn first, so the reference lines are painted
		// over it.
		mWidth = getWidth();
		mHeight = getHeight();
		drawTrendLine(canvas);
		drawReferenceLines(canvas);
	}

	private void initPaints() {
		mLinePaint = new Paint();
		mLinePaint.setAntiAlias(true);
		mLinePaint.setStrokeWidth(2);
		mTrendPaint = new Paint();
		mTrendPaint.setAntiAlias(true);
		CornerPathEffect pathEffect = new CornerPathEffect(2);
		mTrendPaint.setPathEffect(pathEffect);
		mTrendPaint.setStyle(Paint.Style.STROKE);
		mTrendPaint.setStrokeWidth(3f);
		mAreaPaint = new Paint();
		mAreaPaint.setAntiAlias(true);
		mAreaPaint.setStyle(Paint.Style.FILL);
		mAreaPaint.setStrokeWidth(2f);
	}
	
	public void setTrendData(StockSnapshot data) {
		if (data == null || data.stock == null) {
			return;
		}
		mTrendData = new StockGroup();
		mTrendData.items.clear();
		mTrendData.items.addAll(data.items);
		setStockInfo(data.stock);
		invalidate();
	}
	
	private void drawReferenceLines(Canvas canvas) {
		// 虚线
		mLinePaint.setPathEffect(DASH_EFFECT);
		mLinePaint.setColor(SkinManager.getInstance().getColor(
				R.color.qlColorReferenceLine));
		// mHeight/2 is integer division, so a height of 101 puts the line at 50. The path effect
		// is reset afterwards because mLinePaint is reused for the border.
		canvas.drawLine(0, mHeight/2, mWidth, mHeight/2,
				mLinePaint);
		// 底边
		mLinePaint.setPathEffect(null);
		mLinePaint.setColor(SkinManager.getInstance().getColor(
				R.color.qlColorBorder));
		canvas.drawLine(0, mHeight, mWidth, mHeight, mLinePaint);
	}

	private void drawTrendLine(Canvas canvas) {
		if (mPriceLevels == null || mPriceLevels.size() == 0 || mTrendData == null) {
			return;
		}
		// Despite its name, this is level 0, the top of the range, and horHeight is the full
		// top-to-bottom span. A span of 0 draws nothing rather than dividing by zero.
		int yesterdayPrice = mPriceLevels.get(0);
		float horHeight = yesterdayPrice - mPriceLevels.get(4);
		if (horHeight == 0f) {
			return;
		}
		final float padding = 1;
		final float doublePadding = 2 * padding;
		float x = 0f;
		float y = 0f;
		final float bottomY = mHeight - padding;
		Path path = new Path();
		Path areaPath = new Path() ;
		int count = 0;
		int pointNum = mTrendData.items.size();
		for (TrendPoint mTrend : mTrendData.items) {
			if (mTotalPoints != 0) {
				// Integer arithmetic applies here: with width 482, 241 slots and point 120, x =
				// 240 + 1 = 241. If mTotalPoints is 0, x keeps its previous value.
				x = mWidth * count / mTotalPoints + padding;
			}
			// The top level maps to y = 2 and the bottom level to height + 2. With height 100 and
			// span 200, a price 100 below the top gives 100*100/200 + 2 = 52. Any y at or below
			// the bottom edge is pulled up by 4, so the bottom level lands at 98.
			y = mHeight * (yesterdayPrice - mTrend.price) / horHeight + doublePadding;
			if (y >= mHeight) {
				y = y - 2 * doublePadding;
			}
			if (count == 0) {
				//起点
				path.moveTo(x, y);
				// The fill starts on the bottom edge, follows the line one pixel lower, and is
				// closed back down to the bottom at the last point.
				areaPath.moveTo(x, bottomY);
				areaPath.lineTo(x, y + padding);
			} else if (count == pointNum - 1) {
				//闭合
				path.lineTo(x, y);
				areaPath.lineTo(x, y + padding);
				areaPath.lineTo(x, bottomY);
				areaPath.close();
			} else {
				path.lineTo(x, y);
				areaPath.lineTo(x, y + padding);
			}
			count++;
		}
		canvas.drawPath(path, mTrendPaint);
		canvas.drawPath(areaPath, mAreaPaint);
	}
	
	private void setStockInfo(Security mStock) {
		if (mStock == null || mTrendData == null) {
			return;
		}
		mTotalPoints = mStock.ratio5;
		mPriceLevels = new ArrayList<>();
		int maxPrice = 0;
		int minPrice = 0;
		int count = 0;
		mDecimalDigits = mStock.securityType;
		// Average prices, kept to four decimals, are divided by 10^(4 - securityType) to reach the
		// price scale. With securityType 2, 123456 becomes 1234.
		double rate = 4 - mDecimalDigits;
		// The range starts from the average prices, with the minimum seeded by the first one.
		// After scaling, change raises the top, and changeRate lowers the bottom or replaces a
		// zero minimum. Every price then widens the range.
		for (TrendPoint trend : mTrendData.items) {
			maxPrice = Math.max(maxPrice, trend.avgPrice);
			if (count == 0) {
				minPrice = trend.avgPrice;
			}
			minPrice = Math.min(minPrice, trend.avgPrice);
			count++;
		}
		maxPrice = Math.max((int)(maxPrice / Math.pow(10, rate)), mStock.change);
		minPrice = (int) (minPrice / Math.pow(10, rate));
		if (minPrice == 0) {
			minPrice = mStock.changeRate;
		} else {
			minPrice = Math.min(minPrice, mStock.changeRate);
		}
		for (TrendPoint trend : mTrendData.items) {
			maxPrice = Math.max(maxPrice, trend.price);
			minPrice = Math.min(minPrice, trend.price);
		}
		// 计算分割点
		int yesterdayPrice = mStock.volume;
		// Levels are symmetric around the base read from volume, using the larger of the two
		// deviations. With base 1000, max 1100 and min 950, upThan is 100 and the levels are 1100,
		// 1050, 1000, 950 and 900.
		int upThan = maxPrice - yesterdayPrice;
		int downThan = yesterdayPrice - minPrice;
		int middleHeight;
		if (upThan >= downThan) {
			middleHeight = DecimalUtils.divideIntRounded(upThan, 2);
			mPriceLevels.add(maxPrice);
			mPriceLevels.add(yesterdayPrice + middleHeight);
			mPriceLevels.add(yesterdayPrice);
			mPriceLevels.add(yesterdayPrice - middleHeight);
			mPriceLevels.add(yesterdayPrice - upThan);
		} else {
			middleHeight = DecimalUtils.divideIntRounded(downThan, 2);
			mPriceLevels.add(yesterdayPrice + downThan);
			mPriceLevels.add(middleHeight + yesterdayPrice);
			mPriceLevels.add(yesterdayPrice);
			mPriceLevels.add(yesterdayPrice - downThan);
			mPriceLevels.add(minPrice);
		}
		// Line and area colours compare amplitude with volume: above uses the up colours, below
		// uses the down colours, and equal uses gray.
		if (mStock.amplitude > mStock.volume) {
			mTrendPaint
					.setColor(SkinManager
							.getInstance()
							.getColor(R.color.qlColorTrendPriceUp));
			mAreaPaint.setColor(SkinManager.getInstance().getColor(R.color.qlColorTrendUpBg));
		} else if (mStock.amplitude < mStock.volume) {
			mTrendPaint
					.setColor(SkinManager
							.getInstance()
							.getColor(R.color.qlColorTrendPriceDown));
			mAreaPaint.setColor(SkinManager.getInstance().getColor(R.color.qlColorTrendDownBg));
		} else {
			mTrendPaint
					.setColor(SkinManager
							.getInstance()
							.getColor(R.color.qlColorTrendPriceGray));
			mAreaPaint.setColor(SkinManager.getInstance().getColor(R.color.qlColorTrendNormalBg));
		}
	}
	
	
}
