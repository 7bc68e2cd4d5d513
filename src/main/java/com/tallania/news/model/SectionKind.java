/*
 * Kinds a NewsSection can have, stored through its setKind.
 */
package com.tallania.news.model;

public enum SectionKind {
    CONTENT,
    ALBUM,
    FOCUS
}
