/*
 * Shows the screen reached when confirming a magic link fails, with a placeholder background
 * fragment behind a fragment for requesting a new link.
 */
package com.lorlerio.app.activities.customer.magiclink

import android.os.Bundle
import android.view.View
import com.lorlerio.app.R
import app.databinding.ContentFramesBinding
import instruction.InstructionHost
import app.magiclink.MagicLinkRequestFragment
import app.magiclink.PlaceholderFragment

class MagicLinkErrorActivity : InstructionHost() {
    override val layoutRes: Int
        get() = R.id.activity_magic_link_error

    private lateinit var binding: ContentFramesBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ContentFramesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyTopInsets(binding.root)
        supportFragmentManager
            .beginTransaction()
            .add(R.id.background_container, PlaceholderFragment.create())
            .add(R.id.error_content_container, MagicLinkRequestFragment())
            .commit()
        // The toolbar container is hidden right after the fragments are queued, so this screen
        // appears without a toolbar.
        binding.toolbar.container.visibility = View.GONE
    }
}
