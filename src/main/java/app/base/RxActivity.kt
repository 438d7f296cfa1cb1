package app.base

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of every screen. Its lifecycle is what app.rx.bind ends subscriptions on.
 */
abstract class RxActivity : AppCompatActivity()
