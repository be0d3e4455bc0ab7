/*
 * Request payload of a company id and a type string, with public fields only.
 */
package com.tornedex.etrucksoft.models;

public class GetDescriptionRequest {
    public int CompanyId;
    public String Type;

}
