/*
 * A plain tap on a category row passes that row's model to the adapter to show its subcategories.
 */
package com.valdavio.holoo.adapter;

import android.view.View;

class CategoryAdapterCategoryHolderClosure3 implements View.OnClickListener {
    final CategoryAdapter.CategoryHolder holder;
    private final CategoryAdapter             adapter;

    CategoryAdapterCategoryHolderClosure3(final CategoryAdapter.CategoryHolder holder, final CategoryAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The holder's model is read at tap time, so the row's current binding is used.
        adapter.showSub(holder.Model);
    }
}
