package cn.ralvitor.ecalendar.sync;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.WindowManager;

import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.sync.account.AccountUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * A handler used for communication between syn service and its client activity.
 */
class SynServiceHandler extends Handler {
  final SynService service;

  /**
   * @param service the sync service this handler works for.
   */
  SynServiceHandler(final SynService service) {
    this.service = service;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      // client activity telling service that itself is ready to sync.
      case -1: {
        // replyTo becomes the target for progress (1001) and result (1002) messages.
        this.service.clientMessenger = msg.replyTo;
        this.service.startSyncTask(true);
      }
        break;

      // client is closing.
      case -2: {
        this.service.clientMessenger = null;
      }
        break;

      // updating information.
      case 1: {
        try {
          // update on the client side.
          if (this.service.clientMessenger != null) {
            // arg1 carries the current progress and arg2 the maximum, which is reset to 10000
            // after each sync.
            final Message updateMsg = Message.obtain(null, 1001,
                this.service.progressCurrent, this.service.progressMax);
            this.service.clientMessenger.send(updateMsg);
          }
        } catch (RemoteException e) {
          e.printStackTrace();
        } finally {
          // reached the end, sync terminated.
          if (this.service.progressCurrent >= this.service.progressMax) {
            this.service.syncHandler.sendEmptyMessage(2);
          }
        }
      }
        break;

      // service is finished with synchronization.
      case 2: {
        // "1004" ends this pass without notifying the client. After two attempts the code becomes
        // "2002" and the service stops; otherwise the sync retries.
        if (SynService.resultCode.equals("1004")) {
          AppUtils.logInfo(SynService.resultCode + "进入");
          this.removeMessages(3);
          this.service.syncing = false;
          if (this.service.attemptCount >= 2) {
            SynService.resultCode = "2002";
            this.service.stopSelf();
          } else {
            this.service.retrySync();
          }
          return;
        } else {
          AppUtils.logInfo(SynService.resultCode + "不是1004");
          try {
            // updating information.
            if (this.service.updatedCount < 0) {
              // A negative download count is reported as 0.
              this.service.updatedCount = 0;
            }

            if (this.service.clientMessenger != null) {
              final Message updateMsg = Message.obtain(null, 1002,
                  this.service.progressCurrent, this.service.progressMax);
              final Bundle bundle = new Bundle();
              bundle.putInt("fail", this.service.pendingItems.size());
              bundle.putInt("upload", this.service.sentCount);
              bundle.putInt("download", this.service.updatedCount);
              bundle.putString("resultCode", SynService.resultCode);
              updateMsg.setData(bundle);
              this.service.clientMessenger.send(updateMsg);
            }

            // normal finish. Perform post sync operation.
            if (SynService.resultCode.equals("1000")
                && (this.service.sentCount + this.service.updatedCount) > 0) {
              final Intent intent = new Intent("cn.ralvitor.ecalendar_SynService_Complete");
              SyncSettings.getInstance(this.service.getApplicationContext())
                  .setLastSyncEnd(System.currentTimeMillis());
              intent.putExtra("upload", this.service.sentCount);
              intent.putExtra("download", this.service.updatedCount);
              this.service.getApplicationContext().sendBroadcast(intent);
            }
          } catch (Exception e) {
            e.printStackTrace();
          } finally {
            // The reset runs even if sending fails, so the next sync starts from a clean state.
            // Removing pending 3s stops the progress animation.
            this.removeMessages(3);
            this.service.syncing = false;
            this.service.clientMessenger = null;
            SynService.resultCode = "1000";
            this.service.progressStarted = false;
            this.service.progressMax = 10000;
            this.service.progressCurrent = 0;
            this.service.progressPercent = 0;
            this.service.stepIndex = 1;
            this.service.progressScale = 1.0F;
            this.service.sentCount = 0;
            this.service.updatedCount = 0;
          }
          this.service.stopSelf();
        }
      }
        break;

      // Animates progress by moving stepIndex units from progressPercent into progressCurrent
      // every 50 ms. For example, with percent 1600 and step 1 the step becomes 30, then 300, and
      // at the tail a floor of 30 applies. Percent can end below 0.
      case 3: {
        if (this.service.progressPercent > 0) {
          int result = this.service.progressPercent / this.service.stepIndex;
          if (result > 100) {
            this.service.stepIndex = this.service.stepIndex * 30;
          } else if (result > 50) {
            this.service.stepIndex = this.service.stepIndex * 10;
          } else if (result < 1) {
            this.service.stepIndex = this.service.progressPercent / 10;
            if (this.service.stepIndex < 30) {
              this.service.stepIndex = 30;
            }
          }
          this.service.progressCurrent += this.service.stepIndex;
          this.service.progressPercent = this.service.progressPercent - this.service.stepIndex;
        }

        this.sendEmptyMessage(1);

        if (this.service.progressPercent > 0) {
          // Re-posts only while units remain. Each tick also sends 1, which ends the sync once
          // progressCurrent reaches progressMax.
          this.sendEmptyMessageDelayed(3, 50L);
        }
      }
        break;

      case 41: {
        this.service.pendingCount = 0;
        // msg.obj is an int[] with at least three counts: images, audio and other files. Zero
        // counts are left out and "、" separates the rest.
        final int[] objects = (int[]) msg.obj;
        final StringBuilder noticeBuilder = new StringBuilder();
        noticeBuilder.append(service.getString(R.string.youJustHave));
        if (objects[0] != 0) {
          noticeBuilder.append(service.getString(R.string.num_pic, objects[0]));
        }
        if (objects[1] != 0) {
          if (objects[0] != 0) {
            noticeBuilder.append("、");
          }
          noticeBuilder.append(service.getString(R.string.num_voice, objects[1]));
        }
        if (objects[2] != 0) {
          if (objects[0] != 0 || objects[1] != 0) {
            noticeBuilder.append("、");
          }
          noticeBuilder.append(service.getString(R.string.num_attachment, objects[2]));
        }
        noticeBuilder.append(service.getString(R.string.youJustHave2));

        final ConfirmDialog resumeDialog = new ConfirmDialog(service);
        // TYPE_SYSTEM_ALERT lets the service show a dialog without an activity window.
        resumeDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        resumeDialog.setTitle(R.string.notice);
        resumeDialog.setMessage(noticeBuilder.toString());
        // pendingCount was zeroed above. Only this button sets it to 1, and the dismiss listener
        // reads it.
        resumeDialog.setPositiveButton(R.string.syn_go_on, new RetryClickListener(this));
        resumeDialog.setNegativeButton(R.string.syn_later, null);
        resumeDialog.setOnDismissListener(new DialogDismissListener(this));
        resumeDialog.show();
      }
        break;

      case 52: {
        // "2003" ends the sync before the relogin notice is shown.
        SynService.resultCode = "2003";
        service.syncHandler.sendEmptyMessage(2);
        AccountUtils.showReloginNotice(service);
      }
        break;

      case 51: {
        service.showUploadDialog(false);
      }
        break;
      case 53:
        AppUtils.showToastMessage(service.getApplicationContext(), service.getString(R.string.server_err));
        break;

      default:
        break;
    }

    super.handleMessage(msg);
  }
}
