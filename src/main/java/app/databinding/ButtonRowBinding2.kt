package app.databinding

import android.widget.TextView

/** InstructionActionFragment's name for the button row's binding (layout button_row). */
typealias ButtonRowBinding2 = ButtonRowBinding

/** The message above the buttons: the row's label_text. */
val ButtonRowBinding.messageText: TextView get() = labelText
