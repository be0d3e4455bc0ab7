/*
 * Holds a fixed set of named deductions, each amount as a String behind a public field and bean
 * accessors, and is Serializable for Java serialization. DoDetails carries its deductions as a
 * HashMap from name to Double rather than as this class. Keys in that map therefore need not match
 * the fields here.
 */
package com.tornedex.etrucksoft.models;

import java.io.Serializable;

public class Deductions implements Serializable {

    /**
     * No accessor parses, trims or defaults its value, so a field left unset, or a key absent from
     * bound JSON, stays null.
     */
    public String PrePass;

    public String IFTA;

    public String Parking;

    public String Tax;

    public String WC;

    public String TruckWash;

    public String OilChange;

    public String Insurance;

    public String ORTax;

    public String TruckPayment;

    public String TrailerRent;

    public String FuelAmount;

    public String Plates;


    /**
     * ELD and LogBook follow the other thirteen fields, and toString leaves both out, so its
     * output does not show them.
     */
    public String ELD;

    public String LogBook;

    public String getELD ()
    {
        return ELD;
    }

    public void setELD (String ELD)
    {
        this.ELD = ELD;
    }

    public String getLogBook ()
    {
        return LogBook;
    }

    public void setLogBook (String LogBook)
    {
        this.LogBook = LogBook;
    }

    public String getPrePass ()
    {
        return PrePass;
    }

    public void setPrePass (String PrePass)
    {
        this.PrePass = PrePass;
    }

    public String getIFTA ()
    {
        return IFTA;
    }

    public void setIFTA (String IFTA)
    {
        this.IFTA = IFTA;
    }

    public String getParking ()
    {
        return Parking;
    }

    public void setParking (String Parking)
    {
        this.Parking = Parking;
    }

    public String getTax ()
    {
        return Tax;
    }

    public void setTax (String Tax)
    {
        this.Tax = Tax;
    }

    public String getWC ()
    {
        return WC;
    }

    public void setWC (String WC)
    {
        this.WC = WC;
    }

    public String getTruckWash ()
    {
        return TruckWash;
    }

    public void setTruckWash (String TruckWash)
    {
        this.TruckWash = TruckWash;
    }

    public String getOilChange ()
    {
        return OilChange;
    }

    public void setOilChange (String OilChange)
    {
        this.OilChange = OilChange;
    }

    public String getInsurance ()
    {
        return Insurance;
    }

    public void setInsurance (String Insurance)
    {
        this.Insurance = Insurance;
    }

    public String getORTax ()
    {
        return ORTax;
    }

    public void setORTax (String ORTax)
    {
        this.ORTax = ORTax;
    }

    public String getTruckPayment ()
    {
        return TruckPayment;
    }

    public void setTruckPayment (String TruckPayment)
    {
        this.TruckPayment = TruckPayment;
    }

    public String getTrailerRent ()
    {
        return TrailerRent;
    }

    public void setTrailerRent (String TrailerRent)
    {
        this.TrailerRent = TrailerRent;
    }

    public String getFuelAmount ()
    {
        return FuelAmount;
    }

    public void setFuelAmount (String FuelAmount)
    {
        this.FuelAmount = FuelAmount;
    }

    public String getPlates ()
    {
        return Plates;
    }

    public void setPlates (String Plates)
    {
        this.Plates = Plates;
    }

    /**
     * Concatenates the thirteen fields from PrePass to Plates in declaration order under a
     * ClassPojo prefix; a null field prints as null.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [PrePass = "+PrePass+", IFTA = "+IFTA+", Parking = "+Parking+", Tax = "+Tax+", WC = "+WC+", TruckWash = "+TruckWash+", OilChange = "+OilChange+", Insurance = "+Insurance+", ORTax = "+ORTax+", TruckPayment = "+TruckPayment+", TrailerRent = "+TrailerRent+", FuelAmount = "+FuelAmount+", Plates = "+Plates+"]";
    }
}
