package com.lorlerio.app.databinding

import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.lorlerio.app.R
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataBindingInflateTest {
    private val inflater = LayoutInflater.from(RuntimeEnvironment.getApplication())

    @Test
    fun inflatesTheLayoutsBindingWithItsViews() {
        val binding: ViewDataBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_pro_fitting_request_program, null, false)

        assertTrue(binding is FragmentProFittingRequestProgramBinding)
        binding as FragmentProFittingRequestProgramBinding
        assertSame(binding.root.findViewById(R.id.picker), binding.picker)
        assertSame(binding.root.findViewById(R.id.upToDownButton), binding.upToDownButton)
        assertSame(binding, DataBindingUtil.getBinding<ViewDataBinding>(binding.root))
    }
}
