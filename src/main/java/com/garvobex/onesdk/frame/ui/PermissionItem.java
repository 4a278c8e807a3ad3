/*
 * Immutable list row for BaseItemAdapter: it reports the layout id it was built with and, in
 * bindView, fills that layout's icon, name and description views from the values given to the
 * constructor.
 */
package com.garvobex.onesdk.frame.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvobex.onesdk.common.ui.rv.BaseItemAdapter;
import com.garvobex.sdk.base.util.ResourceUtil;

/**
 * One row of the consent panel's permission list: icon, name and what the permission is for,
 * shown in the item layout given.
 */
public class PermissionItem implements BaseItemAdapter.Item {
    private final int itemLayoutId;
    /**
     * A drawable resource id the caller has already resolved; it is used as given, with no
     * fallback applied here.
     */
    private final int imgResId;
    private final String name;
    private final String description;

    public PermissionItem(int itemLayoutId, int imgResId, String name, String description) {
        this.itemLayoutId = itemLayoutId;
        this.imgResId = imgResId;
        this.name = name;
        this.description = description;
    }

    @Override
    public int getItemLayoutId() {
        return itemLayoutId;
    }

    @Override
    public void bindView(View itemView) {
        // The views are looked up by resource name on every bind, so the layout named by
        // itemLayoutId must contain all three ids. If one is missing, findViewById returns null
        // and the following setter call throws.
        ImageView icon = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "bt_iv_permission_item_icon"));
        TextView nameTv = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "bt_tv_permission_item_name"));
        TextView descriptionTv = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "bt_tv_permission_item_description"));
        icon.setImageResource(imgResId);
        nameTv.setText(name);
        descriptionTv.setText(description);
    }
}
