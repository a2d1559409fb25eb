/*
 * Shows a cropper for the image in the view model's selected-image flow, with a save action in the
 * top bar. Saving runs in a coroutine tied to this composition. It creates a temp file, passes
 * that file's uri to the cropper state's crop, and stores the same uri as the cropped image. It
 * then clears the selection and pops back. The view model carries the selection in and the result
 * out.
 */
package com.lc.lc_484.ui.page

import android.net.Uri
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.ImageCropper
import com.lc.lc_484.ui.component.rememberImageCropperState
import com.lc.lc_484.utils.FileUtils
import com.lc.lc_484.viewmodel.MineViewModel
import kotlinx.coroutines.launch

@Composable
fun ImageCropScreen(
    modifier: Modifier = Modifier,
    model: MineViewModel = hiltViewModel(),
) {
    val navController = LocalNavController.current
    val selectedImage by model.selectImage.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // The cropper state is built from the collected selection, which is null until the view model
    // holds an image.
    val cropperState = rememberImageCropperState(selectedImage)
    val scope = rememberCoroutineScope()

    AppScaffold(
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding(),
        title = stringResource(id = R.string.title_image_crop),
        showBack = true,
        actions = {
            TextButton(
                onClick = {
                    scope.launch {
                        // Each save makes a new temp file, and its file uri is both crop's target
                        // and the value handed to the view model.
                        val tempFile = FileUtils.createTempFile(context)
                        val uri = Uri.fromFile(tempFile)
                        // crop is a suspending call inside launch, so the steps below run only
                        // after it returns, and a throw here skips the update, the clearing and
                        // the navigation.
                        cropperState.crop(context, uri)
                        uri.let { model.updateCroppedImage(it) }
                        // The selection is cleared only after the cropped uri is recorded.
                        model.updateSelectedImage(null)
                        navController.popBackStack()
                    }
                }
            ) { Text(text = stringResource(id = R.string.common_save), color = Color.Black) }
        }
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
        ) {
            ImageCropper(
                modifier = Modifier.fillMaxWidth(),
                state = cropperState,
            )
        }
    }
}
