/*
 * Draws a scrollable, pinch-zoomable strip chart of heart-rate and toco samples from a
 * TimingRecorder.TimeData array, with a fixed cursor one third of the way across the content
 * width. setDatas stores the array and requests layout; onLayout then derives the grid geometry,
 * pixels per sample and scroll limit, and onDraw uses them to paint the grid, axis labels, cursor,
 * both traces and status bitmaps. dispatchTouchEvent turns one-finger drags into scrolls and
 * two-finger pinches into zoom steps that halve or double both the column width and the pixels per
 * sample. Scroll offset and playback time are tied at 500 ms per sample: setPosition turns a
 * scroll into a time for the MediaPlayer or listener, and setTime does the reverse.
 */
package com.brinovan.cup.health.ningxia.ui.custom_widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.brinovan.cup.health.ningxia.R;
import com.brinovan.cup.health.ningxia.utils.DensityUtil;
import com.brinovan.cup.health.ningxia.utils.LogUtils;
import com.brinovan.cup.health.ningxia.utils.TimingRecorder;

import java.math.BigDecimal;

/**
 *回顾模式界面
 */
public class PlaydemoView extends View {

    /**
     * Set in onLayout to nine blocks, not to the view's own width, so the grid, labels and cursor
     * position do not depend on the measured bounds.
     */
    private int contentWidth;//显示内容宽度
    private int viewHeight;//view高度
    /**
     * Scroll offset that puts the last sample under the cursor, because sample i sits at
     * i*pxPerSample plus three blocks and the cursor sits at three blocks plus scrollX.
     */
    private int maxScrollX;//最大滚动距离
    private int widthPixels;//屏幕宽度
    private Paint backgroundPaint;//背景画笔
    private Paint linePaint;//线条画笔
    private Paint darkGridPaint;//黑色网格画笔
    private Paint lightGridPaint;//浅色网格画笔
    private Paint cursorPaint;//cursor游标画笔
    private Paint textPaint;//绘制文字画笔
    private boolean dataChanged = false;//标识 数据是否改变
    /**
     * Finger distance at the last zoom step; each step compares the current distance against it
     * and then replaces it.
     */
    private float spacing = 1f;//记录两指头像素距离
    /**
     * Width of one labelled column; three blocks after layout, then halved or doubled by pinch and
     * kept between contentWidth/12 and contentWidth/3.
     */
    private float stepX;///x轴一格对应的像素点数目
    private float hrTop;//心率坐标系顶部
    private float hrBottom;//心率坐标系底部
    /**
     * Pixels per beat per minute, so 160 bpm of range span hrTop to hrBottom.
     */
    private float hrScale;//心率坐标系一格对应的像素点数目
    private float tocoTop;//tocoTop坐标系顶部
    private float tocoBottom;//tocoBottom坐标系底部
    private float tocoScale;//每小格子对应像素
    private Bitmap beatBitmap;//胎动标志
    private Bitmap resetBitmap;//复位标志
    private Context context;
    private float yUnit;//y每小格子对应像素
    private final float yDivisor = 17f;//y标分成格数
    /**
     * Stays null until setDatas runs; setDatas swaps a null argument for defaultDatas, so after
     * the first call it is never null.
     */
    private TimingRecorder.TimeData []datas;//动态绘制数据
    private MediaPlayer mediaPlayer;
    private PositionListener listener;
    /**
     * Holds the last handled x during a drag, so each move scrolls only by the distance since the
     * previous event.
     */
    int touchDownX;//记录点击时x坐标
    private static final int  NONE = 0;//无模式
    private static final int ZOOM = 1;// "缩放" "放大" "缩小"的状态
    /**
     * Set after one zoom step so the rest of the gesture does no more zooming until another finger
     * goes down.
     */
    private static final int  ZOOMED = 2;// "缩放" "放大" "缩小"的状态
    private static final int DRAG = 3;// "拖动屏幕"的状态
    private  int mode = NONE;//表示屏幕当前模式
    /**
     * Both flags are cleared on each zoom step and pick the toast text when a clamp was hit.
     */
    private boolean reachedMin;//是否达到最小值
    private boolean reachedMax;//是否达到最大值
    private int blockCount = 9;//当前显示X轴分小格数
    /**
     * Nine of these make the content width and three make one column at the default scale.
     */
    private int blockWidth =  DensityUtil.dp2px(58f);//每小格对应屏幕像素点
    /**
     * Sample 0 is drawn three blocks from the left, which matches the cursor at contentWidth/3
     * when the scroll is 0.
     */
    private float offsetBlocks = 3f;//两个曲线距离偏移量
    /**
     * A jump between neighbouring heart-rate samples larger than this is drawn as a lone point
     * instead of a line.
     */
    private final int maxHeartRateDelta = 30;//连续心跳差
    /**
     * Heart-rate and toco limits fix both the y mapping and which heart-rate samples are drawn at
     * all.
     */
    private final int maxHeartRate = 210;
    private final int minHeartRate = 50;
    private final int maxToco = 100;
    private final int minToco = 0;
    private int totalSamples;//显示宽度对应的数据点数
    /**
     * Overwritten in onLayout with contentWidth/totalSamples; pinch keeps it between a quarter of
     * that value and that value.
     */
    private float pxPerSample = 2;//每个一个数据采样点对应像素数
    public PlaydemoView(Context context) {
        this(context, null, 0);
        this.context = context;
        initDefaultData();
        initPaints();
    }

    public PlaydemoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        initDefaultData();
        initPaints();
    }

    /**
     * The context field must be set before initPaints, which reads dimensions and colours through
     * it.
     */
    public PlaydemoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initDefaultData();
        initPaints();
    }
    /**
     * 无数据时，提供显示0数据
     */
    TimingRecorder.TimeData[] defaultDatas=null;
    /**
     * A single sample is enough: the drawing loop starts at index 1, so nothing is traced, and
     * onLayout sets maxScrollX to 0.
     */
    private void initDefaultData(){
        defaultDatas = new TimingRecorder.TimeData[1];
        defaultDatas[0]=new TimingRecorder.TimeData();
        defaultDatas[0].heartRate=0;
        defaultDatas[0].tocoWave=0;
        defaultDatas[0].afmWave=0;
        defaultDatas[0].status1=0;
        defaultDatas[0].status2=0;
        defaultDatas[0].beatZd=0;
    }

    private void initPaints() {
        // One dimension sets the stroke width of both the traces and the cursor.
        float line_hight = context.getResources().getDimension(R.dimen.line_hight);

        lightGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lightGridPaint.setColor(context.getResources().getColor(R.color.lightgray));
        lightGridPaint.setStrokeWidth(1.5f);//网格的宽度

        darkGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        darkGridPaint.setColor(context.getResources().getColor(R.color.black));
        darkGridPaint.setStrokeWidth(0.08f);//网格的宽度

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(context.getResources().getColor(R.color.black));
        linePaint.setStrokeWidth(line_hight);//画线的宽度

        cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cursorPaint.setColor(context.getResources().getColor(R.color.lightskyblue));//跳动的光标
        cursorPaint.setStrokeWidth(line_hight);

        // Bitmaps are decoded once here and reused on every draw for the status marks.
        beatBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.beat_zd);
        resetBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toco_reset_mark);

        backgroundPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(context.getResources().getColor(R.color.mistyrose));
        // Text size is in raw pixels: 18 on displays narrower than 800 px, 28 otherwise.
        widthPixels = getResources().getDisplayMetrics().widthPixels;

        textPaint = new Paint();
        if (widthPixels < 800) {
            textPaint.setTextSize(18);
        } else {
            textPaint.setTextSize(28);
        }
        textPaint.setColor(Color.BLACK);
        // Centre alignment lets every label be placed by its midpoint x.
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStrokeWidth(2);
    }

    /**
     * 外部传入数据
     */
    public void setDatas(TimingRecorder.TimeData[] datas){
        // Logs the afmWave of the second sample only when there are at least two samples.
        if (datas != null && datas.length > 1) {
            LogUtils.logDebugExecutedIndex(datas[1].afmWave);
        }
        // Forces onLayout to recompute the geometry and maxScrollX even if the bounds did not
        // change.
        dataChanged=true;

        if(datas==null){
            this.datas=defaultDatas;
        }else{
            this.datas=datas;
        }
        invalidate();
        // Without a layout pass onLayout would not run, so maxScrollX would keep the old data
        // length.
        super.requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size of each spec as is, whatever its mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),MeasureSpec.getSize(heightMeasureSpec));
    }

    /**
     * 布局时回调
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Geometry is recomputed only when the bounds change or new data arrived.
        if (changed||dataChanged){
            dataChanged=false;
            contentWidth=right-left;
            viewHeight=bottom-top;
            contentWidth=blockWidth*9;
            // One column is three blocks, so three columns fill the content width.
            stepX=blockWidth*3;
            // 360 samples fill the nine blocks, so one stepX (three blocks) holds 120 samples. At
            // 500 ms per sample (see setPosition) that is 60 s per column.
            totalSamples = 360;
            // Heights are fractions of 760 parts, with integer division: a 760 px view gives heart
            // rate from 18 to 488 (2.9375 px per bpm) and toco from 530 to 743 (2.13 px per unit).
            hrTop = viewHeight*18/760;
            hrBottom = viewHeight*488/760;
            hrScale = (hrBottom - hrTop)/(maxHeartRate - minHeartRate);
            tocoTop = viewHeight*530/760;
            tocoBottom = viewHeight*743/760;
            tocoScale = (tocoBottom - tocoTop)/(maxToco - minToco);
            yUnit = viewHeight/yDivisor;

            // Set again when the bounds or the data change, which also undoes any pinch zoom.
            pxPerSample =(float) contentWidth / totalSamples;
            // With no data yet maxScrollX keeps its previous value; an empty array gives a
            // negative value.
            if(datas != null){
                maxScrollX = (int) ((datas.length-1)*pxPerSample);
            }
        }
    }

    /**
     * 绘制数据
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //画背景
        canvas.drawRect(0,heartRateToY(160), contentWidth*50,heartRateToY(110),backgroundPaint);
        // The canvas is already shifted by the scroll, so fixed elements such as axis labels and
        // the cursor add scrollX to stay in place on screen.
        int scrollX = getScrollX();
        // Index of the column at the left edge of the visible area.
        int min = (int)(scrollX / stepX);
        // Draws columns covering twice the content width around the left edge; at the default
        // stepX of three blocks that is 6, so 3 behind and 3 ahead.
        int drawMaxBlocks = (int) (contentWidth * 2 / stepX);
        // Label spacing in columns: 1 at the widest scale, 2 at contentWidth/6 and 4 at
        // contentWidth/12, which keeps about three labels on screen.
        int numPerLabel = (int) ((contentWidth / 3) / stepX);
        int front = drawMaxBlocks/2;
        int behind = front;
        int start = min-front<0?0:min-front;
        for (int i =  start; i < min + behind; i++) {
            if (i % numPerLabel == 0){//文字
                // Pinch changes stepX and pxPerSample by the same factor and both clamp at a
                // quarter, so one column always holds 120 samples and label i marks i minutes
                // after the first sample; it sits midway between the toco top and the heart-rate
                // bottom.
                canvas.drawText(String.valueOf(i)+"'", contentWidth/3f+i*stepX, (tocoToY(98)+heartRateToY(46))/2, textPaint);
            }


            //竖的浅色刻度----------------------------------------------------------------------------------------------
            //心率
            canvas.drawLine(stepX +i*stepX,heartRateToY(210),stepX +i*stepX,heartRateToY(50),lightGridPaint);
            // Three vertical lines per column, at one third, two thirds and the full stepX, split
            // it into three blocks.
            canvas.drawLine(stepX /3*1+i*stepX,heartRateToY(210),stepX /3*1+i*stepX,heartRateToY(50),lightGridPaint);
            canvas.drawLine(stepX /3*2+i*stepX,heartRateToY(210),stepX /3*2+i*stepX,heartRateToY(50),lightGridPaint);
            //宫缩
            canvas.drawLine(stepX +i*stepX,tocoToY(100),stepX +i*stepX,tocoToY(0),lightGridPaint);
            canvas.drawLine(stepX /3*1+i*stepX,tocoToY(100),stepX /3*1+i*stepX,tocoToY(0),lightGridPaint);
            canvas.drawLine(stepX /3*2+i*stepX,tocoToY(100),stepX /3*2+i*stepX,tocoToY(0),lightGridPaint);

            //横的刻度---------------------------------------------------------------------------------------------------------
            canvas.drawLine(0,heartRateToY(50),stepX *2+i*stepX,heartRateToY(50),darkGridPaint);
            canvas.drawLine(0, heartRateToY(60),stepX *2+i*stepX,heartRateToY(60),lightGridPaint);
            canvas.drawLine(0,heartRateToY(70),stepX *2+i*stepX,heartRateToY(70),darkGridPaint);
            canvas.drawLine(0, heartRateToY(80),stepX *2+i*stepX,heartRateToY(80),darkGridPaint);
            canvas.drawLine(0,heartRateToY(90),stepX *2+i*stepX,heartRateToY(90),lightGridPaint);
            canvas.drawLine(0,heartRateToY(100),stepX *2+i*stepX,heartRateToY(100),darkGridPaint);
            canvas.drawLine(0,heartRateToY(110),stepX *2+i*stepX,heartRateToY(110),darkGridPaint);
            canvas.drawLine(0,heartRateToY(120),stepX *2+i*stepX,heartRateToY(120),lightGridPaint);
            canvas.drawLine(0,heartRateToY(130),stepX *2+i*stepX,heartRateToY(130),darkGridPaint);
            canvas.drawLine(0,heartRateToY(140),stepX *2+i*stepX,heartRateToY(140),darkGridPaint);
            canvas.drawLine(0,heartRateToY(150),stepX *2+i*stepX,heartRateToY(150),lightGridPaint);
            canvas.drawLine(0,heartRateToY(160),stepX *2+i*stepX,heartRateToY(160),darkGridPaint);
            canvas.drawLine(0,heartRateToY(170),stepX *2+i*stepX,heartRateToY(170),darkGridPaint);
            canvas.drawLine(0,heartRateToY(180),stepX *2+i*stepX,heartRateToY(180),lightGridPaint);
            canvas.drawLine(0,heartRateToY(190),stepX *2+i*stepX,heartRateToY(190),darkGridPaint);
            canvas.drawLine(0,heartRateToY(200),stepX *2+i*stepX,heartRateToY(200),darkGridPaint);
            canvas.drawLine(0,heartRateToY(210),stepX *2+i*stepX,heartRateToY(210),lightGridPaint);

            // Toco rows are every 10 units, light at even tens and dark at odd tens.
            canvas.drawLine(0,tocoToY(0),stepX *2+i*stepX,tocoToY(0),lightGridPaint);
            canvas.drawLine(0, tocoToY(10),stepX *2+i*stepX,tocoToY(10),darkGridPaint);
            canvas.drawLine(0,tocoToY(20),stepX *2+i*stepX,tocoToY(20),lightGridPaint);
            canvas.drawLine(0,tocoToY(30),stepX *2+i*stepX,tocoToY(30),darkGridPaint);
            canvas.drawLine(0, tocoToY(40),stepX *2+i*stepX,tocoToY(40),lightGridPaint);
            canvas.drawLine(0,tocoToY(50),stepX *2+i*stepX,tocoToY(50),darkGridPaint);
            canvas.drawLine(0, tocoToY(60),stepX *2+i*stepX,tocoToY(60),lightGridPaint);
            canvas.drawLine(0,tocoToY(70),stepX *2+i*stepX,tocoToY(70),darkGridPaint);
            canvas.drawLine(0, tocoToY(80),stepX *2+i*stepX,tocoToY(80),lightGridPaint);
            canvas.drawLine(0,tocoToY(90),stepX *2+i*stepX,tocoToY(90),darkGridPaint);
            canvas.drawLine(0, tocoToY(100),stepX *2+i*stepX,tocoToY(100),lightGridPaint);
        }
        //显示XY轴刻度

        canvas.drawText("60", blockWidth/2+scrollX, heartRateToY(57), textPaint);
        canvas.drawText("90", blockWidth/2+scrollX, heartRateToY(87), textPaint);
        canvas.drawText("120", blockWidth/2+scrollX, heartRateToY(117), textPaint);
        canvas.drawText("150", blockWidth/2+scrollX, heartRateToY(147), textPaint);
        canvas.drawText("180", blockWidth/2+scrollX, heartRateToY(177), textPaint);
        canvas.drawText("210", blockWidth/2+scrollX, heartRateToY(207), textPaint);

        canvas.drawText("0", blockWidth/2+scrollX, tocoToY(-4), textPaint);
        canvas.drawText("20", blockWidth/2+scrollX, tocoToY(16), textPaint);
        canvas.drawText("40", blockWidth/2+scrollX, tocoToY(36), textPaint);
        canvas.drawText("60", blockWidth/2+scrollX, tocoToY(56), textPaint);
        canvas.drawText("80", blockWidth/2+scrollX, tocoToY(76), textPaint);
        canvas.drawText("100", blockWidth/2+scrollX, tocoToY(96), textPaint);

        // The cursor stays at a fixed screen x and spans from the heart-rate top to the toco
        // bottom.
        canvas.drawLine(contentWidth/3f+scrollX,heartRateToY(210),contentWidth/3f+scrollX,tocoToY(0),cursorPaint);
        //绘制数据
        if(datas==null){
            return;
        }
        int currentEndIndex = datas.length;
        // Each step draws the segment from sample i-1 to sample i, so an array with one sample
        // draws nothing.
        for(int i = 1;i<currentEndIndex;i++){
            int previousHr = datas[i-1].heartRate;
            int currentHr = datas[i].heartRate;
            int previousToco = datas[i-1].tocoWave;
            int currentToco = datas[i].tocoWave;
            int currentStatus = datas[i].status1;
            boolean isContinuous = true;
            // At scroll offset s the cursor points at sample s/pxPerSample, which setPosition
            // turns into 500 ms per sample.
            float previousX = (i-1) * pxPerSample + blockWidth * offsetBlocks;
            float currentX = (i) * pxPerSample + blockWidth * offsetBlocks;
            float previousHrY = heartRateToY(previousHr);
            float currentHrY = heartRateToY(currentHr);
            float previousTocoY = tocoToY(previousToco);
            float currentTocoY = tocoToY(currentToco);
            // Example: 140 then 175 gives a delta of 35, above 30, so only a point is drawn at the
            // current sample.
            BigDecimal delta = new BigDecimal(previousHr - currentHr).abs();
            isContinuous = delta.intValue() <= maxHeartRateDelta;
            // Samples outside 50 to 210 bpm, such as the zeros of defaultDatas, produce no
            // heart-rate mark; toco is drawn with no range check.
            if (previousHr >= minHeartRate && previousHr <= maxHeartRate && currentHr >= minHeartRate && currentHr <= maxHeartRate){
                if(isContinuous){
                    //心率 判断是否有效
                    canvas.drawLine(previousX, previousHrY, currentX, currentHrY, linePaint);
                }else{
                    canvas.drawPoint(currentX, currentHrY, linePaint);
                }
            }
            //宫缩
            canvas.drawLine(previousX,previousTocoY,currentX,currentTocoY,linePaint);
            //胎动
            if((datas[i].status1 & (1<<3)) != 0){
                canvas.drawBitmap(beatBitmap,currentX-pxPerSample/2,heartRateToY(210),null);
            }
            //复位
            if((currentStatus & (1<<4)) != 0){
                canvas.drawBitmap(resetBitmap,currentX-pxPerSample/2,heartRateToY(200),null);
            }
        }
    }

    /**
     * 心率值转换成Y坐标
     */
    private float heartRateToY(int heartRate){
        // 210 maps to hrTop and 50 to hrBottom; values outside extrapolate beyond them. At 760 px,
        // 130 bpm gives 18 + 80*2.9375 = 253.
        return hrTop + (maxHeartRate - heartRate) * hrScale;
    }

    /**
     * 宫缩值转换成Y坐标
     */
    private float tocoToY(int toco){
        // 100 maps to tocoTop and 0 to tocoBottom.
        return tocoTop + (maxToco - toco) * tocoScale;
    }


    /**
     * 触摸监听
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // ANDing getAction with getActionMasked yields the masked action, so pointer-index bits
        // drop out and ACTION_POINTER_DOWN matches for any finger. Every event is handled here and
        // super is never called.
        switch (event.getAction() & event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = NONE;
                touchDownX = (int) event.getX();
                // Returning true keeps the rest of the gesture coming to this view.
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                spacing = distance(event);
                // Only fingers more than 10 px apart start zoom mode; closer ones leave the mode
                // unchanged.
                if (spacing > 10f) {// 两点间距离大于10，表示缩放
                    mode = ZOOM;//缩放模式
                }
                return true;
            // Breaks to the drag block below, so the lift position gets one last scroll.
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == ZOOM) {//缩放模式
                    reachedMin = false;
                    reachedMax = false;
                    // spacing:第一次按下时距离，newDist:移动后距离
                    float newDist = distance(event);
                    float delta = newDist - spacing;
                    float deltaAbs = Math.abs(delta);
                    // A zoom step needs the finger distance to change by more than 33 px from the
                    // baseline; smaller moves do nothing.
                    if(deltaAbs> 33f){

                        // Kept to rescale the scroll offset once the new scale is set.
                        float previousPxPerSample = pxPerSample;
                        spacing = newDist;
                        if (delta < 0) {// 缩小界面
                            pxPerSample = pxPerSample / 2;
                            float miniPxPerSample = (float) contentWidth / totalSamples / 4f;
                            pxPerSample = pxPerSample < miniPxPerSample ? miniPxPerSample : pxPerSample;
                            stepX = stepX /2;
                            // From the widest scale two zoom-out steps reach contentWidth/12; only
                            // a third one falls below it and sets reachedMin.
                            float minStepX = contentWidth/12f;
                            if(stepX < minStepX){
                                stepX = minStepX;
                                reachedMin = true;
                            }

                        } else {// 放大界面
                            pxPerSample = pxPerSample * 2;
                            float maxPxPerSample = (float) contentWidth / totalSamples;
                            pxPerSample = pxPerSample > maxPxPerSample ? maxPxPerSample : pxPerSample;
                            stepX = stepX * 2;
                            // Zoom in is capped at one third of the content width, the layout
                            // default.
                            float maxStepX = contentWidth/3f;
                            if(stepX > maxStepX){
                                stepX = maxStepX;
                                reachedMax = true;
                            }
                        }
                        // The data's end and the sample under the cursor follow the new scale.
                        if (datas != null) {
                            maxScrollX = (int) ((datas.length-1)*pxPerSample);
                        }
                        // Scaling the offset by the ratio keeps the same sample under the cursor:
                        // offset 400 at 4 px per sample (sample 100) becomes 200 at 2 px.
                        scrollTo((int) (getScrollX() * pxPerSample / previousPxPerSample), 0);
                        // Gives X4 at the widest scale, X2 at half and X1 at a quarter, unless a
                        // limit replaces it with a string resource.
                        String unit = "X"+ (int)(stepX*12f/contentWidth);


                        if (reachedMax) {
                            unit = getResources().getString(R.string.max);
                        } else if (reachedMin) {
                            unit = getResources().getString(R.string.min);
                        }
                        Toast toast = Toast.makeText(getContext(), unit, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        mode = ZOOMED;
                        invalidate();
                    }
                } else {
                    // Moving more than 10 px from the last handled x drags; a smaller move sets
                    // NONE, so that event does not scroll.
                    if (Math.abs(event.getX() - touchDownX) > 10) {//滑动
                        mode = DRAG;
                    } else {//点击
                        mode = NONE;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // A pinch that ended without a zoom step goes back to NONE; ZOOMED is kept.
                if (mode == ZOOM) {
                    mode = NONE;
                }
                return true;
            default:
                return true;
        }
        //滑动或抬起时，拖动模式下滚动
        if (mode == DRAG) {
            int start = getScrollX();
            int current = (int)event.getX();
            // Moving the finger left gives a positive offset and scrolls toward later samples.
            int offset = touchDownX - current;
            touchDownX = current;
            int target = start + offset;
            //是否左碰憧
            if (target < 0){
                target = 0;
            }else if(target>maxScrollX){//右碰撞
                target = maxScrollX;
            }
            // Fails only when maxScrollX is negative, as with an empty array, and then nothing is
            // scrolled or reported.
            if (target >= 0){
                setPosition(target);
            }
        }
        return true;
    }

    /**
     * 根据位置设置游标位置
     */
    private void setPosition(int xScroll){
        scrollTo(xScroll,0);
        // Each sample is 500 ms: 240 px at 2 px per sample is 120 samples, so 60000 ms.
        int realTime = (int) (xScroll * 500 / pxPerSample );
        // The listener is told only when no MediaPlayer is set.
        if (mediaPlayer != null){
            mediaPlayer.seekTo(realTime);
        }else  if (listener != null){
            listener.onPositionChanged(realTime);
        }
    }
    /**
     * 根据播放实时数据设置游标位置
     */
    public void setTime(int realTime){
        // Inverse of setPosition: 60000 ms at pxPerSample 2 gives scrollX 240.
        int scrollX = (int) (realTime * pxPerSample / 500f);
        scrollTo(scrollX,0);
    }
    /**
     * 滑至最后一个位置
     */
    public void scrollToEnd(){
        // Uses maxScrollX from the last layout pass or pinch.
        scrollTo(maxScrollX,0);
    }
    /**
     * Once set, each drag seeks this player instead of notifying the listener.
     */
    public void setMediaPlay(MediaPlayer mediaPlay){
        this.mediaPlayer = mediaPlay;
    }

    /**
     * 如果横向滚动被改变，被监听者通知监听者
     */

    public void setNotifyScrolledListener(PositionListener listener) {
        this.listener = listener;
    }
    /**
     * 两点之间距离
     */
    private float distance(MotionEvent event) {
        // Uses pointers 0 and 1, so it is called only while at least two fingers are down.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }


    /**
     * 监听者
     */
    public interface PositionListener{
        /**
         * newPos is the playback time in milliseconds, 500 per sample.
         */
        void onPositionChanged(int newPos);
    }
}
