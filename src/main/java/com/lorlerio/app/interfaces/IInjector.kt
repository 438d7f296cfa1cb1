/*
 * Merges the core and app service modules so that one injector object exposes both.
 */
package com.lorlerio.app.interfaces

import com.lorlerio.core.interfaces.IServicesModule

interface IInjector : IServicesModule, IAppServicesModule
