/*
 * Runs a caller's action once camera permission is available. If the permission is already
 * granted, the action runs at once. Otherwise Dexter asks for it with two listeners combined. One
 * runs the action when the permission is granted. The other shows an OK dialog when it is denied.
 */
package com.midarex.foodakpos.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.CompositePermissionListener
import com.karumi.dexter.listener.single.DialogOnDeniedPermissionListener
import com.karumi.dexter.listener.single.PermissionListener

class Permissions(val constraintLayout: ConstraintLayout) :
    RecyclerView.ItemDecoration() {

    fun checkCameraPermissionAndProceed(launch: () -> Unit) {
        if (ContextCompat.checkSelfPermission(
                constraintLayout.context,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            launch()
        } else {
            val permissionListener: PermissionListener = object : PermissionListener {
                override fun onPermissionGranted(response: PermissionGrantedResponse) {
                    launch()
                }

                // Empty on purpose: on denial the action is skipped, and the dialog listener in
                // the composite handles the message to the user.
                override fun onPermissionDenied(response: PermissionDeniedResponse) {
                }

                // Continues the request straight away, so the system prompt appears again without
                // a custom rationale screen.
                override fun onPermissionRationaleShouldBeShown(
                    permission: PermissionRequest,
                    token: PermissionToken
                ) {
                    token.continuePermissionRequest()
                }
            }

            val dialogPermissionListener: PermissionListener =
                DialogOnDeniedPermissionListener.Builder
                    .withContext(constraintLayout.context)
                    .withButtonText(android.R.string.ok)
                    .build()

            val composite: PermissionListener =
                CompositePermissionListener(permissionListener, dialogPermissionListener)

            // The layout's context must be an Activity. Any other context makes this cast throw.
            Dexter.withActivity(constraintLayout.context as Activity)
                .withPermission(Manifest.permission.CAMERA)
                .withListener(composite).check()

        }
    }
}
