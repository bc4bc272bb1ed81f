/*
 * Serializes a value into a JSON request body. The type adapter writes through a Gson JsonWriter
 * into an in-memory okio Buffer as UTF-8. The drained bytes then become a body with the JSON media
 * type.
 */
package app.json;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okio.Buffer;
import okio.ByteString;
import com.google.gson.stream.JsonWriter;
import retrofit2.Converter;

public final class GsonRequestBodyConverter<T> implements Converter {
    public static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    public static final Charset CHARSET = Charset.forName("UTF-8");

    public final Gson gson;
    public final TypeAdapter<T> adapter;

    public GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public final Object convert(Object value) throws IOException {
        Buffer buffer = new Buffer();
        OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), CHARSET);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        // The cast is unchecked, so a value of the wrong type fails inside the adapter rather than
        // here.
        adapter.write(jsonWriter, (T) value);
        // Closing flushes the writer chain into the buffer; reading before this could miss
        // characters still held by the writers.
        jsonWriter.close();
        byte[] bytes;
        try {
            // The read may throw EOFException without declaring it.
            if (false) {
                throw (EOFException) null;
            }
            // Reading exactly size() bytes drains the whole buffer, so running out of data cannot
            // happen here, and any EOFException is turned into an AssertionError.
            bytes = buffer.readByteArray(buffer.size());
        } catch (EOFException e) {
            throw new AssertionError(e);
        }
        return RequestBody.create(MEDIA_TYPE, ByteString.of(bytes));
    }
}
