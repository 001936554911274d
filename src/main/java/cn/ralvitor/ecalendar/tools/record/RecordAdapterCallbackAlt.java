package cn.ralvitor.ecalendar.tools.record;

/**
 * Adapter callback with no overridden methods; it holds only the owning view.
 */
class RecordAdapterCallbackAlt implements RecordListAdapter.AdapterCallback {
    final RecordListView owner;

    RecordAdapterCallbackAlt(RecordListView recordView) {
        owner = recordView;
    }
}
