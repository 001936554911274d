package cn.ralvitor.ecalendar.common.customviews.imageviewer;

import android.view.View;

import java.util.ArrayList;

class DeleteClickListener implements View.OnClickListener {
    final ImageViewer owner;

    DeleteClickListener(ImageViewer imageViewer) {
        this.owner = imageViewer;
    }

    @Override
    public void onClick(View view) {
        owner.hasDeletions = true;
        if (owner.deletedPositions == null) {
            owner.deletedPositions = new ArrayList<Integer>();
        }
        owner.deletedPositions.add(Integer.valueOf(owner.imageItems
                .get(owner.currentPosition).index));
        owner.imageItems.remove(owner.currentPosition);

        int size = owner.imageItems.size();
        if (size == 0)
            owner.close();
        else {
            if (owner.currentPosition > size - 1) {
                owner.currentPosition = size - 1;
            }
            // Message 4 rebuilds the pages and moves to currentPosition; message 3 then refreshes
            // the counter.
            owner.handler.sendEmptyMessage(4);
            owner.handler.sendEmptyMessage(3);
        }
    }
}
