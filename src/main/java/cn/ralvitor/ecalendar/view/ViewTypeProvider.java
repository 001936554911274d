package cn.ralvitor.ecalendar.view;

/**
 * Gives a BaseListAdapter with several row kinds the type of each row.
 */
public interface ViewTypeProvider {

    int getViewTypeCount();

    int getItemViewType(int position, Object object);

    int getHeaderViewType(int position, Object object);
}
