/*
 * Lists a fixed title row first, then rows from onCreateSectionViewHolder. The adapter types
 * position 0 as TYPE_TITLE and every later position as TYPE_SECTION. So two sections need a
 * three-item mDataList.
 */
package com.ellalin.xutianyi.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellalin.xutianyi.R;
import com.ellalin.xutianyi.widgets.pull.BaseListAdapter;
import com.ellalin.xutianyi.widgets.pull.BaseViewHolder;

/**
 * 第一行是标题行（点击调用 titleOnClick）的列表 Activity；mDataList 的第 0 项是标题行的占位
 */
public abstract class BaseTitleListActivity<T> extends BaseListActivity<T> {

    private static final int TYPE_TITLE = 1;
    private static final int TYPE_SECTION = 2;

    @Override
    protected BaseListAdapter createAdapter() {
        return new BaseListAdapter() {
            @Override
            protected int getDataCount() {
                // A null list still counts one row, so the title shows before any data loads;
                // otherwise the title is counted inside mDataList.size().
                return mDataList == null ? 1 : mDataList.size();
            }

            @Override
            protected int getDataViewType(int position) {
                return position == 0 ? TYPE_TITLE : TYPE_SECTION;
            }

            @Override
            protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
                if (viewType == TYPE_TITLE) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_title, parent, false);
                    // Nothing is bound because the title layout is static; a click on it goes to
                    // titleOnClick.
                    return new BaseViewHolder(view) {
                        @Override
                        public void onBindViewHolder(int position) {
                        }

                        @Override
                        public void onItemClick(View view, int position) {
                            titleOnClick();
                        }
                    };
                }
                return onCreateSectionViewHolder(parent, viewType);
            }
        };
    }

    protected abstract BaseViewHolder onCreateSectionViewHolder(ViewGroup parent, int viewType);

    protected abstract void titleOnClick();
}
