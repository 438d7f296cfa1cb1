/*
 * Builds a View from its class name by reflection, preferring the (Context, AttributeSet)
 * constructor and falling back to (Context). Expected reflection failures are printed and yield
 * null; any other exception propagates.
 */
package app.view.inflate

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.view.inflate.ViewFactory
import java.lang.reflect.InvocationTargetException

class ReflectiveViewFactory : ViewFactory {
    
    companion object {
        private val CONSTRUCTOR_SIGNATURE_1 = arrayOf<Class<*>>(Context::class.java)
        private val CONSTRUCTOR_SIGNATURE_2 = arrayOf<Class<*>>(Context::class.java, AttributeSet::class.java)
    }

    override fun onCreateView(
        parent: View?,
        name: String,
        context: Context,
        attrs: AttributeSet?
    ): View? {
        return try {
            // name must be a fully qualified class name; for a class that is not a View,
            // asSubclass throws ClassCastException, which is not in the list below and so is
            // rethrown.
            val clazz = Class.forName(name).asSubclass(View::class.java)
            val (constructor, args) = try {
                clazz.getConstructor(*CONSTRUCTOR_SIGNATURE_2) to arrayOf<Any?>(context, attrs)
            } catch (ignored: NoSuchMethodException) {
                clazz.getConstructor(*CONSTRUCTOR_SIGNATURE_1) to arrayOf<Any?>(context)
            }
            constructor.isAccessible = true
            // attrs may be null and is passed through unchanged to the two-argument constructor.
            constructor.newInstance(*args)
        } catch (e: Exception) {
            // A constructor that itself throws arrives here as InvocationTargetException, so
            // creation returns null instead of failing.
            if (e is ClassNotFoundException ||
                e is NoSuchMethodException ||
                e is IllegalAccessException ||
                e is InstantiationException ||
                e is InvocationTargetException
            ) {
                e.printStackTrace()
                null
            } else {
                // Rethrow unexpected exceptions
                throw e
            }
        }
    }
}
