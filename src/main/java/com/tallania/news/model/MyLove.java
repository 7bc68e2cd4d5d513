package com.tallania.news.model;

import org.fenvedor.library.db.Annotation.Column;
import org.fenvedor.library.db.Annotation.Primary;
import org.fenvedor.library.db.Annotation.Table;

/**
 * An item the user has liked on the video page, stored in table "mylove".
 */
@Table(name = "mylove")
public class MyLove {
    @Column
    @Primary
    private String id;

    public MyLove() {
    }

    public MyLove(String id) {
        this.id = id;
    }
}
