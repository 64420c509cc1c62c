/*
 * Every chart test creates a plain Activity as host in screen(), lays the view out at 760 px high
 * and nine 58 dp blocks wide, draws it into an ARGB bitmap and probes pixels. fhrY and tocoY turn
 * heart rate and contraction values into rows that must match the charts' own scales, and darkNear
 * looks for a curve near that row. Gestures are built by touch, drag and pinch as MotionEvents
 * dispatched straight to the view. The recorder tests read back the bytes written to a file and
 * the elapsed-time text, and the circle test checks stroke pixels and margins.
 */
package com.brinovan.cup.health.ningxia.ui.custom_widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brinovan.cup.health.ningxia.AppTest;
import com.brinovan.cup.health.ningxia.R;
import com.brinovan.cup.health.ningxia.utils.DensityUtil;
import com.brinovan.cup.health.ningxia.utils.TimingRecorder;
import com.brinovan.cup.health.ningxia.utils.TimingRecorder.TimeData;
import com.brinovan.cup.health.ningxia.viseface.CircleView2;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Job 20: the fetal-monitor parts: the recorder's samples and clock, the live heart-rate and
 * contraction chart, the review chart's drag, pinch and seek, and the face camera's circle. Charts
 * are drawn into bitmaps with the real graphics library.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartsTest extends AppTest {

    /**
     * The activity supplies the context and resources for every view built here.
     */
    private Activity host;
    /** One grid block; the charts are nine blocks wide and 760 px high, their design size. */
    private int block;

    @Before
    public void screen() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // With a density of 1 a block is 58 px, so the default chart is 522 px wide.
        block = DensityUtil.dp2px(58);
    }

    @Test
    public void recorderWritesFiveBytesASampleToItsFile() throws Exception {
        TimingRecorder recorder = new TimingRecorder();
        File file = new File(host.getFilesDir(), "fhr-20240101.dat");
        // The recorder writes to whatever path fileName holds, here a file in the host's files
        // directory.
        recorder.fileName = file.getPath();

        recorder.add(new TimeData(142, 35, 2, 0, 1, 1));
        recorder.add(new TimeData(138, 20, 0, 8, 0, 0));
        recorder.save();

        // The expected bytes show five bytes a sample, the first three being the first three
        // constructor values. The (byte) casts are needed because Java bytes are signed and 142
        // and 138 exceed 127.
        assertArrayEquals(new byte[]{(byte) 142, 35, 2, 4, 1, (byte) 138, 20, 0, 8, 0}, Files.readAllBytes(file.toPath()));
        // save() empties the buffer after writing it.
        assertTrue(recorder.dataBuffer.isEmpty());
        // 1001 adds leave the file 5000 bytes longer and one sample in the buffer, so the buffer
        // is flushed on its own in batches of 1000 and the 1001st sample waits.
        for (int i = 0; i < 1001; i++) {
            recorder.add(new TimeData(140, 10, 0, 0, 0, 0));
        }
        assertEquals(10 + 1000 * 5, file.length());
        assertEquals(1, recorder.dataBuffer.size());
    }

    @Test
    public void recorderClockShowsMinutesAndSeconds() {
        TimingRecorder recorder = new TimingRecorder();

        // 75 999 ms shows as 01:15, so partial seconds are dropped, not rounded.
        recorder.updateTiming(recorder.startTimeMillis + 75_999);
        assertEquals("01:15", recorder.timing);
        // A later, smaller time still updates the text; the clock is not kept at its maximum.
        recorder.updateTiming(recorder.startTimeMillis + 5_000);
        assertEquals("00:05", recorder.timing);
        assertEquals("12:34", TimingRecorder.formatElapsed(12 * 60 + 34));
        // 6000 s is 100 minutes; minutes are not wrapped into hours or cut to two digits.
        assertEquals("100:00", TimingRecorder.formatElapsed(6000));
    }

    @Test
    public void liveChartDrawsHeartRateAndContractionsAndScrolls() {
        FhrView chart = new FhrView(host);
        LinkedList<TimeData> samples = new LinkedList<>();
        // The chart appends into the list it is given, so the test's own reference shows how the
        // chart trims it.
        chart.setDataList(samples);
        layout(chart);
        List<TimeData> added = new ArrayList<>();
        // The beat listener is called once for each addData, which the count of 40 below relies
        // on.
        chart.setOnAddBeat(added::add);
        for (int i = 0; i < 40; i++) {
            // 145 bpm, then 40 bpm, below the chart's 50 bpm floor, for the second half.
            chart.addData(new TimeData(i < 20 ? 145 : 40, 35, 0, 0, 0, 0));
        }

        Bitmap drawn = draw(chart);
        // Nine blocks hold 360 samples, so one sample is 9 × block / 360 px wide; with a 58 px
        // block that is 1.45 px, and sample 10 sits at x = 14.
        float xScale = 9f * block / 360;
        // fhrY(145) is 209 and tocoY(35) is 668. The heart-rate curve is dark there at sample 10,
        // and the contraction curve at samples 10 and 30.
        assertTrue(darkNear(drawn, (int) (10 * xScale), fhrY(145)));
        assertTrue(darkNear(drawn, (int) (10 * xScale), tocoY(35)));
        assertTrue(darkNear(drawn, (int) (30 * xScale), tocoY(35)));
        // At sample 30 the 40 bpm value has no dark pixel at its own row, since it lies below the
        // chart's 50 bpm floor.
        assertFalse(darkNear(drawn, (int) (30 * xScale), fhrY(40)));
        assertEquals(40, added.size());

        // 40 + 321 = 361 samples. The list stays at 360 by dropping the oldest, so its head is the
        // second sample the listener received, the same object.
        for (int i = 0; i < 321; i++) {
            chart.addData(new TimeData(140, 30, 0, 0, 0, 0));
        }
        assertEquals(360, samples.size());
        assertSame(added.get(1), samples.getFirst());

        // laid out wider than nine blocks, the background band runs the whole width
        FhrView wide = new FhrView(host);
        wide.setDataList(new LinkedList<>());
        // The wide chart is twelve blocks wide, so block 11 lies beyond the nine-block design
        // width.
        layout(wide, 12 * block);
        Bitmap band = draw(wide);
        assertNotEquals(Color.TRANSPARENT, band.getPixel(11 * block + block / 2, fhrY(135)));
        // The band at 135 bpm in block 11 has the same colour as in block 4, which shows the
        // background repeats across the extra width.
        assertEquals(band.getPixel(4 * block + block / 2, fhrY(135)), band.getPixel(11 * block + block / 2, fhrY(135)));
    }

    @Test
    public void liveChartMarksManualBeatAndContractionReset() {
        FhrView chart = new FhrView(host);
        chart.setDataList(new LinkedList<>());
        layout(chart);
        List<TimeData> beats = new ArrayList<>();
        List<TimeData> resets = new ArrayList<>();
        chart.setOnAddSelfBeat(beats::add);
        chart.setOnAddTocoReset(resets::add);
        // With no samples yet, a manual beat reaches no listener.
        chart.triggerManualBeat();
        assertTrue(beats.isEmpty());
        for (int i = 0; i < 20; i++) {
            chart.addData(new TimeData(140, 30, 0, 4, 0, 0));
        }
        Bitmap before = draw(chart);

        chart.triggerManualBeat();
        chart.triggerTocoReset();

        TimeData last = beats.get(0);
        // Both triggers mark the same last sample: beatZd becomes 1, and status1 gains 0x8 and
        // 0x10 on top of the 0x4 it came with.
        assertSame(last, resets.get(0));
        assertEquals(1, last.beatZd);
        assertEquals(0x4 | 0x8 | 0x10, last.status1);
        Bitmap after = draw(chart);
        float xScale = 9f * block / 360;
        // the device's unclear heart-rate flag (0x4) is drawn as a band from 190 to 200 bpm
        assertTrue(darkNear(before, (int) (10 * xScale), fhrY(195)));
        // The 16 px markers' middles: the beat at the top of the band, the reset at 200 bpm.
        int x = (int) (19 * xScale - xScale / 2) + 8;
        // fhrY(210) is 18, so the probe at row 26 is the middle of a 16 px marker at the chart's
        // top. fhrY(200) + 8 is 55. Each pixel must change between the two drawings.
        assertNotEquals(before.getPixel(x, fhrY(210) + 8), after.getPixel(x, fhrY(210) + 8));
        assertNotEquals(before.getPixel(x, fhrY(200) + 8), after.getPixel(x, fhrY(200) + 8));
    }

    @Test
    public void reviewChartSeeksByDragAndByTime() {
        PlaydemoView review = new PlaydemoView(host);
        // The review chart takes 600 samples 500 ms apart, as the 599 × 500 end position below
        // shows. At the starting zoom one minute, 120 samples, spans one column of three blocks.
        review.setDatas(recording(600));
        layout(review);
        int[] position = {-1};
        review.setNotifyScrolledListener(newPos -> position[0] = newPos);
        int column = 3 * block;

        Bitmap drawn = draw(review);
        assertTrue(darkNear(drawn, 3 * block + 20, fhrY(145)));

        // Moving the finger one column to the left scrolls one column to the right, which reports
        // 60 000 ms.
        drag(review, 300, 250, 300 - column);
        assertEquals(column, review.getScrollX());
        assertEquals(60_000, position[0], 1);

        review.setTime(120_000);
        // setTime is linear: two minutes scroll two columns.
        assertEquals(2 * column, review.getScrollX());

        // Dragging three columns right from two columns in clamps the scroll at 0 and reports time
        // 0.
        drag(review, 100, 100 + column, 100 + 3 * column);
        assertEquals(0, review.getScrollX());
        assertEquals(0, position[0]);

        // Dragging far past the end clamps at the last sample, 299 500 ms, within one sample's 500
        // ms.
        drag(review, 500, 400, -20_000);
        int end = review.getScrollX();
        assertEquals(599 * 500, position[0], 500);
        review.setTime(0);
        review.scrollToEnd();
        // scrollToEnd reaches the same clamped position as the long drag.
        assertEquals(end, review.getScrollX());
    }

    @Test
    public void reviewChartPinchZoomKeepsAMinuteOneColumn() {
        PlaydemoView review = new PlaydemoView(host);
        review.setDatas(recording(600));
        layout(review);
        int column = 3 * block;

        String[] shown = new String[6];
        int[] minute = new int[6];
        // The first three pinches narrow the fingers and the last three widen them. After each,
        // the scroll for one minute measures how wide a minute is at the new zoom.
        for (int i = 0; i < 6; i++) {
            if (i < 3) {
                pinch(review, 300, 200);
            } else {
                pinch(review, 200, 300);
            }
            shown[i] = ShadowToast.getTextOfLatestToast();
            review.setTime(60_000);
            minute[i] = review.getScrollX();
        }

        // Each narrowing halves the scale and names the new level in a toast: X2, then X1, then
        // the minimum text with no further change. Widening goes back through X2 and X4, and the
        // maximum text leaves it at X4.
        assertArrayEquals(new String[]{"X2", "X1", host.getString(R.string.min), "X2", "X4", host.getString(R.string.max)}, shown);
        // With a 58 px block a column is 174 px, so a minute is 87 px at X2 and 43 px at X1,
        // truncated the same way as quarter.
        int quarter = (int) (column / 4f);
        assertArrayEquals(new int[]{column / 2, quarter, quarter, column / 2, column, column}, minute);

        // a pinch keeps the time under the cursor, and a drag stops at the last sample
        int[] position = {-1};
        review.setNotifyScrolledListener(newPos -> position[0] = newPos);
        review.setTime(120_000);
        pinch(review, 300, 200);
        // At the X4 scale two minutes scroll two columns. After halving the scale the scroll is
        // one column, so the time at the left edge, two minutes, is kept.
        assertEquals(column, review.getScrollX());
        drag(review, 500, 400, -20_000);
        // The end clamp still holds at the new zoom.
        assertEquals(599 * 500, position[0], 500);
    }

    @Test
    public void cameraCircleIsStrokedInsideTheViewWidth() {
        // A 10 px red border on a 400 × 600 view.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.circleBorderWidth, "10px")
                .addAttribute(R.attr.circleBorderColor, "#FFFF0000")
                .build();
        CircleView2 circle = new CircleView2(host, attrs);
        circle.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        circle.layout(0, 0, 400, 600);

        Bitmap drawn = draw(circle);
        // The circle's radius is half the width and it is centred vertically, so its edges lie at
        // x 0 and 400 and y 100 and 500. The stroke lies inside them, making x 5, x 394, y 105 and
        // y 494 red, while the centre and y 80 outside stay clear.
        assertEquals(Color.RED, drawn.getPixel(5, 300));
        assertEquals(Color.RED, drawn.getPixel(394, 300));
        assertEquals(Color.RED, drawn.getPixel(200, 105));
        assertEquals(Color.RED, drawn.getPixel(200, 494));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(200, 300));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(200, 80));

        CircleView2 noBorder = new CircleView2(host);
        noBorder.layout(0, 0, 400, 600);
        // Built without attributes, the view draws no border at the edge.
        assertEquals(Color.TRANSPARENT, draw(noBorder).getPixel(5, 300));

        // sized by the screen width and radius, placed below the circle's own margins
        int[] tops = new int[3];
        circle.layoutBase(400, 20, 0);
        tops[0] = ((ViewGroup.MarginLayoutParams) circle.getLayoutParams()).topMargin;
        circle.layoutInner(400, 20, 0);
        tops[1] = ((ViewGroup.MarginLayoutParams) circle.getLayoutParams()).topMargin;
        circle.layoutOuter(400, 20, 0);
        tops[2] = ((ViewGroup.MarginLayoutParams) circle.getLayoutParams()).topMargin;
        // With width 400 and 20 passed, each layout call gives a 400 × 440 view. Each top margin
        // is its own dimension plus circle_view_base_top.
        assertEquals(400, circle.getLayoutParams().width);
        assertEquals(440, circle.getLayoutParams().height);
        int base = dimen(R.dimen.circle_view_base_top);
        assertArrayEquals(new int[]{dimen(R.dimen.camera_preview_circle_margin_top) + base,
                dimen(R.dimen.camera_preview_inner_circle_margin_top) + base,
                dimen(R.dimen.camera_preview_outer_circle_margin_top) + base}, tops);
    }

    private int dimen(int id) {
        // Converts a dimension resource to whole pixels for comparison with layout params.
        return host.getResources().getDimensionPixelSize(id);
    }

    private void layout(View chart) {
        // The default chart width is nine blocks, the design width that xScale assumes.
        layout(chart, 9 * block);
    }

    private static void layout(View chart, int width) {
        // Exact specs fix the size, and layout must follow measure, because the charts scale to
        // the laid-out width and height.
        chart.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(760, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, width, 760);
    }

    private static Bitmap draw(View view) {
        // The view must be laid out first, since createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Heart rate and contraction positions on the 760 px design height. */
    private static int fhrY(int bpm) {
        // The heart-rate area starts 18 px down and gives 470 px to the 160 bpm between 210 and
        // 50. For example, 145 bpm is row 209 and 210 bpm is row 18.
        return Math.round(18 + 470f / 160 * (210 - bpm));
    }

    private static int tocoY(int toco) {
        // The contraction area starts at 530 px and gives 213 px to values 100 down to 0. For
        // example, 35 is row 668.
        return Math.round(530 + 213f / 100 * (100 - toco));
    }

    /** A dark pixel (the black curves) within two pixels above or below. */
    private static boolean darkNear(Bitmap bitmap, int x, int y) {
        for (int dy = -2; dy <= 2; dy++) {
            int c = bitmap.getPixel(x, y + dy);
            // A pixel counts as dark when it is not transparent and its channel mean is below 170.
            // y must be at least 2 px inside the bitmap, or getPixel throws.
            if (Color.alpha(c) > 0 && (Color.red(c) + Color.green(c) + Color.blue(c)) / 3 < 170) {
                return true;
            }
        }
        return false;
    }

    private static TimeData[] recording(int samples) {
        TimeData[] data = new TimeData[samples];
        for (int i = 0; i < samples; i++) {
            // Every sample is 145 bpm and 35 contraction, so any visible part of the curve sits at
            // fixed rows.
            data[i] = new TimeData(145, 35, 0, 0, 0, 0);
        }
        return data;
    }

    /**
     * DOWN at the first x, a MOVE at each later x including the last, then UP where the last move
     * ended.
     */
    private static void drag(View view, float... xs) {
        touch(view, MotionEvent.ACTION_DOWN, xs[0]);
        for (int i = 1; i < xs.length; i++) {
            touch(view, MotionEvent.ACTION_MOVE, xs[i]);
        }
        touch(view, MotionEvent.ACTION_UP, xs[xs.length - 1]);
    }

    /** Two fingers, centred at 260 px, from one span to another. */
    private static void pinch(View view, float fromSpan, float toSpan) {
        // The pointer index goes into the action's high bits so that POINTER_DOWN and POINTER_UP
        // refer to the second finger. For 300 to 200 the fingers start at 110 and 410 and end at
        // 160 and 360.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(view, MotionEvent.ACTION_DOWN, 260 - fromSpan / 2);
        touch(view, MotionEvent.ACTION_POINTER_DOWN | second, 260 - fromSpan / 2, 260 + fromSpan / 2);
        touch(view, MotionEvent.ACTION_MOVE, 260 - toSpan / 2, 260 + toSpan / 2);
        touch(view, MotionEvent.ACTION_POINTER_UP | second, 260 - toSpan / 2, 260 + toSpan / 2);
        touch(view, MotionEvent.ACTION_UP, 260 - toSpan / 2);
    }

    private static void touch(View view, int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 300;
        }
        // Pointer ids follow the index and every finger is at y 300. The touchscreen source is set
        // on each event, and each event is recycled once the view has handled it.
        MotionEvent event = MotionEvent.obtain(0, 0, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
