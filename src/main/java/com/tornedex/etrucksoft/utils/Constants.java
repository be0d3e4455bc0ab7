/*
 * Holds app-wide constants: three fixed integer codes, two mutable flags, broadcast action names
 * and activity-detection settings.
 */
package com.tornedex.etrucksoft.utils;

public class Constants
{
    public static final int CARRIER = 17;
    public static final int OWNER_OPERATOR = 14;
    public static final int DRIVER = 4;
    /**
     * These two flags are non-final statics, so any class can change them at runtime and every
     * reader in the process sees the new value.
     */
    public static  boolean CO_DRIVER_alert = true;
    public static  boolean CO_DRIVER = false;

    public static final String BROADCAST_DETECTED_ACTIVITY = "activity_intent";
    public static final String BROADCAST_DETECTED_ACTIVITY_CLOSE = "activity_intent_close";
    public static final long DETECTION_INTERVAL_IN_MILLISECONDS = 15 * 1000; // 15 seconds
    public static final int ON_BICYCLE_CONFIDENCE = 65;
    public static final int IN_VEHICLE_CONFIDENCE = 60;
    public static final int STILL_CONFIDENCE = 75;



}
