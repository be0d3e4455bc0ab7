/*
 * Request payload of three string fields naming a user and a container, with no accessors.
 */
package com.tornedex.etrucksoft.models;

public class GetDocument {
    public String UserId;
    public String ContainerId;
    public String ContainerName;
}
