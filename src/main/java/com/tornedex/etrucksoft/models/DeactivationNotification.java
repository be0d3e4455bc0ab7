/*
 * Empty type with no fields or methods, so an instance carries no data.
 */
package com.tornedex.etrucksoft.models;

public class DeactivationNotification {
}
