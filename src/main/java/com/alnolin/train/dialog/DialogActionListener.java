/*
 * Callbacks that dialog content calls on its host to navigate, go back, close, and toggle loading,
 * refresh and back-button flags.
 */
package com.alnolin.train.dialog;

import android.os.Bundle;

public interface DialogActionListener {

     void setClosable(boolean closable);
     void setRefreshable(boolean refreshable);
     void onNavigate(String action, String value, Bundle args);
     void onBack();
     void setShowBack(boolean showBack);
     void close();
    void setLoading(boolean loading);

}
