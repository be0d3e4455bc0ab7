/*
 * Response holding message, status and version strings, each with a getter and setter. It is
 * Serializable, so it can go through Java object serialization.
 */
package com.tornedex.etrucksoft.models;

import java.io.Serializable;

public class PushResponse implements Serializable {

    public String Message;
    public String Status;
    /**
     * Version is a string, so comparing it as text is lexical. For example, "10".compareTo("9") is
     * negative, so numeric comparison needs parsing first.
     */
    public String Version;

    public String getMessage() {
        return this.Message;
    }

    public String getStatus() {
        return this.Status;
    }

    public String getVersion() {
        return this.Version;
    }

    public void setMessage(String message) {
        this.Message = message;
    }

    public void setStatus(String status) {
        this.Status = status;
    }

    public void setVersion(String version) {
        this.Version = version;
    }
}
