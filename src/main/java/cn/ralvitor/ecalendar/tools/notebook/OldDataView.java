/*
 * Renders one stored note as an HTML page in a WebView and lets that page call back into Java. The
 * constructor inflates the layout and sets up the WebView. For a real id, it loads the row into
 * noteData and builds the page. buildHtml runs parseMedia, which rewrites noteData.title so that
 * img, video and inputs tags become clickable HTML, and then appends attachment images that are
 * not already inline. JsBridge receives taps from that HTML: an image opens the image viewer, an
 * audio item goes to handler, and a checkbox toggles its stored tag and saves the body back to the
 * database.
 */
package cn.ralvitor.ecalendar.tools.notebook;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.ralvitor.ecalendar.bean.WeatherBean;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.customviews.ETWebView;
import cn.ralvitor.ecalendar.common.customviews.imageviewer.ImageViewer;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.ImageLoader;
import cn.ralvitor.ecalendar2.R;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OldDataView {
    ETWebView webView; // 网页显示
    private RelativeLayout areaLayout;
    private WeatherBean noteData; // 日记内容对象
    private View oldView;
    Activity activity;
    LinearLayout oldContainer; // 录音容器
    RecordPlayFragment fragment = null;
    /**
     * Raw note body that onClickCheck edits and saves. It is taken before parseMedia rewrites the
     * title, so it still holds the original input tags.
     */
    private String htmlContent = "";
    private String noteBody = ""; // 8002 的正文原文（note 列，未换 <br>）
    private boolean fitsSystemWindows;
    /**
     * Set to true once the WebView reports that the page has finished loading.
     */
    boolean isLoaded = false;
    private int noteId = -1; // 日记id
    /**
     * Tags are stored in the order they appear, so a checkbox row's index is its position in this
     * list.
     */
    private ArrayList<String> inputTags; // 清单内容
    private String newTitle = "";
    private String sourceContent = "";
    FragmentManager fragmentManager;
    /**
     * 手机内容区域要设置内容的宽度
     **/
    private int contentWidth = 320;
    private int imageMaxWidth = 320;// webview 图片显示的宽度
    ImageLoader audioManager = null;
    /**
     * Running number given to each checkbox row across all inputs blocks; it is reset at the start
     * of each parse.
     */
    private int checkIndex = 0;

    public OldDataView(Activity activity, int noteId, FragmentManager manager, boolean fitsSystemWindows) {
        super();
        this.activity = activity;
        this.noteId = noteId;

        this.fragmentManager = manager;
        this.fitsSystemWindows = fitsSystemWindows;
        this.oldView = activity.getLayoutInflater().inflate(R.layout.records_olddata_view, null);
        // The screen width in pixels is what the image resolver receives; imageMaxWidth stays at
        // 320 and only limits the CSS width.
        contentWidth = activity.getResources().getDisplayMetrics().widthPixels;
        noteData = new WeatherBean();
        initViews();
        // An id of -1 skips loading, so the WebView is left empty.
        if (noteId != -1) {
            loadNote(this.noteId);
            buildHtml(noteData);
        }
    }

    public View getOldView() {
        return this.oldView;
    }

    public String getNewTitle() {
        return this.newTitle;
    }

    public String getSourceContent() {
        return this.sourceContent;
    }

    /**
     * Fills noteData in place from the first row of the query; most fields are read by fixed
     * column index and sub_catid by name.
     */
    private void loadNote(int eventKey) {
        WeatherBean weatherBean = noteData;
        Cursor cursor = CalendarDbManager.getInstance(this.activity).queryActiveEventById(eventKey);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                weatherBean.id = cursor.getInt(0);
                weatherBean.serverId = cursor.getString(1);
                weatherBean.flag = cursor.getInt(2);
                weatherBean.syncState = cursor.getInt(3);
                weatherBean.txTime = cursor.getLong(4);
                weatherBean.subCatId = cursor.getInt(cursor.getColumnIndex("sub_catid"));
                weatherBean.lineType = cursor.getInt(5);
                // For sub category 8002 the two text columns are swapped: column 7 is the body and
                // column 6 the note, and the body's newlines become br tags for HTML.
                if (weatherBean.subCatId == 8002) {
                    weatherBean.title = cursor.getString(7);
                    noteBody = weatherBean.title;
                    weatherBean.title = weatherBean.title.replace("\n", "<br>");
                    weatherBean.note = cursor.getString(6);
                } else {
                    weatherBean.title = cursor.getString(6);
                    weatherBean.note = cursor.getString(7);
                }
                weatherBean.catId = cursor.getInt(8);
                weatherBean.startYear = cursor.getInt(12);
                weatherBean.startMonth = cursor.getInt(13);
                weatherBean.startDate = cursor.getInt(14);
                weatherBean.startHour = cursor.getInt(15);
                weatherBean.startMinute = cursor.getInt(16);
                weatherBean.data = cursor.getString(25);
                weatherBean.otherData = cursor.getString(26);
                weatherBean.extraTime = cursor.getLong(27);
                weatherBean.parseWeather(weatherBean.data);

            }
            // The cursor is closed on both paths, whether or not it had rows.
            cursor.close();
        } else if (null != cursor)
            cursor.close();
    }

    private void initViews() {
        areaLayout = (RelativeLayout) this.oldView.findViewById(R.id.rl_record_area);
        oldContainer = (LinearLayout) this.oldView.findViewById(R.id.ll_record_old);

        // On ICE_CREAM_SANDWICH and later the layout also fits system windows; clip-to-padding is
        // set on every version.
        if (fitsSystemWindows) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                areaLayout.setFitsSystemWindows(true);
            }
            areaLayout.setClipToPadding(true);
        }
        webView = (ETWebView) this.oldView.findViewById(R.id.webview_olddata);
        JsBridge jsBridge = new JsBridge();
        // The name imagelistner must match the window.imagelistner calls that the generated HTML
        // makes.
        webView.addJavascriptInterface(jsBridge, "imagelistner");
        jsBridge.openImage(null);
        jsBridge.openAudio(null);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load tapped links itself instead of handing
                // them to another app.
                return false;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Network images are unblocked only after the page finishes loading.
                view.getSettings().setBlockNetworkImage(false);
                isLoaded = true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });

    }

    private String buildTitle(WeatherBean noteData) {
        String shortTitle = "";
        int pathSize = noteData.dayMedias == null ? 0 : noteData.dayMedias.size(); // 是否有图片
        if (noteData.note.equals("")) {
            boolean isTodo = noteData.title.contains("<inputs");
            // dayThumbs holds the voice items and dayMedias the images; for example, an empty note
            // with two images, no voice and no inputs gets the picture label.
            if (noteData.dayThumbs.size() <= 0 && pathSize > 0 && !isTodo) {
                shortTitle = activity.getString(R.string.picNote); // 纯图片文字
            } else if (noteData.dayThumbs.size() > 0 && pathSize <= 0 && !isTodo) {
                shortTitle = activity.getString(R.string.voiceNote);
            } else if (noteData.dayThumbs.size() <= 0 && pathSize <= 0 && isTodo) {
                shortTitle = activity.getString(R.string.todoNote);
            } else {
                shortTitle = activity.getString(R.string.notitleNote); // 无标题笔记
            }
        } else {
            shortTitle = noteData.setShortTitle(noteData.note);
        }
        return shortTitle;
    }

    /**
     * Assembles the whole page: a heading, a date line, a rule, the processed body and then
     * attachment images, and loads it into the WebView.
     */
    private void buildHtml(WeatherBean weatherBean) {
        if (null == weatherBean)
            return;

        // 处理内容
        this.htmlContent = weatherBean.subCatId == 8002 ? noteBody : weatherBean.title;
        StringBuffer htmlBuilder = new StringBuffer();
        // 标题
        htmlBuilder
                .append("<html>")
                .append("<head><meta name=\"viewport\" content=\"initial-scale=1.0,width=device-width\" /> <meta charset=\"utf-8\" /><title>笔记</title><style>img{margin:0 0 5px 0;padding:0;} </style></head>")
                .append("<body><div style='word-wrap:break-word; font-size:18px; margin:5px 10px 10px 10px;")
                .append(" line-height:1.4; color:#4f4f4f;'>");
        // The heading and sourceContent are taken from the title before any media rewriting;
        // sourceContent has all tags and newlines removed.
        this.newTitle = buildTitle(weatherBean);
        this.sourceContent = AppUtils.cleanText(weatherBean.title.replaceAll("(<.*?>)|\n", ""));
        htmlBuilder.append("<div style='margin:0; padding-top:2px; font-size:24px;line-height:1.4; color:#333;'>"
                + this.newTitle + "</div>");
        // 日期
        htmlBuilder.append("<div style='color:#999; margin:2px 0 12px 0;font-size:16px;'>" + weatherBean.startYear
                + "-" + AppUtils.formatTwoDigits(weatherBean.startMonth) + "-"
                + AppUtils.formatTwoDigits(weatherBean.startDate) + "  "
                + AppUtils.formatTime(weatherBean.startHour, weatherBean.startMinute) + "</div>");
        htmlBuilder.append("<hr style='height:1px;background:#ededed;border:0; margin:0 0 12px 0;'/>");
        // 格式化链接

        boolean isLink = weatherBean.title.trim().startsWith("http")
                && Pattern.compile("[a-zA-z]+://[^\\s]*").matcher(weatherBean.title).find();
        // parseMedia must run before the body is appended, because it rewrites weatherBean.title,
        // which here is the same object as noteData.
        Hashtable<String, String> pathMap = parseMedia(weatherBean.title);

        // A body that starts with http and contains a scheme URL is wrapped whole in one anchor.
        if (isLink)
            htmlBuilder.append("<a href=\"" + weatherBean.title + "\">" + weatherBean.title + "</a>");
        else
            htmlBuilder.append(weatherBean.title);
        htmlBuilder.append("<br/>");
        // 添加图片
        int dayMedieaSize = weatherBean.dayMedias == null ? 0 : weatherBean.dayMedias.size();
        if (dayMedieaSize > 0) {
            for (int i = 0; i < dayMedieaSize; i++) {
                if (!weatherBean.dayMedias.get(i).action.equals("D")) { // 没有被删除，就可以添加
                    String path = weatherBean.dayMedias.get(i).filePath;
                    // Images already placed inline by parseMedia are skipped so that they do not
                    // appear twice.
                    if (pathMap.containsKey(path))
                        continue;
                    // When element 0 of the resolved pair is non-empty it is used as a local file;
                    // otherwise element 1 is shown without the file prefix and a background thread
                    // is started with the pair.
                    String[] imgStrings = NoteImageResolver.getInstance().resolveImagePath(path, AppConstants.iconDir,
                            contentWidth);
                    if (!imgStrings[0].equals("")) {
                        htmlBuilder.append(buildImageHtml(path, imgStrings[0], false));
                    } else {
                        htmlBuilder.append(buildImageHtml(path, imgStrings[1], true));
                        new MediaImageThread(this, imgStrings).start();
                    }
                }
            }
        }
        htmlBuilder.append("</div></body></html>");
        // An empty base URL is passed, so the file and asset URLs inside the page carry their own
        // schemes.
        webView.loadDataWithBaseURL("", htmlBuilder.toString(), "text/html", "UTF-8", null);
    }

    /** 解析多媒体标签 */
    private Hashtable<String, String> parseMedia(String content) {
        // Returns the cleaned src of each inline image it rewrites, so buildHtml can skip those
        // attachments. Matching runs on content while replacements go into noteData.title.
        Hashtable<String, String> cachedImage = new Hashtable<String, String>();
        if (TextUtils.isEmpty(content))
            return cachedImage;
        String imgBarString = "<img.*?>";
        Pattern pattern = Pattern.compile(imgBarString, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(content);
        // 获取src路径的标签
        String srcString = "src=\".*?\"";
        Pattern patternSrc = Pattern.compile(srcString);
        NoteImageResolver imageResolver = NoteImageResolver.getInstance();
        Matcher matcherSrc = null;
        while (matcher.find()) {
            String group = matcher.group();
            matcherSrc = patternSrc.matcher(group);
            if (matcherSrc.find()) {
                String srcTags = matcherSrc.group();
                // substring(5, length-1) drops the leading src=" and the closing quote:
                // src="a/b.jpg" gives a/b.jpg. The file prefix and size-suffix patterns are then
                // removed.
                String imgSrcString = srcTags.substring(5, srcTags.length() - 1).replace("file://", "")
                        .replaceAll("\\.w.*?\\.jpg", "").replaceAll("!w.*?\\.jpg", "");
                // Local paths are always rewritten as file images; http sources are rewritten only
                // for the listed media hosts, and other web images stay as they are and are not
                // recorded.
                if (!imgSrcString.startsWith("http:")) {
                    String[] imgStrings = imageResolver.resolveImagePath(imgSrcString, AppConstants.iconDir,
                            contentWidth);
                    noteData.title = noteData.title.replace(group, buildImageHtml(imgSrcString, imgStrings[0], false));
                    cachedImage.put(imgSrcString, imgSrcString);
                } else if (imgSrcString.startsWith("http://media.notehost.example")
                        || imgSrcString.startsWith("http://assets.calhost.example")
                        || imgSrcString.contains(".media.notehost.example")) {
                    String[] imgStrings = imageResolver.resolveImagePath(imgSrcString, AppConstants.iconDir,
                            contentWidth);
                    if (!imgStrings[0].equals("")) {
                        noteData.title = noteData.title.replace(group, buildImageHtml(imgSrcString, imgStrings[0],
                                false));
                    } else {
                        noteData.title = noteData.title.replace(group,
                                buildImageHtml(imgSrcString, imgStrings[1], true));
                        // The placeholder is shown now, and the thread receives both resolved
                        // paths.
                        new ContentImageThread(this, imgStrings).start();
                    }
                    cachedImage.put(imgSrcString, imgSrcString);
                }
            }
        }
        // 处理视频格式,将其替换为语音格式处理,则在web页面同样对音频处理
        String videoString = "<video.*?</video>";
        pattern = Pattern.compile(videoString, Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(content);
        while (matcher.find()) {
            String group = matcher.group();
            matcherSrc = patternSrc.matcher(group);
            if (matcherSrc.find()) {
                String srcTags = matcherSrc.group();
                String audioSrcString = srcTags.substring(5, srcTags.length() - 1).replace("file://", "");
                // A video whose source is local or on the media host is shown as an audio item;
                // other videos stay as they are.
                if (audioSrcString.contains(".media.notehost.example") || !audioSrcString.startsWith("http:")) {
                    String aString = buildAudioHtml(audioSrcString);
                    noteData.title = noteData.title.replace(group, aString);
                }

            }

        }
        // <inputs></inputs>逻辑
        String inputsString = "<inputs.*?</inputs>";
        pattern = Pattern.compile(inputsString, Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(content);
        String otherString = "<input .*?/>";
        Pattern patternInput = Pattern.compile(otherString);
        String valueSting = "value=\".*?\"";
        Pattern valuePattern = Pattern.compile(valueSting);
        Matcher inputMatcher = null;
        Matcher valueMatcher = null;
        ArrayList<String> values = null;
        ArrayList<String> checkeStatus = null;
        if (inputTags == null)
            inputTags = new ArrayList<String>();
        else
            inputTags.clear();
        // inputTags and checkIndex are reset together, so the row numbers that buildCheckboxHtml
        // gives match the positions in inputTags.
        checkIndex = 0;
        while (matcher.find()) {
            values = new ArrayList<String>();
            checkeStatus = new ArrayList<String>();
            String inputString = matcher.group();
            // 记录原始数据
            inputMatcher = patternInput.matcher(inputString);
            while (inputMatcher.find()) {
                String findInputTag = inputMatcher.group();
                inputTags.add(findInputTag);
                // Any tag containing the word checked counts as ticked.
                if (findInputTag.contains("checked")) {
                    checkeStatus.add("checked"); // 已选中状态
                } else {
                    checkeStatus.add("check"); // 未选中
                }
                valueMatcher = valuePattern.matcher(findInputTag);
                if (valueMatcher.find()) {
                    String temp = valueMatcher.group();
                    // substring(7, length-1) drops the leading value=" and the closing quote,
                    // leaving the item text.
                    values.add(temp.substring(7, temp.length() - 1));
                }

            }
            // The whole inputs block in the title is replaced by one checkbox table.
            noteData.title = noteData.title.replace(inputString, buildCheckboxHtml(values, checkeStatus));
        }
        return cachedImage;
    }

    /**
     * Builds a tappable audio row for a source. Its label and time come from the first voice item
     * whose path contains the source's file name. If none matches, both stay empty.
     */
    private String buildAudioHtml(String audioSrc) {
        StringBuffer audioHtml = new StringBuffer();
        String fileName = fileNameOf(audioSrc);
        String audioName = "";
        String dateString = "";
        String time = "";

        int length = noteData.dayThumbs.size();
        for (int i = 0; i < length; i++) {
            // 获取音频名称
            if (noteData.dayThumbs.get(i).filePath.contains(fileName)) {
                if (!TextUtils.isEmpty(noteData.dayThumbs.get(i).fileName)) {
                    audioName = noteData.dayThumbs.get(i).fileName;
                } else {
                    // A voice item with no stored name is labelled with its file name.
                    audioName = fileName;
                }
                try {
                    dateString = noteData.dayThumbs.get(i).time;
                    // The stored time is parsed as milliseconds; when parsing fails, the time cell
                    // stays blank.
                    String myDate = AppUtils.formatDateTime(Long.valueOf(dateString));
                    time = myDate;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        // The onclick passes only the file name, which openAudio matches against the paths of the
        // voice items.
        String tableFormate = "<table style='border:1px solid #ccc;border-radius:4px; text-align:center;'onclick=window.imagelistner.openAudio('"
                + fileName
                + "')  width='100%'><tr><td width='40px' rowspan='2'><img width='32px' src='file:///android_asset/audio.png'/></td><td style='color:black;padding-top:6px;text-align:left;word-break:break-all;'>"
                + audioName
                + "</td><td width='26px' rowspan='2'><img width='14px' src='file:///android_asset/arrow.png' /></td></tr><tr><td style='color:#888;font-size:14px;padding-bottom:6px;text-align:left;word-break:break-all;'>"
                + time + "</td></tr></table><br>";
        audioHtml.append(tableFormate);
        return audioHtml.toString();

    }

    /**
     * Each value becomes a row whose tap calls onClickCheck with the current checkIndex. The
     * states list must be at least as long as values.
     */
    private String buildCheckboxHtml(ArrayList<String> values, ArrayList<String> states) {
        StringBuffer checkHtml = new StringBuffer();
        checkHtml
                .append("<table style='border:1px solid #ccc;border-radius:4px; text-align:center;' width='100%'>");
        for (int i = 0; i < values.size(); i++) {
            String state = "";
            if ("checked".equals(states.get(i))) {
                // 执行选中逻辑
                state = "checked=\"checked\"";
            } else {
                state = "";
                // 执行不选中逻辑
            }
            String checkFormate = "<tr><td width='36px' style='padding-top:6px;padding-bottom:6px;' onclick=window.imagelistner.onClickCheck('"
                    + checkIndex
                    + "')><input type=\"checkbox\" "
                    + state
                    + "/></td><td style='color:black;text-align:left;'>" + values.get(i) + "</td></tr>";
            checkHtml.append(checkFormate);
            // Incremented per row rather than per table, so indexes keep counting across several
            // inputs blocks in one note.
            checkIndex++;
        }
        checkHtml.append("</table><br>");
        return checkHtml.toString();
    }

    /**
     * The onclick passes the source's file name with size suffixes removed, which openImage
     * matches against the attachment paths.
     */
    private String buildImageHtml(String source, String place, boolean isNet) {
        StringBuffer imagehtml = new StringBuffer();
        String imageFileName = fileNameOf(source).replaceAll("\\.w.*?\\.jpg", "").replaceAll("!w.*?\\.jpg", "");
        imagehtml.append("<img style=\"max-width:" + imageMaxWidth + "px\" onclick=window.imagelistner.openImage('"
                + imageFileName + "') src=\"");
        // Local places get the file prefix; network places are used as given.
        if (!isNet) {
            imagehtml.append("file://");
        }
        imagehtml.append(place).append("\">");
        return imagehtml.toString();
    }

    /** 展示播放录音 */
    final void showFragment(String sourcePath) {
        // The player fragment is created once and added to the container on first use; later calls
        // reuse it.
        if (fragment == null) {
            // 界面初始化
            fragment = new RecordPlayFragment();
            fragment.setCallback(new OldDataPlayCallback(this));

            oldContainer.setVisibility(View.VISIBLE);
            FragmentManager fm = fragmentManager;
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.ll_record_old, fragment);

            transaction.commitAllowingStateLoss();
        }
        // Playback starts 100 ms after the source is set, through DelayedPlayRunnable on handler.
        if (fragment.setAudioSource(sourcePath)) {
            handler.postDelayed(new DelayedPlayRunnable(this), 100L);
        } else {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.commitAllowingStateLoss();
            transaction.remove(fragment);
            // Dropping the reference makes the next call build a fresh fragment.
            fragment = null;
        }
    }

    /**
     * Reduces a path or URL to its decoded last segment: dir/b%20c.amr?x=1 becomes b c.amr. When
     * decoding fails, the undecoded text is kept.
     */
    private String fileNameOf(String audiosrc) {
        String file = audiosrc;
        if (file.contains("?")) {
            file = file.substring(0, (file.indexOf("?")));
        }
        try {
            file = URLDecoder.decode(file, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        file = file.substring(file.lastIndexOf("/") + 1);
        return file;
    }

    /**
     * Field initialisers run before the constructor body, so handler exists before any page can
     * call the bridge.
     */
    Handler handler = new OldDataHandler(this);

    /**
     * Methods called from page JavaScript; the JavascriptInterface annotation is what exposes them
     * on API 17 and later.
     */
    public class JsBridge {
        // 打开图片
        @JavascriptInterface
        public void openImage(String fileName) {
            // Empty names are ignored.
            if (TextUtils.isEmpty(fileName))
                return;
            try {
                int length = noteData.dayMedias.size();
                String[] medias = new String[length];
                // The loop does not stop at a match, so the last attachment whose path contains
                // the name is the one opened.
                int position = -1;
                for (int i = 0; i < length; i++) {
                    medias[i] = noteData.dayMedias.get(i).filePath;
                    if (medias[i].contains(fileName)) {// 找到选定的文同步为当前展示图片
                        position = i;
                    }
                }

                // All attachment paths go to the viewer with the matched position, so the user can
                // swipe through every image.
                if (position != -1) {
                    Intent intent = new Intent(activity, ImageViewer.class);
                    intent.putExtra("pic_paths", medias);
                    intent.putExtra("isAddNoteActivity", false); // 标识不是从添加日志界面跳转到imageviewer
                    intent.putExtra("position", position);

                    activity.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // 打开音频
        @JavascriptInterface
        public void openAudio(String fileName) {
            // Empty names are ignored.
            if (TextUtils.isEmpty(fileName))
                return;
            int length = noteData.dayThumbs.size();
            for (int i = 0; i < length; i++) {
                // The first voice item whose path contains the name is sent to handler as message
                // 1, with its full path in obj.
                if (noteData.dayThumbs.get(i).filePath.contains(fileName)) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = noteData.dayThumbs.get(i).filePath;
                    handler.sendMessage(message);
                    break;
                }
            }
        }

        // 实现清单功能,选中--》点击checked状态，未选中--》去掉checked
        // 点击的时候需要修改文件内容
        @JavascriptInterface
        public void onClickCheck(String index) {
            // The index comes from the row's onclick and is the tag's position in inputTags.
            int checkPosition = Integer.valueOf(index);
            String recordInput = inputTags.get(checkPosition);
            String final_Input = "";
            // Ticking inserts checked="checked" before the value attribute, and unticking removes
            // any checked attribute. The tag must contain " value=" for the insert to find its
            // place.
            if (recordInput.contains("checked")) {
                // 点击后状态为未选中,修改index位置信息，然后刷新网页，并且存储文件
                final_Input = recordInput.replaceAll(" checked=\".*?\"", "");
            } else {
                // 点击后状态为选中,修改index位置信息,然后刷新网页，并且存储文件
                StringBuffer buffer = new StringBuffer(recordInput);
                final_Input = buffer.insert(buffer.indexOf(" value="), " checked=\"checked\"").toString();
            }
            // Both the cached tag and the raw body are updated, so a second tap toggles back
            // correctly. The WebView is not reloaded here.
            inputTags.set(checkPosition, final_Input);
            // 文件内存替换
            htmlContent = htmlContent.replace(recordInput, final_Input);
            // 保存处理后文件
            saveContent(htmlContent);

        }

        /* 用于调试查看字符串 */
        @JavascriptInterface
        public void log(String string) {
            AppUtils.log(string);
        }
    }

    private void saveContent(String recordHtmlContent) {
        CalendarDbManager dbManager = CalendarDbManager.getInstance(activity);
        // The body is written to the column it was read from in loadNote.
        if (noteData.subCatId == 8002) { // 正文在 note 列
            ContentValues values = new ContentValues();
            values.put("flag", 6);
            values.put("isSyn", 0);
            values.put("note", recordHtmlContent);
            // Besides the body, flag is set to 6 and isSyn to 0, and listeners are notified of the
            // change.
            dbManager.getDatabase().update("ecalendarTableData", values, "id=?", new String[]{"" + noteData.id});
            dbManager.notifyDataChanged();
        } else {
            dbManager.updateEventTitle(noteData.id, recordHtmlContent);
        }
        // The broadcast lets the notebook widget know the data changed.
        activity.sendBroadcast(new Intent("cn.ralvitor.ecalendar_ACTION_SUISENT_ACTION_NOTEBOOKWIDGET_DBCHANGED"));
    }
}
