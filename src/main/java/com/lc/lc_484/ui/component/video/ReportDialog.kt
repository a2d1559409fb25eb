/*
 * Shows a bottom-sheet report form and sends it through VideoViewModel. When the sheet becomes
 * visible it fetches the report types and lays them out as a three-column grid of selectable
 * chips. It also collects a description, up to nine images and an optional contact. The imageUrls
 * list holds both kinds of image entry: a picked image goes in first as its local path, and
 * FileViewModel's upload callback later swaps that path for the returned URL. Submitting stays
 * disabled while any local path remains or no valid type is chosen. A successful submitReport
 * closes the dialog.
 */
package com.lc.lc_484.ui.component.video

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers.onClickNoRipple
import com.lc.lc_484.ui.component.CommonMediaRegister
import com.lc.lc_484.ui.component.NovelAsyncImage
import com.lc.lc_484.ui.component.SimpleTextField
import com.lc.lc_484.ui.component.MultiLineTextField
import com.lc.lc_484.ui.component.dialog.DialogConfig
import com.lc.lc_484.ui.component.dialog.ScaffoldBottomDialog
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.Black_3
import com.lc.lc_484.ui.theme.Gray_9
import com.lc.lc_484.ui.theme.Red_E93A36
import com.lc.lc_484.ui.theme.White_f9
import com.lc.lc_484.utils.InputType
import com.lc.lc_484.utils.PhotoComponent
import com.lc.lc_484.viewmodel.FileViewModel
import com.lc.lc_484.viewmodel.VideoViewModel
import timber.log.Timber

/**
 * Form state is held in remember here and is not reset on dismiss or after a successful submit.
 * Reopening while this composable stays in composition therefore shows the previous input.
 */
@Composable
fun ReportDialog(
    isVisible: Boolean,
    onDismiss: () -> Unit,
    viewModel: VideoViewModel,
    fileViewModel: FileViewModel = hiltViewModel()
) {
    // Keyed on isVisible, so the effect restarts on every visibility change but fetches only on
    // the switch to visible. Each reopen asks for the type list again.
    LaunchedEffect(isVisible) {
        if (isVisible) {
            viewModel.getReportTypeList()
        }
    }
    val reportTypeList by viewModel.reportTypeList.collectAsState()
    val reportTypeLoading = viewModel.reportTypeLoading.value

    // Holds the flat position in reportTypeList of the chosen chip, with -1 meaning no choice yet.
    val selectedIndex = remember { mutableIntStateOf(-1) }
    val description = remember { mutableStateOf("") }
    val contact = remember { mutableStateOf("") }

    // Each entry is either a local file path whose upload is pending or an uploaded URL starting
    // with "http". Both the thumbnails and the submit check depend on this prefix.
    val imageUrls = remember { mutableStateListOf<String>() }
    // The same component serves the add-image tile, which starts selection, and
    // CommonMediaRegister at the end, which receives the picked result.
    val photoComponent by lazy { PhotoComponent.instance }

    // Local paths are images that are still uploading
    val hasLocalImage = remember { derivedStateOf { imageUrls.any { !it.startsWith("http") } } }
    // Enabled only for an in-range selection and no pending upload. With 5 types and selectedIndex
    // 2 it is true, but adding a freshly picked image flips it to false until that entry is
    // replaced by its URL. The range check also covers a list that shrank after a chip was chosen.
    val canSubmit = remember { derivedStateOf { selectedIndex.intValue != -1 && selectedIndex.intValue < reportTypeList.size && !hasLocalImage.value } }

    ScaffoldBottomDialog(
        visible = isVisible,
        onDismiss = onDismiss,
        config = DialogConfig(backgroundColor = Color.White, cornerRadius = 16.dp),
        showDragHandle = false
    ) {
        Column(modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(0.9f) // Leave some space at top
            .background(Color.White)
        ) {
            // Header
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .padding(horizontal = 16.dp),
                contentAlignment = Alignment.TopStart
            ) {
                IconButton(
                    modifier = Modifier
                        .size(20.dp)
                        .align(Alignment.CenterStart),
                    onClick = onDismiss, content = {
                    Icon(
                        modifier = Modifier
                            .size(20.dp),
                        painter = painterResource(R.mipmap.ic_nav_back),
                        contentDescription = "",
                        tint = Color.Unspecified
                    )
                })
                Text(
                    text = stringResource(R.string.report_title),
                    modifier = Modifier.align(Alignment.Center),
                    style = AppTypography.black3TextStyle.copy(fontSize = 16.sp, fontWeight = FontWeight.W500)
                )
                // This text acts as the submit button: clicks are ignored and the colour turns
                // gray whenever canSubmit is false.
                Text(
                    text = stringResource(R.string.action_submit),
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .clickable(enabled = canSubmit.value) {
                            // getOrNull guards against the list changing between enablement and
                            // click; in that case an empty type string is sent.
                            val type = reportTypeList.getOrNull(selectedIndex.intValue)?.value ?: ""
                            val urls = imageUrls.filter { it.startsWith("http") }.takeIf { it.isNotEmpty() }?.joinToString(",")
                            // A blank contact is sent as null, while the description is passed as
                            // typed, even if empty.
                            viewModel.submitReport(
                                type = type,
                                description = description.value,
                                imgUrl = urls,
                                contact = contact.value.takeIf { it.isNotBlank() }
                            ) {
                                // Only a true result closes the dialog. On false the sheet stays
                                // open with all input intact, so the user can retry.
                                if (it) {
                                    onDismiss()
                                }
                            }
                        },
                    style = TextStyle(
                        color = if (canSubmit.value) Black_3 else Gray_9,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Normal
                    )
                )
            }
            HorizontalDivider(modifier = Modifier.fillMaxWidth(), color = Color(0xFFF1F1F1))

            // Scrollable content
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp, vertical = 16.dp)
            ) {
                // Report Type Section
                SectionTitle(stringResource(R.string.report_type))
                // While loading, the spinner replaces the whole chip grid.
                if (reportTypeLoading) {
                    // Show loading indicator
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(80.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(24.dp),
                            color = Red_E93A36
                        )
                    }
                } else {
                    // Show reason list
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // Splits the types into rows of three, so 7 types give rows of 3, 3 and 1.
                        reportTypeList.chunked(3).forEachIndexed { rowIndex, rowTypes ->
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(12.dp),
                                verticalAlignment = Alignment.Top
                            ) {
                                rowTypes.forEachIndexed { colIndex, type ->
                                    val index = rowIndex * 3 + colIndex
                                    // The flat index is rebuilt from row and column; row 2, column
                                    // 0 gives 6. That is the same position submit passes to
                                    // getOrNull.
                                    val selected = index == selectedIndex.intValue
                                    Box(
                                        modifier = Modifier
                                            .weight(1f)
                                            .height(32.dp)
                                            .clip(RoundedCornerShape(4.dp))
                                            .background(if (selected) Red_E93A36 else White_f9)
                                            .clickable { selectedIndex.intValue = index },
                                        contentAlignment = Alignment.Center
                                    ) {
                                        // A non-blank text wins; otherwise label is used, and a
                                        // null label becomes an empty string.
                                        val label = type.text?.takeIf { it.isNotBlank() } ?: type.label.orEmpty()
                                        Text(
                                            text = label,
                                            color = if (selected) Color.White else Gray_9,
                                            fontSize = 12.sp
                                        )
                                    }
                                }
                                // Fill remaining columns if the row is not full
                                repeat(3 - rowTypes.size) {
                                    // Spacers pad a short last row so every chip keeps a third of
                                    // the width. With 7 types the last row has 1 chip and 2
                                    // spacers.
                                    Spacer(modifier = Modifier.weight(1f))
                                }
                            }
                        }
                    }
                }

                Spacer(modifier = Modifier.height(24.dp))

                // Report Description Section
                SectionTitle(stringResource(R.string.report_description))
                Spacer(modifier = Modifier.height(20.dp))
                // Use MultiLineTextField from components
                MultiLineTextField(
                    value = description.value,
                    onValueChange = { description.value = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(140.dp)
                        .background(color = Color(0xFFFAFAFA), shape = RoundedCornerShape(12.dp)),
                    placeholder = stringResource(R.string.report_description_hint),
                    maxLength = 200,
                    showCounter = true
                )

                Spacer(modifier = Modifier.height(24.dp))

                // Evidence Materials Section
                SectionTitle(stringResource(R.string.report_materials), stringResource(R.string.report_materials_subtitle, imageUrls.size))
                // Each entry becomes a square thumbnail sized by the 76dp row height, followed by
                // the add tile when there is room.
                LazyRow(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(76.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    contentPadding = PaddingValues(top = 8.dp)
                ) {
                    items(imageUrls.size) { index ->
                        val url = imageUrls[index]
                        val isUploading = !url.startsWith("http")
                        // A thumbnail shows a loading state while its entry is still a local path.
                        // Delete removes by position. If a pending entry is deleted, the later
                        // upload callback cannot find its path and its URL is dropped.
                        NovelAsyncImage(
                            imageUrl = url,
                            modifier = Modifier
                                .fillMaxHeight()
                                .aspectRatio(1f),
                            showDelete = true,
                            showLoading = isUploading,
                            onDelete = {
                                imageUrls.removeAt(index)
                            },
                            shape = RoundedCornerShape(16.dp)
                        )
                    }
                    // The add tile disappears at nine entries, counting pending uploads. This UI
                    // therefore never lets the list grow past nine.
                    if (imageUrls.size < 9) {
                        item {
                            Image(
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .aspectRatio(1f)
                                    .onClickNoRipple {
                                        // The picked image does not return here; it arrives in the
                                        // CommonMediaRegister callback below.
                                        photoComponent.selectImage()
                                    },
                                painter = painterResource(R.mipmap.ic_img_empty),
                                contentDescription = null,
                            )
                        }
                    }
                }

                Spacer(modifier = Modifier.height(24.dp))

                // Contact Method Section
                SectionTitle(stringResource(R.string.report_contact))
                val contactStyle = TextStyle(color = Black_3, fontSize = 12.sp)
                // The contact is stored as typed, and submit turns it to null only when it is
                // blank.
                SimpleTextField(
                    value = contact.value,
                    onValueChange = { contact.value = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(42.dp)
                        .background(color = Color(0xFFFAFAFA), shape = RoundedCornerShape(4.dp)),
                    placeholder = stringResource(R.string.feedback_contact_hint),
                    textStyle = contactStyle,
                    inputType = InputType.PHONE
                )

                Spacer(modifier = Modifier.height(40.dp))
            }
        }
    }
    // The local path is added immediately, so the thumbnail appears with its loading state and
    // submit is blocked. When uploadImg calls back with a URL, the entry is looked up again by
    // path and replaced, because deletions may have shifted positions. A null uri path is stored
    // as an empty string, which also counts as pending. With duplicate paths, indexOf always
    // replaces the first match.
    CommonMediaRegister(component = photoComponent, callback = { result ->
        if (result.isSuccess) {
            result.uri?.let { uri ->
                val path = uri.path ?: ""
                imageUrls.add(path)
                fileViewModel.uploadImg(uri) { successPath ->
                    val idx = imageUrls.indexOf(path)
                    // Gives -1 when the user deleted the entry before the upload finished; the
                    // result is then ignored.
                    if (idx != -1) {
                        imageUrls[idx] = successPath
                    }
                }
            }
        } else {
            // A failed or cancelled pick is only logged; the list is left unchanged.
            Timber.e("galleryCallback result = $result")
        }
    })
}

/**
 * Puts a title in 14sp W600 and an optional gray 12sp subtitle on one row, with 12dp of space
 * below. The report form uses the subtitle only for the image count.
 */
@Composable
fun SectionTitle(title: String, subtitle: String? = null) {
    Row(
        modifier = Modifier.padding(bottom = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            style = AppTypography.black3TextStyle.copy(fontSize = 14.sp, fontWeight = FontWeight.W600)
        )
        if (subtitle != null) {
            Text(
                text = subtitle,
                style = AppTypography.gray9TextStyle.copy(fontSize = 12.sp)
            )
        }
    }
}
