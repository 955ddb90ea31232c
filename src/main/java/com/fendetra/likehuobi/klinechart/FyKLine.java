/*
 * Wraps a KLineChartView as a uni-app native component, exposing its styling and data operations
 * to JavaScript through @UniJSMethod calls and @UniComponentProp attributes. Candle data arrives
 * as JSON lists or strings, which DataRequest turns into KLineEntity objects. DataHelper.calculate
 * then computes indicators over them, and they are stored in the view's adapter before
 * notifyDataSetChanged redraws. History paging is a handshake: reaching the left edge fires
 * "onLoadHistory" with the first entry's id and clears canLoadHistory, and initData or a
 * successful loadHistory sets it again. Price precision is derived from sampled candles unless the
 * view reports isForcePrecision, which the precision prop and changePrecision control.
 */
package com.fendetra.likehuobi.klinechart;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.fendetra.likehuobi.klinechart.draw.Status;
import com.fendetra.likehuobi.klinechart.formatter.DateFormatter;
import com.fendetra.likehuobi.klinechart.utils.DomHelper;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Most JS methods mirror a prop setter with the same effect; the change* variants usually also
 * call invalidate so the change is drawn at once.
 */
public class FyKLine extends UniComponent<KLineChartView> {

    /**
     * Caps history paging: an onLoadHistory event is sent, and a loadHistory page accepted, only
     * while the adapter holds fewer entries than this; both the maxCount prop and changeMaxCount
     * overwrite it.
     */
    private int maxCount = 1000;//最大值数据量
    /**
     * Keeps onLeftSide from firing a second onLoadHistory while one is pending; it stays false
     * after an empty or over-cap loadHistory until initData or a successful loadHistory sets it
     * again.
     */
    private boolean canLoadHistory = true;

    public FyKLine(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected KLineChartView initComponentHostView(Context context) {
        // Anonymous subclass so the left-edge scroll callback can reach this component's fields
        // and fireEvent.
        KLineChartView chartView = new KLineChartView(context) {
            @Override
            public void onLeftSide() {
                // The loading indicator is shown on every left-edge hit, including when no event
                // follows, for example once the cap is reached.
                showLoading();
                // Both checks must pass: with maxCount 1000 and 1000 entries loaded, nothing is
                // fired even if paging is open.
                if (canLoadHistory && getHostView().getAdapter().getCount() < maxCount) {
                    Map<String, Object> param = new HashMap<>();
                    Map<String, Object> dataMap = new HashMap<>();
                    // Index 0 is where loadHistory inserts pages, so this id marks the front of
                    // what is already loaded.
                    dataMap.put("id", getHostView().getAdapter().getId(0));
                    param.put("detail", dataMap);
                    fireEvent("onLoadHistory", param);
                    // Cleared right after firing, so further scrolling at the edge sends no
                    // duplicate request.
                    canLoadHistory = false;
                }
            }
        };
        chartView.setAdapter(new KLineChartAdapter());
        chartView.setDateTimeFormatter(new DateFormatter());
        // Starts with child indicator index 0, the same as setting childType to 0.
        chartView.setChildDraw(0);
        chartView.showLoading();
        // Fired while the host view is still being created, before initComponentHostView returns
        // it.
        fireEvent("onLoad");
        return chartView;
    }

    @UniJSMethod(uiThread = true)
    public void loading() {
        getHostView().justShowLoading();
    }

    @UniJSMethod(uiThread = true)
    public void hideLoading() {
        getHostView().refreshComplete();
    }

    @UniJSMethod(uiThread = true)
    public void changeMaxCount(int count) {
        this.maxCount = count;
    }

    /**
     * Maps 0 to MA, 1 to BOLL and -1 to NONE; any other value is ignored and leaves the selection
     * shown. The selection overlay is hidden before each switch.
     */
    @UniJSMethod(uiThread = true)
    public void changeMainType(int type) {
        if (type == 0) {
            getHostView().hideSelectData();
            getHostView().changeMainDrawType(Status.MA);
        } else if (type == 1) {
            getHostView().hideSelectData();
            getHostView().changeMainDrawType(Status.BOLL);
        } else if (type == -1) {
            getHostView().hideSelectData();
            getHostView().changeMainDrawType(Status.NONE);
        }
    }

    /**
     * -1 hides the child pane; any other value goes to setChildDraw unchecked.
     */
    @UniJSMethod(uiThread = true)
    public void changeChildType(int type) {
        if (type == -1) {
            getHostView().hideSelectData();
            getHostView().hideChildDraw();
        } else {
            getHostView().hideSelectData();
            getHostView().setChildDraw(type);
        }
    }

    @UniJSMethod(uiThread = true)
    public void changeMainLine(boolean isLine) {
        getHostView().hideSelectData();
        getHostView().setMainDrawLine(isLine);
    }

    @UniJSMethod(uiThread = true)
    public void changeIsRightPadding(boolean isRightPadding) {
        getHostView().setIsRightPadding(isRightPadding);
        getHostView().invalidate();
    }

    @UniJSMethod(uiThread = true)
    public void changeShowDashLine(boolean isShowDashLine) {
        getHostView().setShowDashLine(isShowDashLine);
        getHostView().invalidate();
    }

    /**
     * An empty object changes nothing; recognised keys are applied by setChartColorTheme and the
     * rest are skipped.
     */
    @UniJSMethod(uiThread = true)
    public void changeTheme(JSONObject theme) {
        if (!theme.isEmpty()) {
            setChartColorTheme(theme);
            getHostView().invalidate();
        }
    }

    @UniJSMethod(uiThread = true)
    public void changeSize(JSONObject size) {
        if (!size.isEmpty()) {
            setChartFontSize(size);
            getHostView().invalidate();
        }
    }

    /**
     * Unlike changeTheme and changeSize, no invalidate follows here.
     */
    @UniJSMethod(uiThread = true)
    public void changeGrid(JSONObject grid) {
        if (!grid.isEmpty()) {
            setGridNum(grid);
        }
    }

    @UniJSMethod(uiThread = true)
    public void changeLang(String lang) {
        getHostView().setLang(lang);
        getHostView().invalidate();
    }

    @UniJSMethod(uiThread = true)
    public void changeIsCanRoll(boolean isCanRoll) {
        getHostView().setIsCanRoll(isCanRoll);
    }

    /**
     * A non-negative value forces that precision. A negative one calls forceSetPrecision with 2
     * and false, the only path here that passes false; initData and updateData check
     * isForcePrecision before choosing their own precision.
     */
    @UniJSMethod(uiThread = true)
    public void changePrecision(int precision) {
        if (precision >= 0) {
            getHostView().forceSetPrecision(precision);
        } else {
            getHostView().forceSetPrecision(2, false);
        }
    }

    /**
     * With a null callback nothing is computed or sent.
     */
    @UniJSMethod(uiThread = true)
    public void getCount(UniJSCallback countBack) {
        if (countBack != null) {
            JSONObject data = new JSONObject();
            data.put("count", getHostView().getAdapter().getCount());
            countBack.invoke(data);
        }
    }

    /**
     * Reports -1 as the id when the adapter is empty, so the caller can tell "no data" from a real
     * first id.
     */
    @UniJSMethod(uiThread = true)
    public void getFirstDataId(UniJSCallback idBack) {
        if (idBack != null) {
            JSONObject data = new JSONObject();
            if (getHostView().getAdapter().getCount() > 0) {
                data.put("id", getHostView().getAdapter().getId(0));
            } else {
                data.put("id", -1);
            }
            idBack.invoke(data);
        }
    }

    @UniJSMethod(uiThread = true)
    public void initData(List<Object> data) {
        // The list is serialised with toString and reparsed by DataRequest.string2List, so its
        // toString must yield JSON text that parser accepts.
        List<KLineEntity> dataList = DataRequest.string2List(data.toString());
        DataHelper.calculate(dataList);
        // Precision comes from the first, middle and last candles of this batch only.
        if (!getHostView().isForcePrecision()) {
            getHostView().setPrecision(calcPrecision(dataList));
        }
        getHostView().getAdapter().addFooterData(dataList);
        getHostView().getAdapter().notifyDataSetChanged();
        getHostView().startAnimation();
        getHostView().refreshEnd();
        // Reopens history paging and clears long-press state, so a fresh data set starts without a
        // pending request or an active press.
        canLoadHistory = true;
        getHostView().isLongPress = false;
    }

    @UniJSMethod(uiThread = true)
    public void clearData() {
        getHostView().getAdapter().clearData();
    }

    /**
     * Ignored when the adapter is empty, because the last-entry comparison below needs an existing
     * element.
     */
    @UniJSMethod(uiThread = true)
    public void updateData(String data) {
        if (getHostView().getAdapter().getCount() > 0) {
            KLineEntity dataEntity = DataRequest.string2Entity(data);
            if (!getHostView().isForcePrecision()) {
                // Precision can only grow here: an update with 4 decimals raises 2 to 4, while one
                // with 1 decimal leaves 4 in place.
                int precision = calcPrecision(dataEntity);
                if (precision > getHostView().getPrecision()) {
                    getHostView().setPrecision(precision);
                }
            }
            // The id is read as seconds and scaled to milliseconds: an id of 60 gives a Date 60000
            // ms after the epoch.
            dataEntity.setDate(new Date(dataEntity.getId() * 1000L));
            // The same id as the last entry replaces it, which updates the live candle. Any other
            // id is appended at the end, whatever its value.
            if (getHostView().getAdapter().getDatas().get(getHostView().getAdapter().getCount() - 1).getId() == dataEntity.getId()) {
                getHostView().getAdapter().getDatas().set(getHostView().getAdapter().getCount() - 1, dataEntity);
            } else {
                getHostView().getAdapter().getDatas().add(dataEntity);
            }
            // Indicators are recomputed over the whole list, not just the changed entry, so each
            // update costs time in proportion to the data held.
            DataHelper.calculate(getHostView().getAdapter().getDatas());
            getHostView().getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Answers with code 1 on success, -1 when the cap was already reached, and 0 for an empty
     * page. The cap is checked before the page is added, so 990 entries under a cap of 1000 still
     * accept a 100-entry page, reaching 1090.
     */
    @UniJSMethod(uiThread = true)
    public void loadHistory(List<Object> data, UniJSCallback callback) {
        if (!data.isEmpty()) {
            if (getHostView().getAdapter().getCount() < maxCount) {
                List<KLineEntity> dataList = DataRequest.string2List(data.toString());
                // Precision is derived from the page only when nothing was loaded before;
                // otherwise the current precision stays.
                if (getHostView().getAdapter().getCount() == 0 && !getHostView().isForcePrecision()) {
                    getHostView().setPrecision(calcPrecision(dataList));
                }
                // Inserted at index 0 so the page, kept in its own order, sits before the existing
                // entries.
                getHostView().getAdapter().getDatas().addAll(0, dataList);
                DataHelper.calculate(getHostView().getAdapter().getDatas());
                getHostView().getAdapter().notifyDataSetChanged();
                canLoadHistory = true;
                if (callback != null) {
                    JSONObject map = new JSONObject();
                    map.put("code", 1);
                    map.put("msg", "加载历史数据 - 成功");
                    callback.invoke(map);
                }
            } else {
                if (callback != null) {
                    JSONObject map = new JSONObject();
                    map.put("code", -1);
                    map.put("msg", "加载历史数据 - 失败 【当前数据量为" + getHostView().getAdapter().getCount() + "，最大值数据量为" + maxCount + "】");
                    callback.invoke(map);
                }
            }
        } else {
            if (callback != null) {
                JSONObject map = new JSONObject();
                map.put("code", 0);
                map.put("msg", "加载历史数据 - 失败 【数据为空】");
                callback.invoke(map);
            }
        }
    }

    @UniComponentProp(name = "maxCount")
    public void setMaxCount(int count) {
        this.maxCount = count;
    }

    @UniComponentProp(name = "isRightPadding")
    public void setIsRightPadding(boolean isRightPadding) {
        getHostView().setIsRightPadding(isRightPadding);
    }

    @UniComponentProp(name = "isLine")
    public void setIsLine(boolean isLine) {
        getHostView().hideSelectData();
        getHostView().setMainDrawLine(isLine);
    }

    @UniComponentProp(name = "mainType")
    public void setMainType(int type) {
        if (type == 0) {
            getHostView().hideSelectData();
            getHostView().changeMainDrawType(Status.MA);
        } else if (type == 1) {
            getHostView().hideSelectData();
            getHostView().changeMainDrawType(Status.BOLL);
        } else if (type == -1) {
            getHostView().hideSelectData();
            getHostView().changeMainDrawType(Status.NONE);
        }
    }

    @UniComponentProp(name = "childType")
    public void setChildType(int type) {
        if (type == -1) {
            getHostView().hideSelectData();
            getHostView().hideChildDraw();
        } else {
            getHostView().hideSelectData();
            getHostView().setChildDraw(type);
        }
    }

    @UniComponentProp(name = "lang")
    public void setLang(String lang) {
        getHostView().setLang(lang);
    }

    @UniComponentProp(name = "theme")
    public void setTheme(JSONObject theme) {
        if (!theme.isEmpty()) {
            setChartColorTheme(theme);
        }
    }

    @UniComponentProp(name = "size")
    public void setSize(JSONObject size) {
        if (!size.isEmpty()) {
            setChartFontSize(size);
        }
    }

    @UniComponentProp(name = "grid")
    public void setGrid(JSONObject grid) {
        if (!grid.isEmpty()) {
            setGridNum(grid);
        }
    }

    /**
     * Without "src" the prop does nothing. "left" and "bottom" default to 0. "trans" is clamped to
     * 0..1 and defaults to 1 when absent: 1.5 becomes 1 and -0.2 becomes 0.
     */
    @UniComponentProp(name = "logo")
    public void setLogo(JSONObject logo) {
        if (!logo.containsKey("src")) return;
        String path = logo.getString("src");
        float left = logo.containsKey("left") ? logo.getFloatValue("left") : 0;
        float bottom = logo.containsKey("bottom") ? logo.getFloatValue("bottom") : 0;
        float trans = 0;
        if (logo.containsKey("trans")) {
            trans = logo.getFloatValue("trans");
            if (trans > 1) {
                trans = 1;
            } else if (trans < 0) {
                trans = 0;
            }
        } else {
            trans = 1;
        }
        // The asset path joins "apps/", the value DomHelper.queryXML reads from
        // data/dcloud_control.xml, "/www/", and the given src.
        String assetPath = "apps/"+ DomHelper.queryXML(getContext(),"data/dcloud_control.xml")+"/www/"+path;
        // Only paths ending in .png, .jpg or .jpeg are loaded; the check is case-sensitive, so
        // ".PNG" is silently ignored.
        if (assetPath.endsWith(".png") || assetPath.endsWith(".jpg") || assetPath.endsWith(".jpeg")) {
            Bitmap bitmap = getImageFromAssetsFile(assetPath);
            if (bitmap != null) {
                // Width and height default to 0 when missing and are passed on as given.
                float width = logo.containsKey("width") ? logo.getFloatValue("width") : 0;
                float height = logo.containsKey("height") ? logo.getFloatValue("height") : 0;
                getHostView().setLogo(bitmap, left, bottom, width, height, trans);
            }
        }
    }

    @UniComponentProp(name = "showDashLine")
    public void setShowDashLine(boolean isShowDashLine) {
        getHostView().setShowDashLine(isShowDashLine);
    }

    @UniComponentProp(name = "isCanRoll")
    public void setIsCanRoll(boolean isCanRoll) {
        getHostView().setIsCanRoll(isCanRoll);
    }

    /**
     * The object is handed to the view unchanged, with no emptiness check, unlike theme, size and
     * grid.
     */
    @UniComponentProp(name = "splitCount")
    public void setSplitCount(JSONObject splitCount) {
        getHostView().setSplitCount(splitCount);
    }

    @UniComponentProp(name = "precision")
    public void setPrecision(int precision) {
        if (precision >= 0) {
            getHostView().forceSetPrecision(precision);
        } else {
            getHostView().forceSetPrecision(2, false);
        }
    }

    /**
     * The three lifecycle overrides only delegate to the superclass.
     */
    @Override
    public void onActivityResume() {
        super.onActivityResume();
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }

    /**
     * Returns null when opening or decoding fails; the exception is printed, not thrown, so
     * setLogo simply shows no logo.
     */
    private Bitmap getImageFromAssetsFile(String fileName) {
        Bitmap image = null;
        AssetManager am = getContext().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Each recognised key sets one or more colours, and unknown keys are skipped. Color.parseColor
     * throws on a string it cannot parse, which stops the loop, so keys handled earlier stay
     * applied.
     */
    private void setChartColorTheme(JSONObject theme) {
        for (Map.Entry<String, Object> stringObjectEntry : theme.entrySet()) {
            switch (stringObjectEntry.getKey()) {
                case "chart_grid_line":
                    getHostView().setGridLineColor(Color.parseColor(stringObjectEntry.getValue().toString()));
                    break;
                case "chart_dotted_line":
                    getHostView().setDottedLineColor(Color.parseColor(stringObjectEntry.getValue().toString()));
                    break;
                case "chart_dotted_line_text":
                    getHostView().setDottedLineTextColor(Color.parseColor(stringObjectEntry.getValue().toString()));
                    break;
                case "chart_background":
                    getHostView().setBackgroundColor(Color.parseColor(stringObjectEntry.getValue().toString()));
                    break;
                // One value colours both axes' scale text.
                case "chart_scale_text":
                    getHostView().setScaleXTextColor(Color.parseColor(stringObjectEntry.getValue().toString()));
                    getHostView().setScaleYTextColor(Color.parseColor(stringObjectEntry.getValue().toString()));
                    break;
                case "chart_ma":
                    // The value is reparsed as its own JSON object and all four keys must be
                    // present; a missing one passes null to Color.parseColor, which fails. The
                    // same holds for chart_boll, chart_macd and chart_kdj.
                    JSONObject ma = JSONObject.parseObject(stringObjectEntry.getValue().toString());
                    getHostView().setMa5Color(Color.parseColor(ma.getString("ma5")));
                    getHostView().setMa10Color(Color.parseColor(ma.getString("ma10")));
                    getHostView().setMa30Color(Color.parseColor(ma.getString("ma30")));
                    getHostView().setMa60Color(Color.parseColor(ma.getString("ma60")));
                    break;
                case "chart_boll":
                    JSONObject boll = JSONObject.parseObject(stringObjectEntry.getValue().toString());
                    getHostView().setBollColor(Color.parseColor(boll.getString("boll")));
                    getHostView().setUbColor(Color.parseColor(boll.getString("ub")));
                    getHostView().setLbColor(Color.parseColor(boll.getString("lb")));
                    break;
                case "chart_line":
                    // chart_line, chart_line_background, chart_up and chart_down pass the raw
                    // string to the view instead of a parsed colour int.
                    getHostView().setLineColor(stringObjectEntry.getValue().toString());
                    break;
                case "chart_m_text":
                    getHostView().setMTextColor(Color.parseColor(stringObjectEntry.getValue().toString()));
                    break;
                case "chart_vol_text":
                    getHostView().setVolTitleColor(Color.parseColor(stringObjectEntry.getValue().toString()));
                    break;
                case "chart_macd":
                    JSONObject macd = JSONObject.parseObject(stringObjectEntry.getValue().toString());
                    getHostView().setMACDColor(Color.parseColor(macd.getString("macd")));
                    getHostView().setDIFColor(Color.parseColor(macd.getString("dif")));
                    getHostView().setDEAColor(Color.parseColor(macd.getString("dea")));
                    break;
                case "chart_kdj":
                    JSONObject kdj = JSONObject.parseObject(stringObjectEntry.getValue().toString());
                    getHostView().setKColor(Color.parseColor(kdj.getString("k")));
                    getHostView().setDColor(Color.parseColor(kdj.getString("d")));
                    getHostView().setJColor(Color.parseColor(kdj.getString("j")));
                    break;
                case "chart_rsi":
                    getHostView().setRSI1Color(Color.parseColor(stringObjectEntry.getValue().toString()));
                    break;
                case "chart_wr":
                    getHostView().setWRColor(Color.parseColor(stringObjectEntry.getValue().toString()));
                    break;
                case "chart_selector_text":
                    getHostView().setSelectorTextColor(Color.parseColor(stringObjectEntry.getValue().toString()));
                    break;
                case "chart_selector_text_up":
                    getHostView().setSelectorTextUpColor(Color.parseColor(stringObjectEntry.getValue().toString()));
                    break;
                case "chart_selector_text_down":
                    getHostView().setSelectorTextDownColor(Color.parseColor(stringObjectEntry.getValue().toString()));
                    break;
                case "chart_selector_background":
                    getHostView().setSelectorBackgroundColor(Color.parseColor(stringObjectEntry.getValue().toString()));
                    break;
                case "chart_selector_border":
                    getHostView().setSelectorStrokeColor(Color.parseColor(stringObjectEntry.getValue().toString()));
                    break;
                case "chart_selected_xline":
                    getHostView().setSelectedXLineColor(Color.parseColor(stringObjectEntry.getValue().toString()));
                    break;
                case "chart_selected_yline":
                    getHostView().setSelectedYLineColor(Color.parseColor(stringObjectEntry.getValue().toString()));
                    break;
                case "chart_selector_lable":
                    getHostView().setSelectorLableColor(Color.parseColor(stringObjectEntry.getValue().toString()));
                    break;
                case "chart_point_background":
                    getHostView().setSelectPointColor(Color.parseColor(stringObjectEntry.getValue().toString()));
                    break;
                case "chart_point_text":
                    getHostView().setSelectTextColor(Color.parseColor(stringObjectEntry.getValue().toString()));
                    break;
                case "chart_line_background":
                    getHostView().setLineBackgroundColor(stringObjectEntry.getValue().toString());
                    break;
                case "chart_child_text":
                    getHostView().setChildTitleColor(Color.parseColor(stringObjectEntry.getValue().toString()));
                    break;
                case "chart_up":
                    getHostView().setUpColor(stringObjectEntry.getValue().toString());
                    break;
                case "chart_down":
                    getHostView().setDownColor(stringObjectEntry.getValue().toString());
                    break;
            }
        }
    }

    /**
     * Values go through toString and Float.parseFloat, so both 12 and "12" work; a non-numeric
     * value throws NumberFormatException.
     */
    private void setChartFontSize(JSONObject size) {
        for (Map.Entry<String, Object> stringObjectEntry : size.entrySet()) {
            switch (stringObjectEntry.getKey()) {
                case "chart_scale_x":
                    getHostView().setScaleXTextSize(Float.parseFloat(stringObjectEntry.getValue().toString()));
                    break;
                case "chart_scale_y":
                    getHostView().setScaleYTextSize(Float.parseFloat(stringObjectEntry.getValue().toString()));
                    break;
            }
        }
    }

    /**
     * Integer.parseInt on the value's text means 3 or "3" is accepted, while 3.5 throws. The view
     * is not invalidated here.
     */
    private void setGridNum(JSONObject grid) {
        for (Map.Entry<String, Object> stringObjectEntry : grid.entrySet()) {
            switch (stringObjectEntry.getKey()) {
                case "row":
                    getHostView().setGridRows(Integer.parseInt(stringObjectEntry.getValue().toString()));
                    break;
                case "column":
                    getHostView().setGridColumns(Integer.parseInt(stringObjectEntry.getValue().toString()));
                    break;
            }
        }
    }

    /**
     * Returns the largest decimal count among one candle's four prices. For open 1.5, close 1.25,
     * high 1.375 and low 1.0, the counts are 1, 2, 3 and 1, giving 3.
     */
    private int calcPrecision(KLineEntity entity) {
        int[] nums = new int[4];
        nums[0] = double2Precision(entity.getOpenPrice());
        nums[1] = double2Precision(entity.getClosePrice());
        nums[2] = double2Precision(entity.getHighPrice());
        nums[3] = double2Precision(entity.getLowPrice());
        int max = nums[0];
        for (int i = 1; i < nums.length; i++) {
            if (nums[i] > max) {
                max = nums[i];
            }
        }
        return max;
    }

    private int calcPrecision(List<KLineEntity> datas) {
        // A null or empty list yields precision 0.
        if (datas == null || datas.size() == 0) {
            return 0;
        }
        KLineEntity entity1 = datas.get(0);
        // Only three entries are sampled: indexes 0, (n-1)/2 and n-1. For n=5 that is 0, 2 and 4;
        // for n=1 all three are index 0. Decimals found only in other entries are not seen.
        KLineEntity entity2 = datas.get((datas.size() - 1) / 2);
        KLineEntity entity3 = datas.get(datas.size() - 1);
        int[] nums = new int[12];
        nums[0] = double2Precision(entity1.getOpenPrice());
        nums[1] = double2Precision(entity1.getClosePrice());
        nums[2] = double2Precision(entity1.getHighPrice());
        nums[3] = double2Precision(entity1.getLowPrice());
        nums[4] = double2Precision(entity2.getOpenPrice());
        nums[5] = double2Precision(entity2.getClosePrice());
        nums[6] = double2Precision(entity2.getHighPrice());
        nums[7] = double2Precision(entity2.getLowPrice());
        nums[8] = double2Precision(entity3.getOpenPrice());
        nums[9] = double2Precision(entity3.getClosePrice());
        nums[10] = double2Precision(entity3.getHighPrice());
        nums[11] = double2Precision(entity3.getLowPrice());
        int max = nums[0];
        for (int i = 1; i < nums.length; i++) {
            if (nums[i] > max) {
                max = nums[i];
            }
        }
        return max;
    }

    /**
     * Counts the characters after the point in Double.toString, written out without an exponent.
     * 12.345 gives 3, 12.0 gives 1 and 12 also gives 1, because toString prints "12.0".
     */
    private int double2Precision(double number) {
        // The dot is escaped because split takes a regex; a value with no fractional part after
        // conversion gives a single part and returns 0.
        String[] parts = BigDecimal.valueOf(number).toPlainString().split("\\.");
        if (parts.length > 1) {
            return parts[1].length();
        }
        return 0;
    }
}
