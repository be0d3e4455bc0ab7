/*
 * Status result for one record, pairing an Id with a Server_Id and a status string, Serializable
 * for Java serialization.
 */
package com.tornedex.etrucksoft.models;

import java.io.Serializable;

public class DoDoStopRes implements Serializable{
	public int Id;
	public int Server_Id;
	public String Status;
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public int getServer_Id() {
		return Server_Id;
	}
	public void setServer_Id(int server_Id) {
		Server_Id = server_Id;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	

}
