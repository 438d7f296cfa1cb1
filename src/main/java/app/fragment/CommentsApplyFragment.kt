/*
 * Shows the adjustments step. bindViews hands applyViewModel to the comments binding, and initData
 * then asks the view model to refresh its adjustments HTML, after the layout is already attached
 * to it.
 */
package app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import app.R
import app.databinding.FragmentProFittingApplyCommentsBinding

open class CommentsApplyFragment(bundle: Bundle) : BaseApplyFragment(bundle) {
    protected override lateinit var binding: ViewDataBinding

    public open override val navIconId: Int
        get() {
            return R.drawable.ic_back
        }

    public open override val layoutId: Int
        get() {
            return R.layout.detail_actions
        }

    public open override fun bindViews(inflater: LayoutInflater, container: ViewGroup?) {
        (binding as FragmentProFittingApplyCommentsBinding).setViewModel(applyViewModel)
    }

    public open override fun initData() {
        applyViewModel.updateAdjustmentsHtml()
    }
}
