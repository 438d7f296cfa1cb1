package app.databinding

/** The bindings of the pro-fitting apply steps' layouts, under the names their fragments use. */
typealias FragmentProFittingApplyStartBinding = ImageTextBaseBinding
typealias FragmentProFittingApplyCommentsBinding = DetailActionsBinding
typealias FragmentProFittingApplyConfirmBinding = SimpleActionBinding
