/*
 * Request body holding the int user id posted by the carrier, owner and driver lookups.
 */
package com.tornedex.etrucksoft.models;

import java.io.Serializable;

public class DriverBody implements Serializable {
	public int User_Id;

}
