/*
 * Reacts to the cloud/local radio choice on an AsrDemo screen. It loads that mode's text into the
 * isr_text field, enables isr_lexcion only for local, and stores the mode string on the demo.
 */
package com.alnolin.app.ui;

import android.widget.EditText;
import android.widget.RadioGroup;

import com.alnolin.app.R;

class AsrModeListener implements RadioGroup.OnCheckedChangeListener {
    final AsrDemo demo;

    AsrModeListener(AsrDemo demo) {
        this.demo = demo;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id leaves the text, the view state and the mode unchanged.
        if (checkedId == R.id.radioCloud) {
            ((EditText) demo.findViewById(R.id.isr_text)).setText(demo.cloudText);
            demo.findViewById(R.id.isr_lexcion).setEnabled(false);
            demo.mode = "cloud";
        } else if (checkedId == R.id.radioLocal) {
            ((EditText) demo.findViewById(R.id.isr_text)).setText(demo.localText);
            demo.findViewById(R.id.isr_lexcion).setEnabled(true);
            demo.mode = "local";
        }
    }
}
