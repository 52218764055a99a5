package com.bytedance.bdp.serviceapi.defaults.ui.widgetinterface;

import java.util.List;

/**
 * A multi-column picker whose columns can be replaced while it shows.
 */
public interface IMultiPicker {
    void updateMultiPickerView(int column, List<String> values, int selected);
}
