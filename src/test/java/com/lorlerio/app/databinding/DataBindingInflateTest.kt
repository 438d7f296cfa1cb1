package com.lorlerio.app.databinding

import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.lorlerio.app.R
import app.databinding.BatteryPanelBinding
import app.databinding.ConstraintPanelBinding
import app.databinding.PageStatusBinding
import app.databinding.ProfileFormBinding
import app.databinding.ProgramPanelBinding
import app.databinding.SearchFormBinding
import app.screens2.CustomerViewModel
import org.junit.Assert.assertEquals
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

    /** Each data-bound layout gets the binding that the app's mapper names for it. */
    @Test
    fun theMapperMakesEachLayoutsBinding() {
        mapOf(
            R.layout.fragment_login to SearchFormBinding::class.java,
            R.layout.date_picker_form to ProfileFormBinding::class.java,
            R.layout.fragment_settings_device to BatteryPanelBinding::class.java,
            R.layout.fragment_default_aid_dashboard to ProgramPanelBinding::class.java,
            R.layout.panel_base to ConstraintPanelBinding::class.java,
            R.layout.fragment_hearing_aid_reset to PageStatusBinding::class.java,
        ).forEach { (layout, type) ->
            val binding: ViewDataBinding = DataBindingUtil.inflate(inflater, layout, null, false)
            assertEquals(type, binding.javaClass)
        }
    }

    /** The profile form shows the customer's fields and writes edits and the gender choice back. */
    @Test
    fun theProfileFormBindsTheCustomerBothWays() {
        val binding: ProfileFormBinding = DataBindingUtil.inflate(inflater, R.layout.date_picker_form, null, false)
        val model = CustomerViewModel()
        model.firstNameLiveData.value = "Ada"
        binding.setPickerModel(model)
        binding.executePendingBindings()
        assertEquals("Ada", binding.startInput.text.toString())

        binding.endInput.setText(" Lovelace ")
        assertEquals("Lovelace", model.lastNameLiveData.value)
        binding.firstOption.performClick()
        assertEquals(R.id.female, model.genderLiveData.value)
    }
}
