package app.textinput

/** The platform's text input, which a TextInputState is made for. */
interface PlatformTextInputService

/** A text input session that a TextInputState holds. */
interface TextInputSession
