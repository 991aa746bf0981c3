// Stand-in for OkGo 3.x (com.lzy.net:okgo): writes the response body to a file named after the last URL
// path segment, in the downloads folder of the Application that OkGo was initialised with.
package com.lzy.okgo.convert;

import android.content.Context;
import android.os.Environment;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.util.List;

import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;

public class FileConvert implements Converter<File> {

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        Context context = OkGo.getInstance().getContext();
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (folder == null) folder = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        folder.mkdirs();
        List<String> segments = response.request().url().pathSegments();
        String name = segments.get(segments.size() - 1);
        File file = new File(folder, name.isEmpty() ? "download" : name);
        try (ResponseBody body = response.body(); BufferedSink sink = Okio.buffer(Okio.sink(file))) {
            sink.writeAll(body.source());
        }
        return file;
    }
}
