package com.lorlerio.app.databinding

/** The bindings of these fragments' layouts, under the names their fragments use. */
typealias FragmentProFittingRequestDescribeIssueBinding = app.databinding.EditTextBaseBinding
typealias FragmentProFittingRequestVolumeBinding = app.databinding.SegmentedControlBinding
typealias FragmentDefaultAidDashboardBinding = app.databinding.MainScreenBinding
