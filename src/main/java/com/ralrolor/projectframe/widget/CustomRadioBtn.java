package com.ralrolor.projectframe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 底部导航按钮
 * A tab button of the bottom bar. The page checks and unchecks it itself on click.
 */
public class CustomRadioBtn extends RadioButton {

    public CustomRadioBtn(Context context) {
        super(context);
    }

    public CustomRadioBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRadioBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
