package com.ss.android.bytedcert.face.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A check screen's fragment: inflates its layout, then lets it set up its manager and its views.
 */
public abstract class BaseFragment extends Fragment {
    public abstract int getLayoutId();

    public abstract void initManager();

    public abstract void initViews(View view, Bundle savedInstanceState);

    /** Called when the fragment's views go away. */
    public void onViewDestroyed(View view) {
    }

    /** A click the fragment's own views do not handle. */
    public void onExtraClick(View view) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initManager();
        initViews(view, savedInstanceState);
        return view;
    }

    @Override
    public void onDestroyView() {
        onViewDestroyed(getView());
        super.onDestroyView();
    }
}
