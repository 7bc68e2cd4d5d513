package com.tallania.news.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallania.news.luan.R;
import com.tallania.news.model.ChannelItem;

import java.util.List;

/**
 * The channel grid: the header and the user's channels, then the header and the other channels.
 * In edit mode a tap moves a channel to the other list and a user channel can be dragged to a
 * new place; otherwise a tap is handed to the listener.
 */
public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_MY_HEADER = 1;
    public static final int TYPE_MY = 2;
    public static final int TYPE_OTHER_HEADER = 3;
    public static final int TYPE_OTHER = 4;

    public interface OnChannelClickListener {
        void onChannelClick(View v, int position);
    }

    private final LayoutInflater inflater;
    private final ItemTouchHelper touchHelper;
    private final List<ChannelItem> userChannels;
    private final List<ChannelItem> otherChannels;
    private OnChannelClickListener listener;
    private boolean editMode;

    public ChannelAdapter(Context context, ItemTouchHelper touchHelper,
                          List<ChannelItem> userChannels, List<ChannelItem> otherChannels) {
        this.inflater = LayoutInflater.from(context);
        this.touchHelper = touchHelper;
        this.userChannels = userChannels;
        this.otherChannels = otherChannels;
    }

    public void setOnChannelClickListener(OnChannelClickListener listener) {
        this.listener = listener;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public List<ChannelItem> getUserChannelList() {
        return userChannels;
    }

    public List<ChannelItem> getOtherChannelList() {
        return otherChannels;
    }

    /**
     * Moves a user channel from one adapter position to another.
     */
    public void onItemMove(int from, int to) {
        userChannels.add(to - 1, userChannels.remove(from - 1));
        notifyItemMoved(from, to);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_MY_HEADER;
        }
        if (position <= userChannels.size()) {
            return TYPE_MY;
        }
        return position == userChannels.size() + 1 ? TYPE_OTHER_HEADER : TYPE_OTHER;
    }

    @Override
    public int getItemCount() {
        return userChannels.size() + otherChannels.size() + 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_MY_HEADER ? R.layout.item_channel_header
                : viewType == TYPE_OTHER_HEADER ? R.layout.item_channel_other_header
                : R.layout.item_channel;
        return new RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        View view = holder.itemView;
        if (type == TYPE_MY_HEADER) {
            TextView edit = (TextView) view.findViewById(R.id.btn_edit);
            edit.setText(editMode ? R.string.btn_done : R.string.btn_edit);
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editMode = !editMode;
                    notifyDataSetChanged();
                }
            });
        } else if (type == TYPE_MY || type == TYPE_OTHER) {
            ChannelItem item = type == TYPE_MY ? userChannels.get(position - 1)
                    : otherChannels.get(position - userChannels.size() - 2);
            TextView name = (TextView) view.findViewById(R.id.tv_title);
            name.setText(name.getContext().getString(type == TYPE_MY && editMode
                    ? R.string.channel_removable : R.string.channel_name, item.getName()));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChannelTap(v, holder.getAdapterPosition());
                }
            });
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (editMode && getItemViewType(holder.getAdapterPosition()) == TYPE_MY
                            && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                        touchHelper.startDrag(holder);
                    }
                    return false;
                }
            });
        }
    }

    private void onChannelTap(View v, int position) {
        int type = getItemViewType(position);
        if (!editMode) {
            if (listener != null) {
                listener.onChannelClick(v, position);
            }
        } else if (type == TYPE_MY) {
            otherChannels.add(0, userChannels.remove(position - 1));
            notifyDataSetChanged();
        } else if (type == TYPE_OTHER) {
            userChannels.add(otherChannels.remove(position - userChannels.size() - 2));
            notifyDataSetChanged();
        }
    }
}
