/*
 * Shows a horizontal strip of shop categories above a pull-to-refresh list of goods, both filled
 * from the "Shop/getlist" endpoint. initDatas posts limit, offset and cid as JSON; its callback
 * stores the page in dataListTmp and the categories in mod_list, then sends message 1 for a first
 * page or 2 for a later page to FragmentHandler. The handler calls flushDataList, which replaces
 * or appends into dataList, rebinds the adapters and stops the matching refresh indicator.
 * refreshPending is shared by callback and handler so that only the first message after a response
 * is applied. Tapping a category reloads from offset 0, and tapping a good opens its detail page
 * through goUni.
 */
package com.ixvenor.wzb.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.kongzue.baseokhttp.util.JsonMap;
import com.ixvenor.wzb.Fragment.AbstractSimpleLazyLifeCycleFragment;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.tools.ConnectionManager;
import com.ixvenor.wzb.widget.HorizontalListView;
import com.ixvenor.wzb.widget.MyListView;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import app.net.http.callback.HttpCallback;
import app.ads.ProgressHud;
import app.ads.PayManager;
import com.bumptech.glide.Glide;
import app.shared.core.util.CacheStore;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import ad.tools.ViewHolder;
import app.network.ItemActionEvent;
import app.data.UserBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 商品分类与商品列表页面
 */
public class ShopListFragment extends AbstractSimpleLazyLifeCycleFragment {

	/**
	 * Static, so every instance of this fragment sends its requests through the same manager.
	 */
	private static ConnectionManager connectionManager = new ConnectionManager();

	/**
	 * Page size and start index sent with each request; initView, category taps and pull-down all
	 * set limit to 20 and offset to 0 before loading.
	 */
	public int limit = 10;
	public int offset = 0;


	/**
	 * Kept as text but parsed with Integer.parseInt both in the request and in CateAdapter, so it
	 * must always hold a numeric id.
	 */
	public String cid = "1";
	/**
	 * The list the goods adapter shows; flushDataList clears and refills this same object rather
	 * than replacing it.
	 */
	public ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
	/**
	 * The page from the latest response, held here until flushDataList merges it into dataList.
	 */
	public ArrayList<HashMap<String, Object>> dataListTmp = new ArrayList<HashMap<String, Object>>();
	/**
	 * Categories from the latest response; it is replaced wholesale on every response and handed
	 * to cAdapter only on message 1.
	 */
	public ArrayList<HashMap<String, Object>> mod_list = new ArrayList<HashMap<String, Object>>();

	/**
	 * Set true by the network callback and cleared by the handler once one message has been
	 * applied.
	 */
	private boolean refreshPending = true;

	public UserBean userBean;

	private GoodsAdapter mAdapter;
	private CateAdapter cAdapter;

	private MyListView mListView;
	private HorizontalListView cListView;
	private XRefreshView xRefreshView;

	public CacheStore mcache;
	private Context ctx;


	private View mBaseView;
	private LoadingDialog loadingDialog;

	public static ShopListFragment newInstance(int index) {
		Bundle args = new Bundle();
		args.putInt("index", index);
		ShopListFragment fragment = new ShopListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * what 1 replaces dataList with the new page, for example 20 fetched goods shown alone after a
	 * refresh; what 2 appends it, so 20 shown plus 20 fetched gives 40. When done is false nothing
	 * changes, and no indicator is stopped.
	 */
	public void flushDataList(Message msg, boolean done) {
		switch (msg.what) {
			case 1:
				if (done) {
					cAdapter.setItems(mod_list);
					cAdapter.notifyDataSetChanged();

					dataList.clear();
					dataList.addAll(dataListTmp);
					this.mAdapter.setItems(this.dataList);
					this.mAdapter.notifyDataSetChanged();
					dataListTmp.clear();
					xRefreshView.stopRefresh();
				}
				break;
			case 2:
				if (done) {
					if (dataListTmp.size() != 0) {
						dataList.addAll(dataListTmp);
						dataListTmp.clear();

						this.mAdapter.setItems(this.dataList);
						this.mAdapter.notifyDataSetChanged();
					} else {
						this.mAdapter.setItems(this.dataList);
						this.mAdapter.notifyDataSetChanged();
					}
					xRefreshView.stopLoadMore();
				}
				break;
		}
	}


	private final FragmentHandler mHandler = new FragmentHandler(this);

	/**
	 * Reads the entry at the list position and compares its "wgt_version" with the version cached
	 * under "version_" plus its wgtName; a missing cache entry counts as 0.
	 */
	private void click_game(int i) {
		HashMap<String, Object> data = dataList.get(i);
		data.toString();
		HashMap<String, Object> gameInfo = (HashMap<String, Object>) data.get("game");
		String wgtName = gameInfo.get("wgtName").toString();
		int wgtVer = Integer.parseInt(gameInfo.get("wgt_version").toString());
		String cc_wgtVer_s = mcache.get("version_" + wgtName);
		int cc_wgtVer = 0;
		if (cc_wgtVer_s != null) {
			cc_wgtVer = Integer.parseInt(cc_wgtVer_s);
		}
	}


	private void initDatas() {

		// The progress dialog opened here is dismissed at the start of the response callback,
		// whether the request succeeded or failed.
		hud = ProgressHud.createHud(ctx, "正在查询，请稍后……", true, true, null);
		//加载套餐列表数据
		try {
			JSONStringer jsonStr = new JSONStringer();
			jsonStr.object();
			jsonStr.key("limit").value(limit);
			jsonStr.key("offset").value(offset);
			jsonStr.key("cid").value(Integer.parseInt(cid));
			jsonStr.endObject();
			connectionManager.post(jsonStr.toString(), "Shop/getlist", new HttpCallback() {
				@Override
				public void onResponse(JsonMap json, Exception e) {
					if (hud != null && hud.isShowing()) {
						hud.dismiss();
					}
					// Both a thrown error and an empty reply count as failure.
					if (e != null || json.isEmpty()) {
						// A failed request keeps the shown goods; a failed load-more is asked again
						// from the same offset.
						if (offset > 0) {
							offset -= 20;
						}
						xRefreshView.stopRefresh();
						xRefreshView.stopLoadMore();
						return;
					}
					try {
						dataListTmp.clear();
						// Replaces the temporary list with a new one from the response, so the
						// clear above only empties the previous object.
						dataListTmp = connectionManager.toMapList(json.getList("list"));

						mod_list = connectionManager.toMapList(json.getList("cate_list"));

					} catch (Exception ex) {
						ex.printStackTrace();
					}
					// Runs even when parsing an answer failed, so the handler still rebinds with
					// whatever the lists hold.
					refreshPending = true;
					// Offset 0 means the list is replaced (message 1); any higher offset means a
					// page is appended (message 2).
					if (offset == 0) {
						mHandler.sendEmptyMessage(1);

					} else {
						mHandler.sendEmptyMessage(2);
					}
				}
			});
		} catch (JSONException jsonException) {
			jsonException.printStackTrace();
		} catch (Exception en) {

		}
	}


	public ProgressHud hud;

	@Override
	public int getLayoutRes() {
		return R.layout.act_frag_shop;

	}


	@Override
	public void initView(View rootView) {
		// Resizes the placeholder view to the status bar height so content starts below it.
		View statusBarView=rootView.findViewById(R.id.statusBarView);
		ViewGroup.LayoutParams statusBarViewlayoutParams = statusBarView.getLayoutParams();
		statusBarViewlayoutParams.height=getStatusBarHeight();
		mBaseView = rootView;


		cListView = (HorizontalListView) rootView.findViewById(R.id.mod_list);

		cAdapter = new CateAdapter(ctx);
		cAdapter.setItems(this.mod_list);
		cListView.setAdapter(cAdapter);

		cListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, Object> ite = mod_list.get(position);
				// cid is changed before notifyDataSetChanged so the selection line moves to the
				// tapped category right away.
				cid = ite.get("id").toString();
				cAdapter.notifyDataSetChanged();
				offset = 0;
				limit = 20;
				initDatas();

			}
		});

		mListView = (MyListView) rootView.findViewById(R.id.listview);
		mAdapter = new GoodsAdapter(ctx);
		mListView.setAdapter(mAdapter);


		xRefreshView = (XRefreshView) rootView.findViewById(R.id.custom_view);
		xRefreshView.setPullLoadEnable(false);
		xRefreshView.setPinnedTime(500);
		xRefreshView.setAutoLoadMore(false);
		xRefreshView.setMoveForHorizontal(true);
		xRefreshView.setScrollBackDuration(300);
		xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			@Override
			public void onRefresh(boolean isPullDown) {
				offset=0;
				limit=20;
				initDatas();
			}

			@Override
			public void onLoadMore(boolean isSilence) {
				// Advances by 20 to match the page size set on every reload.
				offset += 20;
				initDatas();
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, Object> ite = dataList.get(position);

				String shopId = ite.get("id").toString();
				// Builds the detail page path from the good's id and the user's region, then opens
				// it through goUni.
				goUni("pages/shop/detail?id="+shopId+"&skey="+UserBean.instance.getRegion());

			}
		});

		// The first page is requested as soon as the views exist, without waiting for a pull.
		offset = 0;
		limit = 20;
		initDatas();

		loadingDialog = new LoadingDialog(this.ctx);
		loadingDialog.setTextSize(22);

	}





	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Context and cache are set here, before initView uses them to build adapters and dialogs.
		this.ctx = context;
		this.mcache = CacheStore.getInstance(ctx);
		// Paired with unregister in onDestroy; EventBus needs the @Subscribe method below to
		// accept this registration.
		EventBus.getDefault().register(this);


	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}


	/**
	 * An inner class, so it reads loadingDialog and refreshPending from the enclosing fragment
	 * directly; the weak reference guards only the call to flushDataList.
	 */
	public class FragmentHandler extends Handler {

		private final WeakReference<ShopListFragment> fragmentRef;


		public FragmentHandler(ShopListFragment fragment) {
			this.fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			// 3: 打开指定位置的游戏；其余消息交给列表刷新处理
			if (msg.what == 3) {
				loadingDialog.close();
				// msg.obj carries the list position as text, for example "4", which is parsed back
				// to 4.
				int position = Integer.parseInt(msg.obj.toString());
				click_game(position);
				return;
			}

			ShopListFragment fragment = this.fragmentRef.get();
			if (fragment != null) {

				// Passes the flag and then clears it, so a second message arriving before another
				// response reaches flushDataList with done false and changes nothing.
				fragment.flushDataList(msg, refreshPending);
				refreshPending = false;

			}
		}


	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();

	}

	@Override
	public void onResume() {
		super.onResume();
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGetMessage(ItemActionEvent message) {
	}

	/**
	 * Items stay null until setItems is called, and getCount reports 0 in that case.
	 */
	public class GoodsAdapter extends BaseAdapter {

		private Context context;
		public ArrayList<HashMap<String, Object>> items;

		public GoodsAdapter(Context context) {
			this.context = context;
			this.items = items;
		}

		public void setItems(ArrayList<HashMap<String, Object>> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.act_frag_shop_item, null);
			}
			HashMap<String, Object> item = items.get(position);


			GoodsViewHolder viewHolder = new GoodsViewHolder(convertView);


			// A missing title shows as the text "null", because concatenating with "" turns null
			// into that string.
			viewHolder.getTitleView().setText("" + item.get("title"));
			// The image is loaded with its corners rounded to a 30-pixel radius.
			Glide.with(ShopListFragment.this.ctx).load(item.get("image").toString()).transform(new RoundedCorners(30)).into(viewHolder.getImageView());

			return convertView;
		}

		public class GoodsViewHolder {
			private ImageView imageView;
			private TextView titleView;
			private TextView priceView;
			private TextView marketPriceView;
			private TextView nowNumView;
			private LinearLayout firstLayout;
			private LinearLayout secondLayout;
			private LinearLayout thirdLayout;

			public GoodsViewHolder(View convertView) {
				imageView = (ImageView) convertView.findViewById(R.id.image);
				titleView = (TextView) convertView.findViewById(R.id.title);
				nowNumView = (TextView) convertView.findViewById(R.id.now_num);
				priceView = (TextView) convertView.findViewById(R.id.price);
				marketPriceView = (TextView) convertView.findViewById(R.id.price_market);

			}

			public ImageView getImageView() {
				return imageView;
			}

			public TextView getTitleView() {
				return titleView;
			}

			/**
			 * Reuses a holder stored in the view's tag, or creates one and stores it there.
			 */
			public GoodsViewHolder fromView(View convertView) {
				GoodsViewHolder holder = (GoodsViewHolder) convertView.getTag();
				if (holder == null) {
					holder = new GoodsViewHolder(convertView);
					convertView.setTag(holder);
				}
				return holder;
			}
		}

	}

	/**
	 * getCount expects setItems to have been called first; initView binds mod_list before the
	 * adapter is attached.
	 */
	public class CateAdapter extends BaseAdapter {

		public Context context;
		public ArrayList<HashMap<String, Object>> items;
		private int itemPadding = 0;

		private int itemMargin = 0;

		private int selectedPosition = -1;

		public CateAdapter(Context context) {
			this.context = context;
		}

		public void setItems(ArrayList<HashMap<String, Object>> items) {
			this.items = items;
		}

		public void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
		}

		public void setItemPadding(int itemPadding) {
			this.itemPadding = itemPadding;
		}

		public void setItemMargin(int itemMargin) {
			this.itemMargin = itemMargin;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> item = items.get(position);

			ViewHolder viewHolder = ViewHolder.create(convertView, this.context, R.layout.act_cate_goods_item);

			TextView cateName = viewHolder.getView(R.id.name, TextView.class);

			View selLine = viewHolder.getView(R.id.selLine, View.class);

			String idxx = "----" + item.toString();
			// An item is marked selected when its numeric id equals cid; for example, with cid "3"
			// only the item with id 3 shows its line.
			int ccid = Integer.parseInt(item.get("id").toString());
			int sccid = Integer.parseInt(cid);
			idxx = "----" + ccid + "," + sccid;
			if (sccid == ccid) {
				selLine.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps each item the same height whether or not it is
				// selected.
				selLine.setVisibility(View.INVISIBLE);
			}

			cateName.setText(item.get("name").toString() + "");


			viewHolder.root.setTag(position);
			return viewHolder.root;
		}
	}

	public class ImageHolder extends RecyclerView.ViewHolder {

		public ImageView imageView;
		public View selLine;

		public ImageHolder(@NonNull View itemView) {
			super(itemView);
			// The item view itself must be an ImageView, because it is cast directly.
			this.imageView = (ImageView) itemView;
		}
	}

	private void goUni(String string) {


		// The cached "wgt_name" value is passed along with the page path to PayManager.openUniMP2.
		String wgtName = this.mcache.get("wgt_name");


		PayManager.getInstance().openUniMP2(ctx, wgtName, string);

	}

}
