/*
 * Shows a form for creating a new novel or, when novelId is non-empty, editing an existing one,
 * and submits it through CreatorViewModel. On entry it asks the view model for categories, tags
 * and, when editing, the novel itself. Two effects then copy that novel into local form state once
 * the data arrives. The cover is picked through PhotoComponent, and the result comes back through
 * CommonMediaRegister; FileViewModel uploads it and returns the URL that is later sent. The bottom
 * button checks the name, brief and category, builds a CreateNovelParam, then calls createNovel or
 * modifyNovel; each callback shows a toast and navigates to the creator's novel list.
 * CreatorUserHeaderSection draws the avatar-and-name row at the top.
 */
package com.lc.lc_484.ui.page.creator

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers.onClickNoRipple
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.model.request.CreateNovelParam
import com.lc.lc_484.model.response.TagModel
import com.lc.lc_484.model.response.UserInfo
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.CommonMediaRegister
import com.lc.lc_484.ui.component.ConfirmButton
import com.lc.lc_484.ui.component.MultiLineTextField
import com.lc.lc_484.ui.component.NovelAsyncImage
import com.lc.lc_484.ui.component.SimpleTextField
import com.lc.lc_484.ui.component.SingleTagComponent
import com.lc.lc_484.ui.component.UserAvatar
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.gray_6
import com.lc.lc_484.ui.theme.white_f5
import com.lc.lc_484.utils.PhotoComponent
import com.lc.lc_484.utils.ToastUtils
import com.lc.lc_484.viewmodel.CreatorViewModel
import com.lc.lc_484.viewmodel.FileViewModel
import com.lc.lc_484.viewmodel.MineViewModel
import com.lc.lc_484.viewmodel.NovelDetailViewModel
import timber.log.Timber

/**
 * 创建小说 / 修改小说页面
 *
 * @param novelId 小说ID（为空表示创建，不为空表示修改）
 */
@Composable
fun CreatorCreateNovelScreen(
    modifier: Modifier = Modifier,
    novelId: String = "",
    mineViewModel: MineViewModel = hiltViewModel(),
    creatorViewModel: CreatorViewModel= hiltViewModel(),
    fileViewModel: FileViewModel = hiltViewModel(),
    novelDetailViewModel: NovelDetailViewModel = hiltViewModel(),
) {
    val userInfo by mineViewModel.userInfo.collectAsStateWithLifecycle()
    val createNovelInfo by creatorViewModel.createNovelInfo.collectAsStateWithLifecycle()
    val novelCategoryListInfo by creatorViewModel.novelCategoryListInfo.collectAsStateWithLifecycle()
    val tagListMap by creatorViewModel.tagListMap.collectAsStateWithLifecycle()
    // Only the first key of tagListMap is used for display, in the map's own key order. With an
    // empty map there is no key, and tagList falls back to an empty list, so no tag rows are
    // drawn.
    val firstTabCategoryName = tagListMap.keys.toList().firstOrNull()
    // The tag grid shows only this first group. The edit prefill below searches every group, so a
    // selected tag from another group stays in selectTagList and is submitted even though it is
    // not drawn.
    val tagList = tagListMap[firstTabCategoryName] ?: listOf<TagModel>()

    // 表单数据
    var novelName by remember { mutableStateOf("") }
    var novelBrief by remember { mutableStateOf("") }
    // novelCover is what the cover slot displays. It can briefly hold a local path while an upload
    // is running, so it is not what gets submitted.
    var novelCover by remember { mutableStateOf("") }
    // uploadedCover is the value sent as coverUrl. It is set only from the loaded novel or from
    // the upload callback, so a submit made before an upload finishes sends the previous cover, or
    // an empty string on a new novel.
    var uploadedCover by remember { mutableStateOf("") }
    // This indexes novelCategoryListInfo. It is 0, the first category, until the user picks
    // another or an edited novel's category is found.
    var selectedCategoryIndex by remember { mutableIntStateOf(0) }
    // Selection is tested with contains and remove, so whether a tag shows as selected depends on
    // TagModel equality, not on object identity.
    val selectTagList = remember { mutableStateListOf<TagModel>() }
    val controller = LocalNavController.current
    val context = LocalContext.current
    val fileMgr by lazy { PhotoComponent.getInstance() }
    // The empty default for novelId means create mode, and any non-empty id means edit mode. The
    // title, button text, param id and view model call all branch on this flag.
    val isEditNovel = (novelId.isNotEmpty())

    // 初始化数据
    LaunchedEffect(Unit) {
        // With a Unit key this effect runs once when the screen enters composition. A later change
        // to novelId does not reload anything.
        creatorViewModel.getNovelCategoryList()
        creatorViewModel.getNovelTagList()
        if (isEditNovel) {
            creatorViewModel.getCreatorNovelInfo(novelId)
        }
    }

    // 如果是修改，填充现有数据
    LaunchedEffect(createNovelInfo) {
        // The effect reruns every time createNovelInfo emits, so a new emission overwrites
        // whatever the user has typed in the name, brief and cover.
        if(createNovelInfo != null && isEditNovel){
            novelName = createNovelInfo?.title ?: ""
            novelBrief = createNovelInfo?.description ?: ""
            novelCover = createNovelInfo?.coverUrl ?: ""
            // Copying the cover into uploadedCover lets an edit that never touches the cover
            // resubmit the existing URL instead of an empty one.
            uploadedCover = novelCover
        }
    }

    // 如果是修改，分类和标签在列表到达后按现有数据选中
    LaunchedEffect(createNovelInfo, novelCategoryListInfo, tagListMap) {
        // The effect is keyed on all three sources because the novel, the categories and the tags
        // can arrive in any order. Each arrival re-runs the matching, so the selection settles
        // once all three are present. It also clears any tag picks the user made before that.
        if(createNovelInfo != null && isEditNovel){
            // Example: if the novel's category equals the id of the third category, the index is
            // 2. If there is no match, indexOfFirst returns -1 and the current index is kept.
            val categoryIndex = novelCategoryListInfo.indexOfFirst { it.id == createNovelInfo?.category }
            if (categoryIndex >= 0) selectedCategoryIndex = categoryIndex
            // A tags string such as "3,7" becomes ["3","7"], and every tag in any group whose id
            // is in that list gets selected. A null tags value becomes an empty list, which leaves
            // nothing selected.
            val tagIds = createNovelInfo?.tags?.split(",").orEmpty()
            selectTagList.clear()
            selectTagList.addAll(tagListMap.values.flatten().filter { it.id in tagIds })
        }
    }

    // Both colours are transparent and the background slot is empty, so whatever is behind the
    // scaffold shows through.
    AppScaffold(
        title = stringResource(if(isEditNovel)R.string.title_modify_novel else R.string.title_create_novel),
        titleStyle = AppTypography.whiteTextStyle.copy(
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        ),
        containerColor = Color.Transparent,
        topBarColor = Color.Transparent,
        background = {},
    ) {
        // The Box stacks the scrolling form and the confirm button. The button is aligned to
        // BottomCenter and stays fixed while the form scrolls underneath it.
        Box(
            modifier =  Modifier.fillMaxSize()
                .padding(bottom = 20.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier
                .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ){
                // 顶部用户信息头部
                CreatorUserHeaderSection(
                    info = userInfo,
                    onClick = {
                        controller.navigate(Screen.CreatorMyNovel.route)
                    })

                Spacer(modifier = Modifier.height(24.dp))

                // 主要内容区域
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .roundedBackground()
                        .padding(16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        // 内容标题
                        Text(
                            text = stringResource(R.string.header_novel_info),
                            style = AppTypography.black3TextStyle.copy(
                                fontSize = 16.sp,
                                fontWeight = FontWeight.W400
                            )
                        )
                    }

                    Spacer(modifier = Modifier.height(24.dp))

                    // 小说名称
                    Text(
                        text = stringResource(R.string.label_novel_name),
                        style = AppTypography.black3TextStyle
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    SimpleTextField(
                        value = novelName,
                        onValueChange = { novelName = it },
                        placeholder = stringResource(R.string.hint_novel_name),
                        keyboardActions = KeyboardActions(
                            onNext = {
                            }
                        ),
                    )

                    Spacer(modifier = Modifier.height(16.dp))

                    // 内容简介
                    Text(
                        text = stringResource(R.string.label_novel_brief),
                        style = AppTypography.black3TextStyle
                    )
                    Spacer(modifier = Modifier.height(8.dp))

                    // The brief field has a fixed 52dp height and its own rounded grey background.
                    // The Done action only closes input; nothing here submits the form.
                    MultiLineTextField(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(52.dp)
                            .background(
                                color = Color(0xFFF5F5F5),
                                shape = RoundedCornerShape(8.dp)
                            ),
                        value = novelBrief,
                        onValueChange = { novelBrief = it },
                        placeholder = stringResource(R.string.hint_novel_brief),
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Text,
                            imeAction = ImeAction.Done
                        )
                    )

                    Spacer(modifier = Modifier.height(16.dp))

                    // 小说封面
                    Text(
                        text = stringResource(R.string.label_novel_cover),
                        style = AppTypography.black3TextStyle
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    // An empty cover shows the bundled placeholder image. Either branch opens the
                    // same picker, so tapping an existing cover replaces it.
                    if(novelCover.isEmpty()){
                        Image(
                            painter = painterResource(id = R.mipmap.img_novel_create),
                            contentDescription = "",
                            modifier = Modifier
                                .width(80.dp)
                                .aspectRatio(0.75f)
                                .onClickNoRipple {
                                    // selectImage only starts picking. The result arrives later
                                    // through the callback registered with CommonMediaRegister at
                                    // the end of this function.
                                    fileMgr.selectImage()
                                }
                        )
                    }else{
                        NovelAsyncImage(
                            modifier = Modifier
                                .width(80.dp)
                                .aspectRatio(0.75f)
                                .onClickNoRipple {
                                    fileMgr.selectImage()
                                },
                            imageUrl = novelCover
                        )
                    }

                    Spacer(modifier = Modifier.height(16.dp))

                    // select categories
                    Text(
                        text = stringResource(R.string.label_select_category),
                        style = AppTypography.black3TextStyle
                    )
                    Spacer(modifier = Modifier.height(8.dp))

                    // 分类选择器
                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // 将分类按每行3个进行分组
                        novelCategoryListInfo.chunked(3).forEach { rowItems ->
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(12.dp),
                                verticalAlignment = Alignment.Top,
                            ) {
                                // 渲染每行的分类项
                                rowItems.forEach { category ->
                                    val index = novelCategoryListInfo.indexOf(category)
                                    // index is the category's position in the whole list, not its
                                    // position in the row. This lets one selectedCategoryIndex be
                                    // compared across every row; the callback's Int is stored as
                                    // the new selection.
                                    SingleTagComponent(
                                        modifier = Modifier
                                            .height(36.dp)
                                            .weight(1f),
                                        text = category.categoryName ?: "",
                                        index = index,
                                        backgroundColor = white_f5,
                                        textColor = gray_6,
                                        selectedIndex = selectedCategoryIndex,
                                        onClick = { selectedCategoryIndex = it }
                                    )
                                }

                                // 如果最后一行不足3个，添加空白占位符来保持布局对齐
                                repeat(3 - rowItems.size) {
                                    // Padding the last row with weighted spacers keeps every cell
                                    // one third wide. Example: 7 categories give rows of 3, 3 and
                                    // 1, and the last row gets 2 spacers.
                                    Spacer(modifier = Modifier.weight(1f))
                                }
                            }

                            Spacer(modifier = Modifier.height(12.dp))
                        }
                    }

                    Spacer(modifier = Modifier.height(16.dp))

                    // 类型选择（tags）
                    Text(
                        text = stringResource(R.string.label_select_tag),
                        style = AppTypography.black3TextStyle
                    )
                    Spacer(modifier = Modifier.height(8.dp))

                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // 将tagList按每行3个进行分组
                       tagList.chunked(3).forEach { rowItems ->
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(12.dp),
                                verticalAlignment = Alignment.Top,
                            ) {
                                // 渲染每行的标签项
                                rowItems.forEachIndexed { tagIndex, tag ->
                                    SingleTagComponent(
                                        modifier = Modifier
                                            .height(36.dp)
                                            .weight(1f),
                                        text = tag.tagName ?: "",
                                        index = tagIndex,
                                        backgroundColor = white_f5,
                                        textColor = gray_6,
                                        selectedIndex = if(selectTagList.contains(tag)) tagIndex else -1,
                                        onClick = {
                                            if(selectTagList.contains(tag)){
                                                // Tapping a selected tag removes it, and removing is
                                                // never limited. Tag cells pass their position
                                                // within the row as index, and pass the same value
                                                // as selectedIndex only while the tag is in
                                                // selectTagList, otherwise -1.
                                                selectTagList.remove(tag)
                                            }else{
                                                // Adding is capped at three in this handler. A
                                                // fourth pick shows a toast and leaves the list
                                                // unchanged. The edit prefill does not go through
                                                // this check.
                                                if(selectTagList.size >= 3){
                                                    ToastUtils.showToast(context.getString(
                                                        R.string.toast_genre_limit_exceeded))
                                                }else{
                                                    // Order of addition decides the order of ids in the
                                                    // submitted tags string.
                                                    selectTagList.add(tag)
                                                }
                                            }
                                        }
                                    )
                                }

                                // 如果最后一行不足3个，添加空白占位符来保持布局对齐
                                repeat(3 - rowItems.size) {
                                    Spacer(modifier = Modifier.weight(1f))
                                }
                            }

                            Spacer(modifier = Modifier.height(12.dp))
                        }
                    }
                }

                // The 60dp spacer lets the last rows scroll up past the 44dp confirm button that
                // overlays the bottom of the Box.
                Spacer(modifier = Modifier.height(60.dp))
            }
            // 底部按钮
            ConfirmButton(
                modifier = Modifier
                    .height(44.dp)
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter),
                text = stringResource(if(isEditNovel)R.string.title_modify_novel else R.string.title_create_novel),
                onClick = {
                    if (novelName.isEmpty()) {
                        // The checks run in order: name, then brief, then category, and the first
                        // failure stops the submit. isEmpty only rejects empty text, so a name of
                        // just spaces passes.
                        ToastUtils.showToast(context, R.string.toast_novel_name_empty)
                        return@ConfirmButton
                    }

                    if (novelBrief.isEmpty()) {
                        ToastUtils.showToast(context, R.string.toast_novel_brief_empty)
                        // The brief uses the same rule as the name, and its empty case has its own
                        // toast.
                        return@ConfirmButton
                    }

                    if (selectedCategoryIndex !in novelCategoryListInfo.indices) {
                        // This also covers categories that have not loaded yet. An empty list has
                        // no indices, so index 0 fails and the click does nothing, with no toast.
                        // The param below uses id null when creating, and joins non-null tag ids
                        // with commas, for example ids 3 and 7 give "3,7" and no tags give "".
                        return@ConfirmButton
                    }

                    val param = CreateNovelParam(
                        id = if (isEditNovel) novelId else null,
                        title = novelName,
                        coverUrl = uploadedCover,
                        description = novelBrief,
                        category = novelCategoryListInfo[selectedCategoryIndex].id,
                        tags = selectTagList.mapNotNull{it.id}.joinToString(",")
                    )

                    if (isEditNovel) {
                        // The callback's argument is ignored. It shows the modify toast and
                        // navigates to the creator's novel list, and pops nothing itself.
                        creatorViewModel.modifyNovel(param) { _ ->
                            ToastUtils.showToast(context, R.string.toast_modify_success)
                            controller.navigate(Screen.CreatorMyNovel.route)
                        }
                    } else {
                        // The create callback follows the same steps as the modify one, differing
                        // only in its toast text.
                        creatorViewModel.createNovel(param) { _ ->
                            ToastUtils.showToast(context, R.string.toast_create_success)
                            controller.navigate(Screen.CreatorMyNovel.route)
                        }
                    }
                }
            )
        }
    }

    // Handles the result of fileMgr.selectImage. A successful pick with a non-null uri sets the
    // cover immediately and then starts the upload.
    CommonMediaRegister(fileMgr, { picture ->
        if (picture.isSuccess) {
            picture.uri?.let { uri ->
                novelCover = uri.path ?: ""
                // The upload callback replaces the displayed cover with the returned URL and
                // records it as the value to submit. Only from this point does a submit send the
                // new cover.
                fileViewModel.uploadImg(uri) { imageUrl ->
                    novelCover = imageUrl
                    uploadedCover = imageUrl
                }
            }
        } else {
            // A failed or cancelled pick is only logged, and the form state is left as it was.
            Timber.e("galleryCallback result = $picture")
        }
    })
}

// 用户头部信息
@Composable
fun CreatorUserHeaderSection(info: UserInfo?, onClick: (() -> Unit)? = null) {
    // The whole 52dp row takes taps without a ripple. With a null onClick, a tap invokes nothing.
    val m = Modifier
        .fillMaxWidth()
        .height(52.dp)
        .onClickNoRipple { onClick?.invoke() }
    Row(
        modifier = m,
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            modifier = Modifier.fillMaxHeight(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null info passes an empty avatar URL, and 36 is the size argument handed to
            // UserAvatar.
            UserAvatar(
                avatarUrl = info?.avatar ?: "",
                size = 36
            )
            Spacer(modifier = Modifier.width(8.dp))
            // The default nickname string is used when info is null or its safeNickName is null.
            Text(
                text = info?.safeNickName
                    ?: stringResource(id = R.string.default_user_nickname),
                style = AppTypography.black3TextStyle.copy(fontSize = 16.sp)
            )
        }
        // The arrow is drawn only when a click handler is given, so a header built without one
        // shows no arrow.
        if (onClick != null){
            Icon(
                painter = painterResource(id = R.mipmap.ic_arrow_right_gray),
                contentDescription = "",
                modifier = Modifier.size(16.dp)
            )
        }
    }
}
