/*
 * Lets the user choose which news columns appear as tabs. The chosen column names live in
 * dragData, which a DragGrid shows in this order: five fixed names, then the user's extra columns,
 * then an empty placeholder. Every COLUMU_DATA row is also built as a ColumnLayout in three
 * LinearLayouts, and any name already in dragData is hidden there. Tapping a grid item moves it
 * back with showColume, and tapping a ColumnLayout moves it into the grid with addColumn. On
 * btnSure the extra names are joined with "&", stored under EXTRA_COLUMNS in the "base64"
 * preferences, and the tab content is replaced by NewsInfoFragmentNew.
 */
package com.elveza.gpad.news.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elveza.android.global.GoBackable;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.tv.R;
import com.elveza.android.ui.fragment.HttpListenerFragment;
import com.elveza.android.view.sliding.ColumnLayout;
import com.elveza.android.view.sliding.DragAdapter;
import com.elveza.android.view.sliding.DragGrid;
import com.elveza.android.view.sliding.MyScrollView;
import com.elveza.gpad.news.bean.NewsColumn;
import com.elveza.gpad.ui.base.AbstractBaseActivity;
import com.cynono.android.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class InfoNewEditColumnFragment extends  HttpListenerFragment implements View.OnClickListener,GoBackable{

	
	private ListView columnlListView;
	private View view;

	private MyScrollView myScrollView ;
	/**
	 * btnDel toggles this flag and initData resets it to false. Because it is static, every
	 * instance shares it, and it can be read without an instance.
	 */
	public static boolean isDeleting = false;
	
	/**
	 * Each row is {column id, display name}. The grid and the saved preference hold names, so
	 * lookups go from name to id. initView also picks the fixed columns by row index (1, 0, 4, 2,
	 * 9), so reordering the rows changes which columns are locked.
	 */
	public static final String COLUMU_DATA[][] = {
		{ "100", "滚动"},
		{ "101", "要闻" },
		{ "103", "公司" },
		{ "104", "中国股市" },
		{ "1", "自选" },
		{ "105", "全球股市" },
		{ "106", "商品" },
		{ "107", "外汇 " },
		{ "108", "债券" },
		{ "109", "基金" },
		{ "110", "中国" },
		{ "111", "美国" },
		{ "112", "欧元区" },
		{ "113", "英国" },
		{ "114", "日本" },
		{ "115", "加拿大" },
		{ "116", "澳洲" },
		{ "117", "新兴市场" }, };

	public static final int LOCK_COUNT = 5;//前五栏固定：要闻,滚动,自选,公司,基金


	/**
	 * This is the number of slots at the end of dragData that the empty placeholder takes. New
	 * columns are inserted before it, and it is left out of what is saved.
	 */
	public   static final int LAST_ONE = 1;

	public InfoNewEditColumnFragment() {
	}

	/**
	 * Scans the rows in order and returns the id of the first row whose name equals the argument,
	 * or "" when none matches. For example, "滚动" gives "100". Since equals is called on the table
	 * entry, a null name matches nothing.
	 */
	public static String getColumnFormName(String name) {

		for (int i = 0; i < COLUMU_DATA.length; i++) {
			if(COLUMU_DATA[i][1].equals(name)){
				return COLUMU_DATA[i][0];
			}
		}
		
		return "";
	}

	/**
	 * Runs the same name-to-id search as getColumnFormName and returns "" when no row matches.
	 */
	public static String getPostionColumn(String name) {

		for (int i = 0; i < COLUMU_DATA.length; i++) {
			if(COLUMU_DATA[i][1].equals(name)){
				return COLUMU_DATA[i][0];
			}
		}
		return "";
	}

	private List<NewsColumn> columnData = new ArrayList<NewsColumn>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    FragmentActivity activity = AbstractBaseActivity.getParentActivity();
		// btnSure begins a transaction of its own for each tap.
		transaction = activity.getSupportFragmentManager().beginTransaction();
		view = inflater.inflate(R.layout.news_fragment_edit_column, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initData();
	}

	/**用户栏目是DragGrid控件；
 	* 默认栏目是ScrollView控件中嵌套的LinearLayout控件，每个LinearLayout控件中有若干个ColumnLayout控件；
	*/
	private LinearLayout llGroup0,llGroup1,llGroup1_1,llGroup1_2;
	private DragGrid gridView;  
	private DragAdapter dateAdapter;
	private ArrayList<String> dragData;

	private String oldCols = "";
	
	/**
	 * Fills dragData in its fixed order and wires the grid. It must run after onCreateView has
	 * inflated view and before initData, which uses dragData to hide default columns.
	 */
	private void initView() {
		// 已订阅新闻栏目
		oldCols = loadExtraColumns();
		
		llGroup0 = (LinearLayout)view.findViewById(R.id.llGroup0);
		llGroup1 = (LinearLayout)view.findViewById(R.id.llGroup1);
		llGroup1_1 = (LinearLayout)view.findViewById(R.id.llGroup1_1);
		llGroup1_2 = (LinearLayout)view.findViewById(R.id.llGroup1_2);
		view.findViewById(R.id.btnSure).setOnClickListener(this);
		view.findViewById(R.id.btnDel).setOnClickListener(this);

		//draggridview
		gridView = (DragGrid) view.findViewById(R.id.draggridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		myScrollView = (MyScrollView) view.findViewById(R.id.myScrollView);
		myScrollView.setListView(columnlListView);
		myScrollView.setGridView(gridView);
		
		// The five fixed entries always sit at indexes 0 to LOCK_COUNT-1. The click guard and the
		// save in onClick both rely on that.
		dragData = new ArrayList<String>();
		dragData.add(COLUMU_DATA[1][1]);
		dragData.add(COLUMU_DATA[0][1]);
		dragData.add(COLUMU_DATA[4][1]);
		dragData.add(COLUMU_DATA[2][1]);
		dragData.add(COLUMU_DATA[9][1]);
	    
		// The saved string ends with "&", and String.split drops trailing empty pieces, so "a&b&"
		// gives ["a", "b"]. An empty saved string gives [""], which the emptiness check skips.
		String cols[] = parseColumns(oldCols);
		if (cols != null) {
			for (int i = 0; i < cols.length; i++) {
				if (StrUtils.isNotEmpty(cols[i])) {
					dragData.add(cols[i]);
				}
			}
		}
		
		// This placeholder keeps the last grid cell, so dragData always has at least LOCK_COUNT +
		// LAST_ONE entries.
		dragData.add("");
		
		dateAdapter = new DragAdapter(getActivity(), dragData);
		gridView.setAdapter(dateAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only extra columns react to a tap. With eight entries, positions 5 and 6 can be
				// removed, while 0–4 are fixed and 7 is the placeholder.
				if (position >= LOCK_COUNT && position != dragData.size()-LAST_ONE) {
					String col = dragData.get(position);
					
					// The column is shown again in the default area as it leaves the grid, so it
					// never appears in both places.
					showColume(col);
					dragData.remove(position);
					dateAdapter.notifyDataSetChanged();
				}
				
			}
		});
	}

	private ArrayList<ColumnLayout> arr = new ArrayList<ColumnLayout>();

	ColumnLayout[] arrLayouts = arr.toArray(new ColumnLayout[0]);
	
	private FragmentTransaction transaction;

	/**
	 * Builds one ColumnLayout per COLUMU_DATA row, then hides those already in the grid. initView
	 * must therefore have filled dragData first.
	 */
	private void initData() {
		isDeleting = false;
		
		for (int i = 0; i < COLUMU_DATA.length; i++) {
			columnData.add(new NewsColumn(COLUMU_DATA[i][0], COLUMU_DATA[i][1]));
		}

		for (int i = 0; i < columnData.size(); i++) {
			ColumnLayout column = new ColumnLayout(getActivity(), columnData
					.get(i).getId(), columnData.get(i).getName());
			column.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ColumnLayout cl = (ColumnLayout) v;
					// addColumn casts this tag to String and adds it to the grid as a column name.
					addColumn(cl.gettvAdd().getTag());
				}
			});
			
			// Rows 0–9 go into llGroup0, rows 10–14 into llGroup1_1 with padding and a weight sum,
			// and the rest into llGroup1_2. With 18 rows that is 10, 5 and 3.
			if (i < 10)
				llGroup0.addView(column);
		    else if (i < 15) {
		    	llGroup1_1.addView(column);
		    	column.setWeightSum((float) 1);
		    	column.setPadding(10, 10, 10, 10);
			} else {
				llGroup1_2.addView(column);
		    	column.setPadding(10, 10, 10, 10);
			}
				
		}

		// 在默认栏目里隐藏已在用户自定义栏目里的列

		for (int i = 0; i < dragData.size(); i++) {
			if (dragData.size() > i) {
				hideColumn(dragData.get(i));
			}
		}
	}

	/**
	 * 用户自定义栏目里添加一栏，并在默认栏目里将其隐藏
	 * 
	 * @param obj
	 *            栏目名称
	 */
	protected void addColumn(Object obj) {
		// 将新增加的一列添加到用户自定义栏目中去
		dragData.add(dragData.size()-LAST_ONE, (String) obj);
		// The name was inserted at index size-1, just before the placeholder, so the placeholder
		// stays last. With six entries, the new name lands at index 5.
		dateAdapter.notifyDataSetChanged();
		hideColumn((String) obj);
	}

	/**
	 * 隐藏默认栏目里的一列
	 */
	protected void hideColumn(String columnId) {
		// Matches on getColumnName across all three groups and hides every match. An unknown name
		// changes nothing.
		for (int i = 0; i < llGroup0.getChildCount(); i++) {
			View v = llGroup0.getChildAt(i);
			if (v instanceof ColumnLayout) {
				if (((ColumnLayout) v).getColumnName().equals(columnId)) {
					((ColumnLayout) v).setVisibility(View.GONE);
				}
			}
		}

		for (int i = 0; i < llGroup1_1.getChildCount(); i++) {
			View v = llGroup1_1.getChildAt(i);
			if (v instanceof ColumnLayout) {
				if (((ColumnLayout) v).getColumnName().equals(columnId)) {
					((ColumnLayout) v).setVisibility(View.GONE);
				}
			}
		}
		
		for (int i = 0; i < llGroup1_2.getChildCount(); i++) {
			View v = llGroup1_2.getChildAt(i);
			if (v instanceof ColumnLayout) {
				if (((ColumnLayout) v).getColumnName().equals(columnId)) {
					((ColumnLayout) v).setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 在默认栏目里重新显示一列
	 */
	private void showColume(String columnId) {
		// Mirrors hideColumn: every ColumnLayout whose name equals the argument becomes visible
		// again.
		for (int i = 0; i < llGroup0.getChildCount(); i++) {
			View v = llGroup0.getChildAt(i);
			if (v instanceof ColumnLayout) {
				if (((ColumnLayout) v).getColumnName().equals(columnId)) {
					((ColumnLayout) v).setVisibility(View.VISIBLE);
				}
			}
		}

		for (int i = 0; i < llGroup1_1.getChildCount(); i++) {
			View v = llGroup1_1.getChildAt(i);
			if (v instanceof ColumnLayout) {
				if (((ColumnLayout) v).getColumnName().equals(columnId)) {
					((ColumnLayout) v).setVisibility(View.VISIBLE);
				}
			}
		}
		
		for (int i = 0; i < llGroup1_2.getChildCount(); i++) {
			View v = llGroup1_2.getChildAt(i);
			if (v instanceof ColumnLayout) {
				if (((ColumnLayout) v).getColumnName().equals(columnId)) {
					((ColumnLayout) v).setVisibility(View.VISIBLE);
				}
			}
		}
	
	}

	/**
	 * Moves a named column from the grid back to the default area, and ignores a name that is not
	 * found (index -1). Any position found is removed here, fixed columns included.
	 */
	public void removeColumn(String columnId) {
		int index = getIndexColumn(columnId);
		if (dragData == null || index < 0 || index >= dragData.size()) {
			return;
		}

		showColume(columnId);
		dragData.remove(index);
		dateAdapter.notifyDataSetChanged();

	}

	/**
	 * Returns the first index whose entry equals columnId, or -1. Later duplicates are never
	 * reached.
	 */
	public int getIndexColumn(String columnId) {
		int index = -1;
		for (int i = 0; i < dragData.size(); i++) {
			if (dragData.get(i).equals(columnId)) {
				index = i;
				break;
			}
		}
		return index;
	}

	@Override
	 public void onClick(View v) {
	  int i = v.getId();
	  NewsInfoFragmentNew fragmentNew = new NewsInfoFragmentNew();
	   if(i == R.id.btnSure){
		   	// Each tap commits a transaction of its own; the one begun in view creation can be
		   	// committed only once.
		   	transaction = AbstractBaseActivity.getParentActivity().getSupportFragmentManager().beginTransaction();
		   
		   	// Counts only the extra columns between the fixed block and the placeholder. With
		   	// eight entries, SIZE is 8 - 5 - 1 = 2, and cols holds entries 5 and 6. The
		   	// placeholder keeps SIZE from going negative.
		   	int SIZE = dragData.size()-LOCK_COUNT-LAST_ONE;
		    String cols[] = new String[SIZE];
		    for(int m = 0;m < SIZE; m++){
		    	cols[m] = dragData.get(m+LOCK_COUNT);
		    }
	     
		    SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("base64", Context.MODE_PRIVATE);
	      
				// An unchanged selection skips the write. The contains check matters on first use:
				// with no key, oldCols is "" and an empty selection also joins to "", so without
				// the check nothing would ever be stored.
				if(getSaveStr(cols).equals(oldCols) && mSharedPreferences.contains("EXTRA_COLUMNS")){
		       transaction.replace(R.id.tabcontent, fragmentNew);
		       transaction.commit();
				}else{
		       saveExtraColumns(cols);
		       //注销fragmentEditColumn
		       transaction.remove(this); 
		       transaction.replace(R.id.tabcontent, fragmentNew);
		       transaction.commit();
		     
				}
	    } else if(i == R.id.btnDel){
	    	// Only flips the shared flag and redraws the grid; dragData itself does not change.
	    	isDeleting = !isDeleting;
	    	dateAdapter.notifyDataSetChanged();
	    	
		}
	 }
	
	/**
	 * 字符串转字串数组
	 */
	public static String[] parseColumns(String str) {
		// split is called directly on str, so a null argument throws NullPointerException.
		String col[] = str.split("&");
		return col;
	}
	
	/**
	 * Appends "&" after every entry, so ["a", "b"] gives "a&b&" and a null or empty array gives
	 * "". parseColumns reverses this only for names without "&".
	 */
	public String getSaveStr(String[] strCols) {
		String save = "";
		if (strCols != null) {
			for (int i = 0; i < strCols.length; i++) {
				save += strCols[i] + "&";
			}
		}
		return save;
	}
	
	/**
	 * commit writes synchronously, so the value is stored before onClick commits its fragment
	 * transaction.
	 */
	private void saveExtraColumns(String[] cols) {
		//用户自定义栏目按照固定格式编码，存储到Preferences中
		SharedPreferences myPreferences  = getActivity().getSharedPreferences("base64", Context.MODE_PRIVATE);    
		String productBase64 = getSaveStr(cols);  
		   
	    SharedPreferences.Editor editor = myPreferences.edit();    
	    editor.putString("EXTRA_COLUMNS", productBase64);    
	    editor.commit();
	}

	private String loadExtraColumns() {
		SharedPreferences myPreferences  = AbstractBaseActivity.getParentActivity().getSharedPreferences("base64", Context.MODE_PRIVATE);
		// Returns "" when the key is absent, which initView turns into no extra columns.
		return myPreferences.getString("EXTRA_COLUMNS", "");
	}
	
	/**
	 * Stores "" rather than removing the key, so contains stays true and the next load yields no
	 * extra columns.
	 */
	public static void clearExtraColumns(Context context) {        
		SharedPreferences mySharedPreferences  = context.getSharedPreferences("base64", Context.MODE_PRIVATE);    
	
		SharedPreferences.Editor editor = mySharedPreferences.edit();    
		editor.putString("EXTRA_COLUMNS", "");    
	                   
		editor.commit(); 
	} 

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return arr.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return null;
		}

	}

	@Override
	public void setGoBack() {
		
	}

	
	@Override
	public void httpCompleted(ResponseInterface rspn) {
		
	}
	
}
