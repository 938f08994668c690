package com.alnolin.commonbase.widget.universallist;

import com.pulltorefresh.PtrFrameLayout;
import com.pulltorefresh.a_2;

/**
 * Pull handler for UniversalGridView. With refresh true it reloads. Otherwise it only resets the
 * page to 1 and leaves reloading to heightListener.onRefresh.
 */
class GridRefreshHandler extends a_2 {

    final UniversalGridView gridView;
    final boolean refresh;

    GridRefreshHandler(UniversalGridView gridView, boolean refresh) {
        this.gridView = gridView;
        this.refresh = refresh;
    }

    @Override
    public void a(PtrFrameLayout frame) {
        if (refresh) {
            gridView.refreshData();
        } else {
            gridView.page = 1;
            if (gridView.heightListener != null)
                gridView.heightListener.onRefresh();
        }
    }
}
