/*
 * A button bound to an AidGroupValue of programs: setProgram stores the value, and bindProgram
 * redraws the button from it. When ProgramHelpers reports a single program, the footer is hidden
 * and an image resource chosen by ProgramHelpers is shown. Otherwise, the image is cleared and the
 * footer shows the left and right program indices. Binding a non-null value ends the loading state
 * and enables the button, and setEnabled recolours the footer texts, divider and image.
 */
package com.lorlerio.app.views

import app.action.BaseAidButton
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.lorlerio.app.R
import com.lorlerio.core.model.aids.AidGroupValue
import com.lorlerio.core.model.aids.Program
import app.databinding.LoadingItemBinding
import app.aid.display.ProgramHelpers
import app.di.StyleableIds

open class ProgramButton(context: Context, attrs: AttributeSet)
    : BaseAidButton(context, attrs) {

    /**
     * Holds the last value given to setProgram; getProgram returns it unchanged.
     */
    private var program : AidGroupValue<Program>? = null

    
    private lateinit var binding: LoadingItemBinding
    

    override fun getProgram(): AidGroupValue<Program>? {
        return program
    }

    /**
     * The unchecked cast stores an out-projected value as the invariant field type, while
     * bindProgram receives the original.
     */
    override fun setProgram(newValue: AidGroupValue<out Program>?) {
        program = newValue as AidGroupValue<Program>?
        bindProgram(newValue)
    }

    init {
         setup(attrs)
    }

    open fun getLayout() = R.layout.loading_item



    /**
     * Open so subclasses can change the binding. The footer is hidden first. A null value clears
     * the image and returns early, leaving loading and enabled state untouched. In the two-sided
     * case, a side whose value is missing shows "?".
     */
    open fun bindProgram(program: AidGroupValue<out Program>?) {

        binding.footerLayout.visibility = View.GONE

        if (program == null) {

            //clear image
            
            binding.closeButton.setImageDrawable(null)
        
            return
        }

        //check whether a single program is set
        val twoProgramsSet = ProgramHelpers.hasSingleProgram(program)

        //process image based on programs set
        if (twoProgramsSet) {

            // values holds pairs, and the program is the second element of the first entry.
            // INVISIBLE then keeps the footer's space in the layout while hiding it.
            val singleProgram = program.values.first().second

            //set uneven visibility
            setDisplayVisibility(View.INVISIBLE)

            //set a numbered background image for the program
            
                    binding.closeButton.setImageDrawable(
                       VectorDrawableCompat.create(
                            context.resources,
                            ProgramHelpers.secondaryCountFor(singleProgram),
                            context.theme
                        )
                    )

        } else {

            // clear image
            binding.closeButton.setImageDrawable(null)

            //set default visibility
            setDisplayVisibility(View.VISIBLE)


            //set top text
            binding.footerTitle.text = program.leftValue?.second?.let { ProgramHelpers.programIndex(it).toString() } ?: "?"


            //set bottom text
            binding.footerSubtitle.text = program.rightValue?.second?.let { ProgramHelpers.programIndex(it).toString() } ?: "?"
        }

        //not loading anymore
        this.setLoading(false)

        //active
        this.isEnabled = true
    }

    /**
     * One visibility is applied to the footer container, both texts and the divider at once.
     */
    private fun setDisplayVisibility(visibility: Int) {
        binding.footerLayout.visibility = visibility
        binding.footerTitle.visibility = visibility
        binding.footerSubtitle.visibility = visibility
        binding.divider.visibility = visibility
    }

    /**
     * Set the enabled state of this view.
     *
     * @param enabled True if this view is enabled, false otherwise.
     */
    override fun setEnabled(enabled: Boolean) {

        // super runs first, so the base enabled state is updated before the colours change.
        super.setEnabled(enabled)

        if (enabled) {
            //set styles for enabled state

            
                    binding.footerTitle.setTextColor(ContextCompat.getColor(context, R.color.secondaryTextColor))
            
                    binding.footerSubtitle.setTextColor(ContextCompat.getColor(context, R.color.secondaryTextColor) )
            
                    binding.divider.setBackgroundColor(ContextCompat.getColor(context, R.color.secondaryTextColor) )
            
                    
                        binding.closeButton.setColorFilter(ContextCompat.getColor(context, R.color.secondaryTextColor))

        } else {

            //set styles for disabled state
            
                    binding.footerTitle.setTextColor(ContextCompat.getColor(context, 2131034185) )
            
                    binding.footerSubtitle.setTextColor(ContextCompat.getColor(context, 2131034185) )
            
                    binding.closeButton.setColorFilter(ContextCompat.getColor(context, R.color.secondaryDarkColor))
            
                    binding.divider.setBackgroundColor(ContextCompat.getColor(context, 2131034185))

        }

        
                // The inner image's enabled state follows the button.
                binding.closeButton.isEnabled = enabled
        
    }



    /**
     * Called from init. isEnabled is assigned only when the attribute is present, which runs the
     * overriding setEnabled after binding exists.
     */
    fun setup(attrs: AttributeSet) {

        //inflate custom view
        binding = LoadingItemBinding.inflate(LayoutInflater.from(context), this, true)


        //get custom attributes
        context.theme.obtainStyledAttributes(attrs, StyleableIds.ProgramButton, 0, 0).apply {
            if (hasValue(R.styleable.ProgramButton_enabled)) {
                isEnabled = getBoolean(R.styleable.ProgramButton_enabled, true)
            }
        }.recycle()
    }

}
