/*
 * Builds a top navigation bar from an inflated layout with two left and two right buttons, left
 * and right text views, a title and a divider line. setType and the setup methods pick a colour
 * scheme through three private style helpers, then show, hide or fill single views. Taps on all
 * six clickable views go through onClick, which hands a NavBarPosition to the registered listener;
 * without one, the two left buttons finish the top activity from ActivityStack and the others do
 * nothing. All view access goes through the viewHolder created in initLayout.
 */
package com.alnolin.commonbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralrolor.projectframe.util.DensityUtil;

import com.alnolin.commonbase.R;
import com.ralrolor.projectframe.util.ActivityStack;
import com.ralrolor.projectframe.util.StringUtils;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;

/**
 * 导航条控件
 */
public class CommonNavBar extends RelativeLayout implements View.OnClickListener {
    /**
     * Names which of the six tappable views was pressed, one value per view wired in initLayout.
     */
    public enum NavBarPosition {
        LEFT_FIRST, LEFT_SECOND, RIGHT_FIRST, RIGHT_SECOND, LEFT_TEXT, RIGHT_TEXT
    }
    
    /**
     * Holds the inflated bar; every setter and style helper works through it, so it must exist
     * before any of them run, which each constructor ensures by calling initLayout.
     */
    private CommonViewHolder viewHolder;
    /**
     * Optional; null selects the default handling in onClick.
     */
    private OnNavBarClickListener clickListener;
    
    public CommonNavBar(Context context) {
        super(context);
        initLayout(context);
    }
    
    /**
     * 初始化布局
     *
     * @param context
     */
    private void initLayout(Context context) {
        viewHolder = CommonViewHolder.createWithParent(context, R.layout.layout_app_statebar, this);
        viewHolder.setOnClickListener2(R.id.NavBar_LeftFirst, this);
        viewHolder.setOnClickListener2(R.id.NavBar_LeftSecond, this);
        viewHolder.setOnClickListener2(R.id.NavBar_RightFirst, this);
        viewHolder.setOnClickListener2(R.id.NavBar_RightSecond, this);
        viewHolder.setOnClickListener2(R.id.NavBar_LeftText, this);
        viewHolder.setOnClickListener2(R.id.NavBar_RightText, this);
        // Bar height is the 50dp dimension plus the status bar height, so the bar extends under
        // the status bar; for example 150 px plus a 72 px status bar gives 222 px.
        int height = (int) getResources().getDimension(R.dimen.dp_50);
        height = DensityUtil.getStatusBarHeight(context) + height;
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, height);
        viewHolder.getItemView().setLayoutParams(params1);
    }
    
    public CommonNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }
    
    public CommonNavBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context);
    }
    
    public enum NavBarType {
        DEFAULT, DEFAULTWHITE, WEBVIEW, MALL, CLEAR,
    }
    
    /**
     * Base scheme shared by the other two helpers: state bar colours for background, title and
     * side texts, and the white return icon on the first left button.
     */
    private void applyStateBarStyle() {
        setBG(R.color.colorStateBarBg);
        setTitleColor(R.color.colorStateBarFront);
        setLeftRightTextColor(R.color.colorStateBarFront);
        viewHolder.setImageRes(R.id.NavBar_LeftFirst, R.drawable.select_common_return_white);
    }
    
    private void applyTransparentStyle() {
        // Overrides each value the base scheme sets, then also hides the divider line, which the
        // other helpers leave as it was.
        applyStateBarStyle();
        setBG(R.color.trans);
        setTitleColor(R.color.White);
        setLeftRightTextColor(R.color.color_08);
        setLineIsShow(false);
        viewHolder.setImageRes(R.id.NavBar_LeftFirst, R.drawable.select_common_return_white);
    }
    
    private void applyWhiteStyle() {
        // White background with a dark title and the black return icon; the divider is not
        // touched.
        applyStateBarStyle();
        setBG(R.color.White);
        setTitleColor(R.color.color_06);
        setLeftRightTextColor(R.color.color_08);
        viewHolder.setImageRes(R.id.NavBar_LeftFirst, R.drawable.select_common_return_black);
    }
    
    /**
     * Each type changes only the views it names, so views shown or hidden by an earlier call stay
     * that way; for example MALL hides the title and a later setType(DEFAULT) does not bring it
     * back.
     */
    public void setType(NavBarType type) {
        switch (type) {
            case DEFAULT:
                applyStateBarStyle();
                break;
            case DEFAULTWHITE:
                applyWhiteStyle();
                break;
            case WEBVIEW:
                applyWhiteStyle();
                // On top of the white scheme, WEBVIEW shows a close icon as the second left button
                // and a share icon as the first right button.
                viewHolder.setVisible(R.id.NavBar_LeftSecond, true);
                viewHolder.setInvisible(R.id.NavBar_RightSecond, true);
                viewHolder.setImageRes(R.id.NavBar_LeftSecond, R.drawable.common_btn_close);
                viewHolder.setImageRes(R.id.NavBar_RightFirst, R.drawable.icon_advice_share);
                break;
            case MALL:
                viewHolder.setVisible(R.id.NavBar_LeftFirst, false);
                viewHolder.setVisible(R.id.NavBar_LeftSecond, false);
                viewHolder.setVisible(R.id.NavBar_RightFirst, true);
                viewHolder.setVisible(R.id.NavBar_RightSecond, true);
                viewHolder.setVisible(R.id.NavBar_Title, false);
                // falls through to the transparent style
            case CLEAR:
                applyTransparentStyle();
                break;
            default:
                break;
        }
    }
    
    public CommonViewHolder getViewHolder() {
        return viewHolder;
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.NavBar_LeftFirst) {
            // Both left buttons follow the same rule: the listener gets the position if one is
            // set, otherwise the activity on top of ActivityStack is finished.
            if (clickListener != null) {
                clickListener.onNavBarClick(NavBarPosition.LEFT_FIRST);
            } else {
                ActivityStack.getInstance()
                        .getTopActivity()
                        .finish();
            }
        } else if (id == R.id.NavBar_LeftSecond) {
            if (clickListener != null) {
                clickListener.onNavBarClick(NavBarPosition.LEFT_SECOND);
            } else {
                ActivityStack.getInstance()
                        .getTopActivity()
                        .finish();
            }
        } else if (id == R.id.NavBar_RightFirst) {
            // The right buttons and both text views do nothing when no listener is set.
            if (clickListener != null) {
                clickListener.onNavBarClick(NavBarPosition.RIGHT_FIRST);
            }
        } else if (id == R.id.NavBar_RightSecond) {
            if (clickListener != null) {
                clickListener.onNavBarClick(NavBarPosition.RIGHT_SECOND);
            }
        } else if (id == R.id.NavBar_LeftText) {
            if (clickListener != null) {
                clickListener.onNavBarClick(NavBarPosition.LEFT_TEXT);
            }
        } else if (id == R.id.NavBar_RightText) {
            if (clickListener != null) {
                clickListener.onNavBarClick(NavBarPosition.RIGHT_TEXT);
            }
        }
    }
    
    /**
     * A zero resource id marks that icon invisible and leaves its image as it was; the title is
     * replaced only when non-empty, so passing null or "" keeps the current title.
     */
    public void setupIconsTitle(int leftIconRes, int rightIconRes, String title) {
        applyWhiteStyle();
        viewHolder.setInvisible(R.id.NavBar_LeftFirst, leftIconRes == 0);
        viewHolder.setInvisible(R.id.NavBar_RightFirst, rightIconRes == 0);
        if (leftIconRes != 0) {
            viewHolder.setImageRes(R.id.NavBar_LeftFirst, leftIconRes);
        }
        if (rightIconRes != 0) {
            viewHolder.setImageRes(R.id.NavBar_RightFirst, rightIconRes);
        }
        if (!StringUtils.isEmpty((CharSequence) title)) {
            setTitle(title);
        }
    }
    
    /**
     * Transparent scheme with the first right icon always hidden; a non-empty rightText shows the
     * right text view, while an empty one leaves it as it was.
     */
    public void setupTransparentTitles(int leftIconRes, String rightText, String title) {
        applyTransparentStyle();
        viewHolder.setInvisible(R.id.NavBar_LeftFirst, leftIconRes == 0);
        viewHolder.setInvisible(R.id.NavBar_RightFirst, true);
        if (leftIconRes != 0) {
            viewHolder.setImageRes(R.id.NavBar_LeftFirst, leftIconRes);
        }
        if (!StringUtils.isEmpty((CharSequence) rightText)) {
            viewHolder.setVisible(R.id.NavBar_RightText, true);
            viewHolder.setText2(R.id.NavBar_RightText, rightText);
        }
        if (!StringUtils.isEmpty((CharSequence) title)) {
            setTitle(title);
        }
    }
    
    /**
     * 第一个按钮为右侧用icon
     *
     * @param resId
     * @param title
     */
    public void setupRightIconTitle(int resId, String title) {
        applyWhiteStyle();
        viewHolder.setVisible(R.id.NavBar_LeftFirst, true);
        // The left return button is always shown here; the right icon is hidden when resId is 0.
        viewHolder.setInvisible(R.id.NavBar_RightFirst, resId == 0);
        if (resId != 0) {
            viewHolder.setImageRes(R.id.NavBar_RightFirst, resId);
        }
        
        if (!StringUtils.isEmpty((CharSequence) title)) {
            setTitle(title);
        }
    }
    
    /**
     * 第一个按钮为左侧用icon
     *
     * @param resId
     * @param rightText
     * @param title
     */
    public void setupRightIconTextTitle(int resId, String rightText, String title) {
        applyWhiteStyle();
        // Here resId sets the first left button, not a right one; the first right icon is always
        // hidden and rightText shows the right text view only when non-empty.
        viewHolder.setInvisible(R.id.NavBar_LeftFirst, resId == 0);
        viewHolder.setInvisible(R.id.NavBar_RightFirst, true);
        if (resId != 0) {
            viewHolder.setImageRes(R.id.NavBar_LeftFirst, resId);
        }
        if (!StringUtils.isEmpty((CharSequence) rightText)) {
            viewHolder.setVisible(R.id.NavBar_RightText, true);
            viewHolder.setText2(R.id.NavBar_RightText, rightText);
        }
        
        if (!StringUtils.isEmpty((CharSequence) title)) {
            setTitle(title);
        }
    }
    
    public void hideLine() {
        viewHolder.setVisible(R.id.NavBar_Line, false);
    }
    
    /**
     * Unlike the other setup methods this applies no colour scheme, so the current style stays.
     */
    public void setupLeftShowRightIconTitle(int resId, String title) {
        viewHolder.setVisible(R.id.NavBar_LeftFirst, true);
        viewHolder.setInvisible(R.id.NavBar_RightFirst, resId == 0);
        if (resId != 0) {
            viewHolder.setImageRes(R.id.NavBar_RightFirst, resId);
        }
        
        if (!StringUtils.isEmpty((CharSequence) title)) {
            setTitle(title);
        }
        
    }
    
    /**
     * 右侧显示文字
     *
     * @param rightText
     * @param title
     */
    public void setupRightTextTitle(String rightText, String title) {
        applyWhiteStyle();
        // Passing false keeps the left return button shown, while the first right icon is hidden
        // in favour of the text.
        viewHolder.setInvisible(R.id.NavBar_LeftFirst, false);
        viewHolder.setInvisible(R.id.NavBar_RightFirst, true);
        if (!StringUtils.isEmpty((CharSequence) rightText)) {
            viewHolder.setVisible(R.id.NavBar_RightText, true);
            viewHolder.setText2(R.id.NavBar_RightText, rightText);
        }
        
        if (!StringUtils.isEmpty((CharSequence) title)) {
            setTitle(title);
        }
    }
    
    public void setBG(int resid) {
        // resid is a resource id applied to the root NavBar_RL view, not a colour value.
        viewHolder.setBackgroundRes(R.id.NavBar_RL, resid);
    }
    
    public void setLeftText(String leftText) {
        viewHolder.setText2(R.id.NavBar_LeftText, leftText);
    }
    
    public void setLeftRightTextColor(int color) {
        // color is a resource id; left and right texts always get the same colour.
        viewHolder.setTextColorRes(R.id.NavBar_LeftText, color);
        viewHolder.setTextColorRes(R.id.NavBar_RightText, color);
    }
    
    public void setLineIsShow(boolean b) {
        viewHolder.setVisible(R.id.NavBar_Line, b);
    }
    
    public void setOnNavBarClick(OnNavBarClickListener listener) {
        clickListener = listener;
    }
    
    /**
     * Also makes the right text view visible, unlike setLeftText, which only changes the text.
     */
    public void setRightText(String rightText) {
        viewHolder.setText2(R.id.NavBar_RightText, rightText);
        viewHolder.setVisible(R.id.NavBar_RightText, true);
    }

    public void setRightTextColor(int color) {
        viewHolder.setTextColorRes(R.id.NavBar_RightText, color);
    }
    
    public void setTitle(String title) {
        viewHolder.setText2(R.id.NavBar_Title, title);
    }
    
    public void setTitleColor(int resId) {
        viewHolder.setTextColorRes(R.id.NavBar_Title, resId);
    }
    
    public interface OnNavBarClickListener {
        void onNavBarClick(NavBarPosition position);
    }
}
