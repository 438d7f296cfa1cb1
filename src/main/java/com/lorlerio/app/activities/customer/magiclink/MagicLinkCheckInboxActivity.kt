/*
 * Shows the screen that follows a magic-link request: a toolbar frame with a progress fragment in
 * the status area above a check-email fragment. The fragments are added once per onCreate, and the
 * toolbar background is set to transparent on every resume.
 */
package com.lorlerio.app.activities.customer.magiclink

import android.graphics.Color
import android.os.Bundle
import com.lorlerio.app.R
import app.databinding.FrameToolbarBinding
import instruction.InstructionHost
import app.magiclink.CheckEmailFragment
import app.ui.ProgressFragment

class MagicLinkCheckInboxActivity : InstructionHost() {
    override val layoutRes: Int
        get() = R.id.activity_magic_link_check_inbox

    private lateinit var binding: FrameToolbarBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FrameToolbarBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyTopInsets(binding.root)
        // Both fragments go in one transaction after setContentView, because the status and
        // content containers exist only once the inflated layout is attached.
        supportFragmentManager
            .beginTransaction()
            .add(R.id.status_container, ProgressFragment.newInstance(false))
            .add(R.id.content_container, CheckEmailFragment())
            .commit()
    }

    override fun onResume() {
        super.onResume()
        binding.toolbar.container.setBackgroundColor(Color.TRANSPARENT)
    }
}
