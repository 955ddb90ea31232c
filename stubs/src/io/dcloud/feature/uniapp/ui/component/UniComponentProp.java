// Stand-in for uni-app's SDK (not on any registry): marks the setter of a tag attribute.
package io.dcloud.feature.uniapp.ui.component;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface UniComponentProp {
    String name();
}
