/*
 * Receives broadcasts that carry a serialized ResponseData and passes each one to the registered
 * DataListener objects. onReceive acts only on the action "mbh.ProjectFrame.BROADCAST" and reads
 * the extra stored under the ResponseData class name. If that extra is missing, has another type,
 * or cannot be read, listeners get an empty ResponseData instead. After clearListeners the list is
 * null, so addListener and removeListener silently do nothing.
 */
package com.ralrolor.projectframe.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrolor.projectframe.base.model.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 广播处理
 *
 */
public class Receiver extends BroadcastReceiver {
    private List<DataListener> listeners = new ArrayList<>();

    public interface DataListener {
        public abstract void onDateReceiver(ResponseData responseData);
    }

    public void addListener(DataListener listener) {
        if (listeners != null)
            listeners.add(listener);
    }

    public void removeListener(DataListener listener) {
        if (listeners != null && listeners.contains(listener))
            listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String mActionStr = intent.getAction();
        if (mActionStr.equals("mbh.ProjectFrame.BROADCAST")) {
            ResponseData responseData = null;
            try {
                Object object = (Object) intent.
                        getSerializableExtra(ResponseData.class.getName());
                if (object != null && object instanceof ResponseData) {
                    responseData = ((ResponseData) object);
                } else {
                    responseData = new ResponseData();
                }
            } catch (Exception e) {
                responseData = new ResponseData();
            }
            // Iterating over a copy lets a listener add or remove listeners from inside its
            // callback without a ConcurrentModificationException.
            for (DataListener listener : new ArrayList<>(listeners)) {
                listener.onDateReceiver(responseData);
            }
        }
    }

    public void clearListeners(){
        listeners.clear();
        listeners = null;
    }
}
