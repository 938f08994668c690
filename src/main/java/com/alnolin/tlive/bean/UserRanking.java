package com.alnolin.tlive.bean;

/**
 * One row of a live room's ranking: the user's name, avatar and the distance they covered.
 */
public class UserRanking {
    private final String userName;
    private final String icon;
    private final float distance;

    public UserRanking(String userName, String icon, float distance) {
        this.userName = userName;
        this.icon = icon;
        this.distance = distance;
    }

    public String getUserName() {
        return userName;
    }

    public String getIcon() {
        return icon;
    }

    public float getDistance() {
        return distance;
    }
}
