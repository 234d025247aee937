/*
 * Implements a bottom sheet that lists the share platforms as tappable items above an optional row
 * of post operations (forward, delete, refresh, browser, tipoff) and reports the user's choice to
 * the launching screen as an activity result. loadLayout copies the option flags from the
 * launching intent into fields. findView uses those flags to decide which operation buttons show,
 * and initPlatForm reads canShare when a platform is tapped. Every way out closes the screen with
 * no animation. The result is either a platform type under result code 1, one of the ShareUtils
 * result codes, or no result, which the caller receives as RESULT_CANCELED.
 */
package com.cydetia.view.share.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.mobile.android.tools.DensityUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.widget.RecCircleView;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.share.BaseShare;
import com.cydetia.view.share.PlatForm;
import com.cydetia.view.share.ShareFactory;
import com.cydetia.view.share.ShareManager;

import java.util.List;

public class ShareActivity extends CydetiaBaseActivity {

    private LinearLayout platform_ll;
    private RelativeLayout outside;
    private Button share_cancel;

    private RelativeLayout inside;

    private RelativeLayout operate_more;

    private LinearLayout ll_browser;
    private LinearLayout ll_refresh;
    private LinearLayout ll_forward;
    private LinearLayout ll_delete;
    private LinearLayout ll_tipoff;

    /**
     * Option flags read from the launching intent in loadLayout; each is false when its extra is
     * absent, and findView relies on loadLayout having set them first.
     */
    private boolean canForward;
    private boolean canShare;
    private boolean isMe;
    private boolean canTipoff;
    private boolean canRefresh;
    private boolean canBrowser;

    @Override
    protected void loadLayout() {

        setContentView(R.layout.activity_share);
        setSwipeBackEnable(false);

        Intent intent = getIntent();
        canForward = intent.getBooleanExtra("canForward", false);
        canShare = intent.getBooleanExtra("canShare", false);
        isMe = intent.getBooleanExtra("isMe", false);
        canTipoff = intent.getBooleanExtra("canTipoff", false);
        canRefresh = intent.getBooleanExtra("canRefresh", false);
        canBrowser = intent.getBooleanExtra("canBrowser", false);

        setCanLog(false);
    }

    @Override
    protected void findView() {
        platform_ll = (LinearLayout) findViewById(R.id.platform_ll);
        outside = (RelativeLayout) findViewById(R.id.outside);
        share_cancel = (Button) findViewById(R.id.share_cancel);

        inside = (RelativeLayout) findViewById(R.id.inside);

        operate_more = (RelativeLayout) findViewById(R.id.operate_more);
        ll_browser = (LinearLayout) findViewById(R.id.ll_browser);
        ll_forward = (LinearLayout) findViewById(R.id.ll_forward);
        ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
        ll_tipoff = (LinearLayout) findViewById(R.id.ll_tipoff);
        ll_refresh = (LinearLayout) findViewById(R.id.ll_refresh);

        // The operation row is hidden only when tipoff, delete, forward and refresh are all off;
        // canBrowser is not part of this test. The panel is then shortened by the row's 55dp
        // through its existing layout params.
        if (!canTipoff && !isMe && !canForward && !canRefresh) {
            // no operations available: hide the operation row and shrink the panel
            operate_more.setVisibility(View.GONE);
            inside.getLayoutParams().height -= DensityUtil.dip2px(mContext, 55);
        }
        else {
            ll_forward.setVisibility(canForward ? View.VISIBLE : View.GONE);
            ll_delete.setVisibility(isMe ? View.VISIBLE : View.GONE);
            ll_refresh.setVisibility(canRefresh ? View.VISIBLE : View.GONE);
            ll_browser.setVisibility(canBrowser ? View.VISIBLE : View.GONE);
            // Tipoff and delete are exclusive: with canTipoff and isMe both true, delete shows and
            // tipoff is hidden; with canTipoff true and isMe false, tipoff shows.
            if (canTipoff) {
                ll_tipoff.setVisibility(isMe ? View.GONE : View.VISIBLE);
            }
            else {
                ll_tipoff.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void setListener() {
        // Any touch on the outside area, including the first down event, closes the sheet, and
        // returning true consumes it. No result is set, so the caller gets RESULT_CANCELED, the
        // same as the cancel button.
        outside.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                // Passing 0 for both animations closes the screen with no exit transition; every
                // close path below repeats this right after finish().
                overridePendingTransition(0, 0);
                return true;
            }
        });

        ll_browser.setOnClickListener(this);
        ll_forward.setOnClickListener(this);
        ll_delete.setOnClickListener(this);
        ll_tipoff.setOnClickListener(this);
        ll_refresh.setOnClickListener(this);
        share_cancel.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View view) {
        int id = view.getId();

        // Each operation button sets its ShareUtils result code before finish() so the code
        // reaches the caller's onActivityResult; cancel sets none.
        switch (id) {
            case R.id.share_cancel:
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.ll_forward:
                setResult(ShareUtils.RESULT_FORWARD);
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.ll_browser:
                setResult(ShareUtils.RESULT_BROWSER);
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.ll_refresh:
                setResult(ShareUtils.RESULT_REFRESH);
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.ll_tipoff:
                setResult(ShareUtils.RESULT_TIPOFF);
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.ll_delete:
                setResult(ShareUtils.RESULT_DELETE);
                finish();
                overridePendingTransition(0, 0);
                break;
            default:
                break;
        }

    }

    @Override
    public String getPageID() {
        return null;
    }

    @Override
    protected void processLogic() {
        initPlatForm();
    }

    @SuppressLint("InflateParams")
    private void initPlatForm() {
        final String pkgName = mContext.getPackageName();
        LayoutInflater inflater = this.getLayoutInflater();
        // One item is added per platform, in the order ShareManager returns them; an empty list
        // leaves platform_ll empty.
        List<PlatForm> platforms = ShareManager.getPlatforms(mContext);
        int len = platforms.size();
        for (int i = 0; i < len; i++) {
            final PlatForm platform = platforms.get(i);
            View view = inflater.inflate(R.layout.view_share_page_item, null);
            RecCircleView item_icon = (RecCircleView) view.findViewById(R.id.adapter_shareitem_iv);
            TextView item_title = (TextView) view.findViewById(R.id.adapter_shareitem_tv);

            // The icon is looked up by name as a string resource in this app's package;
            // getIdentifier returns 0 when no resource has that name.
            int iconId = getResources().getIdentifier(platform.getIcon(), "string", pkgName);
            item_icon.setText(iconId);
            item_icon.setCirclePaintColor(mContext.getResources().getColor(platform.getNormalColor()));
            item_title.setText(platform.getTitle());

            // Installation is checked here only to grey the icon, and again on each tap. A
            // platform installed while the sheet is open therefore works when tapped, although its
            // icon stays grey.
            final BaseShare share = ShareFactory.getSharePlatform(mContext, platform.getType());
            if (!share.isInstalled()) {
                item_icon.setCirclePaintColor(mContext.getResources().getColor(R.color.color_999999));
            }

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Three outcomes: installed with sharing allowed returns result 1 with the
                    // platform type under "platform"; installed with sharing off returns
                    // RESULT_FORBIDDEN; not installed shows a toast and keeps the sheet open.
                    if (share.isInstalled()) {
                        if (canShare) {
                            Intent data = new Intent();
                            data.putExtra("platform", platform.getType());
                            setResult(1, data);
                        }
                        else {
                            setResult(ShareUtils.RESULT_FORBIDDEN);
                        }
                        finish();
                        overridePendingTransition(0, 0);
                    }
                    else {
                        ToastUtil.showMessage(mContext, getResources().getString(R.string.share_uninstalled)
                                + platform.getTitle() + getResources().getString(R.string.share_low_version));
                    }
                }
            });
            // Each item fills the row's height, gets 5dp margins on each side and is centred
            // vertically.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            params.setMargins(DensityUtil.dip2px(mContext, 5), 0, DensityUtil.dip2px(mContext, 5), 0);
            params.gravity = Gravity.CENTER_VERTICAL;
            platform_ll.addView(view, params);
        }

    }

}
