package com.alnolin.app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.alnolin.app.R;
import com.alnolin.commonbase.ui.activity.BaseActivity;

/**
 * Voice commands by grammar (iFlytek recognition): the grammar of the chosen engine, cloud (ABNF)
 * or local (BNF), is shown in the text field; the lexicon button is for the local engine only.
 */
public class AsrDemo extends BaseActivity {

    /** Grammar of the cloud engine. */
    String cloudText;
    /** Grammar of the local engine. */
    String localText;
    /** The engine chosen: "cloud" or "local". */
    String mode = "cloud";

    @Override
    protected int setContentById() {
        return R.layout.activity_asr_demo;
    }

    @Override
    protected void initView() {
        ((RadioGroup) viewUtils.findView(R.id.radioGroup)).setOnCheckedChangeListener(new AsrModeListener(this));
    }

    @Override
    protected void initData() {
        cloudText = "#ABNF 1.0 UTF-8;\nlanguage zh-CN;\nmode voice;\nroot $main;\n"
                + "$main = $action 训练;\n$action = 开始 | 暂停 | 继续 | 结束;";
        localText = "#BNF+IAT 1.0 UTF-8;\n!grammar train;\n!slot <action>;\n!start <main>;\n"
                + "<main>:<action>训练;\n<action>:开始|暂停|继续|结束;";
        ((EditText) viewUtils.findView(R.id.isr_text)).setText(cloudText);
        viewUtils.findView(R.id.isr_lexcion).setEnabled(false);
    }

    @Override
    public void onClick(View v) {
    }
}
