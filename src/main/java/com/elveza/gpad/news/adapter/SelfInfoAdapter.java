/*
 * Shows a list of maps as info rows with a title, a time and a stock name with its code, binding
 * the rows in its own getView rather than through SimpleAdapter's from/to mapping. The constructor
 * and refreshDB load a string array from DatabaseHelper. A row counts as read either from its own
 * "isClicked" entry or when its "infoCode" matches an entry in that array, and read rows get a
 * grey title. notifyDataSetChanged(List) swaps the data without reloading the array, so reloading
 * takes a separate refreshDB call.
 */
package com.elveza.gpad.news.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.elveza.android.data.DatabaseHelper;
import com.elveza.android.tv.R;

import java.util.List;
import java.util.Map;

public class SelfInfoAdapter extends SimpleAdapter {

	private Context mContext;
	LayoutInflater mInflater;
	private List<Map<String, Object>> mData;

	private DatabaseHelper dbHelper;
	String[] count;
	/**
	 * Shared across getView calls. It is set for each row and reset to false once that row is
	 * styled.
	 */
	private Boolean isClicked = false;

	private final int COLOR_TITLE;
	private final int COLOR_SUBTITLE;

	public SelfInfoAdapter(Context context,
						   List<Map<String, Object>> data,
						   int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);

		mContext = context;
		mInflater = LayoutInflater.from(mContext);

		mData = data;

		//刷新资讯信息
		dbHelper = new DatabaseHelper(context);
		// count is assigned only when query() returns a non-null, non-empty array; otherwise it
		// stays null.
		if(dbHelper.query()!=null && dbHelper.query().length>0){
			count = dbHelper.query();
		}
		dbHelper.close();

		Resources r = mContext.getResources();
		COLOR_TITLE = Color.BLACK;
		COLOR_SUBTITLE = r.getColor(R.color.sub_title_blue);
	}

	public void notifyDataSetChanged(List<Map<String, Object>> data){
		this.mData = data;
		this.notifyDataSetChanged();
	}

	/**
	 * 刷新已读资讯记录
	 */
	public void refreshDB(){
		if(dbHelper!=null){
			// Creates a new helper because the one kept in the field was closed after the
			// constructor's query.
			dbHelper = new DatabaseHelper(mContext);
			if(dbHelper.query()!=null && dbHelper.query().length>0){
				count = dbHelper.query();
			}
			dbHelper.close();
		}
	}

	@Override
	public int getCount() {
		// Null data yields zero rows instead of an exception.
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.news_fragment_self_item,
					null);
		}

		// When mData is null, or binding throws (for example on a missing key), null is returned
		// in place of a row.
		if(mData == null){
			convertView = null;
		}else{
			try{
				// 获取显示Title所需TextView控件
				TextView titleView = (TextView) convertView.findViewById(R.id.listitem_title);
				// 获取显示Content所需TextView控件
				TextView contentView = (TextView) convertView.findViewById(R.id.listitem_content);
				// 获取显示股票名称所需TextView控件
				TextView contentViewLeft = (TextView) convertView.findViewById(R.id.listitem_content_left);

				// Each map must hold non-null codeName, stockName, infoShowTime and infoTitle
				// values, since toString() is called on each.
				String code = mData.get(position).get("codeName").toString();
				String stockName = mData.get(position).get("stockName").toString();

				String time = mData.get(position).get("infoShowTime").toString();
				// Codes longer than two characters lose their first two, e.g. "sh600000" becomes
				// "600000".
				if (code.length() > 2) {
					// 去掉前两位前缀
					code = code.substring(2);
				}

				String strTemp = mData.get(position).get("infoTitle").toString();
				// Titles over 56 characters keep their first 56 plus "...", so a 60-character
				// title shows as 59 characters.
				if (strTemp.length() > 56) {
					strTemp = strTemp.substring(0, 56) + "...";
				}

				// 资讯标题
				titleView.setText(Html.fromHtml(strTemp));

				// 显示时间
				contentView.setText(time);

				// 股票名称和代码
				contentViewLeft.setText(stockName + "(" + code + ")");
				contentViewLeft.setTextColor(Color.GRAY);

				// 配置是否已读数据的文字颜色
				if(mData.get(position).get("isClicked") != null){
					// An explicit isClicked entry in the map overrides the database ids.
					isClicked=(Boolean)mData.get(position).get("isClicked");
				}else{
					String infoCode = (String)mData.get(position).get("infoCode");
					// Otherwise the row is read when its infoCode equals any non-null entry of
					// count.
					if(count!=null && count.length>0){
						for(int j=0;j<count.length;j++){
							if(count[j]!=null && count[j].equals(infoCode)){
								isClicked=true;
								break;
							}
						}
					}
				}
				if(isClicked){
					String title="";
					title=titleView.getText().toString();
					title.replace("<font color='#4B79B8'>","");
					title.replace("</font>","");
					title.replace("<font color='white'>","");
					titleView.setText(title);
					// 已读标题置灰
					titleView.setTextColor(Color.GRAY);
					contentView.setTextColor(COLOR_SUBTITLE);
				}else{
					titleView.setTextColor(COLOR_TITLE);
					contentView.setTextColor(COLOR_SUBTITLE);
				}
				// Reset so the next row starts unread unless its own data marks it.
				isClicked=false;
			}catch(Exception e){
				convertView = null;
			}

		}

		return convertView;
	}
}
