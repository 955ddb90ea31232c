/*
 * Computes every indicator field of each bar in one forward pass over the list. Window values
 * (moving averages, band deviation, highs and lows) are rescanned from the list through mean,
 * highest and lowest. MACD, KDJ and RSI keep running state in locals carried from bar to bar, so
 * each bar's result depends on all bars before it.
 */
package com.fendetra.likehuobi.klinechart;

import java.util.List;

public class DataHelper {

    /**
     * Fills MA5/10/30/60, BOLL(20,2), MACD(12,26,9), KDJ(9,3,3), RSI(14) and WR(14) in list order;
     * an n-window is the last n bars up to this one, or all so far while fewer.
     */
    public static void calculate(List<KLineEntity> datas) {
        // State carried across bars: the two EMAs are seeded from the first close, K and D start
        // at 50, smoothed gain and loss start at 0, and dea starts at 0 without seeding.
        double ema12 = 0, ema26 = 0, dea = 0, k = 50, d = 50, gain = 0, loss = 0;
        for (int i = 0; i < datas.size(); i++) {
            KLineEntity entity = datas.get(i);
            entity.ma5 = mean(datas, i, 5);
            entity.ma10 = mean(datas, i, 10);
            entity.ma30 = mean(datas, i, 30);
            entity.ma60 = mean(datas, i, 60);
            entity.boll = mean(datas, i, 20);
            double variance = 0;
            int from = Math.max(0, i - 19);
            for (int n = from; n <= i; n++) {
                variance += Math.pow(datas.get(n).close - entity.boll, 2);
            }
            // Population deviation over the window actually used; for example closes 1 and 3 give
            // boll 2, variance (1+1)/2 = 1, deviation 1, so ub 4 and lb 0.
            double deviation = Math.sqrt(variance / (i - from + 1));
            entity.ub = entity.boll + 2 * deviation;
            entity.lb = entity.boll - 2 * deviation;

            if (i == 0) {
                ema12 = ema26 = entity.close;
            }
            // Smoothing weights 2/13 and 2/27; on the first bar both EMAs equal the close, so dif
            // is 0 there.
            ema12 = (2 * entity.close + 11 * ema12) / 13;
            ema26 = (2 * entity.close + 25 * ema26) / 27;
            entity.dif = ema12 - ema26;
            // Weight 2/10 on the new dif; because dea starts at 0 and the first dif is 0, the
            // first dea and macd are 0 too.
            dea = (2 * entity.dif + 8 * dea) / 10;
            entity.dea = dea;
            entity.macd = 2 * (entity.dif - dea);

            double high9 = highest(datas, i, 9), low9 = lowest(datas, i, 9);
            // A flat 9-bar window would divide by zero, so rsv is taken as 0 there.
            double rsv = high9 == low9 ? 0 : (entity.close - low9) / (high9 - low9) * 100;
            // Each of K and D keeps two thirds of its previous value; for example k 50 and rsv 80
            // give (100 + 80) / 3 = 60.
            k = (2 * k + rsv) / 3;
            d = (2 * d + k) / 3;
            entity.k = k;
            entity.d = d;
            entity.j = 3 * k - 2 * d;

            // The first bar has no previous close, so it counts as no change.
            double change = i == 0 ? 0 : entity.close - datas.get(i - 1).close;
            // Each new move gets weight 1/14 and the running average keeps 13/14.
            gain = (Math.max(change, 0) + 13 * gain) / 14;
            loss = (Math.max(-change, 0) + 13 * loss) / 14;
            // With no movement at all RSI is reported as 0 rather than dividing by zero.
            entity.rsi = gain + loss == 0 ? 0 : 100 * gain / (gain + loss);

            double high14 = highest(datas, i, 14), low14 = lowest(datas, i, 14);
            // A flat 14-bar window gives 0 instead of dividing by zero.
            entity.wr = high14 == low14 ? 0 : (high14 - entity.close) / (high14 - low14) * 100;
        }
    }

    private static double mean(List<KLineEntity> datas, int i, int n) {
        double sum = 0;
        // Near the start the window is clipped at index 0; for i 2 and n 5 it spans bars 0 to 2
        // and divides by 3.
        int from = Math.max(0, i - n + 1);
        for (int m = from; m <= i; m++) {
            sum += datas.get(m).close;
        }
        return sum / (i - from + 1);
    }

    private static double highest(List<KLineEntity> datas, int i, int n) {
        // Starts below any real value; the window holds at least bar i, so the result is always a
        // real high.
        double max = -Double.MAX_VALUE;
        for (int m = Math.max(0, i - n + 1); m <= i; m++) {
            max = Math.max(max, datas.get(m).high);
        }
        return max;
    }

    private static double lowest(List<KLineEntity> datas, int i, int n) {
        double min = Double.MAX_VALUE;
        for (int m = Math.max(0, i - n + 1); m <= i; m++) {
            min = Math.min(min, datas.get(m).low);
        }
        return min;
    }
}
