/*
 * Shows the full list of a farm's products as a vertical list. onCreate reads the farm's pid from
 * the launching intent, requests that farm's products, and sets up a RecyclerView whose adapter
 * shares productList with the activity. When a response arrives with code 0, its products are
 * appended to that shared list and the adapter is told to redraw. Each row is a ProductItem built
 * in code, with a square image on the left and the name and price texts on the right.
 */
package com.selvedor.android.customer.homeFragmentPages.farmDetailPages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvedor.android.customer.GlideApp;
import com.selvedor.android.customer.MyBaseActivity;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.commonClasses.FarmProductModel;
import com.selvedor.android.customer.utils.DisplayUtils;
import com.selvedor.android.customer.utils.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FarmProductMoreActivity extends MyBaseActivity {
    /**
     * Shared by reference with mAdapter, so adding to this list and then calling
     * notifyDataSetChanged is how new rows appear. It must not be replaced with a new list after
     * the adapter is built.
     */
    private List<FarmProductModel.DataBeanX.DataBean> productList;
    private ProductAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_product_more_layout);

        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setTitle("农庄特色菜");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        if (null != intent) {
            // -1 is the default when the extra is absent. In that case no request is made and the
            // list stays empty.
            int pid = intent.getIntExtra("pid", -1);
            if (pid != -1) {
                // The request starts before productList and mAdapter are created below, so
                // showProducts depends on both being set by the time the response callback runs.
                getProducts(String.valueOf(pid));
            }
        }

        productList = new ArrayList<>();

        RecyclerView mRecyclerView = findViewById(R.id.farm_product_more_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mAdapter = new ProductAdapter(productList);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled above arrives as android.R.id.home and simply closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * pid is sent as the only form field of the POST. A response whose code is not 0 is ignored,
     * so the list stays as it was.
     */
    private void getProducts(String pid) {
        Map<String, String> data = new HashMap<>();
        data.put("pid", pid);
        new HttpUtil(this).nzPOST("api/product/getList", data, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String s) {
                Gson gson = new Gson();
                FarmProductModel model = gson.fromJson(s, FarmProductModel.class);
                if (model.getCode() == 0) {
                    showProducts(model);
                }
            }
        });
    }

    private void showProducts(FarmProductModel productModel) {
        // An empty result changes nothing and skips the redraw. Results are appended rather than
        // replaced, so a second response would add its rows after the first.
        if (productModel.getData().getData().size() > 0) {
            productList.addAll(productModel.getData().getData());
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Unlike the package-level ProductAdapter, this adapter builds its rows in code and shows both
     * the name and the price of each product.
     */
    private class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {
        private List<FarmProductModel.DataBeanX.DataBean> productList;

        /**
         * Keeps the activity's list itself, so getItemCount and onBindViewHolder see rows that are
         * added later.
         */
        ProductAdapter(List<FarmProductModel.DataBeanX.DataBean> productList) {
            this.productList = productList;
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            ProductItem mProductItem;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                // The cast holds because onCreateViewHolder always passes a ProductItem.
                mProductItem = (ProductItem) itemView;
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // No XML is inflated here; the row's views come from ProductItem's own constructor.
            ProductItem productItem = new ProductItem(parent.getContext());

            return new ViewHolder(productItem);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            FarmProductModel.DataBeanX.DataBean pro = productList.get(position);

            holder.mProductItem.setData(pro);
        }

        @Override
        public int getItemCount() {
            return productList.size();
        }
    }


    private class ProductItem extends LinearLayout {
        private Context mContext;
        private LinearLayout rootView;
        private ImageView productImage;
        private TextView productName;
        private TextView productPrice;

        public ProductItem(Context context) {
            super(context);
            mContext = context;
            initView();
        }

        private void initView() {
            rootView = this;

            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            rootView.setOrientation(LinearLayout.HORIZONTAL);
            // This padding and the image's end margin are in raw pixels. Only the image size is
            // converted from dp.
            rootView.setPadding(16, 16, 16, 16);
            rootView.setLayoutParams(linearLayoutParams);

            productImage = new ImageView(mContext);
            // A 128 dp square. FIT_XY stretches each image to fill it whatever its aspect ratio.
            LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(DisplayUtils.dp2px(mContext, 128f),
                    DisplayUtils.dp2px(mContext, 128f));
            imageLayoutParams.setMarginEnd(32);
            productImage.setScaleType(ImageView.ScaleType.FIT_XY);
            productImage.setLayoutParams(imageLayoutParams);


            RelativeLayout textLayout = new RelativeLayout(mContext);
            // A width of zero with weight 1 makes the text block take all the row width left after
            // the image.
            LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            textLayoutParams.weight = 1f;
            textLayout.setLayoutParams(textLayoutParams);

            productName = new TextView(mContext);
            RelativeLayout.LayoutParams textLayoutParams_name = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The name is pinned to the top of the text block, and the price is centred vertically
            // within it. The block's height matches the row's.
            textLayoutParams_name.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            productName.setGravity(Gravity.CENTER_VERTICAL);
            productName.setLayoutParams(textLayoutParams_name);

            productPrice = new TextView(mContext);
            RelativeLayout.LayoutParams textLayoutParams_price = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            textLayoutParams_price.addRule(RelativeLayout.CENTER_VERTICAL);
            productPrice.setGravity(Gravity.CENTER_VERTICAL);
            productPrice.setLayoutParams(textLayoutParams_price);

            rootView.addView(productImage);
            textLayout.addView(productName);
            textLayout.addView(productPrice);
            rootView.addView(textLayout);
        }
        /**
         * A null product leaves the row showing whatever it was last bound to.
         */
        private void setData(FarmProductModel.DataBeanX.DataBean pro) {
            if (null != pro) {
                // Glide is skipped for an empty URL, and the view is cleared so that a recycled row
                // drops the previous row's image.
                if (!pro.getImage_url().isEmpty()) {
                    GlideApp.with(mContext).load(pro.getImage_url()).into(productImage);
                } else {
                    GlideApp.with(mContext).clear(productImage);
                }
                // Each value gets a Chinese label prefix, and the price is shown exactly as the
                // model returns it, with no formatting.
                String name = "菜品名：" + pro.getProduct_name();
                productName.setText(name);
                String price = "菜品价格：" + pro.getPrice();
                productPrice.setText(price);
            }
        }
    }
}
