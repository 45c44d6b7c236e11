package com.sydalor.photographing2.items;

/**
 * Раздел осмотра.
 */
public class ItemSection {
}
