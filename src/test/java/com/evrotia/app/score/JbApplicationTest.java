/*
 * Checks JbApplication's static rules by calling its static methods and reading its static fields.
 * ChangeMode sets and clears bits of RunMode. ChangeFlag moves menu selections. The private
 * ReadFrid parses the appconfig raw resource into FromId and IsAdShow. AddChData and GetChData
 * form a queue. All tests share the same static fields, so each one first sets the fields it
 * asserts on, except the appconfig test, which starts from the values left by the application's
 * own start.
 */
package com.evrotia.app.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.res.Resources;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** JbApplication's rules: run modes, menu flags, appconfig and the change-data queue. */
@RunWith(RobolectricTestRunner.class)
public class JbApplicationTest {

    /**
     * Sets RunMode directly before calling ChangeMode, so each assertion starts from a known mode
     * whatever ran before, and returns the mode ChangeMode leaves behind.
     */
    private static int mode(int from, int flag) {
        JbApplication.RunMode = from;
        JbApplication.ChangeMode(flag);
        return JbApplication.RunMode;
    }

    @Test
    public void changeModeBindsAndUnbindsScoreAndLive() {
        // A positive flag ORs its bit into the mode (0 with 1 gives 1, 2 with 1 gives 3); a
        // negative flag clears that bit (3 with -1 gives 2, 2 with -2 gives 0); setting a bit
        // already set changes nothing.
        assertEquals(1, mode(0, 1));
        assertEquals(3, mode(2, 1));
        assertEquals(2, mode(0, 2));
        assertEquals(3, mode(1, 2));
        assertEquals(2, mode(3, -1));
        assertEquals(0, mode(1, -1));
        assertEquals(1, mode(3, -2));
        assertEquals(0, mode(2, -2));
        assertEquals(1, mode(1, 1));
        // A flag of 7 leaves mode 2 as it was, so only the listed flag values change the mode.
        assertEquals(2, mode(2, 7));
        // binding copies the mode to MyRunMode, unbinding leaves it
        JbApplication.MyRunMode = 0;
        // Binding 2 onto mode 1 gives 3, and that value is copied to MyRunMode; unbinding 1
        // afterwards drops RunMode to 2 but leaves MyRunMode at 3.
        mode(1, 2);
        assertEquals(3, JbApplication.MyRunMode);
        mode(3, -1);
        assertEquals(3, JbApplication.MyRunMode);
    }

    @Test
    public void changeFlagKeepsThePreviousSelectionButNeverMore() {
        // MenuFlag is set by hand as the current selection, so ChangeFlag(2) has a known value to
        // push into PrevFlag.
        JbApplication.MenuFlag = 1;
        JbApplication.ChangeFlag(2);
        assertEquals(1, JbApplication.PrevFlag);
        assertEquals(2, JbApplication.MyFlag);
        // After selecting 4 and then 5, PrevFlag is 2, not 4, while MenuFlag follows the last
        // call.
        JbApplication.ChangeFlag(4);
        JbApplication.ChangeFlag(5);
        assertEquals(2, JbApplication.PrevFlag);
        assertEquals(5, JbApplication.MenuFlag);
    }

    @Test
    public void appconfigGivesFromIdAndAdSwitch() throws Exception {
        // These first values come from the appconfig the application read when Robolectric started
        // it, before readConfig swaps in test contents.
        assertEquals("101", JbApplication.FromId);
        assertEquals(1, JbApplication.IsAdShow);
        readConfig("105,0");
        assertEquals("105", JbApplication.FromId);
        assertEquals(0, JbApplication.IsAdShow);
        // A second field that is not a number gives IsAdShow 0, not a failure.
        readConfig("106,yes");
        assertEquals("106", JbApplication.FromId);
        assertEquals(0, JbApplication.IsAdShow);
        // Empty contents leave FromId at the value the previous read set.
        readConfig("");
        assertEquals("106", JbApplication.FromId);
    }

    @Test
    public void changeDataComeOutInOrder() {
        // Entries come out first in, first out, and GetChData returns null once the queue is
        // empty.
        JbApplication.AddChData("a");
        JbApplication.AddChData("b");
        assertEquals("a", JbApplication.GetChData());
        assertEquals("b", JbApplication.GetChData());
        assertNull(JbApplication.GetChData());
    }

    /** Runs the application's appconfig reading on the given file contents. */
    private static void readConfig(final String config) throws Exception {
        // Saved here and written back after the subclass below is built, so JbApplication.context
        // stays what it was, whatever the constructor does with it.
        Context context = JbApplication.context;
        final Resources real = RuntimeEnvironment.getApplication().getResources();
        // Builds on the real assets and configuration, but any raw resource id opens the given
        // text, so ReadFrid reads these bytes instead of the packaged file.
        final Resources raw = new Resources(real.getAssets(), real.getDisplayMetrics(),
                real.getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                return new ByteArrayInputStream(config.getBytes());
            }
        };
        // A bare instance that is never attached or started; ReadFrid reaches its resources only
        // through this getResources override.
        JbApplication app = new JbApplication() {
            @Override
            public Resources getResources() {
                return raw;
            }
        };
        JbApplication.context = context;
        // ReadFrid is private, so it is reached by reflection; any exception it throws comes back
        // wrapped by invoke.
        Method read = JbApplication.class.getDeclaredMethod("ReadFrid");
        read.setAccessible(true);
        read.invoke(app);
    }
}
