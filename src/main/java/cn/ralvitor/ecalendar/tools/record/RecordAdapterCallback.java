package cn.ralvitor.ecalendar.tools.record;

/**
 * Adapter callback with no overridden methods; it holds only the owning view.
 */
class RecordAdapterCallback implements RecordListAdapter.AdapterCallback {
    final RecordListView owner;

    RecordAdapterCallback(RecordListView recordView) {
        owner = recordView;
    }
}
