package com.fendetra.likehuobi.klinechart;

import static com.fendetra.likehuobi.klinechart.FyKLineExample.bars;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fendetra.likehuobi.klinechart.utils.DomHelper;

import io.dcloud.feature.uniapp.UniSDKInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FyKLineTest {

    /**
     * Unix seconds of the newest generated bar; older bars step back 900 s each.
     */
    private static final long LAST = 1700000100L;
    private static final double DELTA = 1e-9;
    /**
     * Each entry is the type followed by the params map's toString, so an event with no params
     * reads "onLoad{}".
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Callback payloads, in the order they arrive; result() reads only the newest one.
     */
    private final List<Object> results = new ArrayList<>();
    private FyKLine kline;
    private KLineChartView view;
    /**
     * Kept from ACTION_DOWN so that the later MOVE and UP events share the gesture's down time.
     */
    private long downTime;

    @Before
    public void setUp() {
        // Overriding fireEvent sends the component's events into the list rather than printing
        // them.
        kline = new FyKLine(new UniSDKInstance(RuntimeEnvironment.getApplication()) {
            @Override
            public void fireEvent(String type, Map<String, Object> params) {
                events.add(type + params);
            }
        }, null, null);
        kline.createView();
        view = kline.getHostView();
        // Renders once so the view has a size and layout before any test dispatches touches or
        // compares bitmaps.
        render();
    }

    private Bitmap render() {
        return FyKLineExample.render(view);
    }

    /**
     * Assumes the newest result is a JSONObject; any other payload type makes the cast throw.
     */
    private int result(String key) {
        return ((JSONObject) results.get(results.size() - 1)).getIntValue(key);
    }

    /**
     * High and low sit one above and one below the body, so bar(1, 1.5, 1.5) spans 0.5 to 2.5.
     */
    private static JSONObject bar(long id, double open, double close) {
        return JSONObject.parseObject("{\"id\":" + id + ",\"open\":" + open + ",\"close\":" + close + ",\"high\":"
                + (Math.max(open, close) + 1) + ",\"low\":" + (Math.min(open, close) - 1) + ",\"vol\":5}");
    }

    private static KLineEntity entity(double close, double high, double low) {
        KLineEntity entity = new KLineEntity();
        entity.close = close;
        entity.high = high;
        entity.low = low;
        return entity;
    }

    /**
     * Every touch is at y = 300; only x varies.
     */
    private void touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        downTime = action == MotionEvent.ACTION_DOWN ? now : downTime;
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, now, action, x, 300, 0));
    }

    /**
     * A drag to the right, toward older bars.
     */
    private void drag(float distance) {
        touch(MotionEvent.ACTION_DOWN, 10);
        for (int step = 1; step <= 10; step++) {
            touch(MotionEvent.ACTION_MOVE, 10 + distance * step / 10);
        }
        touch(MotionEvent.ACTION_UP, 10 + distance);
    }

    @Test
    public void startFiresOnLoadAndShowsTheSpinnerUntilHidden() {
        // onLoad must already be the first recorded event, fired during createView or the first
        // render.
        assertEquals("onLoad{}", events.get(0));
        Bitmap loading = render();
        kline.hideLoading();
        Bitmap hidden = render();
        assertFalse(loading.sameAs(hidden));
        kline.loading();
        assertFalse(hidden.sameAs(render()));
    }

    @Test
    public void dataMethodsKeepTheList() {
        kline.getFirstDataId(results::add);
        assertEquals(-1, result("id"));
        kline.initData(new JSONArray(List.of(bar(1, 1, 1), bar(2, 1, 2))));
        // An update with an existing id replaces that bar (its close becomes 5), while id 3 is
        // appended.
        kline.updateData(bar(2, 1, 5).toJSONString());
        kline.updateData(bar(3, 5, 6).toJSONString());
        List<KLineEntity> datas = view.getAdapter().getDatas();
        assertEquals(5, datas.get(1).close, 0);
        // The date is the id in milliseconds: 3 s becomes 3000 ms.
        assertEquals(3000, datas.get(2).date.getTime());
        // The average of the three available closes, 1, 5 and 6, is 4, so ma5 still appears with
        // fewer than five bars.
        assertEquals(4, datas.get(2).ma5, DELTA);
        kline.getCount(results::add);
        assertEquals(3, result("count"));
        kline.getFirstDataId(results::add);
        assertEquals(1, result("id"));
        kline.clearData();
        kline.getCount(results::add);
        assertEquals(0, result("count"));
    }

    @Test
    public void precisionIsForcedResetAndRaisedByUpdatesOnly() {
        kline.initData(new JSONArray(List.of(bar(1, 1.5, 1.5))));
        assertEquals(1, view.getPrecision());
        // 1.125 needs three decimals, which raises the precision; the later bar at 2 does not
        // lower it.
        kline.updateData(bar(2, 1.125, 1.5).toJSONString());
        kline.updateData(bar(3, 2, 2).toJSONString());
        assertEquals(3, view.getPrecision());
        kline.setPrecision(4);
        kline.initData(new JSONArray(List.of(bar(4, 1.5, 1.5))));
        assertEquals(4, view.getPrecision());
        // The test expects that leaving forced mode clears the flag and sets the precision to 2.
        kline.changePrecision(-1);
        assertFalse(view.isForcePrecision());
        assertEquals(2, view.getPrecision());
        // 0.00012 needs five decimals, so auto precision rises to 5.
        kline.updateData("{\"id\":5,\"open\":0.00012,\"close\":0.00012,\"high\":0.00012,\"low\":0.00012}");
        assertEquals(5, view.getPrecision());
    }

    @Test
    public void dragToTheOldestRequestsHistoryOnceUntilLoaded() {
        kline.initData(bars(LAST, 300));
        // With rolling off, a long drag must leave the picture unchanged.
        kline.setIsCanRoll(false);
        Bitmap before = render();
        drag(2000);
        assertTrue(before.sameAs(render()));
        kline.setIsCanRoll(true);
        long first = view.getAdapter().getId(0);
        drag(1000);
        // A 1000 px drag does not yet reach the oldest bar, so only onLoad has been recorded.
        assertEquals(1, events.size());
        // Two more drags past the oldest bar must fire exactly one request, carrying that bar's
        // id.
        drag(2000);
        drag(2000);
        assertEquals(List.of("onLoad{}", "onLoadHistory{detail={id=" + first + "}}"), events);
        // Ten older bars are loaded, and code 1 is expected. The next oldest id is then first -
        // 9000 (10 × 900 s).
        kline.loadHistory(bars(first - 900, 10), results::add);
        assertEquals(1, result("code"));
        // A short drag of 40 px should not reach the new oldest bar, so no event is fired.
        drag(40);
        assertEquals(2, events.size());
        drag(100);
        assertEquals("onLoadHistory{detail={id=" + (first - 9000) + "}}", events.get(2));
        kline.loadHistory(new JSONArray(), results::add);
        assertEquals(0, result("code"));
        // 300 + 10 bars already make 310, so ten more exceed the cap and return -1.
        kline.changeMaxCount(310);
        kline.loadHistory(bars(first - 9900, 10), results::add);
        assertEquals(-1, result("code"));
    }

    @Test
    public void longPressSelectsABarUntilATap() {
        kline.setTheme(JSONObject.parseObject("{\"chart_selector_background\":\"#0000FF\"}"));
        kline.initData(bars(LAST, 300));
        Bitmap plain = render();
        touch(MotionEvent.ACTION_DOWN, 540);
        // Advancing the main looper by 600 ms without a move or an up is what turns the press into
        // a long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(view.isLongPress);
        // While the selection is at mid-chart, the selector box in the theme's blue is expected at
        // the right edge. After the move to x = 900, it is expected at the left.
        assertEquals(Color.BLUE, render().getPixel(1074, 20));
        touch(MotionEvent.ACTION_MOVE, 900);
        touch(MotionEvent.ACTION_UP, 900);
        Bitmap chinese = render();
        assertEquals(Color.BLUE, chinese.getPixel(6, 20));
        kline.changeLang("en");
        assertFalse(chinese.sameAs(render()));
        touch(MotionEvent.ACTION_DOWN, 900);
        touch(MotionEvent.ACTION_UP, 900);
        // A plain tap ends the selection, and the chart must match the picture taken before the
        // press.
        assertFalse(view.isLongPress);
        assertTrue(plain.sameAs(render()));
    }

    @Test
    public void themeColoursTheBarsAndBackground() {
        kline.setTheme(JSONObject.parseObject("{\"chart_background\":\"#000010\",\"chart_up\":\"#00FF00\",\"chart_down\":\"#FF0000\"}"));
        kline.initData(new JSONArray(List.of(bar(1, 1, 2), bar(2, 2, 1))));
        Bitmap bitmap = render();
        assertEquals(0xFF000010, bitmap.getPixel(5, 1190));
        // The rising first bar is drawn green left of the falling last bar, which is red at the
        // right edge.
        assertEquals(Color.GREEN, bitmap.getPixel(1068, 900));
        assertEquals(Color.RED, bitmap.getPixel(1076, 900));
    }

    @Test
    public void eachDrawingPropChangesThePicture() {
        kline.initData(bars(LAST, 100));
        Runnable[] changes = {() -> kline.setMainType(1), () -> kline.setMainType(-1), () -> kline.setChildType(1),
                () -> kline.setChildType(2), () -> kline.setChildType(3), () -> kline.setChildType(-1),
                () -> kline.setIsLine(true), () -> kline.setIsRightPadding(true), () -> kline.setShowDashLine(true),
                () -> kline.setPrecision(4), () -> kline.setSize(JSONObject.parseObject("{\"chart_scale_x\":14,\"chart_scale_y\":14}")),
                () -> kline.setGrid(JSONObject.parseObject("{\"row\":6,\"column\":3}")),
                () -> kline.setSplitCount(JSONObject.parseObject("{\"main\":2}")),
                () -> kline.setLogo(JSONObject.parseObject("{\"src\":\"static/logo.png\"}"))};
        // Each prop change must alter the picture relative to the one before it, not relative to
        // the start.
        Bitmap last = render();
        for (Runnable change : changes) {
            change.run();
            Bitmap now = render();
            assertFalse(now.sameAs(last));
            last = now;
        }
    }

    @Test
    public void indicatorsFollowTheirFormulas() {
        List<KLineEntity> rising = new ArrayList<>();
        for (int i = 1; i <= 61; i++) {
            rising.add(entity(i, i + 1, i - 1));
        }
        DataHelper.calculate(rising);
        KLineEntity last = rising.get(60);
        // Closes run 1 to 61, so the last five, 57 to 61, average 59. The last 60, 2 to 61,
        // average 31.5.
        assertEquals(59, last.ma5, DELTA);
        assertEquals(56.5, last.ma10, DELTA);
        assertEquals(46.5, last.ma30, DELTA);
        assertEquals(31.5, last.ma60, DELTA);
        assertEquals(51.5, last.boll, DELTA);
        // Twenty consecutive integers have a population variance of (20² − 1) / 12 = 399 / 12, and
        // the bands are two deviations from the 20-bar mean of 51.5.
        assertEquals(51.5 + 2 * Math.sqrt(399 / 12.0), last.ub, DELTA);
        assertEquals(51.5 - 2 * Math.sqrt(399 / 12.0), last.lb, DELTA);

        List<KLineEntity> bars = List.of(entity(10, 11, 9), entity(20, 21, 19), entity(15, 16, 14));
        DataHelper.calculate(bars);
        // EMA12 = 10 + 2/13 × 10 = 150/13 and EMA26 = 10 + 2/27 × 10 = 290/27. DEA takes 2/10 of
        // DIF, and MACD = 2 × (DIF − DEA) = 1.6 × DIF.
        double dif = 150 / 13.0 - 290 / 27.0, k = (100 + 1100 / 12.0) / 3, d = (100 + k) / 3;
        assertEquals(dif, bars.get(1).dif, DELTA);
        assertEquals(dif / 5, bars.get(1).dea, DELTA);
        assertEquals(1.6 * dif, bars.get(1).macd, DELTA);
        assertEquals(k, bars.get(1).k, DELTA);
        assertEquals(3 * k - 2 * d, bars.get(1).j, DELTA);
        assertEquals(100, bars.get(1).rsi, DELTA);
        assertEquals(65, bars.get(2).rsi, DELTA);
        assertEquals(50, bars.get(2).wr, DELTA);

        List<KLineEntity> flat = List.of(entity(5, 5, 5));
        DataHelper.calculate(flat);
        assertEquals(100 / 3.0, flat.get(0).k, DELTA);
        // A single flat bar gives a K of 100/3, with RSI and WR both 0.
        assertEquals(0, flat.get(0).rsi + flat.get(0).wr, 0);
    }

    @Test
    public void requestsReadStringIdsAndDatesAndMissingAssetsGiveNoAppId() {
        String bar = "{\"id\":\"1700000000\",\"open\":1,\"close\":2,\"high\":3,\"low\":0.5,\"vol\":9}";
        KLineEntity entity = DataRequest.string2List("[" + bar + "]").get(0);
        assertEquals(1700000000L, entity.getId());
        // The string id is parsed as a long and turned into milliseconds.
        assertEquals(1700000000000L, entity.date.getTime());
        assertEquals(0.5, entity.getLowPrice(), 0);
        // Unlike string2List, string2Entity leaves the date unset.
        assertNull(DataRequest.string2Entity(bar).date);
        // A missing asset makes queryXML print the error and return the empty string.
        assertEquals("", DomHelper.queryXML(RuntimeEnvironment.getApplication(), "data/missing.xml"));
    }
}
