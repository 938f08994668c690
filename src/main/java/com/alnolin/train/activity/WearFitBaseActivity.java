/*
 * Routes each broadcast ResponseData by task id after the superclass has handled it: a
 * GATT-connected event closes the loading indicator, a data-available event unwraps the byte array
 * under "dataAvailable" for onDataAvailable, and every other task goes to onTaskMessage.
 */
package com.alnolin.train.activity;

import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.ralrolor.projectframe.base.model.ResponseData;

public abstract class WearFitBaseActivity extends BaseActivity{
    @Override
    public void onDateReceiver(ResponseData message) {
        super.onDateReceiver(message);
        if ("com.tormeria.ourtoken.bluetooth.le.ACTION_GATT_CONNECTED".equals(message.getTaskId())){
            closeLoding();
        }else if ("com.tormeria.ourtoken.bluetooth.le.ACTION_DATA_AVAILABLE".equals(message.getTaskId())){
            byte[] data = (byte[]) message.getResultMap().get("dataAvailable");
            onDataAvailable(data);
        }else {
            onTaskMessage(message);
        }
    }

    public abstract void onTaskMessage(ResponseData message) ;
    public abstract void onDataAvailable(byte[] data) ;
}
