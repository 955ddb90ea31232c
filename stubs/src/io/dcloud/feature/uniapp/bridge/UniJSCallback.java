// Stand-in for uni-app's SDK (not on any registry): a JS callback handed to a method.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);
}
