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

/**
 * Holds copies of the child-directed flag, network extras and test devices given to the builder,
 * but unlike the Mobile Ads SDK's AdRequest, which has getters such as getNetworkExtrasBundle,
 * this stub offers no way to read them back.
 */
public class AdRequest {
    private final boolean childDirected;
    private final Map<Class<?>, Bundle> networkExtras;
    private final List<String> testDevices;

    private AdRequest(Builder builder) {
        childDirected = builder.childDirected;
        networkExtras = new HashMap<Class<?>, Bundle>(builder.networkExtras);
        testDevices = new ArrayList<String>(builder.testDevices);
    }

    public static class Builder {
        private boolean childDirected;
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<Class<?>, Bundle>();
        private final List<String> testDevices = new ArrayList<String>();

        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            this.childDirected = childDirected;
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public Builder addTestDevice(String testDevice) {
            testDevices.add(testDevice);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
