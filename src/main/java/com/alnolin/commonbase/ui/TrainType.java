/*
 * Maps training type codes to a list icon and the fully qualified name of the activity class that
 * handles them. Codes are not unique: RUN and RUN1 share "1", and RUN and BIKE name the same
 * activity class. The activity classes are held as strings, so this enum compiles without them.
 */
package com.alnolin.commonbase.ui;

import com.alnolin.commonbase.R;

public enum TrainType {

    RUN("1", "", R.drawable.icon_train_detail_min, "com.alnolin.train.activity.TrainRunActivity"),
    RUN1("1", "", R.drawable.icon_train_detail_min, "com.alnolin.train.activity.RunActivity"),
    RUN2("128", "", R.drawable.icon_train_detail_min, "com.alnolin.train.activity.TrainRun2Activity"),

    POWER("130", "", R.drawable.icon_train_power_min, "com.alnolin.train.activity.TrainPowerActivity"),
    BIKE("2", "", R.drawable.icon_train_detail_min, "com.alnolin.train.activity.TrainRunActivity"),
    BIKE1("129", "", R.drawable.icon_bike_detail_min, "com.alnolin.train.activity.RunBikeActivity"),

    WEAR_FIT("101", "", R.drawable.icon_train_detail_min, "com.alnolin.train.activity.WearFitHomeActivity"),
    ROWING("150", "", R.drawable.icon_train_detail_min, "com.alnolin.train.activity.RowingActivity"),

    CIRCLE("151", "", R.drawable.icon_train_detail_min, "com.alnolin.train.activity.RunCircleActivity"),
    ROWING2("152", "", R.drawable.icon_train_detail_min, "com.alnolin.train.activity.RowingActivity2");

    private int img;
    private String type;
    private String type2;
    private String activityClass;

    TrainType(String type, String type2, int img, String activityClass) {
        this.img = img;
        this.type = type;
        this.type2 = type2;
        this.activityClass = activityClass;
    }

    public String getActivityClass() {
        return activityClass;
    }

    public int getIma() {
        return img;
    }

    public String getType() {
        return type;
    }

    public String getType2() {
        return type2;
    }

    /**
     * The only mutable field; every constant starts with the empty string, and since an enum
     * constant is one shared instance, a change here is seen by all code using that constant.
     */
    public void setType2(String type2) {
        this.type2 = type2;
    }

}
