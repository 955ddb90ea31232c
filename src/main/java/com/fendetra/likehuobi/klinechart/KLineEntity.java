package com.fendetra.likehuobi.klinechart;

import java.util.Date;

/**
 * One bar: id in Unix seconds, prices, volume, date and the indicator values DataHelper fills.
 */
public class KLineEntity {

    public long id;
    public double open, close, high, low, vol;
    public Date date;
    public double ma5, ma10, ma30, ma60, boll, ub, lb, dif, dea, macd, k, d, j, rsi, wr;

    public long getId() {
        return id;
    }

    public double getOpenPrice() {
        return open;
    }

    public double getClosePrice() {
        return close;
    }

    public double getHighPrice() {
        return high;
    }

    public double getLowPrice() {
        return low;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
