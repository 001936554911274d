package cn.ralvitor.ecalendar.sync;

class BindPhoneRunnable implements Runnable {
    final BindPhoneCallback parent;

    BindPhoneRunnable(BindPhoneCallback pParent){
        parent = pParent;
    }

    @Override
    public void run() {
        parent.activity.isRequestNetData = false;
        // Drops spaces and any "+86" before storing, e.g. "+86 138 0000" becomes "1380000".
        String phone = parent.activity.phoneEdit.getText().toString().trim().replaceAll(" ", "").replaceAll("\\+86", "");
        String identifyCode = parent.activity.identifyCodeEdit.getText().toString().trim();
        parent.activity.phone = phone;
        parent.activity.bindWithCode(parent.activity.phone, identifyCode);
    }

}
