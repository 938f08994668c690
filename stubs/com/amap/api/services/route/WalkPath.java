package com.amap.api.services.route;

import java.util.List;

/** Stand-in for the AMap search SDK, which can't be had here: a walking route, leg by leg. */
public class WalkPath {

    private final List<WalkStep> steps;

    public WalkPath(List<WalkStep> steps) {
        this.steps = steps;
    }

    public List<WalkStep> getSteps() {
        return steps;
    }
}
