/*
 * Handles a click on a challenge row by opening the challenge detail activity through the owning
 * adapter's context, with the row's map attached as the "intent_bean" extra.
 */
package com.alnolin.train.adapter;

import android.content.Intent;
import android.view.View;

import com.alnolin.train.activity.MyChallengeDetail2Activity;

import java.util.HashMap;
import java.util.Map;

class ChallengeItemClickListener implements View.OnClickListener  {
    final ChallengeAdapter adapter;
    final Map map;

    ChallengeItemClickListener(ChallengeAdapter challengeadapter, Map map) {
        this.adapter = challengeadapter;
        this.map = map;

    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.adapter.context, MyChallengeDetail2Activity.class);

        // The cast requires the row map to be a HashMap; any other Map type throws
        // ClassCastException when the row is clicked.
        intent.putExtra("intent_bean", (HashMap) map);

        this.adapter.context.startActivity(intent);
    }

}
