package cn.ralvitor.ecalendar.service;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class RingPhoneStateListener extends PhoneStateListener {
    
    final RingService service;
    
    RingPhoneStateListener(RingService rcv) {
        service = rcv;
    }
    
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // Stops only when the phone leaves idle for a state different from the one recorded at
        // start.
        if (state != TelephonyManager.CALL_STATE_IDLE) {
            if (state != service.callState) {
                service.stopSelf();
            }
        }
    }
}
