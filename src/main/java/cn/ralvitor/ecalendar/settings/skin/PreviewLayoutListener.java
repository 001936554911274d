package cn.ralvitor.ecalendar.settings.skin;

class PreviewLayoutListener implements android.view.ViewTreeObserver.OnGlobalLayoutListener {

    final ThemeSettingFragment owner;

    PreviewLayoutListener(ThemeSettingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        // Size both images to the preview height at a 640x1136 aspect ratio
        int height = owner.previewImage.getHeight();
        // Width follows from height at 640:1136. For example, height 1136 gives 640 and height 568
        // gives 320. Integer division rounds down.
        int width = (height * 640) / 1136;
        android.widget.RelativeLayout.LayoutParams bottomParams = (android.widget.RelativeLayout.LayoutParams)owner.bottomImage.getLayoutParams();
        // Setting the parameters asks for another layout, which calls this again: once the images
        // have the size, stop, or the layout never settles.
        if (bottomParams.height == height && bottomParams.width == width)
            return;
        bottomParams.height = height;
        bottomParams.width = width;
        owner.bottomImage.setLayoutParams(bottomParams);
        android.widget.RelativeLayout.LayoutParams centerParams = (android.widget.RelativeLayout.LayoutParams)owner.centerImage.getLayoutParams();
        centerParams.height = height;
        centerParams.width = width;
        // The centre image starts a seventh of the height down. For example, a height of 980 gives
        // a 140 px top margin.
        centerParams.setMargins(0, height / 7, 0, 0);
        owner.centerImage.setLayoutParams(centerParams);
    }
}
