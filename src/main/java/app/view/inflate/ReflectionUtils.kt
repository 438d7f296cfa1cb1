/*
 * Holds reflection helpers that find a public method by name, and that call methods or set fields
 * while dropping access and invocation failures.
 */
package app.view.inflate

import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

fun Class<*>.findMethod(methodName: String): Method? {
    // methods includes inherited public ones; the first name match wins, whatever its parameters.
    for (method in methods) {
        if (method.getName() == methodName) {
            method.isAccessible = true
            return method
        }
    }
    return null
}

fun Method?.invokeQuietly(instance: Any, vararg args: Any?) {
    try {
        // A null method does nothing; an exception thrown inside the call arrives wrapped in
        // InvocationTargetException and is dropped.
        this?.invoke(instance, *args) ?: return
    } catch (ignored: IllegalAccessException) {
    } catch (ignored: InvocationTargetException) {
    }
}

fun Field.setFieldQuietly(obj: Any, value: Any) {
    try {
        set(obj, value)
    } catch (e: IllegalAccessException) {}
}
