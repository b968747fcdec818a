/*
 * After the base TvApplication setup, starts ad-trace analytics and makes a light font file the
 * Calligraphy default, read from the fontPath attribute.
 */
package com.peldavik.kanape;

import com.talnemex.adtrace.AdTraceAnalytics;
import com.talnemex.app.TvApplication;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class TvKanapeApplication extends TvApplication {
    @Override
    public void onCreate() {
        // Runs first so the base application is set up before analytics and fonts.
        super.onCreate();

        AdTraceAnalytics.init(this);

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/IRANSans-Light-web.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
    }
}
