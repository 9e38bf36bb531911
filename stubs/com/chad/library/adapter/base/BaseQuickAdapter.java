// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.BaseQuickAdapter): a RecyclerView
// adapter that inflates its item layout, binds through convert (or its obfuscated name a), and has a header, a footer,
// an empty view and item / item-child clicks. Real and obfuscated member names are the ones the app calls.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.util.MultiTypeDelegate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    static final int HEADER_VIEW = 0x111, FOOTER_VIEW = 0x333, EMPTY_VIEW = 0x555;

    /** mContext */
    protected Context p;
    protected int mLayoutResId;
    protected List<T> mData;
    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    private FrameLayout emptyLayout;
    private c clickListener;
    a_2 childClickListener;
    private MultiTypeDelegate<T> multiTypeDelegate;

    /** OnItemClickListener (obfuscated name) */
    public interface c {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemClickListener extends c {
    }

    /** OnItemChildClickListener (obfuscated name) */
    public interface a_2 {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    /** The binding hook under its obfuscated name; binds through {@link #convert} unless overridden. */
    protected void a(K helper, T item) {
        convert(helper, item);
    }

    /** The binding hook; subclasses that override {@link #a(BaseViewHolder, Object)} bind there instead. */
    protected void convert(K helper, T item) {
    }

    public List<T> getData() {
        return mData;
    }

    /** getData */
    public List<T> n() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /** getItem */
    public T f(int position) {
        return getItem(position);
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    /** setNewData */
    public void a(List<T> data) {
        setNewData(data);
    }

    public void addData(Collection<? extends T> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /** addData(Collection) */
    public void b(Collection<? extends T> data) {
        addData(data);
    }

    /** addData(T) */
    public void a(T item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    /** setOnItemClickListener */
    public void a(c listener) {
        clickListener = listener;
    }

    /** setOnItemChildClickListener */
    public void a(a_2 listener) {
        childClickListener = listener;
    }

    public void setMultiTypeDelegate(MultiTypeDelegate<T> delegate) {
        multiTypeDelegate = delegate;
    }

    /** getMultiTypeDelegate */
    public MultiTypeDelegate<T> t() {
        return multiTypeDelegate;
    }

    public int addHeaderView(View header) {
        if (headerLayout == null) headerLayout = newLayout(header.getContext());
        headerLayout.addView(header);
        notifyDataSetChanged();
        return headerLayout.getChildCount() - 1;
    }

    /** addHeaderView */
    public int b(View header) {
        return addHeaderView(header);
    }

    /** setHeaderView: replaces the first header (adds it when there is none) */
    public int c(View header) {
        if (headerLayout == null || headerLayout.getChildCount() == 0) return addHeaderView(header);
        headerLayout.removeViewAt(0);
        headerLayout.addView(header, 0);
        notifyDataSetChanged();
        return 0;
    }

    /** getHeaderLayout */
    public LinearLayout u() {
        return headerLayout;
    }

    /** addFooterView */
    public int d(View footer) {
        if (footerLayout == null) footerLayout = newLayout(footer.getContext());
        footerLayout.addView(footer);
        notifyDataSetChanged();
        return footerLayout.getChildCount() - 1;
    }

    /** removeFooterView */
    public void g(View footer) {
        if (footerLayout == null) return;
        footerLayout.removeView(footer);
        if (footerLayout.getChildCount() == 0) footerLayout = null;
        notifyDataSetChanged();
    }

    public void setEmptyView(View emptyView) {
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(emptyView.getContext());
            emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        emptyLayout.removeAllViews();
        emptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    /** setEmptyView */
    public void h(View emptyView) {
        setEmptyView(emptyView);
    }

    /** The empty view's holder layout (its LayoutParams are RecyclerView.LayoutParams). */
    public View getEmptyView() {
        return emptyLayout;
    }

    /** getEmptyView */
    public View y() {
        return emptyLayout;
    }

    public int getHeaderLayoutCount() {
        return headerLayout == null ? 0 : 1;
    }

    private boolean showEmpty() {
        return emptyLayout != null && mData.isEmpty();
    }

    private static LinearLayout newLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + (showEmpty() ? 1 : mData.size()) + (footerLayout == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        int header = getHeaderLayoutCount();
        if (position < header) return HEADER_VIEW;
        if (showEmpty()) return position == header ? EMPTY_VIEW : FOOTER_VIEW;
        int index = position - header;
        return index < mData.size() ? getDefItemViewType(index) : FOOTER_VIEW;
    }

    protected int getDefItemViewType(int position) {
        return multiTypeDelegate != null ? multiTypeDelegate.getDefItemViewType(mData.get(position)) : 0;
    }

    protected int getLayoutIdForType(int viewType) {
        return multiTypeDelegate != null ? multiTypeDelegate.getLayoutId(viewType) : mLayoutResId;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        p = parent.getContext();
        View view;
        switch (viewType) {
            case HEADER_VIEW: view = detach(headerLayout); break;
            case FOOTER_VIEW: view = detach(footerLayout); break;
            case EMPTY_VIEW: view = detach(emptyLayout); break;
            default:
                view = LayoutInflater.from(p).inflate(getLayoutIdForType(viewType), parent, false);
        }
        K holder = (K) new d_2(view);
        holder.adapter = this;
        if (viewType != HEADER_VIEW && viewType != FOOTER_VIEW && viewType != EMPTY_VIEW) {
            view.setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                if (clickListener != null && pos != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(this, v, pos - getHeaderLayoutCount());
                }
            });
        }
        return holder;
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        return view;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int type = holder.getItemViewType();
        if (type == HEADER_VIEW || type == FOOTER_VIEW || type == EMPTY_VIEW) return;
        a(holder, mData.get(position - getHeaderLayoutCount()));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        p = recyclerView.getContext();
    }
}
