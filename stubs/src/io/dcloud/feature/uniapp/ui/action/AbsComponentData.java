// Stand-in for uni-app's SDK (not on any registry): a tag's attribute data, unused here.
package io.dcloud.feature.uniapp.ui.action;

public abstract class AbsComponentData {
}
