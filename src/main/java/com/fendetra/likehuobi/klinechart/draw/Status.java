package com.fendetra.likehuobi.klinechart.draw;

/**
 * What the main chart draws over the bars.
 */
public enum Status {
    MA, BOLL, NONE
}
