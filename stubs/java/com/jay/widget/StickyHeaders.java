// Stand-in for com.jay.widget sticky headers (not served here): an adapter says which rows are headers.
package com.jay.widget;

public interface StickyHeaders {
    boolean isStickyHeader(int position);
}
