/*
 * Reply to documentUpload: the stored record's id and audit fields, plus the file name, URL and
 * container name.
 */
package com.tornedex.etrucksoft.models;

import java.io.Serializable;

public class AddDocumentResponse implements Serializable {


    public String createdAt;
    public String createdUserId;


    public String id;
    public String updatedUserId;


    public String FileName;
    public String Url;

    public String ContainerName;
}
