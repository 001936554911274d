package cn.ralvitor.ecalendar.common;

/**
 * Posted by loadDataIfNeeded to load an unselected fragment after a delay.
 */
class DelayedLoadRunnable implements Runnable {
    DelayedLoadRunnable(BaseFragment2 fg) {
        super();
        fragment = fg;
    }
    
    @Override
    public void run() {
        fragment.loadData();
    }
    
    final BaseFragment2 fragment;
}
