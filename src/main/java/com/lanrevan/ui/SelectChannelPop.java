/*
 * Shows a centered popup list of payment channel names, marks one of them as selected, and reports
 * a tapped name to an OnSelectItemListener before closing. The constructor inflates the content
 * and dims the host activity window to half alpha, and its dismiss listener restores full alpha.
 * initViews wires the ChannelAdapter, sizes the list, and handles row taps and the close icon.
 * ChannelAdapter builds each row's icon name from the channel name and tracks a single selected
 * position.
 */
package com.lanrevan.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrevan.b.d.i;
import com.lanrevan.data.g;

import java.util.List;

@SuppressWarnings("deprecation")
public class SelectChannelPop extends PopupWindow {

	private Context context;
	private View contentView;

	private TextView titleView;
	private ListView listView;
	private ChannelAdapter channelAdapter;
	private OnSelectItemListener itemSelectListener;

	private ImageView closeButton;

	private String selectedChannel;
	private List<String> channels;

	public SelectChannelPop(final Activity activity, String selectedChannel,
			List<String> channels) {
		this.context = activity;
		this.selectedChannel = selectedChannel;
		this.channels = channels;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(i.a((Context) activity, "layout",
				"bluep_pay_list"), null);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable, so touches outside the popup can close it; every
		// dismiss runs the listener below, which sets the alpha back to 1.
		setFocusable(true);
		setOutsideTouchable(true);
		update();

		setBackgroundDrawable(new ColorDrawable(0));
		// The dim is applied when the popup is constructed, not when it is shown; only the dismiss
		// listener undoes it.
		this.backgroundAlpha(activity, 0.5f);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(activity, 1f);
			}
		});
		initViews(activity);

	}

	private void initViews(final Activity activity) {
		titleView = (TextView) contentView.findViewById(i.a((Context) activity, "id", "tv_title"));
		closeButton = (ImageView) contentView.findViewById(i.a((Context) activity, "id", "btn_close"));
		listView = (ListView) contentView.findViewById(i.a((Context) activity, "id", "listview"));
		
		int screenHeight = i.b(activity);
		int maxHeight = screenHeight * 2 / 3;

		titleView.setText(g.a((byte)42));
		channelAdapter = new ChannelAdapter(channels, activity);
		listView.setAdapter(channelAdapter);
		// Measure one item to decide whether the list must be capped at two thirds of the screen
		View listviewItem = channelAdapter.getView(0, null, listView);
		// measure(0, 0) passes UNSPECIFIED specs, so the row reports its natural height. channels
		// must be non-empty, because getView(0) reads the first entry.
		listviewItem.measure(0, 0);
		// Example: if i.b returns 1920, maxHeight is 1280. Fifteen rows of 100 px (1500) exceed
		// that, so the list is fixed at 1280 and scrolls; ten rows (1000) wrap their content.
		if(listviewItem.getMeasuredHeight() * channels.size() > maxHeight) {
			ViewGroup.LayoutParams lp = listView.getLayoutParams();
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = maxHeight;
			listView.setLayoutParams(lp);
		}else {
			ViewGroup.LayoutParams lp = listView.getLayoutParams();
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			listView.setLayoutParams(lp);
		}
		
		// A selectedChannel that is not in the list falls back to the first row.
		// notifyDataSetInvalidated makes the rows rebind so the check mark shows on the right row.
		if (channels.contains(selectedChannel)) {
			channelAdapter.setSelectItem(channels.indexOf(selectedChannel));
			channelAdapter.notifyDataSetInvalidated();
		} else {
			channelAdapter.setSelectItem(0);
			channelAdapter.notifyDataSetInvalidated();
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row is marked before the listener receives the name, and the popup closes
				// whether or not a listener is set.
				channelAdapter.setSelectItem(position);
				channelAdapter.notifyDataSetInvalidated();
				if (itemSelectListener != null) {
					itemSelectListener.onSelectItem((String) channelAdapter
							.getItem(position));
				}
				dismiss();
			}

		});

		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

			}
		});
	}

	/**
	 * Sets the alpha of the whole activity window (0.5 while the popup is up, 1 after dismiss) and
	 * adds FLAG_DIM_BEHIND on every call; nothing here clears that flag.
	 */
	public void backgroundAlpha(Activity activity, float bgAlpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		activity.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		activity.getWindow().setAttributes(lp);
	}

	class ChannelAdapter extends BaseAdapter {

		private List<String> channels;
		private Context context;
		
		/**
		 * -1 means no row is marked until setSelectItem runs; only one position can be marked at a
		 * time.
		 */
		private int selectedPosition = -1;

		public ChannelAdapter(List<String> channels, Context context) {
			this.channels = channels;
			this.context = context;
		}

		@Override
		public int getCount() {
			return this.channels.size();
		}

		@Override
		public Object getItem(int position) {
			return this.channels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		@SuppressLint("DefaultLocale")
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are recycled through the ViewHolder tag, so the four view lookups run once per
			// inflated row; the fields set below must be reset on every bind.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(this.context).inflate(
						i.a(context, "layout", "bluep_item_channel2"), null);

				holder.iv_channel_icon = (ImageView) convertView
						.findViewById(i.a(context, "id", "iv_channel_icon"));

				holder.tv_channel_name = (TextView) convertView
						.findViewById(i.a(context, "id", "tv_channel_name"));

				holder.iv_selected = (ImageView) convertView
						.findViewById(i.a(context, "id", "iv_selected"));
				
				holder.divider = (View) convertView
						.findViewById(i.a(context, "id", "divider"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The icon resource name is "bluep_icon_" plus the lower-cased channel, for example
			// "ABC" becomes "bluep_icon_abc"; the text shown is i.k(channel).
			String channel = channels.get(position);
			holder.iv_channel_icon.setImageResource(i.a(
					context,
					"drawable",
					"bluep_icon_"
							+ channel.toLowerCase()));
			
			holder.tv_channel_name.setText(i.k(channel));
			
			if(position == selectedPosition) {
				holder.iv_selected.setVisibility(View.VISIBLE);
			}else {
				holder.iv_selected.setVisibility(View.GONE);
			}
			
			// Only the last row hides its divider; every other row sets it visible again, which
			// matters for recycled views.
			if(position == channels.size() -1) {
				holder.divider.setVisibility(View.GONE);
			}else {
				holder.divider.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		class ViewHolder {
			public ImageView iv_channel_icon;
			public TextView tv_channel_name;// 描述
			public ImageView iv_selected;// 选中状态
			public View divider;
		}

		
		public void setSelectItem(int selectedPosition) {
			this.selectedPosition = selectedPosition;
		}
	}

	interface OnSelectItemListener {
		void onSelectItem(String item);
	}

	public void setOnSelectItemListener(OnSelectItemListener listener) {
		itemSelectListener = listener;
	}

	/**
	 * Toggles the popup: when hidden it is shown centered in parent's window, otherwise it is
	 * dismissed, and that dismiss restores the alpha.
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			this.showAtLocation(parent, Gravity.CENTER, 0, 0);
		} else {
			this.dismiss();
		}
	}

}
