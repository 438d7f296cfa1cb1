package fitting

import app.setup.InstructionImageFragment
import com.lorlerio.app.R
import com.lorlerio.app.viewmodels.setup.InstructionImageViewModel as ItemParams
import instruction.ActionHandle
import onboarding.DallaLinFittingFragment
import onboarding.FittingSearchFragment
import onboarding.NextButtonFragment
import onboarding.NextSkipFragment

/**
 * The steps of ExistingFittingActivity. The search passes the fittings it finds to the step right
 * after it (the fitting) and skips the steps (ends the flow) when there are none.
 */
object FittingItems {
    private fun image() = InstructionImageFragment.newInstance(ItemParams(R.drawable.ic_onboarding_connecting_bluetooth))

    fun firstItem(): ActionHandle = ActionHandle(image(), FittingSearchFragment.create())

    fun secondItem(): ActionHandle = ActionHandle(image(), DallaLinFittingFragment.create())

    fun thirdItem(): ActionHandle = ActionHandle(image(), NextSkipFragment.create())

    fun fourthItem(): ActionHandle = ActionHandle(image(), NextButtonFragment.create(R.string.setup_hearing_test_subtitle))
}
