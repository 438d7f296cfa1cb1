/*
 * Combines two service modules into one IInjector by forwarding each interface's members to the
 * module passed in for it.
 */
package app.di

import com.lorlerio.app.interfaces.IAppServicesModule
import com.lorlerio.app.interfaces.IInjector
import com.lorlerio.core.interfaces.IServicesModule

class CompositeInjector(
  private val servicesModule: IServicesModule,
  private val appServicesModule: IAppServicesModule
) : IInjector, IServicesModule by servicesModule, IAppServicesModule by appServicesModule
