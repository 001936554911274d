package cn.ralvitor.ecalendar.settings.skin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.SkinGroup;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.BaseFragment3;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.settings.skin.SkinItem.SkinStatus;
import cn.ralvitor.ecalendar.widget.render.WidgetLayout;
import cn.ralvitor.ecalendar2.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

import suishen.mobi.market.download.DownloadInfo;
import suishen.mobi.market.download.DownloadMarketService;

/**
 * Skin store list. Pages are fetched off the main thread and handed over as message 23. When page
 * 1 yields nothing, the list falls back to skins installed under widgetSkinDir.
 */
public class SkinSettingFragment extends BaseFragment3 implements View.OnClickListener {
	
	SkinGroup skinGroup = new SkinGroup();
	SkinAdapter skinAdapter;
	ListView skinListView;
	boolean isLoading, localLoaded;
	private Button localButton;
	
	private Button noDataButton;
	ArrayList<SkinItem> skins = new ArrayList<SkinItem>();
	
	Context appContext;
	AppSettings settingsManager;
	boolean isOperating = false;
	private LayoutInflater inflater;
	private View rootView;   
	
	private ArrayList<ProgressBar> progressBars = new ArrayList<ProgressBar>();

	int screenWidth, screenHeight;
	LinearLayout noDataLayout,loadingLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		inflater = getActivity().getLayoutInflater();
		appContext = getActivity().getApplicationContext();
		// rootView is inflated once here, so it outlives view recreation. onCreateView therefore
		// has to detach it from any previous parent first.
		rootView = inflater.inflate(R.layout.view_skinsetting, null);
		loadingLayout = (LinearLayout) rootView.findViewById(R.id.layout_loading);
		initViews();
		loadSkinPage(1);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A View can have only one parent. Returning it while it is still attached would make the
		// container throw when adding it.
		ViewGroup v = (ViewGroup) rootView.getParent();
        if (v != null) {
            v.removeView(rootView);
        }
		return rootView;
	}
	
	private void initViews() {
		DisplayMetrics d = ApplicationManager.appContext.getResources().getDisplayMetrics();
		screenWidth = d.widthPixels;
		screenHeight = d.heightPixels;
		// screenWidth is always the shorter side, so layout matching uses portrait dimensions
		// whatever the current orientation.
		if (screenWidth > screenHeight) {
			int temp = screenWidth;
			screenWidth = screenHeight;
			screenHeight = temp;
		}
		
		settingsManager = AppSettings.getInstance(appContext);
		// The stored selection is reset to the default skin when there is no last image name or
		// when the directory held under getLoginToken no longer exists.
		if (TextUtils.isEmpty(settingsManager.getLastImage()) || !new File(settingsManager.getLoginToken()).exists()) {
			settingsManager.setLastImage(ApplicationManager.appContext.getString(R.string.more_skin_0));
			settingsManager.setLoginToken("");
		}
		skinListView = (ListView) rootView.findViewById(R.id.lv_widget_skin);
		localButton = (Button) rootView.findViewById(R.id.btn_local);
		localButton.setOnClickListener(this);
		noDataLayout = (LinearLayout) rootView.findViewById(R.id.layout_nodata);
		noDataButton = (Button) rootView.findViewById(R.id.btn_nodata);
		noDataButton.setOnClickListener(this);
		skinListView.setOnScrollListener(new SkinLoadMoreScrollListener(this));
		skinListView.setOnItemLongClickListener(new SkinLongClickListener(this));
	}

	void deleteSkinFiles(String path, boolean hideDoneMessage) {
		new SkinDeleteThread(this, path, hideDoneMessage).start();
	}

	private DownloadMarketService.DownloadCallback downloadCallback = new SkinDownloadListener(this);

	DownloadMarketService.DownloadListener downloadListener = new MarketDownloadListener(this);
	Handler handler = new SkinMessageHandler(this);

	public void installSkin(Context mContext, String filepath, int key) {
		new SkinDownloadThread(this, mContext, filepath, key).start();
	}

	/**
	 * 加载推荐列表
	 * 
	 * @param listChoice
	 *            当前拉去的是第几页
	 */
	final void loadSkinPage(int listChoice) {
		// Calls are ignored while a load is in progress. isLoading must be cleared once the result
		// is handled, otherwise no later page can load.
		if (!isLoading) {
			isLoading = true;
			new Thread(new SkinRefreshRunnable(this, listChoice)).start();
		}
	}

	/**
	 * 只能在子线程中运行
	 * 
	 * @param pageNumber
	 */
	void loadSkinList(int pageNumber) {
		// The adapter reads skinGroup.skins, not this list. The list reaches the UI only via
		// message 23.
		skins.clear();
		Message m = Message.obtain();
		m.arg1 = pageNumber;
		try {
			Hashtable<String, String> params = new Hashtable<String, String>();
			params.put("kind", "2");
			params.put("os_type", "1");
			params.put("versioncode", "" + getVersionCode(getActivity()));
			params.put("page", "" + pageNumber);
			NetworkUtils.addCommonParams(ApplicationManager.appContext, params);
			String json = NetworkUtils.getApiClient().get("http://pc.skinstore.example/peacock/api/v2/skinlist?", params);
			if (!TextUtils.isEmpty(json)) {
				JSONObject jobj = new JSONObject(json);
				if (jobj != null) {
					// page and total are stored as styleId and styleType, and load-more compares
					// the two. Both default to 1, so a response without them stops paging.
					skinGroup.setStyleId(jobj.optInt("page", 1));
					skinGroup.setStyleType(jobj.optInt("total", 1));
				}
				JSONArray jarray = null;
				int n = 0;
				if (jobj != null && jobj.has("data")) {
					jarray = jobj.optJSONArray("data");
					if (jarray != null) {
						n = jarray.length();
					}
					for (int i = 0; i < n; i++) {
						JSONObject skinObj = jarray.optJSONObject(i);
						if (skinObj != null) {
							SkinItem sb = new SkinItem();
							sb.themeId = skinObj.optString("theme_id");
							// theme_id ends up in filesystem paths for the version lookup, the
							// download and deletion. Entries that resolve outside widgetSkinDir
							// are dropped. For example, "1/../../x" gives skin_1/../../x, which
							// escapes the directory.
							if (!isInsideSkinDir(AppConstants.widgetSkinDir + "skin_" + sb.themeId + "/")) {
								continue;
							}
							sb.reId = skinObj.optString("re_id");
							sb.name = skinObj.optString("name");
							sb.versionName = skinObj.optString("vercode_name", "1.0");
							sb.versionCode = skinObj.optInt("vercode");
							sb.url = skinObj.optString("url");
							sb.downloadCount = skinObj.optLong("downloadnum");
							if (skinObj.has("icon")) {
								JSONArray iconJarray = skinObj.optJSONArray("icon");
								if (iconJarray != null && iconJarray.length() > 0) {
									sb.iconUrl = iconJarray.getString(0);
								}
							}
							// -1 means not installed. A local code below the server code means
							// UPDATE. An equal or higher code means DOWNLOADED.
							int localVersionCode = getLocalVersionCode(sb.themeId);
							if (localVersionCode == -1) {
								sb.status = SkinStatus.NOT_DOWNLOAD;
							} else if (localVersionCode < sb.versionCode) {
								sb.status = SkinStatus.UPDATE;
							} else {
								sb.status = SkinStatus.DOWNLOADED;
							}
							sb.dirPath = AppConstants.widgetSkinDir + "skin_" + sb.themeId + "/";
							skins.add(sb);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// This runs in finally, so a network or JSON failure also falls back. It only applies
			// to page 1 with no entries. localLoaded then blocks load-more.
			if (pageNumber == 1 && skins.size() == 0) {
				// 加载本地列表
				localLoaded = true;

				File f = new File(AppConstants.widgetSkinDir);
				if (f.exists()) {
					File[] files = f.listFiles();
					if (files != null) {
						for (File file : files) {
							// A local skin needs a skin_ directory containing both logo.png and
							// widgetSettings.xml. Skins whose settings fail to load are skipped.
							if (file.isDirectory() && file.getName().startsWith("skin_") && new File(file.getAbsolutePath() + "/logo.png").exists()
									&& new File(file.getAbsolutePath() + "/widgetSettings.xml").exists()) {
								WidgetLayout w = new SkinSettingsLoader(appContext, file.getAbsolutePath() + "/", screenWidth, screenHeight).load();
								if (w != null) {
									SkinItem sb = new SkinItem();
									sb.themeId = file.getName().replace("skin_", "");
									sb.name = w.backgroundName;
									sb.versionName = w.shadowText;
									sb.versionCode = w.layoutVersion;
									sb.dirPath = file.getAbsolutePath() + "/";
									sb.iconUrl = file.getAbsolutePath() + "/logo.png";
									sb.status = SkinStatus.DOWNLOADED;
									skins.add(sb);
								}
							}
						}
					}
				}
			}
			// Sent on every path, success or failure. arg1 carries the requested page.
			m.what = 23;
			handler.sendMessage(m);
		}
	}

	private void refreshSkin(String reId) {
		new DownloadRecordThread(this, reId).start();
	}

	/**
	 * Canonical paths resolve ".." and symlinks. The trailing separator stops a sibling such as
	 * "skinsX" passing as inside "skins". An IOException counts as outside.
	 */
	private boolean isInsideSkinDir(String path) {
		try {
			String base = new File(AppConstants.widgetSkinDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == localButton) {
			Intent intent = new Intent(getActivity(), SDCardSkinActivity.class);
			this.startActivityForResult(intent, 3);
		} else if (v == noDataButton) {
			loadSkinPage(1);
		}
	}
	
	public void reloadSkinList() {
		loadSkinPage(1);
	}

	/**
	 * key is both the index into skinGroup.skins and the download tag. progress carries its
	 * ProgressBar as its tag, as set in getView. Each bar is registered once per key so
	 * updateProgress can find it.
	 */
	void startDownload(SkinItem sb, int key, View progress) {
		sb.status = SkinStatus.DOWNLOADING;
		skinAdapter.notifyDataSetChanged();
		boolean exist = false;
		for (ProgressBar p : progressBars) {
			if (p.getTag() != null && ((Integer) p.getTag()).intValue() == key) {
				exist = true;
				break;
			}
		}
		if (!exist) {
			ProgressBar p = (ProgressBar) progress.getTag();
			p.setTag(key);
			progressBars.add(p);
		}
		DownloadMarketService.registerCallback(downloadCallback);
		DownloadMarketService.registerListener(downloadListener);
		String id = skinGroup.skins.get(key).url;
		DownloadMarketService.startDownload(appContext, skinGroup.skins.get(key).name, true, skinGroup.skins.get(key).dirPath, id, "" + key);
		refreshSkin(sb.reId);
	}

	private int getVersionCode(Context ctx) {
		int version = 0;
		try {
			version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Returns -1 when the skin has no widgetSettings.xml or it cannot be loaded.
	 */
	private int getLocalVersionCode(String themeId) {
		int versionCode = -1;
		File file = new File(AppConstants.widgetSkinDir + "skin_" + themeId + "/widgetSettings.xml");
		if (file.exists()) {
			WidgetLayout w = new SkinSettingsLoader(appContext, AppConstants.widgetSkinDir + "skin_" + themeId + "/", screenWidth, screenHeight).load();
			if (w != null) {
				versionCode = w.layoutVersion;
			}
		}
		return versionCode;
	}

	private void applyButtonBackground(View view, int type) {
		GradientDrawable nd = new GradientDrawable();
		nd.setColor(type == 0 ? getResources().getColor(R.color.color_0fceac) : getResources().getColor(R.color.color_2abddd));
		nd.setCornerRadius(6);
		GradientDrawable pd = new GradientDrawable();
		pd.setColor(type == 0 ? getResources().getColor(R.color.color_0fceac_click) : getResources().getColor(R.color.color_2abddd_click));
		pd.setCornerRadius(6);
		StateListDrawable sld = new StateListDrawable();
		// StateListDrawable uses the first matching entry. Every earlier entry excludes pressed,
		// so a pressed state always falls through to the last one. The radius is in pixels.
		sld.addState(new int[] { -android.R.attr.state_focused, -android.R.attr.state_selected, -android.R.attr.state_pressed }, nd);
		sld.addState(new int[] { -android.R.attr.state_focused, android.R.attr.state_selected, -android.R.attr.state_pressed }, pd);
		sld.addState(new int[] { android.R.attr.state_focused, -android.R.attr.state_pressed }, pd);
		sld.addState(new int[] { android.R.attr.state_pressed }, pd);
		view.setBackgroundDrawable(sld);
	}

	void updateProgress(DownloadInfo p) {
		for (ProgressBar v : progressBars) {
			// Only the first bar whose tag equals the numeric download tag is updated. For
			// example, 512 of 2048 bytes gives 25.
			if (v.getTag() != null && !TextUtils.isEmpty(p.tag) && ((Integer) v.getTag()).intValue() == Integer.parseInt(p.tag)) {
				v.setProgress(p.downloadedSize * 100 / p.totalSize);
				break;
			}
		}
	}

	class SkinAdapter extends BaseAdapter {
		final SkinSettingFragment outer = SkinSettingFragment.this;
		private ViewHolder holder;

		@Override
		public int getCount() {
			return skinGroup.skins.size();
		}

		@Override
		public Object getItem(int position) {
			return skinGroup.skins.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.widget_select_item, null);
				holder.layout = (RelativeLayout) convertView.findViewById(R.id.rl_icon_area);
				holder.icon = (ETNetworkImageView) convertView.findViewById(R.id.imageView1);
				holder.titleView = (TextView) convertView.findViewById(R.id.textView_title);
				holder.userCountView = (TextView) convertView.findViewById(R.id.tv_how_many_user);
				holder.useButton = (TextView) convertView.findViewById(R.id.tv_to_use);
				holder.downloadButton = (TextView) convertView.findViewById(R.id.tv_to_download);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_downloading);
				holder.usingLayout = (LinearLayout) convertView.findViewById(R.id.ll_now_use);
				holder.downloadButton.setTag(holder.progressBar);
				applyButtonBackground(holder.useButton, 0);
				applyButtonBackground(holder.downloadButton, 1);
				convertView.setTag(holder);
				// 根据屏幕宽度设置高度 宽：高 = 33 : 20
				int betweenScreen = AppConstants.screenWidth - AppUtils.dpToPx(appContext, 160.0f);
				android.widget.LinearLayout.LayoutParams linearLayoutParams = (android.widget.LinearLayout.LayoutParams) holder.layout
						.getLayoutParams();
				linearLayoutParams.width = betweenScreen;
				linearLayoutParams.height = betweenScreen * 20 / 33;
				holder.layout.setLayoutParams(linearLayoutParams);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SkinItem sb = skinGroup.skins.get(position);
			holder.titleView.setText(sb.name);
			if (sb.downloadCount == 0) {
				holder.userCountView.setVisibility(View.GONE);
			} else {
				holder.userCountView.setVisibility(View.VISIBLE);
				// The displayed figure is twice downloadnum.
				holder.userCountView.setText(String.format(getResources().getString(R.string.how_many_user), sb.downloadCount * 2L));
			}

			if (sb.isDefault) {
				holder.layout.setBackgroundColor(getResources().getColor(R.color.color_007e8c));
				holder.icon.setImageResource(R.drawable.widget_4_2);
			} else {
				holder.layout.setBackgroundColor(getResources().getColor(R.color.trans));
				holder.icon.loadImage(sb.iconUrl, R.drawable.blank);
			}
			// This is reset on every bind because a recycled row may still show the update label.
			holder.downloadButton.setText(R.string.more_skin_2);
			if (sb.status == SkinStatus.NOT_DOWNLOAD) {
				holder.useButton.setVisibility(View.GONE);
				holder.downloadButton.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.GONE);
				holder.usingLayout.setVisibility(View.GONE);
			} else if (sb.status == SkinStatus.DOWNLOADING) {
				holder.useButton.setVisibility(View.GONE);
				holder.downloadButton.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.usingLayout.setVisibility(View.GONE);
			} else {
				// An installed skin whose dirPath equals the stored path shows the in-use marker.
				// Otherwise it shows the use button.
				if (sb.dirPath.equals(settingsManager.getLoginToken())) {
					holder.useButton.setVisibility(View.GONE);
					holder.downloadButton.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.GONE);
					holder.usingLayout.setVisibility(View.VISIBLE);
				} else {
					holder.useButton.setVisibility(View.VISIBLE);
					holder.downloadButton.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.GONE);
					holder.usingLayout.setVisibility(View.GONE);
				}
				// UPDATE overrides the choice above, even for the skin in use.
				if (sb.status == SkinStatus.UPDATE) {
					// 已下载,但有新版,视为未下载处理
					holder.useButton.setVisibility(View.GONE);
					holder.downloadButton.setVisibility(View.VISIBLE);
					holder.downloadButton.setText(R.string.update_widget_skin);
					holder.progressBar.setVisibility(View.GONE);
					holder.usingLayout.setVisibility(View.GONE);
				}
			}

			// Listeners are recreated on each bind so that a recycled row acts on its current item
			// and position.
			holder.useButton.setOnClickListener(new SkinConfirmClickListener(this, sb, position));
			holder.downloadButton.setOnClickListener(new SkinItemActionListener(this, sb, position));

			return convertView;
		}

		class ViewHolder {
			RelativeLayout layout;
			ETNetworkImageView icon;
			TextView titleView;
			TextView userCountView;
			TextView useButton;
			TextView downloadButton;
			ProgressBar progressBar;
			LinearLayout usingLayout;
		}
	}
	
}
