/*
 * Robolectric tests of the Preferences singleton and the StringPreference values that read and
 * write through its SharedPreferences. A preference created while no storage is set follows its
 * default until storage arrives, then reads the stored value, unless a value was set in memory
 * first. setValue writes to storage, and null removes the key so the current default is read
 * again. tearDown detaches the storage so the next test starts without it.
 */
package com.talnemex.tools.preferences;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stored-value rules every setting of the app (the server address among them) rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferencesTest {

    /**
     * Each test uses its own file name, so keys stored by one test never show up in another.
     */
    private SharedPreferences storage(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        Preferences.getInstance().setSharedPreferences(null);
    }

    @Test
    public void storedValueReplacesTheDefaultOnceStorageArrives_butAValueSetBeforeIsKept() {
        SharedPreferences prefs = storage("sync");
        // commit() writes synchronously, so both keys are stored before the preferences read them.
        prefs.edit().putString("url", "http://stored/").putString("other", "stored").commit();
        // Storage is detached before the preferences are made, so they start without it.
        Preferences.getInstance().setSharedPreferences(null);

        StringPreference followsDefault = new StringPreference("url", "http://default/");
        StringPreference setInMemory = new StringPreference("other", "default");
        setInMemory.setValue("in memory");
        Preferences.getInstance().setSharedPreferences(prefs);

        assertEquals("http://stored/", followsDefault.getValue());
        assertEquals("in memory", setInMemory.getValue());
    }

    @Test
    public void setValuePersists_andNullFallsBackToTheDefault() {
        SharedPreferences prefs = storage("persist");
        Preferences.getInstance().setSharedPreferences(prefs);
        StringPreference pref = new StringPreference("url", "http://default/");

        pref.setValue("http://override/");
        // A new instance with the same key reads the override, so setValue wrote it to storage and
        // not only to the object.
        assertEquals("http://override/", new StringPreference("url", "http://default/").getValue());
        pref.setDefaultValue("http://new-default/");
        // A changed default does not hide a stored value.
        assertEquals("http://override/", pref.getValue());

        pref.setValue(null);
        assertEquals("http://new-default/", pref.getValue());
        // Setting null removes the key instead of storing anything for it.
        assertEquals(false, prefs.contains("url"));
    }
}
