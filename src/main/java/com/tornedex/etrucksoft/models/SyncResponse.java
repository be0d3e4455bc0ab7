/*
 * Holds two lists of DoDoStopRes, Do and DOStops, each starting empty; the getters return the live
 * lists and the setters store the given reference as is, including null.
 */
package com.tornedex.etrucksoft.models;

import java.io.Serializable;
import java.util.ArrayList;

public class SyncResponse implements Serializable {

    public ArrayList<DoDoStopRes> Do = new ArrayList<>();

    public ArrayList<DoDoStopRes> DOStops = new ArrayList<>();

    public ArrayList<DoDoStopRes> getDOStops() {
        return DOStops;
    }

    public void setDOStops(ArrayList<DoDoStopRes> DOStops) {
        this.DOStops = DOStops;
    }

    public ArrayList<DoDoStopRes> getDo() {
        return Do;
    }

    public void setDo(ArrayList<DoDoStopRes> Do) {
        this.Do = Do;
    }
}
