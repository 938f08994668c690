package com.alnolin.commonbase.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Base of the fragments that may hold an AMap MapView. initView(Bundle) gets the fragment's saved
 * state, which a subclass hands to MapView.onCreate; the subclass passes the rest of the fragment's
 * lifecycle (onResume, onPause, onSaveInstanceState, onDestroyView) on to its map itself.
 */
public abstract class MapFragment extends BaseFragment {

    private Bundle savedState;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Kept for initViews, which the base class calls from here without the bundle.
        savedState = savedInstanceState;
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initViews() {
        initView(savedState);
    }

    protected void initView(Bundle savedInstanceState) {
    }
}
