/*
 * Holds the chart's bars together with an Android DataSetObservable. getDatas returns the live
 * list, so any change made through it or through addFooterData reaches the view only after
 * notifyDataSetChanged; clearData notifies by itself.
 */
package com.fendetra.likehuobi.klinechart;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * The live list behind the chart; notifyDataSetChanged makes the view take a change.
 */
public class KLineChartAdapter {

    private final List<KLineEntity> datas = new ArrayList<>();
    private final DataSetObservable observable = new DataSetObservable();

    public List<KLineEntity> getDatas() {
        return datas;
    }

    public int getCount() {
        return datas.size();
    }

    public long getId(int position) {
        return datas.get(position).getId();
    }

    /**
     * Appends only and does not notify; the caller calls notifyDataSetChanged after it.
     */
    public void addFooterData(List<KLineEntity> list) {
        datas.addAll(list);
    }

    public void clearData() {
        datas.clear();
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }
}
