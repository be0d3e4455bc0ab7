/*
 * Carries a user id, two int flags, and DO and DOStops lists that start empty.
 */
package com.tornedex.etrucksoft.models;

import java.util.ArrayList;

public class SyncBody {
    public int UserId;
    public int IsFullLoad;
    public int SplitFullLoad;
    public ArrayList<DoBody> DO = new ArrayList<>();
    public ArrayList<DoStopBody> DOStops = new ArrayList<>();
}
