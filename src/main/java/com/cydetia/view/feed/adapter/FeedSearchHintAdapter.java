/*
 * Lists saved search-history entries, each with a delete icon. A delete removes the entry from the
 * in-memory list, tells the activity through its DelListener, refreshes the list, and then asks
 * FeedService to delete the stored record by its ID. setList replaces the backing list without
 * refreshing, so the caller must call notifyDataSetChanged afterwards.
 */
package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetia.view.baosws.R;
import com.cydetia.view.common.widget.IconView;
import com.cydetia.view.feed.model.FeedSearchModel;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.feed.ui.FeedSearchActivity;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.service.ServiceFactory;

import java.util.List;

public class FeedSearchHintAdapter extends MBaseAdapter {
    List<FeedSearchModel> hintList;
    /**
     * The listener is called without a null check when an entry is deleted, so the constructor
     * must receive a non-null one.
     */
    public FeedSearchActivity.DelListener listener;

    public FeedSearchHintAdapter(Context context, List<FeedSearchModel> hintList, FeedSearchActivity.DelListener listener) {
        super(context);
        this.hintList = hintList;
        this.listener = listener;
    }

    public void setList(List<FeedSearchModel> hintList) {
        this.hintList = hintList;
    }

    @Override
    public int getCount() {
        return hintList.size();
    }

    @Override
    public Object getItem(int position) {
        return hintList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FeedSearchModel model = hintList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.adapter_feed_search, null);
            holder.search_text = (TextView) convertView.findViewById(R.id.search_text);
            holder.del_icon = (IconView) convertView.findViewById(R.id.del_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.search_text.setText(model.getSearchText());
        holder.del_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is removed by object equality before the refresh, so the list drops
                // the row at once, without waiting for the stored delete.
                hintList.remove(model);
                listener.onDeleted();
                notifyDataSetChanged();
                FeedService feedSearchService = ServiceFactory.getFeedService(mContext);
                // The record ID comes from the model's _id, which must be non-null because
                // toString is called on it directly.
                feedSearchService.delOneHistory(model.get_id().toString(), null);
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView search_text;
        IconView del_icon;
    }
}
