/*
 * Lists one category of shop goods in a paging list. On creation it shows the cached first page if
 * one exists, then requests page 1; each later page is requested when the list scrolls to its end.
 * A page that parses replaces or extends the list and advances the page counter. Page 1 is also
 * written to the cache file, so the next visit has something to show before the reply arrives. The
 * loading flag allows one request at a time.
 */
package com.evvalio.unlock.makemoney;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evvalio.unlock.R;
import com.evvalio.unlock.enumobj.RequestType;
import com.evvalio.unlock.interfaces.HttpResponseCallback;
import com.evvalio.unlock.view.PagingListView;
import com.evvalio.utils.AsyncParamsUtils;
import com.evvalio.utils.CtrAsyncHttpResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城的一类商品：先显示缓存的第一页，再取服务器第一页并缓存，滚动到末尾加载下一页
 */
public class Dailyshop_huafei_Fragment extends Fragment {
	private static final String TAG = Dailyshop_huafei_Fragment.class.getSimpleName();

	/**
	 * Request path prefix with the page number appended; page 2 is pagePath followed by 2.
	 */
	private String pagePath;
	private String typeName;
	/**
	 * Name of the file in app-private storage that holds the cached page 1 reply.
	 */
	private String cacheFile;

	private PagingListView listview;
	private TextView no_data;
	private View progress_bar;
	private ArrayAdapter<String> adapter;
	/**
	 * Last page shown from the server; it stays 0 until page 1 arrives, so the cached copy does
	 * not advance it.
	 */
	private int page = 0;
	/**
	 * Set while a request is pending; load calls made in that time are dropped until the reply or
	 * failure clears it.
	 */
	private boolean loading = false;

	public Dailyshop_huafei_Fragment(String pagePath, String typeName, String cacheFile) {
		super();
		this.pagePath = pagePath;
		this.typeName = typeName;
		this.cacheFile = cacheFile;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_tm_dailytask, container, false);
		listview = (PagingListView) view.findViewById(R.id.tm_dailytask_listview);
		no_data = (TextView) view.findViewById(R.id.tm_no_data);
		progress_bar = view.findViewById(R.id.progress_bar);
		no_data.setText(R.string.shop_no_data);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		listview.setAdapter(adapter);
		listview.setCanRefresh(false);
		listview.setOnLoadMoreListener(new PagingListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Asks for the page after the last one loaded, for example 3 after page 2.
				loadPage(page + 1);
			}
		});
		String cache = readCache();
		if (cache != null) {
			// The cache is shown as a first page, so it clears the adapter, and the fresh page 1
			// later replaces it.
			showGoods(cache, true);
		}
		loadPage(1);
		return view;
	}

	private void loadPage(final int p) {
		if (loading) {
			return;
		}
		loading = true;
		CtrAsyncHttpResponse.ExecuteHttpRequest(getActivity(), pagePath + p, RequestType.POST_ENCRYPTION, new HttpResponseCallback() {
			@Override
			public JSONObject onCreate() {
				return AsyncParamsUtils.paramsNormal();
			}

			@Override
			public void onSuccess(String jsondata) {
				// Cleared before the isAdded check, so loading can start again even if the reply
				// came while the fragment was detached.
				loading = false;
				if (!isAdded()) {
					return;
				}
				// The page counter moves only when the reply parsed; after a bad reply the same
				// page is requested on the next scroll.
				if (showGoods(jsondata, p == 1)) {
					page = p;
					if (p == 1) {
						// Only page 1 is cached, and only after it parsed, so a broken reply never
						// overwrites a good cache.
						writeCache(jsondata);
					}
				}
			}

			@Override
			public void onFailure(String error) {
				loading = false;
				Log.e(TAG, pagePath + p + ": " + error);
				showState();
			}
		});
	}

	/**
	 * @return 是否是一页有效的数据；空页表示没有更多
	 */
	private boolean showGoods(String json, boolean firstPage) {
		List<String> rows = new ArrayList<String>();
		try {
			// A reply without a goods array, or with a row missing name or price, throws, and the
			// whole page is rejected along with any rows already built.
			JSONArray goods = new JSONObject(json).getJSONArray("goods");
			for (int i = 0; i < goods.length(); i++) {
				JSONObject good = goods.getJSONObject(i);
				rows.add(getString(R.string.shop_goods_row, typeName, good.getString("name"), good.getInt("price")));
			}
		} catch (JSONException e) {
			Log.e(TAG, "goods", e);
			showState();
			return false;
		}
		if (firstPage) {
			adapter.clear();
		}
		adapter.addAll(rows);
		// An empty page turns load-more off, which marks the end of the list.
		listview.setCanLoadMore(!rows.isEmpty());
		showState();
		return true;
	}

	private void showState() {
		// The no-data text appears only when the adapter is empty, so a failure after a loaded
		// page keeps the list visible.
		boolean empty = adapter.getCount() == 0;
		progress_bar.setVisibility(View.INVISIBLE);
		listview.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
		no_data.setVisibility(empty ? View.VISIBLE : View.INVISIBLE);
	}

	private File getCacheFile() {
		return new File(getActivity().getFilesDir(), cacheFile);
	}

	private String readCache() {
		File file = getCacheFile();
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			// The whole file is read into one buffer sized from its length; a read that returns -1
			// gives an empty string.
			byte[] data = new byte[(int) file.length()];
			int n = in.read(data);
			in.close();
			return new String(data, 0, Math.max(n, 0), "UTF-8");
		} catch (IOException e) {
			Log.e(TAG, "read cache", e);
			return null;
		}
	}

	private void writeCache(String json) {
		try {
			FileOutputStream out = new FileOutputStream(getCacheFile());
			out.write(json.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			Log.e(TAG, "write cache", e);
		}
	}
}
