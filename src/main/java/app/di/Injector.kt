package app.di

/**
 * The injector under the forms its first-commit callers use: Injector.get(), Injector() and
 * Injector.repositories.
 */
object Injector {
  fun get() = InjectorHolder.injector
  operator fun invoke() = InjectorHolder.injector
  val repositories get() = InjectorHolder.injector.repositories
}
