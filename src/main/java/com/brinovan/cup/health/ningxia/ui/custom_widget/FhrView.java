/*
 * Draws a scrolling chart from a shared list of TimeData samples, with a heart-rate curve in an
 * upper band and a toco curve in a lower band, over a grid with scale labels. The caller hands
 * over the list with setDataList. addData then appends samples, drops the oldest once the list
 * holds maxPoints, and counts the drops so the vertical grid shifts left with the data. onLayout
 * derives the sample count, the pixel width per sample and both vertical bands from the view size,
 * and onDraw maps values to y through heartRateToY and tocoToY. The last added sample stays in
 * currentBeat, so triggerManualBeat and triggerTocoReset can set flag bits on it that onDraw turns
 * into marks.
 */
package com.brinovan.cup.health.ningxia.ui.custom_widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brinovan.cup.health.ningxia.R;
import com.brinovan.cup.health.ningxia.utils.DensityUtil;
import com.brinovan.cup.health.ningxia.utils.LogUtils;
import com.brinovan.cup.health.ningxia.utils.TimingRecorder;

import java.math.BigDecimal;
import java.util.LinkedList;

/**
 * 胎心宫缩曲线
 */
public class FhrView extends View {
    private Paint fhrPaint;
    private Paint gridDarkPaint;
    private Paint gridLightPaint;
    private Paint backgroundPaint;
    private Context context;
    /**
     * Shared with the caller through setDataList; onDraw, addData and clear all use it, so it has
     * to be set before any of them runs. A sample's index in this list, not its time, fixes its x
     * position.
     */
    private LinkedList<TimingRecorder.TimeData> dataList;
    private Bitmap beatBitmap;
    private Bitmap tocoResetBitmap;
    private Paint textPaint;
    /**
     * 胎心曲线的上边界
     */
    private float fhrTop;
    /**
     * 胎心曲线的下边界
     */
    private float fhrBottom;
    /**
     * 胎心高度缩放比例
     */
    private float fhrScale;
    /**
     * 宫缩曲线的上边界
     */
    private float tocoTop;
    /**
     * 宫缩曲线的下边界
     */
    private float tocoBottom;
    /**
     * 宫缩高度缩放比例
     */
    private float tocoScale;
    private int viewWidth;
    private int viewHeight;
    private Bitmap unusedBitmap;
    private int widthPixels;
    /**
     * ONE_MIN is the number of samples one grid cell of gridStep pixels holds in onLayout;
     * THREE_MIN is only the value of maxPoints until the first layout replaces it.
     */
    private static final int THREE_MIN = 360, ONE_MIN = 40;
    /**
     * 左右边距
     */
    private final int margin = 17;
    private OnAddBeatListener onAddBeatListener;
    private OnAddSelfBeatListener onAddSelfBeatListener;
    private OnAddTocoResetListener onAddTocoResetListener;

    /**
     * Last sample passed to addData; the trigger methods mark this object, which is also the
     * list's last element until it is dropped.
     */
    private TimingRecorder.TimeData currentBeat;
    /**
     * 竖格子数量
     */
    private int gridCount = 9;
    /**
     * Pixel width of one grid cell; onLayout divides the view width by it to get gridCount and
     * maxPoints.
     */
    private int gridStep = DensityUtil.dp2px(58);
    /**
     * 心率相邻值之间最大步长
     */
    private final int maxRateStep = 30;
    /**
     * 心率最大值
     */
    private final int maxHeartRate = 210;
    /**
     * 心率最小值
     */
    private final int minHeartRate = 50;

    /**
     * 宫缩最大值
     */
    private final int maxTocoValue = 100;

    /**
     * 宫缩最小值
     */
    private final int minTocoValue = 0;

    /**
     * 已经舍弃的数据点位个数
     */
    private int droppedCount = 0;

    /**
     * 一个数据点位在屏幕对应的宽度
     */
    private float xScale = 2;

    /**
     * 最多可以显示多少个数据
     */
    private int maxPoints = THREE_MIN;

    public FhrView(Context context) {
        this(context, null, 0);
        this.context = context;
        initPaints();
    }

    public FhrView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        initPaints();
    }

    /**
     * The two shorter constructors chain to this one, so context, the paints and the bitmaps are
     * all set up by the time any constructor returns.
     */
    public FhrView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
    }

    /**
     * Builds the paints and decodes the two mark bitmaps from resources; onDraw draws the bitmaps
     * at their decoded size.
     */
    private void initPaints() {
        float lineWidth = context.getResources().getDimension(R.dimen.line_hight);
        gridLightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridLightPaint.setColor(context.getResources().getColor(R.color.lightgray));//浅灰色
        gridLightPaint.setStrokeWidth(2);
        gridDarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridDarkPaint.setColor(context.getResources().getColor(R.color.black));
        gridDarkPaint.setStrokeWidth(0.1f);
        fhrPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fhrPaint.setColor(context.getResources().getColor(R.color.black));
        fhrPaint.setStrokeWidth(lineWidth);
        beatBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.beat_zd);
        tocoResetBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toco_reset_mark);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(context.getResources().getColor(R.color.mistyrose));//浅红色
        //获得当前屏幕的宽度
        widthPixels = getResources().getDisplayMetrics().widthPixels;
        textPaint = new Paint();
        // The text size follows the screen width in pixels, not the view width: below 800 px the
        // text is 18 px, otherwise 28 px.
        if (widthPixels < 800) {//小屏
            textPaint.setTextSize(18);
        } else {
            textPaint.setTextSize(28);//字体大小
        }
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStrokeWidth(2);//字体粗细

    }

    /**
     * Stores the caller's list itself, so the view and the caller share it; onDraw and addData
     * both lock on this object.
     */
    public void setDataList(LinkedList<TimingRecorder.TimeData> list) {
        this.dataList = list;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //直接使用测量规格中的宽高
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Uses the spec sizes whatever their mode, so with wrap_content the view takes all the
        // space the parent offers.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Sizes are recomputed only when the bounds change. Before the first layout the band edges
        // and scales are zero, xScale is 2 and maxPoints is THREE_MIN.
        if (changed) {
            viewHeight = bottom - top;//view的高度
            viewWidth = right - left;

            //计算一共有多少个格子，每个格子需要40个点位
            gridCount = viewWidth / gridStep;
            // With gridStep 116 px and a width of 1000 px, gridCount is 8 and maxPoints 320. The
            // leftover 72 px add floor(72/116*40)=24 samples, for 344 in all, and xScale is
            // 1000/344 ≈ 2.91 px per sample.
            maxPoints = gridCount * ONE_MIN;
            //计算最后不满一格的部分能有多少个点
            int lastMinuteCount = (int) Math.floor(viewWidth % gridStep * 1.0f / gridStep * ONE_MIN);
            maxPoints = maxPoints + lastMinuteCount;
            //计算每个点位对应的像素宽度
            xScale = (right - left) * 1.0f / maxPoints;
            //计算实际胎心曲线显示部分占用的大小
            viewWidth = Math.max(viewWidth, gridStep * 9);
            // The bands are fixed fractions of the height on a 760 scale, computed in int
            // arithmetic and truncated before they become floats. At 760 px the heart-rate band
            // spans y 18 to 488, so fhrScale is 470/160 ≈ 2.94 px per beat. The toco band spans y
            // 530 to 743, about 2.13 px per unit.
            fhrTop = viewHeight * 18 / 760;
            fhrBottom = viewHeight * 488 / 760;
            fhrScale = (fhrBottom - fhrTop) / (maxHeartRate - minHeartRate);
            //计算实际宫缩曲线显示部分占用的大小
            tocoTop = viewHeight * 530 / 760;
            tocoBottom = viewHeight * 743 / 760;
            tocoScale = (tocoBottom - tocoTop) / (maxTocoValue - minTocoValue);

            LogUtils.logDebug("bottom " + bottom);
            LogUtils.logDebug("top " + top);
            LogUtils.logDebug("screenHeight " + viewHeight);
            LogUtils.logDebug("screenWidth " + viewWidth);
            LogUtils.logDebug("fhrTop " + fhrTop);
            LogUtils.logDebug("fhrBottom " + fhrBottom);
            LogUtils.logDebug("tocoTop " + tocoTop);
            LogUtils.logDebug("tocoBottom " + tocoBottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //画出背景
        canvas.drawRect(0, heartRateToY(maxHeartRate - 50), viewWidth, heartRateToY(maxHeartRate - 100), backgroundPaint);

        // 画图表的横向和纵向坐标标识
        //三个格子的长度在view上面的像素值
        float stepLen1Dot5Min = gridStep * 3;

        // droppedCount*xScale is how far the data has scrolled, in pixels. Each grid line and
        // minute label is moved left by that amount so the grid moves with the curve. startCount,
        // the scrolled distance in units of three cells, sets the first index the loop draws.
        int startCount = (int) (droppedCount * xScale) / (gridStep * 3);

        for (int i = startCount; i < startCount + (int) Math.ceil(viewWidth * 200 / stepLen1Dot5Min); i++) {
            // Vertical lines sit every gridStep pixels and the minute labels every three cells.
            // The labels go halfway between toco 98 and rate 46, in the gap between the two bands.
            canvas.drawLine(i * gridStep - (int) (droppedCount * xScale), heartRateToY(210), i * gridStep - (int) (droppedCount * xScale), heartRateToY(50), gridLightPaint);//竖线代表时间
            canvas.drawLine(i * gridStep - (int) (droppedCount * xScale), tocoToY(100), i * gridStep - (int) (droppedCount * xScale), tocoToY(0), gridLightPaint);
            canvas.drawText(i + "'", i * stepLen1Dot5Min - (int) (droppedCount * xScale), (tocoToY(98) + heartRateToY(46)) / 2, textPaint);
        }
        // Horizontal lines every 10 beats from 50 to 210 and every 10 toco units from 0 to 100,
        // switching between the two grid paints in a fixed pattern.
        canvas.drawLine(0, heartRateToY(50), viewWidth, heartRateToY(50), gridDarkPaint);//底线
        canvas.drawLine(0, heartRateToY(60), viewWidth, heartRateToY(60), gridLightPaint);
        canvas.drawLine(0, heartRateToY(70), viewWidth, heartRateToY(70), gridDarkPaint);
        canvas.drawLine(0, heartRateToY(80), viewWidth, heartRateToY(80), gridDarkPaint);
        canvas.drawLine(0, heartRateToY(90), viewWidth, heartRateToY(90), gridLightPaint);
        canvas.drawLine(0, heartRateToY(100), viewWidth, heartRateToY(100), gridDarkPaint);
        canvas.drawLine(0, heartRateToY(110), viewWidth, heartRateToY(110), gridDarkPaint);//中间代表正常线
        canvas.drawLine(0, heartRateToY(120), viewWidth, heartRateToY(120), gridLightPaint);
        canvas.drawLine(0, heartRateToY(130), viewWidth, heartRateToY(130), gridDarkPaint);
        canvas.drawLine(0, heartRateToY(140), viewWidth, heartRateToY(140), gridDarkPaint);
        canvas.drawLine(0, heartRateToY(150), viewWidth, heartRateToY(150), gridLightPaint);
        canvas.drawLine(0, heartRateToY(160), viewWidth, heartRateToY(160), gridDarkPaint);
        canvas.drawLine(0, heartRateToY(170), viewWidth, heartRateToY(170), gridDarkPaint);
        canvas.drawLine(0, heartRateToY(180), viewWidth, heartRateToY(180), gridLightPaint);
        canvas.drawLine(0, heartRateToY(190), viewWidth, heartRateToY(190), gridDarkPaint);
        canvas.drawLine(0, heartRateToY(200), viewWidth, heartRateToY(200), gridDarkPaint);
        canvas.drawLine(0, heartRateToY(210), viewWidth, heartRateToY(210), gridLightPaint);//顶线

        canvas.drawLine(0, tocoToY(0), viewWidth, tocoToY(0), gridLightPaint);//底线
        canvas.drawLine(0, tocoToY(10), viewWidth, tocoToY(10), gridDarkPaint);
        canvas.drawLine(0, tocoToY(20), viewWidth, tocoToY(20), gridLightPaint);
        canvas.drawLine(0, tocoToY(30), viewWidth, tocoToY(30), gridDarkPaint);
        canvas.drawLine(0, tocoToY(40), viewWidth, tocoToY(40), gridLightPaint);
        canvas.drawLine(0, tocoToY(50), viewWidth, tocoToY(50), gridDarkPaint);
        canvas.drawLine(0, tocoToY(60), viewWidth, tocoToY(60), gridLightPaint);
        canvas.drawLine(0, tocoToY(70), viewWidth, tocoToY(70), gridDarkPaint);
        canvas.drawLine(0, tocoToY(80), viewWidth, tocoToY(80), gridLightPaint);
        canvas.drawLine(0, tocoToY(90), viewWidth, tocoToY(90), gridDarkPaint);
        canvas.drawLine(0, tocoToY(100), viewWidth, tocoToY(100), gridLightPaint);//顶线
        //在界面的左侧添加刻度
        canvas.drawText("60", gridStep / 2.0F, heartRateToY(57), textPaint);
        canvas.drawText("90", gridStep / 2.0F, heartRateToY(87), textPaint);
        canvas.drawText("120", gridStep / 2.0F, heartRateToY(117), textPaint);
        canvas.drawText("150", gridStep / 2.0F, heartRateToY(147), textPaint);
        canvas.drawText("180", gridStep / 2.0F, heartRateToY(177), textPaint);
        canvas.drawText("210", gridStep / 2.0F, heartRateToY(207), textPaint);
        canvas.drawText("0", gridStep / 2.0F, tocoToY(-4), textPaint);
        canvas.drawText("20", gridStep / 2.0F, tocoToY(0 + 16), textPaint);
        canvas.drawText("40", gridStep / 2.0F, tocoToY(20 + 16), textPaint);
        canvas.drawText("60", gridStep / 2.0F, tocoToY(40 + 16), textPaint);
        canvas.drawText("80", gridStep / 2.0F, tocoToY(60 + 16), textPaint);
        canvas.drawText("100", gridStep / 2.0F, tocoToY(80 + 16), textPaint);

        //画出点位,画出胎动,胎心模糊和复位标志
        // addData may run on another thread; the list is read and changed under its own lock.
        synchronized (dataList) {
            // Each pass draws the segment from sample i-1 to sample i, so a list of one sample
            // draws nothing, and the first sample's flags are never marked.
            int dataSize = dataList.size();
            for (int i = 1; i < dataSize; i++) {
                int fhrValue1 = dataList.get(i - 1).heartRate;
                int fhrValue2 = dataList.get(i).heartRate;
                int tocoValue1 = dataList.get(i - 1).tocoWave;
                int tocoValue2 = dataList.get(i).tocoWave;
                int status1 = dataList.get(i).status1;

                //计算左点和右点的横坐标
                float leftX = (i - 1) * xScale;
                // x comes from the list index, so after a drop every sample moves one step left,
                // matching the grid's shift by droppedCount.
                float rightX = i * xScale;

                float fhrY1 = heartRateToY(fhrValue1);
                float fhrY2 = heartRateToY(fhrValue2);
                float tocoY1 = tocoToY(tocoValue1);
                float tocoY2 = tocoToY(tocoValue2);

                //相邻心率变化不超过30的标志
                boolean spanFlag = false;
                // Absolute jump between neighbours. From 140 to 175 it is 35, over maxRateStep, so
                // only a dot is drawn at the right sample; from 140 to 165 a line is drawn.
                BigDecimal decimal = new BigDecimal(fhrValue1 - fhrValue2);
                if (decimal.abs().intValue() <= maxRateStep) {
                    spanFlag = true;
                }
                //如果大于等于下限50，小于等于上限，可以显示
                if (fhrValue1 >= minHeartRate && fhrValue1 <= maxHeartRate && fhrValue2 >= minHeartRate && fhrValue2 <= maxHeartRate) {
                    // A sample outside 50..210 suppresses both segments it belongs to, leaving a
                    // gap in the heart-rate curve.
                    if (spanFlag) {
                        canvas.drawLine(leftX, fhrY1, rightX, fhrY2, fhrPaint);
                    } else {
                        canvas.drawPoint(rightX, fhrY2, fhrPaint);
                    }
                }
                // The toco segment is drawn without any range check, so values outside 0..100 go
                // past the band edges.
                canvas.drawLine(leftX, tocoY1, rightX, tocoY2, fhrPaint);
                // Flags are read from the right-hand sample. Bit 0x0004 draws a filled rectangle
                // one sample wide between rates 200 and 190. Bit 0x0008, set by triggerManualBeat,
                // draws the beat bitmap with its top at rate 210. Bit 0x0010, set by
                // triggerTocoReset, draws the reset bitmap with its top at rate 200.
                boolean isModuleMonitoring = ((dataList.get(i).status1 & 0x0004) != 0);
                boolean isBeatZd = ((dataList.get(i).status1 & 0x0008) != 0);
                boolean isTocoReset = ((status1 & 0x0010) != 0);
                //添加标记，这里加在200的位置上
                //胎心模糊,
                // xScale/2.0F是为了画在中间，不然整个矩形画到右端了
                if (isModuleMonitoring) {
                    canvas.drawRect(rightX - xScale / 2.0F, heartRateToY(200), rightX + xScale / 2.0F, heartRateToY(190), fhrPaint);
                }
                //胎动标记
                if (isBeatZd) {
                    canvas.drawBitmap(beatBitmap, rightX - xScale / 2.0F, heartRateToY(maxHeartRate), null);
                }
                if (isTocoReset) {
                    canvas.drawBitmap(tocoResetBitmap, rightX - xScale / 2.0F, heartRateToY(200), null);
                }

            }
        }

    }


    /**
     * Linear map with 210 at fhrTop and 50 at fhrBottom; with the 760 px figures, rate 130 lands
     * at 18 + 80*2.9375 = 253. Rates outside the range map beyond the band.
     */
    private float heartRateToY(int rate) {
        //上界是210，下边界是50，y坐标上小下大
        return fhrTop + (fhrScale * (maxHeartRate - rate));
    }

    /**
     * Same map for the toco band: 100 lands at tocoTop and 0 at tocoBottom, so tocoToY(-4) falls
     * just below the band.
     */
    private float tocoToY(int rate) {
        return tocoTop + (tocoScale * (maxTocoValue - rate));
    }

    /**
     * Works from a worker thread, since the list changes only under its lock and the redraw is
     * requested with postInvalidate; the listener then runs on the caller's thread.
     */
    public void addData(TimingRecorder.TimeData data) {
        this.currentBeat = data;
        try {
            synchronized (dataList) {
                // Once the list holds maxPoints, each add removes the head and counts it: at 344
                // of 344 the first sample goes, droppedCount rises by one and the length stays
                // 344. At most one head goes per call.
                if (dataList.size() == 0 || dataList.size() < maxPoints) {
                } else {
                    //超过最多可显示的点数时删掉第一个，然后把数据放在最后面
                    dataList.pollFirst();
                    droppedCount++;
                }
                dataList.add(data);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        //可以在子线程刷新此view
        postInvalidate();
        if (onAddBeatListener != null) {
            onAddBeatListener.onBeatAdded(data);// 接口回调
        }
        // The list holds this same object, so its flags stay for the redraws, and the trigger
        // methods add their bits on currentBeat.
    }

    public void setOnAddBeat(OnAddBeatListener onAddBeatListener) {
        this.onAddBeatListener = onAddBeatListener;
    }

    /**
     * 添加胎动（添加在最后一条记录）
     */
    public void triggerManualBeat() {
        // Marks the last added sample rather than creating a new one, and does nothing before the
        // first addData. No redraw is requested, so the bitmap appears on the next invalidate,
        // such as the one the next addData requests.
        if (currentBeat != null) {
            currentBeat.beatZd = 1;
            //1000 = 8
            currentBeat.status1 = currentBeat.status1 | 0x8;
            LogUtils.logDebug("手动胎动监听");
            if (onAddSelfBeatListener != null) {
                onAddSelfBeatListener.onBeatAdded(currentBeat);
            }
        }
    }

    public void setOnAddSelfBeat(OnAddSelfBeatListener onAddSelfBeatListener) {
        this.onAddSelfBeatListener = onAddSelfBeatListener;
    }

    /**
     * 宫缩复位监听
     */
    public void triggerTocoReset() {
        // Sets bit 0x10 on the last added sample, which onDraw turns into the reset bitmap. Like
        // triggerManualBeat, it does nothing before the first addData and shows only on the next
        // redraw.
        if (currentBeat != null) {
            currentBeat.status1 = currentBeat.status1 | 0x10;
            LogUtils.logDebug("宫缩复位监听");
            if (onAddTocoResetListener != null) {
                onAddTocoResetListener.onBeatAdded(currentBeat);
            }
        }
    }

    public void setOnAddTocoReset(OnAddTocoResetListener onAddTocoResetListener) {
        this.onAddTocoResetListener = onAddTocoResetListener;
    }


    /**
     * The three interfaces share one method shape, and each has its own setter. One listener per
     * kind is kept, so a new one replaces the old.
     */
    public interface OnAddBeatListener {
        void onBeatAdded(TimingRecorder.TimeData timeData);
    }

    public interface OnAddSelfBeatListener {
        void onBeatAdded(TimingRecorder.TimeData timeData);
    }

    public interface OnAddTocoResetListener {
        void onBeatAdded(TimingRecorder.TimeData timeData);
    }

    /**
     * 界面清空
     */
    public void clear() {
        // Resetting droppedCount brings the grid offset back to zero. invalidate has to run on the
        // UI thread, unlike addData's postInvalidate.
        dataList.clear();
        invalidate();
        droppedCount = 0;
    }
}
