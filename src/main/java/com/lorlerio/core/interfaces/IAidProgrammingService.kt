package com.lorlerio.core.interfaces

/**
 * The service that programs aids; the app reaches it only through the injector.
 */
interface IAidProgrammingService
