/*
 * Lets the user arrange news channels in a four-column grid and sends the outcome back to the
 * calling screen. On creation it reads the user's channels and the other channels from the
 * ChannelManage singleton. It hands both lists to ChannelAdapter together with an ItemTouchHelper
 * for dragging. Tapping a channel, or pressing back in edit mode, writes the adapter's lists to
 * the database before finishing, and the result code tells the caller whether that save happened.
 */
package com.tallania.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.tallania.news.adapter.ChannelAdapter;
import com.tallania.news.helper.ChannelTouchCallback;
import com.tallania.news.luan.R;
import com.tallania.news.model.ChannelItem;
import com.tallania.news.model.ChannelManage;

import java.util.ArrayList;

public class ChannelActivity extends BaseActivity {

    ChannelAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Result code sent when a channel is tapped: 12 after an edit-mode save, 11 when nothing was
     * saved.
     */
    private int resultCode = 12;

    /**
     * The user channels must be loaded first, because getOtherChannel returns an empty list
     * instead of the defaults only after getUserChannel has found stored rows.
     */
    private void setupView() {
        ArrayList<ChannelItem> allHeadlines = getUserChannels();
        ArrayList<ChannelItem> allNewsclips = getOtherChannels();
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(manager);
        ChannelTouchCallback touchCallback = new ChannelTouchCallback();
        ItemTouchHelper helper = new ItemTouchHelper(touchCallback);
        helper.attachToRecyclerView(recyclerView);
        adapter = new ChannelAdapter(this, helper, allHeadlines, allNewsclips);
        // The grid has four spans, so returning 4 makes any non-channel row fill a whole line
        // while each channel takes a quarter of it.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override public int getSpanSize(int position) {
                int viewType = adapter.getItemViewType(position);
                // 频道项占一格，其余类型占满一行
                return (viewType == ChannelAdapter.TYPE_MY || viewType == ChannelAdapter.TYPE_OTHER) ? 1 : 4;
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setOnChannelClickListener(new ChannelAdapter.OnChannelClickListener() {
            @Override public void onChannelClick(View v, int position) {
                // Edit mode means the lists may have changed, so they are stored before leaving;
                // the tapped position is returned in the "position" extra either way.
                if (adapter.isEditMode()) {
                    saveChannels();
                    resultCode = 12;
                } else {
                    resultCode = 11;
                }
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("position", position);
                setResult(resultCode, intent);
                finish();
            }
        });
    }

    private ArrayList<ChannelItem> getOtherChannels() {
        return (ArrayList<ChannelItem>) ChannelManage.getManage().getOtherChannel();
    }

    private ArrayList<ChannelItem> getUserChannels() {
        return (ArrayList<ChannelItem>) ChannelManage.getManage().getUserChannel();
    }

    /**
     * Both kinds of row are cleared first because each save only inserts rows and renumbers order
     * ids from 0, so without the delete the old rows would stay beside the new ones.
     */
    private void saveChannels() {
        ChannelManage.getManage().deleteAllChannel();
        ChannelManage.getManage().saveUserChannel(adapter.getUserChannelList());
        ChannelManage.getManage().saveOtherChannel(adapter.getOtherChannelList());
    }

    @Override public void onBackPressed() {
        //在这里就需要判断是否编辑，否则不保存
        if (adapter.isEditMode()) {
            saveChannels();
            // Result code 10 marks a save made from the back key; outside edit mode the default
            // back handling finishes without setting a result here.
            setResult(10, new Intent(getApplicationContext(), MainActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);
        // The view must be found before setupView, which attaches the layout manager and the
        // adapter to it.
        recyclerView = (RecyclerView) findViewById(R.id.recy);
        setupView();
    }

}
