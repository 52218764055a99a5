/*
 * Backs the folder popup list. It draws one plain TextView row per folder and remembers which row
 * is chosen, and the picker reads that folder's media back through getSelectMedias.
 */
package com.bytedance.bdp.appbase.media.chooser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.bdp.appbase.media.BdpFolder;
import com.bytedance.bdp.appbase.media.BdpMediaEntity;

import java.util.ArrayList;

/** The folder list of the picker's popup: each row names a folder and its item count. */
public class BdpFolderAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<BdpFolder> folders;
    /**
     * Starts at 0, the first folder. updateAdapter keeps it, so after new data it points at the
     * same position in the new list.
     */
    private int selectIndex;

    public BdpFolderAdapter(ArrayList<BdpFolder> folders, Context context) {
        this.folders = folders;
        this.context = context;
    }

    public void updateAdapter(ArrayList<BdpFolder> folders) {
        this.folders = folders;
        notifyDataSetChanged();
    }

    public void setSelectIndex(int index) {
        selectIndex = index;
        notifyDataSetChanged();
    }

    /** The media of the selected folder. */
    public ArrayList<BdpMediaEntity> getSelectMedias() {
        // An index outside the list, which includes any index when the list is empty, gives a new
        // empty list rather than throwing.
        if (selectIndex < 0 || selectIndex >= folders.size()) {
            return new ArrayList<>();
        }
        return folders.get(selectIndex).getMedias();
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public BdpFolder getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are bare TextViews, so a recycled view of that type is reused and any other view is
        // replaced.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // This is 12 dp in pixels, truncated: at density 2.75 it is 33 px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        BdpFolder folder = getItem(position);
        ArrayList<BdpMediaEntity> medias = folder.getMedias();
        // A folder with null media shows a count of 0.
        view.setText(folder.name + " (" + (medias == null ? 0 : medias.size()) + ")");
        view.setSelected(position == selectIndex);
        return view;
    }
}
