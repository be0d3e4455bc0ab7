/*
 * Describes one stored document, returned by deleteDocument and as list elements by getDocument,
 * with getters over public fields.
 */
package com.tornedex.etrucksoft.models;

import java.io.Serializable;

public class DelDocumentResponse  implements Serializable {
    public String getId() {
        return id;
    }

    public String getCreatedUserId() {
        return createdUserId;
    }

    public String getUpdatedUserId() {
        return updatedUserId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getFileName() {
        return FileName;
    }

    public String getUrl() {
        return Url;
    }

    public String getContainerId() {
        return ContainerId;
    }

    public String getContainerName() {
        return ContainerName;
    }

    /**
     * Both id and Id exist; a case-sensitive field binder such as Gson's default fills this field
     * from a JSON key id and the other from Id. getId returns only this lowercase one.
     */
    public String id;

    public String createdUserId;

    public String updatedUserId;

    public String createdAt;

    public String FileName;

    public String Url;


    public String Id;

    public String ContainerId;


    public String ContainerName;


}
