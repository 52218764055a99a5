package com.tt.miniapp.component.nativeview.picker.wheel;

import android.app.Activity;

import com.bytedance.bdp.bdpplatform.service.ui.picker.widget.MultiPickerDialog;
import com.bytedance.bdp.serviceapi.defaults.ui.model.AddressInfo;
import com.bytedance.bdp.serviceapi.defaults.ui.widgetinterface.OnWheelListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A three-wheel picker of province, city and district. The region tree is the app's asset
 * {@value #REGION_ASSET}: an array of {"name", "code", "children": [...]}; choosing on an outer
 * wheel refills the wheels inside it. Without the asset the wheels stay empty.
 */
public class RegionPicker extends MultiPickerDialog {
    static final String REGION_ASSET = "region.json";
    private static final int LEVELS = 3;

    private JSONArray regions = new JSONArray();
    private final int[] selected = new int[LEVELS];
    private final JSONArray[] levelItems = new JSONArray[LEVELS];
    private String[] selectedNames;
    private OnWheelListener outerWheelListener;

    public RegionPicker(Activity activity) {
        super(activity, Arrays.asList(new ArrayList<>(), new ArrayList<>(), new ArrayList<>()));
        super.setOnWheelListener((column, position, item) -> {
            selected[column] = position;
            fill(column + 1);
            if (outerWheelListener != null) {
                outerWheelListener.onWheeled(column, position, item);
            }
        });
    }

    @Override
    public void setOnWheelListener(OnWheelListener listener) {
        outerWheelListener = listener;
    }

    /** The names, outermost first, to start at once the regions are loaded. */
    public void setSelectedRegionItem(String[] names) {
        selectedNames = names;
    }

    public void setWheelHead(String head) {
        setTitle(head);
    }

    /** Reads the region tree and fills the wheels, at the names given before if they are found. */
    public void loadItems() {
        try (InputStream in = activity.getAssets().open(REGION_ASSET)) {
            byte[] data = new byte[in.available()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            regions = new JSONArray(new String(data, 0, read, StandardCharsets.UTF_8));
        } catch (Exception e) {
            regions = new JSONArray();
        }
        fill(0);
    }

    /** Refills wheel level and the wheels inside it from the choices on the outer wheels. */
    private void fill(int level) {
        if (level >= LEVELS) {
            return;
        }
        JSONArray items = level == 0 ? regions : childrenOf(levelItems[level - 1], selected[level - 1]);
        levelItems[level] = items;
        List<String> names = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < items.length(); i++) {
            String name = items.optJSONObject(i) == null ? "" : items.optJSONObject(i).optString("name");
            if (selectedNames != null && level < selectedNames.length && name.equals(selectedNames[level])) {
                start = i;
            }
            names.add(name);
        }
        selected[level] = start;
        updateMultiPickerView(level, names, start);
        fill(level + 1);
    }

    private static JSONArray childrenOf(JSONArray items, int index) {
        JSONObject item = items == null ? null : items.optJSONObject(index);
        JSONArray children = item == null ? null : item.optJSONArray("children");
        return children == null ? new JSONArray() : children;
    }

    /** The chosen region on each wheel, outermost first; empty where a wheel has nothing. */
    public AddressInfo[] getSelectedRegionArray() {
        AddressInfo[] result = new AddressInfo[LEVELS];
        for (int level = 0; level < LEVELS; level++) {
            JSONObject item = levelItems[level] == null ? null : levelItems[level].optJSONObject(selected[level]);
            result[level] = item == null ? new AddressInfo("", "") : new AddressInfo(item.optString("name"), item.optString("code"));
        }
        return result;
    }
}
