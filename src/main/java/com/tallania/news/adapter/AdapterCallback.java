/*
 * Empty interface with no methods; AuthorAdapter and DiaryAdapter take one and store it.
 */
package com.tallania.news.adapter;

public interface AdapterCallback {
}
