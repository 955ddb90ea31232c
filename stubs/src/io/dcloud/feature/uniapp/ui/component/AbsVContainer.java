// Stand-in for uni-app's SDK (not on any registry): a parent container, unused here.
package io.dcloud.feature.uniapp.ui.component;

public abstract class AbsVContainer {
}
