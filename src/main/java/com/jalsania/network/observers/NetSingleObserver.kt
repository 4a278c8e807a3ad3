/*
 * Subscriptions join the caller's CompositeDisposable, so disposing it cancels pending requests.
 * Results split by code, and non-zero codes go to defaultNetExtraHandler unless a subclass
 * overrides onFailure.
 */
package com.jalsania.network.observers

import com.jalsania.network.defaultNetExtraHandler
import com.jalsania.network.entity.NetResult
import com.jalsania.network.error.RetrofitException
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import io.reactivex.SingleObserver
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * code 为 0 走 onSuccess，其他走 onFailure，请求异常走 onRetrofitError
 */
abstract class NetSingleObserver<T>(private val disposable: CompositeDisposable) : SingleObserver<NetResult<T>> {

    override fun onSubscribe(d: Disposable) {
        disposable.add(d)
    }

    override fun onSuccess(result: NetResult<T>) {
        if (result.code == 0) {
            onSuccess(result.code, result.extras, result.data)
        } else {
            onFailure(result.code, result.extras, result.data)
        }
    }

    override fun onError(e: Throwable) {
        // Errors that are not already RetrofitException are wrapped with the same message and the
        // original as cause, so subclasses handle one type.
        onRetrofitError(e as? RetrofitException ?: RetrofitException(e.message, e))
    }

    abstract fun onRetrofitError(error: RetrofitException)

    abstract fun onSuccess(code: Int, extras: JsonElement?, data: T?)

    open fun onFailure(code: Int, extras: JsonElement?, data: T?) {
        // Missing extras are passed as JsonNull because the handler takes a non-null JsonElement.
        defaultNetExtraHandler.handleNetResult(code, extras ?: JsonNull.INSTANCE)
    }
}
