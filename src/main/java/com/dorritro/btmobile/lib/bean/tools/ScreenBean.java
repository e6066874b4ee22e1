/*
 * Pairs an android.net.Uri with a string path for one file. Both fields start null and are set
 * independently, and nothing ties them together, so callers must keep them consistent; toString
 * prints both.
 */
package com.dorritro.btmobile.lib.bean.tools;

import android.net.Uri;

public class ScreenBean {

    private Uri fileUri;

    private String path;


    public Uri getFileUri() {
        return fileUri;
    }

    public String getPath() {
        return path;
    }

    public void setFileUri(Uri fileUri) {
        this.fileUri = fileUri;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return "ScreenBean{" +
                "fileUri=" + fileUri +
                ", path='" + path + '\'' +
                '}';
    }
}
