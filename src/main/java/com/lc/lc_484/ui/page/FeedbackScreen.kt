/*
 * Shows a feedback form and submits it through MineViewModel. On first composition it loads the
 * feedback types, and the user picks one of them as a tag. The user then types up to 200
 * characters, attaches up to three images and enters a contact number. Each picked image enters
 * imageList as a local path, is uploaded through FileViewModel, and is swapped in place for the
 * returned URL. Confirm refuses to submit while any entry lacks an "http" prefix; on success it
 * clears the form and pops the back stack.
 */
package com.lc.lc_484.ui.page

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lc.lc_484.R
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.model.request.FeedbackParam
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.ConfirmButton
import com.lc.lc_484.ui.component.CommonMediaRegister
import com.lc.lc_484.ui.component.MultiLineTextField
import com.lc.lc_484.ui.component.SimpleTextField
import com.lc.lc_484.ui.component.SingleTagComponent
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.black_3
import com.lc.lc_484.ui.theme.gray_6
import com.lc.lc_484.ui.theme.white_f5
import com.lc.lc_484.utils.InputType
import com.lc.lc_484.utils.PhotoComponent
import com.lc.lc_484.utils.ToastUtils
import com.lc.lc_484.viewmodel.FileViewModel
import com.lc.lc_484.viewmodel.MineViewModel
import timber.log.Timber

/**
 * Form state is held in remember blocks inside this function, and the ViewModels are scoped by
 * hiltViewModel. The media callback at the end of the function and the Confirm handler both read
 * and write the same imageList.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun FeedbackScreen(
    modifier: Modifier = Modifier,
    model: MineViewModel = hiltViewModel(),
    fileViewModel: FileViewModel = hiltViewModel()
) {
    val navHostController = LocalNavController.current

    // userInfo is collected with lifecycle awareness and may be null; it is only used for the
    // greeting name.
    val userInfoState by model.userInfo.collectAsStateWithLifecycle()

    // Plain remember keeps contact and content across recompositions, but they reset when the
    // composition is recreated, since this is not rememberSaveable.
    val feedbackContact = remember {
        mutableStateOf("")
    }
    val feedbackContent = remember {
        mutableStateOf("")
    }

    // Index into feedTypeList, starting at 0, so the first loaded type is preselected. Submit
    // reads it with getOrNull, so an empty or not-yet-loaded list makes Confirm a no-op.
    val selectedTypeIndex = remember {
        mutableIntStateOf(0)
    }
    val feedTypeList by model.feedTypeList.collectAsStateWithLifecycle()

    // Each entry is either a local file path (upload pending) or the remote URL that replaced it.
    // It is a snapshot list, so the grid recomposes when an upload callback overwrites an entry.
    val imageList = remember {
        mutableStateListOf<String>()
    }

    // getInstance is deferred until first access, which only happens in the add-image click
    // handler.
    val photoComponent by lazy {
        PhotoComponent.getInstance()
    }

    val scrollState = rememberScrollState()
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    // Resolved during composition because stringResource is composable and cannot be called inside
    // the submit result callback.
    val feedbackSuccess = stringResource(R.string.feedback_success)

    // Keyed on Unit, so it runs once each time this screen enters composition, not on
    // recomposition.
    LaunchedEffect(Unit) {
        model.getFeedTypeList()
    }

    AppScaffold(
        title = stringResource(R.string.feedback_title),
        showBack = true
    ) { innerPadding ->

        Column(
            modifier = Modifier
                .fillMaxSize()
                .imePadding()
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Spacer(Modifier.height(16.dp))

            // Falls back to the default name when userInfo is null or safeNickName is null.
            val userName = userInfoState?.safeNickName ?: stringResource(R.string.feedback_default_user)
            Text(
                text = stringResource(R.string.feedback_hi, userName),
                style = AppTypography.black3TextStyle.copy(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W600
                )
            )
            Spacer(Modifier.height(4.dp))
            Text(
                text = stringResource(R.string.feedback_service_desc),
                style = AppTypography.gray9TextStyle.copy(
                    fontSize = 12.sp
                )
            )

            Spacer(Modifier.height(16.dp))

            // Fixed 322dp card holding the type tags and the 180dp content field.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(322.dp)
                    .roundedBackground()
                    .padding(start = 16.dp, top = 20.dp, end = 16.dp, bottom = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                Row(
                    modifier = Modifier,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = stringResource(R.string.feedback_type),
                        style = AppTypography.black3TextStyle.copy(fontWeight = FontWeight.W600)
                    )

                    Text(
                        text = stringResource(R.string.feedback_type_required),
                        style = AppTypography.redTextStyle.copy(
                            fontSize = 14.sp,
                            fontWeight = FontWeight.W600
                        )
                    )

                }


                Spacer(Modifier.height(12.dp))

                // At most three tags per row, and weight(1f, false) lets tags share the row width
                // without being forced to fill it. For example, five types lay out as a row of 3
                // and a row of 2.
                FlowRow(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    maxItemsInEachRow = 3
                ) {
                    // Iterates by index so each tag receives its own index to compare against
                    // selectedTypeIndex. A null title renders as empty text.
                    repeat(feedTypeList.size) { index ->

                        SingleTagComponent(
                            modifier = Modifier
                                .height(30.dp)
                                .weight(1f, false),
                            text = feedTypeList[index].title ?: "",
                            index = index,
                            backgroundColor = white_f5,
                            textColor = gray_6,
                            selectedIndex = selectedTypeIndex.intValue,
                            onClick = {
                                selectedTypeIndex.intValue = index

                            }
                        )


                    }
                }


                Spacer(Modifier.height(16.dp))

                // Input is capped at 200 characters by the field itself, with a visible counter.
                MultiLineTextField(
                    value = feedbackContent.value,
                    onValueChange = {
                        feedbackContent.value = it
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(180.dp)
                        .background(Color(0xFFFAFAFA), RoundedCornerShape(12.dp)),
                    placeholder = stringResource(R.string.feedback_placeholder),
                    maxLength = 200,
                    showCounter = true
                )

            }

            Spacer(Modifier.height(12.dp))

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .roundedBackground()
                    .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                Row(
                    modifier = Modifier,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = stringResource(R.string.feedback_upload_image),
                        style = AppTypography.black3TextStyle.copy(fontWeight = FontWeight.W600)
                    )

                    Text(
                        text = stringResource(R.string.feedback_upload_limit),
                        style = AppTypography.gray9TextStyle.copy(
                            fontSize = 12.sp
                        )
                    )

                }

                Spacer(Modifier.height(16.dp))

                // Four fixed columns in an 80dp-high grid. Each attached image is shown as a Text
                // of its path or URL, not as a picture.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(4),
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(80.dp)
                ) {
                    items(imageList) { image ->
                        Text(image)
                    }
                    // The add tile appears only while fewer than three entries exist, and pending
                    // uploads count toward that limit. With 2 entries the grid shows 2 cells plus
                    // the tile; with 3 it shows no tile.
                    if (imageList.size < 3) {
                        item {
                            Image(
                                painter = painterResource(id = R.mipmap.img_novel_create),
                                contentDescription = "",
                                modifier = with(ClickableModifiers) {
                                    Modifier
                                        .fillMaxWidth()
                                        .aspectRatio(1f)
                                        .onClickNoRipple {
                                            // Nothing is added to imageList here; entries are
                                            // added only in the CommonMediaRegister callback
                                            // below.
                                            photoComponent.selectImage()
                                        }
                                }
                                    .padding(6.dp)
                            )
                        }
                    }
                }

                Spacer(Modifier.height(22.dp))

                Text(
                    text = stringResource(R.string.feedback_contact),
                    style = AppTypography.black3TextStyle.copy(fontWeight = FontWeight.W600)
                )

                Spacer(Modifier.height(12.dp))

                // Contact is entered with InputType.PHONE and is not validated before submit.
                SimpleTextField(
                    value = feedbackContact.value,
                    onValueChange = {
                        feedbackContact.value = it
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(42.dp)
                        .background(Color(0xFFFAFAFA), RoundedCornerShape(4.dp)),
                    placeholder = stringResource(R.string.feedback_contact_hint),
                    textStyle = TextStyle(
                        color = black_3,
                        fontSize = 12.sp
                    ),
                    inputType = InputType.PHONE
                )

            }

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 16.dp),
                contentAlignment = Alignment.TopStart
            ) {

                ConfirmButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(44.dp),
                    text = stringResource(R.string.action_confirm),
                    onClick = {
                        val selectedType = feedTypeList.getOrNull(selectedTypeIndex.intValue) ?: return@ConfirmButton
                        val feedType = selectedType.value
                        if (imageList.any { !it.startsWith("http") }) {
                            // Uses the nav controller's context for the toast and leaves the form
                            // untouched.
                            ToastUtils.showToast(navHostController.context, R.string.status_please_wait)
                            return@ConfirmButton
                        }
                        model.feedback(
                            FeedbackParam(
                                feedbackContact.value,
                                feedbackContent.value,
                                imageList.joinToString(","),
                                0,
                                feedType
                            )
                        ) { result ->
                            if (result) {
                                // Runs only when the callback reports true; on false nothing
                                // happens and the form keeps its contents.
                                ToastUtils.showToast(feedbackSuccess)

                                // Content and images are cleared, but the contact text and the
                                // selected type index are left as they were.
                                feedbackContent.value = ""
                                imageList.clear()

                                // Leaves the screen after a successful submission.
                                navHostController.popBackStack()

                            }
                        }
                    }
                )


            }

        }


    }

    // Receives picker results. A successful result with a uri adds the path and starts the upload.
    // A result with a null uri is ignored, and a failure is only logged.
    com.lc.lc_484.ui.component.CommonMediaRegister { result ->
        if (result.isSuccess) {
            result.uri?.let { uri ->
                val path = uri.path ?: ""
                // The local path stands in until the upload returns the remote URL
                imageList.add(path)
                fileViewModel.uploadImg(uri) {
                    // Looks the entry up by its path value rather than a saved position, because
                    // other entries may have been added or the list cleared meanwhile. If the same
                    // path was added twice, the first match is replaced.
                    val index = imageList.indexOf(path)
                    // The entry may be gone, for example after a successful submit cleared the
                    // list; in that case the returned URL is dropped.
                    if (index != -1) {
                        imageList[index] = it
                    }
                }
            }
        } else {
            // Only logs the failure; no toast is shown and imageList is unchanged.
            Timber.e("galleryCallback result = $result")
        }
    }



}
