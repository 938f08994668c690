package com.alnolin.commonbase.ui;

import java.util.ArrayList;

/**
 * Values offered by the body pickers, as whole numbers: heights in cm, weights in kg.
 */
public class PickerDataSource {

    private static PickerDataSource instance;

    private final ArrayList<String> heights = new ArrayList<>();
    private final ArrayList<String> weights = new ArrayList<>();

    private PickerDataSource() {
        for (int cm = 100; cm <= 250; cm++) {
            heights.add(String.valueOf(cm));
        }
        for (int kg = 20; kg <= 200; kg++) {
            weights.add(String.valueOf(kg));
        }
    }

    public static PickerDataSource getInstance() {
        if (instance == null) {
            instance = new PickerDataSource();
        }
        return instance;
    }

    /** 100 to 250 cm. */
    public ArrayList<String> getHeights() {
        return heights;
    }

    /** 20 to 200 kg. */
    public ArrayList<String> getWeights() {
        return weights;
    }
}
