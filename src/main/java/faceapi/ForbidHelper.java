/*
 * A Retrofit converter factory that wraps whichever converter follows it for the requested type,
 * so it only takes effect when it is added to the builder ahead of that converter.
 */
package faceapi;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converter tried before Gson: an empty response body gives null instead of a parse failure; any
 * other body goes on to the next converter.
 */
public class ForbidHelper extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        final Converter<ResponseBody, Object> next = retrofit.nextResponseBodyConverter(this, type, annotations);
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody body) throws IOException {
                // contentLength is -1 when the length is unknown, so only a body declared as
                // zero-length returns null; an empty body of unknown length still reaches next.
                if (body.contentLength() == 0) {
                    return null;
                }
                return next.convert(body);
            }
        };
    }
}
