/*
 * Builds a chat input bar that swaps the soft keyboard, an emoji grid and a tool grid below a text
 * field, and hands whatever the user sends to an OnInputEventListener. initView inflates the
 * layout, wires the buttons to onClick or onToolClick, and registers a keyboard observer that
 * records the keyboard height so the panels can be sized to match it. While the keyboard and a
 * panel trade places, the host's message area is pinned to a computed pixel height and restored to
 * weight 1 after a delay, so setup must be called before any toggling. The image tool runs through
 * a permission request, a bottom dialog and a picture picker, whose results the host must route
 * back through onRequestPermissionsResult and onActivityResult.
 */
package com.briterel.aa.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.PictureSelectorCameraEmptyActivity;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.briterel.aa.entry.GraphicMaterialBean;
import com.briterel.aa.entry.PictureMaterialBean;
import com.briterel.aa.ui.activities.ChatProductActivity;

import java.util.ArrayList;

import unnamed.DensityUtils;
import unnamed.DimenRes;
import unnamed.EmojiAdapter;
import unnamed.KeyboardListener;
import unnamed.LayoutRes;
import unnamed.RuntimePermissionHelper;
import unnamed.PermissionUtils;
import unnamed.PictureTheme;
import unnamed.StringResources;
import unnamed.ViewIds;

public class ChatInputBar extends FrameLayout implements View.OnClickListener, EmojiAdapter.Listener, RuntimePermissionHelper.Callback {
    /**
     * Requested together when the image tool is tapped; the reason strings built in onToolClick
     * line up with these three entries by index.
     */
    public static final String[] REQUIRED_PERMISSIONS = {
            "android.permission.CAMERA",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
    /**
     * Pixel height of the last keyboard seen; it stays 0 until the keyboard first shows, and
     * showExtraPanel resizes the panel container only when it is nonzero.
     */
    private int keyboardHeight = 0;
    private View emojiButton;
    private View addButton;
    private View sendButton;
    private final int requestCodeFirst = 0x1001;
    private final int requestCodeSecond = 0x1002;
    /**
     * Request code for the product picker; onActivityResult turns its result into a link message.
     */
    private final int requestCodeProduct = 0x1003;
    private final int requestCodeThird = 0x1004;
    private final int requestCodeFourth = 0x1005;
    private final int requestCodeFifth = 0x1006;
    private EmojiEditView editText;
    private ImageView emojiToggle, clearButton;
    private InputMethodManager inputMethodManager;
    /**
     * Tool buttons in the order image, camera, product, invite, payment, goods; onToolClick
     * matches a click by its index in this array.
     */
    private final View[] toolButtons = new View[6];
    private View emojiPanel;
    private View toolPanel;
    private LinearLayout extraPanel;
    private LinearLayout bottomBar;
    /**
     * Height in pixels that the message area is pinned to while panels swap, recomputed by the
     * keyboard observer from the container height.
     */
    private int panelHeight = 0;
    private Dialog pictureDialog;
    private RecyclerView emojiGrid;
    /**
     * Whether the keyboard is taken to be open; written by the keyboard observer and by
     * showSoftInput and hideSoftInput.
     */
    private boolean softInputShown = false;
    private OnInputEventListener inputEventListener;
    /**
     * Delay in ms before the message area returns to weight 1, longer than the 220 ms panel hide
     * so the swap completes first.
     */
    private int panelShowDelay = 300;
    private RuntimePermissionHelper permissionRequester;
    private FrameLayout contentFrame;
    private LinearLayout chatContainer;
    /**
     * Laid-out width of the send button, measured once after first layout; 0 until then.
     */
    private int maxWidth;
    /**
     * Duration in ms of the send-button width animation.
     */
    private int animationDuration = 160;
    /**
     * Trimmed text length after the previous edit, used to spot the first character typed into an
     * empty field.
     */
    private int lastTextLength = 0;

    /**
     * Receives each outgoing message: typed text from the send button, and picker results relayed
     * by onActivityResult.
     */
    public interface OnInputEventListener {
        void onTextSubmit(String text);

        void sendTemplate(String sign, String title, String datetime, long date, String remark, String[] keyword, String urls);

        void sendArticles(String platformId, ArrayList<GraphicMaterialBean.Article> articles);

        void onImagesSelected(ArrayList<String> paths);

        void onPicturesSelected(ArrayList<PictureMaterialBean> pictures);

        void sendLink(String title, String description, String icon, String link);

        String getSubscriptionId();
    }


    public void setOnInputEventListener(OnInputEventListener listener) {
        this.inputEventListener = listener;
    }


    /**
     * Each constructor leaves all setup to initView, so the bar is built the same way from code or
     * from XML.
     */
    public ChatInputBar(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ChatInputBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChatInputBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Swaps the add and send buttons as the field goes between empty and non-empty, animating the
     * send button's width.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimmed, so a field holding only spaces counts as empty.
            int curLen = editText.getText().toString().trim().length();
            // Runs on every edit that leaves the trimmed text empty. Both buttons are shown while
            // the send button grows from 50 dp to maxWidth, then the send button is hidden,
            // leaving the add button.
            if (curLen == 0) {//从有内容到没内容
                addButton.setVisibility(View.VISIBLE);
                ValueAnimator addAnimator = ValueAnimator.ofInt(DensityUtils.dp2px(getContext(), 50), maxWidth);
                addAnimator.setDuration(animationDuration);
                addAnimator.start();
                sendButton.setVisibility(View.VISIBLE);
                addAnimator.addUpdateListener(animator -> widen(animator));
                addAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        sendButton.setVisibility(View.GONE);
                    }
                });

            } else if (lastTextLength == 0 && curLen >= 1){//从没内容到有内容
                int targetWidth = DensityUtils.dp2px(getContext(), 50);
                ValueAnimator removeAnimator = ValueAnimator.ofInt(maxWidth, targetWidth);
                removeAnimator.setDuration(animationDuration);
                removeAnimator.start();
                sendButton.setVisibility(View.VISIBLE);
                removeAnimator.addUpdateListener(animator -> narrow(animator));
                removeAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        addButton.setVisibility(View.GONE);
                    }
                });
            }
            // Saved after both branches so the next edit compares against this one.
            lastTextLength = curLen;
        }

        // Both helpers write the animated value straight into the send button's layout width and
        // re-apply the params so it is laid out again on each frame.
        private void widen(ValueAnimator animator) {
            int animatedValue = (int) animator.getAnimatedValue();
            ViewGroup.LayoutParams params = sendButton.getLayoutParams();
            params.width = animatedValue;
            sendButton.setLayoutParams(params);
        }

        private void narrow(ValueAnimator animator) {
            int targetWidth = (int) animator.getAnimatedValue();
            ViewGroup.LayoutParams params = sendButton.getLayoutParams();
            params.width = targetWidth;
            sendButton.setLayoutParams(params);
        }
    };

    /**
     * Needs an Activity context: the keyboard observer, permission helper, pickers and soft-input
     * mode all cast getContext() to Activity.
     */
    private void initView(Context context) {
        inflate(context, LayoutRes.layout_input, this);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        editText = findViewById(ViewIds.edit_text);
        clearButton = findViewById(ViewIds.clear_text);
        editText.setOnClickListener(this);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.deleteEmoji();
            }
        });
        editText.addTextChangedListener(textWatcher);
        emojiToggle = findViewById(ViewIds.emoji_toggle);
        extraPanel = findViewById(ViewIds.extra_view_container);
        bottomBar = findViewById(ViewIds.bottom_input_bar);
        emojiPanel = extraPanel.findViewById(ViewIds.emoji_panel);
        toolPanel = extraPanel.findViewById(ViewIds.tool_panel);
        toolButtons[0] = toolPanel.findViewById(ViewIds.tool_image_btn);
        toolButtons[1] = toolPanel.findViewById(ViewIds.tool_camera_btn);
        toolButtons[2] = toolPanel.findViewById(ViewIds.tool_product_btn);
        toolButtons[3] = toolPanel.findViewById(ViewIds.tool_invite_btn);
        toolButtons[4] = toolPanel.findViewById(ViewIds.tool_payment_btn);
        toolButtons[5] = toolPanel.findViewById(ViewIds.tool_goods_btn);
        // Tool buttons go to onToolClick rather than to onClick.
        for (View btn : toolButtons) {
            btn.setOnClickListener(this::onToolClick);
        }
        addButton = findViewById(ViewIds.btn_add);
        addButton.setOnClickListener(this);
        sendButton = findViewById(ViewIds.btn_send);
        sendButton.setOnClickListener(this);
        emojiButton = findViewById(ViewIds.emoji_button);
        emojiButton.setOnClickListener(this);
        RecyclerView emojiList = emojiPanel.findViewById(ViewIds.emoji_grid);
        // Emoji grid has 7 columns; a tapped emoji comes back through onEmojiSelected.
        emojiList.setLayoutManager(new GridLayoutManager(getContext(), 7));
        emojiList.setAdapter(new EmojiAdapter(getContext(),this));
        // 触摸EditText时自动隐藏面板
        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger lift over an open panel: pin the message area, request the keyboard
                // and hide the panel 220 ms later, then after 200 ms unpin the area (which itself
                // waits a further 300 ms) and clear the emoji toggle.
                if (event.getAction() == MotionEvent.ACTION_UP && extraPanel.isShown()) {
                    setPanelWeighted(false);
                    hideExtraPanel(true);
                    editText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setPanelWeighted(true);
                            emojiToggle.setSelected(false); // 解除Toggle状态
                        }
                    }, 200);
                }
                // Returning false leaves the touch unconsumed, so the field still takes focus and
                // places its cursor.
                return false;
            }
        });
        // 监听键盘高度变化
        KeyboardListener.observe((Activity) getContext(), new KeyboardListener.Callback() {
            @Override
            public void onKeyboardShown(int height) {
                // Called each time the keyboard shows, with its height in pixels.
                keyboardHeight = height;
                setSoftInputShow(true);
                setSoftKeyBoardHeight(height); // 保存高度
                // 强制面板与键盘同高
                ViewGroup.LayoutParams params = emojiPanel.getLayoutParams();
                // The emoji panel takes the keyboard's height so swapping the two does not move
                // the bar.
                params.height = height;
                emojiPanel.setLayoutParams(params);
                ViewGroup.LayoutParams paramsTool = toolPanel.getLayoutParams();
                paramsTool.height = height;
                // For example, a 1800 px container, a 700 px keyboard and paddings of 20 and 30 px
                // give 1800 - 700 - 20 - 30 = 1050 px. Reads chatContainer, so setup must have run
                // before the keyboard first appears.
                panelHeight = chatContainer.getHeight() - keyboardHeight - getPixelOffset(DimenRes.default_padding_vertical) - getPixelOffset(DimenRes.input_bar_padding);
                scrollEmojiToTop();
            }

            @Override
            public void onKeyboardHidden(int lastHeight) {
                setSoftInputShow(false);
                // The same sum without the keyboard term: 1800 - 20 - 30 = 1750 px in the example
                // above.
                panelHeight = chatContainer.getHeight() - getPixelOffset(DimenRes.default_padding_vertical) - getPixelOffset(DimenRes.input_bar_padding);
            }
        });
        // Posted so it runs after first layout, when getWidth returns the real width; the bar then
        // starts with only the add button showing.
        sendButton.post(new Runnable() {
            @Override
            public void run() {
                maxWidth = sendButton.getWidth();
                sendButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A dimension resource converted to whole pixels.
     */
    private int getPixelOffset(int dimenRes) {
        return getContext().getResources().getDimensionPixelOffset(dimenRes);
    }


    public boolean isSoftInputShown() {
        return softInputShown;
    }

    public void setSoftInputShow(boolean softInputShown) {
        this.softInputShown = softInputShown;
    }

    @Override
    public boolean onPermissionDenied(int keyCode) {
        // Each permission callback passes its code and the activity to PermissionUtils and returns
        // that answer to the helper.
        return PermissionUtils.handleDenied((Activity) getContext(), keyCode);
    }

    @Override
    public boolean onDeniedForever(int touchType) {
        return PermissionUtils.handleNeverAskAgain((Activity) getContext(), touchType);
    }

    @Override
    public boolean onRationaleCancelled(int dragEvent) {
        return PermissionUtils.handleRationale((Activity) getContext(), dragEvent);
    }

    public void setEmojiViewVisibility(int visibility) {
        this.emojiPanel.setVisibility(visibility);
    }

    private void setToolViewVisibility(int visibility) {
        this.toolPanel.setVisibility(visibility);
    }

    public void setSoftKeyBoardHeight(int height) {
        this.keyboardHeight = height;
    }

    public int getSoftKeyBoardHeight() {
        return this.keyboardHeight;
    }

    private void setExtraViewVisibility(int visibility) {
        // Hiding the container also hides both panels inside it, so the next show starts with
        // neither visible; showing leaves the children as they were.
        if (visibility == GONE) {
            setEmojiViewVisibility(GONE);
            setToolViewVisibility(GONE);
        }
        extraPanel.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        // One handler serves the bar's buttons and the picture dialog's rows; dialog rows are
        // matched by id because they are not kept in fields.
        if (v == emojiButton) {
            scrollEmojiToTop();
            if (extraPanel.isShown()) {
                // Emoji panel open: switch to the keyboard by pinning the message area, requesting
                // the keyboard, hiding the panel after 220 ms and unpinning the area after 300 ms.
                if (emojiToggle.isSelected()) {//表情是弹出状态
                    setPanelWeighted(false);
                    editText.requestFocus();
                    showSoftInput();
                    extraPanel.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            extraPanel.setVisibility(GONE);
                        }
                    }, 220);
                    setPanelWeighted(true);
                } else {
                    // If the tool panel is not shown, close the container and bring up the
                    // keyboard; otherwise turn the emoji panel on, and the tool panel is removed
                    // just below.
                    if (!toolPanel.isShown()) {
                        setPanelWeighted(false);
                        hideExtraPanel(true);
                        setPanelWeighted(true);
                    } else {
                        setEmojiViewVisibility(VISIBLE);
                    }
                }
                setToolViewVisibility(GONE);
            } else {
                setToolViewVisibility(GONE);
                // Keyboard open: pin the message area while showExtraPanel closes the keyboard and
                // the panel takes its place.
                if (isSoftInputShown()) {//常规布局修改
                    setPanelWeighted(false);
                    showExtraPanel(); // 显示面板
                    setEmojiViewVisibility(VISIBLE); // 显示表情区域
                    setPanelWeighted(true);
                } else {
                    // 未显示面板时直接显示
                    showExtraPanel();
                    setEmojiViewVisibility(VISIBLE);
                }
            }
            // Flipped last, after the branches above have read the old state.
            emojiToggle.setSelected(!emojiToggle.isSelected()); // 切换按钮状态
        } else if (v == addButton) {
            scrollEmojiToTop();
            emojiToggle.setSelected(false);
            if (extraPanel.isShown()) {
                // No keyboard height recorded yet, so the tool panel is shown without pinning the
                // message area.
                if (keyboardHeight == 0) { // 键盘高度未加载的情况
                    setToolViewVisibility(VISIBLE);
                } else {
                    setPanelWeighted(false);
                    setToolViewVisibility(VISIBLE);
                    setPanelWeighted(true);
                }
            } else {
                if (isSoftInputShown()) {
                    // Pinning first holds the message area still while the tool panel appears and
                    // the keyboard closes.
                    setPanelWeighted(false);
                    setExtraViewVisibility(VISIBLE); // 显示面板
                    setToolViewVisibility(VISIBLE); // 显示工具区域
                    hideSoftInput();
                    setPanelWeighted(true);
                } else {
                    setExtraViewVisibility(VISIBLE);
                    setToolViewVisibility(VISIBLE);
                }
            }
            // The emoji panel is turned off on every path here, leaving only the tool panel.
            setEmojiViewVisibility(GONE);
        } else if (v == editText) {
            if (!isSoftInputShown()) {
            }
        } else if (v == clearButton) {
            editText.deleteEmoji();
        } else if (v == sendButton) {
            // The text is cleared even with no listener set, and the watcher then brings the add
            // button back.
            if (inputEventListener != null) {
                inputEventListener.onTextSubmit(editText.getText().toString());
            }
            editText.setText("");

        } else if (v.getId() == ViewIds.tv_take_picture) {
            // Camera route: configures PictureSelector for images, starts the camera activity with
            // code 909, which onActivityResult matches, and closes the dialog.
            PictureSelector.create((Activity) getContext())
                    .openCamera(PictureMimeType.ofImage())
                    .theme(PictureTheme.picture_selector_style);
            ((Activity) getContext()).startActivityForResult(new Intent(getContext(), PictureSelectorCameraEmptyActivity.class), 909);
            dismissPictureDialog();
        } else if (v.getId() == ViewIds.tv_album) {
            // Album route: at most 9 and at least 1 image, 3 columns, no camera tile, no preview,
            // compression on and a 1:1 ratio; the picker activity is started with code 188.
            PictureSelector.create((Activity) getContext())
                    .openGallery(PictureMimeType.ofImage())
                    .theme(PictureTheme.picture_selector_style)
                    .maxSelectNum(9)
                    .minSelectNum(1)
                    .imageSpanCount(3)
                    .selectionMode(2)
                    .isCamera(false)
                    .previewImage(false)
                    .compress(true)
                    .minimumCompressSize(2048)
                    .withAspectRatio(1, 1);
            ((Activity) getContext()).startActivityForResult(new Intent(getContext(), PictureSelectorActivity.class), 188);
            dismissPictureDialog();
        } else if (v.getId() == ViewIds.tv_video) {

        } else if (v.getId() == ViewIds.tv_cancel) {
            dismissPictureDialog();
        }
    }

    @Override
    public void onEmojiSelected(String emoji) {
        editText.insertEmoji(emoji);
    }

    @Override
    public void onDetachedFromWindow() {
        // On leaving the window the bar closes the keyboard, drops any pending soft-input-mode
        // change and unhooks its text watcher.
        super.onDetachedFromWindow();
        hideSoftInput();
        removeCallbacks(hideRunnable);
        editText.removeTextChangedListener(textWatcher);
    }

    public void showSoftInput() {
        softInputShown = true;
        // SHOW_FORCED asks the input method to open even though the user did not tap the field.
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    private void hideSoftInput() {
        // Asks the input method to close only when this field is its active target; the flag is
        // cleared either way.
        if (inputMethodManager.isActive(editText)) {
            inputMethodManager.hideSoftInputFromWindow(
                    editText.getWindowToken(),
                    0  // 无标记
            );
        }
        softInputShown = false;
    }

    private final Runnable hideRunnable = () ->
            applySoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    public void applySoftInputMode(int mode) {
        Activity activity = (Activity) getContext();
        // Does nothing once the activity is finishing; when the mode differs, the new mode is
        // written with the always-hidden state flag ORed in.
        if (activity.isFinishing()) return;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        if (lp.softInputMode != mode) {
            lp.softInputMode = mode | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
            activity.getWindow().setAttributes(lp);
        }
    }

    private void setPanelWeighted(boolean show) {
        // false pins the message area at once, while true unpins it only after panelShowDelay, so
        // a false-then-true pair in one method still keeps it pinned for 300 ms.
        if (show) expandPanelWeightDelayed();
        else collapsePanelWeight();
    }

    private void scrollEmojiToTop() {
        // Jumps back to the first emoji only when emojiGrid is set and has an adapter.
        if (emojiGrid != null && emojiGrid.getAdapter() != null) {
            emojiGrid.scrollToPosition(0);
        }
    }

    private void collapsePanelWeight() {
        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) contentFrame.getLayoutParams();
        // For example, a panelHeight of 1050 px minus a 120 px bar gives 930 px; with weight 0 the
        // area stops sharing leftover space and holds its size.
        params.height = panelHeight - bottomBar.getHeight(); // 精确计算高度
        params.weight = 0;
        contentFrame.setLayoutParams(params);
    }

    private void expandPanelWeightDelayed() {
        contentFrame.postDelayed(new Runnable() {
                                     @Override
                                     public void run() {
                                         LinearLayout.LayoutParams params =
                                                 (LinearLayout.LayoutParams) contentFrame.getLayoutParams();
                                         // Height 0 with weight 1 lets the message area fill
                                         // whatever space the LinearLayout has left.
                                         params.height = 0;
                                         params.weight = 1;
                                         contentFrame.setLayoutParams(params);
                                     }
                                 }, panelShowDelay
        );
    }

    private void showExtraPanel() {
        // Closes the keyboard first, then sizes the container to the last keyboard height when one
        // is known, so the panel takes the keyboard's place.
        hideSoftInput();
        int height = getSoftKeyBoardHeight();
        if (height != 0) {
            ViewGroup.LayoutParams params = extraPanel.getLayoutParams();
            params.height = height;
            extraPanel.setLayoutParams(params);
        }
        extraPanel.setVisibility(VISIBLE);
    }

    private void hideExtraPanel(boolean isShowKeyBoard) {
        // Acts only on a visible panel: the keyboard is requested at once and the panel removed
        // 220 ms later, so the keyboard can rise before the panel goes.
        if (extraPanel.isShown()) {
            extraPanel.postDelayed(new Runnable() {
                @Override
                public void run() {
                    extraPanel.setVisibility(GONE);
                }
            }, 220);
            if (isShowKeyBoard) showSoftInput();
        }
    }

    public void hideAllPanels() {
        // Called after every tool tap; the emoji toggle is cleared only when a panel was open, and
        // the keyboard is closed in every case.
        if (extraPanel.isShown()) {
            setExtraViewVisibility(GONE);
            emojiToggle.setSelected(false);
        }
        hideSoftInput();
    }


    public void onToolClick(View v) {
        // The clicked button's index in toolButtons picks the action: image asks for permissions,
        // product opens ChatProductActivity for a result, and every tap then closes the panels and
        // keyboard.
        Intent intent = new Intent();
        if (toolButtons[0] == v) {
            // Built on the first image tap and reused after that; the three reason strings match
            // REQUIRED_PERMISSIONS by index.
            if (permissionRequester == null) {
                permissionRequester = new RuntimePermissionHelper(
                        (Activity) getContext(),
                        REQUIRED_PERMISSIONS,
                        new String[]{
                                getContext().getString(StringResources.permission_camera_reason),
                                getContext().getString(StringResources.permission_save_reason),
                                getContext().getString(StringResources.permission_save_reason)
                        },
                        this
                );
            }
            permissionRequester.requestPermissions();
        } else if (toolButtons[1] == v) {

        } else if (toolButtons[2] == v) {
            intent.setClass(getContext(), ChatProductActivity.class);
            ((Activity) getContext()).startActivityForResult(intent, requestCodeProduct);
        } else if (toolButtons[3] == v) {

        } else if (toolButtons[4] == v) {

        } else if (toolButtons[5] == v) {

        }
        hideAllPanels();
    }

    @Override
    public void onPermissionsGranted(int type) {
        // Once every permission is granted, the user chooses between camera and album.
        showPictureDialog();
    }

    private void showPictureDialog() {
        // Built once and reused; its rows call back into onClick, and the dialog is stretched to
        // the screen width and anchored to the bottom.
        if (pictureDialog == null) {
            pictureDialog = new Dialog(getContext(), PictureTheme.bottom_dialog);
            View contentView = LayoutInflater.from(getContext()).inflate(LayoutRes.layout_picture_type, null);
            contentView.findViewById(ViewIds.tv_take_picture).setOnClickListener(this);
            contentView.findViewById(ViewIds.tv_album).setOnClickListener(this);
            contentView.findViewById(ViewIds.tv_video).setOnClickListener(this);
            contentView.findViewById(ViewIds.tv_cancel).setOnClickListener(this);
            pictureDialog.setContentView(contentView);
            ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) contentView.getLayoutParams();
            DisplayMetrics dm = getResources().getDisplayMetrics();
            layoutParams.width = dm.widthPixels;
            contentView.setLayoutParams(layoutParams);
            pictureDialog.getWindow().setGravity(Gravity.BOTTOM);
            pictureDialog.getWindow().setWindowAnimations(PictureTheme.bottom_dialog_anim);
        }
        if (!pictureDialog.isShowing()) {
            pictureDialog.show();
        }
    }

    private void dismissPictureDialog() {
        if (pictureDialog != null && pictureDialog.isShowing()) {
            pictureDialog.dismiss();
        }
    }

    public void onRequestPermissionsResult(int i, @NonNull String[] strings, @NonNull int[] ints) {

        // The host activity must forward its permission results here; before the first image tap
        // there is no helper and the results are dropped.
        if (permissionRequester != null) {
            permissionRequester.onRequestPermissionsResult(i, strings, ints);
        }
    }

    /**
     * Hands over the chat screen's message area, which is held at a fixed height while a panel and the keyboard
     * swap places, and the layout holding it and this bar.
     */
    public void setup(FrameLayout messageLayout, LinearLayout contentLayout, RecyclerView recyclerView) {
        // contentFrame is what collapsePanelWeight and expandPanelWeightDelayed resize, and
        // chatContainer's height feeds panelHeight.
        this.contentFrame = messageLayout;
        this.chatContainer = contentLayout;
    }

    /** Shows the text in place of the input row; when not enabled, nothing can be typed or sent. */
    public void showNotice(boolean enabled, String text) {
        // The notice stays visible in both cases; only the input row is toggled.
        TextView notice = findViewById(ViewIds.notice_text);
        notice.setText(text);
        notice.setVisibility(VISIBLE);
        bottomBar.setVisibility(enabled ? VISIBLE : GONE);
    }

    /**
     * Results of the pickers started from the bar: taken or chosen pictures, and a product to send as a link; and
     * those of the material and template pickers: graphic articles, picture materials, a template message.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results, missing data or a missing listener end here.
        if (resultCode != Activity.RESULT_OK || data == null || inputEventListener == null) {
            return;
        }
        // Camera and album results share one path: each item contributes its compressed file when
        // compression produced one, otherwise its original path.
        if (requestCode == 909 || requestCode == 188) {
            ArrayList<String> paths = new ArrayList<>();
            for (LocalMedia media : PictureSelector.obtainMultipleResult(data)) {
                paths.add(media.isCompressed() ? media.getCompressPath() : media.getPath());
            }
            inputEventListener.onImagesSelected(paths);
        } else if (requestCode == requestCodeProduct) {
            // The product picker's extras become a link message.
            inputEventListener.sendLink(data.getStringExtra("TITLE"), data.getStringExtra("CONTENT"),
                    data.getStringExtra("IMAGE"), data.getStringExtra("URL"));

        } else if (data.hasExtra("GraphicMaterial")) {
            // For any other request code the branch is chosen by which extra is present, checked
            // in this order; graphic articles also carry the ID extra.
            inputEventListener.sendArticles(data.getStringExtra("ID"), data.getParcelableArrayListExtra("GraphicMaterial"));
        } else if (data.hasExtra("PictureMaterial")) {
            inputEventListener.onPicturesSelected(data.getParcelableArrayListExtra("PictureMaterial"));
        } else if (data.hasExtra("INFO")) {
            // Template data: the INFO string array is passed as the keyword list, and a missing
            // TIME extra becomes 0.
            inputEventListener.sendTemplate(data.getStringExtra("URL"), data.getStringExtra("ID"), data.getStringExtra("TITLE"),
                    data.getLongExtra("TIME", 0), data.getStringExtra("DESCRIPTION"), data.getStringArrayExtra("INFO"),
                    data.getStringExtra("REMARK"));
        }
    }
}
