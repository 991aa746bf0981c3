/*
 * Retrofit converter that reads responses and writes request bodies with one Gson instance using
 * default settings. Responses go through a lenient JsonReader. Requests are written as UTF-8 JSON
 * into an okio Buffer and sent with the JSON media type.
 */
package com.ralrizo.base.baseproject.net;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.OutputStreamWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converts bodies to and from JSON with Gson, reading leniently: the server's JSON with unquoted
 * names, single quotes or a bare string still parses.
 */
public class LenientGsonConverterFactory extends Converter.Factory {

    private static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");

    private final Gson gson;

    private LenientGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static LenientGsonConverterFactory create() {
        return new LenientGsonConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter is looked up once when Retrofit asks for this type's converter, then reused
        // for every body it converts.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return (Converter<ResponseBody, Object>) body -> {
            try {
                // The reader comes from gson so its settings apply, and leniency is then forced on
                // over them.
                JsonReader reader = gson.newJsonReader(body.charStream());
                reader.setLenient(true);
                return adapter.read(reader);
            } finally {
                body.close();
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        @SuppressWarnings("unchecked")
        TypeAdapter<Object> adapter = (TypeAdapter<Object>) gson.getAdapter(TypeToken.get(type));
        return (Converter<Object, RequestBody>) value -> {
            // Writing into an in-memory buffer first gives the request body a fixed byte length.
            Buffer buffer = new Buffer();
            JsonWriter writer = gson.newJsonWriter(new OutputStreamWriter(buffer.outputStream(), StandardCharsets.UTF_8));
            adapter.write(writer, value);
            // Closing flushes the OutputStreamWriter's pending characters into the buffer. Reading
            // the buffer before this could miss the end of the JSON.
            writer.close();
            return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
        };
    }
}
