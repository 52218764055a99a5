/*
 * Builds its layout in code: a black vertical LinearLayout with a ViewPager filling the height and
 * a done button below it. The pager and the button both use the list that BdpMediaPickActivity
 * returns from getSelectedMedias when the view is created. The page count and the count in the
 * button text therefore reflect the selection at that moment, and pressing done hands that same
 * list to onPreviewDone with true.
 */
package com.bytedance.bdp.appbase.media.chooser.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.bdp.appbase.media.BdpMediaEntity;
import com.bytedance.bdp.appbase.media.chooser.BdpMediaPickActivity;
import com.bytedance.bdp.media.R;

import java.util.ArrayList;

/**
 * Preview of the picker's selection, laid over the grid: a page for each selected item
 * (BdpMediaPreviewItemFragment) and a done button that ends the picker with them. Back returns to the grid (the activity handles it).
 */
public class BdpMediaPickPreviewFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final BdpMediaPickActivity activity = (BdpMediaPickActivity) requireActivity();
        final ArrayList<BdpMediaEntity> selected = activity.getSelectedMedias();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        // A clickable root consumes touches, so taps on this overlay do not reach the grid below
        // it.
        root.setClickable(true);

        ViewPager pager = new ViewPager(activity);
        // FragmentStatePagerAdapter adds its page fragments to the container by view id, so a
        // ViewPager built in code needs an id generated for it.
        pager.setId(View.generateViewId());
        // The child fragment manager makes the page fragments belong to this fragment; with this
        // behavior only the visible page is resumed and the other pages stay started.
        pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return BdpMediaPreviewItemFragment.newInstance(selected.get(position), null);
            }

            @Override
            public int getCount() {
                return selected.size();
            }
        });
        // A height of 0 with weight 1 gives the pager all the height the button leaves free.
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        Button done = new Button(activity);
        // With three items selected, the button reads as the done string followed by "(3)".
        done.setText(getString(R.string.bdp_media_done) + "(" + selected.size() + ")");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onPreviewDone(true, selected);
            }
        });
        root.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }
}
