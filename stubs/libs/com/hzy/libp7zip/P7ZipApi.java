// Stand-in for libp7zip (com.hzy.libp7zip, a JNI build of p7zip served by no registry here): runs the one
// 7z command line that this app builds, "7z x '<archive>' '-o<folder>' -aoa" (extract with paths,
// overwriting), through Apache Commons Compress: 7z archives, and the formats it detects (zip, tar, ...).
// Returns 7-Zip's exit codes: 0 done, 2 fatal error, 7 command line error.
package com.hzy.libp7zip;

import android.util.Log;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class P7ZipApi {
    private static final String TAG = "P7ZipApi";

    private interface Source {
        int read(byte[] buffer) throws IOException;
    }

    public static int executeCommand(String command) {
        List<String> args = split(command);
        String archive = null;
        String folder = null;
        // Only the x command with one archive, -o and -aoa is accepted; any other 7-Zip command or
        // switch (such as a for adding, or -y) returns 7 here, where 7-Zip would run it.
        for (String arg : args.subList(Math.min(2, args.size()), args.size())) {
            if (arg.startsWith("-o")) folder = arg.substring(2);
            else if (arg.equals("-aoa")) continue;
            else if (arg.startsWith("-") || archive != null) return 7;
            else archive = arg;
        }
        if (args.size() < 3 || !args.get(0).equals("7z") || !args.get(1).equals("x") || archive == null) return 7;
        File out = new File(folder == null ? "." : folder);
        try (InputStream in = new BufferedInputStream(new FileInputStream(archive))) {
            if (ArchiveStreamFactory.SEVEN_Z.equals(ArchiveStreamFactory.detect(in))) {
                try (SevenZFile file = SevenZFile.builder().setFile(archive).get()) {
                    SevenZArchiveEntry entry;
                    while ((entry = file.getNextEntry()) != null) write(out, entry, file::read);
                }
            } else {
                try (ArchiveInputStream<? extends ArchiveEntry> entries = ArchiveStreamFactory.DEFAULT.createArchiveInputStream(in)) {
                    ArchiveEntry entry;
                    while ((entry = entries.getNextEntry()) != null) write(out, entry, entries::read);
                }
            }
            return 0;
        } catch (Exception e) {
            Log.e(TAG, command, e);
            return 2;
        }
    }

    private static void write(File out, ArchiveEntry entry, Source source) throws IOException {
        File target = new File(out, entry.getName());
        if (!target.getCanonicalPath().startsWith(out.getCanonicalPath() + File.separator)) {
            throw new IOException("entry outside the output folder: " + entry.getName());
        }
        if (entry.isDirectory()) {
            target.mkdirs();
            return;
        }
        target.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = source.read(buffer)) > 0) os.write(buffer, 0, n);
        }
    }

    /** Splits at spaces, except within single or double quotes, which are dropped. */
    private static List<String> split(String command) {
        List<String> args = new ArrayList<>();
        StringBuilder arg = null;
        char quote = 0;
        for (char c : command.toCharArray()) {
            if (quote != 0) {
                if (c == quote) quote = 0;
                else arg.append(c);
            } else if (c == '\'' || c == '"') {
                quote = c;
                if (arg == null) arg = new StringBuilder();
            } else if (Character.isWhitespace(c)) {
                if (arg != null) args.add(arg.toString());
                arg = null;
            } else {
                if (arg == null) arg = new StringBuilder();
                arg.append(c);
            }
        }
        if (arg != null) args.add(arg.toString());
        return args;
    }
}
