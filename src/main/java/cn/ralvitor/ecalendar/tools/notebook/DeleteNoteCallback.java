package cn.ralvitor.ecalendar.tools.notebook;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.manager.CalendarItemActions;

/**
 * Runs after a note is removed through the action menu. It removes that note locally, together
 * with its header if the header is left empty.
 */
class DeleteNoteCallback implements CalendarItemActions.ItemCallback {
    final NoteItemLongClickListener longClickListener;
    final int position;

    DeleteNoteCallback(NoteItemLongClickListener listener, int position) {
        this.longClickListener = listener;
        this.position = position;
    }

    @Override
    public void onResult(CalendarEvent event) {
        NoteBookFragment fragment = longClickListener.fragment;
        // The position was captured at long-press time. If the list has since shrunk below it,
        // nothing is removed.
        if (position < fragment.notes.size()) {
            int index = position;
            if (fragment.removeOrphanDateHeader(index, fragment.notes))
                index -= 1;

            fragment.notes.remove(index);
            fragment.adapter.replaceItems(fragment.notes);

            // When fewer than position+10 rows remain and more pages exist, fetch the next page
            // and let the handler refresh. Example: deleting at 15 with 24 rows left loads more.
            if (fragment.adapter.getCount() < position + 10 && fragment.adapter.getCount() > 0
                    && fragment.hasNextPage) {
                fragment.loadPage(fragment.currentPage + 1);
            } else {
                fragment.adapter.replaceItems(fragment.notes);
                fragment.adapter.notifyDataSetChanged();
                if (fragment.notes.size() == 0) {
                    fragment.showEmptyState(false);
                }
            }
        }
    }
}
