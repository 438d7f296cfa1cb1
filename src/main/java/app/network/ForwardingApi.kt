/*
 * Exposes an IBackofficeApi as IApi, forwarding its calls to the wrapped instance.
 */
package app.network

import com.lorlerio.core.interfaces.IApi
import com.lorlerio.core.interfaces.IBackofficeApi

class ForwardingApi(
    private val backofficeApi: IBackofficeApi
) : IBackofficeApi by backofficeApi, IApi
