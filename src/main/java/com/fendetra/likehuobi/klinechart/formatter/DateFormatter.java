package com.fendetra.likehuobi.klinechart.formatter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {

    /**
     * MM-dd HH:mm in the device's zone.
     */
    public String format(Date date) {
        return new SimpleDateFormat("MM-dd HH:mm").format(date);
    }
}
