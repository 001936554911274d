/*
 * Implements AnimExecutor for one ExpandableStickyListHeadersListView, holding the list view it
 * was created for and adding no members of its own.
 */
package cn.ralvitor.ecalendar.tools.stickylistheaders;

/**
 * The AnimExecutor an ExpandableStickyListHeadersListView starts with.
 */
class DefaultAnimExecutor implements ExpandableStickyListHeadersListView.AnimExecutor {

    final ExpandableStickyListHeadersListView listView;

    DefaultAnimExecutor(ExpandableStickyListHeadersListView listView) {
        this.listView = listView;
    }
}
