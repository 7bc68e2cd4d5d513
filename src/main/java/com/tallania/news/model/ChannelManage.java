/*
 * Stores the user's channel layout as ChannelItem rows, where selected "1" marks the user's own
 * channels, "0" marks the rest, and orderId keeps their order. A lazily created singleton holds
 * the database helper. Reads fall back to the two static default lists when the table is empty or
 * the read fails, and an empty user list or a wrong total resets the table to those defaults. The
 * save methods only insert rows, so callers clear the table with deleteAllChannel first.
 */
package com.tallania.news.model;

import android.database.Cursor;

import com.tallania.news.App;

import java.util.ArrayList;
import java.util.List;

import org.fenvedor.library.db.DatabaseHelper;
import org.fenvedor.library.log.Logger;

public class ChannelManage {

    private static final String TAG = "ChannelManage";

    /**
     * Created by the first getManage call and shared after that.
     */
    public static ChannelManage channelManage;
    /**
     * Taken from App on the first getManage call; the other methods use it, so getManage must run
     * before any of them.
     */
    private static DatabaseHelper mDB;

    /**
     * 默认的用户选择频道列表
     */
    public static List<ChannelItem> defaultUserChannels = new ArrayList<ChannelItem>();

    /**
     * 默认的其他频道列表
     */
    public static List<ChannelItem> defaultOtherChannels = new ArrayList<ChannelItem>();

    /**
     * Set once getUserChannel has read at least one stored row; getOtherChannel then returns an
     * empty stored list as it is instead of the defaults, so getUserChannel should be called
     * first.
     */
    private boolean userExist = false;

    static {
        // The six user channels plus the 35 others make the 41 that checkSize expects, so adding
        // or removing a default means changing that number.
        defaultUserChannels.add(new ChannelItem("1", "推荐", "1", "1"));
        defaultUserChannels.add(new ChannelItem("2", "直播", "2", "1"));
        defaultUserChannels.add(new ChannelItem("3", "点播", "3", "1"));
        defaultUserChannels.add(new ChannelItem("4", "时政", "4", "1"));
        defaultUserChannels.add(new ChannelItem("5", "服务", "5", "1"));
        defaultUserChannels.add(new ChannelItem("6", "资讯", "6", "1"));
        defaultOtherChannels.add(new ChannelItem("7", "李华", "1", "0"));
        defaultOtherChannels.add(new ChannelItem("8", "张明", "2", "0"));
        defaultOtherChannels.add(new ChannelItem("9", "刘强", "3", "0"));
        defaultOtherChannels.add(new ChannelItem("10", "新闻联播", "4", "0"));
        defaultOtherChannels.add(new ChannelItem("11", "新闻", "5", "0"));
        defaultOtherChannels.add(new ChannelItem("12", "直播", "6", "0"));
        defaultOtherChannels.add(new ChannelItem("13", "效能", "7", "0"));
        defaultOtherChannels.add(new ChannelItem("14", "1把手", "8", "0"));
        defaultOtherChannels.add(new ChannelItem("15", "两会", "9", "0"));
        defaultOtherChannels.add(new ChannelItem("16", "茶谷", "10", "0"));
        defaultOtherChannels.add(new ChannelItem("17", "宝贝", "11", "0"));
        defaultOtherChannels.add(new ChannelItem("18", "六安人", "12", "0"));
        defaultOtherChannels.add(new ChannelItem("19", "农业", "13", "0"));
        defaultOtherChannels.add(new ChannelItem("20", "摇篮", "14", "0"));
        defaultOtherChannels.add(new ChannelItem("21", "社会", "15", "0"));
        defaultOtherChannels.add(new ChannelItem("22", "六安好人", "16", "0"));
        defaultOtherChannels.add(new ChannelItem("23", "健康", "17", "0"));
        defaultOtherChannels.add(new ChannelItem("24", "法治", "18", "0"));
        defaultOtherChannels.add(new ChannelItem("25", "红街", "19", "0"));
        defaultOtherChannels.add(new ChannelItem("26", "都市", "20", "0"));
        defaultOtherChannels.add(new ChannelItem("27", "你怎么看", "21", "0"));
        defaultOtherChannels.add(new ChannelItem("28", "临水", "22", "0"));
        defaultOtherChannels.add(new ChannelItem("29", "金裕", "23", "0"));
        defaultOtherChannels.add(new ChannelItem("30", "春晚", "24", "0"));
        defaultOtherChannels.add(new ChannelItem("31", "教育", "25", "0"));
        defaultOtherChannels.add(new ChannelItem("32", "房产", "26", "0"));
        defaultOtherChannels.add(new ChannelItem("33", "汽车", "27", "0"));
        defaultOtherChannels.add(new ChannelItem("34", "财经", "28", "0"));
        defaultOtherChannels.add(new ChannelItem("35", "摄影", "29", "0"));
        defaultOtherChannels.add(new ChannelItem("36", "生活", "30", "0"));
        defaultOtherChannels.add(new ChannelItem("37", "特产", "31", "0"));
        defaultOtherChannels.add(new ChannelItem("38", "文坛", "32", "0"));
        defaultOtherChannels.add(new ChannelItem("39", "影评", "33", "0"));
        defaultOtherChannels.add(new ChannelItem("40", "主持人", "34", "0"));
        defaultOtherChannels.add(new ChannelItem("41", "广电", "35", "0"));
    }

    /**
     * 获取ChannelManage实例,new出一个ChannelManage
     */
    public static ChannelManage getManage() {
        // The helper and the instance are both set on the first call only; later calls return the
        // same object.
        if (channelManage == null) {
            mDB = App.getInstance().getDbHelper();
            channelManage = new ChannelManage();
        }
        return channelManage;
    }

    /**
     * 初始化频道列表
     */

    private void initDefaultChannel() {
        // The save methods change the items they are given, so this renumbers the shared static
        // defaults in place: "推荐" is stored with orderId "0", not "1".
        deleteAllChannel();
        saveUserChannel(defaultUserChannels);
        saveOtherChannel(defaultOtherChannels);
    }

    /**
     * Deletes rows of cls that match whereClause; errors are logged and swallowed, whereas
     * deleteAllChannel lets them propagate.
     */
    private void remove(Class<?> cls, String whereClause) {
        try {
            mDB.ensureOpen();
            mDB.deleteRows(cls, whereClause);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("ChannelManage", "remove failed " + e.getMessage());
        }
    }

    private void saveList(List<?> list) {
        try {
            mDB.ensureOpen();
            // Rows are inserted one at a time; an exception stops the loop, so the items before it
            // are inserted and the rest are not.
            for (int i = 0; i < list.size(); i++) {
                Object o = list.get(i);
                mDB.insert(o);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "error in saveList " + e.getMessage());
        }
    }

    public void checkSize() {
        // User channels are read first so that userExist is set before getOtherChannel picks its
        // fallback. Example: 6 user rows plus 34 other rows gives 40, which resets the table; an
        // empty user table is already reset inside getUserChannel.
        int userCount = getUserChannel().size();
        int otherCount = getOtherChannel().size();
        // 频道总数与默认频道总数(41)不一致时重置
        if(userCount+otherCount!=41){
            initDefaultChannel();
        }
    }

    /**
     * 清除所有的频道
     */
    public void deleteAllChannel() {
        mDB.ensureOpen();
        // A null where clause removes every ChannelItem row, whether selected or not.
        mDB.deleteRows(ChannelItem.class, null);
    }

    /**
     * 获取其他的频道
     * @return 数据库存在的其他频道-默认的其他频道
     */
    public List<ChannelItem> getOtherChannel() {
        List<ChannelItem> list = new ArrayList<ChannelItem>();
        Cursor cursor = null;
        try {
            mDB.ensureOpen();
            cursor = mDB.query(ChannelItem.class, "selected = 0", null);
            // The do-while(false) runs its body exactly once; when moveToFirst returns false there
            // are no rows and the list stays empty.
            do{
                if (cursor.moveToFirst()) {
                    do {
                        list.add((ChannelItem)DatabaseHelper.toObject(cursor, ChannelItem.class));
                    } while (cursor.moveToNext());
                }
            }while(false);
        } catch (Exception e) {
            Logger.e(TAG, "load data:" + e.getMessage());
        }finally {
            if(cursor != null){
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        // Stored rows win. With none, an empty list comes back only if user channels were found
        // earlier; otherwise the shared default list itself is returned. A failed query is logged
        // and then handled like an empty result.
        return list != null && !list.isEmpty() ? list : userExist ? list : defaultOtherChannels;
    }

    /**
     * 获取我的频道
     * @return 数据库存在的我的频道-默认我的频道
     */
    public List<ChannelItem> getUserChannel() {
        List<ChannelItem> list = new ArrayList<ChannelItem>();
        Cursor cursor = null;
        try {
            mDB.ensureOpen();
            cursor = mDB.query(ChannelItem.class, "selected = 1", null);
            do{
                if (cursor.moveToFirst()) {
                    do {
                        list.add((ChannelItem)DatabaseHelper.toObject(cursor, ChannelItem.class));
                    } while (cursor.moveToNext());
                }
            }while(false);
        } catch (Exception e) {
            Logger.e(TAG, "load data:" + e.getMessage());
            // A failed read shows the defaults and leaves the stored channels as they are.
            return defaultUserChannels;
        }finally {
            if(cursor != null){
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        // An empty user table rewrites the whole table with the defaults, replacing any stored
        // other channels, and the shared default list is returned; userExist stays as it was.
        if (list == null || list.isEmpty()) {
            initDefaultChannel();
            list = defaultUserChannels;
        } else {
            userExist = true;
        }
        return list;
    }

    /**
     * 保存其他频道
     */
    public void saveOtherChannel(List<ChannelItem> otherList) {
        List<ChannelItem> list = new ArrayList<>();
        for (int i = 0; i < otherList.size(); i++) {
            ChannelItem channelItem = otherList.get(i);
            // Order ids come from the list position as strings, so a three-item list is saved as
            // "0", "1", "2"; the items passed in are changed in place.
            channelItem.setOrderId(i + "");
            channelItem.setSelected("0");
            list.add(channelItem);
        }
        saveList(list);
    }

    /**
     * 保存用户频道到数据库
     */
    public void saveUserChannel(List<ChannelItem> userList) {
        List<ChannelItem> list = new ArrayList<>();
        for (int i = 0; i < userList.size(); i++) {
            ChannelItem channelItem = userList.get(i);
            channelItem.setOrderId(i + "");
            // Uses the same numbering as saveOtherChannel, with selected "1" marking user
            // channels; nothing is deleted here, so saving into a non-empty table adds rows beside
            // the old ones.
            channelItem.setSelected("1");
            list.add(channelItem);
        }
        saveList(list);
    }
}
