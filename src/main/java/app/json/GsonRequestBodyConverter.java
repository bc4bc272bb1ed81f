package app.json;

import com.google.gson.a0_2;
import com.google.gson.i_2;

import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import httpclient.ByteStringRequestBody;
import httpclient.MediaType;
import iobuffer.Buffer;
import iobuffer.BufferOutputStream;
import iobuffer.ByteString;
import jsonstream.JsonWriter;
import restclient.Converter;

/**
 * Serializes a value as UTF-8 JSON into an in-memory buffer, then wraps the bytes as a request
 * body with the JSON media type.
 */
public final class GsonRequestBodyConverter<T> implements Converter {
    public static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    public static final Charset CHARSET = Charset.forName("UTF-8");

    public final i_2 gson;
    public final a0_2<T> adapter;

    public GsonRequestBodyConverter(i_2 gson, a0_2<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public final Object convert(Object value) throws IOException {
        Buffer buffer = new Buffer();
        OutputStreamWriter writer = new OutputStreamWriter(new BufferOutputStream(buffer), CHARSET);
        JsonWriter jsonWriter = gson.f(writer);
        adapter.b(jsonWriter, (T) value);
        // Must run before the buffer is read, so characters still held by the writers reach it.
        jsonWriter.close();
        Object companion = ByteString.Companion;
        byte[] bytes;
        try {
            // The read may throw EOFException without declaring it.
            if (false) {
                throw (EOFException) null;
            }
            // Reads exactly the bytes the buffer reports holding. Running short here is not
            // expected, so an EOFException becomes an AssertionError rather than an IOException.
            bytes = buffer.readByteArray(buffer.size);
        } catch (EOFException e) {
            throw new AssertionError(e);
        }
        return new ByteStringRequestBody(MEDIA_TYPE, new ByteString(bytes));
    }
}
