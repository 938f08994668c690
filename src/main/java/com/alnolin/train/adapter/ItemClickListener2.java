package com.alnolin.train.adapter;

import android.view.View;

import java.util.Map;

/**
 * Forwards a row click to PetBagAdapter.feedPet with that row's map.
 */
class ItemClickListener2 implements View.OnClickListener  {
    final PetBagAdapter adapter;
    final Map map;

    ItemClickListener2(PetBagAdapter petbagadapter, Map map) {
        this.adapter = petbagadapter;
        this.map = map;

    }

    @Override
    public void onClick(View view) {
        this.adapter.feedPet(this.map);


    }

}
