package com.bytedance.flutter.vessel.panel;

/**
 * A host entry shown in the Vessel debug panel.
 */
public class EntryItem {
}
