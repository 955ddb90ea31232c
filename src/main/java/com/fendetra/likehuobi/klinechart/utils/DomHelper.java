package com.fendetra.likehuobi.klinechart.utils;

import android.content.Context;

import org.w3c.dom.Element;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class DomHelper {

    /**
     * The appid of the first app in uni-app's control asset; "" with the error printed when it
     * cannot be read.
     */
    public static String queryXML(Context context, String asset) {
        try (InputStream is = context.getAssets().open(asset)) {
            Element app = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is)
                    .getElementsByTagName("app").item(0);
            return app.getAttribute("appid");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
