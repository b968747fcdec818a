package com.talnemex.libapplication;

/**
 * The application base the app's Application extends; the same instance that
 * {@link com.talnemex.baselib.app.ApplicationBase#getInstance()} returns.
 */
public class ApplicationBase extends com.talnemex.baselib.app.ApplicationBase {

    /**
     * Null until the Application is built, or when the running one is not an ApplicationBase.
     */
    public static ApplicationBase getInstance() {
        com.talnemex.baselib.app.ApplicationBase app = com.talnemex.baselib.app.ApplicationBase.getInstance();
        return app instanceof ApplicationBase ? (ApplicationBase) app : null;
    }
}
