/*
 * Holds a version update description: a download path, an int version code, a version label, notes
 * as a list of strings, and an int code. It only stores and prints these values; nothing here
 * compares versions.
 */
package com.cybevel.cloudinstitute.data;

import java.util.List;

public class UpdateBean {

    private String downloadPath;
    private int versionCode;
    private int code;
    private String versionNum;
    private List<String> versionNotes;

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(String versionNum) {
        this.versionNum = versionNum;
    }

    public List<String> getVersionNotes() {
        return versionNotes;
    }

    public void setVersionNotes(List<String> versionNotes) {
        this.versionNotes = versionNotes;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and the notes print through List.toString,
        // for example UpdateBean{downloadPath='a.apk', versionCode=5, code=0, versionNum='1.2',
        // versionNotes=[x, y]}. A null field prints as null.
        return "UpdateBean{" +
                "downloadPath='" + downloadPath + '\'' +
                ", versionCode=" + versionCode +
                ", code=" + code +
                ", versionNum='" + versionNum + '\'' +
                ", versionNotes=" + versionNotes +
                '}';
    }
}
