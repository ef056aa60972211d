package com.mitenia.experience.view.paginggridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * A grid that asks its Pagingable for more items when its last item comes into view, while it has
 * more items and is not loading. A header view added before setAdapter fills the first row at
 * the grid's full width; item positions given to the click listener count from the first item,
 * not the header.
 */
public class PagingGridView extends GridView {

    public interface Pagingable {
        void onLoadMoreItems();
    }

    private int requestedColumns;
    private FrameLayout headerFrame;
    private boolean isLoading;
    private boolean hasMoreItems;
    private Pagingable pagingableListener;

    public PagingGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (pagingableListener != null && hasMoreItems && !isLoading
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    isLoading = true;
                    pagingableListener.onLoadMoreItems();
                }
            }
        });
    }

    @Override
    public void setNumColumns(int numColumns) {
        // Also called by GridView's constructor, before this class's fields are initialised.
        requestedColumns = numColumns;
        super.setNumColumns(numColumns);
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        this.hasMoreItems = hasMoreItems;
    }

    public void setPagingableListener(Pagingable pagingableListener) {
        this.pagingableListener = pagingableListener;
    }

    /**
     * Ends a load; hasMoreItems false stops further requests. The new items reach the grid through
     * the caller's own adapter, so newItems may be null.
     */
    public void onFinishLoading(boolean hasMoreItems, List<?> newItems) {
        isLoading = false;
        setHasMoreItems(hasMoreItems);
    }

    public void addHeaderView(View headerView) {
        headerFrame = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int width = PagingGridView.this.getMeasuredWidth() - PagingGridView.this.getPaddingLeft()
                        - PagingGridView.this.getPaddingRight();
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        };
        headerFrame.addView(headerView);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(headerFrame == null ? adapter : new HeaderAdapter(adapter));
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= headerSlots()) {
                    listener.onItemClick(parent, view, position - headerSlots(), id);
                }
            }
        });
    }

    /**
     * The header takes the whole first row: the header itself and an empty cell per other column.
     */
    private int headerSlots() {
        return headerFrame == null ? 0 : Math.max(1, requestedColumns);
    }

    private class HeaderAdapter implements WrapperListAdapter {

        private final ListAdapter adapter;

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public int getCount() {
            return headerSlots() + adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < headerSlots() ? null : adapter.getItem(position - headerSlots());
        }

        @Override
        public long getItemId(int position) {
            return position < headerSlots() ? -1 : adapter.getItemId(position - headerSlots());
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return adapter.getViewTypeCount();
            }
            return position < headerSlots() ? adapter.getViewTypeCount() + 1 : adapter.getItemViewType(position - headerSlots());
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount() + 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                return headerFrame;
            }
            if (position < headerSlots()) {
                // GridView places the next row below the last cell of a row, so the empty cells
                // take the header's height.
                return convertView != null ? convertView : new View(getContext()) {
                    @Override
                    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), headerFrame.getMeasuredHeight());
                    }
                };
            }
            return adapter.getView(position - headerSlots(), convertView, parent);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position >= headerSlots() && adapter.isEnabled(position - headerSlots());
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
