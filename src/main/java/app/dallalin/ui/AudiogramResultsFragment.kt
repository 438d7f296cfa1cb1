/*
 * Shows audiogram measurement results as cards in a tabbed view pager. The view model comes from
 * arguments and is set in onCreateView once the binding exists. renderViewForCurrentState then
 * builds a new pager adapter from it and sets the tab visibility. The no-argument onViewCreated
 * hook styles the pager so that neighbouring cards show at the sides. The binding is cleared in
 * onDestroyView.
 */
package app.dallalin.ui

import com.lorlerio.app.R

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.databinding.TabPagerBinding
import app.screens2.AudiogramMeasurementsResultViewModel
import app.setup.ViewModelFragment
import app.viewmodels.ViewModelHelper

class AudiogramResultsFragment : ViewModelFragment<AudiogramMeasurementsResultViewModel>() {

    private var _binding: TabPagerBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, because the backing field is null
     * then.
     */
    private val binding: TabPagerBinding get() = _binding!!

    companion object {
        fun newInstance(viewModel: AudiogramMeasurementsResultViewModel): AudiogramResultsFragment {
            return AudiogramResultsFragment().apply {
                arguments = bundleOf(
                    ViewModelHelper.bundleKey to viewModel
                )
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view model comes from arguments and is set once the layout is inflated (setting it
        // renders at once).
        _binding = TabPagerBinding.inflate(inflater, container, false)
        setViewModel(
            arguments?.getSerializable(ViewModelHelper.bundleKey) as AudiogramMeasurementsResultViewModel
        )
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated() {
        super.onViewCreated()

        val horizontalMargin = resources.getDimension(R.dimen.column_margin)

        // The side padding is twice the column margin. With clipToPadding off, the padding shows
        // the edges of the neighbouring cards. For example, a 16 px margin gives 32 px padding on
        // each side and a 16 px gap between pages.
        binding.pager.setPadding(
            (2 * horizontalMargin).toInt(),
            10,
            (2 * horizontalMargin).toInt(),
            10
        )
        binding.pager.clipToPadding = false
        binding.pager.pageMargin = horizontalMargin.toInt()
        binding.tabs.setupWithViewPager(binding.pager)
    }

    override fun renderViewForCurrentState(viewModel: AudiogramMeasurementsResultViewModel) {
        // Skipped when there is no context, so a render while detached changes neither the adapter
        // nor the tabs.
        context?.let {
            binding.pager.adapter = viewModel.createCardList(it)
            binding.tabs.visibility = viewModel.visibility
        }

    }
}
