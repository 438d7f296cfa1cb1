/*
 * Wraps an IHeadphonesApi, forwarding each of its calls to the wrapped instance.
 */
package app.network

import com.lorlerio.core.interfaces.IHeadphonesApi

class ForwardingHeadphonesApi(
    private val headphonesApi: IHeadphonesApi
) : IHeadphonesApi by headphonesApi
