package com.lorlerio.core.interfaces

import app.di.InjectorHolder
import com.lorlerio.core.errors.ApiError
import rx.Observable

/**
 * A repository whose backend calls carry the stored access token. A call the backend refuses as
 * unauthorized marks the token invalid, so the app asks the user to sign in again.
 */
interface IAuthenticatable {
    fun <T> withAuthentication(request: (accessToken: String) -> Observable<T>): Observable<T> =
        Observable.defer {
            request(InjectorHolder.injector.sharedPreferencesService.preferences.accessToken.token)
        }.doOnError { e ->
            if (isAuthenticationError(e)) {
                InjectorHolder.injector.configurationService.invalidateAccessToken()
            }
        }

    /** The API's calls end with the ApiError already read from the answer (ANDirectRxJavaCallAdapterFactory). */
    fun isAuthenticationError(e: Throwable): Boolean = e is ApiError.NotAuthorized
}
