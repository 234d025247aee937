/*
 * Binds contact people to rows that show an avatar, a name, department and position text, and an
 * index letter header. The header appears only where a person's group key differs from the
 * previous row's key. The key is the upper-cased first character of the person's py field, with
 * "#" for empty or non-letter values. Groups form single runs only when the list is ordered by
 * that field; otherwise the same letter can head several runs.
 */
package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.other.util.LetterUtil;

import java.util.List;
import java.util.Locale;

public class ContactAdapter extends MBaseAdapter {
    private List<MContactPerson> list;

    public ContactAdapter(Context context, List<MContactPerson> list) {
        super(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MContactPerson mUser = list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.adapter_contact_user, null);
            holder.adapter_user_name = (TextView) convertView.findViewById(R.id.user_name);
            holder.adapter_user_msg = (TextView) convertView.findViewById(R.id.adapter_user_msg);
            holder.adapter_user_icon = (ImageView) convertView.findViewById(R.id.user_icon);
            holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The default avatar is set first so that a recycled row never keeps the previous person's
        // picture, including when this person has no ID.
        holder.adapter_user_icon.setImageResource(R.drawable.user_head_def);
        if (!StringUtil.isEmpty(mUser.getpID())) {
            // 显示头像
            imageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mContext, mUser.getpID(), "1"), holder.adapter_user_icon,defaultOptions);
        }

        // 分组字母
        String hypy = list.get(position).getPy();
        String currentStr = null;
        if (!StringUtil.isEmpty(hypy)) {
            // Upper-cased with the default locale, so "zhang" gives "Z".
            currentStr = hypy.substring(0, 1).toUpperCase(Locale.getDefault());
        }

        // A missing or non-letter first character is grouped under "#", for example "3d" or an
        // empty py.
        if (currentStr == null || (currentStr != null && !LetterUtil.isLetter(currentStr))) {
            currentStr = "#";
        }

        String previousStr = null;
        if ((position - 1) >= 0) {
            String preHypy = list.get(position - 1).getPy();
            if (!StringUtil.isEmpty(preHypy)) {
                previousStr = preHypy.substring(0, 1).toUpperCase(Locale.getDefault());
            }
            if (previousStr == null || (previousStr != null && !LetterUtil.isLetter(previousStr))) {
                previousStr = "#";
            }
        } else {
            // This value is longer than one character, so it can never equal a key. As a result,
            // the first row always shows its header.
            previousStr = "_______";
        }

        // For py values "an", "bo", "bi", row 0 shows "A", row 1 shows "B", and row 2 hides the
        // header because "B" equals the previous key.
        if (!previousStr.equals(currentStr)) {
            holder.alpha.setVisibility(View.VISIBLE);
            holder.alpha.setText(currentStr);
        } else {
            holder.alpha.setVisibility(View.GONE);
        }

        // 显示姓名
        if (!StringUtil.isEmpty(mUser.getpName())) {
            holder.adapter_user_name.setText(mUser.getpName());
        } else {
            holder.adapter_user_name.setText("");
        }

        // 显示部门名称和职务名称
        if (StringUtil.isEmpty(mUser.getPos()) && StringUtil.isEmpty(mUser.getDep())) {
            holder.adapter_user_msg.setText("");
        } else {
            // The department comes first, then two spaces and the position. "Sales" and "Manager"
            // give "Sales  Manager". With only a position, the text starts with the two spaces.
            StringBuilder sb = new StringBuilder();
            if (!StringUtil.isEmpty(mUser.getDep())) {
                sb.append(mUser.getDep());
            }
            if (!StringUtil.isEmpty(mUser.getPos())) {
                sb.append("  " + mUser.getPos());
            }
            holder.adapter_user_msg.setText(sb.toString());
        }

        return convertView;
    }

    private class ViewHolder {
        TextView adapter_user_name;
        TextView adapter_user_msg;
        ImageView adapter_user_icon;
        TextView alpha;
    }
}
