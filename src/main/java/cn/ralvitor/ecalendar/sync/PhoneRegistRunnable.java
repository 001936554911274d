package cn.ralvitor.ecalendar.sync;

class PhoneRegistRunnable implements Runnable {
    final PhoneRegistCallback callback;

    PhoneRegistRunnable(PhoneRegistCallback phoneRegistCallback) {
        this.callback = phoneRegistCallback;
    }

    @Override
    public void run() {

        this.callback.activity.isRequestNetData = false;
        // Spaces and every "+86" are removed, e.g. "+86 138 0000" becomes "1380000". The request
        // flag is cleared first.
        String phone = this.callback.activity.etPhone.getText().toString().trim().replaceAll(" ", "").replaceAll("\\+86", "");
        String identifyCode = this.callback.activity.etIdentifyCode.getText().toString().trim();
        String password = this.callback.activity.etPassword.getText().toString().trim();
        String inviteCode = this.callback.activity.etInviteCode.getText().toString().trim();
        this.callback.activity.registerAccount(phone, identifyCode, password, inviteCode);
    }
}
