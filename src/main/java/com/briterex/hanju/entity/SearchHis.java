/*
 * Row of the search_his table. The annotations map name and time to columns, and TABLE_NAME
 * repeats the @Table name, so the two must change together.
 */
package com.briterex.hanju.entity;

import com.briterex.hanju.sql.Column;
import com.briterex.hanju.sql.Id;
import com.briterex.hanju.sql.Table;

/**
 * 搜索历史: a searched keyword (SearchHisModel, the search screen).
 */
@Table(name = "search_his")
public class SearchHis {

    public static final String TABLE_NAME = "search_his";

    @Id(autoincrement = false)
    @Column(name = "name")
    String name;

    /**
     * When it was searched (s).
     */
    @Column(name = "time")
    int time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
