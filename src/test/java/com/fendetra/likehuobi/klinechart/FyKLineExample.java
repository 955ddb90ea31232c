package com.fendetra.likehuobi.klinechart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.UniSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.Locale;

/**
 * The start: does the host page's part. Creates the component through the uni-app stand-in, sets
 * props and calls JS methods on bars it builds, prints each event and callback, and writes the
 * chart to target/fy-kline.png. Run: mvn -q test -Dtest=FyKLineExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FyKLineExample {

    /**
     * count bars 15 minutes apart, the newest at last (Unix seconds), as a page sends them.
     */
    static JSONArray bars(long last, int count) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < count; i++) {
            long id = last - (count - 1 - i) * 900L;
            double open = 100 + 10 * Math.sin(id / 900 / 9.0), close = open + 3 * Math.sin(id / 900 * 1.7);
            array.add(JSONObject.parseObject(String.format(Locale.US, "{\"id\":%d,\"open\":%.2f,\"close\":%.2f,\"high\":%.2f,\"low\":%.2f,\"vol\":%.0f}",
                    id, open, close, Math.max(open, close) + 1.3, Math.min(open, close) - 1.1, 500 + 400 * Math.abs(Math.sin(id / 900.0)))));
        }
        return array;
    }

    /**
     * Lays the view out at 1080 x 1200 and draws it.
     */
    static Bitmap render(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1200);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void run() throws Exception {
        FyKLine kline = new FyKLine(new UniSDKInstance(RuntimeEnvironment.getApplication()), null, null);
        kline.createView();
        kline.setTheme(JSONObject.parseObject("{\"chart_background\":\"#101522\",\"chart_up\":\"#26A69A\",\"chart_down\":\"#EF5350\"}"));
        kline.setLogo(JSONObject.parseObject("{\"src\":\"static/logo.png\",\"left\":10,\"bottom\":10,\"trans\":0.5}"));
        kline.setShowDashLine(true);
        kline.setIsRightPadding(true);
        kline.setMainType(0);
        kline.setChildType(0);
        long last = 1700000100L;
        kline.initData(bars(last, 100));
        kline.updateData(bars(last + 900, 1).getJSONObject(0).toJSONString());
        kline.getCount(data -> System.out.println("getCount " + data));
        kline.loadHistory(bars(last - 100 * 900, 50), data -> System.out.println("loadHistory " + data));
        try (FileOutputStream out = new FileOutputStream("target/fy-kline.png")) {
            render(kline.getHostView()).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/fy-kline.png");
    }
}
