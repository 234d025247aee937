/*
 * Hosts a feed list and a plaza view as child fragments in one container and swaps them from two
 * top buttons. initData builds a per-user, per-community cache key. processLogic and setTitle use
 * the community config to decide whether the switch is shown, then restore the saved choice.
 * chgPlazaOrFeedDisplay hides one child and shows the other, creating each on first use. The
 * isPlaza flag is shared by clicks, refresh, display and the paired page begin/end logging calls.
 */
package com.cydetia.view.feed.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.community.MCommunityComplete;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.skin.ThemeEngine;
import com.cydetia.view.feed.util.MediaPlayerUtil;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.other.cache.DJCacheUtil;

public class DynamicFragment extends BaseFragment {

    protected static final int READ_DATABASE_FINISH = 0;

    private LinearLayout plazaOn;

    private TextView topTitleTV;

    private RelativeLayout top_bar;

    private PlazaFragment plazaFragment;

    private FeedFragment feedFragment;

    private Button allfeed_button;

    private Button hotfeed_button;

    private boolean isPlaza = false;

    /**
     * Key looks like "<userID>_<communityID>_IsFeedOrPlaza", so each user in each community keeps
     * a separate choice; user 7 in community 3 gives "7_3_IsFeedOrPlaza".
     */
    private String feedOrPlazaKey;

    private String mCommunityID;

    private String mUserID;

    @Override
    protected int getContentView() {
        setCanLog(false);
        return R.layout.fragment_dynamic;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mUserID = DJCacheUtil.readPersonID();
        mCommunityID = DJCacheUtil.readCommunityID();
        // Both IDs must already be read here, since the key is built from them.
        feedOrPlazaKey = String.format("%s_%s_IsFeedOrPlaza", mUserID, mCommunityID);
    }

    @Override
    protected void findView() {
        top_bar = (RelativeLayout) findViewById(R.id.top_bar);
        topTitleTV = (TextView) findViewById(R.id.topTitleTV);
        plazaOn = (LinearLayout) findViewById(R.id.plazaOn);

        allfeed_button = (Button) findViewById(R.id.allfeed);
        hotfeed_button = (Button) findViewById(R.id.hotfeed);
    }

    @Override
    protected void addCutomeViews() {
        super.addCutomeViews();
    }

    @Override
    protected void setListener() {
        allfeed_button.setOnClickListener(this);
        hotfeed_button.setOnClickListener(this);
    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
        case R.id.allfeed:
            // The choice is saved even when feed already shows, but logging and the swap run only
            // on a real change, so a repeated tap neither re-logs nor rebuilds the transaction.
            DJCacheUtil.keep(feedOrPlazaKey, "feed");

            if (isPlaza) {
                MLogger.onPageEnd(mContext, "Plaza");
                MLogger.onPageBegin(mContext, "AllFeedList");
                isPlaza = false;
                chgPlazaOrFeedDisplay();
            }

            break;
        case R.id.hotfeed:
            // "plaza" is the exact value processLogic compares against to restore this view.
            DJCacheUtil.keep(feedOrPlazaKey, "plaza");

            if (!isPlaza) {
                MLogger.onPageEnd(mContext, "AllFeedList");
                MLogger.onPageBegin(mContext, "Plaza");
                isPlaza = true;

                chgPlazaOrFeedDisplay();
            }
            break;
        default:
            break;
        }

    }

    @Override
    protected void processLogic() {
        // setTitle must run first, because it sets plazaOn's visibility, which the next line
        // reads.
        setTitle(mContext.getResources().getString(R.string.menu_dynamic));
        // The saved choice holds while the feed/plaza switch is shown.
        isPlaza = plazaOn.getVisibility() == View.VISIBLE && "plaza".equals(DJCacheUtil.read(feedOrPlazaKey, ""));
        // With the switch hidden, isPlaza is false whatever was saved, so the feed is shown.
        chgPlazaOrFeedDisplay();
    }

    @Override
    public void onForceRefresh() {
        // Only the child currently shown is refreshed.
        if (isPlaza) {
            plazaFragment.onForceRefresh();
        } else {
            feedFragment.onForceRefresh();
        }

        super.onForceRefresh();
    }

    @Override
    protected void refreshTheme() {
        super.refreshTheme();
        // The bar shares its theme color with the selected button's text set in chgTopButtonStyle.
        top_bar.setBackgroundColor(ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue));
    }

    @Override
    public void setTitle(String title) {
        // An empty title leaves both views' visibility unchanged.
        if (!StringUtil.isEmpty(title)) {
            MCommunityComplete complate = ConfigManager.readConfig(mContext);
            Integer plaza = null;
            // A missing config or plaza value leaves plaza null, which falls to the plain-title
            // branch.
            if (complate != null && complate.getConfig() != null) {
                plaza = complate.getConfig().getPlaza();
            }
            // plaza == 1 shows the feed/plaza switch instead of the plain title
            if (plaza != null && 1 == plaza.intValue()) {
                plazaOn.setVisibility(View.VISIBLE);
                topTitleTV.setVisibility(View.GONE);
            } else {
                topTitleTV.setVisibility(View.VISIBLE);
                plazaOn.setVisibility(View.GONE);
                topTitleTV.setText(title);
            }
        }
    }

    public void chgPlazaOrFeedDisplay() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Hide is skipped for a child not yet created; a new child is added once and kept in its
        // field, and show runs either way so an existing hidden child reappears.
        if (isPlaza) {
            chgTopButtonStyle( hotfeed_button, allfeed_button );
            if (feedFragment != null) {
                ft.hide(feedFragment);
            }

            if (plazaFragment == null) {
                plazaFragment = new PlazaFragment();
                ft.add(R.id.contentFL, plazaFragment, "plaza");
            }
            ft.show(plazaFragment);
        } else {
            chgTopButtonStyle( allfeed_button, hotfeed_button);
            if (plazaFragment != null) {
                ft.hide(plazaFragment);
            }

            if (feedFragment == null) {
                feedFragment = new FeedFragment();

                ft.add(R.id.contentFL, feedFragment, "feed");
            }
            ft.show(feedFragment);
        }
        // Unlike commit, this does not throw if called after the host saved its state; the swap
        // may then be lost on restore.
        ft.commitAllowingStateLoss();

    }

    /**
     * 设置选中时与未选中时两个按钮的样式
     *
     * @param topSelectButton
     * @param topNormalButton
     */
    public void chgTopButtonStyle(Button topSelectButton, Button topNormalButton) {

        // The first button gets the theme color and the second white, so reversing the pair swaps
        // the highlight.
        topSelectButton.setSelected(true);
        topSelectButton.setTextColor(ThemeEngine.getInstance().getColor("portalThemeColor",
                R.color.topbar_blue));
        topNormalButton.setSelected(false);
        topNormalButton.setTextColor(ThemeEngine.getInstance().getColor("TEXTWHITECOLOR",
                io.rong.imkit.R.color.color_white));

    }

    @Override
    public String getPageID() {
        return null;
    }

    @Override
    public void onStartFragment() {
        // The swap here uses the isPlaza already held instead of rereading the cache.
        chgPlazaOrFeedDisplay();
        setTitle(mContext.getResources().getString(R.string.menu_dynamic));
        if(isPlaza){
            MLogger.onPageBegin(mContext, "Plaza");
        }else {
            MLogger.onPageBegin(mContext, "AllFeedList");
        }

        super.onStartFragment();
    }

    @Override
    public void onStop() {
        // Ends whichever page onStartFragment or the last click began, keeping begin/end calls
        // balanced.
        if(isPlaza){
            MLogger.onPageEnd(mContext, "Plaza");
        }else {
            MLogger.onPageEnd(mContext, "AllFeedList");
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        // Playback stops on every pause, whichever child is shown.
        MediaPlayerUtil.stop();
        super.onPause();
    }


}
