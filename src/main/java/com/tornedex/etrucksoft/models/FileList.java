/*
 * Describes one file entry: its local path, server path, names and two sync values, all as
 * strings. Every value is passed in through the constructor, and the class has getters only. The
 * fields are still public and can be reassigned directly.
 */
package com.tornedex.etrucksoft.models;

public class FileList {

    public String id;
    public String fileDisplayName;
    public String fileName;
    public String filePath;
    public String serverFilePath;
    /**
     * isSyncedDoc and isSyncedServerId are strings, not booleans, so callers compare text.
     */
    public String isSyncedDoc;
    public String isSyncedServerId;


    /**
     * The parameter order differs from the field order. It is id, filePath, fileName,
     * fileDisplayName, isSyncedDoc, serverFilePath, isSyncedServerId, and positional calls must
     * follow it.
     */
    public FileList(String id, String filePath, String fileName, String fileDisplayName, String isSyncedDoc, String serverFilePath, String isSyncedServerId) {
        this.id = id;
        this.filePath = filePath;
        this.serverFilePath = serverFilePath;
        this.fileName = fileName;
        this.fileDisplayName = fileDisplayName;
        this.isSyncedDoc = isSyncedDoc;
        this.isSyncedServerId = isSyncedServerId;
    }


    public String getFileDisplayName() {
        return fileDisplayName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getIsSyncedDoc() {
        return isSyncedDoc;
    }

    public String getIsSyncedServerId() {
        return isSyncedServerId;
    }

    public String getServerFilePath() {
        return serverFilePath;
    }

    /**
     * Despite the underscore in its name, this simply returns the id field.
     */
    public String get_id() {
        return id;
    }
}
