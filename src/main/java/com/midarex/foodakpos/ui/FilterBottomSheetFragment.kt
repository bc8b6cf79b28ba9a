/*
 * Shows a bottom sheet where the user picks either the active or the inactive filter, then applies
 * or resets it. The two toggles are kept mutually exclusive by their checked-change listeners:
 * checking one unchecks the other, and each change restyles the toggle and calls showButton, which
 * enables apply only while a toggle is checked. The choice goes back through listener to the
 * parent fragment, which must implement BottomSheetListener, and the sheet then dismisses itself.
 */
package com.midarex.foodakpos.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatToggleButton
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.midarex.foodakpos.R

/**
 * filterIsActive preselects a toggle: true checks the active one, false the inactive one, and null
 * leaves both as the layout sets them.
 */
class FilterBottomSheetFragment(private val filterIsActive:Boolean? = null) : BottomSheetDialogFragment() {

    // The fragment that shows this sheet on its child manager hears the choice. Kept out of the
    // constructor, so the system can recreate the sheet (rotation, process restore).
    val listener get() = parentFragment as BottomSheetListener

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.filter_bottom_sheet_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs before any toggle listener is attached, so apply starts enabled only if the layout
        // already has a toggle checked.
        showButton()

        view.findViewById<AppCompatImageView>(R.id.buttonCancelImageView).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<AppCompatToggleButton>(R.id.activeButton).setOnCheckedChangeListener { _, isChecked ->
            checkActive(isChecked)
        }

        requireView().findViewById<AppCompatToggleButton>(R.id.inActiveButton).setOnCheckedChangeListener { _, isChecked ->
            checkInActive(isChecked)
        }

        requireView().findViewById<MaterialButton>(R.id.materialButtonReset).setOnClickListener {
            listener.onResetFilterListener()
            dismiss()
        }

        requireView().findViewById<MaterialButton>(R.id.materialButtonFilter).setOnClickListener {
            // Apply is enabled only when a toggle is checked, so false here means the inactive
            // toggle was chosen.
            listener.onFilterListener(requireView().findViewById<AppCompatToggleButton>(R.id.activeButton).isChecked)
            dismiss()
        }
        // Applied after the listeners are attached, so setting isChecked runs checkActive or
        // checkInActive and the preset toggle gets its checked style and enables apply.
        filterIsActive?.let {
            if (it) {
                requireView().findViewById<AppCompatToggleButton>(R.id.activeButton).isChecked = true
            }else {
                requireView().findViewById<AppCompatToggleButton>(R.id.inActiveButton).isChecked = true
            }
        }
    }

    /**
     * Restyles the active toggle for its new state. When it is checked, this also unchecks the
     * inactive toggle, whose own listener then runs checkInActive(false) and restores its plain
     * style. Setting isChecked to a value it already has does not fire the listener again, so the
     * two listeners do not loop.
     */
    private fun checkActive(isActive:Boolean) {
        if (isActive) {
            requireView().findViewById<AppCompatToggleButton>(R.id.activeButton).setBackgroundResource(R.drawable.primary_outline)
            requireView().findViewById<AppCompatToggleButton>(R.id.activeButton).setTextColor(ContextCompat.getColor(
                    requireContext(),
                    R.color.white
            ))
            requireView().findViewById<AppCompatToggleButton>(R.id.activeButton).isChecked = true
            requireView().findViewById<AppCompatToggleButton>(R.id.inActiveButton).isChecked = false
        } else {
            requireView().findViewById<AppCompatToggleButton>(R.id.activeButton).setBackgroundResource(R.drawable.primary_stroke)
            requireView().findViewById<AppCompatToggleButton>(R.id.activeButton).setTextColor(ContextCompat.getColor(
                    requireContext(),
                    R.color.colorPrimaryDark
            ))
            requireView().findViewById<AppCompatToggleButton>(R.id.activeButton).isChecked = false
        }
        showButton()
    }

    /**
     * Mirrors checkActive: checking the inactive toggle unchecks the active one through
     * activeButton's listener.
     */
    private fun checkInActive(isInActive:Boolean) {
        if (isInActive) {
            requireView().findViewById<AppCompatToggleButton>(R.id.inActiveButton).setBackgroundResource(R.drawable.primary_outline)
            requireView().findViewById<AppCompatToggleButton>(R.id.inActiveButton).setTextColor(ContextCompat.getColor(
                    requireContext(),
                    R.color.white
            ))
            requireView().findViewById<AppCompatToggleButton>(R.id.inActiveButton).isChecked = true
            requireView().findViewById<AppCompatToggleButton>(R.id.activeButton).isChecked = false
        } else {
            requireView().findViewById<AppCompatToggleButton>(R.id.inActiveButton).setBackgroundResource(R.drawable.primary_stroke)
            requireView().findViewById<AppCompatToggleButton>(R.id.inActiveButton).setTextColor(ContextCompat.getColor(
                    requireContext(),
                    R.color.colorPrimaryDark
            ))
            requireView().findViewById<AppCompatToggleButton>(R.id.inActiveButton).isChecked = false
        }
        showButton()
    }

    /**
     * Apply is enabled while at least one toggle is checked; unchecking the only checked toggle
     * leaves both false and disables apply.
     */
    fun showButton() {
        requireView().findViewById<MaterialButton>(R.id.materialButtonFilter).isEnabled = requireView().findViewById<AppCompatToggleButton>(R.id.activeButton).isChecked
                || requireView().findViewById<AppCompatToggleButton>(R.id.inActiveButton).isChecked
    }

    /**
     * Implemented by the parent fragment. onFilterListener receives true for active and false for
     * inactive, and onResetFilterListener is called by the reset button.
     */
    interface BottomSheetListener {
        fun onFilterListener(isActive: Boolean)
        fun onResetFilterListener()
    }
}
