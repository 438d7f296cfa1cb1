/*
 * Supplies the backoffice API and the headphones API objects.
 */
package com.lorlerio.core.interfaces

interface IApiModule {
    val api: IApi
    val headphonesApi: IHeadphonesApi
}
