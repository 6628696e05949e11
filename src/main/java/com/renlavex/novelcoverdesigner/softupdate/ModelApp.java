package com.renlavex.novelcoverdesigner.softupdate;

/**
 * An APK to download: where it comes from, the name it is saved under and where it lands.
 */
public class ModelApp {
    private String downloadUrl;
    private String name;
    private String localPath;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
