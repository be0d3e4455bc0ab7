/*
 * Request body for documentUpload, naming the container, its id, the file name and the file's URL.
 */
package com.tornedex.etrucksoft.models;

public class AddDocument {

    public String ContainerName;

    public String  ContainerId;


    public String FileName;
    public String Url;

}
