/*
 * Lazily creates one shared instance on the first getInstance call and returns that same instance
 * afterwards.
 */
package com.alnolin.train.route;

public class AppSingleton {
    private static AppSingleton instance;

    public static AppSingleton getInstance(){
        if (instance == null){
            instance = new AppSingleton();
        }
        return instance;
    }
}
