package com.lorlerio.core.interfaces

/**
 * What the repositories talk to: the backoffice calls, served by ForwardingApi over Retrofit or
 * by MockBackofficeApi.
 */
interface IApi : IBackofficeApi
