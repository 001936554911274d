package cn.ralvitor.ecalendar.tools.record;

/**
 * Adapter callback with no overridden methods; it keeps only the panel.
 */
class PanelAdapterCallback implements RecordListAdapter.AdapterCallback {
    final RecordFuturePanel owner;

    PanelAdapterCallback(RecordFuturePanel panel) {
        owner = panel;
    }

}
