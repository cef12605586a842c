/*
 * Adapts cloud API methods that return RetrofitCallWrapper: each such method gets an adapter that
 * wraps its Call with the method's annotations and the Retrofit.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/** Makes the RetrofitCallWrapper that a cloud API method returns; registered in RemoteApiProvider. */
public final class RetrofitCallWrapperFactory extends CallAdapter.Factory {
    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != RetrofitCallWrapper.class) {
            // Null lets Retrofit try its other factories.
            return null;
        }
        // RetrofitCallWrapper<UserDeviceResp> gives UserDeviceResp, the type the Gson converter
        // parses.
        Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, RetrofitCallWrapper<Object>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public RetrofitCallWrapper<Object> adapt(Call<Object> call) {
                // Runs on each API method call.
                return new RetrofitCallWrapper<>(call, annotations, retrofit);
            }
        };
    }
}
