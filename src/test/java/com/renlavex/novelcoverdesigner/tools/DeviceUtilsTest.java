/*
 * Checks the MIUI version tests by faking the manufacturer and the ro.miui.ui.version.name
 * property. After each test, and within the test before it changes the version, every static
 * boolean field of DeviceUtils is reset to false, so a value set by one check cannot carry into
 * the next.
 */
package com.renlavex.novelcoverdesigner.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    /** The checks are kept for the process; a new device asks again. */
    @After
    public void forgetTheDevice() throws Exception {
        // All static booleans are cleared, not named ones, so a flag added later is reset too;
        // setAccessible lets private fields be written.
        for (Field field : DeviceUtils.class.getDeclaredFields()) {
            if (field.getType() == boolean.class && Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, false);
            }
        }
    }

    @Test
    public void eachMiuiCheckReadsTheWholeVersion() throws Exception {
        ShadowBuild.setManufacturer("Xiaomi");
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V8");
        assertFalse(DeviceUtils.isMIUIV9());
        assertTrue(DeviceUtils.isMIUIV8());
        forgetTheDevice();
        // isMIUIV9 must be true for V12, so the whole number, 12, has to be compared and not its
        // first digit.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        assertTrue(DeviceUtils.isMIUIV9());
    }
}
