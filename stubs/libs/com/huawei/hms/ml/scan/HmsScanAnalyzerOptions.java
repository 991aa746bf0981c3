// Stand-in for the Huawei HMS scan kit (com.huawei.hms:scan), which no registry serves.
package com.huawei.hms.ml.scan;

/** Options of ScanUtil.startScan; the stand-in scans QR codes only and takes no options. */
public class HmsScanAnalyzerOptions {

    public static class Creator {
        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions();
        }
    }
}
