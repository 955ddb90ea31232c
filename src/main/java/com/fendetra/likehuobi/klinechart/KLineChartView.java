/*
 * Draws the adapter's bars and their indicators in one onDraw pass and turns touches into
 * scrolling and selection. onDraw splits the height by weight and takes the visible index range
 * start..end from offset. For each area it then calls area() to set top, bottom and an empty
 * range, widens that range with extend() over the visible bars, and only after that maps values
 * with y(); these share fields, so this order must hold inside each area. Gestures change offset,
 * isLongPress and selectedIndex and call invalidate, so drawing reads them on the next frame.
 */
package com.fendetra.likehuobi.klinechart;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.fendetra.likehuobi.klinechart.draw.Status;
import com.fendetra.likehuobi.klinechart.formatter.DateFormatter;

import java.util.Locale;

/**
 * Draws the adapter's bars: a title row, the main chart, volume, the child chart and a row of
 * times, split by weight. The newest bar sits at the right; a drag scrolls toward older bars and
 * a long press selects one.
 */
public class KLineChartView extends View {

    /**
     * One value of a bar, drawn as a line or a bar.
     */
    private interface Value {
        /**
         * Used both to widen the current range and to read the point to draw, so scale and lines
         * come from the same value.
         */
        double of(KLineEntity entity);
    }

    /**
     * Indexed by Status ordinal in the order MA, BOLL, NONE; the empty entry for NONE draws no
     * overlay lines.
     */
    private static final String[][] MAIN_NAMES = {{"MA5", "MA10", "MA30", "MA60"}, {"BOLL", "UB", "LB"}, {}};
    /**
     * Indexed by childType 0 to 3; any other value draws no child chart.
     */
    private static final String[] CHILD_TITLES = {"MACD(12,26,9)", "KDJ(9,3,3)", "RSI(14)", "WR(14)"};
    /**
     * For MACD the first name labels the histogram, which is drawn as bars rather than a line.
     */
    private static final String[][] CHILD_NAMES = {{"MACD", "DIF", "DEA"}, {"K", "D", "J"}, {"RSI1"}, {"WR"}};
    /**
     * Same order as the value array built for the selector box; entries 5 and 6 are the ones
     * coloured by the sign of the change.
     */
    private static final String[] LABELS = {"时间", "开", "高", "低", "收", "涨跌额", "涨跌幅", "成交量"};
    private static final String[] LABELS_EN = {"Time", "Open", "High", "Low", "Close", "Chg", "%Chg", "Vol"};
    /**
     * Passed to extend to pull zero into the range, so volume and MACD bars grow from a visible
     * baseline.
     */
    private static final Value ZERO = entity -> 0;

    /**
     * Screen density; every size below is given in dp and multiplied by it.
     */
    private final float dp = getResources().getDisplayMetrics().density;
    /**
     * Width of one bar slot in pixels; scrolling, hit testing and bar widths all use it.
     */
    private final float space = 8 * dp;
    /**
     * All paints share 1dp stroke and 10dp text; the constructor switches a few to stroke style or
     * dashes afterwards.
     */
    private final Paint gridPaint = paint(0xFF2E3344), scaleXPaint = paint(0xFF7F8599), scaleYPaint = paint(0xFF7F8599),
            dottedPaint = paint(0xFF9AA0B3), dottedTextPaint = paint(0xFFC8CDDA), mTextPaint = paint(0xFFE0E4EE),
            ma5Paint = paint(0xFFF6DC93), ma10Paint = paint(0xFF61D1C0), ma30Paint = paint(0xFFCB92FE), ma60Paint = paint(0xFF3F9BF0),
            bollPaint = paint(0xFFF6DC93), ubPaint = paint(0xFF61D1C0), lbPaint = paint(0xFFCB92FE),
            linePaint = paint(0xFF4C86CD), lineBackgroundPaint = paint(0x334C86CD), upPaint = paint(0xFF03C087), downPaint = paint(0xFFFF605A),
            volTitlePaint = paint(0xFFB0B8CC), childTitlePaint = paint(0xFFB0B8CC), macdPaint = paint(0xFFCB92FE), difPaint = paint(0xFFF6DC93),
            deaPaint = paint(0xFF61D1C0), kPaint = paint(0xFFF6DC93), dPaint = paint(0xFF61D1C0), jPaint = paint(0xFFCB92FE),
            rsiPaint = paint(0xFFF6DC93), wrPaint = paint(0xFF61D1C0), selectorTextPaint = paint(0xFFE0E4EE),
            selectorUpPaint = paint(0xFF03C087), selectorDownPaint = paint(0xFFFF605A), selectorBackgroundPaint = paint(0xEE1F2433),
            selectorStrokePaint = paint(0xFF7F8599), selectedXPaint = paint(0xFFB0B8CC), selectedYPaint = paint(0xFFB0B8CC),
            selectorLabelPaint = paint(0xFF7F8599), pointBackgroundPaint = paint(0xFF3A4055), pointTextPaint = paint(0xFFFFFFFF),
            spinnerPaint = paint(0xFFE0E4EE), logoPaint = paint(0xFFFFFFFF);
    private final GestureDetector detector;
    private KLineChartAdapter adapter;
    private DateFormatter dateFormatter;
    private Status mainStatus = Status.MA;
    /**
     * childType -1 hides the child chart; the three weights share the chart height in proportion.
     */
    private int childType = -1, precision = 2, gridRows = 4, gridColumns = 4, mainWeight = 3, volWeight = 1, childWeight = 1;
    private boolean mainDrawLine, rightPadding, showDashLine, canRoll = true, forcePrecision, loading, english, leftSideReached;
    /**
     * start and end are recomputed at each draw; selectedIndex is kept from the last long press
     * and clamped when drawn.
     */
    private int selectedIndex, start, end;
    /**
     * How far the bars are moved right from where the newest sits at the right edge, in pixels.
     */
    private float offset;
    private Bitmap logo;
    /**
     * Placement and size are in dp; width or height 0 uses the bitmap's own pixels.
     */
    private float logoLeft, logoBottom, logoWidth, logoHeight;
    /**
     * The area the current chart maps its values into, and their {max, min}.
     */
    private float top, bottom;
    /**
     * range[0] is the max and range[1] the min of the current area.
     */
    private double[] range;
    /**
     * True while a bar is selected by a long press.
     */
    public boolean isLongPress;

    public KLineChartView(Context context) {
        super(context);
        setBackgroundColor(0xFF161A26);
        linePaint.setStyle(Paint.Style.STROKE);
        selectorStrokePaint.setStyle(Paint.Style.STROKE);
        spinnerPaint.setStyle(Paint.Style.STROKE);
        spinnerPaint.setStrokeWidth(2 * dp);
        dottedPaint.setPathEffect(new DashPathEffect(new float[]{4 * dp, 4 * dp}, 0));
        // Turns touches into scrolling, selection and tap-to-clear.
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Cleared at the start of each gesture so every new drag can ask for history once.
                leftSideReached = false;
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap ends any selection.
                hideSelectData();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Selection starts here; later moves are followed in onTouchEvent while
                // isLongPress stays true.
                isLongPress = true;
                select(e.getX());
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // While a bar is selected, or rolling is turned off, drags do not scroll.
                if (isLongPress || !canRoll) {
                    return true;
                }
                // Dragging right gives a negative distanceX and raises offset toward older bars;
                // for example offset 100 and distanceX -30 give 130, held within 0 to maxOffset.
                offset = Math.max(0, Math.min(maxOffset(), offset - distanceX));
                // A drag toward older bars that reaches the oldest asks for history once.
                if (distanceX < 0 && offset >= maxOffset() && !leftSideReached) {
                    // Blocks further requests until the next onDown.
                    leftSideReached = true;
                    onLeftSide();
                }
                invalidate();
                return true;
            }
        });
    }

    /**
     * Called when a drag reaches the oldest bar; the component overrides it to request history.
     */
    public void onLeftSide() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Moves during a selection are handled here so the selected bar follows the finger.
        if (isLongPress && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            select(event.getX());
        }
        detector.onTouchEvent(event);
        // Claims every event so the whole gesture stream keeps arriving.
        return true;
    }

    private void select(float x) {
        selectedIndex = indexAt(x);
        invalidate();
    }

    private Paint paint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStrokeWidth(dp);
        paint.setTextSize(10 * dp);
        return paint;
    }

    private int count() {
        return adapter.getCount();
    }

    private KLineEntity get(int i) {
        return adapter.getDatas().get(i);
    }

    /**
     * Where the newest bar ends: the right edge, or a fifth of the width from it.
     */
    private float right() {
        // With rightPadding the newest bar ends four fifths across, leaving room on its right.
        return getWidth() - (rightPadding ? getWidth() / 5f : 0);
    }

    private float maxOffset() {
        // How far the bars can be pushed right before the oldest reaches the left edge; for
        // example 100 bars of 16px against right 1000 give 600, and 0 when all bars fit.
        return Math.max(0, count() * space - right());
    }

    private float x(int i) {
        // Centre of bar i; with right 1000, space 16, 100 bars and offset 0, bar 99 sits at 1000 -
        // 0.5 * 16 = 992.
        return right() - (count() - i - 0.5f) * space + offset;
    }

    private int indexAt(float x) {
        // Inverse of x(): x 992 gives floor(100 - 8 / 16) = 99. Clamping maps points beyond either
        // end to the first or last bar.
        return Math.max(0, Math.min(count() - 1, (int) Math.floor(count() - (right() + offset - x) / space)));
    }

    private float y(double value) {
        // Maps max to top and min to bottom linearly; for range {110, 100}, top 0 and bottom 200,
        // value 105 lands at 100. A flat range sits mid-area instead of dividing by zero.
        return range[0] == range[1] ? (top + bottom) / 2 : (float) (bottom - (value - range[1]) / (range[0] - range[1]) * (bottom - top));
    }

    /**
     * Widens the current range to the values of the bars in view.
     */
    private void extend(Value... values) {
        // Only visible bars count, so the scale follows what is on screen.
        for (int i = start; i <= end; i++) {
            for (Value value : values) {
                range[0] = Math.max(range[0], value.of(get(i)));
                range[1] = Math.min(range[1], value.of(get(i)));
            }
        }
    }

    private void area(float areaTop, float areaBottom) {
        top = areaTop;
        bottom = areaBottom;
        // Starts inverted so the first value extend sees sets both ends.
        range = new double[]{-Double.MAX_VALUE, Double.MAX_VALUE};
    }

    private String format(double value, int decimals) {
        // Locale.US keeps a dot as the decimal mark whatever the device locale.
        return String.format(Locale.US, "%." + decimals + "f", value);
    }

    /**
     * Draws text and returns where the next text on the row starts.
     */
    private float text(Canvas canvas, String text, float x, float y, Paint paint) {
        canvas.drawText(text, x, y, paint);
        // Leaves a 6dp gap after the text.
        return x + paint.measureText(text) + 6 * dp;
    }

    private void bar(Canvas canvas, int i, double from, double to, Paint paint) {
        float a = y(from), b = y(to);
        // Body spans 70% of the slot; the extra pixel keeps a bar with equal ends visible.
        canvas.drawRect(x(i) - space * 0.35f, Math.min(a, b), x(i) + space * 0.35f, Math.max(a, b) + 1, paint);
    }

    /**
     * Draws the title and each value from firstLine on as a line, with "name:value" of the shown bar.
     */
    private void series(Canvas canvas, KLineEntity shown, String title, Value[] values, Paint[] paints, String[] names,
                        int firstLine, int decimals) {
        // The title and names sit in the title row just above the area's top.
        float x = text(canvas, title, 2 * dp, top - 4 * dp, childTitlePaint);
        for (int k = 0; k < values.length; k++) {
            // Values before firstLine get only a name label; lines join the centres of consecutive
            // visible bars.
            for (int i = start + 1; i <= end && k >= firstLine; i++) {
                canvas.drawLine(x(i - 1), y(values[k].of(get(i - 1))), x(i), y(values[k].of(get(i))), paints[k]);
            }
            // shown is the selected bar during a long press, otherwise the newest.
            x = text(canvas, names[k] + ":" + format(values[k].of(shown), decimals), x, top - 4 * dp, paints[k]);
        }
    }

    private void mark(Canvas canvas, int i, double price) {
        String text = format(price, precision);
        // Bars right of centre get a leader pointing left, so the label stays inside the view.
        float x = x(i), y = y(price), to = x > getWidth() / 2f ? x - 12 * dp : x + 12 * dp;
        canvas.drawLine(x, y, to, y, mTextPaint);
        canvas.drawText(text, to < x ? to - mTextPaint.measureText(text) - 2 * dp : to + 2 * dp, y + 3 * dp, mTextPaint);
    }

    /**
     * A label on the point background, kept inside the view.
     */
    private void tag(Canvas canvas, String text, float left, float centerY) {
        float width = pointTextPaint.measureText(text) + 4 * dp;
        // Clamped into the view; passing the full width as left pins the tag to the right edge.
        left = Math.max(0, Math.min(left, getWidth() - width));
        canvas.drawRect(left, centerY - 7 * dp, left + width, centerY + 7 * dp, pointBackgroundPaint);
        canvas.drawText(text, left + 2 * dp, centerY + 3.5f * dp, pointTextPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count(), width = getWidth();
        float title = 14 * dp, chartsBottom = getHeight() - 16 * dp;
        // Height per weight unit; 500px with weights 3, 1, 1 gives 100 each, so main ends at 300
        // and volume at 400. Without a child chart 500 / 4 = 125.
        float unit = chartsBottom / (mainWeight + volWeight + (childType >= 0 ? childWeight : 0));
        float mainBottom = mainWeight * unit, volBottom = mainBottom + volWeight * unit;
        for (int c = 0; c <= gridColumns; c++) {
            // Vertical grid lines run through every area down to the time row.
            canvas.drawLine(width * c / (float) gridColumns, 0, width * c / (float) gridColumns, chartsBottom, gridPaint);
        }
        for (int r = 0; r <= gridRows; r++) {
            // Rows divide only the main chart below its title row, matching the price labels drawn
            // later.
            float y = title + (mainBottom - title) * r / gridRows;
            canvas.drawLine(0, y, width, y, gridPaint);
        }
        canvas.drawLine(0, volBottom, width, volBottom, gridPaint);
        canvas.drawLine(0, chartsBottom, width, chartsBottom, gridPaint);
        if (logo != null) {
            // Sizes set in dp are scaled; 0 keeps the bitmap's own pixels.
            float w = logoWidth > 0 ? logoWidth * dp : logo.getWidth(), h = logoHeight > 0 ? logoHeight * dp : logo.getHeight();
            float left = logoLeft * dp, base = mainBottom - logoBottom * dp;
            canvas.drawBitmap(logo, null, new RectF(left, base - h, left + w, base), logoPaint);
        }
        if (loading) {
            // With no bars the spinner is centred in the view, otherwise it sits at the left of
            // the main chart.
            float cx = n == 0 ? width / 2f : 24 * dp, cy = n == 0 ? getHeight() / 2f : (title + mainBottom) / 2;
            // The start angle follows uptime, and the delayed invalidate redraws about every 16ms
            // while loading lasts.
            canvas.drawArc(cx - 10 * dp, cy - 10 * dp, cx + 10 * dp, cy + 10 * dp, SystemClock.uptimeMillis() / 3 % 360, 270, false, spinnerPaint);
            postInvalidateDelayed(16);
        }
        if (n == 0) {
            // Nothing else to draw; the grid, logo and spinner above are drawn even without bars.
            return;
        }
        // Visible bars are the ones under the left and right edges.
        start = indexAt(0);
        end = indexAt(width);
        // The list may have shrunk since the long press, so the index is clamped.
        int selected = Math.min(selectedIndex, n - 1);
        KLineEntity shown = get(isLongPress ? selected : n - 1);

        // Indexed by the Status ordinal, like MAIN_NAMES.
        Value[][] mainValues = {{e -> e.ma5, e -> e.ma10, e -> e.ma30, e -> e.ma60}, {e -> e.boll, e -> e.ub, e -> e.lb}, {}};
        Paint[][] mainPaints = {{ma5Paint, ma10Paint, ma30Paint, ma60Paint}, {bollPaint, ubPaint, lbPaint}, {}};
        int status = mainStatus.ordinal();
        area(title, mainBottom);
        // Range covers highs, lows and the overlay lines, so nothing visible is clipped.
        extend(e -> e.high, e -> e.low);
        extend(mainValues[status]);
        // Tracks the bars with the highest high and lowest low for the price marks.
        int highest = start, lowest = start;
        Path path = new Path();
        for (int i = start; i <= end; i++) {
            KLineEntity entity = get(i);
            // A bar with close equal to open counts as up.
            Paint paint = entity.close >= entity.open ? upPaint : downPaint;
            if (mainDrawLine) {
                if (i == start) {
                    path.moveTo(x(i), y(entity.close));
                } else {
                    path.lineTo(x(i), y(entity.close));
                }
            } else {
                // Wick from high to low, then the open-close body over it.
                canvas.drawLine(x(i), y(entity.high), x(i), y(entity.low), paint);
                bar(canvas, i, entity.open, entity.close, paint);
            }
            // Strict comparison keeps the earlier bar on ties.
            highest = entity.high > get(highest).high ? i : highest;
            lowest = entity.low < get(lowest).low ? i : lowest;
        }
        if (mainDrawLine) {
            // Copy of the close line closed down to the area bottom, filled before the line is
            // stroked on top.
            Path fill = new Path(path);
            fill.lineTo(x(end), bottom);
            fill.lineTo(x(start), bottom);
            fill.close();
            canvas.drawPath(fill, lineBackgroundPaint);
            canvas.drawPath(path, linePaint);
        }
        // The main chart has no title, so names start at the left.
        series(canvas, shown, "", mainValues[status], mainPaints[status], MAIN_NAMES[status], 0, precision);
        mark(canvas, highest, get(highest).high);
        mark(canvas, lowest, get(lowest).low);
        for (int r = 0; r <= gridRows; r++) {
            // Labels run from max at the top row to min at the bottom; range 110 to 100 with 4
            // rows gives 110, 107.5, 105, 102.5, 100.
            String price = format(range[0] - (range[0] - range[1]) * r / gridRows, precision);
            float y = title + (mainBottom - title) * r / gridRows;
            // The top label goes below its line and the rest above theirs, so all stay inside the
            // main chart.
            canvas.drawText(price, width - scaleYPaint.measureText(price) - 2 * dp, r == 0 ? y + scaleYPaint.getTextSize() : y - 2 * dp, scaleYPaint);
        }
        if (showDashLine) {
            double close = get(n - 1).close;
            // Clamped so a newest close outside the visible range sticks to the chart edge.
            float y = Math.max(top, Math.min(bottom, y(close)));
            canvas.drawLine(0, y, width, y, dottedPaint);
            String price = format(close, precision);
            canvas.drawText(price, width - dottedTextPaint.measureText(price) - 2 * dp, y - 2 * dp, dottedTextPaint);
        }
        // Taken while the main range is active; the volume and child areas replace range below.
        float selectedY = y(get(selected).close);

        // Each lower area starts one title row below the one above.
        area(mainBottom + title, volBottom);
        // ZERO keeps 0 in range so volume bars rise from the area bottom.
        extend(e -> e.vol, ZERO);
        for (int i = start; i <= end; i++) {
            bar(canvas, i, 0, get(i).vol, get(i).close >= get(i).open ? upPaint : downPaint);
        }
        // Volume always uses two decimals, whatever precision is set.
        text(canvas, "VOL:" + format(shown.vol, 2), 2 * dp, top - 4 * dp, volTitlePaint);

        if (childType >= 0 && childType < CHILD_TITLES.length) {
            Value[][] childValues = {{e -> e.macd, e -> e.dif, e -> e.dea}, {e -> e.k, e -> e.d, e -> e.j}, {e -> e.rsi}, {e -> e.wr}};
            Paint[][] childPaints = {{macdPaint, difPaint, deaPaint}, {kPaint, dPaint, jPaint}, {rsiPaint}, {wrPaint}};
            area(volBottom + title, chartsBottom);
            extend(childValues[childType]);
            // MACD adds zero to the range and draws its histogram from zero, coloured by sign; its
            // line series then starts at index 1.
            if (childType == 0) {
                extend(ZERO);
                for (int i = start; i <= end; i++) {
                    bar(canvas, i, 0, get(i).macd, get(i).macd >= 0 ? upPaint : downPaint);
                }
            }
            series(canvas, shown, CHILD_TITLES[childType], childValues[childType], childPaints[childType],
                    CHILD_NAMES[childType], childType == 0 ? 1 : 0, 2);
        }

        // Interior grid columns only; a time is written when a bar centre lies within one slot of
        // the line.
        for (int c = 1; c < gridColumns; c++) {
            float x = width * c / (float) gridColumns;
            int i = indexAt(x);
            if (Math.abs(x(i) - x) <= space) {
                String time = dateFormatter.format(get(i).date);
                canvas.drawText(time, x - scaleXPaint.measureText(time) / 2, chartsBottom + 12 * dp, scaleXPaint);
            }
        }

        // Drawn last so the crosshair and box sit over everything else.
        if (isLongPress) {
            KLineEntity entity = get(selected);
            float x = x(selected);
            canvas.drawLine(x, 0, x, chartsBottom, selectedXPaint);
            canvas.drawLine(0, selectedY, width, selectedY, selectedYPaint);
            String time = dateFormatter.format(entity.date);
            // Passing the full width pins the price tag to the right edge.
            tag(canvas, format(entity.close, precision), width, selectedY);
            tag(canvas, time, x - pointTextPaint.measureText(time) / 2, chartsBottom + 8 * dp);
            double change = entity.close - entity.open;
            String[] labels = english ? LABELS_EN : LABELS;
            String[] values = {time, format(entity.open, precision), format(entity.high, precision), format(entity.low, precision),
                    format(entity.close, precision), format(change, precision), format(change / entity.open * 100, 2) + "%", format(entity.vol, 2)};
            float line = 14 * dp, boxWidth = 0;
            for (int k = 0; k < labels.length; k++) {
                // Wide enough for the longest label plus value and 16dp of margin.
                boxWidth = Math.max(boxWidth, selectorLabelPaint.measureText(labels[k]) + selectorTextPaint.measureText(values[k]) + 16 * dp);
            }
            // The box sits in the top corner away from the finger.
            float left = x > width / 2f ? 4 * dp : width - boxWidth - 4 * dp;
            // One 14dp line per label plus 8dp of padding, starting just under the title row.
            RectF box = new RectF(left, title + 4 * dp, left + boxWidth, title + 8 * dp + labels.length * line);
            canvas.drawRect(box, selectorBackgroundPaint);
            canvas.drawRect(box, selectorStrokePaint);
            for (int k = 0; k < labels.length; k++) {
                // Only Chg and %Chg take the up or down colour.
                Paint paint = k != 5 && k != 6 ? selectorTextPaint : change >= 0 ? selectorUpPaint : selectorDownPaint;
                float y = box.top + (k + 1) * line;
                canvas.drawText(labels[k], left + 4 * dp, y, selectorLabelPaint);
                // Values are right-aligned against the box edge.
                canvas.drawText(values[k], box.right - 4 * dp - paint.measureText(values[k]), y, paint);
            }
        }
    }

    public void setAdapter(KLineChartAdapter adapter) {
        this.adapter = adapter;
        // Each notify re-clamps offset to the new list length before redrawing.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // Bars inserted in front keep the offset, so the bars in view stay where they are.
                offset = Math.min(offset, maxOffset());
                invalidate();
            }
        });
    }

    public KLineChartAdapter getAdapter() {
        return adapter;
    }

    public void setDateTimeFormatter(DateFormatter dateFormatter) {
        this.dateFormatter = dateFormatter;
    }

    /**
     * Picks the overlay drawn on the main chart; NONE draws bars only.
     */
    public void changeMainDrawType(Status status) {
        mainStatus = status;
        invalidate();
    }

    public void setMainDrawLine(boolean mainDrawLine) {
        this.mainDrawLine = mainDrawLine;
        invalidate();
    }

    /**
     * 0 to 3 picks MACD, KDJ, RSI or WR; -1 hides the child area.
     */
    public void setChildDraw(int childType) {
        this.childType = childType;
        invalidate();
    }

    public void hideChildDraw() {
        setChildDraw(-1);
    }

    public void hideSelectData() {
        isLongPress = false;
        invalidate();
    }

    public void setGridRows(int gridRows) {
        this.gridRows = gridRows;
        invalidate();
    }

    public void setGridColumns(int gridColumns) {
        this.gridColumns = gridColumns;
        invalidate();
    }

    /**
     * Sets the height weights from the integer keys main, vol and child; absent keys stay.
     */
    public void setSplitCount(JSONObject splitCount) {
        mainWeight = splitCount.containsKey("main") ? splitCount.getIntValue("main") : mainWeight;
        volWeight = splitCount.containsKey("vol") ? splitCount.getIntValue("vol") : volWeight;
        childWeight = splitCount.containsKey("child") ? splitCount.getIntValue("child") : childWeight;
        invalidate();
    }

    public void setIsRightPadding(boolean rightPadding) {
        // No invalidate here; the change shows on the next redraw.
        this.rightPadding = rightPadding;
    }

    public void setShowDashLine(boolean showDashLine) {
        this.showDashLine = showDashLine;
    }

    public void setIsCanRoll(boolean canRoll) {
        this.canRoll = canRoll;
    }

    public void setLang(String lang) {
        // Only a non-null value starting with "en", such as "en_US", selects the English labels.
        english = lang != null && lang.startsWith("en");
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public int getPrecision() {
        return precision;
    }

    public void forceSetPrecision(int precision) {
        forceSetPrecision(precision, true);
    }

    /**
     * Sets precision and the flag together, then redraws.
     */
    public void forceSetPrecision(int precision, boolean forcePrecision) {
        this.precision = precision;
        this.forcePrecision = forcePrecision;
        invalidate();
    }

    public boolean isForcePrecision() {
        return forcePrecision;
    }

    /**
     * Draws the bitmap left from the main chart's left and bottom above its bottom, in dp; a width
     * or height of 0 keeps the bitmap's own.
     */
    public void setLogo(Bitmap logo, float left, float bottom, float width, float height, float trans) {
        this.logo = logo;
        logoLeft = left;
        logoBottom = bottom;
        logoWidth = width;
        logoHeight = height;
        // trans runs from 0 to 1; for example 0.5 gives alpha 127.
        logoPaint.setAlpha((int) (trans * 255));
        invalidate();
    }

    public void showLoading() {
        loading = true;
        invalidate();
    }

    /**
     * Same as showLoading.
     */
    public void justShowLoading() {
        showLoading();
    }

    public void refreshComplete() {
        loading = false;
        invalidate();
    }

    public void refreshEnd() {
        // Same as refreshComplete.
        refreshComplete();
    }

    /**
     * Fades the chart in.
     */
    public void startAnimation() {
        // Animates the view's alpha from 0 to 1 over 300ms.
        ObjectAnimator.ofFloat(this, "alpha", 0f, 1f).setDuration(300).start();
    }

    public void setScaleXTextSize(float size) {
        // Size is in dp.
        scaleXPaint.setTextSize(size * dp);
    }

    public void setScaleYTextSize(float size) {
        scaleYPaint.setTextSize(size * dp);
    }

    public void setGridLineColor(int color) {
        gridPaint.setColor(color);
    }

    public void setDottedLineColor(int color) {
        dottedPaint.setColor(color);
    }

    public void setDottedLineTextColor(int color) {
        dottedTextPaint.setColor(color);
    }

    public void setScaleXTextColor(int color) {
        scaleXPaint.setColor(color);
    }

    public void setScaleYTextColor(int color) {
        scaleYPaint.setColor(color);
    }

    public void setMa5Color(int color) {
        ma5Paint.setColor(color);
    }

    public void setMa10Color(int color) {
        ma10Paint.setColor(color);
    }

    public void setMa30Color(int color) {
        ma30Paint.setColor(color);
    }

    public void setMa60Color(int color) {
        ma60Paint.setColor(color);
    }

    public void setBollColor(int color) {
        bollPaint.setColor(color);
    }

    public void setUbColor(int color) {
        ubPaint.setColor(color);
    }

    public void setLbColor(int color) {
        lbPaint.setColor(color);
    }

    public void setMTextColor(int color) {
        mTextPaint.setColor(color);
    }

    public void setVolTitleColor(int color) {
        volTitlePaint.setColor(color);
    }

    public void setMACDColor(int color) {
        macdPaint.setColor(color);
    }

    public void setDIFColor(int color) {
        difPaint.setColor(color);
    }

    public void setDEAColor(int color) {
        deaPaint.setColor(color);
    }

    public void setKColor(int color) {
        kPaint.setColor(color);
    }

    public void setDColor(int color) {
        dPaint.setColor(color);
    }

    public void setJColor(int color) {
        jPaint.setColor(color);
    }

    public void setRSI1Color(int color) {
        rsiPaint.setColor(color);
    }

    public void setWRColor(int color) {
        wrPaint.setColor(color);
    }

    public void setSelectorTextColor(int color) {
        selectorTextPaint.setColor(color);
    }

    public void setSelectorTextUpColor(int color) {
        selectorUpPaint.setColor(color);
    }

    public void setSelectorTextDownColor(int color) {
        selectorDownPaint.setColor(color);
    }

    public void setSelectorBackgroundColor(int color) {
        selectorBackgroundPaint.setColor(color);
    }

    public void setSelectorStrokeColor(int color) {
        selectorStrokePaint.setColor(color);
    }

    public void setSelectedXLineColor(int color) {
        selectedXPaint.setColor(color);
    }

    public void setSelectedYLineColor(int color) {
        selectedYPaint.setColor(color);
    }

    public void setSelectorLableColor(int color) {
        selectorLabelPaint.setColor(color);
    }

    public void setSelectPointColor(int color) {
        pointBackgroundPaint.setColor(color);
    }

    public void setSelectTextColor(int color) {
        pointTextPaint.setColor(color);
    }

    public void setChildTitleColor(int color) {
        childTitlePaint.setColor(color);
    }

    public void setLineColor(String color) {
        // Takes a string Color.parseColor reads, such as "#RRGGBB"; other strings make it throw.
        linePaint.setColor(Color.parseColor(color));
    }

    public void setLineBackgroundColor(String color) {
        lineBackgroundPaint.setColor(Color.parseColor(color));
    }

    public void setUpColor(String color) {
        upPaint.setColor(Color.parseColor(color));
    }

    public void setDownColor(String color) {
        downPaint.setColor(Color.parseColor(color));
    }
}
