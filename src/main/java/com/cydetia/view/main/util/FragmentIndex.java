/*
 * Maps a case-insensitive screen code to a BaseFragment subclass and creates an instance of it
 * through reflection with the no-argument constructor. getFragment asks getFragmentClass for the
 * class and then instantiates it. Unlisted codes fall to NotSupportFragment, while "phone" and
 * "sm.menu.signon" map to no class at all.
 */
package com.cydetia.view.main.util;

import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.view.app.ui.AppFragment;
import com.cydetia.view.app.ui.GroupSignInListFragment;
import com.cydetia.view.app.ui.ThemeFragment;
import com.cydetia.view.common.webview.ui.WebParentFragment;
import com.cydetia.view.contact.ui.ContactFragment;
import com.cydetia.view.contact.ui.MyGroupFragment;
import com.cydetia.view.feed.ui.DynamicFragment;
import com.cydetia.view.feed.ui.FeedDetailFragment;
import com.cydetia.view.feed.ui.FeedFragment;
import com.cydetia.view.feed.ui.PlazaFragment;
import com.cydetia.view.feed.ui.PushDetailFragment;
import com.cydetia.view.im.ui.MessageFragment;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.ui.NotSupportFragment;
import com.cydetia.view.me.ui.PersonFragment;

public class FragmentIndex {

    public static BaseFragment getFragment(String fName) {
        // This default survives only if newInstance throws: the assignment below never completes,
        // so the caller gets a NotSupportFragment and the exception is only logged.
        BaseFragment fragment = new NotSupportFragment();
        try {
            Class<? extends BaseFragment> classT = getFragmentClass(fName);
            // A null class yields a null fragment rather than the default, so callers receive null
            // for "phone" and "sm.menu.signon".
            fragment = classT == null ? null : classT.newInstance();
        } catch (Exception e) {
            Logger.E(FragmentIndex.class.getSimpleName(), e);
        }
        return fragment;
    }

    /**
     * Each test calls equalsIgnoreCase on the literal, so "CONTACT" matches "contact" and a null
     * fName fails every test until the explicit null check. Branches run in order and the first
     * match wins.
     */
    public static Class<? extends BaseFragment> getFragmentClass(String fName) {
        Class<? extends BaseFragment> fClass = null;
        if ("header.bottomMenu.topicPreset".equalsIgnoreCase(fName)) {
            fClass = AppFragment.class;
        } else if ("header.bottomMenu.presonCenter".equalsIgnoreCase(fName)) {
            fClass = DynamicFragment.class;
        } else if ("header.bottomMenu.workQ".equalsIgnoreCase(fName)) {
            fClass = MessageFragment.class;
        } else if ("header.bottomMenu.atMe".equalsIgnoreCase(fName)) {// 我的
            fClass = PersonFragment.class;
        } else if ("contact".equalsIgnoreCase(fName)) {
            fClass = ContactFragment.class;
        } else if ("feedDetail".equalsIgnoreCase(fName)) {
            fClass = FeedDetailFragment.class;
        } else if ("pushDetail".equalsIgnoreCase(fName)) {
            fClass = PushDetailFragment.class;
        } else if ("header.bottomMenu.allFeed".equalsIgnoreCase(fName)) {
            fClass = FeedFragment.class;
        } else if ("header.bottomMenu.hotFeed".equalsIgnoreCase(fName)) {
            fClass = PlazaFragment.class;
        } else if ("sm.menu.group".equalsIgnoreCase(fName)) {
            fClass = MyGroupFragment.class;
        } else if ("phone".equalsIgnoreCase(fName) || "sm.menu.signon".equalsIgnoreCase(fName)) {
            // no fragment for these codes
        } else if ("sm.menu.signon.checkout".equalsIgnoreCase(fName)) {// 签到列表
            // Matching is on the whole string, so "sm.menu.signon.checkout" never hits the earlier
            // "sm.menu.signon" branch despite sharing its prefix.
            fClass = GroupSignInListFragment.class;
        } else if ("shareInfo".equalsIgnoreCase(fName) || null == fName || "sm.menu.blog".equalsIgnoreCase(fName)
                || "sm.menu.richtext".equalsIgnoreCase(fName) || "sm.menu.mobile.record".equalsIgnoreCase(fName)
                || "sm.menu.mobile.photograph".equalsIgnoreCase(fName) || "sm.menu.mobile.location".equalsIgnoreCase(fName)
                || "common_iconLeft26_form".equalsIgnoreCase(fName)) {
            // A null fName lands here through the null check in this condition, so
            // getFragment(null) builds a ThemeFragment.
            fClass = ThemeFragment.class;
        } else if ("web".equalsIgnoreCase(fName) || "serviceForm".equalsIgnoreCase(fName)
                || "sm.menu.inquiryApp".equalsIgnoreCase(fName)) {
            fClass = WebParentFragment.class;
        } else {
            // Any other string, for example "settings", gets NotSupportFragment. The two
            // no-fragment codes are the only inputs that return null.
            fClass = NotSupportFragment.class;
        }
        return fClass;
    }

}
