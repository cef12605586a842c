/*
 * Wraps a Retrofit call so synchronous and callback-based requests share one error model, where
 * every failure surfaces as a YSNetSDKException carrying a numeric code. execute asks the SDK
 * service to prepare the call, runs it through executeWithLogging, and on code 99997 (which
 * checkResponse assigns to HTTP 401) refreshes the session and retries once. executeWithLogging
 * clones a spent call, logs the request, executes it and passes the response to checkResponse.
 * checkResponse turns the HTTP status and the resultCode or meta.code of BaseResp/BaseRespV3
 * bodies into exceptions, while transport errors go through handleException. InternalCallback
 * applies the same two checks to asynchronous results before forwarding them to a delegate.
 */
package unnamed;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonParseException;
import com.hikvision.hikconnect.network.bean.BaseResp;
import com.hikvision.hikconnect.network.bean.BaseRespV3;
import com.hikvision.hikconnect.network.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.routertemp.api.arouter.HikConnectSDKService;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okio.Buffer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RetrofitCallWrapper<T> {
    /**
     * Not final because executeWithLogging replaces it with a clone when the current call has
     * already run or been cancelled, so requestUrl and later executions see the replacement.
     */
    public Call<T> call;
    /**
     * Passed unchanged to prepareCall and to any clone.
     */
    public final Annotation[] annotations;
    public final Retrofit retrofit;

    /**
     * Fixed log tag used for every log entry in this class.
     */
    public static String getTag() {
        return "vu6";
    }

    @Override
    public RetrofitCallWrapper<T> clone() {
        // Clones only the underlying call; the annotation array and Retrofit instance are shared
        // with the original wrapper.
        return new RetrofitCallWrapper<>(this.call.clone(), this.annotations, this.retrofit);
    }

    public RetrofitCallWrapper(Call<T> call, Annotation[] annotations, Retrofit retrofit) {
        this.call = call;
        this.annotations = annotations;
        this.retrofit = retrofit;
    }

    public Response<T> execute() throws YSNetSDKException {
        try {
            Logger.debug(getTag(), "execute request.url=" + this.requestUrl());
        } catch (Exception error) {
            Logger.error(RetrofitCallWrapper.getTag(), "execute request log on error.url=" + this.requestUrl(), error);
        }
        try {
            ((HikConnectSDKService)ARouter.getInstance().navigation(HikConnectSDKService.class)).prepareCall(this.call, this.annotations, this.retrofit);
            return this.executeWithLogging();
        } catch (YSNetSDKException e) {
            Logger.error(RetrofitCallWrapper.getTag(), "execute request log on ERROR_WEB_SESSION_ERROR.url=" + this.requestUrl(), e);
            // 99997 is the code checkResponse assigns to HTTP 401, so only an authorization
            // failure triggers a session refresh.
            if (e.getErrorCode() == 99997) {
                Logger.debug(RetrofitCallWrapper.getTag(), "execute request refreshSession.url=" + this.requestUrl());
                // The retry happens once and only if refreshSession returns non-null; an exception
                // from the retry propagates without another refresh, and a null result falls
                // through to rethrowing the original exception.
                if (((HikConnectSDKService)ARouter.getInstance().navigation(HikConnectSDKService.class)).refreshSession() != null) {
                    return this.executeWithLogging();
                }
            }
            throw e;
        }
    }

    /**
     * Adapts asynchronous results to the same checks as the synchronous path: failures are
     * translated by handleException and responses validated by checkResponse before the delegate
     * sees them. A null delegate means outcomes are only logged.
     */
    public class InternalCallback
    implements Callback<T> {
        public Callback<T> delegate;

        public InternalCallback(Callback<T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            try {
                // handleException always throws, so control always reaches the catch and the
                // delegate receives the translated exception (or the original one when no mapping
                // applies) instead of t.
                RetrofitCallWrapper.this.handleException(t);
            } catch (Throwable error) {
                Logger.error(RetrofitCallWrapper.getTag(), "InternalCallback handleException on error.url=" + RetrofitCallWrapper.this.requestUrl(), error);
                if (this.delegate != null) {
                    this.delegate.onFailure(call, error);
                }
            }
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            try {
                // A response that fails checkResponse, including one with a successful HTTP status
                // but a non-zero result code, is reported to the delegate through onFailure, not
                // onResponse.
                RetrofitCallWrapper.this.checkResponse(response);
                Logger.debug(RetrofitCallWrapper.getTag(), "InternalCallback handleResponse finish.url=" + RetrofitCallWrapper.this.requestUrl());
                if (this.delegate != null) {
                    this.delegate.onResponse(call, response);
                }
            } catch (YSNetSDKException e) {
                Logger.error(RetrofitCallWrapper.getTag(), "InternalCallback handleResponse on error.url=" + RetrofitCallWrapper.this.requestUrl(), e);
                if (this.delegate != null) {
                    this.delegate.onFailure(call, e);
                }
            }
        }
    }

    public final Response<T> executeWithLogging() throws YSNetSDKException {
        try {
            // A Retrofit Call can be executed only once, so a spent or cancelled call is cloned;
            // this is what lets execute run it again after a session refresh.
            if (this.call.isExecuted() || this.call.isCanceled()) {
                this.call = this.call.clone();
            }
            // The body is copied into a buffer only so its byte count can be logged; headers are
            // logged by name only.
            Buffer buffer = new Buffer();
            if (this.call.request().body() != null) {
                this.call.request().body().writeTo(buffer);
            }
            // Logging failures are caught separately so they never abort the request.
            try {
                StringBuilder sb = new StringBuilder();
                sb.append("handleExecute start request.url=");
                sb.append(this.call.request().url());
                sb.append("header=");
                sb.append(this.call.request().headers().names());
                sb.append("body=");
                sb.append(buffer.size());
                Logger.debug(RetrofitCallWrapper.getTag(), sb.toString());
            } catch (Exception error) {
                Logger.error(RetrofitCallWrapper.getTag(), "handleExecute start request log on error.url=" + this.requestUrl(), error);
            }
            Response<T> response = this.call.execute();
            try {
                Logger.debug(RetrofitCallWrapper.getTag(), "handleExecute finish request.url=" + this.requestUrl());
            } catch (Exception error) {
                Logger.error(RetrofitCallWrapper.getTag(), "handleExecute finish request log on error.url=" + this.requestUrl(), error);
            }
            // Failures from checkResponse are thrown inside the outer try and so pass through the
            // catch below as well.
            this.checkResponse(response);
            Logger.debug(RetrofitCallWrapper.getTag(), "handleExecute finish request final.url=" + this.requestUrl());
            return response;
        } catch (Exception e) {
            try {
                Logger.error(RetrofitCallWrapper.getTag(), "handleException.url=" + this.requestUrl(), e);
                // handleException never returns normally; the type of what it throws decides which
                // branch below runs.
                this.handleException(e);
            } catch (YSNetSDKException | RuntimeException e2) {
                Logger.error(RetrofitCallWrapper.getTag(), "handleException1.url=" + this.requestUrl(), e2);
                throw e2;
            } catch (Throwable th) {
                Logger.logThrowable(RetrofitCallWrapper.getTag(), th);
                Logger.error(RetrofitCallWrapper.getTag(), "handleException2.url=" + this.requestUrl(), th);
                YSNetSDKException exception = new YSNetSDKException("unknown error", 99996);
                try {
                    exception.initCause(e);
                } catch (IllegalArgumentException | IllegalStateException illegalArgumentException) {
                    // empty catch block
                }
                throw exception;
            }
            // handleException always throws
            throw null;
        }
    }

    /**
     * Reads the URL of the current call, which after a clone in executeWithLogging is the clone's
     * request.
     */
    public final String requestUrl() {
        return this.call.request().url().toString();
    }

    public final void handleException(Throwable throwable) throws Throwable {
        YSNetSDKException e;
        // IO, illegal-state and illegal-argument errors map to 99991 with the cause kept,
        // malformed JSON maps to 99993 without a cause, and anything else is rethrown unchanged,
        // so this method never returns normally.
        if (throwable instanceof IOException | throwable instanceof IllegalStateException | throwable instanceof IllegalArgumentException) {
            Logger.error(RetrofitCallWrapper.getTag(), "InternalCallback handleException YSNETSDK_NETWORD_EXCEPTION.url=" + this.requestUrl(), throwable);
            e = new YSNetSDKException("Server Exception", 99991);
            e.initCause(throwable);
            throw e;
        }
        if (throwable instanceof JsonParseException) {
            Logger.debug(RetrofitCallWrapper.getTag(), "InternalCallback handleException JsonParseException.url=" + this.requestUrl());
            throw new YSNetSDKException("Server Exception", 99993);
        }
        Logger.debug(RetrofitCallWrapper.getTag(), "InternalCallback handleException unknow.url=" + this.requestUrl());
        throw throwable;
    }

    public final void checkResponse(Response<T> response) throws YSNetSDKException {
        // A null response and a null body on a successful status both map to 99995.
        if (response == null) {
            Logger.debug(RetrofitCallWrapper.getTag(), "response = nullurl=" + this.requestUrl());
            throw new YSNetSDKException("Server Exception", 99995);
        }
        // Default code for an unsuccessful status not handled by the switch below, so for example
        // 404 or 500 end as 99995.
        int httpCode = 99995;
        if (response.isSuccessful()) {
            // A non-null body of neither wrapper type with a successful status passes without
            // further checks.
            if (response.body() instanceof BaseResp) {
                Logger.debug(RetrofitCallWrapper.getTag(), "V2url=" + this.requestUrl());
                Logger.debug(RetrofitCallWrapper.getTag(), "instanceof BaseRespurl=" + this.requestUrl());
                BaseResp baseResp = (BaseResp)response.body();
                int resultCode = baseResp.resultCode;
                Logger.debug(RetrofitCallWrapper.getTag(), "code=" + resultCode + "url=" + this.requestUrl());
                // For BaseResp, resultCode 0 means success and the method returns.
                if (resultCode != 0) {
                    // This code keeps its raw value and the server description but, unlike the
                    // mapped codes, is thrown without the body attached.
                    if (resultCode == 10148686) {
                        throw new YSNetSDKException("Server Exception", resultCode, baseResp.resultDes);
                    }
                    // Strip the module offset, then move the code into the client error range
                    int _resultCode = resultCode;
                    // Example: resultCode 1324300 is above 1324256, leaves 44, and since 44 is
                    // under 100000 it becomes 100044; resultCode 150000 is below every offset and
                    // becomes 1150000.
                    if (_resultCode > 1324256) {
                        _resultCode -= 1324256;
                    } else if (_resultCode > 1259720) {
                        _resultCode -= 1259720;
                    } else if (_resultCode > 1064112) {
                        _resultCode -= 1064112;
                    }
                    _resultCode = _resultCode >= 100000 ? _resultCode + 1000000 : _resultCode + 100000;
                    throw new YSNetSDKException("Server Exception", _resultCode, baseResp.resultDes, 1, baseResp);
                }
            } else if (response.body() instanceof BaseRespV3) {
                int code;
                BaseRespV3 baseResp = (BaseRespV3)response.body();
                // The HTTP status is copied into the body so callers holding the BaseRespV3 can
                // read it.
                baseResp.httpCode = response.code();
                Logger.debug(RetrofitCallWrapper.getTag(), "httpCode=" + response.code() + "url=" + this.requestUrl());
                if (baseResp.meta == null) {
                    Logger.debug(RetrofitCallWrapper.getTag(), "meta=nullurl=" + this.requestUrl());
                    // A V3 body without meta cannot be judged and becomes code -1.
                    throw new YSNetSDKException("Server Exception", -1);
                }
                int resultCode = code = baseResp.meta.code;
                Logger.debug(RetrofitCallWrapper.getTag(), "V3url=" + this.requestUrl() + ", baseResp.meta.code=" + baseResp.meta.code);
                // For V3 bodies, meta.code 200 means success.
                if (resultCode != 200) {
                    String message = baseResp.meta.message;
                    Logger.debug(RetrofitCallWrapper.getTag(), "desc" + message + "Code =" + code + "url=" + this.requestUrl());
                    // Codes of 10000000 or more are passed through unchanged.
                    if (resultCode >= 10000000) {
                        throw new YSNetSDKException("Server Exception", resultCode, message, 1, baseResp);
                    }
                    int _resultCode = resultCode;
                    if (_resultCode == 10148686) {
                        throw new YSNetSDKException("Server Exception", _resultCode, message, 1, baseResp);
                    }
                    // Same offset mapping as the BaseResp branch; for example 1260000 is above
                    // 1259720, leaves 280, and becomes 100280.
                    if (_resultCode > 1324256) {
                        _resultCode -= 1324256;
                    } else if (_resultCode > 1259720) {
                        _resultCode -= 1259720;
                    } else if (_resultCode > 1064112) {
                        _resultCode -= 1064112;
                    }
                    _resultCode = _resultCode >= 100000 ? _resultCode + 1000000 : _resultCode + 100000;
                    // meta.code 500 overrides the mapped value with the generic 99995.
                    if (baseResp.meta.code == 500) {
                        Logger.debug(RetrofitCallWrapper.getTag(), "meta.code=500url=" + this.requestUrl());
                        _resultCode = 99995;
                    }
                    throw new YSNetSDKException("Server Exception", _resultCode, message, 1, baseResp);
                }
            } else if (response.body() == null) {
                Logger.debug(RetrofitCallWrapper.getTag(), "body==nullurl=" + this.requestUrl());
                throw new YSNetSDKException("Server Exception", 99995);
            }
            return;
        }
        Logger.debug(RetrofitCallWrapper.getTag(), "response.isSuccessful =false  response.code()=" + response.code() + "url=" + this.requestUrl());
        // 400, 401 and 403 get dedicated codes; 401 becomes 99997, the code execute answers with a
        // session refresh.
        switch (response.code()) {
            case 400: {
                httpCode = 99994;
                break;
            }
            case 401: {
                httpCode = 99997;
                break;
            }
            case 403: {
                httpCode = 99990;
            }
        }

        // When the body is one of the wrapper types it is attached to the exception together with
        // its message, but the code is always the status-derived one.
        if (response.body() instanceof BaseResp) {
            BaseResp baseResp = (BaseResp)response.body();
            throw new YSNetSDKException("Server Exception", httpCode, baseResp.resultDes, 1, baseResp);
        }
        if (response.body() instanceof BaseRespV3) {
            BaseRespV3 baseResp = (BaseRespV3)response.body();
            baseResp.httpCode = response.code();
            throw new YSNetSDKException("Server Exception", httpCode, baseResp.meta.message, 1, baseResp);
        }
        // Bodies of other types, or a null body, yield only the status-derived code.
        throw new YSNetSDKException("Server Exception", httpCode);
    }
}
