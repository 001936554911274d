package cn.ralvitor.ecalendar.tools.life.topic;

import cn.ralvitor.ecalendar.bean.ConfigBean;
import cn.ralvitor.ecalendar.view.ViewTypeProvider;

/**
 * Maps list items to view types: ConfigBean items get 2, everything else gets 0.
 */
class TopicItemTypeProvider implements ViewTypeProvider {
    TopicItemTypeProvider() {
    }

    @Override
    public int getViewTypeCount() {
        // The count must stay above every type returned below, because list views index recycled
        // views by type.
        return 4;
    }

    @Override
    public int getItemViewType(int position, Object object) {
        if (object instanceof ConfigBean) {
            return 2;
        }
        return 0;
    }

    @Override
    public int getHeaderViewType(int position, Object object) {
        return 0;
    }
}
