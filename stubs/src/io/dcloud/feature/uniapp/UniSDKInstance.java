// Stand-in for uni-app's SDK (not on any registry): the page instance that hosts a component.
package io.dcloud.feature.uniapp;

import android.content.Context;

import java.util.Map;

public class UniSDKInstance {
    private final Context context;

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The page's side of an event: prints it. A page or test overrides this to receive it.
     */
    public void fireEvent(String type, Map<String, Object> params) {
        System.out.println("event " + type + " " + params);
    }
}
