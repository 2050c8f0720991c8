package com.lanvedex.base.model;

/** An entry of a list that mixes headers (0), books (1) and series (2). */
public interface MixedListItem {
    int getListTypeItem();
}
