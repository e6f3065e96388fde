package com.belvitia.esctelmex;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Robolectric's own TabHost shadow puts the tab indicators outside the TabWidget; these let the real TabHost run. */
public class RealTabs {

    /**
     * No method is replaced here, so the real TabHost code runs.
     */
    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
