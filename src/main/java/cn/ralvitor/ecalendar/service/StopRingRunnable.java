package cn.ralvitor.ecalendar.service;

class StopRingRunnable implements Runnable {
    
    final RingService service;
    
    StopRingRunnable(RingService rcv) {
        service = rcv;
    }
    
    /**
     * Posted by startVolumeFade with a 55-second delay.
     */
    public void run() {
        service.stopRinging("5分钟了，停止");
    }
}
