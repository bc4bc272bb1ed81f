/*
 * Serves as a Retrofit converter factory built around one Gson instance. Request bodies go through
 * this package's GsonRequestBodyConverter, using the adapter Gson looks up for the declared type.
 * Response bodies are delegated to Retrofit's stock Gson converter factory, which is given the
 * same instance.
 */
package app.json;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import com.google.gson.reflect.TypeToken;
import retrofit2.Converter;
import retrofit2.Retrofit;

public final class GsonConverterFactory extends Converter.Factory {
    public final Gson gson;

    public GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static GsonConverterFactory create(Gson gson) {
        // Null is rejected here; the public constructor does not check it.
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        return new GsonConverterFactory(gson);
    }

    @Override
    public final Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                              Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeToken typeToken = TypeToken.get(type);
        TypeAdapter adapter = gson.getAdapter(typeToken);
        return new GsonRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public final Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                              Retrofit retrofit) {
        // A new stock factory is built on each call, sharing this factory's Gson.
        return retrofit2.converter.gson.GsonConverterFactory.create(gson).responseBodyConverter(type, annotations, retrofit);
    }
}
