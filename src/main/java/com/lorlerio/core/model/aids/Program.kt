/*
 * Lists the four selectable programs, and fromInt maps one-based numbers onto them.
 */
package com.lorlerio.core.model.aids

enum class Program {
    program0,
    program1,
    program2,
    program3;

    companion object {
        /**
         * For example, 3 gives program2, while 0, 5 or any negative number gives program0.
         */
        fun fromInt(program: Int): Program = when (program) {
            1 -> program0
            2 -> program1
            3 -> program2
            4 -> program3
            else -> program0
        }
    }

}
