/*
 * Stand-in for the Mobile Ads SDK, which can't be had here: a request holding what its builder was
 * given.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdRequest {
    private final boolean flag;
    private final Map<Class<?>, Bundle> networkExtras;
    private final List<String> testDevices;

    private AdRequest(Builder builder) {
        flag = builder.flag;
        networkExtras = new HashMap<Class<?>, Bundle>(builder.networkExtras);
        testDevices = new ArrayList<String>(builder.testDevices);
    }

    public static class Builder {
        private boolean flag;
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<Class<?>, Bundle>();
        private final List<String> testDevices = new ArrayList<String>();

        public Builder a(boolean flag) {
            this.flag = flag;
            return this;
        }

        public Builder a(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public Builder b(String testDevice) {
            testDevices.add(testDevice);
            return this;
        }

        public AdRequest a() {
            return new AdRequest(this);
        }
    }
}
