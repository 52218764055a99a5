/*
 * Declares the show, hide and reset calls an instruction stage must provide.
 */
package com.bytedance.instruction

interface InstructionStage {
    fun show()

    fun hide()

    fun reset()
}
