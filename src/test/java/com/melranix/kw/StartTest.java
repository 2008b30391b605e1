/*
 * Runs one full start through Launch and checks its outcomes: the activity is resumed, and the
 * engine got the package and version names. It also checks that the sign-in plug-in reported code
 * 0 with an empty message, and that each media's init answered exactly once with 0.
 */
package com.melranix.kw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** The README's start: `mvn -q test -Dtest=StartTest -Drobolectric.logging=stdout`. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void gameStarts() throws Exception {
        Launch app = Launch.start();

        assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(app.activity));
        assertEquals(Arrays.asList("nativeSetPackageName com.melranix.kw", "nativeSetVersionName 1.0.0"),
                Launch.logs("PlatformUtils"));
        assertTrue(Launch.logs("UserWrapper").contains("onActionResult UserJuhe39 0 "));
        for (String name : Launch.MEDIA) {
            // The media name is the failure message, so a failing check names its media.
            assertEquals(name, Collections.singletonList(0), app.initResults.get(name));
        }
    }
}
