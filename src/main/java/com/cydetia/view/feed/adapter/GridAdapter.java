/*
 * Supplies a grid of face icons. The count and the items come from the string array, and each cell
 * shows the drawable ID at the same index in the int array, so the icon array must be at least as
 * long as the string array.
 */
package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cydetia.view.baosws.R;

public class GridAdapter extends BaseAdapter {
    private Context mContext;
    private String[] faceStrs;
    private int[] faceIcons;

    public GridAdapter(Context c, String[] strs, int[] icons) {
        mContext = c;
        faceStrs = strs;
        faceIcons = icons;
    }

    @Override
    public int getCount() {
        return faceStrs.length;
    }

    @Override
    public Object getItem(int position) {
        return faceStrs[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new cell is inflated on every call and convertView is never reused.
        View view = View.inflate(mContext, R.layout.adapter_face, null);
        ImageView adapter_face_iv = (ImageView) view.findViewById(R.id.adapter_face_iv);
        adapter_face_iv.setImageResource(faceIcons[position]);
        return view;

    }
}
