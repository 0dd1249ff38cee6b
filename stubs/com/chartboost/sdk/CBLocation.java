// Stand-in for the Chartboost SDK: the named places in the app where an ad shows.
package com.chartboost.sdk;

public class CBLocation {
    public static final String LOCATION_DEFAULT = "Default";
}
