package com.tallania.news.model;

import org.fenvedor.library.db.Annotation.Column;
import org.fenvedor.library.db.Annotation.Primary;
import org.fenvedor.library.db.Annotation.Table;

/**
 * A channel of the channel screen, stored in table "channel": selected is "1" for the user's own
 * channels and "0" for the others, orderId its place in its list.
 */
@Table(name = "channel")
public class ChannelItem {
    @Column
    @Primary
    private String id;
    @Column
    private String name;
    @Column
    private String orderId;
    @Column
    private String selected;

    public ChannelItem() {
    }

    public ChannelItem(String id, String name, String orderId, String selected) {
        this.id = id;
        this.name = name;
        this.orderId = orderId;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }
}
