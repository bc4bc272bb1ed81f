package app.json;

import com.google.android.gms.internal.ads.b20;
import com.google.gson.a0_2;
import com.google.gson.i_2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import httpclient.ResponseBody;
import reflection.TypeToken;
import restclient.Converter;
import restclient.RestClient;

public final class GsonConverterFactory extends Converter.Factory {
    public final i_2 gson;

    public GsonConverterFactory(i_2 gson) {
        this.gson = gson;
    }

    /**
     * Null is rejected here so converters are never built around a missing gson.
     */
    public static GsonConverterFactory create(i_2 gson) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        return new GsonConverterFactory(gson);
    }

    @Override
    public final Converter createResponseConverter(Type type) {
        TypeToken typeToken = new TypeToken<>(type);
        a0_2 adapter = gson.d(typeToken);
        return new GsonRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public final Converter<ResponseBody, ?> createRequestConverter(Type type, Annotation[] annotations,
                                              RestClient retrofit) {
        // The type annotations and the retrofit argument are ignored. Only the type picks the
        // adapter.
        TypeToken typeToken = new TypeToken<>(type);
        a0_2 adapter = gson.d(typeToken);
        return new b20(3, gson, adapter);
    }
}
