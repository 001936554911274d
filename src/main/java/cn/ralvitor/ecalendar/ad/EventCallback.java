package cn.ralvitor.ecalendar.ad;

import java.util.List;

public interface EventCallback {

    void onChanged();

    /**
     * Receives the loaded list of ActivityData items.
     */
    void onListLoaded(List<ActivityData> adverts);

}
