/*
 * Asks the signed-in customer to confirm their identity with a password by showing two instruction
 * screens. One screen is built from the repository's first identity and the other from a fixed
 * instruction string.
 */
package com.lorlerio.app.activities.customer.passwordauth

import android.os.Bundle
import com.lorlerio.app.R
import app.di.InjectorHolder
import instruction.InstructionHost
import app.screens.ScreenFactory

/** Screen to confirm user's identity by its password.
 * Goes back when there is no current customer.
 */
class ConfirmIdentityByPasswordActivity : InstructionHost() {

    override val layoutRes: Int
        get() = R.id.activity_confirm_identity_by_password

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_frame)
        super.applyTopInsets(findViewById(layoutRes))

        // With no current customer the activity goes back and returns before building the screens,
        // so firstIdentity is read only when a customer exists.
        if (InjectorHolder.injector.repositories.customerRepository.currentCustomerOrNull == null) {
            super.onBackPressed();
            return
        }

        showActions(
            listOf(
                ScreenFactory.createIdentityScreen(InjectorHolder.injector.repositories.customerRepository.firstIdentity),
                ScreenFactory.createScreen(R.string.instruction_confirm_identity_by_password)
            )
        )
    }
}
