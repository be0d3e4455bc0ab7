/*
 * Holds the settlement breakdown read back by the three detail endpoints. It has lists of
 * Advances, FuelLogs, Loads, Maintenances and Reimbersement entries, plus deductions as a map from
 * name to Double. Each field starts as null, so any key absent from the response stays null and
 * callers must check before iterating. Getters return the stored reference and setters replace it
 * without copying, so a change to a returned list shows through this object.
 */
package com.tornedex.etrucksoft.models;

import java.util.HashMap;
import java.util.List;

public class DoDetails {

    public List<Advances> Advances = null;

    /**
     * A name-to-amount map rather than a Deductions object: a key such as Parking maps to a Double
     * like 12.5, and every name sent is kept, even one with no matching Deductions field.
     */
    public HashMap<String, Double> Deductions = null;

    public List<FuelLogs> FuelLogs = null;

    public List<Loads> Loads = null;

    public List<Maintenances> Maintenances = null;

    public List<Reimbersement> Reimbersement = null;

    public List<Advances> getAdvances() {
        return Advances;
    }

    public void setAdvances(List<Advances> advances) {
        Advances = advances;
    }

    public HashMap<String, Double> getDeductions() {
        return Deductions;
    }

    public void setDeductions(HashMap<String, Double> deductions) {
        Deductions = deductions;
    }

    /**
     * From here on the accessors write the model types with their full package name; the bare
     * simple names are also this class's field names.
     */
    public List<com.tornedex.etrucksoft.models.FuelLogs> getFuelLogs() {
        return FuelLogs;
    }

    public void setFuelLogs(List<com.tornedex.etrucksoft.models.FuelLogs> fuelLogs) {
        FuelLogs = fuelLogs;
    }

    public List<com.tornedex.etrucksoft.models.Loads> getLoads() {
        return Loads;
    }

    public void setLoads(List<com.tornedex.etrucksoft.models.Loads> loads) {
        Loads = loads;
    }

    public List<com.tornedex.etrucksoft.models.Maintenances> getMaintenances() {
        return Maintenances;
    }

    public void setMaintenances(List<com.tornedex.etrucksoft.models.Maintenances> maintenances) {
        Maintenances = maintenances;
    }

    public List<com.tornedex.etrucksoft.models.Reimbersement> getReimbersement() {
        return Reimbersement;
    }

    public void setReimbersement(List<com.tornedex.etrucksoft.models.Reimbersement> reimbersement) {
        Reimbersement = reimbersement;
    }
}
