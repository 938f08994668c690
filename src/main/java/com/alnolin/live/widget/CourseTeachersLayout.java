/*
 * Shows one teacher's avatar, name and speciality in a card inflated into this RelativeLayout, and
 * opens that teacher's homepage activity when the card is tapped. Each constructor stores the
 * context and calls initView, which inflates the layout into this view and wires the click.
 * setData later fills the views and records userId. The listener reads userId at tap time, so a
 * tap does nothing until setData has supplied a non-empty user_id.
 */
package com.alnolin.live.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.live.R;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.Map;

public class CourseTeachersLayout extends RelativeLayout {
    private CommonViewHolder holder;
    private Context context;
    /**
     * Written only by setData and read by the click listener at tap time.
     */
    private String userId;

    public CourseTeachersLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CourseTeachersLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CourseTeachersLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView(){
        holder = CommonViewHolder.createWithParent(context, R.layout.layout_course_teachers, this);

        // The target activity class is looked up by name at runtime, so a missing class shows up
        // as ClassNotFoundException, which is rethrown as an unchecked exception.
        holder.setOnClickListener2(R.id.teachersLayout, view -> {
            try {
                if(!TextUtils.isEmpty(userId)){
                    context.startActivity(
                            new Intent(context, Class.forName("com.alnolin.mine.ui.activity.CoachHomepageActivity"))
                                    .putExtra("intent_string", userId));
                }
            } catch (ClassNotFoundException e) {
                throw new NullPointerException("Can not find LoginActivity");
            }
        });
    }

    public void setData(Map<String, Object> map){
        if(null==map)return;

        ImageLoader.loadDefaultHead(context, JsonMapUtils.getString(map, "icon_url"), (ImageView) holder.findView(R.id.tutorIv));
        holder.setText2(R.id.teacherNameTv, JsonMapUtils.getString(map, "username"));
        holder.setText2(R.id.specialityTv, JsonMapUtils.getString(map, "speciality"));
        userId = JsonMapUtils.getString(map, "user_id");
    }

}
