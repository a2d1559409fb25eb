package com.lc.lc_484.utils

import android.Manifest
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.lc.lc_484.R
import com.lc.lc_484.ext.findActivity
import com.lc.lc_484.ui.component.PermissionRationaleDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest

/**
 * A Jetpack Compose utility component for handling photo and video selection from the gallery
 * and image capturing from the camera.
 *
 * This class simplifies the process of integrating camera and gallery functionalities
 * into a Compose UI, including permission handling.
 */
class PhotoComponent {
    /**
     * Callers need not be inside a coroutine, because emits run on this scope. Each setter call
     * launches separately, so emits from separate calls are not ordered against each other.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * A SharedFlow to trigger camera permission checks and subsequent photo taking.
     * `true` indicates an intent to take a photo.
     */
    private val checkCameraPermission =
        MutableSharedFlow<Boolean?>(
            replay = 1,
            onBufferOverflow = BufferOverflow.DROP_OLDEST,
        )

    /**
     * Sets the state for checking camera permission and initiating a photo capture.
     * @param value `true` to indicate an action that requires camera permission, like taking a photo.
     */
    internal fun setCheckCameraPermissionState(value: Boolean?) {
        scope.launch {
            checkCameraPermission.emit(value)
        }
    }

    /**
     * A SharedFlow to trigger gallery selection.
     * `true` indicates a video selection, `false` for image selection.
     */
    private val checkGallerySelect =
        MutableSharedFlow<Boolean?>(
            replay = 1,
            onBufferOverflow = BufferOverflow.DROP_OLDEST,
        )

    /**
     * Sets the state for initiating gallery selection.
     * @param isVideo `true` to select a video, `false` to select an image.
     */
    internal fun setCheckGallerySelectState(isVideo: Boolean?) {
        scope.launch {
            checkGallerySelect.emit(isVideo)
        }
    }

    /** The launcher for picking an image from the gallery. */
    private var pickImageLauncher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>? = null

    /** The launcher for picking a video from the gallery. */
    private var pickVideoLauncher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>? = null

    /** The launcher for taking a photo using the camera. */
    internal var takePhotoLauncher: ManagedActivityResultLauncher<Unit, PictureResult>? = null

    /**
     * A Composable function that must be called to register and initialize the launchers.
     *
     * @param galleryCallback A callback that receives the result of the gallery selection.
     * @param takePhotoCallback A callback that receives the result of the camera photo. Defaults to an empty lambda.
     * @param permissionCallback A callback invoked with `false` when the camera permission was denied permanently.
     */
    @Composable
    fun Register(
        galleryCallback: (result: PictureResult) -> Unit,
        takePhotoCallback: (result: PictureResult) -> Unit = {},
        permissionCallback: ((Boolean) -> Unit)? = null,
    ) {
        val context = LocalContext.current
        // The launchers are registered once, and their result lambdas read these states so they
        // always call the callbacks from the latest composition.
        val takePhotoState = rememberUpdatedState(takePhotoCallback)
        val galleryState = rememberUpdatedState(galleryCallback)
        val permissionState = rememberUpdatedState(permissionCallback)

        // Every call to Register reassigns these launchers on the shared instance, so the most
        // recent Register receives the results.
        pickImageLauncher =
            rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { photoPath ->
                galleryState.value.invoke(PictureResult(photoPath, photoPath != null))
            }
        pickVideoLauncher =
            rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { photoPath ->
                galleryState.value.invoke(PictureResult(photoPath, photoPath != null))
            }

        takePhotoLauncher =
            rememberLauncherForActivityResult(contract = TakePhoto.instance) {
                takePhotoState.value.invoke(it)
            }

        // When this Register leaves composition, its launchers are released unless a newer
        // Register has already replaced them.
        val imageLauncher = pickImageLauncher
        val videoLauncher = pickVideoLauncher
        val photoLauncher = takePhotoLauncher
        DisposableEffect(Unit) {
            onDispose {
                if (pickImageLauncher === imageLauncher) pickImageLauncher = null
                if (pickVideoLauncher === videoLauncher) pickVideoLauncher = null
                if (takePhotoLauncher === photoLauncher) takePhotoLauncher = null
            }
        }

        // This is saveable so a pending take-photo request is still known when the permission
        // result arrives after the activity was recreated. A grant with no pending request does
        // not open the camera.
        var permissionCameraState by rememberSaveable { mutableStateOf(false) }
        var showCameraRationale by remember { mutableStateOf(false) }
        val launcher =
            rememberLauncherForActivityResult(
                ActivityResultContracts.RequestPermission(),
            ) { isGranted ->
                if (isGranted && permissionCameraState) {
                    setCheckCameraPermissionState(null)
                    takePhotoLauncher?.launch(Unit)
                } else if (!isGranted) {
                    setCheckCameraPermissionState(null)
                    val activity = context.findActivity()
                    // A plain denial is silent. The callback fires only when the system will no
                    // longer show the permission prompt.
                    if (activity != null && PermissionUtils.isPermissionPermanentlyDenied(activity, Manifest.permission.CAMERA)) {
                        permissionState.value?.invoke(false)
                    }
                }
            }

        LaunchedEffect(Unit) {
            checkGallerySelect.collectLatest { result ->
                if (result == null) return@collectLatest
                // The replayed value is cleared before launching, so a new collector will not open
                // the picker a second time.
                setCheckGallerySelectState(null)
                if (result) {
                    // A null launcher means Register has not been composed, and the request is
                    // dropped after being cleared.
                    pickVideoLauncher?.launch(
                        PickVisualMediaRequest(mediaType = ActivityResultContracts.PickVisualMedia.VideoOnly),
                    )
                } else {
                    pickImageLauncher?.launch(
                        PickVisualMediaRequest(mediaType = ActivityResultContracts.PickVisualMedia.ImageOnly),
                    )
                }
            }
        }

        LaunchedEffect(Unit) {
            checkCameraPermission.collectLatest { result ->
                permissionCameraState = result == true
                if (result == true) {
                    if (PermissionUtils.hasPermission(context, Manifest.permission.CAMERA)) {
                        // The request is cleared before the camera opens, so a replay cannot start
                        // a second capture.
                        setCheckCameraPermissionState(null)
                        takePhotoLauncher?.launch(Unit)
                    } else {
                        showCameraRationale = true
                    }
                }
            }
        }

        PermissionRationaleDialog(
            showCameraRationale,
            stringResource(R.string.dialog_camera_permission_title),
            stringResource(R.string.dialog_camera_permission_content),
            {
                showCameraRationale = false
                // The pending request stays set until the permission result arrives, where it is
                // cleared.
                launcher.launch(Manifest.permission.CAMERA)
            },
            {
                showCameraRationale = false
                // Dismissing the dialog drops the request, so it is not replayed.
                setCheckCameraPermissionState(null)
            },
        )
    }


    /** Initiates the process of selecting an image from the gallery. */
    fun selectImage() {
        setCheckGallerySelectState(false)
    }

    /** Initiates the process of selecting a video from the gallery. */
    fun selectVideo() {
        setCheckGallerySelectState(true)
    }

    /** Initiates the process of taking a photo with the camera, checking for permission first. */
    fun takePhoto() {
        setCheckCameraPermissionState(true)
    }

    companion object {
        /**
         * Gets the singleton instance of PhotoComponent.
         */
        @get:JvmName("instance")
        val instance: PhotoComponent
            get() = Helper.instance

        fun getInstance(): PhotoComponent = Helper.instance
    }

    /**
     * Holder class for the singleton instance.
     */
    private object Helper {
        /**
         * This is created on first access to instance, and every screen shares this one object.
         */
        val instance = PhotoComponent()
    }
}
