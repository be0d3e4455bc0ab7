/*
 * Wraps a list of WONotes under one field, with a getter and a setter.
 */
package com.tornedex.etrucksoft.models;

import java.util.ArrayList;
import java.util.List;

public class MessageBody {

    public List<WONotes> getWONotes() {
        return WONotes;
    }

    /**
     * The setter takes an ArrayList, while the field and getter use List. A caller holding another
     * List type must copy it into an ArrayList before calling this.
     */
    public void setWONotes(ArrayList<WONotes> WONotes) {
        this.WONotes = WONotes;
    }

    public List<WONotes> WONotes;
}
