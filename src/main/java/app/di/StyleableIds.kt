package app.di

import com.lorlerio.app.R

/** The attribute sets of the app's custom views, under the name the views read them by. */
object StyleableIds {
  val HorizontalSliderView: IntArray get() = R.styleable.HorizontalSliderView
  val LoaderView: IntArray get() = R.styleable.LoaderView
  val MultiImageButton: IntArray get() = R.styleable.MultiImageButton
  val ProgramButton: IntArray get() = R.styleable.ProgramButton
}
