/*
 * Delegates every return type to the RxJava 1 factory. When the adapted call is an Observable,
 * each error it raises is replaced by the result of ApiError.from; any other adapted value is
 * returned unchanged.
 */
package com.lorlerio.core.utils

import com.lorlerio.core.errors.ApiError
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import rx.Observable
import java.lang.reflect.Type

/**
 * Retrofit's RxJava 1 adapter, with every failure of the returned Observable turned into an
 * ApiError (ApiError.from reads the error body of HTTP failures).
 */
class ANDirectRxJavaCallAdapterFactory : CallAdapter.Factory() {
    private val original: RxJavaCallAdapterFactory = RxJavaCallAdapterFactory.create()

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        @Suppress("UNCHECKED_CAST")
        val wrapped = original.get(returnType, annotations, retrofit) as CallAdapter<Any?, Any?>? ?: return null
        return RxCallAdapterWrapper(wrapped)
    }

    private class RxCallAdapterWrapper(private val wrapped: CallAdapter<Any?, Any?>) : CallAdapter<Any?, Any?> {
        override fun responseType(): Type = wrapped.responseType()

        override fun adapt(call: Call<Any?>): Any? {
            val adapted = wrapped.adapt(call)
            return if (adapted is Observable<*>) {
                // Subscribers get the result of ApiError.from, never the raw throwable.
                adapted.onErrorResumeNext { throwable: Throwable -> Observable.error(ApiError.from(throwable)) }
            } else {
                adapted
            }
        }
    }
}
