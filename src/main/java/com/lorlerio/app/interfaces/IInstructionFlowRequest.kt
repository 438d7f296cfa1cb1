/*
 * Exposes instruction flow navigation as function-typed properties. Their arguments are Any?, so
 * the compiler does not check which positions or screens are passed.
 */
package com.lorlerio.app.interfaces

interface IInstructionFlowRequest {
    val nextWithArgument: (arg: Any?) -> Unit
    val back: () -> Unit
    val backWithArguments: (arg: Any?) -> Unit
    val insert: (position: Any?, instructionScreen: Any?) -> Unit
    val add: (instructionScreen: Any?) -> Unit
    val remove: (position: Any?) -> Unit
    val show: (position: Any?) -> Unit
    val next: () -> Unit
    val stop: () -> Unit
    val skip: () -> Unit
}
