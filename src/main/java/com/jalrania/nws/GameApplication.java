/*
 * Application entry point whose creation simply runs the parent class's startup.
 */
package com.jalrania.nws;

public class GameApplication extends com.changquuc.GameApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
