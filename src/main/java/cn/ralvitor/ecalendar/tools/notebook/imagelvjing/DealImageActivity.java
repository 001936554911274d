package cn.ralvitor.ecalendar.tools.notebook.imagelvjing;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;

import cn.ralvitor.ecalendar.bean.Attachment;
import cn.ralvitor.ecalendar.bean.WeatherBean;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.ListDialog;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.ReminderManager;
import cn.ralvitor.ecalendar2.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Hub for getting images into a note. The actionType extra picks chooser, camera, gallery, given
 * path, finger paint or note chooser. Child results come back in onActivityResult and are handed
 * on through myHandler messages.
 */
public class DealImageActivity extends EFragmentActivity {
    WeatherBean note;
    LinearLayout progressLayout;
    boolean cancelled = false;
    private int catId = -1;
    int actionType = 0;
    private String[][] deviceRotations = new String[][]{new String[]{"Meizu", null, null, null, null}, new String[]{"htc", null, "270", null, null}, new String[]{"moto", null, null, null, null}, new String[]{"google", null, "270", null, null}, new String[]{"sprint", null, "90", null, "90"}, new String[]{"samsung", null, "270", null, null}, new String[]{"lenovo", null, null, null, null}};
    private int day;
    DisplayMetrics displayMetrics;
    private int imagesNum = 0;
    boolean isFromFastAdd = false;
    boolean isWidgetAdd;
    private int maxSelectCount = 9;
    Handler myHandler = new DealImageHandler(this);
    private int month;
    private boolean onlyOne = false;
    ArrayList<Integer> orientations = new ArrayList<>();
    ArrayList<String> pictures = new ArrayList<>();
    String textContent;
    int screenWidth;
    private int year;

    /**
     * This launches the camera, writing to a new timestamp-named jpg under
     * iconDir. The result arrives as request 0. If no camera app exists, message 5 is sent and the
     * activity finishes.
     */
    final void takePhoto() {
        this.photoPath = AppConstants.iconDir + new Date().getTime() + ".jpg";
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra("output", Uri.fromFile(new File(this.photoPath)));
        try {
            startActivityForResult(intent, 0);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            this.myHandler.sendEmptyMessage(5);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deal_image_activity);
        setThemeAttr((LinearLayout) findViewById(R.id.ll_root));
        this.displayMetrics = getResources().getDisplayMetrics();
        this.actionType = getIntent().getIntExtra("actionType", 0);
        this.onlyOne = getIntent().getBooleanExtra("only", false);
        this.isFromFastAdd = getIntent().getBooleanExtra("isFromFastAdd", false);
        this.isWidgetAdd = getIntent().getBooleanExtra("isWidgetAdd", false);
        this.textContent = getIntent().getStringExtra("textContent");
        this.catId = getIntent().getIntExtra("catid", -1);
        this.year = getIntent().getIntExtra("year", 0);
        this.month = getIntent().getIntExtra("month", 0);
        this.day = getIntent().getIntExtra("date", 0);
        this.imagesNum = getIntent().getIntExtra("imagesNum", 0);
        // Falls back to the field default of 9.
        this.maxSelectCount = getIntent().getIntExtra("canselectPicNums", this.maxSelectCount);
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Only the fast-add path creates note. The extras date is used only when year, month and
        // date are all nonzero; otherwise today is used, with Calendar's zero-based month shifted
        // to 1-based.
        if (this.isFromFastAdd) {
            this.note = new WeatherBean();
            Calendar cal = Calendar.getInstance();
            if (!(this.textContent == null || "".equals(this.textContent))) {
                this.note.note = this.textContent.trim();
            }
            if (!(this.year == 0 || this.month == 0 || this.day == 0)) {
                this.note.startYear = this.year;
                this.note.startMonth = this.month;
                this.note.startDate = this.day;
            } else {
                this.note.startYear = cal.get(Calendar.YEAR);
                this.note.startMonth = cal.get(Calendar.MONTH) + 1;
                this.note.startDate = cal.get(Calendar.DATE);
            }
            loadDiaryInfo(this.note.startYear, this.note.startMonth, this.note.startDate);
        }
        initProgressLayout();
        ListDialog dlg;
        switch (this.actionType) {
            case 0:
                dlg = new ListDialog(this, getResources().getStringArray(R.array.image_select), new DealImageItemClickListener(this));
                dlg.setOnKeyListener(new DialogKeyListener(this, dlg));
                dlg.setOnCancelListener(new DealImageCancelListener(this));
                dlg.show();
                return;
            case 1:
                // A non-null state here means the activity was recreated while the camera was in
                // front. The camera is not relaunched; its result still arrives as request 0 and is
                // handled there, with the saved path.
                if (savedInstanceState != null) {
                    this.photoPath = savedInstanceState.getString("photoUrl");
                    return;
                }
                takePhoto();
                return;
            case 2:
                pickLocalPictures();
                return;
            case 3:
                this.photoPath = getIntent().getStringExtra("photoUrl");
                this.pictures.clear();
                this.pictures.add(this.photoPath);
                this.orientations.clear();
                // orientations is kept index-aligned with pictures.
                this.orientations.add(Integer.valueOf(getPhotoRotation(this.photoPath)));
                this.myHandler.sendEmptyMessage(3);
                return;
            case 4:
                openFingerPaint();
                return;
            case 5:
                dlg = new ListDialog(this, getResources().getStringArray(R.array.image_select_nb), new DealImageMenuClickListener(this));
                dlg.setOnKeyListener(new ProgressDialogKeyListener(this, dlg));
                dlg.setOnCancelListener(new DealImageDialogCancelListener(this));
                dlg.show();
                return;
            default:
                return;
        }
    }

    final void openFingerPaint() {
        startActivityForResult(new Intent(this, FingerPaintActivity.class), 5);
    }

    private void initProgressLayout() {
        this.progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The "photoUrl" key is read back in onCreate case 1 and in onRestoreInstanceState.
        outState.putString("photoUrl", this.photoPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.photoPath = savedInstanceState.getString("photoUrl");
    }

    final void pickLocalPictures() {
        Intent intent = new Intent(this, SelectLocalPicturesActivity.class);
        intent.putExtra("only", this.onlyOne);
        intent.putExtra("imagesNum", this.imagesNum);
        intent.putExtra("canselectPicNums", this.maxSelectCount);
        startActivityForResult(intent, 4);
    }

    /**
     * Maps EXIF orientation 3, 6 and 8 to 180, 90 and 270 degrees. Any other value, a missing tag
     * or an unreadable file gives 0.
     */
    public int getPhotoRotation(String path) {
        int digree = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exif != null) {
            int ori = exif.getAttributeInt("Orientation", -1);
            if (ori != -1) {
                switch (ori) {
                    case 3:
                        digree = 180;
                        break;
                    case 6:
                        digree = 90;
                        break;
                    case 8:
                        digree = 270;
                        break;
                    default:
                        digree = 0;
                        break;
                }
            }
        }
        return digree;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes other than RESULT_OK and RESULT_CANCELED are ignored.
        if (resultCode == Activity.RESULT_OK) {
            // Request codes: 0 camera, 1 file list, 2 ignored, 4 local picker, 5 finger paint, 100
            // finish with OK.
            if (requestCode == 0) {
                this.pictures.clear();
                this.pictures.add(this.photoPath);
                this.orientations.clear();
                this.orientations.add(Integer.valueOf(getPhotoRotation(this.photoPath)));
                this.myHandler.sendEmptyMessage(3);
            } else if (requestCode == 1) {
                ArrayList<String> list = null;
                if (data != null) {
                    list = data.getStringArrayListExtra("file");
                }
                // A missing or empty list is handled like a cancel.
                if (list == null || list.size() <= 0) {
                    discardPhoto();
                } else {
                    compressPictures(list);
                }
            } else if (requestCode != 2) {
                if (requestCode == 4) {
                    // Replaces both lists with the picker's, so data must be non-null for request
                    // 4.
                    this.pictures = data.getStringArrayListExtra("pictures");
                    this.orientations = data.getIntegerArrayListExtra("orientation");
                    this.myHandler.sendEmptyMessage(3);
                } else if (requestCode == 5) {
                    String imagePath = data.getStringExtra("filePath");
                    // Appends the drawing without adding an orientation entry, so orientations can
                    // end up shorter than pictures.
                    this.pictures.add(imagePath);
                    this.myHandler.sendEmptyMessage(3);
                } else if (requestCode == 100) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            discardPhoto();
        }
    }

    void processPictures(ArrayList<String> paths, ArrayList<Integer> orientations, int action) {
        if (paths != null) {
            new SaveImagesThread(this, paths, orientations, action).start();
        }
    }

    private void compressPictures(ArrayList<String> paths) {
        new CopyImagesThread(this, paths).start();
    }

    private void discardPhoto() {
        // Deletes only a non-empty path inside iconDir, so pictures chosen from elsewhere are
        // never removed. Message 4 is sent in every case.
        if (!(this.photoPath == null || "".equals(this.photoPath) || !this.photoPath.contains(AppConstants.iconDir))) {
            File temp = new File(this.photoPath);
            if (temp.exists()) {
                temp.delete();
            }
        }
        this.myHandler.sendEmptyMessage(4);
    }

    /**
     * Starts as "" so discardPhoto deletes nothing before a capture has set a path.
     */
    private String photoPath = "";

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key-down is handled here; every other key goes to the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.onKeyDown(keyCode, event);
        }
        // Set before discarding so a later saveDiary still stores the note but skips
        // ImageProcessThread.
        this.cancelled = true;
        discardPhoto();
        return true;
    }

    /**
     * Requires note, which only the fast-add path in onCreate creates. Hour and minute come from
     * now. Seconds and milliseconds are also kept from now, because the five-argument set leaves
     * them unchanged.
     */
    final void saveDiary(ArrayList<Attachment> medias) {
        Calendar cal = Calendar.getInstance();
        if (!(this.year == 0 || this.month == 0 || this.day == 0)) {
            this.note.startYear = this.year;
            this.note.startMonth = this.month;
            this.note.startDate = this.day;
        } else {
            this.note.startYear = cal.get(Calendar.YEAR);
            this.note.startMonth = cal.get(Calendar.MONTH) + 1;
            this.note.startDate = cal.get(Calendar.DATE);
        }
        this.note.startHour = cal.get(Calendar.HOUR_OF_DAY);
        this.note.startMinute = cal.get(Calendar.MINUTE);
        // Calendar months are zero-based, so a stored month of 3 is set as 2, which is March.
        cal.set(this.note.startYear, this.note.startMonth - 1, this.note.startDate, this.note.startHour, this.note.startMinute);
        this.note.timeMillis = cal.getTimeInMillis();
        this.note.dayMedias = medias;
        String content = this.textContent == null ? "" : this.textContent.trim();
        this.note.note = AppUtils.buildNoteText(content, medias, null);
        this.note.catId = this.catId;
        this.note.data = this.note.toDataJson();
        saveNoteToDb(this.note);
        if (!this.cancelled) {
            new ImageProcessThread(this).start();
        }
    }

    /**
     * Forces type 5 and status 0. The database row id, cast to int, becomes bean.id, so the save
     * must come before the reminder is scheduled with that id.
     */
    private void saveNoteToDb(WeatherBean bean) {
        CalendarDbManager dbManager = CalendarDbManager.getInstance(this);
        bean.flag = 5;
        bean.syncState = 0;
        bean.data = bean.toDataJson();
        bean.id = (int) dbManager.saveNoteRecord(bean);
        AppSettings.getInstance(this).setLegacyFlagOne(true);
        ReminderManager.getInstance(getApplicationContext()).scheduleReminder(bean.id, bean.flag, bean.lineType, bean.subCatId);
    }

    /**
     * Sets note.city at once from settings; LoadFestivalInfoThread runs in the background.
     */
    private void loadDiaryInfo(int y, int m, int d) {
        AppSettings mAppSettings = AppSettings.getInstance(this);
        String city = mAppSettings.getCityPairFirst();
        this.note.city = city;
        new LoadFestivalInfoThread(this, city, mAppSettings, m, y, d).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
