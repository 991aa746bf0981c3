package com.ralrizo.ppm.transfer.download;

/**
 * The download manager, one for the process, modelled on okserver's OkDownload: the folder that
 * downloads go to.
 */
public class MyDownload {
    private String folder;

    public static MyDownload getInstance() {
        return Holder.INSTANCE;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    private static class Holder {
        private static final MyDownload INSTANCE = new MyDownload();
    }
}
