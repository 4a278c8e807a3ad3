/*
 * Builds a permission-explanation panel. On construction it collects the permission rows to list,
 * inflates its layout, fills a description text with two clickable policy links, fills a
 * RecyclerView with the rows and wires the confirm button. Callers show it with show or
 * showByPlatform, size it with adjustPolicyLayoutSize once it has layout params, and receive the
 * confirm through OnConfirmListener. The row list built first is shared by the adapter, by the
 * empty check in handleShow and by the size rules. When no rows were collected, showing the panel
 * confirms at once and the panel never becomes visible.
 */
package com.garvobex.onesdk.frame.ui;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsania.sdk.common.utils.DeviceUtils;
import com.garvobex.onesdk.common.ui.rv.BaseItemAdapter;
import com.garvobex.onesdk.common.ui.rv.RecycleViewDivider;
import com.garvobex.onesdk.common.utils.BtParamUtil;
import com.garvobex.onesdk.common.utils.BtUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.frame.browser.BrowserHelper;
import com.garvobex.onesdk.frame.utils.PolicyUtil;
import com.garvobex.sdk.base.util.ColorUtils;
import com.garvobex.sdk.base.util.ConvertUtils;
import com.garvobex.sdk.base.util.DimensionUtil;
import com.garvobex.sdk.base.util.ResourceUtil;
import com.garvobex.sdk.base.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class PermissionLayout extends LinearLayout {

    // 权限超过此数 列表内容可滑动
    private static final int SIZE_AT_LEAST = 3;
    /**
     * Optional permissions, each listed only when its manifest meta-data flag is true; the array
     * order is the row order, after any DEVICE and FILE rows.
     */
    private static final BtPermissionEnum[] btPermissionEnums = new BtPermissionEnum[]{
            BtPermissionEnum.CALENDAR,
            BtPermissionEnum.CAMERA,
            BtPermissionEnum.LOCATION,
            BtPermissionEnum.RECORD,
            BtPermissionEnum.SMS,
            BtPermissionEnum.ACTIVITY,
            BtPermissionEnum.CALL_LOG,
            BtPermissionEnum.CONTACTS,
            BtPermissionEnum.SENSORS
    };

    private LinearLayout permissionLayout;
    private RecyclerView recyclerView;
    private Button confirmBtn;
    private OnConfirmListener listener;
    /**
     * Rows built by initData; the same list object goes to the adapter, and its size drives the
     * empty check and the layout sizes.
     */
    private List<PermissionItem> permissionItemList;

    public PermissionLayout(Context context) {
        super(context);
        initPermissionLayout(context);
    }

    public PermissionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPermissionLayout(context);
    }

    /**
     * initData must run before initView, because initRecyclerView hands permissionItemList to the
     * adapter and would otherwise pass null.
     */
    private void initPermissionLayout(Context context) {
        initData(context);
        initView(context);
    }

    private void initData(Context context) {
        permissionItemList = new ArrayList<>();

        // Mode 2 adds only DEVICE, 3 only FILE, and 4 or 5 add both with DEVICE first; any other
        // value adds neither.
        int type = BtParamUtil.getPermissionMode(context);
        if (type == 2 || type == 4 || type == 5) {
            addPermissionEnum(context, permissionItemList, BtPermissionEnum.DEVICE);
        }
        if (type == 3 || type == 4 || type == 5) {
            addPermissionEnum(context, permissionItemList, BtPermissionEnum.FILE);
        }

        for (BtPermissionEnum btPermissionEnum : btPermissionEnums) {
            if (ManifestUtil.getBooleanMetaData(context, btPermissionEnum.manifestKey)) {
                addPermissionEnum(context, permissionItemList, btPermissionEnum);
            }
        }
    }

    /**
     * Name, description and icon are each resolved by looking up the enum's primary key and
     * falling back to its default key when the lookup returns 0; a string id that is still 0 makes
     * getString throw Resources.NotFoundException.
     */
    private void addPermissionEnum(Context context, List<PermissionItem> permissionItemList, BtPermissionEnum btPermissionEnum) {
        String nameKey = btPermissionEnum.permissionName;
        String nameKeyDefault = btPermissionEnum.permissionNameDefault;
        String descriptionKey = btPermissionEnum.descriptionName;
        String descriptionKeyDefault = btPermissionEnum.descriptionNameDefault;
        String drawableNameKey = btPermissionEnum.drawableName;
        String drawableNameKeyDefault = btPermissionEnum.drawableNameDefault;

        int nameResId = ResourceUtil.getStringId(context, nameKey) != 0 ? ResourceUtil.getStringId(context, nameKey) : ResourceUtil.getStringId(context, nameKeyDefault);
        int descriptionResId = ResourceUtil.getStringId(context, descriptionKey) != 0 ? ResourceUtil.getStringId(context, descriptionKey) : ResourceUtil.getStringId(context, descriptionKeyDefault);
        int imgResId = ResourceUtil.getDrawableId(context, drawableNameKey) != 0 ? ResourceUtil.getDrawableId(context, drawableNameKey) : ResourceUtil.getDrawableId(context, drawableNameKeyDefault);

        // Every row carries the same item layout id alongside its own icon id and two texts.
        permissionItemList.add(new PermissionItem(
                ResourceUtil.getLayoutId(context, "item_recycle_bt_permission"),
                imgResId,
                context.getString(nameResId),
                context.getString(descriptionResId)));
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    public void show() {
        handleShow();
    }

    /**
     * Behaves exactly like show; both go through handleShow.
     */
    public void showByPlatform() {
        handleShow();
    }

    /**
     * An empty list skips display and goes straight to the confirm path; otherwise the confirm
     * button is re-enabled and the panel made visible.
     */
    private void handleShow() {
        if (permissionItemList == null || permissionItemList.size() <= 0) {
            LogUtil.p("permissionItemList empty, let permission confirm");
            handlePermissionConfirm();
            return;
        }
        setBtnState(true);
        setVisibility(VISIBLE);
    }

    /**
     * The button is disabled before notifying so a second tap cannot confirm again; only
     * handleShow enables it again.
     */
    private void handlePermissionConfirm() {
        setBtnState(false);
        if (listener != null) {
            listener.onConfirmClick();
        }
    }

    private void initView(Context context) {
        // The constructor context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        Activity activity = (Activity) context;

        // Inflating with this as root attaches the layout to this view and returns this, so
        // permissionLayout refers to the panel itself.
        permissionLayout = (LinearLayout) LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(
                activity, "layout_bt_permission"), this);

        TextView contentTv = permissionLayout.findViewById(ResourceUtil.getId(context, "bt_tv_permission_description"));
        setPermissionContent(activity, contentTv);

        initRecyclerView(activity);

        confirmBtn = permissionLayout.findViewById(ResourceUtil.getId(context, "bt_btn_permission_confirm"));
        // confirmBtn is only assigned here, which is why setBtnState in handleShow needs initView
        // to have run.
        confirmBtn.setOnClickListener(v -> handlePermissionConfirm());
    }

    private void setBtnState(boolean enable) {
        confirmBtn.setClickable(enable);
        confirmBtn.setEnabled(enable);
    }

    /**
     * 根据不同机型调整自身不同size
     * 1. true for tablet, false for phone
     * 2. (horizontal/portrait)(rv height set initial size), based on permissionItemList.size()
     *
     * @param context activity
     */
    public void adjustPolicyLayoutSize(Activity context) {
        // getLayoutParams is null until the view has been given layout params, so call this only
        // after the panel is added to a parent.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        int heightDp = ConvertUtils.px2dp(DimensionUtil.getPhoneHeightPixels(context));
        int widthDp = ConvertUtils.px2dp(DimensionUtil.getPhoneWidthPixels(context));
        boolean isTablet = DeviceUtils.INSTANCE.isTablet();
        boolean isScreenHorizontal = ScreenUtil.getInstance().isScreenLandscapePreSet(context);

        // Tablets ignore orientation: width is 65% and height 58.5% of the screen width; this
        // branch and the landscape one leave the list height unchanged.
        if (isTablet) {
            layoutParams.width = ConvertUtils.dp2px(widthDp * 0.65f);
            layoutParams.height = ConvertUtils.dp2px(widthDp * 0.585f);
        } else if (isScreenHorizontal) {
            layoutParams.width = (permissionItemList.size() > SIZE_AT_LEAST)
                    ? ConvertUtils.dp2px(heightDp * 1.488f) : ConvertUtils.dp2px(heightDp * 0.9765f);
            layoutParams.height = ConvertUtils.dp2px(heightDp * 0.93f);
        } else {
            // Example for a portrait phone 400 dp wide: width is 360 dp. With more than three rows
            // the panel is 576 dp tall and the list about 259 dp; otherwise the panel wraps its
            // content and the list is about 173 dp.
            layoutParams.width = ConvertUtils.dp2px(widthDp * 0.9f);

            ViewGroup.LayoutParams rvLayoutParams = recyclerView.getLayoutParams();
            if (permissionItemList.size() > SIZE_AT_LEAST) {
                layoutParams.height = ConvertUtils.dp2px(widthDp * 1.4399999f);
                rvLayoutParams.height = ConvertUtils.dp2px(widthDp * 1.4399999f * 0.45f);
            } else {
                // 权限最多3个 可直接适应内容高度
                layoutParams.height = WRAP_CONTENT;
                rvLayoutParams.height = ConvertUtils.dp2px(widthDp * 1.4399999f * 0.3f);
            }
            // The list params are set back so its new height takes effect.
            recyclerView.setLayoutParams(rvLayoutParams);
        }

        // Setting the params again makes the view lay out with the new size.
        setLayoutParams(layoutParams);
    }

    /**
     * The format string receives the protocol name, the privacy name and a children-protection
     * text chosen by isPlatformTianti, in that order.
     */
    private void setPermissionContent(Activity context,TextView contentTv) {
        String protocolStr = PolicyUtil.getProtocolName();
        String privacyStr = PolicyUtil.getPrivacyName();

        String policyChildrenProtect = "";
        if (BtUtil.getInstance().isPlatformTianti()) {
            policyChildrenProtect = context.getString(ResourceUtil.getStringId(context, "bt_policy_children_protect"));
        } else {
            policyChildrenProtect = context.getString(ResourceUtil.getStringId(context, "bt_policy_children_protect_platform"));
        }

        String btPolicyContent = String.format(context.getString(ResourceUtil.getStringId(context, "bt_permission_description")),
                protocolStr,
                privacyStr,
                policyChildrenProtect);

        btPolicyContent =
                "　　" + btPolicyContent;      // 中文空格两个补全段差
        SpannableStringBuilder builder = new SpannableStringBuilder(btPolicyContent);
        // The link ranges are fixed character offsets, so they hold only while the description
        // resource places the names at these positions. Example: a 6-character protocol name spans
        // 83 to 91, and a 6-character privacy name then spans 92 to 100.
        int protocolStart = 83;                                               // 固定前缀长度
        int protocolEnd = protocolStart + protocolStr.length() + 2;           // 触发响应span

        int privacyStart = protocolEnd + 1;                           // 包含注册协议间距
        int privacyEnd = privacyStart + privacyStr.length() + 2;
        // Each link opens its policy URL by starting a browser intent from the activity; both
        // ranges share the same dark yellow color.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                context.startActivity(BrowserHelper.getUrlIntent(context, PolicyUtil.getProtocolUrl()));
            }
        }, protocolStart, protocolEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int protocolColor = ColorUtils.getColor(ResourceUtil.getColorId(context, "bt_revision_dark_yellow"));
        builder.setSpan(new ForegroundColorSpan(protocolColor), protocolStart, protocolEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                context.startActivity(BrowserHelper.getUrlIntent(context, PolicyUtil.getPrivacyUrl()));
            }
        }, privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(protocolColor), privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod lets the ClickableSpans receive taps.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        contentTv.setText(builder);
    }
    /**
     * init for item recycleView
     */
    private void initRecyclerView(Activity context) {
        recyclerView = this.permissionLayout.findViewById(ResourceUtil.getId(
                context, "bt_recycler_view_permission"));

        // Portrait lists the rows vertically and landscape horizontally; the divider uses the same
        // orientation.
        boolean isScreenPortrait = !ScreenUtil.getInstance().isScreenLandscapePreSet(context);
        int orientation = isScreenPortrait ? VERTICAL : HORIZONTAL;

        RecycleViewDivider dividerItemDecoration = new RecycleViewDivider(context, orientation
                , ResourceUtil.getDrawableId(context, "bt_permission_recycle_item_divider"));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                orientation, false);
        this.recyclerView.setLayoutManager(layoutManager);

        BaseItemAdapter<PermissionItem> baseItemAdapter = new BaseItemAdapter<>();
        baseItemAdapter.setItems(permissionItemList);
        this.recyclerView.setAdapter(baseItemAdapter);
        this.recyclerView.addItemDecoration(dividerItemDecoration);

    }

    /**
     * Set this before show: an empty list confirms during show, and with a null listener that
     * confirm reaches no one.
     */
    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmListener {
        void onConfirmClick();
    }
}
