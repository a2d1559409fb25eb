/*
 * Lets the user edit their avatar, nickname, bio and, for creators, up to three genre tags, then
 * submit them as one UserUpdateParam. Edit state is seeded from MineViewModel.userInfo when the
 * screen first composes. Tags come from CreatorViewModel and are fetched only for creators.
 * Tapping the avatar opens the image picker; the CommonMediaRegister callback passes the chosen
 * URI to updateSelectedImage and opens the crop route. A non-null cropImage is then previewed as a
 * local path, uploaded through FileViewModel and replaced by the returned URL, and a successful
 * confirm pops the screen.
 */
package com.lc.lc_484.ui.page

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers.onClickNoRipple
import com.lc.lc_484.model.request.UserUpdateParam
import com.lc.lc_484.model.response.TagModel
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.CommonMediaRegister
import com.lc.lc_484.ui.component.ConfirmButton
import com.lc.lc_484.ui.component.MultiLineTextField
import com.lc.lc_484.ui.component.SimpleTextField
import com.lc.lc_484.ui.component.SingleTagComponent
import com.lc.lc_484.ui.component.UserAvatar
import com.lc.lc_484.ui.component.defaultAvatarMineRes
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.gray_6
import com.lc.lc_484.ui.theme.white_f0
import com.lc.lc_484.ui.theme.white_f5
import com.lc.lc_484.utils.PhotoComponent
import com.lc.lc_484.utils.ToastUtils
import com.lc.lc_484.viewmodel.CreatorViewModel
import com.lc.lc_484.viewmodel.FileViewModel
import com.lc.lc_484.viewmodel.MineViewModel
import kotlin.math.ceil
import timber.log.Timber

/**
 * Reads and writes state across three Hilt view models: user data and image slots in
 * MineViewModel, tag lists in CreatorViewModel and uploads in FileViewModel.
 */
@Composable
fun ModifyUserInfoScreen(
    modifier: Modifier = Modifier,
    viewModel: MineViewModel = hiltViewModel(),
    creatorViewModel: CreatorViewModel = hiltViewModel(),
    fileViewModel: FileViewModel = hiltViewModel(),
) {
    val navController = LocalNavController.current

    val userInfo = viewModel.userInfo.collectAsStateWithLifecycle()
    // The initial value is read from userInfo only when the state is first created, so later
    // userInfo emissions never overwrite edits. If userInfo is still null at that moment, the
    // field starts empty and stays empty.
    val avatarUrl = rememberSaveable {
        mutableStateOf(userInfo.value?.avatar ?: "")
    }
    val nickname = rememberSaveable {
        mutableStateOf(userInfo.value?.nickname ?: "")
    }
    val bio = rememberSaveable { mutableStateOf(userInfo.value?.userDesc ?: "") }
    val scrollState = rememberScrollState()
    // Uses plain remember rather than rememberSaveable, so after recreation it is read again from
    // the current userInfo instead of being restored.
    val isCreator = remember { mutableStateOf(userInfo.value?.isSafeCreator ?: false) }
    val isEditingNickname = remember { mutableStateOf(false) }
    val photoComponent by lazy {
        PhotoComponent.getInstance()
    }

    // The same FocusRequester is attached to the nickname field and used by its edit icon, so the
    // icon can move focus into the field.
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    val tagListMap = creatorViewModel.tagListMap.collectAsStateWithLifecycle()
    // Only the list stored under the first key, in the map's iteration order, is shown. An empty
    // map or a null value yields an empty list, which hides every tag cell.
    val tagList: List<TagModel> = tagListMap.value.run {
        val keys = keys.toList()
        if (keys.isEmpty()) {
            return@run emptyList()
        }
        tagListMap.value[keys[0]] ?: emptyList()
    }
    // The custom saver keeps the selection across recreation, which works only if TagModel values
    // can be stored in a saved-state Bundle.
    val selectedTags = rememberSaveable(
        saver = listSaver<SnapshotStateList<TagModel>, TagModel>(
            save = { list -> list.toList() },
            restore = { tags -> mutableStateListOf<TagModel>().apply { addAll(tags) } },
        )
    ) { mutableStateListOf<TagModel>() }
    // Makes preselection run at most once, even after recreation, so a user's own deselections are
    // not replaced by later tagList or userInfo emissions.
    val hasInittedTags = rememberSaveable { mutableStateOf(false) }

    // Keyed on both inputs, so it reruns whenever either changes and does its work only once both
    // are available.
    LaunchedEffect(tagList, userInfo.value) {
        if (!hasInittedTags.value && tagList.isNotEmpty() && userInfo.value != null) {
            hasInittedTags.value = true
            // genres is split on commas and empty pieces are dropped, and the pieces are matched
            // against TagModel.id. For example, "3,,7" gives ["3","7"] and preselects the tags
            // whose ids are 3 and 7. An empty genres string leaves the selection untouched, but
            // the flag stays set.
            val tagNames = userInfo.value?.genres?.split(",")
                ?.filter { it.isNotEmpty() } ?: emptyList()
            if (tagNames.isNotEmpty()) {
                val tags = tagList.filter { tagNames.contains(it.id) }
                selectedTags.clear()
                selectedTags.addAll(tags)
            }
        }
    }

    val cropImage = viewModel.cropImage.collectAsStateWithLifecycle()

    // Runs whenever this screen leaves composition. It clears both image slots in MineViewModel
    // and hides the keyboard.
    DisposableEffect(Unit) {
        onDispose {
            viewModel.updateSelectedImage(null)
            viewModel.updateCroppedImage(null)
            keyboardController?.hide()
        }
    }

    // Fetches tags only for creators. Because isCreator is fixed at first composition, this
    // normally runs once.
    LaunchedEffect(isCreator.value) {
        if (isCreator.value) {
            creatorViewModel.getNovelTagList()
        }
    }

    // The local path is shown at once as a preview, or an empty string when path is null. The
    // upload callback then swaps in the returned URL and clears cropImage. That makes this effect
    // rerun with null, which does nothing. If the callback never fires, avatarUrl keeps the local
    // path, and confirm will not send it.
    LaunchedEffect(cropImage.value) {
        cropImage.value?.let {
            avatarUrl.value = it.path ?: ""
            fileViewModel.uploadImg(it) { finalUrl ->
                avatarUrl.value = finalUrl
                viewModel.updateCroppedImage(null)
            }
        }
    }

    AppScaffold(
        title = stringResource(R.string.modify_user_info_title),
        showBack = true,
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
                .padding(vertical = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                stringResource(R.string.modify_user_info_header),
                style = AppTypography.black3TextStyle.copy(
                    fontWeight = FontWeight.W500,
                    fontSize = 20.sp,
                )
            )
            Spacer(Modifier.height(4.dp))
            Text(
                stringResource(R.string.modify_user_info_desc),
                style = AppTypography.gray9TextStyle.copy(fontSize = 14.sp)
            )
            Spacer(Modifier.height(24.dp))

            // This local modifier shadows the function parameter. Tapping the avatar only starts
            // selection; the result arrives in the CommonMediaRegister callback at the end of the
            // screen.
            val modifier = Modifier.size(88.dp).onClickNoRipple {
                photoComponent.selectImage()
            }
            val url = avatarUrl.value
            // A value not starting with "http" is a local file path (a picked or cropped image);
            // Coil loads both, so UserAvatar takes either as avatarUrl.
            UserAvatar(
                modifier = modifier,
                avatarUrl = url,
                defaultPainter = painterResource(defaultAvatarMineRes),
            )

            Spacer(Modifier.height(24.dp))
            Text(
                stringResource(R.string.modify_user_info_nickname),
                style = AppTypography.gray9TextStyle.copy(fontSize = 14.sp)
            )
            Spacer(Modifier.height(8.dp))
            // Any focus gain, whether from a tap or from the edit icon, asks for the keyboard.
            val nickModifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .background(color = Color(0xFFF0F0F0), shape = RoundedCornerShape(44.dp))
                .focusRequester(focusRequester)
                .onFocusChanged { state ->
                    if (state.isFocused) {
                        keyboardController?.show()
                    }
                }
            SimpleTextField(
                value = nickname.value,
                onValueChange = {
                    nickname.value = it
                },
                modifier = nickModifier,
                trailingIcon = {
                    Image(
                        painterResource(R.mipmap.ic_edit),
                        contentDescription = stringResource(R.string.desc_modify_nickname),
                        modifier = Modifier
                            .size(16.dp)
                            .onClickNoRipple {
                                // Sets the editing flag, moves focus into the nickname field and
                                // shows the keyboard.
                                isEditingNickname.value = true
                                focusRequester.requestFocus()
                                keyboardController?.show()
                            })
                },
            )
            Spacer(Modifier.height(24.dp))
            Text(
                stringResource(R.string.modify_user_info_bio),
                style = AppTypography.gray9TextStyle.copy(fontSize = 14.sp)
            )
            Spacer(Modifier.height(8.dp))
            val bioModifier = Modifier
                .fillMaxWidth()
                .height(170.dp)
                .background(color = white_f0, shape = RoundedCornerShape(12.dp))
            // Enforcing the 50-character limit and drawing the counter are left to
            // MultiLineTextField.
            MultiLineTextField(
                value = bio.value,
                onValueChange = {
                    bio.value = it
                },
                modifier = bioModifier,
                placeholder = stringResource(R.string.hint_input_bio),
                maxLength = 50,
                showCounter = true,
            )

            // The genre grid and its selection rules exist only for creators. Other users submit
            // an empty genres string.
            if (isCreator.value) {
                Spacer(Modifier.height(24.dp))
                Text(
                    stringResource(R.string.modify_user_info_genres),
                    style = AppTypography.gray9TextStyle.copy(fontSize = 14.sp)
                )
                Spacer(Modifier.height(8.dp))
                Spacer(Modifier.height(8.dp))
                Column {
                    // Splits the tags into rows of three. For example, 7 tags give rows of 3, 3
                    // and 1.
                    val rows = tagList.chunked(3)
                    rows.forEach { row ->
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                            verticalAlignment = Alignment.Top,
                        ) {
                            // When the tag is selected, its own row index is passed as
                            // selectedIndex; otherwise -1 is passed. The click toggles membership,
                            // and contains and remove rely on TagModel equality.
                            row.forEachIndexed { index, item ->
                                SingleTagComponent(
                                    modifier = Modifier
                                        .height(36.dp)
                                        .weight(1f),
                                    text = item.tagName ?: "",
                                    index = index,
                                    backgroundColor = white_f5,
                                    textColor = gray_6,
                                    selectedIndex = if (selectedTags.contains(item)) index else -1,
                                ) { _ ->
                                    if (selectedTags.contains(item)) {
                                        selectedTags.remove(item)
                                    } else {
                                        // Caps the selection at three. A fourth pick shows a toast
                                        // and leaves the list unchanged.
                                        if (selectedTags.size >= 3) {
                                            ToastUtils.showToast(navController.context.getString(R.string.toast_genre_limit_exceeded))
                                        } else {
                                            selectedTags.add(item)
                                        }
                                    }
                                }
                            }

                            // Pads short rows with weighted spacers so every cell keeps one third
                            // of the width. A row of 1 tag gets 2 spacers.
                            val remainingSlots = 3 - row.size
                            repeat(remainingSlots) {
                                Spacer(modifier = Modifier.weight(1f))
                            }
                        }
                        Spacer(Modifier.height(12.dp))
                    }
                }
            }

            Spacer(Modifier.height(50.dp))
            ConfirmButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(44.dp),
                text = stringResource(R.string.action_confirm),
            ) {
                // Only an empty nickname is rejected. A nickname of only spaces passes this check.
                if (nickname.value.isEmpty()) {
                    ToastUtils.showToast(navController.context.getString(R.string.toast_nickname_required))
                    return@ConfirmButton
                }

                // Joins the selected ids in selection order and skips null ids. Ids 3 and 7 give
                // "3,7", and no selection gives "".
                val genres = selectedTags.mapNotNull { it.id }.joinToString(",")
                val param = UserUpdateParam(nickname = nickname.value, userDesc = bio.value, genres = genres)
                val avatar = avatarUrl.value
                // An empty avatar or a local path leaves param.avatar unset. Only an uploaded URL
                // is sent.
                if (avatar.isNotEmpty() && avatar.startsWith("http")) {
                    param.avatar = avatar
                }
                // Hides the keyboard and clears focus before the request, so no field stays active
                // while it runs.
                keyboardController?.hide()
                focusManager.clearFocus()
                // Only success is handled here: it toasts and pops the screen. On failure the
                // screen stays open with the edits intact.
                viewModel.modifyUserInfo(param) { isSuccess ->
                    if (isSuccess) {
                        isEditingNickname.value = false
                        ToastUtils.showToast(navController.context.getString(R.string.toast_user_info_updated))
                        navController.popBackStack()
                    }
                }
            }
        }
    }

    // A successful result with a URI goes to updateSelectedImage and opens the crop route. A
    // successful result with a null URI does nothing, and a failure is only logged.
    CommonMediaRegister(photoComponent) { result ->
        if (result.isSuccess) {
            result.uri?.let {
                viewModel.updateSelectedImage(it)
                navController.navigate(Screen.ImageCrop.route)
            }
        } else {
            Timber.e("galleryCallback result = $result")
        }
    }
}

// Height of a tag grid with three tags per row, at least 50.dp
private fun calcHeight(itemSize: Int): Dp {
    val rows = ceil(itemSize / 3f).toInt()
    // Each row is 36.dp tall with an 8.dp gap between rows. 7 items give ceil(7/3)=3 rows, so
    // 36*3+8*2=124.dp. 0 items give 0 rows and -8.dp, which is raised to 50.dp.
    return (0.dp + 36.dp * rows + 8.dp * (rows - 1)).coerceAtLeast(50.dp)
}
