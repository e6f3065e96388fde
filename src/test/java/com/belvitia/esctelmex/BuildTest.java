package com.belvitia.esctelmex;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    @Test
    public void resourceTableLoads() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Escudería Telmex", context.getString(R.string.app_name));
    }
}
