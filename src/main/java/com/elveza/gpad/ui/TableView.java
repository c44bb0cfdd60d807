/*
 * Builds a scrollable table widget: a fixed-width left column beside a right part that scrolls
 * sideways, each with an optional header, an optional top row and a main row list. All four
 * ListViews are sized to their full content height, so one FeelEndScrollView scrolls them together
 * and derives visible rows from the scroll offset, where each row takes mRowHeight plus one pixel.
 * A TableAdapter subclass supplies cell views for two lists, which TableAdapter wraps in
 * BaseAdapters. When the scroll view reports an end and new data has been pushed through
 * notifyDataSetChanged, the view jumps back to the old rows and returns focus to a right-hand
 * cell.
 */
package com.elveza.gpad.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.tv.R;
import com.elveza.android.util.UnitUtilTV;

import java.util.List;

/**
 * Callers must call setTableAdapter before notifyDataSetChanged, because the latter reads mAdapter
 * without a null check.
 */
public class TableView extends RelativeLayout {
    private LinearLayout mLeftHeader;
    private LinearLayout mRightHeader;
    private ListView mLeftTopRow;
    private ListView mRightTopRow;
    private ListView mLeftListView;
    private ListView mRightListView;
    private ProgressBar mTopProgressBar;
    private ProgressBar mBottomProgressBar;
    private HorizontalScrollCoveredView mCoveredView;
    private HorizontalScrollCoverView mCoverView;
    private FeelEndScrollView mScrollView;
    /**
     * Pixel defaults; the attribute constructor can replace this and mLeftPartWidth, since field
     * initialisers run before its body.
     */
    private int mRowHeight = 50;
    private int mLeftPartWidth = 100;
    /**
     * Stays -1 until set; it is passed to the adapter as the cell width, and right-hand cells are
     * only resized and made focusable when it is above zero.
     */
    private int mRightPartActualWidth = -1;
    private TableAdapter mAdapter;

    public TableView(Context context) {
        super(context);
        init(context);
    }

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.TableView, 0, 0);
            // Styleable index 0 is the row height and index 1 the left width, both read as pixel
            // sizes.
            mRowHeight = a.getDimensionPixelSize(0, 50);
            mLeftPartWidth = a.getDimensionPixelSize(1, 100);
            a.recycle();
        }

        // init runs after the attributes are read so that the progress bar heights and left width
        // use the styled values.
        init(context);
    }

    /**
     * One-shot flag: the next notifyDataSetChanged resets the vertical scroll and clears it.
     */
    private boolean needResetVerticlePosition = false;

    public void setNeedResetVerticlePosition(boolean b) {
        this.needResetVerticlePosition = b;
    }

    public int getRowHeight() {
        return mRowHeight;
    }

    /**
     * Reads the laid-out height, so it is 0 until the first layout pass.
     */
    public int getHeadHeight() {
        return mLeftHeader.getHeight();
    }

    /**
     * 设置左侧部分宽度
     *
     * @param width
     */
    public void setLeftPartWidth(int width) {
        // The same width goes to the left list, the left header and the left top row so the three
        // stay aligned; the left divider is only resized while it is not GONE.
        mLeftPartWidth = width;
        ViewGroup.LayoutParams params = mLeftListView.getLayoutParams();
        params.width = width;
        mLeftListView.setLayoutParams(params);
        params = mLeftHeader.getLayoutParams();
        params.width = width;
        mLeftHeader.setLayoutParams(params);
        params = mLeftTopRow.getLayoutParams();
        params.width = width;
        mLeftTopRow.setLayoutParams(params);
        View view = this.findViewById(R.id.leftdivider);
        if (view.getVisibility() != View.GONE) {
            params = view.getLayoutParams();
            params.width = width;
            view.setLayoutParams(params);
        }
    }

    /**
     * Besides the right header width, this value is later passed to the adapter as the width for
     * every right-hand cell.
     */
    public void setRightPartActualWidth(int width) {
        mRightPartActualWidth = width;
        ViewGroup.LayoutParams params = mRightHeader.getLayoutParams();
        params.width = width;
        mRightHeader.setLayoutParams(params);

    }

    /**
     * Number of rows used as the row offset when repositioning after an end is reached; see the
     * OnChangeListener in init.
     */
    private int mCacheDataCount = 0;

    public void setCacheDataCount(int count) {
        mCacheDataCount = count;
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.setMeasuredDimension(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        // disable focusable
        setFocusable(false);
        // disable focusable when touch
        setFocusableInTouchMode(false);

        // The layout must contain every id looked up below, as each result is cast and used
        // without a null check.
        inflater.inflate(R.layout.tableview, this);
        mLeftHeader = (LinearLayout) findViewById(R.id.headerleft);
        mRightHeader = (LinearLayout) findViewById(R.id.headerright);
        // Move events are swallowed so the ListViews never scroll by themselves and the outer
        // scroll view keeps every list at the same offset; taps and other events go straight to
        // the ListView's onTouchEvent.
        OnTouchListener touchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                } else {
                    return ((ListView) v).onTouchEvent(event);
                }
            }
        };
        mLeftTopRow = (ListView) findViewById(R.id.toprowleft);
        mLeftTopRow.setOnTouchListener(touchListener);
        mRightTopRow = (ListView) findViewById(R.id.toprowright);
        mRightTopRow.setOnTouchListener(touchListener);
        mLeftListView = (ListView) findViewById(R.id.leftpartlist);
        mLeftListView.setOnTouchListener(touchListener);
        // Called before mRightListView is assigned, which is fine because setLeftPartWidth only
        // touches left-side views.
        setLeftPartWidth(mLeftPartWidth);
        mRightListView = (ListView) findViewById(R.id.rightpartlist);
        mRightListView.setOnTouchListener(touchListener);
        mLeftTopRow.setFocusable(false);
        mLeftTopRow.setFocusableInTouchMode(false);
        mRightTopRow.setFocusable(false);
        mRightTopRow.setFocusableInTouchMode(false);
        // The lists themselves never take focus, but the right-hand ones let their cells take it,
        // which the adapter enables for cells when a width is set.
        mRightTopRow.setItemsCanFocus(true);
        mLeftListView.setFocusable(false);
        mLeftListView.setFocusableInTouchMode(false);
        mRightListView.setFocusable(false);
        mRightListView.setFocusableInTouchMode(false);
        mRightListView.setItemsCanFocus(true);
        mScrollView = (FeelEndScrollView) findViewById(R.id.scrollview);
        mCoveredView = (HorizontalScrollCoveredView) findViewById(R.id.h1);

        mCoverView = (HorizontalScrollCoverView) findViewById(R.id.h2);
        // Hands mCoverView to mCoveredView through setConver, linking the two horizontal scroll
        // views.
        mCoveredView.setConver(mCoverView);
        mTopProgressBar = (ProgressBar) findViewById(R.id.top_progress_bar);
        ViewGroup.LayoutParams params = mTopProgressBar.getLayoutParams();
        // Both progress bars are one row tall, so a visible top bar shifts every row down by one
        // slot in the scroll arithmetic below.
        params.height = mRowHeight;
        mTopProgressBar.setLayoutParams(params);
        mBottomProgressBar = (ProgressBar) findViewById(R.id.bottom_progress_bar);
        params = mBottomProgressBar.getLayoutParams();
        params.height = mRowHeight;
        mBottomProgressBar.setLayoutParams(params);
        mScrollView.setOnChangeListener(new FeelEndScrollView.OnChangeListener() {
            @Override
            public boolean onChange() {
                // 0: top end reached, 1: bottom end reached
                if (mLastEndReached == 0 && notifyed) {
                    int scrollTo = (mRowHeight + 1) * (mCacheDataCount - 1 + ((mTopProgressBar.getVisibility() != View.GONE) ? 1 : 0));
                    // Read after the new data is in, so the cell to focus sits mCacheDataCount
                    // rows before the end of the new count.
                    int new_itemcount = mRightListView.getAdapter().getCount();
                    scrollAndKeepFocus(scrollTo, new_itemcount - mCacheDataCount);
                    return true;
                } else if (mLastEndReached == 1 && notifyed) {
                    // Places the last old rows at the bottom of the viewport: with a 500-pixel
                    // viewport, the same 50, 20 and a visible top bar, this is -500 + 51 * 22 =
                    // 622.
                    int scrollTo = -mScrollView.getHeight() + (mRowHeight + 1) * (mCacheDataCount + 1 + ((mTopProgressBar.getVisibility() != View.GONE) ? 1 : 0));
                    scrollAndKeepFocus(scrollTo, mCacheDataCount - 1);
                    return true;
                } else {
                    return false;
                }
            }

            // The index is a child index of mRightListView, meaning one of its currently attached
            // row views, not an adapter position.
            private void scrollAndKeepFocus(int scrollTo, final int childViewIndexShouldBeFocusAfterScrolling) {
                // Clearing both fields makes the repositioning happen once per load; another end
                // report plus another dataChanged is needed before it runs again.
                mLastEndReached = -1;
                notifyed = false;
                final View focusedView = mRightListView.findFocus();
                final ViewGroup rootView = (ViewGroup) mRightListView.getRootView();
                final int rootViewFocusability = rootView.getDescendantFocusability();
                if (focusedView != null) {
                    rootView.setFocusable(false);
                    // While the scroll happens, descendant focus is blocked at the root so no
                    // other view grabs focus as rows move; the old focusability is kept to be put
                    // back.
                    rootView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    mRightListView.clearFocus();
                }
                mScrollView.scrollTo(0, scrollTo);
                if (focusedView != null) {
                    // Restoring focus is posted so it runs after the scroll has been applied and
                    // the list has laid out its children at the new offset.
                    mRightListView.post(new Runnable() {
                        @Override
                        public void run() {
                            rootView.setFocusable(true);
                            rootView.setDescendantFocusability(rootViewFocusability);
                            mRightListView.getChildAt(childViewIndexShouldBeFocusAfterScrolling).requestFocus();
                        }
                    });
                }
            }
        });

    }

    /**
     * Must be set for end handling to work: without it mLastEndReached stays -1 and the change
     * listener in init never repositions.
     */
    public void setOnReachEndListener(final FeelEndScrollView.OnReachEndListener listener) {
        mScrollView.setOnReachEndListener(new FeelEndScrollView.OnReachEndListener() {

            @Override
            public void onReachEnd(int whichEnd) {
                // Recorded before the caller is told, so data the caller loads in response is
                // matched to this end.
                mLastEndReached = whichEnd;
                listener.onReachEnd(whichEnd);
            }
        });
    }

    /**
     * Top-row lists pass true as isTopRow and the main lists pass false; the right-hand adapters
     * also route cell clicks back through these listeners.
     */
    public void setOnTableItemClickListener(final OnTableItemClickListener listener) {
        mLeftTopRow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                listener.onItemClick(true, parent, view, position, id);
            }
        });
        mRightTopRow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                listener.onItemClick(true, parent, view, position, id);
            }
        });
        mLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                listener.onItemClick(false, parent, view, position, id);
            }
        });
        mRightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                listener.onItemClick(false, parent, view, position, id);
            }
        });
    }

    /**
     * Same mapping as the click listener: true for the top-row lists, false for the main lists,
     * with the caller's return value passed through.
     */
    public void setOnTableItemLongClickListener(final OnTableItemLongClickListener listener) {
        mLeftTopRow.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                return listener.onItemLongClick(true, parent, view, position, id);
            }
        });
        mRightTopRow.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                return listener.onItemLongClick(true, parent, view, position, id);
            }
        });
        mLeftListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                return listener.onItemLongClick(false, parent, view, position, id);
            }
        });
        mRightListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                return listener.onItemLongClick(false, parent, view, position, id);
            }
        });
    }

    public int getRightPartWidth() {
        // The laid-out width of the horizontal cover view, 0 before layout.
        return mCoverView.getWidth();
    }

    /**
     * Sets both headers to the same height so their rows line up.
     */
    public void setSortBarHeight(int height) {
        ViewGroup.LayoutParams params = mLeftHeader.getLayoutParams();
        params.height = height;
        mLeftHeader.setLayoutParams(params);
        params = mRightHeader.getLayoutParams();
        params.height = height;
        mRightHeader.setLayoutParams(params);
    }

    public void hideDivider() {
        findViewById(R.id.leftdivider).setVisibility(View.GONE);
        findViewById(R.id.rightdivider).setVisibility(View.GONE);
    }

    public void showDivider() {
        findViewById(R.id.leftdivider).setVisibility(View.VISIBLE);
        findViewById(R.id.rightdivider).setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the header's space in the layout, unlike GONE.
     */
    public void hideRightHeader() {
        if (mRightHeader != null) {
            mRightHeader.setVisibility(View.INVISIBLE);
        }
    }

    public void showRightHeader() {
        if (mRightHeader != null) {
            mRightHeader.setVisibility(View.VISIBLE);
        }
    }

    public void setLeftHeader(int layoutID) {
        // Inflating against mLeftHeader without attaching gives the view that container's layout
        // params; the old content is then replaced.
        View view = LayoutInflater.from(getContext()).inflate(layoutID,
                mLeftHeader, false);
        mLeftHeader.removeAllViews();
        mLeftHeader.addView(view);
    }

    public void setLeftHeader(int layoutID, String Title) {
        View view = LayoutInflater.from(getContext()).inflate(layoutID,
                mLeftHeader, false);
        mLeftHeader.removeAllViews();
        mLeftHeader.addView(view);
        // The layout needs a TextView with id tvTitle when a non-empty title is given.
        if (!TextUtils.isEmpty(Title)) {
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvTitle.setText(Title);
        }
    }

    public void setLeftHeader(int layoutID, String Title, View.OnClickListener l) {
        View view = LayoutInflater.from(getContext()).inflate(layoutID,
                mLeftHeader, false);
        mLeftHeader.removeAllViews();
        mLeftHeader.addView(view);
        // Here tvTitle is looked up and given the click listener even when the title is empty, so
        // the layout must always contain it.
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        if (!TextUtils.isEmpty(Title)) {
            tvTitle.setText(Title);
        }
        tvTitle.setOnClickListener(l);

    }

    public void setRightHeader(int layoutID) {
        mRightHeader.removeAllViews();
        View view = LayoutInflater.from(getContext()).inflate(layoutID,
                mRightHeader, false);
        mRightHeader.addView(view);
        // After inflation, header items are made focusable so the header can be navigated.
        initRightHeaderFocusable(view);
    }

    public ViewGroup getRightHeaderContainer() {
        return mRightHeader;
    }

    /**
     * 递归查找由文字和图标组成的表头项，并使其可获得焦点
     *
     * @param rootView
     */
    private void initRightHeaderFocusable(View rootView) {
        // A ViewGroup with exactly two children, a TextView then an ImageView, is treated as one
        // header item: it becomes focusable with a selector background and padding of 3 dp on all
        // sides but the left, and its children are not searched further. Any other ViewGroup has
        // each child searched the same way; plain views are ignored.
        if (rootView != null && rootView instanceof ViewGroup) {
            ViewGroup headerLayout = (ViewGroup) rootView;
            if (headerLayout.getChildCount() == 2) {
                View first = headerLayout.getChildAt(0);
                View second = headerLayout.getChildAt(1);
                if (first instanceof TextView && second instanceof ImageView) {
                    headerLayout.setFocusable(true);
                    headerLayout.setFocusableInTouchMode(true);
                    headerLayout.setBackgroundResource(R.drawable.selector_rectangle_focusable);
                    ViewGroup.LayoutParams lp = headerLayout.getLayoutParams();
                    headerLayout.setLayoutParams(lp);
                    headerLayout.setPadding(0, UnitUtilTV.dip2px(3),
                            UnitUtilTV.dip2px(3), UnitUtilTV.dip2px(3));
                    return;
                }
            }
            for (int i = 0; i < headerLayout.getChildCount(); i++) {
                initRightHeaderFocusable(headerLayout.getChildAt(i));
            }
        }
    }

    public void setTopProgressBarVisibility(int v) {
        mTopProgressBar.setVisibility(v);
        // The range is only set to one row when the bar is shown; hiding it with GONE leaves the
        // previous range in place.
        if (v != View.GONE) {
            mScrollView.setTopRange(mRowHeight);
        }
    }

    public void setBottomProgressBarVisibility(int v) {
        mBottomProgressBar.setVisibility(v);
        // Same rule as the top bar: GONE leaves the bottom range unchanged.
        if (v != View.GONE) {
            mScrollView.setBottomRange(mRowHeight);
        }
    }

    public boolean isOnEnd() {
        // Only VISIBLE counts; an INVISIBLE bar at the reached end gives false.
        return (mScrollView.isOnTop() && mTopProgressBar.getVisibility() == View.VISIBLE)
                || (mScrollView.isOnBottom() && mBottomProgressBar.getVisibility() == View.VISIBLE);
    }

    /**
     * Last end reported by the scroll view, 0 for top and 1 for bottom, or -1 when none is
     * pending.
     */
    private int mLastEndReached = -1;
    /**
     * Set when notifyDataSetChanged reports changed data; cleared only once the view has been
     * repositioned.
     */
    private boolean notifyed = false;

    public void notifyDataSetChanged(boolean dataChanged, List<?> topRowList,
                                     List<?> normalList) {
        if (needResetVerticlePosition) {
            resetVerticlePosition();
            needResetVerticlePosition = false;
        }

        // Widths are reapplied on each refresh, and mRightPartActualWidth is then handed to the
        // adapter as the cell width.
        setLeftPartWidth(mLeftPartWidth);
        setRightPartActualWidth(mRightPartActualWidth);
        // Each row takes mRowHeight plus one pixel, with one pixel less in total; with mRowHeight
        // 50 and 10 rows both lists become 51 * 10 - 1 = 509 pixels tall, so neither scrolls on
        // its own.
        int listHeight = (mRowHeight + 1) * mAdapter.getCount(normalList) - 1;
        ViewGroup.LayoutParams params = mLeftListView.getLayoutParams();
        params.height = listHeight;
        mLeftListView.setLayoutParams(params);
        params = mRightListView.getLayoutParams();
        params.height = listHeight;
        mRightListView.setLayoutParams(params);

        // OR-ed so that a later refresh with false does not drop a pending true before the end
        // repositioning has used it.
        notifyed |= dataChanged;

        // The adapter gets the new lists and width before any list redraws, so its wrapped
        // BaseAdapters read the new data.
        mAdapter.notifyDataSetChanged(mRightPartActualWidth, topRowList, normalList);
        BaseAdapter topLeftAdapter = mAdapter.mTopLeftAdapter;
        // The dividers are shown for a non-empty top row but never hidden here.
        if (topLeftAdapter != null && topLeftAdapter.getCount() > 0) {
            showDivider();
        }
    }

    public void setOnPositionChangeListener(final OnPositionChangeListener listener) {
        mScrollView.setOnScrolledListener(new FeelEndScrollView.OnScrolledListener() {
            @Override
            public void onFinish(int y) {
                // Worked example with mRowHeight 50, scroll height 400, y 130 and the top bar
                // shown: 130 % 51 = 28 pixels of the first row are hidden and 23 visible, and the
                // first row index is 2 - 1 = 1, since the bar takes the first slot.
                int firstPartyInvisibleHeight = y % (mRowHeight + 1);
                int firstPartyVisibleHeight = (mRowHeight + 1) - firstPartyInvisibleHeight;
                int position = (y / (mRowHeight + 1))
                        - ((mTopProgressBar.getVisibility() != View.GONE) ? 1 : 0);
                // Continuing: 400 - 23 = 377 pixels remain, 377 % 51 = 20 of a last partial row,
                // and (377 - 20) / 51 = 7 full rows, plus one for each partial row of more than
                // one pixel, giving a count of 9.
                int remainHeight = mScrollView.getHeight() - firstPartyVisibleHeight;
                int lastPartyVisibleHeight = remainHeight % (mRowHeight + 1);
                int count = (remainHeight - lastPartyVisibleHeight)
                        / (mRowHeight + 1)
                        + ((firstPartyVisibleHeight > 1) ? 1 : 0)
                        + ((lastPartyVisibleHeight > 1) ? 1 : 0);
                // The listener is told unless the view sits at an end whose progress bar is
                // VISIBLE, where the rows are about to be replaced.
                if (!isOnEnd()) {
                    listener.onChange(position, count);
                }
            }
        });
    }

    public void resetPosition() {
        // Resets both the horizontal part, through mCoveredView, and the vertical scroll.
        mCoveredView.scrollTo(0, 0);
        mScrollView.resetPosition();
    }

    /**
     * 只重置垂直滚动位置
     */
    public void resetVerticlePosition() {
        mScrollView.resetPosition();
    }

    public void setTableAdapter(TableAdapter adapter) {
        // The adapter keeps a back reference to this view, which its click and focus listeners
        // use, so cells must not be clicked before this call.
        mAdapter = adapter;
        // Top-row lists only get adapters and become visible when the adapter was built with a
        // top-row list.
        if (adapter.mTopLeftAdapter != null) {
            mLeftTopRow.setAdapter(adapter.mTopLeftAdapter);
            mRightTopRow.setAdapter(adapter.mTopRightAdapter);
            mLeftTopRow.setVisibility(View.VISIBLE);
            mRightTopRow.setVisibility(View.VISIBLE);
            showDivider();
        }
        mLeftListView.setAdapter(adapter.mLeftAdapter);
        mRightListView.setAdapter(adapter.mRightAdapter);
        adapter.tableView = this;
    }

    /**
     * Subclasses supply the left and right cell views; counts, items and ids default to the list
     * size, list.get and the position, and may be overridden. The four wrapped BaseAdapters read
     * the current lists through the enclosing instance, so replacing mTopRowList or mNormalList
     * changes what they show.
     */
    public static abstract class TableAdapter {
        private BaseAdapter mTopLeftAdapter;
        private BaseAdapter mTopRightAdapter;
        private BaseAdapter mLeftAdapter;
        private BaseAdapter mRightAdapter;
        private List<?> mTopRowList;
        private List<?> mNormalList;
        /**
         * Width forced onto right-hand cells when above zero; it comes from TableView's right part
         * width.
         */
        private int mWidth;
        private TableView tableView;

        public TableAdapter(List<?> topRowList, List<?> normalList) {
            mTopRowList = topRowList;
            mNormalList = normalList;
            // The top-row adapters are only created when a top-row list is given here; a later
            // notifyDataSetChanged cannot add them.
            if (topRowList != null) {
                mTopLeftAdapter = new BaseAdapter() {

                    @Override
                    public View getView(int position, View convertView,
                                         ViewGroup parent) {
                        return getLeftView(mTopRowList, position, convertView,
                                parent);
                    }

                    @Override
                    public long getItemId(int position) {
                        return TableAdapter.this.getItemId(position);
                    }

                    @Override
                    public Object getItem(int position) {
                        return TableAdapter.this.getItem(mTopRowList, position);
                    }

                    @Override
                    public int getCount() {
                        return TableAdapter.this.getCount(mTopRowList);
                    }
                };

                // Right-hand cells are made clickable, so they take the click themselves; this
                // forwards it to the top-right list's item click listener with the cell's position
                // and an id of 0.
                final OnClickListener rightTopListViewItemClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdapterView.OnItemClickListener listener = tableView.mRightTopRow.getOnItemClickListener();
                        if (listener != null) {
                            listener.onItemClick(tableView.mRightTopRow, v, tableView.mRightTopRow.getPositionForView(v), 0);
                        }
                    }
                };

                mTopRightAdapter = new BaseAdapter() {

                    @Override
                    public View getView(int position, View convertView,
                                         ViewGroup parent) {
                        View v = getRightView(mTopRowList, position, convertView,
                                parent);
                        v.setClickable(true);
                        v.setOnClickListener(rightTopListViewItemClickListener);
                        // With a width set, each cell also becomes focusable with a selector
                        // background, and gaining focus selects its row so the list's selection
                        // follows focus.
                        if (mWidth > 0) {
                            ViewGroup.LayoutParams params = v
                                    .getLayoutParams();
                            params.width = mWidth;
                            v.setLayoutParams(params);
                            v.setFocusable(true);
                            v.setBackgroundResource(R.drawable.selector_rectangle_focusable);
                            v.setOnFocusChangeListener(new OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean focused) {
                                    if (focused) {
                                        tableView.mRightTopRow.setSelection(tableView.mRightTopRow.getPositionForView(v));
                                    }
                                }
                            });
                        }
                        return v;
                    }

                    @Override
                    public long getItemId(int position) {
                        return TableAdapter.this.getItemId(position);
                    }

                    @Override
                    public Object getItem(int position) {
                        return TableAdapter.this.getItem(mTopRowList, position);
                    }

                    @Override
                    public int getCount() {
                        return TableAdapter.this.getCount(mTopRowList);
                    }
                };
            }
            // Left-hand main-list cells get no click or focus wiring, so their clicks go through
            // the ListView's own item click handling.
            mLeftAdapter = new BaseAdapter() {

                @Override
                public View getView(int position, View convertView,
                                     ViewGroup parent) {
                    return getLeftView(mNormalList, position, convertView,
                            parent);
                }

                @Override
                public long getItemId(int position) {
                    return TableAdapter.this.getItemId(position);
                }

                @Override
                public Object getItem(int position) {
                    return TableAdapter.this.getItem(mNormalList, position);
                }

                @Override
                public int getCount() {
                    return TableAdapter.this.getCount(mNormalList);
                }
            };

            // Does for the main right list what the top-row listener does: forwards a cell click
            // with getPositionForView and id 0.
            final OnClickListener rightListViewItemClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdapterView.OnItemClickListener listener = tableView.mRightListView.getOnItemClickListener();
                    if (listener != null) {
                        listener.onItemClick(tableView.mRightListView, v, tableView.mRightListView.getPositionForView(v), 0);
                    }
                }
            };

            mRightAdapter = new BaseAdapter() {

                @Override
                public View getView(int position, View convertView,
                                     ViewGroup parent) {
                    View v = getRightView(mNormalList, position, convertView,
                            parent);
                    v.setClickable(true);
                    v.setOnClickListener(rightListViewItemClickListener);
                    // Same focus and width handling as the top-right cells, applied to the main
                    // right list.
                    if (mWidth > 0) {
                        ViewGroup.LayoutParams params = v
                                .getLayoutParams();
                        params.width = mWidth;
                        v.setLayoutParams(params);
                        v.setFocusable(true);
                        v.setBackgroundResource(R.drawable.selector_rectangle_focusable);
                        v.setOnFocusChangeListener(new OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean focused) {
                                if (focused) {
                                    tableView.mRightListView.setSelection(tableView.mRightListView.getPositionForView(v));
                                }
                            }
                        });
                    }
                    return v;
                }

                @Override
                public long getItemId(int position) {
                    return TableAdapter.this.getItemId(position);
                }

                @Override
                public Object getItem(int position) {
                    return TableAdapter.this.getItem(mNormalList, position);
                }

                @Override
                public int getCount() {
                    return TableAdapter.this.getCount(mNormalList);
                }
            };

        }

        public abstract View getLeftView(List<?> list, int position,
                                         View convertView, ViewGroup parent);

        public abstract View getRightView(List<?> list, int position,
                                          View convertView, ViewGroup parent);

        public long getItemId(int position) {
            return position;
        }

        public Object getItem(List<?> list, int position) {
            return list.get(position);
        }

        public int getCount(List<?> list) {
            return list.size();
        }

        /**
         * Swaps in the new lists and width, then refreshes the top-row adapters when they exist
         * and the main adapters in every case.
         */
        private void notifyDataSetChanged(int width, List<?> topRowList,
                                          List<?> normalList) {
            mWidth = width;
            mTopRowList = topRowList;
            mNormalList = normalList;
            if (mTopLeftAdapter != null) {
                mTopLeftAdapter.notifyDataSetChanged();
                mTopRightAdapter.notifyDataSetChanged();
            }
            notifyDataSetChanged();
        }

        /**
         * Refreshes only the two main lists with the lists already held; the top row and the width
         * stay as they are.
         */
        public void notifyDataSetChanged() {
            mLeftAdapter.notifyDataSetChanged();
            mRightAdapter.notifyDataSetChanged();
        }
    }

    /**
     * position is the index of the first visible main row and count the number of rows at least
     * partly visible, as computed in setOnPositionChangeListener.
     */
    public interface OnPositionChangeListener {
        public void onChange(int position, int count);
    }

    /**
     * isTopRow is true for clicks in either top-row list and false for the main lists.
     */
    public interface OnTableItemClickListener {
        public void onItemClick(boolean isTopRow, AdapterView<?> parent,
                                View view, int position, long id);
    }

    /**
     * The returned value is passed back to the ListView as the long-click result.
     */
    public interface OnTableItemLongClickListener {
        public boolean onItemLongClick(boolean isTopRow, AdapterView<?> parent,
                                       View view, int position, long id);
    }
}
