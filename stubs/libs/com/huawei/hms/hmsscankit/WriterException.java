// Stand-in for the Huawei HMS scan kit (com.huawei.hms:scan), which no registry serves.
package com.huawei.hms.hmsscankit;

/** A code image could not be built. */
public class WriterException extends Exception {

    public WriterException(String message) {
        super(message);
    }
}
