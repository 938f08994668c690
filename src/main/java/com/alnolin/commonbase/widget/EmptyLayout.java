/*
 * Placeholder view for empty, failed or offline states. Each constructor inflates layout_empty
 * into itself, and EmptyType bundles a message, an icon and whether the action button shows.
 * setType or showEmpty apply a type, and clicks on the button go to the registered
 * OnButtonClickListener.
 */
package com.alnolin.commonbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.alnolin.commonbase.R;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.base.ProjectContext;

public class EmptyLayout extends LinearLayout {


    private Context context;
    private CommonViewHolder viewBinder;
    private OnButtonClickListener buttonClickListener;

    public EmptyLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public EmptyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflates into this layout and keeps the holder, which every setter uses to reach the
        // child views by id.
        viewBinder = CommonViewHolder.createWithParent(context, R.layout.layout_empty, this);
        // The listener is read at click time, so it can be set or replaced after construction;
        // with none set, the click is ignored.
        viewBinder.setOnClickListener2(R.id.login_in_tv, v -> {
            if (buttonClickListener != null) {
                buttonClickListener.onClick();
            }
        });
    }

    public void setOnClickLinsener(OnButtonClickListener isOnclick) {
        this.buttonClickListener = isOnclick;
    }



    public void setText(String text) {
        viewBinder.setText2(R.id.empty_info_tv, text);

    }

    public void setType(EmptyType emptyType) {
        // Applies message, button visibility and icon in one call, so switching types leaves none
        // of these from the previous type.
        viewBinder.setText2(R.id.empty_info_tv, emptyType.message);
        viewBinder.setVisible(R.id.login_in_tv, emptyType.isShowButton);
        viewBinder.setDrawables(R.id.empty_info_tv, 0, emptyType.resId, 0, 0);
    }

    public void showEmpty(EmptyType emptyType, String message) {
        setType(emptyType);
        // Button text is only written for types that show the button; for the others the message
        // argument is ignored.
        if (emptyType.isShowButton) {
            viewBinder.setText2(R.id.login_in_tv, message);
        }
    }

    /**
     * Messages are read from ProjectContext.resources once, when the enum is first used, so those
     * resources must be ready by then and later changes to them are not picked up.
     */
    public enum EmptyType {
        NO_LIST_DATA_DISMISS("", 0, false),
        NO_LIST_DATA(ProjectContext.resources.getString(R.string.no_list_data), R.drawable.icon_no_states, false),
        NO_LIST_STATUS(ProjectContext.resources.getString(R.string.icon_no_states), R.drawable.icon_no_states, false),
        NO_LIST_JIHUA(ProjectContext.resources.getString(R.string.icon_no_jihua), R.drawable.icon_no_jihua, false),
        NO_LIST_EQU(ProjectContext.resources.getString(R.string.icon_no_equ), R.drawable.icon_no_equ, false),
        NO_NETWORK(ProjectContext.resources.getString(R.string.network_connection_is_failed), R.drawable.icon_no_states, false),
        LIST_DATA_FAIL(ProjectContext.resources.getString(R.string.Load_data_failure), R.drawable.icon_no_states, false),
        H5_DATA_FAIL(ProjectContext.resources.getString(R.string.H5_Load_data_failure), R.drawable.icon_no_states, true),
        H5_NO_NETWORK(ProjectContext.resources.getString(R.string.network_connection_is_failed), R.drawable.icon_no_states, true);

        private String message;
        private int resId;
        private boolean isShowButton;

        EmptyType(String message, int resId, boolean isShowButton) {
            this.message = message;
            this.resId = resId;
            this.isShowButton = isShowButton;
        }
    }

    public interface OnButtonClickListener {
        void onClick();
    }
}
